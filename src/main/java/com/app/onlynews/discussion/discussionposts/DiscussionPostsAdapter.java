/*
 * Adapts a list of discussion posts for a RecyclerView, drawing each post as a card and, while a
 * page is loading, a trailing spinner row. The caller owns the list: the adapter mutates it in
 * place through showLoading, hideLoading, addItems and clear, and the loading flag tells
 * getItemViewType which row is the placeholder. The expected order is showLoading, then
 * hideLoading, then addItems with the new page. PostViewHolder binds one post's fields to its
 * views and sends each tap to the single registered listener with the post, its position and a
 * command string.
 */
package com.app.onlynews.discussion.discussionposts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.entity.User;

import java.util.List;

public class DiscussionPostsAdapter extends RecyclerView.Adapter<BaseDiscussionViewHolder> {

    /**
     * Row types returned by getItemViewType; onCreateViewHolder switches on the same two values,
     * so its default branch is never reached for rows this adapter reports.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * The constructor stores this list without copying, so every add, remove and clear here also
     * changes the caller's list.
     */
    private List<DiscussionDetails> items;
    private DiscussionPostsAdapter.OnPostActionListener listener;
    private User currentUser;

    /**
     * True only between showLoading and hideLoading; while set, the last element of items is the
     * empty placeholder.
     */
    private boolean loading = false;

    public DiscussionPostsAdapter(List<DiscussionDetails> items, User user) {
        currentUser = user;
        this.items = items;
    }

    public interface OnPostActionListener {
        void onPostAction(View view, DiscussionDetails discussionDetails, int position, String command);
    }


    /**
     * Appends an empty DiscussionDetails as the placeholder, so getItemCount includes the spinner
     * row and getItemViewType can mark it by position.
     */
    public void showLoading() {
        loading = true;
        items.add(new DiscussionDetails());
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes whatever element is last, not checking that it is the placeholder, so calling this
     * without a matching showLoading drops a real post; on an empty list items.get throws.
     */
    public void hideLoading() {
        loading = false;
        int position = items.size() - 1;
        DiscussionDetails item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }


    @Override
    public void onBindViewHolder(BaseDiscussionViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the other methods dereference items directly and need
        // it non-null.
        return items == null ? 0 : items.size();
    }



    public class LoadingViewHolder extends BaseDiscussionViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void populate() {

        }
    }


    DiscussionDetails getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends in order and then redraws the whole list; with a null argument nothing is added but
     * the refresh still runs.
     */
    public void addItems(List<DiscussionDetails> postItems) {
        if (postItems != null) {
           for(DiscussionDetails d: postItems)
               items.add(d);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseDiscussionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false));

            case VIEW_TYPE_LOADING:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));

            default:
                return null;
        }
    }


    public void setListener(OnPostActionListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the final row can be the loading type, e.g. with loading set and 6 items, position
        // 5 is VIEW_TYPE_LOADING and positions 0 to 4 are VIEW_TYPE_NORMAL.
        return (loading && position == items.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public  class PostViewHolder extends BaseDiscussionViewHolder {
        TextView categoryTags;
        TextView inText;
        TextView description;
        TextView postedBy;
        Button addResponseButton;
        TextView responsesCount;
        TextView postedTime;
       /**
        * The latest-response views are not looked up in the constructor; bind finds them only for
        * posts that have a last response, and once found they stay set for later binds of this
        * holder.
        */
       LinearLayout lastResponseLayout;
       TextView latestResponse;
       TextView latestResponseBy;
       ImageButton reportButton;
       TextView deleteButton;

        PostViewHolder(View itemView) {
            super(itemView);
            this.categoryTags = itemView.findViewById(R.id.categorytags);
            this.deleteButton = itemView.findViewById(R.id.deletediscussion);
            this.inText = itemView.findViewById(R.id.intext);
            this.description = itemView.findViewById(R.id.textViewDescription);
            this.postedBy = itemView.findViewById(R.id.postedby);
            this.addResponseButton = itemView.findViewById(R.id.adddresponse);
            this.responsesCount = itemView.findViewById(R.id.responsescount);
            this.postedTime = itemView.findViewById(R.id.timeofpost);
            this.lastResponseLayout = itemView.findViewById(R.id.lastresponselayout);
            this.reportButton = itemView.findViewById(R.id.action_report);
        }




        @Override
        protected void populate() {
        }

        @Override
        public void bind(final int position) {
            super.bind(position);

            // Every view is reset on each bind because holders are recycled; a branch that left a
            // view untouched would show the previous post's value.
            DiscussionDetails item = items.get(position);
            description.setText(item.getDiscussionsummary());
            if(item.getCategory() != null)
            {
                this.categoryTags.setText(item.getCategory());
                this.inText.setVisibility(View.VISIBLE);
            } else
            {
                this.inText.setVisibility(View.INVISIBLE);
                this.categoryTags.setText("");
            }
            if(item.getName() != null)
            {
                postedBy.setText(item.getName());
            } else
            {
                postedBy.setText("");
            }

            // Text depends on count: 0 gives a single space, 1 gives "1 Response", 3 gives "3
            // Responses".
            int responsesCount = item.getTotalresponsecount();
            if(responsesCount == 0)
            {
                this.responsesCount.setText(" ");
            }
            else if(responsesCount == 1)
            {
                this.responsesCount.setText("1 Response");
            }
            else{
                String curString =String.valueOf(responsesCount)+ " Responses";
                this.responsesCount.setText(curString);
            }
            // With no time difference the view is left as it was, so a recycled holder keeps the
            // earlier post's time text.
            if(item.getPostedtimediff() != null)
            {
                postedTime.setText(item.getPostedtimediff() + " ago  ");
            }
            if(item.getLastresponsederresponse() == null)
            {
                lastResponseLayout.setVisibility(View.GONE);
            }
            else
            {
                lastResponseLayout.setVisibility(View.VISIBLE);
                latestResponse = itemView.findViewById(R.id.lastestresponse);
                latestResponseBy = itemView.findViewById(R.id.latestresponseby);
                if(item.getLastresponsederusername() != null)
                {
                    latestResponseBy.setText(item.getLastresponsederusername());
                }

                latestResponse.setText(item.getLastresponsederresponse());
            }
            // Each listener captures the position passed to bind and reads items.get(position) at
            // tap time, so it resolves against the list as it is when the user taps.
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                    listener.onPostAction(v, items.get(position), position, "description");
                }
            });

            addResponseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                    listener.onPostAction(v, items.get(position), position, "addresponse");
                }
            });

            postedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                    listener.onPostAction(v, items.get(position), position, "postedby");
                }
            });
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onPostAction(v, items.get(position), position, "report");
                }
            });

            // This is non-null once any earlier bind of this holder showed a latest response, so
            // the listener is attached even when the response layout is hidden for the current
            // post.
            if(latestResponseBy != null)
            {
                latestResponseBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onPostAction(v, items.get(position), position, "latestresponsebytxt");
                    }
                });
            }

            // Delete is shown only when the user's id equals the post's user id; with no current
            // user the button's visibility is left unchanged from the last bind.
            if(currentUser != null)
            {
                if(currentUser.getId() == items.get(position).getUserid())
                {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null)
                                listener.onPostAction(v, items.get(position), position, "deletediscussion");
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
