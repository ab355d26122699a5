package com.mm.consumer.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a view (for example a drag handle) start a drag by hand, apart from the long-press drag.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
