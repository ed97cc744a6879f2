/*
 * Relays the stamp switch's check changes to SignatureSettingsFragment.onCheckedChanged, using the
 * fragment it was built with; onCreateView installs it in place of the fragment as the switch
 * listener.
 */
package app.stamp.location;

import android.widget.CompoundButton;

public class SignatureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SignatureSettingsFragment fragment;

    public SignatureSwitchListener(SignatureSettingsFragment signatureSettingsFragment) {
        fragment = signatureSettingsFragment;
    }

    /**
     * Stores the switch's state through the fragment, under "SignatureStampEnabled".
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        fragment.onCheckedChanged(compoundButton, z);
    }
}
