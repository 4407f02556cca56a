package ifactory.leonardo.model;

/**
 * A non-recoverable exceptional situation.
 */
public class ScenarioError extends Error
{

  /**
   * Extends Error, so handlers that catch Exception do not catch it.
   */
  public ScenarioError(String message)
  {
    super(message);
  }
}
