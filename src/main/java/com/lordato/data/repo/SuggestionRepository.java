/*
 * Keeps one list of suggestions, published through LiveData, that holds either contact suggestions
 * or page suggestions, depending on which fetch method ran last. Each fetch first publishes the
 * file-cached list. It then asks the ContactController for fresh data when the cache is missing,
 * empty or older than the configured threshold. The controller answers through
 * OnSuggestionReceived, which refreshes the list, the cache file and the saved timestamp. When the
 * user acts on an item it is removed and the cache is rewritten; once the list is empty, the cache
 * is cleared and a new fetch starts.
 */
package com.lordato.data.repo;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elrirex.db.ChatDBManager;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.data.controller.ContactController;
import com.lordato.listener.ContactReceiverListener;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.ContactSyncModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SuggestionRepository implements ContactReceiverListener {

    public ContactController mContactController;
    /**
     * Updated with postValue, so updates can come from any thread; observers get the list instance
     * itself.
     */
    private MutableLiveData<ArrayList<ContactSuggestionModel>> mutableLiveData;
    /**
     * Shared by both kinds of suggestion; the fetch methods may replace the instance, while the
     * receive path refills the same instance when it already holds items.
     */
    private ArrayList<ContactSuggestionModel> mContactArrayList;
    private Context mContext;
    // 31 = contact suggestions, 32 = page suggestions
    private int suggestionRequestType;

    /**
     * Registers itself as the ContactController's listener, so the controller's results arrive in
     * the callbacks below.
     */
    public SuggestionRepository(Context mContext) {
        mContactController = new ContactController(mContext, this);
        this.mContext = mContext;
        mutableLiveData = new MutableLiveData<>();
        mContactArrayList = new ArrayList<>();
    }

    public void updateUI() {
        mutableLiveData.postValue(mContactArrayList);
    }

    /**
     * Finds the suggestion by id and does nothing when no item matches. Errors while showing the
     * invite notice or updating the synced contact are caught and printed, so the item is still
     * removed afterwards.
     */
    public void updateContactModel(String suggestionID, String feedback) {
        ContactSuggestionModel contactSuggestionModel;
        int position = -1;
        for (ContactSuggestionModel model : mContactArrayList) {
            if (model.getID().equals(suggestionID)) {
                contactSuggestionModel = model;
                position = mContactArrayList.indexOf(contactSuggestionModel);
                break;
            }
        }
        if (position >= 0) {
            contactSuggestionModel = mContactArrayList.get(position);
            try {
                if (feedback.equals("SendConnectRequest")) {
                    String mMessage = mContext.getString(R.string.invitation_sent_text) + " "
                            + contactSuggestionModel.getPhonebook_Contact().getName();
                    Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
                    ServicesTrackingManager.getInstance(mContext).logEvent(TrackingEventsKey.SP_INVITE_SENT, "1");
                    // Contact type 0 entries have a synced record in the chat database, and that
                    // record is marked as invited when it exists.
                    if (contactSuggestionModel.getPhonebook_Contact().getContactType() == 0) {
                        ContactSyncModel contactModel = ChatDBManager.getInstance().getContactSyncById(contactSuggestionModel.getPhonebook_Contact().getID());
                        if (contactModel != null) {
                            contactModel.setInvited(true);
                            Log.d("invite contact update:", "" + ChatDBManager.getInstance().updateContactSync(contactModel));
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mContactArrayList.remove(position);
            updateUI();
            // An empty list drops its cache file and starts a new contact fetch; with no cache
            // left, that fetch goes straight to the controller.
            if (mContactArrayList.size() == 0) {
                deleteCacheData("CONTACT_SUGGESTION_CACHE_LIST");
                fetchContactSuggestions();
            } else
                saveSuggestionCacheData("CONTACT_SUGGESTION_CACHE_LIST", mContactArrayList);
        }

    }

    /**
     * Page version of updateContactModel: it matches by id, shows a follow confirmation only for
     * FollowPageRequest, removes the item, and then saves or clears the page cache.
     */
    public void updatePageSuggestions(String userId, String requestType) {
        ContactSuggestionModel contactSuggestionModel;
        int position = -1;
        for (ContactSuggestionModel model : mContactArrayList) {
            if (model.getID().equals(userId)) {
                contactSuggestionModel = model;
                position = mContactArrayList.indexOf(contactSuggestionModel);
                break;
            }
        }
        if (position >= 0) {
            if (requestType.equals("FollowPageRequest")) {
                contactSuggestionModel = mContactArrayList.get(position);
                String name = mContext.getString(R.string.success_following_message);
                String text = String.format("%s %s", name, contactSuggestionModel.getPhonebook_Contact().getName());
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
            mContactArrayList.remove(position);
            updateUI();
            if (mContactArrayList.size() == 0) {
                deleteCacheData("PAGES_SUGGESTION_CACHE_LISTr");
                fetchPagesList();
            } else {
                try {
                    saveSuggestionCacheData("PAGES_SUGGESTION_CACHE_LISTr", mContactArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public LiveData<ArrayList<ContactSuggestionModel>> getLiveData() {
        return mutableLiveData;
    }

    /**
     * Sets contact mode before anything else, so the next OnSuggestionReceived treats its data as
     * contacts.
     */
    public void fetchContactSuggestions() {
        suggestionRequestType = 31;
        if (CacheUtils.hasCache("CONTACT_SUGGESTION_CACHE_LIST")) {
            ArrayList<ContactSuggestionModel> mSuggestionList;
            Type type = new TypeToken<ArrayList<ContactSuggestionModel>>() {
            }.getType();
            mSuggestionList = (ArrayList<ContactSuggestionModel>) CacheUtils.readObjectFile("CONTACT_SUGGESTION_CACHE_LIST", type);
            // A non-empty cache is copied into a new list and posted at once; the controller is
            // asked for fresh data only when the time since the saved date is past the configured
            // threshold.
            if (mSuggestionList != null && mSuggestionList.size() > 0) {
                mContactArrayList = new ArrayList<>();
                mContactArrayList.addAll(mSuggestionList);
                String threshold = LocalCacheDataHandler.getAppSettings(mContext).getDataUpdateModel().getConnect().getSuggestionThreshold();
                String date = SharedPreferenceManager.getString(mContext, "CONTACT_SUGGESTION_LIST_DATE");
                boolean isTimeExpired = GetCurrentDate.findThresholdDifference(threshold, date);
                mutableLiveData.postValue(mContactArrayList);
                if (isTimeExpired)
                    mContactController.getSuggestionList(mContext);
            } else
                mContactController.getSuggestionList(mContext);
        } else
            mContactController.getSuggestionList(mContext);
    }

    /**
     * Sets page mode, which OnSuggestionReceived reads back when data arrives.
     */
    public void fetchPagesList() {
        suggestionRequestType = 32;
        if (CacheUtils.hasCache("PAGES_SUGGESTION_CACHE_LISTr")) {
            ArrayList<ContactSuggestionModel> mSuggestionList;
            Type type = new TypeToken<ArrayList<ContactSuggestionModel>>() {
            }.getType();
            mSuggestionList = (ArrayList<ContactSuggestionModel>) CacheUtils.readObjectFile("PAGES_SUGGESTION_CACHE_LISTr", type);
            if (mSuggestionList != null && mSuggestionList.size() > 0) {
                mContactArrayList = new ArrayList<>();
                mContactArrayList.addAll(mSuggestionList);
            }

            if (mSuggestionList != null && mSuggestionList.size() > 0) {
                String threshold = LocalCacheDataHandler.getAppSettings(mContext).getDataUpdateModel().getConnect().getSuggestionThreshold();
                // The page timestamp is kept in shared preferences under the same key as the page
                // cache file, which is where OnSuggestionReceived writes it.
                String date = SharedPreferenceManager.getString(mContext, "PAGES_SUGGESTION_CACHE_LISTr");
                boolean isTimeExpired = GetCurrentDate.findThresholdDifference(threshold, date);
                if (isTimeExpired)
                    mContactController.getPagesSuggestionList(mContext);
            } else
                mContactController.getPagesSuggestionList(mContext);
            // Posted whenever the cache file exists; if the cached list was null or empty, the
            // value posted is whatever mContactArrayList held before.
            mutableLiveData.postValue(mContactArrayList);
        } else
            mContactController.getPagesSuggestionList(mContext);
    }

    public void saveSuggestionCacheData(String key, ArrayList<ContactSuggestionModel> list) {
        CacheUtils.writeObjectFile(key, list);
    }

    /**
     * Checks for the file first, so deleting a key that has no file does nothing.
     */
    public void deleteCacheData(String key) {
        if (CacheUtils.hasCache(key))
            CacheUtils.deleteFile(key);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onDataReceived(List<ContactSyncModel> dataList) {

    }

    /**
     * Uses the mode set by the most recent fetch to pick the cache key and timestamp key for the
     * incoming data; the whole body is wrapped so that any exception is printed and not thrown.
     */
    @Override
    public void OnSuggestionReceived(ArrayList<ContactSuggestionModel> pModelList) {
        try {
            if (suggestionRequestType == 31) {
                if (pModelList != null && pModelList.size() > 0) {
                    // If the list already has items, it is cleared and refilled in place so the
                    // instance stays the same; otherwise the incoming list itself is taken over.
                    if (mContactArrayList != null && mContactArrayList.size() > 0) {
                        mContactArrayList.clear();
                        mContactArrayList.addAll(pModelList);
                    } else
                        mContactArrayList = pModelList;
                    try {
                        mutableLiveData.postValue(mContactArrayList);
                        // Saves the time of receipt in yyyy-MM-dd HH:mm:ss form;
                        // fetchContactSuggestions later passes this string to the threshold check.
                        SharedPreferenceManager.saveString(mContext, "CONTACT_SUGGESTION_LIST_DATE", GetCurrentDate.getTime("yyyy-MM-dd HH:mm:ss"));
                        saveSuggestionCacheData("CONTACT_SUGGESTION_CACHE_LIST", mContactArrayList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // A null or empty result posts null instead of an empty list and removes
                        // the cache file; on this contact path mContactArrayList is left as it
                        // was.
                        mutableLiveData.postValue(null);
                        deleteCacheData("CONTACT_SUGGESTION_CACHE_LIST");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (suggestionRequestType == 32) {
                if (pModelList != null && pModelList.size() > 0) {
                    if (mContactArrayList != null && mContactArrayList.size() > 0) {
                        mContactArrayList.clear();
                        mContactArrayList.addAll(pModelList);
                    } else
                        mContactArrayList = pModelList;
                    try {
                        mutableLiveData.postValue(mContactArrayList);
                        SharedPreferenceManager.saveString(mContext, "PAGES_SUGGESTION_CACHE_LISTr", GetCurrentDate.getTime("yyyy-MM-dd HH:mm:ss"));
                        saveSuggestionCacheData("PAGES_SUGGESTION_CACHE_LISTr", mContactArrayList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The page path also empties the held list, which the contact path does not
                    // do.
                    if (mContactArrayList != null)
                        mContactArrayList.clear();
                    try {
                        mutableLiveData.postValue(null);
                        deleteCacheData("PAGES_SUGGESTION_CACHE_LISTr");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 31 or 32 after a fetch, and 0 before any fetch has run.
     */
    public int getSuggestionType() {
        return suggestionRequestType;
    }
}
