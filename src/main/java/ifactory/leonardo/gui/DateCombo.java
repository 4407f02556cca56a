package ifactory.leonardo.gui;

import com.calbetra.util.IFPlatformUtils;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;

/**
 * Combo whose editor is usually a DateField. The field, not the combo, decides when action events
 * fire.
 */
public class DateCombo extends JComboBox<Object> {

	int fListWidth;

	public DateCombo() {
		super();
	}

	/**
	 * Adds a new symbolic value to the combo's date field model.
	 */
	public void addSymbol(String symbol) {
		((DateField) getEditor()).addSymbolicValue(symbol);
	}

	/**
	 * Update the width of the list as well.
	 */
	@Override
	public void contentsChanged(ListDataEvent ev) {
		// Widths need font metrics, and getGraphics is null while the combo is not displayable.
		fListWidth = 0;
		Graphics lGraphics = getGraphics();
		if (lGraphics == null) {
			// not on screen, skip the width
			super.contentsChanged(ev);
			return;
		}
		FontMetrics lMetrics = lGraphics.getFontMetrics();
		for (int i = 0; i < getItemCount(); i++) {
			// Items must be Strings, or the cast fails.
			String lItem = (String) getItemAt(i);
			fListWidth = Math.max(fListWidth, lMetrics.stringWidth(lItem));
		}
		super.contentsChanged(ev);
	}

	/**
	 * Does not fire action events from the combo itself; they are dispatched
	 * through {@link #fireRealActionEvent()} by the date field.
	 */
	@Override
	protected void fireActionEvent() {
	}

	/**
	 * This actually fires the action for the superclass. This functionality is
	 * only needed by the date field that defines the symbols for the combo.
	 */
	protected void fireRealActionEvent() {
		super.fireActionEvent();
	}

	/**
	 * @return the date object in this combo. This might be a symbolic
	 *         reference.
	 */
	public Object getDate() {
		if (getEditor() instanceof DateField) {
			DateField lField = (DateField) getEditor();
			return lField.getDate();
		} else {
			return null;
		}
	}

	/**
	 * Set the date in the combo.
	 *
	 * @param date
	 *            either a string identifying a symbolic object or a date.
	 */
	public void setDate(Object date) {
		if (getEditor() instanceof DateField) {
			DateField lField = (DateField) getEditor();
			lField.setDate(date);
		}
	}

	/**
	 * Gets the preferred width of this component, taking into account the width
	 * of the contents of the drop down list.
	 */
	public int getPreferredWidth() {
		// For example, a widest item of 80 pixels gives 80 + 16 + 3 + 3 = 102. Off screen a fixed
		// 20 is returned.
		fListWidth = 0;
		Graphics lGraphics = getGraphics();
		if (lGraphics == null) {
			// not on screen, do nothing
			return 20;
		}
		FontMetrics lMetrics = lGraphics.getFontMetrics();
		for (int i = 0; i < getItemCount(); i++) {
			String lItem = (String) getItemAt(i);
			fListWidth = Math.max(fListWidth, lMetrics.stringWidth(lItem));
		}
		// Add the width of the button and some spacing
		return fListWidth + 16 + 3 + 3;
	}

	/**
	 * @return true if the combo or the field have the focus.
	 */
	public boolean hasFocus() {
		// Focus in the editing date field counts as focus of the combo.
		if (getEditor() instanceof DateField) {
			DateField lField = (DateField) getEditor();
			return super.hasFocus() || lField.hasFocus();
		} else {
			return super.hasFocus();
		}
	}

	/**
	 * Resets the combo reference in the old editor if it is a date field,
	 * and sets it in the new editor if that is a date field.
	 */
	@Override
	public void setEditor(ComboBoxEditor editor) {
		// The old DateField is detached before the new one is linked, so only the current editor
		// refers to this combo.
		ComboBoxEditor lEditor = getEditor();
		if (lEditor instanceof DateField) {
			DateField lDate = (DateField) lEditor;
			lDate.setCombo(null);
		}
		if (editor instanceof DateField) {
			DateField dateField = (DateField) editor;
			dateField.setCombo(this);
		}
		super.setEditor(editor);
	}

	@Override
	public void updateUI() {
		// JComboBox also calls updateUI while constructing and on look-and-feel changes, so the
		// Windows UI is reapplied each time.
		if (IFPlatformUtils.isWindows()) {
			setUI(new WindowsDateComboBoxUI());
		} else {
			super.updateUI();
		}
	}
}
