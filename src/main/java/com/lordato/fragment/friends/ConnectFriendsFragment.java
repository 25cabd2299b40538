/*
 * Shows contact-based friend suggestions in a non-scrolling list with a connect-all button. On
 * creation it loads suggestions from the CacheUtils file CONTACT_SUGGESTION_CACHE_LIST and, if
 * that is missing or empty, or if the threshold check on the saved fetch time passes, asks
 * ContactController for a fresh list, which arrives in OnSuggestionReceived. Connect, connect-all
 * and reject outcomes reach onConnectRequestProcess and onError, which both drop the handled
 * entries, rewrite or delete the cache and broadcast Update_Feed_Suggestions. Local messages 40
 * and 42 remove one user's suggestion or clear the list; the message listener is added in
 * setupAdapter and removed in onDestroyView.
 */
package com.lordato.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.db.ChatDBManager;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.adapters.friends.FriendsSuggestionsRecyclerAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ContactController;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.ContactReceiverListener;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.AppSettingModel;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.NonScrollLinearLayoutManager;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ConnectFriendsFragment extends BaseFriendsFragment implements View.OnClickListener,
        ContactReceiverListener,
        LocalMessageCallback, FriendsReceiverListener {

    //UI Screen variables
    private View rootView;
    private RecyclerView recyclerView;
    private FancyDrawableButton connectAllButton;
    /**
     * Rebuilt on every setupAdapter call; positions it reports are used as indexes into
     * suggestionList, so both must stay in the same order.
     */
    private FriendsSuggestionsRecyclerAdapter adapter;
    private MaterialProgressBar materialProgressBar;
    /**
     * Hidden when a fetch returns no suggestions and shown again by setupAdapter.
     */
    private View headerLayout;

    //Data handler variables
    private ArrayList<ContactSuggestionModel> suggestionList;
    /**
     * Created in onCreateView before fetchData, which may use it for the network fetch; this
     * fragment is passed in as the ContactReceiverListener.
     */
    private ContactController contactController;
    private AppSettingModel.SettingsCountryModel settingsCountryModel;

    //Constant variables
    private int pageSize = 5;
    private int pageNo = 1;

    public static ConnectFriendsFragment newInstance() {
        Bundle args = new Bundle();
        ConnectFriendsFragment fragment = new ConnectFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connect_friends, container, false);
        headerLayout = rootView.findViewById(R.id.header_layout);
        recyclerView = rootView.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        connectAllButton = rootView.findViewById(R.id.action_button);
        materialProgressBar = rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        TextView titleTextView = rootView.findViewById(com.garlaren.lordato.view.R.id.title_text_view);
        titleTextView.setText(R.string.suggest_friends_text);
        connectAllButton.setText(getString(R.string.connect_all_text));
        // Controller and list must exist before fetchData runs, since fetchData may call the
        // controller and replace the list.
        contactController = new ContactController(getContext(), this);
        suggestionList = new ArrayList<>();
        fetchData();
        return rootView;
    }

    private void showSuggestion() {
        if (SessionHandler.INSTANCE.getMCountrySetting() != null) {
            AppSettingModel.SettingsCountryModel settingsCountryModel = SessionHandler.INSTANCE.getMCountrySetting();
            if (settingsCountryModel.getSettings().isSuggestionInFeed()) {

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the connect-all button is handled; its click listener is set in setupAdapter, so
        // the button does nothing until a list has been shown.
        if (view.getId() == connectAllButton.getId()) {
            // Proceeds for a non-guest user, or for a guest when the UserFriends permission check
            // allows it.
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, getActivity())) {
                //Connect to all users
                JSONArray postArray = new JSONArray();
                // Every suggestion's ID goes into one array, e.g. three suggestions give a
                // three-element array sent in a single call.
                for (ContactSuggestionModel suggestionModel : suggestionList) {
                    postArray.put(suggestionModel.getID());
                }
                // Action type 1 with the tag ConnectAllRequest, which onConnectRequestProcess and
                // onError match in order to clear the whole list.
                sendConnectRequest(postArray, 1, "ConnectAllRequest", ConnectFriendsFragment.this, false);
            }
        }
    }

    private void fetchData() {
        if (CacheUtils.hasCache("CONTACT_SUGGESTION_CACHE_LIST")) {
            // The local list shadows the field; the field is replaced only when the cached list
            // has entries, so an empty cache leaves the empty list made in onCreateView.
            ArrayList<ContactSuggestionModel> suggestionList = (ArrayList<ContactSuggestionModel>) CacheUtils.readObjectFile("CONTACT_SUGGESTION_CACHE_LIST", new TypeToken<ArrayList<ContactSuggestionModel>>() {}.getType());
            if (suggestionList != null && suggestionList.size() > 0) {
                this.suggestionList = new ArrayList<>();
                this.suggestionList.addAll(suggestionList);
            }

            // With cached entries the list is shown at once; when findThresholdDifference returns
            // false for the configured suggestion threshold and the saved fetch date, the method
            // ends here without a network call.
            if (suggestionList != null && suggestionList.size() > 0) {
                setupAdapter();
                if (!GetCurrentDate.findThresholdDifference(LocalCacheDataHandler.getAppSettings(getContext())
                                .getDataUpdateModel().getConnect().getSuggestionThreshold(),
                        SharedPreferenceManager.getString(getContext(), "CONTACT_SUGGESTION_LIST_DATE")))
                    return;
            }
        }
        // Reached with no cache, an empty cache or a true threshold result; cached entries already
        // shown stay on screen until OnSuggestionReceived replaces them.
        contactController.getSuggestionList(getContext());
    }

    private void refreshList() {
    }

    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> friendsTagList) {

    }

    @Override
    public void onDataReceived(List<ContactSyncModel> contactSyncModels) {

    }

    @Override
    public void OnSuggestionReceived(ArrayList<ContactSuggestionModel> contactSuggestionList) {
        // The progress bar is hidden whatever the outcome.
        materialProgressBar.setVisibility(View.GONE);
        try {
            if (contactSuggestionList != null && contactSuggestionList.size() > 0) {
                // The field now refers to the received list itself, and the adapter is rebuilt
                // around it.
                suggestionList = contactSuggestionList;
                setupAdapter();
                // This timestamp is what fetchData compares against the threshold on the next
                // load, so it is saved together with the cache.
                SharedPreferenceManager.saveString(getContext(), "CONTACT_SUGGESTION_LIST_DATE", GetCurrentDate.getTime("yyyy-MM-dd HH:mm:ss"));
                //Cache last seen list
                try {
                    // A failed write is only logged; the list on screen is unaffected.
                    CacheUtils.writeObjectFile("CONTACT_SUGGESTION_CACHE_LIST", suggestionList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Null or empty input hides the header and shows a toast, but the list and adapter
                // held before are left as they were.
                headerLayout.setVisibility(View.GONE);
                //No suggestion list, handle accordingly
                Toast.makeText(getContext(), R.string.no_data_available_text, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onError() {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener call in setupAdapter, so messages stop reaching this fragment
        // once its views are gone.
        LocalMessageManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Called from fetchData for cached data and from OnSuggestionReceived for fresh data, so it
     * can run twice in one load; each call replaces the adapter.
     */
    private void setupAdapter() {
        headerLayout.setVisibility(View.VISIBLE);
        materialProgressBar.setVisibility(View.GONE);
        NonScrollLinearLayoutManager layoutManager = new NonScrollLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling also disabled below, the list does not scroll by itself.
        layoutManager.mCanScrollVertical = false;
        adapter = new FriendsSuggestionsRecyclerAdapter(getActivity(), suggestionList, false, this, ConnectFriendsFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        connectAllButton.setOnClickListener(this);
        LocalMessageManager.getInstance().addListener(this);
    }

    /**
     * Success callback for the three tags sent through sendConnectRequest; postArray holds the ids
     * that were sent, and for single requests its first element identifies the item.
     */
    @Override
    public void onConnectRequestProcess(String requestTag, JSONArray postArray) {
        InputHandler.hideSoftKeyboard(getActivity());
        String message = "";
        int position = -1;
        try {
            switch (requestTag) {
                case "ConnectAllRequest":
                    materialProgressBar.setVisibility(View.GONE);
                    //Update Contact Sync Database as Invited when sending request from contact suggestion
                    for (ContactSuggestionModel suggestionModel : suggestionList) {
                        // Only contact type 0 entries have a local ContactSyncModel marked as
                        // invited; a missing record is skipped.
                        if (suggestionModel.getPhonebook_Contact().getContactType() == 0) {
                            ContactSyncModel syncModel = ChatDBManager.getInstance().getContactSyncById(suggestionModel.getPhonebook_Contact().getID());
                            if (syncModel != null) {
                                syncModel.setInvited(true);
                                message = "invite contact update:";
                                Log.d(message, ChatDBManager.getInstance().updateContactSync(syncModel) + "");
                            }
                        }
                    }
                    // List and adapter are both cleared, so the check after the switch sees zero
                    // items and deletes the cache.
                    suggestionList.clear();
                    adapter.clear();
                    break;
                case "SendConnectRequest":
                    // The first posted id locates the item; a negative position skips the whole
                    // branch.
                    position = adapter.getItemPosition(postArray.get(0).toString());
                    if (position >= 0) {
                        ContactSuggestionModel suggestionModel = suggestionList.get(position);
                        message = getString(R.string.invitation_sent_text) + " " + suggestionModel.getPhonebook_Contact().getName();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        ServicesTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.SP_INVITE_SENT, "1");
                        //Update Contact Sync Database as Invited when sending request from contact suggestion
                        try {
                            if (suggestionModel.getPhonebook_Contact().getContactType() == 0) {
                                ContactSyncModel syncModel = ChatDBManager.getInstance().getContactSyncById(suggestionModel.getPhonebook_Contact().getID());
                                if (syncModel != null) {
                                    syncModel.setInvited(true);
                                    Log.d("invite contact update:", ChatDBManager.getInstance().updateContactSync(syncModel) + "");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The list removal and the adapter notification use the same index, e.g.
                        // removing position 1 of 3 leaves 2 items and moves the old index 2 down
                        // to 1.
                        suggestionList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    break;
                case "RejectConnectRequest":
                    position = adapter.getItemPosition(postArray.get(0).toString());
                    if (position >= 0) {
                        //Remove from suggestion list
                        suggestionList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    break;
            }

            // After any tag, even one not matched above, the cache mirrors what is left: the file
            // is deleted when empty and rewritten otherwise, and both paths broadcast
            // Update_Feed_Suggestions.
            if (adapter.getItemCount() == 0) {
                CacheUtils.deleteFile("CONTACT_SUGGESTION_CACHE_LIST");
                LocalMessageManager.getInstance().send(AppConstants.Update_Feed_Suggestions);
            } else {
                CacheUtils.writeObjectFile("CONTACT_SUGGESTION_CACHE_LIST", suggestionList);
                LocalMessageManager.getInstance().send(AppConstants.Update_Feed_Suggestions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failure callback: entries are removed just as on success but without the invite marking,
     * toast or tracking event, so a failed request still drops the item from the list.
     */
    @Override
    public void onError(String errorMessage, String requestTag, JSONArray postArray) {
        int position = -1;
        try {
            switch (requestTag) {
                case "ConnectAllRequest":
                    materialProgressBar.setVisibility(View.GONE);
                    suggestionList.clear();
                    adapter.clear();
                    // Unlike the success path, notifyDataSetChanged is also called after clearing.
                    adapter.notifyDataSetChanged();
                    break;
                case "SendConnectRequest":
                    position = adapter.getItemPosition(postArray.get(0).toString());
                    if (position >= 0) {
                        suggestionList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    break;
                case "RejectConnectRequest":
                    position = adapter.getItemPosition(postArray.get(0).toString());
                    if (position >= 0) {
                        //Remove from suggestion list
                        suggestionList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    break;
            }

            if (adapter.getItemCount() == 0) {
                CacheUtils.deleteFile("CONTACT_SUGGESTION_CACHE_LIST");
                LocalMessageManager.getInstance().send(AppConstants.Update_Feed_Suggestions);
            } else {
                CacheUtils.writeObjectFile("CONTACT_SUGGESTION_CACHE_LIST", suggestionList);
                LocalMessageManager.getInstance().send(AppConstants.Update_Feed_Suggestions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleMessage(final LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {
                case 40://Remove the suggestion of the given user
                    // The payload must be a UserProfileModel; any other object is ignored.
                    if (localMessage.getObject() != null && localMessage.getObject() instanceof UserProfileModel) {
                        UserProfileModel userProfileModel = (UserProfileModel) localMessage.getObject();
                        for (ContactSuggestionModel contactSuggestionModel : suggestionList) {
                            //Compare user Id from Suggestion Item
                            if (contactSuggestionModel.getPhonebook_Contact().getContactType() == 2 && contactSuggestionModel.getPhonebook_Contact().getUserID().equals(userProfileModel.getUserId())) {
                                // Only contact type 2 entries are matched on user id, and only the
                                // first match is removed.
                                int position = suggestionList.indexOf(contactSuggestionModel);
                                if (position >= 0) {
                                    suggestionList.remove(position);
                                    adapter.notifyItemRemoved(position);

                                    //Update Cache
                                    updateCache();
                                    LocalMessageManager.getInstance().send(AppConstants.Update_Feed_Suggestions);
                                }
                                // Breaking right after the removal ends the for-each loop, which
                                // could otherwise throw ConcurrentModificationException on its
                                // next step over the changed list.
                                break;
                            }
                        }
                    }
                    break;
                case 42://Clear contact suggestion list
                    // Clears without touching the cache file, so a later fetchData can show the
                    // cached entries again.
                    suggestionList.clear();
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestProcess(FriendsRequestModel friendsRequestModel) {
    }

    /**
     * Same cache rule as the callbacks: nothing happens before an adapter exists, zero items
     * deletes the file, otherwise the current list is written; errors are only logged.
     */
    private void updateCache() {
        try {
            if (adapter != null) {
                if (adapter.getItemCount() == 0) {
                    CacheUtils.deleteFile("CONTACT_SUGGESTION_CACHE_LIST");
                } else {
                    CacheUtils.writeObjectFile("CONTACT_SUGGESTION_CACHE_LIST", suggestionList);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
