/*
 * Robolectric tests of the screen for placing one stamp and the logo over the camera frame. `open`
 * passes "AdjustStampType": 0 is time, 1 is signature and 2 is location, as the text array shows.
 * `drag` moves a view with a down/move/up sequence. The tests check default places relative to
 * cameraView, stored colour and text, clamping inside the frame, and what saving stores. X is
 * stored as the left edge; stamp Y is stored as the bottom edge from the frame top, and logo Y as
 * its top. Leaving by the home button must store nothing.
 */
package big.joker.autotimestamp.photostamp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.app.stamp.core.utils.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import big.joker.autotimestamp.R;

@RunWith(RobolectricTestRunner.class)
public class StampCamera_StampPositionActivityTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CameraPrefs", 0);
    }

    private StampCamera_StampPositionActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampCamera_StampPositionActivity.class);
        intent.putExtra("AdjustStampType", type);
        StampCamera_StampPositionActivity activity = Robolectric.buildActivity(StampCamera_StampPositionActivity.class, intent).setup().get();
        // Flushes posted layout work so positions read afterwards are final.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void drag(View view, float dx, float dy) {
        // The move and up events are offset from the down point by exactly dx and dy; the tests
        // expect the view to move by that same offset unless it would leave the frame.
        float x = view.getX() + 5;
        float y = view.getY() + 5;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void showsEachStampWithItsTextWhereTheCameraPutsIt() {
        prefs().edit().putString("TimeFormat", "yyyy").putString("SignatureStampText", "Ann")
                .putInt("SignatureStampColor", 0xFF00FF00).putBoolean("CurrentLocationSelected", false)
                .putString("CustomLocation", "Paris").commit();
        // Indexed by type: 0 is the time formatted with the stored "yyyy", 1 the signature, 2 the
        // custom location (current location is switched off).
        String[] texts = {DateFormatter.formatDate(System.currentTimeMillis(), "yyyy"), "Ann", "Paris"};
        // bottom edge above the frame's bottom: time 25, signature 25 + height + 40, location 25 + height
        int[] extraUp = {0, 40, 0};
        for (int type = 0; type < 3; type++) {
            StampCamera_StampPositionActivity activity = open(type);
            View frame = activity.cameraView;
            activity.stampView.measure(0, 0);
            int w = activity.stampView.getMeasuredWidth();
            int h = activity.stampView.getMeasuredHeight();
            // For example, with a frame 800 high and a stamp 50 high: type 0 gives a bottom of
            // 775, type 1 gives 800 − 25 − 90 = 685, and type 2 gives 725.
            int bottom = frame.getHeight() - 25 - (type == 0 ? 0 : h + extraUp[type]);
            assertEquals(texts[type], activity.stampView.getText().toString());
            // The stamp's right edge must sit 30 px inside the frame's right edge.
            assertEquals(frame.getWidth() - 30 - w, activity.stampView.getX(), 0);
            assertEquals(bottom - h + frame.getY(), activity.stampView.getY(), 0);
            assertEquals(View.VISIBLE, activity.stampView.getVisibility());
        }
        // Only the signature stamp is checked against its stored colour.
        assertEquals(0xFF00FF00, open(1).stampView.getCurrentTextColor());
    }

    @Test
    public void dragAndSaveStoreThePlacesInTheCameraConvention() {
        StampCamera_StampPositionActivity activity = open(1);
        View frame = activity.cameraView;
        assertEquals(30, activity.logoView.getX(), 0);
        // The logo starts 30 px from the left, with its bottom 25 px above the frame's bottom.
        assertEquals(frame.getY() + frame.getHeight() - activity.logoView.getHeight() - 25, activity.logoView.getY(), 0);
        float stampX = activity.stampView.getX();
        float stampY = activity.stampView.getY();
        drag(activity.stampView, -40, -60);
        // dragged past the left edge: kept inside the frame
        drag(activity.logoView, -1000, -50);
        float logoY = activity.logoView.getY();
        assertEquals(stampX - 40, activity.stampView.getX(), 0);
        assertEquals(stampY - 60, activity.stampView.getY(), 0);
        assertEquals(0, activity.logoView.getX(), 0);

        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(activity.isFinishing());
        // The X is truncated to int when stored.
        assertEquals((int) (stampX - 40), prefs().getInt("SignatureStampXPosition", -1));
        // The stamp's Y is stored as its bottom edge relative to the frame: top minus frame Y,
        // plus height.
        assertEquals((int) (stampY - 60 - frame.getY()) + activity.stampView.getHeight(), prefs().getInt("SignatureTimeStampYPosition", -1));
        assertEquals(0, prefs().getInt("LogoXPosition", -1));
        // Unlike the stamp, the logo's Y is stored as its top edge relative to the frame.
        assertEquals((int) (logoY - frame.getY()), prefs().getInt("LogoYPosition", -1));
        // opened again, both are shown where they were left
        StampCamera_StampPositionActivity again = open(1);
        assertEquals(stampY - 60, again.stampView.getY(), 0);
        assertEquals(logoY, again.logoView.getY(), 0);
    }

    @Test
    public void leavingWithoutSavingStoresNothing() {
        StampCamera_StampPositionActivity activity = open(2);
        drag(activity.stampView, -40, -60);
        drag(activity.logoView, 40, -60);

        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
        // `open` writes nothing, so any key here would have come from the drags or from leaving.
        assertTrue(prefs().getAll().isEmpty());
    }
}
