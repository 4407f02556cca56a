/*
 * A result list panel for positions: both constructors mark it as a result panel and clear its
 * background, and each row becomes a TSPositionsRowPanel built from the current model's column
 * model. It also holds a manager reference that is set from outside and returned unchanged.
 */
package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.model.ObjectSpaceManager;

import javax.swing.ListSelectionModel;

public class TSPositionsListPanel extends PanelListPanel {
    /**
     * Null until setManager is called; TSPositions.updateFromPrefs sets it.
     */
    private ObjectSpaceManager fManager;

    public TSPositionsListPanel() {
        super();
        setIsResultPanel(true);
        setBackground(null);
    }

    public TSPositionsListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
        super(columnModel, list);
        setIsResultPanel(true);
        setBackground(null);
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.panellist.PanelListPanel#createRowComponent(int)
     */
    @Override
    public PanelListRowPanel createRowComponent(int rowIndex) {
        // Reads the column model through the inherited fModel, so a model must be set before rows
        // are created.
        TSPositionsRowPanel lPanel = new TSPositionsRowPanel(fModel.getColumnModel(), this);
        lPanel.setIsResultPanel(true);
        lPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // sets the height to the minimum height of the row
        lPanel.setSize(getSize().width, lPanel.getMinimumSize().height);
        return lPanel;
    }
    
    public ObjectSpaceManager getManager() {
        return fManager;
    }

    public void setManager(ObjectSpaceManager manager) {
        fManager = manager;
    }
}
