/*
 * Base for detail screens that show a place's images and report how a Facebook share ended.
 * setupImageSlider fills a layout with one slider view for the place's first image. Clicking that
 * view passes the whole image list to the gallery screen through open_view_pager. defaultSlider
 * shows a drawable resource instead. The callbackManager and facebookCallback declared here hide
 * the same-named fields of BaseLocationActivity, so the superclass's own share code keeps using
 * its own pair, not these.
 */
package com.lordato.view.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.BaseImageSliderView;
import com.lordato.layouts.GallerySliderView;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Utils;
import com.lordato.view.ImageGalleryActivity;
import com.lordato.view.R;

import java.util.List;

public abstract class BaseDetailActivity extends BaseLocationActivity {

    protected MaterialProgressBar materialProgressBar;
    /**
     * This dialog is separate from the private progress dialog that displayProgress and
     * dismissProgress manage in BaseLocationActivity.
     */
    protected ProgressDialog progressDialog;
    protected String requestType;
    protected boolean mFollowed = false;

    public CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void open_view_pager(List<ImageListingModel> bitmap_images) {
        // The list reaches the gallery screen through a static field, not an intent extra. The
        // reference is shared, not copied, and each call replaces the list left by the one before.
        Globel_Endorsement.bitmap_images = bitmap_images;
        Intent galleryIntent = new Intent(this, ImageGalleryActivity.class);
        startActivity(galleryIntent);
    }


    /**
     * Clears the holder first, so repeated calls replace the slider instead of stacking views. The
     * place must have at least one image, because index 0 is always read.
     */
    protected void setupImageSlider(Activity activity, final PlaceObjectModel placeObjectModel, RelativeLayout imageHolderLayout, int iWidth, int iHeight) {
        imageHolderLayout.removeAllViews();
        int limit = placeObjectModel.getObjectImage().size() < 5 ? placeObjectModel.getObjectImage().size() : 5;
        // only the first image is shown; a click opens the full gallery
        for (int i = 0; i < 1; i++) {
            GallerySliderView textSliderView = new GallerySliderView(activity);
            textSliderView.setImageCount(i);
            textSliderView
                    .image(placeObjectModel.getObjectImage().get(i).getImageUrl())
                    .setScaleType(BaseImageSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseImageSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseImageSliderView slider) {

                            // The click passes the full image list, not just the single image
                            // shown, so the gallery can page through all of them.
                            open_view_pager(placeObjectModel.getObjectImage());
                        }
                    });
            // The caller's pixel size is passed through unchanged to the slider view.
            textSliderView.setiWidth(iWidth);
            textSliderView.setiHeight(iHeight);
            textSliderView.bundle(new Bundle());
            // add your extra information
            textSliderView.getBundle()
                    .putString("extra", "");
            imageHolderLayout.addView(textSliderView.getView());
        }
    }

    /**
     * Unlike setupImageSlider, this does not clear the holder and sets no click listener, so it
     * only adds a static image on top of whatever the layout already holds.
     */
    protected void defaultSlider(Activity activity, RelativeLayout imageHolderLayout, int imageResource) {
        GallerySliderView textSliderView = new GallerySliderView(activity);
        textSliderView.image(imageResource).setScaleType(BaseImageSliderView.ScaleType.CenterCrop);

        textSliderView.bundle(new Bundle());
        // add your extra information
        textSliderView.getBundle()
                .putString("extra", "");
        imageHolderLayout.addView(textSliderView.getView());
    }

    /**
     * Outcome handler for shares that register this callback. A success shows a dialog only when a
     * post id comes back; a cancel is just logged.
     */
    public FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {

            Log.d("HelloFacebook", String.format("Error: %s", result.toString()));

            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                String id = result.getPostId();
                String alertMessage = id;
                // The achievement event is logged only on this success path with a post id, never
                // on cancel or error.
                Utils.logUnlockedAchievementEvent(BaseDetailActivity.this, ""+"UNLOCKED_ACHIEVEMENT");
                UserInfoDialog.showResult(BaseDetailActivity.this ,title,alertMessage);
            }
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));

            // On error, the dialog shows the exception's message under the error title string.
            String title = getString(R.string.facebook_error_post_title);
            String alertMessage = error.getMessage();
            UserInfoDialog.showResult(BaseDetailActivity.this ,title,alertMessage);
        }
    };
}
