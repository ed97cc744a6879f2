/*
 * Robolectric tests of the font-picking screen. Its list must always grow to one row per entry of
 * R.array.family_names, with stored names ticked and listed first, and at most 20 ticks. `open`
 * seeds "SelectedFonts" in CameraPrefs, then builds the activity and calls `settle`. `settle`
 * drains the activity's font-handler looper and then the main looper, so the background font
 * answers get published and laid out. `tap` sends a real down/up touch to a row. Tests also check
 * the ticked set stored on done, the font thread ending on destroy, fonts answering out of order,
 * and typed family names.
 */
package big.joker.autotimestamp.photostamp.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.autostamp.core.fonts.models.FontItem;
import app.stamp.util.FileUtils;
import big.joker.autotimestamp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StampCamera_AddFontFormatTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Expected row count; every listing test compares fontItems.size() against this, so the list
     * must end up with exactly one item per family name.
     */
    private final int families = context.getResources().getStringArray(R.array.family_names).length;
    private ActivityController<StampCamera_AddFontFormat> controller;

    /**
     * With no names, nothing is written to the prefs. commit() rather than apply() makes the write
     * finish before the activity reads the set in setup().
     */
    private StampCamera_AddFontFormat open(String... stored) {
        if (stored.length > 0) {
            context.getSharedPreferences("CameraPrefs", Context.MODE_PRIVATE).edit()
                    .putStringSet("SelectedFonts", new HashSet<>(Arrays.asList(stored))).commit();
        }
        controller = Robolectric.buildActivity(StampCamera_AddFontFormat.class);
        StampCamera_AddFontFormat activity = controller.setup().get();
        settle(activity);
        return activity;
    }

    // lets the font thread answer, then the main thread publish and lay the rows out
    private void settle(StampCamera_AddFontFormat activity) {
        // Order matters: idling the font looper first lets its results post onto the main queue,
        // and the main idle that follows then runs them.
        shadowOf(activity.getFontHandler().getLooper()).idle();
        shadowOf(getMainLooper()).idle();
    }

    private View row(StampCamera_AddFontFormat activity, int position) {
        // findViewHolderForAdapterPosition gives null for rows not currently laid out, so callers
        // must scroll the position into view first, as `tap` does.
        return activity.fontList.findViewHolderForAdapterPosition(position).itemView;
    }

    // scrolls the row into view and taps it
    private void tap(StampCamera_AddFontFormat activity, int position) {
        activity.fontList.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        View row = row(activity, position);
        // getLeft/getTop are in the list's own coordinates, which is what
        // fontList.dispatchTouchEvent expects, so the touch lands at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.fontList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so the list sees a
        // plain tap.
        activity.fontList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsFamiliesInTheirTypefacesAndDoneStoresThreeTicks() {
        StampCamera_AddFontFormat activity = open();
        assertEquals(families, activity.fontItems.size());
        TextView name = (TextView) row(activity, 1).findViewById(R.id.txtFontName);
        assertEquals("Amatic SC", name.getText().toString());
        assertEquals(activity.fontItems.get(1).typeface, name.getTypeface());
        assertNotNull(name.getTypeface());

        tap(activity, 0);
        tap(activity, 1);
        tap(activity, 2);
        assertTrue(((CheckBox) row(activity, 2).findViewById(R.id.chkFontSelected)).isChecked());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));

        Set<String> stored = context.getSharedPreferences("CameraPrefs", Context.MODE_PRIVATE)
                .getStringSet("SelectedFonts", null);
        assertEquals(new HashSet<>(Arrays.asList("Abril Fatface", "Amatic SC", "Anton")), stored);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedScreenShowsStoredFontsTickedFirstWithTheCount() throws InterruptedException {
        // Three stored names must come back ticked at positions 0–2, in any order, with the
        // toolbar title formatted from R.string.font_selected and the count 3.
        StampCamera_AddFontFormat activity = open("Lobster", "Oswald", "Raleway");
        assertEquals(activity.getString(R.string.font_selected, 3), activity.toolbar.getTitle().toString());
        Set<String> first = new HashSet<>();
        for (FontItem item : activity.fontItems.subList(0, 3)) {
            assertTrue(item.selected);
            first.add(item.name);
        }
        assertEquals(new HashSet<>(Arrays.asList("Lobster", "Oswald", "Raleway")), first);
        assertFalse(activity.fontItems.get(3).selected);
        assertEquals(families, activity.fontItems.size());

        // The thread is taken before destroy, while the looper is still reachable. join(5000)
        // bounds the wait, and the assertion requires destroy to end that thread.
        Thread fonts = activity.fontHandler.getLooper().getThread();
        controller.pause().stop().destroy();
        fonts.join(5000);
        assertFalse(fonts.isAlive());
    }

    @Test
    public void fontsAnsweringOutOfOrderAreAllListed() {
        final List<Runnable> requests = new ArrayList<>();
        controller = Robolectric.buildActivity(StampCamera_AddFontFormat.class);
        // holds the font requests, to run them last first
        controller.get().fontHandler = new Handler(getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                // Handler.post ends up in sendMessageAtTime, so each posted Runnable arrives as
                // message.getCallback(). Returning true reports it queued without running it, and
                // inserting at index 0 reverses the order.
                requests.add(0, message.getCallback());
                return true;
            }
        };
        StampCamera_AddFontFormat activity = controller.setup().get();
        // The held requests run on the test thread in reverse order. The main idle after them
        // publishes the results, which must still give every family and hide the progress bar.
        for (Runnable request : requests) {
            request.run();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(families, activity.fontItems.size());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void twentyFirstTickIsRefusedWithTheDialog() {
        String[] names = context.getResources().getStringArray(R.array.family_names);
        // The first 20 family names are stored, so they sit ticked at positions 0–19. Position 20
        // is therefore the first unticked row, and ticking it would make 21.
        StampCamera_AddFontFormat activity = open(Arrays.copyOf(names, 20));
        tap(activity, 20);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.fontItems.get(20).selected);
        assertEquals(20, activity.selectedFonts.size());
    }

    @Test
    public void typedFamilyIsTickedInTheListAndAnUnknownOneShowsTheError() {
        StampCamera_AddFontFormat activity = open();
        EditText field = (EditText) activity.findViewById(R.id.edtFontName);
        field.setText("Anton");
        // The lookup goes through the font handler, hence `settle`. "Anton" is at position 2, as
        // in the first test, and must be ticked in place rather than added as a new row.
        activity.addButton.performClick();
        settle(activity);
        assertEquals(families, activity.fontItems.size());
        assertTrue(activity.fontItems.get(2).selected);
        assertTrue(activity.selectedFonts.contains("Anton"));
        assertNull(field.getError());

        field.setText("No Such Family");
        activity.addButton.performClick();
        // An unknown family leaves the list unchanged and puts the R.string.font_not_found text on
        // the field's error.
        settle(activity);
        assertEquals(activity.getString(R.string.font_not_found), field.getError().toString());
    }

    @Test
    public void applyFontTakesAFamilyFromTheList() {
        TextView view = new TextView(context);
        Object before = view.getTypeface();
        // Calls applyFont directly; a family from the list must replace the TextView's default
        // typeface object.
        FileUtils.applyFont(context, "Lobster", view);
        assertNotSame(before, view.getTypeface());
    }
}
