/*
 * Builds and prints a report for a damage estimate held in a Schaetzung object. processPrint asks
 * the user for a printer. It then assembles an RPReport from three parts: a header container
 * (logo, title, date, rule), a footer from PrintUtils, and a body container filled by printBody.
 * printBody adds headings, label/value lines and a series of RPTable objects in a fixed
 * top-to-bottom order. It chooses between simple and period-aware damage tables, and it adds a
 * recourse section only when the estimate has benefits. Every cell value is a string fetched
 * through getField, which maps a text id to one getter on the shared simplificator field. The code
 * switches fonts by inserting RPFont objects into a container before the text they apply to, so
 * the order of the addObject calls matters.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.print.report.RPContainer;
import com.calbetra.print.report.RPException;
import com.calbetra.print.report.RPFont;
import com.calbetra.print.report.RPHorizontalLine;
import com.calbetra.print.report.RPImage;
import com.calbetra.print.report.RPLineBreak;
import com.calbetra.print.report.RPPrinter;
import com.calbetra.print.report.RPReport;
import com.calbetra.print.report.RPSimpleTableData;
import com.calbetra.print.report.RPSimpleText;
import com.calbetra.print.report.RPTable;
import com.calbetra.print.report.RPTableColumn;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.print.report.RPTabulator;
import com.calbetra.print.report.RPText;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.ImageUtils;
import ifactory.util.NoticesUtil;
import ifactory.util.PrintUtils;

import java.awt.Font;
import java.awt.Image;
import java.awt.print.PrinterJob;
import java.util.Calendar;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Handler for Print Action of the simplificator.
 */
public class SimplificatorPrintHandler implements RPTableConstants {
	/**
	 * Field ids that getField accepts besides its literal ones. Each id yields the text for key Ja
	 * when the matching past or future period vector on the simplificator is non-null, and the
	 * text for Nein otherwise. The with-periods tables show that answer in their second column.
	 * The ids cover EA, HH, BS and WSP, each with a past and a future variant.
	 */
	public final static String EA_PAST_PERIODS = "ea_past_periods"; //$NON-NLS-1$
	public final static String EA_FUTURE_PERIODS = "ea_future_periods"; //$NON-NLS-1$
	public final static String HH_PAST_PERIODS = "hh_past_periods"; //$NON-NLS-1$
	public final static String HH_FUTURE_PERIODS = "hh_future_periods"; //$NON-NLS-1$
	public final static String BS_PAST_PERIODS = "bs_past_periods"; //$NON-NLS-1$
	public final static String BS_FUTURE_PERIODS = "bs_future_periods"; //$NON-NLS-1$
	public final static String WSP_PAST_PERIODS = "wsp_past_periods"; //$NON-NLS-1$
	public final static String WSP_FUTURE_PERIODS = "wsp_future_periods"; //$NON-NLS-1$

	/**
	 * Resource keys resolved through PrintMessages. They are used as column headers via
	 * createBoldColumn and createNormalColumn, and as the past and future row labels of the damage
	 * tables. They are kept as keys rather than texts because the column factories do the lookup
	 * themselves.
	 */
	private static final String SCHAETZUNG_TOTAL = "schaetzung.total"; //$NON-NLS-1$
	private static final String SCHAETZUNG_BETRAG = "schaetzung.betrag"; //$NON-NLS-1$
	private static final String SCHAETZUNG_AUSFALL_JAHR = "schaetzung.ausfall_jahr"; //$NON-NLS-1$
	private static final String SCHAETZUNG_BISHER_SCHADEN = "schaetzung.bisher_schaden"; //$NON-NLS-1$
	private static final String SCHAETZUNG_ZUKUNFT_SCHADEN = "schaetzung.zukunft_schaden"; //$NON-NLS-1$
	private static final String SCHAETZUNG_WSP = "schaetzung.wsp"; //$NON-NLS-1$
	private static final String SCHAETZUNG_ERWERBSAUSFALL = "schaetzung.erwerbsausfall"; //$NON-NLS-1$
	private static final String SCHAETZUNG_ERSATZ = "schaetzung.ersatz"; //$NON-NLS-1$
	private static final String SCHAETZUNG_HAUSHALTSCHADEN = "schaetzung.haushaltschaden"; //$NON-NLS-1$
	private static final String SCHAETZUNG_H_WOCHE = "schaetzung.h_woche"; //$NON-NLS-1$
	private static final String SCHAETZUNG_FR_H = "schaetzung.fr_h"; //$NON-NLS-1$
	private static final String SCHAETZUNG_BETREUUNGSSCHADEN = "schaetzung.betreuungsschaden"; //$NON-NLS-1$

	/** Serif font. */
	private static final String SERIF = "serif"; //$NON-NLS-1$

	/**
	 * Report fonts, all serif: 12pt bold for the header title, 10pt bold for section headings, 9pt
	 * plain for lines and cells, and 9pt bold for column headers and for the cells of unlabelled
	 * first columns. printLineBreak switches back to FONT_TEXT after a reduced break, so between
	 * sections the body is meant to be in FONT_TEXT.
	 */
	public static final Font FONT_TITLE1 = new Font(SERIF, Font.BOLD, 12);
	public static final Font FONT_TITLE2 = new Font(SERIF, Font.BOLD, 10);
	public static final Font FONT_TEXT = new Font(SERIF, Font.PLAIN, 9);
	public static final Font FONT_TEXTBOLD = new Font(SERIF, Font.BOLD, 9);

	/**
	 * Estimate that every method reads for values, period vectors, the model and the root pane. It
	 * is assigned once in the constructor and not changed anywhere here.
	 */
	private Schaetzung simplificator;

	/**
	 * Only keeps the estimate; nothing is built or printed until processPrint is called.
	 */
	public SimplificatorPrintHandler(Schaetzung pSimplificator) {
		simplificator = pSimplificator;
	}
	
	/**
	 * Copies a period table model into a row array for RPSimpleTableData, leaving out the model's
	 * last column and appending a total row. Example: a model with 3 rows and 5 columns gives
	 * colCount 4 and a result of 4 rows. Rows 0 to 2 hold the formatted cells from getRow. Row 3
	 * holds the localized total label at index 0 and the total at index 3, under the last printed
	 * column. A model with no rows yields only the total row.
	 */
	private Object[][] getPeriodsTableData(TableModel tableModel, Integer total) {
		Object[][] rows = null;
		int size = tableModel.getRowCount();
		int colCount = tableModel.getColumnCount() - 1;
		// One slot more than the model has rows, for the total row. The inner arrays allocated
		// here for data rows are replaced by the arrays getRow returns.
		rows = new Object[size + 1][colCount];
		for (int i = 0; i < size; i ++) {
			Object[] row = getRow(tableModel, colCount, i);
			rows[i] = row;
		}
		
		// Add total row
		Object[] row = new Object[tableModel.getColumnCount() - 1];
		// The cells between label and total stay null. The total is stored as the Integer it was
		// passed in, without the formatLong step that getRow applies to Integer cells.
		row[0] = LeonardoMessages.getString("total"); //$NON-NLS-1$
		row[colCount - 1] = total;
		rows[size] = row;
		
		return rows;
	}

	/**
	 * Turns the first colCount cells of model row i into display values. The returned array has
	 * one slot per model column, so its last slot is left null. Each cell is read through
	 * getValueAt and converted according to its runtime type in the branches below.
	 */
	private Object[] getRow(TableModel tableModel, int colCount, int i) {
		Object[] row = new Object[tableModel.getColumnCount()];
		for (int j = 0; j < colCount; j ++) {
			Object value = tableModel.getValueAt(i, j);
			// Dates equal to the accident or billing date print as short labels; other dates go
			// through formatDate. Integer values go through formatLong, Float through
			// formatDouble, and anything else, Double included, through toString, with null mapped
			// to the empty string.
			if (value instanceof Date) {
				String dateStr = getDateStr((Date)value);				
				if (dateStr != null) {
					row[j] = dateStr;
				} else {
					row[j] = IFStringUtils.formatDate((Date)value);
				}
			} else if (value instanceof Integer) {
				row[j] = IFStringUtils.formatLong((Integer)value);
			} else if (value instanceof Float) {
				row[j] = IFStringUtils.formatDouble(((Number)value).doubleValue());
			} else {
				row[j] = value == null ? "" : value.toString(); //$NON-NLS-1$
			}
		}
		return row;
	}

	/**
	 * @param date
	 * @return short label if the date is the accident or billing date, otherwise null
	 */
	private String getDateStr(Date date) {
		// Returns null for any date that is neither the accident nor the billing date, which tells
		// getRow to format the date normally.
		String dateStr = null;
		
 		// Date.equals compares the exact millisecond value, so a date that differs from the
 		// accident date only by its time of day still prints as a formatted date. The accident
 		// date is tested first: if billing and accident date coincide, the accident label is used.
 		if (simplificator.getAccidentCalendar().getTime().equals(date)) {
 			dateStr = LeonardoMessages.getString("date.accident.short"); //$NON-NLS-1$
 		} else if (simplificator.getBilling().getTime().equals(date)) {
 			dateStr = LeonardoMessages.getString("date.billing.short"); //$NON-NLS-1$
 		}

		return dateStr;
	}

