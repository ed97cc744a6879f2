/*
 * Shows two image buttons: the camera button opens StampCamera_MainActivity, and the settings
 * button opens StampCamera_StampSettingsActivity and then shows interstitialAd when it is ready.
 * onCreate also builds and sends one native ad request and hands its listeners this activity.
 * onResume builds a new interstitialAd each time the screen comes back to the front. onDestroy
 * releases nativeAd only when it has been set.
 */
package big.joker.autotimestamp;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.autostamp.core.ButtonInterstitialListener;
import app.autostamp.core.ButtonNativeAdListener;
import app.autostamp.core.ButtonNativeAdLoadedListener;

import androidx.appcompat.app.AppCompatActivity;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampSettingsActivity;

import d.e.b.a.a.d_2;
import d.e.b.a.a.l;
import d.e.b.a.a.s;
import d.e.b.a.a.u.c_2;
import d.e.b.a.a.u.j;
import d.e.b.a.c.a_2;
import d.e.b.a.g.a.eb;
import d.e.b.a.g.a.g5;
import d.e.b.a.g.a.hk2;
import d.e.b.a.g.a.o2;
import d.e.b.a.g.a.oj2;
import d.e.b.a.g.a.w4;
import d.e.b.a.g.a.wj2;
import d.e.b.a.g.a.yi2;
import d.e.b.a.g.a.zj2;

public class Button_Activity extends AppCompatActivity {

    public ImageView cameraButton;
    public ImageView settingsButton;
    public l interstitialAd;
    /**
     * This class never assigns it. onDestroy acts only when it is non-null, and then casts it to
     * w4.
     */
    public j nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_);

        //Native Ad

        a_2.l(this, "context cannot be null");
        oj2 adClient = zj2.j.b;
        eb adapterCreator = new eb();
        hk2 adLoaderBuilder = (hk2) new wj2(adClient, this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID", adapterCreator).b(this, false);
        ButtonNativeAdLoadedListener loadedListener = new ButtonNativeAdLoadedListener(this);
        // Each builder step has its own try, so a RemoteException is logged as a warning through
        // a_2.h2 and the later steps still run.
        try {
            adLoaderBuilder.s1(new g5(loadedListener));
        } catch (RemoteException e) {
            a_2.h2("Failed to add google native ad listener", e);
        }
        s.a_2 videoOptionsBuilder = new s.a_2();
        d_2 adLoader = null;
        s videoOptions = new s(videoOptionsBuilder, null);
        c_2.a_2 nativeOptionsBuilder = new c_2.a_2();
        nativeOptionsBuilder.d = videoOptions;
        c_2 nativeAdOptions = nativeOptionsBuilder.a();
        try {
            adLoaderBuilder.G2(new o2(nativeAdOptions));
        } catch (RemoteException e) {
            a_2.h2("Failed to specify native ad options", e);
        }
        ButtonNativeAdListener adListener = new ButtonNativeAdListener(this);
        try {
            adLoaderBuilder.p1(new yi2(adListener));
        } catch (RemoteException e) {
            a_2.h2("Failed to set AdListener.", e);
        }
        // On failure the error is logged through a_2.d2 and adLoader stays null, so the null check
        // below skips the request.
        try {
            adLoader = new d_2(this, adLoaderBuilder.x2());
        } catch (RemoteException e) {
            a_2.d2("Failed to build AdLoader.", e);
        }

        if (adLoader != null) {
            adLoader.a(new d.e.b.a.a.e_2.a_2().a());
        }


        cameraButton = (ImageView) findViewById(R.id.iv_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Button_Activity.this, StampCamera_MainActivity.class);
                startActivity(intent);

            }
        });


        settingsButton = (ImageView) findViewById(R.id.setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is started first. f() is called only when interstitialAd is
                // non-null and a() returns true; otherwise a line is logged under TAG Admob.
                Intent setting = new Intent(Button_Activity.this, StampCamera_StampSettingsActivity.class);
                startActivity(setting);
                if (interstitialAd != null && interstitialAd.a()) {
                    interstitialAd.f();
                } else {
                    Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
                }


            }
        });



    }

    @Override
    public void onDestroy() {
        // A RemoteException from destroy is logged as an error, and super.onDestroy runs in either
        // case.
        if (nativeAd != null) {
            w4 nativeAdImpl = (w4) nativeAd;
            try {
                nativeAdImpl.a.destroy();
            } catch (RemoteException e) {
                a_2.d2("", e);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Built anew on every resume with a ButtonInterstitialListener for this activity. The
        // reference to the previous one is overwritten, so a settings click uses the latest.
        interstitialAd = new l(this);
        interstitialAd.d("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");


        interstitialAd.b(new d.e.b.a.a.e_2.a_2().a());
        interstitialAd.c(new ButtonInterstitialListener(this));




    }
}
