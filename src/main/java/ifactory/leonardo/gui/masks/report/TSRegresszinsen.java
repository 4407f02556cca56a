/*
 * Shows the regress interest results of a case in a Swing panel and builds the matching printed
 * report. The panel uses a CardLayout with two cards: the main card, with a title, a notice, a
 * scrollable list driven by TSRegresszinsModel and a footer of three read-only totals, and a card
 * holding only a "not available" label. updateFromPrefs builds the model through initializeModel.
 * aboutToBeShown then fills the footer from the fManager keys regzins_total, akzins_regress and
 * regminusak_zins and refreshes the model, so updateFromPrefs must have run first. The static
 * printBody builds a fresh model from a given manager and prints the same figures.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.printing.SchadenszinsBox;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

public final class TSRegresszinsen extends ifactory.leonardo.gui.ObjectSpacePanel {
    /**
     * Model shared by the list and aboutToBeShown; it stays null until initializeModel runs, and
     * initializeModel replaces it on each call.
     */
    private transient TSRegresszinsModel mModel;
    private IntegerField akontozins;
    private javax.swing.JLabel akontoZinsenLabel;
    private javax.swing.JPanel footerPanel;
    private IntegerField geschuldeterZins;
    private javax.swing.JLabel geschuldetZinsenLabel;
    private javax.swing.JPanel mainContentPanel;
    private javax.swing.JLabel jLabel;
    private javax.swing.JPanel nonoPanel;
    private IntegerField schadenszins;
    private javax.swing.JLabel schadenszinsenLabel;
    private javax.swing.JLabel totalZinsenLabel;
    private TSRegresszinsListPanel zinsenList;
    private javax.swing.JScrollPane zinsenScroller;
    /**
     * Spacer to the right of the footer, as wide as the list's vertical scrollbar; the scrollbar
     * listener set up in getZinsenScroller shows or hides it.
     */
    private java.awt.Component footerStrut;
    private javax.swing.JPanel upperPanel;
    private javax.swing.JPanel mainPanel;
    
    public TSRegresszinsen() {
        super();
        initialize();
    }
    /**
     * Builds the report body with one interest table per row of the regress
     * interest model, followed by the totals table.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
                                         String congruence, int era, String personID)
        throws ReportPrinterException {
        // Print objects are applied in the order they are added, so each ChangeFont below affects
        // every text object added after it.
        final PrinterObjectContainer  lBody = new PrinterObjectContainer(parent);
        ReportUtilities               lUtils = new ReportUtilities(model);

        ReportUtilities.printTitle(lBody, PrintMessages.getString("regresszinsen.title"));
        lUtils.printBillingBox(lBody);


        // A new model is built from the passed manager rather than reused from a panel, so this
        // static method depends only on its arguments; margin 0 matches initializeModel.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        TSRegresszinsModel lZinsModel =
                new TSRegresszinsModel(lColumnModel, model);

        // Each model row gives one block: column 0 is printed as a heading and columns 1 to 3 fill
        // the three box cells. With zero rows, only the title, the billing box and the totals
        // table are printed.
        for (int i = 0; i < lZinsModel.getRowCount(); i++) {
            lBody.addObject(new ifactory.printing.ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            lBody.addObject(new ifactory.printing.PrintSimpleText(lBody, String.valueOf(lZinsModel.getValue(i, 0))));
            lBody.addObject(new ifactory.printing.LineBreak(lBody));

            SchadenszinsBox lSzBox = new SchadenszinsBox();

            lBody.addObject(new ifactory.printing.ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            // Column j + 1 goes into cell j, because column 0 holds the heading; for example, row
            // 2's column 3 value lands in cell 2 and is printed under the schadenszinsen.zins
            // label.
            for (int j = 0; j < 3; j++)
                lSzBox.setCell(j, IFStringUtils.formatLong(lZinsModel.getValue(i, j + 1)));

            RowTableDescriptor lTableDesc = new RowTableDescriptor(lSzBox, 1, new int[] { 50, 20 }, new boolean[] { false }, null, 0);
            // The second argument picks the box cell that the label's row shows, so the three
            // labels line up with cells 0, 1 and 2 as filled above.
            lTableDesc.addRow(PrintMessages.getString("damage.regresszins"), 0, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("schadenszinsen.akonto"), 1, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("schadenszinsen.zins"), 2, 0, 1);

            lBody.addObject(new ifactory.printing.PrintRowTable(lBody, lTableDesc));
            lBody.addObject(new ifactory.printing.LineBreak(lBody));
        }

        // The totals block always follows the per-row blocks, even when the model has no rows.
        lBody.addObject(new ifactory.printing.ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lBody.addObject(new ifactory.printing.PrintSimpleText(lBody, PrintMessages.getString("regresszinsen.totaltitle")));
        lBody.addObject(new ifactory.printing.LineBreak(lBody));

        lBody.addObject(new ifactory.printing.ChangeFont(lBody, ReportPrinter.FONT_TEXT));

        // Totals are read from the manager keys, not summed from the rows, and are the same three
        // keys that aboutToBeShown puts in the footer fields.
        SchadenszinsBox lTotalsBox = new SchadenszinsBox();
        lTotalsBox.setCell(0, IFStringUtils.formatLong(model.getValue("regzins_total")));
        lTotalsBox.setCell(1, IFStringUtils.formatLong(model.getValue("akzins_regress")));
        lTotalsBox.setCell(2, IFStringUtils.formatLong(model.getValue("regminusak_zins")));

        RowTableDescriptor lTableDesc = new RowTableDescriptor(lTotalsBox, 1, new int[] { 50, 20 }, new boolean[] { false }, null, 0);
        lTableDesc.addRow(PrintMessages.getString("damage.regresszins"), 0, 0, 1);
        // Only this middle label differs from the per-row tables, using the total-damage variant
        // of the akonto text.
        lTableDesc.addRow(PrintMessages.getString("schadenszinsen.akonto.gesamtschaden"), 1, 0, 1);
        lTableDesc.addRow(PrintMessages.getString("schadenszinsen.zins"), 2, 0, 1);

        PrintRowTable rowTable = new ifactory.printing.PrintRowTable(lBody, lTableDesc);
        lBody.addObject(rowTable);

        return lBody;
    }
    /**
     * first selects the card added first in initialize, the main card, whenever the panel is
     * shown.
     */
    public void aboutToBeShown() {
        super.aboutToBeShown();
        ((java.awt.CardLayout)this.getLayout()).first(this);

        // The footer fields are set before the model refresh. mModel must already exist here, so
        // updateFromPrefs (through initializeModel) has to run before the first show.
        getSchadenszins().setValue(fManager.getValue("regzins_total"));
        getAkontozins().setValue(fManager.getValue("akzins_regress"));
        getGeschuldeterZins().setValue(fManager.getValue("regminusak_zins"));
        mModel.update();
        // Reapplies the current fonts to the main card after its contents have been refreshed.
        FontUtils.updateComponentTreeUI(getMainPanel());
    }
    public void aboutToBeHidden() {
        // casekind 0 takes the first branch and any other value the second, whereas
        // updateFromPrefs and getHelpId test for exactly 1. The root frame is cast to
        // DocumentWindow, so any other frame type makes this call throw.
        if (fManager.findInteger("casekind") == 0)
            ((DocumentWindow) getRootFrame()).updateInvZinsenVisibility(true);
        else
            ((DocumentWindow) getRootFrame()).updateDeathZinsenVisibility(true);
    }
    public boolean canPrint() {
        return true;
    }
    /**
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getAkontozins() {
        // Each getter below creates its component on the first call and returns the same instance
        // afterwards, so the layout code can call them in any order.
        if (akontozins == null) {
            akontozins = new IntegerField();
            akontozins.setName("Akontozins");
            akontozins.setPreferredSize(GuiKonstanten.FIELD_DIM);
            akontozins.setBackground(LeoColors.RESULTFIELD_COLOR);
            // The three result fields only display values that aboutToBeShown writes from the
            // manager and cannot be edited.
            akontozins.setEditable(false);
            akontozins.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return akontozins;
    }
    /**
     * @return JLabel
     */
    private javax.swing.JLabel getAkontoZinsenLabel() {
        if (akontoZinsenLabel == null) {
            akontoZinsenLabel = new javax.swing.JLabel();
            akontoZinsenLabel.setName("AkontoZinsenLabel");
            akontoZinsenLabel.setText(ReportMessages.getString("akontozinsen"));
        }
        return akontoZinsenLabel;
    }
    /**
     * @return JPanel
     */
    private javax.swing.JPanel getFooterPanel() {
        // Footer grid: column 1 holds the caption, column 2 the three row labels and column 3 the
        // fields. Rows 1 to 3 pair the regress total, the akonto amount and the owed remainder.
        // The extra top inset on row 1 and bottom inset on row 3 pad the block as a whole.
        if (footerPanel == null) {
            footerPanel = new javax.swing.JPanel();
            footerPanel.setName("FooterPanel");
            footerPanel.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsSchadenszins = new java.awt.GridBagConstraints();
            constraintsSchadenszins.gridx = 3; constraintsSchadenszins.gridy = 1;
            constraintsSchadenszins.insets = new java.awt.Insets(4, 0, 2, 4);
            footerPanel.add(getSchadenszins(), constraintsSchadenszins);

            java.awt.GridBagConstraints constraintsAkontozins = new java.awt.GridBagConstraints();
            constraintsAkontozins.gridx = 3; constraintsAkontozins.gridy = 2;
            constraintsAkontozins.insets = new java.awt.Insets(0, 0, 2, 4);
            footerPanel.add(getAkontozins(), constraintsAkontozins);

            java.awt.GridBagConstraints constraintsGeschuldeterZins = new java.awt.GridBagConstraints();
            constraintsGeschuldeterZins.gridx = 3; constraintsGeschuldeterZins.gridy = 3;
            constraintsGeschuldeterZins.insets = new java.awt.Insets(0, 0, 4, 4);
            footerPanel.add(getGeschuldeterZins(), constraintsGeschuldeterZins);

            java.awt.GridBagConstraints constraintsTotalZinsenLabel = new java.awt.GridBagConstraints();
            constraintsTotalZinsenLabel.gridx = 1; constraintsTotalZinsenLabel.gridy = 1;
            constraintsTotalZinsenLabel.anchor = java.awt.GridBagConstraints.WEST;
            // The caption column is the only one with weight, so it takes all spare width and
            // pushes the labels and fields to the right edge.
            constraintsTotalZinsenLabel.weightx = 1.0;
            constraintsTotalZinsenLabel.insets = new java.awt.Insets(4, 6, 2, 0);
            footerPanel.add(getTotalZinsenLabel(), constraintsTotalZinsenLabel);

            java.awt.GridBagConstraints constraintsSchadenszinsenLabel = new java.awt.GridBagConstraints();
            constraintsSchadenszinsenLabel.gridx = 2; constraintsSchadenszinsenLabel.gridy = 1;
            constraintsSchadenszinsenLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsSchadenszinsenLabel.insets = new java.awt.Insets(4, 0, 2, 10);
            footerPanel.add(getSchadenszinsenLabel(), constraintsSchadenszinsenLabel);

            java.awt.GridBagConstraints constraintsAkontoZinsenLabel = new java.awt.GridBagConstraints();
            constraintsAkontoZinsenLabel.gridx = 2; constraintsAkontoZinsenLabel.gridy = 2;
            constraintsAkontoZinsenLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsAkontoZinsenLabel.insets = new java.awt.Insets(0, 0, 2, 10);
            footerPanel.add(getAkontoZinsenLabel(), constraintsAkontoZinsenLabel);

            java.awt.GridBagConstraints constraintsGeschuldetZinsenLabel = new java.awt.GridBagConstraints();
            constraintsGeschuldetZinsenLabel.gridx = 2; constraintsGeschuldetZinsenLabel.gridy = 3;
            constraintsGeschuldetZinsenLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsGeschuldetZinsenLabel.insets = new java.awt.Insets(0, 0, 4, 10);
            footerPanel.add(getGeschuldetZinsenLabel(), constraintsGeschuldetZinsenLabel);
        }
        return footerPanel;
    }
    /**
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getGeschuldeterZins() {
        if (geschuldeterZins == null) {
            geschuldeterZins = new IntegerField();
            geschuldeterZins.setName("GeschuldeterZins");
            geschuldeterZins.setPreferredSize(GuiKonstanten.FIELD_DIM);
            geschuldeterZins.setBackground(LeoColors.RESULTFIELD_COLOR);
            geschuldeterZins.setEditable(false);
            geschuldeterZins.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return geschuldeterZins;
    }
    /**
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getGeschuldetZinsenLabel() {
        if (geschuldetZinsenLabel == null) {
            geschuldetZinsenLabel = new javax.swing.JLabel();
            geschuldetZinsenLabel.setName("GeschuldetZinsenLabel");
            geschuldetZinsenLabel.setText(ReportMessages.getString("geschuldetzinsen"));
        }
        return geschuldetZinsenLabel;
    }
    /**
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getMainContentPanel() {
        if (mainContentPanel == null) {
            mainContentPanel = new javax.swing.JPanel();
            mainContentPanel.setName("Mainpanel");
            mainContentPanel.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsFooterPanel = new java.awt.GridBagConstraints();
            // The footer sits in grid row 2, below the scroller in row 1. Grid positions, not the
            // order of the add calls, decide the placement.
            constraintsFooterPanel.gridy = 2; constraintsFooterPanel.gridx = 0;
            constraintsFooterPanel.fill = GridBagConstraints.HORIZONTAL;
            constraintsFooterPanel.weightx = 1.0;
            constraintsFooterPanel.insets = new java.awt.Insets(0, 4, 4, 4);

            final java.awt.GridBagConstraints constraintsZinsenScroller = new java.awt.GridBagConstraints();
            java.awt.GridBagConstraints consGridBagConstraints1 = new java.awt.GridBagConstraints();
            consGridBagConstraints1.gridx = 0; consGridBagConstraints1.gridy = 0;
            consGridBagConstraints1.weightx = 1.0;
            consGridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            consGridBagConstraints1.insets = new java.awt.Insets(0, 10, 4, 4);
            constraintsZinsenScroller.gridx = 0; constraintsZinsenScroller.gridy = 1;
            // The scroller gets all spare height and width, so the footer keeps its preferred
            // height at the bottom.
            constraintsZinsenScroller.fill = GridBagConstraints.BOTH;
            constraintsZinsenScroller.weightx = 1.0; constraintsZinsenScroller.weighty = 1.0;
            constraintsZinsenScroller.insets = new java.awt.Insets(0, 4, 4, 4);

            // The strut keeps the footer aligned with the list while its vertical scrollbar is shown
            final javax.swing.JPanel footerWrapper = new javax.swing.JPanel(new BorderLayout());
            footerWrapper.add(getFooterPanel(), BorderLayout.CENTER);
            // The width is the scrollbar's preferred width, so while the scrollbar is present the
            // footer fields end at the same x as the list columns above them.
            footerStrut = javax.swing.Box.createHorizontalStrut(getZinsenScroller().getVerticalScrollBar().getPreferredSize().width);
            footerWrapper.add(footerStrut, BorderLayout.EAST);
            mainContentPanel.add(footerWrapper, constraintsFooterPanel);
            mainContentPanel.add(getZinsenScroller(), constraintsZinsenScroller);
        }
        return mainContentPanel;
    }
    /**
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getSchadenszins() {
        if (schadenszins == null) {
            schadenszins = new IntegerField();
            schadenszins.setName("Schadenszins");
            schadenszins.setPreferredSize(GuiKonstanten.FIELD_DIM);
            schadenszins.setBackground(LeoColors.RESULTFIELD_COLOR);
            schadenszins.setEditable(false);
            schadenszins.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return schadenszins;
    }
    /**
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getSchadenszinsenLabel() {
        if (schadenszinsenLabel == null) {
            schadenszinsenLabel = new javax.swing.JLabel();
            schadenszinsenLabel.setName("SchadenszinsenLabel");
            schadenszinsenLabel.setText(ReportMessages.getString("regress.zinsen"));
        }
        return schadenszinsenLabel;
    }
    /**
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getTotalZinsenLabel() {
        if (totalZinsenLabel == null) {
            totalZinsenLabel = new javax.swing.JLabel();
            totalZinsenLabel.setName("TotalZinsenLabel");
            totalZinsenLabel.setText(ReportMessages.getString("totalzinsen"));
        }
        return totalZinsenLabel;
    }
    /**
     * @return TSRegresszinsListPanel
     */
    private TSRegresszinsListPanel getZinsenList() {
        if (zinsenList == null) {
            zinsenList = new TSRegresszinsListPanel();
            zinsenList.setName("ZinsenList");
        }
        return zinsenList;
    }
    /**
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getZinsenScroller() {
        if (zinsenScroller == null) {
            zinsenScroller = new javax.swing.JScrollPane();
            zinsenScroller.setName("ZinsenScroller");
            zinsenScroller.setViewportView(getZinsenList());
            // The scrollbar counts as visible when the visible amount differs from its range. For
            // example, min 0, max 100 and visible 100 means the content fits and the strut is
            // hidden, while visible 40 shows it. The visibility change is queued on the event
            // thread instead of being made inside the adjustment event.
            zinsenScroller.getVerticalScrollBar().addAdjustmentListener(e -> {
                final javax.swing.JScrollBar vsb = zinsenScroller.getVerticalScrollBar();
                final int min = vsb.getMinimum();
                final int max = vsb.getMaximum();
                final int visibles = vsb.getVisibleAmount();
                boolean sbVisible = visibles != (max - min);
                javax.swing.SwingUtilities.invokeLater(() -> footerStrut.setVisible(sbVisible));
            });
        }
        return zinsenScroller;
    }
    /**
     * Initializes the mask.
     */
    private void initialize() {
        setName("ZinsenPanel");
        // CardLayout shows the first component added, so the main card is shown until something
        // calls another card; each card's key is its panel's name.
        setLayout(new java.awt.CardLayout());

        javax.swing.JPanel mainAndTitlePanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.zinsen.regress"), 5),
                              java.awt.BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainPanel(), java.awt.BorderLayout.CENTER);

        // The card key is mainPanel's name, "Mainpanel".
        add(mainAndTitlePanel, getMainPanel().getName());
        add(getNonoPanel(), getNonoPanel().getName());
    }
    /**
     * @return JPanel
     */
	protected javax.swing.JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new javax.swing.JPanel();
			mainPanel.setName("Mainpanel");
            mainPanel.setLayout(new java.awt.BorderLayout());
			// The notice bar sits above the list and footer; getUpperPanel right-aligns it with a
			// 5-pixel right margin.
			mainPanel.add(getUpperPanel(), java.awt.BorderLayout.NORTH);
			mainPanel.add(getMainContentPanel(), java.awt.BorderLayout.CENTER);
		}
		return mainPanel;
	}
    /**
     * @return JPanel
     */
    private javax.swing.JPanel getUpperPanel() {
        if (upperPanel == null) {
            upperPanel = new javax.swing.JPanel();
            upperPanel.setName("UpperPanel");
            upperPanel.setLayout(new java.awt.BorderLayout());
            upperPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 5));
            upperPanel.add(getNoticeReportRegresszinsen(), java.awt.BorderLayout.EAST);
        }
        return upperPanel;
    }
    /**
     * @return GenericNotice
     */
    private GenericNotice getNoticeReportRegresszinsen() {
        // The notice is created on first use here and is given the manager in updateFromPrefs.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeReportRegresszinsen");
        }
        return genericNotice;
    }
    /**
     * Creates a new model for the mask.
     */
    public void initializeModel() {
        // Each call builds a new model bound to the current fManager, with the same zero column
        // margin as the print path, and gives it to the list.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        mModel = new TSRegresszinsModel(lColumnModel, fManager);
        getZinsenList().setModel(mModel);
    }
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException {
        // Prints through the static builder with this panel's manager and the report as parent;
        // era is fixed at 2, and congruence and personID are null.
        return (TSRegresszinsen.printBody(fManager, report, null, 2, null));
    }
    public void updateFromPrefs() {
        super.updateFromPrefs();

        // The help id follows casekind in the same way as getHelpId: exactly 1 selects the
        // death-case id and every other value the invalidity-case id.
        if (fManager.findInteger("casekind") == 1)
            javax.help.CSH.setHelpIDString(this, "Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Zins");
        else
            javax.help.CSH.setHelpIDString(this, "Inv_Ergebnisse_Gesamtschaden_Zinsen");
        // The model is rebuilt here so it follows the current fManager; aboutToBeShown relies on
        // this having run.
        initializeModel();
        getNoticeReportRegresszinsen().setModel(fManager);
    }
    public String getHelpId() {
        if (fManager.findInteger("casekind") == 1)
            return "Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Zins";
        else
            return "Inv_Ergebnisse_Gesamtschaden_Zinsen";
    }
	/**
	 * Second card: the not-available label centred by default GridBagConstraints; initialize
	 * registers it under the key "nonoPanel".
	 */
	private javax.swing.JPanel getNonoPanel() {
		if (nonoPanel == null) {
			nonoPanel = new javax.swing.JPanel();
			nonoPanel.setLayout(new java.awt.GridBagLayout());
			nonoPanel.add(getJLabel(), new java.awt.GridBagConstraints());
			nonoPanel.setName("nonoPanel");
		}
		return nonoPanel;
	}
	private javax.swing.JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new javax.swing.JLabel();
			jLabel.setText(ReportMessages.getString("RegresszinsberechnungNotAvailable"));
		}
		return jLabel;
	}
}
