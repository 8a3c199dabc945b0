/*
 * RecyclerView adapter for the floating widget's news list, mixing news rows with an optional
 * trailing loading row. The loader is a blank News appended by showLoader and recognised only by
 * its position: while showingLoader is set, the last index reports view type 0 and gets a
 * LoadingViewHolder, and every other index gets type 1 and a NewsViewHolder. News rows show the
 * title, publish time and a Glide-loaded image, and pass title and image clicks to the listener
 * set through setListener.
 */
package com.app.onlynews.activity.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<News> items;
    private Context context;

    private OnNewsClickListener listener;
    /**
     * True while the last list element is the placeholder loader row; getItemViewType relies on
     * this flag.
     */
    private boolean showingLoader = false;

    public NewsAdapter(List<News> items, Context context) {
        this.items = items;
        this.context=context;
    }

    /**
     * Appends a blank News as the loader row and notifies only that insertion: with 10 items, the
     * placeholder lands at index 10.
     */
    public void showLoader() {
        showingLoader = true;
        items.add(new News());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the last element when it is non-null, and showLoader's placeholder is non-null. On
     * an empty list, items.get(-1) throws IndexOutOfBoundsException.
     */
    public void hideLoader() {
        showingLoader = false;
        if (getItem(items.size() - 1) != null) {
            items.remove(items.size() - 1);
            // After the removal, size() equals the removed index: 11 items, remove index 10,
            // notify 10.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        //call the bind method of the respective view holder
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null list adds nothing, but the whole list is still redrawn.
     */
    public void addItems(List<News> newsList) {
        if (newsList != null) {
            items.addAll(newsList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types match getItemViewType: 1 is a news row and 0 is the loader; any other value
        // returns null.
        switch (viewType) {
            case 1:
                return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.floating_widget_adapter, parent, false));
            case 0:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    public void setListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    public interface OnNewsClickListener {
        void onItemClick(View v, News newsArticle, int position,String fromsource);
    }

    public class NewsViewHolder extends BaseViewHolder {
        TextView titleView,dateView;
        public ImageView imageView;

        NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.publishedat);
            imageView =  (ImageView) itemView.findViewById(R.id.newsimage);
        }
        /**
         * The click listeners capture the position at bind time, so they look up
         * items.get(position) when clicked rather than the article bound here.
         */
        @Override
        public void bind(final int position) {
            super.bind(position);
            final News newsArticle;
            newsArticle = items.get(position);
            titleView.setText(newsArticle.getTitle());
            if(newsArticle.getPublishedat() != null)
                dateView.setText(newsArticle.getPublishedat());
            else
                dateView.setText("");
            String image = newsArticle.getUrltoimage();
            if (image == null || image == "") {
                // Glide shows the placeholder drawable while loading and error_image if the load
                // fails, cropping to the view and rounding the corners by 14 px.
                com.bumptech.glide.Glide.with(context).load(image).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCorners(14)).placeholder(R.drawable.placeholder).error(R.drawable.error_image).into(imageView);
            } else {
                com.bumptech.glide.Glide.with(context).load(image).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCorners(14)).placeholder(R.drawable.placeholder).error(R.drawable.error_image).into(imageView);
            }
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position), position,"tittle");
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position), position,"tittle");
                    }
                }
            });
        }

        @Override
        protected void bindContent() {

        }
    }
    public class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        protected void bindContent() {

        }
    }

    /**
     * Plain list access that throws for an out-of-range position rather than returning null.
     */
    News getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showingLoader true and 11 items, position 10 is type 0 and positions 0 to
        // 9 are type 1.
        return showingLoader && position == items.size() - 1 ? 0 : 1;
    }
}
