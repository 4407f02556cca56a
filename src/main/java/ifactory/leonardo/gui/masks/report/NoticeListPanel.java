package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;

import java.awt.Component;

/**
 * A Panellist for notices. Each row has its own notice.
 */
public class NoticeListPanel extends PanelListPanel {
    public NoticeListPanel() {
        super();
    }

    /**
     * NoticeListPanel constructor comment.
     * @param columnModel PanelListColumnModel
     * @param list PanelListPanel
     */
    public NoticeListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
        super(columnModel, list);
    }

    /**
     * Create a NoticeRowPanel for a row; its rows are not selectable.
      */
    @Override
    public PanelListRowPanel createRowComponent(int rowIndex) {
        NoticeRowPanel lPanel = new NoticeRowPanel(fModel.getColumnModel(), this);
        // Selection mode 0 is what makes the notice rows not selectable.
        lPanel.setSelectionMode(0);
        return lPanel;
    }

    /**
     * Generate body section of NoticeRowPanels for printing.
     */
    protected PrinterObjectContainer printBody(PrintReport report) {
        PrinterObjectContainer lBody = new PrinterObjectContainer(report);

        // Only NoticeRowPanel children contribute; other components are skipped, and a list
        // without rows yields an empty container.
        for (int i = 0; i < getComponentCount(); i++) {
            Component lComp = getComponent(i);
            if (lComp instanceof NoticeRowPanel) {
                lBody.addObject(((NoticeRowPanel) lComp).printBody(report));
            }
        }
        return lBody;
    }

    /**
     * Repaint all rowpanels
     */
    public void repaintAll() {
        Component[] comps = getComponents();
        // Unlike printBody, every child is cast, so all components must be NoticeRowPanels.
        for (int i = 0; i < comps.length; i++) {
            ((NoticeRowPanel) comps[i]).repaintTej();
        }
    }
}
