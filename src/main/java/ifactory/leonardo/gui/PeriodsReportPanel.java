/*
 * Shows periods of timelines in a scrollable table whose columns are added one at a time. Each add
 * method registers a column in the PeriodsTableModel, pairing a title with a getter that extracts
 * the cell value and the timeline to read. It then appends a view column, usually 75 wide, with a
 * renderer matching the value type. The model exists only after updateFromPrefs, which builds a
 * new one from the future flag, so column additions and setTimeline need that call first. The
 * table and its scroll pane are created lazily by getters that call each other.
 */
package ifactory.leonardo.gui;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.table.DateCellRenderer;
import ifactory.leonardo.table.FloatCellRenderer;
import ifactory.leonardo.table.IntegerCellRenderer;
import ifactory.leonardo.table.PeriodAbstractAddedTotalGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodConcreteAttributeGetter;
import ifactory.leonardo.table.PeriodConcreteTotalGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodPersonalAttributeGetter;
import ifactory.leonardo.table.PeriodPersonalAttributeTotalGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.PeriodsTableModel;
import ifactory.leonardo.table.TextCellRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table displaying periods. Its columns are added through the various add...Column methods.
 */
public class PeriodsReportPanel extends ObjectSpacePanel {

	public static final String DELETE_ROW = "DELETE_ROW";

	private JScrollPane ivjListScroller;
	private JTable ivjTimelineList;
	/**
	 * Null until the first updateFromPrefs call, and replaced by a new model on every later call.
	 * setTableModel does not change it.
	 */
	private PeriodsTableModel fModel;
	/**
	 * Read only when updateFromPrefs builds the model, so setFuture must come before that call to
	 * take effect.
	 */
	private boolean mFuture;

	public PeriodsReportPanel() {
		super();
		initialize();
	}

