/*
 * Reports whether the GoogleApiClient given through the setter is connected, and returns true only
 * in that case. A null client or a client that is not connected returns false and logs an error. A
 * client that is idle is also told to connect.
 */
package com.pushwoosh.location.internal.checks;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pushwoosh.internal.checker.Checker;
import com.pushwoosh.internal.utils.PWLog;

public class GoogleApiClientChecker implements Checker {

	private static final String PW_LOG_TAG = "PushwooshLocation";

	private static final String TAG = "[" + GoogleApiClientChecker.class.getSimpleName() + "]";

	private GoogleApiClient googleApiClient;

	public void setGoogleApiClient(GoogleApiClient googleApiClient) {
		this.googleApiClient = googleApiClient;
	}

	@Override
	public boolean check() {
		if (googleApiClient == null) {
			PWLog.error(PW_LOG_TAG, TAG + "googleApiClient is null");
			return false;
		}

		// A client that is already connecting is not asked again. In both cases this call returns
		// false, because connect() does not finish within it.
		if (!googleApiClient.isConnected()) {
			// start connecting so that a later check can succeed
			if (!googleApiClient.isConnecting()) {
				googleApiClient.connect();
			}

			PWLog.error(PW_LOG_TAG, TAG + "googleApiClient is not connected");
			return false;
		}


		PWLog.noise(PW_LOG_TAG, TAG + "check is ok");
		return true;
	}
}
