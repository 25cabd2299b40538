/*
 * Shows a two-column grid of posts for either one hashtag or one sound, under a collapsing header
 * with the title, an image and the post and view counts. The mode comes from whichever of
 * hashtagId and soundId is not -1, and the constructor, the fetches, the click handlers and the
 * header setup all branch on it. Pages are requested through an activity-scoped
 * WatchVideoViewModel. Results come back as EventBus events on the main thread, where they are
 * merged into postList, the list the adapter draws, and lazy loading on scroll is switched on or
 * off. Sound screens can also preview the audio with ExoPlayer and download it before opening
 * video creation; hashtag screens open creation directly.
 */
package com.dradetra.musictok.Taged;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenriro.sdk.core.data.TrackData;
import com.downloadersp.OnCancelListener;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.OnPauseListener;
import com.downloadersp.OnProgressListener;
import com.downloadersp.OnStartOrResumeListener;
import com.downloadersp.PRDownloader;
import com.downloadersp.Progress;
import com.downloadersp.request.DownloadRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dradetra.musictok.Discover.HashtagAdapter;
import com.dradetra.musictok.Home.Home_Get_Set;
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration;
import com.dradetra.musictok.SimpleClasses.Functions;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.dradetra.musictok.Video_Recording.CreatePostSVF;
import com.dradetra.musictok.WatchVideos.FeedFetchVideosDataReceived;
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity;
import com.lordato.analytics.SVFTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.listener.EventErrorClass;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.Sound;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.viewmodels.WatchVideoViewModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LocalMessageCallback so handleMessage can apply like changes made on other screens,
 * and Player.EventListener so the preview player's state drives the play, pause and spinner views.
 */
public class Taged_Videos_F extends BaseTagedVideoFragment implements LocalMessageCallback, Player.EventListener {
    CategoryTagModel hashtag;
    Sound sound;
    View view;
    Context context;
    SimpleExoPlayer player;
    TextView tag_title_txt, viewCountTxt, postCountTxt;
    TextView tag_txt_view, artistTv;
    LinearLayout top_layout;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    ArrayList<Home_Get_Set> data_list;
    ArrayList<Feed> postList;
    SwipeRefreshLayout swiperefresh;
    private CircleImageView image;
    private ImageView no_data_layout;

    private ProgressDialog progressDialog = null;
    DownloadRequest prDownloader;
    String tag_txt = "";
    Thread thread;
    RelativeLayout recylerview_main_layout;
    ShimmerFrameLayout shimmerFrameLayout;
    private FloatingActionButton mCreateFAB;


    /**
     * -1 means unset. Exactly one of hashtagId and soundId is expected to be set, because the
     * constructor casts the same object to the type that matches each id that is set.
     */
    int hashtagId = -1;
    int soundId = -1;
    int postCount = 0, viewCount = 0;

    /**
     * Static, so the index of the last tapped post survives until handleMessage reads it to patch
     * that row.
     */
    public static int position;
    /*
     * Variables to keep track of the current page index and if we
     * are done lazy loading all available videos
     */
    private int currentPage = 1;
    /**
     * Used both as the request page size and in the test for whether more pages may follow. A list
     * whose size is a non-zero multiple of 10 keeps lazy loading on; any other size turns it off.
     */
    private int pageSize =  10;
    private boolean isLastPage = false;
    private boolean isLoading = false;

    protected String[] videoPermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    /**
     * With frag false, logs an event and opens picture-post creation with category 47. With frag
     * true, the hashtag path opens video creation at once, and the sound path first downloads the
     * sound's audio. Each id check runs on its own, so each set id takes its own branch.
     */
    void openSVFPost(Boolean frag, Activity activity) {

        if (!frag) {
            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_PLUS_BTN_PIC);
            Intent intent = new Intent(activity, CreatePostSVF.class);
            intent.putExtra("Category_Id", 47);
            intent.putExtra("Intent_Picture_Post", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        }
        else {

            if(hashtagId != -1) {
                SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_HASHTAG_SCRN_PLUS_BTN_VIDEO);
            }
            if (soundId != -1) {
                SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_SOUND_DETAIL_SCRN_PLUS_BTN_VIDEO);
            }

