package ifactory.leonardo.model;

import java.io.StreamTokenizer;
import java.util.StringTokenizer;

/**
 * <code>SyntaxError</code> is thrown when a script contains
 * syntax errors. It takes the message and the
 * <code>StreamTokenizer</code> in whose context it was thrown.
 */
public class SyntaxError extends Throwable {

  /**
   * Shows the offending token: a number rounded, EOF, the word or quoted-string text, otherwise
   * the single character. The line number follows.
   */
  public SyntaxError(StreamTokenizer t, String message) {
    super(message + ", '"
	  + (t.ttype == -2?String.valueOf(Math.round(t.nval)):
         (t.ttype == -1?"EOF":
	  (t.ttype==-3||t.ttype==34?t.sval:String.valueOf((char) t.ttype)))) +
	  "' gefunden (Zeile " + t.lineno() + ").");
  }

  public SyntaxError(String message) {
    super(message + ".");
  }

  public SyntaxError(StringTokenizer t, String message) {
    super(message + ".");
  }
}
