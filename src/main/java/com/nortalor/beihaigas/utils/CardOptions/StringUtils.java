package com.nortalor.beihaigas.utils.CardOptions;

/**
 * Number parsing for card data.
 */
public class StringUtils {

    /**
     * Parses str in the given radix, e.g. ("1E", 16) gives 30; null, empty or bad text gives 0.
     */
    public static int safeValueOf(String str, int radix) {
        if (str == null) {
            return 0;
        }
        try {
            // Trimmed, so " 1E " parses. A sign is accepted ("-1" gives -1); values beyond int
            // range, like "80000000" in hex, also give 0.
            return Integer.parseInt(str.trim(), radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