            // The hashtag path shows the dialog and dismisses it right after starting the
            // activity. The sound path leaves it open until Down_load_mp3_on_done's download
            // completes or fails.
            activity.runOnUiThread(() -> {
                displayProgress("Please wait..");

                if (hashtagId != -1) {
                    openVideoCreationActivity(null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    dismissProgress();
                }

                if (soundId != -1) {
                    Down_load_mp3_on_done(String.valueOf(sound.getId()), sound.getTitle(), sound.getMedia().getUrl(), sound);
                }
            });
        }

    }

    /**
     * Dismisses only when the dialog exists, is showing and the host activity is not finishing.
     * Any exception, such as a detached fragment with no activity, is swallowed.
     */
    public void dismissProgress() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if(!getActivity().isFinishing()) progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds one dialog the first time and reuses it afterwards, so a later call only updates the
     * message. The dialog cannot be cancelled by the user; it is shown only if the activity is not
     * finishing, and failures are swallowed.
     */
    public void displayProgress(String msg) {

        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {

                if(!getActivity().isFinishing())progressDialog.show();

            }

        } catch (Exception e) {

        }
    }

    /**
     * Marks the fragment as empty, so onCreateView shows "No Data Found" and finishes the host
     * activity. The other constructor leaves isEmpty false.
     */
    public Taged_Videos_F() {
        isEmpty = true;
    }

    /**
     * object must be a CategoryTagModel when hashtagId is set, or a Sound when soundId is set.
     * postList may be null or already hold posts, and its size decides the first page number asked
     * for in onCreateView.
     */
    public Taged_Videos_F(int hashtagId, int soundId, Object object, int viewCount, ArrayList<Feed> postList) {
        this.hashtagId = hashtagId;
        this.soundId = soundId;
        this.viewCount = viewCount;
        if (hashtagId != -1) {
            this.hashtag = (CategoryTagModel) object;
        }
        if (soundId != -1) {
            this.sound = (Sound) object;

        }
        this.postList = postList;

    }


    WatchVideoViewModel mViewModel;
    private boolean isEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_taged_videos, container, false);
        context = getContext();
        // Scoped to the host activity, so this fragment shares one view model instance with other
        // fragments of the same activity.
        mViewModel = new ViewModelProvider(requireActivity()).get(WatchVideoViewModel.class);
        if (Variables.sharedPreferences == null)
            Variables.sharedPreferences = getActivity().getSharedPreferences("pref_name", Context.MODE_PRIVATE);



        //holding bundle parameters
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "tag" argument is only a first title. The sound or hashtag branch below, and
            // later the first page's response, overwrite it.
            tag_txt = bundle.getString("tag");
        }
        tag_txt_view = view.findViewById(R.id.tag_txt_view);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        artistTv = view.findViewById(R.id.artist_tv);
        appBarLayout = view.findViewById(com.garlaren.lordato.view.R.id.appbar_layout);
        postCountTxt = view.findViewById(R.id.post_count);
        viewCountTxt = view.findViewById(R.id.views_count_txt);
        no_data_layout = view.findViewById(com.garlaren.lordato.view.R.id.no_data_image);
        image = view.findViewById(R.id.detail_image);
        mCreateFAB = view.findViewById(com.garlaren.lordato.view.R.id.create_floating_button);
        // The create button always takes the video path of openSVFPost.
        mCreateFAB.setOnClickListener(v -> openSVFPost(true, getActivity()));




        if (tag_txt != null) {
            tag_txt_view.setText(tag_txt);
        }
        tag_txt_view.setSelected(true);
        postCountTxt.setText("" + postCount);
        viewCountTxt.setText("" + viewCount);
        view.findViewById(R.id.view_txt).setVisibility(View.VISIBLE);
        view.findViewById(R.id.post_txt).setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.addOnScrollListener(onScrollListener);
        top_layout = view.findViewById(R.id.top_layout);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(net.openid.appauth.R.color.black);

        shimmerFrameLayout.startShimmer();

        // Expands the app bar so the header starts fully visible.
        scrollToTop();

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page to 1 and clearing isLastPage makes the request ask for the
                // first page again. With posts already listed, onDataReceived treats a page-1
                // event as a replacement of the list.
                currentPage = 1;
                isLastPage = false;
                getVideos("LOADING");
                // Set it is not at the last of the page and the adapter allowed lazy load the item
                onScrollListener.enableScrollListener();
            }
        });

        // The sound header spins the thumbnail with a rotation animation. setFillAfter keeps the
        // final transform when the animation stops.
        if (soundId != -1) {
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotation);
            rotation.setFillAfter(true);
            image.startAnimation(rotation);

            Picasso.get().load(sound.getMedia().getThumbnail())
                    .placeholder(R.drawable.svf_music_placeholder).into(image);
            tag_txt_view.setText(sound.getTitle());
            // The counts are null-checked and passed to Functions.GetSuffix as strings; when null,
            // the plain counts set above stay.
            if (sound.getPostCount() != null) {
                postCountTxt.setText(Functions.GetSuffix(sound.getPostCount().toString()));
            }
            if (sound.getViews() != null) {
                viewCountTxt.setText(Functions.GetSuffix(sound.getViews().toString()));
            }
            artistTv.setText(sound.getDescription());

        }
        else if (hashtag != null) {
            // Reached when soundId is -1 and a hashtag was given.
            if(hashtag.getImage() !=null && !hashtag.getImage().isEmpty()) {
                Picasso.get().load(hashtag.getImage())
                        .placeholder(R.drawable.ic_hashtag_ellipse)
                        .into(image);
            }
            tag_txt_view.setText("#"+hashtag.getName());
            postCountTxt.setText(Functions.GetSuffix(String.valueOf(hashtag.getPostCount())));
            viewCountTxt.setText(Functions.GetSuffix(String.valueOf(hashtag.getViews())));
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to ACTION_UP, so one press runs this once. It returns false, so the
                // back event is not consumed and normal back handling still follows.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Variables.sourceScreenName = "";

                    StopPlaying();

                }
                return false;
            }
        });
        recyclerView = view.findViewById(R.id.recylerview);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes the full row, everything else one column
                if (adapter.getItemViewType(position) != 2) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        int spanCount = 2;
        // 5dp of spacing between and around both columns, outer edges included.
        int spacing = (int) Utils.convertDpToPixel(5, context);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));



        // finish() only ends the host activity; the rest of this method still runs for this call.
        if (isEmpty) {
            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        if(postList == null){
            postList = new ArrayList<>();
        }
        // Works out where paging resumes from the preloaded posts. With 20 posts, 20 % 10 is 0, so
        // lazy loading is on and currentPage is 20 / 10 + 1 = 3. With 0 posts, the page is 1. With
        // 15 posts, lazy loading is off and currentPage stays 1.
        if (postList.size() % pageSize == 0) {
            // Now we are not at the last page
            onScrollListener.enableScrollListener();
            currentPage = (postList.size() / pageSize) + 1;
        } else onScrollListener.disableScrollListener();

        // A tap stops any audio preview and stores the tapped index in the static position for
        // handleMessage. It then opens the full-screen watcher with the id of the current mode.
        adapter = new HashtagAdapter(context, postList, new HashtagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Feed feed, View view) {
                StopPlaying();
                Taged_Videos_F.position = position;
                if (hashtagId != -1) {
                    OpenWatchVideo(position, hashtagId, false);
                }
                if (soundId != -1) {
                    OpenWatchVideo(position, soundId, true);

                }

            }
        }, 2);


        // With no item animator, the inserts and in-place updates from paging and like changes
        // redraw without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        view.findViewById(com.garlaren.lordato.view.R.id.left_button_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopPlaying();
                Variables.sourceScreenName = "";
                getActivity().onBackPressed();
            }
        });

        // Registered here and removed in onDestroyView, so like updates are only handled while
        // this view exists.
        LocalMessageManager.getInstance().addListener(this);


        // The first request uses the currentPage computed above. With 20 preloaded posts it asks
        // for page 3, which onDataReceived appends because the list is not empty.
        getVideos("LOADING");
        return view;
    }

    private void getVideos(String loadingType) {
        if (hashtagId != -1) {
            getHashtagDetail(loadingType);
        } else if (soundId != -1) {
            getSoundDetail(loadingType);
        }
    }

    /**
     * Hands the whole postList, the tapped position and the current page to the watcher. The mode
     * id goes under "soundID" or "hashtag id". Request code 2 is matched in onActivityResult.
     */
    private void OpenWatchVideo(int position, int ids, boolean isSound) {

        Intent intent = new Intent(getActivity(), WatchSPVideoActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList("arraylist", postList);
        intent.putExtras(b);
        intent.putExtra("position", position);
        if (isSound) {
            intent.putExtra("soundID", soundId);
        } else {
            intent.putExtra("hashtag id", ids);

        }
        intent.putExtra("page_no", currentPage);
        startActivityForResult(intent, 2);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The watcher may hand back a longer list that it paged further. That list replaces
        // postList, and paging is re-derived from its size in steps of 30.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null && data.getParcelableArrayListExtra("arrayList") != null) {
                    postList.clear();
                    postList.addAll(data.<Feed>getParcelableArrayListExtra("arrayList"));
                    // For example, 65 posts gives page 65 / 30 = 2 and, since 65 % 30 is 5,
                    // disables lazy loading. 60 posts gives page 2 with lazy loading on, and 20
                    // posts gives page 1 with it off.
                    if (postList.size() >= 30) {
                        currentPage = (postList.size() / 30);
                    } else {
                        currentPage = 1;
                    }
                    if (postList.size() % 30 != 0) {
                        onScrollListener.disableScrollListener();
                    } else {
                        onScrollListener.enableScrollListener();
                    }
                }
            }
            // Runs for any result code of request 2, so the grid also redraws when nothing was
            // handed back.
            adapter.notifyDataSetChanged();
        }
    }


    AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Pull-to-refresh is only allowed when the app bar is fully expanded (offset 0).
            // Otherwise a downward drag would trigger a refresh instead of expanding the header.
            swiperefresh.setEnabled(i == 0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Added in onResume and removed in onPause, so the listener only runs while the fragment
        // is resumed.
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
    }

    private void scrollToTop() {
        appBarLayout.setExpanded(true);
    }

    private void scrollToEnd() {
        appBarLayout.setExpanded(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
    }

    @Override
    public void onDestroyView() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws if the same subscriber registers twice, so registration is guarded. It
        // pairs with the unregister in onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onStop() {
        // Stops the audio preview whenever the screen leaves view, before events stop arriving.
        StopPlaying();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onEndOfScrollReached(RecyclerView recyclerView) {
            // Reaching the end collapses the header, unless a pull-to-refresh is in progress.
            if (!swiperefresh.isRefreshing()) {
                scrollToEnd();
            }
            // Loads more only with at least one full page listed and no short page seen yet. The
            // listener is disabled first so repeated end-of-scroll callbacks cannot start a second
            // load. onDataReceived or onErrorReceived turn it back on.
            if (postList != null && postList.size() >= pageSize && !isLastPage) {
                onScrollListener.disableScrollListener();
                lazyLoading();
            }
        }
    };


    /**
     * Stops the audio preview first, then returns whatever the base class decides.
     */
    @Override
    public boolean onBackPressed() {
        StopPlaying();
        return super.onBackPressed();
    }

    /**
     * Online, the view model is asked for the current page. The outcome arrives later as a
     * FeedFetchVideosDataReceived or EventErrorClass event. Offline, only a toast is shown.
     */
    private void getHashtagDetail(String loadingType) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            isLoading = true;
            mViewModel.getSVFHashtagDetail(
                    context,
                    pageSize,
                    currentPage,
                    loadingType,
                    hashtagId
            );
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as getHashtagDetail, with the sound id in place of the hashtag id.
     */
    private void getSoundDetail(String loadingType) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            isLoading = true;
            mViewModel.getSVFSoundDetail(
                    context,
                    pageSize,
                    currentPage,
                    loadingType,
                    soundId);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any error ends the refresh and shimmer, drops the loader row and shows the empty image. A
     * failed lazy load gives its page back and turns paging on again. The message is toasted only
     * when it is not empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass event) {
        swiperefresh.setRefreshing(false);
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // A loader row at the end means a lazy load was running, since only lazyLoading appends
        // one. This is checked before removeLoader strips the row. For example, a failed request
        // for page 3 sets currentPage back to 2, so the next scroll asks for page 3 again.
        boolean wasLazyLoading = postList != null && postList.size() > 0 && postList.get(postList.size() - 1).isLoading();
        removeLoader();
        if (wasLazyLoading) {
            currentPage--;
            onScrollListener.enableScrollListener();
        }
        view.findViewById(com.garlaren.lordato.view.R.id.no_data_image).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(event.getMessage()))
            Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(FeedFetchVideosDataReceived model) {
        swiperefresh.setRefreshing(false);
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // No posts listed and no response is the empty state: the empty image is shown and the
        // grid hidden.
        if (postList.isEmpty() && model.getResponseModel() == null) {
            no_data_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            return;
        } else {
            removeLoader();
            if (model.getResponseModel() == null) {
                return;
            }
        }
        // Drops any loading row still at the end, so the empty-list check below and the appends
        // see only real posts.
        if (postList != null && postList.size() > 0) {
            if (postList.get(postList.size() - 1).isLoading()) {
                postList.remove(postList.size() - 1);
            }
        }
        // An empty list means this is the first page. The header is refreshed from the response,
        // and on sound screens the play, pause and spinner views are wired up.
        if (postList.size() == 0) {
            if (hashtagId != -1 && model.getResponseModel().getHashTag() != null) {
                tag_txt_view.setText("#" + model.getResponseModel().getHashTag().getName());
                if (model.getResponseModel().getHashTag().getViews() != null) {
                    viewCountTxt.setText(Functions.GetSuffix("" + model.getResponseModel().getHashTag().getViews()));
                }
                if (model.getResponseModel().getHashTag().getPostCount() != null) {
                    postCountTxt.setText(Functions.GetSuffix("" + model.getResponseModel().getHashTag().getPostCount()));
                }

                if (model.getResponseModel().getHashTag() != null && model.getResponseModel().getHashTag().getImage() != null) {
                    Picasso.get().load(model.getResponseModel().getHashTag().getImage())
                            .placeholder(R.drawable.ic_hashtag_ellipse)
                            .into(image);
                }
                if (model.getResponseModel().getHashTag() != null && model.getResponseModel().getHashTag().getImage() != null) {
                    Picasso.get().load(model.getResponseModel().getHashTag().getImage())
                            .placeholder(R.drawable.ic_hash_tag);
                }
            } else if (soundId != -1 && model.getResponseModel().getSound() != null) {
                tag_txt_view.setText(model.getResponseModel().getSound().getTitle());
                if (model.getResponseModel().getSound().getViews() != null) {
                    viewCountTxt.setText(Functions.GetSuffix("" + model.getResponseModel().getSound().getViews()));
                }
                if (model.getResponseModel().getSound().getPostCount() != null) {
                    postCountTxt.setText(Functions.GetSuffix("" + model.getResponseModel().getSound().getPostCount()));
                }
                if (model.getResponseModel().getSound() != null && model.getResponseModel().getSound().getMedia() != null && model.getResponseModel().getSound().getMedia().getThumbnail() != null) {
                    Picasso.get().load(model.getResponseModel().getSound().getMedia().getThumbnail())
                            .placeholder(R.drawable.svf_music_placeholder).into(image);
                }

                artistTv.setText(model.getResponseModel().getSound().getDescription());

                artistTv.setVisibility(View.VISIBLE);
                view.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);

                // Play releases any earlier player before playaudio builds a new one for this
                // response's sound. The pause and spinner buttons only stop playback.
                view.findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StopPlaying();
                        playaudio(v, model.getResponseModel().getSound());

                    }
                });
                view.findViewById(R.id.pause_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StopPlaying();
                    }
                });
                view.findViewById(R.id.loading_progress).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StopPlaying();
                        v.setVisibility(View.GONE);
                    }
                });

            }

            // Appends the first page and notifies only the inserted range.
            if (model.getResponseModel().getVideos() != null) {
                int currentSize = postList.size();
                postList.addAll(model.getResponseModel().getVideos());

                adapter.notifyItemRangeInserted(currentSize, postList.size() - currentSize);

                onScrollListener.enableScrollListener();
            }

            int postListSize = postList.size();
            // For example, a first page of 10 posts gives 10 % 10 == 0, so lazy loading stays on.
            // A first page of 7 disables it, and 0 posts shows the empty image.
            if (postListSize != 0 && postListSize % pageSize == 0) {
                onScrollListener.enableScrollListener();
            } else {
                onScrollListener.disableScrollListener();
                if (postListSize == 0) {
                    no_data_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The list already has posts. A page-1 event comes from pull-to-refresh or a first
            // load with preloaded posts, and it replaces the whole list.
            if (model.getCurrentPage() == 1) {
                postList.clear();

                if (model.getResponseModel().getVideos() != null) {
                    postList.addAll(model.getResponseModel().getVideos());
                }
                int postListSize = postList.size();
                if (postListSize != 0 && postListSize % pageSize == 0) {
                    onScrollListener.enableScrollListener();
                } else {
                    onScrollListener.disableScrollListener();
                    if (postListSize == 0) {
                        no_data_layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // Any later page is appended. Lazy loading stays on only if posts were actually
                // added and the new total is a multiple of pageSize; if nothing was added, it is
                // turned off.
                int currentListSize = postList.size();
                if (model.getResponseModel().getVideos() != null) {
                    int currentSize = postList.size();
                    postList.addAll(model.getResponseModel().getVideos());
                    if (currentSize != postList.size()) {
                        adapter.notifyItemRangeInserted(currentSize, postList.size() - currentSize);
                        adapter.notifyItemRangeChanged(currentSize, postList.size() - currentSize);
                        onScrollListener.enableScrollListener();
                    }
                }
                int postListSize = postList.size();
                if (postListSize != currentListSize) {
                    if (postListSize != 0 && postListSize % pageSize == 0) {
                        onScrollListener.enableScrollListener();
                    } else {
                        onScrollListener.disableScrollListener();
                    }
                } else {
                    onScrollListener.disableScrollListener();
                }
            }

        }

        // A missing or short page marks the end. With pageSize 10, a page of 7 sets isLastPage,
        // which blocks onEndOfScrollReached until a pull-to-refresh clears it.
        if (model.getResponseModel().getVideos() == null || model.getResponseModel().getVideos().size() < pageSize) {
            onScrollListener.disableScrollListener();
            isLastPage = true;
        }

        if (postList.isEmpty())
            view.findViewById(com.garlaren.lordato.view.R.id.no_data_image).setVisibility(View.VISIBLE);
        else {
            view.findViewById(com.garlaren.lordato.view.R.id.no_data_image).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        }

    /**
     * Downloads the sound to a fixed file name in Variables.app_hided_folder, so each download
     * replaces the previous file. The progress dialog stays up until the download completes or
     * fails. On an error, the dialog is only dismissed.
     */
    public void Down_load_mp3_on_done(String sound_id, String sound_name, String sound_url, Sound item) {
        PRDownloader.initialize(context);
        displayProgress("Please Wait...");
        prDownloader = PRDownloader.download(sound_url, Variables.app_hided_folder, "SelectedAudio" + ".aac")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                });
        prDownloader.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                dismissProgress();
                Variables.sound = item;
                TrackData trackData = new TrackData(UUID.randomUUID(), sound_name, Uri.parse("file://" + Variables.app_hided_folder + "SelectedAudio" + ".aac"));
                openVideoCreationActivity(trackData);
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }

            @Override
            public void onError(com.downloadersp.Error error) {
                dismissProgress();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        StopPlaying();

    }

    /**
     * Builds a new ExoPlayer on each call and streams the sound's media URL progressively. This
     * fragment is added as a listener so buffering, ready and ended states switch the buttons.
     * playWhenReady starts playback as soon as enough is buffered.
     */
    public void playaudio(View v, Sound item) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        player = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .build();


        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "TikTok"));
        ProgressiveMediaSource progressiveMediaSource = new
                ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(item.getMedia().getUrl()));
        player.prepare(progressiveMediaSource);
        player.addListener(this);
        player.setPlayWhenReady(true);

    }

    /**
     * Does nothing on hashtag screens, so they never touch the audio views. On sound screens, it
     * stops and releases the current player, if any, and puts the play button back.
     */
    public void StopPlaying() {
        if (soundId == -1) {
            return;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();
        }

        show_Stop_state();
    }

    /**
     * Hides the spinner and shows pause. The play button was already hidden when the loading state
     * began.
     */
    public void Show_Run_State() {
        view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        view.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);
    }

    public void Show_loading_state() {
        view.findViewById(R.id.play_btn).setVisibility(View.GONE);
        view.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Guarded against a null view because StopPlaying is also called from onDetach and onStop.
     */
    public void show_Stop_state() {
        if (view != null) {
            view.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            view.findViewById(R.id.pause_btn).setVisibility(View.GONE);
        }
    }


    /**
     * Buffering shows the spinner, ready shows pause, and ended shows play again. Other states
     * leave the buttons as they are.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            Show_loading_state();
        } else if (playbackState == Player.STATE_READY) {
            Show_Run_State();
        } else if (playbackState == Player.STATE_ENDED) {
            show_Stop_state();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Appends a placeholder Feed flagged as loading, which the adapter draws as the loading row.
     * removeLoader, onDataReceived and onErrorReceived only remove it when it is the last item.
     */
    private void addLoader() {
        Feed home_get_set = new Feed();
        home_get_set.setLoading(true);
        postList.add(home_get_set);
        adapter.notifyItemInserted(postList.size() - 1);
    }

    /**
     * Removes the last item only if it is the loading placeholder. After removal the new size
     * equals the old last index, so notifyItemRemoved(postList.size()) targets the row that was
     * just dropped.
     */
    private void removeLoader() {
        if (postList != null && postList.size() > 0) {
            if (postList.get(postList.size() - 1).isLoading()) {
                postList.remove(postList.size() - 1);
                adapter.notifyItemRemoved(postList.size());
                adapter.notifyItemRangeChanged(postList.size() - 1, postList.size());
            }
        }
    }

    /**
     * Online, the page number is advanced before the request. A loader row is appended so that
     * onDataReceived or onErrorReceived can strip it from the end of the list. Offline, getVideos
     * only shows its toast and paging is turned back on.
     */
    private void lazyLoading() {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // For example, a list at page 2 asks for page 3 in getVideos below. If that fails,
            // onErrorReceived moves back to 2.
            currentPage++;
            addLoader();
        } else {
            onScrollListener.enableScrollListener();
        }
        getVideos("LAZY_LOADING");
    }


    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        try {
            // 80: like state of a video changed elsewhere
            if (message.getId() == 80) {
                // Copies only the like flag and like count into the item at the last tapped
                // position, then puts the same item back at that index and redraws that one row.
                // An index outside the list throws, and the exception is caught and printed.
                Feed data = (Feed) message.getObject();
                Feed currentData = postList.get(position);
                if (data != null) {
                    currentData.setLiked(data.isLiked());
                    currentData.setLikeCount(data.getLikeCount());
                    postList.remove(position);
                    postList.add(position, currentData);
                    adapter.notifyItemChanged(position);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CategoryTagModel getHasTags() {
        // Returns null on sound screens, since hashtag is only set when hashtagId is not -1.
        return hashtag;
    }
}
