/*
 * Builds a ListView of font names: "OpenSans-Regular.ttf" first, then the names stored under
 * "SelectedFonts" in "CameraPrefs". getView replaces each row's label with the sample text and
 * styles it through FileUtils.applyFont. The row equal to currentFont starts checked, and a tap
 * passes that row's name to the listener before dismissing.
 */
package app.stamp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.stamp.listeners.FontFormatListener;
import app.stamp.util.FileUtils;
import big.joker.autotimestamp.R;

/**
 * Lists the default font and the families picked on the fonts screen, each row showing the text
 * in its font. Picking a row reports its name with request code 0 and closes the dialog.
 */
public class FontFormatDialog extends AlertDialog {

    public FontFormatDialog(final Activity activity, final String text, String currentFont, final FontFormatListener listener) {
        super(activity);
        final List<String> fonts = new ArrayList<>();
        fonts.add("OpenSans-Regular.ttf");
        // A stored set has no order the list can rely on; a stored copy of the default name would
        // appear a second time.
        fonts.addAll(activity.getSharedPreferences("CameraPrefs", 0).getStringSet("SelectedFonts", new HashSet<String>()));
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, fonts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The adapter's own label is overwritten, so every row shows the same sample text
                // and only the font tells rows apart.
                row.setText(text);
                // getItem gives this position's font name, and the font is loaded again on every
                // bind.
                FileUtils.applyFont(activity, getItem(position), row);
                return row;
            }
        });
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf returns the first matching position, or -1 when currentFont is not in the list.
        list.setItemChecked(fonts.indexOf(currentFont), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onFontFormatSelected(0, fonts.get(position));
                dismiss();
            }
        });
        setTitle(R.string.font);
        setView(list);
    }
}
