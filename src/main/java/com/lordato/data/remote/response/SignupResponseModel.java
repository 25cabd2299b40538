/*
 * Wraps a sign-up reply whose payload is left untyped under the key "Data".
 */
package com.lordato.data.remote.response;

import com.google.gson.annotations.SerializedName;

public class SignupResponseModel extends AbstractApiResponse {

	/**
	 * Declared as Object, so Gson fills it with maps, lists, strings, booleans or doubles,
	 * depending on the shape of the JSON.
	 */
	@SerializedName("Data")
	private Object					Data;

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		Data = data;
	}

}
