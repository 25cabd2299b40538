/*
 * Shows a paged event list with pull to refresh, whose query is the request model held by the view
 * model. onCreate binds that model to the layout, sets up the adapter and scroll listener,
 * observes loaded pages, then requests location preference settings when a connection exists. The
 * filter button sends a first-page copy of the model to the filter screen. A model returned with
 * OK replaces it, and the settings are requested again. Tapping an event opens the detail screen
 * with shared-element transitions, and the event returned replaces the row at its position. Back
 * after a detail deep link goes to the dashboard.
 */
package com.lordato.view.salamevent;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.adapters.SalamEventsRecyclerAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.SalamPlaySpacesItemDecoration;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.AppBarBaseLocationActivity;
import com.lordato.view.databinding.ActivitySalamEventsBinding;
import com.lordato.view.databinding.ItemSalamEventsRowBindingBinding;
import com.lordato.view.location.LiveMap;
import com.lordato.viewmodels.salamevents.SalamEventsViewModel;

import java.util.ArrayList;
import java.util.List;

public class SalamEventsListingActivity extends AppBarBaseLocationActivity<ActivitySalamEventsBinding, SalamEventsViewModel> implements MyFeedClickListener, SalamEventsRecyclerAdapter.EventsAdapterClickListener {
    /**
     * The two request codes let onActivityResult tell filter results from detail results.
     */
    private static final int SALAM_EVENTS_FILTER_REQUEST_CODE = 1;
    private static final int SALAM_EVENTS_DETAIL_REQUEST_CODE = 2;
    /**
     * The same key is used to send the request model to the filter screen and to read it back.
     */
    public static final String SALAM_EVENTS_FILTER_REQUEST_MODEL = "filter_model";

