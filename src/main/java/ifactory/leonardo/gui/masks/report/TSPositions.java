/*
 * A Swing panel that lists damage positions in a scroll pane and also renders the same positions
 * as a printed report. fModel is only assigned in initializeModel, which updateFromPrefs calls
 * after choosing a help ID from the case kind, and aboutToBeShown re-queries it, so
 * initializeModel must run before the panel is first shown. The static printBody builds its own
 * model from a manager and emits, for each position, a title, an optional total and quota line and
 * a four-row table. Hiding the panel makes the total damage panels of the enclosing DocumentWindow
 * visible again.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.printing.SchadenspositionBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.printing.Tabulator;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Mask beneath compensation / Gesamtschaden / Positionen
 */
public final class TSPositions extends ObjectSpacePanel {
    /**
     * Assigned only by initializeModel and replaced on each call; it is transient, so it is not
     * serialized with the panel.
     */
    private transient TSPositionsModel fModel;
    /**
     * The list, scroller and both main panels are created lazily by their getters and kept for the
     * panel's lifetime.
     */
    private TSPositionsListPanel ivjPositionenList;
    private JScrollPane ivjPositionenScroller;
    private JPanel ivjMainpanel;
    private JPanel mainPanel;
    private JPanel upperPanel;

    public TSPositions() {
        super();
        initialize();
    }

