/*
 * Refreshes an expired login when OkHttp reports a 401, then retries the failed request with the
 * stored token. authenticate starts an AppAuth refresh through performTokenRequest and then waits
 * on the shared isTokenRefreshed flag. handleAccessTokenResponse runs as the AppAuth callback: it
 * updates the auth state, saves the new token to shared preferences, rebuilds both API clients and
 * clears the flag. The retried request reads the token back from shared preferences, so the save
 * has to happen before the flag is cleared.
 */
package com.lordato.data.remote;

import android.content.Context;

import com.zenvitix.AuthStateManager;
import com.zenvitix.Configuration;
import com.auth0.android.jwt.JWT;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.globle.ApiConstants;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {
    /**
     * Created lazily by getInstance, which keeps the Context from the first call and ignores the
     * contexts passed on later calls.
     */
    public static TokenAuthenticator mInstance;
    private Context mContext;
    private AuthStateManager mStateManager;
    private AuthorizationService mAuthService;
    /**
     * True while a refresh is in flight. authenticate sets it, and the callback or a failure path
     * clears it, so every path that starts a refresh must clear it or the waiting thread keeps
     * looping.
     */
    private AtomicBoolean isTokenRefreshed = new AtomicBoolean();

    private TokenAuthenticator(Context context) {
        mContext = context;
        isTokenRefreshed.set(false);
        mStateManager = AuthStateManager.getInstance(mContext);
        Configuration mConfiguration = Configuration.getInstance(mContext);
        mAuthService = new AuthorizationService(
                mContext,
                new AppAuthConfiguration.Builder()
                        .setConnectionBuilder(mConfiguration.getConnectionBuilder())
                        .build());
    }

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance.
     */
    public static synchronized TokenAuthenticator getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TokenAuthenticator(context);
        }
        return mInstance;
    }

    @Nullable
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        try {
            // Any response other than a 401 returns null, which makes OkHttp stop and hand that
            // response to the caller. The flag is checked again under the lock because another
            // thread may have started a refresh in between.
            if (response.code() == 401 && !isTokenRefreshed.get()) {
                synchronized (this) {
                    try {
                        if (!isTokenRefreshed.get()) {
                            // Set before the request is sent. The AppAuth callback clears it once
                            // the new token is stored, which ends the wait below.
                            isTokenRefreshed.set(true);
                            performTokenRequest(
                                    mStateManager.getCurrent().createTokenRefreshRequest(),
                                    this::handleAccessTokenResponse);
                            // wait until the refresh callback has stored the new token
                            while (isTokenRefreshed.get()) {
                            }
                            // header() replaces the old value with the token
                            // handleAccessTokenResponse saved; if the refresh saved nothing, the
                            // retry carries the previous token again.
                            return response.request().newBuilder()
                                    .header(ApiConstants.TOKEN_HEADER, SharedPreferenceUserProfile.getUserToken(EndorsementApplication.getInstance().getBaseContext()))
                                    .build();
                        } else {
                            while (isTokenRefreshed.get()) {
                            }
                            return response.request().newBuilder()
                                    .header(ApiConstants.TOKEN_HEADER, SharedPreferenceUserProfile.getUserToken(EndorsementApplication.getInstance().getBaseContext()))
                                    .build();
                        }
                    } catch (Exception e) {
                        isTokenRefreshed.set(false);
                        // refresh failed: drop the stored session of a logged-in user
                        if (SessionHandler.INSTANCE.getLoggedUserId() != null) {
                            SessionHandler.INSTANCE.deleteUserData(true);
                        }
                        // Returning null stops OkHttp from retrying, so the caller receives the
                        // original 401 response.
                        return null;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            isTokenRefreshed.set(false);
            e.printStackTrace();
            isTokenRefreshed.set(false);
            return null;
        }
    }

    private void handleAccessTokenResponse(@Nullable TokenResponse tokenResponse,
                                           @Nullable AuthorizationException authException) {
        // The auth state is updated before it is read, so the id token checked below comes from
        // the state as changed by this response or error.
        mStateManager.updateAfterTokenResponse(tokenResponse, authException);
        SignUpTokenModel signUpTokenModel = new SignUpTokenModel();
        // When there is no id token, nothing is saved, but the flag is still cleared so the
        // waiting authenticate call returns and retries with the old token.
        if (mStateManager.getCurrent().getIdToken() == null) {
            isTokenRefreshed.set(false);
            return;
        }
        JWT jwt = new JWT(mStateManager.getCurrent().getIdToken());
        signUpTokenModel.setAccessToken(mStateManager.getCurrent().getIdToken());
        // The user id comes from the extension_UserId claim and falls back to the sub claim when
        // extension_UserId is absent.
        signUpTokenModel.setUserId(jwt.getClaim("extension_UserId").asString() != null ? jwt.getClaim("extension_UserId").asString() : jwt.getClaim("sub").asString());
        signUpTokenModel.setRefreshToken(mStateManager.getCurrent().getRefreshToken());
        // Rebuilds the Retrofit and OkHttp setup of both API clients through their reCreateClient
        // methods.
        IdentityServerApiClient.getApiClient().reCreateClient();
        TriviaServerApiClient.getApiClient().reCreateClient();
        if (tokenResponse != null)
            signUpTokenModel.setTokenType(tokenResponse.tokenType);
        SharedPreferenceUserProfile.saveUserToken(signUpTokenModel, EndorsementApplication.getInstance().getBaseContext());
        // Cleared last, after the token is saved, because clearing it is what lets authenticate
        // stop waiting and read the saved token.
        isTokenRefreshed.set(false);
    }

    private void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            // If the client authentication method is unsupported, no request is sent; the flag is
            // cleared so authenticate stops waiting and retries with the unchanged token.
            clientAuthentication = mStateManager.getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            isTokenRefreshed.set(false);
            return;
        }
        // The result arrives later through the callback rather than as a return value, which is
        // why authenticate waits on the flag.
        mAuthService.performTokenRequest(request, clientAuthentication,callback);
    }

}
