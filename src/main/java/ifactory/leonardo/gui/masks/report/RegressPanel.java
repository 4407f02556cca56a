/*
 * Shows and prints the recourse (regress) figures for one damage kind, one era and optionally one
 * person. These are the total creditable benefits, the regress amount, and a split over seven
 * insurance branches, each with an amount, a percentage and a regress share. aboutToBeShown copies
 * values from named objects in the ObjectSpaceManager into read-only fields. The instance
 * printBody turns those field values into a printed table, so it needs that refresh first. The
 * static printBody reads the object space directly and needs no panel. For a death case in era 1
 * with person "partner", an extra WVW-deduction column is filled, shown and printed.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.IFUntitledBorder;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedWVWAbzug;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ColumnTableBox;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.Tabulator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Leonardo Regressansprüche
 *
 */
public class RegressPanel extends ObjectSpacePanel implements LeoAttrConstants, LeoIdConstants {

	/**
	 * Message keys for report labels. WVW_KURZ is resolved through ReportMessages, while the
	 * damage and regress keys go through PrintMessages.
	 */
	private static final String DAMAGE_UVG = "damage.uvg";
	private static final String DAMAGE_IV_AHV = "damage.ivahv";
	private static final String REGRESS_TITLE_AUFTEILUNG = "regress.titleaufteilung";
	private static final String REGRESS_TITLE_PROPORTIONAL = "regress.titleproportional";
	private static final String REGRESS_REGRESS = "regress.regress";
	private static final String REGRESS_TOTAL_INSURANCE = "regress.totalinsurance";
    private static final String WVW_KURZ = "wvw.kurz";
	private static final String DAMAGE_MV = "damage.mv";
	private static final String DAMAGE_UVGZ = "damage.uvgz";
	private static final String DAMAGE_BV = "damage.bv";
	private static final String DAMAGE_WEITERE = "damage.weitere";
	private static final String DAMAGE_KV = "damage.kv";
	private static final String REGRESS_REGRESSANTEIL = "regress.regressanteil";
	private static final String REGRESS_ANTEIL = "regress.anteil";
	private static final String REGRESS_ANRECHENBARE = "regress.anrechenbare";
	private static final String REGRESS_TOTAL = "regress.total";

    /**
     * Selected period. 1 picks the future attributes and title, 2 picks the past ones, and 0 or
     * any other value falls through to the total attributes with no title suffix. setEra sets it
     * but does not reload the fields.
     */
    protected int fEra;
    /**
     * Key of the damage kind, such as "damageincome" or "damagehouse", passed to the attribute
     * lookups. For an invalidity case with an unlisted key, it is also the name of the Timeline
     * whose label goes into the print title. A null or empty value makes aboutToBeShown stop right
     * after the superclass call.
     */
    protected String fCongruence;

    /**
     * Swing components created lazily by the get... methods below. Each stays null until its
     * getter first runs, so code must reach them through the getters rather than the fields.
     */
    private javax.swing.JLabel ivjJLabel1 = null;
    private javax.swing.JPanel ivjAnteilePanel = null;
    private javax.swing.JLabel ivjJLabel10 = null;
    private javax.swing.JLabel ivjJLabel11 = null;
    private javax.swing.JLabel ivjJLabel12 = null;
    private javax.swing.JLabel ivjJLabel13 = null;
    private javax.swing.JLabel ivjJLabel14 = null;
    private IFLine ivjJLabel15 = null;
    private javax.swing.JLabel ivjJLabel2 = null;
    private javax.swing.JLabel ivjJLabel3 = null;
    private javax.swing.JLabel ivjJLabel5 = null;
    private javax.swing.JLabel ivjJLabel6 = null;
    private javax.swing.JLabel ivjJLabel7 = null;
    private javax.swing.JLabel ivjJLabel8 = null;
    private javax.swing.JLabel ivjJLabel9 = null;
    private javax.swing.JPanel ivjJPanel1 = null;
    private IFLine ivjJLabel151 = null;
    /**
     * Read-only result fields of the proportional split. Anrechenbar* hold each branch's
     * creditable amount, Anteil* its percentage and Regressanteil* its share of the regress.
     * AnrechenbarTotal, AnrechenbarAnteil and TotalRegressanteil hold the values of the total
     * rows.
     */
    private ifactory.leonardo.gui.FloatField ivjAnrechenbarAnteil = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarBV = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarIV = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarKV = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarMV = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarTotal = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarUVG = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarUVGZ = null;
    private ifactory.leonardo.gui.IntegerField ivjAnrechenbarWeitere = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilBV = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilIV = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilKV = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilMV = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilUVG = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilUVGZ = null;
    private ifactory.leonardo.gui.FloatField ivjAnteilWeitere = null;
    private ifactory.leonardo.gui.IntegerField ivjRegress = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilBV = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilIV = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilKV = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilMV = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilUVG = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilUVGZ = null;
    private ifactory.leonardo.gui.IntegerField ivjRegressanteilWeitere = null;
    private ifactory.leonardo.gui.IntegerField ivjTotalRegressanteil = null;
    private ifactory.leonardo.gui.IntegerField ivjTotalAnrechenbareLeistungen = null;
    /**
     * Person whose personal attributes are shown. Null switches aboutToBeShown to the case-wide
     * getAttribute lookups. The value "partner", together with a death case and era 1, turns the
     * WVW column on.
     */
    private String fPersonID;
    private javax.swing.JPanel ivjJPanel3 = null;
    private javax.swing.JPanel ivjJPanel4 = null;
    private javax.swing.JLabel ivjJLabel4 = null;
    private javax.swing.JPanel ivjJPanel5 = null;
    private javax.swing.JPanel ivjJPanel6 = null;
    private javax.swing.JPanel ivjJPanel7 = null;
    private javax.swing.JPanel ivjRegressaufteilungPanel = null;
    private javax.swing.JLabel ivjMultiLineLabel = null;
    private javax.swing.JLabel ivjRentenschadenInfo = null;

