/*
 * Places the date stamp over the camera preview from its saved position, defaulting to the
 * bottom-right corner, writes the position back and applies the saved colour and visibility; the
 * measured size is kept on the activity.
 */
package app.stamp.ui;

import android.graphics.Color;
import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

import common.prefs.PreferenceHelper;

public class TimeStampPositioner implements Runnable{

    public final StampCamera_MainActivity activity;

    public TimeStampPositioner(StampCamera_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dateStampView.measure(0, 0);
        activity.dateStampHeight = activity.dateStampView.getMeasuredHeight();
        activity.dateStampWidth = activity.dateStampView.getMeasuredWidth();
        int xBy2 = activity.cameraView.getWidth();
        int paddingX = 30;
        int paddingY = 25;
        int newX = xBy2 - paddingX;
        // Orientation 0 saves the left edge, so the default moves left by the width; orientation 1
        // saves the right edge and subtracts the width when drawing. With a 1080 wide preview and
        // a 400 wide stamp, both give screen x 650.
        if (activity.timeOrientation == 0) {
            newX -= activity.dateStampWidth;
        }
        int newY = activity.cameraView.getHeight() - paddingY;
        int X = PreferenceHelper.getInt(activity, "TimeStampXPosition", newX);
        int Y = PreferenceHelper.getInt(activity, "TimeStampYPosition", newY);
        PreferenceHelper.putInt(activity.getBaseContext(), "TimeStampXPosition", X);
        PreferenceHelper.putInt(activity.getBaseContext(), "TimeStampYPosition", Y);
        // The saved Y is the stamp's bottom edge relative to the preview.
        int realY = Y - activity.dateStampHeight + (int) activity.cameraView.getY();
        int realX = X;
        if (activity.timeOrientation == 1) {
            realX -= activity.dateStampWidth;
        }
        activity.dateStampView.setX(realX);
        activity.dateStampView.setY(realY);
        int stampColor = PreferenceHelper.getInt(activity, "TimeStampColor", Color.parseColor("#FADC4F"));
        activity.dateStampView.setTextColor(stampColor);
        // Show the view unless stamps are hidden while capturing.
        int visibility = activity.hideStampWhileCapture?View.GONE:View.VISIBLE;
        activity.dateStampView.setVisibility(visibility);
    }
}
