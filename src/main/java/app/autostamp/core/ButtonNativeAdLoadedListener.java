/*
 * When the button screen's native ad arrives, stores it in the activity's nativeAd field and
 * reveals the ad_container view.
 */
package app.autostamp.core;

import android.view.View;

import big.joker.autotimestamp.Button_Activity;
import big.joker.autotimestamp.R;

import d.e.b.a.a.u.UnifiedNativeAdLoadedListener;
import d.e.b.a.a.u.j;

/*
This class keeps the loaded native ad in the button screen, which releases it in onDestroy.
 */
public class ButtonNativeAdLoadedListener implements UnifiedNativeAdLoadedListener {
    public final Button_Activity activity;

    public ButtonNativeAdLoadedListener(Button_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(j ad) {
        // The activity keeps this reference, so a later load replaces whatever ad the field held
        // before.
        activity.nativeAd = ad;
        // The container is only made visible here; this listener puts none of the ad's views into
        // it.
        activity.findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
    }
}
