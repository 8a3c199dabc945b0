/*
 * Feeds a RecyclerView with news rows from a list the caller hands in and keeps changing through
 * clearNews, addNews and the loading-footer pair. The footer is a blank News appended to the same
 * list while loadingFooterShown is true, so getItemViewType reports type 0 for the last index and
 * onCreateViewHolder inflates the loading layout there; every other position becomes a
 * NewsViewHolder. Binding fills a row from its News, tints the reaction and bookmark buttons from
 * stored state, loads the thumbnail with Glide and wires each control to the single
 * OnItemClickListener with an action string naming the control.
 */
package com.app.onlynews.explore;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;
import java.util.Set;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Stored as given rather than copied, so the caller's list and this adapter see the same
     * insertions and removals, including the footer placeholder.
     */
    private List<News> news;
    /**
     * True between addLoadingFooter and removeLoadingFooter; while true, the last list entry is
     * the placeholder rather than real news.
     */
    private boolean loadingFooterShown = false;
    private Context context;
    /**
     * Reassigned on every NewsViewHolder bind from the app's private preferences file; nothing
     * reads it before the first bind.
     */
    private SharedPreferences prefs;


    public NewsAdapter(List<News> news, User user,Context context) {
        this.news = news;
        this.context = context;
    }

    public void clearNews() {
        news.clear();
        notifyDataSetChanged();
    }

    /**
     * Call only while the footer is shown: it drops whatever sits at the last index, and on an
     * empty list news.get(-1) throws. The flag is cleared first so that after the removal the new
     * last row is typed as news again.
     */
    public void removeLoadingFooter() {
        loadingFooterShown = false;
        int lastIndex = news.size() - 1;
        News item = getItem(lastIndex);
        if (item != null) {
            news.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    /**
     * The flag is set before the insert is announced, so that getItemViewType(int) already reports
     * type 0 for the new last position.
     */
    public void addLoadingFooter() {
        loadingFooterShown = true;
        // The default-constructed News is only a slot for the footer; it counts in getItemCount
        // like a real item.
        news.add(new News());
        notifyItemInserted(news.size() - 1);
    }

    // Binds the holder to the item at the given position.
    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bind(i);
    }


    /**
     * Package-private lookup by adapter position; it throws for an index outside 0..size-1.
     */
    News getItem(int i) {
        return news.get(i);
    }

    // Number of items.
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing, though the mutators above assume a
        // non-null list.
        return news == null ? 0 : news.size();
    }

    // Creates the holder for a view type: 0 is the loading footer, 1 a news item.
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // These cases must match the values returned by getItemViewType(int).
        switch (viewType) {
            case 0:
                return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_loading, viewGroup, false));
            case 1:
                return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.search_result_top_headlines, viewGroup, false));
        }
        return null;
    }

    /**
     * A null argument adds nothing but still triggers a full redraw; appended items land after any
     * footer still in the list.
     */
    public void addNews(List<News> list) {
        if (list != null) {
            news.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Receives the tapped view, the News at the bound position, that position, and a string naming
     * the control, for example "BOOKMARK" from the bookmark button or "searchbysourcenews" from
     * either the source name or the letter badge.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, News news, int i,String action);
    }

    /**
     * One listener shared by all rows; each click checks it for null, so taps before
     * setOnItemClickListener do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    // View type of a position: the last one is the loading footer while it is shown.
    @Override
    public int getItemViewType(int position) {

        return loadingFooterShown && position == news.size() - 1 ? 0 : 1;
    }



    /**
     * Looks up its views once in the constructor and refreshes them on every bind, because
     * RecyclerView reuses the holder for different positions.
     */
    public class NewsViewHolder extends BaseViewHolder {

        TextView titleText;
        TextView descriptionText;
        TextView publishedAtText;
        TextView sourceNameText;
        TextView fullSourceNameText;
        TextView reactionCountText;
        ImageButton bookmarkButton;
        ImageView thumbImageBig;
        ImageButton commentButton;
    ImageButton commentTextButton;
        ImageButton reactionButton;
        ImageView letterImage;
        ImageView shareButton;
        ImageView shareWhatsappButton;
        ImageButton reportButton;


        NewsViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descriptionText = (TextView) itemView.findViewById(R.id.description);
            publishedAtText = (TextView) itemView.findViewById(R.id.publishedat);
            sourceNameText = (TextView) itemView.findViewById(R.id.sourcename);
            fullSourceNameText = (TextView) itemView.findViewById(R.id.fullsourcename);
            reactionCountText=(TextView)itemView.findViewById(R.id.reactioncount);
            bookmarkButton = (ImageButton) itemView.findViewById(R.id.bookmark);
            ImageView thumbImage = (ImageView) itemView.findViewById(R.id.thumbImage);
          thumbImageBig = (ImageView) itemView.findViewById(R.id.thumbImage_big);
            commentButton = (ImageButton) itemView.findViewById(R.id.comment);
            commentTextButton=(ImageButton)itemView.findViewById(R.id.commenttext);
            reactionButton=(ImageButton)itemView.findViewById(R.id.reaction);
            letterImage =  itemView.findViewById(R.id.gmailitem_letter);
            shareButton=(ImageView) itemView.findViewById(R.id.action_share);
            shareWhatsappButton=(ImageView) itemView.findViewById(R.id.action_sharewhatsapp);
            reportButton=(ImageButton)itemView.findViewById(R.id.action_report);

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The holder reads the adapter's current list by position; the click listeners below
            // look the item up again by this same position at tap time.
            final News news = NewsAdapter.this.news.get(position);

          // INVISIBLE rather than GONE keeps the button's space, so rows with and without an
          // author lay out alike.
          if(news.getAuthor()==null){
              commentTextButton.setVisibility(View.INVISIBLE);
          }else{
              commentTextButton.setVisibility(View.VISIBLE);
          }

            // Read on each bind so a reaction saved since the last bind shows up in this row's
            // tint.
            prefs = context.getSharedPreferences(
                    Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
//get preference
            Set<String> stringSet= prefs.getStringSet(Constants.PREF_REACTIONS_SET, null);
            Constants.consumeSet("from bind holder",stringSet);
            // The stored set holds ids as strings, so the int id is converted before the lookup;
            // id 42 is matched against "42".
            String newsId= Integer.toString(news.getId());
            // When nothing is stored under the key, both tints are skipped and the button keeps
            // whatever colour this recycled holder last had.
            if(stringSet!=null) {
                if (stringSet.contains(newsId)) {
                    reactionButton.setColorFilter(Color.rgb(92, 107, 192));
                } else {
                    reactionButton.setColorFilter(Color.GRAY);
                }
            }

            titleText.setText(news.getTitle());
            descriptionText.setText(news.getDescription());

           // The category chooses the label: the TOPNEWS key shows "Latest News", any other key
           // goes through AppUtils.getCategoryLabel, and a null category blanks the field so an
           // earlier row's label does not linger.
           if(  news.getCategory()!=null) {
                       if(NewsCategory.TOPNEWS.getKey().equals(news.getCategory())){
                           publishedAtText.setText("Latest News");
                       }else
                publishedAtText.setText(AppUtils.getCategoryLabel(news.getCategory()));

           }else{
               publishedAtText.setText("");
           }


            // The bookmark state is asked from AppUtils on each bind, so a toggle made elsewhere
            // shows once the row is rebound.
            if(AppUtils.isBookmarked(context,news.getId()))
            {
                bookmarkButton.setColorFilter(Color.rgb(255, 87, 34));
            }else {
                bookmarkButton.setColorFilter(Color.GRAY);
            }



                String fullSourceName = news.getSourcename();
        // The short name is the text before the first dot: "bbc.co.uk" gives "bbc", "Reuters"
        // stays "Reuters", and null gives "" while the full-name field below receives null.
        String sourcename = (fullSourceName!=null)?(fullSourceName.contains(".") ? fullSourceName.substring(0, fullSourceName.indexOf('.')) : fullSourceName):"";
                sourceNameText.setText(sourcename);

                fullSourceNameText.setText(fullSourceName);

                reactionCountText.setText(news.getReactioncount());


                    sourceNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v, NewsAdapter.this.news.get(position), position,"searchbysourcenews");
                            }
                        }
                    });


                    // Image loading and badge drawing share one catch, so a failure in either
                    // skips the rest of this block but not the click listeners set after it.
                    try{
                        String imageUrl = news.getUrltoimage();
                            if (imageUrl != null && !imageUrl.isEmpty()) {
                                // CenterCrop runs before RoundedCorners so the corners are cut on
                                // the cropped bitmap; the placeholder shows during the load and
                                // error_image if it fails.
                                Glide.with(context).load(imageUrl)
                                        .transform(new CenterCrop(), new RoundedCorners(14))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.placeholder)
                                        .error(R.drawable.error_image)
                                        .into(thumbImageBig);

                            } else {
                                // Clearing cancels any request still pending from this holder's
                                // previous item, so that image cannot arrive in a row that has no
                                // URL.
                                Glide.with(context).clear(thumbImageBig);
                                thumbImageBig.setImageDrawable(null);
                            }

                         // The badge letter is the first character of the full source name, or "N"
                         // when it is null; an empty name throws in charAt and lands in the catch,
                         // leaving the badge as the holder last had it.
                         if (fullSourceName == null) {
                             fullSourceName = "News";
                         }
                         String letter = String.valueOf(fullSourceName.charAt(0));


                         // The colour comes from AppUtils.getColorForName on the full name, so one
                         // source gets the same badge colour in every row.
                         com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(letter, AppUtils.getColorForName(fullSourceName));

                            letterImage.setImageDrawable(drawable);
                             letterImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(v, NewsAdapter.this.news.get(position), position,"searchbysourcenews");
                                    }
                                }
                            });
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                         }

            // These listeners are replaced on each bind so they report this row's position instead
            // of the one the holder showed before.
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, NewsAdapter.this.news.get(position), position,"tittle");
                    }
                }
            });


            commentTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, NewsAdapter.this.news.get(position), position,"searchtag");
                    }
                }
            });


            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position,"comment");
                    }
                }
            });

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "BOOKMARK");
                    }
                }
            });


            reactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "reaction");
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "share");
                    }
                }
            });

            shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "sharewatsapp");
                    }
                }
            });

            thumbImageBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "image");
                    }
                }
            });

            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "report");
                    }
                }
            });

        }

        @Override
        protected void bindContent() {

        }
    }


    /**
     * Holds the item_loading layout for the footer row; bindContent does nothing since the footer
     * has no data.
     */
    public class LoadingViewHolder extends BaseViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindContent() {

        }
    }


}
