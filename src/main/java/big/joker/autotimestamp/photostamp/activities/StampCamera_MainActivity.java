/*
 * Runs the camera screen. onResume opens the back camera when the permission is held, and onPause
 * releases it, so camera is set only between them. startPreview binds the preview to cameraView's
 * surface once surfaceCreated has marked it ready. setupStamps fills the enabled stamps from
 * preferences, and placeStamps runs their positioners, either posted or at once. A capture sets
 * hideStampWhileCapture, places the stamps again and takes a picture. onPictureTaken clears the
 * flag, places the stamps synchronously and passes the decoded photo, cameraView's bounds and the
 * stamp views to FileUtils.saveStampedPhoto.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.stamp.ui.HideViewTask;
import app.stamp.ui.LocationStampPositioner;
import app.stamp.ui.LocationUpdateListener;
import app.stamp.ui.LogoPositioner;
import app.stamp.ui.RefreshTimerTask;
import app.stamp.ui.SignatureStampPositioner;
import app.stamp.ui.TimeStampPositioner;
import app.stamp.util.FileUtils;
import big.joker.autotimestamp.R;
import com.app.stamp.core.location.LocationFetcher;
import com.app.stamp.core.utils.DateFormatter;
import common.prefs.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The camera screen: the camera's preview on cameraView with the enabled stamps and the logo over
 * it, placed by their positioners. A capture draws them onto the photo, where they stand over
 * cameraView, and saves it into the photos folder.
 */
