package com.mm.consumer.ui.helper;

/**
 * Contract between SimpleItemTouchHelperCallback and a list adapter; positions are adapter
 * positions at the moment the gesture fires.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to trigger a swipe.
     */
    void onItemDismiss(int position);

    /**
     * Called when an item has been dragged far enough to trigger move.
     */
    boolean onItemMove(int fromPosition, int toPosition);

}