	public void addAttributeColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttrName,
		TableCellRenderer pRenderer) {
		fModel.addColumn(pColTitle, new PeriodAttributeGetter(pAttrName), null, pTimeline);
		// The view column points at the model column just added. For example, after two earlier
		// columns the model count is 3 and the index is 2. Adding to the model first is required
		// for this index to be right.
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, pRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void addAbstractAddedTotalColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodAbstractAddedTotalGetter(), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addAbstractTotalColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodAbstractTotalGetter(), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addAddedTotalColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodAddedTotalGetter(), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addConcreteAttributeColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttribute) {
		fModel.addColumn(pColTitle, new PeriodConcreteAttributeGetter(fManager, pAttribute), null, pTimeline);
		TextCellRenderer lRenderer = new TextCellRenderer(Color.white, SwingConstants.RIGHT);
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addConcreteDateAttrColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttribute) {
		fModel.addColumn(pColTitle, new PeriodConcreteAttributeGetter(fManager, pAttribute), null, pTimeline);
		DateCellRenderer lRenderer =
			new DateCellRenderer(false, Color.white, pAttribute.equals("todate") ? -1 : 0);
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addConcreteTotalColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodConcreteTotalGetter(), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addStartValueColumn(PeriodalTimeline pTimeline, String pColTitle, boolean pIsInteger) {
		// The getter's flag is the inverse of pIsInteger, and the renderer follows the same
		// choice. True gives a getter flag of false and an IntegerCellRenderer; false gives true
		// and a FloatCellRenderer.
		fModel.addColumn(pColTitle, new PeriodStartValueGetter(!pIsInteger), null, pTimeline);
		TableCellRenderer lRenderer;
		if (pIsInteger)
			lRenderer = new IntegerCellRenderer();
		else
			lRenderer = new FloatCellRenderer();
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void addDaysColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodDaysGetter(), null, pTimeline);
		TextCellRenderer lRenderer = new TextCellRenderer(Color.white, SwingConstants.RIGHT);
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void addFromColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodFromGetter(), null, pTimeline);
		DateCellRenderer lRenderer = new DateCellRenderer(false, Color.white, 0);
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void addPersonalIntegerAttributeColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttribute) {
		fModel.addColumn(pColTitle, new PeriodPersonalAttributeGetter(null, pAttribute, null), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addPersonalFloatAttributeColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttribute) {
		PeriodPersonalAttributeGetter lGetter = new PeriodPersonalAttributeGetter(null, pAttribute, null);
		lGetter.setShowAsFloat(true);
		fModel.addColumn(pColTitle, lGetter, null, pTimeline);
		FloatCellRenderer lRenderer = new FloatCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	/**
	 * Same as the three-argument overload, except that the view column's preferred width is
	 * pPreferredWidth instead of 75.
	 */
	public void addPersonalFloatAttributeColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttribute, int pPreferredWidth) {
		PeriodPersonalAttributeGetter lGetter = new PeriodPersonalAttributeGetter(null, pAttribute, null);
		lGetter.setShowAsFloat(true);
		fModel.addColumn(pColTitle, lGetter, null, pTimeline);
		FloatCellRenderer lRenderer = new FloatCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, pPreferredWidth, lRenderer, null));
	}

	public void addPersonalIntegerAttributeTotalColumn(PeriodalTimeline pTimeline, String pColTitle, String pAttribute) {
		fModel.addColumn(pColTitle, new PeriodPersonalAttributeTotalGetter(null, pAttribute, null), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		getTimelineList().addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
	}

	public void addToColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodToGetter(), null, pTimeline);
		DateCellRenderer lRenderer = new DateCellRenderer(false, Color.white, -1);
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void addTotalColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodTotalGetter(), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void addFutureTotalColumn(PeriodalTimeline pTimeline, String pColTitle) {
		fModel.addColumn(pColTitle, new PeriodTotalGetter(true), null, pTimeline);
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		TableColumn lColumn = new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null);
		getTimelineList().addColumn(lColumn);
	}

	public void deleteSelectedListRow() {
		JTable lTable = getTimelineList();
		fModel.removeRow(lTable.getSelectedRow());
	}

	private JScrollPane getListScroller() {
		if (ivjListScroller == null) {
			ivjListScroller = new JScrollPane();
			ivjListScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			ivjListScroller.setOpaque(true);
			// The field is already assigned when getTimelineList is called here. getTimelineList
			// calls back into this getter, and the non-null field stops the two from recursing
			// endlessly.
			ivjListScroller.setViewportView(getTimelineList());
		}
		return ivjListScroller;
	}

	@Override
	public Object getModel() {
		return fModel;
	}

	public JTable getTimelineList() {
		if (ivjTimelineList == null) {
			ivjTimelineList = new TooltipTable();

			ivjTimelineList.setName("TimelineList");

			// The table field is likewise assigned before this cross call, so when initialize
			// starts with the scroller, the viewport receives this same table. The header is
			// placed in the scroller's column header view explicitly.
			getListScroller().setColumnHeaderView(ivjTimelineList.getTableHeader());

			ivjTimelineList.setSelectionForeground(SystemColor.activeCaptionText);
			ivjTimelineList.setCellSelectionEnabled(false);
			ivjTimelineList.setDoubleBuffered(true);
			ivjTimelineList.setShowVerticalLines(false);
			ivjTimelineList.setShowHorizontalLines(false);
			// Columns are not derived from the model at first, so only those added by the add
			// methods appear. updateFromPrefs switches automatic creation on later.
			ivjTimelineList.setAutoCreateColumnsFromModel(false);
			ivjTimelineList.setSelectionBackground(SystemColor.activeCaption);
			ivjTimelineList.setRowSelectionAllowed(false);
			ivjTimelineList.setCursor(Cursor.getDefaultCursor());
			ivjTimelineList.setPreferredScrollableViewportSize(new Dimension(500, 70));
		}
		return ivjTimelineList;
	}

	private void initialize() {
		setName("PeriodsReportPanel");
		setLayout(new BorderLayout());
		add(getListScroller(), "Center");
	}

	public void setPersonID(String pPersonID) {
		// Ignored while no model exists, that is, before updateFromPrefs.
		if (fModel != null)
			fModel.setPersonID(pPersonID);
	}

	/**
	 * Set the timeline to be displayed.
	 */
	public void setTimeline(PeriodalTimeline pTimeline) {
		// Unlike setPersonID and aboutToBeShown, this has no null check, so it must follow
		// updateFromPrefs.
		fModel.setGlobalTimeline(pTimeline);
		getListScroller().repaint();
	}

	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		// Refreshes the model's row count each time the panel is about to be shown, and is skipped
		// while no model exists.
		if (fModel != null)
			fModel.updateRowCount();
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// A new model replaces the old one, so columns registered in the previous model are not
		// carried over. The current mFuture value is passed to it.
		fModel = new PeriodsTableModel(mFuture);
		getTimelineList().setModel(fModel);

		// One renderer instance is shared by every header column.
		final MultiLineHeaderRenderer lRenderer = new MultiLineHeaderRenderer();

		// header renderers are set once the columns for the new model exist
		SwingUtilities.invokeLater(() -> {
			int colCount = getTimelineList().getColumnCount();
			for (int i = 0; i < colCount; i++)
				getTimelineList().getColumnModel().getColumn(i).setHeaderRenderer(lRenderer);
		});

		// Switching automatic creation from off to on makes JTable build columns from the new
		// model right away. The deferred loop above then finds these columns when it runs.
		getTimelineList().setAutoCreateColumnsFromModel(true);
	}

	public void setFuture(boolean pFuture) {
		mFuture = pFuture;
	}

	public void setTableModel(AbstractTableModel pModel) {
		// Replaces only the model the table shows. fModel, getModel and the add methods keep using
		// the PeriodsTableModel from updateFromPrefs.
		getTimelineList().setModel(pModel);
	}

}
