/*
 * Shows and prints the past values of one damage position, named by a congruence key: its total,
 * the regress amount for each insurance kind with their sum, the uncovered direct damage, and
 * three figures read from the position's quota object together with the liability quota and
 * partition rule. The Swing components are created lazily by their getters and laid out once by
 * initialize. setCongruence stores the key in fCongruence and calls aboutToBeShown, which fills
 * the fields through the controller (updateItem with PAST) and from the object-space manager.
 * Regress rows whose value is null or zero are hidden together with their labels. The static
 * printBody builds the same figures as a printed report in four frames and adds the damage
 * interest and its sum with the quota-based direct damage.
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
import ifactory.leonardo.model.ObjectNotDeclaredError;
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
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * fManager (queried through findObject) and fController (which fills fields through updateItem)
 * are inherited from ObjectSpacePanel and are not declared here. Every ivj field below starts as
 * null and is created once by its getter, so code must reach a component through its getter and
 * not through the field.
 */
public class WSPPastTotalPanel extends ObjectSpacePanel {

	/**
	 * Uncovered direct damage, refreshed by the controller unless the congruence is the empty
	 * string, in which case aboutToBeShown clears it.
	 */
	private IntegerField ivjDirectDamage = null;

	/**
	 * Past value of the congruence object itself, set only by updateTotalField.
	 */
	private IntegerField ivjTotal = null;

	/**
	 * Sum of the regress amounts; unlike the per-kind fields, nothing in this class ever hides it.
	 */
	private IntegerField ivjRegress = null;

	/**
	 * The bv regress amount; aboutToBeShown refreshes it apart from the other kinds, and
	 * nullifyValues does not clear it.
	 */
	private IntegerField ivjRegressBv = null;

	private IntegerField ivjRegressIv = null;

	private IntegerField ivjRegressMv = null;

	private IntegerField ivjRegressOther = null;

	private IntegerField ivjRegressUvg = null;

	private IntegerField ivjRegressUvz = null;

	private JLabel ivjReportsDamageBvLabel = null;

	private JLabel ivjReportsDamageDirectLabel = null;

	private JLabel ivjReportsDamagePastInsurancesLabel = null;

	private JLabel ivjReportsDamageIvLabel = null;

	private JLabel ivjReportsDamageMvLabel = null;

	private JLabel ivjReportsDamageOtherLabel = null;

	private JLabel ivjReportsDamageUvgLabel = null;

	private JPanel ivjJPanel2 = null;

	private JPanel ivjJPanel211 = null;

	private JPanel ivjJPanel21 = null;

	private JPanel ivjJPanel3 = null;

	private JLabel ivjRegressValueLabel = null;

	private JLabel ivjReducedTotalDamageLabel = null;

	private IntegerField ivjReducedTotalDamage = null;

	private JLabel ivjReducedDirectDamageLabel = null;

	private IntegerField ivjReducedDirectDamage = null;

	private IntegerField ivjReducedRegressValue = null;

	private IntegerField ivjRegressKv = null;

	private JLabel ivjReportsDamageKvLabel = null;

	private JLabel ivjReportsDamagePastTotalLabel = 
		null;

	private JLabel ivjTeilungsregelLabel = null;

	private JTextField ivjPartitionRule = null;

	private JLabel ivjReportsDamageUvgzLabel = null;

	/**
	 * Liability quota, filled from the "quota" attribute of the congruence's quota object.
	 */
	private FloatField ivjLiabilityQuota = null;

	private JLabel ivjLiabilityQuotaLabel = null;

	private JPanel ivjReducedPastDamagePanel = null;

	private JPanel ivjPastDamagePanel = null;

	private JPanel ivjJPanel1 = null;

	private JPanel ivjJPanel11 = null;

	/**
	 * Empty filler cell used by getJPanel21 to take up spare space.
	 */
	private JPanel ivjJPanel4 = null;

	/**
	 * Key of the damage position shown; it is null until setCongruence runs. It is passed to
	 * findObject directly and through Queries.getQuotaName, and the empty string makes
	 * aboutToBeShown clear the direct damage field instead of asking the controller.
	 */
	private String fCongruence;

	/**
	 * Constructor for WSPPastTotalPanel.
	 */
	public WSPPastTotalPanel() {
		// initialize builds the whole component tree here; the fields stay empty until
		// setCongruence or aboutToBeShown fills them.
		super();
		initialize();
	}

