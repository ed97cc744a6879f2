/*
 * Robolectric tests for the gallery, which pages through the JPEGs in the app's external Pictures
 * folder, newest first, and can also show them as a grid. setUp writes three photos with widths
 * 400, 410 and 420 and modified times one minute apart, so the width of the photo on page 0 shows
 * which file is newest. Toolbar actions go through the real toolbar menu; after each one the main
 * looper is idled so posted work and dialogs settle. The stamp test launches the real stamping
 * activity and feeds its result back into the gallery.
 */
package big.joker.autotimestamp.photostamp.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.stamp.model.StampImageData;
import big.joker.autotimestamp.R;
import uk.co.senab.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryTest {
    File[] photos = new File[3];

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(folder, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                Bitmap.createBitmap(400 + 10 * i, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // IMG_2 ends up newest and IMG_0 oldest, so sorting newest first gives the order
            // IMG_2, IMG_1, IMG_0.
            photos[i].setLastModified(1592222400000L + i * 60000L);
        }
    }

    StampCamera_ImageGalleryActivity open() {
        return Robolectric.buildActivity(StampCamera_ImageGalleryActivity.class).setup().get();
    }

    /**
     * Goes through the toolbar's own menu, so the activity's real menu handling runs.
     */
    static void menu(StampCamera_ImageGalleryActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    // the width of the photo on the page tagged 0; each photo has its own width
    static int pageWidth(StampCamera_ImageGalleryActivity activity) {
        PhotoView page = (PhotoView) activity.viewPager.findViewWithTag(0);
        return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsNewestFirstSharesAContentUriAndBackLeaves() {
        StampCamera_ImageGalleryActivity activity = open();
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("IMG_2.jpg", activity.pagerAdapter.getItem(0).name);
        assertEquals(photos[0].getAbsolutePath(), activity.pagerAdapter.getItem(2).path);
        // A width of 420 confirms that page 0 displays IMG_2.
        assertEquals(420, pageWidth(activity));

        menu(activity, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Shares a FileProvider content URI under the "photos" path rather than a file path.
        assertEquals("content://big.joker.autotimestamp.FileProvider/photos/IMG_2.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The only ImageButton on the toolbar is expected to be the navigation button, and
        // clicking it must finish the gallery.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesAndTheLastClosesTheGallery() {
        StampCamera_ImageGalleryActivity activity = open();
        menu(activity, R.id.action_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must leave the file in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(photos[2].exists());

        // Each pass deletes the photo on the current page, newest first. After IMG_2 goes, 2
        // remain and page 0 shows IMG_1, width 400 + 10 * (2 - 1) = 410. After IMG_0 goes, nothing
        // remains and the gallery finishes.
        for (int left = 2; left >= 0; left--) {
            menu(activity, R.id.action_delete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(photos[left].exists());
            assertEquals(left, activity.pagerAdapter.getCount());
            assertEquals(left == 0, activity.isFinishing());
            if (left > 0) {
                assertEquals(400 + 10 * (left - 1), pageWidth(activity));
            }
        }
    }

    @Test
    public void bothGridItemsShowThumbnailsAndATapOpensThatPhoto() {
        StampCamera_ImageGalleryActivity activity = open();
        // Both grid actions must switch to the same grid.
        for (int id : new int[]{R.id.action_view_as_grid, R.id.action_grid}) {
            menu(activity, id);
            assertEquals(View.VISIBLE, activity.gridView.getVisibility());
            assertEquals(3, activity.gridView.getChildCount());
            ImageView thumbnail = (ImageView) activity.gridView.getChildAt(2);
            // Thumbnails are checked to be at most 256 px wide, not full-size decodes.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() <= 256);
            // Tapping the third cell must hide the grid and open pager page 2.
            activity.gridView.performItemClick(thumbnail, 2, 2);
            assertEquals(View.GONE, activity.gridView.getVisibility());
            assertEquals(2, activity.viewPager.getCurrentItem());
            // Resets the pager, so the second action starts from the same state as the first.
            activity.viewPager.setCurrentItem(0);
        }
    }

    @Test
    public void addStampOpensThePhotoAndItsSaveShowsOnReturn() {
        StampCamera_ImageGalleryActivity activity = open();
        menu(activity, R.id.action_stamp);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 100 is the code under which the gallery expects the stamp screen's result.
        assertEquals(100, started.requestCode);
        assertEquals(StampCamera_AddStampOnPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        StampImageData data = started.intent.getParcelableExtra("image_data");
        assertEquals(photos[2].getAbsolutePath(), data.path);
        // For gallery photos the file's modified time stands in as the time stamp.
        assertEquals(photos[2].lastModified(), data.timestamp);

        // Runs the real stamping screen on the same intent and saves, which writes a new file into
        // the Pictures folder.
        StampCamera_AddStampOnPhotoActivity stamp = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class, started.intent).setup().get();
        stamp.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Moves away from page 0 to prove that the returning result resets the pager.
        activity.viewPager.setCurrentItem(2);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // On RESULT_OK the gallery reloads the folder: 4 photos, with the new save first under a
        // name outside the IMG_n.jpg pattern, shown on page 0.
        assertEquals(4, activity.pagerAdapter.getCount());
        assertFalse(activity.pagerAdapter.getItem(0).name.matches("IMG_\\d\\.jpg"));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }
}
