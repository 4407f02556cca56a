/*
 * Ties every model to the application that owns it: setApplication sets the link that
 * getApplication returns.
 */
package com.calbetra.model;

/**
 * A model that belongs to an application: a case, a scenario, the preferences or the application
 * itself.
 */
public interface IFModel {

	/**
	 * @return the application that owns this model
	 */
	IFApplication getApplication();

	void setApplication(IFApplication application);
}
