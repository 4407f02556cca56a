/*
 * Shows and prints a past damage breakdown: a Swing panel of read-only result fields, and a static
 * routine that lays out the same figures as a printable report body. Each component is built by a
 * getter on its first call and cached in a field. initialize, run once from the constructor,
 * assembles the components into nested GridBag and Border layouts. Every time the panel is about
 * to be shown, aboutToBeShown refreshes the insurer amounts through the controller and hides the
 * empty or zero ones. It also copies the quota, the partition rule and the reduced amounts
 * straight from the quota object named by Queries.getQuotaName("damagebetr"). printBody reads the
 * same model objects through the object space manager and appends texts, tabs, line breaks and
 * font changes in reading order.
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

import java.awt.SystemColor;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A detail panel showing all the damage values for a given congruence.
 * 
 * <P>
 * It shows all reported damage facets as well as the legally liable damage and
 * the various forms the demanded damage can. Each <code>JPanel</code> is broken
 * out as a separate method.
 */

public class PastBetreuungTotalPanel extends ObjectSpacePanel {
    /**
     * Caption for the Bv amount. aboutToBeShown shows or hides it together with ivjRegressBv,
     * using the same null-or-zero test.
     */
    private JLabel ivjReportsDamageBvLabel = null;

    private JLabel ivjReportsDamagePastInsurancesLabel = null;

    private JLabel ivjReportsDamageIvLabel = null;

    private JLabel ivjReportsDamageMvLabel = null;

    private JLabel ivjReportsDamageOtherLabel = null;

    private JLabel ivjReportsDamageUvgLabel = null;

    private JLabel ivjReportsDamageDirectLabel = null;

    /**
     * Upper titled block holding the full damage, the insurances caption, the insurer breakdown
     * and the direct damage. It is created once by getPastDamagePanel.
     */
    private JPanel ivjPastDamagePanel = null;

    private JLabel ivjLiabilityQuotaLabel = null;

    /**
     * Lower titled block, split into the quota and rule side (JPanel21) and the reduced amounts
     * side (JPanel211).
     */
    private JPanel ivjReducedPastDamagePanel = null;

    private JLabel ivjRegressValueLabel = null;

    /**
     * The three reduced amount fields are filled directly from attributes of the quota object in
     * aboutToBeShown, not through the controller.
     */
    private IntegerField ivjReducedDirectDamage = null;

    private JLabel ivjReducedDirectDamageLabel = null;

    private IntegerField ivjReducedTotalDamage = null;

    private JLabel ivjReducedTotalDamageLabel = null;

    private IntegerField ivjReducedRegressValue = null;

    /**
     * The only FloatField on the panel. It receives the raw "quota" attribute of the quota object.
     */
    private FloatField ivjLiabilityQuota = null;

    private JLabel ivjReportsDamageUvgzLabel = null;

    /**
     * Holds the partition rule text. It starts empty and is rewritten on every call to
     * aboutToBeShown.
     */
    private JTextField ivjPartitionRule = null;

    private JLabel ivjTeilungsregelLabel = null;

    private JLabel ivjReportsDamagePastTotalLabel = null;

    private IntegerField ivjDirectDamage = null;

    /**
     * Combined regress amount. It is placed in column 2 beside the other-insurers amount and is
     * never hidden.
     */
    private IntegerField ivjRegress = null;

    private IntegerField ivjRegressBv = null;

    private IntegerField ivjRegressIv = null;

    private IntegerField ivjRegressMv = null;

    private IntegerField ivjRegressOther = null;

    private IntegerField ivjRegressUvz = null;

    /**
     * Full past damage field. Its component name equals the "damagebetr" object that printBody
     * reads for the same figure.
     */
    private IntegerField ivjDamageBetr = null;

    private IntegerField ivjRegressUvg = null;

    private IntegerField ivjRegressKv = null;

    private JLabel ivjReportsDamageKvLabel = null;

    /**
     * The JPanel fields below are layout containers only. Each is created on first use by its
     * getter and never replaced.
     */
    private javax.swing.JPanel ivjJPanel1 = null;

    private javax.swing.JPanel ivjJPanel11 = null;

    private javax.swing.JPanel ivjJPanel2 = null;

    private javax.swing.JPanel ivjJPanel21 = null;

    private javax.swing.JPanel ivjJPanel211 = null;

    private javax.swing.JPanel ivjJPanel3 = null;

    /**
     * Empty panels with no layout manager, used purely as space fillers in their grids.
     */
    private javax.swing.JPanel ivjJPanel4 = null;

    private javax.swing.JPanel ivjJPanel5 = null;

    /**
     * Builds the whole component tree at once through initialize. The value fields receive nothing
     * until aboutToBeShown runs.
     */
    public PastBetreuungTotalPanel() {
        initialize();
    }

