/*
 * Builds, for one person and one congruence key, an ordered list of RTF table models and a stacked
 * chart for a report section, while the model itself renders only a single blank row. The
 * constructor adds a heading, then past and future insurance tables, then past and future
 * direct-damage tables, then an optional Rentenschaden block, then past and future regress tables,
 * and finally a chart heading and chart. Each table goes in only when its own check finds a
 * nonzero value. Table data come from timelines, sums, dates and integers looked up by name in the
 * ObjectSpaceManager. Callers read the result through getTablesList once construction is done.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.masks.report.RentenschadenRegressDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFPersonalTableFooter;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.TimelineUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.ui.RectangleInsets;

/**
 * Acts as a container: the real report content is the subModels list, and the list-model overrides
 * at the end make this object itself print as one blank row with no query and no working row.
 */
public class CongruencePersonModel extends PersonsListModel {

	/**
	 * Message keys shared by several tables; VALUE also doubles as a column name and as the suffix
	 * of the "futureyearvalue" attribute.
	 */
	private static final String TOTAL = "total";
	private static final String DIREKTSCHADEN = "direktschaden";
	private static final String VALUE = "value";
	private static final String VERSORGUNG = "versorgung";
	/**
	 * Report sections in print order. Index 0 is the heading while the constructor runs, and each
	 * set... helper appends to the end, so the call order in the constructor is the print order.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();
	/**
	 * True when the manager's case kind is 1; it only selects the header of the second insurance
	 * column ("ahv" instead of "iv").
	 */
	private boolean isDeath;

