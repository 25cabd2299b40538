/*
 * Shows a paged quiz list in a RecyclerView fed by QuizListViewModel. onResume requests the first
 * page when the list is empty and a connection exists. The response observer uses requestType to
 * decide whether results replace the list ("LOADING") or are appended ("LAZY_LOADING"). Scrolling
 * to the last row asks for the next page until a page shorter than quizCount marks the end. The
 * list and adapter outlive the view, so initView reattaches them. Quizzes arriving as local
 * messages with id 7 replace their entry by id, and a tap opens QuizDetailActivity with the quiz
 * as JSON.
 */
package com.lordato.fragment.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.adapters.services.QuizRecycleViewAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.QuizListingModel;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.services.QuizDetailActivity;
import com.lordato.viewmodels.QuizListViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class QuizServicesFragment extends BaseContainerFragment implements LocalMessageCallback, MyFeedClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private MaterialProgressBar materialProgressBar;
    private LinearLayoutManager layoutManager;
    private AppCompatActivity activity;
    /**
     * Names the request in flight. While it is empty, the response switch matches no case and the
     * response is ignored.
     */
    private String requestType = "";
    private ArrayList<QuizListingModel> arrayList;
    private QuizListViewModel mViewModel;
    /**
     * The 1-based page number last requested.
     */
    private int pageNo = 1;
    /**
     * The page size sent with every request. A response with fewer items than this is taken as the
     * last page.
     */
    private int quizCount = 100;
    private boolean mLastPage = false;
    private QuizRecycleViewAdapter adapter;
    private HomeWidgetModel homeWidgetModel;
    private String text;
    private static String ARG_PARAMETER = "ARG_PARAMETER";

    /**
     * Stores the flag under ARG_PARAMETER. onCreate only checks that arguments exist, so any
     * instance built here gets a CallbackManager.
     */
    public static QuizServicesFragment newInstance(boolean isPeerRequest) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_PARAMETER, isPeerRequest);
        QuizServicesFragment fragment = new QuizServicesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CallbackManager callbackManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            callbackManager = CallbackManager.Factory.create();
        }
        activity = (AppCompatActivity) getActivity();
        // The fragment, not its view, owns these observers, so they are added once per fragment
        // instance.
        createViewModel();
        addObserver();
    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(QuizListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quiz_services, container, false);
        initView();
        return rootView;
    }

    private void addObserver() {
        mViewModel.quizListingResponse().observe(this, new Observer<ServicesResponseModel>() {
            @Override
            public void onChanged(@Nullable ServicesResponseModel servicesResponseModel) {
                // The progress bar is hidden for every response, including ones the switch
                // ignores.
                materialProgressBar.setVisibility(View.GONE);
                try {
                    // A null response throws here; the catch logs it and leaves the list
                    // unchanged.
                    ArrayList<QuizListingModel> arrayList = servicesResponseModel.getQuizzes();
                    homeWidgetModel = servicesResponseModel.getWidget();
                    switch (requestType) {
                        case "LOADING":
                            // requestType is cleared first so the scroll listener may ask for
                            // another page.
                            requestType = "";
                            if (arrayList != null && arrayList.size() > 0) {
                                // The existing list object is cleared and refilled because the
                                // adapter was constructed with this same list.
                                QuizServicesFragment.this.arrayList.clear();
                                QuizServicesFragment.this.arrayList.addAll(arrayList);
                                // With quizCount 100, a first page of 40 items means there is
                                // nothing more to fetch.
                                if (arrayList.size() < quizCount) {
                                    mLastPage = true;
                                }
                                setupAdapter();
                            }
                            break;
                        case "LAZY_LOADING":
                            requestType = "";
                            if (arrayList != null && arrayList.size() > 0) {
                                if (arrayList.size() < quizCount) {
                                    mLastPage = true;
                                }
                                // The new page is appended after the pages already shown.
                                QuizServicesFragment.this.arrayList.addAll(arrayList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty or null page ends paging.
                                mLastPage = true;
                            }
                            break;
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        mViewModel.getLoadingObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {}
        });
        mViewModel.getErrorResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // Only fetches when nothing is loaded, so returning to the fragment keeps the pages
            // already fetched.
            if (arrayList == null || arrayList.size() == 0) {
                setListener();
            }
        }else {
            materialProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(),getResources().getString(R.string.internet_connection_error),Toast.LENGTH_LONG).show();
        }
    }

    public void initView() {
        recyclerView = rootView.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        // When the view is recreated, the existing adapter and scroll listener are attached to the
        // new RecyclerView. The list is shown at once if it has items.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(onScrollListener);
            if (arrayList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                materialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the local message listener added in setupAdapter.
        LocalMessageManager.getInstance().removeListener(this);
    }

    public void setListener() {
        // Restarts from page 1 and clears mLastPage so scrolling can page again.
        requestType = "LOADING";
        mLastPage = false;
        pageNo = 1;
        mViewModel.quizListingAPI(String.valueOf(pageNo), String.valueOf(quizCount));
    }

    private void setupAdapter() {
        recyclerView.setVisibility(View.VISIBLE);
        materialProgressBar.setVisibility(View.GONE);
        // The first response builds the adapter and registers the scroll and local message
        // listeners, once each; later calls only refresh the rows.
        if (adapter == null) {
            // The category name comes from the hosting activity's intent and falls back to the
            // quiz title string. onItemClick passes it on to the detail screen.
            text = getActivity().getIntent().getExtras().getString("Intent_Category_name");
            if (TextUtils.isEmpty(text)) {
                text = getString(R.string.quiz_title);
            }
            adapter = new QuizRecycleViewAdapter(getActivity(),activity, callbackManager, arrayList,homeWidgetModel,QuizServicesFragment.this);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(onScrollListener);
            LocalMessageManager.getInstance().addListener(this);
        } else {

            adapter.notifyDataSetChanged();
        }
    }

    private void loadNextPage() {
        // Pre-increment keeps pageNo equal to the page just requested: after page 1 the request is
        // for page 2.
        int startNumber = ++pageNo;
        requestType = "LAZY_LOADING";
        mViewModel.quizListingAPI(String.valueOf(startNumber), String.valueOf(quizCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 with RESULT_OK reloads from page 1, hiding the list behind the progress
        // bar until the response arrives.
        if (resultCode == Activity.RESULT_OK && requestCode == 14) {
            materialProgressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setListener();
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                int visibleItemCount = layoutManager.getChildCount();
                // With no attached children the index is -1. Before the first response the adapter
                // is null. Either failure is caught below and only logged.
                View lastItem = layoutManager.getChildAt(visibleItemCount - 1);
                boolean atEnd = false;
                if (layoutManager.getPosition(lastItem) == adapter.getItemCount() - 1) {
                    atEnd = true;
                }
                // The next page is requested only when all of these hold: the last visible row is
                // the adapter's final row, no lazy load is pending, at least one full page is
                // loaded, and no short page has been seen.
                if (!requestType.equals("LAZY_LOADING") && atEnd) {
                    if (arrayList.size() >= quizCount) {
                        if (!mLastPage) {
                            loadNextPage();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };



   @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // Only messages with id 7 carry an updated quiz.
        if (localMessage.getId() == 7){
            try {
                QuizListingModel model = (QuizListingModel) localMessage.getObject();
                if (model!=null){
                    // Entries are matched by id and only the first match is replaced. set keeps
                    // the list size, and the loop stops right after it.
                    for (QuizListingModel searchModel: arrayList) {
                        if (searchModel.getId().equals(model.getId())){
                            int index = arrayList.indexOf(searchModel);
                            if (index>=0) {
                                arrayList.set(index, model);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent =  new Intent(getActivity(), QuizDetailActivity.class);
        // The extra key is the localized quiz_title string, so the receiving activity must read it
        // with the same resource.
        intent.putExtra(getContext().getString(R.string.quiz_title), QuizListingModel.getJsonString(arrayList.get(position)));
        intent.putExtra("Intent_Category_name",text);
        getContext().startActivity(intent);
    }

    @Override
    public void onViewClick(int position, View view) {

    }
}
