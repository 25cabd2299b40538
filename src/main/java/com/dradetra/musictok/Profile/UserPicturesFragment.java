/*
 * Shows one user's photos as a two-column grid. It requests pages of 30 through the
 * activity-scoped UserFeedViewModel and handles FeedFetchVideosDataReceived events tagged MYPHOTOS
 * from EventBus. The fragment owns videoList and shares that same instance with UserFeedAdapter: a
 * loader Feed is appended while a page is pending and is stripped when a response arrives. After
 * each response, the scroll listener is re-enabled only when the item count is a nonzero multiple
 * of pageSize, so a full page is what allows another fetch. Tapping a tile opens
 * WatchSPVideoActivity with the list and paging state, and its result can replace both.
 */
package com.dradetra.musictok.Profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.dradetra.musictok.WatchVideos.FeedFetchVideosDataReceived;
import com.dradetra.musictok.WatchVideos.IDataPersistor;
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity;
import com.lordato.analytics.SVFTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.model.svf.response.Feed;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPicturesFragment extends Fragment {

    /**
     * Serves three roles: the request type passed to getUserFeed, the filter for incoming events,
     * and the RequestType extra sent to the watch screen.
     */
    public static final String MYPHOTOS = "MYPHOTOS";

    /**
     * Returns the live list that the adapter also displays, so callers changing it must notify the
     * adapter.
     */
    public ArrayList<Feed> getVideoList()
    {
        return  videoList;
    }

    private IDataPersistor dataPersistor;
    public RecyclerView recyclerView;
    View view;
    UserFeedViewModel mViewModel;
    UserFeedAdapter adapter;
    Context context;

    RelativeLayout no_data_layout;

    ArrayList<Feed> videoList = new ArrayList<>();
    int pageSize = 30;
    /**
     * 1-based page index; it is advanced before each lazy request and reset to 1 on a full
     * refresh.
     */
    int currentPage = 1;

    ShimmerFrameLayout shimmerFrameLayout;
    public UserPicturesFragment() {
        // Required empty public constructor
    }
    String user_id;
    boolean is_my_profile=true;


    public UserPicturesFragment(boolean is_my_profile, String user_id, IDataPersistor dataPersistor){
        this.user_id = user_id;
        this.is_my_profile = is_my_profile;
        this.dataPersistor = dataPersistor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register call in onResume, so events are handled only between resume and
        // stop.
        EventBus.getDefault().unregister(this);
    }

    private void lazyLoading() {

        // The page number goes up before the request, so the request asks for the next page, for
        // example page 2 after a first load of 30.
        currentPage = currentPage + 1;
        showLoader();
        mViewModel.getUserFeed(context, this.currentPage, pageSize, MYPHOTOS,user_id);
    }

    private void showLoader() {
        Feed loadingFeed = new Feed();
        loadingFeed.setLoading(true);
        videoList.add(loadingFeed);
        // Appends the placeholder at the end, where removeLoader expects to find it.
        adapter.notifyItemInserted(videoList.size() - 1);
    }

    private void removeLoader() {
        // Removes only a trailing loader item, so calling it when none is present changes nothing.
        if (videoList != null && videoList.size() > 0 && videoList.get(videoList.size() - 1).isLoading()) {
            videoList.remove(videoList.size() - 1);
            adapter.notifyItemRemoved(videoList.size());
            adapter.notifyItemRangeChanged(videoList.size() - 1, videoList.size());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_video, container, false);

        // Scoped to the host activity, so other fragments of that activity get this same view
        // model instance.
        mViewModel = new ViewModelProvider(requireActivity()).get(UserFeedViewModel.class);

        context = getContext();

        recyclerView = view.findViewById(R.id.recylerview);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmer();

        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(context, 2);

        staggeredGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Loader rows span both columns, and every photo tile takes one.
                switch (adapter.getItemViewType(position)){
                    case UserFeedAdapter.SHOWLOADER:
                        return 2;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(2,
                        (int) Utils.convertDpToPixel(5f, context),
                        true));

        // Passes span 2 to match the grid and true for isToShowThumb, so tiles load the media URL
        // rather than the gif with thumbnail.
        adapter = new UserFeedAdapter(context, videoList, new UserFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Feed item,View View) {
                OpenWatchVideo(position);
            }
        },2,true);

        recyclerView.setAdapter(adapter);
        no_data_layout = view.findViewById(R.id.no_data_layout);

        // Called on every onCreateView, so recreating the view always starts again from page 1.
        fetchAllVideos();

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void fetchAllVideos() {
        currentPage=1;

        mViewModel.getUserFeed(context, 1, pageSize, MYPHOTOS,user_id);
    }


    RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onEndOfScrollReached(RecyclerView mRecyclerView) {

            // Fetches more only once at least one page is present; the listener stays disabled
            // until a response shows a full page.
            if (videoList != null && videoList.size() >= pageSize) {
                //Disable scroller , to stop calling of onScroller when already on Loading more state.
                onScrollListener.disableScrollListener();

                lazyLoading();
            }

        }
    };


    /**
     * Requests page 1 first, then shows the loader and blocks further scroll fetches until the
     * response arrives.
     */
    public void pullToRefresh()
    {
        fetchAllVideos();
        showLoader();
        onScrollListener.disableScrollListener();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(FeedFetchVideosDataReceived feedFetchVideosDataReceived) {
        // The shimmer is hidden for any event, before the request type is checked.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);

        if (feedFetchVideosDataReceived.getRequestType().equalsIgnoreCase(MYPHOTOS)) {

            no_data_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The loader is stripped first so that the size checks below count only real items.
            removeLoader();
            try {

                // An empty list means a first load, so the response items are appended as they
                // arrive.
                if (videoList.size() == 0) {

                    if(feedFetchVideosDataReceived.getResponseModel().getVideos()!=null){
                        videoList.addAll(feedFetchVideosDataReceived.getResponseModel().getVideos());
                    }

                    int totalCount = videoList.size();
                    // 30 items re-enables paging, 25 means this was the last page, and 0 shows the
                    // empty-state layout.
                    if (totalCount != 0 && totalCount % pageSize == 0) {
                        onScrollListener.enableScrollListener();
                    } else {
                        onScrollListener.disableScrollListener();

                        if (totalCount == 0) {
                            no_data_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else {

                    // A page-1 response while items are already present is a refresh, so the old
                    // items are dropped before the new ones are added.
                    if (feedFetchVideosDataReceived.getCurrentPage() == 1) {
                        videoList.clear();
                        if(feedFetchVideosDataReceived.getResponseModel().getVideos()!=null){
                            videoList.addAll(feedFetchVideosDataReceived.getResponseModel().getVideos());
                        }
                        int totalCount = videoList.size();

                        if (totalCount != 0 && totalCount % pageSize == 0) {
                            onScrollListener.enableScrollListener();
                        } else {

                            onScrollListener.disableScrollListener();

                            if (totalCount == 0) {
                                no_data_layout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {



                        // Any other page is appended. For example, 30 items plus 30 gives 60 and
                        // keeps paging on, while 30 plus 12 gives 42 and stops it.
                        int startingSize = videoList.size();
                        if(feedFetchVideosDataReceived.getResponseModel().getVideos()!=null){
                            videoList.addAll(feedFetchVideosDataReceived.getResponseModel().getVideos());
                        }
                        int finalList = videoList.size();
                        // An unchanged size means the page came back empty, so paging is turned
                        // off.
                        if (finalList != startingSize) {
                            if (finalList != 0 && finalList % pageSize == 0) {
                                onScrollListener.enableScrollListener();
                            } else {
                                onScrollListener.disableScrollListener();
                                removeLoader();
                            }
                        } else {
                            onScrollListener.disableScrollListener();
                            removeLoader();
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list, the tapped position, the current page and the user id are passed along so the
     * watch screen can continue the same feed.
     */
    private void OpenWatchVideo(int position) {

        SVFTrackingManager.getInstance().logProfileEvent(TrackingEventsKey.PIC_CLK,Variables.sourceScreenName);
        Intent intent = new Intent(getActivity(), WatchSPVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("arraylist", videoList);
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("IS_USER_PROFILE",true);
        intent.putExtra("RequestType",MYPHOTOS);
        intent.putExtra("page_no",this.currentPage);
        intent.putExtra("UserId",user_id);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==1 && resultCode== Activity.RESULT_OK){

            // Reads the "arrayList" extra; without it the list is kept and only the visibility
            // below is reset.
            if ((data != null && data.getParcelableArrayListExtra("arrayList") != null)) {

                videoList.clear();
                videoList.addAll(data.getParcelableArrayListExtra("arrayList"));

                // Derives the page from the returned size: 60 items give page 2, while 45 or 20
                // give page 1.
                if(videoList.size()>=30){
                    currentPage = videoList.size() / 30;
                }
                else{
                    currentPage =1;
                }
                // A size of 0 satisfies the modulo check, so an empty result re-enables the scroll
                // listener.
                if (videoList.size() % 30 != 0) {
                    onScrollListener.disableScrollListener();
                } else {
                    onScrollListener.enableScrollListener();
                }

            }
            adapter.notifyDataSetChanged();
            no_data_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // When the list is empty, the host activity is cast to UserDetailActivity, so this
            // path needs that activity as its host.
            if(videoList.size() == 0){

                ((UserDetailActivity)getActivity()).scrollToTop();
                no_data_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }

            // Defaults to false when no result data came back; the flag is forwarded only when a
            // dataPersistor was provided.
            boolean isTrusted = data != null && data.getBooleanExtra("IS_TRUSTED", false);
            if(dataPersistor != null) {
                dataPersistor.onGoingBack(isTrusted);
            }

        }
    }

}