    /**
     * Print the Body box for a strandard report. Hopefully called from all
     * derived classes
     * 
     * @param model
     *            The objectspace manager
     * @param parent
     *            The parent to the box
     * @param congruence
     *            The congruence to use to print
     * @param era
     *            The era of interest
     * @param personID
     *            The person to print
     * @return The report's body box
     */

    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
            PrinterObjectParent parent, String congruence, int era,
            String personID) {
        // Scratch variables are reassigned for every row. Each new read overwrites lObject and
        // lString, so only what is copied into lDirektschaden, lSchadenszinsen and
        // lRegressanspruchStr outlives its row.
        String lString = null;
        Object lObject = null;

        String lRegressanspruchStr = null;

        PrinterObjectContainer lBody;
        PrinterObjectContainer lFrameBody;
        PrinterObjectContainer lInnerFrameBody;

        PrintSimpleText lText;
        PrintFrame lFrame;
        PrintFrame lInnerFrame;

        LineBreak lBreak;
        Tabulator lTabulator;

        NamedObject lNamedObject;

        float lDirektschaden;
        float lSchadenszinsen;

        float lSumme;

        // lBody is the outermost container and is what the method returns. Every section heading
        // and frame is added to it in the order it should appear on paper.
        lBody = new PrinterObjectContainer(parent);

        // The report opens with its title and the billing box, which a ReportUtilities instance
        // prints from the same model, before the damage calculation section starts.
        ReportUtilities.printTitle(lBody, PrintMessages
                .getString("betreuungpast.title")); //$NON-NLS-1$
        ReportUtilities lUtils = new ReportUtilities(model);
        lUtils.printBillingBox(lBody);

        ReportUtilities.printTitle(lBody, PrintMessages
                .getString("damage.schadensberechnung")); //$NON-NLS-1$

        // First section: a frame whose body holds the full damage line, the insurances heading, a
        // nested frame with one row per insurer, the insurers' total and the uncovered direct
        // damage. Objects go into lFrameBody and are attached to lFrame only by the setContent
        // call once the section is complete.
        lFrame = new PrintFrame(lBody);
        lFrameBody = new PrinterObjectContainer(lFrame);
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.haftpflichtrechtschaden")); //$NON-NLS-1$
        lFrameBody.addObject(lText);

        // Each value row follows the same steps. Look up the model object by name, read its past
        // value under the "damagebetr" key, format it with formatLong, then append label text,
        // value text and a LineBreak. Unlike the panel, the report prints every row, even when the
        // value is zero.
        lNamedObject = model.findObject("damagebetr"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$

        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);
        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Innendran
        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.insurancestitle")); //$NON-NLS-1$
        lFrameBody.addObject(lText);
        lTabulator = new Tabulator(lFrameBody, 16);
        lFrameBody.addObject(lTabulator);

        // Ziemlich 3 Ebenen de tiefi
        lInnerFrame = new PrintFrame(lBody, 30, false);
        // The nested body collects one row per insurer, in the same order as the panel grid: iv,
        // uvg, bv, uvz, kv, mv, other. Adding an insurer means adding a row here as well as a
        // caption, a field, a grid cell and a visibility check in the panel.
        lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.ivahv")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        // Each insurer row reads the past value of its own regress object under the shared
        // "damagebetr" key. The text passed to PrintMessages picks the caption only and does not
        // affect which object is read.
        lNamedObject = model.findObject("regressiv"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.uvg")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lNamedObject = model.findObject("regressuvg"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.bv")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lNamedObject = model.findObject("regressbv"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.uvgz")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lNamedObject = model.findObject("regressuvz"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.kv")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lNamedObject = model.findObject("regresskv"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.mv")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lNamedObject = model.findObject("regressmv"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.weitere")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lNamedObject = model.findObject("regressother"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lInnerFrameBody, lString, 1);
        lInnerFrameBody.addObject(lText);
        lBreak = new LineBreak(lInnerFrameBody);
        lInnerFrameBody.addObject(lBreak);

        // setContent runs only after all seven rows are appended. The nested frame is then added
        // to the section body, after the insurances heading and its tabulator.
        lInnerFrame.setContent(lInnerFrameBody);
        lFrameBody.addObject(lInnerFrame);

        lTabulator = new Tabulator(lFrameBody, 30);
        lFrameBody.addObject(lTabulator);
        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.total")); //$NON-NLS-1$
        lFrameBody.addObject(lText);

        // The "regress" object supplies the combined figure printed after the list. It is read
        // from the model as is, not summed here from the seven rows above.
        lNamedObject = model.findObject("regress"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // The uncovered direct damage row is preceded by a FONT_TITLE2 change, while the rows
        // before it sit after the FONT_TEXT change at the top of the section.
        lFrameBody.addObject(new ChangeFont(lFrameBody,
                ReportPrinter.FONT_TITLE2));
        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.ungedecktdirektschaden")); //$NON-NLS-1$
        lFrameBody.addObject(lText);
        lNamedObject = model.findObject("directdamage"); //$NON-NLS-1$
        lObject = lNamedObject.getPastValue("damagebetr"); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);
        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Closes the first section. From here lFrame and lFrameBody are rebound to fresh objects,
        // so nothing more can reach the finished first frame through these variables.
        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        // Eigene Schadenersatzberechnung
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        // Second section: a FONT_TITLE1 heading placed directly in lBody, then a frame. The frame
        // holds a nested block with the quota and partition rule, followed by three amounts read
        // from the quota object.
        lText = new PrintSimpleText(lBody, PrintMessages
                .getString("damage.eschaden")); //$NON-NLS-1$
        lBody.addObject(lText);

        lBreak = new LineBreak(lBody);
        lBody.addObject(lBreak);

        lFrame = new PrintFrame(lBody);
        lFrameBody = new PrinterObjectContainer(lFrame);

        // The nested block holds the quota row and the partition rule row. Both rows use the text
        // font set at its start.
        lInnerFrame = new PrintFrame(lFrameBody, 32, false);
        lInnerFrameBody = new PrinterObjectContainer(lInnerFrame);
        lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
                ReportPrinter.FONT_TEXT));

        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.haftungsquote")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);

        lTabulator = new Tabulator(lInnerFrameBody, 16);
        lInnerFrameBody.addObject(lTabulator);

        // Haftungsquote
        lNamedObject = model.findObject(Queries.getQuotaName("damagebetr")); //$NON-NLS-1$
        lObject = lNamedObject.getAttribute("quota", "damagebetr"); //$NON-NLS-1$ //$NON-NLS-2$

        // The quota is formatted as a percentage by LeoStringUtilities, while the amounts in this
        // report go through IFStringUtils.formatLong.
        lString = LeoStringUtilities.formatPercent(lObject);

        lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
        lInnerFrameBody.addObject(lText);
        lInnerFrameBody.addObject(new LineBreak(lInnerFrameBody));

        // Teilungsregel
        lInnerFrameBody.addObject(new ChangeFont(lInnerFrameBody,
                ReportPrinter.FONT_TEXT));
        lText = new PrintSimpleText(lInnerFrameBody, PrintMessages
                .getString("damage.teilungsregel")); //$NON-NLS-1$
        lInnerFrameBody.addObject(lText);
        lTabulator = new Tabulator(lInnerFrameBody, 16);
        lInnerFrameBody.addObject(lTabulator);

        // lNamedObject still refers to the quota object found for the quota row. If it is not a
        // NamedQuota, the rule row prints the "general.missing" text. Otherwise the rule string is
        // built from the model and the congruence argument, the only use of that parameter in this
        // method.
        if (!(lNamedObject instanceof NamedQuota)) {
            lString = PrintMessages.getString("general.missing"); //$NON-NLS-1$
        }

        else {
            lString = getQuotenTeilungsregelString(model, congruence, true);
        }

        lText = new PrintSimpleText(lInnerFrameBody, lString, 0);
        lInnerFrameBody.addObject(lText);

        lInnerFrame.setContent(lInnerFrameBody);
        lFrameBody.addObject(lInnerFrame);

        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.haftpflichtanspruch")); //$NON-NLS-1$
        lFrameBody.addObject(lText);

        lNamedObject = model.findObject(Queries.getQuotaName("damagebetr")); //$NON-NLS-1$

        // Schadensanspruch (Total)

        lObject = lNamedObject.getAttribute("pastvaluedamage", "damagebetr"); //$NON-NLS-1$ //$NON-NLS-2$
        // The total claim is the quota object's "pastvaluedamage" attribute, converted to float.
        // The text printed on this row is formatted from the raw attribute, not from lSumme.
        lSumme = MathUtils.toFloat(lObject);

        // Initial copy only; it is replaced below by the direct damage, which is what the sum in
        // the last section uses.
        lDirektschaden = lSumme;
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);

        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        // Direkschaden

        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.direktschaden")); //$NON-NLS-1$
        lFrameBody.addObject(lText);

        lNamedObject = model.findObject(Queries.getQuotaName("damagebetr")); //$NON-NLS-1$
        lObject = lNamedObject.getAttribute("pastvaluedirect", "damagebetr"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only this float form is carried to the last section. The printed value on this row is
        // still formatted from the raw "pastvaluedirect" attribute.
        lDirektschaden = MathUtils.toFloat(lObject);
        lString = IFStringUtils.formatLong(lObject);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.regresswert")); //$NON-NLS-1$
        lFrameBody.addObject(lText);

        lNamedObject = model.findObject(Queries.getQuotaName("damagebetr")); //$NON-NLS-1$
        lObject = lNamedObject.getAttribute("pastvalueregress", "damagebetr"); //$NON-NLS-1$ //$NON-NLS-2$
        lString = IFStringUtils.formatLong(lObject);

        // The formatted regress value is kept as text and printed again unchanged as the regress
        // claim in the final section, so both places show the identical string.
        lRegressanspruchStr = lString;

        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lBreak = new LineBreak(lFrameBody);
        lFrameBody.addObject(lBreak);

        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        // Schadenszinsen
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        // Third section: one row holding the damage interest.
        lText = new PrintSimpleText(lBody, PrintMessages
                .getString("damage.schadenszinsen")); //$NON-NLS-1$
        lBody.addObject(lText);

        lBreak = new LineBreak(lBody);
        lBody.addObject(lBreak);

        lFrame = new PrintFrame(lBody);
        lFrameBody = new PrinterObjectContainer(lFrame);
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.schadenszinsen1")); //$NON-NLS-1$
        lFrameBody.addObject(lText);
        lTabulator = new Tabulator(lFrameBody, 16);
        lFrameBody.addObject(lTabulator);

        // The interest comes from getValue on the "directzins" object, where the earlier amounts
        // used getPastValue or quota attributes. The float is printed here and reused in the final
        // sum.
        lNamedObject = model.findObject("directzins"); //$NON-NLS-1$
        lSchadenszinsen = MathUtils.toFloat(lNamedObject.getValue("damagebetr")); //$NON-NLS-1$
        lString = IFStringUtils.formatLong(lSchadenszinsen);
        lText = new PrintSimpleText(lFrameBody, lString, 1);
        lFrameBody.addObject(lText);

        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        // Betreuungsschaden
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        // The closing section reuses the "betreuungpast.title" message that also heads the whole
        // report.
        lText = new PrintSimpleText(lBody, PrintMessages
                .getString("betreuungpast.title")); //$NON-NLS-1$
        lBody.addObject(lText);

        lBreak = new LineBreak(lBody);
        lBody.addObject(lBreak);

        lFrame = new PrintFrame(lBody);
        lFrameBody = new PrinterObjectContainer(lFrame);
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.direktschaden1")); //$NON-NLS-1$
        lFrameBody.addObject(lText);
        lTabulator = new Tabulator(lFrameBody, 16);
        lFrameBody.addObject(lTabulator);

        // Sums the direct damage saved in lDirektschaden (the "pastvaluedirect" attribute, not
        // "pastvaluedamage") and the interest. For example, a direct damage of 12,000 and interest
        // of 350 print as 12,350.
        lSumme = MathUtils.addFloat(lDirektschaden, lSchadenszinsen);

        // formatLong receives the float sum itself here, while the other rows pass the model's raw
        // object.
        lString = IFStringUtils.formatLong(lSumme);

        lText = new PrintSimpleText(lFrameBody, lString, 1);

        lFrameBody.addObject(lText);

        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lText = new PrintSimpleText(lFrameBody, PrintMessages
                .getString("damage.regressanspruch")); //$NON-NLS-1$
        lFrameBody.addObject(lText);
        lTabulator = new Tabulator(lFrameBody, 16);
        lFrameBody.addObject(lTabulator);

        // Prints the regress string captured in the second section instead of reading the quota
        // object again.
        lText = new PrintSimpleText(lFrameBody, lRegressanspruchStr, 1);
        lFrameBody.addObject(lText);

        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        // The returned container holds, in order, the title, the billing box, the calculation
        // heading and frame, and the three headed sections added after it.
        return (lBody);
    }

    /**
     * This callback routine is called when the panel is to be displayed. This
     * is the best place to synch up all the user interface elements with the
     * object(s)being edited.
     * 
     */

    public void aboutToBeShown() {

        // Each insurer field is refreshed with past values through the controller, then made
        // visible only when its value is non-null and its int value is non-zero. The test runs
        // after updateItem, so it checks whatever value that update left in the field. For
        // example, regressbv at 0 hides the Bv field and its caption, while 1,250 shows both.
        fController.updateItem(getRegressBv(), GUIController.PAST);

        // Bv = 0? --> Hide!

        getRegressBv().setVisible(
                getRegressBv().getValue() != null
                        && getRegressBv().getValue().intValue() != 0);
        // The caption repeats the field's own test rather than reading the field's visibility.
        // Both expressions must be edited together to keep caption and amount in step.
        getReportsDamageBvLabel().setVisible(
                getRegressBv().getValue() != null
                        && getRegressBv().getValue().intValue() != 0);

        // The direct damage, full damage and combined regress fields are refreshed but never
        // hidden, even when they hold zero or nothing.
        fController.updateItem(getdirectdamage(), GUIController.PAST);

        fController.updateItem(getdamagebetr(), GUIController.PAST);
        fController.updateItem(getRegress(), GUIController.PAST);

        // Iv row, the first in the breakdown grid. It is refreshed and then tested the same way as
        // Bv.
        fController.updateItem(getRegressIv(), GUIController.PAST);

        // Iv = 0? --> Hide!

        getRegressIv().setVisible(
                getRegressIv().getValue() != null
                        && getRegressIv().getValue().intValue() != 0);
        getReportsDamageIvLabel().setVisible(
                getRegressIv().getValue() != null
                        && getRegressIv().getValue().intValue() != 0);

        // Uvg row. A null value hides it just as a zero does, because the null check
        // short-circuits before intValue is called.
        fController.updateItem(getRegressUvg(), GUIController.PAST);

        // Uvg = 0? --> Hide!

        getRegressUvg().setVisible(
                getRegressUvg().getValue() != null
                        && getRegressUvg().getValue().intValue() != 0);
        getReportsDamageUvgLabel().setVisible(
                getRegressUvg().getValue() != null
                        && getRegressUvg().getValue().intValue() != 0);

        // The field named regressuvz is paired with the caption whose message key is "uvgz". Both
        // are hidden together when the value is null or zero.
        fController.updateItem(getRegressUvz(), GUIController.PAST);

        // Uvgz = 0? --> Hide!

        getRegressUvz().setVisible(
                getRegressUvz().getValue() != null
                        && getRegressUvz().getValue().intValue() != 0);
        getReportsDamageUvgzLabel().setVisible(
                getRegressUvz().getValue() != null
                        && getRegressUvz().getValue().intValue() != 0);

        // Mv row, refreshed and tested the same way as the rows above.
        fController.updateItem(getRegressMv(), GUIController.PAST);

        // Mv = 0? --> Hide!

        getRegressMv().setVisible(
                getRegressMv().getValue() != null
                        && getRegressMv().getValue().intValue() != 0);
        getReportsDamageMvLabel().setVisible(
                getRegressMv().getValue() != null
                        && getRegressMv().getValue().intValue() != 0);

        // Kv row. Its caption and field sit in grid row 4, between Uvgz and Mv.
        fController.updateItem(getRegressKv(), GUIController.PAST);

        // Kv = 0? --> Hide!
        getRegressKv().setVisible(
                getRegressKv().getValue() != null
                        && getRegressKv().getValue().intValue() != 0);
        getReportsDamageKvLabel().setVisible(
                getRegressKv().getValue() != null
                        && getRegressKv().getValue().intValue() != 0);

        // The other-insurers row is the last in the grid. Hiding it leaves the combined regress
        // field, in column 2 of the same row, still visible.
        fController.updateItem(getRegressOther(), GUIController.PAST);

        // other = 0? --> Hide!
        getRegressOther().setVisible(
                getRegressOther().getValue() != null
                        && getRegressOther().getValue().intValue() != 0);
        getReportsDamageOtherLabel().setVisible(
                getRegressOther().getValue() != null
                        && getRegressOther().getValue().intValue() != 0);

        // Haftungsquote

        getliabilityquota().setValue(
                fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
                        "quota", "damagebetr")); //$NON-NLS-2$

        // The partition rule is rebuilt on each showing from the object space manager with
        // "damagebetr" and the same true flag that printBody passes. The width is then adjusted,
        // taking the application's big-font setting into account. The quota above and the reduced
        // amounts below bypass the controller and are set directly from attributes of the freshly
        // looked-up quota object.
        getPartitionRule().setText(
                getQuotenTeilungsregelString(fManager, "damagebetr", true)); //$NON-NLS-1$
        adjustTextFieldWidth(getPartitionRule(), fManager.getLeonardoApplication()
                .isBigFont());

        // Schadensanspruch, total
        getReducedTotalDamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
                        "pastvaluedamage", "damagebetr")); //$NON-NLS-2$

        // T direktschaden
        getReducedDirectDamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
                        "pastvaluedirect", "damagebetr")); //$NON-NLS-2$

        // Regresswert
        getreducedregressvalue().setValue(
                fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
                        "pastvalueregress", "damagebetr")); //$NON-NLS-2$
    }

    /**
     * Return the IntegerField8 property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private ifactory.leonardo.gui.IntegerField getdamagebetr() {
        // Created on the first call and cached, so the layout code and aboutToBeShown always work
        // on the same instance. It is read-only, right-aligned and uses the result field color
        // like the other amounts.
        if (ivjDamageBetr == null) {
            ivjDamageBetr = new ifactory.leonardo.gui.IntegerField();
            ivjDamageBetr.setName("damagebetr"); //$NON-NLS-1$
            ivjDamageBetr.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjDamageBetr.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjDamageBetr.setEditable(false);
            ivjDamageBetr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjDamageBetr;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private ifactory.leonardo.gui.IntegerField getdirectdamage() {
        // Uncovered direct damage field. Its component name equals the "directdamage" object that
        // printBody reads for the same row.
        if (ivjDirectDamage == null) {
            ivjDirectDamage = new ifactory.leonardo.gui.IntegerField();
            ivjDirectDamage.setName("directdamage"); //$NON-NLS-1$
            ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjDirectDamage.setEditable(false);
            ivjDirectDamage.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjDirectDamage;
    }

    /**
     * Return the ReportsDamagePastPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getPastDamagePanel() {
        // The titled border is made only when the panel is first built. Later calls return the
        // cached panel with its original title.
        javax.swing.border.TitledBorder ivjLocalBorder;

        if (ivjPastDamagePanel == null) {
            ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages
                    .getString("past.damagetitle")); //$NON-NLS-1$
            ivjPastDamagePanel = new javax.swing.JPanel();
            ivjPastDamagePanel.setName("PastDamagePanel"); //$NON-NLS-1$
            ivjPastDamagePanel.setBorder(ivjLocalBorder);
            ivjPastDamagePanel.setLayout(new java.awt.GridBagLayout());

            // The panel stacks four rows in one column: full damage in row 0, the insurances
            // caption in row 1, the insurer breakdown in row 2 and the direct damage in row 3.
            // Position follows gridy, not the order of add calls, which is why row 3 is added
            // before row 2.
            java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJPanel1.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJPanel1.weightx = 1.0;
            constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
            ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);

            java.awt.GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamagePastInsurancesLabel.gridx = 0;
            constraintsReportsDamagePastInsurancesLabel.gridy = 1;
            constraintsReportsDamagePastInsurancesLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamagePastInsurancesLabel.insets = new java.awt.Insets(
                    0, 4, 0, 4);
            ivjPastDamagePanel.add(getReportsDamagePastInsurancesLabel(),
                    constraintsReportsDamagePastInsurancesLabel);

            // Rows 2 and 3 both carry weighty 1.0, so any extra height in this panel is shared
            // between them.
            java.awt.GridBagConstraints constraintsJPanel11 = new java.awt.GridBagConstraints();
            constraintsJPanel11.gridx = 0;
            constraintsJPanel11.gridy = 3;
            constraintsJPanel11.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJPanel11.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJPanel11.weightx = 1.0;
            constraintsJPanel11.weighty = 1.0;
            constraintsJPanel11.insets = new java.awt.Insets(0, 4, 4, 4);

            ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);

            java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
            constraintsJPanel3.gridx = 0;
            constraintsJPanel3.gridy = 2;
            constraintsJPanel3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJPanel3.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJPanel3.weightx = 1.0;
            constraintsJPanel3.weighty = 1.0;
            constraintsJPanel3.insets = new java.awt.Insets(4, 4, 2, 4);

            ivjPastDamagePanel.add(getJPanel3(), constraintsJPanel3);
        }
        return ivjPastDamagePanel;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel1() {
        // With a BorderLayout, the caption goes West and the amount East, so the amount stays at
        // the right edge however wide the row grows.
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new javax.swing.JPanel();
            ivjJPanel1.setName("JPanel1"); //$NON-NLS-1$
            ivjJPanel1.setLayout(new java.awt.BorderLayout());
            ivjJPanel1.add(getReportsDamagePastTotalLabel(), "West"); //$NON-NLS-1$
            ivjJPanel1.add(getdamagebetr(), "East"); //$NON-NLS-1$
        }
        return ivjJPanel1;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel11() {
        // Same West/East split as the full damage row, for the uncovered direct damage.
        if (ivjJPanel11 == null) {
            ivjJPanel11 = new javax.swing.JPanel();
            ivjJPanel11.setName("JPanel11"); //$NON-NLS-1$
            ivjJPanel11.setLayout(new java.awt.BorderLayout());
            ivjJPanel11.add(getReportsDamageDirectLabel(), "West"); //$NON-NLS-1$
            ivjJPanel11.add(getdirectdamage(), "East"); //$NON-NLS-1$
        }
        return ivjJPanel11;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel2() {
        // Seven insurer rows in a grid: captions in column 0 and amounts in column 1, ordered iv,
        // uvg, bv, uvgz, kv, mv, other. The combined regress amount sits alone in column 2 on row
        // 6, to the right of the other-insurers amount.
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new javax.swing.JPanel();
            ivjJPanel2.setName("JPanel2"); //$NON-NLS-1$
            ivjJPanel2.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsReportsDamageIvLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageIvLabel.gridx = 0;
            constraintsReportsDamageIvLabel.gridy = 0;
            constraintsReportsDamageIvLabel.anchor = java.awt.GridBagConstraints.WEST;
            // Every caption except the last gets a bottom inset of 2. The last row uses 0, so the
            // block ends without a trailing gap.
            constraintsReportsDamageIvLabel.insets = new java.awt.Insets(0, 0, 2,
                    10);
            ivjJPanel2.add(getReportsDamageIvLabel(),
                    constraintsReportsDamageIvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageUvgLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageUvgLabel.gridx = 0;
            constraintsReportsDamageUvgLabel.gridy = 1;
            constraintsReportsDamageUvgLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageUvgLabel.insets = new java.awt.Insets(0, 0, 2,
                    10);
            ivjJPanel2.add(getReportsDamageUvgLabel(),
                    constraintsReportsDamageUvgLabel);

            java.awt.GridBagConstraints constraintsReportsDamageBvLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageBvLabel.gridx = 0;
            constraintsReportsDamageBvLabel.gridy = 2;
            constraintsReportsDamageBvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageBvLabel.insets = new java.awt.Insets(0, 0, 2,
                    10);

            ivjJPanel2.add(getReportsDamageBvLabel(),
                    constraintsReportsDamageBvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageUvgzLabel.gridx = 0;
            constraintsReportsDamageUvgzLabel.gridy = 3;
            constraintsReportsDamageUvgzLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageUvgzLabel.insets = new java.awt.Insets(0, 0, 2,
                    10);
            ivjJPanel2.add(getReportsDamageUvgzLabel(),
                    constraintsReportsDamageUvgzLabel);

            java.awt.GridBagConstraints constraintsReportsDamageKvLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageKvLabel.gridx = 0;
            constraintsReportsDamageKvLabel.gridy = 4;
            constraintsReportsDamageKvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageKvLabel.insets = new java.awt.Insets(0, 0, 2,
                    10);
            ivjJPanel2.add(getReportsDamageKvLabel(),
                    constraintsReportsDamageKvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageMvLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageMvLabel.gridx = 0;
            constraintsReportsDamageMvLabel.gridy = 5;
            constraintsReportsDamageMvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageMvLabel.insets = new java.awt.Insets(0, 0, 2,
                    10);
            ivjJPanel2.add(getReportsDamageMvLabel(),
                    constraintsReportsDamageMvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageOtherLabel = new java.awt.GridBagConstraints();
            constraintsReportsDamageOtherLabel.gridx = 0;
            constraintsReportsDamageOtherLabel.gridy = 6;
            constraintsReportsDamageOtherLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageOtherLabel.insets = new java.awt.Insets(0, 0,
                    0, 10);
            ivjJPanel2.add(getReportsDamageOtherLabel(),
                    constraintsReportsDamageOtherLabel);

            // Each amount cell has weightx 1.0, so column 1 takes part of any extra width, and the
            // cells stay anchored WEST inside it.
            java.awt.GridBagConstraints constraintsRegressIv = new java.awt.GridBagConstraints();
            constraintsRegressIv.gridx = 1;
            constraintsRegressIv.gridy = 0;
            constraintsRegressIv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsRegressIv.weightx = 1.0;
            constraintsRegressIv.insets = new java.awt.Insets(0, 0, 2, 10);
            ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

            java.awt.GridBagConstraints constraintsregressuvg = new java.awt.GridBagConstraints();
            constraintsregressuvg.gridx = 1;
            constraintsregressuvg.gridy = 1;
            constraintsregressuvg.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressuvg.weightx = 1.0;
            constraintsregressuvg.insets = new java.awt.Insets(0, 0, 2, 10);
            ivjJPanel2.add(getRegressUvg(), constraintsregressuvg);

            java.awt.GridBagConstraints constraintsregressbv = new java.awt.GridBagConstraints();
            constraintsregressbv.gridx = 1;
            constraintsregressbv.gridy = 2;
            constraintsregressbv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressbv.weightx = 1.0;
            constraintsregressbv.insets = new java.awt.Insets(0, 0, 2, 10);
            ivjJPanel2.add(getRegressBv(), constraintsregressbv);

            java.awt.GridBagConstraints constraintsregressuvz = new java.awt.GridBagConstraints();
            constraintsregressuvz.gridx = 1;
            constraintsregressuvz.gridy = 3;
            constraintsregressuvz.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressuvz.weightx = 1.0;
            constraintsregressuvz.insets = new java.awt.Insets(0, 0, 2, 10);
            ivjJPanel2.add(getRegressUvz(), constraintsregressuvz);

            java.awt.GridBagConstraints constraintsregresskv = new java.awt.GridBagConstraints();
            constraintsregresskv.gridx = 1;
            constraintsregresskv.gridy = 4;
            constraintsregresskv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregresskv.weightx = 1.0;
            constraintsregresskv.insets = new java.awt.Insets(0, 0, 2, 10);
            ivjJPanel2.add(getRegressKv(), constraintsregresskv);

            java.awt.GridBagConstraints constraintsregressmv = new java.awt.GridBagConstraints();
            constraintsregressmv.gridx = 1;
            constraintsregressmv.gridy = 5;
            constraintsregressmv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressmv.weightx = 1.0;
            constraintsregressmv.insets = new java.awt.Insets(0, 0, 2, 10);
            ivjJPanel2.add(getRegressMv(), constraintsregressmv);

            java.awt.GridBagConstraints constraintsregressother = new java.awt.GridBagConstraints();
            constraintsregressother.gridx = 1;
            constraintsregressother.gridy = 6;
            constraintsregressother.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressother.weightx = 1.0;
            constraintsregressother.insets = new java.awt.Insets(0, 0, 0, 10);
            ivjJPanel2.add(getRegressOther(), constraintsregressother);

            // The combined cell has no insets, unlike the other cells. It shares row 6 with the
            // other-insurers row.
            java.awt.GridBagConstraints constraintsregress = new java.awt.GridBagConstraints();
            constraintsregress.gridx = 2;
            constraintsregress.gridy = 6;
            constraintsregress.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregress.weightx = 1.0;
            ivjJPanel2.add(getRegress(), constraintsregress);
        }
        return ivjJPanel2;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel21() {
        // Left half of the reduced panel: the quota and partition rule rows. The empty JPanel5 at
        // column 1, row 2 has fill BOTH and both weights at 1.0, so it takes the leftover space
        // and keeps the two rows at the top left.
        if (ivjJPanel21 == null) {
            ivjJPanel21 = new javax.swing.JPanel();
            ivjJPanel21.setName("JPanel21"); //$NON-NLS-1$
            ivjJPanel21.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
            constraintsLiabilityQuotaLabel.gridx = 0;
            constraintsLiabilityQuotaLabel.gridy = 0;
            constraintsLiabilityQuotaLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsLiabilityQuotaLabel.insets = new java.awt.Insets(0, 4, 2,
                    10);
            ivjJPanel21.add(getLiabilityQuotaLabel(),
                    constraintsLiabilityQuotaLabel);

            java.awt.GridBagConstraints constraintsTeilungsregelLabel = new java.awt.GridBagConstraints();
            constraintsTeilungsregelLabel.gridx = 0;
            constraintsTeilungsregelLabel.gridy = 1;
            constraintsTeilungsregelLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsTeilungsregelLabel.insets = new java.awt.Insets(0, 4, 2,
                    10);
            ivjJPanel21.add(getTeilungsregelLabel(),
                    constraintsTeilungsregelLabel);

            java.awt.GridBagConstraints constraintsliabilityquota = new java.awt.GridBagConstraints();
            constraintsliabilityquota.gridx = 1;
            constraintsliabilityquota.gridy = 0;
            constraintsliabilityquota.anchor = java.awt.GridBagConstraints.WEST;
            constraintsliabilityquota.insets = new java.awt.Insets(0, 0, 2, 0);
            ivjJPanel21.add(getliabilityquota(), constraintsliabilityquota);

            java.awt.GridBagConstraints constraintsPartitionRule = new java.awt.GridBagConstraints();
            constraintsPartitionRule.gridx = 1;
            constraintsPartitionRule.gridy = 1;
            constraintsPartitionRule.anchor = java.awt.GridBagConstraints.WEST;
            constraintsPartitionRule.insets = new java.awt.Insets(0, 0, 2, 0);
            ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);

            java.awt.GridBagConstraints constraintsJPanel5 = new java.awt.GridBagConstraints();
            constraintsJPanel5.gridx = 1;
            constraintsJPanel5.gridy = 2;
            constraintsJPanel5.fill = java.awt.GridBagConstraints.BOTH;
            constraintsJPanel5.weightx = 1.0;
            constraintsJPanel5.weighty = 1.0;
            constraintsJPanel5.insets = new java.awt.Insets(0, 0, 4, 0);
            ivjJPanel21.add(getJPanel5(), constraintsJPanel5);
        }
        return ivjJPanel21;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel211() {
        // Right half of the reduced panel: captions for total claim, direct damage and regress
        // value, with their amounts in column 1. The last row has a bottom inset of 4 instead of
        // 2.
        if (ivjJPanel211 == null) {
            ivjJPanel211 = new javax.swing.JPanel();
            ivjJPanel211.setName("JPanel211"); //$NON-NLS-1$
            ivjJPanel211.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsReducedTotalDamageLabel = new java.awt.GridBagConstraints();
            constraintsReducedTotalDamageLabel.gridx = 0;
            constraintsReducedTotalDamageLabel.gridy = 0;
            constraintsReducedTotalDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReducedTotalDamageLabel.insets = new java.awt.Insets(0, 0,
                    2, 10);
            ivjJPanel211.add(getReducedTotalDamageLabel(),
                    constraintsReducedTotalDamageLabel);

            java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
            constraintsReducedDirectDamageLabel.gridx = 0;
            constraintsReducedDirectDamageLabel.gridy = 1;
            constraintsReducedDirectDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReducedDirectDamageLabel.insets = new java.awt.Insets(0, 0,
                    2, 10);
            ivjJPanel211.add(getReducedDirectDamageLabel(),
                    constraintsReducedDirectDamageLabel);

            java.awt.GridBagConstraints constraintsRegressValueLabel = new java.awt.GridBagConstraints();
            constraintsRegressValueLabel.gridx = 0;
            constraintsRegressValueLabel.gridy = 2;
            constraintsRegressValueLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsRegressValueLabel.insets = new java.awt.Insets(0, 0, 4, 10);
            ivjJPanel211.add(getRegressValueLabel(),
                    constraintsRegressValueLabel);

            java.awt.GridBagConstraints constraintsreducedtotaldamage = new java.awt.GridBagConstraints();
            constraintsreducedtotaldamage.gridx = 1;
            constraintsreducedtotaldamage.gridy = 0;
            constraintsreducedtotaldamage.anchor = java.awt.GridBagConstraints.WEST;
            constraintsreducedtotaldamage.weightx = 1.0;
            constraintsreducedtotaldamage.insets = new java.awt.Insets(0, 0, 2, 4);
            ivjJPanel211.add(getReducedTotalDamage(),
                    constraintsreducedtotaldamage);

            java.awt.GridBagConstraints constraintsreduceddirectdamage = new java.awt.GridBagConstraints();
            constraintsreduceddirectdamage.gridx = 1;
            constraintsreduceddirectdamage.gridy = 1;
            constraintsreduceddirectdamage.anchor = java.awt.GridBagConstraints.WEST;
            constraintsreduceddirectdamage.weightx = 1.0;
            constraintsreduceddirectdamage.insets = new java.awt.Insets(0, 0, 2, 4);
            ivjJPanel211.add(getReducedDirectDamage(),
                    constraintsreduceddirectdamage);

            java.awt.GridBagConstraints constraintsreducedregressvalue = new java.awt.GridBagConstraints();
            constraintsreducedregressvalue.gridx = 1;
            constraintsreducedregressvalue.gridy = 2;
            constraintsreducedregressvalue.anchor = java.awt.GridBagConstraints.WEST;
            constraintsreducedregressvalue.weightx = 1.0;
            constraintsreducedregressvalue.insets = new java.awt.Insets(0, 0, 4, 4);
            ivjJPanel211.add(getreducedregressvalue(),
                    constraintsreducedregressvalue);
        }
        return ivjJPanel211;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel3() {
        // Holds only JPanel2, placed East, so the insurer breakdown is pushed to the right under
        // the full damage amount, which its own row also places East.
        if (ivjJPanel3 == null) {
            ivjJPanel3 = new javax.swing.JPanel();
            ivjJPanel3.setName("JPanel3"); //$NON-NLS-1$
            ivjJPanel3.setLayout(new java.awt.BorderLayout());
            ivjJPanel3.add(getJPanel2(), "East"); //$NON-NLS-1$
        }
        return ivjJPanel3;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel4() {
        // Empty panel with no layout manager. initialize puts it in the bottom row with fill BOTH
        // and weight, so it absorbs spare height.
        if (ivjJPanel4 == null) {
            ivjJPanel4 = new javax.swing.JPanel();
            ivjJPanel4.setName("JPanel4"); //$NON-NLS-1$
            ivjJPanel4.setLayout(null);
        }
        return ivjJPanel4;
    }

    /**
     * Return the JPanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getJPanel5() {
        // Empty filler inside JPanel21. It is placed below the partition rule row to soak up the
        // grid's extra space.
        if (ivjJPanel5 == null) {
            ivjJPanel5 = new javax.swing.JPanel();
            ivjJPanel5.setName("JPanel5"); //$NON-NLS-1$
            ivjJPanel5.setLayout(null);
        }
        return ivjJPanel5;
    }

    /**
     * Return the FloatField property value.
     * 
     * @return ifactory.leonardo.gui.FloatField
     */

    private FloatField getliabilityquota() {
        // A FloatField, unlike the integer result fields. It gets FLOAT_FIELD_DIM and, unlike
        // them, is not right-aligned.
        if (ivjLiabilityQuota == null) {
            ivjLiabilityQuota = new ifactory.leonardo.gui.FloatField();
            ivjLiabilityQuota.setName("liabilityquota"); //$NON-NLS-1$
            ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjLiabilityQuota
                    .setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
            ivjLiabilityQuota.setEditable(false);
        }
        return ivjLiabilityQuota;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private javax.swing.JLabel getLiabilityQuotaLabel() {
        // Caption for the quota row. Its text comes from ReportMessages under the key "haftqproz".
        if (ivjLiabilityQuotaLabel == null) {
            ivjLiabilityQuotaLabel = new javax.swing.JLabel();
            ivjLiabilityQuotaLabel.setName("liabilityquota_label"); //$NON-NLS-1$
            ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz")); //$NON-NLS-1$
        }
        return ivjLiabilityQuotaLabel;
    }

    /**
     * Return the JTextField property value.
     * 
     * @return javax.swing.JTextField
     */

    private JTextField getPartitionRule() {
        // A plain JTextField that starts empty. aboutToBeShown sets its text and adjusts its width
        // each time the panel is shown.
        if (ivjPartitionRule == null) {
            ivjPartitionRule = new javax.swing.JTextField();
            ivjPartitionRule.setName("partition_rule"); //$NON-NLS-1$
            ivjPartitionRule.setText(""); //$NON-NLS-1$
            ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
            ivjPartitionRule.setEditable(false);
        }
        return ivjPartitionRule;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getReducedDirectDamage() {
        // The disabled text color takes effect only while the field is disabled.
        // setEditable(false) makes the field read-only without disabling it.
        if (ivjReducedDirectDamage == null) {
            ivjReducedDirectDamage = new ifactory.leonardo.gui.IntegerField();
            ivjReducedDirectDamage.setName("reduceddirectdamage"); //$NON-NLS-1$
            ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjReducedDirectDamage.setEditable(false);
            ivjReducedDirectDamage
                    .setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjReducedDirectDamage;
    }

    /**
     * Return the ReducedDirectDamageLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReducedDirectDamageLabel() {
        // Caption for the reduced direct damage row, taken from ReportMessages under
        // "direktschad".
        if (ivjReducedDirectDamageLabel == null) {
            ivjReducedDirectDamageLabel = new javax.swing.JLabel();
            ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label"); //$NON-NLS-1$
            ivjReducedDirectDamageLabel.setText(ReportMessages
                    .getString("direktschad")); //$NON-NLS-1$
        }
        return ivjReducedDirectDamageLabel;
    }

    /**
     * Return the ReducedPastDamagePanel property value.
     * 
     * @return javax.swing.JPanel
     */

    private javax.swing.JPanel getReducedPastDamagePanel() {
        // Builds the lower titled block with the quota and rule half on the West side and the
        // three reduced amounts on the East side of a BorderLayout.
        javax.swing.border.TitledBorder ivjLocalBorder1;

        if (ivjReducedPastDamagePanel == null) {
            ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages
                    .getString("past.liabilitytitle")); //$NON-NLS-1$
            ivjReducedPastDamagePanel = new javax.swing.JPanel();
            ivjReducedPastDamagePanel.setName("ReducedPastDamagePanel"); //$NON-NLS-1$
            ivjReducedPastDamagePanel.setBorder(ivjLocalBorder1);
            ivjReducedPastDamagePanel.setLayout(new java.awt.BorderLayout());
            ivjReducedPastDamagePanel.add(getJPanel21(), "West"); //$NON-NLS-1$
            ivjReducedPastDamagePanel.add(getJPanel211(), "East"); //$NON-NLS-1$
        }
        return ivjReducedPastDamagePanel;
    }

    /**
     * Return the reducedregressvalue property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private ifactory.leonardo.gui.IntegerField getreducedregressvalue() {
        // Shows the quota object's "pastvalueregress" attribute. It is set up the same way as the
        // other two reduced fields.
        if (ivjReducedRegressValue == null) {
            ivjReducedRegressValue = new ifactory.leonardo.gui.IntegerField();
            ivjReducedRegressValue.setName("reducedregressvalue"); //$NON-NLS-1$
            ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjReducedRegressValue.setEditable(false);
            ivjReducedRegressValue
                    .setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjReducedRegressValue;
    }

    /**
     * Return the reducedtotaldamage property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private ifactory.leonardo.gui.IntegerField getReducedTotalDamage() {
        // Shows the quota object's "pastvaluedamage" attribute, the first row of the reduced
        // amounts block.
        if (ivjReducedTotalDamage == null) {
            ivjReducedTotalDamage = new ifactory.leonardo.gui.IntegerField();
            ivjReducedTotalDamage.setName("reducedtotaldamage"); //$NON-NLS-1$
            ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjReducedTotalDamage.setEditable(false);
            ivjReducedTotalDamage
                    .setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjReducedTotalDamage;
    }

    /**
     * Return the ReducedTotalDamageLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReducedTotalDamageLabel() {
        if (ivjReducedTotalDamageLabel == null) {
            ivjReducedTotalDamageLabel = new javax.swing.JLabel();
            ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label"); //$NON-NLS-1$
            ivjReducedTotalDamageLabel.setText(ReportMessages
                    .getString("gesamtschadred")); //$NON-NLS-1$
        }
        return ivjReducedTotalDamageLabel;
    }

    /**
     * Return the regress property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegress() {
        // Combined regress across insurers. It is refreshed through the controller but, unlike the
        // individual insurer fields, never hidden.
        if (ivjRegress == null) {
            ivjRegress = new ifactory.leonardo.gui.IntegerField();
            ivjRegress.setName("regress"); //$NON-NLS-1$
            ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegress.setEditable(false);
            ivjRegress.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegress;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressBv() {
        // Bv amount. aboutToBeShown hides it together with its caption when it is null or zero.
        if (ivjRegressBv == null) {
            ivjRegressBv = new ifactory.leonardo.gui.IntegerField();
            ivjRegressBv.setName("regressbv"); //$NON-NLS-1$
            ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressBv.setEditable(false);
            ivjRegressBv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressBv;
    }

    /**
     * Return the IntegerField1 property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressIv() {
        // Iv amount. It sits in row 0 of the breakdown grid and is hidden with its caption when it
        // is null or zero.
        if (ivjRegressIv == null) {
            ivjRegressIv = new ifactory.leonardo.gui.IntegerField();
            ivjRegressIv.setName("regressiv"); //$NON-NLS-1$
            ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressIv.setEditable(false);
            ivjRegressIv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressIv;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressKv() {
        // Kv amount. It sits in row 4 of the breakdown grid, with the same hide rule as the other
        // insurers.
        if (ivjRegressKv == null) {
            ivjRegressKv = new ifactory.leonardo.gui.IntegerField();
            ivjRegressKv.setName("regresskv"); //$NON-NLS-1$
            ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressKv.setEditable(false);
            ivjRegressKv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressKv;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressMv() {
        // Mv amount. It sits in row 5 of the breakdown grid, with the same hide rule as the other
        // insurers.
        if (ivjRegressMv == null) {
            ivjRegressMv = new ifactory.leonardo.gui.IntegerField();
            ivjRegressMv.setName("regressmv"); //$NON-NLS-1$
            ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressMv.setEditable(false);
            ivjRegressMv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressMv;
    }

    /**
     * Return the regressother property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressOther() {
        // Other-insurers amount. It sits in row 6, sharing that row with the combined regress
        // field in column 2.
        if (ivjRegressOther == null) {
            ivjRegressOther = new ifactory.leonardo.gui.IntegerField();
            ivjRegressOther.setName("regressother"); //$NON-NLS-1$
            ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressOther.setEditable(false);
            ivjRegressOther.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressOther;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressUvg() {
        // Uvg amount. It sits in row 1 of the breakdown grid, with the same hide rule as the other
        // insurers.
        if (ivjRegressUvg == null) {
            ivjRegressUvg = new ifactory.leonardo.gui.IntegerField();
            ivjRegressUvg.setName("regressuvg"); //$NON-NLS-1$
            ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressUvg.setEditable(false);
            ivjRegressUvg.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressUvg;
    }

    /**
     * Return the IntegerField property value.
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */

    private IntegerField getRegressUvz() {
        // Amount shown under the "uvgz" caption. The field's own name is regressuvz, matching the
        // model object that printBody reads for that row.
        if (ivjRegressUvz == null) {
            ivjRegressUvz = new ifactory.leonardo.gui.IntegerField();
            ivjRegressUvz.setName("regressuvz"); //$NON-NLS-1$
            ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressUvz.setEditable(false);
            ivjRegressUvz.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        return ivjRegressUvz;
    }

    /**
     * Return the RegressValueLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getRegressValueLabel() {
        // Caption for the reduced regress value row, taken from ReportMessages under
        // "regresswert".
        if (ivjRegressValueLabel == null) {
            ivjRegressValueLabel = new javax.swing.JLabel();
            ivjRegressValueLabel.setName("regressvalue_label"); //$NON-NLS-1$
            ivjRegressValueLabel.setText(ReportMessages.getString("regresswert")); //$NON-NLS-1$
        }
        return ivjRegressValueLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageBvLabel() {
        // Caption text comes from ReportMessages under "bv". Its visibility is switched in step
        // with the Bv amount field.
        if (ivjReportsDamageBvLabel == null) {
            ivjReportsDamageBvLabel = new javax.swing.JLabel();
            ivjReportsDamageBvLabel.setName("reports_damage_bv_label"); //$NON-NLS-1$
            ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv")); //$NON-NLS-1$
        }
        return ivjReportsDamageBvLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageDirectLabel() {
        // Caption for the uncovered direct damage row. It is placed West of its amount in
        // JPanel11.
        if (ivjReportsDamageDirectLabel == null) {
            ivjReportsDamageDirectLabel = new javax.swing.JLabel();
            ivjReportsDamageDirectLabel.setName("reports_damage_direct_label"); //$NON-NLS-1$
            ivjReportsDamageDirectLabel.setText(ReportMessages
                    .getString("ungedecktds100")); //$NON-NLS-1$
        }
        return ivjReportsDamageDirectLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamagePastInsurancesLabel() {
        // Caption standing alone in row 1 of the upper block, above the insurer breakdown. It is
        // never hidden, even when every insurer row is.
        if (ivjReportsDamagePastInsurancesLabel == null) {
            ivjReportsDamagePastInsurancesLabel = new javax.swing.JLabel();
            ivjReportsDamagePastInsurancesLabel
                    .setName("reports_damage_past_insurances_label"); //$NON-NLS-1$
            ivjReportsDamagePastInsurancesLabel.setText(ReportMessages
                    .getString("anrechvleist")); //$NON-NLS-1$
        }
        return ivjReportsDamagePastInsurancesLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageIvLabel() {
        // Caption for the Iv amount, hidden and shown together with it.
        if (ivjReportsDamageIvLabel == null) {
            ivjReportsDamageIvLabel = new javax.swing.JLabel();
            ivjReportsDamageIvLabel.setName("reports_damage_iv_label"); //$NON-NLS-1$
            ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv")); //$NON-NLS-1$
        }
        return ivjReportsDamageIvLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageKvLabel() {
        // Caption for the Kv amount, hidden and shown together with it.
        if (ivjReportsDamageKvLabel == null) {
            ivjReportsDamageKvLabel = new javax.swing.JLabel();
            ivjReportsDamageKvLabel.setName("reports_damage_kv_label"); //$NON-NLS-1$
            ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv")); //$NON-NLS-1$
        }
        return ivjReportsDamageKvLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageMvLabel() {
        // Caption for the Mv amount, hidden and shown together with it.
        if (ivjReportsDamageMvLabel == null) {
            ivjReportsDamageMvLabel = new javax.swing.JLabel();
            ivjReportsDamageMvLabel.setName("reports_damage_mv_label"); //$NON-NLS-1$
            ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv")); //$NON-NLS-1$
        }
        return ivjReportsDamageMvLabel;
    }

    /**
     * Return the ReportsDamageOtherLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageOtherLabel() {
        // Caption for the other-insurers amount, hidden and shown together with it.
        if (ivjReportsDamageOtherLabel == null) {
            ivjReportsDamageOtherLabel = new javax.swing.JLabel();
            ivjReportsDamageOtherLabel.setName("reports_damage_other_label"); //$NON-NLS-1$
            ivjReportsDamageOtherLabel.setText(ReportMessages
                    .getString("weitere")); //$NON-NLS-1$
        }
        return ivjReportsDamageOtherLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamagePastTotalLabel() {
        // Caption for the full damage row. It is placed West of its amount in JPanel1.
        if (ivjReportsDamagePastTotalLabel == null) {
            ivjReportsDamagePastTotalLabel = new javax.swing.JLabel();
            ivjReportsDamagePastTotalLabel
                    .setName("reports_damage_past_total_label"); //$NON-NLS-1$
            ivjReportsDamagePastTotalLabel.setText(ReportMessages
                    .getString("hpschaden100")); //$NON-NLS-1$
        }
        return ivjReportsDamagePastTotalLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageUvgLabel() {
        // Caption for the Uvg amount, hidden and shown together with it.
        if (ivjReportsDamageUvgLabel == null) {
            ivjReportsDamageUvgLabel = new javax.swing.JLabel();
            ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label"); //$NON-NLS-1$
            ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg")); //$NON-NLS-1$
        }
        return ivjReportsDamageUvgLabel;
    }

    /**
     * Return the JLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getReportsDamageUvgzLabel() {
        // Caption for the amount in the regressuvz field, hidden and shown together with it.
        if (ivjReportsDamageUvgzLabel == null) {
            ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
            ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label"); //$NON-NLS-1$
            ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz")); //$NON-NLS-1$
        }
        return ivjReportsDamageUvgzLabel;
    }

    /**
     * Return the TeilungsregelLabel property value.
     * 
     * @return javax.swing.JLabel
     */

    private JLabel getTeilungsregelLabel() {
        // Caption for the partition rule row in JPanel21.
        if (ivjTeilungsregelLabel == null) {
            ivjTeilungsregelLabel = new javax.swing.JLabel();
            ivjTeilungsregelLabel.setName("teilungsregel_label"); //$NON-NLS-1$
            ivjTeilungsregelLabel.setText(ReportMessages
                    .getString("teilungsregel")); //$NON-NLS-1$
        }
        return ivjTeilungsregelLabel;
    }

    /**
     * Initialise the user interface
     */

    private void initialize() {
        // The three children occupy column 1, rows 1 to 3, of this panel's GridBagLayout. Only
        // their relative order matters, since no cell exists in column or row 0.
        setName("ReportsDamagePastPanel"); //$NON-NLS-1$
        setLayout(new java.awt.GridBagLayout());
        // setSize only gives a starting size. Once the panel sits in a container with a layout
        // manager, that manager sets the real bounds.
        setSize(530, 400);

        java.awt.GridBagConstraints constraintsPastDamagePanel = new java.awt.GridBagConstraints();
        constraintsPastDamagePanel.gridx = 1;
        constraintsPastDamagePanel.gridy = 1;
        constraintsPastDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsPastDamagePanel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsPastDamagePanel.weightx = 1.0;
        constraintsPastDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
        add(getPastDamagePanel(), constraintsPastDamagePanel);

        // The reduced block goes under the past damage block, filling the width in the same way.
        java.awt.GridBagConstraints constraintsReducedPastDamagePanel = new java.awt.GridBagConstraints();
        constraintsReducedPastDamagePanel.gridx = 1;
        constraintsReducedPastDamagePanel.gridy = 2;
        constraintsReducedPastDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsReducedPastDamagePanel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsReducedPastDamagePanel.weightx = 1.0;
        constraintsReducedPastDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
        add(getReducedPastDamagePanel(), constraintsReducedPastDamagePanel);

        // JPanel4 in row 3 has fill BOTH and weighty 1.0, so it takes all the spare height and
        // keeps the two titled blocks at the top.
        java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
        constraintsJPanel4.gridx = 1;
        constraintsJPanel4.gridy = 3;
        constraintsJPanel4.fill = java.awt.GridBagConstraints.BOTH;
        constraintsJPanel4.weightx = 1.0;
        constraintsJPanel4.weighty = 1.0;
        constraintsJPanel4.insets = new java.awt.Insets(4, 4, 4, 4);
        add(getJPanel4(), constraintsJPanel4);

        // Registers this panel's JavaHelp context-sensitive help ID.
        CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Uebersicht"); //$NON-NLS-1$
    }

    /**
     * Disabled
     */

    public void objectChanged(NamedObject obj) {
    }

    /**
     * Print the Body box for a standard report
     * 
     * @param parent
     *            The parent of the box
     * @return The report's body box
     */

    protected PrinterObjectContainer printBody(PrintReport parent) throws ReportPrinterException {
        // Delegates to the static builder with this panel's object space manager, the congruence
        // "damagebetr", an era of 2 and no person ID.
        return (printBody(fManager, parent, "damagebetr", 2, null)); //$NON-NLS-1$
    }

    public void setCongruence(String newCongruenceName) {
        // Forwards the name to the shared controller. The panel keeps no congruence of its own.
        fController.setCongruence(newCongruenceName);
    }

    /**
     * Updates from the preferences and resets the congruence.
     */

    public void updateFromPrefs() {
        // The superclass update runs first, then the controller's congruence is reset to
        // "damagebetr", so that value is in place afterwards whatever the superclass update did.
        super.updateFromPrefs();
        fController.setCongruence("damagebetr"); //$NON-NLS-1$ 
    }
}
