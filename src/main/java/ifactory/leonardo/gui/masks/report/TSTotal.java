/*
 * Shows and prints a case's total-damage overview. Read-only result fields are filled from an
 * ObjectSpaceManager model, and the same figures are also laid out as a printable report. Widgets
 * are created lazily by getters, starting from initialize in the constructor. aboutToBeShown then
 * reads the model, stores the two genugtuung corrections in fields, and ends by calling
 * updateLowerHalf, which adds those corrections to the interest-adjusted totals from LeoDateUtils.
 * The static printBody repeats the same queries and arithmetic on the model alone, without
 * touching the widgets. The isDeath flag fixes the layout at construction, while the model's
 * casekind value decides which objects and value getters are read each time the panel is shown.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;
import ag.leonardo.leonardo.utils.KorrekturZuschlagUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.printing.GesamtschadenBox;
import ifactory.leonardo.printing.RegressPositionenBox;
import ifactory.leonardo.printing.RowTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.printing.Tabulator;
import ifactory.util.FontUtils;
import ifactory.util.GenugtuungUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Extends ObjectSpacePanel, which supplies fManager, fController, the genericNotice field and
 * createTitlePanel. Every widget field below starts null and is created on the first call of its
 * getter, so code must reach widgets through the getters and not through the fields directly.
 */
public final class TSTotal extends ObjectSpacePanel {
	/**
	 * Message keys shared by the on-screen labels and by printBody; changing one of the
	 * Korrekturabzug, Wiederverheiratungsabzug or total keys changes both the panel and the
	 * printed report.
	 */
	private static final String KORREKTURABZUG_MORTALITAET = "korrekturabzugMortalitaet";
	private static final String KORREKTURABZUG_AKTIVITAET = "korrekturabzugAktivitaet";
	private static final String WIEDERVERHEIRATUNGSABZUG = "wiederverheiratungsabzug";
	private static final String REP_GESAMTSCHADEN_TOTAL = "rep_gesamtschaden.total";
	private static final String DAMAGE_REGRESS = "damage.regress";
	private static final String DAMAGE_DIREKTSCHADEN = "damage.direktschaden";
	private static final String DAMAGE_TOTAL = "damage.total";
	private JPanel ivjAerasPanel = null;
	private JLabel ivjDirectLabelFuture = null;
	private JLabel ivjDirectLabelPast = null;
	private JLabel ivjFirstNameLabel = null;
	private JPanel ivjFuturePanel = null;
	private JPanel mainContentPanel = null;
	private JPanel mainPanel = null;
	private JLabel ivjNameLabel = null;
	private JPanel ivjPastPanel = null;
	private JLabel ivjPercentLabel = null;
	private JLabel ivjQuotaLabel = null;
	private JLabel ivjRegressLabelFuture = null;
	private JLabel ivjRegressLabelPast = null;
	private JLabel ivjTotalDamageLabel = null;
	private JPanel ivjTotalDamagePanel = null;
	private JLabel ivjTotalLabelFuture = null;
	private JLabel ivjTotalLabelPast = null;
	private JPanel ivjTotalRegressPanel = null;
	private IntegerField ivjAnwaltskosten = null;
	private IntegerField ivjDirektschaden = null;
	private IntegerField ivjDirektschadenG = null;
	private IntegerField ivjDirektschadenZ = null;
	private IntegerField ivjGenugtuungG = null;
	private TextEntryField ivjH3Quote = null;
	private IntegerField ivjRegress = null;
	private IntegerField ivjRegressG = null;
	private IntegerField ivjRegressGAk = null;
	private IntegerField ivjRegressGV = null;
	private IntegerField ivjRegressZ = null;
	private IntegerField ivjSchadenszinsenG = null;
	private IntegerField ivjSummeG = null;
	private IntegerField ivjSummeGAk = null;
	private JTextField ivjTeilungsregel = null;
	private IntegerField ivjTotal = null;
	private IntegerField ivjTotalG = null;
	private IntegerField ivjTotalGAk = null;
	private IntegerField ivjTotalGV = null;
	private IntegerField ivjTotalZ = null;
	private IntegerField ivjSummeGV = null;
	private JButton ivjJButtonCalculate = null;
	private IntegerField ivjalldamagesplus = null;
	private JTextField ivjname = null;
	private JPanel ivjPersonPanel = null;
	private JTextField ivjvorname = null;
	private JLabel schadenszinsenLabel;
	private JLabel genugtuungLabel;
	private JLabel anwaltskostenLabel;
	private JLabel ivjJLabel122111;
	private JLabel ivjJLabel12212;
	
	private JLabel akontozahlungenDirektLabel;
	private JLabel direktschadenLabel;
	private JPanel leeresPanel;
	private JPanel ivjJPanel3;
	private JLabel ivjJLabel1;
	private IntegerField ivjTotalNichtAnrechenbar;
	
	private JLabel regresszinsLabel;
	private IntegerField regresszins;
	private IntegerField regresszins2;
	private JLabel direktschadenTotalLabel;
	private JLabel akontozahlungenRegressLabel;
	private JLabel regressTotalLabel;
	private IntegerField schadenszinsAbRt;
	private IntegerField regresszinsAbRt;
	private JTextField remarriageReduction;
	private JTextField mortalityCorrectionReduction;
	private JTextField activityCorrectionReduction;
	/**
	 * Read by the lazy getters while they build the layout, so it has to be set before initialize
	 * runs. The no-argument constructor leaves it false, which selects the layout with the
	 * Sachschaden panel and without the reduction fields.
	 */
	private boolean isDeath;
	private JPanel sachschadenPanel;
	private JLabel totalSachschadenLabel;
	private JLabel zinsSachschadenLabel;
	private IntegerField totalSachschaden;
	private IntegerField zinsSachschaden;

	/**
	 * Difference between the genugtuung direct claim from GenugtuungUtils and the quoted direct
	 * genugtuung value. aboutToBeShown computes it for casekind 0, and updateLowerHalf adds it to
	 * the direct and final totals. Example: a claim of 30000 against a quoted 24000 stores 6000.
	 * The static printBody computes its own local value instead of reading this field.
	 */
	private Number genugtuungCorrection;

	/**
	 * Regress counterpart of genugtuungCorrection, added to the regress and final totals by
	 * updateLowerHalf. Normally it holds claim minus quoted regress, but when isAtsgMode holds for
	 * genugtuung in casekind 0 it holds the whole genugtuung regress amount instead.
	 */
	private Number genugtuungRegressCorrection;

