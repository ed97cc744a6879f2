/*
 * Shows the app's start menu and loads a native ad when created. The start button opens
 * Button_Activity and then shows the interstitial if it is loaded and not invalidated. The other
 * buttons open this app's Play Store entry, a developer page, a privacy policy page, and a share
 * chooser carrying this app's store link. The interstitial is replaced in every onResume and
 * released in onDestroy together with the native ad.
 */
package big.joker.autotimestamp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.autostamp.core.StartInterstitialListener;
import app.autostamp.core.StartNativeAdListener;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

public class Start_Activity_Big_Joker extends Activity {



    public ImageView startButton;
    public ImageView rateButton;
    public ImageView moreButton;
    public ImageView shareButton;
    public TextView policyText;
    /**
     * Null until the first onResume, then replaced on each one.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set once in onCreate, which lets onDestroy destroy it without a null check.
     */
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start___big__joker);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        moreButton = (ImageView) findViewById(R.id.more);
        rateButton = (ImageView) findViewById(R.id.rate);
        shareButton = (ImageView) findViewById(R.id.share);
        policyText = (TextView) findViewById(R.id.policy);
        // The span runs from 0 to 14, the full length of Privacy Policy, so the whole label is
        // underlined.
        SpannableString content = new SpannableString("Privacy Policy");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        policyText.setText(content);

        //Native Ad

        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        // The listener is given this activity; the load result goes to that listener and is not
        // handled here.
        StartNativeAdListener native_ad_listener = new StartNativeAdListener( this);

        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(native_ad_listener).build());





        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Button_Activity is started before the interstitial is shown. An ad that is not
                // loaded yet, or has been invalidated, is skipped without a message.
                Intent intent = new Intent(Start_Activity_Big_Joker.this, Button_Activity.class);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (!interstitialAd.isAdInvalidated()) {
                        interstitialAd.show();
                    }
                }

            }


        });


        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme targets the Play Store app for this package. When no app
                // handles it, ActivityNotFoundException is caught and a toast is shown instead.
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Start_Activity_Big_Joker.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }


            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_VIEW with a web address opens it in a browser or any app registered for
                // such links.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                startActivity(intent);


            }
        });


        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the more button, aimed at the privacy policy page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy-policy.example"));
                startActivity(intent);


            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares plain text: the subject names the app, and the text is a store link built
                // from getPackageName(), so it follows the installed package.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                //Add the attributes to the intent
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
                // The chooser wrapped around this intent makes the system show its app picker each
                // time instead of using a saved default.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());


                //Fire!
                startActivity(Intent.createChooser(sendIntent, "Share via"));


            }
        });



    }



    @Override
    public void onResume() {
        super.onResume();

        // A new interstitial is created on every resume, so each return here loads one for the
        // next start click. The one it replaces is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The new interstitial is built with a StartInterstitialListener that receives this
        // activity.
        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        StartInterstitialListener listener = new StartInterstitialListener(this);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());



    }

    @Override
    public void onDestroy() {
        // The interstitial is null if the activity is destroyed before its first resume. The
        // native ad always exists once onCreate has run.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        nativeAd.destroy();
        super.onDestroy();
    }

}
