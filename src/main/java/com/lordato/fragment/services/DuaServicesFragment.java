/*
 * Shows a paged list of duas in a RecyclerView: either the full list or the user's favourites,
 * depending on the flag passed to newInstance. initView fills the list from a disk cache when one
 * exists, then asks ServicesController for the first page; the replies come back through onSuccess
 * or onError. The string requestType records which request is pending (initial load, refresh or
 * next page), so onSuccess knows whether to replace or append rows, and the scroll listener waits
 * until it is empty before asking for another page. Favourite changes arrive through markFavorite
 * and through LocalMessageManager messages 8 and 20, which update the matching row by ID. For the
 * full list only, rows are saved under one cache key so a later launch can show them before the
 * network replies.
 */
package com.lordato.fragment.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.adapters.services.DuaRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.DuaResponseModel;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.listener.DuasListener;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.DuaModel;
import com.lordato.utils.Log;
import com.lordato.utils.SalamPlaySpacesItemDecoration;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Iterator;

public class DuaServicesFragment extends BaseContainerFragment implements ServiceListener, DuasListener, RecyclerViewItemClickListener, LocalMessageCallback {


    /**
     * Bundle key under which newInstance stores the favourites flag that onCreate reads back.
     */
    private static String ARG_PARAMETER = "ARG_PARAMETER";
    private ArrayList<DuaModel> arrayList;
    private DuaRecyclerAdapter adapter;
    private ServicesController servicesController;
    /**
     * Number of rows asked for in each request; every getDuaList call here passes it.
     */
    private int pageSize = 15;
    /**
     * Pending-request marker: "LOADING", "REFRESHING", "LAZY_LOADING", or empty when no request is
     * outstanding. onSuccess and onError set it back to empty.
     */
    private String requestType = "";
    /**
     * One-based page index sent to the server. loadNextPage raises it, and onError lowers it again
     * after a failed next-page request.
     */
    int pageNo = 1;
    /**
     * Set when a next-page request returns no rows, which stops the scroll listener from asking
     * again. A non-empty initial load or refresh clears it.
     */
    private boolean lastPage = false;
    /**
     * Total count reported by the last initial-load or refresh response.
     */
    private int count = 0;
    RecyclerView recyclerView;
    private SnappingLinearLayoutManager layoutManager;
    private MaterialProgressBar materialProgressBar;
    /**
     * True when the fragment lists favourites. In that mode the cache is neither read nor written,
     * and rows are removed rather than updated when they change.
     */
    private boolean isFavoriteList = false;
    View rootView;

