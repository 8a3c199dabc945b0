/*
 * Calls loadNextPage when a RecyclerView with a linear layout is scrolled to its last item, unless
 * the subclass reports through isLoading or isLastPage that a load is running or no page is left.
 */
package com.app.onlynews.social.socialhome;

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

        // Request the next page once the end of a list of at least 10 items is reached
        if (!isLastPage() && !isLoading() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
            // This runs on every scroll step, so loadNextPage should set the loading flag at once.
            // Example: with 12 items, the first visible at position 8 and 4 visible, 8 + 4 >= 12
            // fires.
            loadNextPage();
        }
    }


    public abstract boolean isLoading();

    public abstract boolean isLastPage();

    protected abstract void loadNextPage();
}
