/*
 * Shows and prints a summary of future damage: the liability damage, the amount for each insurance
 * row with their total, the uncovered direct damage, and a second block with the liability quota,
 * the partition rule and the quota-reduced damage, direct damage and regress value. Every Swing
 * component is built once by a lazily caching getter, and initialize reaches all of them during
 * construction. aboutToBeShown then fills the components: the upper fields through fController in
 * FUTURE mode, and the quota block from the object that fManager finds under
 * Queries.getQuotaName("damagebetr"). Insurance rows whose value is null or zero are hidden on
 * each refresh. The static printBody reads the same model objects directly and builds the printed
 * report, adding a title and a billing box. The instance printBody calls it with the congruence
 * "damagebetr", and updateFromPrefs sets the section titles and the controller's congruence.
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
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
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

import javax.help.CSH;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * fController, fManager, getQuotenTeilungsregelString and adjustTextFieldWidth are used below but
 * not declared in this class, so they come through inheritance. getQuotenTeilungsregelString is
 * called from the static printBody as well as from aboutToBeShown, so it must stay reachable
 * without an instance.
 */
public class FutureBetreuungTotalPanel extends ObjectSpacePanel implements LeoIdConstants, LeoAttrConstants {

	/**
	 * Every ivj field holds one component that its getter creates on the first call and returns on
	 * every later call. Because initialize reaches all getters, none of these fields is still null
	 * once the constructor has finished.
	 */
	private JLabel ivjReportsDamageBvLabel = null;
	private JLabel ivjReportsDamageFutureInsurancesLabel = null;
	private JLabel ivjReportsDamageFutureTotalLabel = null;
	private JLabel ivjReportsDamageIvLabel = null;
	private JLabel ivjReportsDamageMvLabel = null;
	private JLabel ivjReportsDamageOtherLabel = null;
	private JLabel ivjReportsDamageUvgLabel = null;
	/**
	 * Uncovered direct damage. It sits in JPanel4 and aboutToBeShown fills it through the
	 * controller.
	 */
	private IntegerField ivjDirectDamage = null;
	private JLabel ivjReportsDamageDirectLabel = null;
	private JPanel ivjFutureDamagePanel = null;
	private JLabel ivjLiabilityQuotaLabel = null;
	private JPanel ivjReducedFutureDamagePanel = null;
	private JLabel ivjRegressValueLabel = null;
	private IntegerField ivjReducedDirectDamage = null;
	private JLabel ivjReducedDirectDamageLabel = null;
	private IntegerField ivjReducedTotalDamage = null;
	private JLabel ivjReducedTotalDamageLabel = null;
	private IntegerField ivjReducedRegressValue = null;
	/**
	 * Liability quota. It is filled from the "quota" attribute of the quota object, the same
	 * attribute that printBody formats as a percentage.
	 */
	private FloatField ivjLiabilityQuota = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * Read-only text holding the partition rule string that getQuotenTeilungsregelString builds.
	 */
	private JTextField ivjPartitionRule = null;
	private JLabel ivjTeilungsregelLabel = null;
	/**
	 * Sum of the insurance amounts. It appears in column 2 of JPanel2, beside the "other" row.
	 */
	private IntegerField ivjRegress = null;
	private IntegerField ivjRegressBv = null;
	private IntegerField ivjRegressIv = null;
	private IntegerField ivjRegressMv = null;
	private IntegerField ivjRegressOther = null;
	private IntegerField ivjRegressUvz = null;
	/**
	 * This field has no initializer, but a field with no initializer starts as null just like the
	 * others, so the lazy check in getdamagebetr works the same way.
	 */
	private IntegerField ivjDamageBetr;
	private IntegerField ivjRegressUvg = null;
	private IntegerField ivjRegressKv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	/**
	 * JPanel1 to JPanel8 only group components for layout. JPanel6 and JPanel8 are empty fillers
	 * that take up spare space.
	 */
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel3 = null;
	private JPanel ivjJPanel4 = null;
	private JPanel ivjJPanel5 = null;
	private JPanel ivjJPanel6 = null;
	private JPanel ivjJPanel7 = null;
	private JPanel ivjJPanel8 = null;

/**
 * initialize builds the whole component tree here. From this point on, the getters only hand back
 * the instances that are already in the layout.
 */
public FutureBetreuungTotalPanel() {
	super();
	initialize();
}

/**
 * Summary of damage report
 */
public static PrinterObjectContainer
printBody(ObjectSpaceManager model, PrinterObjectParent parent,
          String congruence, int era, String personID) {

	// These locals are reused for each row. lNamedObject, lObject and lString are overwritten for
	// every amount, so no value carries over from one row to the next.
	String lString = null;
	Object lObject = null;
	// Root container of the report. Each section is added to it in order, and it is what this
	// method returns.
	PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	PrintSimpleText lText = null;
	PrintFrame lFrame = null;
	PrinterObjectContainer lFrameBody = null;
	NamedObject lNamedObject = null;
	Tabulator lTabulator = null;
	PrintFrame lInnerFrame = null;
	PrinterObjectContainer lInnerFrameBody = null;

	new LineBreak(lBody);

	//Title page
	ReportUtilities.printTitle(lBody,
		PrintMessages.getString("betreuungfuture.title"));

	// The billing box needs a ReportUtilities bound to the model, unlike printTitle, which is
	// static. It is printed between the page title and the damage section title.
	ReportUtilities lUtils = new ReportUtilities(model);
	lUtils.printBillingBox(lBody);

	//Damages section
	ReportUtilities.printTitle(lBody,
		PrintMessages.getString("damage.schadensberechnung") + " " +
		PrintMessages.getString("damage.schadensberechnung2"));

	// Outer frame: liability damage, insurances and uncovered direct damage
	lFrame = new PrintFrame(lBody);
	// The frame's content container takes lFrame as its parent. It is filled first, handed to
	// lFrame with setContent, and only then is lFrame added to lBody.
	lFrameBody = new PrinterObjectContainer(lFrame);

	// Each ChangeFont is placed in the sequence ahead of the text it goes with. This body text
	// therefore comes before the later switch to FONT_TITLE2 for the uncovered direct damage.
	lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
	lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtrechtschaden"));
	lFrameBody.addObject(lText);

	// The liability damage is the future value of the model object "damagebetr" under the key
	// "damagebetr". Every amount in this first frame is read the same way, and only the object
	// name changes.
	lNamedObject = model.findObject("damagebetr");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	// Each amount is created with 1 as the third argument, while the labels use the two-argument
	// form. The label and its amount are followed by a LineBreak to end the row.
	lText = new PrintSimpleText(lFrameBody, lString, 1);
	lFrameBody.addObject(lText);

	LineBreak lBreak = new LineBreak(lFrameBody);
	lFrameBody.addObject(lBreak);

	// The label for the insurance block comes before the tabulator at 16, and the inner insurance
	// box is placed after that tabulator.
	lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.insurancestitle"));
	lFrameBody.addObject(lText);

	//tab to the insurance box
	lTabulator = new Tabulator(lFrameBody, 16);
	lFrameBody.addObject(lTabulator);

	//******************************************
	// Box with insurances
	//*****************************************
	lInnerFrame = new PrintFrame(lFrameBody, 30, false);
	lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);

