package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

/**
 * List panel used for displaying Schadenszins data
 */
public class TSZinsListPanel extends PanelListPanel {
    
    /**
     * Creates a new empty TSZinsListPanel
     */
    public TSZinsListPanel() {
        super();
        setIsResultPanel(true);
        // A null background makes the panel take its parent's background.
        setBackground(null);
    }
    /**
     * Creates a new TSZinsListPanel using the given column model.
     */
    public TSZinsListPanel(PanelListColumnModel columnModel, PanelListPanel synchronizer) {
        super(columnModel, synchronizer);
        setIsResultPanel(true);
        setBackground(null);
    }
    /**
     * Creates the panel used to display a row in the list.
     */
    public PanelListRowPanel createRowComponent(int index) {
        // The index is not used: every row is the same read-only TSZinsRowPanel on the list's
        // shared column model.
        TSZinsRowPanel l = new TSZinsRowPanel(fModel.getColumnModel(), this);
        
        l.setIsResultPanel(true);
        l.setSelectionMode(0);

        // Row height follows the row panel's minimum size
        l.setSize(getSize().width, l.getMinimumSize().height);
        
        return l;
    }
}
