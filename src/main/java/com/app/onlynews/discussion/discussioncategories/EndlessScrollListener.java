/*
 * Scroll listener that asks its owner for the next page once the list's last row comes into view;
 * the owner supplies the loading and end flags and performs the load.
 */
package com.app.onlynews.discussion.discussioncategories;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isEndReached()) {
            // Example: first visible 8 with 4 visible and 12 rows gives 12 >= 12, so loadMore
            // runs; a position of -1 (no rows) or fewer than 10 rows never triggers it.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount>=10) {
                loadMore();
            }
        }
    }

    public abstract boolean isLoading();
    public abstract boolean isEndReached();

    protected abstract void loadMore();
}
