/*
 * Shows the interest for the total damage in a panel and also builds the printed version of the
 * same figures. The panel holds a scrollable list of interest rows backed by a TSZinsModel, with a
 * footer of read-only fields for the akonto interest over the total damage and the owed interest.
 * updateFromPrefs must run first: it creates the model, binds the notice to the manager and wires
 * the calculate button to the controller. After that, aboutToBeShown fills the footer from the
 * manager and re-queries the model. calculate runs that refresh with the verzinsen flag set on the
 * "directzins" and "akontozins" objects, then clears the flags again. The static printBody builds
 * a printable report from a manager alone, using its own TSZinsModel rather than the panel's.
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
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.printing.SchadenszinsBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintFrame;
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
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Eine Maske zur Darstellung der Zinsen beim Gesamtschaden
 */
public final class TSZinsen extends ObjectSpacePanel {
    /**
     * Null until initializeModel runs, which happens in updateFromPrefs. aboutToBeShown and
     * calculate both call doQuery on it, so updateFromPrefs must have run before the panel is
     * shown or calculated. It is transient, so it is not serialized with the panel.
     */
    private transient TSZinsModel fModel;

    /**
     * Each ivj component is created lazily by its matching getter and is null until then. Code
     * should reach a component through its getter and not through the field.
     */
    private IntegerField ivjAkontozins = null;
    private JLabel ivjAkontoZinsenLabel = null;
    private JPanel ivjFooterPanel = null;
    private IntegerField ivjGeschuldeterZins = null;
    private JLabel ivjGeschuldetZinsenLabel = null;
    private JLabel ivjSchadenszinsenLabel = null;
    private JLabel ivjTotalZinsenLabel = null;
    private TSZinsListPanel ivjZinsenList = null;
    private JScrollPane ivjZinsenScroller = null;
    private JButton ivjJButtonCalculate = null;
    private JPanel ivjMainpanel = null;
    /**
     * A horizontal strut as wide as the list's vertical scroll bar, placed east of the footer. The
     * scroll bar's adjustment listener shows it only while the scroll bar is in use.
     */
    private Component footerStrut;
    private JPanel upperPanel = null;
    private JPanel mainPanel = null;

    /**
     * The default constructor
     */
    public TSZinsen() {
        // initialize builds the component tree right away, but the data model is only created
        // later by updateFromPrefs.
        super();
        initialize();
    }

