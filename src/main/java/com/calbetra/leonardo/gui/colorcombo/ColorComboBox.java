/*
 * Shows colours as swatches in a combo box and frames the swatch under the mouse in the open list.
 * The constructor finds the popup's JList through the UI and hangs one mouse listener on it. That
 * listener writes mOverItem and repaints the list. The renderer reads mOverItem on every paint to
 * pick its border, so mOverItem is the only state the two share, and resetOverItem clears it from
 * outside.
 */
package com.calbetra.leonardo.gui.colorcombo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo of the RTF colours, each shown as a swatch. In the open list the swatch under the mouse is
 * framed.
 */
public class ColorComboBox extends JComboBox<Color> {

	/** Index of the swatch under the mouse in the open list, -1 for none. */
	private int mOverItem = -1;

	/**
	 * @throws IncompatibleLookAndFeelRuntimeException if the look and feel gives the combo no
	 *         popup list to follow the mouse in
	 */
	public ColorComboBox() {
		super(new ColorComboBoxModel());
		setRenderer(new ColorSwatchRenderer());
		JList<?> lList;
		try {
			// The UI's first accessible child must be a ComboPopup; a look and feel that gives
			// something else, or a null UI or child, lands in the catch below.
			lList = ((ComboPopup) getUI().getAccessibleChild(this, 0)).getList();
		} catch (ClassCastException | NullPointerException e) {
			throw new IncompatibleLookAndFeelRuntimeException(e);
		}
		MouseAdapter lTracker = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// locationToIndex gives the nearest row, or -1 while the list is empty.
				setOverItem(lList.locationToIndex(e.getPoint()));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setOverItem(-1);
			}

			private void setOverItem(int index) {
				// Repaints only when the row under the mouse changes, not on every mouse move.
				if (index != mOverItem) {
					mOverItem = index;
					lList.repaint();
				}
			}
		};
		lList.addMouseMotionListener(lTracker);
		lList.addMouseListener(lTracker);
	}

	/**
	 * Clears the frame of the last swatch under the mouse, e.g. before the list opens again.
	 */
	public void resetOverItem() {
		mOverItem = -1;
	}

	/**
	 * Paints a colour as a swatch with a white margin; the swatch under the mouse, or the selected
	 * one while the mouse is over none, gets a dark frame.
	 */
	private class ColorSwatchRenderer extends JComponent implements ListCellRenderer<Color> {

		private final Border mPlainBorder = BorderFactory.createLineBorder(Color.WHITE, 2);
		private final Border mFramedBorder = BorderFactory.createLineBorder(Color.DARK_GRAY, 2);
		private Color mColor;

		ColorSwatchRenderer() {
			setPreferredSize(new Dimension(60, 18));
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends Color> list, Color value, int index, boolean isSelected,
				boolean cellHasFocus) {
			mColor = value;
			// Index -1 is the combo's own closed display, which is never framed. Example: with 5
			// selected and the mouse on 3, only 3 is framed; once the mouse leaves, 5 is framed
			// again.
			boolean lFramed = index >= 0 && (mOverItem >= 0 ? index == mOverItem : isSelected);
			setBorder(lFramed ? mFramedBorder : mPlainBorder);
			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (mColor != null) {
				g.setColor(mColor);
				// The colour is inset by 3 px, so a white pixel lies between the 2 px border and
				// the colour; at the preferred 60x18 the colour area is 54x12. The outline uses
				// width minus 7 so it lands on the same pixels the fill covers.
				g.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
				g.setColor(Color.GRAY);
				g.drawRect(3, 3, getWidth() - 7, getHeight() - 7);
			}
		}
	}
}
