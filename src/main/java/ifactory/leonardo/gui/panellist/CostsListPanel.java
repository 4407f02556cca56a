package ifactory.leonardo.gui.panellist;

/**
 * Special PanelListPanel for costs
 * @see PanelListPanel
 */
public class CostsListPanel extends PanelListPanel {
	/**
	 * constructs CostsListPanel with default values.
	 */
	public CostsListPanel() {
		super();
	}

	/**
	 * constructs CostsListPanel.
	 * @param columnModel Column model.
	 * @param parent Reference to the list panel.
	 */
	public CostsListPanel(PanelListColumnModel columnModel, PanelListPanel parent) {
		super(columnModel, parent);
	}

	/**
	 * Overrides standard behavior.
	 * @see PanelListPanel#createRowComponent(int)
	 */
	public PanelListRowPanel createRowComponent(int row) {
		// Every row is a CostsRowPanel at the list's row height; the width is kept.
		CostsRowPanel lPanel = new CostsRowPanel(fModel.getColumnModel(), this);
		lPanel.setSelectionMode(1);
		lPanel.setSize(lPanel.getSize().width, fRowHeight);
		return lPanel;
	}

}
