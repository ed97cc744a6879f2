/*
 * Dispatches gallery toolbar actions for the image on the ViewPager's current page: delete it,
 * switch to the grid, share it through a FileProvider URI, or open the add-stamp screen with its
 * details. Each action looks the item up through the activity's pager adapter at click time, and
 * every click returns false.
 */
package app.stamp.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import big.joker.autotimestamp.R;
import big.joker.autotimestamp.photostamp.activities.StampCamera_AddStampOnPhotoActivity;
import big.joker.autotimestamp.photostamp.activities.StampCamera_ImageGalleryActivity;

import app.stamp.model.ImageItem;
import app.stamp.model.StampImageData;
import common.checks.Logger;

import java.io.File;

/*
This class handles the click actions on the Toolbar menu
 */
public class MenuItemListener implements Toolbar.OnMenuItemClickListener {
    public final StampCamera_ImageGalleryActivity activity;

    public MenuItemListener(StampCamera_ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // A missing adapter or no item at the current page ends in a toast instead of a
            // delete.
            ImageItem imageItem = activity.pagerAdapter != null ? activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem()) : null;
            if (imageItem != null) {
                activity.new DeleteImageTask(activity, new File(imageItem.path));
            } else {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.action_view_as_grid) {
            activity.showGrid();
        } else if (item.getItemId() == R.id.action_grid) {
            activity.showGrid();
        }else if(item.getItemId() == R.id.action_share){
            //Share the photo
            if (activity.pagerAdapter != null) {
                ImageItem item1 = activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem());
                if (item1 != null) {
                    Context context = activity;
                    // The authority must match a FileProvider declared by the app, otherwise
                    // getUriForFile throws IllegalArgumentException.
                    String authority = activity.getPackageName() + ".FileProvider";
                    File imageFile = new File(item1.path);
                    Uri photoURI = FileProvider.getUriForFile(context, authority, imageFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // Receiving apps read the image through the content URI in EXTRA_STREAM rather
                    // than from the file path.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    try {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        // The chooser makes the user pick the target app on every share.
                        Intent chooser=Intent.createChooser(shareIntent, "Share On :)");
                        activity.startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        Intent chooser=Intent.createChooser(shareIntent, "Share On :)");
                        activity.startActivity(chooser);
                    }
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }
        }else if(item.getItemId() == R.id.action_stamp){
            //Add stamp
            Intent intent = new Intent(activity, StampCamera_AddStampOnPhotoActivity.class);
            // If the adapter or pager is missing, the add-stamp screen still opens, only without
            // the image_data extra.
            if (activity.pagerAdapter != null) {
                ViewPager viewPager = activity.viewPager;
                if (viewPager != null) {
                    ImageItem image = activity.pagerAdapter.getItem(viewPager.getCurrentItem());
                    //Store the data in a object and pass
                    StampImageData data = new StampImageData();
                    // A null item is logged and the click then ends with a NullPointerException,
                    // since throw null throws one.
                    if (image == null) {
                        Logger.fail("Image is null adding stamp on existing photo.");
                        throw null;
                    }
                    data.path = image.path;
                    data.name = image.name;
                    // lastModified gives milliseconds since the epoch, or 0 if the file is missing
                    // or unreadable.
                    data.timestamp = new File(image.path).lastModified();
                    // Path, name and the file's time (the date stamp's text) are carried, under
                    // the key image_data.
                    intent.putExtra("image_data", data);
                }
            }
            // Request code 100 identifies this launch when the result comes back to the gallery
            // activity.
            activity.startActivityForResult(intent, 100);
        }
        // Returning false reports the click as not consumed, whichever item was chosen.
        return false;
    }
}
