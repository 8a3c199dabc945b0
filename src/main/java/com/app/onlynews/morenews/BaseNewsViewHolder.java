/*
 * Base holder for list rows: bindPosition ignores the position it is given and only calls the
 * subclass's bindView.
 */
package com.app.onlynews.morenews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseNewsViewHolder extends RecyclerView.ViewHolder {

    public BaseNewsViewHolder(View itemView) {
        super(itemView);
    }

    public void bindPosition(int position) {
        bindView();
    }

    protected abstract void bindView();
}
