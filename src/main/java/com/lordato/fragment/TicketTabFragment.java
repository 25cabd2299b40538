/*
 * Shows the logged-in user's tickets as a paged vertical list fetched from "api/order/UserOrders"
 * through ServicesController. refreshData asks for page 1 and loadNextPage for the following page.
 * Each sets requestType first, so onSuccess can tell whether to replace the list and adapter or
 * append to it. An empty or null requestType means idle: swipe and scroll triggers act only then,
 * so only one request is in flight at a time. The scroll listener and the id-58 local message
 * listener are attached only after a first load that returns rows, and a message with id 58
 * reloads from page 1.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.adapters.TicketRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.ServiceListener;
import com.lordato.model.TicketListingModel;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TicketTabFragment extends BaseContainerFragment implements ServiceListener, LocalMessageCallback {
    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<TicketListingModel> arrayList;
    private TicketRecyclerAdapter adapter;
    /**
     * One-based page counter. loadNextPage raises it before sending, and onError lowers it again
     * after a failed lazy load.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set by the scroll listener once a short page has been seen; only refreshData clears it.
     */
    private boolean lastPage = false;
    /**
     * Holds "LOADING", "LAZY_LOADING", or null/empty while idle; null at start also counts as idle
     * for TextUtils.isEmpty.
     */
    private String requestType = null;
    private TextView noDataTextView;
    private ServicesController servicesController;
    private MaterialProgressBar materialProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ticket_tab, container, false);
        initView();
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the addListener call in onSuccess, so the manager stops calling back into
        // this destroyed fragment.
        LocalMessageManager.getInstance().removeListener(58, this);
        super.onDestroy();
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.material_progress_bar);
        noDataTextView = (TextView) rootView.findViewById(R.id.no_text_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        servicesController = new ServicesController();
    }

    /**
     * Called on view creation, on pull-to-refresh and on message 58; resets all paging state
     * before asking for the first page again.
     */
    public void refreshData() {
        try {
            requestType = "LOADING";
            pageNo = 1;
            lastPage = false;
            JSONObject requestData = new JSONObject();
            requestData.put("PageNumber", pageNo);
            requestData.put("PageSize", pageSize);
            requestData.put("UserId", SessionHandler.getInstance().getLoggedUserId());

            Log.e("TAG", "request:api/order/UserOrders:" + requestData);
            servicesController.getTicketList(getContext(), this, "api/order/UserOrders", requestData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNextPage() {
        try {
            requestType = "LAZY_LOADING";
            // Raised before the request so the body asks for the next page; onError rolls it back
            // if the call fails.
            pageNo++;
            JSONObject requestData = new JSONObject();
            requestData.put("PageNumber", pageNo);
            requestData.put("PageSize", pageSize);
            requestData.put("UserId", SessionHandler.getInstance().getLoggedUserId());

            Log.e("TAG", "request:api/order/UserOrders:" + requestData);
            servicesController.getTicketList(getContext(), this, "api/order/UserOrders", requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only starts a refresh when online and no request is pending; otherwise the gesture
            // is ignored and no new spinner state is set.
            if (ConnectionDetector.isConnectingToInternet(getActivity()) && TextUtils.isEmpty(requestType)) {
                swipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            try {
                // Takes the last attached child and maps it to its adapter index; for example,
                // with 10 rows loaded and row 9 visible, endHasBeenReached is true.
                int pos = layoutManager.getChildCount() - 1;
                View v = layoutManager.getChildAt(pos);
                int lastItemPosition = layoutManager.getPosition(v);
                boolean endHasBeenReached = (lastItemPosition == adapter.getItemCount() - 1);
                if (TextUtils.isEmpty(requestType) && endHasBeenReached) {
                    // Fewer rows than the pages requested so far would fill means the server has
                    // nothing more, so paging stops for good until refreshData resets lastPage.
                    if (arrayList.size() >= pageNo * pageSize && !lastPage) {
                        loadNextPage();
                    } else {
                        // Example: at pageNo 2 with pageSize 10, at least 20 rows are needed to
                        // fetch page 3; with 17 rows, paging stops here.
                        lastPage = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void markFavorite(ServicesResponseModel response, int TranId, boolean markFav, boolean showDialog) {
    }

    @Override
    public void onSuccess(ServicesResponseModel response) {
        materialProgressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // The branch is chosen by the request this response answers, which refreshData or
        // loadNextPage recorded.
        switch (requestType) {
            case "LOADING":
                try {
                    // Cleared first so swipe and scroll can start new requests even if the body
                    // below throws.
                    requestType = "";
                    if (response.isSuccess()) {
                        // A new adapter is built around this same list, so later addAll calls in
                        // the lazy branch change what the adapter shows.
                        arrayList = response.getData();
                        if (arrayList != null && arrayList.size() > 0) {
                            noDataTextView.setVisibility(View.GONE);

                            adapter = new TicketRecyclerAdapter(getActivity(), arrayList);
                            recyclerView.setAdapter(adapter);
                            // Removed before adding so repeated refreshes never stack duplicate
                            // scroll listeners.
                            recyclerView.removeOnScrollListener(onScrollListener);
                            recyclerView.addOnScrollListener(onScrollListener);
                            // handleMessage removes this registration before reloading, and this
                            // line adds it back, so one registration stays active.
                            LocalMessageManager.getInstance().addListener(58, this);
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                        // Pull-to-refresh is enabled after any successful first response, even one
                        // with no rows.
                        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "LAZY_LOADING":
                try {
                    // Cleared before the body runs, so the fragment is idle whatever the outcome.
                    requestType = "";
                    if (response.isSuccess()) {
                        ArrayList<TicketListingModel> data = response.getData();
                        if (data != null && data.size() > 0) {
                            // An empty page adds nothing, so the next scroll check sees fewer rows
                            // than pageNo * pageSize and sets lastPage.
                            arrayList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onError(String errorMessage) {
        swipeRefreshLayout.setRefreshing(false);
        materialProgressBar.setVisibility(View.GONE);
        if ("LAZY_LOADING".equals(requestType)) {
            // Undoes loadNextPage's increment so the next scroll to the end retries the same page.
            pageNo--;
        }
        // Any failure leaves the fragment idle so a later swipe or scroll can try again.
        requestType = "";
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            if (localMessage.getId() == 58) {
                // Unregistered before refreshData so further messages are ignored until the reload
                // succeeds and registers again.
                LocalMessageManager.getInstance().removeListener(58, this);
                refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
