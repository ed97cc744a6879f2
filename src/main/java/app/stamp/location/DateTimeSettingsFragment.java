/*
 * Inflates the settings layout and fills each row from the stored values, using the same defaults
 * the later reads use: off, #FADC4F, PATTERNS[0], size 14, "OpenSans-Regular.ttf". onClick sends
 * each row tap to its dialog or screen. Dialog answers return through fontFormatListener and
 * fontSizeListener, which store the value and update the row at once, and the switch writes
 * through onCheckedChanged. activity is set only in onCreateView, so the listeners and onClick
 * depend on the view having been created first.
 */
package app.stamp.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.stamp.dialogs.FontFormatDialog;
import app.stamp.dialogs.FontSizeDialog;
import app.stamp.listeners.FontFormatListener;
import app.stamp.listeners.FontSizeListener;
import app.stamp.util.FileUtils;

import com.app.stamp.core.utils.DateFormatter;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import common.prefs.PreferenceHelper;

import big.joker.autotimestamp.R;
import big.joker.autotimestamp.photostamp.activities.StampCamera_AddFontFormat;
import big.joker.autotimestamp.photostamp.activities.StampCamera_StampPositionActivity;

import java.util.Arrays;

/**
 * Settings page for the date-time stamp. Every choice is stored through PreferenceHelper under
 * the "Time" keys the camera and the add-stamp screen read.
 */
public class DateTimeSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    // The first pattern is the default the stamp screens fall back to.
    public static final String[] PATTERNS = {"MMM dd,yyyy hh:mm:ss a", "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm", "dd MMM yyyy, hh:mm a"};
    /**
     * Set in onCreateView; every preference call and dialog here uses it as the context.
     */
    public Activity activity;
    /**
     * The colour read in onCreateView and given to the colour picker as its starting value;
     * nothing in this fragment updates it after a pick.
     */
    public int stampColor;
    /**
     * Shows the current time in the chosen pattern; its text is also the sample passed to
     * FontFormatDialog.
     */
    public TextView dateFormatText;
    public TextView fontSizeText;
    /**
     * Previews the stamp font with the same time text, drawn in the chosen typeface.
     */
    public TextView fontFormatText;

    public FontFormatListener fontFormatListener = new FontFormatListener() {
        @Override
        public void onFontFormatSelected(int requestCode, Object selectedValue) {
            // The cast holds because FontFormatDialog only passes names from its own String list.
            PreferenceHelper.putString(activity, "TimeFontFormat", (String) selectedValue);
            // Only the typeface changes; the preview keeps its current time text.
            FileUtils.applyFont(activity, (String) selectedValue, fontFormatText);
        }
    };
    public FontSizeListener fontSizeListener = new FontSizeListener() {
        @Override
        public void onFontSizeSelected(int requestCode, int selectedValue) {
            // Stored before the row updates, so the next FontSizeDialog opens at this size.
            PreferenceHelper.putInt(activity, "TimeFontSize", selectedValue);
            fontSizeText.setText(String.valueOf(selectedValue));
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.stampcamera_fragment_date_time_settings, viewGroup, false);
        activity = getActivity();
        SwitchCompat stampSwitch = (SwitchCompat) root.findViewById(R.id.switchStamp);
        // The stamp counts as off until a choice has been stored.
        stampSwitch.setChecked(PreferenceHelper.getBoolean(activity, "TimeStampEnabled", false));
        stampSwitch.setOnCheckedChangeListener(this);

        ImageView colorPreview = (ImageView) root.findViewById(R.id.imgSelectedColor);
        stampColor = PreferenceHelper.getInt(activity, "TimeStampColor", Color.parseColor("#FADC4F"));
        colorPreview.setBackgroundColor(stampColor);

        // Both the format row and the font preview show the current time in the stored format.
        String now = DateFormatter.formatDate(System.currentTimeMillis(), PreferenceHelper.getString(activity, "TimeFormat", PATTERNS[0]));
        dateFormatText = (TextView) root.findViewById(R.id.txtDateFormat);
        dateFormatText.setText(now);
        fontSizeText = (TextView) root.findViewById(R.id.txtFontSize);
        // 14 is shown when no size is stored; onClick falls back to the same value.
        fontSizeText.setText(String.valueOf(PreferenceHelper.getInt(activity, "TimeFontSize", 14)));
        fontFormatText = (TextView) root.findViewById(R.id.txtFontFormat);
        // applyFont changes only the typeface, so the text set on the next line is independent of
        // it.
        FileUtils.applyFont(activity, PreferenceHelper.getString(activity, "TimeFontFormat", "OpenSans-Regular.ttf"), fontFormatText);
        fontFormatText.setText(now);

        // One listener serves all six views, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.llDateFormat, R.id.llStampColor, R.id.llFontSize, R.id.llFontFormat, R.id.imgGetMoreFont, R.id.llStampPosition}) {
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDateFormat:
                // Each pattern is offered as the current time formatted with it.
                final String[] samples = new String[PATTERNS.length];
                for (int i = 0; i < PATTERNS.length; i++) {
                    // samples[i] belongs to PATTERNS[i], so the index the dialog reports selects
                    // from both arrays.
                    samples[i] = DateFormatter.formatDate(System.currentTimeMillis(), PATTERNS[i]);
                }
                // A stored pattern that is not in PATTERNS gives -1, so no entry starts checked.
                int checked = Arrays.asList(PATTERNS).indexOf(PreferenceHelper.getString(activity, "TimeFormat", PATTERNS[0]));
                new AlertDialog.Builder(activity).setTitle(R.string.date_format)
                        .setSingleChoiceItems(samples, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The pattern is stored, not the sample, so each later stamp
                                // formats its own time.
                                PreferenceHelper.putString(activity, "TimeFormat", PATTERNS[which]);
                                dateFormatText.setText(samples[which]);
                                // The font preview takes the same sample so it keeps showing the
                                // stored format.
                                fontFormatText.setText(samples[which]);
                                // Dismissing on the first tap makes the pick final, with no OK
                                // step.
                                dialog.dismiss();
                            }
                        }).show();
                return;
            case R.id.llFontFormat:
                // The sample is the date row's current text, so the font list previews the time in
                // the chosen format.
                new FontFormatDialog(activity, dateFormatText.getText().toString(), PreferenceHelper.getString(activity, "TimeFontFormat", "OpenSans-Regular.ttf"), fontFormatListener).show();
                return;
            case R.id.imgGetMoreFont:
                startActivity(new Intent(activity, StampCamera_AddFontFormat.class));
                return;
            case R.id.llFontSize:
                // The dialog opens at the stored size, falling back to 14 just as onCreateView
                // does.
                new FontSizeDialog(activity, fontSizeListener, PreferenceHelper.getInt(activity, "TimeFontSize", 14)).show();
                return;
            case R.id.llStampColor:
                // The picker reports to the host activity, which stores the colour.
                ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setColor(stampColor)
                        .setShowAlphaSlider(true).setAllowPresets(false).show(activity);
                return;
            case R.id.llStampPosition:
                Intent intent = new Intent(activity, StampCamera_StampPositionActivity.class);
                intent.putExtra("AdjustStampType", 0);
                startActivity(intent);
                return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Writes on every change; setChecked in onCreateView runs before this listener is
        // attached, so loading the stored value writes nothing back.
        PreferenceHelper.putBoolean(activity, "TimeStampEnabled", isChecked);
    }
}
