/*
 * Lets the user lay a date stamp, a location stamp, a signature stamp and a logo over one photo,
 * drag them within the shown image, switch each stamp between a horizontal and a vertical view,
 * and save the result. The photo comes from the "image_data" intent extra. Otherwise, once storage
 * permission is granted, it comes from a chooser whose result onActivityResult reads from the
 * media store. ImageDecodeTask decodes it off the main thread, shows it, computes imageBounds
 * after layout, and then the four update methods place each enabled item at a default corner
 * position. StampDragListener moves items inside imageBounds and records their anchors; the
 * rotation menu flips the vertical flags and re-runs an update method; and the save menu hands the
 * bitmap, bounds and views to FileUtils.saveStampedPhoto.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.prefs.PreferenceHelper;
import big.joker.autotimestamp.R;
import app.stamp.location.LocationListener;
import app.stamp.model.StampImageData;
import app.stamp.util.FileUtils;
import com.app.stamp.core.location.LocationFetcher;
import com.app.stamp.core.utils.DateFormatter;

import java.io.File;

/**
 * Lint's WrongConstant check is suppressed because the class passes raw ints, such as 0 and 8 for
 * visibility and 0 or 1 for toast length, instead of the named constants.
 */
@SuppressLint({"WrongConstant"})
public class StampCamera_AddStampOnPhotoActivity extends AppCompatActivity {
    public ActionBar actionBar;

    // set when the user did not enable GPS, so no further location fetch is started
    public boolean gpsDeclined = false;
    // Natural size of the date stamp view, measured with unspecified specs in the runnable that
    // updateDateStamp posts.
    public int dateStampHeight = 0;
    public int dateStampWidth = 0;
    // Anchor of the date stamp without statusBarOffset. Y is the stamp's bottom edge. X is its
    // left edge when horizontal and its right edge when vertical, as both updateDateStamp and the
    // drag listener store them.
    public int dateStampX;
    public int dateStampY;
    public TextView dateStampView;
    // 0 selects the horizontal date view and 1 the vertical one. The rotation menu flips it, and
    // updateDateStamp then shows only the matching view.
    public int dateVertical = 0;
    // Distance from the touched view's position to the finger's raw position at ACTION_DOWN. It is
    // added to each raw move so the grab point stays under the finger.
    public int dragOffsetX;
    public int dragOffsetY;
    // Location stamp counterparts of the date stamp's size, anchor and orientation fields, kept
    // the same way by updateLocationStamp and the drag listener.
    public int locationStampHeight = 0;
    public int locationStampWidth = 0;
    public int locationStampX;
    public int locationStampY;
    public int locationVertical = 0;
    public TextView locationStampView;

    // Created by updateLocationStamp when the current location is wanted; onActivityResult
    // restarts its updates after the location settings screen.
    public LocationFetcher locationHelper;

    public ImageView addStampImage;
    // The decoded photo, shown in addStampImage and stamped on save.
    public Bitmap bitmap;
    // Where the photo is shown, in the stamps' parent coordinates; the stamps are placed and kept
    // within it.
    public RectF imageBounds = new RectF();
    public ProgressBar progressBar;
    // Source photo path and taken time. It is null when the picked image could not be read, which
    // makes the decode task end the activity.
    public StampImageData imageData;
    public ImageView logoImage;
    // Logo's top-left corner without statusBarOffset, unlike the stamps' bottom-edge anchors.
    public int logoX;
    public int logoY;
    // View id of the stamp the rotation menu acts on. It is set in onCreate from
    // "AdjustStampType", on each non-logo touch, and to the other view of the pair after each
    // rotation.
    public int selectedStampId;
    // Signature stamp counterparts of the date stamp's size, anchor and orientation fields.
    public int signatureStampHeight = 0;
    public int signatureStampWidth = 0;
    public int signatureStampX;
    public int signatureStampY;
    public int signatureVertical = 0;
    public TextView signatureStampView;
    // Negative top of the window's visible frame, set in onCreate. A stored Y plus this offset
    // gives a view's Y, and the drag listener subtracts it again when recording anchors.
    public float statusBarOffset = 0.0f;
    public Toolbar toolbar;

