/*
 * Shows the video results of a search as a two-column grid and pages through them 30 at a time.
 * The query is read from Search_Main_F.search_edit and sent through
 * SearchViewModel.getSVFSearchListing as a "LOADING" (first page) or "LAZY_LOADING" (next page)
 * request with search type 3. Results come back as EventBus events, SVFSearchDataReceived or
 * EventErrorClass, which are received only between onStart and onStop. Next pages are requested by
 * the end-of-scroll listener, which appends a loading placeholder, and by the adapter's
 * quarter-list callback. Tapping a video opens WatchSPVideoActivity, and the list it returns
 * replaces this one, while local message 80 copies like state back onto the tapped item.
 */
package com.dradetra.musictok.Search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dradetra.musictok.Discover.SVFSearchDataReceived;
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration;
import com.dradetra.musictok.SimpleClasses.Fragment_Callback;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity;
import com.lordato.listener.EventErrorClass;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.viewmodels.SearchViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoSearch_F extends RootFragment implements LocalMessageCallback {

    /**
     * Static, so it is shared by every instance; it holds the count of videos in the most recent
     * non-empty response.
     */
    public static int lastPageSize;
    private VideosList_Adapter adapter;
    Context context;
    View view;
    ImageView mNoDataView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swiperefresh;
    SearchViewModel mViewModel;
    /**
     * Set only when a response with no videos is handled, and cleared by pull-to-refresh and
     * setAdapter.
     */
    boolean isLastPage;
    ShimmerFrameLayout shimmerFrameLayout;
    ArrayList<Feed> videoList = new ArrayList<>();
    private ArrayList<Uri> videoUriList = new ArrayList<>();

    /**
     * Index of the last tapped item, which handleMessage uses to find the feed whose like state
     * changed.
     */
    int position;

    /**
     * Fires only once the list holds at least pageSize items, so a first page shorter than 30
     * never pages. It disables itself before lazyLoading so that repeated scroll events cannot
     * queue duplicate requests, and the data or error handlers enable it again.
     */
    RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onEndOfScrollReached(RecyclerView view) {
            if (videoList == null || videoList.size() < pageSize) {
                return;
            } else if (!isLastPage) {
                onScrollListener.disableScrollListener();
                lazyLoading();
            }
        }
    };
    /**
     * One-based page number sent with each request. It is incremented before a next-page request
     * and decremented again if that request fails.
     */
    int currentPage = 1;
    int pageSize = 30;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_search_fragment, container, false);

        mViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        context = getContext();
        initUI(view);
        LocalMessageManager.getInstance().addListener(this);
        return view;
    }

    private void initUI(View view) {
        shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        // Shimmer runs until the first data or error event stops and hides it.
        shimmerFrameLayout.startShimmer();
        mNoDataView = view.findViewById(com.garlaren.lordato.view.R.id.no_data_image);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.addOnScrollListener(onScrollListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Asks the adapter for each view type, so it depends on setAdapter having run, which
        // initUI does before returning.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 spans the full row
                if (adapter.getItemViewType(position) != 2) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no animator, the notifyItemRange calls redraw the rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                (int) Utils.convertDpToPixel(5, getActivity()), true));
        onScrollListener.enableScrollListener();

        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(net.openid.appauth.R.color.black);
        // Resets paging to page 1 and sends a "LOADING" request. The response replaces the list
        // and rebuilds the adapter.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                isLastPage =  false;
                mViewModel.getSVFSearchListing(getActivity(), Search_Main_F.search_edit.getQuery().toString(),
                        pageSize, currentPage, "LOADING", 3);

            }
        });

        setAdapter();


    }

    /**
     * Resets the paging state and builds a new adapter around whatever object videoList points to
     * now. It runs again after a "LOADING" response, because that response assigns videoList to a
     * different list.
     */
    private void setAdapter() {
        isLastPage =  false;
        currentPage =  1;
        adapter = new VideosList_Adapter(context, videoList, new VideosList_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<Feed> videoList, int pos, CategoryTagModel categoryTagModel, int tag) {
                position = pos;
                OpenWatchVideo(videoList,pos);
            }

            @Override
            public void onQuaterListReached(int index) {

                fetchMore();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onStart() {
        super.onStart();
        mNoDataView.setVisibility(View.GONE);
        // The check prevents a second register call, which EventBus rejects with an exception when
        // the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the addListener call in onCreateView, so messages stop once the view is gone.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass event) {
        swiperefresh.setRefreshing(false);
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // A trailing placeholder means the failed request was a lazy page. The page counter is
        // then rolled back so the next scroll asks for the same page: a failed request for page 2
        // returns currentPage to 1.
        boolean wasLazyLoading = videoList != null && videoList.size() > 0
                && videoList.get(videoList.size() - 1).isLoading();
        removeLoader();
        if (wasLazyLoading) {
            currentPage--;
            onScrollListener.enableScrollListener();
        }
        if (!TextUtils.isEmpty(event.getMessage())) {
            Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(SVFSearchDataReceived event) {
        swiperefresh.setRefreshing(false);
        // Other search types share this event, so only type 3 results are applied here.
        if (event.getSearchType() == 3) {
            mNoDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            removeLoader();
            currentPage = event.getCurrentPage();
            try {
                if (event.getResponseModel().getData().getVideos() != null
                        && event.getResponseModel().getData().getVideos().size() > 0) {
                    lastPageSize = event.getResponseModel().getData().getVideos().size();
                    // A first-page response replaces the whole list instead of appending to it.
                    if (event.getRequestType().equals("LOADING")) {
                        videoList = event.getResponseModel().getData().getVideos();
                        setAdapter();
                        onScrollListener.enableScrollListener();
                    } else if (event.getRequestType().equals("LAZY_LOADING")) {
                        // removeLoader has already run, so lastIndex points at the last real item.
                        // For example, with 30 items lastIndex is 29, and after 30 more arrive the
                        // insert covers positions 30 to 59 (count 30).
                        int lastIndex = videoList.size() - 1;
                        videoList.addAll(event.getResponseModel().getData().getVideos());
                        for (Feed feed : event.getResponseModel().getData().getVideos()) {
                            // Only the first media entry of each feed is checked, and image/png
                            // entries are left out of videoUriList.
                            if (!feed.getMedia().get(0).getMimetype().equalsIgnoreCase("image/png")) {
                                videoUriList.add(Uri.parse(feed.getMedia().get(0).getUrl()));
                            }
                        }
                        // If the size did not change, nothing was added, so paging stops.
                        if (lastIndex != videoList.size() - 1) {
                            adapter.notifyItemRangeInserted(lastIndex + 1, videoList.size() - 1 - lastIndex);
                            adapter.notifyItemRangeChanged(lastIndex, videoList.size());
                            onScrollListener.enableScrollListener();
                        } else {
                            onScrollListener.disableScrollListener();
                        }
                    }


                } else {// no videos returned
                    // An empty first page clears the grid, and the no-data image appears only when
                    // the query text is not empty.
                    if (event.getRequestType().equals("LOADING")) {
                        videoList = new ArrayList<>();
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!TextUtils.isEmpty(Search_Main_F.search_edit.getQuery().toString())) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onScrollListener.disableScrollListener();
                    }
                    // A response shorter than pageSize marks the end of results.
                    if (event.getResponseModel().getData().getVideos().size() < pageSize) {
                        isLastPage = true;
                        onScrollListener.disableScrollListener();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches OpenWatchVideo. A returned list replaces the current one in
        // place, so the existing adapter keeps the same list object.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<Feed> arrayList = data.getParcelableArrayListExtra("arrayList");

                    if(arrayList != null) {
                        videoList.clear();
                        videoList.addAll(data.getParcelableArrayListExtra("arrayList"));


                        // Derives the page from the list size: 60 items gives page 2, 45 gives
                        // 45/30 = 1, and anything under 30 gives 1.
                        if(videoList.size() >= 30 ) {
                            currentPage = videoList.size()/30;
                        } else {
                            currentPage =  1;
                        }


                        // Paging stays enabled only when the size is a whole multiple of 30: 60
                        // enables it and 45 disables it. Since 0 % 30 is 0, an empty list also
                        // enables it.
                        if ((videoList.size() % 30) != 0) {
                            onScrollListener.disableScrollListener();
                        } else {
                            onScrollListener.enableScrollListener();
                        }
                    }
                }
            }

            // Runs for any result code of request 2, not only RESULT_OK.
            adapter.notifyDataSetChanged();
            if (videoList.size() == 0) {
                mNoDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Passes the list, tapped position, search type, query and current page, so the watch screen
     * can show the same results and continue paging from them.
     */
    private void OpenWatchVideo(ArrayList<Feed> videoList, int pos) {

        Variables.sourceScreenName = "Video Search";
        Intent intent = new Intent(getActivity(), WatchSPVideoActivity.class);
        Bundle args = new Bundle();

        args.putParcelableArrayList("arraylist", videoList);
        intent.putExtras(args);
        intent.putExtra("position", pos);
        intent.putExtra("search type", 3);
        intent.putExtra("search query", Search_Main_F.search_edit.getQuery().toString());
        intent.putExtra("page_no", currentPage);

        startActivityForResult(intent, 2);
    }

    /**
     * Only profileId is put in the intent. Request code 10 falls outside the request-code-2 branch
     * of onActivityResult, so that handler does nothing with its result.
     */
    public void Open_Profile(String profileId, String firstName, String lastName,String profilePic) {
        // The app shows every profile, the user's own included, in UserDetailActivity.
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("VIEW_USER_PROFILE_ID", profileId);
        startActivityForResult(intent, 10);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The placeholder is a Feed flagged as loading and appended last, which is where removeLoader
     * and onErrorReceived look for it.
     */
    private void addLoader() {
        Feed feed = new Feed();
        feed.setLoading(true);
        videoList.add(feed);
        adapter.notifyItemInserted(videoList.size()-1);
    }
    /**
     * Removes the last item only when it is the loading placeholder, and does nothing otherwise.
     * After removal the old last index equals the new size, which is why that value is the one
     * notified.
     */
    private void removeLoader() {

        if(videoList != null && videoList.size() >0) {

            if(videoList.get(videoList.size()-1).isLoading()) {

                videoList.remove(videoList.size() - 1);
                adapter.notifyItemRemoved(videoList.size());
                adapter.notifyItemRangeChanged(videoList.size() - 1, videoList.size());

            }

        }

    }

    /**
     * The page number is incremented only when a request is actually sent. Without a connection
     * the listener is re-enabled instead, so a later scroll can try again.
     */
    private void lazyLoading() {
        if (ConnectionDetector.isConnectingToInternet(getContext())) {
            currentPage++;
            addLoader();
            mViewModel.getSVFSearchListing(getActivity(), Search_Main_F.search_edit.getQuery().toString(),
                    pageSize, currentPage, "LAZY_LOADING", 3);


        } else {
            onScrollListener.enableScrollListener();
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Unlike lazyLoading, it adds no placeholder and never toggles the scroll listener.
     */
    private void fetchMore() {
        if (ConnectionDetector.isConnectingToInternet(getContext())) {
            currentPage++;
            mViewModel.getSVFSearchListing(getActivity(), Search_Main_F.search_edit.getQuery().toString(),
                    pageSize, currentPage, "LAZY_LOADING", 3);


        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
            try {
                // Message 80 carries the Feed from the watch screen. Only its liked flag and like
                // count are copied onto the item at the last tapped position, and only that row is
                // redrawn.
                if (localMessage.getId() == 80) {
                    Feed openedFeed = (Feed) localMessage.getObject();

                    Feed mainValue = videoList.get(position);

                    if (openedFeed != null) {
                        mainValue.setLiked(openedFeed.isLiked());
                        mainValue.setLikeCount(openedFeed.getLikeCount());
                        videoList.remove(position);
                        videoList.add(position, mainValue);
                        adapter.notifyItemChanged(position);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
