// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.g.a;

import android.content.Context;

/** Makes the native ad loader builder. */
public final class wj2 {

    public wj2(oj2 client, Context context, String adUnitId, eb adapterCreator) {
    }

    public hk2 b(Context context, boolean unused) {
        return new hk2();
    }
}
