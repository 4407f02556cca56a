/*
 * Stand-in for the software update client library (ag.leonardo.update.client), outside code that can't be had.
 */
package ag.leonardo.update.client.handler;

/** Runs before the updater ends the program to install an update. */
@FunctionalInterface
public interface PreExitHandler {

	void beforeExit() throws Exception;
}
