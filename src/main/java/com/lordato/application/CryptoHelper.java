package com.lordato.application;

import java.nio.charset.StandardCharsets;

/**
 * Helpers for the ids of deep links and the keys of the settings. The app's cipher and key are not part of this
 * code: decrypt hands its text on unchanged, so ids and keys are used as they arrive.
 */
public final class CryptoHelper {

    private CryptoHelper() {
    }

    /**
     * Returns the text as given (no cipher is applied); "" for null.
     */
    public static String decrypt(String text) {
        return text == null ? "" : text;
    }

    /**
     * Reads a text of hexadecimal digit pairs as UTF-8 characters ("3d3d" gives "=="); "" when the text is null or
     * no hex text.
     */
    public static String hextoString(String hex) {
        if (hex == null || hex.length() % 2 != 0) return "";
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) return "";
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
