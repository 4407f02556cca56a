/*
 * Shows and prints the future household damage results, read from the model's objects rather than
 * computed here. Swing components are created lazily by the private getters and cached in fields.
 * initialize() arranges them into two titled boxes: the damage and its offsets on top, the
 * liability quota figures below. Each time the panel is about to be shown, aboutToBeShown()
 * refreshes every field from the model and hides offset rows whose value is null or zero. The
 * static printBody builds the same content as a printer object tree. That lets a report be printed
 * from a model without a visible panel.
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
import ifactory.util.FontUtils;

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
 * Displays the form which summarizes the results of the computations for
 * the Household Total masks.
 */
public class FutureHouseholdTotalPanel extends ObjectSpacePanel {

    /**
     * Label fields stay null until their getter first runs, and each getter creates its label once
     * and caches it. Labels whose row may be hidden are changed only through their getters in
     * aboutToBeShown, so the getters must be used rather than these fields.
     */
    private JLabel ivjReportsDamageBvLabel;
    private JLabel ivjReportsDamageFutureInsurancesLabel;
    private JLabel ivjReportsDamageFutureTotalLabel;
    private JLabel ivjReportsDamageIvLabel;
    private JLabel ivjReportsDamageMvLabel;
    private JLabel ivjReportsDamageOtherLabel;
    private JLabel ivjReportsDamageUvgLabel;

    /**
     * Read-only result field for the direct damage, filled from the model in aboutToBeShown and
     * placed in the bottom row of the upper box.
     */
    private IntegerField ivjDirectDamage;
    private JLabel ivjReportsDamageDirectLabel;
    /**
     * Upper titled box, built once by getFutureDamagePanel and placed in the first row of the
     * panel by initialize().
     */
    private JPanel ivjFutureDamagePanel;
    private JLabel ivjLiabilityQuotaLabel;
    /**
     * Lower titled box holding the quota-based figures, with the quota part on the left and the
     * three reduced amounts on the right.
     */
    private JPanel ivjReducedFutureDamagePanel;
    private JLabel ivjRegressValueLabel;
    /**
     * The three reduced amounts are never read from their own model objects. aboutToBeShown copies
     * them from attributes of the quota object for "damagehouse".
     */
    private IntegerField ivjReducedDirectDamage;
    private JLabel ivjReducedDirectDamageLabel;
    private IntegerField ivjReducedTotalDamage;
    private JLabel ivjReducedTotalDamageLabel;
    private IntegerField ivjReducedRegressValue;
    /**
     * Shows the liability quota as a float. Unlike the IntegerFields it keeps its default text
     * alignment.
     */
    private FloatField ivjLiabilityQuota;
    private JLabel ivjReportsDamageUvgzLabel;
    /**
     * Plain text field for the partition rule. Its text comes from getQuotenTeilungsregelString
     * and its width is adjusted each time the panel is shown.
     */
    private JTextField ivjPartitionRule;
    private JLabel ivjTeilungsregelLabel;
    /**
     * Total of all offsets. It sits to the right of the last offset row and is never hidden,
     * unlike the seven source fields below.
     */
    private IntegerField ivjRegress;
    /**
     * The seven offset fields are each hidden together with their label when their value is null
     * or zero. See aboutToBeShown.
     */
    private IntegerField ivjRegressBv;
    private IntegerField ivjRegressIv;
    private IntegerField ivjRegressMv;
    private IntegerField ivjRegressOther;
    private IntegerField ivjRegressUvz;
    private IntegerField ivjDamageHouse;
    private IntegerField ivjRegressUvg;
    private IntegerField ivjRegressKv;
    private JLabel ivjReportsDamageKvLabel;
    /**
     * Layout containers with no data of their own, each created once by its getter. Two of them
     * are empty and only take up spare space.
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
 * Constructor of class
 */
public FutureHouseholdTotalPanel() {
    // The superclass is set up before initialize() runs, because initialize() adds components to
    // this panel.
    super();
    // Creates and lays out every component right away through the getters, so the fields are
    // filled long before aboutToBeShown reads them.
    initialize();
}
    // Methods
    public static PrinterObjectContainer printBody (ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
        // Reused for each row. Every amount is looked up by object name in the model, read as a
        // future value under the "damagehouse" key, formatted and appended as text. findObject's
        // result is dereferenced at once, so each looked-up name must exist in the model.
        String lString = null;
        Object lObject = null;
        // Root container that collects every part of the report in order. It is what the method
        // returns to the caller.
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        // Title
        ReportUtilities.printTitle(lBody, PrintMessages.getString("householddamagefuture.title"));

        // Obere Einleitung
        ReportUtilities lUtils = new ReportUtilities(model);
        // The billing box needs model data, so unlike printTitle it is called on a ReportUtilities
        // instance built from the model.
        lUtils.printBillingBox(lBody);

        // The section heading is two message strings joined by a single space.
        ReportUtilities.printTitle(lBody, PrintMessages.getString("damage.schadensberechnung") + " " + PrintMessages.getString("damage.schadensberechnung2"));

        // Infobox
        PrintFrame lFrame = new PrintFrame(lBody);
        // Objects added to lFrameBody are drawn inside lFrame. They only become the frame's
        // content when setContent is called near the end of this section.
        PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);

