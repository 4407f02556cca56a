/*
 * Callback interface whose single method receives the new period as an int.
 */
package com.calbetra.leonardo.swing;

import java.util.EventListener;

public interface NavigationListener extends EventListener {
	
	void navigateTo(int newPeriod);
	
}
