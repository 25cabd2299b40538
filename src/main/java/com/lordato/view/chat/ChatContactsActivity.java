/*
 * Lets the user tick one or more contacts and then opens a chat: a single contact is handed
 * straight to ChatDetailActivity, while two or more first create a named chat room on a worker
 * thread, invite each contact and then open the group chat. Contacts come first from the IM
 * manager's stored chat contacts and, if there are none, from the server friends list requested
 * through FriendsController, whose results arrive in onDataReceived or onError. The handlers share
 * three lists: appUserList holds every loaded contact, searchResults holds the subset the list
 * view shows after filtering, and selectedContacts holds the ticked rows. Filtering, closing the
 * search and refreshing all rebuild searchResults from appUserList and then ask the adapter to
 * redraw.
 */
package com.lordato.view.chat;

import com.lordato.model.FriendsRequestModel;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrirex.xmpp.IMManager;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordato.adapters.friends.PhoneContactsArrayAdapter;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.FriendsController;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * ChatContactsActivity.java
 * <p>
 * Lets the user pick chat contacts and opens a single or group chat with them.
 */
public class ChatContactsActivity extends BaseActivity implements View.OnClickListener,
        FriendsReceiverListener {

    /**
     * Obtained once in onCreate; supplies the stored chat contacts and the room, invite and group
     * message calls used when building a group.
     */
    private IMManager imManager;
    /**
     * Group name typed by the user; it is required only when more than one contact is selected,
     * and it becomes both the room id and the groupName extra.
     */
    private EditText GroupTitleTextView;
    private TextView doneTextView;
    private ListView contacts_listview;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reference varaibale for FriendsController class
     */
    private FriendsController controller;

    /**
     * String variable for request type.
     */
    private String requestType = "";

    /**
     * String constants for checking request type string
     */
    private String REFRESH_ENDORSEMENT = "REFRESH_ENDORSEMENT";

    /**
     * Full loaded contact list that every filter starts from; it is replaced wholesale on refresh
     * and on server data.
     */
    private ArrayList<PhoneBookContacts> appUserList;
    /**
     * Filtered rows the adapter displays; it is cleared and refilled in place rather than
     * reassigned, except when the adapter is rebuilt.
     */
    private ArrayList<PhoneBookContacts> searchResults;
    /**
     * Contacts ticked by the user, in tap order; it is read only when Done is pressed.
     */
    private ArrayList<PhoneBookContacts> selectedContacts;
    /**
     * Stays null until a non-empty contact list arrives, so the handlers that can run before that
     * check it for null.
     */
    PhoneContactsArrayAdapter adapter;


    private SearchView searchView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_contacts);

        // Keeps the keyboard closed on entry even though the search field below is always
        // expanded.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FloatingActionButton shareFloatingActionButton = (FloatingActionButton) findViewById(R.id.feedback_fab);

        initShareButton();
        ImageButton backButton = (ImageButton) findViewById(R.id.back_image_button);
        ImageButton preferences = (ImageButton) findViewById(R.id.location_pref_button);

        // INVISIBLE rather than GONE keeps the unused button's space in the layout.
        preferences.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * Initializing searchview
         */
        searchView      = (SearchView) findViewById(R.id.searchView);

        searchView.setQueryHint(getResources().getString(R.string.search_contacts));

        /**
         * Initializing searchview list view
         */
        contacts_listview               = (ListView) findViewById(R.id.contacts_list);



        // The search plate is a platform-internal view with no public id, so its id is looked up
        // by name; getIdentifier returns 0 for an unknown name, findViewById then gives null, and
        // the check skips the transparent styling.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);


        // Must exist before any row can be tapped, since the item click listener adds to it
        // directly.
        selectedContacts = new ArrayList<>();
        imManager = IMManager.getIMManager(this);



        doneTextView     = (TextView) findViewById(R.id.done_text_view);
        doneTextView.setVisibility(View.VISIBLE);
        GroupTitleTextView = (EditText) findViewById(R.id.group_name_edit_text);
        doneTextView.setOnClickListener(this);


        controller                      = new FriendsController(this,this);

        /**
         * Initializing refreshing indicator
         */
        swipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.green1);
        swipeRefreshLayout.setRefreshing(false);

        /**
         * Adding listener for swipe to reload the chat contacts
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Swipe refresh reloads the IM manager's local chat contacts, not the server list,
                // and does not sort them as the first load does.
                appUserList         = new ArrayList<>(imManager.getChatContacts());
                // The adapter is still null when the first load was empty; searchResults is
                // already set by then because refresh can only fire after onCreate has finished.
                if(adapter == null){
                    searchResults.clear();
                    searchResults.addAll(appUserList);
                    adapter = new PhoneContactsArrayAdapter(ChatContactsActivity.this,R.layout.contacts_view_layout,searchResults,appUserList,false,null);
                    contacts_listview.setAdapter(adapter);
                    contacts_listview.setOnItemClickListener(onItemClickListener);
                }else {
                    // An existing adapter is reused and refilled instead of being recreated.
                    adapter.clear();
                    adapter.addAll(appUserList);
                }


                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Copying into a new list means later clears of appUserList leave the IM manager's own
        // collection alone.
        appUserList         = new ArrayList<>(imManager.getChatContacts());

        searchResults       = new ArrayList<PhoneBookContacts>();

        /**
         * Checking the particular data is null or not and if not null part it will sort the particular data and add
         * the sorting data
         */
        if(appUserList != null && appUserList.size() > 0) {
            sortList(appUserList);
            searchResults.addAll(appUserList);
            adapter = new PhoneContactsArrayAdapter(ChatContactsActivity.this,R.layout.contacts_view_layout,searchResults,appUserList,false,null);
            contacts_listview.setAdapter(adapter);
            contacts_listview.setOnItemClickListener(onItemClickListener);
            adapter.notifyDataSetChanged();
        }else{
            pullToRefresh();
        }


        // The query hint is set again here, after the listeners are attached.
        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setQueryHint(getResources().getString(R.string.search_contacts));
        searchView.setOnCloseListener(mOnCloseListner);

        // The inner text field is also found by its platform-internal name; if the lookup fails
        // the touch listener is simply not attached.
        EditText searchPlateEditText = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (searchPlateEditText != null) {
            searchPlateEditText.setOnTouchListener(mOnTouchListener);
        }
        // Keeps the search field expanded permanently instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);

    }
    /**
     * Item click listener for contacts list view
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Selection state lives in the row's check image: a hidden image means unselected, so a
        // tap shows it and appends the contact, and a second tap hides it and removes the contact.
        // The item comes from the list view, which serves the filtered rows, and remove matches by
        // equals, dropping only the first equal entry.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            /**
             * Getting selection image from the view
             */
            ImageView image = (ImageView) view.findViewById(R.id.selected_image_button);

            /**
             * If selected image view is hidden show it and add the contact, or else hide it and remove the contact
             */
            if(image.getVisibility() == View.GONE) {
                image.setVisibility(View.VISIBLE);
                selectedContacts.add((PhoneBookContacts) contacts_listview.getItemAtPosition(position));
            }else{
                image.setVisibility(View.GONE);
                selectedContacts.remove((PhoneBookContacts)contacts_listview.getItemAtPosition(position));
            }

        }
    };
    /**
     * Touching the search text keeps the field expanded and, on a button press event with a
     * non-empty query, clears the query without submitting it, which sends an empty text change
     * and so restores the full list.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            searchView.setIconifiedByDefault(false);
            if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                if (searchView.getQuery().length() > 0) {
                    searchView.setQuery("", false);
                }
            }
            // Returning false lets the text field handle the touch normally, so focus and cursor
            // placement still work.
            return false;
        }
    };
    /**
     * A blank or whitespace-only query shows every loaded contact; anything else is filtered by
     * searchText.
     */
    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (!newText.trim().equals("")) {
                searchText(newText);
            } else {
                searchResults.clear();
                searchResults.addAll(appUserList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Returning true marks the change as handled here.
            return true;
        }

        // Submit repeats the change logic, so pressing search re-applies the same filter rather
        // than starting anything new.
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (!query.trim().equals("")) {
                searchText(query);
            } else {
                searchResults.clear();
                searchResults.addAll(appUserList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    };

    /**
     * Rebuilds searchResults from appUserList, keeping contacts whose lower-cased, trimmed first
     * name starts with or contains the lower-cased, trimmed query. For the query "an", "Anna"
     * matches as a prefix, "Joanne" matches by containment, and "A" is skipped because it is
     * shorter than the query.
     */
    private void searchText(String newText) {
        try {
            // Iterates over a copy of appUserList, so the list being filtered is never the one
            // being modified.
            List<PhoneBookContacts> contacts = new ArrayList<>();
            contacts.addAll(appUserList);
            String text = newText.toLowerCase().trim();
            int length = text.length();
            searchResults.clear();
            for (int i = 0; i < contacts.size(); i++) {
                String name = contacts.get(i).getFirstName().toLowerCase().trim();
                // Names shorter than the query are skipped before substring is called, which would
                // otherwise throw.
                if (length <= name.length()) {
                    if (text.equalsIgnoreCase(name.substring(0, length))) {
                        searchResults.add(contacts.get(i));
                    } else if (name.contains(text)) {
                        searchResults.add(contacts.get(i));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the search restores the full list; returning true replaces the default close
     * behaviour of SearchView.
     */
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            searchResults.clear();
            searchResults.addAll(appUserList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Sorting array list of contacts alphabetically by first name
     * @param phoneBookContactsArray    Array list which need to sort based on first name
     */
    public void sortList(ArrayList<PhoneBookContacts> phoneBookContactsArray) {
        // String.valueOf turns a missing first name into the text "null", so such contacts sort
        // among names near that word instead of throwing.
        Collections.sort(phoneBookContactsArray, new Comparator<PhoneBookContacts>() {
            public int compare(PhoneBookContacts obj1, PhoneBookContacts obj2) {
                return String.valueOf(obj1.getFirstName()).compareToIgnoreCase(String.valueOf(obj2.getFirstName())); // To compare string values
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Done either opens a chat or shows why it cannot.
        if(v.getId() == doneTextView.getId()) {
            /**
             * If at least one contact is selected then open the chat
             */
            if(selectedContacts.size() > 0) {

                // Two or more contacts make a group and need a title; exactly one opens a direct
                // chat.
                if(selectedContacts.size() > 1){
                    // An empty or whitespace-only title stops here with a message and nothing is
                    // created.
                    if( GroupTitleTextView.getText().toString().trim().length() == 0) {
                        Toast.makeText(this, R.string.error_enter_group_message, Toast.LENGTH_SHORT).show();

                    }else{
                        // The dialog shown here stays up until one of the exit paths in the worker
                        // thread dismisses it.
                        final ProgressDialog progressDialog = ProgressDialog.show(ChatContactsActivity.this, "", getString(R.string.alert_create_group_message));

                        // Room creation, joining and invites run on a worker thread; createRoom is
                        // given a Handler bound to the main looper.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    synchronized (Boolean.valueOf(false)) {


                                        // The room id is built from the title: spaces become
                                        // underscores and the text is lower-cased, so "My Team"
                                        // becomes "my_team", followed by the conference domain
                                        // suffix.
                                        String jid = GroupTitleTextView.getText().toString().trim();

                                        jid = jid.replace(" ", "_").toLowerCase();

                                        jid = jid + "@conference.chat.example";

                                        // When createRoom returns false, the dialog is dismissed
                                        // and the user stays on this screen with no message.
                                        if (imManager.createRoom(jid, true, new Handler(Looper.getMainLooper()))) {

                                            String userName = SessionHandler.getInstance().getLoggedUserId();

                                            // The user's own room identity is the logged-in user
                                            // id with an "sp_" prefix; it is used both to join and
                                            // as the sender of the messages below.
                                            String userJid = "sp_" + userName;

                                            imManager.joinRoom(jid, userJid);

                                            imManager.sendGroupMessage("Group created", userJid, jid);


                                            // Each selected contact is invited by user id. Only a
                                            // successful invite posts a notice such as "Ann added
                                            // Bob in my_team", where split("@")[0] strips the
                                            // domain from the room id.
                                            for (PhoneBookContacts model : selectedContacts) {
                                                ParticipantsModel data = new ParticipantsModel();

                                                data.setParticipant(model.getUserId());

                                                if (imManager.inviteRoom(jid, data)) {
                                                    //Here we doing group owner notification message via send group message
                                                    String ownerNotificationMessage = imManager.getContactById(userName).getFirstName() + " added " + model.getFirstName() + " in " + jid.split("@")[0];

                                                    imManager.sendGroupMessage(ownerNotificationMessage, "sp_" + userName, jid);

                                                }
                                            }
                                            Intent chatIntent = new Intent(ChatContactsActivity.this, ChatDetailActivity.class);

                                            // The selected contacts reach the next screen through
                                            // a static field rather than through the intent.
                                            Globel_Endorsement.groupContacts = selectedContacts;

                                            // The extra carries the title as typed and trimmed,
                                            // not the room id; its presence alone makes
                                            // ChatDetailActivity show the group chat fragment.
                                            chatIntent.putExtra("groupName", GroupTitleTextView.getText().toString().trim());

                                            progressDialog.dismiss();

                                            startActivity(chatIntent);
                                            //Destroy current activity
                                            finish();
                                        } else {
                                            progressDialog.dismiss();
                                        }
                                    }


                                } catch (Exception e) {
                                    // Any failure during setup is printed and the dialog
                                    // dismissed; the user stays here and the room may be partly
                                    // set up.
                                    e.printStackTrace();
                                    progressDialog.dismiss();

                                }
                            }
                        }.start();
                    }
                }else{

                    // A single contact is passed through a static field, and the intent has no
                    // extras, so ChatDetailActivity opens the one-to-one fragment.
                    Intent chatIntent = new Intent(ChatContactsActivity.this, ChatDetailActivity.class);

                    Globel_Endorsement.chatSelectedContact = selectedContacts.get(0);

                    startActivity(chatIntent);
                    //Destroy current activity
                    finish();

                }
            }else {
                /**
                 * If no contact is selected then displaying alert message
                 */
                Toast.makeText(ChatContactsActivity.this, R.string.select_contact_message, Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Of the controller callbacks, only onDataReceived and the one-argument onError act; the
     * others required by FriendsReceiverListener do nothing here.
     */
    @Override
    public void onRequestProcess(FriendsRequestModel modelList) {

    }

    @Override
    public void onError(String error) {

        // Stops the spinner that pullToRefresh started, leaving the current list unchanged.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String requestId, String errorTitle, JSONArray errorMessage) {

    }

    @Override
    public void onConnectRequestProcess(String result,JSONArray message) {

    }

    /**
     * Request code for the contacts permission
     */
    private int REQUEST_CONTACTS_PERMISSION = 110;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 110 matches REQUEST_CONTACTS_PERMISSION; a grant reloads the friends list, while a
        // denial or an empty result array shows a message.
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pullToRefresh();
            } else {
                Toast.makeText(ChatContactsActivity.this, R.string.contact_permission_denied_message,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * This method will request friend list from server
     */
    public void pullToRefresh(){
        // Shows the spinner and asks the controller for the friends list; the spinner is stopped
        // again in onDataReceived or onError.
        swipeRefreshLayout.setRefreshing(true);
        requestType                     = REFRESH_ENDORSEMENT;
        controller.getFriendsList();
    }

    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> userFriendsModelArrayList) {
        // Replaces the contact list with the friends returned by the server.
        try {
            swipeRefreshLayout.setRefreshing(false);

            // The old list is cleared before the new one is built, so on a null result it stays
            // empty.
            if (appUserList != null && appUserList.size() > 0) {
                appUserList.clear();
            }

            if (userFriendsModelArrayList != null) {


                ArrayList<PhoneBookContacts> phoneBookContactsArray = new ArrayList<>();

                // Each friend entry contributes its user's phone book model to the list.
                for (UserFriendsModel model : userFriendsModelArrayList) {

                    phoneBookContactsArray.add(model.getFriendUser().getPhoneBookModel());
                }

                // A fresh list is used, and it is not sorted, unlike the first local load.
                appUserList = new ArrayList<>();
                appUserList.addAll(phoneBookContactsArray);
                searchResults.clear();
                searchResults.addAll(appUserList);


                // A new adapter is built on every server result, replacing any earlier one along
                // with its item click listener.
                adapter = new PhoneContactsArrayAdapter(ChatContactsActivity.this, R.layout.contacts_view_layout, searchResults, appUserList,false,null);
                contacts_listview.setAdapter(adapter);
                contacts_listview.setOnItemClickListener(onItemClickListener);

            }else{
                // A null result leaves the list view as it was and only shows a message.
                Toast.makeText(this,R.string.no_contact_found,Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e) {
            // Any failure while building the list is printed and the previous adapter stays in
            // place.
            e.printStackTrace();
        }
    }
}