    /**
     * Builds a report body that does not depend on any panel instance: a title and billing box
     * first, then a freshly queried TSPositionsModel is walked row by row. Each row adds its
     * position title, its total and liability quota when column 12 is true, and a
     * SchadenspositionBox table.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) throws ReportPrinterException {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        ReportUtilities lUtils = new ReportUtilities(model);
        ReportUtilities.printTitle(lBody, PrintMessages.getString("schadenspositionen.title"));
        lUtils.printBillingBox(lBody);
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
		// Zero margin, the same setting initializeModel uses for the on-screen model.
		lColumnModel.setColumnMargin(0);
        TSPositionsModel lPosModel = new TSPositionsModel(lColumnModel, model);
        // Loads the rows; getRowCount in the loop below reflects this query.
        lPosModel.doQuery();
        // Headers
        String lAkontoString = PrintMessages.getString("schadenspositionen.akonto");
        String lRestString = PrintMessages.getString("schadenspositionen.restbetrag");
        // A single builder is reused for each text line and reset with setLength(0) before each
        // use.
        StringBuilder lTextSb = new StringBuilder();
        for (int i = 0; i < lPosModel.getRowCount(); i++) {
            // Insert title1 for the poistion title
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            // Column 2 is the position title; when it is null, both the title and its line break
            // are skipped.
            Object lValue = lPosModel.getValue(i, 2);
            if (lValue != null) {
                lBody.addObject(new PrintSimpleText(lBody, lValue.toString()));
                lBody.addObject(new LineBreak(lBody));
            }
            // Insert the total damage / liability quota
            boolean lVisible = (Boolean)lPosModel.getValue(i, 12);
            if (lVisible) {
                // Insert title1 for the total damage / liability quota
                // to appear on the same line as the position title
                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
                // Tabulators at 33 and 67 set where the total text and the quota text start on
                // this line.
                lBody.addObject(new Tabulator(lBody, 33));
                lTextSb.setLength(0);
                lTextSb.append(PrintMessages.getString("damage.gesamtschaden")).append(": ");
                // A null total is replaced by 0 before formatting, so the line then reads the
                // total label, ": " and the formatted 0; column 1 gets the same treatment but is
                // formatted as a percentage.
                lValue = ((lPosModel.getValue(i, 0)) == null) ? Integer.valueOf(0) : (lPosModel.getValue(i, 0));
                lTextSb.append(IFStringUtils.formatLong(lValue));
                lBody.addObject(new PrintSimpleText(lBody, lTextSb.toString()));
                lBody.addObject(new Tabulator(lBody, 67));
                lTextSb.setLength(0);
                lTextSb.append(PrintMessages.getString("damage.haftungsquote")).append(": ");
                lValue = ((lPosModel.getValue(i, 1)) == null) ? Integer.valueOf(0) : (lPosModel.getValue(i, 1));
                lTextSb.append(IFStringUtils.formatPercentage(lValue));
                lBody.addObject(new PrintSimpleText(lBody, lTextSb.toString()));
            }
            // This break is added whether or not the total line was printed, so the table always
            // starts on a fresh line.
            lBody.addObject(new LineBreak(lBody));
            SchadenspositionBox lSpBox = new SchadenspositionBox();
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            // Sets the headers
            lSpBox.setCell(0, 0, "");
            lSpBox.setCell(0, 1, lAkontoString);
            lSpBox.setCell(0, 2, lRestString);
            // Fills the values 3 to 11 of this position into rows 1 to 3,
            // three columns per row
            int row = 1;
            int col = 0;
            for (int k = 3; k < 12; k++) {
                if (row <= 3) {
                    if (col >= 3) {
                        row++;
                        col = 0;
                    }
                    lSpBox.setCell(row, col, IFStringUtils.formatLong(lPosModel.getValue(i, k)));
                    col++;
                }
            }
            // the schadenstable descriptor
            RowTableDescriptor lTableDesc = new RowTableDescriptor(lSpBox, 1, new int[] {30, 20, 20, 20}, new boolean[] {false, false, false }, null, 0);
            // c numbers the table rows 0 to 3 to match box rows 0 to 3; the last call uses c
            // without incrementing because no further row follows.
            int c = 0;
            lTableDesc.addRow("", c++, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("damage.direktschaden"), c++, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("damage.regress"), c++, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("damage.total"), c, 0, 1);
            lBody.addObject(new PrintRowTable(lBody, lTableDesc));
            lBody.addObject(new LineBreak(lBody));
        }
        return lBody;
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // Re-queries on every show so the list reflects the current data, then refreshes fonts
        // across the panel tree.
        fModel.doQuery();
		FontUtils.updateComponentTreeUI(getMainPanel());
    }

    @Override
    public void aboutToBeHidden() {
        // make the other total damage panels visible again
    	if (fManager.findInteger("casekind")==0) {
    		((DocumentWindow)this.getRootFrame()).updateInvTotalDamageVisibility(true);
    	}
    	else {
            ((DocumentWindow)this.getRootFrame()).updateDeathTotalDamageVisibility(true);
    	}
    }

    public boolean canPrint() {
        return true;
    }

    /**
     * Outer panel with the notice bar at the top and the content panel in the centre; initialize
     * calls this getter, so the panel exists before any later use.
     */
    protected JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setName("Mainpanel");
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(getUpperPanel(), BorderLayout.NORTH);
            mainPanel.add(getMainContentPanel(), BorderLayout.CENTER);
        }
        return mainPanel;
    }

    private JPanel getUpperPanel() {
        if (upperPanel == null) {
            upperPanel = new JPanel();
            upperPanel.setName("UpperPanel");
            upperPanel.setLayout(new BorderLayout());
            upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            upperPanel.add(getNoticeReportTsPositions(), BorderLayout.EAST);
        }
        return upperPanel;
    }

    private GenericNotice getNoticeReportTsPositions() {
        // Uses the inherited genericNotice field, so getGenericNotice and the upper panel share
        // the same instance.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeReportTsPositions");
        }
        return genericNotice;
    }

    @Override
	public GenericNotice getGenericNotice() {
        return getNoticeReportTsPositions();
    }

    /**
     * return the Mainpanel property value.
     * @return javax.swing.JPanel
     */
    private JPanel getMainContentPanel() {
        // A single grid-bag cell with weights of 1.0 and BOTH fill, so the scroller takes all of
        // the panel's space inside a 4-pixel inset.
        if (ivjMainpanel == null) {
            ivjMainpanel = new JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new GridBagLayout());
            GridBagConstraints constraintsPositionenScroller = new GridBagConstraints();
            constraintsPositionenScroller.gridx = 1;
            constraintsPositionenScroller.gridy = 1;
            constraintsPositionenScroller.fill = GridBagConstraints.BOTH;
            constraintsPositionenScroller.weightx = 1.0;
            constraintsPositionenScroller.weighty = 1.0;
            constraintsPositionenScroller.insets = new Insets(4, 4, 4, 4);
            ivjMainpanel.add(getPositionenScroller(), constraintsPositionenScroller);
        }
        return ivjMainpanel;
    }

    /**
     * return the PositionenList property value.
     * @return ifactory.leonardo.gui.masks.report.TSPositionsListPanel
     */
    private TSPositionsListPanel getPositionenList() {
        if (ivjPositionenList == null) {
            ivjPositionenList = new TSPositionsListPanel();
            ivjPositionenList.setName("PositionenList");
        }
        return ivjPositionenList;
    }

    /**
     * return the PositionenScroller property value.
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getPositionenScroller() {
        if (ivjPositionenScroller == null) {
            ivjPositionenScroller = new JScrollPane();
            ivjPositionenScroller.setName("PositionenScroller");
            ivjPositionenScroller.setViewportView(getPositionenList());
        }
        return ivjPositionenScroller;
    }

    /**
     * Initializes class.
     */
    private void initialize() {
        // The title panel goes north and the lazily built main panel goes in the centre of an
        // inner panel, which fills this panel.
        setName("TSPositions");
        setLayout(new BorderLayout(0, 5));
        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.totaldamage.positions"), 5), BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
        this.add(mainAndTitlePanel, BorderLayout.CENTER);
    }

	/**
	 * Builds a new model on each call and installs it on the list, so every updateFromPrefs
	 * discards the previous model and its queried rows.
	 */
	public void initializeModel() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
        fModel = new TSPositionsModel(lColumnModel, fManager);
        getPositionenList().setModel(fModel);
    }

    @Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        // Delegates to the static builder with this panel's manager and null or 0 for the three
        // trailing arguments.
        return printBody(fManager, report, null, 0, null);
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
     */
    @Override
	public void updateFromPrefs() {
        super.updateFromPrefs();
        // casekind 1 selects one help ID and every other value selects the other; getHelpId makes
        // the same choice.
        if (fManager.findInteger("casekind") == 1) {
            CSH.setHelpIDString(this, "Tod_Ergebnisse_Todestag_Gesamtschaden_Schadenspositionen");
        }
        else {
            CSH.setHelpIDString(this, "Inv_Ergebnisse_Gesamtschaden_Schadenspos");
        }
        // The model is rebuilt before the list receives the manager and the notice receives its
        // model.
        this.initializeModel();
        getPositionenList().setManager(fManager);
        getNoticeReportTsPositions().setModel(fManager);
    }
    
    @Override
	public String getHelpId() {
        if (fManager.findInteger("casekind") == 1) {
            return "Tod_Ergebnisse_Todestag_Gesamtschaden_Schadenspositionen";
        }
        else {
            return "Inv_Ergebnisse_Gesamtschaden_Schadenspos";
        }
    }
}
