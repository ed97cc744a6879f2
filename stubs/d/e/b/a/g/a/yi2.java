// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import d.e.b.a.a.AdListener;

/** Wraps the ad listener. */
public final class yi2 {

    final AdListener listener;

    public yi2(AdListener listener) {
        this.listener = listener;
    }
}
