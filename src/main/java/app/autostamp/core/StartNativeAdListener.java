/*
 * Reacts to the start screen's native ad. An error is logged under "TAG Facebook", and a load of
 * the ad the activity currently holds replaces everything in ad_container with a fresh
 * NativeAdLayout that is also stored in the activity.
 */
package app.autostamp.core;

import android.util.Log;
import android.widget.LinearLayout;

import big.joker.autotimestamp.R;
import big.joker.autotimestamp.Start_Activity_Big_Joker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

/*
This class shows the start screen's native ad, once loaded, in nativeAdLayout within adContainer.
 */
public class StartNativeAdListener implements NativeAdListener {
    public final Start_Activity_Big_Joker activity;

    public StartNativeAdListener(Start_Activity_Big_Joker activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("TAG Facebook", "Start native ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A late answer for an ad this screen no longer holds is dropped.
        if (activity.nativeAd != ad) {
            return;
        }
        // The container is looked up again on each load and stored back in the activity, so the
        // activity's fields point at the current views.
        activity.adContainer = (LinearLayout) activity.findViewById(R.id.ad_container);
        // The layout starts empty; this listener adds no ad views into it.
        activity.nativeAdLayout = new NativeAdLayout(activity);
        // Emptying the container first keeps a second load from stacking a second layout beside
        // the first.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.nativeAdLayout);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
