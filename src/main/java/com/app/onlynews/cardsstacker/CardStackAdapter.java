/*
 * Base for a single card that builds its own view when asked for it, using the context it was
 * created with.
 */
package com.app.onlynews.cardsstacker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One card of a card stack: it builds the card's view on demand. CardsListFragment holds the
 * stack and asks each card for its view.
 */
public abstract class CardStackAdapter {

    /**
     * Kept for subclasses to build their views with.
     */
    protected Context context;

    public CardStackAdapter(Context context) {
        this.context = context;
    }

    /**
     * The card's view, for parent; convertView is an earlier view that may be reused, or null.
     */
    public abstract View getView(View convertView, ViewGroup parent);
}