    /**
     * Creates printable lines representing the contents of a TSZinsen object.
     * @param model the data model
     * @param parent the object to contain the printing objects
     * @param congruence not used when printing the interest
     * @param era not used when printing the interest
     * @param personID not used when printing the interest
     * @return the container holding the printed interest
     * @throws ReportPrinterException if something goes wrong writing into the body
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
            PrinterObjectParent parent, String congruence, int era,
            String personID) throws ReportPrinterException {
        // Printable objects are appended in call order, so the order of the addObject calls below
        // is the order of the printed output.
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        // Print the title
        ReportUtilities.printTitle(lBody, PrintMessages
                .getString("schadenszinsen.title"));

        // Print the rechnungstag
        final PrintFrame lFrame = new PrintFrame(lBody);
        // The frame holds a single line: the billing-date label in bold, a switch back to the
        // normal font, a tab, and the formatted "billingdate" value.
        PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
        lFrameBody.addObject(new ChangeFont(lFrameBody,
                ReportPrinter.FONT_TEXTBOLD));
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.rechnungstag")));
        lFrameBody.addObject(new ChangeFont(lFrameBody,
                ReportPrinter.FONT_TEXT));
        // The tab position is the label's length plus 4. For a 12-character label it is 16, so the
        // date starts just after the label whatever its translated length.
        lFrameBody.addObject(new Tabulator(lFrameBody, PrintMessages.getString(
                "damage.rechnungstag").length() + 4));
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, IFStringUtils
                .formatDate(model.getValue("billingdate"))));
        lFrameBody.addObject(new LineBreak(lFrameBody));
        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        // Built the same way as in initializeModel, with zero column margin, so this independent
        // model gets the same column layout as the panel's model.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        // Für alle Berechtigte die Zinsfelder drucken
        TSZinsModel lZinsModel = new TSZinsModel(lColumnModel, model);
        // The query must run before getRowCount and getValue so that the rows reflect the
        // manager's current values.
        lZinsModel.doQuery();

        // One block per model row: column 0 is the heading, printed in the title font, and columns
        // 1 to 3 fill a three-row table.
        for (int i = 0; i < lZinsModel.getRowCount(); i++) {
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            Object title = lZinsModel.getValue(i, 0);
            // The heading and its line break are printed only when column 0 is non-null; otherwise
            // the table follows directly.
            if (title != null) {
                lBody.addObject(new PrintSimpleText(lBody, title.toString()));
                lBody.addObject(new LineBreak(lBody));
            }
            SchadenszinsBox lSzBox = new SchadenszinsBox();
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            // Column k goes into cell k-1. Column 1 becomes cell 0 (damage interest), column 2
            // becomes cell 1 (akonto) and column 3 becomes cell 2 (owed interest), matching the
            // cell indices passed to addRow below.
            for (int k = 1; k < 4; k++)
                lSzBox.setCell(k - 1, IFStringUtils.formatLong(lZinsModel
                        .getValue(i, k)));

            // Each addRow pairs a message label with a box cell; its second argument, 0, 1 or 2,
            // chooses the cell set above.
            RowTableDescriptor lTableDesc = new RowTableDescriptor(lSzBox, 1,
                    new int[] { 50, 20 }, new boolean[] { false }, null, 0);
            lTableDesc.addRow(PrintMessages
                    .getString("schadenszinsen.schadenszins"), 0, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("schadenszinsen.akonto"),
                    1, 0, 1);
            lTableDesc.addRow(PrintMessages.getString("schadenszinsen.zins"),
                    2, 0, 1);
            lBody.addObject(new PrintRowTable(lBody, lTableDesc));

            // Add vertical space
            lBody.addObject(new LineBreak(lBody));
        }
        // The total block prints the same two values that aboutToBeShown puts into the footer
        // fields: the akonto interest over the total damage, and the value of "geschzins".
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lBody.addObject(new PrintSimpleText(lBody, PrintMessages
                .getString("schadenszinsen.totaltitle")));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        SchadenszinsBox lGlSzBox = new SchadenszinsBox();
        lGlSzBox.setCell(0, IFStringUtils.formatLong(NamedZins
                .calculateAkontozinsGesamtschaden(model)));
        lGlSzBox.setCell(1, IFStringUtils.formatLong(model
                .findObject("geschzins").getValue()));
        // Only two rows here, reading cells 0 and 1 of the total box.
        RowTableDescriptor lTableDesc = new RowTableDescriptor(lGlSzBox, 1,
                new int[] { 50, 20 }, new boolean[] { false }, null, 0);
        lTableDesc.addRow(PrintMessages
                .getString("schadenszinsen.akonto.gesamtschaden"), 0, 0, 1);
        lTableDesc.addRow(PrintMessages.getString("schadenszinsen.zins"), 1, 0,
                1);

        PrintRowTable rowTable = new PrintRowTable(lBody, lTableDesc);
        lBody.addObject(rowTable);

        return lBody;
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
     */
    @Override
    public void aboutToBeShown() {
        // Refresh order: the superclass step first, then the two footer fields from the manager,
        // then the list through doQuery.
        super.aboutToBeShown();
        getAkontozins().setValue(
                NamedZins.calculateAkontozinsGesamtschaden(fManager));
        getGeschuldeterZins().setValue(
                fManager.findObject("geschzins").getValue());
        fModel.doQuery();

        // Applied only to the main panel; the title panel added in initialize lies outside this
        // subtree.
        FontUtils.updateComponentTreeUI(getMainPanel());
    }

    @Override
    public void aboutToBeHidden() {
        ((DocumentWindow) getRootFrame()).updateInvZinsenVisibility(true);
    }

