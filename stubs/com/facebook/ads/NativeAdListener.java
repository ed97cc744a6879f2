// Stand-in for the Facebook Audience Network SDK: no ads are ever served.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
