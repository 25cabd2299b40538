/*
 * Lists place search results for one category, sorted nearest first when the user's location is
 * known, with an optional loading footer row. Callers append results with addAll, which re-sorts
 * the whole list by the distance comparator, and add or remove a footer model through
 * addFooterView and removeFooterView. Binding shows name, vicinity, a distance in kilometres and
 * an icon that falls back to the category's placeholder. Clicks reach the listener set through
 * setItemClickListener.
 */
package com.lordato.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class GooglePlaceSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PlaceAutocompleteModel> placeList;

    private CategoryListingModel categoryListingModel;

    private Context context;

    private MyClickListener listener;

    /**
     * Set only in the constructor and may be null; when null, no sorting happens and every row
     * hides its distance.
     */
    private UserLocationModel currentLocation;

    /**
     * Orders places by their distance from currentLocation, nearest first, and computes both
     * distances on each comparison; it is used only when currentLocation is non-null.
     */
    private Comparator<PlaceAutocompleteModel> distanceComparator = new Comparator<PlaceAutocompleteModel>() {
        @Override
        public int compare(PlaceAutocompleteModel model1, PlaceAutocompleteModel model2) {
            double distance1 = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    model1.getGeometry().getLocation().getLat(), model1.getGeometry().getLocation().getLng());
            double distance2 = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    model2.getGeometry().getLocation().getLat(), model2.getGeometry().getLocation().getLng());
            return Double.compare(distance1, distance2);
        }
    };


    public GooglePlaceSearchAdapter(Context context, CategoryListingModel model, UserLocationModel locationModel) {
        this.context = context;
        placeList = new ArrayList<>();
        this.categoryListingModel = model;
        this.currentLocation = locationModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == AppConstants.FOOTER_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_footer_loader, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.google_place_adapter_layout, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each model carries its own view type, which is how the footer model added by
        // addFooterView gets the loader layout.
        return placeList.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return placeList.size();
    }

    public PlaceAutocompleteModel getItem(int index) {
        return placeList.get(index);
    }

    public int getPosition(PlaceAutocompleteModel model) {
        return placeList.indexOf(model);
    }

    /**
     * Sorts the whole list again, earlier entries included, so positions can shift. No change
     * notification is sent here, so the caller must refresh the view.
     */
    public void addAll(Collection<? extends PlaceAutocompleteModel> collection) {
        placeList.addAll(collection);
        if (currentLocation != null)
            Collections.sort(placeList, distanceComparator);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        PlaceAutocompleteModel model = getItem(position);
        viewHolder.placeName.setText(String.valueOf(model.getName()));
        viewHolder.address.setText(String.valueOf(model.getVicinity()));
        double lat = model.getGeometry().getLocation().getLat();
        double lgt = model.getGeometry().getLocation().getLng();
        // currentLocation never changes after construction, so a view hidden here is never needed
        // again for another row.
        if (currentLocation != null) {
            double distance = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), lat, lgt);
            // One decimal place, e.g. a distance of 1.26 is shown as "1.3 km".
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            viewHolder.distanceFromCurLocation.setText(String.format("%s km", decimalFormat.format(distance)));
        } else {
            viewHolder.distanceFromCurLocation.setVisibility(View.GONE);
        }

        String url = model.getIcon();
        // The placeholder depends on the adapter's category, not on the place, so every row in one
        // adapter shares it.
        int placeHolderDrawable = Utils.getSmallPlaceHolder(categoryListingModel.getCategoryId());
        Drawable drawable = ContextCompat.getDrawable(context, placeHolderDrawable);

        viewHolder.placeImageView.setImageDrawable(drawable);
        if (!TextUtils.isEmpty(url)) {
            // Passes 65 as both sizes, and the placeholder stays when the icon URL is empty.
            SPImageDownloadHandler.INSTANCE.profileImageDownload(url, placeHolderDrawable, viewHolder.placeImageView, 65, 65);
        }   // load image icon else load category place holder
    }

    /**
     * Must be called before any row is clicked, because onClick calls the listener without a null
     * check.
     */
    public void setItemClickListener(MyClickListener listener) {
        this.listener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView placeName, address, distanceFromCurLocation, endorseCount;
        ImageView placeImageView;

        ViewHolder(View view) {
            super(view);
            placeName = (TextView) view.findViewById(R.id.place_name_text_view);
            address = (TextView) view.findViewById(R.id.place_address_text_view);
            distanceFromCurLocation = (TextView) view.findViewById(R.id.place_distance_text_view);
            placeImageView = (ImageView) view.findViewById(R.id.place_image_view);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            listener.onItemClick(getAdapterPosition(), v);
        }
    }


    /**
     * Appends the footer model and reports an insertion at the index where indexOf finds it.
     */
    public void addFooterView(PlaceAutocompleteModel model) {
        try {
            placeList.add(model);
            notifyItemInserted(placeList.indexOf(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first entry equal to the model and redraws every row; it does nothing if the
     * list is empty or the model is absent.
     */
    public void removeFooterView(PlaceAutocompleteModel model) {
        if (this.placeList != null && placeList.size() > 0) {
            int index = this.placeList.indexOf(model);
            if (index >= 0) {
                placeList.remove(index);
                notifyDataSetChanged();
            }
        }
    }
}
