/*
 * Keeps its own list of place models, separate from ArrayAdapter's internal storage, and turns
 * each place into a list row. Every read goes through placeList: getCount, getItem, getPosition
 * and getItemId. When sortByLocation was set and a current location is known, the list is ordered
 * nearest first. The distanceComparator and getView both read currentLocation. addAll and
 * updateList change the list without notifying observers, so the view only redraws after sort() or
 * an outside notifyDataSetChanged(). getView fills the cached row views and wires a click that
 * opens the place detail screen.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.data.PicassoHandler;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.UserLocationModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.PlaceDetailActivity;
import com.lordato.view.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FollowingPlacesAdapter extends ArrayAdapter<PlaceObjectModel> {

    /**
     * Orders places by ascending distance from currentLocation, using the Latitude and Longitude
     * entries of each place's detail hash. It reads currentLocation without a null check, so
     * callers only sort after checking that it is set. For example, if object1 is 2.0 away and
     * object2 is 5.0 away, neither the "less than" nor the "equal" test holds, so it returns -1
     * and object1 sorts first.
     */
    public Comparator<PlaceObjectModel> distanceComparator = new Comparator<PlaceObjectModel>() {

        @Override
        public int compare(PlaceObjectModel object1, PlaceObjectModel object2) {

            double object1Distance, object2Distance;
            { //calculating distance of first object
                // A missing coordinate key leaves that coordinate at 0, so the distance is
                // measured to that point instead of the place being skipped. A value that is
                // present but not numeric makes parseDouble throw a NumberFormatException.
                double lat1 = 0, long1 = 0;
                if (object1.getDetailHash().containsKey("Latitude"))
                    lat1 = Double.parseDouble(((PlaceDetailsModel) object1.getDetailHash().get("Latitude")).getValue());
                if (object1.getDetailHash().containsKey("Longitude"))
                    long1 = Double.parseDouble(((PlaceDetailsModel) object1.getDetailHash().get("Longitude")).getValue());

                object1Distance = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), lat1, long1);
            }
            { //calculating distance of second object
                double lat1 = 0, long1 = 0;
                if (object2.getDetailHash().containsKey("Latitude"))
                    lat1 = Double.parseDouble(((PlaceDetailsModel) object2.getDetailHash().get("Latitude")).getValue());
                if (object2.getDetailHash().containsKey("Longitude"))
                    long1 = Double.parseDouble(((PlaceDetailsModel) object2.getDetailHash().get("Longitude")).getValue());
                object2Distance = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), lat1, long1);
            }

            Log.d("TAG", object1Distance + ":" + object2Distance);
            // Returning 1 when object2 is nearer moves object2 ahead, which gives nearest-first
            // order.
            if (object2Distance < object1Distance)
                return 1;
            else if (object2Distance == object1Distance)
                return 0;
            else
                return -1;
        }
    };

    /**
     * isFavorite chooses where getView takes the row image from, and sortByLocation enables every
     * distance sort in this adapter.
     */
    private boolean isFavorite = false;
    private int lastPosition;
    private Context context;
    private Activity activity;
    private UserLocationModel currentLocation;
    private List<PlaceObjectModel> placeList;
    private boolean sortByLocation;

    /**
     * Items are never handed to the superclass, so placeList starts empty and only addAll or
     * updateList fill it.
     */
    public FollowingPlacesAdapter(Context context, Activity activity, int resource, UserLocationModel currentLocation, boolean sortByLocation, boolean isFavorite) {
        super(context, resource);
        this.context = context;
        this.activity = activity;
        this.currentLocation = currentLocation;

        placeList = new ArrayList<>();
        this.sortByLocation = sortByLocation;
        this.isFavorite = isFavorite;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public long getItemId(int position) {
        // The object id must be a numeric string; anything else makes parseLong throw a
        // NumberFormatException.
        return Long.parseLong(placeList.get(position).getObjectId());
    }

    /**
     * Appends only to placeList and skips super.addAll, so ArrayAdapter's own storage stays empty
     * and no change notification is sent. When sorting applies, the whole list is re-sorted, not
     * just the new items.
     */
    @Override
    public void addAll(Collection<? extends PlaceObjectModel> collection) {
        placeList.addAll(collection);
        if (currentLocation != null && sortByLocation)
            Collections.sort(placeList, distanceComparator);
    }

    @Override
    public void clear() {
        // Both stores are emptied so that superclass state and placeList stay consistent.
        super.clear();
        placeList.clear();
    }

    /**
     * Replaces the contents outright, so passing an empty collection leaves no rows. Like addAll,
     * it does not notify observers.
     */
    public void updateList(Collection<? extends PlaceObjectModel> collection) {
        placeList.clear();
        placeList.addAll(collection);

        if (currentLocation != null && sortByLocation)
            Collections.sort(placeList, distanceComparator);
    }

    /**
     * Notifies observers even when no sort happens, which makes this the refresh point after
     * addAll or updateList.
     */
    public void sort() {
        if (currentLocation != null && sortByLocation) {
            Collections.sort(placeList, distanceComparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the location; existing rows are not reordered until sort() runs.
     */
    public void setCurrentLocation(UserLocationModel currentLocation) {
        this.currentLocation = currentLocation;
    }


    @Override
    public PlaceObjectModel getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public int getPosition(PlaceObjectModel item) {
        return placeList.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = null;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.following_places_item_row, parent, false);
            holder.placeName = row.findViewById(R.id.place_name_text_view);
            holder.address = row.findViewById(R.id.place_address_text_view);
            holder.endorseCount = row.findViewById(R.id.endorse_count_text_view);
            holder.distanceFromCurLocation = row.findViewById(R.id.place_distance_text_view);
            holder.placeImageView = row.findViewById(R.id.place_image_view);
            holder.barometerImageView = row.findViewById(R.id.barometer_image_view);


            holder.rateImage1 = row.findViewById(R.id.end_detail_rate1);
            holder.rateImage2 = row.findViewById(R.id.end_detail_rate2);
            holder.rateImage3 = row.findViewById(R.id.end_detail_rate3);
            holder.rateImage4 = row.findViewById(R.id.end_detail_rate4);
            holder.rateImage5 = row.findViewById(R.id.end_detail_rate5);

        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }

        PlaceObjectModel model = getItem(position);

        // The category id selects the small placeholder image, which is used both while loading
        // and when there is no URL.
        int CategoryId = model.getCategory().getCategoryId();
        int imageId = Utils.getSmallPlaceHolder(CategoryId);
        holder.placeName.setText(String.valueOf(model.getName()));

        // 70dp is converted to pixels for the current screen density and used for both the width
        // and the height of the image.
        int imageSize = (int) Utils.convertDpToPixel(70, context);

        // Favorites take the URL of the first entry in the object image list, while other lists
        // use the thumbnail URL. If no URL is found, or it is empty, the placeholder resource is
        // loaded in its place.
        String imageUrl =  null;
        if (isFavorite){
            if (model.getObjectImage() != null && model.getObjectImage().size() > 0){
                imageUrl = ((ImageListingModel) model.getObjectImage().get(0)).getImageUrl();
            }
        } else {
            if (model.getThumbnailUrl() != null){
                imageUrl = model.getThumbnailUrl() ;
            }
        }

        if(!TextUtils.isEmpty(imageUrl)) {
            PicassoHandler.getInstance().PicassoProfileImageDownload(context, imageUrl, imageId,
                    holder.placeImageView, imageSize, imageSize);
        } else {
            Picasso.get().load(imageId).resize(imageSize, imageSize).centerCrop().noFade()
                    .placeholder(imageId).into(holder.placeImageView);
        }

        // The address is cleared first so that a recycled row never shows the previous place's
        // address. Coordinates are read here from getObject_Value, matching on property names
        // case-insensitively, not from the detail hash the comparator uses.
        double userLatitude = 0, userLongitude = 0;
        holder.address.setText("");
        for (PlaceDetailsModel propertyModel : model.getObject_Value()) {
            String propName = propertyModel.getCategory_Prop().getName();
            if (propName.equalsIgnoreCase("Address")) {
                holder.address.setText(propertyModel.getValue());
            } else if (propName.equalsIgnoreCase("Latitude")) {
                userLatitude = Double.parseDouble(propertyModel.getValue());
            } else if (propName.equalsIgnoreCase("Longitude")) {
                userLongitude = Double.parseDouble(propertyModel.getValue());
            }
        }

        String tempEndorsement;
        // Compares the count as a string: only exactly "1" takes the singular label. Every other
        // value, including "0", takes the plural, so "3" becomes "3" plus a space plus the plural
        // endorsement string.
        switch (model.getEndorsementCount()) {
            case "1":
                tempEndorsement = model.getEndorsementCount() + " " + context.getString(R.string.endorsement);
                break;
            default:
                tempEndorsement = model.getEndorsementCount() + " " + context.getString(R.string.endorsements);
                break;
        }

        holder.endorseCount.setText(tempEndorsement);

        // Only the latitude is checked for zero, so a place whose longitude is 0 still shows a
        // distance. DecimalFormat "0.0" keeps one decimal place, so a distance of 3.46 is shown as
        // "3.5 km". The computed distance is also stored on the model.
        if (userLatitude != 0 && currentLocation != null) {
            double distance = Utils.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), userLatitude, userLongitude);
            DecimalFormat df = new DecimalFormat("0.0");
            holder.distanceFromCurLocation.setVisibility(View.VISIBLE);
            holder.distanceFromCurLocation.setText(String.format("%s km", df.format(distance)));
            model.setDistance(distance);
        } else {
            holder.distanceFromCurLocation.setVisibility(View.GONE);
        }


        // The average is parsed as a double and then truncated, so "3.7" becomes 3 and lights
        // three images. Any result outside 1 to 5, such as 0, leaves all five unlit.
        int aintRating = (int) Double.parseDouble(model.getAverageRating().getCount());

        if (aintRating == 1) {
            holder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage2.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (aintRating == 2) {
            holder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (aintRating == 3) {
            holder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (aintRating == 4) {
            holder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage4.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        } else if (aintRating == 5) {
            holder.rateImage1.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage2.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage3.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage4.setImageResource(R.drawable.total_endorsement_rating_p);
            holder.rateImage5.setImageResource(R.drawable.total_endorsement_rating_p);
        } else {
            holder.rateImage1.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage2.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage3.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage4.setImageResource(R.drawable.total_endorsement_rating);
            holder.rateImage5.setImageResource(R.drawable.total_endorsement_rating);
        }

        // The barometer appears only when the place's country enables it. Its image is cleared
        // when no non-zero image id comes back.
        if (model.getCountry() != null && model.getCountry().getShowBarometer()) {
            holder.barometerImageView.setVisibility(View.VISIBLE);
            HalalBarometerModel barometerModel = model.calculateBarometer(context);

            // A null result and an image id of 0 are treated alike.
            if ((barometerModel != null && barometerModel.getImageId() != 0)) {
                holder.barometerImageView.setImageResource(barometerModel.getImageId());
            } else {
                holder.barometerImageView.setImageDrawable(null);
            }
        } else {
            holder.barometerImageView.setVisibility(View.GONE);
        }


        // The listener is set again on every bind, so a recycled row opens the place it currently
        // shows, not the one it was first built for. The place id travels as the "placeId" extra,
        // and a slide-in animation follows the launch.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mapIntent = new Intent(activity,
                        PlaceDetailActivity.class);
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mapIntent.putExtra("placeId", model.getObjectId());
                activity.startActivity(mapIntent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        });

        // The holder is stored after binding so that the recycled-view branch can get it back next
        // time.
        row.setTag(holder);
        return row;
    }


    /**
     * Caches the row's child views so that findViewById runs once per inflated row rather than on
     * every bind. The five rating images are filled from left to right.
     */
    private class ViewHolder {
        ImageView rateImage1, rateImage2, rateImage3, rateImage4, rateImage5;
        TextView placeName;
        TextView distanceFromCurLocation;
        TextView address;
        TextView endorseCount;
        ImageView placeImageView;
        ImageView barometerImageView;

    }

}
