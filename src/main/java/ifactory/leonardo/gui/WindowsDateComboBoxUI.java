/*
 * Gives a combo box a DateField editor and a WindowsDateComboPopup. The popup is at least as wide
 * as the DateCombo's preferred width and opens below the combo; when the screen has no room below,
 * it opens above. Its key listener opens or toggles the popup with the arrow keys.
 */
package ifactory.leonardo.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxEditor;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo UI with a DateField editor and a popup as wide as the DateCombo's longest symbol.
 */
public class WindowsDateComboBoxUI extends BasicComboBoxUI {
	/**
	 * The editor's own border is removed, so only the combo box border is drawn around it.
	 */
	protected ComboBoxEditor createEditor() {
		DateField lEditor = new DateField();
		lEditor.setBorder(null);
		return lEditor;
	}
	protected ComboPopup createPopup() 
	{
		// The cast requires the combo using this UI to be a DateCombo, otherwise it throws
		// ClassCastException.
		return new WindowsDateComboPopup((DateCombo)comboBox);
	}
	protected class WindowsDateComboPopup extends BasicComboPopup
	{
		/**
		 * Kept as DateCombo, so getPreferredWidth and the other calls need no cast of comboBox.
		 */
		DateCombo dateComboBox;
		public WindowsDateComboPopup(DateCombo cBox)
		{
			super(cBox);
			dateComboBox = cBox;
		}
		 
		
		protected KeyListener createKeyListener() 
		{
			// Replaces the key handling of BasicComboPopup with WindowsDateKeyListener.
			return new WindowsDateKeyListener();
			
		}
		/* This does most of the work so overiding is necessary for 
			position and sizing
		*/
		protected Rectangle computePopupBounds( int px, int py, int pw, int ph ) 
		{
			Rectangle absBounds = new Rectangle();
			// The popup is never narrower than the combo's preferred width, even if the combo
			// itself is narrower.
			Rectangle r = new Rectangle( px, py, Math.max(pw,dateComboBox.getPreferredWidth()), ph );
			Point p = new Point(0,0);
			Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
			// This turns the screen origin into combo coordinates, so absBounds is the whole
			// screen in the same coordinates as r.
			SwingUtilities.convertPointFromScreen(p, dateComboBox);
			absBounds.x = p.x;
			absBounds.y = p.y;
			absBounds.width = scrSize.width;
			absBounds.height = scrSize.height;

			// Example: a 20 pixel combo whose top is at screen y 1000 on a 1080 pixel screen gives
			// absBounds y -1000, so the screen ends at combo y 80. A popup from y 20 with height
			// 200 ends at 220 and is not contained.
			if ( SwingUtilities.isRectangleContainingRectangle(absBounds, r))
			{
				return r;
			}else{
				// If the popup below the combo would leave the screen, it is placed directly above
				// the combo instead (y = -height).
				return new Rectangle( 0, -r.height, r.width, r.height );
			}
		}

		public void show()
		{
			Dimension popupSize = dateComboBox.getSize();
			// Width uses the same rule as computePopupBounds; height is enough for the combo's
			// maximum row count.
			popupSize.setSize(Math.max(popupSize.width,dateComboBox.getPreferredWidth()), getPopupHeightForRowCount( dateComboBox.getMaximumRowCount() ) );
			// All three sizes are equal, so the scroll pane keeps exactly this size in any layout.
			scroller.setMaximumSize( popupSize );
			scroller.setPreferredSize( popupSize );
			scroller.setMinimumSize( popupSize );
			// py is the combo's height, so the popup first tries to open right below the combo.
			Rectangle popupBounds = computePopupBounds( 0, dateComboBox.getBounds().height, popupSize.width, popupSize.height); 
			// Invalidated so the list lays itself out again for the new scroller size before it is
			// shown.
			list.invalidate();
			// The list selection follows the combo selection and is scrolled into view.
			list.setSelectedIndex( dateComboBox.getSelectedIndex() );
			list.ensureIndexIsVisible( list.getSelectedIndex() );
			// The popup uses the combo box's lightweight setting.
			setLightWeightPopupEnabled( dateComboBox.isLightWeightPopupEnabled() );
			show( dateComboBox, popupBounds.x, popupBounds.y );
		}
		protected class WindowsDateKeyListener extends KeyAdapter {
		
			public void keyReleased( KeyEvent e )
			{
				// Without Shift (or on releasing Shift itself), Up or Down only opens a hidden
				// popup of an editable combo. With Shift held, Up or Down toggles the popup.
				if(!e.isShiftDown() || e.getKeyCode() == KeyEvent.VK_SHIFT)
				{	
					if (dateComboBox.isEditable() && (isVisible() == false)){
						if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
						{
							show();
							return;
						}
					}
				}else{ 
					// With Shift held the toggle also works on a non-editable combo; the branch
					// above requires an editable one.
					if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
					{
						if (isVisible())
							hide();
						else
							show();
					}

				}
			}
		}
	}

}
