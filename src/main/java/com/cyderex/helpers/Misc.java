/*
 * Static helpers shared across screens: the signed-in player is cached in a static field and
 * persisted to a private SharedPreferences file named after the shared_key string plus
 * ".currentPlayer". getCurrentPlayer loads lazily from that file on first use, setCurrentPlayer
 * writes through to it, and savePlayer and getPlayer must stay in step on key names and string
 * encoding. The rest formats amounts, turns empty or JSON-null strings into null, converts between
 * px and dp and loads avatars.
 */
package com.cyderex.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.view.R;
import com.cyderex.models.Player;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class Misc {

    /**
     * Null until first read or set; stays null when nothing has been saved, so getCurrentPlayer
     * can return null.
     */
    private static Player currentPlayer;

    public static Player getCurrentPlayer() {
        if (currentPlayer == null)
            currentPlayer = getPlayer();
        return currentPlayer;
    }

    public static void setCurrentPlayer(Player player) {
        currentPlayer = player;
        // Saving a null player clears the stored file as well as the cache.
        savePlayer(currentPlayer);
    }

    public static void savePlayer(Player user) {
        final String key = EndorsementApplication.getInstance().getResources().getString(R.string.shared_key) + ".currentPlayer";
        SharedPreferences prefs = EndorsementApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Every field is stored as a string, numbers and booleans through String.valueOf, so
        // getPlayer has to parse them back. Android treats putString with a null value as a
        // removal, so a null field comes back as getPlayer's default, e.g. a null username reads
        // back as an empty string.
        if (user != null) {
            editor.putString("id", String.valueOf(user.id));
            editor.putString("username", user.username);
            editor.putString("avatar", user.avatar);
            editor.putString("referral", user.referral);
            editor.putString("minAmount", user.minAmount);
            editor.putString("suggestDescription", user.suggestDescription);
            editor.putString("inviteDescription", user.inviteDescription);
            editor.putString("maxStreamingUser", String.valueOf(user.maxStreamingUser));
            editor.putString("maxStreamingUserMsg", user.maxStreamingUserMsg);
            editor.putString("disableChat", String.valueOf(user.disableChat));
            editor.putString("chatLimit", String.valueOf(user.chatLimit));
            editor.putString("maxChatCount", String.valueOf(user.maxChatCount));
            editor.putString("chatDelay", String.valueOf(user.chatDelay));
            editor.putString("totalQuestions", String.valueOf(user.totalQuestions));
            editor.putString("disableStreamRefresh", String.valueOf(user.disableStreamRefresh));
            editor.putString("keepAlive", String.valueOf(user.keepAlive));
            editor.putString("serverTimeout", String.valueOf(user.serverTimeout));
            editor.putString("lifelineQuestionsLimit", user.lifelineQuestionsLimit);
            editor.putString("red5proAudio", user.red5proAudio);
            editor.putString("payoutMultiple", user.payoutMultiple);
            // apply writes in the background while the in-memory preferences update at once; the
            // clear path below uses commit, which writes before returning.
            editor.apply();
        } else {
            editor.clear();
            editor.commit();
        }
    }

    public static Player getPlayer() {
        final String key = EndorsementApplication.getInstance().getResources().getString(R.string.shared_key) + ".currentPlayer";
        SharedPreferences prefs = EndorsementApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        Map data = new HashMap<String, String>();
        // A stored id is the marker that a player was saved; without it the method returns null.
        if (prefs.getString("id", null) != null) {
            int id = Integer.parseInt(Objects.requireNonNull(prefs.getString("id", "0")));
            String username = Objects.requireNonNull(prefs.getString("username", ""));
            String avatar = Objects.requireNonNull(prefs.getString("avatar", ""));
            String referral = Objects.requireNonNull(prefs.getString("referral", ""));
            String minAmount = Objects.requireNonNull(prefs.getString("minAmount", "0"));
            String suggestDescription = Objects.requireNonNull(prefs.getString("suggestDescription", ""));
            String inviteDescription = Objects.requireNonNull(prefs.getString("inviteDescription", ""));
            int maxStreamingUser = Integer.parseInt(Objects.requireNonNull(prefs.getString("maxStreamingUser", "0")));
            String maxStreamingUserMsg = Objects.requireNonNull(prefs.getString("maxStreamingUserMsg", ""));
            boolean disableChat = Boolean.parseBoolean(Objects.requireNonNull(prefs.getString("disableChat", "false")));
            // Missing keys fall back to the defaults written here, e.g. chatLimit 60, maxChatCount
            // and chatDelay 1000, lifelineQuestionsLimit "10"; a stored value that isn't a number
            // makes parseInt throw.
            int chatLimit = Integer.parseInt(Objects.requireNonNull(prefs.getString("chatLimit", "60")));
            int maxChatCount = Integer.parseInt(Objects.requireNonNull(prefs.getString("maxChatCount", "1000")));
            int chatDelay = Integer.parseInt(Objects.requireNonNull(prefs.getString("chatDelay", "1000")));
            int totalQuestions = Integer.parseInt(Objects.requireNonNull(prefs.getString("totalQuestions", "0")));
            boolean disableStreamRefresh = Boolean.parseBoolean(Objects.requireNonNull(prefs.getString("disableStreamRefresh", "false")));
            int keepAlive = Integer.parseInt(Objects.requireNonNull(prefs.getString("keepAlive", "0")));
            int serverTimeout = Integer.parseInt(Objects.requireNonNull(prefs.getString("serverTimeout", "0")));
            String lifelineQuestionsLimit = Objects.requireNonNull(prefs.getString("lifelineQuestionsLimit", "10"));
            String red5proAudio = Objects.requireNonNull(prefs.getString("red5proAudio", ""));
            String payoutMultiple = Objects.requireNonNull(prefs.getString("payoutMultiple", ""));


            return new Player(id, username, avatar, referral, minAmount, suggestDescription, inviteDescription,
                    maxStreamingUser, maxStreamingUserMsg, disableChat, chatLimit, maxChatCount, chatDelay, totalQuestions,
                    disableStreamRefresh, keepAlive, serverTimeout, lifelineQuestionsLimit, red5proAudio, payoutMultiple);
        }
        return null;
    }

    /**
     * Groups digits by the device locale and drops decimals, then appends a space and the currency
     * symbol string: 1234567 becomes "1,234,567" plus the symbol in an English locale.
     */
    public static String moneyFormat(int amount) {
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(0);
        return String.format("%s%s", nf.format(amount), " " + EndorsementApplication.getInstance().getResources().getString(R.string.app_currencySymbol));
    }

    /**
     * Same grouping as moneyFormat with no suffix, e.g. 2500 gives "2,500".
     */
    public static String amountFormatted(int amount) {
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(0);
        return String.format("%s%s", nf.format(amount), "");
    }

    public static String jsonNull(JSONObject obj, String key) {
        // isNull is true for both a missing key and JSON null, so both give null, and stringNull
        // turns an empty string into null too.
        String val = obj.isNull(key) ? null : obj.optString(key);
        return stringNull(val);
    }

    public static String stringNull(String val) {
        return TextUtils.isEmpty(val) ? null : val;
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = EndorsementApplication.getInstance().getResources().getDisplayMetrics();
        // Scales by the screen's horizontal dpi over the 160 dpi baseline in float, rounding at
        // the end: at an xdpi of 320 the factor is 2, so 100 px gives 50 dp.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = EndorsementApplication.getInstance().getResources().getDisplayMetrics();
        // Inverse of pxToDp with the same factor: at an xdpi of 320, 24 dp gives 48 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static void setAvatar(ImageView ivAvatar, String url) {
        SPImageDownloadHandler.INSTANCE.profileImageDownload(url, R.drawable.profile_parallax_avatar, ivAvatar, 0, 0);
    }
}
