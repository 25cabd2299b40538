/*
 * Shows the details of one merchandise event, requested through ServicesController with the fixed
 * id "1006". When onSuccess delivers a SalamEventModel, setData fills in the title, a coloured "By
 * company" line, short descriptions, a banner at a 0.56 height ratio, one row per event timing,
 * the company logo and a final venue row. The read-more links swap a short description for the
 * long one. onError does nothing, and any exception in setData, such as an empty list read with
 * get(0), is caught in onSuccess and leaves the screen partly filled.
 */
package com.lordato.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lordato.data.PicassoHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.ServiceListener;
import com.lordato.model.SalamEventModel;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class SalamEventDetailActivity extends BaseActivity implements ServiceListener, View.OnClickListener {

    private SalamEventModel salamEventModel;
    private TextView headerTextView;
    private DynamicHeightImageView bannerImgView;
    private TextView eventTitleTextView;
    private TextView descriptionTextView;
    private TextView hostInfoTextView;
    private TextView hostReadMoreTextView;
    private TextView descriptionReadMoreTextView;
    private CircleImageView companyImageView;
    private DisplayMetrics displayMetrics;
    private LinearLayout addEventInfoLayout;
    private ServicesController servicesController;
    /**
     * Counts the rows added by addEventDate during the activity's life; only the row added while
     * it is 0 shows its icon.
     */
    private int index = 0;
    private TextView arrangedByTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salam_event_detail);
        initView();
        fetchData("1006");
    }

    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_screen_selector);
        addEventInfoLayout = findViewById(R.id.add_event_info_layout);
        headerTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        eventTitleTextView = findViewById(R.id.event_title);
        arrangedByTextView = findViewById(R.id.arranged_by_text_view);
        descriptionTextView = findViewById(R.id.description_text_view);
        hostInfoTextView = findViewById(R.id.host_text_view);
        bannerImgView = findViewById(R.id.place_image_view);
        descriptionReadMoreTextView = findViewById(R.id.description_read_more);
        hostReadMoreTextView = findViewById(R.id.host_read_more);
        companyImageView = findViewById(R.id.host_image_view);
        displayMetrics = new DisplayMetrics();
        // getRealMetrics measures the full physical display, including system bars, and its
        // widthPixels sets the banner width.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    }

    private void setData() {

        // Only the first merchandise detail entry is shown; an empty list throws here, and
        // onSuccess catches the exception.
        eventTitleTextView.setText(salamEventModel.getMerchandiseDetail().get(0).getTitle());

        String merchandiseCompany = "By "+salamEventModel.getCompany().getName();
        SpannableString ss = new SpannableString(merchandiseCompany);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(), R.color.black));
        // For a company named "Acme" the text is "By Acme": indexes 0 to 2 ("By") are black, index
        // 2 (the space) stays uncoloured, and indexes 3 to 7 ("Acme") take the primary colour.
        ss.setSpan(blackSpan,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan primaryColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        ss.setSpan(primaryColorSpan,3,merchandiseCompany.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        arrangedByTextView.setText(ss);
        descriptionTextView.setText(salamEventModel.getMerchandiseDetail().get(0).getShortDescription());
        hostInfoTextView.setText(salamEventModel.getCompany().getCompanyDetail().get(0).getShortDescription());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int imageWidth = displayMetrics.widthPixels;
        // For example, a width of 1080 gives (int)(604.8) = 604 pixels of height, matching the
        // 0.56 ratio set on the view.
        int imageHeight = (int) (0.56 * displayMetrics.widthPixels);

        int placeHolder = Utils.getPlaceHolder(10);
        bannerImgView.setHeightRatio(0.56);
        params.height = imageHeight;
        params.width = imageWidth;

        // Only the first image is loaded; with no images, the placeholder resource is decoded and
        // scaled to the banner size with FIT.
        if (salamEventModel.getMerchandiseImage() != null && salamEventModel.getMerchandiseImage().size() > 0) {
            PicassoHandler.getInstance().PicassoOfflineCheck(getBaseContext(), salamEventModel.getMerchandiseImage().get(0).getImageUrl(), placeHolder, bannerImgView, imageWidth, imageHeight);
        } else {
            Bitmap bitmap = ScalingUtilities.decodeResource(getResources(), placeHolder, imageWidth, imageHeight, ScalingUtilities.ScalingLogic.FIT);
            bannerImgView.setImageBitmap(bitmap);
        }

        // Clears earlier rows so that a repeated onSuccess does not duplicate the timing and venue
        // rows.
        addEventInfoLayout.removeAllViews();

        // Timing rows are added before the venue row, so the venue always appears last.
        for (SalamEventModel.MerchandiseEventTiming merchandiseEventTiming : salamEventModel.getMerchandiseEventTiming()) {
            addEventDate(merchandiseEventTiming);
        }

        // The logo is requested only for a non-empty URL; otherwise the image view keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(salamEventModel.getCompany().getLogoUrl()))
            PicassoHandler.getInstance().PicassoOfflineCheck(getBaseContext(), salamEventModel.getCompany().getLogoUrl(),
                    R.drawable.profile_parallax_avatar, companyImageView,
                    (int) Utils.convertDpToPixel(getResources().getDimension(R.dimen.margin_left_40), getBaseContext()), (int) Utils.convertDpToPixel(getResources().getDimension(R.dimen.margin_left_40), getBaseContext()));

        // location
        RelativeLayout locationLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.event_info_layout, null);
        // The venue row reuses the event info layout: the date field shows the venue name and the
        // time field shows the street, then "city, country" on a second line.
        ImageView locationImageView = locationLayout.findViewById(R.id.event_info_image_view);
        TextView venueNameTextView = locationLayout.findViewById(R.id.event_date_text_view);
        TextView venueLocalTextView = locationLayout.findViewById(R.id.event_time_text_veiw);
        locationImageView.setImageResource(R.drawable.custom_location_white_icon);

        String venueName = salamEventModel.getVenue().getVenueDetail().get(0).getName();
        String venueLocation = salamEventModel.getVenue().getVenueDetail().get(0).getStreet() + "\n" + salamEventModel.getVenue().getCity().getName() + ", " + salamEventModel.getVenue().getCity().getCountryName();

        venueNameTextView.setText(venueName);
        venueLocalTextView.setText(venueLocation);
        addEventInfoLayout.addView(locationLayout);

        // Listeners are attached only here, after salamEventModel is set, so onClick never reads a
        // null model.
        descriptionReadMoreTextView.setOnClickListener(this);
        hostReadMoreTextView.setOnClickListener(this);
    }

    private void fetchData(String placeId) {
        try {
            ServicesController servicesController = new ServicesController();
            // A relative path, e.g. "api/Merchandise/Detail/1006"; the response comes back through
            // onSuccess or onError.
            String serviceUrl = "api/Merchandise/Detail/" + placeId;
            Log.e("TAG", "request:" + serviceUrl + ":" + serviceUrl);
            servicesController.getSalamEventDetails(getBaseContext(), this, serviceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ServicesResponseModel servicesResponseModel) {

        try {
            // A null response or a null model leaves the screen unfilled.
            if (servicesResponseModel != null && servicesResponseModel.getSalamEventModel() != null) {
                salamEventModel = servicesResponseModel.getSalamEventModel();
                setData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    private void addEventDate(SalamEventModel.MerchandiseEventTiming merchandiseEventTiming) {

        // The timestamp is parsed as "yyyy-MM-dd HH:mm:ss" and shown as weekday name, two-digit
        // day, short month name and four-digit year.
        String dateText = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTiming.getDate(), "yyyy-MM-dd HH:mm:ss"), "EEEE, dd MMM, yyyy");
        String timeText;
        // A full-day event shows the fixed range "00:00 - 23:00"; otherwise start and end are
        // parsed as "HH:mm:ss" and cut to "HH:mm", so "18:30:00" and "22:00:00" give "18:30 -
        // 22:00".
        if (merchandiseEventTiming.getFullDayEvent()) {
            timeText = "00:00 - 23:00";
        } else
            timeText = GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTiming.getStartTime(), "HH:mm:ss"), "HH:mm")
                    + " - " +
                    GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(merchandiseEventTiming.getEndTime(), "HH:mm:ss"), "HH:mm");

        RelativeLayout eventDateLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.event_info_layout, null);
        ImageView eventDateImageView = eventDateLayout.findViewById(R.id.event_info_image_view);
        TextView eventDateTextView = eventDateLayout.findViewById(R.id.event_date_text_view);
        TextView eventTimeTextView = eventDateLayout.findViewById(R.id.event_time_text_veiw);

        // Rows after the first hide their icon with INVISIBLE, which keeps its space, so the texts
        // of all rows stay aligned under the first icon.
        if(index != 0)
            eventDateImageView.setVisibility(View.INVISIBLE);

        eventDateTextView.setText(dateText);
        eventTimeTextView.setText(timeText);

        addEventInfoLayout.addView(eventDateLayout);

        index += 1;
    }

    @Override
    public void markFavorite(ServicesResponseModel servicesResponseModel, int adapterPosition, boolean b, boolean b1) {

    }

    @Override
    public void onClick(View v) {

        // Each read-more link works only once: it hides itself and replaces the short text with
        // the long description of the same first entry.
        if (v.getId() == descriptionReadMoreTextView.getId()) {
            descriptionReadMoreTextView.setVisibility(View.GONE);
            descriptionTextView.setText(salamEventModel.getMerchandiseDetail().get(0).getLongDescription());
        } else if (v.getId() == hostReadMoreTextView.getId()) {
            hostReadMoreTextView.setVisibility(View.GONE);
            hostInfoTextView.setText(salamEventModel.getCompany().getCompanyDetail().get(0).getLongDescription());
        }
    }
}
