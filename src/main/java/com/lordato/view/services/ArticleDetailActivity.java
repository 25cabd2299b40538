/*
 * Shows one news-style item either as a remote page in webView or as HTML short text in
 * localWebView above an image slider, with a footer for like, comment, share and notification-mute
 * actions. onCreate runs initView, createViewModels, addObservers, evaluateData and
 * checkOrientation in that order. evaluateData picks an item id from the intent or the shared map
 * and asks ArticlesDetailViewModel for it; the loaded item comes back through LiveData to
 * onChanged and setData, which binds every view. All click handlers read and mutate the single
 * model held by mViewModel. Like, mute and favourite requests go through ServicesController with
 * this activity as the ServiceListener, and onError rolls back an optimistic like.
 */
package com.lordato.view.services;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.AppAnimator;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.repo.AdsRepository;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.ServicesCommentFragment;
import com.lordato.layouts.CounterTextView;
import com.lordato.listener.ServiceListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.NewsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.socialmedia.SocialSharingDialog;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.WebViewController;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.viewmodels.AdsViewModel;
import com.lordato.viewmodels.ArticlesDetailViewModel;

import eu.inloop.localmessagemanager.LocalMessageManager;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

/**
 * Acts as three listeners at once: the ServiceListener for ServicesController replies, the click
 * listener for header and footer buttons, and the Observer that receives the loaded NewsModel.
 */
