/*
 * Base holder for the category list rows: bind(position) hands off to bindData, which each
 * concrete holder must implement.
 */
package com.app.onlynews.social.socialcategory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CategoryViewHolder extends
        RecyclerView.ViewHolder {
    public CategoryViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        bindData();
    }

    protected abstract void bindData();
}
