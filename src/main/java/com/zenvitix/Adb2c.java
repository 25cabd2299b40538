package com.zenvitix;

/**
 * The AD B2C (OpenID) configuration of the app settings: the client, scope and redirect URIs, and either a discovery
 * URI or the explicit authorization, token, end-session and registration endpoints.
 */
public class Adb2c {
    private String ClientId;
    private String AuthorizationScope;
    private String RedirectUri;
    private String EndSessionRedirectUri;
    private String DiscoveryUri;
    private String AuthorizationEndpointUri;
    private String TokenEndpointUri;
    private String EndSessionEndpoint;
    private String RegistrationEndpointUri;
    private boolean HttpsRequired = true;

    public String getClientId() {
        return ClientId;
    }

    public String getAuthorizationScope() {
        return AuthorizationScope;
    }

    public String getRedirectUri() {
        return RedirectUri;
    }

    public String getEndSessionRedirectUri() {
        return EndSessionRedirectUri;
    }

    public String getDiscoveryUri() {
        return DiscoveryUri;
    }

    public String getAuthorizationEndpointUri() {
        return AuthorizationEndpointUri;
    }

    public String getTokenEndpointUri() {
        return TokenEndpointUri;
    }

    public String getEndSessionEndpoint() {
        return EndSessionEndpoint;
    }

    public String getRegistrationEndpointUri() {
        return RegistrationEndpointUri;
    }

    public boolean getHttpsRequired() {
        return HttpsRequired;
    }
}
