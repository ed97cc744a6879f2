/*
 * Binds a list of FontItem entries to RecyclerView rows. getItemViewType decides each row's kind
 * from its entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * only font rows. The list is held by reference, so a change the screen makes to it shows only
 * after the adapter is notified.
 */
package app.autostamp.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.autostamp.core.fonts.models.FontItem;
import big.joker.autotimestamp.R;
import big.joker.autotimestamp.photostamp.activities.StampCamera_AddFontFormat;

/**
 * Lists the font families of the fonts screen, each name in its own typeface with its tick. A
 * null entry, which the screen appends while it loads, is shown as a progress row.
 */
public class FontsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder receives to pick a
     * layout.
     */
    private static final int TYPE_FONT = 0, TYPE_PROGRESS = 1;

    public StampCamera_AddFontFormat.FontCallback callback;
    /**
     * The caller's own list is kept, not a copy, so whoever changes it must notify this adapter.
     */
    public List<FontItem> fonts;

    public FontsAdapter(Context context, StampCamera_AddFontFormat.FontCallback callback, List<FontItem> fonts) {
        // rows inflate from the list's own themed context, so context is not kept
        this.callback = callback;
        this.fonts = fonts;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry itself, so a progress row is recognised wherever the null
        // sits in the list.
        return fonts.get(position) == null ? TYPE_PROGRESS : TYPE_FONT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PROGRESS) {
            // An empty anonymous holder is enough, because a progress row has nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.font_progress_row, parent, false)) {
            };
        }
        return new FontHolder(inflater.inflate(R.layout.font_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontItem item = fonts.get(position);
        // Progress rows skip this block; for them item is null and would fail if used.
        if (holder instanceof FontHolder) {
            FontHolder fontHolder = (FontHolder) holder;
            fontHolder.name.setText(item.name);
            fontHolder.name.setTypeface(item.typeface);
            // The checkbox only reflects item.selected; this adapter never writes a tap on it back
            // to the item.
            fontHolder.selected.setChecked(item.selected);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Looks up the row's views once, so each bind only sets text, typeface and tick.
     */
    public static class FontHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CheckBox selected;

        public FontHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txtFontName);
            selected = (CheckBox) view.findViewById(R.id.chkFontSelected);
        }
    }
}
