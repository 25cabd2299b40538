/*
 * Queries Google Places and Geocoding web services and turns their replies into place models for a
 * PlaceAutoCompleteReceiverListener. searchNearByPlaces and getPlaceFromGeocode go through the
 * app's Retrofit service and RetrofitApiCallback, calling cancel on a tag before enqueueing a call
 * created with that same tag. autocomplete and getPlaceDetails use getJson over HttpURLConnection
 * instead: the first blocks the calling thread, and the second runs on a new thread and posts its
 * result to the main looper. downloadPhoto sends nothing and only builds the photo query map.
 * Every request reads the API key fresh from a new AppStartUp.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.request.GoogleApiRequestModel;
import com.lordato.data.remote.response.GooglePlaceDetailResponseModel;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.utils.Log;
import com.lordato.view.application.AppStartUp;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AutocompleteAPI {
    private static final String LOG_TAG = "ExampleApp";
    public static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    public static final String TYPE_NEAYBYPLACE = "/nearbysearch";
    public static final String OUT_JSON = "/json";
    public static final String GEO_CODE_BASE_URL = "https://maps.google.com/maps/api/geocode";
    public static final String TYPE_PHOTO = "/photo";

    /**
     * Searches by keyword, ranked by distance from the last selected location. Pass a null
     * nextPageToken for the first page and the token from the previous reply for later pages.
     * inputName must not be null, because trim is called on it outside any check.
     */
    public static void searchNearByPlaces(final Context context, String inputName, int placeType, UserLocationModel userLastSelectedLocation, final PlaceAutoCompleteReceiverListener listener, String nextPageToken) {
        try {

            // Uses the same tag that the callback below is created with, so starting a new search
            // calls cancel on the tag of the previous one.
            RetrofitApiCallback.cancel(PLACES_API_BASE);
            String types = "restaurant";

            // Maps placeType 39 to cafe, 40 to lodging and -1 to mosque; any other value keeps
            // restaurant.
            if (placeType == 39)
                types = "cafe";
            else if (placeType == 40)
                types = "lodging";
            else if (placeType == -1)
                types = "mosque";

            Map<String, String> map = new HashMap<>();

            String input = "";
            // A blank or whitespace-only name leaves keyword empty. Otherwise the name is trimmed
            // and URL-encoded, so " pizza hut " becomes "pizza+hut".
            if (!inputName.trim().equals(""))
                input = URLEncoder.encode(inputName.trim(), "UTF-8");
            String type = URLEncoder.encode(types, "UTF-8");
            map.put("keyword", input);
            map.put("rankby", "distance");
            map.put("types", type);
            // Sent as "lat,lng", so 55.67 and 12.56 become "55.67,12.56". The parameter is left
            // out when no location has been selected.
            if (userLastSelectedLocation != null)
                map.put("location", String.valueOf(userLastSelectedLocation.getLatitude() + "," + userLastSelectedLocation.getLongitude()));
            if (nextPageToken != null) {
                map.put("pagetoken", nextPageToken);
            }

            // The map is logged before the key is added, so the logged text does not contain the
            // key.
            Log.e("RequestURl", map.toString());

            map.put("key", new AppStartUp().getPlacesKey());

            Call<GoogleApiRequestModel> nearByPlaces = APIClient.getApiClient().getApiService().getNearByPlaces(map);
            Log.e(LOG_TAG, "call status " + nearByPlaces.isExecuted());
            nearByPlaces.enqueue(new RetrofitApiCallback<GoogleApiRequestModel>(PLACES_API_BASE) {

                @Override
                public void onSuccess(Call<GoogleApiRequestModel> call, Response<GoogleApiRequestModel> response) {
                    try {
                        // A non-successful HTTP response is reported through onError.
                        if (response.isSuccessful()) {
                            GoogleApiRequestModel googleApiRequestModel = response.body();
                            // The status is compared ignoring case. An empty next_page_token is
                            // turned into null, so the listener can treat null as "no further
                            // page".
                            if (googleApiRequestModel != null && googleApiRequestModel.getStatus().equalsIgnoreCase("ok")) {
                                ArrayList<PlaceAutocompleteModel> array = googleApiRequestModel.getResults();
                                String nextPage = null;
                                if (!TextUtils.isEmpty(googleApiRequestModel.getNext_page_token())) {
                                    nextPage = googleApiRequestModel.getNext_page_token();
                                }
                                if (listener != null)
                                    listener.onDateReceived(null, array, nextPage);

                            } else if (googleApiRequestModel != null && googleApiRequestModel.getStatus().equalsIgnoreCase("ZERO_RESULTS")) {
                                if (listener != null)
                                    listener.onDateReceived(null, null, null);
                            } else {
                                if (listener != null)
                                    listener.onError();
                            }

                        } else if (listener != null) {
                            listener.onError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError();
                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    Log.e(LOG_TAG, "Cannot process JSON results" + message);
                    if (listener != null)
                        listener.onError();
                }
            });


        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Cannot process JSON results" + e);
            e.printStackTrace();
        }
    }

    /**
     * Makes no request. It returns the query parameters for the photo endpoint, with the width
     * fixed at 1000, for the caller to use.
     */
    public static Map<String, String> downloadPhoto(final Context context, String photoReference) {
        Map<String, String> map = new HashMap<>();
        map.put("photoreference", photoReference);
        map.put("maxwidth", "1000");
        map.put("key", new AppStartUp().getPlacesKey());
        return map;


    }

    /**
     * Geocodes free address text and gives the listener the first match. When isCityOnly is set,
     * results are limited to the country and locality types. Unlike searchNearByPlaces, listener
     * must be non-null, since every path calls it without a check.
     */
    public static void getPlaceFromGeocode(final Context context, final String placeDetail, boolean isCityOnly, final PlaceAutoCompleteReceiverListener listener) {
        try {
            // This string serves only as the cancel tag and the log text; the request itself is
            // built from properties. Because it ends with placeDetail, each address text gets its
            // own tag.
            final String url = "address=" + ("placeName") + "&ka" + "&sensor=false" + placeDetail;
            HashMap<String, String> properties = new HashMap<>();
            properties.put("address", placeDetail);
            properties.put("sensor", "false");
            if (isCityOnly)
                properties.put("result_type", "country|locality");
            properties.put("key", new AppStartUp().getPlacesKey());
            RetrofitApiCallback.cancel(url);
            Call<GooglePlaceDetailResponseModel> placeFromGoogle = APIClient.getApiClient().getApiService().getPlaceFromGoogle(properties);

            Log.e("RequestURl", "" + url);


            placeFromGoogle.enqueue(new RetrofitApiCallback<GooglePlaceDetailResponseModel>(url) {
                @Override
                public void onSuccess(Call<GooglePlaceDetailResponseModel> call, Response<GooglePlaceDetailResponseModel> response) {
                    try {
                        Log.e("getPlaceFromGoogle", "onSuccess");
                        if (response.isSuccessful()) {
                            try {
                                GooglePlaceDetailResponseModel responseModel = response.body();
                                // A null body or null status throws here. With status OK, an empty
                                // results list makes get(0) throw. Both cases land in the catch
                                // below and become onError.
                                if (responseModel.getStatus().equalsIgnoreCase("ok")) {
                                    ArrayList<GooglePlaceDetailModel> array = responseModel.getResults();
                                    listener.onDateReceived(array.get(0), null, null);
                                } else {
                                    listener.onError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(LOG_TAG, "Cannot process JSON results" + e);
                                listener.onError();
                            }

                        } else {
                            // A non-successful HTTP response is logged and reported through
                            // onError.
                            Log.e("getPlaceFromGoogle", "is success false");
                            listener.onError();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    Log.e(LOG_TAG, "Cannot process JSON results" + message);
                    listener.onError();
                }
            });


        } catch (Exception e) {
            listener.onError();
            e.printStackTrace();
        }
    }

    /**
     * Place suggestions for the typed text, near the given location when there is one. Runs the request on the
     * calling thread (the adapter's filter thread); null when the request fails.
     */
    public static ArrayList<PlaceAutocompleteModel> autocomplete(Context context, String input, UserLocationModel location) {
        try {
            // A null input throws here and ends in the catch, which returns null.
            String url = PLACES_API_BASE + "/autocomplete" + OUT_JSON + "?input=" + URLEncoder.encode(input, "utf8")
                    + "&key=" + new AppStartUp().getPlacesKey();
            if (location != null) {
                // A radius of 50000 metres biases the suggestions to about 50 km around the
                // location.
                url += "&location=" + location.getLatitude() + "," + location.getLongitude() + "&radius=50000";
            }
            JsonObject json = getJson(url);
            // The reply's status is not checked. A reply without a predictions key gives json.get
            // a null element, and Gson turns that into a null list, the same result as a failure.
            return new Gson().fromJson(json.get("predictions"), new TypeToken<ArrayList<PlaceAutocompleteModel>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(LOG_TAG, "autocomplete failed " + e);
            return null;
        }
    }

    /**
     * The details of one place; the listener gets them (with the reply's status) on the main thread, or onError.
     */
    public static void getPlaceDetails(final Context context, final String placeId, boolean isCityOnly, final PlaceAutoCompleteReceiverListener listener) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // UI thread while the network work stays on the worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, and nothing here cancels it.
        new Thread(() -> {
            try {
                JsonObject json = getJson(PLACES_API_BASE + "/details" + OUT_JSON + "?placeid=" + URLEncoder.encode(placeId, "utf8")
                        + "&key=" + new AppStartUp().getPlacesKey());
                // A missing status becomes "", which then fails the OK check.
                final String status = json.has("status") ? json.get("status").getAsString() : "";
                // Only an OK reply is parsed; that status also goes to the listener as the third
                // argument. Any other status produces a null model and leads to onError.
                final GooglePlaceDetailModel model = "OK".equalsIgnoreCase(status)
                        ? new Gson().fromJson(json.get("result"), GooglePlaceDetailModel.class) : null;
                main.post(() -> {
                    if (model != null) {
                        listener.onDateReceived(model, null, status);
                    } else {
                        listener.onError();
                    }
                });
            } catch (Exception e) {
                Log.e(LOG_TAG, "place details failed " + e);
                main.post(listener::onError);
            }
        }).start();
    }

    /**
     * Performs a default GET and parses the body as a JSON object. A non-2xx status makes
     * getInputStream throw, and a body that is not an object makes getAsJsonObject throw.
     * try-with-resources closes the reader before the finally block disconnects.
     */
    private static JsonObject getJson(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
