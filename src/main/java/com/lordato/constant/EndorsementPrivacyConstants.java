/*
 * Two privacy codes, 1 and 2, so a zero value matches neither.
 */
package com.lordato.constant;

public class EndorsementPrivacyConstants {

    public static final int ALL = 1;
    public static final int CONTACTS = 2;
}