        // Schaden-Feld
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        // The font set just before applies to all following text in this body until the next
        // ChangeFont. Here that covers everything up to the bold switch further down.
        PrintSimpleText lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtrechtschaden"));
        lFrameBody.addObject(lText);
        // The damage amount comes from the object named "damagehouse" and is read with the same
        // key as its future-value key.
        NamedObject lNamedObject = model.findObject("damagehouse");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        // Amounts are added with a trailing argument of 1, while the quota and partition rule text
        // later on use 0.
        lText = new PrintSimpleText(lFrameBody , lString, 1);
        lFrameBody.addObject(lText);

        // NEUE ZEILE
        LineBreak lBreak = new LineBreak(lFrameBody);
        // Each label and value pair is closed by a LineBreak so the next pair starts on a new
        // line.
        lFrameBody.addObject(lBreak);

        // Anrechnungsbeträge-Feld
        lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.insurancestitle"));
        lFrameBody.addObject(lText);
        // Tabulator with argument 16 follows the offsets title before the nested frame is added.
        Tabulator lTabulator = new Tabulator(lFrameBody, 16);
        lFrameBody.addObject(lTabulator);

        // Anrechnungsbeträge-Frame
        PrintFrame lInnerFrame = new PrintFrame(lBody, 30, false);
        // The nested frame's body collects the seven offset rows. It is attached to lFrameBody
        // once all rows are in.
        PrinterObjectContainer lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);

        // IV u. HV
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.ivahv"));
        lInnerFrameBody.addObject(lText);
        // Offset rows all read a source object's future value under the "damagehouse" key. Only
        // the object name and the message key differ between rows.
        lNamedObject = model.findObject("regressiv");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody , lString, 1);
        // Value text for this offset row, appended directly after its label.
        lInnerFrameBody.addObject(lText);

        // Without this break the next offset label would run on in the same line as this value.
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // UVG
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvg"));
        lInnerFrameBody.addObject(lText);
        // Row for the object "regressuvg", labelled with message "damage.uvg".
        lNamedObject = model.findObject("regressuvg");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody , lString, 1);
        lInnerFrameBody.addObject(lText);

        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // BV
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.bv"));
        lInnerFrameBody.addObject(lText);
        // Row for the object "regressbv". It is printed in third position, matching its grid row
        // in getJPanel2.
        lNamedObject = model.findObject("regressbv");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody , lString, 1);
        lInnerFrameBody.addObject(lText);

        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // UVGZ
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.uvgz"));
        lInnerFrameBody.addObject(lText);
        // Row for the object "regressuvz", labelled with message "damage.uvgz".
        lNamedObject = model.findObject("regressuvz");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);

        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // KV
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.kv"));
        lInnerFrameBody.addObject(lText);
        // Row for the object "regresskv", labelled with message "damage.kv".
        lNamedObject = model.findObject("regresskv");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);

        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // MV
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.mv"));
        lInnerFrameBody.addObject(lText);
        // Row for the object "regressmv", labelled with message "damage.mv".
        lNamedObject = model.findObject("regressmv");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);

        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // AndereRegressTräger
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.weitere"));
        lInnerFrameBody.addObject(lText);
        // Last offset row, for the object "regressother". Unlike the panel, the printout shows all
        // seven rows even when a value is zero.
        lNamedObject = model.findObject("regressother");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);

        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // Ende Anrechnungsbeträge-Feld
        lInnerFrame.setContent(lInnerFrameBody);
        // setContent hands the finished rows to the nested frame, and only then is the frame added
        // to the outer frame body. Adding it earlier would attach a frame that has no content yet.
        lFrameBody.addObject(lInnerFrame);

        // Tabulator with argument 30 precedes the total line printed after the nested frame.
        lTabulator = new Tabulator(lFrameBody, 30);
        lFrameBody.addObject(lTabulator);
        lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.total"));
        lFrameBody.addObject(lText);
        // The printed total is read from the model object "regress", not summed from the seven
        // rows above. The model is expected to hold it consistently.
        lNamedObject = model.findObject("regress");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody , lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Switches to bold for the direct damage line. Text added later in this frame keeps the
        // bold font.
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXTBOLD));
        lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.ungedecktdirektschaden"));
        lFrameBody.addObject(lText);
        // Direct damage is read from the model object "directdamage" and is the last line of the
        // first frame.
        lNamedObject = model.findObject("directdamage");
        lObject = lNamedObject.getFutureValue("damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody , lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Completes the first frame and appends it to the report body before the own-damage
        // heading, which fixes the printed order.
        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        // Eigenschaden-Teil
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        // The heading font is set on lBody itself, so it affects text added to the body. Text
        // inside frames sets its own font first.
        lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.eschaden"));
        lBody.addObject(lText);
        lBreak = new LineBreak(lBody);
        lBody.addObject(lBreak);

        // Infobox
        lFrame = new PrintFrame(lBody);
        // Second frame for the quota-based figures, built with the same setContent-then-add
        // sequence as the first.
        lFrameBody = new PrinterObjectContainer(lFrame);

        // Haftungsquote-Teil
        lInnerFrame = new PrintFrame(lFrameBody, 32, false);
        // Nested frame for quota and partition rule. This one is created with the outer frame body
        // as its parent.
        lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
        // The font is set explicitly inside the nested frame's body rather than relying on the
        // heading font that is active on lBody.
        lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));

        // Haftungsquote
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.haftungsquote"));
        // Tabulator with argument 16 separates each quota label from its value in the nested
        // frame.
        lInnerFrameBody.addObject(lText);
        lTabulator = new Tabulator(lInnerFrameBody, 16);
        lInnerFrameBody.addObject(lTabulator);
        // The quota object's name comes from Queries.getQuotaName for "damagehouse". The same
        // lookup is repeated for each quota attribute below.
        lNamedObject = model.findObject(Queries.getQuotaName("damagehouse"));
        // Reads the "quota" attribute keyed by "damagehouse" from whatever object was found,
        // before the type check below.
        lObject = lNamedObject.getAttribute("quota", "damagehouse");
        // The quota is formatted as a percentage, while the other figures use formatLong.
        lString = LeoStringUtilities.formatPercent(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
        lInnerFrameBody.addObject(lText);

        // Teilungsregel
        lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody, ReportPrinter.FONT_TEXT));
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages.getString("damage.teilungsregel"));
        lInnerFrameBody.addObject(lText);
        // Same tab as the quota row, so the two values line up in one column.
        lTabulator = new Tabulator(lInnerFrameBody, 16);
        lInnerFrameBody.addObject(lTabulator);
        // If the quota object is not a NamedQuota, a "missing" message is printed in place of the
        // partition rule. In that case the congruence argument is not used.
        if (!(lNamedObject instanceof NamedQuota)) {
            lString = PrintMessages.getString("general.missing");
        } else {
            lString = getQuotenTeilungsregelString(model, congruence, false);
        }
        // The chosen string is added with trailing argument 0, like the quota value above.
        lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
        lInnerFrameBody.addObject(lText);

        // Ende Haftungsquote-Teil
        lInnerFrame.setContent(lInnerFrameBody);
        // The quota part is closed and placed at the top of the second frame, before the three
        // amounts below it.
        lFrameBody.addObject(lInnerFrame);

        // Haftpflichtanspruch
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.haftpflichtanspruch"));
        lFrameBody.addObject(lText);
        // The three amounts below are attributes of the quota object, read with the "damagehouse"
        // key. They are not future values of separate objects as in the first frame.
        lNamedObject = model.findObject(Queries.getQuotaName("damagehouse"));
        lObject = lNamedObject.getAttribute("futurevaluedamage", "damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Direktschaden
        lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.direktschaden"));
        lFrameBody.addObject(lText);
        // Direct damage after the quota, read from the attribute "futurevaluedirect".
        lNamedObject = model.findObject(Queries.getQuotaName("damagehouse"));
        lObject = lNamedObject.getAttribute("futurevaluedirect", "damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Regresswert
        lText = new PrintSimpleText(lFrameBody, PrintMessages.getString("damage.regresswert"));
        lFrameBody.addObject(lText);
        // Regress value after the quota, read from the attribute "futurevalueregress". It is the
        // last line of the report body.
        lNamedObject = model.findObject(Queries.getQuotaName("damagehouse"));
        lObject = lNamedObject.getAttribute("futurevalueregress", "damagehouse");
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);
        // Returns the container without attaching it to parent. Adding it to the report is left to
        // the caller.
        return lBody;
    }

    /**
     * Runs before the panel is shown. Each result field is first refreshed by the controller in
     * FUTURE mode, then its visibility is set from the refreshed value. Running the visibility
     * check before updateItem would test the old value.
     */
    @Override
    public void aboutToBeShown() {
        // The BV offset is refreshed first. The total, direct damage and damage fields refreshed
        // next are never hidden.
        fController.updateItem(getRegressBv(), GUIController.FUTURE);
        // A row is shown only for a non-null, non-zero value. For example, null or 0 hides it,
        // 2500 shows it, and a negative amount such as -100 also shows it.
        getRegressBv().setVisible((getRegressBv().getValue() != null) && (getRegressBv().getValue().intValue() != 0));
        getReportsDamageBvLabel().setVisible((getRegressBv().getValue() != null) && (getRegressBv().getValue().intValue() != 0));
        // The damage, direct damage and total fields are refreshed without a visibility check, so
        // they stay visible even when empty.
        fController.updateItem(getdirectdamage(), GUIController.FUTURE);
        fController.updateItem(getdamagehouse(), GUIController.FUTURE);
        fController.updateItem(getRegress(), GUIController.FUTURE);

        // Each offset follows the same pattern: refresh, then field and label get the identical
        // null-or-zero test so they hide and show together.
        fController.updateItem(getRegressIv(), GUIController.FUTURE);
        getRegressIv().setVisible((getRegressIv().getValue() != null) && (getRegressIv().getValue().intValue() != 0));
        getReportsDamageIvLabel().setVisible((getRegressIv().getValue() != null) && (getRegressIv().getValue().intValue() != 0));

        // Same refresh and visibility rule for the "regressuvg" field and its label.
        fController.updateItem(getRegressUvg(), GUIController.FUTURE);
        getRegressUvg().setVisible((getRegressUvg().getValue() != null) && (getRegressUvg().getValue().intValue() != 0));
        getReportsDamageUvgLabel().setVisible((getRegressUvg().getValue() != null) && (getRegressUvg().getValue().intValue() != 0));

        // The "regressuvz" field pairs with the label getReportsDamageUvgzLabel. A field and its
        // label must be changed as a pair.
        fController.updateItem(getRegressUvz(), GUIController.FUTURE);
        getRegressUvz().setVisible((getRegressUvz().getValue() != null) && (getRegressUvz().getValue().intValue() != 0));
        getReportsDamageUvgzLabel().setVisible((getRegressUvz().getValue() != null) && (getRegressUvz().getValue().intValue() != 0));

        // Same refresh and visibility rule for the MV offset field and its label.
        fController.updateItem(getRegressMv(), GUIController.FUTURE);
        getRegressMv().setVisible((getRegressMv().getValue() != null) && (getRegressMv().getValue().intValue() != 0));
        getReportsDamageMvLabel().setVisible((getRegressMv().getValue() != null) && (getRegressMv().getValue().intValue() != 0));

        // Same refresh and visibility rule for the KV offset field and its label.
        fController.updateItem(getRegressKv(), GUIController.FUTURE);
        getRegressKv().setVisible((getRegressKv().getValue() != null) && (getRegressKv().getValue().intValue() != 0));
        getReportsDamageKvLabel().setVisible((getRegressKv().getValue() != null) && (getRegressKv().getValue().intValue() != 0));

        // Last offset checked. When all seven are hidden, only the total remains in the grid of
        // getJPanel2.
        fController.updateItem(getRegressOther(), GUIController.FUTURE);
        getRegressOther().setVisible((getRegressOther().getValue() != null) && (getRegressOther().getValue().intValue() != 0));
        getReportsDamageOtherLabel().setVisible((getRegressOther().getValue() != null) && (getRegressOther().getValue().intValue() != 0));

        // The quota and reduced amounts bypass the controller and are copied straight from
        // attributes of the quota object found for "damagehouse".
        getLiabilityQuota().setValue(fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("quota", "damagehouse"));

        // The partition rule is always asked for "damagehouse", with no NamedQuota check here,
        // unlike printBody.
        getPartitionRule().setText(getQuotenTeilungsregelString(fManager, "damagehouse", false));

        // Field width is adjusted to the new text, using the application's big font flag.
        adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication().isBigFont());

        // These three attributes are the same ones printBody prints in its second frame. Both
        // places must use the same attribute names.
        getReducedTotalDamage().setValue(fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevaluedamage", "damagehouse"));
        getReducedDirectDamage().setValue(fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevaluedirect", "damagehouse"));
        getReducedRegressValue().setValue(fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevalueregress", "damagehouse"));
        // Runs last so the new values and visibility changes are redrawn with the current font
        // settings.
        FontUtils.updateComponentTreeUI(this);
    }

/**
 * Return the damagehouse property value.
 * @return IntegerField
 */
private IntegerField getdamagehouse() {
    // Created on first call and reused afterwards. Every result field is read-only with the result
    // background and the standard field size.
    if (ivjDamageHouse == null) {
        ivjDamageHouse = new IntegerField();
        ivjDamageHouse.setName("damagehouse");
        ivjDamageHouse.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjDamageHouse.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjDamageHouse.setEditable(false);
        ivjDamageHouse.setHorizontalAlignment(IntegerField.RIGHT);
    }
    return ivjDamageHouse;
}
/**
 * Return the directdamage property value.
 * @return IntegerField
 */
private IntegerField getdirectdamage() {
    // Direct damage field, created once. Its name "directdamage" matches the model object
    // printBody reads for the same value.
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
 * @return JPanel
 */
private JPanel getFutureDamagePanel() {
    // Built once. The four children are added in the order 0, 1, 3, 2, but only the gridy values
    // decide the rows: total damage, offsets label, offset list, direct damage.
    if (ivjFutureDamagePanel == null)
    {
        TitledBorder ivjLocalBorder;
        ivjLocalBorder = BorderFactory.createTitledBorder( ReportMessages.getString("future.damagetitle"));
        ivjFutureDamagePanel = new JPanel();
        ivjFutureDamagePanel.setName("FutureDamagePanel");
        ivjFutureDamagePanel.setBorder(ivjLocalBorder);
        ivjFutureDamagePanel.setLayout(new GridBagLayout());

        // Row 0 holds the total damage line and stretches across the box width.
        java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 0;
        constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel1.anchor = GridBagConstraints.NORTHWEST;
        constraintsJPanel1.weightx = 1.0;
        constraintsJPanel1.weighty = 1.0;
        constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
        ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

        // The offsets label keeps its natural size at top left, with no weight or fill.
        java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
        constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
        constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.NORTHWEST;
        constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0, 4, 0, 4);
        ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);

        // Row 3, the direct damage line, is added before row 2. GridBagLayout places it by gridy,
        // not by the order of add calls.
        java.awt.GridBagConstraints constraintsJPanel11 = new java.awt.GridBagConstraints();
        constraintsJPanel11.gridx = 0;
        constraintsJPanel11.gridy = 3;
        constraintsJPanel11.fill = GridBagConstraints.BOTH;
        constraintsJPanel11.weightx = 1.0;
        constraintsJPanel11.weighty = 1.0;
        constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
        ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

        // Row 2 holds the offset list, right-aligned through JPanel3's border layout.
        java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
        constraintsJPanel3.gridx = 0;
        constraintsJPanel3.gridy = 2;
        constraintsJPanel3.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel3.anchor = GridBagConstraints.NORTHWEST;
        constraintsJPanel3.weightx = 1.0;
        constraintsJPanel3.weighty = 1.0;
        constraintsJPanel3.insets = new Insets(4, 4, 2, 4);
        ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);
    }
    return ivjFutureDamagePanel;
}
/**
 * Return the JPanel1 property value.
 * @return JPanel
 */
