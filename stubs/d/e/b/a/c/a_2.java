// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.c;

import android.util.Log;

/** Internal utilities: null check and logging. */
public final class a_2 {

    private static final String TAG = "Ads";

    private a_2() {
    }

    /** Returns reference, or throws NullPointerException with message when it is null. */
    public static <T> T l(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Logs a warning. */
    public static void h2(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    /** Logs an error. */
    public static void d2(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
