/*
 * Shows food categories as rows with a square thumbnail and a name, and opens the endorsement
 * search screen for a category when its row is tapped. The adapter binds rows from the list the
 * caller passed in. Each ViewHolder registers itself as its row's click listener and reads the
 * tapped item back from that same list. The search screen is started for a result on the host
 * Activity, and the category click is then sent to the tracking manager.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.analytics.RestaurantTrackingManager;
import com.lordato.data.PicassoHandler;
import com.lordato.model.CategoryListingModel;
import com.lordato.view.R;
import com.lordato.view.SearchEndorsementActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FoodCategoryRecyclerAdapter extends RecyclerView.Adapter<FoodCategoryRecyclerAdapter.ViewHolder> {
    private static final String TAG = FoodCategoryRecyclerAdapter.class.getSimpleName();
    /**
     * The constructor replaces this empty list with the caller's own list reference, so later
     * changes to that list, including clear(), act on the caller's data.
     */
    private List<CategoryListingModel> arrayList = new ArrayList<>();
    private Activity context;
    private boolean listing = false;
    private String headerText;

    public FoodCategoryRecyclerAdapter(Activity activity, List<CategoryListingModel> arrayList) {
        this.arrayList = arrayList;
        this.context = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_category_item_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            CategoryListingModel detailModel = arrayList.get(position);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // The icon is a square whose side is 20% of the screen width, truncated to an int; a
            // 1080 px wide screen gives 216 x 216.
            int iconWidth = (int) (width * 0.20);
            try {
                ViewGroup.LayoutParams layoutParams = holder.placeImageView.getLayoutParams();
                layoutParams.width = iconWidth;
                layoutParams.height = iconWidth;
                holder.placeImageView.setLayoutParams(layoutParams);
                // A null or empty thumbnail URL loads the bundled placeholder at the same square
                // size, so every row keeps the same icon footprint.
                if (!TextUtils.isEmpty(detailModel.getThumbnailUrl())) {
                    PicassoHandler.getInstance().PicassoOfflineCheck(context, detailModel.getThumbnailUrl(), R.drawable.small_generic_placeholder, holder.placeImageView, iconWidth, iconWidth);
                } else {
                    Picasso.get().load(R.drawable.small_generic_placeholder)
                            .resize(iconWidth, iconWidth)
                            .centerCrop()
                            .noFade()
                            .into(holder.placeImageView);
                }

                holder.placeName.setText(detailModel.getName());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Nothing is notified here, so the RecyclerView redraws only once the caller notifies the
     * adapter.
     */
    public void clear() {
        arrayList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView placeName;
        ImageView placeImageView;

        public ViewHolder(View view) {
            super(view);
            placeName = view.findViewById(R.id.place_name_text_view);
            placeImageView = view.findViewById(R.id.place_image_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back when the item has been removed or the layout is still
            // pending; returning here keeps arrayList.get from receiving -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CategoryListingModel detailModel = arrayList.get(position);
            Intent intent = new Intent(context, SearchEndorsementActivity.class);
            intent.putExtra("Intent_Search_Filter_Name", detailModel.getName());
            intent.putExtra("Intent_Search_Category_Id", detailModel.getCategoryId());
            // Request code 113 lets the host Activity's onActivityResult tell this launch apart
            // from others.
            context.startActivityForResult(intent, 113);

            RestaurantTrackingManager.getInstance(context.getApplicationContext()).logCatClickEvent("DPLCS_CTGRS", detailModel);
        }
    }
}
