package com.app.onlynews.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe feedback for a RecyclerView. Moves are passed to the MoveListener. Swiped items
 * fade as they move sideways, and their look is restored when released.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private final MoveListener listener;

    public SwipeCallback(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipes get custom drawing. Drags and any other state fall through to the default
        // drawing in super.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // fade out the view as it is swiped out of the parent's bounds

            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            // Alpha falls off linearly with horizontal distance. For example, dX = -150 on a 300
            // px wide item gives 1 - 150/300 = 0.5.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The move is refused when the two holders differ in getItemViewType(), and the listener is not called.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's boolean result is ignored, so the move is always reported as accepted.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Set movement flags based on the layout manager
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            // In a grid, items drag in all four directions and swiping is turned off.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);

        } else {

            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // START and END follow the layout direction, so swipes work the same in right-to-left
            // layouts.
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    /**
     * This fires for drags as well as swipes, so onSwipe also runs when an item is picked up to
     * drag.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SwipeableViewHolder) {
            ((SwipeableViewHolder) viewHolder).onSwipe();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super clears the translation. The alpha set while swiping is reset here.
        super.clearView(recyclerView, viewHolder);

        // Restore the item to it's "normal" visual state
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof SwipeableViewHolder) {
            ((SwipeableViewHolder) viewHolder).onRestore();
        }
    }

    /**
     * Receives the two positions that onMove reads from the source and target holders.
     */
    public interface MoveListener {
        boolean onItemMoved(int from, int to);
    }

    public interface SwipeableViewHolder {
        /* Finish interacting with the user*/
        void onRestore();

        /* When the item is picked up for dragging or swiping */
        void onSwipe();
    }
}
