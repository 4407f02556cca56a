package com.calbetra.model;

import java.util.EventListener;

/**
 * Listener type for changes of an IFValueContainer's value.
 */
public interface ValueChangedListener extends EventListener {
}
