/*
 * A Throwable, not an Exception, with an optional message for a missing table row.
 */
package ifactory.leonardo.model;

public class TableRowMissingError extends Throwable {
    public TableRowMissingError() {
        super();
    }

    public TableRowMissingError(String s) {
        super(s);
    }
}
