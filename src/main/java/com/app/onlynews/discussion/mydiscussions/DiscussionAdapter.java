/*
 * Shows discussions in a RecyclerView backed by a caller-supplied list that the adapter changes in
 * place, with an optional trailing placeholder drawn as a loading row. addLoadingItem appends an
 * empty DiscussionDetails and sets loadingShown; getItemViewType then maps the last position to
 * type 0, and onCreateViewHolder inflates the loading or post layout by that type. Callers must
 * call removeLoadingItem before addItems, or the placeholder ends up among the discussions and the
 * new last discussion is drawn as the loading row. Row clicks go to the OnItemActionListener as
 * the item, its position and an action string.
 */
package com.app.onlynews.discussion.mydiscussions;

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

/**
 * Lists discussions, optionally followed by a loading row.
 */
public class DiscussionAdapter extends RecyclerView.Adapter<BaseDiscussionViewHolder>
{
    /**
     * Stored as given, not copied, so the activity's list and this adapter share every add, remove
     * and clear.
     */
    private List<DiscussionDetails> items;
    /**
     * While true, the last position is the placeholder, not a discussion; removeLoadingItem resets
     * it.
     */
    private boolean loadingShown = false;
    /**
     * May be null when the signed-in user could not be read; bind then leaves the delete button's
     * visibility as the layout sets it.
     */
    private User currentUser;

    public DiscussionAdapter(List<DiscussionDetails> items, User currentUser)
    {
        super();

        this.items = items;
        this.currentUser = currentUser;
    }

