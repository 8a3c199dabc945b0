/*
 * Asks its subclass for more items when the list is scrolled to its end; the subclass keeps the
 * paging state and reports it through isLastPage and isLoading.
 */
package com.app.onlynews.bookmarks;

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

        // Example: 5 visible children starting at position 6 of 11 items give 11 >= 11, so
        // loadMore runs if nothing is loading and pages remain; with only 9 items nothing loads.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Loads more only when visibleItemCount plus firstVisibleItemPosition reaches
        // totalItemCount, nothing is loading, more pages remain, and at least 10 items exist.
        if (!isLastPage() && !isLoading() && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
            loadMore();
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
