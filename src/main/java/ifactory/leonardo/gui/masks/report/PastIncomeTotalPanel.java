/*
 * Shows the past income damage of a case, both as a read-only Swing panel and as a printed report.
 * The getters build each widget on first call, and initialize nests them into a titled damage
 * panel (the total, an insurer breakdown and the uncovered direct damage) above a liability panel
 * (the quota, the partition rule and the quota-reduced amounts). aboutToBeShown fills these fields
 * from the inherited controller and the object-space manager, and hides an insurer row whose value
 * is null or zero. The static printBody reads the same model objects and builds a tree of printer
 * objects in print order, and the instance printBody calls it with the congruence fixed to
 * "damageincome". updateFromPrefs and setCongruence pass a congruence on to the inherited
 * controller.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.Tabulator;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Each widget field below stays null until its getter first runs, so code must reach a widget
 * through its getter rather than the field, or it may see null.
 */
public final class PastIncomeTotalPanel extends ObjectSpacePanel {
	/**
	 * Message key printed in place of a value: objectToString uses it for a null value, and
	 * printBody uses it for the partition rule when the quota lookup is not a NamedQuota.
	 */
	private static final String GENERAL_MISSING = "general.missing";
	/**
	 * One context-help ID shared by every component registered at the end of initialize.
	 */
	private static final String INV_ERGEBNISSE_BISHERIG_UEBERSICHT =
		"Inv_Ergebnisse_Bisherig_Uebersicht";
	/**
	 * The insurer labels pair one-to-one with the regress fields below; aboutToBeShown shows or
	 * hides each label together with its field.
	 */
	private JLabel ivjReportsDamageBvLabel = null;
	private JLabel ivjReportsDamageFutureInsurancesLabel = null;
	private JLabel ivjReportsDamageIvLabel = null;
	private JLabel ivjReportsDamageMvLabel = null;
	private JLabel ivjReportsDamageOtherLabel = null;
	private JLabel ivjReportsDamageUvgLabel = null;
	private JLabel ivjReportsDamageDirectLabel = null;
	private JPanel ivjFutureDamagePanel = null;
	/**
	 * Labels and fields of the liability panel, which aboutToBeShown fills straight from the quota
	 * object's attributes rather than through the controller.
	 */
	private JLabel ivjLiabilityQuotaLabel = null;
	private JPanel ivjReducedFutureDamagePanel = null;
	private JLabel ivjRegressValueLabel = null;
	/**
	 * Holds the quota object's pastvaluedirect attribute, the same value printBody prints as the
	 * reduced direct damage.
	 */
	private IntegerField ivjReducedDirectDamage = null;
	private JLabel ivjReducedDirectDamageLabel = null;
	/**
	 * Holds the quota object's pastvaluedamage attribute, which printBody prints as the liability
	 * claim.
	 */
	private IntegerField ivjReducedTotalDamage = null;
	private JLabel ivjReducedTotalDamageLabel = null;
	/**
	 * Holds the quota object's pastvalueregress attribute, which printBody prints twice: in the
	 * liability section and again as the regress claim.
	 */
	private IntegerField ivjReducedRegressValue = null;
	/**
	 * Holds the quota object's "quota" attribute; it is a FloatField because the quota is
	 * fractional, while the other result fields are integers.
	 */
	private FloatField ivjLiabilityQuota = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * A plain text field, since the partition rule is a string built by
	 * getQuotenTeilungsregelString, not a number.
	 */
	private JTextField ivjPartitionRule = null;
	private JLabel ivjTeilungsregelLabel = null;
	private JLabel ivjReportsDamagePastTotalLabel = null;
	/**
	 * The result fields below are named after the model object keys that printBody looks up
	 * (directdamage, regress, regressiv and the others), so the panel and the report show the same
	 * objects.
	 */
	private IntegerField ivjDirectDamage = null;
	private IntegerField ivjRegress = null;
	private IntegerField ivjRegressBv = null;
	private IntegerField ivjRegressIv = null;
	private IntegerField ivjRegressMv = null;
	private IntegerField ivjRegressOther = null;
	private IntegerField ivjRegressUvz = null;
	private IntegerField ivjDamageIncome = null;
	private IntegerField ivjRegressUvg = null;
	private IntegerField ivjRegressKv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	/**
	 * Layout-only containers; JPanel3 and JPanel5 get a null layout and no children and only take
	 * up spare space in their grids.
	 */
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel11 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel21 = null;
	private JPanel ivjJPanel211 = null;
	private JPanel ivjJPanel3 = null;
	private JPanel ivjJPanel4 = null;
	private JPanel ivjJPanel5 = null;

	/**
	 * Construct a new PastIncomeTotalPanel.
	 *
	 */
	public PastIncomeTotalPanel() {
		// The superclass constructor runs first, then initialize builds the whole widget tree, so
		// every field exists before aboutToBeShown fills it.
		super();
		initialize();
	}

