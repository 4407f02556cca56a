/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api.ui.dialogs;

/** What the licence data dialog shows. */
public enum LicenseDataMode {
	ABOUT_MODE,
	LICENSE_INFORMATION_MODE,
	LICENSE_MANAGEMENT_MODE,
	SUPPORT_MODE
}