private JPanel getJPanel1() {
    // BorderLayout puts the label at the left edge and the value at the right edge of the full row
    // width.
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(new BorderLayout());
        ivjJPanel1.add(getReportsDamageFutureTotalLabel(), "West");
        ivjJPanel1.add(getdamagehouse(), "East");
    }
    return ivjJPanel1;
}
/**
 * Return the JPanel11 property value.
 * @return JPanel
 */
private JPanel getJPanel11() {
    // Same left-and-right arrangement as JPanel1, for the direct damage row.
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
 * Return the JPanel2 property value.
 * @return JPanel
 */
private JPanel getJPanel2() {
    // Grid of the seven offsets. Labels are in column 0 and values in column 1, in the same order
    // as printBody prints them. Hidden rows take no space.
    if (ivjJPanel2 == null) {
        ivjJPanel2 = new JPanel();
        ivjJPanel2.setName("JPanel2");
        ivjJPanel2.setLayout(new GridBagLayout());

        // Offset labels are anchored west with a right inset of 10 to keep them off the values.
        // The last row has no bottom inset.
        java.awt.GridBagConstraints constraintsReportsDamageIvLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageIvLabel.gridx = 0;
        constraintsReportsDamageIvLabel.gridy = 0;
        constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

        java.awt.GridBagConstraints constraintsReportsDamageUvgLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageUvgLabel.gridx = 0;
        constraintsReportsDamageUvgLabel.gridy = 1;
        constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

        java.awt.GridBagConstraints constraintsReportsDamageBvLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageBvLabel.gridx = 0;
        constraintsReportsDamageBvLabel.gridy = 2;
        constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

        java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageUvgzLabel.gridx = 0;
        constraintsReportsDamageUvgzLabel.gridy = 3;
        constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

        java.awt.GridBagConstraints constraintsReportsDamageKvLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageKvLabel.gridx = 0;
        constraintsReportsDamageKvLabel.gridy = 4;
        constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

        java.awt.GridBagConstraints constraintsReportsDamageMvLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageMvLabel.gridx = 0;
        constraintsReportsDamageMvLabel.gridy = 5;
        constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

        java.awt.GridBagConstraints constraintsReportsDamageOtherLabel = new java.awt.GridBagConstraints();
        constraintsReportsDamageOtherLabel.gridx = 0;
        constraintsReportsDamageOtherLabel.gridy = 6;
        constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 10);
        ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

        // Each value column cell has weightx 1.0, so spare width is shared with the total column.
        java.awt.GridBagConstraints constraintsRegressIv = new java.awt.GridBagConstraints();
        constraintsRegressIv.gridx = 1;
        constraintsRegressIv.gridy = 0;
        constraintsRegressIv.anchor = GridBagConstraints.WEST;
        constraintsRegressIv.weightx = 1.0;
        constraintsRegressIv.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

        java.awt.GridBagConstraints constraintsRegressUvg = new java.awt.GridBagConstraints();
        constraintsRegressUvg.gridx = 1;
        constraintsRegressUvg.gridy = 1;
        constraintsRegressUvg.anchor = GridBagConstraints.WEST;
        constraintsRegressUvg.weightx = 1.0;
        constraintsRegressUvg.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

        java.awt.GridBagConstraints constraintsRegressBv = new java.awt.GridBagConstraints();
        constraintsRegressBv.gridx = 1;
        constraintsRegressBv.gridy = 2;
        constraintsRegressBv.anchor = GridBagConstraints.WEST;
        constraintsRegressBv.weightx = 1.0;
        constraintsRegressBv.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

        java.awt.GridBagConstraints constraintsRegressUvz = new java.awt.GridBagConstraints();
        constraintsRegressUvz.gridx = 1;
        constraintsRegressUvz.gridy = 3;
        constraintsRegressUvz.anchor = GridBagConstraints.WEST;
        constraintsRegressUvz.weightx = 1.0;
        constraintsRegressUvz.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

        java.awt.GridBagConstraints constraintsRegressKv = new java.awt.GridBagConstraints();
        constraintsRegressKv.gridx = 1;
        constraintsRegressKv.gridy = 4;
        constraintsRegressKv.anchor = GridBagConstraints.WEST;
        constraintsRegressKv.weightx = 1.0;
        constraintsRegressKv.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

        java.awt.GridBagConstraints constraintsRegressMv = new java.awt.GridBagConstraints();
        constraintsRegressMv.gridx = 1;
        constraintsRegressMv.gridy = 5;
        constraintsRegressMv.anchor = GridBagConstraints.WEST;
        constraintsRegressMv.weightx = 1.0;
        constraintsRegressMv.insets = new Insets(0, 0, 2, 10);
        ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

        java.awt.GridBagConstraints constraintsRegressOther = new java.awt.GridBagConstraints();
        constraintsRegressOther.gridx = 1;
        constraintsRegressOther.gridy = 6;
        constraintsRegressOther.anchor = GridBagConstraints.WEST;
        constraintsRegressOther.weightx = 1.0;
        constraintsRegressOther.insets = new Insets(0, 0, 0, 10);
        ivjJPanel2.add(getRegressOther(), constraintsRegressOther);

        // The total goes in column 2 of the last row (gridy 6), next to the "other" offset. It
        // therefore stays in place when rows above it are hidden.
        java.awt.GridBagConstraints constraintsRegress = new java.awt.GridBagConstraints();
        constraintsRegress.gridx = 2;
        constraintsRegress.gridy = 6;
        constraintsRegress.anchor = GridBagConstraints.WEST;
        constraintsRegress.weightx = 1.0;
        ivjJPanel2.add(getRegress(), constraintsRegress);
    }
    return ivjJPanel2;
}
/**
 * Return the JPanel21 property value.
 * @return JPanel
 */
