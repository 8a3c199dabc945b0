/*
 * Lists the tabs as Status entries labelled through NewsCategory and lets the user reorder them by
 * dragging. The drag is run elsewhere: touching a row's handle asks ItemDragListener to start it,
 * and each step of the drag arrives in onItemMoved. onItemMoved moves the entry in the caller's
 * list and writes the whole list as JSON. Both listeners must be set before the rows are touched.
 */
package com.app.onlynews.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.model.Status;
import com.app.onlynews.swipe.SwipeCallback;
import com.app.onlynews.utils.Constants;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * The category tabs in their order, one row each with a drag handle. Every move is stored at once
 * in the default prefs under Constants.PREF_TAB_ORDER, as the JSON array of Status that the tab
 * screens read back.
 */
public class TabOrderAdapter extends RecyclerView.Adapter<TabOrderAdapter.TabViewHolder> implements SwipeCallback.MoveListener {
    private final Context context;
    /**
     * The caller's list, changed in place by each move, so the caller sees the new order as well.
     */
    private final List<Status> tabs;
    private ItemClickListener itemClickListener;
    private ItemDragListener itemDragListener;

    public interface ItemClickListener {
        void onItemClick(View view, Status status, int position);
    }

    public interface ItemDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public TabOrderAdapter(Context context, List<Status> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemDragListener(ItemDragListener listener) {
        this.itemDragListener = listener;
    }

    @Override
    public boolean onItemMoved(int from, int to) {
        // A holder that is being laid out has no position (-1).
        if (from == to || from < 0 || to < 0) {
            return false;
        }
        // Removes, then inserts at the target index. Moving 0 to 2 in [A,B,C,D] gives [B,C,A,D],
        // the same change notifyItemMoved animates.
        tabs.add(to, tabs.remove(from));
        notifyItemMoved(from, to);
        // Saved on every step, so a drag across several rows writes several times and leaves the
        // last order stored.
        saveOrder();
        return true;
    }

    private void saveOrder() {
        try {
            // Jackson serializes the whole list, and a new mapper is made for each save.
            String json = new ObjectMapper().writeValueAsString(tabs);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constants.PREF_TAB_ORDER, json).apply();
        } catch (JsonProcessingException e) {
            // If serializing fails, nothing is written and the previously stored order stays.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_order, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TabViewHolder holder, int position) {
        // valueOf throws IllegalArgumentException for a message that names no constant, so every
        // Status in the list must carry a constant name.
        final Status status = tabs.get(position);
        // Status.message is a NewsCategory constant name.
        holder.name.setText(NewsCategory.valueOf(status.message).getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, status, holder.getAdapterPosition());
            }
        });
        // Touching the handle starts the drag at once; a long press on the row does too.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    itemDragListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the handle's other handling
                // still sees it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Looks up the label and the drag handle once per inflated row.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView handle;

        TabViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tab_order_name);
            handle = (ImageView) itemView.findViewById(R.id.tab_order_handle);
        }
    }
}
