/*
 * Gets GPS fixes for one activity and forwards each one to the app's LocationListener through the
 * private gpsListener adapter. startLocationUpdates checks three things in order: the location
 * permission, then whether GPS is on, and only then registers for updates. In the first two cases
 * it hands control to the system and returns without registering, so the activity has to call
 * startLocationUpdates again once it gets the answer. stopLocationUpdates unregisters the same
 * adapter instance, which is what pairs a stop with the earlier start.
 */
package com.app.stamp.core.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.stamp.location.LocationListener;

/**
 * Requests GPS updates for an activity and hands every fix to a LocationListener.
 */
public class LocationFetcher {
    /**
     * Lets the activity's onRequestPermissionsResult tell this permission request apart from its
     * other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 102;
    /**
     * The distance argument at registration is 0, so this time alone throttles updates: at most
     * about one fix a second, even when the device is not moving.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 1000L;

    private final Activity activity;
    private final LocationListener listener;
    private final LocationManager locationManager;

    /**
     * Kept as a single field so that removeUpdates gets the very object that
     * requestLocationUpdates registered. The status and provider callbacks do nothing, so GPS
     * being switched off later never reaches the app's listener.
     */
    private final android.location.LocationListener gpsListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationFetcher(Activity activity, LocationListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isGpsEnabled() {
        // A null manager counts as GPS off, so startLocationUpdates takes the settings branch
        // instead of calling into a null manager.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Without the location permission this requests it and returns. With GPS off it opens the
     * location settings under request code 1, which the activity's onActivityResult answers.
     * Otherwise it starts GPS updates and passes on the last known fix, if any.
     */
    public void startLocationUpdates() {
        // Below API 23 permissions are granted at install, so the check is skipped. Either fine or
        // coarse location is enough to go on.
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            // Nothing is registered yet; the grant arrives later in the activity's permission
            // callback.
            return;
        }
        if (!isGpsEnabled()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            // The settings screen's result does not say whether GPS was turned on. Calling this
            // method again rechecks isGpsEnabled.
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_INTERVAL_MS, 0f, gpsListener);
            // Passing on the cached fix gives the listener a position right away, before the first
            // live update arrives. The cached fix may be old, and it is null when GPS has never
            // produced one.
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnown != null) {
                listener.onLocationChanged(lastKnown);
            }
        } catch (SecurityException e) {
            // permission revoked in the meantime; no updates
        }
    }

    /** Stops the GPS updates that startLocationUpdates began, if any. */
    public void stopLocationUpdates() {
        // Must be given the same gpsListener instance that was registered; a new adapter here
        // would leave the old registration running.
        locationManager.removeUpdates(gpsListener);
    }
}
