/*
 * Shows the death-case total damage by wrapping one TSTotal panel, created with the flag true, and
 * forwarding showing, printing, help and manager updates to it. The static printBody passes its
 * arguments unchanged to TSTotal.printBody, and the instance printBody uses the wrapped panel.
 */
package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

public class TSTotalDeath extends ObjectSpacePanel {
    private TSTotal ivjPanelTotal;
    public TSTotalDeath() {
        super();
        initialize();
    }
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
                                         String congruence, int era, String personID)
        throws ReportPrinterException {
        return TSTotal.printBody(model, parent, congruence, era, personID);
    }
    public void aboutToBeShown() {
        // The wrapped panel refreshes itself first, and then fonts are reapplied to its main
        // panel.
        getPanelTotal().aboutToBeShown();
        FontUtils.updateComponentTreeUI(getPanelTotal().getMainPanel());
    }
    /**
     * On hide, the death total-damage visibility is set in the DocumentWindow, whatever the case
     * kind.
     */
    public void aboutToBeHidden() {
        ((DocumentWindow)getRootFrame()).updateDeathTotalDamageVisibility(true);
    }
    public boolean canPrint() {
        return getPanelTotal().canPrint();
    }
    /**
     * @return TSTotal
     */
    private TSTotal getPanelTotal() {
        if (ivjPanelTotal == null) {
            // The only place the wrapped panel is created; the true flag selects the death
            // variant.
            ivjPanelTotal = new TSTotal(true);
            ivjPanelTotal.setName("PanelTotal");
        }
        return ivjPanelTotal;
    }
    public String getHelpId() {
        return getPanelTotal().getHelpId();
    }
    private void initialize() {
        setName("TSTotalDeath");
        setLayout(new java.awt.BorderLayout());
        add(getPanelTotal(), java.awt.BorderLayout.CENTER);
    }
    protected PrinterObjectContainer printBody(PrintReport report)
    throws ReportPrinterException
    {
        return getPanelTotal().printBody(report);
    }
    public void updateFromPrefs()
    {
        // Passes this panel's current fManager to the wrapped panel, which does the actual work
        // for showing and printing.
        getPanelTotal().setManager(fManager);
    }
}