	/**
     * Output WSP table
     * @param body container
     */
    private void printWspTable(RPContainer body) {
        // Lays out the further-damage summary as two rows, past and future, in six columns. The
        // past row leaves the last two cells null, so the category total and compensation appear
        // once, on the future row. getField prints '-' for the annual and increase cells when the
        // matching getWspBisherOV or getWspZukunftOV value is non-null.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_wsp_past_annual"), getField("est_wsp_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_wsp_past"), null, null }, //$NON-NLS-1$
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_wsp_future_annual"), getField("est_wsp_future_increase"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_wsp_future"), getField("est_wsp_total"), getField("est_wsp_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        RPTable lTable = new RPTable(body, lData);
        // Widths 100 + 120 + 4 × 75 = 520, the same total width as the other simple damage tables.
        // Only the first two columns get a header text; a null key makes the factory print an
        // empty header. The label column uses alignment 0, the value columns 1.
        lTable.addColumn(createBoldColumn(100, SCHAETZUNG_WSP, 0, 0, 0));
        lTable.addColumn(createNormalColumn(120, "schaetzung.betrag_jahr", 1, 1, 1)); //$NON-NLS-1$
        lTable.addColumn(createNormalColumn(75, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 4, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 5, 1, 1));
        body.addObject(lTable);
    }	
	
