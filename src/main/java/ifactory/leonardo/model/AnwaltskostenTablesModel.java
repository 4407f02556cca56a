/*
 * Builds the list of RTF sub-tables for a lawyer-cost estimate report, while this model itself
 * renders only a single blank row. The constructor fills the shared list in print order: when the
 * total-cost model has data, a title, a summary table, a fee table, an expense table and the
 * totals table; then, when a non-blank notice text exists, a notes heading and the notice. The fee
 * and expense builders each run their own query and add their table only when it returns rows.
 * Callers read the assembled tables through getTablesList.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;
import ifactory.leonardo.gui.querytable.AnwaltsKostenModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom table model that combines several tables and some text, to create a
 * report of the estimated lawyer costs
 */

public class AnwaltskostenTablesModel extends PersonsListModel {

	/**
	 * Sub-tables in the order the constructor appends them, which is the order they are handed to
	 * callers.
	 */
	private ArrayList<RTFTableData> subModels;
	/**
	 * Report options used by the sub-models and by the comment-column checks.
	 */
	private RTFData rtfData;

	public AnwaltskostenTablesModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, RTFData rtfData) {
		// No query is passed, and doQuery is empty, so this model holds no rows of its own.
		super(columnModel, manager, null, null, null, null, false);
		// Must be set before the builders below run, since they pass it on and call
		// areBemerkungenIncluded on it.
		this.rtfData = rtfData;

		subModels = new ArrayList<RTFTableData>();
		// Built first only to test hasData; it is appended after the fee and expense tables so the
		// totals come last.
		IvTotalLawyerCostsModel totalCostsModel = getTotalLawyerCosts();
		if (totalCostsModel.hasData()) {
			// append title for total costs
			RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
			// RTF control words: \fs28 sets a 14-point font, since RTF font sizes are in
			// half-points, and \keepn keeps the title on the page of the table that follows.
			titleData.setRTFAlternativeString("\\s2\\fs28\\keepn "
					+ LeonardoMessages.getString("schaetzung.anwaltskosten"));
			subModels.add(titleData);

			// Summary, fee and expense tables are only built when the totals have data; with no
			// totals none of them is added.
			setSummary();

			setLawyerFee();
			setLawyerExpenses();

			// Append total costs
			subModels.add(totalCostsModel);
		}

		// The notice text is fetched whether or not the totals have data, so notes can print on
		// their own.
		String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData,
				"NoticeAnwaltskosten");
		// A null, empty or whitespace-only notice adds nothing, not even the notes heading.
		if (noticeStr != null && !noticeStr.trim().equals("")) {
			// Without totals no report title was added above, so a smaller (\fs24) title is added
			// here to keep the section headed.
			if (!totalCostsModel.hasData()) {
				// 'Texte' in Überschriftenstil auch bei leerer Schatzung
				RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
				titleData.setRTFAlternativeString("\\fs24\\keepn "
						+ LeonardoMessages.getString("schaetzung.anwaltskosten"));
				subModels.add(titleData);
			}

			// Heading line for the notes, followed by the notice text itself.
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData
					.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);

			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			// Marks the notice string as normal text rather than the heading-style strings above.
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}

	}

	/**
	 * Creates a two-column name/value table without a column header but with a border; its data
	 * comes from IvTotalLawyerCostsModel.
	 */
	private IvTotalLawyerCostsModel getTotalLawyerCosts() {
		// first, determine the proper column model
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		lColumnModel.addColumn(new TextColumn("name", 190, false)); // non editable
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			public int getAlignment() {
				return 4;
			}
		});

		// now, create the model
		IvTotalLawyerCostsModel lModel = new IvTotalLawyerCostsModel(lColumnModel, fManager, rtfData);

		// The two widths add up to 9000, the same total used by every other table here.
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });

		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		return lModel;
	}

	/**
	 * Builds the expense table (description, from, to, amount), adds a comment column when needed,
	 * and appends the table only if its query returns rows.
	 */
	private void setLawyerExpenses() {
		// first, determine the proper column model
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		lColumnModel.addColumn(new TextColumn(
				PrintMessages.getString("anwaltskosten.bezeichnung"), 130, false)); // non editable
		lColumnModel.addColumn(new DateFieldColumn(
				PrintMessages.getString("anwaltskosten.von"), 80, 0,
				DateFieldColumn.MAY_BE_CLEARED));

		lColumnModel.addColumn(new DateFieldColumn(
				PrintMessages.getString("anwaltskosten.bis"), 80, -1,
				DateFieldColumn.MAY_BE_CLEARED));

		lColumnModel.addColumn(new FloatColumn(
				PrintMessages.getString("anwaltskosten.betrag"), 80, FloatColumn.READ_WRITE));

		// now, create the model
		AnwaltsKostenModel lModel = new AnwaltsKostenModel(lColumnModel, fManager, false) {
			@Override
			public int getRTFRowCount() {
				return fRows.size() + 1; // add 1 for the column headers
			}

			@Override
			public String getRTFValue(int row, int col) {
				// Row 0 returns the header; any other row is shifted down, e.g. RTF row 3 reads
				// data row 2.
				if (row == 0) {
					return super.getRTFColumnHeader(col);
				} else {
					return super.getRTFValue(row - 1, col);
				}
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("border.auslagen");
			}
		};

		// Attribute names are added in the same order as the columns above.
		lModel.addAttributeName("bezeichnung");
		lModel.addAttributeName("fromdate");
		lModel.addAttributeName("todate");
		lModel.addAttributeName("value");

		lModel.setRTFColumnWidths(new int[] { 4500, 1100, 1100, 2300 });

		// Five colours cover the four columns plus the comment column that may be added below.
		lModel.setRTFColumnColors(new int[] { 0x11, 0x11, 0x11, 0x11, 0x11 });
		
		// The query must run before hasComments and getRowCount, which both read the fetched rows.
		lModel.doQuery();

		// don't show "Bemerkungen" column if no comment
		boolean hasComments = rtfData.areBemerkungenIncluded() && lModel.hasComments();

		if (hasComments) {
			// The comment column is appended after the query, so it becomes the fifth column.
			lColumnModel.addColumn(new TextColumn("", 300) {
				public int getAlignment() {
					return 4;
				}

			});
			lModel.addAttributeName("comment");
			// An empty list is handed to the model to hold the comment values.
			List<List<Object>> commentsVector = new ArrayList<List<Object>>();
			lModel.setCommentsVector(commentsVector);

			// The first column shrinks from 4500 to 4200 to make room: 4200+1100+1100+2300+300 =
			// 9000, the same total as without comments.
			lModel.setRTFColumnWidths(new int[] { 4200, 1100, 1100, 2300, 300 });
		}

		// don't render empty auslagenliste
		if (lModel.getRowCount() > 0) {
			subModels.add(lModel);
		}
	}

	/**
	 * Builds the fee table (activity, from, to, amount, time, rate) the same way as the expense
	 * table, with a header row, an optional comment column and no table when the query returns no
	 * rows.
	 */
	private void setLawyerFee() {
		// first, determine the proper column model
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		lColumnModel.addColumn(new TextColumn(
				PrintMessages.getString("anwaltskosten.taetigkeit"), 130, false)); // non editable
		lColumnModel.addColumn(new DateFieldColumn(
				PrintMessages.getString("anwaltskosten.von"), 80, 0,
				DateFieldColumn.MAY_BE_CLEARED));

		lColumnModel.addColumn(new DateFieldColumn (
				PrintMessages.getString("anwaltskosten.bis"), 80, -1,
				DateFieldColumn.MAY_BE_CLEARED));

		lColumnModel.addColumn(new FloatColumn(
				PrintMessages.getString("anwaltskosten.betrag"), 80, FloatColumn.READ_WRITE));

		lColumnModel.addColumn(new FloatColumn(
				PrintMessages.getString("anwaltskosten.zeitaufwand"), 80, FloatColumn.READ_WRITE));

		lColumnModel.addColumn(new FloatColumn(
				PrintMessages.getString("anwaltskosten.ansatz"), 80, FloatColumn.READ_WRITE));

		// now, create the model
		AnwaltsHonorareModel lModel = new AnwaltsHonorareModel(lColumnModel, fManager, false) {
			// One extra RTF row, as in the expense table, so row 0 can hold the headers.
			public int getRTFRowCount() {
				return fRows.size() + 1; // add 1 for the column headers
			}
			
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return super.getRTFColumnHeader(col);
				} else {
					return super.getRTFValue(row - 1, col);
				}
			}
			
			public String getTableTitle() {
				return LeonardoMessages.getString("border.honorar");
			}

		};

		lModel.addAttributeName("taetigkeit");
		lModel.addAttributeName("fromdate");
		lModel.addAttributeName("todate");
		lModel.addAttributeName("value");

		lModel.addAttributeName("zeitaufwand");
		// Six attribute names, one for each of the six columns above.
		lModel.addAttributeName("ansatz/h");
		
		// 2300+1100+1100+1500+1500+1500 = 9000.
		lModel.setRTFColumnWidths(new int[] { 2300, 1100, 1100, 1500, 1500, 1500 });

		// Seven colours, enough for the optional seventh comment column.
		lModel.setRTFColumnColors(new int[] { 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11 });
		
		lModel.doQuery();

		// don't show "Bemerkungen" column if no comment
		boolean hasComments = rtfData.areBemerkungenIncluded() && lModel.hasComments();

		if (hasComments) {
			lColumnModel.addColumn(new TextColumn("", 300) {
				public int getAlignment() {
					return 4;
				}
			});
			
			lModel.addAttributeName("comment");
			List<List<Object>> commentsVector = new ArrayList<List<Object>>();
			lModel.setCommentsVector(commentsVector);

			// With the 300-wide comment column the other widths shrink:
			// 2150+1025+1025+1500+1500+1500+300 = 9000.
			lModel.setRTFColumnWidths(new int[] { 2150, 1025, 1025, 1500, 1500, 1500, 300 });
		}

		// don't render empty honorarliste
		if (lModel.getRowCount() > 0) {
			subModels.add(lModel);
		}
	}

	/**
	 * Builds the summary table with the same bordered, headerless name/value layout as the totals
	 * table and always appends it, even if it has no rows.
	 */
	private void setSummary() {
		// first, determine the proper column model
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		lColumnModel.addColumn(new TextColumn("name", 190, false)); // non editable
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			public int getAlignment() {
				return 4;
			}
		});

		// now, create the model
		IvAnwaltskostenSummaryModel lModel = new IvAnwaltskostenSummaryModel(lColumnModel, fManager, rtfData);

		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });

		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });

		subModels.add(lModel);

	}

	/**
	 * Returns the list itself, so changes made by a caller show up in this model.
	 */
	public ArrayList<RTFTableData> getTablesList() {
		return subModels;
	}

	/**
	 * Clears any working row and offers none, as no rows are edited here.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * A single row, the blank placeholder that getValue returns.
	 */
	public int getRTFRowCount() {
		return 1;
	}

	/**
	 * Empty: all content is assembled in the constructor.
	 */
	public void doQuery() {
	}

	/**
	 * A negative index is the working-row check and gives null; row 0 gives a single space; any
	 * later row gives null.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null; // check working row
		}

		if (rowIndex == 0) {
			return " ";
		} else {
			return null;
		}
	}

	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasRTFTotalRow() {
		return false;
	}
	
}
