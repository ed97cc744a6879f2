/*
 * Robolectric tests of the stamp settings screen, a ViewPager of three pages in the order time,
 * location, signature. `page` shows a position and returns that page's fragment view. `click`,
 * `ok` and `dialog` drive the views and the latest AlertDialog, idling the main looper after each
 * step. Choices made on each page are read back from CameraPrefs or from a freshly opened
 * activity. LyonGeocoder turns any fix into the place "Lyon"; the main camera test uses it too.
 */
package big.joker.autotimestamp.photostamp.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.app.stamp.core.utils.DateFormatter;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import big.joker.autotimestamp.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampCamera_StampSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("CameraPrefs", 0);

    @Implements(Geocoder.class)
    public static class LyonGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Lyon");
            return Collections.singletonList(address);
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static StampCamera_StampSettingsActivity open() {
        return Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
    }

    private static View page(StampCamera_StampSettingsActivity activity, int position) {
        // Switching without animation and idling lets the pager attach the page; instantiateItem
        // followed by finishUpdate then yields that page's fragment, whose view the tests search.
        activity.viewPager.setCurrentItem(position, false);
        idle();
        Fragment fragment = (Fragment) activity.adapter.instantiateItem(activity.viewPager, position);
        activity.adapter.finishUpdate(activity.viewPager);
        return fragment.requireView();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPageStoresItsSwitchFontSizeColourAndPosition() {
        // With one stored font, the font-format dialog's row 1 must match the text the page shows,
        // and picking it must store "Lobster" under each page's "<name>FontFormat" key.
        prefs.edit().putStringSet("SelectedFonts", Collections.singleton("Lobster")).commit();
        StampCamera_StampSettingsActivity activity = open();
        String[] names = {"Time", "Location", "Signature"};
        String[] titles = {"Date-Time Stamp", "GPS Stamp", "Signature Stamp"};
        // Page order maps to AdjustStampType 0, 2, 1, because the position screen uses 1 for
        // signature and 2 for location.
        int[] types = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], activity.adapter.getPageTitle(i));
            View page = page(activity, i);
            // One click flips the switch from its default; the reopened pages must show it
            // checked.
            click(page, R.id.switchStamp);
            click(page, R.id.llFontSize);
            ((NumberPicker) shadowOf(dialog()).getView()).setValue(30);
            ok();
            click(page, R.id.llFontFormat);
            ListView fonts = (ListView) shadowOf(dialog()).getView();
            TextView row = (TextView) fonts.getAdapter().getView(1, null, fonts);
            assertEquals(text(page, R.id.txtFontFormat), row.getText().toString());
            fonts.performItemClick(row, 1, 1);
            click(page, R.id.llStampColor);
            List<android.app.Fragment> shown = activity.getFragmentManager().getFragments();
            // The colour picker must open at 0xFFFADC4F. The pick is then fed straight to
            // onColorSelected with a per-page colour: 0xFF0000F0, 0xFF0000F1, 0xFF0000F2.
            assertEquals(0xFFFADC4F, ((ColorPickerDialog) shown.get(shown.size() - 1)).getArguments().getInt("color"));
            activity.onColorSelected(0, 0xFF0000F0 + i);
            click(page, R.id.llStampPosition);
            assertEquals(types[i], shadowOf(activity).getNextStartedActivity().getIntExtra("AdjustStampType", -1));
            click(page, R.id.imgGetMoreFont);
            assertEquals(StampCamera_AddFontFormat.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // A fresh activity must read every page's choices back from the prefs.
        activity = open();
        for (int i = 0; i < 3; i++) {
            View page = page(activity, i);
            assertTrue(((CompoundButton) page.findViewById(R.id.switchStamp)).isChecked());
            assertEquals("30", text(page, R.id.txtFontSize));
            assertEquals("Lobster", prefs.getString(names[i] + "FontFormat", null));
            assertEquals(0xFF0000F0 + i, ((ColorDrawable) page.findViewById(R.id.imgSelectedColor).getBackground()).getColor());
        }
    }

    // The text reads as a time in the pattern.
    private static void assertInPattern(String pattern, CharSequence shown) throws ParseException {
        // Parsing and reformatting must give back the same text; a mismatch or a ParseException
        // means the text does not follow the pattern.
        long time = new SimpleDateFormat(pattern, Locale.getDefault()).parse(shown.toString()).getTime();
        assertEquals(shown.toString(), DateFormatter.formatDate(time, pattern));
    }

    @Test
    public void dateFormatOffersPatternsLedByTheDefault() throws ParseException {
        View page = page(open(), 0);
        click(page, R.id.llDateFormat);
        CharSequence[] items = shadowOf(dialog()).getItems();
        assertInPattern("MMM dd,yyyy hh:mm:ss a", items[0]);
        // Picking item 2 must show it on the page; a reopened time page must then show text in the
        // "yyyy-MM-dd HH:mm" pattern.
        shadowOf(dialog()).clickOnItem(2);
        assertEquals(items[2], text(page, R.id.txtDateFormat));
        assertInPattern("yyyy-MM-dd HH:mm", text(page(open(), 0), R.id.txtFontFormat));
    }

    @Test
    @Config(shadows = LyonGeocoder.class)
    public void gpsFormatTakesCurrentLocationOrCustomTextNotEmptyInput() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs AsyncTask geocoding at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<StampCamera_StampSettingsActivity> controller = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup();
        StampCamera_StampSettingsActivity activity = controller.get();
        View page = page(activity, 1);
        click(page, R.id.llDateFormat);
        ok();
        // Confirming before any fix has arrived must toast R.string.current_location_not_found and
        // keep the dialog open for the next step.
        assertEquals(activity.getString(R.string.current_location_not_found), ShadowToast.getTextOfLatestToast());
        View form = shadowOf(dialog()).getView();
        // Once the fix arrives, the open dialog must show the geocoded "Lyon", and confirming
        // copies it onto the page.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        idle();
        assertEquals("Lyon", text(form, R.id.txtCurrentLocation));
        ok();
        assertEquals("Lyon", text(page, R.id.txtDateFormat));
        click(page, R.id.llDateFormat);
        form = shadowOf(dialog()).getView();
        ((RadioButton) form.findViewById(R.id.rbCustomLocation)).setChecked(true);
        EditText custom = (EditText) form.findViewById(R.id.edtCustomLocation);
        ok();
        // The custom option with empty text must set an error and keep the dialog open, so the
        // next `ok` confirms "Paris" in that same dialog.
        assertEquals(activity.getString(R.string.please_enter_location), custom.getError().toString());
        custom.setText("Paris");
        ok();
        assertEquals("Paris", text(page(open(), 1), R.id.txtDateFormat));
        controller.pause().stop().destroy();
        // Destroying the activity must remove every location listener it registered.
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void signatureTextIsStoredButNotEmptyText() {
        StampCamera_StampSettingsActivity activity = open();
        click(page(activity, 2), R.id.llDateFormat);
        // The signature dialog's view is the EditText itself; empty text must set an error and
        // keep the dialog open.
        EditText input = (EditText) shadowOf(dialog()).getView();
        input.setText("");
        ok();
        assertEquals(activity.getString(R.string.please_enter_sgnature), input.getError().toString());
        input.setText("Ann");
        ok();
        assertEquals("Ann", text(page(open(), 2), R.id.txtDateFormat));
    }

    @Test
    public void pickedLogoIsStoredAndTicksTheBox() throws Exception {
        StampCamera_StampSettingsActivity activity = open();
        View page = page(activity, 2);
        click(page, R.id.llLogo);
        // The logo row must start a chooser; ticking cbAddLogo must start an activity for a
        // result, which the test answers with a registered PNG.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(page, R.id.cbAddLogo);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://logos/1");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The logo is stored asynchronously, so the loop idles and sleeps until "tag_logo" appears
        // or about 2 s (100 × 20 ms) pass.
        for (int i = 0; i < 100 && !prefs.contains("tag_logo"); i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(prefs.getString("tag_logo", null));
        assertTrue(((CompoundButton) page.findViewById(R.id.cbAddLogo)).isChecked());
    }

    @Test
    public void decliningGpsStopsTheLocationPageAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StampCamera_StampSettingsActivity activity = open();
        View page = page(activity, 1);
        click(page, R.id.llDateFormat);
        // With GPS disabled, the location row must ask for it with request code 1. Cancelling must
        // set gpsDeclined, after which the row asks no more.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(activity.gpsDeclined);
        click(page, R.id.llDateFormat);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
