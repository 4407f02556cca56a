package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFAlert;
import ifactory.leonardo.rtf.RTFFutureQueryTableModel;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Special RTFBridge dedicated to a preselected set of RTF tokens that can be bridged to 
 * special table, text or simple information
 */
public class IVRTFBridge implements LeoRTFBridge 
{ 
  //data elements **********************************************
  
  protected ObjectSpaceManager   fManager; //Our ObjectSpaceManager
  
  //***********************************************************************************************
  //TABLES
  //************************************************************************************************
  
  /**
   * Direct damages
   */
  protected RTFTableData futureincomedirectTable()
  {
  	RTFYearTableData lTableData = new RTFYearTableData();
  
		lTableData.addColumn(ReportMessages.getString("detail.age"), new AgeGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));

		lTableData.addColumn(ReportMessages.getString("ea"), new YearCapValueGetter(),null, (PeriodalTimeline)fManager.findObject("damageincome"));
	  // The same getter and regress timeline instances are used again for the regressubstrat
	  // column's attribute getter.
	  TimelineValueGetter vlGetter = new CongruencedYearCapValueGetter("damageincome");
		Timeline vlTimeline = (Timeline)fManager.findObject("regress");

		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter,null,vlTimeline);
		// The same getter and timeline instances are passed into the direktschaden attribute
		// getter, so both columns are read through one getter object.
		TimelineValueGetter ungedecktGetter = new CongruencedYearCapValueGetter("damageincome");
	  Timeline ungedecktTimeline = (Timeline)fManager.findObject("directdamage");
	  lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter,null,ungedecktTimeline);
    lTableData.addColumn(ReportMessages.getString("h3anspruch"), 
				new RTFAttributeValueGetter("fullcapyearvaluedamage","damageincome"),null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
    lTableData.addColumn(ReportMessages.getString("direktschaden"), 
				new RTFAttributeValueGetter("fullcapyearvaluedirect","damageincome",ungedecktGetter,ungedecktTimeline),null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
    RTFAttributeValueGetter regressRTFAttributeValueGetter  = 
			new RTFAttributeValueGetter("fullcapyearvalueregress", "damageincome", vlGetter, vlTimeline); 
    // The regressubstrat getter gets a second reference: the damageincome timeline read through
    // its own YearCapValueGetter, with no additional row offset.
    regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)fManager.findObject("damageincome"));
    regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearCapValueGetter());
    regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
    lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
    lTableData.addColumn(ReportMessages.getString("ueberschuss"), 
				new RTFAttributeValueGetter("capyearvalueueberschuss","damageincome"),null,
				(Timeline)fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));
		//note: row offset here
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  // The footer starts at column 2, past the age and year columns. Each following field fills
	  // the next column in order, so this footer needs exactly eight fields for columns 2 to 9.
	  lFooter.setStartColumn(2);
	  lFooter.setCongruence("damageincome");
	  lFooter.addIntegerField((Timeline)fManager.findObject("damageincome"));
	  lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"futurepensiondirect");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"redfuturepensiondamage");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"rtfredfuturepensiondirect");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"rtfredfuturepensionregress");
    lFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")),"rtffutureueberschuss");
    lFooter.addCapFactorField((Timeline)fManager.findObject("validincome"));
    lTableData.setFooter(lFooter);
    // The alignments and formats are positional, one entry per column in addColumn order: ten
    // columns here, age through factors. Adding or moving a column means editing both arrays.
    int[] lAlignments = {0,0,4,4,4,4,4,4,4,0};
    lTableData.setColAligns(lAlignments);
    int[] lFormats = {0,0,1,1,1,1,0,0,0,2};
    lTableData.setColFormats(lFormats);
		return(lTableData);
	}

  
  /**
   * income & insurances
   */
  protected RTFTableData futureincomeinsurancesTable()
  {
  	RTFYearTableData lTableData = new RTFYearTableData();
		
		lTableData.addColumn(ReportMessages.getString("detail.age"), new AgeGetter(),   null,(PeriodalTimeline)fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(),null,(Timeline)fManager.findObject("validincome"));

		lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter("damageincome"), null, (Timeline)fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter("damageincome"),null,(Timeline)fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter("damageincome"),null,(Timeline)fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter("damageincome"),  null,(Timeline)fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter("damageincome"),  null,  (Timeline)fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter("damageincome"),  null,  (Timeline)fManager.findObject("regresskv"));
	  lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearCapValueGetter("damageincome"),null, (Timeline)fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter("damageincome"),null,(Timeline)fManager.findObject("regress"));

		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject("validincome"));
		//note: row offset here
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  // Nine fields follow, one each for the eight insurer columns and the factor column, in the
	  // same order as the columns.
	  lFooter.setStartColumn(2);
	  lFooter.setCongruence("damageincome");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
	  lFooter.addCapFactorField((Timeline)fManager.findObject("validincome"));
    lTableData.setFooter(lFooter);
    // Eleven entries, matching age, year, the eight insurer columns and factors.
    int[] lAlignments = {0,0,4,4,4,4,4,4,4,4,0};
    lTableData.setColAligns(lAlignments);
    int[] lFormats = {0,0,1,1,1,1,1,1,1,1,2};
    lTableData.setColFormats(lFormats);
		return(lTableData);
	}

  
  /**
   * rs_income & insurances, given by IV, MV, UV, BV, KV, further money, summary over all of these
   * 
   */
  protected RTFTableData futureRentenschadenIncomeinsurancesTable()
  {
  	RTFYearTableData lTableData = new RTFYearTableData();
		
		lTableData.addColumn(ReportMessages.getString("detail.age"), new AgeGetter(),   null,(PeriodalTimeline)fManager.findObject("rs_damageincome"));
		lTableData.addColumn(ReportMessages.getString("detail.year"), new DurationGetter(),null,(Timeline)fManager.findObject("rs_damageincome"));

		lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearCapValueGetter("rs_damageincome"), null, (Timeline)fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearCapValueGetter("rs_damageincome"),null,(Timeline)fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearCapValueGetter("rs_damageincome"),null,(Timeline)fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearCapValueGetter("rs_damageincome"),  null,(Timeline)fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearCapValueGetter("rs_damageincome"),  null,  (Timeline)fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearCapValueGetter("rs_damageincome"),  null,  (Timeline)fManager.findObject("regresskv"));
	  lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearCapValueGetter("rs_damageincome"),null, (Timeline)fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearCapValueGetter("rs_damageincome"),null,(Timeline)fManager.findObject("regress"));

		// This offset from damageincome is set again at the end from rs_damageincome, so only the
		// later call's timeline is meant to count for the final table.
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject("damageincome"));
		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject("rs_damageincome"));

		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  lFooter.setStartColumn(2);
	  // The footer congruence stays damageincome even though the columns use rs_damageincome.
	  lFooter.setCongruence("damageincome");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),"futurevalue");
	  lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
	  lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("rs_damageincome"));
	  
	  // From here the row offset comes from the rs_ timeline. The additional offset below is
	  // measured from its start date against the damageincome timeline.
	  PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("rs_damageincome");
	  //set the row offset again, now from the rs_ timeline, for the final table
	  lTableData.setRowOffset(val);
    
	  // Both objects must be RentenschadenTimeline instances, or the cast throws
	  // ClassCastException. If rs_damageincome comes back null, getFromDate below throws
	  // NullPointerException.
	  RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
	  RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");

	  Calendar ahvCal = rsTimeline.getFromDate();
	  
	  //additional row offset from the start of the rs_ timeline relative to the damage timeline
	  lTableData.setAdditionalRowOffset(ahvCal, timeline);
	  
	  // Only this table links its footer back to the table data, and it does so after both row
	  // offsets are set.
	  lFooter.setModel(lTableData);
    lTableData.setFooter(lFooter);
    // Eleven entries, matching the eleven columns added above.
    int[] lAlignments = {0,0,4,4,4,4,4,4,4,4,0};
    lTableData.setColAligns(lAlignments);
    int[] lFormats = {0,0,1,1,1,1,1,1,1,1,2};
    lTableData.setColFormats(lFormats);
		return(lTableData);
	}

  /**
   * Regress table for the future era
   */
  protected RTFTableData futureincomeregressTable()
  {
  	// The regress table is built for the damageincome timeline.
  	return regressTable(1,"damageincome");
	}
  
  /**
   *   a capital
   */  
  protected RTFTableData futureinskapitalTable(String congruence)
  {
  	RTFFutureQueryTableModel lTableData = new RTFFutureQueryTableModel(fManager, Queries.getKapitalAllQuery(congruence));
  	lTableData.setCongruence(congruence);
  	lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
  	lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
  	lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate");
  	lTableData.addColumn(ReportMessages.getString("details.bis"), "todate");
  	lTableData.addColumn(ReportMessages.getString("details.datum"), "datereal");  	
  	lTableData.addColumn(ReportMessages.getString("details.betrag"), "value");
  	lTableData.addColumn(ReportMessages.getString("details.faktor"), "lebe_factor");
  	lTableData.addColumn(ReportMessages.getString("details.kapleistungen"), "futurevalue");

		// The query runs only after the congruence and all columns are set, so the returned model
		// already holds its rows.
		lTableData.doQuery();
		return(lTableData);
	}

  /**
   * Costs
   */
  protected RTFTableData futureinskostenTable(String congruence)
  {
  	RTFFutureQueryTableModel lTableData = new RTFFutureQueryTableModel(fManager, Queries.getInsuranceKostenAllQuery(congruence));
  	lTableData.setCongruence(congruence);
  	lTableData.addColumn(ReportMessages.getString("details.versicherer"), "versicherer");
  	lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
  	lTableData.addColumn(ReportMessages.getString("details.leistungjahr"), "yearstartvalue");
  	lTableData.addColumn(ReportMessages.getString("details.periodizitaet"), "repeat-factor-string");
  	lTableData.addColumn(ReportMessages.getString("details.faktor"), "capfactor");
  	lTableData.addColumn(ReportMessages.getString("details.kapleistungen"), "futurevalue");

		// Runs after the columns are configured, as in the capital table.
		lTableData.doQuery();
		return(lTableData);
	}  
  
  /**
   * Pension for rentes
   */
  protected RTFTableData futureinsrenteTable(String congruence)
  {
    // Arguments are positional: iv, uvg, uvz, mv, bv, kv, other, total, then the congruence.
    return getFutureInsurancesTable(Queries.getRenteName("regressiv"), Queries.getRenteName("regressuvg"), Queries.getRenteName("regressuvz"), Queries.getRenteName("regressmv"), Queries.getRenteName("regressbv"),
                                   Queries.getRenteName("regresskv"), Queries.getRenteName("regressother"), Queries.getRenteName("regress"), congruence);
  }

  /**
   * allowance for rentes (no BV column)
   */
  protected RTFTableData futureinstaggeldTable(String congruence)
  {
    // Null takes the bv slot, so this table has no BV column.
    return getFutureInsurancesTable(Queries.getTaggeldName("regressiv"), Queries.getTaggeldName("regressuvg"), Queries.getTaggeldName("regressuvz"), Queries.getTaggeldName("regressmv"), null,
                                   Queries.getTaggeldName("regresskv"), Queries.getTaggeldName("regressother"), Queries.getTaggeldName("regress"), congruence);
  }

  protected RTFTableData futurewspdetailcomplexTable(String congruence)
  {
  	RTFYearTableData lTableData = new RTFYearTableData();
		// The congruence argument is used directly as the object name for every column, the row
		// offset and the footer.
		lTableData.addColumn(ReportMessages.getString("detail.age"),    new AgeGetter(),null, (PeriodalTimeline)fManager.findObject(congruence));
		lTableData.addColumn(ReportMessages.getString("detail.year"),   new DurationGetter(),null,(PeriodalTimeline)fManager.findObject(congruence));
		lTableData.addColumn(ReportMessages.getString("detail.damage"), new YearCapValueGetter(), null, (PeriodalTimeline)fManager.findObject(congruence));
		lTableData.addColumn(ReportMessages.getString("detail.factors"), new YearCapitalizationValueGetter(),null,(PeriodalTimeline)fManager.findObject(congruence));
		lTableData.setRowOffset((PeriodalTimeline)fManager.findObject(congruence));
		RTFTableFooter lFooter = new RTFTableFooter(1); //single line needed
	  // Two fields follow, for the damage and factor columns.
	  lFooter.setStartColumn(2);
	  lFooter.setCongruence(congruence);
	  lFooter.addIntegerField((PeriodalTimeline)fManager.findObject(congruence));
	  lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject(congruence));
    lTableData.setFooter(lFooter);
    return(lTableData);
	}

  /**
   * Detailed report for "futurewspdetail"
   */
  protected RTFTableData futurewspdetailsimpleTable(String congruence)
  {
  	// The same query is passed to the constructor and again to setQuery; both must be changed
  	// together.
  	IvRTFQueryTableModel lModel = new IvRTFQueryTableModel(fManager, Queries.getFurtherDamageFutureQuery(congruence));
    lModel.setCongruence(congruence);
    lModel.setQuery(Queries.getFurtherDamageFutureQuery(congruence));
    // now some columns
    lModel.addColumn(ReportMessages.getString("details.bezeichnung"),  "bezeichnung");
    lModel.addColumn(ReportMessages.getString("details.betragjahr"), "startvalue");
    lModel.addColumn(ReportMessages.getString("details.periodizitaet"),    "repeat-factor-string");
    lModel.addColumn(ReportMessages.getString("details.faktor"), "capfactor");
    lModel.addColumn(ReportMessages.getString("details.kapbetrag"),     "futurevalue");
    // One color per column, five columns.
    lModel.setRTFColumnColors(new int[]{17,17,17,17,17});
		lModel.doQuery();
		return(lModel);
	}

  //***********************************************************************************************
  //CHARTS
  
  /**
   * Returns the chart for the Token "id",<br>
   * or throws RTFTagNotFoundError if there is no such Token!
   */
  @Override
  public FreeChartHandler getChartHandler(String id)
  {
		// Without a manager no chart can be built, so this returns null instead of throwing;
		// callers must handle null.
		if(fManager == null)
			return (null);
		// The chart is found by name: the token id plus "FreeChart" must be a no-argument method
		// declared on the runtime class. getDeclaredMethod does not see inherited methods, so a
		// subclass instance finds only charts its own class declares.
		try
		{
			// dynamic lookup of implementing method
			Method method = this.getClass().getDeclaredMethod(id+"FreeChart", (Class[])null);
			// invocation of implementing method returning the requested chart handler
			return (FreeChartHandler)method.invoke(this, (Object[])null);
		}
		catch(NoSuchMethodException ex)
		{
			// A missing method is the normal unknown-token case and is not logged.
			throw new RTFTagNotFoundError(id);
		}
		catch(InvocationTargetException x)
		{
			// An exception thrown inside the chart method arrives wrapped in
			// InvocationTargetException. It is logged, then reported as RTFTagNotFoundError, so to
			// callers a failing chart looks the same as an unknown token.
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
		catch(IllegalAccessException x)
		{
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
  }
  

  /**
   * Returns the stacked chart for the Token "id" by calling the method &lt;id&gt;StackedFreeChart,<br>
   * or throws RTFTagNotFoundError if there is no such Token!
   */
  @Override
  public StackedFreeChartHandler getStackedChartHandler(String id)
  {
  	// Returns null without a manager, before any token check, so an unknown id is not reported in
  	// that state.
  	if(fManager == null)
			return (null);
  	// Same lookup rule as getChartHandler, with the suffix "StackedFreeChart".
  	try
		{
			// dynamic lookup of implementing method
			Method method = this.getClass().getDeclaredMethod(id+"StackedFreeChart", (Class[])null);
			// invocation of implementing method returning the requested chart handler
			return (StackedFreeChartHandler)method.invoke(this, (Object[])null);
		}

		catch(NoSuchMethodException ex)
		{
			throw new RTFTagNotFoundError(id);
		}
		catch(InvocationTargetException x)
		{
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
		catch(IllegalAccessException x)
		{
			IFAlert.logError(x);
			throw new RTFTagNotFoundError(id);
		}
  }

  /**
   * No Versorgungsschaden charts are provided by this bridge; always returns null.
   */
  @Override
  public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String id)
  {
  	return(null);
  }

  /**
   * Returns the congruence mapped to the given id, or null if the id has no mapping.
   */
  public String getCongruence(String id)
  {
  	int index = mappingIndex(id);
  	// A result of -1 means the id has no mapping.
  	if(index == -1)
  		return(null);
  	return sIdMap[index].fCongruence;
  }
  
}
