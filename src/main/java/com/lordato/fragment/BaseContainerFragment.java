/*
 * Shared base for fragments that show endorsement posts. It sizes images against the screen, fills
 * a RelativeLayout with a one-image gallery slider, builds the per-post overflow tooltip, and
 * opens the detail and video streaming screens. Data for those screens does not travel in intents.
 * It is placed in static holders, Globel_Endorsement.bitmap_images and the SharedInstance shared
 * map, just before startActivity, and the receiving screen must read it from there. Methods that
 * use getActivity(), getContext(), getString or startActivity require the fragment to be attached.
 */
package com.lordato.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.layouts.BaseImageSliderView;
import com.lordato.layouts.GallerySliderView;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.ImageGalleryActivity;
import com.lordato.view.R;
import com.lordato.view.SPVideoStreamingActivity;
import com.lordato.view.VideoStreamingActivity;
import com.lordato.view.salamplay.SalamPlayDetailActivity;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class BaseContainerFragment extends Fragment {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing dashboard in the task
     * instead of stacking a new dashboard on top.
     */
    protected View.OnClickListener homeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent dashboard = new Intent(getContext(), DashboardTabFragmentActivity.class);
            dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboard);
        }
    };

    /**
     * Builds a Uri under the app's internal files directory, in a Camera subfolder, named with the
     * current time in milliseconds plus .png. Neither the file nor the folder is created here, and
     * two calls in the same millisecond return the same Uri.
     */
    public static Uri createImageFile() {
        String mCurrentPhotoPath = EndorsementApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/Camera/" + Calendar.getInstance().getTimeInMillis() + ".png";
        return Uri.fromFile(new File(mCurrentPhotoPath));
    }

    /***
     * Adjust image aspect ratio to fit screen height
     *
     * @param context
     * @param width   original image width
     * @param height  original image height
     */
    @SuppressWarnings("deprecation")
    protected void adjustImageAspect(Activity context, int width, int height, ImageView imageView) {
        int targetWidth, targetHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A zero dimension would divide by zero in the width formula below, so the view keeps its
        // current layout params.
        if (width == 0 || height == 0) {
            return;
        } else {

            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            targetHeight = size.y;
            // Scales the width by the factor that maps the image height to the screen height. For
            // example, a 1000x500 image on a 1920-pixel-tall display gives 1000*1920/500 = 3840
            // wide, which can exceed the screen width.
            targetWidth = (int) Math.floor((double) width * targetHeight / height);
            params.width = targetWidth;
            params.height = targetHeight;
            Log.d("TAG", "Fullscreen image new dimensions: w = "
                    + targetWidth + ", h = " + targetHeight);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Returns height divided by width for the image, falling back to 1 (square) when either size
     * is unknown (0).
     */
    protected double getHeightRatio(DisplayMetrics displayMetrics, ImageListingModel imageListingModel) {
        double heightRatio = 1;
        if (imageListingModel.getWidth() == 0 || imageListingModel.getHeight() == 0) {
            heightRatio = 1;
        }
        else {
            heightRatio = (double)imageListingModel.getHeight()/ (double)imageListingModel.getWidth();
        }

        // Very wide images are floored at 0.35; for example, 1000x200 gives 0.2, which becomes
        // 0.35.
        if (heightRatio<0.35) {
            heightRatio=0.35;
        } else if (displayMetrics.widthPixels*heightRatio>displayMetrics.heightPixels) {
            com.lordato.utils.Log.d("TAG", "ratio:" + heightRatio);
            heightRatio = heightRatio*displayMetrics.widthPixels/displayMetrics.heightPixels;
            com.lordato.utils.Log.d("TAG", "ratio:" + heightRatio);
        }

        return heightRatio;
    }

    /**
     * The gallery receives the list through the static Globel_Endorsement.bitmap_images field
     * rather than the intent, so it must read it from there.
     */
    private void open_view_pager(Activity mContext, List<ImageListingModel> bitmap_images) {
        Intent intent = new Intent(mContext, ImageGalleryActivity.class);
        Globel_Endorsement.bitmap_images = bitmap_images;
        startActivity(intent);
    }

    /**
     * Adds a slider that shows only the placeholder drawable, cropped to fill. Unlike
     * setupImageSlider, it does not remove the frame's existing children first.
     */
    void defaultSlider(Activity mContext, RelativeLayout frame, int placeholder_image_id) {
        GallerySliderView view = new GallerySliderView(mContext);
        view.image(placeholder_image_id).setScaleType(BaseImageSliderView.ScaleType.CenterCrop);
        view.bundle(new Bundle());
        view.getBundle().putString("extra", "");
        frame.addView(view.getView());
    }

    /**
     * Replaces the frame's content with one slider that shows the post's first image and carries
     * the total image count. Tapping it opens the gallery with all the post's images. The post
     * needs at least one image, because get(0) throws on an empty list.
     */
    void setupImageSlider(final Activity mContext, final EndorsementListingModel placeObjectModel, RelativeLayout frame, int iMGSize, int mageHeightDP) {
        frame.removeAllViews();
        final int index = placeObjectModel.getEndorsementImage().size();
        GallerySliderView view = new GallerySliderView(mContext);
        view.setImageCount(index);
        view.image(placeObjectModel.getEndorsementImage().get(0).getImageUrl()).setScaleType(BaseImageSliderView.ScaleType.CenterCrop).setOnSliderClickListener(new BaseImageSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseImageSliderView slider) {
                    open_view_pager(mContext, placeObjectModel.getEndorsementImage());
            }
        });

        view.setiWidth(iMGSize);
        view.setiHeight(mageHeightDP);

        view.bundle(new Bundle());
        view.getBundle().putString("extra", "");
        frame.addView(view.getView());
    }

    /**
     * Builds the overflow menu for a post but does not show it. It returns null for a guest user
     * who is not allowed this action, so callers must check for null. The fragment must be
     * attached, since getActivity() provides the context.
     */
    protected SimpleTooltip showMenuPopup(View view, EndorsementListingModel endorsementListingModel, View.OnClickListener reportUserListener, View.OnClickListener blockUserListener,
                                          View.OnClickListener deleteClickListener, View.OnClickListener editClickListener, View.OnClickListener muteList) {

        if(GuestUserCheckList.getInstance().isGuestUser(getActivity())){
            boolean isGuestAllowed =  GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().DropDownArrow,getActivity());
            if(!isGuestAllowed){
                return null;
            }
        }

        EndorsementListingModel model = (EndorsementListingModel) view.getTag();

        // A modal tooltip anchored at the start side of the tapped view. Outside taps close it,
        // but taps on its options leave it open unless their listener dismisses it.
        SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity()).
                anchorView(view).
                gravity(Gravity.START).
                arrowColor(ContextCompat.getColor(getActivity(), R.color.border_grey)).
                dismissOnOutsideTouch(true).
                dismissOnInsideTouch(false).
                modal(true).
                animated(false).
                animationDuration(2000).
                margin(SimpleTooltipUtils.dpFromPx(20)).
                padding(SimpleTooltipUtils.dpFromPx(15)).
                contentView(R.layout.endorse_menu_layout).
                build();
        TextView reportUserTextView = tooltip.findViewById(R.id.report_user_text_view);
        TextView blockUserTextView = tooltip.findViewById(R.id.block_user_text_view);
        TextView deleteEndorseTextView = tooltip.findViewById(R.id.delete_endorse_text_view);
        TextView editEndorseTextView = tooltip.findViewById(R.id.edit_endorse_text_view);
        TextView muteEndorseTextView = tooltip.findViewById(R.id.mute_notify_text_view);
        // Ownership decides the options. The post's author sees delete and edit; anyone else sees
        // report and a hide option labelled with the hide title followed by the author's first
        // name. The post's user and its id must be non-null for this comparison.
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        if (endorsementListingModel.getUser().getUserId().equals(userId)) {
            reportUserTextView.setVisibility(View.GONE);
            blockUserTextView.setVisibility(View.GONE);
            deleteEndorseTextView.setVisibility(View.VISIBLE);
            editEndorseTextView.setVisibility(View.VISIBLE);
        } else {
            deleteEndorseTextView.setVisibility(View.GONE);
            editEndorseTextView.setVisibility(View.GONE);
            reportUserTextView.setVisibility(View.VISIBLE);
            blockUserTextView.setVisibility(View.VISIBLE);
            blockUserTextView.setText(String.format("%s %s", getString(R.string.ui_hide_post_title), endorsementListingModel.getUser().getFirstName()));
        }

        // The mute label follows the post's current silent-notification flag, but the same
        // muteList listener is attached in both cases, so that listener must check the flag
        // itself.
        if (endorsementListingModel.isSilentNotification()) {
            muteEndorseTextView.setText(R.string.un_mute_notify_text);
        } else {
            muteEndorseTextView.setText(R.string.mute_notifications_text);
        }

        muteEndorseTextView.setOnClickListener(muteList);
        reportUserTextView.setOnClickListener(reportUserListener);
        blockUserTextView.setOnClickListener(blockUserListener);
        deleteEndorseTextView.setOnClickListener(deleteClickListener);
        editEndorseTextView.setOnClickListener(editClickListener);
        return tooltip;
    }

    /**
     * Logs the click with the post id, then passes the post to SalamPlayDetailActivity through the
     * shared map under INTENT_SALAMPLAY_DETAIL. The intent extra carries only that key string, not
     * the model.
     */
    @SuppressLint("WrongConstant")
    protected void openVideoDetails(Activity mContext, EndorsementListingModel endorsementListingModel){
        SalamPlayTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_VIDEO_FEED_CLICKED, endorsementListingModel.getEndorsementId());
        SharedInstance.getInstance().getSharedHashMap().put("INTENT_SALAMPLAY_DETAIL", endorsementListingModel);
        Intent intent = new Intent(getActivity(), SalamPlayDetailActivity.class);
        intent.putExtra("INTENT_SALAMPLAY_DETAIL", "INTENT_SALAMPLAY_DETAIL");
        startActivity(intent);
    }

    /**
     * Stamps the post id onto the preview model. Only when online does it store the model in the
     * shared map and open the streaming screen that matches the video type, using request code 22
     * so the result returns to this fragment's onActivityResult. Any other type code does nothing,
     * and being offline shows a toast instead.
     */
    @SuppressLint("WrongConstant")
    protected void navigateToVideoStreaming(Activity mContext, boolean isSalamPlayNavigation, URLPreviewModel urlPreviewModel, String endorsementModelId) {

        // Appending an empty string turns a null id into the text "null" rather than null.
        urlPreviewModel.setPostId(endorsementModelId + "");
        if (ConnectionDetector.isConnectingToInternet(getContext())) {

            // 0: YouTube video, 2: SalamPlay video
            if (urlPreviewModel.getVideoType() == 0) {

                SharedInstance.getInstance().getSharedHashMap().put("INTENT_YOUTUBE_URL", urlPreviewModel);

                Intent streamingIntent = new Intent(getContext(), VideoStreamingActivity.class);

                startActivityForResult(streamingIntent, 22);
            } else if (urlPreviewModel.getVideoType() == 2) {

                SharedInstance.getInstance().getSharedHashMap().put("INTENT_SP_VIDEO_URL", urlPreviewModel);
                Intent streamingIntent = new Intent(getContext(), SPVideoStreamingActivity.class);
                if (isSalamPlayNavigation)
                    streamingIntent.putExtra("INTENT_SALAMPLAY_NAVIGATION", true);
                startActivityForResult(streamingIntent, 22);
                // Only the type 2 path swaps the transition for zoom animations, and the call
                // comes right after starting the activity, where the platform expects it.
                mContext.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        } else
            Toast.makeText(getContext(), getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();

    }
}
