/*
 * Backs the response list with one mutable list whose last entry may be an empty ResponseDetails
 * that marks a loading row. While loadingShown is set, getItemViewType reports the last position
 * as type 0, so onCreateViewHolder inflates the loading layout. Every other row is type 1 and is
 * filled by ResponseViewHolder. Its name and report buttons pass clicks to the registered
 * OnResponseClickListener with the action strings "respondedby" or "report".
 */
package com.app.onlynews.discussion.discussionresponse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.ResponseDetails;

import java.util.List;

public class ResponseAdapter extends RecyclerView.Adapter<BaseResponseViewHolder> {
    
    private List <ResponseDetails> items;
    /**
     * True from addLoadingItem until removeLoadingItem; while it is set, the last entry is
     * rendered as the loading row. Real items should therefore be added only after
     * removeLoadingItem.
     */
    private boolean loadingShown = false;
    
    /**
     * Null until setClickListener is called, and clicks are ignored while it is null.
     */
    private OnResponseClickListener clickListener;
    
    public ResponseAdapter(List <ResponseDetails> items) {
        this.items = items;
    }
    
    
    public void addLoadingItem() {
        loadingShown = true;
        //placeholder item for the loading row
        items.add(new ResponseDetails());
        notifyItemInserted(items.size() - 1);
    }
    
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
    
    public void removeLoadingItem() {
        loadingShown = false;
        // Expects a non-empty list: on an empty ArrayList the position is -1 and getItem throws.
        // Whatever entry is last gets removed, so it must be the row addLoadingItem put there.
        int position = items.size() - 1;
        ResponseDetails item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
    
    
    @Override
    public void onBindViewHolder(BaseResponseViewHolder holder, int position) {
        holder.bind(position);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
    
    ResponseDetails getItem(int position) {
        return items.get(position);
    }
    
    public void addItems(List <ResponseDetails> itemsToAdd) {
        if (itemsToAdd != null) {
            items.addAll(itemsToAdd);
        }
        notifyDataSetChanged();
    }
    
    @Override
    public BaseResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            case 1:
                return new ResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_response, parent, false));
            default:
                // getItemViewType only returns 0 or 1, so this branch is not reached.
                return null;
        }
    }
    
    public void setClickListener(OnResponseClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Example: with 5 real items plus the loading row (size 6) and the flag set, position 5 is
        // type 0 and positions 0 to 4 are type 1.
        return loadingShown && position == items.size() - 1 ? 0 : 1;
    }
    
    //OnResponseClickListener performs action on click of different buttons
    public interface OnResponseClickListener {
        public void onItemClick(View view, ResponseDetails response, int position,String action);
    }
    
    public class LoadingViewHolder extends BaseResponseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
        
        @Override
        protected void bindView() {
        
        }
        
    }
    
    public class ResponseViewHolder extends BaseResponseViewHolder {
        
        TextView postedBy;
        TextView responseText;
        TextView timeText;
        ImageButton reportButton;
        
        ResponseViewHolder(View view) {
            super(view);
            postedBy = (TextView) view.findViewById(R.id.postedby);
            responseText = (TextView) view.findViewById(R.id.textresponse);
            timeText=(TextView) view.findViewById(R.id.timeofpost);
            
        }
        
        
        @Override
        public void bind(int position) {
            // super.bind runs bindView, which does nothing in this class.
            super.bind(position);
            ResponseDetails entryResponse = items.get(position);
            responseText.setText(entryResponse.getResponse());
            postedBy.setText("" + entryResponse.getResponderusername());
            timeText.setText(" "+entryResponse.getPostedtimediff());
            
            // The report button is looked up on each bind, and both listeners are set again so
            // they capture this bind's position. items.get(position) reads the list as it stands
            // when the click happens.
            reportButton=(ImageButton) itemView.findViewById(R.id.action_report);
            postedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, items.get(position),position,"respondedby");
                    }
                }
            });
            
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClick(v,items.get(position),position,"report");
                    }
                }
            });
            
            
        }
        
        @Override
        protected void bindView() {
        }
        
    }
}