    /**
     * Per-branch regress shares after the WVW deduction, placed in the second value column of the
     * regress panel. aboutToBeShown makes them visible only for a death case, era 1 and person
     * "partner".
     */
    private IntegerField ivjRegressanteilIVWvw = null;
    private IntegerField ivjRegressanteilUVGWvw = null;
    private IntegerField ivjRegressanteilBVWvw = null;
    private IntegerField ivjRegressanteilUVGZWvw = null;
    private IntegerField ivjRegressanteilKVWvw = null;
    private IntegerField ivjRegressanteilMVWvw = null;
    private IntegerField ivjRegressanteilWeitereWvw = null;
    private IntegerField ivjTotalRegressanteilWvw = null;
    /**
     * Separator line and the two header labels of the WVW column: the caption and the percentage
     * text. They follow the same visibility rule as the WVW fields.
     */
    private IFLine lineWvw;
    private JLabel wvwLabel2;
    private JLabel wvwLabel1;

/**
 * Builds the whole component tree at once. No data is loaded until aboutToBeShown runs with a
 * manager, congruence and era in place.
 */
public RegressPanel() {
	initialize();
}

/**
 * Passes a null body, so the called overload creates its own container and also prints the billing
 * box.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager manager, PrinterObjectParent parent, String congruence, int era, String personID) {
	return RegressPanel.printBody(manager, parent, congruence, era, personID, null);
}

/**
 * Builds a printable regress report straight from the object space, without any panel or field
 * state. It returns null when congruence or manager is null, or when a death case has no personID.
 * When lBody is given, the title and both frames are appended to it and no billing box is added.
 * Otherwise a new container under parent is created and returned.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager manager, PrinterObjectParent parent, String congruence, int era, String personID, PrinterObjectContainer lBody) {
	if (congruence == null) return null;
	if (manager == null) return null;
	// casekind 1 is the death case, which reads personal values. Every other value is treated as
	// an invalidity case, which reads case-wide values with no person.
	boolean lIsInval = manager.findInteger("casekind") != 1;
	// Death-case figures are read only as personal attributes, so without a person there is
	// nothing to print.
	if (lIsInval == false) {
		if (personID == null) return null;
	}
	// Three attribute names per branch row: creditable amount, percentage and regress share. The
	// era switch below fills them in.
	int lNoOfAttributes = 3;
	String[] lAttributes = new String[lNoOfAttributes];
	// Records whether this call owns the container. Only then is the billing box printed, so
	// appending to a caller's body adds no second billing box.
	boolean bodyWasCreated = false;
	if (lBody==null) {
		lBody = new PrinterObjectContainer(parent);
		bodyWasCreated = true;
	}
	String lString = null;
	ReportUtilities lUtil = new ReportUtilities(manager);
	// Totals for the first frame and the table's total row. They stay null when era is not 0, 1 or
	// 2, because the era switches assign them only in those cases.
	Object lTotalInsurance = null; // Number
	Object lTotalRegress = null; // Number
	NamedObject lNamedObj = null;
    // The WVW values are filled only in the death-case branch for era 1 and person "partner". In
    // every other case they stay null and no WVW line or column is built.
    Object lTotalWVW;
    Number wvwAbzugPercentage;
    NamedWVWAbzug wvwAbzugRegress;

    wvwAbzugPercentage = null;
    lTotalWVW = null;
    wvwAbzugRegress = null;

	// The title is the regress text, " - ", the damage-kind text, then " - " and the era text for
	// era 1 or 2. Example: a death case with "damagehouse" and era 2 joins the regress, household
	// and past-period texts. In a death case, a congruence not listed here adds nothing after the
	// first dash.
	StringBuilder lTitleSb = new StringBuilder(PrintMessages.getString("damage.regress")).append(" - ");
	if (!lIsInval) {
		if ("damageincome".equals(congruence)) {
			 lTitleSb.append(PrintMessages.getString("death.auserwerb"));
		} else if ("damagehouse".equals(congruence)) {
			 lTitleSb.append(PrintMessages.getString("death.haushaltsfuhrung"));
		} else if ("damagerente".equals(congruence)) {
			 lTitleSb.append(PrintMessages.getString("death.ausrenten"));
		} else if ("damagekonkret".equals(congruence)) {
			 lTitleSb.append(PrintMessages.getString("details.konkreterbetrag"));
		}
	} else {
		// The invalidity case has its own labels and accepts "damagebetr" and "damagekosten" as
		// well.
		if ("damageincome".equals(congruence)) {
            lTitleSb.append(PrintMessages.getString("damage.ea"));
		} else if ("damagehouse".equals(congruence)) {
			 lTitleSb.append(PrintMessages.getString("detail.hhschaden"));
		} else if ("damagebetr".equals(congruence)) {
			lTitleSb.append(PrintMessages.getString("details.betrschaden"));
		} else if ("damagekosten".equals(congruence)) {
			lTitleSb.append(PrintMessages.getString("details.kosten"));
		} else {
			// Any other invalidity congruence is taken as the name of a Timeline object, and its
			// label becomes the title part. If no such object is declared, the error is swallowed
			// and the title simply ends after the dash.
			try {
				Timeline lTimeline = (Timeline)(manager.findObject(congruence));
				lTitleSb.append(lTimeline.getBezeichnung());
			} catch (ObjectNotDeclaredError e) {
				// ignore
			}
		}
	}
	// The era chooses both the title suffix and the attribute names read from each branch object.
	// Era 1 uses the future set, era 2 the past set, and any other value the total set without a
	// suffix.
	switch (era) {
		case 1:
			lTitleSb.append(" - ").append(PrintMessages.getString("futuretotaldeath.title"));
			lAttributes[0] = "insurancefuture";
			lAttributes[1] = "percentfuture";
			lAttributes[2] = "futurevalue";
		break;
		case 2:
			lTitleSb.append(" - ").append(PrintMessages.getString("pasttotaldeath.title"));
			lAttributes[0] = "insurancepast";
			lAttributes[1] = "percentpast";
			lAttributes[2] = "pastvalue";
		break;
		default:
			lAttributes[0] = "insurancetotal";
			lAttributes[1] = "percenttotal";
			lAttributes[2] = "value";
	}
	// The title comes first, then the optional billing box, so both precede the two frames below.
	ReportUtilities.printTitle(lBody, lTitleSb.toString());
	if (bodyWasCreated)
		lUtil.printBillingBox(lBody, personID);
	// Invalidity case: every figure is case-wide, read with getValue/getAttribute and no person.
	if (lIsInval) {
		// First frame: two label/value lines, for the total creditable benefits and for the
		// regress amount.
		ifactory.printing.PrintFrame lFrame = new ifactory.printing.PrintFrame(lBody);
		PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,PrintMessages.getString(REGRESS_TOTAL_INSURANCE)));
		// The total comes from the "regress" object, and the regress amount from the quota object
		// that Queries.getQuotaName names for this congruence. Each era asks for its matching
		// value method and "...valueregress" attribute.
		switch (era) {
			case 0:
				lTotalInsurance = manager.findObject("regress").getValue(congruence);
				lTotalRegress = manager.findObject(Queries.getQuotaName(congruence)).getAttribute("valueregress",congruence);
			break;
			case 1:
				lTotalInsurance = manager.findObject("regress").getFutureValue(congruence);
				lTotalRegress = manager.findObject(Queries.getQuotaName(congruence)).getAttribute("futurevalueregress",congruence);
			break;
			case 2:
				lTotalInsurance = manager.findObject("regress").getPastValue(congruence);
				lTotalRegress = manager.findObject(Queries.getQuotaName(congruence)).getAttribute("pastvalueregress",congruence);
			break;
		}
		lString = IFStringUtils.formatLong(lTotalInsurance);
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,lString,1));
		lFrameBody.addObject(new ifactory.printing.LineBreak(lBody));
		lFrameBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,PrintMessages.getString(REGRESS_REGRESS)));
		lString = IFStringUtils.formatLong(lTotalRegress);
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,lString,1));
		lFrameBody.addObject(new ifactory.printing.LineBreak(lBody));
		lFrameBody.addObject(new ifactory.printing.LineBreak(lBody));
		lFrame.setContent(lFrameBody);

		// After the frame, the two section headings are printed on one line in FONT_TITLE2,
		// separated by a tab stop at 85. The font then switches back to FONT_TEXT before the
		// table.
		lBody.addObject(lFrame);
		lBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TITLE2));
		lBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody, PrintMessages.getString(REGRESS_TITLE_PROPORTIONAL)));
		lBody.addObject(new ifactory.printing.Tabulator(lBody, 85));
		lBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody, PrintMessages.getString(REGRESS_TITLE_AUFTEILUNG)));
		lBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lBody.addObject(new ifactory.printing.LineBreak(lBody));

		// Second frame: a table with one row per insurance branch plus a separate total row.
		lFrame = new ifactory.printing.PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		// Seven data rows and four columns: branch label, creditable amount, percentage and
		// regress share.
		ColumnTableBox lBox = new ColumnTableBox(7,4);
		ArrayList lRow = new ArrayList(lNoOfAttributes+1);
		if (!lIsInval)
			lRow.add(ReportMessages.getString("ahv"));
		else
			lRow.add(PrintMessages.getString(DAMAGE_IV_AHV));
		// Each branch row finds its percentage object through Names.getRegressPercentageID and
		// reads the three era attributes for this congruence. The row order (IV/AHV, UVG, BV,
		// UVGZ, KV, MV, others) is fixed by the setRow indexes 0 to 6.
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressiv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(0,lRow);
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(DAMAGE_UVG));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressuvg"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(1,lRow);
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(DAMAGE_BV));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressbv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(2,lRow);
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(DAMAGE_UVGZ));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressuvz"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(3,lRow);
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(DAMAGE_KV));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regresskv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(4,lRow);
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(DAMAGE_MV));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressmv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(5,lRow);
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(DAMAGE_WEITERE));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressother"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getAttribute(lAttributes[1],congruence)));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getAttribute(lAttributes[2],congruence)));
		lBox.setRow(6,lRow);
		// The total row shows the frame totals rather than a sum of the rows, and a fixed 100.0 as
		// its percentage.
		lRow = new ArrayList(lNoOfAttributes+1);
		lRow.add(PrintMessages.getString(REGRESS_TOTAL));
		lRow.add(IFStringUtils.formatLong(lTotalInsurance));
		lRow.add(IFStringUtils.formatDouble(100.0));
		lRow.add(IFStringUtils.formatLong(lTotalRegress));
		lBox.setTotals(lRow);
		// Column widths 15, 30, 15 and 30 match the four values of each row. The first column
		// holds the unlabelled branch name.
		ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lBox,1,PrintMessages.getString(REGRESS_TOTAL), 0,1);
		ldsc.addColumn(15,"",0,0);
		ldsc.addColumn(30,PrintMessages.getString(REGRESS_ANRECHENBARE),1,0,true,1);
		ldsc.addColumn(15,PrintMessages.getString(REGRESS_ANTEIL),1,0,true,1);
		ldsc.addColumn(30,PrintMessages.getString(REGRESS_REGRESSANTEIL),1,0,true,1);
		lFrameBody.addObject(new ifactory.printing.PrintColumnTable(lFrameBody,ldsc));
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
	} else { // not lIsInval

        // The WVW column is built only for the future era and the partner. This branch already
        // means a death case.
        boolean haswvw = era == 1 && "partner".equals(personID);

		// The same first frame as the invalidity branch, but every figure is read per person.
		ifactory.printing.PrintFrame lFrame = new ifactory.printing.PrintFrame(lBody);
		PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody, PrintMessages.getString(REGRESS_TOTAL_INSURANCE)));
		switch (era) {
			case 0:
				// The personal total is wrapped by MathUtils.newFloat before formatting. The
				// regress amount is taken as returned.
				lTotalInsurance = MathUtils.newFloat(manager.findObject("regress").getPersonalValue(personID, congruence));
				lTotalRegress = manager.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID,"valueregress",congruence);
			break;
			case 1:
				lTotalInsurance = MathUtils.newFloat(manager.findObject("regress").getPersonalFutureValue(personID, congruence));
				lTotalRegress = manager.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID,"futurevalueregress",congruence);
				// For the WVW line, the deduction percentage comes from the "abzug" attribute of
				// "wvwabzugdirect". The deducted total comes from the "wvwabzugregress" object,
				// cast to NamedWVWAbzug.
				if (haswvw) {
					wvwAbzugPercentage = (Number) manager.findObject("wvwabzugdirect").getAttribute("abzug");
					wvwAbzugRegress = (NamedWVWAbzug) manager.findObject("wvwabzugregress");
					lTotalWVW = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
				}
			break;
			case 2:
				lTotalInsurance = MathUtils.newFloat(manager.findObject("regress").getPersonalPastValue(personID, congruence));
				lTotalRegress = manager.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID,"pastvalueregress",congruence);
			break;
		}
		lFrameBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lString = IFStringUtils.formatLong(lTotalInsurance);
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,lString,1));
		lFrameBody.addObject(new ifactory.printing.LineBreak(lBody));
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody, PrintMessages.getString(REGRESS_REGRESS)));
		lString = IFStringUtils.formatLong(lTotalRegress);
		lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,lString,1));
		lFrameBody.addObject(new ifactory.printing.LineBreak(lBody));
        // The WVW line is skipped when the percentage attribute is null. Its caption is the WVW
        // text, the percentage as a float and a percent sign, so an abzug of 10 prints as "10.0
        // %".
        if (haswvw && wvwAbzugPercentage != null) {
            lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,ReportMessages.getString(WVW_KURZ) + " " + wvwAbzugPercentage.floatValue() + " %"));
            lString = IFStringUtils.formatLong(lTotalWVW);
            lFrameBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody,lString,1));
            lFrameBody.addObject(new ifactory.printing.LineBreak(lBody));
        }
        lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
		lBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TITLE2));
		lBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody, PrintMessages.getString(REGRESS_TITLE_PROPORTIONAL)));
		lBody.addObject(new ifactory.printing.Tabulator(lBody, 85));
		lBody.addObject(new ifactory.printing.PrintSimpleText(lFrameBody, PrintMessages.getString(REGRESS_TITLE_AUFTEILUNG)));
		lBody.addObject(new ifactory.printing.ChangeFont(lFrameBody,ReportPrinter.FONT_TEXT));
		lBody.addObject(new ifactory.printing.LineBreak(lBody));

		lFrame = new ifactory.printing.PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);

        // With WVW there is one extra column, and each branch row then gets a fifth value from
        // fillWVWRow.
        int colNum = haswvw ? 5 : 4;
        ColumnTableBox lBox = new ColumnTableBox(7, colNum);

        // Reads the percentage again for the table. fillWVWRow and the fifth column header both
        // use this value.
        if (haswvw) {
            wvwAbzugPercentage = (Number) manager.findObject("wvwabzugdirect").getAttribute("abzug");
        }

		ArrayList lRow = new ArrayList(colNum);
		if (!lIsInval)
			lRow.add(ReportMessages.getString("ahv"));
		else
			lRow.add(PrintMessages.getString(DAMAGE_IV_AHV));
		// Personal variant of the row lookup: the three era attributes are read for personID. When
		// WVW applies, fillWVWRow appends the deducted share as the fifth cell before the row is
		// stored.
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressiv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        Object total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(0, lRow);
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(DAMAGE_UVG));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressuvg"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(1, lRow);
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(DAMAGE_BV));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressbv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(2, lRow);
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(DAMAGE_UVGZ));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressuvz"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(3, lRow);
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(DAMAGE_KV));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regresskv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(4, lRow);
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(DAMAGE_MV));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressmv"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(5, lRow);
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(DAMAGE_WEITERE));
		lNamedObj = manager.findObject(Names.getRegressPercentageID("regressother"));
		lRow.add(IFStringUtils.formatLong(lNamedObj.getPersonalAttribute(personID,lAttributes[0],congruence)));
		lRow.add(IFStringUtils.formatDouble(lNamedObj.getPersonalAttribute(personID,lAttributes[1],congruence)));
        total = lNamedObj.getPersonalAttribute(personID, lAttributes[2], congruence);
        lRow.add(IFStringUtils.formatLong(total));
        if (haswvw) fillWVWRow(lNamedObj, manager, wvwAbzugPercentage, personID, congruence, lRow);
        lBox.setRow(6, lRow);
		// Total row: the frame totals, 100.0 as the percentage and, with WVW, the deducted total
		// read from "wvwabzugregress".
		lRow = new ArrayList(colNum);
		lRow.add(PrintMessages.getString(REGRESS_TOTAL));
		lRow.add(IFStringUtils.formatLong(lTotalInsurance));
		lRow.add(IFStringUtils.formatDouble(100.0));
		lRow.add(IFStringUtils.formatLong(lTotalRegress));
		if (haswvw) {
            lRow.add(IFStringUtils.formatLong(lTotalWVW));
        }
		lBox.setTotals(lRow);
		ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lBox,1,PrintMessages.getString(REGRESS_TOTAL), 0,1);
		ldsc.addColumn(15,"",0,0);
		ldsc.addColumn(30,PrintMessages.getString(REGRESS_ANRECHENBARE),1,0,true,1);
		ldsc.addColumn(15,PrintMessages.getString(REGRESS_ANTEIL),1,0,true,1);
        // With WVW the regress-share column is 20 wide instead of 30. A 30-wide column follows,
        // headed by the WVW caption and percentage.
        ldsc.addColumn(haswvw ? 20 : 30, PrintMessages.getString(REGRESS_REGRESSANTEIL),1,0,true,1);
        if (haswvw) {
            ldsc.addColumn(30, ReportMessages.getString(WVW_KURZ) + " " + wvwAbzugPercentage.floatValue() + " %", 1,0,true,1);
        }
        // The table is drawn inside the second frame, which is then appended to the body after the
        // headings.
        lFrameBody.addObject(new ifactory.printing.PrintColumnTable(lFrameBody, ldsc));
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
	}
	return lBody;
}

    /**
     * Appends one branch's regress share after the WVW deduction to row. It wraps the branch's
     * percentage object in a new NamedWVWAbzug built with the given percentage, then reads that
     * object's personal future value for the person and congruence. That matches the era 1
     * condition under which the callers use it. The percentage must not be null, because its
     * floatValue is read.
     */
    private static void fillWVWRow(NamedObject namedObj, ObjectSpaceManager manager, Number wvwAbzugPercentage, String personID, String congruence, ArrayList row) {

        NamedWVWAbzug wvwAbzugRegress;Object lValue;
        wvwAbzugRegress = new NamedWVWAbzug(namedObj, manager, wvwAbzugPercentage.floatValue());
        lValue = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
        row.add(IFStringUtils.formatLong(lValue));
    }

