/*
 * Panel for the Taggeld congruence view whose main work is printing. printActivePage collects a
 * title, the header and period rows of the associated InsurancesTaggeldPanel and, when present,
 * its chart, and hands them to a PrintHandler. Before printing, it shrinks the header font and
 * comment column, hides comment components and clears the row selection; the finally block undoes
 * each of these and ends the printer job whether printing succeeded or failed. It also tracks the
 * Taggeld panel's current selection model and re-registers itself as a listener whenever
 * updateCurrentModel finds a different model.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.PaymentKinds;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//  TaggeldCongruencePanel ermoeglicht das Anzeigen der Invaliditaetsdaten.

public class TaggeldCongruencePanel extends ObjectSpacePanel implements
        PanelListSelectionListener, PaymentKinds {

    /** Zugeordnetes TaggeldPanel. */
    private InsurancesTaggeldPanel fTaggeld;

    /** Aktuelles SelectionModel. */
    private transient PanelListSelectionModel fCurrentSelectionModel;

    /** Name der Versicherung. */
    private String fInsurance;

    /** Panel mit den Inhaltsausschnitten. */
    private JPanel ivjContentsPanel;

    /** Inneres Panel des ContentsPanel. */
    private JPanel ivjPaymentsFrame;

    /**
     * Panel zur Darstellung der Taggelddaten.
     * 
     * @param taggeldPanel
     *            InsurancesTaggeldPanel
     */
    public TaggeldCongruencePanel(InsurancesTaggeldPanel taggeldPanel) {
        super();
        fTaggeld = taggeldPanel;
        initialize();
    }

    /**
     * Druckt Deckungsergebnisse aus.
     * 
     */
    public void printActivePage() {

        // Collects every component hidden for printing so the finally block can make each one
        // visible again.
        ArrayList<Component> hiddenComps = new ArrayList<Component>();

        JFrame frame = getRootFrame();

        ArrayList<Component> compsVec = new ArrayList<Component>();

        String title = ""; //$NON-NLS-1$

        PanelListRowPanel selectedRow = null;

        PanelListHeader headerRenderer = null;
        PanelListPanel panelListPanel = null;

        // This first title is the label printed at the top of the page; the variable is reused
        // later for the job title.
        title = new StringBuffer(PrintMessages.getString("insurances.taggeld"))
                .toString(); //$NON-NLS-1$

        // Fuegt den Titel ins Layout.
        JLabel panelTitle = new JLabel(title);
        panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
        Dimension dim = panelTitle.getPreferredSize();
        // The label is padded 10 pixels wider and 2 higher than its preferred size; e.g. 120 by 16
        // becomes 130 by 18.
        panelTitle
                .setSize(new Dimension(dim.width + 10, dim.height + 2));
        compsVec.add(panelTitle);

        headerRenderer = fTaggeld.getTableHeader();
        // The font is reduced by one step for printing and raised again by one step in finally;
        // the two calls must stay balanced.
        headerRenderer.changeFontSize(-1);
        // The width saved here is restored in finally to the last column of the header's column
        // model.
        Integer savedCommentWidth = HideCommentsUtils
                .shrinkCommentColumn(headerRenderer.getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(headerRenderer, hiddenComps);
        compsVec.add(headerRenderer);

        panelListPanel = (fTaggeld.getPeriodsListPanel());
        // The selection is saved before addCongruenceRows deselects all rows, so it can be put
        // back afterwards.
        selectedRow = panelListPanel.getSelection();
        HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
        addCongruenceRows(panelListPanel, compsVec);

        // Fuegt das Diagramm dem Layout hinzu.
        if (fTaggeld.getSplitPane().getRightComponent() != null) {
            // The chart is printed only while it is the split pane's right component; the same
            // test later enlarges the print window.
            compsVec.add(fTaggeld.getChartPanel());
        }

        // The job title's key is built from fInsurance, so setInsurance must have been called
        // before printing.
        title = new StringBuffer(PrintMessages.getString("insurances.overviewtitle")). //$NON-NLS-1$
                append(' '). //$NON-NLS-1$
                append(DialogMessages.getString(fInsurance + ".title")).
                toString();
        // The printer job is created before the try so that finally can always end it.
        ReportPrinter printer = createReportPrinterJob(null);
        printer.setCurrentPage(1);
        PrintReport report = new PrintReport(printer);
        try {

            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            // PrintHandler takes an array, so the list is copied in its order: title, header, rows
            // with their congruence labels, then the chart.
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }

            PrintHandler ph = new PrintHandler(compsToPrint, title,
                    header, footer, frame);
            // Wenn das Diagramm dem Layout hinzugefuegt wurde,
            // wird die PrintWindowWidth und PrintWindowHeight entsprechend
            // gesetzt

            if (fTaggeld.getSplitPane().getRightComponent() != null) {
                // The window is set to 1000 by 1000 pixels only when the chart is included.
                ph.setWindowWidth(1000);
                ph.setWindowHeight(1000);
            }
            ph.setVerticalGap(0);

            ph.print();

        } catch (ReportPrinterException e) {

            // Print failures are shown in an error alert; the finally block still restores the
            // display.
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e
                    .getMessage(), null);
        } finally {

            printer.endJob();
            headerRenderer.changeFontSize(+1);
            // Puts back the row selection saved before printing, or leaves all rows deselected if
            // none was selected.
            if (selectedRow != null) {
                panelListPanel.getSelectionModel().select(selectedRow, false);
            } else
                panelListPanel.getSelectionModel().deselectAll();
            for (Component comp : hiddenComps)
                comp.setVisible(true);
            // Restores the comment column width saved before printing to the last column.
            fTaggeld.getTableHeader().getColumnModel()
                    .setColumnWidth(
                            fTaggeld.getTableHeader().getColumnModel()
                                    .getColumnCount() - 1, savedCommentWidth);
        }
    }

    /**
     * Fuegt die Periodenzeilen samt Kongruenztexten zur Druckliste hinzu.
     * 
     * @param panelListPanel
     *            PanelListPanel
     * @param compsVec
     *            ArrayList
     */
    private void addCongruenceRows(PanelListPanel panelListPanel, ArrayList<Component> compsVec) {
        // Every child of the list panel is cast to PanelListRowPanel, and child index i is used as
        // the period index for getCongruenceString.
        Component[] rows = panelListPanel.getComponents();
        // Clearing the selection here is undone by the finally block in printActivePage.
        panelListPanel.getSelectionModel().deselectAll();
        for (int i = 0; i < rows.length; i++) {
            PanelListRowPanel aRow = (PanelListRowPanel) rows[i];
            String congruenceText = fTaggeld.getCongruenceString(i);
            // A row with congruence text is framed by that text above and a blank label below;
            // e.g. texts "" and "X" give row 0, label X, row 1, blank label.
            if (!"".equals(congruenceText)) {
                JLabel label = new JLabel(congruenceText);
                Dimension dim = label.getPreferredSize();
                label
                        .setSize(new Dimension(dim.width + 10, dim.height + 2));
                label.setFont(ReportPrinter.FONT_TEXT);
                compsVec.add(label);
            }
            compsVec.add(aRow);
            if (!"".equals(congruenceText)) {
                JLabel label = new JLabel(" ");
                Dimension dim = label.getPreferredSize();
                label
                        .setSize(new Dimension(dim.width + 10, dim.height + 2));
                label.setFont(ReportPrinter.FONT_TEXT);
                compsVec.add(label);
            }
        }

    }

    /**
     * Return the ContentsPanel property value.
     * 
     * @return JPanel
     */
    private JPanel getContentsPanel() {
        // Built lazily; the contents panel only wraps the initially empty payments frame in its
        // center.
        if (ivjContentsPanel == null) {
            ivjContentsPanel = new JPanel();
            ivjContentsPanel.setName("ContentsPanel");
            ivjContentsPanel.setLayout(new BorderLayout());
            ivjContentsPanel.add(getPaymentsFrame(), "Center");
        }
        return ivjContentsPanel;
    }

    /**
     * Return the PaymentsFrame property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPaymentsFrame() {
        if (ivjPaymentsFrame == null) {
            ivjPaymentsFrame = new JPanel();
            ivjPaymentsFrame.setName("PaymentsFrame");
            ivjPaymentsFrame.setLayout(new BorderLayout());
        }
        return ivjPaymentsFrame;
    }

    private void initialize() {
        // The contents panel fills the center of this panel's border layout.
        this.setName("InsurancesPaymentPanel");
        this.setLayout(new BorderLayout());
        this.add(getContentsPanel(), "Center");

    }

    /**
     * Reagiert auf Selektionsaenderungen (keine Aktion).
     * 
     * @param ev
     *            PanelListSelectionEvent
     */
    public void selectionChanged(PanelListSelectionEvent ev) {
    }

    public void setInsurance(String insurance) {
        fInsurance = insurance;
    }

    /**
     * Aktualisiert das aktuelle SelectionModel des Taggelds und registriert
     * dieses Panel fuer PanelListSelection-Meldungen.
     * 
     */
    public void updateCurrentModel() {

        // The cast requires the Taggeld panel to return a PanelListSelectionModel.
        PanelListSelectionModel lNewModel = (PanelListSelectionModel) fTaggeld
                .getSelectionModel();

        // Models are compared by identity, so repeated calls with the same model neither
        // re-register nor duplicate the listener, and the old model is detached first so it stops
        // notifying this panel.
        if (lNewModel != fCurrentSelectionModel) {
            // Listener am alten Model abmelden.
            if (fCurrentSelectionModel != null)
                fCurrentSelectionModel.removeSelectionListener(this);
            // Neues Selection-Model.
            fCurrentSelectionModel = lNewModel;
            // Listener fuer neues Model registrieren.
            if (fCurrentSelectionModel != null)
                fCurrentSelectionModel.addSelectionListener(this);
        }
    }

    /**
     * Liest Einstellungen.
     * 
     */
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // Runs after the inherited preference update, then re-checks which selection model to
        // listen to.
        updateCurrentModel();
    }

    public void aboutToBeShown() {

    }
}