private JPanel getJPanel21() {
    // Right-hand grid of the reduced amounts: labels in column 0 and values in column 1, rows 0 to
    // 2.
    if (ivjJPanel21 == null) {
        ivjJPanel21 = new JPanel();
        ivjJPanel21.setName("JPanel21");
        ivjJPanel21.setLayout(new GridBagLayout());

        java.awt.GridBagConstraints constraintsReducedTotalDamageLabel = new java.awt.GridBagConstraints();
        constraintsReducedTotalDamageLabel.gridx = 0;
        constraintsReducedTotalDamageLabel.gridy = 0;
        constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
        constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel21.add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);

        java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
        constraintsReducedDirectDamageLabel.gridx = 0;
        constraintsReducedDirectDamageLabel.gridy = 1;
        constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
        constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
        ivjJPanel21.add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);

        java.awt.GridBagConstraints constraintsRegressValueLabel = new java.awt.GridBagConstraints();
        constraintsRegressValueLabel.gridx = 0;
        constraintsRegressValueLabel.gridy = 2;
        constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
        constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
        ivjJPanel21.add(getRegressValueLabel(), constraintsRegressValueLabel);

        // Value fields fill horizontally, so they widen with the column instead of keeping their
        // preferred width.
        java.awt.GridBagConstraints constraintsReducedTotalDamage = new java.awt.GridBagConstraints();
        constraintsReducedTotalDamage.gridx = 1;
        constraintsReducedTotalDamage.gridy = 0;
        constraintsReducedTotalDamage.fill = GridBagConstraints.HORIZONTAL;
        constraintsReducedTotalDamage.weightx = 1.0;
        constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
        ivjJPanel21.add(getReducedTotalDamage(), constraintsReducedTotalDamage);

        java.awt.GridBagConstraints constraintsReducedDirectDamage = new java.awt.GridBagConstraints();
        constraintsReducedDirectDamage.gridx = 1;
        constraintsReducedDirectDamage.gridy = 1;
        constraintsReducedDirectDamage.fill = GridBagConstraints.HORIZONTAL;
        constraintsReducedDirectDamage.weightx = 1.0;
        constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);
        ivjJPanel21.add(getReducedDirectDamage(), constraintsReducedDirectDamage);

        java.awt.GridBagConstraints constraintsReducedRegressValue = new java.awt.GridBagConstraints();
        constraintsReducedRegressValue.gridx = 1;
        constraintsReducedRegressValue.gridy = 2;
        constraintsReducedRegressValue.fill = GridBagConstraints.HORIZONTAL;
        constraintsReducedRegressValue.weightx = 1.0;
        constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);
        ivjJPanel21.add(getReducedRegressValue(), constraintsReducedRegressValue);
    }
    return ivjJPanel21;
}
/**
 * Return the JPanel211 property value.
 * @return JPanel
 */
