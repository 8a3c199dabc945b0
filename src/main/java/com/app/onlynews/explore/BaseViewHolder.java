/*
 * Base holder for list rows: bind ignores the position and delegates all drawing to the subclass's
 * bindContent.
 */
package com.app.onlynews.explore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(final View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        bindContent();
    }

    protected abstract void bindContent();
}
