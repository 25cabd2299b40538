/*
 * Runs the main short-video feed. A Container list with a PagerSnapHelper shows one feed item per
 * screen, and FeedViewModel requests pages of 30 items. Each response arrives as an EventBus event
 * that appends to the adapter's item list and re-syncs getData_list with it. The scroll listener
 * turns the scroll offset into currentPage, the shared index used by likes, comments, reports,
 * gifts, ad timing, prefetching and play/pause. The type field picks the for-you or the following
 * request, and an empty following feed is replaced by a horizontal suggested-user list. The view
 * models must exist (onCreate) before onCreateView; EventBus lives from onStart to onStop, the
 * upload receiver from onCreateView to onDestroy.
 */
package com.dradetra.musictok.Home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.downloadersp.OnCancelListener;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.OnPauseListener;
import com.downloadersp.OnProgressListener;
import com.downloadersp.OnStartOrResumeListener;
import com.downloadersp.PRDownloader;
import com.downloadersp.Progress;
import com.exoplayer.exo.VideoPreLoadingService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lordato.view.register.LoginActivity;
import com.dradetra.musictok.Details.SoundDetailActivity;
import com.dradetra.musictok.Discover.DiscoverActivity;
import com.dradetra.musictok.ReportPost.ReportMenuFragment;
import com.lordato.service.LegacyVideoUploadIntentService;
import com.dradetra.musictok.SimpleClasses.Adapter_Click_Listener;
import com.dradetra.musictok.SimpleClasses.ApiRequest;
import com.dradetra.musictok.SimpleClasses.Callback;
import com.dradetra.musictok.SimpleClasses.Functions;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.dradetra.musictok.Taged.Taged_Videos_F;
import com.dradetra.musictok.VideoAction.VideoAction_F;
import com.fenriro.sdk.ve.flow.VideoCreationActivity;
import com.dradetra.musictok.suggesteduser.SuggestedUserFeedDataRecieved;
import com.dradetra.musictok.suggesteduser.SuggestedUserFeedRecyclerAdapter;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.MpBazarTrackingManager;
import com.lordato.analytics.MpEventDialogType;
import com.lordato.analytics.SVFTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.AppAnimator;
import com.lordato.application.EndorsementApplication;
import com.lordato.constant.GSConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.managers.AdsManager;
import com.lordato.data.repo.AdsRepository;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.handlers.GSManager;
import com.lordato.listener.EventErrorClass;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.User;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.FeatureUserDetailActivity;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.viewmodels.AdsViewModel;
import com.lordato.viewmodels.SuggestedUserViewModel;
import com.toro.CacheManager;
import com.toro.widget.Container;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_F extends BaseHomeFragment {
    /**
     * The three view models are taken from the activity's ViewModelProvider in onCreate, so they
     * are shared with other fragments of the same activity and outlive this fragment's view.
     */
    SuggestedUserViewModel mViewModel;
    private AdsViewModel adsViewModel;
    private FeedViewModel feedViewModel;

    View view;
    Container container;

    TextView following_btn, related_btn, tvDiscover;
    ImageView discoverIV, reportIV;

    Context context;
    /**
     * Index of the feed item that fills the screen. It is -1 before the first page is shown and
     * after a refresh, and 0 once page 1 arrives. Most handlers index getData_list with it, so it
     * has to stay inside the list.
     */
    int currentPage = -1;

    /**
     * Feed mode read by getFeeds: "ALL" requests the for-you feed and any other value, set to
     * "TRUSTED" by the following button, requests the following feed.
     */
    String type = "ALL";
    /**
     * One-based page number of the next request. Refresh and both tab buttons reset it to 1, and
     * getFeeds clears stored ads only for page 1.
     */
    private int pageNo = 1;
    /**
     * Endorsement type sent with a like. It is copied from the tapped item in onItemClick, with 47
     * used when the item carries none.
     */
    private int endorsementType = 47;
    /**
     * Set right after a next-page request from either scroll path and cleared when
     * SVFFeedDataReceived arrives, so a page is never requested twice while one is pending.
     */
    private boolean isLoadingNext = false;
    /**
     * Holds the size of the whole list after the latest load, not only the last page. The prefetch
     * threshold in onScrolled is a quarter of it.
     */
    private int lastPageSize = 0;
    /**
     * Trust state requested by the latest followUser call (the user's current state inverted). The
     * trust callback reads it back for the suggested-user list.
     */
    private boolean trusted;
    private TrustedController trustedController;
    private ProgressDialog progressDialog;
    /**
     * User of the most recent gift tap. It is kept here because the gift ad's success arrives
     * later as an EventGiftAdViewed event.
     */
    private User giftUser = null;
    UploadingVideoBroadCast mReceiver;
    private CallbackManager callbackManager;

    /**
     * Share result callback for the Facebook CallbackManager, which receives results through
     * onActivityResult.
     */
    public FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Error: %s", result.toString()));
            // Only a result that carries a post id counts as a published post; then the
            // achievement event is logged and a success toast shown.
            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                result.getPostId();
                Utils.logUnlockedAchievementEvent(getActivity(), "UNLOCKED_ACHIEVEMENT");
                Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            // Any share error shows the generic failure toast; the error text goes only to the
            // log.
            String title = getString(R.string.facebook_error_post_title);
            error.getMessage();
            Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Single-method hook for telling a UI that the feed list changed.
     */
    public interface SVFListUpdateListener {
        void notifyUserInterface();
    }

    // for ads manager
    int swipe_count = 0;
    /**
     * Scroll offset recorded at the last page change, alongside the currentPage update in
     * onScrolled.
     */
    int lastScrollOffSet = 0;
    /**
     * Interstitial created only by loadAdd. showAdd and the share button both null-check it, so
     * neither shows an ad until loadAdd has run.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Flips on each share tap while an interstitial is available: one tap shows the ad and sets
     * it, the next opens the share sheet and clears it.
     */
    boolean is_add_show = false;

    RecyclerView suggestedUserRecyclerView;
    RecyclerView recyclerView;
    TextView suggestedUserFeedText;
    SuggestedUserFeedRecyclerAdapter suggestedUserFeedRecyclerAdapter;

    LinearLayoutManager layoutManager;
    ProgressBar p_bar;
    private RelativeLayout mainLayout;

    RelativeLayout upload_video_layout;
    ImageView uploading_thumb;
    ImageView uploading_icon;
    SwipeRefreshLayout swiperefresh;
    ProgressBar progressBarHome;
    /**
     * Cleared by the first feed response or error event.
     */
    boolean isFirstTime = true;


    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static Home_F newInstance() {
        Bundle args = new Bundle();
        Home_F fragment = new Home_F();
        fragment.setArguments(args);
        return fragment;
    }


    public Home_F() {
        // Required empty public constructor
    }

    /**
     * Sets the ad type to post ads and observes single-ad responses. Each response is handed to
     * FeedViewModel to insert into the adapter's list relative to currentPage. The callback
     * refreshes from currentPage + 1 to the end and re-syncs the data list. Example: currentPage 3
     * and 11 items when the callback runs gives start 4 and count 7.
     */
    private void createAdsViewModel() {
        try {
            adsViewModel.setAdType(AdsRepository.LordaToAdsType.PostAds.getValue());

            // The fragment is the lifecycle owner, so this observer is removed when the fragment
            // is destroyed.
            adsViewModel.getSingleAdApiCallBackLiveSVFFeedData()
                    .observe(this, (svfFeedResponse) -> {
                        // The lambda reads currentPage and adapter when the ad arrives, not when
                        // the observer is registered, so it always targets the page on screen at
                        // that moment.
                        feedViewModel.singleAdInsertionToMainFeeds(requireContext(),
                                false, svfFeedResponse, currentPage, adapter.getItemList(), () -> {
                                    adapter.notifyItemRangeChanged(currentPage + 1,
                                            adapter.getItemList().size() - currentPage - 1);
                                    setData_list(adapter.getItemList());
                                });
                    });
        } catch (Exception e) {
            // If setup throws, the stack trace is printed and single ads are not observed for this
            // fragment instance.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // onStart can run many times for one instance, so registration is guarded by isRegistered;
        // onStop unregisters to match.
        super.onStart();
        //Registered event on listing
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Disposable that only keeps a flag: dispose marks it disposed and nothing else is released.
     */
    Disposable disposable = new Disposable() {
        boolean isDisposed = false;

        @Override
        public void dispose() {
            isDisposed = true;
        }

        @Override
        public boolean isDisposed() {
            return isDisposed;
        }
    };

    /**
     * Result of a trust toggle from TrustedController. While the suggested list is showing, only
     * that adapter item is updated, using the requested state in trusted. Otherwise the tapped
     * feed item's user flag is inverted, the Follow button is relabelled, and the other items by
     * the same user are synced. The progress dialog is closed in both cases.
     */
    @Override
    public void onDataReceived(List<UserProfileModel> userProfileList, boolean isThisUserTrusted, int position, View view) {
        if (suggestedUserRecyclerView.getVisibility() == View.VISIBLE) {
            suggestedUserFeedRecyclerAdapter.setItemTrusted(position, trusted);
            swiperefresh.setEnabled(true);
        } else {
            // The clicked button is disabled so it cannot be tapped again; this method does not
            // re-enable it.
            view.setClickable(false);
            view.setEnabled(false);

            Feed feed = getData_list().get(position);
            // The flag is inverted locally rather than copied from isThisUserTrusted; the loop
            // below uses isThisUserTrusted for the other items.
            feed.getUser().setTrusted(!feed.getUser().isTrusted()); // change TrustedIcon
            getData_list().set(position, feed); // set user object

            // The label changes only on other users' posts and only when the user became trusted;
            // untrusting leaves the text as it is.
            if ( !feed.getUser().getUserId().equalsIgnoreCase(SessionHandler.INSTANCE.getLoggedUserId()) ) {
                if (feed.getUser().isTrusted()) {
                    ((TextView) view).setText("Following");
                    AppAnimator.crossfade(view);
                }
            }

            // Every other post by the same user id (compared case-insensitively) gets the new
            // state. Example: the user is at positions 2, 7 and 9 and position 7 was tapped, so 2
            // and 9 are updated through the adapter.
            for (Feed liFeed : getData_list()) {
                if (liFeed.getUser() != null &&
                        getData_list().get(position).getUser() != null &&
                        liFeed.getUser().getUserId().equalsIgnoreCase(getData_list().get(position).getUser().getUserId())) {

                    // indexOf returns the first element equal to liFeed, and that is the index
                    // passed to the adapter.
                    int i = getData_list().indexOf(liFeed);
                    if (i != position)
                        adapter.setUserTrusted(i, isThisUserTrusted);
                }
            }
        }
        // Closes the dialog that followUser opened before the request.
        closeDialog();
    }

    /**
     * Shows the error text from the trust request and closes the dialog followUser opened.
     */
    @Override
    public void OnError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        closeDialog();
    }

    /**
     * Called by the swipe gesture and by scrollUp. With the layout refreshing, the next
     * SVFFeedDataReceived clears the list and scrolls to the top before appending page 1.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        currentPage = -1;
        getFeeds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen name recorded in the share, follow, like and comment tracking events sent from
        // this fragment.
        Variables.sourceScreenName = "Main Feed";

        // All three view models must be assigned before createAdsViewModel, which uses
        // adsViewModel and feedViewModel straight away.
        mViewModel = new ViewModelProvider(requireActivity()).get(SuggestedUserViewModel.class);
        feedViewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
        adsViewModel = new ViewModelProvider(requireActivity()).get(AdsViewModel.class);

        // The fragment is both the context owner and the result listener, so trust results come
        // back through onDataReceived and OnError here.
        trustedController = new TrustedController(getActivity(), this);
        callbackManager = CallbackManager.Factory.create();
        // Registered for the fragment's lifetime and removed in onDestroy.
        LocalMessageManager.getInstance().addListener(this);

        createAdsViewModel();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, viewGroup, false);
        // Cached once here; later dialogs, toasts and connectivity checks use it.
        context = getContext();
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN);

        p_bar = view.findViewById(R.id.p_bar);
        suggestedUserFeedText = view.findViewById(R.id.suggestion_text);

        container = view.findViewById(ai.movi.movitech.R.id.container);

        following_btn = view.findViewById(R.id.following_btn);
        progressBarHome = view.findViewById(com.garlaren.lordato.view.R.id.progress_bar_home);
        related_btn = view.findViewById(R.id.related_btn);
        tvDiscover = view.findViewById(R.id.tvDiscover);
        discoverIV = view.findViewById(R.id.discover_iv);
        reportIV = view.findViewById(R.id.report_iv);
        mainLayout = view.findViewById(com.garlaren.lordato.view.R.id.main_layout);


        // All five header controls share onClick, which dispatches by view id.
        following_btn.setOnClickListener(this);
        related_btn.setOnClickListener(this);
        tvDiscover.setOnClickListener(this);
        discoverIV.setOnClickListener(this);
        reportIV.setOnClickListener(this);

        // The cache manager is set alongside the layout manager; the adapter is attached later in
        // setAdapter.
        container.setLayoutManager(new LinearLayoutManager(getContext()));
        container.setCacheManager(CacheManager.DEFAULT);
        recyclerView = view.findViewById(R.id.recylerview);
        suggestedUserRecyclerView = view.findViewById(R.id.suggestedUserRecyclerView);

        layoutManager = new LinearLayoutManager(context);


        // Suggested users scroll sideways. This first adapter wraps whatever suggested list the
        // base class holds now; the suggested-user event replaces it with a fresh one.
        suggestedUserRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        suggestedUserFeedRecyclerAdapter = new SuggestedUserFeedRecyclerAdapter(requireActivity(), getSuggestedUserFeeds(), new Adapter_Click_Listener() {
            @Override
            public void onItemClick(View view, int pos, Object object) {
                openProfile((Feed) object, true);
            }

            @Override
            public void onViewClick(View view, int pos, Object object) {
                // followUser casts the object to User, so the adapter must pass a User for this
                // click.
                followUser(object, pos, view);
            }
        });
        suggestedUserRecyclerView.setAdapter(suggestedUserFeedRecyclerAdapter);

        (new PagerSnapHelper()).attachToRecyclerView(container);
        container.addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // Every scroll state change is forwarded so the ad view model can decide on
                // loading a single ad, given the current page and list size.
                adsViewModel.loadSingleAdsSVFOnScroll(false, newState, recyclerView, currentPage,
                        feedViewModel, adapter.getItemList().size());

                // A swipe is logged only when scrolling has stopped on an exact page boundary,
                // currentPage is a valid index, and the item's id is positive.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        currentPage >= 0 &&
                        recyclerView.computeVerticalScrollOffset() % recyclerView.getHeight() == 0 &&
                        currentPage < getData_list().size() &&
                        getData_list().get(currentPage).getId() > 0) {

                    SVFTrackingManager.getInstance().logWatchVideo(TrackingEventsKey.SVF_VID_SWIPE_UP,
                            String.valueOf(getData_list().get(currentPage).getId()),
                            getData_list().get(currentPage).getUser().getUserId());

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The page index is the vertical offset divided by the view height. Example: with
                // height 1920, offset 5760 gives page 3 and 5760 % 1920 == 0, so the page counts.
                // Offset 5000 gives 2 but leaves a remainder, so nothing changes until the snap
                // settles.
                int offSet = recyclerView.computeVerticalScrollOffset();
                int height = recyclerView.getHeight();

                int newPosition = (offSet) / height;  // calculate the position based on the scroll count
                //stop on calling duplicate api call and direction scroll checking
                if (newPosition != currentPage && offSet % height == 0) {

                    //get ads ap setting
                    if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting() != null) {
                        // The X-swipe check runs before currentPage is updated below, so it is
                        // given the previous page, and a full-screen ad loads only if the user
                        // preference flag is also on.
                        int swipeXPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getApHomeFeedPositionXSwipe();
                        if (feedViewModel.isAdsSwipeXPositionAvailable(currentPage, swipeXPosition) &&
                                SharedPreferenceManager.getFlag(requireContext(), "Pref_Subscribe_to_ad_revenue")) {
                            adsViewModel.loadFullScreenAdsFromManager(context);
                        }
                    }

                    lastScrollOffSet = offSet;
                    currentPage = newPosition;
                }

                // This counts onScrolled callbacks, not pages. One swipe produces many callbacks,
                // so a loaded interstitial can appear after the seventh callback.
                swipe_count++;
                if (swipe_count > 6) {
                    showAdd();
                    swipe_count = 0;
                }

                //if we reached end of the data list that mean need to call next list
                if (currentPage == (getData_list().size() - (lastPageSize / 4)) && !isLoadingNext
                        && ConnectionDetector.isConnectingToInternet(getContext())) {
                    // Prefetch runs when currentPage equals the list size minus a quarter of
                    // lastPageSize, and only when no load is pending and the device is online.
                    // Example: 30 items give 30 - 7 = page 23; at 60 items it is 60 - 15 = 45. An
                    // exact match is required, and onEndOfScrollReached covers the very end.
                    pageNo = pageNo + 1;
                    getFeeds();
                    isLoadingNext = true;
                }
            }

            @Override
            public void onEndOfScrollReached(RecyclerView recyclerView) {
                // End-of-list fallback: offline shows a snackbar and requests nothing, otherwise
                // the bottom loader is shown and the next page requested; the loader is removed
                // when data arrives.
                if (!isLoadingNext) {
                    if (!ConnectionDetector.isConnectingToInternet(getContext())) {
                        SnackbarUtils.setSnackBar(Home_F.this.view, getString(R.string.internet_connection_error));
                        return;
                    }
                    addLoader();
                    pageNo = pageNo + 1;
                    getFeeds();
                    isLoadingNext = true;
                }
            }
        });


        swiperefresh = view.findViewById(R.id.swiperefresh);
        // The refresh spinner travels from 0 to 200 px below the top.
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(net.openid.appauth.R.color.black);
        swiperefresh.setOnRefreshListener(this);

        // The request is sent before setAdapter. Its result comes back later as
        // SVFFeedDataReceived, delivered once EventBus is registered in onStart.
        getFeeds();

        upload_video_layout = view.findViewById(R.id.upload_video_layout);
        uploading_thumb = view.findViewById(R.id.uploading_thumb);
        uploading_icon = view.findViewById(R.id.uploading_icon);

        // mReceiver is cleared only in onDestroy, so a view rebuilt on the same fragment instance
        // unregisters the earlier receiver before registering a new one.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new UploadingVideoBroadCast();
        // Each "uploadVideo" broadcast makes the receiver re-check the upload service and show or
        // hide the banner.
        getActivity().registerReceiver(mReceiver, new IntentFilter("uploadVideo"));
        // The service instance is created only to obtain its class for the running-service check.
        LegacyVideoUploadIntentService uploadService = new LegacyVideoUploadIntentService();
        if (Functions.isMyServiceRunning(context, uploadService.getClass())) {
            upload_video_layout.setVisibility(View.VISIBLE);
            // The thumbnail is stored in shared preferences as Base64; if it cannot be decoded,
            // the banner shows without an image.
            Bitmap bitmap = Functions.Base64_to_bitmap(Variables.sharedPreferences.getString("uploading_video_thumb", ""));
            if (bitmap != null) {
                uploading_thumb.setImageBitmap(bitmap);
            }


        }


        // The adapter is created after the first request, with the current data list (empty on a
        // fresh fragment).
        setAdapter();
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_VIDEO_WATCH);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook callback manager first, before the RESULT_OK
        // filter, so share outcomes reach facebookCallback whatever the code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 1 comes from openComment. The returned comment count is a string; parse failures
        // and an out-of-range currentPage are caught and printed.
        if (requestCode == 1) {
           EndorsementListingModel endorsementListingModel = (EndorsementListingModel) data.getSerializableExtra("feedmodel");

            android.util.Log.e("position", "" + currentPage);

            try {
                getData_list().get(currentPage).setCommentsCount(Integer.parseInt(endorsementListingModel.getCommentsCount()));
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Request 2 comes from openProfile. Each feed item whose user id matches the returned
        // profile (case-insensitively) gets the returned trust state.
        if (requestCode == 2) {
            if (data != null) {
                Bundle extras = data.getExtras();
                UserProfileModel returnedUser = (UserProfileModel) extras.getSerializable("IS_TRUSTED");
                for ( Feed feed : getData_list() ) {
                    if ( returnedUser != null && feed.getUser() != null && feed.getUser().getUserId() != null &&
                            feed.getUser().getUserId().equalsIgnoreCase(returnedUser.getUserId())) {
                        int i = getData_list().indexOf(feed);
                        adapter.persistUserData(i, returnedUser.getIsTrusted());
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the discover text and the discover icon switch the host activity to its bazar
            // page, which assumes the host is a DashboardTabFragmentActivity.
            case R.id.tvDiscover:
            case R.id.discover_iv:
                SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_ICON_CLK);
                if ( getActivity() != null ) {
                    ((DashboardTabFragmentActivity) getActivity()).setBazarPage();
                }
                break;

            case R.id.report_iv:
                openReportMenu();
                break;

            // Guests get the login dialog and the feed mode is unchanged.
            case R.id.following_btn:
                if (SessionHandler.INSTANCE.isGuestUser()) {
                    MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP);
                    UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_default), MpEventDialogType.DEFAULT.getValue());
                    return;
                }

                // The list is cleared and the spinner set first so the response handler treats the
                // next page as a fresh list. getFont needs API 26, so older devices only change
                // colours.
                type = "TRUSTED";

                getData_list().clear();
                adapter.notifyDataSetChanged();
                swiperefresh.setRefreshing(true);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    following_btn.setTypeface(getResources().getFont(R.font.made_tommy_soft_bold));
                    related_btn.setTypeface(getResources().getFont(R.font.made_tommy_soft_medium));
                }

                related_btn.setTextColor(context.getResources().getColor(R.color.feed_grey));
                following_btn.setTextColor(context.getResources().getColor(net.openid.appauth.R.color.white));
                SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_FOLLOWING);
                pageNo = 1;
                getFeeds();
                break;

            case R.id.related_btn:
                // Mirror of the following branch: back to the for-you feed, with the list cleared
                // and page 1 requested again.
                type = "ALL";

                getData_list().clear();
                adapter.notifyDataSetChanged();
                swiperefresh.setRefreshing(true);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    related_btn.setTypeface(getResources().getFont(R.font.made_tommy_soft_bold));
                    following_btn.setTypeface(getResources().getFont(R.font.made_tommy_soft_medium));
                }
                related_btn.setTextColor(context.getResources().getColor(net.openid.appauth.R.color.white));
                following_btn.setTextColor(context.getResources().getColor(R.color.feed_grey));
                SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_FOR_YOU);
                pageNo = 1;
                getFeeds();
                break;

        }
    }


    /**
     * Initialises the ad SDK and loads one interstitial; after each close another is requested so
     * the next one is ready.
     */
    public void loadAdd() {
        MobileAds.initialize(context, getResources().getString(R.string.AD_MOB_APP_ID));

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.my_Interstitial_Add));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The bottom loader is shown for next-page loads and hidden when any feed response arrives.
     */
    private void addLoader() {
        progressBarHome.setVisibility(View.VISIBLE);
    }


    private void removeLoader() {
        progressBarHome.setVisibility(View.GONE);
    }

    /**
     * Opens the invite dialog with a link carrying the screen and post id. Any exception is
     * ignored, so a failure shows nothing to the user.
     */
    public void openApp(View view, Feed feedModel) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("screen", "svfpost");
            params.put("post_id", feedModel.getId());
            GSManager.INSTANCE.openInviteDialogWithLinkParams(params, context);

        } catch (Exception ignore) {}

    }


    /**
     * Creates the feed adapter with the item click handlers, starts video preloading for the
     * current list, fills the adapter and attaches it. The adapter also routes Mp item clicks to
     * this fragment.
     */
    public void setAdapter() {

        adapter = new VideoFeedAdapter(getContext(), new VideoFeedViewHolder.OnItemClickListener() {
            @Override
            public void onLikeClick(Feed feedModel, ImageView likeIcon, int pos, TextView likeCount) {
                // The tapped position becomes currentPage, so the like and later currentPage-based
                // actions target that item.
                currentPage = pos;
                likeVideo(currentPage, getData_list().get(currentPage), likeIcon, likeCount);
            }

            @Override
            public void onDoubleTap(Feed feedModel, ImageView likeIcon, MotionEvent event, int pos, TextView likeCount) {
                currentPage = pos;
                // The heart is drawn before likeVideo flips the like state, so its icon reflects
                // the state before the tap.
                showHeartOnDoubleTap(getData_list().get(currentPage), mainLayout, event);
                likeVideo(currentPage, getData_list().get(currentPage), likeIcon, likeCount);
            }

            @Override
            public void onItemClick(int pos, Feed feedModel, View view) {

                // Every item click first records the endorsement type that a later like will send.
                if (feedModel.getEndorsementType() == null) {
                    endorsementType = 47;
                } else
                    endorsementType = feedModel.getEndorsementType();
                currentPage = pos;
                switch (view.getId()) {
                    case R.id.comment_layout:
                        openComment(getData_list().get(pos));
                        break;

                    case R.id.tvFollow:
                        followUser(feedModel.getUser(), pos, view);
                        break;
                    // Open the User Profile
                    case R.id.user_pic:
                    case R.id.username:
                        // Pauses the current video before the profile opens.
                        onPause();
                        openProfile(feedModel, false);
                        break;

                    case R.id.sound_image_layout:
                        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_MUSIC_BTN);
                        // Opens sound details only when all four permissions are already granted
                        // and the sound exists and is active. Otherwise checkPermissions asks for
                        // them, and the user must tap again afterwards.
                        if ( checkPermissions() && feedModel.getSound() != null && feedModel.getSound().isActive() ) {
                            Intent intent = new Intent(getActivity(), SoundDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("soundModel", feedModel.getSound());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    case R.id.report_iv:
                        openReportMenu();
                        break;


                    // Guests are stopped before tracking. Others get a gift event logged for
                    // currentPage, which equals pos at this point.
                    case R.id.gift_image_icn:
                        // guest users get the login dialog instead of the gift screen
                        if (SessionHandler.INSTANCE.isGuestUser()) {
                            MpBazarTrackingManager.getInstance()
                                    .logMpDetailEvent(TrackingEventsKey.AF_POPUP,
                                            feedModel,
                                            false);
                            UserInfoDialog.guestUserDialog(requireActivity(),
                                    getString(R.string.guest_login_default),
                                    MpEventDialogType.DEFAULT.getValue());
                            return;
                        }

                        SVFTrackingManager.getInstance().logWatchVideo(TrackingEventsKey.SVF_HOME_VIDEO_GIFT_CLICK,
                                String.valueOf(getData_list().get(currentPage).getId()),
                                getData_list().get(currentPage).getUser().getUserId());

                        giftScreen(getData_list().get(pos));
                        break;

                    case R.id.shared_layout:

                        // With a loaded interstitial, the first share tap shows the ad and the
                        // next tap opens the share sheet. If no interstitial exists or none is
                        // loaded, the sheet opens at once.
                        if (is_add_show == false && mInterstitialAd != null) {
                            if (mInterstitialAd.isLoaded()) {

                                mInterstitialAd.show();
                                is_add_show = true;
                            } else {
                                is_add_show = false;

                                // The callback logs the share, fires the first-share custom event
                                // and raises the share count of the item at pos.
                                VideoAction_F videoAction_f = new VideoAction_F(
                                        feedModel.getId() + "", args -> {
                                    boolean isShared = args.getBoolean("isShared");
                                    SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.FEED_SHARE_BTN,
                                            Variables.sourceScreenName, SessionHandler.INSTANCE.getLoggedUserId());

                                    GSManager.INSTANCE
                                            .setCustomEvent(GSConstants.Events.shareFirstVideoSVF.toString(),
                                                    null);

                                    adapter.updateShareCount(pos);
                                }, false);
                                Bundle b = new Bundle();
                                b.putString("video_id", feedModel.getId() + "");
                                b.putString("user_id", feedModel.getUser().getUserId());
                                b.putParcelable("data", feedModel);
                                videoAction_f.setArguments(b);
                                videoAction_f.show(getChildFragmentManager(), "");
                            }
                        } else {
                            is_add_show = false;

                            VideoAction_F videoAction_f = new VideoAction_F(
                                    feedModel.getId() + "", args -> {
                                boolean isShared = args.getBoolean("isShared");
                                SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.FEED_SHARE_BTN,
                                        Variables.sourceScreenName, SessionHandler.INSTANCE.getLoggedUserId());

                                GSManager.INSTANCE
                                        .setCustomEvent(GSConstants.Events.shareFirstVideoSVF.toString(),
                                                null);

                                adapter.updateShareCount(pos);
                            }, false);
                            Bundle b = new Bundle();
                            b.putString("video_id", feedModel.getId() + "");
                            b.putString("user_id", feedModel.getUser().getUserId());
                            b.putParcelable("data", feedModel);
                            videoAction_f.setArguments(b);
                            videoAction_f.show(getChildFragmentManager(), "");
                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onImageLoaded(int currentPos, Feed feedModel) {

            }
        }, true, AdsRepository.LordaToAdsType.GiftFullScreenAdOnFeeds.getValue());
        adapter.onMpItemClickListener = this;

        // Preloading starts with the list as it is now, which is empty the first time onCreateView
        // runs.
        VideoPreLoadingService.Constants.startPreLoadingService(requireActivity(), getData_list());

        adapter.addItems(getData_list());

        container.setAdapter(adapter);
    }


    /**
     * Asks for 30 items of page pageNo in the mode set by type; the result arrives through
     * EventBus. Page 1 first clears ads stored for the previous list. Offline, the spinner stops
     * and a snackbar is shown.
     */
    private void getFeeds() {
        if(pageNo == 1){
            feedViewModel.clearStoredAds();
        }
        if (ConnectionDetector.isConnectingToInternet(getContext())) {
            if (type.equalsIgnoreCase("ALL")) {
                feedViewModel.getForYouFeeds(requireContext(), type, 30, pageNo, null);

            } else {
                feedViewModel.getFollowingFeeds(requireContext(), type, 30, pageNo, null);
            }
        } else {
            swiperefresh.setRefreshing(false);
            SnackbarUtils.setSnackBar(view, getString(R.string.internet_connection_error));
        }
    }


    /**
     * Starts a refresh from code. The spinner is set first because the data handler clears the
     * list only while refreshing.
     */
    public void scrollUp() {
        swiperefresh.setRefreshing(true);
        onRefresh();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the video feed, shows the suggested-user row and asks the view model for users; the
     * result arrives as SuggestedUserFeedDataRecieved. Old scroll listeners are cleared first so
     * repeated calls do not stack listeners.
     */
    private void showSuggestedFriends() {
        container.setVisibility(View.GONE);
        suggestedUserRecyclerView.setVisibility(View.VISIBLE);

        suggestedUserFeedText.setVisibility(View.VISIBLE);
        progressBarHome.setVisibility(View.VISIBLE);
        mViewModel.getSuggestedUser(getContext());
        suggestedUserRecyclerView.clearOnScrollListeners();
        suggestedUserRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is turned off during a horizontal scroll so the swipe is not
                // taken for a refresh, and back on when the row stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    swiperefresh.setEnabled(true);
                } else {
                    // disable swipe down gesture in case of
                    // horizontal view
                    swiperefresh.setEnabled(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    private void hideSuggestedFriends() {
        container.setVisibility(View.VISIBLE);
        suggestedUserRecyclerView.setVisibility(View.GONE);

        suggestedUserFeedText.setVisibility(View.GONE);
        progressBarHome.setVisibility(View.GONE);
    }

    /**
     * Guests get the like dialog. Others get a heart placed 100 px up and left of the touch, faded
     * out and removed. Example: a tap at (400, 900) places it at margins (300, 800).
     */
    public void showHeartOnDoubleTap(Feed feedModel, RelativeLayout mainLayout, MotionEvent event) {

        // Guest(s) users are not allowed to mark like on friends feed
        if (SessionHandler.INSTANCE.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                    .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP,
                            feedModel, false);
            UserInfoDialog.guestUserDialog(requireActivity(),
                    getString(R.string.guest_login_like),
                    MpEventDialogType.LIKE.getValue());
            return;
        }

        int x = (int) event.getX() - 100;
        int y = (int) event.getY() - 100;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView ring = new ImageView(FacebookSdk.getApplicationContext());
        p.setMargins(x, y, 0, 0);
        ring.setLayoutParams(p);
        // The icon is chosen from the state before the like toggles: an already liked item shows
        // the white heart.
        if (feedModel.isLiked()) {
            ring.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_like));
        } else {
            ring.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_like));
        }

        mainLayout.addView(ring);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ring.setVisibility(View.GONE);
                // Removal is posted so the view is not taken out of its parent during the
                // animation callback itself.
                mainLayout.post(() -> mainLayout.removeView(ring));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ring.startAnimation(animation);
    }

    /**
     * Shows the interstitial only if loadAdd created it and it has finished loading.
     */
    public void showAdd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Dismisses only a dialog that is still showing, and only while the host activity is not
     * finishing.
     */
    private void closeDialog() {
        if (progressDialog != null &&
                getActivity() != null &&
                !getActivity().isFinishing() &&
                progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each call replaces progressDialog. Its showing state doubles as the busy flag read by
     * isRequestExecuting.
     */
    @Override
    public void displayDialog() {
        progressDialog = ProgressDialog.show(getActivity(), "",
                getString(R.string.update_user_title));
    }

    public void displayAdLoadingDialog() {
        progressDialog = ProgressDialog.show(getActivity(), "",
                getString(R.string.ad_is_loading_in_text));
    }

    /**
     * Stores the suggested users and builds a new adapter for them. Here only the follow button
     * triggers followUser, and taps on the rest of an item open the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(SuggestedUserFeedDataRecieved suggestedUserFeedDataRecieved) {
        setSuggestedUserFeeds(suggestedUserFeedDataRecieved.getSuggestedUsers());

        progressBarHome.setVisibility(View.GONE);
        suggestedUserFeedRecyclerAdapter = new SuggestedUserFeedRecyclerAdapter(requireActivity(), getSuggestedUserFeeds(), new Adapter_Click_Listener() {
            @Override
            public void onItemClick(View view, int pos, Object object) {
                openProfile((Feed) object, true);
            }

            @Override
            public void onViewClick(View view, int pos, Object object) {
                if (view.getId() != R.id.cross_btn && view.getId() == R.id.follow_button) {
                    followUser(object, pos, view);
                }
            }
        });
        suggestedUserRecyclerView.setAdapter(suggestedUserFeedRecyclerAdapter);
    }

    /**
     * Guests get the login dialog. Offline, a snackbar appears; while the progress dialog is
     * showing, the tap is ignored, so requests never overlap. Otherwise the dialog opens and the
     * requested state becomes the inverse of the user's current flag.
     */
    void followUser(Object object, int position, View view) {


        // Do not mark guest user as trusted
        if (SessionHandler.INSTANCE.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP);
            UserInfoDialog.guestUserDialog(requireActivity(),
                    getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.getValue());
            return;
        }

        if (!ConnectionDetector.isConnectingToInternet(context))
            SnackbarUtils.setSnackBar(getView(), context.getString(R.string.internet_connection_error));
        else if (!isRequestExecuting()) {

            SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.FEED_USER_FOLLOWED,
                    Variables.sourceScreenName, SessionHandler.INSTANCE.getLoggedUserId());
            this.displayDialog();
            // The object must be a User; both adapters pass the clicked item through as it is.
            User user = (User) object;
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) ||
                    GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser,
                            getActivity())) {

                trusted = !user.isTrusted();
                trustedController.markTrustedUser(user.getUserId(), trusted, position, view);
            }
        }
    }

    @Override
    public boolean isRequestExecuting() {
        // A busy request is one whose progress dialog is still on screen.
        return (progressDialog != null && progressDialog.isShowing());
    }

    @Override
    public void onDataSent(String size) {
        // Receives the new comment count as a string and writes it into the item at currentPage; a
        // non-numeric string throws NumberFormatException.
        int commentsCount = Integer.parseInt(size);
        Feed currentFeed = getData_list().get(currentPage);
        currentFeed.setCommentsCount(commentsCount);
        getData_list().remove(currentPage);
        getData_list().add(currentPage, currentFeed);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the visibility reported by the host.
        is_visible_to_user = isVisibleToUser;

    }

    boolean is_visible_to_user;


    // Api calling
    public void likeVideo(int position, Feed feedModel, ImageView like, TextView likeCount) {
        // guest users get the login dialog instead of liking
        if (SessionHandler.INSTANCE.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                    .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP,
                            feedModel,
                            false);
            UserInfoDialog.guestUserDialog(requireActivity(),
                    getString(R.string.guest_login_like),
                    MpEventDialogType.LIKE.getValue());
            return;
        }


        // Logged only for signed-in users, before the like state changes.
        SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.SVF_FEED_LIKED,
                Variables.sourceScreenName, SessionHandler.INSTANCE.getLoggedUserId());


        // The like is applied on screen at once and sent afterwards. Example: not liked with 9
        // likes becomes liked with 10, a red icon and the suffixed text for "10". Liked with 1
        // becomes 0, and the label falls back to the like string resource.
        boolean isLiked;
        if (feedModel.isLiked()) {
            isLiked = false;
            feedModel.setLikeCount(feedModel.getLikeCount() - 1);
        } else {
            feedModel.setLikeCount(feedModel.getLikeCount() + 1);
            isLiked = true;
        }
        // implement the ads process here on SVFPost Like Count
        if (isLiked) {
            // A like, never an unlike, gives the ads manager a chance to show an ad for this post.
            AdsManager.getAdsManager().displayAdOnFeedLikeCount(getActivity(), feedModel.getId());
        }
        if (isLiked) {
            like.setImageResource(R.drawable.ic_red_like);
        } else {
            like.setImageResource(R.drawable.ic_white_like);
        }
        likeCount.setText("" + feedModel.getLikeCount());

        // The item is removed and reinserted at the same index, so its slot in the list does not
        // move.
        getData_list().remove(position);
        feedModel.setLiked(isLiked);

        if (feedModel.getLikeCount() != 0) {
            likeCount.setText("" + Functions.GetSuffix("" + feedModel.getLikeCount()));
        } else {
            likeCount.setText(R.string.key_like_txt);
        }
        getData_list().add(position, feedModel);


        // Each like creates its own LikeController with this fragment as the listener.
        LikeController likeController = new LikeController(getContext(), this);
        likeController.likePost(isLiked, String.valueOf(feedModel.getId()), false, endorsementType, feedModel.getUser().getUserId());

    }


    private void openComment(Feed feedModel) {
        // Guests get the login dialog instead of the comment screen.
        if (SessionHandler.INSTANCE.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                    .logMpDetailEvent(TrackingEventsKey.AF_POPUP,
                            feedModel,
                            false);
            UserInfoDialog.guestUserDialog(requireActivity(),
                    getString(R.string.guest_login_like),
                    MpEventDialogType.DEFAULT.getValue());
            return;
        }

        SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.SVF_FEED_COMMENTED,
                Variables.sourceScreenName, SessionHandler.INSTANCE.getLoggedUserId());


        GSManager.INSTANCE.setCustomEvent(GSConstants.Events.commentOnVideoSVF.toString(), null);

        Intent intent = new Intent(getActivity(), CommentsActivity.class);
        intent.putExtra(String.valueOf(1), 4);
        intent.putExtra("IS_FEED", true);
        intent.putExtra("SVF Feed", feedModel);
        // Request code 1 is matched in onActivityResult, which copies the returned comment count
        // back into the item at currentPage.
        startActivityForResult(intent, 1);

        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    private void giftScreen(Feed feedModel) {
        // giftUser is stored before the ad starts because onGiftAdSuccessView reads it when the ad
        // reports success.
        giftUser = feedModel.getUser();
        AdsManager.getAdsManager().displayAdOnGivingGiftSVF(getActivity(), feedModel.getUser());
    }

    /**
     * Opens the login screen with a slide-up transition.
     */
    public void openLogin() {
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }


    private void openProfile(Feed feedModel, boolean isSuggestedUser) {
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_PROFILE_PIC_BTN);
        Intent intent;

        // Nothing opens when the context is itself a UserDetailActivity.
        if (context instanceof UserDetailActivity) {
            return;
        }
        /*check if its feature user i.e spUserType = 3*/
        if (feedModel.getUser().getSocialMediaType()!= null && feedModel.getUser().getSocialMediaType() == 3) {
            // Social media type 3 opens the feature-user screen, any other value or null the
            // normal profile. Request 2 brings the trust state back to onActivityResult.
            intent = new Intent(context, FeatureUserDetailActivity.class);
        } else {
            intent = new Intent(context, UserDetailActivity.class);
        }

        String profileId = feedModel.getUser().getUserId();
        FeedTrackingManager.getInstance(context)
                .logProfileParamEvent(TrackingEventsKey.FEED_PROFILE_PIC_CLICKED, profileId);
        intent.putExtra("VIEW_USER_PROFILE_ID", profileId);
        intent.putExtra("IS_MP_USER_PROFILE", false);

        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    private void openDiscover(boolean showKeyboard) {
        // The current video is paused before discover opens.
        pauseVideo();
        getActivity().startActivity(new Intent(getContext(), DiscoverActivity.class));
    }


    /**
     * Swaps the tagged-videos screen into root_layout on the back stack, passing the hashtag as
     * "tag".
     */
    private void openHashtag(String hashtag) {
        Taged_Videos_F fragment = new Taged_Videos_F();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("tag", hashtag);
        fragment.setArguments(bundle);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.root_layout, fragment).commit();
    }

    public void openReportMenu() {
        // Runs only with a non-empty list and a valid currentPage. The own-post flag uses equals,
        // so the user ids must match exactly, including case. The menu is added, not replaced, so
        // the feed stays underneath.
        if (getData_list() != null && getData_list().size() > 0 && currentPage >= 0) {
            ReportMenuFragment fragment = ReportMenuFragment.newInstance(getData_list().get(currentPage),
                    SessionHandler.INSTANCE.getLoggedUserId().equals(getData_list().get(currentPage).getUser().getUserId()), // own post
                    false
            );
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
            ft.addToBackStack(null);
            ft.add(R.id.root_layout, fragment).commit();
        }
    }

    private void showVideoOption(Feed h) {

        // Options are matched by their text, so changing a label also needs the matching
        // comparison updated.
        final CharSequence[] options = {"Save Video", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(null);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Save Video")) {
                    if (Functions.Checkstoragepermision(getActivity())) {
                        saveVideo(h);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks the download endpoint for the video's file link. Only code "200" continues, reading
     * download_url from the first "msg" entry. The file is then saved as <id>.mp4 in the app
     * folder with a percentage progress bar. A missing key throws JSONException, which is caught
     * after the loader has been closed.
     */
    public void saveVideo(Feed feedModel) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("video_id", feedModel.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Functions.Show_loader(context, false, false);
        ApiRequest.Call_Api(context, "http://videos.example/API/index.php?p=downloadFile", parameters, new Callback() {

            @Override
            public void Responce(String resp) {
                Functions.cancel_loader();
                try {
                    JSONObject response = new JSONObject(resp);

                    if (response.optString("code").equals("200")) {
                        JSONArray msg = response.optJSONArray("msg");
                        JSONObject downloadInfo = msg.optJSONObject(0);
                        String download_url = downloadInfo.getString("download_url");
                        if (download_url != null) {
                            Functions.Show_determinent_loader(context, false, false);
                            PRDownloader.initialize(getActivity().getApplicationContext());
                            PRDownloader.download(download_url, Variables.app_showing_folder, feedModel.getId() + ".mp4", new JSONObject())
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
                                            // Progress is a percentage of bytes. Example:
                                            // 2,500,000 of 10,000,000 bytes gives 25.
                                            long per = progress.currentBytes * 100 / progress.totalBytes;
                                            Functions.Show_loading_progress((int) per);
                                        }
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete(JSONObject obj1) {

                                            Functions.cancel_determinent_loader();
                                            // Only a finished download is handed to the media
                                            // scanner; errors show a toast and close the loader.
                                            scanFile(feedModel);

                                        }

                                        @Override
                                        public void onError(com.downloadersp.Error error, JSONObject obj1) {
                                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                            Functions.cancel_determinent_loader();
                                        }
                                    });

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Scans the downloaded file so media apps can find it. The path must match the download's
     * folder and <id>.mp4 name.
     */
    public void scanFile(Feed feedModel) {
        MediaScannerConnection.scanFile(getActivity(), new String[]{Variables.app_showing_folder + feedModel.getId() + ".mp4"}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        android.util.Log.i("ExternalStorage", "Scanned " + path + ":");
                        android.util.Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Downloads the source video into the app folder as <video_id>.mp4 and opens duet recording
     * only after the download completes. A null URL does nothing.
     */
    public void duetVideo(Home_Get_Set h) {
        android.util.Log.d(Variables.tag, String.valueOf(h.video_url));

        if (h.video_url != null) {
            Functions.Show_determinent_loader(context, false, false);

            PRDownloader.initialize(getActivity().getApplicationContext());
            PRDownloader.download(h.video_url, Variables.app_showing_folder, h.video_id + ".mp4", new JSONObject())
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
                            long per = progress.currentBytes * 100 / progress.totalBytes;
                            Functions.Show_loading_progress((int) per);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete(JSONObject obj) {

                            Functions.cancel_determinent_loader();
                            openDuetRecording(h);
                        }

                        @Override
                        public void onError(com.downloadersp.Error error, JSONObject obj) {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                            Functions.cancel_determinent_loader();
                        }
                    });

        }
    }


    /**
     * Passes the whole item as the "data" extra to the recording screen.
     */
    public void openDuetRecording(Home_Get_Set h) {
        Intent intent = new Intent(getActivity(), VideoCreationActivity.class);

        intent.putExtra("data", h);
        startActivity(intent);
    }

    /**
     * True when the activity's back stack holds at least one fragment entry, for example the
     * report menu or the hashtag screen.
     */
    public boolean isFragmentExits() {
        return getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0;

    }

    private void cacheVideo(String url) {

    }

    /**
     * Resumes playback only if the holder at currentPage is laid out, is a video holder and has a
     * player helper; other cases are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();

        if ( container != null && container.findViewHolderForAdapterPosition(currentPage)!= null &&
                container.findViewHolderForAdapterPosition(currentPage) instanceof VideoFeedViewHolder &&
            ((VideoFeedViewHolder) container.findViewHolderForAdapterPosition(currentPage)).getExoPlayerViewHelper() != null ) {

            ((VideoFeedViewHolder) container.findViewHolderForAdapterPosition(currentPage)).getExoPlayerViewHelper().play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here also pauses the video when item clicks call onPause directly before opening
        // a profile.
        pauseVideo();
    }

    public void pauseVideo() {
        if ( container != null && container.findViewHolderForAdapterPosition(currentPage)!= null &&
                container.findViewHolderForAdapterPosition(currentPage) instanceof VideoFeedViewHolder &&
                ((VideoFeedViewHolder) container.findViewHolderForAdapterPosition(currentPage)).getExoPlayerViewHelper() != null) {

            ((VideoFeedViewHolder) container.findViewHolderForAdapterPosition(currentPage)).getExoPlayerViewHelper().pause();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the guarded registration in onStart.
        super.onStop();
        //Unregistered feed listing here
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener and the receiver are released here, not in onDestroyView, because both
        // belong to the fragment instance. Nulling mReceiver keeps onCreateView from unregistering
        // it twice.
        LocalMessageManager.getInstance().removeListener(this);
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Shows the upload banner while the video upload service is running and hides it otherwise. The
     * broadcast content is not read.
     */
    private class UploadingVideoBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same running-service check as in onCreateView, repeated on each broadcast so the
            // banner follows the service state.
            LegacyVideoUploadIntentService uploadService = new LegacyVideoUploadIntentService();
            if (Functions.isMyServiceRunning(context, uploadService.getClass())) {
                upload_video_layout.setVisibility(View.VISIBLE);
                Bitmap bitmap = Functions.Base64_to_bitmap(Variables.sharedPreferences.getString("uploading_video_thumb", ""));
                if (bitmap != null) {
                    uploading_thumb.setImageBitmap(bitmap);
                }
            } else {
                upload_video_layout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Requests all four permissions with code 2 if any one is missing, and returns false so the
     * caller does not go on.
     */
    public boolean checkPermissions() {

        String[] list_permission = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};
        if (!hasPermissions(context, list_permission)) {
            // ask for permission
            requestPermissions(list_permission, 2);
            return false;
        } else {
            // permission already allowed
            return true;
        }

    }

    /**
     * A null context or null array counts as granted, and so does an empty array, since the loop
     * never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(EventAdLoader eventAdLoader) {
        // Only HIDE_LOADER closes the dialog; any other value shows the ad-loading dialog.
        if (eventAdLoader.getValue() == EventAdLoader.HIDE_LOADER.getValue()) {
            closeDialog();
        } else {
            displayAdLoadingDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftAdSuccessView(EventGiftAdViewed adViewed) {
        // Check if ad is watched successfully
        if (adViewed.getStatus() == 1) {
            // Status 1 means the gift ad was fully watched; the reward dialog then names the user
            // saved by giftScreen.
            showPointSentDialog(giftUser, adViewed.getPoints());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass eventErrorClass) {
        // An error event only clears the first-load flag; the loaders and isLoadingNext stay as
        // they are.
        isFirstTime = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(SVFFeedDataReceived svfFeedDataReceived) {
        // Any response ends the pending load, so the next prefetch can start.
        isFirstTime = false;
        isLoadingNext = false;
        removeLoader();
        progressBarHome.setVisibility(View.GONE);
        // In following mode with no items yet, the suggested-user row is shown when the response
        // has no videos or the profile follows nobody ("0"). It skips the append below.
        if (type.equalsIgnoreCase("TRUSTED")
                && getData_list().isEmpty()
                && (svfFeedDataReceived.getResponseModel().getData().getVideos() == null ||
                svfFeedDataReceived.getResponseModel().getData().getVideos().isEmpty()
                || SessionHandler.INSTANCE.getProfile().getFollowingCount().equalsIgnoreCase("0"))) {
            showSuggestedFriends();
            swiperefresh.setRefreshing(false);
            return;
        } else {
            hideSuggestedFriends();
        }
        // Refresh and both tab switches set the spinner, so their response replaces the list
        // instead of extending it.
        if (swiperefresh.isRefreshing()) {
            getData_list().clear();
            adapter.getItemList().clear();
            container.scrollToPosition(0);
        }

        /*handle all ads and normal post data*/
        if (svfFeedDataReceived.getResponseModel().getData().getVideos() != null) {
            // New items are appended to the adapter's list, and setData_list then points the data
            // list at that same list.
            adapter.getItemList().addAll(svfFeedDataReceived.getResponseModel().getData().getVideos());
        }
        setData_list(adapter.getItemList());

        lastPageSize = getData_list().size();
        adapter.notifyDataSetChanged();

        swiperefresh.setRefreshing(false);
        // A first page resets currentPage to 0, and a native ad is requested only if the view
        // model finds no ad in the loaded range.
        if(pageNo == 1) {
            currentPage = 0;
            if(!feedViewModel.isContainAds(false, 0, adapter.getItemList().size())){
                adsViewModel.loadNativeAd();
            }
        }
    }


    /**
     * Fills the reward template: "#" becomes the points and "%d" the full name, or the username if
     * either name part is null. The first match of the points string is then shown in primary
     * colour, bold and twice the size. Example: points "50" and the template "Sent # to %d" give
     * "Sent 50 to First Last".
     */
    private void showPointSentDialog(User user, String endorsementPoint) {
        String dialogText = context.getString(R.string.reward_appriased_points_text)
                .replace("#", endorsementPoint);
        if (user.getFirstName() != null &&
                user.getLastName() != null) {
            dialogText = dialogText.replace("%d",
                    String.format("%s %s", user.getFirstName(),
                            user.getLastName()));
        } else {
            dialogText = dialogText.replace("%d", user.getSpUserName());
        }

        String fullText = dialogText;
        String watchForText = endorsementPoint;
        SpannableString ss = new SpannableString(fullText);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // indexOf finds the first occurrence, so if the points text also appears earlier in the
        // filled string, the styling lands there.
        int startIndexOfDuration = fullText.indexOf(watchForText);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndexOfDuration, startIndexOfDuration + (watchForText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(boldSpan, startIndexOfDuration, startIndexOfDuration + (watchForText.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(2f), startIndexOfDuration, startIndexOfDuration + (watchForText.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().getCurrentActivity(), ss);
    }

    public void triggerPauseEventManually() {
    }

    /**
     * OnDataReceived and the overrides below it leave these listener and player callbacks with no
     * effect in this feed.
     */
    @Override
    public void OnDataReceived(List<EndorsementListingModel> list, int pageIndex, boolean isTopUpSuccess) {

    }

    
    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> allFeedsList, int screenNumber, boolean isFromLiked) {

    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onDataReceived(List<UserProfileModel> userProfileList, boolean isTrusted) {
        
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> myList) {

    }

    @Override
    public void onError() {
        
    }
}
