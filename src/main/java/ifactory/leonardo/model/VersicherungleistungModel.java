/*
 * Assembles an ordered list of RTF tables that together form the benefits overview of one
 * insurance, and hands it out through getTablesList. The constructor adds a heading row first,
 * then each section in a fixed order: totals, past pensions, other past benefits, future daily
 * allowance, future pensions and other future benefits, followed by the notice text when there is
 * one. Each section is added only when it has rows or data. If nothing beyond the heading was
 * added, the heading is removed too and the list ends up empty. The model itself runs no query and
 * shows one blank row, since the content lives in the sub tables.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureTaggeldModel;
import ifactory.leonardo.rtf.RTFLebePastLeistungenModel;
import ifactory.leonardo.rtf.RTFLebePastRentenModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Builds the RTF benefits overview of one insurance out of several sub tables.
 */
public class VersicherungleistungModel extends PersonsListModel {
  /**
   * Sections in output order; index 0 is the heading whenever any other section was added.
   */
  private ArrayList<RTFTableData> subModels;
  private RTFData rtfData;
  private String insurance;


  /**
   * ins selects the data and the notice key, while insName only appears in the heading text. The
   * super call passes nulls because this model holds no rows of its own.
   */
  public VersicherungleistungModel(PanelListColumnModel col, ObjectSpaceManager manager, String ins, String insName, RTFData data) {
    super(col, manager, null, null, null, null, false);
    rtfData = data;
    insurance = ins;
    subModels = new ArrayList<RTFTableData>();
    RTFPersonalYearTableModel titel = new RTFPersonalYearTableModel();
    // In these RTF control words, fs is given in half points, so fs28 is a 14 pt font, and keepn
    // keeps the heading on the same page as the next paragraph.
    titel.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("rtf.leistungsuebersicht") + " - " + insName);
    subModels.add(titel);
    // The order of these calls is the order of the sections in the document.
    setTotalLeistungen();
    setPastInsurance();
    setRemainingPastInsurance();
    setFutureTaggeldInsurance();
    setFutureInsurance();
    setRemainingFutureInsurance();

