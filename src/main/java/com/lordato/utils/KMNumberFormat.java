/*
 * Divides by 1000 until the value is under 1000 or reaches the T suffix, then cuts rather than
 * rounds to one decimal: 1,299 gives 1.2K and 999,999 gives 999.9K, while null gives 0.
 */
package com.lordato.utils;

import java.text.DecimalFormat;

/**
 * Writes counts shortly: 999, 1.2K, 3.4M, 5B.
 */
public final class KMNumberFormat {
    private static final String[] SUFFIXES = {"", "K", "M", "B", "T"};

    private KMNumberFormat() {
    }

    public static String formatNumbers(Long number) {
        if (number == null) return "0";
        long value = number;
        if (Math.abs(value) < 1000) return String.valueOf(value);
        int group = 0;
        double shown = value;
        while (Math.abs(shown) >= 1000 && group < SUFFIXES.length - 1) {
            shown /= 1000;
            group++;
        }
        return new DecimalFormat("#.#").format(Math.floor(shown * 10) / 10) + SUFFIXES[group];
    }
}
