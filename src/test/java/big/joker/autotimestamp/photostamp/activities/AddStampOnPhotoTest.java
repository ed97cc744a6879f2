/*
 * Robolectric tests for the screen that places date, location, signature and logo stamps over a
 * photo, which is opened from a file path or picked through a content URI. setUp seeds the shared
 * "CameraPrefs" file with every stamp enabled and writes a plain blue 400x300 JPEG to the cache.
 * Most checks map the photo's on-screen rectangle in the fitCenter image view and assert where
 * stamp views sit relative to it. AsyncTasks run inline, so loading and saving finish inside the
 * same test step.
 */
package big.joker.autotimestamp.photostamp.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.stamp.model.StampImageData;
import big.joker.autotimestamp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddStampOnPhotoTest {
    static final long TAKEN = 1592222400000L; // 2020-06-15 12:00 UTC
    /**
     * Static so that the Picked provider, which Robolectric creates on its own, can return this
     * path.
     */
    static File photo;
    /**
     * Shared by the tests to seed preferences, grant permissions and reach system services.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Makes every AsyncTask run on the calling thread, so loading the image completes inside
        // setup() and saving completes inside onOptionsItemSelected.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        // The location stamp uses the custom text "Paris" instead of the current location, so the
        // tests do not touch GPS unless they change this key themselves.
        app.getSharedPreferences("CameraPrefs", 0).edit().putBoolean("TimeStampEnabled", true)
                .putString("TimeFormat", "yyyy-MM-dd").putBoolean("LocationStampEnabled", true)
                .putBoolean("CurrentLocationSelected", false).putString("CustomLocation", "Paris")
                .putBoolean("SignatureStampEnabled", true).putBoolean("tag_add_logo", true)
                .putString("tag_logo", Base64.encodeToString(logo.toByteArray(), 0)).apply();
        photo = new File(app.getCacheDir(), "photo.jpg");
        // A solid blue image has a red channel near 0, which lets the save test find stamp pixels
        // by their red value.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    StampCamera_AddStampOnPhotoActivity open(String path) {
        StampImageData data = new StampImageData();
        data.path = path;
        data.timestamp = TAKEN;
        // Passing the image through "image_data" skips the picker, so the screen loads this file
        // directly.
        Intent intent = new Intent(app, StampCamera_AddStampOnPhotoActivity.class).putExtra("image_data", data);
        return Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class, intent).setup().get();
    }

    // the photo's place in the fitCenter ImageView
    static RectF shown(StampCamera_AddStampOnPhotoActivity activity) {
        // Recomputes where fitCenter draws the 400x300 photo. For a 800x400 view, scale is min(2,
        // 1.333) = 1.333, so the photo is drawn 533x400 with left = (800 - 533) / 2 ≈ 133 and top
        // = 0.
        View image = activity.findViewById(R.id.ivAddStamp);
        float scale = Math.min(image.getWidth() / 400f, image.getHeight() / 300f);
        float left = (image.getWidth() - 400 * scale) / 2, top = (image.getHeight() - 300 * scale) / 2;
        return new RectF(left, top, left + 400 * scale, top + 300 * scale);
    }

    /**
     * getX and getY are relative to each view's parent, so this check only holds when the stamps
     * and the image share one parent's coordinates.
     */
    static void assertShownOnImage(StampCamera_AddStampOnPhotoActivity activity, int... ids) {
        RectF image = shown(activity);
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(image.contains(new RectF(view.getX(), view.getY(), view.getX() + view.getWidth(), view.getY() + view.getHeight())));
        }
    }

    @Test
    public void opensWithTheImageAndStampsOnIt() {
        StampCamera_AddStampOnPhotoActivity activity = open(photo.getPath());
        assertEquals(400, activity.bitmap.getWidth());
        // The time stamp uses the seeded "yyyy-MM-dd" pattern; noon UTC still falls on the 15th in
        // every time zone from UTC-12 to UTC+11.
        assertEquals("2020-06-15", activity.dateStampView.getText().toString());
        assertShownOnImage(activity, R.id.txtDateStamp, R.id.txtLocationStamp, R.id.txtSignatureStamp, R.id.ivLogo);
        // The progress bar has to be hidden again once loading is done.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void draggedStampMovesAndStaysOnTheImage() {
        StampCamera_AddStampOnPhotoActivity activity = open(photo.getPath());
        TextView stamp = activity.dateStampView;
        float x = stamp.getX();
        // The drag moves 50 px left and 4800 px down. The x position follows the finger, while the
        // y position is clamped so the stamp's bottom sits on the photo's bottom edge.
        stamp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        stamp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 5000, 0));
        // Lets any layout or movement that the touch handling posted run before the positions are
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(x - 50, stamp.getX(), 1);
        assertEquals(shown(activity).bottom, stamp.getY() + stamp.getHeight(), 1);
    }

    @Test
    public void rotateTurnsTheSelectedStamp() {
        StampCamera_AddStampOnPhotoActivity activity = open(photo.getPath());
        // The first press replaces the horizontal date stamp with a vertical one, which is taller
        // than it is wide; the second press switches back.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rotation));
        shadowOf(getMainLooper()).idle();
        View vertical = activity.findViewById(R.id.txtVerticalDateStamp);
        assertEquals(View.GONE, activity.findViewById(R.id.txtDateStamp).getVisibility());
        assertTrue(vertical.getHeight() > vertical.getWidth());
        assertShownOnImage(activity, R.id.txtVerticalDateStamp);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rotation));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, vertical.getVisibility());
        assertShownOnImage(activity, R.id.txtDateStamp);
        // After the two presses, signatureVertical has to be back at 0.
        assertEquals(0, activity.signatureVertical);
    }

    @Test
    public void saveWritesTheStampedPhoto() {
        StampCamera_AddStampOnPhotoActivity activity = open(photo.getPath());
        // Saving runs inline because of the executor override, so the file exists right after this
        // call.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, result.getWidth());
        assertEquals(300, result.getHeight());
        RectF image = shown(activity);
        TextView stamp = activity.dateStampView;
        // Maps screen positions back to bitmap pixels. For example, if the photo is shown 800 px
        // wide with left = 100, scale is 0.5, and screen x = 300 maps to pixel (300 - 100) * 0.5 =
        // 100.
        float scale = 400 / image.width();
        int yellow = 0;
        for (float x = stamp.getX(); x < stamp.getX() + stamp.getWidth(); x++) {
            for (float y = stamp.getY(); y < stamp.getY() + stamp.getHeight(); y++) {
                // Counts pixels under the date stamp whose red channel is above 128; on the blue
                // background only the drawn stamp can produce them.
                yellow += Color.red(result.getPixel((int) ((x - image.left) * scale), (int) ((y - image.top) * scale))) > 128 ? 1 : 0;
            }
        }
        // A threshold above a handful of pixels allows for thin glyphs and JPEG smoothing while
        // still proving that the stamp was drawn.
        assertTrue(yellow > 10);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageIsShownWithItsDate() {
        // Grants storage up front, so that opening the screen without "image_data" goes straight
        // to the picker instead of a permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(Picked.class, "picked");
        StampCamera_AddStampOnPhotoActivity activity = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
        shadowOf(getMainLooper()).idle();
        // The date comes from the provider's datetaken column, which holds TAKEN.
        assertEquals("2020-06-15", activity.dateStampView.getText().toString());
        assertShownOnImage(activity, R.id.txtDateStamp, R.id.txtLocationStamp, R.id.txtSignatureStamp);
    }

    @Test
    public void cancelledPickerLeavesWithoutAskingForGps() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        StampCamera_AddStampOnPhotoActivity activity = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must close the screen quietly: no GPS flag set and no
        // toast.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(activity.gpsDeclined);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsTurnedOnInTheSettingsStartsTheLocation() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Switches to current location, so opening the screen goes through LocationFetcher, which
        // finds GPS off and opens the location settings.
        app.getSharedPreferences("CameraPrefs", 0).edit().putBoolean("CurrentLocationSelected", true).apply();
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StampCamera_AddStampOnPhotoActivity activity = open(photo.getPath());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the one startLocationUpdates uses for the settings screen.
        assertEquals(1, settings.requestCode);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turns GPS on before returning RESULT_CANCELED, as the settings screen does. The screen
        // must recheck the provider rather than trust the result code, then register for updates.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertFalse(activity.gpsDeclined);
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fileThatIsNotAnImageEndsInTheError() throws Exception {
        File text = new File(app.getCacheDir(), "notes.jpg");
        // Text bytes behind a .jpg name, so decoding fails and the screen must show the error
        // toast and finish.
        Files.write(text.toPath(), "not an image".getBytes());
        StampCamera_AddStampOnPhotoActivity activity = open(text.getPath());
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Answers every query with one row holding the test photo's path and TAKEN, whatever the URI
     * or arguments. The write operations do nothing.
     */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "datetaken"});
            cursor.addRow(new Object[]{photo.getPath(), TAKEN});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
