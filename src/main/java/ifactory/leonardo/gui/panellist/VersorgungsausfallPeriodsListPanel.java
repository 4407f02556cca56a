/*
 * A panel list whose rows are TimelinePeriodListPanels, each with its own five-column model.
 * createRowComponent sizes those columns from the widths of the list's hierarchical main column
 * model and registers the new column model as a dependant of it. It then binds each column to an
 * attribute of the period at the row index on the matching assigned timeline. Every row shares the
 * list's selection model and row height. getModel must return a PeriodsListModel whose column
 * model is a PanelListHierarchicalColumnModel, or the casts fail.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;

public class VersorgungsausfallPeriodsListPanel extends PanelListPanel {

	public VersorgungsausfallPeriodsListPanel() {
		super();
	}

	public VersorgungsausfallPeriodsListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
		super(columnModel,list);
	}

	public PanelListRowPanel createRowComponent(int index) {
		TimelinePeriodListPanel panel = new TimelinePeriodListPanel();

		panel.updateUI();
		panel.setSelectionMode(1);
		panel.setInsets(20,1,1,1);

		PeriodsListModel myModel = (PeriodsListModel)getModel();
		PanelListHierarchicalColumnModel mainColumnModel = (PanelListHierarchicalColumnModel)myModel.getColumnModel();

		PanelListColumnModel columnModel =  new PanelListColumnModel();
		columnModel.setColumnMargin(0);

		mainColumnModel.addDependant(columnModel);

		// Widths copy columns 0 to 4 of the main model, so row cells match the main columns'
		// widths.
		columnModel.addColumn(new ReadOnlyColumn("",mainColumnModel.getColumnWidth(0)));
		columnModel.addColumn(new WhiteColumn("",mainColumnModel.getColumnWidth(1)));
		columnModel.addColumn(new IntegerColumn("",mainColumnModel.getColumnWidth(2),0));
		int colIndex=3;
		columnModel.addColumn(new FloatColumn("",mainColumnModel.getColumnWidth(colIndex),0));
		columnModel.addColumn(new IntegerColumn("",mainColumnModel.getColumnWidth(colIndex+1),0));

		TimelinePeriodModel model = new TimelinePeriodModel(columnModel,index,myModel);

		// Attribute names are bound in column order. The empty name belongs to the WhiteColumn,
		// which has no period, so timeline 1 is never read.
		model.addAttributeName("unit",myModel.getAssignedTimeline(0).getPeriod(index));

		model.addAttributeName("");
		model.addAttributeName("rawunitvalue",myModel.getAssignedTimeline(2).getPeriod(index));
		model.addAttributeName("percentunitvalue",myModel.getAssignedTimeline(colIndex).getPeriod(index));
		model.addAttributeName("fullunitvalue",myModel.getAssignedTimeline(colIndex+1).getPeriod(index));

		panel.setSelectionModel(getSelectionModel());
		panel.setModel(model);
		panel.setSize(panel.getSize().width,fRowHeight);
		return panel;
	}
}
