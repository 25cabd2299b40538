/*
 * Wraps the "PROFILE" SharedPreferences file with static helpers that save and read ints, strings,
 * booleans and Gson-serialized lists. Each method opens the store on first use into one shared
 * static field, so the first caller's Context opens it and later Contexts are ignored while the
 * field is set. Writes go through an Editor and apply(), and every exception is logged and
 * swallowed, so callers get a default value instead of a failure. SharedPreferenceUserProfile
 * opens the same file, so keys from both classes live side by side.
 */
package com.lordato.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.model.marketplace.responses.Countries;
import com.lordato.model.svf.response.Feed;
import com.lordato.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPreferenceManager {
    private static final String TAG = "SharedPreferenceManager";
    /**
     * Cached handle to "PROFILE". It stays null if opening failed, and each method then tries
     * again on its next call.
     */
    private static SharedPreferences usrPrefrence;

    /**
     * A failure is only logged and leaves usrPrefrence null, so callers either check for null
     * afterwards or fall into their own catch block.
     */
    private static void initPrefrence(Context context) {
        try {
            usrPrefrence = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * The value comes before the key here, which is the reverse of saveString.
     */
    public static void saveInt(Context context, int value, String key) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                try {
                    editor.remove(key);
                } catch (Exception ignored) {
                    Log.e(TAG, "" + ignored);
                }
                editor.putInt(key, value);
                // apply() writes to disk in the background, but the in-memory value is updated at
                // once, so a read right after the call sees it.
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    public static boolean contain(Context context, String dataKey) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                try {
                    // This is the only path that can return true. Any failure to open the store
                    // ends at the false below, so false means the key is either absent or
                    // unreadable.
                    return usrPrefrence.contains(dataKey);
                } catch (Exception ignored) {
                    Log.e(TAG, "" + ignored);
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return false;
    }

    public static int getInt(Context context, String key) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            // A missing key returns -1, so a stored -1 cannot be told apart from no value. If the
            // store never opened, the NullPointerException is caught and -1 is returned as well.
            return usrPrefrence.getInt(key, -1);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            return -1;
        }
    }

    public static void saveString(Context context, String key, String value) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                try {
                    editor.remove(key);
                } catch (Exception ignored) {
                    Log.e(TAG, "" + ignored);
                }
                editor.putString(key, value);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    public static String getString(Context context, String key) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            // Returns null for a missing key or an unopened store. DataDownloadManagerUtils calls
            // contain() before this and parses the result.
            return usrPrefrence.getString(key, null);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            return null;
        }
    }


    public static void saveFlag(Context context, boolean agreeFlag, String key) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                try {
                    editor.remove(key);
                } catch (Exception ignored) {
                    Log.e(TAG, "" + ignored);
                }
                editor.putBoolean(key, agreeFlag);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    public static boolean getFlag(Context context, String key) {
        // Starts as false, so a missing key, an unopened store or an exception all read as false.
        boolean flag = false;
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                flag = usrPrefrence.getBoolean(key, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }

        return flag;
    }

    /**
     * Opens the store if needed, then clears it. It wipes every key in "PROFILE",
     * including the profile and location keys written by SharedPreferenceUserProfile.
     */
    public static void deletePreferences(Context context) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                usrPrefrence.edit().clear().apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * The key comes before the Context here, the reverse of the order in getString and saveString.
     */
    public static void removePreference(String key, Context context) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                editor.remove(key);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    // save the ads feed list
    public static void saveMpAdsList(Context mContext, ArrayList<Feed> endorsementDetailFeed) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(mContext);
            }
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                try {
                    editor.remove("MpAdsList");
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
                Gson gson = new Gson();
                // Serializes the whole list as a single JSON array string; a null list becomes the
                // JSON text null.
                String json = gson.toJson(endorsementDetailFeed);
                editor.putString("MpAdsList", json);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    // get the ads feed list
    public static ArrayList<Feed> getMpAdsList(Context context) {
        ArrayList<Feed> feeds = new ArrayList<>();
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                Gson gson = new Gson();
                // A missing key gives null here, and Gson's fromJson returns null for null input.
                // The result is then null, not the empty list created above.
                String json = usrPrefrence.getString("MpAdsList", null);
                // The anonymous TypeToken subclass keeps the generic ArrayList<Feed> type, which
                // Gson needs to build Feed elements rather than untyped maps.
                Type type = new TypeToken<ArrayList<Feed>>() {
                }.getType();
                // A malformed stored string throws here, and the catch then returns the empty list
                // created above.
                feeds = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return feeds;
    }

    // save the countries list object
    public static void saveCountryList(Context mContext, ArrayList<Countries> countriesArrayList) {
        try {
            if (usrPrefrence == null) {
                initPrefrence(mContext);
            }
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                try {
                    editor.remove("CountryList");
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
                Gson gson = new Gson();
                // Stored under "CountryList", which deletePreferences also removes when it clears
                // the file.
                String json = gson.toJson(countriesArrayList);
                editor.putString("CountryList", json);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    // get the countries list
    public static ArrayList<Countries> getCountryList(Context context) {
        ArrayList<Countries> countriesArrayList = new ArrayList<>();
        try {
            if (usrPrefrence == null) {
                initPrefrence(context);
            }
            if (usrPrefrence != null) {
                Gson gson = new Gson();
                String json = usrPrefrence.getString("CountryList", null);
                Type type = new TypeToken<ArrayList<Countries>>() {
                }.getType();
                // Behaves like getMpAdsList: null when nothing was ever saved, and an empty list
                // when the JSON fails to parse or the store cannot be opened.
                countriesArrayList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return countriesArrayList;
    }

}
