package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

import java.awt.Color;

public class TSRegressListPanel extends PanelListPanel {
    private boolean fErasVisible;

    public TSRegressListPanel() {
        super();
        setIsResultPanel(true);
        initialize();
        // This must follow initialize, which sets a light gray background. Otherwise that gray
        // would remain.
        setBackground(null); // take default panel color (depends on visual appearance)
    }

    /**
     * Constructor with PanelListColumnModel
     * @param columnModel the columnmodel for the subpanels
     * @param list the parent list panel
     */
    public TSRegressListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
        // This constructor skips initialize, so name, size and autoscroll keep their defaults.
        super(columnModel, list);
        setIsResultPanel(true);
        setBackground(null); // take default panel color (depends on visual appearance)
    }

    @Override
    public PanelListRowPanel createRowComponent(int rowIndex) {
        TSRegressRowPanel lPanel = new TSRegressRowPanel(fModel.getColumnModel(), this);
        lPanel.setSelectionMode(0);
        lPanel.setIsResultPanel(true);
        // The flag is copied when a row is created, so changing it later affects only rows created
        // afterwards.
        lPanel.setErasVisible(fErasVisible);
        lPanel.setSize(this.getSize().width, lPanel.getMinimumSize().height);
        return lPanel;
    }


    /**
     * removes the components below the model rows and queries the model again
     */
    public void doQuery() {
        // Removal must run before the query, because the count of rows to keep is read from the
        // model as it stood before the query.
        removeBottomComponents();
        ((TSRegressModel) fModel).doQuery();
    }

    // removes all components that follow the model's rows
    private void removeBottomComponents() {
        int compCount = this.getComponentCount();
        int upperRowsCount = fModel.getRowCount();

        // Children shift down after each removal, so index upperRowsCount is removed repeatedly.
        // For example, 5 components and 3 rows remove index 3 twice. If the model has at least as
        // many rows as there are components, nothing is removed.
        for (int i = upperRowsCount; i < compCount; ++i) {
            this.remove(upperRowsCount);
        }
    }

    private void initialize() {
        this.setName("TSRegressListPanel");
        this.setAutoscrolls(false);
        this.setBackground(Color.lightGray);
        this.setSize(428, 294);
    }

    /**
     * sets the eras visible flag
     *
     * @param visible - true is eras will be visible
     */
    public void setErasVisible(boolean visible) {
        fErasVisible = visible;
    }

}
