/*
 * A report mask that lays out a title, a notice and a detail panel, and prints the detail panel.
 * The components are built lazily by their getters, all triggered once from the constructor
 * through initialize. There are two print paths. printActivePage prints at once through its own
 * printer job. The static printBody walks three levels up the printer tree to a ReportPrinter,
 * switches the document window to this mask's view, and queues a PrintHandler that remembers which
 * mask to return to. updateFromPrefs hands the manager to the detail and notice panels.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report mask showing the Genugtuung details.
 */

public class GenugtuungReportPanel extends ObjectSpacePanel {

    /** Leo ID of the Genugtuung report mask */
    private static final String REPORTS_GENUGTUUNG = "reports.genugtuung";

    /* The logger for this class */
    private static final Logger LOGGER = LogManager.getLogger(GenugtuungReportPanel.class);

    /**
     * Each component stays null until its getter first runs; after construction all four are set,
     * because initialize reaches every getter through getMainpanel.
     */
    private JPanel ivjDetailPage = null;
    private GenugtuungDetailPanel ivjDetailPanel = null;
    private JPanel ivjUpperPanel = null;
    private JPanel ivjMainpanel = null;


    /**
     * After this returns, ivjDetailPanel is non-null, which aboutToBeShown relies on when it calls
     * the detail panel directly.
     */
    public GenugtuungReportPanel() {
        super();
        initialize();
    }



    /**
     * Print report.
     * Switches the document window to the report view and adds its Printable to the
     * ReportPrinter found two levels above the given parent.
     *
     * @param model       unused parameter
     * @param parent      parent to the reports container.
     * @param congruence  unused parameter
     * @param era         unused parameter
     * @param personID    unused parameter
     * @param index       which detail report to add; only 0 adds one
     */
    public static PrinterObjectContainer printBody(
        ObjectSpaceManager model,
        PrinterObjectParent parent,
        String congruence,
        int era,
        String personID,
        int index) {

        // The report is added only when parent and grandparent are PrinterObjects and the
        // great-grandparent is a ReportPrinter; any other shape silently adds nothing.
        if (parent instanceof PrinterObject) {
            PrinterObjectParent grandParent = ((PrinterObject) parent).getParent();
            if (grandParent instanceof PrinterObject) {
                PrinterObjectParent greatGrandParent = ((PrinterObject) grandParent).getParent();
                if (greatGrandParent instanceof ReportPrinter) {
                    ReportPrinter reportPrinter = (ReportPrinter) greatGrandParent;
                    // The owner frame is cast to DocumentWindow, so this path only works when that
                    // frame is the document window.
                    JFrame frame = IVPrintChooser.getTheOwnerFrame();
                    DocumentWindow documentWindow = (DocumentWindow) frame;
                    // The current mask path is saved before switching, so the queued PrintHandler
                    // can bring the window back to it.
                    String returnMask = documentWindow.getCurrentMask().getPath();
                    documentWindow.setCurrentMask(REPORTS_GENUGTUUNG + ".view");
                    // The panel that queues the printable is the instance now shown in the window,
                    // not a fresh one.
                    GenugtuungReportPanel panel = (GenugtuungReportPanel) documentWindow.getCurrentPanel();
                    panel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
                }
            }
        }
        // The caller always gets null; the printable content goes to the ReportPrinter through
        // addPrintableToReportPrinter instead.
        return null;
    }

    /**
     * Called when the panel is shown to the user
     */
    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // getRootFrame can be null while the panel is not yet in a window; in that case the help
        // id update is skipped.
        if (getRootFrame() != null) {
            ((DocumentWindow) getRootFrame()).updateHelpId();
        }