	public CongruencePersonModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, NamedPerson person, String congruence) {
		// Only the column model and the manager reach the superclass. The remaining arguments are
		// null or false because this model runs no query of its own (see doQuery).
		super(columnModel, manager, null, null, null, null, false);
		
		// The person's name serves as the person ID for every attribute getter and footer below,
		// and it is compared against "partner" further down.
		String personID = person.getName();
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		String name = person.getAttribute("bezeichnung").toString();
		// The heading is raw RTF, not a table. The control words set a style, a font size and
		// keep-with-next so the heading stays on the page of the first table.
		titleData.setRTFAlternativeString(
				"\\s3\\fs24\\keepn " + LeonardoMessages.getString(VERSORGUNG) + " " + name + " " + congruenceToStr(congruence) );
		subModels.add(titleData);
		// Must be set before setPastInsurances and setFutureInsurances run, because both read it
		// to choose a column header.
		isDeath = manager.getCaseKind() == 1;
		setPastInsurances(subModels, personID, congruence, manager);
		
		setFutureInsurances(subModels, personID, congruence, manager);
		
		setPastDirectDamage(subModels, personID, congruence, manager);
		
		setFutureDirectDamage(subModels, personID, congruence, manager);
		
		// The Rentenschaden tables appear only when all three conditions hold. The integer is read
		// through the inherited fManager, not through the manager parameter. The order of the four
		// calls below is the order of the tables in the report.
		if (personID.equals("partner") && congruence.equals("damageincome") && fManager.findInteger("rentenmethode") == 1) {
			setRentenschadenData(subModels);
			setTotalRentenschaden(subModels);
			setRentenschadenDirectAndRegress(subModels);
			setRentenschadenRegress(subModels, manager);
		}
		setPastRegress(subModels, personID, congruence);
		
		setFutureRegress(subModels, personID, congruence);
		
		// Size above 1 means at least one data table joined the heading, so a chart is built only
		// when there is something to plot. Its hidden heading group comes before the chart model.
		if(subModels.size() > 1) {
			RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();
			StackedFreeChartHandler handler = handleStackedFreeChart(congruence, personID, name, person);
			RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
			chartTitle.setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v " + DialogMessages.getString("damages.income.graphic")+ " - " + LeonardoMessages.getString(VERSORGUNG) + " "+ congruenceToStr(congruence) + " - " + name + "}");
			subModels.add(chartTitle);
			chartData.setStackedChartHandler(handler);
			subModels.add(chartData);
		}
		// Reached with size 1 only when no section was added: after the chart step the size is at
		// least 3. Removing the lone heading leaves an empty list, so a person with no data
		// contributes nothing to the report.
		if (subModels.size() == 1)
			subModels.remove(0);
	}

	/**
	 * Maps a congruence key to the phrase used in headings and the chart title. The income and
	 * rente phrases get a lowercase first letter so they read inside a sentence: a message "Xyz"
	 * becomes "xyz". This needs a non-empty message, since substring(0,1) fails on "". Any other
	 * key gives "".
	 */
	private String congruenceToStr(String congruence) {
		String res = "";
		if("damageincome".equals(congruence)) {
			res = LeonardoMessages.getString("rtf.cap_aus_erwerb");
			res = res.substring(0,1).toLowerCase() + res.substring(1);
		} else if("damagehouse".equals(congruence)) {
			res = LeonardoMessages.getString("ausHaushaltfuehrung");
		} else if("damagerente".equals(congruence)) {
			res = LeonardoMessages.getString("rtf.cap_aus_renten");
			res = res.substring(0,1).toLowerCase() + res.substring(1);
		}
		
		return res;
	}

	/**
	 * Adds a two-column summary table and, when it has data, a four-column detail table. Both are
	 * fed by a RentenschadenRegressDialog that is created only as a data source. The summary is
	 * added before the detail here, which is the reverse of the order in setPastRegress and
	 * setFutureRegress.
	 */
	private void setRentenschadenRegress(ArrayList<RTFTableData> subModels, ObjectSpaceManager manager) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		// Right-aligned value column next to a left-aligned name column. 190 + 90 are screen
		// widths; the RTF widths are set separately below.
		lColumnModel.addColumn(new TextColumn("value", 90, false) { //$NON-NLS-1$

			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});

		RentenschadenRegressDialog dialog = new RentenschadenRegressDialog();
		// The dialog needs the manager before either model is constructed from it.
		dialog.setManager(manager);
		RsTotalRegressModel totalRegressModel = new RsTotalRegressModel(lColumnModel, fManager, dialog);
		// Two columns of 4500 sum to 9000, the same total RTF width used by every table in this
		// class.
		totalRegressModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		totalRegressModel.setHasRTFColumnHeader(false);
		totalRegressModel.setHasRTFBorder(true);
		totalRegressModel.setRTFColumnColors(new int[] { 17, 8 });
		totalRegressModel.setRTFColumnStyles(new int[] { 1, 0 });
		// When there is no summary data, neither table is added, and the dialog is still disposed
		// below.
		if (totalRegressModel.hasData()) {
			subModels.add(totalRegressModel);

			lColumnModel = new PanelListColumnModel();
			lColumnModel.setLeftInset(0);
			lColumnModel.addColumn(new TextColumn("", 130, false)); //$NON-NLS-1$

			lColumnModel.addColumn(new TextColumn("", 130, false) { //$NON-NLS-1$

				// Prints an empty cell for null or for the "-" placeholder; every other value goes
				// through the normal formatting. The next two columns repeat this rule.
				public String formatValue(Object value) {
					if (value != null && !value.equals("-")) { //$NON-NLS-1$
						return super.formatValue(value);
					}
					return ""; //$NON-NLS-1$
				}
			});

			lColumnModel.addColumn(new TextColumn("", 130, false) { //$NON-NLS-1$

				public String formatValue(Object value) {
					if (value != null && !value.equals("-")) { //$NON-NLS-1$
						return super.formatValue(value);
					}
					return ""; //$NON-NLS-1$
				}
			});

			lColumnModel.addColumn(new TextColumn("", 130, false) { //$NON-NLS-1$

				public String formatValue(Object value) {
					if (value != null && !value.equals("-")) { //$NON-NLS-1$
						return super.formatValue(value);
					}
					return ""; //$NON-NLS-1$
				}
			});

			RsRegressModel regressModel = new RsRegressModel(lColumnModel, fManager, dialog);
			// Four columns: 1500 + 3 × 2500 = 9000.
			regressModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
			regressModel.setRTFColumnWidths(new int[] { 1500, 2500, 2500, 2500 });
			subModels.add(regressModel);
		}
		// Disposal is queued on the Swing event thread, after both models have been built from the
		// dialog, rather than done right here.
		SwingUtilities.invokeLater(dialog::dispose);
	}

	/**
	 * Adds a two-column name/value table with no header and a bordered frame, using the same
	 * widths, colors and styles as the other summary tables. It is added without any data check.
	 */
	private void setRentenschadenData(ArrayList<RTFTableData> subModels) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		lColumnModel.addColumn(new TextColumn(VALUE, 90, false));
		RentenschadenDataModel lModel = new RentenschadenDataModel(lColumnModel, fManager);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		subModels.add(lModel);
	}

	/**
	 * Adds a three-column table with a header row. Its two value columns are right-aligned and
	 * blank out null or "-". RTF widths are 3 × 3000 = 9000. Like setRentenschadenData, it is
	 * added without a data check.
	 */
	private void setTotalRentenschaden(ArrayList<RTFTableData> subModels) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		lColumnModel.addColumn(new TextColumn("value1", 90, false) { //$NON-NLS-1$
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			//only print values != null and != "-"
			public String formatValue(Object value) {
				// Checks null before calling equals, so a missing value prints as an empty cell
				// instead of throwing.
				if (value == null)
					return ""; //$NON-NLS-1$
				if (value.equals("-")) //$NON-NLS-1$
					return ""; //$NON-NLS-1$
				return super.formatValue(value);
			}
		});
		lColumnModel.addColumn(new TextColumn("value2", 90, false) { //$NON-NLS-1$
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			//only print values != null and != "-"
			public String formatValue(Object value) {
				if (value == null)
					return ""; //$NON-NLS-1$
				if (value.equals("-")) //$NON-NLS-1$
					return ""; //$NON-NLS-1$
				return super.formatValue(value);
			}
		});
		TotalRentenschadenModel lModel = new TotalRentenschadenModel(lColumnModel, fManager);
		lModel.setRTFColumnWidths(new int[] { 3000, 3000, 3000 });
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 17, 17 });
		subModels.add(lModel);
	}

	/**
	 * Same pattern as setTotalRentenschaden with three value columns: four RTF columns of 2250
	 * each, which also sum to 9000. It is added without a data check.
	 */
	private void setRentenschadenDirectAndRegress(ArrayList<RTFTableData> subModels) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		lColumnModel.addColumn(new TextColumn("value1", 90, false) { //$NON-NLS-1$
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			//only print values != null and != "-"
			public String formatValue(Object value) {
				if (value == null)
					return ""; //$NON-NLS-1$
				if (value.equals("-")) //$NON-NLS-1$
					return ""; //$NON-NLS-1$
				return super.formatValue(value);
			}
		});
		lColumnModel.addColumn(new TextColumn("value2", 90, false) {	 //$NON-NLS-1$
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			//only print values != null and != "-"
			public String formatValue(Object value) {
				if (value == null)
					return ""; //$NON-NLS-1$
				if (value.equals("-")) //$NON-NLS-1$
					return ""; //$NON-NLS-1$
				return super.formatValue(value);
			}
		});
		lColumnModel.addColumn(new TextColumn("value3", 90, false) { //$NON-NLS-1$
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			//only print values != null and != "-"
			public String formatValue(Object value) {
				if (value == null)
					return ""; //$NON-NLS-1$
				if (value.equals("-")) //$NON-NLS-1$
					return ""; //$NON-NLS-1$
				return super.formatValue(value);
			}
		});
		RsDirectAndRegressModel lModel = new RsDirectAndRegressModel(lColumnModel, fManager);
		lModel.setRTFColumnWidths(new int[] { 2250, 2250, 2250, 2250 });
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
		subModels.add(lModel);
	}

	/**
	 * Year-by-year table for the past: a year column, seven per-carrier columns and a total
	 * column. Each carrier column reads the "unitvalue" attribute of a different regress timeline
	 * looked up by name. It is kept only when its footer total is meaningful.
	 */
	private void setPastInsurances(ArrayList<RTFTableData> subModels, String personID, String congruence,
			ObjectSpaceManager manager) {
		RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
		// The year column is driven by the congruence timeline with no congruence filter, so it
		// defines which years become rows.
		lDataTable.addColumn(PrintMessages.getString("detail.year"), new PersonalAttributeValueGetter(personID, "unit", //$NON-NLS-1$//$NON-NLS-2$
				null), null, (Timeline) manager.findObject(congruence));
		lDataTable.addColumn((isDeath) ? PrintMessages.getString("ahv") : PrintMessages.getString("iv"), new PersonalAttributeValueGetter( //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				personID, "unitvalue", congruence), null, (Timeline) manager.findObject("regressiv")); //$NON-NLS-1$
 		lDataTable.addColumn(PrintMessages.getString("uvg"), new PersonalAttributeValueGetter(//$NON-NLS-1$
				 personID, "unitvalue", congruence), null, //$NON-NLS-1$
				 (Timeline) manager.findObject("regressuvg")); //$NON-NLS-1$
		lDataTable.addColumn(PrintMessages.getString("uvgz"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				 personID, "unitvalue", congruence), null, //$NON-NLS-1$
				 (Timeline) manager.findObject("regressuvz")); //$NON-NLS-1$
		lDataTable.addColumn(PrintMessages.getString("mv"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "unitvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressmv")); //$NON-NLS-1$
		lDataTable.addColumn(PrintMessages.getString("bv"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "unitvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressbv")); //$NON-NLS-1$
		lDataTable.addColumn(PrintMessages.getString("kv"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "unitvalue", congruence), null,
				(Timeline) manager.findObject("regresskv")); //$NON-NLS-1$
		lDataTable.addColumn(PrintMessages.getString("weitere"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "unitvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressother")); //$NON-NLS-1$
		lDataTable.addColumn(PrintMessages.getString(TOTAL), new PersonalAttributeValueGetter(personID, "unitvalue", //$NON-NLS-1$//$NON-NLS-2$
				congruence), null, (Timeline) manager.findObject("regress")); //$NON-NLS-1$
		// Nine alignment entries, one per column: the year column keeps 0 and each value column
		// uses 4.
		lDataTable.setColAligns(new int[] { 0, 4, 4, 4, 4,
				4, 4, 4, 4 });
		Calendar lBillingDate = manager.findDate("billingdate"); //$NON-NLS-1$
		PeriodalTimeline lValue = (PeriodalTimeline) manager.findObject("damageincome"); //$NON-NLS-1$
		// Limits the rows by the billing date and the "damageincome" timeline. That timeline is
		// used whatever the congruence is.
		lDataTable.setMaxRowCount(lBillingDate, lValue);
		// The footer starts at column 1, below the first carrier column, and adds eight sum fields
		// in column order, so field k lands under column k. Adding or removing a column means
		// changing both lists together.
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
		lFooter.setPerson(personID);
		lFooter.setStartColumn(1);
		lFooter.setCongruence(congruence);
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressiv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressuvg"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressuvz"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressmv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressbv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regresskv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressother"))); //$NON-NLS-1$
		lFooter.addIntegerField((Timeline) manager.findObject(Queries.getRenteName("regress"))); //$NON-NLS-1$
		lDataTable.setFooter(lFooter);
		lDataTable.setTableTitle(LeonardoMessages.getString("rtf.insurances.past")); //$NON-NLS-1$

		// Reads the total column (the last one) in the last RTF row. The table is dropped when
		// there are no rows or when that cell is null, "0", "0.00" or "-". For example, a total
		// printed as "0.00" hides the whole table.
		int rtfRowCount = lDataTable.getRTFRowCount();
		Object val = lDataTable.getRTFValue(rtfRowCount-1, lDataTable.getColumnCount() - 1);
		if(lDataTable.getRowCount()> 0 && val != null && !val.equals("0") && !val.equals("0.00") && !val.equals("-"))//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			subModels.add(lDataTable);
	}

	/**
	 * Future counterpart of setPastInsurances: an age column, seven carriers, a total and a
	 * capitalisation-factor column, read through "futureyearvalue" and "yearcapfactor". It uses a
	 * subclass whose RTF cells are formatted by getFormattedValue.
	 */
	private void setFutureInsurances(ArrayList<RTFTableData> subModels, String personID, String congruence,
			ObjectSpaceManager manager) {
		RTFPersonalYearTableModel lTable = getFutureInsurancePersonalYearTableModel();
		lTable.addColumn(PrintMessages.getString("detail.age"), new PersonalAttributeValueGetter(personID, "age", null), //$NON-NLS-1$ //$NON-NLS-2$
				null, (Timeline) manager.findObject(congruence));
		lTable.addColumn((isDeath) ? PrintMessages.getString("ahv") : PrintMessages.getString("iv"), new PersonalAttributeValueGetter(//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				personID, "futureyearvalue", congruence), null,  //$NON-NLS-1$
				(Timeline) manager.findObject("regressiv")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString("uvg"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null,  //$NON-NLS-1$
				(Timeline) manager.findObject("regressuvg")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString("uvgz"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressuvz")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString("mv"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressmv")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString("bv"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressbv")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString("kv"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regresskv")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString("weitere"), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regressother")); //$NON-NLS-1$
		lTable.addColumn(PrintMessages.getString(TOTAL), new PersonalAttributeValueGetter( //$NON-NLS-1$
				personID, "futureyearvalue", congruence), null, //$NON-NLS-1$
				(Timeline) manager.findObject("regress")); //$NON-NLS-1$
		lTable.addColumn(ReportMessages.getString("detail.factors"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"yearcapfactor", congruence), null, (Timeline) manager.findObject(congruence)); //$NON-NLS-1$
		lTable.setPerson(personID);
		// Row numbering starts from the congruence timeline, which also drives the age column.
		lTable.setRowOffset((PeriodalTimeline) manager.findObject(congruence));
		// Eight sum fields plus a cap-factor field fill footer columns 1 to 9. This footer passes
		// 1 to its constructor, where the past tables pass 0.
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
		lFooter.setPerson(personID);
		lFooter.setStartColumn(1);
		lFooter.setCongruence(congruence);
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressiv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressuvg"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressuvz"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressmv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressbv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regresskv"))); //$NON-NLS-1$
		lFooter.addIntegerField((QuerySum) manager.findObject(Queries.getRenteName("regressother"))); //$NON-NLS-1$
		lFooter.addIntegerField((Timeline) manager.findObject(Queries.getRenteName("regress"))); //$NON-NLS-1$
		lFooter.addCapFactorField((Timeline) manager.findObject(congruence));
		lTable.setFooter(lFooter);
		// Ten widths: 1080 + 9 × 880 = 9000.
		lTable.setRTFColumnWidths(new int[] { 1080, 880, 880, 880, 880, 880, 880, 880, 880, 880 });
		lTable.setColAligns(new int[] { 0, 4, 4, 4, 4,
				4, 4, 4, 4, 4});
		
		
		int rtfRowCount = lTable.getRTFRowCount();
		// With ten columns the total sits at index 8, because the factor column comes after it.
		// That is why the check uses count - 2, not count - 1.
		int totalColumn = lTable.getColumnCount() - 2;
		Object val = lTable.getRTFValue(rtfRowCount-1, totalColumn);
		if(lTable.getRowCount()> 0 && val != null && !val.equals("0") && !val.equals("0.00") && !val.equals("-")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			subModels.add(lTable);
		
		// The title is set after the table may have been added. This still takes effect because
		// the list holds the same object.
		lTable.setTableTitle(LeonardoMessages.getString("rtf.insurances.future")); //$NON-NLS-1$
	}

	/**
	 * Returns a table whose RTF cells are laid out as: row 0 is the header, rows 1..n are data
	 * rows 0..n-1, and row n+1 is the footer. Example with 3 data rows: RTF row 2 shows data row
	 * 1, and RTF row 4 shows the footer.
	 */
	private RTFPersonalYearTableModel getFutureInsurancePersonalYearTableModel() {
		return new RTFPersonalYearTableModel() {
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				}
				Object value = null;
				if (row == getRowCount() + 1) {
					if (col == 0) {
						// The footer's first cell holds a label, not a value: the "kapitalisiert"
						// text when the footer's getAera() is 1, otherwise the total text.
						return getFooterCol0Value();
					}
					value = fFooter.getValue(col);
				} else {
					value = getValueAt(row - 1, col);
				}
				if (value == null) {
					return null;
				}
				// Column 0 prints the raw value as text; the other columns are formatted numbers.
				// A null value gives null before any formatting.
				String valueStr = CongruencePersonModel.this.getFormattedValue(col, value, this);
				return (col == 0) ? value.toString() : valueStr;
			}
			
			private String getFooterCol0Value() {
				return (fFooter.getAera() ==  1) ?LeonardoMessages.getString("rtf.damage.kapitalisiert") : LeonardoMessages.getString(TOTAL); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
	}
	
	/**
	 * The last column of the given table is formatted as a decimal, and every other column as a
	 * whole number. In the future tables the last column is the factor column, so factors keep
	 * their fractional part.
	 */
	private String getFormattedValue(int col, Object value, RTFPersonalYearTableModel lTable) {
		return (col == lTable.getColumnCount() - 1) ? IFStringUtils.formatDouble(value) : IFStringUtils.formatLong(value);
	}
	
	/**
	 * Past direct-damage table with seven columns: the year, a value column, the payments taken
	 * from the regress sum, the uncovered part, and three quota-based values read from the
	 * congruence's quota timeline.
	 */
	private void setPastDirectDamage(ArrayList<RTFTableData> subModels, String personID, String congruence,
			ObjectSpaceManager manager) {
		RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
		lDataTable.addColumn(ReportMessages.getString("detail.year"), new PersonalAttributeValueGetter(personID, "unit", //$NON-NLS-1$ //$NON-NLS-2$
				null), null, (Timeline) manager.findObject(congruence));
		lDataTable.addColumn(ReportMessages.getString("va"), new PersonalAttributeValueGetter(personID, "unitvalue", //$NON-NLS-1$
				null), null, (Timeline) manager.findObject(congruence));
		lDataTable.addColumn(ReportMessages.getString("leistungen"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"unitvalue", congruence), null, (Timeline) manager.findObject(Queries.getRenteName("regress"))); //$NON-NLS-1$
		lDataTable.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), new PersonalAttributeValueGetter(//$NON-NLS-1$
				personID, "unitvalue", congruence), null, (Timeline) manager.findObject("directdamage")); //$NON-NLS-1$
		lDataTable.addColumn(ReportMessages.getString("h3anspruch"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"yearvaluedamage", congruence), null, (Timeline) manager.findObject(Queries.getQuotaName( //$NON-NLS-1$
				congruence)));
		lDataTable.addColumn(ReportMessages.getString(DIREKTSCHADEN), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"yearvaluedirect", congruence), null, (Timeline) manager.findObject(Queries.getQuotaName( //$NON-NLS-1$
				congruence)));
		lDataTable.addColumn(ReportMessages.getString("regressubstrat"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"yearvalueregress", congruence), null, (Timeline) manager.findObject(Queries.getQuotaName( //$NON-NLS-1$
				congruence)));
		lDataTable.setTableTitle(LeonardoMessages.getString("rtf.directDamage.past.title")); //$NON-NLS-1$
		// The footer fills columns 1 to 6: two integer sums, then four quota attributes in the
		// same order as the columns.
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
		lFooter.setStartColumn(1);
		lFooter.setCongruence(congruence);
		lFooter.setPerson(personID);
		lFooter.addIntegerField((Timeline) manager.findObject(congruence));
		lFooter.addIntegerField((Timeline) manager.findObject(Queries.getRenteName("regress"))); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline)manager.findObject(Queries.getQuotaName(congruence)),"pastpensiondirect"); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline)manager.findObject(Queries.getQuotaName(congruence)),"reducedpastpensiondamage"); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline)manager.findObject(Queries.getQuotaName(congruence)),"reducedpastpensiondirect"); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline)manager.findObject(Queries.getQuotaName(congruence)),"reducedpastpensionregress"); //$NON-NLS-1$
		lDataTable.setFooter(lFooter);
		lDataTable.setColAligns(new int[] { 0, 4, 4, 4, 4,
				4, 4 });
		// Widths sum to 9000: 1040 + 1240 + 1440 + 1240 + 1400 + 1400 + 1240.
		lDataTable.setRTFColumnWidths(new int[] { 1040, 1240, 1440, 1240, 1400, 1400, 1240 });
		Calendar bd = manager.findDate("billingdate"); //$NON-NLS-1$
		PeriodalTimeline val = (PeriodalTimeline) manager.findObject("damageincome"); //$NON-NLS-1$
		lDataTable.setMaxRowCount(bd, val);	
		
		// The table is kept when any value column (1 to colCount - 1) in the last RTF row holds
		// something other than null, "0" or "-". Unlike the insurance tables, "0.00" counts as
		// data here.
		boolean hasData = false;
		int rtfRowCount = lDataTable.getRTFRowCount();
		int colCount = lDataTable.getColumnCount();
		for(int col = 1; col <colCount;col++ ){
			Object rtfVal = lDataTable.getRTFValue(rtfRowCount-1, col);
			if(rtfVal != null && !rtfVal.equals("0") && !rtfVal.equals("-")){  //$NON-NLS-1$ //$NON-NLS-2$
				hasData = true;
				break;
			}	
		}
		if (lDataTable.getRowCount() > 0 && hasData) {
			subModels.add(lDataTable);
		}
	}
	
	/**
	 * Future counterpart of setPastDirectDamage. It uses "futureyearvalue" and the "capyear..."
	 * attributes, adds a factor column at the end, and takes its row offset from the congruence
	 * timeline.
	 */
	private void setFutureDirectDamage(ArrayList<RTFTableData> subModels, String personID, String congruence,
			ObjectSpaceManager manager) {
		RTFPersonalYearTableModel lModel = getFutureDirectDamagePersonalYearTableModel();
		lModel.addColumn(ReportMessages.getString("detail.age"), new PersonalAttributeValueGetter(personID, "age", //$NON-NLS-1$ //$NON-NLS-2$
				null), null, (Timeline) manager.findObject(congruence));
		lModel.addColumn(ReportMessages.getString("va"), new PersonalAttributeValueGetter(personID, "futureyear"+VALUE, //$NON-NLS-1$ //$NON-NLS-2$
				congruence), null, (Timeline) manager.findObject(congruence));
		lModel.addColumn(ReportMessages.getString("leistungen"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"futureyear"+VALUE, congruence), null, (Timeline) manager.findObject("regress")); //$NON-NLS-1$ //$NON-NLS-2$
		lModel.addColumn(ReportMessages.getString("ungedeckterdirektschaden"), new PersonalAttributeValueGetter(//$NON-NLS-1$
				personID, "futureyear"+VALUE, congruence), null, (Timeline) manager.findObject("directdamage")); //$NON-NLS-1$ //$NON-NLS-2$
		lModel.addColumn(ReportMessages.getString("h3anspruch"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"capyearvaluedamage", congruence), null, (Timeline) manager.findObject(Queries.getQuotaName( //$NON-NLS-1$
				congruence)));
		lModel.addColumn(ReportMessages.getString(DIREKTSCHADEN), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"capyearvaluedirect", congruence), null, (Timeline) manager.findObject(Queries.getQuotaName( //$NON-NLS-1$
				congruence)));
		lModel.addColumn(ReportMessages.getString("regressubstrat"), new PersonalAttributeValueGetter(//$NON-NLS-1$
				personID, "capyearvalueregress", congruence), null, (Timeline) manager.findObject(Queries.getQuotaName( //$NON-NLS-1$
				congruence)));
		lModel.addColumn(ReportMessages.getString("detail.factors"), new PersonalAttributeValueGetter(personID, //$NON-NLS-1$
				"yearcapfactor", congruence), null, (Timeline) manager.findObject(congruence)); //$NON-NLS-1$
		lModel.setPerson(personID);
		lModel.setRowOffset((PeriodalTimeline) manager.findObject(congruence));
		// Seven footer fields (two sums, four quota attributes, one cap factor) fill columns 1 to
		// 7.
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
		lFooter.setPerson(personID);
		lFooter.setStartColumn(1);
		lFooter.setCongruence(congruence);
		lFooter.addIntegerField((Timeline) manager.findObject(congruence));
		lFooter.addIntegerField((Timeline) manager.findObject(Queries.getRenteName("regress")));	 //$NON-NLS-1$
		lFooter.addAttributeField((Timeline) manager.findObject(Queries.getQuotaName(
				congruence)),"futurepensiondirect"); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline) manager.findObject(Queries.getQuotaName(
				congruence)),"redfuturepensiondamage"); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline) manager.findObject(Queries.getQuotaName(
				congruence)),"redfuturepensiondirect"); //$NON-NLS-1$
		lFooter.addAttributeField((Timeline) manager.findObject(Queries.getQuotaName(
				congruence)),"redfuturepensionregress"); //$NON-NLS-1$
		lFooter.addCapFactorField((Timeline) manager.findObject(congruence));
		lModel.setFooter(lFooter);
		// Widths sum to 9000: 1080 + 850 + 1450 + 1050 + 1400 + 1400 + 890 + 880.
		lModel.setRTFColumnWidths(new int[] { 1080, 850, 1450, 1050, 1400, 1400, 890, 880 });
		lModel.setColAligns(new int[] { 0, 4, 4, 4, 4,
				4, 4, 4 });
		lModel.setTableTitle(LeonardoMessages.getString("rtf.directDamage.future.title")); //$NON-NLS-1$
		
		int rtfRowCount = lModel.getRTFRowCount();
		int colCount = lModel.getColumnCount();
		boolean hasData = false;
		// Stops before the last column, so the factor column alone never counts as data. With 8
		// columns it checks indices 1 to 6.
		for(int col = 1; col <colCount-1;col++ ){
			Object val = lModel.getRTFValue(rtfRowCount-1, col);
			if(val != null&& !val.equals("0")&& !val.equals("-")){  //$NON-NLS-1$ //$NON-NLS-2$
				hasData = true;
				break;
			}	
		}
		
		if (lModel.getRowCount() > 0 && hasData) {
			subModels.add(lModel);
		}
	}

	/**
	 * Same cell layout and footer label rule as getFutureInsurancePersonalYearTableModel: header
	 * at row 0, data shifted by one row, footer at row count + 1, last column formatted as a
	 * decimal.
	 */
	private RTFPersonalYearTableModel getFutureDirectDamagePersonalYearTableModel() {
		return new RTFPersonalYearTableModel() {
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				}
				Object value = null;
				if (row == getRowCount() + 1) {
					if (col == 0) {
						return getFooterCol0Value();
					}
					value = fFooter.getValue(col);
				} else {
					value = getValueAt(row - 1, col);
				}
				if (value == null) {
					return null;
				}
				String valueStr = CongruencePersonModel.this.getFormattedValue(col, value, this);
				return (col == 0) ? value.toString() : valueStr;
			}
			private String getFooterCol0Value() {
				return (fFooter.getAera() ==  1) ?LeonardoMessages.getString("rtf.damage.kapitalisiert") : LeonardoMessages.getString(TOTAL); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
	}
	

	/**
	 * Builds a summary table and, when it has data, a four-column detail table over the "...past"
	 * attributes. Both are created with 2 for the same constructor slot. The detail goes into the
	 * list before the summary.
	 */
	private void setPastRegress(ArrayList<RTFTableData> subModels, String personID, String congruence) {
		PanelListColumnModel lColumnModel;
		lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		lColumnModel.addColumn(new TextColumn(VALUE, 90, false) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});

		// Built first only to test hasData(). When it has no data, neither table is added.
		TotalRegressModel totalRegressModel = new TotalRegressModel(lColumnModel, fManager, personID, 2, congruence);
		totalRegressModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		totalRegressModel.setHasRTFColumnHeader(false);
		totalRegressModel.setHasRTFBorder(true);
		totalRegressModel.setRTFColumnColors(new int[] { 17, 8 });
		totalRegressModel.setRTFColumnStyles(new int[] { 1, 0 });
		if (totalRegressModel.hasData()) {
			// A fresh column model is used for the detail table; reusing the summary's model would
			// mix the two layouts.
			lColumnModel = new PanelListColumnModel();
			lColumnModel.setLeftInset(0);
			lColumnModel.addColumn(new TextColumn("", 130, false)); //$NON-NLS-1$
			lColumnModel.addColumn(getPastRegressTextColumn());
			lColumnModel.addColumn(new TextColumn("", 130, false) { //$NON-NLS-1$
						//only print values != null and != "-"
						public String formatValue(Object value) {
							if (value == null)
								return ""; //$NON-NLS-1$
							if (value.equals("-")) return ""; //$NON-NLS-1$
							return super.formatValue(value);
						}
					});
			lColumnModel.addColumn(new TextColumn("", 130, false) { //$NON-NLS-1$
						//only print values != null and != "-"
						public String formatValue(Object value) {
							if (value == null)
								return ""; //$NON-NLS-1$
							if (value.equals("-")) return ""; //$NON-NLS-1$
							return super.formatValue(value);
						}
					});
			// Attribute names handed to CongruenceRegressModel in the order insurance, percent,
			// value.
			String[] attributes = { "insurancepast", "percentpast", "pastvalue" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			CongruenceRegressModel regressModel = new CongruenceRegressModel(
					lColumnModel, fManager, attributes, personID, 2, congruence);
			regressModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
			regressModel.setRTFColumnWidths(new int[] { 1500, 2500, 2500, 2500 });
			subModels.add(regressModel);
			subModels.add(totalRegressModel);
		}
	}

	/**
	 * Each call returns a new column that shows an empty cell for null or "-".
	 */
	private TextColumn getPastRegressTextColumn() {
		return new TextColumn("", 130, false) { //$NON-NLS-1$
					//only print values != null and != "-"
					public String formatValue(Object value) {
						if (value == null)
							return ""; //$NON-NLS-1$
						if (value.equals("-")) return ""; //$NON-NLS-1$
						return super.formatValue(value);
					}
				};
	}

	/**
	 * Future counterpart of setPastRegress, created with 1 in the same slot. For the "partner"
	 * person the summary model gets the extra haswvw flag, and the detail table gets a fifth
	 * column.
	 */
	private void setFutureRegress(ArrayList<RTFTableData> subModels, String personID, String congruence) {
		PanelListColumnModel lColumnModel;
		lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$
		lColumnModel.addColumn(getFutureRegressTextColumn());
		boolean haswvw = "partner".equals(personID); //$NON-NLS-1$
		TotalRegressModel totalRegressModel = new TotalRegressModel(lColumnModel, fManager, personID, 1, congruence, haswvw);
		totalRegressModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		totalRegressModel.setHasRTFColumnHeader(false);
		totalRegressModel.setHasRTFBorder(true);
		totalRegressModel.setRTFColumnColors(new int[] { 17, 8 });
		totalRegressModel.setRTFColumnStyles(new int[] { 1, 0 });
		if (totalRegressModel.hasData()) {
			lColumnModel = new PanelListColumnModel();
			lColumnModel.setLeftInset(0);
			// 5 columns when haswvw is set, otherwise 4. The loop adds a separate new column
			// instance for each slot.
			int numOfColumns = haswvw ? 5 : 4; 
			for (int i = 0; i < numOfColumns; i++) {
				lColumnModel.addColumn(getTextColumnEmptyName());
			}
			String[] attributes = { "insurancefuture", "percentfuture", "futurevalue" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			CongruenceRegressModel regressModel = new CongruenceRegressModel(
					lColumnModel, fManager, attributes, personID, 1, congruence);
			regressModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
			if (haswvw) {
				// Both width sets sum to 9000: 1500 + 2500 + 1000 + 1500 + 2500, or 1500 + 3 ×
				// 2500.
				regressModel.setRTFColumnWidths(new int[] { 1500, 2500, 1000, 1500, 2500 });
			} else {
				regressModel.setRTFColumnWidths(new int[] { 1500, 2500, 2500, 2500 });
			}
			subModels.add(regressModel);
			subModels.add(totalRegressModel);
		}
	}

	/**
	 * Same null and "-" blanking as getPastRegressTextColumn, as a separate factory used by
	 * setFutureRegress.
	 */
	private TextColumn getTextColumnEmptyName() {
		return new TextColumn("", 130, false) { //$NON-NLS-1$
					//only print values != null and != "-"
					public String formatValue(Object value) {
						if (value == null)
							return ""; //$NON-NLS-1$
						if (value.equals("-")) return ""; //$NON-NLS-1$
						return super.formatValue(value);
					}
				};
	}

	/**
	 * Right-aligned value column for the future summary table.
	 */
	private TextColumn getFutureRegressTextColumn() {
		return new TextColumn(VALUE, 90, false) {

			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		};
	}
	
	/**
	 * Builds the stacked chart: a direct-damage series in red from the congruence timeline, then
	 * insurance series from the "regress" sum. The time axis is capped at the date matching the
	 * person's last year on that timeline, and the panel width is bounded for the report.
	 */
	private StackedFreeChartHandler handleStackedFreeChart(String congruence, String personID, String name, NamedPerson person) {
		String title = LeonardoMessages.getString(VERSORGUNG) + " "+ congruenceToStr(congruence) + " - " + name; 	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(
				title, true);
		stackedChartHandler.getChartPanel();

		PeriodalTimeline val = (PeriodalTimeline) fManager
				.findObject(congruence);
		TimelineSum inval = (TimelineSum) fManager.findObject("regress"); //$NON-NLS-1$
		// Prepares the regress sum before any series is read from it.
		TimelineUtil.prepareDummies(inval);
		// Clears the handler before adding series, so the chart shows only the two added here.
		stackedChartHandler.clear();
		stackedChartHandler.addDirectDamageSerieToChart(congruence, personID,
				val, ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
		// The last year on the timeline for this person is turned into an age and then into a
		// date. When that date is null, no maximum is set and the axis keeps its own range.
		Calendar maxDateCalendar = person.getDateForAge(person.getAgeForYear(val
				.getPersonalMaxYear(val, personID)));
		if (maxDateCalendar != null) {
			stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
		}
		stackedChartHandler.addInsuranceSeriesToChart(congruence, personID, inval, null, null);
		((DateAxis) stackedChartHandler.getChartPanel().getChart().getXYPlot()
				.getDomainAxis()).setTickLabelInsets(new RectangleInsets(2, 6,
				2, 6));
		
		// The width is capped at 750 and the height is kept. For example, a preferred size of
		// 900×400 becomes 750×400, and 600×400 stays 600×400. validate() then lays the panel out
		// at the new size.
		Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
		stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 750), lSize.height);
		stackedChartHandler.getChartPanel().validate();
		
		return stackedChartHandler;
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made by the caller change this
	 * model's content.
	 */
	public ArrayList<RTFTableData> getTablesList() {
		return subModels;
	}

	/**
	 * This model never edits rows, so it clears any working row and returns null. This matches
	 * mustCreateWorkingRow returning false.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * The model itself always prints exactly one row.
	 */
	public int getRTFRowCount() {
		return 1;
	}

	/**
	 * Left empty on purpose: every table was filled in the constructor, so there is nothing to
	 * query.
	 */
	public void doQuery() {
	}

	/**
	 * Negative rows and rows past 0 give null. Row 0 gives a single space so the one printed row
	 * is present but blank.
	 */
	public Object getValue(int pRow, int pColumn) {
		if (pRow < 0) {
			return null;
		}
		if (pRow == 0) {
			return " "; //$NON-NLS-1$
		}
		return null;
	}

	public boolean isColorAllRows() {
		return true;
	}
	public boolean hasRTFTotalRow() {
		return false;
	}
	
}
