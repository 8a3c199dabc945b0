/*
 * Scroll listener for a LinearLayoutManager list: it calls loadNextPage when the last item comes
 * into view and the subclass reports it is neither loading nor on the last page.
 */
package com.app.onlynews.collections;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds pagination functionality to the recyclerview
 */


public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Supplies the item counts and positions read on each scroll event.
     */
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        super.onScrolled(view, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Example: first visible 5 and 5 visible with 10 items gives 10 >= 10, so a page loads;
        // lists under 10 items and an empty list (position -1) never page.
        if (!isLoading() && !isLastPage() && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
            loadNextPage();
        }
    }

    protected abstract void loadNextPage();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();
}
