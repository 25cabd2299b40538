/*
 * Lists the members of a group chat, read from the static Globel_Endorsement.groupParticipants,
 * and can also let the user tick members when a boolean extra, keyed by the add_participants_title
 * string, is true. Typing in the search box narrows the list to names starting with the typed
 * text. In selection mode, Done writes the ticked contacts back into the same static field and
 * returns RESULT_OK, while the back button clears that field before closing.
 */
package com.lordato.view.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrirex.xmpp.IMManager;
import com.lordato.adapters.friends.PhoneContactsArrayAdapter;
import com.lordato.data.controller.ContactController;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.InputHandler;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * GroupParticipantsActivity.java
 * <p>
 * Shows the participants of a group chat and optionally lets the user select participants to add.
 */
public class GroupParticipantsActivity extends AppCompatActivity implements View.OnClickListener {

    private IMManager imManager;

    private ImageButton endorse_contacts
            , all_contacts;

    private EditText autoComplete;
    private ListView contacts_listview;
    private TextView doneTextView;

    /**
     * Selection mode flag; when false the Done button is hidden and rows cannot be tapped.
     */
    private boolean addParticipants = false;

    /**
     * Reference varaibale for ContactController class
     */
    private ContactController controller;

    /**
     * String variable for request type.
     */
    private String requestType = "";

    /**
     * String constants for checking request type string
     */
    private String REFRESH_ENDORSEMENT = "REFRESH_ENDORSEMENT";
    /**
     * Full participant list that each filter pass starts from.
     */
    private ArrayList<PhoneBookContacts> phoneBookContactsArray;
    private ArrayList<PhoneBookContacts> appUserList;
    /**
     * Filtered rows the adapter shows; it is refilled in place on each keystroke.
     */
    private ArrayList<PhoneBookContacts> searchResults;
    /**
     * Contacts ticked in selection mode, in tap order.
     */
    private ArrayList<PhoneBookContacts> selectedContacts;
    PhoneContactsArrayAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_participants);

        InputHandler.hideSoftKeyboard(GroupParticipantsActivity.this);

        final ImageButton goButton = (ImageButton) findViewById(R.id.back_image_button);

        goButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the back button clears the shared participant list, so a caller
                // reading it sees null.
                Globel_Endorsement.groupParticipants = null;

                finish();
            }
        });

        autoComplete = (EditText)findViewById(R.id.auto_complete_search_text_view);
        contacts_listview               = (ListView) findViewById(R.id.contacts_list);
        selectedContacts = new ArrayList<>();
        imManager = IMManager.getIMManager(GroupParticipantsActivity.this);
        doneTextView     = (TextView) findViewById(R.id.done_text_view);

        // The extra's key is a string resource, so the caller must use the same resource text.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(getString(R.string.add_participants_title))){
            addParticipants = getIntent().getExtras().getBoolean(getString(R.string.add_participants_title));

        }
        // Without the flag the screen is read-only: Done is hidden and no item click listener is
        // set below.
        if(!addParticipants) {
            doneTextView.setVisibility(View.GONE);
        }

        doneTextView.setOnClickListener(this);

        IMManager.getIMManager(this);
        appUserList         = new ArrayList<>();



        if(Globel_Endorsement.groupParticipants != null){
            // This assigns the static list itself, not a copy, so the screen works on the caller's
            // own participant list.
            appUserList = Globel_Endorsement.groupParticipants;

        }


        searchResults       = new ArrayList<PhoneBookContacts>();

        /**
         * Checking the particular data is null or not and if not null part it will add the data to the search results
         */
        if(appUserList != null && appUserList.size() > 0) {
            searchResults.addAll(appUserList);
            adapter = new PhoneContactsArrayAdapter(GroupParticipantsActivity.this,R.layout.contacts_view_layout,searchResults,appUserList,false,null);
            contacts_listview.setAdapter(adapter);
            if(addParticipants)
                contacts_listview.setOnItemClickListener(onItemClickListener);
        }
        // The filter is attached only when there are participants; with an empty list typing has
        // no effect.
        if(searchResults != null && searchResults.size() > 0)
            autoComplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The typed text is used untrimmed, so leading spaces make the prefix test
                    // fail.
                    String enteredText = s.toString();
                    int length = enteredText.length();
                    if (length > 0) {
                        searchResults.clear();
                        for (int i = 0; i < appUserList.size(); i++) {
                            String name = appUserList.get(i).getSPUserName();
                            // Names shorter than the typed text are skipped before substring is
                            // called, which would otherwise throw.
                            if (length <= name.length()) {
                                // Matching is a case-insensitive prefix test on the SP user name
                                // only: "jo" keeps "John" but not "Bjorn".
                                if (enteredText.equalsIgnoreCase(name.substring(0, length))) {
                                    searchResults.add(appUserList.get(i));
                                }
                            }
                        }
                    } else {
                        // Clearing the box restores every participant.
                        searchResults.clear();
                        searchResults.addAll(appUserList);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

    }

    @Override
    public void finish() {

        super.finish();

    }


    /**
     * Sorting array list of contacts alphabetically by first name
     * @param phoneBookContactsArray    Array list which need to sort based on first name
     */
    public void sortList(ArrayList<PhoneBookContacts> phoneBookContactsArray) {
        // Sorts in place by first name, ignoring case.
        Collections.sort(phoneBookContactsArray, new Comparator<PhoneBookContacts>() {
            public int compare(PhoneBookContacts obj1, PhoneBookContacts obj2) {
                return obj1.getFirstName().compareToIgnoreCase(obj2.getFirstName()); // To compare string values
            }
        });
    }

    /**
     * Item click listener for contacts list view
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Selection state lives in the row's check image: a tap on an unticked row shows the image
        // and appends the contact, and a tap on a ticked row hides it and removes the first equal
        // entry.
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

    @Override
    public void onClick(View v) {
        // Done hands the ticked contacts to the caller through the static field, replacing the
        // list this screen was opened with, and reports RESULT_OK.
        if(v.getId() == doneTextView.getId()) {
            Globel_Endorsement.groupParticipants = selectedContacts;
            setResult(RESULT_OK);
            finish();
        }
    }

}
