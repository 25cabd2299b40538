/*
 * Binds a list of NewsModel items to wallpaper cards in a RecyclerView. Each bind first shows a
 * placeholder, then loads the item's image URL, or its thumbnail URL if that is empty, through
 * PicassoHandler. The image is sized to the full display width by 0.56 of that width. A tap stores
 * the whole list in the SharedInstance map under key 13 and starts WallpaperDetailActivity through
 * the click listener, passing the tapped position. The constructor works out screenHeight, which
 * getPositionRatio passes with displayMetrics to Utils.checkRespectiveModel.
 */
package com.lordato.adapters.services;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.application.SharedInstance;
import com.lordato.data.PicassoHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.ImageListingModel;
import com.lordato.model.NewsModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.WallpaperDetailActivity;
import com.squareup.picasso.Picasso;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Random;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    private static final String TAG = WallpaperAdapter.class.getSimpleName();
    private Activity context;
    private ArrayList<NewsModel> arrayList;
    /**
     * Chooses the favourite service code in setFavorite: 0 sends 6 and any other value sends 7.
     */
    private int card_type = 0; //Default wallpaper
    private boolean isFavoriteList;
    private ServicesController servicesController;
    private ServiceListener serviceListener;
    private RecyclerViewItemClickListener viewItemClickListener;
    private String headerText;
    private static SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private double screenHeight;
    private DisplayMetrics displayMetrics;


    public WallpaperAdapter(Activity context, ArrayList<NewsModel> arrayList, ServicesController servicesController,
                            ServiceListener serviceListener, int cardType, RecyclerViewItemClickListener viewItemClickListener
            , boolean isFavoriteList, String headerText) {
        this.arrayList = arrayList;
        this.context = context;
        this.card_type = cardType;
        this.servicesController = servicesController;
        this.serviceListener = serviceListener;
        this.viewItemClickListener = viewItemClickListener;
        this.isFavoriteList = isFavoriteList;
        this.headerText = headerText;
        displayMetrics = context.getResources().getDisplayMetrics();
        // The 20dp and 88dp values are converted to pixels separately and then added, so the space
        // taken off follows the device density.
        double toolBarHeight = Utils.convertDpToPixel(20, context) + Utils.convertDpToPixel(88, context);

        // screenHeight is full display height in pixels minus that space; it is only passed to
        // Utils.checkRespectiveModel.
        this.screenHeight = displayMetrics.heightPixels - toolBarHeight;
        Log.d("TAG", "Screen height" + displayMetrics.heightPixels + ":" + screenHeight);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaper_service_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The list lookup is outside the try blocks, so an invalid position throws to RecyclerView
        // rather than being caught here.
        final NewsModel newsModel = arrayList.get(position);
        try {

            ImageListingModel imageListingModel = null;
            int displayW = 0;
            int displayH = 0;

            // If Utils.checkRespectiveModel returns null, the next line throws and the outer catch
            // leaves the card with whatever it showed before.
            imageListingModel = getPositionRatio(newsModel);
            imageListingModel.getHeigtRatio();

            // Cards use a fixed 16:9-like height ratio
            holder.imageView.setHeightRatio(0.56);
            displayW = context.getResources().getDisplayMetrics().widthPixels;
            // The load height comes from the display width, not the view. For example, a width of
            // 1080 gives (int) 604.8 = 604.
            displayH = (int) (displayW * 0.56);

            try {
                Log.d(TAG, "wallpapers url:" + displayW + " : " + displayH);

                // Loading the placeholder first replaces a recycled holder's previous image at
                // once, before the real image arrives.
                Picasso.get().load(R.drawable.salamplay_placeholder).noFade().resize(displayW, displayH).into(holder.imageView);
                // The listing model's URL wins. The thumbnail is used only when that is empty, and
                // if both are empty the card keeps the placeholder.
                if (!TextUtils.isEmpty(imageListingModel.getImageUrl())) {
                    PicassoHandler.getInstance().PicassoOfflineCheck(context, imageListingModel.getImageUrl(), R.drawable.salamplay_placeholder, holder.imageView, displayW, displayH);
                } else {
                    if (!TextUtils.isEmpty(newsModel.getThumbnailUrl())) {
                        PicassoHandler.getInstance().PicassoOfflineCheck(context, newsModel.getThumbnailUrl(), R.drawable.salamplay_placeholder, holder.imageView, displayW, displayH);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The icon is picked from the state before the toggle: a favourite item gets unfavourite_icon,
     * then its flag flips to false. The new flag is what gets sent on.
     */
    private void setFavorite(NewsModel newsModel, ImageView imageView) {

        if (newsModel.isFavourite()) {
            imageView.setImageResource(R.drawable.unfavourite_icon);
        } else {
            imageView.setImageResource(R.drawable.favourite_icon);
        }

        newsModel.setFavourite(!newsModel.isFavourite());
        if (isFavoriteList) {
            // Only favourite lists broadcast the changed model, on message id 6.
            LocalMessageManager.getInstance().send(6, newsModel);
        }
        if (card_type == 0)
            servicesController.markFavoriteServices(context, serviceListener, newsModel.getId(), 6, newsModel.isFavourite());
        else servicesController.markFavoriteServices(context, serviceListener, newsModel.getId(), 7, newsModel.isFavourite());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private void adjustImageAspect(int bitmapWidth, int bitmapHeight, ImageView imageView) {
        int targetWidth, targetHeight;
        FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A zero dimension returns early, which avoids dividing by bitmapHeight = 0 below.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return;
        }
        // Older API levels read the height through the deprecated Display.getHeight; newer ones
        // fill a Point with getSize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            //noinspection deprecation
            targetHeight = context.getWindowManager().getDefaultDisplay()
                    .getHeight();
        } else {
            Display display = context.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            targetHeight = size.y;
        }
        // Keeps the bitmap's aspect at full display height. For example, 800x1200 at height 1920
        // gives floor(800*1920/1200) = 1280 wide.
        int widthFromScaledHeight = (int) Math.floor((double) bitmapWidth * (double) targetHeight
                / (double) bitmapHeight);
        targetWidth = widthFromScaledHeight;
        fullscreenParams.width = targetWidth;
        fullscreenParams.height = targetHeight;
        Log.d(TAG, "Fullscreen image new dimensions: w = " + targetWidth + ", h = " + targetHeight);

        imageView.setLayoutParams(fullscreenParams);
    }

    /**
     * Inner, non-static class, so onClick reads the adapter's card_type, context, headerText and
     * arrayList directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DynamicHeightImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.wallpaper_image_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            if (card_type == 0) {
                intent = new Intent(context, WallpaperDetailActivity.class);
                intent.putExtra("Intent_Category_name", headerText);
                // The detail screen gets the list through the shared map rather than the Intent,
                // so the map entry holds the same list object this adapter uses.
                SharedInstance.getInstance().getSharedHashMap().put(13, arrayList);

            } else {
                intent = new Intent(context, WallpaperDetailActivity.class);
                intent.putExtra("Intent_Category_name", headerText);
                SharedInstance.getInstance().getSharedHashMap().put(13, arrayList);
            }
            // getAdapterPosition gives the item's current position, which can be
            // RecyclerView.NO_POSITION (-1) if the item was removed before the click was handled.
            intent.putExtra("WAllPAPERS_CACHE_KEY_REQUEST", getAdapterPosition());
            viewItemClickListener.startActivityForResult(view, intent, 1, -1);
        }
    }

    /**
     * Always returns a model with a non-zero height ratio when checkRespectiveModel returns
     * non-null. A random ratio is used when there is no widget thumbnail or its ratio is 0.
     */
    private ImageListingModel getPositionRatio(NewsModel newsModel) {
        ImageListingModel imageListingModel = null;


        if(newsModel.getWidgetThumbnail()!=null) {
            imageListingModel = Utils.checkRespectiveModel(newsModel.getWidgetThumbnail(), this.screenHeight, this.displayMetrics,false);
        } else{
            imageListingModel = new ImageListingModel();
            double ratioHeight = getRandomHeightRatio();
            imageListingModel.setHeigtRatio(ratioHeight);
        }
        
        if(imageListingModel.getHeigtRatio()==0){
            double ratioHeight = getRandomHeightRatio();
            imageListingModel.setHeigtRatio(ratioHeight);
        }
        return imageListingModel;
    }

    private double getRandomHeightRatio() {
        Random random = new Random();
        // nextDouble is in [0, 1), so the result lies in [1.2, 1.7).
        return random.nextDouble() / 2 + 1.2;
    }
}
