/*
 * Unchecked exception that StorageOutputStream throws on a circular or unbalanced object graph.
 */
package ifactory.leonardo.model;

@SuppressWarnings("serial")
public class StorageOutputStreamRuntimeException extends RuntimeException
{
	public StorageOutputStreamRuntimeException (String message)
	{
		super(message);
	}
}
