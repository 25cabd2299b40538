/*
 * Shared, stateless Callback that passes every result to NearestGeoZoneLoader.logResult. The
 * single instance can be reused wherever a callback is needed.
 */
package com.pushwoosh.location.network;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

final class ResultLogCallback implements Callback {
	private static final ResultLogCallback INSTANCE = new ResultLogCallback();

	private ResultLogCallback() {
	}

	public static Callback getInstance() {
		return INSTANCE;
	}

	@Override
	public void process(Result result) {
		NearestGeoZoneLoader.logResult(result);
	}
}
