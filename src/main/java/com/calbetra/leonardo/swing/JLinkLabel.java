/*
 * Makes a JLabel act as a clickable link. The constructor sets the look and registers a mouse
 * listener. Its left clicks become ActionEvents, which fireActionPerformed sends to the listeners
 * kept in JComponent's listenerList. paintComponent lets the label UI draw first, then finds the
 * text's place with SwingUtilities.layoutCompoundLabel and draws the underline there.
 */
package com.calbetra.leonardo.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A label drawn like a link: in the link colour, underlined, with a hand cursor. A click on it
 * tells the action listeners, with the label's text as the command.
 */
public class JLinkLabel extends JLabel {

	private static final Color DEFAULT_LINK_COLOR = Color.BLUE;

	public JLinkLabel() {
		super();
		setForeground(DEFAULT_LINK_COLOR);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A disabled label, and right or middle clicks, send nothing.
				if (SwingUtilities.isLeftMouseButton(e) && isEnabled()) {
					// The command is the label's text at the moment of the click; the time and
					// modifiers come from the mouse event.
					fireActionPerformed(new ActionEvent(JLinkLabel.this, ActionEvent.ACTION_PERFORMED, getText(), e.getWhen(),
							e.getModifiersEx()));
				}
			}
		});
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void setLinkColor(Color color) {
		// The link colour is simply the foreground, so setForeground changes it too, and the
		// underline follows it.
		setForeground(color);
	}

	private void fireActionPerformed(ActionEvent event) {
		for (ActionListener lListener : listenerList.getListeners(ActionListener.class)) {
			lListener.actionPerformed(event);
		}
	}

	/**
	 * Draws the label and a line under its text.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String lText = getText();
		// No text means no underline, so an icon-only label is drawn by the UI alone.
		if (lText == null || lText.isEmpty()) {
			return;
		}
		Insets lInsets = getInsets();
		// The area inside the border, in which the layout below places the icon and the text.
		Rectangle lView = new Rectangle(lInsets.left, lInsets.top, getWidth() - lInsets.left - lInsets.right,
				getHeight() - lInsets.top - lInsets.bottom);
		Rectangle lIconRect = new Rectangle();
		Rectangle lTextRect = new Rectangle();
		FontMetrics lMetrics = g.getFontMetrics(getFont());
		SwingUtilities.layoutCompoundLabel(this, lMetrics, lText, getIcon(), getVerticalAlignment(), getHorizontalAlignment(),
				getVerticalTextPosition(), getHorizontalTextPosition(), lView, lIconRect, lTextRect, getIconTextGap());
		// One pixel under the ascent, but never below the text box: with ascent 12 and text height
		// 15 the line lies at y + 13; with ascent 14 it is held at y + 14.
		int lBaseline = lTextRect.y + Math.min(lTextRect.height - 1, lMetrics.getAscent() + 1);
		g.setColor(getForeground());
		// The end point is x + width - 1, so the line covers exactly the text's width in pixels.
		g.drawLine(lTextRect.x, lBaseline, lTextRect.x + lTextRect.width - 1, lBaseline);
	}
}
