/*
 * Receives geofence transition broadcasts from location services and reports each one to the
 * server. onReceive decodes the GeofencingEvent and drops any event that carries an error. It
 * takes the request id of the first triggering geofence as the area id and passes it, with the
 * triggering location's coordinates, to postLocation. postLocation sends the event only for a
 * logged-in user and only logs the response.
 */
package com.lordato.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofenceTriggerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GeofenceTriggerBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "Goefencing onReceive "+intent.toString());
        if(intent != null){
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);

            // Error events end processing without any network call.
            if (event.hasError()) {
                Log.e(TAG, "Goefencing Error "+event.toString());
                return;
            }
            int transitionType = event.getGeofenceTransition();
            List<Geofence> geofenceList = event.getTriggeringGeofences();
            // Only the first triggering geofence is reported even if several fired together; its
            // request id is the place id set in GeoFenceObservationService.createGeofences.
            String geofenceRequestId = geofenceList.get(0).getRequestId();
            Log.e(TAG, "Goefencing: "+transitionType+": "+geofenceRequestId+":"+event.getTriggeringLocation().toString());
            postLocation(context,String.valueOf(event.getTriggeringLocation().getLatitude()),String.valueOf(event.getTriggeringLocation().getLongitude()),String.valueOf(geofenceRequestId));

        }
    }

    private void postLocation(Context context,String lat,String lng,String areaId) {
        Map<String, String> mParams = new HashMap<>();
        String postsBaseUrl = "api/Objects/Geofencedpush/Latitude/{lat}/Longitude/{lng}/areaid/{aId}/userid/{uId}";

        String userId = SessionHandler.getInstance().getLoggedUserId();
        // With no logged user id nothing is sent, so transitions before login are dropped.
        if(!TextUtils.isEmpty(userId)) {
            Log.d(TAG, "request:" + postsBaseUrl);

            mParams.put("Location_ID", areaId);
            mParams.put("latitude", lat);
            mParams.put("longitude", lng);
            mParams.put("userId", userId);

            // Arguments go in the order area id, user id, latitude, longitude; the request is
            // asynchronous and neither callback retries.
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().postGeoFenceEventApi(String.valueOf(areaId),String.valueOf(userId), String.valueOf(lat), String.valueOf(lng));
            call.enqueue(new Callback<ServicesResponseModel>() {
                @Override
                public void onResponse(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    Log.d(TAG, ""+response);
                }

                @Override
                public void onFailure(Call<ServicesResponseModel> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

    }
}
