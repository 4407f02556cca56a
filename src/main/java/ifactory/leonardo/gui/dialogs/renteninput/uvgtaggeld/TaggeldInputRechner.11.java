package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.util.TooltipTable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.JTableHeader;

import lombok.Getter;
import lombok.Setter;

public final class TaggeldInputRechner extends JDialog implements NavigationListener {

	/**
	 * The dialog is 60 px wider on macOS.
	 */
	public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1180: 1120;
	@Getter
	protected boolean isInUpdateFromPrefs;
	private JFrame owner;
	@Getter private Calendar utCal;
	private Calendar cal;
	private Calendar cal1;
	private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
	private JTable koordinationTable;
	@Setter
	private TaggeldIntegerEditor einbussenIntegerEditor;
	@Setter
	private TaggeldDateEditor einbussenDateEditor;
	@Setter
	private TaggeldStringEditor einbussenStringEditor;
	@Setter
	private TooltipTable einbussenTable;
	private TaggeldKoordinationTableModel koordinationTotalTableModel;
	private Timer koordinationTableTimer;
	private boolean hasIvValues;
	private FormulaHeaderPanel formulaHeaderPanel;
	private TooltipTable verteilungTable;

	@Getter
	private boolean isPendingKoordinationTableUpdate;

	private transient WizardContextMenuCreator wizardContextMenuCreator;

	/**
	 * Row 0 of the total model holds the totals. Columns 6, 10 and 11 are summed as Float, and
	 * columns 7, 8, 9, 13 and 14 as Integer.
	 */
	public void updateKoordinationTotalTable() {
		Date firstDate = taggeldKoordinationTableModel.getFirstDate();
		Date lastDate = taggeldKoordinationTableModel.getLastDate();

		// update first row
		koordinationTotalTableModel.setRealValueAt(firstDate, 0, 1);
		koordinationTotalTableModel.setRealValueAt(lastDate, 0, 2);

		// calculate sum of entgangener Verdienst
		Float entgangenerVerdienstSum = taggeldKoordinationTableModel.getColumnSum(6);
		koordinationTotalTableModel.setRealValueAt(entgangenerVerdienstSum, 0, 6);

		// calculate sum of IV
		Float ivSum = taggeldKoordinationTableModel.getColumnSum(10);
		koordinationTotalTableModel.setRealValueAt(ivSum, 0, 10);

		// calculate sum of UV
		Float uvSum = taggeldKoordinationTableModel.getColumnSum(11);
		koordinationTotalTableModel.setRealValueAt(uvSum, 0, 11);

		// calculate sum of Automatische Mehrkosten
		Integer mehrkostenSum = taggeldKoordinationTableModel.getIntegerColumnSum(7);
		koordinationTotalTableModel.setRealValueAt(mehrkostenSum, 0, 7);

		// calculate sum of EINBUSSEN
		Integer einbussenSum = taggeldKoordinationTableModel.getIntegerColumnSum(8);
		koordinationTotalTableModel.setRealValueAt(einbussenSum, 0, 8);

		// calculate sum of KOO LIMITE
		Integer kooLimite = taggeldKoordinationTableModel.getIntegerColumnSum(9);
		koordinationTotalTableModel.setRealValueAt(kooLimite, 0, 9);

		// calculate sum of UEBERSCHUSS
		Integer ueberschuss = taggeldKoordinationTableModel.getIntegerColumnSum(13);
		koordinationTotalTableModel.setRealValueAt(ueberschuss, 0, 13);

		// calculate sum of UV KOO
		Integer uvKoo = taggeldKoordinationTableModel.getIntegerColumnSum(14);
		koordinationTotalTableModel.setRealValueAt(uvKoo, 0, 14);

		// Runs after every total has been written into row 0.
		updateZusammenstellungTable();
	}

	public Float getKoordinationColumnSum(int columnIndex) {
		return taggeldKoordinationTableModel.getColumnSum(columnIndex);
	}

	public Integer getKoordinationIntegerColumnSum(int columnIndex) {
		return taggeldKoordinationTableModel.getIntegerColumnSum(columnIndex);
	}

	private void updateKoordinationTableHeight() {
		if (koordinationTableTimer == null) {
			// The timer fires once on the event thread, and restart() pushes it back on every
			// call. A burst of calls within 100 ms therefore leads to only one height
			// recalculation.
			koordinationTableTimer = new Timer(100, e -> doTheUpdateKoordinationTableHeight());
			koordinationTableTimer.setRepeats(false);
		}
		koordinationTableTimer.restart();
	}

