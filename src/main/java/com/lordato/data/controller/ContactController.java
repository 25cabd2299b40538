/*
 * Uploads the device phone book to the server and fetches contact-related lists for the logged-in
 * user. SyncUserContacts reads contacts on a background AsyncTask, fetchedFromPhonebook turns them
 * into a Gson array, and SyncContacts posts them. On a success reply it records the sync time,
 * clears the local phone book table and broadcasts a refresh. The three get…List methods post the
 * user ID to different endpoints with this object as the callback, and onSuccess routes each reply
 * to the listener by the shared requestType field set just before the call. Failures reach the
 * listener as onError, except in the sync path, which only prints them.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.elrirex.db.ChatDBManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.listener.ContactReceiverListener;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.FriendsRequestModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.sql.SQLException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own Retrofit callback, so every request enqueued with this ends in onSuccess or
 * onRequestFailure of this same instance.
 */
public class ContactController extends RetrofitApiCallback<FriendsRequestModel> {

    /**
     * One of the two values stored in requestType; the switch in onSuccess compares against these
     * constants.
     */
    private final String GET_SUGGESTION_REQUEST = "GET_SUGGESTION_REQUEST";
    private final String GET_PHONE_CONTACT_REQUEST = "GET_PHONE_CONTACT_REQUEST";
    /**
     * Kept so cancelSynching can stop the phone book read; replaced each time SyncUserContacts
     * runs.
     */
    private AsyncTask<String, Void, ArrayList<ContactSyncModel>> asyncTask;
    private final Context context;
    private final ContactReceiverListener listener;
    private ArrayList<ContactSyncModel> phoneList = new ArrayList<>();

    /**
     * Set by each get…List call just before enqueueing and read by onSuccess when the reply
     * arrives. If two requests overlap, both replies are routed by the type of the later call. The
     * initial empty value matches no case, so nothing is reported.
     */
    private String requestType = "";
    private String TAG = ContactController.class.getSimpleName();

