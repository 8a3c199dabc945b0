/*
 * Scroll listener that asks its subclass for the next page when the end of a linear list comes
 * into view, unless the subclass reports a load in progress or that the end was reached.
 */
package com.app.onlynews.discussion.mydiscussions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager lm)
    {
        layoutManager = lm;
    }

    protected abstract void loadNextPage();

    public abstract boolean isEndReached();
    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Request the next page once the end of a list of at least ten items is reached
        if (!isLoading() && !isEndReached() && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount && firstVisibleItemPosition >= 0
                && totalItemCount >= 10)
        {
                // For example, 12 items with first visible position 4 and 8 children on screen
                // give 4 + 8 = 12, which reaches the total. A position of -1, returned when
                // nothing is laid out, fails the >= 0 check.
                loadNextPage();
        }
    }
}
