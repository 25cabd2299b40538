/*
 * Shows a scrolling list of delivery entries, each with a title, a description and an optional
 * banner image. The banner takes the full screen width and 0.56 of that as its height. Tapping a
 * row opens WebViewActivity with that entry's title and purchase URL. Binding and clicks both read
 * the shared modelList by position, and updateList swaps that list and forces every visible row to
 * rebind.
 */
package com.lordato.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.PicassoHandler;
import com.lordato.model.PlaceDeliveryModel;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlaceDeliveryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied, and read directly by getItemCount, so it must not be
     * null.
     */
    private ArrayList<PlaceDeliveryModel> modelList;
    private Context mContext;

    public PlaceDeliveryRecyclerAdapter(Context context, ArrayList<PlaceDeliveryModel> placeDeliveryModelList) {
        this.mContext = context;
        this.modelList = placeDeliveryModelList;
    }


    /**
     * Replaces the whole list and redraws every row, with no per-item change notifications.
     */
    public void updateList(ArrayList<PlaceDeliveryModel> placeDeliveryModelList) {
        this.modelList = placeDeliveryModelList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_recycler_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only this adapter's ViewHolder is ever created, so this check always passes for rows
        // made here.
        if (holder instanceof ViewHolder) {
            final PlaceDeliveryModel model = getItem(position);
            final ViewHolder genericViewHolder = (ViewHolder) holder;
            genericViewHolder.itemTxtTitle.setText(model.getTitle());
            genericViewHolder.itemTxtMessage.setText(model.getDescription());


            // Null or empty URLs fall to the else branch, so rows without an image collapse
            // instead of reserving banner space.
            if (!TextUtils.isEmpty(model.getImageURL())) {
                DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
                int width = displaymetrics.widthPixels;
                // Truncated to int, e.g. a 1080 px wide screen gives (int) 604.8 = 604 px.
                int height = (int) (displaymetrics.widthPixels * 0.56);
                ViewGroup.LayoutParams params = genericViewHolder.imgUser.getLayoutParams();
                params.height = height;
                params.width = width;
                genericViewHolder.imgUser.setLayoutParams(params);
                // Shows the local placeholder at the final size first, then both callbacks hand
                // the real URL to PicassoHandler at the same size, so the remote image is
                // requested whether or not the placeholder load succeeded.
                Picasso.get().load(R.drawable.generic_holder_horizontal).resize(width, height)
                        .placeholder(R.drawable.generic_holder_horizontal).centerCrop().into(genericViewHolder.imgUser, new Callback() {
                    @Override
                    public void onSuccess() {
                        String image = model.getImageURL();
                        PicassoHandler.getInstance().PicassoOfflineCheck(mContext, image, R.drawable.generic_holder_horizontal, genericViewHolder.imgUser, width, height);
                    }

                    @Override
                    public void onError(Exception e) {
                        String image = model.getImageURL();
                        PicassoHandler.getInstance().PicassoOfflineCheck(mContext, image, R.drawable.generic_holder_horizontal, genericViewHolder.imgUser, width, height);
                    }
                });

            } else {
                // Recycled holders may still carry a pending request or a bitmap from an earlier
                // row that had an image, so both are cleared before shrinking the view.
                Picasso.get().cancelRequest(genericViewHolder.imgUser);
                genericViewHolder.imgUser.setImageDrawable(null);
                ViewGroup.LayoutParams params = genericViewHolder.imgUser.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                genericViewHolder.imgUser.setLayoutParams(params);
            }

        }

    }


    @Override
    public int getItemCount() {
        return modelList.size();
    }

    private PlaceDeliveryModel getItem(int position) {
        return modelList.get(position);
    }


    /**
     * Kept non-static so clicks can reach the adapter's getItem and mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgUser;
        private TextView itemTxtTitle, itemTxtMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            imgUser = (ImageView) itemView.findViewById(R.id.img_user);
            itemTxtTitle = (TextView) itemView.findViewById(R.id.item_txt_title);
            itemTxtMessage = (TextView) itemView.findViewById(R.id.item_txt_message);
            // The holder listens on the whole row, so a tap anywhere on the row opens the page.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the item is being removed or the layout is pending, and the
            // click is then ignored rather than indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final PlaceDeliveryModel model = getItem(position);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // Title and purchase URL are passed as string extras under these keys.
            intent.putExtra("loadPageName", model.getTitle());
            intent.putExtra("offerEventUrl", model.getPurchaseURL());
            mContext.startActivity(intent);
        }
    }
}
