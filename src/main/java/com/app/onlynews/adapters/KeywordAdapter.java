/*
 * Shows the followed keywords as rows and passes taps to a single listener. A tap on the row goes
 * to onKeywordClick; a tap on its remove button goes to onKeywordAction, together with the context
 * the adapter was built with. The adapter keeps the caller's list itself, not a copy, so any
 * change to that list shows only after a notify call. The listener must be set before any row can
 * be tapped.
 */
package com.app.onlynews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;

import java.util.List;

/**
 * The followed MyFeed keywords, one row each with a remove button. The button reports the action
 * as the literal "remove", which the screen compares with ==.
 */
public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {
    private final Context context;
    /**
     * Read on every bind and count; the owner changes it and then notifies the adapter.
     */
    private final List<String> keywords;
    private KeywordActionListener listener;

    public interface KeywordActionListener {
        void onKeywordAction(Context context, String keyword, int pos, String action);

        void onKeywordClick(View view, String keyword, int pos);
    }

    public KeywordAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    public void setKeywordActionListener(KeywordActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final KeywordViewHolder holder, int position) {
        // The keyword is captured at bind time, but the position is read from the holder at click
        // time. It therefore reflects moves made since binding, and is -1 (NO_POSITION) for a row
        // that is being removed.
        final String keyword = keywords.get(position);
        holder.text.setText(keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKeywordClick(view, keyword, holder.getAdapterPosition());
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context passed on is the one given to the constructor, not the clicked
                // view's context.
                listener.onKeywordAction(context, keyword, holder.getAdapterPosition(), "remove");
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    /**
     * Looks up the row's text and remove button once per inflated row, so binding does no view
     * lookups.
     */
    static class KeywordViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageButton remove;

        KeywordViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.keyword_text);
            remove = (ImageButton) itemView.findViewById(R.id.keyword_remove);
        }
    }
}
