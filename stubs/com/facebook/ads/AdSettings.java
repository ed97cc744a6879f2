// Stand-in for the Facebook Audience Network SDK: no ads are ever served.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    /**
     * Ignores the hash; the SDK records it so that device is served test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
