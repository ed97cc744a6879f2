/*
 * Implements every callback of InterstitialAdListener for the start screen's interstitial, but
 * only onError acts: it logs the error message under "TAG Facebook". The load, click, impression,
 * display and dismiss callbacks are empty.
 */
package app.autostamp.core;

import android.util.Log;

import big.joker.autotimestamp.Start_Activity_Big_Joker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/*
This class listens to the start screen's interstitial ad, which the start button shows once loaded.
 */
public class StartInterstitialListener implements InterstitialAdListener {
    public final Start_Activity_Big_Joker activity;

    public StartInterstitialListener(Start_Activity_Big_Joker activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("TAG Facebook", "Start interstitial failed to load: " + adError.getErrorMessage());
    }

    /**
     * Empty, so a successful load changes no state in this listener or in the activity.
     */
    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
