/*
 * Saves the logo checkbox state under "tag_add_logo" and, when the box is ticked while no
 * "tag_logo" bitmap is stored, opens the fragment's image picker so that a logo can be chosen.
 */
package app.stamp.location;

import android.widget.CompoundButton;

import common.prefs.PreferenceHelper;

public class LogoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SignatureSettingsFragment fragment;

    public LogoCheckListener(SignatureSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PreferenceHelper.putBoolean(fragment.getActivity(), "tag_add_logo", isChecked);
        if (PreferenceHelper.getBitmap(fragment.getActivity(), "tag_logo") == null && isChecked) {
            fragment.pickLogoImage();
        }
    }
}