private JPanel getJPanel211() {
    // Left-hand grid of the quota and partition rule, with an empty filler below them.
    if (ivjJPanel211 == null) {
        ivjJPanel211 = new JPanel();
        ivjJPanel211.setName("JPanel211");
        ivjJPanel211.setLayout(new GridBagLayout());

        java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
        constraintsLiabilityQuotaLabel.gridx = 0;
        constraintsLiabilityQuotaLabel.gridy = 0;
        constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
        constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
        ivjJPanel211.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);

        java.awt.GridBagConstraints constraintsTeilungsregelLabel = new java.awt.GridBagConstraints();
        constraintsTeilungsregelLabel.gridx = 0;
        constraintsTeilungsregelLabel.gridy = 1;
        constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
        constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
        ivjJPanel211.add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);

        java.awt.GridBagConstraints constraintsLiabilityQuota = new java.awt.GridBagConstraints();
        constraintsLiabilityQuota.gridx = 1;
        constraintsLiabilityQuota.gridy = 0;
        constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
        constraintsLiabilityQuota.weightx = 1.0;
        constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
        ivjJPanel211.add(getLiabilityQuota(), constraintsLiabilityQuota);

        java.awt.GridBagConstraints constraintsPartitionRule = new java.awt.GridBagConstraints();
        constraintsPartitionRule.gridx = 1;
        constraintsPartitionRule.gridy = 1;
        constraintsPartitionRule.anchor = GridBagConstraints.WEST;
        constraintsPartitionRule.weightx = 1.0;
        constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
        ivjJPanel211.add(getPartitionRule(), constraintsPartitionRule);

        // The empty JPanel4 fills row 2 in both directions and takes the spare vertical space,
        // which keeps the two rows above at the top.
        java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
        constraintsJPanel4.gridx = 1;
        constraintsJPanel4.gridy = 2;
        constraintsJPanel4.fill = java.awt.GridBagConstraints.BOTH;
        constraintsJPanel4.anchor = GridBagConstraints.WEST;
        constraintsJPanel4.weightx = 1.0;
        constraintsJPanel4.weighty = 1.0;
        constraintsJPanel4.insets = new Insets(0, 0, 4, 0);
        ivjJPanel211.add(getJPanel4(), constraintsJPanel4);
    }
    return ivjJPanel211;
}
/**
 * Return the JPanel3 property value.
 * @return JPanel
 */
