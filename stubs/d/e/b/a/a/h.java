// Stand-in for the Google AdMob SDK (ProGuard names): no ads are ever served.
package d.e.b.a.a;

import android.content.Context;
import android.widget.LinearLayout;

/** Banner ad view that stays empty, so it takes no space in a wrap_content container. */
public class h extends LinearLayout {

    public h(Context context) {
        super(context);
    }

    /**
     * Ignored, as is the unit id; AdMob's banner view stores both.
     */
    public void setAdSize(f adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads a request: it never fills, and there is no listener to tell. */
    public void a(e_2 request) {
    }
}
