/*
 * Handles only a failed load of the button screen's interstitial ad, by logging its error code
 * under "TAG Admob"; every other ad event is left to AdListener.
 */
package app.autostamp.core;

import android.util.Log;

import big.joker.autotimestamp.Button_Activity;

import d.e.b.a.a.AdListener;

/*
This class listens to the button screen's interstitial ad.
 */
public class ButtonInterstitialListener extends AdListener {
    /**
     * The button screen this listener was created for.
     */
    public final Button_Activity activity;

    public ButtonInterstitialListener(Button_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("TAG Admob", "Button interstitial failed to load: " + errorCode);
    }
}
