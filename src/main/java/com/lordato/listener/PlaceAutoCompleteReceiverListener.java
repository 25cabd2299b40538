/*
 * Delivers a place detail model and a list of autocomplete results, along with a request type
 * string, or an error with no detail.
 */
package com.lordato.listener;

import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;

import java.util.ArrayList;

public interface PlaceAutoCompleteReceiverListener {
    void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> autocompleteModels,String resquestType);
    void onError();
}
