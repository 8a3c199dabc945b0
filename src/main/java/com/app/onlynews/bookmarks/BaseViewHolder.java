/*
 * Base RecyclerView holder whose bind step ignores the position it receives and leaves all binding
 * to the subclass's bindView.
 */
package com.app.onlynews.bookmarks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position)
    {
        bindView();
    }

    protected abstract void bindView();
}
