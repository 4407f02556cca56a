package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldSelectRenderer;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;
import ifactory.util.TooltipTable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Rente input dialog with two wizard modes. Its periods table and frauenzuschlag table keep their
 * column widths in step.
 */
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {
    private static final Integer MINIMUM_EINKOMMEN_YEAR = 1984;
    private static final Integer MAXIMUM_EINKOMMEN_YEAR = 2024;

    private JFrame owner;
    private ObjectSpaceManager manager;

    private JScrollPane periodsScrollPane;
    private JScrollPane frauenZuschlagScrollPane;

    private RentenPeriodsTableModel rentenPeriodsTableModel;

    private JTable periodsTable;
    private JTable frauenZuschlagTable;

    // renderers
    private FloatRenderer floatRenderer;

    private RentenIntegerRenderer integerRenderer;

    private RentenBestimmenEditor rentenBestimmenEditor;
    private RentenBestimmenRenderer bestimmenRenderer;

    private Calendar lowerCal;
    private Calendar cal2022;

    private RentenDateEditor rentenDateEditor;
    private RentenFloatEditor rentenFloatEditor;
    private RentenBetragEditor rentenBetragEditor;
    private RentenIntegerEditor rentenIntegerEditor;
    private SkalaEditor skalaEditor;
    private EinkommenJahrEditor einkommenJahrEditor;

    private JButton deletePeriodsButton;

    // The Wizard mode: 0 for calculating the IV rents, 1 for calculating
    // the ahv rents from the massgebendeseinkommen. Default: calculating the IV
    private int wizardMode = 0;

    private LeistungsdauerPanel leistungsDauerPanel;

    private EditableOverviewPanel editableOverviewPanel;
    private Date ahvDate;
    private GenericNotice genericNotice;
    private Calendar systemOfferCal;

    // The renderer that wraps cell content in the table header
    private MultiLineHeaderRenderer multilineHeaderRenderer;

    private JPanel dynamisierungPanel;

    private MyBooleanEditor myBooleanEditor;

    private FrauenZuschlagPeriodsTableModel frauenZuschlagPeriodsTableModel;

    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                // guard - warn and return unless confirmed
                if (isRed()) {
                    // 0 is for 'yes'
                    int result = LeoAlert.showWarning(
                            IvInputRechnerDialog.this,
                            "userDataOverrideWarningWithParameter",
                            "", null
                    );
                    // 0 means the user confirmed. Any other answer leaves the table unchanged.
                    if (result != 0) return;
                }
                // delete the row
                int selectedRow = periodsTable.getSelectedRow();
                // Open edits are cancelled before the row is removed, so no active editor is left
                // holding a row index that shifts with the deletion.
                cancelEditors();
                rentenPeriodsTableModel.deleteRow(selectedRow);
                // If the row before the last one still holds data after the deletion, another
                // empty row is appended.
                if ( !rentenPeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 2) ) {
                    insertEmptyRow(periodsTable);
                }
                // recalculate IV periods
                if (wizardMode == 0) {
                    updatePeriods(0);
                }
                else { // recalculate AHV periods
                    rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
                    updateOverviewTableInMassgebendeEinkommenMode();
                }
            });
        }
        return deletePeriodsButton;
    }

    public GenericNotice getGenericNotice() {
        if (genericNotice == null) {
            genericNotice = new GenericNotice(false, true);
            genericNotice.setName("NoticeIvInputRechnerDialog");
            genericNotice.setModel(manager);
        }
        return genericNotice;
    }

    private void printPages() {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // If the print dialog is cancelled, nothing is printed and the table renderers are left as
        // they are.
        if (printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<Component>();

            // deselect row before printing
            periodsTable.clearSelection();

            // Use the print renderer for the rentenbestimmen column
            periodsTable.getColumnModel().getColumn(2)
                    .setCellRenderer(new HiddenRentenBestimmenRenderer());

            // In massgebendes Einkommen mode, show a notice about this in the printout
            if (wizardMode == 1) {
                JLabel modeLabel = new JLabel(LeonardoMessages
                        .getString("inputRechnerIv.massgebendesEinkommenMode"));
                modeLabel.setFont(ReportPrinter.FONT_TEXT);
                Dimension dim = modeLabel.getPreferredSize();
                modeLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(modeLabel);
            }

            // The order of this list is the order of the components on the printed pages.
            compsVec.add(periodsScrollPane);
            // The frauenzuschlag table is printed only while it is shown in the dialog.
            if (frauenZuschlagScrollPane.isVisible()) {
                compsVec.add(frauenZuschlagScrollPane);
            }
            compsVec.add(new JLabel(" ")); // spacer
            compsVec.add(leistungsDauerPanel);

            compsVec.add(dynamisierungPanel);

            ReportPrinter printer = null;

            String title = LeonardoMessages.
                    getString("uvgiv.complementaryRente.ivRenten");

            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(manager);
            printer = ObjectSpacePanel.createReportPrinterJob(null);

            PrintReport report = new PrintReport(printer);

            PrintHandler ph1 = null;
            PrintHandler ph2 = null;
            PrintHandler ph3 = null;
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);


                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
                        null, null);
                // Both print handlers use the same 900 width and no vertical gap, so the two page
                // sets line up.
                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);

                // The list is reused for the second handler. ph1 already holds its own array copy,
                // so clearing the list does not change what ph1 prints.
                compsVec.clear();
                compsVec.add(editableOverviewPanel.getOverviewTable());
                JPanel overinsurancePanel = editableOverviewPanel.getOverinsurancePanel();
                // The overinsurance panel and its spacer are printed only while the panel is
                // visible.
                if (overinsurancePanel.isVisible()) {
                    compsVec.add(overinsurancePanel);
                    compsVec.add(new JLabel(" ")); // spacer
                }
                compsVec.add(getGraphicAndMarkersPanel());

                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer,
                        null, null);
                ph3.setWindowWidth(900);
                ph3.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph3);
                ph3.setPrinterJob(printerJob);

                printerJob.print();
            }
            catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
            }
            catch (PrinterException pe) {
                handleException(pe);
            }
            finally {
                // Runs in finally so the handlers' frames are restored even when printing fails.
                // Only handlers that were created are restored.
                restoreFramesInPrintHandlers(ph1, ph2, ph3);
            }
        }
    }

    /**
     * Any handler may be null if an exception was thrown before it was constructed.
     */
    private void restoreFramesInPrintHandlers(PrintHandler ph1, PrintHandler ph2, PrintHandler ph3) {
        if (ph1 != null) {
            ph1.restoreFrame(false, false);
        }
        if (ph2 != null) {
            ph2.restoreFrame(true, false);
        }
        if (ph3 != null) {
            ph3.restoreFrame(true, false);
        }
    }

    /**
     * Built lazily on first call. lowerCal, cal2022, ahvDate, manager and wizardMode must be set
     * before then.
     */
    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            rentenPeriodsTableModel = new RentenPeriodsTableModel(this);
            // First row: one year after the lower date, on the first day of the month
            systemOfferCal = (Calendar) lowerCal.clone();
            systemOfferCal.add(Calendar.YEAR, 1);
            systemOfferCal.set(Calendar.DATE, 1);

            // Stufenlos only from 2022 on and for saved versions above 20
            int versionNum = manager.getSavedVersion().major();
            // Stufenlos is true only when the first row's date is not before cal2022 (an equal
            // date counts) and the saved major version is above 20. It applies to both default
            // rows.
            Boolean stufenlos = !systemOfferCal.before(cal2022) && versionNum > 20;
            rentenPeriodsTableModel.addRow(
                    systemOfferCal.getTime(), null, null, 100, null, null,
                    getDefaultEinkommenYear(), 44, stufenlos
            );

            // Second row: starts at the AHV date
            rentenPeriodsTableModel.addRow(
                    ahvDate, null, null, 100, null, null,
                    null, 44, stufenlos
            );

            periodsTable = getPeriodsTooltipTableObj();
            
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsTable.setPreferredScrollableViewportSize(new Dimension(740, 200));
            periodsTable.setRowHeight(21);

            floatRenderer = new FloatRenderer(true, true, true, Color.gray, 1);
            floatRenderer.setNumDigits(1);
            integerRenderer = new RentenIntegerRenderer(null, true, true, true);
            DateRenderer dateRenderer = new DateRenderer(this, true, true);
            dateRenderer.setCompoundBorder(true);
            
            periodsTable.setDefaultRenderer(Date.class, dateRenderer);

            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            periodsTable.setDefaultRenderer(Boolean.class, new TaggeldSelectRenderer());

            multilineHeaderRenderer = new MultiLineHeaderRenderer();

            rentenIntegerEditor = new RentenIntegerEditor(this, true);
            periodsTable.setDefaultEditor(Integer.class, rentenIntegerEditor);

            myBooleanEditor = new MyBooleanEditor();
            periodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);

            periodsTable.setDefaultRenderer(Float.class, floatRenderer);

            rentenFloatEditor = new RentenFloatEditor(this,true);

            rentenBetragEditor = new RentenBetragEditor(this,true);

            // Rentenbetrag column editor
            int rentenbetragColNr = rentenPeriodsTableModel.getColumnCount()-1;
            periodsTable.getColumnModel()
                    .getColumn(rentenbetragColNr).setCellEditor(rentenBetragEditor);

            bestimmenRenderer = new RentenBestimmenRenderer(true, true);
            periodsTable.getColumnModel()
                    .getColumn(2).setCellRenderer(bestimmenRenderer);

            rentenBestimmenEditor = new RentenBestimmenEditor(owner,this,true);
            periodsTable.getColumnModel()
                    .getColumn(2).setCellEditor(rentenBestimmenEditor);

            rentenDateEditor = new RentenDateEditor(this, lowerCal,true);
            // This must come after rentenDateEditor is created, because the listener is attached
            // to that editor.
            addCellEditorListener();

            // Column header
            TableColumnModel cm = periodsTable.getColumnModel();
            ColumnGroup group;
            group = new ColumnGroup(DialogMessages.getString("insurances.payment.denomination.otherperson.pension"));
            // The last two columns are grouped under one shared header caption.
            group.add(cm.getColumn(periodsTable.getColumnCount()-2));
            group.add(cm.getColumn(periodsTable.getColumnCount()-1));

            // The cast holds because getPeriodsTooltipTableObj overrides createDefaultTableHeader
            // to return a GroupableTableHeader.
            GroupableTableHeader header = (GroupableTableHeader)periodsTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            periodsTable.getColumnModel().getColumn(0).setCellEditor(rentenDateEditor);
            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Column positions are hard-coded by index in this class (0, 2, 3, and the last one),
            // so user reordering would make them point at the wrong columns.
            periodsTable.getTableHeader().setReorderingAllowed(false);

            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            periodsTable.getColumnModel().getColumn(rentenPeriodsTableModel.getColumnCount()-1).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(2).setPreferredWidth(160);

            // Editors, renderer and column width for the massgebendes Einkommen mode
            if (wizardMode == 1) {
                // This runs after the general setup so its widths and editors override the
                // defaults set above.
                configurePeriodsTableInMassgebendesEinkommenMode();
            }

            // Add table row selection listener
            addListSelectionListener();

            // Multi-line header renderers are set last, after both modes' column setup, so every
            // column gets one.
            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }

            // The frauenzuschlag table follows the column widths of this table
            periodsTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
                public void columnAdded(TableColumnModelEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnRemoved(TableColumnModelEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnMoved(TableColumnModelEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnMarginChanged(ChangeEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnSelectionChanged(ListSelectionEvent e) { }
            });
            updatePeriodsTableHeight();
        }
        return periodsScrollPane;
    }

    private void addListSelectionListener() {
        ListSelectionModel rowSM = periodsTable.getSelectionModel();
        rowSM.addListSelectionListener(e -> {
            // Intermediate events are skipped so the button state is computed once, for the final
            // selection.
            if (e.getValueIsAdjusting()) return;
            int row = periodsTable.getSelectedRow();
            // The first row can only be deleted when there are more than two rows and the second
            // row has a start date. With just the two default rows the button stays disabled.
            if (row == 0) { // the first row
                Date nextFrom = null;
                if (periodsTable.getRowCount() > 2) {
                    // check value of following row
                    nextFrom = (Date)periodsTable.getValueAt(1, 0);
                }
                // This uses the field directly, so getDeletePeriodsButton must have run before any
                // row is selected.
                deletePeriodsButton.setEnabled(nextFrom != null);
            }
            else {
                // No selection (-1) and the last row both disable deletion, so the trailing row
                // can never be removed.
                deletePeriodsButton.setEnabled(row != -1 && row != periodsTable.getRowCount()-1);
            }
        });
    }

    private void addCellEditorListener() {
        rentenDateEditor.addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                // Both a cancelled and a stopped edit clear the date editor flag.
                setDateEditorAlive(false);
            }
            public void editingStopped(ChangeEvent e) {
                setDateEditorAlive(false);
            }
        });
    }

    private TooltipTable getPeriodsTooltipTableObj() {
        return new TooltipTable(rentenPeriodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };
    }

    /**
     * Column 7 keeps its default width. Columns 4, 5, 6 and 8 are sized for this mode.
     */
    private void configurePeriodsTableInMassgebendesEinkommenMode() {
        periodsTable.getColumnModel().
                getColumn(4).setPreferredWidth(100);
        periodsTable.getColumnModel().
                getColumn(5).setPreferredWidth(100);
        periodsTable.getColumnModel().
                getColumn(6).setPreferredWidth(90);
        periodsTable.getColumnModel().
                getColumn(8).setPreferredWidth(90);

        // Rentenbetrag column editor
        int rentenbetragColNr = 4;
        // In this mode the Rentenbetrag editor is also put on column 4. The last column keeps the
        // same editor from the general setup.
        periodsTable.getColumnModel()
                .getColumn(rentenbetragColNr).setCellEditor(rentenBetragEditor);

        //Skala column renderer
        periodsTable.getColumnModel()
                .getColumn(6)
                .setCellRenderer(new SkalaRenderer(true));

        //Einkommensjahr column editor
        einkommenJahrEditor = new EinkommenJahrEditor(this);
        periodsTable.getColumnModel()
                .getColumn(5).setCellEditor(einkommenJahrEditor);

        //Skala column editor
        skalaEditor = new SkalaEditor(this);
        periodsTable.getColumnModel()
                .getColumn(6).setCellEditor(skalaEditor);

        // All four editors get the same limit so they agree on which rows count as empty.
        rentenDateEditor.setLastColumnForIsRowEmpty(5);
        rentenBetragEditor.setLastColumnForIsRowEmpty(5);
        rentenFloatEditor.setLastColumnForIsRowEmpty(5);
        rentenIntegerEditor.setLastColumnForIsRowEmpty(5);

        //Einkommensjahr column renderer
        periodsTable.getColumnModel()
                .getColumn(5)
                .setCellRenderer(new EinkommenJahrRenderer(MINIMUM_EINKOMMEN_YEAR, MAXIMUM_EINKOMMEN_YEAR,true));
    }

    /**
     * This is the panel with frauenzuschlag periods table
     */
    private JScrollPane getFrauenZuschlagTable() {
        // Built lazily on first call. ahvDate must be set by then, because it becomes the default
        // row's start date.
        if (frauenZuschlagScrollPane == null) {
            frauenZuschlagPeriodsTableModel = new FrauenZuschlagPeriodsTableModel(this);
            // The default row starts at the AHV date
            Date defaultStartDate = ahvDate;

            // The default row gets a list of four null entries.
            ArrayList<Integer> integerList = new ArrayList<>();
            integerList.add(null);
            integerList.add(null);
            integerList.add(null);
            integerList.add(null);
            frauenZuschlagPeriodsTableModel.addRow(
                    defaultStartDate, null, null, 100, null, integerList, null);
            frauenZuschlagTable = new TooltipTable(frauenZuschlagPeriodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    GroupableTableHeader groupableTableHeader = new GroupableTableHeader(columnModel);
                    // On macOS the header is 18 pixels high instead of 20.
                    int macOffset = IFPlatformUtils.isMacPlatform() ? -2 : 0;
                    groupableTableHeader.setDefaultHeaderHeight(20 + macOffset);
                    return groupableTableHeader;
                }
            };
            
            frauenZuschlagScrollPane = new JScrollPane(frauenZuschlagTable);
            frauenZuschlagTable.setPreferredScrollableViewportSize(new Dimension(740, 30));
            frauenZuschlagTable.setRowHeight(21);

            // These assignments overwrite the shared renderer and editor fields. The periods table
            // keeps the instances set on it earlier, but from here on the fields refer to the
            // frauenzuschlag table's objects.
            floatRenderer = new FloatRenderer(true, true, true, Color.gray, 1);
            floatRenderer.setNumDigits(1);
            integerRenderer = new RentenIntegerRenderer(null, true, true, true);
            DateRenderer dateRenderer = new DateRenderer(this, true, true);
            dateRenderer.setCompoundBorder(true);
            
            frauenZuschlagTable.setDefaultRenderer(Date.class, dateRenderer);
            frauenZuschlagTable.setDefaultRenderer(Integer.class, integerRenderer);

            multilineHeaderRenderer = new MultiLineHeaderRenderer();

            rentenIntegerEditor = new RentenIntegerEditor(this, true);

            frauenZuschlagTable.setDefaultRenderer(Float.class, floatRenderer);

            bestimmenRenderer = new RentenBestimmenRenderer(true, true);
            frauenZuschlagTable.getColumnModel()
                    .getColumn(2).setCellRenderer(bestimmenRenderer);


            // Column header
            TableColumnModel cm = frauenZuschlagTable.getColumnModel();
            ColumnGroup group;
            group = new ColumnGroup(" ");
            // The blank-captioned group spans every column except the last three.
            for (int i = 0; i < frauenZuschlagTable.getColumnCount() - 3; i++) {
                group.add(cm.getColumn(i));
            }
            GroupableTableHeader header = (GroupableTableHeader)
                    frauenZuschlagTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            frauenZuschlagTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            frauenZuschlagTable.getTableHeader().setReorderingAllowed(false);

            // These widths repeat the periods table widths so the columns of both tables line up.
            frauenZuschlagTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            frauenZuschlagTable.getColumnModel().getColumn(
                    frauenZuschlagPeriodsTableModel.getColumnCount() - 1).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().getColumn(2).setPreferredWidth(160);
            frauenZuschlagTable.getColumnModel().
                    getColumn(4).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().
                    getColumn(5).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().
                    getColumn(6).setPreferredWidth(90);
            frauenZuschlagTable.getColumnModel().
                    getColumn(8).setPreferredWidth(90);
            frauenZuschlagTable.getColumnModel()
                    .getColumn(6)
                    .setCellRenderer(new SkalaRenderer(true));

            // The einkommensjahr renderer
            frauenZuschlagTable.getColumnModel()
                    .getColumn(5)
                    .setCellRenderer(new EinkommenJahrRenderer(MINIMUM_EINKOMMEN_YEAR, MAXIMUM_EINKOMMEN_YEAR,true));
        }
        // Show frauenzuschlag panel only when a frauenzuschlag applies
        boolean isFrauenZuschlag = isFrauenZuschlag();
        // Visibility is re-evaluated on every call, not only when the table is first built.
        frauenZuschlagScrollPane.setVisible(isFrauenZuschlag);

        // The periods table follows the column widths of the frauenzuschlag table
        frauenZuschlagTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnRemoved(TableColumnModelEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnMoved(TableColumnModelEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnMarginChanged(ChangeEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnSelectionChanged(ListSelectionEvent e) { }
        });
        return frauenZuschlagScrollPane;
    }

}
