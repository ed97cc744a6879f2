/*
 * Places the logo over the camera preview from its saved position, defaulting to the bottom-left
 * corner, writes the position back, and shows the logo unless stamps are hidden while capturing.
 */
package app.stamp.ui;

import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

import common.prefs.PreferenceHelper;

public class LogoPositioner implements Runnable{
    public final StampCamera_MainActivity activity;

    public LogoPositioner(StampCamera_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logoView.measure(0, 0);
        int paddingX = 30;
        int paddingY = 25;
        int newX = paddingX;
        // Here the saved Y is the logo's top edge relative to the preview, unlike the text stamps:
        // a 1920 high preview and 100 high logo give 1795.
        int newY = activity.cameraView.getHeight() - activity.logoView.getMeasuredHeight() - paddingY;
        int x = PreferenceHelper.getInt(activity.getBaseContext(), "LogoXPosition", newX);
        int y = PreferenceHelper.getInt(activity.getBaseContext(), "LogoYPosition", newY);
        PreferenceHelper.putInt(activity.getBaseContext(), "LogoXPosition", x);
        PreferenceHelper.putInt(activity.getBaseContext(), "LogoYPosition", y);
        int realY = y;
        int realX = x;
        activity.logoView.setY((int) (realY + activity.cameraView.getY()));
        activity.logoView.setX(realX);
        int visibility = activity.hideStampWhileCapture?View.GONE:View.VISIBLE;
        activity.logoView.setVisibility(visibility);
    }
}