    /**
     * Generate the table "Erwerbsausfall" to the body.
     *
     * @param body
     */
    private void printEARecourseTable(RPContainer body) {
        // Income-loss recourse rows for past and future: annual benefit, total benefits,
        // compensation, direct damage and recourse amount. printBody calls this only when
        // hasLeistungen is true. Widths 120 + 5 × 80 = 520. This is the one recourse table with
        // value-column headers; the WSP, HH and BS recourse tables after it leave them empty.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_income_past_ins_annual"), getField("est_income_past_ins"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_income_past_comp"), getField("est_income_past_dir"), getField("est_income_past_rec") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_income_future_ins_annual"), //$NON-NLS-1$
                        getField("est_income_future_ins"), getField("est_income_future_comp"), getField("est_income_future_dir"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_income_future_rec") } }); //$NON-NLS-1$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(120,SCHAETZUNG_ERWERBSAUSFALL, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, "schaetzung.leistung_jahr", 1, 1, 1)); //$NON-NLS-1$
        lTable.addColumn(createNormalColumn(80,"schaetzung.leistungen", 2, 1, 1)); //$NON-NLS-1$
        lTable.addColumn(createNormalColumn(80,SCHAETZUNG_ERSATZ, 3, 1, 1));
        lTable.addColumn(createNormalColumn(80,"schaetzung.direktschaden", 4, 1, 1)); //$NON-NLS-1$
        lTable.addColumn(createNormalColumn(80,"schaetzung.regress", 5, 1, 1)); //$NON-NLS-1$
        body.addObject(lTable);
    }

	/**
     * Generate the table "Weiterer Schaden" to the body.
     *
     * @param body
     */
    private void printWspRecourseTable(RPContainer body) {
        // Further-damage recourse with the same six columns and widths as printEARecourseTable but
        // no value headers, so the headers printed by the EA recourse table above are the only
        // titles for these columns.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_wsp_past_ins_annual"), getField("est_wsp_past_ins"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_wsp_past_comp"), getField("est_wsp_past_dir"), getField("est_wsp_past_rec") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_wsp_future_ins_annual"), //$NON-NLS-1$
                        getField("est_wsp_future_ins"), getField("est_wsp_future_comp"), getField("est_wsp_future_dir"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_wsp_future_rec") } }); //$NON-NLS-1$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(120,SCHAETZUNG_WSP, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 4, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 5, 1, 1));
        body.addObject(lTable);
    }
    
    /**
     * Generate the table "Haushaltschaden" to the body.
     *
     * @param body
     */
    private void printHHTable(RPContainer body) {
        // Household loss without periods, in seven columns: label, hours per week, rate per hour,
        // increase, amount, then total and compensation on the future row only. Widths 100 + 60 +
        // 60 + 4 × 75 = 520. getField prints '-' for hours, rate and increase of a side whose
        // getHhBisherOV or getHhZukunftOV value is non-null.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_household_past_hours"), getField("est_household_past_amount"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_household_past_increase"), getField("est_household_past"), null, null }, //$NON-NLS-1$ //$NON-NLS-2$
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_household_future_hours"), //$NON-NLS-1$
                        getField("est_household_future_amount"), getField("est_household_future_increase"), //$NON-NLS-1$ //$NON-NLS-2$
                        getField("est_household_future"), getField("est_household_total"),  getField("est_household_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(100,SCHAETZUNG_HAUSHALTSCHADEN, 0, 0, 0));
        lTable.addColumn(createNormalColumn(60,SCHAETZUNG_H_WOCHE, 1, 1, 1)); 
        lTable.addColumn(createNormalColumn(60,SCHAETZUNG_FR_H, 2, 1, 1)); 
        lTable.addColumn(createNormalColumn(75, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 4, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 5, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 6, 1, 1));
        body.addObject(lTable);
    }
    
    /**
     * Generate the table "Haushaltschaden" to the body.
     *
     * @param body
     */
    private void printHHTableWithPeriods(RPContainer body) {
    	// Period-aware household table. Column 1 shows yes or no for the existence of a period
    	// vector. When a vector exists, hours, rate and increase for that side are blanked,
    	// because printHhPeriodsTable prints those periods further down; the amount for the side
    	// is still shown. Example: with past periods but no future periods, the past row shows yes
    	// and three empty cells, and the future row shows no and the three computed values.
    	RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
    			{ PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField(HH_PAST_PERIODS), 
    				simplificator.getHhPastPeriodsVec() != null ? "" : getField("est_household_past_hours"), //$NON-NLS-1$ //$NON-NLS-2$
    				simplificator.getHhPastPeriodsVec() != null ? "" : getField("est_household_past_amount"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getHhPastPeriodsVec() != null ? "" : getField("est_household_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$
					getField("est_household_past"), null, null }, //$NON-NLS-1$
				{ PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField(HH_FUTURE_PERIODS), //$NON-NLS-1$
					simplificator.getHhFuturePeriodsVec() != null ? "" : getField("est_household_future_hours"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getHhFuturePeriodsVec() != null ? "" : getField("est_household_future_amount"),//$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getHhFuturePeriodsVec() != null ? "" : getField("est_household_future_increase"),//$NON-NLS-1$ //$NON-NLS-2$
						getField("est_household_future"), getField("est_household_total"),  getField("est_household_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$
    	// Eight columns, widths 100 + 3 × 50 + 90 + 60 + 50 + 65 = 515. All columns use alignment
    	// 0 here, while the simple tables use 1 for value columns.
    	RPTable lTable = new RPTable(body, lData);
    	lTable.addColumn(createBoldColumn(100,SCHAETZUNG_HAUSHALTSCHADEN, 0, 0, 0));
    	lTable.addColumn(createNormalColumn(50, null, 1, 0, 0));
    	lTable.addColumn(createNormalColumn(50, SCHAETZUNG_H_WOCHE, 2, 0, 0)); 
    	lTable.addColumn(createNormalColumn(50, SCHAETZUNG_FR_H, 3, 0, 0)); 
    	lTable.addColumn(createNormalColumn(90, null, 4, 0, 0));
    	lTable.addColumn(createNormalColumn(60, null, 5, 0, 0));
    	lTable.addColumn(createNormalColumn(50, null, 6, 0, 0));
    	lTable.addColumn(createNormalColumn(65, null, 7, 0, 0));
    	body.addObject(lTable);
    }

    /**
     * Generate the table "Betreuungsaufwand" to the body.
     *
     * @param body
     */
    private void printBsTableWithPeriods(RPContainer body) {
    	// Care-cost counterpart of printHHTableWithPeriods, with the same layout and widths. It is
    	// fed from the est_care_* ids, and its cells are blanked on the same null test, applied to
    	// getBsPastPeriodsVec and getBsFuturePeriodsVec.
    	RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
    			{ PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField(BS_PAST_PERIODS), 
    				simplificator.getBsPastPeriodsVec() != null ? "" : getField("est_care_past_hours"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getBsPastPeriodsVec() != null ? "" : getField("est_care_past_amount"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getBsPastPeriodsVec() != null ? "" : getField("est_care_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$
					getField("est_care_past"), null, null }, //$NON-NLS-1$
				{ PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField(BS_FUTURE_PERIODS), //$NON-NLS-1$
					simplificator.getBsFuturePeriodsVec() != null ? "" : getField("est_care_future_hours"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getBsFuturePeriodsVec() != null ? "" : getField("est_care_future_amount"),//$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getBsFuturePeriodsVec() != null ? "" : getField("est_care_future_increase"),//$NON-NLS-1$ //$NON-NLS-2$
						getField("est_care_future"), getField("est_care_total"),  getField("est_care_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$
    	RPTable lTable = new RPTable(body, lData);
    	lTable.addColumn(createBoldColumn(100,SCHAETZUNG_BETREUUNGSSCHADEN, 0, 0, 0));
    	lTable.addColumn(createNormalColumn(50, null, 1, 0, 0));
    	lTable.addColumn(createNormalColumn(50, SCHAETZUNG_H_WOCHE, 2, 0, 0)); 
    	lTable.addColumn(createNormalColumn(50, SCHAETZUNG_FR_H, 3, 0, 0)); 
    	lTable.addColumn(createNormalColumn(90, null, 4, 0, 0));
    	lTable.addColumn(createNormalColumn(60, null, 5, 0, 0));
    	lTable.addColumn(createNormalColumn(50, null, 6, 0, 0));
    	lTable.addColumn(createNormalColumn(65, null, 7, 0, 0));
    	body.addObject(lTable);
    }

    
    /**
     * Generate the table "Haushaltschaden" to the body.
     *
     * @param body
     */
    private void printHHRecourseTable(RPContainer body) {
        // Household recourse rows in the shared recourse layout of 120 + 5 × 80, with empty value
        // headers. Benefits, compensation, direct and recourse figures come from the
        // est_household_*_ins, _comp, _dir and _rec ids.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_household_past_ins_annual"), getField("est_household_past_ins"),  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_household_past_comp"), getField("est_household_past_dir"), getField("est_household_past_rec") },  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_household_future_ins_annual"),  //$NON-NLS-1$
                        getField("est_household_future_ins"), getField("est_household_future_comp"), getField("est_household_future_dir"),  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_household_future_rec") } }); //$NON-NLS-1$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(120,SCHAETZUNG_HAUSHALTSCHADEN, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 4, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 5, 1, 1));
        body.addObject(lTable);
    }

    /**
     * Generate the table "Rentenschaden" to the body.
     *
     * @param body
     */
    private void printRsRecourseTable(RPContainer body) {
    	// Pension-loss recourse is a single row whose label cell is null, so only the column
    	// header names the category. The values are yearly benefits, total benefits, compensation,
    	// direct and recourse. Because the first column has a header key, createBoldColumn gives
    	// its cells the plain font.
    	RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
    			{ null, getField("est_rs_yearly_leistungen"), getField("est_rs_total_leistungen"), getField("est_rs_schadenersatz"), getField("est_rs_direct"), getField("est_rs_regress") }  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		});
    	RPTable lTable = new RPTable(body, lData);
    	lTable.addColumn(createBoldColumn(120, "damage.rentenschaden", 0, 0, 0)); //$NON-NLS-1$
    	lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
    	lTable.addColumn(createNormalColumn(80, null, 2, 1, 1));
    	lTable.addColumn(createNormalColumn(80, null, 3, 1, 1));
    	lTable.addColumn(createNormalColumn(80, null, 4, 1, 1));
    	lTable.addColumn(createNormalColumn(80, null, 5, 1, 1));
    	body.addObject(lTable);
    }

    /**
     * Generate the table "Betreuungsaufwand" to the body.
     *
     * @param body
     */
    private void printBSTable(RPContainer body) {
        // Care-cost table without periods, the same shape and widths as printHHTable. Every value
        // column has an empty header, so it shows only the titles of the tables above it.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_care_past_hours"),  getField("est_care_past_amount"), getField("est_care_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_care_past"), null, null }, //$NON-NLS-1$ 
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_care_future_hours"), getField("est_care_future_amount"), getField("est_care_future_increase"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                 getField("est_care_future"), getField("est_care_total"), getField("est_care_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(100,SCHAETZUNG_BETREUUNGSSCHADEN, 0, 0, 0));
        lTable.addColumn(createNormalColumn(60, null, 1, 1, 1)); 
        lTable.addColumn(createNormalColumn(60, null, 2, 1, 1)); 
        lTable.addColumn(createNormalColumn(75, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 4, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 5, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 6, 1, 1));
        body.addObject(lTable);
    }

    /**
     * Generate the table "Betreuungsaufwand" to the body.
     *
     * @param body
     */
    private void printBSRecourseTable(RPContainer body) {
        // Care-cost recourse rows in the shared 120 + 5 × 80 recourse layout, without value
        // headers.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_care_past_ins_annual"), getField("est_care_past_ins"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                        getField("est_care_past_comp"), getField("est_care_past_dir"), getField("est_care_past_rec") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_care_future_ins_annual"), getField("est_care_future_ins"),  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_care_future_comp"), getField("est_care_future_dir"), getField("est_care_future_rec") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(120,SCHAETZUNG_BETREUUNGSSCHADEN, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 4, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 5, 1, 1));
        body.addObject(lTable);
    }

    /**
     * Generate the table "Kosten/..." to the body.
     *
     * @param body
     */
    private void printOtherTable(RPContainer body) {
        // Costs, satisfaction, lawyer and interest rows. The first three rows carry a free-text
        // description in column 1 and an amount in column 2. The interest row has no description
        // but additionally carries the total and compensation of this whole group, so those two
        // figures appear once, at the bottom.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString("schaetzung.kosten"), getField("est_costs_denom"), getField("est_costs_amount"), null, null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                { PrintMessages.getString("schaetzung.genugtuung"), getField("est_genugtuung_denom"), getField("est_satisfaction_amount"), null, null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                { PrintMessages.getString("schaetzung.anwalt"), getField("est_anwaltskosten_denom"), getField("est_lawyer_amount"), null, null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                { MaskNames.getString("input.capitalisation.zinsen"), null, getField("est_zinsen"), getField("est_other_total"), getField("est_other_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        RPTable lTable = new RPTable(body, lData);
        // Column 0 has no header key, so createBoldColumn prints its row labels in bold. Widths
        // 100 + 195 + 3 × 75 = 520. The last three columns start at 295, the same position as the
        // last three columns of the simple income table.
        lTable.addColumn(createBoldColumn(100, null, 0, 0, 0));
        lTable.addColumn(createNormalColumn(195, "schaetzung.bezeichnung", 1, 0, 0)); //$NON-NLS-1$
        lTable.addColumn(createNormalColumn(75, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(75, null, 4, 1, 1));
        body.addObject(lTable);
    }

    /**
     * Generate the table "Kosten/..." to the body.
     *
     * @param body
     */
    private void printOtherRecourseTable(RPContainer body) {
        // Recourse rows for costs, satisfaction, lawyer and interest. The interest row shows an
        // empty string in the benefits column, since getField has no benefits id for interest.
        // Widths 200 + 4 × 80 = 520 place the four value columns under the last four columns of
        // the 120 + 5 × 80 recourse tables above, because 120 + 80 = 200.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString("schaetzung.kosten"), getField("est_costs_ins"), getField("est_costs_comp"), getField("est_costs_dir"), getField("est_costs_rec") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                { PrintMessages.getString("schaetzung.genugtuung"), getField("est_satisfaction_ins"), getField("est_satisfaction_comp"), getField("est_satisfaction_dir"), getField("est_satisfaction_rec") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                { PrintMessages.getString("schaetzung.anwaltskosten"), getField("est_lawyer_ins"), getField("est_lawyer_comp"), getField("est_lawyer_dir"), getField("est_lawyer_rec") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                { MaskNames.getString("input.capitalisation.zinsen"), "", getField("est_zinsen_comp"), getField("est_zinsen_dir"), getField("est_zinsen_rec") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$ //$NON-NLS-5$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(200,null, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 4, 1, 1));
        body.addObject(lTable);
    }
    /**
     * Generate the table "Total" to the body.
     *
     * @param body
     */
    private void printTotalTable(RPContainer body) {
        // Grand total in one row: a label in a 380-wide column with bold cells, then the total and
        // the total compensation. Widths 380 + 80 + 64 = 524.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] { { PrintMessages.getString("schaetzung.gesamttotal"),
                getField("est_total"), getField("est_total_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(380, null, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
        lTable.addColumn(createNormalColumn(64, null, 2, 1, 1));
        body.addObject(lTable);
    }

    /**
     * Generate the table "Total" to the body.
     *
     * @param body
     */
    private void printTotalRecourseTable(RPContainer body) {
        // Recourse grand total with the 200 + 4 × 80 layout of printOtherRecourseTable, so its
        // benefits, compensation, direct and recourse totals sit under the matching columns of the
        // rows above.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] { { PrintMessages.getString("schaetzung.gesamttotal"), //$NON-NLS-1$
                getField("est_total_ins"), getField("est_total_comp"), getField("est_total_dir"), getField("est_total_rec") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(200, null, 0, 0, 0));
        lTable.addColumn(createNormalColumn(80, null, 1, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 2, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 3, 1, 1));
        lTable.addColumn(createNormalColumn(80, null, 4, 1, 1));
        body.addObject(lTable);
    }


    /**
     * Print the lines break.
     *
     * @param body container
     * @param reduced use a small font for the line break
     */
    private void printLineBreak(RPContainer body, boolean reduced) {
        // When reduced, the break is set in a 4pt font so the gap is smaller, and FONT_TEXT is
        // added again afterwards. Any font that was current before the call is therefore replaced
        // by FONT_TEXT. Without reduction, the break uses whatever font is current and nothing is
        // changed.
        if (reduced) {
            body.addObject(new RPFont(body, new Font(SERIF, Font.PLAIN, 4)));
        }
        body.addObject(new RPLineBreak(body));
        if (reduced) {
            body.addObject(new RPFont(body, FONT_TEXT));
        }
    }
    
	/**
     * Generate the body report.
     *
     * @param report
     * @return RPContainer
     */
    private RPContainer printBody(RPReport report) {
        // Fills the body in a fixed order: injured-party data, capitalisation settings, the damage
        // tables, optional period detail tables, the costs table, pension loss, the grand total
        // and, if there are benefits, the recourse section. The returned container is passed to
        // setContent in processPrint.
        RPContainer lBody = new RPContainer(report);
        // Every heading follows the same sequence: switch to FONT_TITLE2, add the text, break the
        // line, then switch back to FONT_TEXT so the following lines and tables use the text font.
        lBody.addObject(new RPFont(lBody, FONT_TITLE2));
        lBody.addObject(new RPSimpleText(lBody, PrintMessages.getString("schaetzung.geschaedigter"))); //$NON-NLS-1$
        lBody.addObject(new RPLineBreak(lBody));
        lBody.addObject(new RPFont(lBody, FONT_TEXT));
        // Each printLine call adds the resolved label with a colon, a tab stop, the value and a
        // line break, so every entry takes one line.
        printLine(lBody, "schaetzung.name", getField("est_name")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.vorname", getField("est_firstname")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.geschlecht", getField("est_gender")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.geburtstag", getField("est_birth")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.unfalltag", getField("est_accident")); //$NON-NLS-1$ //$NON-NLS-2$

        lBody.addObject(new RPLineBreak(lBody));
        lBody.addObject(new RPFont(lBody, FONT_TITLE2));
        lBody.addObject(new RPSimpleText(lBody, PrintMessages.getString("schaetzung.kapitalisierung"))); //$NON-NLS-1$
        lBody.addObject(new RPLineBreak(lBody));
        lBody.addObject(new RPFont(lBody, FONT_TEXT));
        // Billing date, interest rate with a percent sign, the capitalisation description of each
        // of the four damage categories, and liability as a whole-number percent.
        printLine(lBody, "schaetzung.rechnungstag", getField("est_billing")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.zinsfuss", getField("est_interest")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.erwerbsausfall", getField("est_income_capdesc")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.haushaltschaden", getField("est_household_capdesc")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.betreuungsschaden", getField("est_care_capdesc")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.wsp", getField("est_wsp_capdesc")); //$NON-NLS-1$ //$NON-NLS-2$
        printLine(lBody, "schaetzung.haftung", getField("est_liability")); //$NON-NLS-1$ //$NON-NLS-2$

        lBody.addObject(new RPLineBreak(lBody));
        lBody.addObject(new RPFont(lBody, FONT_TITLE2));
        lBody.addObject(new RPSimpleText(lBody, LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden"))); //$NON-NLS-1$
        lBody.addObject(new RPLineBreak(lBody));
        lBody.addObject(new RPFont(lBody, FONT_TEXT));
        // lHasLeistungen is read once and passed to every printLineBreak, so all gaps between
        // tables shrink to the 4pt font whenever the recourse section will follow. The two layouts
        // exclude each other. The simple tables are used only when neither past nor future periods
        // exist. Otherwise every category gets its period-aware table, even a category without a
        // vector, which then shows no and its normal values.
        boolean lHasLeistungen = simplificator.hasLeistungen();
        if (!simplificator.hasPastPeriods() && !simplificator.hasFuturePeriods()) {
			printEATable(lBody);
			printLineBreak(lBody, lHasLeistungen);
			printHHTable(lBody);
			printLineBreak(lBody, lHasLeistungen);
			printBSTable(lBody);
			printLineBreak(lBody, lHasLeistungen);
			printWspTable(lBody);
		} else {
			// In the period layout each gap is doubled, and one more break follows the WSP table.
			printEATableWithPeriods(lBody);
			printLineBreak(lBody, lHasLeistungen);
			printLineBreak(lBody, lHasLeistungen);
			printHHTableWithPeriods(lBody);
			printLineBreak(lBody, lHasLeistungen);
			printLineBreak(lBody, lHasLeistungen);
			printBsTableWithPeriods(lBody);
			printLineBreak(lBody, lHasLeistungen);
			printLineBreak(lBody, lHasLeistungen);
			printWspTableWithPeriods(lBody);
			printLineBreak(lBody, lHasLeistungen);
		}
        
        // Each non-null vector adds a blank line, a bold caption and a detail table. The order is
        // EA, HH, BS, WSP, with past before future. The table columns carry their own fonts
        // through setDefaultFont, so the bold caption font doesn't decide how the cells look.
        if (simplificator.getEaPastPeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.eaPastPeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printEAPeriodsTable(lBody, false);
        }
        
        if (simplificator.getEaFuturePeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.eaFuturePeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printEAPeriodsTable(lBody, true);
        }
        
        if (simplificator.getHhPastPeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.hhPastPeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printHhPeriodsTable(lBody, false);
        }
        
        if (simplificator.getHhFuturePeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.hhFuturePeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printHhPeriodsTable(lBody, true);
        }
        
        if (simplificator.getBsPastPeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.bsPastPeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printBsPeriodsTable(lBody, false);
        }
        
        if (simplificator.getBsFuturePeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.bsFuturePeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printBsPeriodsTable(lBody, true);
        }
        
        if (simplificator.getWspPastPeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.wsPastPeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printWspPeriodsTable(lBody, false);
        }
        
        if (simplificator.getWspFuturePeriodsVec() != null) {
        	lBody.addObject(new RPLineBreak(lBody));
            lBody.addObject(new RPFont(lBody, FONT_TEXTBOLD));
            lBody.addObject(new RPSimpleText(lBody, LeonardoMessages
                .getString("simplificatorPrintHandler.wsFuturePeriods")));
            lBody.addObject(new RPLineBreak(lBody));
        	printWspPeriodsTable(lBody, true);
        }
        
        // One extra break closes the period area. hasPastPeriods and hasFuturePeriods decide both
        // this break and the layout choice above, so it appears exactly when the period layout was
        // used.
        if (simplificator.hasFuturePeriods() || simplificator.hasPastPeriods()) {
        	lBody.addObject(new RPLineBreak(lBody));
        }

		// The costs, pension-loss and grand-total tables are printed in both layouts.
		printLineBreak(lBody, lHasLeistungen);
        printOtherTable(lBody);
        printLineBreak(lBody, lHasLeistungen);
        printRsTable(lBody);
        printLineBreak(lBody, lHasLeistungen);
        printTotalTable(lBody);

        // The recourse section appears only when the estimate has benefits. hasLeistungen is
        // queried again here and agrees with lHasLeistungen as long as it doesn't change while the
        // body is built.
        if (simplificator.hasLeistungen()) {
	        lBody.addObject(new RPLineBreak(lBody));
	        lBody.addObject(new RPFont(lBody, FONT_TITLE2));
	        lBody.addObject(new RPSimpleText(lBody, LeonardoMessages.getString("schaetzung.regresstab"))); //$NON-NLS-1$
	        lBody.addObject(new RPLineBreak(lBody));
	        lBody.addObject(new RPFont(lBody, FONT_TEXT));

	        printEARecourseTable(lBody);
	        printLineBreak(lBody, lHasLeistungen);
	        printHHRecourseTable(lBody);
	        printLineBreak(lBody, lHasLeistungen);
	        printBSRecourseTable(lBody);
	        printLineBreak(lBody, lHasLeistungen);
	        printWspRecourseTable(lBody);
	        printLineBreak(lBody, lHasLeistungen);
	        printRsRecourseTable(lBody);
	        printLineBreak(lBody, lHasLeistungen);
	        printOtherRecourseTable(lBody);

	        printLineBreak(lBody, lHasLeistungen);
	        printTotalRecourseTable(lBody);
        }
        return lBody;
    }

    /**
     * Generate the header report.
     *
     * @param report
     * @return RPContainer
     */
    private RPContainer printHeader(RPReport report) {

        // Builds the header: the logo from ImageUtils, the title in FONT_TITLE1, the current date
        // in FONT_TEXT, then a line break and a horizontal rule.
        RPContainer lHeader = new RPContainer(report);

        Image lLogo = ImageUtils.getOldLeoIcon(simplificator);

        RPImage lImage = new RPImage(lHeader, lLogo);
        lHeader.addObject(lImage);
        lHeader.addObject(new RPFont(lHeader, FONT_TITLE1));
        // Three leading spaces keep the title from touching the logo image placed just before it.
        lHeader.addObject(new RPSimpleText(lHeader, "   " + PrintMessages.getString("schaetzung.title"))); //$NON-NLS-1$ //$NON-NLS-2$
        lHeader.addObject(new RPFont(lHeader, FONT_TEXT));
        // The date comes from Calendar.getInstance when the header is built, that is, when
        // printing starts, not from any date stored in the estimate.
        RPText lText = new RPText(lHeader, IFStringUtils.formatDate(Calendar.getInstance()), 1);
        lHeader.addObject(lText);

        lHeader.addObject(new RPLineBreak(lHeader));
        RPHorizontalLine lLine = new RPHorizontalLine(lHeader);
        lHeader.addObject(lLine);
        return lHeader;
    }
    

    /**
     * Print the simplificator.
     */
    protected void processPrint() {

        // Uses the standard Java print job. printDialog returns false when the user cancels, and
        // the job reference is then set to null so that no report is built.
        PrinterJob printerJob = PrinterJob.getPrinterJob();

        if (!printerJob.printDialog()) {
            printerJob = null;
        }

        RPPrinter lPrinter = null;
		// The finally block ends the job whenever a printer was created, including when building
		// or printing throws something other than RPException. On cancel lPrinter stays null, so
		// the finally block does nothing.
		try {
			if (printerJob != null) {

			    lPrinter = new RPPrinter(printerJob, 20, 40, 30);

			    RPReport lReport = new RPReport(lPrinter);

			    try {
			        // Header, footer and body are all built against the same RPReport before
			        // setContent joins them. The footer is built by PrintUtils from the model,
			        // cast to ObjectSpaceManager, with the id est_rechnungsgrundlage.
			        RPContainer lHeader = printHeader(lReport);
			        RPContainer lFooter = PrintUtils.printFooter(lReport, (ObjectSpaceManager) simplificator.getModel(),
			                "est_rechnungsgrundlage");//$NON-NLS-1$
			        RPContainer lBody = printBody(lReport);
			        lReport.setContent(lHeader, lBody, lFooter);

			        lPrinter.print(lReport);
			    } catch (RPException e) {
			        // An RPException from building or printing is shown as an error alert on the
			        // estimate's root pane with the exception message. The job is still ended in
			        // the finally block.
			        LeoAlert.showErrorAlert(simplificator.getRootPane(), "printfailed", e.getMessage(), null);
			    }
			}
		} finally {
			if (lPrinter != null) {
				lPrinter.endJob();
			}
		}
    }
    
    /**
     * Return value of the field by its identifier.
     *
     * @param pId id of the field
     * @return String field value
     */
    public String getField(String pId) {

        /* NAME */
        if ("referencenumber".equals(pId)) { //$NON-NLS-1$
            // Chain of string comparisons in which the first matching id decides the result. Each
            // branch reads one value from the simplificator and formats it: amounts through
            // formatLong, rates and hourly amounts through formatDouble, and percentages with a
            // trailing '%'. The literals are the receivers of equals, so a null pId matches
            // nothing and ends in the missing-field alert with the text !null!.
            return (String) simplificator.getModel().getValue("referencenumber"); //$NON-NLS-1$
        } else if ("ahvNummer".equals(pId)) { //$NON-NLS-1$
            return (String) simplificator.getModel().getValue("ahvNummer"); //$NON-NLS-1$
        } else if ("est_accident".equals(pId)) {
            return IFStringUtils.formatDate(simplificator.getAccidentCalendar());
        } else if ("est_birth".equals(pId)) {
            return IFStringUtils.formatDate(simplificator.getBirthCalendar());
        } else if ("est_name".equals(pId) || "harmed.lastname".equals(pId)) { //$NON-NLS-1$
            // est_name and harmed.lastname are aliases for the same model value, and a missing
            // name prints as an empty string rather than null. The first name is handled the same
            // way.
            String lName = (String) simplificator.getModel().getValue("harmed.lastname"); //$NON-NLS-1$
            if (lName != null) {
                return lName;
            }
            return ""; //$NON-NLS-1$
            /* FIRST NAME */
        } else if ("est_firstname".equals(pId) || "harmed.firstname".equals(pId)) {//$NON-NLS-1$ //$NON-NLS-2$
            
            String lName = (String) simplificator.getModel().getValue("harmed.firstname"); //$NON-NLS-1$
            if (lName != null) {
                return lName;
            }
            return ""; //$NON-NLS-1$
        } else if ("est_gender".equals(pId)) { //$NON-NLS-1$
            // Gender is turned into display text by LeoStringUtilities.formatGender; the raw value
            // is never printed.
            return LeoStringUtilities.formatGender(simplificator.getGender());
        } else if ("est_billing".equals(pId)) {
            return IFStringUtils.formatDate(simplificator.getBilling());
        } else if ("est_interest".equals(pId)) {
            // Interest rate is formatted with decimals and followed by a percent sign.
            return IFStringUtils.formatDouble(simplificator.getZinsfuss().getValue()) + "%"; //$NON-NLS-1$
        } else if ("est_notes".equals(pId)) {
        	String lNotes = NoticesUtil.getNoticeStr((ObjectSpaceManager) simplificator.getModel(), simplificator, "est_notes");
			// The notice text is fetched in every case but printed only when the estimate is set
			// to include notices. When that is off, or when no notice exists, the result is an
			// empty string.
			return !simplificator.isIncludeNotices() || lNotes == null ? "" : lNotes;
		}else if ("est_income_past_annual".equals(pId)) { //$NON-NLS-1$
            // When getEaBisherOV returns non-null, the annual loss and increase print '-' instead
            // of their values. The amount ids such as est_income_past have no such test and always
            // print their value. The same rule holds for the future side and for the WSP variants
            // with their own OV getters.
            if (simplificator.getEaBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getEABisherAusfall().getValue());
            }
        } else if ("est_wsp_past_annual".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getWspBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getWspBisherAusfall().getValue());
            }
        } else if ("est_income_past_increase".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getEaBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getEABisherAnstieg().getValue()) + "%"; //$NON-NLS-1$
            }
        } else if ("est_wsp_past_increase".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getWspBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getWspBisherAnstieg().getValue()) + "%"; //$NON-NLS-1$
            }
        } else if ("est_income_past".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEABisherBetrag().getValue());
        } else if ("est_wsp_past".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspBisherBetrag().getValue());
        } else if ("est_income_future_annual".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getEaZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getEAZukunftAusfall().getValue());
            }
        } else if ("est_wsp_future_annual".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getWspZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getWspZukunftAusfall().getValue());
            }
        } else if ("est_income_future_increase".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getEaZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getEAZukunftAnstieg().getValue()) + "%"; //$NON-NLS-1$
            }
        } else if ("est_wsp_future_increase".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getWspZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getWspZukunftAnstieg().getValue()) + "%"; //$NON-NLS-1$
            }
        } else if ("est_income_future".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAZukunftBetrag().getValue());
        } else if ("est_wsp_future".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspZukunftBetrag().getValue());
        } else if ("est_income_total".equals(pId)) {
            return IFStringUtils.formatLong(simplificator.getEATotal().getValue());
        } else if ("est_wsp_total".equals(pId)) {
            return IFStringUtils.formatLong(simplificator.getWspTotal().getValue());
        } else if ("est_household_past_hours".equals(pId)) {//$NON-NLS-1$
            // Household hours, rate and increase follow the same '-' rule, using getHhBisherOV and
            // getHhZukunftOV. Hours are formatted as whole numbers and the hourly rate with
            // decimals.
            if (simplificator.getHhBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getHHBisherStunden().getValue());
            }
        } else if ("est_household_past_amount".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getHhBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getHHBisherFranken().getValue());
            }
        } else if ("est_household_past_increase".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getHhBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getHHBisherAnstieg().getValue()) + "%"; //$NON-NLS-1$
            }
        } else if ("est_household_past".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHBisherBetrag().getValue());
        } else if ("est_household_future_hours".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getHhZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getHHZukunftStunden().getValue());
            }
        } else if ("est_household_future_amount".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getHhZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getHHZukunftFranken().getValue());
            }
        } else if ("est_household_future_increase".equals(pId)) {//$NON-NLS-1$
            if (simplificator.getHhZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getHHZukunftAnstieg().getValue()) + "%";//$NON-NLS-1$
            }
        } else if ("est_household_future".equals(pId)) {//$NON-NLS-1$

            return IFStringUtils.formatLong(simplificator.getHHZukunftBetrag().getValue());
        } else if ("est_household_total".equals(pId)) {//$NON-NLS-1$

            return IFStringUtils.formatLong(simplificator.getHHTotal().getValue());
        } else if ("est_care_past_hours".equals(pId)) { //$NON-NLS-1$
            // Care hours, rate and increase repeat the household rule with getBsBisherOV and
            // getBsZukunftOV.
            if (simplificator.getBsBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getBSBisherStunden().getValue());
            }
        } else if ("est_care_past_amount".equals(pId)) {//$NON-NLS-1$
            if (simplificator.getBsBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getBSBisherFranken().getValue());
            }
        } else if ("est_care_past_increase".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getBsBisherOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getBSBisherAnstieg().getValue()) + "%"; //$NON-NLS-1$
            }
        } else if ("est_care_past".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSBisherBetrag().getValue());
        } else if ("est_care_future_hours".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getBsZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatLong(simplificator.getBSZukunftStunden().getValue());
            }
        } else if ("est_care_future_amount".equals(pId)) { //$NON-NLS-1$
            if (simplificator.getBsZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getBSZukunftFranken().getValue());
            }
        } else if ("est_care_future_increase".equals(pId)) {//$NON-NLS-1$
            if (simplificator.getBsZukunftOV() != null) { 
                return "-";
            } else {
                return IFStringUtils.formatDouble(simplificator.getBSZukunftAnstieg().getValue()) + "%";//$NON-NLS-1$
            }
        } else if ("est_care_future".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSZukunftBetrag().getValue());
        } else if ("est_care_total".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSTotal().getValue());
        } else if ("est_costs_denom".equals(pId)) { //$NON-NLS-1$
            // The three descriptions are returned as the raw text of their field values, without
            // any formatting.
            return simplificator.getKostenBezeichnung().getValue();
        } else if ("est_genugtuung_denom".equals(pId)) { //$NON-NLS-1$
            return simplificator.getGenugtuungBezeichnung().getValue();
        } else if ("est_anwaltskosten_denom".equals(pId)) { //$NON-NLS-1$
            return simplificator.getAnwaltskostenBezeichnung().getValue();
        } else if ("est_costs_amount".equals(pId)) {//$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getKBetrag().getValue());
        } else if ("est_further_amount".equals(pId)) { //$NON-NLS-1$
            // est_further_amount reads the same WSP total as est_wsp_total.
            return IFStringUtils.formatLong(simplificator.getWspTotal().getValue());
        } else if ("est_satisfaction_amount".equals(pId)) {//$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getGBetrag().getValue());
        } else if ("est_lawyer_amount".equals(pId)) {//$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getABetrag().getValue());
        } else if ("est_other_total".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getOtherTotal().getValue());
        } else if ("est_total".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getTotal().getValue());
        } else if ("est_liability".equals(pId)) { //$NON-NLS-1$
            // Liability is formatted as a whole number followed by '%', unlike the interest rate,
            // which keeps decimals.
            return IFStringUtils.formatLong(simplificator.getHaftung().getValue()) + "%";//$NON-NLS-1$
        } else if ("est_income_past_ins_annual".equals(pId)) { //$NON-NLS-1$
            // The *_ins ids print benefit amounts, *_comp compensation, *_rec recourse and *_dir
            // direct amounts, each category with its own getter. All of these go through
            // formatLong.
            return IFStringUtils.formatLong(simplificator.getEABisherJLeistung().getValue());
        } else if ("est_wsp_past_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspBisherJLeistung().getValue());
        } else if ("est_income_past_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEABisherLeistungen().getValue());
        } else if ("est_wsp_past_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspBisherLeistungen().getValue());
        } else if ("est_income_future_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAZukunftJLeistung().getValue());
        } else if ("est_wsp_future_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspZukunftJLeistung().getValue());
        } else if ("est_income_future_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAZukunftLeistungen().getValue());
        } else if ("est_wsp_future_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspZukunftLeistungen().getValue());
        } else if ("est_household_past_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHBisherJLeistung().getValue());
        } else if ("est_household_past_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHBisherLeistungen().getValue());
        } else if ("est_household_future_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHZukunftJLeistung().getValue());
        } else if ("est_household_future_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHZukunftLeistungen().getValue());
        } else if ("est_care_past_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSBisherJLeistung().getValue());
        } else if ("est_care_past_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSBisherLeistungen().getValue());
        } else if ("est_care_future_ins_annual".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSZukunftJLeistung().getValue());
        } else if ("est_care_future_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSZukunftLeistungen().getValue());
        } else if ("est_costs_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getKLeistungen().getValue());
        } else if ("est_further_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWSPLeistungen().getValue());
        } else if ("est_satisfaction_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getGLeistungen().getValue());
        } else if ("est_lawyer_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getALeistungen().getValue());
        } else if ("est_total_ins".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getTotalLeistungen().getValue());
        } else if ("est_income_past_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEABisherErsatz().getValue());
        } else if ("est_wsp_past_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspBisherErsatz().getValue());
        } else if ("est_income_future_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAZukunftErsatz().getValue());
        } else if ("est_wsp_future_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspZukunftErsatz().getValue());
        } else if ("est_income_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAErsatz().getValue());
        } else if ("est_wsp_comp".equals(pId)) { //$NON-NLS-1$
            // Unlike its neighbours, WSP compensation comes from a plain value getter instead of a
            // field object's getValue.
            return IFStringUtils.formatLong(simplificator.getWspSchadenersatzValue());
        } else if ("est_household_past_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHBisherErsatz().getValue());
        } else if ("est_household_future_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHZukunftErsatz().getValue());
        } else if ("est_household_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHErsatz().getValue());
        } else if ("est_care_past_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSBisherErsatz().getValue());
        } else if ("est_care_future_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSZukunftErsatz().getValue());
        } else if ("est_care_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSErsatz().getValue());
        } else if ("est_costs_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getKErsatz().getValue());
        } else if ("est_satisfaction_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getGErsatz().getValue());
        } else if ("est_lawyer_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getAErsatz().getValue());
        } else if ("est_zinsen_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getZErsatz().getValue());
        } else if ("est_other_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getOtherErsatz().getValue());
        } else if ("est_total_comp".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getTotalErsatz().getValue());
        } else if ("est_income_past_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEABisherRegress().getValue());
        } else if ("est_wsp_past_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspBisherRegress().getValue());
        } else if ("est_income_future_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAZukunftRegress().getValue());
        } else if ("est_wsp_future_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspZukunftRegress().getValue());
        } else if ("est_household_past_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHBisherRegress().getValue());
        } else if ("est_household_future_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHZukunftRegress().getValue());
        } else if ("est_care_past_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSBisherRegress().getValue());
        } else if ("est_care_future_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSZukunftRegress().getValue());
        } else if ("est_costs_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getKRegress().getValue());
        } else if ("est_satisfaction_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getGRegress().getValue());
        } else if ("est_lawyer_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getARegress().getValue());
        } else if ("est_zinsen_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getZRegress().getValue());
        } else if ("est_total_rec".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getTotalRegress().getValue());
        } else if ("est_income_past_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEABisherDirekt().getValue());
        } else if ("est_wsp_past_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspBisherDirekt().getValue());
        } else if ("est_income_future_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getEAZukunftDirekt().getValue());
        } else if ("est_wsp_future_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getWspZukunftDirekt().getValue());
        } else if ("est_household_past_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHBisherDirekt().getValue());
        } else if ("est_household_future_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getHHZukunftDirekt().getValue());
        } else if ("est_care_past_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSBisherDirekt().getValue());
        } else if ("est_care_future_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getBSZukunftDirekt().getValue());
        } else if ("est_costs_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getKDirekt().getValue());
        } else if ("est_satisfaction_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getGDirekt().getValue());
        } else if ("est_lawyer_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getADirekt().getValue());
        } else if ("est_zinsen_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getZDirekt().getValue());
        } else if ("est_total_dir".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getTotalDirekt().getValue());
		} else if ("est_income_capdesc".equals(pId)) {
			// The capitalisation descriptions come back as complete strings from the simplificator
			// and are printed unchanged.
			return simplificator.getEACapComplete();
		} else if ("est_household_capdesc".equals(pId)) {
			return simplificator.getHHCapComplete();
		} else if ("est_care_capdesc".equals(pId)) {
			return simplificator.getBSCapComplete();
		} else if ("est_wsp_capdesc".equals(pId)) {
			return simplificator.getWspCapComplete();
        } else if ("est_zinsen".equals(pId)) { //$NON-NLS-1$
            return IFStringUtils.formatLong(simplificator.getZinsenBetrag().getValue());
        } else if (EA_PAST_PERIODS.equals(pId)) {
			// Period flags: the yes text when the corresponding vector exists, and the no text
			// otherwise. They fill column 1 of the with-periods tables, where the same null test
			// blanks the per-period inputs.
			return simplificator.getEaPastPeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (EA_FUTURE_PERIODS.equals(pId)) {
			return simplificator.getEaFuturePeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (HH_PAST_PERIODS.equals(pId)) {
			return simplificator.getHhPastPeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (HH_FUTURE_PERIODS.equals(pId)) {
			return simplificator.getHhFuturePeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (BS_PAST_PERIODS.equals(pId)) {
			return simplificator.getBsPastPeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (BS_FUTURE_PERIODS.equals(pId)) {
			return simplificator.getBsFuturePeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (WSP_PAST_PERIODS.equals(pId)) {
			return simplificator.getWspPastPeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (WSP_FUTURE_PERIODS.equals(pId)) {
			return simplificator.getWspFuturePeriodsVec() != null ? LeonardoMessages.getString("Ja") : LeonardoMessages.getString("Nein"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if ("est_valideneinkommen".equals(pId)) {
			// The lump-sum pension inputs print only when isRsPauschalExported is true, and '-'
			// otherwise. The pension amounts further down print in either case.
			return simplificator.isRsPauschalExported() ? IFStringUtils.formatLong(simplificator.getValideneinkommenBetrag()) : "-"; //$NON-NLS-1$
		} else if ("est_hyp_altersleistungen_percent".equals(pId)) {
			return simplificator.isRsPauschalExported() ? IFStringUtils.formatDouble(simplificator.getHypAltersleistungenPercent()) : "-"; //$NON-NLS-1$
		} else if ("est_invalidity_percent".equals(pId)) {
			return simplificator.isRsPauschalExported() ? IFStringUtils.formatDouble(simplificator.getInvalidityPercent()) : "-"; //$NON-NLS-1$
		} else if ("est_rs_betrag".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRsBetrag().getValue());
		} else if ("est_rs_yearly_betrag".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRsYearlyBetrag().getValue());
		} else if ("est_rs_schadenersatz".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRsErsatz().getValue());
		} else if ("est_rs_yearly_leistungen".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRsYearlyLeistungen().getValue());
		} else if ("est_rs_total_leistungen".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRsTotalLeistungen().getValue());
		} else if ("est_rs_direct".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRegressPanelRsDirect().getValue());
		} else if ("est_rs_regress".equals(pId)) {
			return IFStringUtils.formatLong(simplificator.getRegressPanelRsRegress().getValue());
        } else {
            // An unknown id raises a missing-field alert on the model's view and still returns a
            // string, so the report keeps building. Example: the id foo gives \b\cf6 !foo! \cf1\b0
            // .
            LeoAlert.showFieldMissing(((ObjectSpaceManager) simplificator.getModel()).getView(), pId);
            // RTF markup highlighting the unknown field id
            return "\\b\\cf" + 6 + " !" + pId + "! \\cf1\\b0 "; //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Create a column with a bold header.
     *
     * @param width
     * @param headerKey
     * @param columnNumber
     * @param alignment
     * @param alignmentHeader
     * @return RPTableColumn new column
     */
    private RPTableColumn createBoldColumn(int width, String headerKey, int columnNumber, int alignment, int alignmentHeader) {

        // The header key is looked up in PrintMessages, and a null key gives an empty header. The
        // fourth RPTableColumn argument is 0 in all three factories; alignment is passed for the
        // cells and alignmentHeader for the header.
        RPTableColumn lColumn =
                new RPTableColumn(width, headerKey != null ? PrintMessages.getString(headerKey) : "", columnNumber, 0, alignment); //$NON-NLS-1$
        lColumn.setHeaderFont(FONT_TEXTBOLD);
        lColumn.setHeaderAlignment(alignmentHeader);
        // Header and cells both use Schaetzung.NO_INSETS, the same as in the other two factories.
        lColumn.setHeaderInsets(Schaetzung.NO_INSETS);
        lColumn.setCellInsets(Schaetzung.NO_INSETS);

        // The header is always bold. The cells are plain when a header key was given and bold when
        // it wasn't, so unlabelled first columns, as in the costs and total tables, print their
        // row labels in bold.
        if (headerKey != null) {
            lColumn.setDefaultFont(FONT_TEXT);
        } else {
            lColumn.setDefaultFont(FONT_TEXTBOLD);
        }

        return lColumn;
    }

    /**
     * Same as createBoldColumn except that header and cells always use FONT_TEXT.
     */
    private RPTableColumn createNormalColumn(int width, String headerKey, int columnNumber, int alignment, int alignmentHeader) {

        RPTableColumn lColumn =
                new RPTableColumn(width, headerKey != null ? PrintMessages.getString(headerKey) : "", columnNumber, 0, alignment); //$NON-NLS-1$
        lColumn.setHeaderFont(FONT_TEXT);
        lColumn.setHeaderAlignment(alignmentHeader);
        lColumn.setHeaderInsets(Schaetzung.NO_INSETS);
        lColumn.setCellInsets(Schaetzung.NO_INSETS);
        lColumn.setDefaultFont(FONT_TEXT);

        return lColumn;
    }
    
    /**
     * Takes the header text as given instead of a resource key. The period tables use it, because
     * their headers come from the table model's getColumnName.
     */
    private RPTableColumn createNormalColumnHeaderAsIs(int width, String header, int columnNumber, int alignment, int alignmentHeader) {

    	RPTableColumn lColumn =
    		new RPTableColumn(width, header != null ? header : "", columnNumber, 0, alignment); //$NON-NLS-1$
    	lColumn.setHeaderFont(FONT_TEXT);
    	lColumn.setHeaderAlignment(alignmentHeader);
    	lColumn.setHeaderInsets(Schaetzung.NO_INSETS);
    	lColumn.setCellInsets(Schaetzung.NO_INSETS);
    	lColumn.setDefaultFont(FONT_TEXT);

    	return lColumn;
    }

    /**
     * Helper method to print a simple textline in the body.
     *
     * @param body
     * @param entry Row title
     * @param value Row value
     */
    private void printLine(RPContainer body, String entry, String value) {
        // The label key is resolved and followed by a colon. The RPTabulator with the same
        // argument 30 on every line puts all values at one common position.
        body.addObject(new RPSimpleText(body, PrintMessages.getString(entry) + ":")); //$NON-NLS-1$
        body.addObject(new RPTabulator(body, 30));

        body.addObject(new RPSimpleText(body, value));
        body.addObject(new RPLineBreak(body));
    }

    /**
     * Generate the table "Erwerbsausfall" to the body.
     *
     * @param body
     */
    private void printEATable(RPContainer body) {
        // Income-loss table without periods. Its header row names the value columns: annual loss,
        // increase per year, amount, total and compensation. The HH, BS and WSP simple tables
        // below keep the same total width of 520. Totals and compensation appear on the future row
        // only.
        RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
                { PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField("est_income_past_annual"), getField("est_income_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_income_past"), null, null }, //$NON-NLS-1$ //$NON-NLS-2$
                { PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField("est_income_future_annual"), getField("est_income_future_increase"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        getField("est_income_future"), getField("est_income_total"), getField("est_income_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        RPTable lTable = new RPTable(body, lData);
        lTable.addColumn(createBoldColumn(100, SCHAETZUNG_ERWERBSAUSFALL, 0, 0, 0));
        lTable.addColumn(createNormalColumn(120, SCHAETZUNG_AUSFALL_JAHR, 1, 1, 1)); 
        lTable.addColumn(createNormalColumn(75, "schaetzung.anstieg_jahr", 2, 1, 1));//$NON-NLS-1$
        lTable.addColumn(createNormalColumn(75, SCHAETZUNG_BETRAG, 3, 1, 1));
        lTable.addColumn(createNormalColumn(75, SCHAETZUNG_TOTAL, 4, 1, 1));
        lTable.addColumn(createNormalColumn(75, SCHAETZUNG_ERSATZ, 5, 1, 1));
        body.addObject(lTable);
    }
    /**
     * Generate the table "Rentenschaden" into the body.
     *
     * @param body
     */
    
    private void printRsTable(RPContainer body) {
    	// Single-row pension-loss table with a null label, so the column header names the
    	// category. The columns hold the lump-sum inputs (which print '-' unless
    	// isRsPauschalExported), the yearly loss, est_rs_betrag for both the amount and the total
    	// column, and the compensation.
    	RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
    			{ null, getField("est_valideneinkommen"), getField("est_hyp_altersleistungen_percent"), getField("est_invalidity_percent"), getField("est_rs_yearly_betrag"), getField("est_rs_betrag"), getField("est_rs_betrag"), getField("est_rs_schadenersatz") }
    	});

    	// Widths 65 + 80 + 70 + 4 × 60 + 65 = 520. The first column has a header key, so its empty
    	// cell uses the plain font.
    	RPTable lTable = new RPTable(body, lData);
    	lTable.addColumn(createBoldColumn(65, "damage.rentenschaden", 0, 0, 0)); // $NON-NLS-1$
    	lTable.addColumn(createNormalColumn(80, "schaetzung.valideneinkommen", 1, 1, 1)); // $NON-NLS-1$
    	lTable.addColumn(createNormalColumn(70, "schaetzung.hyp_altersleistungen", 2, 1, 1));; // $NON-NLS-1$
    	lTable.addColumn(createNormalColumn(60, "schaetzung.invalidity", 3, 1, 1)); // $NON-NLS-1$
    	lTable.addColumn(createNormalColumn(60, SCHAETZUNG_AUSFALL_JAHR, 4, 1, 1)); // $NON-NLS-1$
    	lTable.addColumn(createNormalColumn(60, SCHAETZUNG_BETRAG, 5, 1, 1));
    	lTable.addColumn(createNormalColumn(60, SCHAETZUNG_TOTAL, 6, 1, 1));
    	lTable.addColumn(createNormalColumn(65, SCHAETZUNG_ERSATZ, 7, 1, 1));
    	body.addObject(lTable);
    }

    
    /**
     * Generate the table "Erwerbsausfall" to the body.
     *
     * @param body
     */
    private void printEATableWithPeriods(RPContainer body) {
    	// Period-aware income table. Column 1 shows yes or no for a period vector, and the annual
    	// loss and increase are blanked for a side that has one, because printEAPeriodsTable
    	// prints those periods further down. Widths 100 + 50 + 100 + 90 + 60 + 50 + 65 = 515. Its
    	// headers are the only ones for these positions, since the WSP version uses the same
    	// widths with mostly empty headers.
    	RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
    			{ PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField(EA_PAST_PERIODS), 
    				simplificator.getEaPastPeriodsVec() != null ? "" : getField("est_income_past_annual"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getEaPastPeriodsVec() != null ? "" : getField("est_income_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$
					getField("est_income_past"), null, null }, //$NON-NLS-1$
				{ PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField(EA_FUTURE_PERIODS), //$NON-NLS-1$
					simplificator.getEaFuturePeriodsVec() != null ? "" : getField("est_income_future_annual"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getEaFuturePeriodsVec() != null ? "" : getField("est_income_future_increase"), //$NON-NLS-1$ //$NON-NLS-2$
						getField("est_income_future"), getField("est_income_total"), getField("est_income_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	RPTable lTable = new RPTable(body, lData);
    	lTable.addColumn(createBoldColumn(100, SCHAETZUNG_ERWERBSAUSFALL, 0, 0, 0));
    	lTable.addColumn(createNormalColumn(50, "schaetzung.periods", 1, 0, 0)); //$NON-NLS-1$
    	lTable.addColumn(createNormalColumn(100, SCHAETZUNG_AUSFALL_JAHR, 2, 0, 0));
    	lTable.addColumn(createNormalColumn(90, "schaetzung.anstieg_jahr", 3, 0, 0));//$NON-NLS-1$
    	lTable.addColumn(createNormalColumn(60, SCHAETZUNG_BETRAG, 4, 0, 0));
    	lTable.addColumn(createNormalColumn(50, SCHAETZUNG_TOTAL, 5, 0, 0));
    	lTable.addColumn(createNormalColumn(65, SCHAETZUNG_ERSATZ, 6, 0, 0));
    	body.addObject(lTable);
    }
    
    /**
     * Generate the table "Weiterer Schaden" to the body.
     *
     * @param body
     */
    private void printWspTableWithPeriods(RPContainer body) {
    	// Same layout and widths as printEATableWithPeriods, with headers only on the first column
    	// and the annual-amount column. The blanking follows getWspPastPeriodsVec and
    	// getWspFuturePeriodsVec.
    	RPSimpleTableData lData = new RPSimpleTableData(new Object[][] {
    			{ PrintMessages.getString(SCHAETZUNG_BISHER_SCHADEN), getField(WSP_PAST_PERIODS), 
    				simplificator.getWspPastPeriodsVec() != null ? "" : getField("est_wsp_past_annual"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getWspPastPeriodsVec() != null ? "" : getField("est_wsp_past_increase"), //$NON-NLS-1$ //$NON-NLS-2$
					getField("est_wsp_past"), null, null }, //$NON-NLS-1$
				{ PrintMessages.getString(SCHAETZUNG_ZUKUNFT_SCHADEN), getField(WSP_FUTURE_PERIODS), //$NON-NLS-1$
					simplificator.getWspFuturePeriodsVec() != null ? "" : getField("est_wsp_future_annual"), //$NON-NLS-1$ //$NON-NLS-2$
					simplificator.getWspFuturePeriodsVec() != null ? "" : getField("est_wsp_future_increase"), //$NON-NLS-1$ //$NON-NLS-2$
						getField("est_wsp_future"), getField("est_wsp_total"), getField("est_wsp_comp") } }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	RPTable lTable = new RPTable(body, lData);
    	lTable.addColumn(createBoldColumn(100, "schaetzung.weiterer_schaden", 0, 0, 0)); //$NON-NLS-1$
    	lTable.addColumn(createNormalColumn(50, null, 1, 0, 0));
    	lTable.addColumn(createNormalColumn(100, "schaetzung.betrag_jahr", 2, 0, 0)); //$NON-NLS-1$
    	lTable.addColumn(createNormalColumn(90, null, 3, 0, 0));
    	lTable.addColumn(createNormalColumn(60, null, 4, 0, 0));
    	lTable.addColumn(createNormalColumn(50, null, 5, 0, 0));
    	lTable.addColumn(createNormalColumn(65, null, 6, 0, 0));
    	body.addObject(lTable);
    }
    
    /**
     * Builds an EaPeriodsTableModel for the requested side; the null panel is cast so the call
     * resolves to the constructor taking a SimplificatorPeriodsPanel. printBody calls this only
     * when the vector for that side is non-null. The table prints model columns 0 to 3 at widths
     * 60 + 60 + 90 + 75.
     */
    private void printEAPeriodsTable(RPContainer body, boolean isFuture) {
		EaPeriodsTableModel tableModel = new EaPeriodsTableModel(simplificator, (SimplificatorPeriodsPanel)null, isFuture);
		// The rows are loaded first, so both the total and the copied rows come from the vector
		// for the chosen side.
		tableModel.setRows(isFuture ? simplificator.getEaFuturePeriodsVec() : simplificator.getEaPastPeriodsVec());
		Integer total = tableModel.getAusfallPerPeriodTotal();
		Object[][] data = getPeriodsTableData(tableModel, total);
		RPSimpleTableData lData = new RPSimpleTableData(data);

		RPTable lTable = new RPTable(body, lData);
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(0), 0, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(1), 1, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(90, tableModel.getColumnName(2), 2, 0, 0));
		// Carriage-return characters are removed from the last header before it is printed.
		lTable.addColumn(createNormalColumnHeaderAsIs(75, tableModel.getColumnName(3).replace("\r", ""), 3, 0, 0));
		body.addObject(lTable);
    }
    
    /**
     * Household counterpart using HhPeriodsTableModel and its getDamagePerPeriodTotal. It prints
     * model columns 0 to 4 at widths 60 + 60 + 60 + 90 + 75, and the last header is stripped of
     * carriage returns.
     */
    private void printHhPeriodsTable(RPContainer body, boolean isFuture) {
		HhPeriodsTableModel tableModel = new HhPeriodsTableModel(simplificator, (SimplificatorPeriodsPanel)null, isFuture);
		tableModel.setRows(isFuture ? simplificator.getHhFuturePeriodsVec() : simplificator.getHhPastPeriodsVec());
		Integer total = tableModel.getDamagePerPeriodTotal();
		Object[][] data = getPeriodsTableData(tableModel, total);
		RPSimpleTableData lData = new RPSimpleTableData(data);

		RPTable lTable = new RPTable(body, lData);
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(0), 0, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(1), 1, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(2), 2, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(90, tableModel.getColumnName(3), 3, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(75, tableModel.getColumnName(4).replace("\r", ""), 4, 0, 0));
		body.addObject(lTable);
    }
    
    /**
     * Care-cost counterpart using BsPeriodsTableModel, with the same five-column layout and total
     * method as the household version.
     */
    private void printBsPeriodsTable(RPContainer body, boolean isFuture) {
		BsPeriodsTableModel tableModel = new BsPeriodsTableModel(simplificator, (SimplificatorPeriodsPanel)null, isFuture);
		tableModel.setRows(isFuture ? simplificator.getBsFuturePeriodsVec() : simplificator.getBsPastPeriodsVec());
		Integer total = tableModel.getDamagePerPeriodTotal();
		Object[][] data = getPeriodsTableData(tableModel, total);
		RPSimpleTableData lData = new RPSimpleTableData(data);

		RPTable lTable = new RPTable(body, lData);
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(0), 0, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(1), 1, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(2), 2, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(90, tableModel.getColumnName(3), 3, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(75, tableModel.getColumnName(4).replace("\r", ""), 4, 0, 0));
		body.addObject(lTable);
    }

    /**
     * WSP periods reuse EaPeriodsTableModel and its getAusfallPerPeriodTotal, loaded with the WSP
     * vectors. They therefore print with the EA four-column layout and the EA model's headers.
     */
    private void printWspPeriodsTable(RPContainer body, boolean isFuture) {
		EaPeriodsTableModel tableModel = new EaPeriodsTableModel(simplificator, (SimplificatorPeriodsPanel)null, isFuture);
		tableModel.setRows(isFuture ? simplificator.getWspFuturePeriodsVec() : simplificator.getWspPastPeriodsVec());
		Integer total = tableModel.getAusfallPerPeriodTotal();
		Object[][] data = getPeriodsTableData(tableModel, total);
		RPSimpleTableData lData = new RPSimpleTableData(data);

		RPTable lTable = new RPTable(body, lData);
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(0), 0, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(60, tableModel.getColumnName(1), 1, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(90, tableModel.getColumnName(2), 2, 0, 0));
		lTable.addColumn(createNormalColumnHeaderAsIs(75, tableModel.getColumnName(3).replace("\r", ""), 3, 0, 0));
		body.addObject(lTable);
    }

}