    // Decodes imageData's file on a background thread, then shows it on the main thread and places
    // the stamps. For each execute call, onPreExecute, doInBackground and onPostExecute run in
    // that order.
    public class ImageDecodeTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            StampImageData stampImageData = StampCamera_AddStampOnPhotoActivity.this.imageData;
            if (stampImageData == null) {
                return null;
            }
            String selectedImagePath = stampImageData.path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be picked before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedImagePath, options);
            Runtime runtime = Runtime.getRuntime();
            // The heap limit and the part already in use, both in whole MiB and rounded down by
            // the integer division.
            long maxMemory = runtime.maxMemory() / 1048576L;
            long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
            // Size of the full decode at four bytes per pixel, in whole MiB: a 4000 × 3000 photo
            // gives 48000000 / 1048576 = 45.
            long imageSize = options.outWidth * options.outHeight * 4 / 1048576L;
            // Each doubling of the sample size quarters the decoded size, until it fits the free
            // heap: 45 MiB with 20 MiB free decodes at 2, as 11 MiB.
            int sampleSize = 1;
            while (imageSize / ((long) sampleSize * sampleSize) > maxMemory - usedMemory) {
                sampleSize *= 2;
            }
            // The second decode reads the pixels, scaled down in each dimension by the chosen
            // power of two.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // null when the file is not an image
            StampCamera_AddStampOnPhotoActivity.this.bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Without image data or a decoded bitmap, the activity shows the generic error and
            // closes.
            if (StampCamera_AddStampOnPhotoActivity.this.bitmap == null) {
                Toast.makeText(StampCamera_AddStampOnPhotoActivity.this, R.string.something_went_wrong, 1).show();
                StampCamera_AddStampOnPhotoActivity.this.finish();
                return;
            }
            // The bitmap is set before the post below, so the drawable bounds read there are this
            // bitmap's.
            StampCamera_AddStampOnPhotoActivity.this.addStampImage.setImageBitmap(StampCamera_AddStampOnPhotoActivity.this.bitmap);
            // Posted so the shown image's bounds are read after the view has laid it out.
            StampCamera_AddStampOnPhotoActivity.this.addStampImage.post(new Runnable() {
                @Override
                public void run() {
                    ImageView image = StampCamera_AddStampOnPhotoActivity.this.addStampImage;
                    RectF bounds = StampCamera_AddStampOnPhotoActivity.this.imageBounds;
                    // The drawable's rect through the image matrix, moved into the parent's
                    // coordinates.
                    bounds.set(image.getDrawable().getBounds());
                    // The image matrix holds the scale and translation of the view's scale type,
                    // so the mapped rect is where the photo is drawn inside the view's content
                    // area.
                    image.getImageMatrix().mapRect(bounds);
                    // The matrix maps into the content area, so the view's left and top plus its
                    // padding move the rect into the parent's frame, where the stamp views are
                    // positioned.
                    bounds.offset(image.getLeft() + image.getPaddingLeft(), image.getTop() + image.getPaddingTop());
                    // Each update method reads imageBounds, so they run only after the bounds are
                    // set; each one posts its own positioning runnable.
                    StampCamera_AddStampOnPhotoActivity.this.updateDateStamp();
                    StampCamera_AddStampOnPhotoActivity.this.updateLocationStamp();
                    StampCamera_AddStampOnPhotoActivity.this.updateSignatureStamp();
                    StampCamera_AddStampOnPhotoActivity.this.updateLogo();
                    // 8 is GONE.
                    StampCamera_AddStampOnPhotoActivity.this.progressBar.setVisibility(8);
                }
            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // 0 is VISIBLE; the bar stays up until the bounds are set or the activity closes.
            StampCamera_AddStampOnPhotoActivity.this.progressBar.setVisibility(0);
        }
    }

    // Attached to each shown stamp view and to the logo. ACTION_DOWN selects and outlines a stamp,
    // ACTION_MOVE drags the view inside imageBounds and records its anchor, and every event is
    // consumed.
    public final class StampDragListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates keep the drag steady while the view itself moves under the
            // finger.
            int curX = (int) event.getRawX();
            int curY = (int) event.getRawY();
            // Masking with 255 strips the pointer index and leaves the action: 0 is ACTION_DOWN
            // and 2 is ACTION_MOVE.
            switch (event.getAction() & 255) {
                case 0:
                    // The logo can be dragged, but it never becomes selectedStampId or gets an
                    // outline.
                    if (v.getId() != R.id.ivLogo) {
                        StampCamera_AddStampOnPhotoActivity.this.selectedStampId = v.getId();
                        // Both views of the touched stamp's pair get the dotted outline, so a
                        // later rotation keeps it, and the other two stamps' current views lose
                        // theirs. Any id besides the date and location ones is handled as the
                        // signature stamp.
                        switch (StampCamera_AddStampOnPhotoActivity.this.selectedStampId) {
                            case R.id.txtDateStamp:
                            case R.id.txtVerticalDateStamp:
                                StampCamera_AddStampOnPhotoActivity.this.findViewById(R.id.txtDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                                StampCamera_AddStampOnPhotoActivity.this.findViewById(R.id.txtVerticalDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                                StampCamera_AddStampOnPhotoActivity.this.signatureStampView.setBackgroundResource(0);
                                StampCamera_AddStampOnPhotoActivity.this.locationStampView.setBackgroundResource(0);
                                v.setBackgroundResource(R.drawable.dotted_bg);
                                break;
                            case R.id.txtLocationStamp:
                            case R.id.txtVerticalLocationStamp:
                                StampCamera_AddStampOnPhotoActivity.this.findViewById(R.id.txtLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                                StampCamera_AddStampOnPhotoActivity.this.findViewById(R.id.txtVerticalLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                                StampCamera_AddStampOnPhotoActivity.this.signatureStampView.setBackgroundResource(0);
                                StampCamera_AddStampOnPhotoActivity.this.dateStampView.setBackgroundResource(0);
                                v.setBackgroundResource(R.drawable.dotted_bg);
                                break;
                            default:
                                StampCamera_AddStampOnPhotoActivity.this.findViewById(R.id.txtSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                                StampCamera_AddStampOnPhotoActivity.this.findViewById(R.id.txtVerticalSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                                StampCamera_AddStampOnPhotoActivity.this.dateStampView.setBackgroundResource(0);
                                StampCamera_AddStampOnPhotoActivity.this.locationStampView.setBackgroundResource(0);
                                v.setBackgroundResource(R.drawable.dotted_bg);
                                break;
                        }
                    }
                    // Kept for the whole gesture; each later move adds these to the raw position.
                    StampCamera_AddStampOnPhotoActivity.this.dragOffsetX = (int) (v.getX() - event.getRawX());
                    StampCamera_AddStampOnPhotoActivity.this.dragOffsetY = (int) (v.getY() - event.getRawY());
                    break;
                case 2:
                    int newX = StampCamera_AddStampOnPhotoActivity.this.dragOffsetX + curX;
                    int newY = StampCamera_AddStampOnPhotoActivity.this.dragOffsetY + curY;
                    // Measuring with unspecified specs gives the view's natural size, used for the
                    // clamp and the anchor below.
                    v.measure(0, 0);
                    // keep the stamp inside the horizontal bounds
                    if (((float) newX) < StampCamera_AddStampOnPhotoActivity.this.imageBounds.left) {
                        newX = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.left;
                    } else if (((float) (v.getMeasuredWidth() + newX)) > StampCamera_AddStampOnPhotoActivity.this.imageBounds.right) {
                        newX = (int) (StampCamera_AddStampOnPhotoActivity.this.imageBounds.right - ((float) v.getMeasuredWidth()));
                    }
                    // keep the stamp inside the vertical bounds
                    if (((float) newY) < StampCamera_AddStampOnPhotoActivity.this.statusBarOffset + StampCamera_AddStampOnPhotoActivity.this.imageBounds.top) {
                        newY = (int) (StampCamera_AddStampOnPhotoActivity.this.statusBarOffset + StampCamera_AddStampOnPhotoActivity.this.imageBounds.top);
                    } else if (((float) (v.getMeasuredHeight() + newY)) > StampCamera_AddStampOnPhotoActivity.this.statusBarOffset + StampCamera_AddStampOnPhotoActivity.this.imageBounds.bottom) {
                        newY = (int) ((StampCamera_AddStampOnPhotoActivity.this.statusBarOffset + StampCamera_AddStampOnPhotoActivity.this.imageBounds.bottom) - ((float) v.getMeasuredHeight()));
                    }
                    // A zero-length animation sets the position at once.
                    v.animate().x((float) newX).y((float) newY).setDuration(0).start();
                    int finalX = (int) (((float) newX) - 0.0F);
                    // Bottom edge without statusBarOffset. A view moved to Y 1332 with height 40
                    // and offset -63 gives 1332 + 63 + 40 = 1435, the anchor updateLocationStamp
                    // sets for that spot.
                    int finalY = ((int) (((float) newY) - StampCamera_AddStampOnPhotoActivity.this.statusBarOffset)) + v.getMeasuredHeight();
                    switch (v.getId()) {
                        case R.id.ivLogo:
                            StampCamera_AddStampOnPhotoActivity.this.logoX = finalX;
                            // Subtracting the height again makes logoY the top edge, as updateLogo
                            // stores it.
                            StampCamera_AddStampOnPhotoActivity.this.logoY = finalY - v.getMeasuredHeight();
                            return true;
                        case R.id.txtDateStamp:
                        case R.id.txtVerticalDateStamp:
                            // A vertical stamp stores its right edge, so its width is added to the
                            // left edge; the location and signature cases below follow the same
                            // rule.
                            StampCamera_AddStampOnPhotoActivity.this.dateStampX = StampCamera_AddStampOnPhotoActivity.this.dateVertical == 1 ? finalX + v.getMeasuredWidth() : finalX;
                            StampCamera_AddStampOnPhotoActivity.this.dateStampY = finalY;
                            return true;
                        case R.id.txtLocationStamp:
                        case R.id.txtVerticalLocationStamp:
                            StampCamera_AddStampOnPhotoActivity.this.locationStampX = StampCamera_AddStampOnPhotoActivity.this.locationVertical == 1 ? finalX + v.getMeasuredWidth() : finalX;
                            StampCamera_AddStampOnPhotoActivity.this.locationStampY = finalY;
                            return true;
                        case R.id.txtSignatureStamp:
                        case R.id.txtVerticalSignatureStamp:
                            StampCamera_AddStampOnPhotoActivity.this.signatureStampX = StampCamera_AddStampOnPhotoActivity.this.signatureVertical == 1 ? finalX + v.getMeasuredWidth() : finalX;
                            StampCamera_AddStampOnPhotoActivity.this.signatureStampY = finalY;
                            return true;
                    }
            }
            // Returning true for every action keeps the rest of the gesture's events coming to
            // this view.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_add_stamp_on_photo);
        setupToolbar();
        // The stamp fields start on the horizontal views; the update methods switch them when a
        // stamp is vertical.
        this.addStampImage = (ImageView) findViewById(R.id.ivAddStamp);
        this.dateStampView = (TextView) findViewById(R.id.txtDateStamp);
        this.locationStampView = (TextView) findViewById(R.id.txtLocationStamp);
        this.signatureStampView = (TextView) findViewById(R.id.txtSignatureStamp);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.logoImage = (ImageView) findViewById(R.id.ivLogo);
        Intent startIntent = getIntent();
        // With image data supplied, the decode starts at once. Otherwise pickImage runs now only
        // when PreferenceHelper.checkPermissions returns true; it can also run later from onRequestPermissionsResult under the
        // same request code 101.
        if (startIntent != null && startIntent.hasExtra("image_data")) {
            // The extra is a parcelable StampImageData whose path feeds the decode and whose
            // timestamp feeds the date stamp.
            this.imageData = (StampImageData) startIntent.getParcelableExtra("image_data");
            new ImageDecodeTask().execute(new Void[0]);
        } else if (PreferenceHelper.checkPermissions(this, "Allow access to storage to add stamp on photo.", new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101)) {
            pickImage();
        }
        // The top of the window's visible display frame is negated into statusBarOffset, so a
        // frame top of 63 gives -63.
        Rect rectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        this.statusBarOffset = -rectangle.top;
        setupToolbar();
        View defaultView = null;
        // "AdjustStampType" picks the stamp selected first: absent or 0 is the date stamp, 1 the
        // signature and 2 the location. Any other value returns before selectedStampId is set.
        switch (startIntent != null ? startIntent.getIntExtra("AdjustStampType", 0) : 0) {
            case 1:
                defaultView = this.signatureStampView;
                // Both views of the pair are outlined, so the outline stays whichever view is
                // shown.
                findViewById(R.id.txtSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                break;
            case 2:
                defaultView = this.locationStampView;
                findViewById(R.id.txtLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                break;
            case 0:
                defaultView = this.dateStampView;
                findViewById(R.id.txtDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                break;
            default:
                return;
        }
        this.selectedStampId = defaultView.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The selection outlines are cleared so they are not drawn onto the photo.
            this.dateStampView.setBackgroundResource(0);
            this.locationStampView.setBackgroundResource(0);
            this.signatureStampView.setBackgroundResource(0);
            // With no decoded bitmap the save is skipped and treated as a failure; otherwise a
            // null File from FileUtils.saveStampedPhoto means the save failed.
            File saved = this.bitmap == null ? null : FileUtils.saveStampedPhoto(this, this.bitmap, this.imageBounds, this.dateStampView, this.locationStampView, this.signatureStampView, this.logoImage);
            if (saved != null) {
                Toast.makeText(this, R.string.photo_saved, 1).show();
                // -1 is RESULT_OK, telling the caller that a stamped photo was written.
                setResult(-1);
                finish();
                return true;
            }
            Toast.makeText(this, R.string.something_went_wrong, 1).show();
            // The activity closes on failure too, after the error toast.
            finish();
            return true;
        } else if (item.getItemId() != R.id.action_rotation) {
            return super.onOptionsItemSelected(item);
        } else {
            // 8 is GONE; the toast does not stop the toggle below.
            if (findViewById(this.selectedStampId).getVisibility() == 8) {
                Toast.makeText(this, R.string.please_select_stamp_type_to_rotate, 1).show();
            }
            // Each branch flips the stamp's orientation flag and selects the other view of its
            // pair. The update method then shows that view, hides the old one and puts the stamp
            // back at its default spot, so a dragged position is not kept. For example, a
            // horizontal date stamp becomes txtVerticalDateStamp with dateVertical set to 1.
            switch (this.selectedStampId) {
                case R.id.txtDateStamp:
                case R.id.txtVerticalDateStamp:
                    if (this.dateVertical == 0) {
                        this.dateVertical = 1;
                        this.selectedStampId = R.id.txtVerticalDateStamp;
                    } else {
                        this.dateVertical = 0;
                        this.selectedStampId = R.id.txtDateStamp;
                    }
                    updateDateStamp();
                    break;
                case R.id.txtLocationStamp:
                case R.id.txtVerticalLocationStamp:
                    if (this.locationVertical == 0) {
                        this.locationVertical = 1;
                        this.selectedStampId = R.id.txtVerticalLocationStamp;
                    } else {
                        this.locationVertical = 0;
                        this.selectedStampId = R.id.txtLocationStamp;
                    }
                    updateLocationStamp();
                    break;
                default:
                    if (this.signatureVertical == 0) {
                        this.signatureVertical = 1;
                        this.selectedStampId = R.id.txtVerticalSignatureStamp;
                    } else {
                        this.signatureVertical = 0;
                        this.selectedStampId = R.id.txtSignatureStamp;
                    }
                    updateSignatureStamp();
                    break;
            }
        }
        // After a rotation, the superclass handler's result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri;
        // Request code 2 is the image picker started by pickImage. Result -1 is OK; result 0 is
        // cancelled, which leaves the screen.
        if (requestCode == 2) {
            if (resultCode == -1) {
                // A result without a URI leaves the screen as it is.
                if (!(data == null || data.getData() == null)) {
                    imageUri = data.getData();
                    StampImageData itm = null;
                    Cursor cur = null;
                    try {
                        StampImageData itm2 = new StampImageData();
                        ContentResolver contentResolver = getContentResolver();
                        // DATA gives the file path for the decode task, and DATE_TAKEN gives the
                        // timestamp the date stamp shows.
                        String[] projection = new String[]{Media.DATA, Media.DATE_TAKEN};
                        // A null cursor or a missing column throws inside this try and ends in the
                        // catch below.
                        cur = contentResolver.query(imageUri, projection, null, null, null);
                        int data_colindex = cur.getColumnIndexOrThrow(Media.DATA);
                        int date_colindex = cur.getColumnIndexOrThrow(Media.DATE_TAKEN);
                        // Only the first row is read.
                        cur.moveToFirst();
                        itm2.path = cur.getString(data_colindex);
                        itm2.timestamp = cur.getLong(date_colindex);
                        // itm is set only after both columns are read, so a partial read leaves it
                        // null.
                        itm = itm2;
                    } catch (Exception e) {
                        // image data stays null when the picked image cannot be read
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                    this.imageData = itm;
                    // Runs even when imageData is null; the task then shows the error toast and
                    // finishes the activity.
                    new ImageDecodeTask().execute(new Void[0]);
                }
            } else if (resultCode == 0) {
                onBackPressed();
            }
        }
        // Request code 1 is LocationFetcher's location settings, which answer RESULT_CANCELED
        // whatever the user did, so the GPS state tells whether they declined.
        if (requestCode == 1) {
            // Updates restart when the settings screen answered OK or GPS is now on.
            if (resultCode == -1 || this.locationHelper != null && this.locationHelper.isGpsEnabled()) {
                if (this.locationHelper != null) {
                    this.locationHelper.startLocationUpdates();
                    return;
                }
                return;
            }
            Toast.makeText(this, R.string.please_enable_gps_to_update_locatioon, 1).show();
            // Once this is set, updateLocationStamp creates no new LocationFetcher while this
            // activity lives.
            this.gpsDeclined = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 matches the code passed to PreferenceHelper.checkPermissions in onCreate. A grant result of 0 means granted, and
        // an empty result array leaves the picker closed.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == 0) {
            pickImage();
        }
    }

    // Installs the toolbar as the action bar with an up arrow, which onSupportNavigateUp handles
    // as back.
    public void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(R.string.add_stamp_on_photo);
        setSupportActionBar(this.toolbar);
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Starts a chooser over GET_CONTENT handlers for any image type; the picked URI reaches
    // onActivityResult.
    public void pickImage() {
        Intent getIntent = new Intent("android.intent.action.GET_CONTENT");
        getIntent.setType("image/*");
        new Intent("android.intent.action.PICK").setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
        // An empty INITIAL_INTENTS array adds no extra entries, so the chooser lists only
        // GET_CONTENT handlers. Request code 2 ties the result to onActivityResult.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[0]);
        startActivityForResult(chooserIntent, 2);
    }

    // Shows the location stamp when "LocationStampEnabled" is on in the "CameraPrefs" preferences,
    // using the view that locationVertical picks and hiding the other. Its text starts as the
    // stored current or custom location. With "CurrentLocationSelected" on, a LocationFetcher may
    // replace that text with a fresh address. Positioning is posted, and the view is made visible
    // only once it is placed.
    public void updateLocationStamp() {
        // Mode 0 is MODE_PRIVATE; the same "CameraPrefs" store holds the other stamps' switches,
        // sizes and texts.
        Boolean showLocationStamp = Boolean.valueOf(getSharedPreferences("CameraPrefs", 0).getBoolean("LocationStampEnabled", false));
        if (showLocationStamp.booleanValue()) {
            if (this.locationVertical == 0) {
                // Switching the field makes the drag listener's outline clearing and the save use
                // the view now shown.
                this.locationStampView = (TextView) findViewById(R.id.txtLocationStamp);
                findViewById(R.id.txtVerticalLocationStamp).setVisibility(8);
            } else {
                this.locationStampView = (TextView) findViewById(R.id.txtVerticalLocationStamp);
                findViewById(R.id.txtLocationStamp).setVisibility(8);
            }
            // A new listener is set on each call, replacing the one from any earlier call.
            this.locationStampView.setOnTouchListener(new StampDragListener());
            FileUtils.applyFont(getBaseContext(), PreferenceHelper.getString(getBaseContext(), "LocationFontFormat", "OpenSans-Regular.ttf"), this.locationStampView);
            // The last stored location shows until a lookup finishes; the setTextSize call below
            // takes sp.
            this.locationStampView.setText(getSharedPreferences("CameraPrefs", 0).getString("CurrentLocation", ""));
            this.locationStampView.setTextSize((float) getSharedPreferences("CameraPrefs", 0).getInt("LocationFontSize", 14));
            if (getSharedPreferences("CameraPrefs", 0).getBoolean("CurrentLocationSelected", true)) {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(final Location location) {
                        // A null fix falls back to the stored location text.
                        if (location != null) {
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                public String doInBackground(Void... params) {
                                    // Without a network no lookup is tried, and the null result
                                    // leads to the toast below.
                                    if (!FileUtils.isNetworkAvailable(StampCamera_AddStampOnPhotoActivity.this.getBaseContext())) {
                                        return null;
                                    }
                                    // The four flags choose which parts of the address are
                                    // included; by default only the city is.
                                    return FileUtils.getAddress(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), location.getLatitude(), location.getLongitude(), PreferenceHelper.getBoolean(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "AreaSelected", false), PreferenceHelper.getBoolean(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "CitySelected", true), PreferenceHelper.getBoolean(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "StateSelected", false), PreferenceHelper.getBoolean(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "CountrySelected", false));
                                }

                                @Override
                                public void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    if (result != null) {
                                        // The address is stored under "CurrentLocation", which the
                                        // null-fix branch reads back.
                                        PreferenceHelper.putString(StampCamera_AddStampOnPhotoActivity.this, "CurrentLocation", result);
                                        StampCamera_AddStampOnPhotoActivity.this.locationStampView.setText(result);
                                        return;
                                    }
                                    // Toast length 0 is short.
                                    Toast.makeText(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "Please connect to internet to update your location", 0).show();
                                }
                            }.execute(new Void[0]);
                        } else {
                            StampCamera_AddStampOnPhotoActivity.this.locationStampView.setText(PreferenceHelper.getString(StampCamera_AddStampOnPhotoActivity.this, "CurrentLocation", ""));
                        }
                    }
                };
                // After the user declines GPS no new fetcher starts; otherwise each call replaces
                // locationHelper with a new one.
                if (!this.gpsDeclined) {
                    this.locationHelper = new LocationFetcher(this, listener);
                    this.locationHelper.startLocationUpdates();
                }
            } else {
                // With the current location off, the custom text is shown and no fetcher starts.
                this.locationStampView.setText(getSharedPreferences("CameraPrefs", 0).getString("CustomLocation", ""));
            }
            // Placement runs in a runnable posted to the view, which measures it after its text,
            // font and size have been set.
            this.locationStampView.post(new Runnable() {
                @Override
                public void run() {
                    StampCamera_AddStampOnPhotoActivity.this.locationStampView.measure(0, 0);
                    StampCamera_AddStampOnPhotoActivity.this.locationStampHeight = StampCamera_AddStampOnPhotoActivity.this.locationStampView.getMeasuredHeight();
                    StampCamera_AddStampOnPhotoActivity.this.locationStampWidth = StampCamera_AddStampOnPhotoActivity.this.locationStampView.getMeasuredWidth();
                    // initial stamp offsets
                    int defaultX = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.right - 30;
                    int defaultY = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.bottom - 25;
                    // Worked example for a 200 × 40 horizontal stamp on an image whose right edge
                    // is 1080 and bottom 1500, with statusBarOffset -63: X is 1080 - 30 - 200 =
                    // 850, Y is 1500 - 25 - 40 = 1435, and the view's Y is 1435 - 40 - 63 = 1332.
                    // A vertical stamp keeps Y at 1475 and shifts the view a further width to the
                    // left.
                    if (StampCamera_AddStampOnPhotoActivity.this.locationVertical == 0) {
                        defaultX -= StampCamera_AddStampOnPhotoActivity.this.locationStampWidth;
                        defaultY -= StampCamera_AddStampOnPhotoActivity.this.locationStampHeight;
                    } else {
                        defaultX -= StampCamera_AddStampOnPhotoActivity.this.locationStampWidth;
                    }
                    StampCamera_AddStampOnPhotoActivity.this.locationStampX = defaultX;
                    StampCamera_AddStampOnPhotoActivity.this.locationStampY = defaultY;
                    // yPos is the view's top: the anchor minus the height, plus statusBarOffset.
                    int yPos = (int) ((((float) defaultY) - ((float) StampCamera_AddStampOnPhotoActivity.this.locationStampHeight)) + StampCamera_AddStampOnPhotoActivity.this.statusBarOffset);
                    int xPos = defaultX;
                    // A vertical anchor is the right edge, so the view's left edge lies a further
                    // width to the left.
                    if (StampCamera_AddStampOnPhotoActivity.this.locationVertical == 1) {
                        xPos -= StampCamera_AddStampOnPhotoActivity.this.locationStampWidth;
                    }
                    StampCamera_AddStampOnPhotoActivity.this.locationStampView.setY((float) yPos);
                    StampCamera_AddStampOnPhotoActivity.this.locationStampView.setX((float) xPos);
                    // The colour comes from PreferenceHelper and defaults to #FADC4F.
                    StampCamera_AddStampOnPhotoActivity.this.locationStampView.setTextColor(PreferenceHelper.getInt(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "LocationStampColor", Color.parseColor("#FADC4F")));
                    StampCamera_AddStampOnPhotoActivity.this.locationStampView.setVisibility(0);
                }
            });
            return;
        }
        // Only the view the field points at is hidden.
        this.locationStampView.setVisibility(8);
    }

    // Shows the stored logo when "tag_add_logo" is on, at the image's bottom left inset by 30 and
    // 25. Unlike the stamps, logoY is the top edge, without statusBarOffset.
    public void updateLogo() {
        Bitmap logo = PreferenceHelper.getBitmap(this, "tag_logo");
        // Nothing changes when the logo is off or none is stored.
        if (!PreferenceHelper.getBoolean(this, "tag_add_logo", false) || logo == null) {
            return;
        }
        this.logoImage.setImageBitmap(logo);
        this.logoImage.setOnTouchListener(new StampDragListener());
        this.logoImage.measure(0, 0);
        this.logoX = (int) this.imageBounds.left + 30;
        // Example: a bottom of 1500 and a logo 100 high give logoY 1500 - 25 - 100 = 1375, shown
        // at Y 1375 - 63 = 1312 when statusBarOffset is -63.
        this.logoY = (((int) this.imageBounds.bottom) - 25) - this.logoImage.getMeasuredHeight();
        this.logoImage.setX((float) this.logoX);
        this.logoImage.setY(((float) this.logoY) + this.statusBarOffset);
        this.logoImage.setVisibility(0);
    }

    // Follows the same flow as updateLocationStamp without any location lookup. The text comes
    // from "SignatureStampText" (default "Signature"), and the default spot is 40 pixels further
    // from the bottom-right corner.
    public void updateSignatureStamp() {
        Boolean showSignature = Boolean.valueOf(getSharedPreferences("CameraPrefs", 0).getBoolean("SignatureStampEnabled", false));
        if (showSignature.booleanValue()) {
            if (this.signatureVertical == 0) {
                this.signatureStampView = (TextView) findViewById(R.id.txtSignatureStamp);
                findViewById(R.id.txtVerticalSignatureStamp).setVisibility(8);
            } else {
                this.signatureStampView = (TextView) findViewById(R.id.txtVerticalSignatureStamp);
                findViewById(R.id.txtSignatureStamp).setVisibility(8);
            }
            this.signatureStampView.setOnTouchListener(new StampDragListener());
            FileUtils.applyFont(getBaseContext(), PreferenceHelper.getString(getBaseContext(), "SignatureFontFormat", "OpenSans-Regular.ttf"), this.signatureStampView);
            this.signatureStampView.setTextSize((float) getSharedPreferences("CameraPrefs", 0).getInt("SignatureFontSize", 14));
            this.signatureStampView.setText(getSharedPreferences("CameraPrefs", 0).getString("SignatureStampText", "Signature"));
            this.signatureStampView.post(new Runnable() {
                @Override
                public void run() {
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampView.measure(0, 0);
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampHeight = StampCamera_AddStampOnPhotoActivity.this.signatureStampView.getMeasuredHeight();
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampWidth = StampCamera_AddStampOnPhotoActivity.this.signatureStampView.getMeasuredWidth();
                    // initial stamp offsets
                    int defaultX = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.right - 30;
                    int defaultY = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.bottom - 25;
                    if (StampCamera_AddStampOnPhotoActivity.this.signatureVertical == 0) {
                        defaultX -= StampCamera_AddStampOnPhotoActivity.this.signatureStampWidth;
                        // Example for a 200 × 40 horizontal stamp with right 1080 and bottom 1500:
                        // X is 1080 - 30 - 200 = 850 and Y is 1500 - 25 - 80 = 1395, 40 above the
                        // location stamp's default anchor. A vertical stamp moves 40 to the left
                        // instead.
                        defaultY -= StampCamera_AddStampOnPhotoActivity.this.signatureStampHeight + 40;
                    } else {
                        defaultX = (defaultX - StampCamera_AddStampOnPhotoActivity.this.signatureStampWidth) - 40;
                    }
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampX = defaultX;
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampY = defaultY;
                    int yPos = (int) ((((float) defaultY) - ((float) StampCamera_AddStampOnPhotoActivity.this.signatureStampHeight)) + StampCamera_AddStampOnPhotoActivity.this.statusBarOffset);
                    int xPos = defaultX;
                    // As with the other stamps, the vertical view's left edge sits a width left of
                    // its right-edge anchor.
                    if (StampCamera_AddStampOnPhotoActivity.this.signatureVertical == 1) {
                        xPos -= StampCamera_AddStampOnPhotoActivity.this.signatureStampWidth;
                    }
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampView.setY((float) yPos);
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampView.setX((float) xPos);
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampView.setTextColor(PreferenceHelper.getInt(StampCamera_AddStampOnPhotoActivity.this.getBaseContext(), "SignatureStampColor", Color.parseColor("#FADC4F")));
                    StampCamera_AddStampOnPhotoActivity.this.signatureStampView.setVisibility(0);
                }
            });
            return;
        }
        this.signatureStampView.setVisibility(8);
    }

    // Shows the date stamp when "TimeStampEnabled" is on. It formats the photo's taken time, or
    // the current time when imageData is null, with the "TimeFormat" pattern. Placement is like
    // the other stamps but uses only the 30 and 25 corner offsets.
    public void updateDateStamp() {
        int dateStampColor;
        if (getSharedPreferences("CameraPrefs", 0).getBoolean("TimeStampEnabled", false)) {
            if (this.dateVertical == 0) {
                this.dateStampView = (TextView) findViewById(R.id.txtDateStamp);
                findViewById(R.id.txtVerticalDateStamp).setVisibility(8);
            } else {
                this.dateStampView = (TextView) findViewById(R.id.txtVerticalDateStamp);
                findViewById(R.id.txtDateStamp).setVisibility(8);
            }
            this.dateStampView.setOnTouchListener(new StampDragListener());
            FileUtils.applyFont(getBaseContext(), PreferenceHelper.getString(getBaseContext(), "TimeFontFormat", "OpenSans-Regular.ttf"), this.dateStampView);
            this.dateStampView.setTextSize((float) getSharedPreferences("CameraPrefs", 0).getInt("TimeFontSize", 14));
            long selectedTimeStamp = this.imageData == null ? System.currentTimeMillis() : this.imageData.timestamp;
            // The pattern string defaults to "MMM dd,yyyy hh:mm:ss a" when none is stored.
            this.dateStampView.setText(DateFormatter.formatDate(selectedTimeStamp, getSharedPreferences("CameraPrefs", 0).getString("TimeFormat", "MMM dd,yyyy hh:mm:ss a")));
            this.dateStampView.post(new Runnable() {
                @Override
                public void run() {
                    StampCamera_AddStampOnPhotoActivity.this.dateStampView.measure(0, 0);
                    StampCamera_AddStampOnPhotoActivity.this.dateStampHeight = StampCamera_AddStampOnPhotoActivity.this.dateStampView.getMeasuredHeight();
                    StampCamera_AddStampOnPhotoActivity.this.dateStampWidth = StampCamera_AddStampOnPhotoActivity.this.dateStampView.getMeasuredWidth();
                    // initial stamp offsets
                    int defaultX = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.right - 30;
                    // Only the horizontal stamp stores its left edge. The vertical one stores
                    // right - 30 as its right edge and is moved left by its width below. Both
                    // therefore sit at right - 30 - width on screen, matching the drag listener's
                    // convention.
                    if (StampCamera_AddStampOnPhotoActivity.this.dateVertical == 0) {
                        defaultX -= StampCamera_AddStampOnPhotoActivity.this.dateStampWidth;
                    }
                    int defaultY = (int) StampCamera_AddStampOnPhotoActivity.this.imageBounds.bottom - 25;
                    StampCamera_AddStampOnPhotoActivity.this.dateStampX = defaultX;
                    StampCamera_AddStampOnPhotoActivity.this.dateStampY = defaultY;
                    // Same top-edge conversion as the other stamps: an anchor of 1475 with height
                    // 40 and offset -63 gives 1372.
                    int yPos = (int) ((((float) defaultY) - ((float) StampCamera_AddStampOnPhotoActivity.this.dateStampHeight)) + StampCamera_AddStampOnPhotoActivity.this.statusBarOffset);
                    int xPos = defaultX;
                    if (StampCamera_AddStampOnPhotoActivity.this.dateVertical == 1) {
                        xPos -= StampCamera_AddStampOnPhotoActivity.this.dateStampWidth;
                    }
                    StampCamera_AddStampOnPhotoActivity.this.dateStampView.setY((float) yPos);
                    StampCamera_AddStampOnPhotoActivity.this.dateStampView.setX((float) xPos);
                }
            });
            // The colour is set here, outside the runnable, and read from "CameraPrefs" rather
            // than through PreferenceHelper.
            TextView textView = this.dateStampView;
            String str = "TimeStampColor";
            dateStampColor = Color.parseColor("#FADC4F");
            textView.setTextColor(getSharedPreferences("CameraPrefs", 0).getInt(str, dateStampColor));
            // The view is shown at once, before the posted runnable moves it into place.
            this.dateStampView.setVisibility(0);
            return;
        }
        // Only the view the field points at is hidden.
        this.dateStampView.setVisibility(8);
    }

    // Up navigation behaves like the back button.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Inflates the menu whose save and rotation items onOptionsItemSelected handles.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_photo_options, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
