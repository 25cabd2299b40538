/*
 * String keys for the user's profile fields, each equal to its own constant's name, so the keys in
 * storage read the same as the fields that hold them. The private constructor keeps the class from
 * being instantiated.
 */
package com.lordato.constant;

/**
 * Keys of the user's profile values in the "PROFILE" preferences.
 */
public final class GlobelConstants {
    public static final String name = "name";
    public static final String b_day = "b_day";
    public static final String home_address = "home_address";
    public static final String education = "education";
    public static final String email = "email";
    public static final String gender = "gender";
    public static final String country_name = "country_name";
    public static final String country_code = "country_code";
    public static final String phone_no = "phone_no";
    public static final String push_notification = "push_notification";
    public static final String profile_image = "profile_image";

    private GlobelConstants() {
    }
}
