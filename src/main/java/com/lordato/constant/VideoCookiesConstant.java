/*
 * Names the three Amazon CloudFront signed-cookie fields plus the standard Expires and Domain
 * cookie attributes, and each must match exactly, case included.
 */
package com.lordato.constant;

public class VideoCookiesConstant {

    public static final String CLOUD_FRONT_KEY_PAIR = "CloudFront-Key-Pair-Id";
    public static final String EXPIRES = "Expires";
    public static final String CLOUD_FRONT_SIGNATURE = "CloudFront-Signature";
    public static final String CLOUD_FRONT_POLICY = "CloudFront-Policy";
    public static final String DOMAIN = "Domain";

}
