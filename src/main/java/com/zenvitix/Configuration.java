/*
 * Builds OpenID/OAuth settings for the AppAuth library from the ADB2C section of the cached app
 * settings. The constructor runs readConfiguration, which trims and validates each value, checks
 * that an activity in this package can open the redirect URI, and uses either a discovery URI or
 * explicit endpoints. Any failure is kept as a message, which isValid and getConfigurationError
 * report. getInstance shares one instance through a weak reference and refreshes the static
 * appSettingsAdb2c whenever it builds a new one. A hash stored in preferences lets callers detect
 * configuration changes and accept them.
 */
package com.zenvitix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.lordato.application.EndorsementApplication;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import java.lang.ref.WeakReference;
import java.util.List;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONObject;

public final class Configuration {
    private static final String TAG = "Configuration";
    private static final String PREFS_NAME = "config";
    private static final String KEY_LAST_HASH = "lastHash";
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Resources mResources;
    /**
     * Static and overwritten by every readConfiguration and every new getInstance build, so it
     * holds the latest cached settings rather than those of any one Configuration.
     */
    public static Adb2c appSettingsAdb2c = null;
    private boolean mHttpsRequired;

    private Uri mDiscoveryUri;
    private Uri mAuthEndpointUri;
    private Uri mTokenEndpointUri;
    private Uri mUserInfoEndpointUri;
    private Uri mEndSessionEndpoint;
    private Uri mRegistrationEndpointUri;
    private Uri mRedirectUri;
    private Uri mEndSessionRedirectUri;
    private String mClientId;
    private String mScope;
    private JSONObject mConfigJson;
    private String mConfigHash;
    private String mConfigError;

    /**
     * A weak reference lets the garbage collector reclaim the instance once no caller holds it;
     * the next getInstance then builds and validates a fresh one.
     */
    private static WeakReference<Configuration> sInstance = new WeakReference<>(null);

    public static Configuration getInstance(Context context) {
        Configuration config = sInstance.get();
        if (config == null) {
            config = new Configuration(context);
            sInstance = new WeakReference<>(config);
            appSettingsAdb2c = LocalCacheDataHandler.getAppSettings(context).getADB2CConfig();
        }

        return config;
    }

    /**
     * Construction never throws for bad settings: the exception message is stored in mConfigError,
     * fields read before the failure keep their values, and later ones stay null.
     */
    public Configuration(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mResources = context.getResources();
        try {
            readConfiguration();
        } catch (InvalidConfigurationException ex) {
            mConfigError = ex.getMessage();

        }
    }


    /**
     * TextUtils.equals treats two nulls as equal, so a null current hash with nothing stored
     * reports no change.
     */
    public boolean hasConfigurationChanged() {
        String lastHash = getLastKnownConfigHash();
        return !TextUtils.equals(mConfigHash, lastHash);
    }

    public boolean isValid() {
        return mConfigError == null;
    }

    public String getConfigurationError() {
        return mConfigError;
    }

    /**
     * apply writes to disk asynchronously, but SharedPreferences updates its in-memory copy at
     * once, so a later hasConfigurationChanged sees the new hash.
     */
    public void acceptConfiguration() {
        mPrefs.edit().putString(KEY_LAST_HASH, mConfigHash).apply();
    }


    public String getClientId() {
        return mClientId;
    }


    public String getScope() {
        return mScope;
    }


    public Uri getRedirectUri() {
        return mRedirectUri;
    }


    public Uri getDiscoveryUri() {
        return mDiscoveryUri;
    }

    public Uri getEndSessionRedirectUri() {
        return mEndSessionRedirectUri;
    }

    public Uri getAuthEndpointUri() {
        return mAuthEndpointUri;
    }

    public Uri getTokenEndpointUri() {
        return mTokenEndpointUri;
    }

    public Uri getEndSessionEndpoint() {
        return mEndSessionEndpoint;
    }

    public Uri getRegistrationEndpointUri() {
        return mRegistrationEndpointUri;
    }

    public Uri getUserInfoEndpointUri() {
        return mUserInfoEndpointUri;
    }

    public boolean isHttpsRequired() {
        return mHttpsRequired;
    }

    /**
     * AppAuth's DefaultConnectionBuilder only accepts https URIs, so it is used only when HTTPS is
     * required.
     */
    public ConnectionBuilder getConnectionBuilder() {
        if (isHttpsRequired()) {
            return DefaultConnectionBuilder.INSTANCE;
        } else {
            return ConnectionBuilderForTesting.INSTANCE;
        }
    }

    private String getLastKnownConfigHash() {
        return mPrefs.getString(KEY_LAST_HASH, null);
    }


