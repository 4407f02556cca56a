/*
 * Swing table model that holds one row per period: from and to dates, a month count, one amount
 * per person (partner first when hasPartner is set, then children), a yearly sum when a dialog is
 * attached, a period total, and three hidden trailing cells for the IV amount, the share
 * percentage and an overinsurance flag. Rows enter through the two addRow variants and replaceRow,
 * which turn paired system and user values into RentenPair cells. Reads pass through
 * mapToModelIndex, which translates view columns when a person filter is set, and through the
 * display mode, which scales values by the stored share. Edits in setValueAt copy child values
 * across the row, recompute the total and yearly sum, and ask the owning dialog to redraw its
 * charts.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;
import lombok.Setter;

/**
 * Tablemodel fuer Renten Perioden einer Berechnung
 * 
 * 
 */
public class DeathOverviewRentenPeriodsTableModel extends AbstractTableModel
{

  /**
   * Model positions of the fixed leading columns; person columns start right after MONTHS_INDEX,
   * at index 3.
   */
  public static final int FROM_INDEX = 0;

  public static final int TO_INDEX = 1;

  public static final int MONTHS_INDEX = 2;

  /**
   * Display modes read by getValueAt: GESAMT shows stored values unchanged, ERWERB scales them by
   * the row's share percentage, and RENTE scales them by 100 minus that share.
   */
  public static final int GESAMT_MODE = 0;

  public static final int ERWERB_MODE = 1;

  public static final int RENTE_MODE = 2;

