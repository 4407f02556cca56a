/*
 * Shows and prints the future damage for one congruence: the liability damage at 100 percent, the
 * future insurer benefits by insurer kind and their sum, the uncovered direct damage, and then the
 * liability quota, the partition rule and the values reduced by that quota. setCongruence stores
 * the congruence in the controller and in fCongruence, then calls aboutToBeShown. aboutToBeShown
 * refreshes the insurer fields through fController.updateItem with GUIController.FUTURE, and reads
 * the total and the quota object straight from fManager. The static printBody builds the same rows
 * as a printer object tree, and the instance printBody hands it the panel's manager and current
 * congruence. Every Swing component is created lazily by its getter, and initialize puts the
 * getters together into the layout.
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
import java.awt.SystemColor;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Overview of the future damage, the creditable insurance benefits and the
 * values reduced by the liability quota.
 */
public class WSPFutureTotalPanel extends ObjectSpacePanel {

    /**
     * Help ID given to every component in initialize; the first help call there passes the same
     * text as a literal rather than this constant, so both must be changed together.
     */
    private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";

    /**
     * Name of the congruence object shown by this panel; it stays null until setCongruence runs.
     * It is used as the lookup key for the damage object, as the argument to Queries.getQuotaName,
     * and as the second argument to getFutureValue and getAttribute.
     */
    private String fCongruence;
    /**
     * The component fields stay null until their getter first runs; all code reaches them through
     * the getters, so each component is built once and then reused.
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
    private IntegerField ivjReducedDirectDamage = null;
    private JLabel ivjReducedDirectDamageLabel = null;
    private IntegerField ivjReducedTotalDamage = null;
    private JLabel ivjReducedTotalDamageLabel = null;
    private IntegerField ivjReducedRegressValue = null;
    private FloatField ivjLiabilityQuota = null;
    private JLabel ivjReportsDamageUvgzLabel = null;
    private JTextField ivjPartitionRule = null;
    private JLabel ivjTeilungsregelLabel = null;
    private JLabel ivjReportsDamagePastTotalLabel = null;
    /**
     * Read-only result fields for the future values; their getters give the insurer fields the
     * same names that printBody looks up in the model for the matching row.
     */
    private IntegerField ivjDirectDamage = null;
    private IntegerField ivjTotal = null;
    private IntegerField ivjRegress = null;
    private IntegerField ivjRegressBv = null;
    private IntegerField ivjRegressIv = null;
    private IntegerField ivjRegressMv = null;
    private IntegerField ivjRegressOther = null;
    private IntegerField ivjRegressUvz = null;
    private IntegerField ivjRegressUvg = null;
    private IntegerField ivjRegressKv = null;
    private JLabel ivjReportsDamageKvLabel = null;
    /**
     * Layout containers only: JPanel1 and JPanel11 each pair a label with a value, JPanel2 holds
     * the insurer grid, JPanel3 pushes that grid to the right, and JPanel4 is an empty filler.
     */
    private JPanel ivjJPanel1 = null;
    private JPanel ivjJPanel11 = null;
    private JPanel ivjJPanel2 = null;
    private JPanel ivjJPanel21 = null;
    private JPanel ivjJPanel211 = null;
    private JPanel ivjJPanel3 = null;
    private JPanel ivjJPanel4 = null;

/**
 * Only builds the component tree; the fields stay empty until setCongruence or aboutToBeShown
 * fills them.
 */
public WSPFutureTotalPanel() {
    super();
    initialize();
}
    /**
     * Builds the report body in two framed sections, damage calculation and the quota-reduced
     * damage, under a title and the billing box. The insurer and sum rows look up their objects
     * without a guard, while the congruence and quota lookups catch ObjectNotDeclaredError and
     * leave the affected value out.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
        // Shared scratch variables, reassigned row by row as each value is looked up and
        // formatted.
        String valueString = null;
        Object value = null;
        String lBezeichnung = null;
        NamedObject namedObj = null;
        NamedObject lDamage=null;
        // If the congruence is not declared, the error is swallowed and lDamage stays null, so the
        // title gets no simple or complex suffix.
        try {
            lDamage = model.findObject(congruence);
            lBezeichnung = (String)lDamage.getAttribute("bezeichnung");
        } catch (ObjectNotDeclaredError ond) {
        }
        // When the damage object has no "bezeichnung" attribute, its object name is used in the
        // title instead.
        if (lBezeichnung == null && lDamage!=null) {
            lBezeichnung = lDamage.getName();
        }

        PrinterObjectContainer body = new PrinterObjectContainer(parent);
        // The title is the localized heading, a space, the designation and another space; a suffix
        // chosen from the object's kind is appended after that.
        StringBuilder lTextSb = new StringBuilder(PrintMessages.getString("wspfuture.title")).append(' ').append(lBezeichnung).append(' ');
        if (lDamage!=null) {
            // Only the exact kind "damagepos-simple" selects the simple suffix; any other kind,
            // including a missing one, gets the complex suffix.
            if ("damagepos-simple".equals(lDamage.getAttribute("kind"))) {
                lTextSb.append(PrintMessages.getString("wsppast.weiterersimple"));
            } else {
                lTextSb.append(PrintMessages.getString("wsppast.weiterercomplex"));
            }
        }
        // ReportUtilities formats the assembled string as the body's title.
        ReportUtilities.printTitle(body,lTextSb.toString());

        // Separates the title from the billing box that follows.
        body.addObject(new LineBreak(body));

        /* Rechnungsbox */
        ReportUtilities lUtils = new ReportUtilities(model);
        // The billing box is drawn by a ReportUtilities instance bound to this model, directly
        // below the title.
        lUtils.printBillingBox(body);
        /************
         *                   Schadensberechnung
         *************/
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        // Section heading in FONT_TITLE1; a ChangeFont stays in effect for later objects in the
        // same container until the next ChangeFont.
        PrintSimpleText text=new PrintSimpleText(body, PrintMessages.getString("damage.schadensberechnung"));
        body.addObject(text);
        body.addObject(new LineBreak(body));
        // The frame's rows are collected in fbody, and fbody is attached with setContent only
        // after all rows are added; the frame then goes into body below the heading.
        PrintFrame frame = new PrintFrame(body);
        /***   Frame-Body   ***/
        PrinterObjectContainer fbody = new PrinterObjectContainer(frame);
        // Switches the frame content back to text font, because the heading above is set in the
        // title font.
        fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.haftpflichtrechtschaden"));
        fbody.addObject(text);
        namedObj = null;
        // Future value of the congruence object itself, called without an argument; if the object
        // is undeclared the label is printed without a value, but the line break below still
        // follows.
        try {
            namedObj = model.findObject(congruence);
            value = namedObj.getFutureValue();
            valueString = IFStringUtils.formatLong(value);
            text=new PrintSimpleText(fbody, valueString, 1);
            fbody.addObject(text);
        } catch (ObjectNotDeclaredError ond) {
        }
        fbody.addObject(new LineBreak(fbody));
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.insurancestitle"));
        fbody.addObject(text);
        // Indents the insurer block by a tabulator before the inner frame.
        Tabulator frtab = new Tabulator(fbody, 16);
        fbody.addObject(frtab);
        // Inner frame listing the future value of each insurer kind, one row each: label,
        // formatted value, line break, in the same order as the on-screen grid.
        PrintFrame innerFrame = new PrintFrame(body, 30, false);
        PrinterObjectContainer innerFrameBody = new PrinterObjectContainer(innerFrame);
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.ivahv"));
        innerFrameBody.addObject(text);
        // These lookups have no try block, and since printBody declares no exceptions,
        // ObjectNotDeclaredError is unchecked: a missing insurer object ends the whole body build
        // with that error.
        namedObj = model.findObject("regressiv");
        // Each insurer object is asked for its future value for this congruence, and
        // IFStringUtils.formatLong formats the result.
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.uvg"));
        innerFrameBody.addObject(text);
        namedObj = model.findObject("regressuvg");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.bv"));
        innerFrameBody.addObject(text);
        namedObj = model.findObject("regressbv");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.uvgz"));
        innerFrameBody.addObject(text);
        namedObj = model.findObject("regressuvz");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.kv"));
        innerFrameBody.addObject(text);
        namedObj = model.findObject("regresskv");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.mv"));
        innerFrameBody.addObject(text);
        namedObj = model.findObject("regressmv");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.weitere"));
        innerFrameBody.addObject(text);
        namedObj = model.findObject("regressother");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(innerFrameBody, valueString, 1);
        innerFrameBody.addObject(text);
        innerFrameBody.addObject(new LineBreak(innerFrameBody));
        // The inner frame receives its content only after all seven insurer rows are added.
        innerFrame.setContent(innerFrameBody);
        fbody.addObject(innerFrame);
        // A further tabulator moves the sum row over to the position of the insurer values.
        frtab = new Tabulator(fbody, 30);
        fbody.addObject(frtab);
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.total"));
        fbody.addObject(text);
        // The "regress" object gives the sum of the future insurer benefits for this congruence.
        namedObj = model.findObject("regress");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(fbody, valueString, 1);
        fbody.addObject(text);
        fbody.addObject(new LineBreak(fbody));
        // The uncovered direct damage row is set in FONT_TITLE2, which stays active for the rest
        // of this frame.
        fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TITLE2));
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.ungedecktdirektschaden"));
        fbody.addObject(text);
        // The uncovered direct damage comes from the "directdamage" object, again per congruence
        // and without a guard.
        namedObj = model.findObject("directdamage");
        value = namedObj.getFutureValue(congruence);
        valueString = IFStringUtils.formatLong(value);
        text=new PrintSimpleText(fbody, valueString, 1);
        fbody.addObject(text);
        fbody.addObject(new LineBreak(fbody));

        // Closes the first section by attaching its content and adding the frame to the body.
        frame.setContent(fbody);
        body.addObject(frame);

        /************
         *                   Berechnung des E-Schaden
         *************/
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        // Second section: the quota and the damage values reduced by it, read from the quota
        // object for this congruence.
        text=new PrintSimpleText(body, PrintMessages.getString("damage.eschaden"));
        body.addObject(text);
        body.addObject(new LineBreak(body));
        // A new frame and content container replace the ones from the first section; the variables
        // are reused.
        frame = new PrintFrame(body);
        /***   Frame-Body   ***/
        fbody = new PrinterObjectContainer(frame);

        // Inner frame for the quota and partition rule rows, created with fbody as its parent.
        innerFrame = new PrintFrame(fbody, 32, false);
        innerFrameBody = new PrinterObjectContainer(innerFrame);

        innerFrameBody.addObject(new ChangeFont(innerFrameBody, ReportPrinter.FONT_TEXT));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.haftungsquote"));
        innerFrameBody.addObject(text);
        frtab = new Tabulator(innerFrameBody, 16);
        innerFrameBody.addObject(frtab);
        namedObj = null;
        // namedObj is assigned only when findObject returns, so an undeclared quota object leaves
        // it null and skips the quota row and its line break.
        try {
            namedObj = model.findObject(Queries.getQuotaName(congruence));
            value = namedObj.getAttribute("quota",congruence);
            // The quota is shown as a percentage through LeoStringUtilities.formatPercent.
            valueString = LeoStringUtilities.formatPercent(value);
            text=new PrintSimpleText(innerFrameBody, valueString, 0);
            innerFrameBody.addObject(text);
            innerFrameBody.addObject(new LineBreak(innerFrameBody));
        } catch (ObjectNotDeclaredError ond) { }
        innerFrameBody.addObject(new ChangeFont(innerFrameBody, ReportPrinter.FONT_TEXT));
        text=new PrintSimpleText(innerFrameBody, PrintMessages.getString("damage.teilungsregel"));
        innerFrameBody.addObject(text);
        frtab = new Tabulator(innerFrameBody, 16);
        innerFrameBody.addObject(frtab);
        // A null namedObj fails instanceof, so both an undeclared quota object and an object of
        // another type print "general.missing" in place of the rule.
        if (!(namedObj instanceof NamedQuota)) {
            valueString = PrintMessages.getString("general.missing");
        } else {
            // The inherited static helper builds the rule text; the on-screen field uses the same
            // call and the same false flag.
            valueString = getQuotenTeilungsregelString(model,congruence,false);
        }
        text=new PrintSimpleText(innerFrameBody, valueString, 0);
        innerFrameBody.addObject(text);
        // The inner frame is closed and placed in the outer frame, ahead of the three reduced
        // values.
        innerFrame.setContent(innerFrameBody);
        fbody.addObject(innerFrame);

        fbody.addObject(new ChangeFont(fbody, ReportPrinter.FONT_TEXT));
        // The three reduced values below each repeat the quota lookup on their own, so a failure
        // drops only that row's value and line break, and the next label then runs on in the same
        // line.
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.gesamtschaden"));
        fbody.addObject(text);
        namedObj = null;
        try {
            namedObj = model.findObject(Queries.getQuotaName(congruence));
            // Attribute keys "futurevaluedamage", "futurevaluedirect" and "futurevalueregress" are
            // read per congruence; aboutToBeShown fills the screen fields from the same keys.
            value = namedObj.getAttribute("futurevaluedamage",congruence);
            valueString = IFStringUtils.formatLong(value);
            text=new PrintSimpleText(fbody, valueString, 1);
            fbody.addObject(text);
            fbody.addObject(new LineBreak(fbody));
        } catch (ObjectNotDeclaredError ond) { }
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.direktschaden2"));
        fbody.addObject(text);
        namedObj = null;
        try {
            namedObj = model.findObject(Queries.getQuotaName(congruence));
            value = namedObj.getAttribute("futurevaluedirect",congruence);
            valueString = IFStringUtils.formatLong(value);
            text=new PrintSimpleText(fbody, valueString, 1);
            fbody.addObject(text);
            fbody.addObject(new LineBreak(fbody));
        } catch (ObjectNotDeclaredError ond) { }
        text=new PrintSimpleText(fbody, PrintMessages.getString("damage.regresswert"));
        fbody.addObject(text);
        namedObj = null;
        try {
            namedObj = model.findObject(Queries.getQuotaName(congruence));
            value = namedObj.getAttribute("futurevalueregress",congruence);
            valueString = IFStringUtils.formatLong(value);
            text=new PrintSimpleText(fbody, valueString, 1);
            fbody.addObject(text);
            fbody.addObject(new LineBreak(fbody));
        } catch (ObjectNotDeclaredError ond) { }

        // Attaches the second section; the returned body contains the title, the billing box and
        // both frames.
        frame.setContent(fbody);
        body.addObject(frame);

        // The caller gets the container and adds it to the report.
        return body;
    }
