/*
 * Wraps a location reply whose Data payload reuses the location request model, so data sent and
 * data received share one shape.
 */
package com.lordato.data.remote.response;

import com.lordato.data.remote.request.UpdateLocationRequestModel;

public class UserLocationResponseModel extends AbstractApiResponse {

	private UpdateLocationRequestModel	Data;

	public UpdateLocationRequestModel getData() {
		return Data;
	}

	public void setData(UpdateLocationRequestModel data) {
		Data = data;
	}

}
