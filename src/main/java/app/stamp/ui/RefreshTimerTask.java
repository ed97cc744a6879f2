package app.stamp.ui;

import android.os.Message;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

import java.util.TimerTask;

/*
This class posts a refresh message to the main activity's handler each time the timer fires
 */
public class RefreshTimerTask extends TimerTask {
    public final StampCamera_MainActivity activity;

    public RefreshTimerTask(StampCamera_MainActivity activity) {
        this.activity = activity;
    }

    /**
     * This runs on the Timer thread, so it only posts message 1 and leaves view updates to the
     * handler's thread.
     */
    @Override
    public void run() {
        //send a message to the handler
        Message msg = activity.timeHandler.obtainMessage(1);
        activity.timeHandler.sendMessage(msg);
    }
}
