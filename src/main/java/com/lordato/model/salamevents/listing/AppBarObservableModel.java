/*
 * Bindable state for an app bar: each getter returns one ObservableField covering the title, error
 * text, progress bar, back button and right header text or image button. Writing a field's value
 * notifies views bound to it; the class itself never calls notifyPropertyChanged.
 */
package com.lordato.model.salamevents.listing;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

public class AppBarObservableModel extends BaseObservable {
    /**
     * All fields except the drawable start with a null value until something sets them.
     */
    ObservableField<Boolean> toShowMaterialProgressBar = new ObservableField<>();
    ObservableField<Boolean> toShowRightHeaderButton = new ObservableField<>();
    ObservableField<Integer> rightHeaderImageButtonDrawable = new ObservableField<>();
    ObservableField<Boolean> toShowRightHeaderImageButton = new ObservableField<>();
    ObservableField<Boolean> toShowBackButtonImage = new ObservableField<>();
    ObservableField<String> error = new ObservableField<>();
    ObservableField<String> title = new ObservableField<>();
    ObservableField<String> rightHeaderText = new ObservableField<>();

    public ObservableField<Integer> getRightHeaderImageButtonDrawable() {
        return rightHeaderImageButtonDrawable;
    }

    public ObservableField<Boolean> getToShowRightHeaderImageButton() {
        return toShowRightHeaderImageButton;
    }

    public ObservableField<String> getRightHeaderText() {
        return rightHeaderText;
    }

    /**
     * Sets the drawable field to -1 so it holds a number, not null, before any drawable is chosen.
     */
    public AppBarObservableModel() {
        rightHeaderImageButtonDrawable.set(-1);
    }

    public ObservableField<String> getError() {
        return error;
    }

    public ObservableField<Boolean> getToShowMaterialProgressBar() {
        return toShowMaterialProgressBar;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<Boolean> getToShowBackButtonImage() {
        return toShowBackButtonImage;
    }

    public ObservableField<Boolean> getToShowRightHeaderButton() {
        return toShowRightHeaderButton;
    }
}
