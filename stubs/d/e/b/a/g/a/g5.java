// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import d.e.b.a.a.u.UnifiedNativeAdLoadedListener;

/** Wraps the native-ad-loaded listener, which is never called since nothing fills. */
public final class g5 {

    public g5(UnifiedNativeAdLoadedListener listener) {
    }
}