    /**
     * Clears every result field except the total creditable benefits at the top. aboutToBeShown
     * calls it when the quota object for the congruence is not declared, so no figures from an
     * earlier refresh are left behind.
     */
    private void nullifyValues(){

        getRegress().setValue((Integer) null);
        getAnrechenbarIV().setValue((Integer) null);
    	getAnteilIV().setValue((Integer) null);
    	getAnrechenbarUVG().setValue((Integer) null);
        getAnteilUVG().setValue((Integer) null);
        getAnrechenbarBV().setValue((Integer) null);
        getAnteilBV().setValue((Integer) null);
        getAnrechenbarUVGZ().setValue((Integer) null);
        getAnteilUVGZ().setValue((Integer) null);
        getAnrechenbarKV().setValue((Integer) null);
        getAnteilKV().setValue((Integer) null);
        getAnrechenbarMV().setValue((Integer) null);
        getAnteilMV().setValue((Integer) null);
        getAnrechenbarWeitere().setValue((Integer) null);
        getAnteilWeitere().setValue((Integer) null);

        getRegressanteilIV().setValue((Integer) null);
        getRegressanteilIVWvw().setValue((Integer) null);
        getRegressanteilUVG().setValue((Integer) null);
        getRegressanteilUVGWvw().setValue((Integer) null);
        getRegressanteilBV().setValue((Integer) null);
        getRegressanteilBVWvw().setValue((Integer) null);
        getRegressanteilUVGZ().setValue((Integer) null);
        getRegressanteilUVGZWvw().setValue((Integer) null);
        getRegressanteilKV().setValue((Integer) null);
        getRegressanteilKVWvw().setValue((Integer) null);
        getRegressanteilMV().setValue((Integer) null);
        getRegressanteilMVWvw().setValue((Integer) null);
        getRegressanteilWeitere().setValue((Integer) null);
        getRegressanteilWeitereWvw().setValue((Integer) null);
        getAnrechenbarTotal().setValue((Integer) null);
        getTotalRegressanteil().setValue((Integer) null);
        getTotalRegressanteilWvw().setValue((Integer) null);
        getAnrechenbarAnteil().setValue((Integer) null);
    }

/**
 * Reloads all fields from the object space for the current congruence, era and person, then sets
 * the visibility of each row. setCongruence and setPersonID call it, but setEra does not.
 */
public void aboutToBeShown() {
	super.aboutToBeShown();
	Object lValue;
	NamedObject lObject;
	float lTotalPercent;
	if (fCongruence == null) return;
	if ("".equals(fCongruence)) return;
	if (fManager == null) return;
	// The pension-damage hint is switched on only for income damage in era 1, and then follows the
	// "rentenmethode" setting (1 shows it). setCongruence and setEra hide it in the other cases.
	if ("damageincome".equals(fCongruence) && fEra == 1) {
		getRentenschadenInfo().setVisible(fManager.findInteger("rentenmethode") == 1);
	}
	// Top totals. With a person, both come from personal values of "regress" and of the quota
	// object. Without one, the controller handles the total field and the regress amount is read
	// case-wide.
	try {
	if (fPersonID != null) {
		switch (fEra) {
			case 0:
				getTotalAnrechenbareLeistungen().setValue(MathUtils.newFloat(fManager.findObject("regress").getPersonalValue(fPersonID,fCongruence)));
				getRegress().setValue(fManager.findObject(Queries.getQuotaName(fCongruence)).getPersonalAttribute(fPersonID,"valueregress",fCongruence));
			break;
			case 1:
				getTotalAnrechenbareLeistungen().setValue(MathUtils.newFloat(fManager.findObject("regress").getPersonalFutureValue(fPersonID,fCongruence)));
				getRegress().setValue(fManager.findObject(Queries.getQuotaName(fCongruence)).getPersonalAttribute(fPersonID,"futurevalueregress",fCongruence));
			break;
			case 2:
				getTotalAnrechenbareLeistungen().setValue(MathUtils.newFloat(fManager.findObject("regress").getPersonalPastValue(fPersonID,fCongruence)));
				getRegress().setValue(fManager.findObject(Queries.getQuotaName(fCongruence)).getPersonalAttribute(fPersonID,"pastvalueregress",fCongruence));
			break;
		}
	} else {
		// Hands the total field and era to the controller. The field's value is used as is at the
		// mirror step further down.
		fController.updateItem(getTotalAnrechenbareLeistungen(),fEra);
		switch (fEra) {
			case 0:
				getRegress().setValue(fManager.findObject(Queries.getQuotaName(fCongruence)).getAttribute("valueregress",fCongruence));
			break;
			case 1:
				// For eras 1 and 2, a missing quota object clears all fields and ends the refresh
				// before any visibility is set.
				NamedObject namedObject = null;
				try {
				namedObject = fManager.findObject(Queries.getQuotaName(fCongruence));
				} catch (ObjectNotDeclaredError e) {
					nullifyValues();
					return;
				}
				getRegress().setValue(namedObject.getAttribute("futurevalueregress",fCongruence));
			break;
			case 2:
				namedObject = null;
				try {
				namedObject = fManager.findObject(Queries.getQuotaName(fCongruence));
				} catch (ObjectNotDeclaredError e) {
					nullifyValues();
					return;
				}
				getRegress().setValue(namedObject.getAttribute("pastvalueregress",fCongruence));
			break;
		}
	}
	} catch (NullPointerException e) {
		return;
	}
	// The total row of each panel mirrors the two top fields, so those must be filled before this
	// point.
	getAnrechenbarTotal().setValue(getTotalAnrechenbareLeistungen().getValue());
	getTotalRegressanteil().setValue(getRegress().getValue());
	// Attribute names default to the total set and are replaced for eras 1 and 2. For example, era
	// 2 reads "insurancepast", "percentpast" and "pastvalue" from each branch object.
	String[] lAttributes = new String[]{"insurancetotal","percenttotal","value"};
	switch (fEra) {
		case 1:
			lAttributes[0] = "insurancefuture";
			lAttributes[1] = "percentfuture";
			lAttributes[2] = "futurevalue";
		break;
		case 2:
			lAttributes[0] = "insurancepast";
			lAttributes[1] = "percentpast";
			lAttributes[2] = "pastvalue";
		break;
	}

	// Personal path. It also computes the WVW-deducted shares for any person, although they are
	// only made visible for the partner.
	if (fPersonID != null) {

        // The WVW percentage is read here without any era or case check. It also becomes the
        // column's second header label, for example "10.0 %".
        Number wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");

        getWvwLabel2().setText(wvwAbzugPercentage.floatValue() + " %");

        // The percentage sum starts as NaN and is fed each branch percentage through
        // MathUtils.addNumber. At the end a non-NaN result is replaced by 100, so the total field
        // shows 100 or the NaN outcome, never the raw sum.
        float lTotalPercent0 = Float.NaN;
        NamedObject lObject0 = fManager.findObject(Names.getRegressPercentageID("regressiv"));
        // Each branch's WVW value comes from a NamedWVWAbzug built around that branch's percentage
        // object and the deduction percentage, read as a personal future value.
        NamedWVWAbzug wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        Object lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarIV().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilIV().setValue(lValue0);
        // The percentage is taken back from the field, not from lValue0, so it is the value as the
        // field stores it.
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilIV().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilIV().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilIVWvw().setValue(lValue0);

        lObject0 = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
        wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarUVG().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilUVG().setValue(lValue0);
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilUVG().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilUVG().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilUVGWvw().setValue(lValue0);

        lObject0 = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
        wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarUVGZ().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilUVGZ().setValue(lValue0);
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilUVGZ().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilUVGZ().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilUVGZWvw().setValue(lValue0);

        lObject0 = fManager.findObject(Names.getRegressPercentageID("regressmv"));
        wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarMV().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilMV().setValue(lValue0);
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilMV().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilMV().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilMVWvw().setValue(lValue0);

        lObject0 = fManager.findObject(Names.getRegressPercentageID("regresskv"));
        wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarKV().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilKV().setValue(lValue0);
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilKV().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilKV().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilKVWvw().setValue(lValue0);

        lObject0 = fManager.findObject(Names.getRegressPercentageID("regressbv"));
        wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarBV().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilBV().setValue(lValue0);
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilBV().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilBV().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilBVWvw().setValue(lValue0);

        lObject0 = fManager.findObject(Names.getRegressPercentageID("regressother"));
        wvwAbzugRegress0 = new NamedWVWAbzug(lObject0, fManager, wvwAbzugPercentage.floatValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[0], fCongruence);
        getAnrechenbarWeitere().setValue(lValue0);
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[1], fCongruence);
        getAnteilWeitere().setValue(lValue0);
        lTotalPercent0 = MathUtils.addNumber(lTotalPercent0, getAnteilWeitere().getValue());
        lValue0 = lObject0.getPersonalAttribute(fPersonID, lAttributes[2], fCongruence);
        getRegressanteilWeitere().setValue(lValue0);
        lValue0 = MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence));
        getRegressanteilWeitereWvw().setValue(lValue0);

        // The WVW total is not summed from the branch rows. It is taken from the declared
        // "wvwabzugregress" object.
        wvwAbzugRegress0 = (NamedWVWAbzug) fManager.findObject("wvwabzugregress");
        getTotalRegressanteilWvw().setValue(MathUtils.newFloat(wvwAbzugRegress0.getPersonalFutureValue(fPersonID, fCongruence)));

        // Shows 100 whenever any branch percentage made the sum a number.
        if (!Float.isNaN(lTotalPercent0)) lTotalPercent0 = 100.0F;
        getAnrechenbarAnteil().setValue(MathUtils.newFloat(lTotalPercent0));

	} else {
		// Case-wide path, read with getAttribute. No WVW values are computed here, and the WVW
		// fields are hidden below because fPersonID is not "partner".
		lTotalPercent = Float.NaN;
		lObject = fManager.findObject(Names.getRegressPercentageID("regressiv"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarIV().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilIV().setValue(lValue);
		// Same accumulation as the personal path: starts at NaN, and any non-NaN sum is shown as
		// 100.
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilIV().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilIV().setValue(lValue);
		lObject = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarUVG().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilUVG().setValue(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilUVG().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilUVG().setValue(lValue);
		lObject = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarUVGZ().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilUVGZ().setValue(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilUVGZ().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilUVGZ().setValue(lValue);
		lObject = fManager.findObject(Names.getRegressPercentageID("regressmv"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarMV().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilMV().setValue(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilMV().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilMV().setValue(lValue);
		lObject = fManager.findObject(Names.getRegressPercentageID("regresskv"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarKV().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilKV().setValue(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilKV().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilKV().setValue(lValue);
		lObject = fManager.findObject(Names.getRegressPercentageID("regressbv"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarBV().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilBV().setValue(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilBV().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilBV().setValue(lValue);
		lObject = fManager.findObject(Names.getRegressPercentageID("regressother"));
		lValue = lObject.getAttribute(lAttributes[0],fCongruence);
		getAnrechenbarWeitere().setValue(lValue);
		lValue = lObject.getAttribute(lAttributes[1],fCongruence);
		getAnteilWeitere().setValue(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, getAnteilWeitere().getValue());
		lValue = lObject.getAttribute(lAttributes[2],fCongruence);
		getRegressanteilWeitere().setValue(lValue);
		if (!Float.isNaN(lTotalPercent)) lTotalPercent = (float)100.0;
		getAnrechenbarAnteil().setValue(MathUtils.newFloat(lTotalPercent));
	}


	// A branch's label, amount and percentage are shown only when its creditable amount is set and
	// its integer part is non-zero. For example, an amount of 0.4 has intValue 0 and hides that
	// branch.
	getAnrechenbarIV().setVisible((getAnrechenbarIV().getValue() != null) && (getAnrechenbarIV().getValue().intValue()!=0));
	getJLabel5().setVisible((getAnrechenbarIV().getValue() != null) && (getAnrechenbarIV().getValue().intValue()!=0));
	getAnteilIV().setVisible((getAnrechenbarIV().getValue() != null) && (getAnrechenbarIV().getValue().intValue()!=0));
	getAnrechenbarUVG().setVisible((getAnrechenbarUVG().getValue() != null) && (getAnrechenbarUVG().getValue().intValue()!=0));
	getJLabel6().setVisible((getAnrechenbarUVG().getValue() != null) && (getAnrechenbarUVG().getValue().intValue()!=0));
	getAnteilUVG().setVisible((getAnrechenbarUVG().getValue() != null) && (getAnrechenbarUVG().getValue().intValue()!=0));
	getAnrechenbarBV().setVisible((getAnrechenbarBV().getValue() != null) && (getAnrechenbarBV().getValue().intValue()!=0));
	getJLabel9().setVisible((getAnrechenbarBV().getValue() != null) && (getAnrechenbarBV().getValue().intValue()!=0));
	getAnteilBV().setVisible((getAnrechenbarBV().getValue() != null) && (getAnrechenbarBV().getValue().intValue()!=0));
	getAnrechenbarUVGZ().setVisible((getAnrechenbarUVGZ().getValue() != null) && (getAnrechenbarUVGZ().getValue().intValue()!=0));
	getJLabel7().setVisible((getAnrechenbarUVGZ().getValue() != null) && (getAnrechenbarUVGZ().getValue().intValue()!=0));
	getAnteilUVGZ().setVisible((getAnrechenbarUVGZ().getValue() != null) && (getAnrechenbarUVGZ().getValue().intValue()!=0));
	getAnrechenbarKV().setVisible((getAnrechenbarKV().getValue() != null) && (getAnrechenbarKV().getValue().intValue()!=0));
	getJLabel10().setVisible((getAnrechenbarKV().getValue() != null) && (getAnrechenbarKV().getValue().intValue()!=0));
	getAnteilKV().setVisible((getAnrechenbarKV().getValue() != null) && (getAnrechenbarKV().getValue().intValue()!=0));
	getAnrechenbarMV().setVisible((getAnrechenbarMV().getValue() != null) && (getAnrechenbarMV().getValue().intValue()!=0));
	getJLabel8().setVisible((getAnrechenbarMV().getValue() != null) && (getAnrechenbarMV().getValue().intValue()!=0));
	getAnteilMV().setVisible((getAnrechenbarMV().getValue() != null) && (getAnrechenbarMV().getValue().intValue()!=0));
	getAnrechenbarWeitere().setVisible((getAnrechenbarWeitere().getValue() != null) && (getAnrechenbarWeitere().getValue().intValue()!=0));
	getJLabel11().setVisible((getAnrechenbarWeitere().getValue() != null) && (getAnrechenbarWeitere().getValue().intValue()!=0));
	getAnteilWeitere().setVisible((getAnrechenbarWeitere().getValue() != null) && (getAnrechenbarWeitere().getValue().intValue()!=0));

    // casekind 1 marks the death case. The WVW fields additionally need era 1 and person
    // "partner".
    int kind = fManager.findInteger("casekind");
    boolean deathCase = kind == 1;

    // The regress-share fields follow the same amount rule as the left panel, so a hidden branch
    // disappears from both panels.
    getRegressanteilIV().setVisible((getAnrechenbarIV().getValue() != null) && (getAnrechenbarIV().getValue().intValue()!=0));
    // Each WVW share is shown under the WVW condition and only for a branch whose amount is
    // visible.
    getRegressanteilIVWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarIV().getValue() != null) && (getAnrechenbarIV().getValue().intValue()!=0));

	getRegressanteilUVG().setVisible((getAnrechenbarUVG().getValue() != null) && (getAnrechenbarUVG().getValue().intValue()!=0));
    getRegressanteilUVGWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarUVG().getValue() != null) && (getAnrechenbarUVG().getValue().intValue()!=0));

	getRegressanteilBV().setVisible((getAnrechenbarBV().getValue() != null) && (getAnrechenbarBV().getValue().intValue()!=0));
    getRegressanteilBVWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarBV().getValue() != null) && (getAnrechenbarBV().getValue().intValue()!=0));

	getRegressanteilUVGZ().setVisible((getAnrechenbarUVGZ().getValue() != null) && (getAnrechenbarUVGZ().getValue().intValue()!=0));
    getRegressanteilUVGZWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarUVGZ().getValue() != null) && (getAnrechenbarUVGZ().getValue().intValue()!=0));

	getRegressanteilKV().setVisible((getAnrechenbarKV().getValue() != null) && (getAnrechenbarKV().getValue().intValue()!=0));
    getRegressanteilKVWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarKV().getValue() != null) && (getAnrechenbarKV().getValue().intValue()!=0));

	getRegressanteilMV().setVisible((getAnrechenbarMV().getValue() != null) && (getAnrechenbarMV().getValue().intValue()!=0));
    getRegressanteilMVWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarMV().getValue() != null) && (getAnrechenbarMV().getValue().intValue()!=0));

	getRegressanteilWeitere().setVisible((getAnrechenbarWeitere().getValue() != null) && (getAnrechenbarWeitere().getValue().intValue()!=0));
    getRegressanteilWeitereWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID) && (getAnrechenbarWeitere().getValue() != null) && (getAnrechenbarWeitere().getValue().intValue() != 0));

    // The WVW separator, total and header labels depend only on case, era and person, not on any
    // branch amount.
    getLineWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID));
    getTotalRegressanteilWvw().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID));
    getWvwLabel1().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID));
    getWvwLabel2().setVisible(deathCase && fEra == 1 && "partner".equals(fPersonID));

}