        // Fonts are refreshed over the whole main panel tree before the detail panel is told it is
        // about to be shown.
        FontUtils.updateComponentTreeUI(getMainpanel());
        ivjDetailPanel.aboutToBeShown();
    }

    /**
     * Called when the panel is hidden to the user
     */
    @Override
    public void aboutToBeHidden() {
        ((DocumentWindow) getRootFrame()).updateInvGenugtuungVisibility(true);
    }


    /**
     * @returns the name of the id at the leoHelp site.
     */
    @Override
    public String getHelpId() {
        return "Update08_11";
    }

    @Override
    public boolean canPrint() {
        return true;
    }

    /**
     * Return the detailPage property value.
     */
    private JPanel getDetailPage() {
        if (ivjDetailPage == null) {
            ivjDetailPage = new JPanel();
            ivjDetailPage.setName("DetailPage");
            ivjDetailPage.setLayout(new BorderLayout());
            ivjDetailPage.add(getDetailPanel(), "Center");
        }
        return ivjDetailPage;
    }

    /**
     * Return the DetailPanel property value.
     */
    private GenugtuungDetailPanel getDetailPanel() {
        if (ivjDetailPanel == null) {
            ivjDetailPanel = new GenugtuungDetailPanel();
            ivjDetailPanel.setName("DetailPanel");
        }
        return ivjDetailPanel;
    }

    /**
     * Return the Mainpanel property value.
     */
    private JPanel getMainpanel() {
        if (ivjMainpanel == null) {
            ivjMainpanel = new JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new BorderLayout());
            ivjMainpanel.add(getUpperPanel(), "North");
            ivjMainpanel.add(getDetailPage(), "Center");
        }
        return ivjMainpanel;
    }

    /**
     * Return the NoticeReportGenugtuung property value.
     */
    private GenericNotice getNoticeReportGenugtuung() {
        // genericNotice is inherited; creating it here makes getGenericNotice and the upper panel
        // share one instance.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeReportGenugtuung");
        }
        return genericNotice;
    }


    /**
     * Return the NoticeReportGenugtuung property value.
     */
    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeReportGenugtuung();
    }

    /**
     * Return the UpperPanel property value.
     */
    private JPanel getUpperPanel() {
        if (ivjUpperPanel == null) {
            ivjUpperPanel = new JPanel();
            ivjUpperPanel.setName("UpperPanel");
            ivjUpperPanel.setLayout(new BorderLayout());
            ivjUpperPanel.add(getNoticeReportGenugtuung(), "East");
            // The 5-pixel right border keeps the notice off the panel's right edge.
            ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        }
        return ivjUpperPanel;
    }


    /**
     * Builds the panel with its title and main panel.
     */
    private void initialize() {
            setName("ReportsGenugtuungPanel");
            setLayout(new BorderLayout(4, 4));

            // The title sits above the main panel in one container, which then fills the center of
            // this panel.
            JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
            mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(
                REPORTS_GENUGTUUNG),
                    5), BorderLayout.NORTH);

            mainAndTitlePanel.add(getMainpanel(), "Center");

            add(mainAndTitlePanel, "Center");
    }

    @Override
    public void printActivePage() {
        // Interactive printing starts numbering at page 1.
        printActivePage(1);
    }


    /**
     * Print the detail panel, starting at the given page number.
     */
    private void printActivePage(int pageNum) {
        JFrame frame = getRootFrame();
        ArrayList<Component> compsVec = new ArrayList<>();
        compsVec.add(getDetailPanel());
        PrinterObjectContainer header = null;
        PrinterObjectContainer footer = null;
        ReportPrinter printer = null;
        String title = TitlesMessages.getString(REPORTS_GENUGTUUNG) + " - "
            + ReportMessages.getString("income.total");
        // The job is created outside the try, so an exception here is not caught below and endJob
        // is not reached.
        printer = this.createReportPrinterJob(null);
        printer.setCurrentPage(pageNum);
        PrintReport report = new PrintReport(printer);
        try {
            header = printHeader(report);
            footer = printFooter(report);
            // PrintHandler takes an array; with the single detail panel this copies one element.
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            // The detail panel is rendered at a fixed width of 1000, with no vertical gap between
            // components.
            ph.setWindowWidth(1000);
            ph.setVerticalGap(0);
            ph.print();
        }
        catch (ReportPrinterException e) {
            // Report printer errors reach the user as an alert; any other exception below is only
            // logged.
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
        }
        catch (Exception e) {
            LOGGER.error(e);
        }
        finally {
            // The job ends even after a failure, so the printer is released on every path that
            // reaches the try.
            printer.endJob();
        }
    }

    /**
     * Add the Printable to the ReportPrinter for this report.
     */
    private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
        JFrame frame = IVPrintChooser.getTheOwnerFrame();
        if (frame != null) {
            PrinterObjectContainer header = null;
            PrinterObjectContainer footer = null;
            ReportPrinter printer = null;
            try {
                // Only index 0 queues the report, so calls with higher indexes do nothing and the
                // report appears once in a batch.
                if (index == 0) {
                    ArrayList<Component> compsVec = new ArrayList<>();
                    compsVec.add(getDetailPanel());
                    String title = TitlesMessages.getString(REPORTS_GENUGTUUNG) + " - " + ReportMessages.getString("income.total");
                    // Unlike printActivePage, this job is not ended here; it is passed to the
                    // PrintHandler together with this mask's view path and the return mask.
                    printer = this.createReportPrinterJob(null);
                    PrintReport report = new PrintReport(printer);
                    header = this.printHeader(report);
                    footer = this.printFooter(report);
                    Component[] compsToPrint = new Component[compsVec.size()];
                    for (int i = 0; i < compsVec.size(); i++) {
                        compsToPrint[i] = compsVec.get(i);
                    }
                    PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer, REPORTS_GENUGTUUNG + ".view", returnMask);
                    ph.setWindowWidth(1000);
                    // The handler is queued on the outer ReportPrinter rather than printed
                    // immediately.
                    reportPrinter.addPrintHandler(ph);
                }
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
            }
        }
    }


    @Override
    public void printAllPages() {
        // Only an information dialog is shown; nothing is printed.
        JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel",
            "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
    }


    /**
    * update from the preferences.
    */
    @Override
    public void updateFromPrefs() {
        // The superclass update runs first; then the current fManager is passed to the detail
        // panel and the notice, so both use the same manager.
        super.updateFromPrefs();
        // next, we have to insert the (maybe new) model to the detail panel.
        getDetailPanel().setManager(fManager);
        // the same for the NoticePanel
        getNoticeReportGenugtuung().setModel(fManager);
    }
}
