/*
 * Base holder for game list rows; bind() ignores the position and calls onBindItem(), so
 * subclasses that need the position override bind() instead.
 */
package com.app.onlynews.games.discussioncategories;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseGameViewHolder extends RecyclerView.ViewHolder {
    public BaseGameViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        onBindItem();
    }

    protected abstract void onBindItem();
}
