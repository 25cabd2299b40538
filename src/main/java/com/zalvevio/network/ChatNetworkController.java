/*
 * Builds Volley requests for a GET, a JSON POST and a form POST, and feeds them all into one
 * shared request queue. The queue is created on first use with a 5 MB disk cache in the app cache
 * directory and 20 network threads. Each request method stores its request type and the caller's
 * listener in instance fields, then builds a request whose callbacks report straight to the
 * listener passed to that call. It hands the request to addToRequestQueue, which sets a 60-second
 * timeout with no retries and tags the request with its URL. The shared onResponse and
 * onErrorResponse instead report to the last stored listener, chosen by the stored request type.
 * UniversalPost and universalPost skip queuing while the SDK kill flag is set.
 */
package com.zalvevio.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvevio.logger.QChatLogger;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.volleysp.DefaultRetryPolicy;
import com.zalvevio.volleysp.Request;
import com.zalvevio.volleysp.RequestQueue;
import com.zalvevio.volleysp.Response;
import com.zalvevio.volleysp.cache.DiskBasedCache;
import com.zalvevio.volleysp.error.AuthFailureError;
import com.zalvevio.volleysp.error.NetworkError;
import com.zalvevio.volleysp.error.VolleyError;
import com.zalvevio.volleysp.request.JsonObjectRequest;
import com.zalvevio.volleysp.request.StringRequest;
import com.zalvevio.volleysp.toolbox.BasicNetwork;
import com.zalvevio.volleysp.toolbox.HurlStack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton that sends Volley requests. It also implements shared success and error
 * listener methods.
 */
public class ChatNetworkController implements VolleyErrorListener, VolleyDataReceivedListener {

    /**
     * Created on the first getInstance call.
     */
    private static ChatNetworkController chatNetworkController;
    /**
     * Holds the listener from the latest request call. Only the shared onResponse and
     * onErrorResponse read it, so each new call replaces their target.
     */
    private ChatDataListener chatDataListener;
    private String TAG = ChatNetworkController.class.getSimpleName();
    /**
     * Set to GET or POST by each request method, and picks the branch in the shared callbacks. No
     * method here assigns PUT or GET_WITH_FLAG.
     */
    private String requestType;
    private final String GET ="GET";
    private final String POST ="POST";
    private final String PUT="PUT";
    private final String GET_WITH_FLAG="GET_WITH_FLAG";
    private static String flag;

    /**
     * Static, so every request shares one queue. It is created and started by the first
     * addToRequestQueue call, using that caller's context for the cache directory.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Returns the single instance, creating it on the first call.
     */
    public static ChatNetworkController getInstance() {
        if(chatNetworkController == null){
            chatNetworkController = new ChatNetworkController();
        }
        return chatNetworkController;
    }

