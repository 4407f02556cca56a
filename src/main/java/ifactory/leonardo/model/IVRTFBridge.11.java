package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.leonardo.table.YearValueGetter;
import ifactory.rtf.RTFAttributeValueGetter;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import java.util.Calendar;

/** This class provides methods which construct charts and tables for RTF documents */
public class IVRTFBridge implements LeoRTFBridge {
	
 	/**
 	 * Every timeline is looked up here by name and cast at the point of use. A name that resolves
 	 * to another type fails with a ClassCastException when the table is built.
 	 */
 	protected ObjectSpaceManager fManager;
 	
	/**
	 * Creates the direct damage table for the household damage.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pasthouseholddirectTable() {
		RTFYearTableData lTableData = new RTFYearTableData();
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("ha"), new YearValueGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("damagehouse"));
		// This getter and its timeline are kept in variables because the regress getter below
		// takes them again.
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damagehouse");
		Timeline vlTimeline = (Timeline)this.fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);
		// This getter is passed on as the reference for the direct damage column.
		TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damagehouse");
		Timeline ungedecktTimeline = (Timeline)this.fManager.findObject("directdamage");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter, null, ungedecktTimeline);
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
							 new RTFAttributeValueGetter("yearvaluedamage", "damagehouse"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
							 new RTFAttributeValueGetter("yearvaluedirect", "damagehouse", ungedecktGetter, ungedecktTimeline),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		// This getter takes the same vlGetter and vlTimeline instances that fill the "leistungen"
		// column, so both columns read that data through one getter object.
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
				"yearvalueregress", "damagehouse", vlGetter, vlTimeline);
		// The second reference reads the yearly values of "damagehouse", without an additional row
		// offset.
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)this.fManager.findObject("damagehouse"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
							 new RTFAttributeValueGetter("yearvalueueberschuss", "damagehouse"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")));
		// The row count comes from the "damagehouse" timeline, not from the timelines of the other
		// columns.
		lTableData.setMaxRowCount((Timeline)this.fManager.findObject("damagehouse"));
		RTFTableFooter lFooter = new RTFTableFooter(0);
		// The footer starts at column 1, leaving the year column empty. The seven fields below
		// then fill columns 1 to 7 in order.
		lFooter.setStartColumn(1);
		// This uses the same name as the CongruencedYearValueGetter columns above.
		lFooter.setCongruence("damagehouse");
		lFooter.addIntegerField((Timeline)this.fManager.findObject("damagehouse"));
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regress"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "pastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "reducedpastpensiondamage");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfreducedpastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfreducedpastpensionregress");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damagehouse")), "rtfpastueberschuss");
		lTableData.setFooter(lFooter);
		// One entry per column in the order the columns were added (eight here). Adding or
		// removing a column means changing both arrays.
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 0, 0, 0};
		lTableData.setColFormats(lFormats);
		return lTableData;
	}

	/**
	 * Creates a table for the house hold insurances.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pasthouseholdinsurancesTable() {
		RTFYearTableData lTableData = new RTFYearTableData();
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(Timeline)this.fManager.findObject("damagehouse"));
		lTableData.addColumn(ReportMessages.getString("iv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressiv"));
		lTableData.addColumn(ReportMessages.getString("uvg"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressuvg"));
		lTableData.addColumn(ReportMessages.getString("uvgz"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressuvz"));
		lTableData.addColumn(ReportMessages.getString("mv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressmv"));
		lTableData.addColumn(ReportMessages.getString("bv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressbv"));
		lTableData.addColumn(ReportMessages.getString("kv"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regresskv"));
		lTableData.addColumn(ReportMessages.getString("weitere"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regressother"));
		lTableData.addColumn(ReportMessages.getString("total"), new CongruencedYearValueGetter("damagehouse"), null,
							 (Timeline)this.fManager.findObject("regress"));
		lTableData.setMaxRowCount((Timeline)this.fManager.findObject("damagehouse"));
		// The footer starts at column 1. The eight "pastvalue" fields fill columns 1 to 8 in the
		// order the insurance columns were added.
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damagehouse");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressiv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressuvg"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressuvz"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressmv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressbv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regresskv"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regressother"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regress"), "pastvalue");
		lTableData.setFooter(lFooter);
		// Nine entries, one for the year column and one for each of the eight insurance columns.
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 1, 1, 1, 1};
		lTableData.setColFormats(lFormats);
		
		return lTableData;
	}

	/**
	 * Creates a table for the house hold regress.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pasthouseholdregressTable() {
		return regressTable(2, "damagehouse");
	}

	/**
	 * Creates the income damage chart for the past report.
	 * 
	 * @return the chart for the report
	 */
	protected FreeChartHandler pastincomedamageFreeChart() {
		// The past and entire variants differ only in the message key and the two flags.
		return damageFreeChart("reports.incomedamage.past", "damageincome", false, false);
	}

