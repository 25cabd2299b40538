/*
 * Runs nearest geo zone work as a JobScheduler job, using an AsyncTask to do it. The static
 * factories encode the job type and force flag into a PersistableBundle. onStartJob decodes them,
 * builds a completion adapter bound to these job parameters, and starts a GeoLocationAsyncTask,
 * which calls the loader and then reports completion through the adapter. onCreate must run before
 * any job, because it builds the loader. onStopJob stops the loader and cancels the current task.
 */
package com.pushwoosh.location.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.location.internal.LocationModule;

import java.lang.ref.WeakReference;

public class GeoLocationServiceApi21 extends JobService {

    private static final String PW_LOG_TAG = "PushwooshLocation";

    private static final String KEY_FORCE_UPDATE = "[GeoLocationServiceApi]KEY_FORCE_UPDATE";
    private static final String KEY_TYPE = "[GeoLocationServiceApi].key_TYPE";

    private static final int TYPE_REQUEST_NEAREST_GEO_ZONES = 0;
    private static final int TYPE_REMOVE_NEAREST_GEO_ZONES = 1;

    private NearestGeoZoneLoader loader;

    private AsyncTask<Void, Void, Void> task;

    /**
     * Keeps the completion adapter of the latest task reachable while that task runs.
     */
    private JobCompletionListener completionListener;

    public static PersistableBundle createUpdateBundle(boolean forceUpdate) {
        PersistableBundle persistableBundle = new PersistableBundle();
        // The force flag is stored as 1 or 0 and decoded by comparing it with 1, so a missing key
        // reads as no forced update.
        persistableBundle.putInt(KEY_FORCE_UPDATE, forceUpdate ? 1 : 0);
        persistableBundle.putInt(KEY_TYPE, TYPE_REQUEST_NEAREST_GEO_ZONES);

        return persistableBundle;
    }

    public static PersistableBundle createRemoveGeoZonesBundle() {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(KEY_TYPE, TYPE_REMOVE_NEAREST_GEO_ZONES);

        return persistableBundle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidPlatformModule.init(getApplicationContext());
        loader = new NearestGeoZoneLoader(LocationModule.locationPreferences(), LocationModule.geoZonesStorage(), LocationModule.locationProvider());
    }

    @Override
    public void onDestroy() {
        PWLog.noise(PW_LOG_TAG, "[GeoLocationServiceApi] destroy nearest geoZones service");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PWLog.noise(PW_LOG_TAG, "[GeoLocationServiceApi]onStartJob");
        boolean forceUpdate = (params.getExtras().getInt(KEY_FORCE_UPDATE, 0) == 1);
        // A missing type reads as 0, which is the request type, so a bundle without a type runs a
        // non-forced update.
        int type = params.getExtras().getInt(KEY_TYPE);
        completionListener = JobCompletionAdapter.create(this, params);
        task = new GeoLocationAsyncTask(type, loader, completionListener, forceUpdate);
        task.execute();
        // Returning true tells the scheduler that the work continues asynchronously. The job ends
        // only when the task's onPostExecute calls jobFinished through the adapter.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        loader.stop();

        if (task != null) {
            task.cancel(true);
        }

        // Only the most recent task is held, so only that task is cancelled. Returning true asks
        // the scheduler to reschedule the stopped job.
        return true;
    }

    interface JobCompletionListener {
        void onFinished();
    }

    /**
     * Holds the loader and the listener through weak references. The service's loader and
     * completionListener fields keep them reachable, and if the loader has been cleared,
     * doInBackground does nothing.
     */
    private static class GeoLocationAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<NearestGeoZoneLoader> loaderRef;
        private final WeakReference<JobCompletionListener> listenerRef;
        private final boolean forceUpdate;
        private final int type;

        GeoLocationAsyncTask(int type, NearestGeoZoneLoader loader, JobCompletionListener listener, boolean forceUpdate) {
            this.type = type;
            this.loaderRef = new WeakReference<>(loader);
            this.listenerRef = new WeakReference<>(listener);
            this.forceUpdate = forceUpdate;
        }

        @Override
        protected Void doInBackground(Void... params) {
            NearestGeoZoneLoader loader = loaderRef.get();
            if (loader == null) {
                return null;
            }

            switch (type) {
                case TYPE_REQUEST_NEAREST_GEO_ZONES: {
                    loader.requestNearestGeoZones(forceUpdate);
                    break;
                }
                case TYPE_REMOVE_NEAREST_GEO_ZONES: {
                    loader.removeNearestGeoZones();
                    break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            JobCompletionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

}
