// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a.u;

/** Told when a unified native ad has loaded; never called, since nothing fills. */
public interface UnifiedNativeAdLoadedListener {

    void onUnifiedNativeAdLoaded(j ad);
}