/**
 * Printing is offered unconditionally. The instance printBody prints whatever the fields currently
 * hold.
 */
public boolean canPrint() {
	return true;
}

/**
 * Total percentage field. Like the other result fields it is created on first use with the result
 * background and a fixed preferred size, and is read-only and right-aligned.
 */
private ifactory.leonardo.gui.FloatField getAnrechenbarAnteil() {
	if (ivjAnrechenbarAnteil == null) {
		ivjAnrechenbarAnteil = new ifactory.leonardo.gui.FloatField();
		ivjAnrechenbarAnteil.setName("AnrechenbarAnteil");
		ivjAnrechenbarAnteil.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnrechenbarAnteil.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarAnteil.setEditable(false);
		ivjAnrechenbarAnteil.setHorizontalAlignment(javax.swing.JTextField.RIGHT);		
	}
	return ivjAnrechenbarAnteil;
}

private ifactory.leonardo.gui.IntegerField getAnrechenbarBV() {
	if (ivjAnrechenbarBV == null) {
		ivjAnrechenbarBV = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarBV.setName("AnrechenbarBV");
		ivjAnrechenbarBV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarBV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarBV.setEditable(false);
		ivjAnrechenbarBV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);		
	}
	return ivjAnrechenbarBV;
}

/**
 * Unlike the other amount fields, this one is also given empty text at creation.
 */
