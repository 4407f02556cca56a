/*
 * Builds and caches shared NumberFormat instances for the Swiss German locale with an apostrophe
 * as grouping separator, and parses strings with them. Each getter creates its format on its first
 * call and then returns that same instance, so a change one caller makes is seen by all later
 * callers. parseInteger and parseFloat go through these getters.
 */
package ifactory.leonardo.gui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * A collection of NumberFormats for the de-CH locale.
 * 
 */
public final class LocaleAttributes {

    private static final Locale fLocale;
    private static NumberFormat fIntegerFormat;
    private static NumberFormat fFloatInputFormat;
    private static NumberFormat fFloatOutputFormat;

    static {
        fLocale = Locale.of("de", "CH");
    }

    private LocaleAttributes() {
    }

    public static NumberFormat getFloatInputFormat() {
        if (fFloatInputFormat == null) {
            fFloatInputFormat = NumberFormat.getNumberInstance(fLocale);
            // Between 0 and 10 fraction digits, so whole numbers show no decimal part and up to
            // ten decimals are kept.
            fFloatInputFormat.setMinimumFractionDigits(0);
            fFloatInputFormat.setMaximumFractionDigits(10);

            // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back for
            // the apostrophe to take effect.
            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) fFloatInputFormat).getDecimalFormatSymbols();
            decimalFormatSymbols.setGroupingSeparator('\''); // für 1'000
            ((DecimalFormat) fFloatInputFormat).setDecimalFormatSymbols(decimalFormatSymbols);
        }
        return fFloatInputFormat;
    }

    public static NumberFormat getFloatOutputFormat() {
        if (fFloatOutputFormat == null) {
            fFloatOutputFormat = NumberFormat.getNumberInstance(fLocale);
            // Output always has exactly two fraction digits, so 2.345 is rounded to two places.
            fFloatOutputFormat.setMinimumFractionDigits(2);
            fFloatOutputFormat.setMaximumFractionDigits(2);

            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) fFloatOutputFormat).getDecimalFormatSymbols();
            decimalFormatSymbols.setGroupingSeparator('\''); // für 1'000
            ((DecimalFormat) fFloatOutputFormat).setDecimalFormatSymbols(decimalFormatSymbols);
        }
        return fFloatOutputFormat;
    }

    public static NumberFormat getIntegerFormat() {
        if (fIntegerFormat == null) {
            // No fraction limit is set, so parseInteger can return a fractional Number; callers
            // convert it, e.g. with intValue().
            fIntegerFormat = NumberFormat.getNumberInstance(fLocale);

            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) fIntegerFormat).getDecimalFormatSymbols();
            decimalFormatSymbols.setGroupingSeparator('\'');
            ((DecimalFormat) fIntegerFormat).setDecimalFormatSymbols(decimalFormatSymbols);
        }
        return fIntegerFormat;
    }

    public static Number parseFloat(String s) throws ParseException {
        if (s == null) {
            return null;
        }

        return getFloatInputFormat().parse(s);
    }

    /**
     * Returns null for null input. Otherwise parse reads the leading number and ignores the rest,
     * so "12abc" gives 12, while text without a leading number throws ParseException.
     */
    public static Number parseInteger(String s) throws ParseException {
        if (s == null) {
            return null;
        }

        return getIntegerFormat().parse(s);
    }
}
