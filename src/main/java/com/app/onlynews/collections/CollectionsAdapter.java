/*
 * Feeds a RecyclerView with one row per NewsResponseDb. Each row shows a capitalized category
 * heading and up to ten articles from that entry's news list, and an optional trailing loading row
 * can be shown while more data is fetched. The adapter keeps the caller's list by reference and
 * changes it in addLoadingItem, removeLoadingItem, clearItems and appendItems, each followed by a
 * RecyclerView notify call. getItemViewType picks the row kind from the showLoading flag and the
 * position, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the
 * position to that holder's bind. Taps on an article's image, title, read-more, share, WhatsApp or
 * report views, and on the view-all control, all go to one OnNewsClickListener with the row item,
 * its position, an action string and the article index.
 */
package com.app.onlynews.collections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Its holders are inner classes, so they read items, context and listener from this adapter at
 * bind and tap time rather than holding their own copies.
 */
public class CollectionsAdapter extends RecyclerView.Adapter<NewsViewHolder> {
    /**
     * True between addLoadingItem and removeLoadingItem. While true, getItemViewType treats the
     * last list position as the loading row, whatever item sits there.
     */
    private boolean showLoading = false;
    /**
     * This is the caller's list itself, not a copy, so additions and clears here change the list
     * the caller passed in, and any change made to it elsewhere needs a notify call on this
     * adapter before rows reflect it.
     */
    private List<NewsResponseDb> items;
    /**
     * Kept from construction and passed to Glide.with in bindArticle for every article image load
     * and clear.
     */
    private Context context;
    /**
     * Read when a tap happens, not when a row is bound, so a listener set after rows are bound
     * still receives their taps; while it is null, taps do nothing.
     */
    private CollectionsAdapter.OnNewsClickListener listener;
    /**
     * Receives the tapped view, the whole row item, its adapter position, an action string and the
     * index of the article inside that row's news list; view-all taps pass index 0.
     */
    public interface OnNewsClickListener { void onNewsClick(View v, NewsResponseDb response, int position,String type, int index);
    }

    /**
     * Only the list reference and the Context are kept. The list must be non-null and modifiable
     * for the add, remove and clear methods to work.
     */
    public CollectionsAdapter(List<NewsResponseDb> response, User user, Context context) {
        items = response;
        this.context = context;
    }

    /**
     * Appends an empty NewsResponseDb as a placeholder and raises showLoading, so the new last
     * position reports view type 0 and gets the loading layout. With 4 rows, the placeholder lands
     * at index 4 and only index 4 is announced as inserted.
     */
    public void addLoadingItem() {
        showLoading = true;
        NewsResponseDb p = new NewsResponseDb();
        items.add(p);
        notifyItemInserted(items.size()-1);
    }

