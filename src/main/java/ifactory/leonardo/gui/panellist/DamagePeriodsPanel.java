/*
 * Shows a selectable table of a timeline's periods, from startIndex up to but not including
 * endIndex. Each row holds a from date, a to date, a value and, when modelling is allowed, a
 * percent column. Callers select rows and then call updateTable. That call either writes one
 * constant value or applies a percent, using PropagativeIntegerDialog to compute start values. An
 * optional check box limits that percent to periods starting before a cut-off date. That date is
 * derived from the harmed person's birth date. The table and renderers are created once by
 * getPeriodsTable, which the constructor calls. Every other accessor relies on that having
 * happened.
 */
package ifactory.leonardo.gui.panellist;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.masks.input.SelectablePeriodsTableModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class DamagePeriodsPanel extends JPanel {
  /**
   * Caps the table's preferred viewport height in pixels. Beyond it, rows scroll.
   */
  private static final int MAX_HEIGHT = 170;

  /**
   * A strict, shared German medium-style formatter for all calendar dates shown in the table.
   */
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

  static {
    fFormat.setLenient(false);
  }

  private JScrollPane periodsScrollPane;

  private SelectablePeriodsTableModel selectablePeriodsTableModel;

  private JTable periodsTable;

  /**
   * Half-open range of timeline period indexes loaded into the table by fillTableModel.
   */
  private int startIndex;

  private int endIndex;

  private String valueColumnName;

  private PeriodalTimeline timeline;

  transient private PeriodsListModel periodsModel;

  private boolean valueIsInteger;

  private MultiLineHeaderRenderer multilineHeaderRenderer;

  private boolean isPast;

  private boolean modellierungAllowed;

  private boolean isAnb;

  private boolean showingError;

  private LeonardoTableRenderer stringRenderer;

  private RoundedFloatRenderer floatRenderer;

  /**
   * Cut-off date for the bisAhv check box. Periods whose from date is on or after it get a percent
   * of 0.
   */
  private Calendar ahvCal;

  private JCheckBox bisAhvCheckBox;

  public DamagePeriodsPanel(String valueColumnName, PeriodalTimeline timeline,
                            boolean valueIsInteger, PeriodsListModel periodsModel,
                            int startIndex, int endIndex,
                            boolean isPast, boolean modellierungAllowed) {
    this(valueColumnName, timeline, valueIsInteger, periodsModel, startIndex, endIndex, isPast, modellierungAllowed, false);
  }

  public DamagePeriodsPanel(String valueColumnName, PeriodalTimeline timeline,
                            boolean valueIsInteger, PeriodsListModel periodsModel,
                            int startIndex, int endIndex,
                            boolean isPast, boolean modellierungAllowed, boolean isAnb) {
    // Every field must be set before initialize runs, because fillTableModel and the column setup
    // read them.
    this.timeline = timeline;
    this.periodsModel = periodsModel;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.valueColumnName = valueColumnName;
    this.valueIsInteger = valueIsInteger;
    this.isPast = isPast;
    this.modellierungAllowed = modellierungAllowed;
    this.isAnb = isAnb;
    multilineHeaderRenderer = new MultiLineHeaderRenderer();
    ahvCal = getAhvCal(timeline);
    initialize();
  }

  /**
   * Expects indexes in ascending order, as JTable.getSelectedRows returns them. For example,
   * {2,3,5} has a gap (5-3 is 2), while {2,3,4} and an empty array do not.
   */
  public static boolean hasGaps(int[] selectedRows) {
    if (selectedRows.length == 0) {
      return false;
    }
    int lastRowIndex = selectedRows[0];
    for (int i = 1; i < selectedRows.length; i++) {
      int rowIndex = selectedRows[i];
      if ((rowIndex - lastRowIndex) > 1) {
        return true;
      }
      lastRowIndex = rowIndex;
    }
    return false;
  }

  private void initialize() {
    setLayout(new BorderLayout());
    add(getPeriodsTable(), BorderLayout.CENTER);
  }

  private JScrollPane getPeriodsTable() {
    // Lazily builds the table only once. Later calls return the same scroll pane.
    if (periodsScrollPane == null) {
      selectablePeriodsTableModel =
          new SelectablePeriodsTableModel(valueColumnName, modellierungAllowed);
      fillTableModel();
      periodsTable = new TooltipTable(selectablePeriodsTableModel);

      periodsScrollPane = new JScrollPane(periodsTable);
      periodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      periodsTable.setRowHeight(21);
      // For example, 5 rows give 105 pixels, while 10 rows give 210, which is capped at 170.
      int prefHeight = 21 * periodsTable.getRowCount();
      if (prefHeight > MAX_HEIGHT) {
        prefHeight = MAX_HEIGHT;
      }
      periodsTable.setPreferredScrollableViewportSize(new Dimension(modellierungAllowed ? 425 : 325, prefHeight));

      stringRenderer = new LeonardoTableRenderer();
      floatRenderer = new RoundedFloatRenderer(2);
      periodsTable.setDefaultRenderer(String.class, stringRenderer);
      periodsTable.setDefaultRenderer(Float.class, floatRenderer);
      periodsTable.getTableHeader().setReorderingAllowed(false);
      periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
      periodsTable.getColumnModel().getColumn(1).setPreferredWidth(100);
      periodsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
      // Integer values are rendered with 0 decimal places instead of the default 2.
      if (valueIsInteger) {
        periodsTable.getColumnModel().getColumn(2).setCellRenderer(new RoundedFloatRenderer(0));
      }
      // Column 3 is the percent column. It exists only when modelling is allowed.
      if (modellierungAllowed) {
        periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
      }

      int colCount = periodsTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
    }
    return periodsScrollPane;
  }

  public void addListSelectionListener(ListSelectionListener listener) {
    periodsTable.getSelectionModel().addListSelectionListener(listener);
  }

  private void fillTableModel() {
    // Dates come from periodsModel when it is given, otherwise from the timeline's symbolic dates.
    // Both may be Calendars, short-name strings or other objects.
    for (int i = startIndex; i < endIndex; i++) {
      Object from = (periodsModel != null)
          ? periodsModel.getValue(i, 0)
          : timeline.getPeriod(i).getSymbolicFromDate();
      Object to = (periodsModel != null)
          ? periodsModel.getValue(i, 1)
            : timeline.getPeriod(i).getSymbolicUserToDate();
      String fromStr = null;
      String toStr = null;
      // Stops filling at the first period missing either date, so no later rows are added.
      if (from != null && to != null) {
        if (from instanceof Calendar calendar) {
          fromStr = fFormat.format(calendar.getTime());
        } else if (from instanceof String) {
          fromStr = convertShortName(from.toString());
        } else {
          fromStr = from.toString();
        }

        if (to instanceof Calendar cal) {
          // Cloned so that subtracting a day changes only the displayed copy, not the period's own
          // calendar. The table thus shows the day before the stored to date.
          cal = (Calendar) cal.clone();
          cal.add(Calendar.DAY_OF_YEAR, -1);
          toStr = fFormat.format(cal.getTime());
        } else if (to instanceof String) {
          toStr = convertShortName(to.toString());
        } else {
          toStr = to.toString();
        }
      } else {
        return;
      }
      // In isAnb mode the value is read from the period's "pstartvalue" attribute rather than its
      // start value.
      Float value = isAnb ? (Float)timeline.getPeriod(i).getAttribute("pstartvalue") : timeline.getPeriod(i).getStartValue();
      Float percent = timeline.getPeriod(i).getAveragePercent();
      // The percent is dropped for periods with at most one unit.
      if (timeline.getPeriod(i).getNumberOfUnits() <= 1) {
        percent = null;
      }
      selectablePeriodsTableModel.addRow(fromStr, toStr, value, percent);
    }
  }

  /**
   * Maps known short date codes to localized labels. Unknown codes are returned as they are.
   */
  private String convertShortName(String shortName) {
    if ("AC".equals(shortName)) {
      return LeonardoMessages.getString("date.accident.short");
    } else if ("BI".equals(shortName)) {
      return LeonardoMessages.getString("date.billing.short");
    } else if ("EAI".equals(shortName)) {
      return LeonardoMessages.getString("date.endage.short");
    } else if ("EAH".equals(shortName)) {
      return LeonardoMessages.getString("date.endage.household.short");
    } else if ("EAB".equals(shortName)) {
      return LeonardoMessages.getString("date.endage.betreuung.short");
    } else if ("EAID".equals(shortName)) {
      return LeonardoMessages.getString("date.endage.incomedeath.short");
    } else if ("EAHD".equals(shortName)) {
      return LeonardoMessages.getString("date.endage.householddeath.short");
    } else if ("DE".equals(shortName)) {
      return LeonardoMessages.getString("date.death.short");
    } else if ("MO".equals(shortName)) {
      return LeonardoMessages.getString("casekind.death").toUpperCase();
    }
    return shortName;
  }

  public int[] getSelectedRows() {
    return periodsTable.getSelectedRows();
  }

  /**
   * Applies the change to each selected row in turn, using the row index as the table shows it.
   */
  public void updateTable(Number constValue, Float percent, Integer refRowIndex) {
    for (int i = 0; i < periodsTable.getRowCount(); i++) {
      if (periodsTable.isRowSelected(i)) {
        handleSelectedRow(i, constValue, percent, refRowIndex);
      }
    }
  }

  private void handleSelectedRow(int row, Number constValue, Float percent, Integer refRowIndex) {
    // The percent path takes precedence over constValue. It runs only when modelling is allowed
    // and a percent is given.
    if (modellierungAllowed && percent != null) {
      boolean bisAhv = bisAhvCheckBox != null && bisAhvCheckBox.isSelected();
      Float percentVal = percent;
      int rtPeriodIndex = PropagativeIntegerDialog.getRtPeriodIndex(timeline);
      // Table rows map to timeline periods with an offset outside the past view. For example, with
      // rtPeriodIndex 3, row 0 is period 3.
      int rowIndex = row + (isPast ? 0 : rtPeriodIndex);
      final TimelinePeriod period = timeline.getPeriod(rowIndex);
      final Calendar from = period.getFromDate();
      // With the check box ticked, periods from the cut-off date onward get a shown percent of 0.
      // The start value calculation still receives the original percent and the bisAhv flag.
      if (bisAhv && !from.before(ahvCal)) {
        percentVal = 0F;
      }
      periodsTable.setValueAt(percentVal, row, 3);
      // Reads the value currently shown in column 2 before it is overwritten below.
      Float initValue = (Float)periodsTable.getValueAt(row, 2);
      if (ahvCal == null) {
        ahvCal = getAhvCal(timeline);
      }
      Float startValue = PropagativeIntegerDialog.calculateStartValue(row, periodsTable.getSelectedRows(), timeline, isPast, percent, initValue, refRowIndex, ahvCal, bisAhv);
      periodsTable.setValueAt(startValue, row, 2);
    }
    else if (constValue != null) {
      // A constant value resets the percent column to 0 when it exists.
      if (modellierungAllowed) {
        periodsTable.setValueAt(0F, row, 3);
      }
      periodsTable.setValueAt(constValue.floatValue(), row, 2);
    }
  }

  public int getRowCount() {
    return periodsTable.getRowCount();
  }

  /**
   * Returns null when there is no percent column.
   */
  public Float getModellierungPercent(int row) {
    if (!modellierungAllowed) {
      return null;
    }
    return (Float) periodsTable.getValueAt(row, 3);
  }

  public Float getConstValue(int row) {
    return (Float) periodsTable.getValueAt(row, 2);
  }

  public boolean isShowingError() {
    return showingError;
  }

  /**
   * Changes only how the header and cells are painted. Selection and editing are left as they are.
   */
  public void enableDisableTable(boolean enable) {
    multilineHeaderRenderer.setEnableHeader(enable);
    stringRenderer.setEnableFlag(enable);
    floatRenderer.setEnableFlag(enable);
  }

  public void selectAll() {
    if (periodsTable.getRowCount() > 0) {
      // Guarded because an empty table has no valid interval to select.
      periodsTable.getSelectionModel().setSelectionInterval(0, periodsTable.getRowCount() - 1);
    }
  }

  public void deselectAll() {
    periodsTable.getSelectionModel().clearSelection();
  }

  /**
   * Calls getPeriodsTable first so the table exists before it is returned.
   */
  public JTable getJTable() {
    getPeriodsTable();
    return periodsTable;
  }

  public boolean hasGaps() {
    return hasGaps(periodsTable.getSelectedRows());
  }

  /**
   * Returns -1 when nothing is selected.
   */
  public int getLastSelectedRowIndex() {
    int[] selectedRows = periodsTable.getSelectedRows();
    if (selectedRows.length > 0) {
      return selectedRows[selectedRows.length-1];
    }
    return -1;
  }

  public int getFirstSelectedRowIndex() {
    int[] selectedRows = periodsTable.getSelectedRows();
    if (selectedRows.length > 0) {
      return selectedRows[0];
    }
    return -1;
  }

  public boolean isFirstRowSelected() {
    int[] selectedRows = periodsTable.getSelectedRows();
    if (selectedRows.length > 0) {
      return selectedRows[0] == 0;
    }
    return false;
  }

  /**
   * Compares the last selected index with the last row index.
   */
  public boolean isLastRowSelected() {
    int[] selectedRows = periodsTable.getSelectedRows();
    if (selectedRows.length > 0) {
      return selectedRows[selectedRows.length-1] == periodsTable.getRowCount()-1;
    }
    return false;
  }

  /**
   * Same as getFirstSelectedRowIndex, but returns null instead of -1 when nothing is selected.
   */
  public Integer getFirstSelectedRow() {
    int[] selectedRows = periodsTable.getSelectedRows();
    if (selectedRows.length > 0) {
      return selectedRows[0];
    }
    return null;
  }

  /**
   * Looks up the "harmed" person through the timeline's manager. It adds 65 years to the birth
   * date when getSex() is 0 and 64 years otherwise.
   */
  private Calendar getAhvCal(PeriodalTimeline timeline) {
    final NamedPerson harmed = (NamedPerson)timeline.getManager().findObject("harmed");
    Calendar ahvCalendar = Calendar.getInstance();
    Calendar birthDay = (Calendar) harmed.getAttribute("birthdate");
    ahvCalendar.setTime(birthDay.getTime());
    ahvCalendar.add(Calendar.YEAR, harmed.getSex() == 0 ? 65 : 64);
    return ahvCalendar;
  }

  /**
   * Without a check box set, bisAhv is treated as false in handleSelectedRow.
   */
  public void setBisAhvCheckBox(JCheckBox steigerungBisAhv) {
    bisAhvCheckBox = steigerungBisAhv;
  }

  /**
   * Formats Float cells to a fixed number of decimal places. A cell is shown in red when its text
   * differs from the model value two columns to its right.
   */
  private class RoundedFloatRenderer extends DefaultTableCellRenderer {

    private int digits;
    /**
     * Null until setEnableFlag is called, so the enabled state is left alone before then.
     */
    private Boolean enableFlag;


    public RoundedFloatRenderer(int digits) {
      this.digits = digits;
      setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
      setBorder(GuiKonstanten.TEXT_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
      setFont(table.getFont());
      String valueStr = value == null ? "" : LeoStringUtilities.formatDouble(((Float) value).floatValue(), digits);
      setText(valueStr);
      // The model column two to the right is read as the original value. For example, a shown
      // 12.50 against an original 12.00 turns red.
      Object origValue = ((SelectablePeriodsTableModel) table.getModel()).getValueAt(row, column + 2);
      String origValueStr = origValue == null ? "" : LeoStringUtilities.formatDouble(((Float) origValue).floatValue(), digits);
      boolean changed = !origValueStr.equals(valueStr);
      setForeground(changed ? Color.red : table.getForeground());
      if (isSelected) {
        setBackground(LeoColors.SELECTION_COLOR);
      }
      else {
        setBackground(table.getBackground());
      }
      // The tooltip repeats the formatted text, so values in narrow columns can still be read in
      // full.
      setToolTipText(getText());
      if (enableFlag != null) {
        setEnabled(enableFlag);
      }
      return this;
    }

    public void setEnableFlag(boolean enable) {
      enableFlag = Boolean.valueOf(enable);
    }
  }
}
