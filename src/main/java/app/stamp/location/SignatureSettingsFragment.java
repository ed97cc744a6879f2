/*
 * Shows and edits the signature stamp settings: the on/off switch, signature text, font, font
 * size, color, position and an optional logo. onCreateView inflates the layout, fills each control
 * from PreferenceHelper values under "Signature…" and "tag_…" keys, and wires the click and check
 * listeners. onClick then opens the dialog or activity for the tapped row. Dialog results come
 * back through fontFormatListener, fontSizeListener and SignatureTextDialogListener, each of which
 * writes its preference and updates the matching view. Picking a logo runs pickLogoImage and then
 * onActivityResult, where Glide decodes the image, shows it and stores it Base64 encoded.
 */
package app.stamp.location;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.stamp.dialogs.FontFormatDialog;
import app.stamp.dialogs.FontSizeDialog;
import app.stamp.listeners.FontFormatListener;
import app.stamp.listeners.FontSizeListener;
import app.stamp.util.FileUtils;
import common.prefs.PreferenceHelper;
import big.joker.autotimestamp.R;
import big.joker.autotimestamp.photostamp.activities.StampCamera_AddFontFormat;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampPositionActivity;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampSettingsActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class SignatureSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Gets the chosen font file name as the Object argument, stores it under "SignatureFontFormat"
     * and re-renders fontFormatView in that font, so the preview matches the saved choice.
     */
    public FontFormatListener fontFormatListener = new FontFormatListener() {

        @Override
        public void onFontFormatSelected(int i, Object obj) {
            String obj2 = (String) obj;
            PreferenceHelper.putString(settingsActivity, "SignatureFontFormat", obj2);
            FileUtils.applyFont(settingsActivity, obj2, fontFormatView);
        }
    };
    /**
     * Stores the picked size under "SignatureFontSize" and shows it in fontSizeView; the index
     * argument is not used.
     */
    public FontSizeListener fontSizeListener = new FontSizeListener() {
        @Override
        public void onFontSizeSelected(int i, int size) {
            PreferenceHelper.putInt(settingsActivity, "SignatureFontSize", size);
            fontSizeView.setText(String.valueOf(size));
        }
    };
    public CheckBox addLogoCheckBox;
    public CardView fontSizeCard;
    public ImageView getMoreFontView;
    public ImageView logoImageView;
    public ImageView selectedColorView;
    public LinearLayout logoContainer;
    public LinearLayout stampColorLayout;
    public SwitchCompat stampSwitch;
    public TextView dateFormatLabel;
    public TextView dateFormatView;
    public TextView fontFormatView;
    public TextView fontSizeView;
    public LinearLayout adContainer;
    /**
     * Read once in onCreateView, so later edits reach the views through
     * SignatureTextDialogListener, not through this field.
     */
    public String signatureText;
    /**
     * Set in onCreateView and onClick only when the host activity is a
     * StampCamera_StampSettingsActivity; if it is not, the field keeps its earlier value. The
     * listeners and dialogs use it as their context.
     */
    public StampCamera_StampSettingsActivity settingsActivity;
    /**
     * Loaded once in onCreateView, defaulting to #FADC4F, and passed to the color picker as its
     * starting color.
     */
    public int stampColor;

    public SignatureSettingsFragment() {
    }

    /**
     * Handles the result of pickLogoImage. Anything other than RESULT_OK, a request code other
     * than 1, or a result without a data URI is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {


        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the one pickLogoImage passes to startActivityForResult.
            if (requestCode == 1) {

                if (data != null && data.getData() != null) {

                    FragmentActivity fragmentActivity = getActivity();


                    Objects.requireNonNull(fragmentActivity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                    RequestManager requestManager = Glide.with(fragmentActivity);

                    Objects.requireNonNull(requestManager);
                    RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
                    // Glide decodes the picked URI as a Bitmap; the listener below runs once the
                    // decode finishes.
                    requestBuilder = requestBuilder.load(data.getData());

                    // Stores the loaded bitmap as the Base64 encoded logo and ticks the logo checkbox
                    RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap obj, Object obj2, Target<Bitmap> target, DataSource dataSource, boolean z) {


                            Bitmap bitmap = (Bitmap) obj;
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // Re-encodes the image as JPEG at quality 100, so PNG transparency is
                            // lost and the stored logo is always JPEG bytes.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            // Flag 0 is Base64.DEFAULT, which breaks the output into lines; a
                            // reader has to decode it with a matching Base64 call.
                            String encodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
                            Context context = SignatureSettingsFragment.this.getActivity();
                            // Writes straight to the "CameraPrefs" SharedPreferences file rather
                            // than through PreferenceHelper; apply() updates the in-memory map at
                            // once and saves to disk in the background.
                            SharedPreferences.Editor edit = context.getSharedPreferences("CameraPrefs", 0).edit();
                            edit.putString("tag_logo", encodeToString);

                            edit.apply();
                            // If the box was unticked, this fires LogoCheckListener, which saves
                            // "tag_add_logo" as true. If it was already ticked, CompoundButton
                            // reports no change, so no listener runs.
                            addLogoCheckBox.setChecked(true);
                            // Returning false lets Glide go on to set the bitmap on logoImageView,
                            // so the new logo is shown as well as stored.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object obj, Target<Bitmap> target, boolean z) {
                            // Returning false leaves the failure to Glide's normal handling of the
                            // target; nothing is stored and the checkbox is left as it was.
                            return false;
                        }
                    };


                    requestBuilder = requestBuilder.listener(requestListener);

                    requestBuilder.into(logoImageView);

                }
            }
        }

    }

    /**
     * Gets toggles of the stamp switch directly while onCreateView sets its initial state, and
     * through SignatureSwitchListener after that; both paths save "SignatureStampEnabled".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        PreferenceHelper.putBoolean(getActivity(), "SignatureStampEnabled", isChecked);
    }

    @Override
    public void onClick(View v) {
        // The logo row is handled before settingsActivity is refreshed, because pickLogoImage only
        // needs the fragment itself.
        if (v.getId() == R.id.llLogo) {
            pickLogoImage();
        } else {
            Intent intent;
            if (getActivity() instanceof StampCamera_StampSettingsActivity) {
                settingsActivity = (StampCamera_StampSettingsActivity) getActivity();
            }
            // Cases that set an intent break out to startActivity below; the dialog cases return
            // on their own.
            switch (v.getId()) {
                case R.id.imgGetMoreFont :
                    intent = new Intent(settingsActivity, StampCamera_AddFontFormat.class);
                    break;
                // The llDateFormat row edits the signature text. It inflates an input view
                // pre-filled with the saved text, or "Signature" if none is saved.
                case R.id.llDateFormat :
                   View view = LayoutInflater.from(settingsActivity).inflate(R.layout.stampcamera_signature_input_view, null);
                    EditText edtSignature =  view.findViewById(R.id.edtSignature);

                    edtSignature.setText(PreferenceHelper.getString(settingsActivity, "SignatureStampText", "Signature"));
                    // Places the cursor after the last character so that typing appends to the
                    // existing text.
                    edtSignature.setSelection(edtSignature.getText().length());

                    // SignatureTextDialogListener validates the entered text, saves it and updates
                    // the views.
                    PreferenceHelper.showCustomViewDialog(settingsActivity, view, R.string.enter_signature, -1, -1, new SignatureTextDialogListener(this, edtSignature));

                    return;
                case R.id.llFontFormat :
                    // Passes the current signature text and the saved font file name (default
                    // OpenSans-Regular.ttf); the pick comes back through fontFormatListener.
                    new FontFormatDialog(settingsActivity, PreferenceHelper.getString(settingsActivity, "SignatureStampText", "Signature"), PreferenceHelper.getString(settingsActivity, "SignatureFontFormat", "OpenSans-Regular.ttf"), fontFormatListener).show();
                    return;
                case R.id.llFontSize :
                    // Starts the dialog at the saved size, 14 by default; the result comes back
                    // through fontSizeListener.
                    new FontSizeDialog(settingsActivity, fontSizeListener, PreferenceHelper.getInt(settingsActivity, "SignatureFontSize", 14)).show();
                    return;
                case R.id.llStampColor :
                    // Skipped while the host activity is finishing, since adding a dialog fragment
                    // to it then serves no purpose.
                    if (!settingsActivity.isFinishing()) {
                        int[] defaultColors = ColorPickerDialog.MATERIAL_COLORS;
                        int[] presetColors = ColorPickerDialog.MATERIAL_COLORS;
                        int color = stampColor;
                        boolean enabled = true;
                        boolean allowPresets = false;
                        int colorShape = 1;
                        int selectedButtonText = R.string.cpv_select;
                        int customButtonText = R.string.cpv_custom;
                        int presetsButtonText = R.string.cpv_presets;
                        int dialogTitle = R.string.cpv_default_title;
                        int dialogType = 0;
                        // The ColorPickerDialog arguments are filled in by hand under the
                        // library's own key names, so each key must match exactly what the dialog
                        // reads.
                        DialogFragment colorPickerDialog = new ColorPickerDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", 0);
                        bundle.putInt("dialogType", dialogType);
                        bundle.putInt("color", color);
                        bundle.putIntArray("presets", presetColors);
                        bundle.putBoolean("alpha", enabled);
                        // Alpha and custom colors are both driven by the same true flag, while
                        // presets are turned off.
                        bundle.putBoolean("allowCustom", enabled);
                        bundle.putBoolean("allowPresets", allowPresets);
                        bundle.putInt("dialogTitle", dialogTitle);
                        bundle.putBoolean("showColorShades", true);
                        bundle.putInt("colorShape", colorShape);
                        bundle.putInt("presetsButtonText", presetsButtonText);
                        bundle.putInt("customButtonText", customButtonText);
                        bundle.putInt("selectedButtonText", selectedButtonText);
                        colorPickerDialog.setArguments(bundle);
                        // The dialog is shown through the activity's framework FragmentManager,
                        // not the support one, because this ColorPickerDialog is an
                        // android.app.DialogFragment.
                        FragmentTransaction transaction = settingsActivity.getFragmentManager().beginTransaction();
                        transaction.add(colorPickerDialog, null);
                        // commitAllowingStateLoss avoids an IllegalStateException if the activity
                        // has already saved its state, at the cost of the dialog being dropped on
                        // a restore.
                        transaction.commitAllowingStateLoss();
                    }
                    return;
                case R.id.llStampPosition :
                    intent = new Intent(settingsActivity, StampCamera_StampPositionActivity.class);
                    // The "AdjustStampType" value 1 tells StampCamera_StampPositionActivity which
                    // stamp it is positioning.
                    intent.putExtra("AdjustStampType", 1);
                    break;
                default :
                    return;
            }
            // Only reached by the imgGetMoreFont and llStampPosition cases, the only two that
            // break instead of returning.
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle bundle) {


        View inflate = layoutInflater.inflate(R.layout.stampcamera_fragment_signature_settings, viewGroup, false);

        this.adContainer = inflate.findViewById(R.id.ll_ad_container);
        d.e.b.a.a.h adView = new d.e.b.a.a.h(requireContext());
        adView.setAdSize(d.e.b.a.a.f.f);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adView.a(new d.e.b.a.a.e_2.a_2().a());
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);



        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            settingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        // This text feeds both dateFormatView and fontFormatView, so both show the same signature.
        signatureText = PreferenceHelper.getString(getActivity(), "SignatureStampText", "Signature");
        stampSwitch = (SwitchCompat) inflate.findViewById(R.id.switchStamp);
        stampSwitch.setOnCheckedChangeListener(this);
        // The fragment is already the listener here, so restoring the saved state also writes it
        // back under "SignatureStampEnabled" if it differs from the layout default.
        stampSwitch.setChecked(PreferenceHelper.getBoolean(getActivity(), "SignatureStampEnabled", false));
        dateFormatLabel = (TextView) inflate.findViewById(R.id.txtDateFormatLabel);
        stampSwitch.setText(R.string.signature_stamp);
        // This replaces the fragment as the switch listener, so later toggles reach
        // SignatureSwitchListener, which stores them the same way.
        stampSwitch.setOnCheckedChangeListener(new SignatureSwitchListener(this));
        dateFormatLabel.setText(R.string.signature);
        stampColorLayout = (LinearLayout) inflate.findViewById(R.id.llStampColor);
        stampColorLayout.setOnClickListener(this);
        selectedColorView = (ImageView) inflate.findViewById(R.id.imgSelectedColor);
        // A color that has never been saved falls back to #FADC4F.
        stampColor = PreferenceHelper.getInt(getActivity(), "SignatureStampColor", Color.parseColor("#FADC4F"));
        selectedColorView.setBackgroundColor(stampColor);
        dateFormatView = (TextView) inflate.findViewById(R.id.txtDateFormat);
        dateFormatView.setText(signatureText);
        inflate.findViewById(R.id.llDateFormat).setOnClickListener(this);
        fontSizeCard = (CardView) inflate.findViewById(R.id.llFontSize);
        fontSizeCard.setOnClickListener(this);
        fontSizeView = (TextView) inflate.findViewById(R.id.txtFontSize);
        fontSizeView.setText(String.valueOf(PreferenceHelper.getInt(getActivity(), "SignatureFontSize", 14)));
        inflate.findViewById(R.id.llFontFormat).setOnClickListener(this);
        fontFormatView = (TextView) inflate.findViewById(R.id.txtFontFormat);
        FileUtils.applyFont(getActivity(), PreferenceHelper.getString(getActivity(), "SignatureFontFormat", "OpenSans-Regular.ttf"), fontFormatView);
        // fontFormatView shows the signature itself in the chosen font, as a live preview, rather
        // than the font's name.
        fontFormatView.setText(signatureText);
        getMoreFontView = (ImageView) inflate.findViewById(R.id.imgGetMoreFont);
        getMoreFontView.setOnClickListener(this);
        inflate.findViewById(R.id.llStampPosition).setOnClickListener(this);
        logoContainer = inflate.findViewById(R.id.llLogo);
        logoContainer.setOnClickListener(this);
        logoImageView = inflate.findViewById(R.id.ivLogo);
        // getBitmap is called twice, decoding the stored logo once for the check and again for
        // display.
        if(PreferenceHelper.getBitmap(getActivity(),"tag_logo")!=null)
        logoImageView.setImageBitmap(PreferenceHelper.getBitmap(getActivity(),"tag_logo"));
        addLogoCheckBox = inflate.findViewById(R.id.cbAddLogo);
        // The saved state is applied before LogoCheckListener is attached, so restoring a ticked
        // box does not open the image picker.
        addLogoCheckBox.setChecked(PreferenceHelper.getBoolean(getActivity(),"tag_add_logo",false));
        addLogoCheckBox.setOnCheckedChangeListener(new LogoCheckListener(this));
        return inflate;


    }


    /**
     * Opens a chooser over ACTION_GET_CONTENT for any image type; the result comes back to
     * onActivityResult with request code 1. LogoCheckListener and onClick both call this.
     */
    public void pickLogoImage() {

        Intent gi = new Intent(Intent.ACTION_GET_CONTENT);
        gi.setType("image/*");
        Intent pi = new Intent(Intent.ACTION_PICK);
        pi.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooserIntent = Intent.createChooser(gi, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { });
        // Started from the fragment, not the activity, so the result is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(chooserIntent, 1);

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }



}
