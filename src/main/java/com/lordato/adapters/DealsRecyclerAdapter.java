/*
 * Binds a list of deal history records to recycler rows, each showing the event title, an offer
 * image sized to a fixed height-to-width ratio, and dates chosen by the deal's status. Tapping a
 * row opens the offer's page in a web view activity. The redeem button opens a QR dialog only for
 * status 1 deals. The latest dialog opened is kept in a field, which its dismiss listener clears,
 * so that dismissAlert can close it from outside the row.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.PicassoHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.model.DealsHistoryModel;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealsRecyclerAdapter extends RecyclerView.Adapter<DealsRecyclerAdapter.ViewHolder> {

    private static final String TAG = DealsRecyclerAdapter.class.getSimpleName();
    /**
     * Backing list stored as passed in; positions from onBindViewHolder and the row click index
     * straight into it.
     */
    private ArrayList<DealsHistoryModel> arrayList;
    private Activity context;
    private RecyclerViewItemClickListener myClickListener;

    private DisplayMetrics displayMetrics;
    /**
     * Height-to-width ratio used both for the image view and for the requested image size, e.g.
     * 1080 px wide gives (int) (1080 * 0.56) = 604 px high.
     */
    private double positionHeight = 0.56;
    /**
     * Dialog opened by the most recent redeem click; it is set back to null when that dialog is
     * dismissed.
     */
    private Dialog dialog;

    public DealsRecyclerAdapter(Activity context, ArrayList<DealsHistoryModel> arrayList) {

        this.context = context;
        this.arrayList = arrayList;
        // Cached so each bind can size the image to the full screen width without looking it up
        // again.
        displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.deals_history_item, parent, false);
        ViewHolder holder = new DealsRecyclerAdapter.ViewHolder(view);
        return holder;
    }

    /**
     * Dismisses only when a dialog exists, it contains a qr_barcode view whose tag is a non-empty
     * string, and it is still showing; in any other case the call does nothing.
     */
    public void dismissAlert(String code) {
        if (dialog != null && dialog.findViewById(R.id.qr_barcode) != null) {
            String imageCode = (String) dialog.findViewById(R.id.qr_barcode).getTag();
            if (!TextUtils.isEmpty(imageCode) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onBindViewHolder(DealsRecyclerAdapter.ViewHolder holder, int position) {
        final DealsHistoryModel dealsHistoryModel = arrayList.get(position);
        holder.placeImageView.setHeightRatio(positionHeight);
        holder.placeName.setText(dealsHistoryModel.getEventTitle());
        // Status 1 shows the validity date and the redeem button, 4 shows the redeem date with a
        // visible overlay, and 5 shows the expiry date in red. There is no default branch, so any
        // other value leaves these views unchanged.
        switch (dealsHistoryModel.getStatus()) {
            case 1:
                holder.purchaseTextView.setText(context.getString(R.string.created_on_text) + " " + dealsHistoryModel.getLocalDate(dealsHistoryModel.getCreatedOn()));
                holder.redeemButton.setVisibility(View.VISIBLE);
                holder.overlayTextView.setText(R.string.available_text);
                // The overlay text is set but stays hidden for this status; only the status 4
                // branch makes the overlay visible.
                holder.overlayTextView.setVisibility(View.GONE);
                holder.redeemTextView.setText(context.getString(R.string.deals_valid_till_text) + " " + dealsHistoryModel.getLocalDate(dealsHistoryModel.getExpiryDate()));
                break;

            case 4:
                holder.overlayTextView.setText(R.string.redeemed_title);
                holder.purchaseTextView.setText(context.getString(R.string.created_on_text) + " " + dealsHistoryModel.getLocalDate(dealsHistoryModel.getCreatedOn()));
                holder.redeemButton.setVisibility(View.GONE);
                holder.redeemTextView.setText(context.getString(R.string.deal_redeem_text) + " " + dealsHistoryModel.getLocalDate(dealsHistoryModel.getRedeemDate()));
                holder.overlayTextView.setVisibility(View.VISIBLE);
                break;

            case 5:
                holder.purchaseTextView.setText(context.getString(R.string.created_on_text) + " " + dealsHistoryModel.getLocalDate(dealsHistoryModel.getCreatedOn()));
                holder.redeemButton.setVisibility(View.GONE);
                holder.overlayTextView.setText(R.string.expired);
                holder.overlayTextView.setVisibility(View.GONE);
                holder.redeemTextView.setText(context.getString(R.string.deal_expired_text) + " " + dealsHistoryModel.getLocalDate(dealsHistoryModel.getExpiryDate()));
                holder.redeemTextView.setTextColor(ContextCompat.getColor(context, R.color.red_500));
                break;
        }

        int widthPixels = displayMetrics.widthPixels;
        // Target height follows the same ratio given to the image view, so the loaded bitmap
        // matches the row's on-screen box.
        int heightPixels = (int) (widthPixels * positionHeight);

        String imageURL = null;
        // Only the offer's first image is used; a missing offer, a null image list or an empty
        // image list leaves imageURL null.
        if (dealsHistoryModel.getOffer() != null && dealsHistoryModel.getOffer().getOfferImages() != null && dealsHistoryModel.getOffer().getOfferImages().size() > 0) {

            imageURL = dealsHistoryModel.getOffer().getOfferImages().get(0).getImageUrl();
        }

        // An empty or null URL falls through to loading the generic placeholder drawable directly.
        if (!TextUtils.isEmpty(imageURL)) {
            PicassoHandler.getInstance().PicassoOfflineCheck(context, imageURL, R.drawable.generic_holder_horizontal, holder.placeImageView, widthPixels, heightPixels);
        } else {
            Picasso.get().load(R.drawable.generic_holder_horizontal).noFade().into(holder.placeImageView);
        }

        // A new listener is set on every bind and captures this position's model, so a recycled
        // holder never opens the dialog for the item it showed before.
        holder.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dealsHistoryModel.getStatus() == 1) {

                    dialog = UserInfoDialog.dealQRDialog(context, dealsHistoryModel);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The outer class is named explicitly because the parameter shadows
                            // the field; clearing the field keeps dismissAlert from acting on a
                            // dialog that has already closed.
                            DealsRecyclerAdapter.this.dialog = null;
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's views once per holder and handles taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView placeName;
        DynamicHeightImageView placeImageView;
        TextView purchaseTextView, redeemTextView;
        FancyDrawableButton redeemButton;
        TextView overlayTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            placeName = (TextView) itemView.findViewById(R.id.place_name_text_view);
            purchaseTextView = (TextView) itemView.findViewById(R.id.purchase_text_view);
            redeemTextView = (TextView) itemView.findViewById(R.id.redeem_text_view);
            placeImageView = (DynamicHeightImageView) itemView.findViewById(R.id.dynamic_image_view);
            overlayTextView = itemView.findViewById(R.id.overlay_text_view);
            redeemButton = (FancyDrawableButton) itemView.findViewById(R.id.redeem_button);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION is returned while the item is being removed or the layout is pending,
            // and indexing the list with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            DealsHistoryModel dealsHistoryModel = arrayList.get(getAdapterPosition());
            // Rows without an offer ignore the tap; otherwise the event title and the offer URL
            // are passed under the keys the web view activity reads.
            if (dealsHistoryModel.getOffer() != null) {

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("loadPageName", dealsHistoryModel.getEventTitle());
                intent.putExtra("offerEventUrl", dealsHistoryModel.getOffer().getOfferUrl());
                context.startActivity(intent);
            }

        }
    }
}
