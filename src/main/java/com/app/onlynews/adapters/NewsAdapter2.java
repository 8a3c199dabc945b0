/*
 * Lists categories from captions and hands the tapped caption, with its current adapter position,
 * to a listener. Every bind turns the caption's text into a display label through
 * AppUtils.getCategoryLabel. The context given to the constructor is not kept. The listener must
 * be set before a row can be tapped.
 */
package com.app.onlynews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.Caption;
import com.app.onlynews.utils.AppUtils;

import java.util.List;

/**
 * The categories of the listen screen, one row each. Caption.text is a NewsCategory key; the row
 * shows the category's label, and a tap hands the caption to the listener.
 */
public class NewsAdapter2 extends RecyclerView.Adapter<NewsAdapter2.CategoryViewHolder> {
    /**
     * The caller's list, held by reference; changes to it show only after a notify call.
     */
    private final List<Caption> captions;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, Caption caption, int position);
    }

    public NewsAdapter2(Context context, List<Caption> captions) {
        this.captions = captions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listen_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final Caption caption = captions.get(position);
        // Only the shown label is derived, so the caption the listener gets still carries the
        // category key.
        holder.name.setText(AppUtils.getCategoryLabel(caption.text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it stays right
                // after rows move.
                listener.onItemClick(view, caption, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return captions.size();
    }

    /**
     * Looks up the label view once per inflated row.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.listen_category_name);
        }
    }
}
