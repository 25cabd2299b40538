/*
 * Shows a searchable, paged list of SearchModel results and opens a user's detail screen when a
 * row is tapped. Typed text goes through an Rx pipeline built on the SearchView into searchQuery,
 * which asks SearchViewModel for page 1. Scrolling to the end calls lazyLoading, which appends a
 * footer row and asks for the next page. Replies come back as EventBus events handled on the main
 * thread by onDataReceived and onErrorReceived. Both handlers share modelList, pageNo, footerModel
 * and the scroll listener's enabled state. The activity is registered with the bus only between
 * onStart and onStop.
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.SearchRecyclerViewAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.handlers.AttributionManager;
import com.lordato.listener.EventErrorClass;
import com.lordato.listener.EventSearchDataReceived;
import com.lordato.listener.MyClickListener;
import com.lordato.model.SearchModel;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.SalamPlaySpacesItemDecoration;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.viewmodels.SearchViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements MyClickListener, View.OnClickListener {
    private ImageButton backImageButton;
    private RecyclerView recyclerView;
    private TextView mNoDataTextView;
    private SearchView searchView;
    /**
     * Backing list handed to the adapter. It is null until the first first-page reply, replaced on
     * each non-empty first page, appended to by lazy loads, and holds footerModel while a next
     * page is pending.
     */
    private ArrayList<SearchModel> modelList;
    private SearchViewModel mViewModel;
    private SearchRecyclerViewAdapter mAdapter;
    private MaterialProgressBar mMaterialProgressbar;
    /**
     * Reset to 1 for every new query and incremented once per lazy load (taken back when that page
     * fails), so the third request for one query asks for page 3.
     */
    private int pageNo = 1;
    /**
     * Placeholder row added by addFooterView; removeFooterView and onErrorReceived find it again
     * with indexOf and contains.
     */
    private SearchModel footerModel;
    /**
     * Items requested per page; also the threshold in the scroll listener, so lazy loading starts
     * only once the list holds at least 20 entries.
     */
    private int pageSize = 20;
    private RecyclerViewScrollListener scrollListener;
    /**
     * Subscription to the query pipeline built in findViews, disposed in finish.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViews();
        createViewModel();
        // Loads the listing with an empty query before the user types. This must follow findViews
        // and createViewModel, since searchQuery uses scrollListener and mViewModel.
        searchQuery("");
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because EventBus throws when an already registered subscriber is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Used to find views
     */
    private void findViews() {
        backImageButton = findViewById(R.id.back_image_button);
        recyclerView = findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        mNoDataTextView = findViewById(com.garlaren.lordato.view.R.id.no_data_text_view);
        searchView = findViewById(com.garlaren.lordato.view.R.id.searchView);
        mMaterialProgressbar = findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        findViewById(R.id.location_pref_button).setVisibility(View.GONE);
        // The SearchView's inner plate and text field are looked up by framework id name at
        // runtime; either may be missing, so each is null-checked before styling.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        searchView.setQueryHint(getString(R.string.search_text));
        EditText editText = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (editText != null)
            editText.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.grey_300));
        recyclerView.addItemDecoration(new SalamPlaySpacesItemDecoration(0, 1, 0, 1));
        searchView.clearFocus();
        searchView.setIconifiedByDefault(false);
        // Each keystroke or submit waits for 300 ms of quiet, then only empty text or text longer
        // than two characters passes. So "ab" is dropped, but "" reloads the unfiltered list.
        // distinctUntilChanged drops a repeat of the last value that passed: typing "abc",
        // deleting to "ab" and retyping "abc" sends no second request.
        disposable = fromView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS) // default Scheduler is Computation
                .filter(text -> text.isEmpty() || text.length() > 2)
                .distinctUntilChanged()
                .switchMap(s -> Observable.just(s))
                .observeOn(SchedulerProvider.ui())
                .subscribe(query -> {
                    // Without a connection the query is not sent, and the error handler shows the
                    // connection message as a toast.
                    if (ConnectionDetector.isConnectingToInternet(getBaseContext()))
                        searchQuery(query);
                    else
                        onErrorReceived(new EventErrorClass(getString(R.string.internet_connection_error)));
                });
        searchView.setOnCloseListener(mOnCloseListner);
        backImageButton.setOnClickListener(this);
        AttributionManager.getInstance();
        // Disabled before requesting, so repeated end-of-scroll callbacks cannot send duplicate
        // page requests. onDataReceived re-enables it, and onErrorReceived when the page failed.
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView view) {
                // modelList is null before the first reply. The size check keeps a first page
                // shorter than pageSize from starting further page requests.
                if (modelList != null) {
                    if (modelList.size() >= pageSize) {
                        scrollListener.disableScrollListener();
                        lazyLoading(
                                searchView.getQuery().toString()

                        );
                    }
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    /**
     * Used to create View model
     */
    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
    }

    /**
     * Used to handle search operation
     *
     * @param searchView {@link SearchView}
     * @return {@link PublishSubject}
     */
    public static Observable<String> fromView(SearchView searchView) {
        final PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                subject.onNext(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                subject.onNext(s);
                return false;
            }
        });
        return subject;
    }


    /*
    set adapter with modelList data.
     */
    private void setAdapter() {
        // A new adapter is built around the current modelList for each non-empty first page, so
        // later appends to that same list need only notify calls.
        mAdapter = new SearchRecyclerViewAdapter(this, modelList, this);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // set adapter to recyclerView
        recyclerView.setAdapter(mAdapter);
    }

    /*
    reset pageNo and request new data from server.
     */
    public void searchQuery(String query) {
        // Restarts paging at page 1. The scroll listener stays disabled until onDataReceived
        // handles the reply tagged "LOADING".
        pageNo = 1;
        scrollListener.disableScrollListener();
        mViewModel.getSearchListing(getBaseContext(), query, pageSize, pageNo, "LOADING");
    }

    /*
   passes query to server for requesting next set of data.
    */
    public void lazyLoading(String query) {
        // add footer view to last
        addFooterView();

        // request next set of data
        pageNo++;
        // The "LAZY_LOADING" tag sends the reply to the append branch of onDataReceived.
        // addFooterView needs modelList and mAdapter to exist, which holds once a first page of at
        // least pageSize items has been shown.
        mViewModel.getSearchListing(getBaseContext(), query, pageSize, pageNo, "LAZY_LOADING");
    }

    /**
     * Used to handle EventSearchDataReceived
     *
     * @param eventDataReceived {@link EventSearchDataReceived}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(EventSearchDataReceived eventDataReceived) {

        // remove footer view in all cases.
        removeFooterView();
        mMaterialProgressbar.setVisibility(View.GONE);
        try {
            // A reply counts as empty when the outer list is null or empty, or its first entry
            // holds no objects; only the first entry's objects are ever used.
            if (eventDataReceived.getModelList() == null || eventDataReceived.getModelList().size() <= 0 || eventDataReceived.getModelList().get(0).getObjects().size() <= 0) {
                // An empty first page clears the list and shows the no-data text only for a
                // non-empty query, so the initial empty-query load leaves it hidden, and scrolling
                // stays disabled. An empty lazy page only re-enables scrolling, so the next scroll
                // to the end asks for the page after it.
                if (eventDataReceived.getRequestType().equals("LOADING")) {
                    modelList = new ArrayList<>();
                    if (mAdapter != null) {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if(!TextUtils.isEmpty(searchView.getQuery().toString())){
                        mNoDataTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // re-enable loading
                    scrollListener.enableScrollListener();
                }
            } else {
                if (eventDataReceived.getRequestType().equals("LOADING")) {
                    // The reply's own list becomes modelList, so this is the list the adapter
                    // shows and the one lazy loads append to.
                    modelList = eventDataReceived.getModelList().get(0).getObjects();
                    setAdapter();
                    mNoDataTextView.setVisibility(View.GONE);
                    // re-enable loading
                    scrollListener.enableScrollListener();
                } else if (eventDataReceived.getRequestType().equals("LAZY_LOADING")) {
                    // push new data in feeds
                    modelList.addAll(eventDataReceived.getModelList().get(0).getObjects());
                    mAdapter.notifyDataSetChanged();
                    // re-enable loading
                    scrollListener.enableScrollListener();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used to handle EventErrorClass
     *
     * @param eventErrorClass {@link EventErrorClass}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass eventErrorClass) {
        // remove footer view for all case
        mMaterialProgressbar.setVisibility(View.GONE);
        // A failed next page is asked for again on the next scroll to the end.
        if (modelList != null && modelList.contains(footerModel)) {
            pageNo--;
            scrollListener.enableScrollListener();
        }
        // Must come after the contains check above, which needs the footer still in the list.
        removeFooterView();
        if (!TextUtils.isEmpty(eventErrorClass.getMessage())) {
            Toast.makeText(this, eventErrorClass.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            // Clearing with submit set to true pushes an empty query through fromView, so the
            // pipeline reloads the unfiltered listing. Returning true stops the SearchView's own
            // close behaviour.
            searchView.setQuery("", true);
            return true;
        }
    };

    /*
    add footer ModelData to recyclerView
     */
    private void addFooterView() {
        // A new footer object is made on each call and kept in footerModel, so only the latest
        // footer is tracked.
        footerModel = new SearchModel();
        footerModel.setType(10);
        modelList.add(footerModel);
        mAdapter.notifyItemInserted(modelList.size() - 1);
    }

    /*
    remove footer ModelData from recyclerView
     */
    private void removeFooterView() {
        if (modelList != null && modelList.size() > 0) {
            // A footer that is already gone gives -1, and then the list and adapter are left
            // untouched.
            int footerIndex = this.modelList.indexOf(footerModel);
            if (footerIndex >= 0) {
                modelList.remove(footerIndex);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onItemClick(int position, View v) {

        Intent intent = new Intent(this, UserDetailActivity.class);

        // Clicks on an empty list or a position past its end are ignored. Otherwise the tapped
        // entry's id is sent under "VIEW_USER_PROFILE_ID".
        if (modelList != null && modelList.size() != 0 && position < modelList.size()) {

            intent.putExtra("VIEW_USER_PROFILE_ID", modelList.get(position).getId());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
    }


    @Override
    public void onClick(View v) {
        if (backImageButton.getId() == v.getId()) {
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // The query pipeline is disposed when the activity ends through finish, which the back
        // button also calls.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
