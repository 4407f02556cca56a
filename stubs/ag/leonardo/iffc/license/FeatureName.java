/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.iffc.license;

/** The licensed extras of the program. */
public enum FeatureName {
	SUVA,
	MOBILIAR,
	VERTIGO,
	UNI_BERN
}
