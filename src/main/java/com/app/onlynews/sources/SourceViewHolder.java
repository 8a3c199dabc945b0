/*
 * Base view holder whose bind just delegates to onBind; subclasses implement onBind or override
 * bind.
 */
package com.app.onlynews.sources;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract public class SourceViewHolder extends RecyclerView.ViewHolder {

    public SourceViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position){
        onBind();
    }

    abstract protected void onBind();
}
