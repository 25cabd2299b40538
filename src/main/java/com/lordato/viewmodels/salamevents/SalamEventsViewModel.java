/*
 * Drives the paged event listing: request model changes trigger fetches, and results are either
 * replacing the list or appended to it. The location callback and external edits update
 * salamEventsRequestModel and publish it through salamEventsRequestModelLiveData. That observer
 * fetches only when the search text is empty or longer than the limit. Responses return through
 * apiSalamEventsListingLiveData, where page one clears eventsDataList and later pages append to
 * it; loadMoreObserver and the scroll listener are then re-enabled or stopped depending on whether
 * data came back. Scrolling near the end bumps the page number for the next load.
 */
package com.lordato.viewmodels.salamevents;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.data.repo.SalamEventsRepository;
import com.lordato.livedata.DataModelMutableLiveDataObserver;
import com.lordato.model.UserLocationModel;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.model.salamevents.listing.SalamEventsListingResponseModel;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.view.R;
import com.lordato.viewmodels.base.AppBarLocationDataBindingViewModel;

import java.util.ArrayList;
import java.util.List;

public class SalamEventsViewModel extends AppBarLocationDataBindingViewModel {

    /*Live Data Objects*/
    private MutableLiveData<SalamEventsListingResponseModel> apiSalamEventsListingLiveData = new MutableLiveData<>();
    private MutableLiveData<List<SalamEventsData>> eventsListingObserver = new MutableLiveData<>();
    /**
     * One list instance is reused and republished through eventsListingObserver, so observers hold
     * the same list object that is cleared and extended here.
     */
    private List<SalamEventsData> eventsDataList = new ArrayList<>();
    private MutableLiveData<Boolean> loadMoreObserver = new MutableLiveData<>();
    private DataModelMutableLiveDataObserver<SalamEventsRequestModel> salamEventsRequestModelLiveData = new DataModelMutableLiveDataObserver<>();
    private SalamEventsRequestModel salamEventsRequestModel = new SalamEventsRequestModel();
    private static final String NO_ERROR = "";

