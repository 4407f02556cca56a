/*
 * Shows the regress results as seven tabs, each holding a TSRegressMainPanel inside its own page
 * panel; the getters build these lazily and initialize wires them together. fMainPanels and
 * fInsuranceNames are parallel arrays, so index i pairs a panel with the insurance key its model
 * and totals use. The array order differs from the tab order, so anything that goes from a tab to
 * a key must go through the page identity, as getBody does. updateFromPrefs installs fresh models
 * through initializeModel and binds the notice. aboutToBeShown pushes eras visibility and totals
 * into every panel, but only when the document's change timestamp has moved.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.common.PerformanceLogging;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * fManager, fController and genericNotice are used here but not declared in this class, so they
 * come from ObjectSpacePanel or its supertypes.
 */
public class TSRegress extends ObjectSpacePanel {
    private JPanel ivjBVPage;
    private JPanel ivjIVPage;
    private JTabbedPane ivjJTabbedPane1;
    private JPanel ivjKVPage;
    private JPanel ivjMVPage;
    private JPanel ivjUVGPage;
    private JPanel ivjUVGZPage;
    private JPanel ivjWeiterePage;
    private JPanel ivjBorderPanel;
    private TSRegressMainPanel ivjBVMainPanel;
    private TSRegressMainPanel ivjIVMainPanel;
    private TSRegressMainPanel ivjKVMainPanel;
    private TSRegressMainPanel ivjMVMainPanel;
    private TSRegressMainPanel ivjUVGMainPanel;
    private TSRegressMainPanel ivjUVGZMainPanel;
    private TSRegressMainPanel ivjWeitereMainPanel;
    /**
     * Filled in initialize in insurance-key order (IV, UVG, UVGZ, MV, BV, KV, Weitere), not in tab
     * order (IV, UVG, BV, UVGZ, KV, MV, Weitere).
     */
    private TSRegressMainPanel[] fMainPanels;

    private JPanel upperPanel;
    private JPanel mainPanel;
    /**
     * Indexed in step with fMainPanels: for example index 2 is "regressuvz", which belongs to the
     * UVGZ panel, while tab 2 is BV.
     */
    private final String[] fInsuranceNames = new String[]{"regressiv", "regressuvg", "regressuvz", "regressmv",
                                                          "regressbv", "regresskv", "regressother"};
    /**
     * Starts at -1 so that the first aboutToBeShown refreshes the panels, unless the document
     * itself reports -1.
     */
    private long changedTimeStamp = -1l;

    public TSRegress() {
        initialize();
    }

