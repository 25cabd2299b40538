/*
 * Binds a list of place models to cards that show an image, a name, the distance from the user and
 * a five-icon rating, and binds a separate "see all" tile. getItemViewType returns the position
 * itself, so onCreateViewHolder gets the position as the view type and builds the see-all tile at
 * position 20 and place rows everywhere else. onBindViewHolder repeats the same position test,
 * which keeps each holder cast matching its layout. Tapping a place opens its detail screen, and
 * tapping the tile opens the search screen for a result; both log an analytics event tagged with
 * the filter name and id. The user location can be replaced through setCurrentLocation and is read
 * both while binding and by distanceComparator.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.analytics.RestaurantTrackingManager;
import com.lordato.data.PicassoHandler;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.UserLocationModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.PlaceDetailActivity;
import com.lordato.view.R;
import com.lordato.view.SearchEndorsementActivity;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PlacesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = PlacesRecyclerAdapter.class.getSimpleName();
    /**
     * Held as given, not copied, so getItemCount and the click handlers see whatever the caller's
     * list holds at that moment.
     */
    private List<PlaceObjectModel> arrayList;
    private Activity context;
    /**
     * May be null; binding then hides the distance label.
     */
    private UserLocationModel currentLocation;
    private String headerText;
    /**
     * The filter id and name are passed to the search screen and to every analytics event this
     * adapter logs.
     */
    private int filterId;
    private String filterName;
    private boolean listing = false;

    public PlacesRecyclerAdapter(Activity context, List<PlaceObjectModel> list,
                                 int filterId, String filtername,
                                 UserLocationModel userLocationModel) {
        this.arrayList = list;
        this.context = context;
        this.filterId = filterId;
        this.currentLocation = userLocationModel;
        this.filterName = filtername;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // viewType equals the adapter position because getItemViewType returns the position
        // unchanged, so only position 20 inflates the see-all layout.
        if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.see_all_layout, parent, false);
            return new SeeAllViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.popular_places_item_row, parent, false);
            return new ViewHolder(view);
        }
    }

    public void setCurrentLocation(UserLocationModel currentLocation){
        this.currentLocation = currentLocation;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // Same position test as in onCreateViewHolder, so the holder at position 20 is always
            // a SeeAllViewHolder and the cast below holds.
            if (position == 20) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                final SeeAllViewHolder seeAllViewHolder = (SeeAllViewHolder) holder;
                // Example: a 1080 px wide screen gives 1080 / 2.25 = 480, so the tile becomes 525
                // px wide, 45 px wider than a place card.
                screenWidth = (int) (screenWidth / 2.25);
                final ViewGroup.LayoutParams layoutParams = seeAllViewHolder.view.getLayoutParams();
                layoutParams.width = screenWidth + 45;
                seeAllViewHolder.view.setLayoutParams(layoutParams);
            } else {
                final ViewHolder viewHolder = (ViewHolder) holder;
                PlaceObjectModel placeObjectModel = arrayList.get(position);
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // Same width as the see-all tile before its extra 45 px, so cards and tile line
                // up.
                screenWidth = (int) (screenWidth / 2.25);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.placeImageView.getLayoutParams();
                layoutParams.width = screenWidth;
                // Keeps a 4:3 image box; 480 px wide gives 360 px high.
                layoutParams.height = (int) (screenWidth * 0.75);
                viewHolder.placeImageView.setLayoutParams(layoutParams);
                // Holders are recycled, so views hidden while binding an earlier item, such as the
                // distance label, are shown again before this item is bound.
                viewHolder.placeImageView.setVisibility(View.VISIBLE);
                viewHolder.placeName.setVisibility(View.VISIBLE);
                viewHolder.rateImage1.setVisibility(View.VISIBLE);
                viewHolder.rateImage2.setVisibility(View.VISIBLE);
                viewHolder.rateImage3.setVisibility(View.VISIBLE);
                viewHolder.rateImage4.setVisibility(View.VISIBLE);
                viewHolder.rateImage5.setVisibility(View.VISIBLE);
                viewHolder.distanceFromCurLocation.setVisibility(View.VISIBLE);
                String imageUrl = null;
                // A cover photo takes priority, then the first listing image; when neither exists
                // the placeholder drawable is set directly.
                if (!TextUtils.isEmpty(placeObjectModel.getCoverPhoto())) {
                    imageUrl = placeObjectModel.getCoverPhoto();
                } else if (placeObjectModel.getObjectImage() != null && placeObjectModel.getObjectImage().size() > 0) {
                    imageUrl = placeObjectModel.getObjectImage().get(0).getImageUrl();
                }

                if (!TextUtils.isEmpty(imageUrl)) {
                    // screenWidth is passed for both size arguments.
                    PicassoHandler.getInstance().PicassoProfileImageDownload(context,
                            imageUrl,
                            R.drawable.generic_holder_horizontal,
                            viewHolder.placeImageView, screenWidth, screenWidth);
                } else {
                    viewHolder.placeImageView.setImageResource(R.drawable.generic_holder_horizontal);
                }

                viewHolder.placeName.setText(placeObjectModel.getName());

                // Coordinates default to 0 and come from the detail map as strings; a value that
                // fails to parse throws and ends binding in the catch below.
                double latitude = 0, longitude = 0;
                HashMap<String, PlaceDetailsModel> tempMap = placeObjectModel.getDetailHash();
                if (tempMap.containsKey("Latitude")) {
                    latitude = Double.parseDouble(tempMap.get("Latitude").getValue());
                }
                if (tempMap.containsKey("Longitude")) {
                    longitude = Double.parseDouble(tempMap.get("Longitude").getValue());
                }

                // Only latitude is tested, so a place with a latitude but no longitude is measured
                // with longitude 0.
                if (latitude != 0 && currentLocation != null) {
                    double distanceInMetres = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                            latitude, longitude);

                    DecimalFormat form = new DecimalFormat("0.0");
                    // The value from Utils.calculateDistance is shown with one decimal and a " km"
                    // suffix; 2.345 becomes "2.3 km".
                    viewHolder.distanceFromCurLocation.setText(String.format("%s km", form.format(distanceInMetres)));
                    // Binding writes the distance back onto the model, so only items bound while a
                    // location was known carry a distance.
                    placeObjectModel.setDistance(distanceInMetres);
                    viewHolder.distanceFromCurLocation.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.distanceFromCurLocation.setVisibility(View.INVISIBLE);
                }

                // The rating string is parsed and then truncated, so "3.8" fills three icons; 0,
                // negatives and anything above 5 fall through to all-empty icons.
                int currentRating = (int) Double.parseDouble(placeObjectModel.getAverageRating().getCount());
                if (currentRating == 1) {
                    viewHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
                } else if (currentRating == 2) {
                    viewHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
                } else if (currentRating == 3) {
                    viewHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
                } else if (currentRating == 4) {
                    viewHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
                } else if (currentRating == 5) {
                    viewHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating_p);
                    viewHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating_p);
                } else {
                    //Empty star Rating
                    viewHolder.rateImage1.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage2.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
                    viewHolder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every model, including index 20, whose row is the see-all tile.
        return arrayList.size();
    }


    /**
     * The whole item view is the click target.
     */
    private class SeeAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view;

        SeeAllViewHolder(View view) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The filter name and id travel as extras so the search screen can reopen the same
            // filter.
            Intent intent = new Intent(context, SearchEndorsementActivity.class);
            intent.putExtra("Intent_Search_Filter_Name", filterName);
            intent.putExtra("Intent_Search_Filter", filterId);
            // The result comes back to the host activity's onActivityResult under request code
            // 113, so that code must match there.
            context.startActivityForResult(intent, 113);
            // Logged after the launch, using the application context.
            RestaurantTrackingManager.getInstance(context.getApplicationContext()).
                    logFilterClickEvent("DPLCS_BE_FLTR", filterName, filterId);
        }
    }

    /**
     * Looks up all child views once per holder, so binding only sets content on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView placeName, distanceFromCurLocation;
        ImageView placeImageView;
        ImageView rateImage1, rateImage2, rateImage3, rateImage4, rateImage5;

        public ViewHolder(View itemView) {
            super(itemView);
            placeName = (TextView) itemView.findViewById(R.id.place_name_text_view);
            distanceFromCurLocation = (TextView) itemView.findViewById(R.id.place_distance_text_view);
            placeImageView = (ImageView) itemView.findViewById(R.id.place_image_view);
            rateImage1 = (ImageView) itemView.findViewById(R.id.end_detail_rate1);
            rateImage2 = (ImageView) itemView.findViewById(R.id.end_detail_rate2);
            rateImage3 = (ImageView) itemView.findViewById(R.id.end_detail_rate3);
            rateImage4 = (ImageView) itemView.findViewById(R.id.end_detail_rate4);
            rateImage5 = (ImageView) itemView.findViewById(R.id.end_detail_rate5);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is NO_POSITION when the item was removed or a layout is pending;
            // reading the list then would throw.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The adapter position is read at click time, so a list changed without notifying the
            // adapter can yield a different model.
            PlaceObjectModel placeObjectModel = arrayList.get(this.getAdapterPosition());
            Intent intent = new Intent(context, PlaceDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the object id is sent; the detail screen has to load the rest itself.
            intent.putExtra("placeId", placeObjectModel.getObjectId());
            context.startActivity(intent);
            // The filter id is logged as a string next to the tapped model.
            RestaurantTrackingManager.getInstance(context.getApplicationContext())
                    .logResClickEvent(filterName, filterId + "", placeObjectModel);
        }
    }

    /**
     * Orders places nearest first from currentLocation, computing both distances again on each
     * call and not using the distance stored during binding.
     */
    public Comparator<PlaceObjectModel> distanceComparator = new Comparator<PlaceObjectModel>() {

        @Override
        public int compare(PlaceObjectModel object1, PlaceObjectModel object2) {
            // A place missing either coordinate is measured with 0 for that value.
            double latitude = 0, longitude = 0;
            if (object1.getDetailHash().containsKey("Latitude")) {
                latitude = Double.parseDouble(object1.getDetailHash().get("Latitude").getValue());
            }
            if (object1.getDetailHash().containsKey("Longitude")){
                longitude = Double.parseDouble(object1.getDetailHash().get("Longitude").getValue());
            }

            double distanceInMeters1 = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    latitude, longitude);

            // Reset so the second place does not inherit the first place's coordinates when it has
            // none of its own.
            latitude = 0;
            longitude = 0;

            if (object2.getDetailHash().containsKey("Latitude")) {
                latitude = Double.parseDouble(object2.getDetailHash().get("Latitude").getValue());
            }
            if (object2.getDetailHash().containsKey("Longitude")){
                longitude = Double.parseDouble(object2.getDetailHash().get("Longitude").getValue());
            }

            double distanceInMeters2 = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    latitude, longitude);

            Log.d("TAG",distanceInMeters1 + ":" + distanceInMeters2);
            // Example: distances 2.0 and 5.0 give -1, so the first place sorts ahead; 5.0 and 2.0
            // give 1.
            if (distanceInMeters2 < distanceInMeters1)
                return (1);
            else if (distanceInMeters2 == distanceInMeters1)
                return (0);
            else
                return (-1);
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, which makes position 20 the only see-all slot and
        // stops holders from being shared across positions.
        return position;
    }
}
