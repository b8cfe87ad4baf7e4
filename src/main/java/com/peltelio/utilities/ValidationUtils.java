/*
 * Format checks for typed text: dates in the AppConfig.dateFormatDmy form that the date fields
 * show, Aadhaar numbers (digits only; the callers check the length of 12 themselves) and PAN
 * numbers. The methods are static, so they serve both ValidationUtils.isValidDate(...) and the
 * shared NetworkUtils.utilities instance.
 */
package com.peltelio.utilities;

import com.peltelio.config.AppConfig;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ValidationUtils {

    public static boolean isValidDate(String date) {
        // Strict parse that must use up the whole text, so "31-02-2024" and "01-01-2024x" fail.
        SimpleDateFormat format = new SimpleDateFormat(AppConfig.dateFormatDmy, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }

    public static boolean isValidAadhaar(String aadhaar) {
        return aadhaar.matches("[0-9]+");
    }

    public static boolean isValidPan(String pan) {
        return pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }
}
