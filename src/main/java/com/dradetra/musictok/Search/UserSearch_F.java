/*
 * Shows paged user search results in a list, fed by search responses that arrive on the event bus
 * rather than by direct return values. A "LOADING" response replaces the list and rebuilds the
 * adapter. Scrolling to the end asks the shared SearchViewModel for the next page as
 * "LAZY_LOADING" and appends a placeholder item, which the next response or error removes. The
 * fragment registers on the bus in onStart and unregisters in onStop, so it handles events between
 * those calls. currentPage, isLastPage and the scroll listener's enabled state are shared by all
 * these handlers.
 */
package com.dradetra.musictok.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dradetra.musictok.Discover.SVFSearchDataReceived;
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.dradetra.musictok.SimpleClasses.Adapter_Click_Listener;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.listener.EventErrorClass;
import com.lordato.model.svf.response.SuggestedUser;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.viewmodels.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSearch_F extends RootFragment {

    Context context;
    View view;
    /**
     * This list object is handed to the adapter; whenever userList is reassigned, setAdapter is
     * called so the adapter is built on the new list.
     */
    List<SuggestedUser> userList = new ArrayList<>();
    RecyclerView recyclerView;
    private Users_Adapter adapter;
    ImageView mNoDataView;
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Set once a page yields fewer than pageSize users and blocks further lazy loads until
     * setAdapter clears it.
     */
    private boolean isLastPage;
    SearchViewModel mViewModel;

    public UserSearch_F() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        // Activity scope means any other owner asking from the same activity gets this same
        // ViewModel instance.
        mViewModel =  new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        context = getContext();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        // The shimmer keeps running until the first data or error event stops and hides it.
        shimmerFrameLayout.startShimmer();
        mNoDataView = view.findViewById(com.garlaren.lordato.view.R.id.no_data_image);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.addOnScrollListener(onScrollListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        onScrollListener.enableScrollListener();
        setAdapter();
    }

    private void setAdapter() {
        // Paging state is reset here, so every rebuild starts again from page 1 with last page
        // cleared.
        isLastPage = false;
        currentPage = 1;
        adapter = new Users_Adapter(context, userList, new Adapter_Click_Listener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                // The cast assumes the adapter passes the clicked SuggestedUser as the object.
                SuggestedUser user = (SuggestedUser) object;
                Open_Profile(user);
            }

            @Override
            public void onViewClick(View view, int position, Object object) {

            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        mNoDataView.setVisibility(View.GONE);
        // The guard matters because EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass eec) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // This is read before removeLoader, since that call drops the placeholder marking a
        // pending lazy load. For a failed lazy load the page increment from lazyLoading is undone
        // (3 back to 2) and scrolling re-enabled so the same page can be asked for again.
        boolean wasLazyLoading = userList != null && userList.size() > 0 && userList.get(userList.size() - 1).getLoading();
        removeLoader();
        if (wasLazyLoading) {
            currentPage--;
            onScrollListener.enableScrollListener();
        }
        if (!TextUtils.isEmpty(eec.getMessage())) {
            Toast.makeText(getActivity(), eec.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(SVFSearchDataReceived mSVFSearchDataReceived) {
        // search type 1 is the user search
        if (mSVFSearchDataReceived.getSearchType() == 1) {
            mNoDataView.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            removeLoader();
            // For a "LOADING" response, setAdapter then sets currentPage back to 1, whatever page
            // the response reported.
            currentPage = mSVFSearchDataReceived.getCurrentPage();
            try {
                if (mSVFSearchDataReceived.getResponseModel().getData().getUsers() != null && mSVFSearchDataReceived.getResponseModel().getData().getUsers().size() > 0) {
                    if (mSVFSearchDataReceived.getRequestType().equals("LOADING")) {
                        userList = mSVFSearchDataReceived.getResponseModel().getData().getUsers();
                        setAdapter();
                        onScrollListener.enableScrollListener();
                    } else if (mSVFSearchDataReceived.getRequestType().equals("LAZY_LOADING")) {
                        // Appending in place works because userList is still the object the
                        // adapter holds, so a notify is enough.
                        userList.addAll(mSVFSearchDataReceived.getResponseModel().getData().getUsers());
                        adapter.notifyDataSetChanged();
                        onScrollListener.enableScrollListener();
                    }

                } else {

                    // An empty first page clears the list, and the no-data image appears only when
                    // the search query is not empty.
                    if (mSVFSearchDataReceived.getRequestType().equals("LOADING")) {
                        userList = new ArrayList<>();
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!TextUtils.isEmpty(Search_Main_F.search_edit.getQuery().toString()))
                            mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        onScrollListener.enableScrollListener();
                    }

                    // In this branch the user list is null or empty, so with pageSize 30 the check
                    // holds: paging stops and the listener stays disabled.
                    if (mSVFSearchDataReceived.getResponseModel().getData().getUsers() == null || mSVFSearchDataReceived.getResponseModel().getData().getUsers().size() < pageSize) {
                        isLastPage = true;
                        onScrollListener.disableScrollListener();
                    }
                }

            } catch (Exception e) {
                // Any exception from the response chain, such as a null data object, is printed
                // and the event is otherwise ignored.
                e.printStackTrace();
            }
        }
    }

    public void Open_Profile(SuggestedUser mSuggestedUser) {
        // Does nothing when the fragment already sits inside the profile screen.
        if (context instanceof UserDetailActivity) {
            return;
        }
        String userId = mSuggestedUser.getId();
        FeedTrackingManager.getInstance(context).logProfileParamEvent(TrackingEventsKey.FEED_PROFILE_PIC_CLICKED, userId);
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("VIEW_USER_PROFILE_ID", userId);
        // Launched from the hosting activity with request code 10, so the result goes to that
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, 10);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }


    private void addLoader() {
        // The placeholder carries only the loading flag; removeLoader and onErrorReceived find it
        // by checking the last element.
        SuggestedUser mSuggestedUser = new SuggestedUser();
        mSuggestedUser.setLoading(true);
        userList.add(mSuggestedUser);
        adapter.notifyDataSetChanged();
    }

    private void removeLoader() {
        // Only the last element is checked, so a single placeholder at the end is removed.
        if (userList != null && userList.size() > 0 && userList.get(userList.size() - 1).getLoading()) {
            userList.remove(userList.size() - 1);
        }
        adapter.notifyDataSetChanged();

    }

    RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onEndOfScrollReached(RecyclerView recyclerView) {
            // Paging needs at least one full page (30 users). The listener is disabled before the
            // request so repeated end-of-scroll callbacks send no duplicate requests; the data and
            // error handlers enable it again.
            if (userList != null && userList.size() >= pageSize) {
                if (!isLastPage) {
                    onScrollListener.disableScrollListener();
                    lazyLoading();
                }
            }
        }
    };


    int currentPage = 1;
    int pageSize = 30;

    private void lazyLoading() {
        if (ConnectionDetector.isConnectingToInternet(getContext())) {
            // The page is incremented before the request, e.g. after page 1 it asks for page 2
            // with size 30; an error event steps it back.
            currentPage++;
            addLoader();
            mViewModel.getSVFSearchListing(getActivity(), Search_Main_F.search_edit.getQuery().toString(), pageSize, currentPage, "LAZY_LOADING", 1);
        } else {
            // Offline, neither the page nor the placeholder changes, and the listener is
            // re-enabled so the next scroll tries again.
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            onScrollListener.enableScrollListener();
        }
    }



}
