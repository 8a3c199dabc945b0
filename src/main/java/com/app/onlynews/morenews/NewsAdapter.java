/*
 * Drives a RecyclerView list of News items, with an optional "loading more" footer that is simply
 * a blank News appended to the same list. getItemViewType returns 0 for that last entry while
 * loadingShown is set and 1 otherwise; onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands the position to the holder's bindPosition. NewsViewHolder fills text and
 * images, tints the reaction and bookmark buttons from stored preferences, and sends every tap to
 * one OnNewsClickListener with an action string. Because the footer is only the last list entry,
 * it should be removed before appendNews, or the newly added last item is drawn as the footer.
 */
package com.app.onlynews.morenews;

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
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Set;

public class NewsAdapter extends RecyclerView.Adapter<BaseNewsViewHolder>{

    /**
     * True between addLoadingFooter and removeLoadingFooter; getItemViewType reads it to decide
     * whether the final position is the footer.
     */
    private boolean loadingShown = false;
    /**
     * Keeps the caller's list itself, which clearAll, appendNews and the footer methods change in
     * place before notifying the RecyclerView.
     */
    private List<News> news;
    private SharedPreferences prefs;

    // CONTEXT
    private Context context;
    // LISTENER
    private OnNewsClickListener listener;

    //CONSTRUCTOR
    public NewsAdapter(List<News> news, User user, Context context) {

        this.news = news;
        this.context = context;
    }

    /**
     * Empties the shared list and redraws everything, which resets the footer entry too but leaves
     * loadingShown as it was.
     */
    public void clearAll(){
        news.clear();
        notifyDataSetChanged();
    }

