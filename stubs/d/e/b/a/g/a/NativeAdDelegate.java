// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import android.os.RemoteException;

/** The native ad behind a w4. */
public interface NativeAdDelegate {

    void destroy() throws RemoteException;
}
