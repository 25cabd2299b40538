/*
 * Shows the device's phone book contacts in a filterable list. The full contact list and the
 * filtered list the adapter displays are kept as two separate lists. fetchData first loads the
 * list cached by ChatDBManager. It asks ContactController for a fresh list when the cache is empty
 * or the UPDATE_PHONE_BOOK_LIST flag is set, and that list comes back through onDataReceived,
 * which rebuilds the adapter and stores it again. Search, unfriend and invite callbacks change the
 * displayed list and redraw rows. Local messages, received between fetchData and onDestroyView,
 * trigger a reload or the READ_CONTACTS permission flow.
 */
package com.lordato.fragment.friends;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.db.ChatDBManager;
import com.lordato.adapters.friends.PhoneBookAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.ContactController;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.ContactReceiverListener;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class PhoneBookFragment extends BaseFriendsFragment implements FriendsReceiverListener,ContactReceiverListener, LocalMessageCallback {

    /**
     * Full, unfiltered contact list; each search result is copied from this list, and it is
     * replaced as a new list whenever fresh data arrives.
     */
    private ArrayList<ContactSyncModel> phoneBookContactsArray;
    private RecyclerView recyclerView;
    private PhoneBookAdapter adapter;
    private View rootView;
    private FancyDrawableButton inviteAllButton;
    private LinearLayoutManager layoutManager;
    private MaterialProgressBar materialProgressBar;
    private SearchView searchView;
    /**
     * Set by setUserVisibleHint when a hint arrives while the view exists, so that onCreateView
     * skips its own fetchData call.
     */
    private boolean isViewShown = false;
    private ContactController contactController;

    public PhoneBookFragment() {
    }

    /**
     * Touching the search text field keeps the SearchView expanded and clears any query on a
     * button press. Returning false lets the field still handle the touch itself, for focus and
     * cursor placement.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            searchView.setIconifiedByDefault(false);
            if (me.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                if (searchView.getQuery().length() > 0) {
                    searchView.setQuery("", false);
                }
            }
            return false;
        }
    };

    /**
     * Registered only in setupAdapter, because both branches dereference the adapter, which is
     * null until the first list has been shown.
     */
    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {

            // A blank or whitespace-only query shows the whole list again instead of filtering.
            // Returning true marks the change as handled.
            if (!query.trim().equals("")) {
                searchText(query);
            } else {
                searchResults.clear();
                searchResults.addAll(phoneBookContactsArray);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting does the same as typing; returning true stops SearchView from running its
            // default submit action.
            if (!query.trim().equals("")) {
                searchText(query);
            } else {
                searchResults.clear();
                searchResults.addAll(phoneBookContactsArray);
                adapter.notifyDataSetChanged();

            }
            return true;
        }

    };
    /**
     * Closing restores the full list; returning true overrides SearchView's default close handling
     * of clearing the text and collapsing.
     */
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            searchResults.clear();
            searchResults.addAll(phoneBookContactsArray);
            adapter.notifyDataSetChanged();
            return true;
        }
    };
    View.OnClickListener inviteAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (phoneBookContactsArray != null && phoneBookContactsArray.size() > 0) {
                sendInvitation(phoneBookContactsArray);
            }
        }
    };
    private ArrayList<ContactSyncModel> searchResults;

    /**
     * The arguments bundle is empty, so the fragment takes no parameters.
     */
    public static PhoneBookFragment newInstance() {
        Bundle args = new Bundle();

        PhoneBookFragment fragment = new PhoneBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before fetchData, since fetchData uses searchView and contactController.
        rootView = inflater.inflate(R.layout.fragment_phone_book, container, false);
        init();
        if (!isViewShown)
            fetchData();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.material_progress_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        inviteAllButton = (FancyDrawableButton) rootView.findViewById(R.id.invite_all_tv);
        // The search plate is found through the framework id looked up by name; if the lookup
        // fails, no view is found and the background is left as it is.
        if (searchView != null) {
            int searchPlateId = searchView.getContext().getResources()
                    .getIdentifier("android:id/search_plate", null, null);

            View searchPlate = searchView.findViewById(searchPlateId);
            if (searchPlate != null) {
                searchPlate.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

            }
        }
        searchView.setQueryHint(getString(R.string.search_hint_phone_fragment));
        // The framework's inner text field is looked up the same way, so that the touch listener
        // can be attached to it.
        EditText searchPlate = (EditText) searchView.findViewById(searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        if (searchPlate != null) {
            searchPlate.setOnTouchListener(mOnTouchListener);
        }
        searchView.setIconifiedByDefault(false);
        layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Both lists start empty, so the search listeners and setupAdapter never see null lists
        // after init.
        phoneBookContactsArray = new ArrayList<>();
        searchResults = new ArrayList<>();
        // The invite-all button starts dimmed and with no click handler.
        inviteAllButton.setAlpha(0.5f);
        inviteAllButton.setOnClickListener(null);
        // This controller reports back to this fragment, through onDataReceived(List) and the
        // other listener callbacks.
        contactController = new ContactController(getContext(),this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only loads data once the view exists; a hint that arrives before onCreateView just
        // leaves isViewShown false, so onCreateView loads instead.
        if (getView() != null) {
            isViewShown = true;
            fetchData();
        } else {
            isViewShown = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener call in fetchData, so local messages stop once the view is
        // gone.
        LocalMessageManager.getInstance().removeListener(this);
    }

    private void fetchData() {
        try {
            // When permission is missing, the permission request is started, but the cached list
            // is still read and shown below.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestForContactPermission();
            }

            ArrayList<ContactSyncModel> contactSyncList = ChatDBManager.getInstance(getContext()).getContactSyncList();
             // Clears any previous query before the list is replaced, so no old filter stays
             // applied to the new data.
             searchView.setQuery("",false);
            if (contactSyncList != null && contactSyncList.size() > 0) {
                phoneBookContactsArray = new ArrayList<>();
                phoneBookContactsArray.addAll(contactSyncList);
                setupAdapter();
                /* Force reload when the UPDATE_PHONE_BOOK_LIST flag is set */
                if (SharedPreferenceManager.getFlag(getContext(), "UPDATE_PHONE_BOOK_LIST")) {
                    // The cached list is shown at once, and a fresh list is still requested; it
                    // replaces the cached one when onDataReceived runs.
                    contactController.getPhoneContactList(getContext());
                }
            } else {
                // With nothing cached, the list is requested from the controller and the progress
                // bar stays up until onDataReceived hides it.
                contactController.getPhoneContactList(getContext());
            }
            // Runs on every fetchData call, after the data request.
            LocalMessageManager.getInstance().addListener(this);


        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Resets the displayed list to the full list, then builds a new adapter over it. It also hides
     * the progress bar, shows the list and attaches the search listeners. Called each time a new
     * full list arrives.
     */
    public void setupAdapter() {
        searchResults.clear();
        searchResults.addAll(phoneBookContactsArray);
        adapter = new PhoneBookAdapter(getActivity(), searchResults, true, inviteAllButton, this,this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        materialProgressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setOnCloseListener(mOnCloseListner);
    }

    /**
     * A contact matches when its lower-cased, trimmed name starts with or contains the
     * lower-cased, trimmed query. Failing that, it matches on its phone, then on its email, each
     * tested the same way: a case-insensitive prefix or a plain contains. Each contact is added at
     * most once. Example: the query " Ann " becomes "ann" (length 3). The name "Joanna" becomes
     * "joanna", which contains "ann", so it matches. The email "ANNE@mail" also matches by prefix,
     * but the contains test would not, since it is case-sensitive.
     */
    private void searchText(String newText) {

        // Iterates over a copy, so the loop is unaffected if phoneBookContactsArray is replaced
        // meanwhile.
        List<ContactSyncModel> sourceTexts = new ArrayList<>();

        sourceTexts.addAll(phoneBookContactsArray);

        String searchName = newText.toLowerCase().trim();

        final int strLength = searchName.length();

        searchResults.clear();

        for (int counter = 0; counter < sourceTexts.size(); counter++) {

            String destText = sourceTexts.get(counter).getName().toLowerCase().trim();

            // The prefix test only takes a substring when the query is no longer than the text, so
            // substring never goes out of range.
            if ((strLength <= destText.length() && searchName.equalsIgnoreCase(destText.substring(0, strLength))) || destText.contains(searchName)) {
                searchResults.add(sourceTexts.get(counter));

            } else if (!TextUtils.isEmpty(sourceTexts.get(counter).getPhone()) && ((strLength <= sourceTexts.get(counter).getPhone().length() && searchName.equalsIgnoreCase(sourceTexts.get(counter).getPhone().substring(0, strLength))) || sourceTexts.get(counter).getPhone().contains(searchName))) {

                String phone = sourceTexts.get(counter).getPhone();
                searchResults.add(sourceTexts.get(counter));


            } else if (!TextUtils.isEmpty(sourceTexts.get(counter).getEmail())) {
                String emailId = sourceTexts.get(counter).getEmail();
                if ((strLength <= emailId.length() && searchName.equalsIgnoreCase(emailId.substring(0, strLength))) || emailId.contains(searchName))
                    searchResults.add(sourceTexts.get(counter));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place by first name, ignoring case.
     */
    public void sortList(ArrayList<PhoneBookContacts> phoneNumberList) {

        Collections.sort(phoneNumberList, new Comparator<PhoneBookContacts>() {
            @Override
            public int compare(PhoneBookContacts firstContatc, PhoneBookContacts nextContact) {
                return firstContatc.getFirstName().compareToIgnoreCase(nextContact.getFirstName());
            }
        });
    }

    /**
     * Runs the READ_CONTACTS permission flow. If the system says to explain first, the request is
     * only sent after the user presses the dialog button. Otherwise it is sent at once. If the
     * permission is already granted, contacts are synced straight away.
     */
    public void requestForContactPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {

                UserInfoDialog.createDialog(getActivity(), R.string.contacts_permission_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request goes through the fragment, so the answer comes back to this
                        // fragment's onRequestPermissionsResult.
                        PhoneBookFragment.this.requestPermissions(
                                new String[]{Manifest.permission.READ_CONTACTS},
                                REQUEST_CONTACTS_PERMISSION);
                    }
                }).show();


            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_CONTACTS_PERMISSION);
            }

        } else {
            syncContact();
        }
    }

    /**
     * Request code used to match the permission answer in onRequestPermissionsResult.
     */
    private int REQUEST_CONTACTS_PERMISSION = 110;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            // An empty result array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                syncContact();
            } else {
                Toast.makeText(getActivity(), R.string.contact_permission_denied_message, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRequestProcess(FriendsRequestModel model) {
        // Only action 10 (an unfriend that went through) is handled; other actions are ignored.
        if (model.getAction() == 10) {
            try {
                // The position returned by the adapter is also used as the index into
                // searchResults, so the two must stay in step.
                int position = adapter.getItemPosition(model.getFriendID());
                if (position >= 0) {
                    ContactSyncModel contact = adapter.getItem(position);
                    // The user is marked as no longer a friend, the row is redrawn, and the change
                    // is saved to the database; a failed save only logs.
                    contact.getUser().setFriend(false);
                    searchResults.set(position, contact);
                    adapter.notifyItemChanged(position);
                    try {
                        ChatDBManager.getInstance(getContext()).saveContact(contact.getUser());

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onConnectRequestProcess(String requestName, JSONArray requestData) {

        try {
            // Only invite results are handled; other request names fall through with no effect.
            switch (requestName) {
                case "InvitePhoneContactRequest":
                    // The first element of the response is the key used to find the invited
                    // contact's row; if it is not found, nothing happens.
                    int postion = adapter.getItemPosition(requestData.get(0).toString());
                    if (postion >= 0) {
                        ContactSyncModel contact = adapter.getItem(postion);
                        contact.setInvited(true);
                        searchResults.set(postion, contact);
                        adapter.notifyItemChanged(postion);
                        String msg = getString(R.string.invitation_sent_text) + " " + contact.getName();
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        try {
                            // The invited state is saved to the database so that it survives the
                            // next load from the cache; the result is only logged.
                            boolean upd = ChatDBManager.getInstance(getContext()).updateContactSync(contact);
                            Log.d("invite contact update:", "" + upd);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    break;


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onError(String email, String message, JSONArray errorData) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void OnSuggestionReceived(ArrayList<ContactSuggestionModel> contactSuggestionList) {

    }

    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> Friendslist) {
    }

    public void sendInvitation(ArrayList<ContactSyncModel> selectedContacts) {
    }

    /**
     * Starts a contact sync with null passed as the listener instead of this fragment, then shows
     * a toast that syncing has started.
     */
    private void syncContact() {
        new ContactController(getContext(), null).SyncUserContacts();
        Toast.makeText(getContext(), R.string.contact_syncing_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataReceived(final List<ContactSyncModel> contactList) {
        // The progress bar is hidden on every call, but a null or empty list leaves the current
        // list on screen.
        materialProgressBar.setVisibility(View.GONE);
        if (contactList != null) {
            try {
                if (contactList.size() > 0) {
                     searchView.setQuery("",false);
                    phoneBookContactsArray = new ArrayList<>();
                    phoneBookContactsArray.addAll(contactList);
                    setupAdapter();
                    // Clearing the flag means the next fetchData shows the cached list without
                    // asking for a reload.
                    SharedPreferenceManager.saveFlag(getContext(), false, "UPDATE_PHONE_BOOK_LIST");
                    try {
                        // The new list is saved on a separate thread, so the database write does
                        // not block the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ChatDBManager.getInstance(getContext()).saveContactSynList(contactList);
                                } catch (SQLException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }).start();

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {
                // After a sync finishes, the fresh list is requested again, and it is shown
                // through onDataReceived.
                case AppConstants.Refresh_Phonebook_Synced:
                    materialProgressBar.setVisibility(View.GONE);
                    contactController.getPhoneContactList(getContext());
                    break;

                // Lets other components start the contact permission flow in this fragment.
                case AppConstants.Allow_Contact_Permission:
                    requestForContactPermission();


            }


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
