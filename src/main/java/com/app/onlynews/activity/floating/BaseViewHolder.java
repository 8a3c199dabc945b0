/*
 * Base for the floating widget's list rows: bind(pos) ignores the position and delegates to the
 * subclass's bindContent hook.
 */
package com.app.onlynews.activity.floating;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
    public void bind(int pos) {
        bindContent();
    }

    protected abstract void bindContent();
}
