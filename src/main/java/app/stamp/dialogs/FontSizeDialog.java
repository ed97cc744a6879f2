/*
 * Wraps a NumberPicker bounded to 8..40 in an AlertDialog with a single OK button, whose handler
 * reads the picker's current value and passes it to the listener.
 */
package app.stamp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import app.stamp.listeners.FontSizeListener;
import big.joker.autotimestamp.R;

/**
 * Offers the sizes 8 to 40 starting at the current one; OK reports the chosen size with request
 * code 0.
 */
public class FontSizeDialog extends AlertDialog {

    public FontSizeDialog(Context context, final FontSizeListener listener, int size) {
        super(context);
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(8);
        picker.setMaxValue(40);
        picker.setValue(size);
        setTitle(R.string.font_size);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK reaches the listener; closing the dialog any other way reports nothing.
                listener.onFontSizeSelected(0, picker.getValue());
            }
        });
    }
}
