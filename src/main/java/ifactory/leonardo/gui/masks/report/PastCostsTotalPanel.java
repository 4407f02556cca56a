/*
 * Displays and prints one case's past damage calculation, read from an ObjectSpaceManager: the
 * full damage, the offsetting amounts per insurer, their total and the uncovered direct damage,
 * then the quota-reduced damage, direct and regress values with the partition rule. The screen
 * side is a Swing panel whose components are built lazily by private getters during initialize and
 * filled by aboutToBeShown. That method asks the controller to load each result field for the PAST
 * view and hides insurer rows whose value is null or zero. The print side is a static printBody
 * that builds a tree of printer objects from the same model keys, and the instance printBody
 * override passes it the panel's manager with congruence damagekosten. The print routine also
 * derives two figures the screen does not show: damage interest, counted only when the directzins
 * object has verzinsen set, and the direct damage plus that interest.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedZins;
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
import java.awt.SystemColor;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Read-only result panel: every value field is made non-editable and is refilled from the model on
 * each aboutToBeShown call, so the panel offers no input path of its own.
 */
public class PastCostsTotalPanel extends ObjectSpacePanel {
	/**
	 * Each component field starts null and is filled once by its matching get method, which
	 * configures the component and caches it here. initialize reaches all of them through the
	 * layout getters, so none is null after construction.
	 */
	private javax.swing.JLabel ivjReportsDamageBvLabel = null;
	private javax.swing.JLabel ivjReportsDamagePastInsurancesLabel = null;
	private javax.swing.JLabel ivjReportsDamageIvLabel = null;
	private javax.swing.JLabel ivjReportsDamageMvLabel = null;
	private javax.swing.JLabel ivjReportsDamageOtherLabel = null;
	private javax.swing.JLabel ivjReportsDamageUvgLabel = null;
	private javax.swing.JLabel ivjReportsDamageDirectLabel = null;
	private javax.swing.JPanel ivjPastDamagePanel = null;
	private javax.swing.JLabel ivjLiabilityQuotaLabel = null;
	private javax.swing.JPanel ivjReducedPastDamagePanel = null;
	private javax.swing.JLabel ivjRegressValueLabel = null;
	/**
	 * The three reduced fields show figures taken from attributes of the quota object rather than
	 * from objects of their own, so unlike the regress fields they are not loaded through
	 * fController.updateItem.
	 */
	private ifactory.leonardo.gui.IntegerField ivjreduceddirectdamage = null;
	private javax.swing.JLabel ivjReducedDirectDamageLabel = null;
	private ifactory.leonardo.gui.IntegerField ivjreducedtotaldamage = null;
	private javax.swing.JLabel ivjReducedTotalDamageLabel = null;
	private ifactory.leonardo.gui.IntegerField ivjreducedregressvalue = null;
	/**
	 * A float field rather than an integer field, because it holds the liability quota attribute,
	 * which printBody formats as a percentage.
	 */
	private ifactory.leonardo.gui.FloatField ivjliabilityquota = null;
	private javax.swing.JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * Plain text field for the partition rule; its width is re-fitted by adjustTextFieldWidth each
	 * time aboutToBeShown sets its text.
	 */
	private javax.swing.JTextField ivjPartitionRule = null;
	private javax.swing.JLabel ivjTeilungsregelLabel = null;
	private javax.swing.JLabel ivjReportsDamagePastTotalLabel = null;
	/**
	 * Result fields carry the names of the model objects they show (damagekosten, directdamage,
	 * regress and the regress* insurer shares). The static printBody reads the same keys, so
	 * screen and printout report the same objects.
	 */
	private ifactory.leonardo.gui.IntegerField ivjdirectdamage = null;
	private ifactory.leonardo.gui.IntegerField ivjregress = null;
	private ifactory.leonardo.gui.IntegerField ivjregressbv = null;
	private ifactory.leonardo.gui.IntegerField ivjregressiv = null;
	private ifactory.leonardo.gui.IntegerField ivjregressmv = null;
	private ifactory.leonardo.gui.IntegerField ivjregressother = null;
	private ifactory.leonardo.gui.IntegerField ivjregressuvz = null;
	private ifactory.leonardo.gui.IntegerField ivjdamagekosten = null;
	private ifactory.leonardo.gui.IntegerField ivjregressuvg = null;
	private ifactory.leonardo.gui.IntegerField ivjregresskv = null;
	private javax.swing.JLabel ivjReportsDamageKvLabel = null;
	/**
	 * Container panels: JPanel1, JPanel11 and JPanel4 hold rows of the past-damage box, and
	 * JPanel2 is the insurer grid. JPanel21 and JPanel211 are the two halves of the reduced box,
	 * and JPanel3 and JPanel5 are empty panels that take up spare space.
	 */
	private javax.swing.JPanel ivjJPanel1 = null;
	private javax.swing.JPanel ivjJPanel11 = null;
	private javax.swing.JPanel ivjJPanel2 = null;
	private javax.swing.JPanel ivjJPanel21 = null;
	private javax.swing.JPanel ivjJPanel211 = null;
	private javax.swing.JPanel ivjJPanel3 = null;
	private javax.swing.JPanel ivjJPanel4 = null;
	private javax.swing.JPanel ivjJPanel5 = null;

	/**
	 * Builds the whole component tree through initialize; the fields stay empty until
	 * aboutToBeShown loads them.
	 */
	public PastCostsTotalPanel() {
		super();
		initialize();
	}