    public void readConfiguration() throws InvalidConfigurationException {
        try {
            // Reads through the application context rather than mContext; any exception, including
            // one from a null getAppSettings result, is rethrown as InvalidConfigurationException.
            appSettingsAdb2c = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getADB2CConfig();
        } catch (Exception ex) {
            throw new InvalidConfigurationException("Failed to read configuration: " + ex.getMessage());
        }

        // With no ADB2C section every field stays null and no error is recorded, so isValid still
        // returns true.
        if (appSettingsAdb2c == null) return;

        // The client ID is optional: "  " trims to empty and becomes null, and a null client ID
        // makes the registration endpoint required below.
        mClientId = getConfigString(appSettingsAdb2c.getClientId());
        mScope = getRequiredConfigString(appSettingsAdb2c.getAuthorizationScope());
        mRedirectUri = getRequiredConfigUri(appSettingsAdb2c.getRedirectUri());
        mEndSessionRedirectUri = getRequiredConfigUri(appSettingsAdb2c.getEndSessionRedirectUri());
        // mRedirectUri must be assigned before this check, because the probe intent carries it as
        // its data.
        if (!isRedirectUriRegistered()) {
            throw new InvalidConfigurationException(
                    "redirect_uri is not handled by any activity in this app! "
                            + "Ensure that the appAuthRedirectScheme in your build.gradle file "
                            + "is correctly configured, or that an appropriate intent filter "
                            + "exists in your app manifest.");
        }
        // A non-empty discovery URI replaces all explicit endpoints; only when it is null or empty
        // are the authorization, token and end-session endpoints required.
        if ((appSettingsAdb2c.getDiscoveryUri() == null) || (appSettingsAdb2c.getDiscoveryUri().isEmpty())) {
            mAuthEndpointUri = getRequiredConfigWebUri(appSettingsAdb2c.getAuthorizationEndpointUri());
            mTokenEndpointUri = getRequiredConfigWebUri(appSettingsAdb2c.getTokenEndpointUri());
            mEndSessionEndpoint = getRequiredConfigUri(appSettingsAdb2c.getEndSessionEndpoint());
            if (mClientId == null) {
                mRegistrationEndpointUri = getRequiredConfigWebUri(
                        appSettingsAdb2c.getRegistrationEndpointUri());
            }
        } else {
            mDiscoveryUri = getRequiredConfigWebUri(appSettingsAdb2c.getDiscoveryUri());
        }
        // Set last, so an exception earlier in this method leaves the flag at its previous value,
        // which is false on a new instance.
        mHttpsRequired = appSettingsAdb2c.getHttpsRequired();
    }


    /**
     * The argument is the setting's value itself; the method returns it trimmed, or null for null,
     * empty or all-whitespace input.
     */
    String getConfigString(String propName) {
        if (propName == null) return null;
        propName = propName.trim();
        if (TextUtils.isEmpty(propName)) {
            return null;
        }

        return propName;
    }

    private String getRequiredConfigString(String propName) throws
            InvalidConfigurationException {
        String value = getConfigString(propName);
        if (value == null) {
            throw new InvalidConfigurationException(
                    propName + " is required but not specified in the configuration");
        }

        return value;
    }

    Uri getRequiredConfigUri(String propName) throws InvalidConfigurationException {
        String uriStr = getRequiredConfigString(propName);
        Uri uri;
        try {
            uri = Uri.parse(uriStr);
        } catch (Throwable ex) {
            throw new InvalidConfigurationException(propName + " could not be parsed", ex);
        }

        if (!uri.isHierarchical() || !uri.isAbsolute()) {
            throw new InvalidConfigurationException(
                    propName + " must be hierarchical and absolute");
        }

        if (!TextUtils.isEmpty(uri.getEncodedUserInfo())) {
            throw new InvalidConfigurationException(
                    propName + " must not have user info");
        }

        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            throw new InvalidConfigurationException(
                    propName + " must not have query parameters");
        }

        if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
            throw new InvalidConfigurationException(propName + " must not have a fragment");
        }

        return uri;
    }

    Uri getRequiredConfigWebUri(String propName) throws InvalidConfigurationException {
        Uri uri = getRequiredConfigUri(propName);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) ||
                (!"http".equals(scheme) && !"https".equals(scheme))) {
            throw new InvalidConfigurationException(propName + " must have an http or https scheme"); }
        return uri;
    }

    /**
     * Asks the package manager whether a browsable VIEW activity inside this package matches the
     * redirect URI; an empty result means no activity here can receive the authorization response.
     */
    private boolean isRedirectUriRegistered() {

        Intent redirectIntent = new Intent();
        redirectIntent.setPackage(mContext.getPackageName());
        redirectIntent.setAction(Intent.ACTION_VIEW);
        redirectIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        redirectIntent.setData(mRedirectUri);

        List<ResolveInfo> resolveInfos =
                mContext.getPackageManager().queryIntentActivities(redirectIntent, 0);
        return !resolveInfos.isEmpty();
    }

    @SuppressWarnings("serial")
    public static final class InvalidConfigurationException extends Exception {
        InvalidConfigurationException(String reason) {
            super(reason);
        }
        InvalidConfigurationException(String reason, Throwable cause) {
            super(reason, cause);
        }

    }
}
