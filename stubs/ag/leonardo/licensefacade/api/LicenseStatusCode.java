/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api;

/** What a licence check found. */
public enum LicenseStatusCode {
	OK,
	PROVISIONAL,
	CANCELLED,
	NODE_EXPIRED,
	NODE_UNKNOWN,
	NET_EXPIRED,
	NET_NO_LICENSE_FOUND,
	NET_SERVER_NOT_AVAILABLE,
	NET_SENTINEL_NOT_AVAILABLE,
	NET_SENTINEL_TO_SENTINEL_COMMUNICATION_UNAVAILABLE,
	NET_UNKNOWN,
	UNKNOWN
}
