/*
 * Feeds a news feed RecyclerView whose row kind is chosen by position: article rows, a native ad
 * row, a strip of five top stories, and a "more news" button row. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it,
 * handing article rows to bindNewsHolder. Taps go to a single OnNewsClickListener with the News
 * item, a position and a flag string naming the action; "view all stories" instead starts
 * StoryBoardActivity itself once a listener is set. The row count comes from the news list alone,
 * so ad and stories rows take positions that also index a News item.
 */
package com.app.onlynews.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.app.onlynews.stories.storiesboard.StoryBoardActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read again inside click handlers, so changes to it show up at tap
     * time; a null list gives zero rows.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * Indexed by adapter position. When it is non-empty, every ad position must hold a
     * UnifiedNativeAd, or binding fails on the cast.
     */
    private List<Object> extraItems = null;
    private Context context;
    private OnNewsClickListener listener;
    private SharedPreferences prefs;
    /**
     * A null value is treated as false, so article rows show the published time instead of the
     * category.
     */
    private Boolean categoryMode;


    /**
     * The ad list may be null; ad rows are then left unfilled rather than failing.
     */
    public NewsAdapter(Context ctx, List<News> items, List<Object> otherItems, Boolean category) {
        this.context = ctx;
        this.newsList = items;
        this.extraItems = otherItems;
        this.categoryMode = category;
    }

    //blue print for listener
    public interface OnNewsClickListener{
        /**
         * flag values sent by this adapter are "tittle", "searchtag", "comment", "BOOKMARK",
         * "reaction", "share", "sharewatsapp", "image", "report", "searchbysourcenews", "morenews"
         * and Constants.PREF_NEWS_STORIES_IN_FEED for story taps.
         */
        void onItemClick(View view, News news, int pos, String flag);
    }

    public void setListener(OnNewsClickListener newListener) {
        this.listener = newListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 and every type not listed here fall to default, so all article rows share one
        // layout and holder.
        switch (viewType) {
            // more news button
            case 100:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_news_layout, parent, false);
                return new MoreNewsViewHolder(view);

            // native ad
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new UnifiedNativeAdViewHolder(view);
            // stories strip
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_in_feed, parent, false);
                return new StoriesViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_top_headlines, parent, false);
                return new NewsViewHolder(view);

        }
    }
    /**
     * Fills the ad layout's views from one native ad. Headline, body and call to action are set
     * directly. Icon, price, store, star rating and advertiser are each hidden when the ad lacks
     * them.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // INVISIBLE rather than GONE keeps the view's space, so the ad layout has the same shape
        // whether or not an asset is present.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is filled, so that the ads SDK can attach its click and
        // impression handling to the views set above.
        adView.setNativeAd(nativeAd);
    }



    /**
     * Maps a position to a row kind. For example: position 1 gives 0 (article), 2 gives 6 (ad), 4
     * gives 4 (stories), and 99 or more gives 100 (more news). Any other position falls to
     * (position % 6) * 6.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 1) {
            return 0;
        }
        else if(position == 2){
            return 6;
        }else if (position >= 99) {
            return 100;
        } else if (position == 4) {
            return 4;
        } else {
            // Worked through: 0 gives 0, 3 gives 18, 5 gives 30, 7 gives 6, 8 gives 12. Position 7
            // and every later position with remainder 1, such as 13, 19 and 97, therefore also
            // becomes an ad row. The other results (0, 12, 18, 24, 30) reach the default article
            // layout.
            int i = position % 6;
            return i * 6;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Switches on the holder's own view type, which onCreateViewHolder chose for this
        // position, so each cast below matches the holder class built for that type.
        switch (viewHolder.getItemViewType()) {
            case 4:

                StoriesViewHolder storyHolder = (StoriesViewHolder) viewHolder;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


                // The click opens the stories screen directly, but only once a listener has been
                // set.
                storyHolder.viewAllStories.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            Intent intent = new Intent(context, StoryBoardActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

                /* If there are any news, pick the top ones to display as stories */
                if (newsList.size() != 0) {
                    // Top stories are drawn from the whole news list through AppUtils; only a
                    // result with at least five items is used below.
                    final ArrayList<News> finalTopNews = AppUtils.getTopNews(newsList);

                    /*check if there are 5 news top headlines, then only show the stories*/
                    if(finalTopNews != null) {

                    // With fewer than five top items, the strip's images, labels and taps are not
                    // touched on this bind.
                    if(finalTopNews.size() >= 5) {


                        String story0Image, story1Image, story2Image, story3Image, story4Image;
                        story0Image = finalTopNews.get(0).getUrltoimage();
                        story1Image =  finalTopNews.get(1).getUrltoimage();
                        story2Image =  finalTopNews.get(2).getUrltoimage();
                        story3Image =  finalTopNews.get(3).getUrltoimage();
                        story4Image =  finalTopNews.get(4).getUrltoimage();

                        String story0Source = finalTopNews.get(0).getSourcename();
                        String story1Source = finalTopNews.get(1).getSourcename();
                        String story2Source = finalTopNews.get(2).getSourcename();
                        String story3Source = finalTopNews.get(3).getSourcename();
                        String story4Source = finalTopNews.get(4).getSourcename();

                        try {


                            // An image is loaded only when its URL is non-null and non-empty, so a
                            // missing URL leaves that slot as it was.
                            if (story0Image != null && story0Image != "") {
                                com.bumptech.glide.Glide.with(context).load(story0Image)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.bg_gradient_soft)
                                        .transform(new CenterCrop(), new RoundedCorners(14)).error(R.drawable.error_image)
                                        .into(storyHolder.storyImage0);
                            }

                            if (story1Image != null && story1Image != "") {
                                com.bumptech.glide.Glide.with(context).load(story1Image)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.bg_gradient_soft)
                                        .transform(new CenterCrop(), new RoundedCorners(14)).error(R.drawable.error_image)
                                        .into(storyHolder.storyImage1);
                            }

                            if (story2Image != null && story2Image != "") {
                                com.bumptech.glide.Glide.with(context).load(story2Image)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.bg_gradient_soft)
                                        .transform(new CenterCrop(), new RoundedCorners(14)).error(R.drawable.error_image)
                                        .into(storyHolder.storyImage2);
                            }

                            if (story3Image != null && story3Image != "") {
                                com.bumptech.glide.Glide.with(context).load(story3Image)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.bg_gradient_soft)
                                        .transform(new CenterCrop(), new RoundedCorners(14)).error(R.drawable.error_image)
                                        .into(storyHolder.storyImage3);
                            }

                            if (story4Image != null && story4Image != "") {
                                com.bumptech.glide.Glide.with(context).load(story4Image)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.bg_gradient_soft)
                                        .transform(new CenterCrop(), new RoundedCorners(14)).error(R.drawable.error_image)
                                        .into(storyHolder.storyImage4);
                            }

                        } catch (Exception e) {
                            // a failed load skips the remaining story images
                        }

                        // Source labels are set outside the try, so they are filled even when an
                        // image load throws.
                        storyHolder.storySource0.setText(story0Source);
                        storyHolder.storySource1.setText(story1Source);
                        storyHolder.storySource2.setText(story2Source);
                        storyHolder.storySource3.setText(story3Source);
                        storyHolder.storySource4.setText(story4Source);

                        // Each story image reports its own fixed top item from this bind, together
                        // with the strip's bind-time position.
                        storyHolder.storyImage0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, finalTopNews.get(0), position, Constants.PREF_NEWS_STORIES_IN_FEED);
                                }
                            }
                        });

                        storyHolder.storyImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, finalTopNews.get(1), position, Constants.PREF_NEWS_STORIES_IN_FEED);
                                }
                            }
                        });

                        storyHolder.storyImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, finalTopNews.get(2), position, Constants.PREF_NEWS_STORIES_IN_FEED);
                                }
                            }
                        });
                        storyHolder.storyImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, finalTopNews.get(3), position, Constants.PREF_NEWS_STORIES_IN_FEED);
                                }
                            }
                        });
                        storyHolder.storyImage4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onItemClick(view, finalTopNews.get(4), position, Constants.PREF_NEWS_STORIES_IN_FEED);
                                }
                            }
                        });
                    }
                }
            }


                break;

            case 6:
                // When no ad list was given or it is empty, the ad layout is left unfilled.
                if (extraItems != null && extraItems.size() != 0) {
                    UnifiedNativeAd unifiedNativeAd;
                    // The ad is read at the same adapter position as the row; for example, the ad
                    // row at position 7 reads extraItems.get(7).
                    unifiedNativeAd = (UnifiedNativeAd) extraItems.get(position);
                    populateNativeAd(unifiedNativeAd, ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
                }
                break;

            case 100:
                MoreNewsViewHolder moreNewsHolder = (MoreNewsViewHolder) viewHolder;
                moreNewsHolder.moreNewsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passes the News at this row's position; the row exists only while
                            // position is below the news list size, since getItemCount counts that
                            // list.
                            listener.onItemClick(view, newsList.get(position), position, "morenews");
                        }
                    }
                });
                break;
            default:
                // Types 0, 12, 18, 24 and 30 all end here.
                bindNewsHolder(viewHolder, position);

        }
    }

    //news holder real biz logic
    private void bindNewsHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Only rows built by the default branch of onCreateViewHolder are NewsViewHolders; any
        // other holder is skipped.
        if (viewHolder instanceof NewsViewHolder) {
            final NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
            // Captured once per bind; the click handlers below read newsList.get(position) again
            // instead, so they see the list as it is at tap time.
            final News news = newsList.get(position);

            /* hide the comment text button when the article has no author */
            if (news.getAuthor() == null) {
                // Only the button's visibility depends on the author; its click handler is still
                // set below.
                newsViewHolder.commentTextButton.setVisibility(View.INVISIBLE);
            } else {
                newsViewHolder.commentTextButton.setVisibility(View.VISIBLE);
            }

            /* check if user has added a reaction, if so mark the thumbs up color to blue instead of grey */
            prefs = context.getSharedPreferences(Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE);
            // The reaction set is read from the named preferences file on every bind, so a newly
            // stored reaction shows once the row is rebound; the tint changes only when a set is
            // stored.
            Set<String> reactions = prefs.getStringSet(Constants.PREF_REACTIONS_SET, null);
            Constants.consumeSet("from bind holder", reactions);
            // Reactions are stored as string ids, so the numeric id is converted before the
            // lookup; for example, id 42 is looked up as "42".
            String newsIdTemp = Integer.toString(news.getId());
            if (reactions != null) {
                if (reactions.contains(newsIdTemp)) {
                    //make it blue
                    newsViewHolder.reactionButton.setColorFilter(Color.rgb(92, 107, 192));

                } else {
                    //make it grey
                    newsViewHolder.reactionButton.setColorFilter(Color.GRAY);
                }
            }

            newsViewHolder.titleView.setText(news.getTitle());
            if (news.getDescription() != null) {
                newsViewHolder.descriptionView.setText(news.getDescription());
            }

            // In category mode the label shows the formatted category, otherwise the published
            // time. A null field empties the label.
            if (categoryMode != null && categoryMode.equals(true)) {
                if (news.getCategory() != null)
                    newsViewHolder.publishedAtView.setText(AppUtils.getCategoryLabel(news.getCategory()));
                else
                    newsViewHolder.publishedAtView.setText("");
            } else {
                if (news.getPublishedat() != null)
                    newsViewHolder.publishedAtView.setText(news.getPublishedat());
                else
                    newsViewHolder.publishedAtView.setText("");
            }

            /*colour the bookmark*/
            if (AppUtils.isBookmarked(context, news.getId())) {
                //make it orange

                newsViewHolder.bookmarkButton.setColorFilter(Color.rgb(255, 87, 34));
            } else {
                //make it grey
                newsViewHolder.bookmarkButton.setColorFilter(Color.GRAY);
            }

            // The short label keeps the text before the first dot, while the full label shows the
            // whole name. For example, "bbc.co.uk" gives "bbc" and "Reuters" stays "Reuters". A
            // null name leaves the short label empty.
            String sName = news.getSourcename();
            String simpleName = "";
            if (sName != null) if (sName.contains(".")) {

                int dotPostion = sName.indexOf('.');
                simpleName = sName.substring(0, dotPostion);

            } else {
                simpleName = sName;
            }

            newsViewHolder.sourceNameView.setText(simpleName);
            newsViewHolder.fullSourceNameView.setText(sName);


            newsViewHolder.reactionCountView.setText(news.getReactioncount());

            // The source label and the letter avatar both send "searchbysourcenews", so the
            // listener handles them the same way.
            newsViewHolder.sourceNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "searchbysourcenews");
                    }
                }
            });

            // A failure in this block skips the rest of it, which means the letter avatar and its
            // click handler. The handlers after the catch are still set.
            try {
                String thumbImage = news.getUrltoimage();

                if (thumbImage != null && thumbImage != "") {
                    // Loads the thumbnail center-cropped with rounded corners, showing the
                    // placeholder while loading and the error image if the load fails.
                    com.bumptech.glide.Glide.with(context).load(thumbImage)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(14))
                            .placeholder(R.drawable.placeholder).error(R.drawable.error_image)
                            .into(newsViewHolder.thumbImageBig);
                } else {
                    // no image url, show the error image
                    com.bumptech.glide.Glide.with(context).load(R.drawable.error_image)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(14))
                            .placeholder(R.drawable.placeholder).error(R.drawable.error_image)
                            .into(newsViewHolder.thumbImageBig);
                }

                // The fallback name only drives the letter avatar below; for example, a null
                // source gives the letter "N" with the color AppUtils picks for "News".
                if (sName == null) {
                    sName = "News";
                }
                // An empty source name throws here, and the catch below leaves this row's letter
                // avatar unchanged.
                String firstLetter = String.valueOf(sName.charAt(0));

                // The color is chosen by AppUtils from the whole name, not from the first letter
                // alone.
                int color = AppUtils.getColorForName(sName);
                com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder()
                        .buildRound(firstLetter, color);

                newsViewHolder.letterImage.setImageDrawable(drawable);
                newsViewHolder.letterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, newsList.get(position), position, "searchbysourcenews");
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            // This and the handlers below pass the position captured at bind time and look up the
            // News at that index when tapped.
            newsViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "tittle");
                    }
                }
            });

            newsViewHolder.commentTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "searchtag");
                    }
                }
            });

            newsViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "comment");
                    }
                }
            });

            newsViewHolder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "BOOKMARK");
                    }
                }
            });

            newsViewHolder.reactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "reaction");
                    }
                }
            });

            newsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "share");
                    }
                }
            });

            newsViewHolder.shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "sharewatsapp");
                    }
                }
            });



            /* Thumb image is clicked */
            newsViewHolder.thumbImageBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "image");
                    }
                }
            });


            /*If the report article option is clicked*/
            newsViewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, newsList.get(position), position, "report");
                    }
                }
            });



        }
    }

    /**
     * Only news items are counted; ad, stories and more-news rows take positions within that count
     * rather than adding to it.
     */
    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Holds the views of one article row, looked up once when the holder is created.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        /*
            All UI Components
         */
        TextView titleView;
        TextView descriptionView;
        TextView publishedAtView;
        TextView sourceNameView;
        TextView fullSourceNameView;
        TextView reactionCountView;
        ImageButton bookmarkButton;
        ImageView thumbImageBig;
        ImageButton commentButton;
        ImageButton commentTextButton;
        ImageButton reactionButton;
        ImageView shareButton;
        ImageView letterImage;
        ImageView shareWhatsAppButton;

        ImageButton reportButton;

        public NewsViewHolder(@NonNull final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            publishedAtView = itemView.findViewById(R.id.publishedat);
            sourceNameView = itemView.findViewById(R.id.sourcename);
            fullSourceNameView = itemView.findViewById(R.id.fullsourcename);
            reactionCountView = itemView.findViewById(R.id.reactioncount);
            bookmarkButton = itemView.findViewById(R.id.bookmark);
            ImageView thumbImage = itemView.findViewById(R.id.thumbImage);
            thumbImageBig = itemView.findViewById(R.id.thumbImage_big);
            commentButton = itemView.findViewById(R.id.comment);
            commentTextButton = itemView.findViewById(R.id.commenttext);
            reactionButton = itemView.findViewById(R.id.reaction);
            letterImage = itemView.findViewById(R.id.gmailitem_letter);
            shareButton = itemView.findViewById(R.id.action_share);
            shareWhatsAppButton = itemView.findViewById(R.id.action_sharewhatsapp);
            reportButton = itemView.findViewById(R.id.action_report);

        }
    }

    /**
     * Holds the single button of the "more news" row used from position 99 onward.
     */
    public class MoreNewsViewHolder extends RecyclerView.ViewHolder {

        Button moreNewsButton;

        public MoreNewsViewHolder(@NonNull final View itemView) {
            super(itemView);

            moreNewsButton = itemView.findViewById(R.id.morenewsbutton);
        }
    }

    /**
     * Holds the five image and source-label pairs of the stories strip, filled in slot order 0 to
     * 4 from the top news list, plus the "view all" link.
     */
    public class StoriesViewHolder extends RecyclerView.ViewHolder {
        ImageView storyImage0, storyImage1, storyImage2, storyImage3, storyImage4;
        TextView storySource0, storySource1, storySource2, storySource3, storySource4, storyttile;
        LinearLayout lyt_parent;
        TextView viewAllStories;

        public StoriesViewHolder(@NonNull final View itemView) {
            super(itemView);

            storyImage0 = itemView.findViewById(R.id.storyimage0);
            storyImage1 = itemView.findViewById(R.id.storyimage1);
            storyImage2 = itemView.findViewById(R.id.storyimage2);
            storyImage3 = itemView.findViewById(R.id.storyimage3);
            storyImage4 = itemView.findViewById(R.id.storyimage4);

            storySource0 = itemView.findViewById(R.id.storysource0);
            storySource1 = itemView.findViewById(R.id.storysource1);
            storySource2 = itemView.findViewById(R.id.storysource2);
            storySource3 = itemView.findViewById(R.id.storysource3);
            storySource4 = itemView.findViewById(R.id.storysource4);

            storyttile = itemView.findViewById(R.id.storyttile);
            viewAllStories = itemView.findViewById(R.id.viewallstories);
            lyt_parent = itemView.findViewById(R.id.lyt_parentstoryfeed);
        }
    }


}
