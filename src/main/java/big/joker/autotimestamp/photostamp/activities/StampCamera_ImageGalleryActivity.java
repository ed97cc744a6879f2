/*
 * Keeps one list, images, behind both the ViewPager of full pages and the GridView of thumbnails.
 * loadImages refills that list from the app's external Pictures folder and notifies both adapters,
 * and it runs at start, after a delete and when request code 100 returns. Pages decode at up to
 * 2048 px on the longer side and thumbnails at up to 256, both through decodeImage. Grid taps and
 * the delete task work by position, so they rely on the list matching what the adapters show.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.stamp.model.ImageItem;
import app.stamp.ui.BackClickListener;
import app.stamp.ui.GalleryPageListener;
import app.stamp.ui.MenuItemListener;
import big.joker.autotimestamp.R;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the photos folder's JPEGs, newest first, one zoomable page each. The toolbar menu shares,
 * deletes or stamps the current photo, or shows all of them as a grid of thumbnails.
 */
public class StampCamera_ImageGalleryActivity extends StampCamera_BaseActivity {
    public ViewPager viewPager;
    /**
     * Reads images directly; each reload's notifyDataSetChanged rebuilds all of its pages.
     */
    public GalleryPagerAdapter pagerAdapter;
    public GridView gridView;
    /**
     * Built in onCreate as an anonymous adapter over images; loadImages notifies it along with the
     * pager.
     */
    public BaseAdapter gridAdapter;
    // The selected page's scale, kept by GalleryPageListener.
    public float zoomLevel = 1.0f;
    /**
     * Shared by both adapters and final, so it is cleared and refilled in place and never
     * replaced.
     */
    public final List<ImageItem> images = new ArrayList<>();

    // Each page is a PhotoView tagged with its position, which is how GalleryPageListener finds it.
    public class GalleryPagerAdapter extends PagerAdapter {

        // null past the last photo
        public ImageItem getItem(int position) {
            // A position kept from before a reload gets null here instead of an exception.
            return position < images.size() ? images.get(position) : null;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing by identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setTag(position);
            // Each page decodes its photo again whenever it is instantiated, capped at 2048 px on
            // the longer side.
            photoView.setImageBitmap(decodeImage(images.get(position).path, 2048));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; no page or bitmap is kept for later.
            container.removeView((View) object);
        }

        // Every page is built again after a change, so a deleted photo's page goes and the tags
        // stay equal to the positions.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    // Asks first; on yes the file is deleted off the main thread and the photos are loaded again.
    public class DeleteImageTask extends AsyncTask<Void, Void, Boolean> {
        public final StampCamera_ImageGalleryActivity activity;
        public final File file;

        public DeleteImageTask(StampCamera_ImageGalleryActivity activity, File file) {
            this.activity = activity;
            this.file = file;
            // The constructor asks the question itself, so creating the task starts the flow; "No"
            // only closes the dialog and the task never runs.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.gallery_delete_question)
                    .setPositiveButton(R.string.gallery_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An AsyncTask can execute only once, so each delete needs a new
                            // DeleteImageTask.
                            DeleteImageTask.this.execute();
                        }
                    })
                    .setNegativeButton(R.string.gallery_no, null)
                    .show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // File.delete reports failure by returning false rather than throwing, and it runs off
            // the main thread.
            return this.file.delete();
        }

        @Override
        public void onPostExecute(Boolean deleted) {
            // A failed delete still reaches the reload below, so the list matches the folder
            // either way.
            if (!deleted) {
                Toast.makeText(this.activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
            // If that was the last photo, loadImages finishes the activity.
            this.activity.loadImages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_image_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gallery_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        toolbar.inflateMenu(R.menu.gallery_options);
        toolbar.setOnMenuItemClickListener(new MenuItemListener(this));
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.pagerAdapter = new GalleryPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new GalleryPageListener(this));
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.gridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell arrives as convertView, so the scale type and height are set
                // only when a cell is first made.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The 120 dp height is converted to pixels; at density 2.0 each cell is 240 px
                    // tall.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (120 * getResources().getDisplayMetrics().density)));
                }
                // Every bind decodes again at up to 256 px; no thumbnail is cached.
                imageView.setImageBitmap(decodeImage(images.get(position).path, 256));
                return imageView;
            }
        };
        this.gridView.setAdapter(this.gridAdapter);
        // A tap on a thumbnail closes the grid on that photo's page.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StampCamera_ImageGalleryActivity.this.gridView.setVisibility(View.GONE);
                // false jumps straight to the page without the scroll animation.
                StampCamera_ImageGalleryActivity.this.viewPager.setCurrentItem(position, false);
            }
        });
        // The first load runs only after both adapters exist, because loadImages notifies both.
        loadImages();
    }

    // Reads the photos folder's JPEGs, newest first. With none left there is nothing to show, and
    // the gallery closes.
    public void loadImages() {
        // getExternalFilesDir can return null when storage is unavailable; the list then ends up
        // empty and the gallery closes.
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = folder != null ? folder.listFiles() : null;
        // Cleared before refilling, so entries from the last load never linger next to new ones.
        this.images.clear();
        if (files != null) {
            // Sorting by lastModified, largest first, puts the newest file at index 0; the sort is
            // stable, so ties keep listFiles' order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Lowercasing lets "IMG.JPG" match as well; files with other extensions are
                // skipped.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    ImageItem item = new ImageItem();
                    item.path = file.getAbsolutePath();
                    item.name = file.getName();
                    this.images.add(item);
                }
            }
        }
        // The grid is notified even while hidden, which is why showGrid needs no refresh.
        this.pagerAdapter.notifyDataSetChanged();
        this.gridAdapter.notifyDataSetChanged();
        if (this.images.isEmpty()) {
            // finish only takes effect after this method returns, so the notifications above still
            // complete.
            finish();
        }
    }

    // loadImages keeps the grid's adapter up to date, so showing it is enough.
    public void showGrid() {
        this.gridView.setVisibility(View.VISIBLE);
    }

    // Decodes with the power-of-two sample size that brings the longer side down to maxSide.
    public static Bitmap decodeImage(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in outWidth and outHeight without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The division is integer division. A 4000 × 3000 photo stops at 2 (2000 px) for 2048 and
        // at 16 (250 px) for 256. If the bounds pass fails, outWidth and outHeight are -1, the
        // loop never runs and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            // Doubling can overshoot the target: a 4100 px side with maxSide 2048 gives 2050 at 2,
            // so the loop goes on to 4 and the result is 1025 px.
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels with the chosen sample size.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-stamp screen returns here; a photo it saved is the newest and shows first.
        if (requestCode == 100) {
            loadImages();
            // Runs after loadImages, so the pager already holds the reloaded list when page 0 is
            // selected.
            this.viewPager.setCurrentItem(0, false);
        }
    }
}
