/*
 * Shows a paged list of news items for a widget or category, loaded through ArticlesViewModel,
 * with native ads placed between rows through AdsViewModel. onCreate binds the views, registers
 * the LiveData observers, then reads the launching intent or app link and asks for the first page.
 * The activity observes the item list itself: the first non-empty list builds one of two adapters,
 * a first-page emission replaces the rows, and later pages are appended. Reaching the end of the
 * list adds a footer row and fetches the next page. A swipe refresh or a category picked in the
 * filter screen (request code 111) restarts paging with the current catId and widgetId.
 */
package com.lordato.view.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordato.adapters.ArticleFeedsRecyclerAdapter;
import com.lordato.adapters.services.DynamicVerticalRecyclerAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.repo.AdsRepository;
import com.lordato.handlers.ChromeCustomTabsHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.AppSettingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.SalamPlaySpacesItemDecoration;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.viewmodels.AdsViewModel;
import com.lordato.viewmodels.ArticlesViewModel;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also the Observer of the view model's item list, so onChanged at the bottom receives every page
 * result.
 */
public class ArticleListingActivity extends BaseActivity implements MyClickListener, MyFeedClickListener, View.OnClickListener, Observer<ArrayList<NewsModel>> {

    /**
     * Taken from the Intent_Service_Type extra, defaulting to 11 when no such extra exists; it is
     * passed unchanged to every page request.
     */
    private int serviceType;
    /**
     * 0 means no widget, -1 means the widget child is held in the shared map, and only values
     * above 0 enable the create-widget button.
     */
    private int widgetId = 0;
    /**
     * Category filter sent with every page request; 0 until the filter screen returns one, and
     * forced back to 0 whenever the view model has no categories.
     */
    private int catId = 0;
    /**
     * Both parent ids come only from intent extras and are forwarded to the detail screen and to
     * tracking events.
     */
    private int mGrantParentId = 0;
    private int mParentId = 0;
    /**
     * Receives every activity result in onActivityResult and is also handed to the feed adapter.
     */
    private CallbackManager mCallManager;
    private MaterialProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView noDataTextView;
    private ArticlesViewModel mViewModel;
    /**
     * Stays null until the first non-empty list arrives; the casts elsewhere assume it is either
     * ArticleFeedsRecyclerAdapter or DynamicVerticalRecyclerAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ImageButton backImageButton, rightHeaderButton;
    private TextView headerTextView;
    private FloatingActionButton mFloatingActionButton;
    private AdsViewModel adsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_listing);
        mViewModel = new ViewModelProvider(this).get(ArticlesViewModel.class);
        adsViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
        // dataObserver dereferences views found here, so initView must run first; processData runs
        // last because it starts the page request whose results the observers handle.
        initView();
        dataObserver();
        processData();
    }


    private void initView() {
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightHeaderButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        headerTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        mFloatingActionButton = findViewById(R.id.create_widget_fab);
        mProgressBar = findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        mSwipeLayout = findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout);
        // The filter button stays hidden until onChanged finds a non-empty category list.
        rightHeaderButton.setVisibility(View.INVISIBLE);
        backImageButton.setVisibility(View.VISIBLE);
        rightHeaderButton.setImageResource(R.drawable.ic_dynamic_filter);
        backImageButton.setOnClickListener(this);
        rightHeaderButton.setOnClickListener(this);

        mRecyclerView = findViewById(com.garlaren.lordato.view.R.id.dynamic_listing_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        noDataTextView = findViewById(com.garlaren.lordato.view.R.id.no_data_text_view);
        findViewById(R.id.search_view_layout).setVisibility(View.GONE);
        mCallManager = CallbackManager.Factory.create();
    }


    /**
     * Resolves serviceType and widgetId in priority order, stopping at the first match: a widget
     * id extra, then a dynamic widget child in the shared map, then an ACTION_VIEW app link, then
     * plain parent-id extras. For example, an intent with no extras gets service type 11. If it
     * also has no widget extra and the shared map has no child key, the app-link check decides.
     */
    private void processData() {
        String cateName = "";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_Service_Type")) {
            serviceType = getIntent().getExtras().getInt("Intent_Service_Type");
            cateName = getIntent().getExtras().getString("Intent_Category_name");

        } else {
            // With no extras at all, serviceType is 11, so either widget branch can still match
            // below.
            serviceType = 11;
        }
        if (serviceType == 11 && getIntent().hasExtra("Intent_Widget_ID")) {
            widgetId = getIntent().getExtras().getInt("Intent_Widget_ID");
        } else if (serviceType == 11 && SharedInstance.getInstance().getSharedHashMap().containsKey("Intent_Dynamic_Widget_Child")) {
            widgetId = -1;
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Intent appLinkIntent = getIntent();
            String appLinkAction = appLinkIntent.getAction();
            Uri appLinkData = appLinkIntent.getData();
            Log.d("APP Link:", appLinkAction + "::" + appLinkData);
            String widgetUrlIds = appLinkData != null ? appLinkData.getLastPathSegment() : null;
            // hold widget ID To Shared hash Map and redirection to splash activity...
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.DYNAMIC_WIDGET_LIST_LINK_URL), widgetUrlIds);
                startActivity(new Intent(ArticleListingActivity.this, SplashScreenActivity.class));
                finishAffinity();
            } else if (widgetUrlIds != null) {
                Log.d("APP Link widgetId:", appLinkAction + "::" + widgetId);
                // The last path segment must be a decimal integer; anything else leaves the
                // widget id at 0. A link such as ".../42" gives widget id 42 with service type 11.
                try {
                    widgetId = Integer.parseInt(widgetUrlIds);
                    serviceType = 11;
                } catch (NumberFormatException ex) {
                    Log.d("APP Link widgetId:", appLinkAction + "::" + widgetUrlIds);
                }
            }
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            // Parent ids are read only in this last branch, so an intent that matched a widget or
            // app-link branch keeps both at 0.
            if (getIntent().hasExtra("Intent_Widget_Grant_Parent_Id"))
                mGrantParentId = getIntent().getExtras().getInt("Intent_Widget_Grant_Parent_Id");
            if (getIntent().hasExtra("Intent_Widget_Parent_Id"))
                mParentId = getIntent().getExtras().getInt("Intent_Widget_Parent_Id");
        }
        mViewModel.firstPage(catId, widgetId, serviceType);
        headerTextView.setText(cateName);
        // The -1 child case and the 0 default both skip the button.
        if (widgetId > 0)
            setCreateFAB();

    }


    /**
     * Streams the configured create-widget entries on the computation scheduler and delivers them
     * on the main thread. Any entry whose widget id equals widgetId shows the button and becomes
     * its tag, so with several matches the last one delivered is kept. onClick reads that tag.
     */
    private void setCreateFAB() {
        AppSettingModel.Apps appSettingModel = LocalCacheDataHandler.getAppSettings(getApplicationContext());
        ArrayList<AppSettingModel.CreateWidgetModel> models = appSettingModel.getOnWidgetRequestButton();
        if (models != null && models.size() > 0) {
            rx.Observer<AppSettingModel.CreateWidgetModel> observer = new rx.Observer<AppSettingModel.CreateWidgetModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(AppSettingModel.CreateWidgetModel createWidgetModel) {
                    if (createWidgetModel.getWidgetId() == widgetId) {
                        mFloatingActionButton.show();
                        mFloatingActionButton.setTag(createWidgetModel);
                    }
                }
            };

            Observable.from(models)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

    }


    /**
     * Picks the adapter from the view model's view mode. Mode 1 gets the feed adapter with left
     * and right spacing; any other mode gets the vertical list adapter. The matching ad type is
     * stored in both view models, and createAndInsertAd and destroyAdsContent later compare
     * against it to choose their casts. Runs only while mAdapter is null, so the ad observer and
     * scroll listener are registered once.
     */
    private void setAdapter(ArrayList<NewsModel> arrayList) {
        if (mViewModel.getViewMode() == 1) {
            mViewModel.setAdsType(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds);
            adsViewModel.setAdType(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getValue());
            mAdapter = new ArticleFeedsRecyclerAdapter(ArticleListingActivity.this, arrayList, mViewModel.getWidgetModel(), mCallManager, this);
            mRecyclerView.addItemDecoration(new SalamPlaySpacesItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.margin_left_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_left_10)));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mViewModel.setAdsType(AdsRepository.LordaToAdsType.DynamicListingListTypeAds);
            adsViewModel.setAdType(AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getValue());
            mAdapter = new DynamicVerticalRecyclerAdapter(ArticleListingActivity.this, arrayList, this);
            mRecyclerView.setAdapter(mAdapter);
        }

        adsViewModel.getSingleAdApiCallBackLiveData().observe(this, new Observer<FeedsModel>() {
            @Override
            public void onChanged(final FeedsModel model) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Each delivered ad goes at the first visible row; -1 means nothing is laid
                    // out yet, and the ad is then dropped.
                    int insertIndex = layoutManager.findFirstVisibleItemPosition();
                    if (insertIndex > -1) {
                        createAndInsertAd(insertIndex, model);
                    }
                } catch (Exception ex) {

                }
            }
        });

        // Replaces the manager set in initView with a default vertical LinearLayoutManager; the ad
        // code casts getLayoutManager() to LinearLayoutManager and depends on this type.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Wraps the ad in a fresh NewsModel carrying only the ad and its type. It hands the view model
     * the row list of whichever adapter matches the stored ad type, and the view model answers
     * through insertAt with the final index.
     */
    public void createAndInsertAd(int insertIndex, FeedsModel model) {
        NewsModel insertedModel = new NewsModel();
        insertedModel.setUnifiedNativeAd(model.getUnifiedNativeAd());
        insertedModel.setType(model.getType());
        mViewModel.singleAdInsertionToMainFeeds(
                insertedModel
                , AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(mViewModel.getAdsType().getValue()) ?
                        ((DynamicVerticalRecyclerAdapter) mAdapter).getArrayList()
                        : ((ArticleFeedsRecyclerAdapter) mAdapter).getArrayList(), insertIndex, new DynamicListingListener() {
                    @Override
                    public void insertAt(NewsModel insertedModel, int insertIndex) {
                        // The list adapter's backing list is changed directly, while the feed
                        // adapter is changed through addItem.
                        if (AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(mViewModel.getAdsType().getValue()))
                            ((DynamicVerticalRecyclerAdapter) mAdapter).getArrayList().add(insertIndex, insertedModel);
                        else if (AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getValue().equalsIgnoreCase(mViewModel.getAdsType().getValue()))
                            ((ArticleFeedsRecyclerAdapter) mAdapter).addItem(insertIndex, insertedModel);
                        // onItemClick looks rows up in the view model's list, so the ad is
                        // mirrored there only when the index is inside it. With 20 items, index 5
                        // inserts at 5 in both lists, but index 20 changes only the adapter list.
                        if (mViewModel.getMArrayList() != null && insertIndex < mViewModel.getMArrayList().size()) {
                            mViewModel.getMArrayList().add(insertIndex, insertedModel);
                            if (mRecyclerView != null) {
                                // Clearing the pool stops cached holders of another row type from
                                // being reused at shifted positions. The refresh is posted so it
                                // runs on a later main-loop pass.
                                mRecyclerView.getRecycledViewPool().clear();
                                mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
                            }
                        }
                        Log.e("Article Listing", insertIndex + "");
                    }
                });
    }

    @Override
    public void onViewClick(int id, View view) {

    }

    /**
     * The position indexes the view model's list, which insertAt keeps in step with ad rows. A
     * URL-only item opens in a custom tab or an external browser depending on its flags; anything
     * else is logged and opens the detail screen.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (position >= 0) {
            try {
                NewsModel newsModel = mViewModel.getMArrayList().get(position);
                if (newsModel.isUrlOnly() && newsModel.isInternalBrowser()) {
                    ChromeCustomTabsHandler.INSTANCE.openWebView(this, newsModel);
                } else if (newsModel.isUrlOnly() && newsModel.isExternalBrowser()) {
                    String url = newsModel.getUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The browser is started only when some activity resolves the intent;
                    // otherwise a toast is shown.
                    if (getPackageManager().resolveActivity(i, 0) != null) {
                        // A negative request code makes Android deliver no result, so this behaves
                        // like startActivity.
                        startActivityForResult(i, -1);
                    } else {
                        Toast.makeText(this, "No browser found to perform this action", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    logEvent(TrackingEventsKey.DYN_WIDGET, newsModel);
                    Intent listingIntent = new Intent(this, ArticleDetailActivity.class);
                    // The detail screen receives service type 11, the item id as a string, and
                    // this screen's parent ids.
                    listingIntent.putExtra("Intent_Service_Type", 11);
                    listingIntent.putExtra("Intent_Category_name", newsModel.getTitle());
                    listingIntent.putExtra("newsId", String.valueOf(newsModel.getId()));
                    listingIntent.putExtra("Intent_Widget_Navigation_Type", "NEWS");
                    listingIntent.putExtra("Intent_Widget_Parent_Id", mParentId);
                    listingIntent.putExtra("Intent_Widget_Grant_Parent_Id", mGrantParentId);
                    listingIntent.putExtra("Intent_Back_Navigation", newsModel.isBackNavigation());
                    startActivityForResult(listingIntent, -1);
                }
            } catch (Exception ex) {
                // Any exception, such as a position beyond the list, is printed and the click has
                // no effect.
                ex.printStackTrace();
            }
        }
    }


    /**
     * Sends a dynamic event with widget id 0 and this screen's parent ids, tagged as a NEWS event.
     */
    private void logEvent(TrackingEventsKey event, NewsModel newsModel) {
        HomeWidgetModel homeWidgetModel = new HomeWidgetModel("");
        homeWidgetModel.setGrandParentID(mGrantParentId);
        homeWidgetModel.setParentID(mParentId);
        homeWidgetModel.setID(0);
        ServicesTrackingManager.getInstance(this).logDynamicEvent(event, "", homeWidgetModel, newsModel, "NEWS", false);
    }


    /**
     * A loading value of true hides the empty message and shows the progress bar. False removes
     * the footer row added before a next-page fetch, stops the swipe spinner and hides the
     * progress bar. A non-empty error replaces the list area message.
     */
    private void dataObserver() {
        mFloatingActionButton.setOnClickListener(this);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mViewModel.getArrayListLiveData().observe(this, this);
        mViewModel.getToastResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ArticleListingActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mViewModel.getErrorResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText(s);
                }
            }
        });
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    noDataTextView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    if (mAdapter instanceof ArticleFeedsRecyclerAdapter) {
                        ((ArticleFeedsRecyclerAdapter) mAdapter).removeFooterView(footerModel, mRecyclerView);
                    } else if (mAdapter instanceof DynamicVerticalRecyclerAdapter) {
                        ((DynamicVerticalRecyclerAdapter) mAdapter).removeFooterView(footerModel, mRecyclerView);
                    }
                    mSwipeLayout.setRefreshing(false);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Keeps the same footer object between addFooterView and the loading observer, so the adapter
     * can remove exactly the row it added.
     */
    NewsModel footerModel;

    private void addFooterView() {
        footerModel = new NewsModel();
        // Only service type 10 is set on the footer row; the adapters receive it with the
        // RecyclerView.
        footerModel.setServiceType(10);
        if (mAdapter instanceof ArticleFeedsRecyclerAdapter) {
            ((ArticleFeedsRecyclerAdapter) mAdapter).addFooterView(footerModel, mRecyclerView);
        } else if (mAdapter instanceof DynamicVerticalRecyclerAdapter) {
            ((DynamicVerticalRecyclerAdapter) mAdapter).addFooterView(footerModel, mRecyclerView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager sees every result before this screen's own handling.
        mCallManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111 && data != null && data.getExtras() != null) {
                catId = data.getExtras().getInt("Intent_Filter_Select_Category_Id");
                // A category chosen in the filter screen restarts paging from the first page with
                // the new catId.
                mViewModel.firstPage(catId, widgetId, serviceType);
            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The recorded ad positions are cleared before refreshing so ads can be placed again
            // on the reloaded rows.
            mViewModel.getAdsIndex().clear();
            mViewModel.pullToRefresh(catId, widgetId, serviceType);
        }
    };

    private RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Each scroll state change asks the ads view model for ads with the flag false;
            // onChanged uses true after a first-page or refresh load.
            adsViewModel.loadDynamicListingAds(recyclerView.getScrollState(), (LinearLayoutManager) recyclerView.getLayoutManager(), mViewModel, false);
        }

        @Override
        public void onEndOfScrollReached(final RecyclerView recyclerView) {
            // A next page is fetched only when the adapter already holds at least one full page
            // and the last page has not been reached. With a page size of 20, 20 rows trigger a
            // fetch and 15 do not. The listener stays disabled until onChanged re-enables it, so
            // repeated end events cannot start a second fetch.
            if (mAdapter.getItemCount() >= mViewModel.getPageSize() && !mViewModel.getLastPage()) {
                onScrollListener.disableScrollListener();
                // Posting moves the footer insertion and the fetch out of the scroll callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        addFooterView();
                        mViewModel.fetchNextPage(catId, widgetId, serviceType);
                    }
                });

            }
        }
    };


    @Override
    public void onBackPressed() {
        destroyAdsContent();
        super.onBackPressed();
    }

    /**
     * Chooses the adapter cast from the stored ad type and hands its rows to the view model for ad
     * cleanup. Nothing happens while no ad type has been set, which means no adapter has been
     * built, or when the row list is empty.
     */
    private void destroyAdsContent() {
        if (mViewModel.getAdsType() != null && mViewModel.getAdsType().getValue().equalsIgnoreCase(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getValue())) {
            if (mAdapter != null) {
                ArrayList<NewsModel> arrayList = ((ArticleFeedsRecyclerAdapter) mAdapter).getArrayList();
                if (arrayList.size() > 0)
                    mViewModel.destroyAdContent(arrayList);
            }
        } else if (mViewModel.getAdsType() != null && mViewModel.getAdsType().getValue().equalsIgnoreCase(AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getValue())) {
            if (mAdapter != null) {
                ArrayList<NewsModel> arrayList = ((DynamicVerticalRecyclerAdapter) mAdapter).getArrayList();
                if (arrayList.size() > 0)
                    mViewModel.destroyAdContent(arrayList);
            }

        }
    }

    /**
     * Handles the back button, the create-widget button and the filter button by comparing view
     * ids.
     */
    @Override
    public void onClick(View v) {
        if (backImageButton.getId() == v.getId()) {
            onBackPressed();
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.DYN_BCK_BTN, TrackingEventsKey.DYN_BCK_BTN.eventName);
        } else if (v.getId() == mFloatingActionButton.getId()) {
            if (v.getTag() != null) {
                AppSettingModel.CreateWidgetModel createWidgetModel = (AppSettingModel.CreateWidgetModel) v.getTag();
                String widgetTitle = "";
                // The boolean resource chooses the Danish or English title; that title is used for
                // tracking, the web page name and the header.
                if (getResources().getBoolean(R.bool.danish)) {
                    widgetTitle = createWidgetModel.getTitle().getDa();
                } else {
                    widgetTitle = createWidgetModel.getTitle().getEn();
                }
                HomeWidgetModel homeWidgetModel = new HomeWidgetModel(widgetTitle);
                homeWidgetModel.setID(widgetId);
                ServicesTrackingManager.getInstance(getBaseContext()).logDynamicEvent(TrackingEventsKey.DYNAMIC_CREATE_BTN, "", homeWidgetModel, null, "WIDGET", false);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("loadPageName", widgetTitle);
                intent.putExtra("offerEventUrl", createWidgetModel.getUrl());
                startActivity(intent);
            }
        } else if (v.getId() == rightHeaderButton.getId()) {
            // The category list goes through the shared map rather than the intent, and the
            // current catId is sent as an extra. The picked id returns through onActivityResult
            // with request code 111.
            SharedInstance.getInstance().getSharedHashMap().put("Intent_Article_Category_List", mViewModel.getCategoryArrayList());
            Intent intent = new Intent(this, CategoryFilterActivity.class);
            intent.putExtra("Intent_Filter_Select_Category_Id", catId);
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Updates the filter button from the category list on every emission. The first non-empty list
     * builds the adapter, page 1 replaces the rows, and later pages append. isNewDataLoaded stays
     * true except when appending, and only the true case asks for new ads.
     */
    @Override
    public void onChanged(ArrayList<NewsModel> models) {

        boolean isNewDataLoaded = true;
        noDataTextView.setVisibility(View.GONE);
        if (mViewModel.getCategoryArrayList().isEmpty()) {
            rightHeaderButton.setVisibility(View.INVISIBLE);
            catId = 0;
        } else {
            rightHeaderButton.setVisibility(View.VISIBLE);
        }
        if (models != null && !models.isEmpty()) {
            if (mAdapter == null) {
                if (mViewModel.getWidgetModel() != null)
                    headerTextView.setText(mViewModel.getWidgetModel().getTitle());
                setAdapter(models);
            } else if (mViewModel.getPageNo() == 1) {
                if (mAdapter instanceof ArticleFeedsRecyclerAdapter) {
                    ((ArticleFeedsRecyclerAdapter) mAdapter).updateList(models);
                } else {
                    ((DynamicVerticalRecyclerAdapter) mAdapter).updateList(models);
                }
            } else {
                int pastVisibleItems = mViewModel.getMArrayList().size();
                isNewDataLoaded = false;
                if (mAdapter instanceof ArticleFeedsRecyclerAdapter) {
                    ((ArticleFeedsRecyclerAdapter) mAdapter).addAll(models);
                } else {
                    ((DynamicVerticalRecyclerAdapter) mAdapter).addAll(models);
                }
            }
        }
        // The scroll listener is re-enabled after every emission once an adapter exists, including
        // empty ones, which ends the pause set in onEndOfScrollReached.
        if (mAdapter != null) {
            onScrollListener.enableScrollListener();
            if (!isNewDataLoaded) {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } else {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
                // Ads are requested with the flag true only after a first build or a first-page
                // replacement, never after an appended page.
                adsViewModel.loadDynamicListingAds(mRecyclerView.getScrollState(), (LinearLayoutManager) mRecyclerView.getLayoutManager(), mViewModel, true);
            }
        }
    }

    /**
     * The callback through which the view model reports the final index for an ad row;
     * createAndInsertAd inserts it into both lists.
     */
    public interface DynamicListingListener {
        public void insertAt(NewsModel newsModel, int indexes);
    }

}