/**
 * Clears the regress fields and the values reduced by the liability quota.
 */
private void nullifyValues() {

    // IV
    getRegressIv().setValue((Integer)null);

    // UVG
    getRegressUvg().setValue((Integer)null);

    // UVGZ
    getRegressUvz().setValue((Integer)null);

    // MV
    getRegressMv().setValue((Integer)null);

    // KV
    getRegressKv().setValue((Integer)null);

    // Weitere
    getRegressOther().setValue((Integer)null);

    // Summen
    getRegress().setValue((Integer)null);

    // The three quota-reduced results are cleared as well; the BV field, total, direct damage,
    // quota and partition rule are not changed by this method.
    getReducedTotalDamage().setValue((Integer)null);
    getReducedDirectDamage().setValue((Integer)null);
    getReducedRegressValue().setValue((Integer)null);

}
/**
 * Refreshes every value field from the current congruence. Each visibility check comes after the
 * matching updateItem because it reads the value that call just set. If the quota object is
 * missing, the method ends early through nullifyValues.
 */
@Override
public void aboutToBeShown() {
    // setzt das Label auf den entsprechenden Wert
    // BV
    fController.updateItem(getregressbv(),GUIController.FUTURE);
    // The BV field and its label are shown only when the value is present and not zero; for
    // example a null or 0 hides both, and 1200 shows both.
    getregressbv().setVisible(getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);
    getReportsDamageBvLabel().setVisible(getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);

    // ungedeckter Schaden
    if ("".equals(fCongruence)) {
        // The (Double) cast picks the setValue overload for a null argument; a null fCongruence is
        // not equal to "", so it goes to updateItem.
        getdirectdamage().setValue((Double)null);
    } else {
        fController.updateItem(getdirectdamage(),GUIController.FUTURE);
    }

    // Total Schaden
    NamedObject namedObject = null;
    // The total is the congruence object's future value with no argument; an undeclared congruence
    // clears the field instead of failing.
    try {
        namedObject = fManager.findObject(fCongruence);
        getTotal().setValue(namedObject.getFutureValue());
    } catch (ObjectNotDeclaredError ond) {
        getTotal().setValue((Integer)null);
    }

    // Regresswert
    fController.updateItem(getRegress(),GUIController.FUTURE);

    // IV
    fController.updateItem(getRegressIv(),GUIController.FUTURE);
    // The same rule as for BV applies to each insurer kind: field and label are hidden when the
    // value is null or zero, while the sum field above is never hidden here.
    getRegressIv().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
    getReportsDamageIvLabel().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);

    // UVG
    fController.updateItem(getRegressUvg(),GUIController.FUTURE);
    getRegressUvg().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
    getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);

    // UVGZ
    fController.updateItem(getRegressUvz(),GUIController.FUTURE);
    getRegressUvz().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
    getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);

    // MV
    fController.updateItem(getRegressMv(),GUIController.FUTURE);
    getRegressMv().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
    getReportsDamageMvLabel().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);

    // KV
    fController.updateItem(getRegressKv(),GUIController.FUTURE);
    getRegressKv().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
    getReportsDamageKvLabel().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);

    // Weitere
    fController.updateItem(getRegressOther(),GUIController.FUTURE);
    getRegressOther().setVisible(getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
    getReportsDamageOtherLabel().setVisible(getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);

    // Quotenobjekt zur Kongruenz

    namedObject = null;
    // On an undeclared quota object, nullifyValues also clears the insurer fields and the sum
    // refreshed just above, and the method returns before the quota fields are set.
    try {
        namedObject = fManager.findObject(Queries.getQuotaName(fCongruence));
    } catch (ObjectNotDeclaredError ond) {
        nullifyValues();
        return;
    }

    // Quote
    getLiabilityQuota().setValue(namedObject==null? null : namedObject.getAttribute("quota",fCongruence));

    // Teilungsregel
    // in Text umwandeln
    getPartitionRule().setText(getQuotenTeilungsregelString(fManager,fCongruence,false));
    // Runs after setText, with the application's big-font flag, so the field is adjusted to the
    // new rule text.
    adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());

    // Each reduced value is read from the quota object for the current congruence; the null checks
    // leave a field empty if findObject returned null.
    getReducedTotalDamage().setValue(namedObject == null? null : namedObject.getAttribute("futurevaluedamage",fCongruence));
    getReducedDirectDamage().setValue(namedObject == null? null : namedObject.getAttribute("futurevaluedirect",fCongruence));

    // Regresswert
    getReducedRegressValue().setValue( namedObject == null? null : namedObject.getAttribute("futurevalueregress",fCongruence));

}
/**
 *      Create a receiver object.
 */
