/*
 * Gives view models a weakly held navigator, LiveData for loading, error and toast messages, and
 * one CompositeDisposable that holds subscriptions until initDisosable replaces it or onCleared
 * disposes it.
 */
package com.lordato.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public abstract class BaseViewModel<N> extends ViewModel {

    /**
     * Held weakly so the view model does not keep a screen alive. getNavigator returns null once
     * the screen is collected, and throws if setNavigator was never called.
     */
    private WeakReference<N> mNavigator;
    private final MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    private final MutableLiveData<String> mErrorResponse = new MutableLiveData<>();
    private final MutableLiveData<String> mToastResponse = new MutableLiveData<>();
    private CompositeDisposable mCompositeDisposable;

    /**
     * Disposes a live container, which cancels its subscriptions, and installs a fresh one,
     * because add calls on a disposed container do not run.
     */
    public void initDisosable() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onCleared() {
        mCompositeDisposable.dispose();
        super.onCleared();
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }
    {
        mCompositeDisposable = new CompositeDisposable();
    }


    public N getNavigator() {
        return mNavigator.get();
    }

    public void setNavigator(N navigator) {
        this.mNavigator = new WeakReference<>(navigator);
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    public MutableLiveData<String> getErrorResponse() {
        return mErrorResponse;
    }

    public MutableLiveData <String> getToastResponse() {
        return mToastResponse;
    }

    /**
     * Returns the same LiveData as getToastResponse.
     */
    public MutableLiveData<String> getToastMutableResponse() {
        return mToastResponse;
    }
}
