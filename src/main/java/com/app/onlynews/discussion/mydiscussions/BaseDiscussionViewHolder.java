/*
 * Base holder for discussion list rows: bind takes the adapter position and calls bindItem, which
 * subclasses implement or bypass by overriding bind itself.
 */
package com.app.onlynews.discussion.mydiscussions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base {@link RecyclerView.ViewHolder} for
 * {@link DiscussionAdapter}.
 */
public abstract class BaseDiscussionViewHolder extends RecyclerView.ViewHolder {

    public BaseDiscussionViewHolder(View itemView)
    {
        super(itemView);
    }

    public void bind(int position)
    {
        bindItem();
    }

    protected abstract void bindItem();
}
