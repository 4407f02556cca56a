package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.bfssake.FloatRenderer;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.HiddenRentenBestimmenRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenBestimmenRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.TaggeldChartHandler;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class TaggeldInputRechner extends JDialog implements NavigationListener {

  // ===========================
  // Instanzvariablen
  // ===========================
  private JTable versicherterPeriodsTable;

  private VersicherterPeriodsTableModel versicherterPeriodsTableModel;

  private JFrame owner;

  private VersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;

  private TaggeldDateEditor taggeldDateEditor;

  private TaggeldBestimmenEditor taggeldBestimmenEditor;

  private TaggeldIntegerEditor taggeldIntegerEditor;

  private TaggeldFloatEditor taggeldFloatEditor;

  private MyBooleanEditor myBooleanEditor;

  private RoundMethodEditor roundMethodEditor;

  private RoundUnitEditor roundUnitEditor;

  private RentenIntegerRenderer integerRenderer;

  private transient TaggeldChartHandler taggeldChartHandler;

  private JButton deletePeriodsButton;

  private ObjectSpaceManager manager;

  private Date billingDate;

  private Date ahvDate;

  private GenericNotice genericNotice;

  private Calendar cal;

  private Calendar utCal;

  private TaggeldOverviewPanel overviewPanel;

  private SpitalabzugPanel spitalabzugPanel;

  private Calendar utPlus3MonateCal;

  private JPanel pageThreePanel;

  private JScrollPane versicherterPeriodsScrollPane;

  private TaggeldKoordinationTableModel taggeldKoordinationTableModel;

  private TaggeldKoordinationTableModel koordinationTotalTableModel;

  private JCheckBox familienZulagenCheckBox;

  private JCheckBox mehrkostenCheckBox;

  private JCheckBox einbussenCheckBox;

  private NamedPerson harmed;

  private Component strut;

  private boolean hasIvValues;

  private transient UvgChartHandlerModel chartHandlerModel;

  private JCheckBox showIvCheckbox;

  private JPanel getPageThreePanel() {
    if (pageThreePanel == null) {
      pageThreePanel = new JPanel(new BorderLayout());

      JPanel northPanel = new JPanel(new BorderLayout());
      JPanel checkBoxesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      checkBoxesPanel.add(getFamilienZulagenCheckBox());
      checkBoxesPanel.add(getMehrkostenCheckBox());
      checkBoxesPanel.add(getEinbussenCheckBox());
      northPanel.add(checkBoxesPanel, BorderLayout.NORTH);
      northPanel.add(getKoordinationTable(), BorderLayout.CENTER);

      JPanel southPanel = new JPanel(new BorderLayout());
      southPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
      southPanel.add(getKoordinationTotalTable(), BorderLayout.CENTER);
      // The strut on the east side indents the total table compared with the coordination table
      // above it.
      southPanel.add(strut, BorderLayout.EAST);
      northPanel.add(southPanel, BorderLayout.SOUTH);

      pageThreePanel.add(northPanel, BorderLayout.NORTH);
    }
    return pageThreePanel;
  }

  private JCheckBox getFamilienZulagenCheckBox() {
    if (familienZulagenCheckBox == null) {
      familienZulagenCheckBox = new JCheckBox(
          LeonardoMessages.getString("taggeldInputRechner.familienZulagenCheckBox"));
      // Family allowances start switched on, extra costs and losses switched off.
      familienZulagenCheckBox.setSelected(true);
      familienZulagenCheckBox.addActionListener(e -> {
        // Swing has already flipped the box when this runs; turning it back lets stopEditors
        // commit pending cell edits while the box still shows its old state.
        familienZulagenCheckBox.setSelected(!familienZulagenCheckBox.isSelected());
        stopEditors();
        SwingUtilities.invokeLater(() -> {
          // Runs after the commits queued by stopEditors and applies the user's click again, so
          // the rebuild below sees the new state.
          familienZulagenCheckBox.setSelected(!familienZulagenCheckBox.isSelected());
          // A structure change drops the table's column setup, so configureKoordinationTable must
          // follow it. Keep this order.
          taggeldKoordinationTableModel.fireTableStructureChanged();
          configureKoordinationTable();
          koordinationTotalTableModel.fireTableStructureChanged();
          configureKoordinationTotalTable();
          reloadFamZ();
          updateZusammenstellungTable();
        });
      });
    }
    return familienZulagenCheckBox;
  }

  private JCheckBox getMehrkostenCheckBox() {
    if (mehrkostenCheckBox == null) {
      mehrkostenCheckBox = new JCheckBox(
          LeonardoMessages.getString("taggeldInputRechner.mehrkostenCheckBox"));
      mehrkostenCheckBox.setSelected(false);
      mehrkostenCheckBox.addActionListener(e -> {
        // Same undo, commit and redo sequence as the family-allowance box, so pending edits land
        // before the columns change.
        mehrkostenCheckBox.setSelected(!mehrkostenCheckBox.isSelected());
        stopEditors();
        SwingUtilities.invokeLater(() -> {
          mehrkostenCheckBox.setSelected(!mehrkostenCheckBox.isSelected());
          if (!mehrkostenCheckBox.isSelected()) {
            // Clearing the box also clears the stored values, so hidden columns add nothing to the
            // totals.
            taggeldKoordinationTableModel.nullifyMehrkosten();
          }
          taggeldKoordinationTableModel.fireTableStructureChanged();
          configureKoordinationTable();
          koordinationTotalTableModel.fireTableStructureChanged();
          configureKoordinationTotalTable();
          updateZusammenstellungTable();
        });
      });
    }
    return mehrkostenCheckBox;
  }

  private JCheckBox getEinbussenCheckBox() {
    if (einbussenCheckBox == null) {
      einbussenCheckBox = new JCheckBox(
          LeonardoMessages.getString("taggeldInputRechner.einbussenCheckBox"));
      einbussenCheckBox.setSelected(false);
      einbussenCheckBox.addActionListener(e -> {
        // Same undo, commit and redo sequence as the family-allowance box.
        einbussenCheckBox.setSelected(!einbussenCheckBox.isSelected());
        stopEditors();
        SwingUtilities.invokeLater(() -> {
          einbussenCheckBox.setSelected(!einbussenCheckBox.isSelected());
          if (!einbussenCheckBox.isSelected()) {
            taggeldKoordinationTableModel.nullifyEinbussen();
          }
          taggeldKoordinationTableModel.fireTableStructureChanged();
          configureKoordinationTable();
          koordinationTotalTableModel.fireTableStructureChanged();
          configureKoordinationTotalTable();
          updateZusammenstellungTable();
        });
      });
    }
    return einbussenCheckBox;
  }

  private void reloadFamZ() {
    if (!familienZulagenCheckBox.isSelected()) {
      taggeldKoordinationTableModel.nullifyFamZ();
    } else {
      // Expects a "familienzulagen" timeline in the object space; the birthdate is read only for
      // future periods.
      PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) manager.findObject("familienzulagen"); //$NON-NLS-1$

      List<TimelinePeriod> famzPeriods = familienzulagenTimeline.getPeriods();
      Calendar calObj = Calendar.getInstance();
      Calendar gt = harmed.getBirthdate();
      Calendar gtCal = Calendar.getInstance();
      Date von;
      for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
        // Column 1 holds each row's start date and must be a non-null Date.
        von = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
        calObj.setTime(von);
        TimelinePeriod famzPeriod = getPeriodForDate(famzPeriods, calObj);
        int offset = 0;
        // Rows with no matching period keep their current value in column 5.
        if (famzPeriod != null) {
          int year = calObj.get(Calendar.YEAR);
          if (famzPeriod.isFuturePeriod()) {
            gtCal.setTime(gt.getTime());
            gtCal.set(Calendar.YEAR, famzPeriod.getFromDate().get(Calendar.YEAR));
            // The offset applies only when the row does not start on the period's own start date.
            if (!famzPeriod.getFromDate().getTime().equals(von)
                && famzPeriod.getFromDate().before(gtCal)) {
              offset = 1;
            }
          }

          // Index into the period's yearly values. Example: a future period from 1.1.2030, a
          // birthday on 15 June and a row starting 1.3.2032 give offset 1 (the period starts
          // before that year's birthday), so the index is 2032 - 2030 + 1 = 3. A row starting
          // exactly on 1.1.2030 gets offset 0.
          int yearIndex = (year - famzPeriod.getFromDate().get(Calendar.YEAR)) + offset;
          Float famzEinkommen = (Float) famzPeriod.getAttribute("fullunitvalue", yearIndex); //$NON-NLS-1$

          // A missing yearly value leaves column 5 empty instead of zero; otherwise the amount is
          // rounded to a whole number, e.g. 2399.5 becomes 2400.
          Integer famzProJahr = famzEinkommen == null ? null
              : Integer.valueOf(Math.round(famzEinkommen.floatValue()));
          taggeldKoordinationTableModel.setRealValueAt(famzProJahr, i, 5);
        }
      }
    }
  }

  protected void updateChart() {
    taggeldChartHandler.clear();
    taggeldChartHandler.setChartMaxDate(null);

    // IV series are shown only when IV values exist and the user has asked for them.
    chartHandlerModel.setWithIv(hasIvValues() && showIvCheckbox.isSelected());

    Date lastDate = overviewPanel.getLastDate();
    Date firstDate = overviewPanel.getFirstDate();

    // add markers to chart
    if (lastDate != null && firstDate != null && !billingDate.before(firstDate)
        && !billingDate.after(lastDate)) {
      // The shared field cal is reused for both markers; addMarker gets it right after setTime.
      cal.setTime(billingDate);
      taggeldChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short")); //$NON-NLS-1$
    }

    if (lastDate != null && firstDate != null && !ahvDate.before(firstDate)
        && !ahvDate.after(lastDate)) {
      cal.setTime(ahvDate);
      taggeldChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short")); //$NON-NLS-1$
    }

    // add series to chart
    taggeldChartHandler.addSeriesToChart(chartHandlerModel);
  }

  // ===========================
  // Editors
  // ===========================

  /**
   * Stoppt alle Editoren.
   *
   * @return False, wenn ein Editor nicht gestoppt werden konnte.
   */
  protected boolean stopEditors() {
    // The chain stops at the first editor that refuses to stop, and any later editors stay active.
    // The first seven must already exist; the last three may still be null.
    boolean flag = taggeldDateEditor.stopCellEditing();
    if (flag) {
      flag = versicherterPeriodsIntegerEditor.stopCellEditing();
    }
    if (flag) {
      flag = taggeldBestimmenEditor.stopCellEditing();
    }
    if (flag) {
      flag = overviewPanel.stopEditors();
    }
    if (flag) {
      flag = spitalabzugPanel.stopEditors();
    }
    if (flag) {
      flag = taggeldIntegerEditor.stopCellEditing();
    }
    if (flag) {
      flag = taggeldFloatEditor.stopCellEditing();
    }
    if (flag && myBooleanEditor != null) {
      flag = myBooleanEditor.stopCellEditing();
    }
    if (flag && roundMethodEditor != null) {
      flag = roundMethodEditor.stopCellEditing();
    }
    if (flag && roundUnitEditor != null) {
      flag = roundUnitEditor.stopCellEditing();
    }

    return flag;
  }

  /**
   * @return GenericNotice
   */
  public GenericNotice getGenericNotice() {
    if (genericNotice == null) {
      // Built once on first use. The manager present at that time stays the notice's model.
      genericNotice = new GenericNotice(false, true);
      genericNotice.setName("NoticeUvgTaggeldInputRechnerDialog"); //$NON-NLS-1$
      genericNotice.setModel(manager);
    }
    return genericNotice;
  }

  // =======================================
  // printen
  // =======================================
  /**
   * Printet das Activepage.
   */
  private void printActivePage() {
    PrinterJob printerJob = PrinterJob.getPrinterJob();

    // If the user cancels the print dialog, nothing is built or printed.
    if (printerJob.printDialog()) {

      BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
      // Printfenster-Parameter festlegen
      JFrame frame = owner;

      ArrayList<Component> compsVec = new ArrayList<Component>();
      // Selections are cleared so highlighted rows do not appear on paper.
      versicherterPeriodsTable.clearSelection();

      HiddenRentenBestimmenRenderer hiddenBestimmenRenderer = new HiddenRentenBestimmenRenderer();
      // For printing, column 3 is drawn by the hidden renderer.
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setCellRenderer(hiddenBestimmenRenderer);

      spitalabzugPanel.getSpitalabzugJTable().clearSelection();
      overviewPanel.clearSelection();

      // printen
      compsVec.add(versicherterPeriodsScrollPane);
      compsVec.add(spitalabzugPanel.getSpitalabzugScrollpane());
      // Blank labels add vertical space between the printed tables.
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(overviewPanel.getOverviewTable());
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(overviewPanel.getTotalTableForPrint());

      // Fenster-Titel festlegen
      // print-window-Titel
      ReportPrinter printer = null;

      String title = LeonardoMessages.getString("uvgiv.complementaryRente.ivRenten"); //$NON-NLS-1$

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

        // Copies the list into a new array, so the clear() calls below leave the earlier handlers'
        // components unchanged.
        Component[] compsToPrint = getCompsToPrint(compsVec);
        // One handler per printed page. Later pages share the same header and footer but get an
        // empty title.
        ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
        ph1.setWindowWidth(900);
        ph1.setVerticalGap(0);
        bfsReportPrinter.addPrintHandler(ph1);
        ph1.setPrinterJob(printerJob);

        title = ""; //$NON-NLS-1$
        // The coordination page is printed only when IV values exist, so ph2 can stay null.
        if (hasIvValues()) {

          compsVec.clear();
          compsVec.add(getKoordinationTable());
          compsVec.add(getKoordinationTotalTable());

          compsToPrint = getCompsToPrint(compsVec);
          ph2 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
          ph2.setWindowWidth(900);
          ph2.setVerticalGap(0);
          bfsReportPrinter.addPrintHandler(ph2);
          ph2.setPrinterJob(printerJob);
        }

        compsVec.clear();
        compsVec.add(getZusammenstellungTable());
        compsVec.add(taggeldChartHandler.getChartPanel());

        compsToPrint = getCompsToPrint(compsVec);
        ph3 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
        ph3.setWindowWidth(900);
        ph3.setVerticalGap(0);
        bfsReportPrinter.addPrintHandler(ph3);
        ph3.setPrinterJob(printerJob);

        printerJob.print();
      } catch (ReportPrinterException e) {
        LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null); //$NON-NLS-1$
      } catch (PrinterException pe) {
        handleException(pe);
      } finally {
        // Runs even when printing fails. Handlers that were never built are null and are skipped.
        restoreFrameInThePrintHandlers(ph1, ph2, ph3);
      }
    }
  }

  private Component[] getCompsToPrint(ArrayList<Component> compsVec) {
    Component[] compsToPrint = new Component[compsVec.size()];
    for (int i = 0; i < compsVec.size(); i++) {
      compsToPrint[i] = compsVec.get(i);
    }
    return compsToPrint;
  }

  private void restoreFrameInThePrintHandlers(PrintHandler ph1, PrintHandler ph2, PrintHandler ph3) {
    if (ph1 != null)
      ph1.restoreFrame(false, false);
    if (ph2 != null)
      ph2.restoreFrame(true, false);
    if (ph3 != null)
      ph3.restoreFrame(true, false);
  }

  //////// Versicherte Periods Table

  private JScrollPane getVersicherterPeriodsTable() {
    if (versicherterPeriodsScrollPane == null) {
      versicherterPeriodsTableModel = new VersicherterPeriodsTableModel(this);

      // utCal must be set before this panel is first built. The follow-up date is three months
      // after it.
      utPlus3MonateCal = (Calendar) utCal.clone();
      utPlus3MonateCal = get3MonateCal(utPlus3MonateCal.getTime());
      // at least a Empty Default Row

      versicherterPeriodsTableModel.addRow("am", utCal.getTime(), null, null, null, false, 0, .01f); //$NON-NLS-1$

      versicherterPeriodsTable = new TooltipTable(versicherterPeriodsTableModel) {
        /*
         * (non-Javadoc)
         *
         * @see javax.swing.JTable#createDefaultTableHeader()
         */
        @Override
        protected JTableHeader createDefaultTableHeader() {
          GroupableTableHeader groupableTableHeader = new GroupableTableHeader(columnModel);
          // On macOS the header row is 2 pixels lower: 18 instead of 20.
          int macOffset = IFPlatformUtils.isMacPlatform() ? -2 : 0;
          groupableTableHeader.setDefaultHeaderHeight(20 + macOffset);
          return groupableTableHeader;
        }
      };

      TableColumnModel cm = versicherterPeriodsTable.getColumnModel();
      ColumnGroup group1 = new ColumnGroup(
          LeonardoMessages.getString("inputRechnerUvgTaggeld.groupname")); //$NON-NLS-1$
      // Columns 0–2 and 6–7 are grouped by model index, so these ranges must follow the model's
      // column order.
      for (int i = 0; i <= 2; i++) {
        group1.add(cm.getColumn(i));
      }
      ColumnGroup group2 = new ColumnGroup(LeonardoMessages.getString("runden")); //$NON-NLS-1$
      for (int i = 6; i <= 7; i++) {
        group2.add(cm.getColumn(i));
      }

      GroupableTableHeader header = (GroupableTableHeader) versicherterPeriodsTable
          .getTableHeader();
      // A margin of zero keeps the group header cells aligned with the columns below them.
      header.getColumnModel().setColumnMargin(0);
      header.addColumnGroup(group1);
      header.addColumnGroup(group2);

      versicherterPeriodsScrollPane = new JScrollPane(versicherterPeriodsTable);
      versicherterPeriodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      versicherterPeriodsTable
          .setPreferredScrollableViewportSize(new Dimension(555, 200));
      versicherterPeriodsTable.setRowHeight(21);

      FloatRenderer floatRenderer = new FloatRenderer(true, true, true);
      integerRenderer = new RentenIntegerRenderer(null, true, true, true);

      versicherterPeriodsTable.setDefaultRenderer(Integer.class, integerRenderer);

      TaggeldPrefixRenderer prefixRenderer = new TaggeldPrefixRenderer();
      versicherterPeriodsTable.getColumnModel().getColumn(0)
          .setCellRenderer(prefixRenderer);

      versicherterPeriodsTable.setDefaultRenderer(Date.class, new DateRenderer(this, true, true, true));
      versicherterPeriodsIntegerEditor = new VersicherterPeriodsIntegerEditor(this, true, true);
      versicherterPeriodsTable.setDefaultEditor(Integer.class, versicherterPeriodsIntegerEditor);
      versicherterPeriodsTable.setDefaultRenderer(Float.class, floatRenderer);
      versicherterPeriodsTable.setDefaultRenderer(Boolean.class, new TaggeldSelectRenderer());
      myBooleanEditor = new MyBooleanEditor();
      versicherterPeriodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);

      RentenBestimmenRenderer bestimmenRenderer = new RentenBestimmenRenderer(true, false);
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setCellRenderer(bestimmenRenderer);

      taggeldBestimmenEditor = new TaggeldBestimmenEditor(owner, this, true);
      // Column 3 has both its own renderer and editor, which replace the type defaults.
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setCellEditor(taggeldBestimmenEditor);

      taggeldDateEditor = new TaggeldDateEditor(this, utCal, true);
      // Column 1 gets its own date editor, which takes utCal, in place of the default Date editor.
      versicherterPeriodsTable.getColumnModel().getColumn(1)
          .setCellEditor(taggeldDateEditor);

      // round method renderer and editor
      versicherterPeriodsTable.getColumnModel().getColumn(6)
          .setCellRenderer(new RoundMethodRenderer());
      roundMethodEditor = new RoundMethodEditor();
      roundMethodEditor.setTaggeldInputRechner(this);
      versicherterPeriodsTable.getColumnModel().getColumn(6)
          .setCellEditor(roundMethodEditor);
      // round unit renderer and editor
      versicherterPeriodsTable.getColumnModel().getColumn(7)
          .setCellRenderer(new RoundUnitRenderer());
      roundUnitEditor = new RoundUnitEditor();
      roundUnitEditor.setTaggeldInputRechner(this);
      versicherterPeriodsTable.getColumnModel().getColumn(7)
          .setCellEditor(roundUnitEditor);

      versicherterPeriodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      versicherterPeriodsTable.getTableHeader().setReorderingAllowed(false);

      ListSelectionModel rowSM = versicherterPeriodsTable.getSelectionModel();
      rowSM.addListSelectionListener(e -> {
        // Intermediate events during a drag are ignored; only the final selection is used.
        if (e.getValueIsAdjusting()) {
          return;
        }

        int row = versicherterPeriodsTable.getSelectedRow();
        // Delete is enabled only while a row is selected. deletePeriodsButton must exist before
        // the first selection event.
        deletePeriodsButton.setEnabled(row != -1);
      });

      versicherterPeriodsTable.getColumnModel().getColumn(0)
          .setPreferredWidth(35);
      versicherterPeriodsTable.getColumnModel().getColumn(1).setPreferredWidth(60);
      versicherterPeriodsTable.getColumnModel().getColumn(2).setPreferredWidth(80);
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setPreferredWidth(90);
      versicherterPeriodsTable.getColumnModel().getColumn(4)
          .setPreferredWidth(155);
      versicherterPeriodsTable.getColumnModel().getColumn(5).setPreferredWidth(30);
      versicherterPeriodsTable.getColumnModel().getColumn(6)
          .setPreferredWidth(75);
      versicherterPeriodsTable.getColumnModel().getColumn(7)
          .setPreferredWidth(25);

    }

    return versicherterPeriodsScrollPane;
  }

  /**
   * Gibt ein Calendar-Obj zurück. Das um drei Monate vorversetzte Datum.
   *
   * @param date
   *          the date
   * @return Calendar
   */
  public Calendar get3MonateCal(Date date) {
    // Calendar.add clamps the day to the month's length: 30.11.2020 plus three months gives
    // 28.2.2021, not 2.3.2021.
    Calendar retCal = Calendar.getInstance();
    retCal.setTime(date);
    retCal.add(Calendar.MONTH, 3);
    return retCal;
  }

  /**
   * @return ObjectSpaceManager
   */
  public ObjectSpaceManager getManager() {
    return manager;
  }

  /**
   * Gibt den VersicherterPeriodsTableModel zurück.
   *
   * @return VersicherterPeriodsTableModel
   */
  public VersicherterPeriodsTableModel getVersicherterPeriodsModel() {
    return versicherterPeriodsTableModel;
  }
}
