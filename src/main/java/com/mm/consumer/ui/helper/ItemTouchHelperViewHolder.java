package com.mm.consumer.ui.helper;

/**
 * Optional hooks for a view holder; the callback calls them only if the holder implements this
 * interface.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the {@link ItemTouchHelper} starts dragging an item.
     */
    void onItemSelected();

    /**
     * Called when the {@link ItemTouchHelper} ends a swipe or move.
     */
    void onItemClear();

}
