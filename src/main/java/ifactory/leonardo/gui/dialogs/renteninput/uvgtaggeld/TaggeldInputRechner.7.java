package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.TaggeldUtils;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TooltipTable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public final class TaggeldInputRechner extends JDialog implements NavigationListener {

  ///////////////////////////////////////////////////////////////////////////////////

  public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1180 : 1120;

  private VersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;
  private ObjectSpaceManager manager;
  private RentenIntegerRenderer integerRenderer;
  /**
   * Shared scratch calendar; replaced by the billing day in createAllDatesVector.
   */
  private Calendar cal;
  /**
   * Scratch calendar used to step the last date forward by one day.
   */
  private Calendar cal1;
  private TaggeldOverviewPanel overviewPanel;

  /** The valuation partner. May be <code>null</code>. */
  private NamedPerson partner;
  /** The harmed person. */
  private NamedPerson harmed;
  /**
   * Must be set before createAllDatesVector runs.
   */
  private Date ahvDate;
  private Date todDate;
  private Date billingDate;
  private JScrollPane koordinationScrollPane;
  private JScrollPane verteilungScrollPane;

  private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
  private JTable koordinationTable;
  private TaggeldIntegerEditor taggeldIntegerEditor;
  private TaggeldFloatEditor taggeldFloatEditor;
  private JScrollPane zusammenstellungScrollPane;
  private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;
  private TooltipTable zusammenstellungTable;
  private TaggeldFloatEditor zusammenstellungFloatEditor;
  private JScrollPane koordinationTotalScrollPane;
  private TaggeldKoordinationTableModel koordinationTotalTableModel;
  private TooltipTable koordinationTotalTable;
  private boolean hasIvValues;
  private FormulaHeaderPanel formulaHeaderPanel;
  private TooltipTable verteilungTable;

  ///////////////////////////////////////////////////////////////////////////////////

  private List<NamedPerson> queryPersons() {
    List<NamedPerson> lPersons = new ArrayList<>();
    harmed = (NamedPerson) manager.findObject("harmed");
    try {
      partner = (NamedPerson) manager.findObject("partner");
      if (partner.getField("birthdate").getValue() != null) {
        lPersons.add(partner);
      } else {
        partner = null;
      }
    } catch (ObjectNotDeclaredError e) {
    }

  // alle erfassten Kinder mit Bezeichnung suchen
    List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            // The query also returns harmed and partner; they are excluded by name so they are not
            // listed twice or as children.
            if (lObject.getName().equals("harmed") || lObject.getName().equals("partner")) {
                continue;
            }
            Object bez = lObject.getAttribute("bezeichnung");
            if (bez != null && !bez.equals("") && lObject.getRelativeName().startsWith("child")) {
                lPersons.add(lObject);
            }
        }
    return lPersons;
  }

  /**
   * Periods are treated as half-open [from, to). A date equal to a period's end belongs to the
   * next period. The first matching period in list order wins. Returns null if none covers the
   * date.
   */
  private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
    for (TimelinePeriod period : periods) {
      if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
        return period;
      }
    }
    return null;
  }

  /**
   * Converts the reduced start value into a monthly amount for one congruence. The rounded value
   * is first scaled to a yearly amount: granularity 2 multiplies by 12, granularity 6 by 365, or
   * by 366 when the period starts in a leap year. Other granularities are taken as already yearly.
   * The congruence's percent share is then applied and the result is divided by 12. Example:
   * 1000.4 at granularity 2 gives 1000 * 12 = 12000, a 50% share gives 6000, and 6000 / 12 = 500.
   * Returns null when the attribute is missing or no congruence with a percent matches. If the
   * name matches more than once, the last match wins. congruence must not be null.
   */
  private Integer readStartValue(TimelinePeriod period, String congruence) {
        // reduzierter Startwert als Jahresbetrag, anteilig zur Kongruenz, auf Monatsbetrag umgerechnet
    Integer value = null;
    Float val = (Float) period.getAttribute("reducedstartvalue");
    if (val != null) {
      value = Math.round(val);
      int granularity = period.getValueGranularity();
      if (granularity == 2) {
        value *= 12;
      } else if (granularity == 6) {
        boolean leapYear = ((GregorianCalendar) period.getFromDate()).isLeapYear(period.getFromDate().get(Calendar.YEAR));
        value *= leapYear ? 366 : 365;
      }
    }
    Float retVal = null;
    if (value != null) {
      for (int i = 0, count = period.getCongruenceCount(); i < count; i++) {
        String congruenceName = period.getCongruenceName(i);
        Number percent = period.getCongruence(i);
        if (percent != null && congruence.equals(congruenceName)) {
          retVal = value * percent.floatValue() / 100;
        }
      }

    }
    // Rounding happens only here and on the raw start value, so partial cents from the percent
    // share carry through to the monthly division.
    return retVal == null ? null : Math.round(retVal / 12);
  }

  /**
   * Collects the boundary dates that split the coordination rows, in insertion order and unsorted.
   * The day after the overview's last date comes first, because it is the exclusive end. Period
   * bounds, the AHV date and the billing day are added only if strictly before that end. The death
   * date is also added when it falls on the end itself. Duplicates are skipped via Date.equals, so
   * only identical instants merge. Returns an empty list when the overview has no last date. As
   * side effects it sets todDate, billingDate and cal. ahvDate must already be set, otherwise
   * conditionallyAddAhvDate fails.
   */
  private ArrayList<Date> createAllDatesVector(List<List<TimelinePeriod>> timelines) {
    ArrayList<Date> vec = new ArrayList<>();

    Date lastDate = overviewPanel.getLastDate();
    if (lastDate == null) {
      return vec;
    }
    cal1.setTime(lastDate);
    cal1.add(Calendar.DAY_OF_YEAR, 1);
    lastDate = cal1.getTime();

    vec.add(lastDate);

    Integer deathAge = harmed.getMortalAge();
    Calendar deathCal = harmed.getDateForAge(deathAge);
    todDate = deathCal.getTime();
    conditionallyAddTodDate(vec, lastDate);

    for (List<TimelinePeriod> timeline : timelines) {
      for (TimelinePeriod period : timeline) {
        Calendar von = period.getFromDate();
        Date vonDate = von.getTime();
        if (vonDate != null && !vec.contains(vonDate) && vonDate.before(lastDate)) {
          vec.add(vonDate);
        }
        Calendar bis = period.getToDate();
        Date bisDate = bis.getTime();
        if (bisDate != null && !vec.contains(bisDate) && bisDate.before(lastDate)) {
          vec.add(bisDate);
        }
      }
    }
    conditionallyAddAhvDate(vec, lastDate);

    cal = manager.getBillingday(false);
    billingDate = cal.getTime();
    if (!vec.contains(billingDate) && billingDate.before(lastDate)) {
      vec.add(billingDate);
    }

    return vec;
  }

  private void conditionallyAddAhvDate(ArrayList<Date> vec, Date lastDate) {
    if (!vec.contains(ahvDate) && ahvDate.before(lastDate)) {
      vec.add(ahvDate);
    }
  }

  private void conditionallyAddTodDate(ArrayList<Date> vec, Date lastDate) {
    if (!vec.contains(todDate) && !todDate.after(lastDate)) {
      vec.add(todDate);
    }
  }

  private JScrollPane getZusammenstellungTable() {
        // Zusammenstellungstabelle
    if (zusammenstellungScrollPane == null) {
      taggeldZusammenstellungTableModel = new TaggeldZusammenstellungTableModel(this);
      zusammenstellungTable = new TooltipTable(taggeldZusammenstellungTableModel);
      zusammenstellungScrollPane = new JScrollPane(zusammenstellungTable);
      zusammenstellungTable.setPreferredScrollableViewportSize(new Dimension(680, 210));
      zusammenstellungTable.setRowHeight(21);
      DateRenderer dateRenderer = new DateRenderer(this, true, false, true);
      dateRenderer.setConsiderSymbolicDates(false);
      zusammenstellungTable.setDefaultRenderer(Date.class, dateRenderer);
      zusammenstellungTable.setDefaultRenderer(Integer.class, integerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      floatRenderer.setTaggeldRechner(this);
      zusammenstellungTable.setDefaultRenderer(Float.class, floatRenderer);
      zusammenstellungTable.getTableHeader().setReorderingAllowed(false);
      zusammenstellungTable.getColumnModel().getColumn(0).setPreferredWidth(100);
      zusammenstellungTable.getColumnModel().getColumn(1).setPreferredWidth(100);
      zusammenstellungTable.getColumnModel().getColumn(2).setPreferredWidth(100);
      zusammenstellungTable.getColumnModel().getColumn(3).setPreferredWidth(70);
      zusammenstellungTable.getColumnModel().getColumn(4).setPreferredWidth(130);
      // The extra column 5 exists only with IV values; hasIvValues must be settled before the
      // first call, since this is built only once.
      if (hasIvValues()) {
        zusammenstellungTable.getColumnModel().getColumn(5).setPreferredWidth(130);
      }
      // The last column is sized separately because its index depends on whether the IV column is
      // present.
      zusammenstellungTable.getColumnModel().getColumn(zusammenstellungTable.getColumnCount() - 1).setPreferredWidth(100);
      zusammenstellungFloatEditor = new TaggeldFloatEditor(this, false);
      zusammenstellungTable.setDefaultEditor(Float.class, zusammenstellungFloatEditor);
      zusammenstellungTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    }
    return zusammenstellungScrollPane;
  }

  private void configureZusammenstellungTable() {
    MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
    for (int i = 0, colCount = zusammenstellungTable.getColumnCount(); i < colCount; i++) {
      zusammenstellungTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
    }
  }

  private JScrollPane getVerteilungTable() {
        // verteilungsTabelle
    if (verteilungScrollPane == null) {
      // Depends on koordinationTotalTableModel and taggeldZusammenstellungTableModel, so the total
      // and Zusammenstellung tables must be built first.
      verteilungTable = new TooltipTable(new TaggeldVerteilungTableModel(koordinationTotalTableModel,
        taggeldZusammenstellungTableModel));
      verteilungTable.setRowHeight(21);
      DefaultTableCellRenderer stringRenderer = new DefaultTableCellRenderer() {
        // renders text cells as non-editable, with a small left inset
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
          setBackground(LeoColors.NON_EDITABLE_COLOR);
          return this;
        }
      };
      verteilungTable.setDefaultRenderer(String.class, stringRenderer);
      verteilungTable.setDefaultRenderer(Integer.class, integerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      floatRenderer.setTaggeldRechner(this);
      verteilungTable.setDefaultRenderer(Float.class, floatRenderer);
      verteilungTable.getTableHeader().setReorderingAllowed(false);
      verteilungTable.getColumnModel().getColumn(0).setPreferredWidth(200);
      verteilungTable.getColumnModel().getColumn(1).setPreferredWidth(60);
      verteilungTable.setPreferredScrollableViewportSize(new Dimension(310, 210));

      JTableHeader header = verteilungTable.getTableHeader();
      // The column listener is registered only the first time; on later builds the previous
      // formula panel is removed so that only one is ever in the header.
      if (formulaHeaderPanel != null) {
        header.remove(formulaHeaderPanel);
      } else {
        verteilungTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
          @Override
          public void columnAdded(TableColumnModelEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnRemoved(TableColumnModelEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnMoved(TableColumnModelEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnMarginChanged(ChangeEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnSelectionChanged(ListSelectionEvent e) {
          }
        });
      }
      formulaHeaderPanel = new FormulaHeaderPanel(this);
      header.add(formulaHeaderPanel);
      Dimension dim = verteilungTable.getTableHeader().getPreferredSize();
      int additionalHeight = IFPlatformUtils.isMacPlatform() ? 14 : 0;
      header.setPreferredSize(new Dimension(dim.width, dim.height + additionalHeight));
      // The formula panel is laid over the header of column 1 with a fixed height of 39; the Mac
      // header gets 14 extra pixels to make room.
      Rectangle rect = header.getHeaderRect(1);
      rect.height = 39;
      formulaHeaderPanel.setBounds(rect);
      formulaHeaderPanel.requestFocus();

      verteilungScrollPane = new JScrollPane(verteilungTable);
    }
    return verteilungScrollPane;
  }

  private JScrollPane getKoordinationTable() {
        // Koordinationstabelle
    if (koordinationScrollPane == null) {
      taggeldKoordinationTableModel = new TaggeldKoordinationTableModel(this);
      koordinationTable = new TooltipTable(taggeldKoordinationTableModel);
      koordinationScrollPane = new JScrollPane(koordinationTable);
      koordinationTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, 300));
      koordinationTable.setRowHeight(21);
      DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
      dateRenderer.setConsiderSymbolicDates(false);
      koordinationTable.setDefaultRenderer(Date.class, dateRenderer);
      RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
      koordinationTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      koordinationTable.setDefaultRenderer(Float.class, floatRenderer);
      taggeldIntegerEditor = new TaggeldIntegerEditor(this, false);
      koordinationTable.setDefaultEditor(Integer.class, taggeldIntegerEditor);
      taggeldFloatEditor = new TaggeldFloatEditor(this, false);
      koordinationTable.setDefaultEditor(Float.class, taggeldFloatEditor);
      // Column 1 gets its own editor, which overrides the default Integer editor for that column
      // only.
      koordinationTable.getColumnModel().getColumn(1).setCellEditor(versicherterPeriodsIntegerEditor);
      koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      koordinationTable.getTableHeader().setReorderingAllowed(false);
      int additionalHeight = IFPlatformUtils.isMacPlatform() ? 10 : 0;
      initKoordinationTable(20 + additionalHeight);
      // Any column add, remove, move or resize calls koordinationTableChanged; selection changes
      // are ignored.
      koordinationTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
        @Override
        public void columnAdded(TableColumnModelEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
        }
      });
    }
    return koordinationScrollPane;
  }

  private JScrollPane getKoordinationTotalTable() {
    if (koordinationTotalScrollPane == null) {
      // All cells of the total table are read-only, regardless of what the base model allows.
      koordinationTotalTableModel = new TaggeldKoordinationTableModel(this) {
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return false;
        }
      };
      koordinationTotalTableModel.setIsTotalTable(true);
      koordinationTotalTable = new TooltipTable(koordinationTotalTableModel);
      // JTable installs its header through setColumnHeaderView when added to a scroll pane;
      // overriding it to do nothing keeps the total table headerless, so it lines up under the
      // coordination table.
      koordinationTotalScrollPane = new JScrollPane(koordinationTotalTable) {
        @Override
        public void setColumnHeaderView(Component view) {
        }
      }; // do not set a column header view
      // Same width as the coordination table so the columns align; the height of 21 shows exactly
      // one row.
      koordinationTotalTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, 21));
      koordinationTotalTable.setRowHeight(21);
      DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
      dateRenderer.setConsiderSymbolicDates(false);
      koordinationTotalTable.setDefaultRenderer(Date.class, dateRenderer);
      RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
      koordinationTotalTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      koordinationTotalTable.setDefaultRenderer(Float.class, floatRenderer);

      koordinationTotalTable.getTableHeader().setReorderingAllowed(false);

      koordinationTotalTable.setRowSelectionAllowed(false);
      koordinationTotalTable.setColumnSelectionAllowed(false);
      koordinationTotalTable.setCellSelectionEnabled(false);

      // Header der Gesamttabelle wird nicht angezeigt
      koordinationTotalTable.getTableHeader().setReorderingAllowed(false);
      TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
      koordinationTotalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);
      initKoordinationTotalTable();
      // The total table always holds this single row of ten empty cells; the model fills it as a
      // total table.
      koordinationTotalTableModel.addRow(null, null, null, null, null, null, null, null, null, null);

    }
    return koordinationTotalScrollPane;
  }

  /**
   * Re-applies renderers and editors to the existing table, replacing the editor fields with new
   * instances. Unlike the first build it passes 0 to initKoordinationTable.
   */
  private void configureKoordinationTable() {
    koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    koordinationTable.getTableHeader().setReorderingAllowed(false);
    koordinationTable.getColumnModel().getColumn(1).setCellEditor(versicherterPeriodsIntegerEditor);

    DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
    dateRenderer.setConsiderSymbolicDates(false);
    RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
    taggeldIntegerEditor = new TaggeldIntegerEditor(this, false);
    taggeldFloatEditor = new TaggeldFloatEditor(this, false);
    FloatRenderer floatRenderer = new FloatRenderer(true, true, false);

    koordinationTable.setDefaultRenderer(Date.class, dateRenderer);
    koordinationTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
    koordinationTable.setDefaultRenderer(Float.class, floatRenderer);
    koordinationTable.setDefaultEditor(Integer.class, taggeldIntegerEditor);
    koordinationTable.setDefaultEditor(Float.class, taggeldFloatEditor);

    initKoordinationTable(0);
  }

  private void configureKoordinationTotalTable() {
    koordinationTotalTable.getTableHeader().setReorderingAllowed(false);
    DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
    dateRenderer.setConsiderSymbolicDates(false);
    koordinationTotalTable.setDefaultRenderer(Date.class, dateRenderer);
    RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
    koordinationTotalTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
    FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
    koordinationTotalTable.setDefaultRenderer(Float.class, floatRenderer);

    koordinationTotalTable.getTableHeader().setReorderingAllowed(false);

    koordinationTotalTable.setRowSelectionAllowed(false);
    koordinationTotalTable.setColumnSelectionAllowed(false);
    koordinationTotalTable.setCellSelectionEnabled(false);

    koordinationTotalTable.getTableHeader().setReorderingAllowed(false);
    TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
    koordinationTotalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);

    initKoordinationTotalTable();
  }

  /**
   * Reads from, to and the yearly valid, invalid and family-allowance amounts from columns 1 to 5
   * of the row. Whether family allowances count depends on the checkbox.
   */
  public Float calculateEntgangenerVerdienst(int rowIndex) {
    Date from = (Date) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 1);
    Date to = (Date) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 2);
    Integer validProJahr = (Integer) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 3);
    Integer invalidProJahr = (Integer) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 4);
    Integer famzProJahr = (Integer) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 5);
    return TaggeldUtils.calculateEntgangenerVerdienst(from, to, validProJahr, invalidProJahr, famzProJahr, getFamilienZulagenCheckBox().isSelected());
  }

}
