/*
 * Gives the panel an HTML breadcrumb of three stage names separated by arrow entities and collects
 * the link labels it builds. There must be one label per stage, in order. A left click on the
 * second link reports stage index 1 to the listener, while a right click on the first link reports
 * nothing.
 */
package com.calbetra.leonardo.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The breadcrumb of a wizard: a click on a stage's link goes back to that stage.
 */
class JNavigationPanelTest {

	@Test
	void aClickOnAStageLinkNavigatesToThatStage() {
		JNavigationPanel lPanel = new JNavigationPanel();
		List<Integer> lStages = new ArrayList<>();
		// The listener receives the stage index, counted from 0.
		lPanel.addNavigationListener(lStages::add);
		lPanel.setNavigationString("<html>Grunddaten &rarr; Einkommen &rarr; Renten</html>");

		List<JLinkLabel> lLinks = new ArrayList<>();
		for (Component lComponent : lPanel.getComponents()) {
			if (lComponent instanceof JLinkLabel lLink) {
				lLinks.add(lLink);
			}
		}
		assertEquals(List.of("Grunddaten", "Einkommen", "Renten"), lLinks.stream().map(JLinkLabel::getText).toList());

		click(lLinks.get(1), MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
		click(lLinks.get(0), MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(List.of(1), lStages);
	}

	private static void click(JLinkLabel link, int button, int modifiers) {
		// A single MOUSE_CLICKED event at (2, 2) inside the label, dispatched directly, with the
		// button and its modifier mask given by the caller.
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 2, 2, 1, false, button));
	}
}
