/*
 * Places the signature stamp over the camera preview from its saved position, defaulting near the
 * bottom-right, writes the position back, and applies the saved colour and the
 * hide-while-capturing flag; the measured size is kept on the activity.
 */
package app.stamp.ui;

import android.graphics.Color;
import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

import common.prefs.PreferenceHelper;

/*
This class handles the positioning of the signature stamp in the main activity.
 */
public class SignatureStampPositioner implements Runnable{

    public final StampCamera_MainActivity activity;

    public SignatureStampPositioner(StampCamera_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.signatureStampView.measure(0, 0);
        activity.signatureStampHeight = activity.signatureStampView.getMeasuredHeight();
        activity.signatureStampWidth = activity.signatureStampView.getMeasuredWidth();
        int paddingX = 30;
        int paddingY = 25;
        int newX = activity.cameraView.getWidth() - paddingX;
        int newY = activity.cameraView.getHeight() - paddingY;
        // The default moves a further 40 px up in orientation 0 or left otherwise: a 1080x1920
        // preview with a 300x60 stamp gives (750, 1795) in orientation 0 and (710, 1895)
        // otherwise.
        if (activity.signatureOrientation == 0) {
            newX -= activity.signatureStampWidth;
            newY -= activity.signatureStampHeight;
            newY -= 40;
        } else {
            newX -= activity.signatureStampWidth;
            newX -= 40;
        }
        int x = PreferenceHelper.getInt(activity, "SignatureStampXPosition", newX);
        int y = PreferenceHelper.getInt(activity, "SignatureTimeStampYPosition", newY);
        PreferenceHelper.putInt(activity.getBaseContext(), "SignatureStampXPosition", x);
        PreferenceHelper.putInt(activity.getBaseContext(), "SignatureTimeStampYPosition", y);
        // As with the other stamps, the saved y is the bottom edge, and in orientation 1 the saved
        // x is the right edge.
        int realY = y - activity.signatureStampHeight + (int) activity.cameraView.getY();
        int realX = x;
        if (activity.signatureOrientation == 1) {
            realX -= activity.signatureStampWidth;
        }
        activity.signatureStampView.setY(realY);
        activity.signatureStampView.setX(realX);
        int stampColor = PreferenceHelper.getInt(activity, "SignatureStampColor", Color.parseColor("#FADC4F"));
        activity.signatureStampView.setTextColor(stampColor);
        int visibility = activity.hideStampWhileCapture?View.GONE:View.VISIBLE;
        activity.signatureStampView.setVisibility(visibility);
    }
}
