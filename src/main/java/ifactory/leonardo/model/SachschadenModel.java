/*
 * Builds the property-damage section of an RTF report as an ordered list of table parts: a title,
 * a query table of damage positions with header and total rows, and a heading plus body for each
 * notice that has text. The constructor fills the list, and getTablesList hands it out. If nothing
 * but the title was added, the list is emptied so the section disappears. The model itself allows
 * no working rows and runs no query of its own.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

public class SachschadenModel extends PersonsListModel
{

  /**
   * Parts are added in this order: the title, then the details table if it has rows, then a
   * heading and a body for each non-blank notice.
   */
  private ArrayList<RTFTableData> subModels;
  private RTFData    rtfData;

  public SachschadenModel(PanelListColumnModel columnModel,
                          ObjectSpaceManager manager, RTFData rtfData)
  {
    super(columnModel, manager, null, null, null, null, false);

    this.rtfData = rtfData;

    subModels = new ArrayList<RTFTableData>();

    RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
    titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages
        .getString("sachschaden"));
    subModels.add(titleData);

    // The details are added before the notices so the table comes ahead of the notes in the
    // output.
    setSachschadenDetails();

    handleNotice(manager, "NoticeSachschadenDialog");
    handleNotice(manager, "NoticeReportSachschaden");

    // A size of 1 means only the title went in. Removing it leaves an empty list instead of a lone
    // heading.
    if(subModels.size() == 1)
    {
      // only the title: no details or notes.
      subModels.remove(0);
    }
  }

  private void handleNotice(ObjectSpaceManager manager, String noticeObjectName)
  {
    String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData,
        noticeObjectName);
    // A null or whitespace-only notice adds nothing, so it cannot bring a bare notes heading into
    // the report.
    if(noticeStr != null && !noticeStr.trim().equals(""))
    {
      RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
      noticeTitleData.setRTFAlternativeString("\\fs18\\s15 "
          + DocWindowMessages.getString("notizen.text"));
      subModels.add(noticeTitleData);

      RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
      noticeData.setRTFAlternativeString(noticeStr);
      // Only the body is flagged as normal text. The heading above it keeps its style codes.
      noticeData.setNormalTextRTFAlternativeString(true);
      subModels.add(noticeData);
    }
  }

  private void setSachschadenDetails()
  {
    // table of the Sachschaden positions with header and total row
    IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel(fManager,
        "name = damagesachschaden ; kind = sachschadenpos")
    {
      public int getRTFRowCount()
      {
        // Two rows are added: the header at row 0 and the total at getRowCount()+1. For example, 3
        // positions give 5 RTF rows, and RTF rows 1..3 read query rows 0..2 through the row - 1
        // shift below.
        return getRowCount() + 2;
      }

      public String getRTFValue(int row, int col)
      {
        if(row == 0)
        {
          return super.getRTFColumnHeader(col);
        }
        else if(row == getRowCount() + 1)
        {
          // total row
          if(col == 0)
          {
            return LeonardoMessages.getString("total");
          }
          else if(col == 2)
          {
            // value
            Object lTotal = getSetTotal(2);
            return IFStringUtils.formatLong(lTotal);
          }
          else if(col == 3)
          {
            // zins
            Object lTotal = getSetTotal(3);
            return IFStringUtils.formatLong(lTotal);
          }
          // The date and comment cells of the total row stay blank.
          return "";
        }
        return super.getRTFValue(row - 1, col);
      }

      public String getTableTitle()
      {
        return "";
      }

      public boolean hasRTFTotalRow()
      {
        return true;
      }
    };
    lTableData.addColumn(ReportMessages.getString("details.bezeichnung"),
        "bezeichnung");
    lTableData.addColumn(LeonardoMessages.getString("datum"), "date");
    lTableData.addColumn(LeonardoMessages.getString("betrag"), "value");
    lTableData
        .addColumn(LeonardoMessages.getString("vllu.zins"), "sachschadenzins");
    lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });

    lTableData.doQuery();

    // The comment column and the five column widths are set only when remarks are included and the
    // queried rows carry comments.
    boolean hasComments = rtfData.areBemerkungenIncluded()
        && lTableData.hasComments();

    if(hasComments)
    {
      lTableData.addColumn("", "comment");

      List<List<Object>> commentsVector = new ArrayList<List<Object>>();
      lTableData.setCommentsVector(commentsVector);
      lTableData.setRTFColumnWidths(new int[] { 2250, 2175, 2100, 2175, 300 });
    }

    // There are five entries so that the optional comment column is covered. The amount and
    // interest columns share an alignment and format code that differs from the text columns.
    int[] lAlignments = { 2, 2, 4, 4, 4, };

    lTableData.setColAligns(lAlignments);

    int[] lFormats = { 0, 0, 1, 1, 0, };

    lTableData.setColFormats(lFormats);

    // An empty query adds no table. With no notices either, the list is then cleared at the
    // constructor's end.
    if(lTableData.getRowCount() > 0)
    {
      subModels.add(lTableData);
    }
  }

  public List<RTFTableData> getTablesList()
  {

    return subModels;
  }

  public NamedObject createWorkingRow()
  {

    fWorkingRow = null;
    return null;
  }

  public boolean mustCreateWorkingRow()
  {

    return false;
  }

  public int getRTFRowCount()
  {

    return 1;
  }

  public void doQuery()
  {

  }

  /**
   * Liefert den Inhalt einer Zelle.
   * 
   * @param rowIndex
   *          Zeilennummer, 0 fuer den Spaltenkopf, -1 fuer die Aufgaben-Zeile.
   * @param columnIndex
   *          Spaltennummer.
   * @return der Inhalt.
   */
  public Object getValue(int rowIndex, int columnIndex)
  {

    // Negative indexes and data rows give null. Only the header row gets a blank string.
    if(rowIndex < 0)
    {
      return null;
    }
    else if(rowIndex == 0)
    {
      return " ";
    }
    return null;
  }

  public boolean isColorAllRows()
  {

    return true;
  }

  public boolean hasRTFTotalRow()
  {

    return false;
  }
}
