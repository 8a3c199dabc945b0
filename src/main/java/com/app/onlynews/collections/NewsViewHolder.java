/*
 * Base view holder: bind(position) ignores the position and delegates to the subclass's
 * bindItem().
 */
package com.app.onlynews.collections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract class for view holder
 */

public abstract class NewsViewHolder extends RecyclerView.ViewHolder {

    public NewsViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bindItem();


    /**
     * The position argument is not passed on.
     */
    public void bind(int position) {
        bindItem();
    }
}