	/**
	 * Constructs printer body for the report Bisherige Einkommensschaden
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
		PrinterObjectParent parent, String congruence, int era, String personID) {
		// Builds the report by appending printer objects to containers in print order; font
		// changes, tabulators and line breaks are objects in the same sequence, so reordering
		// addObject calls reorders the output. Every value lookup uses the literal key
		// "damageincome"; the congruence argument reaches only the partition-rule text.
		String lString = null;
		Object lObject = null;
		String lRegressString = null;
		// Root container for the whole report, attached to the caller's parent and returned at the
		// end.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		LineBreak lBreak;
		ChangeFont lFont;
		PrintSimpleText lText;
		Tabulator lTabulator;
		PrintFrame lFrame;
		PrintFrame lInnerFrame;
		PrinterObjectContainer lFrameBody;
		PrinterObjectContainer lInnerFrameBody;
		// An instance is needed for the billing box, while the title goes through a static helper.
		ReportUtilities lUtils = new ReportUtilities(model);
		// Title first, then the billing box, then the four framed sections: damage calculation,
		// liability, damage interest and totals.
		ReportUtilities.printTitle(lBody,
			PrintMessages.getString("incomedamagepast.title"));
		lUtils.printBillingBox(lBody);
		// Each section header is switched to the TITLE1 font, and the frame content below switches
		// back to the TEXT font.
		lFont = new ChangeFont(lBody, ReportPrinter.FONT_TITLE1);
		lBody.addObject(lFont);
		// The header joins two message strings with one space between them.
		lText =
			new PrintSimpleText(lBody,
				PrintMessages.getString("damage.schadensberechnung") + " "
					+ PrintMessages.getString("damage.schadensberechnung1"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		// Each frame follows the same order: create the frame, fill a container whose parent is
		// the frame, then call setContent and add the frame to the body only when the container is
		// complete.
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFont = new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT);
		lFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(lFrameBody,
				PrintMessages.getString("damage.haftpflichtrechtschaden"));
		lFrameBody.addObject(lText);
		// Full past income damage, read with getPastValue from the object named "damageincome".
		NamedObject lNamedObject = model.findObject("damageincome");
		lObject = lNamedObject.getPastValue("damageincome");
		// objectToString turns a missing value into the missing-value text, so a null past value
		// prints as a word instead of failing.
		lString = objectToString(lObject);
		// Values are printed with the third argument 1, while the quota and partition-rule texts
		// further down use 0.
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.insurancestitle"));
		lFrameBody.addObject(lText);
		// A tabulator separates the insurances heading from the inner frame of insurer amounts.
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// The inner frame lists the insurer amounts in the same order as the panel grid: IV, UVG,
		// BV, UVZ, KV, MV, other. Unlike the panel, the report prints every row even when the
		// value is zero.
		lInnerFrame = new PrintFrame(lBody, 30, false);
		lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.ivahv"));
		lInnerFrameBody.addObject(lText);
		// Each insurer row repeats one pattern: label text, model lookup by key, past value,
		// format, line break.
		lNamedObject = model.findObject("regressiv");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvg"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressuvg");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.bv"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressbv");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvgz"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressuvz");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.kv"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regresskv");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.mv"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressmv");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.weitere"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressother");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		// The inner frame's content is set after its last row, and then the frame goes into the
		// outer frame body.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);
		// A second tabulator moves the total of all insurer amounts after the inner frame.
		lTabulator = new Tabulator(lFrameBody, 30);
		lFrameBody.addObject(lTabulator);
		lText =
			new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.total"));
		lFrameBody.addObject(lText);
		// The "regress" object holds that total, the same value the panel shows beside the last
		// insurer row.
		lNamedObject = model.findObject("regress");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		// Bold font for the uncovered direct damage line, the result of this first section.
		lFont = new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXTBOLD);
		lFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.ungedecktdirektschaden"));
		lFrameBody.addObject(lText);
		// Direct damage that the insurers do not cover, read from the "directdamage" object.
		lNamedObject = model.findObject("directdamage");
		lObject = lNamedObject.getPastValue("damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		// Closes the damage calculation frame before the liability section begins.
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
		// Second section: the liability quota and the quota-reduced amounts.
		lFont = new ChangeFont(lBody, ReportPrinter.FONT_TITLE1);
		lBody.addObject(lFont);
		lText =
			new PrintSimpleText(lBody, PrintMessages.getString("damage.eschaden"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		// Unlike the first inner frame, this one is created with the outer frame body as its
		// parent.
		lInnerFrame = new PrintFrame(lFrameBody, 32, false);
		lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
		lFont = new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT);
		lInnerFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.haftungsquote"));
		lInnerFrameBody.addObject(lText);
		lTabulator = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(lTabulator);
		// The quota object's name comes from Queries.getQuotaName for the "damageincome"
		// congruence, and its "quota" attribute is printed through formatPercent.
		lNamedObject = model.findObject(Queries.getQuotaName("damageincome"));
		lObject = lNamedObject.getAttribute("quota", "damageincome");
		lString = LeoStringUtilities.formatPercent(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		// The font is set again before the partition-rule line, so the line uses the TEXT font
		// even if the quota line changed it.
		lFont = new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT);
		lInnerFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.teilungsregel"));
		lInnerFrameBody.addObject(lText);
		lTabulator = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(lTabulator);
		// instanceof is also false for null, so any lookup result other than a NamedQuota prints
		// the missing-value text instead of a partition rule.
		if (!(lNamedObject instanceof NamedQuota)) {
			lString = PrintMessages.getString(GENERAL_MISSING);
		} else {
			// Only this call uses the congruence parameter; the instance printBody passes
			// "damageincome", so the report and the panel build the rule from the same key.
			lString = getQuotenTeilungsregelString(model, congruence, true);
		}
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);
		lFont = new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT);
		lFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.haftpflichtanspruch"));
		lFrameBody.addObject(lText);
		// Each liability attribute repeats the lookup by the same quota name before reading its
		// attribute.
		lNamedObject = model.findObject(Queries.getQuotaName("damageincome"));
		// Liability claim: the past damage after the quota is applied, the same attribute the
		// panel's reduced total field shows.
		lObject = lNamedObject.getAttribute("pastvaluedamage", "damageincome");
		lString = objectToString(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.direktschaden"));
		lFrameBody.addObject(lText);
		lNamedObject = model.findObject(Queries.getQuotaName("damageincome"));
		// Reduced direct damage, kept both as a string and as a float for the sum in the totals
		// section.
		lObject = lNamedObject.getAttribute("pastvaluedirect", "damageincome");
		float lDirectDamage = MathUtils.toFloat(lObject);
		// This line passes the raw object to formatLong and bypasses objectToString, so the
		// missing-value text is not used here.
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.regresswert"));
		lFrameBody.addObject(lText);
		lNamedObject = model.findObject(Queries.getQuotaName("damageincome"));
		// The reduced regress value is read once; its string is saved for the regress claim line
		// at the end of the report.
		lObject = lNamedObject.getAttribute("pastvalueregress", "damageincome");
		lString = objectToString(lObject);
		lRegressString = lString;
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
		// Third section: damage interest on the direct damage.
		lFont = new ChangeFont(lBody, ReportPrinter.FONT_TITLE1);
		lBody.addObject(lFont);
		lText =
			new PrintSimpleText(lBody, PrintMessages.getString("damage.schadenszinsen"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFont = new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT);
		lFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.schadenszinsen1"));
		lFrameBody.addObject(lText);
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// Reads the current value of "directzins" with getValue, not getPastValue as the other
		// rows do, and keeps it as a float for the totals.
		lNamedObject = model.findObject("directzins");
		float lDamageInterests =
			MathUtils.toFloat(lNamedObject.getValue("damageincome"));
		lString = IFStringUtils.formatLong(lDamageInterests);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		// This frame ends without a line break after its single value.
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
		// Fourth section: totals of the past amounts.
		lFont = new ChangeFont(lBody, ReportPrinter.FONT_TITLE1);
		lBody.addObject(lFont);
		lText =
			new PrintSimpleText(lBody, PrintMessages.getString("damage.totalbisherigea"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFont = new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT);
		lFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.direktschaden1"));
		lFrameBody.addObject(lText);
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// The direct damage total combines the reduced direct damage and the damage interest
		// through MathUtils.addFloat, then formats the result with formatLong.
		lString = IFStringUtils.formatLong(MathUtils.addFloat(lDirectDamage, lDamageInterests));
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		// The font is set to TEXT again before the regress claim line; no line break is added
		// between the two total lines.
		lFont = new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT);
		lFrameBody.addObject(lFont);
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.regressanspruch"));
		lFrameBody.addObject(lText);
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// Reuses the saved string, so the regress claim always matches the regress value printed
		// in the liability section.
		lText = new PrintSimpleText(lFrameBody, lRegressString, 1);
		lFrameBody.addObject(lText);
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
		return lBody;
	}

	/**
	 * Formats one report value: null gives the missing-value text, any Number goes through
	 * formatLong, and any other object prints its toString, so a String value passes through
	 * unchanged.
	 */
	private static String objectToString(Object lObject) {
		String lString;
		if (lObject == null) {
			lString = PrintMessages.getString(GENERAL_MISSING);
		} else if (lObject instanceof Number) {
			lString = IFStringUtils.formatLong(lObject);
		} else {
			lString = lObject.toString();
		}
		return lString;
	}

