/*
 * Turns each location fix into stamp text: a background task geocodes the coordinates when the
 * network is up, then on the main thread caches the address under CurrentLocation and shows it on
 * the location stamp. The raw latitude and longitude are saved at once, and a null fix falls back
 * to the cached text.
 */
package app.stamp.ui;

import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import big.joker.autotimestamp.photostamp.activities.StampCamera_MainActivity;

import common.prefs.PreferenceHelper;
import app.stamp.location.LocationListener;
import app.stamp.util.FileUtils;

/*
This class receives location updates for the location stamp on main activity
 */
public class LocationUpdateListener implements LocationListener {
    public final StampCamera_MainActivity activity;

    public LocationUpdateListener(StampCamera_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (location != null) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // No network yields null, which onPostExecute reports with a toast; otherwise
                    // the address parts come from four saved flags, with only the city on by
                    // default.
                    return !FileUtils.isNetworkAvailable(activity.getBaseContext())?
                            null : FileUtils.getAddress(activity.getBaseContext(), location.getLatitude(), location.getLongitude(), PreferenceHelper.getBoolean(activity.getBaseContext(), "AreaSelected", false), PreferenceHelper.getBoolean(activity.getBaseContext(), "CitySelected", true),
                            PreferenceHelper.getBoolean(activity.getBaseContext(), "StateSelected", false), PreferenceHelper.getBoolean(activity.getBaseContext(), "CountrySelected", false));
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if(result != null){
                        PreferenceHelper.putString(activity, "CurrentLocation", result);
                        activity.locationStampView.setText(result);
                    }else {
                        Toast.makeText(activity.getBaseContext(), "Please connect to internet to " +
                                "update your location", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        /*
        Store the longitude and latitude in shared prefs
         */
            PreferenceHelper.putDouble(activity, "Longitude", location.getLongitude());
            // These writes run while the geocoding task may still be working, so the coordinates
            // are saved even when the address lookup fails.
            PreferenceHelper.putDouble(activity, "Latitude", location.getLatitude());
        }else {
            // With no fix, the last cached address is shown, or empty text if none was ever saved.
            activity.locationStampView.setText(PreferenceHelper.getString(activity, "CurrentLocation", ""));
        }
    }
}
