/*
 * Feeds a list of Games into a RecyclerView, with an optional loading footer row at the end. The
 * adapter keeps the caller's list by reference: addGames appends pages, and showLoadingFooter and
 * hideLoadingFooter append and drop an empty Games placeholder. getItemViewType uses loadingFooter
 * to tell the footer from game rows, so onCreateViewHolder picks the matching holder. Game rows
 * load their image with Glide and report taps on the title or image to the registered
 * OnGameClickListener.
 */
package com.app.onlynews.games.discussioncategories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.Games;
import com.app.onlynews.entity.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class GamesAdapter extends RecyclerView.Adapter<BaseGameViewHolder> {
    private OnGameClickListener listener;
    private List<Games> gameList;
    private Context context;

    public interface OnGameClickListener {
        /**
         * Rows in this adapter always pass "game" as viewType.
         */
        void onItemClick(View view, Games game, int position, String viewType);
    }

    /**
     * True while the last list element is the placeholder footer; getItemViewType reads it for
     * every position.
     */
    private boolean loadingFooter = false;

    /**
     * The given list is stored, not copied, so showLoadingFooter, addGames and clear change the
     * caller's list; it must support add and remove.
     */
    public GamesAdapter(List<Games> list, User user, Context context) {
        this.gameList = list;
        this.context = context;
    }

    /**
     * The footer is an empty Games appended as the last element. While loadingFooter is true, getItemViewType()
     * gives the last position type 0.
     */
    public void showLoadingFooter() {
        loadingFooter = true;
        gameList.add(new Games());
        notifyItemInserted(gameList.size() - 1);
    }

    public void clear() {
        gameList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the last element whatever it is, so call this only after showLoadingFooter; on an
     * empty list the index is -1 and the lookup throws.
     */
    public void hideLoadingFooter() {
        loadingFooter = false;
        int position = gameList.size() - 1;
        Games item = getItem(position);
        if (item != null) {
            gameList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseGameViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return gameList == null ? 0 : gameList.size();
    }

    Games getItem(int position) {
        return gameList.get(position);
    }

    /**
     * A null page adds nothing but still refreshes every row. Hide the footer first, because while
     * loadingFooter is set getItemViewType treats whatever element is last as the footer.
     */
    public void addGames(List<Games> gameList) {
        if (gameList != null) {
            this.gameList.addAll(gameList);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseGameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View types follow getItemViewType(): 0 is the loading footer and 1 is a game row. Any other type
        // yields null.
        switch (viewType) {
            case 0:
                return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false));
            case 1:
                return new GameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_games, viewGroup, false));
            default:
                return null;
        }
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class, so it reads the adapter's gameList, context and listener directly.
     */
    public class GameViewHolder extends BaseGameViewHolder {
        TextView categoryText;
        TextView titleText;
        ImageView imageView;

        GameViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.categoryid);
            titleText = itemView.findViewById(R.id.gametitle);
            imageView = itemView.findViewById(R.id.gameimage);
        }

        @Override
        public void bind(int position) {
            // Runs the base bind, which calls the empty onBindItem below.
            super.bind(position);
            Games games = gameList.get(position);
            // A null category leaves whatever text the recycled view already had.
            if (games.getCategory() != null) {
                categoryText.setText(capitalize(games.getCategory()));
            }
            // The title is shown and clickable only when the game has a URL; the else branch
            // clears both so a recycled row keeps no earlier game's title or handler.
            if (games.getUrl() != null) {
                titleText.setText(capitalize(games.getName()));
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is captured at bind time, and the click looks up
                            // gameList again at that index.
                            listener.onItemClick(v, gameList.get(position), position, "game");
                        }
                    }
                });
            } else {
                titleText.setText("");
                titleText.setOnClickListener(null);
            }
            String path = games.getUrlimage();
            if (path != null) {
                // Any exception while building the Glide request is swallowed and the image is
                // left unchanged; a null path also skips loading.
                try {
                    RequestBuilder<Drawable> request = Glide.with(context).load(path);
                    request.thumbnail(0.5f);
                    request.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                } catch (Exception ignore) {
                }
            }
            // Unlike the title, the image is clickable even when the game has no URL.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, gameList.get(position), position, "game");
                    }
                }
            });

        }

        @Override
        protected void onBindItem() {
        }
    }

    public class LoadingViewHolder extends BaseGameViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindItem() {
        }
    }

    /**
     * Upper-cases only the first character in the default locale, e.g. "chess" becomes "Chess";
     * null and empty strings are returned as they are.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 elements and the footer showing, position 4 gets type 0 and positions 0 to 3 get
        // type 1; with the footer hidden, every position is 1.
        return loadingFooter && position == gameList.size() - 1 ? 0 : 1;
    }
}
