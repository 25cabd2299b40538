/*
 * Shows a horizontal strip of images plus an "add image" tile. Each image cell has a fixed height
 * and a width worked out from the image's aspect ratio. The model type picks the cell: type 10
 * becomes the footer tile and anything else becomes an image cell. An image cell shows the model's
 * in-memory bitmap if it has one; otherwise it loads the URL with Picasso and stores the loaded
 * bitmap back on the model, so later binds skip the download. The list is held by reference and is
 * replaced or cleared without any change notification, so callers must notify the adapter
 * themselves.
 */
package com.lordato.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.intuit.sdp.R;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.listener.MyCreateClickListener;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<ImageListingModel> imagesArray;
    private MyCreateClickListener myClickListener;
    private boolean isUpdate = false;
    /**
     * Cell height in pixels, taken from the _140sdp dimension. It is also the side of the square
     * footer tile and the base that the chosen aspect ratio multiplies to get an image width.
     */
    private int maxHeight;

    /**
     * Screen size in pixels, read once and used for the screen aspect ratio when sizing image
     * cells.
     */
    private DisplayMetrics displayMetrics;

    public HorizontalImageAdapter(AppCompatActivity context, ArrayList<ImageListingModel> arrayList, MyCreateClickListener myClickListener) {
        this.context = context;
        this.imagesArray = arrayList;
        this.myClickListener = myClickListener;
        displayMetrics = this.context.getResources().getDisplayMetrics();
        maxHeight = (int) context.getResources().getDimension(R.dimen._140sdp);
    }


    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // view type 10 is the "add image" footer
        if (viewType == 10) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.lordato.view.R.layout.endorse_add_image_layout, parent, false);
            viewHolder = new FooterViewHolder(view);
            return viewHolder;
        } else {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.lordato.view.R.layout.create_endorsement_add_camra_images, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;

    }


    /**
     * Swaps in the new list by reference and sends no notification; the caller must call a notify
     * method afterwards.
     */
    public void updateArrayList(ArrayList<ImageListingModel> arrayList) {
        imagesArray = arrayList;
    }


    /**
     * Empties the shared list in place, so the caller's list is emptied too; no notification is
     * sent.
     */
    public void clear() {
        imagesArray.clear();
    }

    /**
     * Any type other than 10, including 0, maps to view type 0, so onCreateViewHolder only ever
     * sees these two view types.
     */
    @Override
    public int getItemViewType(int position) {
        ImageListingModel imageListingModel = imagesArray.get(position);

        if (imageListingModel.getType() != 0) {
            if (imageListingModel.getType() == 10) {
                return 10;
            }
        }
        return 0;
    }


    public ImageListingModel getItemAtPosition(int position) {
        return imagesArray.get(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder finalHolder, int position) {
        ImageListingModel currentListing = imagesArray.get(position);

        try {

            if (currentListing.getType() != 0 && currentListing.getType() == 10) {
                final FooterViewHolder holder = (FooterViewHolder) finalHolder;
                // The footer tile is a maxHeight square with a 5 dp margin on every side, so it
                // lines up with the image cells' height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxHeight, maxHeight);
                int margin = (int) Utils.convertDpToPixel(5, context);
                layoutParams.setMargins(margin, margin, margin, margin);
                holder.linearLayout.setLayoutParams(layoutParams);
            } else {
                final ViewHolder holder = (ViewHolder) finalHolder;
                int imageWidth = maxHeight;
                int height = maxHeight;

                double imageAspectRatio;
                int screenWidth;
                int totalWidth;
                int fixedWidth = 50;


                // If either dimension is missing, both fall back to 500 by 500, an aspect ratio of
                // 1, which also keeps the divisions below off zero. The fallback is written into
                // the model, so it persists.
                if (currentListing.getWidth() == 0D || currentListing.getHeight() == 0D) {
                    currentListing.setWidth("500");
                    currentListing.setHeight("500");
                }

                // For a landscape image, the screen ratio is taken as heightPixels over
                // widthPixels, and the smaller of it and the image ratio is used. E.g. maxHeight
                // 280 with a 1000x500 image (ratio 2.0) on a 1080x2160 screen: screen ratio
                // 2160/1080 = 2.0, min 2.0, width 560.
                if (currentListing.getWidth() > currentListing.getHeight()) {

                    imageAspectRatio = currentListing.getWidth() / currentListing.getHeight();
                    screenWidth = displayMetrics.heightPixels;
                    int screenHeight = displayMetrics.widthPixels;
                    double screenAspectRatio = (double) screenWidth / screenHeight;
                    double minAspectRatio = Math.min(imageAspectRatio, screenAspectRatio);
                    totalWidth = (int) (minAspectRatio * imageWidth);

                } else {
                    // For a portrait or square image, the larger of the image ratio and the
                    // widthPixels/heightPixels ratio is used, plus 50 px. E.g. maxHeight 280 with
                    // a 500x1000 image (0.5) on a 1080x2160 screen (0.5): width 140 + 50 = 190.
                    imageAspectRatio = currentListing.getWidth() / currentListing.getHeight();
                    screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    double screenAspectRatio = (double) screenWidth / screenHeight;
                    double maxAspectRatio = Math.max(imageAspectRatio, screenAspectRatio);
                    totalWidth = (int) (maxAspectRatio * imageWidth) + fixedWidth;//fixedWidth
                }

                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.width = totalWidth;
                layoutParams.height = height;
                holder.image.setLayoutParams(layoutParams);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);


                // A bitmap already on the model, picked locally or cached by an earlier load, is
                // cropped to the cell size here with no download.
                if (currentListing.getBitmap() != null) {
                    Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(currentListing.getBitmap(),
                            totalWidth, height, ScalingUtilities.ScalingLogic.CROP);

                    holder.image.setImageBitmap(scaledBitmap);

                } else {

                    // Picasso resizes to the exact cell size and shows the placeholder until then.
                    // Load errors are ignored, which leaves the placeholder in place.
                    Picasso.get().load(currentListing.getImageUrl()).placeholder(com.lordato.view.R.drawable.placeholder_download).resize(
                            totalWidth, height)
                            .into(holder.image, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Reads the decoded bitmap back from the ImageView and keeps
                                    // it on the model, so the next bind of this item takes the
                                    // bitmap branch above.
                                    Bitmap mBitmap = ((BitmapDrawable) holder.image.getDrawable()).getBitmap();
                                    currentListing.setBitmap(mBitmap);
                                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });

                }

                // The tag holds the position at bind time. The remove listener reports
                // getAdapterPosition at click time, which follows any later moves.
                holder.closeImage.setTag(position);

                holder.closeImage.setOnClickListener(view -> {
                    myClickListener.onItemRemoved(holder.getAdapterPosition());
                });

                // The edit button is shown only for images whose URL is not http or https; network
                // images hide it.
                if (URLUtil.isNetworkUrl(currentListing.getImageUrl())) {
                    holder.editImageView.setVisibility(View.GONE);
                } else {
                    holder.editImageView.setVisibility(View.VISIBLE);
                    holder.editImageView.setOnClickListener(view -> {
                        myClickListener.onItemEdit(holder.getAdapterPosition());
                    });
                }
            }
        } catch (Exception e) {
            // A failure while binding is printed and leaves the row partly bound instead of
            // stopping the list.
            e.printStackTrace();
        }
    }


    /**
     * Defers to the base adapter, which returns RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return imagesArray.size();
    }


    /**
     * Image cell. The whole row reports taps through onItemClick, while the close and edit icons
     * get their own listeners in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image, closeImage, editImageView;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(com.lordato.view.R.id.camra_image);
            closeImage = view.findViewById(com.lordato.view.R.id.close);
            editImageView = view.findViewById(com.lordato.view.R.id.edit_btn);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }

    }


    /**
     * The footer tile reports its taps through the same onItemClick as image cells, passing its
     * position and view.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout linearLayout;

        FooterViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(com.lordato.view.R.id.add_image);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}
