/*
 * Shows a short horizontal preview of one list taken from a map of lists, plus a final tile with a
 * total count. The constructor's filter id picks the list from the map and also decides which
 * model type each item is cast to and how its title and image are bound. getItemCount caps the
 * preview at three items and always adds one more slot, which onBindViewHolder draws as the count
 * tile. Row clicks go to the shared click listener with the adapter position.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MyClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;

public class FollowingHorizontalAdapter extends RecyclerView.Adapter<FollowingHorizontalAdapter.ViewHolder> {

    private Context context;
    /**
     * Total shown in the last tile; it comes from the caller and is not derived from the list
     * size.
     */
    private int count = 0;
    private ArrayMap<Integer, ArrayList<Object>> hashMap;

    /**
     * Key into hashMap and also the type switch in onBindViewHolder: 1 binds UserProfileModel, 2
     * HomeWidgetModel, 3 PlaceObjectModel.
     */
    private int filter;

    private String userId;

    private MyClickListener myClickListener;

    public FollowingHorizontalAdapter(Context context, ArrayMap<Integer, ArrayList<Object>> collection, int fid, int count, String uid, MyClickListener listener) {
        this.context = context;
        this.hashMap = collection;
        this.filter = fid;
        this.count = count;
        this.userId = uid;
        this.myClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.following_item_row,
                        parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The map must hold a list under the filter key, since the size is read without a null
        // check.
        ArrayList<Object> collection = hashMap.get(filter);
        // At most three items are shown, plus one count tile: a list of 2 gives 3 rows, a list of
        // 10 gives 4, and an empty list gives only the count tile.
        if (collection.size() < 3) {
            return collection.size() + 1;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.widgetIV.getLayoutParams();
            // Tile side is a quarter of the screen width minus 20dp, with the integer division
            // done first; e.g. 1080px wide at density 3 gives 270 - 60 = 210px.
            int radius = (int) (displayMetrics.widthPixels / 4 - Utils.convertDpToPixel(20, context));
            params.width = radius;
            params.height = radius;
            holder.cardView.setLayoutParams(params);
            // The last slot is always the count tile, whatever the list size, so positions before
            // it map directly onto list indexes.
            if (position == getItemCount() - 1) {
                holder.titleTV.setVisibility(View.GONE);
                holder.widgetIV.setVisibility(View.GONE);
                holder.countTextView.setVisibility(View.VISIBLE);
                // The trailing newline puts the number on its own line above the label, and the
                // number's length sets the span range.
                String text = count + "\n";
                String finalText = context.getString(R.string.total_text);
                Spannable spannable = new SpannableString(text + finalText);
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, im.getsocial.sdk.ui.R.color.grey));
                // Both spans cover only the number and newline; for a count of 42 that is the
                // range 0 to 3, drawn grey at double size while the label keeps the default style.
                spannable.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan foregroundColorSpan = new RelativeSizeSpan(2f);
                spannable.setSpan(foregroundColorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.countTextView.setText(spannable);
            } else {
                // Visibility is reset both ways because a recycled holder may last have been the
                // count tile.
                holder.titleTV.setVisibility(View.VISIBLE);
                holder.widgetIV.setVisibility(View.VISIBLE);
                holder.countTextView.setVisibility(View.GONE);
                holder.widgetIV.setWidthRatio(radius);
                holder.widgetIV.setHeightRatio(1);
                Object object = hashMap.get(filter).get(position);
                if (filter == 1) {
                    // The placeholder is set before the download starts, so a recycled view
                    // doesn't keep showing the previous row's image.
                    holder.widgetIV.setImageResource(R.drawable.profile_parallax_avatar);
                    UserProfileModel profileModel = (UserProfileModel) object;
                    holder.titleTV.setText(profileModel.getFirstName());
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(profileModel.getFileName(), R.drawable.profile_parallax_avatar,
                            holder.widgetIV, (int) Utils.convertDpToPixel(50, context),
                            (int) Utils.convertDpToPixel(50, context));
                } else if (filter == 3) {
                    PlaceObjectModel model = (PlaceObjectModel) object;
                    String url = null;
                    holder.widgetIV.setImageResource(R.drawable.small_generic_placeholder);
                    holder.titleTV.setText(model.getName());
                    // The image source is the thumbnail URL, or else the first entry of the
                    // object's image list; with neither, or with an empty URL, only the
                    // placeholder stays.
                    if (model.getThumbnailUrl() != null) {
                        url = model.getThumbnailUrl();
                    } else if (model.getObjectImage() != null && model.getObjectImage().size() > 0) {
                        ImageListingModel imageListingModel = (ImageListingModel) model.getObjectImage().get(0);
                        url = imageListingModel.getImageUrl();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        SPImageDownloadHandler.INSTANCE.
                                profileImageDownload(url, R.drawable.small_generic_placeholder, holder.widgetIV,
                                        (int) Utils.convertDpToPixel(50, context),
                                        (int) Utils.convertDpToPixel(50, context));
                    }
                } else if (filter == 2) {
                    HomeWidgetModel model = (HomeWidgetModel) object;
                    String url = null;
                    holder.titleTV.setText(model.getTitle());
                    holder.widgetIV.setImageResource(R.drawable.small_generic_placeholder);
                    // The image source is the background, then the dynamic part's thumbnail, then
                    // its URL. Only null is checked here, so an empty string is still passed to
                    // the downloader.
                    if (model.getBackground() != null) {
                        url = model.getBackground();
                    } else if (model.getDynamic().getThumbnailUrl() != null) {
                        url = model.getDynamic().getThumbnailUrl();
                    } else if (model.getDynamic().getUrl() != null) {
                        url = model.getDynamic().getUrl();
                    }
                    if (url != null) {
                        SPImageDownloadHandler.INSTANCE.
                                profileImageDownload(url, R.drawable.small_generic_placeholder, holder.widgetIV,
                                        (int) Utils.convertDpToPixel(50, context),
                                        (int) Utils.convertDpToPixel(50, context));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, which can leave the row
            // partly bound.
            e.printStackTrace();
        }
    }

    /**
     * Each row, the count tile included, forwards clicks to the adapter's listener; the count tile
     * reports position getItemCount() - 1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleTV, countTextView;

        DynamicHeightImageView widgetIV;

        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.widget_title);
            countTextView = (TextView) itemView.findViewById(R.id.count_text_view);
            widgetIV = (DynamicHeightImageView) itemView.findViewById(R.id.widget_image_view);
            cardView = (CardView) itemView.findViewById(com.garlaren.lordato.view.R.id.card_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
