// Stand-in for the Facebook Audience Network SDK: no ads are ever served.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Banner that stays empty, so it takes no space in a wrap_content container. */
public class AdView extends LinearLayout {

    /**
     * Ignores placement id and size, which the SDK's banner uses.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Nothing to load and no listener to tell. */
    public void loadAd() {
    }

    public void destroy() {
    }
}
