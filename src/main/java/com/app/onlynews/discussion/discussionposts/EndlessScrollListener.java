/*
 * Scroll listener that asks its subclass for the next page once the last adapter item is on
 * screen. Every scroll event re-reads the counts from the layout manager and requests only while
 * the subclass reports neither a load in progress nor the last page.
 */
package com.app.onlynews.discussion.discussionposts;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener{
    private LinearLayoutManager layoutManager;
    public EndlessScrollListener(LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }

    protected abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleThreshold = 0;
        // the end of the list is on screen
        boolean criteria = firstVisibleItem+visibleItemCount >= totalItemCount;
        if(!isLoading() && !isLastPage()){

            // With visibleThreshold at 0 this check only drops an empty list, where the first
            // position is -1; lists under 10 items never load more, e.g. 8 rows fully shown.
            if(criteria
                    && firstVisibleItem >=visibleThreshold
                    && totalItemCount >=10)
            {
                onLoadMore();
            }
        }

    }

    public abstract boolean isLastPage();
    public abstract boolean isLoading();

}
