/*
 * Converts AHV numbers between bare digits and the dotted 3-4-4-2 grouping. normalise strips every
 * non-digit, format(String) regroups only when exactly 13 digits remain, and format(long)
 * zero-pads to 13 digits first.
 */
package ifactory.leonardo.resy;

/**
 * The Swiss social-security number (AHVN13) in its two forms: the bare 13 digits and the display
 * form {@code 756.1234.5678.97}.
 */
public final class AhvNumber {

    private static final int DIGITS = 13;

    private AhvNumber() {
    }

    /** The digits of {@code ahv} alone, e.g. {@code "7561234567897"}; {@code ""} for {@code null}. */
    public static String normalise(String ahv) {
        if (ahv == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder digits = new StringBuilder(DIGITS);
        // Character.isDigit also accepts non-ASCII digits, which are kept as they are.
        ahv.chars().filter(Character::isDigit).forEach(digits::appendCodePoint);
        return digits.toString();
    }

    /**
     * The display form of {@code ahv} when it holds 13 digits, in whatever form; any other text,
     * and {@code null}, is returned as given.
     */
    public static String format(String ahv) {
        String digits = normalise(ahv);
        // e.g. "756 1234 5678 97" has 13 digits and is regrouped, while "12-34" has 4 and is
        // returned unchanged, dash included.
        return digits.length() == DIGITS ? group(digits) : ahv;
    }

    /** The display form of a 13-digit number, e.g. {@code 7561234567897L} gives {@code 756.1234.5678.97}. */
    public static String format(long ahv) {
        // Shorter numbers get leading zeros: 1L becomes "0000000000001", then "000.0000.0000.01".
        return group(String.format("%013d", ahv)); //$NON-NLS-1$
    }

    private static String group(String digits) {
        return digits.substring(0, 3) + '.' + digits.substring(3, 7) + '.' + digits.substring(7, 11) + '.'
                + digits.substring(11);
    }
}
