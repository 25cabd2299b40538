/*
 * Connects a finished GeoLocationServiceApi21 task to the job scheduler by calling jobFinished on
 * the service with the parameters of the job it was created for.
 */
package com.pushwoosh.location.network;

import android.app.job.JobParameters;

final class JobCompletionAdapter implements GeoLocationServiceApi21.JobCompletionListener {

	private final GeoLocationServiceApi21 service;

	private final JobParameters parameters;

	private JobCompletionAdapter(GeoLocationServiceApi21 service, JobParameters parameters) {
		this.service = service;
		this.parameters = parameters;
	}

	public static GeoLocationServiceApi21.JobCompletionListener create(GeoLocationServiceApi21 service, JobParameters parameters) {
		return new JobCompletionAdapter(service, parameters);
	}

	@Override
	public void onFinished() {
		// False means no reschedule is requested.
		service.jobFinished(parameters, false);
	}
}