	/**
	 * Builds the printed body for one congruence: a title, a billing box, then four framed
	 * sections (full liability damage with regress by kind, quota-based values, damage interest,
	 * and the final direct-plus-interest and regress figures). Every child object is added to a
	 * container, and each container is attached to its frame with setContent once its rows are
	 * complete. The regress objects, "regress", "directdamage" and "directzins" must be declared
	 * in the model, because their lookups are outside any try block and an ObjectNotDeclaredError
	 * from them propagates out of this method.
	 */
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID) {

		String valueText = null;
		Object value = null;
		Number direktschaden = null;
		Number schadenszinsen = null;
		String regressanspruchStr = null;
		NamedObject lDamage = null;
		String lBezeichnung = null;

		// If the congruence is not declared, lDamage and lBezeichnung both stay null; the title
		// block is then skipped, but the rest of the body is still built.
		try {
			lDamage = model.findObject(congruence);
			lBezeichnung = (String) lDamage.getAttribute("bezeichnung");
		} catch (ObjectNotDeclaredError e) {
		}

		// Falls back to the object's name when it has no "bezeichnung" attribute. When the lookup
		// failed, lBezeichnung stays null and the builder below appends the text "null", but that
		// text is printed only when lDamage exists.
		if (lBezeichnung == null && lDamage != null) {
			lBezeichnung = lDamage.getName();
		}

		PrinterObjectContainer body = new PrinterObjectContainer(parent);

		// Title text is the title message, a space, the designation, a space, and then the suffix
		// chosen below.
		StringBuilder lTextSb = new StringBuilder(PrintMessages.getString("wsppast.title")).append(' ').append(lBezeichnung).append(' ');

		// Titel
		if (lDamage != null) 
	    {	
         // Only the exact value "damagepos-simple" of the "kind" attribute selects the simple
         // suffix; any other value, including null, selects the complex one, and calling equals on
         // the literal keeps a null attribute from throwing.
         if("damagepos-simple".equals(lDamage.getAttribute("kind")))
	      {  
		   lTextSb.append(PrintMessages.getString("wsppast.weiterersimple"));
		  }
		  else 
		  {
		   lTextSb.append(PrintMessages.getString("wsppast.weiterercomplex"));
		  }	
		ReportUtilities.printTitle(body, lTextSb.toString());  
        }
		
		body.addObject(new LineBreak(body));

		// SR-Angaben
		ReportUtilities lUtils = new ReportUtilities(model);
		// Billing details are rendered by a ReportUtilities instance bound to the same model.
		lUtils.printBillingBox(body);

		// TITLE1
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text =
			new PrintSimpleText(
				body,
				PrintMessages.getString("damage.schadensberechnung"));
		body.addObject(text);
		body.addObject(new LineBreak(body));

		// Frame 1
		PrintFrame frame = new PrintFrame(body);
		// Frame 1 content collects in fbody; the frame gets it through setContent only after the
		// last row, before the frame is added to body.
		PrinterObjectContainer fbody = new PrinterObjectContainer(frame);

		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.haftpflichtrechtschaden"));
		fbody.addObject(text);

		NamedObject namedObj = null;
		// The congruence is looked up again here; if it is missing, the amount is left out but the
		// line break below still runs, so the following rows keep their position.
		try {
			namedObj = model.findObject(congruence);

			value = namedObj.getPastValue();

			valueText = IFStringUtils.formatLong(value);
			text = new PrintSimpleText(fbody, valueText, 1);
			fbody.addObject(text);

		} catch (ObjectNotDeclaredError e) {
			// ignorieren
		}
		LineBreak lbrk = new LineBreak(fbody);
		fbody.addObject(lbrk);

		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.insurancestitle"));
		fbody.addObject(text);

		// Tabulator width 16 comes before the nested regress frame; the later Tabulator uses 30.
		Tabulator frtab = new Tabulator(fbody, 16);
		fbody.addObject(frtab);

		// Inner Frame
		PrintFrame innerFrame = new PrintFrame(body, 30, false);
		PrinterObjectContainer innerFrameBody =
			new PrinterObjectContainer(innerFrame);

		text =
			new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.ivahv"));
		innerFrameBody.addObject(text);

		// This lookup is not wrapped in a try, unlike the congruence lookup above; the same holds
		// for each regress kind below.
		namedObj = model.findObject("regressiv");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);

		text =
			new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.uvg"));
		innerFrameBody.addObject(text);

		namedObj = model.findObject("regressuvg");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);

		text =
			new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.bv"));
		innerFrameBody.addObject(text);

		namedObj = model.findObject("regressbv");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);

		text =
			new PrintSimpleText(
				innerFrameBody,
				PrintMessages.getString("damage.uvgz"));
		innerFrameBody.addObject(text);

		namedObj = model.findObject("regressuvz");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);

		text =
			new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.kv"));
		innerFrameBody.addObject(text);

		namedObj = model.findObject("regresskv");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);

		text =
			new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.mv"));
		innerFrameBody.addObject(text);

		namedObj = model.findObject("regressmv");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);

		text =
			new PrintSimpleText(
				innerFrameBody,
				PrintMessages.getString("damage.weitere"));
		innerFrameBody.addObject(text);

		namedObj = model.findObject("regressother");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text =
			new PrintSimpleText(innerFrameBody, valueText, 1);
		innerFrameBody.addObject(text);
		
		lbrk = new LineBreak(innerFrameBody);
		innerFrameBody.addObject(lbrk);		

		// Inner Frame zurueck
		innerFrame.setContent(innerFrameBody);
		fbody.addObject(innerFrame);

		// Tabulator width 30 after the nested frame, before the regress total.
		frtab = new Tabulator(fbody, 30);
		fbody.addObject(frtab);

		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.total"));
		fbody.addObject(text);

		namedObj = model.findObject("regress");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text = new PrintSimpleText(fbody, valueText, 1);
		fbody.addObject(text);
		
		lbrk = new LineBreak(fbody);
		fbody.addObject(lbrk);

		// Title2 font is switched on just before the uncovered direct damage line, which closes
		// Frame 1.
		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TITLE2));

		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.ungedecktdirektschaden"));
		fbody.addObject(text);

		namedObj = model.findObject("directdamage");
		value = namedObj.getPastValue(congruence);
		valueText = IFStringUtils.formatLong(value);

		text = new PrintSimpleText(fbody, valueText, 1);
		fbody.addObject(text);

		lbrk = new LineBreak(fbody);
		fbody.addObject(lbrk);

		frame.setContent(fbody);
		body.addObject(frame);

		// Ende Frame 1

		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		text =
			new PrintSimpleText(
				body,
				PrintMessages.getString("damage.eschaden"));
		body.addObject(text);
		lbrk = new LineBreak(body);
		body.addObject(lbrk);

		// Frame 2

		frame = new PrintFrame(body);

		fbody = new PrinterObjectContainer(frame);

		// innerer Frame

		innerFrame = new PrintFrame(fbody, 32, false);
		innerFrameBody = new PrinterObjectContainer(innerFrame);

		innerFrameBody.addObject(new ChangeFont(innerFrameBody, ReportPrinter.FONT_TEXT));
		text =
			new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.haftungsquote"));
		innerFrameBody.addObject(text);
		frtab = new Tabulator(innerFrameBody, 16);
		innerFrameBody.addObject(frtab);

		// Reset so that a failed quota lookup leaves namedObj null. Without the reset it would
		// still hold the directdamage object from Frame 1 and could change the partition-rule
		// branch below.
		namedObj = null;
		try {
			// Queries.getQuotaName maps the congruence to the name of its quota object; the
			// "quota" attribute is then read for this congruence and printed as a percentage.
			namedObj = model.findObject(Queries.getQuotaName(congruence));
			value = namedObj.getAttribute("quota", congruence);
			valueText = LeoStringUtilities.formatPercent(value);
			text =
				new PrintSimpleText(innerFrameBody, valueText, 0);
			innerFrameBody.addObject(text);

		} catch (ObjectNotDeclaredError e) {
			// nichts
		}
		innerFrameBody.addObject(new LineBreak(innerFrameBody));

		// Jetzt noch Teilungsregel anfuegen
		innerFrameBody.addObject(new ChangeFont(innerFrameBody, ReportPrinter.FONT_TEXT));
		text =
			new PrintSimpleText(
				innerFrameBody,
				PrintMessages.getString("damage.teilungsregel"));
		innerFrameBody.addObject(text);
		frtab = new Tabulator(innerFrameBody, 16);
		innerFrameBody.addObject(frtab);

		// The "missing" text is printed when the quota lookup failed (namedObj null) or found an
		// object that is not a NamedQuota; otherwise the partition-rule text is built with the
		// flag true.
		if (!(namedObj instanceof NamedQuota)) {
			valueText = PrintMessages.getString("general.missing");
		} else {
			valueText =
				getQuotenTeilungsregelString(model, congruence, true);
		}
		text = new PrintSimpleText(innerFrameBody, valueText, 0);
		innerFrameBody.addObject(text);

		// Inner Frame zurueck
		innerFrame.setContent(innerFrameBody);
		fbody.addObject(innerFrame);
		// Ende innerer Frame

		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));

		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.gesamtschaden"));
		fbody.addObject(text);

		// Each of the three quota-based values does its own lookup; when the quota object is
		// missing, only its label is printed, followed by a line break.
		namedObj = null;
		try {
			namedObj = model.findObject(Queries.getQuotaName(congruence));
			value = namedObj.getAttribute("pastvaluedamage", congruence);
			valueText = IFStringUtils.formatLong(value);

			text = new PrintSimpleText(fbody, valueText, 1);
			fbody.addObject(text);

		} catch (ObjectNotDeclaredError e) {
			// nichts
		}
		lbrk = new LineBreak(fbody);
		fbody.addObject(lbrk);

		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.direktschaden2"));
		fbody.addObject(text);

		namedObj = null;
		try {
			namedObj = model.findObject(Queries.getQuotaName(congruence));
			value = namedObj.getAttribute("pastvaluedirect", congruence);
			valueText = IFStringUtils.formatLong(value);
			// Stored for the Frame 4 sum, so the attribute must be a Number. It stays null when
			// the quota object is missing.
			direktschaden = (Number) value;

			text = new PrintSimpleText(fbody, valueText, 1);
			fbody.addObject(text);

		} catch (ObjectNotDeclaredError e) {
			// nichts
		}
		lbrk = new LineBreak(fbody);
		fbody.addObject(lbrk);

		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.regresswert"));
		fbody.addObject(text);

		namedObj = null;
		try {
			namedObj = model.findObject(Queries.getQuotaName(congruence));
			value = namedObj.getAttribute("pastvalueregress", congruence);
			valueText = IFStringUtils.formatLong(value);
			// Stored as formatted text and printed again in Frame 4 instead of being read a second
			// time.
			regressanspruchStr = valueText;

			text = new PrintSimpleText(fbody, valueText, 1);
			fbody.addObject(text);

		} catch (ObjectNotDeclaredError e) {
			// nichts
		}
		lbrk = new LineBreak(fbody);
		fbody.addObject(lbrk);

		frame.setContent(fbody);
		body.addObject(frame);

		// Ende Frame 2
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		text =
			new PrintSimpleText(
				body,
				PrintMessages.getString("damage.schadenszinsen"));
		body.addObject(text);
		lbrk = new LineBreak(body);
		body.addObject(lbrk);

		// Frame 3

		frame = new PrintFrame(body);
		fbody = new PrinterObjectContainer(frame);

		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));

		text =
			new PrintSimpleText(fbody, PrintMessages.getString("damage.schadenszinsen1"));
		fbody.addObject(text);

		frtab = new Tabulator(fbody, 16);
		fbody.addObject(frtab);

		// Interest is read through getValue(congruence), not getPastValue, and outside a try
		// block, so "directzins" must be declared.
		namedObj = model.findObject("directzins");
		value = namedObj.getValue(congruence);
		// Kept as a Number for the sum in Frame 4.
		schadenszinsen = (Number) value;
		valueText = IFStringUtils.formatLong(value);

		text = new PrintSimpleText(fbody, valueText, 1);
		fbody.addObject(text);

		frame.setContent(fbody);
		body.addObject(frame);

		// Ende Frame 3

		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		text =
			new PrintSimpleText(
				body,
				PrintMessages.getString("wsppast.title2"));
		body.addObject(text);
		lbrk = new LineBreak(body);
		body.addObject(lbrk);

		// Frame 4

		frame = new PrintFrame(body);
		fbody = new PrinterObjectContainer(frame);

		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
		text =
			new PrintSimpleText(fbody, PrintMessages.getString("damage.direktschaden1"));
		fbody.addObject(text);

		frtab = new Tabulator(fbody, 16);
		fbody.addObject(frtab);

		// Adds the quota-based direct damage from Frame 2 and the interest from Frame 3. For
		// example, 12000 direct damage and 800 interest print as 12800.
		Number sum = MathUtils.addNumber(direktschaden, schadenszinsen);

		valueText = IFStringUtils.formatLong(sum);
		text = new PrintSimpleText(fbody, valueText, 1);
		fbody.addObject(text);

		fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
		text =
			new PrintSimpleText(
				fbody,
				PrintMessages.getString("damage.regressanspruch"));
		fbody.addObject(text);

		frtab = new Tabulator(fbody, 16);
		fbody.addObject(frtab);

		// Reuses the regress text saved in Frame 2; it is null when the quota object was not
		// found.
		text = new PrintSimpleText(fbody, regressanspruchStr, 1);
		fbody.addObject(text);

		frame.setContent(fbody);
		body.addObject(frame);

		// Ende Frame 4

		return body;

	}

	/**
	 * Called by aboutToBeShown when the quota object is not declared. It clears six regress kinds,
	 * the regress sum and the three quota-based fields. The bv field, total, direct damage,
	 * liability quota and partition rule keep whatever they held.
	 */
	private void nullifyValues() {
		getregressiv().setValue((Integer) null);
		getregressuvg().setValue((Integer) null);
		getregressuvz().setValue((Integer) null);
		getregressmv().setValue((Integer) null);
		getregresskv().setValue((Integer) null);
		getregressother().setValue((Integer) null);
		getregress().setValue((Integer) null);
		getReducedTotalDamage().setValue((Integer) null);
		getReducedDirectDamage().setValue((Integer) null);
		getReducedRegressValue().setValue((Integer) null);
	}

	/**
	 * Refresh order: the bv regress field, the direct damage, the total, the remaining regress
	 * fields, and finally the quota-based fields. A missing quota object stops the refresh after
	 * the regress fields, with the quota-based fields cleared.
	 */
	@Override
	public void aboutToBeShown() {
		// update regressbv
		fController.updateItem(getregressbv(), GUIController.PAST);	
		// The visibility check reads the value updateItem has just set; a null or zero value hides
		// the field and its label, while 1500, for example, shows both. The same rule is used in
		// updateRegressFields.
		getregressbv().setVisible(getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);		

		// Only the empty string takes the clearing branch; a null congruence goes to updateItem.
		if ("".equals(fCongruence)) {
			getdirectdamage().setValue((Double) null);
		} else {
			fController.updateItem(getdirectdamage(), GUIController.PAST);
		}

		updateTotalField();

		updateRegressFields();

		NamedObject namedObject = null;

		try {
			// If the quota object is not declared, the regress fields are cleared and the method
			// returns, so the liability quota and partition rule are not updated.
			namedObject = fManager.findObject(Queries.getQuotaName(fCongruence));
		} catch (ObjectNotDeclaredError e) {
			nullifyValues();
			return;
		}
					
		// The null checks cover a lookup that returns null without throwing; in that case the
		// quota and the three quota-based fields are set to null.
		getLiabilityQuota().setValue(namedObject == null ? null : namedObject.getAttribute("quota", fCongruence));
		getPartitionRule().setText(getQuotenTeilungsregelString(fManager, fCongruence, true));
		// Called after setText, with the big-font flag of the running application.
		adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());
		getReducedTotalDamage().setValue(namedObject == null ? null : namedObject.getAttribute("pastvaluedamage", fCongruence));
		getReducedDirectDamage().setValue(namedObject == null ? null : namedObject.getAttribute("pastvaluedirect", fCongruence));
		getReducedRegressValue().setValue(namedObject == null ? null : namedObject.getAttribute("pastvalueregress", fCongruence));
	}

	/**
	 * Refreshes the regress sum and then each kind. Every kind is fetched through updateItem
	 * before its visibility is decided from the new value, so swapping those two steps would base
	 * visibility on the previous congruence. The bv kind is handled by aboutToBeShown instead.
	 */
	private void updateRegressFields() {
		// update regress, regressiv
		fController.updateItem(getregress(), GUIController.PAST);
		fController.updateItem(getregressiv(), GUIController.PAST);
		getregressiv().setVisible(getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0);
		fController.updateItem(getregressuvg(), GUIController.PAST);
		getregressuvg().setVisible(getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0);
		fController.updateItem(getregressuvz(), GUIController.PAST);
		getregressuvz().setVisible(getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0);
		fController.updateItem(getregressmv(), GUIController.PAST);
		getregressmv().setVisible(getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0);
		fController.updateItem(getregresskv(), GUIController.PAST);
		getregresskv().setVisible(getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0);
		fController.updateItem(getregressother(), GUIController.PAST);
		getregressother().setVisible(getregressother().getValue() != null && getregressother().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(getregressother().getValue() != null && getregressother().getValue().intValue() != 0);	
	}

	/**
	 * Shows the congruence object's past value. When the object is not declared, the exception is
	 * swallowed and the field keeps its previous value.
	 */
	private void updateTotalField() {
		NamedObject namedObject = null;

		try {
			namedObject = fManager.findObject(fCongruence);
			getTotal().setValue(namedObject.getPastValue());
		} catch (ObjectNotDeclaredError e) {
		}
	}

	/**
	 * All IntegerField getters follow this pattern: created on first call, read-only, result-field
	 * colour, FIELD_DIM size and right-aligned. The component name here matches the model object
	 * name that printBody looks up for the same figure.
	 */
	private IntegerField getdirectdamage() {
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
	 * Rows by gridy: 0 total, 1 the past-insurances label, 2 the regress grid, 3 the direct
	 * damage. The components are added in a different order, but gridy alone decides where they
	 * are placed.
	 */
	private JPanel getPastDamagePanel() {
		if (ivjPastDamagePanel == null) {
			ivjPastDamagePanel = new JPanel(new GridBagLayout());
			
			ivjPastDamagePanel.setBorder(BorderFactory.createTitledBorder(ReportMessages.getString("wsppasttotal.title")));

			GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamagePastInsurancesLabel.gridx = 0; 
			constraintsReportsDamagePastInsurancesLabel.gridy = 1;
			constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamagePastInsurancesLabel.insets = new Insets(0, 8, 0, 8);
			ivjPastDamagePanel.add(getReportsDamagePastInsurancesLabel(), constraintsReportsDamagePastInsurancesLabel);

			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0; 
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new Insets(4, 8, 4, 8);
			ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);

			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0; 
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.BOTH;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.weighty = 1.0;
			constraintsJPanel11.insets = new Insets(0, 8, 4, 8);
			ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);

			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 0; 
			constraintsJPanel3.gridy = 2;
			constraintsJPanel3.fill = GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new Insets(4, 8, 2, 8);
			ivjPastDamagePanel.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjPastDamagePanel;
	}

	/**
	 * Label on the west and total on the east, so the value sits at the right edge, in line with
	 * the regress grid and the direct damage.
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel(new BorderLayout());

			ivjJPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
			ivjJPanel1.add(getTotal(), BorderLayout.EAST);
		}
		return ivjJPanel1;
	}

	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel(new BorderLayout());

			ivjJPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
			ivjJPanel11.add(getdirectdamage(), BorderLayout.EAST);
		}
		return ivjJPanel11;
	}

	/**
	 * One GridBagConstraints object is reused and changed between adds. GridBagLayout stores a
	 * copy on each add, so later changes to gridy do not move components already added.
	 */
	private JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel(new GridBagLayout());
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageIvLabel(), constraints);
			constraints.gridy = 1;
			ivjJPanel2.add(getReportsDamageUvgLabel(), constraints);
			constraints.gridy = 2;
			ivjJPanel2.add(getReportsDamageBvLabel(), constraints);
			constraints.gridy = 3;
			ivjJPanel2.add(getReportsDamageUvgzLabel(), constraints);
			constraints.gridy = 4;
			ivjJPanel2.add(getReportsDamageKvLabel(), constraints);
			constraints.gridy = 5;
			ivjJPanel2.add(getReportsDamageMvLabel(), constraints);
			constraints.gridy = 6;
			ivjJPanel2.add(getReportsDamageOtherLabel(), constraints);
			
			// Switching to column 1 also sets weightx 1.0 and new insets, which apply to all seven
			// amount fields below.
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getregressiv(), constraints);
			constraints.gridy = 1;
			ivjJPanel2.add(getregressuvg(), constraints);
			constraints.gridy = 2;
			ivjJPanel2.add(getregressbv(), constraints);
			constraints.gridy = 3;
			ivjJPanel2.add(getregressuvz(), constraints);
			constraints.gridy = 4;
			ivjJPanel2.add(getregresskv(), constraints);
			constraints.gridy = 5;
			ivjJPanel2.add(getregressmv(), constraints);
			constraints.gridy = 6;
			ivjJPanel2.add(getregressother(), constraints);

			// The sum sits in column 2 on row 6, beside the last regress kind, with its own fresh
			// constraints so that it does not take the column-1 insets.
			GridBagConstraints constraintsregress = new GridBagConstraints();
			constraintsregress.gridx = 2;
			constraintsregress.gridy = 6;
			constraintsregress.anchor = GridBagConstraints.WEST;
			constraintsregress.weightx = 1.0;
			ivjJPanel2.add(getregress(), constraintsregress);
		}
		return ivjJPanel2;
	}

	/**
	 * Column 0 holds the quota and partition-rule labels, and column 1 holds their fields. Row 2
	 * gets the filler panel.
	 */
	private JPanel getJPanel21() {
		if (ivjJPanel21 == null) {
			ivjJPanel21 = new JPanel(new GridBagLayout());

			GridBagConstraints constraintsLiabilityQuotaLabel = new GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0; 
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(0, 8, 2, 20);
			ivjJPanel21.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);

			GridBagConstraints constraintsTeilungsregelLabel = new GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0; 
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(0, 8, 2, 20);
			ivjJPanel21.add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);

			GridBagConstraints constraintsLiabilityQuota = new GridBagConstraints();
			constraintsLiabilityQuota.gridx = 1; 
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuota.weightx = 1.0;
			constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getLiabilityQuota(), constraintsLiabilityQuota);

			GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
			constraintsPartitionRule.gridx = 1; 
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);

			// The filler has both weights set to 1.0 and fill BOTH, so spare space goes to this
			// cell and the quota rows stay at the top left.
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 1; 
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.BOTH;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(0, 0, 4, 0);
			ivjJPanel21.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjJPanel21;
	}

	/**
	 * Labels for the three quota-based values in column 0 and the fields in column 1. The last row
	 * has bottom inset 4 instead of 2.
	 */
	private JPanel getJPanel211() {
		if (ivjJPanel211 == null) {
			ivjJPanel211 = new JPanel(new GridBagLayout());
			
			GridBagConstraints constraintsReducedTotalDamageLabel = new GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0; 
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel211.add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);
			
			GridBagConstraints constraintsReducedDirectDamageLabel = new GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0; 
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel211.add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);

			GridBagConstraints constraintsRegressValueLabel = new GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0; 
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 20);
			ivjJPanel211.add(getRegressValueLabel(), constraintsRegressValueLabel);

			GridBagConstraints constraintsReducedTotalDamage = new GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1; 
			constraintsReducedTotalDamage.gridy = 0;
			constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamage.weightx = 1.0;
			constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 8);
			ivjJPanel211.add(getReducedTotalDamage(), constraintsReducedTotalDamage);

			GridBagConstraints constraintsReducedDirectDamage = new GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1; 
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamage.weightx = 1.0;
			constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 8);
			ivjJPanel211.add(getReducedDirectDamage(), constraintsReducedDirectDamage);

			GridBagConstraints constraintsReducedRegressValue = new GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1; 
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
			constraintsReducedRegressValue.weightx = 1.0;
			constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 8);
			ivjJPanel211.add(getReducedRegressValue(), constraintsReducedRegressValue);
		}
		return ivjJPanel211;
	}

	/**
	 * Wraps the regress grid on the EAST side so it lines up with the right-aligned total and
	 * direct damage fields.
	 */
	private JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel(new BorderLayout());

			ivjJPanel3.add(getJPanel2(), BorderLayout.EAST);
		}
		return ivjJPanel3;
	}
	
	/**
	 * Empty panel with no layout manager; its only role is to be the weighted filler cell in
	 * getJPanel21.
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setLayout(null);
		}
		return ivjJPanel4;
	}

	/**
	 * Read-only FloatField sized by FLOAT_FIELD_DIM; unlike the IntegerFields, no horizontal
	 * alignment is set.
	 */
	private FloatField getLiabilityQuota() {
		if (ivjLiabilityQuota == null) {
			ivjLiabilityQuota = new FloatField();
			
			ivjLiabilityQuota.setName("liabilityquota");
			ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjLiabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			ivjLiabilityQuota.setEditable(false);
		}
		return ivjLiabilityQuota;
	}

	private JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new JLabel();

			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}

	/**
	 * Read-only text field that starts empty; aboutToBeShown sets its text and then calls
	 * adjustTextFieldWidth.
	 */
	private JTextField getPartitionRule() {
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

	private IntegerField getReducedDirectDamage() {
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedDirectDamage;
	}

	private JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new JLabel();

			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}

	/**
	 * Titled panel with the quota and partition-rule grid on the west and the three quota-based
	 * values on the east.
	 */
	private JPanel getReducedPastDamagePanel() {
		if (ivjReducedPastDamagePanel == null) {
			TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages.getString("wsppasttotalhaft.title"));
			
			ivjReducedPastDamagePanel = new JPanel();
			ivjReducedPastDamagePanel.setName("ReducedPastDamagePanel");
			ivjReducedPastDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedPastDamagePanel.setLayout(new BorderLayout());
			
			ivjReducedPastDamagePanel.add(getJPanel21(), BorderLayout.WEST);
			ivjReducedPastDamagePanel.add(getJPanel211(), BorderLayout.EAST);
		}
		return ivjReducedPastDamagePanel;
	}

	private IntegerField getReducedRegressValue() {
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue
				.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedRegressValue;
	}

	private IntegerField getReducedTotalDamage() {
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();

			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage
				.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedTotalDamage;
	}

	private JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new JLabel();

			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschadred"));
		}
		return ivjReducedTotalDamageLabel;
	}

	/**
	 * The regress sum field; its component name "regress" is also the model object name printBody
	 * reads for the total.
	 */
	private IntegerField getregress() {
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
	 * The bv field; it shares row 2 of the regress grid with its label, and both are hidden
	 * together.
	 */
	private IntegerField getregressbv() {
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

	private IntegerField getregressiv() {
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

	private IntegerField getregresskv() {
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

	private IntegerField getregressmv() {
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

	private IntegerField getregressother() {
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();

			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther
				.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressOther;
	}

	private IntegerField getregressuvg() {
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

	private IntegerField getregressuvz() {
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();

			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz
				.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvz;
	}

	private JLabel getRegressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new JLabel();

			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}

	private JLabel getReportsDamageBvLabel() {
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new JLabel();

			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}

	private JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new JLabel();

			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}

	/**
	 * The location, size and bounds set here are overridden once GridBagLayout lays out the
	 * parent. The fixed 305 by 15 minimum, preferred and maximum sizes are what decide the label's
	 * width.
	 */
	private JLabel getReportsDamagePastInsurancesLabel() {
		if (ivjReportsDamagePastInsurancesLabel == null) {
			ivjReportsDamagePastInsurancesLabel = new JLabel();

			ivjReportsDamagePastInsurancesLabel.setName("reports_damage_past_insurances_label");
			ivjReportsDamagePastInsurancesLabel.setLocation(new Point(16, 45));
			ivjReportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
			ivjReportsDamagePastInsurancesLabel.setSize(new Dimension(311, 15));
			ivjReportsDamagePastInsurancesLabel.setMaximumSize(new Dimension(305, 15));
			ivjReportsDamagePastInsurancesLabel.setPreferredSize(new Dimension(305, 15));
			ivjReportsDamagePastInsurancesLabel.setBounds(new Rectangle(16, 45, 311, 15));
			ivjReportsDamagePastInsurancesLabel.setMinimumSize(new Dimension(305, 15));
		}
		return ivjReportsDamagePastInsurancesLabel;
	}

	private JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new JLabel();

			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}

	private JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new JLabel();

			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}

	private JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new JLabel();

			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}

	private JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new JLabel();

			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}

	private JLabel getReportsDamagePastTotalLabel() {
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new JLabel();

			ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden100"));
		}
		return ivjReportsDamagePastTotalLabel;
	}

	private JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new JLabel();

			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}

	private JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new JLabel();

			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}

	private JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new JLabel();

			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}

	private IntegerField getTotal() {
		if (ivjTotal == null) {
			ivjTotal = new IntegerField();

			ivjTotal.setName("Total");
			ivjTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotal.setEditable(false);
			ivjTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTotal;
	}

	/**
	 * Two stacked sections in column 1. Only the lower section has weighty and NORTH anchor, so it
	 * takes any extra height while both sections stay packed at the top.
	 */
	private void initialize() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 1; 
		constraintsPastDamagePanel.gridy = 1;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.weightx = 1.0;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getPastDamagePanel(), constraintsPastDamagePanel);

		GridBagConstraints constraintsReducedPastDamagePanel = new GridBagConstraints();
		constraintsReducedPastDamagePanel.gridx = 1; 
		constraintsReducedPastDamagePanel.gridy = 2;
		constraintsReducedPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsReducedPastDamagePanel.anchor = GridBagConstraints.NORTH;
		constraintsReducedPastDamagePanel.weightx = 1.0;
		constraintsReducedPastDamagePanel.weighty = 1.0;
		constraintsReducedPastDamagePanel.insets = new Insets(0, 4, 4, 4);
		add(getReducedPastDamagePanel(), constraintsReducedPastDamagePanel);
	
		// This help ID must stay equal to the one returned by getHelpId.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Uebersicht");
	}

	/**
	 * Same help ID as the one registered with CSH in initialize.
	 */
	@Override
	public String getHelpId() {
		return "Inv_Ergebnisse_Bisherig_Uebersicht";
	}

	/**
	 * Change notifications are ignored; the fields are refreshed only through aboutToBeShown and
	 * setCongruence.
	 */
	@Override
	public void objectChanged(NamedObject object) {
	}

	/**
	 * Passes the panel's manager and congruence to the static builder, with the report as parent,
	 * era 2 and a null personID.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {
		return printBody(fManager, report, fCongruence, 2, null);
	}

	/**
	 * The controller gets the congruence before aboutToBeShown runs its updateItem calls.
	 * fCongruence must also be set before that call, because aboutToBeShown and its helpers read
	 * it.
	 */
	public void setCongruence(String congruence) {
		fController.setCongruence(congruence);
		fCongruence = congruence;
		aboutToBeShown();
	}

}
