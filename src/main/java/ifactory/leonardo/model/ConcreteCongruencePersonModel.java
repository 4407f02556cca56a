/*
 * Builds, for one person and one congruence value, an ordered list of RTF sub-tables that
 * getTablesList returns. The list starts with a title entry holding the person's name, followed by
 * a past Versorgungsausfall table (skipped when method B is active), a future Versorgungsausfall
 * table, and past and future regress tables. Each section is added only if it has rows or data. If
 * nothing beyond the title was added, the title is removed as well, leaving the list empty. The
 * model itself prints a single blank row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatComparator;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.rtf.RTFQueryTableModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * This is just a dummy model, ready to print information for one single person.
 */
public class ConcreteCongruencePersonModel extends PersonsListModel {
  /**
   * Filled once in the constructor; its order is the print order, and getTablesList hands out this
   * same list.
   */
  private ArrayList<RTFTableData> subModels;
  /**
   * May be null; comment columns are added only when it is non-null and includes Bemerkungen.
   */
  private RTFData rtfData;

  public ConcreteCongruencePersonModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, NamedPerson person, String congruence, RTFData rtfData) {
    super(columnModel, manager, null, null, null, null, false);
    
    this.rtfData = rtfData;
    subModels = new ArrayList<RTFTableData>();
    // The person's name serves as the ID for every query and regress model below, while the
    // display title uses the "bezeichnung" attribute, which must be present or toString fails.
    String personID = person.getName();
    
    RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
    String personName = person.getAttribute("bezeichnung").toString();
    // The title is emitted as raw RTF, with the control words placed in front of the name.
    titleData.setRTFAlternativeString("\\s3\\fs24\\keepn "+ personName);
    subModels.add(titleData);
    // Method B skips the past Versorgungsausfall table and switches the title of the future table.
    boolean methodB = manager.isActiveMethodB();
    
    
    if (!methodB) {
      setPastVersorgungsausfall(subModels, personID, congruence, manager);
    }
    setFutureVersorgungsausfall(subModels, personID, congruence, manager, methodB);
    setPastRegress(subModels, personID, congruence);
    setFutureRegress(subModels, personID, congruence);
    // A size of 1 means only the title was added, so the person has nothing to print and the list
    // ends up empty.
    if (subModels.size() == 1) {
      subModels.remove(0);// dummy title, remove first element
    }
  }

  private void setPastVersorgungsausfall(ArrayList<RTFTableData> subModels, String personID, String congruence, ObjectSpaceManager manager) {
    
    RTFPastQueryTableModel lPastModel = new RTFPastQueryTableModel(manager,
        Queries.getGeldleistungKonkretQuery()) {
      // Column 4 exists only once the optional comment column is appended, and that column is
      // right-aligned.
      public int getRTFAlignment(int row, int col) {
        if (col == 4) {
          return ALIGN_RIGHT;
        }
        else {
          return super.getRTFAlignment(row, col);
        }
      }
    };
  
    lPastModel.addColumn(PrintMessages.getString("details.bezeichnung"), "bezeichnung");
    lPastModel.addColumn(LeonardoMessages.getString("konkret.jaehrlicher_betrag"), "yearstartvalue");
    lPastModel.addColumn(ReportMessages.getString("details.tage"), "pastdays");
    lPastModel.addColumn(PrintMessages.getString("details.total"), "pastvalue");
    lPastModel.setCongruence(congruence);
    lPastModel.setPerson(personID);
    // Replaces the person-less query given to the constructor. Congruence, person and query are
    // all set before doQuery runs, so the fetched rows reflect them.
    lPastModel.setQuery(Queries.getGeldleistungKonkretQuery(personID));
    lPastModel.doQuery();
    lPastModel.setRTFColumnWidths(new int[] { 2250, 2250, 2250, 2250 });
    // Colors and formats list five entries while the widths list four, which covers the optional
    // fifth comment column.
    lPastModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
    lPastModel.setColFormats(new int[]{0,1,1,1,0});
    lPastModel.setTableTitle(LeonardoMessages.getString("rtf.past.versorgungsausfall"));
    
    // Bemerkungen
    boolean hasComments = rtfData != null && rtfData.areBemerkungenIncluded()
        && lPastModel.hasComments();
    
    // The comment column is added after doQuery. The widths are then redistributed so the total
    // stays at 9000: 4 × 2175 + 300 = 9000 = 4 × 2250.
    if (hasComments) {
      lPastModel.addColumn("","comment");
      List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lPastModel.setCommentsVector(commentsVector);
      lPastModel.setRTFColumnWidths(new int[] { 2175, 2175, 2175, 2175, 300 });
    }
    
    // The table is kept only if the query returned rows for this person and congruence.
    if (lPastModel.getRowCount() > 0) {
      subModels.add(lPastModel);
    }

  }

  private void setFutureVersorgungsausfall(ArrayList<RTFTableData> subModels, String personID, String congruence, ObjectSpaceManager manager, boolean methodB) {
    
    // Uses the same column layout as the past table, but shows the end date ("todate") and the
    // capitalised future value.
    RTFQueryTableModel lFutureModel = getFutureVersorgungsausfallQueryTableModel(manager);
    lFutureModel.addColumn(PrintMessages.getString("details.bezeichnung"), "bezeichnung");
    lFutureModel.addColumn(PrintMessages.getString("details.betragjahr"), "yearstartvalue");
    lFutureModel.addColumn(LeonardoMessages.getString("konkret.laengstens"), "todate");
    lFutureModel.addColumn(PrintMessages.getString("details.kapbetrag"), "futurevalue");
    lFutureModel.setCongruence(congruence);
    lFutureModel.setPerson(personID);
    lFutureModel.setQuery(Queries.getGeldleistungKonkretQuery(personID));
    lFutureModel.doQuery();
    lFutureModel.setRTFColumnWidths(new int[] { 2250, 2250, 2250, 2250 });
    lFutureModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
    lFutureModel.setColFormats(new int[]{0, 1, 5, 1, 0});
    // Method B shows the plain Versorgungsausfall title because no separate past table is printed
    // in that case.
    String str = methodB ? LeonardoMessages.getString("Versorgungsausfall") : LeonardoMessages.getString("rtf.future.versorgungsausfall"); 
    lFutureModel.setTableTitle(str);
    
    // Bemerkungen
    boolean hasComments = rtfData != null && rtfData.areBemerkungenIncluded()
        && lFutureModel.hasComments();
    
    if (hasComments) {
      lFutureModel.addColumn("","comment");
      List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lFutureModel.setCommentsVector(commentsVector);
      lFutureModel.setRTFColumnWidths(new int[] { 2175, 2175, 2175, 2175, 300 });
    }
    
    if (lFutureModel.getRowCount() > 0) {
      subModels.add(lFutureModel);
    }

  }

  /**
   * Differs from the plain model in three ways: it right-aligns the optional comment column,
   * displays "MO" in the end-date column as a localized short text, and filters and sorts its rows
   * itself.
   */
  private RTFQueryTableModel getFutureVersorgungsausfallQueryTableModel(ObjectSpaceManager manager) {
    return new RTFQueryTableModel(manager, Queries.getGeldleistungKonkretQuery()) {
      
      @Override
      public int getRTFAlignment(int row, int col) {
        if (col == 4) {
          return ALIGN_RIGHT;
        }
        else {
          return super.getRTFAlignment(row, col);
        }
      }
      
      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
        Object val = super.getValueAt(rowIndex, columnIndex);
        if (columnIndex == 2
                && "MO".equals(val)) {
          val = LeonardoMessages.getString("date.mortal.short");
        }
        return val;
      }
      
      @Override
      public void doQuery() {
        // Without a query the previous objects are kept and no change event is fired.
        if (fQuery == null) {
          return;
        }
        fObjects = fManager.queryObjects(fQuery);

        // filter out all that end before Billing Date
        Calendar lBill = (Calendar) ((NamedDate) fManager.findObject("billingdate"))
            .getValue();
        if (lBill != null) {

          // Walks backwards so that a removal does not shift entries still to be visited. Only
          // SporadicTimeline entries with an end date are dropped. Because after() is strict, a
          // timeline ending the day before billing is removed, while one ending on the billing day
          // is kept.
          for (int i = fObjects.size() - 1; i >= 0; i--) {
            Object obj = fObjects.get(i);
            if (obj instanceof SporadicTimeline) {
              SporadicTimeline sporadicTimeline = (SporadicTimeline) obj;
              Calendar toDate = sporadicTimeline.getToDate();
              if (toDate != null && lBill.after(toDate)) {
                fObjects.remove(obj);
              }
            }
          }
        }
        // if we have a list of timelines sort them with the date value
        if (!fObjects.isEmpty() && (fObjects.get(0) instanceof Timeline)) {
          Collections.sort(fObjects, new TimelineAndDatedFloatComparator());
        }
        else if (!fObjects.isEmpty() && (fObjects.get(0) instanceof DatedFloat)) {
          Collections.sort(fObjects, new DatedFloatComparator());
        }

        fireTableDataChanged();
      }

    };
  }

  private void setPastRegress(ArrayList<RTFTableData> subModels, String personID, String congruence) {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
  
    // Table 1: Versicherungsleistungen
    // Spalte 1: Bezeichnung
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    // Spalte 2: Betrag CHF
    lColumnModel.addColumn(new TextColumn("value", 90, false) {
  
      public int getAlignment() {
        return SwingConstants.RIGHT;
      }
    });
  
    // The totals model is built first and used as a gate; it passes 2 where the future variant
    // passes 1, matching the "past" attributes below.
    TotalRegressModel totalRegressModel = new TotalRegressModel(lColumnModel, fManager, personID, 2, congruence);
    totalRegressModel.setRTFColumnWidths(new int[] { 4500, 4500 });
    totalRegressModel.setHasRTFColumnHeader(false);
    totalRegressModel.setHasRTFBorder(true);
    totalRegressModel.setRTFColumnColors(new int[] {17, 8});
    totalRegressModel.setRTFColumnStyles(new int[]{1, 0});
    
    // Erzeuge nur die Tabelle, wenn Daten vorhanden sind:
    if (totalRegressModel.hasData()) {

      // Rebinding lColumnModel leaves the totals model on its own two-column layout, while the
      // detail table gets four new columns.
      lColumnModel = new PanelListColumnModel();
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("", 130, false));
      // Each of the three value columns prints null or "-" as an empty cell.
      lColumnModel.addColumn(new TextColumn("", 130, false) {
        public String formatValue(Object value) {
          if (value == null  || value.equals("-")) {
            return "";
          }
          else {
            return super.formatValue(value);
          }
        }
      });
      lColumnModel.addColumn(new TextColumn("", 130, false) {
        public String formatValue(Object value) {
          if (value == null || value.equals("-")) {
            return "";
          }
          else {
            return super.formatValue(value);
          }
        }
      });
      lColumnModel.addColumn(new TextColumn("", 130, false) {
        public String formatValue(Object value) {
          if (value == null || value.equals("-")) {
            return "";
          }
          else {
            return super.formatValue(value);
          }
        }
      });
      String[] attributes = {"insurancepast", 
                             "percentpast", 
                             "pastvalue"};
      
      CongruenceRegressModel regressModel = new CongruenceRegressModel(lColumnModel, fManager, attributes, personID, 2, congruence);
      regressModel.setRTFColumnColors(new int[] {17, 17, 17, 17});
      // The widths add up to 9000, the same total as the 4500 + 4500 totals table, so both tables
      // line up.
      regressModel.setRTFColumnWidths(new int[] { 1500, 2500, 2500, 2500 });
      
      // The detail table is added before its total, so the total prints beneath it.
      subModels.add(regressModel);
      subModels.add(totalRegressModel);
      
    }  

  }

  private void setFutureRegress(ArrayList<RTFTableData> subModels, String personID, String congruence) {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
  
    // Table 1: Versicherungsleistungen
    // Spalte 1: Bezeichnung
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    
    // Spalte 2
    lColumnModel.addColumn(getFutureRegressValueTextColumn());
  
    // Mirrors setPastRegress with the "future" attributes and 1 in place of 2; the data gate and
    // the order of adding are the same.
    TotalRegressModel totalRegressModel = new TotalRegressModel(lColumnModel, fManager, personID, 1, congruence);
    totalRegressModel.setRTFColumnWidths(new int[] { 4500, 4500 });
    totalRegressModel.setHasRTFColumnHeader(false);
    totalRegressModel.setHasRTFBorder(true);
    totalRegressModel.setRTFColumnColors(new int[] {17, 8});
    totalRegressModel.setRTFColumnStyles(new int[]{1, 0});
    
    // Erzeuge nur die Tabelle, wenn Daten vorhanden sind:
    if (totalRegressModel.hasData()) {
      lColumnModel = new PanelListColumnModel();
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("", 130, false));
      lColumnModel.addColumn(getFutureRegressTextColumn());
      // Like the helper column, this blanks null and "-" and otherwise defers to the default
      // formatting.
      lColumnModel.addColumn(new TextColumn("", 130, false) {
        public String formatValue(Object value) {
          if (value == null) {
            return "";
          }
          else {
            if (value.equals("-")) {
              return "";
            }
            else {
              return super.formatValue(value);
            }
          }
        }
      });
      lColumnModel.addColumn(new TextColumn("", 130, false) {
        public String formatValue(Object value) {
          if (value == null) {
            return "";
          }
          else {
            if (value.equals("-")) {
              return "";
            }
            else {
              return super.formatValue(value);
            }
          }
        }
      });

      String[] attributes = {"insurancefuture", 
          "percentfuture", 
          "futurevalue"};
      
      CongruenceRegressModel regressModel = new CongruenceRegressModel(lColumnModel, fManager, attributes, personID, 1, congruence);
      regressModel.setRTFColumnColors(new int[] {17, 17, 17, 17});
      regressModel.setRTFColumnWidths(new int[] { 1500, 2500, 2500, 2500 });
      
      subModels.add(regressModel);
      subModels.add(totalRegressModel);
    }    
  }

  /**
   * Value column for the future detail table; it blanks null and "-" so that empty cells stay
   * empty in the RTF.
   */
  private TextColumn getFutureRegressTextColumn() {
    return new TextColumn("", 130, false) {
      public String formatValue(Object value) {
        if (value == null) {
          return "";
        }
        else {
          if (value.equals("-")) {
            return "";
          }
          else {
            return super.formatValue(value);
          }
        }
      }
    };
  }
  
  /**
   * Right-aligned 90-wide "value" column, the same as the second column of the past totals table.
   */
  private TextColumn getFutureRegressValueTextColumn() {
    return new TextColumn("value", 90, false) {
      public int getAlignment() {
        return SwingConstants.RIGHT;
      }
    };
  }
  
  public List<RTFTableData> getTablesList() {
    return subModels;
  }

  public NamedObject createWorkingRow() {
    fWorkingRow = null;
    return null;
  };

  public boolean mustCreateWorkingRow() {
    return false;
  }

  /**
   * One row is enough because the real content lives in the sub-tables; getValue fills it with a
   * single space.
   */
  public int getRTFRowCount() {
    return 1;
  }

  public void doQuery() {
  }
  
  public Object getValue(int rowIndex, int columnIndex) {
    if (rowIndex < 0) {
      return null;
    }
    else {
      if (rowIndex == 0) {
        return " ";
      }
    }
    return null;
  }

  public boolean isColorAllRows() {
    return true;
  }
  
  /**
   * No totals row is printed for this container table.
   */
  public boolean hasRTFTotalRow() {
    return false;
  }

}
