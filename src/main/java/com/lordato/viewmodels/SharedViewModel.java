/*
 * Holds one visibility flag that several screens can share. setVisible must run on the main thread
 * because it uses setValue, isVisible reads the current value, and getVisibility lets observers
 * follow changes.
 */
package com.lordato.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private final MutableLiveData<Boolean> isVisibleLiveData = new MutableLiveData<>();

    public void setVisible(Boolean isVisible) {
        isVisibleLiveData.setValue(isVisible);
    }

    public Boolean isVisible() {
        return isVisibleLiveData.getValue();
    }

    public LiveData<Boolean> getVisibility() {
        return isVisibleLiveData;
    }
}
