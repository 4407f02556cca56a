/*
 * List panel whose rows are VersorgungsanteileRowPanel instances, each built on the list model's
 * column model and sized to the list's row height.
 */
package ifactory.leonardo.gui.timelinetable;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

public class VersorgungsanteileListPanel extends PanelListPanel {
	
	public VersorgungsanteileListPanel() {
		super();
	}
	
	public VersorgungsanteileListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
		super(columnModel, list);
	}
	
	/**
	 * The rowIndex is not used: every row gets the same kind of panel, and no cell values are
	 * filled in here.
	 */
	public PanelListRowPanel createRowComponent(int rowIndex) {
		PanelListRowPanel lPanel = new VersorgungsanteileRowPanel(fModel.getColumnModel(), this);
		lPanel.setSelectionMode(1);
		lPanel.setSize(lPanel.getSize().width, fRowHeight);
		return lPanel;
	}	
}