	// The seven insurance rows are printed in a fixed order: IV, UVG, BV, UVGZ, KV, MV and other.
	// This is the same top-to-bottom order as the grid in getJPanel2. Unlike the panel, the
	// printout emits every row, including those whose value is zero or missing.
	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.ivahv"));
	lInnerFrameBody.addObject(lText);

	// The object names looked up here (regressiv, regressuvg, regressbv, regressuvz, regresskv,
	// regressmv, regressother) are the same strings that the panel's getters use as component
	// names for the matching rows.
	lNamedObject = model.findObject("regressiv");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);
	lInnerFrameBody.addObject(lBreak);
	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvg"));
	lInnerFrameBody.addObject(lText);

	lNamedObject = model.findObject("regressuvg");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);	
	lInnerFrameBody.addObject(lBreak);
	
	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.bv"));
	lInnerFrameBody.addObject(lText);

	lNamedObject = model.findObject("regressbv");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);	
	lInnerFrameBody.addObject(lBreak);
	
	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvgz"));
	lInnerFrameBody.addObject(lText);

	lNamedObject = model.findObject("regressuvz");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);	
	lInnerFrameBody.addObject(lBreak);

	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.kv"));
	lInnerFrameBody.addObject(lText);

	lNamedObject = model.findObject("regresskv");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);	
	lInnerFrameBody.addObject(lBreak);

	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.mv"));
	lInnerFrameBody.addObject(lText);

	lNamedObject = model.findObject("regressmv");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);	
	lInnerFrameBody.addObject(lBreak);

	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.weitere"));
	lInnerFrameBody.addObject(lText);

	lNamedObject = model.findObject("regressother");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lInnerFrameBody);
	lInnerFrameBody.addObject(lBreak);

	// The inner box receives its finished content before it is added to the outer frame body. This
	// is the same order used for every frame in this method.
	lInnerFrame.setContent(lInnerFrameBody);
	// place the inner frame inside the outer frame
	lFrameBody.addObject(lInnerFrame);

	// Final calculation
	lTabulator = new Tabulator(lFrameBody, 30);
	// After the inner box, a tabulator at 30 comes before the total label and amount.
	lFrameBody.addObject(lTabulator);

	lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.total"));
	lFrameBody.addObject(lText);

	// The model object "regress" supplies the total of the insurance amounts. The panel shows the
	// same total in column 2 of the last insurance row.
	lNamedObject = model.findObject("regress");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lFrameBody, lString, 1);
	lFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lFrameBody);
	lFrameBody.addObject(lBreak);

	//uninsured portion
	lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TITLE2));

	lText = new PrintSimpleText(lFrameBody,
		PrintMessages.getString("damage.ungedecktdirektschaden"));
	lFrameBody.addObject(lText);

	// The uncovered direct damage comes from the model object "directdamage" under the same key as
	// the other amounts.
	lNamedObject = model.findObject("directdamage");
	lObject = lNamedObject.getFutureValue("damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lFrameBody, lString, 1);
	lFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lFrameBody);
	lFrameBody.addObject(lBreak);
	// The first frame is closed here: its content is attached and then the frame is appended to
	// the root.
	lFrame.setContent(lFrameBody);
	lBody.addObject(lFrame);	

	// *************************************************************************
	// Damage reduced by the liability quota
	// *************************************************************************

	lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
	// The heading of the second section goes straight into lBody, outside any frame, and is
	// preceded by FONT_TITLE1.
	lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.eschaden"));
	lBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lBody);
	lBody.addObject(lBreak);
	// The second frame has the same structure as the first: an inner box for the quota and
	// partition rule, followed by three reduced amounts in the outer frame body.
	lFrame = new PrintFrame(lBody);
	lFrameBody = new PrinterObjectContainer(lFrame);

	// The inner box holds two rows, the liability quota and the partition rule. In each row the
	// value follows a tabulator at 16.
	lInnerFrame = new PrintFrame(lFrameBody, 32, false);
	lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);

	lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
	
	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.haftungsquote"));
	lInnerFrameBody.addObject(lText);

	lTabulator = new Tabulator(lInnerFrameBody, 16);
	lInnerFrameBody.addObject(lTabulator);

	// The quota object's name comes from Queries.getQuotaName("damagebetr"). Its "quota" attribute
	// is printed through LeoStringUtilities.formatPercent, while aboutToBeShown puts the same
	// attribute unformatted into the FloatField.
	lNamedObject = model.findObject(Queries.getQuotaName("damagebetr"));
	lObject = lNamedObject.getAttribute("quota", "damagebetr");
	
	lString = LeoStringUtilities.formatPercent(lObject);
	lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
	lInnerFrameBody.addObject(lText);

	//A new line (line break)
	lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));
	// The text font is set again after the line break, so the partition rule row starts with
	// FONT_TEXT explicitly.
	lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
	
	lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.teilungsregel"));
	lInnerFrameBody.addObject(lText);

	lInnerFrameBody.addObject(new Tabulator(lInnerFrameBody, 16));
	
	// The printout shows the missing message when the object found is not a NamedQuota. Otherwise
	// it builds the rule text from the congruence argument. The instance printBody passes
	// "damagebetr", so the panel and the printout call the helper with the same arguments.
	if ((lNamedObject instanceof NamedQuota) == false) {
		lString = PrintMessages.getString("general.missing");
	} else {
		lString = getQuotenTeilungsregelString(model, congruence, false);
	}
	// The partition rule text uses 0 as the third argument, like the quota percentage, while the
	// amounts use 1.
	lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
	lInnerFrameBody.addObject(lText);
	
	lInnerFrame.setContent(lInnerFrameBody);
	lFrameBody.addObject(lInnerFrame);

	// FONT_TEXT is set again in the outer frame body after the inner box, before the reduced
	// amounts.
	lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

	lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtanspruch"));
	lFrameBody.addObject(lText);
	// The three reduced amounts are the quota object's attributes futurevaluedamage,
	// futurevaluedirect and futurevalueregress under the key "damagebetr". The panel's JPanel7
	// shows the same three. These lookups run whether or not the object passed the NamedQuota
	// check above.
	lNamedObject = model.findObject(Queries.getQuotaName("damagebetr"));
	lObject = lNamedObject.getAttribute("futurevaluedamage", "damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lFrameBody, lString, 1);
	lFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lFrameBody);
	lFrameBody.addObject(lBreak);

	lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.direktschaden"));
	lFrameBody.addObject(lText);
	lNamedObject = model.findObject(Queries.getQuotaName("damagebetr"));
	lObject = lNamedObject.getAttribute("futurevaluedirect", "damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lFrameBody, lString, 1);
	lFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lFrameBody);
	lFrameBody.addObject(lBreak);

	lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.regresswert"));
	lFrameBody.addObject(lText);
	lNamedObject = model.findObject(Queries.getQuotaName("damagebetr"));
	lObject = lNamedObject.getAttribute("futurevalueregress", "damagebetr");
	lString = IFStringUtils.formatLong(lObject);
	lText = new PrintSimpleText(lFrameBody, lString, 1);
	lFrameBody.addObject(lText);

	//A new line (line break)
	lBreak = new LineBreak(lFrameBody);
	lFrameBody.addObject(lBreak);
	// The second frame is closed the same way as the first.
	lFrame.setContent(lFrameBody);	
	lBody.addObject(lFrame);	
	// The root is linked to parent only through its constructor. This method does not add lBody to
	// parent itself.
	return lBody;
}
/**
 * Refreshes the fields; insurance rows without a value are hidden.
 */
