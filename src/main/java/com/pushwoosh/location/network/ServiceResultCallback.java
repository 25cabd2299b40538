/*
 * Callback bound to one NearestGeoZoneLoader. It passes each result, together with that loader, to
 * the static NearestGeoZoneLoader.handleResult, so the handler knows which loader the result
 * belongs to.
 */
package com.pushwoosh.location.network;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

final class ServiceResultCallback implements Callback {

	private final NearestGeoZoneLoader loader;

	private ServiceResultCallback(NearestGeoZoneLoader loader) {
		this.loader = loader;
	}

	public static Callback create(NearestGeoZoneLoader loader) {
		return new ServiceResultCallback(loader);
	}

	@Override
	public void process(Result result) {
		NearestGeoZoneLoader.handleResult(loader, result);
	}
}
