/*
 * Shows and prints future insurance benefits for one congruence object of the model, split into
 * four kinds: Taggeld, Rente, Kosten and Kapital. A combo box picks which of four table panels
 * sits in the centre of a BorderLayout, while a fixed header and a totals strip stay in place. The
 * expected order of calls is setCongruence, then updateFromPrefs, which builds all four tables
 * from fManager and fCongruence, shows the Taggeld table and only then starts listening to the
 * combo. aboutToBeShown refreshes the year-table row offsets and fills five read-only total fields
 * through the controller. The static printBody methods build report sections from IVRTFBridge
 * tables without touching any Swing state; the instance printBody picks the section that matches
 * the table on screen.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelineSum;
import ifactory.leonardo.table.FutureQueryTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class FutureInsurancesPanel extends ObjectSpacePanel {
	private static final String	TOTAL_STR						=
			"total";
	/**
	 * Message key for the Kapitalisiert label, used as the summary label of the printed Rente
	 * table and as the footer title of both on-screen year tables.
	 */
	private static final String	REPORTS_KAPITALISIERT			=
			"reports.kapitalisiert";
	/**
	 * Help IDs given to the four table panels and returned by getHelpId: the KO variant for
	 * "damagekosten", the WSP variant for any other congruence.
	 */
	private static final String	INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_WSP	=
			"Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_WSP";
	private static final String	INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_KO	=
			"Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_KO";
	private static final String	DETAILS_KAPLEISTUNGEN			=
			"details.kapleistungen";
	private static final String	DETAILS_FAKTOR					=
			"details.faktor";
	private static final String	DETAILS_BEZEICHNUNG				=
			"details.bezeichnung";
	private static final String	DETAILS_VERSICHERER				=
			"details.versicherer";
	/**
	 * Help IDs that setDirectHelp gives to the header and totals controls; here the WSP variant is
	 * used only for "damagewsp".
	 */
	private static final String	INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO		=
			"Inv_Ergebnisse_Zukuenftig_Schadenspositionen_KO";
	private static final String	INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP	=
			"Inv_Ergebnisse_Zukuenftig_Schadenspositionen_WSP";
	/**
	 * Kind indices 0 to 3 follow the order in which initialize adds the combo items, so the
	 * combo's selected index can be passed straight to setInsuranceKind; the same indices choose
	 * the section in the static printBody.
	 */
	private static final int							TAGGELD_LIST	= 0;
	private static final int							RENTE_LIST		= 1;
	private static final int							KOSTEN_LIST		= 2;
	private static final int							KAPITAL_LIST	= 3;

	private static final int							MAX_LIST_VALUE	= KAPITAL_LIST;

	/**
	 * -1 matches no kind index, so the early return in setInsuranceKind does not fire on the first
	 * call.
	 */
	private int					fCurrentKindIndex	= -1;

	/**
	 * Table now placed in BorderLayout.CENTER, or null before setInsuranceKind first runs; the
	 * instance printBody compares it by identity with the four tables.
	 */
	private ObjectSpacePanel	fCurrentList;

	/**
	 * The four tables stay null until updateFromPrefs creates them; setCongruence and
	 * aboutToBeShown check each one for null before using it.
	 */
	private YearTablePanel		fRenteList;
	private YearTablePanel		fTaggeldList;
	private QueryTablePanel		fKostenList;
	private QueryTablePanel		fKapitalList;

	/**
	 * Kept so that setCongruence can swap the query and congruence of the existing Kosten and
	 * Kapital tables and rerun them without rebuilding the panels.
	 */
	private FutureQueryTableModel	fKostenModel;
	private FutureQueryTableModel	fKapitalModel;
	/**
	 * Name of the model object the panel reports on; it is looked up as a Timeline and passed to
	 * every query builder, and "damagekosten" selects the KO help IDs.
	 */
	private String						fCongruence;

	/**
	 * Each ivj field is created lazily by its getter the first time it is needed and reused after
	 * that.
	 */
	private JComboBox<String>					ivjInsuranceKindCombo	= null;
	private JLabel						ivjKindLabel			= null;
	private JPanel						ivjNorthPanel			= null;
	private IntegerField				ivjKapitalTotal			= null;
	private JLabel						ivjKapitalTotalLabel	= null;
	private IntegerField				ivjKostenTotal			= null;
	private JLabel						ivjKostenTotalLabel		= null;
	private IntegerField				ivjRenteTotal			= null;
	private JLabel						ivjRenteTotalLabel		= null;
	private JPanel						ivjTotalsPanel			= null;
	private IntegerField				ivjTaggeldTotal			= null;
	private JLabel						ivjTaggeldTotalLabel	= null;
	private IntegerField				ivjVLeistungenTotal		= null;
	private JLabel						ivjVLeistungenTotalLabel = null;

	/**
	 * Builds only the header, the totals strip and the combo items; the tables come later from
	 * updateFromPrefs, once a manager and a congruence are known.
	 */
	public FutureInsurancesPanel() {
		super();
		initialize();
	}

	/**
	 * Puts all four kind sections into one container in index order 0 to 3, with a PageBreak
	 * between neighbours but none after the last: four sections give three breaks. Each section is
	 * built with the caller's parent and then added to lBody.
	 */
	static public PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personID) {
		PrinterObjectContainer lBody =
				new PrinterObjectContainer(parent);

		for (int i = 0; i <= KAPITAL_LIST; i += 1){
			lBody.addObject(printBody(model, parent, congruence, era, personID, i));

			if (i < KAPITAL_LIST)
				lBody.addObject(new PageBreak(lBody));
		}

		return lBody;
	}

	/**
	 * Builds one section: a main title made of the fixed future title plus a suffix for the
	 * congruence, a line for the insurances title, the title of the kind, and then a column table
	 * that IVRTFBridge fills from the model, with its table name chosen by index.
	 */
	static public PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personID, int index) {
		PrinterObjectContainer lBody =
				new PrinterObjectContainer(parent);
		// The title starts with the fixed text and a space; the congruence part is appended after
		// it. When congruence is null nothing is appended.
		StringBuilder lTitleSb = new StringBuilder(PrintMessages.getString("insurancesfuture.title"))			//$NON-NLS-1$
		.append(' ');

		// compute correct title
		if ("damagekosten".equals(congruence)) //$NON-NLS-1$
			lTitleSb.append(PrintMessages.getString("costsfuture.title1")); //$NON-NLS-1$
		else if (congruence != null)
			fillTheTitleStringBuffer(model, congruence, lTitleSb);

		String lTitle2;
		// The switch also checks the index: any value outside 0 to 3 returns null before anything
		// is added to lBody.
		switch (index) {
		case TAGGELD_LIST:
			lTitle2 = PrintMessages.getString("insurances.taggeld"); //$NON-NLS-1$
			break;

		case RENTE_LIST:
			lTitle2 = PrintMessages.getString("insurances.rente"); //$NON-NLS-1$
			break;

		case KOSTEN_LIST:
			lTitle2 = PrintMessages.getString("insurances.kostenerstattung"); //$NON-NLS-1$
			break;

		case KAPITAL_LIST:
			lTitle2 =
					PrintMessages
					.getString("insurances.kapitalleistung"); //$NON-NLS-1$
			break;

		default:
			return null;
		}

		// TITLE1 covers the main title and the insurances line, and TITLE2 covers the kind title;
		// a ChangeFont without a font follows before the table.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lBody.addObject(new PrintSimpleText(lBody, lTitleSb
				.toString()));
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new PrintSimpleText(lBody, PrintMessages
				.getString("damage.insurancestitle"))); //$NON-NLS-1$
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
		lBody.addObject(new PrintSimpleText(lBody, lTitle2));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new ChangeFont(lBody));

		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData table;
		ColumnTableDescriptor dsc;

		// The Taggeld table has nine columns, with data indices given directly as 0 to 8: year,
		// IV, UVG, UVGZ, MV, KV, weitere, total and factors. There is no BV column, unlike Rente.
		if (index == TAGGELD_LIST) {
			table =
					lBridge.getPrintTable(
							"futureinstaggeld", congruence); //$NON-NLS-1$
			// Taggeld gets the "total" text as its summary label and Rente gets the Kapitalisiert
			// label; Kosten and Kapital use an empty label and the shorter constructor.
			dsc =
					new ColumnTableDescriptor(table, 1,
							PrintMessages.getString("total"), 0, 1); //$NON-NLS-1$

			dsc.addColumn(8,
					PrintMessages.getString("damage.jahr"), 0, 6, false, //$NON-NLS-1$
					2);

			dsc.addColumn(10,
					PrintMessages.getString("damage.iv"), 1, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(10,
					PrintMessages.getString("damage.uvg"), 2, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(10,
					PrintMessages.getString("damage.uvgz"), 3, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(10,
					PrintMessages.getString("damage.mv"), 4, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(10,
					PrintMessages.getString("damage.kv"), 5, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(12,
					PrintMessages.getString("damage.weitere"), 6, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(10,
					PrintMessages.getString("damage.total"), 7, 1, true, //$NON-NLS-1$
					1);

			dsc.addColumn(8, PrintMessages.getString("damage.faktoren"), //$NON-NLS-1$
					8, 5, true, 1);
		} else
			if (index == RENTE_LIST) {
				// The counter hands out data indices in column order: each i++ takes the current
				// value and moves on, and the last column uses i without incrementing. For Rente
				// that gives 0 to 8 for the first nine columns and 9 for factors.
				int i = 0;
				table =
						lBridge.getPrintTable(
								"futureinsrente", congruence); //$NON-NLS-1$
				dsc =
						new ColumnTableDescriptor(table, 1,
								ReportMessages
								.getString(REPORTS_KAPITALISIERT), 0, 1);

				dsc.addColumn(12,
						PrintMessages.getString("damage.jahr"), i++, 0, //$NON-NLS-1$
						false, 2);

				dsc.addColumn(10,
						PrintMessages.getString("damage.iv"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(10,
						PrintMessages.getString("damage.uvg"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(10,
						PrintMessages.getString("damage.uvgz"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(10,
						PrintMessages.getString("damage.mv"), i++, 1, //$NON-NLS-1$
						true, 1);

				// BV is the column Rente has and Taggeld lacks, so from here on every Rente data
				// index is one higher than its Taggeld counterpart.
				dsc.addColumn(10,
						PrintMessages.getString("damage.bv"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(10,
						PrintMessages.getString("damage.kv"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(12,
						PrintMessages.getString("damage.weitere"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(10,
						PrintMessages.getString("damage.total"), i++, 1, //$NON-NLS-1$
						true, 1);

				dsc.addColumn(8, PrintMessages.getString("damage.faktoren"), //$NON-NLS-1$
						i, 5, true, 1);
			}

			else if (index == KOSTEN_LIST) {
				// The Kosten print table has six columns, indices 0 to 5, in the same order as the
				// screen columns built by createKostenList: Versicherer, Bezeichnung, Leistung per
				// year, Periodizitaet, Faktor and Kapitalleistung.
				int i = 0;
				table =
						lBridge.getPrintTable(
								"futureinskosten", congruence); //$NON-NLS-1$
				dsc = new ColumnTableDescriptor(table, 1, "", 0); //$NON-NLS-1$

				dsc.addColumn(24, ReportMessages
						.getString(DETAILS_VERSICHERER), i++, 0, false,
						0);

				dsc.addColumn(24, ReportMessages.getString(DETAILS_BEZEICHNUNG),
						i++, 0, false, 0);

				dsc.addColumn(16, ReportMessages
						.getString("details.leistungjahr"), i++, 1, false, //$NON-NLS-1$
						1);

				dsc.addColumn(12, ReportMessages
						.getString("details.periodizitaet"), i++, 0, false, //$NON-NLS-1$
						0);

				dsc.addColumn(12, ReportMessages.getString(DETAILS_FAKTOR),
						i++, 5, false, 1);

				dsc.addColumn(16, ReportMessages
						.getString(DETAILS_KAPLEISTUNGEN), i, 1, false,
						1);
			} else {
				// The Kapital print table has eight columns, indices 0 to 7, in the same order as
				// the screen columns from createKapitalList: Versicherer, Bezeichnung, von, bis,
				// Datum, Betrag, Faktor and Kapitalleistung.
				int i = 0;
				table =
						lBridge.getPrintTable(
								"futureinskapital", congruence); //$NON-NLS-1$
				dsc = new ColumnTableDescriptor(table, 1, "", 0); //$NON-NLS-1$

				dsc.addColumn(24, PrintMessages
						.getString("insurances.versicherer"), i++, 0, false, //$NON-NLS-1$
						0);

				dsc.addColumn(24, PrintMessages
						.getString("insurances.bezeichnung"), i++, 0, false, //$NON-NLS-1$
						0);

				dsc.addColumn(11,
						PrintMessages.getString("damage.von"), i++, 0, false, //$NON-NLS-1$
						0);

				dsc.addColumn(11, PrintMessages.getString("damage.bis"), //$NON-NLS-1$
						i++, 0, false, 0);

				dsc.addColumn(15, PrintMessages.getString("insurances.datum"), //$NON-NLS-1$
						i++, 0, false, 0);

				dsc.addColumn(11, PrintMessages.getString("insurances.betrag"), //$NON-NLS-1$
						i++, 1, false, 1);

				dsc.addColumn(9, ReportMessages.getString(DETAILS_FAKTOR), i++,
						5, false, 1);

				dsc.addColumn(14, ReportMessages
						.getString(DETAILS_KAPLEISTUNGEN), i, 1, false,
						1);
			}

		// The table is always the last object of the section, after the title block.
		lBody.addObject(new PrintColumnTable(lBody, dsc));
		return lBody;
	}

	/**
	 * Appends the congruence's label and a suffix to the title. The label is the "bezeichnung"
	 * attribute, or the object's name when that attribute is null. The suffix depends on the
	 * "kind" attribute: with bezeichnung "A" and kind "damagepos-complex" the builder gains "A", a
	 * space and the complex text; any other kind gets the simple text. If the object is not
	 * declared, the builder is left as it was.
	 */
	private static void fillTheTitleStringBuffer(ObjectSpaceManager model,
			String congruence, StringBuilder lTitleSb) {
		try {
			NamedObject lDamage = model.findObject(congruence);
			String lBezeichnung = (String) lDamage.getAttribute("bezeichnung"); //$NON-NLS-1$

			if (lBezeichnung == null)
				lBezeichnung = lDamage.getName();

			// Calling equals on the constant keeps a missing "kind" attribute (null) from
			// throwing; such an object falls into the simple branch.
			if ("damagepos-complex" //$NON-NLS-1$
					.equals(lDamage.getAttribute("kind"))) //$NON-NLS-1$
			{
				lTitleSb.append(lBezeichnung)
				.append(' ')
				.append(PrintMessages.getString("wspfuture.weiterercomplex")); //$NON-NLS-1$
			} else {
				lTitleSb.append(lBezeichnung)
				.append(' ')
				.append(PrintMessages.getString("wspfuture.weiterersimple")); //$NON-NLS-1$
			}
		} catch (ObjectNotDeclaredError e) {
			// if damage doesn't exist, just return: nothing to fill
		}
	}

	/**
	 * The two guarded blocks each look up the congruence's Timeline to set the row offset of one
	 * year table; an undeclared congruence just skips that table. The totals below are looked up
	 * outside any try block, so an ObjectNotDeclaredError from those lookups reaches the caller.
	 */
	@Override
	public void aboutToBeShown() {
		Timeline val;
		QuerySum lQuery;
		TimelineSum lSum;

		if (fCongruence != null && fRenteList != null) {
			try {
				val = (Timeline) fManager.findObject(fCongruence);
				fRenteList.setRowOffset(val);

				if (fCurrentList != null)
					fCurrentList.aboutToBeShown();
			} catch (ObjectNotDeclaredError e) {
				// Do nothing
			}
		}

		if (fCongruence != null && fTaggeldList != null) {
			try {
				val = (Timeline) fManager.findObject(fCongruence);
				fTaggeldList.setRowOffset(val);

				if (fCurrentList != null)
					fCurrentList.aboutToBeShown();
			} catch (ObjectNotDeclaredError e) {
				// Do nothing
			}
		}

		// refresh totals fields
		lQuery =
				(QuerySum) fManager.findObject(Queries
						.getKapitalName("regress"));
		// Each QuerySum is cleared right before the controller binds it to its result field in
		// FUTURE mode; the grand total further down is a TimelineSum that is handed over without
		// clearing.
		lQuery.clearQuery();
		fController.updateItem(getKapitalTotal(), lQuery,
				GUIController.FUTURE);

		lQuery =
				(QuerySum) fManager.findObject(Queries
						.getInsuranceKostenName("regress"));
		lQuery.clearQuery();
		fController.updateItem(getKostenTotal(), lQuery,
				GUIController.FUTURE);

		lQuery =
				(QuerySum) fManager.findObject(Queries.getRenteName("regress"));
		lQuery.clearQuery();
		fController.updateItem(getRenteTotal(), lQuery,
				GUIController.FUTURE);

		lQuery =
				(QuerySum) fManager.findObject(Queries
						.getTaggeldName("regress"));
		lQuery.clearQuery();
		fController.updateItem(getTaggeldTotal(), lQuery,
				GUIController.FUTURE);

		// The object named "regress" must be a TimelineSum, and its figure goes into the
		// V-Leistungen total field.
		lSum = (TimelineSum) fManager.findObject("regress"); //$NON-NLS-1$
		fController.updateItem(getVLeistungenTotal(), lSum,
				GUIController.FUTURE);
	}

	/**
	 * Only events from the kind combo are handled. The manager's timestamp and changed info is
	 * captured before the switch and restored after it, so whatever switching the shown table does
	 * to that info is undone.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		TimestampAndChangedInfo timestampAndChangedInfo;

		if (ev.getSource() == getInsuranceKindCombo()) {
			timestampAndChangedInfo =
					LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(fManager);
			setInsuranceKind(getInsuranceKindCombo().getSelectedIndex());
			LeoTimestampAndChangedUtils
			.restoreTimestampAndChanged(fManager,
					timestampAndChangedInfo);
		}
	}

	/**
	 * Needs fManager and a non-null fCongruence: the congruence goes into the query builder and is
	 * compared with equals at the end. Each column is bound to a model attribute key such as
	 * "fromdate" or "futurevalue", and the model keeps the congruence so that setCongruence can
	 * change it later.
	 */
	public void createKapitalList() {
		fKapitalList = new QueryTablePanel();
		fKapitalList.setManager(fManager);
		fKapitalModel =
				new FutureQueryTableModel(fManager, Queries
						.getKapitalAllQuery(fCongruence));
		fKapitalModel.setCongruence(fCongruence);
		fKapitalList.setModel(fKapitalModel);

		fKapitalList.addVersichererColumn(ReportMessages
				.getString(DETAILS_VERSICHERER), "versicherer", 75); //$NON-NLS-1$
		fKapitalList.addTextColumn(ReportMessages
				.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120); //$NON-NLS-1$
		fKapitalList.addDateColumn(ReportMessages.getString("details.von"), //$NON-NLS-1$
				"fromdate", 75, 0); //$NON-NLS-1$
		fKapitalList.addDateColumn(ReportMessages.getString("details.bis"), //$NON-NLS-1$
				"todate", 75, -1); //$NON-NLS-1$
		fKapitalList.addDateColumn(ReportMessages.getString("details.datum"), //$NON-NLS-1$
				"datereal", 75, 0); //$NON-NLS-1$
		fKapitalList.addIntegerColumn(ReportMessages
				.getString("details.betrag"), "value", 75); //$NON-NLS-1$ //$NON-NLS-2$
		fKapitalList.addFloatColumn(ReportMessages.getString(DETAILS_FAKTOR),
				"lebe_factor", 75); //$NON-NLS-1$
		fKapitalList.addIntegerColumn(ReportMessages
				.getString(DETAILS_KAPLEISTUNGEN),
				"futurevalue", 75); //$NON-NLS-1$

		// Only "damagekosten" gets the KO help ID; every other congruence, not only "damagewsp",
		// gets the WSP one.
		if (fCongruence.equals("damagekosten")) //$NON-NLS-1$
			CSH.setHelpIDString(fKapitalList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_KO);
		else
			CSH.setHelpIDString(fKapitalList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_WSP);
	}

	/**
	 * Built like createKapitalList, but on the insurance-Kosten query and with year value,
	 * periodicity and "capfactor" columns in place of the date and amount columns.
	 */
	public void createKostenList() {
		fKostenList = new QueryTablePanel();
		fKostenList.setManager(fManager);
		fKostenModel =
				new FutureQueryTableModel(fManager, Queries
						.getInsuranceKostenAllQuery(fCongruence));
		fKostenModel.setCongruence(fCongruence);
		fKostenList.setModel(fKostenModel);

		fKostenList.addVersichererColumn(ReportMessages
				.getString(DETAILS_VERSICHERER), "versicherer", 75); //$NON-NLS-1$
		fKostenList.addTextColumn(ReportMessages
				.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120); //$NON-NLS-1$
		fKostenList.addIntegerColumn(ReportMessages
				.getString("details.leistungjahr"), "yearstartvalue", 75); //$NON-NLS-1$ //$NON-NLS-2$
		fKostenList.addPeriodicityColumn(ReportMessages
				.getString("details.periodizitaet"), "repeat-factor", 75); //$NON-NLS-1$ //$NON-NLS-2$
		fKostenList.addFloatColumn(ReportMessages.getString(DETAILS_FAKTOR),
				"capfactor", 75); //$NON-NLS-1$
		fKostenList
		.addIntegerColumn(ReportMessages
				.getString(DETAILS_KAPLEISTUNGEN),
				"futurevalue", 75); //$NON-NLS-1$
		if (fCongruence.equals("damagekosten")) //$NON-NLS-1$
			CSH.setHelpIDString(fKostenList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_KO);
		else
			CSH.setHelpIDString(fKostenList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_WSP);
	}

	/**
	 * Builds the Rente year table: a year column from the congruence Timeline, eight
	 * capitalised-value columns (seven sources plus the total), and a factors column. The footer
	 * starts at column 1, after the year column, and its seven source sums, one dummy and one
	 * cap-factor field cover columns 1 to 9, so the dummy sits under the total column.
	 */
	public void createRenteList() {
		TableFooter lFooter;

		fRenteList = new YearTablePanel();
		fRenteList.setManager(fManager);

		fRenteList.addDurationColumn(
				(Timeline) fManager.findObject(fCongruence), ReportMessages
				.getString("detail.year")); //$NON-NLS-1$

		// Each Rente query object is cast to Timeline here and to QuerySum in the footer below, so
		// every one of them must be both.
		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regressiv")), //$NON-NLS-1$
				ReportMessages.getString("iv"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regressuvg")), //$NON-NLS-1$
				ReportMessages.getString("uvg"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regressuvz")), //$NON-NLS-1$
				ReportMessages.getString("uvgz"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regressmv")), //$NON-NLS-1$
				ReportMessages.getString("mv"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regressbv")), //$NON-NLS-1$
				ReportMessages.getString("bv"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regresskv")), //$NON-NLS-1$
				ReportMessages.getString("kv"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regressother")), //$NON-NLS-1$
				ReportMessages.getString("weitere"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getRenteName("regress")), //$NON-NLS-1$
				ReportMessages.getString("total"), fCongruence, Color.white); //$NON-NLS-1$

		fRenteList.addCapitalizationValueColumn((Timeline) fManager
				.findObject(fCongruence), ReportMessages
				.getString("detail.factors"), LeoColors.FACTORS_COLOR); //$NON-NLS-1$

		// The footer is set up after all columns exist; its start column and field order only line
		// up when the columns are added in the order above.
		fRenteList.addFooter();
		lFooter = fRenteList.getFooter();
		lFooter.setStartColumn(1);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString(REPORTS_KAPITALISIERT));
		lFooter.setCongruence(fCongruence);

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressiv")));

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressuvg")));

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressuvz")));

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressmv")));

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressbv")));

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regresskv")));

		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressother")));

		// The dummy fills the footer slot under the total column, so the cap-factor field lines up
		// with the factors column.
		lFooter.addDummyField(fManager);
		lFooter.addCapFactorField((Timeline) fManager.findObject(fCongruence));

		if (fCongruence.equals("damagekosten")) //$NON-NLS-1$
			CSH.setHelpIDString(fRenteList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_KO);
		else
			CSH.setHelpIDString(fRenteList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_WSP);
	}

	/**
	 * Same layout as createRenteList but with no BV column: nine columns in all. The footer starts
	 * at column 1 and has six source sums for columns 1 to 6, a dummy under total at 7 and the cap
	 * factor under factors at 8.
	 */
	public void createTaggeldList() {
		TableFooter lFooter;

		fTaggeldList = new YearTablePanel();
		fTaggeldList.setManager(fManager);

		fTaggeldList.addDurationColumn(
				(Timeline) fManager.findObject(fCongruence), ReportMessages
				.getString("detail.year")); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regressiv")), //$NON-NLS-1$
				ReportMessages.getString("iv"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regressuvg")), //$NON-NLS-1$
				ReportMessages.getString("uvg"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regressuvz")), //$NON-NLS-1$
				ReportMessages.getString("uvgz"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regressmv")), //$NON-NLS-1$
				ReportMessages.getString("mv"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regresskv")), //$NON-NLS-1$
				ReportMessages.getString("kv"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regressother")), //$NON-NLS-1$
				ReportMessages.getString("weitere"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapValueColumn((Timeline) fManager
				.findObject(Queries.getTaggeldName("regress")), //$NON-NLS-1$
				ReportMessages.getString("total"), fCongruence, Color.white); //$NON-NLS-1$

		fTaggeldList.addCapitalizationValueColumn((Timeline) fManager
				.findObject(fCongruence), ReportMessages
				.getString("detail.factors"), LeoColors.FACTORS_COLOR); //$NON-NLS-1$

		fTaggeldList.addFooter();
		lFooter = fTaggeldList.getFooter();
		lFooter.setStartColumn(1);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString(REPORTS_KAPITALISIERT));
		lFooter.setCongruence(fCongruence);

		// In the Taggeld footer the query objects are passed as Timeline, not as QuerySum as in
		// the Rente footer.
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getTaggeldName("regressiv")));

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getTaggeldName("regressuvg")));

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getTaggeldName("regressuvz")));

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getTaggeldName("regressmv")));

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getTaggeldName("regresskv")));

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getTaggeldName("regressother")));

		lFooter.addDummyField(fManager);
		lFooter.addCapFactorField((Timeline) fManager.findObject(fCongruence));

		if (fCongruence.equals("damagekosten")) //$NON-NLS-1$
			CSH.setHelpIDString(fTaggeldList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_KO);
		else
			CSH.setHelpIDString(fTaggeldList,
					INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_WSP);
	}

	/**
	 * Needs a non-null fCongruence; like the table panels, every value other than "damagekosten"
	 * gives the WSP ID.
	 */
	@Override
	public String getHelpId() {
		if (fCongruence.equals("damagekosten")) //$NON-NLS-1$
			return INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_KO;
		else
			return INV_ERGEBNISSE_ZUKUENFTIG_VERSICHERUNGSLEISTUNGEN_WSP;
	}

	/**
	 * Its items are added in initialize and its listener only in updateFromPrefs, so adding the
	 * first item, which selects it, reaches no listener of this panel.
	 */
	private JComboBox<String> getInsuranceKindCombo() {
		if (ivjInsuranceKindCombo == null) {
			ivjInsuranceKindCombo = new JComboBox<String>();
			ivjInsuranceKindCombo.setName("InsuranceKindCombo"); //$NON-NLS-1$
		}
		return ivjInsuranceKindCombo;
	}

	/**
	 * All five total fields share one setup: preferred size, result colour, read-only and
	 * right-aligned. aboutToBeShown fills them through the controller.
	 */
	private IntegerField getKapitalTotal() {
		if (ivjKapitalTotal == null) {
			ivjKapitalTotal = new IntegerField();
			ivjKapitalTotal.setName("KapitalTotal"); //$NON-NLS-1$
			ivjKapitalTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjKapitalTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjKapitalTotal.setEditable(false);
			ivjKapitalTotal.setHorizontalAlignment(JLabel.RIGHT);
		}
		return ivjKapitalTotal;
	}

	private JLabel getKapitalTotalLabel() {
		if (ivjKapitalTotalLabel == null) {
			ivjKapitalTotalLabel = new JLabel();
			ivjKapitalTotalLabel.setName("KapitalTotalLabel"); //$NON-NLS-1$
			ivjKapitalTotalLabel.setText(ReportMessages
					.getString("total.kapital")); //$NON-NLS-1$
		}
		return ivjKapitalTotalLabel;
	}

	private JLabel getKindLabel() {
		if (ivjKindLabel == null) {
			ivjKindLabel = new JLabel();
			ivjKindLabel.setName("KindLabel"); //$NON-NLS-1$
			ivjKindLabel.setText(ReportMessages.getString("insurancekind")); //$NON-NLS-1$
			ivjKindLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjKindLabel;
	}

	private IntegerField getKostenTotal() {
		if (ivjKostenTotal == null) {
			ivjKostenTotal = new IntegerField();
			ivjKostenTotal.setName("KostenTotal"); //$NON-NLS-1$
			ivjKostenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjKostenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjKostenTotal.setEditable(false);
			ivjKostenTotal.setHorizontalAlignment(JLabel.RIGHT);
		}
		return ivjKostenTotal;
	}

	private JLabel getKostenTotalLabel() {
		if (ivjKostenTotalLabel == null) {
			ivjKostenTotalLabel = new JLabel();
			ivjKostenTotalLabel.setName("KostenTotalLabel"); //$NON-NLS-1$
			ivjKostenTotalLabel.setText(ReportMessages
					.getString("total.kosten")); //$NON-NLS-1$
		}
		return ivjKostenTotalLabel;
	}

	/**
	 * Lays out the kind label in column 1 and the combo in column 2 of row 1. The combo's weightx
	 * of 1.0 sends all extra width to its column, so the WEST-anchored pair stays at the left.
	 */
	private JPanel getNorthPanel() {
		if (ivjNorthPanel == null) {
			ivjNorthPanel = new JPanel();
			ivjNorthPanel.setName("NorthPanel"); //$NON-NLS-1$
			ivjNorthPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsKindLabel = new GridBagConstraints();
			constraintsKindLabel.gridx = 1;
			constraintsKindLabel.gridy = 1;
			constraintsKindLabel.anchor = GridBagConstraints.WEST;
			constraintsKindLabel.insets = new Insets(4, 40, 4, 4);
			ivjNorthPanel.add(getKindLabel(), constraintsKindLabel);

			GridBagConstraints constraintsInsuranceKindCombo =
					new GridBagConstraints();
			constraintsInsuranceKindCombo.gridx = 2;
			constraintsInsuranceKindCombo.gridy = 1;
			constraintsInsuranceKindCombo.anchor = GridBagConstraints.WEST;
			constraintsInsuranceKindCombo.weightx = 1.0;
			constraintsInsuranceKindCombo.insets = new Insets(4, 4, 4, 4);
			ivjNorthPanel.add(getInsuranceKindCombo(),
					constraintsInsuranceKindCombo);
		}
		return ivjNorthPanel;
	}

	private IntegerField getRenteTotal() {
		if (ivjRenteTotal == null) {
			ivjRenteTotal = new IntegerField();
			ivjRenteTotal.setName("RenteTotal"); //$NON-NLS-1$
			ivjRenteTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRenteTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRenteTotal.setEditable(false);
			ivjRenteTotal.setHorizontalAlignment(JLabel.RIGHT);
		}
		return ivjRenteTotal;
	}

	private JLabel getRenteTotalLabel() {
		if (ivjRenteTotalLabel == null) {
			ivjRenteTotalLabel = new JLabel();
			ivjRenteTotalLabel.setName("RenteTotalLabel"); //$NON-NLS-1$
			ivjRenteTotalLabel.setText(ReportMessages.getString("total.rente")); //$NON-NLS-1$
		}
		return ivjRenteTotalLabel;
	}

	/**
	 * Four rows, 0 to 3, each with a label in column 1 and a field in column 2 for Taggeld, Rente,
	 * Kosten and Kapital. The V-Leistungen label and field sit in columns 3 and 4 of row 3, beside
	 * the Kapital row.
	 */
	private JPanel getTotalsPanel() {
		if (ivjTotalsPanel == null) {
			ivjTotalsPanel = new JPanel();
			ivjTotalsPanel.setName("TotalsPanel"); //$NON-NLS-1$
			ivjTotalsPanel.setBorder(new EtchedBorder());
			ivjTotalsPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsTaggeldTotal =
					new GridBagConstraints();
			// Giving weightx 1.0 to one cell in column 2 is enough to let that whole column take
			// extra width, because GridBagLayout uses the largest weight found in a column.
			constraintsTaggeldTotal.gridx = 2;
			constraintsTaggeldTotal.gridy = 0;
			constraintsTaggeldTotal.anchor = GridBagConstraints.WEST;
			constraintsTaggeldTotal.weightx = 1.0;
			constraintsTaggeldTotal.insets = new Insets(9, 0, 2, 0);
			ivjTotalsPanel
			.add(getTaggeldTotal(), constraintsTaggeldTotal);

			GridBagConstraints constraintsRenteTotal =
					new GridBagConstraints();
			constraintsRenteTotal.gridx = 2;
			constraintsRenteTotal.gridy = 1;
			constraintsRenteTotal.anchor = GridBagConstraints.WEST;
			constraintsRenteTotal.insets = new Insets(4, 0, 2, 0);
			ivjTotalsPanel.add(getRenteTotal(), constraintsRenteTotal);

			GridBagConstraints constraintsKostenTotal =
					new GridBagConstraints();
			constraintsKostenTotal.gridx = 2;
			constraintsKostenTotal.gridy = 2;
			constraintsKostenTotal.anchor = GridBagConstraints.WEST;
			constraintsKostenTotal.insets = new Insets(0, 0, 2, 0);
			ivjTotalsPanel
			.add(getKostenTotal(), constraintsKostenTotal);

			GridBagConstraints constraintsKapitalTotal =
					new GridBagConstraints();
			constraintsKapitalTotal.gridx = 2;
			constraintsKapitalTotal.gridy = 3;
			constraintsKapitalTotal.anchor = GridBagConstraints.WEST;
			constraintsKapitalTotal.insets = new Insets(0, 0, 4, 0);
			ivjTotalsPanel.add(getKapitalTotal(),
					constraintsKapitalTotal);

			GridBagConstraints constraintsTaggeldTotalLabel =
					new GridBagConstraints();
			constraintsTaggeldTotalLabel.gridx = 1;
			constraintsTaggeldTotalLabel.gridy = 0;
			constraintsTaggeldTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsTaggeldTotalLabel.insets = new Insets(4, 6, 2, 20);
			ivjTotalsPanel.add(getTaggeldTotalLabel(),
					constraintsTaggeldTotalLabel);

			GridBagConstraints constraintsRenteTotalLabel =
					new GridBagConstraints();
			constraintsRenteTotalLabel.gridx = 1;
			constraintsRenteTotalLabel.gridy = 1;
			constraintsRenteTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsRenteTotalLabel.insets = new Insets(4, 6, 2, 20);
			ivjTotalsPanel.add(getRenteTotalLabel(),
					constraintsRenteTotalLabel);

			GridBagConstraints constraintsKostenTotalLabel =
					new GridBagConstraints();
			constraintsKostenTotalLabel.gridx = 1;
			constraintsKostenTotalLabel.gridy = 2;
			constraintsKostenTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsKostenTotalLabel.insets = new Insets(0, 6, 2, 20);
			ivjTotalsPanel.add(getKostenTotalLabel(),
					constraintsKostenTotalLabel);

			GridBagConstraints constraintsKapitalTotalLabel =
					new GridBagConstraints();
			constraintsKapitalTotalLabel.gridx = 1;
			constraintsKapitalTotalLabel.gridy = 3;
			constraintsKapitalTotalLabel.anchor = GridBagConstraints.WEST;
			constraintsKapitalTotalLabel.insets = new Insets(0, 6, 4, 20);
			ivjTotalsPanel.add(getKapitalTotalLabel(),
					constraintsKapitalTotalLabel);

			GridBagConstraints constraintsVLeistungenTotalLabel =
					new GridBagConstraints();
			constraintsVLeistungenTotalLabel.gridx = 3;
			constraintsVLeistungenTotalLabel.gridy = 3;
			// With fill HORIZONTAL, weightx 1.0 and right-aligned text, this label takes up the
			// spare width and pushes the grand total field to the right edge.
			constraintsVLeistungenTotalLabel.fill = GridBagConstraints.HORIZONTAL;
			constraintsVLeistungenTotalLabel.anchor = GridBagConstraints.EAST;
			constraintsVLeistungenTotalLabel.weightx = 1.0;
			constraintsVLeistungenTotalLabel.insets = new Insets(0, 30, 4, 10);
			ivjTotalsPanel.add(getVLeistungenTotalLabel(),
					constraintsVLeistungenTotalLabel);

			GridBagConstraints constraintsVLeistungenTotal =
					new GridBagConstraints();
			constraintsVLeistungenTotal.gridx = 4;
			constraintsVLeistungenTotal.gridy = 3;
			constraintsVLeistungenTotal.anchor = GridBagConstraints.WEST;
			constraintsVLeistungenTotal.insets = new Insets(0, 0, 4, 6);
			ivjTotalsPanel.add(getVLeistungenTotal(),
					constraintsVLeistungenTotal);
		}
		return ivjTotalsPanel;
	}

	private IntegerField getVLeistungenTotal() {
		if (ivjVLeistungenTotal == null) {
			ivjVLeistungenTotal = new IntegerField();
			ivjVLeistungenTotal.setName("VLeistungenTotal"); //$NON-NLS-1$
			ivjVLeistungenTotal
			.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjVLeistungenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjVLeistungenTotal.setEditable(false);
			ivjVLeistungenTotal.setHorizontalAlignment(JLabel.RIGHT);
		}
		return ivjVLeistungenTotal;
	}

	private JLabel getVLeistungenTotalLabel() {
		if (ivjVLeistungenTotalLabel == null) {
			ivjVLeistungenTotalLabel = new JLabel();
			ivjVLeistungenTotalLabel.setName("VLeistungenTotalLabel"); //$NON-NLS-1$
			ivjVLeistungenTotalLabel.setText(ReportMessages
					.getString("total.vleistung")); //$NON-NLS-1$
			ivjVLeistungenTotalLabel
			.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjVLeistungenTotalLabel;
	}

	/**
	 * The header goes north and the totals south; the centre stays empty until setInsuranceKind
	 * places a table. The combo items must be added in the order of the kind index constants,
	 * because the selected index is used as the kind.
	 */
	private void initialize() {
		setName("PastInsurancesPanel"); //$NON-NLS-1$
		setLayout(new BorderLayout());
		setSize(541, 421);
		add(getNorthPanel(), BorderLayout.NORTH);
		add(getTotalsPanel(), BorderLayout.SOUTH);

		getInsuranceKindCombo().addItem(
				ReportMessages.getString("leistungsart.taggeld")); //$NON-NLS-1$
		getInsuranceKindCombo().addItem(
				ReportMessages.getString("leistungsart.rente")); //$NON-NLS-1$
		getInsuranceKindCombo().addItem(
				ReportMessages.getString("leistungsart.kosten")); //$NON-NLS-1$
		getInsuranceKindCombo().addItem(
				ReportMessages.getString("leistungsart.kapital")); //$NON-NLS-1$
	}

	/**
	 * Compares the shown table by identity with the four tables in index order and prints the
	 * matching section with era 1 and no person id; if none matches, it returns null.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
	throws ReportPrinterException {
		if (fCurrentList == fTaggeldList)
			return printBody(fManager, report, fCongruence, 1, null,
					TAGGELD_LIST);
		else
			if (fCurrentList == fRenteList)
				return printBody(fManager, report, fCongruence, 1, null,
						RENTE_LIST);
			else
				if (fCurrentList == fKostenList)
					return printBody(fManager, report, fCongruence, 1, null,
							KOSTEN_LIST);
				else
					if (fCurrentList == fKapitalList)
						return printBody(fManager, report, fCongruence, 1, null,
								KAPITAL_LIST);

		return null;
	}

	/**
	 * fCongruence must be set before setDirectHelp, which reads it. The Kosten and Kapital models
	 * get the new congruence and a new query and are rerun at once; the year tables only get the
	 * congruence, and their row offsets are refreshed by aboutToBeShown.
	 */
	public void setCongruence(String congruence) {
		fController.setCongruence(congruence);
		fCongruence = congruence;
		setDirectHelp();

		if (fKapitalList != null) {
			fKapitalList.setCongruence(congruence);
			fKapitalModel.setCongruence(congruence);
			fKapitalModel.setQuery(Queries.getKapitalAllQuery(congruence));
			fKapitalModel.doQuery();
		}

		if (fKostenList != null) {
			fKostenList.setCongruence(congruence);
			fKostenModel.setCongruence(congruence);
			fKostenModel.setQuery(Queries
					.getInsuranceKostenAllQuery(congruence));
			fKostenModel.doQuery();
		}

		if (fRenteList != null)
			fRenteList.setCongruence(congruence);

		if (fTaggeldList != null)
			fTaggeldList.setCongruence(congruence);

		// aboutToBeShown looks up the totals through fManager without a null check, so the refresh
		// is skipped until a manager is present.
		if (fManager != null)
			aboutToBeShown();
	}

	/**
	 * Does nothing for a null congruence. "damagekosten" gives every header and totals control the
	 * KO ID and "damagewsp" gives them the WSP ID; any other value leaves the IDs those controls
	 * already had.
	 */
	public void setDirectHelp() {
		if (fCongruence == null)
			return;

		if (fCongruence.equals("damagekosten")) //$NON-NLS-1$
		{
			CSH.setHelpIDString(getNorthPanel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getKindLabel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getInsuranceKindCombo(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getTotalsPanel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getRenteTotal(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getTaggeldTotal(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getKostenTotal(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getKapitalTotal(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);

			CSH.setHelpIDString(getRenteTotalLabel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getTaggeldTotalLabel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getKostenTotalLabel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getKapitalTotalLabel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getVLeistungenTotalLabel(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
			CSH.setHelpIDString(getVLeistungenTotal(),
					INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_KO);
		} else
			if (fCongruence.equals("damagewsp")) //$NON-NLS-1$
			{
				CSH.setHelpIDString(getNorthPanel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getKindLabel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getInsuranceKindCombo(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getTotalsPanel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getRenteTotal(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getTaggeldTotal(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getKostenTotal(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getKapitalTotal(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);

				CSH.setHelpIDString(getRenteTotalLabel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getTaggeldTotalLabel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getKostenTotalLabel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getKapitalTotalLabel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getVLeistungenTotalLabel(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
				CSH.setHelpIDString(getVLeistungenTotal(),
						INV_ERGEBNISSE_ZUKUENFTIG_SCHADENSPOSITIONEN_WSP);
			}
	}

	/**
	 * Needs the four tables from updateFromPrefs. The old table is removed before the new one goes
	 * into CENTER, so only one table is shown at a time, and the new one gets aboutToBeShown so it
	 * refreshes before it is painted.
	 */
	public void setInsuranceKind(int index) {
		if (index == fCurrentKindIndex)
			return;

		if (fCurrentList != null)
			remove(fCurrentList);

		switch (index) {
		case TAGGELD_LIST:
			add(fTaggeldList, BorderLayout.CENTER);
			fCurrentList = fTaggeldList;
			break;

		case RENTE_LIST:
			add(fRenteList, BorderLayout.CENTER);
			fCurrentList = fRenteList;
			break;

		case KOSTEN_LIST:
			add(fKostenList, BorderLayout.CENTER);
			fCurrentList = fKostenList;
			break;

		case KAPITAL_LIST:
			add(fKapitalList, BorderLayout.CENTER);
			fCurrentList = fKapitalList;
			break;

		default:
			break;
		}

		if (fCurrentList != null)
			fCurrentList.aboutToBeShown();

		// The panel's children changed after it may already be on screen, so the layout is
		// validated and the panel repainted to show the new table.
		validate();
		repaint();

	}

	/**
	 * Returns early while the congruence is empty. Otherwise all four tables are rebuilt against
	 * the current manager and congruence, and setInsuranceKind(0) takes out whatever table
	 * fCurrentList still points to and puts the new Taggeld table in the centre.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		if (fCongruence.isEmpty())
			return;

		createTaggeldList();
		createRenteList();
		createKostenList();
		createKapitalList();
		setInsuranceKind(0);
		// The listener is added last, once the tables exist, so a combo event always finds tables
		// for setInsuranceKind to place.
		getInsuranceKindCombo().addActionListener(this);
	}

	/**
	 * Read-only field for the Taggeld sum, set up like the other result fields and placed in row 0
	 * of the totals panel.
	 */
	private IntegerField getTaggeldTotal() {
		if (ivjTaggeldTotal == null) {
			ivjTaggeldTotal = new IntegerField();
			ivjTaggeldTotal.setName("TaggeldTotal"); //$NON-NLS-1$
			ivjTaggeldTotal
			.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTaggeldTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTaggeldTotal.setEditable(false);
			ivjTaggeldTotal.setHorizontalAlignment(JLabel.RIGHT);
		}
		return ivjTaggeldTotal;
	}

	/**
	 * Label for the Taggeld total, placed beside its field in column 1 of row 0.
	 */
	private JLabel getTaggeldTotalLabel() {
		if (ivjTaggeldTotalLabel == null) {
			ivjTaggeldTotalLabel = new JLabel();
			ivjTaggeldTotalLabel.setName("TaggeldTotalLabel"); //$NON-NLS-1$
			ivjTaggeldTotalLabel.setText(ReportMessages
					.getString("total.taggeld")); //$NON-NLS-1$
		}
		return ivjTaggeldTotalLabel;
	}

}
