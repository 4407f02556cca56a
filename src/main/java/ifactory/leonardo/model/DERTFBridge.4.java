package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoDateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.AnwaltsKostenModel;
import ifactory.leonardo.gui.querytable.FurtherPersonsModel;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.rtf.RTFDamageByPersonModel;
import ifactory.rtf.DefaultRTFTableData;
import ifactory.rtf.RTFDocument;
import ifactory.rtf.RTFTableData;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Resolves RTF tags to model data: field lookup, table builders and the
// Lebe value helpers.
public class DERTFBridge implements LeoRTFBridge
{

    /**
     * Maps RTF identifiers to internal identifiers. Each entry carries
     * an optional congruence string (null for none) and a format.
     */
    protected static RTFMapEntry[] sIdMap;

    protected ObjectSpaceManager fManager;

    /** RTF table construction */
    protected RTFTableData furtherpersonsTable()
        {
          PanelListColumnModel lColumnModel = new PanelListColumnModel();
          lColumnModel.setColumnMargin(0);
          lColumnModel.setLeftInset(0);
          lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"),190,false));
          lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"),90,0));
          lColumnModel.addColumn(new TextColumn(PrintMessages.getString("schaetzung.geschlecht"),190,false));
          FurtherPersonsModel lModel = new FurtherPersonsModel(lColumnModel, fManager)
          {
            @Override
            public Object getValue(int rowIndex, int columnIndex)
            {
              // Negative row indexes return null without reaching the superclass.
              if (rowIndex < 0)
              {
                return null;
              }
              String lAttrName = getAttributeName(columnIndex);
              if (lAttrName.equals("sex"))
              {
                return LeoStringUtilities.formatGender(super.getValue(rowIndex, columnIndex));
              }
              else
              {
                return super.getValue(rowIndex, columnIndex);
              }
            }
          };
          // Widths, colors and attribute names are positional and must stay in the order of the
          // three columns added above. The widths total 8950.
          lModel.setRTFColumnWidths(new int[]{4500,2225,2225});
          lModel.setHasRTFColumnHeader(true);
          lModel.setHasRTFBorder(true);
          lModel.setRTFColumnColors(new int[]{17,17,17});
          lModel.addAttributeName("firstname");
          lModel.addAttributeName("birthdate");
          lModel.addAttributeName("sex");
          lModel.doQuery();
          return lModel;
        }

    
    public String format(Object value, int format)
    {
        switch (format)
        {
          case 0:  return LeoStringUtilities.formatString(value);
          case 1:  return IFStringUtils.formatLong(value);
          case 2:  return IFStringUtils.formatDouble(value);            
          case 3:  return LeoStringUtilities.formatPercent(value);
          case 4:  return LeoStringUtilities.formatSymbolicDate(value, 0);
          case 5:  return LeoStringUtilities.formatSymbolicDate(value, -1);
          case 6:  return LeoStringUtilities.formatMarital(value);
          case 7:  return LeoStringUtilities.formatGender(value);
          case 8:  return LeoStringUtilities.formatRSMethod(value);
          // Ignores value and reads from the manager.
          case 9:  return LeoStringUtilities.formatRSCapFactor(fManager);

          // Without a known format code, the value's runtime type decides. Null or any other type
          // gives "".
          default:  
                  if (value instanceof String)
                  {
                    return LeoStringUtilities.formatString(value);                 
                  }    
                  if (value instanceof Number)
                  {
                    return IFStringUtils.formatLong(value);                 
                  }
                  if (value instanceof Calendar)
                  {
                    return LeoStringUtilities.formatSymbolicDate(value, 0);
                  }
        }   
        return ""; // format not found  
    }

    public String getCongruence(String id)
    {
      int index = mappingIndex(id);
      // Null both for an unknown id and for an entry without a congruence.
      if (index == -1)
      {
        return null;
      }
      return sIdMap[index].fCongruence;
    }


    /**
     * @param id RTF tag identifier
     * 
     * @return string representation of the field, maybe null
     */
    @Override
    public String getField(String id)
    {
        try
        {  
            // Special date fields are resolved first and win over any mapping for the same id.
            String specFields = LeoDateUtils.analyzeRTFIdforSpecialFields(fManager, id);
          if (specFields != null)
          {
            return specFields;
          }
        
            String lInternalID = mappedId(id);
            // Unmapped ids are checked against the hard-coded tags below. An id that matches none
            // of them is reported missing.
            if (lInternalID == null) // may be still be a special case
            {
              if ("comp_plus_minus_account".equals(id))
              {
                float lValue = fManager.findObject("totalplusminusakonto").getPersonalTotalValue();
                return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), lValue));
              }
              
