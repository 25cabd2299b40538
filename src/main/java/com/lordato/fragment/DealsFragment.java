/*
 * Lists the user's purchase history from the api/DIBS/PurchasesHistory endpoint, five rows per
 * page. refreshData asks for page 1, and the scroll listener asks for the next page through
 * loadNextPage whenever the last row comes into view. requestType records which request is out, so
 * onSuccess can either replace the list or append to it, and onError can roll back the page
 * counter. A local message with id 36 dismisses an alert for one purchase and reloads from page 1.
 * The message listener is added in onCreateView and removed in onDestroyView.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.DealsRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.ServiceListener;
import com.lordato.model.DealsHistoryModel;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class DealsFragment extends BaseContainerFragment implements ServiceListener, LocalMessageCallback {

    private static final String ARG_PARAMETER = "ARG_PARAMETER";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView.OnScrollListener onScrollListener;
    private DealsRecyclerAdapter adapter;
    private TextView noDataTextView;
    private MaterialProgressBar materialProgressBar;
    private ArrayList<DealsHistoryModel> arrayList;
    private int apiRequestType;
    /**
     * 1-based. refreshData resets it to 1, loadNextPage raises it before sending, and onError
     * lowers it again when a next-page request fails.
     */
    private int pageNo = 1;
    private int pageSize = 5;
    /**
     * Set by the scroll listener once fewer rows are held than pageNo * pageSize, and cleared by
     * refreshData.
     */
    private boolean lastPage = false;
    private ServicesController servicesController;
    /**
     * Holds LOADING or LAZY_LOADING while a request is out, and the empty string once a reply or
     * error has been handled; onSuccess picks its branch from it.
     */
    private String requestType = null;

    public DealsFragment() {
        // Built in the constructor so one listener object lives as long as the fragment, which
        // lets onSuccess remove and re-add that same object.
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    boolean isLastItem = false;
                    // The child at the highest index is the bottom visible row, and its adapter
                    // position equals getItemCount() - 1 only when the end of the list is on
                    // screen.
                    int lastVisibleNum = layoutManager.getChildCount() - 1;
                    View lastChild = layoutManager.getChildAt(lastVisibleNum);
                    if (layoutManager.getPosition(lastChild) == adapter.getItemCount() - 1) {
                        isLastItem = true;
                    }
                    // A non-empty requestType marks a request in flight (a first page or a next
                    // one) and blocks further pages. It is cleared on any response or an error,
                    // so a failed page can be requested again.
                    if (TextUtils.isEmpty(requestType) && isLastItem) {
                        // Fewer rows than the pages loaded so far would fill ends paging. With 3
                        // items and pageSize 5, lastPage becomes true and no page 2 is asked for.
                        if (arrayList.size() >= pageNo * pageSize && !lastPage) {
                            loadNextPage();
                        } else {
                            lastPage = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    public static DealsFragment newInstance(int param) {
        DealsFragment fragment = new DealsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAMETER, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments apiRequestType stays 0 and is still sent as Type.
            apiRequestType = getArguments().getInt(ARG_PARAMETER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        materialProgressBar = (MaterialProgressBar) view.findViewById(R.id.material_progress_bar);
        noDataTextView = (TextView) view.findViewById(R.id.no_text_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        servicesController = new ServicesController();
        LocalMessageManager.getInstance().addListener(this);
        refreshData();
        return view;
    }

    public void refreshData() {
        try {
            // Set before sending, so scrolling cannot start a next-page request until the first
            // page has returned.
            requestType = "LOADING";
            pageNo = 1;
            lastPage = false;
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("PageNo", pageNo);
            jsonParam.put("PageSize", pageSize);
            jsonParam.put("Type", apiRequestType);
            // LanguageId is 2 when the danish boolean resource is true and 1 otherwise; the user
            // id is sent under both key spellings.
            jsonParam.put("LanguageId", this.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            jsonParam.put("userId", SessionHandler.getInstance().getLoggedUserId());
            jsonParam.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            Log.e("TAG", "request:api/DIBS/PurchasesHistory:" + jsonParam);
            servicesController.getList(getContext(), this, "api/DIBS/PurchasesHistory", jsonParam);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void loadNextPage() {
        try {
            requestType = "LAZY_LOADING";
            // Raised before the request so the body asks for the following page: from pageNo 1 the
            // request carries PageNo 2.
            pageNo = pageNo + 1;
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("PageNo", pageNo);
            jsonParam.put("PageSize", pageSize);
            jsonParam.put("Type", apiRequestType);
            jsonParam.put("LanguageId", this.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            jsonParam.put("userId", SessionHandler.getInstance().getLoggedUserId());
            jsonParam.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            Log.e("TAG", "request:api/DIBS/PurchasesHistory:" + jsonParam);
            servicesController.getList(getContext(), this, "api/DIBS/PurchasesHistory", jsonParam);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }


    @Override
    public void onSuccess(ServicesResponseModel responseModel) {
        ArrayList<DealsHistoryModel> dealsHistoryArrayLayout;
        // Hidden on every success callback. onError hides it as well.
        materialProgressBar.setVisibility(View.GONE);
        switch (requestType) {
            case "LOADING":
                try {
                    // Cleared before the result is checked, so paging is unblocked even when
                    // isSuccess is false.
                    requestType = "";
                    if (responseModel.isSuccess()) {
                        // A successful first page replaces both the list and the adapter, dropping
                        // any rows from earlier pages.
                        arrayList = responseModel.getPurchases();
                        if (arrayList != null && arrayList.size() > 0) {
                            noDataTextView.setVisibility(View.GONE);
                            adapter = new DealsRecyclerAdapter(getActivity(), arrayList);
                            recyclerView.setAdapter(adapter);
                            // Removing before adding keeps the one listener from being attached
                            // twice across repeated refreshes.
                            recyclerView.removeOnScrollListener(onScrollListener);
                            recyclerView.addOnScrollListener(onScrollListener);
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "LAZY_LOADING":
                try {
                    requestType = "";
                    if (responseModel.isSuccess()) {
                        dealsHistoryArrayLayout = responseModel.getPurchases();
                        if (dealsHistoryArrayLayout != null && dealsHistoryArrayLayout.size() > 0) {
                            // New rows are appended to the list the adapter already holds, then
                            // the whole list is redrawn. An empty page adds nothing, so on the
                            // next scroll 10 rows against pageNo 3 * 5 = 15 sets lastPage.
                            arrayList.addAll(dealsHistoryArrayLayout);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String errorMessage) {
        materialProgressBar.setVisibility(View.GONE);
        if ("LAZY_LOADING".equals(requestType)) {
            // Undoes the increment made by loadNextPage, so the same page is requested on the next
            // scroll to the end.
            pageNo = pageNo - 1;
        }
        requestType = "";
        // The toast is shown only while the fragment still has a context and the message has text.
        if (getContext() != null && !TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void markFavorite(ServicesResponseModel responseModel, int favoritesCount, boolean isLike, boolean isSelected) {

    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // Message id 36 carries a purchase id as a String. When a list is shown, the matching
            // alert in the adapter is dismissed before the toast and the reload.
            if (localMessage.getId() == 36) {
                if (adapter != null && arrayList.size() > 0) {
                    String PurchaseId = (String) localMessage.getObject();
                    if (!TextUtils.isEmpty(PurchaseId)) {
                        adapter.dismissAlert(PurchaseId);
                    }
                }
                Toast.makeText(getContext(), "Deal redeemed successfully", Toast.LENGTH_SHORT).show();
                // Reloads from page 1 even when no adapter exists yet, resetting pageNo and
                // lastPage.
                refreshData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
