/*
 * Feeds discussion categories to a RecyclerView and ends the list with a loading row while more
 * pages may come. The footer is a blank DiscussionCategory kept in the same list as the real rows.
 * The hasLoadingFooter flag makes getItemViewType map the last position to the loader type, which
 * onCreateViewHolder turns into the loading layout. Category rows show a capitalized name and a
 * bracketed count, and report clicks to the listener set through setOnCategoryClickListener.
 */
package com.app.onlynews.discussion.discussioncategories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.DiscussionCategory;
import com.app.onlynews.entity.User;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<BaseCategoryViewHolder> {
    private static final int VIEW_TYPE_LOADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Holds real rows and the footer placeholder alike, so sizes and positions include the footer;
     * the caller's list is changed in place.
     */
    private List<DiscussionCategory> items;
    private boolean hasLoadingFooter = false;
    private OnCategoryClickListener listener;

    public CategoriesAdapter(List<DiscussionCategory> items, User user) {
        this.items = items;
    }

    // Add a list of items
    public void addItems(List<DiscussionCategory> postItems) {
        if (postItems != null) {
            items.addAll(postItems);
        }
        // The full refresh runs even for a null page, so nothing is appended but the list still
        // redraws.
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        hasLoadingFooter = true;
        // Blank placeholder at the end; only its position matters, through getItemViewType.
        DiscussionCategory categoryItem = new DiscussionCategory();
        items.add(categoryItem);
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Expects the footer to be the last item; on an empty list getItem throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        hasLoadingFooter = false;
        int position = items.size() - 1;
        if (getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 categories plus the footer make 6 items, so position 5 is the loader and
        // positions 0 to 4 are categories.
        if (hasLoadingFooter && position == items.size() - 1)
            return VIEW_TYPE_LOADER;
        else
            return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(BaseCategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    DiscussionCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public BaseCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType reach this switch.
        switch (viewType) {
            case VIEW_TYPE_LOADER:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            case VIEW_TYPE_ITEM:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_categories, parent, false));
            default:
                return null;
        }
    }

    public class CategoryViewHolder extends BaseCategoryViewHolder {
        TextView categoryText;
        TextView countText;
        LinearLayout categoryLayout;

        CategoryViewHolder(View view) {
            super(view);

            categoryText = (TextView) view.findViewById(R.id.categorytextid);
            countText = (TextView) view.findViewById(R.id.countid);
            categoryLayout = (LinearLayout) view.findViewById(R.id.categorylayoutid);
        }

        @Override
        public void bind(final int position) {
            // Runs the base bind, which calls this class's empty bindContent.
            super.bind(position);

            final DiscussionCategory catDetails = items.get(position);

            String countStr = null;
            // An exception from getCount leaves countStr null, so the count text is not set;
            // otherwise a count of 12 shows as (12).
            try {
               countStr = String.valueOf(catDetails.getCount());
            } catch (Exception exception) {
                countStr = null;
            }

            if(countStr != null) {
                countText.setText("(" + countStr + ")");
            }
            if(catDetails.getCategory() != null) {
                categoryText.setText(capitalize(catDetails.getCategory()));
            }

            categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View categorylayout) {
                    // The listener is read when the row is clicked, so one set after binding still
                    // receives the click; the position passed is the one captured at bind time.
                    if (listener != null) {
                        String actionType = "category";
                        listener.onCategoryClick(categorylayout, items.get(position), position, actionType);
                    }
                }
            });
        }

        @Override
        protected void bindContent() {

        }
    }

    public class LoadingViewHolder extends BaseCategoryViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindContent() {
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View view, DiscussionCategory categories, int position, String type);
    }

    /**
     * Uppercases only the first character, so "politics" becomes "Politics"; null and empty
     * strings come back unchanged.
     */
    public static String capitalize(String str)
    {
        if(str == null || str.isEmpty()) {
            return str;
        }

        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

}
