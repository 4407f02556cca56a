/*
 * Declares a single no-argument callback, printDone, for print listeners.
 */
package ifactory.printing;

public interface PrinterListener
{
	public void printDone();
}