    /**
     * Runs the normal refresh with interest switched on for "directzins" and "akontozins". Both
     * objects are cast to NamedZins, so they must be of that type.
     */
    public void calculate() {
        // Verzinsungs-Flag setzen
        NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
        lDirectZins.setVerzinsen(true);
        NamedZins lAkontoZins = (NamedZins) fManager.findObject("akontozins");
        lAkontoZins.setVerzinsen(true);
        try {
            // aboutToBeShown already calls doQuery; the extra query here also runs while the flags
            // are still set.
            aboutToBeShown();
            fModel.doQuery();
        } finally {
            // Verzinsungs-Flag zuruecksetzen
            lDirectZins.setVerzinsen(false);
            lAkontoZins.setVerzinsen(false);
        }
    }

    @Override
    public boolean canPrint() {
        // Printing is always offered for this panel; the output comes from printBody.
        return true;
    }

    /**
     * Gibt das Feld fuer die Akontozins zurueck. Das Feld wird bei Bedarf erzeugt.
     * @return Das Feld fuer die Akontozinsen
     */
    private IntegerField getAkontozins() {
        // A right-aligned, non-editable result field; aboutToBeShown sets its value.
        if (ivjAkontozins == null) {
            ivjAkontozins = new IntegerField();
            ivjAkontozins.setName("Akontozins");
            ivjAkontozins.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjAkontozins.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAkontozins.setEditable(false);
            ivjAkontozins.setHorizontalAlignment(JTextField.RIGHT);
        }
        return ivjAkontozins;
    }

    private JLabel getAkontoZinsenLabel2() {
        if (ivjAkontoZinsenLabel == null) {
            ivjAkontoZinsenLabel = new JLabel();
            ivjAkontoZinsenLabel.setName("AkontoZinsenLabel");
            ivjAkontoZinsenLabel.setText(ReportMessages.getString("akontozinsen2"));
        }
        return ivjAkontoZinsenLabel;
    }

    /**
     * Footer grid layout: row 1 holds the total label (column 1) and the first akonto label
     * (column 2). The calculate button spans rows 2 and 3 in column 1. Row 2 holds the second
     * akonto label and its field; row 3 holds the owed-interest label and its field.
     */
    private JPanel getFooterPanel() {
        if (ivjFooterPanel == null) {
            ivjFooterPanel = new JPanel();
            ivjFooterPanel.setName("FooterPanel");
            ivjFooterPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraintsTotalZinsenLabel = new GridBagConstraints();
            constraintsTotalZinsenLabel.gridx = 1;
            constraintsTotalZinsenLabel.gridy = 1;
            constraintsTotalZinsenLabel.anchor = GridBagConstraints.WEST;
            constraintsTotalZinsenLabel.weightx = 1.0;
            constraintsTotalZinsenLabel.insets = new Insets(4, 6, 2, 0);
            // The nested getFooterPanel calls return the instance just stored in ivjFooterPanel,
            // so they do not recurse into creation again.
            getFooterPanel().add(getTotalZinsenLabel(),
                    constraintsTotalZinsenLabel);

            GridBagConstraints constraintsAkontoZinsenLabel1 = new GridBagConstraints();
            constraintsAkontoZinsenLabel1.gridx = 2;
            constraintsAkontoZinsenLabel1.gridy = 1;
            constraintsAkontoZinsenLabel1.anchor = GridBagConstraints.WEST;
            int top = 4;
            int left = 0;
            int bottom = 2;
            // The default locale is read once, when the footer is built. A "fr" locale gives a
            // right inset of 22 and any other locale gives 10; changing the locale later does not
            // alter it.
            String lang = Locale.getDefault().getLanguage();
            int offset = "fr".equals(lang) ? 12 : 0;
            int right = 10 + offset;
            constraintsAkontoZinsenLabel1.insets = new Insets(top, left,
                    bottom, right);
            getFooterPanel().add(getAkontoZinsenLabel1(),
                    constraintsAkontoZinsenLabel1);
            GridBagConstraints constraintsJButtonCalculate = new GridBagConstraints();
            constraintsJButtonCalculate.gridx = 1;
            constraintsJButtonCalculate.gridy = 2;
            constraintsJButtonCalculate.gridheight = 2;
            constraintsJButtonCalculate.ipadx = -1;
            constraintsJButtonCalculate.insets = new Insets(13, 11, 9, 13);
            getFooterPanel().add(getJButtonCalculate(),
                    constraintsJButtonCalculate);
            GridBagConstraints constraintsAkontoZinsenLabel2 = new GridBagConstraints();
            constraintsAkontoZinsenLabel2.gridx = 2;
            constraintsAkontoZinsenLabel2.gridy = 2;
            constraintsAkontoZinsenLabel2.anchor = GridBagConstraints.WEST;
            constraintsAkontoZinsenLabel2.insets = new Insets(0, 0, 2, 10);
            getFooterPanel().add(getAkontoZinsenLabel2(),
                    constraintsAkontoZinsenLabel2);
            // The two value fields share column 3, so they line up under each other, to the right
            // of their labels in column 2.
            GridBagConstraints constraintsAkontozins = new GridBagConstraints();
            constraintsAkontozins.gridx = 3;
            constraintsAkontozins.gridy = 2;
            constraintsAkontozins.insets = new Insets(0, 0, 2, 4);
            getFooterPanel()
                    .add(getAkontozins(), constraintsAkontozins);
            GridBagConstraints constraintsGeschuldetZinsenLabel = new GridBagConstraints();
            constraintsGeschuldetZinsenLabel.gridx = 2;
            constraintsGeschuldetZinsenLabel.gridy = 3;
            constraintsGeschuldetZinsenLabel.anchor = GridBagConstraints.WEST;
            constraintsGeschuldetZinsenLabel.insets = new Insets(0, 0, 4, 10);
            getFooterPanel().add(getGeschuldetZinsenLabel(),
                    constraintsGeschuldetZinsenLabel);
            GridBagConstraints constraintsGeschuldeterZins = new GridBagConstraints();
            constraintsGeschuldeterZins.gridx = 3;
            constraintsGeschuldeterZins.gridy = 3;
            constraintsGeschuldeterZins.insets = new Insets(0, 0, 4, 4);
            getFooterPanel().add(
                    getGeschuldeterZins(), constraintsGeschuldeterZins);
        }
        return ivjFooterPanel;
    }

