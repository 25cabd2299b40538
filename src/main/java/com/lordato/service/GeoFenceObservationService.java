/*
 * Keeps geofences registered with Google Play location services for a set of places fetched from
 * the server. On creation the service connects a GoogleApiClient. Once connected, it removes any
 * geofences tied to its broadcast PendingIntent and then requests the place list. The server
 * callback builds one entry-only geofence per place into mGeofenceList, then replaces the client
 * with a fresh one whose connection callback submits the whole list. The completion status flows
 * into onResult, which saves the flag and stops the service. The same PendingIntent, aimed at
 * GeofenceTriggerBroadcastReceiver, is used for both removal and registration.
 */
package com.lordato.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.ServiceListener;
import com.lordato.model.GeoFencePlaceModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeoFenceObservationService
extends Service
implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, ResultCallback<Status>, ServiceListener {

    protected static final String TAG = "GeoFenceObservationService";
    /**
     * Replaced in onSuccess by a second client, so onDestroy and the isConnected checks act on
     * whichever client was built last.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Filled only by createGeofences and read by getGeofencingRequest; nothing in this class
     * clears it, so each server response appends to the entries already held.
     */
    private ArrayList<Geofence> mGeofenceList;
    /**
     * Loaded from shared preferences in onCreate and written back in onResult under the same key.
     */
    private boolean mGeofencesAdded;

    private static GeoFenceObservationService mInstant;

    /**
     * Lazily creates one instance with new on the first call and returns that same object on every
     * later call.
     */
    public static GeoFenceObservationService getInstant() {
        if (mInstant == null) {
            mInstant = new GeoFenceObservationService();
        }
        return mInstant;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        mGeofencesAdded = SharedPreferenceManager.getFlag(this, "GEOFENCES_ADDED_KEY");

        // Empty list for storing geofences.
        mGeofenceList = new ArrayList<>();

        // Kick off the request to build GoogleApiClient.

        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
        // connect() is asynchronous; the work continues in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and therefore the whole remove, fetch and register cycle.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Disconnects the current client, which after a server response is the rebuilt one from
        // onSuccess.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Removal runs before the fetch so geofences from a previous run, tied to the same
        // PendingIntent, are dropped before the new list is added.
        removeGeofences();
        addGeofences();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only removal is attempted on suspension, and since removeGeofences returns early when
        // the client is not connected, this call may do nothing.
        removeGeofences();
    }

    /**
     * Both the first client and the one rebuilt in onSuccess register this service as their
     * failure listener, so a failure of either ends the service here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        stopSelf();
    }

    /**
     * Fetches the places to be geofenced from the server; the geofences are registered
     * once the places have been received in onSuccess().
     */
    @SuppressWarnings("MissingPermission")
    public void addGeofences() {
        // Without a connected client nothing is fetched, so onSuccess and registration never run.
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        // Passes this service as the listener, so the server result comes back through onSuccess
        // or onError below; no coordinates are supplied for latitude and longitude.
        getServerPlaces(this, this, null, null);
    }