@Override
public void aboutToBeShown() {

	// Every insurance row follows the same pattern. First the field is updated through fController
	// in FUTURE mode, then its value is read back to decide whether the field and its label are
	// visible. The visibility check reads the field after the update, so the two steps must stay
	// in this order.
	fController.updateItem(getRegressBv(), GUIController.FUTURE);
	// For example, a value of null or 0 hides both the BV field and its label, while 1200 shows
	// both. The field and its label always share the same visibility, so a row is either fully
	// shown or fully hidden.
	getRegressBv().setVisible(getRegressBv().getValue() != null
					  && getRegressBv().getValue().intValue() != 0);
	getReportsDamageBvLabel().setVisible(getRegressBv().getValue() != null
					  && getRegressBv().getValue().intValue() != 0);

	// The direct damage, liability damage and total fields are refreshed but never hidden, so
	// these three stay visible even when they are zero.
	fController.updateItem(getdirectdamage(), GUIController.FUTURE);
	fController.updateItem(getdamagebetr(), GUIController.FUTURE);
	fController.updateItem(getregress(), GUIController.FUTURE);
	fController.updateItem(getRegressIv(), GUIController.FUTURE);
	getRegressIv().setVisible(getRegressIv().getValue() != null
					  && getRegressIv().getValue().intValue() != 0);
	getReportsDamageIvLabel().setVisible(getRegressIv().getValue() != null
					  && getRegressIv().getValue().intValue() != 0);

	fController.updateItem(getRegressUvg(), GUIController.FUTURE);
	getRegressUvg().setVisible(getRegressUvg().getValue() != null
					  && getRegressUvg().getValue().intValue() != 0);
	getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue() != null
					  && getRegressUvg().getValue().intValue() != 0);

	fController.updateItem(getRegressUvz(), GUIController.FUTURE);
	getRegressUvz().setVisible(getRegressUvz().getValue() != null
					  && getRegressUvz().getValue().intValue() != 0);
	getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue() != null
					  && getRegressUvz().getValue().intValue() != 0);

	fController.updateItem(getRegressMv(), GUIController.FUTURE);
	getRegressMv().setVisible(getRegressMv().getValue() != null
					  && getRegressMv().getValue().intValue() != 0);
	getReportsDamageMvLabel().setVisible(getRegressMv().getValue() != null
					  && getRegressMv().getValue().intValue() != 0);

	fController.updateItem(getRegressKv(), GUIController.FUTURE);
	getRegressKv().setVisible(getRegressKv().getValue() != null
					  && getRegressKv().getValue().intValue() != 0);
	getReportsDamageKvLabel().setVisible(getRegressKv().getValue() != null
					  && getRegressKv().getValue().intValue() != 0);

	fController.updateItem(getRegressOther(), GUIController.FUTURE);
	getRegressOther().setVisible(getRegressOther().getValue() != null
					  && getRegressOther().getValue().intValue() != 0);
	getReportsDamageOtherLabel().setVisible(getRegressOther().getValue() != null
					  && getRegressOther().getValue().intValue() != 0);

	// The quota block does not go through the controller. Each of its values is read from the
	// quota object that fManager finds under Queries.getQuotaName("damagebetr"), and that lookup
	// is repeated for every field.
	getLiabilityQuota().setValue(fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("quota", "damagebetr"));

	// The partition rule always uses the congruence "damagebetr" here. adjustTextFieldWidth runs
	// after setText and is given the application's big-font flag.
	getPartitionRule().setText(getQuotenTeilungsregelString(fManager, "damagebetr", false));

	adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());

	// The three reduced values are the same quota-object attributes that printBody prints as the
	// reduced amounts in its second frame.
	getReducedTotalDamage().setValue(
		fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("futurevaluedamage", "damagebetr"));
	getReducedDirectDamage().setValue(
		fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("futurevaluedirect", "damagebetr"));
	getReducedRegressValue().setValue(
		fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("futurevalueregress", "damagebetr"));
}
/**
 * Return the damagebetr property value.
 */
