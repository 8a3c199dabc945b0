/*
 * Scroll listener that asks its subclass for the next page once the end of the list scrolls into
 * view. The subclass supplies the isLoading and isLastPage flags that gate the request, and
 * loadNextPage, which fetches the page.
 */
package com.app.onlynews.social.socialcategory;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends
        RecyclerView.OnScrollListener {
    // Store a reference to the layout manager
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        int visibleItems = firstVisibleItem + visibleItemCount;
        // Check if the loading should start
        if (!this.isLoading() && !this.isLastPage()) {
            // Example: a first visible position of 5 plus 6 visible children gives 11, which
            // reaches a total of 11, so a load starts. Lists under 10 items never trigger it, and
            // neither does an empty view where the first position is -1.
            if (visibleItems >= totalItemCount
                    && firstVisibleItem >= 0
                    && totalItemCount >= 10) {
                // Call your callback.
                loadNextPage();
            }
        }
    }

    protected abstract void loadNextPage();
    public abstract boolean isLoading();

    public abstract boolean isLastPage();
}
