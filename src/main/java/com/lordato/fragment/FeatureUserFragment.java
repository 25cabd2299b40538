/*
 * Horizontal, paged list of featured users backed by a fragment-scoped
 * FollowingFeaturedUserViewModel. onCreateView wires the views and scroll listener, registers the
 * LiveData observers and requests the first page. Each delivered page goes to the adapter, and a
 * non-empty first page replaces the old rows. The scroll listener fetches the next page when the
 * last row is fully visible and stays disabled until a result or an error arrives. An error clears
 * and detaches the adapter and shows the empty-state text.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.FeaturedUserRecyclerAdapter;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.view.FeatureUserListActivity;
import com.lordato.view.R;
import com.lordato.viewmodels.FollowingFeaturedUserViewModel;

import eu.inloop.localmessagemanager.LocalMessageManager;

public class FeatureUserFragment extends BaseContainerFragment implements View.OnClickListener {
    private View mRootView, mNoDataTxtView;
    private RecyclerView mRecyclerView;
    private MaterialProgressBar mProgressBar;
    private TextView mViewAllTextView;
    private SnappingLinearLayoutManager mLayoutManager;
    private FeaturedUserRecyclerAdapter mAdapter;
    private RecyclerViewScrollListener mScrollListener;
    private FollowingFeaturedUserViewModel mViewModel;

    public static FeatureUserFragment newInstance() {
        Bundle args = new Bundle();
        FeatureUserFragment fragment = new FeatureUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
        // sibling fragments.
        if (mViewModel == null) {
            mViewModel = new ViewModelProvider(this).get(FollowingFeaturedUserViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initAdapter uses mRecyclerView and mScrollListener, so initView must run first.
        mRootView = inflater.inflate(R.layout.fragment_feature_user, container, false);
        initView();
        initAdapter();
        loadData(false);
        return mRootView;
    }

    private void initView() {
        mViewAllTextView = mRootView.findViewById(R.id.view_all_text_view);
        mRecyclerView = mRootView.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        mProgressBar = mRootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        mNoDataTxtView = mRootView.findViewById(R.id.no_text_view);

        mLayoutManager = new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mScrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView view) {
                // Loads more only when the last adapter row is fully visible, the list holds at
                // least one full page, and no request is running. For example, with a page size of
                // 10, loading triggers once position 9 is fully shown; a list shorter than one
                // page never pages.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1
                        && mAdapter.getItemCount() >= mViewModel.getPageSize() && !mViewModel.isLoading) {
                    // Disabled before fetching so that further scroll events cannot start a second
                    // request; both observers re-enable it.
                    mScrollListener.disableScrollListener();
                    loadMoreData();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        mViewAllTextView.setOnClickListener(this);
    }

    private void loadMoreData() {
        // Sets the adapter's loading flag and redraws the last row while the next page is fetched.
        mAdapter.isLoading = true;
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        mViewModel.fetchNextPage(getContext());
    }

    private void loadData(boolean isPull) {
        mViewModel.fetchData(getContext(), isPull);
    }

    /**
     * True only while a request is running with page number 1.
     */
    public boolean isLoading() {
        return mViewModel.isLoading && mViewModel.getPageNo() == 1;
    }

    private void initAdapter() {
        mViewModel.getLiveData().observe(getViewLifecycleOwner(), data -> {
            mProgressBar.setVisibility(View.GONE);
            mNoDataTxtView.setVisibility(View.GONE);
            // Broadcasts Hide_SalamPlay_Indicator through LocalMessageManager on every delivery,
            // including empty ones.
            LocalMessageManager.getInstance().send(AppConstants.Hide_SalamPlay_Indicator);
            mScrollListener.enableScrollListener();
            // The adapter is created on the first result and re-attached here if the error path
            // detached it.
            if (mAdapter == null) {
                mAdapter = new FeaturedUserRecyclerAdapter(getContext());
                mRecyclerView.setAdapter(mAdapter);
            } else if (mRecyclerView.getAdapter() == null)
                mRecyclerView.setAdapter(mAdapter);

            // On page 1, only non-empty data clears the old rows and scrolls to the top. An empty
            // page 1 leaves the existing rows and is passed to updateList as it is.
            if (mViewModel.getPageNo() == 1) {
                if (data != null && !data.isEmpty()) {
                    mAdapter.clear();
                    mRecyclerView.scrollToPosition(0);
                }
            }
            mAdapter.updateList(data, mViewModel.lastPage);
        });
        //Handling error message
        mViewModel.getMessageLiveData().observe(getViewLifecycleOwner(), message -> {
            mProgressBar.setVisibility(View.GONE);
            mScrollListener.enableScrollListener();
            mNoDataTxtView.setVisibility(View.VISIBLE);
            // The adapter object is kept but detached after clearing, so the next successful
            // result re-attaches it in the data observer.
            if (mAdapter != null) {
                mAdapter.updateList(null, true);
                mAdapter.clear();
                mRecyclerView.setAdapter(null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The condition is the negation of isLoading(), so the only thing skipped is a refresh while a
     * page-1 request is running. A refresh with isPull true still starts while a later page is
     * loading.
     */
    public void refreshData() {
        if (!mViewModel.isLoading || mViewModel.getPageNo() != 1)
            loadData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mViewAllTextView.getId()) {
            SalamPlayTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.SALAMPLAY_VIEW_ALL_CLICKED);
            startActivity(new Intent(getContext(), FeatureUserListActivity.class));
        }
    }

    /**
     * Scrolls back to the first item and refreshes if nothing is loading. Exceptions, such as a
     * call made before the views exist, are printed rather than thrown.
     */
    public void scrollUp() {
        try {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
            if (!mViewModel.isLoading)
                refreshData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
