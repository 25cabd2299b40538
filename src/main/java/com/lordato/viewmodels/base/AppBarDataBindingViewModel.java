/*
 * Base ViewModel for screens whose app bar is bound through data binding. It keeps loading and
 * error LiveData for subclasses to post to, an app-bar model that the binding layout can read or
 * replace, and the application context taken at construction. The Facebook CallbackManager field
 * is public and is not assigned in this class. Both of its getters return that same field.
 */
package com.lordato.viewmodels.base;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.facebook.CallbackManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.model.salamevents.listing.AppBarObservableModel;

//this class created to handle Databinding appbars
public abstract class AppBarDataBindingViewModel extends ViewModel {
    public CallbackManager mCallManager;
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    private MutableLiveData<String> mErrorResponse = new MutableLiveData<>();
    public AppBarObservableModel appBarObservableModel=new AppBarObservableModel();
    public Context context;


    public AppBarDataBindingViewModel() {
        // Taken from the application rather than an activity;
        // AppBarLocationDataBindingViewModel.initiateLocationManager later overwrites it with the
        // context it is given.
        context = EndorsementApplication.getInstance().getApplicationContext();
    }

    public AppBarObservableModel getAppBarObservableModel() {
        return appBarObservableModel;
    }

    public void setAppBarObservableModel(AppBarObservableModel appBarObservableModel) {
        this.appBarObservableModel = appBarObservableModel;

    }
    public CallbackManager getmCallManager() {
        return mCallManager;
    }


    public MutableLiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    public MutableLiveData<String> getErrorResponse() {
        return mErrorResponse;
    }

    public CallbackManager getFaceBookCallManager() {
        return mCallManager;
    }
}
