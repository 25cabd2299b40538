/*
 * Enumerates tracking events, each carrying the name sent to analytics and three flags that
 * TrackingManager.baseLogEvent reads to pick which backends receive it.
 */
package com.garlaren.lordato.view.apptracking;

public enum TrackingEventsKey {

    /**
     * Every constant passes true for all three flags, and each name string equals the constant's
     * own name.
     */
    AUTH_SDK_DEEP_LINK_INTENT ("AUTH_SDK_DEEP_LINK_INTENT",true,true,true),
    AUTH_SDK_ACTIVITY_FROM_INTENT ("AUTH_SDK_ACTIVITY_FROM_INTENT",true,true,true),
    AUTH_SDK_CHECK_ARGUMENT ("AUTH_SDK_CHECK_ARGUMENT",true,true,true),
    AUTH_SDK_TOKEN_EXCHANGE_CHECK_ARGUMENT ("AUTH_SDK_TOKEN_EXCHANGE_CHECK_ARGUMENT",true,true,true),
    AUTH_SDK_TOKEN_EXCHANGE_AUTHORIZATION_CODE ("AUTH_SDK_TOKEN_EXCHANGE_AUTHORIZATION_CODE",true,true,true),
    AUTH_SDK_TOKEN_EXCHANGE_AUTHORIZATION_REQUEST ("AUTH_SDK_TOKEN_EXCHANGE_AUTHORIZATION_REQUEST",true,true,true),
    AUTH_SDK_AUTH_STATE_UPDATE_RESPONSE ("AUTH_SDK_AUTH_STATE_UPDATE_RESPONSE",true,true,true),
    AUTH_SDK_AUTH_STATE_UPDATE_EXCEPTION ("AUTH_SDK_AUTH_STATE_UPDATE_EXCEPTION",true,true,true),
    AUTH_SDK_AUTH_STATE_TOKEN_CALLBACK_RESPONSE ("AUTH_SDK_AUTH_STATE_TOKEN_CALLBACK_RESPONSE",true,true,true),
    AUTH_SDK_AUTH_STATE_TOKEN_CALLBACK_EXCEPTION ("AUTH_SDK_AUTH_STATE_TOKEN_CALLBACK_EXCEPTION",true,true,true);

    /**
     * Bundle key under which baseLogEvent stores a non-empty user id, replacing any earlier value.
     */
    public static final String DEFAULT_PRM_USER_ID = "USER_ID";
    public static final String ADB2C_DATA = "DATA";
    public String eventName;

    public boolean logFirebase;
    public boolean logAppCenter;
    public boolean logGetSocial;

    /**
     * Parameter order is name, Firebase, GetSocial, AppCenter, which differs from the field
     * declaration order, so reordering arguments changes which backend a flag controls.
     */
    TrackingEventsKey(String eventName, boolean logFirebase, boolean logGetSocial , boolean logAppCenter) {

        this.eventName = eventName;
        this.logFirebase = logFirebase;
        this.logGetSocial = logGetSocial;
        this.logAppCenter = logAppCenter;

    }
}
