/*
 * Shows, and builds print bodies for, the future capitalised benefits of one insurance: daily
 * allowances, pensions, cost takeovers and capital benefits, each with a total. The Swing side
 * depends on call order. setInsuranceId stores the insurance id. updateFromPrefs hands the
 * inherited manager to the table panels and builds their query models and columns. aboutToBeShown
 * then clears and refills the stacked tables panel and writes the totals. The static printBody and
 * printSuvaBody take the same kinds of data from RTF table models and emit headings, line breaks,
 * font changes and column tables into a PrinterObjectContainer. Each section is emitted only when
 * its model has rows.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.rtf.LebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureLeistungenModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureTaggeldModel;
import ifactory.leonardo.table.FloatCellRenderer;
import ifactory.leonardo.table.FutureQueryTableModel;
import ifactory.leonardo.table.IntegerCellRenderer;
import ifactory.leonardo.table.KostenPeriodicityCellRenderer;
import ifactory.leonardo.table.PeriodsTableModel;
import ifactory.leonardo.table.SymbolicDateCellRenderer;
import ifactory.leonardo.table.TaggeldPeriodicityCellRenderer;
import ifactory.leonardo.table.TextCellRenderer;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * All child components live in fields and are created lazily by their getters. This lets
 * initialize and getTotalsPanel place every component before any data exists, and lets later calls
 * fill the same instances with values.
 */
public class VLLUVersicherungZukunft extends ObjectSpacePanel {
	/**
	 * Message keys for titles and column headers. The same key can be resolved through
	 * PrintMessages in one place and ReportMessages in another, so the bundle used at each call
	 * site matters.
	 */
	private static final String RTF_INSURANCES_FUTURE = "rtf.insurances.future";
	private static final String DETAILS_KAPBETRAG = "details.kapbetrag";
	private static final String DETAILS_INVPROZ = "details.invproz";
	private static final String DETAILS_ANSATZ = "details.ansatz";
	private static final String DETAILS_TAGE = "details.tage";
	private static final String DETAILS_FAKTOR_PERCENT = "details.faktorpercent";
	private static final String VLLU_LEISTUNGSART = "vllu.leistungsart";
	private static final String DETAILS_PERIODIZITAET = "details.periodizitaet";
	private static final String DETAILS_KAPITALISIERT = "details.kapitalisiert";
	private static final String DETAILS_FAKTOR = "details.faktor";
	private static final String DETAILS_BETRAG = "details.betrag";
	private static final String DETAILS_BIS = "details.bis";
	private static final String DETAILS_VON = "details.von";
	private static final String DETAILS_BEZEICHNUNG = "details.bezeichnung";
	/**
	 * Id of the insurance whose data is shown. Object names and queries are derived from it. While
	 * it is null, aboutToBeShown leaves the panel untouched.
	 */
	private String mInsurance;
	/**
	 * Created in createKostenModel and re-queried in handleKostenModel. It stays null until
	 * updateFromPrefs has run.
	 */
	private FutureQueryTableModel mKostenModel;
	/**
	 * Created in createKapitalModel and re-queried in handleKapitalModel. Like the cost model, it
	 * must exist before aboutToBeShown.
	 */
	private FutureQueryTableModel mKapitalModel;
	private IntegerField kapitalTotal;
	private JLabel kapitalTotalLabel;
	private IntegerField kostenTotal;
	private JLabel kostenTotalLabel;
	private IntegerField renteTotal;
	private IntegerField ivTotal;
	private IntegerField ahvTotal;
	private JLabel renteTotalLabel;
	private JLabel ivTotalLabel;
	private JLabel ahvTotalLabel;
	/**
	 * Grid of total labels and read-only fields below the scrolling tables area, built once in
	 * getTotalsPanel.
	 */
	private JPanel totalsPanel;
	private IntegerField vLeistungenTotal;
	private JLabel vLeistungenTotalLabel;
	private QueryTablePanel kostenPanel;
	private QueryTablePanel kapitalPanel;
	/**
	 * Vertical box that aboutToBeShown empties and refills each time the panel is shown.
	 */
	private JPanel tablesPanel;
	private JLabel leistungsartRentenLabel;
	private JLabel leistungsartKostenLabel;
	private JLabel leistungsartKapitalLabel;
	private IntegerField taggeldTotal;
	private JLabel taggeldTotalLabel;
	private PeriodsReportPanel taggeldPanel;
	private JLabel leistungsartTaggeldLabel;

	/**
	 * Builds only the layout here. Data models need the manager and come later, from
	 * updateFromPrefs.
	 */
	public VLLUVersicherungZukunft() {
		super();
		initialize();
	}