public class ArticleDetailActivity extends BaseActivity implements ServiceListener, View.OnClickListener, Observer<NewsModel> {
    private ImageButton likeImageButton, commentImageButton, muteNotifyImageButton, shareImageButton, backButton;
    /**
     * Set from the "WebLink" extra, from the model's own URL, or built from a cached settings link
     * plus the item id in setData.
     */
    private String url = null;
    /**
     * Starts from the "Intent_Service_Type" extra (0 if absent) and is overwritten by setData from
     * the model. It keys the SharedInstance map entry and is passed to every controller call.
     */
    private int serviceType;
    private WebView webView, localWebView;
    private ShareDialog shareDialog;
    private ServicesController servicesController;
    /**
     * When true, back actions first step back through webView history and only finish once there
     * is none left.
     */
    private boolean isBackNavigation = false;
    private FrameLayout imageSliderLayout;
    private DisplayMetrics displayMetrics;
    private ProgressBar mAswProgress;
    private CounterTextView likeCountTextView, commentCountTextView;
    private MaterialProgressBar materialProgressBar;
    /**
     * Single-URI upload callback filled by the openFileChooser variants and answered in
     * onActivityResult for request code 1.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI upload callback from onShowFileChooser, answered in onActivityResult for request
     * code 100.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ServicesCommentFragment fragment;
    private TextView nameTextView;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout adsContainerView;
    private View footerView;
    private View headerView;
    /**
     * Filled from extras in evaluateData and copied into HomeWidgetModel for analytics; it stays 0
     * when the extra is absent.
     */
    private int mGrantParentId = 0;
    private int mParentId = 0;
    /**
     * Only "NEWS" and "WIDGET" make the logging helpers copy the parent ids; null or any other
     * value leaves them unset.
     */
    private String mNavigationType = null;
    /**
     * Receives every activity result and is handed to the sharing dialog, so share flows can
     * report back.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Holds "ENDORSE_LIKE" while a like request is pending, so onSuccess and onError know what
     * they are answering; an empty string means nothing is pending.
     */
    private String requestType = "";
    private ArticlesDetailViewModel mViewModel;
    private AdsViewModel mAdsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_wed_view);
        // Any exception during setup is only printed, which can leave the activity showing a bare
        // layout.
        try {
            // A signed-in user with no stored token is sent to the splash screen and the whole
            // task is closed. Guests skip the token check.
            if (!SessionHandler.INSTANCE.isGuestUser()) {
                String token = SharedPreferenceUserProfile.getUserToken(getBaseContext());
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(this, SplashScreenActivity.class));
                    finishAffinity();
                } else {
                    // Order matters: views must exist before observers touch them, view models
                    // before observers subscribe, and observers before evaluateData triggers the
                    // fetch whose result they deliver.
                    initView();
                    createViewModels();
                    addObservers();
                    evaluateData();
                    checkOrientation();
                }
            } else {
                initView();
                createViewModels();
                addObservers();
                evaluateData();
                checkOrientation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestGoogleAds() {
        // The banner arrives later through getBannerAdLiveData, whose observer places and animates
        // it.
        mAdsViewModel.loadAdaptiveBannerAd(this, false, 0);
    }

    private void animateAdView() {
        // The display time comes from the detail view model, not the ads view model.
        int animateTime = mViewModel.getAdsDisplayTime();
        AppAnimator.Companion.animateAndDisplayAd(animateTime, adsContainerView);
    }

    /**
     * Finds views in both the screen layout and the shared header. Only the back button gets a
     * listener here; the footer buttons are wired in setData once a model exists, so onClick never
     * runs for them before getNewsModel() has a value.
     */
    private void initView() {
        adsContainerView = (RelativeLayout) findViewById(R.id.ad_view_container);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        nameTextView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        commentImageButton = (ImageButton) findViewById(R.id.comment_image_button);
        likeImageButton = (ImageButton) findViewById(R.id.like_image_button);
        shareImageButton = (ImageButton) findViewById(R.id.share_tv);
        imageSliderLayout = (FrameLayout) findViewById(R.id.image_relative_layout);
        headerView = findViewById(com.garlaren.lordato.view.R.id.header);
        ImageButton rightDropDownButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        backButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        webView = (WebView) findViewById(R.id.web_link_text_view);
        mAswProgress = (ProgressBar) findViewById(R.id.progress_bar_web);
        localWebView = (WebView) findViewById(R.id.web_view);
        materialProgressBar = (MaterialProgressBar) findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        footerView = findViewById(R.id.footer_container);
        muteNotifyImageButton = (ImageButton) findViewById(R.id.notify_image_button);
        commentImageButton.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right header button but keeps its space, so the title stays in
        // place.
        rightDropDownButton.setVisibility(View.INVISIBLE);
        muteNotifyImageButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        setWebViewSettings();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void setWebViewSettings() {
        // These settings apply only to webView; localWebView keeps WebView defaults.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewController());
        // The strict greater-than means third-party cookies are enabled only from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Returns a blank 10x10 bitmap; a new ARGB_8888 bitmap is fully transparent, so
                // nothing is drawn before a video starts.
                Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                return bitmap;
            }

            // All three openFileChooser variants store the single-URI callback and open an
            // image-only GET_CONTENT chooser under request code 1; onActivityResult answers them
            // only below API 21.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    // Request code 100 routes the result back to uploadMessage in
                    // onActivityResult.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // Clearing the callback and returning false tells WebView that no chooser was
                    // shown, so the page is not left waiting.
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(),
                            "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<android.net.Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
            }

            // The bar stays visible while loading and is reset and hidden at 100 percent. A load
            // that ends below 100 leaves it showing.
            public void onProgressChanged(WebView view, int newProgress) {
                mAswProgress.setProgress(newProgress);
                mAswProgress.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    mAswProgress.setProgress(0);
                    mAswProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void createViewModels() {
        // Both view models are scoped to this activity, so they and the loaded model survive
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(ArticlesDetailViewModel.class);
        mAdsViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
        // The ad type has to be set before any ad request, which only comes later from setData.
        mAdsViewModel.setAdType(AdsRepository.LordaToAdsType.DynamicWidgetDetailAds.getValue());
    }

    private void addObservers() {

        mAdsViewModel.getBannerAdLiveData().observe(this, new Observer<AdView>() {
            @Override
            public void onChanged(AdView adView) {
                // Each delivered banner is centred and replaces whatever the container held
                // before.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adView.setLayoutParams(layoutParams);
                adsContainerView.removeAllViews();
                // A view that already has a parent cannot be added again, so an ad still attached
                // to a RelativeLayout is detached first. An ad whose parent is some other kind of
                // view is not shown.
                if (adView.getParent() == null) {
                    adsContainerView.addView(adView);
                    animateAdView();
                } else {
                    if (adView.getParent() instanceof RelativeLayout) {
                        ((RelativeLayout) adView.getParent()).removeAllViews();
                        adsContainerView.addView(adView);
                        animateAdView();
                    }
                }
            }
        });

        mViewModel.getIsLoading().observe(this, aBoolean -> {
            // Boolean.TRUE.equals treats a null value as not loading.
            materialProgressBar.setVisibility(Boolean.TRUE.equals(aBoolean) ? View.VISIBLE : View.GONE);
        });

        // The activity itself is the observer, so every new model goes through onChanged and then
        // setData.
        mViewModel.getNewsModelLiveData().observe(this, this);

        mViewModel.getUpdateCommentCount().observe(this, integer -> {
            // commentCountTextView is only looked up in setData, so this relies on a model having
            // been bound first.
            setCommentCount(integer);
        });

        mViewModel.getToastMutableResponse().observe(this, message -> {
            // Null and empty messages are ignored, so the view model can clear the value without a
            // toast.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the optional extras, then chooses the content source in this order: a "loadPageName"
     * extra, a "newsId" extra, an ACTION_VIEW deep link, a cached model in the shared map, and
     * finally a plain web link.
     */
    private void evaluateData() {
        if (getIntent().hasExtra("Intent_Service_Type")) {
            // hasExtra being true means getExtras() is non-null here.
            serviceType = getIntent().getExtras().getInt("Intent_Service_Type");
        }
        if (getIntent().hasExtra("Intent_Back_Navigation")) {
            isBackNavigation = getIntent().getExtras().getBoolean("Intent_Back_Navigation");
        }
        // The controller is created here, so the footer actions depend on evaluateData having run.
        servicesController = new ServicesController();
        if (getIntent().hasExtra("Intent_Widget_Grant_Parent_Id")) {
            mGrantParentId = getIntent().getExtras().getInt("Intent_Widget_Grant_Parent_Id");
        }
        if (getIntent().hasExtra("Intent_Widget_Parent_Id")) {
            mParentId = getIntent().getExtras().getInt("Intent_Widget_Parent_Id");
        }
        if (getIntent().hasExtra("Intent_Widget_Navigation_Type")) {
            mNavigationType = getIntent().getExtras().getString("Intent_Widget_Navigation_Type");
        }
        displayMetrics = new DisplayMetrics();
        // Real metrics include system bars; setImageData uses the width to size the slider.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // "loadPageName" only acts as a flag; the id still comes from "newsId", and getDetail
        // ignores a null id, so a flag without an id loads nothing.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("loadPageName")) {
            getDetail(getIntent().getExtras().getString("newsId"));
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("newsId")) {
            getDetail(getIntent().getExtras().getString("newsId"));
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            Log.d("APP Link:", action + "::" + data);
            // The item id is the last path segment of the link; a path ending in "/123" gives
            // "123".
            String newsId = data.getLastPathSegment();
            Log.d("APP Link newsId:", "::" + newsId);
            getDetail(newsId);
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(serviceType)) {
            NewsModel newsModel = (NewsModel) SharedInstance.getInstance().getSharedHashMap().get(serviceType);
            if (newsModel != null) {
                getDetail(String.valueOf(newsModel.getId()));
            }
        } else {
            loadWebPage();
        }
    }

    private void loadWebPage() {
        try {
            // No model exists on this path, so the footer actions are hidden.
            footerView.setVisibility(View.GONE);
            nameTextView.setText(getIntent().getStringExtra("Title"));
            findViewById(R.id.scroll_view).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            localWebView.setVisibility(View.GONE);
            url = getIntent().getStringExtra("WebLink");
            // URLUtil.isNetworkUrl accepts only http and https addresses; anything else leaves the
            // web view blank.
            if (URLUtil.isNetworkUrl(url)) {
                webView.loadUrl(url);
            }
            // Media in the page may start playing without a tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the cached model for this service type, so a later launch does not pick it up in
        // evaluateData.
        SharedInstance.getInstance().getSharedHashMap().remove(serviceType);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TAG", "onNewIntent");
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("loadPageName")) {
            getDetail(intent.getExtras().getString("newsId"));
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            String action = intent.getAction();
            Uri data = intent.getData();
            Log.d("APP Link:", action + "::" + data);
            getDetail(data.getLastPathSegment());
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(serviceType)) {
            NewsModel newsModel = (NewsModel) SharedInstance.getInstance().getSharedHashMap().get(serviceType);
            if (newsModel != null) {
                getDetail(String.valueOf(newsModel.getId()));
            }
        }
    }

    @Override
    public void finish() {
        // After this call webView is null, which is why the back button branch in onClick checks
        // it.
        destroyWebView();
        if (mViewModel != null && mViewModel.getNewsModel() != null) {
            // Sends the current model, with its latest like, comment and notification state, to
            // other screens as message 29.
            LocalMessageManager.getInstance().send(29, mViewModel.getNewsModel());
        }
        // The first child of the container is the banner placed by the ad observer; it is
        // destroyed before the activity goes.
        if (adsContainerView != null && adsContainerView.getChildAt(0) != null) {
            ((AdView) adsContainerView.getChildAt(0)).destroy();
        }
        super.finish();
    }

    public void getDetail(String id) {
        // The result arrives asynchronously through getNewsModelLiveData, not as a return value.
        if (id != null) {
            mViewModel.getDetailsById(id);
        }
    }

    @Override
    public void onBackPressed() {
        if (isBackNavigation) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Clearing the field lets the null checks in onClick and the state methods skip the destroyed
     * view.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result also goes to the share callback manager and, when present, the fragment
        // before the upload handling.
        super.onActivityResult(requestCode, resultCode, intent);
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
        // From API 21 only request code 100 is handled; parseResult yields null on cancel, which
        // still releases the page's file input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == 1) {
                if (mUploadMessage == null)
                    return;
                Uri result = null;
                // A URI is passed only when the picker returned RESULT_OK with data; otherwise
                // null is sent so the page stops waiting.
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both web views write their history into the same outState bundle, and
        // onRestoreInstanceState reads it back in the same order.
        if (webView != null) {
            webView.saveState(outState);
        }
        if (localWebView != null) {
            localWebView.saveState(outState);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null) {
            webView.restoreState(savedInstanceState);
        }
        if (localWebView != null) {
            localWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == likeImageButton.getId()) {

            // The event records the state the like is moving to and is logged before the guest
            // check, so blocked guests are counted too.
            logLikedEvent(TrackingEventsKey.DYN_LIKED, !mViewModel.getNewsModel().isLiked());

            // Guests get through only when the Like_Endorse action is allowed for them.
            if (!GuestUserCheckList.getInstance().isGuestUser(this) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, this)) {
                // The like is applied locally before the server replies. For example, 5 likes and
                // not liked becomes 6 and liked; if the request fails, onError flips it back to 5.
                int likeCount = mViewModel.getNewsModel().getLikeCount();
                if (!mViewModel.getNewsModel().isLiked()) {
                    likeCount++;
                    likeImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                    mViewModel.getNewsModel().setLiked(true);
                } else {
                    likeCount--;
                    likeImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                    mViewModel.getNewsModel().setLiked(false);
                }
                mViewModel.getNewsModel().setLikeCount(likeCount);
                setLikeCount(mViewModel.getNewsModel().getLikeCount());
                // Set just before the request so onError can recognise and undo it.
                requestType = "ENDORSE_LIKE";
                servicesController.likeServicePost(this, this, serviceType, mViewModel.getNewsModel().getId(), mViewModel.getNewsModel().isLiked());
            }
        } else if (v.getId() == shareImageButton.getId()) {

            logEvent(TrackingEventsKey.DYN_SHARD);

            // Passing callbackManager lets the share result come back through onActivityResult.
            SocialSharingDialog.getInstance().openDynamicPopup(this, mViewModel.getNewsModel(), mViewModel.getNewsModel().getNewsText().getTitle(), v, callbackManager);
        } else if (v.getId() == backButton.getId()) {
            // Same logic as onBackPressed, plus a null check because webView may already be
            // destroyed.
            if (isBackNavigation) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (v.getId() == likeCountTextView.getId()) {
            Intent likeIntent = new Intent(this, LikeDetailActivity.class);
            likeIntent.putExtra("Intent_Like_Detail_ID", String.valueOf(mViewModel.getNewsModel().getId()));
            likeIntent.putExtra("Intent_Like_Detail_API_TYPE", 0);
            likeIntent.putExtra("Intent_Feeds_Type", 2);
            // Maps service type to the like-list request type: 3 gives 4, 4 gives 5, 11 gives 12,
            // and any other type gives 3.
            if (serviceType == 3) {
                likeIntent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 4);
            } else if (serviceType == 4) {
                likeIntent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 5);
            } else if (serviceType == 11) {
                likeIntent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 12);
            } else {
                likeIntent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 3);
            }
            startActivity(likeIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (v.getId() == commentImageButton.getId()) {

            logEvent(TrackingEventsKey.DYN_COMMENT);

            Intent commentIntent = new Intent(this, CommentsActivity.class);
            // Passes the current comment count so the comments screen starts from it.
            commentIntent.putExtra(String.valueOf(1), 110);
            commentIntent.putExtra("SERVICE_ID", mViewModel.getNewsModel().getId());
            commentIntent.putExtra("SERVICE_TYPE", serviceType);
            commentIntent.putExtra("ARG_COMMENT_COUNT", mViewModel.getNewsModel().getCommentCount());
            startActivity(commentIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (v.getId() == muteNotifyImageButton.getId()) {

            // The event reflects the action being taken: a silenced item logs turn-on, an active
            // one logs turn-off.
            if (mViewModel.getNewsModel().isSilentNotification()) {
                logEvent(TrackingEventsKey.DYN_TURN_ON_NOTIF);
            } else {
                logEvent(TrackingEventsKey.DYN_TURN_OFF_NOTIF);
            }

            // The controller gets the state from before the toggle; the model is flipped
            // afterwards and the icon redrawn. For example, silent true sends true, sets false and
            // shows the alarm-on icon.
            servicesController.servicesSilentNotification(getBaseContext(), "" + mViewModel.getNewsModel().getId(), serviceType, mViewModel.getNewsModel().isSilentNotification());
            mViewModel.getNewsModel().setSilentNotification(!mViewModel.getNewsModel().isSilentNotification());
            updateNotifyStatus();
        }
    }

    private void logEvent(TrackingEventsKey eventKey) {
        HomeWidgetModel homeWidgetModel = new HomeWidgetModel("");
        // "NEWS" and "WIDGET" copy the same ids; any other type, or an empty one, logs a
        // HomeWidgetModel with only its constructor defaults.
        if (!TextUtils.isEmpty(mNavigationType)) {
            if (mNavigationType.equals("NEWS")) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            } else if (mNavigationType.equals("WIDGET")) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            }
        }
        // The model is read when the event is logged, so callers log before or after mutating it
        // on purpose: like logging passes the target state separately.
        ServicesTrackingManager.getInstance(getApplicationContext()).logDynamicEvent(eventKey, "", homeWidgetModel, mViewModel.getNewsModel(), mNavigationType, true);
    }

    private void logLikedEvent(TrackingEventsKey eventKey, boolean isLiked) {
        HomeWidgetModel homeWidgetModel = new HomeWidgetModel("");
        if (!TextUtils.isEmpty(mNavigationType)) {
            if (mNavigationType.equals("NEWS")) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            } else if (mNavigationType.equals("WIDGET")) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            }
        }
        ServicesTrackingManager.getInstance(getApplicationContext()).logLikedDynamicEvent(
                eventKey, isLiked, homeWidgetModel, mViewModel.getNewsModel(),
                mNavigationType, true);
    }


    private void setFavorite() {
        // Toggles locally first and tells other screens with message 2; markFavorite reverts the
        // flag if the server reports failure.
        mViewModel.getNewsModel().setFavourite(!mViewModel.getNewsModel().isFavourite());
        LocalMessageManager.getInstance().send(2, mViewModel.getNewsModel());
        servicesController.markFavoriteServices(this, this, mViewModel.getNewsModel().getId(), serviceType, mViewModel.getNewsModel().isFavourite());
    }

    private void setLikeCount(int likeCount) {
        String liketext = "";
        // 0 and 1 take the singular string, larger counts the plural: 1 becomes "1 " plus the like
        // string, 2 becomes "2 " plus the likes string.
        if (likeCount == 0 || likeCount == 1) {
            liketext = likeCount + " " + getString(R.string.like);
        } else {
            liketext = likeCount + " " + getString(R.string.likes);
        }
        likeCountTextView.setText(liketext);
    }

    private void setCommentCount(int commentCount) {
        String commenttext = "";
        if (commentCount == 0 || commentCount == 1) {
            commenttext = commentCount + " " + getString(R.string.comment);
        } else {
            commenttext = commentCount + " " + getString(R.string.comments);
        }
        commentCountTextView.setText(commenttext);
    }

    @Override
    public void onSuccess(ServicesResponseModel response) {
        Log.d("TAG", "" + response.toString());
        materialProgressBar.setVisibility(View.GONE);
        try {
            // A successful like keeps the optimistic state and only clears the pending marker.
            if ("ENDORSE_LIKE".equals(requestType)) {
                requestType = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorResponse) {
        materialProgressBar.setVisibility(View.GONE);
        // Only a pending like is rolled back, by repeating the toggle from onClick; other failures
        // just hide the progress bar.
        if (requestType.equals("ENDORSE_LIKE")) {
            requestType = "";
            int likeCount = mViewModel.getNewsModel().getLikeCount();
            if (!mViewModel.getNewsModel().isLiked()) {
                likeCount++;
                likeImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                mViewModel.getNewsModel().setLiked(true);
            } else {
                likeCount--;
                likeImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                mViewModel.getNewsModel().setLiked(false);
            }
            mViewModel.getNewsModel().setLikeCount(likeCount);
            setLikeCount(mViewModel.getNewsModel().getLikeCount());
        }
    }

    @Override
    public void markFavorite(ServicesResponseModel response, int id, boolean toFavourite, boolean fromWebService) {
        try {
            // On failure the flag is set back to the opposite of the requested value. A null
            // response throws inside the try and leaves the flag unchanged.
            if (!response.isSuccess()) {
                mViewModel.getNewsModel().setFavourite((!toFavourite));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a loaded model to the screen. Visual settings come first because they can hide the
     * footer and lock orientation before the counters, buttons and content are set.
     */
    private void setData(NewsModel newsModel) {
        try {
            // The model's service type replaces the one from the intent, so later requests and
            // link choices use it.
            serviceType = newsModel.getServiceType();
            footerView.setVisibility(View.VISIBLE);
            nameTextView.setText(newsModel.getNewsText().getTitle());
            serviceType = newsModel.getServiceType();

            // A null list applies no settings and requests no ad; an empty list requests an ad
            // with default behaviour.
            if (newsModel.getVisualSettings() != null) {
                if (newsModel.getVisualSettings().size() == 0) {
                    //dynamic ads
                    requestGoogleAds();
                } else {
                    // The immediate schedulers run every onNext on the current thread before the
                    // subscribe call returns, so the settings take effect before the rest of
                    // setData.
                    Observable.from(newsModel.getVisualSettings()).observeOn(Schedulers.immediate()).subscribeOn(Schedulers.immediate()).subscribe(new rx.Observer<NewsModel.VisualSettingsModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(NewsModel.VisualSettingsModel model) {
                            String key = model.getConfigKey();
                            switch (key) {
                                // A "Landscape" value of "false" in any case locks portrait; any
                                // other value lets the device decide.
                                case "Landscape":
                                    if (model.getConfigValue().equalsIgnoreCase(String.valueOf(Boolean.FALSE))) {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    } else {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    }
                                    break;
                                // "false" hides the footer and requests no ad; any other value
                                // requests a banner and shows the footer. Unknown keys are
                                // ignored.
                                case "ShowBottomBar":
                                    if (model.getConfigValue().equalsIgnoreCase(String.valueOf(Boolean.FALSE))) {
                                        footerView.setVisibility(View.GONE);
                                    } else {
                                        requestGoogleAds();
                                        footerView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
            // Both branches look up the counters because setLikeCount and setCommentCount below
            // need them; only the non-URL layout makes them visible.
            if (newsModel.getUrlOnly()) {
                commentCountTextView = (CounterTextView) findViewById(R.id.comments_tv);
                likeCountTextView = (CounterTextView) findViewById(R.id.like_tv);
            } else {
                commentCountTextView = (CounterTextView) findViewById(R.id.comments_tv);
                likeCountTextView = (CounterTextView) findViewById(R.id.like_tv);
                commentCountTextView.setVisibility(View.VISIBLE);
                likeCountTextView.setVisibility(View.VISIBLE);
            }
            setLikeCount(newsModel.getLikeCount());
            setCommentCount(newsModel.getCommentCount());
            // The icon must mirror the model's liked flag, since onClick and onError toggle from
            // it.
            if (newsModel.isLiked()) {
                likeImageButton.setImageResource(R.drawable.ic_feed_like_selected);
            } else {
                likeImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
            }
            updateNotifyStatus();
            shareImageButton.setVisibility(View.VISIBLE);
            shareImageButton.setOnClickListener(this);
            likeImageButton.setOnClickListener(this);
            commentImageButton.setOnClickListener(this);
            muteNotifyImageButton.setOnClickListener(this);
            // A URL-only item shows its remote page in webView; otherwise the short description is
            // rendered locally.
            if (newsModel.getUrlOnly()) {

                findViewById(R.id.scroll_view).setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                localWebView.setVisibility(View.GONE);
                url = newsModel.getUrl();
                webView.loadUrl(url);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            } else {
                findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // Base64-encoding the HTML keeps characters such as '#' and '%' from being read as
                // URL syntax by loadData. String.valueOf turns a null description into the text
                // "null".
                localWebView.loadData(Base64.encodeToString(String.valueOf(newsModel.getNewsText().getShortDescription()).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
                localWebView.setVisibility(View.VISIBLE);
                // The share link base depends on the language resource flag and service type: 3
                // uses the generic post page, 4 the food tips page, and any other type the news
                // page.
                if (getResources().getBoolean(R.bool.danish)) {
                    if (serviceType == 3) {
                        url = LocalCacheDataHandler.getAppSettings(this).getLinks().getDa().getGenericPostWebPage();
                    } else if (serviceType == 4) {
                        url = LocalCacheDataHandler.getAppSettings(this).getLinks().getDa().getFoodTipsWebPage();
                    } else {
                        url = LocalCacheDataHandler.getAppSettings(this).getLinks().getDa().getNewsWebPage();
                    }
                } else {
                    if (serviceType == 3) {
                        url = LocalCacheDataHandler.getAppSettings(this).getLinks().getEn().getGenericPostWebPage();
                    } else if (serviceType == 4) {
                        url = LocalCacheDataHandler.getAppSettings(this).getLinks().getEn().getFoodTipsWebPage();
                    } else {
                        url = LocalCacheDataHandler.getAppSettings(this).getLinks().getEn().getNewsWebPage();
                    }
                }
                // The id is appended directly to the base string, so an id of 42 adds "42" to the
                // end of the chosen link.
                url = url + newsModel.getId();
                setImageData(newsModel);
            }
            // Wired last, so an exception earlier in setData leaves the like counter untappable.
            likeCountTextView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the slider from the screen width and an aspect ratio, then fills it with the model's
     * images or a placeholder.
     */
    private void setImageData(NewsModel newsModel) {

        if (newsModel.getURLPreview() != null && newsModel.getURLPreview().getImageURL() != null) {
            // A preview image sets the ratio only when both its dimensions are non-zero; otherwise
            // the previous heightRatio is kept.
            if (newsModel.getURLPreview().getWidth() != 0 && newsModel.getURLPreview().getHeight() != 0) {
                heightRatio = (newsModel.getURLPreview().getHeight() / newsModel.getURLPreview().getWidth());
            }
        } else if (newsModel.getImages() != null && newsModel.getImages().size() > 0) {
            // Without a preview, the first listed image decides the ratio.
            heightRatio = getHeightRatio(displayMetrics, (ImageListingModel) newsModel.getImages().get(0));
        }

        // Height is width times ratio, truncated: a 1080-pixel width at the default 0.56 gives
        // 604.8, stored as 604.
        int req_height = (int) (displayMetrics.widthPixels * heightRatio);
        int req_width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = imageSliderLayout.getLayoutParams();
        layoutParams.height = req_height;
        layoutParams.width = req_width;

        // Old children are removed first, so rebuilding after a rotation does not stack sliders.
        imageSliderLayout.removeAllViews();

        if (newsModel.getImages() != null && newsModel.getImages().size() > 0) {
            setupImageSlider(this, newsModel.getImages(), imageSliderLayout, layoutParams, req_width, req_height);
        } else {
            defaultSlider(this, imageSliderLayout, layoutParams, R.drawable.salamplay_placeholder);
        }
    }

    /**
     * Default ratio used when the model has neither preview dimensions nor images; it also carries
     * over between setImageData calls.
     */
    private double heightRatio = 0.56;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Portrait shows the header and leaves fullscreen; landscape hides it and goes fullscreen.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            headerView.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Metrics are refreshed from resources so the rebuilt slider uses the new width.
        displayMetrics = getResources().getDisplayMetrics();
        if (mViewModel.getNewsModel() != null) {
            setImageData(mViewModel.getNewsModel());
        }
    }

    /**
     * Sets only the header's starting visibility; the fullscreen flag is changed only in
     * onConfigurationChanged.
     */
    private void checkOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    private void updateNotifyStatus() {
        // The alarm-on icon means notifications are active, that is, the item is not silenced.
        if (!mViewModel.getNewsModel().isSilentNotification()) {
            muteNotifyImageButton.setImageResource(R.drawable.ic_alarm_on_prayer);
        } else {
            muteNotifyImageButton.setImageResource(R.drawable.ic_alarm_off_prayer);
        }
    }

    @Override
    public void onChanged(NewsModel newsModel) {
        // A null model means the load failed, so the user is told and the screen closes.
        if (newsModel != null) {
            setData(newsModel);
        } else {
            Toast.makeText(this, R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows a result dialog with the post id when the share reports one, or with the error message
     * on failure; a cancel is only logged.
     */
    private FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Success: %s", result.toString()));

            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                String id = result.getPostId();
                UserInfoDialog.showResult(ArticleDetailActivity.this, title, id);
            }
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            String title = getString(R.string.facebook_error_post_title);
            String id = error.getMessage();
            UserInfoDialog.showResult(ArticleDetailActivity.this, title, id);
        }
    };
}
