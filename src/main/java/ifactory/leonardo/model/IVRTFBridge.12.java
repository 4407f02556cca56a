package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFQueryTableModel;
import ifactory.leonardo.rtf.RTFRegressTable;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.rtf.RTFTableData;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the RTF report tables for the past-damage and regress sections from the objects held by
 * fManager. Every table method dereferences fManager, so it must be set before any of them runs.
 */
public class IVRTFBridge implements LeoRTFBridge
{	
  protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
  protected ObjectSpaceManager fManager;

  
  protected RTFTableData pastincomeinsurancesTable()
  {
    RTFYearTableData lTableData = new RTFYearTableData();
    lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline) fManager.findObject("validincome"));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressiv"));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressuvg"));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressuvz"));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressmv"));
    lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressbv"));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regresskv"));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regressother"));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("damageincome"), null, (Timeline) fManager.findObject("regress"));
    // The row count follows the "damageincome" timeline, while the year column is driven by
    // "validincome".
    lTableData.setMaxRowCount((Timeline) fManager.findObject("damageincome"));

    RTFTableFooter lFooter = new RTFTableFooter(0);
    // The footer starts at column 1, past the year column. Its fields follow the same order as the
    // eight amount columns.
    lFooter.setStartColumn(1);
    lFooter.setCongruence("damageincome");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue");
    lTableData.setFooter(lFooter);
    
    // There is one entry per column, nine in all. The year column uses 0 for both alignment and
    // format. The amount columns use alignment 4 and format 1.
    int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4, 4 };
    lTableData.setColAligns(lAlignments);
    int[] lFormats = { 0, 1, 1, 1, 1, 1, 1, 1, 1 };
    lTableData.setColFormats(lFormats);
    
    return lTableData;
  }
  protected RTFTableData pastRentenschadenIncomeinsurancesTable()
  {
    RTFYearTableData lTableData = new RTFYearTableData();
    lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline) fManager.findObject("rs_damageincome"));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressiv"));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressuvg"));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressuvz"));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressmv"));
    lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressbv"));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regresskv"));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regressother"));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("rs_damageincome"), null, (Timeline) fManager.findObject("regress"));
    PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
    Calendar bd = fManager.findDate("billingdate");
    // Rows are capped by the billing date and the "rs_damageincome" periods, not by "damageincome"
    // alone.
    lTableData.setMaxRowCount(bd, val);
    
    // Both objects are cast to RentenschadenTimeline, so a different type under either name throws
    // here.
    RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");
    RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
    Calendar ahvCal = rsTimeline.getFromDate();
    // The row offset comes from where the "rs_damageincome" timeline starts, measured against
    // "damageincome".
    lTableData.setAdditionalRowOffset(ahvCal, timeline);

    RTFTableFooter lFooter = new RTFTableFooter(0);
    lFooter.setStartColumn(1);
    lFooter.setCongruence("damageincome");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "pastvalue");
    lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "pastvalue");
    // This footer is bound to the table model before it is attached.
    lFooter.setModel(lTableData);
    lTableData.setFooter(lFooter);
    
    // There is one entry per column. It must stay in step with the nine columns added above.
    int[] lAlignments = { 0, 4, 4, 4, 4, 4, 4, 4, 4 };
    lTableData.setColAligns(lAlignments);
    int[] lFormats = { 0, 1, 1, 1, 1, 1, 1, 1, 1 };
    lTableData.setColFormats(lFormats);
    
    return lTableData;
  }
  protected RTFTableData pastincomeregressTable()
  {
    // Era 2 selects the past attributes and the past totals.
    return regressTable(2, "damageincome");
  }
  protected RTFTableData pastinskapitalTable(String aCongruence)
  {
    RTFPastQueryTableModel lTableData = new RTFPastQueryTableModel(fManager, Queries.getKapitalAllQuery(aCongruence))
    {
      // Every queried row is printed, and no total row is added.
      public int getRTFRowCount() { return getRowCount(); }
      public boolean hasRTFTotalRow() { return false;  }
      public String getRTFValue(int aRow, int aCol) 
      {
        Object value = getValueAt(aRow, aCol);
        // With no formats set, the raw toString is returned, and a null cell stays null.
        if( fColFormats==null)
          return (value!=null) ? value.toString() : null;
        // There must be one format per column. Format 1 prints as a long, format 2 as a double,
        // and any other code as a string.
        switch( fColFormats[aCol])
        {
          case 1:
            return IFStringUtils.formatLong(value);
          case 2:
            return IFStringUtils.formatDouble(value);
          default:
            return LeoStringUtilities.formatString(value);
        }
      }
    };
    lTableData.setCongruence(aCongruence);
    lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
    lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
    lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate");
    lTableData.addColumn(ReportMessages.getString("details.bis"), "todate");
    lTableData.addColumn(ReportMessages.getString("details.datum"), "date");
    lTableData.addColumn(ReportMessages.getString("details.betrag"), "value");

    // The query runs last, after the congruence and the columns are set.
    lTableData.doQuery();
    return lTableData; 
  }
  
  protected RTFTableData pastinskostenTable(String aCongruence)
  {
    RTFPastQueryTableModel lTableData = new RTFPastQueryTableModel(fManager, Queries.getInsuranceKostenAllQuery(aCongruence))
    {
      public int getRTFRowCount() { return getRowCount(); }
      public boolean hasRTFTotalRow() { return false;  }
      public String getRTFValue(int aRow, int aCol) 
      {
        Object value = getValueAt(aRow, aCol);
        if( fColFormats==null)
          return (value!=null) ? value.toString() : null;
        switch( fColFormats[aCol])
        {
          case 1:
            return IFStringUtils.formatLong(value);
          case 2:
            return IFStringUtils.formatDouble(value);
          default:
            return LeoStringUtilities.formatString(value);
        }
      }
    };
    lTableData.setCongruence(aCongruence);
    lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
    lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");

    lTableData.addColumn(ReportMessages.getString("details.datum"), "date");
    // Unlike the capital table, the amount here is read from "pastvalue", and there are no from or
    // to columns.
    lTableData.addColumn(ReportMessages.getString("details.betrag"), "pastvalue");

    lTableData.doQuery();
    return lTableData; 
  }
  protected RTFTableData pastinsrenteTable(String aCongruence)
  {
    return getPastInsurancesTable(Queries.getRenteName("regressiv"), Queries.getRenteName("regressuvg"),
                                  Queries.getRenteName("regressuvz"), Queries.getRenteName("regressmv"),
                                  Queries.getRenteName("regressbv"), Queries.getRenteName("regresskv"),
                                  Queries.getRenteName("regressother"), Queries.getRenteName("regress"),
                                  aCongruence);
  }
  protected RTFTableData pastinstaggeldTable(String aCongruence)
  {
    return getPastInsurancesTable(Queries.getTaggeldName("regressiv"), Queries.getTaggeldName("regressuvg"),
                                  Queries.getTaggeldName("regressuvz"), Queries.getTaggeldName("regressmv"),
                                  null, Queries.getTaggeldName("regresskv"),
                                  Queries.getTaggeldName("regressother"), Queries.getTaggeldName("regress"),
                                  aCongruence);
  }
  protected RTFTableData pastwspdetailcomplexTable(String aCongruence)
  {
    // All five columns read the periods of the same timeline, named by the congruence.
    RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);
    lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), null, (PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.schaden"), new PeriodTotalGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    lTableData.addColumn(ReportMessages.getString("details.totalschaden"), new PeriodAddedTotalGetter(), null,(PeriodalTimeline) fManager.findObject(aCongruence));
    return lTableData;
  }
  /**
   * Gets the past damages table
   */
  protected RTFTableData pastwspdetailsimpleTable(String aCongruence)
  {
    RTFQueryTableModel lModel = new RTFQueryTableModel(fManager, Queries.getFurtherDamagePastQuery(aCongruence));
    lModel.setCongruence(aCongruence);
    lModel.setQuery(Queries.getFurtherDamagePastQuery(aCongruence));
    lModel.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
    lModel.addColumn(ReportMessages.getString("details.von"), "fromdate");
    lModel.addColumn(ReportMessages.getString("details.bis"), "todate");
    lModel.addColumn(ReportMessages.getString("details.betrag"), "value");
    lModel.doQuery();
    return lModel;
  }
  /**
   * Returns the regress table: one row per insurance plus a total row, with the
   * creditable amount, the share and the regress share for the given era.
   * 
   * @return the regress table data.
   **/
  public RTFTableData regressTable(int era, String aCongruence)
  {
    // Eight rows by three columns: one row per insurance in the order of the row header below,
    // plus the total row appended last.
    RTFRegressTable lTable = new RTFRegressTable(8, 3);
    ArrayList<String> lHeader = new ArrayList<String>();
    lHeader.add(PrintMessages.getString("regress.anrechenbare"));
    lHeader.add(PrintMessages.getString("regress.anteil"));
    lHeader.add(PrintMessages.getString("regress.regressanteil"));
    lTable.setColHeader(lHeader);
    lHeader = new ArrayList<String>();
    lHeader.add(PrintMessages.getString("damage.ivahv"));
    lHeader.add(PrintMessages.getString("damage.uvg"));
    lHeader.add(PrintMessages.getString("damage.uvgz"));
    lHeader.add(PrintMessages.getString("damage.mv"));
    lHeader.add(PrintMessages.getString("damage.bv"));
    lHeader.add(PrintMessages.getString("damage.kv"));
    lHeader.add(PrintMessages.getString("damage.weitere"));
    lHeader.add(PrintMessages.getString("regress.total"));
    lTable.setRowHeader(lHeader);
    // The order of these attributes is the column order, so it must match the three column headers
    // set above.
    String lAttributes[] = new String[] { "insurance", "percenttotal", "value" };
    // Era 1 reads the future attributes and era 2 the past ones. Any other era, including 0, keeps
    // the overall attributes set above.
    switch (era)
    {
      case 1:
        lAttributes[0] = "insurancefuture";
        lAttributes[1] = "percentfuture";
        lAttributes[2] = "futurevalue";
        break;
      case 2:
        lAttributes[0] = "insurancepast";
        lAttributes[1] = "percentpast";
        lAttributes[2] = "pastvalue";
        break;
      default:
        break;
    }
    
    // The sums start as NaN rather than zero. How that seed and null attributes combine is left to
    // the IFMath and MathUtils add helpers.
    float lTotalPercent = Float.NaN;
    double lTotalRegress = Double.NaN;
    double lTotalAbs = Double.NaN;
    Object lValue;
    ArrayList<Object> lRow = new ArrayList<Object>();
    // The row blocks must follow the row header order. Each lookup is dereferenced at once, so
    // every regress percentage object must exist. Each attribute must be a Number or null, or the
    // cast throws.
    NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressiv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
    
    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressmv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressbv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
    
    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regresskv"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
    
    lRow = new ArrayList<Object>();
    lObject = fManager.findObject(Names.getRegressPercentageID("regressother"));
    lValue = lObject.getAttribute(lAttributes[0], aCongruence);
    lRow.add(lValue);
    lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[1], aCongruence);
    lRow.add(lValue);
    lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number)lValue);
    lValue = lObject.getAttribute(lAttributes[2], aCongruence);
    lRow.add(lValue);
    lTable.addRow(lRow);
    lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);

    Object lRegress = null;
    Object lTotal = null;
    // The total row is not always the sum of the rows above. Only era 1 with "damageincrente" uses
    // the accumulated sums. Other eras read the quota object and the "regress" object. An unknown
    // era leaves total and regress null.
    switch (era)
    {
      case 0:
        lRegress = ((NamedObject)fManager.findObject(Queries.getQuotaName(aCongruence))).getAttribute("valueregress", aCongruence);
        lTotal = ((NamedObject)fManager.findObject("regress")).getValue(aCongruence);
        break;
      case 1:
        if ("damageincrente".equals(aCongruence))
        {
          lTotal = IFMath.toFloat(lTotalAbs);
          lRegress = IFMath.toFloat(lTotalRegress);
        }
        else
        {
          lRegress = ((NamedObject)fManager.findObject(Queries.getQuotaName(aCongruence))).getAttribute("futurevalueregress", aCongruence);
          lTotal = ((NamedObject)fManager.findObject("regress")).getFutureValue(aCongruence);
        }
        break;
      case 2:
        lRegress = ((NamedObject)fManager.findObject(Queries.getQuotaName(aCongruence))).getAttribute("pastvalueregress", aCongruence);
        lTotal = ((NamedObject)fManager.findObject("regress")).getPastValue(aCongruence);
        break;
      default:
        break;
    }
    
    lRow = new ArrayList<Object>();
    lRow.add(lTotal);
    // The percent cell is always the sum of the seven row shares, whatever the era.
    lRow.add(Float.valueOf(lTotalPercent));
    lRow.add(lRegress);
    lTable.addRow(lRow);
    
    int[] lAlignments = { 4, 4, 4 };
    lTable.setColAligns(lAlignments);
    return lTable;
  }
  ////////////////////////////////////<UPDATES>\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
  // Updates
  ////////////////////////////////////<UPDATES>\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

  protected final void updateFrame()
  {
    fFrame.setTitle(ReportMessages.getString("rtfexport.title"));
    // The frame is placed far outside the usual screen area.
    fFrame.setLocation( 10000, 10000);
    // With a null layout, child components need explicit bounds.
    fFrame.getContentPane().setLayout( null);
    fFrame.setSize( 500, 400);
  }

}
