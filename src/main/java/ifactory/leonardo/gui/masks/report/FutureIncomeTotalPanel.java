/*
 * Shows and prints the future values of a fixed set of model objects, all read under the
 * damageincome key: a top amount, seven insurance rows with their total, a direct-damage amount,
 * and the quota object's quota, partition rule and three quota-reduced amounts. The static
 * printBody reads the model directly and nests print frames and containers into one report body,
 * and the instance printBody hands it fManager with fixed arguments. On screen, the constructor
 * builds the whole component tree through lazy getters. aboutToBeShown then reloads every value
 * through fController and fManager each time the panel is shown, and hides insurance rows whose
 * value is null or zero. updateFromPrefs keeps the controller's congruence set to damageincome.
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

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;

/**
 * Dies ist die Übersicht über alle zukuenftigen Daten.
 * 
 */
public final class FutureIncomeTotalPanel extends ObjectSpacePanel {
	/**
	 * Help ID that initialize attaches to the two outer sections and to each label and field it
	 * lists, so context help on any of them opens the same topic.
	 */
	private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";

	/**
	 * Each ivj field below stays null until its getter first runs. The getter then builds, styles
	 * and caches the component, so later calls return the same instance and no layout method ever
	 * creates a second copy.
	 */
	private javax.swing.JLabel ivjReportsDamageBvLabel = null;

	private javax.swing.JLabel ivjReportsDamageFutureInsurancesLabel = null;

	private javax.swing.JLabel ivjReportsDamageFutureTotalLabel = null;

	private javax.swing.JLabel ivjReportsDamageIvLabel = null;

	private javax.swing.JLabel ivjReportsDamageMvLabel = null;

	private javax.swing.JLabel ivjReportsDamageOtherLabel = null;

	private javax.swing.JLabel ivjReportsDamageUvgLabel = null;

	/**
	 * Uncovered direct-damage amount. aboutToBeShown sets it directly from the model object
	 * directdamagenors instead of going through the controller.
	 */
	private IntegerField ivjDirectDamage = null;

	private javax.swing.JLabel ivjReportsDamageDirectLabel = null;

	/**
	 * Upper titled section holding the total row, the insurance heading, the insurance grid and
	 * the direct-damage row.
	 */
	private javax.swing.JPanel ivjFutureDamagePanel = null;

	private javax.swing.JLabel ivjLiabilityQuotaLabel = null;

	/**
	 * Lower titled section: quota and partition rule on its West side, the three quota-reduced
	 * amounts on its East side.
	 */
	private javax.swing.JPanel ivjReducedFutureDamagePanel = null;

	private javax.swing.JLabel ivjRegressValueLabel = null;

	private IntegerField ivjReducedDirectDamage = null;

	private javax.swing.JLabel ivjReducedDirectDamageLabel = null;

	private IntegerField ivjReducedTotalDamage = null;

	private javax.swing.JLabel ivjReducedTotalDamageLabel = null;

	private IntegerField ivjReducedRegressValue = null;

	/**
	 * Quota value, filled from the quota object's quota attribute under damageincome.
	 */
	private FloatField ivjLiabilityQuota = null;

	private javax.swing.JLabel ivjReportsDamageUvgzLabel = null;

	/**
	 * Text field for the partition rule. Its width is recomputed on each show, after the new text
	 * has been set.
	 */
	private javax.swing.JTextField ivjPartitionRule = null;

	private javax.swing.JLabel ivjTeilungsregelLabel = null;

	private javax.swing.JLabel ivjReducedTotalDamageLabel1 = null;

	private javax.swing.JLabel ivjRegressValueLabel1 = null;

	/**
	 * Total of the insurance rows. aboutToBeShown refreshes it but never hides it, even when it is
	 * zero.
	 */
	private IntegerField ivjRegress = null;

	private IntegerField ivjRegressBv = null;

	private IntegerField ivjRegressIv = null;

	private IntegerField ivjRegressMv = null;

	private IntegerField ivjRegressOther = null;

	private IntegerField ivjRegressUvz = null;

	/**
	 * Top amount of the upper section. Its component name is damageincome, the same as the model
	 * object and the key its value is read under.
	 */
	private IntegerField ivjDamageIncome = null;

	private IntegerField ivjRegressUvg = null;

