/*
 * Shows the logo on the stamp-position screen from the same LogoXPosition and LogoYPosition keys
 * the camera screen uses, defaulting to the bottom-left corner. It only reads those keys and
 * always makes the logo visible.
 */
package app.stamp.ui;

import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_StampPositionActivity;

import common.prefs.PreferenceHelper;

public class StampPositionLogoPositioner implements Runnable{
    public final StampCamera_StampPositionActivity activity;

    public StampPositionLogoPositioner(StampCamera_StampPositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int paddingX = 30;
        int paddingY = 25;
        int newX = paddingX;
        int newY = activity.cameraView.getHeight() - activity.logoView.getMeasuredHeight() - paddingY;
        int x = PreferenceHelper.getInt(activity.getBaseContext(), "LogoXPosition", newX);
        int y = PreferenceHelper.getInt(activity.getBaseContext(), "LogoYPosition", newY);
        activity.logoView.measure(0, 0);
        int realY = y;
        int realX = x;
        // The saved Y is the logo's top edge relative to the preview, so only the preview's own
        // offset is added.
        activity.logoView.setY((int) (realY + activity.cameraView.getY()));
        activity.logoView.setX(realX);
        activity.logoView.setVisibility(View.VISIBLE);
    }
}
