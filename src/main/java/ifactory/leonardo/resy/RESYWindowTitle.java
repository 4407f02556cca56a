/*
 * Prepends a fixed marker to the window titles of cases that carry a RESY context; repeated title
 * updates never stack the marker.
 */
package ifactory.leonardo.resy;

import ifactory.leonardo.model.LeonardoCase;

/** Marks the title of a case window whose case belongs to a RESY job. */
public final class RESYWindowTitle {

    static final String MARKER = "[RESY] "; //$NON-NLS-1$

    private RESYWindowTitle() {
    }

    /**
     * {@code title} with the RESY marker in front when {@code document} has a RESY context, else
     * {@code title} as given. A title that already bears the marker keeps it once; a
     * {@code null} title or document is passed through.
     */
    public static String prefix(String title, LeonardoCase document) {
        // e.g. "Fall A" becomes "[RESY] Fall A", and that result passed in again is returned
        // unchanged.
        if (title == null || document == null || document.resyContext().isEmpty() || title.startsWith(MARKER)) {
            return title;
        }
        return MARKER + title;
    }
}
