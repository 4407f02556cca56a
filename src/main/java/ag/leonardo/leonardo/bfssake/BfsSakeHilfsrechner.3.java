package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener {

    private final ObjectSpaceManager fManager;

    /**
     * Each rate is keyed by both the internal occupation key and its localized name.
     */
    private final HashMap<String, Float> occupationsMap;

    /**
     * Marked transient, so it is left out of serialization.
     */
    private final transient HashMap<String, List<Object>> invalidityInPercentMap;

    private PersonsTableModel personsTableModel;
    private AdditionalMarkersPanel additionalMarkersPanel;

    /**
     * Values 1 to 5 select the page set in printActivePage. Any other value prints nothing.
     */
    private int mode = 1;

    private JFrame owner;
    private int bfsSakeYear;
    private JSplitPane splitPane1;
    private HashMap<String, Number> hhStundenansaztMap = new HashMap<String, Number>();

    private void printActivePage() {
        if (mode == 1) {
            printPage(1, true);
        } else if (mode == 2) {
            printPage(2, true);
        } else if (mode == 3) {
            // Mode 3 uses the partner layout only when an allowed partner in death is selected.
            // Otherwise it prints the two-page form with the invalid table.
            if (hasAllowedSelectedPartnerInDeath()) {
                printPartnerPages(3);
            } else {
                printPages();
            }
        } else if (mode == 4) {
            // Modes 4 and 5 always use the partner layout, which has three pages.
            printPartnerPages(4);
        } else if (mode == 5) {
            printPartnerPages(5);
        }
    }

    private void printPartnerPages(int pageMode) {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintHandler ph1 = null;
        PrintHandler ph2 = null;
        PrintHandler ph3 = null;
        // Nothing is built unless the mode is 3 to 5 and the user accepts the print dialog.
        if ((pageMode == 3
                || pageMode == 4
                || pageMode == 5) && printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<Component>();
            // The marker buttons are hidden before the panel is collected, so they do not show on
            // paper.
            additionalMarkersPanel.showButtons(false);
            // The first child of the split pane is printed as it is currently shown on screen.
            compsVec.add(splitPane1.getComponent(0));
            //add selected periods (additional markers)
            JLabel additionalPeriodsLabel =
                    new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
            compsVec.add(new JLabel(" ")); //a line space
            compsVec.add(additionalPeriodsLabel);
            compsVec.add(additionalMarkersPanel.getScroller());
            compsVec.add(new JLabel(" "));
            // Sex 0 selects the Versorger label and any other value the Versorgerin label.
            JLabel tableLabel = new JLabel((getHarmedSex()==0
                    ? LeonardoMessages.getString("bfs.zeitaufwantVersorger")
                    : LeonardoMessages.getString("bfs.zeitaufwantVersorgerin")));
            tableLabel.setFont(ReportPrinter.FONT_TEXT);
            Dimension dim = tableLabel.getPreferredSize();
            tableLabel.setSize(new Dimension(dim.width, dim.height));
            compsVec.add(tableLabel);
            compsVec.add(getPeriodsTable()); //periodstable
            ReportPrinter printer = null;
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(fManager);

            printer = ObjectSpacePanel.createReportPrinterJob(null);

            PrintReport report = new PrintReport(printer);
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);
                // PrintHandler takes an array, so the list is copied. Clearing the list later does
                // not change arrays already handed over.
                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                // Only the first handler carries the title with the SAKE year. Later pages get an
                // empty title.
                ph1 = new PrintHandler(compsToPrint, DialogMessages.getString("bfs.sake.button.text") + " " + bfsSakeYear, header, footer, frame, printer, null, null);

                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);
                // The list is reused for the next page after its contents were copied into ph1's
                // array.
                compsVec.clear();
                compsVec.add(new JLabel(" ")); //a line space
                tableLabel = new JLabel((getHarmedSex()==0
                        ? LeonardoMessages.getString("bfs.zeitaufwantVersorgte")
                        : LeonardoMessages.getString("bfs.zeitaufwantVersorgter")));
                tableLabel.setFont(ReportPrinter.FONT_TEXT);
                dim = tableLabel.getPreferredSize();
                tableLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(tableLabel);
                compsVec.add(getPartnerPeriodsTable()); //partner periods table
                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
                ph2.setWindowWidth(900);
                ph2.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2);
                ph2.setPrinterJob(printerJob);
                // Modes 4 and 5 add a third page for the Versorgungsleistungen table. Mode 5 also
                // appends the Stundenansatz table to it.
                if (pageMode == 4 || pageMode == 5) {
                    compsVec.clear();
                    tableLabel = new JLabel(LeonardoMessages.getString("bfs.versorgungsleistungen"));
                    tableLabel.setFont(ReportPrinter.FONT_TEXT);
                    dim = tableLabel.getPreferredSize();
                    tableLabel.setSize(new Dimension(dim.width, dim.height));
                    compsVec.add(tableLabel);
                    compsVec.add(getVersorgungsleistungenTable()); //versorgungsleistungen table
                    if (pageMode == 5) {
                        compsVec.add(new JLabel(" ")); //a line space
                        tableLabel = new JLabel(LeonardoMessages.getString("propagative.dialog.stundenansatz"));
                        tableLabel.setFont(ReportPrinter.FONT_TEXT);
                        dim = tableLabel.getPreferredSize();
                        tableLabel.setSize(new Dimension(dim.width, dim.height));
                        compsVec.add(tableLabel);
                        compsVec.add(getInvalidTable());
                    }
                    compsToPrint = new Component[compsVec.size()];
                    for (int i = 0; i < compsVec.size(); i++) {
                        compsToPrint[i] = compsVec.get(i);
                    }
                    ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
                    ph3.setWindowWidth(900);
                    ph3.setVerticalGap(0);
                    bfsReportPrinter.addPrintHandler(ph3);
                    ph3.setPrinterJob(printerJob);
                }
                // All handlers are registered and given the job before the single print call.
                printerJob.print();
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
            } catch (PrinterException pe) {
                handleException(pe);
            } finally {
                // The finally block restores every handler that was created, even when printing
                // failed. The null checks cover an exception thrown before a handler existed.
                if (ph1 != null) {
                    ph1.restoreFrame(false, false);
                }
                if (ph2 != null) {
                    // The first argument is true only for the last handler that was created: ph2
                    // in mode 3, ph3 in modes 4 and 5. Handlers are restored in the order they
                    // were added.
                    ph2.restoreFrame(ph3 == null, false);
                }
                if (ph3 != null) {
                    ph3.restoreFrame(true, false);
                }
            }
        }

    }

    /**
     * There are two pages: the main content with the periods table, then the invalid table alone.
     */
    private void printPages() { //used for mode 3 when no allowed partner in death is selected
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintHandler ph1 = null;
        PrintHandler ph2 = null;
        if (printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<Component>();
            additionalMarkersPanel.showButtons(false);
            compsVec.add(splitPane1.getComponent(0));
            //add selected periods (additional markers)
            JLabel additionalPeriodsLabel =
                    new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);

            additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
            compsVec.add(new JLabel(" ")); //a line space

            compsVec.add(additionalPeriodsLabel);
            compsVec.add(additionalMarkersPanel.getScroller());
            compsVec.add(new JLabel(" "));
            compsVec.add(getPeriodsTable()); //periodstable

            ReportPrinter printer = null;
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(fManager);
            printer = ObjectSpacePanel.createReportPrinterJob(null);
            PrintReport report = new PrintReport(printer);
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);
                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph1 = new PrintHandler(compsToPrint, DialogMessages.getString("bfs.sake.button.text") + " " + bfsSakeYear, header, footer, frame, printer, null, null);
                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);
                compsVec.clear();
                compsVec.add(getInvalidTable());
                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
                ph2.setWindowWidth(900);
                ph2.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2);
                ph2.setPrinterJob(printerJob);
                // Both handlers are attached to the job before printing starts.
                printerJob.print();
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
            } catch (PrinterException pe) {
                handleException(pe);
            } finally {
                if (ph1 != null) {
                    // Only the last handler, ph2, is restored with true as the first argument.
                    ph1.restoreFrame(false, false);
                }
                if (ph2 != null) {
                    ph2.restoreFrame(true, false);
                }
            }
        }
    }

    private void handleException(Throwable exception) {
        LeoAlert.verboseInternalError(owner, exception);
    }

    /**
     * The method returns what the handler reports as confirmed, and false when a
     * ReportPrinterException occurs. Page 1 holds the persons table and the additional markers,
     * and page 2 adds the periods table.
     */
    private boolean printPage(int page, boolean showPrintDialog) {
        JFrame frame = owner;
        ArrayList<Component> compsVec = new ArrayList<Component>();
        if (page == 1 || page == 2) {
            //add the table with persons in same household
            JLabel personsLabel = new JLabel(getPersonenImSelbenHaushaltLabel().getText());
            personsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            personsLabel.setSize(personsLabel.getPreferredSize());
            compsVec.add(personsLabel);
            compsVec.add(getPersonsTable());
            compsVec.add(new JLabel(" ")); //a line space
            additionalMarkersPanel.showButtons(false);
            compsVec.add(splitPane1.getComponent(0));
            //add selected periods (additional markers)
            JLabel additionalPeriodsLabel =
                    new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
            compsVec.add(new JLabel(" ")); //a line space
            compsVec.add(additionalPeriodsLabel);
            compsVec.add(additionalMarkersPanel.getScroller());
        }
        if (page == 2) {
            compsVec.add(new JLabel(" ")); //a line space
            // The caption above the periods table appears only when an allowed partner in death is
            // selected.
            if (hasAllowedSelectedPartnerInDeath()) {
                JLabel tableLabel = new JLabel((getHarmedSex()==0
                        ? LeonardoMessages.getString("bfs.zeitaufwantVersorger")
                        : LeonardoMessages.getString("bfs.zeitaufwantVersorgerin")));
                tableLabel.setFont(ReportPrinter.FONT_TEXT);
                final Dimension dim = tableLabel.getPreferredSize();
                tableLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(tableLabel);
            }
            compsVec.add(getPeriodsTable());
        }
        ReportPrinter printer = null;

        String title = getTitle(page);
        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(fManager);

        printer = ObjectSpacePanel.createReportPrinterJob(null);
        // Pages 1 and 2 start numbering at 1. Any other page value starts at 2.
        printer.setCurrentPage((page == 1 || page == 2) ? 1 : 2);

        PrintReport report = new PrintReport(printer);
        boolean confirmed = false;
        try {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            ph.setWindowWidth(900);
            ph.setVerticalGap(0);
            // When false, the handler prints straight away without asking the user.
            if (!showPrintDialog) {
                ph.setPrintWithoutPrintDialog(true);
            }
            ph.print();
            confirmed = ph.isConfirmed();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
        } finally {
            // The job is ended and the marker buttons come back even when printing failed.
            printer.endJob();
            additionalMarkersPanel.showButtons(true);
        }
        return confirmed;
    }

    /**
     * This only empties the map and does not refill it.
     */
    public void clearInvalidityInPercentMap() {
        invalidityInPercentMap.clear();
    }

    public int getHarmedSex() {
        // Row 0 of the persons table is taken as the harmed person. The table must not be empty.
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        return harmed.getSex();
    }

    private void initOccupationsMap() {
        NamedObject bfsOccupations = null;
        try {
            // The 2004 table uses the bare object name and every other year appends the year, so
            // 2010 looks up "bfsOccupations2010". If the object is not declared, the lookup stays
            // null and the 100% defaults below apply.
            bfsOccupations = fManager.findObject("bfsOccupations" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        String sakePrefix = getOccupationPrefixStr();
        // Twelve occupations are always filled. Each value goes in under both the raw key and its
        // localized text, so lookups by either work. A declared object must hold at least twelve
        // Floats in occupation order.
        for (int i = 0; i < 12; i++) {
            String str = sakePrefix + "occupation" + (i + 1);
            if (bfsOccupations == null) {
                occupationsMap.put(str, Float.valueOf(100f));
                occupationsMap.put(InputMessages.getString(str), Float.valueOf(100f));
            } else {
                // The object value is expected to be a List whose first twelve entries are Floats.
                List<?> vec = (List<?>) bfsOccupations.getValue();
                Float invalidPerc = (Float) vec.get(i);
                occupationsMap.put(str, invalidPerc);
                occupationsMap.put(InputMessages.getString(str), invalidPerc);
            }
        }
    }

    private Float householdHoursPayment; //stundenansatz haushalt
    private Number yearlyStundenansatzPercent;
    private Boolean isSteigerungBisAhv;

    private void initHoursPayments() {
        NamedObject bfsHoursPayments = null;
        try {
            bfsHoursPayments = fManager.findObject("bfsHoursPayments" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHoursPayments != null) {
            // Index 0 is the household rate and index 1 the children rate, both Floats.
            List<Object> vec = (List<Object>) bfsHoursPayments.getValue();
            householdHoursPayment = (Float) vec.get(0);
            childrenHoursPayment = (Float) vec.get(1);
            // A list longer than two entries must have a Boolean at index 3. A list with exactly
            // two entries leaves the percent and flag null.
            if (vec.size() > 2) {
                yearlyStundenansatzPercent = (Number) vec.get(2);
                isSteigerungBisAhv = (Boolean) vec.get(3);
            }
        }
    }

    /**
     * Keyed by from date, to date and occupation, and holding the full source row. Marked
     * transient.
     */
    private final transient HashMap<String, List<Object>> hoursPerWeekMap;

    private void initHoursPerWeekMap() {
        NamedObject bfsHoursPerWeek = null;
        try {
            bfsHoursPerWeek = fManager.findObject("bfsHoursPerWeek" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHoursPerWeek != null) {
            List<Object> value = (List<Object>) bfsHoursPerWeek.getValue();
            List<Object> vec;
            Date from, to;
            String key, occupation;
            for (Object o : value) {
                vec = (List<Object>) o;
                from = (Date) vec.get(0);
                to = (Date) vec.get(1);
                occupation = (String) vec.get(2);
                // The key joins Date.toString() of both dates with the occupation. A later row
                // with the same dates and occupation replaces the earlier one. The whole row is
                // stored as the value.
                key = from.toString() + to.toString() + occupation;
                hoursPerWeekMap.put(key, vec);
            }
        }
    }

    /**
     * Keyed by from and to date only, and holding the full source row. Marked transient.
     */
    private final transient HashMap<String, List<Object>> householdHoursPaymentMap;

    private void initHouseholdHoursPaymentMap() {
        NamedVector bfsHouseholdHoursPayment = null;
        try {
            bfsHouseholdHoursPayment = (NamedVector) fManager.findObject("bfsHouseholdHoursPayment1" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHouseholdHoursPayment != null) {
            List<Object> value = (List<Object>) bfsHouseholdHoursPayment.getValue();
            List<Object> vec;
            Date from, to;
            String key;
            for (Object o : value) {
                vec = (List<Object>) o;
                from = (Date) vec.get(0);
                to = (Date) vec.get(1);
                // The key is built the same way without an occupation, so rows with equal from and
                // to dates collapse to the last one.
                key = from.toString() + to.toString();
                householdHoursPaymentMap.put(key, vec);
            }
        }
    }

    private void initHhStundenansatzMap() {
        NamedVector bfsHhStundenansatz = null;
        try {
            bfsHhStundenansatz = (NamedVector) fManager.findObject("bfsHhStundenansatz" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHhStundenansatz != null) {
            List<Object> value = (List<Object>) bfsHhStundenansatz.getValue();
            List<Object> vec;
            String key;
            Float val;
            for (Object o : value) {
                vec = (List<Object>) o;
                key = (String) vec.get(0);
                val = (Float) vec.get(1);
                // The first element is the key and the second the rate. A duplicate key keeps the
                // value of the last row.
                hhStundenansaztMap.put(key, val);
            }
        }
    }

    private Float childrenHoursPayment;
    private HashMap<String, Number> childrenStundenansaztMap = new HashMap<String, Number>(); //stundenansatz für kinder

    private void initChildrenStundenansatzMap() {
        NamedVector bfsChildrenStundenansatz = null;
        try {
            bfsChildrenStundenansatz = (NamedVector) fManager.findObject("bfsChildfrenStundenansatz" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsChildrenStundenansatz != null) {
            List<Object> value = (List<Object>) bfsChildrenStundenansatz.getValue();
            List<Object> vec;
            String key;
            Float val;
            for (Object o : value) {
                vec = (List<Object>) o;
                key = (String) vec.get(0);
                val = (Float) vec.get(1);
                // Rows are read as key then Float, and a repeated key keeps the last value.
                childrenStundenansaztMap.put(key, val);
            }
        }
    }

    private HashMap<String, Number> periodsSteigerungMap = new HashMap<String, Number>();

    private void initPeriodsSteigerungMap() {
        NamedVector bfsPeriodsSteigerung = null;
        try {
            bfsPeriodsSteigerung = (NamedVector) fManager.findObject("bfsPeriodsSteigerung" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsPeriodsSteigerung != null) {
            List<List<Object>> value = (List<List<Object>>) bfsPeriodsSteigerung.getValue();
            String key;
            Number val;
            for (List<Object> o : value) {
                key = (String) o.get(0);
                val = (Number) o.get(1);
                // Values are read as Number, not Float, so integer entries are accepted here.
                periodsSteigerungMap.put(key, val);
            }
        }
    }

    private HashMap<String, Boolean> periodsSteigerungBisAhvMap = new HashMap<String, Boolean>();

    private void initPeriodsSteigerungBisAhvMap() {
        NamedVector bfsPeriodsSteigerungBisAhv = null;
        try {
            bfsPeriodsSteigerungBisAhv = (NamedVector) fManager.findObject("bfsPeriosSteigerungBisAhv" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsPeriodsSteigerungBisAhv != null) {
            List<Object> value = (List<Object>) bfsPeriodsSteigerungBisAhv.getValue();
            List<Object> vec;
            String key;
            Boolean val;
            for (Object o : value) {
                vec = (List<Object>) o;
                key = (String) vec.get(0);
                val = (Boolean) vec.get(1);
                // A repeated key keeps the Boolean from the last row.
                periodsSteigerungBisAhvMap.put(key, val);
            }
        }
    }

}