private IntegerField getdamagebetr() {
	// Lazily creates the read-only liability damage field. The IntegerField getters below all
	// follow this pattern: a name, the result-field colour, GuiKonstanten.FIELD_DIM as preferred
	// size, not editable, and right-aligned. The name "damagebetr" matches the model object that
	// printBody reads for this value.
	if (ivjDamageBetr == null) {
		ivjDamageBetr = new IntegerField();
		ivjDamageBetr.setName("damagebetr");
		ivjDamageBetr.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjDamageBetr.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjDamageBetr.setEditable(false);
		ivjDamageBetr.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjDamageBetr;
}
/**
 * Return the directdamage property value.
 */
private IntegerField getdirectdamage() {
	// The name "directdamage" matches the model object that printBody reads for the uncovered
	// direct damage.
	if (ivjDirectDamage == null) {
		ivjDirectDamage = new IntegerField();
		ivjDirectDamage.setName("directdamage");
		ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjDirectDamage.setEditable(false);
		ivjDirectDamage.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjDirectDamage;
}
/**
 * Return the FutureDamagePanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getFutureDamagePanel() {
	// This builds a single-column grid with four rows. Row 0 holds the liability damage line, row
	// 1 the insurance caption, row 2 the insurance grid and row 3 the direct damage line. Rows 0,
	// 2 and 3 fill horizontally, so their inner BorderLayouts can push the values to the right
	// edge.
	if (ivjFutureDamagePanel == null) {
		ivjFutureDamagePanel = new JPanel();
		ivjFutureDamagePanel.setName("FutureDamagePanel");
		ivjFutureDamagePanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
		constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 0;
		constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel1.anchor = GridBagConstraints.NORTHWEST;
		constraintsJPanel1.weightx = 1.0;
		constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
		ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

		// The caption has no fill, so it keeps its preferred width and sits at the northwest of
		// its cell.
		GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
		constraintsReportsDamageFutureInsurancesLabel.gridx = 0; constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
		constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.NORTHWEST;
		constraintsReportsDamageFutureInsurancesLabel.weightx = 1.0;
		constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0, 4, 0, 0);
		ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);

		// JPanel4 is added before JPanel3, but gridy alone decides where each one appears, so it
		// ends up below the insurance grid.
		GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
		constraintsJPanel4.gridx = 0; constraintsJPanel4.gridy = 3;
		constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel4.anchor = GridBagConstraints.NORTHWEST;
		constraintsJPanel4.weightx = 1.0;
		constraintsJPanel4.insets = new Insets(0, 4, 4, 4);
		ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);

		GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
		constraintsJPanel3.gridx = 0; constraintsJPanel3.gridy = 2;
		constraintsJPanel3.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel3.anchor = GridBagConstraints.NORTHWEST;
		constraintsJPanel3.weightx = 1.0;
		constraintsJPanel3.insets = new Insets(4, 4, 2, 4);
		ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);
		
		return ivjFutureDamagePanel;
	}
	
	return ivjFutureDamagePanel;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel1() {
	// The label goes WEST and the value EAST, so the amount sits at the right edge no matter how
	// wide the row becomes.
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setLayout(new BorderLayout());
		ivjJPanel1.add(getdamagebetr(), BorderLayout.EAST);
		ivjJPanel1.add(getReportsDamageFutureTotalLabel(), BorderLayout.WEST);
		
		return ivjJPanel1;
	}
	
	return ivjJPanel1;
}
/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel2() {
	// Column 0 of this grid holds the labels and column 1 the insurance values, with rows 0 to 6
	// running IV, UVG, BV, UVGZ, KV, MV and other. Each row has a bottom inset of 2 except row 6,
	// which has 0 because it is the last row.
	if (ivjJPanel2 == null) {
		ivjJPanel2 = new JPanel();
		ivjJPanel2.setName("JPanel2");
		ivjJPanel2.setLayout(new GridBagLayout());

		GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
		constraintsReportsDamageIvLabel.gridx = 0; constraintsReportsDamageIvLabel.gridy = 0;
		constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

		GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
		constraintsReportsDamageUvgLabel.gridx = 0; constraintsReportsDamageUvgLabel.gridy = 1;
		constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

		GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
		constraintsReportsDamageBvLabel.gridx = 0; constraintsReportsDamageBvLabel.gridy = 2;
		constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

		GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
		constraintsReportsDamageUvgzLabel.gridx = 0; constraintsReportsDamageUvgzLabel.gridy = 3;
		constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

		GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
		constraintsReportsDamageKvLabel.gridx = 0; constraintsReportsDamageKvLabel.gridy = 4;
		constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

		GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
		constraintsReportsDamageMvLabel.gridx = 0; constraintsReportsDamageMvLabel.gridy = 5;
		constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

		GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
		constraintsReportsDamageOtherLabel.gridx = 0; constraintsReportsDamageOtherLabel.gridy = 6;
		constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
		constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 10);
		ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

		// The value columns have a weightx of 1.0 and no fill. Any extra width becomes space
		// inside the cells, and the fields keep their preferred size.
		GridBagConstraints constraintsRegressIv = new GridBagConstraints();
		constraintsRegressIv.gridx = 1; constraintsRegressIv.gridy = 0;
		constraintsRegressIv.weightx = 1.0;
		constraintsRegressIv.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

		GridBagConstraints constraintsRegressUvg = new GridBagConstraints();
		constraintsRegressUvg.gridx = 1; constraintsRegressUvg.gridy = 1;
		constraintsRegressUvg.weightx = 1.0;
		constraintsRegressUvg.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

		GridBagConstraints constraintsRegressBv = new GridBagConstraints();
		constraintsRegressBv.gridx = 1; constraintsRegressBv.gridy = 2;
		constraintsRegressBv.weightx = 1.0;
		constraintsRegressBv.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

		GridBagConstraints constraintsRegressUvz = new GridBagConstraints();
		constraintsRegressUvz.gridx = 1; constraintsRegressUvz.gridy = 3;
		constraintsRegressUvz.weightx = 1.0;
		constraintsRegressUvz.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

		GridBagConstraints constraintsRegressKv = new GridBagConstraints();
		constraintsRegressKv.gridx = 1; constraintsRegressKv.gridy = 4;
		constraintsRegressKv.weightx = 1.0;
		constraintsRegressKv.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

		GridBagConstraints constraintsRegressMv = new GridBagConstraints();
		constraintsRegressMv.gridx = 1; constraintsRegressMv.gridy = 5;
		constraintsRegressMv.weightx = 1.0;
		constraintsRegressMv.insets = new Insets(0, 0, 2, 10);
		ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

		GridBagConstraints constraintsRegressOther = new GridBagConstraints();
		constraintsRegressOther.gridx = 1; constraintsRegressOther.gridy = 6;
		constraintsRegressOther.weightx = 1.0;
		constraintsRegressOther.insets = new Insets(0, 0, 0, 10);
		ivjJPanel2.add(getRegressOther(), constraintsRegressOther);

		// The total sits in column 2 of row 6, on the same line as the "other" value, so it
		// appears to the right of the last insurance amount.
		GridBagConstraints constraintsRegress = new GridBagConstraints();
		constraintsRegress.gridx = 2; constraintsRegress.gridy = 6;
		constraintsRegress.weightx = 1.0;
		ivjJPanel2.add(getregress(), constraintsRegress);
		
		return ivjJPanel2;
	}
	
	return ivjJPanel2;
}
/**
 * Return the JPanel3 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel3() {
	// JPanel2 is placed EAST inside this filled row, so the insurance grid keeps its preferred
	// width and lines up on the right instead of stretching across the panel.
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new JPanel();
		ivjJPanel3.setName("JPanel3");
		ivjJPanel3.setLayout(new BorderLayout());
		ivjJPanel3.add(getJPanel2(), BorderLayout.EAST);
		
		return ivjJPanel3;
	}
	
	return ivjJPanel3;
}
/**
 * Return the JPanel4 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel4() {
	// This has the same two-sided layout as JPanel1, here for the uncovered direct damage label
	// and value.
	if (ivjJPanel4 == null) {
		ivjJPanel4 = new JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(new BorderLayout());
		ivjJPanel4.add(getdirectdamage(), BorderLayout.EAST);
		ivjJPanel4.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
		
		return ivjJPanel4;
	}
	
	return ivjJPanel4;
}
/**
 * Return the JPanel5 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel5() {
	// Column 0 holds the quota and partition rule labels, and column 1 their values. The filler in
	// row 2 gets fill BOTH and both weights, so it takes the spare space and the two rows stay at
	// the top-left.
	if (ivjJPanel5 == null) {
		ivjJPanel5 = new JPanel();
		ivjJPanel5.setName("JPanel5");
		ivjJPanel5.setLayout(new GridBagLayout());

		GridBagConstraints constraintsLiabilityQuotaLabel = new GridBagConstraints();
		constraintsLiabilityQuotaLabel.gridx = 0; constraintsLiabilityQuotaLabel.gridy = 0;
		constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
		constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
		ivjJPanel5.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);

		// This constraint sets no anchor, so the label uses the GridBagConstraints default of
		// CENTER, unlike the quota label above it, which is anchored WEST.
		GridBagConstraints constraintsTeilungsregelLabel = new GridBagConstraints();
		constraintsTeilungsregelLabel.gridx = 0; constraintsTeilungsregelLabel.gridy = 1;
		constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
		ivjJPanel5.add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);

		GridBagConstraints constraintsLiabilityQuota = new GridBagConstraints();
		constraintsLiabilityQuota.gridx = 1; constraintsLiabilityQuota.gridy = 0;
		constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
		constraintsLiabilityQuota.weightx = 1.0;
		constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
		ivjJPanel5.add(getLiabilityQuota(), constraintsLiabilityQuota);

		GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
		constraintsPartitionRule.gridx = 1; constraintsPartitionRule.gridy = 1;
		constraintsPartitionRule.anchor = GridBagConstraints.WEST;
		constraintsPartitionRule.weightx = 1.0;
		constraintsPartitionRule.insets = new Insets(0, 0, 2, 4);
		ivjJPanel5.add(getPartitionRule(), constraintsPartitionRule);
		
		GridBagConstraints constraintsJPanel6 = new GridBagConstraints();
		constraintsJPanel6.gridx = 1; constraintsJPanel6.gridy = 2;
		constraintsJPanel6.fill = GridBagConstraints.BOTH;
		constraintsJPanel6.weightx = 1.0;
		constraintsJPanel6.weighty = 1.0;
		constraintsJPanel6.insets = new Insets(0, 0, 4, 4);
		ivjJPanel5.add(getJPanel6(), constraintsJPanel6);
		return ivjJPanel5;
	}
	
	return ivjJPanel5;
}
/**
 * Empty filler panel below the partition rule.
 */
private JPanel getJPanel6() {
	// This empty panel with a null layout only serves as the space-absorbing cell under the
	// partition rule in JPanel5.
	if (ivjJPanel6 == null) {
		ivjJPanel6 = new JPanel();
		ivjJPanel6.setName("JPanel6");
		ivjJPanel6.setLayout(null);
	}
	return ivjJPanel6;
}
/**
 * Panel with the reduced total damage, direct damage and regress value.
 */
private JPanel getJPanel7() {
	// Column 0 holds the labels for reduced total damage, reduced direct damage and regress value,
	// and column 1 their fields. Unlike the sibling getters, it returns only after the if block,
	// which produces the same cached result.
	if (ivjJPanel7 == null) {
		ivjJPanel7 = new JPanel();
		ivjJPanel7.setName("JPanel7");
		ivjJPanel7.setLayout(new GridBagLayout());
		
		GridBagConstraints constraintsReducedTotalDamageLabel = new GridBagConstraints();
		constraintsReducedTotalDamageLabel.gridx = 0; constraintsReducedTotalDamageLabel.gridy = 0;
		constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
		constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel7.add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);
		
		GridBagConstraints constraintsReducedDirectDamageLabel = new GridBagConstraints();
		constraintsReducedDirectDamageLabel.gridx = 0; constraintsReducedDirectDamageLabel.gridy = 1;
		constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
		constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel7.add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);
		
		GridBagConstraints constraintsRegressValueLabel = new GridBagConstraints();
		constraintsRegressValueLabel.gridx = 0; constraintsRegressValueLabel.gridy = 2;
		constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
		constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
		ivjJPanel7.add(getRegressValueLabel(), constraintsRegressValueLabel);
		
		GridBagConstraints constraintsReducedTotalDamage = new GridBagConstraints();
		constraintsReducedTotalDamage.gridx = 1; constraintsReducedTotalDamage.gridy = 0;
		constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
		constraintsReducedTotalDamage.weightx = 1.0;
		constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
		ivjJPanel7.add(getReducedTotalDamage(), constraintsReducedTotalDamage);

		GridBagConstraints constraintsReducedDirectDamage = new GridBagConstraints();
		constraintsReducedDirectDamage.gridx = 1; constraintsReducedDirectDamage.gridy = 1;
		constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
		constraintsReducedDirectDamage.weightx = 1.0;
		constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);
		ivjJPanel7.add(getReducedDirectDamage(), constraintsReducedDirectDamage);
		
		GridBagConstraints constraintsReducedRegressValue = new GridBagConstraints();
		constraintsReducedRegressValue.gridx = 1; constraintsReducedRegressValue.gridy = 2;
		constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
		constraintsReducedRegressValue.weightx = 1.0;
		constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);
		ivjJPanel7.add(getReducedRegressValue(), constraintsReducedRegressValue);
	}
	return ivjJPanel7;
}
private JPanel getJPanel8() {
	// This empty filler fills row 3 of the main layout with a weighty of 1.0. Extra height goes to
	// it, so the two sections above stay packed at the top.
	if (ivjJPanel8 == null) {
		ivjJPanel8 = new JPanel();
		ivjJPanel8.setName("JPanel8");
		ivjJPanel8.setLayout(null);
	}
	return ivjJPanel8;
}
/**
 * Return the liabilityquota property value.
 */
