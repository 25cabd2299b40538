/*
 * Wraps a single user profile payload on top of the fields from AbstractApiResponse.
 */
package com.lordato.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.UserProfileModel;

public class UserResponseModel extends AbstractApiResponse {
	
	/**
	 * Accepts the payload under "Data" or "data"; if both keys appear, Gson keeps whichever one it
	 * reads last.
	 */
	@SerializedName(alternate = "data", value = "Data")
	private UserProfileModel	Data;

	public UserProfileModel getData() {
		return Data;
	}

	public void setData(UserProfileModel data) {
		Data = data;
	} 

}
