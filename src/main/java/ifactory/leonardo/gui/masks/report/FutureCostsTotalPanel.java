/*
 * Shows and prints the future-cost summary in two boxes. The first box holds the full liability
 * damage, the insurance amounts set against it row by row, their total and the uncovered direct
 * damage. The second holds the liability quota, the partition rule and three amounts reduced by
 * that quota. The Swing side is built once in initialize from lazily created, cached components
 * and is refilled in aboutToBeShown, which loads values through the controller and the quota
 * object and hides insurance rows whose value is null or zero. The static printBody builds the
 * same two boxes as print objects read straight from an ObjectSpaceManager, and the instance
 * printBody hands it this panel's manager.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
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

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Every value component on the panel is read-only, with setEditable(false) and the result
 * background, so the panel takes no input. The on-screen rows and the printed lines read the same
 * model names and attributes, so a row added, removed or reordered in one place should be matched
 * in the other.
 */
public class FutureCostsTotalPanel
    extends ifactory.leonardo.gui.ObjectSpacePanel
	implements LeoIdConstants, LeoAttrConstants {

	/**
	 * Help ID that initialize registers on every component here, so context help opens the same
	 * topic wherever the user asks for it on this panel.
	 */
	private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT =
		"Inv_Ergebnisse_Zukuenftig_Uebersicht";
	/**
	 * Each component field stays null until its getter first runs, and is then reused. The
	 * constructor reaches every getter through the layout or the help registration, so none is
	 * null once construction ends.
	 */
	private JLabel ivjReportsDamageBvLabel = null;
	private JLabel ivjReportsDamageFutureInsurancesLabel = null;
	private JLabel ivjReportsDamageIvLabel = null;
	private JLabel ivjReportsDamageMvLabel = null;
	private JLabel ivjReportsDamageOtherLabel = null;
	private JLabel ivjReportsDamageUvgLabel = null;
	private JLabel ivjReportsDamageDirectLabel = null;
	private JPanel ivjFutureDamagePanel = null;
	private JLabel ivjLiabilityQuotaLabel = null;
	private JPanel ivjReducedFutureDamagePanel = null;
	private JLabel ivjRegressValueLabel = null;
	/**
	 * The three reduced amounts are set from attributes of the quota object in aboutToBeShown
	 * rather than through fController.updateItem.
	 */
	private ifactory.leonardo.gui.IntegerField ivjReducedDirectDamage = null;
	private JLabel ivjReducedDirectDamageLabel = null;
	private ifactory.leonardo.gui.IntegerField ivjReducedTotalDamage = null;
	private JLabel ivjReducedTotalDamageLabel = null;
	private ifactory.leonardo.gui.IntegerField ivjReducedRegressValue = null;
	/**
	 * The quota is the only fractional value on the panel, hence a FloatField. The printed report
	 * formats the same "quota" attribute as a percentage instead.
	 */
	private ifactory.leonardo.gui.FloatField ivjLiabilityQuota = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * A plain text field, because the partition rule is shown as a string, not as a number.
	 */
	private JTextField ivjPartitionRule = null;
	private JLabel ivjTeilungsregelLabel = null;
	private JLabel ivjReportsDamagePastTotalLabel = null;
	/**
	 * Insurance and total fields. The name each getter gives its field is the same string the
	 * printed report passes to findObject for that row, for example "regressiv".
	 */
	private ifactory.leonardo.gui.IntegerField ivjDirectDamage = null;
	private ifactory.leonardo.gui.IntegerField ivjRegress = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressBv = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressIv = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressMv = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressOther = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressUvz = null;
	private ifactory.leonardo.gui.IntegerField ivjDamageKosten = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressUvg = null;
	private ifactory.leonardo.gui.IntegerField ivjRegressKv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	/**
	 * Container panels: 1 is the insurance grid, 2 and 3 are the total and direct-damage rows, 4
	 * right-aligns the grid, 5 and 6 are the quota box halves, 7 is a spacer in panel 5, and 10
	 * fills leftover space at the bottom.
	 */
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel10 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel3 = null;
	private JPanel ivjJPanel4 = null;
	private JPanel ivjJPanel5 = null;
	private JPanel ivjJPanel6 = null;
	private JPanel ivjJPanel7 = null;


	/**
	 * Builds the complete component tree at once. The fields stay empty until aboutToBeShown loads
	 * them.
	 */
	public FutureCostsTotalPanel() {
		super();
		initialize();
	}


	/**
	 * Appends a title, the billing box and two framed boxes to a new container under parent, and
	 * returns that container for the caller to place. Every amount is read under the fixed key
	 * "damagekosten", and congruence only reaches the partition rule text. Each findObject result
	 * is dereferenced at once, so every name looked up here has to exist in model.
	 */
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID) {

		String lString = null;
		Object lObject = null;
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		PrintFrame lFrame = null;
		PrinterObjectContainer lFrameBody = null;
		PrintSimpleText lText = null;

		LineBreak lBreak = new LineBreak(lBody);
		Tabulator lTabulator = null;
		NamedObject lNamedObject = null;

		// The title goes in first and the billing box second, so both head the output before the
		// damage boxes. Later addObject calls append after them.
		ReportUtilities.printTitle(
			lBody,
			PrintMessages.getString("costsfuture.title"));

		ReportUtilities lUtils = new ReportUtilities(model);
		// The billing box is added through a ReportUtilities instance built on the same model the
		// boxes below read from.
		lUtils.printBillingBox(lBody);

		//
		// the damage box
		//
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		// The FONT_TITLE1 change goes into the sequence just before the heading it styles. The
		// frame body gets its own FONT_TEXT change further down.
		lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.schadensberechnung"));
		lBody.addObject(lText);

		// Ends the heading line, so the frame starts on a fresh line.
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		//
		// creating a simple frame with a text label and a value on the right side
		//

		// create the frame
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);

		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		// First frame line: the full liability damage. It matches the getdamagekosten field on
		// screen.
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtrechtschaden"));
		lFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("damagekosten");
		// Every amount in this box comes from getFutureValue("damagekosten") on a differently
		// named model object. Only the object name changes from row to row.
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		// The third argument is 1 for every amount in this method, and 0 only for the quota and
		// partition rule texts in the reduced box.
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// The insurances heading is followed by a tab stop and an inner frame. The seven insurance
		// lines therefore sit in their own block rather than in the outer frame's flow.
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.insurancestitle"));
		lFrameBody.addObject(lText);

		// insert tabulator stop
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);

		// The inner frame lists the insurances in the same order as the screen grid in getJPanel1,
		// rows 0 to 6: IV, UVG, BV, UVZ, KV, MV, other.
		PrintFrame lInnerFrame = new PrintFrame(lFrameBody, 30, false);
		PrinterObjectContainer lInnerFrameBody =
			new PrinterObjectContainer(lInnerFrame);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.ivahv"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regressiv");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvg"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regressuvg");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.bv"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regressbv");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvgz"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regressuvz");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.kv"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regresskv");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.mv"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regressmv");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.weitere"));
		lInnerFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("regressother");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);

		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		// The inner frame is attached only after all seven lines are in its body, and then added
		// to the outer frame body at the current position.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);

		// insert tabulator stop
		lTabulator = new Tabulator(lFrameBody, 30);
		lFrameBody.addObject(lTabulator);

		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.total"));
		lFrameBody.addObject(lText);

		// print the value on the right side

		lNamedObject = model.findObject("regress");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// FONT_TITLE2 goes in before the uncovered direct damage line, setting it apart as the
		// result of this box.
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TITLE2));
		lText =	new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.ungedecktdirektschaden"));
		lFrameBody.addObject(lText);
		// print the value on the right side

		lNamedObject = model.findObject("directdamage");
		lObject = lNamedObject.getFutureValue("damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Closes the first box: setContent and then addObject, the same order as for the inner
		// frame.
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		//
		// the reduced box
		//
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		// The second box reuses lFrame, lFrameBody and lInnerFrame, but as new objects. The first
		// box is already in lBody, so reassigning the variables leaves it unchanged.
		lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.eschaden"));
		lBody.addObject(lText);

		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		//
		// creating a simple frame with a text label and a value on the right side
		//

		// create the frame
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);

		// insert a frame within the frame
		lInnerFrame = new PrintFrame(lFrameBody, 32, false);
		lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.haftungsquote"));
		lInnerFrameBody.addObject(lText);

		// insert tabulator stop
		lTabulator = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(lTabulator);

		// print the liability quota

		lNamedObject =
			model.findObject(Queries.getQuotaName("damagekosten"));
		lObject = lNamedObject.getAttribute("quota", "damagekosten");
		// Only the quota is formatted with formatPercent. Every other amount here goes through
		// IFStringUtils.formatLong.
		lString = LeoStringUtilities.formatPercent(lObject);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);

		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.teilungsregel"));
		lInnerFrameBody.addObject(lText);

		// insert tabulator stop
		lTabulator = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(lTabulator);

		// print the partition rule

		lString = getQuotenTeilungsregelString(model, congruence, false);

		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);

		// The inner frame is attached and added before the three amount lines, so they print below
		// the quota and the rule.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);

		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

		// Liability claim line, from the "futurevaluedamage" attribute. It matches
		// getReducedTotalDamage on screen.
		lText =
			new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtanspruch"));
		lFrameBody.addObject(lText);

		// print the value on the right side

		lNamedObject =
			model.findObject(Queries.getQuotaName("damagekosten"));
		lObject = lNamedObject.getAttribute("futurevaluedamage", "damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Direct damage line, from "futurevaluedirect". It matches getReducedDirectDamage.
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.direktschaden"));
		lFrameBody.addObject(lText);

		// print the value on the right side

		lNamedObject =
			model.findObject(Queries.getQuotaName("damagekosten"));
		lObject = lNamedObject.getAttribute("futurevaluedirect", "damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Regress value line, from "futurevalueregress". It matches getReducedRegressValue.
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.regresswert"));
		lFrameBody.addObject(lText);

		// print the value on the right side

		lNamedObject =
			model.findObject(Queries.getQuotaName("damagekosten"));
		lObject = lNamedObject.getAttribute("futurevalueregress", "damagekosten");
		lString = IFStringUtils.formatLong(lObject);

		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);

		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Closes the second box the same way as the first.
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		// The returned container already holds everything appended above, in order: title, billing
		// box, damage heading and frame, reduced heading and frame.
		return lBody;
	}


	/**
	 * Called when the panel is about to be shown; loads the future values
	 * and hides the insurance rows without a value.
	 */
	@Override
	public void aboutToBeShown() {
		// Each field is loaded before its visibility is decided, because the test below reads the
		// value just loaded. The second argument, FUTURE, matches the era that printBody(PrintReport)
		// passes.
		fController.updateItem(getRegressBv(), GUIController.FUTURE);
		// Field and label get the same test, so they are always hidden or shown together. The null
		// check must come first, because intValue on a null value would throw. For example, 0
		// gives false and hides the BV row, null hides it too, and 1250 shows it. GridBagLayout
		// ignores invisible components, so a hidden row takes no space in the grid.
		getRegressBv().setVisible(
			getRegressBv().getValue() != null
				&& getRegressBv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(
			getRegressBv().getValue() != null
				&& getRegressBv().getValue().intValue() != 0);

		// These three fields are loaded but never hidden. The full damage, the total and the
		// direct damage stay visible even when they are zero.
		fController.updateItem(getdirectdamage(), GUIController.FUTURE);
		fController.updateItem(getdamagekosten(), GUIController.FUTURE);
		fController.updateItem(getRegress(), GUIController.FUTURE);

		fController.updateItem(getRegressIv(), GUIController.FUTURE);
		getRegressIv().setVisible(
			getRegressIv().getValue() != null
				&& getRegressIv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(
			getRegressIv().getValue() != null
				&& getRegressIv().getValue().intValue() != 0);

		// Same load-then-test pattern for UVG. The test must follow updateItem, or it would read
		// the value from the previous showing.
		fController.updateItem(getRegressUvg(),	GUIController.FUTURE);
		getRegressUvg().setVisible(
			getRegressUvg().getValue() != null
				&& getRegressUvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(
			getRegressUvg().getValue() != null
				&& getRegressUvg().getValue().intValue() != 0);

		fController.updateItem(getRegressUvz(), GUIController.FUTURE);
		getRegressUvz().setVisible(
			getRegressUvz().getValue() != null
				&& getRegressUvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(
			getRegressUvz().getValue() != null
				&& getRegressUvz().getValue().intValue() != 0);

		fController.updateItem(getRegressMv(), GUIController.FUTURE);
		getRegressMv().setVisible(
			getRegressMv().getValue() != null
				&& getRegressMv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(
			getRegressMv().getValue() != null
				&& getRegressMv().getValue().intValue() != 0);

		fController.updateItem(getRegressKv(), GUIController.FUTURE);
		getRegressKv().setVisible(
			getRegressKv().getValue() != null
				&& getRegressKv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(
			getRegressKv().getValue() != null
				&& getRegressKv().getValue().intValue() != 0);

		// The "other" row can be hidden, but grid row 6 keeps its height, because the total field
		// sits in the same row in column 2 and is never hidden.
		fController.updateItem(getRegressOther(), GUIController.FUTURE);
		getRegressOther().setVisible(
			getRegressOther().getValue() != null
				&& getRegressOther().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(
			getRegressOther().getValue() != null
				&& getRegressOther().getValue().intValue() != 0);

		// The quota is read directly from the quota object, not through fController.updateItem,
		// and the result of findObject is dereferenced at once. The same holds for the three
		// reduced amounts at the end of this method.
		getLiabilityQuota().setValue(
			fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute(
				"quota",
				"damagekosten"));

		//
		// partition rule
		//
		getPartitionRule().setText(
			getQuotenTeilungsregelString(fManager, "damagekosten", false));

		// Runs on every showing, after the new text is set, and passes the application's big-font
		// flag. The rule text can differ from one showing to the next.
		adjustTextFieldWidth(
			getPartitionRule(),
			fManager.getLeonardoApplication().isBigFont());

		// The three reduced amounts use the same attribute names as the last three lines of the
		// printed reduced box, so screen and print show the same figures.
		getReducedTotalDamage().setValue(
			fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute(
				"futurevaluedamage",
				"damagekosten"));
		getReducedDirectDamage().setValue(
			fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute(
				"futurevaluedirect",
				"damagekosten"));
		getReducedRegressValue().setValue(
			fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute(
				"futurevalueregress",
				"damagekosten"));

	}


	/**
	 * Return the DamageKosten property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getdamagekosten() {
		// Lazy getter: the field is created and configured on the first call and returned
		// unchanged afterwards. initialize's layout code and its help registration therefore get
		// the same instance. A getter that built a new field each time would put help on a
		// component that is never on screen.
		if (ivjDamageKosten == null) {
			ivjDamageKosten = new IntegerField();
			ivjDamageKosten.setName("damagekosten");
			ivjDamageKosten.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageKosten.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageKosten.setEditable(false);
			ivjDamageKosten.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjDamageKosten;
	}


	/**
	 * Return the DirectDamage property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getdirectdamage() {
		// Shown at the right end of getJPanel3, paired with getReportsDamageDirectLabel. It is
		// never hidden.
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(
				javax.swing.JTextField.RIGHT);
		}
		return ivjDirectDamage;
	}


	/**
	 * Return the FutureDamagePanel property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getFutureDamagePanel() {
		// Four rows in one column: total row (panel 2), insurances heading, insurance grid (panel
		// 4) and direct damage row (panel 3). Rows 0, 2 and 3 fill horizontally with weightx 1 and
		// a right inset of 4. Their East-placed values therefore line up at the box's right edge.
		if (ivjFutureDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			ivjLocalBorder =
				javax.swing.BorderFactory.createTitledBorder(ReportMessages.getString("future.damagetitle"));
			ivjFutureDamagePanel = new JPanel();
			ivjFutureDamagePanel.setName("FutureDamagePanel");
			ivjFutureDamagePanel.setBorder(ivjLocalBorder);
			ivjFutureDamagePanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsJPanel2 =
				new java.awt.GridBagConstraints();
			constraintsJPanel2.gridx = 0;
			constraintsJPanel2.gridy = 0;
			constraintsJPanel2.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel2.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsJPanel2.weightx = 1.0;
			constraintsJPanel2.insets =
				new java.awt.Insets(0, 4, 4, 4);
			ivjFutureDamagePanel.add(getJPanel2(), constraintsJPanel2);
			java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			// The heading row has no fill, so the label keeps its own width and sits at the left
			// (NORTHWEST) instead of stretching.
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			constraintsReportsDamageFutureInsurancesLabel.anchor =
				java.awt.GridBagConstraints.NORTHWEST;
			constraintsReportsDamageFutureInsurancesLabel.weightx = 1.0;
			constraintsReportsDamageFutureInsurancesLabel.insets =
				new java.awt.Insets(0, 4, 0, 0);
			ivjFutureDamagePanel.add(
				getReportsDamageFutureInsurancesLabel(),
				constraintsReportsDamageFutureInsurancesLabel);
			java.awt.GridBagConstraints constraintsJPanel4 =
				new java.awt.GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsJPanel4.weightx = 1.0;
			// The top inset of 4 separates the grid from the heading, and the bottom inset of 2
			// keeps it close to the direct damage row.
			constraintsJPanel4.insets =
				new java.awt
					.Insets(
					4,
					4,
					2,
					4);
			ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);
			java.awt.GridBagConstraints constraintsJPanel3 =
				new java.awt.GridBagConstraints();
			constraintsJPanel3.gridx = 0;
			constraintsJPanel3.gridy = 3;
			constraintsJPanel3.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel3.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.insets =
				new java.awt
					.Insets(
					0,
					4,
					4,
					4);
			ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjFutureDamagePanel;
	}


	/**
	 * Return the JPanel1 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		// A two-column grid: labels in column 0, rows 0 to 6, with their fields in column 1 of the
		// same rows. The total goes in column 2 of row 6. The row order is the same as the printed
		// inner frame's line order.
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsReportsDamageIvLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			// Labels are anchored WEST with a right inset of 10, keeping a fixed gap before the
			// amount column.
			constraintsReportsDamageIvLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageIvLabel(),
				constraintsReportsDamageIvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageUvgLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageUvgLabel(),
				constraintsReportsDamageUvgLabel);
			java.awt.GridBagConstraints constraintsReportsDamageBvLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageBvLabel(),
				constraintsReportsDamageBvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageUvgzLabel(),
				constraintsReportsDamageUvgzLabel);
			java.awt.GridBagConstraints constraintsReportsDamageKvLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageKvLabel(),
				constraintsReportsDamageKvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageMvLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageMvLabel(),
				constraintsReportsDamageMvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageOtherLabel =
				new java.awt.GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel1.add(
				getReportsDamageOtherLabel(),
				constraintsReportsDamageOtherLabel);
			java.awt.GridBagConstraints constraintsRegressIv =
				new java.awt.GridBagConstraints();
			// The amount fields have no anchor or fill, so each keeps FIELD_DIM as its preferred
			// size. The right inset of 10 leaves space before column 2.
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressIv(), constraintsRegressIv);
			java.awt.GridBagConstraints constraintsRegressUvg =
				new java.awt.GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressUvg(), constraintsRegressUvg);
			java.awt.GridBagConstraints constraintsRegressBv =
				new java.awt.GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 2;
			constraintsRegressBv.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressBv(), constraintsRegressBv);
			java.awt.GridBagConstraints constraintsRegressUvz =
				new java.awt.GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 3;
			constraintsRegressUvz.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressUvz(), constraintsRegressUvz);
			java.awt.GridBagConstraints constraintsRegressKv =
				new java.awt.GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 4;
			constraintsRegressKv.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressKv(), constraintsRegressKv);
			java.awt.GridBagConstraints constraintsRegressMv =
				new java.awt.GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 5;
			constraintsRegressMv.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressMv(), constraintsRegressMv);
			java.awt.GridBagConstraints constraintsRegressOther =
				new java.awt.GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					10);
			ivjJPanel1.add(getRegressOther(), constraintsRegressOther);
			java.awt.GridBagConstraints constraintsRegress =
				new java.awt.GridBagConstraints();
			// Column 2, row 6 puts the total to the right of the last insurance amount rather than
			// on its own row. With a right inset of 0, its right edge meets the grid's edge, which
			// getJPanel4 pushes to the box's right side.
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.insets =
				new java.awt
					.Insets(
					2,
					4,
					0,
					0);
			ivjJPanel1.add(getRegress(), constraintsRegress);
		}
		return ivjJPanel1;
	}


	/**
	 * Return the JPanel10 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel10() {
		// Empty filler with no layout. initialize gives it weightx and weighty 1 with fill BOTH,
		// so it takes the spare space. The two boxes above therefore stay at the top and stretch
		// to the full width of the column.
		if (ivjJPanel10 == null) {
			ivjJPanel10 = new JPanel();
			ivjJPanel10.setName("JPanel10");
			ivjJPanel10.setLayout(null);
		}
		return ivjJPanel10;
	}


	/**
	 * Return the JPanel2 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		// BorderLayout puts the label at the left and the value at the right edge, however wide
		// the row is stretched.
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new java.awt.BorderLayout());
			ivjJPanel2.add(getReportsDamagePastTotalLabel(), "West");
			ivjJPanel2.add(getdamagekosten(), "East");
		}
		return ivjJPanel2;
	}


	/**
	 * Return the JPanel3 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		// Same West/East split as getJPanel2, for the direct damage row.
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(new java.awt.BorderLayout());
			ivjJPanel3.add(getReportsDamageDirectLabel(), "West");
			ivjJPanel3.add(getdirectdamage(), "East");
		}
		return ivjJPanel3;
	}


	/**
	 * Return the JPanel4 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		// Wraps the grid in the East region, so the whole insurance grid hugs the right side and
		// the total lines up under the damagekosten field.
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new java.awt.BorderLayout());
			ivjJPanel4.add(getJPanel1(), "East");
		}
		return ivjJPanel4;
	}


	/**
	 * Return the JPanel5 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel5() {
		// Left half of the reduced box: the quota and partition rule labels in column 0, their
		// fields in column 1. getJPanel7 sits below as a spacer in column 1, row 2.
		if (ivjJPanel5 == null) {
			ivjJPanel5 = new JPanel();
			ivjJPanel5.setName("JPanel5");
			ivjJPanel5.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsLiabilityQuotaLabel =
				new java.awt.GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets =
				new java.awt
					.Insets(0, 4, 2, 10);
			ivjJPanel5.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);
			java.awt.GridBagConstraints constraintsTeilungsregelLabel =
				new java.awt.GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets =
				new java.awt
					.Insets(0, 4, 2, 10);
			ivjJPanel5.add(
				getTeilungsregelLabel(),
				constraintsTeilungsregelLabel);
			java.awt.GridBagConstraints constraintsLiabilityQuota =
				new java.awt.GridBagConstraints();
			// weightx 1 on column 1 takes the spare width. The fields anchor NORTHWEST, so they
			// stay beside their labels instead of drifting right.
			constraintsLiabilityQuota.gridx = 1;
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor =
				java.awt.GridBagConstraints.NORTHWEST;
			constraintsLiabilityQuota.weightx = 1.0;
			constraintsLiabilityQuota.insets =
				new java.awt
					.Insets(0, 0, 2, 0);
			ivjJPanel5.add(getLiabilityQuota(), constraintsLiabilityQuota);
			java.awt.GridBagConstraints constraintsPartitionRule =
				new java.awt.GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor =
				java.awt.GridBagConstraints.NORTHWEST;
			constraintsPartitionRule.weightx = 1.0;
			constraintsPartitionRule.insets =
				new java.awt
					.Insets(0, 0, 2, 0);
			ivjJPanel5.add(getPartitionRule(), constraintsPartitionRule);
			java.awt.GridBagConstraints constraintsJPanel7 =
				new java.awt.GridBagConstraints();
			// The spacer keeps column 1 at least one field width wide, and its right inset of 10
			// separates this half from getJPanel6.
			constraintsJPanel7.gridx = 1;
			constraintsJPanel7.gridy = 2;
			constraintsJPanel7.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsJPanel7.insets =
				new java.awt
					.Insets(0, 0, 2, 10);
			ivjJPanel5.add(getJPanel7(), constraintsJPanel7);
		}
		return ivjJPanel5;
	}


	/**
	 * Return the JPanel6 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel6() {
		// Right half of the reduced box: three label-and-amount rows, whose order matches the last
		// three printed lines of the reduced box.
		if (ivjJPanel6 == null) {
			ivjJPanel6 = new JPanel();
			ivjJPanel6.setName("JPanel6");
			ivjJPanel6.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsReducedTotalDamageLabel =
				new java.awt.GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel6.add(
				getReducedTotalDamageLabel(),
				constraintsReducedTotalDamageLabel);
			java.awt.GridBagConstraints constraintsReducedDirectDamageLabel =
				new java.awt.GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets =
				new java.awt
					.Insets(
					2,
					0,
					0,
					10);
			ivjJPanel6.add(
				getReducedDirectDamageLabel(),
				constraintsReducedDirectDamageLabel);
			java.awt.GridBagConstraints constraintsRegressValueLabel =
				new java.awt.GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor =
				java.awt.GridBagConstraints.WEST;
			// Only the last row has a bottom inset of 4, leaving a margin above the box border.
			constraintsRegressValueLabel.insets =
				new java.awt
					.Insets(2,
					0,
					4,
					10);
			ivjJPanel6.add(
				getRegressValueLabel(),
				constraintsRegressValueLabel);
			java.awt.GridBagConstraints constraintsReducedTotalDamage =
				new java.awt.GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1;
			constraintsReducedTotalDamage.gridy = 0;
			constraintsReducedTotalDamage.anchor =
				java.awt.GridBagConstraints.NORTHWEST;
			constraintsReducedTotalDamage.weightx = 1.0;
			constraintsReducedTotalDamage.insets =
				new java.awt
					.Insets(2,
					4,
					0,
					4);
			ivjJPanel6.add(
				getReducedTotalDamage(),
				constraintsReducedTotalDamage);
			java.awt.GridBagConstraints constraintsReducedDirectDamage =
				new java.awt.GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1;
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.anchor =
				java.awt.GridBagConstraints.NORTHWEST;
			constraintsReducedDirectDamage.weightx = 1.0;
			constraintsReducedDirectDamage.insets =
				new java.awt
					.Insets(2,
					4,
					0,
					4);
			ivjJPanel6.add(
				getReducedDirectDamage(),
				constraintsReducedDirectDamage);
			java.awt.GridBagConstraints constraintsReducedRegressValue =
				new java.awt.GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1;
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.anchor =
				java.awt.GridBagConstraints.NORTHWEST;
			constraintsReducedRegressValue.weightx = 1.0;
			constraintsReducedRegressValue.insets =
				new java.awt
					.Insets(2,
					4,
					4,
					4);
			ivjJPanel6.add(
				getReducedRegressValue(),
				constraintsReducedRegressValue);
		}
		return ivjJPanel6;
	}


	/**
	 * Return the JPanel7 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel7() {
		// An empty panel with no layout, used only for its FIELD_DIM preferred size.
		if (ivjJPanel7 == null) {
			ivjJPanel7 = new JPanel();
			ivjJPanel7.setName("JPanel7");
			ivjJPanel7.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjJPanel7.setLayout(null);
		}
		return ivjJPanel7;
	}


	/**
	 * Return the LiabilityQuota property value.
	 * @return ifactory.leonardo.gui.FloatField
	 */
	private ifactory.leonardo.gui.FloatField getLiabilityQuota() {
		// Uses FLOAT_FIELD_DIM, and unlike the integer fields it sets no right alignment. Its
		// value is replaced on every showing from the "quota" attribute.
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
	 * Return the LiabilityQuotaLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLiabilityQuotaLabel() {
		// Each label's text is read from ReportMessages once, when the label is created, and is
		// not refreshed later.
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(
				ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}


	/**
	 * Return the PartitionRule property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getPartitionRule() {
		// Starts with empty text. aboutToBeShown replaces it on every showing and then adjusts its
		// width.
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
	 * Return the ReducedDirectDamage property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReducedDirectDamage() {
		// The disabled text color is set only on the three reduced amount fields. It takes effect
		// only while a field is disabled.
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage.setDisabledTextColor(
				java.awt.SystemColor.inactiveCaption);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(
				javax.swing.JTextField.RIGHT);
		}
		return ivjReducedDirectDamage;
	}


	/**
	 * Return the ReducedDirectDamageLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReducedDirectDamageLabel() {
		// Paired with getReducedDirectDamage in row 1 of getJPanel6.
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new JLabel();
			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(
				ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}


	/**
	 * Return the ReducedFutureDamagePanel property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getReducedFutureDamagePanel() {
		// A titled box with getJPanel5 in West and getJPanel6 in East, so the quota block sits
		// left and the reduced amounts sit right.
		if (ivjReducedFutureDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 =
				BorderFactory.createTitledBorder(
					ReportMessages.getString("future.liabilitytitle"));
			ivjReducedFutureDamagePanel = new JPanel();
			ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
			ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedFutureDamagePanel.setLayout(
				new java.awt.BorderLayout());
			ivjReducedFutureDamagePanel.add(getJPanel5(), "West");
			ivjReducedFutureDamagePanel.add(getJPanel6(), "East");
		}
		return ivjReducedFutureDamagePanel;
	}


	/**
	 * Return the ReducedRegressValue property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReducedRegressValue() {
		// Filled from the "futurevalueregress" attribute of the quota object, not through the
		// controller.
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setDisabledTextColor(
				java.awt.SystemColor.inactiveCaption);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(
				javax.swing.JTextField.RIGHT);
		}
		return ivjReducedRegressValue;
	}


	/**
	 * Return the ReducedTotalDamage property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReducedTotalDamage() {
		// Filled from the "futurevaluedamage" attribute. It is the top row of getJPanel6.
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setDisabledTextColor(
				java.awt.SystemColor.inactiveCaption);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(
				javax.swing.JTextField.RIGHT);
		}
		return ivjReducedTotalDamage;
	}


	/**
	 * Return the ReducedTotalDamageLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(
				ReportMessages.getString("gesamtschad100kap"));
		}
		return ivjReducedTotalDamageLabel;
	}


	/**
	 * Return the Regress property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegress() {
		// The total field. aboutToBeShown loads it but never hides it, so it stays visible even
		// when every insurance row is hidden.
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("regress");
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegress;
	}


	/**
	 * Return the RegressBv property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressBv() {
		// One of the seven insurance fields whose visibility aboutToBeShown sets from its loaded
		// value, together with its label.
		if (ivjRegressBv == null) {
			ivjRegressBv = new IntegerField();
			ivjRegressBv.setName("regressbv");
			ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressBv.setEditable(false);
			ivjRegressBv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressBv;
	}


	/**
	 * Return the RegressIv property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressIv() {
		// The IV field sits in the first grid row, and "regressiv" is also the first insurance
		// object the printed report reads.
		if (ivjRegressIv == null) {
			ivjRegressIv = new IntegerField();
			ivjRegressIv.setName("regressiv");
			ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressIv.setEditable(false);
			ivjRegressIv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressIv;
	}


	/**
	 * Return the RegressKv property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressKv() {
		// The KV field, grid row 4. It is hidden with getReportsDamageKvLabel when its value is
		// null or zero.
		if (ivjRegressKv == null) {
			ivjRegressKv = new IntegerField();
			ivjRegressKv.setName("regresskv");
			ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressKv.setEditable(false);
			ivjRegressKv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressKv;
	}


	/**
	 * Return the RegressMv property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressMv() {
		// The MV field, grid row 5, under the same hide rule as the other insurance rows.
		if (ivjRegressMv == null) {
			ivjRegressMv = new IntegerField();
			ivjRegressMv.setName("regressmv");
			ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressMv.setEditable(false);
			ivjRegressMv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressMv;
	}


	/**
	 * Return the RegressOther property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressOther() {
		// The "other" field shares grid row 6 with the total.
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();
			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressOther;
	}


	/**
	 * Return the RegressUvg property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressUvg() {
		// The UVG field, grid row 1.
		if (ivjRegressUvg == null) {
			ivjRegressUvg = new IntegerField();
			ivjRegressUvg.setName("regressuvg");
			ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvg.setEditable(false);
			ivjRegressUvg.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressUvg;
	}


	/**
	 * Return the RegressUvz property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getRegressUvz() {
		// The UVZ field, grid row 3. Its label getter is getReportsDamageUvgzLabel.
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();
			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjRegressUvz;
	}


	/**
	 * Return the RegressValueLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getRegressValueLabel() {
		// Row 2 label of getJPanel6.
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(
				ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}


	/**
	 * Return the ReportsDamageBvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageBvLabel() {
		// Hidden and shown together with getRegressBv.
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}


	/**
	 * Return the ReportsDamageDirectLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageDirectLabel() {
		// Paired with getdirectdamage in getJPanel3. It is never hidden.
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(
				ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}


	/**
	 * Return the ReportsDamageFutureInsurancesLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageFutureInsurancesLabel() {
		// The insurances heading is never hidden, so it stays even when every insurance row below
		// it is hidden.
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			ivjReportsDamageFutureInsurancesLabel = new JLabel();
			ivjReportsDamageFutureInsurancesLabel.setName(
				"reports_damage_future_insurances_label");
			ivjReportsDamageFutureInsurancesLabel.setText(
				ReportMessages.getString("anrechvleistkap"));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}


	/**
	 * Return the ReportsDamageIvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageIvLabel() {
		// The IV label, grid row 0, switched with getRegressIv.
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}


	/**
	 * Return the ReportsDamageKvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageKvLabel() {
		// The KV label, grid row 4, switched with getRegressKv.
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}


	/**
	 * Return the ReportsDamageMvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageMvLabel() {
		// The MV label, grid row 5, switched with getRegressMv.
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}


	/**
	 * Return the ReportsDamageOtherLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageOtherLabel() {
		// The "other" label, grid row 6, switched with getRegressOther.
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(
				ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}


	/**
	 * Return the ReportsDamagePastTotalLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamagePastTotalLabel() {
		// Paired with getdamagekosten in getJPanel2, as the first row of the first box.
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new JLabel();
			ivjReportsDamagePastTotalLabel.setName(
				"reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(
				ReportMessages.getString("hpschaden100kap"));
		}
		return ivjReportsDamagePastTotalLabel;
	}


	/**
	 * Return the ReportsDamageUvgLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageUvgLabel() {
		// The UVG label, grid row 1, switched with getRegressUvg.
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}


	/**
	 * Return the ReportsDamageUvgzLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getReportsDamageUvgzLabel() {
		// The UVZ label, grid row 3, switched with getRegressUvz.
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(
				ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}


	/**
	 * Return the TeilungsregelLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getTeilungsregelLabel() {
		// Row 1 label of getJPanel5, beside the partition rule field.
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new JLabel();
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
		// Lays the panel out as three rows in one column (first box, reduced box, filler) and then
		// registers the help ID on each box, label and value. Calling the box getters here builds
		// all nested components through the chain of lazy getters.
		java.awt.GridBagConstraints constraintsFutureDamagePanel = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsReducedFutureDamagePanel = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJPanel10 = new java.awt.GridBagConstraints();
		
		setName("ReportsDamageFuturePanel");
		setLayout(new java.awt.GridBagLayout());
		
		// No weightx on the two boxes. They get their width from the column, which the filler's
		// weightx 1 widens, and fill HORIZONTAL makes them span it.
		constraintsFutureDamagePanel.gridx = 0;
		constraintsFutureDamagePanel.gridy = 0;
		constraintsFutureDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
		constraintsFutureDamagePanel.insets = new java.awt.Insets(
			4,
			4,
			4,
			4);
		add(getFutureDamagePanel(), constraintsFutureDamagePanel);
		
		constraintsReducedFutureDamagePanel.gridx = 0;
		constraintsReducedFutureDamagePanel.gridy = 1;
		constraintsReducedFutureDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsReducedFutureDamagePanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
		constraintsReducedFutureDamagePanel.insets = new java.awt.Insets(
			4,
			4,
			4,
			4);
		add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);
		
		constraintsJPanel10.gridx = 0;
		constraintsJPanel10.gridy = 2;
		constraintsJPanel10.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel10.weightx = 1.0;
		constraintsJPanel10.weighty = 1.0;
		constraintsJPanel10.insets = new java.awt.Insets(
			4,
			4,
			4,
			4);
		add(getJPanel10(), constraintsJPanel10);

		// Every getter below returns the instance already placed by the layout code above, so help
		// is attached to visible components. Registration order does not matter.
		CSH.setHelpIDString(
			getFutureDamagePanel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamagePastTotalLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageFutureInsurancesLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageIvLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageUvgLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageMvLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageBvLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageKvLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageOtherLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

		CSH.setHelpIDString(getdamagekosten(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressIv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressUvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressMv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressBv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressKv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressOther(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageDirectLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

		CSH.setHelpIDString(
			getRegressUvz(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReportsDamageUvgzLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

		CSH.setHelpIDString(
			getReducedFutureDamagePanel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getLiabilityQuotaLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedTotalDamageLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedDirectDamageLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getRegressValueLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedTotalDamage(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedDirectDamage(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getReducedRegressValue(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getLiabilityQuota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(
			getTeilungsregelLabel(),
			INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
	}


	/**
	 * This method gets called when this panel is about to be printed.
	 *
	 * @throws ifactory.printing.ReportPrinterException
	 * @return ifactory.printing.PrinterObjectContainer
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		// Passes this panel's manager and the report as parent, with "damagekosten" as the
		// congruence, so the printout uses the same congruence as aboutToBeShown.
		return printBody(
			fManager,
			report,
			"damagekosten",
			1,
			null);
	}

	/**
	 * Only forwards to the controller. updateFromPrefs sets "damagekosten" again, so a value given
	 * here lasts until the next preferences update.
	 */
	public void setCongruence( String congruence ) {
		fController.setCongruence( congruence );
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// Set after super.updateFromPrefs, so this congruence is in place whatever the superclass
		// step did.
		fController.setCongruence("damagekosten");

	}

}