	/**
	 * Update before it is shown to the user.
	 *
	 */
	public void aboutToBeShown() {
		// Each result field is refreshed from the controller for the PAST period before it is
		// tested, because the visibility check reads the value that updateItem has just written.
		fController.updateItem(getRegressBv(), GUIController.PAST);
		// A row is visible only when its value is non-null and not zero: a value of 1500 shows the
		// field and its label, while 0 or null hides both, so insurers without payments leave no
		// empty rows.
		getRegressBv().setVisible(
			(getRegressBv().getValue() != null)
				&& (getRegressBv().getValue().intValue() != 0));
		// The label uses the same test as its field, so each label and field are always shown or
		// hidden together.
		getReportsDamageBvLabel().setVisible(
			(getRegressBv().getValue() != null)
				&& (getRegressBv().getValue().intValue() != 0));
		// Direct damage, total damage and the insurer total are refreshed but never hidden, even
		// when zero.
		fController.updateItem(
			getdirectdamage(),
			GUIController.PAST);
		fController.updateItem(getdamageincome(), GUIController.PAST);
		fController.updateItem(getRegress(), GUIController.PAST);
		// The remaining insurers follow the same update-then-test pattern in grid order; a new
		// insurer row needs its updateItem call placed before its visibility test.
		fController.updateItem(getRegressIv(), GUIController.PAST);
		getRegressIv().setVisible(
			(getRegressIv().getValue() != null)
				&& (getRegressIv().getValue().intValue() != 0));
		getReportsDamageIvLabel().setVisible(
			(getRegressIv().getValue() != null)
				&& (getRegressIv().getValue().intValue() != 0));
		fController.updateItem(getRegressUvg(), GUIController.PAST);
		getRegressUvg().setVisible(
			(getRegressUvg().getValue() != null)
				&& (getRegressUvg().getValue().intValue() != 0));
		getReportsDamageUvgLabel().setVisible(
			(getRegressUvg().getValue() != null)
				&& (getRegressUvg().getValue().intValue() != 0));
		fController.updateItem(getRegressUvz(), GUIController.PAST);
		getRegressUvz().setVisible(
			(getRegressUvz().getValue() != null)
				&& (getRegressUvz().getValue().intValue() != 0));
		getReportsDamageUvgzLabel().setVisible(
			(getRegressUvz().getValue() != null)
				&& (getRegressUvz().getValue().intValue() != 0));
		fController.updateItem(getRegressMv(), GUIController.PAST);
		getRegressMv().setVisible(
			(getRegressMv().getValue() != null)
				&& (getRegressMv().getValue().intValue() != 0));
		getReportsDamageMvLabel().setVisible(
			(getRegressMv().getValue() != null)
				&& (getRegressMv().getValue().intValue() != 0));
		fController.updateItem(getRegressKv(), GUIController.PAST);
		getRegressKv().setVisible(
			(getRegressKv().getValue() != null)
				&& (getRegressKv().getValue().intValue() != 0));
		getReportsDamageKvLabel().setVisible(
			(getRegressKv().getValue() != null)
				&& (getRegressKv().getValue().intValue() != 0));
		fController.updateItem(getRegressOther(), GUIController.PAST);
		getRegressOther().setVisible(
			(getRegressOther().getValue() != null)
				&& (getRegressOther().getValue().intValue() != 0));
		getReportsDamageOtherLabel().setVisible(
			(getRegressOther().getValue() != null)
				&& (getRegressOther().getValue().intValue() != 0));
		// The liability panel bypasses the controller and reads the quota object's attributes
		// directly from the manager, the same sources that printBody uses.
		getLiabilityQuota().setValue(
			fManager
				.findObject(Queries.getQuotaName("damageincome"))
				.getAttribute("quota", "damageincome"));
		// The partition rule is always built with the "damageincome" key here, whatever congruence
		// the controller holds.
		getPartitionRule().setText(
			getQuotenTeilungsregelString(fManager, "damageincome", true));
		// Runs after setText so the width adjustment works on the new text, and takes the
		// application's big-font setting into account.
		adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());
		// Reduced total, direct and regress values come from the quota object's past attributes,
		// matching the liability section of the report.
		getReducedTotalDamage().setValue(
			fManager
				.findObject(Queries.getQuotaName("damageincome"))
				.getAttribute("pastvaluedamage", "damageincome"));
		getReducedDirectDamage().setValue(
			fManager
				.findObject(Queries.getQuotaName("damageincome"))
				.getAttribute("pastvaluedirect", "damageincome"));
		getReducedRegressValue().setValue(
			fManager
				.findObject(Queries.getQuotaName("damageincome"))
				.getAttribute("pastvalueregress", "damageincome"));
	}

	/**
	 * Returns the damageincome property (an IntegerField object).
	 *
	 * @return	The damageincome property value.
	 */
	protected IntegerField getdamageincome() {
		// Created once and then reused; a read-only, right-aligned result field with the shared
		// field size.
		if (ivjDamageIncome == null) {
			ivjDamageIncome = new IntegerField();
			ivjDamageIncome.setName("damageincome");
			ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageIncome.setEditable(false);
			ivjDamageIncome.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDamageIncome;
	}

	/**
	 * Returns the directdamage property (an IntegerField object).
	 *
	 * @return	The directdamage property value.
	 */
	protected IntegerField getdirectdamage() {
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDirectDamage;
	}

	/**
	 * Return the FutureDamagePanel property (a JPanel object).
	 *
	 * @return	The FutureDamagePanel property value.
	 */
	private JPanel getFutureDamagePanel() {
		// A titled grid of four rows in one column: row 0 the total damage, row 1 the insurances
		// label, row 2 the insurer grid, row 3 the uncovered direct damage. JPanel11 is added
		// before JPanel4, but gridy, not the order of add calls, decides where each appears.
		if (ivjFutureDamagePanel == null) {
			TitledBorder ivjLocalBorder =
				BorderFactory.createTitledBorder(
					ReportMessages.getString("past.damagetitle"));
			ivjFutureDamagePanel = new JPanel();
			ivjFutureDamagePanel.setName("FutureDamagePanel");
			ivjFutureDamagePanel.setBorder(ivjLocalBorder);
			ivjFutureDamagePanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			// Insets differ by row (4 all round here, 0 on top for row 3, 2 at the bottom for row
			// 2), so the insurer block sits closer to its neighbours.
			constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
			ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);
			GridBagConstraints constraintsReportsDamageFutureInsurancesLabel =
				new GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			constraintsReportsDamageFutureInsurancesLabel.anchor =
				GridBagConstraints.WEST;
			constraintsReportsDamageFutureInsurancesLabel.insets =
				new Insets(0, 4, 0, 4);
			ivjFutureDamagePanel.add(
				getReportsDamageFutureInsurancesLabel(),
				constraintsReportsDamageFutureInsurancesLabel);
			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.weighty = 1.0;
			constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
			ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjFutureDamagePanel;
	}

	/**
	 * Return the JPanel1 property (a JPanel object).
	 *
	 * @return	The JPanel1 property value.
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new BorderLayout());
			// The label sits at the left edge and the value field at the right edge of the row.
			ivjJPanel1.add(getReportsDamagePastTotalLabel(), "West");
			ivjJPanel1.add(getdamageincome(), "East");
		}
		return ivjJPanel1;
	}

	/**
	 * Return the JPanel11 property (a JPanel object).
	 *
	 * @return	The JPanel11 property value.
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new BorderLayout());
			ivjJPanel11.add(getReportsDamageDirectLabel(), "West");
			ivjJPanel11.add(getdirectdamage(), "East");
		}
		return ivjJPanel11;
	}

	/**
	 * Return the JPanel2 property (a JPanel object).
	 *
	 * @return	The JPanel2 property value.
	 */
	private JPanel getJPanel2() {
		// A grid with labels in column 0 and fields in column 1, one insurer per row from 0 to 6;
		// the last row has no bottom inset.
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new GridBagLayout());
			GridBagConstraints constraintsReportsDamageIvLabel =
				new GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);
			GridBagConstraints constraintsReportsDamageUvgLabel =
				new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageUvgLabel(),
				constraintsReportsDamageUvgLabel);
			GridBagConstraints constraintsReportsDamageBvLabel =
				new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageBvLabel(),
				constraintsReportsDamageBvLabel);
			GridBagConstraints constraintsReportsDamageUvgzLabel =
				new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageUvgzLabel(),
				constraintsReportsDamageUvgzLabel);
			GridBagConstraints constraintsReportsDamageKvLabel =
				new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageKvLabel(),
				constraintsReportsDamageKvLabel);
			GridBagConstraints constraintsReportsDamageMvLabel =
				new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageMvLabel(),
				constraintsReportsDamageMvLabel);
			GridBagConstraints constraintsReportsDamageOtherLabel =
				new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(
				getReportsDamageOtherLabel(),
				constraintsReportsDamageOtherLabel);
			// The fields get weightx 1.0 and a west anchor, so extra width goes to the field
			// column while each field keeps its preferred size.
			GridBagConstraints constraintsRegressIv = new GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.anchor = GridBagConstraints.WEST;
			constraintsRegressIv.weightx = 1.0D;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressIv(), constraintsRegressIv);
			GridBagConstraints constraintsRegressUvg = new GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.anchor = GridBagConstraints.WEST;
			constraintsRegressUvg.weightx = 1.0D;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);
			GridBagConstraints constraintsRegressBv = new GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 2;
			constraintsRegressBv.anchor = GridBagConstraints.WEST;
			constraintsRegressBv.weightx = 1.0D;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressBv(), constraintsRegressBv);
			GridBagConstraints constraintsRegressUvz = new GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 3;
			constraintsRegressUvz.anchor = GridBagConstraints.WEST;
			constraintsRegressUvz.weightx = 1.0D;
			constraintsRegressUvz.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);
			GridBagConstraints constraintsRegressKv = new GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 4;
			constraintsRegressKv.anchor = GridBagConstraints.WEST;
			constraintsRegressKv.weightx = 1.0D;
			constraintsRegressKv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressKv(), constraintsRegressKv);
			GridBagConstraints constraintsRegressMv = new GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 5;
			constraintsRegressMv.anchor = GridBagConstraints.WEST;
			constraintsRegressMv.weightx = 1.0D;
			constraintsRegressMv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressMv(), constraintsRegressMv);
			GridBagConstraints constraintsRegressOther = new GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.anchor = GridBagConstraints.WEST;
			constraintsRegressOther.weightx = 1.0D;
			constraintsRegressOther.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(getRegressOther(), constraintsRegressOther);
			// The insurer total sits in column 2 of row 6, beside the last insurer field, so it
			// reads as the sum below the column.
			GridBagConstraints constraintsRegress = new GridBagConstraints();
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.anchor = GridBagConstraints.WEST;
			constraintsRegress.weightx = 1.0D;
			ivjJPanel2.add(getRegress(), constraintsRegress);
		}
		return ivjJPanel2;
	}

	/**
	 * Return the JPanel21 property (a JPanel object).
	 *
	 * @return	The JPanel21 property value.
	 */
	private JPanel getJPanel21() {
		// Two label and value rows for the quota and the partition rule, then the empty JPanel3 in
		// row 2, which fills both ways and takes the spare height so the two rows stay at the top.
		if (ivjJPanel21 == null) {
			ivjJPanel21 = new JPanel();
			ivjJPanel21.setName("JPanel21");
			ivjJPanel21.setLayout(new GridBagLayout());
			GridBagConstraints constraintsLiabilityQuotaLabel =
				new GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(
				getLiabilityQuotaLabel(),
				constraintsLiabilityQuotaLabel);
			GridBagConstraints constraintsTeilungsregelLabel =
				new GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(
				getTeilungsregelLabel(),
				constraintsTeilungsregelLabel);
			GridBagConstraints constraintsLiabilityQuota = new GridBagConstraints();
			constraintsLiabilityQuota.gridx = 1;
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuota.weightx = 1.0D;
			constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getLiabilityQuota(), constraintsLiabilityQuota);
			GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0D;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);
			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 1;
			constraintsJPanel3.gridy = 2;
			constraintsJPanel3.fill = GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new Insets(0, 0, 4, 0);
			ivjJPanel21.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjJPanel21;
	}

	/**
	 * Return the JPanel211 property (a JPanel object).
	 *
	 * @return	The JPanel211 property value.
	 */
	private JPanel getJPanel211() {
		// Three label and value rows: reduced total damage, reduced direct damage and regress
		// value; the last row has a wider bottom inset.
		if (ivjJPanel211 == null) {
			ivjJPanel211 = new JPanel();
			ivjJPanel211.setName("JPanel211");
			ivjJPanel211.setLayout(new GridBagLayout());
			GridBagConstraints constraintsReducedTotalDamageLabel =
				new GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel211.add(
				getReducedTotalDamageLabel(),
				constraintsReducedTotalDamageLabel);
			GridBagConstraints constraintsReducedDirectDamageLabel =
				new GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel211.add(
				getReducedDirectDamageLabel(),
				constraintsReducedDirectDamageLabel);
			GridBagConstraints constraintsRegressValueLabel = new GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
			ivjJPanel211.add(
				getRegressValueLabel(),
				constraintsRegressValueLabel);
			GridBagConstraints constraintsReducedTotalDamage =
				new GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1;
			constraintsReducedTotalDamage.gridy = 0;
			constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamage.weightx = 1.0D;
			constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(
				getReducedTotalDamage(),
				constraintsReducedTotalDamage);
			GridBagConstraints constraintsReducedDirectDamage =
				new GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1;
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamage.weightx = 1.0D;
			constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(
				getReducedDirectDamage(),
				constraintsReducedDirectDamage);
			GridBagConstraints constraintsReducedRegressValue =
				new GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1;
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
			constraintsReducedRegressValue.weightx = 1.0D;
			constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);
			ivjJPanel211.add(
				getReducedRegressValue(),
				constraintsReducedRegressValue);
		}
		return ivjJPanel211;
	}

	/**
	 * Return the JPanel3 property (a JPanel object).
	 *
	 * @return	The JPanel3 property value.
	 */
	private JPanel getJPanel3() {
		// Empty filler with a null layout; it only takes up space in JPanel21's grid.
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}

	/**
	 * Return the JPanel4 property (a JPanel object).
	 *
	 * @return	The JPanel4 property value.
	 */
	private JPanel getJPanel4() {
		// Places the insurer grid on the east side, so the breakdown lines up under the
		// right-aligned total field.
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new BorderLayout());
			ivjJPanel4.add(getJPanel2(), "East");
		}
		return ivjJPanel4;
	}

	/**
	 * Return the JPanel5 property (a JPanel object).
	 *
	 * @return	The JPanel5 property value.
	 */
	private JPanel getJPanel5() {
		// Empty filler below both titled panels in the main grid.
		if (ivjJPanel5 == null) {
			ivjJPanel5 = new JPanel();
			ivjJPanel5.setName("JPanel5");
			ivjJPanel5.setLayout(null);
		}
		return ivjJPanel5;
	}

	/**
	 * Returns the liabilityquota property (a FloatField object).
	 *
	 * @return	The liabilityquota property value.
	 */
	private FloatField getLiabilityQuota() {
		// Uses the float field size, and unlike the integer result fields sets no right alignment.
		if (ivjLiabilityQuota == null) {
			ivjLiabilityQuota = new FloatField();
			ivjLiabilityQuota.setName("liabilityquota");
			ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjLiabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			ivjLiabilityQuota.setEditable(false);
		}
		return ivjLiabilityQuota;
	}

	/**
	 * Return the LiabilityQuotaLabel property (a JLabel object).
	 *
	 * @return	The LiabilityQuotaLabel property value.
	 */
	private JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}

	/**
	 * Returns the PartitionRule property (a JTextField object).
	 *
	 * @return	The PartitionRule property value.
	 */
	private JTextField getPartitionRule() {
		// Starts with empty text; the real rule is set in aboutToBeShown.
		if (ivjPartitionRule == null) {
			ivjPartitionRule = new JTextField();
			ivjPartitionRule.setName("partition_rule");
			ivjPartitionRule.setText("");
			ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
			ivjPartitionRule.setEditable(false);
		}
		return ivjPartitionRule;
	}

	/**
	 * Returns the reducedDirectDamage property (an IntegerField object).
	 *
	 * @return	The reducedDirectDamage property value.
	 */
	protected IntegerField getReducedDirectDamage() {
		// The reduced fields also set a disabled text colour, which the other result fields do
		// not.
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedDirectDamage;
	}

	/**
	 * Return the ReducedDirectDamageLabel property (a JLabel object).
	 *
	 * @return	The ReducedDirectDamageLabel property value.
	 */
	private JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new JLabel();
			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}

	/**
	 * Return the ReducedFutureDamagePanel property (a JPanel object).
	 *
	 * @return	The ReducedFutureDamagePanel property value.
	 */
	private JPanel getReducedFutureDamagePanel() {
		// The quota grid goes on the west side and the reduced amounts on the east side of the
		// titled liability panel.
		if (ivjReducedFutureDamagePanel == null) {
			TitledBorder ivjLocalBorder =
				BorderFactory.createTitledBorder(
					ReportMessages.getString("past.liabilitytitle"));
			ivjReducedFutureDamagePanel = new JPanel();
			ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
			ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder);
			ivjReducedFutureDamagePanel.setLayout(new BorderLayout());
			ivjReducedFutureDamagePanel.add(getJPanel21(), "West");
			ivjReducedFutureDamagePanel.add(getJPanel211(), "East");
		}
		return ivjReducedFutureDamagePanel;
	}

	/**
	 * Returns the reducedRegressValue property (an IntegerField object).
	 *
	 * @return	The reducedRegressValue property value.
	 */
	protected IntegerField getReducedRegressValue() {
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedRegressValue;
	}

	/**
	 * Returns the reducedTotalDamage property (an IntegerField object).
	 *
	 * @return	The reducedTotalDamage property value.
	 */
	protected IntegerField getReducedTotalDamage() {
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedTotalDamage;
	}

	/**
	 * Returns the ReducedTotalDamageLabel property (a JLabel object).
	 *
	 * @return	The ReducedTotalDamageLabel property value.
	 */
	private JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschadred"));
		}
		return ivjReducedTotalDamageLabel;
	}

	/**
	 * Returns the regress property (an IntegerField object).
	 *
	 * @return	The regress property value.
	 */
	protected IntegerField getRegress() {
		// Field for the total of all insurer amounts, placed in column 2 of the insurer grid.
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("regress");
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegress;
	}

	/**
	 * Returns the regressbv property (an IntegerField object).
	 *
	 * @return	The regressbv property value.
	 */
	protected IntegerField getRegressBv() {
		// The insurer fields share one setup; only the name differs, and each name matches the
		// model key that printBody reads for that row.
		if (ivjRegressBv == null) {
			ivjRegressBv = new IntegerField();
			ivjRegressBv.setName("regressbv");
			ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressBv.setEditable(false);
			ivjRegressBv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressBv;
	}

	/**
	 * Returns the regressiv property (an IntegerField object).
	 *
	 * @return	The regressiv property value.
	 */
	protected IntegerField getRegressIv() {
		if (ivjRegressIv == null) {
			ivjRegressIv = new IntegerField();
			ivjRegressIv.setName("regressiv");
			ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressIv.setEditable(false);
			ivjRegressIv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressIv;
	}

	/**
	 * Returns the regresskv property (an IntegerField object).
	 *
	 * @return	The regresskv property value.
	 */
	protected IntegerField getRegressKv() {
		if (ivjRegressKv == null) {
			ivjRegressKv = new IntegerField();
			ivjRegressKv.setName("regresskv");
			ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressKv.setEditable(false);
			ivjRegressKv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressKv;
	}

	/**
	 * Returns the regressmv property (an IntegerField object).
	 *
	 * @return	The regressmv property value.
	 */
	protected IntegerField getRegressMv() {
		if (ivjRegressMv == null) {
			ivjRegressMv = new IntegerField();
			ivjRegressMv.setName("regressmv");
			ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressMv.setEditable(false);
			ivjRegressMv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressMv;
	}

	/**
	 * Returns the regressother property (an IntegerField object).
	 *
	 * @return	The regressother property value.
	 */
	protected IntegerField getRegressOther() {
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();
			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressOther;
	}

	/**
	 * Returns the regressuvg property (an IntegerField object).
	 *
	 * @return	The regressuvg property value.
	 */
	protected IntegerField getRegressUvg() {
		if (ivjRegressUvg == null) {
			ivjRegressUvg = new IntegerField();
			ivjRegressUvg.setName("regressuvg");
			ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvg.setEditable(false);
			ivjRegressUvg.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvg;
	}

	/**
	 * Returns the regressuvz property (an IntegerField object).
	 *
	 * @return	The regressuvz property value.
	 */
	protected IntegerField getRegressUvz() {
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();
			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvz;
	}

	/**
	 * Return the RegressValueLabel property (a JLabel object).
	 *
	 * @return	The RegressValueLabel property value.
	 */
	private JLabel getRegressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}

	/**
	 * Returns the ReportsDamageBvLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageBvLabel property value.
	 */
	private JLabel getReportsDamageBvLabel() {
		// Each label's text comes from a ReportMessages key, and its component name follows the
		// reports_damage_ pattern.
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}

	/**
	 * Returns the ReportsDamageDirectLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageDirectLabel property value.
	 */
	private JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			// Label for the uncovered direct damage, in the last row of the damage panel.
			ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}

	/**
	 * Return the ReportsDamageFutureInsurancesLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageFutureInsurancesLabel property value.
	 */
	private JLabel getReportsDamageFutureInsurancesLabel() {
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			// A label in its own grid row between the total and the insurer breakdown, with no
			// field beside it.
			ivjReportsDamageFutureInsurancesLabel = new JLabel();
			ivjReportsDamageFutureInsurancesLabel.setName(
				"reports_damage_future_insurances_label");
			ivjReportsDamageFutureInsurancesLabel.setText(
				ReportMessages.getString("anrechvleist"));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}

	/**
	 * Returns the ReportsDamageIvLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageIvLabel property value.
	 */
	private JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}

	/**
	 * Returns the ReportsDamageKvLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageKvLabel property value.
	 */
	private JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}

	/**
	 * Returns the ReportsDamageMvLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageMvLabel property value.
	 */
	private JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}

	/**
	 * Returns the ReportsDamageOtherLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageOtherLabel property value.
	 */
	private JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}

	/**
	 * Return the ReportsDamagePastTotalLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamagePastTotalLabel property value.
	 */
	private JLabel getReportsDamagePastTotalLabel() {
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new JLabel();
			ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(
				ReportMessages.getString("hpschaden100"));
		}
		return ivjReportsDamagePastTotalLabel;
	}

	/**
	 * Returns the ReportsDamageUvgLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageUvgLabel property value.
	 */
	private JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}

	/**
	 * Returns the ReportsDamageUvgzLabel property (a JLabel object).
	 *
	 * @return	The ReportsDamageUvgzLabel property value.
	 */
	private JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}

	/**
	 * Returns the TeilungsregelLabel property (a JLabel object).
	 *
	 * @return	The TeilungsregelLabel property value.
	 */
	private JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		// The main grid stacks three rows in column 1: the damage panel, the liability panel and
		// the JPanel5 filler.
		setName("ReportsDamageFuturePanel");
		setLayout(new GridBagLayout());

		GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
		constraintsFutureDamagePanel.gridx = 1;
		constraintsFutureDamagePanel.gridy = 1;
		constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.weightx = 1.0D;
		constraintsFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
		// Both titled panels fill horizontally with no vertical weight, so they keep their
		// preferred height.
		add(getFutureDamagePanel(), constraintsFutureDamagePanel);

		GridBagConstraints constraintsReducedFutureDamagePanel =
			new GridBagConstraints();
		constraintsReducedFutureDamagePanel.gridx = 1;
		constraintsReducedFutureDamagePanel.gridy = 2;
		constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsReducedFutureDamagePanel.weightx = 1.0D;
		constraintsReducedFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

		GridBagConstraints constraintsJPanel5 = new GridBagConstraints();
		constraintsJPanel5.gridx = 1;
		constraintsJPanel5.gridy = 3;
		// The filler is the only component with vertical weight, so it takes all spare height and
		// keeps the two titled panels at the top.
		constraintsJPanel5.fill = GridBagConstraints.BOTH;
		constraintsJPanel5.weightx = 1.0;
		constraintsJPanel5.weighty = 1.0;
		constraintsJPanel5.insets = new Insets(4, 4, 4, 4);
		add(getJPanel5(), constraintsJPanel5);
		// Every getter has already run by now through the add calls, so these calls register help
		// on the existing widgets; a new widget needs its own line here to take part in context
		// help.
		CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamagePastTotalLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getdamageincome(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressIv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressUvg(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressMv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressBv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressKv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressOther(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegress(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageDirectLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressUvz(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgzLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedFutureDamagePanel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamageLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedDirectDamageLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamage(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedDirectDamage(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedRegressValue(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getLiabilityQuota(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
	}

	/**
	 * This panel does nothing when a model object changes.
	 */
	public void objectChanged(NamedObject object) {
	} // not implemented.

	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {
		// Passes this panel's manager and the report as parent, with the congruence fixed to
		// "damageincome".
		return printBody(fManager, report, "damageincome", 2, null);
	}

	/**
	 * Used to set the congruence for this pane.
	 */
	public void setCongruence(String congruence) {
		// The congruence is held by the inherited controller, not by this panel.
		fController.setCongruence(congruence);
	}

	/**
	 * Update from current settings in the Preferences.
	 * <p>This sets the congruence.
	 */
	public void updateFromPrefs() {
		// Runs after the inherited update, so afterwards the controller holds the congruence
		// "damageincome", whatever the preferences gave.
		super.updateFromPrefs();
		fController.setCongruence("damageincome");
	}

}
