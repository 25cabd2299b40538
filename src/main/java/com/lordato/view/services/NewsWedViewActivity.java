/*
 * Shows one news-style item inside a WebView screen, with a footer for likes, comments, sharing
 * and notification muting. onCreate checks for a user token, then builds views, creates the
 * ArticlesDetailViewModel and observes it, and finally picks an item id from the intent, a deep
 * link or the SharedInstance map. The view model loads the item and pushes it back through
 * onChanged into setData. setData fills the footer, applies visual settings, and loads either a
 * remote URL or inline HTML with an image slider. Like toggles are applied locally first;
 * requestType tells onSuccess and onError which request finished so a failed like can be reversed.
 */
package com.lordato.view.services;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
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
import com.lordato.viewmodels.ArticlesDetailViewModel;

import eu.inloop.localmessagemanager.LocalMessageManager;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

public class NewsWedViewActivity extends BaseActivity implements ServiceListener, View.OnClickListener, Observer<NewsModel> {

    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    private CounterTextView commentCountTextView, likeCountTextView;
    private ImageButton commentImageButton, likeImageButton, shareImageButton, muteNotifyImageButton;
    private TextView nameTextView;
    private FrameLayout imageSliderLayout;
    private DisplayMetrics displayMetrics;
    private View headerView, footerView;
    private String url = null;
    private int mGrantParentId = 0;
    private int mParentId = 0;
    private String mNavigationType = null;
    private WebView webView;
    private WebView localWebView;
    private ProgressBar mAswProgress;
    private int serviceType;
    private ServicesController servicesController;
    private MaterialProgressBar materialProgressBar;
    /**
     * Pending single-file callback for the older file chooser hooks, answered in onActivityResult
     * under request code 1 and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser, answered in onActivityResult under
     * request code 100 and then cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Created when the activity object is built, so onActivityResult can always forward results to
     * it, even before any share dialog opens.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private ShareDialog shareDialog;
    private ServicesCommentFragment fragment;
    /**
     * Records which ServicesController request is in flight. "ENDORSE_LIKE" tells onError to
     * reverse the optimistic like, and both callbacks reset it to empty.
     */
    private String requestType = "";
    /**
     * Slider height as a fraction of screen width. 0.56 is used when the item has neither preview
     * dimensions nor images; for example, a 1080-pixel width gives (int)(1080 * 0.56) = 604.
     */
    private double heightRatio = 0.56;
    private ArticlesDetailViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_wed_view);
        try {
            // Without a stored token the screen is skipped: the splash screen starts and
            // finishAffinity closes this task's activities below it too. Any exception thrown
            // during setup is only printed.
            if (!TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                // Order matters: views must exist before observers can call setData, and observers
                // must be attached before evaluateData triggers the load in getDetail.
                initView();
                createViewModels();
                addObservers();
                evaluateData();
                checkOrientation();
            } else {
                startActivity(new Intent(NewsWedViewActivity.this, SplashScreenActivity.class));
                finishAffinity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        coordinatorLayout = findViewById(R.id.coordinator_layout_slide);
        nameTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        commentImageButton = findViewById(R.id.comment_image_button);
        likeImageButton = findViewById(R.id.like_image_button);
        shareImageButton = findViewById(R.id.share_tv);
        imageSliderLayout = findViewById(R.id.image_relative_layout);
        headerView = findViewById(R.id.header);
        ImageButton rightButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        backButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        webView = findViewById(R.id.web_link_text_view);
        mAswProgress = findViewById(R.id.progress_bar_web);
        localWebView = findViewById(R.id.web_view);
        materialProgressBar = findViewById(R.id.material_progress_bar);
        footerView = findViewById(R.id.footer_container);
        muteNotifyImageButton = findViewById(R.id.notify_image_button);
        // Only some footer buttons are shown here; the share button becomes visible later in
        // setData. The back button is the only click target wired before an item arrives.
        commentImageButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        muteNotifyImageButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        setWebViewSettings();
    }

    private void setWebViewSettings() {
        // JavaScript, DOM storage, and file and content access are enabled for the remote page.
        // Page navigation is handled by WebViewController.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewController());
        webView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads are not overrides of the public WebChromeClient API.
            // Pre-Lollipop WebView calls them by signature, and each one stores the callback and
            // opens an image picker under request code 1.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
            }

            protected void openFileChooser(ValueCallback uploadMsg,
                                           String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
            }

            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A new request first answers any pending callback with null, so the page waiting
                // on the earlier chooser is released before being replaced.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The intent comes from the page's own accept types and options. The result comes
                // back under request code 100.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // Returning false with the callback cleared tells WebView that no chooser was
                    // shown, so it does not wait for a result.
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                mAswProgress.setProgress(progress);
                mAswProgress.setVisibility(View.VISIBLE);
                // At 100 percent the bar is reset to zero and hidden, so the next page load starts
                // from an empty bar.
                if (progress == 100) {
                    mAswProgress.setProgress(0);
                    mAswProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void createViewModels() {
        mViewModel = ViewModelProviders.of(this).get(ArticlesDetailViewModel.class);
    }

    private void addObservers() {
        // Loading state from the view model drives the centred progress bar; only a non-null true
        // shows it.
        mViewModel.getIsLoading().observe(this, aBoolean -> materialProgressBar.setVisibility(Boolean.TRUE.equals(aBoolean) ? View.VISIBLE : View.GONE));
        // The activity itself observes the item; see onChanged for the non-null and null cases.
        mViewModel.getNewsModelLiveData().observe(this, this);
        mViewModel.getUpdateCommentCount().observe(this, this::setCommentCount);
        mViewModel.getToastMutableResponse().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty or null message is ignored, so clearing the LiveData does not show a
                // blank toast.
                if (!TextUtils.isEmpty(s))
                    Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void evaluateData() {
        // The service type defaults to 0 when absent. setData later replaces it with the loaded
        // item's own service type.
        serviceType = getIntent().getIntExtra("Intent_Service_Type", 0);
        getIntent().getStringExtra("Intent_Category_name");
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
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // Sources are tried in a fixed priority: a "loadPageName" extra, a plain "newsId" extra,
        // an ACTION_VIEW link, then an item cached in SharedInstance under the service type. Both
        // of the first two branches read "newsId".
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("loadPageName")) {
            getDetail(getIntent().getExtras().getString("newsId"));
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("newsId")) {
            getDetail(getIntent().getExtras().getString("newsId"));
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            final Uri data = intent.getData();
            Log.d("APP Link:", action + "::" + data);
            // The id is taken from the last path segment of the link. For example, a path ending
            // in "/123" gives "123".
            String newsId = data.getLastPathSegment();
            Log.d("APP Link newsId:", action + "::" + newsId);
            getDetail(newsId);
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(serviceType)) {
            // The cached value is cast to NewsModel, so the map entry for this key must hold one.
            // Only its id is used, and the view model fetches fresh details.
            NewsModel ITEM = (NewsModel) SharedInstance.getInstance().getSharedHashMap().get(serviceType);
            if (ITEM != null)
                getDetail(String.valueOf(ITEM.getId()));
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
        // Boxing the key matches the Integer keys that containsKey looked up. serviceType may by
        // now be the loaded item's type rather than the intent's.
        SharedInstance.getInstance().getSharedHashMap().remove(Integer.valueOf(serviceType));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TAG", "onNewIntent");
        // Uses the new intent, since getIntent still returns the one that created the activity.
        // Unlike evaluateData, there is no branch for a plain "newsId" extra.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("loadPageName")) {
            getDetail(intent.getExtras().getString("newsId"));
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            final String action = intent.getAction();
            final Uri data = intent.getData();
            Log.d("APP Link:", action + "::" + data);
            String newsId = data.getLastPathSegment();
            getDetail(newsId);
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(serviceType)) {
            NewsModel ITEM = (NewsModel) SharedInstance.getInstance().getSharedHashMap().get(serviceType);
            if (ITEM != null)
                getDetail(String.valueOf(ITEM.getId()));
        }
    }

    @Override
    public void finish() {
        // Every exit path here (back press, header back button and a null item) goes through
        // finish, so the current item, with any like or mute changes, is sent under message id 29
        // before closing.
        if (mViewModel.getNewsModel() != null) {
            LocalMessageManager.getInstance().send(29, mViewModel.getNewsModel());
        }
        super.finish();
    }

    public void getDetail(String ID) {
        mViewModel.getDetailsById(ID);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to the Facebook share flow and the comment fragment first. The file-chooser
        // handling below runs for every result regardless.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, intent);
        // API 21 and above use the multi-file callback with code 100; parseResult gives null on
        // cancel. Older versions use code 1 and return a Uri only when the result is RESULT_OK
        // with data.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == 100) {
                if (uploadMessage == null)
                    return;
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
        } else {
            if (requestCode == 1) {
                if (mUploadMessage == null)
                    return;
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK)
                    result = intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Each web view that exists writes its state into the same outState bundle.
        if (webView != null)
            webView.saveState(outState);
        if (localWebView != null)
            localWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null)
            webView.restoreState(savedInstanceState);
        if (localWebView != null)
            localWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Branch order matters: likeCountTextView is only assigned in setData, and the back
        // button, the only one wired earlier, is matched before that field is read.
        if (v.getId() == likeImageButton.getId()) {
            // The event records the state the user is switching to, and it is logged before the
            // guest check can cancel the action.
            logLikedEvent("DYN_LIKED", !mViewModel.getNewsModel().isLiked());
            boolean isGuestUser = GuestUserCheckList.getInstance().isGuestUser(this);
            if (isGuestUser && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, this)) {
                return;
            }
            int totalLikes = mViewModel.getNewsModel().getLikeCount();
            // Optimistic toggle: for example, 5 likes and not liked becomes 6 and liked. The
            // server call follows, and onError reverses it if the call fails.
            if (!mViewModel.getNewsModel().isLiked()) {
                totalLikes = totalLikes + 1;
                likeImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                mViewModel.getNewsModel().setLiked(true);
            } else {
                totalLikes = totalLikes - 1;
                likeImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                mViewModel.getNewsModel().setLiked(false);
            }
            mViewModel.getNewsModel().setLikeCount(totalLikes);
            setLikeCount(mViewModel.getNewsModel().getLikeCount());
            requestType = "ENDORSE_LIKE";
            servicesController.likeServicePost(NewsWedViewActivity.this, NewsWedViewActivity.this, serviceType, mViewModel.getNewsModel().getId(), mViewModel.getNewsModel().isLiked());
        } else if (v.getId() == shareImageButton.getId()) {
            logEvent("DYN_SHARD");
            SocialSharingDialog.getInstance().openDynamicPopup(this, mViewModel.getNewsModel(), mViewModel.getNewsModel().getNewsText().getTitle(), v, callbackManager);
        } else if (v.getId() == backButton.getId()) {
            finish();
        } else if (v.getId() == likeCountTextView.getId()) {
            final Intent intent = new Intent(NewsWedViewActivity.this, LikeDetailActivity.class);
            intent.putExtra("Intent_Like_Detail_ID", String.valueOf(mViewModel.getNewsModel().getId()));
            intent.putExtra("Intent_Like_Detail_API_TYPE", 0);
            intent.putExtra("Intent_Feeds_Type", 2);
            // Maps the service type to the like-detail request type: 3 gives 4, 4 gives 5, 11
            // gives 12, and any other type gives 3.
            if (serviceType == 3) {
                intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 4);
            } else if (serviceType == 4) {
                intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 5);
            } else if (serviceType == 11) {
                intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 12);
            } else {
                intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 3);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (v.getId() == commentImageButton.getId()) {
            logEvent("DYN_COMENT");
            Intent comment = new Intent(NewsWedViewActivity.this, CommentsActivity.class);
            // The extra key is the string "1", built from String.valueOf.
            comment.putExtra(String.valueOf(1), 110);
            comment.putExtra("SERVICE_ID", mViewModel.getNewsModel().getId());
            comment.putExtra("SERVICE_TYPE", serviceType);
            comment.putExtra("ARG_COMMENT_COUNT", mViewModel.getNewsModel().getCommentCount());
            startActivity(comment);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (v.getId() == muteNotifyImageButton.getId()) {
            // The event is chosen from the current flag: silent now means notifications are being
            // turned on. The server gets the old flag, then the local flag flips and the icon
            // updates.
            if (mViewModel.getNewsModel().isSilentNotification()) {
                logEvent("DYN_TURN_ON_NOTIF");
            } else {
                logEvent("DYN_TURN_OFF_NOTIF");
            }
            servicesController.servicesSilentNotification(getBaseContext(), "" + mViewModel.getNewsModel().getId(), serviceType, mViewModel.getNewsModel().isSilentNotification());
            mViewModel.getNewsModel().setSilentNotification(!mViewModel.getNewsModel().isSilentNotification());
            updateNotifyStatus();
        }
    }


    private void logEvent(String eventName) {
        HomeWidgetModel homeWidgetModel = new HomeWidgetModel("");
        // Ids are attached only for the news and widget navigation types. Both set the same ids;
        // any other or empty type logs a HomeWidgetModel with no ids set.
        if (!TextUtils.isEmpty(mNavigationType)) {
            if (mNavigationType.equals(TrackingEventsKey.VALUE_NEWS_TYPE)) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            } else if (mNavigationType.equals(TrackingEventsKey.VALUE_WIDGET_TYPE)) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            }
        }
        ServicesTrackingManager.getInstance(getApplicationContext()).logDynamicEvent(eventName, "", homeWidgetModel, mViewModel.getNewsModel(), mNavigationType, true);
    }

    /**
     * Same id handling as logEvent, but it passes the target liked state to the tracking manager.
     */
    private void logLikedEvent(String eventName, boolean isLiked) {
        HomeWidgetModel homeWidgetModel = new HomeWidgetModel("");
        if (!TextUtils.isEmpty(mNavigationType)) {
            if (mNavigationType.equals(TrackingEventsKey.VALUE_NEWS_TYPE)) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            } else if (mNavigationType.equals(TrackingEventsKey.VALUE_WIDGET_TYPE)) {
                homeWidgetModel.setGrandParentID(mGrantParentId);
                homeWidgetModel.setParentID(mParentId);
            }
        }
        ServicesTrackingManager.getInstance(getApplicationContext()).logLikedDynamicEvent(eventName, isLiked, homeWidgetModel, mViewModel.getNewsModel(), mNavigationType, true);
    }

    private void setFavorite() {
        // Flips the favourite flag locally, notifies local listeners under message id 2, then
        // sends the new flag to the server. markFavorite reverses the flag if the server reports
        // failure.
        mViewModel.getNewsModel().setFavourite(!mViewModel.getNewsModel().isFavourite());
        LocalMessageManager.getInstance().send(2, mViewModel.getNewsModel());
        servicesController.markFavoriteServices(NewsWedViewActivity.this, NewsWedViewActivity.this, mViewModel.getNewsModel().getId(), serviceType, mViewModel.getNewsModel().isFavourite());
    }

    private void setLikeCount(int likeCount) {
        String likes;
        // 0 and 1 use the singular string and anything else the plural; for example, 1 gives "1 "
        // plus like, and 2 gives "2 " plus likes.
        if (likeCount == 0 || likeCount == 1) {
            likes = likeCount + " " + getString(R.string.like);
        } else {
            likes = likeCount + " " + getString(R.string.likes);
        }
        likeCountTextView.setText(likes);
    }

    /**
     * Also called from the view model's comment-count LiveData, so it relies on setData having
     * assigned commentCountTextView first.
     */
    private void setCommentCount(int commentCount) {
        String comments;
        if (commentCount == 0 || commentCount == 1) {
            comments = commentCount + " " + getString(R.string.comment);
        } else {
            comments = commentCount + " " + getString(R.string.comments);
        }
        commentCountTextView.setText(comments);
    }

    @Override
    public void onSuccess(ServicesResponseModel response) {
        Log.d("TAG", response.toString() + "");
        materialProgressBar.setVisibility(View.GONE);
        try {
            // On success the local toggle already matches the server, so only the marker is
            // cleared.
            if ("ENDORSE_LIKE".equals(requestType)) {
                requestType = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        materialProgressBar.setVisibility(View.GONE);
        if (requestType.equals("ENDORSE_LIKE")) {
            requestType = "";
            // Roll back the optimistic like toggle
            int totalLikes = mViewModel.getNewsModel().getLikeCount();
            if (!mViewModel.getNewsModel().isLiked()) {
                totalLikes = totalLikes + 1;
                likeImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                mViewModel.getNewsModel().setLiked(true);
            } else {
                totalLikes = totalLikes - 1;
                likeImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                mViewModel.getNewsModel().setLiked(false);
            }
            mViewModel.getNewsModel().setLikeCount(totalLikes);
            setLikeCount(mViewModel.getNewsModel().getLikeCount());
        }
    }

    @Override
    public void markFavorite(ServicesResponseModel result, int serviceType, boolean isFavourite, boolean isSuccess) {
        try {
            // isFavourite is the value that was sent, so failure stores its opposite. An
            // exception, such as a null result, is only printed.
            if (!result.isSuccess()) {
                mViewModel.getNewsModel().setFavourite(!isFavourite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(NewsModel ITEM) {
        serviceType = ITEM.getServiceType();
        footerView.setVisibility(View.VISIBLE);
        nameTextView.setText(ITEM.getNewsText().getTitle());
        serviceType = ITEM.getServiceType();
        if (ITEM.getVisualSettings() != null) {
            // Immediate schedulers run every setting synchronously on the calling thread, so the
            // views can be changed directly inside onNext.
            Observable.from(ITEM.getVisualSettings()).observeOn(Schedulers.immediate()).subscribeOn(Schedulers.immediate()).subscribe(new rx.Observer<NewsModel.VisualSettingsModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(NewsModel.VisualSettingsModel visualSettingsModel) {
                    String configKey = visualSettingsModel.getConfigKey();
                    // Only these two keys have an effect, and their values are compared
                    // case-insensitively with "false". ShowBottomBar "false" hides the footer and
                    // Landscape "false" locks portrait; any other value shows the footer or allows
                    // rotation.
                    switch (configKey) {
                        case "ShowBottomBar":
                            if (visualSettingsModel.getConfigValue().equalsIgnoreCase(String.valueOf(Boolean.FALSE))) {
                                footerView.setVisibility(View.GONE);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "Landscape":
                            if (visualSettingsModel.getConfigValue().equalsIgnoreCase(String.valueOf(Boolean.FALSE))) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                            break;
                    }
                }
            });
        }

        // Both branches look up the count views, so later code can always use them. Only inline
        // items make them visible.
        if (ITEM.getUrlOnly()) {
            commentCountTextView = findViewById(R.id.comments_tv);
            likeCountTextView = findViewById(R.id.like_tv);
        } else {
            commentCountTextView = findViewById(R.id.comments_tv);
            likeCountTextView = findViewById(R.id.like_tv);
            commentCountTextView.setVisibility(View.VISIBLE);
            likeCountTextView.setVisibility(View.VISIBLE);
        }
        setLikeCount(ITEM.getLikeCount());
        setCommentCount(ITEM.getCommentCount());
        if (ITEM.isLiked()) {
            likeImageButton.setImageResource(R.drawable.ic_feed_like_selected);
        } else {
            likeImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
        }

        updateNotifyStatus();
        shareImageButton.setVisibility(View.VISIBLE);
        // Footer clicks are wired only once an item is present, because onClick reads the item
        // from the view model.
        shareImageButton.setOnClickListener(this);
        likeImageButton.setOnClickListener(this);
        commentImageButton.setOnClickListener(this);
        muteNotifyImageButton.setOnClickListener(this);
        if (ITEM.getUrlOnly()) {
            findViewById(R.id.scroll_view).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            localWebView.setVisibility(View.GONE);
            url = ITEM.getUrl();
            webView.loadUrl(url);
        } else {
            findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // The HTML is base64-encoded so that loadData treats it as a base64 payload rather
            // than URL-escaped text. String.valueOf turns a null description into the text "null".
            localWebView.loadData(Base64.encodeToString(String.valueOf(ITEM.getNewsText().getShortDescription()).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
            localWebView.setVisibility(View.VISIBLE);
            // Picks the localized link set from a boolean resource, then the page by service type:
            // 3 for generic posts, 4 for food tips, and any other type for news. The item id is
            // appended, so a base address followed by id 42 ends in "42".
            if (getResources().getBoolean(R.bool.danish)) {
                if (serviceType == 3) {
                    url = LocalCacheDataHandler.getAppSettings(NewsWedViewActivity.this).getLinks().getDa().getGenericPostWebPage();
                } else if (serviceType == 4) {
                    url = LocalCacheDataHandler.getAppSettings(NewsWedViewActivity.this).getLinks().getDa().getFoodTipsWebPage();
                } else {
                    url = LocalCacheDataHandler.getAppSettings(NewsWedViewActivity.this).getLinks().getDa().getNewsWebPage();
                }
            } else {
                if (serviceType == 3) {
                    url = LocalCacheDataHandler.getAppSettings(NewsWedViewActivity.this).getLinks().getEn().getGenericPostWebPage();
                } else if (serviceType == 4) {
                    url = LocalCacheDataHandler.getAppSettings(NewsWedViewActivity.this).getLinks().getEn().getFoodTipsWebPage();
                } else {
                    url = LocalCacheDataHandler.getAppSettings(NewsWedViewActivity.this).getLinks().getEn().getNewsWebPage();
                }
            }
            url = url + ITEM.getId();
            setImageData(ITEM);
        }
        likeCountTextView.setOnClickListener(this);
    }

    private void setImageData(NewsModel newsModel) {
        // Preview dimensions win over images. For example, 800 wide by 600 high gives a ratio of
        // 0.75, so a 1080-pixel width makes the slider 810 high. A zero dimension keeps the
        // previous ratio.
        if (newsModel.getURLPreview() != null && newsModel.getURLPreview().getImageURL() != null) {
            if (newsModel.getURLPreview().getWidth() != 0 && newsModel.getURLPreview().getHeight() != 0) {
                heightRatio = (double) newsModel.getURLPreview().getHeight() / (double) newsModel.getURLPreview().getWidth();
            }
        } else if (newsModel.getImages() != null && newsModel.getImages().size() > 0) {
            heightRatio = getHeightRatio(displayMetrics, (ImageListingModel) newsModel.getImages().get(0));
        }
        int sliderWidth = displayMetrics.widthPixels;
        int sliderHeight = (int) (displayMetrics.widthPixels * heightRatio);
        // The existing layout params are changed in place and passed to the slider builders. Old
        // slider views are removed first, so repeated calls, such as on rotation, do not stack
        // content.
        ViewGroup.LayoutParams params = imageSliderLayout.getLayoutParams();
        params.height = sliderHeight;
        params.width = sliderWidth;
        imageSliderLayout.removeAllViews();
        if (newsModel.getImages() != null && newsModel.getImages().size() > 0) {
            setupImageSlider(NewsWedViewActivity.this, newsModel.getImages(), imageSliderLayout, params, sliderWidth, sliderHeight);
        } else {
            defaultSlider(NewsWedViewActivity.this, imageSliderLayout, params, R.drawable.salamplay_placeholder);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header and goes fullscreen, and portrait reverses both. The slider
        // is then resized for the new width.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            headerView.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Here the metrics come from resources rather than getRealMetrics as in evaluateData, so
        // the slider width follows the current configuration.
        displayMetrics = getResources().getDisplayMetrics();
        if (mViewModel.getNewsModel() != null)
            setImageData(mViewModel.getNewsModel());
    }

    private void checkOrientation() {
        // Sets only the initial header visibility; the fullscreen flag is changed only in
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    private void updateNotifyStatus() {
        // Not silent shows the "on" icon and silent shows the "off" icon. It reads the view
        // model's item, so an item must be loaded.
        if (!mViewModel.getNewsModel().isSilentNotification())
            muteNotifyImageButton.setImageResource(R.drawable.ic_notification_on);
        else
            muteNotifyImageButton.setImageResource(R.drawable.ic_notification_off);
    }

    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Success: %s", result.toString()));
            // The result dialog appears only when a post id is returned; otherwise the success is
            // only logged.
            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                String id = result.getPostId();
                UserInfoDialog.showResult(NewsWedViewActivity.this, title, id);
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
            String errorMessage = error.getMessage();
            UserInfoDialog.showResult(NewsWedViewActivity.this, title, errorMessage);
        }
    };

    @Override
    public void onChanged(NewsModel newsModel) {
        // A null item means the load failed, so a toast is shown and the screen closes; finish
        // sends nothing because the model is null.
        if (newsModel != null) {
            setData(newsModel);
        } else {
            Toast.makeText(getBaseContext(), R.string.error_unable_perform_action,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
