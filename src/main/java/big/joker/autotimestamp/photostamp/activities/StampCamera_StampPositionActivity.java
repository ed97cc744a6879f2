/*
 * Lets the user place one stamp and the logo for the camera screen. onCreate fills stampView with
 * the chosen type's text, font, size and colour, read from preferences under keys built from
 * STAMP_NAMES. It also shows any stored logo and attaches dragListener to both views. It then
 * posts positionStamp and StampPositionLogoPositioner so they run after layout. Dragging moves the
 * views in their parent's coordinates, clamped to the frame. Saving converts the positions back to
 * frame-relative values and finishes the screen.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.stamp.ui.StampPositionLogoPositioner;
import app.stamp.util.FileUtils;
import big.joker.autotimestamp.R;
import com.app.stamp.core.utils.DateFormatter;
import common.prefs.PreferenceHelper;

/**
 * Lets the user drag one stamp (AdjustStampType 0 the date-time, 1 the signature, 2 the location)
 * and the logo over a frame the size of the camera preview. Saving stores their places the way
 * the camera's positioners read them: x the left edge, y the stamp's bottom edge or the logo's top
 * edge, both relative to cameraView.
 */
public class StampCamera_StampPositionActivity extends StampCamera_BaseActivity {
    // Indexed by AdjustStampType.
    public static final String[] STAMP_NAMES = {"Time", "Signature", "Location"};
    /**
     * Stored under these exact names; renaming one loses the positions already saved under it.
     */
    public static final String[] X_KEYS = {"TimeStampXPosition", "SignatureStampXPosition", "LocationStampXPosition"};
    public static final String[] Y_KEYS = {"TimeStampYPosition", "SignatureTimeStampYPosition", "LocationTimeStampYPosition"};

    public View cameraView;
    public ImageView logoView;
    public TextView stampView;
    public int stampType;
    /**
     * The gap between the view's origin and the finger at touch-down, so the view moves with the
     * finger instead of jumping its corner under it.
     */
    public int dragOffsetX;
    public int dragOffsetY;