private FloatField getLiabilityQuota() {
	// The quota uses a FloatField with GuiKonstanten.FLOAT_FIELD_DIM. No horizontal alignment is
	// set, unlike the IntegerField getters.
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
	if (ivjLiabilityQuotaLabel == null) {
		ivjLiabilityQuotaLabel = new JLabel();
		ivjLiabilityQuotaLabel.setName("liabilityquota_label");
		// Every label text is read from ReportMessages once, when the label is created.
		// updateFromPrefs rebuilds only the section borders, so label texts stay as they were
		// first set.
		ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		
		return ivjLiabilityQuotaLabel;
	}
	
	return ivjLiabilityQuotaLabel;
}
/**
 * Return the PartitionRule property value.
 * @return javax.swing.JTextField
 */
private JTextField getPartitionRule() {
	if (ivjPartitionRule == null) {
		ivjPartitionRule = new JTextField();
		ivjPartitionRule.setName("partition_rule");
		// The field starts empty until aboutToBeShown sets the rule text.
		ivjPartitionRule.setText("");
		ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
		ivjPartitionRule.setEditable(false);
	}
	
	return ivjPartitionRule;
}
/**
 * Return the ReducedDirectDamage property value.
 */
private IntegerField getReducedDirectDamage() {
	// This holds the quota object's futurevaluedirect attribute, which aboutToBeShown sets.
	if (ivjReducedDirectDamage == null) {
		ivjReducedDirectDamage = new IntegerField();
		ivjReducedDirectDamage.setName("reduceddirectdamage");
		ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedDirectDamage.setEditable(false);
		ivjReducedDirectDamage.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjReducedDirectDamage;
}
/**
 * Return the ReducedDirectDamageLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReducedDirectDamageLabel() {
	if (ivjReducedDirectDamageLabel == null) {
		ivjReducedDirectDamageLabel = new JLabel();
		ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
		ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		
		return ivjReducedDirectDamageLabel;
	}
	
	return ivjReducedDirectDamageLabel;
}
/**
 * Return the ReducedFutureDamagePanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getReducedFutureDamagePanel() {
	// JPanel5 (quota and rule) goes WEST and JPanel7 (reduced amounts) goes EAST, so the two
	// blocks sit at opposite edges of the section.
	if (ivjReducedFutureDamagePanel == null) {
		ivjReducedFutureDamagePanel = new JPanel();
		ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
		ivjReducedFutureDamagePanel.setLayout(new BorderLayout());
		ivjReducedFutureDamagePanel.add(getJPanel5(), BorderLayout.WEST);
		ivjReducedFutureDamagePanel.add(getJPanel7(), BorderLayout.EAST);
		
		return ivjReducedFutureDamagePanel;
	}
	
	return ivjReducedFutureDamagePanel;
}
/**
 * Return the ReducedRegressValue property value.
 */
private IntegerField getReducedRegressValue() {
	// This holds the quota object's futurevalueregress attribute.
	if (ivjReducedRegressValue == null) {
		ivjReducedRegressValue = new IntegerField();
		ivjReducedRegressValue.setName("reducedregressvalue");
		ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedRegressValue.setEditable(false);
		ivjReducedRegressValue.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjReducedRegressValue;
}
/**
 * Return the reducedtotaldamage property value.
 */
private IntegerField getReducedTotalDamage() {
	// This holds the quota object's futurevaluedamage attribute.
	if (ivjReducedTotalDamage == null) {
		ivjReducedTotalDamage = new IntegerField();
		ivjReducedTotalDamage.setName("reducedtotaldamage");
		ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedTotalDamage.setEditable(false);
		ivjReducedTotalDamage.setHorizontalAlignment(IntegerField.RIGHT);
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
		ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
		
		return ivjReducedTotalDamageLabel;
	}
	
	return ivjReducedTotalDamageLabel;
}
/**
 * Return the regress property value.
 */
private IntegerField getregress() {
	// The name "regress" matches the model object that printBody reads for the total.
	if (ivjRegress == null) {
		ivjRegress = new IntegerField();
		ivjRegress.setName("regress");
		ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegress.setEditable(false);
		ivjRegress.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegress;
}
/**
 * Return the regressbv property value.
 */
private IntegerField getRegressBv() {
	// Each regress field getter names its field after the model object printBody reads for the
	// same row (here "regressbv"). aboutToBeShown hides the field when its value is null or zero.
	if (ivjRegressBv == null) {
		ivjRegressBv = new IntegerField();
		ivjRegressBv.setName("regressbv");
		ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressBv.setEditable(false);
		ivjRegressBv.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressBv;
}
/**
 * Return the RegressIv property value.
 */
private IntegerField getRegressIv() {
	// This is the IV row field, named "regressiv". Its visibility is tied to the IV label in
	// aboutToBeShown.
	if (ivjRegressIv == null) {
		ivjRegressIv = new IntegerField();
		ivjRegressIv.setName("regressiv");
		ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressIv.setEditable(false);
		ivjRegressIv.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressIv;
}
/**
 * Return the regresskv property value.
 */
private IntegerField getRegressKv() {
	// This is the KV row field, named "regresskv". It sits in row 4 of JPanel2.
	if (ivjRegressKv == null) {
		ivjRegressKv = new IntegerField();
		ivjRegressKv.setName("regresskv");
		ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressKv.setEditable(false);
		ivjRegressKv.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressKv;
}
/**
 * Return the RegressMv property value.
 */
private IntegerField getRegressMv() {
	// This is the MV row field, named "regressmv". It sits in row 5 of JPanel2.
	if (ivjRegressMv == null) {
		ivjRegressMv = new IntegerField();
		ivjRegressMv.setName("regressmv");
		ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressMv.setEditable(false);
		ivjRegressMv.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressMv;
}
/**
 * Return the RegressOther property value.
 */
private IntegerField getRegressOther() {
	// This is the "other" row field, named "regressother". It shares row 6 of JPanel2 with the
	// total.
	if (ivjRegressOther == null) {
		ivjRegressOther = new IntegerField();
		ivjRegressOther.setName("regressother");
		ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressOther.setEditable(false);
		ivjRegressOther.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressOther;
}
/**
 * Return the RegressUvg property value.
 */
private IntegerField getRegressUvg() {
	// This is the UVG row field, named "regressuvg". It sits in row 1 of JPanel2.
	if (ivjRegressUvg == null) {
		ivjRegressUvg = new IntegerField();
		ivjRegressUvg.setName("regressuvg");
		ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressUvg.setEditable(false);
		ivjRegressUvg.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressUvg;
}
/**
 * Return the RegressUvz property value.
 */
private IntegerField getRegressUvz() {
	// This is the UVGZ row field, named "regressuvz", while its label getter and message key use
	// "uvgz".
	if (ivjRegressUvz == null) {
		ivjRegressUvz = new IntegerField();
		ivjRegressUvz.setName("regressuvz");
		ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjRegressUvz.setEditable(false);
		ivjRegressUvz.setHorizontalAlignment(IntegerField.RIGHT);
	}
	
	return ivjRegressUvz;
}
/**
 * Return the RegressValueLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getRegressValueLabel() {
	if (ivjRegressValueLabel == null) {
		ivjRegressValueLabel = new JLabel();
		ivjRegressValueLabel.setName("regressvalue_label");
		ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
		
		return ivjRegressValueLabel;
	}
	
	return ivjRegressValueLabel;
}
/**
 * Return the ReportsDamageBvLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageBvLabel() {
	if (ivjReportsDamageBvLabel == null) {
		ivjReportsDamageBvLabel = new JLabel();
		ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
		ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		
		return ivjReportsDamageBvLabel;
	}
	
	return ivjReportsDamageBvLabel;
}
/**
 * Return the ReportsDamageDirectLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageDirectLabel() {
	if (ivjReportsDamageDirectLabel == null) {
		ivjReportsDamageDirectLabel = new JLabel();
		ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
		// This label is the one JPanel4 shows beside the uncovered direct damage value.
		ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
		
		return ivjReportsDamageDirectLabel;
	}
	
	return ivjReportsDamageDirectLabel;
}
/**
 * Return the ReportsDamageFutureInsurancesLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageFutureInsurancesLabel() {
	if (ivjReportsDamageFutureInsurancesLabel == null) {
		ivjReportsDamageFutureInsurancesLabel = new JLabel();
		ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
		// This is the caption for the insurance block, in row 1 of the future damage section.
		ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleistkap"));
		
		return ivjReportsDamageFutureInsurancesLabel;
	}
	
	return ivjReportsDamageFutureInsurancesLabel;
}
/**
 * Return the ReportsDamageFutureTotalLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageFutureTotalLabel() {
	if (ivjReportsDamageFutureTotalLabel == null) {
		ivjReportsDamageFutureTotalLabel = new JLabel();
		ivjReportsDamageFutureTotalLabel.setName("reports_damage_future_total_label");
		// This label is the one JPanel1 shows beside the liability damage value.
		ivjReportsDamageFutureTotalLabel.setText(ReportMessages.getString("hpschaden100kap"));
		
		return ivjReportsDamageFutureTotalLabel;
	}
	
	return ivjReportsDamageFutureTotalLabel;
}
/**
 * Return the ReportsDamageIvLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageIvLabel() {
	if (ivjReportsDamageIvLabel == null) {
		ivjReportsDamageIvLabel = new JLabel();
		ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
		ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		
		return ivjReportsDamageIvLabel;
	}
	
	return ivjReportsDamageIvLabel;
}
/**
 * Return the ReportsDamageKvLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageKvLabel() {
	if (ivjReportsDamageKvLabel == null) {
		ivjReportsDamageKvLabel = new JLabel();
		ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
		ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		
		return ivjReportsDamageKvLabel;
	}
	
	return ivjReportsDamageKvLabel;
}
/**
 * Return the ReportsDamageMvLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageMvLabel() {
	if (ivjReportsDamageMvLabel == null) {
		ivjReportsDamageMvLabel = new JLabel();
		ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
		ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		
		return ivjReportsDamageMvLabel;
	}
	
	return ivjReportsDamageMvLabel;
}
/**
 * Return the ReportsDamageOtherLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageOtherLabel() {
	if (ivjReportsDamageOtherLabel == null) {
		ivjReportsDamageOtherLabel = new JLabel();
		ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
		ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		
		return ivjReportsDamageOtherLabel;
	}
	
	return ivjReportsDamageOtherLabel;
}
/**
 * Return the ReportsDamageUvg property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgLabel() {
	if (ivjReportsDamageUvgLabel == null) {
		ivjReportsDamageUvgLabel = new JLabel();
		ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
		ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		
		return ivjReportsDamageUvgLabel;
	}
	
	return ivjReportsDamageUvgLabel;
}
/**
 * Return the ReportsDamageUvgz property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgzLabel() {
	if (ivjReportsDamageUvgzLabel == null) {
		ivjReportsDamageUvgzLabel = new JLabel();
		ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
		ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		
		return ivjReportsDamageUvgzLabel;
	}
	
	return ivjReportsDamageUvgzLabel;
}
/**
 * Return the TeilungsregelLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getTeilungsregelLabel() {
	if (ivjTeilungsregelLabel == null) {
		ivjTeilungsregelLabel = new JLabel();
		ivjTeilungsregelLabel.setName("teilungsregel_label");
		ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		
		return ivjTeilungsregelLabel;
	}
	
	return ivjTeilungsregelLabel;
}
/**
 * Builds the layout of the panel.
 */
private void initialize() {
	// The component name set here differs from the class name. The panel uses a GridBagLayout with
	// three rows in column 1: future damage, reduced damage and the vertical filler.
	setName("ReportsDamageFuturePanel");
	setLayout(new GridBagLayout());
	// This only sets an initial size. The enclosing container's layout manager may resize the
	// panel later.
	setSize(530, 433);

	// All three children use gridx 1 and column 0 stays empty. With weightx 1.0 and fill
	// HORIZONTAL, both sections stretch to the full width.
	GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
	constraintsFutureDamagePanel.gridx = 1; constraintsFutureDamagePanel.gridy = 1;
	constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
	constraintsFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
	constraintsFutureDamagePanel.weightx = 1.0;
	constraintsFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
	add(getFutureDamagePanel(), constraintsFutureDamagePanel);

	GridBagConstraints constraintsReducedFutureDamagePanel = new GridBagConstraints();
	constraintsReducedFutureDamagePanel.gridx = 1; constraintsReducedFutureDamagePanel.gridy = 2;
	constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
	constraintsReducedFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
	constraintsReducedFutureDamagePanel.weightx = 1.0;
	constraintsReducedFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
	add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

	GridBagConstraints constraintsJPanel8 = new GridBagConstraints();
	constraintsJPanel8.gridx = 1; constraintsJPanel8.gridy = 3;
	constraintsJPanel8.fill = GridBagConstraints.BOTH;
	constraintsJPanel8.weightx = 1.0;
	constraintsJPanel8.weighty = 1.0;
	constraintsJPanel8.insets = new Insets(4, 4, 4, 4);
	add(getJPanel8(), constraintsJPanel8);
	// JavaHelp's CSH ties this help ID to the panel for context-sensitive help.
	CSH.setHelpIDString(this,"Inv_Ergebnisse_Zukuenftig_Uebersicht");
}
/**
 * Change notifications are ignored here. The fields get new values only when aboutToBeShown runs.
 */
@Override
public void objectChanged(NamedObject object) {
}
/**
 * printBody creates and returns the body container for the printed report.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	// This delegates to the static builder with fManager as model, the report as parent, the
	// congruence "damagebetr", 1 as era and null as person ID.
	return printBody(fManager,report, "damagebetr", 1, null);
}
/**
 * Updates the panel with preferences.
 */
@Override
public void updateFromPrefs() {
	// The superclass update runs first. Then each section border is replaced with a new
	// TitledBorder whose title is read from ReportMessages at this call.
	super.updateFromPrefs();
	getFutureDamagePanel().setBorder(new TitledBorder(ReportMessages.getString("future.damagetitle")));
	getReducedFutureDamagePanel().setBorder(new TitledBorder(ReportMessages.getString("future.liabilitytitle")));
	// The controller's congruence is set to "damagebetr", the same key this class uses for its own
	// lookups.
	fController.setCongruence("damagebetr");
}
}
