/*
 * Turns off long-press dragging and swiping, so a drag starts only when code calls the helper's
 * startDrag, and forwards every vertical step of a dragged row to RecyclerViewAdapter.onRowMoved.
 */
package com.quaranor.pdfeditor.movablerecyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows be dragged up and down (started from the row's handle) and hands each move to the
 * adapter.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final RecyclerViewAdapter mAdapter;

    public ItemMoveCallback(RecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down may be dragged; the swipe flags are zero, in line with
        // isItemViewSwipeEnabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so it goes on tracking the
        // row at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
