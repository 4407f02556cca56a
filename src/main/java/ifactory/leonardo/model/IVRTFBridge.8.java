package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFDocument;
import ifactory.rtf.RTFTableData;
import java.util.List;

public class IVRTFBridge implements LeoRTFBridge
{

  protected ObjectSpaceManager fManager;


  /**
   * Resolves the RTF field with the given id to its text.
   *
   * Special ids are computed directly by this method; all other ids are mapped to an
   * object attribute, whose value is formatted. A missing object yields a red marker text.
   */
  @Override
  public String getField(String id)
  {
    try
    {
      // time specific fields
      String specFields = LeoDateUtils.analyzeRTFIdforSpecialFields(fManager, id);
      // Date-specific fields take precedence over every id handled below.
      if (specFields != null)
        return specFields;
      
      if ( "sachschaden".equals( id) )
      {
        // The total is the sum of the "value" attribute over all matching positions. Rows that are
        // not NamedObject are ignored, and with no rows the total stays null.
        List rows = fManager.queryObjects( "name = damagesachschaden ; kind = sachschadenpos");
        
        Number total = null;
         for (Object obj : rows)
         {
          if ( obj instanceof NamedObject) {           
            Number val = (Number) ((NamedObject)obj).getAttribute( "value");
            total = MathUtils.addNumber( total, val);
          }
        }
        return IFStringUtils.formatLong( total);
      }
      
      if ( "sachschaden_zins".equals( id) )
      {
        List rows = fManager.queryObjects( "name = damagesachschaden ; kind = sachschadenpos");
        
        Number zins = null;
        for (Object obj : rows)
        {
          if ( obj instanceof NamedObject) {           
            Number val = (Number) ((NamedObject)obj).getAttribute( "sachschadenzins");
            zins = MathUtils.addNumber( zins, val);
          }
        }
        try {
          // no interest when direct interest is switched off
          NamedZins lDirectZins = (NamedZins)
            fManager.findObject( "directzins");
          // When direct interest is switched off, the summed interest is replaced by zero. If
          // "directzins" is not declared, the summed interest is kept.
          if (!lDirectZins.getVerzinsen()) 
            zins = 0f;
        }
        catch (ObjectNotDeclaredError e) {
          ;
        }
        
        return IFStringUtils.formatLong( zins);
      }
      
      if ("totalplusminusaccount".equals(id))
        return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), (Number)fManager.getValue("totalplusminusakonto")));
      if ("totalplus".equals(id))
        return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), (Number)fManager.getValue("totalplus")));
      if ( "incomepensiondamage.table".equals( id))
        return LeonardoMessages.getString( "Berechnet");
        
      // These prefix and suffix tests catch every matching id, so an exact id placed after them
      // that starts with "lb." or ends with "dueint" is never reached.
      if (id.startsWith("lb."))
        return IFStringUtils.formatLong(getLebeField(id));
      if (id.endsWith("dueint"))
        return IFStringUtils.formatLong(getRegresszinsField(id));

      if ("futureRentenschadenDirect".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(fManager));
      
      if ("pastRentenschadenDirect".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(fManager));
      
      if ("futureRentenschadenRegress".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getFutureRentenschadenRegress(fManager));
      
      if ("pastRentenschadenRegress".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getPastRentenschadenRegress(fManager));
      
      if ("futureRentenschaden".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager));
      
      if ("pastRentenschaden".equals(id))
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager));

      if (id.equals("incomepensiondamage"))
      {
        return IFStringUtils.formatLong(LeoRentenschadenTimelinesUtils.getTotalRentenschaden(fManager));
      }
      
      if (id.equals("incomepensioninsurance"))
      {
        // The regress timeline must exist; if it is not declared, the missing-field marker is
        // returned.
        Timeline regress = (Timeline) fManager.findObject("regress");
        return IFStringUtils.formatLong(MathUtils.addNumber(LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress, fManager),
          LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress, fManager)));
      }
      
      if (id.equals("incomepensiondirect"))
      {
        return IFStringUtils.formatLong(MathUtils.addNumber(LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(fManager),
          LeoRentenschadenTimelinesUtils.getFutureRentenschadenDirectDamage(fManager)));
      }
      
      if (id.equals("incomepensionregress"))
      {
        return IFStringUtils.formatLong(MathUtils.addNumber(LeoRentenschadenTimelinesUtils.getPastRentenschadenRegress(fManager),
          LeoRentenschadenTimelinesUtils.getFutureRentenschadenRegress(fManager)));
      }
      
      if ( "divide.method".equals( id))
      {
        return LeoQuotenVorrechtUtils.getTeilungsregelText( fManager);
      }
      
      // Generic path: the mapped id is split at its first dot into object and attribute, e.g.
      // "a.b.c" gives object "a" and attribute "b.c". An id without a dot reads the object's
      // "value" attribute.
      String lInternalID = mappedId(id);
      String lObjectID, lObjectAttribute;
      int lDotIndex = lInternalID.indexOf('.');
      if (lDotIndex == -1)
      {
        lObjectID = lInternalID;
        lObjectAttribute = "value";
      }
      else
      {
        lObjectID = lInternalID.substring(0, lDotIndex);
        lObjectAttribute = lInternalID.substring(lDotIndex + 1, lInternalID.length());
      }

      Object lValue;

      // The congruence is looked up on the original id, not the mapped one.
      String lCongruence = getCongruence(id);
      NamedObject lObject = (NamedObject)fManager.findObject(lObjectID);
      if (lCongruence == null)
        lValue = lObject.getAttribute(lObjectAttribute);
      else
        lValue = lObject.getAttribute(lObjectAttribute, lCongruence);
      int lFormat = getFormat(id);
      return format(lValue, lFormat);
    }
    catch (ObjectNotDeclaredError e)
    {
      // A missing object alerts the user and returns inline RTF that prints "@field id@" bold in
      // colour 6, then restores colour 1 and non-bold so the following text is unaffected.
      LeoAlert.showFieldMissing(fManager.getView(), id);
      int pat = 6;
      return "\\b\\cf" + RTFDocument.adjustColorIndex(6) + " @field " + id +
        "@ \\cf" + RTFDocument.adjustColorIndex(1) + "\\b0 ";
    }
  }

  public int getFormat(String id)
  {
    // Ids without a mapping entry get format -1.
    int index = mappingIndex(id);
    if (index == -1)
      return -1;

    return sIdMap[index].fFormat;
  }

  protected RTFTableData getFutureInsurancesTable(String ivObjName, String uvObjName, String uvzObjName,
    String mvObjName, String bvObjName, String kvObjName, String otherObjName, String totalObjName,
    String congruence)
  {
    // The factor column is last: it sits at 8 without the bv column and moves to 9 when bv is
    // added, so this index must follow any change to the column list below.
    final int factorColIndex = (bvObjName != null) ? 9 : 8;

    RTFYearTableData lTableData = new RTFYearTableData()
    {
      @Override
      public Object getSetTotal(int col)
      {
        // Without a footer, each column total is the sum over all rows of value times that row's
        // factor; the factor column itself is summed unweighted. For example, values 100 and 200
        // with factors 0.5 and 2 give 50 + 400 = 450.
        if (fFooter == null)
        {
          Object lNumber = null;
          for (int row = 0; row < getRowCount(); row++)
          {
            Object lAdd = getValueAt(row, col);
            if (lAdd instanceof Number)
            {
              Number lAddNum = (Number)lAdd;
              if (col != factorColIndex)
              {
                Object factor = getValueAt(row, factorColIndex);
                // A row whose factor is not a Number adds its value unweighted.
                if (factor instanceof Number)
                  lAdd = new Float(lAddNum.floatValue() * ((Number)factor).floatValue());
              }
              // Non-numeric cells are skipped; a column with no numeric cell totals to null.
              lNumber = IFMath.add((Number)lNumber, (Number)lAdd);
            }
          }
          return lNumber;
        }
        else
          return fFooter.getValue(col);
      }
    }
    ;
    // Columns are added in this order and the factor index above depends on it.
    lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(), null, (Timeline)fManager.findObject(congruence));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(ivObjName));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(uvObjName));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(uvzObjName));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(mvObjName));
    if (bvObjName != null)
      lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(bvObjName));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(kvObjName));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(otherObjName));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter(congruence), null, (Timeline)fManager.findObject(totalObjName));
    lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(), null, (Timeline)fManager.findObject(congruence));
    lTableData.setRowOffset((Timeline)fManager.findObject(congruence));
    return lTableData;
  }

  protected Number getLebeField(String id)
  {
    try
    {
      if ("lb.ivuvg.remain".equals(id))
        return IFMath.add(getLebeField("lb.iv.remain"), getLebeField("lb.uvg.remain"));

      // The insurance part runs from after "lb." to the next dot and the rest is the requested
      // item, e.g. "lb.iv.remain" gives insurance "iv" and item "remain". The dot search starts
      // past the prefix so the prefix's own dot is not matched.
      int lDotIndex = id.indexOf('.', "lb.".length());
      if (lDotIndex == -1)
        throw new RTFTagNotFoundError(id);

      String lInsuranceId = convertInsuranceId(id.substring("lb.".length(), lDotIndex));
      String lWhat = id.substring(lDotIndex + 1, id.length());
      // The exact "past" test must precede the suffix test, because "past" also ends with "past"
      // and would yield a negative substring length below.
      if ("past".equals(lWhat))
      {
        NamedObject lInsurance = (NamedObject)fManager.findObject(lInsuranceId);
        return (Number)lInsurance.getAttribute("lebe_past");
      }
      else if (lWhat.endsWith("past"))
      {
        // Strips "past" plus one separator character, so a kind name and "past" joined by one
        // character give the kind name.
        String lKind = lWhat.substring(0, lWhat.length() - "past".length() - 1);
        if ("dailyallowance".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getTaggeldName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("pension".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getRenteName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("costsrefund".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("capital".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getKapitalName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_past");
        }
        else if ("periodicals".equals(lKind))
        {
          // Either part may be missing and is then left null in the sum; only when both are
          // missing is the tag unknown.
          Number lTaggeld = null, lRenten = null;
          int lFailures = 0;
          try
          {
            NamedObject lObject = (NamedObject)fManager.findObject(Queries.getTaggeldName(lInsuranceId));
            lTaggeld = (Number)lObject.getAttribute("lebe_past");
          }
          catch (ObjectNotDeclaredError e1){lFailures++;}
          try
          {
            NamedObject lObject = (NamedObject)fManager.findObject(Queries.getRenteName(lInsuranceId));
            lRenten = (Number)lObject.getAttribute("lebe_past");
          }
          catch (ObjectNotDeclaredError e1){lFailures++;}
          if (lFailures == 2)
            throw new RTFTagNotFoundError(id);
          return IFMath.add(lTaggeld, lRenten);
        }
        else if ("refunds".equals(lKind))
        {
          // Costs are optional here, but a missing capital object fails the whole field.
          Number lCosts = null, lCapital = null;
          try
          {
            NamedObject lObject = (NamedObject)fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
            lCosts = (Number)lObject.getAttribute("lebe_past");
          }
          catch (ObjectNotDeclaredError e1){}
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getKapitalName(lInsuranceId));
          lCapital = (Number)lObject.getAttribute("lebe_past");
          return IFMath.add(lCosts, lCapital);
        }
        else
          throw new RTFTagNotFoundError(id);
      }
      else if ("int".equals(lWhat))
      {
        NamedObject lZins = (NamedObject)fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
        return (Number)lZins.getValue();
      }
      else if ("future".equals(lWhat))
      {
        NamedObject lInsurance = (NamedObject)fManager.findObject(lInsuranceId);
        return (Number)lInsurance.getAttribute("lebe_future");
      }
      else if (lWhat.endsWith("future"))
      {
        // Strips "future" plus one separator character, like the past branch. The exact "future"
        // test above must stay first for the same reason.
        String lKind = lWhat.substring(0, lWhat.length() - "future".length() - 1);
        if ("pension".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getRenteName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_future");
        }
        else if ("costsrefund".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_future");
        }
        else if ("capital".equals(lKind))
        {
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getKapitalName(lInsuranceId));
          return (Number)lObject.getAttribute("lebe_future");
        }
        else if ("refunds".equals(lKind))
        {
          Number lCosts = null, lCapital = null;
          try
          {
            NamedObject lObject = (NamedObject)fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
            lCosts = (Number)lObject.getAttribute("lebe_future");
          }
          catch (ObjectNotDeclaredError e1){}
          NamedObject lObject = (NamedObject)fManager.findObject(Queries.getKapitalName(lInsuranceId));
          lCapital = (Number)lObject.getAttribute("lebe_future");
          return IFMath.add(lCosts, lCapital);
        }
        else
          throw new RTFTagNotFoundError(id);
      }
      else if ("total".equals(lWhat))
      {
        NamedObject lInsurance = (NamedObject)fManager.findObject(lInsuranceId);
        NamedObject lZins = (NamedObject)fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
        Number lValue;
        // Each part is rounded before adding, so the total equals the sum of the individually
        // rounded figures rather than the rounded raw sum.
        lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
        lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
        lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
        return lValue;
      }
      else if ("akonto".equals(lWhat))
      {
        NamedObject lAkonto = (NamedObject)fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
        return (Number)lAkonto.getPastValue();
      }
      else if ("akint".equals(lWhat))
      {
        NamedObject lAkontoZins = (NamedObject)fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
        return (Number)lAkontoZins.getValue();
      }
      else if ("remain".equals(lWhat))
      {
        NamedObject lInsurance = (NamedObject)fManager.findObject(lInsuranceId);
        NamedObject lZins = (NamedObject)fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
        Number lValue;
        lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
        lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
        lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
        NamedObject lAkonto = (NamedObject)fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
        NamedObject lAkontoZins = (NamedObject)fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
        // Remain is the same rounded total minus the rounded a-conto amount and its interest, e.g.
        // 1000 + 200 + 50 - 300 - 10 = 940. All four objects must exist.
        lValue = IFMath.subtract(lValue, IFMath.round(lAkonto.getPastValue()));
        lValue = IFMath.subtract(lValue, IFMath.round(lAkontoZins.getValue()));
        return lValue;
      }
      else
        throw new RTFTagNotFoundError(id);
    }
    catch (Throwable e)
    {
      // Any failure here, including a missing object, a failed cast or a null value, is reported
      // as an unknown tag for this id.
      throw new RTFTagNotFoundError(id);
    }
  }

  protected RTFTableData getLebeTable(String id) throws RTFTagNotFoundError
  {
    if (id.endsWith("pastpensions"))
    {
      // The suffix is removed and the remaining prefix is converted to an insurance id; if the
      // conversion yields null, the tag is reported as not found.
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "pastpensions".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebePastPensionTable(lInsurance);
    }
    else if (id.endsWith("pastother"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "pastother".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebePastOtherTable(lInsurance);
    }
    else if (id.endsWith("futurepensions"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "futurepensions".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebeFuturePensionTable(lInsurance);
    }
    else if (id.endsWith("futureother"))
    {
      String lInsurance = convertInsuranceId(id.substring(0, id.length() - "futureother".length()));
      if (lInsurance == null)
        throw new RTFTagNotFoundError(id);
      return lebeFutureOtherTable(lInsurance);
    }

    // Ids with none of the four suffixes are not lebe tables.
    throw new RTFTagNotFoundError(id);
  }

  protected RTFTableData getPastInsurancesTable(String ivObjName, String uvObjName, String uvzObjName,
    String mvObjName, String bvObjName, String kvObjName, String otherObjName, String totalObjName,
    String congruence)
  {
    // Past tables show plain yearly values with no factor column, and their sums come from the
    // footer.
    RTFYearTableData lTableData = new RTFYearTableData();
    lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null, (Timeline)fManager.findObject(congruence));
    lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(ivObjName));
    lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(uvObjName));
    lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(uvzObjName));
    lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(mvObjName));
    if (bvObjName != null)
      lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(bvObjName));
    lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(kvObjName));
    lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(otherObjName));
    lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter(congruence), null, (Timeline)fManager.findObject(totalObjName));
    lTableData.setMaxRowCount((Timeline)fManager.findObject(congruence));
    RTFTableFooter lFooter = new RTFTableFooter(0);
    lFooter.setCongruence(congruence);
    // Footer fields start under column 1 and skip the year column. They are added in the same
    // order as the value columns, so bv must be added to both or to neither.
    lFooter.setStartColumn(1);
    lFooter.addIntegerField((Timeline)fManager.findObject(ivObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(uvObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(uvzObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(mvObjName));
    if (bvObjName != null)
      lFooter.addIntegerField((Timeline)fManager.findObject(bvObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(kvObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(otherObjName));
    lFooter.addIntegerField((Timeline)fManager.findObject(totalObjName));
    lTableData.setFooter(lFooter);
    return lTableData;
  }
  
  public PrintTableData getPrintTable( String id)
  {
    // These three ids have dedicated print builders; every other id goes through the generic table
    // lookup, whose result is cast to PrintTableData.
    if ( "futureincomedetail".equals( id))
      return (PrintTableData) futureincomedetailPrintTable();
    
    if ( "futurehouseholddetail".equals( id))
      return (PrintTableData) futurehouseholddetailPrintTable();
    
    if ( "futureRentenschadenDetail".equals( id))
      return (PrintTableData) futureRentenschadenDetailPrintTable();
    
    return (PrintTableData) getTable( id);
  }
  
  public PrintTableData getPrintTable( String id, String param)
  {
    return (PrintTableData) getTable( id, param);
  }

}
