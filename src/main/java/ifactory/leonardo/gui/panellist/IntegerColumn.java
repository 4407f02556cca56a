/*
 * Builds the cell component for each row of an integer column in a panel list. It returns an
 * editable IntegerField, or an IntegerLabel when the column was built in read-only mode. Column
 * settings (editing limits, min/max, empty-is-zero, neighbour test, alignment, background) are
 * copied into each component when it is created, so changing a setting later only affects
 * components created afterwards. Typing into a field reaches doTheInsertUpdate through a document
 * listener, which may run the neighbour check and clears the calculator icon of the linked
 * FloatButtonColumn. setCellValue raises externalUpdate around programmatic writes so those writes
 * leave the icon alone.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.IntegerLabel;
import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.SelfAddingPeriodsListModel;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Getter;
import lombok.Setter;

public class IntegerColumn extends PanelListColumn {

	@Getter
	@Setter
	private boolean disableFutureEditing;
	
	@Getter
	@Setter
	private boolean disableEditing;

	/**
	 * When true, editable cells run the neighbour check on each insertion, and read-only labels
	 * are told to clear the neighbour at neighbourFieldIndex when they become null.
	 */
	@Setter
	private boolean testNeighbourField; // wenn dieses Feld null wird, dann auch das neighbourFeldIndex Text

	@Setter
	private int neighbourFieldIndex; // index der Feldes, das auf null gesetzt werden soll, wenn

	@Setter
	private String neighbourFieldName;

	private boolean externalUpdate; // dieses Flag wird auf true gesetzt, wenn dieses Feld im Code edited wird
	// damit die clearCalculatorIcon() nicht ausgeführt wird

	@Setter
	private FloatButtonColumn relevantFloatButtonColumn;

	private boolean fEmptyIsZero;
	private boolean fReadOnly;

//-------------------------
	private Integer fMin;
	private Integer fMax;
//-------------------------

	public static final int READ_ONLY = 0;
	public static final int READ_WRITE = 1;
	public static final int EMPTY_IS_ZERO = 2;

//-------------------------
	public IntegerColumn(Object aHeaderValue, int aColumnWidth) {
		super(aHeaderValue, aColumnWidth);
		fAlignment = SwingConstants.RIGHT;
	}

	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aIsReadOnly) {
		super(aHeaderValue, aColumnWidth);
		fEmptyIsZero = (aIsReadOnly == EMPTY_IS_ZERO);
		fReadOnly = (aIsReadOnly == READ_ONLY);
		fAlignment = SwingConstants.RIGHT;
	}

	/**
	 * Overload resolution prefers the (int, int) min/max constructor for a call like (h, w, 1, 5),
	 * because it needs no boxing. This constructor is only chosen when the fourth argument is an
	 * Integer.
	 */
	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aIsReadOnly, Integer aMinValue) {
		this(aHeaderValue, aColumnWidth, aIsReadOnly);
		fMin = aMinValue;
	}


	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aMinValue, int aMaxValue) {
		super(aHeaderValue, aColumnWidth);
		fAlignment = SwingConstants.RIGHT;
		fMin = aMinValue;
		fMax = aMaxValue;
	}

	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aIsReadOnly, int aMinValue, int aMaxValue) {
		super(aHeaderValue, aColumnWidth);
		fEmptyIsZero = aIsReadOnly == EMPTY_IS_ZERO;
		fReadOnly = aIsReadOnly == READ_ONLY;
		fAlignment = SwingConstants.RIGHT;
		fMin = aMinValue;
		fMax = aMaxValue;
	}

	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aIsReadOnly, int aMinValue, int aMaxValue,
			Color aBackgroundColor) {
		super(aHeaderValue, aColumnWidth, aBackgroundColor);
		fEmptyIsZero = aIsReadOnly == EMPTY_IS_ZERO;
		fReadOnly = aIsReadOnly == READ_ONLY;
		fAlignment = SwingConstants.RIGHT;
		fMin = aMinValue;
		fMax = aMaxValue;
	}

	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aMinValue, int aMaxValue, Color aBackgroundColor) {
		super(aHeaderValue, aColumnWidth, aBackgroundColor);
		fAlignment = SwingConstants.RIGHT;
		fMin = aMinValue;
		fMax = aMaxValue;
	}

	public IntegerColumn(Object aHeaderValue, int aColumnWidth, int aIsReadOnly, Color aBackgroundColor) {
		super(aHeaderValue, aColumnWidth, aBackgroundColor);
		fEmptyIsZero = (aIsReadOnly == EMPTY_IS_ZERO);
		fReadOnly = (aIsReadOnly == READ_ONLY);
		fAlignment = SwingConstants.RIGHT;
	}

	public IntegerColumn(Object aHeaderValue, int aColumnWidth, Color aBackgroundColor) {
		super(aHeaderValue, aColumnWidth, aBackgroundColor);
		fAlignment = SwingConstants.RIGHT;
	}

