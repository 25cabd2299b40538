/*
 * Provides the two option lists for the event filter screen and holds the request model that the
 * filter edits. "What" categories come from the local cache, and on a cache miss they are fetched
 * from the server. That server response goes into observerFromServer, whose permanent observer
 * publishes it and saves it to the cache, so later loads are served locally. "When" options are
 * built from a string array resource. resetFilters clears the selections in both lists and keeps
 * only the search text.
 */
package com.lordato.viewmodels.salamevents;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.facebook.CallbackManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.data.repo.SalamEventsRepository;
import com.lordato.model.salamevents.category.CategoryDataModel;
import com.lordato.model.salamevents.category.SalamEventCategoryResponseModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;
import com.lordato.viewmodels.base.AppBarDataBindingViewModel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SalamEventsFilterViewModel extends AppBarDataBindingViewModel {

    //Live data objects
    MutableLiveData<ArrayList<CategoryDataModel>> fragmentWhatObservable = new MutableLiveData<>();
    MutableLiveData<ArrayList<CategoryDataModel>> fragmentWhenObservable = new MutableLiveData<>();

    /**
     * The repository writes the category response here; setObservable's observer forwards it to
     * fragmentWhatObservable.
     */
    MutableLiveData<SalamEventCategoryResponseModel> observerFromServer = new MutableLiveData<>();

    //Api Repository
    SalamEventsRepository salamEventsRepository;

    //Context
    Context context = EndorsementApplication.getInstance().getApplicationContext();

    //Current SalamEventsRequestModel
    SalamEventsRequestModel salamEventsRequestModel = new SalamEventsRequestModel();

    //Getter Setter
    public SalamEventsRequestModel getSalamEventsRequestModel() {
        return salamEventsRequestModel;
    }

    public void setSalamEventsRequestModel(SalamEventsRequestModel salamEventsRequestModel) {
        this.salamEventsRequestModel = salamEventsRequestModel;
    }

    //Getter Setter
    public MutableLiveData<ArrayList<CategoryDataModel>> getFragmentWhatObservable() {
        return fragmentWhatObservable;
    }

    //Method to load category list and push to observer
    public void loadWhatData(Context context) {
        // The cache is checked first, and only a null cache leads to a network request.
        Completable.fromAction(() -> {

            //Use the cached category list, otherwise load it from the server
            ArrayList<CategoryDataModel> data = LocalCacheDataHandler.getSalamEventsCategoryList(context);
            if (data != null)
                fragmentWhatObservable.setValue(data);
            else {
                // Passing null for the error and loading holders means this fetch reports neither;
                // its result arrives only through observerFromServer.
                salamEventsRepository.fetchSalamEventsCategory(context, observerFromServer, null, null);
            }
        }).observeOn(Schedulers.io()).subscribe();
    }


    public SalamEventsFilterViewModel() {
        initialize();
        setObservable();
    }

    private void initialize() {
        // The repository must exist before loadWhatData runs, and the constructor creates it ahead
        // of any caller.
        mCallManager = CallbackManager.Factory.create();
        salamEventsRepository = new SalamEventsRepository();
    }

    //method which specifies basic observable properties like button image , header button ,title
    private void setObservable() {
        appBarObservableModel.getToShowBackButtonImage().set(true);
        appBarObservableModel.getToShowRightHeaderButton().set(false);
        appBarObservableModel.getTitle().set(context.getString(R.string.txt_title_events_filter));
        // Published first, then cached, so the next loadWhatData finds the list without a request.
        Observer<SalamEventCategoryResponseModel> observerForServerCall = responseModel -> {
            fragmentWhatObservable.setValue(responseModel.data);
            LocalCacheDataHandler.saveSalamEventsCategoryList(this.context,responseModel.data);
        };

        observerFromServer.observeForever(observerForServerCall);
    }

    public MutableLiveData<ArrayList<CategoryDataModel>> getFragmentWhenObservable() {
        return fragmentWhenObservable;
    }

    //Method to load the "when" options and push to observer
    public void loadWhenData(Context context) {
        // Each string becomes a CategoryDataModel with a 1-based id in array order: three entries
        // give ids 1, 2 and 3.
        Observable
                .just(context.getResources().getStringArray(R.array.events_when))
                .map(items -> {
                    ArrayList<CategoryDataModel> list = new ArrayList<>();
                    int i = 1;
                    for (String item : items) {
                        list.add(new CategoryDataModel(item,i++));
                    }
                    return list;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).concatMap(categoryDataModels -> {
            fragmentWhenObservable.setValue(categoryDataModels);
            return Observable.just(categoryDataModels);
        }).subscribe();
    }


    public void resetFilters(){
        // The search text survives the reset; every other field returns to the defaults of a new
        // request model.
        String serach = this.salamEventsRequestModel.getSearch();
        this.salamEventsRequestModel = new SalamEventsRequestModel();
        this.salamEventsRequestModel.setSearch(serach);
        // Either list may not be loaded yet, so a null value is skipped instead of iterated.
        if(this.fragmentWhatObservable.getValue()!=null)
        {
            for(CategoryDataModel categoryDataModel:this.fragmentWhatObservable.getValue()) {
                categoryDataModel.getIsSelected().set(false);
            }
        }
        if(this.fragmentWhenObservable.getValue()!=null)
        {
            for(CategoryDataModel categoryDataModel:this.fragmentWhenObservable.getValue()) {
                categoryDataModel.getIsSelected().set(false);
            }
        }
    }
}