private IntegerField getdirectdamage() {
    // Created on first call and then reused; a right-aligned, read-only result field that
    // aboutToBeShown fills through the controller or clears when the congruence is "".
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
 * Return the FutureDamagePanel property value.
 * @return JPanel
 */
private JPanel getFutureDamagePanel() {
    // Stacks four rows in one column: total (row 0), insurances caption (row 1), insurer grid (row
    // 2), direct damage (row 3). The position comes from gridy, not from the order of add calls.
    if (ivjFutureDamagePanel == null) {
        TitledBorder ivjLocalBorder;
        ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString("wspfuturetotal.title"));
        ivjFutureDamagePanel = new JPanel();
        ivjFutureDamagePanel.setName("FutureDamagePanel");
        ivjFutureDamagePanel.setBorder(ivjLocalBorder);
        ivjFutureDamagePanel.setLayout(new GridBagLayout());

        // Row 1 holds the caption for the insurer block, indented to line up with the rows above
        // and below.
        GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
        constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
        constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
        constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0, 8, 0, 4);
        ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);

        // Row 0 stretches across the width so the total value sits at the right edge.
        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 0;
        constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel1.weightx = 1.0;
        constraintsJPanel1.insets = new Insets(4, 8, 4, 8);
        ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

        // Row 3 is the only row with weighty, so it takes any extra vertical space, and fill BOTH
        // lets it grow.
        GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
        constraintsJPanel11.gridx = 0;
        constraintsJPanel11.gridy = 3;
        constraintsJPanel11.fill = GridBagConstraints.BOTH;
        constraintsJPanel11.weightx = 1.0;
        constraintsJPanel11.weighty = 1.0;
        constraintsJPanel11.insets = new Insets(0, 8, 4, 8);
        ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

        // Row 2 holds JPanel3, which right-aligns the insurer grid.
        GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
        constraintsJPanel3.gridx = 0;
        constraintsJPanel3.gridy = 2;
        constraintsJPanel3.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel3.weightx = 1.0;
        constraintsJPanel3.insets = new Insets(4, 8, 2, 8);
        ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);
    }
    return ivjFutureDamagePanel;
}
/**
 * Return the JPanel1 property value.
 * @return JPanel
 */