    /**
     * Gibt das Feld fuer den geschuldeten Zins zurueck. Das Feld wird bei Bedarf erzeugt.
     * @return das Feld fuer den geschuldeten Zins
     */
    private IntegerField getGeschuldeterZins() {
        if (ivjGeschuldeterZins == null) {
            ivjGeschuldeterZins = new IntegerField();
            ivjGeschuldeterZins.setName("GeschuldeterZins");
            ivjGeschuldeterZins.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjGeschuldeterZins.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjGeschuldeterZins.setEditable(false);
            ivjGeschuldeterZins.setHorizontalAlignment(JTextField.RIGHT);
        }
        return ivjGeschuldeterZins;
    }

    private JLabel getGeschuldetZinsenLabel() {
        if (ivjGeschuldetZinsenLabel == null) {
            ivjGeschuldetZinsenLabel = new JLabel();
            ivjGeschuldetZinsenLabel.setName("GeschuldetZinsenLabel");
            ivjGeschuldetZinsenLabel.setText(ReportMessages.getString("geschuldetzinsen"));
        }
        return ivjGeschuldetZinsenLabel;
    }

    /**
     * Gibt den Knopf "Berechnen" zurueck.
     * @return Den Knopf "Berechnen"
     */
    private JButton getJButtonCalculate() {
        if (ivjJButtonCalculate == null) {
            ivjJButtonCalculate = new JButton();
            ivjJButtonCalculate.setName("JButtonCalculate");
            ivjJButtonCalculate.setText(ReportMessages.getString("berechnen"));
            // The action command is the string that processCommand tests for. The button starts
            // hidden, and nothing in this class makes it visible.
            ivjJButtonCalculate.setVisible(false);
            ivjJButtonCalculate.setActionCommand("CALCULATE");
        }
        return ivjJButtonCalculate;
    }