	/**
	 * Creates the income damage chart for the entire report.
	 * 
	 * @return the chart for the report
	 */
	protected FreeChartHandler entireincomedamageFreeChart() {
		return damageFreeChart("reports.incomedamage.entire", "damageincome", true, true);
	}

	/**
	 * Creates the stacked income damage chart for the past report.
	 * 
	 * @return the chart for the report
	 */
	protected StackedFreeChartHandler pastincomedamageStackedFreeChart() {
		return damageStackedFreeChart("reports.incomedamage.past", "damageincome", false, false);
	}

	/**
	 * Creates the stacked income damage chart for the entire report.
	 * 
	 * @return the chart for the report
	 */
	protected StackedFreeChartHandler entireincomedamageStackedFreeChart() {
		return damageStackedFreeChart("reports.incomedamage.entire", "damageincome", true, true);
	}

	
	
	/**
	 * Creates the period details table for the income damage.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pastincomedetailTable() {
		RTFPeriodsTableData lTableData = new RTFPeriodsTableData(false);
		lTableData.addColumn(ReportMessages.getString("details.von"), new PeriodFromGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("details.bis"), new PeriodToGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("details.tage"), new PeriodDaysGetter(), null, 
				(PeriodalTimeline)this.fManager.findObject("validincome"));

		lTableData.addColumn(ReportMessages.getString("detail.valid"), new PeriodStartValueGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null,
							 (PeriodalTimeline)this.fManager.findObject("validincome"));
		
		lTableData.addColumn(ReportMessages.getString("detail.invalid"), new PeriodStartValueGetter(), null, 
							 (PeriodalTimeline)this.fManager.findObject("invalidincome"));
		lTableData.addColumn(ReportMessages.getString("detail.avpercent"), new PeriodAttributeGetter("average_percent"), null, 
							 (PeriodalTimeline)this.fManager.findObject("invalidincome"));
		
		// This is the only column whose value comes from "incomedamagepercent".
		lTableData.addColumn("%", new PeriodStartValueGetter(true), null,
							 (PeriodalTimeline)this.fManager.findObject("incomedamagepercent"));
		
		// Only rentenmethode 1 or 2 adds a rate column, and any other value adds none. The flag
		// then chooses between the 10- and 9-entry layout arrays below.
		boolean lExtraColumn = false;
		int rentenMethode = this.fManager.findInteger("rentenmethode");
		if (rentenMethode == 1) {
			lTableData.addColumn(ReportMessages.getString("detail.anb%"), new PeriodAttributeGetter("pstartvalue"), null, 
								 (PeriodalTimeline)this.fManager.findObject("damageincome"));
			lExtraColumn = true;
		} else if (rentenMethode == 2) {
			lTableData.addColumn(ReportMessages.getString("detail.agb%"), new PeriodAttributeGetter("pstartvalue"), null, 
								 (PeriodalTimeline)this.fManager.findObject("damageincome"));
			lExtraColumn = true;
		}

		lTableData.addColumn(ReportMessages.getString("detail.income"), new PeriodTotalGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("damageincome"));

		if (lExtraColumn) {
			// The extra column sits at index 8, just before the income column, so these arrays
			// equal the 9-entry ones with alignment 4 and format 2 inserted there.
			int lAlignments[] = {2, 2, 4, 4, 4, 4, 4, 4, 4, 4};
			lTableData.setColAligns(lAlignments);
			int lFormats[] = {4, 5, 1, 1, 2, 1, 2, 2, 2, 1};
			lTableData.setColFormats(lFormats);
			// The widths sum to 9000 here and to 8300 without the extra column. The extra column
			// adds 700 and leaves every other width unchanged.
			lTableData.setColumnWidths(new int[] {1100, 1100, 800, 1000, 600, 1000, 600, 1000, 700, 1100});
		} else {
			int lAlignments[] = {2, 2, 4, 4, 4, 4, 4, 4, 4};
			lTableData.setColAligns(lAlignments);
			int lFormats[] = {4, 5, 1, 1, 2, 1, 2, 2, 1};
			lTableData.setColFormats(lFormats);
			lTableData.setColumnWidths(new int[] {1100, 1100, 800, 1000, 600, 1000, 600, 1000, 1100});
		}
		return lTableData;
	}
	/**
	 * Creates a table for the income direct payment - past report.
	 * 
	 * @return the data for the table
	 */
	protected RTFTableData pastincomedirectTable() {
		RTFYearTableData lTableData = new RTFYearTableData();
		// Years come from "validincome" while the value column reads "damageincome".
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("validincome"));
		lTableData.addColumn(ReportMessages.getString("ea"), new YearValueGetter(), null,
							 (PeriodalTimeline)this.fManager.findObject("damageincome"));
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("damageincome");
		Timeline vlTimeline = (Timeline)this.fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);
		// The "ungedeckterdirektschaden" column and the direct damage getter below share this
		// getter and timeline.
		TimelineValueGetter ungedecktGetter = new CongruencedYearValueGetter("damageincome");
		Timeline ungedecktTimeline = (Timeline)this.fManager.findObject("directdamage");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), ungedecktGetter, null, ungedecktTimeline);
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
							 new RTFAttributeValueGetter("yearvaluedamage", "damageincome"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
							 new RTFAttributeValueGetter("yearvaluedirect", "damageincome", ungedecktGetter, ungedecktTimeline),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
				"yearvalueregress", "damageincome", vlGetter, vlTimeline);
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)this.fManager.findObject("damageincome"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
							 new RTFAttributeValueGetter("yearvalueueberschuss", "damageincome"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")));
		RentenschadenTimeline timeline = (RentenschadenTimeline) this.fManager.findObject("damageincome");
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) this.fManager.findObject("rs_damageincome");
		// rsTimeline is dereferenced without a check, so "rs_damageincome" must resolve to a
		// RentenschadenTimeline before this table can be built.
		Calendar ahvCal = rsTimeline.getFromDate();
		Calendar bd = fManager.findDate("billingdate");
		// the rows end at the start of the pension damage if it lies before the billing date
		Calendar cal = bd;
		// The earlier of the two dates is used only when both are present. If either is null the
		// billing date is passed on unchanged, even when it is null itself.
		if (bd != null && ahvCal != null && ahvCal.before(bd)) {
			cal = ahvCal;
		}
		// Rows are counted against "damageincome" up to the date chosen above.
		lTableData.setMaxRowCount(cal, timeline);
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("damageincome");
		lFooter.addIntegerField((Timeline)this.fManager.findObject("damageincome"));
		lFooter.addAttributeField((Timeline)this.fManager.findObject("regress"), "pastvalue");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "pastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "reducedpastpensiondamage");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "rtfreducedpastpensiondirect");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "rtfreducedpastpensionregress");
		lFooter.addAttributeField((Timeline)this.fManager.findObject(Queries.getQuotaName("damageincome")), "rtfpastueberschuss");
		lTableData.setFooter(lFooter);
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 0, 0, 0};
		lTableData.setColFormats(lFormats);
		return lTableData;
	}

	
	/**
	 * Creates the direct payment table for the pension damage, past report. Rows come from
	 * "rsPerYear" and are shifted by the offset from the pension damage start. They end at the
	 * billing date measured on "rs_damageincome".
	 */
	protected RTFTableData pastRentenschadenIncomeDirectTable() {
		RTFYearTableData lTableData = new RTFYearTableData();
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("rs_damageincome");
		RentenschadenTimeline timeline = (RentenschadenTimeline) fManager.findObject("damageincome");
		Calendar ahvCal = rsTimeline.getFromDate();
		// Must run before the regress getter below is built, because that getter is handed
		// lTableData.getAdditionalRowOffset(); moving this call later would give it the offset as
		// it stood before the call. The offset is taken from the start date of "rs_damageincome"
		// against the "damageincome" timeline.
		lTableData.setAdditionalRowOffset(ahvCal, timeline);
		
		Calendar bd = fManager.findDate("billingdate");
		
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("rs_damageincome");
		// This reads the same object as rsTimeline, cast to PeriodalTimeline.
		lTableData.setMaxRowCount(bd, val);
		
		lTableData.addColumn(ReportMessages.getString("detail.year"), new YearGetter(), null,
				(PeriodalTimeline)this.fManager.findObject("rsPerYear"));
		lTableData.addColumn(DialogMessages.getString("rentenschaden.hypoleistungen"), new YearValueGetter(), null,
				(PeriodalTimeline) this.fManager.findObject("hypothetischeRenten"));
		TimelineValueGetter vlGetter = new CongruencedYearValueGetter("rs_damageincome");
		Timeline vlTimeline = (Timeline)this.fManager.findObject("regress");
		lTableData.addColumn(ReportMessages.getString("leistungen"), vlGetter, null, vlTimeline);
		// This instance serves only as the reference handed to the direct damage getter. The
		// column added next reads the same attribute through a separate instance with the same
		// arguments.
		TimelineValueGetter ungedecktGetter = 
			new RTFAttributeValueGetter("RS_PAST_UNCOVERED_DAMAGE", "rs_damageincome");
		Timeline ungedecktTimeline = (Timeline)this.fManager.findObject("rs_damageincome");
		lTableData.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), 
				new RTFAttributeValueGetter("RS_PAST_UNCOVERED_DAMAGE", "rs_damageincome"), 
				null, 
				(Timeline)this.fManager.findObject("rs_damageincome"));
		
		// Unlike the neighbouring attribute columns, this one reads from "rs_damageincome" itself
		// rather than from its quota timeline.
		lTableData.addColumn(ReportMessages.getString("h3anspruch"),
							 new RTFAttributeValueGetter("yearvaluedamage", "rs_damageincome"),
				null, (Timeline)this.fManager.findObject("rs_damageincome"));
		lTableData.addColumn(ReportMessages.getString("direktschaden"),
							 new RTFAttributeValueGetter("yearvaluedirect", "rs_damageincome", ungedecktGetter, ungedecktTimeline),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		RTFAttributeValueGetter regressRTFAttributeValueGetter = new RTFAttributeValueGetter(
				"yearvalueregress", "rs_damageincome", vlGetter, vlTimeline, lTableData.getAdditionalRowOffset());
		// the rows of the table come from the timeline "rsPerYear"
		regressRTFAttributeValueGetter.setReference2Timeline((PeriodalTimeline)this.fManager.findObject("rsPerYear"));
		regressRTFAttributeValueGetter.setReference2TimelineValueGetter(new YearValueGetter());
		// Only the primary reference uses the table's row offset. The second reference,
		// "rsPerYear", is read without one.
		regressRTFAttributeValueGetter.setReference2AdditionalRowOffset(null);
		lTableData.addColumn(ReportMessages.getString("regressubstrat"), regressRTFAttributeValueGetter,
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		lTableData.addColumn(ReportMessages.getString("ueberschuss"),
							 new RTFAttributeValueGetter("yearvalueueberschuss", "rs_damageincome"),
				null, (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome")));
		
		RTFTableFooter lFooter = new RTFTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence("rs_damageincome");

		// The footer starts at column 1. This first field sums the hypothetical pensions column.
		lFooter.addAttributeField((Timeline)this.fManager.findObject("hypothetischeRenten"), "pastvalue");
		Timeline regressTimeline = (Timeline)this.fManager.findObject("regress");
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		// The "regress" pastvalue is added three times so that it fills footer cells 2 to 4.
		// Together with the first and the last three fields this makes seven cells for columns 1
		// to 7.
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		lFooter.addAttributeField(regressTimeline, "pastvalue");
		Timeline quotaTimeline = (Timeline)this.fManager.findObject(Queries.getQuotaName("rs_damageincome"));
		lFooter.addAttributeField(quotaTimeline, "reducedpastpensiondirect");
		lFooter.addAttributeField(quotaTimeline, "reducedpastpensionregress");
		lFooter.addAttributeField(quotaTimeline, "pastueberschuss");
		// Of the tables here, only this footer is handed its table model.
		lFooter.setModel(lTableData);
		lTableData.setFooter(lFooter);
		
		// Eight entries, matching the eight columns added above.
		int lAlignments[] = {0, 4, 4, 4, 4, 4, 4, 4};
		lTableData.setColAligns(lAlignments);
		int lFormats[] = {0, 1, 1, 1, 1, 0, 0, 0};
		lTableData.setColFormats(lFormats);
		
		return lTableData;
	}
	
	
	
}
