package com.lordato.constant;

public class ResponseConstants {

    public static String KEY_VAL_OBJ = "valueObj";

    public static final int STATUS_CODE_SUCCESS = 200;
    /**
     * Login success shares 200 with general success, so the two cannot be told apart.
     */
    public static final int STATUS_CODE_LOGIN_SUCCESSFUL = 200;
    public static final int STATUS_CODE_NO_CONNECTIVITY = 10;
}
