/*
 * Base holder for discussion rows: bind ignores the position and leaves all view filling to the
 * subclass's populate.
 */
package com.app.onlynews.discussion.discussionposts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDiscussionViewHolder extends RecyclerView.ViewHolder{

    public BaseDiscussionViewHolder(View itemView){
        super(itemView);
    }

    public void bind(final int pos)
    {
        populate();
    }

    protected abstract void populate();

}
