package ifactory.leonardo.gui.timelinetable;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

/**
 * The Class PeriodsListPanel.
 */
public class PeriodsListPanel extends PanelListPanel {

	/**
	 * Instantiates a new periods list panel.
	 */
	public PeriodsListPanel() {
		super();	
		// Only this constructor clears the left inset; the two-argument constructor keeps the
		// superclass value.
		fLeftInset = 0;
	}

	/**
	 * Instantiates a new periods list panel.
	 *
	 * @param columnModel the column model
	 * @param list the list
	 */
	public PeriodsListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
		super(columnModel,list);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListPanel#createRowComponent(int)
	 */
	public PanelListRowPanel createRowComponent(int rowIndex) {
		// Each row panel keeps its own width but takes this list's row height, so all rows line
		// up.
		PanelListRowPanel lPanel = new PeriodRowPanel(getModel().getColumnModel(), this);
	
		lPanel.setSelectionMode(1);		
		lPanel.setSize(lPanel.getSize().width,fRowHeight);
		return lPanel;
	}
}
