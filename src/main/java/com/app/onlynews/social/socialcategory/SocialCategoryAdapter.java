/*
 * Shows category items as rows with a name and a round picture, plus an optional loading row at
 * the end. The loading row is an empty CategoryItem kept in the same list as the data.
 * loadingFooter tells getItemViewType to treat the last position as that row. The activity hides
 * the footer before appending a page and shows it again afterwards. Clicks on a row's picture or
 * name go to the listener the activity sets.
 */
package com.app.onlynews.social.socialcategory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.CategoryItem;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SocialCategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * The list passed in by the activity; the footer placeholder lives here too, so items.size()
     * counts it.
     */
    private List<CategoryItem> items;
    private boolean loadingFooter = false;

    private Context context;
    private OnItemClickListener listener;

    /**
     *
     * @param items A list of CategoryItem objects
     */

    public SocialCategoryAdapter(List<CategoryItem> items ,User currentUser,Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Appends a placeholder item and reports its insertion at the new last index.
     */
    public void showLoadingFooter() {
        loadingFooter = true;
        items.add(new CategoryItem());
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes whatever entry is last, so it is meant to follow showLoadingFooter; only a null last
     * entry is left in place.
     */
    public void hideLoadingFooter() {
        loadingFooter = false;
        int position = items.size() - 1;
        CategoryItem item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    CategoryItem getItem(int position) {
        return items.get(position);
    }

    /**
     * A null list appends nothing, yet every row is still redrawn, not just the new range.
     */
    public void addItems(List<CategoryItem> discussionItems) {
        if (discussionItems != null) {
            items.addAll(discussionItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CategoryViewHolder viewHolder = null;

        // The loading type gets the spinner layout and the item type gets the row layout.
        switch (viewType) {

            case VIEW_TYPE_LOADING:
                viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
                break;
            case VIEW_TYPE_ITEM:
                viewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_category, parent, false));
                break;
            default:
                // do nothing
        }
        return viewHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CategoryItem obj, int position, String pageType);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.listener = mItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with the footer shown and 11 entries, position 10 is the loading row and
        // positions 0 through 9 are item rows.
        return (loadingFooter && position == items.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class LoadingViewHolder extends CategoryViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData() {

        }
    }

    public class ItemViewHolder extends CategoryViewHolder {

        TextView nameText;
        ImageView imageView;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nametextid);
            imageView = (ImageView) itemView.findViewById(R.id.image1);

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final CategoryItem item = items.get(position);


            // Non-null names are capitalized by GamesAdapter.capitalize, and a null name is set as
            // is.
            if(item.getName() != null){
                nameText.setText(com.app.onlynews.games.discussioncategories.GamesAdapter.capitalize(item.getName()));
            } else {
                nameText.setText(item.getName());
            }

            String url= item.getImageUrl();
            // With a null URL no load starts, so a recycled view keeps the picture it showed
            // before.
            if (url!=null){
                try {
                    RequestBuilder<Drawable> request = Glide.with(context).load(url);
                    request.thumbnail(0.5f);
                    request.circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }catch(Exception e){
                    // a failed image load leaves the view as it is
                }
            }

            // Both handlers pass the SOCIALCATEGORY_PAGE tag, which the activity's listener checks
            // before opening search.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position), position, "SOCIALCATEGORY_PAGE");
                    }
                }
            });
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position), position, "SOCIALCATEGORY_PAGE");
                    }
                }
            });
        }

        @Override
        protected void bindData() {

        }
    }
}
