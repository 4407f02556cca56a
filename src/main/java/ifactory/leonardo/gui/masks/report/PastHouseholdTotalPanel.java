/*
 * Shows and prints the past-period household damage breakdown: the full liability damage, the
 * insurer payments and their total, the uncovered direct damage, then the liability quota with its
 * partition rule and the quota-reduced figures. initialize, called from the constructor, builds
 * each component once through lazy private getters and nests them in GridBag and Border layouts.
 * Those components stay empty until aboutToBeShown. It asks fController to refresh the unreduced
 * fields for the PAST era, hides insurer rows whose value is null or zero, and copies quota
 * attributes from the model object reached through fManager. The static printBody reads the same
 * model objects and attribute keys into a print container and adds a damage-interest and a claims
 * block. The instance printBody passes it this panel's manager with the "damagehouse" congruence.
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
import javax.swing.border.TitledBorder;

/**
 * ObjectSpacePanel subclass that relies on the inherited fManager and fController fields;
 * aboutToBeShown, printBody and the congruence methods all go through one of those two.
 */
public class PastHouseholdTotalPanel extends ObjectSpacePanel {
	/** Helpid */
	private static final String INV_ERGEBNISSE_BISHERIG_UEBERSICHT =
		"Inv_Ergebnisse_Bisherig_Uebersicht";
	/**
	 * Labels for the insurer rows placed in column 0 of getJPanel2; aboutToBeShown hides each one
	 * together with its matching value field in column 1.
	 */
	private JLabel ivjReportsDamageBvLabel = null;
	private JLabel ivjReportsDamagePastInsurancesLabel = null;
	private JLabel ivjReportsDamageIvLabel = null;
	private JLabel ivjReportsDamageMvLabel = null;
	private JLabel ivjReportsDamageOtherLabel = null;
	private JLabel ivjReportsDamageUvgLabel = null;
	private JLabel ivjReportsDamageDirectLabel = null;

	/**
	 * The two titled sections that initialize stacks vertically: the unreduced past damage on top
	 * and the quota-reduced figures below it.
	 */
	private JPanel ivjPastDamagePanel = null;
	private JLabel ivjLiabilityQuotaLabel = null;
	private JPanel ivjReducedPastDamagePanel = null;

	private JLabel ivjRegressValueLabel = null;

	/**
	 * The reduced fields are not refreshed through fController; aboutToBeShown sets them directly
	 * from attributes of the quota object returned by Queries.getQuotaName("damagehouse").
	 */
	private IntegerField ivjReducedDirectDamage = null;
	private JLabel ivjReducedDirectDamageLabel = null;
	private IntegerField ivjReducedTotalDamage = null;
	private JLabel ivjReducedTotalDamageLabel = null;
	private IntegerField ivjReducedRegressValue = null;
	/**
	 * The only FloatField on the mask; it holds the "quota" attribute as is and uses the float
	 * field size instead of FIELD_DIM.
	 */
	private FloatField ivjLiabilityQuota = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * Plain text field for the partition rule; its text comes from getQuotenTeilungsregelString
	 * and its width is adjusted to the font setting each time the panel is shown.
	 */
	private JTextField ivjPartitionRule = null;
	private JLabel ivjTeilungsregelLabel = null;
	private JLabel ivjReportsDamagePastTotalLabel = null;
	/**
	 * Unreduced past figures; each is refreshed by fController.updateItem with GUIController.PAST.
	 * The component names set in their getters match the model object names that printBody looks
	 * up, such as "regressbv" or "directdamage".
	 */
	private IntegerField ivjDirectDamage = null;
	private IntegerField ivjRegress = null;
	private IntegerField ivjRegressBv = null;
	private IntegerField ivjRegressIv = null;
	private IntegerField ivjRegressMv = null;
	private IntegerField ivjRegressOther = null;
	private IntegerField ivjRegressUvz = null;
	private IntegerField ivjDamageHouse = null;
	private IntegerField ivjRegressUvg = null;

	private IntegerField ivjRegressKv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	/**
	 * Layout-only containers. JPanel3 and JPanel5 receive no children and serve only as fillers
	 * that absorb spare vertical space.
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
	 * Constructor
	 */
	public PastHouseholdTotalPanel() {
		super();
		// Builds the whole component tree once; every later getter call, such as those in
		// aboutToBeShown, returns the same cached instance.
		initialize();
	}

