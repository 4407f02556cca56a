/*
 * A panel-list column whose cells are combo boxes filled from one shared, ordered list of item
 * texts. The stored cell value is an Integer equal to the item index plus fOffset. getCellValue
 * and setCellValue convert between the combo index and that Integer, and formatValue maps the same
 * Integer back to its text. The static factories build columns with preset localized items. Items
 * must be added before getCellRenderer is called, because each renderer copies the list when it is
 * built.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboColumn extends PanelListColumn {
	/**
	 * Ordered item texts; the position in this list equals the cell value minus fOffset.
	 * Duplicates are kept.
	 */
	protected ArrayList<String> fComboItems = new ArrayList<String>();
	/**
	 * Defaults to 0. With offset 1, a value of 1 shows item 0.
	 */
	int fOffset;
	
	/**
	 * Number of year entries added after the first entry, keyed "jahr1" to "jahr30".
	 */
	private static final int MAX_AUFSCHUB_JAHRE = 30; 
 
	public ComboColumn(Object headerValue, int width) {
		super(headerValue, width);
	}
	
	public ComboColumn(Object headerValue, int width, int offset) {
		super(headerValue, width);
		fOffset = offset;
	}
	
	public ComboColumn(Object headerValue, int width, int offset, Color background) {
		super(headerValue, width, background);
		fOffset = offset;
	}

	public ComboColumn(Object headerValue, int width, Color background) {
		super(headerValue, width, background);
	}
	
	/**
	 * Builds 31 items: index 0 is the "keinaufschub" text and index n is "jahr"+n. With the
	 * default offset 0, a value of 5 shows the "jahr5" text.
	 */
	public static ComboColumn createAufschubCombo(String title) {
		ComboColumn lCombo = new ComboColumn(title, IFPlatformUtils.isMacOS() ? 130 : 110);
		lCombo.addItem(MenuMessages.getString("keinaufschub"));
		for (int i=1; i<=MAX_AUFSCHUB_JAHRE; i++)
			lCombo.addItem(MenuMessages.getString("jahr"+i));
		
		return lCombo;
	}

	public static ComboColumn createDMYCombo(String title) {
		ComboColumn lCombo = new ComboColumn(title, 80);
		lCombo.addItem(MenuMessages.getString("peryear"));
		lCombo.addItem(MenuMessages.getString("permonth"));
		lCombo.addItem(MenuMessages.getString("perday"));

		return lCombo;
	}
	
	public static ComboColumn createDWMYCombo(String title) {
		ComboColumn lCombo = new ComboColumn(title, 90);
		lCombo.addItem(MenuMessages.getString("perday"));
		lCombo.addItem(MenuMessages.getString("perweek"));
		lCombo.addItem(MenuMessages.getString("permonth"));
		lCombo.addItem(MenuMessages.getString("peryear"));

		return lCombo;
	}

	public static ComboColumn createTafelwahlCombo(String title) {
		ComboColumn lCombo = new ComboColumn(title, IFPlatformUtils.isMacOS() ? 130 : 80);
		lCombo.addItem(LeonardoMessages.getString("cap.activity"));
		lCombo.addItem(LeonardoMessages.getString("cap.mortality"));

		return lCombo;
	}
	
	/**
	 * Builds 32 items: 0 "onceinlife", 1 "monthly", then 2..31 for "annual" to "annual30". The
	 * offset then shifts them, so with offset 1 a value of 3 selects index 2.
	 */
	public static ComboColumn createRepeatFactorOffsetCombo(String title, int offset) {
		ComboColumn lCombo = new ComboColumn(title, 111);
		lCombo.addItem(MenuMessages.getString("onceinlife"));
		lCombo.addItem(MenuMessages.getString("monthly"));
		lCombo.addItem(MenuMessages.getString("annual"));
		lCombo.addItem(MenuMessages.getString("annual2"));		 		 		 	
		lCombo.addItem(MenuMessages.getString("annual3"));
		lCombo.addItem(MenuMessages.getString("annual4"));
		lCombo.addItem(MenuMessages.getString("annual5"));
		lCombo.addItem(MenuMessages.getString("annual6"));
		lCombo.addItem(MenuMessages.getString("annual7"));
		lCombo.addItem(MenuMessages.getString("annual8"));
		lCombo.addItem(MenuMessages.getString("annual9"));
		lCombo.addItem(MenuMessages.getString("annual10"));
		lCombo.addItem(MenuMessages.getString("annual11"));
		lCombo.addItem(MenuMessages.getString("annual12"));
	 	lCombo.addItem(MenuMessages.getString("annual13"));
	 	lCombo.addItem(MenuMessages.getString("annual14"));
	 	lCombo.addItem(MenuMessages.getString("annual15"));
	 	lCombo.addItem(MenuMessages.getString("annual16"));
		lCombo.addItem(MenuMessages.getString("annual17"));
		lCombo.addItem(MenuMessages.getString("annual18"));
		lCombo.addItem(MenuMessages.getString("annual19"));
		lCombo.addItem(MenuMessages.getString("annual20"));
		lCombo.addItem(MenuMessages.getString("annual21"));
		lCombo.addItem(MenuMessages.getString("annual22"));
		lCombo.addItem(MenuMessages.getString("annual23"));
		lCombo.addItem(MenuMessages.getString("annual24"));
		lCombo.addItem(MenuMessages.getString("annual25"));
		lCombo.addItem(MenuMessages.getString("annual26"));
		lCombo.addItem(MenuMessages.getString("annual27"));
		lCombo.addItem(MenuMessages.getString("annual28"));
		lCombo.addItem(MenuMessages.getString("annual29"));
		lCombo.addItem(MenuMessages.getString("annual30"));
		lCombo.setOffset(offset);
		
		return lCombo;
	}
	public void addItem(String item) {
		// Null texts are skipped, so the list never holds null.
		if(item != null) {
			fComboItems.add(item);
		}
	}
	
	@Override
	public String formatValue(Object arg) {
		// Null and any non-Integer value display as "-".
		if(!(arg instanceof Integer)) return "-";
		// Example: with offset 1, a value of 3 gives index 2. Indices outside the item list also
		// display as "-".
		int i = ((Integer)arg).intValue()-fOffset;
		if(i < 0 || i >= fComboItems.size()) return "-";
		return fComboItems.get(i);
	}

	@SuppressWarnings("serial")
	@Override
	public JComponent getCellRenderer(int height) {
		
		JComboBox<String> lCellRenderer = new JComboBox<String>(){
			public void paint(Graphics g){
				super.paint(g);
				//Check if parent of this panel is a PeriodRowPanel
		    	Container parent = getParent();
		         // Lets a PeriodRowPanel parent draw its separation over the combo after the combo
		         // has painted itself.
		         if(parent instanceof PeriodRowPanel){
		         	PeriodRowPanel periodRowPanel = (PeriodRowPanel)parent;
		         	//handle separation with this
		         	periodRowPanel.handleSeparation(g, this);
		         }
			}
			@Override
			public void setSelectedIndex(int anIndex) {
				// The tooltip hook and the current-combo hook run for every index, even one the
				// guard below rejects.
				setToolTipText(getTheToolTipText(anIndex, this));
				setCurrentCombo(this);
				// An index at or past the item count is dropped rather than passed on. For -1 on a
				// non-empty combo, Math.max makes the test pass, so the selection is cleared.
				if (getItemCount() > Math.max(0, anIndex))
					super.setSelectedIndex(anIndex);
			}
		};
	
		// The background goes on the list renderer when it is a JComponent, otherwise on the combo
		// itself.
		if (lCellRenderer.getRenderer() instanceof JComponent)
			((JComponent)lCellRenderer.getRenderer()).setBackground(fBackgroundColor);
		else
			lCellRenderer.setBackground(fBackgroundColor);
		// This copies the current items. Later addItem or clear calls do not reach combos that
		// already exist.
		for(Enumeration<String> i = Collections.enumeration(fComboItems); i.hasMoreElements();)
			lCellRenderer.addItem(i.nextElement());
		// The popup shows at most 11 rows before it scrolls.
		lCellRenderer.setMaximumRowCount(11);
		return lCellRenderer;
	}
	/**
	 * Returning null means no tooltip is set.
	 */
	public String getTheToolTipText(int anIndex, JComboBox<String> theCombo) {
		return null;
	}

	/**
	 * Does nothing here; setSelectedIndex calls it with the combo being changed.
	 */
	public void setCurrentCombo(JComboBox<String> theCombo) {}

	@Override
	public Object getCellValue(JComponent cellRenderer) {
		// Adds the offset to the selected index, where -1 means no selection. Only a negative sum
		// gives null. Example: offset 2 with index 3 gives 5.
		int lIndex = ((JComboBox<?>)cellRenderer).getSelectedIndex()+fOffset;
		if(lIndex < 0) return null;
		
		return Integer.valueOf(lIndex);
	}

	public String getString(String key) {
		return MenuMessages.getString(key);		
	}

	@Override
	public void setCellValue(JComponent cellRenderer, Object value) {
		if(value instanceof Integer) {
			Integer intObj = (Integer)value;
			// Values below the offset select the first item. Values past the end are ignored by
			// the renderer's overridden setSelectedIndex.
			if(intObj.intValue() >= fOffset)
				((JComboBox<?>)cellRenderer).setSelectedIndex(intObj.intValue()-fOffset);
			else
				((JComboBox<?>)cellRenderer).setSelectedIndex(0);
		}
		else
			if (((JComboBox<?>)cellRenderer).getItemCount() > 0){
				((JComboBox<?>)cellRenderer).setSelectedIndex(0);
			}
	}
	
	/**
	 * 
	 * @param offset value subtracted from a cell value to get the item index.
	 */
	public void setOffset(int offset) {
		fOffset = offset;
	}
	
	/**
	 * Empties only the item list, not the combos that were already built.
	 */
	public void clearAllCongruences() {
		fComboItems.clear();
	}
}