private JPanel getJPanel1() {
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(new BorderLayout());
        // Label at WEST and value at EAST push the two to opposite edges when the row is
        // stretched.
        ivjJPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
        ivjJPanel1.add(getTotal(), BorderLayout.EAST);
    }
    return ivjJPanel1;
}
/**
 * Return the JPanel11 property value.
 * @return JPanel
 */
private JPanel getJPanel11() {
    if (ivjJPanel11 == null) {
        ivjJPanel11 = new JPanel();
        ivjJPanel11.setName("JPanel11");
        ivjJPanel11.setLayout(new BorderLayout());
        // Same label-left, value-right pairing as the total row, here for the uncovered direct
        // damage.
        ivjJPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
        ivjJPanel11.add(getdirectdamage(), BorderLayout.EAST);
    }
    return ivjJPanel11;
}
/**
 * Return the JPanel2 property value.
 * @return JPanel
 */
private JPanel getJPanel2() {
    if (ivjJPanel2 == null) {
        ivjJPanel2 = new JPanel();
        ivjJPanel2.setName("JPanel2");
        ivjJPanel2.setLayout(new GridBagLayout());

        // One constraints object is reused for every cell; GridBagLayout stores a copy on each
        // add, so changing it afterwards affects only later adds.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 2, 20);

        // Column 0, rows 0 to 6: the labels in the same order as the printed insurer rows.
        ivjJPanel2.add(getReportsDamageIvLabel(),constraints);

        constraints.gridy = 1;
        ivjJPanel2.add(getReportsDamageUvgLabel(),constraints);

        constraints.gridy = 2;
        ivjJPanel2.add(getReportsDamageBvLabel(),constraints);

        constraints.gridy = 3;
        ivjJPanel2.add(getReportsDamageUvgzLabel(),constraints);

        constraints.gridy = 4;
        ivjJPanel2.add(getReportsDamageKvLabel(),constraints);

        constraints.gridy = 5;
        ivjJPanel2.add(getReportsDamageMvLabel(),constraints);

        constraints.gridy = 6;
        ivjJPanel2.add(getReportsDamageOtherLabel(),constraints);

        // Column 1 takes the fields for the same rows and gets horizontal weight, with a smaller
        // right inset than the labels.
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 0, 2, 10);

        ivjJPanel2.add(getRegressIv(),constraints);

        constraints.gridy = 1;
        ivjJPanel2.add(getRegressUvg(),constraints);

        constraints.gridy = 2;
        ivjJPanel2.add(getregressbv(),constraints);

        constraints.gridy = 3;
        ivjJPanel2.add(getRegressUvz(),constraints);

        constraints.gridy = 4;
        ivjJPanel2.add(getRegressKv(),constraints);

        constraints.gridy = 5;
        ivjJPanel2.add(getRegressMv(),constraints);

        constraints.gridy = 6;
        ivjJPanel2.add(getRegressOther(),constraints);

        // The sum sits in column 2 on row 6, beside the last insurer field, with its own
        // constraints so the shared object is left alone.
        GridBagConstraints constraintsregress = new GridBagConstraints();
        constraintsregress.gridx = 2;
        constraintsregress.gridy = 6;
        constraintsregress.anchor = GridBagConstraints.WEST;
        constraintsregress.weightx = 1;

        ivjJPanel2.add(getRegress(),constraintsregress);
    }
    return ivjJPanel2;
}
/**
 * Return the JPanel21 property value.
 * @return JPanel
 */