private ifactory.leonardo.gui.IntegerField getAnrechenbarIV() {
	if (ivjAnrechenbarIV == null) {
		ivjAnrechenbarIV = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarIV.setName("AnrechenbarIV");
		ivjAnrechenbarIV.setText("");
		ivjAnrechenbarIV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarIV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarIV.setEditable(false);
		ivjAnrechenbarIV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarIV;
}

private ifactory.leonardo.gui.IntegerField getAnrechenbarKV() {
	if (ivjAnrechenbarKV == null) {
		ivjAnrechenbarKV = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarKV.setName("AnrechenbarKV");
		ivjAnrechenbarKV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarKV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarKV.setEditable(false);
		ivjAnrechenbarKV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarKV;
}

private ifactory.leonardo.gui.IntegerField getAnrechenbarMV() {
	if (ivjAnrechenbarMV == null) {
		ivjAnrechenbarMV = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarMV.setName("AnrechenbarMV");
		ivjAnrechenbarMV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarMV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarMV.setEditable(false);
		ivjAnrechenbarMV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarMV;
}

private ifactory.leonardo.gui.IntegerField getAnrechenbarTotal() {
	if (ivjAnrechenbarTotal == null) {
		ivjAnrechenbarTotal = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarTotal.setName("AnrechenbarTotal");
		ivjAnrechenbarTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarTotal.setEditable(false);
		ivjAnrechenbarTotal.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarTotal;
}
/**
 * Return the AnrechenbarUVG property value.
 * @return IntegerField
 */
private ifactory.leonardo.gui.IntegerField getAnrechenbarUVG() {
	if (ivjAnrechenbarUVG == null) {
		ivjAnrechenbarUVG = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarUVG.setName("AnrechenbarUVG");
		ivjAnrechenbarUVG.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarUVG.setEditable(false);
		ivjAnrechenbarUVG.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarUVG;
}
/**
 * Return the AnrechenbarUVGZ property value.
 * @return IntegerField
 */
private ifactory.leonardo.gui.IntegerField getAnrechenbarUVGZ() {
	if (ivjAnrechenbarUVGZ == null) {
		ivjAnrechenbarUVGZ = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarUVGZ.setName("AnrechenbarUVGZ");
		ivjAnrechenbarUVGZ.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarUVGZ.setEditable(false);
		ivjAnrechenbarUVGZ.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarUVGZ;
}
/**
 * Return the AnrechenbarWeitere property value.
 * @return IntegerField
 */
private ifactory.leonardo.gui.IntegerField getAnrechenbarWeitere() {
	if (ivjAnrechenbarWeitere == null) {
		ivjAnrechenbarWeitere = new ifactory.leonardo.gui.IntegerField();
		ivjAnrechenbarWeitere.setName("AnrechenbarWeitere");
		ivjAnrechenbarWeitere.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjAnrechenbarWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnrechenbarWeitere.setEditable(false);
		ivjAnrechenbarWeitere.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnrechenbarWeitere;
}
/**
 * Return the AnteilBV property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilBV() {
	if (ivjAnteilBV == null) {
		ivjAnteilBV = new ifactory.leonardo.gui.FloatField();
		ivjAnteilBV.setName("AnteilBV");
		ivjAnteilBV.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilBV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilBV.setEditable(false);
		ivjAnteilBV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilBV;
}
/**
 * Return the AnteilePanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getAnteilePanel() {
	// Left panel in a GridBagLayout. Column 0 holds branch labels, column 1 amounts and column 2
	// percentages. Rows 0 and 1 are headers, then 2 IV, 3 UVG, 4 BV, 5 UVGZ, 6 KV, 7 MV, 8 others,
	// 9 a separator and 10 totals. The gridy values, not the order of add calls, decide where each
	// component sits.
	if (ivjAnteilePanel == null) {
		TitledBorder ivjLocalBorder;
		ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.proportional"));
		ivjAnteilePanel = new javax.swing.JPanel();
		ivjAnteilePanel.setName("AnteilePanel");
		ivjAnteilePanel.setBorder(ivjLocalBorder);
		ivjAnteilePanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
		constraintsJLabel5.gridx = 0; constraintsJLabel5.gridy = 2;
		constraintsJLabel5.anchor = GridBagConstraints.WEST;
		constraintsJLabel5.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel5(), constraintsJLabel5);
		
		GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
		constraintsJLabel6.gridx = 0; constraintsJLabel6.gridy = 3;
		constraintsJLabel6.anchor = GridBagConstraints.WEST;
		constraintsJLabel6.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel6(), constraintsJLabel6);

		GridBagConstraints constraintsJLabel7 = new GridBagConstraints();
		constraintsJLabel7.gridx = 0; constraintsJLabel7.gridy = 5;
		constraintsJLabel7.anchor = GridBagConstraints.WEST;
		constraintsJLabel7.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel7(), constraintsJLabel7);
		
		GridBagConstraints constraintsJLabel8 = new GridBagConstraints();
		constraintsJLabel8.gridx = 0; constraintsJLabel8.gridy = 7;
		constraintsJLabel8.anchor = GridBagConstraints.WEST;
		constraintsJLabel8.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel8(), constraintsJLabel8);

		GridBagConstraints constraintsJLabel9 = new GridBagConstraints();
		constraintsJLabel9.gridx = 0; constraintsJLabel9.gridy = 4;
		constraintsJLabel9.anchor = GridBagConstraints.WEST;
		constraintsJLabel9.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel9(), constraintsJLabel9);

		GridBagConstraints constraintsJLabel10 = new GridBagConstraints();
		constraintsJLabel10.gridx = 0; constraintsJLabel10.gridy = 6;
		constraintsJLabel10.anchor = GridBagConstraints.WEST;
		constraintsJLabel10.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel10(), constraintsJLabel10);

		GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
		constraintsJLabel11.gridx = 0; constraintsJLabel11.gridy = 8;
		constraintsJLabel11.anchor = GridBagConstraints.WEST;
		constraintsJLabel11.insets = new Insets(0, 20, 2, 0);		
		ivjAnteilePanel.add(getJLabel11(), constraintsJLabel11);

		// The separator spans all three columns and fills horizontally, inset 20 on both sides
		// like the outer columns.
		GridBagConstraints constraintsJLabel15 = new GridBagConstraints();
		constraintsJLabel15.gridx = 0; constraintsJLabel15.gridy = 9;
		constraintsJLabel15.gridwidth = 3;
		constraintsJLabel15.fill = GridBagConstraints.HORIZONTAL;
		constraintsJLabel15.insets = new Insets(4, 20, 4, 20);		
		ivjAnteilePanel.add(getJLabel15(), constraintsJLabel15);

		GridBagConstraints constraintsJLabel12 = new GridBagConstraints();
		constraintsJLabel12.gridx = 0; constraintsJLabel12.gridy = 10;
		constraintsJLabel12.anchor = GridBagConstraints.WEST;
		constraintsJLabel12.insets = new Insets(0, 20, 4, 0);		
		ivjAnteilePanel.add(getJLabel12(), constraintsJLabel12);

		GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
		constraintsJLabel3.gridx = 1; constraintsJLabel3.gridy = 0;
		constraintsJLabel3.anchor = GridBagConstraints.NORTH;
		constraintsJLabel3.insets = new Insets(4, 0, 0, 0);		
		ivjAnteilePanel.add(getJLabel3(), constraintsJLabel3);

		// weightx 1.0 on the amount and percentage fields splits extra width between columns 1 and
		// 2. The label column stays at its preferred width.
		GridBagConstraints constraintsAnrechenbarIV = new GridBagConstraints();
		constraintsAnrechenbarIV.gridx = 1; constraintsAnrechenbarIV.gridy = 2;
		constraintsAnrechenbarIV.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarIV.weightx = 1.0;
		constraintsAnrechenbarIV.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarIV(), constraintsAnrechenbarIV);

		GridBagConstraints constraintsAnteilIV = new GridBagConstraints();
		constraintsAnteilIV.gridx = 2; constraintsAnteilIV.gridy = 2;
		constraintsAnteilIV.anchor = GridBagConstraints.NORTH;
		constraintsAnteilIV.weightx = 1.0;
		constraintsAnteilIV.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilIV(), constraintsAnteilIV);

		GridBagConstraints constraintsAnrechenbarUVG = new GridBagConstraints();
		constraintsAnrechenbarUVG.gridx = 1; constraintsAnrechenbarUVG.gridy = 3;
		constraintsAnrechenbarUVG.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarUVG.weightx = 1.0;
		constraintsAnrechenbarUVG.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarUVG(), constraintsAnrechenbarUVG);

		GridBagConstraints constraintsAnteilUVG = new GridBagConstraints();
		constraintsAnteilUVG.gridx = 2; constraintsAnteilUVG.gridy = 3;
		constraintsAnteilUVG.anchor = GridBagConstraints.NORTH;
		constraintsAnteilUVG.weightx = 1.0;
		constraintsAnteilUVG.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilUVG(), constraintsAnteilUVG);

		GridBagConstraints constraintsAnrechenbarBV = new GridBagConstraints();
		constraintsAnrechenbarBV.gridx = 1; constraintsAnrechenbarBV.gridy = 4;
		constraintsAnrechenbarBV.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarBV.weightx = 1.0;
		constraintsAnrechenbarBV.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarBV(), constraintsAnrechenbarBV);

		GridBagConstraints constraintsAnteilBV = new GridBagConstraints();
		constraintsAnteilBV.gridx = 2; constraintsAnteilBV.gridy = 4;
		constraintsAnteilBV.anchor = GridBagConstraints.NORTH;
		constraintsAnteilBV.weightx = 1.0;
		constraintsAnteilBV.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilBV(), constraintsAnteilBV);

		GridBagConstraints constraintsAnrechenbarUVGZ = new GridBagConstraints();
		constraintsAnrechenbarUVGZ.gridx = 1; constraintsAnrechenbarUVGZ.gridy = 5;
		constraintsAnrechenbarUVGZ.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarUVGZ.weightx = 1.0;
		constraintsAnrechenbarUVGZ.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarUVGZ(), constraintsAnrechenbarUVGZ);

		GridBagConstraints constraintsAnteilUVGZ = new GridBagConstraints();
		constraintsAnteilUVGZ.gridx = 2; constraintsAnteilUVGZ.gridy = 5;
		constraintsAnteilUVGZ.anchor = GridBagConstraints.NORTH;
		constraintsAnteilUVGZ.weightx = 1.0;
		constraintsAnteilUVGZ.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilUVGZ(), constraintsAnteilUVGZ);

		GridBagConstraints constraintsAnrechenbarKV = new GridBagConstraints();
		constraintsAnrechenbarKV.gridx = 1; constraintsAnrechenbarKV.gridy = 6;
		constraintsAnrechenbarKV.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarKV.weightx = 1.0;
		constraintsAnrechenbarKV.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarKV(), constraintsAnrechenbarKV);

		GridBagConstraints constraintsAnteilKV = new GridBagConstraints();
		constraintsAnteilKV.gridx = 2; constraintsAnteilKV.gridy = 6;
		constraintsAnteilKV.anchor = GridBagConstraints.NORTH;
		constraintsAnteilKV.weightx = 1.0;
		constraintsAnteilKV.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilKV(), constraintsAnteilKV);

		GridBagConstraints constraintsAnrechenbarMV = new GridBagConstraints();
		constraintsAnrechenbarMV.gridx = 1; constraintsAnrechenbarMV.gridy = 7;
		constraintsAnrechenbarMV.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarMV.weightx = 1.0;
		constraintsAnrechenbarMV.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarMV(), constraintsAnrechenbarMV);

		GridBagConstraints constraintsAnteilMV = new GridBagConstraints();
		constraintsAnteilMV.gridx = 2; constraintsAnteilMV.gridy = 7;
		constraintsAnteilMV.anchor = GridBagConstraints.NORTH;
		constraintsAnteilMV.weightx = 1.0;
		constraintsAnteilMV.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilMV(), constraintsAnteilMV);

		GridBagConstraints constraintsAnrechenbarWeitere = new GridBagConstraints();
		constraintsAnrechenbarWeitere.gridx = 1; constraintsAnrechenbarWeitere.gridy = 8;
		constraintsAnrechenbarWeitere.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarWeitere.weightx = 1.0;
		constraintsAnrechenbarWeitere.insets = new Insets(0, 0, 2, 0);		
		ivjAnteilePanel.add(getAnrechenbarWeitere(), constraintsAnrechenbarWeitere);

		GridBagConstraints constraintsAnteilWeitere = new GridBagConstraints();
		constraintsAnteilWeitere.gridx = 2; constraintsAnteilWeitere.gridy = 8;
		constraintsAnteilWeitere.anchor = GridBagConstraints.NORTH;
		constraintsAnteilWeitere.weightx = 1.0;
		constraintsAnteilWeitere.insets = new Insets(0, 0, 2, 20);		
		ivjAnteilePanel.add(getAnteilWeitere(), constraintsAnteilWeitere);

		GridBagConstraints constraintsAnrechenbarTotal = new GridBagConstraints();
		constraintsAnrechenbarTotal.gridx = 1; constraintsAnrechenbarTotal.gridy = 10;
		constraintsAnrechenbarTotal.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarTotal.weightx = 1.0;
		constraintsAnrechenbarTotal.insets = new Insets(0, 0, 4, 0);		
		ivjAnteilePanel.add(getAnrechenbarTotal(), constraintsAnrechenbarTotal);

		GridBagConstraints constraintsAnrechenbarAnteil = new GridBagConstraints();
		constraintsAnrechenbarAnteil.gridx = 2; constraintsAnrechenbarAnteil.gridy = 10;
		constraintsAnrechenbarAnteil.anchor = GridBagConstraints.NORTH;
		constraintsAnrechenbarAnteil.weightx = 1.0;
		constraintsAnrechenbarAnteil.insets = new Insets(0, 0, 4, 20);		
		ivjAnteilePanel.add(getAnrechenbarAnteil(), constraintsAnrechenbarAnteil);
		
		GridBagConstraints constraintsJLabel13 = new GridBagConstraints();
		constraintsJLabel13.gridx = 2; constraintsJLabel13.gridy = 0;
		constraintsJLabel13.anchor = GridBagConstraints.NORTH;
		constraintsJLabel13.insets = new Insets(4, 0, 4, 20);		
		ivjAnteilePanel.add(getJLabel13(), constraintsJLabel13);

		// Second header line of the amount column, placed in row 1 under the first one.
		GridBagConstraints constraintsMultiLineLabel= new GridBagConstraints();
		constraintsMultiLineLabel.gridx = 1; constraintsMultiLineLabel.gridy = 1;
		constraintsMultiLineLabel.anchor = GridBagConstraints.NORTH;
		constraintsMultiLineLabel.insets = new Insets(0, 0, 4, 0);		
		ivjAnteilePanel.add(getMultiLineLabel(), constraintsMultiLineLabel);

	}
	return ivjAnteilePanel;
}
/**
 * Return the AnteilIV property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilIV() {
	if (ivjAnteilIV == null) {
		ivjAnteilIV = new ifactory.leonardo.gui.FloatField();
		ivjAnteilIV.setName("AnteilIV");
		ivjAnteilIV.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilIV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilIV.setEditable(false);
		ivjAnteilIV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilIV;
}
/**
 * Return the AnteilKV property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilKV() {
	if (ivjAnteilKV == null) {
		ivjAnteilKV = new ifactory.leonardo.gui.FloatField();
		ivjAnteilKV.setName("AnteilKV");
		ivjAnteilKV.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilKV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilKV.setEditable(false);
		ivjAnteilKV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilKV;
}
/**
 * Return the AnteilMV property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilMV() {
	if (ivjAnteilMV == null) {
		ivjAnteilMV = new ifactory.leonardo.gui.FloatField();
		ivjAnteilMV.setName("AnteilMV");
		ivjAnteilMV.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilMV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilMV.setEditable(false);
		ivjAnteilMV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilMV;
}
/**
 * Return the AnteilUVG property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilUVG() {
	if (ivjAnteilUVG == null) {
		ivjAnteilUVG = new ifactory.leonardo.gui.FloatField();
		ivjAnteilUVG.setName("AnteilUVG");
		ivjAnteilUVG.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilUVG.setEditable(false);
		ivjAnteilUVG.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilUVG;
}
/**
 * Return the AnteilUVGZ property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilUVGZ() {
	if (ivjAnteilUVGZ == null) {
		ivjAnteilUVGZ = new ifactory.leonardo.gui.FloatField();
		ivjAnteilUVGZ.setName("AnteilUVGZ");
		ivjAnteilUVGZ.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilUVGZ.setEditable(false);
		ivjAnteilUVGZ.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilUVGZ;
}
/**
 * Return the AnteilWeitere property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private ifactory.leonardo.gui.FloatField getAnteilWeitere() {
	if (ivjAnteilWeitere == null) {
		ivjAnteilWeitere = new ifactory.leonardo.gui.FloatField();
		ivjAnteilWeitere.setName("AnteilWeitere");
		ivjAnteilWeitere.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjAnteilWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnteilWeitere.setEditable(false);
		ivjAnteilWeitere.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjAnteilWeitere;
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new javax.swing.JLabel();
		ivjJLabel1.setName("JLabel1");
		ivjJLabel1.setText(ReportMessages.getString("regresspanel.totalanrechvl"));
	}
	return ivjJLabel1;
}
/**
 * Return the JLabel10 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel10() {
	if (ivjJLabel10 == null) {
		ivjJLabel10 = new javax.swing.JLabel();
		ivjJLabel10.setName("JLabel10");
		ivjJLabel10.setText(ReportMessages.getString("kv"));
	}
	return ivjJLabel10;
}
/**
 * Return the JLabel11 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel11() {
	if (ivjJLabel11 == null) {
		ivjJLabel11 = new javax.swing.JLabel();
		ivjJLabel11.setName("JLabel11");
		ivjJLabel11.setText(ReportMessages.getString("weitere"));
	}
	return ivjJLabel11;
}
/**
 * Return the JLabel12 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel12() {
	if (ivjJLabel12 == null) {
		ivjJLabel12 = new javax.swing.JLabel();
		ivjJLabel12.setName("JLabel12");
		ivjJLabel12.setText(ReportMessages.getString("total"));
	}
	return ivjJLabel12;
}
/**
 * Return the JLabel13 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel13() {
	if (ivjJLabel13 == null) {
		ivjJLabel13 = new javax.swing.JLabel();
		ivjJLabel13.setName("JLabel13");
		ivjJLabel13.setText(ReportMessages.getString("AnteilInProzent"));
	}
	return ivjJLabel13;
}
/**
 * Return the JLabel14 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel14() {
	if (ivjJLabel14 == null) {
		ivjJLabel14 = new javax.swing.JLabel();
		ivjJLabel14.setName("JLabel14");
		ivjJLabel14.setText(ReportMessages.getString("Regressanteil"));
	}
	return ivjJLabel14;
}

    /**
     * Caption of the WVW column. Its text is fixed at creation, and only its visibility changes
     * later.
     */
    private JLabel getWvwLabel1() {
        if (wvwLabel1 == null) {
            wvwLabel1 = new JLabel(ReportMessages.getString(WVW_KURZ));
        }
        return wvwLabel1;
    }

    /**
     * Second WVW header line. It is created empty and given the deduction percentage, such as
     * "10.0 %", only by the personal path of aboutToBeShown.
     */
    private JLabel getWvwLabel2() {
        if (wvwLabel2 == null) {
            wvwLabel2 = new JLabel();
        }
        return wvwLabel2;
    }

    /**
 * Return the JLabel15 property value.
 * @return com.calbetra.swing.IFLine
 */
private IFLine getJLabel15() {
	// Separator above the total row of the left panel.
	if (ivjJLabel15 == null) {
		ivjJLabel15 = new IFLine();
		ivjJLabel15.setName("JLabel15");
	}
	return ivjJLabel15;
}
/**
 * Return the JLabel151 property value.
 * @return com.calbetra.swing.IFLine
 */
private IFLine getJLabel151() {
	// Separator above the total row of the regress-share column.
	if (ivjJLabel151 == null) {
		ivjJLabel151 = new IFLine();
		ivjJLabel151.setName("JLabel151");
	}
	return ivjJLabel151;
}

    /**
     * Matching separator for the WVW column. Its visibility follows the WVW rule.
     */
    private IFLine getLineWvw() {
        if (lineWvw == null) {
            lineWvw = new IFLine();
        }
        return lineWvw;
    }

    /**
 * Return the JLabel2 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel2() {
	if (ivjJLabel2 == null) {
		ivjJLabel2 = new javax.swing.JLabel();
		ivjJLabel2.setName("JLabel2");
		ivjJLabel2.setText(ReportMessages.getString("regresswert"));
	}
	return ivjJLabel2;
}
/**
 * Return the JLabel3 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel3() {
	if (ivjJLabel3 == null) {
		ivjJLabel3 = new javax.swing.JLabel();
		ivjJLabel3.setName("JLabel3");
		ivjJLabel3.setText(ReportMessages.getString("anrechvl1"));
		ivjJLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}
	return ivjJLabel3;
}
/**
 * Return the JLabel4 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel4() {
	if (ivjJLabel4 == null) {
		ivjJLabel4 = new javax.swing.JLabel();
		ivjJLabel4.setName("JLabel4");
		// A label holding a single space fills row 1 of column 1 in the regress panel. That row
		// keeps text height even when the WVW percentage label beside it is hidden.
		ivjJLabel4.setText(" ");
	}
	return ivjJLabel4;
}
/**
 * Return the JLabel5 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel5() {
	if (ivjJLabel5 == null) {
		ivjJLabel5 = new javax.swing.JLabel();
		ivjJLabel5.setName("JLabel5");
		ivjJLabel5.setText(ReportMessages.getString("iv_ahv"));
	}
	return ivjJLabel5;
}

private javax.swing.JLabel getJLabel6() {
	if (ivjJLabel6 == null) {
		ivjJLabel6 = new javax.swing.JLabel();
		ivjJLabel6.setName("JLabel6");
		ivjJLabel6.setText(ReportMessages.getString("uvg"));
	}
	return ivjJLabel6;
}
/**
 * Return the JLabel7 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel7() {
	if (ivjJLabel7 == null) {
		ivjJLabel7 = new javax.swing.JLabel();
		ivjJLabel7.setName("JLabel7");
		ivjJLabel7.setText(ReportMessages.getString("uvgz"));
	}
	return ivjJLabel7;
}
/**
 * Return the JLabel8 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel8() {
	if (ivjJLabel8 == null) {
		ivjJLabel8 = new javax.swing.JLabel();
		ivjJLabel8.setName("JLabel8");
		ivjJLabel8.setText(ReportMessages.getString("mv"));
	}
	return ivjJLabel8;
}
/**
 * Return the JLabel9 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel9() {
	if (ivjJLabel9 == null) {
		ivjJLabel9 = new javax.swing.JLabel();
		ivjJLabel9.setName("JLabel9");
		ivjJLabel9.setText(ReportMessages.getString("bv"));
	}
	return ivjJLabel9;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
	// Top panel with two label/value rows, for total creditable benefits and for the regress
	// amount, in columns 0 and 1. The empty panels in column 2 take all extra width, so the values
	// stay next to their labels.
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new javax.swing.JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setBorder(new IFUntitledBorder());
		ivjJPanel1.setLayout(new GridBagLayout());
	
		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 0; constraintsJLabel1.gridy = 0;
		constraintsJLabel1.anchor = GridBagConstraints.WEST;
		constraintsJLabel1.insets = new Insets(4, 4, 2, 59);		
		ivjJPanel1.add(getJLabel1(), constraintsJLabel1);

		GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
		constraintsJLabel2.gridx = 0; constraintsJLabel2.gridy = 1;
		constraintsJLabel2.anchor = GridBagConstraints.WEST;
		constraintsJLabel2.ipadx = 5;
		constraintsJLabel2.insets = new Insets(0, 4, 4, 59);		
		ivjJPanel1.add(getJLabel2(), constraintsJLabel2);

		GridBagConstraints constraintsregress = new GridBagConstraints();
		constraintsregress.gridx = 1; constraintsregress.gridy = 0;
		constraintsregress.anchor = GridBagConstraints.WEST;
		constraintsregress.insets = new Insets(4, 0, 2, 4);		
		ivjJPanel1.add(getTotalAnrechenbareLeistungen(), constraintsregress);

		GridBagConstraints constraintsRegress = new GridBagConstraints();
		constraintsRegress.gridx = 1; constraintsRegress.gridy = 1;
		constraintsRegress.anchor = GridBagConstraints.WEST;
		constraintsRegress.insets = new Insets(0, 0, 4, 4);		
		ivjJPanel1.add(getRegress(), constraintsRegress);

		GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
		constraintsJPanel3.gridx = 2; constraintsJPanel3.gridy = 0;
		constraintsJPanel3.fill = GridBagConstraints.BOTH;
		constraintsJPanel3.weightx = 1.0;
		constraintsJPanel3.weighty = 1.0;
		constraintsJPanel3.insets = new Insets(4, 0, 0, 0);		
		ivjJPanel1.add(getJPanel3(), constraintsJPanel3);


		GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
		constraintsJPanel4.gridx = 2; constraintsJPanel4.gridy = 1;
		constraintsJPanel4.fill = GridBagConstraints.BOTH;
		constraintsJPanel4.weightx = 1.0;
		constraintsJPanel4.weighty = 1.0;
		constraintsJPanel4.insets = new Insets(0, 0, 4, 0);		
		ivjJPanel1.add(getJPanel4(), constraintsJPanel4);


	}
	return ivjJPanel1;
}
/**
 * Return the JPanel3 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel3() {
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new javax.swing.JPanel();
		ivjJPanel3.setName("JPanel3");
		// Empty spacer with no layout manager. It only takes up the width it is given in the top
		// panel.
		ivjJPanel3.setLayout(null);
	}
	return ivjJPanel3;
}
/**
 * Return the JPanel4 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel4() {
	if (ivjJPanel4 == null) {
		ivjJPanel4 = new javax.swing.JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(null);
	}
	return ivjJPanel4;
}
/**
 * Return the JPanel5 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel5() {
	if (ivjJPanel5 == null) {
		ivjJPanel5 = new javax.swing.JPanel();
		ivjJPanel5.setName("JPanel5");
		// Holds the pension-damage hint, centred with an 8-pixel margin. initialize gives this
		// panel all remaining space.
		ivjJPanel5.setLayout(new GridBagLayout());

		GridBagConstraints constraintsRentenschadenInfo = new GridBagConstraints();
		constraintsRentenschadenInfo.gridx = 1; constraintsRentenschadenInfo.gridy = 1;
		constraintsRentenschadenInfo.insets = new Insets(8, 8, 8, 8);		
		ivjJPanel5.add(getRentenschadenInfo(), constraintsRentenschadenInfo);
	}
	return ivjJPanel5;
}
/**
 * Return the JPanel6 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel6() {
	if (ivjJPanel6 == null) {
		ivjJPanel6 = new javax.swing.JPanel();
		ivjJPanel6.setName("JPanel6");
		// Filler in column 3 of the regress panel. It spans all 11 rows and takes the extra space,
		// so the share columns stay at the left.
		ivjJPanel6.setLayout(null);
	}
	return ivjJPanel6;
}
/**
 * Return the JPanel7 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel7() {
	if (ivjJPanel7 == null) {
		ivjJPanel7 = new javax.swing.JPanel();
		ivjJPanel7.setName("JPanel7");
		// Fixed 20-pixel-wide spacer that indents column 0 of the regress panel.
		ivjJPanel7.setPreferredSize(new Dimension(20, 0));
		ivjJPanel7.setLayout(null);
	}
	return ivjJPanel7;
}
/**
 * Return the MultiLineLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getMultiLineLabel() {
	if (ivjMultiLineLabel == null) {
		ivjMultiLineLabel = new javax.swing.JLabel();
		ivjMultiLineLabel.setName("MultiLineLabel");
		ivjMultiLineLabel.setText(ReportMessages.getString("anrechvl2"));
		ivjMultiLineLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);		
	}
	return ivjMultiLineLabel;
}
/**
 * Return the PersonID property value.
 * @return String
 */
public String getPersonID() {
	return fPersonID;
}

/**
 * Stores the person and reloads at once. Null switches the fields to case-wide values.
 */
public void setPersonID(String newPersonID) {
	fPersonID = newPersonID;
	aboutToBeShown();
}
/**
 * Return the TotalAnrechenbareLeistungen property value.
 * @return IntegerField
 */
private IntegerField getTotalAnrechenbareLeistungen() {
	// Total creditable benefits at the top. On the case-wide path it is handed to the controller
	// instead of being set in aboutToBeShown.
	if (ivjTotalAnrechenbareLeistungen == null) {
		ivjTotalAnrechenbareLeistungen = new IntegerField();
		ivjTotalAnrechenbareLeistungen.setName("regress");
		ivjTotalAnrechenbareLeistungen.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjTotalAnrechenbareLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalAnrechenbareLeistungen.setEditable(false);
		ivjTotalAnrechenbareLeistungen.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjTotalAnrechenbareLeistungen;
}
/**
 * Return the Regress property value.
 * @return IntegerField
 */
private IntegerField getRegress() {
	if (ivjRegress == null) {
		ivjRegress = new IntegerField();
		ivjRegress.setName("Regress");
		ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegress.setEditable(false);
		ivjRegress.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegress;
}
/**
 * Return the RegressanteilBV property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilBV() {
	if (ivjRegressanteilBV == null) {
		ivjRegressanteilBV = new IntegerField();
		ivjRegressanteilBV.setName("RegressanteilBV");
		ivjRegressanteilBV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilBV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilBV.setEditable(false);
		ivjRegressanteilBV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilBV;
}

/**
 * WVW counterpart of the BV regress share, placed in column 2 of the regress panel.
 */
private IntegerField getRegressanteilBVWvw() {
    if (ivjRegressanteilBVWvw == null) {
        ivjRegressanteilBVWvw = new IntegerField();
        ivjRegressanteilBVWvw.setName("RegressanteilBV");
        ivjRegressanteilBVWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegressanteilBVWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjRegressanteilBVWvw.setEditable(false);
        ivjRegressanteilBVWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjRegressanteilBVWvw;
}

    /**
 * Return the RegressanteilIV property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilIV() {
	if (ivjRegressanteilIV == null) {
		ivjRegressanteilIV = new IntegerField();
		ivjRegressanteilIV.setName("RegressanteilIV");
		ivjRegressanteilIV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilIV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilIV.setEditable(false);
		ivjRegressanteilIV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilIV;
}

    /**
     * WVW counterpart of the IV regress share, in the same row one column to the right.
     */
    private IntegerField getRegressanteilIVWvw() {
        if (ivjRegressanteilIVWvw == null) {
            ivjRegressanteilIVWvw = new IntegerField();
            ivjRegressanteilIVWvw.setName("RegressanteilIV");
            ivjRegressanteilIVWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilIVWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressanteilIVWvw.setEditable(false);
            ivjRegressanteilIVWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressanteilIVWvw;
    }

    	/**
 * Return the RegressanteilKV property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilKV() {
	if (ivjRegressanteilKV == null) {
		ivjRegressanteilKV = new IntegerField();
		ivjRegressanteilKV.setName("RegressanteilKV");
		ivjRegressanteilKV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilKV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilKV.setEditable(false);
		ivjRegressanteilKV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilKV;
}
    /**
     * Return the RegressanteilKV Wvw property value.
     * @return IntegerField
     */
    private IntegerField getRegressanteilKVWvw() {
        if (ivjRegressanteilKVWvw == null) {
            ivjRegressanteilKVWvw = new IntegerField();
            ivjRegressanteilKVWvw.setName("RegressanteilKV");
            ivjRegressanteilKVWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilKVWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressanteilKVWvw.setEditable(false);
            ivjRegressanteilKVWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressanteilKVWvw;
    }

/**
 * Return the RegressanteilMV property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilMV() {
	if (ivjRegressanteilMV == null) {
		ivjRegressanteilMV = new IntegerField();
		ivjRegressanteilMV.setName("RegressanteilMV");
		ivjRegressanteilMV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilMV.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilMV.setEditable(false);
		ivjRegressanteilMV.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilMV;
}
/**
 * Return the RegressanteilMV Wvw property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilMVWvw() {
    if (ivjRegressanteilMVWvw == null) {
        ivjRegressanteilMVWvw = new IntegerField();
        ivjRegressanteilMVWvw.setName("RegressanteilMV");
        ivjRegressanteilMVWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegressanteilMVWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjRegressanteilMVWvw.setEditable(false);
        ivjRegressanteilMVWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjRegressanteilMVWvw;
}


/**
 * Return the RegressanteilUVG property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilUVG() {
	if (ivjRegressanteilUVG == null) {
		ivjRegressanteilUVG = new IntegerField();
		ivjRegressanteilUVG.setName("RegressanteilUVG");
		ivjRegressanteilUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilUVG.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilUVG.setEditable(false);
		ivjRegressanteilUVG.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilUVG;
}

    private IntegerField getRegressanteilUVGWvw() {
        if (ivjRegressanteilUVGWvw == null) {
            ivjRegressanteilUVGWvw = new IntegerField();
            ivjRegressanteilUVGWvw.setName("RegressanteilUVG");
            ivjRegressanteilUVGWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilUVGWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressanteilUVGWvw.setEditable(false);
            ivjRegressanteilUVGWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressanteilUVGWvw;
    }

    /**
 * Return the RegressanteilUVGZ property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilUVGZ() {
	if (ivjRegressanteilUVGZ == null) {
		ivjRegressanteilUVGZ = new IntegerField();
		ivjRegressanteilUVGZ.setName("RegressanteilUVGZ");
		ivjRegressanteilUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilUVGZ.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilUVGZ.setEditable(false);
		ivjRegressanteilUVGZ.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilUVGZ;
}
    /**
     * Return the RegressanteilUVGZ Wvw property value.
     * @return IntegerField
     */
    private IntegerField getRegressanteilUVGZWvw() {
        if (ivjRegressanteilUVGZWvw == null) {
            ivjRegressanteilUVGZWvw = new IntegerField();
            ivjRegressanteilUVGZWvw.setName("RegressanteilUVGZ");
            ivjRegressanteilUVGZWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilUVGZWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressanteilUVGZWvw.setEditable(false);
            ivjRegressanteilUVGZWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressanteilUVGZWvw;
    }

    /**
 * Return the RegressanteilWeitere property value.
 * @return IntegerField
 */
private IntegerField getRegressanteilWeitere() {
	if (ivjRegressanteilWeitere == null) {
		ivjRegressanteilWeitere = new IntegerField();
		ivjRegressanteilWeitere.setName("RegressanteilWeitere");
		ivjRegressanteilWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressanteilWeitere.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressanteilWeitere.setEditable(false);
		ivjRegressanteilWeitere.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjRegressanteilWeitere;
}

private IntegerField getRegressanteilWeitereWvw() {
    if (ivjRegressanteilWeitereWvw == null) {
        ivjRegressanteilWeitereWvw = new IntegerField();
        ivjRegressanteilWeitereWvw.setName("RegressanteilWeitere");
        ivjRegressanteilWeitereWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegressanteilWeitereWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjRegressanteilWeitereWvw.setEditable(false);
        ivjRegressanteilWeitereWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjRegressanteilWeitereWvw;
}



    /**
 * Return the RegressaufteilungPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getRegressaufteilungPanel() {
	// Right panel. Column 0 is a fixed spacer, column 1 holds the regress shares, column 2 the WVW
	// shares and column 3 a filler. Rows 0 and 1 are headers, 2 to 8 the branches in the same
	// order as the left panel, 9 separators and 10 totals.
	if (ivjRegressaufteilungPanel == null) {
		TitledBorder ivjLocalBorder1;
		ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.regressteil"));
		ivjRegressaufteilungPanel = new javax.swing.JPanel();
		ivjRegressaufteilungPanel.setName("RegressaufteilungPanel");
		ivjRegressaufteilungPanel.setBorder(ivjLocalBorder1);
		ivjRegressaufteilungPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsJLabel14 = new GridBagConstraints();
		constraintsJLabel14.gridx = 1; constraintsJLabel14.gridy = 0;
		constraintsJLabel14.anchor = GridBagConstraints.NORTH;
		constraintsJLabel14.weighty = 1.0;
		constraintsJLabel14.insets = new Insets(4, 4, 4, 4);
		ivjRegressaufteilungPanel.add(getJLabel14(), constraintsJLabel14);

        // GridBagLayout copies the constraints on add, so the same object can be reused by
        // changing gridx or gridy to place the WVW counterpart next to it.
        constraintsJLabel14.gridx = 2;
        ivjRegressaufteilungPanel.add(getWvwLabel1(), constraintsJLabel14);

        constraintsJLabel14.gridy = 1;
        ivjRegressaufteilungPanel.add(getWvwLabel2(), constraintsJLabel14);

		GridBagConstraints constraintsRegressanteilIV = new GridBagConstraints();
		constraintsRegressanteilIV.gridx = 1; constraintsRegressanteilIV.gridy = 2;
		constraintsRegressanteilIV.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilIV.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilIV(), constraintsRegressanteilIV);

        constraintsRegressanteilIV.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilIVWvw(), constraintsRegressanteilIV);

		GridBagConstraints constraintsRegressanteilUVG = new GridBagConstraints();
		constraintsRegressanteilUVG.gridx = 1; constraintsRegressanteilUVG.gridy = 3;
		constraintsRegressanteilUVG.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilUVG.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilUVG(), constraintsRegressanteilUVG);

        constraintsRegressanteilUVG.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilUVGWvw(), constraintsRegressanteilUVG);

		GridBagConstraints constraintsRegressanteilBV = new GridBagConstraints();
		constraintsRegressanteilBV.gridx = 1; constraintsRegressanteilBV.gridy = 4;
		constraintsRegressanteilBV.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilBV.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilBV(), constraintsRegressanteilBV);

        constraintsRegressanteilBV.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilBVWvw(), constraintsRegressanteilBV);

		GridBagConstraints constraintsRegressanteilUVGZ = new GridBagConstraints();
		constraintsRegressanteilUVGZ.gridx = 1; constraintsRegressanteilUVGZ.gridy = 5;
		constraintsRegressanteilUVGZ.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilUVGZ.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilUVGZ(), constraintsRegressanteilUVGZ);

        constraintsRegressanteilUVGZ.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilUVGZWvw(), constraintsRegressanteilUVGZ);

		GridBagConstraints constraintsRegressanteilKV = new GridBagConstraints();
		constraintsRegressanteilKV.gridx = 1; constraintsRegressanteilKV.gridy = 6;
		constraintsRegressanteilKV.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilKV.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilKV(), constraintsRegressanteilKV);

        constraintsRegressanteilKV.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilKVWvw(), constraintsRegressanteilKV);

		GridBagConstraints constraintsRegressanteilMV = new GridBagConstraints();
		constraintsRegressanteilMV.gridx = 1; constraintsRegressanteilMV.gridy = 7;
		constraintsRegressanteilMV.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilMV.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilMV(), constraintsRegressanteilMV);

        constraintsRegressanteilMV.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilMVWvw(), constraintsRegressanteilMV);

		GridBagConstraints constraintsRegressanteilWeitere = new GridBagConstraints();
		constraintsRegressanteilWeitere.gridx = 1; constraintsRegressanteilWeitere.gridy = 8;
		constraintsRegressanteilWeitere.anchor = GridBagConstraints.NORTH;
		constraintsRegressanteilWeitere.insets = new Insets(0, 4, 2, 4);		
		ivjRegressaufteilungPanel.add(getRegressanteilWeitere(), constraintsRegressanteilWeitere);

        constraintsRegressanteilWeitere.gridx = 2;
        ivjRegressaufteilungPanel.add(getRegressanteilWeitereWvw(), constraintsRegressanteilWeitere);

		GridBagConstraints constraintsJLabel151 = new GridBagConstraints();
		constraintsJLabel151.gridx = 1; constraintsJLabel151.gridy = 9;
		constraintsJLabel151.fill = GridBagConstraints.HORIZONTAL;
		constraintsJLabel151.anchor = GridBagConstraints.NORTH;
		constraintsJLabel151.insets = new Insets(4, 4, 4, 4);		
		ivjRegressaufteilungPanel.add(getJLabel151(), constraintsJLabel151);

        constraintsJLabel151.gridx = 2;
        ivjRegressaufteilungPanel.add(getLineWvw(), constraintsJLabel151);

		GridBagConstraints constraintsTotalRegressanteil = new GridBagConstraints();
		constraintsTotalRegressanteil.gridx = 1; constraintsTotalRegressanteil.gridy = 10;
		constraintsTotalRegressanteil.anchor = GridBagConstraints.NORTH;
		constraintsTotalRegressanteil.insets = new Insets(0, 4, 4, 4);		
		ivjRegressaufteilungPanel.add(getTotalRegressanteil(), constraintsTotalRegressanteil);

        constraintsTotalRegressanteil.gridx = 2;
        ivjRegressaufteilungPanel.add(getTotalRegressanteilWvw(), constraintsTotalRegressanteil);

		GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
		constraintsJLabel4.gridx = 1; constraintsJLabel4.gridy = 1;
		ivjRegressaufteilungPanel.add(getJLabel4(), constraintsJLabel4);

		GridBagConstraints constraintsJPanel6 = new GridBagConstraints();
		constraintsJPanel6.gridx = 3; constraintsJPanel6.gridy = 0;
		// Both side panels span all 11 rows, so their width settings do not disturb any single
		// row.
		constraintsJPanel6.gridheight = 11;
		constraintsJPanel6.fill = GridBagConstraints.BOTH;
		constraintsJPanel6.anchor = GridBagConstraints.WEST;
		constraintsJPanel6.weightx = 1.0;
		constraintsJPanel6.weighty = 1.0;
		ivjRegressaufteilungPanel.add(getJPanel6(), constraintsJPanel6);

		GridBagConstraints constraintsJPanel7 = new GridBagConstraints();
		constraintsJPanel7.gridx = 0; constraintsJPanel7.gridy = 0;
		constraintsJPanel7.gridheight = 11;
		constraintsJPanel7.fill = GridBagConstraints.BOTH;
		constraintsJPanel7.insets = new Insets(4, 4, 4, 4);		
		ivjRegressaufteilungPanel.add(getJPanel7(), constraintsJPanel7);


	}
	return ivjRegressaufteilungPanel;
}
/**
 * Return the RentenschadenInfo property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getRentenschadenInfo() {
	// Hint label whose visibility is set by aboutToBeShown, setCongruence and setEra.
	if (ivjRentenschadenInfo == null) {
		ivjRentenschadenInfo = new javax.swing.JLabel();
		ivjRentenschadenInfo.setName("RentenschadenInfo");
		ivjRentenschadenInfo.setText(ReportMessages.getString("regressrentenschadensiehe"));
	}
	return ivjRentenschadenInfo;
}
/**
 * Return the TotalRegressanteil property value.
 * @return IntegerField
 */
private IntegerField getTotalRegressanteil() {
	if (ivjTotalRegressanteil == null) {
		ivjTotalRegressanteil = new IntegerField();
		ivjTotalRegressanteil.setName("TotalRegressanteil");
		ivjTotalRegressanteil.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalRegressanteil.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjTotalRegressanteil.setEditable(false);
		ivjTotalRegressanteil.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjTotalRegressanteil;
}

    /**
     * Return the TotalRegressanteil Wvw property value.
     * @return IntegerField
     */
    private IntegerField getTotalRegressanteilWvw() {
        if (ivjTotalRegressanteilWvw == null) {
            ivjTotalRegressanteilWvw = new IntegerField();
            ivjTotalRegressanteilWvw.setName("TotalRegressanteil");
            ivjTotalRegressanteilWvw.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjTotalRegressanteilWvw.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjTotalRegressanteilWvw.setEditable(false);
            ivjTotalRegressanteilWvw.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjTotalRegressanteilWvw;
    }

/**
 * Lays out the four sections. The totals panel spans row 0, and the proportional and regress
 * panels sit side by side in row 1. The hint panel in row 2 has both weights at 1.0 and takes all
 * extra space, keeping the upper sections at the top.
 */
private void initialize() {
	setName("RegressProportional");
	setLayout(new GridBagLayout());

	GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
	constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 0;
	constraintsJPanel1.gridwidth = 2;
	constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
	constraintsJPanel1.anchor = GridBagConstraints.NORTHWEST;
	constraintsJPanel1.insets = new Insets(4, 4, 4, 4);		
	add(getJPanel1(), constraintsJPanel1);


	GridBagConstraints constraintsAnteilePanel = new GridBagConstraints();
	constraintsAnteilePanel.gridx = 0; constraintsAnteilePanel.gridy = 1;
	constraintsAnteilePanel.fill = GridBagConstraints.HORIZONTAL;
	constraintsAnteilePanel.anchor = GridBagConstraints.NORTHWEST;
	constraintsAnteilePanel.insets = new Insets(4, 4, 4, 4);		
	add(getAnteilePanel(), constraintsAnteilePanel);

	GridBagConstraints constraintsJPanel5 = new GridBagConstraints();
	constraintsJPanel5.gridx = 0; constraintsJPanel5.gridy = 2;
	constraintsJPanel5.gridwidth = 2;
	constraintsJPanel5.fill = GridBagConstraints.BOTH;
	constraintsJPanel5.weightx = 1.0;
	constraintsJPanel5.weighty = 1.0;
	add(getJPanel5(), constraintsJPanel5);

	GridBagConstraints constraintsRegressaufteilungPanel = new GridBagConstraints();
	constraintsRegressaufteilungPanel.gridx = 1; constraintsRegressaufteilungPanel.gridy = 1;
	constraintsRegressaufteilungPanel.fill = GridBagConstraints.BOTH;
	constraintsRegressaufteilungPanel.anchor = GridBagConstraints.NORTHWEST;
	constraintsRegressaufteilungPanel.insets = new Insets(4, 4, 4, 4);		
	add(getRegressaufteilungPanel(), constraintsRegressaufteilungPanel);
}

/**
 * Starts a new body, which also adds the billing box.
 */
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	return printBody(report, null);
}

/**
 * Builds the report from the panel's current field values, not from the object space, so
 * aboutToBeShown must already have filled them for the same congruence, era and person. Only the
 * WVW percentage and total are read from the manager. When body is given, the content is appended
 * without a billing box.
 */
protected PrinterObjectContainer printBody(PrintReport report, PrinterObjectContainer body){
	Object obj = null; 
	String s = null;
    Object lTotalWVW = null;
    Number wvwAbzugPercentage = null;
    NamedWVWAbzug wvwAbzugRegress = null;

    // casekind 1 is the death case. Other values select the invalidity titles and the IV/AHV label
    // for the first row.
    int kind = fManager.findInteger("casekind");
	boolean lInvalcase = (kind != 1);
	ReportUtilities lUtil = new ReportUtilities(fManager);
	boolean bodyWasCreated = false;
	if (body==null){
		body = new PrinterObjectContainer(report);
		bodyWasCreated = true;
	}
	StringBuilder lTitleSb = new StringBuilder(PrintMessages.getString("damage.regress")).append(" - ");
	if (!lInvalcase) {
		if ("damageincome".equals(fCongruence)) {
			 lTitleSb.append(PrintMessages.getString("death.auserwerb"));
		} else if ("damagehouse".equals(fCongruence)) {
			 lTitleSb.append(PrintMessages.getString("death.haushaltsfuhrung"));
		} else if ("damagerente".equals(fCongruence)) {
			 lTitleSb.append(PrintMessages.getString("death.ausrenten"));
		} else if ("damagekonkret".equals(fCongruence)) {
			 lTitleSb.append(PrintMessages.getString("details.konkreterbetrag"));
		}
	} else {
		if ("damageincome".equals(fCongruence)) {
            lTitleSb.append(PrintMessages.getString("damage.ea"));
		} else if ("damagehouse".equals(fCongruence)) {
			 lTitleSb.append(PrintMessages.getString("detail.hhschaden"));
		} else if ("damagebetr".equals(fCongruence)) {
			lTitleSb.append(PrintMessages.getString("details.betrschaden"));
		} else if ("damagekosten".equals(fCongruence)) {
			lTitleSb.append(PrintMessages.getString("details.kosten"));
		} else {
			try {
				Timeline lTimeline = (Timeline)(fManager.findObject(fCongruence));
				lTitleSb.append(lTimeline.getBezeichnung());
			} catch (ObjectNotDeclaredError e) {
				// ignore
			}
		}
	}
	// Unlike the static version, the era affects only the title here. The fields already hold the
	// era's values.
	switch (fEra) {
		case 1:
			lTitleSb.append(" - ").append(PrintMessages.getString("futuretotaldeath.title"));
		break;
		case 2:
			lTitleSb.append(" - ").append(PrintMessages.getString("pasttotaldeath.title"));
		break;
	}
	ReportUtilities.printTitle(body, lTitleSb.toString());
	if (bodyWasCreated)
		lUtil.printBillingBox(body, fPersonID);
	PrintFrame frame = new PrintFrame(body);
	PrinterObjectContainer fbody = new PrinterObjectContainer(frame);
	fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
	fbody.addObject(new PrintSimpleText(fbody,PrintMessages.getString("regress.totalinsurance")));
	// The top lines print the two total fields exactly as displayed.
	obj = getTotalAnrechenbareLeistungen().getValue();
	s = IFStringUtils.formatLong(obj);
	fbody.addObject(new PrintSimpleText(fbody,s,1));
	fbody.addObject(new LineBreak(body));
	fbody.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
	fbody.addObject(new PrintSimpleText(fbody,PrintMessages.getString("regress.regress")));
	obj = getRegress().getValue();
	s = IFStringUtils.formatLong(obj);
	fbody.addObject(new PrintSimpleText(fbody,s,1));
	fbody.addObject(new LineBreak(body));

    // Same WVW rule as in the visibility step of aboutToBeShown: death case, era 1 and person
    // "partner".
    boolean haswvw = !lInvalcase && fEra == 1 && "partner".equals(fPersonID);

    if (haswvw) {
        wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
        wvwAbzugRegress = (NamedWVWAbzug) fManager.findObject("wvwabzugregress");
        lTotalWVW = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(fPersonID, fCongruence));
        // The caption reads like the WVW text followed by "10.0 %". The deducted total, read from
        // "wvwabzugregress", follows it.
        fbody.addObject(new PrintSimpleText(fbody,ReportMessages.getString(WVW_KURZ) + " " + wvwAbzugPercentage.floatValue() + " %"));
        String lString = IFStringUtils.formatLong(lTotalWVW);
        fbody.addObject(new PrintSimpleText(fbody,lString,1));
        fbody.addObject(new LineBreak(fbody));
    }

	frame.setContent(fbody);
	body.addObject(frame);
	body.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TITLE2));
	body.addObject(new PrintSimpleText(fbody, PrintMessages.getString("regress.titleproportional")));
	body.addObject(new Tabulator(body, 85));
	body.addObject(new PrintSimpleText(fbody, PrintMessages.getString("regress.titleaufteilung")));
	body.addObject(new ChangeFont(fbody,ReportPrinter.FONT_TEXT));
	body.addObject(new LineBreak(body));

	frame = new PrintFrame(body);
	fbody = new PrinterObjectContainer(frame);

    // Five columns with WVW, four without. Each row adds its WVW cell under the same condition, so
    // the row width matches the column count.
    int colNum = haswvw ? 5 : 4;
    ColumnTableBox lBox = new ColumnTableBox(7, colNum);

	// Rows follow the order IV/AHV, UVG, BV, UVGZ, KV, MV, others, each with amount, percentage
	// and regress share from the fields. Fields hidden on screen are still printed.
	ArrayList lRow = new ArrayList();
	if (lInvalcase)
		lRow.add(PrintMessages.getString("damage.ivahv"));
	else
		lRow.add(ReportMessages.getString("ahv"));
	obj = getAnrechenbarIV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilIV().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilIV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilIVWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(0,lRow);
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("damage.uvg"));
	obj = getAnrechenbarUVG().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilUVG().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilUVG().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilUVGWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(1,lRow);
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("damage.bv"));
	obj = getAnrechenbarBV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilBV().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilBV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilBVWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(2,lRow);
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("damage.uvgz"));
	obj = getAnrechenbarUVGZ().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilUVGZ().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilUVGZ().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilUVGZWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(3,lRow);
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("damage.kv"));
	obj = getAnrechenbarKV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilKV().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilKV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilKVWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(4,lRow);
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("damage.mv"));
	obj = getAnrechenbarMV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilMV().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilMV().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilMVWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(5,lRow);
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("damage.weitere"));
	obj = getAnrechenbarWeitere().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
	obj = getAnteilWeitere().getValue();
	lRow.add(IFStringUtils.formatDouble(obj));
	obj = getRegressanteilWeitere().getValue();
	lRow.add(IFStringUtils.formatLong(obj));
    if (haswvw) {
        obj = getRegressanteilWeitereWvw().getValue();
        lRow.add(IFStringUtils.formatLong(obj));
    }
	lBox.setRow(6,lRow);
	// The total row uses the mirrored total fields. Its percentage is whatever aboutToBeShown
	// stored: 100, or the NaN outcome.
	lRow = new ArrayList();
	lRow.add(PrintMessages.getString("regress.total"));
	lRow.add(IFStringUtils.formatLong(getAnrechenbarTotal().getValue()));
	lRow.add(IFStringUtils.formatDouble(getAnrechenbarAnteil().getValue()));
	lRow.add(IFStringUtils.formatLong(getTotalRegressanteil().getValue()));
	if (haswvw) {
        lRow.add(IFStringUtils.formatLong(getTotalRegressanteilWvw().getValue()));
    }
	lBox.setTotals(lRow);
	ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lBox,1,PrintMessages.getString("regress.total"), 0,1);
	ldsc.addColumn(15,"",0,0);
	ldsc.addColumn(30,PrintMessages.getString("regress.anrechenbare"),1,0,true,1);
	ldsc.addColumn(15,PrintMessages.getString("regress.anteil"),1,0,true,1);
    // Widths 15, 30, 15, then 20 with WVW or 30 without for the regress share. With WVW, a 30-wide
    // column headed by the caption and percentage follows.
    ldsc.addColumn(haswvw ? 20 : 30,PrintMessages.getString("regress.regressanteil"),1,0,true,1);
    if (haswvw) {
        ldsc.addColumn(30, ReportMessages.getString(WVW_KURZ) + " " + wvwAbzugPercentage.floatValue() + " %", 1,0,true,1);
    }
	fbody.addObject(new PrintColumnTable(fbody,ldsc));
	frame.setContent(fbody);
	body.addObject(frame);

    return body;
}

/**
 * Method setCongruence.
 * @param congruence
 */
public void setCongruence(String congruence) {
	// Stores the congruence and passes it to the controller. It hides the pension hint unless this
	// is income damage, then reloads. Set the era first, since setEra does not reload.
	fCongruence = congruence;
	fController.setCongruence(fCongruence);
	if (!"damageincome".equals(congruence))
		getRentenschadenInfo().setVisible(false);
	aboutToBeShown();
}

/**
 * Method setEra.
 * @param era
 */
public void setEra(int era) {
	// Stores the era and hides the pension hint outside era 1, but does not reload the values.
	// They change on the next aboutToBeShown, for example from setCongruence or setPersonID.
	fEra = era;
	if (era != 1) 
		getRentenschadenInfo().setVisible(false);
}

/**
 * For an invalidity case, registers a context-help ID by era: 2 selects the past one, anything
 * else the future one. For a death case, it relabels the first branch with the "ahv" text instead
 * of "iv_ahv".
 */
public void updateFromPrefs() {
    int kind = fManager.findInteger("casekind");
	if (kind != 1) {
		if (fEra == 2){
			CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Regress");
		} else
			CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Regress");
	} else 
		getJLabel5().setText(ReportMessages.getString("ahv"));
}

/**
 * Uses the same invalidity mapping as updateFromPrefs. A death case returns "Aufbau_Explorer".
 */
public String getHelpId() {
    int kind = fManager.findInteger("casekind");
    if (kind != 1) {
		if (fEra == 2){
			return "Inv_Ergebnisse_Bisherig_Regress";
		} else
			return "Inv_Ergebnisse_Zukuenftig_Regress";
	} else 
		return "Aufbau_Explorer";
}

}
