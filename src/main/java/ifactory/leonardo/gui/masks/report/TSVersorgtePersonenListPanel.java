/*
 * Scrolling list of result rows for the supported-persons report; for each row index it builds a
 * TSVersorgtePersonenRowPanel that shares the list model's column model and allows only single
 * selection.
 */
package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

import java.awt.Dimension;

import javax.swing.ListSelectionModel;

public class TSVersorgtePersonenListPanel extends PanelListPanel
{
    public TSVersorgtePersonenListPanel()
    {
        super();
        // Both constructors flag the list as a result panel and clear its background.
        setIsResultPanel(true);
        setBackground(null);
    }

    public TSVersorgtePersonenListPanel(PanelListColumnModel columnModel, PanelListPanel list)
    {
        super(columnModel, list);
        setIsResultPanel(true);
        setBackground(null);
    }

    @Override
    public PanelListRowPanel createRowComponent(int rowIndex)
    {
        // Every row panel gets the model's column model and this list as its parent.
        TSVersorgtePersonenRowPanel lPanel = new TSVersorgtePersonenRowPanel(fModel.getColumnModel(), this);
        lPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setIsResultPanel(true);
        // Preferred width follows the list's current width, and the height is the row's own
        // minimum height.
        lPanel.setPreferredSize(new Dimension(getSize().width, lPanel.getMinimumSize().height));
        return lPanel;
    }
}
