/*
 * Builds the rows of an expandable period list. For each row index, createRowComponent makes a
 * TimelinePeriodListPanel whose model pairs a fresh column model with yearly attribute names. The
 * column model mirrors the main hierarchical column model through createYearColumn. The names come
 * from the list model's attributes and timelines through getYearAttributeName, and subclasses may
 * override both hooks. The compare-cases flag is fixed at construction and turns integer and float
 * year columns read-only. Every row shares the list's selection model and takes the list's row
 * height.
 */
package ifactory.leonardo.gui.timelinetable;

import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerButtonColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.NominallohnButtonColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.ReadOnlyColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.WhiteColumn;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

/**
 * List of periods that can each be expanded to show their single years. Every row is a
 * {@link TimelinePeriodListPanel}: its first line is the period with the list's own columns, the
 * lines below are the years of the period. The year lines have columns of their own that mirror
 * the list's column widths and show the yearly values of the period's attributes.
 *
 * @see HouseholdPeriodsListPanel
 */
public class ExpandingPeriodsListPanel extends PanelListPanel {

	/**
	 * When true, integer and float year columns are created read-only whatever the main column
	 * allows.
	 */
	private final boolean fCompareCases;

	public ExpandingPeriodsListPanel() {
		// The default list is not a comparison list, so its year columns follow the main columns'
		// editability.
		this(false);
	}

	/**
	 * @param isCompareCases true when the list only shows a case to be compared, then the year
	 *            lines cannot be edited either
	 */
	public ExpandingPeriodsListPanel(boolean isCompareCases) {
		super();
		fCompareCases = isCompareCases;
	}

	public boolean isCompareCases() {
		return fCompareCases;
	}

	/**
	 * @see ifactory.leonardo.gui.panellist.PanelListPanel#createRowComponent(int)
	 */
	@Override
	public PanelListRowPanel createRowComponent(int rowIndex) {
		TimelinePeriodListPanel lPanel = new TimelinePeriodListPanel();
		lPanel.updateUI();
		lPanel.setSelectionMode(1);
		lPanel.setInsets(20, 0, 0, 0);
		// The casts require the list model to be a PeriodsListModel with a hierarchical column
		// model; any other model throws ClassCastException here.
		PeriodsListModel lMyModel = (PeriodsListModel) getModel();
		PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel) lMyModel.getColumnModel();
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		// Columns the main model gets later are mirrored into this one by the main model.
		lMainColumnModel.addDependant(lColumnModel);
		// The row model is given the row index and the list model along with its own column model.
		TimelinePeriodModel lModel = new TimelinePeriodModel(lColumnModel, rowIndex, lMyModel);
		// Year columns are built now for the main columns that already exist, at their current
		// widths; the index is passed because column 0 becomes the year label.
		for (int i = 0; i < lMainColumnModel.getColumnCount(); i++) {
			lColumnModel.addColumn(createYearColumn(lMainColumnModel.getColumn(i), i, lMainColumnModel.getColumnWidth(i)));
		}
		// Attributes of columns the list adds later are named too, so their year lines show values
		// as soon as the columns come.
		for (int i = 0; lMyModel.getAttributeName(i) != null; i++) {
			// A name is added for every attribute index either way; only the period is left out
			// when the timeline, or its period at this row, is missing.
			PeriodalTimeline lTimeline = lMyModel.getAssignedTimeline(i);
			TimelinePeriod lPeriod = lTimeline == null ? null : lTimeline.getPeriod(rowIndex);
			String lName = getYearAttributeName(lMyModel.getAttributeName(i), i);
			if (lPeriod == null) {
				lModel.addAttributeName(lName);
			} else {
				lModel.addAttributeName(lName, lPeriod);
			}
		}
		// Every row shares this list's selection model.
		lPanel.setSelectionModel(getSelectionModel());
		lPanel.setModel(lModel);
		// Only the height is set, to the list's row height; the width stays as it is.
		lPanel.setSize(lPanel.getSize().width, fRowHeight);
		return lPanel;
	}

	/**
	 * The column of the year lines below a column of the list: the first shows the year, dates
	 * and buttons stay empty, numbers and texts are shown as numbers and texts.
	 */
	protected PanelListColumn createYearColumn(PanelListColumn mainColumn, int index, int width) {
		// Column 0 is always a read-only year column, whatever type its main column has.
		if (index == 0) {
			return new ReadOnlyColumn("", width);
		}
		// Integer year columns copy the main column's read-only state and both edit flags, with a
		// minimum value of 0.
		if (mainColumn instanceof IntegerColumn lIntegerColumn) {
			IntegerColumn lColumn = new IntegerColumn("", width, fCompareCases || lIntegerColumn.isReadOnly()
					? IntegerColumn.READ_ONLY : IntegerColumn.READ_WRITE);
			lColumn.setMinValue(0);
			lColumn.setDisableFutureEditing(lIntegerColumn.isDisableFutureEditing());
			lColumn.setDisableEditing(lIntegerColumn.isDisableEditing());
			return lColumn;
		}
		// Integer button columns become plain integer columns, read-only only in compare mode, and
		// carry no edit flags over.
		if (mainColumn instanceof IntegerButtonColumn) {
			IntegerColumn lColumn = new IntegerColumn("", width, fCompareCases ? IntegerColumn.READ_ONLY : IntegerColumn.READ_WRITE);
			lColumn.setMinValue(0);
			return lColumn;
		}
		if (mainColumn instanceof FloatColumn lFloatColumn) {
			return new FloatColumn("", width, fCompareCases || lFloatColumn.isReadOnly() ? FloatColumn.READ_ONLY : 1, 0, 100);
		}
		// NominallohnButtonColumn is excluded here, so it falls through to the empty WhiteColumn
		// below.
		if (mainColumn instanceof FloatButtonColumn lButtonColumn && !(mainColumn instanceof NominallohnButtonColumn)) {
			return new FloatColumn("", width, fCompareCases || lButtonColumn.isReadOnly() ? FloatColumn.READ_ONLY : 1);
		}
		if (mainColumn instanceof TextColumn) {
			return new TextColumn("", width, fCompareCases);
		}
		// Every type not matched above ends here, as an empty column of the same width.
		WhiteColumn lColumn = new WhiteColumn("", width);
		lColumn.setMinWidth(0);
		return lColumn;
	}

	/**
	 * The yearly counterpart of an attribute of the list: the first column shows the year,
	 * start values are shown as full yearly values, totals as the year's value, the ANB values
	 * per year, comments per year; other attributes have no yearly value.
	 */
	protected String getYearAttributeName(String attributeName, int index) {
		// Index 0 maps to "unit" whatever its attribute; this check comes before the null check,
		// so it holds even for a null name.
		if (index == 0) {
			return "unit";
		}
		if (attributeName == null) {
			return "";
		}
		// A null name is handled above because a switch on a null String throws
		// NullPointerException; e.g. "startvalue" at index 2 gives "fullunitvalue", while an
		// unknown name such as "foo" gives "".
		switch (attributeName) {
			case "startvalue":
				return "fullunitvalue";
			case "realtotalvalue":
				return "unitvalue";
			case "pastartvalue":
				return "payearvalue";
			case "pstartvalue":
				return "pyearvalue";
			case "comment":
				return "comment";
			default:
				return "";
		}
	}
}