private JPanel getJPanel21() {
    if (ivjJPanel21 == null) {
        ivjJPanel21 = new JPanel();
        ivjJPanel21.setName("JPanel21");
        ivjJPanel21.setLayout(new GridBagLayout());

        // Quota label in row 0 and partition-rule label in row 1 of column 0.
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
        constraintsTeilungsregelLabel.insets = new Insets(4, 8, 2, 20);
        ivjJPanel21.add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);

        GridBagConstraints constraintsLiabilityQuota = new GridBagConstraints();
        constraintsLiabilityQuota.gridx = 1;
        constraintsLiabilityQuota.gridy = 0;
        constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
        constraintsLiabilityQuota.weightx = 1;
        constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);

        // The quota value sits beside its label in column 1.
        ivjJPanel21.add(getLiabilityQuota(),constraintsLiabilityQuota);

        GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
        constraintsPartitionRule.gridx = 1;
        constraintsPartitionRule.gridy = 1;
        constraintsPartitionRule.anchor = GridBagConstraints.WEST;
        constraintsPartitionRule.weightx = 1;
        constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);

        ivjJPanel21.add(getPartitionRule(),constraintsPartitionRule);

        // The empty JPanel4 in row 2 takes all extra space with weight and fill BOTH, so the two
        // rows above stay packed at the top.
        GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
        constraintsJPanel4.gridx = 1;
        constraintsJPanel4.gridy = 2;
        constraintsJPanel4.fill = GridBagConstraints.BOTH;
        constraintsJPanel4.weightx = 1;
        constraintsJPanel4.weighty = 1;
        constraintsJPanel4.insets = new Insets(0, 0, 4, 0);

        ivjJPanel21.add(getJPanel4(),constraintsJPanel4);
    }
    return ivjJPanel21;
}
/**
 * Return the JPanel211 property value.
 * @return JPanel
 */
