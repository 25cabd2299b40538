// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): the client; Google's place service cannot be reached,
// so a fetch fails with a network error status.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlacesClient {

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR,
                "The Google place service is not reachable: " + request.getPlaceId())));
    }
}