	private IntegerField ivjRegressKv = null;

	private javax.swing.JLabel ivjReportsDamageKvLabel = null;

	/**
	 * Layout-only helper panels: 1 is the total row, 2 the insurance grid, 3 the direct-damage
	 * row, 4 a right-aligning wrapper for 2, 6 the quota column, 7 an empty filler and 8 the
	 * reduced-amounts column.
	 */
	private javax.swing.JPanel ivjJPanel1 = null;

	private javax.swing.JPanel ivjJPanel2 = null;

	private javax.swing.JPanel ivjJPanel3 = null;

	private javax.swing.JPanel ivjJPanel4 = null;

	private javax.swing.JPanel ivjJPanel6 = null;

	private javax.swing.JPanel ivjJPanel7 = null;

	private javax.swing.JPanel ivjJPanel8 = null;

	/**
	 * Creates the panel and builds its components.
	 */
	public FutureIncomeTotalPanel() {
		// Builds and lays out every component once. Values stay empty until aboutToBeShown loads
		// them.
		initialize();
	}

	/**
	 * Builds the printable future income damage overview.
	 * @param model
	 * @param parent
	 * @param congruence
	 * @param era
	 * @param personID
	 * @return the container holding the printed report body
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
		// lString and lObject are reused for every row. Each row looks up a model object, reads
		// its future value under damageincome, formats it with IFStringUtils.formatLong and adds
		// that text after the row's label.
		String lString = null;
		Object lObject = null;
		// Everything printed is collected in this container and returned to the caller; this
		// method only builds objects and prints nothing itself.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		ReportUtilities.printTitle(lBody, PrintMessages.getString("incomedamagefuture.title")); // Schadensberechnung - Person zukuenftig
		// The billing box needs a ReportUtilities instance bound to the model, while printTitle is
		// called statically.
		ReportUtilities lUtils = new ReportUtilities(model);
		lUtils.printBillingBox(lBody);

		ReportUtilities.printTitle(lBody, PrintMessages.getString("damage.schadensberechnung") + " "
			+ PrintMessages.getString("damage.schadensberechnung2"));
		// First section: an outer frame whose body holds, in this order, the top amount, the
		// insurance heading and block, the total and the direct damage.
		PrintFrame lFrame = new PrintFrame(lBody);
		PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
		// Text font for the rows that follow inside this frame body.
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		PrintSimpleText lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtrechtschaden"));
		lFrameBody.addObject(lText);
		// Top amount: the damageincome object's own future value. Every row is a label text, a
		// value text, then a LineBreak that ends the row.
		NamedObject lNamedObject = model.findObject("damageincome");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		LineBreak lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Insurance heading followed by a tab; the inner frame with the insurance rows is added to
		// the same body right after that tab.
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.insurancestitle"));
		lFrameBody.addObject(lText);
		Tabulator frtab = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(frtab);

		// The seven insurance rows get their own frame, in the same order as the on-screen grid:
		// iv, uvg, bv, uvz, kv, mv, other.
		PrintFrame lInnerFrame = new PrintFrame(lBody, 30, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.ivahv"));
		lInnerFrameBody.addObject(lText);
		// Each insurance row reads a different regress object but always the damageincome key, so
		// all seven figures come from the same key as the top amount.
		lNamedObject = model.findObject("regressiv");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvg"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressuvg");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.bv"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressbv");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvgz"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressuvz");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.kv"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regresskv");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.mv"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressmv");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.weitere"));
		lInnerFrameBody.addObject(lText);
		lNamedObject = model.findObject("regressother");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);

		// The inner frame receives its body only after all seven rows are in. It is then appended
		// to the outer frame body, after the heading and tab.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);

		// The total row starts with its own tab, then prints the future value of the regress
		// object.
		frtab = new Tabulator(lFrameBody, 30);
		lFrameBody.addObject(frtab);
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.total"));
		lFrameBody.addObject(lText);
		lNamedObject = model.findObject("regress");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		// Bold font is switched on between the total row and the direct-damage row. No later font
		// change is added to this frame body.
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXTBOLD));
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.ungedecktdirektschaden"));
		lFrameBody.addObject(lText);
		// The printed direct damage comes from the directdamage object, while the on-screen field
		// is filled from directdamagenors.
		lNamedObject = model.findObject("directdamage");
		lObject = lNamedObject.getFutureValue("damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		// The frame gets its body only once all rows are added. After that the frame itself joins
		// the report body.
		lFrame.setContent(lFrameBody);

		lBody.addObject(lFrame);

		// 2.Verlusteinkommen
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		// Heading of the second section, set in the title font and ended by its own LineBreak.
		lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.eschaden"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		// Second outer frame. An inner frame with quota and partition rule comes first, then the
		// three quota-reduced amounts are added directly to the outer body.
		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lInnerFrame = new PrintFrame(lFrameBody, 32, false);
		lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
		// The inner body sets the text font as its first object, before the quota label.
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.haftungsquote"));
		lInnerFrameBody.addObject(lText);
		frtab = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(frtab);
		// Queries.getQuotaName derives the quota object's name from the damageincome key. Its
		// quota attribute is formatted as a percent by LeoStringUtilities, not as a whole number
		// like the amounts.
		lNamedObject = model.findObject(Queries.getQuotaName("damageincome"));
		lObject = lNamedObject.getAttribute("quota", "damageincome");
		lString = LeoStringUtilities.formatPercent(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);
		lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.teilungsregel"));
		lInnerFrameBody.addObject(lText);
		frtab = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(frtab);
		// The object fetched for the quota is also checked for its type. Anything that is not a
		// NamedQuota prints the general.missing text in place of a partition rule.
		if (!(lNamedObject instanceof NamedQuota)) {
			lString = PrintMessages.getString("general.missing");
		}
		else {
			// The rule text comes from getQuotenTeilungsregelString with the passed congruence and
			// false. This is the only place where the congruence parameter reaches the output;
			// aboutToBeShown makes the same call with damageincome.
			lString = getQuotenTeilungsregelString(model, congruence, false);
		}
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);

		// The inner frame is closed and placed at the top of the outer body, before the three
		// amounts.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);
		// Back in the outer body, the three amounts are the quota object's futurevaluedamage,
		// futurevaluedirect and futurevalueregress attributes, the same three that aboutToBeShown
		// writes into the reduced fields.
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtanspruch"));
		lFrameBody.addObject(lText);
		// Each amount repeats the quota-name lookup and is formatted as a whole number with
		// formatLong, like the rows of the first section.
		lObject = model.findObject(Queries.getQuotaName("damageincome")).getAttribute(
			"futurevaluedamage", "damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lFrameBody.addObject(new LineBreak(lFrameBody));
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.direktschaden"));
		lFrameBody.addObject(lText);
		lObject = model.findObject(Queries.getQuotaName("damageincome")).getAttribute("futurevaluedirect",
			"damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lFrameBody.addObject(new LineBreak(lFrameBody));
		lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.regresswert"));
		lFrameBody.addObject(lText);
		lObject = model.findObject(Queries.getQuotaName("damageincome")).getAttribute("futurevalueregress",
			"damageincome");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lFrameBody.addObject(new LineBreak(lFrameBody));
		lFrame.setContent(lFrameBody);

		// The second frame is appended last, so the returned body holds the titles, the billing
		// box and then the two frames in that order.
		lBody.addObject(lFrame);
		return lBody;
	}

	/**
	 * Refreshes all fields from the model; insurance rows without a value are hidden.
	 */
	@Override
	public void aboutToBeShown() {
		// Each insurance field is refreshed through fController with GUIController.FUTURE first
		// and tested only afterwards, because the visibility test reads the value that was just
		// loaded.
		fController.updateItem(getRegressBv(), GUIController.FUTURE);
		// Row visibility rule: the field and its label are shown only when the value is non-null
		// and its intValue is not 0. The null check comes first, so intValue is never called on
		// null. Example: null or 0 hides the row, 1500 shows it.
		getRegressBv().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
		// Direct damage bypasses the controller. The future value of directdamagenors under
		// damageincome is set straight into the field.
		getdirectdamage().setValue(fManager.findObject("directdamagenors").getFutureValue("damageincome"));
		// The top amount and the total are refreshed but have no visibility test, so they stay
		// visible even at zero.
		fController.updateItem(getDamageIncome(), GUIController.FUTURE);
		fController.updateItem(getRegress(), GUIController.FUTURE);
		// The remaining six insurance rows repeat the refresh-then-test pattern used for bv, each
		// hiding its own field and label.
		fController.updateItem(getRegressIv(), GUIController.FUTURE);
		getRegressIv().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
		fController.updateItem(getRegressUvg(), GUIController.FUTURE);
		getRegressUvg().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
		fController.updateItem(getRegressUvz(), GUIController.FUTURE);
		getRegressUvz().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
		fController.updateItem(getRegressMv(), GUIController.FUTURE);
		getRegressMv().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
		fController.updateItem(getRegressKv(), GUIController.FUTURE);
		getRegressKv().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
		fController.updateItem(getRegressOther(), GUIController.FUTURE);
		getRegressOther().setVisible(getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
		// Lower section: the quota comes from the quota object's quota attribute, then the
		// partition rule text is built for damageincome.
		getLiabilityQuota().setValue(
			fManager.findObject(Queries.getQuotaName("damageincome")).getAttribute("quota",
				"damageincome"));
		getPartitionRule().setText(getQuotenTeilungsregelString(fManager, "damageincome", false));
		// The width is recomputed after the new text is set, using the application's big-font
		// flag.
		adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());
		// The three reduced amounts read the quota object attributes that printBody prints in its
		// second section. The quota object is looked up anew for each one.
		getReducedTotalDamage().setValue(
			fManager.findObject(Queries.getQuotaName("damageincome")).getAttribute("futurevaluedamage",
				"damageincome"));
		getReducedDirectDamage().setValue(
			fManager.findObject(Queries.getQuotaName("damageincome")).getAttribute("futurevaluedirect",
				"damageincome"));
		getReducedRegressValue().setValue(
			fManager.findObject(Queries.getQuotaName("damageincome")).getAttribute("futurevalueregress",
				"damageincome"));
	}