private JPanel getJPanel211() {
    // Three label-value rows for the reduced total, reduced direct damage and reduced regress
    // value, shown at the east side of the quota-reduced panel.
    if (ivjJPanel211 == null) {
        ivjJPanel211 = new JPanel();
        ivjJPanel211.setName("JPanel211");
        ivjJPanel211.setLayout(new GridBagLayout());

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

        // The regress-value row has a larger bottom inset than the two rows above it.
        ivjJPanel211.add(getRegressValueLabel(),constraintsRegressValueLabel);

        GridBagConstraints constraintsReducedTotalDamage = new GridBagConstraints();
        constraintsReducedTotalDamage.gridx = 1;
        constraintsReducedTotalDamage.gridy = 0;
        constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
        constraintsReducedTotalDamage.weightx = 1;
        constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 8);

        ivjJPanel211.add(getReducedTotalDamage(),constraintsReducedTotalDamage);

        GridBagConstraints constraintsReducedDirectDamage = new GridBagConstraints();
        constraintsReducedDirectDamage.gridx = 1;
        constraintsReducedDirectDamage.gridy = 1;
        constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
        constraintsReducedDirectDamage.weightx = 1;
        constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 8);

        ivjJPanel211.add(getReducedDirectDamage(),constraintsReducedDirectDamage);

        GridBagConstraints constraintsReducedRegressValue = new GridBagConstraints();
        constraintsReducedRegressValue.gridx = 1;
        constraintsReducedRegressValue.gridy = 2;
        constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
        constraintsReducedRegressValue.weightx = 1;
        constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 8);

        ivjJPanel211.add(getReducedRegressValue(),constraintsReducedRegressValue);
    }
    return ivjJPanel211;
}
/**
 * Return the JPanel3 property value.
 * @return JPanel
 */
private JPanel getJPanel3() {
    if (ivjJPanel3 == null) {
        ivjJPanel3 = new JPanel();
        ivjJPanel3.setName("JPanel3");
        ivjJPanel3.setLayout(new BorderLayout());
        // Placing JPanel2 at EAST of a BorderLayout keeps the insurer grid at its preferred width
        // against the right edge.
        ivjJPanel3.add(getJPanel2(), BorderLayout.EAST);
    }
    return ivjJPanel3;
}
/**
 * Return the JPanel4 property value.
 * @return JPanel
 */
