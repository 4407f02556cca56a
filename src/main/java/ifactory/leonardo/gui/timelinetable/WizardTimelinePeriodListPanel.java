package ifactory.leonardo.gui.timelinetable;

import ifactory.leonardo.gui.panellist.ExpandablePanel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

/**
 * <p>
 * Class adapting <code>ExpandablePanel</code>: overriding <code>createRowComponent</code> to
 * return a <code>PeriodRowPanel</code> for the first row, and a <code>PanelListRowPanel</code>
 * for the following rows.
 * </p>
 * <p>
 * The method <code>createRowComponent</code> returns a component which is used first of all to
 * estimate a preferred row height. This component is filled with values from the position
 * corresponding to the rowIndex.
 * </p>
 */
public class WizardTimelinePeriodListPanel extends ExpandablePanel {

	public PanelListRowPanel createRowComponent(int rowIndex) {
		// Row 0 shows the parent model's attributes, so it is built from the parent's column
		// model. This cast requires the model to be a TimelinePeriodModel. Both kinds of row are
		// filled from this model's values for rowIndex. Those values are used to measure the
		// preferred row height.
		if (rowIndex == 0) {
			PanelListModel lParentModel = ((TimelinePeriodModel) getModel()).getParentModel();
			PeriodRowPanel lRowPanel = new PeriodRowPanel(lParentModel.getColumnModel(), this);
			lRowPanel.setSelectionMode(1);
			lRowPanel.setSize(lRowPanel.getSize().width, fRowHeight);
			for (int i = 0; i < getModel().getColumnCount(); i++) {
				lRowPanel.setValue(i, getModel().getValue(rowIndex, i));
			}
			return lRowPanel;
		} else {
			PanelListRowPanel lRowPanel = new PanelListRowPanel(getModel().getColumnModel(), this);
			lRowPanel.setSelectionMode(1);
			lRowPanel.setSize(lRowPanel.getSize().width, fRowHeight);
			for (int i = 0; i < getModel().getColumnCount(); i++) {
				lRowPanel.setValue(i, getModel().getValue(rowIndex, i));
			}
			return lRowPanel;
		}
	}
}