    /**
     * @return Das Hauptpanel
     */
    protected JPanel getMainPanel() {
        // The upper panel with the notice goes north, and the list-plus-footer content fills the
        // centre.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setName("Mainpanel");
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(getUpperPanel(), BorderLayout.NORTH);
            mainPanel.add(getMainContentPanel(), BorderLayout.CENTER);
        }
        return mainPanel;
    }

    /**
     * This method initializes upperPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getUpperPanel() {
        if (upperPanel == null) {
            upperPanel = new JPanel();
            upperPanel.setName("UpperPanel");
            upperPanel.setLayout(new BorderLayout());
            // Leaves 5 pixels on the right, so the notice, which sits east, does not touch the
            // panel edge.
            upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            upperPanel.add(getNoticeReportSchadenzinsen(), BorderLayout.EAST);
        }
        return upperPanel;
    }

    /**
     * This method initializes noticeReportSchadenzinsen
     *
     * @return ifactory.leonardo.gui.dialogs.GenericNotice
     */
    private GenericNotice getNoticeReportSchadenzinsen() {
        // Stored in the genericNotice field, which getGenericNotice also returns; updateFromPrefs
        // binds it to the manager.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeReportSchadenzinsen");
        }
        return genericNotice;
    }

    /**
     * @return the generic notice of this panel
     */
    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeReportSchadenzinsen();
    }

    /**
     * @return Das Hauptinhaltspanel
     */
    private JPanel getMainContentPanel() {
        // The scroller sits in grid row 1 with fill BOTH and weighty 1, so it takes all the extra
        // height. The footer wrapper sits in row 2 and stretches only horizontally.
        if (ivjMainpanel == null) {
            ivjMainpanel = new JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsFooterPanel = new GridBagConstraints();
            constraintsFooterPanel.gridx = 0;
            constraintsFooterPanel.gridy = 2;
            constraintsFooterPanel.fill = GridBagConstraints.HORIZONTAL;
            constraintsFooterPanel.weightx = 1.0;
            constraintsFooterPanel.insets = new Insets(0, 4, 4, 4);

            GridBagConstraints constraintsZinsenScroller = new GridBagConstraints();
            constraintsZinsenScroller.gridx = 0;
            constraintsZinsenScroller.gridy = 1;
            constraintsZinsenScroller.fill = GridBagConstraints.BOTH;
            constraintsZinsenScroller.weightx = 1.0;
            constraintsZinsenScroller.weighty = 1.0;
            constraintsZinsenScroller.insets = new Insets(0, 4, 4, 4);

            final JPanel footerWrapper = new JPanel(new BorderLayout());
            footerWrapper.add(getFooterPanel(), BorderLayout.CENTER);
            // Calling getZinsenScroller here creates the scroller and its listener before
            // footerStrut is assigned. The listener reads footerStrut only inside invokeLater,
            // after this method has assigned it.
            footerStrut = Box.createHorizontalStrut(getZinsenScroller().getVerticalScrollBar().getPreferredSize().width);
            footerWrapper.add(footerStrut, BorderLayout.EAST);

            // The order of these two add calls does not matter, because gridy decides which one is
            // on top.
            ivjMainpanel.add(footerWrapper, constraintsFooterPanel);
            ivjMainpanel.add(getZinsenScroller(), constraintsZinsenScroller);
        }
        return ivjMainpanel;
    }

    /**
     * Stores the label in ivjSchadenszinsenLabel. It shows the "akontozinsen1" text at column 2,
     * row 1 of the footer.
     */
    private JLabel getAkontoZinsenLabel1() {
        if (ivjSchadenszinsenLabel == null) {
            ivjSchadenszinsenLabel = new JLabel();
            ivjSchadenszinsenLabel.setName("SchadenszinsenLabel");
            ivjSchadenszinsenLabel.setText(ReportMessages.getString("akontozinsen1"));
        }
        return ivjSchadenszinsenLabel;
    }

    private JLabel getTotalZinsenLabel() {
        if (ivjTotalZinsenLabel == null) {
            ivjTotalZinsenLabel = new JLabel();
            ivjTotalZinsenLabel.setName("TotalZinsenLabel");
            ivjTotalZinsenLabel.setText(ReportMessages.getString("totalzinsen"));
        }
        return ivjTotalZinsenLabel;
    }

    /**
     * Returns the ZinsenList property value.
     * @return TSZinsListPanel
     */
    private TSZinsListPanel getZinsenList() {
        if (ivjZinsenList == null) {
            ivjZinsenList = new TSZinsListPanel();
            ivjZinsenList.setName("ZinsenList");
        }
        return ivjZinsenList;
    }

    /**
     * Returns the ZinsenScroller property value.
     * @return JScrollPane
     */
    private JScrollPane getZinsenScroller() {
        // The list panel is the viewport view, so the list scrolls while the footer stays fixed
        // below it.
        if (ivjZinsenScroller == null) {
            ivjZinsenScroller = new JScrollPane();
            ivjZinsenScroller.setName("ZinsenScroller");
            ivjZinsenScroller.setViewportView(getZinsenList());
            // Show the footer strut only while the vertical scroll bar is visible
            ivjZinsenScroller.getVerticalScrollBar().addAdjustmentListener(e -> {
                // The scroll bar counts as in use when the visible amount is less than the full
                // range. With min 0 and max 500, a visible amount of 300 shows the strut and 500
                // hides it.
                JScrollBar vsb = ivjZinsenScroller.getVerticalScrollBar();
                int min = vsb.getMinimum();
                int max = vsb.getMaximum();
                int visibles = vsb.getVisibleAmount();
                final boolean sbVisible = (visibles != (max - min));
                // The visibility change is queued on the event thread instead of being applied
                // inside the adjustment event.
                SwingUtilities.invokeLater(() -> footerStrut.setVisible(sbVisible));
            });
        }
        return ivjZinsenScroller;
    }

    /**
     * Initializes the panel
     */
    private void initialize() {
        // createTitlePanel supplies the heading row; the main panel takes the rest of the space
        // below it.
        this.setName("ZinsenPanel");
        setLayout(new BorderLayout(0,5));

        // Die Titelzeile erzeugen
        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.totaldamage.zinsen"), 5), BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
        add(mainAndTitlePanel,BorderLayout.CENTER);
    }

    /**
     * Initialisiere das Model für die Zinsen.
     */
    public void initializeModel() {
        // Spaltenmodell fuer die Zinstabelle erzeugen
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        // Die Spaltenzwischenraeume auf 0 setzen
        lColumnModel.setColumnMargin(0);
        // Each call makes a new model and replaces the list's model, so the panel never keeps rows
        // from an earlier manager state.
        fModel = new TSZinsModel(lColumnModel, fManager);

        // Das Model der Liste setzen
        getZinsenList().setModel(fModel);
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.gui.ObjectSpacePanel#printBody(ifactory.printing.PrintReport)
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
            throws ReportPrinterException {
        // congruence, era and personID are not used by the static printBody, so null and 2 are
        // passed here.
        return printBody(fManager, report, null, 2, null);
    }

    @Override
    public void processCommand(String command, Object param) {
        // command must be non-null. Any command other than "CALCULATE" goes to the superclass.
        if (command.equals("CALCULATE")) {
            calculate();
        }
        else
            super.processCommand(command, param);
    }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // A casekind of 1 picks the first help ID and any other value picks the second. getHelpId
        // applies the same rule, so the two must be kept in step.
        if (fManager.findInteger("casekind") == 1)
            CSH.setHelpIDString(this,
                    "Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Zins");
        else
            CSH.setHelpIDString(this,
                    "Inv_Ergebnisse_Gesamtschaden_Zinsen");

        // Initialisiere das Model.
        initializeModel();
        // This links the hidden calculate button, whose action command is "CALCULATE", to the
        // controller.
        getJButtonCalculate().addActionListener(fController);

        // Binds the notice in the upper panel to the same manager that the model and footer read
        // from.
        getNoticeReportSchadenzinsen().setModel(fManager);
    }

    @Override
    public String getHelpId() {
        // Must match the help ID chosen in updateFromPrefs for the same casekind.
        if (fManager.findInteger("casekind") == 1)
            return "Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Zins";
        else
            return "Inv_Ergebnisse_Gesamtschaden_Zinsen";
    }

}
