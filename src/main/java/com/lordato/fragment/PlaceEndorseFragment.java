/*
 * Shows one place's endorsements as a paged list in a RecyclerView inside a NestedScrollView.
 * newInstance puts the place id and total endorsement count into the arguments, and onCreate reads
 * them back. onCreateView either requests page 1 from PlaceDetailController or reuses a list it
 * already holds. The controller answers through OnEndorsementReceived or OnError, and the
 * requestType field tells those callbacks whether to rebuild the list or append a page. Rows of
 * type 10 are a temporary loading footer, and a row of type 11 counts the endorsements that were
 * never returned as private; local messages update or remove rows.
 */
package com.lordato.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.adapters.PlaceEndorsementAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.PlaceDetailController;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.listener.PlaceReceivedListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class PlaceEndorseFragment extends Fragment implements PlaceReceivedListener, LocalMessageCallback {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static String ARG_PLACE_ID = "ARG_PLACE_ID";
    private static String ARG_ENDORSE_COUNT = "ARG_ENDORSE_COUNT";

    private OnFragmentInteractionListener mListener;
    private View rootView;
    private RecyclerView recyclerView;
    private MaterialProgressBar materialProgressBar;
    private NestedScrollView nestedScrollView;
    private PlaceDetailController controller;
    private CallbackManager callbackManager = null;
    /**
     * Must hold a decimal integer, since every request parses it with Integer.parseInt.
     */
    private String placeId = "";
    /**
     * Null before the first fetch; set to "GET_ENDORSEMENT" or "LAZY_LOADING" just before a
     * request and cleared to "" when its answer arrives, so a late duplicate callback matches no
     * branch.
     */
    private String requestType;
    /**
     * Total endorsements for the place; what is left after subtracting the loaded rows is shown as
     * the private count.
     */
    private int endorseCount = 0;
    /**
     * Pages are 1-based; the page-size checks in OnEndorsementReceived use a literal 10 rather
     * than this field.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * Set once a page returns fewer than 10 rows or null, which stops the scroll listener from
     * asking for more.
     */
    private boolean lastEndorsement = false;
    /**
     * Read from Globel_Endorsement.end_obj in onCreateView; onDestroy and the delete handler
     * compare rows against it.
     */
    private EndorsementListingModel userSelectedEndorsement=null;

    private ArrayList<EndorsementListingModel> endorsementList;
    private PlaceEndorsementAdapter adapter;
    private SnappingLinearLayoutManager layoutManager;

    // Loads the next page once the scroll view reaches its bottom while scrolling down
    NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The last child is the scrolled content, so content height minus viewport height is
            // the largest scrollY, e.g. 1500 - 600 = 900.
            View view = v.getChildAt(v.getChildCount() - 1);
            if (view != null) {
                int distanceToEnd = (view.getMeasuredHeight() - v.getMeasuredHeight());
                if (scrollY >= distanceToEnd) {
                    // Only downward scrolls at the bottom trigger loading.
                    if (scrollY > oldScrollY) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                        // Skipped while a lazy page is in flight; first visible position plus
                        // visible count reaching the total means the last row is on screen, e.g. 6
                        // + 4 >= 10.
                        if ((!requestType.equals("LAZY_LOADING")) && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                            if (!lastEndorsement) {
                                getNextPageEndorsement();
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Kept as a field so OnEndorsementReceived can add or remove this exact instance;
     * privateEndorse replaces it each time it runs.
     */
    private EndorsementListingModel privateEndorseRow;

    public PlaceEndorseFragment() {
    }

    public static PlaceEndorseFragment newInstance(String placeId, int endorseCount) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PLACE_ID, placeId);
        bundle.putInt(ARG_ENDORSE_COUNT, endorseCount);
        PlaceEndorseFragment fragment = new PlaceEndorseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance, leaving the defaults.
        if (getArguments() != null) {
            placeId = getArguments().getString(ARG_PLACE_ID);
            endorseCount = getArguments().getInt(ARG_ENDORSE_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_place_endorse, container, false);
        initView();
        userSelectedEndorsement= Globel_Endorsement.end_obj;
        // A list that is still held after the view is recreated is reused without a request; the
        // list is null before the first load and after an empty load with a zero count, so both
        // cases fetch.
        if (endorsementList == null)
            fetchPlaceData();
        else {
            materialProgressBar.setVisibility(View.GONE);
            setUpAdapter(endorsementList);
        }
        return rootView;
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(com.facebook.R.id.progress_bar);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        callbackManager = CallbackManager.Factory.create();
        controller = new PlaceDetailController(getContext(), this);
        nestedScrollView.setNestedScrollingEnabled(true);
        layoutManager = new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addListener call made on each first-page load.
        LocalMessageManager.getInstance().removeListener(this);
        try
        {
            // When the first row is the endorsement the user opened, it is broadcast as
            // Update_Post so other listeners receive its latest counts; any exception is only
            // printed.
            if(userSelectedEndorsement!=null) {
                if(endorsementList!=null && endorsementList.size()>0) {
                    if(endorsementList.get(0).getEndorsementId().equals(userSelectedEndorsement.getEndorsementId()))
                        LocalMessageManager.getInstance().send(AppConstants.Update_Post,endorsementList.get(0));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchPlaceData() {
        try {
            if (controller != null) {
                // Set before the call so the callback takes the rebuild branch.
                requestType = "GET_ENDORSEMENT";
                // A non-numeric placeId throws here; the exception is printed and no request is
                // sent.
                controller.getPlaceEndorseList(Integer.parseInt(placeId), pageNo, pageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpAdapter(ArrayList<EndorsementListingModel> endorsementModels) {
        this.endorsementList = endorsementModels;
        adapter = new PlaceEndorsementAdapter(getActivity(), endorsementList, callbackManager);
        recyclerView.setAdapter(adapter);
        // The scroll listener is attached only when the first list filled a whole page, because a
        // shorter list has no further pages.
        if (endorsementModels.size() >= pageSize)
            nestedScrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * pageNo is raised before the request, and OnError lowers it again so the next scroll retries
     * the same page.
     */
    public void getNextPageEndorsement() {
        requestType = "LAZY_LOADING";
        pageNo++;
        // The footer goes in before the request so a spinner row shows while the page loads.
        addFooter();
        controller.getPlaceEndorseList(Integer.parseInt(placeId), pageNo, pageSize);
    }

    private void addFooter() {
        // Endorsement type 10 marks the loading footer row
        EndorsementListingModel progressRequest = new EndorsementListingModel();
        progressRequest.setEndorsementType(10);
        endorsementList.add(progressRequest);
        // Inserts at index 0, into a list that was empty, are not reported to the adapter.
        if (endorsementList.indexOf(progressRequest) > 0) {
            adapter.notifyItemInserted(endorsementList.indexOf(progressRequest));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void privateEndorse() {
        // Endorsement type 11 is the row summarising private endorsements
        String noOfPrivateUser = String.valueOf(endorseCount - endorsementList.size());
        String description = noOfPrivateUser + "  " + getString(R.string.private_endorsement);
        privateEndorseRow = new EndorsementListingModel();
        privateEndorseRow.setEndorsementType(11);
        privateEndorseRow.setDescription(description);
    }

    @Override
    public void OnResponseReceived(PlaceResponseModel response) {
    }

    @Override
    public void OnDataReceived(PlaceObjectModel placeObjectModel, List<PlaceObjectModel> searchPlaceList) {

    }

    @Override
    public void OnEndorsementReceived(List<EndorsementListingModel> endorsementListingModels) {
        materialProgressBar.setVisibility(View.GONE);
        switch (requestType) {
            case "GET_ENDORSEMENT":
                requestType = "";
                lastEndorsement = false;
                endorsementList = new ArrayList<EndorsementListingModel>();
                endorsementList.addAll(endorsementListingModels);
                // Registered on each first-page load so Update_Post and Delete_Post messages reach
                // this list.
                LocalMessageManager.getInstance().addListener( this);
                setUpAdapter(endorsementList);
                privateEndorse();
                if (endorsementListingModels.size() > 0) {
                    setUpAdapter(endorsementList);
                    // The summary row is added after page 1 only when both the total and page 1
                    // are under 10, e.g. a total of 7 with 4 rows shows 3 private; in other cases
                    // it is left to the final lazy page.
                    if (endorseCount < 10 && endorsementListingModels.size() < 10) {
                        if (endorseCount != endorsementList.size() && endorseCount > endorsementList.size()) {
                            endorsementList.add(privateEndorseRow);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        endorsementList.remove(privateEndorseRow);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty first page with a positive total means every endorsement is
                    // private, so the list holds only the summary row.
                    if (endorseCount > 0) {
                        endorsementList.add(privateEndorseRow);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With nothing to show the adapter is detached and the list cleared, so a
                        // recreated view fetches again.
                        recyclerView.setAdapter(null);
                        endorsementList = null;
                    }
                }
                break;
            case "LAZY_LOADING":
                requestType = "";
                // The footer must go before new rows are appended, because removeFooter only
                // checks the last position.
                removeFooter();
                if (endorsementListingModels != null) {
                    // A short page, e.g. 3 rows, marks the end of the data.
                    if (endorsementListingModels.size() < 10) {
                        lastEndorsement = true;
                    }
                    endorsementList.addAll(endorsementListingModels);
                    // The summary row follows the last real row, e.g. a total of 25 with 18 loaded
                    // adds a row for 7.
                    if (lastEndorsement && endorseCount > endorsementList.size()) {
                        privateEndorse();
                        endorsementList.add(privateEndorseRow);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    lastEndorsement = true;
                    if (endorseCount != endorsementList.size() && endorseCount > endorsementList.size()) {
                        privateEndorse();
                        endorsementList.add(privateEndorseRow);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private void removeFooter() {
        // Checking for type 10 keeps a real last row from being removed when no footer is present.
        if (endorsementList.get(endorsementList.size() - 1).getEndorsementType() == 10)
            endorsementList.remove(endorsementList.size() - 1);
    }

    @Override
    public void OnError(String error) {
        materialProgressBar.setVisibility(View.GONE);
        switch (requestType) {
            case "LAZY_LOADING":
                requestType = "";
                // Undoes the increment from getNextPageEndorsement and drops the footer so a later
                // scroll can retry.
                pageNo--;
                removeFooter();
                adapter.notifyDataSetChanged();
                break;
            default:
                // A failed first load keeps whatever list is shown and only clears the request
                // state.
                requestType = "";
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {
                case AppConstants.Update_Post:
                    // The message carries a full model; its like count, comment count and liked
                    // flag are copied onto the matching row, and only that position is refreshed.
                    EndorsementListingModel endorsementListingModel = (EndorsementListingModel) localMessage.getObject();
                    if (endorsementListingModel != null && endorsementList != null && endorsementList.size() > 0) {
                        String endorseId = endorsementListingModel.getEndorsementId();
                        for (EndorsementListingModel endorsemntModel : endorsementList) {
                            // Ids are compared on each row, so a row whose id is null would throw
                            // here; that exception is caught and printed below.
                            if (endorsemntModel.getEndorsementId().equals(endorseId)) {
                                int index = endorsementList.indexOf(endorsemntModel);
                                endorsemntModel.setLikeCount(endorsementListingModel.getLikeCount());
                                endorsemntModel.setCommentsCount(endorsementListingModel.getCommentsCount());
                                endorsemntModel.setIsLiked(endorsementListingModel.getIsLiked());
                                endorsementList.set(index, endorsemntModel);
                                adapter.notifyItemChanged(index);
                                break;
                            }
                        }
                    }
                    break;
                case AppConstants.Delete_Post:
                    // The message carries only the endorsement id; after the row is removed the
                    // loop breaks at once, so the for-each iterator is never advanced past the
                    // change.
                    String endorseId = (String) localMessage.getObject();
                    if (endorseId != null && endorsementList != null && endorsementList.size() > 0) {

                        for (EndorsementListingModel endorsement : endorsementList) {
                            if (endorsement.getEndorsementId().equals(endorseId)) {
                                endorsementList.remove(endorsement);
                                adapter.notifyDataSetChanged();
                                if(userSelectedEndorsement!=null) {
                                    // Deleting the endorsement the user opened clears the global
                                    // selection and closes the host activity.
                                    if(endorseId.equals(userSelectedEndorsement.getEndorsementId())){
                                        Globel_Endorsement.end_obj=null;
                                        getActivity().finish();
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the new total and restarts at page 1; fetchPlaceData marks the request as
     * GET_ENDORSEMENT so the answer rebuilds the list and resets lastEndorsement.
     */
    public void refreshData(int endorse_count) {
        this.endorseCount = endorse_count;
        pageNo = 1;
        fetchPlaceData();
    }

    /**
     * The host activity must implement this, or onAttach throws a RuntimeException.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
