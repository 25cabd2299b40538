/*
 * Holds three bindable Boolean flags that the constructor sets to true, so bound views see every
 * flag on until code sets one to false.
 */
package com.lordato.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

public class BottomSheetObservable extends BaseObservable {

    public ObservableField<Boolean> showContact = new ObservableField<>();
    public ObservableField<Boolean> showShare = new ObservableField<>();
    public ObservableField<Boolean> showCancel = new ObservableField<>();


    public BottomSheetObservable(){
        showContact.set(true);
        showShare.set(true);
        showCancel.set(true);
    }
}
