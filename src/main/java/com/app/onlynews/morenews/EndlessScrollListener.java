/*
 * Scroll listener that pages a list through its subclass: after each scroll it compares the
 * visible range with the item count and calls loadMore when the end is on screen, unless the
 * subclass reports that a load is running or the last page was reached.
 */
package com.app.onlynews.morenews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Not initialised here, so it is 0 unless assigned elsewhere.
     */
    public static int PAGE_START;

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // These are read fresh on every scroll event, so the check always uses the adapter's
        // current item count, loading footer included.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // request the next page once the end of the list becomes visible
        if (!isLoading() && !isLastPage()) {
            // Example: first visible 15 plus 5 children is 20, which reaches 20 items and
            // triggers; a list under 10 items never triggers, and the -1 an empty layout returns
            // is skipped.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                // Runs on every qualifying scroll event, so loadMore must make isLoading return
                // true before the next event or it is called again.
                loadMore();
            }
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

}
