/*
 * Feeds a RecyclerView with news rows and an optional loading footer row. Pages are appended with
 * addAll. addLoadingFooter appends a blank News and raises a flag, and getItemViewType then
 * renders that last row as the footer. onCreateViewHolder inflates the layout for each view type,
 * and onBindViewHolder hands the position to the holder. NewsViewHolder fills its views from the
 * News entry, reaction state in SharedPreferences and bookmark state, loads the thumbnail with
 * Glide, and reports every tap to the one OnNewsClickListener with a string tag naming the tapped
 * view.
 */
package com.app.onlynews.recommended;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;
import java.util.Set;

public class NewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * When true, the last list entry is a placeholder and is drawn as the loading footer instead
     * of a news row.
     */
    private boolean showLoadingFooter = false;
    /**
     * Held by reference, so clear, addAll and the footer methods change the caller's list too.
     */
    private List<News> newsList;
    private OnNewsClickListener clickListener;
    private Context context;
    /**
     * Reassigned on every bind, so it always reflects the current preference file.
     */
    private SharedPreferences prefs;


    /**
     * Only the list and context are kept; a list passed as null makes getItemCount return 0 but
     * makes clear and addAll throw.
     */
    public NewsAdapter(List<News> newsList, User user, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    /**
     * Triggers a full refresh because every position becomes invalid at once.
     */
    public void clear() {
        newsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops whatever entry is last, so it must be called while the footer placeholder is still
     * last, that is before the next page is added; on an empty list the position is -1 and getItem
     * throws.
     */
    public void removeLoadingFooter() {
        showLoadingFooter = false;
        int position = newsList.size() - 1;
        News item = getItem(position);
        // The placeholder is a real News object, so this check only skips null entries in the
        // list.
        if (item != null) {
            newsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Set the flag before inserting so the new last row is typed as footer when RecyclerView asks;
     * with 10 items the placeholder lands at position 10.
     */
    public void addLoadingFooter() {
        showLoadingFooter = true;
        newsList.add(new News());
        notifyItemInserted(newsList.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return newsList == null ? 0 : newsList.size();
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cases mirror getItemViewType, which only returns 0 or 1; any other type yields null.
        switch (viewType) {
            case 0:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false));
            case 1:
                return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_result_top_headlines, parent, false));
        }
        return null;
    }

    /**
     * A null page still triggers a refresh so a footer removed just before is redrawn correctly.
     */
    public void addAll(List<News> dataList) {
        if (dataList != null) newsList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnNewsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The id string tells the receiver which view was tapped, for example "BOOKMARK" or "share",
     * so one callback serves every button.
     */
    public interface OnNewsClickListener {
        public void onItemClick(View view, News obj, int pos, String id);
    }

    // View type 0 is the loading footer (last row while loading), 1 is a news item.
    @Override
    public int getItemViewType(int position) {
        // With 5 news items plus the footer the size is 6, so position 5 is type 0 and positions 0
        // to 4 are type 1.
        return (showLoadingFooter && position == newsList.size() - 1) ? 0 : 1;
    }

    /**
     * Caches each view once so bindPosition only sets values and listeners when the row is
     * recycled.
     */
    public class NewsViewHolder extends BaseViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView publishedAtView;
        ImageView thumbImageBigView;
        ImageView shareButton;
        ImageView shareWhatsappButton;
        ImageButton commentButton;
        ImageButton commentTextButton;
        TextView sourceNameView;
        TextView fullSourceNameView;
        TextView reactionCountView;
        ImageButton bookmarkButton;
        ImageButton reactionButton;
        ImageButton reportButton;
        ImageView letterView;

        NewsViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
            publishedAtView = (TextView) view.findViewById(R.id.publishedat);
            sourceNameView = (TextView) view.findViewById(R.id.sourcename);
            fullSourceNameView = (TextView) view.findViewById(R.id.fullsourcename);
            reactionCountView = (TextView) view.findViewById(R.id.reactioncount);
            bookmarkButton = (ImageButton) view.findViewById(R.id.bookmark);
            thumbImageBigView = (ImageView) view.findViewById(R.id.thumbImage);
            thumbImageBigView = (ImageView) view.findViewById(R.id.thumbImage_big);
            commentButton = (ImageButton) view.findViewById(R.id.comment);
            commentTextButton = (ImageButton) view.findViewById(R.id.commenttext);
            reactionButton = (ImageButton) view.findViewById(R.id.reaction);
            letterView = (ImageView) view.findViewById(R.id.gmailitem_letter);
            shareButton = (ImageView) view.findViewById(R.id.action_share);
            shareWhatsappButton = (ImageView) view.findViewById(R.id.action_sharewhatsapp);
            reportButton = (ImageButton) view.findViewById(R.id.action_report);
        }

        @Override
        protected void bindContent() {

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            AppUtils appUtils = new AppUtils();
            // Reads the list directly, so position must still be within the current list size.
            News news = newsList.get(position);
            if(news.getAuthor()==null){
                // INVISIBLE keeps the button's layout space.
                commentTextButton.setVisibility(View.INVISIBLE);
            } else {
                commentTextButton.setVisibility(View.VISIBLE);
            }
            // Reaction state is read fresh on each bind so a reaction saved elsewhere shows once
            // the row is rebound.
            prefs = context.getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
            // Null when nothing is stored; the reaction tint is then left as the recycled view
            // last had it.
            Set<String> reactions = prefs.getStringSet(Constants.PREF_REACTIONS_SET, null);
            Constants.consumeSet("from bind holder", reactions);
            // Stored reactions are news ids as decimal strings, so the int id is converted before
            // the lookup.
            final String newsId = Integer.toString(news.getId());
            if (reactions != null){
                if(reactions.contains(newsId)) {
                    // A reacted item gets the blue tint; otherwise gray.
                    reactionButton.setColorFilter(Color.rgb(92, 107, 192));
                }else{
                    reactionButton.setColorFilter(Color.GRAY);
                }
            }

            titleView.setText(news.getTitle());
            descriptionView.setText(news.getDescription( ));
            // A null category clears the text of a previous binding. TOPNEWS gets a
            // fixed label instead of the formatted key.
            if(news.getCategory()!=null) {
                if(NewsCategory.TOPNEWS.getKey().equals(news.getCategory())){
                    publishedAtView.setText("Latest News");
                }else {
                    publishedAtView.setText(AppUtils.getCategoryLabel(news.getCategory()));
                }
            } else {
                publishedAtView.setText("");
            }
            // Bookmarked items get an orange tint, others gray; both branches set a tint so a
            // recycled row never keeps a stale state.
            boolean isbookmarked = AppUtils.isBookmarked(context, news.getId());
            if(isbookmarked){
                bookmarkButton.setColorFilter(0xffff5722);
            }else{
                bookmarkButton.setColorFilter(Color.GRAY);
            }
            // The short label keeps the text before the first dot: "bbc.co.uk" becomes "bbc", a
            // name with no dot stays whole, and a null name gives an empty label.
            String sourceTextVal="";
            String sourceName=news.getSourcename();
            if(sourceName!=null) {
                if (sourceName.contains(".")) {
                    sourceTextVal = sourceName.substring(0, sourceName.indexOf('.'));
                } else {
                    sourceTextVal = sourceName;
                }
            }
            sourceNameView.setText(sourceTextVal);
            // The full name is shown unchanged, including the domain part.
            fullSourceNameView.setText(sourceName);
            reactionCountView.setText(news.getReactioncount());
            // Each listener captures this bind's position and reads the list entry at click time,
            // so the item it reports is whatever sits at that index when tapped.
            sourceNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "searchbysourcenews");
                    }
                }
            });

            // Image and avatar work is guarded together; if either throws, the error is printed
            // and the listeners below are still attached.
            try {
                String imgpath = news.getUrltoimage();
                // A missing or empty URL loads the error drawable, so the row never keeps a
                // previous row's thumbnail.
                if (imgpath != null && !imgpath.isEmpty()) {
                    com.bumptech.glide.Glide.with(context).load(imgpath)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .transform(new CenterCrop(), new RoundedCorners(14))
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.error_image)
                            .into(thumbImageBigView);
                } else {
                    com.bumptech.glide.Glide.with(context).load(R.drawable.error_image)
                            .transform(new CenterCrop(), new RoundedCorners(14))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.error_image)
                            .into(thumbImageBigView);
                }
                // The avatar shows the first character of the full source name, so "bbc.co.uk"
                // gives "b" and a null name falls back to "News", giving "N".
                String letterText=sourceName;
                if(letterText==null){
                    letterText="News";
                }
                // An empty source name makes charAt throw; the catch then leaves the avatar as it
                // was.
                String letter = String.valueOf(letterText.charAt(0));
                // The colour comes from the whole name, so every item from one source gets the
                // same colour.
                com.amulyakhare.textdrawable.TextDrawable  drawable = com.amulyakhare.textdrawable.TextDrawable .builder().buildRound(letter, AppUtils.getColorForName(letterText));
                letterView.setImageDrawable(drawable);
                letterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClick(view, newsList.get(position), position, "searchbysourcenews");
                        }
                    }
                });
            }catch (Exception exception){
                exception.printStackTrace();
            }
            // Tag strings are matched by the listener exactly as written, including "tittle".
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "tittle");
                    }
                }
            });
            // This button is hidden for items without an author, but the listener is set either
            // way.
            commentTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "searchtag");
                    }
                }
            });
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "comment");
                    }
                }
            });
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "BOOKMARK");
                    }
                }
            });
            reactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "reaction");
                    }
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "share");
                    }
                }
            });
            shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "sharewatsapp");
                    }
                }
            });
            thumbImageBigView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "image");
                    }
                }
            });
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, newsList.get(position), position, "report");
                    }
                }
            });

        }
    }

    /**
     * The footer layout has no data to bind, so only the base holder setup applies.
     */
    public class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindContent() {

        }
    }


}
