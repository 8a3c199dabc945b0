/*
 * Requests the next page when a linear list is scrolled to its last item, unless the subclass
 * reports a load running or the last page reached.
 */
package com.app.onlynews.explore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: first visible position 6 plus 5 visible children reaches a total of 11, so
            // loadMore runs; a first position of -1 means nothing is laid out, and lists under 10
            // items never trigger.
            if ((firstVisibleItemPosition + visibleItemCount) >=
                    totalItemCount && firstVisibleItemPosition >= 0
                    && totalItemCount >= 10) {
                loadMore();
            }
        }
    }
}
