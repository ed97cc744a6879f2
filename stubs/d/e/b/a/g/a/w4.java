// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import d.e.b.a.a.u.j;

/** Unified native ad implementation; never made, since nothing fills. */
public final class w4 extends j {

    public final NativeAdDelegate a;

    public w4(NativeAdDelegate a) {
        this.a = a;
    }
}
