/*
 * Searches users as the user types and shows paged results in a list that opens a user's profile
 * on tap. Text from the SearchView flows through an Rx chain that waits 300 ms, drops queries of 1
 * or 2 characters and repeats, then asks the view model for page 1. Results and errors come back
 * as EventBus events, received only between onStart and onStop. onDataReceived replaces the list
 * for page 1 and appends for later pages. Reaching the end of the list adds a loading footer row
 * and requests the next page until a short or empty page marks the last one.
 */
package com.lordato.fragment.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.GenericSearchRecyclerViewAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.listener.EventErrorClass;
import com.lordato.listener.EventSearchDataReceived;
import com.lordato.listener.MyClickListener;
import com.lordato.model.SearchModel;
import com.lordato.utils.InputHandler;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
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

public class SearchFriendsFragment extends BaseFriendsFragment implements MyClickListener {

    private SearchView searchView;
    private RecyclerView recyclerView;
    private SearchViewModel mViewModel;

    private MaterialProgressBar materialProgressBar;

    /**
     * The page most recently requested. onDataReceived reads it to choose between replacing and
     * appending, so it must be updated before each request.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Set when a later page comes back shorter than pageSize. Each new query clears it.
     */
    private boolean lastPageReached = false;
    /**
     * Non-empty queries shorter than this never reach the server; an empty query always passes.
     */
    private int minCharLimit = 3;

    private SearchModel footerModel;
    private ArrayList<SearchModel> modelList;
    private GenericSearchRecyclerViewAdapter adapter;
    /**
     * Starts as a no-op that already reports itself disposed. This lets the first initRxSearchView
     * call subscribe. It is later replaced by the live subscription, which onDestroyView disposes.
     */
    private Disposable disposable = new Disposable() {
        @Override
        public void dispose() {
        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    public static SearchFriendsFragment newInstance() {
        Bundle args = new Bundle();
        SearchFriendsFragment fragment = new SearchFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViewModel();


    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_friends, container, false);

        recyclerView = view.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        searchView = view.findViewById(com.garlaren.lordato.view.R.id.searchView);
        this.materialProgressBar = view.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mOnScrollListener);

        // Make the search plate's background transparent
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(ContextCompat.getColor(searchView.getContext(), im.getsocial.sdk.ui.R.color.transparent));
        }

        searchView.setQueryHint(getResources().getString(R.string.search_friends_fragment_hit_text));
        searchView.setOnCloseListener(mOnCloseListener);
        searchView.setIconifiedByDefault(false);
        materialProgressBar.setVisibility(View.GONE);
        initRxSearchView();
        searchView.clearFocus();
        InputHandler.hideSoftKeyboard(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the query back to its own current text, without submitting it.
        searchView.setQuery(searchView.getQuery().toString(), false);
    }


    private void initRxSearchView() {
        disposable.dispose();
        // True both on first use and after the old subscription was disposed, so each new view
        // gets a fresh chain on its own SearchView.
        if (disposable.isDisposed()) {
            // Example: typing "a", "ab", "abc" within 300 ms emits only "abc". Typing "ab" and
            // pausing emits nothing, since it is under minCharLimit. Clearing the field emits "",
            // which starts a page-1 search with an empty query.
            disposable = fromView(searchView)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .filter(s -> (s.isEmpty() || s.length() >= minCharLimit))
                    .distinctUntilChanged()
                    .switchMap(Observable::just)
                    .observeOn(SchedulerProvider.ui())
                    .subscribe(s -> {
                        // Offline input reports an error without sending a request.
                        if (ConnectionDetector.isConnectingToInternet(getContext())) {
                            searchQuery(s);
                        } else
                            onErrorReceived(new EventErrorClass(getString(R.string.internet_connection_error)));
                    });
        }
    }


    /**
     * Builds a new adapter over the current modelList. It is called only for page-1 results, so
     * later pages reuse it through notifyDataSetChanged.
     */
    private void setAdapter() {
        adapter = new GenericSearchRecyclerViewAdapter(getActivity(), modelList, this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Converts the listener callbacks into a stream. Both typed changes and submits go into the
     * same subject, and the debounce and distinct steps merge them.
     */
    private static Observable<String> fromView(SearchView searchView) {

        final PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                subject.onNext(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                subject.onNext(newText);
                return false;
            }
        });
        return subject;

    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
    }

