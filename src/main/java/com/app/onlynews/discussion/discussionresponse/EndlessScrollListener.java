/*
 * Scroll listener for a list with a LinearLayoutManager that calls the subclass's loadMore once
 * the last item is on screen. The subclass supplies the loading and last-page flags that block the
 * call. A list with fewer than 10 items never triggers a load.
 */
package com.app.onlynews.discussion.discussionresponse;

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

        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when nothing is shown,
        // and the firstVisibleItem >= 0 test below rules that case out.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        //load the next page near the end of the list, unless a load is pending or this is the last page
        if (!isLoading()
                && !isLastPage()
                && (firstVisibleItem + visibleItemCount >= totalItemCount)
                && firstVisibleItem >= 0
                && totalItemCount >= 10) {

            loadMore();
        }

    }

    public abstract boolean isLastPage();
    public abstract boolean isLoading();

    protected abstract void loadMore();


}
