/*
 * Decides whether and where contact or page suggestions appear in the feed of one category. init
 * records the category and the feed's FeedPagerViewModels, and for category id 0 it picks
 * suggestionIndex. showSuggestion then asks SuggestionRepository for pages or contacts, but only
 * when the feature is enabled and the feed already holds more items than that index. Results
 * arrive on the repository's LiveData and are reposted unchanged through mutableLiveData.
 */
package com.lordato.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elrirex.IMManager;
import com.lordato.data.SessionHandler;
import com.lordato.data.repo.SuggestionRepository;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Contact suggestions shown in the feed
 */
public class FeedSuggestionViewModel extends AndroidViewModel {
    /*
     * Declaring Variables
     * */
    private CategoryListingModel categoryListingModel = null;
    private SuggestionRepository mRepo;
    private MutableLiveData<ArrayList<ContactSuggestionModel>> mutableLiveData;
    /**
     * minIndex is inclusive and maxIndex exclusive for the random index. xNumber is the index used
     * for users with few connections.
     */
    private int minIndex = 4, maxIndex = 20, suggestionIndex, xNumber = 0;
    private FeedPagerViewModels mPagerViewModel;

    /*
     * Constructor
     * */
    public FeedSuggestionViewModel(@NonNull Application application) {
        super(application);
        mRepo = new SuggestionRepository(getApplication().getBaseContext());
        mutableLiveData = new MutableLiveData<>();
        addObserver();
    }

    /*
     * Listener for Suggestion list data
     * */
    private void addObserver() {
        mRepo.getLiveData().observeForever(new Observer<ArrayList<ContactSuggestionModel>>() {
            @Override
            public void onChanged(ArrayList<ContactSuggestionModel> contactList) {
                mutableLiveData.postValue(contactList);
            }
        });
    }

    /*
     * Getters
     * */
    public int getSuggestionIndex() {
        return suggestionIndex;
    }

    /*
     * Initializing Data
     * */
    public void init(CategoryListingModel model, FeedPagerViewModels mPagerViewModel) {
        // init must run before showSuggestion, which reads both fields. For other categories,
        // suggestionIndex stays at its default of 0.
        this.categoryListingModel = model;
        this.mPagerViewModel = mPagerViewModel;
        if (model.getCategoryId() == 0) {
            generateRandomIndex();
        }
    }

    public void showSuggestion() {
        // Nothing is fetched when the country setting is missing or its suggestion flag is off.
        if (SessionHandler.INSTANCE.getMCountrySetting() != null && SessionHandler.INSTANCE.getMCountrySetting().getSettings().isSuggestionInFeed()) {
            setupSuggestionList();
        }
    }

    /*
     * Suggestion contact list
     * */
    private void setupSuggestionList() {
        // Only category id 0 shows suggestions; every other category does nothing here.
        if (categoryListingModel.getCategoryId() == 0) {
            int sessionCount = SharedPreferenceManager.getInt(getApplication().getBaseContext(), "Pref_User_Session_Count");
            // Page suggestions are fetched only on odd session counts
            if (sessionCount != 0 && sessionCount % 2 != 0) {
                // Example: a suggestionIndex of 6 with 6 feed items fetches nothing, while 7 items
                // allow the fetch. A session count of 3 fetches pages, and 4 or 0 fetch contacts.
                if (suggestionIndex < mPagerViewModel.getArrayList().size()) {
                    mRepo.fetchPagesList();
                }
            } else if (suggestionIndex < mPagerViewModel.getArrayList().size()) {
                mRepo.fetchContactSuggestions();
            }
        }
    }

    /*
     * Generating Random Index For showing Suggestion
     * */
    private void generateRandomIndex() {
        if (categoryListingModel.getCategoryId() == 0) {
            PhoneBookContacts phoneBookContacts = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
            // If no contact is found for the logged user, suggestionIndex keeps its previous
            // value.
            if (phoneBookContacts != null) {
                // The trusted count is parsed as an int, so a non-numeric value throws
                // NumberFormatException. Example: 3 friends plus 4 trusted is 7, below 10, so the
                // index becomes xNumber, which is 0.
                if (phoneBookContacts.getFriendsCount() + Integer.parseInt(phoneBookContacts.getTrustedCount()) < 10) {
                    suggestionIndex = xNumber;
                } else {
                    // nextInt(16) gives 0 to 15; adding 4 yields an index from 4 to 19.
                    suggestionIndex = new Random().nextInt(maxIndex - minIndex) + minIndex;
                }
            }
            Log.d("TAG", "suggestionIndex :" + suggestionIndex);
        }
    }

    /*
     * Updating contact suggestion list
     * */
    public void updateContact(String queryValue, String keywordValue) {
        mRepo.updateContactModel(queryValue, keywordValue);
    }

    /*
     * Updating social page item
     * */
    public void updateSocialPageItem(String keywordId, String pageObjectString) {
        mRepo.updatePageSuggestions(keywordId, pageObjectString);
    }

    /*
     * Observable for Live list Data
     * */
    public LiveData<ArrayList<ContactSuggestionModel>> getLiveData() {
        return mutableLiveData;
    }

    /*
     * Getters
     * */
    public int getSuggestionType() {
        return mRepo.getSuggestionType();
    }


}
