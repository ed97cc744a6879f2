/*
 * Callback for row gestures; position is the adapter position of the child view that was touched.
 */
package app.autostamp.core.fonts.listeners;

import android.view.View;

/**
 * Taps and long presses on a list row, with the row's adapter position.
 */
public interface RecyclerItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
