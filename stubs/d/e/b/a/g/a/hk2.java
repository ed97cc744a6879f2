// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import android.os.RemoteException;

import d.e.b.a.a.AdListener;

/** Native ad loader builder. Only the ad listener matters, since nothing ever fills. */
public final class hk2 {

    private AdListener adListener;

    hk2() {
    }

    /** Adds the native-ad-loaded listener. */
    public void s1(g5 loadedListener) throws RemoteException {
    }

    /** Sets the native ad options. */
    public void G2(o2 options) throws RemoteException {
    }

    /** Sets the ad listener. */
    public void p1(yi2 listener) throws RemoteException {
        this.adListener = listener.listener;
    }

    /** Builds: returns the ad listener the loader reports to, or null. */
    public AdListener x2() throws RemoteException {
        return adListener;
    }
}
