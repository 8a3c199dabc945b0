/*
 * Binds a list of CommentDetails into rows that show the commenter's name, the comment text, the
 * elapsed time and a circular avatar. Taps on a row's report button and delete link go to one
 * registered OnCommentClickListener. Each tap carries a flag string that tells the listener which
 * action was chosen. The delete link is shown only on rows whose comment user id matches the
 * current user from AppUtils, and every other row keeps it hidden. The list given to the
 * constructor is kept by reference and read again at tap time.
 */
package com.app.onlynews.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.entity.CommentDetails;
import com.app.onlynews.utils.AppUtils;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Replaced by the constructor argument, which may be null; getItemCount then reports zero rows.
    */
   private List<CommentDetails> comments = new ArrayList<>();
    private Context context;
    /**
     * Null until setListener is called; while null, taps on report and delete do nothing.
     */
    private OnCommentClickListener listener;

    public CommentAdapter(Context ctx, List<CommentDetails> items) {
        this.comments = items;
        this.context = ctx;
    }

    //blue print for listener
    public interface OnCommentClickListener{
        /**
         * flag is "comment" for the report button and "delete" for the delete link; pos is the
         * row's adapter position at tap time.
         */
        void onItemClick(View view, CommentDetails commentDetails, int pos, String flag);
    }

    public void setListener(OnCommentClickListener newListener){
        this.listener = newListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_section, parent, false);
        return new CommentViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof CommentViewHolder) {
            final CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;

            final CommentDetails c = comments.get(position);

            commentViewHolder.name.setText(c.getName());
            commentViewHolder.commentText.setText(c.getComment());
            commentViewHolder.time.setText(c.getPostedtimediff().toString());
            // The stored picture name is appended to a fixed image base path to form the avatar
            // URL.
            String profileimage="http://s3.ap-south-1.amazonaws.com/profile-images/" +c.getProfilepic();

            if(profileimage != null && profileimage !="") {
                RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(profileimage);
                requestBuilder.thumbnail(0.5f);
                // circleCrop crops the avatar to a circle, and DiskCacheStrategy.ALL caches both
                // the downloaded image and the cropped result, so rebinding the same commenter
                // reads from disk.
                requestBuilder.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(commentViewHolder.avatar);
            }
            // Holders are recycled, so the link is reset to hidden on every bind before the
            // ownership check can show it again for this row.
            commentViewHolder.deleteLink.setVisibility(View.INVISIBLE);

            /*Click Listener for the report Button*/
            commentViewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's position at tap time, as rows may have moved since the bind.
                    int pos = commentViewHolder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(view, comments.get(pos), pos, "comment");
                    }
                }
            });

            /*To fetch current loginname, check if comment was posted by user*/
            try{
                // If this lookup throws (signed out: no user), the catch below leaves the delete
                // link hidden.
                if(c.getUserid() == AppUtils.getCurrentUser(context).getId()){
                    // Only an owner's row gets a visible link and a click handler; on other rows
                    // the link stays INVISIBLE, which keeps its layout space.
                    commentViewHolder.deleteLink.setVisibility(View.VISIBLE);
                    commentViewHolder.deleteLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row's position and the list are both read at tap time.
                            int pos = commentViewHolder.getAdapterPosition();
                            if (listener != null && pos != RecyclerView.NO_POSITION) {
                                listener.onItemClick(view, comments.get(pos), pos, "delete");
                            }

                        }
                    });
                }else{
                    commentViewHolder.deleteLink.setVisibility(View.INVISIBLE);
                }

            }catch(Exception e){
                e.printStackTrace();
            }


        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so that onBindViewHolder only
     * fills them.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        /*
            All UI Components
         */
        ImageView avatar;
        TextView  name;
        TextView  commentText;
        TextView time;
        TextView deleteLink;
        ImageButton reportButton;

        public CommentViewHolder(@NonNull final View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.commenterimage);
            name = itemView.findViewById(R.id.commentername);
            commentText  = itemView.findViewById(R.id.comment);
            time = itemView.findViewById(R.id.timeofcomment);
            deleteLink = itemView.findViewById(R.id.deletelink);
            reportButton = itemView.findViewById(R.id.action_report);

        }
    }
}