    @Override
    @PerformanceLogging
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // For death cases (casekind 1) the help ID depends on capdate and matches getHelpId; for
        // other case kinds the ID set in updateFromPrefs is left in place.
        if (fManager.findInteger("casekind") == 1) {
            if (fManager.findInteger("capdate") == 0) {
                CSH.setHelpIDString(this, "Tod_Ergebnisse_Todestag_Gesamtschaden_Regress");
            }
            else {
                CSH.setHelpIDString(this, "Tod_Ergebnisse_Rechnungstag_Auserwerb_Uebersicht");
            }
        }
        // There are always seven tabs, so a tab is selected and its title can serve as the
        // citation path when the mask is shown.
        if (getRootFrame() instanceof DocumentWindow) {
            ((DocumentWindow) getRootFrame())
                    .updateCitationPath(getJTabbedPane1()
                                                .getTitleAt(getJTabbedPane1().getSelectedIndex()));
        }
        // only refresh the panels when the document changed since the last display
        long ts = fManager.getDocument().getChangedTimeStamp();
        // Skips the per-panel refresh when the document has not changed since the previous
        // display, which avoids recomputing the totals on every tab switch.
        if (ts != changedTimeStamp) {
            // Eras are shown by default; only a death case decides by capdate. For example
            // casekind 0 shows them, casekind 1 with capdate 0 hides them, and casekind 1 with
            // capdate 1 shows them.
            boolean lErasShown = true;
            int lCaseKind = fManager.findInteger("casekind");
            if (lCaseKind == 1) {
                int lCapDate = fManager.findInteger("capdate");
                lErasShown = lCapDate == 1;
            }
            // Eras visibility is set before the panel's own aboutToBeShown runs, and setTotals
            // uses the insurance key at the same index, so both arrays must stay aligned.
            for (int i = 0; i < fMainPanels.length; ++i) {
                fMainPanels[i].setErasVisible(lErasShown);
                fMainPanels[i].aboutToBeShown();
                fMainPanels[i].setTotals(fManager, fInsuranceNames[i]);
            }
        }
        // Stored unconditionally, so the next call compares against the timestamp of this display.
        changedTimeStamp = ts;
        // Runs on every show, even when the panels were not refreshed, so font changes reach the
        // tabs either way.
        FontUtils.updateComponentTreeUI(getBorderPanel());
    }

    @Override
    public void aboutToBeHidden() {
        // When the mask is hidden, case kind 0 re-enables the invalidity insurance entries in the
        // document window; any other case kind re-enables the death insurance entries.
        if (fManager.findInteger("casekind") == 0) {
            ((DocumentWindow) getRootFrame()).updateInvInsurancesVisibility(true);
        } else {
            ((DocumentWindow) getRootFrame()).updateDeathInsurancesVisibility(true);
        }
    }

    @Override
    public String getHelpId() {
        // Same choice as in aboutToBeShown: capdate 0 gives the death-day ID, any other capdate
        // gives the calculation-day ID, and every non-death case gets the invalidity ID.
        if (fManager.findInteger("casekind") == 1) {
            if (fManager.findInteger("capdate") == 0) {
                return "Tod_Ergebnisse_Todestag_Gesamtschaden_Regress";
            }
            return "Tod_Ergebnisse_Rechnungstag_Auserwerb_Uebersicht";
        }
        return "Inv_Ergebnisse_Gesamtschaden_Regress";
    }

    public void calculate() {
    }

    @Override
    public boolean canPrint() {
        return true;
    }

    /**
     * Holds only the tabbed pane, which fills the whole cell in both directions with a 4-pixel
     * margin on each side.
     */
    private JPanel getBorderPanel() {
        if(ivjBorderPanel == null) {
            ivjBorderPanel = new javax.swing.JPanel();
            ivjBorderPanel.setName("BorderPanel");
            ivjBorderPanel.setLayout(new java.awt.GridBagLayout());
            java.awt.GridBagConstraints constraintsJTabbedPane1 = new java.awt.GridBagConstraints();
            constraintsJTabbedPane1.gridx = 1;
            constraintsJTabbedPane1.gridy = 1;
            constraintsJTabbedPane1.fill = java.awt.GridBagConstraints.BOTH;
            constraintsJTabbedPane1.weightx = 1.0;
            constraintsJTabbedPane1.weighty = 1.0;
            constraintsJTabbedPane1.insets = new java.awt.Insets(4, 4, 4, 4);
            ivjBorderPanel.add(getJTabbedPane1(), constraintsJTabbedPane1);
        }
        return ivjBorderPanel;
    }

    private TSRegressMainPanel getBVMainPanel() {
        if(ivjBVMainPanel == null) {
            ivjBVMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjBVMainPanel.setName("BVMainPanel");
        }
        return ivjBVMainPanel;
    }

    private JPanel getBVPage() {
        if(ivjBVPage == null) {
            ivjBVPage = new JPanel();
            ivjBVPage.setName("BVPage");
            ivjBVPage.setLayout(new java.awt.BorderLayout());
            ivjBVPage.add(getBVMainPanel(), "Center");
        }
        return ivjBVPage;
    }

    private TSRegressMainPanel getIVMainPanel() {
        if(ivjIVMainPanel == null) {
            ivjIVMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjIVMainPanel.setName("IVMainPanel");
        }
        return ivjIVMainPanel;
    }

    private JPanel getIVPage() {
        if(ivjIVPage == null) {
            ivjIVPage = new JPanel();
            ivjIVPage.setName("IVPage");
            ivjIVPage.setLayout(new java.awt.BorderLayout());
            ivjIVPage.add(getIVMainPanel(), "Center");
        }
        return ivjIVPage;
    }

    /**
     * The tab indices 0 to 6 are fixed here; the navigateTo methods and the retitling of index 0
     * in updateFromPrefs depend on this order.
     */
    private JTabbedPane getJTabbedPane1() {
        if(ivjJTabbedPane1 == null) {
            ivjJTabbedPane1 = new JTabbedPane();
            ivjJTabbedPane1.setName("JTabbedPane1");
            ivjJTabbedPane1.insertTab(ReportMessages.getString("iv_ahv"), null, getIVPage(), null, 0);
            ivjJTabbedPane1.insertTab(ReportMessages.getString("uvg"), null, getUVGPage(), null, 1);
            ivjJTabbedPane1.insertTab(ReportMessages.getString("bv"), null, getBVPage(), null, 2);
            ivjJTabbedPane1.insertTab(ReportMessages.getString("uvgz"), null, getUVGZPage(), null, 3);
            ivjJTabbedPane1.insertTab(ReportMessages.getString("kv"), null, getKVPage(), null, 4);
            ivjJTabbedPane1.insertTab(ReportMessages.getString("mv"), null, getMVPage(), null, 5);
            ivjJTabbedPane1.insertTab(ReportMessages.getString("weitere"), null, getWeiterePage(), null, 6);
            // Keeps the document window's citation path in step with each tab selection change,
            // not only when the mask is shown.
            ivjJTabbedPane1.addChangeListener((l) -> {
                  JFrame rootFrame = getRootFrame();
                  if (rootFrame instanceof DocumentWindow) {
                      ((DocumentWindow) rootFrame).updateCitationPath(ivjJTabbedPane1.getTitleAt(ivjJTabbedPane1.getSelectedIndex()));
                  }
              });
        }
        return ivjJTabbedPane1;
    }

    private TSRegressMainPanel getKVMainPanel() {
        if(ivjKVMainPanel == null) {
            ivjKVMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjKVMainPanel.setName("KVMainPanel");
        }
        return ivjKVMainPanel;
    }

    private JPanel getKVPage() {
        if(ivjKVPage == null) {
            ivjKVPage = new JPanel();
            ivjKVPage.setName("KVPage");
            ivjKVPage.setLayout(new java.awt.BorderLayout());
            ivjKVPage.add(getKVMainPanel(), "Center");
        }
        return ivjKVPage;
    }

    private TSRegressMainPanel getMVMainPanel() {
        if(ivjMVMainPanel == null) {
            ivjMVMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjMVMainPanel.setName("MVMainPanel");
        }
        return ivjMVMainPanel;
    }

    private JPanel getMVPage() {
        if(ivjMVPage == null) {
            ivjMVPage = new JPanel();
            ivjMVPage.setName("MVPage");
            ivjMVPage.setLayout(new java.awt.BorderLayout());
            ivjMVPage.add(getMVMainPanel(), "Center");
        }
        return ivjMVPage;
    }

    private TSRegressMainPanel getUVGMainPanel() {
        if(ivjUVGMainPanel == null) {
            ivjUVGMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjUVGMainPanel.setName("UVGMainPanel");
        }
        return ivjUVGMainPanel;
    }

    private JPanel getUVGPage() {
        if(ivjUVGPage == null) {
            ivjUVGPage = new JPanel();
            ivjUVGPage.setName("UVGPage");
            ivjUVGPage.setLayout(new java.awt.BorderLayout());
            ivjUVGPage.add(getUVGMainPanel(), "Center");
        }
        return ivjUVGPage;
    }

    private TSRegressMainPanel getUVGZMainPanel() {
        if(ivjUVGZMainPanel == null) {
            ivjUVGZMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjUVGZMainPanel.setName("UVGZMainPanel");
        }
        return ivjUVGZMainPanel;
    }

    private JPanel getUVGZPage() {
        if(ivjUVGZPage == null) {
            ivjUVGZPage = new JPanel();
            ivjUVGZPage.setName("UVGZPage");
            ivjUVGZPage.setLayout(new java.awt.BorderLayout());
            ivjUVGZPage.add(getUVGZMainPanel(), "Center");
        }
        return ivjUVGZPage;
    }

    private TSRegressMainPanel getWeitereMainPanel() {
        if(ivjWeitereMainPanel == null) {
            ivjWeitereMainPanel = new ifactory.leonardo.gui.masks.report.TSRegressMainPanel();
            ivjWeitereMainPanel.setName("WeitereMainPanel");
        }
        return ivjWeitereMainPanel;
    }

    private JPanel getWeiterePage() {
        if(ivjWeiterePage == null) {
            ivjWeiterePage = new JPanel();
            ivjWeiterePage.setName("WeiterePage");
            ivjWeiterePage.setLayout(new java.awt.BorderLayout());
            ivjWeiterePage.add(getWeitereMainPanel(), "Center");
        }
        return ivjWeiterePage;
    }

    /**
     * Because the getters are lazy, the panels stored in fMainPanels are the same instances that
     * the pages already contain from building the layout above.
     */
    private void initialize() {
        setName("TSRegress");
        setLayout(new BorderLayout());

        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());

        // The title panel sits above the notice and the tabs; the meaning of 5 is left to
        // createTitlePanel.
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.insurances.regress"), 5), BorderLayout.NORTH);

        mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);

        add(mainAndTitlePanel, BorderLayout.CENTER);

        // Must run before initializeModel or aboutToBeShown, both of which index this array.
        fMainPanels = new TSRegressMainPanel[7];
        fMainPanels[0] = getIVMainPanel();
        fMainPanels[1] = getUVGMainPanel();
        fMainPanels[2] = getUVGZMainPanel();
        fMainPanels[3] = getMVMainPanel();
        fMainPanels[4] = getBVMainPanel();
        fMainPanels[5] = getKVMainPanel();
        fMainPanels[6] = getWeitereMainPanel();
    }

    /**
     * Places the upper panel with the notice above the tabbed pane.
     */
    private JPanel getMainPanel() {
        if(mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setName("Mainpanel");
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(getUpperPanel(), BorderLayout.NORTH);
            mainPanel.add(getBorderPanel(), BorderLayout.CENTER);
        }
        return mainPanel;
    }

    private JPanel getUpperPanel() {
        if(upperPanel == null) {
            upperPanel = new JPanel();
            upperPanel.setName("UpperPanel");
            upperPanel.setLayout(new BorderLayout());
            // Leaves 5 pixels on the right so the notice does not touch the mask edge.
            upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            upperPanel.add(getNoticeReportInsurancesRegress(), BorderLayout.EAST);
        }
        return upperPanel;
    }

    /**
     * Creates the inherited genericNotice on first use, so getGenericNotice and updateFromPrefs
     * work on the same instance.
     */
    private GenericNotice getNoticeReportInsurancesRegress() {
        if(genericNotice == null) {
            genericNotice = new com.calbetra.leonardo.gui.dialogs.GenericNotice();
            genericNotice.setName("NoticeReportInsurancesRegress");
        }
        return genericNotice;
    }

    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeReportInsurancesRegress();
    }

    /**
     * Each panel gets its own column model with zero margin and a new TSRegressModel for its key;
     * every call replaces the models installed by the previous call.
     */
    public void initializeModel() {
        for (int i = 0; i < fMainPanels.length; ++i) {
            PanelListColumnModel lColumnModel = new PanelListColumnModel();
            lColumnModel.setColumnMargin(0);
            TSRegressModel lModel = new TSRegressModel(lColumnModel, fManager, fInsuranceNames[i]);
            fMainPanels[i].setListModel(lModel);
        }
    }

    /**
     * Prints only the selected tab. It does nothing when no tab is selected or the print dialog is
     * cancelled, and the finally block ends the job only when a printer was created.
     */
    @Override
    public void printActivePage() {
        ReportPrinter printer = null;
        try {
            JTabbedPane tp = getJTabbedPane1();
            Component c = tp.getSelectedComponent();
            if (c == null) {
                return;
            }
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            // A cancelled dialog clears printerJob, so no report printer is created and nothing is
            // printed.
            if (!printerJob.printDialog()) {
                printerJob = null;
            }
            if (printerJob != null) {
                printer = createReportPrinterJob(printerJob);

                // create PrintReport object to hold the document
                PrintReport report = new PrintReport(printer);
                try {
                    PrinterObjectContainer header = printHeader(report);
                    PrinterObjectContainer footer = printFooter(report);
                    PrinterObjectContainer body = getBody(c, report);
                    // The body is null only when the selected component matches no page; the
                    // report is then printed without content being set.
                    if (body != null) {
                        report.setContent(header, body, footer);
                    }

                    // do print
                    printer.print(report);
                } catch (ReportPrinterException | PrinterException e) {
                    // Print failures are reported to the user in an alert; the finally block still
                    // ends the job.
                    LeoAlert.showErrorAlert(this.getRootPane(), "printfailed", e.getMessage(), null);
                }
            }
        } finally {
            if (printer != null) {
                printer.endJob();
            }
        }
    }

    /**
     * Matches the page by identity rather than by tab index, so changing the tab order does not
     * change which key is printed. The keys are the same ones used in fInsuranceNames.
     */
    private PrinterObjectContainer getBody(Component c, PrintReport report) {
        PrinterObjectContainer body = null;
        if (c == getIVPage()) {
            body = TSRegressMainPanel.printBody(fManager, report, "regressiv", 0, null);
        } else {
            if (c == getUVGPage()) {
                body = TSRegressMainPanel.printBody(fManager, report, "regressuvg", 0, null);
            } else {
                if (c == getBVPage()) {
                    body = TSRegressMainPanel.printBody(fManager, report, "regressbv", 0, null);
                } else {
                    if (c == getUVGZPage()) {
                        body = TSRegressMainPanel.printBody(fManager, report, "regressuvz", 0, null);
                    } else {
                        if (c == getKVPage()) {
                            body = TSRegressMainPanel.printBody(fManager, report, "regresskv", 0, null);
                        } else {
                            if (c == getMVPage()) {
                                body = TSRegressMainPanel.printBody(fManager, report, "regressmv", 0, null);
                            } else {
                                if (c == getWeiterePage()) {
                                    body = TSRegressMainPanel.printBody(fManager, report, "regressother", 0, null);
                                }
                            }
                        }
                    }
                }
            }
        }
        return body;
    }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // Sets the invalidity help ID for every case that is not a death case; death cases get
        // their ID in aboutToBeShown.
        if (fManager.findInteger("casekind") != 1) {
            CSH.setHelpIDString(this, "Inv_Ergebnisse_Gesamtschaden_Regress");
        }
        // For case kind 1 the first tab is retitled from the "iv_ahv" label to the "ahv" label.
        if (fManager.getCaseKind() == 1) {
            getJTabbedPane1().setTitleAt(0, ReportMessages.getString("ahv"));
        }
        // The tabs are highlighted and the controller is registered for selection changes before
        // the models are rebuilt and the notice is bound to the manager.
        fController.hiliteSelectedTab(getJTabbedPane1());
        getJTabbedPane1().addChangeListener(fController);
        initializeModel();
        getNoticeReportInsurancesRegress().setModel(fManager);
    }


    /**
     * Tab index 0 is the IV/AHV page; the other navigateTo methods follow the tab order set in
     * getJTabbedPane1, not the order of fMainPanels.
     */
    public void navigateToAhv() {
            getJTabbedPane1().setSelectedIndex(0);
    }

    public void navigateToUvg() {
            getJTabbedPane1().setSelectedIndex(1);
    }

    public void navigateToBv() {
            getJTabbedPane1().setSelectedIndex(2);
    }

    public void navigateToUvgz() {
            getJTabbedPane1().setSelectedIndex(3);
    }

    public void navigateToKv() {
            getJTabbedPane1().setSelectedIndex(4);
    }

    public void navigateToMv() {
            getJTabbedPane1().setSelectedIndex(5);
    }

    public void navigateToWeitereLohn() {
            getJTabbedPane1().setSelectedIndex(6);
    }
}
