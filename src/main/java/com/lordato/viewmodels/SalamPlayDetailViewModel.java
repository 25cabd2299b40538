/*
 * An empty view model that adds nothing to its base class.
 */
package com.lordato.viewmodels;

public class SalamPlayDetailViewModel extends BaseViewModel {

    public SalamPlayDetailViewModel() {
    }
}