    /**
     * Puts the favourites flag in the fragment arguments, so the flag is still there when the
     * system re-creates the fragment.
     */
    public static DuaServicesFragment newInstance(boolean isFavoriteList) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAMETER, isFavoriteList);
        DuaServicesFragment fragment = new DuaServicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DuaServicesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag keeps its default of false, which means the full list.
        if (getArguments() != null) {
            isFavoriteList = getArguments().getBoolean(ARG_PARAMETER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dua_services, container, false);
        initView();
        return rootView;
    }

    /**
     * Finds the views, sets up a vertical list with one dp of spacing above and below each row,
     * registers for local messages, and then picks the first-load path.
     */
    private void initView() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        materialProgressBar = rootView.findViewById(R.id.material_progress_bar);


        layoutManager = new SnappingLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SalamPlaySpacesItemDecoration(
                0, (int) Utils.convertDpToPixel(1.0f, getContext()), 0, (int) Utils.convertDpToPixel(1.0f, getContext())
        ));
        // The list starts empty on each view creation, so the size check below always passes here
        // and the adapter is built again from scratch.
        arrayList = new ArrayList<>();
        adapter = null;
        servicesController = new ServicesController();
        LocalMessageManager.getInstance().addListener(this);
        if (arrayList == null || arrayList.size() == 0) {
            // Cache path: cached rows are shown at once and, when online, refreshed by a request
            // without the progress bar, because data is already visible. Offline, the cached rows
            // stay as they are.
            if (!isFavoriteList && CacheUtils.hasCache("DUA_CACHE_KEY_REQUEST")) {
                ArrayList<DuaModel> arrayListCache = (ArrayList<DuaModel>) CacheUtils.readObjectFile("DUA_CACHE_KEY_REQUEST", new TypeToken<ArrayList<DuaModel>>() {
                }.getType());
                if (arrayListCache != null && arrayListCache.size() > 0) {
                    arrayList.addAll(arrayListCache);
                    setupAdapter();
                }
                if (ConnectionDetector.isConnectingToInternet(getContext())) {
                    setListener();
                }
            } else if (ConnectionDetector.isConnectingToInternet(getContext())) {
                if (arrayList == null || arrayList.size() == 0) {
                    materialProgressBar.setVisibility(View.VISIBLE);
                    setListener();
                }
            } else {
                materialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the flag; onCreate reads it again from the arguments if the fragment is created
        // anew.
        isFavoriteList = false;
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
     * This requests the current pageNo and onRefresh requests page one, both with pageSize 15.
     * Only loadNextPage advances pageNo.
     */
    public void setListener() {
        requestType = "LOADING";
        servicesController.getDuaList(getContext(), this, "api/Duas", pageNo, pageSize, 0, isFavoriteList);
    }

    public void onRefresh() {
        // A refresh replaces the rows like an initial load, but it neither writes nor clears the
        // cache.
        requestType = "REFRESHING";
        pageNo = 1;
        servicesController.getDuaList(getContext(), this, "api/Duas", pageNo, pageSize, 0, isFavoriteList);
    }

    /**
     * Creates the adapter over the shared arrayList, so later changes to that list appear after
     * notifyDataSetChanged. The category name comes from the extras of the hosting activity's
     * intent. The scroll listener is attached here, so paging starts only once rows exist.
     */
    private void setupAdapter() {
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new DuaRecyclerAdapter(getActivity(), arrayList, servicesController, this, false, this, isFavoriteList, getActivity().getIntent().getExtras().getString("Intent_Category_name"));
        recyclerView.setAdapter(adapter);
        materialProgressBar.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // A request is still in flight while requestType is not empty, so further
            // scroll events must not send another one and skip pageNo ahead.
            if (requestType.isEmpty()) {
                if (totalItemCount > 0) {
                    // Example: with 15 rows, totalItemCount becomes 14 after the decrement; when
                    // the last visible position is 14, the bottom row is on screen and page 2 is
                    // requested.
                    if (--totalItemCount == lastVisibleItem && !lastPage) {
                        loadNextPage();
                    }
                }
            }
        }
    };


    @Override
    public void onSuccess(DuaResponseModel eventsResponseModel) {
        Log.e("Events response", eventsResponseModel.toString());
        materialProgressBar.setVisibility(View.GONE);
        try {
            ArrayList<DuaModel> _list = eventsResponseModel.getCategories();
            switch (requestType) {
                case "LOADING":
                    requestType = "";
                    // Stores the total reported by the server for this load.
                    count = eventsResponseModel.getCount();
                    if ((_list != null) && (_list.size() > 0)) {
                        if (lastPage) lastPage = false;
                        arrayList.clear();
                        arrayList.addAll(_list);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        else setupAdapter();
                        // Cache data
                        try {
                            if (!isFavoriteList) {
                                // Only the freshly loaded first page is cached, not pages added
                                // later by scrolling.
                                CacheUtils.writeObjectFile("DUA_CACHE_KEY_REQUEST", _list);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty reply clears the rows and deletes the cache, so a later launch
                        // does not show rows the server no longer returns.
                        Toast.makeText(getContext(), R.string.no_data_available_text, Toast.LENGTH_SHORT).show();
                        arrayList.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        try {
                            if (!isFavoriteList) {
                                // Clear cached data
                                if (CacheUtils.hasCache("DUA_CACHE_KEY_REQUEST")) {
                                    CacheUtils.deleteFile("DUA_CACHE_KEY_REQUEST");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case "REFRESHING":
                    requestType = "";
                    count = eventsResponseModel.getCount();
                    if ((_list != null) && (_list.size() > 0)) {
                        if (lastPage) lastPage = false;
                        arrayList.clear();
                        arrayList.addAll(_list);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        else setupAdapter();
                    } else {
                        arrayList.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), "no dua available", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case "LAZY_LOADING":
                    requestType = "";
                    // A next page is appended after the existing rows; an empty page marks the end
                    // of the list.
                    if (_list.size() > 0) {
                        arrayList.addAll(_list);
                        adapter.notifyDataSetChanged();
                    } else {
                        lastPage = true;
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // The progress bar is hidden and the request is marked as handled. The list keeps
        // whatever rows it already had.
        materialProgressBar.setVisibility(View.GONE);
        // Example: a failed request for page 3 sets pageNo back to 2, so the next scroll to the
        // bottom asks for page 3 again.
        if (requestType.equals("LAZY_LOADING")) pageNo--;
        requestType = "";
    }

    @Override
    public void onSuccess(ServicesResponseModel servicesResponseModel) {

    }

    @Override
    public void markFavorite(ServicesResponseModel servicesResponseModel, int itemId, boolean isFavorite, boolean removePosition) {
        try {
            if (!servicesResponseModel.isSuccess()) {
                for (DuaModel duaModel : arrayList) {
                    if (duaModel.getID() == itemId) {
                        int pos = arrayList.indexOf(duaModel);
                        if (pos > -1) {
                            duaModel.setFavourite(!isFavorite);
                            LocalMessageManager.getInstance().send(8, duaModel);
                            arrayList.set(pos, duaModel);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            } else {
                if (isFavoriteList) {
                    for (DuaModel tourModel : arrayList) {
                        if (tourModel.getID() == itemId) {
                            int pos = arrayList.indexOf(tourModel);
                            if (pos > -1) {
                                arrayList.remove(pos);
                                adapter.notifyDataSetChanged();
                            }
                            // Leaving the for-each loop right after the removal keeps its iterator
                            // from running on over a changed list.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Advances pageNo before sending, which is why onError must step it back if this request
     * fails.
     */
    private void loadNextPage() {
        pageNo++;
        requestType = "LAZY_LOADING";
        servicesController.getDuaList(getContext(), this, "api/Duas", pageNo, pageSize, 0, isFavoriteList);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener added in initView, so messages no longer touch this view's list
        // once the view is gone; each new view registers again.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }


    ///---------------------------------------------Activity Transition Animation---------------------------
    @Override
    public void startActivity(View v, Intent intent, int requestCode) {
        // Puts the view's centre (X, Y) and size (XH, YH) into the intent and starts the activity
        // with a scale-up animation from the view's bounds. Example: a 200-pixel-wide view whose
        // left edge is at 100 gives X = 200.
        int[] screenPosition = new int[2];
        v.getLocationOnScreen(screenPosition);
        intent.putExtra("X", screenPosition[0] + v.getWidth() / 2);
        intent.putExtra("Y", screenPosition[1] + v.getHeight() / 2);
        intent.putExtra("XH", v.getWidth());
        intent.putExtra("YH", v.getHeight());
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
        ActivityCompat.startActivity(getContext(), intent, options.toBundle());
    }

    @Override
    public void startActivityForResult(View v, Intent intent, int requestCode, int finalRequestCode) {
        // Same extras and animation as startActivity, but the hosting activity starts the target
        // for a result under requestCode.
        int[] screenPosition = new int[2];
        v.getLocationOnScreen(screenPosition);
        intent.putExtra("X", screenPosition[0] + v.getWidth() / 2);
        intent.putExtra("Y", screenPosition[1] + v.getHeight() / 2);
        intent.putExtra("XH", v.getWidth());
        intent.putExtra("YH", v.getHeight());
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
        ActivityCompat.startActivityForResult(getActivity(), intent, requestCode, options.toBundle());
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            DuaModel servicesModel;
            switch (localMessage.getId()) {
                case 8:
                    servicesModel = (DuaModel) localMessage.getObject();
                    if (servicesModel != null) {
                        for (DuaModel eventModel : arrayList) {
                            if (eventModel.getID() == servicesModel.getID()) {
                                int position = arrayList.indexOf(eventModel);
                                if (position >= 0) {
                                    if (isFavoriteList && eventModel != servicesModel) {
                                        arrayList.remove(position);
                                    } else {
                                        arrayList.set(position, servicesModel);
                                    }
                                }
                                // Breaking right after a possible removal keeps the for-each
                                // iterator from continuing over the changed list.
                                break;
                            }
                        }
                    }
                    break;
                // Message 20 is handled like message 8, but in the favourites list the matching
                // row is always dropped, otherwise it is replaced with the received model.
                case 20:
                    servicesModel = (DuaModel) localMessage.getObject();
                    if (servicesModel != null) {
                        for (DuaModel eventModel : arrayList) {
                            if (eventModel.getID() == servicesModel.getID()) {
                                int position = arrayList.indexOf(eventModel);
                                if (position >= 0) {
                                    if (isFavoriteList) {
                                        arrayList.remove(position);
                                    } else {
                                        arrayList.set(position, servicesModel);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
            }
            // Runs after any message, whatever its ID: the adapter is refreshed and, for the full
            // list, the whole current list is written to the cache, including pages loaded by
            // scrolling.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            try {
                if (!isFavoriteList) {
                    // Cache data
                    CacheUtils.writeObjectFile("DUA_CACHE_KEY_REQUEST", arrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
