/*
 * Holds a bypass flag, ID and refresh tokens, and two deeplink strings as a Gson-mapped value
 * object. Each field is bound through @SerializedName to a JSON key spelled the same way, so
 * renaming a field leaves the wire format unchanged.
 */
package com.zenvitix;

import com.google.gson.annotations.SerializedName;

public class ByPass {
    /**
     * Gson leaves this false when the key is absent, and the string fields stay null in that case.
     */
    @SerializedName("isByPassActive")
    private boolean isByPassActive;
    @SerializedName("idToken")
    private String idToken;
    @SerializedName("refreshToken")
    private String refreshToken;
    @SerializedName("deeplink")
    private String deeplink;
    @SerializedName("deeplinkconfig")
    private String deeplinkconfig;

    public boolean isByPassActive() {
        return isByPassActive;
    }

    public void setByPassActive(boolean byPassActive) {
        isByPassActive = byPassActive;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplinkconfig() {
        return deeplinkconfig;
    }

    public void setDeeplinkconfig(String deeplinkconfig) {
        this.deeplinkconfig = deeplinkconfig;
    }
}