    private RecyclerViewScrollListener mOnScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onEndOfScrollReached(RecyclerView view) {
            // Loads more only after a full first page, at least pageSize rows, and only until a
            // short page has been seen. The listener is turned off until onDataReceived turns it
            // back on, so one scroll cannot start several requests.
            if (modelList != null) {
                if (modelList.size() >= pageSize && !lastPageReached) {
                    mOnScrollListener.disableScrollListener();
                    lazyLoading(searchView.getQuery().toString());
                }
            }
        }
    };

    private void removeFooterView() {
        if (modelList != null && modelList.size() > 0) {
            // The footer is found by indexOf on the stored footerModel, so only the row added by
            // addFooterView is removed.
            int position = modelList.indexOf(footerModel);
            if (position >= 0) {
                modelList.remove(position);
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(final EventSearchDataReceived eventSearchDataReceived) {
        // The footer is removed before any result is handled, so new rows are not placed after it.
        removeFooterView();
        materialProgressBar.setVisibility(View.GONE);
        try {
            // A response counts as having results only if its first model holds at least one
            // object; anything else takes the empty branch.
            if (eventSearchDataReceived.getModelList() != null && eventSearchDataReceived.getModelList().size() > 0 && eventSearchDataReceived.getModelList().get(0).getObjects().size() > 0) {
                if (pageNo == 1) {
                    modelList = eventSearchDataReceived.getModelList().get(0).getObjects();
                    setAdapter();
                    mOnScrollListener.enableScrollListener();
                } else {
                    // Example: with pageSize 20, a later page of 12 objects sets lastPageReached,
                    // and scrolling to the end no longer requests more.
                    if (eventSearchDataReceived.getModelList().get(0).getObjects().size() < pageSize) {
                        lastPageReached = true;
                    }
                    modelList.addAll(eventSearchDataReceived.getModelList().get(0).getObjects());
                    recyclerView.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                    mOnScrollListener.enableScrollListener();
                    recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.greylight));
                }
            } else {
                // An empty first page clears the list and adapter. An empty later page only marks
                // the last page, and the rows already shown stay.
                if (pageNo == 1) {
                    modelList = new ArrayList<>();
                    if (adapter != null) {
                        adapter.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    lastPageReached = true;
                    mOnScrollListener.enableScrollListener();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass eventsErrorClass) {
        materialProgressBar.setVisibility(View.GONE);
        removeFooterView();
        if (!TextUtils.isEmpty(eventsErrorClass.getMessage())) {
            Toast.makeText(getContext(), eventsErrorClass.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        if (modelList != null && modelList.size() != 0) {
            // Positions at or beyond the list size, or an empty list, open nothing.
            if (position < modelList.size()) {
                intent.putExtra("VIEW_USER_PROFILE_ID", modelList.get(position).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        }
    }

    /**
     * Appends a type-10 placeholder row as the loading footer. modelList must be non-null, which
     * the scroll check ensures. The insert notice is posted to the RecyclerView's queue, not sent
     * during the current scroll callback.
     */
    private void addFooterView() {
        footerModel = new SearchModel();
        footerModel.setType(10);
        modelList.add(footerModel);
        recyclerView.post(() -> adapter.notifyItemInserted(modelList.size() - 1));
    }


    public void lazyLoading(String query) {
        addFooterView();
        // pageNo is increased before the request, so onDataReceived treats the response as a later
        // page and appends it.
        pageNo++;
        mViewModel.getSearchListing(getContext(), query, pageSize, pageNo, "LAZY_LOADING");
    }

    public void searchQuery(String query) {
        // A new query restarts at page 1 and clears the last-page flag. Scroll paging stays off
        // until a non-empty first page arrives.
        pageNo = 1;
        lastPageReached = false;
        mOnScrollListener.disableScrollListener();
        mViewModel.getSearchListing(getContext(), query, pageSize, pageNo, "LOADING");
    }

    private final SearchView.OnCloseListener mOnCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            InputHandler.hideSoftKeyboard(getActivity());
            // Submitting an empty query sends "" through the subject and so starts a page-1
            // search. Returning true skips the SearchView's default close handling.
            searchView.setQuery("", true);
            return true;
        }
    };
}