private JPanel getJPanel3() {
    // Holds only JPanel2 in the east slot, which pushes the offset grid to the right edge of its
    // row.
    if (ivjJPanel3 == null) {
        ivjJPanel3 = new JPanel();
        ivjJPanel3.setName("JPanel3");
        ivjJPanel3.setLayout(new BorderLayout());
        ivjJPanel3.add(getJPanel2(), "East");
    }
    return ivjJPanel3;
}
/**
 * Return the JPanel4 property value.
 * @return JPanel
 */
private JPanel getJPanel4() {
    // Empty container with no layout manager. It is used only as a space filler in getJPanel211.
    if (ivjJPanel4 == null) {
        ivjJPanel4 = new JPanel();
        ivjJPanel4.setName("JPanel4");
        ivjJPanel4.setLayout(null);
    }
    return ivjJPanel4;
}
/**
 * Return the JPanel5 property value.
 * @return JPanel
 */
private JPanel getJPanel5() {
    // Empty filler in the bottom row of the main panel. Its weighty of 1.0 pushes both boxes to
    // the top.
    if (ivjJPanel5 == null) {
        ivjJPanel5 = new JPanel();
        ivjJPanel5.setName("JPanel5");
        ivjJPanel5.setLayout(null);
    }
    return ivjJPanel5;
}
/**
 * Return the LiabilityQuota property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getLiabilityQuota() {
    // Quota field, created once and read-only. It uses the float field size constant, unlike the
    // integer result fields.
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
 * @return JLabel
 */
