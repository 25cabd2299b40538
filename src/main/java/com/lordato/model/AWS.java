package com.lordato.model;

/**
 * The S3 access of the app settings: the access and secret keys as the settings carry them.
 */
public class AWS {
    private String accesskey;
    private String secretkey;

    public String getAccesskey() {
        return accesskey;
    }

    public String getSecretkey() {
        return secretkey;
    }
}
