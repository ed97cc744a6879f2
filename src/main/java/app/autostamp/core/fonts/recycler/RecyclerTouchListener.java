/*
 * Passes every touch the RecyclerView offers to one GestureDetector. onInterceptTouchEvent reports
 * a click when the detector treats the event as a completed single tap, and the detector's
 * onLongPress reports a long press. Both report the child view under the touch point together with
 * its adapter position.
 */
package app.autostamp.core.fonts.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.autostamp.core.fonts.listeners.RecyclerItemClickListener;

/**
 * Turns a tap or a long press on a row of the RecyclerView into onItemClick or onItemLongClick
 * with the row's position. The touches still reach the list, so it scrolls as usual.
 */
public class RecyclerTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public RecyclerItemClickListener listener;
    public GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector count a tap's up event as handled, and
                // onInterceptTouchEvent turns that into onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is found from the press point, because a long press arrives without a
                // view.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // A child no longer tied to the adapter gives RecyclerView.NO_POSITION, which
                    // is passed on as it is.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The child is looked up from the same coordinates the detector is about to see.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Both conditions must hold, so a tap in a gap between rows finds no child and reports
        // nothing.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }
}