private JLabel getLiabilityQuotaLabel() {
    // Label for the quota row, text from ReportMessages key "haftqproz".
    if (ivjLiabilityQuotaLabel == null) {
        ivjLiabilityQuotaLabel = new JLabel();
        ivjLiabilityQuotaLabel.setName("liabilityquota_label");
        ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
    }
    return ivjLiabilityQuotaLabel;
}
/**
 * Return the PartitionRule property value.
 * @return JTextField
 */
private javax.swing.JTextField getPartitionRule() {
    // Starts empty. Its text is set only in aboutToBeShown, so before the first showing the field
    // stays blank.
    if (ivjPartitionRule == null) {
        ivjPartitionRule = new javax.swing.JTextField();
        ivjPartitionRule.setName("partition_rule");
        ivjPartitionRule.setText("");
        ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjPartitionRule.setEditable(false);
        ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
    }
    return ivjPartitionRule;
}
/**
 * Return the ReducedDirectDamage property value.
 * @return IntegerField
 */
private IntegerField getReducedDirectDamage() {
    // Reduced direct damage field, created once, with a disabled text color set in addition to the
    // common result field settings.
    if (ivjReducedDirectDamage == null) {
        ivjReducedDirectDamage = new IntegerField();
        ivjReducedDirectDamage.setName("reduceddirectdamage");
        ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
        ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);

        ivjReducedDirectDamage.setEditable(false);
        ivjReducedDirectDamage.setHorizontalAlignment(IntegerField.RIGHT);
    }
    return ivjReducedDirectDamage;
}
/**
 * Return the ReducedDirectDamageLabel property value.
 * @return JLabel
 */
private JLabel getReducedDirectDamageLabel() {
    // Label for the reduced direct damage row, text from ReportMessages key "direktschad".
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
    // Lower titled box. The quota part goes west and the reduced amounts go east, so the two
    // groups sit at opposite edges.
    if (ivjReducedFutureDamagePanel == null)
    {
        TitledBorder ivjLocalBorder1;

        ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages.getString("future.liabilitytitle"));
        ivjReducedFutureDamagePanel = new JPanel();
        ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
        ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
        ivjReducedFutureDamagePanel.setLayout(new BorderLayout());
        ivjReducedFutureDamagePanel.add(getJPanel21(), "East");
        ivjReducedFutureDamagePanel.add(getJPanel211(), "West");
    }
    return ivjReducedFutureDamagePanel;
}
/**
 * Return the ReducedRegressValue property value.
 * @return IntegerField
 */
private IntegerField getReducedRegressValue() {
    // Reduced regress value field, configured like the other two reduced amount fields.
    if (ivjReducedRegressValue == null) {
        ivjReducedRegressValue = new IntegerField();
        ivjReducedRegressValue.setName("reducedregressvalue");
        ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
        ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjReducedRegressValue.setEditable(false);
        ivjReducedRegressValue.setHorizontalAlignment(IntegerField.RIGHT);
    }
    return ivjReducedRegressValue;
}
/**
 * Return the ReducedTotalDamage property value.
 * @return IntegerField
 */
private IntegerField getReducedTotalDamage() {
    // Reduced total damage field, shown in the first row of the right-hand grid.
    if (ivjReducedTotalDamage == null) {
        ivjReducedTotalDamage = new IntegerField();
        ivjReducedTotalDamage.setName("reducedtotaldamage");
        ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
        ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjReducedTotalDamage.setEditable(false);
        ivjReducedTotalDamage.setHorizontalAlignment(IntegerField.RIGHT);
    }
    return ivjReducedTotalDamage;
}
/**
 * Return the ReducedTotalDamageLabel property value.
 * @return JLabel
 */
private JLabel getReducedTotalDamageLabel() {
    // Label for the reduced total damage, text from ReportMessages key "gesamtschad100kap".
    if (ivjReducedTotalDamageLabel == null) {
        ivjReducedTotalDamageLabel = new JLabel();
        ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
        ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
    }
    return ivjReducedTotalDamageLabel;
}
/**
 * Return the Regress property value.
 * @return IntegerField
 */
