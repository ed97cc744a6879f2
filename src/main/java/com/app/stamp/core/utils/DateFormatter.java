/*
 * Turns a millisecond timestamp into text with a pattern the caller chooses, in the default locale
 * and default time zone.
 */
package com.app.stamp.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * Formats the time in milliseconds with a SimpleDateFormat pattern in the default locale.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
