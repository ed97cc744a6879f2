package app.stamp.location;

import android.widget.CompoundButton;

public class SignatureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public SignatureSwitchListener(SignatureSettingsFragment signatureSettingsFragment) {
    }

    /**
     * The body is empty, so checked changes sent here have no effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    }
}