	/**
	 * Builds the printable body for one congruence. The two special congruence values are
	 * delegated to printSuvaBody with the isUVG flag set or cleared. Any other value yields up to
	 * three sections in this order: daily allowances, pensions, other benefits. A section appears
	 * only when its model returns rows. If all three are empty, the returned container holds
	 * nothing.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {

		// The comparison is made on the literal, so a null congruence does not throw and falls
		// through to the generic layout.
		if ("Suva UVG".equals(congruence)) {
			return printSuvaBody(model, parent, congruence, era, personID, true);
		} else if ("Suva IV/AHV".equals(congruence)) {
			return printSuvaBody(model, parent, congruence, era, personID, false);
		}

		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

		// The daily allowance model is filtered by the given congruence, and its row count decides
		// whether the first section is printed at all.
		RTFLebeFutureTaggeldModel lTaggeldModel = new RTFLebeFutureTaggeldModel(model, congruence);

		// The heading is printed in the second title font, followed by two line breaks, and the
		// font is then reset with a plain ChangeFont before the table so the rows use the default
		// font.
		if (lTaggeldModel.getRowCount() > 0) {
			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
			lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vlluzukunft.taggeld.title")));

			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new ChangeFont(lBody));

			// The third argument of each addColumn runs 0 to 8 across the nine columns. It selects
			// the model column, which is why printSuvaBody totals model column 8 for the
			// capitalised amount. The last argument is 1 for the numeric columns and 0 for the
			// name, date and periodicity columns.
			ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTaggeldModel, 1, "", 0);
			lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
			lTableDesc.addColumn(12, ReportMessages.getString(DETAILS_PERIODIZITAET), 3, 0, false, 0);
			lTableDesc.addColumn(9, ReportMessages.getString(DETAILS_TAGE), 4, 0, false, 1);
			lTableDesc.addColumn(10, ReportMessages.getString(DETAILS_ANSATZ), 5, 0, false, 1);
			lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_FAKTOR), 6, 0, false, 1);
			lTableDesc.addColumn(9, ReportMessages.getString(DETAILS_INVPROZ), 7, 0, false, 1);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), 8, 0, false, 1);

			PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);

			lBody.addObject(lTable);

			lBody.addObject(new LineBreak(lBody));
		}

		// Pensions and other benefits share one outer check, so the factor title and the leading
		// line break are produced only when at least one of the two tables prints.
		RTFLebeFutureRentenModel lRentenModel = new RTFLebeFutureRentenModel(model, congruence);
		RTFLebeFutureLeistungenModel lOtherModel = new RTFLebeFutureLeistungenModel(model, congruence);

		if (lRentenModel.getRowCount() > 0 || lOtherModel.getRowCount() > 0) {
			lBody.addObject(new LineBreak(lBody));

			String lFaktorTitle = PrintMessages.getString(DETAILS_FAKTOR_PERCENT);
			// The interest rate stored under zinsfuss is formatted by formatDouble and placed into
			// the factor header by paramText. A value of 3.5, for example, becomes part of that
			// header text.
			Number lPercent = (Number) model.getValue("zinsfuss");
			lFaktorTitle = IFStringUtils.paramText(lFaktorTitle, new String[] { IFStringUtils.formatDouble(lPercent) });
			// Tracks the next model column index. The invalidity percentage column exists only for
			// case kind 0, so the capitalised amount lands at index 6 in that case (5, then 6
			// after the increment) and at index 5 otherwise.
			int index;

			if (lRentenModel.getRowCount() > 0) {
				lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
				lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vlluzukunft.renten.title")));

				lBody.addObject(new LineBreak(lBody));
				lBody.addObject(new LineBreak(lBody));

				lBody.addObject(new ChangeFont(lBody));

				ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lRentenModel, 1, "", 0);
				lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
				lTableDesc.addColumn(12, PrintMessages.getString("details.yearvalue"), 3, 0, false, 1);
				lTableDesc.addColumn(16, lFaktorTitle, 4, 0, false, 1);
				index = 5;

				// The case kind is read from the document here, while the Suva variant reads it
				// from the manager.
				if (model.getDocument().getCaseKind() == 0) {
					lTableDesc.addColumn(11, PrintMessages.getString("details.invprozent"), index, 0, false, 1);
					index++;
				}

				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), index, 0, false, 1);

				PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);

				lBody.addObject(lTable);

				lBody.addObject(new LineBreak(lBody));
			}

			// The other benefits table differs from the pension table: it adds a periodicity
			// column (alignment argument 0) and has no invalidity percentage column, so its
			// capitalised amount is always model column 6.
			if (lOtherModel.getRowCount() > 0) {
				lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
				lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vlluzukunft.andere.title")));

				lBody.addObject(new LineBreak(lBody));
				lBody.addObject(new LineBreak(lBody));

				lBody.addObject(new ChangeFont(lBody));

				ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lOtherModel, 1, "", 0);
				lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
				lTableDesc.addColumn(12, PrintMessages.getString(DETAILS_BETRAG), 3, 0, false, 1);
				lTableDesc.addColumn(15, PrintMessages.getString(DETAILS_PERIODIZITAET), 4, 0, false, 0);
				lTableDesc.addColumn(14, lFaktorTitle, 5, 0, false, 1);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), 6, 0, false, 1);

				PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);

				lBody.addObject(lTable);
			}
		}

		return lBody;
	}

	/**
	 * Builds the print body for the two special congruences. It prints daily allowances with a
	 * total row, then one pension table per pension type (for case kind 0) or a single pension
	 * table, then cost takeovers and capital benefits. The pension, cost and capital models use
	 * the congruence name regressuvg when isUVG is true and regressiv otherwise. The daily
	 * allowance model uses the congruence passed in.
	 */
	public static PrinterObjectContainer printSuvaBody(final ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID,
			boolean isUVG) {
		// Makes sure the common section heading is printed only once, before whichever pension or
		// cost table comes first.
		boolean mainTitleAdded = false;
		String lFaktorTitle = PrintMessages.getString(DETAILS_FAKTOR_PERCENT);
		Number lPercent = (Number) model.getValue("zinsfuss");
		lFaktorTitle = IFStringUtils.paramText(lFaktorTitle, new String[] { IFStringUtils.formatDouble(lPercent) });

		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// Final alias that the anonymous model subclasses below use to read the case kind.
		final ObjectSpaceManager manager = model;

		RTFLebeFutureTaggeldModel lTaggeldModel;
		// This subclass adds one printed row after the data rows and fills it with a total.
		lTaggeldModel = new RTFLebeFutureTaggeldModel(model, congruence) {
			@Override
			public int getSetLength(int col) {
				// Asking for one row more than the model holds makes the printer request index
				// getRowCount(), which getRTFValue answers with the total.
				return getRowCount() + 1; // Summe
			}

			// Summe
			public String getRTFValue(int row, int col) {
				// Cells are filled only for case kind 0. For any other case kind, each cell of the
				// table yields an empty string.
				if (manager.getCaseKind() != 0)
					return "";

				int rowCount = getRowCount();

				// The index one past the last data row is the total row. Column 0 gets the label
				// and column 8, the capitalised amount, gets the sum.
				if (row == rowCount) {
					if (col == 0)
						return LeonardoMessages.getString("total");

					if (col == 8) {
						double totalValue = 0;
						// Each value is rounded before it is added, so the total matches the
						// printed whole numbers. For example, two cells of 1.4 add up to 1 + 1 =
						// 2, not round(2.8) = 3. Null cells are skipped.
						for (int i = 0; i < rowCount; i++) {
							Object lValue = getValueAt(i, 8);

							if (lValue != null) {
								totalValue += Math.round(((Number) lValue).doubleValue());
							}
						}

						return IFStringUtils.formatLong(totalValue);
					}

					// The other cells of the total row print a single space rather than an empty
					// string.
					return " ";
				}

				return super.getRTFValue(row, col);
			}

		};
		if (lTaggeldModel.getRowCount() > 0) {
			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
			lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vlluzukunft.taggeld.title")));

			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new ChangeFont(lBody));

			ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTaggeldModel, 1, "", 0);
			lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
			lTableDesc.addColumn(12, ReportMessages.getString(DETAILS_PERIODIZITAET), 3, 0, false, 0);
			lTableDesc.addColumn(9, ReportMessages.getString(DETAILS_TAGE), 4, 0, false, 1);
			lTableDesc.addColumn(10, ReportMessages.getString(DETAILS_ANSATZ), 5, 0, false, 1);
			lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_FAKTOR), 6, 0, false, 1);
			lTableDesc.addColumn(9, ReportMessages.getString(DETAILS_INVPROZ), 7, 0, false, 1);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), 8, 0, false, 1);

			// Captured as a final value for the anonymous table. The total row's index equals the
			// data row count, so only that row is printed bold.
			final int rowCount = lTaggeldModel.getRowCount();
			PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
				@Override
				public boolean isBoldRow(int row) {
					return row == rowCount;
				}
			};

			lBody.addObject(lTable);

			lBody.addObject(new LineBreak(lBody));
		}

		// Pension type ids in print order: IV, age and partner, then one id per child, then
		// helpless and other. This order decides the order of the pension tables on the page.
		ArrayList<String> renten = new ArrayList<String>();
		renten.add("pension-iv");
		renten.add("pension-age");
		renten.add("pension-partner");

		List<NamedPerson> lChildren = model.queryAllChildren();
		for (int i = 0; i < lChildren.size(); i++) {
			NamedPerson lChild = lChildren.get(i);
			// Each child's id is built by the Names helper from a fixed prefix and the child's
			// name, so children with the same name produce the same id.
			renten.add(Names.getChildPensionIDPart("pension-child-", lChild.getName()));
		}

		renten.add("pension-helpless");
		renten.add("pension-other");

		// For case kind 0 the loop runs once per pension type; with two children that is 7 passes
		// and up to 7 tables. For any other case kind it runs once, with a null type.
		int len = 1;
		boolean rentenTitleWasUsed = false;
		final boolean ivCase = model.getCaseKind() == 0;

		if (ivCase)
			len = renten.size();

		for (int i = 0; i < len; i++) {
			final String pensionType = (ivCase) ? renten.get(i) : null;
			final RTFLebeFutureRentenModel rentenModel = new RTFLebeFutureRentenModel(model, isUVG ? "regressuvg" : "regressiv",
					pensionType) {
				@Override
				public int getSetLength(int col) {
					// With an activity row the table gets two extra printed rows, one for a
					// subtotal or second sum and one for the total. Without it there is a single
					// extra row.
					if (hasActivityRow()) {
						return getRowCount() + 2; // Summe 1  und 2
					} else {
						return getRowCount() + 1; // Summe
					}
				}

				// Summe 1 und Summe 2
				public String getRTFValue(int row, int col) {
					// Copies of the indices so that the row can be shifted past inserted sum rows
					// and the column remapped without touching the parameters.
					int rowVar = row;
					int colVar = col;
					// The first branch covers case kind 0, and case kind 1 without an activity
					// row. The else branch covers case kind 1 with an activity row and any other
					// case kind.
					if (manager.getCaseKind() == 0 || (manager.getCaseKind() == 1 && !hasActivityRow())) {
						int rowCount = getRowCount();

						// The total row follows the data rows. It is pushed one row down when a
						// subtotal row has been inserted at the activity index.
						if (rowVar == rowCount + (hasActivityRow() ? 1 : 0)) {
							// In case kind 1 the descriptor has no invalidity percentage column,
							// so printed column 5 is the capitalised amount. Shifting it to 6 lets
							// the colVar == 6 test below produce the sum.
							if (manager.getCaseKind() == 1 && colVar >= 5)
								colVar++;

							if (colVar == 0)
								return LeonardoMessages.getString("total");

							if (colVar == 6) {
								// Summe 1 ueber alle Zeilen
								double totalValue = 0;
								// The final total covers every data row, including those at and
								// after the activity index.
								for (int i = 0; i < rowCount; i++) {
									Object lValue = getValueAt(i, 6);

									if (lValue != null) {
										totalValue += Math.round(((Number) lValue).doubleValue());
									}
								}

								return IFStringUtils.formatLong(totalValue);
							}

							return " ";
						} else if (hasActivityRow() && rowVar == getActivityRowIndex()) {
							if (colVar == 0)
								return LeonardoMessages.getString("subtotal");

							if (colVar == 6) {
								// Zwischensumme ueber die Zeilen vor der Aktivitaetszeile
								double subTotalValue = 0;
								for (int i = 0; i < getActivityRowIndex(); i++) {
									Object lValue = getValueAt(i, 6);

									if (lValue != null) {
										subTotalValue += Math.round(((Number) lValue).doubleValue());
									}
								}

								return IFStringUtils.formatLong(subTotalValue);
							}
							return " ";
						} else {
							// Printed rows after an inserted subtotal map back one model row. With
							// the activity index at 3, for example, printed row 4 reads model row
							// 3.
							if (hasActivityRow() && rowVar > getActivityRowIndex())
								return super.getRTFValue(rowVar - 1, colVar);
							return super.getRTFValue(rowVar, colVar);
						}
					} else {
						// Reorders the rows so the activity block comes after the first sum.
						// Example with 6 rows, activity index 2 and 2 activity rows: printed rows
						// 0 and 1 read model rows 0 and 1, and printed rows 2 and 3 read model
						// rows 4 and 5. Printed row 4 is the first sum, printed rows 5 and 6 read
						// model rows 2 and 3, and printed row 7 is the second sum.
						int rowCount = getRowCount();
						int activityRowIndex = getActivityRowIndex();
						int numOfActivityRows = getNumOfActivityRows();

						if (rowVar < activityRowIndex)
							return super.getRTFValue(rowVar, colVar);

						// The second sum is checked before the shift below, because its printed
						// index, rowCount + 1, must not be remapped.
						if (rowVar == rowCount + 1) {
							if (colVar == 0)
								return LeonardoMessages.getString("total2.activity");

							// In this branch the capitalised amount is printed column 5 with no
							// shift, but the sum still reads model column 6.
							if (colVar == 5) {
								// Summe 2 ueber alle Zeilen
								double total2Value = 0;
								for (int i = 0; i < rowCount; i++) {
									Object lValue = getValueAt(i, 6);

									if (lValue != null) {
										total2Value += Math.round(((Number) lValue).doubleValue());
									}
								}

								return IFStringUtils.formatLong(total2Value);
							}
							return " ";
						}

						// Die Aktivitaetszeilen werden nach Summe 1 ausgegeben
						rowVar += numOfActivityRows;

						if (rowVar == rowCount) {
							if (colVar == 0)
								return LeonardoMessages.getString("total1");

							if (colVar == 5) {
								// Summe 1 ohne die Aktivitaetszeilen
								double totalValue = 0;
								for (int i = 0; i < rowCount; i++) {
									// The first sum leaves out the activity block, which covers
									// model rows activityRowIndex through activityRowIndex +
									// numOfActivityRows - 1.
									if (i < activityRowIndex || i > activityRowIndex + numOfActivityRows - 1) {
										Object lValue = getValueAt(i, 6);

										if (lValue != null) {
											totalValue += Math.round(((Number) lValue).doubleValue());
										}
									}
								}

								return IFStringUtils.formatLong(totalValue);
							}
							return " ";
						}

						if (rowVar < rowCount)
							return super.getRTFValue(rowVar, colVar);

						// Maps the rows after the first sum onto the activity block in order. In
						// the example above, shifted value 7 gives model row 2 and shifted value 8
						// gives model row 3.
						return super.getRTFValue(activityRowIndex + (rowVar - (rowCount + 1)), colVar);
					}

				}

			};
			// Empty pension models print nothing. The common heading and the pension subheading
			// are printed only before the first non-empty table.
			if (rentenModel.getRowCount() > 0) {
				if (!mainTitleAdded) {
					lBody.addObject(new LineBreak(lBody));

					lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
					lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_FUTURE)));

					lBody.addObject(new LineBreak(lBody));

					mainTitleAdded = true;
				}

				lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

				lBody.addObject(new LineBreak(lBody));

				// Der Titel darf nur eienmal kommen.
				if (!rentenTitleWasUsed) {
					lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("renten")));

					lBody.addObject(new LineBreak(lBody));
					rentenTitleWasUsed = true;
				}

				lBody.addObject(new LineBreak(lBody));

				lBody.addObject(new ChangeFont(lBody));

				ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(rentenModel, 1, "", 0);
				lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
				lTableDesc.addColumn(12, PrintMessages.getString("details.yearvalue"), 3, 0, false, 1);
				lTableDesc.addColumn(16, lFaktorTitle, 4, 0, false, 1);
				// The column layout matches printBody, including the invalidity percentage column
				// that only case kind 0 gets, so printed column indices agree with the remapping
				// in getRTFValue.
				int index = 5;

				if (model.getDocument().getCaseKind() == 0) {
					lTableDesc.addColumn(11, PrintMessages.getString("details.invprozent"), index, 0, false, 1);
					index++;
				}

				lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), index, 0, false, 1);

				// The bold rows follow the row layout above. For case kind 0 they are the total
				// and, if present, the subtotal at the activity index. Otherwise they are the
				// second sum at rowCount + 1 and the first sum at rowCount minus the activity row
				// count (row 4 in the example), or just rowCount when there is no activity block.
				final int rowCount = rentenModel.getRowCount();

				PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
					@Override
					public boolean isBoldRow(int row) {
						if (manager.getCaseKind() == 0)
							return row == rowCount + (rentenModel.hasActivityRow() ? 1 : 0)
									|| (rentenModel.hasActivityRow() && row == rentenModel.getActivityRowIndex());
						else {
							if (rentenModel.hasActivityRow())
								return row == rowCount + 1 || row == rowCount - rentenModel.getNumOfActivityRows();
							else
								return row == rowCount;
						}
					}
				};

				lBody.addObject(lTable);
			}

		}

		// The cost takeover table adds a deferral column, giving eight columns, with the
		// capitalised amount at model index 7.
		RTFLebeFutureKostenModel kostenModel = new RTFLebeFutureKostenModel(model, isUVG ? "regressuvg" : "regressiv");
		if (kostenModel.getRowCount() > 0) {
			// If no pension table was printed, the common heading is emitted here so that it still
			// comes first.
			if (!mainTitleAdded) {
				lBody.addObject(new LineBreak(lBody));

				lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
				lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_FUTURE)));

				lBody.addObject(new LineBreak(lBody));

				mainTitleAdded = true;
			}

			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new PrintSimpleText(lBody, 60, LeonardoMessages.getString("kostenuebernahmen")));

			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new ChangeFont(lBody));

			ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(kostenModel, 1, "", 0);
			lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
			lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_BETRAG), 3, 0, false, 1);
			lTableDesc.addColumn(12, PrintMessages.getString(DETAILS_PERIODIZITAET), 4, 0, false, 0);
			lTableDesc.addColumn(14, LeonardoMessages.getString("aufschub"), 5, 0, false, 0);
			lTableDesc.addColumn(14, lFaktorTitle, 6, 0, false, 1);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), 7, 0, false, 1);

			final int rowCount = kostenModel.getRowCount();
			// Bolds the row whose index equals the model's row count, the first index past the
			// data rows.
			PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
				@Override
				public boolean isBoldRow(int row) {
					return row == rowCount;
				}
			};
			lBody.addObject(lTable);
		}

		// The capital benefit table uses the same seven-column layout as the other benefits table
		// in printBody.
		RTFLebeFutureKapitalModel kapitalModel = new RTFLebeFutureKapitalModel(model, isUVG ? "regressuvg" : "regressiv");
		if (kapitalModel.getRowCount() > 0) {
			if (!mainTitleAdded) {
				lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));

				lBody.addObject(new LineBreak(lBody));

				lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_FUTURE)));

				lBody.addObject(new LineBreak(lBody));
			}

			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("kapitalleistungen")));

			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new LineBreak(lBody));

			lBody.addObject(new ChangeFont(lBody));

			ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(kapitalModel, 1, "", 0);
			lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
			lTableDesc.addColumn(12, PrintMessages.getString(DETAILS_BETRAG), 3, 0, false, 1);
			lTableDesc.addColumn(15, PrintMessages.getString(DETAILS_PERIODIZITAET), 4, 0, false, 0);
			lTableDesc.addColumn(14, lFaktorTitle, 5, 0, false, 1);
			lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_KAPBETRAG), 6, 0, false, 1);

			final int rowCount = kapitalModel.getRowCount();
			PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
				@Override
				public boolean isBoldRow(int row) {
					return row == rowCount;
				}
			};
			lBody.addObject(lTable);
		}

		return lBody;
	}

	/**
	 * Rebuilds the tables area on each show: daily allowances first, then pensions, capital and
	 * costs, each added only when it has rows. It then writes the totals. createKostenModel and
	 * createKapitalModel must already have run, because the handle methods query those models.
	 */
	@Override
	public void aboutToBeShown() {
		if (mInsurance != null) {
			// Clearing first keeps repeated shows from stacking duplicate sections.
			getTablesPanel().removeAll();

			// Eine Taggeldliste ganz oben, aber nur falls Einträge im 
			// 'Zukunft'-Bereich vorhanden sind.
			PeriodalTimeline lTaggeld = null;
			int taggeldPeriodsCount = 0;
			try {
				// A missing daily allowance object leaves lTaggeld null and the count at 0. As a
				// result, both the section and its total are hidden.
				lTaggeld = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(mInsurance));
				taggeldPeriodsCount = lTaggeld.getPeriodCount();
			} catch (ObjectNotDeclaredError e) {
			}

			// Nur, wenn ueberhaupt Taggelder im Input vorhanden sind
			if (taggeldPeriodsCount > 0 && hasFuturePeriods(lTaggeld)) {
				JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.add(getLeistungsartTaggeldLabel());
				getTablesPanel().add(panel);
				JTable table = getTaggeldPanel().getTimelineList();
				((PeriodsTableModel) table.getModel()).updateRowCount();
				table.getTableHeader().setReorderingAllowed(false);

				int rowHeight = table.getRowHeight();
				// The viewport height equals the row count times the row height, so the table
				// shows all rows inside the outer scroll pane. For example, 4 rows of 16 pixels
				// give 64 pixels at a width of 500.
				table.setPreferredScrollableViewportSize(new Dimension(500, table.getRowCount() * rowHeight));
				getTablesPanel().add(getTaggeldPanel());
				getTablesPanel().add(Box.createVerticalStrut(10));
			}

			// These lookups have no catch around them, so an ObjectNotDeclaredError from any of
			// them propagates out of this method. The lebe_future attribute of each object
			// supplies the matching total field.
			NamedObject lObject = fManager.findObject(Queries.getKapitalName(mInsurance));
			getKapitalTotal().setValue(lObject.getAttribute("lebe_future"));
			lObject = fManager.findObject(Queries.getRenteName(mInsurance));
			getRenteTotal().setValue(lObject.getAttribute("lebe_future"));
			lObject = fManager.findObject(Queries.getInsuranceKostenName(mInsurance));
			getKostenTotal().setValue(lObject.getAttribute("lebe_future"));
			lObject = fManager.findObject(mInsurance);
			getVLeistungenTotal().setValue(lObject.getAttribute("lebe_future"));

			// A new pension model is built on each show, so it reflects the current data.
			LebeFutureRentenModel lRentenModel = new LebeFutureRentenModel(fManager, mInsurance);

			// The IV/AHV split is shown only for case kind 0 and the insurance id regressiv. In
			// every other case the single pension total is shown instead.
			boolean showIvAHVTotals = fManager.getCaseKind() == 0 && "regressiv".equals(mInsurance);
			// Visibility is set before the pension table is checked, so it also applies when there
			// are no pension rows.
			showHideIvAhvTotals(showIvAHVTotals);

			if (lRentenModel.getRowCount() > 0) {
				JTable rentenTable = createTable(lRentenModel);
				JScrollPane sp = new JScrollPane(rentenTable);

				rentenTable.setDefaultRenderer(Date.class, new SymbolicDateCellRenderer(Color.white, 0));
				rentenTable.setDefaultRenderer(Integer.class, new IntegerCellRenderer());
				rentenTable.setDefaultRenderer(Float.class, new FloatCellRenderer());
				rentenTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());

				rentenTable.getColumnModel().getColumn(0).setPreferredWidth(160);

				// Column 4 is right-aligned text, overriding the default renderer for its class.
				rentenTable.getColumnModel().getColumn(4).setCellRenderer(new TextCellRenderer(Color.white, SwingConstants.RIGHT));

				JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.add(getLeistungsartRentenLabel());
				getTablesPanel().add(panel);
				getTablesPanel().add(sp);
				getTablesPanel().add(Box.createVerticalStrut(10));

				if (showIvAHVTotals) {
					getAhvTotal().setValue(lRentenModel.getAhvTotal());
					// IV total = pension total minus AHV total; for example, 50000 - 20000 =
					// 30000. It reads renteTotal, which was set above, so that assignment must
					// come first.
					getIvTotal().setValue((Object) MathUtils.subtractNumbers(getRenteTotal().getValue(), getAhvTotal().getValue()));
				}
			}

			// The call order sets the vertical order of the sections: capital benefits above cost
			// takeovers.
			handleKapitalModel();
			handleKostenModel();

			if (lTaggeld != null) {
				// The daily allowance total is set whenever the timeline exists, even when it is
				// then hidden below.
				getTaggeldTotal().setValue(Float.valueOf(lTaggeld.getLebeFutureValue()));
			}
			
			// Nur, wenn ueberhaupt Taggelder im Input vorhanden sind
			boolean hasTaggeldFutureRows = lTaggeld != null && taggeldPeriodsCount > 0 && hasFuturePeriods(lTaggeld);
			getTaggeldTotal().setVisible(hasTaggeldFutureRows);
			getTaggeldTotalLabel().setVisible(hasTaggeldFutureRows);
		}
	}

	/**
	 * Re-runs the cost query so the table reflects current data. The label row, table panel and
	 * spacing strut are added only when rows come back.
	 */
	private void handleKostenModel() {
		mKostenModel.doQuery();
		if (mKostenModel.getRowCount() > 0) {
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(getLeistungsartKostenLabel());
			getTablesPanel().add(panel);
			JTable table = getKostenPanel().getTimelineList();
			int rowHeight = table.getRowHeight();
			table.setPreferredScrollableViewportSize(new Dimension(500, table.getRowCount() * rowHeight));
			getTablesPanel().add(getKostenPanel());
			getTablesPanel().add(Box.createVerticalStrut(10));
		}
	}

	/**
	 * Same steps as handleKostenModel, for the capital benefit query.
	 */
	private void handleKapitalModel() {
		mKapitalModel.doQuery();
		if (mKapitalModel.getRowCount() > 0) {
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(getLeistungsartKapitalLabel());
			getTablesPanel().add(panel);
			JTable table = getKapitalPanel().getTimelineList();
			int rowHeight = table.getRowHeight();
			table.setPreferredScrollableViewportSize(new Dimension(500, table.getRowCount() * rowHeight));
			getTablesPanel().add(getKapitalPanel());
			getTablesPanel().add(Box.createVerticalStrut(10));
		}
	}

	/**
	 * Untersucht, ob zukuenftige Perioden in der Timeline
	 * vorhanden sind
	 * 
	 * @param timeline
	 * @return <code>true</code>, wenn eine Tabelle angezeigt
	 * werden kann
	 */
	private boolean hasFuturePeriods(PeriodalTimeline timeline) {
		// Linear scan that stops at the first future period. An empty timeline returns false.
		int count = timeline.getPeriodCount();
		for (int i = 0; i < count; i++) {
			TimelinePeriod period = timeline.getPeriod(i);
			if (period.isFuturePeriod())
				return true;
		}
		
		return false;
	}

	/**
	 * Switches between the single pension total and the IV/AHV pair, so that only one of the two
	 * is visible at a time.
	 */
	private void showHideIvAhvTotals(boolean showIvAHVTotals) {
		getIvTotalLabel().setVisible(showIvAHVTotals);
		getIvTotal().setVisible(showIvAHVTotals);
		getAhvTotalLabel().setVisible(showIvAHVTotals);
		getAhvTotal().setVisible(showIvAHVTotals);
		getRenteTotal().setVisible(!showIvAHVTotals);
		getRenteTotalLabel().setVisible(!showIvAHVTotals);
	}

	/**
	 * Builds a read-only-looking table with no grid lines, no selection and fixed column order.
	 * The viewport is sized from the model's row count, using the same height rule as the other
	 * sections.
	 */
	private JTable createTable(AbstractTableModel tableModel) {
		JTable table = new TooltipTable(tableModel);

		table.setSelectionForeground(SystemColor.activeCaptionText);
		table.setCellSelectionEnabled(false);
		table.setShowVerticalLines(false);
		table.setShowHorizontalLines(false);
		table.setAutoCreateColumnsFromModel(false);
		table.setSelectionBackground(SystemColor.activeCaption);
		table.setRowSelectionAllowed(false);
		table.setCursor(Cursor.getDefaultCursor());
		table.getTableHeader().setReorderingAllowed(false);

		int rowHeight = table.getRowHeight();
		table.setPreferredScrollableViewportSize(new Dimension(500, tableModel.getRowCount() * rowHeight));
		return table;
	}

	/**
	 * Kreiert das KapitalModel.
	 */
	public void createKapitalModel() {
		// The query model is built from the capital query for the current insurance, so mInsurance
		// must be set first. Columns shown: name, from, to, date, amount, factor and capitalised
		// amount.
		mKapitalModel = new FutureQueryTableModel(fManager, Queries.getKapitalQuery(mInsurance));

		getKapitalPanel().setModel(mKapitalModel);
		getKapitalPanel().addTextColumn(ReportMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120);

		TableCellRenderer lRenderer = new SymbolicDateCellRenderer(Color.white, 0);
		getKapitalPanel().addAttributeColumn(ReportMessages.getString(DETAILS_VON), "fromdate", lRenderer);
		lRenderer = new SymbolicDateCellRenderer(Color.white, -1);
		getKapitalPanel().addAttributeColumn(ReportMessages.getString(DETAILS_BIS), "todate", lRenderer);
		lRenderer = new SymbolicDateCellRenderer(Color.white, 0);
		getKapitalPanel().addAttributeColumn(ReportMessages.getString("details.datum"), "date", lRenderer);

		getKapitalPanel().addIntegerColumn(ReportMessages.getString("details.betrag"), "value", 75);
		getKapitalPanel().addFloatColumn(ReportMessages.getString(DETAILS_FAKTOR), "lebe_factor", 75);
		getKapitalPanel().addIntegerColumn(ReportMessages.getString(DETAILS_KAPITALISIERT), "lebe_future", 75);

	}

	/**
	 * Kreiert das KostenModel.
	 */
	public void createKostenModel() {
		// Works like createKapitalModel for cost takeovers. It has no from column; the date column
		// comes right after the name, followed by the periodicity from repeat-factor. The factor
		// is shown as right-aligned text.
		mKostenModel = new FutureQueryTableModel(fManager, Queries.getInsuranceKostenQuery(mInsurance));

		getKostenPanel().setModel(mKostenModel);
		getKostenPanel().addTextColumn(ReportMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120);

		TableCellRenderer lRenderer = new SymbolicDateCellRenderer(Color.white, 0);
		getKostenPanel().addAttributeColumn(ReportMessages.getString("details.datum"), "date", lRenderer);
		lRenderer = new SymbolicDateCellRenderer(Color.white, -1);
		getKostenPanel().addAttributeColumn(ReportMessages.getString(DETAILS_BIS), "todate", lRenderer);
		lRenderer = new KostenPeriodicityCellRenderer();
		getKostenPanel().addAttributeColumn(ReportMessages.getString(DETAILS_PERIODIZITAET), "repeat-factor", lRenderer);
		getKostenPanel().addIntegerColumn(ReportMessages.getString("details.betrag"), "startvalue", 75);
		getKostenPanel().addTextColumn(ReportMessages.getString("details.faktor"), "lebe_factor", 75, SwingConstants.RIGHT);
		getKostenPanel().addIntegerColumn(ReportMessages.getString(DETAILS_KAPITALISIERT), "lebe_future", 75);

	}

	/**
	 * Read-only, right-aligned result field, created on first use. The other total field getters
	 * below follow the same pattern.
	 */
	private IntegerField getKapitalTotal() {
		if (kapitalTotal == null) {
			kapitalTotal = new IntegerField();
			kapitalTotal.setName("KapitalTotal");
			kapitalTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			kapitalTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			kapitalTotal.setEditable(false);
			kapitalTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return kapitalTotal;
	}

	private JLabel getKapitalTotalLabel() {
		if (kapitalTotalLabel == null) {
			kapitalTotalLabel = new JLabel();
			kapitalTotalLabel.setName("KapitalTotalLabel");
			kapitalTotalLabel.setText(ReportMessages.getString("total.kapital"));
		}
		return kapitalTotalLabel;
	}

	private IntegerField getKostenTotal() {
		if (kostenTotal == null) {
			kostenTotal = new IntegerField();
			kostenTotal.setName("KostenTotal");
			kostenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			kostenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			kostenTotal.setEditable(false);
			kostenTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return kostenTotal;
	}

	private JLabel getKostenTotalLabel() {
		if (kostenTotalLabel == null) {
			kostenTotalLabel = new JLabel();
			kostenTotalLabel.setName("KostenTotalLabel");
			kostenTotalLabel.setText(ReportMessages.getString("total.kosten"));
		}
		return kostenTotalLabel;
	}

	/**
	 * The label text joins the benefit-type caption, a colon separator and the benefit name. It is
	 * built once, when the label is first requested.
	 */
	private JLabel getLeistungsartRentenLabel() {
		if (leistungsartRentenLabel == null) {
			leistungsartRentenLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + ReportMessages.getString("leistungsart.rente"));
		}
		return leistungsartRentenLabel;
	}

	private JLabel getLeistungsartKostenLabel() {
		if (leistungsartKostenLabel == null) {
			leistungsartKostenLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + ReportMessages.getString("leistungsart.kosten"));
		}
		return leistungsartKostenLabel;
	}

	private JLabel getLeistungsartKapitalLabel() {
		if (leistungsartKapitalLabel == null) {
			leistungsartKapitalLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + ReportMessages.getString("leistungsart.kapital"));
		}
		return leistungsartKapitalLabel;
	}

	private IntegerField getRenteTotal() {
		if (renteTotal == null) {
			renteTotal = new IntegerField();
			renteTotal.setName("RenteTotal");
			renteTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			renteTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			renteTotal.setEditable(false);
			renteTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return renteTotal;
	}

	private IntegerField getIvTotal() {
		if (ivTotal == null) {
			ivTotal = new IntegerField();
			ivTotal.setName("ivTotal");
			ivTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivTotal.setEditable(false);
			ivTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivTotal;
	}

	private IntegerField getAhvTotal() {
		if (ahvTotal == null) {
			ahvTotal = new IntegerField();
			ahvTotal.setName("ivTotal");
			ahvTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ahvTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ahvTotal.setEditable(false);
			ahvTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ahvTotal;
	}

	private JLabel getRenteTotalLabel() {
		if (renteTotalLabel == null) {
			renteTotalLabel = new JLabel();
			renteTotalLabel.setName("RenteTotalLabel");
			renteTotalLabel.setText(ReportMessages.getString("total.rente"));
		}
		return renteTotalLabel;
	}

	private JLabel getIvTotalLabel() {
		if (ivTotalLabel == null) {
			ivTotalLabel = new JLabel();
			ivTotalLabel.setName("ivTotalLabel");
			ivTotalLabel.setText(ReportMessages.getString("iv.total.rente"));
		}
		return ivTotalLabel;
	}

	private JLabel getAhvTotalLabel() {
		if (ahvTotalLabel == null) {
			ahvTotalLabel = new JLabel();
			ahvTotalLabel.setName("ahvTotalLabel");
			ahvTotalLabel.setText(ReportMessages.getString("ahv.total.rente"));
		}
		return ahvTotalLabel;
	}

	/**
	 * Grid with labels in column 1 and fields in column 2. Rows 1 to 6 hold daily allowance,
	 * pension, IV, AHV, cost and capital. The overall benefits total sits in columns 3 and 4 of
	 * row 6, beside the capital total. Every row except the last has a bottom inset of 2.
	 */
	private JPanel getTotalsPanel() {
		if (totalsPanel == null) {
			totalsPanel = new JPanel();
			totalsPanel.setName("TotalsPanel");
			totalsPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsTaggeldTotal = new GridBagConstraints();
			constraintsTaggeldTotal.gridx = 2;
			constraintsTaggeldTotal.gridy = 1;
			constraintsTaggeldTotal.anchor = GridBagConstraints.WEST;
			constraintsTaggeldTotal.weightx = 1.0;
			constraintsTaggeldTotal.insets = new Insets(0, 0, 2, 0);

			GridBagConstraints constraintsRenteTotal = new GridBagConstraints();
			constraintsRenteTotal.gridx = 2;
			constraintsRenteTotal.gridy = 2;
			constraintsRenteTotal.anchor = GridBagConstraints.WEST;
			constraintsRenteTotal.weightx = 1.0;
			constraintsRenteTotal.insets = new Insets(0, 0, 2, 0);
			totalsPanel.add(getRenteTotal(), constraintsRenteTotal);

			GridBagConstraints constraintsIvTotal = new GridBagConstraints();
			constraintsIvTotal.gridx = 2;
			constraintsIvTotal.gridy = 3;
			constraintsIvTotal.anchor = GridBagConstraints.WEST;
			constraintsIvTotal.weightx = 1.0;
			constraintsIvTotal.insets = new Insets(0, 0, 2, 0);
			totalsPanel.add(getIvTotal(), constraintsIvTotal);

			GridBagConstraints constraintsAhvTotal = new GridBagConstraints();
			constraintsAhvTotal.gridx = 2;
			constraintsAhvTotal.gridy = 4;
			constraintsAhvTotal.anchor = GridBagConstraints.WEST;
			constraintsAhvTotal.weightx = 1.0;
			constraintsAhvTotal.insets = new Insets(0, 0, 2, 0);
			totalsPanel.add(getAhvTotal(), constraintsAhvTotal);

			GridBagConstraints constraintsKostenTotal = new GridBagConstraints();
			constraintsKostenTotal.gridx = 2;
			constraintsKostenTotal.gridy = 5;
			constraintsKostenTotal.anchor = GridBagConstraints.WEST;
			constraintsKostenTotal.weightx = 1.0;
			constraintsKostenTotal.insets = new Insets(0, 0, 2, 0);
			totalsPanel.add(getKostenTotal(), constraintsKostenTotal);

			GridBagConstraints constraintsKapitalTotal = new GridBagConstraints();
			constraintsKapitalTotal.gridx = 2;
			constraintsKapitalTotal.gridy = 6;
			constraintsKapitalTotal.anchor = GridBagConstraints.WEST;
			constraintsKapitalTotal.weightx = 1.0;
			constraintsKapitalTotal.insets = new Insets(0, 0, 0, 0);

			GridBagConstraints constraintsTaggeldTotalLabel = new GridBagConstraints();
			constraintsTaggeldTotalLabel.gridx = 1;
			constraintsTaggeldTotalLabel.gridy = 1;
			constraintsTaggeldTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsTaggeldTotalLabel.insets = new Insets(0, 0, 2, 20);

			GridBagConstraints constraintsRenteTotalLabel = new GridBagConstraints();
			constraintsRenteTotalLabel.gridx = 1;
			constraintsRenteTotalLabel.gridy = 2;
			constraintsRenteTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsRenteTotalLabel.insets = new Insets(0, 0, 2, 20);

			GridBagConstraints constraintsIvTotalLabel = new GridBagConstraints();
			constraintsIvTotalLabel.gridx = 1;
			constraintsIvTotalLabel.gridy = 3;
			constraintsIvTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsIvTotalLabel.insets = new Insets(0, 0, 2, 20);

			GridBagConstraints constraintsAhvTotalLabel = new GridBagConstraints();
			constraintsAhvTotalLabel.gridx = 1;
			constraintsAhvTotalLabel.gridy = 4;
			constraintsAhvTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsAhvTotalLabel.insets = new Insets(0, 0, 2, 20);

			GridBagConstraints constraintsKostenTotalLabel = new GridBagConstraints();
			constraintsKostenTotalLabel.gridx = 1;
			constraintsKostenTotalLabel.gridy = 5;
			constraintsKostenTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsKostenTotalLabel.insets = new Insets(0, 0, 2, 20);

			GridBagConstraints constraintsKapitalTotalLabel = new GridBagConstraints();
			constraintsKapitalTotalLabel.gridx = 1;
			constraintsKapitalTotalLabel.gridy = 6;
			constraintsKapitalTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsKapitalTotalLabel.insets = new Insets(0, 0, 0, 20);

			// The overall total label is right-anchored with horizontal weight, so it and its
			// field sit at the far right of the capital row.
			GridBagConstraints constraintsVLeistungenTotalLabel = new GridBagConstraints();
			constraintsVLeistungenTotalLabel.gridx = 3;
			constraintsVLeistungenTotalLabel.gridy = 6;
			constraintsVLeistungenTotalLabel.anchor = GridBagConstraints.EAST;
			constraintsVLeistungenTotalLabel.weightx = 1.0;
			constraintsVLeistungenTotalLabel.insets = new Insets(0, 30, 0, 10);
			GridBagConstraints constraintsVLeistungenTotal = new GridBagConstraints();
			constraintsVLeistungenTotal.gridx = 4;
			constraintsVLeistungenTotal.gridy = 6;
			constraintsVLeistungenTotal.anchor = GridBagConstraints.WEST;
			constraintsVLeistungenTotal.insets = new Insets(0, 0, 0, 18);
			totalsPanel.add(getTaggeldTotal(), constraintsTaggeldTotal);
			totalsPanel.add(getKapitalTotal(), constraintsKapitalTotal);

			totalsPanel.add(getTaggeldTotalLabel(), constraintsTaggeldTotalLabel);
			totalsPanel.add(getRenteTotalLabel(), constraintsRenteTotalLabel);
			totalsPanel.add(getIvTotalLabel(), constraintsIvTotalLabel);
			totalsPanel.add(getAhvTotalLabel(), constraintsAhvTotalLabel);
			totalsPanel.add(getKostenTotalLabel(), constraintsKostenTotalLabel);
			totalsPanel.add(getKapitalTotalLabel(), constraintsKapitalTotalLabel);
			totalsPanel.add(getVLeistungenTotalLabel(), constraintsVLeistungenTotalLabel);
			totalsPanel.add(getVLeistungenTotal(), constraintsVLeistungenTotal);
		}
		return totalsPanel;
	}

	private IntegerField getVLeistungenTotal() {
		if (vLeistungenTotal == null) {
			vLeistungenTotal = new IntegerField();
			vLeistungenTotal.setName("VLeistungenTotal");
			vLeistungenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			vLeistungenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			vLeistungenTotal.setEditable(false);
			vLeistungenTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return vLeistungenTotal;
	}

	private JLabel getVLeistungenTotalLabel() {
		if (vLeistungenTotalLabel == null) {
			vLeistungenTotalLabel = new JLabel();
			vLeistungenTotalLabel.setName("VLeistungenTotalLabel");
			vLeistungenTotalLabel.setText(ReportMessages.getString("total.vleistung"));
		}
		return vLeistungenTotalLabel;
	}

	/**
	 * The tables area sits in a scroll pane that fills grid row 1 in both directions. The totals
	 * panel sits in grid row 2 and stretches only horizontally, so it stays visible below the
	 * scrolling tables.
	 */
	private void initialize() {
		this.setName("PastInsurancesPanel");
		GridBagConstraints consGridBagConstraints4 = new GridBagConstraints();
		GridBagConstraints consGridBagConstraints2 = new GridBagConstraints();
		
		consGridBagConstraints4.gridx = 0;
		consGridBagConstraints4.gridy = 1;
		consGridBagConstraints4.fill = GridBagConstraints.BOTH;
		consGridBagConstraints4.weightx = 1.0;
		consGridBagConstraints4.weighty = 1.0;
		consGridBagConstraints4.insets = new Insets(0, 8, 0, 8);
		
		consGridBagConstraints2.gridx = 0;
		consGridBagConstraints2.gridy = 2;
		consGridBagConstraints2.insets = new Insets(8, 8, 8, 8);
		consGridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		this.setLayout(new GridBagLayout());
		
		JPanel panel = new JPanel(new BorderLayout());
		// Placing the box in the north slot of a BorderLayout keeps it at its preferred height, so
		// the sections stack at the top and are not stretched.
		panel.add(getTablesPanel(), BorderLayout.NORTH);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		this.add(new JScrollPane(panel), consGridBagConstraints4);
		this.add(getTotalsPanel(), consGridBagConstraints2);
	}

	private JPanel getTablesPanel() {
		if (tablesPanel == null) {
			tablesPanel = new JPanel();
			tablesPanel.setLayout(new BoxLayout(tablesPanel, BoxLayout.Y_AXIS));
		}
		return tablesPanel;
	}

	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		return null;
	}

	/**
	 * Must be called before updateFromPrefs and aboutToBeShown, because both derive object names
	 * and queries from this id.
	 */
	public void setInsuranceId(String id) {
		mInsurance = id;
	}

	/**
	 * The manager is handed to every panel before the models are built, because the models and
	 * columns are created against it. For case kind 1 the daily allowance total starts hidden;
	 * aboutToBeShown sets it again from the future-row test.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getTaggeldPanel().setManager(fManager);
		getKostenPanel().setManager(fManager);
		getKapitalPanel().setManager(fManager);

		createTaggeldModel();
		createKostenModel();
		createKapitalModel();

		if (fManager.getDocument().getCaseKind() == 1) {
			getTaggeldTotal().setVisible(false);
			getTaggeldTotalLabel().setVisible(false);
		}
	}

	private QueryTablePanel getKostenPanel() {
		if (kostenPanel == null) {
			kostenPanel = new QueryTablePanel();
			kostenPanel.setName("kostenPanel");
		}
		return kostenPanel;
	}

	private QueryTablePanel getKapitalPanel() {
		if (kapitalPanel == null) {
			kapitalPanel = new QueryTablePanel();
			kapitalPanel.setName("kapitalPanel");
		}
		return kapitalPanel;
	}

	private JLabel getLeistungsartTaggeldLabel() {
		if (leistungsartTaggeldLabel == null) {
			leistungsartTaggeldLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + ReportMessages.getString("leistungsart.taggeld"));
		}
		return leistungsartTaggeldLabel;
	}

	/**
	 * Created with the future flag set, so the panel works on the future part of the timeline.
	 */
	private PeriodsReportPanel getTaggeldPanel() {
		if (taggeldPanel == null) {
			taggeldPanel = new PeriodsReportPanel();
			taggeldPanel.setFuture(true);
			taggeldPanel.setName("taggeldPanel");
		}
		return taggeldPanel;
	}

	private IntegerField getTaggeldTotal() {
		if (taggeldTotal == null) {
			taggeldTotal = new IntegerField();
			taggeldTotal.setName("TaggeldTotal");
			taggeldTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			taggeldTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			taggeldTotal.setEditable(false);
			taggeldTotal.setHorizontalAlignment(JTextField.RIGHT);
		}
		return taggeldTotal;
	}

	/**
	 * Kreiert das TaggeldModel.
	 */
	public void createTaggeldModel() {
		try {
			PeriodalTimeline lTaggeld = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(mInsurance));

			getTaggeldPanel().addFromColumn(lTaggeld, ReportMessages.getString(DETAILS_VON));
			getTaggeldPanel().addToColumn(lTaggeld, ReportMessages.getString(DETAILS_BIS));

			TableCellRenderer lRenderer = new TaggeldPeriodicityCellRenderer();
			getTaggeldPanel().addAttributeColumn(lTaggeld, ReportMessages.getString(DETAILS_PERIODIZITAET), "invalweekdays", lRenderer);

			getTaggeldPanel().addDaysColumn(lTaggeld, ReportMessages.getString(DETAILS_TAGE));

			getTaggeldPanel().addStartValueColumn(lTaggeld, ReportMessages.getString(DETAILS_ANSATZ), false);

			lRenderer = new TextCellRenderer(Color.white, SwingConstants.RIGHT);
			getTaggeldPanel().addAttributeColumn(lTaggeld, PrintMessages.getString(DETAILS_FAKTOR), "lebe_factor", lRenderer);

			lRenderer = new FloatCellRenderer();
			getTaggeldPanel().addAttributeColumn(lTaggeld, ReportMessages.getString(DETAILS_INVPROZ), "EUF%", lRenderer);

			getTaggeldPanel().addFutureTotalColumn(lTaggeld, ReportMessages.getString(DETAILS_KAPITALISIERT));

		} catch (ObjectNotDeclaredError e) {
			// No daily rates
		}
	}

	private JLabel getTaggeldTotalLabel() {
		if (taggeldTotalLabel == null) {
			taggeldTotalLabel = new JLabel();
			taggeldTotalLabel.setName("TaggeldTotalLabel");
			taggeldTotalLabel.setText(ReportMessages.getString("total.taggeld"));
		}
		return taggeldTotalLabel;
	}
}
