/*
 * Keeps a data-binding observable in LiveData so any property change on it re-emits the same
 * object; setValue moves one shared callback from the old value to the new one.
 */
package com.lordato.livedata;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.MutableLiveData;

public class DataModelMutableLiveDataObserver<T extends BaseObservable> extends MutableLiveData<T> {

    androidx.databinding.Observable.OnPropertyChangedCallback callback = new androidx.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(androidx.databinding.Observable observable, int
                i) {
            setValue(getValue());
        }
    };

    @Override
    public void setValue(T value) {
        T old = getValue();
        // Skipped when the callback itself re-sets the same object, so the callback is never
        // registered twice.
        if (old != value) {
            if (old != null) {
                old.removeOnPropertyChangedCallback(callback);
            }
            if (value != null) {
                value.addOnPropertyChangedCallback(callback);
            }
        }
        super.setValue(value);
    }
}