    /**
     * Requires a non-empty list, since the last index is read first; with 0 items getItem(-1)
     * throws.
     */
    public void removeLoadingFooter()
    {
        loadingShown = false;
        // The footer is always the last entry, so for 10 news plus a footer (size 11) this removes
        // index 10.
        int pos = news.size() -1;
        if(getItem(pos) != null)
        {
            news.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * Appends a blank News as the footer row and notifies only the inserted index, so existing
     * rows are not rebound.
     */
    public void addLoadingFooter()
    {
        loadingShown = true;
        news.add(new News());
        notifyItemInserted(news.size() - 1);
    }


    /**
     * All binding logic lives in the holders; a LoadingViewHolder gets the position but only runs
     * the base bindPosition.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseNewsViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    /**
     * Package-private and unchecked: an out-of-range position throws from List.get.
     */
    News getItem(int pos){
        return news.get(pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can show an adapter built with null.
        return news == null ? 0 : news.size();
    }

    /**
     * The int argument is the value from getItemViewType, which only ever returns 0 or 1.
     */
    @Override
    public BaseNewsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        BaseNewsViewHolder baseNewsViewHolder = null;
        View v = null;

        switch (i)
        {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
                baseNewsViewHolder = new LoadingViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_top_headlines, viewGroup, false);
                baseNewsViewHolder = new NewsViewHolder(v);
                break;
            // No other view type is produced, so the null holder from this branch is never reached
            // in practice.
            default: break;
        }

        return baseNewsViewHolder;
    }

    // View holder for list of news
    public class NewsViewHolder extends BaseNewsViewHolder {

        // TextView
        TextView title;
        TextView description;
        TextView publishedAt;
        TextView sourceName, fullSourceName;
        TextView reactionCount;

        ImageButton bookmarkButton;
        ImageView thumbImageBig;
        ImageButton commentButton,commentTextButton,
                reactionButton;

        ImageView letterImage,shareButton,shareWhatsappButton;

        ImageButton reportButton;

        /**
         * Looks up every child view once per holder, so recycled rows reuse these references
         * instead of searching the layout again.
         */
        NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            publishedAt = itemView.findViewById(R.id.publishedat);
            sourceName = itemView.findViewById(R.id.sourcename);
            fullSourceName= itemView.findViewById(R.id.fullsourcename);
            reactionCount=itemView.findViewById(R.id.reactioncount);

            bookmarkButton = itemView.findViewById(R.id.bookmark);

            // Only looked up here; bindPosition loads images into thumbImageBig alone.
            ImageView thumbImageSmall = itemView.findViewById(R.id.thumbImage);
            thumbImageBig = itemView.findViewById(R.id.thumbImage_big);

            commentButton = itemView.findViewById(R.id.comment);
            commentTextButton = itemView.findViewById(R.id.commenttext);
            reactionButton = itemView.findViewById(R.id.reaction);

            letterImage = itemView.findViewById(R.id.gmailitem_letter);
            shareButton = itemView.findViewById(R.id.action_share);
            shareWhatsappButton  =itemView.findViewById(R.id.action_sharewhatsapp);
            reportButton= itemView.findViewById(R.id.action_report);
        }

        @Override
        protected void bindView() {

        }

        /**
         * Called on every bind, including rebinds of recycled holders, so every view state set
         * below must be set on both branches to avoid showing the previous row's state.
         */
        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final AppUtils appUtils = new AppUtils();

            final News news = NewsAdapter.this.news.get(position);

            // A News with no author hides the tag button but keeps its space in the layout, since
            // INVISIBLE still reserves room.
            if(news.getAuthor()==null){
                commentTextButton.setVisibility(View.INVISIBLE);
            } else {
                commentTextButton.setVisibility(View.VISIBLE);
            }
            // The set of reacted-on news ids is read from preferences on each bind, so a reaction
            // stored elsewhere shows the next time a row is bound.
            prefs = NewsAdapter.this.context.getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
            Set<String> r =prefs.getStringSet(Constants.PREF_REACTIONS_SET,null);
            Constants.consumeSet("from bind holder",r);
            // Ids are stored as strings in the set, so the int id is converted before the lookup.
            String idString=Integer.toString(news.getId());
            // When no set has been stored the reaction tint is left as it was.
            if(r!=null){
                if (r.contains(idString)) {
                    reactionButton.setColorFilter(Color.rgb(92,107,192));
                } else {
                    reactionButton.setColorFilter(Color.GRAY);
                }
            }

            title.setText(news.getTitle());
            description.setText(news.getDescription());
            if(news.getPublishedat() != null)
            {
                publishedAt.setText(news.getPublishedat());
            }

            // Bookmarked items get an orange tint, others grey.
            if(AppUtils.isBookmarked(context,news.getId())) bookmarkButton.setColorFilter(Color.rgb(255,87,34));
            else bookmarkButton.setColorFilter(Color.GRAY);

            // Keeps the text before the first dot, so "bbc.co.uk" is shown as "bbc", while the
            // full name goes to fullSourceName.
            String sName = news.getSourcename();
            if(sName != null)
                sName = sName.contains(".") ? sName.substring(0, sName.indexOf('.')) : sName;
            else
                sName = "";
            sourceName.setText(sName);
            fullSourceName.setText(news.getSourcename());
            reactionCount.setText(news.getReactioncount());
            // Each click handler reads the item from the list at click time using the position
            // captured at bind, and passes a distinct action string so the listener can tell the
            // views apart.
            sourceName.setOnClickListener(view ->
            {
                if(listener != null)
                {
                    listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "searchbysourcenews");
                }
            });
            // Glide loads the image asynchronously; a missing or empty URL loads the error
            // drawable directly so the recycled view never keeps an old thumbnail.
            try {
                String previewurl= news.getUrltoimage();
                if(previewurl != null && !previewurl.isEmpty())
                {
                    com.bumptech.glide.Glide.with(context).load(previewurl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).error(R.drawable.error_image)
                            .into(thumbImageBig);
                }
                else
                {
                    com.bumptech.glide.Glide.with(context).load(R.drawable.error_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).error(R.drawable.error_image)
                            .into(thumbImageBig);
                }

                String sname=news.getSourcename();
                if(sname == null) sname = "News";
                // The letter tile uses the first character of the source name, or "N" when it is
                // null; an empty name makes charAt throw, which the catch below absorbs, skipping
                // the tile and its click handler.
                String letter = String.valueOf(sname.charAt(0));

                // The tile colour comes from the name, so the same source is given the same
                // colour.
                com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(letter, appUtils.getColorForName(sname));
                letterImage.setImageDrawable(drawable);
                letterImage.setOnClickListener(view ->
                {
                    if(listener != null)
                    {
                        listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "searchbysourcenews");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            title.setOnClickListener(view ->
            {
                if(listener != null)
                {
                    listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "tittle");
                }
            });

            commentTextButton.setOnClickListener(view ->
            {
                if(listener != null)
                {
                    listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "searchtag");
                }
            });

            commentButton.setOnClickListener(view ->
            {
                if(listener != null)
                {
                    listener.onItemClick(view, NewsAdapter.this.news.get(position), position, "comment");
                }
            });


            bookmarkButton.setOnClickListener((View v)
                    ->{
                if(listener !=null)
                {
                    listener.onItemClick(v, NewsAdapter.this.news.get(position), position, "BOOKMARK");
                }
            });

            reactionButton.setOnClickListener(v->{
                if(listener !=null)
                {
                    listener.onItemClick(v, NewsAdapter.this.news.get(position), position, "reaction");
                }
            });

            shareButton.setOnClickListener(v->{
                if(listener !=null)
                {
                    listener.onItemClick(v, NewsAdapter.this.news.get(position), position, "share");
                }

            });

            shareWhatsappButton.setOnClickListener(v->{
                if(listener !=null)
                {
                    listener.onItemClick(v, NewsAdapter.this.news.get(position), position, "sharewatsapp");
                }

            });

            thumbImageBig.setOnClickListener(v->{
                if(listener !=null)
                {
                    listener.onItemClick(v, NewsAdapter.this.news.get(position), position, "image");
                }

            });

            reportButton.setOnClickListener(v->{
                if(listener !=null)
                {
                    listener.onItemClick(v, NewsAdapter.this.news.get(position), position, "report");
                }

            });


        }
    }

    // footer shown while more news is loading
    public class LoadingViewHolder extends BaseNewsViewHolder {

        /**
         * The footer has nothing to bind; its layout alone shows progress.
         */
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {

        }
    }

    // appends news to the list
    public void appendNews(List<News> newData)
    {
        // A null batch adds nothing but still triggers a full redraw.
        if(newData != null)
            this.news.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null makes every click
     * handler do nothing.
     */
    public void setListener(OnNewsClickListener _listener)
    {
        this.listener = _listener;
    }

    public interface OnNewsClickListener
    {
        void onItemClick(View view, News item, int position, String action);
    }

    // 0 = loading footer, 1 = news item
    @Override
    public int getItemViewType(int position) {
        // With loadingShown set and 11 entries, only position 10 yields 0; every other position,
        // and every position while the flag is off, yields 1.
        return (loadingShown && position == news.size() - 1) ? 0 : 1;
    }
}
