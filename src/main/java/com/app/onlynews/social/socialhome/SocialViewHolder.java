/*
 * Base for social list rows: bindPosition, called on bind, runs the subclass hook bindContent, and
 * overrides call super to keep that.
 */
package com.app.onlynews.social.socialhome;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SocialViewHolder extends RecyclerView.ViewHolder {

    public SocialViewHolder(View itemView) {

        super(itemView);

    }

    public void bindPosition(int position) {
        bindContent();
    }

    protected abstract void bindContent();
}