    /**
     * Empties the shared list and redraws every row. showLoading is not reset here, so if a
     * loading row was showing, removeLoadingItem has to run first, or the last row of the next
     * list is typed as loading.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops whatever element is last, without checking that it is the placeholder. It must
     * therefore follow addLoadingItem with no append in between, or it removes a real row. The
     * null test skips removal only when the last element is null; on an empty list the position is
     * -1 and getItem throws.
     */
    public void removeLoadingItem() {
        showLoading = false;
        int position = items.size()-1;
        if(getItem(position)!=null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // The holder was created for getItemViewType(position), so a collection holder fills
        // itself from items.get(position).
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the other methods read items without this check.
        return items == null ? 0 : items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to size - 1.
     */
    NewsResponseDb getItem(int position) {
        return items.get(position);
    }

    /**
     * Adds every item of data at the end of the shared list and redraws all rows; null data adds
     * nothing but still triggers the redraw. If the loading placeholder is still present, the new
     * items land after it, so the placeholder ends up mid-list and is bound as a collection row;
     * removeLoadingItem has to run first to avoid that.
     */
    public void appendItems(List<NewsResponseDb> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates item_loading and type 1 inflates item_collections, both against the
        // parent without attaching, as RecyclerView expects of a new holder's view.
        switch (viewType) {
            case 0:
                return new CollectionsAdapter.LoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false));
            case 1:
                return new CollectionsAdapter.CollectionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_collections, parent, false));
        }
        // getItemViewType returns only 0 or 1, so this null is reached only for some other view
        // type.
        return null;
    }

    public void setListener(CollectionsAdapter.OnNewsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Upper-cases only the first character, using the default locale: "sports" gives "Sports" and
     * "tech news" gives "Tech news". Null and empty input come back unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    // 0 = loading row at the end of the list, 1 = collection row
    @Override
    public int getItemViewType(int position) {
        // For example, with six items and showLoading set, position 5 is type 0 and positions 0 to
        // 4 are type 1; with showLoading clear, all six are type 1.
        return showLoading && position == items.size()-1
                ? 0 : 1;
    }

    /**
     * Shows one collection: the category heading, ten fixed article slots (ids l1 to l10 in
     * item_collections) of which only as many as there are articles are shown, and a view-all
     * control.
     */
    public class CollectionViewHolder extends NewsViewHolder {

        /**
         * Found once in the constructor, while the per-article slot views are looked up again on
         * every bind.
         */
        TextView categoryView, viewAllView;
        LinearLayout topicLayout;
        View spaceView;

        CollectionViewHolder(View itemView) {
            super(itemView);

            categoryView = itemView.findViewById(R.id.categoryid);
            TextView titleView = itemView.findViewById(R.id.gametitle);
            ImageView imageView = itemView.findViewById(R.id.gameimage);
            viewAllView = itemView.findViewById(R.id.viewallid);
            topicLayout = itemView.findViewById(R.id.collectiontopic);
            spaceView = itemView.findViewById(R.id.space_between);
        }


        /**
         * Fills one article slot from newsList.get(index) and wires its six tap targets. position
         * is the row in items and index is the article within that row. Both are captured by the
         * tap handlers, which call items.get(position) when tapped rather than holding the item,
         * so the item reported is whatever sits at that position at tap time.
         */
        private void bindArticle(int position, List<News> newsList, LinearLayout l, ImageView imgView, TextView title, TextView source, TextView discription, ImageView whatsAppView, ImageView shareView, TextView readMoreView, ImageView reportView, int index) {
            // These are made visible on each article bind; nothing in this adapter hides them
            // again.
            topicLayout.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            l.setVisibility(View.VISIBLE);

            // Titles over 100 characters become their first 100 plus "...", since both branches
            // cut at 100. A 103-character title gives len 3 and substring(0, 100); a 150-character
            // one goes straight to substring(0, 100). Titles of 100 characters or fewer pass
            // unchanged.
            String new_title = newsList.get(index).getTitle() ;
            // A null title leaves whatever text this recycled view showed for an earlier row; the
            // same holds for a null source or description below.
            if(new_title!=null) {
                if (new_title.length() > 100 && new_title.length() < 105) {
                    int len = new_title.length() - 100;
                    new_title = new_title.substring(0, new_title.length() - len) + "...";
                } else if (new_title.length() >= 105) {
                    new_title = new_title.substring(0, 100) + "...";
                }
                title.setText(new_title);

            }

            String src = newsList.get(index).getSourcename();
            if(src!=null) {
                source.setText(src);
            }

            String discriptn = newsList.get(index).getDescription() ;
            if(discriptn!=null) {
                // A 250-character description shows its first 200 characters followed by "...";
                // one of exactly 200 is kept whole.
                if (discriptn.length() > 200) {
                    discriptn = discriptn.substring(0, 200) + "...";
                }
                discription.setText(discriptn);
            }

            String str_img = null;

            str_img = newsList.get(index).getUrltoimage();

            // With a null URL the view's earlier load is cleared and it shows no image. Exceptions
            // thrown while starting the load are swallowed here. The request is tied to the
            // adapter's Context, not to the view.
            if (str_img != null) {
                if(str_img!=null) {
                    try {
                        // The placeholder drawable shows until the load finishes, and
                        // DiskCacheStrategy.ALL keeps both the fetched source and the decoded,
                        // resized result in Glide's disk cache for reuse.
                        Glide.with(context)
                                .load(str_img)
                                .placeholder(R.drawable.placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imgView);
                    } catch (Exception e) {
                    }
                }
            } else {
                Glide.with(context).clear(imgView);
                imgView.setImageDrawable(null);
            }
            // Image, title and read-more taps all report the action "horizontalScrollIndex", so
            // the listener can tell them apart only by the View it receives.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position,"horizontalScrollIndex",index);
                    }
                }
            });

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position,"horizontalScrollIndex",index);
                    }
                }
            });
            // WhatsApp, share and report taps pass Constants values as the action, which is what
            // separates these three from a plain article tap.
            whatsAppView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position, Constants.SHARE_WHATSAPP,index);
                    }
                }
            });
            readMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position,"horizontalScrollIndex",index);
                    }
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position, Constants.SHARE_IMAGE,index);
                    }
                }
            });
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position, Constants.REPORT_ACTION,index);
                    }
                }
            });

        }

        @Override
        public void bind(final int position) {
            super.bind(position);

            // The loading placeholder goes to LoadingViewHolder instead, because its position is
            // typed 0 while showLoading is set.
            NewsResponseDb item = items.get(position);
            // A null category leaves the heading text from the view's previous row.
            if(item.getCategory()!=null) {
                categoryView.setText(capitalize(item.getCategory()));
            }

            List<News> newsList = item.getNews();
            // When getNews is null, the slot-hiding loop below is skipped as well, so the slots
            // keep whatever visibility and content the recycled view last had.
            if(newsList!=null) {
                int listSize = newsList.size();
                LinearLayout l1, l2, l3, l4, l5, l6, l7, l8, l9, l10;
                // All ten sets of slot views are looked up on each bind. Each id must exist in
                // item_collections; otherwise findViewById returns null and the first call on that
                // view throws.
                l1 = itemView.findViewById(R.id.l1);
                l2 = itemView.findViewById(R.id.l2);
                l3 = itemView.findViewById(R.id.l3);
                l4 = itemView.findViewById(R.id.l4);
                l5 = itemView.findViewById(R.id.l5);
                l6 = itemView.findViewById(R.id.l6);
                l7 = itemView.findViewById(R.id.l7);
                l8 = itemView.findViewById(R.id.l8);
                l9 = itemView.findViewById(R.id.l9);
                l10 = itemView.findViewById(R.id.l10);

                ImageView imgView1, imgView2, imgView3, imgView4, imgView5, imgView6, imgView7, imgView8, imgView9, imgView10;
                imgView1 = itemView.findViewById(R.id.image1);
                imgView2 = itemView.findViewById(R.id.image2);
                imgView3 = itemView.findViewById(R.id.image3);
                imgView4 = itemView.findViewById(R.id.image4);
                imgView5 = itemView.findViewById(R.id.image5);
                imgView6 = itemView.findViewById(R.id.image6);
                imgView7 = itemView.findViewById(R.id.image7);
                imgView8 = itemView.findViewById(R.id.image8);
                imgView9 = itemView.findViewById(R.id.image9);
                imgView10 = itemView.findViewById(R.id.image10);

                TextView title1, title2, title3, title4, title5, title6, title7, title8, title9, title10;
                title1 = itemView.findViewById(R.id.title1);
                title2 = itemView.findViewById(R.id.title2);
                title3 = itemView.findViewById(R.id.title3);
                title4 = itemView.findViewById(R.id.title4);
                title5 = itemView.findViewById(R.id.title5);
                title6 = itemView.findViewById(R.id.title6);
                title7 = itemView.findViewById(R.id.title7);
                title8 = itemView.findViewById(R.id.title8);
                title9 = itemView.findViewById(R.id.title9);
                title10 = itemView.findViewById(R.id.title10);

                TextView source1, source2, source3, source4, source5, source6, source7, source8, source9, source10;
                source1 = itemView.findViewById(R.id.sourcename1);
                source2 = itemView.findViewById(R.id.sourcename2);
                source3 = itemView.findViewById(R.id.sourcename3);
                source4 = itemView.findViewById(R.id.sourcename4);
                source5 = itemView.findViewById(R.id.sourcename5);
                source6 = itemView.findViewById(R.id.sourcename6);
                source7 = itemView.findViewById(R.id.sourcename7);
                source8 = itemView.findViewById(R.id.sourcename8);
                source9 = itemView.findViewById(R.id.sourcename9);
                source10 = itemView.findViewById(R.id.sourcename10);

                TextView discription1, discription2, discription3, discription4, discription5, discription6, discription7, discription8, discription9, discription10;

                discription1 = itemView.findViewById(R.id.discription1);
                discription2 = itemView.findViewById(R.id.discription2);
                discription3 = itemView.findViewById(R.id.discription3);
                discription4 = itemView.findViewById(R.id.discription4);
                discription5 = itemView.findViewById(R.id.discription5);
                discription6 = itemView.findViewById(R.id.discription6);
                discription7 = itemView.findViewById(R.id.discription7);
                discription8 = itemView.findViewById(R.id.discription8);
                discription9 = itemView.findViewById(R.id.discription9);
                discription10 = itemView.findViewById(R.id.discription10);

                ImageView whatsAppView1, whatsAppView2, whatsAppView3, whatsAppView4, whatsAppView5, whatsAppView6, whatsAppView7, whatsAppView8, whatsAppView9, whatsAppView10, shareView1, shareView2, shareView3, shareView4, shareView5, shareView6, shareView7, shareView8, shareView9, shareView10;
                whatsAppView1 = itemView.findViewById(R.id.whatsappshare1);
                whatsAppView2 = itemView.findViewById(R.id.whatsappshare2);
                whatsAppView3 = itemView.findViewById(R.id.whatsappshare3);
                whatsAppView4 = itemView.findViewById(R.id.whatsappshare4);
                whatsAppView5 = itemView.findViewById(R.id.whatsappshare5);
                whatsAppView6 = itemView.findViewById(R.id.whatsappshare6);
                whatsAppView7 = itemView.findViewById(R.id.whatsappshare7);
                whatsAppView8 = itemView.findViewById(R.id.whatsappshare8);
                whatsAppView9 = itemView.findViewById(R.id.whatsappshare9);
                whatsAppView10 = itemView.findViewById(R.id.whatsappshare10);

                shareView1 = itemView.findViewById(R.id.shareimage1);
                shareView2 = itemView.findViewById(R.id.shareimage2);
                shareView3 = itemView.findViewById(R.id.shareimage3);
                shareView4 = itemView.findViewById(R.id.shareimage4);
                shareView5 = itemView.findViewById(R.id.shareimage5);
                shareView6 = itemView.findViewById(R.id.shareimage6);
                shareView7 = itemView.findViewById(R.id.shareimage7);
                shareView8 = itemView.findViewById(R.id.shareimage8);
                shareView9 = itemView.findViewById(R.id.shareimage9);
                shareView10 = itemView.findViewById(R.id.shareimage10);

                TextView readMore1, readMore2, readMore3, readMore4, readMore5, readMore6, readMore7, readMore8, readMore9, readMore10;
                readMore1 = itemView.findViewById(R.id.readmore1);
                readMore2 = itemView.findViewById(R.id.readmore2);
                readMore3 = itemView.findViewById(R.id.readmore3);
                readMore4 = itemView.findViewById(R.id.readmore4);
                readMore5 = itemView.findViewById(R.id.readmore5);
                readMore6 = itemView.findViewById(R.id.readmore6);
                readMore7 = itemView.findViewById(R.id.readmore7);
                readMore8 = itemView.findViewById(R.id.readmore8);
                readMore9 = itemView.findViewById(R.id.readmore9);
                readMore10 = itemView.findViewById(R.id.readmore10);

                ImageView reportImage1, reportImage2, reportImage3, reportImage4, reportImage5, reportImage6, reportImage7, reportImage8, reportImage9, reportImage10;
                reportImage1 = itemView.findViewById(R.id.report1);
                reportImage2 = itemView.findViewById(R.id.report2);
                reportImage3 = itemView.findViewById(R.id.report3);
                reportImage4 = itemView.findViewById(R.id.report4);
                reportImage5 = itemView.findViewById(R.id.report5);
                reportImage6 = itemView.findViewById(R.id.report6);
                reportImage7 = itemView.findViewById(R.id.report7);
                reportImage8 = itemView.findViewById(R.id.report8);
                reportImage9 = itemView.findViewById(R.id.report9);
                reportImage10 = itemView.findViewById(R.id.report10);

                // Every slot is hidden first, then sizes 1 to 10 bind the first listSize slots in
                // order, and more than 10 items bind the first ten. An empty list binds none.
                for (LinearLayout l : new LinearLayout[]{l1, l2, l3, l4, l5, l6, l7, l8, l9, l10}) {
                    l.setVisibility(View.GONE);
                }
                // Each branch binds slot k with article index k - 1, so a listSize of 3 fills l1,
                // l2 and l3 from indices 0, 1 and 2, while l4 to l10 stay hidden by the loop
                // above.
                if (listSize == 1) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                } else if (listSize == 2) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                } else if (listSize == 3) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);
                } else if (listSize == 4) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                } else if (listSize == 5) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                    bindArticle(position, newsList, l5, imgView5, title5, source5, discription5, whatsAppView5, shareView5, readMore5, reportImage5,4);


                } else if (listSize == 6) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                    bindArticle(position, newsList, l5, imgView5, title5, source5, discription5, whatsAppView5, shareView5, readMore5, reportImage5,4);

                    bindArticle(position, newsList, l6, imgView6, title6, source6, discription6, whatsAppView6, shareView6, readMore6, reportImage6,5);
                } else if (listSize == 7) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                    bindArticle(position, newsList, l5, imgView5, title5, source5, discription5, whatsAppView5, shareView5, readMore5, reportImage5,4);

                    bindArticle(position, newsList, l6, imgView6, title6, source6, discription6, whatsAppView6, shareView6, readMore6, reportImage6,5);

                    bindArticle(position, newsList, l7, imgView7, title7, source7, discription7, whatsAppView7, shareView7, readMore7, reportImage7,6);
                } else if (listSize == 8) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                    bindArticle(position, newsList, l5, imgView5, title5, source5, discription5, whatsAppView5, shareView5, readMore5, reportImage5,4);

                    bindArticle(position, newsList, l6, imgView6, title6, source6, discription6, whatsAppView6, shareView6, readMore6, reportImage6,5);

                    bindArticle(position, newsList, l7, imgView7, title7, source7, discription7, whatsAppView7, shareView7, readMore7, reportImage7,6);

                    bindArticle(position, newsList, l8, imgView8, title8, source8, discription8, whatsAppView8, shareView8, readMore8, reportImage8,7);
                } else if (listSize == 9) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                    bindArticle(position, newsList, l5, imgView5, title5, source5, discription5, whatsAppView5, shareView5, readMore5, reportImage5,4);

                    bindArticle(position, newsList, l6, imgView6, title6, source6, discription6, whatsAppView6, shareView6, readMore6, reportImage6,5);

                    bindArticle(position, newsList, l7, imgView7, title7, source7, discription7, whatsAppView7, shareView7, readMore7, reportImage7,6);

                    bindArticle(position, newsList, l8, imgView8, title8, source8, discription8, whatsAppView8, shareView8, readMore8, reportImage8,7);

                    bindArticle(position, newsList, l9, imgView9, title9, source9, discription9, whatsAppView9, shareView9, readMore9, reportImage9,8);
                } else if (listSize >= 10) {

                    bindArticle(position, newsList, l1, imgView1, title1, source1, discription1, whatsAppView1, shareView1, readMore1, reportImage1,0);

                    bindArticle(position, newsList, l2, imgView2, title2, source2, discription2, whatsAppView2, shareView2, readMore2, reportImage2,1);

                    bindArticle(position, newsList, l3, imgView3, title3, source3, discription3, whatsAppView3, shareView3, readMore3, reportImage3,2);

                    bindArticle(position, newsList, l4, imgView4, title4, source4, discription4, whatsAppView4, shareView4, readMore4, reportImage4,3);

                    bindArticle(position, newsList, l5, imgView5, title5, source5, discription5, whatsAppView5, shareView5, readMore5, reportImage5,4);

                    bindArticle(position, newsList, l6, imgView6, title6, source6, discription6, whatsAppView6, shareView6, readMore6, reportImage6,5);

                    bindArticle(position, newsList, l7, imgView7, title7, source7, discription7, whatsAppView7, shareView7, readMore7, reportImage7,6);

                    bindArticle(position, newsList, l8, imgView8, title8, source8, discription8, whatsAppView8, shareView8, readMore8, reportImage8,7);

                    bindArticle(position, newsList, l9, imgView9, title9, source9, discription9, whatsAppView9, shareView9, readMore9, reportImage9,8);

                    bindArticle(position, newsList, l10, imgView10, title10, source10, discription10, whatsAppView10, shareView10, readMore10, reportImage10,9);
                }

            }
            // Set even when the news list is null. It reports the action "socialviewallid" with
            // article index 0 and the whole row item.
            viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(v, items.get(position), position,"socialviewallid",0);
                    }
                }
            });


        }

        /**
         * Left empty, since this holder does all its filling in its bind override.
         */
        @Override
        protected void bindItem() {

        }
    }

    /**
     * Holder for the trailing loading row. It shows item_loading as inflated and fills in no data
     * of its own.
     */
    public class LoadingViewHolder extends NewsViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The loading row has nothing to fill.
         */
        @Override
        protected void bindItem() {

        }
    }
}
