/*
 * Holds shared formatting values: one date formatter for yyyyMMdd_HHmmss and the English language
 * code.
 */
package info.valtelin.trip.mapping.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatConstants {
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    public static final String englishLanguage = Locale.ENGLISH.getLanguage();
}
