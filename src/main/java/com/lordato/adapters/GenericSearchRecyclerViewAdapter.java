/*
 * Shows search results as a list of name-and-avatar rows, with an optional loading footer row.
 * Each SearchModel's own type value decides, through getItemViewType and onCreateViewHolder,
 * whether it becomes a footer or a result row. The list is replaced wholesale through updateList,
 * and row clicks are passed to the listener with their adapter position.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.model.SearchModel;
import com.lordato.view.R;

import java.util.ArrayList;

public class GenericSearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<SearchModel> modelList;

    private MyClickListener mItemClickListener;

    public GenericSearchRecyclerViewAdapter(Context context, ArrayList<SearchModel> models, MyClickListener clickListener) {
        this.mContext = context;
        this.modelList = models;
        this.mItemClickListener = clickListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws every row.
     */
    public void updateList(ArrayList<SearchModel> list) {
        this.modelList = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than FOOTER_TYPE gets the normal result row, so the models' types decide
        // which rows are loaders.
        if (viewType == AppConstants.FOOTER_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_footer_loader, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.friend_request_item_layout, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return modelList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Footer holders fall through with nothing to bind.
            if (holder instanceof ViewHolder) {
                SearchModel model = getItem(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                // String.valueOf turns a null name into the text "null" instead of throwing.
                viewHolder.itemTxtTitle.setText(String.valueOf(model.getName()));
                // Downloads the image at a 40sdp square size when there is a URL; otherwise it
                // sets the default avatar directly, so a recycled row never keeps an earlier
                // image.
                if (!TextUtils.isEmpty(model.getImageUrl())) {
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(model.getImageUrl(), R.drawable.profile_parallax_avatar, viewHolder.imgUser,
                            (int) mContext.getResources().getDimension(com.intuit.sdp.R.dimen._40sdp),
                            (int) mContext.getResources().getDimension(com.intuit.sdp.R.dimen._40sdp));
                } else {
                    viewHolder.imgUser.setImageResource(R.drawable.profile_parallax_avatar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    private SearchModel getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Empties the held list in place; since that list is the one passed in, the caller's list is
     * emptied too. It sends no change notification itself.
     */
    public void clear() {
        modelList.clear();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgUser;
        private TextView itemTxtTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout also carries friend-request controls, and they are hidden here so
            // that only the avatar and name show.
            itemView.findViewById(R.id.add_friend_iv).setVisibility(View.GONE);
            itemView.findViewById(R.id.reject_friend_iv).setVisibility(View.GONE);
            itemView.findViewById(R.id.request_sent_text_view).setVisibility(View.GONE);
            itemView.findViewById(R.id.cancel_friend_iv).setVisibility(View.GONE);
            itemView.findViewById(R.id.incoming_layout).setVisibility(View.GONE);
            imgUser = (ImageView) itemView.findViewById(R.id.user_image);
            itemTxtTitle = (TextView) itemView.findViewById(R.id.user_name);

            itemView.setOnClickListener(v -> mItemClickListener.onItemClick(getAdapterPosition(), itemView));
        }


    }
}
