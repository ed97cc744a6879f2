/*
 * Saves the choices from the GPS format dialog that LocationSettingsFragment builds, when that
 * dialog reports a click. The four address-part flags are written first, then the radio choice
 * decides whether the fragment's current-location label or the custom text field supplies the
 * location text. An empty text leaves the dialog open with a message. A non-empty one dismisses it
 * and is pushed into the fragment's two preview labels, its locationText field and the matching
 * preference key.
 */
package app.stamp.location;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import common.prefs.PreferenceHelper;

import big.joker.autotimestamp.R;

public class GpsFormatClickListener implements DialogInterface.OnClickListener {
    /**
     * The widgets all belong to the dialog view inflated in LocationSettingsFragment.onClick, so
     * their state at click time is the user's final choice.
     */
    public final LocationSettingsFragment fragment;
    public final CheckBox areaBox;
    public final CheckBox cityBox;
    public final CheckBox stateBox;
    public final CheckBox countryBox;
    public final RadioButton currentLocationButton;
    public final EditText customLocationEdit;

    public GpsFormatClickListener(LocationSettingsFragment fragment,
                                  CheckBox areaBox, CheckBox cityBox, CheckBox stateBox, CheckBox countryBox,
                                  RadioButton currentLocationButton, EditText customLocationEdit) {
        this.fragment = fragment;
        this.areaBox = areaBox;
        this.cityBox = cityBox;
        this.stateBox = stateBox;
        this.countryBox = countryBox;
        this.currentLocationButton = currentLocationButton;
        this.customLocationEdit = customLocationEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int n) {
        // These flags are saved before any check, so they persist even when validation fails and
        // the dialog stays open. The fragment's own flag fields are not touched here; it reads
        // these keys again the next time the dialog opens.
        PreferenceHelper.putBoolean(this.fragment.activity, "AreaSelected", this.areaBox.isChecked());
        PreferenceHelper.putBoolean(this.fragment.activity, "CitySelected", this.cityBox.isChecked());
        PreferenceHelper.putBoolean(this.fragment.activity, "StateSelected", this.stateBox.isChecked());
        PreferenceHelper.putBoolean(this.fragment.activity, "CountrySelected", this.countryBox.isChecked());

        if (this.currentLocationButton.isChecked()) {
            // A null Editable becomes "", so the single isEmpty check covers both no text and
            // empty text.
            String locationText = this.fragment.currentLocationText.getText() != null ?
                    this.fragment.currentLocationText.getText().toString() : "";
            if (TextUtils.isEmpty(locationText)) {
                // The long toast reports that no address has been resolved yet, and the early
                // return keeps the dialog open.
                Toast.makeText(this.fragment.activity, R.string.current_location_not_found, 1).show();
                return;
            }
            // Dismissal happens only after the text passed the check.
            dialog.dismiss();
            // This flag decides which key onCreateView reads next time and whether location
            // updates start.
            PreferenceHelper.putBoolean(this.fragment.activity, "CurrentLocationSelected", true);
            this.fragment.dateFormatText.setText(locationText);
            this.fragment.fontFormatText.setText(locationText);
            this.fragment.locationText = locationText;
            // Each branch writes only its own key, so the other source's saved text survives and
            // can prefill the dialog later.
            PreferenceHelper.putString(this.fragment.activity, "CurrentLocation", this.fragment.locationText);
        } else {
            String locationText = this.customLocationEdit.getText() != null ?
                    this.customLocationEdit.getText().toString() : "";
            if (TextUtils.isEmpty(locationText)) {
                // The field shows an inline error instead of a toast, and the dialog stays open.
                this.customLocationEdit.setError(this.fragment.getString(R.string.please_enter_location));
                return;
            }
            dialog.dismiss();
            PreferenceHelper.putBoolean(this.fragment.activity, "CurrentLocationSelected", false);
            this.fragment.dateFormatText.setText(locationText);
            this.fragment.fontFormatText.setText(locationText);
            this.fragment.locationText = locationText;
            PreferenceHelper.putString(this.fragment.activity, "CustomLocation", this.fragment.locationText);
        }
    }
}
