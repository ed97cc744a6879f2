/*
 * Handles the signature text dialog's button. An empty entry only sets an error on the field and
 * saves nothing, while any other text is saved as "SignatureStampText" and shown in the fragment's
 * signature and font preview views.
 */
package app.stamp.location;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import common.prefs.PreferenceHelper;

import big.joker.autotimestamp.R;

public class SignatureTextDialogListener implements DialogInterface.OnClickListener {
    public final SignatureSettingsFragment fragment;
    public final EditText signatureInput;

    public SignatureTextDialogListener(SignatureSettingsFragment fragment, EditText edtSignature) {
       this.fragment=fragment;
       this.signatureInput=edtSignature;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String obj = signatureInput.getText().toString();
        if (TextUtils.isEmpty(obj)) {
            signatureInput.setError(fragment.getString(R.string.please_enter_sgnature));

        } else {
            dialog.dismiss();
            // Saves through fragment.settingsActivity, the context that onClick set just before it
            // built this dialog.
            PreferenceHelper.putString(fragment.settingsActivity, "SignatureStampText", obj);
            fragment.dateFormatView.setText(obj);
            fragment.fontFormatView.setText(obj);

        }
    }

}