    public ContactController(Context context, ContactReceiverListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void SyncContacts(JsonArray mobileContact, final ArrayList<ContactSyncModel> fetchedPhoneContactList) {
        try {
            String UserId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            // The Gson array is re-parsed into an org.json JSONArray through its string form, so
            // it serializes as a nested array rather than as a quoted string.
            jsonObject.put("Contacts", new JSONArray(mobileContact.toString()));
            jsonObject.put("UserID", UserId);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            APIClient.getApiClient().getApiService().syncContactsList(requestBody).enqueue(new Callback<AbstractApiResponse>() {


                @Override
                public void onResponse(@NonNull Call<AbstractApiResponse> call, @NonNull Response<AbstractApiResponse> response) {
                    try {
                        // Only a 2xx reply whose body reports success updates local state;
                        // anything else is dropped without calling the listener.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    try {
                                        SharedPreferenceManager.saveString(context, "PHONE_BOOK_SYNCING_DATE", GetCurrentDate.getTime("yyyy-MM-dd HH:mm:ss"));
                                        SharedPreferenceManager.saveFlag(context, true, "UPDATE_PHONE_BOOK_LIST");
                                        SharedPreferenceManager.removePreference("CONTACT_SUGGESTION_LIST_DATE", context);
                                        // If this throws SQLException, the three preference writes
                                        // above have already happened but the refresh broadcast
                                        // below is skipped.
                                        ChatDBManager.getInstance().deletePhonebookList();
                                        // Sent only after the local phone book list is deleted, so
                                        // receivers of this constant reload from an emptied table.
                                        LocalMessageManager.getInstance().send(AppConstants.Refresh_Phonebook_Synced);


                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AbstractApiResponse> call, @NonNull Throwable t) {
                    // Network failures are only printed; the listener is not told about sync
                    // failures.
                    t.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares GET_SUGGESTION_REQUEST with getPagesSuggestionList, so replies from either endpoint
     * are read through getConnectSuggestions and delivered to OnSuggestionReceived.
     */
    public void getSuggestionList(Context context) {
        try {
            String UserId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", UserId);
            Log.d("url:", "api/Contacts/ConnectSuggestions");
            Log.d("Request body:", "" + jsonObject.toString());
            // Must be set before enqueue, because onSuccess reads it when the reply comes back.
            requestType = GET_SUGGESTION_REQUEST;
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Contacts/ConnectSuggestions", requestBody).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getSuggestionList, against the page-suggestion endpoint.
     */
    public void getPagesSuggestionList(Context context) {
        try {
            String UserId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", UserId);
            Log.d("url:", "api/Contacts/SocialMediaPageSuggestions");
            Log.d("Request body:", "" + jsonObject.toString());
            requestType = GET_SUGGESTION_REQUEST;
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Contacts/SocialMediaPageSuggestions", requestBody).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The reply is read through getPhonebook and delivered to listener.onDataReceived.
     */
    public void getPhoneContactList(Context context) {
        try {
            String UserId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", UserId);
            Log.d("url:", "api/Contacts/Phonebook");
            Log.d("Request body:", "" + jsonObject.toString());
            requestType = GET_PHONE_CONTACT_REQUEST;
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Contacts/Phonebook", requestBody).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling with interruption stops the read loop at its next isCancelled check; AsyncTask
     * then calls onCancelled instead of onPostExecute, so no upload happens. Does nothing before
     * SyncUserContacts has run.
     */
    public void cancelSynching() {

        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Reads the phone book (contact id, name, number) off the main thread, then syncs it through
     * fetchedFromPhonebook. The caller holds READ_CONTACTS.
     */
    public void SyncUserContacts() {
        asyncTask = new AsyncTask<String, Void, ArrayList<ContactSyncModel>>() {
            @Override
            protected ArrayList<ContactSyncModel> doInBackground(String... params) {
                ArrayList<ContactSyncModel> contacts = new ArrayList<>();
                // try-with-resources closes the cursor even when reading fails; query may return
                // null, which the loop condition guards.
                try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                    // Columns are read by position in the projection: 0 is the row ID, 1 the
                    // display name, 2 the number. Phone rows are per number, so a contact with two
                    // numbers yields two entries.
                    while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                        ContactSyncModel contact = new ContactSyncModel();
                        contact.setID(cursor.getString(0));
                        contact.setName(cursor.getString(1));
                        contact.setPhone(cursor.getString(2));
                        contacts.add(contact);
                    }
                } catch (Exception e) {
                    // A failed query yields the rows read so far, possibly none, and that list is
                    // still passed on for syncing.
                    e.printStackTrace();
                }
                return contacts;
            }

            @Override
            protected void onPostExecute(ArrayList<ContactSyncModel> contacts) {
                // Runs on the main thread after the read finishes.
                fetchedFromPhonebook(contacts);
            }
        }.execute();
    }

    /**
     * A null or empty list still calls SyncContacts with an empty array, so the server receives
     * Contacts: [] and a success reply still clears the local phone book.
     */
    private void fetchedFromPhonebook(ArrayList<ContactSyncModel> fetchedPhoneContactList) {
        if (fetchedPhoneContactList != null && fetchedPhoneContactList.size() > 0) {
            try {
                Gson gson = new Gson();
                // The TypeToken gives Gson the element type so each ContactSyncModel is serialized
                // by its fields; a list becomes a JSON array, so the isJsonArray branch is the
                // normal path.
                JsonElement element = gson.toJsonTree(fetchedPhoneContactList, new TypeToken<ArrayList<ContactSyncModel>>() {
                }.getType());
                if (element.isJsonArray()) {
                    JsonArray mobileContacts = element.getAsJsonArray();
                    this.phoneList = fetchedPhoneContactList;
                    SyncContacts(mobileContacts, fetchedPhoneContactList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SyncContacts(new JsonArray(), fetchedPhoneContactList);
        }
    }

    /**
     * A null body makes isSuccess throw inside the switch, which the inner catch turns into
     * listener.onError.
     */
    @Override
    public void onSuccess(@NonNull Call<FriendsRequestModel> call, @NonNull Response<FriendsRequestModel> response) {

        try {
            // A non-2xx response is reported through onError.
            if (response.isSuccessful()) {
                try {

                    switch (requestType) {
                        case GET_SUGGESTION_REQUEST:
                            if (response.body().isSuccess()) {
                                ArrayList<ContactSuggestionModel> result = response.body().getConnectSuggestions();
                                listener.OnSuggestionReceived(result);
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                            break;

                        case GET_PHONE_CONTACT_REQUEST:
                            if (response.body().isSuccess()) {
                                ArrayList<ContactSyncModel> result = response.body().getPhonebook();
                                listener.onDataReceived(result);
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }

                            break;
                    }
                } catch (Exception e) {
                    // Any exception from reading the body or from the listener lands here and is
                    // reported once as an error.
                    if (listener != null) {
                        listener.onError();
                    }
                    e.printStackTrace();
                }
            } else if (listener != null) {
                listener.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(String throwable) {
        Log.e("Error", "Error: " + throwable);
        if (listener != null) {
            listener.onError();
        }
    }

}