    /**
     * The placeholder is never bound as a discussion because the flag makes its position type 0.
     * For example, 10 discussions become 11 items, with position 10 drawn as the loading row.
     */
    public void addLoadingItem()
    {
        loadingShown = true;
        items.add(new DiscussionDetails());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the placeholder along with the discussions and rebinds every visible row.
     */
    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The flag is cleared first, so once the last element is removed no position maps to the
     * loading type. The element removed is whatever sits last, which is the placeholder only if
     * addLoadingItem was the last call to append.
     */
    public void removeLoadingItem()
    {
        loadingShown = false;
        int lastIndex = items.size() - 1;
        if (getItem(lastIndex) != null)
        {
            items.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    /**
     * Only the position is passed; DiscussionViewHolder reads its item from items itself.
     */
    @Override
    public void onBindViewHolder(BaseDiscussionViewHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    DiscussionDetails getItem(int position)
    {
        return items.get(position);
    }

    /**
     * A null list appends nothing, but the full change notice is still sent, so visible rows are
     * rebound anyway.
     */
    public void addItems(List<DiscussionDetails> newItems)
    {
        if (newItems != null)
        {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseDiscussionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the value getItemViewType returned for the position: 0 gives a loading row,
        // 1 a post row.
        switch (viewType)
        {
            case 0:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(loadingView);
            case 1:
                View discussionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
                return new DiscussionViewHolder(discussionView);
        }
        // Reached only for a viewType other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    /**
     * type is one of "description", "postedby", "addresponse", "report", "latestresponsebytxt" or
     * "deletediscussion", depending on the view that was clicked.
     */
    public interface OnItemActionListener
    {
        void onItemAction(View view, DiscussionDetails discussionDetails, int position, String type);
    }

    /**
     * Read when a click happens, not at bind time, so it can be set or replaced after rows are
     * bound; while it is null, clicks do nothing.
     */
    private OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener)
    {
        this.listener = listener;
    }

    // 0 is the loading row, 1 a discussion
    @Override
    public int getItemViewType(int position)
    {
        return (loadingShown && position == items.size() - 1) ? 0 : 1;
    }

    /**
     * Drawn from item_loading and shows no item data; the inherited bind calls the empty bindItem.
     */
    public class LoadingViewHolder extends BaseDiscussionViewHolder
    {
        LoadingViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        protected void bindItem()
        {

        }
    }

    /**
     * Most views are looked up once here; the latest-response views are looked up in bind only
     * when a row has a last response.
     */
    public class DiscussionViewHolder extends BaseDiscussionViewHolder
    {
        TextView deleteButton;
        TextView categoryText;
        TextView descriptionText;
        TextView postedByText;
        TextView responseCountText;
        TextView timeText;
        TextView latestResponseText;
        TextView inTextView;
        TextView latestResponseByText;

        Button addResponseButton;
        ImageButton reportButton;
        LinearLayout lastResponseLayout;

        DiscussionViewHolder(View itemView)
        {
            super(itemView);

            deleteButton = itemView.findViewById(R.id.deletediscussion);
            categoryText = itemView.findViewById(R.id.categorytags);
            descriptionText = itemView.findViewById(R.id.textViewDescription);
            postedByText = itemView.findViewById(R.id.postedby);
            responseCountText = itemView.findViewById(R.id.responsescount);
            timeText = itemView.findViewById(R.id.timeofpost);
            lastResponseLayout = itemView.findViewById(R.id.lastresponselayout);
            inTextView = itemView.findViewById(R.id.intext);
            addResponseButton = itemView.findViewById(R.id.adddresponse);
            reportButton = itemView.findViewById(R.id.action_report);
        }

        /**
         * Category, category label, response count and last-response visibility are set on every
         * path, so a recycled holder does not carry them over from an earlier row.
         */
        @Override
        public void bind(final int position)
        {
            // Runs bindItem, which is empty here; the row is filled below.
            super.bind(position);
            DiscussionDetails item = items.get(position);
            descriptionText.setText(item.getDiscussionsummary());
            if (item.getCategory() != null)
            {
                categoryText.setText(item.getCategory());
                inTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                inTextView.setVisibility(View.INVISIBLE);
                categoryText.setText("");
            }
            if (item.getName() != null)
            {
                postedByText.setText(item.getName());
            }

            // 0 shows a blank, 1 shows "1 Response" and 5 shows "5 Responses".
            int responseCount = item.getTotalresponsecount();
            if (responseCount == 0)
            {
                responseCountText.setText(" ");
            }
            else if (responseCount == 1)
            {
                responseCountText.setText("1 Response");
            }
            else
            {
                responseCountText.setText(responseCount + " Responses");
            }
            if (item.getPostedtimediff() != null)
            {
                // Appends " ago  " to the time-difference string supplied by the discussion.
                timeText.setText(item.getPostedtimediff() + " ago  ");
            }
            if (item.getLastresponsederresponse() == null)
            {
                // GONE also removes the layout's space, so rows with no reply stay shorter.
                lastResponseLayout.setVisibility(View.GONE);
            }
            else
            {
                lastResponseLayout.setVisibility(View.VISIBLE);
                // Once found, these views stay in the holder's fields for its later binds.
                latestResponseText = itemView.findViewById(R.id.lastestresponse);
                latestResponseByText = itemView.findViewById(R.id.latestresponseby);
                if (item.getLastresponsederusername() != null)
                {
                    latestResponseByText.setText(item.getLastresponsederusername());
                }
                latestResponseText.setText(item.getLastresponsederresponse());
            }

            // Each listener keeps the position from this bind and fetches items.get(position) when
            // clicked, so the item passed is the one at that index at click time.
            descriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.onItemAction(view, items.get(position), position, "description");
                    }
                }
            });

            postedByText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.onItemAction(view, items.get(position), position, "postedby");
                    }
                }
            });

            addResponseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.onItemAction(view, items.get(position), position, "addresponse");
                    }
                }
            });

            reportButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.onItemAction(view, items.get(position), position, "report");
                    }
                }
            });

            // Non-null only after a bind of this holder has shown a last response, since the view
            // is looked up only on that path.
            if (latestResponseByText != null)
            {
                latestResponseByText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (listener != null)
                        {
                            listener.onItemAction(view, items.get(position), position, "latestresponsebytxt");
                        }
                    }
                });
            }

            if (currentUser != null)
            {
                // The delete button is shown and wired only when the signed-in user's id equals
                // the discussion's author id; otherwise it is hidden.
                if (currentUser.getId() == items.get(position).getUserid())
                {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            if (listener != null)
                            {
                                listener.onItemAction(view, items.get(position), position, "deletediscussion");
                            }
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Left empty because this holder overrides bind and fills the row there.
         */
        @Override
        protected void bindItem()
        {

        }
    }
}
