/*
 * Declares the preferences store. Each typed getter takes a default, which it returns when the key
 * has no usable value. Callers call load to read the store, use the getters and setters, and call
 * close to write the values back.
 */
package com.calbetra.model;

import java.util.List;
import java.util.Set;

/**
 * The user's preferences: typed values stored under string keys, loaded from and written to a
 * store of their own.
 */
public interface IFPreferencesModel extends IFDialogModel {

	/**
	 * @return true when the store of these preferences exists
	 */
	boolean preferencesExists();

	/**
	 * Reads the values from the store.
	 */
	void load();

	/**
	 * Writes the values to the store.
	 */
	void close();

	Set<String> stringPropertyNames();

	String getString(String key, String defaultValue);

	void setString(String key, String value);

	boolean getBoolean(String key, boolean defaultValue);

	void setBoolean(String key, boolean value);

	int getInt(String key, int defaultValue);

	void setInt(String key, int value);

	Integer getInteger(String key, Integer defaultValue);

	void setInteger(String key, Integer value);

	double getDouble(String key, double defaultValue);

	void setDouble(String key, double value);

	/**
	 * In PreferencesModel the list is kept as one text, its elements separated by ';'.
	 */
	List<String> getStringList(String key, List<String> defaultValue);

	void setStringList(String key, List<String> value);
}
