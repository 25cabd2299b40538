/*
 * Shows a list of user friend models in a RecyclerView, with a search box that filters them by
 * first name, and passes item clicks and results back to the host activity. friendsList holds the
 * full list, and searchResultsList is the filtered copy the adapter draws from. Search input, the
 * update broadcast and the request callbacks all rewrite searchResultsList in place and then
 * notify the adapter. APIType decides how onRefreshList loads data and whether the update receiver
 * is registered. setAPIType must be called before onCreateView, because the adapter gets the value
 * only once, when it is built.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.sahaab.hijrical.R;
import com.lordato.adapters.friends.FriendsRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.MyClickListener;
import com.lordato.model.UserFriendsModel;
import com.lordato.utils.Log;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.view.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

/**
 * Activities that contain this fragment must implement the
 * {@link LikeDetailFragment.OnLikeDetailFragmentListener} interface
 * to handle interaction events.
 */
public class LikeDetailFragment extends BaseFriendsFragment implements FriendsReceiverListener,MyClickListener{

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private OnLikeDetailFragmentListener mListener;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Starts empty so that onCreateView can copy it even when setFriendsList was never called.
     */
    private ArrayList<UserFriendsModel> friendsList = new ArrayList<>();
    /**
     * Created in onCreateView and handed to the adapter, so every later update clears and refills
     * this same list instead of replacing it. Otherwise the adapter would keep showing the old
     * list.
     */
    private ArrayList<UserFriendsModel> searchResultsList;
    private LinearLayoutManager layoutManager;
    private FriendsRecyclerAdapter adapter;
    /**
     * The default of -1 matches neither 0, 3 nor 11, so onRefreshList takes its general branch and
     * no receiver is registered.
     */
    private int APIType = -1;
    private MaterialProgressBar materialProgressBar;
    private SearchView searchView;
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Keeps the search field expanded as soon as it is touched. Returning false lets the
            // EditText still handle the touch itself.
            searchView.setIconifiedByDefault(false);
            final int what = event.getAction();
            if (what == MotionEvent.ACTION_BUTTON_PRESS) {
                if (searchView.getQuery().length() > 0) {
                    searchView.setQuery("", false);
                }
            }
            return false;
        }
    };
    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // A blank or whitespace-only query restores the full list instead of filtering. For
            // example, "  " trims to "", so every friend is copied back.
            if (!s.trim().equals("")) {
                searchText(s);
            } else {
                searchResultsList.clear();
                searchResultsList.addAll(friendsList);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            if (!s.trim().equals("")) {
                searchText(s);
            } else {
                searchResultsList.clear();
                searchResultsList.addAll(friendsList);
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    };
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Clearing the query with submit=true sends an empty query to onQueryTextSubmit, which
            // restores the full list.
            searchView.setQuery("", true);

            return true;
        }
    };

    public LikeDetailFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment LikeDetailFragment.
     */
    public static LikeDetailFragment newInstance() {
        return new LikeDetailFragment();
    }

    /**
     * Reacts only when APIType is 0; onResume registers it for the "AcceptFriendsRequestProcess"
     * action only in that case.
     */
    BroadcastReceiver updateListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (APIType == 0) {
                // Replaces the master list with the IM manager's contact list and sorts it by
                // first name, ignoring case, so that "bob" comes before "Carl". It then refreshes
                // the shown copy.
                friendsList = IMManager.getIMManager(getActivity()).getFriendsContactList();
                Collections.sort(friendsList, new Comparator<UserFriendsModel>() {
                    @Override
                    public int compare(UserFriendsModel f1, UserFriendsModel f2) {
                        return f1.getFriendUser().getFirstName().compareToIgnoreCase(f2.getFriendUser().getFirstName());
                    }
                });
                searchResultsList.clear();
                searchResultsList.addAll(friendsList);
                adapter.notifyDataSetChanged();
                materialProgressBar.setVisibility(View.GONE);
                if(friendsList != null && friendsList.size()>0) {
                    recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.greylight));
                }
            }
        }
    };

    /**
     * The uri argument is not used; the host is only told that an interaction happened.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnLikeDetailFragmentListener) {
            mListener = (OnLikeDetailFragmentListener) context;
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

    public int getAPIType() {
        return APIType;
    }

    public void setAPIType(int APIType) {
        this.APIType = APIType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Apart from the app color, the layout, ids and strings come from the com.lordato.view R
         // class.
         rootView = inflater.inflate(com.lordato.view.R.layout.fragment_like_detail, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(com.lordato.view.R.id.recycle_view);
        searchView = (SearchView) rootView.findViewById(com.lordato.view.R.id.searchView);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(com.lordato.view.R.id.material_progress_bar);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0,0,0,3));
        Log.e("FriendsListingFragment", "APIType:" + APIType);
        if (searchView != null) {
            // Looks up the framework's search plate by name, because its id is not public. The
            // lookup gives 0 when the name is not found, and findViewById then returns null, which
            // the check below handles.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            View searchPlateView = searchView.findViewById(searchPlateId);
            if (searchPlateView != null) {
                searchPlateView.setBackgroundColor(ContextCompat.getColor(getActivity(), com.lordato.view.R.color.transparent));
            }
        }
         searchView.setQueryHint(getResources().getString(com.lordato.view.R.string.search_friends));
         searchView.setIconifiedByDefault(false);
        // Copies whatever friendsList holds now. A later setFriendsList does not reach the adapter
        // until a search or broadcast copies the list again.
        searchResultsList = new ArrayList<UserFriendsModel>();
        searchResultsList.addAll(friendsList);
        // This fragment is passed three times as the adapter's listeners. APIType is passed by
        // value, so a later setAPIType does not change the adapter.
        adapter = new FriendsRecyclerAdapter(getActivity(), searchResultsList,this,this,this, APIType);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.greylight));
        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setOnCloseListener(mOnCloseListner);
        // The search box starts hidden.
        searchView.setVisibility(View.GONE);
        // Uses the search_src_text id from the com.facebook R class. The touch listener is
        // attached only when that id resolves to a view.
        EditText searchET = (EditText) searchView.findViewById(com.facebook.R.id.search_src_text);
        if(searchET != null){
            searchET.setOnTouchListener(mOnTouchListener);
        }
        materialProgressBar.setVisibility(View.GONE);
        return rootView;
    }

    public ArrayList<UserFriendsModel> getFriendsList() {
        return friendsList;
    }

    /**
     * Replaces only the reference. The shown list does not change until it is copied again.
     */
    public void setFriendsList(ArrayList<UserFriendsModel> friendsList) {
        this.friendsList = friendsList;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Type 0 listens for the accepted friend requests that change the friend list; onPause
        // unregisters it again.
        if(APIType == 0) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateListReceiver, new IntentFilter("AcceptFriendsRequestProcess"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the check in onResume. If APIType changed between the two calls, the receiver
        // would be left registered, or unregistering would hit a receiver that was never
        // registered.
        if(APIType == 0) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateListReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onItemClick uses to open the user detail screen.
        if(resultCode == Activity.RESULT_OK && requestCode == 1) {
            mListener.onFragmentInteraction();
        }
    }


    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> friendsList) {

    }

    @Override
    public void onRequestProcess(int processType, String user_id, int response) {
        // Finds the row by user id in the adapter and changes its model in place. Codes 0 and 1
        // mark the user as a friend, 10 removes the friend mark, and 2 clears both pending
        // requests. Code 9 attaches an outgoing request whose ID is the response value. Other
        // codes are ignored.
        switch (processType){
            case 0:
            case 1:
                try{
                    // A negative position means the user is not in the visible results, so nothing
                    // is changed.
                    int position = adapter.getItemPosition(user_id);
                    if(position >= 0){
                        UserFriendsModel model = adapter.getItem(position);
                        model.getFriendUser().setFriend(true);
                        // The adapter position is used as the index into searchResultsList because
                        // that list is the one the adapter was built with.
                        searchResultsList.set(position,model);
                        adapter.notifyItemChanged(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 10:
                try{
                    int position = adapter.getItemPosition(user_id);
                    if(position >= 0){
                        UserFriendsModel model = adapter.getItem(position);
                        model.getFriendUser().setFriend(false);
                        searchResultsList.set(position,model);
                        adapter.notifyItemChanged(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:

                try{
                    int position = adapter.getItemPosition(user_id);
                    if(position >= 0){
                        UserFriendsModel model = adapter.getItem(position);
                        model.setOutgoingFriendRequest(null);
                        model.setIncomingFriendRequest(null);
                        searchResultsList.set(position,model);
                        adapter.notifyItemChanged(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 9:

                try{
                    int position = adapter.getItemPosition(user_id);
                    if(position >= 0){
                        UserFriendsModel model = adapter.getItem(position);
                        UserFriendsModel reqModel = new UserFriendsModel();
                        reqModel.setID(response);
                        reqModel.setAPIType(1);
                        model.setOutgoingFriendRequest(reqModel);
                        searchResultsList.set(position,model);
                        adapter.notifyItemChanged(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String message) {
        // Only the progress bar is hidden; the list is left as it was.
        materialProgressBar.setVisibility(View.GONE);

    }


    public interface OnLikeDetailFragmentListener {
        void onFragmentInteraction();
    }

    /**
     * Always filters the full friendsList, not the current results, so typing more or fewer
     * letters gives the right subset each time. A name matches when the query is its prefix or
     * appears anywhere in it.
     */
    private void searchText(String s) {
        ArrayList<UserFriendsModel> tempList = new ArrayList<UserFriendsModel>();
        tempList.addAll(friendsList);
        String query = s.toLowerCase().trim();
        // The first name and the query are both lower-cased and trimmed before they are compared.
        int queryLength = query.length();
        searchResultsList.clear();
        for (int i= 0; i < tempList.size(); i++) {
            String searchText = tempList.get(i).getFriendUser().getFirstName().toLowerCase();
            searchText = searchText.trim();
            int smallerSize;
            // Takes the shorter length so that substring never goes past the name. For example,
            // the query "an" and the name "Anna" compare "an" with "an", which matches. The query
            // "annabel" compares "anna" with "annabel", which does not match, and contains also
            // fails.
            if (queryLength <= searchText.length()) {
                smallerSize = queryLength;
            } else {
                smallerSize = searchText.length();
            }
            if (query.equalsIgnoreCase(searchText.substring(0, smallerSize))
                    || searchText.contains(query)) {
                searchResultsList.add(tempList.get(i));
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(int position, View v) {
        Intent detailIntent = new Intent(getActivity(), UserDetailActivity.class);
        // Opens the user detail screen for the clicked row. The position refers to the filtered
        // results the adapter shows.
        detailIntent.putExtra("VIEW_USER_PROFILE_ID",adapter.getItem(position).getFriendUser().getUserId());
        // Started from this fragment with request code 1, which onActivityResult checks for.
        startActivityForResult(detailIntent, 1);


    }

    public void onRefreshList(){
        // Type 11 loads tagged friends for the place id held in the host activity's
        // "Enorsement_Place_Id" extra. Type 3 loads the friends of the user given by the
        // "user_trusted" extra. Both hide the search box. Every other type loads the general
        // friends list for that type. This fragment is passed as the callback in each case.
        if(APIType == 11){
            searchView.setVisibility(View.GONE);
            // Assumes the host activity's intent has extras. The cast fails if the value is not an
            // Integer.
            Integer endorsePlaceId = (Integer) getActivity().getIntent().getExtras().get("Enorsement_Place_Id");
            getTagFriendsList(endorsePlaceId, APIType,this);
        } else if(APIType == 3) {
            final String userID = (String) getActivity().getIntent().getExtras().get("user_trusted");
            searchView.setVisibility(View.GONE);
            getUsersFriendsList(APIType,userID,this);
        }else {
            getFriendsList(APIType,this);
        }
    }

    @Override
    public void onError(String message, String errorCode, JSONArray responseFriends) {

    }

    @Override
    public void onConnectRequestProcess(String userID, JSONArray responseFriends) {

    }


}
