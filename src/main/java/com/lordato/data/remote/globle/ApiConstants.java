/*
 * Header names, header values and request keys shared by the network code; TOKEN_HEADER, for
 * example, names the Authorization header that TokenAuthenticator and TriviaAuthInterceptor set.
 * Fields that are not final can be reassigned at runtime, and every later reader then sees the new
 * value.
 */
package com.lordato.data.remote.globle;

public class ApiConstants {
    public static String SIGN_UP_GOOGLE = "1";
    public static String SIGN_UP_FACEBOOK = "2";

    public static String TOKEN_HEADER = "Authorization";
    public static String HEADER_PLATFORM = "platform";
    public static final String CLIENT_ID_KEY = "ClientId";
    public static final String CLIENT_SECRET_KEY = "ClientSecret";
    public static final String REFRESH_TOKEN_KEY = "refresh_token";
    public static final String TOKEN_KEY = "token";
    public static final String TOKEN_TYPE_HINT_KEY = "token_type_hint";
    public static final String API_MOBILE_CLIENT = "YOUR_CLIENT_ID";
    public static String VALUE_HEADER_PLATFORM = "0";
    public static String USER_ID = "UserId";
    public static String APP_VERSION = "App-Version";
    public static String HDC_TOKEN = "YOUR_HDC_TOKEN";

    public static String HEADER_HDC_TOKEN = "secret";
    public static String HEADER_COUNTRY_ID = "country";

    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
}