    /**
     * Removes geofences, which stops further notifications when the device enters or exits
     * previously registered geofences.
     */
    public void removeGeofences() {
        // Returns silently when disconnected, leaving any earlier geofences in place.
        if (!mGoogleApiClient.isConnected()) {
            return;
        }

        try {
        // The PendingIntent matches the one used when adding, so this removes every geofence
        // registered with it; the three listeners only log the outcome.
        LocationServices.getGeofencingClient(getBaseContext()).removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d(TAG, "geo fencing removed onComplete");
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "geo fencing removed onSuccess");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "geo fencing removed onFailure");
            }
        });


        } catch (SecurityException securityException) {
            // A missing location permission surfaces as SecurityException and is only printed, so
            // onConnected still goes on to the fetch.
            securityException.printStackTrace();
        }


    }

    /**
     * Builds one geofence whose request id is the place id, with the radius in metres widened from
     * int to float; it never expires and reports only entry.
     */
    public void createGeofences(String id, double lat, double lng, int geofenceRadius) {
        // Create the geofence.
        Geofence mGeofence = new Geofence.Builder()
                // Set the request ID, string to identify the geofence.
                .setRequestId(id)
                // Set the circular region of this geofence.
                .setCircularRegion(
                        lat,
                        lng,
                        geofenceRadius
                )
                // Set the expiration duration of the geofence.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                // Set the transition types of interest. Alerts are only generated for these
                // transition. Only entry transitions are tracked.


                .setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_ENTER
                )

                // Create the actual geofence object.
                .build();

        // Add the new geofence to the list which temporarily saves this geofence.
        mGeofenceList.add(mGeofence);
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {
        // Includes every geofence accumulated in mGeofenceList, not only those from the latest
        // server response.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     * @return A PendingIntent for the BroadcastReceiver that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        Intent intent = new Intent(this, GeofenceTriggerBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call,
        // which is what lets removeGeofences reach the geofences added earlier.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onResult(Status status) {
        if (status.isSuccess()) {
            // Flips the stored flag instead of setting it, so successive successful registrations
            // alternate its value: false becomes true, then false again.
            mGeofencesAdded = !mGeofencesAdded;
            SharedPreferenceManager.saveFlag(this, mGeofencesAdded, "GEOFENCES_ADDED_KEY");
            Log.d("Geofence", " geo location added");
            // Both branches stop the service after a single registration attempt.
            stopSelf();

        } else {
            Log.d("Geofence", " geo location not added");
            stopSelf();
        }
    }

    @Override
    public void onSuccess(ServicesResponseModel servicesResponseModel) {
        try {
            Log.d("get geofence places: %r", servicesResponseModel.toString());
            // A null area list throws here and is caught below, so no geofences are created and
            // the service is not stopped.
            ArrayList<GeoFencePlaceModel> responseModel = servicesResponseModel.getAreas();
            Log.d(TAG, "List Size:"+ responseModel.size());
            for (GeoFencePlaceModel model : responseModel) {
                createGeofences(model.getId(), model.getLatitude(), model.getLongitude(), model.getGeofenceRadius());
            }

            // A new client with its own callbacks is built so registration happens in the inner
            // onConnected; reconnecting the old client would instead call the service's
            // onConnected and restart removal and fetch.
            mGoogleApiClient.disconnect();
            mGoogleApiClient = new GoogleApiClient.Builder(GeoFenceObservationService.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                            // With an empty list no request is sent and onResult is never reached,
                            // so the service does not stop itself.
                            if (!mGeofenceList.isEmpty()) {
                                try {
                                    LocationServices.getGeofencingClient(getBaseContext()).addGeofences(getGeofencingRequest(), getGeofencePendingIntent()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            Log.d(TAG, "geo fencing added onComplete");
                                            // Converts the Task outcome into a Status so the
                                            // shared onResult handles success and failure the same
                                            // way.
                                            onResult(new Status(task.isSuccessful() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR));
                                        }
                                    }).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d(TAG, "geo fencing added onSuccess");
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.d(TAG, "geo fencing added onFailure");
                                        }
                                    });
                                } catch (SecurityException securityException) {
                                    securityException.printStackTrace();
                                    // A permission failure is reported as an error status, which
                                    // still stops the service.
                                    onResult(new Status(CommonStatusCodes.ERROR));
                                }
                            }
                        }

                        // Suspension of the rebuilt client is ignored.
                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(GeoFenceObservationService.this).build();
            mGoogleApiClient.connect();

        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    @Override
    public void markFavorite(ServicesResponseModel servicesResponseModel, int position, boolean isMarkedFav, boolean isForMyList) {

    }

    /**
     * Server errors are ignored, so after an error the service neither registers geofences nor
     * stops itself.
     */
    @Override
    public void onError(String error) {
    }

    private void getServerPlaces(Context context, ServiceListener listener, String lat, String lng) {

        Log.d("URL: %url", "api/Objects/Geofenced/Latitude/{lat}/Longitude/{lng}/");
        // The call is enqueued, so the result arrives later through the Retrofit callback rather
        // than as a return value.
        Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().fetchGeoLocationApi(String.valueOf(lat), String.valueOf(lng));

        final ServiceListener eventListener = listener;

        call.enqueue(new Callback<ServicesResponseModel>() {
            @Override
            public void onResponse(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                try {
                    // An HTTP success whose body reports success goes to onSuccess; every other
                    // case goes to onError with the body message, or with an empty string when the
                    // body or message is missing.
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().isSuccess()) {
                            eventListener.onSuccess(response.body());
                        } else {
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                eventListener.onError(response.body().getMessage());
                            } else {
                                eventListener.onError("");
                            }
                        }

                    } else {
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            eventListener.onError(response.body().getMessage());
                        } else {
                            eventListener.onError("");
                        }
                    }

                }catch (Exception exception) {
                    // Exceptions thrown inside the listener's own handling are caught here and
                    // only printed.
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ServicesResponseModel> call, Throwable t) {
                t.printStackTrace();
                // Network or parsing failures are reported with an empty message.
                eventListener.onError("");
            }
        });

    }

}
