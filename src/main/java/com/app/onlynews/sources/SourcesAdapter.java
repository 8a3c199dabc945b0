/*
 * RecyclerView adapter for source names, with an optional loading footer stored as an extra empty
 * string at the end of the same list. showLoading and hideLoading add and remove that entry and
 * set the loadingFooter flag. getItemViewType uses the flag to give the last position the footer
 * layout. Name rows pass clicks to the listener the activity sets.
 */
package com.app.onlynews.sources;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.User;

import java.util.List;

public class SourcesAdapter extends RecyclerView.Adapter<SourceViewHolder> {

    private List<String> items;
    private boolean loadingFooter = false;
    private OnItemClickListener listener;

    public SourcesAdapter(List<String> items, User user, Context context) {
        this.items = items;
    }

    public void showLoading(){
        loadingFooter = true;
        // The placeholder is an empty string, so it counts in getItemCount and must be removed
        // with hideLoading before real items are appended.
        items.add(new String());
        notifyItemInserted(items.size() -1);
    }
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    public void hideLoading(){
        loadingFooter = false;
        // remove loading from list, items - 1
        int index = items.size() -1;
        String item = getItem(index);
        if(item != null){
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
    @Override
    public void onBindViewHolder(SourceViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    String getItem(int i){
        return  items.get(i);
    }
    // add more items
    public void addItems(List<String> result) {
        if(result != null){
            items.addAll(result);
        }
        // A full data change is signalled even when result is null.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the loading footer and 1 a source name; for example, with the flag set
        // and 6 entries, only position 5 gets the footer.
        return (loadingFooter && position == items.size() -1)? 0 : 1;
    }

    @Override
    public SourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SourceViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case 0:
                viewHolder = new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
                break;
            case 1:
                viewHolder = new SourceItemViewHolder(inflater.inflate(R.layout.item_sources, parent, false));
                break;
        }
        return viewHolder;
    }
    /*
    * ViewHolder for List loading view
    * */
    public class LoadingViewHolder extends SourceViewHolder{
        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind() {

        }
    }

    public class SourceItemViewHolder extends SourceViewHolder{

        TextView nameView;

        SourceItemViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.newssourceid);

        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            // The position is captured, so a later click reads whatever entry sits at that index
            // when it is tapped.
            final String item = items.get(position);
            nameView.setText(item);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(v, items.get(position), position);
                    }
                }
            });

        }


        @Override
        protected void onBind() {

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, String item, int position);
    }
}
