package com.mm.consumer.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView rows with the row's adapter position. It only
 * watches touches and never intercepts them, so the rows' own click listeners still fire.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes GestureDetector.onTouchEvent report true on the up of a
                // tap, which is what onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The position can be RecyclerView.NO_POSITION (-1) for a row that is being
                // removed.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    /**
     * Always returns false, so the touch stream continues to the row views.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The row is found from the same event coordinates before the event is fed to the
        // detector.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        boolean tapped = gestureDetector.onTouchEvent(e);
        // tapped is true only on the up of a tap, so onClick fires once per tap and not after a
        // long press.
        if (child != null && clickListener != null && tapped) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    /**
     * Never called, since onInterceptTouchEvent never returns true.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
