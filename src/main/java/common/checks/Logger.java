/*
 * Writes failure messages to the Android error log under one fixed tag.
 */
package common.checks;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    /**
     * Logs an unexpected state as an error.
     */
    public static void fail(String message) {
        Log.e(TAG, message);
    }
}
