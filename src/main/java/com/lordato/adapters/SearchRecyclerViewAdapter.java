/*
 * Shows search results as rows of a name, an avatar and a strip of attribution icons, with a
 * loader row wherever a model's type is AppConstants.FOOTER_TYPE. The adapter holds the caller's
 * list by reference. updateList swaps that list and refreshes everything, while clear empties it
 * without notifying. Row taps report the adapter position to MyClickListener.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.handlers.AttributionManager;
import com.lordato.listener.MyClickListener;
import com.lordato.model.AttributionModel;
import com.lordato.model.SearchModel;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private MyClickListener mItemClickListener;

    private ArrayList<SearchModel> modelList;


    public SearchRecyclerViewAdapter(Context mContext, ArrayList<SearchModel> modelList, MyClickListener mItemClickListener) {
        this.mContext = mContext;
        this.modelList = modelList;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void updateList(ArrayList<SearchModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // footer loader row type
        if (viewType == AppConstants.FOOTER_TYPE) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_loader, parent, false);
            viewHolder = new FooterViewHolder(footerView);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_recycler_view, parent, false);
            viewHolder = new ViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each model chooses its own row type, so a loader row is a model in the list whose type
        // is FOOTER_TYPE; every other type uses the item layout.
        return modelList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Footer holders get nothing bound and are shown as inflated.
            if (holder instanceof ViewHolder) {
                SearchModel searchModel = getItem(position);
                ViewHolder viewHolder = ((ViewHolder) holder);
                // String.valueOf turns a null name into the text "null" rather than throwing.
                viewHolder.itemTxtTitle.setText(String.valueOf(searchModel.getName()));
                // A null or empty address gets the local avatar without a download; otherwise the
                // image is loaded at the _40sdp size in both directions.
                if (!TextUtils.isEmpty(searchModel.getImageUrl())) {
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(searchModel.getImageUrl(), R.drawable.profile_parallax_avatar, viewHolder.imgUser, (int)mContext.getResources().getDimension(com.intuit.sdp.R.dimen._40sdp),(int)mContext.getResources().getDimension(com.intuit.sdp.R.dimen._40sdp));
                } else {
                    viewHolder.imgUser.setImageResource(R.drawable.profile_parallax_avatar);
                }
                // Recycled rows still hold the previous result's icons, so the strip is emptied
                // before it is refilled.
                viewHolder.attributionLL.removeAllViews();
                for (Integer id :
                        searchModel.getAttribution()) {
                    // An unknown attribution id is skipped, and later ids are still shown.
                    AttributionModel model=AttributionManager.getInstance().getHashMap().get(id.intValue());
                    if (model==null){
                        continue;
                    }
                    ImageView icon = new ImageView(mContext);
                    // Padding is in pixels: 5 on the left and 10 on the right.
                    icon.setPadding(5, 0, 10, 0);
                    // Each icon is decoded at 15dp square and is not written to the disk cache.
                    GlideApp.with(mContext)
                            .load(model.getProfileIcon())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override((int) Utils.convertDpToPixel(15, mContext), (int) Utils.convertDpToPixel(15, mContext))
                            .into(icon);

                    viewHolder.attributionLL.addView(icon);

                }
            }
        } catch (Exception e) {
            // Any failure during binding is printed and leaves the row partly bound.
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
     * Clears the list the adapter shares with its caller and does not notify, so a refresh must
     * follow.
     */
    public void clear() {
        modelList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTxtTitle;
        private ImageView imgUser;
        private LinearLayout attributionLL;

        public ViewHolder(final View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.user_image);
            itemTxtTitle = itemView.findViewById(R.id.user_name_tv);
            attributionLL = itemView.findViewById(R.id.attribution_ll);
            // The position is read when the row is tapped, so it reflects removals made after
            // binding.
            itemView.setOnClickListener(view -> mItemClickListener.onItemClick(getAdapterPosition(), view));
        }
    }
}
