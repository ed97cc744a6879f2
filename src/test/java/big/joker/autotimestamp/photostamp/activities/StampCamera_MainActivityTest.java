/*
 * Robolectric tests of the main camera screen, run with native graphics so bitmaps really encode,
 * decode and draw. setUp grants camera and fine-location permissions and enables the time stamp
 * before any activity opens. `image` gives a solid-blue 200×150 encoded photo. The tests cover
 * stamps placed from stored prefs, starting and releasing the preview, the clock text ticking only
 * while resumed, geocoded location text, and capture writing a stamped JPEG or reporting a
 * failure. HeldCamera keeps the JPEG callback so the test decides when and with what bytes the
 * photo arrives.
 */
package big.joker.autotimestamp.photostamp.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import big.joker.autotimestamp.R;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampCamera_MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * One editor is shared by setUp and the tests; each apply() must run before `open()` so the
     * activity reads the values.
     */
    SharedPreferences.Editor prefs = app.getSharedPreferences("CameraPrefs", 0).edit();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION");
        prefs.putBoolean("TimeStampEnabled", true).apply();
    }

    static byte[] image(Bitmap.CompressFormat format) {
        // The 200×150 size is relied on by the capture test, which scales view coordinates into
        // the photo by 200 and 150.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 affects only JPEG; PNG ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    static ActivityController<StampCamera_MainActivity> open() {
        return Robolectric.buildActivity(StampCamera_MainActivity.class).setup();
    }

    @Test
    public void opensWithPreviewStampsAndGallery() {
        prefs.putInt("TimeStampXPosition", 40).putInt("TimeStampYPosition", 200).putBoolean("LocationStampEnabled", true)
                .putBoolean("CurrentLocationSelected", false).putString("CustomLocation", "Paris").putInt("LocationFontSize", 20)
                .putInt("LocationStampColor", Color.RED).putBoolean("tag_add_logo", true).putInt("LogoXPosition", 10)
                .putString("tag_logo", Base64.encodeToString(image(Bitmap.CompressFormat.PNG), 0)).apply();
        ActivityController<StampCamera_MainActivity> controller = open();
        StampCamera_MainActivity activity = controller.get();
        TextView date = activity.dateStampView, location = activity.locationStampView;
        assertEquals(40, date.getX(), 0);
        // The stored Y is the stamp's bottom edge measured from the camera view's top. For
        // example, a 30 px high stamp over a camera view at Y 50 must have its top at 200 − 30 +
        // 50 = 220.
        assertEquals(200 - date.getHeight() + activity.cameraView.getY(), date.getY(), 0);
        assertEquals("Paris", location.getText().toString());
        assertEquals(20, location.getTextSize(), 0);
        assertEquals(Color.RED, location.getCurrentTextColor());
        assertEquals(10, activity.logoView.getX(), 0);
        assertEquals(View.GONE, activity.signatureStampView.getVisibility());
        SurfaceHolder holder = activity.cameraView.getHolder();
        // The callbacks are invoked by hand with the view's own holder; the activity must then
        // give that holder to the camera and start previewing.
        for (SurfaceHolder.Callback callback : shadowOf(activity.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowCamera camera = shadowOf(activity.camera);
        assertSame(holder, camera.getPreviewDisplay());
        assertTrue(camera.isPreviewing());
        activity.findViewById(R.id.gallery).performClick();
        assertEquals(StampCamera_ImageGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing must release the camera.
        controller.pause();
        assertTrue(camera.isReleased());
    }

    static void tick() throws InterruptedException {
        // idleFor runs main-thread posts due within 2 s. The real 1.2 s sleep lets the wall clock
        // pass a second, so a seconds field in the text can change. The last idle flushes anything
        // posted meanwhile.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1200);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void timeTicksUntilTheScreenGoes() throws Exception {
        ActivityController<StampCamera_MainActivity> controller = open();
        TextView date = controller.get().dateStampView;
        String first = date.getText().toString();
        tick();
        assertNotEquals(first, date.getText().toString());
        controller.pause();
        // Pausing must stop the updates; the idle flushes what was already queued before the text
        // is recorded.
        shadowOf(getMainLooper()).idle();
        String last = date.getText().toString();
        tick();
        assertEquals(last, date.getText().toString());
    }

    @Test
    @Config(shadows = StampCamera_StampSettingsActivityTest.LyonGeocoder.class)
    public void locationFixShowsItsPlace() {
        // Makes AsyncTask work run at once on the calling thread, so the geocode result is ready
        // without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.putBoolean("LocationStampEnabled", true).apply();
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StampCamera_MainActivity activity = open().get();
        // The fix carries no coordinates; LyonGeocoder answers "Lyon" for any position.
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(getMainLooper()).idle();
        assertEquals("Lyon", activity.locationStampView.getText().toString());
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void captureSavesTheStampedPhoto() {
        StampCamera_MainActivity activity = open().get();
        View capture = activity.findViewById(R.id.capture), stamp = activity.dateStampView, frame = activity.cameraView;
        capture.performClick();
        assertEquals(View.VISIBLE, activity.shutterView.getVisibility());
        // The shutter overlay must be shown on click and hidden within 300 ms, and the live date
        // stamp must be hidden while the picture is pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.shutterView.getVisibility());
        assertEquals(View.GONE, stamp.getVisibility());
        // Delivers the JPEG through the callback HeldCamera kept, as the camera would once the
        // picture is ready.
        HeldCamera.jpeg.onPictureTaken(image(Bitmap.CompressFormat.JPEG), activity.camera);
        assertEquals(activity.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast());
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        // yellow text on the blue photo
        int y = (int) ((stamp.getY() + stamp.getHeight() / 2 - frame.getY()) * 150 / frame.getHeight()), yellow = 0;
        // Maps each x across the stamp into the 200-pixel-wide photo. For example, a frame 400 px
        // wide at X 0 and a stamp at X 100 give photo x 50. A red channel above 128 cannot come
        // from the blue background, whose red is 0.
        for (float x = stamp.getX(); x < stamp.getX() + stamp.getWidth(); x++) {
            yellow += Color.red(result.getPixel((int) ((x - frame.getX()) * 200 / frame.getWidth()), y)) > 128 ? 1 : 0;
        }
        // More than three such pixels on that row means the stamp text was drawn into the saved
        // photo.
        assertTrue(yellow > 3);
        capture.performClick();
        // Empty bytes cannot decode; the activity must toast the error and write no second file,
        // leaving the folder at one.
        HeldCamera.jpeg.onPictureTaken(new byte[0], activity.camera);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved[0].getParentFile().list().length);
    }

    // a camera that answers later
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Static so the test can reach the callback the shadow captured; each takePicture call
         * overwrites it with the latest one.
         */
        static Camera.PictureCallback jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback jpeg) {
            HeldCamera.jpeg = jpeg;
        }
    }
}
