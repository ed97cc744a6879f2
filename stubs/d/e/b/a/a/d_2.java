// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Native ad loader that never fills: every load ends in the ad listener's onAdFailedToLoad. */
public class d_2 {

    private final AdListener listener;

    /** Takes the ad listener that the loader builder was given, or null. */
    public d_2(Context context, AdListener listener) {
        this.listener = listener;
    }

    /** Loads a request; the failure is posted to the main looper. */
    public void a(e_2 request) {
        // With no listener the load is dropped, where AdMob's loader still sends a request.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(e_2.ERROR_CODE_NO_FILL);
            }
        });
    }
}
