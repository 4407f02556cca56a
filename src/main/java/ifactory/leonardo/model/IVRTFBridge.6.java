package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import java.util.Calendar;

/**
 * The RTFBridge maps between the application specific tables,
 * charts and so on and the generic RTF elements.
 */
public class IVRTFBridge implements LeoRTFBridge {
	/**
	 * Every timeline used here is looked up by name and cast. An object of a different type fails
	 * with ClassCastException. A missing object passes the cast as null.
	 */
	protected ObjectSpaceManager fManager;
	
	/**
	 * This builds the yearly table of the household damage. It has two header columns, two base
	 * columns, five columns read from the quota timeline of damagehouse, and the capitalisation
	 * factors. Rows are offset by damagehouse.
	 */
	protected RTFTableData futurehouseholddirectTable() {
	    RTFYearTableData lTableData = new RTFYearTableData();
	    
	    //-----------------------------------------------------------------
            //Header Fields
	    
            
            lTableData.addColumn(
                        ReportMessages.getString("detail.age"),
                new AgeGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));

            lTableData.addColumn(
                        ReportMessages.getString("detail.year"),
	        new DurationGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));

	    lTableData.addColumn(
	            ReportMessages.getString("ha"), //$NON-NLS-1$ //$NON-NLS-2$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));
	    
	    // The regress values are shown in the rows of damagehouse. The same getter and timeline
	    // are passed on to the regress substrate column below.
	    TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("damagehouse");
	    Timeline vlTimeline = (Timeline)fManager.findObject("regress");
	    lTableData.addColumn(
	            ReportMessages.getString("leistungen"), vlGetter,
	            null, vlTimeline);
	    
            //-----------------------------------------------------------------
            //Details Fields
	    
	    //Ungedeckter Direktschaden
	    TimelineValueGetter ungedecktGetter = new CongruencedYearCapValueGetter("damagehouse");
	    Timeline ungedecktTimeline = (Timeline)fManager.findObject("directdamage");
	    lTableData.addColumn(
	            ReportMessages.getString("ungedeckterdirektschaden"), //$NON-NLS-1$
	        ungedecktGetter, 
	        null, ungedecktTimeline);
	    
	  //H3
	    lTableData.addColumn(
	            ReportMessages.getString("h3anspruch"), //$NON-NLS-1$ //$NON-NLS-2$
	            new RTFAttributeValueGetter("fullcapyearvaluedamage", "damagehouse"), null,
	        (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("direktschaden"), //$NON-NLS-1$
	        new RTFAttributeValueGetter("fullcapyearvaluedirect", "damagehouse", ungedecktGetter, ungedecktTimeline), null,
	        (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    // This getter reuses vlGetter and vlTimeline from the "leistungen" column, so the regress
	    // substrate and that column read the same regress values.
	    RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter("fullcapyearvalueregress", "damagehouse",vlGetter, vlTimeline); 
	    // The second reference uses the damagehouse timeline and YearCapValueGetter, the same
	    // source as the "ha" column. Its additional row offset is left null.
	    regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("damagehouse"));
	    regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
	    regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
	    lTableData.addColumn(
	            ReportMessages.getString("regressubstrat"),regressRTFAttributeValueGetter, //$NON-NLS-1$
	        null, (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("ueberschuss"),  //$NON-NLS-1$
	        new RTFAttributeValueGetter("capyearvalueueberschuss", "damagehouse"), null,
	        (Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")));
	    
	    //-----------------------------------------------------------------
            
	    lTableData.addColumn(
                        ReportMessages.getString("detail.factors"),
                new YearCapitalizationValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damagehouse"));
	    
	    lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damagehouse"));
	    
	    RTFTableFooter lFooter = new RTFTableFooter(1);
	    // The eight footer fields line up with the eight columns after age and year, from "ha"
	    // through factors. The footer congruence and the row offset both use damagehouse, and they
	    // must keep naming the same timeline.
	    lFooter.setStartColumn(2);
	    lFooter.setCongruence("damagehouse");
	    
	    lFooter.addIntegerField((Timeline)fManager.findObject("damagehouse"));
	    lFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");
	    
	    //HA+VL
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "futurepensiondirect");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "redfuturepensiondamage");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfredfuturepensiondirect");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfredfuturepensionregress");
	    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "rtffutureueberschuss");
	    
	    lFooter.addCapFactorField((Timeline)fManager.findObject("damagehouse"));
	    lTableData.setFooter(lFooter);
	    
	    
	    // There is one entry per column, in the order the columns were added. This table has ten
	    // columns: age, year, ha, leistungen, uncovered damage, H3, direct damage, regress
	    // substrate, surplus and factors. A column added or removed above needs a matching change
	    // in both arrays.
	    int[] lAlignments = { 0, 0, 4, 4, 4, 4, 4, 4, 4, 0 };
	    lTableData.setColAligns(lAlignments);
	    int[] lFormats = { 0, 0, 1, 1, 1, 1, 0, 0, 0, 2 };
            lTableData.setColFormats(lFormats);
	    return lTableData;
	}
   
	/**
	 * This builds the yearly table of the household regress, with one column per insurance and a
	 * total column. Every column is keyed to damagehouse, so all of them share its rows.
	 */
	protected RTFTableData futurehouseholdinsurancesTable() {
	    RTFYearTableData lTableData = new RTFYearTableData();
	    
	    //-----------------------------------------------------------------
	    //Header Fields
	    
	    
	    lTableData.addColumn(
	            ReportMessages.getString("detail.age"), //$NON-NLS-1$
	            new AgeGetter(), null,
	            (Timeline)fManager.findObject("damagehouse"));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("detail.year"), //$NON-NLS-1$
	            new DurationGetter(), null,
	            (Timeline)fManager.findObject("damagehouse"));
	    

	    lTableData.addColumn(
	            ReportMessages.getString("iv"), //$NON-NLS-1$ 
	            new CongruencedYearCapValueGetter("damagehouse"), null,
                        (Timeline)fManager.findObject("regressiv"));
	    lTableData.addColumn(
                        ReportMessages.getString("uvg"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressuvg"));
            lTableData.addColumn(
                        ReportMessages.getString("uvgz"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressuvz"));
            lTableData.addColumn(
                        ReportMessages.getString("mv"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressmv"));
            lTableData.addColumn(
                        ReportMessages.getString("bv"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressbv"));
            lTableData.addColumn(
                        ReportMessages.getString("kv"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regresskv"));
            lTableData.addColumn(
                        ReportMessages.getString("weitere"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regressother"));
            lTableData.addColumn(
                        ReportMessages.getString("total"), //$NON-NLS-1$
                        new CongruencedYearCapValueGetter("damagehouse"), null,
                            (Timeline)fManager.findObject("regress"));
            
            // The row offset is set before the factors column is added. The footer congruence
            // below names the same timeline.
            lTableData.setRowOffset((PeriodalTimeline)fManager
                    .findObject("damagehouse"));
            //-----------------------------------------------------------------
           
            
            lTableData.addColumn(
                        ReportMessages.getString("detail.factors"), //$NON-NLS-1$
                new YearCapitalizationValueGetter(), null,
                (PeriodalTimeline)fManager.findObject("damagehouse"));
            
            //-----------------------------------------------------------------
            
            RTFTableFooter lFooter = new RTFTableFooter(1);
	    // There are nine footer fields: eight futurevalue sums and the cap factor. They match the
	    // nine columns after age and year, from "iv" through factors, in the same order.
	    lFooter.setStartColumn(2);
	    lFooter.setCongruence("damagehouse");
	    
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regressother"), "futurevalue");
	    lFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");
	    lFooter.addCapFactorField((Timeline)fManager.findObject("damagehouse"));
	    lTableData.setFooter(lFooter);
	    
	    
	    // There are eleven entries: age, year, the eight regress columns from "iv" to total, and
	    // factors.
	    int[] lAlignments = { 0, 0, 4, 4, 4,
	                          4, 4, 4, 4, 4, 0 };
	    lTableData.setColAligns(lAlignments);
	    int[] lFormats = { 0, 0, 1, 1, 1,
	                       1, 1, 1, 1, 1,
	                       2 };
            lTableData.setColFormats(lFormats);
	    return lTableData;
	}
	
	//----------------------------------------------------------------------------------------------------------
	//Regress
	//----------------------------------------------------------------------------------------------------------
	
	/**
	 * The regress table for the household damage.
	 * @return RTFTableData
	 */
	protected RTFTableData futurehouseholdregressTable() {
		return regressTable(1, "damagehouse");
	}

	//--------------------------------------------------------------------------------------------------------
	//Damage
	//--------------------------------------------------------------------------------------------------------
	
	/**
	 * Damage chart
	 * Freechart of the future income damage.
	 */
	protected FreeChartHandler futureincomedamageFreeChart() {
		return damageFreeChart("reports.incomedamage.future", "damageincome", false, true); //$NON-NLS-1$
	}

	/**
	 * Damage chart
	 * Stacked freechart of the future income damage.
	 */
	protected StackedFreeChartHandler futureincomedamageStackedFreeChart() {
		return damageStackedFreeChart("reports.incomedamage.future", "damageincome", false, true);
	}
	
	//--------------------------------------------------------------------------------------------------------
	//DetailTables
	//--------------------------------------------------------------------------------------------------------
	
	
	/**
	 * The details table.
	 * 
	 * It has 3 header fields
	 * - age, year, factor
	 * 
	 * It has the 2 detail fields
	 * valid income
	 * invalid income
	 * 
	 * It has the base field (cap year fields)
	 * altered income
	 * 
	 */
	protected RTFTableData futureincomedetailPrintTable() {
	    RTFYearTableData lTableData = new RTFYearTableData();
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.age"), //$NON-NLS-1$
                new AgeGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    lTableData.addColumn(
                        ReportMessages.getString("detail.year"), //$NON-NLS-1$
	        new DurationGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.valid"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    lTableData.addColumn(
                        ReportMessages.getString("detail.invalid"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("invalidincome"));
	    lTableData.addColumn(
	            ReportMessages.getString("detail.income"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("damageincome"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.factors"),
                new YearCapitalizationValueGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
	    
	    RTFTableFooter lFooter = new RTFTableFooter(1);
	    // The footer starts at column 4, so its two fields fall under the income column and the
	    // factors column. Congruence and row offset both use damageincome.
	    lFooter.setStartColumn(4);
	    lFooter.setCongruence("damageincome");
	    lFooter.addIntegerField((PeriodalTimeline)fManager.findObject("damageincome"));
	    lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("validincome"));
	    lTableData.setFooter(lFooter);
	    
	    // There are six entries, one for each column: age, year, valid, invalid, income and
	    // factors.
	    int[] lAlignments = { 0, 0, 4, 4, 4, 0 };
	    lTableData.setColAligns(lAlignments);
            int[] lFormats = { 0, 0, 1, 1, 1, 2 };
            lTableData.setColFormats(lFormats);
	    return lTableData;
	}

	/**
	 * This builds the yearly pension damage table: hypothetical benefits, financed partial
	 * pensions and the resulting pension damage per year, followed by the factors.
	 */
	@SuppressWarnings("unchecked")
  protected RTFTableData futureRentenschadenDetailPrintTable() {
	  RTFYearTableData lTableData = new RTFYearTableData();
 
	    lTableData.addColumn(
                        ReportMessages.getString("detail.age"), //$NON-NLS-1$
                new AgeGetter(), null,
	        (PeriodalTimeline) fManager
	                .findObject("rs_damageincome"));
	    lTableData.addColumn(
                        ReportMessages.getString("detail.year"), //$NON-NLS-1$
	        new DurationGetter(), null,
	        (PeriodalTimeline) fManager
                        .findObject("rs_damageincome"));
	    
	    lTableData.addColumn(
                        DialogMessages.getString("rentenschaden.hypoleistungen"), //$NON-NLS-1$
                new YearCapValueGetter(), null,
                (PeriodalTimeline) fManager
                        .findObject("hypothetischeRenten"));
	    lTableData
	            .addColumn(
	                    DialogMessages.getString("rentenschaden.teilrente"), //$NON-NLS-1$
	                    new YearCapValueGetter(), null,
	                    (PeriodalTimeline) fManager
	                            .findObject("finanzierteRenten"));
	    lTableData.addColumn(
	            LeonardoMessages.getString("rentenschaden"), //$NON-NLS-1$
	        new YearCapValueGetter(), null,
	        (PeriodalTimeline) fManager
                        .findObject("rsPerYear"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("detail.factors"),
                new YearCapitalizationValueGetter(), null,
                (PeriodalTimeline) fManager
                        .findObject("rsPerYear"));

        // The result of findDate is cast to Calendar. A value of another type throws
        // ClassCastException before the null check below is reached.
        Calendar rt = (Calendar) fManager.findDate("billingdate");
        Calendar ahvCal = ((RentenschadenTimeline)fManager.findObject("rs_damageincome")).getFromDate();
        // The row offset is applied only when both dates exist and the billing date is strictly
        // after the start of rs_damageincome. On an equal or earlier billing date, or if either
        // date is null, the rows start at the timeline's own start.
        if ((rt != null) && (ahvCal != null)) 
            if(rt.after(ahvCal))
            {   
                PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
                lTableData.setRowOffset(val);
            }

        
        RTFTableFooter lFooter = new RTFTableFooter(1);
        // The two fields sit under the rsPerYear column and the factors column. The congruence
        // uses rs_damageincome, the same timeline the conditional row offset uses.
        lFooter.setStartColumn(4);
        lFooter.setCongruence("rs_damageincome");
        lFooter.addIntegerField((PeriodalTimeline) fManager
                .findObject("rsPerYear"));
        lFooter.addCapFactorField((PeriodalTimeline) fManager
                .findObject("rsPerYear"));
        lTableData.setFooter(lFooter);
        
        // There are six entries for age, year, hypothetical benefits, partial pension, pension
        // damage and factors.
        int[] lAlignments = { 0, 0, 4, 4, 4, 0 };
        lTableData.setColAligns(lAlignments);
        int[] lFormats = { 0, 0, 1, 1, 1, 2 };
        lTableData.setColFormats(lFormats);
        
        return lTableData;
    }
    
	
	/**
	 * The period details table of the valid and invalid income.
	 */
	protected RTFTableData futureincomedetailTable() {
	    // The column count depends on rentenmethode, so the alignments, formats and widths are set
	    // at the end, once it is known.
	    RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true);
	    
	    //----------------------------------------------------------------------------
	    //Timeline valid income
	    //----------------------------------------------------------------------------
	    lTableData.addColumn(
                        ReportMessages.getString("details.von"), //$NON-NLS-1$
                new PeriodAttributeGetter("fromdate"), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.addColumn(
                        ReportMessages.getString("details.bis"), //$NON-NLS-1$
	        new PeriodAttributeGetter("todate"), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
	    lTableData.addColumn(
	            ReportMessages.getString("details.tage"),
                new PeriodDaysGetter(), null,
	        (PeriodalTimeline)fManager.findObject("validincome"));
	    
            lTableData.addColumn(
                        ReportMessages.getString("detail.valid"),
                new PeriodStartValueGetter(), null,
                (PeriodalTimeline)fManager.findObject("validincome"));
            lTableData.addColumn(
                        ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"), null,
                (PeriodalTimeline)fManager.findObject("validincome"));
            
            
	    //----------------------------------------------------------------------------
	    //Timeline invalid income
	    //----------------------------------------------------------------------------
        lTableData.addColumn(
                            ReportMessages.getString("detail.invalid"),
                new PeriodStartValueGetter(), null,
                (PeriodalTimeline)fManager.findObject("invalidincome"));
	    
        
        lTableData.addColumn(
                            ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"), null,
                (PeriodalTimeline)fManager.findObject("invalidincome"));
        
	    //----------------------------------------------------------------------------
	    //Base timeline
	    //----------------------------------------------------------------------------
	    
	    lTableData.addColumn(
	            "%", //$NON-NLS-1$
	        new PeriodStartValueGetter(true), null,
	        (PeriodalTimeline)fManager.findObject("incomedamagepercent"));
	    
	    boolean lExtraColumn = false;
	    // Only values 1 and 2 add the ninth column, each with its own header. Any other value
	    // leaves eight columns, and lExtraColumn then selects the shorter arrays below.
	    int rentenMethode = fManager.findInteger("rentenmethode");
	    if(rentenMethode == 1) {
	        lTableData.addColumn(
                            ReportMessages.getString("detail.anb%"),
	            new PeriodAttributeGetter("pstartvalue"), null,
	            (PeriodalTimeline)fManager.findObject("damageincome"));
	        lExtraColumn = true;
	    } else if(rentenMethode == 2) {
	        lTableData.addColumn(
                            ReportMessages.getString("detail.agb%"),
	            new PeriodAttributeGetter("pstartvalue"), null,
	            (PeriodalTimeline)fManager.findObject("damageincome"));
	        lExtraColumn = true;
	    }
	    
	    if(lExtraColumn) {
	        // There are nine entries: from, to, days, valid, valid percent, invalid, invalid
	        // percent, "%" and the extra column. The widths total 7900, which is 700 more than the
	        // eight-column case.
	        int[] lAlignments = { 2, 2, 4, 4, 4, 4,
	                4, 4, 4 };
                lTableData.setColAligns(lAlignments);
                int[] lFormats = { 4, 5, 1, 1, 2, 1,
	                2, 2, 2 };
                lTableData.setColFormats(lFormats);
                int[] lWidths = { 1100,1100,800,1000,600,1000,600,1000,700 };
    	        lTableData.setColumnWidths(lWidths);
	    } else {
	        // There are eight entries, the same as the nine-column case without the last one. The
	        // widths total 7200.
	        int[] lAlignments = { 2, 2, 4, 4, 4, 4, 4, 4 };
	        lTableData.setColAligns(lAlignments);
	        int[] lFormats = { 4, 5, 1, 1, 2, 1,
	                           2, 2 };
	        lTableData.setColFormats(lFormats);
	        int[] lWidths = { 1100,1100,800,1000,600,1000,600,1000 };
    	        lTableData.setColumnWidths(lWidths);
	    }
	    
	    
	    return lTableData;
	}
    
    
    /**
     * This builds the yearly direct and regress table of the pension damage. It follows the layout
     * of the household damage table, with rs_damageincome as the reference timeline.
     */
    @SuppressWarnings("unchecked")
    protected RTFTableData futureRentenschadenIncomeDirectTable() {
        RTFYearTableData lTableData = new RTFYearTableData();

        //Rows follow the pension damage timeline, offset by its start date within the damage income timeline
        PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
        // The pension damage rows start at rs_damageincome. The extra offset below is the start
        // date of rs_damageincome measured inside damageincome. Both are set before any column is
        // added, because the regress getter further down copies the additional offset from the
        // table.
        lTableData.setRowOffset(val);
        
        RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager
                .findObject("rs_damageincome");
        RentenschadenTimeline timeline = (RentenschadenTimeline) fManager
                .findObject("damageincome");
        Calendar ahvCal = rsTimeline.getFromDate();
        lTableData.setAdditionalRowOffset(ahvCal, timeline);
        
        //------------------------------------------------------
        //Header Fields
        //------------------------------------------------------
        lTableData.addColumn(
                        ReportMessages.getString("detail.age"), //$NON-NLS-1$
                new AgeGetter(), null,
                (PeriodalTimeline)fManager.findObject("rs_damageincome"));
            lTableData.addColumn(
                        ReportMessages.getString("detail.year"), //$NON-NLS-1$
                new DurationGetter(), null,
                (PeriodalTimeline)fManager.findObject("rs_damageincome"));
            
            lTableData.addColumn(
                        DialogMessages.getString("rentenschaden.hypoleistungen"), //$NON-NLS-1$
                new YearCapValueGetter(), null,
                (PeriodalTimeline) fManager
                        .findObject("hypothetischeRenten"));
            
            // The getter is shared with the regress substrate column, which reads the same
            // timeline through it.
            TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("rs_damageincome");
            Timeline vlTimeline = (Timeline)fManager.findObject("regress");
            lTableData.addColumn(
                    LeonardoMessages.getString("insurance"), vlGetter, //$NON-NLS-1$
                    null, vlTimeline);
            
            // -----------------------------------------------------------------
            // Details Fields

            // Ungedeckter Direktschaden
            TimelineValueGetter ungedecktGetter = new RTFAttributeValueGetter("RS_FUTURE_UNCOVERED_DAMAGE", "rs_damageincome");
            Timeline ungedecktTimeline = (Timeline) fManager
                    .findObject("rs_damageincome");
            lTableData.addColumn(
                    ReportMessages.getString("ungedeckterdirektschaden"), //$NON-NLS-1$
                    new RTFAttributeValueGetter("RS_FUTURE_UNCOVERED_DAMAGE", "rs_damageincome"), null, (Timeline) fManager
                    .findObject("rs_damageincome"));

            // H3
            lTableData
                    .addColumn(
                            ReportMessages.getString("h3anspruch"), //$NON-NLS-1$
                            new RTFAttributeValueGetter("fullcapyearvaluedamage",
                                    "rs_damageincome"), null,
                            (Timeline) fManager.findObject("rs_damageincome"));
            
            lTableData.addColumn(ReportMessages.getString("direktschaden"), //$NON-NLS-1$
                    new RTFAttributeValueGetter("fullcapyearvaluedirect",
                    "rs_damageincome", ungedecktGetter, ungedecktTimeline), null,
                    (Timeline) fManager
                            .findObject(Queries.getQuotaName("rs_damageincome")));

            // The additional row offset is read here, so this call must stay after
            // setAdditionalRowOffset at the top of the method. Moved above it, the regress getter
            // would be built without the offset the rest of the table uses.
            RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
                    "fullcapyearvalueregress", "rs_damageincome", vlGetter,
                    vlTimeline, lTableData.getAdditionalRowOffset() );
            regressRTFAttributeValueGetter
                    .setReference2Timeline((PeriodalTimeline) fManager
                            .findObject("rsPerYear"));
            regressRTFAttributeValueGetter
                    .setReference2TimelineValueGetter(new YearCapValueGetter());
            // The second reference timeline, rsPerYear, is read without an additional row offset,
            // unlike the main regress values above.
            regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
            lTableData.addColumn(
                    ReportMessages.getString("regressubstrat"),
                    regressRTFAttributeValueGetter,//$NON-NLS-1$
                    null,
                    (Timeline) fManager
                            .findObject(Queries.getQuotaName("rs_damageincome")));

           lTableData.addColumn(ReportMessages.getString("ueberschuss"), //$NON-NLS-1$
                    new RTFAttributeValueGetter("capyearvalueueberschuss",
                    "rs_damageincome"), null,
                    (Timeline) fManager
                            .findObject(Queries.getQuotaName("rs_damageincome")));
            // -----------------------------------------------------------------

            lTableData.addColumn(ReportMessages.getString("detail.factors"),
                    new YearCapitalizationValueGetter(), null,
                    (PeriodalTimeline) fManager
                            .findObject("rs_damageincome"));

            // -----------------------------------------------------------------

            RTFTableFooter lFooter = new RTFTableFooter(1);
            // The eight footer fields fill the eight columns after age and year: hypothetical
            // pensions, three regress cells, three quota cells and the cap factor.
            lFooter.setStartColumn(2);
            lFooter.setCongruence("rs_damageincome");

            lFooter.addAttributeField(
                    (Timeline) fManager.findObject("hypothetischeRenten"),
                    "futurevalue");
            Timeline regressTimeline = (Timeline) fManager.findObject("regress");
            // The same regress futurevalue is added three times. Dropping one would shift the
            // three quota fields that follow into the wrong columns.
            lFooter.addAttributeField(regressTimeline,
                    "futurevalue");
            lFooter.addAttributeField(regressTimeline,
                    "futurevalue");
            lFooter.addAttributeField(regressTimeline,
                    "futurevalue");
            
            //HA + VL
            Timeline quotaTimeline = (Timeline) fManager
                    .findObject(Queries.getQuotaName("rs_damageincome"));
            lFooter.addAttributeField(quotaTimeline,
                    "redfuturepensiondirect");
            lFooter.addAttributeField(quotaTimeline,
                    "redfuturepensionregress");
            lFooter.addAttributeField(quotaTimeline,
                    "futureueberschuss");

            lFooter.addCapFactorField((PeriodalTimeline) fManager
                    .findObject("rs_damageincome"));
            // This is the only footer in this class that is given its table as model. That table
            // carries the row offset and the additional row offset set at the top.
            lFooter.setModel(lTableData);
            lTableData.setFooter(lFooter);
            

            // There are ten entries: age, year, hypothetical benefits, insurance, uncovered
            // damage, H3, direct damage, regress substrate, surplus and factors.
            int[] lAlignments = { 0, 0,
                    4, 4, 4,  
                    4, 4, 4,  
                    4, 0 };
            lTableData.setColAligns(lAlignments);
            int[] lFormats = { 0, 0,
                    1, 1, 1, 
                    1, 0, 0, 
                    0, 2 };
            lTableData.setColFormats(lFormats);
            return lTableData;
        }
}
