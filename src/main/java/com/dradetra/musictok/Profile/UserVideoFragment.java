/*
 * Shows one user's videos in a two-column grid. Pages are requested through an activity-scoped
 * view model, and the results come back as EventBus events rather than return values. onCreateView
 * sets up the grid, adapter and scroll listener, then asks for page 1. onDataReceived fills
 * videoList, switches the empty view, and decides whether scrolling may request another page.
 * Tapping a video opens the watch screen with the whole list, and the list it sends back replaces
 * videoList. The fragment registers with the bus in onResume and unregisters in onStop, so events
 * posted while it is stopped are not delivered here.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class UserVideoFragment extends Fragment {


    View view;
    Context context;
    ShimmerFrameLayout shimmerFrameLayout;
    public RecyclerView recyclerView;
    RelativeLayout no_data_layout;
    /**
     * Request-type tag sent with every fetch; onDataReceived compares it case-insensitively and
     * ignores events carrying any other tag.
     */
    public static final String MYVIDEOS = "MYVIDEOS";
    /**
     * Stays null when the no-argument constructor is used, so every call on it is guarded.
     */
    private IDataPersistor dataPersistor = null;

    /**
     * The same instance is handed to the adapter and is only changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    ArrayList<Feed> videoList = new ArrayList<>();
    UserFeedAdapter adapter;

    /**
     * A response only re-enables paging when the list size is a non-zero multiple of this value.
     * For example, 60 items enables it, while 45 disables it because the last page was short.
     */
    int pageSize = 30;
    int currentPage = 1;
    boolean is_my_profile = true;
    String user_id;

    UserFeedViewModel mViewModel;

    /**
     * Used when the framework recreates the fragment; user_id and is_my_profile then come from the
     * saved state in onCreateView, and dataPersistor stays null.
     */
    public UserVideoFragment() {

    }

    public ArrayList<Feed> getVideoList() {
        return videoList;
    }

    public UserVideoFragment(boolean is_my_profile, String user_id, IDataPersistor dataPersistor) {
        this.user_id = user_id;
        this.is_my_profile=is_my_profile;
        this.dataPersistor=dataPersistor;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onCreateView because the no-argument constructor cannot restore these
        // values.
        outState.putString("user_id",user_id);
        outState.putBoolean("is_my_profile",is_my_profile);
        super.onSaveInstanceState(outState);
    }

    /**
     * The page number is incremented before the request. A placeholder row is appended so the grid
     * shows progress until the response removes it.
     */
    private void lazyLoading() {
        currentPage++;
        showLoader();
        mViewModel.getUserFeed(context,currentPage,pageSize,MYVIDEOS,user_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_video, container, false);
        // Scoped to the host activity, so the instance is shared with anything else in that
        // activity that asks for this view model.
        mViewModel = new ViewModelProvider(requireActivity()).get(UserFeedViewModel.class);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("user_id")) {
                user_id =  savedInstanceState.getString("user_id");
            }
            if (savedInstanceState.containsKey("is_my_profile")) {
                is_my_profile =   savedInstanceState.getBoolean("is_my_profile");
            }
        }
        context= getContext();
        recyclerView = view.findViewById(R.id.recylerview);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmer();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Consults the adapter for each position. This lookup runs during layout, after the
        // adapter has been assigned further down.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 spans the full row
                switch (adapter.getItemViewType(position)){
                    case 2: return 2;
                    default: return  1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setHasFixedSize(true);
        // Spacing of 5 dp between the two columns, converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (int) Utils.convertDpToPixel(5, context), true));
        adapter = new UserFeedAdapter(context, videoList, new UserFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Feed video, View view) {
                OpenWatchVideo(videoList, position);
            }
        },2,false);
        recyclerView.setAdapter(adapter);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        // Always restarts from page 1; the reply is handled asynchronously in onDataReceived.
        fetchAllVideos();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the check prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void fetchAllVideos(){
        currentPage=1;
        mViewModel.getUserFeed(context,currentPage,pageSize,MYVIDEOS,user_id);

    }

    /**
     * Paging stays disabled until the page-1 reply decides whether another page may follow.
     */
    public void pullToRefresh(){
        fetchAllVideos();
        onScrollListener.disableScrollListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(FeedFetchVideosDataReceived eventInfo) {
        // The shimmer is hidden for every event, including ones for other request types.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.INVISIBLE);
        if(eventInfo.getRequestType().equalsIgnoreCase(MYVIDEOS)) {
            no_data_layout.setVisibility(View.GONE);

            removeLoader();
            try {
                // First load into an empty list. Here an empty reply re-enables the listener, but
                // onEndOfScrollReached still needs at least pageSize items, so no request follows.
                if(videoList.size()==0){
                    if (eventInfo.getResponseModel().getVideos() != null) {
                        videoList.addAll(eventInfo.getResponseModel().getVideos());
                    }
                    int size = videoList.size();
                    if (size != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Example: 30 items gives 30 % 30 == 0, so the listener is enabled; 12 items
                    // disables it.
                    if (size != 0 && size % pageSize == 0) {
                        onScrollListener.enableScrollListener();
                    } else {
                        onScrollListener.disableScrollListener();
                        if (size == 0) {
                            no_data_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                            onScrollListener.enableScrollListener();
                            if(dataPersistor!=null){
                                dataPersistor.onEmptyFeed();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else if(eventInfo.getCurrentPage() == 1) {//pull to refresh or 1st time fetch
                    videoList.clear();
                    if (eventInfo.getResponseModel().getVideos() != null) {
                        videoList.addAll(eventInfo.getResponseModel().getVideos());
                    }
                    int size = videoList.size();
                    if (size != 0 && size % pageSize == 0) {
                        onScrollListener.enableScrollListener();

                    } else {
                        onScrollListener.disableScrollListener();
                        if (size == 0) {
                            no_data_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);

                        } else {
                            recyclerView.setVisibility(View.VISIBLE);

                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                else {
                    // Later pages are appended. If the reply added nothing, or the new total is
                    // not a multiple of pageSize, paging stops for good.
                    int current_size = videoList.size();
                    if (eventInfo.getResponseModel().getVideos() != null) {
                        videoList.addAll(eventInfo.getResponseModel().getVideos());
                    }
                    int latest_size = videoList.size();
                    if (latest_size != current_size) {
                        if (latest_size != 0 && latest_size % pageSize == 0) {
                            onScrollListener.enableScrollListener();
                        } else
                        {
                            onScrollListener.disableScrollListener();
                            removeLoader();
                        }
                    } else {
                        onScrollListener.disableScrollListener();
                        removeLoader();
                    }
                    adapter.notifyDataSetChanged();
                }



            } catch (Exception e) {
                // Any exception, such as a null response model, is printed, and the list keeps
                // whatever changes were made before it.
                e.printStackTrace();
            }


        }
    }

    //............  pagination......
    private void showLoader() {
        // An empty Feed flagged as loading acts as the progress row; removeLoader recognises it
        // only by that flag.
        Feed loadingFeed = new Feed();
        loadingFeed.setLoading(true);
        videoList.add(loadingFeed);
        adapter.notifyItemInserted(videoList.size() - 1);
    }
    private void removeLoader() {
        if (videoList != null) {
            if (videoList.size() > 0) {
                // Only a trailing loading row is removed, so calls after real data has arrived
                // change nothing.
                if (videoList.get(videoList.size() - 1).isLoading()) {
                    videoList.remove(videoList.size() - 1);
                    adapter.notifyItemRemoved(videoList.size());
                    adapter.notifyItemRangeChanged(videoList.size() - 1, videoList.size());
                }
            }
        }

    }
    /**
     * Requires at least one full page, and disables itself before fetching so repeated
     * end-of-scroll callbacks cannot start parallel requests; the reply re-enables it.
     */
    RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onEndOfScrollReached(RecyclerView view) {
            if (videoList != null) {
                if (videoList.size() >= pageSize) {
                    onScrollListener.disableScrollListener();
                    lazyLoading();
                }
            }
        }
    };

    //............   Watch Video Screen.......
    private void OpenWatchVideo(ArrayList<Feed> arrayList, int position) {

        SVFTrackingManager.getInstance().logProfileEvent(TrackingEventsKey.VID_CLK, Variables.sourceScreenName);
        Intent intent = new Intent(getActivity(), WatchSPVideoActivity.class);
        Bundle bundle = new Bundle();

        // Sends the full list, together with the current page and user id, so the watch screen can
        // continue paging the same feed.
        bundle.putParcelableArrayList("arraylist", arrayList);
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("IS_USER_PROFILE", true);
        intent.putExtra("RequestType", MYVIDEOS);
        intent.putExtra("page_no", currentPage);
        intent.putExtra("UserId", user_id);
        // Request code 2 is matched in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isUserTrusted = false;
                if(data!=null && data.getParcelableArrayListExtra("arrayList")!=null) {
                    if (videoList != null) {
                        videoList.clear();
                        videoList.addAll(data.getParcelableArrayListExtra("arrayList"));
                        // Integer division of the returned size. For example, 75 items gives page
                        // 2 and a remainder of 15, so paging is disabled; 60 gives page 2 with
                        // paging enabled; 20 gives page 1.
                        if (videoList.size() >= 30) {
                            currentPage = videoList.size() / 30;
                        } else {
                            currentPage = 1;
                        }

                        // The double negation means the size is divisible by 30, which is also
                        // true for an empty list.
                        if (!(videoList.size() % 30 != 0)) {
                            onScrollListener.enableScrollListener();
                        } else {
                            onScrollListener.disableScrollListener();
                        }

                    }
                }
                // Read even when no list came back; a missing intent counts as false.
                isUserTrusted = data != null && data.getBooleanExtra("IS_TRUSTED",false);
                if(dataPersistor!=null){
                    dataPersistor.onGoingBack(isUserTrusted);
                }

            }
            // Runs for every result code on request 2, not only RESULT_OK.
            adapter.notifyDataSetChanged();
            // Casts the host to UserDetailActivity, so hosting this fragment in another activity
            // would throw ClassCastException here when the list is empty.
            if (videoList.size() == 0) {
                ((UserDetailActivity)getActivity()).scrollToTop();
                no_data_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
