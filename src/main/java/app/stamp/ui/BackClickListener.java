package app.stamp.ui;

import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_ImageGalleryActivity;

/*
This class handle onClick actions for back button on the gallery activity.
 */
public class BackClickListener implements View.OnClickListener {
    public final StampCamera_ImageGalleryActivity activity;

    public BackClickListener(StampCamera_ImageGalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Goes through onBackPressed so this button behaves the same as the system back key.
     */
    @Override
    public void onClick(View v) {
        //Handle back button click
        activity.onBackPressed();
    }
}
