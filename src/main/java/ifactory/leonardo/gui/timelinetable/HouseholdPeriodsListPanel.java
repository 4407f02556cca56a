/*
 * Builds the nested row component for one row of a household periods list, in one of two column
 * layouts chosen by how many columns the parent hierarchical column model has. Each row column
 * copies the parent width at the same index, and a TimelinePeriodModel pairs each column with an
 * attribute name and the period at this row index from the assigned timeline of the same index.
 * The row's column model is registered as a dependant of the parent model, and the nested panel
 * shares this list's selection model.
 */
package ifactory.leonardo.gui.timelinetable;

import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.ReadOnlyColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.WhiteColumn;

/**
 * Specialised version of a PanelListPanel that creates the row components for household periods.
 * 
 * @see PanelListPanel
 */
public class HouseholdPeriodsListPanel extends PanelListPanel {

  public HouseholdPeriodsListPanel() {
    super();
  }

  public HouseholdPeriodsListPanel(PanelListColumnModel aColumnModel, PanelListPanel aList) {
    super(aColumnModel, aList);
  }

  /**
   * @see ifactory.leonardo.gui.panellist.PanelListPanel#createRowComponent(int)
   */
  public PanelListRowPanel createRowComponent(int rowIndex) {
    TimelinePeriodListPanel lPanel = new TimelinePeriodListPanel();
    lPanel.updateUI();
    lPanel.setSelectionMode(1);
    lPanel.setInsets(20, 0, 0, 0);
    // The casts require a PeriodsListModel with a PanelListHierarchicalColumnModel, or a
    // ClassCastException is thrown.
    PeriodsListModel myModel = (PeriodsListModel) getModel();
    PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel) myModel.getColumnModel(); 
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lMainColumnModel.addDependant(lColumnModel);
    lColumnModel.addColumn(new ReadOnlyColumn("", lMainColumnModel.getColumnWidth(0)));
    lColumnModel.addColumn(new WhiteColumn("", lMainColumnModel.getColumnWidth(1)));
    lColumnModel.addColumn(new FloatColumn("", lMainColumnModel.getColumnWidth(2)));
    // With more than seven parent columns the row gets eight columns (indices 0 to 7); otherwise
    // seven (0 to 6). For example, a parent with 8 columns takes this branch and its last column,
    // a text column, gets the width of parent column 7. The same test is repeated below so the
    // attribute list matches the chosen layout.
    if (lMainColumnModel.getColumnCount() > 7) { // Consider Further Periods in HHM
    // This float column is created with the extra arguments 0 and 100.
    lColumnModel.addColumn(new FloatColumn("", lMainColumnModel.getColumnWidth(3), 0, 100));
    lColumnModel.addColumn(new FloatColumn("", lMainColumnModel.getColumnWidth(4)));
    lColumnModel.addColumn(new IntegerColumn("", lMainColumnModel.getColumnWidth(5)));
    // In this layout the integer column at position 6 always has future editing disabled.
    IntegerColumn integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(6));
    integerColumn.setDisableFutureEditing(true);
    lColumnModel.addColumn(integerColumn);
    lColumnModel.addColumn(new TextColumn("", lMainColumnModel.getColumnWidth(7)));
    } else { // Do not consider Further Periods in HHM
    lColumnModel.addColumn(new FloatColumn("", lMainColumnModel.getColumnWidth(3)));
    lColumnModel.addColumn(new IntegerColumn("", lMainColumnModel.getColumnWidth(4)));
    IntegerColumn integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(5));
    // Here the flag is copied from parent column 5 instead, which must be an IntegerColumn or the
    // cast fails.
    IntegerColumn mainIntegerColumn = (IntegerColumn) lMainColumnModel.getColumn(5);
    integerColumn.setDisableFutureEditing(mainIntegerColumn.isDisableFutureEditing());
    lColumnModel.addColumn(integerColumn);
    lColumnModel.addColumn(new TextColumn("", lMainColumnModel.getColumnWidth(6)));
    }
    TimelinePeriodModel lModel = new TimelinePeriodModel(lColumnModel, rowIndex, myModel);
    // Timeline i supplies the period for column i at this row. Columns 2 and 3, and column 4 in
    // the wider layout, share the name "fullunitvalue" and differ only by their timeline.
    lModel.addAttributeName("unit", myModel.getAssignedTimeline(0).getPeriod(rowIndex));
    lModel.addAttributeName("", myModel.getAssignedTimeline(1).getPeriod(rowIndex));
    lModel.addAttributeName("fullunitvalue", myModel.getAssignedTimeline(2).getPeriod(rowIndex));
    lModel.addAttributeName("fullunitvalue", myModel.getAssignedTimeline(3).getPeriod(rowIndex));
    if (lMainColumnModel.getColumnCount() > 7) { // Consider Further Periods in HHM
    lModel.addAttributeName("fullunitvalue", myModel.getAssignedTimeline(4).getPeriod(rowIndex));
    lModel.addAttributeName("abstractweekvalue", myModel.getAssignedTimeline(5).getPeriod(rowIndex));
    lModel.addAttributeName("abstractunitvalue", myModel.getAssignedTimeline(6).getPeriod(rowIndex));
    lModel.addAttributeName("comment", myModel.getAssignedTimeline(7).getPeriod(rowIndex));
    } else { // Do not consider Further Periods in HHM
    lModel.addAttributeName("abstractweekvalue", myModel.getAssignedTimeline(4).getPeriod(rowIndex));
    lModel.addAttributeName("abstractunitvalue", myModel.getAssignedTimeline(5).getPeriod(rowIndex));
    lModel.addAttributeName("comment", myModel.getAssignedTimeline(6).getPeriod(rowIndex));
    }
    lPanel.setSelectionModel(this.getSelectionModel());
    lPanel.setModel(lModel);
    // The panel keeps its width and takes the inherited row height fRowHeight.
    lPanel.setSize(lPanel.getSize().width, fRowHeight);
    return lPanel;
  }

}
