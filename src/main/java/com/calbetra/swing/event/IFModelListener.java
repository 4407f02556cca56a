package com.calbetra.swing.event;

import java.util.EventListener;

/**
 * Listener type of a model's views; models register and remove them.
 */
public interface IFModelListener extends EventListener {
}
