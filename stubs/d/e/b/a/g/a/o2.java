// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import d.e.b.a.a.u.c_2;

/** Wraps the native ad options. */
public final class o2 {

    public o2(c_2 options) {
    }
}