	private void doTheUpdateKoordinationTableHeight() {
		// Uses 21 px per row, capped at 300 px. For example, 10 rows give 210 px, and from 15 rows
		// on the view stays at 300 px and scrolls.
		int height = taggeldKoordinationTableModel.getRowCount() * 21;
		if (height > 300) {
			height = 300;
		}
		koordinationTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, height));
		getPageThreePanel().revalidate();

		taggeldKoordinationTableModel.fireTableDataChanged();
	}

	public Float calculateKoordTaggeld(int row) {
		Date fromDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
		Date toDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
		// cal and cal1 are shared scratch calendars, so clear() drops the previous row's state
		// before setTime.
		cal.clear();
		cal.setTime(fromDate);
		cal1.clear();
		cal1.setTime(toDate);
		// Moves the end one day past toDate so that toDate itself lies inside the span. If 1 to 3
		// January counts as 3 days, 300 in column 14 gives 100 per day.
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		int days = DateUtils.calculateNumberOfDays(cal, cal1);
		Float uvKoordiniert = (Float) taggeldKoordinationTableModel.getRealValueAt(row, 14);
		Float koordTaggeld = Float.valueOf(0);
		// A null in column 14 yields 0 here, while calculateKoordTaggeldNullPossible returns null
		// instead.
		if (uvKoordiniert != null) {
			koordTaggeld = uvKoordiniert / days;
		}

		return koordTaggeld;
	}

	public Float calculateKoordTaggeldNullPossible(int row) {
		Date fromDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
		Date toDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
		cal.clear();
		cal.setTime(fromDate);
		cal1.clear();
		cal1.setTime(toDate);
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		int days = DateUtils.calculateNumberOfDays(cal, cal1);
		Float uvKoordiniert = (Float) taggeldKoordinationTableModel.getRealValueAt(row, 14);
		Float koordTaggeld = null;
		if (uvKoordiniert != null) {
			koordTaggeld = uvKoordiniert / days;
		}
		return koordTaggeld;
	}

	public void verteilungTableChanged() {
		JTableHeader header = verteilungTable.getTableHeader();

		// Removes the existing panel before adding it again, so the header never holds two copies.
		if (formulaHeaderPanel != null) {
			header.remove(formulaHeaderPanel);
		} else {
			formulaHeaderPanel = new FormulaHeaderPanel(this);
		}

		header.add(formulaHeaderPanel);
		// The panel covers the header cell of column 1, stretched to 39 px high.
		Rectangle rect = header.getHeaderRect(1);
		rect.height = 39;
		formulaHeaderPanel.setBounds(rect);
		formulaHeaderPanel.requestFocus();
	}

	public Frame getOwnerFrame() {
		return owner;
	}

	public void updateVerteilungTable() {
		verteilungTable.repaint();
	}

	public boolean isRed() {
		return isRedZusammenstellungTable() || isRedKoordinationTable();
	}

	private boolean isRedKoordinationTable() {
		// Without IV values the koordination table never counts as red.
		if (! hasIvValues()) {
			// no rot bit if no ivValues
			return false;
		}

		// Builds a throwaway model so the comparison leaves the displayed table untouched.
		TaggeldKoordinationTableModel model = new TaggeldKoordinationTableModel(this);
		updateKoordinationTable(model);


		// A true result means the model rebuilt from the current inputs differs from the one on
		// screen in row count or in columns 1 to 8.
		return isSameKoordinationTableModels(model, taggeldKoordinationTableModel);
	}

	/**
	 * Sets whether a koordination table update is pending.
	 */
	public void setIsPendingKoordinationTableUpdate(final boolean value) {
		isPendingKoordinationTableUpdate = value;
	}

	// returns true if the two models differ in row count or in columns 1 to 8
	private boolean isSameKoordinationTableModels(TaggeldKoordinationTableModel model1, TaggeldKoordinationTableModel model2) {


		int rowCount1 = model1.getRowCount();
		int rowCount2 = model2.getRowCount();

		if (rowCount1 != rowCount2) {
			return true;
		}

		for (int row = 0; row < rowCount1; row++) {
			for (int col = 1; col < 9; col++) {
				Object obj1 = model1.getRealValueAt(row, col);
				Object obj2 = model2.getRealValueAt(row, col);
				if (!sameObjects(obj1, obj2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checkbox editor whose Tab and Shift+Tab move on from the cell being edited.
	 */
	class MyBooleanEditor extends DefaultCellEditor {

		private final JCheckBox checkBox;
		private boolean tabKeyConfigured;
		private int editedRow;
		private int editedColumn;
		private JTable editedTable;

		public MyBooleanEditor() {
			super(new JCheckBox());
			setFocusable(false); // hack
			checkBox = (JCheckBox) getComponent();

			checkBox.setFocusable(true);
			checkBox.setFocusPainted(true);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);

			configureTabKey(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The Tab actions read the last edited row, column and table, so these must be stored
			// before the checkbox is returned.
			editedRow = row;
			editedColumn = column;
			editedTable = table;
			if (!tabKeyConfigured) {
				tabKeyConfigured = true;
			}
			checkBox.setSelected(Boolean.TRUE.equals(value));
			return checkBox; // cell wird im Modus "edit" mit C.o.B. gerendert
		}

		private void configureTabKey(JComponent comp) {
			Action tabAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};

			Action tabBackwardAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleBackwardsTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};
			// Both bindings sit on the checkbox's own input map, so they apply only while the
			// checkbox has focus.
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
			comp.getActionMap().put("handleTab", tabAction);
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
			comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		wizardContextMenuCreator.dispose();
	}
}