private JPanel getJPanel4() {
    if (ivjJPanel4 == null) {
        ivjJPanel4 = new JPanel();
        ivjJPanel4.setName("JPanel4");
        // Null layout and no children; it serves only as stretchable filler in JPanel21.
        ivjJPanel4.setLayout(null);
    }
    return ivjJPanel4;
}
/**
 *      Create a receiver object.
 */
private FloatField getLiabilityQuota() {
    if (ivjLiabilityQuota == null) {
        // Unlike the integer result fields, the quota uses a FloatField sized with FLOAT_FIELD_DIM
        // and keeps its default alignment.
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
 * @return JLabel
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
 *      Create a receiver object.
 */
private JTextField getPartitionRule() {
    if (ivjPartitionRule == null) {
        // Starts with empty text until aboutToBeShown writes the rule string.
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
 *      Create a receiver object.
 */
private IntegerField getReducedDirectDamage() {
    if (ivjReducedDirectDamage == null) {
        ivjReducedDirectDamage = new IntegerField();
        ivjReducedDirectDamage.setName("reduceddirectdamage");
        ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
        // The three quota-reduced fields also set a disabled text color, which the insurer and
        // total fields do not.
        ivjReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
        ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjReducedDirectDamage.setEditable(false);
        ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjReducedDirectDamage;
}
/**
 * Return the ReducedDirectDamageLabel property value.
 * @return JLabel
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
 * Return the ReducedFutureDamagePanel property value.
 * @return JPanel
 */
private JPanel getReducedFutureDamagePanel() {
    if (ivjReducedFutureDamagePanel == null) {
        TitledBorder ivjLocalBorder1;
        // Titled panel with quota and rule on the west and the reduced values on the east.
        ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages.getString("wspfuturetotalhaft.title"));
        ivjReducedFutureDamagePanel = new JPanel();
        ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
        ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
        ivjReducedFutureDamagePanel.setLayout(new BorderLayout());
        // JPanel21 at WEST and JPanel211 at EAST keep both groups at their preferred widths at
        // opposite edges.
        ivjReducedFutureDamagePanel.add(getJPanel21(), BorderLayout.WEST);
        ivjReducedFutureDamagePanel.add(getJPanel211(), BorderLayout.EAST);
    }
    return ivjReducedFutureDamagePanel;
}
/**
 *      Create a receiver object.
 */
private IntegerField getReducedRegressValue() {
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
 *      Create a receiver object.
 */
private IntegerField getReducedTotalDamage() {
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
 * Return the ReducedTotalDamageLabel property value.
 * @return JLabel
 */
private JLabel getReducedTotalDamageLabel() {
    if (ivjReducedTotalDamageLabel == null) {
        ivjReducedTotalDamageLabel = new JLabel();
        ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
        ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
    }
    return ivjReducedTotalDamageLabel;
}
/**
 *      Create a receiver object.
 */
private IntegerField getRegress() {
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
 *      Create a receiver object.
 */
private IntegerField getregressbv() {
    if (ivjRegressBv == null) {
        // Same construction as the other insurer fields; its getter name starts with a lower-case
        // letter, and its value also decides whether it is shown.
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
 *      Create a receiver object.
 */
private IntegerField getRegressIv() {
    if (ivjRegressIv == null) {
        ivjRegressIv = new IntegerField();
        // The field is named "regressiv", the same name that printBody looks up for this row.
        ivjRegressIv.setName("regressiv");
        ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjRegressIv.setEditable(false);
        ivjRegressIv.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjRegressIv;
}
/**
 *      Create a receiver object.
 */
private IntegerField getRegressKv() {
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
 *      Create a receiver object.
 */
private IntegerField getRegressMv() {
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
 *      Create a receiver object.
 */
private IntegerField getRegressOther() {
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
 *      Create a receiver object.
 */
private IntegerField getRegressUvg() {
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
 *      Create a receiver object.
 */
private IntegerField getRegressUvz() {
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
 * Return the RegressValueLabel property value.
 * @return JLabel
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
 * Return the ReportsDamageBvLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageBvLabel() {
    if (ivjReportsDamageBvLabel == null) {
        ivjReportsDamageBvLabel = new JLabel();
        ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
        ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
    }
    return ivjReportsDamageBvLabel;
}
/**
 * Return the ReportsDamageDirectLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageDirectLabel() {
    if (ivjReportsDamageDirectLabel == null) {
        ivjReportsDamageDirectLabel = new JLabel();
        ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
        ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
    }
    return ivjReportsDamageDirectLabel;
}
/**
 * Return the ReportsDamageFutureInsurancesLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageFutureInsurancesLabel() {
    if (ivjReportsDamageFutureInsurancesLabel == null) {
        ivjReportsDamageFutureInsurancesLabel = new JLabel();
        ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
        // The location, size and bounds are replaced by GridBagLayout; only the minimum, preferred
        // and maximum sizes of 305 by 15 affect the cell.
        ivjReportsDamageFutureInsurancesLabel.setLocation(new Point(16, 45));
        ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
        ivjReportsDamageFutureInsurancesLabel.setSize(new Dimension(311, 15));
        ivjReportsDamageFutureInsurancesLabel.setMaximumSize(new Dimension(305, 15));
        ivjReportsDamageFutureInsurancesLabel.setPreferredSize(new Dimension(305, 15));
        ivjReportsDamageFutureInsurancesLabel.setBounds(new Rectangle(16, 45, 311, 15));
        ivjReportsDamageFutureInsurancesLabel.setMinimumSize(new Dimension(305, 15));
    }
    return ivjReportsDamageFutureInsurancesLabel;
}
/**
 * Return the ReportsDamageIvLabel property value.
 * @return JLabel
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
 * Return the ReportsDamageKvLabel property value.
 * @return JLabel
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
 * Return the ReportsDamageMvLabel property value.
 * @return JLabel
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
 * Return the ReportsDamageOtherLabel property value.
 * @return JLabel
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
 * Return the ReportsDamagePastTotalLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamagePastTotalLabel() {
    if (ivjReportsDamagePastTotalLabel == null) {
        ivjReportsDamagePastTotalLabel = new JLabel();
        ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
        ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden100kap"));
    }
    return ivjReportsDamagePastTotalLabel;
}
/**
 * Return the ReportsDamageUvgLabel property value.
 * @return JLabel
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
 * Return the ReportsDamageUvgzLabel property value.
 * @return JLabel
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
 * Return the TeilungsregelLabel property value.
 * @return JLabel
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
 *      Create a receiver object.
 */
private IntegerField getTotal() {
    if (ivjTotal == null) {
        ivjTotal = new IntegerField();
        // Created on first call; aboutToBeShown sets it straight from the congruence object, not
        // through the controller.
        ivjTotal.setName("Total");
        ivjTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjTotal.setEditable(false);
        ivjTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjTotal;
}
private void initialize() {
    setName("ReportsDamageFuturePanel");
    // Two panels stacked in one column: the future-damage overview above and the quota-reduced
    // panel below.
    setLayout(new GridBagLayout());

    GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
    constraintsFutureDamagePanel.gridx = 0;
    constraintsFutureDamagePanel.gridy = 0;
    constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsFutureDamagePanel.weightx = 1.0;
    constraintsFutureDamagePanel.insets = new Insets(4, 4, 4, 4);

    add(getFutureDamagePanel(), constraintsFutureDamagePanel);

    GridBagConstraints constraintsReducedFutureDamagePanel = new GridBagConstraints();
    constraintsReducedFutureDamagePanel.gridx = 0;
    // The lower panel takes the extra vertical space but is anchored NORTH, so its content stays
    // just under the upper panel.
    constraintsReducedFutureDamagePanel.gridy = 1;
    constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsReducedFutureDamagePanel.anchor = GridBagConstraints.NORTH;
    constraintsReducedFutureDamagePanel.weightx = 1.0;
    constraintsReducedFutureDamagePanel.weighty = 1.0;
    constraintsReducedFutureDamagePanel.insets = new Insets(0, 4, 4, 4);

    add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

    // Set up the context-sensitive help (F1)
    CSH.setHelpIDString(getFutureDamagePanel(), "Inv_Ergebnisse_Zukuenftig_Uebersicht");
    // Every label, field and panel gets the same help ID, so F1 on any of them opens the same help
    // topic.
    CSH.setHelpIDString(getReportsDamagePastTotalLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getTotal(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressIv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressUvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressMv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressbv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressKv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressOther(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageDirectLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressUvz(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageUvgzLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedTotalDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedDirectDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedTotalDamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedDirectDamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedRegressValue(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getLiabilityQuota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
}
/**
 * Benachrichtigung, daß sich ein Objekt geändert hat.
 * Wenn man nur an Änderungen bestimmter NamedObjects interessiert
 * ist, sollt man einfach diese Methode überladen.
 */
@Override
public void objectChanged(NamedObject anItem) {
}
@Override
protected PrinterObjectContainer printBody(PrintReport aReport) throws ReportPrinterException {
    // Reuses the static body builder with this panel's manager and current congruence, so screen
    // and printout show the same values.
    return printBody(fManager,aReport,fCongruence,1,null);
}
public void setCongruence(String aCongruence) {
    // The controller gets the new congruence before the refresh, so the updateItem calls in
    // aboutToBeShown run after it is set.
    fController.setCongruence(aCongruence);
    // fCongruence must be set before aboutToBeShown, because that method reads it directly for the
    // lookups.
    fCongruence = aCongruence;
    aboutToBeShown();
}
}