	/**
	 * Return the DamageIncome property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getDamageIncome() {
		// Built on first call and cached. It is a read-only, right-aligned result field with the
		// result background and the standard FIELD_DIM size.
		if (ivjDamageIncome == null) {
			ivjDamageIncome = new IntegerField();
			// The component name equals the model object name damageincome that printBody reads
			// for the top amount.
			ivjDamageIncome.setName("damageincome");
			ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageIncome.setEditable(false);
			ivjDamageIncome.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjDamageIncome;
	}

	/**
	 * Return the DirectDamage property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getdirectdamage() {
		// Same styling as the other amount fields: result background, FIELD_DIM size, not
		// editable, right aligned. initialize and getJPanel3 reach it through this lower-case
		// getter.
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjDirectDamage;
	}

	/**
	 * Return the FutureDamagePanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getFutureDamagePanel() {
		// The panel field is assigned before the nested getFutureDamagePanel() calls below, so
		// those calls return the half-built panel instead of recursing. Moving the assignment
		// after them would recurse without end.
		if (ivjFutureDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString("future.damagetitle"));
			ivjFutureDamagePanel = new javax.swing.JPanel();
			ivjFutureDamagePanel.setName("FutureDamagePanel");
			ivjFutureDamagePanel.setBorder(ivjLocalBorder);
			ivjFutureDamagePanel.setLayout(new java.awt.GridBagLayout());

			// Row 0: the total row, stretched horizontally across the section.
			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new Insets(0, 4, 4, 4);
			getFutureDamagePanel().add(getJPanel1(), constraintsJPanel1);

			// Row 1: the insurance heading, left-aligned and not stretched.
			java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			constraintsReportsDamageFutureInsurancesLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0, 4, 0, 0);
			getFutureDamagePanel().add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);

			// Row 3 is added before row 2. GridBagLayout orders rows by gridy, not by the order of
			// add calls, so the direct-damage row still appears below the insurance grid.
			java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
			constraintsJPanel3.gridx = 0;
			constraintsJPanel3.gridy = 3;
			constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new Insets(0, 4, 4, 4);
			getFutureDamagePanel().add(getJPanel3(), constraintsJPanel3);

			// Row 2: the wrapper of the insurance grid, allowed to grow in both directions, with a
			// slightly larger top inset than the other rows.
			java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			getFutureDamagePanel().add(getJPanel4(), constraintsJPanel4);
		}
		return ivjFutureDamagePanel;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel1() {
		// Total row: label at the West edge and amount at the East edge, so the amount sits flush
		// right whatever the panel width. The field is assigned before the nested getJPanel1()
		// calls, as in every container getter here.
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new java.awt.BorderLayout());
			getJPanel1().add(getReportsDamageFutureTotalLabel(), "West");
			getJPanel1().add(getDamageIncome(), "East");
		}
		return ivjJPanel1;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel2() {
		// Insurance grid: labels in column 0 and amounts in column 1, one row per insurance in the
		// order iv, uvg, bv, uvgz, kv, mv, other, which matches printBody. Hidden rows leave their
		// cells empty.
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new javax.swing.JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsReportsDamageIvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

			java.awt.GridBagConstraints constraintsReportsDamageUvgLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

			java.awt.GridBagConstraints constraintsReportsDamageBvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

			java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

			java.awt.GridBagConstraints constraintsReportsDamageKvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

			java.awt.GridBagConstraints constraintsReportsDamageMvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

			java.awt.GridBagConstraints constraintsReportsDamageOtherLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new Insets(2, 0, 0, 10);
			getJPanel2().add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

			// Amount fields get weightx 1 but no fill, so each keeps its preferred width and sits
			// centered in its cell.
			java.awt.GridBagConstraints constraintsRegressIv = new java.awt.GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.weightx = 1.0;
			constraintsRegressIv.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressIv(), constraintsRegressIv);

			java.awt.GridBagConstraints constraintsRegressUvg = new java.awt.GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.weightx = 1.0;
			constraintsRegressUvg.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressUvg(), constraintsRegressUvg);

			java.awt.GridBagConstraints constraintsRegressBv = new java.awt.GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 2;
			constraintsRegressBv.weightx = 1.0;
			constraintsRegressBv.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressBv(), constraintsRegressBv);

			java.awt.GridBagConstraints constraintsRegressUvz = new java.awt.GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 3;
			constraintsRegressUvz.weightx = 1.0;
			constraintsRegressUvz.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressUvz(), constraintsRegressUvz);

			java.awt.GridBagConstraints constraintsRegressKv = new java.awt.GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 4;
			constraintsRegressKv.weightx = 1.0;
			constraintsRegressKv.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressKv(), constraintsRegressKv);

			java.awt.GridBagConstraints constraintsRegressMv = new java.awt.GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 5;
			constraintsRegressMv.weightx = 1.0;
			constraintsRegressMv.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressMv(), constraintsRegressMv);

			java.awt.GridBagConstraints constraintsRegressOther = new java.awt.GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.weightx = 1.0;
			constraintsRegressOther.insets = new Insets(2, 4, 0, 10);
			getJPanel2().add(getRegressOther(), constraintsRegressOther);

			// The total goes into column 2 on row 6, the same row as the other insurance, so it
			// appears as a third column to the right of the last amount and has no right inset.
			java.awt.GridBagConstraints constraintsRegress = new java.awt.GridBagConstraints();
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.weightx = 1.0;
			constraintsRegress.insets = new Insets(2, 4, 0, 0);
			getJPanel2().add(getRegress(), constraintsRegress);
		}
		return ivjJPanel2;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new javax.swing.JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(new java.awt.BorderLayout());
			getJPanel3().add(getReportsDamageDirectLabel(), "West");
			getJPanel3().add(getdirectdamage(), "East");
		}
		return ivjJPanel3;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel4() {
		// Puts the insurance grid at the East edge, so the grid lines up with the right side the
		// same way as the amounts in JPanel1 and JPanel3.
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new javax.swing.JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new java.awt.BorderLayout());
			getJPanel4().add(getJPanel2(), "East");
		}
		return ivjJPanel4;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel6() {
		// Left side of the lower section: labels in column 0, the quota and the rule in column 1,
		// both anchored west.
		if (ivjJPanel6 == null) {
			ivjJPanel6 = new javax.swing.JPanel();
			ivjJPanel6.setName("JPanel6");
			ivjJPanel6.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
			getJPanel6().add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);

			java.awt.GridBagConstraints constraintsTeilungsregelLabel = new java.awt.GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
			getJPanel6().add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);

			java.awt.GridBagConstraints constraintsLiabilityQuota = new java.awt.GridBagConstraints();
			constraintsLiabilityQuota.gridx = 1;
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor = java.awt.GridBagConstraints.WEST;
			constraintsLiabilityQuota.weightx = 1.0;
			constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
			getJPanel6().add(getLiabilityQuota(), constraintsLiabilityQuota);

			java.awt.GridBagConstraints constraintsPartitionRule = new java.awt.GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = java.awt.GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			getJPanel6().add(getPartitionRule(), constraintsPartitionRule);

			// JPanel7 fills the cell below the rule with weights of 1. It takes the spare space,
			// which keeps the quota and rule rows together at the top.
			java.awt.GridBagConstraints constraintsJPanel7 = new java.awt.GridBagConstraints();
			constraintsJPanel7.gridx = 1;
			constraintsJPanel7.gridy = 2;
			constraintsJPanel7.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel7.weightx = 1.0;
			constraintsJPanel7.weighty = 1.0;
			constraintsJPanel7.insets = new Insets(0, 0, 2, 0);
			getJPanel6().add(getJPanel7(), constraintsJPanel7);
		}
		return ivjJPanel6;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel7() {
		// Empty panel with no layout manager. It is added only to JPanel6, where it serves as a
		// spacer.
		if (ivjJPanel7 == null) {
			ivjJPanel7 = new javax.swing.JPanel();
			ivjJPanel7.setName("JPanel7");
			ivjJPanel7.setLayout(null);
		}
		return ivjJPanel7;
	}

	/**
	 * Return the JPanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel8() {
		// Right side of the lower section: three labels and the reduced amounts, from top to
		// bottom total, direct and regress. The last row has a bottom inset of 4 instead of 2.
		if (ivjJPanel8 == null) {
			ivjJPanel8 = new javax.swing.JPanel();
			ivjJPanel8.setName("JPanel8");
			ivjJPanel8.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsReducedTotalDamageLabel = new java.awt.GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
			getJPanel8().add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);

			java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
			getJPanel8().add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);

			java.awt.GridBagConstraints constraintsRegressValueLabel = new java.awt.GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
			getJPanel8().add(getRegressValueLabel(), constraintsRegressValueLabel);

			java.awt.GridBagConstraints constraintsReducedTotalDamage = new java.awt.GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1;
			constraintsReducedTotalDamage.gridy = 0;
			constraintsReducedTotalDamage.weightx = 1.0;
			constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
			getJPanel8().add(getReducedTotalDamage(), constraintsReducedTotalDamage);

			java.awt.GridBagConstraints constraintsReducedDirectDamage = new java.awt.GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1;
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.weightx = 1.0;
			constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);
			getJPanel8().add(getReducedDirectDamage(), constraintsReducedDirectDamage);

			java.awt.GridBagConstraints constraintsReducedRegressValue = new java.awt.GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1;
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.weightx = 1.0;
			constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);
			getJPanel8().add(getReducedRegressValue(), constraintsReducedRegressValue);
		}
		return ivjJPanel8;
	}

	/**
	 * Return the LiabilityQuota property value.
	 * @return ifactory.leonardo.gui.FloatField
	 */
	private FloatField getLiabilityQuota() {
		// FloatField with the FLOAT_FIELD_DIM size. Unlike the integer amount fields, it keeps the
		// default text alignment.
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
	private javax.swing.JLabel getLiabilityQuotaLabel() {
		// Label texts come from ReportMessages, and label component names use the pattern of a
		// field name followed by _label.
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new javax.swing.JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}

	/**
	 * Return the PartitionRule property value.
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getPartitionRule() {
		// Starts with empty text. aboutToBeShown sets the rule text and then resizes the field.
		if (ivjPartitionRule == null) {
			ivjPartitionRule = new javax.swing.JTextField();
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
	protected IntegerField getReducedDirectDamage() {
		// setEditable(false) keeps the field enabled, so the inactiveCaption disabled-text color
		// set here applies only if the field is disabled through setEnabled(false).
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjReducedDirectDamage;
	}

	/**
	 * Return the ReducedDirectDamageLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new javax.swing.JLabel();
			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}

	/**
	 * Return the ReducedFutureDamagePanel property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getReducedFutureDamagePanel() {
		// The field is assigned before the nested calls, as in the other container getters. The
		// border title is read from ReportMessages with the key past.liabilitytitle.
		if (ivjReducedFutureDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages.getString("past.liabilitytitle"));
			ivjReducedFutureDamagePanel = new javax.swing.JPanel();
			ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
			ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedFutureDamagePanel.setLayout(new java.awt.BorderLayout());
			getReducedFutureDamagePanel().add(getJPanel6(), "West");
			getReducedFutureDamagePanel().add(getJPanel8(), "East");
		}
		return ivjReducedFutureDamagePanel;
	}

	/**
	 * Return the ReducedRegressValue property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getReducedRegressValue() {
		// Shows the quota object's futurevalueregress attribute, which aboutToBeShown sets
		// directly.
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjReducedRegressValue;
	}

	/**
	 * Return the ReducedTotalDamage property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getReducedTotalDamage() {
		// Shows the quota object's futurevaluedamage attribute. Its label uses the key
		// gesamtschad100kap.
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjReducedTotalDamage;
	}

	/**
	 * Return the ReducedTotalDamageLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
		}
		return ivjReducedTotalDamageLabel;
	}

	/**
	 * Return the ReducedTotalDamageLabel1 property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReducedTotalDamageLabel1() {
		if (ivjReducedTotalDamageLabel1 == null) {
			ivjReducedTotalDamageLabel1 = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
			ivjReducedTotalDamageLabel1.setText(ReportMessages.getString("hpschaden100kap"));
		}
		return ivjReducedTotalDamageLabel1;
	}

	/**
	 * Return the Regress property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getRegress() {
		// Named regress, like the model object whose future value printBody prints as the total
		// row.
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
	protected IntegerField getRegressBv() {
		// Refreshed first in aboutToBeShown, and hidden together with its label when the value is
		// null or 0.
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
	protected IntegerField getRegressIv() {
		// Named regressiv and placed in grid row 0; the first insurance row printed by printBody.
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
	protected IntegerField getRegressKv() {
		// Named regresskv and placed in grid row 4, between uvz and mv.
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
	protected IntegerField getRegressMv() {
		// Named regressmv and placed in grid row 5.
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
	protected IntegerField getRegressOther() {
		// Named regressother and placed in grid row 6, the row that also carries the total in
		// column 2.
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
	protected IntegerField getRegressUvg() {
		// Named regressuvg and placed in grid row 1.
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
	protected IntegerField getRegressUvz() {
		// Named regressuvz, while its label uses the uvgz message key; placed in grid row 3.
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
	private javax.swing.JLabel getRegressValueLabel() {
		// Label for the reduced regress amount in row 2 of JPanel8.
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new javax.swing.JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}

	/**
	 * Return the RegressValueLabel1 property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getRegressValueLabel1() {
		if (ivjRegressValueLabel1 == null) {
			ivjRegressValueLabel1 = new javax.swing.JLabel();
			ivjRegressValueLabel1.setName("regressvalue_label1");
			ivjRegressValueLabel1.setText(ReportMessages.getString("ungedecktds100"));
		}
		return ivjRegressValueLabel1;
	}

	/**
	 * Return the ReportsDamageBvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageBvLabel() {
		// Hidden together with the bv amount whenever that value is null or 0.
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new javax.swing.JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}

	/**
	 * Return the ReportsDamageDirectLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageDirectLabel() {
		// Label of the direct-damage row in JPanel3, with the key ungedecktds100.
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new javax.swing.JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}

	/**
	 * Return the ReportsDamageFutureInsurancesLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageFutureInsurancesLabel() {
		// Heading above the insurance grid. It stays visible even when every insurance row is
		// hidden.
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
			ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
			ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleistkap"));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}

	/**
	 * Return the ReportsDamageFutureTotalLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageFutureTotalLabel() {
		// Label of the total row in JPanel1, with the key hpschaden100kap.
		if (ivjReportsDamageFutureTotalLabel == null) {
			ivjReportsDamageFutureTotalLabel = new javax.swing.JLabel();
			ivjReportsDamageFutureTotalLabel.setName("reports_damage_future_total_label");
			ivjReportsDamageFutureTotalLabel.setText(ReportMessages.getString("hpschaden100kap"));
		}
		return ivjReportsDamageFutureTotalLabel;
	}

	/**
	 * Return the ReportsDamageIvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageIvLabel() {
		// Hidden together with the iv amount when that value is null or 0.
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new javax.swing.JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}

	/**
	 * Return the ReportsDamageKvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageKvLabel() {
		// Hidden together with the kv amount when that value is null or 0.
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new javax.swing.JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}

	/**
	 * Return the ReportsDamageMvLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageMvLabel() {
		// Hidden together with the mv amount when that value is null or 0.
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new javax.swing.JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}

	/**
	 * Return the ReportsDamageOtherLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageOtherLabel() {
		// Hidden together with the other amount when that value is null or 0.
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new javax.swing.JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}

	/**
	 * Return the ReportsDamageUvgLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageUvgLabel() {
		// Hidden together with the uvg amount when that value is null or 0.
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}

	/**
	 * Return the ReportsDamageUvgzLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageUvgzLabel() {
		// Hidden together with the uvz amount when that value is null or 0.
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}

	/**
	 * Return the TeilungsregelLabel property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getTeilungsregelLabel() {
		// Label of the partition rule row in JPanel6.
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new javax.swing.JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}

	/**
	 * Lays out the panel and assigns the help IDs.
	 */
	private void initialize() {
		setName("ReportsDamageFuturePanel");
		setLayout(new GridBagLayout());
		// setSize only gives an initial size; a parent layout manager can still resize the panel.
		setSize(530, 433);

		// Upper section at row 0 with no vertical weight, so it keeps its preferred height and
		// stays in the top-left corner.
		java.awt.GridBagConstraints constraintsFutureDamagePanel = new java.awt.GridBagConstraints();
		constraintsFutureDamagePanel.gridx = 0;
		constraintsFutureDamagePanel.gridy = 0;
		constraintsFutureDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
		constraintsFutureDamagePanel.weightx = 1.0;
		constraintsFutureDamagePanel.insets = new Insets(4, 4, 0, 4);
		add(getFutureDamagePanel(), constraintsFutureDamagePanel);

		// Lower section at gridy 2. Row 1 holds nothing, and GridBagLayout gives an empty row no
		// height. weighty 1 sends all spare height to this row, and anchor NORTH keeps the section
		// at the top of it.
		java.awt.GridBagConstraints constraintsReducedFutureDamagePanel = new java.awt.GridBagConstraints();
		constraintsReducedFutureDamagePanel.gridx = 0;
		constraintsReducedFutureDamagePanel.gridy = 2;
		constraintsReducedFutureDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsReducedFutureDamagePanel.anchor = java.awt.GridBagConstraints.NORTH;
		constraintsReducedFutureDamagePanel.weightx = 1.0;
		constraintsReducedFutureDamagePanel.weighty = 1.0;
		constraintsReducedFutureDamagePanel.insets = new Insets(0, 4, 4, 4);
		add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

		// JavaHelp's CSH.setHelpIDString attaches the single help ID to each listed component, so
		// context help opens the same topic from any of them. The inner helper panels get no help
		// ID.
		javax.help.CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageFutureTotalLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getDamageIncome(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressIv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressUvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressMv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressBv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressKv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressOther(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReportsDamageDirectLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressUvz(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReportsDamageUvgzLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedTotalDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressValueLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedTotalDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedDirectDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getRegressValueLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedTotalDamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedDirectDamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getReducedRegressValue(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getLiabilityQuota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getTeilungsregelLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		javax.help.CSH.setHelpIDString(this.getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
	}

	/**
	 * Nothing to update here; the fields are refreshed in aboutToBeShown.
	 */
	@Override
	public void objectChanged(NamedObject object) {
	}

	/**
	 * Prints the future income overview for the congruence "damageincome".
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		// The report itself serves as the print parent, with congruence damageincome, era 1 and no
		// person ID passed on.
		return printBody(fManager, report, "damageincome", 1, null);
	}

	/**
	 * Reloads the preferences and selects the "damageincome" congruence.
	 */
	@Override
	public void updateFromPrefs() {
		// super runs first, then the congruence is set, so this method always leaves the
		// controller's congruence at damageincome when it returns.
		super.updateFromPrefs();
		fController.setCongruence("damageincome");
	}
}
