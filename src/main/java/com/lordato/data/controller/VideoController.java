/*
 * Asks the server for a playable stream URL for a given link and publishes the answer as an
 * EventVideoDataReceived on the default EventBus. A rejected or failed request publishes the event
 * with null, so subscribers always receive one event per call.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.widget.Toast;

import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.EventVideoDataReceived;
import com.lordato.utils.Log;
import com.lordato.view.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoController extends BaseController {
    private String TAG = VideoController.class.getSimpleName();
    public Context mContext;

    public VideoController(Context mContext) {
        this.mContext = mContext;
    }

    public void getVideoStreamUrl(String url) {
        try {
            // The JSON object is built only for the log line; the API call receives the raw url.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("URL", url);
            Log.d(TAG, "Request JSON:" + "api/Utils/YoutubeStreamUrl" + ":" + jsonObject.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().youtubeStreamAPI(url);
            call.enqueue(new RetrofitApiCallback<ServicesResponseModel>("api/Utils/YoutubeStreamUrl") {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    if (response.isSuccessful()) {
                        // Both a server-side failure and a status outside 2xx post null, so
                        // subscribers only need a null check.
                        if (response.body().isSuccess()) {
                            ServicesResponseModel streamUrlRes = response.body();
                            EventBus.getDefault().post(new EventVideoDataReceived(streamUrlRes.getURLPreview()));
                        } else {
                            EventBus.getDefault().post(new EventVideoDataReceived(null));
                        }
                    } else {
                        EventBus.getDefault().post(new EventVideoDataReceived(null));
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    // A transport failure also posts null and additionally shows the
                    // connection-error toast on mContext.
                    EventBus.getDefault().post(new EventVideoDataReceived(null));
                    Toast.makeText(mContext, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
