/*
 * Feeds a RecyclerView from a mutable list of News items, drawing each one as a news card or, for
 * a trailing placeholder entry, as a loading row. A caller adds pages with appendNews and wraps
 * each fetch in addLoading and removeLoading. While the loading flag is set, the last list entry
 * is an empty News drawn with the loading layout. Binding a card reads reaction and bookmark state
 * to tint its buttons, loads the thumbnail with Glide and builds a round letter avatar. Each tap
 * on a card control is passed to the one OnNewsActionListener with the item, its position and an
 * action string naming the control.
 */
package com.app.onlynews.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;
import java.util.Set;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * True while a placeholder News sits at the end of the list; getItemViewType reads it to give
     * the last position the loading layout.
     */
    private boolean loading;
    /**
     * Holds the list passed to the constructor itself, so clear, appendNews and the loading
     * methods change the caller's list in place.
     */
    private List<News> news;
    private OnNewsActionListener listener;
    private Context context;
    /**
     * Reassigned from the context each time a card is bound, so it is null until the first card
     * bind.
     */
    private SharedPreferences preferences;


    /**
     * Starts with no loading row; the given list becomes the live data source.
     */
    public NewsAdapter(List<News> news, User user, Context context) {
        loading = false;
        this.news = news;
        this.context=context;
    }


    public void clear() {
        news.clear();
        //Since data source clears, we need to notify changes.
        notifyDataSetChanged();
    }


    /**
     * A null page adds nothing, but the full refresh is still sent.
     */
    public void appendNews(List<News> newsList) {
        if (newsList != null) {
            news.addAll(newsList);
        }
        //Since data source appends additional data, we need to notify changes.
        notifyDataSetChanged();
    }


    public void setListener(OnNewsActionListener listener) {
        this.listener = listener;
    }

    //Remove view when remove item
    public void removeLoading() {
        loading = false;
        int position = news.size() - 1;
        News result = getItem(position);
        if (result != null) {
            news.remove(position);
            notifyItemRemoved(position);
        }
    }

    //Add view when add item
    public void addLoading() {
        // The flag is set before the insert so that the new last position already reports view
        // type 0. For example, with 10 items the placeholder goes to index 10 and is drawn as a
        // loading row.
        loading = true;
        news.add(new News());
        notifyItemInserted(news.size() - 1);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    News getItem(int position) {
        return news.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return news == null ? 0 : news.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only 0 and 1 come from getItemViewType; any other type returns null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_top_headlines, parent, false);
                return new NewsItemViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With loading true and 11 entries, position 10 gets 0 and positions 0 to 9 get 1; with
        // loading false every position gets 1.
        return loading && position == news.size() - 1 ? 0 : 1;
    }


    /**
     * Looks up each card view once per holder; bind then fills them and rewires every click
     * listener, because holders are reused for other positions.
     */
    public class NewsItemViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView publishedAtView;
        TextView sourceNameView;
        TextView fullSourceNameView;
        ImageView thumbImageBig;
        TextView reactionCountView;
        ImageButton bookmarkButton;
        ImageButton commentButton;
        ImageButton commentTextButton;
        ImageButton reactionButton;
        ImageView letterImage;
        ImageView shareButton;
        ImageView shareWhatsappButton;
        ImageButton reportButton;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            publishedAtView = (TextView) itemView.findViewById(R.id.publishedat);
            sourceNameView = (TextView) itemView.findViewById(R.id.sourcename);
            fullSourceNameView = (TextView) itemView.findViewById(R.id.fullsourcename);
            reactionCountView = (TextView) itemView.findViewById(R.id.reactioncount);
            bookmarkButton = (ImageButton) itemView.findViewById(R.id.bookmark);
            thumbImageBig = (ImageView) itemView.findViewById(R.id.thumbImage);
            // This second lookup overwrites the first, so the thumbnail target is the
            // thumbImage_big view.
            thumbImageBig = (ImageView) itemView.findViewById(R.id.thumbImage_big);
            commentButton = (ImageButton) itemView.findViewById(R.id.comment);
            commentTextButton = (ImageButton) itemView.findViewById(R.id.commenttext);
            reactionButton = (ImageButton) itemView.findViewById(R.id.reaction);
            letterImage = (ImageView) itemView.findViewById(R.id.gmailitem_letter);
            shareButton = (ImageView) itemView.findViewById(R.id.action_share);
            shareWhatsappButton = (ImageView) itemView.findViewById(R.id.action_sharewhatsapp);
            reportButton = (ImageButton) itemView.findViewById(R.id.action_report);
        }

        @Override
        protected void bindView() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The final copy lets the anonymous listeners capture the position. They call
            // news.get(index) at click time, so they act on whatever item then sits at that index.
            final int index = position;

            AppUtils apputils = new AppUtils();
            News n = news.get(index);
            // The tag-search button is shown only for items that have an author.
            if(n.getAuthor()==null){
                commentTextButton.setVisibility(View.INVISIBLE);
            } else {
                commentTextButton.setVisibility(View.VISIBLE);
            }
            preferences = context.getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);

            // Reaction state is a set of item ids stored as strings. When nothing has been saved
            // the set is null and the tint is left unchanged, so a reused holder keeps its earlier
            // tint.
            Set<String> reactionSet =preferences.getStringSet(Constants.PREF_REACTIONS_SET,null);
            Constants.consumeSet("from bind holder",reactionSet);
            // Converts the id to decimal text to match the set entries; id 42 becomes "42".
            String thisId = Integer.toString(n.getId());

            if(reactionSet != null) {
                if (reactionSet.contains(thisId)) {
                    reactionButton.setColorFilter(Color.rgb(92, 107, 192));
                } else {
                    reactionButton.setColorFilter(Color.GRAY);
                }
            }

            titleView.setText(n.getTitle());
            descriptionView.setText(n.getDescription());


            // The TOPNEWS key shows "Latest News", other keys show their AppUtils label, and a
            // missing category sets empty text so a reused holder does not show an old label.
            if (n.getCategory() != null) {
                if(NewsCategory.TOPNEWS.getKey().equals(n.getCategory())){
                    publishedAtView.setText("Latest News");
                }else{
                    publishedAtView.setText(AppUtils.getCategoryLabel(n.getCategory()));
                }

            } else {
                publishedAtView.setText("");
            }

            // Bookmark state comes from AppUtils by id: a highlight colour when bookmarked, gray
            // otherwise.
            if (AppUtils.isBookmarked(context,n.getId())) {
                bookmarkButton.setColorFilter(Color.rgb(255, 87, 34));
            } else {
                bookmarkButton.setColorFilter(Color.GRAY);
            }
            // The short name is cut at the first dot, so "bbc.co.uk" becomes "bbc". A name without
            // a dot is kept whole, and a null name becomes empty. The full-name view gets the raw
            // value.
            String sourcename="";
            sourcename = n.getSourcename();
            if(sourcename!=null) {
                if (sourcename.contains(".")) {
                    sourcename = sourcename.substring(0, sourcename.indexOf('.'));
                }
            }else{
                sourcename = "";
            }
            sourceNameView.setText(sourcename);
            fullSourceNameView.setText(n.getSourcename());
            reactionCountView.setText(n.getReactioncount());

            // Tapping the source name sends the same "searchbysourcenews" action as tapping the
            // letter avatar.
            sourceNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "searchbysourcenews");
                    }
                }
            });

            // The try covers the image load and the avatar. An exception is printed and binding
            // goes on, so the click listeners below are still set.
            try {
                String imagePath = n.getUrltoimage();
                // Both branches send the same Glide request: full disk caching, a center crop with
                // corners rounded to 14, and placeholder and error drawables.
                if (imagePath != null && (imagePath != "")) {
                    Glide.with(context).load(imagePath)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .transform(new CenterCrop(), new RoundedCorners(14))
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.error_image)
                            .into(thumbImageBig);
                } else {
                    Glide.with(context).load(imagePath)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .transform(new CenterCrop(), new RoundedCorners(14))
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.error_image)
                            .into(thumbImageBig);
                }
                // The avatar shows the first character of the source name, or "N" from "News" when
                // the name is null. An empty name makes charAt throw; the exception is caught
                // below and skips the avatar and its listener.
                String letter = n.getSourcename();
                if (letter == null) {
                    letter = "News";
                }
                char ch = letter.charAt(0);
                String firstChar = String.valueOf(ch);
                // The avatar colour comes from the whole name, so items from the same source share
                // a colour.
                com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(firstChar, apputils.getColorForName(letter));
                letterImage.setImageDrawable(drawable);
                letterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemAction(view, news.get(index), index, "searchbysourcenews");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each control sends a fixed action string, and the listener must compare against
            // these exact spellings.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "tittle");
                    }
                }
            });
            commentTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "searchtag");
                    }
                }
            });
            commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "comment");
                    }
                }
                });
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "BOOKMARK");
                    }
                }
                });
            reactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "reaction");
                    }
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "share");
                    }
                }
            });
            shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "sharewatsapp");
                    }
                }
            });
            thumbImageBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "image");
                    }
                }
            });
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(view, news.get(index), index, "report");
                    }
                }
            });
        }
    }


    /**
     * Binds nothing; its layout is shown unchanged for the placeholder entry.
     */
    public class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
        }
    }

    /**
     * One callback for every card control; the action string tells the receiver which control was
     * tapped.
     */
    public interface OnNewsActionListener {
        void onItemAction(View view, News news, int index, String action);
    }

}
