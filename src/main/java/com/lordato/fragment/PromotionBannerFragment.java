/*
 * Loads promotion banners through PlaceDetailController and shows them in an auto-cycling image
 * slider sized to the screen width. onCreateView sizes the hidden slider and sends the request.
 * OnResponseReceived passes a non-empty advertisement list to setData, which rebuilds the slides
 * and reveals the slider. Depending on its object type, each slide logs the click and then opens a
 * place detail screen, a browser or an in-app news page.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.FacebookSdk;
import com.lordato.analytics.RestaurantTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.controller.PlaceDetailController;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.listener.PlaceReceivedListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.PromotionBannerModel;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.PlaceDetailActivity;
import com.lordato.view.R;
import com.lordato.view.services.NewsWedViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PromotionBannerFragment extends BaseContainerFragment implements PlaceReceivedListener {

    private SliderLayout sliderLayout;
    private MaterialProgressBar materialProgressBar;

    public PromotionBannerFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promotion_banner, container, false);
        sliderLayout =  rootView.findViewById(R.id.slider);
        materialProgressBar = rootView.findViewById(R.id.material_progress_bar);
        sliderLayout.setVisibility(View.GONE);
        // The slider fills the screen width with a height of 0.56 times that width; on a
        // 1080-pixel-wide screen that is 604.8, truncated to 604 pixels.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        double height =displayMetrics.widthPixels;
        height = height * 0.56;
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        layoutParams.height =(int)height;
        layoutParams.width = width;
        sliderLayout.setLayoutParams(layoutParams);
        // The constructor gets a null listener. This fragment is instead passed to
        // getPromotionBanner, which makes it the receiver of OnResponseReceived and OnError for
        // this request.
        PlaceDetailController controller = new PlaceDetailController(getContext(), null);
        controller.getPromotionBanner(getContext(), this);
        return rootView;
    }

    private void setData(ArrayList<PromotionBannerModel> promotionBannerModelArrayList) {
        // Existing slides are removed first, so a repeated response replaces the banners instead
        // of adding to them.
        sliderLayout.removeAllSliders();
        for(PromotionBannerModel promotionBannerModel: promotionBannerModelArrayList) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(getContext());
            defaultSliderView.image(promotionBannerModel.getBannerURL())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // Object type 8 opens the place detail screen with the object id passed as a
                    // string extra, and type 22 leads to news. Any other type logs nothing and
                    // does nothing on click.
                    if(promotionBannerModel.getObjectType()==8) {//restaurant
                        RestaurantTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logBannerClickEvent("DPLCS_AD_BANR_CLK", "RESTAURANT_ID", promotionBannerModel.getObjectID());
                        Intent intent = new Intent(getContext(), PlaceDetailActivity.class);
                        intent.putExtra("placeId", ""+promotionBannerModel.getObjectID());
                        startActivity(intent);
                    }else if(promotionBannerModel.getObjectType()==22) {//News and event
                        RestaurantTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logBannerClickEvent("DPLCS_AD_BANR_CLK", "WIDGET_ID", promotionBannerModel.getObjectID());

                        if(promotionBannerModel.isExternalBrowser()) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promotionBannerModel.getUrl()));
                            // The browser intent is started only if some activity can resolve it,
                            // which avoids the exception startActivity throws when none exists;
                            // otherwise a toast is shown.
                            if (getContext().getPackageManager().resolveActivity(i, 0) != null) {
                                startActivity(i);
                            }else {
                                Toast.makeText(getContext(), "No browser found to perform this action", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Without the external-browser flag, the news item opens in the in-app
                            // web view screen, identified by the object id, with service type 22
                            // and an empty category name.
                            Intent newsIntent = new Intent(getActivity(), NewsWedViewActivity.class);
                            newsIntent.putExtra("loadPageName", getString(R.string.news_title));
                            newsIntent.putExtra("newsId", promotionBannerModel.getObjectID());
                            newsIntent.putExtra("Intent_Service_Type", 22);
                            newsIntent.putExtra("Intent_Category_name", "");
                            startActivity(newsIntent);
                        }
                    }
                }
            });
            defaultSliderView.bundle(new Bundle());
            defaultSliderView.getBundle().putString("extra", "");
            sliderLayout.addSlider(defaultSliderView);
        }
        sliderLayout.setVisibility(View.VISIBLE);
        // Slides change every 4000 ms with an 1100 ms transition.
        sliderLayout.setSliderTransformDuration(1100, null);
        sliderLayout.setDuration(4000);
    }


    @Override
    public void OnResponseReceived(PlaceResponseModel response) {
        // The progress bar is hidden whether or not banners arrived. An empty or null list keeps
        // the slider hidden, and any exception while building slides is printed rather than
        // thrown.
        materialProgressBar.setVisibility(View.GONE);
        try{
            if(response.getAdvertisements()!=null && response.getAdvertisements().size()>0) {
                setData(response.getAdvertisements());
            }else {
                sliderLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void OnDataReceived(PlaceObjectModel placeSearchObject, List<PlaceObjectModel> lovDataObjectList) {

    }

    @Override
    public void OnEndorsementReceived(List<EndorsementListingModel> endorsementList) {

    }

    @Override
    public void OnError(String errorCode) {
        try{
            materialProgressBar.setVisibility(View.GONE);
            // A missing connection takes priority and shows the connection-error text. Otherwise,
            // a non-empty error code is shown in a snackbar, and an empty one falls back to a
            // generic toast.
            if(!ConnectionDetector.isConnectingToInternet(getContext())){
                SnackbarUtils.setSnackBar(sliderLayout, getString(R.string.internet_connection_error));
            }else if(!TextUtils.isEmpty(errorCode)){
                SnackbarUtils.setSnackBar(sliderLayout, errorCode);
            }else{
                Toast.makeText(getContext(), R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
