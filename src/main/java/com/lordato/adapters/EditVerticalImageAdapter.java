/*
 * Shows a vertical list of images picked for a post, each with remove and edit buttons; rows whose
 * model type is 10 use a separate empty footer layout. An image comes either from a URL, which
 * Picasso loads and then stores in the model as a bitmap, or from a bitmap already in the model,
 * scaled to fit the screen. Taps on a row and on its remove button go to the MyCreateClickListener
 * given through setOnClickListener, with the row's current adapter position. The list is held by
 * reference and is replaced or cleared without a redraw, so callers must notify the adapter
 * themselves.
 */
package com.lordato.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MyCreateClickListener;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditVerticalImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ImageListingModel> imagesArray;

    private AppCompatActivity compatActivity;
    private Context context;
    /**
     * The height used to fit local bitmaps.
     */
    private int screenHeight;
    private MyCreateClickListener myClickListener;
    private DisplayMetrics displayMetrics;
    private boolean isUpdatePost = false;


    public EditVerticalImageAdapter(AppCompatActivity context, ArrayList<ImageListingModel> bitMapArray) {

        this.context = context;
        this.compatActivity = context;
        this.imagesArray = bitMapArray;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Screen height minus the converted sizes of 20 and 48 dp. If those convert to 60 and 144
        // on a screen 1920 pixels high, screenHeight is 1716.
        this.screenHeight = displayMetrics.heightPixels - ((int)Utils.convertDpToPixel(20, context)
                + (int)Utils.convertDpToPixel(48, context));


    }


    public void setOnClickListener(MyCreateClickListener myClickListener){
        this.myClickListener  = myClickListener;
    }

    public void updateArrayList(ArrayList<ImageListingModel> bitMapArray){
        // Only the reference changes and no notify is sent. The caller must call a notify method
        // before the view reads the new list.
        this.imagesArray = bitMapArray;
    }

    public void setUpdatePost(boolean isUpdatePost) {
        this.isUpdatePost = isUpdatePost;
    }

    public void clear(){
        // Empties the list object itself, which is the one the caller passed in, and sends no
        // notify.
        this.imagesArray.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View mView = null;

        // Type 10 matches the footer type from getItemViewType. Every other type gets the photo
        // row layout.
        if (viewType == 10) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.endorse_empty_layout, parent, false);
            holder = new FooterViewHolder(mView);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.item_edit_photo_layout, parent, false);
            holder = new ViewHolder(mView);

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        ImageListingModel listing = imagesArray.get(position);
        // Only model type 10 becomes a footer. Type 0 and any other value map to the photo row
        // type 0.
        if (listing.getType() == 0) {
            return 0;

        } else if (listing.getType() == 10) {
            return 10;

        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHold, int position) {

        final ImageListingModel imageModel = imagesArray.get(position);

        try {
            // The test reduces to type == 10, the same rule getItemViewType uses, so the cast to
            // ViewHolder below runs only for photo rows.
            if (imageModel.getType() != 0 && imageModel.getType() == 10) {
                // footer rows have nothing to bind
            } else {
                final ViewHolder holder = (ViewHolder) viewHold;
                int width = displayMetrics.widthPixels;
                int height = screenHeight;

                // A non-empty URL takes priority over a stored bitmap. The bitmap branch runs only
                // when the URL is null or empty.
                if (!TextUtils.isEmpty(imageModel.getImageUrl())) {


                    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.image.setLayoutParams(layoutParams);
                     // A stored height above 500 is used as it is; otherwise the height is 3/4 of
                     // the screen width. With width 1080, a stored height of 400 gives 810, and a
                     // stored height of 900 gives 900.
                     int height_img = (int) ((imageModel.getHeight() > 500)? imageModel.getHeight(): width*0.75);
                    Picasso.get()
                            .load(imageModel.getImageUrl())
                            .placeholder(R.drawable.placeholder_download)
                            .resize(width,height_img)
                            .into(holder.image, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Bitmap bitmap = ((BitmapDrawable) holder.image.getDrawable()).getBitmap();
                                    // Stores the loaded bitmap in the model, so code that later
                                    // reads getBitmap from this model gets the downloaded image.
                                    imageModel.setBitmap(bitmap);
                                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                } else if (imageModel.getBitmap() != null) {
                    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.image.setLayoutParams(layoutParams);

                    // Local bitmaps are scaled with FIT to the screen width and screenHeight
                    // instead of the URL height rule.
                    Bitmap bitmapScaledInternalFromSD = ScalingUtilities.createScaledBitmap(imageModel.getBitmap(), width, height, ScalingUtilities.ScalingLogic.FIT);
                    holder.image.setImageBitmap(bitmapScaledInternalFromSD);

                }
                holder.removeButton.setVisibility(View.VISIBLE);
                // The tag holds the position at bind time. The click handler instead reads
                // getAdapterPosition at tap time, which stays correct after rows above are
                // removed.
                holder.removeButton.setTag(position);
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // myClickListener must be set before any tap. getAdapterPosition gives
                        // NO_POSITION, -1, while the row is not bound to a position.
                        myClickListener.onItemRemoved(holder.getAdapterPosition());
                    }
                });
                // isNetworkUrl is false for local paths, empty strings and null, so the edit
                // button shows for locally picked images and hides for http or https ones. Both
                // branches set the visibility, so a recycled row does not keep the old state.
                if(!URLUtil.isNetworkUrl(imageModel.getImageUrl())){
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                else{
                    holder.editButton.setVisibility(View.GONE);

                }

            }
        } catch (Exception e) {
            // Any exception while binding, such as a failed cast, is printed, and the rest of that
            // row's binding is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return imagesArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        DynamicHeightImageView image;
        ImageView removeButton;
        ImageView editButton;
        public ViewHolder(View itemView) {
            super(itemView);
            this.image = (DynamicHeightImageView) itemView.findViewById(R.id.camra_image);
            this.removeButton = (ImageView) itemView.findViewById(R.id.remove_button);
            this.editButton = (ImageView) itemView.findViewById(R.id.edit_button);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap anywhere on the row reports the current adapter position and the tapped view.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FooterViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void onClick(View v) {

        }
    }
}
