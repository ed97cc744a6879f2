/*
 * Callback that receives one Location per fix.
 */
package app.stamp.location;

import android.location.Location;

/**
 * Receives the location fixes delivered by LocationFetcher.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
