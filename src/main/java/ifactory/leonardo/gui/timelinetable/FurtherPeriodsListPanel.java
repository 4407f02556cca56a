/*
 * Builds the nested row component for one row of a periods list: a timeline period panel whose own
 * column model mirrors the parent list's column widths. The row's column model is registered as a
 * dependant of the parent hierarchical column model, and a TimelinePeriodModel pairs each row
 * column with an attribute name for the given row index. The nested panel shares this list's
 * selection model, so both go through one selection.
 */
package ifactory.leonardo.gui.timelinetable;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.ReadOnlyColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.WhiteColumn;

/**
 * Specialised version of a PanelListPanel that creates the row components for further periods.
 * 
 * @see PanelListPanel
 */
public class FurtherPeriodsListPanel extends PanelListPanel {

  public FurtherPeriodsListPanel() {
    super();
  }

  public FurtherPeriodsListPanel(PanelListColumnModel aColumnModel, PanelListPanel aList) {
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
    // Both casts assume the list model is a PeriodsListModel whose column model is a
    // PanelListHierarchicalColumnModel; any other type throws ClassCastException.
    PeriodsListModel myModel = (PeriodsListModel) getModel();
    PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel) myModel.getColumnModel(); 
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lMainColumnModel.addDependant(lColumnModel);
    // Each row column takes the width of the parent column at the same index, so the parent needs
    // at least six columns (indices 0 to 5).
    lColumnModel.addColumn(new ReadOnlyColumn("", lMainColumnModel.getColumnWidth(0)));
    lColumnModel.addColumn(new WhiteColumn("", lMainColumnModel.getColumnWidth(1)));
    lColumnModel.addColumn(new IntegerColumn("", lMainColumnModel.getColumnWidth(2)));
    lColumnModel.addColumn(new WhiteColumn("", lMainColumnModel.getColumnWidth(3)));
    // Only this column, at position 4, has future editing disabled.
    IntegerColumn integerColumn = new IntegerColumn("", lMainColumnModel.getColumnWidth(4));
    integerColumn.setDisableFutureEditing(true);
    lColumnModel.addColumn(integerColumn);
    lColumnModel.addColumn(new TextColumn("", lMainColumnModel.getColumnWidth(5)));
    TimelinePeriodModel lModel = new TimelinePeriodModel(lColumnModel, rowIndex, myModel);
    // Attribute names are added in column order, so name i pairs with column i; the empty names at
    // positions 1 and 3 line up with the two white columns.
    lModel.addAttributeName("unit");
    lModel.addAttributeName("");
    lModel.addAttributeName("fullunitvalue");
    lModel.addAttributeName("");
    lModel.addAttributeName("unitvalue");
    lModel.addAttributeName("comment");
    lPanel.setSelectionModel(this.getSelectionModel());
    lPanel.setModel(lModel);
    // The panel keeps its current width and takes the inherited row height fRowHeight.
    lPanel.setSize(lPanel.getSize().width, fRowHeight);
    return lPanel;
  }

}
