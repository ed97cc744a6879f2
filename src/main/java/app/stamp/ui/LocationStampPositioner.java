/*
 * Places the location stamp over the camera preview from its saved position, with a bottom-right
 * default when none is stored. It measures the stamp, keeps its size on the activity, rewrites the
 * saved X and Y keys, converts them to screen coordinates, then applies the saved colour and the
 * hide-while-capturing flag.
 */
package app.stamp.ui;

import android.graphics.Color;
import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

import common.prefs.PreferenceHelper;

/*
This class is to position the stamp based on the last orientation
 */
public class LocationStampPositioner implements Runnable{
    public final StampCamera_MainActivity activity;

    public LocationStampPositioner(StampCamera_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // measure(0, 0) passes UNSPECIFIED specs, so the stamp's natural text size is measured
        // even before layout has given it bounds.
        activity.locationStampView.measure(0, 0);
        activity.locationStampHeight = activity.locationStampView.getMeasuredHeight();
        activity.locationStampWidth = activity.locationStampView.getMeasuredWidth();
        int paddingX = 30;
        int paddingY = 25;
        int newX = activity.cameraView.getWidth() - paddingX;
        int newY = activity.cameraView.getHeight() - paddingY;
        // Both orientations shift the default left by the stamp width, and only orientation 0 also
        // lifts it by its height: a 1080x1920 preview and a 300x60 stamp give (750, 1835).
        if (activity.locationOrientation == 0) {
            newX -= activity.locationStampWidth;
            newY -= activity.locationStampHeight;
        }else {
            newX -= activity.locationStampWidth;
        }
        int x = PreferenceHelper.getInt(activity.getBaseContext(), "LocationStampXPosition", newX);
        int y = PreferenceHelper.getInt(activity.getBaseContext(), "LocationTimeStampYPosition", newY);
        // If the stamp goes out of the frame balance it
        if (activity.locationOrientation != 1 && x + activity.locationStampWidth > activity.cameraView.getWidth()) {
            x -= x + activity.locationStampWidth - activity.cameraView.getWidth();
        }
        PreferenceHelper.putInt(activity.getBaseContext(), "LocationStampXPosition", x);
        PreferenceHelper.putInt(activity.getBaseContext(), "LocationTimeStampYPosition", y);
        // The saved y is the stamp's bottom edge relative to the preview, so the height is
        // subtracted and the preview's offset added.
        int mY = y - activity.locationStampHeight + (int) activity.cameraView.getY();
        int mX = x;
        if (activity.locationOrientation == 1) {
            mX -= activity.locationStampWidth;
        }
        activity.locationStampView.setY(mY);
        activity.locationStampView.setX(mX);
        int stampColor = PreferenceHelper.getInt(activity, "LocationStampColor", Color.parseColor("#FADC4F"));
        activity.locationStampView.setTextColor(stampColor);
        int visibility = activity.hideStampWhileCapture?View.GONE:View.VISIBLE;
        activity.locationStampView.setVisibility(visibility);
    }
}
