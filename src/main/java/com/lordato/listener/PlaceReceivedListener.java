/*
 * Three success paths: a PlaceObjectModel with a recently visited list, a whole
 * PlaceResponseModel, or endorsement listings; errors carry a string.
 */
package com.lordato.listener;

import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.PlaceObjectModel;

import java.util.List;

public interface PlaceReceivedListener {
    void OnDataReceived(PlaceObjectModel modelList, List<PlaceObjectModel> recentlyVisited);
    void OnResponseReceived(PlaceResponseModel placeResponseModel);
    void OnEndorsementReceived(List<EndorsementListingModel> endorsementModels);
    void OnError(String errors);
}
