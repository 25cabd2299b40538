/*
 * Formats amounts with grouping separators and no decimals, returning "" on failure, and computes
 * a whole-number discount percentage.
 */
package com.zalvevio.utils.apputilities;

public class CurrencyUtils {

    public static String currencyPrice(Double amount) {
        java.text.DecimalFormat formatter;
        try {
            formatter = new java.text.DecimalFormat("#,###");
            return formatter.format(amount);
        } catch (Exception e) {
            return "";
        }
    }

    public static int calculateDiscountedPercentage(int Price, int DiscountPrice) {
        // Integer division truncates, so 1000 and 667 give 33. A Price of 0 throws
        // ArithmeticException.
        return ((Price - DiscountPrice) * 100) / Price;
    }
}
