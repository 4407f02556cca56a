/*
 * Result-only list panel for the regress interest table; it builds each row as a
 * TSRegresszinsRowPanel marked as a result row with selection mode 0.
 */
package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

public class TSRegresszinsListPanel extends PanelListPanel {

	public TSRegresszinsListPanel() {
		super();
		setIsResultPanel(true);
		setBackground(null);
	}

	public TSRegresszinsListPanel(PanelListColumnModel aColumnModel, PanelListPanel aList) {
		super(aColumnModel, aList);
		setIsResultPanel(true);
		// Make background transparent.
		setBackground(null);
	}

	public PanelListRowPanel createRowComponent(int aRow) {
		TSRegresszinsRowPanel lPanel = new TSRegresszinsRowPanel(fModel.getColumnModel(), this);
		lPanel.setIsResultPanel(true);
		lPanel.setSelectionMode(0);
		// Width follows the list and height is the row's minimum, so rows stack tightly.
		lPanel.setSize(getSize().width, lPanel.getMinimumSize().height);
		return lPanel;
	}
}
