/*
 * Declares an object of a model that holds a single value, which getValue returns.
 */
package com.calbetra.model;

/**
 * An object of a model that holds one value.
 */
public interface IFValueContainer {

	Object getValue();
}