    private ObservableField<Boolean> isPullToRefresh = new ObservableField<>();
    private RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mEnabled) {
                RecyclerView.LayoutManager recyclerLayoutManager = recyclerView.getLayoutManager();
                if (recyclerLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerLayoutManager;
                    visibleItemCount = linearLayoutManager.getChildCount();
                    // Since one is subtracted from the item count, the end check fires one item
                    // earlier than a plain count would. With 20 items, 12 as first visible and 5
                    // visible, and a preload count of 2, 12+5=17 reaches 19-2=17 and triggers a
                    // load.
                    totalItemCount = linearLayoutManager.getItemCount() - 1;
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount - mPreLoadCount) {
                        onEndOfScrollReached(recyclerView);
                    }
                } else {
                    throw new IllegalArgumentException("Expected recyclerview to have linear layout manager");
                }
            }
        }

        @Override
        public void onEndOfScrollReached(RecyclerView recyclerView) {
            // More pages are requested only while the last response had data and the list is not
            // empty. The listener stays disabled until a response with data re-enables it in the
            // API callback.
            if (loadMoreObserver.getValue() && eventsDataList.size() != 0) {
                onScrollListener.disableScrollListener();
                // Posting defers the page change until after the current scroll callback has
                // finished.
                recyclerView.post(() -> getSalamEventsRequestModel().setPageNumber(getSalamEventsRequestModel().getPageNumber() + 1));
            }
        }
    };

    //Repository
    private SalamEventsRepository salamEventsRepository = new SalamEventsRepository();

    public SalamEventsViewModel() {
        initialize();
        setEventListingObserverFromApiCallback();
        setObservable();
    }

    public ObservableField<Boolean> getIsPullToRefresh() {
        return isPullToRefresh;
    }

    public void observeSalamEventsRequestModelForChange(SalamEventsRequestModel salamEventsRequestModel) {
        getIsLoading().setValue(true);
        // Only sets loading and swaps the model; it does not fetch by itself.
        this.salamEventsRequestModel = salamEventsRequestModel;
    }

    public List<SalamEventsData> getEventsDataList() {
        return eventsDataList;
    }

    public MutableLiveData<Boolean> getLoadMoreObserver() {
        return loadMoreObserver;
    }

    public MutableLiveData<List<SalamEventsData>> getEventsListingObserver() {
        return eventsListingObserver;
    }

    public RecyclerViewScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    private void initialize() {
        loadMoreObserver.setValue(true);
        mCallManager = CallbackManager.Factory.create();
    }

    //Set observer from api call back
    private void setEventListingObserverFromApiCallback() {
        Observer<SalamEventsListingResponseModel> apiCallback = salamEventsListingResponseModel -> {
            // Page one replaces the list; any other page number appends, so the request model's
            // page must be set before the fetch.
            if (salamEventsRequestModel.getPageNumber() == SalamEventsListingConstants.FIRST_PAGE) {
                eventsDataList.clear();
                if (salamEventsListingResponseModel.getData() != null && salamEventsListingResponseModel.getData().size() > 0) {
                    loadMoreObserver.setValue(true);
                    onScrollListener.enableScrollListener();
                } else {
                    loadMoreObserver.setValue(false);
                }
                if (salamEventsListingResponseModel.getData() != null)
                    eventsDataList.addAll(salamEventsListingResponseModel.getData());
                eventsListingObserver.setValue(eventsDataList);
                // An empty first page shows the no-data message, and a non-empty one clears any
                // message with the empty NO_ERROR string.
                if (eventsDataList.size() == 0)
                    getErrorResponse().setValue(context.getResources().getString(R.string.no_data_available_text));
                else
                    getErrorResponse().setValue(NO_ERROR);
            } else {
                if (salamEventsListingResponseModel.getData() != null)
                    eventsDataList.addAll(salamEventsListingResponseModel.getData());
                // An empty or null later page stops further loading; the scroll listener then
                // stays disabled.
                if (salamEventsListingResponseModel.getData() != null && salamEventsListingResponseModel.getData().size() > 0) {
                    loadMoreObserver.setValue(true);
                    onScrollListener.enableScrollListener();
                } else {
                    loadMoreObserver.setValue(false);
                }
                eventsListingObserver.setValue(eventsDataList);
            }
        };
        apiSalamEventsListingLiveData.observeForever(apiCallback);
    }

    private void setObservable() {
        appBarObservableModel.getToShowBackButtonImage().set(true);
        appBarObservableModel.getToShowRightHeaderButton().set(false);
        appBarObservableModel.getTitle().set(context.getString(R.string.txt_title_events));
        getIsPullToRefresh().set(false);

        getIsLoading().setValue(true);

        Observer<SalamEventsRequestModel> requestModelObserver = eventRequestModel -> {
            // A search of "ab" (length 2) is ignored, while "abc" or an empty search fetches.
            // Surrounding spaces are trimmed before counting.
            if (eventRequestModel.getSearch().trim().length() > SalamEventsListingConstants.SEARCH_CHARACTER_LIMIT || eventRequestModel.getSearch().trim().length() == 0) {
                // A first-page request empties the visible list at once, so old results do not
                // stay shown while the fetch runs.
                if (eventRequestModel.getPageNumber() == SalamEventsListingConstants.FIRST_PAGE) {
                    eventsDataList.clear();
                    eventsListingObserver.setValue(eventsDataList);
                }
                fetchSalamEventsListing();
            }
        };
        salamEventsRequestModelLiveData.observeForever(requestModelObserver);
    }

    //Service Calls
    public void fetchSalamEventsListing() {
        salamEventsRepository.fetchEventsListing(context, salamEventsRequestModel
                , apiSalamEventsListingLiveData, getErrorResponse(), getIsLoading(), isPullToRefresh);
    }

    public void pullToRefresh() {
        loadMoreObserver.setValue(true);
        isPullToRefresh.set(true);
        // Loading is switched back on before going back to page one, so that more pages can load
        // again after a refresh.
        salamEventsRequestModel.setPageNumberAndNotify(1, false);
    }

    public void checkOnScrollEndReachedForFirstPage(RecyclerView recyclerView) {
        // With a single item the list may not scroll, so a zero-distance scroll is simulated to
        // run the end-of-list check.
        if (getSalamEventsRequestModel().getPageNumber() == SalamEventsListingConstants.FIRST_PAGE && getEventsDataList().size() == 1) {
            onScrollListener.onScrolled(recyclerView, 0, 0);
        }
    }

    //Getter Setter
    public SalamEventsRequestModel getSalamEventsRequestModel() {
        return salamEventsRequestModel;
    }

    public SalamEventsRequestModel cloneSalamEventsRequestModelAndSetFirstPage() {
        // Prefers the last published model, falling back to the field. The clone gets page one,
        // and the source is left on its current page.
        SalamEventsRequestModel salamEventsRequestModel = (salamEventsRequestModelLiveData.getValue() == null ? this.salamEventsRequestModel : salamEventsRequestModelLiveData.getValue());
        salamEventsRequestModel = salamEventsRequestModel.clone();
        salamEventsRequestModel.setPageNumber(SalamEventsViewModel.SalamEventsListingConstants.FIRST_PAGE);
        return salamEventsRequestModel;
    }

    /*Location call back*/
    @Override
    public void notifyUserLocation(UserLocationModel userLocationModel) {
        salamEventsRequestModel.setLongitude(userLocationModel.getLongitude());
        salamEventsRequestModel.setLatitude(userLocationModel.getLatitude());
        salamEventsRequestModel.setLocation(userLocationModel.getCountryName());
        // The page is reset before publishing, so a location change triggers the first-page
        // handling in the request observer.
        salamEventsRequestModel.setPageNumberAndNotify(1, false);
        salamEventsRequestModelLiveData.setValue(salamEventsRequestModel);
    }

    private class SalamEventsListingConstants {
        static final int FIRST_PAGE = 1;
        /**
         * Searches must be longer than this many characters, after trimming, to start a fetch.
         */
        static final int SEARCH_CHARACTER_LIMIT = 2;
    }
}
