/*
 * Triggers paging from RecyclerView scrolls: subclasses supply loadMore, isLastPage and isLoading,
 * and onScrolled calls loadMore once the end of the list is on screen.
 */
package com.app.onlynews.games.discussioncategories;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public InfiniteScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Fires when the first visible position plus the visible count reaches the total, e.g. 15
        // + 5 >= 20. Lists under 10 items, or a first visible position of -1, never trigger, and
        // isLoading stops repeat calls on later scroll events.
        if (!isLastPage() && !isLoading() && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
            loadMore();
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