    // The key is built as "Notice" + ins + "Dialog". A null or blank result adds neither the notes
    // heading nor the text.
    String notizenstr = NoticesUtil.getNoticeStr(manager, data, "Notice" + ins + "Dialog");
    if (notizenstr != null && !notizenstr.trim().equals("")) {
      RTFPersonalYearTableModel h = new RTFPersonalYearTableModel();
      h.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
      subModels.add(h);
      RTFPersonalYearTableModel hh = new RTFPersonalYearTableModel();
      hh.setRTFAlternativeString(notizenstr);
      // Only the text row gets this flag; the heading row h above it does not.
      hh.setNormalTextRTFAlternativeString(true);
      subModels.add(hh);
    }
    // only the title is left, so there is nothing to show
    if (subModels.size() == 1) subModels.remove(0);
  }

  /**
   * Each anonymous table prepends its column headers as RTF row 0 and shifts the data down by one.
   * With 3 data rows, getRTFRowCount gives 4, and RTF row 2 shows data row 1.
   */
  private void setRemainingFutureInsurance() {
    RTFAufschubLebeFutureLeistungenModel lTableData =
        new RTFAufschubLebeFutureLeistungenModel(fManager, insurance) {
          public int getRTFRowCount() {
            return getRowCount() + 1;
          }

          public String getRTFValue(int row, int col) {
            if (row == 0)
              return getRTFColumnHeader(col);
            return super.getRTFValue(row - 1, col);
          }

          public String getTableTitle() {
            return LeonardoMessages.getString("rtf.uebrige.kuenftige.leistungen.title");
          }

          // One extra column is counted when the table has comments.
          public int getColumnCount() {
            boolean hasComments = hasComments();
            return super.getColumnCount() + (hasComments ? 1 : 0);
          }
        };
    // One colour entry per column; this table has nine.
    lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17, 17});

    // A table with comments gets a new empty comments list.
    if (lTableData.hasComments()) {
      java.util.List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lTableData.setCommentsVector(commentsVector);
    }
    // Without data rows the section is left out entirely, header row included.
    if (lTableData.getRowCount() > 0) subModels.add(lTableData);
  }

  private void setFutureTaggeldInsurance() {
    RTFLebeFutureTaggeldModel lTableData =
        new RTFLebeFutureTaggeldModel(fManager, insurance) {
          public int getRTFRowCount() {
            return getRowCount() + 1;
          }

          public String getRTFValue(int row, int col) {
            if (row == 0)
              return getRTFColumnHeader(col);
            return super.getRTFValue(row - 1, col);
          }

          public String getTableTitle() {
            return LeonardoMessages.getString("rtf.kuenftige.leistungen.taggeld");
          }

          public int getColumnCount() {
            boolean hasComments = hasComments();
            return super.getColumnCount() + (hasComments ? 1 : 0);
          }
        };
    // Ten colour entries, one more than the table of other future benefits.
    lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17, 17, 17});

    if (lTableData.hasComments()) {
      java.util.List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lTableData.setCommentsVector(commentsVector);
    }
    if (lTableData.getRowCount() > 0) subModels.add(lTableData);
  }

  private void setFutureInsurance() {
    RTFLebeFutureRentenModel lTableData =
        new RTFLebeFutureRentenModel(fManager, insurance) {
          public int getRTFRowCount() {
            return getRowCount() + 1;
          }

          public String getRTFValue(int row, int col) {
            if (row == 0)
              return getRTFColumnHeader(col);
            return super.getRTFValue(row - 1, col);
          }

          public String getTableTitle() {
            return LeonardoMessages.getString("rtf.kuenftige.leistungen.renten");
          }

          public int getColumnCount() {
            boolean hasComments = hasComments();
            return super.getColumnCount() + (hasComments ? 1 : 0);
          }
        };
    lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17});

    if (lTableData.hasComments()) {
      java.util.List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lTableData.setCommentsVector(commentsVector);
    }
    if (lTableData.getRowCount() > 0) subModels.add(lTableData);
  }

  private void setPastInsurance() {
    RTFLebePastRentenModel lTableData = getRTFLebePastRentenModel();
    lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17, 17, 17, 17, 17});
    if (lTableData.hasComments()) {
      java.util.List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lTableData.setCommentsVector(commentsVector);
    }
    if (lTableData.getRowCount() > 0) subModels.add(lTableData);
  }

  /**
   * Built in its own method because, unlike the other sections, it also overrides the column
   * widths.
   */
  private RTFLebePastRentenModel getRTFLebePastRentenModel() {
    return new RTFLebePastRentenModel(fManager, insurance) {
      public int getRTFRowCount() {
        return getRowCount() + 1;
      }

      public String getRTFValue(int row, int col) {
        if (row == 0)
          return getRTFColumnHeader(col);
        return super.getRTFValue(row - 1, col);
      }

      public String getTableTitle() {
        return LeonardoMessages.getString("rtf.bisherige.leistungen.title");
      }

      public int getRTFColumnWidth(int column) {
        // For case kind 1 the inherited widths apply. Otherwise fixed widths are used, and columns
        // 4 and 5 each lose 150 when comments are shown, which makes them 650 and 850.
        if(VersicherungleistungModel.this.fManager.getCaseKind() == 1) return super.getRTFColumnWidth(column);
        switch (column) {
          case 0:
            return 1400;
          case 1:
            return 1050;
          case 2:
            return 1050;
          case 3:
            return 1200;
          case 4:
            return 800 - (hasComments() ? 150 : 0);
          case 5:
            return 1000 - (hasComments() ? 150 : 0);
          case 6:
            return 700;
          case 7:
            return 900;
          case 8:
            return 900;
          case 9:
            return 300;
        }
        // A column index outside 0 to 9 yields -1.
        return -1;
      }

      public int getColumnCount() {
        boolean hasComments = hasComments();
        return super.getColumnCount() + (hasComments ? 1 : 0);
      }
    };
  }

  /**
   * This table does not override getColumnCount and gets no comments list, so its column count
   * stays as inherited.
   */
  private void setRemainingPastInsurance() {
    RTFLebePastLeistungenModel lTableData =
        new RTFLebePastLeistungenModel(fManager, insurance) {
          public int getRTFRowCount() {
            return getRowCount() + 1;
          }

          public String getRTFValue(int row, int col) {
            if (row == 0)
              return getRTFColumnHeader(col);
            return super.getRTFValue(row - 1, col);
          }

          public String getTableTitle() {
            return LeonardoMessages.getString("rtf.uebrige.bisherige.leistungen.title");
          }
        };
    lTableData.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
    if (lTableData.getRowCount() > 0) subModels.add(lTableData);
  }

  private void setTotalLeistungen() {
    // The on-screen layout has two columns with no margin or inset: a name column 190 wide and a
    // right-aligned value column 90 wide.
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(
            new TextColumn("name", 190, false));
    lColumnModel.addColumn(
            new TextColumn("value", 90, false) {
              public int getAlignment() {
                return SwingConstants.RIGHT;
              }
            });
    TotalLeistungModel totalModel = new TotalLeistungModel(lColumnModel, fManager, insurance, rtfData);

    // In RTF the two columns are 4500 wide each, with a border and no header row, and each column
    // gets its own colour and style.
    totalModel.setRTFColumnWidths(new int[]{4500, 4500});
    totalModel.setHasRTFColumnHeader(false);
    totalModel.setHasRTFBorder(true);
    totalModel.setRTFColumnColors(new int[]{17, 8});
    totalModel.setRTFColumnStyles(new int[]{1, 0});
    // The totals are added only when the model reports data; this is the only section that checks
    // hasData rather than its row count.
    if (totalModel.hasData()) {
      subModels.add(totalModel);
    }
  }

  /**
   * Returns the list itself rather than a copy. It is empty when only the heading had been built.
   */
  public java.util.ArrayList<RTFTableData> getTablesList() {
    return subModels;
  }

  @Override
  public NamedObject createWorkingRow() {
    // Clears any working row; since mustCreateWorkingRow returns false, there is never one to
    // edit.
    fWorkingRow = null;
    return null;
  }

  @Override
  public boolean mustCreateWorkingRow() {
    return false;
  }

  @Override
  public int getRTFRowCount() {
    // Exactly one RTF row, which matches the single blank row returned by getValue.
    return 1;
  }

  /**
   * Intentionally empty, because every section loads its own data when the constructor builds it.
   */
  @Override
  public void doQuery() {
  }

  @Override
  public Object getValue(int rowIndex, int columnIndex) {
    // Negative rows give null, and row 0 gives a single space in every column. Any later row also
    // gives null.
    if (rowIndex < 0)
      return null;
    else if (rowIndex == 0)
      return " ";
    else {
      return null;
    }
  }



  @Override
  public boolean isColorAllRows() {
    return true;
  }

  @Override
  public boolean hasRTFTotalRow()
  {
    return false;
  }
}
