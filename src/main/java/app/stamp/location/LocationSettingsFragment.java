/*
 * Shows and edits the location-stamp settings: on/off switch, color, which location text to stamp,
 * font size, font file and position. PreferenceHelper keys are the shared state: onCreateView and
 * the format dialog read them, while listeners, dialogs and GpsFormatClickListener write them
 * back. Turning the switch on or opening the format dialog starts LocationFetcher updates. Each
 * fix is passed to onLocationChanged, which records the coordinates and runs AddressLookupTask.
 * That task builds an address from the selected parts and either fills the open dialog's label or,
 * if no location text exists yet, stores it as the current location.
 */
package app.stamp.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.stamp.dialogs.FontFormatDialog;
import app.stamp.dialogs.FontSizeDialog;
import app.stamp.listeners.FontFormatListener;
import app.stamp.listeners.FontSizeListener;
import app.stamp.util.FileUtils;

import com.app.stamp.core.location.LocationFetcher;

import common.prefs.PreferenceHelper;

import big.joker.autotimestamp.R;
import big.joker.autotimestamp.photostamp.activities.StampCamera_AddFontFormat;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampPositionActivity;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampSettingsActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

@SuppressLint("WrongConstant")
public class LocationSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, LocationListener {
    public StampCamera_StampSettingsActivity settingsActivity;
    /**
     * These copies of the AreaSelected…CountrySelected keys are read by AddressLookupTask on its
     * worker thread. They are refreshed in onCreateView and whenever the format dialog opens, not
     * when the dialog saves.
     */
    public boolean areaSelected;
    public boolean citySelected;
    public boolean stateSelected;
    public boolean countrySelected;
    public ImageView colorPreview;
    public LinearLayout stampColorContainer;
    /**
     * This is the text shown in both dateFormatText and fontFormatText. It is loaded from
     * preferences, replaced by GpsFormatClickListener, or filled by AddressLookupTask when empty.
     */
    public String locationText;
    public boolean locationStampEnabled;
    /**
     * The host set by whichever attach path or onCreateView runs; it is the context for
     * preferences, dialogs and intents.
     */
    public Activity activity;
    public int stampColor;
    public TextView formatLabelText;
    public TextView dateFormatText;
    public TextView fontSizeText;
    public TextView fontFormatText;

    public ImageView getMoreFontButton;
    /**
     * It points into the most recently inflated format dialog view and stays null until that
     * dialog first opens.
     */
    public ProgressBar progressBar;
    /**
     * After the first dialog opening this is never cleared again, so later address results go to
     * this label rather than to the main labels.
     */
    public TextView currentLocationText;
    public LocationFetcher locationFetcher;
    public SwitchCompat stampSwitch;
    public CardView fontSizeContainer;
    /**
     * The last received fix; both stay 0.0 until onLocationChanged gets a non-null location.
     */
    public double latitude = 0.0, longitude = 0.0;
    public AdView adView;

    /**
     * Stores the chosen font file name and applies it to the preview label; requestCode is not
     * used.
     */
    public FontFormatListener fontFormatListener = new FontFormatListener() {
        @Override
        public void onFontFormatSelected(int requestCode, Object selectedValue) {
            PreferenceHelper.putString(activity, "LocationFontFormat", (String) selectedValue);
            FileUtils.applyFont(activity, (String) selectedValue, fontFormatText);
        }
    };
    /**
     * Stores the chosen size and shows it as plain text.
     */
    public FontSizeListener fontSizeListener = new FontSizeListener() {
        @Override
        public void onFontSizeSelected(int requestCode, int selectedValue) {
            PreferenceHelper.putInt(activity, "LocationFontSize", selectedValue);
            fontSizeText.setText(String.valueOf(selectedValue));
        }
    };

