/*
 * Shows featured users as rows with a name and a profile image. Each page given to updateList is
 * appended, and the last row becomes a progress indicator while another page loads. The caller
 * sets the public isLoading flag; updateList clears it and records whether all pages are in.
 * Tapping a row logs a tracking event with the user id, sends a local message and opens the user's
 * detail screen.
 */
package com.lordato.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.UserProfileModel;
import com.lordato.view.FeatureUserDetailActivity;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class FeaturedUserRecyclerAdapter extends RecyclerView.Adapter<FeaturedUserRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<UserProfileModel> mArrayList;
    /**
     * Public so the paging caller can mark a load in progress. Only updateList resets it to false
     * here.
     */
    public boolean isLoading;
    private final int CONTENT = 1;
    private final int FOOTER = 2;
    /**
     * Set on each updateList call. While it is true the footer row never shows.
     */
    private boolean allItemsLoaded;

    public FeaturedUserRecyclerAdapter(Context context) {
        mContext = context;
        mArrayList=  new ArrayList<UserProfileModel>();
    }

    @Override
    public FeaturedUserRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_user_row, parent, false);
        return new ViewHolder(view);
    }

    public void updateList(ArrayList<UserProfileModel> arrayList, boolean allItemsLoaded) {
        this.allItemsLoaded = allItemsLoaded;
        this.isLoading = false;
        // Both branches redraw, so an empty or null page still removes the loading footer from the
        // last row.
        if(arrayList==null || arrayList.isEmpty()){
            notifyDataSetChanged();
        }
        else{
            mArrayList.addAll(arrayList);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // The footer takes the last existing row instead of adding one, since getItemCount is just
        // the list size. With 10 users, loading and not all loaded, position 9 shows the spinner
        // in place of the tenth user.
        return (position == getItemCount() - 1 && !allItemsLoaded && isLoading? FOOTER: CONTENT );
    }
    
    @Override
    public void onBindViewHolder(final FeaturedUserRecyclerAdapter.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            switch (viewType) {

                case CONTENT:
                    // A holder can be recycled between content and footer, so content binding
                    // resets the visibility a footer bind changed.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.nameTextView.setVisibility(View.VISIBLE);
                    holder.userImageView.setVisibility(View.VISIBLE);
                    UserProfileModel featureUserModel = mArrayList.get(position);
                    holder.nameTextView.setText(featureUserModel.getFirstName());
                    // The avatar is requested at the margin_left_65 size for both width and
                    // height, with profile_parallax_avatar as the fallback drawable.
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(featureUserModel.getFileName(), R.drawable.profile_parallax_avatar, holder.userImageView,  mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_65) ,  mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_65));
                    break;

                case FOOTER:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.nameTextView.setVisibility(View.INVISIBLE);
                    holder.userImageView.setVisibility(View.INVISIBLE);
                    break;

            }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public void clear() {
        // No notify is sent, so the caller must redraw after clearing.
        this.mArrayList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView userImageView;
        TextView nameTextView;
        MaterialProgressBar progressBar;
        public ViewHolder(View itemView) {
            super(itemView);
            userImageView = (ImageView) itemView.findViewById(R.id.profile_image_view);
            nameTextView = (TextView) itemView.findViewById(com.garlaren.lordato.view.R.id.user_name_text_view);
            progressBar = (MaterialProgressBar) itemView.findViewById(com.facebook.R.id.progress_bar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

           try{
               // getAdapterPosition is -1 when the row is no longer bound, and get then throws.
               // The catch below prints the exception, and no screen opens.
               UserProfileModel featureUserModel = mArrayList.get(getAdapterPosition());
               String userProfileId = featureUserModel.getUserId();
               SalamPlayTrackingManager.getInstance(mContext).logParamEvent(TrackingEventsKey.SALAMPLAY_FEATURE_USER_CLICKED,userProfileId);
               Intent intent = new Intent(mContext, FeatureUserDetailActivity.class);
               intent.putExtra("VIEW_USER_PROFILE_ID", userProfileId);
               // The local message is sent before the detail screen starts.
               LocalMessageManager.getInstance().send(AppConstants.SalamPlay_Vm_Disable);
               mContext.startActivity(intent);
           }catch (Exception e){
               e.printStackTrace();
           }

        }
    }
}
