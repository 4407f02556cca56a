/*
 * Unchecked Error with an optional message for a table range problem.
 */
package ifactory.leonardo.model;

public class TableRangeError extends Error {
  public TableRangeError() {
    super();
  }

  public TableRangeError(String s) {
    super(s);
  }
}