    /**
     * The same fields are assigned in the Context overload of onAttach, so either callback leaves
     * them set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StampCamera_StampSettingsActivity) {
            settingsActivity = (StampCamera_StampSettingsActivity) activity;
        }
        if (activity != null) {
            this.activity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.stampcamera_fragment_date_time_settings, viewGroup, false);
        // A banner is created, added to banner_container and loaded on every view creation;
        // onDestroy releases it.
        adView = new AdView(requireContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) root.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            settingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        if (getActivity() != null) {
            activity = getActivity();
        }
        // CurrentLocationSelected defaults to true, so with nothing saved the CurrentLocation key
        // is read, which gives "" if it is also unset.
        locationText = PreferenceHelper.getBoolean(activity, "CurrentLocationSelected", true) ?
                PreferenceHelper.getString(activity, "CurrentLocation", "") :
                PreferenceHelper.getString(activity, "CustomLocation", "");
        locationStampEnabled = PreferenceHelper.getBoolean(activity, "LocationStampEnabled", false);
        areaSelected = PreferenceHelper.getBoolean(activity, "AreaSelected", false);
        // City is on by default and the other parts off; the dialog at click time uses the same
        // defaults.
        citySelected = PreferenceHelper.getBoolean(activity, "CitySelected", true);
        stateSelected = PreferenceHelper.getBoolean(getActivity(), "StateSelected", false);
        countrySelected = PreferenceHelper.getBoolean(getActivity(), "CountrySelected", false);
        // The fragment passes itself as the listener, so fixes arrive in onLocationChanged.
        locationFetcher = new LocationFetcher(getActivity(), this);

        stampSwitch = (SwitchCompat) root.findViewById(R.id.switchStamp);
        // The listener is attached before setChecked. If the saved value differs from the switch's
        // initial state, onCheckedChanged runs at creation, rewrites the key and may start
        // updates.
        stampSwitch.setOnCheckedChangeListener(this);
        stampSwitch.setChecked(locationStampEnabled);
        formatLabelText = (TextView) root.findViewById(R.id.txtDateFormatLabel);
        // The layout is shared with the date-time settings, so its labels are overridden with GPS
        // texts.
        stampSwitch.setText(R.string.gps_stamp);
        formatLabelText.setText(R.string.gps_format);

        stampColorContainer = (LinearLayout) root.findViewById(R.id.llStampColor);
        stampColorContainer.setOnClickListener(this);
        colorPreview = (ImageView) root.findViewById(R.id.imgSelectedColor);
        // Without a saved color, the hex default is parsed to an ARGB int.
        stampColor = PreferenceHelper.getInt(getActivity(), "LocationStampColor", Color.parseColor("#FADC4F"));
        colorPreview.setBackgroundColor(stampColor);

        root.findViewById(R.id.llDateFormat).setOnClickListener(this);
        dateFormatText = (TextView) root.findViewById(R.id.txtDateFormat);
        dateFormatText.setText(locationText);

        fontSizeContainer = (CardView) root.findViewById(R.id.llFontSize);
        fontSizeContainer.setOnClickListener(this);
        fontSizeText = (TextView) root.findViewById(R.id.txtFontSize);
        fontSizeText.setText(String.valueOf(PreferenceHelper.getInt(getActivity(), "LocationFontSize", 14)));
        root.findViewById(R.id.llFontFormat).setOnClickListener(this);
        fontFormatText = (TextView) root.findViewById(R.id.txtFontFormat);
        FileUtils.applyFont(getActivity(), PreferenceHelper.getString(getActivity(), "LocationFontFormat", "OpenSans-Regular.ttf"), fontFormatText);
        // The font-format label doubles as a preview, rendering the location text in the chosen
        // font.
        fontFormatText.setText(locationText);

        getMoreFontButton = (ImageView) root.findViewById(R.id.imgGetMoreFont);
        getMoreFontButton.setOnClickListener(this);

        root.findViewById(R.id.llStampPosition).setOnClickListener(this);

        return root;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Updates that the format dialog or the switch started end with the screen.
        if (locationFetcher != null) {
            locationFetcher.stopLocationUpdates();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            settingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        switch (view.getId()) {
            case R.id.llDateFormat:
                // Each click inflates a fresh dialog view, and currentLocationText and progressBar
                // are re-pointed at it, so later callbacks update only the newest dialog.
                View gpsFormatDialogView = LayoutInflater.from(activity).inflate(R.layout.stampcamera_gps_format_dialog, null);
                currentLocationText = (TextView) gpsFormatDialogView.findViewById(R.id.txtCurrentLocation);
                RadioButton currentLocationButton = (RadioButton) gpsFormatDialogView.findViewById(R.id.rbCurrentLocation);
                CheckBox areaBox = (CheckBox) gpsFormatDialogView.findViewById(R.id.cbArea);
                CheckBox cityBox = (CheckBox) gpsFormatDialogView.findViewById(R.id.cbCity);
                CheckBox stateBox = (CheckBox) gpsFormatDialogView.findViewById(R.id.cbState);
                CheckBox countryBox = (CheckBox) gpsFormatDialogView.findViewById(R.id.cbCountry);
                RadioButton customLocationButton = (RadioButton) gpsFormatDialogView.findViewById(R.id.rbCustomLocation);
                EditText customLocationEdit = (EditText) gpsFormatDialogView.findViewById(R.id.edtCustomLocation);
                progressBar = (ProgressBar) gpsFormatDialogView.findViewById(R.id.pLocation);
                // The spinner appears only when GPS is on. Updates start regardless, unless
                // settingsActivity.gpsDeclined is set.
                boolean currentLocationSelected = PreferenceHelper.getBoolean(activity, "CurrentLocationSelected", true);
                if (currentLocationSelected) {
                    if (locationFetcher.isGpsEnabled()) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    // This dereference needs settingsActivity to be set, which only the instanceof
                    // checks do, so the host must be StampCamera_StampSettingsActivity.
                    if (!settingsActivity.gpsDeclined) {
                        locationFetcher.startLocationUpdates();
                    }
                }
                // The flags are reloaded so the boxes show the last saved choice and any lookup
                // started above uses the same parts.
                areaSelected = PreferenceHelper.getBoolean(activity, "AreaSelected", false);
                citySelected = PreferenceHelper.getBoolean(activity, "CitySelected", true);
                stateSelected = PreferenceHelper.getBoolean(activity, "StateSelected", false);
                countrySelected = PreferenceHelper.getBoolean(activity, "CountrySelected", false);
                areaBox.setOnClickListener(null);
                cityBox.setOnClickListener(null);
                stateBox.setOnClickListener(null);
                countryBox.setOnClickListener(null);
                currentLocationButton.setOnClickListener(null);
                // contains() keeps the layout's own label text when the key was never written,
                // instead of replacing it with "".
                if (PreferenceHelper.contains(activity, "CurrentLocation")) {
                    currentLocationText.setText(PreferenceHelper.getString(activity, "CurrentLocation", ""));
                }
                if (PreferenceHelper.contains(activity, "CustomLocation")) {
                    customLocationEdit.setText(PreferenceHelper.getString(activity, "CustomLocation", ""));
                    // Puts the cursor after the prefilled text.
                    customLocationEdit.setSelection(customLocationEdit.getText().length());
                }
                areaBox.setChecked(areaSelected);
                cityBox.setChecked(citySelected);
                stateBox.setChecked(stateSelected);
                countryBox.setChecked(countrySelected);
                // Both radio buttons are set explicitly to mirror the saved source choice.
                if (currentLocationSelected) {
                    currentLocationButton.setChecked(true);
                    customLocationButton.setChecked(false);
                } else {
                    currentLocationButton.setChecked(false);
                    customLocationButton.setChecked(true);
                }
                // The listener receives the dialog's widgets so it can read their final state on
                // confirm.
                PreferenceHelper.showCustomViewDialog(activity, gpsFormatDialogView,
                        R.string.select_gps_format, -1, -1,
                        new GpsFormatClickListener(this, areaBox, cityBox, stateBox, countryBox, currentLocationButton, customLocationEdit));
                return;
            case R.id.llFontFormat:
                // The font dialog previews the current locationText in the saved font.
                new FontFormatDialog(activity, locationText, PreferenceHelper.getString(activity, "LocationFontFormat", "OpenSans-Regular.ttf"), fontFormatListener).show();
                return;
            case R.id.imgGetMoreFont:
                startActivity(new Intent(activity, StampCamera_AddFontFormat.class));
                return;
            case R.id.llFontSize:
                // 14 matches the default shown in onCreateView.
                new FontSizeDialog(activity, fontSizeListener, PreferenceHelper.getInt(activity, "LocationFontSize", 14)).show();
                return;
            case R.id.llStampColor:
                // No picker is added when the host is finishing.
                if (!settingsActivity.isFinishing()) {
                    // The arguments give stampColor as the starting color, enable alpha and the
                    // custom view, and disable presets.
                    int[] presets = ColorPickerDialog.MATERIAL_COLORS;
                    int color = stampColor;
                    ColorPickerDialog newInstance = new ColorPickerDialog();
                    Bundle args = new Bundle();
                    args.putInt("id", 0);
                    args.putInt("dialogType", 0);
                    args.putInt("color", color);
                    args.putIntArray("presets", presets);
                    args.putBoolean("alpha", true);
                    args.putBoolean("allowCustom", true);
                    args.putBoolean("allowPresets", false);
                    args.putInt("dialogTitle", R.string.cpv_default_title);
                    args.putBoolean("showColorShades", true);
                    args.putInt("colorShape", 1);
                    args.putInt("presetsButtonText", R.string.cpv_presets);
                    args.putInt("customButtonText", R.string.cpv_custom);
                    args.putInt("selectedButtonText", R.string.cpv_select);
                    newInstance.setArguments(args);
                    // The picker is added through the activity's android.app FragmentManager.
                    // commitAllowingStateLoss lets the commit go through even after state was
                    // saved.
                    FragmentTransaction beginTransaction = settingsActivity.getFragmentManager().beginTransaction();
                    beginTransaction.add(newInstance, null);
                    beginTransaction.commitAllowingStateLoss();
                    return;
                }
                return;
            case R.id.llStampPosition:
                Intent intent = new Intent(activity, StampCamera_StampPositionActivity.class);
                // The position screen is opened with AdjustStampType set to 2.
                intent.putExtra("AdjustStampType", 2);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StampCamera_StampSettingsActivity) {
            settingsActivity = (StampCamera_StampSettingsActivity) context;
        }
        if (context != null) {
            // The cast requires the context to be an Activity.
            activity = (Activity) context;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location starts no lookup, but the spinner is still hidden below.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Each fix starts its own lookup with latitude first and longitude second, the order
            // doInBackground reads.
            new AddressLookupTask().execute(latitude, longitude);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The key is written on every toggle, including the programmatic setChecked in
        // onCreateView.
        PreferenceHelper.putBoolean(getActivity(), "LocationStampEnabled", isChecked);
        // Updates start only when the switch turns on, GPS was not declined, a fetcher exists and
        // current location is the chosen source. Turning the switch off does not stop them;
        // onDestroy does.
        if (!settingsActivity.gpsDeclined && isChecked && locationFetcher != null &&
                PreferenceHelper.getBoolean(getActivity(), "CurrentLocationSelected", true)) {
            locationFetcher.startLocationUpdates();
        }
    }

    // Resolves the coordinates to an address string off the main thread.
    public class AddressLookupTask extends AsyncTask<Double, Void, String> {
        /**
         * Returns null when there is no activity or no network, and onPostExecute turns that null
         * into a toast.
         */
        @Override
        public String doInBackground(Double... params) {
            if (activity != null) {
                if (FileUtils.isNetworkAvailable(activity)) {
                    return FileUtils.getAddress(activity, params[0], params[1], areaSelected, citySelected, stateSelected, countrySelected);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String address) {
            super.onPostExecute(address);
            // Also hides the spinner here, since the fix callback may have been the only one to
            // hide it before.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (address != null) {
                // Once a dialog has been opened, results only refresh its label; the user must
                // confirm to save them. For example, on a first run with nothing saved, turning
                // the switch on leaves locationText as "", so the first address becomes the saved
                // CurrentLocation.
                if (currentLocationText != null) {
                    currentLocationText.setText(address);
                } else if (TextUtils.isEmpty(locationText)) {
                    locationText = address;
                    PreferenceHelper.putString(activity, "CurrentLocation", address);
                    // The labels are null before the view exists, so the stored text appears only
                    // once onCreateView reads it.
                    if (!(dateFormatText == null || fontFormatText == null)) {
                        dateFormatText.setText(address);
                        fontFormatText.setText(address);
                    }
                }
            } else if (activity != null) {
                // The short toast appears for any null result, whether there was no network or the
                // address lookup gave nothing.
                Toast.makeText(activity, "Please connect to internet to update your location", 0).show();
            }
        }
    }
}
