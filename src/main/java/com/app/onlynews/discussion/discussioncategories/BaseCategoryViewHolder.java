/*
 * Base holder for category list rows; bind runs the subclass's bindContent, and subclasses may
 * override bind to use the position.
 */
package com.app.onlynews.discussion.discussioncategories;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseCategoryViewHolder extends RecyclerView.ViewHolder{

    public BaseCategoryViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        bindContent();
    }

    protected abstract void bindContent();
}
