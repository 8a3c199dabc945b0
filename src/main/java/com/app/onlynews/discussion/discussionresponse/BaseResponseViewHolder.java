/*
 * Base holder for rows of the response list: bind(position) ignores the position and just runs the
 * subclass's bindView hook.
 */
package com.app.onlynews.discussion.discussionresponse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseResponseViewHolder extends RecyclerView.ViewHolder {

    public BaseResponseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        bindView();
    }

    protected abstract void bindView();

}