public class StampCamera_MainActivity extends StampCamera_BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * Its bounds in its parent become the rectangle that saveStampedPhoto maps the stamps through.
     */
    public SurfaceView cameraView;
    public TextView dateStampView;
    public TextView locationStampView;
    public TextView signatureStampView;
    public ImageView logoView;
    // The white flash of a capture.
    public View shutterView;
    /**
     * Null before onResume, after onPause, and when Camera.open throws or finds no back camera;
     * capture and startPreview both check it.
     */
    public Camera camera;
    // Whether cameraView's surface exists, so the preview can be shown on it.
    public boolean surfaceReady;
    /**
     * Set only when the location stamp is on and uses the current location; the permission and
     * activity-result callbacks start it only if it exists.
     */
    public LocationFetcher locationFetcher;
    // Runs RefreshTimerTask every second while the screen is resumed.
    public Timer timer;
    /**
     * Bound to the main looper, so showTime's setText runs on the UI thread whichever thread sends
     * message 1.
     */
    public Handler timeHandler;
    // 0 is horizontal; the camera shows every stamp horizontally.
    public int timeOrientation = 0;
    public int locationOrientation = 0;
    public int signatureOrientation = 0;
    // The positioners keep the stamps' measured sizes in these.
    public int dateStampHeight;
    public int dateStampWidth;
    public int locationStampHeight;
    public int locationStampWidth;
    public int signatureStampHeight;
    public int signatureStampWidth;
    // True from a capture until its picture arrives; the positioners hide the stamps meanwhile.
    public boolean hideStampWhileCapture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_main);
        this.cameraView = (SurfaceView) findViewById(R.id.cameraView);
        this.dateStampView = (TextView) findViewById(R.id.txtDateStamp);
        this.locationStampView = (TextView) findViewById(R.id.txtLocationStamp);
        this.signatureStampView = (TextView) findViewById(R.id.txtSignatureStamp);
        this.logoView = (ImageView) findViewById(R.id.ivLogo);
        this.shutterView = findViewById(R.id.shutterView);
        // Registered before the surface exists, so surfaceCreated is what first sets surfaceReady.
        this.cameraView.getHolder().addCallback(this);
        this.timeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 refreshes the time; any other message is ignored.
                if (msg.what == 1) {
                    showTime();
                }
            }
        };
        // While the camera permission is asked, the location fetch waits for the answer.
        boolean cameraGranted = PreferenceHelper.checkPermissions(this, getString(R.string.camera_permission_rationale), new String[]{Manifest.permission.CAMERA}, 100);
        // If the permission is already granted, location updates start here; otherwise they start
        // from onRequestPermissionsResult with request code 100.
        setupStamps(cameraGranted);
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StampCamera_MainActivity.this, StampCamera_ImageGalleryActivity.class));
            }
        });
        // Posted, so cameraView is laid out before the stamps are placed over it.
        placeStamps(false);
    }

    // Gives each enabled stamp and the logo its stored content, font and size; disabled ones stay
    // gone, as the layout has them.
    public void setupStamps(boolean startLocation) {
        // Each stamp has its own switch, and each defaults to false, so with no stored settings no
        // stamp is set up.
        if (PreferenceHelper.getBoolean(this, "TimeStampEnabled", false)) {
            FileUtils.applyFont(this, PreferenceHelper.getString(this, "TimeFontFormat", "OpenSans-Regular.ttf"), this.dateStampView);
            this.dateStampView.setTextSize((float) PreferenceHelper.getInt(this, "TimeFontSize", 14));
            // Gives the stamp its first text before the timer's first tick.
            showTime();
        }
        if (PreferenceHelper.getBoolean(this, "LocationStampEnabled", false)) {
            FileUtils.applyFont(this, PreferenceHelper.getString(this, "LocationFontFormat", "OpenSans-Regular.ttf"), this.locationStampView);
            this.locationStampView.setTextSize((float) PreferenceHelper.getInt(this, "LocationFontSize", 14));
            if (PreferenceHelper.getBoolean(this, "CurrentLocationSelected", true)) {
                // The last place found shows until a fix brings a new one.
                this.locationStampView.setText(PreferenceHelper.getString(this, "CurrentLocation", ""));
                // Built even when startLocation is false, so the permission callback has a fetcher
                // to start later.
                this.locationFetcher = new LocationFetcher(this, new LocationUpdateListener(this));
                if (startLocation) {
                    this.locationFetcher.startLocationUpdates();
                }
            } else {
                this.locationStampView.setText(PreferenceHelper.getString(this, "CustomLocation", ""));
            }
        }
        if (PreferenceHelper.getBoolean(this, "SignatureStampEnabled", false)) {
            FileUtils.applyFont(this, PreferenceHelper.getString(this, "SignatureFontFormat", "OpenSans-Regular.ttf"), this.signatureStampView);
            this.signatureStampView.setTextSize((float) PreferenceHelper.getInt(this, "SignatureFontSize", 14));
            this.signatureStampView.setText(PreferenceHelper.getString(this, "SignatureStampText", "Signature"));
        }
        Bitmap logo = PreferenceHelper.getBitmap(this, "tag_logo");
        // The logo needs both its switch and a stored bitmap; without either, logoView keeps no
        // drawable and placeStamps skips LogoPositioner.
        if (PreferenceHelper.getBoolean(this, "tag_add_logo", false) && logo != null) {
            this.logoView.setImageBitmap(logo);
        }
    }

    // Runs the positioners of the enabled stamps and of the logo, at once or posted on cameraView.
    public void placeStamps(boolean now) {
        // Runs in a fixed order: time, location, signature, then logo.
        List<Runnable> positioners = new ArrayList<>();
        if (PreferenceHelper.getBoolean(this, "TimeStampEnabled", false)) {
            positioners.add(new TimeStampPositioner(this));
        }
        if (PreferenceHelper.getBoolean(this, "LocationStampEnabled", false)) {
            positioners.add(new LocationStampPositioner(this));
        }
        if (PreferenceHelper.getBoolean(this, "SignatureStampEnabled", false)) {
            positioners.add(new SignatureStampPositioner(this));
        }
        // setupStamps gave the logo its image only when it is enabled.
        if (this.logoView.getDrawable() != null) {
            positioners.add(new LogoPositioner(this));
        }
        for (Runnable positioner : positioners) {
            if (now) {
                positioner.run();
            } else {
                // A posted positioner waits in cameraView's queue until pending layout is done;
                // with now true it runs before this method returns.
                this.cameraView.post(positioner);
            }
        }
    }

    // Shows the current time in the stored format.
    public void showTime() {
        // The pattern is read on every call, so a changed format shows on the next refresh.
        this.dateStampView.setText(DateFormatter.formatDate(System.currentTimeMillis(), PreferenceHelper.getString(this, "TimeFormat", "MMM dd,yyyy hh:mm:ss a")));
    }

    public void capture() {
        // Without a camera, or with a picture still on its way, there is nothing to take.
        if (this.camera == null || this.hideStampWhileCapture) {
            return;
        }
        // Set before placeStamps so the positioners see it and hide the stamps; it also makes any
        // further capture return early until the picture arrives.
        this.hideStampWhileCapture = true;
        placeStamps(false);
        this.shutterView.setVisibility(View.VISIBLE);
        // The white flash shows for 200 ms, and then HideViewTask hides it again.
        this.shutterView.postDelayed(new HideViewTask(this, this.shutterView), 200);
        try {
            // No shutter or raw callback is given; only the JPEG comes back, to onPictureTaken.
            this.camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            // The camera failed to take it: no picture, the same as an empty one.
            onPictureTaken(null, this.camera);
        }
    }

    /**
     * The captured JPEG arrives here. The stamps are placed again at once, so they are visible
     * when drawn onto the photo.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Cleared first, so the positioners that run next show the stamps rather than hide them.
        this.hideStampWhileCapture = false;
        placeStamps(true);
        // decodeByteArray returns null for data it cannot decode, so a bad JPEG takes the same
        // failure path as no data.
        Bitmap photo = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        // Left, top, right, bottom in the parent's coordinates; for example, a view at (0, 120)
        // sized 1080 by 1440 gives (0, 120, 1080, 1560).
        RectF shown = new RectF(this.cameraView.getX(), this.cameraView.getY(), this.cameraView.getX() + this.cameraView.getWidth(), this.cameraView.getY() + this.cameraView.getHeight());
        // A null file, whether from no photo or from a failed save, chooses the error toast below.
        File file = photo == null ? null : FileUtils.saveStampedPhoto(this, photo, shown, this.dateStampView, this.locationStampView, this.signatureStampView, this.logoView);
        Toast.makeText(this, file == null ? R.string.something_went_wrong : R.string.photo_saved, Toast.LENGTH_SHORT).show();
        // Taking a picture stops the preview.
        camera.startPreview();
    }

    // Shows the preview once both the camera and cameraView's surface are there.
    public void startPreview() {
        // The camera opens in onResume and the surface arrives through surfaceCreated, in either
        // order; whichever comes second starts the preview here.
        if (this.camera == null || !this.surfaceReady) {
            return;
        }
        try {
            // If binding the surface throws, only a toast follows and the preview stays off.
            this.camera.setPreviewDisplay(this.cameraView.getHolder());
            this.camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        startPreview();
    }

    /**
     * Size changes are ignored; the preview keeps running with its current settings.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later startPreview does not bind a surface that is gone; the camera itself
        // stays open until onPause.
        this.surfaceReady = false;
        if (this.camera != null) {
            this.camera.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission, camera stays null, so capture does nothing and no preview
        // starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                // null without a back-facing camera
                this.camera = Camera.open();
            } catch (RuntimeException e) {
                // in use by another app
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
            // Returns at once if the open failed, since camera is then null.
            startPreview();
        }
        // A new Timer each time, because a cancelled java.util.Timer cannot schedule again; the
        // delay of 0 runs the first refresh straight away.
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new RefreshTimerTask(this), 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh before the camera goes, and releasing it lets other apps open it; the
        // field is then nulled so nothing uses the released camera.
        this.timer.cancel();
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
        // A picture on its way is lost with the camera, so the stamps show again.
        if (this.hideStampWhileCapture) {
            this.hideStampWhileCapture = false;
            placeStamps(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location is fetched after the camera's answer (100), and again once LocationFetcher's
        // own request (102) is granted; its second entry, coarse, is granted with either choice.
        if (this.locationFetcher != null && (requestCode == 100 || (requestCode == 102 && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
            this.locationFetcher.startLocationUpdates();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings (1), where the user may have turned GPS on.
        if (requestCode == 1 && this.locationFetcher != null && this.locationFetcher.isGpsEnabled()) {
            this.locationFetcher.startLocationUpdates();
        }
    }
}
