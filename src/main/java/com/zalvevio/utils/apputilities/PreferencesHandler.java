/*
 * Keeps a single SharedPreferences file, "qchat.xml", in a static field that every static accessor
 * uses. buildInstance must run once before any read or write, or the accessors hit a null field.
 * Missing keys read as "", -1.0, false or 0 depending on type. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.zalvevio.utils.apputilities;

public class PreferencesHandler {

    private static com.zalvevio.utils.apputilities.PreferencesHandler preferencesHandler;
    private static android.content.SharedPreferences sharedPreferences;

    private PreferencesHandler(android.content.Context context) {
        // The constructor fills the static field, so the instance itself holds no state of its
        // own.
        sharedPreferences = context.getSharedPreferences("qchat.xml", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static com.zalvevio.utils.apputilities.PreferencesHandler buildInstance(android.content.Context context) {
        if (preferencesHandler == null) {
            preferencesHandler = new com.zalvevio.utils.apputilities.PreferencesHandler(context);
        }
        return preferencesHandler;
    }

    public static void updatePreferences(String key, String value) {
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void updatePreferences(String key, Boolean value) {
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void updatePreferences(String key, int value) {
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public static String getStringPreferences(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static float getFloatPreferences(String key) {

        return sharedPreferences.getFloat(key, -1.0F);
    }

    public static Boolean getBooleanPreferences(String key) {

        return sharedPreferences.getBoolean(key, false);
    }

    public static int getIntPreferences(String key) {

        return sharedPreferences.getInt(key, 0);
    }

    public static void deletePreference(String key) {

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clearPreference() {

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