	private JPanel upperPanel = null;
	/**
	 * This label and regressZinsAbRtLabel have no getters; they are created inside
	 * getTotalRegressPanel. updateZinsAbRtVisibility uses both fields directly, so it may only run
	 * after that panel has been built.
	 */
	private JLabel schadenzinsAbRtLabel;
	private JLabel regressZinsAbRtLabel;
	/**
	 * Surcharge fields in the same order as the persons they were created for in
	 * fillFuturePanelDeathMethodB. updatePersonsZuschlagFields writes field i from person i, so
	 * this list must be rebuilt whenever the persons list changes.
	 */
	private ArrayList<JTextField> zuschlagList = new ArrayList<JTextField>();
	/**
	 * Filler that the method-B death layout adds to the past panel so that it matches the future
	 * panel's height. It is kept here so the next aboutToBeShown can remove it before measuring
	 * the panels again.
	 */
	private Component verticalStrut;
	
/**
 * Builds the non-death layout, because isDeath keeps its default of false.
 */
public TSTotal() {
	super();
	initialize();
}

/**
 * isDeath is assigned before initialize, since the getters reached from initialize read it to
 * choose between the two layouts.
 */
public TSTotal(boolean isDeath) {
	super();
	this.isDeath = isDeath;
	initialize();
}

/**
 * Returns one liability quota as text, but only when every quota from queryQuotas and the
 * genugtuung quota hold an equal value; otherwise it returns the text under the key
 * vgl.haftpflicht. Example: quotas 60 and 60 with a genugtuung quota of 60 give 60. A single 50
 * among them gives the message. Number.equals is used, so a Float and a Double of the same value
 * count as different.
 */
public static String getH3QuoteText(ObjectSpaceManager model, boolean forPrinting) {
	List<NamedObject> lQuotas = model.queryQuotas();
	// wir nehmen die erste Zahl als 'quote'-String
	NamedObject lFirstQuota;
	// The first quota is the reference value; if queryQuotas returns an empty list, get(0) throws,
	// so at least one quota must exist.
	lFirstQuota = lQuotas.get(0);
	Number lPercent = (Number)lFirstQuota.getAttribute("quota");
	// The loop also visits the first quota, which trivially matches itself; the first mismatch
	// ends the method with the message text.
	for (Enumeration<NamedObject> i = Collections.enumeration(lQuotas); i.hasMoreElements();) {
		NamedQuota lQuota = (NamedQuota)i.nextElement();
		if (!lPercent.equals(lQuota.getAttribute("quota")))
			return ReportMessages.getString("vgl.haftpflicht");
	}
	// jetzt auch noch die Genugtuungsquote überprüfen
	NamedQuota lQuota = (NamedQuota)model.findObject(Queries.getQuotaName("genugtuung"));
	// The genugtuung quota is found by name and checked after the list. Unlike other lookups in
	// this class, no ObjectNotDeclaredError is caught here, so that object must exist.
	if (!lPercent.equals(lQuota.getAttribute("quota")))
			return ReportMessages.getString("vgl.haftpflicht");
	// Percent formatting is used for the report. The screen's H3Quote field gets a plain double
	// because the PercentLabel is laid out beside it.
	if (forPrinting)
		return LeoStringUtilities.formatPercent(lPercent);
	else
		return IFStringUtils.formatDouble(lPercent);
}

/**
 * Builds the report as a tree of printer objects. It starts with a framed header of dates, damage,
 * quota and Teilungsregel, plus reduction percentages for casekind 1. Then come framed past and
 * future tables, the direct, regress and final totals, and, for non-death cases, a framed
 * Sachschaden section. Every value is read from the model, so the output does not depend on the
 * widgets having been filled.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
		PrinterObjectParent parent, String congruence, int era, String personID) throws ReportPrinterException {
	// One tab width shared by every label and value pair in the header frame, so that all values
	// start in the same column.
	int lTabWidth = 30;
	// casekind 1 is treated as the death case throughout. It selects deathdate over accidentdate,
	// the wvwabzug objects over the quoted ones, and the personal value getters over the plain
	// values.
	boolean lDeath = model.findInteger("casekind") == 1;
	String s;

	// Each section follows the same pattern: a title font and title text on body, then a
	// PrintFrame whose inner container receives the rows. setContent is called once that container
	// is complete, and only then is the frame added to body.
	PrinterObjectContainer body = new PrinterObjectContainer(parent);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text = new PrintSimpleText(body,
			PrintMessages.getString("gesamtschaden.title"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	// verschachtelter Frame
	PrintFrame frame = new PrintFrame(body);
	PrinterObjectContainer fbody = new PrinterObjectContainer(frame);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
	text = new PrintSimpleText(fbody, PrintMessages.getString(lDeath ? "basicdata.deathdate" : "basicdata.accidentdate"));
	fbody.addObject(text);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	Tabulator frtab = new Tabulator(fbody, lTabWidth);
	fbody.addObject(frtab);
	// Header rows repeat bold label, regular font, Tabulator, value and LineBreak. The font switch
	// before each value keeps the values from printing in bold.
	s = IFStringUtils.formatDate(model.findDate(lDeath ? "deathdate" : "accidentdate"));
	text = new PrintSimpleText(fbody, s);
	fbody.addObject(text);
	fbody.addObject(new LineBreak(fbody));
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
	text = new PrintSimpleText(fbody, PrintMessages.getString("Rechnungstag__"));
	fbody.addObject(text);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	frtab = new Tabulator(fbody, lTabWidth);
	fbody.addObject(frtab);
	s = IFStringUtils.formatDate(model.findDate("billingdate"));
	text = new PrintSimpleText(fbody, s);
	fbody.addObject(text);
	fbody.addObject(new LineBreak(fbody));

	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
	text = new PrintSimpleText(fbody, PrintMessages.getString("schadenspositionen.gesamtschadentitle"));
	fbody.addObject(text);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	frtab = new Tabulator(fbody, lTabWidth);
	fbody.addObject(frtab);
	// In death cases the damage total is the personal total wrapped by MathUtils.newFloat;
	// otherwise it is the damage object's plain value.
	if (lDeath)
		s = IFStringUtils.formatLong(MathUtils.newFloat(model.findObject("damage").getPersonalTotalValue()));
	else
		s = IFStringUtils.formatLong(model.findObject("damage").getValue());
	text = new PrintSimpleText(fbody, s);
	fbody.addObject(text);

	fbody.addObject(new LineBreak(fbody));
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
	text = new PrintSimpleText(fbody, PrintMessages.getString("Haftungsquote_"));
	fbody.addObject(text);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	frtab = new Tabulator(fbody, lTabWidth);
	fbody.addObject(frtab);
	// Passing true makes getH3QuoteText format a uniform quota as a percent; mixed quotas still
	// print the message text.
	s = getH3QuoteText(model, true);
	text = new PrintSimpleText(fbody, s, 0);
	fbody.addObject(text);
	fbody.addObject(new LineBreak(fbody));
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
	text = new PrintSimpleText(fbody, PrintMessages.getString("Teilungsregel_"));
	fbody.addObject(text);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));

	frtab = new Tabulator(fbody, lTabWidth);
	fbody.addObject(frtab);
	s = LeoQuotenVorrechtUtils.getTeilungsregelText(model);
	text = new PrintSimpleText(fbody, s, 0);
	fbody.addObject(text);
	
	// Uses getCaseKind here, while lDeath came from findInteger on casekind; both tests look for
	// the value 1, so the reduction block prints only for death cases.
	if (model.getCaseKind() == 1)
	{
		fbody.addObject(new LineBreak(fbody));
		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
		
		// Wiederverheiratungsabzug mit Prozentansatz
		s = LeonardoMessages.getString(WIEDERVERHEIRATUNGSABZUG) + ":"; // mit Doppelpunkt
		text = new PrintSimpleText(fbody, s, 0);
		fbody.addObject(text);
		
		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
		frtab = new Tabulator(fbody, lTabWidth);
		fbody.addObject(frtab);
		// The remarriage percentage is the abzug attribute of wvwabzugdirect, the same value that
		// aboutToBeShown puts into the remarriageReduction field.
		Number wvwAbzugPercentage = (Number) model.findObject("wvwabzugdirect").getAttribute("abzug");
		s = LeoStringUtilities.formatPercent(wvwAbzugPercentage);
		text = new PrintSimpleText(fbody, s, 0);
		fbody.addObject(text);
		fbody.addObject(new LineBreak(fbody));

		// dann Korrekturzuschläge (Todestag) bzw. Korrekturabzüge (Rechnungstag)
		int lCapDate = model.findInteger("capdate");
		// A capdate of 0 prints one surcharge line per supported person. Any other value prints
		// the two correction reductions for the billing day.
		if (lCapDate == 0) {
			// todestag
			PrintSimpleText lText = new PrintSimpleText(fbody, PrintMessages.getString("Todestag"));
			fbody.addObject(lText);
			
			// The same queryVersorgtePersonen list drives the on-screen surcharge fields in
			// fillFuturePanelDeathMethodB, so print and screen list the persons in the same order.
			List<NamedPerson> persons = findPartnerUndKinder(model);
			NamedBoolean considerReduction = null;
			// A missing considerReductions object is not an error: the catch leaves it null and
			// considerZuschlag becomes false.
			try {
				considerReduction = (NamedBoolean) model.findObject("considerReductions");
			} catch (ObjectNotDeclaredError e) {
				// nicht gesetzt: keine Zuschläge berücksichtigen
			}
			boolean considerZuschlag = (considerReduction != null) && considerReduction.getBoolValue();
			fbody.addObject(new LineBreak(fbody));
			for (int i = 0; i < persons.size(); i++) {
				fbody.addObject(new LineBreak(fbody));
				NamedPerson person = persons.get(i);
				
				// getPersonName chooses the label: the partner label by sex, or the person's
				// bezeichnung or relative name.
				s = LeonardoMessages.getString("considerZuschlag") + " " + getPersonName(person) + ":"; // mit Doppelpunkt
				text = new PrintSimpleText(fbody, s, 0);
				fbody.addObject(text);

				fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
				frtab = new Tabulator(fbody, lTabWidth);
				fbody.addObject(frtab);
				double val = KorrekturZuschlagUtils.calculateKorrekturZuschlagInProzent(model, person); 
				// The surcharge is computed for every person but printed only when reductions are
				// to be considered. Otherwise an empty value still leaves the person's label row
				// in place.
				s = considerZuschlag ? LeoStringUtilities.formatDouble(val, 6)+"%" : ""; 
				text = new PrintSimpleText(fbody, s, 0);
				fbody.addObject(text);
			}
			
			fbody.addObject(new LineBreak(fbody));
		}
		else {
			// rt
			fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
			s = LeonardoMessages.getString(KORREKTURABZUG_MORTALITAET) + ":"; // mit Doppelpunkt
			text = new PrintSimpleText(fbody, s, 0);
			fbody.addObject(text);

			fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
			frtab = new Tabulator(fbody, lTabWidth);
			fbody.addObject(frtab);
			s = "";
			// Both reductions stay blank unless isFutureReductionAllowed. Index 1 gives the value
			// printed under the Mortalität key and index 0 the one under the Aktivität key, the
			// same mapping aboutToBeShown uses for the screen fields.
			if (KorrekturAbzugUtils.isFutureReductionAllowed(model)) s = LeoStringUtilities.formatPercent(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(model, 1));
			text = new PrintSimpleText(fbody, s, 0);
			fbody.addObject(text);
			fbody.addObject(new LineBreak(fbody));

			fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXTBOLD));
			s = LeonardoMessages.getString(KORREKTURABZUG_AKTIVITAET) + ":"; // mit Doppelpunkt
			text = new PrintSimpleText(fbody, s, 0);
			fbody.addObject(text);

			fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
			frtab = new Tabulator(fbody, lTabWidth);
			fbody.addObject(frtab);
			s = "";
			if (KorrekturAbzugUtils.isFutureReductionAllowed(model)) s = LeoStringUtilities.formatPercent(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(model, 0));
			text = new PrintSimpleText(fbody, s, 0);
			fbody.addObject(text);
			fbody.addObject(new LineBreak(fbody));
		}
	}

	frame.setContent(fbody);
	body.addObject(frame);

	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	text = new PrintSimpleText(body,
			PrintMessages.getString("gesamtschaden.pastdamagetitle"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	// verschachtelter Frame
	frame = new PrintFrame(body);
	fbody = new PrinterObjectContainer(frame);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	// A table with one value column: cell 0 holds the direct damage, cell 1 the regress, and the
	// total cell the combined value. Death cases read the wvwabzug objects' personal past totals;
	// other cases read the quoted objects' past values.
	RowTableModel lModel = new RowTableModel(1, 2);

	NamedObject directDamage;
	if (lDeath) {
		directDamage = model.findObject("wvwabzugdirect");
		s = IFStringUtils.formatLong(directDamage.getPersonalPastTotalValue());
	} else {
		directDamage = model.findObject("quoteddirectdamage");
		s = IFStringUtils.formatLong(directDamage.getPastValue());
	}
	lModel.setCell(0, 0, s);

	NamedObject regressDamage;
	if (lDeath) {
		regressDamage = model.findObject("wvwabzugregress");
		s = IFStringUtils.formatLong(regressDamage.getPersonalPastTotalValue());
	} else {
		regressDamage = model.findObject("quotedregress");
		s = IFStringUtils.formatLong(regressDamage.getPastValue());
	}
	lModel.setCell(0, 1, s);

	NamedObject totalDamage;
	if (lDeath) {
		totalDamage = model.findObject("wvwabzugtotal");
		s = IFStringUtils.formatLong(totalDamage.getPersonalPastTotalValue());
	} else {
		totalDamage = model.findObject("quoteddamage");
		s = IFStringUtils.formatLong(totalDamage.getPastValue());
	}
	lModel.setCellTotal(0, s);

	RowTableDescriptor lDesc = new RowTableDescriptor(lModel, 0,
			new int[] { 30, 20 }, new boolean[] { true },
			PrintMessages.getString(DAMAGE_TOTAL),
			0);
	// The row indices 0 and 1 match the setCell calls above: Direktschaden in cell 0, Regress in
	// cell 1.
	lDesc.addRow(PrintMessages.getString(DAMAGE_DIREKTSCHADEN), 0, 0,
			1);
	lDesc.addRow(PrintMessages.getString(DAMAGE_REGRESS), 1, 0,
			1);
	PrintRowTable lTable = new PrintRowTable(body, lDesc, false);
	fbody.addObject(lTable);

	frame.setContent(fbody);
	body.addObject(frame);

	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	text = new PrintSimpleText(body,
			PrintMessages.getString("gesamtschaden.futuredamagetitle"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	// verschachtelter Frame
	frame = new PrintFrame(body);
	fbody = new PrinterObjectContainer(frame);
	fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
	// Only the getters change for the future table, from past to future values. The objects are
	// the ones chosen for the past table, so both tables always cover the same direct, regress and
	// total objects.
	lModel = new RowTableModel(1, 2);
	// sic: directDamage etc. wieder verwenden
	if (lDeath)
		s = IFStringUtils.formatLong(directDamage.getPersonalFutureTotalValue());
	else
		s = IFStringUtils.formatLong(directDamage.getFutureValue());
	lModel.setCell(0, 0, s);
	if (lDeath)
		s = IFStringUtils.formatLong(regressDamage.getPersonalFutureTotalValue());
	else
		s = IFStringUtils.formatLong(regressDamage.getFutureValue());
	lModel.setCell(0, 1, s);
	if (lDeath)
		s = IFStringUtils.formatLong(totalDamage.getPersonalFutureTotalValue());
	else
		s = IFStringUtils.formatLong(totalDamage.getFutureValue());
	lModel.setCellTotal(0, s);
	lDesc = new RowTableDescriptor(lModel, 0, new int[] { 30, 20 },
			new boolean[] { true }, PrintMessages.getString(DAMAGE_TOTAL),
			0);
	lDesc.addRow(PrintMessages.getString(DAMAGE_DIREKTSCHADEN), 0, 0,
			1);
	lDesc.addRow(PrintMessages.getString(DAMAGE_REGRESS), 1, 0,
			1);
	lTable = new PrintRowTable(body, lDesc, false);
	fbody.addObject(lTable);
	frame.setContent(fbody);
	body.addObject(frame);

	// Gesamtschäden (inklusive vergangener und zukünftiger Schäden)

	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	text = new PrintSimpleText(body, PrintMessages.getString("gesamtschaden.totaldamagetitle"));
	body.addObject(text);

	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));

	//////////// Direktschaden

	// betrag ohne zinsen
	String direktschaden = IFStringUtils.formatLong(lDeath ? (double) directDamage.getPersonalTotalValue() : MathUtils.toFloat(directDamage.getValue()));

	// Each total item below is the personal total in death cases, or the plain value converted by
	// MathUtils.toFloat otherwise. Each is formatted to a string before it goes into the
	// GesamtschadenBox.
	NamedObject namedObj = model.findObject("geschzins");
	String schadenszinsen = IFStringUtils.formatLong(lDeath ? (double) namedObj.getPersonalTotalValue() : MathUtils.toFloat(namedObj.getValue()));

	namedObj = model.findObject(Queries.getQuotedDirectName("genugtuung"));
	// In death cases both corrections stay 0.0, so the direct, regress and final totals below come
	// from the shuttle unchanged, and genugtuung prints the quoted object's personal total.
	double genugtuungDirectSchaden = 0.0;
	Number genugtuungCorrection = 0.0;
	Number genugtuungRegressCorrection = 0.0;
	if (!lDeath) {
		// The list holds the direct claim at index 0 and the regress part at index 1, the same
		// pair that aboutToBeShown reads.
		List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(model);
		genugtuungDirectSchaden = vec.get(0).doubleValue();
		double genugtuungRegress = vec.get(1).doubleValue();

		// The correction is the claim minus the quoted value. Example: a claim of 30000 against a
		// quoted 24000 gives +6000, which is later added to both the direct and the final total.
		genugtuungCorrection = MathUtils.subtractNumbers(genugtuungDirectSchaden,
				(Number) model.findObject(Queries.getQuotedDirectName("genugtuung")).getValue("genugtuung"));
		Number regress = (Number) model.findObject(Queries.getQuotedRegressName("genugtuung")).getValue("genugtuung");
		genugtuungRegressCorrection = MathUtils.subtractNumbers(genugtuungRegress, regress);
		// In this mode the whole genugtuung regress replaces the difference. Example: a
		// genugtuungRegress of 5000 with a quoted regress of 3000 gives 2000 normally, but 5000
		// here.
		if ((model.findInteger("casekind") == 0) &&
				LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario)model)) {
			genugtuungRegressCorrection = genugtuungRegress;
		}
	}
	// Non-death cases print the GenugtuungUtils claim rather than the quoted object's value, which
	// matches what aboutToBeShown shows in the GenugtuungG field.
	String genugtuung = IFStringUtils.formatLong(lDeath ? namedObj.getPersonalTotalValue() : genugtuungDirectSchaden);

	namedObj = model.findObject(Queries.getQuotedTotalName("lawyercosts"));
	String anwaltskosten = IFStringUtils.formatLong(lDeath ? (double) namedObj.getPersonalTotalValue() : MathUtils.toFloat(namedObj.getValue()));

	// The shuttle supplies the interest amounts from the billing day and the new direct, regress
	// and final totals. The three total rows are built from these plus the corrections, the same
	// way updateLowerHalf does for the screen.
	ZinsenShuttle zs = LeoDateUtils.computeZinsenAbRT(model);
	String schadenszinsabrt = IFStringUtils.formatLong(zs.getSchadenszinsAbRtBetrag());

	namedObj = model.findObject("akontoharmed");
	String minusakontozahlungen = IFStringUtils.formatLong(lDeath ? (double) namedObj.getPersonalTotalValue() : MathUtils.toFloat(namedObj.getValue()));
									   
	// Direct total = the shuttle's new direct total + genugtuungCorrection. Example: 150000 + 6000
	// prints 156000.
	String direktSchadenTotal = IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewDirektSchadenTotal(),genugtuungCorrection));
		
	GesamtschadenBox gsBox = new GesamtschadenBox(direktschaden,
			genugtuung,
			anwaltskosten,
			schadenszinsen,
			schadenszinsabrt,
			minusakontozahlungen,
			direktSchadenTotal
			);

	// The addRow indices 0 to 6 run in the same order as the seven strings passed to gsBox, from
	// Direktschaden to the direct total.
	RowTableDescriptor dsc = new RowTableDescriptor(gsBox, 1, new int[] {30, 20}, new boolean[] {false}, null, 0);
	dsc.addRow(PrintMessages.getString("damage.direktschaden"), 0, 0, 1);		
	dsc.addRow(PrintMessages.getString("gesamtschaden.genugtuung"), 1, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.anwaltskosten"), 2, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.schadenszinsen"), 3, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.zinsabrt"), 4, 0, 1);
	dsc.addRow(PrintMessages.getString("gesamtschaden.minusakontozahlungen"), 5, 0, 1);
	dsc.addRow(PrintMessages.getString("direct.total"), 6, 0, 1);
	PrintRowTable rowTable = new PrintRowTable(body, dsc);
	body.addObject(rowTable);

	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));

	//////// regress

	namedObj = model.findObject("regressplus");
	// The regress line uses the personal total in death cases. Otherwise it is the regressplus
	// value plus genugtuungRegressCorrection, as shown in the RegressG field.
	String regress = IFStringUtils.formatLong(
				lDeath ? (double) namedObj.getPersonalTotalValue() : 
					MathUtils.addNumber(MathUtils.toFloat(namedObj.getValue()), genugtuungRegressCorrection));
	// The regress interest comes from the model value regminusak_zins for both case kinds, with no
	// death-case branch.
	String regresszins = IFStringUtils.formatLong(model.getValue("regminusak_zins"));
	String regresszinsabrt = IFStringUtils.formatLong(zs.getRegresszinsAbRtBetrag());
	namedObj = model.findObject("akontoregress");
	String minusakontozahlungenregress = IFStringUtils.formatLong(lDeath ? (double) namedObj.getPersonalTotalValue() : MathUtils.toFloat(namedObj.getValue()));

	// Regress total = the shuttle's new regress total + genugtuungRegressCorrection. Example:
	// 80000 + 2000 prints 82000.
	String totalRegress = IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewRegressTotal(),genugtuungRegressCorrection));
	RegressPositionenBox rsBox = new RegressPositionenBox(regress,
			regresszins,
			regresszinsabrt,
			minusakontozahlungenregress,
			totalRegress);

	RowTableDescriptor rsdsc = new RowTableDescriptor(rsBox, 1, new int[] {30, 20}, new boolean[] {false}, null, 0);
	rsdsc.addRow(PrintMessages.getString("damage.regress"), 0, 0, 1);		
	rsdsc.addRow("+ " + PrintMessages.getString("damage.regresszins"), 1, 0, 1);
	rsdsc.addRow(PrintMessages.getString("gesamtschaden.zinsabrt"), 2, 0, 1);
	rsdsc.addRow(PrintMessages.getString("gesamtschaden.minusakontozahlungen"), 3, 0, 1);
	rsdsc.addRow(PrintMessages.getString("regress.total"), 4, 0, 1);
	PrintRowTable rowTableRegress = new PrintRowTable(body, rsdsc);
	body.addObject(rowTableRegress);

	////  Gesamtschaden Übersicht: Gesamt
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));

	// Final total = the shuttle's new final total + both corrections. Example: 300000 + 6000 +
	// 2000 prints 308000, the same sum that updateLowerHalf places in TotalGV.
	String finalTotal = IFStringUtils.formatLong(MathUtils.addNumber(genugtuungRegressCorrection, MathUtils.addNumber(zs.getNewFinalTotal(),genugtuungCorrection)));

	// Reuses the seven-slot box with only the first slot filled; just one row, index 0, is added
	// to its descriptor.
	GesamtschadenBox totalBox = new GesamtschadenBox(finalTotal, "", "", "", "", "", "");
	RowTableDescriptor tbdsc = new RowTableDescriptor(totalBox, 1, new int[] {30, 20}, new boolean[] {false}, null, 0);
	tbdsc.addRow(PrintMessages.getString("damage.total"), 0, 0, 1);		
	PrintRowTable rowTableTotal = new PrintRowTable(body, tbdsc);
	body.addObject(rowTableTotal);

	// Sachschaden is printed only for non-death cases, and only when the position rows produced a
	// total. With no rows, total stays null and the whole section is skipped.
	if (!lDeath) {
		// lese die Positionen
		List<NamedObject> rows = model.queryObjects("name = damagesachschaden ; kind = sachschadenpos");
		Number total = (Number) null;
		for (NamedObject obj : rows) {
			if (obj != null) {
				Number val = (Number)obj.getAttribute("value");
				total = MathUtils.addNumber(total, val);
			}
		}
		if (total != null) {
			Number zins = (Number) null;
			for (NamedObject obj : rows) {
				if (obj != null) {
					Number val = (Number)obj.getAttribute("sachschadenzins");
					zins = MathUtils.addNumber(zins, val);
				}
			}
			// If directzins exists and is not set to verzinsen, the printed interest is 0. A
			// missing directzins keeps the summed interest.
			try {
				NamedZins lDirectZins = (NamedZins)model.findObject("directzins");
				if (!lDirectZins.getVerzinsen())
					zins = 0f;
			} catch (ObjectNotDeclaredError e) {
			}
						
			body.addObject(new LineBreak(body));
			
			body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
			text = new PrintSimpleText(body,
					PrintMessages.getString("gesamtschaden.sachschadentitle"));
			body.addObject(text);
			body.addObject(new LineBreak(body));
			// verschachtelter Frame
			frame = new PrintFrame(body);
			fbody = new PrinterObjectContainer(frame);
			fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
			lModel = new RowTableModel(1, 2);
			s = IFStringUtils.formatLong(total);
			lModel.setCell(0, 0, s);
			s = IFStringUtils.formatLong(zins);
			lModel.setCell(0, 1, s);
			lDesc = new RowTableDescriptor(lModel, 0, new int[] { 30, 20 },
					new boolean[] { false }, "",
					0);
			lDesc.addRow(LeonardoMessages.getString(REP_GESAMTSCHADEN_TOTAL), 0, 0,
					1);
			lDesc.addRow(LeonardoMessages.getString("vllu.zins"), 1, 0,
					1);
			lTable = new PrintRowTable(body, lDesc, false);
			fbody.addObject(lTable);
			frame.setContent(fbody);
			body.addObject(frame);
		}
	}

	return body;
}

@Override
public boolean canPrint() {
	return true;
}
/**
 * Return the AerasPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getAerasPanel() {
	// Places the past panel and the future panel side by side. Death layouts use a GridBagLayout
	// with weightx 0.5 and fill BOTH, so the two panels share the extra width evenly and grow to
	// the same height. Non-death layouts use the two-cell GridLayout.
	if (ivjAerasPanel == null) {
		ivjAerasPanel = new JPanel();
		ivjAerasPanel.setName("AerasPanel");
		if (isDeath) {
			ivjAerasPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.5;
			constraints.fill = GridBagConstraints.BOTH;
			ivjAerasPanel.add(getPastPanel(), constraints);
			constraints.gridx = 1;
			ivjAerasPanel.add(getFuturePanel(), constraints);
		} else {
			ivjAerasPanel.setLayout(getAerasPanelGridLayout());
			// GridLayout ignores the name string passed as a constraint; the panels land in the
			// order they are added, past first.
			ivjAerasPanel.add(getPastPanel(), getPastPanel().getName());
			ivjAerasPanel.add(getFuturePanel(), getFuturePanel().getName());
		}
	}
	return ivjAerasPanel;
}
/**
 * Return the AerasPanelGridLayout property value.
 * @return java.awt.GridLayout
 */
private GridLayout getAerasPanelGridLayout() {
	// A new GridLayout is made on each call. With its default single row and the two panels added,
	// it gives two equal-width cells with 2 px vertical and 4 px horizontal gaps.
	GridLayout ivjAerasPanelGridLayout = new GridLayout();
	ivjAerasPanelGridLayout.setVgap(2);
	ivjAerasPanelGridLayout.setHgap(4);
	ivjAerasPanelGridLayout.setColumns(2);
	return ivjAerasPanelGridLayout;
}
/**
 * Return the alldamagesplus property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getalldamagesplus() {
	// Like the other IntegerField getters, this builds the field once: result background, not
	// editable, right-aligned, 8 columns. Values reach these fields only through aboutToBeShown,
	// updateLowerHalf and updateSachschadenValues.
	if (ivjalldamagesplus == null) {
		ivjalldamagesplus = new IntegerField();
		ivjalldamagesplus.setName("alldamagesplus");
		ivjalldamagesplus.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjalldamagesplus.setEditable(false);
		ivjalldamagesplus.setHorizontalAlignment(JTextField.RIGHT);
		ivjalldamagesplus.setColumns(8);
	}
	return ivjalldamagesplus;
}
/**
 * Return the Anwaltskosten property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getAnwaltskosten() {
	if (ivjAnwaltskosten == null) {
		ivjAnwaltskosten = new IntegerField();
		ivjAnwaltskosten.setName("Anwaltskosten");
		ivjAnwaltskosten.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjAnwaltskosten.setEditable(false);
		ivjAnwaltskosten.setHorizontalAlignment(JTextField.RIGHT);
		ivjAnwaltskosten.setColumns(8);
	}
	return ivjAnwaltskosten;
}
/**
 * Return the DirectLabelFuture property value.
 * @return javax.swing.JLabel
 */
private JLabel getDirectLabelFuture() {
	if (ivjDirectLabelFuture == null) {
		ivjDirectLabelFuture = new JLabel();
		ivjDirectLabelFuture.setName("DirectLabelFuture");
		ivjDirectLabelFuture.setText(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_zuk"));
	}
	return ivjDirectLabelFuture;
}
/**
 * Return the DirectLabelPast property value.
 * @return javax.swing.JLabel
 */
private JLabel getDirectLabelPast() {
	if (ivjDirectLabelPast == null) {
		ivjDirectLabelPast = new JLabel();
		ivjDirectLabelPast.setName("DirectLabelPast");
		ivjDirectLabelPast.setText(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_bish"));
	}
	return ivjDirectLabelPast;
}
/**
 * Return the Direktschaden property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getDirektschaden() {
	// Past direct damage, placed in column 2, row 1 of the past panel; aboutToBeShown fills it
	// from the past or personal-past value.
	if (ivjDirektschaden == null) {
		ivjDirektschaden = new IntegerField();
		ivjDirektschaden.setName("Direktschaden");
		ivjDirektschaden.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjDirektschaden.setEditable(false);
		ivjDirektschaden.setHorizontalAlignment(JTextField.RIGHT);
		ivjDirektschaden.setColumns(8);
	}
	return ivjDirektschaden;
}
/**
 * Return the DirektschadenG property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getDirektschadenG() {
	if (ivjDirektschadenG == null) {
		ivjDirektschadenG = new IntegerField();
		ivjDirektschadenG.setName("DirektschadenG");
		ivjDirektschadenG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjDirektschadenG.setEditable(false);
		ivjDirektschadenG.setHorizontalAlignment(JTextField.RIGHT);
		ivjDirektschadenG.setColumns(8);
	}
	return ivjDirektschadenG;
}
/**
 * Return the DirektschadenZ property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getDirektschadenZ() {
	// Future direct damage. It is added to the future panel by getFuturePanel and added again by
	// the fill methods after their removeAll, so the same instance survives the rebuild.
	if (ivjDirektschadenZ == null) {
		ivjDirektschadenZ = new IntegerField();
		ivjDirektschadenZ.setName("DirektschadenZ");
		ivjDirektschadenZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjDirektschadenZ.setEditable(false);
		ivjDirektschadenZ.setHorizontalAlignment(JTextField.RIGHT);
		ivjDirektschadenZ.setColumns(8);
	}
	return ivjDirektschadenZ;
}
/**
 * Return the FirstNameLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getFirstNameLabel() {
	if (ivjFirstNameLabel == null) {
		ivjFirstNameLabel = new JLabel();
		ivjFirstNameLabel.setName("FirstNameLabel");
		ivjFirstNameLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.vorname"));
	}
	return ivjFirstNameLabel;
}
/**
 * Return the FuturePanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getFuturePanel() {
	// Labels sit in column 1 and values in column 2, rows 1 to 3. For isDeath, a 20 px strut in
	// column 3 separates the reduction labels, fields and % signs in columns 4 to 6.
	// aboutToBeShown later rebuilds this content for death cases through fillFuturePanelDeath or
	// fillFuturePanelDeathMethodB, which both start with removeAll.
	if (ivjFuturePanel == null) {
		TitledBorder futureBorder = BorderFactory.createTitledBorder(
			LeonardoMessages.getString("rtf.schaden.ab.rechnungstag"));

		ivjFuturePanel = new JPanel();
		ivjFuturePanel.setName("FuturePanel");
		ivjFuturePanel.setBorder(futureBorder);
		ivjFuturePanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsDirektschadenZ = new GridBagConstraints();
		constraintsDirektschadenZ.gridx = 2; constraintsDirektschadenZ.gridy = 1;
		constraintsDirektschadenZ.anchor = GridBagConstraints.WEST;
		constraintsDirektschadenZ.insets = new Insets(4, 0, 2, 8);
		ivjFuturePanel.add(getDirektschadenZ(), constraintsDirektschadenZ);

		GridBagConstraints constraintsRegressZ = new GridBagConstraints();
		constraintsRegressZ.gridx = 2; constraintsRegressZ.gridy = 2;
		constraintsRegressZ.anchor = GridBagConstraints.WEST;
		constraintsRegressZ.insets = new Insets(0, 0, 12, 8);
		ivjFuturePanel.add(getRegressZ(), constraintsRegressZ);

		GridBagConstraints constraintsTotalZ = new GridBagConstraints();
		constraintsTotalZ.gridx = 2; constraintsTotalZ.gridy = 3;
		constraintsTotalZ.anchor = GridBagConstraints.WEST; 
		constraintsTotalZ.insets = new Insets(0, 0, 6, 8);
		ivjFuturePanel.add(getTotalZ(), constraintsTotalZ);

		GridBagConstraints constraintsDirectLabelFuture = new GridBagConstraints();
		constraintsDirectLabelFuture.gridx = 1; constraintsDirectLabelFuture.gridy = 1;
		constraintsDirectLabelFuture.anchor = GridBagConstraints.WEST;
		constraintsDirectLabelFuture.insets = new Insets(4, 8, 2, 20);
		ivjFuturePanel.add(getDirectLabelFuture(), constraintsDirectLabelFuture);

		GridBagConstraints constraintsRegressLabelFuture = new GridBagConstraints();
		constraintsRegressLabelFuture.gridx = 1; constraintsRegressLabelFuture.gridy = 2;
		constraintsRegressLabelFuture.anchor = GridBagConstraints.WEST;
		constraintsRegressLabelFuture.insets = new Insets(0, 8, 12, 20);
		ivjFuturePanel.add(getRegressLabelFuture(), constraintsRegressLabelFuture);

		GridBagConstraints constraintsTotalLabelFuture = new GridBagConstraints();
		constraintsTotalLabelFuture.gridx = 1; constraintsTotalLabelFuture.gridy = 3;
		constraintsTotalLabelFuture.anchor = GridBagConstraints.WEST;
		constraintsTotalLabelFuture.insets = new Insets(0, 8, 6, 20);
		ivjFuturePanel.add(getTotalLabelFuture(), constraintsTotalLabelFuture);
		
		if (isDeath) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 3;
			constraints.gridy = 3;
			// The strut sits alone in column 3, so it sets the minimum gap between the damage
			// values and the reduction labels.
			ivjFuturePanel.add(Box.createHorizontalStrut(20), constraints);

			constraints.gridx = 4;
			constraints.gridy = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(4, 8, 2, 20);
			ivjFuturePanel.add(new JLabel(LeonardoMessages.getString(KORREKTURABZUG_MORTALITAET)), constraints);
			
			constraints.gridx = 5;
			constraints.insets = new Insets(4, 0, 2, 8);
			ivjFuturePanel.add(getMortalityCorrectionReduction(), constraints);

			constraints.gridx = 6;
			constraints.insets = new Insets(4, 8, 2, 20);
			ivjFuturePanel.add(new JLabel("%"), constraints);
			
			constraints.gridx = 4;
			constraints.gridy = 2;
			constraints.insets = new Insets(0, 8, 12, 20);
			ivjFuturePanel.add(new JLabel(LeonardoMessages.getString(KORREKTURABZUG_AKTIVITAET)), constraints);

			constraints.gridx = 5;
			constraints.insets = new Insets(0, 0, 12, 8);
			ivjFuturePanel.add(getActivityCorrectionReduction(), constraints);

			constraints.gridx = 6;
			constraints.insets = new Insets(0, 8, 12, 20);
			ivjFuturePanel.add(new JLabel("%"), constraints);

			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = 3;
			constraints.gridx = 4;
			constraints.insets = new Insets(0, 8, 6, 20);
			ivjFuturePanel.add(new JLabel(LeonardoMessages.getString(WIEDERVERHEIRATUNGSABZUG)), constraints);

			constraints.gridx = 5;
			constraints.insets = new Insets(0, 0, 6, 8);
			ivjFuturePanel.add(getRemarriageReduction(), constraints);

			constraints.gridx = 6;
			constraints.insets = new Insets(0, 8, 6, 20);
			ivjFuturePanel.add(new JLabel("%"), constraints);
		}
		
		ivjFuturePanel.setToolTipText(TooltipsMessages.getString("ergebnisse.uebersicht.zukuenftigerschaden"));
	}
	return ivjFuturePanel;
}
/**
 * Return the GenugtuungG property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getGenugtuungG() {
	if (ivjGenugtuungG == null) {
		ivjGenugtuungG = new IntegerField();
		ivjGenugtuungG.setName("GenugtuungG");
		ivjGenugtuungG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjGenugtuungG.setEditable(false);
		ivjGenugtuungG.setHorizontalAlignment(JTextField.RIGHT);
		ivjGenugtuungG.setColumns(8);
	}
	return ivjGenugtuungG;
}

/**
 * Return the 'totalSachschaden' property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalSachschaden() {
	
	if (totalSachschaden == null) {
		totalSachschaden = new IntegerField();
		totalSachschaden.setName("totalSachschaden");
		totalSachschaden.setBackground(LeoColors.RESULTFIELD_COLOR);
		totalSachschaden.setEditable(false);
		totalSachschaden.setHorizontalAlignment(JTextField.RIGHT);
		totalSachschaden.setColumns(8);
	}
	return totalSachschaden;
}

/**
 * Return the 'zinsSachschaden' property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getZinsSachschaden() {

	if (zinsSachschaden == null) {
		zinsSachschaden = new IntegerField();
		zinsSachschaden.setName("zinsSachschaden");
		zinsSachschaden.setBackground(LeoColors.RESULTFIELD_COLOR);
		zinsSachschaden.setEditable(false);
		zinsSachschaden.setHorizontalAlignment(JTextField.RIGHT);
		zinsSachschaden.setColumns(8);
	}
	return zinsSachschaden;
}

/**
 * Return the H3Quote property value.
 * @return ifactory.leonardo.gui.TextEntryField
 */
private TextEntryField getH3Quote() {
	// A TextEntryField is used here instead of an IntegerField because getH3QuoteText may return
	// message text rather than a number.
	if (ivjH3Quote == null) {
		ivjH3Quote = new TextEntryField();
		ivjH3Quote.setName("H3Quote");
		ivjH3Quote.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjH3Quote.setEditable(false);
		ivjH3Quote.setHorizontalAlignment(JTextField.RIGHT);
	}
	return ivjH3Quote;
}
/**
 * Return the JButtonCalculate property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonCalculate() {
	// Created hidden. Its CALCULATE action command reaches processCommand through fController,
	// which updateFromPrefs registers as the listener.
	if (ivjJButtonCalculate == null) {
		ivjJButtonCalculate = new JButton();
		ivjJButtonCalculate.setName("JButtonCalculate");
		ivjJButtonCalculate.setText(LeonardoMessages.getString("rep_gesamtschaden.zinsberechnen"));
		ivjJButtonCalculate.setVisible(false);
		ivjJButtonCalculate.setActionCommand("CALCULATE");
	}
	return ivjJButtonCalculate;
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new JLabel();
		ivjJLabel1.setName("JLabel1");
		ivjJLabel1.setText(ReportMessages.getString("nicht_anrechenbare_leistungen"));
	}
	return ivjJLabel1;
}
/**
 * Return the schadenszinsenLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getSchadenszinsenLabel() {
	
	if (schadenszinsenLabel == null) {
		schadenszinsenLabel = new JLabel();
		schadenszinsenLabel.setName("JLabel1121");
		schadenszinsenLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.zins"));
	}
	return schadenszinsenLabel;
}
/**
 * Return the genugtuungLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getGenugtuungLabel() {
	
	if (genugtuungLabel == null) {
		genugtuungLabel = new JLabel();
		genugtuungLabel.setName("JLabel1221");
		genugtuungLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.genugtuung"));
		genugtuungLabel.setToolTipText(TooltipsMessages.getString("ergebnisse.uebersicht.genugtuung"));
	}
	return genugtuungLabel;
}

/**
 * Return the anwaltskostenLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getAnwaltskostenLabel() {
	
	if (anwaltskostenLabel == null) {
		anwaltskostenLabel = new JLabel();
		anwaltskostenLabel.setName("JLabel12211");
		anwaltskostenLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.anwaltskosten"));
	}
	return anwaltskostenLabel;
}

/**
 * Return the JLabel122111 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel122111() {
	if (ivjJLabel122111 == null) {
		ivjJLabel122111 = new JLabel();
		ivjJLabel122111.setName("JLabel122111");
		ivjJLabel122111.setText(LeonardoMessages.getString(REP_GESAMTSCHADEN_TOTAL));
	}
	return ivjJLabel122111;
}
/**
 * Return the JLabel12212 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel12212() {
	if (ivjJLabel12212 == null) {
		ivjJLabel12212 = new JLabel();
		ivjJLabel12212.setName("JLabel12212");
		ivjJLabel12212.setText(LeonardoMessages.getString("rep_gesamtschaden.regress_total"));
	}
	return ivjJLabel12212;
}
/**
 * Return the akontozahlungenDirektLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getAkontozahlungenDirektLabel() {
	
	if (akontozahlungenDirektLabel == null) {
		akontozahlungenDirektLabel = new JLabel();
		akontozahlungenDirektLabel.setName("JLabel12213");
		akontozahlungenDirektLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.akontozahlungen"));
		akontozahlungenDirektLabel.setHorizontalAlignment(JLabel.CENTER);
		akontozahlungenDirektLabel.setToolTipText(TooltipsMessages.getString("ergebnisse.uebersicht.akontodirekt"));
	}
	return akontozahlungenDirektLabel;
}
/**
 * Return the akontozahlungenRegressLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getAkontozahlungenRegressLabel() {
	
	if (akontozahlungenRegressLabel == null) {
		akontozahlungenRegressLabel = new JLabel();
		akontozahlungenRegressLabel.setName("JLabel12213");
		akontozahlungenRegressLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.akontozahlungen"));
		akontozahlungenRegressLabel.setHorizontalAlignment(JLabel.CENTER);
		akontozahlungenRegressLabel.setToolTipText(TooltipsMessages.getString("ergebnisse.uebersicht.akontoregress"));
	}
	return akontozahlungenRegressLabel;
}
/**
 * Return the direktschadenLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getDirektschadenLabel() {
	
	if (direktschadenLabel == null) {
		direktschadenLabel = new JLabel();
		direktschadenLabel.setName("JLabel141");
		direktschadenLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_total"));
	}
	return direktschadenLabel;
}

/**
 * @return javax.swing.JLabel
 */
private JLabel getTotalSachschadenLabel() {

	if (totalSachschadenLabel == null) {
		totalSachschadenLabel = new JLabel();
		totalSachschadenLabel.setName("totalLabel");
		totalSachschadenLabel.setText(LeonardoMessages.getString("total"));
	}
	return totalSachschadenLabel;
}

/**
 * @return javax.swing.JLabel
 */
private JLabel getZinsSachschadenLabel() {

	if (zinsSachschadenLabel == null) {
		zinsSachschadenLabel = new JLabel();
		zinsSachschadenLabel.setName("zinsLabel");
		zinsSachschadenLabel.setText(LeonardoMessages.getString("vllu.zins"));
	}
	return zinsSachschadenLabel;
}

/**
 * Return the empty filler panel.
 * @return javax.swing.JPanel
 */
private JPanel getLeeresPanel() {
	// An empty panel with no layout. getTotalRegressPanel places it in column 7 with weightx 1, so
	// it takes up the spare width and keeps the value columns on the left.
	if (leeresPanel == null) {
		leeresPanel = new JPanel();
		leeresPanel.setName("JPanel1");
		leeresPanel.setLayout(null);
	}
	return leeresPanel;
}
/**
 * Return the JPanel3 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel3() {
	// Empty filler placed in the last grid row of the main content with weighty 1, so extra height
	// goes to it and the other sections stay at the top.
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new JPanel();
		ivjJPanel3.setName("JPanel3");
		ivjJPanel3.setLayout(null);
	}
	return ivjJPanel3;
}
/**
 * Gets the mainPanel property (javax.swing.JPanel) value.
 * @return The mainPanel property value.
 */
protected JPanel getMainPanel() {
	// Notices go in the NORTH region and the content in CENTER; initialize places this panel below
	// the title inside the scroll pane.
	if (mainPanel == null) {
		mainPanel = new JPanel();
		mainPanel.setName("Mainpanel");
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(getUpperPanel(), BorderLayout.NORTH);
		mainPanel.add(getMainContentPanel(),BorderLayout.CENTER);
	}
	return mainPanel;
}
/**
 * Getter for the panel at the top of center main panel.
 * @return the panel
 */
private JPanel getUpperPanel() {
	// The notice is placed EAST, so it lines up on the right with a 5 px right margin.
	if (null == upperPanel) {
		upperPanel = new JPanel();
		upperPanel.setName("UpperPanel");
		upperPanel.setLayout(new BorderLayout());
		upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		upperPanel.add(getNoticeReportTotalDamageOverview(),BorderLayout.EAST);
	}
	return upperPanel;
}

/**
 * Getter for panel to contain notices.
 * @return the panel
 */
private GenericNotice getNoticeReportTotalDamageOverview() {
	// Uses the genericNotice field inherited from ObjectSpacePanel, so getGenericNotice and this
	// getter always return the same instance.
	if (null == genericNotice) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportTotalDamageOverview");
	}
	return genericNotice;
}

/**
 * @see ifactory.leonardo.gui.ObjectSpacePanel#getGenericNotice()
 */
@Override
public GenericNotice getGenericNotice() {
	return getNoticeReportTotalDamageOverview();
}

/**
 * Return the mainContentPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getMainContentPanel() {
	// Stacks the sections in grid rows: person 1, total damage 2, past and future 4, totals 5,
	// Sachschaden 6 (non-death only) and the filler 7. Row 3 is left empty.
	if (mainContentPanel == null) {
		mainContentPanel = new JPanel();
		mainContentPanel.setName("MainPanel");
		mainContentPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraintsPersonPanel = new GridBagConstraints();
		constraintsPersonPanel.gridx = 1; constraintsPersonPanel.gridy = 1;
		constraintsPersonPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPersonPanel.weightx = 1.0;
		constraintsPersonPanel.insets = new Insets(4, 12, 8, 12);
		GridBagConstraints constraintsTotalDamagePanel = new GridBagConstraints();
		constraintsTotalDamagePanel.gridx = 1; constraintsTotalDamagePanel.gridy = 2;
		constraintsTotalDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsTotalDamagePanel.weightx = 1.0;
		constraintsTotalDamagePanel.insets = new Insets(0, 12, 8, 8);
		GridBagConstraints constraintsAerasPanel = new GridBagConstraints();
		constraintsAerasPanel.gridx = 1; constraintsAerasPanel.gridy = 4;
		constraintsAerasPanel.fill = GridBagConstraints.BOTH;
		constraintsAerasPanel.weightx = 1.0;
		constraintsAerasPanel.insets = new Insets(0, 4, 0, 4);
		GridBagConstraints constraintsTotalRegressPanel = new GridBagConstraints();
		constraintsTotalRegressPanel.gridx = 1; constraintsTotalRegressPanel.gridy = 5;
		constraintsTotalRegressPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsTotalRegressPanel.weightx = 1.0;
		constraintsTotalRegressPanel.insets = new Insets(0, 4, 4, 4);
		// The add calls do not follow the row order; each component has an explicit gridy, so
		// GridBagLayout positions it by row regardless of the order it was added in.
		mainContentPanel.add(getTotalRegressPanel(), constraintsTotalRegressPanel);

		if(!isDeath) {
			GridBagConstraints constraintsSachschaden = new GridBagConstraints();
			constraintsSachschaden.gridx = 1; constraintsSachschaden.gridy = 6;
			constraintsSachschaden.fill = GridBagConstraints.HORIZONTAL;
			constraintsSachschaden.weightx = 1.0;
			constraintsSachschaden.insets = new Insets(0, 4, 4, 4);
			mainContentPanel.add(getSachschadenPanel(), constraintsSachschaden);
		}

		GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
		constraintsJPanel3.gridx = 1; constraintsJPanel3.gridy = 7;
		constraintsJPanel3.fill = GridBagConstraints.BOTH;
		constraintsJPanel3.weightx = 1.0;
		constraintsJPanel3.weighty = 1.0;
		constraintsJPanel3.insets = new Insets(0, 0, 0, 0);

		// The BorderLayout wrapper keeps the person panel at its preferred width on the left, even
		// though the wrapper itself is stretched by HORIZONTAL fill.
		JPanel panelWrapper = new JPanel(new BorderLayout());
		panelWrapper.add(getPersonPanel(), BorderLayout.WEST);
		mainContentPanel.add(panelWrapper, constraintsPersonPanel);

		mainContentPanel.add(getTotalDamagePanel(), constraintsTotalDamagePanel);

		mainContentPanel.add(getAerasPanel(), constraintsAerasPanel);

		mainContentPanel.add(getJPanel3(), constraintsJPanel3);
	}
	return mainContentPanel;
}
/**
 * Return the name property value.
 * @return javax.swing.JTextField
 */
private JTextField getname() {
	// Returned as a JTextField but created as a TextEntryField. The minimum size keeps the name
	// readable when the panel is narrowed.
	if (ivjname == null) {
		ivjname = new TextEntryField();
		ivjname.setName("name");
		ivjname.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjname.setEditable(false);
		ivjname.setMinimumSize(new Dimension(140, 20));
		ivjname.setColumns(20);
	}
	return ivjname;
}
/**
 * Return the NameLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getNameLabel() {
	if (ivjNameLabel == null) {
		ivjNameLabel = new JLabel();
		ivjNameLabel.setName("NameLabel");
		ivjNameLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.name"));
	}
	return ivjNameLabel;
}
/**
 * Return the PastPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getPastPanel() {
	// Mirrors the first three rows of the future panel (labels in column 1, values in column 2),
	// so past and future values line up across the two panels.
	if (ivjPastPanel == null) {
		TitledBorder pastBorder = BorderFactory.createTitledBorder(
			LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"));

		ivjPastPanel = new JPanel();
		ivjPastPanel.setName("PastPanel");
		ivjPastPanel.setBorder(pastBorder);
		ivjPastPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsDirektschaden = new GridBagConstraints();
		constraintsDirektschaden.gridx = 2; constraintsDirektschaden.gridy = 1;
		constraintsDirektschaden.anchor = GridBagConstraints.WEST;
		constraintsDirektschaden.insets = new Insets(4, 0, 2, 8);
		ivjPastPanel.add(getDirektschaden(), constraintsDirektschaden);

		GridBagConstraints constraintsRegress = new GridBagConstraints();
		constraintsRegress.gridx = 2; constraintsRegress.gridy = 2;
		constraintsRegress.anchor = GridBagConstraints.WEST;
		constraintsRegress.insets = new Insets(0, 0, 12, 8);
		ivjPastPanel.add(getRegress(), constraintsRegress);

		GridBagConstraints constraintsTotal = new GridBagConstraints();
		constraintsTotal.gridx = 2; constraintsTotal.gridy = 3;
		constraintsTotal.anchor = GridBagConstraints.WEST; 
		constraintsTotal.insets = new Insets(0, 0, 6, 8);
		ivjPastPanel.add(getTotal(), constraintsTotal);

		GridBagConstraints constraintsDirectLabelPast = new GridBagConstraints();
		constraintsDirectLabelPast.gridx = 1; constraintsDirectLabelPast.gridy = 1;
		constraintsDirectLabelPast.anchor = GridBagConstraints.WEST;
		constraintsDirectLabelPast.insets = new Insets(4, 8, 2, 20);
		ivjPastPanel.add(getDirectLabelPast(), constraintsDirectLabelPast);

		GridBagConstraints constraintsRegressLabelPast = new GridBagConstraints();
		constraintsRegressLabelPast.gridx = 1; constraintsRegressLabelPast.gridy = 2;
		constraintsRegressLabelPast.anchor = GridBagConstraints.WEST;
		constraintsRegressLabelPast.insets = new Insets(0, 8, 12, 20);
		ivjPastPanel.add(getRegressLabelPast(), constraintsRegressLabelPast);

		GridBagConstraints constraintsTotalLabelPast = new GridBagConstraints();
		constraintsTotalLabelPast.gridx = 1; constraintsTotalLabelPast.gridy = 3;
		constraintsTotalLabelPast.anchor = GridBagConstraints.WEST;
		constraintsTotalLabelPast.insets = new Insets(0, 8, 6, 20);
		ivjPastPanel.add(getTotalLabelPast(), constraintsTotalLabelPast);
		
		ivjPastPanel.setToolTipText(TooltipsMessages.getString("ergebnisse.uebersicht.bisherigerschaden"));
	}
	return ivjPastPanel;
}
/**
 * Return the PercentLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getPercentLabel() {
	if (ivjPercentLabel == null) {
		ivjPercentLabel = new JLabel();
		ivjPercentLabel.setName("PercentLabel");
		ivjPercentLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.prozent"));
	}
	return ivjPercentLabel;
}
/**
 * Return the PersonPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getPersonPanel() {
	// Labels go in column 1 and the name fields in column 2. aboutToBeShown fills the fields from
	// harmed.lastname and harmed.firstname.
	if (ivjPersonPanel == null) {
		ivjPersonPanel = new JPanel();
		ivjPersonPanel.setName("PersonPanel");
		ivjPersonPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsname = new GridBagConstraints();
		constraintsname.gridx = 2; constraintsname.gridy = 1;
		constraintsname.anchor = GridBagConstraints.WEST;
		constraintsname.insets = new Insets(0, 0, 2, 0);
		
		GridBagConstraints constraintsvorname = new GridBagConstraints();
		constraintsvorname.gridx = 2; constraintsvorname.gridy = 2;
		constraintsvorname.anchor = GridBagConstraints.WEST;
		constraintsvorname.insets = new Insets(0, 0, 0, 0);

		GridBagConstraints constraintsNameLabel = new GridBagConstraints();
		constraintsNameLabel.gridx = 1; constraintsNameLabel.gridy = 1;
		constraintsNameLabel.anchor = GridBagConstraints.WEST;
		constraintsNameLabel.insets = new Insets(0, 0, 2, 10);

		GridBagConstraints constraintsFirstNameLabel = new GridBagConstraints();
		constraintsFirstNameLabel.gridx = 1; constraintsFirstNameLabel.gridy = 2;
		constraintsFirstNameLabel.anchor = GridBagConstraints.WEST;
		constraintsFirstNameLabel.insets = new Insets(0, 0, 0, 10);

		ivjPersonPanel.add(getname(), constraintsname);
		ivjPersonPanel.add(getvorname(), constraintsvorname);
		ivjPersonPanel.add(getNameLabel(), constraintsNameLabel);
		ivjPersonPanel.add(getFirstNameLabel(), constraintsFirstNameLabel);
	}
	return ivjPersonPanel;
}
/**
 * Return the QuotaLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getQuotaLabel() {
	if (ivjQuotaLabel == null) {
		ivjQuotaLabel = new JLabel();
		ivjQuotaLabel.setName("QuotaLabel");
		ivjQuotaLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.haftungsquote"));
	}
	return ivjQuotaLabel;
}
/**
 * Return the Regress property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRegress() {
	if (ivjRegress == null) {
		ivjRegress = new IntegerField();
		ivjRegress.setName("Regress");
		ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegress.setEditable(false);
		ivjRegress.setHorizontalAlignment(JTextField.RIGHT);
		ivjRegress.setColumns(8);
	}
	return ivjRegress;
}
/**
 * Return the RegressG property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRegressG() {
	if (ivjRegressG == null) {
		ivjRegressG = new IntegerField();
		ivjRegressG.setName("RegressG");
		ivjRegressG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressG.setEditable(false);
		ivjRegressG.setHorizontalAlignment(JTextField.RIGHT);
		ivjRegressG.setColumns(8);
	}
	return ivjRegressG;
}
/**
 * Return the RegressGAk property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRegressGAk() {
	if (ivjRegressGAk == null) {
		ivjRegressGAk = new IntegerField();
		ivjRegressGAk.setName("RegressGAk");
		ivjRegressGAk.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressGAk.setEditable(false);
		ivjRegressGAk.setHorizontalAlignment(JTextField.RIGHT);
		ivjRegressGAk.setColumns(8);
	}
	return ivjRegressGAk;
}
/**
 * Return the RegressGV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRegressGV() {
	if (ivjRegressGV == null) {
		ivjRegressGV = new IntegerField();
		ivjRegressGV.setName("RegressGV");
		ivjRegressGV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressGV.setEditable(false);
		ivjRegressGV.setHorizontalAlignment(JTextField.RIGHT);
		ivjRegressGV.setColumns(8);
	}
	return ivjRegressGV;
}
/**
 * Return the RegressLabelFuture property value.
 * @return javax.swing.JLabel
 */
private JLabel getRegressLabelFuture() {
	if (ivjRegressLabelFuture == null) {
		ivjRegressLabelFuture = new JLabel();
		ivjRegressLabelFuture.setName("RegressLabelFuture");
		ivjRegressLabelFuture.setText(LeonardoMessages.getString("rep_gesamtschaden.regress_zuk"));
	}
	return ivjRegressLabelFuture;
}
/**
 * Return the RegressLabelPast property value.
 * @return javax.swing.JLabel
 */
private JLabel getRegressLabelPast() {
	if (ivjRegressLabelPast == null) {
		ivjRegressLabelPast = new JLabel();
		ivjRegressLabelPast.setName("RegressLabelPast");
		ivjRegressLabelPast.setText(LeonardoMessages.getString("rep_gesamtschaden.regress_bish"));
	}
	return ivjRegressLabelPast;
}
/**
 * Return the RegressZ property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getRegressZ() {
	if (ivjRegressZ == null) {
		ivjRegressZ = new IntegerField();
		ivjRegressZ.setName("RegressZ");
		ivjRegressZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressZ.setEditable(false);
		ivjRegressZ.setHorizontalAlignment(JTextField.RIGHT);
		ivjRegressZ.setColumns(8);
	}
	return ivjRegressZ;
}
/**
 * Return the SchadenszinsenG property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getSchadenszinsenG() {
	if (ivjSchadenszinsenG == null) {
		ivjSchadenszinsenG = new IntegerField();
		ivjSchadenszinsenG.setName("SchadenszinsenG");
		ivjSchadenszinsenG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjSchadenszinsenG.setEditable(false);
		ivjSchadenszinsenG.setHorizontalAlignment(JTextField.RIGHT);
		ivjSchadenszinsenG.setColumns(8);
	}
	return ivjSchadenszinsenG;
}
/**
 * Return the SummeG property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getSummeG() {
	if (ivjSummeG == null) {
		ivjSummeG = new IntegerField();
		ivjSummeG.setName("SummeG");
		ivjSummeG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjSummeG.setEditable(false);
		ivjSummeG.setHorizontalAlignment(JTextField.RIGHT);
		ivjSummeG.setColumns(8);
	}
	return ivjSummeG;
}
/**
 * Return the SummeGAk property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getSummeGAk() {
	if (ivjSummeGAk == null) {
		ivjSummeGAk = new IntegerField();
		ivjSummeGAk.setName("SummeGAk");
		ivjSummeGAk.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjSummeGAk.setEditable(false);
		ivjSummeGAk.setHorizontalAlignment(JTextField.RIGHT);
		ivjSummeGAk.setColumns(8);
	}
	return ivjSummeGAk;
}
/**
 * Return the SummeGV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getSummeGV() {
	if (ivjSummeGV == null) {
		ivjSummeGV = new IntegerField();
		ivjSummeGV.setName("SummeGV");
		ivjSummeGV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjSummeGV.setEditable(false);
		ivjSummeGV.setHorizontalAlignment(JTextField.RIGHT);
		ivjSummeGV.setColumns(8);
	}
	return ivjSummeGV;
}
/**
 * Return the Teilungsregel property value.
 * @return javax.swing.JTextField
 */
private JTextField getTeilungsregel() {
	// A text field rather than a number field, because it shows the text from
	// getTeilungsregelText.
	if (ivjTeilungsregel == null) {
		ivjTeilungsregel = new TextEntryField();
		ivjTeilungsregel.setName("Teilungsregel");
		ivjTeilungsregel.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTeilungsregel.setEditable(false);
	}
	return ivjTeilungsregel;
}
/**
 * Gets the remarriage reduction (text) field
 */
private JTextField getRemarriageReduction() {
	// Shared by all death layouts; the fill methods add this one instance again after their
	// removeAll. aboutToBeShown formats it with 2 digits.
	if (remarriageReduction == null) {
		remarriageReduction = new TextEntryField();
		remarriageReduction.setBackground(LeoColors.RESULTFIELD_COLOR);
		remarriageReduction.setEditable(false);
		remarriageReduction.setColumns(10);
		remarriageReduction.setHorizontalAlignment(JTextField.RIGHT);
	}
	return remarriageReduction;
}

/**
 * Gets the mortality correction reduction (text) field
 */
private JTextField getMortalityCorrectionReduction() {
	// Filled with 6 digits only when isFutureReductionAllowed, and cleared otherwise; it uses
	// index 1 of getKorrekturAbzugAmRtInProzent.
	if (mortalityCorrectionReduction == null) {
		mortalityCorrectionReduction = new TextEntryField();
		mortalityCorrectionReduction.setBackground(LeoColors.RESULTFIELD_COLOR);
		mortalityCorrectionReduction.setEditable(false);
		mortalityCorrectionReduction.setColumns(10);
		mortalityCorrectionReduction.setHorizontalAlignment(JTextField.RIGHT);
	}
	return mortalityCorrectionReduction;
}

/**
 * Gets the activity correction reduction (text) field
 */
private JTextField getActivityCorrectionReduction() {
	// Same rule as the mortality field, but uses index 0 of getKorrekturAbzugAmRtInProzent.
	if (activityCorrectionReduction == null) {
		activityCorrectionReduction = new TextEntryField();
		activityCorrectionReduction.setBackground(LeoColors.RESULTFIELD_COLOR);
		activityCorrectionReduction.setEditable(false);
		activityCorrectionReduction.setColumns(10);
		activityCorrectionReduction.setHorizontalAlignment(JTextField.RIGHT);
	}
	return activityCorrectionReduction;
}

/**
 * Return the Total property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotal() {
	if (ivjTotal == null) {
		ivjTotal = new IntegerField();
		ivjTotal.setName("Total");
		ivjTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotal.setEditable(false);
		ivjTotal.setHorizontalAlignment(JTextField.RIGHT);
		ivjTotal.setColumns(8);
	}
	return ivjTotal;
}
/**
 * Return the TotalDamageLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getTotalDamageLabel() {
	if (ivjTotalDamageLabel == null) {
		ivjTotalDamageLabel = new JLabel();
		ivjTotalDamageLabel.setName("TotalDamageLabel");
		ivjTotalDamageLabel.setText(LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden"));
	}
	return ivjTotalDamageLabel;
}
/**
 * Return the TotalDamagePanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getTotalDamagePanel() {
	if (ivjTotalDamagePanel == null) {
		ivjTotalDamagePanel = new JPanel();
		ivjTotalDamagePanel.setName("TotalDamagePanel");
		ivjTotalDamagePanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsalldamagesplus = new GridBagConstraints();
		constraintsalldamagesplus.gridx = 2; constraintsalldamagesplus.gridy = 1;
		constraintsalldamagesplus.anchor = GridBagConstraints.WEST;
		constraintsalldamagesplus.weightx = 0.0;
		constraintsalldamagesplus.insets = new Insets(0, 0, 0, 8);

		GridBagConstraints constraintsTotalDamageLabel = new GridBagConstraints();
		
		// The quota label carries weightx 1 and is anchored EAST, so the spare width opens up
		// between the total damage value and the quota group, and the quota, percent and
		// Teilungsregel end up on the right.
		GridBagConstraints quotaConstraints = new GridBagConstraints();
		GridBagConstraints h3QuoteConstraints = new GridBagConstraints();
		GridBagConstraints percentConstraints = new GridBagConstraints();
		GridBagConstraints teilungsregelConstraints = new GridBagConstraints();

		percentConstraints.gridx = 5; percentConstraints.gridy = 1;
		percentConstraints.anchor = GridBagConstraints.WEST;
		percentConstraints.insets = new Insets(0, 0, 0, 8);

		h3QuoteConstraints.gridx = 4; h3QuoteConstraints.gridy = 1;
		h3QuoteConstraints.anchor = GridBagConstraints.WEST;
		h3QuoteConstraints.insets = new Insets(0, 0, 0, 4);

		quotaConstraints.gridx = 3; quotaConstraints.gridy = 1;
		quotaConstraints.anchor = GridBagConstraints.EAST;
		quotaConstraints.insets = new Insets(0, 8, 0, 8);
		quotaConstraints.weightx = 1.0;

		teilungsregelConstraints.gridx = 6; teilungsregelConstraints.gridy = 1;

		constraintsTotalDamageLabel.gridx = 1; constraintsTotalDamageLabel.gridy = 1;
		constraintsTotalDamageLabel.anchor = GridBagConstraints.WEST;
		constraintsTotalDamageLabel.insets = new Insets(0, 0, 0, 37);
		
		ivjTotalDamagePanel.add(getalldamagesplus(), constraintsalldamagesplus);
		ivjTotalDamagePanel.add(getTotalDamageLabel(), constraintsTotalDamageLabel);
		ivjTotalDamagePanel.add(getQuotaLabel(), quotaConstraints);
		ivjTotalDamagePanel.add(getH3Quote(), h3QuoteConstraints);
		ivjTotalDamagePanel.add(getPercentLabel(), percentConstraints);
		ivjTotalDamagePanel.add(getTeilungsregel(), teilungsregelConstraints);
	}
	return ivjTotalDamagePanel;
}
/**
 * Return the TotalG property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalG() {
	if (ivjTotalG == null) {
		ivjTotalG = new IntegerField();
		ivjTotalG.setName("TotalG");
		ivjTotalG.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalG.setEditable(false);
		ivjTotalG.setHorizontalAlignment(JTextField.RIGHT);
		ivjTotalG.setColumns(8);
	}
	return ivjTotalG;
}
/**
 * Return the TotalGAk property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalGAk() {
	if (ivjTotalGAk == null) {
		ivjTotalGAk = new IntegerField();
		ivjTotalGAk.setName("TotalGAk");
		ivjTotalGAk.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalGAk.setEditable(false);
		ivjTotalGAk.setHorizontalAlignment(JTextField.RIGHT);
		ivjTotalGAk.setColumns(8);
	}
	return ivjTotalGAk;
}
/**
 * Return the TotalGV property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalGV() {
	if (ivjTotalGV == null) {
		ivjTotalGV = new IntegerField();
		ivjTotalGV.setName("TotalGV");
		ivjTotalGV.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalGV.setEditable(false);
		ivjTotalGV.setHorizontalAlignment(JTextField.RIGHT);
		ivjTotalGV.setColumns(8);
	}
	return ivjTotalGV;
}
/**
 * Return the TotalLabelFuture property value.
 * @return javax.swing.JLabel
 */
private JLabel getTotalLabelFuture() {
	if (ivjTotalLabelFuture == null) {
		ivjTotalLabelFuture = new JLabel();
		ivjTotalLabelFuture.setName("TotalLabelFuture");
		ivjTotalLabelFuture.setText(LeonardoMessages.getString(REP_GESAMTSCHADEN_TOTAL));
	}
	return ivjTotalLabelFuture;
}
/**
 * Return the TotalLabelPast property value.
 * @return javax.swing.JLabel
 */
private JLabel getTotalLabelPast() {
	if (ivjTotalLabelPast == null) {
		ivjTotalLabelPast = new JLabel();
		ivjTotalLabelPast.setName("TotalLabelPast");
		ivjTotalLabelPast.setText(LeonardoMessages.getString(REP_GESAMTSCHADEN_TOTAL));
	}
	return ivjTotalLabelPast;
}
/**
 * Return the TotalNichtAnrechenbar property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalNichtAnrechenbar() {
	if (ivjTotalNichtAnrechenbar == null) {
		ivjTotalNichtAnrechenbar = new IntegerField();
		ivjTotalNichtAnrechenbar.setName("TotalNichtAnrechenbar");
		ivjTotalNichtAnrechenbar.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalNichtAnrechenbar.setEditable(false);
		ivjTotalNichtAnrechenbar.setHorizontalAlignment(JTextField.RIGHT);
		ivjTotalNichtAnrechenbar.setColumns(8);
	}
	return ivjTotalNichtAnrechenbar;
}

/**
 * @return javax.swing.JPanel
 */
private JPanel getSachschadenPanel() {

	// Labels in column 0, values in column 1, and a horizontal glue in column 2 with weightx 1
	// that keeps both rows left-aligned.
	if (sachschadenPanel == null) {
		TitledBorder sachschadenBorder = BorderFactory.createTitledBorder(
				LeonardoMessages.getString("sachschaden"));

		sachschadenPanel = new JPanel();
		sachschadenPanel.setName("SachschadenPanel");
		sachschadenPanel.setBorder(sachschadenBorder);
		sachschadenPanel.setLayout(new GridBagLayout());
		
		final GridBagConstraints constraintsTotalLabel = new GridBagConstraints();
		constraintsTotalLabel.gridx = 0; constraintsTotalLabel.gridy = 0;
		constraintsTotalLabel.anchor = GridBagConstraints.WEST;
		constraintsTotalLabel.insets = new Insets(6, 6, 2, 20);
		sachschadenPanel.add(getTotalSachschadenLabel(), constraintsTotalLabel);
		
		final GridBagConstraints constraintsTotal = new GridBagConstraints();
		constraintsTotal.gridx = 1; constraintsTotal.gridy = 0;
		constraintsTotal.anchor = GridBagConstraints.WEST;
		constraintsTotal.insets = new Insets(6, 0, 2, 20);
		sachschadenPanel.add(getTotalSachschaden(), constraintsTotal);
		
		final GridBagConstraints constraintsZinsLabel = new GridBagConstraints();
		constraintsZinsLabel.gridx = 0; constraintsZinsLabel.gridy = 1;
		constraintsZinsLabel.anchor = GridBagConstraints.WEST;
		constraintsZinsLabel.insets = new Insets(6, 6, 2, 20);
		sachschadenPanel.add(getZinsSachschadenLabel(), constraintsZinsLabel);
		
		final GridBagConstraints constraintsZins = new GridBagConstraints();
		constraintsZins.gridx = 1; constraintsZins.gridy = 1;
		constraintsZins.anchor = GridBagConstraints.WEST;
		constraintsZins.insets = new Insets(6, 0, 2, 20);
		sachschadenPanel.add(getZinsSachschaden(), constraintsZins);
		
		final GridBagConstraints constraintsGlue = new GridBagConstraints();
		constraintsGlue.gridx = 2; constraintsGlue.gridy = 0;
		constraintsGlue.weightx = 1;
		sachschadenPanel.add(Box.createHorizontalGlue(), constraintsGlue);
	}
	return sachschadenPanel;
}

/**
 * Return the TotalRegressPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getTotalRegressPanel() {
	// Direct values sit in column 2 and regress values in column 4, each with its label one column
	// to the left. The overall total sits in column 6 of row 8, and the leeres panel in column 7
	// takes up the spare width.
	if (ivjTotalRegressPanel == null) {
		TitledBorder direktSchadenUndRegressBorder = BorderFactory.createTitledBorder(
			LeonardoMessages.getString("border.totaldamage"));

		ivjTotalRegressPanel = new JPanel();
		ivjTotalRegressPanel.setName("TotalRegressPanel");
		ivjTotalRegressPanel.setBorder(direktSchadenUndRegressBorder);
		ivjTotalRegressPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsDirektschadenLabel = new GridBagConstraints();
		constraintsDirektschadenLabel.gridx = 1; constraintsDirektschadenLabel.gridy = 1;
		constraintsDirektschadenLabel.anchor = GridBagConstraints.WEST;
		constraintsDirektschadenLabel.insets = new Insets(6, 6, 2, 20);
		ivjTotalRegressPanel.add(getDirektschadenLabel(), constraintsDirektschadenLabel);

		GridBagConstraints constraintsDirektschadenG = new GridBagConstraints();
		constraintsDirektschadenG.gridx = 2; constraintsDirektschadenG.gridy = 1;
		constraintsDirektschadenG.anchor = GridBagConstraints.WEST;
		constraintsDirektschadenG.insets = new Insets(6, 0, 2, 20);
		ivjTotalRegressPanel.add(getDirektschadenG(), constraintsDirektschadenG);

		GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
		constraintsJPanel1.gridx = 7; constraintsJPanel1.gridy = 1;
		constraintsJPanel1.fill = GridBagConstraints.BOTH;
		constraintsJPanel1.weightx = 1.0;
		constraintsJPanel1.insets = new Insets(6, 0, 2, 0);
		ivjTotalRegressPanel.add(getLeeresPanel(), constraintsJPanel1);

		GridBagConstraints constraintsJButtonCalculate = new GridBagConstraints();
		constraintsJButtonCalculate.gridx = 3; constraintsJButtonCalculate.gridy = 2;
		// The hidden calculate button spans rows 2 and 3, next to the direct values; the negative
		// ipadx narrows it by 12 px.
		constraintsJButtonCalculate.gridheight = 2; constraintsJButtonCalculate.ipadx = -12;
		constraintsJButtonCalculate.insets = new Insets(0, 21, 0, 3);
		ivjTotalRegressPanel.add(getJButtonCalculate(), constraintsJButtonCalculate);

		GridBagConstraints constraintsGenugtuungLabel = new GridBagConstraints();
		constraintsGenugtuungLabel.gridx = 1; constraintsGenugtuungLabel.gridy = 3;
		constraintsGenugtuungLabel.anchor = GridBagConstraints.WEST;
		constraintsGenugtuungLabel.insets = new Insets(0, 6, 2, 20);
		ivjTotalRegressPanel.add(getGenugtuungLabel(), constraintsGenugtuungLabel);

		GridBagConstraints constraintsGenugtuungG = new GridBagConstraints();
		constraintsGenugtuungG.gridx = 2; constraintsGenugtuungG.gridy = 3;
		constraintsGenugtuungG.anchor = GridBagConstraints.WEST;
		constraintsGenugtuungG.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getGenugtuungG(), constraintsGenugtuungG);

		GridBagConstraints constraintsAnwaltskostenLabel = new GridBagConstraints();
		constraintsAnwaltskostenLabel.gridx = 1; constraintsAnwaltskostenLabel.gridy = 4;
		constraintsAnwaltskostenLabel.anchor = GridBagConstraints.WEST;
		constraintsAnwaltskostenLabel.insets = new Insets(0, 6, 2, 20);
		ivjTotalRegressPanel.add(getAnwaltskostenLabel(), constraintsAnwaltskostenLabel);

		GridBagConstraints constraintsAnwaltskosten = new GridBagConstraints();
		constraintsAnwaltskosten.gridx = 2; constraintsAnwaltskosten.gridy = 4;
		constraintsAnwaltskosten.anchor = GridBagConstraints.WEST;
		constraintsAnwaltskosten.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getAnwaltskosten(), constraintsAnwaltskosten);

		GridBagConstraints constraintsJLabel12212 = new GridBagConstraints();
		constraintsJLabel12212.gridx = 3; constraintsJLabel12212.gridy = 4;
		constraintsJLabel12212.anchor = GridBagConstraints.WEST;
		constraintsJLabel12212.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getJLabel12212(), constraintsJLabel12212);

		GridBagConstraints constraintsRegressG = new GridBagConstraints();
		constraintsRegressG.gridx = 4; constraintsRegressG.gridy = 4;
		constraintsRegressG.anchor = GridBagConstraints.WEST;
		constraintsRegressG.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getRegressG(), constraintsRegressG);

		GridBagConstraints constraintsSchadenszinsenLabel = new GridBagConstraints();
		constraintsSchadenszinsenLabel.gridx = 1; constraintsSchadenszinsenLabel.gridy = 5;
		constraintsSchadenszinsenLabel.anchor = GridBagConstraints.WEST;
		constraintsSchadenszinsenLabel.insets = new Insets(0, 6, 2, 20);
		ivjTotalRegressPanel.add(getSchadenszinsenLabel(), constraintsSchadenszinsenLabel);

		GridBagConstraints constraintsSchadenszinsenG = new GridBagConstraints();
		constraintsSchadenszinsenG.gridx = 2; constraintsSchadenszinsenG.gridy = 5;
		constraintsSchadenszinsenG.anchor = GridBagConstraints.WEST;
		constraintsSchadenszinsenG.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getSchadenszinsenG(), constraintsSchadenszinsenG);

		GridBagConstraints constraintsRegresszinsLabel = new GridBagConstraints();
		constraintsRegresszinsLabel.gridx = 3; constraintsRegresszinsLabel.gridy = 5;
		constraintsRegresszinsLabel.anchor = GridBagConstraints.WEST;
		constraintsRegresszinsLabel.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getRegresszinsLabel(), constraintsRegresszinsLabel);
		
		GridBagConstraints regresszinsConstraints = new GridBagConstraints();
		regresszinsConstraints.gridx = 4;
		regresszinsConstraints.gridy = 5;
		regresszinsConstraints.anchor = GridBagConstraints.WEST;
		regresszinsConstraints.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getRegresszins(), regresszinsConstraints);
		
		// One constraints object is reused across the row-6 interest cells. Only gridx and insets
		// change between the add calls, so every cell keeps the WEST anchor and row 6.
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.insets = new Insets(0, 6, 2, 20);
		schadenzinsAbRtLabel = new JLabel(ReportMessages.getString("schadenzins.abrt")); 
		ivjTotalRegressPanel.add(schadenzinsAbRtLabel, gbc);
		
		gbc.gridx = 2;
		gbc.insets = new Insets(0, 0, 2, 20);
		ivjTotalRegressPanel.add(getSchadenszinsAbRt(), gbc);
		
		gbc.gridx = 3;
		regressZinsAbRtLabel = new JLabel(ReportMessages.getString("regress.zinsabrt"));
		ivjTotalRegressPanel.add(regressZinsAbRtLabel, gbc);
		
		gbc.gridx = 4;
		ivjTotalRegressPanel.add(getRegresszinsAbRt(), gbc);
		
		GridBagConstraints constraintsAkontozahlungenDirektLabel = new GridBagConstraints();
		constraintsAkontozahlungenDirektLabel.gridx = 1; constraintsAkontozahlungenDirektLabel.gridy = 7;
		constraintsAkontozahlungenDirektLabel.anchor = GridBagConstraints.WEST;
		constraintsAkontozahlungenDirektLabel.insets = new Insets(0, 6, 12, 20);
		ivjTotalRegressPanel.add(getAkontozahlungenDirektLabel(), constraintsAkontozahlungenDirektLabel);

		GridBagConstraints constraintsSummeGAk = new GridBagConstraints();
		constraintsSummeGAk.gridx = 2; constraintsSummeGAk.gridy = 7;
		constraintsSummeGAk.anchor = GridBagConstraints.WEST;
		constraintsSummeGAk.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getSummeGAk(), constraintsSummeGAk);
		
		GridBagConstraints constraintsAkontozahlungenRegressLabel = new GridBagConstraints();
		constraintsAkontozahlungenRegressLabel.gridx = 3; constraintsAkontozahlungenRegressLabel.gridy = 7;
		constraintsAkontozahlungenRegressLabel.anchor = GridBagConstraints.WEST;
		constraintsAkontozahlungenRegressLabel.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getAkontozahlungenRegressLabel(), constraintsAkontozahlungenRegressLabel);

		GridBagConstraints constraintsRegressGAk = new GridBagConstraints();
		constraintsRegressGAk.gridx = 4; constraintsRegressGAk.gridy = 7;
		constraintsRegressGAk.anchor = GridBagConstraints.WEST;
		constraintsRegressGAk.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getRegressGAk(), constraintsRegressGAk);

		GridBagConstraints constraintsDirektschadenTotalLabel = new GridBagConstraints();
		constraintsDirektschadenTotalLabel.gridx = 1; constraintsDirektschadenTotalLabel.gridy = 8;
		constraintsDirektschadenTotalLabel.anchor = GridBagConstraints.WEST;
		constraintsDirektschadenTotalLabel.insets = new Insets(0, 6, 12, 20);
		ivjTotalRegressPanel.add(getDirektschadenTotalLabel(), constraintsDirektschadenTotalLabel);
		
		GridBagConstraints constraintsSummeGV = new GridBagConstraints();
		constraintsSummeGV.gridx = 2; constraintsSummeGV.gridy = 8;
		constraintsSummeGV.anchor = GridBagConstraints.WEST;
		constraintsSummeGV.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getSummeGV(), constraintsSummeGV);
		
		GridBagConstraints constraintsRegressTotalLabel = new GridBagConstraints();
		constraintsRegressTotalLabel.gridx = 3; constraintsRegressTotalLabel.gridy = 8;
		constraintsRegressTotalLabel.anchor = GridBagConstraints.WEST;
		constraintsRegressTotalLabel.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getRegressTotalLabel(), constraintsRegressTotalLabel);
		
		GridBagConstraints constraintsRegressGV = new GridBagConstraints();
		constraintsRegressGV.gridx = 4; constraintsRegressGV.gridy = 8;
		constraintsRegressGV.anchor = GridBagConstraints.WEST;
		constraintsRegressGV.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getRegressGV(), constraintsRegressGV);

		GridBagConstraints constraintsJLabel122111 = new GridBagConstraints();
		constraintsJLabel122111.gridx = 5; constraintsJLabel122111.gridy = 8;
		constraintsJLabel122111.anchor = GridBagConstraints.WEST;
		constraintsJLabel122111.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getJLabel122111(), constraintsJLabel122111);

		GridBagConstraints constraintsTotalGV = new GridBagConstraints();
		constraintsTotalGV.gridx = 6; constraintsTotalGV.gridy = 8;
		constraintsTotalGV.anchor = GridBagConstraints.WEST;
		constraintsTotalGV.insets = new Insets(0, 0, 12, 20);
		ivjTotalRegressPanel.add(getTotalGV(), constraintsTotalGV);

		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 1; constraintsJLabel1.gridy = 9;
		constraintsJLabel1.gridwidth = 2;
		constraintsJLabel1.anchor = GridBagConstraints.WEST;
		constraintsJLabel1.insets = new Insets(0, 6, 6, 20);
		ivjTotalRegressPanel.add(getJLabel1(), constraintsJLabel1);

		GridBagConstraints constraintsTotalNichtAnrechenbar = new GridBagConstraints();
		constraintsTotalNichtAnrechenbar.gridx = 3; constraintsTotalNichtAnrechenbar.gridy = 9;
		constraintsTotalNichtAnrechenbar.anchor = GridBagConstraints.WEST;
		constraintsTotalNichtAnrechenbar.insets = new Insets(0, 0, 6, 20);
		// The value sits in column 3 because its label in row 9 spans columns 1 and 2.
		ivjTotalRegressPanel.add(getTotalNichtAnrechenbar(), constraintsTotalNichtAnrechenbar);
	}
	return ivjTotalRegressPanel;
}
/**
 * Return the TotalZ property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getTotalZ() {
	if (ivjTotalZ == null) {
		ivjTotalZ = new IntegerField();
		ivjTotalZ.setName("TotalZ");
		ivjTotalZ.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjTotalZ.setEditable(false);
		ivjTotalZ.setHorizontalAlignment(JTextField.RIGHT);
		ivjTotalZ.setColumns(8);
	}
	return ivjTotalZ;
}
/**
 * Return the vorname property value.
 * @return javax.swing.JTextField
 */
private JTextField getvorname() {
	if (ivjvorname == null) {
		ivjvorname = new TextEntryField();
		ivjvorname.setName("vorname");
		ivjvorname.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjvorname.setEditable(false);
		ivjvorname.setMinimumSize(new Dimension(140, 20));
		ivjvorname.setColumns(20);
	}
	return ivjvorname;
}
/**
 * Initialize the class.
 */
private void initialize() {
	// Wraps the title and the main panel in one scroll pane, so the whole overview, title
	// included, scrolls together.
	setName("ReportPanelGesamtschaden");
	setLayout(new BorderLayout());
	final JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
	mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.totaldamage.total"), 5), BorderLayout.NORTH); 
	mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
	add(new JScrollPane(mainAndTitlePanel), BorderLayout.CENTER);
}

/**
 * Handles the TotalsReport print action.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport parent)
		throws ReportPrinterException {
	// Delegates to the static builder with the panel's model; the other three arguments are passed
	// as null, -1 and null.
	return printBody(fManager, parent, null, -1, null);
}

@Override
public void processCommand(String command, Object param) {
	// CALCULATE comes from the button's action command; every other command is passed on to the
	// superclass.
	if (command.equals("CALCULATE"))
		calculateZins();
	else 
		super.processCommand(command, param);
}

@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	// The help IDs chosen here must stay the same as the ones getHelpId returns for the same
	// casekind.
	if (fManager.findInteger("casekind") == 1) {
		CSH.setHelpIDString(this,
			"Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Uebersicht");
	} else {
		CSH.setHelpIDString(this,
			"Inv_Ergebnisse_Gesamtschaden_Uebersicht");
	}
	// Routes the calculate button's action to fController, which dispatches the command to
	// processCommand.
	getJButtonCalculate().addActionListener(fController);
	
	getNoticeReportTotalDamageOverview().setModel(fManager);

}

@Override
public String getHelpId() {
	// casekind 1 gives the death-case help ID; any other value gives the other one.
	if (fManager.findInteger("casekind") == 1) {
		return "Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Uebersicht";
	} else {
		return "Inv_Ergebnisse_Gesamtschaden_Uebersicht";
	}
}

@Override
public void aboutToBeShown() {
	super.aboutToBeShown();
	// Refreshes every field from the model: the person, the quota and the Teilungsregel first,
	// then the case-specific values. It ends with updateLowerHalf, which depends on the genugtuung
	// corrections computed in the casekind 0 branch.
	getname().setText(fManager.findString("harmed.lastname"));
	getvorname().setText(fManager.findString("harmed.firstname"));
	getH3Quote().setValue(getH3QuoteText(fManager, false));
	getTeilungsregel().setText(LeoQuotenVorrechtUtils.getTeilungsregelText(fManager));
	if (fManager.findInteger("casekind") == 0) {
		getalldamagesplus().setValue(fManager.findObject("damage").getValue());
		NamedObject lDirectSum = fManager.findObject("quoteddirectdamage");
		NamedObject lRegressSum = fManager.findObject("quotedregress");
		NamedObject lTotalSum = fManager.findObject("quoteddamage");
		// These past and future values must be Float objects; any other Number type makes the cast
		// throw.
		Float dsPastValue = (Float)lDirectSum.getPastValue();
		getDirektschaden().setValue(dsPastValue);
		Float regressPastValue = (Float)lRegressSum.getPastValue();
		getRegress().setValue(regressPastValue);
		getTotal().setValue(lTotalSum.getPastValue());
		Float dsFutureValue = (Float)lDirectSum.getFutureValue();
		getDirektschadenZ().setValue(dsFutureValue);
		Float regressFutureValue = (Float)lRegressSum.getFutureValue();
		getRegressZ().setValue(regressFutureValue);
		getTotalZ().setValue(lTotalSum.getFutureValue());
		getDirektschadenG().setValue(lDirectSum.getValue());
		// Shows the damagenone part of the regress object. The death branch reads the same key
		// through getPersonalTotalValue.
		getTotalNichtAnrechenbar().setValue(fManager.findObject("regress").getValue("damagenone"));

		List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager);
		double genugtuungDirectSchaden = vec.get(0).doubleValue();
		double genugtuungRegress = vec.get(1).doubleValue();

		getGenugtuungG().setValue(Double.valueOf(genugtuungDirectSchaden));
		
		// Stores the corrections in fields, not locals, because updateLowerHalf and calculateZins
		// read them later. The arithmetic is the same as in the static printBody.
		genugtuungCorrection = MathUtils.subtractNumbers(genugtuungDirectSchaden,
				(Number) fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getValue("genugtuung"));
		Number regress = (Number) fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getValue("genugtuung");
		genugtuungRegressCorrection = MathUtils.subtractNumbers(genugtuungRegress, regress);
		if ((fManager.findInteger("casekind") == 0) && 
				(LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) fManager))) {
			genugtuungRegressCorrection = genugtuungRegress;
		}
		// updateSachschadenValues runs right after this line, so the Sachschaden fields are only
		// refreshed for casekind 0.
		getAnwaltskosten().setValue(fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getValue());
		
		// sachschadenspositionen lesen
		updateSachschadenValues();
	} else {
		// todfall: Hoehe des Vergangenheitspanels an das Zukunftspanel angleichen
		if (verticalStrut != null) {
			// Removes the previous filler first, so the past panel's height is measured without it
			// and filler does not pile up over repeated showings.
			getPastPanel().remove(verticalStrut);
			verticalStrut = null;
		}
		// Method B lists the supported persons with individual surcharges; otherwise the fixed
		// three-row reduction block is used.
		if (fManager.isActiveMethodB()) {
			fillFuturePanelDeathMethodB();
			Dimension dimPast = getPastPanel().getPreferredSize();
			Dimension dimFuture = getFuturePanel().getPreferredSize();
			int delta = dimFuture.height - dimPast.height;
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 4;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 8, 6, 20);

			// Filler is added only when the future panel is more than 21 px taller. Example: a
			// future height of 180 and a past height of 130 give a delta of 50, so a 29 px strut
			// is added in row 4.
			if (delta > 21) {
				verticalStrut = Box.createVerticalStrut(delta-21);
				getPastPanel().add(verticalStrut, constraints);
			}
		} else {
			fillFuturePanelDeath();
		}
		// Every death value is a personal total wrapped by MathUtils.newFloat, including the past
		// and future parts.
		getalldamagesplus().setValue(MathUtils.newFloat(fManager.findObject("damage").getPersonalTotalValue()));
		NamedObject lDirectSum = fManager.findObject("wvwabzugdirect");
		NamedObject lRegressSum = fManager.findObject("wvwabzugregress");
		NamedObject lTotalSum = fManager.findObject("wvwabzugtotal");
		getDirektschaden().setValue(MathUtils.newFloat(lDirectSum.getPersonalPastTotalValue()));
		getRegress().setValue(MathUtils.newFloat(lRegressSum.getPersonalPastTotalValue()));
		getTotal().setValue(MathUtils.newFloat(lTotalSum.getPersonalPastTotalValue()));
		getDirektschadenZ().setValue(MathUtils.newFloat(lDirectSum.getPersonalFutureTotalValue()));
		getRegressZ().setValue(MathUtils.newFloat(lRegressSum.getPersonalFutureTotalValue()));
		getTotalZ().setValue(MathUtils.newFloat(lTotalSum.getPersonalFutureTotalValue()));
		getDirektschadenG().setValue(MathUtils.newFloat(lDirectSum.getPersonalTotalValue()));
		getTotalNichtAnrechenbar().setValue(MathUtils.newFloat(fManager.findObject("regress").getPersonalTotalValue("damagenone")));

		getGenugtuungG().setValue(MathUtils.newFloat(fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalTotalValue()));

		getAnwaltskosten().setValue(MathUtils.newFloat(fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getPersonalTotalValue()));
		
		// The two reduction fields show values only when isFutureReductionAllowed; otherwise they
		// are cleared, so stale text does not stay when the case changes.
		if (KorrekturAbzugUtils.isFutureReductionAllowed(fManager)) {
			getMortalityCorrectionReduction().setText(
				LeoStringUtilities.formatDouble(
					Double.valueOf(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(
						fManager, 1
					))
					, 6
				)
			);				
		}
		else
			getMortalityCorrectionReduction().setText("");
		if (KorrekturAbzugUtils.isFutureReductionAllowed(fManager)) {
			getActivityCorrectionReduction().setText(
				LeoStringUtilities.formatDouble(
					Double.valueOf(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(
						fManager, 0
					))
					, 6
				)
			);				
		} else {
			getActivityCorrectionReduction().setText("");
		}

		// Same source as the printed remarriage percentage, but shown with 2 digits.
		Number wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
		getRemarriageReduction().setText(LeoStringUtilities.formatDouble(wvwAbzugPercentage, 2));
	}
	// Runs for both case kinds; it reuses the corrections just stored, and for casekind 1 it also
	// updates the interest-from-billing-day visibility.
	updateLowerHalf();
	// Reapplies the font settings to the whole main panel, including components the death fill
	// methods have just recreated.
	FontUtils.updateComponentTreeUI(getMainPanel());
}

/**
 * Sums the value and the sachschadenzins attributes over the Sachschaden positions. With no rows,
 * both sums stay null and are passed to the fields as null. The interest is forced to 0 when
 * directzins exists but is not set to verzinsen.
 */
private void updateSachschadenValues() {
	// lese die Positionen
	List<NamedObject> rows = fManager.queryObjects("name = damagesachschaden ; kind = sachschadenpos");
	Number total = (Number) null;
	for (NamedObject obj : rows) {
		if (obj != null) {
			Number val = (Number)obj.getAttribute("value");
			total = MathUtils.addNumber(total, val);
		}
	}
	getTotalSachschaden().setValue(total);
	Number zins = (Number) null;
	for (NamedObject obj : rows) {
		// instanceof also rejects null, so this loop skips the same entries as the null check in
		// the loop above.
		if (obj instanceof NamedObject) {
			Number val = (Number)obj.getAttribute("sachschadenzins");
			zins = MathUtils.addNumber(zins, val);
		}
	}
	// A missing directzins is ignored, so the summed interest is shown.
	try {
		NamedZins lDirectZins = (NamedZins)fManager.findObject("directzins");
		if (!lDirectZins.getVerzinsen())
			zins = 0f;
	} catch (ObjectNotDeclaredError e) {
	}
	getZinsSachschaden().setValue(zins);
}

@Override
public void aboutToBeHidden() {
	((DocumentWindow)getRootFrame()).updateInvTotalDamageVisibility(true);
}

/**
 * Turns verzinsen on for directzins and akontozins only while updateLowerHalf reads the model. The
 * finally block switches both back off even if the update throws, so the model flags are left as
 * they were.
 */
public void calculateZins() {
	NamedZins lZins = (NamedZins) fManager.findObject("directzins");
	lZins.setVerzinsen(true);
	lZins.getValue();
	NamedZins lAkontoZins = (NamedZins) fManager.findObject("akontozins");
	lAkontoZins.setVerzinsen(true);
	try {
		updateLowerHalf();
	} finally {
		lZins.setVerzinsen(false);
		lAkontoZins.setVerzinsen(false);
	}
}

/**
 * Fills the totals, interest and advance payment fields of the lower panel.
 */
public void updateLowerHalf() {
	// The regress interest is written to two fields; regresszins is the one laid out in row 5 of
	// the totals panel.
	Number lRegresszins = (Number) fManager.getValue("regminusak_zins");
	getRegresszins().setValue(lRegresszins);
	getRegresszins2().setValue(lRegresszins);
	Number schadenszinsen;
	// casekind 0 reads plain values and adds genugtuungRegressCorrection to RegressG. Other case
	// kinds read personal totals without that correction.
	if (fManager.findInteger("casekind") == 0) {
		schadenszinsen = (Number) fManager.findObject("geschzins").getValue();
		getSummeG().setValue(fManager.findObject("directplus").getValue());
		Number regressg = MathUtils.addNumber(fManager.findObject("regressplus").getValue(),
				genugtuungRegressCorrection);
		getRegressG().setValue(regressg);
		// TotalG = regress interest + totalplus. Example: 4000 + 300000 = 304000.
		getTotalG().setValue((Object) IFMath.add(lRegresszins, (Number) fManager.findObject("totalplus").getValue()));
		getSummeGAk().setValue(fManager.findObject("akontoharmed").getValue());
		getRegressGAk().setValue(fManager.findObject("akontoregress").getValue());
		getTotalGAk().setValue(fManager.findObject("akonto").getValue());
		getTotalGV().setValue((Object) IFMath.add(lRegresszins,
				(Number) fManager.findObject("totalplusminusakonto").getValue()));
	} else {
		schadenszinsen = MathUtils.newFloat(fManager.findObject("geschzins").getPersonalTotalValue());
		getSummeG().setValue(MathUtils.newFloat(fManager.findObject("directplus").getPersonalTotalValue()));
		getRegressG().setValue(MathUtils.newFloat(fManager.findObject("regressplus").getPersonalTotalValue()));
		getTotalG().setValue(IFMath.add(lRegresszins, fManager.findObject("totalplus").getPersonalTotalValue()));
		getSummeGAk().setValue(MathUtils.newFloat(fManager.findObject("akontoharmed").getPersonalTotalValue()));
		getRegressGAk().setValue(MathUtils.newFloat(fManager.findObject("akontoregress").getPersonalTotalValue()));
		getTotalGAk().setValue(MathUtils.newFloat(fManager.findObject("akonto").getPersonalTotalValue()));
		getTotalGV().setValue(IFMath.add(lRegresszins,
				fManager.findObject("totalplusminusakonto").getPersonalTotalValue()));
	}
	getSchadenszinsenG().setValue(schadenszinsen);

	// Zinsen ab Rechnungstag, leer lassen wenn keine anfallen
	ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(fManager);
	// A zero amount leaves the field blank instead of showing 0. Only exactly 0.0 counts, so any
	// non-zero amount is shown.
	if (zinsenshuttle.getSchadenszinsAbRtBetrag().doubleValue() != 0.0) {
		getSchadenszinsAbRt().setValue(zinsenshuttle.getSchadenszinsAbRtBetrag());
	} else {
		getSchadenszinsAbRt().setFieldText("");
	}
	if (zinsenshuttle.getRegresszinsAbRtBetrag().doubleValue() != 0.0) {
		getRegresszinsAbRt().setValue(zinsenshuttle.getRegresszinsAbRtBetrag());
	} else {
		getRegresszinsAbRt().setFieldText("");
	}
	// Direct total = the shuttle's new direct total + genugtuungCorrection, matching the printed
	// direct total.
	Number dsTotal = MathUtils.addNumber(zinsenshuttle.getNewDirektSchadenTotal(), genugtuungCorrection);
	getSummeGV().setValue(dsTotal);
	Number regressTotal = MathUtils.addNumber(zinsenshuttle.getNewRegressTotal(), genugtuungRegressCorrection);
	getRegressGV().setValue(regressTotal);
	Number total = MathUtils.addNumber(zinsenshuttle.getNewFinalTotal(), genugtuungCorrection);
	total = MathUtils.addNumber(total, genugtuungRegressCorrection);
	// Replaces the TotalGV value set in the branch above, so the field finally shows the shuttle's
	// new final total plus both corrections. Example: 300000 + 6000 + 2000 = 308000.
	getTotalGV().setValue(total);
	// Only death cases can hide the interest-from-billing-day row; for other case kinds its
	// visibility is left unchanged.
	if (fManager.findInteger("casekind") == 1) {
		updateZinsAbRtVisibility();
	}
}

/**
 * Hides the interest-from-billing-day fields when the billing day is the day of death.
 */
private void updateZinsAbRtVisibility() {
	// Hides both interest-from-billing-day labels and fields when the billing day equals the death
	// date. A missing death date keeps them visible.
	Calendar deathCal = fManager.findDate("deathdate");
	Calendar billingCal = fManager.getBillingday(false);
	// Calendar.equals also compares settings such as the time zone and leniency, so two calendars
	// on the same instant with different settings count as different.
	boolean isTT = deathCal != null && deathCal.equals(billingCal);
	schadenzinsAbRtLabel.setVisible(!isTT);
	regressZinsAbRtLabel.setVisible(!isTT);
	getSchadenszinsAbRt().setVisible(!isTT);
	getRegresszinsAbRt().setVisible(!isTT);
}

/**
 * @return the regresszinsLabel property value.
 */
private JLabel getRegresszinsLabel() {
	if (regresszinsLabel == null)
	{
		regresszinsLabel = new JLabel();
		regresszinsLabel.setText(ReportMessages.getString("regress.pluszinsen"));
	}
	return regresszinsLabel;
}
/**
 * @return the regresszins property value.
 */
private IntegerField getRegresszins() {
	if (regresszins == null)
	{
		regresszins = new IntegerField();
		regresszins.setColumns(8);
		regresszins.setBackground(LeoColors.RESULTFIELD_COLOR);
		regresszins.setEditable(false);
		regresszins.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regresszins;
}

/**
 * @return the schadenszinsAbRt property value.
 */
private IntegerField getSchadenszinsAbRt() {
	if (schadenszinsAbRt == null)
	{
		schadenszinsAbRt = new IntegerField();
		schadenszinsAbRt.setColumns(8);
		schadenszinsAbRt.setBackground(LeoColors.RESULTFIELD_COLOR);
		schadenszinsAbRt.setEditable(false);
		schadenszinsAbRt.setHorizontalAlignment(JTextField.RIGHT);
	}
	return schadenszinsAbRt;
}

/**
 * @return the regresszinsAbRt property value.
 */
private IntegerField getRegresszinsAbRt() {
	if (regresszinsAbRt == null)
	{
		regresszinsAbRt = new IntegerField();
		regresszinsAbRt.setColumns(8);
		regresszinsAbRt.setBackground(LeoColors.RESULTFIELD_COLOR);
		regresszinsAbRt.setEditable(false);
		regresszinsAbRt.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regresszinsAbRt;
}

/**
 * @return the regresszins2 property value.
 */
private IntegerField getRegresszins2() {
	if (regresszins2 == null)
	{
		regresszins2 = new IntegerField();
		regresszins2.setColumns(8);
		regresszins2.setBackground(LeoColors.RESULTFIELD_COLOR);
		regresszins2.setEditable(false);
		regresszins2.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regresszins2;
}
/**
 * @return the direktschadenTotalLabel property value.
 */
private JLabel getDirektschadenTotalLabel() {
	if (direktschadenTotalLabel == null)
	{
		direktschadenTotalLabel = new JLabel();
		direktschadenTotalLabel.setText(LeonardoMessages.getString("direct.total"));
	}
	return direktschadenTotalLabel;
}
/**
 * @return the regressTotalLabel property value.
 */
private JLabel getRegressTotalLabel() {
	if (regressTotalLabel == null)
	{
		regressTotalLabel = new JLabel();
		regressTotalLabel.setText(ReportMessages.getString("regress.total"));
	}
	return regressTotalLabel;
}

/**
 * Rebuilds the future panel with the fixed three-row reduction block after removeAll. The damage
 * labels and values go back in columns 1 and 2, and the reduction labels, fields and % signs in
 * columns 4 to 6.
 */
private void fillFuturePanelDeath() {
	getFuturePanel().removeAll();
	GridBagConstraints constraintsDirektschadenZ = new GridBagConstraints();
	constraintsDirektschadenZ.gridx = 2;
	constraintsDirektschadenZ.gridy = 1;
	constraintsDirektschadenZ.anchor = GridBagConstraints.WEST;
	constraintsDirektschadenZ.insets = new Insets(4, 0, 2, 8);
	getFuturePanel().add(getDirektschadenZ(), constraintsDirektschadenZ);

	GridBagConstraints constraintsRegressZ = new GridBagConstraints();
	constraintsRegressZ.gridx = 2;
	constraintsRegressZ.gridy = 2;
	constraintsRegressZ.anchor = GridBagConstraints.WEST;
	constraintsRegressZ.insets = new Insets(0, 0, 12, 8);
	getFuturePanel().add(getRegressZ(), constraintsRegressZ);

	GridBagConstraints constraintsTotalZ = new GridBagConstraints();
	constraintsTotalZ.gridx = 2;
	constraintsTotalZ.gridy = 3;
	constraintsTotalZ.anchor = GridBagConstraints.WEST;
	constraintsTotalZ.insets = new Insets(0, 0, 6, 8);
	getFuturePanel().add(getTotalZ(), constraintsTotalZ);

	GridBagConstraints constraintsDirectLabelFuture = new GridBagConstraints();
	constraintsDirectLabelFuture.gridx = 1;
	constraintsDirectLabelFuture.gridy = 1;
	constraintsDirectLabelFuture.anchor = GridBagConstraints.WEST;
	constraintsDirectLabelFuture.insets = new Insets(4, 8, 2, 20);
	getFuturePanel().add(getDirectLabelFuture(), constraintsDirectLabelFuture);

	GridBagConstraints constraintsRegressLabelFuture = new GridBagConstraints();
	constraintsRegressLabelFuture.gridx = 1;
	constraintsRegressLabelFuture.gridy = 2;
	constraintsRegressLabelFuture.anchor = GridBagConstraints.WEST;
	constraintsRegressLabelFuture.insets = new Insets(0, 8, 12, 20);
	getFuturePanel().add(getRegressLabelFuture(), constraintsRegressLabelFuture);

	GridBagConstraints constraintsTotalLabelFuture = new GridBagConstraints();
	constraintsTotalLabelFuture.gridx = 1;
	constraintsTotalLabelFuture.gridy = 3;
	constraintsTotalLabelFuture.anchor = GridBagConstraints.WEST;
	constraintsTotalLabelFuture.insets = new Insets(0, 8, 6, 20);
	getFuturePanel().add(getTotalLabelFuture(), constraintsTotalLabelFuture);

	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = 3;
	constraints.gridy = 3;
	getFuturePanel().add(Box.createHorizontalStrut(20), constraints);
	constraints.gridx = 4;
	constraints.gridy = 1;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.insets = new Insets(4, 8, 2, 20);
	getFuturePanel().add(new JLabel(LeonardoMessages.getString(KORREKTURABZUG_MORTALITAET)), constraints);
	constraints.gridx = 5;
	constraints.insets = new Insets(4, 0, 2, 8);
	getFuturePanel().add(getMortalityCorrectionReduction(), constraints);
	constraints.gridx = 6;
	// The negative left inset pulls each % sign closer to its field.
	constraints.insets = new Insets(0, -4, 0, 8);
	getFuturePanel().add(new JLabel("%"), constraints);
	
	constraints.gridx = 4;
	constraints.gridy = 2;
	constraints.insets = new Insets(0, 8, 12, 20);
	getFuturePanel().add(new JLabel(LeonardoMessages.getString(KORREKTURABZUG_AKTIVITAET)), constraints);
	constraints.gridx = 5;
	constraints.insets = new Insets(0, 0, 12, 8);
	getFuturePanel().add(getActivityCorrectionReduction(), constraints);

	constraints.gridx = 6;
	constraints.insets = new Insets(0, -4, 8, 8);
	getFuturePanel().add(new JLabel("%"), constraints);

	constraints.anchor = GridBagConstraints.WEST;
	constraints.gridy = 3;
	constraints.gridx = 4;
	constraints.insets = new Insets(0, 8, 6, 20);
	getFuturePanel().add(new JLabel(LeonardoMessages.getString(WIEDERVERHEIRATUNGSABZUG)), constraints);

	constraints.gridx = 5;
	constraints.insets = new Insets(0, 0, 6, 8);
	getFuturePanel().add(getRemarriageReduction(), constraints);

	constraints.gridx = 6;
	constraints.insets = new Insets(0, -4, 4, 8);
	getFuturePanel().add(new JLabel("%"), constraints);
}

/**
 * Rebuilds the future panel for method B. Damage rows 1 to 3 come first, then one surcharge row
 * per supported person from row 2 down, followed by the remarriage row. The zuschlagList is
 * cleared and refilled in person order, and the text is set at the end by
 * updatePersonsZuschlagFields.
 */
private void fillFuturePanelDeathMethodB() {
	getFuturePanel().removeAll();
	
	// Clearing first keeps the list indices aligned with the persons about to be added.
	zuschlagList.clear();

	GridBagConstraints constraints = new GridBagConstraints();
	
	constraints.anchor = GridBagConstraints.WEST;
	constraints.insets = new Insets(4, 8, 4, 20);
	constraints.gridx = 3;
	constraints.gridy = 0;
	// A strut in column 3 of row 0 sets the gap between the damage values and the person columns,
	// even when there are no persons.
	getFuturePanel().add(Box.createHorizontalStrut(20), constraints);

	// legend
	constraints.insets = new Insets(4, 8, 4, 20);
	constraints.gridx = 4;
	constraints.gridy = 1;
	getFuturePanel().add(new JLabel(LeonardoMessages.getString("considerZuschlag")), constraints);
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.insets = new Insets(4, 13, 4, 20);
	constraints.gridx = 5;
	// A blank placeholder in column 5 of the legend row, above the surcharge fields.
	JLabel label2 = new JLabel(" ");
	getFuturePanel().add(label2, constraints);
	constraints.anchor = GridBagConstraints.WEST;
	
	// end legend

	GridBagConstraints constraintsDirektschadenZ = new GridBagConstraints();
	constraintsDirektschadenZ.gridx = 2;
	constraintsDirektschadenZ.gridy = 1;
	constraintsDirektschadenZ.anchor = GridBagConstraints.WEST;
	constraintsDirektschadenZ.insets = new Insets(4, 0, 2, 8);
	getFuturePanel().add(getDirektschadenZ(), constraintsDirektschadenZ);

	GridBagConstraints constraintsRegressZ = new GridBagConstraints();
	constraintsRegressZ.gridx = 2;
	constraintsRegressZ.gridy = 2;
	constraintsRegressZ.anchor = GridBagConstraints.WEST;
	constraintsRegressZ.insets = new Insets(0, 0, 12, 8);
	getFuturePanel().add(getRegressZ(), constraintsRegressZ);

	GridBagConstraints constraintsTotalZ = new GridBagConstraints();
	constraintsTotalZ.gridx = 2;
	constraintsTotalZ.gridy = 3;
	constraintsTotalZ.anchor = GridBagConstraints.WEST;
	constraintsTotalZ.insets = new Insets(0, 0, 6, 8);
	getFuturePanel().add(getTotalZ(), constraintsTotalZ);

	GridBagConstraints constraintsDirectLabelFuture = new GridBagConstraints();
	constraintsDirectLabelFuture.gridx = 1;
	constraintsDirectLabelFuture.gridy = 1;
	constraintsDirectLabelFuture.anchor = GridBagConstraints.WEST;
	constraintsDirectLabelFuture.insets = new Insets(4, 8, 2, 20);
	getFuturePanel().add(getDirectLabelFuture(), constraintsDirectLabelFuture);

	GridBagConstraints constraintsRegressLabelFuture = new GridBagConstraints();
	constraintsRegressLabelFuture.gridx = 1;
	constraintsRegressLabelFuture.gridy = 2;
	constraintsRegressLabelFuture.anchor = GridBagConstraints.WEST;
	constraintsRegressLabelFuture.insets = new Insets(0, 8, 12, 20);
	getFuturePanel().add(getRegressLabelFuture(), constraintsRegressLabelFuture);

	GridBagConstraints constraintsTotalLabelFuture = new GridBagConstraints();
	constraintsTotalLabelFuture.gridx = 1;
	constraintsTotalLabelFuture.gridy = 3;
	constraintsTotalLabelFuture.anchor = GridBagConstraints.WEST;
	constraintsTotalLabelFuture.insets = new Insets(0, 8, 6, 20);
	getFuturePanel().add(getTotalLabelFuture(), constraintsTotalLabelFuture);
	
	// Alle Personen durchgehen (fManager) und korrespondierende Textfelder erzeugen
	List<NamedPerson> persons = findPartnerUndKinder(fManager);

	// null when no partner object is declared.
	NamedPerson lPartner = getPartner();
	// A partner counts only if the partner object is the first entry in the persons list.
	boolean hasPartner = lPartner != null && !persons.isEmpty() && persons.get(0).equals(lPartner);
	
	// Without a partner in first position, a blank row is placed at row 2, so the first listed
	// person starts at row 3.
	if (shouldAddDummyPartnerField(persons, hasPartner)) {
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 3;
		constraints.gridy = 2;
		getFuturePanel().add(Box.createHorizontalStrut(20), constraints);
		
		constraints.gridx = 4;
		constraints.insets = new Insets(0, 8, 0, 20); 
		getFuturePanel().add(new JLabel(" "), constraints);
	}

	boolean childFound = false;
	boolean firstChild = true;
	for (int i = 0; i < persons.size(); i++) {
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 3;
		// Row = index + 2, plus 1 when there is no leading partner. Example: a partner and two
		// children use rows 2, 3 and 4; two children without a partner use rows 3 and 4 under the
		// blank row.
		constraints.gridy = i+2+(hasPartner ? 0 : 1);
		
		constraints.gridx = 3;
		getFuturePanel().add(Box.createHorizontalStrut(20), constraints);
		
		// Becomes true once any person's name contains child and then stays true; it only changes
		// the spacing of the remarriage row.
		if(!childFound) {
			childFound = persons.get(i).getName().contains("child");
		}
		boolean isPartner = persons.get(i).equals(lPartner);
		constraints.gridx = 4;
		constraints.insets = isPartner ? new Insets(0, 8, 12, 20) : new Insets(0, 8, 4, 20);  
		getFuturePanel().add(new JLabel(" " + getPersonName(persons.get(i))), constraints);
		constraints.gridx = 5;
		// getTextField makes a new field on every call, so each person gets their own field.
		JTextField textField = getTextField();
		zuschlagList.add(textField);
		// The first non-partner field gets insets of top -4 and bottom 0, later ones top -2 and
		// bottom 5. The partner never changes firstChild.
		int bottom = firstChild ? 0 : 5;
		int top = firstChild ? -4 : -2;
		constraints.insets = isPartner ? new Insets(0, 0, 12, 8) : new Insets(top, 0, bottom, 8);
		if (!isPartner)
			firstChild = false;
		getFuturePanel().add(textField, constraints);
		constraints.gridx = 6;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = isPartner ? new Insets(0, -3, 12, 20) : new Insets(0, -3, 2, 20);
		getFuturePanel().add(new JLabel("%"), constraints);
	}
	// Both branches place the remarriage row one row below the last person row. Example: with no
	// persons, gridy is still 1 from the legend, so the row lands at 2.
	if (childFound) {
		constraints.gridy++;
		constraints.gridx = 4;
		constraints.insets = new Insets(10, 8, 8, 20);
		getFuturePanel().add(new JLabel(LeonardoMessages.getString(WIEDERVERHEIRATUNGSABZUG)), constraints);
		constraints.gridx = 5;
		constraints.insets = new Insets(8, 0, 6, 8);
		getFuturePanel().add(getRemarriageReduction(), constraints);
		constraints.gridx = 6;
		constraints.insets = new Insets(12, -3, 8, 20);
		getFuturePanel().add(new JLabel("%"), constraints);
		
	}
	else {
		constraints.gridy++;
		constraints.gridx = 4;
		constraints.insets = new Insets(0, 8, 6, 20);
		getFuturePanel().add(new JLabel(LeonardoMessages.getString(WIEDERVERHEIRATUNGSABZUG)), constraints);
		constraints.gridx = 5;
		constraints.insets = new Insets(0, 0, 6, 8);
		getFuturePanel().add(getRemarriageReduction(), constraints);
		constraints.gridx = 6;
		constraints.insets = new Insets(2, -3, 6, 20);
		getFuturePanel().add(new JLabel("%"), constraints);
	}
	
	// Must run after the loop, because it indexes zuschlagList by person position.
	updatePersonsZuschlagFields(persons);
	
	// Makes Swing lay out again the components that were just replaced.
	this.revalidate();
	
}

/**
 * True when the persons list is non-empty and does not start with the partner.
 */
private boolean shouldAddDummyPartnerField(List<NamedPerson> persons, boolean hasPartner) {
	return !hasPartner && !persons.isEmpty();
}

/**
 * Treats an undeclared partner as absent instead of letting ObjectNotDeclaredError propagate.
 */
private NamedPerson getPartner() {
	NamedPerson lPartner = null;
	try {
		lPartner = (NamedPerson)fManager.findObject("partner");
	} catch (ObjectNotDeclaredError e) {
	}
	return lPartner;
}

/**
 * Shared by the screen and by printBody, so both list the same persons in the same order.
 */
private static List<NamedPerson> findPartnerUndKinder(ObjectSpaceManager manager) {
	return manager.queryVersorgtePersonen();
}

/**
 * The partner gets the female label when getSex is 1, and the male label otherwise. Other persons
 * get their bezeichnung only when their relative name starts with child or person and the
 * bezeichnung is non-empty. Example: child2 with no bezeichnung shows child2. A relative name
 * outside those prefixes is shown as is.
 */
private static String getPersonName(NamedPerson person) {
	if (person.getName().equals("partner")) {
		return person.getSex() == 1 ? 
				LeonardoMessages.getString("labelPartner.female") : LeonardoMessages.getString("labelPartner.male");
	}
	else if (!person.getRelativeName().startsWith("child") 
			&& !person.getRelativeName().startsWith("person")
			|| person.getAttribute("bezeichnung") == null
			|| "".equals(person.getAttribute("bezeichnung"))) {
		return person.getRelativeName();
	}
	return person.getAttribute("bezeichnung").toString();
}

/**
 * Creates a read-only result field for a surcharge percentage.
 */
private JTextField getTextField() {
	// Same style as the lazy result fields, but built fresh on each call, because every person
	// needs a separate field.
	TextEntryField textField = new TextEntryField();
	textField.setBackground(LeoColors.RESULTFIELD_COLOR);
	textField.setEditable(false);
	textField.setColumns(10);
	textField.setHorizontalAlignment(JTextField.RIGHT);
	return textField;
}

/**
 * Fills each person's field with the surcharge to 6 digits when considerReductions is true.
 * Otherwise each field is blank, and a missing considerReductions counts as false.
 */
private void updatePersonsZuschlagFields(List<NamedPerson> persons) {
	NamedBoolean considerReduction = null;
	try {
		considerReduction = (NamedBoolean) fManager.findObject("considerReductions");
	} catch (ObjectNotDeclaredError e) {
		// nicht gesetzt: keine Zuschläge berücksichtigen
	}
	boolean considerZuschlag = (considerReduction != null) && considerReduction.getBoolValue();
	for (int i = 0; i < persons.size(); i++) {
		double val = KorrekturZuschlagUtils.calculateKorrekturZuschlagInProzent(fManager, persons.get(i));
		// zuschlagList must hold at least as many fields as there are persons; the lists built in
		// fillFuturePanelDeathMethodB are the same length by construction.
		zuschlagList.get(i).setText(considerZuschlag ? LeoStringUtilities.formatDouble(Double.valueOf(val), 6) : ""); 
	}
}

}