    /**
     * Requests the URL given as mServiceMethod and passes the JSON object reply to this call's
     * listener. An exception thrown by the listener is caught and printed, so it does not
     * propagate out of the Volley callback.
     */
    public void UniversalGet(Context context, String mServiceMethod,
                             ChatDataListener chatDataListener){
        this.requestType=GET;
        this.chatDataListener=chatDataListener;
        // The builder only copies mServiceMethod, so the URL is used exactly as given.
        StringBuilder Url = new StringBuilder();
        Url.append(mServiceMethod);

        // Method 0 is GET with no body. Both the reply and the error go to the listener passed to
        // this call.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest( 0,Url.toString(),null,
                response -> {
                    Log.d(TAG, response.toString());
                    try {
                        chatDataListener.onDataReceived(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> chatDataListener.OnError(error.toString())){

        };

        // The URL doubles as the request tag.
        addToRequestQueue(context,jsonObjectRequest,mServiceMethod);
    }


    /**
     * The policy is a 60000 ms timeout with 0 retries and backoff 1.0, so a timed-out request
     * fails after one attempt. The tag falls back to the class's simple name when additionalTag is
     * null or empty.
     */
    public <T> void addToRequestQueue(Context context, Request<T> req,String additionalTag) {
        req.setRetryPolicy(new DefaultRetryPolicy(60*1000,0,1.0f));
        // Logs the timeout just applied, 60000 with this policy.
        QChatLogger.log("ChatNetWorkController",""+req.getTimeoutMs());
        req.setTag(TextUtils.isEmpty(additionalTag) ? TAG : additionalTag);
        if(mRequestQueue==null) {
            mRequestQueue = createQueue(context);
            mRequestQueue.start();
        }
        mRequestQueue.add(req);
    }

    private RequestQueue createQueue(Context context){
        // 5 * 1024 * 1024 = 5,242,880 bytes for the on-disk response cache.
        int DISK_CACHE_SIZE = 5 * 1024 * 1024;
        DiskBasedCache cache  = new DiskBasedCache(context.getCacheDir(), DISK_CACHE_SIZE);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // The third argument is the network thread pool size, so up to 20 requests run at once.
        return new RequestQueue(cache, network,20);
    }


    /**
     * POSTs the JSON object. A reply goes straight to the given listener, and an error goes to its
     * OnError.
     */
    public  void postRequest(final Context context, final JSONObject reuestParm, final String mServiceMethod, final ChatDataListener onDataReceivedListener) {
            this.requestType=POST;
            this.chatDataListener=onDataReceivedListener;
            Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    onDataReceivedListener.onDataReceived(json);
                }
            };


            Response.ErrorListener responseError = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onDataReceivedListener.OnError(error.toString());
                }
            };
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    mServiceMethod,reuestParm,responseListener,responseError) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // Accept asks for a JSON reply, and the form content type here matches
                    // getBodyContentType below.
                    map.put("Content-Type", "application/x-www-form-urlencoded");
                    map.put("Accept", "application/json");
                    return map;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Adds no form fields of its own.
                    return super.getParams();
                }


                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded";
                }
            };
            addToRequestQueue(context, jsonObjReq,mServiceMethod);
        }

    /**
     * POSTs the JSON object with method 1, which is POST. The reply or error is passed on only if
     * QChatSDK.getKillAllProcesses() is false when the callback runs, so a queued request reports
     * nothing once the flag turns on.
     */
    public void UniversalPost(Context context, JSONObject reuestParm, final String mServiceMethod,
                              final ChatDataListener chatDataListener){
        this.requestType=POST;
        this.chatDataListener=chatDataListener;
        StringBuilder Url = new StringBuilder();
        Url.append(mServiceMethod);

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(1,Url.toString(), reuestParm, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!QChatSDK.getKillAllProcesses())
                    chatDataListener.onDataReceived(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!QChatSDK.getKillAllProcesses())
                    chatDataListener.OnError(error.toString());
            }
        });
        // If the flag is already set, nothing is queued and the listener never hears back.
        if (!QChatSDK.getKillAllProcesses())
            addToRequestQueue(context, jsonObjectRequest, mServiceMethod);
    }


    /**
     * Form POST: paramsMap supplies the form fields, and the reply arrives as a raw string through
     * the String overload of onDataReceived.
     */
    public void universalPost(final Map<String,String> paramsMap, String url, final ChatDataListener responseListener,Context context){
        this.requestType=POST;
        this.chatDataListener=responseListener;
        StringRequest jsonObjReq=new StringRequest(Request.Method.POST,
                url,
                response -> responseListener.onDataReceived(response),
                error -> {
                    // network errors and all other errors are reported to the listener
                    if(error instanceof NetworkError){
                        // A NetworkError passes its message, or an empty string when it has none.
                        // Other errors pass toString().
                        responseListener.OnError(error.getMessage()==null ? "" : error.getMessage());
                    } else {
                        responseListener.OnError(error.toString());
                    }
                }){

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/x-www-form-urlencoded");
                return map;
            }

            @Override
            public Map<String, String> getParams() {
                return paramsMap;
            }
        };

        // Only queuing is gated by the kill flag. Once queued, this request's callbacks fire
        // whatever the flag's value.
        if (!QChatSDK.getKillAllProcesses())
            addToRequestQueue(context, jsonObjReq,url);
    }

    /**
     * Logs the reply and forwards it to the last stored listener. GET and POST behave the same,
     * with listener exceptions caught and printed, and a stored PUT drops the reply.
     */
    @Override
    public void onResponse(JSONObject response) {

        Log.d(TAG, response.toString());
        switch (requestType){
            case GET:
                try {
                    chatDataListener.onDataReceived(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case POST:
                try {
                    chatDataListener.onDataReceived(response);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case PUT:
                break;
        }

    }

    /**
     * Sends error.toString() to the last stored listener for GET and POST. A stored PUT ignores
     * the error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMessage=error.toString();
        switch (requestType){
            case GET:
                chatDataListener.OnError(errorMessage);
                break;
            case POST:
                chatDataListener.OnError(errorMessage);
                break;
            case PUT:
                break;
        }
    }


}
