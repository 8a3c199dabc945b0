/*
 * Gives list rows a shared bind entry: bindPosition ignores the position passed in and just calls
 * the subclass's bindContent.
 */
package com.app.onlynews.recommended;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindPosition(int position) {
        bindContent();
    }

    protected abstract void bindContent();
}