    /**
     * A refresh first tells the view model about the pull, then repeats the same settings request
     * onCreate makes.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
        viewModel.pullToRefresh();
        viewModel.locationPreferenceSettings();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // viewBindings must run before setObserver, because the observer calls the adapter that
        // viewBindings installs, and LiveData can deliver a held value as soon as observe is
        // called.
        modelBindings();
        viewBindings();
        setObserver();
        // When offline, only an alert is shown here, but handleDeepLink below still runs and may
        // request the settings anyway.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            viewModel.locationPreferenceSettings();
        } else {
            ConnectionDetector.showAlertDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.internet_connection_error), false);
        }
        handleDeepLink();

    }

    private void handleDeepLink() {

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SPEVENTLISTING")) {
            viewModel.locationPreferenceSettings();
        }

        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            // Without a stored user token, the deep link is routed with the listing string as both
            // arguments; with a token, the listing request proceeds.
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                deepLinkRoute(getString(R.string.SALAM_EVENTS_DEEP_LINK_LISTING), getString(R.string.SALAM_EVENTS_DEEP_LINK_LISTING));
            } else {
                viewModel.locationPreferenceSettings();
            }
        }
    }

    @Override
    public Class<SalamEventsViewModel> getViewModel() {
        return SalamEventsViewModel.class;
    }

    @Override
    public Class<ActivitySalamEventsBinding> getViewDatabinding() {
        return ActivitySalamEventsBinding.class;
    }

    @Override
    protected void handleSharedElementTransition() {

    }

    @Override
    public void notifyViewOnErrorResponse(String errorResponse) {

    }


    private void modelBindings() {
        dataBinding.setSalamEventsRequestModel(viewModel.getSalamEventsRequestModel());
        dataBinding.setIsPullToRefresh(viewModel.getIsPullToRefresh());
    }

    private void viewBindings() {
        dataBinding.salamEventsListing.swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        dataBinding.salamEventsListing.setSalamEventsAapter(new SalamEventsRecyclerAdapter(this, viewModel.getEventsDataList(), viewModel.getLoadMoreObserver(), viewModel.getmCallManager(), this, this));
        dataBinding.salamEventsListing.eventsListingRecyclerView.addItemDecoration(new SalamPlaySpacesItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.margin_left_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_left_10)));
        // A cache size of zero sends every row that comes back on screen through the adapter's
        // bind step again.
        dataBinding.salamEventsListing.eventsListingRecyclerView.setItemViewCacheSize(0);

        SnappingLinearLayoutManager snappingLinearLayoutManager = new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dataBinding.salamEventsListing.eventsListingRecyclerView.setLayoutManager(snappingLinearLayoutManager);
        dataBinding.salamEventsListing.eventsListingRecyclerView.addOnScrollListener(viewModel.getOnScrollListener());
    }

    private void setObserver() {
        viewModel.getEventsListingObserver().observe(this, salamEventsData -> {
            // The adapter is told the current page number so it can tell a first page from a later
            // one.
            dataBinding.salamEventsListing.getSalamEventsAapter().notifyAdapter(viewModel.getSalamEventsRequestModel().getPageNumber());
            // The recycler view itself is passed, so the check can run right after a page loads
            // without waiting for a scroll event.
            viewModel.checkOnScrollEndReachedForFirstPage(dataBinding.salamEventsListing.eventsListingRecyclerView);
        });
    }

    public void onFilterPress(View view) {
        Intent intent = new Intent(this, SalamEventsFilterActivity.class);
        intent.putExtra(SALAM_EVENTS_FILTER_REQUEST_MODEL, viewModel.cloneSalamEventsRequestModelAndSetFirstPage());
        startActivityForResult(intent, SALAM_EVENTS_FILTER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook call manager sees every result first, whatever its request or result code.
        viewModel.getFaceBookCallManager().onActivityResult(requestCode, resultCode, data);
        // A filter screen closed without Done returns RESULT_CANCELED, so the current query and
        // list are left as they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == SALAM_EVENTS_FILTER_REQUEST_CODE) {
                // Scrolling to the top first means the reloaded list starts at its first row.
                dataBinding.salamEventsListing.eventsListingRecyclerView.scrollToPosition(0);
                viewModel.observeSalamEventsRequestModelForChange((SalamEventsRequestModel) data.getParcelableExtra(SALAM_EVENTS_FILTER_REQUEST_MODEL));
                // The layout is rebound to the model the view model holds after the change.
                dataBinding.setSalamEventsRequestModel(viewModel.getSalamEventsRequestModel());
                viewModel.locationPreferenceSettings();
            } else if (requestCode == SALAM_EVENTS_DETAIL_REQUEST_CODE) {
                SalamEventsData salamEventsData = data.getParcelableExtra("salam_event_data");
                int pos = data.getIntExtra("position", -1);
                // -1 is the default when no position extra came back. The bounds check skips a row
                // the list no longer has: with 5 items, pos 5 is ignored.
                if (pos != -1 && pos < viewModel.getEventsDataList().size()) {
                    // Remove then add at the same index swaps in the updated event without
                    // shifting the other rows.
                    viewModel.getEventsDataList().remove(pos);
                    viewModel.getEventsDataList().add(pos, salamEventsData);
                    dataBinding.salamEventsListing.getSalamEventsAapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onViewClick(int position, View view) {

    }


    @Override
    public void onEventItemClick(int position, ItemSalamEventsRowBindingBinding view) {
        ArrayList<Pair<View, String>> listPair = new ArrayList<>();
        // Transition names exist only from API 21, so older devices pass an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listPair.add(Pair.create((View) view.tvEventTitle, view.tvEventTitle.getTransitionName()));
            listPair.add(Pair.create((View) view.logoImage, view.logoImage.getTransitionName()));
        }
        // The position goes along so the detail result can be put back into the same row.
        SalamEventsDetailActivity.openSalamEventDetailActivityWithMultipleTransition(this, listPair, viewModel.getEventsDataList().get(position), SALAM_EVENTS_DETAIL_REQUEST_CODE, position);
    }

    @Override
    public void onEventViewClick(int position, ItemSalamEventsRowBindingBinding view) {
        // The venue coordinates are passed as strings built from the event at the tapped position.
        startActivity(LiveMap.getLiveMapIntent(viewModel.getEventsDataList().get(position).getVenue().name,String.valueOf(viewModel.getEventsDataList().get(position).getVenue().latitude),String.valueOf(viewModel.getEventsDataList().get(position).getVenue().longitude),this));
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        handleBackPressEvent();
        super.onBackPressed();
    }

    @Override
    public void OnBackPress(View v) {
        handleBackPressEvent();
        super.OnBackPress(v);
    }

    /*
     * Check deep linking backstack  Flow
     * */

    private void handleBackPressEvent() {
        // The entry marks a launch through the detail deep link. It is removed so the redirect
        // happens once. CLEAR_TOP with SINGLE_TOP brings an existing dashboard forward instead of
        // stacking a new one.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL));
            Intent intent = new Intent(SalamEventsListingActivity.this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            super.finish();
        }
    }
}
