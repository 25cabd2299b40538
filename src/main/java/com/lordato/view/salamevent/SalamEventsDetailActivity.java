/*
 * Shows one event's details. The event arrives either as a Parcelable extra or is fetched by id
 * from a notification extra or a VIEW deep link. Layout bindings, a custom web view client and a
 * bottom sheet with contact and share actions are set up in onCreate, and detailObserver rebinds
 * them when fetched detail arrives. Click handlers open email, maps, web pages, social links and
 * the calendar, and they record tracking events through the view model. On back, the activity
 * either returns to the dashboard after a deep link or hands the possibly updated event and its
 * list position back to the caller.
 */
package com.lordato.view.salamevent;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lordato.application.SharedInstance;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.model.salamevents.listing.MerchandiseDetail;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.utils.WebViewCustomLinks;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.base.AppBarBaseActivity;
import com.lordato.view.databinding.ActivitySalamEventsDetailBinding;
import com.lordato.view.databinding.BottomSheetDialogBinding;
import com.lordato.view.location.LiveMap;
import com.lordato.viewmodels.salamevents.SalamEventsDetailViewModel;

import java.util.ArrayList;

public class SalamEventsDetailActivity extends AppBarBaseActivity<ActivitySalamEventsDetailBinding, SalamEventsDetailViewModel> {
    /**
     * The same extra keys are used both to launch this activity and to return the result in
     * handleBackPressEvent.
     */
    public static final String SALAM_EVENT_DATA = "salam_event_data";
    public static final String POSITION = "position";
    private BottomSheetDialogBinding bottomSheetDialogBinding;
    private BottomSheetDialog bottomSheetDialog;
    private static final String mailto = "mailto";

    /**
     * Gives AppBarBaseActivity the view model class to create as viewModel.
     */
    @Override
    public Class<SalamEventsDetailViewModel> getViewModel() {
        return SalamEventsDetailViewModel.class;
    }

    @Override
    public Class<ActivitySalamEventsDetailBinding> getViewDatabinding() {
        return ActivitySalamEventsDetailBinding.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra, viewModel has no event data until a deep-link fetch fills it in.
        if (getIntent().getParcelableExtra(SALAM_EVENT_DATA) != null) {
            viewModel.setSalamEventsData(getIntent().getParcelableExtra(SALAM_EVENT_DATA));
        }
        applyBindings();
        detailObserver();
        handleDeepLink();
    }

