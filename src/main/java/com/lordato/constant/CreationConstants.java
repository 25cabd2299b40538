/*
 * Two distinct type codes, 1 for creation and 2 for update.
 */
package com.lordato.constant;

public class CreationConstants {

    public static final int POST_CREATION_TYPE = 1;
    public static final int POST_UPDATE_TYPE = 2;
}
