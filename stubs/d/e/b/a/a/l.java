// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad that never fills: every load ends in the listener's onAdFailedToLoad. */
public class l {

    private AdListener listener;

    public l(Context context) {
    }

    /** Sets the ad unit id. */
    public void d(String adUnitId) {
    }

    /**
     * Loads a request. The failure is posted to the main looper and goes to the listener set by
     * then, so a listener set right after this call still gets it.
     */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(e_2.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Sets the listener. */
    public void c(AdListener listener) {
        this.listener = listener;
    }

    /** Is loaded. */
    public boolean a() {
        // Always false; AdMob reports true after a successful load.
        return false;
    }

    /** Shows the ad: there is never one to show. */
    public void f() {
    }
}
