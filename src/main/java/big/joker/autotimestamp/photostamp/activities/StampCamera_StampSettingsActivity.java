/*
 * Shows the three stamp settings pages in a ViewPager whose adapter creates each page fragment on
 * first demand. Only the visible page is resumed. Colours picked in the dialog arrive in
 * onColorSelected, which stores them and pushes them into the page on show. onActivityResult
 * records in gpsDeclined that the location settings returned with GPS off.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.stamp.location.DateTimeSettingsFragment;
import app.stamp.location.LocationSettingsFragment;
import app.stamp.location.SignatureSettingsFragment;
import big.joker.autotimestamp.R;
import com.app.stamp.core.location.LocationFetcher;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import common.prefs.PreferenceHelper;

/**
 * The stamp settings: the date-time, location and signature pages in a ViewPager. The pages'
 * colour picker reports here, and the colour is stored for the page on show, under its key.
 */
public class StampCamera_StampSettingsActivity extends StampCamera_BaseActivity implements ColorPickerDialogListener {
    // Indexed by page.
    public static final int[] TITLES = {R.string.date_time_stamp, R.string.gps_stamp, R.string.signature_stamp};
    /**
     * Must follow the page order of getItem and TITLES: 0 date-time, 1 location, 2 signature.
     */
    public static final String[] COLOR_KEYS = {"TimeStampColor", "LocationStampColor", "SignatureStampColor"};

    // Set when the user came back from the location settings with GPS still off, so the location
    // page asks no more.
    public boolean gpsDeclined;
    public ViewPager viewPager;
    public FragmentPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_stamp_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_settings);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With this behaviour, only the page on show reaches the resumed state; the pages beside
        // it stop at started.
        this.adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager holds no fragment for a position, so each page is
                // built once and then reused.
                if (position == 0) {
                    return new DateTimeSettingsFragment();
                }
                return position == 1 ? new LocationSettingsFragment() : new SignatureSettingsFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        };
        this.viewPager.setAdapter(this.adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests a page started come back to it through here.
        super.onActivityResult(requestCode, resultCode, data);
        // The location settings answer RESULT_CANCELED whatever the user did, so the GPS state
        // tells whether they declined.
        if (requestCode == 1 && !new LocationFetcher(this, null).isGpsEnabled()) {
            this.gpsDeclined = true;
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // dialogId is not used; the page on show decides both the key and the fragment.
        int page = this.viewPager.getCurrentItem();
        PreferenceHelper.putInt(this, COLOR_KEYS[page], color);
        // The adapter hands back the page's fragment that is already there.
        Fragment fragment = (Fragment) this.adapter.instantiateItem(this.viewPager, page);
        // instantiateItem may open a fragment transaction, and finishUpdate commits it, as the
        // PagerAdapter contract pairs the two calls.
        this.adapter.finishUpdate(this.viewPager);
        // requireView throws if the fragment has no view; the page on show is resumed, so it has
        // one.
        fragment.requireView().findViewById(R.id.imgSelectedColor).setBackgroundColor(color);
        // The fragment's stampColor is updated too, since the swatch above is only its view.
        if (fragment instanceof DateTimeSettingsFragment) {
            ((DateTimeSettingsFragment) fragment).stampColor = color;
        } else if (fragment instanceof LocationSettingsFragment) {
            ((LocationSettingsFragment) fragment).stampColor = color;
        } else {
            ((SignatureSettingsFragment) fragment).stampColor = color;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
