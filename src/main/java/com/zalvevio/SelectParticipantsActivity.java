/*
 * Lets the user pick chat contacts as participants, either for a new group or, in filter mode, as
 * additions to an existing group. Contacts are read from the local contacts content provider and
 * kept only when marked as friends. Each is tagged online or offline from XMPP presence, sorted by
 * name and shown with a checkbox by ParticipantsAdapter. Ticking a row adds its Contact to
 * selectedParticipants. The done button hands that list over through the static
 * ChatApplicationConstants.arrayListParticipants, either as an activity result or by opening
 * CreateGroupActivity. A local "Presence" broadcast updates availability while the screen is open,
 * and the search field rebuilds the adapter over a filtered list.
 */
package com.zalvevio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvevio.apimodel.ApiData;
import com.zalvevio.apimodel.ContactListModel;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.chatui.SearchView;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lordato.view.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectParticipantsActivity extends BaseActivity implements ChatDataListener, SearchView.SearchViewListener {

    ListView listView;
    ChatNetworkController chatNetworkController;
    EditText searchContactEditText;
    ParticipantsAdapter adapter;
    /**
     * True when the launching intent asks to add members to an existing group; set in loadContacts
     * and used by the done button to choose between returning a result and opening
     * CreateGroupActivity.
     */
    boolean filter = false;
    /**
     * Buffer for search results; findContactList clears it before each search, and the adapter
     * built over it sorts it in place.
     */
    ArrayList<Contact> arrayList = new ArrayList<>();
    Parcelable listViewState;
    /**
     * Contacts whose checkbox is ticked, without duplicates; on done this same list object is
     * assigned to ChatApplicationConstants.arrayListParticipants.
     */
    ArrayList<Contact> selectedParticipants = new ArrayList<>();
    FloatingActionButton floatingActionButtonDone;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_paticipats);
        SearchView simpleSearchView = (SearchView) findViewById(R.id.search_view_layout);
        simpleSearchView.setListener(this);
        listView = (ListView) findViewById(R.id.listView_invite);
        searchContactEditText = (EditText) findViewById(com.garlaren.lordato.view.R.id.search_input_text);
        floatingActionButtonDone = (FloatingActionButton) findViewById(R.id.done_b);
        getSupportActionBar().hide();

        if (savedInstanceState != null) {

            listViewState = savedInstanceState.getParcelable("listview.state");
        }
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains a
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chatNetworkController = ChatNetworkController.getInstance();
        searchContactEditText.setHint(QChatSDKTranslations.getTextSearch().toString());
        setTitle(QChatSDKTranslations.getTextSelectParticipants().toString());
        // Any row in the contacts table, friend or not, counts as existing contacts; only an empty
        // table leads to syncContacts instead of loading.
        if (IsContactExist()) {
            loadContacts();
        } else {
            syncContacts();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The checkbox is stored as a keyed tag on the row in getView. Toggling it fires
                // the checkbox listener, which updates selectedParticipants, so a tap anywhere on
                // the row selects or deselects the contact.
                CheckBox checkBox = (CheckBox) view.getTag(R.id.checkBox);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });

        floatingActionButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In filter mode a non-empty selection finishes with RESULT_OK and an empty one
                // with RESULT_CANCELED. The list itself travels through the static field, not the
                // intent.
                if (filter) {
                    if (selectedParticipants != null && selectedParticipants.size() > 0) {
                        Intent intent = new Intent();
                        ChatApplicationConstants.arrayListParticipants = selectedParticipants;
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                } else if (selectedParticipants.isEmpty()) {
                    Toast.makeText(SelectParticipantsActivity.this, R.string.please_select_participants, Toast.LENGTH_LONG).show();
                } else if (selectedParticipants != null && selectedParticipants.size() < 1) {
                    Toast.makeText(SelectParticipantsActivity.this, R.string.please_select_participants, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent_select_paticipent = new Intent(SelectParticipantsActivity.this, CreateGroupActivity.class);
                    ChatApplicationConstants.arrayListParticipants = selectedParticipants;
                    startActivity(intent_select_paticipent);
                }
            }
        });
        // Registered here and unregistered in onDestroy, so presence updates reach the list for
        // the whole life of the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(presenceReceiver, new IntentFilter("Presence"));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so each menu selection is reported as handled; only home
        // acts, by going back.
        return true;
    }

    /**
     * Delegates to onBackPressed; the View argument is ignored.
     */
    public void OnBackPress(View view) {
        onBackPressed();
    }

    @Override
    public void onDataReceived(String s) {
        ChatApplicationConstants.dismissProgress();
        try {
            // Stores the parsed ContactListModel in ApiData, then saves each entry as a friend
            // contact (the true flag) under the name from Utilities.getContactName, and rebuilds
            // the list with loadContacts. Only entries with status "1" whose msisdn differs from
            // the user's stored msisdn are saved; an entry with status "0", or the user's own
            // number, is skipped. A JSONException is only printed and the list is not reloaded.
            JSONObject jsonObject = new JSONObject(s);
            ContactListModel contactListModel = new Gson().fromJson(jsonObject.toString(), ContactListModel.class);
            ApiData.getInstance().setContactListModel(contactListModel);
            for (int i = 0; i < ApiData.getInstance().getContactListModel().getContact_status().length; i++) {
                if (ApiData.getInstance().getContactListModel().getContact_status()[i].getStatus().equals("1")) {
                    if (!ApiData.getInstance().getContactListModel().getContact_status()[i].getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                        XmppUtils.addContactToDatabase(SelectParticipantsActivity.this, Utilities.getContactName(SelectParticipantsActivity.this, ApiData.getInstance().getContactListModel().getContact_status()[i].getMsisdn()), ApiData.getInstance().getContactListModel().getContact_status()[i].getMsisdn(), true, "", null);//storing friend type contact in db
                    }

                }
            }
            loadContacts();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONArray jsonArray) {

    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {

    }

    @Override
    public void OnError(String s) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

    }


    public void syncContacts() {
    }

    public void loadContacts() {
        // Collects the numbers of current group members from the static
        // ChatApplicationConstants.arrayListGroupParticipants, leaving out the user's own number;
        // these are used only to exclude rows in filter mode. Any exception is printed and leaves
        // the existing adapter in place.
        try {

            Intent extras = getIntent();
            ArrayList<Contact> groupparticipants = new ArrayList();
            // Without extras, filter keeps its current value and no group members are collected.
            if (extras.getExtras() != null) {
                filter = getIntent().getBooleanExtra(ChatApplicationConstants.filterParticipants, false);
                for (int i = 0; i < ChatApplicationConstants.arrayListGroupParticipants.size(); i++) {
                    if (!ChatApplicationConstants.arrayListGroupParticipants.get(i).getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                        groupparticipants.add(new Contact(Utilities.getContactName(this, ChatApplicationConstants.arrayListGroupParticipants.get(i).getMsisdn()), ChatApplicationConstants.arrayListGroupParticipants.get(i).getMsisdn(), false, ""));
                    }
                }
            }


            String selection = null;
            String[] selectionArgs = null;
            // Every row of the contacts table is read with no selection or sort order; ordering
            // comes from the adapter.
            String[] projection = new String[]{"contact_name", "contact_no", "profile_pic", "is_friend"};
            Cursor contactsCursor = getContentResolver().query(WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, projection, selection,
                    selectionArgs, null);
            while (contactsCursor.moveToNext()) {
                //getting values from contacts cursor
                String contactName = contactsCursor.getString(contactsCursor.getColumnIndex("contact_name"));
                String msisdn = contactsCursor.getString(contactsCursor.getColumnIndex("contact_no"));
                String profilePic = contactsCursor.getString(contactsCursor.getColumnIndex("profile_pic"));
                String isFriend=contactsCursor.getString(contactsCursor.getColumnIndex("is_friend"));
                // Presence is looked up by full JID, the number joined to the chat domain with
                // "@". Any status other than "unavailable" counts as available.
                String status = MyXMPP.getOnlineStatus(msisdn + "@" + QChatSDK.getChatDomain());

                // Only rows whose is_friend column is "1" are added to the list.
                if(isFriend.equals("1")){
                    Contact contact = new Contact(contactName, msisdn, false, profilePic);
                    if (status.equals("unavailable")) {
                        contact.setAvailable(0);
                    } else {
                        contact.setAvailable(1);
                    }
                    contacts.add(contact);
                }

            }
            contactsCursor.close();

            if (filter) {

                // drop contacts that are already members of the group
                List<Contact> contacttoremove = new ArrayList<>();
                for (Contact participants : groupparticipants) {
                    for (int i = 0; i < contacts.size(); i++) {
                        Contact candidate = contacts.get(i);

                        if (participants.getNumber().equalsIgnoreCase(candidate.getNumber())) {
                            contacttoremove.add(candidate);

                        }

                    }
                }
                contacts.removeAll(contacttoremove);


            }

            // Constructing the adapter sorts contacts by name in place, so the list ends up
            // alphabetical rather than in cursor order.
            adapter = new ParticipantsAdapter(SelectParticipantsActivity.this, contacts);
            listView.setAdapter(adapter);

            // The search watcher is attached only after loading has succeeded.
            contactSearchView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean IsContactExist() {
        String selections = null;
        String[] selectionArgs = null;
        String[] projections = new String[]{"contact_name", "profile_pic", "contact_no", "is_friend"};
        // Only the row count is used: the cursor is closed on both paths and the projected columns
        // are never read.
        Cursor contactsCursorss = getContentResolver().query(WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, projections, selections,
                selectionArgs, null);
        if (contactsCursorss.getCount() > 0) {
            contactsCursorss.close();
            return true;
        } else {
            contactsCursorss.close();
            return false;
        }
    }


    /**
     * Friend contacts built by loadContacts. The adapter sorts this list in place, and both the
     * presence receiver and the search filter read it.
     */
    List<Contact> contacts = new ArrayList<>();

    private BroadcastReceiver presenceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            final int status;
            // Status 0 marks the matching contact available (1) and any other value marks it
            // unavailable (0). A missing extra defaults to 0 and so counts as available.
            status = intent.getIntExtra("rcontact_status", 0);

            final String jid = intent.getStringExtra("rcontact_jid");
            // Broadcasts without a JID are ignored.
            if (jid != null) {
                Observable.just(jid).subscribeOn(Schedulers.io()).filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // Scans on an io thread, comparing each contact's number with the JID
                        // extra as given and stopping at the first match. The predicate always
                        // returns true, so the adapter is refreshed on the main thread even when
                        // no contact matched.
                        for (Contact allchatcontact : contacts) {
                            if (allchatcontact.getNumber().equals(jid)) {
                                if (status == 0) {
                                    allchatcontact.setAvailable(1);
                                } else {
                                    allchatcontact.setAvailable(0);
                                }

                                break;
                            }
                        }
                        return true;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The adapter does not exist yet if a broadcast arrives before
                        // loadContacts has built it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(presenceReceiver);
    }

    /**
     * Row adapter showing a checkbox, name, avatar and availability dot for each contact. The list
     * it receives is sorted in place by name on construction, and getView and the checkbox
     * listener then read it directly.
     */
    class ParticipantsAdapter extends ArrayAdapter<Contact> {
        private final Activity context;
        private final List<Contact> list;
        private final Comparator<Object> mComparator;

        public ParticipantsAdapter(Activity context, List<Contact> search_list) {
            super(context, R.layout.select_contact_cell, search_list);
            this.context = context;
            list = search_list;
            mComparator = new Comparator<Object>() {

                @Override
                public int compare(Object first, Object second) {

                    String firstString = ((Contact) first).getName();
                    String secondString = ((Contact) second).getName();
                    // Names are lowercased before comparing, so "apple" sorts before "Banana" even
                    // though "B" comes before "a" in raw character order.
                    return firstString.toLowerCase(Locale.getDefault()).compareTo(secondString.toLowerCase());
                }
            };
            Collections.sort(search_list, mComparator);


        }

        /**
         * Caches a row's views so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            TextView name, status;
            ImageView image_particpent;
            ImageView user_img;
            CheckBox checkBox;
            ImageView availablility;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflator = context.getLayoutInflater();
                convertView = inflator.inflate(R.layout.select_contact_cell, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.availablility = (ImageView) convertView.findViewById(R.id.tv_availability);
                holder.status = (TextView) convertView.findViewById(R.id.status_txt);
                holder.user_img = (ImageView) convertView.findViewById(R.id.img_blocked);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                // Two tags are kept. The plain tag holds the holder for recycling, and the keyed
                // tag holds the checkbox that onItemClick toggles.
                convertView.setTag(holder);
                convertView.setTag(R.id.checkBox, holder.checkBox);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.name.setText(list.get(position).getName());
            // The position tag lets the checkbox listener tell which row it belongs to, since a
            // recycled checkbox is reused for other positions.
            holder.checkBox.setTag(position);
            // The checked state comes from the contact's selected flag, so a recycled row shows
            // its own item's state.
            holder.checkBox.setChecked(list.get(position).isSelected());
            int availablity = list.get(position).getAvailable();
            holder.availablility.setVisibility(View.VISIBLE);

            // Availability 0 shows the offline dot; any other value shows the online one.
            if (availablity == 0) {
                holder.availablility.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unavailable_circle));
            } else {
                holder.availablility.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.available_circle));
            }
            // Profile pictures bypass Glide's disk cache, and rows without a loadable picture show
            // the default contact image.
            Glide.with(context)
                    .load(list.get(position).getProfilePic())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.id_contact)
                    .error(R.drawable.id_contact)
                    .into(holder.user_img);


            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int getPosition = (Integer) compoundButton.getTag();
                    // Writes the new checked state to the contact and keeps selectedParticipants
                    // in step; a contact is added only if absent, so checking it again does not
                    // duplicate it.
                    list.get(getPosition).setSelected(compoundButton.isChecked());
                    if (list.get(position).isSelected()) {
                        if (!selectedParticipants.contains(list.get(position))) {
                            selectedParticipants.add(list.get(position));
                        }
                    } else {
                        selectedParticipants.remove(list.get(position));
                    }

                }
            });

            return convertView;
        }


    }


    @Override
    public void open() {
        // Called by the SearchView when search opens, to hide the header.
        showHideHeaderLayout(true);
    }

    private void showHideHeaderLayout(boolean b) {
        if (b) {
            // INVISIBLE rather than GONE keeps the header's space, so the layout does not shift
            // while searching.
            findViewById(R.id.primaryText).setVisibility(View.INVISIBLE);
            findViewById(R.id.secondaryText).setVisibility(View.INVISIBLE);
            findViewById(com.garlaren.lordato.view.R.id.left_button_header).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.primaryText).setVisibility(View.VISIBLE);
            findViewById(R.id.secondaryText).setVisibility(View.VISIBLE);
            findViewById(com.garlaren.lordato.view.R.id.left_button_header).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void close() {
        // Called when search closes, to show the header again.
        showHideHeaderLayout(false);
    }

    private void findContactList(String s) {
        // Matches the query, ignoring case, against each loaded contact's name and number and
        // shows the matches through a new adapter. For example "an" keeps "Banana" and "Plant" but
        // not "Lemon". An empty query matches every contact, because every string contains "".
        arrayList.clear();
        if (contacts != null) {
            for (Contact contact : contacts) {

                if (contact.getName().toLowerCase().contains(s.toLowerCase()) || contact.getNumber().toLowerCase().contains(s.toLowerCase())) {
                    arrayList.add(contact);
                }
            }

            adapter = new ParticipantsAdapter(this, arrayList);
            listView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }

    }

    private void contactSearchView() {
        // Re-runs the search after each edit of the field.
        searchContactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changed while the field lacks focus does not trigger a search.
                if (!searchContactEditText.hasFocus()) {
                    return;
                } else {
                    String Searchtext = s.toString();
                    findContactList(Searchtext);
                }

            }
        });
    }
}
