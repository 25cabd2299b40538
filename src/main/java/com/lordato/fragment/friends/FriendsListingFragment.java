/*
 * Shows one list of users for a friends screen, with the data source, header, search box and
 * paging all chosen by the integer APIType passed in through newInstance. fetchData picks the
 * loader: type 0 first tries the contact list cached by IMManager, and every other case calls the
 * inherited getFriendsList, getTagFriendsList or getUsersFriendsList with this fragment as the
 * listener, so results arrive in onDataReceived and failures in onError. friendsList keeps the
 * full result, while searchResultsList is the list the adapter draws; search filtering and the
 * type-2 "see more" paging only rebuild searchResultsList from friendsList. Row actions reported
 * through onRequestProcess, and local messages 38 and 39 handled in handleMessage, find a row by
 * user id and then update or remove it in place. The LocalMessageManager listener is added after a
 * non-empty result and removed in onDestroyView.
 */
package com.lordato.fragment.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.lordato.adapters.friends.FriendsRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.MyClickListener;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class FriendsListingFragment extends BaseFriendsFragment implements FriendsReceiverListener, LocalMessageCallback, MyClickListener, View.OnClickListener {

    private static final String ARG_AUDIENCE = "ARG_AUDIENCE";
    private static final String ARG_NAME = "ARG_NAME";
    private final String TAG = FriendsListingFragment.class.getSimpleName();
    /**
     * Selects both the loader and the layout: 1 and 2 hide search and show the divider, 2 and 5
     * show the header with its action button, 3 loads the friends of the user in the
     * "user_trusted" intent extra, and 11 loads by the "Enorsement_Place_Id" extra.
     */
    private int APIType;
    private LinearLayoutManager layoutManager;
    private MaterialProgressBar materialProgressBar;
    private RecyclerView recyclerView;
    private FriendsRecyclerAdapter adapter;

    private String titleTab;
    private String requestType;
    private int pageNo = 1;
    /**
     * Number of type-2 entries shown before the footer row; it starts at 10, each addNextPage adds
     * 10, and handled requests reset it to 0 just before addNextPage so the page returns to 10.
     */
    private int pageSize = 10;
    private TextView titleTextView;
    private SearchView searchView;
    private FancyDrawableButton actionAllButton;
    /**
     * Row count of searchResultsList after addSeeMoreFooter, counting the footer row when there is
     * one; it is passed to adapter.setIncomingCount.
     */
    private int incomongRequestCount = 0;
    private ArrayList<UserFriendsModel> friendsList;
    /**
     * This exact instance is handed to the adapter in init, so it is only ever cleared and
     * refilled, never reassigned; a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<UserFriendsModel> searchResultsList;
    private View rootView;

    /**
     * The type and title go into the arguments Bundle so they are read back in onCreate, including
     * when the system recreates the fragment.
     */
    public static FriendsListingFragment newInstance(FriendsRequestModel model) {
        FriendsListingFragment fragment = new FriendsListingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AUDIENCE, model.getAPIType());
        args.putString(ARG_NAME, model.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments APIType keeps its default 0, so the contact-list path is used with an
        // empty title.
        if (getArguments() != null) {
            APIType = getArguments().getInt(ARG_AUDIENCE);
            titleTab = getArguments().getString(ARG_NAME);
        } else {
            titleTab = "";
        }
        // Both lists are created here rather than in onCreateView because onResume reads
        // friendsList.size(), which needs a non-null list.
        friendsList = new ArrayList<UserFriendsModel>();
        searchResultsList = new ArrayList<UserFriendsModel>();
    }

    /**
     * Set true in onResume and false in onPause; onCreateView loads data only while it is false.
     */
    private boolean isViewShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friends_listing, container, false);
        // init must run first, because fetchData uses the search view, adapter and progress bar
        // that it sets up.
        init();
        if (!isViewShown) {
            fetchData();
        }

        return rootView;
    }

    private void init() {
        recyclerView = (RecyclerView) rootView.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        searchView = (SearchView) rootView.findViewById(com.garlaren.lordato.view.R.id.searchView);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        layoutManager = new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        Log.e("FriendsListingFragment", "APIType:" + APIType);
        if (searchView != null) {
            // The plate is a platform-internal view found by name; the null check covers a
            // SearchView that does not have it.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            View searchPlate = searchView.findViewById(searchPlateId);
            if (searchPlate != null) {
                searchPlate.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), im.getsocial.sdk.ui.R.color.transparent));

            }
        }
        searchView.setQueryHint(getResources().getString(R.string.search_friends_fragment_hit_text));
        searchView.setIconifiedByDefault(false);
        // The adapter draws searchResultsList, so every change to what is shown goes through that
        // list followed by a notify call.
        adapter = new FriendsRecyclerAdapter(getActivity(), searchResultsList, this, this, this, APIType);
        recyclerView.setAdapter(adapter);
        actionAllButton = (FancyDrawableButton) rootView.findViewById(R.id.action_button);
        titleTextView = (TextView) rootView.findViewById(com.garlaren.lordato.view.R.id.title_text_view);
        titleTextView.setText(titleTab);
        actionAllButton.setOnClickListener(this);
        // The platform's inner text field of the SearchView, found by name so the touch listener
        // below can be attached to it.
        EditText mObjectSearchView = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (mObjectSearchView != null) {
            mObjectSearchView.setOnTouchListener(mOnTouchListener);
        }
        InputHandler.hideSoftKeyboard(getActivity());
        searchView.clearFocus();
    }

    /**
     * Keeps the search box expanded on touch and clears a non-empty query for ACTION_BUTTON_PRESS
     * events; returning false lets the text field still handle the touch itself.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            searchView.setIconifiedByDefault(false);
            if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS && searchView.getQuery().length() > 0) {
                searchView.setQuery("", false);
            }
            return false;
        }
    };

    public void fetchData() {
        // Type 0 uses the IMManager contact list when it is non-empty, sorted by first name
        // ignoring case, so "bob", "Alice" becomes "Alice", "bob"; String.valueOf turns a null
        // first name into "null" instead of throwing.
        if (APIType == 0) {
            friendsList = IMManager.getIMManager().getFriendsContactList();
            if (friendsList != null && friendsList.size() != 0) {
                Collections.sort(friendsList, new Comparator<UserFriendsModel>() {
                    public int compare(UserFriendsModel lhs, UserFriendsModel rhs) {
                        return String.valueOf(lhs.getFriendUser().getFirstName()).compareToIgnoreCase(String.valueOf(rhs.getFriendUser().getFirstName()));
                    }
                });
                searchResultsList.clear();
                searchResultsList.addAll(friendsList);
                adapter.notifyDataSetChanged();
                materialProgressBar.setVisibility(View.GONE);

                if (friendsList != null && friendsList.size() > 0) {
                    recyclerView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.greylight));
                }
            } else {
                // An empty or null cache falls back to loading through getFriendsList, with a
                // fresh empty list so the size check in onResume still works.
                friendsList = new ArrayList<UserFriendsModel>();
                getFriendsList(APIType, this);
            }
        } else {
            // The progress bar stays visible until onDataReceived or onError hides it.
            materialProgressBar.setVisibility(View.VISIBLE);
            if (APIType == 2 || APIType == 1) {
                searchView.setVisibility(View.GONE);
                rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
            if (APIType == 2) {
                searchView.setVisibility(View.GONE);
                rootView.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
                actionAllButton.setText(getString(R.string.accept_all_text));
                actionAllButton.setVisibility(View.GONE);
            } else if (APIType == 5) {
                searchView.setVisibility(View.GONE);
                rootView.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
                actionAllButton.setText(getString(R.string.connect_all_text));
            } else {
                rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
            }

            if (APIType == 11) {
                searchView.setVisibility(View.GONE);
                // Types 11 and 3 read their key from the hosting activity's intent extras; this
                // path expects those extras to be present.
                Integer place_id = (Integer) getActivity().getIntent().getExtras().get("Enorsement_Place_Id");
                getTagFriendsList(place_id, APIType, this);
            } else if (APIType == 3) {
                String userId = (String) getActivity().getIntent().getExtras().get("user_trusted");
                searchView.setVisibility(View.GONE);
                getUsersFriendsList(APIType, userId, this);
            } else {
                getFriendsList(APIType, this);
            }
        }
        // Listeners are attached after loading on every path, including the cached contact path.
        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setOnCloseListener(mOnCloseListner);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputHandler.hideSoftKeyboard(getActivity());
        Log.e(TAG, "onResume title:" + titleTab);
        isViewShown = true;

        // Reloads only when a list has already been loaded and the shared refresh flag is set; the
        // dispatch by type is the same as in onRefreshList.
        if (friendsList.size() > 0 && SharedInstance.getInstance().isRefresh()) {
            if (APIType == 11) {
                searchView.setVisibility(View.GONE);
                Integer place_id = (Integer) getActivity().getIntent().getExtras().get("Enorsement_Place_Id");
                getTagFriendsList(place_id, APIType, this);
            } else if (APIType == 3) {
                String userId = (String) getActivity().getIntent().getExtras().get("user_trusted");
                searchView.setVisibility(View.GONE);
                getUsersFriendsList(APIType, userId, this);
            } else {
                getFriendsList(APIType, this);
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the addListener call in onDataReceived, so local messages are not delivered to a
        // fragment whose views are gone.
        LocalMessageManager.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause title:" + titleTab);
        isViewShown = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop title:" + titleTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the UserDetailActivity started from onItemClick; a RESULT_OK
            // return reloads the list.
            switch (requestCode) {
                case 1:
                    onRefreshList();
                    break;
            }
        }
    }

    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> results) {
        materialProgressBar.setVisibility(View.GONE);
        InputHandler.hideSoftKeyboard(getActivity());
        // A null or empty result keeps the previous lists and only switches the background to
        // white and, for type 2, hides the header.
        if (results != null && results.size() > 0) {
            friendsList = results;
            searchResultsList.clear();
            searchResultsList.addAll(friendsList);
            // For type 2, addSeeMoreFooter reads the new friendsList and trims the display; with
            // 25 results and pageSize 10, it shows 10 rows plus a footer and passes a count of 11
            // to the adapter.
            if (APIType == 2) {
                rootView.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
                addSeeMoreFooter();
                adapter.setIncomingCount(incomongRequestCount);
                adapter.notifyDataSetChanged();
                recyclerView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.greylight));
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                adapter.notifyDataSetChanged();
                recyclerView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.greylight));
            }
            LocalMessageManager.getInstance().addListener(this);
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), net.openid.appauth.R.color.white));
            if (APIType == 2) {
                rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestProcess(FriendsRequestModel model) {
        InputHandler.hideSoftKeyboard(getActivity());
        try {
            switch (model.getAction()) {
                case 0: {
                    int adapterPosition = adapter.getItemPosition(model.getFriendUser().getUserId());
                    if (adapterPosition >= 0) {
                        UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                        userFriendsModel.getFriendUser().setFriend(true);
                        if (APIType == 2) {
                            // On type 2 search is hidden, so searchResultsList is a prefix of
                            // friendsList and the adapter position is also the friendsList index;
                            // with 20 rows shown, accepting row 3 leaves 24 entries and the page
                            // rebuilds at 10 rows plus the footer.
                            pageSize = 0;
                            friendsList.remove(adapterPosition);
                            addNextPage(adapterPosition);
                        } else {
                            // Outside type 2 the row stays in place, drawn with the friend flag
                            // set and its incoming request cleared.
                            userFriendsModel.setIncomingFriendRequest(null);
                            searchResultsList.set(adapterPosition, userFriendsModel);
                            adapter.notifyItemChanged(adapterPosition);
                        }
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                    }
                    break;
                }
                case 1: {
                    int adapterPosition = adapter.getItemPosition(model.getFriendUser().getUserId());
                    if (adapterPosition >= 0) {
                        UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                        userFriendsModel.setIncomingFriendRequest(null);
                        // Declining follows the same type-2 paging path as accepting, but without
                        // marking the user as a friend.
                        if (APIType == 2) {
                            pageSize = 0;
                            friendsList.remove(adapterPosition);
                            addNextPage(adapterPosition);
                        } else {
                            userFriendsModel.setIncomingFriendRequest(null);
                            searchResultsList.set(adapterPosition, userFriendsModel);
                            adapter.notifyItemChanged(adapterPosition);
                        }
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                    }
                    break;
                }
                case 9: {
                    int adapterPosition = adapter.getItemPosition(model.getFriendID());
                    if (adapterPosition >= 0) {
                        UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                        // A minimal record holding only the request id and type 1 is attached as
                        // the outgoing request, so the row can be redrawn as having a pending
                        // outgoing request.
                        UserFriendsModel outgoingFriendRequest = new UserFriendsModel();
                        outgoingFriendRequest.setRequestId(model.getRequestID());
                        outgoingFriendRequest.setAPIType(1);
                        userFriendsModel.setOutgoingFriendRequest(outgoingFriendRequest);
                        searchResultsList.set(adapterPosition, userFriendsModel);
                        adapter.notifyItemChanged(adapterPosition);
                    }
                    break;
                }
                case 2: {
                    int adapterPosition = adapter.getItemPosition(model.getFriendUser().getUserId());
                    if (adapterPosition >= 0) {
                        // In the type 1 list the row is removed outright; in other lists both
                        // requests are cleared and the row's type is reset to 0.
                        if (APIType == 1) {
                            searchResultsList.remove(adapterPosition);
                            adapter.notifyItemRemoved(adapterPosition);
                        } else {
                            UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                            userFriendsModel.setOutgoingFriendRequest(null);
                            userFriendsModel.setIncomingFriendRequest(null);
                            userFriendsModel.setAPIType(0);
                            searchResultsList.set(adapterPosition, userFriendsModel);
                            adapter.notifyItemChanged(adapterPosition);

                        }
                    }
                    break;
                }
                case 10:
                    int adapterPosition = adapter.getItemPosition(model.getFriendID());
                    if (adapterPosition >= 0) {
                        UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                        userFriendsModel.setIsFriend(false);
                        userFriendsModel.getFriendUser().setFriend(false);

                        // The contact list (type 0) drops the row; other lists drop it only when
                        // the viewed user in "user_trusted" is the logged-in user, compared
                        // ignoring case, and otherwise redraw it as not a friend.
                        if (APIType == 0) {
                            searchResultsList.remove(adapterPosition);
                            adapter.notifyItemRemoved(adapterPosition);
                        } else {
                            if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("user_trusted")) {
                                String userId = (String) getActivity().getIntent().getExtras().get("user_trusted");
                                if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(SessionHandler.INSTANCE.getLoggedUserId())) {
                                    searchResultsList.remove(adapterPosition);
                                    adapter.notifyItemRemoved(adapterPosition);
                                } else {
                                    searchResultsList.set(adapterPosition, userFriendsModel);
                                    adapter.notifyItemChanged(adapterPosition);
                                }
                            } else {
                                searchResultsList.set(adapterPosition, userFriendsModel);
                                adapter.notifyItemChanged(adapterPosition);
                            }
                        }
                    }
                    break;
                default:

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectRequestProcess(String s, JSONArray jsonArray) {

    }

    @Override
    public void onError(String message) {
        // Hides the progress bar and leaves the lists as they were.
        materialProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String code, String message, JSONArray data) {

    }

    private final SearchView.OnQueryTextListener mOnQueryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // A blank or whitespace-only query restores the full friendsList; returning
                    // true marks the event as handled.
                    if (!newText.trim().equals("")) {
                        searchText(newText);
                    } else {
                        searchResultsList.clear();
                        searchResultsList.addAll(friendsList);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!query.trim().equals("")) {
                        searchText(query);
                    } else {
                        searchResultsList.clear();
                        searchResultsList.addAll(friendsList);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
            };

    private final SearchView.OnCloseListener mOnCloseListner =
            new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Setting an empty query fires onQueryTextChange with empty text, which
                    // restores the full list; returning true keeps the SearchView's default close
                    // handling from running.
                    searchView.setQuery("", true);
                    return true;
                }
            };

    /**
     * Rebuilds searchResultsList from a copy of friendsList, matching the trimmed, lowercased
     * query anywhere in the trimmed, lowercased first name; the query "  An " becomes "an" and
     * matches "Dana" but not "Al".
     */
    private void searchText(String text) {
        String capString;
        ArrayList<UserFriendsModel> list = new ArrayList<UserFriendsModel>();
        list.addAll(friendsList);
        int length = 0;
        text = text.toLowerCase();
        text = text.trim();
        length = text.length();
        searchResultsList.clear();
        for (int i = 0; i < list.size(); i++) {
            capString = String.valueOf(list.get(i).getFriendUser().getFirstName()).toLowerCase();
            capString = capString.trim();
            // Names shorter than the query are skipped before subSequence, which would otherwise
            // throw for a length past the end of the name.
            if (length <= capString.length()) {
                if (text.equalsIgnoreCase((String) capString.subSequence(0, length))
                        || capString.contains(text)) {
                    searchResultsList.add(list.get(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(int position, View v) {
        try {
            // Type 21 is the footer row added by addSeeMoreFooter, and clicking it shows the next
            // 10 entries from memory; any other row opens the user's details with request code 1
            // so a RESULT_OK return triggers onRefreshList.
            if (adapter.getItem(position).getAPIType() == 21) {
                addNextPage(position);
            } else {
                Intent intent = new Intent(rootView.getContext(), UserDetailActivity.class);
                intent.putExtra("VIEW_USER_PROFILE_ID", adapter.getItem(position).getFriendUser().getUserId());
                startActivityForResult(intent, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads through the same loader that fetchData chose for this type, but without showing the
     * progress bar or checking the IMManager cache.
     */
    public void onRefreshList() {
        Integer place_id;
        if (APIType == 11) {
            searchView.setVisibility(View.GONE);
            place_id = (Integer) getActivity().getIntent().getExtras().get("Enorsement_Place_Id");
            getTagFriendsList(place_id, APIType, this);
        } else if (APIType == 3) {
            String userId = (String) getActivity().getIntent().getExtras().get("user_trusted");
            searchView.setVisibility(View.GONE);
            getUsersFriendsList(APIType, userId, this);
        } else {
            getFriendsList(APIType, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The header button only shows a toast with its label text: the suggestion text for type 5
        // and the accept-all text otherwise.
        if (v.getId() == actionAllButton.getId()) {
            String message;
            if (APIType == 5) {
                message = getString(R.string.suggest_friends_text);
            } else {
                message = getString(R.string.accept_all_text);
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // Shows the first pageSize entries and, if more remain, a "see more" footer row (API type 21).
    private void addSeeMoreFooter() {
        UserFriendsModel model = new UserFriendsModel();
        model.setAPIType(21);
        // The check is strictly greater, so exactly 10 entries with pageSize 10 are all shown with
        // no footer and the header hidden, with a count of 10.
        if (friendsList.size() > pageSize) {
            incomongRequestCount = pageSize;
            searchResultsList.clear();
            searchResultsList.addAll(friendsList.subList(0, incomongRequestCount));
            searchResultsList.add(model);
            incomongRequestCount = incomongRequestCount + 1;
        } else {
            rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
            incomongRequestCount = friendsList.size();
            searchResultsList.clear();
            searchResultsList.addAll(friendsList.subList(0, incomongRequestCount));
        }
    }

    /**
     * Drops the row at position (the footer or a handled row), adds 10 to pageSize and rebuilds
     * from friendsList; with 25 entries, one click shows 20 rows plus the footer (count 21), and a
     * second shows all 25 without a footer.
     */
    private void addNextPage(int position) {
        searchResultsList.remove(position);
        pageSize = pageSize + 10;
        addSeeMoreFooter();
        adapter.setIncomingCount(incomongRequestCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {
                // Messages 38 and 39 carry a UserProfileModel whose row is marked as a friend and
                // removed. For type 2 the page is then rebuilt at 10 rows, even when no entries
                // remain.
                case 38: {
                    if (localMessage.getObject() != null) {
                        if (localMessage.getObject() instanceof UserProfileModel) {
                            UserProfileModel userProfileModel = (UserProfileModel) localMessage.getObject();
                            int adapterPosition = adapter.getItemPosition(userProfileModel.getUserId());
                            if (adapterPosition >= 0) {
                                UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                                userFriendsModel.getFriendUser().setFriend(true);
                                if (APIType == 2) {
                                    pageSize = 0;
                                    friendsList.remove(adapterPosition);
                                    if (friendsList != null) {
                                        addNextPage(adapterPosition);
                                    }
                                } else {
                                    // Outside type 2 the entry is removed from friendsList as
                                    // well, so clearing or changing the search does not bring the
                                    // row back.
                                    friendsList.remove(userFriendsModel);
                                    searchResultsList.remove(adapterPosition);
                                    adapter.notifyItemRemoved(adapterPosition);
                                }
                            }
                        }
                    }
                    break;
                }
                case 39: {
                    if (localMessage.getObject() != null) {
                        if (localMessage.getObject() instanceof UserProfileModel) {
                            UserProfileModel userProfileModel = (UserProfileModel) localMessage.getObject();
                            int adapterPosition = adapter.getItemPosition(userProfileModel.getUserId());
                            if (adapterPosition >= 0) {
                                UserFriendsModel userFriendsModel = adapter.getItem(adapterPosition);
                                userFriendsModel.getFriendUser().setFriend(true);
                                if (APIType == 2) {
                                    pageSize = 0;
                                    friendsList.remove(adapterPosition);
                                    addNextPage(adapterPosition);
                                } else {
                                    friendsList.remove(userFriendsModel);
                                    searchResultsList.remove(adapterPosition);
                                    adapter.notifyItemRemoved(adapterPosition);
                                }
                            }
                        }
                    }
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