//-------------------------
	public void setMaxValue(int maxValue) {
		fMax = maxValue;
	}

//-------------------------
// integer format without any digits
	public String formatValue(Object aValue) {
		// Rounds through float with Math.round, so 2.5 becomes 3 and -2.5 becomes -2 before locale
		// formatting. A null value gives null, and a value that is not a Number throws
		// ClassCastException.
		if (aValue == null)
			return null;

		return LocaleAttributes.getIntegerFormat().format(java.lang.Math.round(((Number) aValue).floatValue()));
	}

	public int getAlignment() {
		return fAlignment;
	}

	public JComponent getCellRenderer(int aRowHeight) {
		if (fReadOnly)
			return getReadOnlyCellRenderer(aRowHeight);
		else
			return getEditableCellRenderer(aRowHeight);
	}

	/**
	 * Runs only when the field's own text parses to a non-zero integer and the component at
	 * neighbourFieldIndex in the same parent is an IntegerLabel whose text parses to 0. For
	 * example, typing 5 next to a label showing 0 triggers handleZeroNeighbourVal.
	 */
	private void doInsertUpdateWhenIsTestNeighbourField(IntegerField aCellRenderer) {
		try {
			// Empty or non-numeric text, including text with grouping separators, throws here and
			// is swallowed by the catch, so no check happens.
			var val = Integer.valueOf(aCellRenderer.getText());
			if (val != null && val != 0) {
				// The neighbour is looked up by child index within the row panel, so
				// neighbourFieldIndex must match the neighbour's position among the row's
				// components.
				Component lNeighbourField = aCellRenderer.getParent().getComponent(neighbourFieldIndex);
				String neighbourText = null;
				if (lNeighbourField instanceof IntegerLabel) {
					IntegerLabel integerLabel = (IntegerLabel) lNeighbourField;
					neighbourText = integerLabel.getText();
				}

				if (neighbourText != null) {
					int neighbourVal = Integer.parseInt(neighbourText);
					if (neighbourVal == 0) {
						handleZeroNeighbourVal(aCellRenderer);
					}
				}
			}
		} catch (Exception ex) { // z.B. NumberFormatException
		}
	}

	private void handleZeroNeighbourVal(IntegerField aCellRenderer) {
		// Deferred because a Swing document cannot be changed from inside its own DocumentListener
		// notification; calling setText directly here would throw IllegalStateException.
		SwingUtilities.invokeLater(() -> {
			PanelListRowPanel lRowPanel = (PanelListRowPanel) aCellRenderer.getParent();
			int lColIndex = lRowPanel.getComponentIndex(aCellRenderer);
			SelfAddingPeriodsListModel lModel = (SelfAddingPeriodsListModel) lRowPanel.getPanelList().getModel();
			if (lModel == null)
				return;

			TimelinePeriod lPeriod = lModel.getPeriod(lRowPanel.getRowIndex(), lColIndex);
			// A future period, or one without a start date, may not hold a value: the field is
			// emptied and the matching alert is shown. Any other period is forced to 0 after
			// telling the user the neighbour must be null.
			if (lPeriod.isFuturePeriod() || lPeriod.getFromDate() == null) {
				aCellRenderer.setText(null);
				if (lPeriod.isFuturePeriod())
					com.calbetra.leonardo.swing.LeoAlert.showCannotWriteTotalInTheFuture(aCellRenderer);
				else
					com.calbetra.leonardo.swing.LeoAlert.showCannotWrite(aCellRenderer);
			} else {
				com.calbetra.leonardo.swing.LeoAlert.showMustBeNullAlert(aCellRenderer, neighbourFieldName);
				// Writing "0" fires insertUpdate again, but since the value is now 0 the neighbour
				// check stops there instead of looping.
				aCellRenderer.setText(Integer.toString(0));
			}
		});
	}

	private JComponent getEditableCellRenderer(int aRowHeight) {
		final IntegerField lCellRenderer = new IntegerField() {
			// Paints the cell normally first, then lets a PeriodRowPanel parent draw its
			// separation on top. Inside any other parent only the plain cell is painted.
			public void paint(Graphics g) {
				super.paint(g);
				Container lParent = getParent();
				if (lParent instanceof PeriodRowPanel) {
					PeriodRowPanel panel = (PeriodRowPanel) lParent;
					panel.handleSeparation(g, this);
				}
			}
		};
		
		lCellRenderer.setDisableFutureEditing(disableFutureEditing);
		lCellRenderer.setDisableEditing(disableEditing);
		lCellRenderer.setEditable(!fReadOnly);
		lCellRenderer.setSize(getWidth(), aRowHeight);
		lCellRenderer.setEmptyIsZero(fEmptyIsZero);
		lCellRenderer.setHorizontalAlignment(fAlignment);
		lCellRenderer.setBackground(fBackgroundColor);
		// Limits are set only when present, so a field without one keeps IntegerField's own
		// default limit.
		if (fMin != null)
			lCellRenderer.setMinValue(fMin);

		if (fMax != null)
			lCellRenderer.setMaxValue(fMax);

		// insertUpdate also fires when setCellValue writes a value, so the neighbour check runs
		// for programmatic writes as well; only the icon clearing is suppressed by externalUpdate.
		lCellRenderer.getDocument().addDocumentListener(new DocumentListener() {
			// wenn ein gültiger Wert eingetragen
			// wird, und das Nachbarfeld null war, dann wird der Wert zurückgesetzt
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				doTheInsertUpdate(lCellRenderer);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				 // Deleting text also clears the calculator icon, but it never runs the neighbour
				 // check.
				 if(relevantFloatButtonColumn != null && !externalUpdate)
					 relevantFloatButtonColumn.clearCalculatorIcon();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}

		});

		return lCellRenderer;
	}

	private void doTheInsertUpdate(IntegerField aCellRenderer) {
		if(testNeighbourField)
			doInsertUpdateWhenIsTestNeighbourField(aCellRenderer);
	
		 if(relevantFloatButtonColumn != null && !externalUpdate)
			 relevantFloatButtonColumn.clearCalculatorIcon();
	}


	private JComponent getReadOnlyCellRenderer(int aRowHeight) {
		IntegerLabel lCellRenderer = new IntegerLabel() {
			public void paint(Graphics g) {
				super.paint(g);
				Container lParent = getParent();
				if (lParent instanceof PeriodRowPanel) {
					PeriodRowPanel panel = (PeriodRowPanel) lParent;
					panel.handleSeparation(g, this);
				}
			}
		};

		lCellRenderer.setSize(getWidth(), aRowHeight);
		lCellRenderer.setHorizontalAlignment(fAlignment);
		// The label carries out the nullify-neighbour rule itself; this column only hands it the
		// flag and the index.
		if (this.testNeighbourField) {
			lCellRenderer.setNullifyNeighbourFieldOnNull(true);
			lCellRenderer.setNeighbourFieldIndex(neighbourFieldIndex);
		}
		
		lCellRenderer.setBackground(fBackgroundColor);
		return lCellRenderer;
	}

	public Object getCellValue(JComponent aCellRenderer) {
		// Read-only labels return null, so a read-only column never reports a value through this
		// method.
		if (aCellRenderer instanceof IntegerField)
			return ((IntegerField) aCellRenderer).getValue();
		else
			return null;
	}

	public void setCellValue(JComponent aCellRenderer, Object aObject) {
		// One flag shared by all cells of the column. It is true only while this write runs, so
		// the synchronous document events it causes do not clear the calculator icon.
		externalUpdate = true;
		if (aCellRenderer instanceof IntegerField)
			((IntegerField) aCellRenderer).setValue(aObject);
		else if (aCellRenderer instanceof IntegerLabel)
			((IntegerLabel) aCellRenderer).setValue(aObject);
		
		externalUpdate = false;
	}

	public void setEmptyIsZero(boolean aValue) {
		fEmptyIsZero = aValue;
	}

	public boolean isReadOnly() {
		return fReadOnly;
	}

	public Integer getMinValue() {
		return fMin;
	}

	public void setMinValue(int min) {
		fMin = min;
	}

}