    private void applyBindings() {
        // Without detail the plain link client is used. With detail the client gets the venue
        // name, the first merchandise title (none for an empty merchandise list) and the company
        // name.
        if ((viewModel.getSalamEventsData() != null) && (!viewModel.getSalamEventsData().isDetailAvailable()))
            ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.webView.setWebViewClient(new WebViewCustomLinks(this));
        else if (viewModel.getSalamEventsData() != null)
            ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.webView.setWebViewClient(new WebViewCustomLinks(this, viewModel.getSalamEventsData().getVenue().getName(), getEventTitle(), viewModel.getSalamEventsData().getCompany().name));
        ((ActivitySalamEventsDetailBinding) dataBinding).setIsPullToRefresh(viewModel.getIsPullToRefresh());
        ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.setSalamEventsData(viewModel.getSalamEventsData());
        ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.setDisplayMetric(getResources().getDisplayMetrics());
        // The sheet is built once here and only shown or dismissed later, so its bound observable
        // stays the same for the activity's lifetime.
        bottomSheetDialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.bottom_sheet_dialog, null, false);
        bottomSheetDialogBinding.setBottomSheetObservable(viewModel.getBottomSheetObservable());
        bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(bottomSheetDialogBinding.getRoot());
        // Error messages from the view model are shown as a snackbar on the root view.
        viewModel.getErrorResponse().observe(this, errorMessage -> SnackbarUtils.setSnackBar(((ActivitySalamEventsDetailBinding) dataBinding).getRoot(), errorMessage));
    }

    /**
     * Returns the title of the first merchandise item, or null when the list is null or empty. For
     * example, a list holding items A and B gives A's title.
     */
    private String getEventTitle() {
        ArrayList<MerchandiseDetail> merchandiseDetail = viewModel.getSalamEventsData().getMerchandiseDetail();
        return merchandiseDetail != null && !merchandiseDetail.isEmpty() ? merchandiseDetail.get(0).getTitle() : null;
    }

    public void bottomSheetContactClick(View view) {
        // Builds a mailto URI from the company email. The chooser title is formatted with the
        // company name.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(mailto, viewModel.getSalamEventsData().getCompany().email, null));
        startActivity(Intent.createChooser(emailIntent, String.format(getResources().getString(R.string.txt_send_email), viewModel.getSalamEventsData().getCompany().name)));
        bottomSheetDialog.dismiss();
    }

    public void bottomSheetShareClick(View view) {
        viewModel.openShareView(this);
        bottomSheetDialog.dismiss();
    }

    public void bottomSheetShareCancel(View view) {
        bottomSheetDialog.dismiss();
    }

    public void openDirection(View view) {
        // The venue coordinates are converted to strings before they are passed to the map intent,
        // together with the venue name.
        Intent mapIntent = LiveMap.getLiveMapIntent(viewModel.getSalamEventsData().getVenue().getName(), String.valueOf(viewModel.getSalamEventsData().getVenue().getLatitude()), String.valueOf(viewModel.getSalamEventsData().getVenue().getLongitude()), this);
        startActivity(mapIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        viewModel.trackDirection();
    }

    public void openSalamTicketsUrl(View view) {
        startActivity(WebViewActivity.getWebActivityIntent(getEventTitle(), viewModel.getTicketSalamTicketsUrl(), this));
        viewModel.trackSalamEventsBuyTicket();
    }

    public void openFaceBook(View view) {

        // A null URI from the view model falls back to the company's facebook field in the in-app
        // web view. Otherwise the URI is opened only if some activity resolves it, and a toast is
        // shown if none does.
        Uri uri = viewModel.getFaceBookUri(this);
        if (uri == null) {
            startActivity(WebViewActivity.getWebActivityIntent(getEventTitle(), viewModel.getSalamEventsData().getCompany().facebook, this));
        } else {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.error_no_app_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openWebsite(View view) {
        startActivity(WebViewActivity.getWebActivityIntent(getEventTitle(), viewModel.getSalamEventsData().getCompany().website, this));
    }

    public void openTwitter(View view) {

        // Opens the raw twitter field as a VIEW intent without checking for a handler first.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(viewModel.getSalamEventsData().getCompany().twitter)));
    }

    public void openInstagram(View view) {

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(viewModel.getSalamEventsData().getCompany().instagram)));
    }

    public void addCalenderEvent(View view) {
        viewModel.addCalenderEvent(this);
        viewModel.trackAddToCalenderEvent();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> viewModel.pullToRefresh();

    private void detailObserver() {
        // Runs when fetched detail arrives. It rebinds the event, installs the detailed web client
        // with venue, title and company, and applies the bindings at once instead of on the next
        // frame.
        viewModel.getSalamEventDetailObserver().observe(this, dataBindingUtil -> {
            ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.setSalamEventsData(viewModel.getSalamEventsData());
            ((ActivitySalamEventsDetailBinding) dataBinding).salamEventsDetail.webView.setWebViewClient(new WebViewCustomLinks(this, viewModel.getSalamEventsData().getVenue().getName(), getEventTitle(), viewModel.getSalamEventsData().getCompany().name));
            ((ActivitySalamEventsDetailBinding) dataBinding).executePendingBindings();
        });
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed, so that setResult is in place before the activity
        // finishes.
        handleBackPressEvent();
        super.onBackPressed();
    }

    @Override
    public void OnBackPress(View v) {
        handleBackPressEvent();
        super.OnBackPress(v);
    }

    private void handleBackPressEvent() {
        // If the shared map holds the deep-link key, the key is removed and the dashboard is
        // opened with clear-top before finishing. In that case no result is set.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            super.finish();
        } else if (!viewModel.isWasDetailAlreadyAvaiable()) {
            int position = getIntent().getIntExtra(POSITION, -1);
            Intent intent = new Intent();
            intent.putExtra(SALAM_EVENT_DATA, viewModel.getSalamEventsData());
            intent.putExtra(POSITION, position);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onRightButtonPress(View v) {
        // Skips showing when the sheet is already visible or the activity is closing.
        if (!bottomSheetDialog.isShowing() && !isFinishing())
            bottomSheetDialog.show();
        super.onRightButtonPress(v);
    }

    @Override
    protected void handleSharedElementTransition() {
        // The action bar container and the system bar backgrounds are excluded, so only the
        // content fades during enter and exit.
        Fade fade = new Fade();
        fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.action_bar_container), true);
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setEnterTransition(fade);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setExitTransition(fade);
        }
    }


    private void handleDeepLink() {
        // The extra path fetches directly by id. The VIEW path uses the last path segment of the
        // link as the id, so a path ending in "/123" gives "123".
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SPEVENTDETAIL")) {
            String eventId = String.valueOf(getIntent().getExtras().getString("SPEVENTDETAIL"));
            viewModel.setEventId(eventId);
            viewModel.fetchSalamEventsDetail(eventId);
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            String newsId = data.getLastPathSegment();
            Log.d("APP Link:", action + "::" + data);
            Log.d("APP Link newsId:", action + "::" + newsId);
            // Without a user token, routing is handed to deepLinkRoute with the deep-link key and
            // the id. Otherwise the detail is fetched here.
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                deepLinkRoute(getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL), newsId);
            } else {
                String eventId = String.valueOf(newsId);
                viewModel.setEventId(eventId);
                viewModel.fetchSalamEventsDetail(eventId);
            }
        }
    }

    public static void openSalamEventDetailActivityWithMultipleTransition(FragmentActivity context, ArrayList<Pair<View, String>> pairs, SalamEventsData salamEventsObjects, int reqCode, int position) {
        // From API 21 the activity starts for a result with shared-element options. Below that it
        // uses plain startActivity, so reqCode is ignored and no result reaches the caller.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptions options;
            options = getActivityOptionsCompatSharedElement(context, pairs);
            Intent intent = new Intent(context, SalamEventsDetailActivity.class);
            intent.putExtra(SALAM_EVENT_DATA, salamEventsObjects);
            intent.putExtra(POSITION, position);
            context.startActivityForResult(intent, reqCode, options.toBundle());
        } else {
            Intent intent = new Intent(context, SalamEventsDetailActivity.class);
            intent.putExtra(SALAM_EVENT_DATA, salamEventsObjects);
            intent.putExtra(POSITION, position);
            context.startActivity(intent);
        }
    }


    @Override
    public void notifyViewOnErrorResponse(String errorResponse) {

    }
}
