/*
 * Unchecked exception that carries only a message.
 */
package ifactory.leonardo.model;

public class SchemeRuntimeException extends RuntimeException
{
	public SchemeRuntimeException(String message)
	{
		super(message);
    }
}