	/**
	 * Builds the printable body as a nested tree of printer objects and returns its root; nothing
	 * is printed here. After the title and billing box come four titled sections, each a
	 * PrintFrame whose content container is filled first and then attached with setContent before
	 * the frame joins the body. The congruence argument feeds only the partition-rule text, and
	 * every keyed model lookup uses the fixed key damagekosten. Three values are carried between
	 * sections (lDirectDamage and lRegressString from the reduced section, lDamageInterests from
	 * the interest section), so the sections cannot be reordered without moving those
	 * computations.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era, String personID) {
		// Scratch locals reused from section to section; lRegressString must keep its value until
		// the last section prints it again.
		String lString = null;
		Object lObject = null;
		String lRegressString = null;
		// Root container, whose parent is the report or frame supplied by the caller; every
		// section below is added to it in printing order.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		ReportUtilities.printTitle(lBody, PrintMessages
				.getString("costspast.title"));
		// printBillingBox is an instance method of ReportUtilities bound to the model, hence this
		// helper object, while printTitle above is called statically.
		ReportUtilities lUtils = new ReportUtilities(model);
		lUtils.printBillingBox(lBody);
		
		// Section one, the damage calculation. The frame body below starts with its own switch to
		// FONT_TEXT instead of relying on the last font set in the outer body.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText lText = new PrintSimpleText(lBody,
				PrintMessages.getString("damage.schadensberechnung"));		
		lBody.addObject(lText);
		LineBreak lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);
		
		// Each frame gets a content container whose parent is the frame itself; the container is
		// filled and only then handed back to the frame with setContent.
		PrintFrame lFrame = new PrintFrame(lBody);
		PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.haftpflichtrechtschaden"));
		lFrameBody.addObject(lText);
		// Full past damage. Unlike the insurer rows below, getPastValue is called here without the
		// damagekosten key.
		lString = IFStringUtils.formatLong(model.findObject("damagekosten").getPastValue());
		lText = new PrintSimpleText(lFrameBody,lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);

		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.insurancestitle"));
		lFrameBody.addObject(lText);
		// The insurer rows go into a nested frame placed after a tab stop, so they form their own
		// block inside the outer frame; the tab and frame arguments are passed as given.
		Tabulator lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		PrintFrame lInnerFrame = new PrintFrame(lFrameBody, 30, false);
		PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(
				lInnerFrame);
		// Seven insurer rows follow, each being a label, the formatted past value of one regress*
		// object for damagekosten, and a line break. The order is iv, uvg, bv, uvz, kv, mv, other,
		// which matches the row order of the screen grid in getJPanel2. Unlike the screen, every
		// row is printed whatever its value, zero included.
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.ivahv"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regressiv")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.uvg"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regressuvg")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.bv"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regressbv")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.uvgz"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regressuvz")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =  new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.kv"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regresskv")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText =  new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.mv"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regressmv")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.weitere"));
		lInnerFrameBody.addObject(lText);
		lString = IFStringUtils.formatLong(model.findObject("regressother")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
		lInnerFrameBody.addObject(lText);
		lBreak = new LineBreak(lInnerFrameBody);
		lInnerFrameBody.addObject(lBreak);
		
		// The content is attached before the frame is added to its parent, the same order used for
		// every frame in this method.
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);
		
		// A second tabulator comes after the insurer block, ahead of the total row.
		lTabulator = new Tabulator(lFrameBody, 30);
		lFrameBody.addObject(lTabulator);

		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.total"));
		lFrameBody.addObject(lText);
		// The total offset is read from the regress object rather than summed from the seven rows
		// above, so the printout shows whatever the model holds for it.
		lString = IFStringUtils.formatLong(model.findObject("regress")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		
		// The uncovered direct damage is printed in FONT_TITLE2, the last font change inside this
		// frame.
		lFrameBody.addObject(new ChangeFont(lFrameBody,ReportPrinter.FONT_TITLE2));
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.ungedecktdirektschaden"));
		lFrameBody.addObject(lText);
		// Full uncovered direct damage from the directdamage object. The quota-reduced direct
		// damage appears in the next section, read from the quota object.
		lString = IFStringUtils.formatLong(model.findObject("directdamage")
				.getPastValue("damagekosten"));
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
				
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		// Section two, the liability-reduced figures, all read from the object named by
		// Queries.getQuotaName("damagekosten").
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages
				.getString("damage.eschaden"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		
		// Quota and partition rule share a nested frame, each printed as a label, a tab stop and a
		// value; these values pass 0 as third argument, while the amounts in this method pass 1.
		lInnerFrame = new PrintFrame(lFrameBody, 32, false);
		lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.haftungsquote"));
		lInnerFrameBody.addObject(lText);
		lTabulator = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(lTabulator);
		// The quota attribute is formatted with LeoStringUtilities.formatPercent; aboutToBeShown
		// puts the same attribute into the liabilityquota field.
		NamedObject lNamedObj = model.findObject(Queries.getQuotaName("damagekosten"));
		lObject = lNamedObj.getAttribute("quota", "damagekosten");
		lString = LeoStringUtilities.formatPercent(lObject);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);
		
		lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
				.getString("damage.teilungsregel"));
		lInnerFrameBody.addObject(lText);
		lTabulator = new Tabulator(lInnerFrameBody, 16);
		lInnerFrameBody.addObject(lTabulator);
		// The only line that uses the caller's congruence. The screen passes damagekosten to the
		// same helper, so print and screen show the same rule only when the caller also passes
		// damagekosten, as the instance printBody does.
		lString = getQuotenTeilungsregelString(model, congruence, true);
		lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
		lInnerFrameBody.addObject(lText);
		
		lInnerFrame.setContent(lInnerFrameBody);
		lFrameBody.addObject(lInnerFrame);
		
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.haftpflichtanspruch"));
		lFrameBody.addObject(lText);
		// The quota object is looked up again before each value, always under the same name, so
		// all three reduced values come from one object.
		lNamedObj = model.findObject(Queries.getQuotaName("damagekosten"));
		lObject = lNamedObj.getAttribute("pastvaluedamage", "damagekosten");
		lString = IFStringUtils.formatLong(lObject);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.direktschaden"));
		lFrameBody.addObject(lText);
		lNamedObj = model.findObject(Queries.getQuotaName("damagekosten"));
		// The reduced direct damage is read twice: once formatted for this line, and once
		// converted with MathUtils.toFloat and kept in lDirectDamage for the sum in the last
		// section.
		lString = IFStringUtils.formatLong(lNamedObj.getAttribute("pastvaluedirect", "damagekosten"));
		float lDirectDamage =  MathUtils.toFloat(
				lNamedObj.getAttribute("pastvaluedirect", "damagekosten"));
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.regresswert"));
		lFrameBody.addObject(lText);
		lNamedObj = model.findObject(Queries.getQuotaName("damagekosten"));
		// The formatted regress value is kept in lRegressString and printed again unchanged as the
		// regress claim in the last section.
		lObject = lNamedObj.getAttribute("pastvalueregress", "damagekosten");
		lString = IFStringUtils.formatLong(lObject);
		lRegressString = lString;		
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		lBreak = new LineBreak(lFrameBody);
		lFrameBody.addObject(lBreak);				
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		// Section three, damage interest on the quoted direct damage.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages
				.getString("damage.schadenszinsen"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.schadenszinsen1"));
		lFrameBody.addObject(lText);
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// Interest is taken from quoteddirectdamage for damagekosten only when the directzins
		// object has verzinsen switched on; otherwise 0f is used, both here and in the sum below.
		// The cast requires directzins to be a NamedZins, or a ClassCastException is thrown.
		lNamedObj = model.findObject("quoteddirectdamage");
		NamedZins lDirectZins = (NamedZins) model.findObject("directzins");
		float lDamageInterests = 
			 lDirectZins.getVerzinsen() ? 
						lNamedObj.getZins("damagekosten") : 0f;
		// With verzinsen off this line prints the formatted 0f, and the direct claim in section
		// four then equals the reduced direct damage alone.
		lString = IFStringUtils.formatLong(lDamageInterests);
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		
		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);

		// Section four, the resulting claims: direct damage plus interest, and the regress claim.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lText = new PrintSimpleText(lBody, PrintMessages
				.getString("costspast.title2"));
		lBody.addObject(lText);
		lBreak = new LineBreak(lBody);
		lBody.addObject(lBreak);

		lFrame = new PrintFrame(lBody);
		lFrameBody = new PrinterObjectContainer(lFrame);
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.direktschaden1"));
		lFrameBody.addObject(lText);
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// Direct claim is lDirectDamage plus lDamageInterests. For example, a reduced direct
		// damage of 12000 with interest 350 prints the formatted 12350; with verzinsen off it
		// prints 12000.
		lString = IFStringUtils.formatLong(MathUtils.addFloat(lDirectDamage,
				lDamageInterests));
		lText = new PrintSimpleText(lFrameBody, lString, 1);
		lFrameBody.addObject(lText);
		// The font is set to FONT_TEXT again before the regress line, repeating the switch at the
		// start of this frame.
		lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
		lText = new PrintSimpleText(lFrameBody, PrintMessages
				.getString("damage.regressanspruch"));
		lFrameBody.addObject(lText);
		lTabulator = new Tabulator(lFrameBody, 16);
		lFrameBody.addObject(lTabulator);
		// The regress claim reuses the text formatted in section two instead of reading the model
		// again, so both lines show identical text.
		lText = new PrintSimpleText(lFrameBody, lRegressString,
				1);
		lFrameBody.addObject(lText);

		lFrame.setContent(lFrameBody);
		lBody.addObject(lFrame);
		// Only the assembled tree is returned; the caller decides how it is printed or embedded.
		return lBody;
	}

	/**
	 * Refreshes every value before the panel is displayed. Each regress* insurer field is first
	 * loaded by fController.updateItem for the PAST view and only then checked, because its
	 * visibility is derived from the freshly loaded value. A field and its label are shown only
	 * when the value is non-null with a non-zero intValue, so a zero share hides the whole row.
	 * The quota, partition rule and three reduced values are set directly from attributes of the
	 * quota object for damagekosten.
	 */
	@Override
	public void aboutToBeShown() {
		// Example: if regressbv loads as 0, both the field and the BV label are hidden; if it
		// loads as 4200, both are shown. Checking before updateItem would test the value left over
		// from the previous display.
		fController.updateItem(getregressbv(),
				GUIController.PAST);
		getregressbv().setVisible(
				getregressbv().getValue() != null
						&& getregressbv().getValue().intValue() != 0);
				getReportsDamageBvLabel().setVisible(
						getregressbv().getValue() != null
								&& getregressbv().getValue().intValue() != 0);
		// These three are loaded without any visibility check, so the full damage, the uncovered
		// direct damage and the total offset are always displayed, even when zero.
		fController.updateItem(getdirectdamage(),
				GUIController.PAST);
		fController.updateItem(getdamagekosten(),
				GUIController.PAST);
		fController.updateItem(getregress(),
				GUIController.PAST);
		fController.updateItem(getregressiv(),
				GUIController.PAST);
		// Field and label take the same condition, so a row is either fully shown or fully hidden;
		// the same pattern repeats for each insurer below.
		getregressiv().setVisible(
				getregressiv().getValue() != null
						&& getregressiv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(
				getregressiv().getValue() != null
						&& getregressiv().getValue().intValue() != 0);
		fController.updateItem(getregressuvg(),
				GUIController.PAST);
		getregressuvg().setVisible(
				getregressuvg().getValue() != null
						&& getregressuvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(
				getregressuvg().getValue() != null
						&& getregressuvg().getValue().intValue() != 0);
		fController.updateItem(getregressuvz(),
				GUIController.PAST);
		getregressuvz().setVisible(
				getregressuvz().getValue() != null
						&& getregressuvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(
				getregressuvz().getValue() != null
						&& getregressuvz().getValue().intValue() != 0);
		fController.updateItem(getregressmv(),
				GUIController.PAST);
		getregressmv().setVisible(
				getregressmv().getValue() != null
						&& getregressmv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(
				getregressmv().getValue() != null
						&& getregressmv().getValue().intValue() != 0);
		fController.updateItem(getregresskv(),
				GUIController.PAST);
		getregresskv().setVisible(
				getregresskv().getValue() != null
						&& getregresskv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(
				getregresskv().getValue() != null
						&& getregresskv().getValue().intValue() != 0);
		fController.updateItem(getregressother(),
				GUIController.PAST);
		getregressother().setVisible(
				getregressother().getValue() != null
						&& getregressother().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(
				getregressother().getValue() != null
						&& getregressother().getValue().intValue() != 0);
		// The quota is set from the model directly rather than through fController.updateItem,
		// using the object named by Queries.getQuotaName("damagekosten").
		getliabilityquota().setValue(fManager.findObject(
				Queries.getQuotaName("damagekosten")).getAttribute("quota","damagekosten"));

		// The partition rule uses the fixed congruence damagekosten. adjustTextFieldWidth is
		// called after setText with the application's big-font flag, so any width it works out
		// sees the current text.
		getPartitionRule().setText(
				getQuotenTeilungsregelString(fManager,
						"damagekosten", true));
		adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());
		// The three reduced fields use the pastvaluedamage, pastvaluedirect and pastvalueregress
		// attributes of the quota object, the same ones printBody prints in its second section.
		getreducedtotaldamage()
				.setValue(
						fManager.findObject(Queries.getQuotaName("damagekosten"))
								.getAttribute("pastvaluedamage", "damagekosten"));
		getreduceddirectdamage()
				.setValue(
						fManager.findObject(Queries.getQuotaName("damagekosten"))
								.getAttribute("pastvaluedirect", "damagekosten"));
		getreducedregressvalue()
				.setValue(
						fManager.findObject(Queries.getQuotaName("damagekosten"))
								.getAttribute("pastvalueregress", "damagekosten"));
	}

	/**
	 * Creates the full-damage field on first call: right-aligned, non-editable, in the result
	 * colour and the standard field size. Later calls return the cached instance, and its name
	 * matches the model key damagekosten.
	 */
	private ifactory.leonardo.gui.IntegerField getdamagekosten() {
		if (ivjdamagekosten == null) {
			ivjdamagekosten = new ifactory.leonardo.gui.IntegerField();
			ivjdamagekosten.setName("damagekosten");
			ivjdamagekosten.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjdamagekosten.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjdamagekosten.setEditable(false);
			ivjdamagekosten.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjdamagekosten;
	}
	/**
	 * Same configuration as getdamagekosten, for the uncovered direct damage; its name matches the
	 * model key directdamage.
	 */
	private ifactory.leonardo.gui.IntegerField getdirectdamage() {
		if (ivjdirectdamage == null) {
			ivjdirectdamage = new ifactory.leonardo.gui.IntegerField();
			ivjdirectdamage.setName("directdamage");
			ivjdirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjdirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjdirectdamage.setEditable(false);
			ivjdirectdamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjdirectdamage;
	}
	/**
	 * Titled box for the full past damage, laid out as one GridBag column: row 0 is the total
	 * (JPanel1), row 1 the insurer caption, row 2 the insurer grid (JPanel4) and row 3 the direct
	 * damage (JPanel11). Each row has weightx and weighty of 1 except the caption, which is
	 * anchored west.
	 */
	private javax.swing.JPanel getPastDamagePanel() {
		if (ivjPastDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			ivjLocalBorder = BorderFactory
					.createTitledBorder(ReportMessages.getString("past.damagetitle"));
			ivjPastDamagePanel = new javax.swing.JPanel();
			ivjPastDamagePanel.setName("PastDamagePanel");
			ivjPastDamagePanel.setBorder(ivjLocalBorder);
			ivjPastDamagePanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0D;
			constraintsJPanel1.weighty = 1.0D;
			constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
			this.ivjPastDamagePanel.add(getJPanel1(),
					constraintsJPanel1);
			GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamagePastInsurancesLabel.gridx = 0;
			constraintsReportsDamagePastInsurancesLabel.gridy = 1;
			constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamagePastInsurancesLabel.insets = new java.awt.Insets(
					0, 4, 0, 4);
			this.ivjPastDamagePanel
					.add(getReportsDamagePastInsurancesLabel(),
							constraintsReportsDamagePastInsurancesLabel);
			// JPanel11 is added before JPanel4 yet sits below it, because GridBagLayout places
			// components by gridy rather than by the order in which they are added.
			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0D;
			constraintsJPanel11.weighty = 1.0D;
			constraintsJPanel11.insets = new java.awt.Insets(0, 4, 4, 4);
			this.ivjPastDamagePanel.add(getJPanel11(),
					constraintsJPanel11);
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0D;
			constraintsJPanel4.weighty = 1.0D;
			constraintsJPanel4.insets = new java.awt.Insets(4, 4, 2, 4);
			this.ivjPastDamagePanel.add(getJPanel4(),
					constraintsJPanel4);
		}
		return ivjPastDamagePanel;
	}
	/**
	 * One row with the caption at the west edge and the damagekosten field at the east edge, so
	 * the value sits at the right like the direct-damage row in getJPanel11.
	 */
	private javax.swing.JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new BorderLayout());
			this.ivjJPanel1.add(getReportsDamagePastTotalLabel(),
					BorderLayout.WEST);
			this.ivjJPanel1
					.add(getdamagekosten(), BorderLayout.EAST);
		}
		return ivjJPanel1;
	}
	/**
	 * The same west/east split as getJPanel1, for the uncovered direct damage.
	 */
	private javax.swing.JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new javax.swing.JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new BorderLayout());
			this.ivjJPanel11.add(getReportsDamageDirectLabel(),
					BorderLayout.WEST);
			this.ivjJPanel11.add(getdirectdamage(),
					BorderLayout.EAST);
		}
		return ivjJPanel11;
	}
	/**
	 * Insurer grid. Column 0 holds the seven labels and column 1 the matching regress fields in
	 * rows 0 to 6 (iv, uvg, bv, uvz, kv, mv, other); column 2 holds only the total regress field,
	 * on row 6. Because each label and its field share a gridy, hiding both in aboutToBeShown
	 * removes that whole row. The last row has a bottom inset of 0 where the others have 2.
	 */
	private javax.swing.JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new javax.swing.JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new GridBagLayout());
			GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel2.add(getReportsDamageIvLabel(),
					constraintsReportsDamageIvLabel);

			GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel2.add(getReportsDamageUvgLabel(),
					constraintsReportsDamageUvgLabel);
			GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel2.add(getReportsDamageBvLabel(),
					constraintsReportsDamageBvLabel);

			GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel2.add(getReportsDamageUvgzLabel(),
					constraintsReportsDamageUvgzLabel);
			GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel2.add(getReportsDamageKvLabel(),
					constraintsReportsDamageKvLabel);

			GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel2.add(getReportsDamageMvLabel(),
					constraintsReportsDamageMvLabel);
			GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new java.awt.Insets(
					0, 0, 0, 10);
			this.ivjJPanel2.add(getReportsDamageOtherLabel(),
					constraintsReportsDamageOtherLabel);
			GridBagConstraints constraintsregressiv = new GridBagConstraints();
			constraintsregressiv.gridx = 1;
			constraintsregressiv.gridy = 0;
			constraintsregressiv.anchor = GridBagConstraints.WEST;
			constraintsregressiv.weightx = 1.0D;
			constraintsregressiv.insets = new java.awt.Insets(0, 0, 2, 10);
			this.ivjJPanel2.add(getregressiv(), constraintsregressiv);
			GridBagConstraints constraintsregressuvg = new GridBagConstraints();
			constraintsregressuvg.gridx = 1;
			constraintsregressuvg.gridy = 1;
			constraintsregressuvg.anchor = GridBagConstraints.WEST;
			constraintsregressuvg.weightx = 1.0D;
			constraintsregressuvg.insets = new java.awt.Insets(0, 0, 2, 10);
			this.ivjJPanel2.add(getregressuvg(), constraintsregressuvg);
			GridBagConstraints constraintsregressbv = new GridBagConstraints();
			constraintsregressbv.gridx = 1;
			constraintsregressbv.gridy = 2;
			constraintsregressbv.anchor = GridBagConstraints.WEST;
			constraintsregressbv.weightx = 1.0D;
			constraintsregressbv.insets = new java.awt.Insets(0, 0, 2, 10);
			this.ivjJPanel2.add(getregressbv(), constraintsregressbv);
			GridBagConstraints constraintsregressuvz = new GridBagConstraints();
			constraintsregressuvz.gridx = 1;
			constraintsregressuvz.gridy = 3;
			constraintsregressuvz.anchor = GridBagConstraints.WEST;
			constraintsregressuvz.weightx = 1.0D;
			constraintsregressuvz.insets = new java.awt.Insets(0, 0, 2, 10);
			this.ivjJPanel2.add(getregressuvz(), constraintsregressuvz);
			GridBagConstraints constraintsregresskv = new GridBagConstraints();
			constraintsregresskv.gridx = 1;
			constraintsregresskv.gridy = 4;
			constraintsregresskv.anchor = GridBagConstraints.WEST;
			constraintsregresskv.weightx = 1.0D;
			constraintsregresskv.insets = new java.awt.Insets(0, 0, 2, 10);
			this.ivjJPanel2.add(getregresskv(), constraintsregresskv);
			GridBagConstraints constraintsregressmv = new GridBagConstraints();
			constraintsregressmv.gridx = 1;
			constraintsregressmv.gridy = 5;
			constraintsregressmv.anchor = GridBagConstraints.WEST;
			constraintsregressmv.weightx = 1.0D;
			constraintsregressmv.insets = new java.awt.Insets(0, 0, 2, 10);
			this.ivjJPanel2.add(getregressmv(), constraintsregressmv);
			GridBagConstraints constraintsregressother = new GridBagConstraints();
			constraintsregressother.gridx = 1;
			constraintsregressother.gridy = 6;
			constraintsregressother.anchor = GridBagConstraints.WEST;
			constraintsregressother.weightx = 1.0D;
			constraintsregressother.insets = new java.awt.Insets(0, 0, 0, 10);
			this.ivjJPanel2.add(getregressother(), constraintsregressother);
			// The total has its own column on row 6 and no visibility rule, so it stays shown even
			// when the other-insurer row beside it is hidden.
			GridBagConstraints constraintsregress = new GridBagConstraints();
			constraintsregress.gridx = 2;
			constraintsregress.gridy = 6;
			constraintsregress.anchor = GridBagConstraints.WEST;
			constraintsregress.weightx = 1.0D;
			this.ivjJPanel2.add(getregress(), constraintsregress);
		}
		return ivjJPanel2;
	}
	/**
	 * Left half of the reduced box: the quota and partition-rule labels in column 0 and their
	 * fields in column 1. The empty JPanel3 sits in row 2 with fill BOTH and weights of 1, taking
	 * the spare height so the two rows stay at the top.
	 */
	private javax.swing.JPanel getJPanel21() {
		if (ivjJPanel21 == null) {
			ivjJPanel21 = new javax.swing.JPanel();
			ivjJPanel21.setName("JPanel21");
			ivjJPanel21.setLayout(new GridBagLayout());
			GridBagConstraints constraintsLiabilityQuotaLabel = new GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new java.awt.Insets(0,
					4, 2, 10);
			this.ivjJPanel21.add(getLiabilityQuotaLabel(),
					constraintsLiabilityQuotaLabel);
			GridBagConstraints constraintsTeilungsregelLabel = new GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new java.awt.Insets(0, 4,
					2, 10);
			this.ivjJPanel21.add(getTeilungsregelLabel(),
					constraintsTeilungsregelLabel);
			GridBagConstraints constraintsliabilityquota = new GridBagConstraints();
			constraintsliabilityquota.gridx = 1;
			constraintsliabilityquota.gridy = 0;
			constraintsliabilityquota.anchor = GridBagConstraints.WEST;
			constraintsliabilityquota.weightx = 1.0D;
			constraintsliabilityquota.insets = new java.awt.Insets(0, 0, 2,
					0);
			this.ivjJPanel21.add(getliabilityquota(),
					constraintsliabilityquota);
			GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0D;
			constraintsPartitionRule.insets = new java.awt.Insets(0, 0, 2, 0);
			this.ivjJPanel21.add(getPartitionRule(),
					constraintsPartitionRule);
			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 1;
			constraintsJPanel3.gridy = 2;
			constraintsJPanel3.fill = GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0D;
			constraintsJPanel3.weighty = 1.0D;
			constraintsJPanel3.insets = new java.awt.Insets(0, 0, 4, 0);
			this.ivjJPanel21.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjJPanel21;
	}
	/**
	 * Right half of the reduced box: captions for the reduced total damage, reduced direct damage
	 * and regress value in column 0, with the three reduced fields beside them in column 1. The
	 * last row has a 4-pixel bottom inset instead of 2.
	 */
	private javax.swing.JPanel getJPanel211() {
		if (ivjJPanel211 == null) {
			ivjJPanel211 = new javax.swing.JPanel();
			ivjJPanel211.setName("JPanel211");
			ivjJPanel211.setLayout(new GridBagLayout());
			GridBagConstraints constraintsReducedTotalDamageLabel = new GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel211.add(getReducedTotalDamageLabel(),
					constraintsReducedTotalDamageLabel);
			GridBagConstraints constraintsReducedDirectDamageLabel = new GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new java.awt.Insets(
					0, 0, 2, 10);
			this.ivjJPanel211.add(getReducedDirectDamageLabel(),
					constraintsReducedDirectDamageLabel);
			GridBagConstraints constraintsRegressValueLabel = new GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
			constraintsRegressValueLabel.insets = new java.awt.Insets(0, 0,
					4, 10);
			this.ivjJPanel211.add(getregressValueLabel(),
					constraintsRegressValueLabel);
			GridBagConstraints constraintsreducedtotaldamage = new GridBagConstraints();
			constraintsreducedtotaldamage.gridx = 1;
			constraintsreducedtotaldamage.gridy = 0;
			constraintsreducedtotaldamage.anchor = GridBagConstraints.WEST;
			constraintsreducedtotaldamage.weightx = 1.0D;
			constraintsreducedtotaldamage.insets = new java.awt.Insets(0, 0,
					2, 4);
			this.ivjJPanel211.add(getreducedtotaldamage(),
					constraintsreducedtotaldamage);
			GridBagConstraints constraintsreduceddirectdamage = new GridBagConstraints();
			constraintsreduceddirectdamage.gridx = 1;
			constraintsreduceddirectdamage.gridy = 1;
			constraintsreduceddirectdamage.anchor = GridBagConstraints.WEST;
			constraintsreduceddirectdamage.weightx = 1.0D;
			constraintsreduceddirectdamage.insets = new java.awt.Insets(0, 0,
					2, 4);
			this.ivjJPanel211.add(getreduceddirectdamage(),
					constraintsreduceddirectdamage);
			GridBagConstraints constraintsreducedregressvalue = new GridBagConstraints();
			constraintsreducedregressvalue.gridx = 1;
			constraintsreducedregressvalue.gridy = 2;
			constraintsreducedregressvalue.anchor = GridBagConstraints.WEST;
			constraintsreducedregressvalue.weightx = 1.0D;
			constraintsreducedregressvalue.insets = new java.awt.Insets(0, 0,
					4, 4);
			this.ivjJPanel211.add(getreducedregressvalue(),
					constraintsreducedregressvalue);
		}
		return ivjJPanel211;
	}
	/**
	 * Empty panel with a null layout, placed only as the space-absorbing cell in getJPanel21.
	 */
	private javax.swing.JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new javax.swing.JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}
	/**
	 * Puts the insurer grid at the east edge of a full-width row, so the grid sits at the right of
	 * the past-damage box.
	 */
	private javax.swing.JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new javax.swing.JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new BorderLayout());
			this.ivjJPanel4.add(getJPanel2(), BorderLayout.EAST);
		}
		return ivjJPanel4;
	}
	/**
	 * Empty panel with a null layout, placed only in the bottom row of initialize.
	 */
	private javax.swing.JPanel getJPanel5() {
		if (ivjJPanel5 == null) {
			ivjJPanel5 = new javax.swing.JPanel();
			ivjJPanel5.setName("JPanel5");
			ivjJPanel5.setLayout(null);
		}
		return ivjJPanel5;
	}
	/**
	 * Quota field sized with FLOAT_FIELD_DIM instead of FIELD_DIM; unlike the integer fields it
	 * sets no horizontal alignment.
	 */
	private ifactory.leonardo.gui.FloatField getliabilityquota() {
		if (ivjliabilityquota == null) {
			ivjliabilityquota = new ifactory.leonardo.gui.FloatField();
			ivjliabilityquota.setName("liabilityquota");
			ivjliabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjliabilityquota
					.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			ivjliabilityquota.setEditable(false);
		}
		return ivjliabilityquota;
	}
	/**
	 * Caption for the quota row, with its text from the ReportMessages key haftqproz; the other
	 * label getters follow the same pattern with their own keys.
	 */
	private javax.swing.JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new javax.swing.JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}
	/**
	 * Starts with empty text; aboutToBeShown writes the partition rule into it on each display and
	 * then adjusts its width.
	 */
	private javax.swing.JTextField getPartitionRule() {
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
	 * Besides the usual result-field settings it sets a disabled text colour, as do the other two
	 * reduced fields; its value is the pastvaluedirect attribute of the quota object.
	 */
	private ifactory.leonardo.gui.IntegerField getreduceddirectdamage() {
		if (ivjreduceddirectdamage == null) {
			ivjreduceddirectdamage = new ifactory.leonardo.gui.IntegerField();
			ivjreduceddirectdamage.setName("reduceddirectdamage");
			ivjreduceddirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjreduceddirectdamage
					.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjreduceddirectdamage
					.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjreduceddirectdamage.setEditable(false);
			ivjreduceddirectdamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjreduceddirectdamage;
	}
	private javax.swing.JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new javax.swing.JLabel();
			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}
	/**
	 * Titled box for the liability-reduced values, using BorderLayout with JPanel21 at the west
	 * and JPanel211 at the east and nothing in the centre.
	 */
	private javax.swing.JPanel getReducedPastDamagePanel() {
		if (ivjReducedPastDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 = BorderFactory
					.createTitledBorder(ReportMessages.getString("past.liabilitytitle"));
			ivjReducedPastDamagePanel = new javax.swing.JPanel();
			ivjReducedPastDamagePanel.setName("ReducedPastDamagePanel");
			ivjReducedPastDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedPastDamagePanel.setLayout(new BorderLayout());
			this.ivjReducedPastDamagePanel.add(getJPanel21(),
					BorderLayout.WEST);
			this.ivjReducedPastDamagePanel.add(getJPanel211(),
					BorderLayout.EAST);
		}
		return ivjReducedPastDamagePanel;
	}
	/**
	 * Reduced regress field, filled from the pastvalueregress attribute; printBody prints the same
	 * attribute as both the regress value and the regress claim.
	 */
	private ifactory.leonardo.gui.IntegerField getreducedregressvalue() {
		if (ivjreducedregressvalue == null) {
			ivjreducedregressvalue = new ifactory.leonardo.gui.IntegerField();
			ivjreducedregressvalue.setName("reducedregressvalue");
			ivjreducedregressvalue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjreducedregressvalue
					.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjreducedregressvalue
					.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjreducedregressvalue.setEditable(false);
			ivjreducedregressvalue.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjreducedregressvalue;
	}
	/**
	 * Reduced total damage field, filled from the pastvaluedamage attribute of the quota object.
	 */
	private ifactory.leonardo.gui.IntegerField getreducedtotaldamage() {
		if (ivjreducedtotaldamage == null) {
			ivjreducedtotaldamage = new ifactory.leonardo.gui.IntegerField();
			ivjreducedtotaldamage.setName("reducedtotaldamage");
			ivjreducedtotaldamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjreducedtotaldamage
					.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjreducedtotaldamage
					.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjreducedtotaldamage.setEditable(false);
			ivjreducedtotaldamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjreducedtotaldamage;
	}
	private javax.swing.JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschadred"));
		}
		return ivjReducedTotalDamageLabel;
	}
	/**
	 * Total offset field, placed in column 2 of the insurer grid and never hidden by
	 * aboutToBeShown.
	 */
	private ifactory.leonardo.gui.IntegerField getregress() {
		if (ivjregress == null) {
			ivjregress = new ifactory.leonardo.gui.IntegerField();
			ivjregress.setName("regress");
			ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregress.setEditable(false);
			ivjregress.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregress;
	}
	/**
	 * The insurer share fields from here on share this configuration; aboutToBeShown hides each
	 * one, together with its label, when its loaded value is null or zero. BV sits in row 2 of the
	 * grid.
	 */
	private ifactory.leonardo.gui.IntegerField getregressbv() {
		if (ivjregressbv == null) {
			ivjregressbv = new ifactory.leonardo.gui.IntegerField();
			ivjregressbv.setName("regressbv");
			ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressbv.setEditable(false);
			ivjregressbv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregressbv;
	}
	/**
	 * IV share, row 0 of the insurer grid, paired with the IV label.
	 */
	private ifactory.leonardo.gui.IntegerField getregressiv() {
		if (ivjregressiv == null) {
			ivjregressiv = new ifactory.leonardo.gui.IntegerField();
			ivjregressiv.setName("regressiv");
			ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressiv.setEditable(false);
			ivjregressiv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregressiv;
	}
	/**
	 * KV share, row 4 of the insurer grid.
	 */
	private ifactory.leonardo.gui.IntegerField getregresskv() {
		if (ivjregresskv == null) {
			ivjregresskv = new ifactory.leonardo.gui.IntegerField();
			ivjregresskv.setName("regresskv");
			ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregresskv.setEditable(false);
			ivjregresskv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregresskv;
	}
	/**
	 * MV share, row 5 of the insurer grid.
	 */
	private ifactory.leonardo.gui.IntegerField getregressmv() {
		if (ivjregressmv == null) {
			ivjregressmv = new ifactory.leonardo.gui.IntegerField();
			ivjregressmv.setName("regressmv");
			ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressmv.setEditable(false);
			ivjregressmv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregressmv;
	}
	/**
	 * Other-insurer share, row 6, the row that also holds the total in column 2.
	 */
	private ifactory.leonardo.gui.IntegerField getregressother() {
		if (ivjregressother == null) {
			ivjregressother = new ifactory.leonardo.gui.IntegerField();
			ivjregressother.setName("regressother");
			ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressother.setEditable(false);
			ivjregressother.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregressother;
	}
	/**
	 * UVG share, row 1 of the insurer grid.
	 */
	private ifactory.leonardo.gui.IntegerField getregressuvg() {
		if (ivjregressuvg == null) {
			ivjregressuvg = new ifactory.leonardo.gui.IntegerField();
			ivjregressuvg.setName("regressuvg");
			ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressuvg.setEditable(false);
			ivjregressuvg.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregressuvg;
	}
	/**
	 * The field named regressuvz sits in row 3 and is paired with the label from the uvgz key;
	 * printBody reads the same object under the damage.uvgz caption.
	 */
	private ifactory.leonardo.gui.IntegerField getregressuvz() {
		if (ivjregressuvz == null) {
			ivjregressuvz = new ifactory.leonardo.gui.IntegerField();
			ivjregressuvz.setName("regressuvz");
			ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressuvz.setEditable(false);
			ivjregressuvz.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjregressuvz;
	}
	/**
	 * Caption for the reduced regress field in row 2 of getJPanel211.
	 */
	private javax.swing.JLabel getregressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new javax.swing.JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}
	/**
	 * Caption for the BV row; aboutToBeShown shows or hides it together with regressbv.
	 */
	private javax.swing.JLabel getReportsDamageBvLabel() {
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new javax.swing.JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}
	/**
	 * Caption for the uncovered direct damage row in getJPanel11; it is always shown.
	 */
	private javax.swing.JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new javax.swing.JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}
	/**
	 * Caption above the insurer grid in row 1 of the past-damage box. It has no visibility rule,
	 * so it stays even when every insurer row is hidden.
	 */
	private javax.swing.JLabel getReportsDamagePastInsurancesLabel() {
		if (ivjReportsDamagePastInsurancesLabel == null) {
			ivjReportsDamagePastInsurancesLabel = new javax.swing.JLabel();
			ivjReportsDamagePastInsurancesLabel
					.setName("reports_damage_past_insurances_label");
			ivjReportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
		}
		return ivjReportsDamagePastInsurancesLabel;
	}
	/**
	 * Caption for the IV row, shown or hidden together with regressiv.
	 */
	private javax.swing.JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new javax.swing.JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}
	/**
	 * Caption for the KV row, shown or hidden together with regresskv.
	 */
	private javax.swing.JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new javax.swing.JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}
	/**
	 * Caption for the MV row, shown or hidden together with regressmv.
	 */
	private javax.swing.JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new javax.swing.JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}
	/**
	 * Caption for the other-insurer row, shown or hidden together with regressother.
	 */
	private javax.swing.JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new javax.swing.JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}
	/**
	 * Caption for the full past damage row in getJPanel1.
	 */
	private javax.swing.JLabel getReportsDamagePastTotalLabel() {
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new javax.swing.JLabel();
			ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden100"));
		}
		return ivjReportsDamagePastTotalLabel;
	}
	/**
	 * Caption for the UVG row, shown or hidden together with regressuvg.
	 */
	private javax.swing.JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}
	/**
	 * Caption for the row of regressuvz, shown or hidden together with that field.
	 */
	private javax.swing.JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}
	/**
	 * Caption for the partition-rule row in getJPanel21.
	 */
	private javax.swing.JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new javax.swing.JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}
	/**
	 * Sets the panel's own GridBag layout and size and stacks three rows: the past-damage box, the
	 * reduced box and the JPanel5 filler. Only the filler has weighty 1, so extra height goes to
	 * it and the two boxes stay at the top. Calling the box getters here creates every component
	 * of the panel.
	 */
	private void initialize() {
		setName("ReportsDamagePastPanel");
		setLayout(new GridBagLayout());
		// Initial size only; a layout manager of the enclosing container can give the panel a
		// different size.
		setSize(530, 400);
		GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 0;
		constraintsPastDamagePanel.gridy = 0;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.anchor = GridBagConstraints.WEST;
		constraintsPastDamagePanel.weightx = 1.0D;
		constraintsPastDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
		this.add(getPastDamagePanel(), constraintsPastDamagePanel);
		GridBagConstraints constraintsReducedPastDamagePanel = new GridBagConstraints();
		constraintsReducedPastDamagePanel.gridx = 0;
		constraintsReducedPastDamagePanel.gridy = 1;
		constraintsReducedPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsReducedPastDamagePanel.anchor = GridBagConstraints.WEST;
		constraintsReducedPastDamagePanel.weightx = 1.0D;
		constraintsReducedPastDamagePanel.insets = new java.awt.Insets(4, 4, 4,
				4);
		this.add(getReducedPastDamagePanel(),
				constraintsReducedPastDamagePanel);
		GridBagConstraints constraintsJPanel5 = new GridBagConstraints();
		constraintsJPanel5.gridx = 0;
		constraintsJPanel5.gridy = 2;
		constraintsJPanel5.fill = GridBagConstraints.BOTH;
		constraintsJPanel5.weightx = 1.0D;
		constraintsJPanel5.weighty = 1.0D;
		constraintsJPanel5.insets = new java.awt.Insets(4, 4, 4, 4);
		this.add(getJPanel5(), constraintsJPanel5);

		// Context help is registered on the past-damage box rather than on the whole panel.
		CSH.setHelpIDString(getPastDamagePanel(), "Inv_Ergebnisse_Bisherig_Uebersicht");
	}
	/**
	 * Ignores model change notifications; in this class the values are refreshed only when
	 * aboutToBeShown runs.
	 */
	@Override
	public void objectChanged(NamedObject object) {

	}
	/**
	 * Print hook for this panel. It delegates to the static printBody with the panel's manager,
	 * the report as parent and congruence damagekosten, the same key the screen uses.
	 */
	@Override
	protected PrinterObjectContainer printBody(
			PrintReport report) throws ReportPrinterException {
		return printBody(fManager, report, "damagekosten",2,null);
	}



	/**
	 * Forwards the congruence to the controller only; the panel's own lookups in aboutToBeShown
	 * stay on damagekosten.
	 */
	public void setCongruence(String congruence) {
		fController.setCongruence(congruence);
	}


	/**
	 * After the inherited preference update, sets the controller's congruence to damagekosten, so
	 * that is the last value this method applies whatever the superclass set.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		fController.setCongruence("damagekosten");
	}
}
