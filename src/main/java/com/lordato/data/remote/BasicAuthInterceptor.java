/*
 * OkHttp interceptor that adds the app's standard headers to every outgoing request before passing
 * it on: language, content type, platform, a fixed token and app version, the logged-in user id,
 * any extra headers held in the map, the JWT and a country id. The country id comes from the first
 * available of three sources: the profile country when a JWT exists, the device country cached in
 * the session, or a lookup in the stored country list that also fills that session cache.
 */
package com.lordato.data.remote;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zalvevio.utils.apputilities.NetworkUtils;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.globle.ApiConstants;
import com.lordato.model.marketplace.responses.Countries;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {
    /**
     * Extra headers copied onto each request; entries with a null key or value are skipped.
     */
    private HashMap<String, String> headers = new HashMap();
    private Context mContext;

    BasicAuthInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        Resources resources = mContext.getResources();
        //2 for Danish, 1 otherwise
        final int laIsDansih = resources.getBoolean(R.bool.danish) ? 2 : 1;


        // addHeader appends rather than replaces, so a header the request already carries is sent
        // alongside the added value.
        Request.Builder builder = request.newBuilder()
                .addHeader("Accept-Language", "" + laIsDansih)
                .addHeader("Content-Type", "application/json")
                .addHeader(ApiConstants.HEADER_PLATFORM, ApiConstants.VALUE_HEADER_PLATFORM)
                .addHeader(ApiConstants.HEADER_HDC_TOKEN, ApiConstants.HDC_TOKEN)
                .addHeader(ApiConstants.APP_VERSION, "3.3.1");

        // The user id header is added only when the logged-in id is non-empty.
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        if (userId != null && !userId.isEmpty()) {
            builder.addHeader(ApiConstants.USER_ID, SessionHandler.INSTANCE.getLoggedUserId());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        String jwtToken = SharedPreferenceUserProfile.getUserToken(mContext);
        // With a stored token, the country comes from the profile, and only when the profile
        // exists and its country id is non-empty; in that case the device-country branches are not
        // tried, even if that id is empty.
        if (mContext != null && jwtToken != null) {
            builder.addHeader(ApiConstants.TOKEN_HEADER, jwtToken);
            if (SessionHandler.INSTANCE.getProfile() != null) {
                String countryId = SessionHandler.INSTANCE.getProfile().getCountryId();
                if (!TextUtils.isEmpty(countryId)) {
                    builder.addHeader(ApiConstants.HEADER_COUNTRY_ID, countryId);
                }
            }
        } else if (SessionHandler.INSTANCE.getDeviceCountryId() != null && !SessionHandler.INSTANCE.getDeviceCountryId().isEmpty()) {
            // Without a token, a device country id cached in the session by an earlier request is
            // reused.
            builder.addHeader(ApiConstants.HEADER_COUNTRY_ID, SessionHandler.INSTANCE.getDeviceCountryId());
        } else {
            // As a last resort, each stored country's code is compared, ignoring case, with the
            // device's country. For example, an entry with ID 7 whose code matches sends "7" and
            // caches it with the country name, so later requests take the cached branch above.
            ArrayList<Countries> countriesList = SharedPreferenceManager.getCountryList(EndorsementApplication.getInstance());
            if (countriesList != null && !countriesList.isEmpty()) {
                for (int i = 0; i < countriesList.size(); i++) {
                    // The loop does not stop at a match, so every matching entry adds a header
                    // value and the last one is the one cached.
                    if (countriesList.get(i).getCode().toLowerCase(Locale.ROOT).equalsIgnoreCase(NetworkUtils.getCountryFromDevice(EndorsementApplication.getInstance()))) {
                        builder.addHeader(ApiConstants.HEADER_COUNTRY_ID, String.valueOf(countriesList.get(i).getID()));
                        SessionHandler.INSTANCE.setDeviceCountryId(String.valueOf(countriesList.get(i).getID()));
                        SessionHandler.INSTANCE.setDeviceCountryName(countriesList.get(i).getName());
                    }
                }
            }
        }
        Log.e("TAG", "Token:" + builder.toString());
        response = chain.proceed(builder.build());
        return response;
    }
}
