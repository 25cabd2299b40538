/*
 * Preference keys that track FCM token registration state and the last token sent.
 */
package com.lanrozo;

public class QuickstartPreferences {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String DEVICE_TOKEN = "firebase_device_token";
}
