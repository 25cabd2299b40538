/*
 * Stores the signed-in user's data in two SharedPreferences files. Profile fields and saved
 * locations go to "PROFILE", the same file SharedPreferenceManager uses; tokens, user id,
 * spUserName, trivia balance and the guest flag go to "Endorsement_Token". Each method opens the
 * file it needs on first use into a static field, then reads it or applies an edit. Writes that
 * change the tokens, spUserName or balance call SessionHandler.INSTANCE.updateProfile() after
 * apply(), and DeleteUserProfile clears the session while it removes keys from both files.
 * Exceptions are logged and turned into null, 0 or false.
 */
package com.lordato.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordato.constant.GlobelConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.utils.Log;

public class SharedPreferenceUserProfile {
    private static final String TAG = "SharedPreferenceUserProfile";
    private static final String tokenTag = "EndorsementUserToken";
    /**
     * Handle to "PROFILE". It is opened apart from the SharedPreferenceManager field but points to
     * the same file name.
     */
    private static SharedPreferences usrPrefrence;
    /**
     * Handle to "Endorsement_Token". It is null until a token method runs, and stays null if
     * opening failed.
     */
    private static SharedPreferences tokenPreferences;

    private static void initPrefrence(Context context) {
        try {
            usrPrefrence = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    private static void initTokenPreference(Context context) {
        try {
            tokenPreferences = context.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.e(tokenTag, "" + e);
        }
    }

    public static PopularLocationModel getSavedLocationPref(Context context, String prefTag) {
        try {
            if (usrPrefrence == null)
                initPrefrence(context);

            // The default "" makes a missing key parse as an empty document, which Gson turns into
            // null. Malformed JSON throws and also ends at the null below.
            String elements = usrPrefrence.getString(prefTag, "");
            Gson gson = new Gson();

            // Any key can be passed as prefTag, so several locations can be kept side by side in
            // the same file.
            return gson.fromJson(elements, PopularLocationModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }

    public static void saveLocationPref(PopularLocationModel popularLocationModel, Context context, String prefTag) {
        try {
            if (usrPrefrence == null)
                initPrefrence(context);

            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                Gson gson = new Gson();
                String json = gson.toJson(popularLocationModel);
                // There is no remove first, because putString overwrites any earlier value for
                // prefTag. A null model is stored as the JSON text null.
                editor.putString(prefTag, json);
                editor.apply();

            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Removes only the location stored under prefTag; other keys in "PROFILE" are left alone.
     */
    public static void deleteLocationPref(Context context, String prefTag) {
        try {
            if (usrPrefrence == null)
                initPrefrence(context);

            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                editor.remove(prefTag);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * The phone number goes to "PROFILE", not the token file, under GlobelConstants.phone_no.
     */
    public static void saveMobileNumber(String phoneNo, Context context) {
        try {
            if (usrPrefrence == null)
                initPrefrence(context);
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                // DeleteUserProfile removes this same key on sign-out.
                editor.putString(GlobelConstants.phone_no, phoneNo);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    public static String getMobileNumber(Context context) {
        try {
            if (usrPrefrence == null)
                initPrefrence(context);
            if (usrPrefrence != null) {
                return usrPrefrence.getString(GlobelConstants.phone_no, null);
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return null;
    }


    /**
     * Sign-out removes the listed profile keys from "PROFILE" and the token keys from
     * "Endorsement_Token". Saved locations and guestRegister are not in either list, so they
     * remain.
     */
    public static void DeleteUserProfile(Context context) {
        try {
            if (usrPrefrence == null)
                initPrefrence(context);
            if (usrPrefrence != null) {
                SharedPreferences.Editor editor = usrPrefrence.edit();
                if (tokenPreferences == null)
                    initTokenPreference(context);
                // If the token file could not be opened, this throws before anything is removed or
                // the session is cleared, and the catch leaves both files unchanged.
                SharedPreferences.Editor token_editor = tokenPreferences.edit();
                editor.remove(GlobelConstants.name);
                editor.remove(GlobelConstants.b_day);
                editor.remove(GlobelConstants.home_address);
                editor.remove(GlobelConstants.education);
                editor.remove(GlobelConstants.email);
                editor.remove(GlobelConstants.gender);
                editor.remove(GlobelConstants.country_name);
                editor.remove(GlobelConstants.country_code);
                editor.remove(GlobelConstants.phone_no);
                editor.remove(GlobelConstants.push_notification);
                editor.remove(GlobelConstants.profile_image);
                token_editor.remove("refreshToken");
                token_editor.remove("profileID");
                token_editor.remove("securityToken");
                token_editor.remove("tokenType");
                token_editor.remove("spUserName");
                token_editor.remove("triviaBalance");
                // The session is cleared before the two apply() calls, so the stored keys are
                // still present while this step runs.
                SessionHandler.INSTANCE.clearSession();
                token_editor.apply();
                editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }


    public static void saveUserToken(SignUpTokenModel tokenModel, Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            if (tokenPreferences != null) {
                SharedPreferences.Editor editor = tokenPreferences.edit();
                // Maps the model's userId to profileID and its accessToken to securityToken, the
                // keys that getLoggedUserId and getUserToken read.
                editor.putString("profileID", tokenModel.getUserId());
                editor.putString("securityToken", tokenModel.getAccessToken());
                editor.putString("refreshToken", tokenModel.getRefreshToken());
                editor.putString("tokenType", tokenModel.getTokenType());
                editor.apply();
                // Runs after apply(), so the profile refresh reads the new tokens from memory.
                SessionHandler.INSTANCE.updateProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    public static String getUserToken(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);

            // Builds a header-style value "<type> <token>"; for example, tokenType "Bearer" with
            // securityToken "abc" gives "Bearer abc".
            String tokenType = tokenPreferences.getString("tokenType", null);
            String SecurityToken = tokenPreferences.getString("securityToken", null);
            // With no stored access token the method returns no value at all, whatever tokenType
            // holds.
            if (TextUtils.isEmpty(SecurityToken))
                return null;
            // A missing or empty tokenType falls back to "Bearer", so a stored token "abc" on its
            // own still gives "Bearer abc".
            if (TextUtils.isEmpty(tokenType) && !TextUtils.isEmpty(SecurityToken))
                tokenType = "Bearer";

            return String.format("%s %s", tokenType, SecurityToken);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "" + e);
        }
        return null;
    }


    public static String getRefreshToken(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);

            // Null when nothing was saved, after sign-out, or when the token file cannot be
            // opened.
            return tokenPreferences.getString("refreshToken", null);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "" + e);
        }
        return null;
    }

    /**
     * Reads and returns the stored refreshToken, the same value getRefreshToken gives; nothing is
     * written.
     */
    public static String save(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);

            return tokenPreferences.getString("refreshToken", null);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "" + e);
        }
        return null;
    }

    public static String getLoggedUserId(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);

            // profileID holds the userId from the last saveUserToken call.
            return tokenPreferences.getString("profileID", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "UserId: " + e);
        }
        return null;
    }


    public static void saveSpUserName(Context context, String spiceUserName) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            if (tokenPreferences != null) {
                SharedPreferences.Editor editor = tokenPreferences.edit();
                editor.putString("spUserName", spiceUserName);
                editor.apply();
                // Called after apply(), so updateProfile reads the new spUserName.
                SessionHandler.INSTANCE.updateProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Save spUserName" + e);
        }
    }

    public static String getSpUserName(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            // Null until saveSpUserName has run, and null again after DeleteUserProfile removes
            // spUserName.
            return tokenPreferences.getString("spUserName", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "SpUserName: " + e);
        }
        return null;
    }


    /**
     * Stored as an int under "triviaBalance". updateProfile runs after the value is applied.
     */
    public static void saveBalance(Context context, int balance) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            if (tokenPreferences != null) {
                SharedPreferences.Editor editor = tokenPreferences.edit();
                editor.putInt("triviaBalance", balance);
                editor.apply();
                SessionHandler.INSTANCE.updateProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Save spUserName" + e);
        }
    }

    public static int getBalance(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            // A missing balance reads as 0, the same value returned when the file cannot be
            // opened, so 0 does not prove that a balance was stored.
            return tokenPreferences.getInt("triviaBalance", 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "TriviaBalance: " + e);
        }
        return 0;
    }


    /**
     * Takes a boxed Boolean, so a null argument fails when it is unboxed for putBoolean, and the
     * catch only logs the error.
     */
    public static void saveGuestRegister(Context context, Boolean isGuest) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            if (tokenPreferences != null) {
                SharedPreferences.Editor editor = tokenPreferences.edit();
                editor.putBoolean("guestRegister", isGuest);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Save spUserName" + e);
        }
    }

    public static Boolean getGuestRegister(Context context) {
        try {
            if (tokenPreferences == null)
                initTokenPreference(context);
            // Autoboxed to Boolean; returns false when the flag was never saved or the file cannot
            // be opened.
            return tokenPreferences.getBoolean("guestRegister", false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tokenTag, "TriviaBalance: " + e);
        }
        return false;
    }
}
