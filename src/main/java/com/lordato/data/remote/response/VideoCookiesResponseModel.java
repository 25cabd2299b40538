/*
 * Wraps the cookie data for video streaming under a Data field, next to the fields shared through
 * AbstractApiResponse.
 */
package com.lordato.data.remote.response;

import com.lordato.model.VideoStreamCookiesModel;

public class VideoCookiesResponseModel extends AbstractApiResponse {
	
	private VideoStreamCookiesModel Data;

	public VideoStreamCookiesModel getData() {
		return Data;
	}

	public void setData(VideoStreamCookiesModel data) {
		this.Data = data;
	}
	

}