              if ("comp_plus".equals(id))
              {
                float lValue = fManager.findObject("totalplus").getPersonalTotalValue();
                return IFStringUtils.formatLong(IFMath.add((Number)fManager.getValue("regminusak_zins"), lValue));
              }
              
              if (id.startsWith("lb."))
              {
                return IFStringUtils.formatLong(getLebeField(id));
              }
              
              // "direct.dueint" is excluded here, so when it is unmapped it ends as a missing tag.
              if (id.endsWith("dueint") && !"direct.dueint".equals(id))
              {
                return IFStringUtils.formatLong(getRegresszinsField(id));
              }

              if ("cap_start".equals(id)) 
              {
                float lPercent = IFMath.floatValue((Number)fManager.findObject("wvwabzugdirect").getAttribute("abzug"));
                return LeoStringUtilities.formatCapStart(fManager.findInteger("capdate"), lPercent);
              }
              if ("remarriage.comment".equals(id))
              {
                Number lWVW = (Number)fManager.findObject("wvwabzugtotal").getAttribute("abzug");
                // A null or zero deduction prints an empty string.
                if (lWVW != null && lWVW.floatValue() != 0.0f)
                {
                  return LeonardoMessages.getString("wvw.comment");
                }
                return "";
              }
            
              
              throw new RTFTagNotFoundError(id);
            }
            
        
            // An internal id without a dot reads "ptotalvalue" of that object. Otherwise it splits
            // at the first dot, so "a.b.c" reads attribute "b.c" of object "a".
            int lDotIndex = lInternalID.indexOf('.');
            String lObjectID;
            String lObjectAttribute;
            if (lDotIndex == -1)
            {
                lObjectID = lInternalID;
                lObjectAttribute = "ptotalvalue";
            }
            else
            {
                lObjectID        = lInternalID.substring(0, lDotIndex);
                lObjectAttribute = lInternalID.substring(lDotIndex+1, lInternalID.length());
            }
            // A null congruence, whether from an unmapped id or an entry without one, selects the
            // single-argument lookup.
            String lCongruence = getCongruence(id);

            NamedObject    lObject = fManager.findObject(lObjectID);
            Object   lValue;
            if (lCongruence == null)  
            {             
              lValue = lObject.getAttribute(lObjectAttribute);
            }
            else
            {
              lValue = lObject.getAttribute(lObjectAttribute, lCongruence);
            }
            
            int lFormat = getFormat(id);
            return format(lValue, lFormat);
        }
        catch (RTFTagNotFoundError e )
        {
          LeoAlert.showFieldMissing(fManager.getView(), id);
          int pat = 6;
          return "\\b\\cf" + RTFDocument.adjustColorIndex(pat) + " @field "+id+"@ \\cf"
              + RTFDocument.adjustColorIndex(1) + "\\b0 ";
        }
        catch (ObjectNotDeclaredError e)
        {
          LeoAlert.showFieldMissing(fManager.getView(), id);
          int pat = 6;
          return "\\b\\cf" + RTFDocument.adjustColorIndex(pat) + " @field "+id+"@ \\cf"
              + RTFDocument.adjustColorIndex(1) + "\\b0 ";
        }
    }


    /**
     * Regress interest of an insurance, reduced by its akonto interest.
     */
    private Number getRegresszinsField(String id)
      {
        // Tags of 8 characters or fewer are reported missing. The only caller passes ids ending in
        // "dueint", other than "direct.dueint".
        if (id.length() > "recint".length() + 2)
        {
          // The part before the first dot names the insurance; "insurances" selects the combined
          // value instead.
          String lInsuranceId = id.substring(0, id.indexOf('.'));
          if ("insurances".equals(lInsuranceId))
          {
            return (Number)fManager.getValue("regminusak_zins");
          }
          else
          {
            lInsuranceId = convertInsuranceId(lInsuranceId);
            NamedObject lLeistungen    = fManager.findObject(Names.getRegressPercentageID(lInsuranceId));
            NamedObject lAkontozins    = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
            float lFullZins = lLeistungen.getZins();
            float lAkontoZins = IFMath.floatValue((Number)lAkontozins.getValue());
            
            // NaN marks a missing amount. If both are missing the result is null; if only akonto
            // is present it is negated; if only the full interest is present it is returned alone.
            if (Float.isNaN(lFullZins))
            {
              if (Float.isNaN(lAkontoZins))
              {
                return null;
              }
              else
              {
                return -Math.round(lAkontoZins);
              }
            }
            else
            {
              if (Float.isNaN(lAkontoZins))
              {
                return (Number)Math.round(lFullZins);
              }
              else
              {
                // Each side is rounded to an int first: 1234.6 and 200.4 give 1235 - 200 = 1035.
                return (Number)(Math.round(lFullZins) - Math.round(lAkontoZins));
              }
            }
          }
        }
        throw new RTFTagNotFoundError(id);
      }
        
    public int getFormat(String id)
    {
      int index = mappingIndex(id);
      if (index == -1)
      {
        // Returns -1 for an unknown id, which format() handles through its type-based default.
        return -1;
      }
      return sIdMap[index].fFormat;
    }

        

    protected Number getLebeField(String id)
    {
       try
       {
         if ("lb.ivuvg.remain".equals(id))
         {
           // Both parts go through this method, so if either one is missing the combined tag is
           // reported missing.
           return IFMath.add(getLebeField("lb.iv.remain"), getLebeField("lb.uvg.remain"));
         }
         
         final String LEBE = "lb.";
         // Searching from index 3 skips the dot of the "lb." prefix, so "lb.iv.future" gives
         // insurance "iv" and lWhat "future". An id without a second dot matches no branch and
         // ends as a missing tag.
         int lDotIndex = id.indexOf('.', LEBE.length());
         if (lDotIndex != -1)
         {
           String lInsuranceId = id.substring(LEBE.length(), lDotIndex);
           lInsuranceId = convertInsuranceId(lInsuranceId);
           String lWhat = id.substring(lDotIndex + 1, id.length());
           // The exact "past" test must come before endsWith("past"). For lWhat "past" the kind
           // substring would end at index -1 and throw.
           if ("past".equals(lWhat))
           {
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             return (Number)lInsurance.getAttribute("lebe_past");
           }
           else if (lWhat.endsWith("past"))
           {
             // Strips ".past". For "lb.iv.pension.past", lWhat is "pension.past" (12 chars), and
             // 12 - 4 - 1 = 7 gives "pension". A kind that matches no branch falls through to the
             // tag-not-found error.
             String lKind = lWhat.substring(0, lWhat.length() - "past".length() - 1); // -1 for .
             if ("pension".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_past");
             }
             else if ("costsrefund".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_past");
             }
             else if ("capital".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_past");
             }
             else if ("refunds".equals(lKind))
             {
               // Costs are optional: an undeclared cost object leaves lCosts null and only the
               // capital is added. The capital object is required.
               Number lCosts = null;
               NamedObject lObject;
               Number lCapital = null;
               try
               {
                 lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
                 lCosts = (Number)lObject.getAttribute("lebe_past");
               }
               catch (ObjectNotDeclaredError e)
               {
                 // ignore costs
               }
               lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               lCapital = (Number)lObject.getAttribute("lebe_past");
               return IFMath.add(lCosts, lCapital);
             }
           }
           else if ("int".equals(lWhat))
           {
             NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
             return (Number)lZins.getValue();
           }
           else if ("future".equals(lWhat))
           {
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             return (Number)lInsurance.getAttribute("lebe_future");
           }
           else if (lWhat.endsWith("future"))
           {
             // Strips ".future". "capital.future" (14 chars) gives 14 - 6 - 1 = 7, which is
             // "capital".
             String lKind = lWhat.substring(0, lWhat.length() - "future".length()-1); // -1 for .
             if ("pension".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getRenteName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_future");
             }
             else if ("costsrefund".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_future");
             }
             else if ("capital".equals(lKind))
             {
               NamedObject lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               return (Number)lObject.getAttribute("lebe_future");
             }
             else if ("refunds".equals(lKind))
             {
               // As for past refunds, costs are optional and capital is required.
               Number lCosts = null;
               NamedObject lObject;
               Number lCapital = null;
               try
               {
                 lObject = fManager.findObject(Queries.getInsuranceKostenName(lInsuranceId));
                 lCosts = (Number)lObject.getAttribute("lebe_future");
               }
               catch (ObjectNotDeclaredError e)
               {
                 // ignore costs
               }
               lObject = fManager.findObject(Queries.getKapitalName(lInsuranceId));
               lCapital = (Number)lObject.getAttribute("lebe_future");
               return IFMath.add(lCosts, lCapital);
             }
           }
           else if ("total".equals(lWhat))
           {
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
             // Each part is rounded before adding. The total therefore equals the sum of the
             // rounded parts, which can differ from rounding the exact sum.
             Number lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
             lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
             lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
             return lValue;
           }
           
           else if ("akonto".equals(lWhat))
           {
             NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
             return (Number)lAkonto.getPastValue();
           }
           else if ("akint".equals(lWhat))
           {
             NamedObject lAkontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
             return (Number)lAkontoZins.getValue();
           }
           else if ("remain".equals(lWhat))
           {
             NamedObject lInsurance = fManager.findObject(lInsuranceId);
             NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(lInsuranceId));
             Number lValue = IFMath.round(lInsurance.getAttribute("lebe_past"));
             lValue = IFMath.add(lValue, IFMath.round(lInsurance.getAttribute("lebe_future")));
             lValue = IFMath.add(lValue, IFMath.round(lZins.getValue()));
             NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(lInsuranceId));
             NamedObject lAkontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
             // Remain is the same sum as "total" minus the akonto past value and the akonto
             // interest, each rounded separately.
             lValue = IFMath.subtract(lValue, IFMath.round(lAkonto.getPastValue()));
             lValue = IFMath.subtract(lValue, IFMath.round(lAkontoZins.getValue()));
             return lValue;
           }
         }
       }
       catch(Throwable e)
       {
           // reported as missing tag below
       }
       throw new RTFTagNotFoundError(id);  // fall through
    }


    protected RTFTableData getLebeTable(String id) throws RTFTagNotFoundError
    {        
      // The suffix lengths are fixed: "pastpensions" 12, "pastother" 9, "futurepensions" 14,
      // "futureother" 11. The rest of the id is the insurance key, so "ivpastother" yields "iv". A
      // key that convertInsuranceId maps to null is a missing tag.
      if (id.endsWith("pastpensions"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-12));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebePastPensionTable(lInsurance);
      }
      if (id.endsWith("pastother"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-9));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebePastOtherTable(lInsurance);
      }
      if (id.endsWith("futurepensions"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-14));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebeFuturePensionTable(lInsurance);
      }
      if (id.endsWith("futureother"))
      {
        String lInsurance = convertInsuranceId(id.substring(0, id.length()-11));
        if (lInsurance == null)
        {
          throw new RTFTagNotFoundError(id);
        }
        return lebeFutureOtherTable(lInsurance);
      }
      throw new RTFTagNotFoundError(id);
    }


    /**
     * @param id RTF table identifier
     * 
     * @return table data for the identifier, null without a manager
     */
    @Override
    public RTFTableData getTable(String id) throws RTFTagNotFoundError
    {
      // Without a manager no table is built and no alert is shown.
      if (fManager == null)
      {
        return null;
      }
      try
      {
          // Only methods declared by the runtime class itself are found. A table tag "x" therefore
          // needs a no-argument method named "xTable" declared there; builders inherited from a
          // superclass are not seen.
          Method method = getClass().getDeclaredMethod(id + "Table", (java.lang.Class[])null);
          return (RTFTableData)method.invoke(this, (java.lang.Object[])null);
      }
      catch (NoSuchMethodException e)
      {
        try
        { 
          return getLebeTable(id);
        }
        catch (RTFTagNotFoundError ex)
        {
          LeoAlert.showTableMissing(fManager.getView(), id);
          // An unknown table is alerted and printed in place as a single-row table. Its
          // alternative string shows "@table id@" in color index 6, then resets the color to index
          // 1 and turns bold off.
          return new DefaultRTFTableData()
          {
            @Override
            public String getRTFAlternativeString()
            {
              int pat = 6;
              return "\\fs18\\b\\cf" + RTFDocument.adjustColorIndex(pat) + " @table "+id+"@ \\cf"
                  + RTFDocument.adjustColorIndex(1) + "\\b0 ";
            }
            
            @Override
            public int getRTFRowCount()
            {
              return 1;
            }
          };
        }
      }
      catch (InvocationTargetException e)
      {
         IFAlert.logError(e);
         throw new RTFTagNotFoundError(id);
      }
      catch (IllegalAccessException e)
      {
         throw new RTFTagNotFoundError(id);
      }
    }
    
    protected RTFTableData insurancecompaniesTable()
    {
     PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Gesellschaft"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Branche"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"),130,false));
      lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"),130,false));
      lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"),130,false));
      NamedObjectQueryModel lModel = NamedObjectQueryModel.createVersichererModel(fManager,lColumnModel);
      // Eight colors cover the seven base columns plus the optional comment column.
      lModel.setRTFColumnColors(new int[]{17,17,17,17,17,17,17,17});
      lModel.addAttributeName("versgesellschaft");
      lModel.addAttributeName("versbranche");
      lModel.addAttributeName("versadresse");
      lModel.addAttributeName("versref");
      lModel.addAttributeName("verszustaendig");
      lModel.addAttributeName("verstel");
      lModel.addAttributeName("versemail");
      lModel.doQuery();
      
      // The comment column, its attribute and the eight RTF widths are added only when comments
      // are both included and present. Otherwise no RTF widths are set for this table.
      boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
      if (hasComments)
      {
        lColumnModel.addColumn(new TextColumn("",300,false)
        {
          @Override
          public int getAlignment()
          {
            return 4;
          }          
        });
        lModel.addAttributeName("comment");
        List<List<Object>> commentsVector = new ArrayList<>();
        lModel.setCommentsVector(commentsVector);
        // The eight widths total 9000.
        lModel.setRTFColumnWidths(new int[]{1284,1211,1211,1211,1286,1211,1286,300});
      }
      return lModel;
    }

    protected RTFTableData lawyerexpensesTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.bezeichnung"),130,false));
      lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"),80,0,1));
      lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"),80,-1,1));
      lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"),80,1));
      AnwaltsKostenModel lModel = new AnwaltsKostenModel(lColumnModel, fManager, true);
      lModel.addAttributeName("bezeichnung");
      lModel.addAttributeName("fromdate");
      lModel.addAttributeName("todate");
      lModel.addAttributeName("value");
      lModel.doQuery();
      return lModel;
    }

    protected RTFTableData damage_by_personTable()
    {
        return new RTFDamageByPersonModel(fManager);
    }

    protected RTFTableData damage_of_personTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      lColumnModel.setLeftInset(0);
      lColumnModel.addColumn(new TextColumn("name",190,false));
      lColumnModel.addColumn(new TextColumn("value",90,false)
      {
        @Override
        public int getAlignment()
        {
          return 4;
        }
      });
      DamageOfPersonsModel lModel = new DamageOfPersonsModel(lColumnModel, fManager);
      lModel.setRTFColumnColors(new int[]{17, 8});
      lModel.setRTFColumnWidths(new int[]{4500,4500});
      lModel.setRTFColumnStyles(new int[]{1, 0});                              
      // This table prints without a header row.
      lModel.setHasRTFColumnHeader(false);
      lModel.setHasRTFBorder(true);
      return lModel;
    }
    
  protected RTFTableData insurancesTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new InsurancesTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData regresszinsTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new RegresszinsTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData bestimmungVaErwerbTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new BestimmungVaErwerbTablesListModel(lColumnModel, fManager);
    }

    protected RTFTableData bestimmungVaRentenTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new BestimmungVaRentenTablesListModel(lColumnModel, fManager);
    }

    protected RTFTableData bestimmungVaHaushaltTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new BestimmungVaHaushaltTablesListModel(lColumnModel, fManager);
    }

    protected RTFTableData insurances_suvaTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new InsurancesTablesListSuvaModel(lColumnModel, fManager, this);
    }

    protected RTFTableData insurances_bsvTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new InsurancesTablesListBsvModel(lColumnModel, fManager, this);
    }
    
    protected RTFTableData ausErwerbTable()
    {
      PanelListColumnModel lColumnModel = new PanelListColumnModel();
      lColumnModel.setColumnMargin(0);
      return new TablesListModel(lColumnModel, fManager, "damageincome");
    }
}
