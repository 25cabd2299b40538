/*
 * Shows a three-column grid of widgets for one widget id, loaded through a fragment-scoped
 * ViewModel, with a prayer banner child fragment above it. LiveData drives the screen: the list
 * observer rebuilds the adapter, the loading observer clears the spinner and the refresh
 * indicator, and the error and toast observers show a snackbar or a no-data message. Loads start
 * from fetchData or from pull-to-refresh, and both first add or reload the banner. Tapping a grid
 * item goes to the shared click handler, with a network check for most widget keys.
 */
package com.lordato.fragment.bottomtab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.adapters.SpiritualityGridRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.fragment.services.PrayerBannerFragment;
import com.lordato.handlers.WidgetClickHandlers;
import com.lordato.listener.MyClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.utils.GridSpaceItemDecoration;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.viewmodels.SpiritualityViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class SpiritualityTabFragment extends BaseContainerFragment implements View.OnClickListener, LocalMessageCallback, MyClickListener, Observer<ArrayList<HomeWidgetModel>> {

    /**
     * This field is static, so it is shared by every instance, and onCreate overwrites it from the
     * arguments. Later newInstance calls store whatever value it last held.
     */
    private static int spiritualityServerId = 3;
    private SpiritualityGridRecyclerAdapter homeWidgetAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mRootView;
    private MaterialProgressBar mMaterialProgressBar;
    private PrayerBannerFragment childFragment;
    private NestedScrollView mNestedScrollView;
    private TextView noDataTextView;
    /**
     * The initializer copies the static id when the object is constructed, which is before
     * onCreate reads the argument.
     */
    private int widgetId = spiritualityServerId;
    private SpiritualityViewModel mViewModel;

    public static SpiritualityTabFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("Intent_Feed_Sub_Widget_Id", spiritualityServerId);
        SpiritualityTabFragment fragment = new SpiritualityTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("Intent_Feed_Sub_Widget_Id")) {
            spiritualityServerId = getArguments().getInt("Intent_Feed_Sub_Widget_Id");
        }

        // Scoping the ViewModel to this fragment keeps it, and its last list, across configuration
        // changes. The message listener added here is removed in onDestroy.
        mViewModel = ViewModelProviders.of(this).get(SpiritualityViewModel.class);
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_spirituality_tab, container, false);
        initView();
        setListeners();
        return mRootView;
    }

    public void initView() {
        recyclerView = mRootView.findViewById(R.id.recycle_view);
        noDataTextView = mRootView.findViewById(R.id.no_data_text_view);
        mMaterialProgressBar = mRootView.findViewById(R.id.material_progress_bar);
        mNestedScrollView = mRootView.findViewById(R.id.nested_scroll_view);

        swipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);

        // The recycler sits inside a NestedScrollView, so its own nested scrolling is turned off
        // and the outer view scrolls the grid.
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        final GridSpaceItemDecoration mGridSpaceItemDecoration = new GridSpaceItemDecoration(3, 5, true);
        recyclerView.addItemDecoration(mGridSpaceItemDecoration);
    }

    private void setListeners() {
        // The view is the lifecycle owner, so these observers stop when the view is destroyed.
        mViewModel.getArrayListLiveData().observe(getViewLifecycleOwner(), this);
        // Any change of the loading flag, true or false, hides the spinner and the no-data text
        // and stops the refresh indicator, because the value itself is never read.
        mViewModel.getIsLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mMaterialProgressBar.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        mViewModel.getErrorResponse().observe(getViewLifecycleOwner(), s -> {
            if (!TextUtils.isEmpty(s)) {
                // there was an error
                SnackbarUtils.setSnackBar(recyclerView, s);
            }
        });
        // A non-empty toast response shows the fixed no-location-data message instead of the
        // response text.
        mViewModel.getToastResponse().observe(getViewLifecycleOwner(), s -> {
            if (!TextUtils.isEmpty(s)) {
                noDataTextView.setVisibility(View.VISIBLE);
                noDataTextView.setText(getString(R.string.no_location_data_message));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * A new adapter is built for every delivered list, with this fragment as its item click
     * listener.
     */
    private void setupAdapter(ArrayList<HomeWidgetModel> mArrayList) {
        mMaterialProgressBar.setVisibility(View.GONE);
        homeWidgetAdapter = new SpiritualityGridRecyclerAdapter(getContext(), mArrayList, this);
        recyclerView.setAdapter(homeWidgetAdapter);
        // The refresh listener is attached in initView and the LocalMessageManager listener in
        // onCreate.
        homeWidgetAdapter.notifyDataSetChanged();
    }

    private SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = () -> {
        pullToRefresh();
    };

    /**
     * The banner reloads before the network check. When offline, the refresh indicator stops at
     * once and a snackbar appears. When online, the fetch passes true, where fetchData passes
     * false.
     */
    private void pullToRefresh() {
        addPrayerBanner();
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            noDataTextView.setVisibility(View.GONE);
            mViewModel.fetchData(widgetId,true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            SnackbarUtils.setSnackBar(recyclerView, getString(R.string.internet_connection_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the banner child first, and an OK result for request code 111
        // then triggers a full refresh.
        if (childFragment != null)
            childFragment.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            pullToRefresh();
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
    }

    @Override
    public void onItemClick(int position, View v) {
        try {
            // The item is read from the LiveData's current list by position, and any exception
            // from this lookup or from the click handler is caught and logged.
            HomeWidgetModel homeWidgetModel = mViewModel.getArrayListLiveData().getValue().get(position);
            switch (homeWidgetModel.getWidgetKey()) {
                // Widget keys 11 and 36 open without the network check, and every other key needs
                // a connection.
                case 11:
                case 36:
                    // these widgets open without a network check
                    WidgetClickHandlers.getInstance().onClick(getActivity(), homeWidgetModel, mViewModel.getArrayListLiveData().getValue(), "SPIRITULTY");
                    break;
                default:
                    if (ConnectionDetector.isConnectingToInternet(getContext())) {
                        WidgetClickHandlers.getInstance().onClick(getActivity(), homeWidgetModel, mViewModel.getArrayListLiveData().getValue(), "SPIRITULTY");
                    } else {
                        SnackbarUtils.setSnackBar(mRootView, getString(R.string.internet_connection_error));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Smoothly scrolls the grid back to its first item.
     */
    public void scrollUp() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onChanged(ArrayList<HomeWidgetModel> homeWidgetModels) {
        try {
            // A non-empty list rebuilds the adapter and scrolls the container to the top. A null
            // or empty list only redraws the existing adapter, so its previous items stay on
            // screen.
            if (homeWidgetModels != null && homeWidgetModels.size() > 0) {
                setupAdapter(homeWidgetModels);
                mNestedScrollView.scrollTo(0, 0);
            } else if (homeWidgetAdapter != null) {
                homeWidgetAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads without the pull gesture: it adds the banner, clears the no-data text and fetches with
     * false.
     */
    public void fetchData() {
        addPrayerBanner();
        noDataTextView.setVisibility(View.GONE);
        mViewModel.fetchData(widgetId,false);
    }

    /**
     * The first call creates the banner and commits it into the banner layout, and that commit
     * runs asynchronously. Later calls ask the existing banner to fetch its data again.
     */
    private void addPrayerBanner() {
        if (childFragment == null) {
            childFragment = new PrayerBannerFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.prayer_banner_layout, childFragment).commit();
        } else {
            childFragment.fetchData();
        }
    }
}
