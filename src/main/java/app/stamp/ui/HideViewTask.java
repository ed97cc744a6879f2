/*
 * Runnable that, when run, sets the given view to GONE, so it is hidden and takes no space in the
 * layout.
 */
package app.stamp.ui;

import android.view.View;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

/*
This class hides the given view.
 */
public class HideViewTask implements Runnable{

    public final View view;

    public HideViewTask(StampCamera_MainActivity activity, View view) {
        this.view = view;
    }
    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
