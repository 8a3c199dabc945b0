/*
 * Asks a subclass to load another page when a list laid out by a LinearLayoutManager is scrolled
 * to its end. Each scroll event first checks the subclass's isLoading and isLastPage, so the
 * subclass must set loading before it fetches and clear it afterwards.
 */
package com.app.onlynews.sources;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // get the visible item count
        int visibleItemCount = layoutManager.getChildCount();
        // get the total item count
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        // load the next page once the end of the list is reached
        if (!isLoading() && !isLastPage()) {
            // Example: 10 items, first visible at 4 and 6 shown gives 4+6 >= 10, so it triggers;
            // position -1 or fewer than 10 items never trigger.
            if ( (visibleItemCount) + (pastVisibleItems) >= totalItemCount
                    && pastVisibleItems >= 0
                    && totalItemCount >= 10) {
                loadNextPage();
            }
        }
    }

    protected abstract void loadNextPage();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
