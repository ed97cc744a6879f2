/*
 * Robolectric tests for the launch flow: the splash screen, the start screen's buttons and the
 * button screen. Each button is clicked and the intent it starts is read from the activity's
 * shadow. Timing is driven by idling the paused main looper, so delayed posts run only when the
 * test moves the clock forward.
 */
package big.joker.autotimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.autostamp.core.ButtonNativeAdLoadedListener;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampSettingsActivity;

import d.e.b.a.g.a.NativeAdDelegate;
import d.e.b.a.g.a.w4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Returns the intent the click started and removes it from the shadow's queue, or null if the
     * click started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheStartScreenAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 s nothing has started; the extra 100 ms at the next step brings the clock to
        // exactly 3 s, which bounds the delay from both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Start_Activity_Big_Joker.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the interstitial stand-in never fills, and its listener logs the failure
        assertFalse(ShadowLog.getLogsForTag("TAG Admob").isEmpty());
    }

    @Test
    public void startScreenButtonsSendTheirIntents() {
        Start_Activity_Big_Joker start = Robolectric.buildActivity(Start_Activity_Big_Joker.class).setup().get();

        assertEquals(Button_Activity.class.getName(), click(start, R.id.start).getComponent().getClassName());
        assertEquals(Uri.parse("market://details?id=big.joker.autotimestamp"), click(start, R.id.rate).getData());
        assertEquals(Intent.ACTION_VIEW, click(start, R.id.more).getAction());
        assertEquals("https://privacy-policy.example", click(start, R.id.policy).getDataString());
        Intent share = click(start, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent, which carries the store link as its text.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=big.joker.autotimestamp",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateWithoutAStoreShowsTheToast() {
        Start_Activity_Big_Joker start = Robolectric.buildActivity(Start_Activity_Big_Joker.class).setup().get();
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which is the path that leads to the toast.
        shadowOf(start.getApplication()).checkActivities(true);

        start.findViewById(R.id.rate).performClick();

        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonScreenOpensCameraAndSettings() {
        Button_Activity buttons = Robolectric.buildActivity(Button_Activity.class).setup().get();

        assertEquals(StampCamera_MainActivity.class.getName(), click(buttons, R.id.iv_camera).getComponent().getClassName());
        assertEquals(StampCamera_StampSettingsActivity.class.getName(), click(buttons, R.id.setting).getComponent().getClassName());
    }

    @Test
    public void buttonScreenReleasesItsNativeAdWhenDestroyed() {
        ActivityController<Button_Activity> controller = Robolectric.buildActivity(Button_Activity.class).setup();
        // An array, because the anonymous class can only capture effectively final locals but
        // still has to record the call.
        final boolean[] destroyed = {false};
        // Hands the listener an ad whose destroy sets the flag, as if loading had finished on this
        // screen.
        new ButtonNativeAdLoadedListener(controller.get()).onUnifiedNativeAdLoaded(new w4(new NativeAdDelegate() {
            @Override
            public void destroy() {
                destroyed[0] = true;
            }
        }));

        // Runs the activity through pause, stop and destroy; destroying the screen must destroy
        // the ad it holds.
        controller.destroy();

        assertTrue(destroyed[0]);
    }
}
