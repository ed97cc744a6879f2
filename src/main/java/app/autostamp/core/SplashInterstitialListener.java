/*
 * Handles only a failed load of the splash screen's interstitial ad, by logging its error code
 * under "TAG Admob"; every other ad event is left to AdListener.
 */
package app.autostamp.core;

import android.util.Log;

import big.joker.autotimestamp.SplashActivity;

import d.e.b.a.a.AdListener;

/*
This class listens to the splash screen's interstitial ad.
 */
public class SplashInterstitialListener extends AdListener {
    /**
     * The splash screen this listener was created for.
     */
    public final SplashActivity activity;

    public SplashInterstitialListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * The splash moves on after its fixed delay either way, so a failure is only logged.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("TAG Admob", "Splash interstitial failed to load: " + errorCode);
    }
}
