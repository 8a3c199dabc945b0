/*
 * Adapts a flat list of Titled categories to a RecyclerView, where each row shows a capitalized
 * title, up to five image-and-name entries and a view-all control. While more data is expected, a
 * blank Titled at the end stands for a loading row, and getItemViewType uses the showingLoader
 * flag to give that last position its own layout. Callers append pages with setItems, add or drop
 * the loading row with showLoadingItem and removeLoadingItem, and empty the list with clearItems.
 * Taps go to a single OnItemClickListener, together with an action identifier that tells which
 * control was pressed.
 */
package com.app.onlynews.social.socialhome;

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
import com.app.onlynews.entity.Titled;
import com.app.onlynews.entity.User;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class SocialAdapter extends RecyclerView.Adapter<SocialViewHolder> {

    /**
     * This is the same list passed to the constructor, changed in place by the methods below; it
     * may end with the blank Titled that serves as the loading row.
     */
    private List<Titled> items;

    /**
     * Set while that trailing loading row is present; getItemViewType relies on it.
     */
    private boolean showingLoader = false;

    private Context context;

    public SocialAdapter(List<Titled> items, User user, Context applicationContext) {

        this.items = items;
        this.context = applicationContext;
    }


    public void showLoadingItem() {
        showingLoader = true;
        // A blank Titled fills the slot; getItemViewType, not the item's content, marks it as the
        // loader.
        items.add(new Titled());
        notifyItemInserted(items.size() - 1);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Titled obj, int position, String actionIdentifier, int elementPosition);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeLoadingItem() {
        showingLoader = false;
        // Precondition: the last element is the loading row added by showLoadingItem, since the
        // last element is removed without checking its type.
        int position = items.size() - 1;
        Titled item = getItem(position);

        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(SocialViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    Titled getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends rather than replaces, so successive pages accumulate; a null page adds nothing but
     * still refreshes the whole list.
     */
    public void setItems(List<Titled> titleds) {

        if (titleds != null) {
            items.addAll(titleds);
        }

        notifyDataSetChanged();
    }


    @Override
    public SocialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type comes from getItemViewType, which returns only 0 or 1.
        switch (viewType) {

            case 0:
                View loadView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);

                return new LoadingViewHolder(loadView);
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social, parent, false);
                return new ItemViewHolder(view);

        }

        return null;
    }

    /**
     * Only one listener is held, so a new call replaces the previous one; with no listener set,
     * the click handlers do nothing.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnItemClickListener itemClickListener;


    /**
     * Uppercases only the first character, using the default locale, and leaves the rest as it is:
     * "social" becomes "Social" and "nEWS" becomes "NEWS"; null and empty strings are returned as
     * given.
     */
    public static String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Row for the trailing loader; its layout needs no data, so binding does nothing.
     */
    public class LoadingViewHolder extends SocialViewHolder {

        LoadingViewHolder(View view) {
            super(view);

        }

        @Override
        protected void bindContent() {

        }
    }


    public class ItemViewHolder extends SocialViewHolder {

        TextView categoryText;
        TextView viewAllText;


        ItemViewHolder(View view) {

            super(view);

            categoryText = (TextView) view.findViewById(R.id.categoryid);

            final TextView gameTitle = (TextView) view.findViewById(R.id.gametitle);
            final ImageView gameImage = (ImageView) view.findViewById(R.id.gameimage);

            viewAllText = (TextView) view.findViewById(R.id.viewallid);


        }

        /**
         * Fills one slot with the element at horizontalIndex and wires both its image and its name
         * to report that index with the action "horizontalScrollIndex"; position identifies the
         * row in items.
         */
        private void bindItems(final int position, List<CategoryItem> categoryItems, ImageView gameImage, final TextView gameText, final int horizontalIndex) {

            gameImage.setVisibility(View.VISIBLE);
            gameText.setVisibility(View.VISIBLE);

            gameText.setText(categoryItems.get(horizontalIndex).getName());

            String url = categoryItems.get(horizontalIndex).getImageUrl();


            // A null URL starts no image load, and exceptions from the Glide calls are swallowed
            // so that the name still shows.
            if (url != null) {

                try {
                    RequestBuilder<Drawable> thumbnail = com.bumptech.glide.Glide
                            .with(context)
                            .load(url);
                    thumbnail.thumbnail(0.5f);
                    // Crops the image to a circle, and DiskCacheStrategy.ALL keeps both the source
                    // data and the transformed result on disk.
                    thumbnail
                            .circleCrop()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .into(gameImage);

                } catch (Exception ignored) {

                }

            }


            gameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // position and horizontalIndex are captured at bind time, while items.get
                        // runs at tap time.
                        itemClickListener.onItemClick(view, items.get(position), position, "horizontalScrollIndex", horizontalIndex);
                    }
                }
            });

            gameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, items.get(position), position, "horizontalScrollIndex", horizontalIndex);
                    }
                }
            });

        }


        @Override
        public void bindPosition(final int position) {
            // onBindViewHolder calls this method; super only runs the empty bindContent.
            super.bindPosition(position);

            final Titled item = items.get(position);
            if (item.getTitle() != null) {
                categoryText.setText(capitalize(item.getTitle()));
            }

            List<CategoryItem> categoryItems = item.getItems();

            // Slots are hidden first, then the first 5 entries (at most) fill them; an empty list
            // fills none
            if (categoryItems != null) {
                int horizontalListSize = categoryItems.size();

                // The slots are looked up again on every bind rather than kept in the holder.
                ImageView gameImage1 = (ImageView) itemView.findViewById(R.id.imageid1);
                TextView gameText1 = (TextView) itemView.findViewById(R.id.nametextid1);

                ImageView gameImage2 = (ImageView) itemView.findViewById(R.id.imageid2);
                TextView gameText2 = (TextView) itemView.findViewById(R.id.nametextid2);

                ImageView gameImage3 = (ImageView) itemView.findViewById(R.id.imageid3);
                TextView gameText3 = (TextView) itemView.findViewById(R.id.nametextid3);

                ImageView gameImage4 = (ImageView) itemView.findViewById(R.id.imageid4);
                TextView gameText4 = (TextView) itemView.findViewById(R.id.nametextid4);

                ImageView gameImage5 = (ImageView) itemView.findViewById(R.id.imageid5);
                TextView gameText5 = (TextView) itemView.findViewById(R.id.nametextid5);

                for (View slot : new View[]{gameImage1, gameText1, gameImage2, gameText2, gameImage3, gameText3, gameImage4, gameText4, gameImage5, gameText5}) {
                    slot.setVisibility(View.GONE);
                }

                // Example: 3 elements fill slots 1 to 3 with elements 0 to 2 and leave slots 4 and
                // 5 hidden; 8 elements fill all five slots with elements 0 to 4.
                if (horizontalListSize == 1) {
                    bindItems(position, categoryItems, gameImage1, gameText1, 0);
                } else if (horizontalListSize == 2) {
                    bindItems(position, categoryItems, gameImage1, gameText1, 0);
                    bindItems(position, categoryItems, gameImage2, gameText2, 1);
                } else if (horizontalListSize == 3) {
                    bindItems(position, categoryItems, gameImage1, gameText1, 0);
                    bindItems(position, categoryItems, gameImage2, gameText2, 1);
                    bindItems(position, categoryItems, gameImage3, gameText3, 2);
                } else if (horizontalListSize == 4) {
                    bindItems(position, categoryItems, gameImage1, gameText1, 0);
                    bindItems(position, categoryItems, gameImage2, gameText2, 1);
                    bindItems(position, categoryItems, gameImage3, gameText3, 2);
                    bindItems(position, categoryItems, gameImage4, gameText4, 3);


                } else if (horizontalListSize >= 5) {
                    bindItems(position, categoryItems, gameImage1, gameText1, 0);
                    bindItems(position, categoryItems, gameImage2, gameText2, 1);
                    bindItems(position, categoryItems, gameImage3, gameText3, 2);
                    bindItems(position, categoryItems, gameImage4, gameText4, 3);
                    bindItems(position, categoryItems, gameImage5, gameText5, 4);

                }
            }


            viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Passes 0 as elementPosition; the activity's view-all handler reads only
                        // the row's title.
                        itemClickListener.onItemClick(view, items.get(position), position, "socialviewallid", 0);
                    }
                }
            });
        }

        @Override
        protected void bindContent() {

        }
    }

    // 0 is the trailing loading row, 1 a social category row
    @Override
    public int getItemViewType(int position) {
        // Without the flag, the last element is bound as a category row even when it is blank.
        return showingLoader && position == items.size() - 1 ? 0 : 1;
    }

}