    // Moves the touched view with the finger, kept inside cameraView.
    public final View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StampCamera_StampPositionActivity activity = StampCamera_StampPositionActivity.this;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // For example, a view at x 100 touched at raw x 160 gives an offset of -60;
                    // when the finger reaches 200, the view moves to 140.
                    activity.dragOffsetX = (int) (v.getX() - event.getRawX());
                    activity.dragOffsetY = (int) (v.getY() - event.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // x is clamped from 0 and y from the frame's top; for example, a frame at y
                    // 120 and 1440 tall with a view 60 tall allows y from 120 to 1500.
                    int maxX = activity.cameraView.getWidth() - v.getWidth();
                    int minY = (int) activity.cameraView.getY();
                    int maxY = minY + activity.cameraView.getHeight() - v.getHeight();
                    v.setX(Math.max(0, Math.min(activity.dragOffsetX + (int) event.getRawX(), maxX)));
                    v.setY(Math.max(minY, Math.min(activity.dragOffsetY + (int) event.getRawY(), maxY)));
                    break;
            }
            // Consuming the DOWN event is what makes the MOVE events arrive here.
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_stamp_position);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_position_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.cameraView = findViewById(R.id.cameraView);
        this.logoView = (ImageView) findViewById(R.id.ivLogo);
        this.stampView = (TextView) findViewById(R.id.txtStamp);
        // Must be 0, 1 or 2, since it indexes all three arrays; it defaults to the date-time
        // stamp.
        this.stampType = getIntent().getIntExtra("AdjustStampType", 0);
        String name = STAMP_NAMES[this.stampType];
        String text;
        if (this.stampType == 0) {
            text = DateFormatter.formatDate(System.currentTimeMillis(), PreferenceHelper.getString(this, "TimeFormat", "MMM dd,yyyy hh:mm:ss a"));
        } else if (this.stampType == 1) {
            text = PreferenceHelper.getString(this, "SignatureStampText", "Signature");
        } else if (PreferenceHelper.getBoolean(this, "CurrentLocationSelected", true)) {
            text = PreferenceHelper.getString(this, "CurrentLocation", "");
        } else {
            text = PreferenceHelper.getString(this, "CustomLocation", "");
        }
        this.stampView.setText(text);
        FileUtils.applyFont(this, PreferenceHelper.getString(this, name + "FontFormat", "OpenSans-Regular.ttf"), this.stampView);
        this.stampView.setTextSize((float) PreferenceHelper.getInt(this, name + "FontSize", 14));
        // Used when no colour is stored for this stamp.
        this.stampView.setTextColor(PreferenceHelper.getInt(this, name + "StampColor", Color.parseColor("#FADC4F")));
        Bitmap logo = PreferenceHelper.getBitmap(this, "tag_logo");
        // Shown whenever a logo is stored, whether or not it is switched on, so its place can
        // still be set.
        if (logo != null) {
            this.logoView.setImageBitmap(logo);
        }
        this.stampView.setOnTouchListener(this.dragListener);
        this.logoView.setOnTouchListener(this.dragListener);
        // Posted so the frame is laid out before anything is placed over it.
        this.cameraView.post(new Runnable() {
            @Override
            public void run() {
                positionStamp();
            }
        });
        this.cameraView.post(new StampPositionLogoPositioner(this));
    }

    // Places the stamp where the camera's positioner for it does in orientation 0, from the same
    // keys and defaults.
    public void positionStamp() {
        // Unspecified measure specs give the text's natural size, which is available here even
        // though the view is not yet laid out.
        this.stampView.measure(0, 0);
        int height = this.stampView.getMeasuredHeight();
        int width = this.stampView.getMeasuredWidth();
        // By default the stamp sits 30 px from the right edge with its bottom 25 px above the
        // frame's bottom; for example, a frame 1080 by 1440 and a stamp 300 by 50 give x 750, y
        // 1415 for time, 1365 for location and 1325 for signature.
        int newX = this.cameraView.getWidth() - 30 - width;
        int newY = this.cameraView.getHeight() - 25;
        // The signature's default sits 40 px higher, and both it and the location's default keep
        // the bottom edge a stamp height further up.
        if (this.stampType == 1) {
            newY -= height + 40;
        } else if (this.stampType == 2) {
            newY -= height;
        }
        int x = PreferenceHelper.getInt(this, X_KEYS[this.stampType], newX);
        int y = PreferenceHelper.getInt(this, Y_KEYS[this.stampType], newY);
        // Like LocationStampPositioner, a location stamp past the right edge is pulled back in.
        if (this.stampType == 2 && x + width > this.cameraView.getWidth()) {
            x = this.cameraView.getWidth() - width;
        }
        this.stampView.setX(x);
        // Turns the stored bottom edge into the top edge in parent coordinates; y 1415, height 50
        // and frame top 120 give 1485.
        this.stampView.setY(y - height + (int) this.cameraView.getY());
        this.stampView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stamp_position_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            int frameY = (int) this.cameraView.getY();
            PreferenceHelper.putInt(this, X_KEYS[this.stampType], (int) this.stampView.getX());
            // The inverse of positionStamp: top edge minus frame top, plus the laid-out height,
            // gives the bottom edge relative to the frame.
            PreferenceHelper.putInt(this, Y_KEYS[this.stampType], (int) this.stampView.getY() - frameY + this.stampView.getHeight());
            PreferenceHelper.putInt(this, "LogoXPosition", (int) this.logoView.getX());
            // The logo is stored by its top edge, shifted by the frame top; x is stored unshifted,
            // like the stamp's.
            PreferenceHelper.putInt(this, "LogoYPosition", (int) this.logoView.getY() - frameY);
            // Positions are written only here; leaving through back or up keeps the old ones.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