	/**
	 * Druckt den Inhalt dieser Maske
	 * @param model
	 * @param parent
	 * @param congruence
	 * @param era
	 * @param personID
	 * @return
	 */
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID) {

		String lString = null;
		Object lObject = null;
		// Keeps the formatted regress value from the quota section so that the closing claims
		// block can print the same text again without a second model lookup.
		String lRegressString = null;

		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		LineBreak lBreak = null;
		PrintSimpleText lText = null;

		// The report opens with the title and the billing box, both placed directly in lBody and
		// outside any frame.
		ReportUtilities.printTitle(
			lBody,
			PrintMessages.getString("householddamagepast.title"));

		// An instance is needed only for printBillingBox, which is given the model through the
		// constructor; printTitle is called statically.
		ReportUtilities lUtils = new ReportUtilities(model);

		lUtils.printBillingBox(lBody);

		//Schadensberechnung
		ReportUtilities.printTitle(
			lBody,
			PrintMessages.getString("damage.schadensberechnung"));

		// Each section follows one pattern: create a PrintFrame, create a PrinterObjectContainer
		// whose parent is that frame, add the content to the container, then call setContent and
		// add the frame to its own parent container.
		PrintFrame lFrame = new PrintFrame(lBody);
		PrinterObjectContainer lFrameBody =
			new PrinterObjectContainer(lFrame);

		// ChangeFont is added as an object of its own among the texts, so it switches the font for
		// the items that come after it in that container.
		lFrameBody.addObject(
			new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.haftpflichtrechtschaden"));
		lFrameBody.addObject(lText);
		// No null check follows findObject here or in any lookup below, so each named object must
		// exist in the model; a null result would throw a NullPointerException on the next call.
		NamedObject lNamedObject = (model.findObject("damagehouse"));

		// Every value in this report is read under the key "damagehouse", whatever congruence is
		// passed in; the congruence argument reaches only the partition rule text further down.
		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		// Values use the three-argument PrintSimpleText form with 1, while labels use the
		// two-argument form; the same pairing recurs for every label and value row.
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.insurancestitle"));
		lFrameBody.addObject(lText);
		Tabulator lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);

		// The insurer rows go into their own nested frame, which is filled completely before it is
		// added to lFrameBody after the tabulator.
		PrintFrame lInnerFrame = new PrintFrame(lFrameBody, 30, false);
		PrinterObjectContainer lInnerFrameBody =
			new PrinterObjectContainer(lInnerFrame);

		// Unlike the screen, the printout lists all seven insurer rows, zero values included. Each
		// row is a label, the formatted past value of its regress object, and a line break.
		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.ivahv"));
		lInnerFrameBody.addObject(lText);

		// findObject returns each insurer's own object, yet getPastValue still takes the shared
		// "damagehouse" key, as it does for all seven rows.
		lNamedObject = (model.findObject("regressiv"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.uvg"));
		lInnerFrameBody.addObject(lText);

		lNamedObject = (model.findObject("regressuvg"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.bv"));
		lInnerFrameBody.addObject(lText);

		lNamedObject = (model.findObject("regressbv"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.uvgz"));
		lInnerFrameBody.addObject(lText);

		lNamedObject = (model.findObject("regressuvz"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.kv"));
		lInnerFrameBody.addObject(lText);

		lNamedObject = (model.findObject("regresskv"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.mv"));
		lInnerFrameBody.addObject(lText);

		lNamedObject = (model.findObject("regressmv"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.weitere"));
		lInnerFrameBody.addObject(lText);

		lNamedObject = (model.findObject("regressother"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		// The inner frame gets its content only after all seven rows are added, and only then is
		// it added to the outer container.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);
		lTabulator = new Tabulator(lFrameBody, 30);
		lFrameBody.addObject(lTabulator);
		lText =
			new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.total"));
		lFrameBody.addObject(lText);
		// The total is read from its own "regress" object, not summed from the seven rows above,
		// so it can differ from their sum if the model holds a different figure.
		lNamedObject = (model.findObject("regress"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// FONT_TITLE2 applies to the uncovered direct damage line, so it stands out from the
		// FONT_TEXT rows above it in the same frame.
		lFrameBody.addObject(
			new ChangeFont(lFrameBody, ReportPrinter.FONT_TITLE2));

		//Ungedeckter Direktschaden
		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.ungedecktdirektschaden"));
		lFrameBody.addObject(lText);

		// The unreduced direct damage; the screen shows the same object in the directdamage field,
		// while the reduced counterpart is the pastvaluedirect attribute read further down.
		lNamedObject = (model.findObject("directdamage"));

		lString =
			IFStringUtils.formatLong(
				lNamedObject.getPastValue("damagehouse"));

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Closes the damage calculation section by handing its container to the frame and
		// attaching the frame to lBody.
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		// The next section heading is printed straight into lBody in FONT_TITLE1 and followed by a
		// line break, outside any frame.
		lBody.addObject(
			new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));

		lText =
			new PrintSimpleText(
				lBody,
				PrintMessages.getString("damage.eschaden"));
		lBody.addObject(lText);

		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		// lFrame and lFrameBody are reused for the next section; the earlier frame is already
		// attached to lBody, so reassigning the variables loses nothing.
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);

		// The quota and partition rule rows sit in a nested frame of their own inside the section
		// frame, ahead of the three reduced amounts.
		lInnerFrame = new PrintFrame(lFrameBody, 32, false);
		lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);

		lInnerFrameBody.addObject(
			new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.haftungsquote"));
		lInnerFrameBody.addObject(lText);

		lTabulator = new Tabulator(lInnerFrameBody, 16);

		lInnerFrameBody.addObject(lTabulator);

		// Queries.getQuotaName maps the congruence key to the name of the model object that holds
		// the quota and the reduced values; the same lookup is repeated before each attribute read
		// below.
		lNamedObject =
			(model.findObject(Queries.getQuotaName("damagehouse")));

		lObject = lNamedObject.getAttribute("quota", "damagehouse");

		// The quota attribute is formatted as a percentage, while every amount in the report goes
		// through IFStringUtils.formatLong.
		lString = LeoStringUtilities.formatPercent(lObject);

		// The quota and rule values are printed with 0 as the third argument, unlike the amount
		// rows, which use 1.
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));

		lInnerFrameBody.addObject(
			new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lInnerFrameBody,
				PrintMessages.getString("damage.teilungsregel"));

		lInnerFrameBody.addObject(lText);

		lTabulator = new Tabulator(lInnerFrameBody, 16);

		lInnerFrameBody.addObject(lTabulator);

		// Uses the same inherited helper and the same true flag that aboutToBeShown uses, but
		// passes the congruence argument instead of the fixed "damagehouse" key.
		lString =
			getQuotenTeilungsregelString(
				model,
				congruence,
				true);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);

		// The inner frame is completed and attached before the reduced amounts are added to
		// lFrameBody, so those amounts follow the quota block.
		lInnerFrame.setContent(lInnerFrameBody);

		lFrameBody.addObject(lInnerFrame);
		lFrameBody.addObject(
			new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.haftpflichtanspruch"));
		lFrameBody.addObject(lText);
		lNamedObject =
			(model.findObject(Queries.getQuotaName("damagehouse")));

		// "pastvaluedamage" is the reduced total; aboutToBeShown writes the same attribute into
		// the reducedtotaldamage field.
		lObject = lNamedObject.getAttribute("pastvaluedamage", "damagehouse");

		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.direktschaden"));

		lFrameBody.addObject(lText);

		lNamedObject =
			(model.findObject(Queries.getQuotaName("damagehouse")));

		lObject = lNamedObject.getAttribute("pastvaluedirect", "damagehouse");

		// The direct damage attribute is also converted to a float here because it is needed again
		// for the total in the last section; the same object is formatted for this line.
		float lDirectDamage = MathUtils.toFloat(lObject);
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
		lNamedObject =
			(model.findObject(Queries.getQuotaName("damagehouse")));

		// "pastvalueregress" is read from the quota object, not from the "regress" object printed
		// as the insurer total earlier.
		lObject = lNamedObject.getAttribute("pastvalueregress", "damagehouse");

		lString = IFStringUtils.formatLong(lObject);
		// This formatted text is printed here and again unchanged as the regress claim in the
		// final block.
		lRegressString = lString;

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		lBody.addObject(
			new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));

		lText =
			new PrintSimpleText(
				lBody,
				PrintMessages.getString("damage.schadenszinsen"));
		lBody.addObject(lText);

		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		// The damage-interest section frame has no nested frame and holds a single label and value
		// row.
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(
			new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.schadenszinsen1"));
		lFrameBody.addObject(lText);

		lTabulator = new Tabulator(lFrameBody, 16);

		lFrameBody.addObject(lTabulator);

		// Damage interest uses getValue on "directzins" rather than getPastValue, unlike every
		// other amount in this report.
		lNamedObject = (model.findObject("directzins"));

		float lDamageInterests =
			MathUtils.toFloat(
				lNamedObject.getValue("damagehouse"));

		// The float is passed to formatLong for display; the float itself is kept for the total
		// below.
		lString =
			IFStringUtils.formatLong(lDamageInterests);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		lBody.addObject(
			new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));

		lText =
			new PrintSimpleText(
				lBody,
				PrintMessages.getString("householddamagepast.title2"));
		lBody.addObject(lText);

		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		// Final claims block: the direct damage plus interest, followed by the regress claim.
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(
			new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.direktschaden1"));
		lFrameBody.addObject(lText);

		lTabulator = new Tabulator(lFrameBody, 16);

		lFrameBody.addObject(lTabulator);

		// Combines the reduced direct damage read earlier with the damage interest. For example, a
		// pastvaluedirect of 12000 and a directzins value of 850 give 12850 if addFloat returns
		// their sum.
		float lGesamt =
			MathUtils.addFloat(lDirectDamage, lDamageInterests);

		lString =
			IFStringUtils.formatLong(lGesamt);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lFrameBody.addObject(
			new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

		lText =
			new PrintSimpleText(
				lFrameBody,
				PrintMessages.getString("damage.regressanspruch"));
		lFrameBody.addObject(lText);

		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);

		// Reuses the regress text formatted in the quota section, so both places show identical
		// digits.
		lText = new PrintSimpleText(lFrameBody, lRegressString, 1);
		lFrameBody.addObject(lText);

		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		// The container is returned unattached to anything beyond its parent; the caller decides
		// where it goes.
		return lBody;
	}

	/**
	 * aboutToBeShown.
	 */
	public void aboutToBeShown() {
		// Each insurer field is refreshed before its value is read to set visibility. Reading
		// first would test the value left from the previous showing.
		fController.updateItem(getRegressBv(), GUIController.PAST);
		// A field and its label are shown only when the value is non-null and its intValue is not
		// 0. A value of 0 hides both, and 4500 shows both. GridBagLayout skips invisible
		// components, so the hidden row takes no space.
		getRegressBv().setVisible(
			((getRegressBv().getValue() != null)
				&& (getRegressBv().getValue().intValue()
					!= 0)));
		getReportsDamageBvLabel().setVisible(
			((getRegressBv().getValue() != null)
				&& (getRegressBv().getValue().intValue()
					!= 0)));
		// The total damage, the unreduced direct damage and the total regress are refreshed but
		// never hidden, even when they are zero.
		fController.updateItem(
			getdirectdamage(),
			GUIController.PAST);
		fController.updateItem(
			getdamagehouse(),
			GUIController.PAST);
		fController.updateItem(getRegress(), GUIController.PAST);
		fController.updateItem(
			getRegressIv(),
			GUIController.PAST);
		getRegressIv().setVisible(
			((getRegressIv().getValue() != null)
				&& (getRegressIv().getValue().intValue()
					!= 0)));
		getReportsDamageIvLabel().setVisible(
			((getRegressIv().getValue() != null)
				&& (getRegressIv().getValue().intValue()
					!= 0)));
		fController.updateItem(
			getRegressUvg(),
			GUIController.PAST);
		getRegressUvg().setVisible(
			((getRegressUvg().getValue() != null)
				&& (getRegressUvg().getValue().intValue()
					!= 0)));
		getReportsDamageUvgLabel().setVisible(
			((getRegressUvg().getValue() != null)
				&& (getRegressUvg().getValue().intValue()
					!= 0)));
		fController.updateItem(getRegressUvz(), GUIController.PAST);
		getRegressUvz().setVisible(
			((getRegressUvz().getValue() != null)
				&& (getRegressUvz().getValue().intValue()
					!= 0)));
		getReportsDamageUvgzLabel().setVisible(
			((getRegressUvz().getValue() != null)
				&& (getRegressUvz().getValue().intValue()
					!= 0)));
		fController.updateItem(getRegressMv(), GUIController.PAST);
		getRegressMv().setVisible(
			((getRegressMv().getValue() != null)
				&& (getRegressMv().getValue().intValue()
					!= 0)));
		getReportsDamageMvLabel().setVisible(
			((getRegressMv().getValue() != null)
				&& (getRegressMv().getValue().intValue()
					!= 0)));
		fController.updateItem(getRegressKv(), GUIController.PAST);
		// Same visibility rule as the other insurers, written without the extra parentheses; field
		// and label must use the same test or a label could appear without its value.
		getRegressKv().setVisible(
			getRegressKv().getValue() != null
				&& getRegressKv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(
			getRegressKv().getValue() != null
				&& getRegressKv().getValue().intValue() != 0);
		fController.updateItem(
			getRegressOther(),
			GUIController.PAST);
		getRegressOther().setVisible(
			((getRegressOther().getValue() != null)
				&& (getRegressOther().getValue().intValue()
					!= 0)));
		getReportsDamageOtherLabel().setVisible(
			(getRegressOther().getValue() != null)
				&& (getRegressOther().getValue().intValue() != 0));

		// The reduced part is filled from the quota object's attributes, with the same keys that
		// printBody uses; a change to any key has to be made in both places.
		getLiabilityQuota().setValue(
			fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("quota", "damagehouse"));

		// Always uses "damagehouse" here, while printBody passes its congruence argument to the
		// same helper.
		getPartitionRule().setText(
			getQuotenTeilungsregelString(fManager, "damagehouse", true));

		// Runs after setText, with the application's big-font flag, so the adjustment works on the
		// text just set.
		adjustTextFieldWidth(
			getPartitionRule(),
			fManager.getLeonardoApplication().isBigFont());

		// Each reduced field repeats the findObject lookup; a missing quota object would throw
		// before any of the three values is set.
		getReducedTotalDamage().setValue(
			fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("pastvaluedamage", "damagehouse"));

		getReducedDirectDamage().setValue(
			fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("pastvaluedirect", "damagehouse"));

		getReducedRegressValue().setValue(
			fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("pastvalueregress", "damagehouse"));
	}
	/**
	 * Method getdamagehouse.
	 * @return IntegerField
	 */
	private IntegerField getdamagehouse() {
		// Lazy getter: created and configured on the first call, then cached, so initialize and
		// aboutToBeShown work on one instance. All getters in this class follow this pattern.
		if (ivjDamageHouse == null) {
			ivjDamageHouse = new IntegerField();
			ivjDamageHouse.setName("damagehouse");
			// Result fields share the result colour, standard size and right alignment, and are
			// read-only because their values come from the model.
			ivjDamageHouse.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageHouse.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageHouse.setEditable(false);
			ivjDamageHouse.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjDamageHouse;
	}
	/**
	 * Method getdirectdamage.
	 * @return IntegerField
	 */
	private IntegerField getdirectdamage() {
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjDirectDamage;
	}
	/**
	 * Method getPastDamagePanel.
	 * @return JPanel
	 */
	private JPanel getPastDamagePanel() {
		// Built with a titled border and four rows: the total damage at row 0, the insurances
		// label at row 1, the insurer table at row 2 and the direct damage at row 3.
		if (ivjPastDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			java.awt.GridBagConstraints constraintsJPanel1;
			java.awt.GridBagConstraints constraintsReportsDamagePastInsurancesLabel;
			java.awt.GridBagConstraints constraintsJPanel11;
			java.awt.GridBagConstraints constraintsJPanel4;
			ivjLocalBorder =
				BorderFactory.createTitledBorder(
					ReportMessages.getString(
						"past.damagetitle"));
			ivjPastDamagePanel = new javax.swing.JPanel();
			ivjPastDamagePanel.setName("PastDamagePanel");
			ivjPastDamagePanel.setBorder(ivjLocalBorder);
			ivjPastDamagePanel.setLayout(new java.awt.GridBagLayout());

			constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
			// Creating the child panels through their getters here is what triggers their own lazy
			// construction.
			ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);

			constraintsReportsDamagePastInsurancesLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamagePastInsurancesLabel.gridx = 0;
			constraintsReportsDamagePastInsurancesLabel.gridy = 1;
			constraintsReportsDamagePastInsurancesLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamagePastInsurancesLabel.insets =
				new java.awt.Insets(0, 4, 0, 4);
			ivjPastDamagePanel.add(
				getReportsDamagePastInsurancesLabel(),
				constraintsReportsDamagePastInsurancesLabel);
				
			// Added before JPanel4 but placed at gridy 3, so the direct damage row still appears
			// below the insurer table; position follows gridy, not the order of the add calls.
			constraintsJPanel11 = new java.awt.GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.weighty = 1.0;
			constraintsJPanel11.insets = new java.awt.Insets(0, 4, 4, 4);
			ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);

			constraintsJPanel4 = new java.awt.GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new java.awt.Insets(4, 4, 2, 4);

			// The insurer table gets a smaller bottom inset than the rows above it, which keeps it
			// close to the direct damage row.
			ivjPastDamagePanel.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjPastDamagePanel;
	}
	/**
	 * Method getJPanel1.
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		// BorderLayout puts the label on the left edge and the value field on the right edge, so
		// the total lines up with the right-aligned table below it.
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new java.awt.BorderLayout());
			ivjJPanel1.add(getReportsDamagePastTotalLabel(), "West");
			ivjJPanel1.add(getdamagehouse(), "East");
		}
		return ivjJPanel1;
	}
	/**
	 * Method getJPanel11.
	 * @return JPanel
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new javax.swing.JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new java.awt.BorderLayout());
			ivjJPanel11.add(getReportsDamageDirectLabel(), "West");
			ivjJPanel11.add(getdirectdamage(), "East");
		}
		return ivjJPanel11;
	}
	/**
	 * Method getJPanel2.
	 * @return JPanel
	 */
	private JPanel getJPanel2() {
		// Three-column grid: insurer labels in column 0 and their values in column 1, rows 0 to 6,
		// plus the total regress alone in column 2 on row 6.
		if (ivjJPanel2 == null) {
			GridBagConstraints constraintsReportsDamageIvLabel;
			GridBagConstraints constraintsReportsDamageUvgLabel;
			GridBagConstraints constraintsReportsDamageBvLabel;
			GridBagConstraints constraintsReportsDamageUvgzLabel;
			GridBagConstraints constraintsReportsDamageKvLabel;
			GridBagConstraints constraintsReportsDamageMvLabel;
			GridBagConstraints constraintsReportsDamageOtherLabel;
			GridBagConstraints constraintsRegressIv;
			GridBagConstraints constraintsRegressUvg;
			GridBagConstraints constraintsRegressBv;
			GridBagConstraints constraintsRegressUvz;
			GridBagConstraints constraintsRegressKv;
			GridBagConstraints constraintsRegressMv;
			GridBagConstraints constraintsRegressOther;
			GridBagConstraints constraintsRegress;
			ivjJPanel2 = new javax.swing.JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new java.awt.GridBagLayout());

			constraintsReportsDamageIvLabel = new GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			// Each row has a 2-pixel bottom gap and a 10-pixel right gap; the last row, at gridy
			// 6, drops the bottom gap.
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageIvLabel(),
				constraintsReportsDamageIvLabel);

			constraintsReportsDamageUvgLabel = new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageUvgLabel(),
				constraintsReportsDamageUvgLabel);

			constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageBvLabel(),
				constraintsReportsDamageBvLabel);

			constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageUvgzLabel(),
				constraintsReportsDamageUvgzLabel);

			constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageKvLabel(),
				constraintsReportsDamageKvLabel);

			constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageMvLabel(),
				constraintsReportsDamageMvLabel);

			constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(
				getReportsDamageOtherLabel(),
				constraintsReportsDamageOtherLabel);

			constraintsRegressIv = new GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressIv.weightx = 1.0;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

			constraintsRegressUvg = new GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressUvg.weightx = 1.0;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

			constraintsRegressBv = new GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 2;
			constraintsRegressBv.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressBv.weightx = 1.0;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

			constraintsRegressUvz = new GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 3;
			constraintsRegressUvz.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressUvz.weightx = 1.0;
			constraintsRegressUvz.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

			constraintsRegressKv = new GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 4;
			constraintsRegressKv.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressKv.weightx = 1.0;
			constraintsRegressKv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

			constraintsRegressMv = new GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 5;
			constraintsRegressMv.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressMv.weightx = 1.0;
			constraintsRegressMv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

			constraintsRegressOther = new GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressOther.weightx = 1.0;
			constraintsRegressOther.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(getRegressOther(), constraintsRegressOther);

			// Placing the total in column 2 on the last row sets it to the right of the "other"
			// value, one step outside the column of individual insurers.
			constraintsRegress = new GridBagConstraints();
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegress.weightx = 1.0;
			ivjJPanel2.add(getRegress(), constraintsRegress);

		}
		return ivjJPanel2;
	}
	/**
	 * Method getJPanel21.
	 * @return JPanel
	 */
	private JPanel getJPanel21() {
		// Two label and value rows, the quota and the partition rule, above an empty JPanel3 that
		// takes the remaining height.
		if (ivjJPanel21 == null) {
			GridBagConstraints constraintsLiabilityQuotaLabel;
			GridBagConstraints constraintsTeilungsregelLabel;
			GridBagConstraints constraintsLiabilityQuota;
			GridBagConstraints constraintsPartitionRule;
			GridBagConstraints constraintsJPanel3;

			ivjJPanel21 = new javax.swing.JPanel();
			ivjJPanel21.setName("JPanel21");
			ivjJPanel21.setLayout(new java.awt.GridBagLayout());

			constraintsLiabilityQuotaLabel = new GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(
				getLiabilityQuotaLabel(),
				constraintsLiabilityQuotaLabel);

			constraintsTeilungsregelLabel = new GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(
				getTeilungsregelLabel(),
				constraintsTeilungsregelLabel);

			constraintsLiabilityQuota = new GridBagConstraints();
			constraintsLiabilityQuota.gridx = 1;
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsLiabilityQuota.weightx = 1.0;
			constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getLiabilityQuota(), constraintsLiabilityQuota);

			constraintsPartitionRule = new GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);

			// With weighty 1.0 and fill BOTH, the empty JPanel3 takes the spare vertical space, so
			// the quota and rule rows stay at the top.
			constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 1;
			constraintsJPanel3.gridy = 2;
			constraintsJPanel3.fill		= java.awt.GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new Insets(0, 0, 4, 0);
			ivjJPanel21.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjJPanel21;
	}
	/**
	 * Method getJPanel211.
	 * @return JPanel
	 */
	private JPanel getJPanel211() {
		// Holds the reduced total, direct and regress values in rows 0 to 2, labels in column 0
		// and values in column 1.
		if (ivjJPanel211 == null) {
			GridBagConstraints constraintsReducedTotalDamageLabel;
			GridBagConstraints constraintsReducedDirectDamageLabel;
			GridBagConstraints constraintsRegressValueLabel;
			GridBagConstraints constraintsReducedTotalDamage;
			GridBagConstraints constraintsReducedDirectDamage;
			GridBagConstraints constraintsReducedRegressValue;
			ivjJPanel211 = new javax.swing.JPanel();
			ivjJPanel211.setName("JPanel211");
			ivjJPanel211.setLayout(new java.awt.GridBagLayout());

			constraintsReducedTotalDamageLabel = new GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);

			ivjJPanel211.add(
				getReducedTotalDamageLabel(),
				constraintsReducedTotalDamageLabel);

			constraintsReducedDirectDamageLabel = new GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets =
				new Insets(0, 0, 2, 10);

			ivjJPanel211.add(
				getReducedDirectDamageLabel(),
				constraintsReducedDirectDamageLabel);

			constraintsRegressValueLabel = new GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
			ivjJPanel211.add(
				getRegressValueLabel(),
				constraintsRegressValueLabel);

			constraintsReducedTotalDamage = new GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1;
			constraintsReducedTotalDamage.gridy = 0;
			// Unlike the insurer values, these fields fill their cell horizontally, so they
			// stretch with the column width.
			constraintsReducedTotalDamage.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
			constraintsReducedTotalDamage.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReducedTotalDamage.weightx = 1.0;
			constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(
				getReducedTotalDamage(),
				constraintsReducedTotalDamage);

			constraintsReducedDirectDamage = new GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1;
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
			constraintsReducedDirectDamage.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReducedDirectDamage.weightx = 1.0;
			constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);

			ivjJPanel211.add(
				getReducedDirectDamage(),
				constraintsReducedDirectDamage);

			constraintsReducedRegressValue = new GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1;
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
			constraintsReducedRegressValue.anchor 	= java.awt.GridBagConstraints.WEST;
			constraintsReducedRegressValue.weightx = 1.0;
			constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);

			ivjJPanel211.add(
				getReducedRegressValue(),
				constraintsReducedRegressValue);

		}
		return ivjJPanel211;
	}
	/**
	 * Method getJPanel3.
	 * @return JPanel
	 */
	private JPanel getJPanel3() {
		// Null layout and no children: this panel only occupies grid space.
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}
	/**
	 * Method getJPanel4.
	 * @return JPanel
	 */
	private JPanel getJPanel4() {
		// Wraps the insurer table on the East side so the table keeps its preferred width and hugs
		// the right edge instead of stretching.
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new javax.swing.JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new java.awt.BorderLayout());
			ivjJPanel4.add(getJPanel2(), "East");
		}
		return ivjJPanel4;
	}

	/**
	 * Method getJPanel5.
	 * @return JPanel
	 */
	private JPanel getJPanel5() {
		// Same kind of empty filler as JPanel3, used by initialize at the bottom of the mask.
		if (ivjJPanel5 == null) {
			ivjJPanel5 = new JPanel();
			ivjJPanel5.setName("JPanel5");
			ivjJPanel5.setLayout(null);
		}
		return ivjJPanel5;
	}
	/**
	 * Method getLiabilityQuota.
	 * @return FloatField
	 */
	private FloatField getLiabilityQuota() {
		if (ivjLiabilityQuota == null) {
			ivjLiabilityQuota = new FloatField();
			ivjLiabilityQuota.setName("liabilityquota");
			ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjLiabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			ivjLiabilityQuota.setEditable(false);
			ivjLiabilityQuota.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjLiabilityQuota;
	}
	/**
	 * Method getLiabilityQuotaLabel.
	 * @return JLabel
	 */
	private JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new javax.swing.JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(
				ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}
	/**
	 * Method getPartitionRule.
	 * @return JTextField
	 */
	private JTextField getPartitionRule() {
		if (ivjPartitionRule == null) {
			ivjPartitionRule = new javax.swing.JTextField();
			ivjPartitionRule.setName("partition_rule");
			// Starts empty; aboutToBeShown sets the text each time the panel is shown.
			ivjPartitionRule.setText("");
			ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
			ivjPartitionRule.setEditable(false);
		}
		return ivjPartitionRule;
	}
	/**
	 * Method getReducedDirectDamage.
	 * @return IntegerField
	 */
	private IntegerField getReducedDirectDamage() {
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjReducedDirectDamage;
	}
	/**
	 * Method getReducedDirectDamageLabel.
	 * @return JLabel
	 */
	private JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new javax.swing.JLabel();
			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(
				ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}
	/**
	 * Method getReducedPastDamagePanel.
	 * @return JPanel
	 */
	private JPanel getReducedPastDamagePanel() {
		// Titled section with the quota and rule panel on the West side and the reduced values on
		// the East side.
		if (ivjReducedPastDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 =
				BorderFactory.createTitledBorder(
					ReportMessages.getString(
						"past.liabilitytitle"));
			ivjReducedPastDamagePanel = new javax.swing.JPanel();
			ivjReducedPastDamagePanel.setName("ReducedPastDamagePanel");
			ivjReducedPastDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedPastDamagePanel.setLayout(new java.awt.BorderLayout());
			ivjReducedPastDamagePanel.add(getJPanel21(), "West");
			ivjReducedPastDamagePanel.add(getJPanel211(), "East");
		}
		return ivjReducedPastDamagePanel;
	}
	/**
	 * Method getReducedRegressValue.
	 * @return IntegerField
	 */
	private IntegerField getReducedRegressValue() {
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjReducedRegressValue;
	}
	/**
	 * Method getReducedTotalDamage.
	 * @return IntegerField
	 */
	private IntegerField getReducedTotalDamage() {
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjReducedTotalDamage;
	}
	/**
	 * Method getReducedTotalDamageLabel.
	 * @return JLabel
	 */
	private JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(
				ReportMessages.getString("gesamtschadred"));

		}
		return ivjReducedTotalDamageLabel;
	}
	/**
	 * Method getRegress.
	 * @return IntegerField
	 */
	private IntegerField getRegress() {
		// Total regress field; it is laid out beside the last insurer row and, unlike the insurer
		// fields, it is never hidden.
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("regress");
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegress;
	}
	/**
	 * Method getRegressBv.
	 * @return IntegerField
	 */
	private IntegerField getRegressBv() {
		// One of the seven insurer fields that aboutToBeShown hides when its value is null or 0,
		// together with its label.
		if (ivjRegressBv == null) {
			ivjRegressBv = new IntegerField();
			ivjRegressBv.setName("regressbv");
			ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressBv.setEditable(false);
			ivjRegressBv.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressBv;
	}
	/**
	 * Method getRegressIv.
	 * @return IntegerField
	 */
	private IntegerField getRegressIv() {
		if (ivjRegressIv == null) {
			ivjRegressIv = new IntegerField();
			ivjRegressIv.setName("regressiv");
			ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressIv.setEditable(false);
			ivjRegressIv.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressIv;
	}
	/**
	 * Method getRegressKv.
	 * @return IntegerField
	 */
	private IntegerField getRegressKv() {
		if (ivjRegressKv == null) {
			ivjRegressKv = new IntegerField();
			ivjRegressKv.setName("regresskv");
			ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressKv.setEditable(false);
			ivjRegressKv.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressKv;
	}
	/**
	 * Method getRegressMv.
	 * @return IntegerField
	 */
	private IntegerField getRegressMv() {
		if (ivjRegressMv == null) {
			ivjRegressMv = new IntegerField();
			ivjRegressMv.setName("regressmv");
			ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressMv.setEditable(false);
			ivjRegressMv.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressMv;
	}
	/**
	 * Method getRegressOther.
	 * @return IntegerField
	 */
	private IntegerField getRegressOther() {
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();
			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressOther;
	}
	/**
	 * Method getRegressUvg.
	 * @return IntegerField
	 */
	private IntegerField getRegressUvg() {
		if (ivjRegressUvg == null) {
			ivjRegressUvg = new IntegerField();
			ivjRegressUvg.setName("regressuvg");
			ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvg.setEditable(false);
			ivjRegressUvg.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressUvg;
	}
	/**
	 * Method getRegressUvz.
	 * @return IntegerField
	 */
	private IntegerField getRegressUvz() {
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();
			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz.setHorizontalAlignment(
				javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegressUvz;
	}
	/**
	 * Method getRegressValueLabel.
	 * @return JLabel
	 */
	private JLabel getRegressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new javax.swing.JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(
				ReportMessages.getString("regresswert"));

		}
		return ivjRegressValueLabel;
	}
	/**
	 * Method getReportsDamageBvLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageBvLabel() {
		// Label for the "bv" row; its visibility is tied to getRegressBv's value in
		// aboutToBeShown.
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new javax.swing.JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));

		}
		return ivjReportsDamageBvLabel;
	}
	/**
	 * Method getReportsDamageDirectLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new javax.swing.JLabel();
			ivjReportsDamageDirectLabel.setName(
				"reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(
				ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}
	/**
	 * Method getReportsDamagePastInsurancesLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamagePastInsurancesLabel() {
		if (ivjReportsDamagePastInsurancesLabel == null) {
			ivjReportsDamagePastInsurancesLabel = new javax.swing.JLabel();
			ivjReportsDamagePastInsurancesLabel.setName(
				"reports_damage_past_insurances_label");
			ivjReportsDamagePastInsurancesLabel.setText(
				ReportMessages.getString("anrechvleist"));
		}
		return ivjReportsDamagePastInsurancesLabel;
	}
	/**
	 * Method getReportsDamageIvLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new javax.swing.JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}
	/**
	 * Method getReportsDamageKvLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new javax.swing.JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}
	/**
	 * Method getReportsDamageMvLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new javax.swing.JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}
	/**
	 * Method getReportsDamageOtherLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new javax.swing.JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(
				ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}
	/**
	 * Method getReportsDamagePastTotalLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamagePastTotalLabel() {
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new javax.swing.JLabel();
			ivjReportsDamagePastTotalLabel.setName(
				"reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(
				ReportMessages.getString("hpschaden100"));
		}
		return ivjReportsDamagePastTotalLabel;
	}
	/**
	 * Method getReportsDamageUvgLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}
	/**
	 * Method getReportsDamageUvgzLabel.
	 * @return JLabel
	 */
	private JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(
				ReportMessages.getString("uvgz"));

		}
		return ivjReportsDamageUvgzLabel;
	}
	/**
	 * Method getTeilungsregelLabel.
	 * @return JLabel
	 */
	private JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new javax.swing.JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(
				ReportMessages.getString("teilungsregel"));

		}
		return ivjTeilungsregelLabel;
	}
	/**
	 * Initialize the class.
	 */
	private void initialize() {
		java.awt.GridBagConstraints constraintsPastDamagePanel;
		java.awt.GridBagConstraints constraintsReducedPastDamagePanel;
		java.awt.GridBagConstraints constraintsJPanel5;
		setName("ReportsDamagePastPanel");
		setLayout(new java.awt.GridBagLayout());
		// Only a starting size; the GridBag constraints below decide how the parts share any other
		// size.
		setSize(530, 400);

		constraintsPastDamagePanel = new java.awt.GridBagConstraints();
		constraintsPastDamagePanel.gridx = 1;
		constraintsPastDamagePanel.gridy = 1;
		constraintsPastDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.weightx = 1.0;
		constraintsPastDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);

		// The top two sections have no vertical weight, so they keep their preferred height.
		add(getPastDamagePanel(), constraintsPastDamagePanel);

		constraintsReducedPastDamagePanel = new java.awt.GridBagConstraints();
		constraintsReducedPastDamagePanel.gridx = 1;
		constraintsReducedPastDamagePanel.gridy = 2;
		constraintsReducedPastDamagePanel.fill 	= java.awt.GridBagConstraints.HORIZONTAL;
		constraintsReducedPastDamagePanel.weightx = 1.0;
		constraintsReducedPastDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getReducedPastDamagePanel(), constraintsReducedPastDamagePanel);

		// The filler at gridy 3 is the only part with weighty, so it takes all spare height and
		// keeps both titled sections at the top.
		constraintsJPanel5 = new GridBagConstraints();
		constraintsJPanel5.gridx = 1;
		constraintsJPanel5.gridy = 3;
		constraintsJPanel5.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel5.weightx = 1.0;
		constraintsJPanel5.weighty = 1.0;
		constraintsJPanel5.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJPanel5(), constraintsJPanel5);

		// Help IDs are set after the components are added; the cached getters return the same
		// instances that are already placed in the layout.
		CSH.setHelpIDString(
			getPastDamagePanel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamagePastTotalLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamagePastInsurancesLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageIvLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageUvgLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageMvLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageBvLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageKvLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageOtherLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getdamagehouse(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressIv(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressUvg(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressMv(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressBv(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressKv(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressOther(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegress(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getdirectdamage(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageDirectLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressUvz(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageUvgzLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedPastDamagePanel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getLiabilityQuotaLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedTotalDamageLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedDirectDamageLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressValueLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedTotalDamage(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedDirectDamage(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedRegressValue(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getLiabilityQuota(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getTeilungsregelLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			getPartitionRule(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
	}
	/**
	 * objectChanged.
	 * @param obj
	 */
	public void objectChanged(NamedObject obj) {
	}
	/**
	 * printBody.
	 * @param ereport
	 * @return PrinterObjectContainer
	 * @throws ReportPrinterException
	 */
	protected PrinterObjectContainer printBody(PrintReport ereport)
		throws ReportPrinterException {
		// Delegates to the static builder with this panel's manager, the report as parent, the
		// fixed "damagehouse" congruence, era 2 and a null person ID.
		return printBody(
			fManager,
			ereport,
			"damagehouse",
			2,
			null);
	}
	/**
	 * Method setCongruence.
	 * @param congruence
	 */
	public void setCongruence(String congruence) {
		// The panel keeps no congruence of its own; it only forwards the value to the controller.
		fController.setCongruence(congruence);
	}

	/**
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	public void updateFromPrefs() {
		// The superclass handles the preferences first; setting the congruence afterwards makes
		// "damagehouse" the last value this method applies.
		super.updateFromPrefs();

		fController.setCongruence("damagehouse");
	}
}
