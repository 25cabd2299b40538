package com.lordato.data.remote.utils;

import com.lordato.data.remote.APIClient;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class VolleyErrorHelper {

    /**
     * Converts the error body of the response into an APIError.
     * Falls back to an empty APIError when there is no error body or it cannot be read.
     */
    public static APIError parseError(Response<?> response) {

        // The converter is fetched even when response is null; it parses with whatever converter
        // the Retrofit client registered for APIError.
        Converter<ResponseBody, APIError> converter = APIClient.getApiClient()
                .getRetrofitClient()
                .responseBodyConverter(APIError.class, new Annotation[0]);
        APIError error;
        try {

            if (response != null && response.errorBody() != null) {
                error = converter.convert(response.errorBody());
            } else {
                error = new APIError();
            }

        } catch (IOException e) {
            // A read failure yields an empty APIError, whose getError returns the generic message.
            return new APIError();
        }
        return error;

    }


}
