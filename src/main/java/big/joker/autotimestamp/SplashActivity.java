/*
 * Full-screen splash without a title bar. It starts an interstitial load on creation. After a
 * fixed delay of 3000 ms it opens Start_Activity_Big_Joker, shows the interstitial if it is ready
 * by then, and finishes itself so back does not return here.
 */
package big.joker.autotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.autostamp.core.SplashInterstitialListener;

import com.facebook.ads.AdSettings;

import d.e.b.a.a.e_2;
import d.e.b.a.a.l;

public class SplashActivity extends Activity {



    public l interstitialAd;
    public static final int initialValue = 0;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stampcamera_splash_activity);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");


        //Interstitial Ad


        interstitialAd = new l(this);
        interstitialAd.d("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");


        interstitialAd.b(new e_2.a_2().a());
        interstitialAd.c(new SplashInterstitialListener(this));

        // new Handler() binds to the looper of the creating thread, here the main one, so the
        // runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                // This method will be executed once the timer is over

                // Start your app main activity



                Intent i = new Intent(SplashActivity.this, Start_Activity_Big_Joker.class);

                startActivity(i);

                // If the load has not completed within the delay, the ad is skipped and a line is
                // logged under TAG Admob.
                if (interstitialAd != null && interstitialAd.a()) {
                    interstitialAd.f();
                } else {
                    Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
                }


                // close this activity

                finish();

            }

        }, 3000);


    }

}
