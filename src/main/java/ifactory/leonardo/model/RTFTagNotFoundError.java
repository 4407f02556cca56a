package ifactory.leonardo.model;

/**
 * Shows clearly that tag not found error.
 */
public class RTFTagNotFoundError extends Error
{
	public RTFTagNotFoundError()
	{
		super();
	}
	public RTFTagNotFoundError(String s)
	{
		super(s);
	}
}
