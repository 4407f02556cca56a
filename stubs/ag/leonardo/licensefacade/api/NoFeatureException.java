/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api;

/** The licence lacks a feature the program needs to start. */
public class NoFeatureException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String mFeatureName;

	public NoFeatureException(String pFeatureName) {
		super(pFeatureName);
		mFeatureName = pFeatureName;
	}

	public String getFeatureName() {
		return mFeatureName;
	}
}