private IntegerField getRegress() {
    // Offset total field. aboutToBeShown refreshes it but never hides it.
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
 * Return the RegressBv property value.
 * @return IntegerField
 */
private IntegerField getRegressBv() {
    // BV offset field. Its visibility is changed on each showing, together with
    // getReportsDamageBvLabel.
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
 * @return IntegerField
 */
private IntegerField getRegressIv() {
    // IV offset field, named "regressiv" like the model object printBody reads for the first
    // offset row.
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
 * Return the RegressKv property value.
 * @return IntegerField
 */
private IntegerField getRegressKv() {
    // KV offset field, paired with getReportsDamageKvLabel for showing and hiding.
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
 * @return IntegerField
 */
private IntegerField getRegressMv() {
    // MV offset field, paired with getReportsDamageMvLabel for showing and hiding.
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
 * @return IntegerField
 */
private IntegerField getRegressOther() {
    // Offset field for the remaining sources, in the last grid row next to the total.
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
 * @return IntegerField
 */
private IntegerField getRegressUvg() {
    // UVG offset field, paired with getReportsDamageUvgLabel.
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
 * @return IntegerField
 */
private IntegerField getRegressUvz() {
    // Field named "regressuvz", paired with the label from getReportsDamageUvgzLabel.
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
 * @return JLabel
 */
private JLabel getRegressValueLabel() {
    // Label for the reduced regress value row, text from ReportMessages key "regresswert".
    if (ivjRegressValueLabel == null)
    {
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
    // Label texts come from ReportMessages, while the printed report uses PrintMessages keys.
    // Changing a caption may mean editing both bundles.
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
    // Label for the direct damage row in the upper box.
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
    // Caption above the offset list, in row 1 of the upper box.
    if (ivjReportsDamageFutureInsurancesLabel == null) {
        ivjReportsDamageFutureInsurancesLabel = new JLabel();
        ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
        ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleistkap"));
    }
    return ivjReportsDamageFutureInsurancesLabel;
}
/**
 * Return the ReportsDamageFutureTotalLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageFutureTotalLabel() {
    // Label for the total damage row at the top of the upper box.
    if (ivjReportsDamageFutureTotalLabel == null) {
        ivjReportsDamageFutureTotalLabel = new JLabel();
        ivjReportsDamageFutureTotalLabel.setName("reports_damage_future_total_label");
        ivjReportsDamageFutureTotalLabel.setText(ReportMessages.getString("hpschaden100kap"));
    }
    return ivjReportsDamageFutureTotalLabel;
}
/**
 * Return the ReportsDamageIvLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageIvLabel() {
    // IV label. It is hidden and shown together with the IV field.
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
    // KV label. It is hidden and shown together with the KV field.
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
    // MV label. It is hidden and shown together with the MV field.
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
    // Label for the last offset row. It is hidden and shown together with getRegressOther.
    if (ivjReportsDamageOtherLabel == null) {
        ivjReportsDamageOtherLabel = new JLabel();
        ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
        ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
    }
    return ivjReportsDamageOtherLabel;
}
/**
 * Return the ReportsDamageUvgLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageUvgLabel() {
    // UVG label. It is hidden and shown together with the UVG field.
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
    // Label for the "regressuvz" field, with text from key "uvgz".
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
    // Label for the partition rule row in the quota grid.
    if (ivjTeilungsregelLabel == null) {
        ivjTeilungsregelLabel = new JLabel();
        ivjTeilungsregelLabel.setName("teilungsregel_label");
        ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
    }
    return ivjTeilungsregelLabel;
}
/**
 * Builds the panel layout.
 */
private void initialize() {
    // Called once from the constructor. Every component is reached through its getter here, so the
    // whole tree exists after construction.
    setName("ReportsDamageFuturePanel");
    setLayout(new GridBagLayout());
    // Initial size only. The GridBagLayout and the parent container decide the final size.
    setSize(530, 433);

    // The upper box goes at grid position (1,1) and stretches horizontally only.
    GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
    constraintsFutureDamagePanel.gridx = 1;
    constraintsFutureDamagePanel.gridy = 1;
    constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
    constraintsFutureDamagePanel.weightx = 1.0;
    constraintsFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
    add(getFutureDamagePanel(), constraintsFutureDamagePanel);

    // The lower box goes directly below at (1,2), with the same horizontal stretch and insets.
    GridBagConstraints constraintsReducedFutureDamagePanel = new GridBagConstraints();
    constraintsReducedFutureDamagePanel.gridx = 1;
    constraintsReducedFutureDamagePanel.gridy = 2;
    constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsReducedFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
    constraintsReducedFutureDamagePanel.weightx = 1.0;
    constraintsReducedFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
    add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

    // The filler at (1,3) is the only cell with weighty here, so it takes all extra height.
    java.awt.GridBagConstraints constraintsJPanel5 = new java.awt.GridBagConstraints();
    constraintsJPanel5.gridx = 1;
    constraintsJPanel5.gridy = 3;
    constraintsJPanel5.fill = java.awt.GridBagConstraints.BOTH;
    constraintsJPanel5.weightx = 1.0;
    constraintsJPanel5.weighty = 1.0;
    constraintsJPanel5.insets = new Insets(4, 4, 4, 4);
    // The filler is added last, after both boxes have been placed in their rows.
    add(getJPanel5(), constraintsJPanel5);

    // CSH aktivieren: Anzeige des Helptextes
    CSH.setHelpIDString(getFutureDamagePanel(),"Inv_Ergebnisse_Zukuenftig_Uebersicht");
}
    // Beobachterfunktion
    @Override
    public void objectChanged(NamedObject object) {    
    }

    /**
     * Prints this panel's content through the static builder, using the panel's model manager, the
     * report as parent and "damagehouse" as congruence.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        // Passes fixed arguments: era 1 and a null personID.
        return printBody(fManager , report, "damagehouse", 1, null );
    }

    /**
     * After the inherited preference update, the controller's congruence is set to "damagehouse".
     */
    @Override
    public void updateFromPrefs() {
        // The inherited update runs first, so the congruence set after it is the one that stays in
        // effect.
        super.updateFromPrefs();

        // Congruence
        fController.setCongruence("damagehouse");
    }

}
