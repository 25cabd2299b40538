/*
 * Lists nearby places, each with a name, an optional address, the distance from the user in
 * kilometres and a fixed mosque icon. Distance uses the haversine formula and is shown to one
 * decimal place. The distance is hidden while the user location is null. setDistanceMeLocation
 * replaces the location without notifying, so visible rows change only when they are next bound.
 * setClickListener must be called before any row is tapped, because onClick calls the listener
 * without a null check.
 */
package com.lordato.adapters.services;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.listener.MyClickListener;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.view.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearByMosqueAdapter extends RecyclerView.Adapter<NearByMosqueAdapter.ViewHolder> {

    /**
     * Mean Earth radius in kilometres, so calculateDistance returns kilometres.
     */
    private static final double AVERAGE_RADIUS_OF_EARTH = 6371;

    private Context context;
    private ArrayList<PlaceAutocompleteModel> placeList;
    private MyClickListener listener;
    private UserLocationModel userLocationModel;

    public NearByMosqueAdapter(Context context, ArrayList<PlaceAutocompleteModel> placeList,UserLocationModel userLocationModel) {
        this.context = context;
        this.placeList = placeList;
        this.userLocationModel = userLocationModel;

    }

    public void setDistanceMeLocation(UserLocationModel userLocationModel){
        this.userLocationModel = userLocationModel;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.near_by_mosque_layout,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlaceAutocompleteModel model = getItem(position);
        // String.valueOf turns a null name into the text "null" rather than throwing.
        holder.placeName.setText(String.valueOf(model.getName()));

        if(!TextUtils.isEmpty(model.getVicinity())) {
            holder.address.setText(String.valueOf(model.getVicinity()));
            holder.address.setVisibility(View.VISIBLE);
        }
        else{
            holder.address.setVisibility(View.GONE);
        }

        // The geometry and its location must be non-null, or binding throws.
        double destinationlat = model.getGeometry().getLocation().getLat();
        double destinationlng = model.getGeometry().getLocation().getLng();
        if(userLocationModel!=null) {
            double distanceInKiloMeter = calculateDistance(userLocationModel.getLatitude(),userLocationModel.getLongitude(), destinationlat, destinationlng);
            // The pattern "0.0" keeps exactly one decimal, so 3.27 shows as "3.3 km" and 12 shows
            // as "12.0 km".
            DecimalFormat format = new DecimalFormat("0.0");
            holder.distanceFromCurLocation.setText(String.format("%s km", format.format(distanceInKiloMeter)));
            holder.distanceFromCurLocation.setVisibility(View.VISIBLE);
        }else
            holder.distanceFromCurLocation.setVisibility(View.GONE);
        // Every row shows the same bundled drawable, loaded through Picasso.
        Picasso.get().load(R.drawable.ic_mosque).into(holder.placeImageView);
    }

    @Override
    public long getItemId(int i) {
        // The base adapter returns RecyclerView.NO_ID, since stable ids are not provided.
        return super.getItemId(i);
    }

    @Override
    public int getItemCount() {
        return placeList.size();
    }

    public PlaceAutocompleteModel getItem(int position) {
        return placeList.get(position);
    }

    /**
     * Returns -1 when the item is not in the list.
     */
    public int getPosition(PlaceAutocompleteModel item) {
        return placeList.indexOf(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView placeName, address, distanceFromCurLocation;
        ImageView placeImageView;
        RelativeLayout imageCardView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            placeName = itemView.findViewById(R.id.place_name_text_view);
            address = itemView.findViewById(R.id.place_address_text_view);
            distanceFromCurLocation = itemView.findViewById(R.id.place_distance_text_view);
            placeImageView = itemView.findViewById(R.id.place_image_view);
            imageCardView = itemView.findViewById(R.id.image_view_frame);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(getAdapterPosition(), view);
        }
    }


    /**
     * Haversine great-circle distance in kilometres. The differences are squared through the sine
     * terms, so the argument order does not matter. For example, two points one degree of latitude
     * apart on the same longitude give latDistance 0.017453 rad and a ≈ 7.615e-5. That makes c ≈
     * 0.017453 and the distance 6371 × 0.017453 ≈ 111.2 km.
     */
    private double calculateDistance(double userLat, double userLng, double venueLat, double venueLng) {
        double latDistance = Math.toRadians(userLat - venueLat);
        double lngDistance = Math.toRadians(userLng - venueLng);
        double a = (Math.sin(latDistance / 2) * Math.sin(latDistance / 2)) +
                (Math.cos(Math.toRadians(userLat))) * Math.cos(Math.toRadians(venueLat)) *
                        (Math.sin(lngDistance / 2)) * Math.sin(lngDistance / 2);
        // The atan2 form stays accurate both for very small distances and near antipodal points.
        double c = 2 * (Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        return (AVERAGE_RADIUS_OF_EARTH * c);
    }

    public void setClickListener(MyClickListener listener) {
        this.listener = listener;
    }
}
