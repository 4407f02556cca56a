/*
 * Unchecked error raised when a timeline operation gets an invalid operand.
 */
package ifactory.leonardo.model;

public class TimelineOperationError extends Error
{

  public TimelineOperationError(String s)
  {
    super(s);
  }
}