  /**
   * Shared by all instances; being non-lenient, parsing rejects out-of-range fields such as day 32
   * instead of rolling them over.
   */
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM , Locale.GERMAN);
  static
  {
    fFormat.setLenient(false);
  }

  /**
   * All persons in model order; person i sits in column 3 + i, and the size of this list fixes
   * getModelColumnCount.
   */
  private List<NamedPerson> persons;

  /**
   * Set when the first person is named "partner"; column 3 then holds the partner amount, and
   * children follow from column 4.
   */
  private boolean hasPartner;

  /**
   * With a dialog, each row is laid out as from, to, months, one cell per person, yearly sum,
   * total, IV amount, share, overinsurance flag; without a dialog the yearly-sum cell is absent.
   * Excluded from Java serialization.
   */
  private transient List<List<Object>> rows;

  /**
   * When null, no yearly-sum column is shown; setValueAt, isCellEditable, updateTotal and the
   * overinsurance checks call it directly and expect it to be set.
   */
  private DeathAhvInputRechnerDialog rechner;

  private int mode;

  /**
   * Row positions of the share and IV cells, recorded by the typed addRow only, so getAnteilErwerb
   * and getYearlySum(int, int) rely on at least one typed addRow having run.
   */
  private int anteilErwerbIndex;

  @Getter
  private int ahvRenteIndex;

  /**
   * When true, person and total cells hold RentenPair objects (system and user value) instead of
   * plain Floats.
   */
  private boolean canEdit;

  /**
   * Overrides the dialog's billing date for the total computed in the typed addRow; updateTotal
   * still reads the dialog's date.
   */
  @Setter
  private Date billingDate;

  /**
   * Optional person filter; when set, only these persons get columns, and mapToModelIndex
   * translates view indexes back to row positions.
   */
  private List<NamedPerson> visiblePersons;

  public DeathOverviewRentenPeriodsTableModel(DeathAhvInputRechnerDialog rechner,
      List<NamedPerson> persons)
  {
    this(rechner, persons, false);
  }

  public DeathOverviewRentenPeriodsTableModel(DeathAhvInputRechnerDialog rechner,
      List<NamedPerson> persons, boolean canEdit)
  {
    this.rechner = rechner;
    this.persons = persons;
    this.canEdit = canEdit;

    // hasPartner depends only on the first person's name; an empty list leaves it false.
    if (persons.isEmpty() == false && persons.get(0).getName().equals("partner") == true)
    {
      hasPartner = true;
    }
    rows = new ArrayList<List<Object>>();
  }

  @Override
  public int getColumnCount()
  {
    // With 3 persons this gives 7 columns without a dialog and 8 with one; under a filter it is 3
    // plus the visible persons plus 2.
    if (rechner == null)
    {
      return 3 + persons.size() + 1; // von, bis, monate, personen, gesamtrente
    }
    if (visiblePersons != null)
    {
      return 3 + visiblePersons.size() + 2; // von, bis, monate, personen, jahressumme,
      // gesamtrente
    }
    return 3 + persons.size() + 2; // von, bis, monate, personen, jahressumme, gesamtrente
  }

  /**
   * Returns the real model column count, independent from any person filter applied.
   */
  public int getModelColumnCount()
  {
    // Used for all internal position arithmetic; with 3 persons it returns 8, which puts the
    // yearly sum at 6 and the total at 7.
    return 3 + persons.size() + 2; // von, bis, monate, personen, jahressumme, gesamtrente
  }

  public void clear()
  {
    rows.clear();
    fireTableDataChanged();
  }

  public int getMode()
  {
    return mode;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
    // The refire is needed because getValueAt scales cells by mode, so every shown value may
    // change.
    fireTableDataChanged();
  }

  @Override
  public String getColumnName(int col)
  {

    // The view index is translated first so that headers follow the person filter.
    col = mapToModelIndex(col);
    switch (col)
    {
      case FROM_INDEX:
        return LeonardoMessages.getString("abstract.from");
      case TO_INDEX:
        return LeonardoMessages.getString("abstract.to");
      case MONTHS_INDEX:
        return DialogMessages.getString("insurances.payment.months");
      default:
        // Person columns run from 3 up to, but not including, this limit; the last two model
        // columns are the yearly sum and the total.
        int upperLimit = getModelColumnCount() - 2;
        if (col > MONTHS_INDEX && col < upperLimit)
        {
          if (col == 3) // first person index
          {
            // Without a dialog, a partner sex code of 1 selects the witwe key; with a dialog,
            // rechner.getHarmed() having sex code 0 selects the witwen key.
            if (hasPartner)
            {
              String key = null;
              if (rechner == null)
              {
                key = persons.get(0).getSex() == 1 ?
                    "insurances.payment.denomination.witwe" : "insurances.payment.denomination.witwer";
                return DialogMessages.getString(key);
              }
              key = rechner.getHarmed().getSex() == 0 ?
                  "inputRechner.death.witwenAhvRente" : "inputRechner.death.witwerAhvRente";
              return DialogMessages.getString(key);
            }
            // Without a partner, the first person column uses the waisen label, with the person's
            // full name on a second line.
            String key = "insurances.payment.denomination.waisen";
            return DialogMessages.getString(key) + "\n" + persons.get(0).getFullName();
          }
          String key = "insurances.payment.denomination.waisen";
          return DialogMessages.getString(key) + "\n" + persons.get(col - MONTHS_INDEX - 1).getFullName();
        }
        // Without a dialog there is no yearly sum, so the total sits at modelCount - 2; with one,
        // the total is the final column.
        if (col == getModelColumnCount() - (rechner == null ? 2 : 1))
        { // letzte Spalte: Total
          return LeonardoMessages.getString("total");
        }
        if (rechner != null && col == getModelColumnCount() - 2)
        { // Jahressumme
          return LeonardoMessages.getString("uvgiv.yearlySum");
        }
        return "???";
    }
  }

  /**
   * Copies a prepared row and turns each nested list into a RentenPair of its first (system) and
   * second (user) element; other values are stored as given, so the row must already follow the
   * table layout.
   */
  public void addRow(List<Object> rowVec)
  {
    List<Object> row = new ArrayList<Object>();
    for (Object obj : rowVec)
    {
      if (obj instanceof List) // SystemObj, UserObj
      {
        Float systemValue = ((List<Float>) obj).get(0);
        Float userValue = ((List<Float>) obj).get(1);

        RentenPair rp = new RentenPair(systemValue, userValue);
        row.add(rp);
        continue;
      }
      row.add(obj);
    }
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);

  }

  /**
   * True wenn in der Ansicht der Uebersicht rote Felder dargestellt werden. Das ist der Fall, wenn die
   * Users werte von den System Werten abweichen
   */
  public boolean isRed()
  {
    // Only editable tables hold RentenPair cells, so read-only tables never report deviations.
    if (canEdit)
    {
      int rowCount = getRowCount();
      int colCount = getColumnCount();
      for (int i = 0; i < rowCount; i++)
      {
        // Scans every visible column after months except the last (the total); values come through
        // getValueAt, so in the share modes both sides are scaled before comparison.
        for (int j = 3; j < colCount - 1; j++)
        {
          Object value = getValueAt(i, j);
          if (value instanceof RentenPair)
          {
            RentenPair rentenPair = (RentenPair) value;
            Float systemValue = rentenPair.getSystemValue();
            Float userValue = rentenPair.getUserValue();

            if (!rechner.sameObjects(systemValue, userValue))
            {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  public int getRowIndex(Date vecFrom, Date vecTo)
  {
    // Linear search on exact equality of from and to; returns -1 when no row matches.
    for (int i = 0; i < rows.size(); i++)
    {
      List<Object> row = rows.get(i);

      if (row.get(0).equals(vecFrom) && row.get(1).equals(vecTo))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Merges an incoming row into the stored one: only paired entries whose system and user values
   * differ replace the cell with a new RentenPair, while equal pairs and all plain values keep the
   * current cell.
   */
  public void replaceRow(int rowIndex, List<Object> vec)
  {
    List<Object> row = new ArrayList<Object>();
    List<Object> clonedVec = new ArrayList<Object>(vec);
    // The incoming row has no yearly-sum slot. Inserting null four places from its end aligns it
    // with the stored layout, e.g. at index 6 for 3 persons and 10 cells.
    if (rechner != null)
    {
      clonedVec.add(vec.size() - 4, null);
    }
    List<Object> currentRow = rows.get(rowIndex);
    for (int i = 0; i < clonedVec.size(); i++)
    {
      Object obj = clonedVec.get(i);
      Object currentObj = currentRow.get(i);

      if (obj instanceof List) // SystemObj, UserObj
      {
        Float systemValue = ((List<Float>) obj).get(0);
        Float userValue = ((List<Float>) obj).get(1);

        // Equal system and user values mean there is no override, so the stored cell is kept.
        if (sameFloats(systemValue, userValue))
        {
          row.add(currentObj);
        } else
        {
          RentenPair rp = new RentenPair(systemValue, userValue);
          row.add(rp);
        }

      } else
      {
        row.add(currentObj);
      }
    }
    rows.set(rowIndex, row);
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  /**
   * Null-safe equality: two nulls count as equal.
   */
  private boolean sameFloats(Float f1, Float f2)
  {
    if (f1 == null) return f2 == null;
    return f1.equals(f2);
  }

  /**
   * Places the partner amount first when hasPartner is set; each later person takes the next entry
   * of childrenRente, so that list needs one entry per child.
   */
  public void addRow(List<Date> vonBisList, Integer months, Float ivRente, Float partnerRente, List<Float> childrenRente,
      Integer anteilErwerb, boolean overinsurance)
  {
    ArrayList<Object> row = new ArrayList<Object>();
    // von
    row.add(vonBisList.get(0));
    // bis
    row.add(vonBisList.get(1));
    // monate
    row.add(months);
    int childIndex = 0;
    // personen
    for (int i = 0; i < persons.size(); i++)
    {
      if (hasPartner && i == 0)
      {
        addRente(partnerRente, row);
      } else
      {
        addChildRente(childrenRente, row, childIndex);
        childIndex++;
      }
    }

    // gesamtRente
    Float total = null;
    // The total is filled only for periods that start before the billing date and have a month
    // count, otherwise it stays null. Example: partner 1000 and two children at 400 over 6 months
    // gives 1800 * 6 = 10800.
    Date rtDate = billingDate!=null?billingDate:rechner.getBillingDate();
    if (vonBisList.get(0).before(rtDate)
        && months != null)
    {
      total = MathUtils.addFloat(total, partnerRente);
      for (int i = 0; i < childrenRente.size(); i++)
      {
        Float childRente = childrenRente.get(i);

        total = MathUtils.addFloat(total, childRente);
      }
      if (total != null)
      {
        total = total * months;
      }
    }
    // Placeholder for the yearly sum, filled once the row is in the list, because getYearlySum
    // reads rows by index.
    if (rechner != null)
    {
      row.add(null);
    }
    addRente(total, row);
    // IV Rente
    ahvRenteIndex = row.size();
    row.add(ivRente);

    // erwerb
    anteilErwerbIndex = row.size();
    row.add(anteilErwerb);

    row.add(overinsurance);

    rows.add(row);
    if (rechner != null)
    {
      Float yearlySum = getYearlySum(rows.size() - 1);
      // anteilErwerbIndex - 3 is the yearly-sum slot, e.g. 6 when there are 3 persons and the
      // share sits at 9.
      row.set(anteilErwerbIndex - 3, yearlySum);
    }
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  private void addChildRente(List<Float> childrenRente, ArrayList<Object> row, int childIndex)
  {
    // Editable tables start with identical system and user values, so a new row shows no
    // deviation.
    if (canEdit)
    {
      RentenPair rentenPair = new RentenPair(childrenRente.get(childIndex),
          childrenRente.get(childIndex));
      row.add(rentenPair);
    } else
    {
      row.add(childrenRente.get(childIndex));
    }
  }

  private void addRente(Float rente, ArrayList<Object> row)
  {
    if (canEdit)
    {
      RentenPair rentenPair = new RentenPair(rente, rente);
      row.add(rentenPair);
    } else
    {
      row.add(rente);
    }
  }

  /**
   * Getter for property 'anteilErwerb'.
   * 
   * @param row
   * @return a {@link java.lang.Integer} object.
   */
  public Integer getAnteilErwerb(int row)
  {
    // Uses a model index without filter mapping; the Integer share is never scaled by the mode.
    return (Integer) getRealValueAt(row, anteilErwerbIndex);
  }

  @Override
  public int getRowCount()
  {
    return rows.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    columnIndex = mapToModelIndex(columnIndex);
    // Editing requires an editable table, the dialog's edit check box, GESAMT mode (so the
    // unscaled value is edited) and a person column.
    if (canEdit
        && rechner.isEditCheckBoxSelected()
        && mode == GESAMT_MODE
        && columnIndex > MONTHS_INDEX
        && columnIndex < getModelColumnCount() - 2)
    {
      // columnIndex - 3 matches the person's position because the index has already been mapped.
      NamedPerson person = persons.get(columnIndex - 3);
      if (rechner.isPersonSelected(person) == false) // Werte nur bei gewählten Personen
      // eingebbar
      {
        return false;
      }
      RentenPair rp = (RentenPair) getRealValueAt(rowIndex, columnIndex);
      return rp.getSystemValue() != null; // nur zeilen, die einen System wert besitzen
      // eingebbar
    }
    return false;
  }

  @Override
  public Class<?> getColumnClass(int c)
  {
    // Every column except the dates and months reports Float, including person and total columns
    // that may hold RentenPair.
    c = mapToModelIndex(c);
    if (c == MONTHS_INDEX)
    {
      return Integer.class;
    }
    if (c == FROM_INDEX || c == TO_INDEX)
    {
      return Date.class;
    }
    return Float.class;
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    col = mapToModelIndex(col);
    List<Object> rowData = rows.get(row);

    return getValueAt(rowData, col);
  }

  /**
   * Applies mode scaling to a model index; both getValueAt(int, int) and getRealValueAt go through
   * it.
   */
  private Object getValueAt(List<Object> rowData, int col)
  {
    Object obj = rowData.get(col);
    if (col > MONTHS_INDEX && (obj instanceof Float || obj instanceof RentenPair) && mode != GESAMT_MODE)
    {
      // The share sits second to last in each row, and a missing share counts as 0. Example: share
      // 30 in RENTE mode gives 70, so a pair (1000, 1200) is returned as (700, 840); ERWERB mode
      // would give (300, 360).
      Integer anteil = (Integer) rowData.get(rowData.size() - 2);
      if (anteil == null)
      {
        anteil = 0;
      }
      if (mode == RENTE_MODE)
      {
        anteil = 100 - anteil;
      }
      if (obj instanceof RentenPair)
      {
        obj = doObjIsRentenPair(anteil, (RentenPair) obj);
      } else if (col == getModelColumnCount() - 2) // Jahressumme
      {
        obj = anteilReduceFloat(anteil, (Float) obj);
      }

    }
    return obj;
  }

  private Object anteilReduceFloat(Integer anteil, Float obj)
  {
    if (obj != null)
    {
      obj = (obj * anteil) / 100f;
    }
    return obj;
  }

  /**
   * Takes a model index directly, bypassing the person filter but still applying mode scaling;
   * this is how hidden cells past the visible columns are read.
   */
  public Object getRealValueAt(int row, int col)
  {
    List<Object> rowData = rows.get(row);

    return getValueAt(rowData, col);
  }

  /**
   * Returns a new pair, so display scaling never alters the stored cell.
   */
  private Object doObjIsRentenPair(Integer anteil, RentenPair rentenPair)
  {
    Object obj;
    Float userObj = rentenPair.getUserValue();
    Float systemObj = rentenPair.getSystemValue();
    if (userObj != null)
    {
      userObj = (userObj * anteil) / 100f;
    }
    if (systemObj != null)
    {
      systemObj = (systemObj * anteil) / 100f;
    }
    obj = new RentenPair(systemObj, userObj);

    return obj;
  }

  /** {@inheritDoc} */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    columnIndex = mapToModelIndex(columnIndex);
    if (rowIndex >= 0 && rowIndex < rows.size())
    {
      List<Object> rowData = rows.get(rowIndex);
      Object currentValue = rowData.get(columnIndex);

      // A pair with no user value takes the system value; the passed object itself is changed.
      if (aValue instanceof RentenPair)
      {
        RentenPair rentenPair = (RentenPair) aValue;
        if (rentenPair.userValue == null)
        {
          rentenPair.userValue = ((RentenPair) aValue).systemValue;
        }
      }

      // Unchanged input returns early, so the dialog is not marked modified and nothing is
      // recomputed.
      if (currentValue == null)
      {
        if (aValue == null)
        {
          return;
        }
      } else if (currentValue.equals(aValue))
      {
        return;
      }
      rechner.setModified(true);

      rowData.set(columnIndex, aValue);
      fireTableCellUpdated(rowIndex, columnIndex);

      int colNum = getModelColumnCount();
      // Children start at column 3, or at 4 when the dialog reports a partner.
      int childrenStartIndex = 3;
      if (rechner.getPartner() != null)
      {
        childrenStartIndex++;
      }
      // A nonzero child value is copied to every other child in the row whose user value is set
      // and nonzero; zero or empty children stay as they are. The cast expects RentenPair cells,
      // as in editable tables.
      if (aValue != null && columnIndex >= childrenStartIndex
          && columnIndex < colNum - 2)
      {
        Float childValue = ((RentenPair) aValue).getUserValue();
        if (childValue != null && childValue != 0f)
        {
          // alle gesetzten userWerte der Kinder auf diesen Wert setzen
          for (int i = childrenStartIndex; i < colNum - 2; i++)
          {
            if (i == columnIndex)
            {
              continue;
            }
            RentenPair rp = (RentenPair) rowData.get(i);
            Float currentUserValue = rp.getUserValue();
            if (currentUserValue != null && currentUserValue != 0f)
            {
              rp.setUserValue(childValue);
              fireTableCellUpdated(rowIndex, i);

            }
          }
        }

      }
      // Total and yearly sum are recomputed after the copying so that they include the new values
      // of all children.
      updateTotal(rowIndex);
      rechner.updateChart();
      // The persons chart is refreshed only for read-only tables.
      if (!canEdit)
      {
        rechner.updatePersonsChart();
      }

    }
  }

  /**
   * Removes a row from the table.
   * 
   * @param selectedRow the row index.
   */
  public void deleteRow(int selectedRow)
  {
    if (selectedRow >= 0 && selectedRow < rows.size())
    {
      rows.remove(selectedRow);
      fireTableRowsDeleted(selectedRow, selectedRow);
    }
  }

  /**
   * Walks from the last row back and returns the yearly sum of the first row whose start is not
   * after from; rows without a start are skipped, and null means no row qualifies.
   */
  public Float getAhvRenten(Date from)
  {
    for (int i = rows.size() - 1; i >= 0; i--)
    {
      Date date = (Date) getValueAt(i, 0);
      if (date != null)
      {
        if (!from.before(date))
        {
          return getYearlySum(i);
        }
      }
    }
    return null;
  }

  /**
   * Same lookup, but the sum is built against a reference row.
   */
  public Float getAhvRenten(Date from, int firstAhvRowIndex)
  {
    for (int i = rows.size() - 1; i >= 0; i--)
    {
      Date date = (Date) getValueAt(i, 0);
      if (date != null)
      {
        if (!from.before(date))
        {
          return getYearlySum(i, firstAhvRowIndex);
        }
      }
    }
    return null;
  }

  /**
   * Same backward search, returning the row index, or -1 when no row qualifies.
   */
  public int getAhvRenteDateRowIndex(Date ahvRenteDate)
  {
    int rowIndex = -1;
    for (int i = rows.size() - 1; i >= 0; i--)
    {
      Date date = (Date) getValueAt(i, 0);
      if (date != null)
      {
        if (!ahvRenteDate.before(date))
        {
          rowIndex = i;
          break;
        }
      }
    }
    return rowIndex;
  }

  /**
   * Each person whose amount in rowIndex is nonzero contributes the reference row's amount, or,
   * when that is null or zero, a fraction of the reference IV amount: 80% for the partner, 40% per
   * child. The monthly sum times 12 is returned. Example: reference IV 2000, active partner with 0
   * in the reference, and an active child with 500 gives (1600 + 500) * 12 = 25200.
   */
  public Float getYearlySum(int rowIndex, int refRowIndex)
  {
    Float total = null;
    // The IV amount comes from the hidden cell, unwrapped to its user value when it is a pair.
    Object refIvRente = getRealValueAt(refRowIndex, ahvRenteIndex);
    if (refIvRente instanceof RentenPair)
    {
      refIvRente = ((RentenPair) refIvRente).getUserValue();
    }
    Date fromDate = (Date) getRealValueAt(rowIndex, 0);
    Date refFromDate = (Date) getRealValueAt(refRowIndex, 0);
    Calendar cal = Calendar.getInstance();
    cal.setTime(fromDate);
    cal.setTime(refFromDate);
    Object zusatzRente;
    Object refZusatzRente;
    int index = 3;
    if (hasPartner)
    {
      zusatzRente = getRealValueAt(rowIndex, index); // partner oder partnerersatz
      if (zusatzRente instanceof RentenPair)
      {
        zusatzRente = ((RentenPair) zusatzRente).getUserValue();
      }
      refZusatzRente = getRealValueAt(refRowIndex, index); // partner oder partnerersatz
      if (refZusatzRente instanceof RentenPair)
      {
        refZusatzRente = ((RentenPair) refZusatzRente).getUserValue();
      }
      if (zusatzRente != null && ((Float) zusatzRente).floatValue() != 0.0f)
      {
        if (refZusatzRente != null && ((Float) refZusatzRente).floatValue() != 0.0f)
        {
          zusatzRente = refZusatzRente;
          total = MathUtils.addFloat(total, (Float) zusatzRente);
        }
        else
        {
          zusatzRente = (Float) refIvRente * 0.8f;
          total = MathUtils.addFloat(total, (Float) zusatzRente);
        }
      }
      index++;
    }
    // Kinderrenten
    for (int i = index; i < getModelColumnCount() - 2; i++)
    {
      Object childRente = getRealValueAt(rowIndex, i);
      if (childRente instanceof RentenPair)
      {
        childRente = ((RentenPair) childRente).getUserValue();
      }
      Object refChildRente = getRealValueAt(refRowIndex, i);
      if (refChildRente instanceof RentenPair)
      {
        refChildRente = ((RentenPair) refChildRente).getUserValue();
      }
      if (childRente != null && ((Float) childRente).floatValue() != 0.0f)
      {
        if (refChildRente != null && ((Float) refChildRente).floatValue() != 0.0f)
        {
          childRente = refChildRente;
          total = MathUtils.addFloat(total, (Float) childRente);
        }
        else
        {
          childRente = (Float) refIvRente * 0.4f;
          total = MathUtils.addFloat(total, (Float) childRente);
        }
      }
    }
    // umrechnen auf 12 Monate
    if (total != null)
    {
      total = total * 12f;
    }

    return total;
  }

  /**
   * Sums the user values of the partner and all child columns, then multiplies by 12; e.g. partner
   * 1000 and child 500 give 18000.
   */
  public Float getYearlySum(int rowIndex)
  {
    Float total = null;
    Object zusatzRente;
    int index = 3;
    if (hasPartner)
    {
      zusatzRente = getRealValueAt(rowIndex, index); // partner oder partnerersatz
      if (zusatzRente instanceof RentenPair)
      {
        zusatzRente = ((RentenPair) zusatzRente).getUserValue();
      }
      total = MathUtils.addFloat(total, (Float) zusatzRente);
      index++;
    }
    // Kinderrenten
    for (int i = index; i < getModelColumnCount() - 2; i++)
    {
      Object childRente = getRealValueAt(rowIndex, i);
      if (childRente instanceof RentenPair)
      {
        childRente = ((RentenPair) childRente).getUserValue();
      }
      total = MathUtils.addFloat(total, (Float) childRente);
    }
    // umrechnen auf 12 Monate
    if (total != null)
    {
      total = total * 12f;
    }

    // Partnerrente ab AHV-Datum des Partners hinzurechnen (ab 2026)
    Date fromDate = (Date) getRealValueAt(rowIndex, 0);
    // When a dialog exists, the partner is selected and the row starts on or after the partner's
    // AHV calendar in a year at or past the threshold, the partner's monthly value is added once
    // more without multiplying, giving 19000 in the example above.
    boolean isPartnerRelevant = rechner != null && hasPartner && rechner.isPersonSelected(rechner.getPartner());
    Calendar partnerAhvCal = isPartnerRelevant ? rechner.getPartner().getAHVCalendar() : null;
    Calendar fromCal = null;
    if (fromDate != null)
    {
      fromCal = Calendar.getInstance();
      fromCal.setTime(fromDate);
    }
    if (rechner != null && fromCal != null && partnerAhvCal != null && !fromCal.before(partnerAhvCal)
        && fromCal.get(Calendar.YEAR) >= 2026)
    {
      Object partnerRente = getRealValueAt(rowIndex, 3);
      if (partnerRente instanceof RentenPair)
      {
        partnerRente = ((RentenPair) partnerRente).getUserValue();
      }
      total = MathUtils.addFloat(total, (Float) partnerRente);
    }

    return total;
  }

  /**
   * Recomputes the total from the user values of all person columns times the months, but only for
   * periods starting before the dialog's billing date; otherwise the total's user value becomes
   * null. The total cell must be a RentenPair.
   */
  private void updateTotal(int rowIndex)
  {
    Float total = null;
    List<Object> row = rows.get(rowIndex);
    Date von = (Date) row.get(0);
    Integer months = (Integer) row.get(2);
    int colNum = getModelColumnCount();
    int currentIndex = 3;

    if (von.before(rechner.getBillingDate()))
    {
      for (int i = currentIndex; i < colNum - 2; i++)
      {
        total = MathUtils.addFloat(total, ((RentenPair) row.get(i)).getUserValue());
      }
      if (total != null && months != null)
      {
        total = total * months;
      }
    }
    RentenPair rp = (RentenPair) row.get(colNum - 1);
    rp.setUserValue(total);

    // The last visible column is the total, so the event uses the view column count.
    fireTableCellUpdated(rowIndex, getColumnCount() - 1);

    if (rechner != null)
    {
      updateYearlySum(rowIndex);
    }
  }

  private void updateYearlySum(int rowIndex)
  {
    Float yearlySum = getYearlySum(rowIndex);
    List<Object> row = rows.get(rowIndex);
    // size - 5 is the yearly-sum slot in rows that include it, e.g. index 6 in an 11-cell row.
    row.set(row.size() - 5, yearlySum);
    fireTableCellUpdated(rowIndex, getColumnCount() - 2);
  }

  /**
   * Only in the dialog's MASSGEBENDES_EINKOMMEN_MODE: when a row's last cell flags overinsurance,
   * child columns from 3 (or 4 with a partner) up to, but not including, the last visible column
   * are marked.
   */
  public boolean isOverinsurance(int rowIndex, int column)
  {
    if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE)
    {
      List<Object> row = rows.get(rowIndex);
      Boolean overinsurance = (Boolean) row.get(row.size() - 1);
      if (overinsurance != null && overinsurance)
      {
        int childrenStartIndex = 3;
        if (rechner.getPartner() != null)
        {
          childrenStartIndex++;
        }

        if (column >= childrenStartIndex && column < getColumnCount() - 1)
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * True when, in that wizard mode, any row's last cell (the overinsurance flag) is set.
   */
  public boolean hasOverinsurance()
  {
    if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE)
    {
      for (List<Object> row : rows)
      {
        Boolean overinsurance = (Boolean) row.getLast();
        if (overinsurance != null && overinsurance)
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The count includes the hidden trailing cells.
   */
  public int getRowSize(int row)
  {
    List<Object> rowData = rows.get(row);
    return rowData.size();
  }

  /**
   * Maps the specified visible column model index to its real data index.
   * 
   * @param col the index to map.
   * @return the mapped index.
   */
  private int mapToModelIndex(int col)
  {
    // Columns after months are remapped only when a dialog and a filter exist. The last two view
    // columns map to yearly sum and total, the three indexes past the end reach the hidden IV,
    // share and flag cells, and person columns map through their position in persons. Example:
    // persons [partner, A, B] with filter [partner, B] gives 7 columns, with view 4 mapping to
    // model 5, view 5 to 6 and view 6 to 7.
    if (rechner != null && visiblePersons != null && col > 2)
    {
      if (col == getColumnCount() - 2)
      {
        return getModelColumnCount() - 2; // Last but one
      }
      if (col == getColumnCount() - 1)
      {
        return getModelColumnCount() - 1; // Total
      }
      if (col == getColumnCount())
      {
        return getModelColumnCount();
      }
      if (col == getColumnCount() + 1)
      {
        return getModelColumnCount() + 1;
      }
      if (col == getColumnCount() + 2)
      {
        return getModelColumnCount() + 2;
      }
      NamedPerson visiblePerson = visiblePersons.get(col - MONTHS_INDEX - 1);
      int personIndex = persons.indexOf(visiblePerson);
      return 2 + personIndex + 1;
    }
    return col;
  }

  /**
   * Sets the visible persons in this table model.
   * 
   * @param visiblePersons a List of all visible persons in this model.
   */
  public void setVisiblePersons(List<NamedPerson> visiblePersons)
  {
    // Passing null removes the filter but fires no event.
    this.visiblePersons = visiblePersons;
    if (visiblePersons != null)
    {
      fireTableStructureChanged();
    }
  }
}
