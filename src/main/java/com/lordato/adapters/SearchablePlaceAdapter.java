/*
 * Binds place search results into RecyclerView rows, each showing the name, an endorsement label,
 * the distance from the user, a five-icon rating row and a thumbnail. The adapter keeps the list
 * and location the caller passes in, and setCurrentLocation replaces the location only for rows
 * bound after the call. onBindViewHolder reads each place's coordinates from its detail entries,
 * computes the distance and writes it back into that place model. Row taps go through the
 * ViewHolder to the click listener along with the adapter position.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.PicassoHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MyClickListener;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.UserLocationModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchablePlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Stored as the caller's list reference, so the caller's later changes to the list show up in
     * getItemCount and in binding.
     */
    private List<PlaceObjectModel> placeList;
    private MyClickListener mMyClickListener;
    /**
     * May be null, in which case every row hides its distance label.
     */
    private UserLocationModel currentLocation;

    public SearchablePlaceAdapter(Activity context, ArrayList<PlaceObjectModel> placeList, UserLocationModel currentLocation, MyClickListener myClickListener) {
        this.context = context;
        this.currentLocation = currentLocation;
        this.placeList = placeList;
        this.mMyClickListener = myClickListener;
    }

    @Override
    public int getItemCount() {
        return placeList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_place_adapter_layout, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Parses the place's objectId as a long, so an id that is not numeric throws
     * NumberFormatException; RecyclerView asks for this only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(placeList.get(position).getObjectId());
    }

    public void setCurrentLocation(UserLocationModel currentLocation) {
        this.currentLocation = currentLocation;
    }

    public PlaceObjectModel getItem(int position) {
        return placeList.get(position);
    }

    /**
     * Relies on the model's equals and returns -1 when the place is not in the list.
     */
    public int getPosition(PlaceObjectModel mdl) {
        return placeList.indexOf(mdl);
    }

    /**
     * Every view state is set on every bind, because a recycled row would otherwise keep the
     * background, distance, icons or image of the place it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        // Rows alternate backgrounds: even positions (0, 2, 4…) get white and odd positions get
        // feed_even_bg_color.
        if (position % 2 == 0) {
            myHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            myHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.feed_even_bg_color));
        }

        PlaceObjectModel place = getItem(position);

        // The thumbnail is fixed at 100 by 110 dp, and the same pixel size is passed to the image
        // loaders below so they resize to match the view.
        int width = (int) Utils.convertDpToPixel(100, context);
        int height = (int) Utils.convertDpToPixel(110, context);

        ViewGroup.LayoutParams layoutParams = myHolder.placeImageView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        myHolder.placeImageView.setLayoutParams(layoutParams);

        myHolder.placeName.setText(String.valueOf(place.getName()));
        // Zero means not found: a place with no Latitude entry keeps 0 and has its distance hidden
        // below.
        double placeLatitude = 0;
        double placeLongitude = 0;
        // Entries are matched by category name without regard to case; a later duplicate
        // overwrites an earlier one, and a value that is not numeric throws NumberFormatException.
        for (PlaceDetailsModel mdl : place.getObject_Value()) {
            if (mdl.getCategory_Prop() != null) {
                String catName = mdl.getCategory_Prop().getName();
                if (catName.equalsIgnoreCase("Latitude")) {
                    placeLatitude = Double.parseDouble(mdl.getValue());
                } else if (catName.equalsIgnoreCase("Longitude")) {
                    placeLongitude = Double.parseDouble(mdl.getValue());
                }
            }

        }

        String endorseStr;
        // The singular string is used only when the count is exactly the string "1", so "1.0" or
        // "01" gets the plural form.
        if ("1".equals(place.getEndorsementCount())) {
            endorseStr = place.getEndorsementCount() + " " + context.getString(R.string.endorsement_review);
        } else {
            endorseStr = place.getEndorsementCount() + " " + context.getString(R.string.endorsement_reviews);
        }
        myHolder.endorseCount.setText(endorseStr);

        // Only the latitude is checked against zero, so a place with a nonzero latitude and no
        // Longitude entry still gets a distance computed against longitude 0.
        if (placeLatitude != 0 && currentLocation != null) {

            double distance = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), placeLatitude, placeLongitude);
            // With the "0.0" pattern a distance of 3.456 is shown as "3.5 km".
            DecimalFormat format = new DecimalFormat("0.0");
            String distanceInKms = format.format(distance);
            myHolder.distanceFromCurLocation.setText(String.format("%s km", distanceInKms));
            // Stores the unrounded distance on the shared model, so the item in the caller's list
            // is changed during binding.
            place.setDistance(distance);
            myHolder.distanceFromCurLocation.setVisibility(View.VISIBLE);

        } else {
            // GONE rather than INVISIBLE, so the label takes no space in the row.
            myHolder.distanceFromCurLocation.setVisibility(View.GONE);
        }

        // The rating count is parsed as a double and truncated, so "3.7" gives 3. The first n
        // icons get the total_endorsement_rating_p drawable and the rest get the plain one. Any
        // value outside 1 to 5, including 0, gives all plain icons.
        int endorseCount = (int) Double.parseDouble(place.getAverageRating().getCount());
        if (endorseCount == 1) {
            myHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (endorseCount == 2) {
            myHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (endorseCount == 3) {
            myHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (endorseCount == 4) {
            myHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (endorseCount == 5) {
            myHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating_p);
            myHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating_p);
        } else {
            myHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            myHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        }


        // The image source is the cover photo first, then the first entry of the object image
        // list, and otherwise the placeholder drawable itself.
        if (!TextUtils.isEmpty(place.getCoverPhoto())) {
            String url = place.getCoverPhoto();
            PicassoHandler.getInstance().PicassoOfflineCheck(context, url, R.drawable.small_generic_placeholder, myHolder.placeImageView, width, height);
        } else if (place.getObjectImage() != null && place.getObjectImage().size() > 0) {
            String url = place.getObjectImage().get(0).getImageUrl();
            PicassoHandler.getInstance().PicassoOfflineCheck(context, url, R.drawable.small_generic_placeholder, myHolder.placeImageView, width, height);

        } else {
            // Loading the placeholder through Picasso at the same size and crop keeps the view's
            // dimensions consistent with the loaded photos and replaces whatever image the
            // recycled view held.
            Picasso.get().load(R.drawable.small_generic_placeholder).placeholder(R.drawable.small_generic_placeholder).resize(width, height).centerCrop().noFade().into(myHolder.placeImageView);
        }

    }

    /**
     * Looks up the row's child views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView placeName, endorseCount, distanceFromCurLocation;
        ImageView rateImage1, rateImage2, rateImage3, rateImage4, rateImage5, barometerImageView;
        CardView imageCardView;
        DynamicHeightImageView placeImageView;
        View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            placeName = view.findViewById(R.id.place_name_text_view);
            endorseCount = view.findViewById(R.id.endorse_count_text_view);
            distanceFromCurLocation = view.findViewById(R.id.place_distance_text_view);
            placeImageView = view.findViewById(R.id.place_image_view);
            barometerImageView = view.findViewById(R.id.barometer_image_view);
            rateImage1 = view.findViewById(R.id.end_detail_rate1);
            rateImage2 = view.findViewById(R.id.end_detail_rate2);
            rateImage3 = view.findViewById(R.id.end_detail_rate3);
            rateImage4 = view.findViewById(R.id.end_detail_rate4);
            rateImage5 = view.findViewById(R.id.end_detail_rate5);
            imageCardView = view.findViewById(R.id.image_view_frame);
            // The whole row is the click target, not any single child view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION when the item has just been
            // removed and layout has not yet caught up, and the listener receives that value
            // unchanged.
            mMyClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
