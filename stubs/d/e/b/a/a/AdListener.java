// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

/** Ad event callbacks; override the ones needed. Only onAdFailedToLoad is ever called. */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
