package ifactory.leonardo.model;

/** <code>InvalidRtfTagError</code> is thrown when a RTF tag is found but not
 * correct i.e. does not produce valid RTF format
 */
public class InvalidRtfTagError extends Error {
    /**
     * Extends Error, so it is unchecked and is not caught by catch (Exception) blocks.
     */
    public InvalidRtfTagError() {
        super();
    }

    public InvalidRtfTagError(final String message) {
        super(message);
    }
}
