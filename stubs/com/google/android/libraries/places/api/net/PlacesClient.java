// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): the client; a fetch asks Google's Place Details web API for the asked fields.
package com.google.android.libraries.places.api.net;

import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Unlike the SDK, where PlacesClient is an interface obtained from Places.createClient, this stub
 * is built from a key string and makes its own HTTPS call for each fetch on a daemon thread pool.
 * Its results therefore depend on the web API's answer format and quota.
 */
public class PlacesClient {
    private static final Executor NETWORK = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "places-client");
        t.setDaemon(true);
        return t;
    });
    private static final String DETAILS = "https://maps.googleapis.com/maps/api/place/details/json";
    private final String key;

    public PlacesClient(String key) {
        this.key = key;
    }

    /** The place with the request's fields; the listeners are called on the main thread. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.call(NETWORK, () -> new FetchPlaceResponse(place(details(request))));
    }

    private JSONObject details(FetchPlaceRequest request) throws Exception {
        List<String> fields = new ArrayList<>();
        for (Place.Field f : request.getPlaceFields()) fields.add(webName(f));
        String url = Uri.parse(DETAILS).buildUpon().appendQueryParameter("place_id", request.getPlaceId())
                .appendQueryParameter("fields", String.join(",", fields))
                .appendQueryParameter("key", key == null ? "" : key).build().toString();
        String body;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; in != null && (n = in.read(b)) > 0; ) out.write(b, 0, n);
                body = out.toString(StandardCharsets.UTF_8.name());
            }
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
        } catch (IOException e) {
            throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
        }
        JSONObject answer = new JSONObject(body);
        if (!"OK".equals(answer.optString("status")))
            throw new ApiException(new Status(CommonStatusCodes.ERROR, answer.optString("status") + " "
                    + answer.optString("error_message")));
        return answer.getJSONObject("result");
    }

    private static String webName(Place.Field field) {
        switch (field) {
            case ID: return "place_id";
            case LAT_LNG: return "geometry/location";
            case ADDRESS: return "formatted_address";
            case ADDRESS_COMPONENTS: return "address_component";
            case PHONE_NUMBER: return "international_phone_number";
            case WEBSITE_URI: return "website";
            case PHOTO_METADATAS: return "photo";
            default: return "name";
        }
    }

    private static Place place(JSONObject r) {
        JSONObject at = r.optJSONObject("geometry") == null ? null : r.optJSONObject("geometry").optJSONObject("location");
        List<AddressComponent> parts = null;
        JSONArray a = r.optJSONArray("address_components");
        if (a != null) {
            parts = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject p = a.optJSONObject(i);
                parts.add(new AddressComponent(p.optString("long_name"), p.optString("short_name", null),
                        strings(p.optJSONArray("types"))));
            }
        }
        List<PhotoMetadata> photos = null;
        JSONArray ph = r.optJSONArray("photos");
        if (ph != null) {
            photos = new ArrayList<>();
            for (int i = 0; i < ph.length(); i++) {
                JSONObject p = ph.optJSONObject(i);
                // Unlike the SDK's PhotoMetadata, which can be passed to a photo fetch, these
                // entries keep only the size and the comma-joined attributions, so they cannot be
                // used to get the image.
                photos.add(new PhotoMetadata(p.optInt("width"), p.optInt("height"),
                        String.join(",", strings(p.optJSONArray("html_attributions")))));
            }
        }
        String web = r.optString("website", null);
        return new Place(r.optString("place_id", null), r.optString("name", null),
                at == null ? null : new LatLng(at.optDouble("lat"), at.optDouble("lng")),
                r.optString("formatted_address", null), parts == null ? null : new AddressComponents(parts),
                r.optString("international_phone_number", null), web == null ? null : Uri.parse(web), photos);
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }
}
