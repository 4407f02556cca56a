/*
 * Shows and prints how the future pension-damage regress is split across six insurance positions:
 * IV/AHV, UVG, UVGZ, MV, BV and others. updateFromPrefs reads each position's creditable amount,
 * percentage share and regress share from the ObjectSpaceManager. In editable mode the six
 * creditable fields accept input, and each edit runs updateFields, which recomputes the totals,
 * the percentages and each position's regress share, and marks fields that differ from the loaded
 * baseline in red. Edits are stored in the manager as a NamedVector under a fixed name when the
 * dialog closes in editable mode, and the next load re-applies them, which switches the dialog
 * into editable mode. The static printBody builds a report table from a separate dialog instance,
 * while printActivePage prints the dialog as it appears.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.printing.ColumnTableBox;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog fuer Bestimmung der regressfaehigkeit der Rentenschadenzahlungen.
 */
public class RentenschadenRegressDialog
        extends ObjectSpaceDialog {
    /**
     * Name under which the manually edited creditable amounts are kept in the manager.
     * saveInsurancesValues writes this object, and updateFromPrefs and processCommand read it.
     * processCommand also removes it when the dialog closes in read-only mode.
     */
    private static final String RENTENSCHADEN_REGRESS_VALUES = "RentenschadenRegressValues";
    /**
     * Read-only mode: the creditable fields show the values loaded from the manager and cannot be
     * edited.
     */
    private static final int DEFAULT_MODE = 1;
    /**
     * Editable mode, entered only through toggleMode: the six creditable fields accept input, and
     * closing the dialog stores their values.
     */
    private static final int EDITABLE_MODE = 2;
    private JLabel ivjJLabel1;
    private JPanel ivjAnteilePanel;
    private JLabel ivjJLabel11;
    private JLabel ivjJLabel12;
    private JLabel ivjJLabel13;
    private JLabel ivjJLabel2;
    private JLabel ivjJLabel5;
    private JLabel ivjJLabel6;
    private JLabel ivjJLabel7;
    private JLabel ivjJLabel8;
    private JLabel ivjJLabel9;
    private JPanel ivjJPanel1;
    /**
     * Summed percentage share of all positions. Only updateFromPrefs fills it; updateFields does
     * not touch it.
     */
    private FloatField ivjAnrechenbarAnteil;
    /**
     * Creditable amount per position, one ivjAnrechenbar* field each. These six are the only
     * fields toggleMode makes editable, and an action event on any of them reruns updateFields.
     */
    private IntegerField ivjAnrechenbarBV;
    private IntegerField ivjAnrechenbarIV;
    private IntegerField ivjAnrechenbarMV;
    /**
     * Sum of the six creditable amounts. It is first set from the loaded values and then
     * recalculated by every updateFields run.
     */
    private IntegerField ivjAnrechenbarTotal;
    private IntegerField ivjAnrechenbarUVG;
    private IntegerField ivjAnrechenbarUVGZ;
    private IntegerField ivjAnrechenbarWeitere;
    /**
     * Percentage share of each position in the creditable total, filled by updateFromPrefs and by
     * updatePercentField.
     */
    private FloatField ivjAnteilBV;
    private FloatField ivjAnteilIV;
    private FloatField ivjAnteilMV;
    private FloatField ivjAnteilUVG;
    private FloatField ivjAnteilUVGZ;
    private FloatField ivjAnteilWeitere;
    /**
     * Total regress value read from the quota object. updateRegressPercentField divides it over
     * the positions in proportion to their creditable amounts.
     */
    private IntegerField ivjRegress;
    /**
     * Regress share per position. It is loaded from the manager and replaced by the proportional
     * split whenever updateFields runs.
     */
    private IntegerField ivjRegressanteilBV;
    private IntegerField ivjRegressanteilIV;
    private IntegerField ivjRegressanteilMV;
    private IntegerField ivjRegressanteilUVG;
    private IntegerField ivjRegressanteilUVGZ;
    private IntegerField ivjRegressanteilWeitere;
    /**
     * Sum of the six regress shares once updateFields has run. Before that it holds a copy of the
     * total regress value set in updateFromPrefs.
     */
    private IntegerField ivjTotalRegressanteil;
    /**
     * Total creditable amount summed by getCapInsuranceValue over the objects matching "name =
     * RS-". Edits never recalculate it.
     */
    private IntegerField ivjTotalAnrechenbareLeistungen;
    private JLabel ivjJLabel4;
    private JPanel ivjJPanel5;
    private JPanel ivjRegressaufteilungPanel;
    private JPanel ivjPanel1;
    private IFLine ivjJRegressLine;
    private IFLine ivjLeistungenLine;
    private JButton ivjOKButton;
    private JButton ivjModeButton;
    private JPanel ivjJPanel2;
    private JButton ivjInfoButton;
    private JButton printButton;
    /**
     * Owner window, handed to PrintHandler as its frame. It is null when the no-argument
     * constructor is used, as in printBody.
     */
    private JFrame owner;
    /**
     * Current mode, either DEFAULT_MODE or EDITABLE_MODE. Only toggleMode changes it.
     */
    private int mode = DEFAULT_MODE;

    /**
     * Baseline creditable values captured by savePrefsValues on the first load. updateFieldColor
     * compares the current values with these to decide which fields turn red.
     */
    private Integer prefsAnrechenbarIV;
    private Integer prefsAnrechenbarUVG;
    private Integer prefsAnrechenbarUVGZ;
    private Integer prefsAnrechenbarMV;
    private Integer prefsAnrechenbarBV;
    private Integer prefsAnrechenbarOther;
    /**
     * Set once the baseline is captured, so later reloads, such as the one toggleMode triggers,
     * keep the original baseline.
     */
    private boolean savePrefsDone;

    /**
     * When false, updateFromPrefs skips re-applying the stored edited values. toggleMode clears it
     * around its reload; otherwise setInsurancesValues would at once switch the dialog back into
     * editable mode.
     */
    private boolean enableReadFromObjectSpace = true;
    /**
     * Set when the CANCEL command has run, so dispose can tell whether the closing step has
     * already happened.
     */
    private boolean okButtonPressed;

    /**
     * Creates new <code>RentenschadenRegressDialog</code> instance.
     */
    public RentenschadenRegressDialog() {
        // Builds the components without an owner, so owner stays null; printBody creates its
        // dialog this way.
        initialize();
    }

    /**
     * Creates new <code>RentenschadenRegressDialog</code> instance.
     *
     * @param owner a <code>Frame</code> value
     */
    public RentenschadenRegressDialog(Frame owner) {
        super(owner);
        // The Frame is cast to JFrame, so passing any other Frame subtype raises
        // ClassCastException here.
        this.owner = (JFrame) owner;
        initialize();
    }

    /**
     * Sums the "damageincrente" future value over the objects the filter selects, casting each
     * object to RSValue. In death cases it reads the "partner" personal future value instead.
     * Objects without a value are skipped. With values 1200 and 800 the sum goes NaN, then 1200,
     * then 2000. If no object contributes, NaN is passed to MathUtils.newFloat.
     */
    public static Number getCapInsuranceValue(ObjectSpaceManager manager, String filter, boolean death) {
        List<NamedObject> lObjects = manager.queryObjects(filter);
        // NaN marks that no value has been added yet, so the first value replaces it rather than
        // being added to NaN.
        float lValue = Float.NaN;
        for (Enumeration<NamedObject> i = Collections.enumeration(lObjects); i.hasMoreElements();) {
            Object lNewValue;
            if (!death) {
                lNewValue = ((RSValue) i.nextElement()).getFutureValue("damageincrente");
            } else {
                // In the death branch the value is wrapped by MathUtils.newFloat before the null
                // check below, so that check sees the wrapped result.
                lNewValue = MathUtils.newFloat(((RSValue) i.nextElement()).getPersonalFutureValue("partner", "damageincrente"));
            }
            if (lNewValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = ((Number) lNewValue).floatValue();
                } else {
                    lValue += ((Number) lNewValue).floatValue();
                }
            }
        }
        return MathUtils.newFloat(lValue);
    }

    /**
     * Reads one attribute of the object in the "damageincrente" context, from the "partner"
     * personal data when death is true. The result is cast to Number, so a non-numeric attribute
     * raises ClassCastException, while a null attribute passes through as null.
     */
    public static Number getValue(NamedObject object, String attribute, boolean death) {
        Object lValue;
        if (death) {
            lValue = object.getPersonalAttribute("partner", attribute, "damageincrente");
        } else {
            lValue = object.getAttribute(attribute, "damageincrente");
        }
        return (Number) lValue;
    }

    /**
     * Builds the report body: a title, a framed overview with the total creditable amount and the
     * total regress, then a table with one row per position and a totals row. Every number is read
     * from the fields of a new dialog through the get*Value accessors. That dialog is given the
     * manager but is not made visible here, so the printed figures are whatever its fields hold
     * after setManager.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager manager, PrinterObjectParent report) {
        PrinterObjectContainer lBody = new PrinterObjectContainer(report);
        // A dialog instance of its own, with fields separate from those of any dialog currently
        // open.
        RentenschadenRegressDialog dialog = new RentenschadenRegressDialog();
        dialog.setManager(manager);
        // Header
        lBody.addObject(new LineBreak(lBody));
        ReportUtilities.printTitle(lBody, PrintMessages.getString("rentenregress.title"));

        // Uebersicht (Rechtecksbereich)
        PrintFrame lFrame = new PrintFrame(lBody);
        // The overview's content is collected in its own container and attached to the frame with
        // setContent before the frame joins the body.
        PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, PrintMessages.getString("regress.totalinsurance")));
        // Amounts are formatted as whole numbers with formatLong, while the percentage column
        // below uses formatDouble.
        String lString = IFStringUtils.formatLong(dialog.getTotalAnrechenbareLeistungen());
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, lString, 1));
        lFrameBody.addObject(new LineBreak(lBody));
        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, PrintMessages.getString("regress.regress")));
        // Total regress value, printed on the line below the total creditable amount.
        Object lRegressTotal = dialog.getTotalRegress();
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, IFStringUtils.formatLong(lRegressTotal),
                1));
        lFrameBody.addObject(new LineBreak(lBody));
        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);
        // Raum schaffen nach eingerahmtem Bereich
        lBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        // Empty line between the framed overview and the table.
        lBody.addObject(new LineBreak(lBody));

        // Aufteilung
        lFrame = new PrintFrame(lBody);
        lFrameBody = new PrinterObjectContainer(lFrame);
        /* Tabelle mit 6 Zeilen und 4 Spalten */
        ColumnTableBox lBox = new ColumnTableBox(6, 4);
        Object lValue = null;
        ArrayList<Object> lRow;
        // IV-AHV
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.ivahv"));
        // Column numbers 1 to 3 of the accessors map to the creditable amount, the percentage
        // share and the regress share, matching table columns 1 to 3.
        lValue = dialog.getIvValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getIvValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getIvValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(0, lRow);
        // UVG
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.uvg"));
        lValue = dialog.getUvgValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getUvgValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getUvgValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(1, lRow);
        // UVGZ
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.uvgz"));
        lValue = dialog.getUvgzValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getUvgzValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getUvgzValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(2, lRow);
        // MV
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.mv"));
        lValue = dialog.getMvValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getMvValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getMvValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(3, lRow);
        // BV
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.bv"));
        lValue = dialog.getBvValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getBvValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getBvValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(4, lRow);
        // Weitere
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.weitere"));
        lValue = dialog.getOtherValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getOtherValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getOtherValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(5, lRow);
        // Total
        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("regress.total"));
        lValue = dialog.getTotalValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getTotalValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getTotalValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        // The totals row goes through setTotals instead of setRow, so it is kept apart from the
        // six body rows. Its percentage column is the fixed 100 that getTotalValue returns.
        lBox.setTotals(lRow);

        /* Deskriptor der Tabelle */
        ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lBox, 1, PrintMessages.getString("regress.total"), 0, 1);
        ldsc.addColumn(15, "", 0, 0);
        ldsc.addColumn(30, PrintMessages.getString("regress.titleregressfaehig"), 1, 0, true, 1);
        ldsc.addColumn(15, PrintMessages.getString("regress.anteil"), 2, 0, true, 1);
        ldsc.addColumn(30, PrintMessages.getString("regress.titleaufteilung"), 3, 0, true, 1);
        lFrameBody.addObject(new PrintColumnTable(lFrameBody, ldsc));

        // und nun alles zusammensetzen
        lBody.addObject(lFrameBody);
        return lBody;
    }

    /**
     * Return the AnrechenbarAnteil property value.
     *
     * @return <code>FloatField</code> AnrechenbarAnteil
     */
    private FloatField getAnrechenbarAnteil() {
        // Created on first call and reused afterwards, as in every ivj* getter here. The field is
        // read-only and shows the summed percentage.
        if (ivjAnrechenbarAnteil == null) {
            ivjAnrechenbarAnteil = new FloatField();
            ivjAnrechenbarAnteil.setName("AnrechenbarAnteil");
            ivjAnrechenbarAnteil.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarAnteil.setEditable(false);
            ivjAnrechenbarAnteil.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarAnteil.setColumns(6);
        }
        return ivjAnrechenbarAnteil;
    }

    /**
     * Creditable BV amount. The anonymous subclass draws a rectangle just inside the border
     * whenever the foreground is red, so a changed value is marked by a frame as well as by
     * colour. The field starts read-only with minimum 0 until toggleMode makes it editable. Its
     * action listener recomputes every derived field.
     */
    private IntegerField getAnrechenbarBV() {
        if (ivjAnrechenbarBV == null) {
            ivjAnrechenbarBV = new IntegerField() {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
                    }
                }
            };
            ivjAnrechenbarBV.setName("AnrechenbarBV");
            ivjAnrechenbarBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarBV.setColumns(8);
            ivjAnrechenbarBV.setEditable(false);
            ivjAnrechenbarBV.setMinValue(0);
            ivjAnrechenbarBV.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarBV.addActionListener(e -> updateFields());
        }
        return ivjAnrechenbarBV;
    }

    /**
     * Return the AnrechenbarIV property value.
     *
     * @return <code>IntegerField</code> AnrechenbarIV
     */
    private IntegerField getAnrechenbarIV() {
        // Creditable IV/AHV amount, built like getAnrechenbarBV with the red frame, minimum 0 and
        // updateFields listener. This one also starts with empty text.
        if (ivjAnrechenbarIV == null) {
            ivjAnrechenbarIV = new IntegerField() {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (this.getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, this.getWidth() - 2, this.getHeight() - 2);
                    }
                }
            };
            ivjAnrechenbarIV.setName("AnrechenbarIV");
            ivjAnrechenbarIV.setText("");
            ivjAnrechenbarIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarIV.setColumns(8);
            ivjAnrechenbarIV.setEditable(false);
            ivjAnrechenbarIV.setMinValue(0);
            ivjAnrechenbarIV.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarIV.addActionListener(e -> updateFields());
        }
        return ivjAnrechenbarIV;
    }

    /**
     * Captures the creditable values as loaded from the manager. updateFromPrefs calls it before
     * any stored edits are applied, so the baseline is the computed result, not the user's edits.
     * The savePrefsDone flag lets only the first call count. It reads the fields directly, so they
     * must already exist; the getters called earlier in updateFromPrefs ensure that.
     */
    private void savePrefsValues() {
        // Ausgangswerte nur einmal sichern
        if (!savePrefsDone) {
            prefsAnrechenbarIV = ivjAnrechenbarIV.getValue();
            prefsAnrechenbarUVG = ivjAnrechenbarUVG.getValue();
            prefsAnrechenbarUVGZ = ivjAnrechenbarUVGZ.getValue();
            prefsAnrechenbarMV = ivjAnrechenbarMV.getValue();
            prefsAnrechenbarBV = ivjAnrechenbarBV.getValue();
            prefsAnrechenbarOther = ivjAnrechenbarWeitere.getValue();
            savePrefsDone = true;
        }
    }
    
    /**
     * Recomputes everything derived from the six creditable amounts, in an order that matters. It
     * first sums the amounts, counting null as 0, and recolours changed fields. It then sets each
     * percentage from that sum, splits the total regress value proportionally, and finally sums
     * the resulting shares. Example: IV 6000 and UVG 4000 with regress 5000 give 60 % and 40 %,
     * shares 3000 and 2000, and a share total of 5000.
     */
    private void updateFields() {
        int total = 0;
        Integer ivValue = ivjAnrechenbarIV.getValue();
        updateFieldColor(ivValue, prefsAnrechenbarIV, ivjAnrechenbarIV);
        total += (ivValue != null) ? ivValue.intValue() : 0;
        Integer uvgValue = ivjAnrechenbarUVG.getValue();
        updateFieldColor(uvgValue, prefsAnrechenbarUVG, ivjAnrechenbarUVG);
        total += (uvgValue != null) ? uvgValue.intValue() : 0;
        Integer uvgzValue = ivjAnrechenbarUVGZ.getValue();
        updateFieldColor(uvgzValue, prefsAnrechenbarUVGZ, ivjAnrechenbarUVGZ);
        total += (uvgzValue != null) ? uvgzValue.intValue() : 0;
        Integer mvValue = ivjAnrechenbarMV.getValue();
        updateFieldColor(mvValue, prefsAnrechenbarMV, ivjAnrechenbarMV);
        total += (mvValue != null) ? mvValue.intValue() : 0;
        Integer bvValue = ivjAnrechenbarBV.getValue();
        updateFieldColor(bvValue, prefsAnrechenbarBV, ivjAnrechenbarBV);
        total += (bvValue != null) ? bvValue.intValue() : 0;
        Integer otherValue = ivjAnrechenbarWeitere.getValue();
        updateFieldColor(otherValue, prefsAnrechenbarOther, ivjAnrechenbarWeitere);
        total += (otherValue != null) ? otherValue.intValue() : 0;
        // Written before the regress split because updateRegressPercentField reads the total back
        // from this field.
        ivjAnrechenbarTotal.setValue(Integer.valueOf(total));
        updatePercentField(ivValue, ivjAnteilIV, total);
        updatePercentField(uvgValue, ivjAnteilUVG, total);
        updatePercentField(uvgzValue, ivjAnteilUVGZ, total);
        updatePercentField(mvValue, ivjAnteilMV, total);
        updatePercentField(bvValue, ivjAnteilBV, total);
        updatePercentField(otherValue, ivjAnteilWeitere, total);
        // The total regress value cannot be edited in this dialog; every position's share is
        // scaled from it.
        Integer regressAnteilTotalValue = ivjRegress.getValue();
        updateRegressPercentField(ivjAnrechenbarIV, ivjAnrechenbarTotal, ivjRegressanteilIV, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarUVG, ivjAnrechenbarTotal, ivjRegressanteilUVG, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarUVGZ, ivjAnrechenbarTotal, ivjRegressanteilUVGZ, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarMV, ivjAnrechenbarTotal, ivjRegressanteilMV, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarBV, ivjAnrechenbarTotal, ivjRegressanteilBV, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarWeitere, ivjAnrechenbarTotal, ivjRegressanteilWeitere, regressAnteilTotalValue);
        // The share total is a sum of rounded and capped shares, so it can differ from the total
        // regress value. For example, three positions of 100 each with regress 100 each get
        // round(33.33) = 33, giving 99.
        total = 0;
        ivValue = ivjRegressanteilIV.getValue();
        total += (ivValue != null) ? ivValue.intValue() : 0;
        uvgValue = ivjRegressanteilUVG.getValue();
        total += (uvgValue != null) ? uvgValue.intValue() : 0;
        uvgzValue = ivjRegressanteilUVGZ.getValue();
        total += (uvgzValue != null) ? uvgzValue.intValue() : 0;
        mvValue = ivjRegressanteilMV.getValue();
        total += (mvValue != null) ? mvValue.intValue() : 0;
        bvValue = ivjRegressanteilBV.getValue();
        total += (bvValue != null) ? bvValue.intValue() : 0;
        otherValue = ivjRegressanteilWeitere.getValue();
        total += (otherValue != null) ? otherValue.intValue() : 0;
        ivjTotalRegressanteil.setValue(Integer.valueOf(total));
    }

    /**
     * Turns a field red when its value differs from the baseline captured by savePrefsValues,
     * including when only one of the two is null. Equal values, or two nulls, leave it black.
     * Integer.equals compares by value, so two separate Integer objects holding 500 count as
     * equal.
     */
    private void updateFieldColor(Integer value, Integer prefsValue, IntegerField target) {
        if ((value == null && prefsValue != null) || 
            (value != null && !value.equals(prefsValue)) ) {
            target.setForeground(Color.RED);
        } else {
            target.setForeground(Color.BLACK);
        }
    }
    
    /**
     * Sets one position's regress share to its fraction of the creditable total times the total
     * regress value, rounded with Math.round and capped at the position's own amount. An empty
     * amount gives an empty share; a zero amount, zero total, or missing or zero regress value
     * gives 0. Example: 3000 of 10000 with regress 12000 gives 3600, while 6000 of 7000 with
     * regress 12000 gives 10286, capped to 6000.
     */
    private void updateRegressPercentField(IntegerField insurance, IntegerField total, IntegerField target, Integer regressTotal) {
        if (insurance.getValue() == null || total == null) {
            target.setValue((Integer) null);
        } else if (insurance.getValue().intValue() == 0 || total.getValue().intValue() == 0) {
            target.setValue(Integer.valueOf(0));
        } else if (regressTotal == null || regressTotal.intValue() == 0) {
            target.setValue(Integer.valueOf(0));
        } else {
            // The float cast avoids integer division, which would make every share below the full
            // total come out as 0.
            Integer result = Math.round((insurance.getValue().intValue() / (float) total.getValue().intValue()) * regressTotal.intValue());
            if (result.intValue() > insurance.getValue().intValue())
                result = insurance.getValue();
            target.setValue(result);
        }
    }
    
    /**
     * Sets one position's percentage share. It is empty when the amount is empty, and 0 when the
     * total is 0, which avoids dividing by zero. Otherwise it is value / total × 100 in float; for
     * example, 2500 of 10000 gives 25.0.
     */
    private void updatePercentField(Integer value, FloatField target, int total) {
        if (value == null) {
            target.setValue((Float) null);
        } else if (total == 0) {
            target.setValue(Float.valueOf(0f));
        } else {
            target.setValue(Float.valueOf((value.intValue() / (float) total) * 100f));
        }
    }
    
    /**
     * Return the AnrechenbarMV property value.
     *
     * @return <code>IntegerField</code> AnrechenbarMV
     */
    private IntegerField getAnrechenbarMV() {
        // Creditable MV amount, built like getAnrechenbarBV with the red frame, minimum 0 and
        // updateFields listener.
        if (ivjAnrechenbarMV == null) {
            ivjAnrechenbarMV = new IntegerField() {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
                    }
                }
            };
            ivjAnrechenbarMV.setName("AnrechenbarMV");
            ivjAnrechenbarMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarMV.setColumns(8);
            ivjAnrechenbarMV.setEditable(false);
            ivjAnrechenbarMV.setMinValue(0);
            ivjAnrechenbarMV.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarMV.addActionListener(e -> updateFields());
        }
        return ivjAnrechenbarMV;
    }

    /**
     * Return the AnrechenbarTotal property value.
     *
     * @return <code>IntegerField</code> AnrechenbarTotal
     */
    private IntegerField getAnrechenbarTotal() {
        // Read-only sum that is never editable, so it has neither a listener nor the red frame.
        if (ivjAnrechenbarTotal == null) {
            ivjAnrechenbarTotal = new IntegerField();
            ivjAnrechenbarTotal.setName("AnrechenbarTotal");
            ivjAnrechenbarTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarTotal.setColumns(8);
            ivjAnrechenbarTotal.setEditable(false);
            ivjAnrechenbarTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjAnrechenbarTotal;
    }

    /**
     * Return the AnrechenbarUVG property value.
     *
     * @return <code>IntegerField</code> AnrechenbarUVG
     */
    private IntegerField getAnrechenbarUVG() {
        // Creditable UVG amount, built like getAnrechenbarBV.
        if (ivjAnrechenbarUVG == null) {
            ivjAnrechenbarUVG = new IntegerField() {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
                    }
                }
            };
            ivjAnrechenbarUVG.setName("AnrechenbarUVG");
            ivjAnrechenbarUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarUVG.setColumns(8);
            ivjAnrechenbarUVG.setEditable(false);
            ivjAnrechenbarUVG.setMinValue(0);
            ivjAnrechenbarUVG.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarUVG.addActionListener(e -> updateFields());
        }
        return ivjAnrechenbarUVG;
    }

    /**
     * Return the AnrechenbarUVGZ property value.
     *
     * @return <code>IntegerField</code> AnrechenbarUVGZ
     */
    private IntegerField getAnrechenbarUVGZ() {
        // Creditable UVGZ amount, built like getAnrechenbarBV.
        if (ivjAnrechenbarUVGZ == null) {
            ivjAnrechenbarUVGZ = new IntegerField() {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
                    }
                }
            };
            ivjAnrechenbarUVGZ.setName("AnrechenbarUVGZ");
            ivjAnrechenbarUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarUVGZ.setColumns(8);
            ivjAnrechenbarUVGZ.setEditable(false);
            ivjAnrechenbarUVGZ.setMinValue(0);
            ivjAnrechenbarUVGZ.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarUVGZ.addActionListener(e -> updateFields());
        }
        return ivjAnrechenbarUVGZ;
    }

    /**
     * Return the AnrechenbarWeitere property value.
     *
     * @return <code>IntegerField</code> AnrechenbarWeitere
     */
    private IntegerField getAnrechenbarWeitere() {
        // Amount for other insurances, built like getAnrechenbarBV. It is the sixth and last entry
        // of the stored value list.
        if (ivjAnrechenbarWeitere == null) {
            ivjAnrechenbarWeitere = new IntegerField() {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
                    }
                }
            };
            ivjAnrechenbarWeitere.setName("AnrechenbarWeitere");
            ivjAnrechenbarWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarWeitere.setColumns(8);
            ivjAnrechenbarWeitere.setEditable(false);
            ivjAnrechenbarWeitere.setMinValue(0);
            ivjAnrechenbarWeitere.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnrechenbarWeitere.addActionListener(e -> updateFields());
        }
        return ivjAnrechenbarWeitere;
    }

    /**
     * Return the AnteilBV property value.
     *
     * @return <code>FloatField</code> AnteilBV
     */
    private FloatField getAnteilBV() {
        // Read-only percentage field for BV. All six Anteil fields share this setup and are
        // refilled by updatePercentField.
        if (ivjAnteilBV == null) {
            ivjAnteilBV = new FloatField();
            ivjAnteilBV.setName("AnteilBV");
            ivjAnteilBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilBV.setEditable(false);
            ivjAnteilBV.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnteilBV.setColumns(6);
        }
        return ivjAnteilBV;
    }

    /**
     * Return the AnteilePanel property value.
     *
     * @return <code>JPanel</code> AnteilePanel
     */
    private JPanel getAnteilePanel() {
        // Grid of the creditable section: labels in column 0, rows 1–6; creditable fields in
        // column 1; percentage fields in column 2. The percentage heading sits at column 2, row 0,
        // a separator spans all three columns at row 7, and the totals are in row 8. The
        // regress-share panel uses the same row numbers 1–8, so its rows line up with these.
        if (ivjAnteilePanel == null) {
            TitledBorder ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.regressfaehig"));
            ivjAnteilePanel = new JPanel();
            ivjAnteilePanel.setName("AnteilePanel");
            ivjAnteilePanel.setBorder(ivjLocalBorder);
            ivjAnteilePanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
            constraintsJLabel5.gridx = 0;
            constraintsJLabel5.gridy = 1;
            constraintsJLabel5.anchor = GridBagConstraints.WEST;
            constraintsJLabel5.insets = new Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel5(), constraintsJLabel5);

            GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
            constraintsJLabel6.gridx = 0;
            constraintsJLabel6.gridy = 2;
            constraintsJLabel6.anchor = GridBagConstraints.WEST;
            constraintsJLabel6.insets = new Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel6(), constraintsJLabel6);

            GridBagConstraints constraintsJLabel7 = new GridBagConstraints();
            constraintsJLabel7.gridx = 0;
            constraintsJLabel7.gridy = 3;
            constraintsJLabel7.anchor = GridBagConstraints.WEST;
            constraintsJLabel7.insets = new Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel7(), constraintsJLabel7);

            GridBagConstraints constraintsJLabel8 = new GridBagConstraints();
            constraintsJLabel8.gridx = 0;
            constraintsJLabel8.gridy = 4;
            constraintsJLabel8.anchor = GridBagConstraints.WEST;
            constraintsJLabel8.insets = new Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel8(), constraintsJLabel8);

            GridBagConstraints constraintsJLabel9 = new GridBagConstraints();
            constraintsJLabel9.gridx = 0;
            constraintsJLabel9.gridy = 5;
            constraintsJLabel9.anchor = GridBagConstraints.WEST;
            constraintsJLabel9.insets = new Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel9(), constraintsJLabel9);

            GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
            constraintsJLabel11.gridx = 0;
            constraintsJLabel11.gridy = 6;
            constraintsJLabel11.anchor = GridBagConstraints.WEST;
            constraintsJLabel11.insets = new Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel11(), constraintsJLabel11);

            GridBagConstraints constraintsLeistungenLine = new GridBagConstraints();
            constraintsLeistungenLine.gridx = 0;
            constraintsLeistungenLine.gridy = 7;
            constraintsLeistungenLine.gridwidth = 3;
            constraintsLeistungenLine.fill = GridBagConstraints.HORIZONTAL;
            constraintsLeistungenLine.insets = new Insets(4, 16, 4, 16);
            // The separator spans the three columns and fills horizontally, so it runs under all
            // three columns.
            ivjAnteilePanel.add(getLeistungenLine(), constraintsLeistungenLine);

            GridBagConstraints constraintsJLabel12 = new GridBagConstraints();
            constraintsJLabel12.gridx = 0;
            constraintsJLabel12.gridy = 8;
            constraintsJLabel12.anchor = GridBagConstraints.WEST;
            constraintsJLabel12.insets = new Insets(0, 20, 4, 0);
            ivjAnteilePanel.add(getJLabel12(), constraintsJLabel12);

            GridBagConstraints constraintsAnrechenbarIV = new GridBagConstraints();
            constraintsAnrechenbarIV.gridx = 1;
            constraintsAnrechenbarIV.gridy = 1;
            constraintsAnrechenbarIV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarIV.weightx = 1.0;
            constraintsAnrechenbarIV.insets = new Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarIV(), constraintsAnrechenbarIV);

            GridBagConstraints constraintsAnteilIV = new GridBagConstraints();
            constraintsAnteilIV.gridx = 2;
            constraintsAnteilIV.gridy = 1;
            constraintsAnteilIV.anchor = GridBagConstraints.NORTH;
            constraintsAnteilIV.weightx = 1.0;
            constraintsAnteilIV.insets = new Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilIV(), constraintsAnteilIV);

            GridBagConstraints constraintsAnrechenbarUVG = new GridBagConstraints();
            constraintsAnrechenbarUVG.gridx = 1;
            constraintsAnrechenbarUVG.gridy = 2;
            constraintsAnrechenbarUVG.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarUVG.weightx = 1.0;
            constraintsAnrechenbarUVG.insets = new Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarUVG(), constraintsAnrechenbarUVG);

            GridBagConstraints constraintsAnrechenbarUVGZ = new GridBagConstraints();
            constraintsAnrechenbarUVGZ.gridx = 1;
            constraintsAnrechenbarUVGZ.gridy = 3;
            constraintsAnrechenbarUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarUVGZ.weightx = 1.0;
            constraintsAnrechenbarUVGZ.insets = new Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarUVGZ(), constraintsAnrechenbarUVGZ);

            GridBagConstraints constraintsAnrechenbarMV = new GridBagConstraints();
            constraintsAnrechenbarMV.gridx = 1;
            constraintsAnrechenbarMV.gridy = 4;
            constraintsAnrechenbarMV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarMV.weightx = 1.0;
            constraintsAnrechenbarMV.insets = new Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarMV(), constraintsAnrechenbarMV);

            GridBagConstraints constraintsAnrechenbarBV = new GridBagConstraints();
            constraintsAnrechenbarBV.gridx = 1;
            constraintsAnrechenbarBV.gridy = 5;
            constraintsAnrechenbarBV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarBV.weightx = 1.0;
            constraintsAnrechenbarBV.insets = new Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarBV(), constraintsAnrechenbarBV);

            GridBagConstraints constraintsAnrechenbarWeitere = new GridBagConstraints();
            constraintsAnrechenbarWeitere.gridx = 1;
            constraintsAnrechenbarWeitere.gridy = 6;
            constraintsAnrechenbarWeitere.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarWeitere.weightx = 1.0;
            constraintsAnrechenbarWeitere.insets = new Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarWeitere(), constraintsAnrechenbarWeitere);

            GridBagConstraints constraintsAnrechenbarTotal = new GridBagConstraints();
            constraintsAnrechenbarTotal.gridx = 1;
            constraintsAnrechenbarTotal.gridy = 8;
            constraintsAnrechenbarTotal.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarTotal.weightx = 1.0;
            constraintsAnrechenbarTotal.insets = new Insets(0, 12, 4, 0);
            ivjAnteilePanel.add(getAnrechenbarTotal(), constraintsAnrechenbarTotal);

            GridBagConstraints constraintsAnteilUVG = new GridBagConstraints();
            constraintsAnteilUVG.gridx = 2;
            constraintsAnteilUVG.gridy = 2;
            constraintsAnteilUVG.anchor = GridBagConstraints.NORTH;
            constraintsAnteilUVG.weightx = 1.0;
            constraintsAnteilUVG.insets = new Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilUVG(), constraintsAnteilUVG);

            GridBagConstraints constraintsAnteilUVGZ = new GridBagConstraints();
            constraintsAnteilUVGZ.gridx = 2;
            constraintsAnteilUVGZ.gridy = 3;
            constraintsAnteilUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsAnteilUVGZ.weightx = 1.0;
            constraintsAnteilUVGZ.insets = new Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilUVGZ(), constraintsAnteilUVGZ);

            GridBagConstraints constraintsAnteilMV = new GridBagConstraints();
            constraintsAnteilMV.gridx = 2;
            constraintsAnteilMV.gridy = 4;
            constraintsAnteilMV.anchor = GridBagConstraints.NORTH;
            constraintsAnteilMV.weightx = 1.0;
            constraintsAnteilMV.insets = new Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilMV(), constraintsAnteilMV);

            GridBagConstraints constraintsAnteilBV = new GridBagConstraints();
            constraintsAnteilBV.gridx = 2;
            constraintsAnteilBV.gridy = 5;
            constraintsAnteilBV.anchor = GridBagConstraints.NORTH;
            constraintsAnteilBV.weightx = 1.0;
            constraintsAnteilBV.insets = new Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilBV(), constraintsAnteilBV);

            GridBagConstraints constraintsAnteilWeitere = new GridBagConstraints();
            constraintsAnteilWeitere.gridx = 2;
            constraintsAnteilWeitere.gridy = 6;
            constraintsAnteilWeitere.anchor = GridBagConstraints.NORTH;
            constraintsAnteilWeitere.weightx = 1.0;
            constraintsAnteilWeitere.insets = new Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilWeitere(), constraintsAnteilWeitere);

            GridBagConstraints constraintsAnrechenbarAnteil = new GridBagConstraints();
            constraintsAnrechenbarAnteil.gridx = 2;
            constraintsAnrechenbarAnteil.gridy = 8;
            constraintsAnrechenbarAnteil.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarAnteil.weightx = 1.0;
            constraintsAnrechenbarAnteil.insets = new Insets(0, 12, 4, 20);
            ivjAnteilePanel.add(getAnrechenbarAnteil(), constraintsAnrechenbarAnteil);

            GridBagConstraints constraintsJLabel13 = new GridBagConstraints();
            constraintsJLabel13.gridx = 2;
            constraintsJLabel13.gridy = 0;
            constraintsJLabel13.anchor = GridBagConstraints.NORTH;
            constraintsJLabel13.weighty = 1.0;
            constraintsJLabel13.insets = new Insets(4, 12, 4, 20);
            // The heading's weighty of 1 gives row 0 all the spare vertical space of the panel.
            ivjAnteilePanel.add(getJLabel13(), constraintsJLabel13);
        }
        return ivjAnteilePanel;
    }

    /**
     * Return the AnteilIV property value.
     *
     * @return <code>FloatField</code> AnteilIV
     */
    private FloatField getAnteilIV() {
        // Percentage share of IV/AHV, shown beside its creditable amount in row 1.
        if (ivjAnteilIV == null) {
            ivjAnteilIV = new FloatField();
            ivjAnteilIV.setName("AnteilIV");
            ivjAnteilIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilIV.setEditable(false);
            ivjAnteilIV.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnteilIV.setColumns(6);
        }
        return ivjAnteilIV;
    }

    /**
     * Return the AnteilMV property value.
     *
     * @return <code>FloatField</code> AnteilMV
     */
    private FloatField getAnteilMV() {
        if (ivjAnteilMV == null) {
            ivjAnteilMV = new FloatField();
            ivjAnteilMV.setName("AnteilMV");
            ivjAnteilMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilMV.setEditable(false);
            ivjAnteilMV.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnteilMV.setColumns(6);
        }
        return ivjAnteilMV;
    }

    /**
     * Return the AnteilUVG property value.
     *
     * @return <code>FloatField</code> AnteilUVG
     */
    private FloatField getAnteilUVG() {
        // Percentage share of UVG, row 2.
        if (ivjAnteilUVG == null) {
            ivjAnteilUVG = new FloatField();
            ivjAnteilUVG.setName("AnteilUVG");
            ivjAnteilUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilUVG.setEditable(false);
            ivjAnteilUVG.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnteilUVG.setColumns(6);
        }
        return ivjAnteilUVG;
    }

    /**
     * Return the AnteilUVGZ property value.
     *
     * @return <code>FloatField</code> AnteilUVGZ
     */
    private FloatField getAnteilUVGZ() {
        // Percentage share of UVGZ, row 3.
        if (ivjAnteilUVGZ == null) {
            ivjAnteilUVGZ = new FloatField();
            ivjAnteilUVGZ.setName("AnteilUVGZ");
            ivjAnteilUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilUVGZ.setEditable(false);
            ivjAnteilUVGZ.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnteilUVGZ.setColumns(6);
        }
        return ivjAnteilUVGZ;
    }

    /**
     * Return the AnteilWeitere property value.
     *
     * @return <code>FloatField</code> AnteilWeitere
     */
    private FloatField getAnteilWeitere() {
        // Percentage share of other insurances, row 6.
        if (ivjAnteilWeitere == null) {
            ivjAnteilWeitere = new FloatField();
            ivjAnteilWeitere.setName("AnteilWeitere");
            ivjAnteilWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilWeitere.setEditable(false);
            ivjAnteilWeitere.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjAnteilWeitere.setColumns(6);
        }
        return ivjAnteilWeitere;
    }

    /**
     * Return the InfoButton property value.
     *
     * @return <code>JButton</code> InfoButton
     */
    private JButton getInfoButton() {
        // Its "INFO" action command is handled in processCommand once initialize registers
        // fController as listener.
        if (ivjInfoButton == null) {
            ivjInfoButton = new JButton();
            ivjInfoButton.setName("InfoButton");
            ivjInfoButton.setIcon(Images.INFO_WHITE20_ICON);
            ivjInfoButton.setText("");
            ivjInfoButton.setMargin(new Insets(0, 0, 0, 0));
            ivjInfoButton.setActionCommand("INFO");
        }
        return ivjInfoButton;
    }

    /**
     * Return the JLabel1 property value.
     *
     * @return <code>JLabel</code> JLabel1
     */
    private JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            ivjJLabel1 = new javax.swing.JLabel();
            ivjJLabel1.setName("JLabel1");
            // Label of the total creditable amount in the top section.
            ivjJLabel1.setText(ReportMessages.getString("regresspanel.totalanrechvl"));
        }
        return ivjJLabel1;
    }

    /**
     * Return the JLabel11 property value.
     *
     * @return <code>JLabel</code> JLabel11
     */
    private JLabel getJLabel11() {
        if (ivjJLabel11 == null) {
            ivjJLabel11 = new javax.swing.JLabel();
            ivjJLabel11.setName("JLabel11");
            ivjJLabel11.setText(ReportMessages.getString("weitere"));
        }
        return ivjJLabel11;
    }

    /**
     * Return the JLabel12 property value.
     *
     * @return <code>JLabel</code> JLabel12
     */
    private JLabel getJLabel12() {
        if (ivjJLabel12 == null) {
            ivjJLabel12 = new javax.swing.JLabel();
            ivjJLabel12.setName("JLabel12");
            ivjJLabel12.setText(ReportMessages.getString("total"));
        }
        return ivjJLabel12;
    }

    /**
     * Return the JLabel13 property value.
     *
     * @return <code>JLabel</code> JLabel13
     */
    private JLabel getJLabel13() {
        if (ivjJLabel13 == null) {
            ivjJLabel13 = new javax.swing.JLabel();
            ivjJLabel13.setName("JLabel13");
            // Heading of the percentage column in the creditable section.
            ivjJLabel13.setText(ReportMessages.getString("AnteilInProzent"));
        }
        return ivjJLabel13;
    }

    /**
     * Return the JLabel2 property value.
     *
     * @return <code>JLabel</code> JLabel2
     */
    private JLabel getJLabel2() {
        if (ivjJLabel2 == null) {
            ivjJLabel2 = new javax.swing.JLabel();
            ivjJLabel2.setName("JLabel2");
            // Label of the total regress value in the top section.
            ivjJLabel2.setText(ReportMessages.getString("regresswert"));
        }
        return ivjJLabel2;
    }

    /**
     * Return the JLabel4 property value.
     *
     * @return <code>JLabel</code> JLabel4
     */
    private JLabel getJLabel4() {
        if (ivjJLabel4 == null) {
            ivjJLabel4 = new javax.swing.JLabel();
            ivjJLabel4.setName("JLabel4");
            // The one-space text gives the label a text height, so it holds row 0 of the
            // regress-share panel open.
            ivjJLabel4.setText(" ");
        }
        return ivjJLabel4;
    }

    /**
     * Return the JLabel5 property value.
     *
     * @return <code>JLabel</code> JLabel5
     */
    private JLabel getJLabel5() {
        if (ivjJLabel5 == null) {
            ivjJLabel5 = new javax.swing.JLabel();
            ivjJLabel5.setName("JLabel5");
            // Label of the first row; updateFromPrefs replaces its text with the AHV text in death
            // cases.
            ivjJLabel5.setText(ReportMessages.getString("iv_ahv"));
        }
        return ivjJLabel5;
    }

    /**
     * Return the JLabel6 property value.
     *
     * @return <code>JLabel</code> JLabel6
     */
    private JLabel getJLabel6() {
        if (ivjJLabel6 == null) {
            ivjJLabel6 = new javax.swing.JLabel();
            ivjJLabel6.setName("JLabel6");
            ivjJLabel6.setText(ReportMessages.getString("uvg"));
        }
        return ivjJLabel6;
    }

    /**
     * Return the JLabel7 property value.
     *
     * @return <code>JLabel</code> JLabel7
     */
    private JLabel getJLabel7() {
        if (ivjJLabel7 == null) {
            ivjJLabel7 = new javax.swing.JLabel();
            ivjJLabel7.setName("JLabel7");
            ivjJLabel7.setText(ReportMessages.getString("uvgz"));
        }
        return ivjJLabel7;
    }

    /**
     * Return the JLabel8 property value.
     *
     * @return <code>JLabel</code> JLabel8
     */
    private JLabel getJLabel8() {
        if (ivjJLabel8 == null) {
            ivjJLabel8 = new javax.swing.JLabel();
            ivjJLabel8.setName("JLabel8");
            ivjJLabel8.setText(ReportMessages.getString("mv"));
        }
        return ivjJLabel8;
    }

    /**
     * Return the JLabel9 property value.
     *
     * @return <code>JLabel</code> JLabel9
     */
    private JLabel getJLabel9() {
        if (ivjJLabel9 == null) {
            ivjJLabel9 = new javax.swing.JLabel();
            ivjJLabel9.setName("JLabel9");
            ivjJLabel9.setText(ReportMessages.getString("bv"));
        }
        return ivjJLabel9;
    }

    /**
     * Return the JPanel1 property value.
     *
     * @return <code>JPanel</code> JPanel1
     */
    private JPanel getJPanel1() {
        // Top section: the two total labels in column 0, and the total creditable amount and total
        // regress fields in column 1.
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setBorder(new com.calbetra.swing.IFUntitledBorder());
            ivjJPanel1.setLayout(new GridBagLayout());

            GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
            constraintsJLabel1.gridx = 0;
            constraintsJLabel1.gridy = 0;
            constraintsJLabel1.anchor = GridBagConstraints.WEST;
            constraintsJLabel1.weightx = 1.0;
            constraintsJLabel1.insets = new Insets(4, 8, 2, 4);
            ivjJPanel1.add(getJLabel1(), constraintsJLabel1);

            GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
            constraintsJLabel2.gridx = 0;
            constraintsJLabel2.gridy = 1;
            constraintsJLabel2.anchor = GridBagConstraints.WEST;
            constraintsJLabel2.weightx = 1.0;
            constraintsJLabel2.insets = new Insets(0, 8, 4, 4);
            ivjJPanel1.add(getJLabel2(), constraintsJLabel2);

            GridBagConstraints constraintsregress = new GridBagConstraints();
            constraintsregress.gridx = 1;
            constraintsregress.gridy = 0;
            constraintsregress.anchor = GridBagConstraints.WEST;
            constraintsregress.insets = new Insets(4, 0, 2, 8);
            ivjJPanel1.add(getTotalAnrechenbareLeistungenField(), constraintsregress);

            GridBagConstraints constraintsRegress = new GridBagConstraints();
            constraintsRegress.gridx = 1;
            constraintsRegress.gridy = 1;
            constraintsRegress.anchor = GridBagConstraints.WEST;
            constraintsRegress.insets = new Insets(0, 0, 4, 8);
            ivjJPanel1.add(getRegress(), constraintsRegress);
        }
        return ivjJPanel1;
    }

    /**
     * Return the JPanel2 property value.
     *
     * @return <code>JPanel</code> JPanel2
     */
    private JPanel getJPanel2() {
        // Empty panel with null layout. It shares row 0 of the regress-share panel and has weights
        // of 1, so it takes the spare space there.
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(null);
        }
        return ivjJPanel2;
    }

    /**
     * Return the JPanel5 property value.
     *
     * @return <code>JPanel</code> JPanel5
     */
    private JPanel getJPanel5() {
        // Button bar: the mode and close buttons in a flow panel in column 1, pushed right by
        // weightx 1, and the info and print buttons in column 0. printActivePage hides the whole
        // bar while printing.
        if (ivjJPanel5 == null) {
            ivjJPanel5 = new JPanel();
            ivjJPanel5.setName("JPanel5");
            ivjJPanel5.setLayout(new GridBagLayout());

            GridBagConstraints constraintsOKButton = new GridBagConstraints();
            constraintsOKButton.gridx = 1;
            constraintsOKButton.gridy = 0;
            constraintsOKButton.anchor = GridBagConstraints.EAST;
            constraintsOKButton.weightx = 1.0;
            // Alle rechten Buttons
            JPanel eastPanel = new JPanel(new FlowLayout());
            eastPanel.add(getModeButton());
            eastPanel.add(getOKButton());
            ivjJPanel5.add(eastPanel, constraintsOKButton);

            GridBagConstraints constraintsInfoButton = new GridBagConstraints();
            constraintsInfoButton.gridx = 0;
            constraintsInfoButton.gridy = 0;
            // Alle linken Buttons
            JPanel westPanel = new JPanel(new FlowLayout());
            westPanel.add(getInfoButton());
            westPanel.add(getPrintButton());
            ivjJPanel5.add(westPanel, constraintsInfoButton);
        }
        return ivjJPanel5;
    }

    /**
     * Prints the dialog as shown, through printActivePage; the report from printBody is built
     * elsewhere.
     */
    private JButton getPrintButton() {
        if (printButton == null) {
            printButton = new JButton();
            printButton.setToolTipText(InputMessages.getString("tooltip.drucken"));
            printButton.setText("");
            printButton.setHorizontalTextPosition(SwingConstants.CENTER);
            printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            printButton.setIcon(Images.PRINT_ICON);
            printButton.setMargin(new Insets(0, 0, 0, 0));
            printButton.addActionListener(e -> printActivePage());
        }
        return printButton;
    }

    /**
     * Prints the content pane through PrintHandler, using the header and footer of an
     * ObjectSpacePanel bound to the same manager. Before printing it hides the button bar and
     * shrinks ten labels by 2 points. The finally block ends the printer job and undoes both
     * changes, whether printing succeeds, fails with ReportPrinterException or throws anything
     * else. All ten labels are restored to JLabel1's original font.
     */
    private void printActivePage() {
        JFrame frame = owner;
        ArrayList<Component> compsVec = new ArrayList<>();
        // hide buttonpanel
        getJPanel5().setVisible(false);
        // change fontsize for printing, save normal size
        Font font = getJLabel1().getFont();
        // Same font name and style, 2 points smaller: a 12-point label prints at 10 points.
        Font printFont = new Font(font.getName(), font.getStyle(), font.getSize() - 2);
        getJLabel1().setFont(printFont);
        getJLabel2().setFont(printFont);
        getJLabel5().setFont(printFont);
        getJLabel6().setFont(printFont);
        getJLabel7().setFont(printFont);
        getJLabel8().setFont(printFont);
        getJLabel9().setFont(printFont);
        getJLabel11().setFont(printFont);
        getJLabel12().setFont(printFont);
        getJLabel13().setFont(printFont);
        
        // Only the content pane is printed; it holds all three sections.
        compsVec.add(getContentPane());
                
        ReportPrinter printer = null;
        // print
        String title = getTitle();
        // This panel is used only to build the page header and footer for the current manager.
        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(fManager);
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        // Page numbering of the job starts at 1.
        printer.setCurrentPage(1);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);
            // Copies the list into the array that PrintHandler takes.
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            // Components are laid out at a width of 900 for printing, with no vertical gap between
            // them.
            ph.setWindowWidth(900);
            ph.setVerticalGap(0);
            ph.print();
        } catch (ReportPrinterException e) {
            // A printing failure is shown as an error alert on the dialog's root pane, with the
            // exception message.
            LeoAlert.showErrorAlert(getRootPane(),"printfailed", e.getMessage(), null);
        } finally {
            // Runs after success or failure alike, so the job is ended and the button bar shown
            // again.
            printer.endJob();
            getJPanel5().setVisible(true);
            // set fontsize
            getJLabel1().setFont(font);
            getJLabel2().setFont(font);
            getJLabel5().setFont(font);
            getJLabel6().setFont(font);
            getJLabel7().setFont(font);
            getJLabel8().setFont(font);
            getJLabel9().setFont(font);
            getJLabel11().setFont(font);
            getJLabel12().setFont(font);
            getJLabel13().setFont(font);            
        }
    }

    /**
     * Return the JRegressLine property value.
     *
     * @return <code>IFLine</code> JRegressLine
     */
    private IFLine getJRegressLine() {
        if (ivjJRegressLine == null) {
            ivjJRegressLine = new com.calbetra.swing.IFLine();
            ivjJRegressLine.setName("JRegressLine");
        }
        return ivjJRegressLine;
    }

    /**
     * Return the LeistungenLine property value.
     *
     * @return <code>IFLine</code> LeistungenLine
     */
    private IFLine getLeistungenLine() {
        if (ivjLeistungenLine == null) {
            ivjLeistungenLine = new com.calbetra.swing.IFLine();
            ivjLeistungenLine.setName("LeistungenLine");
        }
        return ivjLeistungenLine;
    }

    /**
     * Return the OKButton property value.
     *
     * @return <code>JButton</code> OKButton
     */
    private JButton getOKButton() {
        // Labelled as a close button but carries the "CANCEL" action command, which processCommand
        // handles as the closing step that saves or discards edits.
        if (ivjOKButton == null) {
            ivjOKButton = new javax.swing.JButton();
            ivjOKButton.setName("OKButton");
            ivjOKButton.setText(DialogMessages.getString("common.close"));
            ivjOKButton.setActionCommand("CANCEL");
        }
        return ivjOKButton;
    }

    /**
     * Return the ModeButton property value.
     *
     * @return <code>JButton</code> ModeButton
     */
    private JButton getModeButton() {
        // Switches between read-only and editable mode through toggleMode, which also changes this
        // button's text on each switch.
        if (ivjModeButton == null) {
            ivjModeButton = new javax.swing.JButton();
            ivjModeButton.setName("modeButton");
            ivjModeButton.setText(DialogMessages.getString("aufteilung.editable"));
            ivjModeButton.addActionListener(e -> toggleMode());
        }
        return ivjModeButton;
    }

    /**
     * Return the Panel1 property value.
     *
     * @return <code>JPanel</code> Panel1
     */
    private JPanel getPanel1() {
        // Overall layout: the totals panel spans two columns in row 0, the creditable section
        // (column 0) and the regress-share section (column 1) sit side by side in row 1, and the
        // button bar spans row 2.
        if (ivjPanel1 == null) {
            ivjPanel1 = new JPanel();
            ivjPanel1.setName("Panel1");
            ivjPanel1.setLayout(new GridBagLayout());

            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.gridwidth = 2;
            constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel1.anchor = GridBagConstraints.NORTHWEST;
            constraintsJPanel1.insets = new Insets(8, 16, 4, 16);
            ivjPanel1.add(getJPanel1(), constraintsJPanel1);

            GridBagConstraints constraintsAnteilePanel = new GridBagConstraints();
            constraintsAnteilePanel.gridx = 0;
            constraintsAnteilePanel.gridy = 1;
            constraintsAnteilePanel.fill = GridBagConstraints.HORIZONTAL;
            constraintsAnteilePanel.anchor = GridBagConstraints.NORTHWEST;
            constraintsAnteilePanel.insets = new Insets(4, 16, 4, 4);
            ivjPanel1.add(getAnteilePanel(), constraintsAnteilePanel);

            GridBagConstraints constraintsJPanel5 = new GridBagConstraints();
            constraintsJPanel5.gridx = 0;
            constraintsJPanel5.gridy = 2;
            constraintsJPanel5.gridwidth = 2;
            constraintsJPanel5.fill = GridBagConstraints.BOTH;
            constraintsJPanel5.insets = new Insets(4, 16, 16, 16);
            ivjPanel1.add(getJPanel5(), constraintsJPanel5);

            GridBagConstraints constraintsRegressaufteilungPanel = new GridBagConstraints();
            constraintsRegressaufteilungPanel.gridx = 1;
            constraintsRegressaufteilungPanel.gridy = 1;
            constraintsRegressaufteilungPanel.fill = GridBagConstraints.BOTH;
            constraintsRegressaufteilungPanel.anchor = GridBagConstraints.NORTHWEST;
            constraintsRegressaufteilungPanel.insets = new Insets(4, 4, 4, 16);
            ivjPanel1.add(getRegressaufteilungPanel(), constraintsRegressaufteilungPanel);
        }
        return ivjPanel1;
    }

    /**
     * Return the TotalAnrechenbareLeistungen property value.
     *
     * @return <code>IntegerField</code> TotalAnrechenbareLeistungen
     */
    private IntegerField getTotalAnrechenbareLeistungenField() {
        // Read-only total creditable amount. updateCapInsurance fills it, and printBody reads it
        // through getTotalAnrechenbareLeistungen.
        if (ivjTotalAnrechenbareLeistungen == null) {
            ivjTotalAnrechenbareLeistungen = new IntegerField();
            ivjTotalAnrechenbareLeistungen.setName("regress");
            ivjTotalAnrechenbareLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjTotalAnrechenbareLeistungen.setColumns(8);
            ivjTotalAnrechenbareLeistungen.setEditable(false);
            ivjTotalAnrechenbareLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjTotalAnrechenbareLeistungen;
    }

    /**
     * Return the Regress property value.
     *
     * @return a <code>IntegerField</code> value
     */
    private IntegerField getRegress() {
        // Read-only total regress value from the quota object; updateFields divides it among the
        // positions.
        if (ivjRegress == null) {
            ivjRegress = new IntegerField();
            ivjRegress.setName("Regress");
            ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegress.setColumns(8);
            ivjRegress.setEditable(false);
            ivjRegress.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegress;
    }

    /**
     * Return the RegressanteilBV property value.
     *
     * @return <code>IntegerField</code> RegressanteilBV
     */
    private IntegerField getRegressanteilBV() {
        // Regress share of BV, row 5 of the regress-share section.
        if (ivjRegressanteilBV == null) {
            ivjRegressanteilBV = new IntegerField();
            ivjRegressanteilBV.setName("RegressanteilBV");
            ivjRegressanteilBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilBV.setColumns(8);
            ivjRegressanteilBV.setEditable(false);
            ivjRegressanteilBV.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegressanteilBV;
    }

    /**
     * Return the RegressanteilIV property value.
     *
     * @return <code>IntegerField</code> RegressanteilIV
     */
    private IntegerField getRegressanteilIV() {
        // Regress share of IV/AHV, row 1.
        if (ivjRegressanteilIV == null) {
            ivjRegressanteilIV = new IntegerField();
            ivjRegressanteilIV.setName("RegressanteilIV");
            ivjRegressanteilIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilIV.setColumns(8);
            ivjRegressanteilIV.setEditable(false);
            ivjRegressanteilIV.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegressanteilIV;
    }

    /**
     * Return the RegressanteilMV property value.
     *
     * @return <code>IntegerField</code> RegressanteilMV
     */
    private IntegerField getRegressanteilMV() {
        // Regress share of MV, row 4.
        if (ivjRegressanteilMV == null) {
            ivjRegressanteilMV = new IntegerField();
            ivjRegressanteilMV.setName("RegressanteilMV");
            ivjRegressanteilMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilMV.setColumns(8);
            ivjRegressanteilMV.setEditable(false);
            ivjRegressanteilMV.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegressanteilMV;
    }

    /**
     * Return the RegressanteilUVG property value.
     *
     * @return <code>IntegerField</code> RegressanteilUVG
     */
    private IntegerField getRegressanteilUVG() {
        // Regress share of UVG, row 2.
        if (ivjRegressanteilUVG == null) {
            ivjRegressanteilUVG = new IntegerField();
            ivjRegressanteilUVG.setName("RegressanteilUVG");
            ivjRegressanteilUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilUVG.setColumns(8);
            ivjRegressanteilUVG.setEditable(false);
            ivjRegressanteilUVG.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegressanteilUVG;
    }

    /**
     * Return the RegressanteilUVGZ property value.
     *
     * @return <code>IntegerField</code> RegressanteilUVGZ
     */
    private IntegerField getRegressanteilUVGZ() {
        // Regress share of UVGZ, row 3.
        if (ivjRegressanteilUVGZ == null) {
            ivjRegressanteilUVGZ = new IntegerField();
            ivjRegressanteilUVGZ.setName("RegressanteilUVGZ");
            ivjRegressanteilUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilUVGZ.setColumns(8);
            ivjRegressanteilUVGZ.setEditable(false);
            ivjRegressanteilUVGZ.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegressanteilUVGZ;
    }

    /**
     * Return the RegressanteilWeitere property value.
     *
     * @return <code>IntegerField</code> RegressanteilWeitere
     */
    private IntegerField getRegressanteilWeitere() {
        // Regress share of other insurances, row 6.
        if (ivjRegressanteilWeitere == null) {
            ivjRegressanteilWeitere = new IntegerField();
            ivjRegressanteilWeitere.setName("RegressanteilWeitere");
            ivjRegressanteilWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilWeitere.setColumns(8);
            ivjRegressanteilWeitere.setEditable(false);
            ivjRegressanteilWeitere.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjRegressanteilWeitere;
    }

    /**
     * Return the RegressaufteilungPanel property value.
     *
     * @return <code>JPanel</code> RegressaufteilungPanel
     */
    private JPanel getRegressaufteilungPanel() {
        // Regress-share section: shares in column 0, rows 1–6, a line in row 7 and the total in
        // row 8, matching the rows of the creditable section. Row 0 holds a one-space label and
        // the empty JPanel2 in the same cell, so the first share sits on row 1 beside the first
        // creditable amount.
        if (ivjRegressaufteilungPanel == null) {
            TitledBorder ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.regressteil"));
            ivjRegressaufteilungPanel = new JPanel();
            ivjRegressaufteilungPanel.setName("RegressaufteilungPanel");
            ivjRegressaufteilungPanel.setBorder(ivjLocalBorder1);
            ivjRegressaufteilungPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsRegressanteilIV = new GridBagConstraints();
            constraintsRegressanteilIV.gridx = 0;
            constraintsRegressanteilIV.gridy = 1;
            constraintsRegressanteilIV.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilIV.insets = new Insets(0, 30, 2, 8);
            ivjRegressaufteilungPanel.add(getRegressanteilIV(), constraintsRegressanteilIV);

            GridBagConstraints constraintsRegressanteilUVG = new GridBagConstraints();
            constraintsRegressanteilUVG.gridx = 0;
            constraintsRegressanteilUVG.gridy = 2;
            constraintsRegressanteilUVG.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilUVG.insets = new Insets(0, 30, 2, 8);
            ivjRegressaufteilungPanel.add(getRegressanteilUVG(), constraintsRegressanteilUVG);

            GridBagConstraints constraintsRegressanteilUVGZ = new GridBagConstraints();
            constraintsRegressanteilUVGZ.gridx = 0;
            constraintsRegressanteilUVGZ.gridy = 3;
            constraintsRegressanteilUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilUVGZ.insets = new Insets(0, 30, 2, 8);
            ivjRegressaufteilungPanel.add(getRegressanteilUVGZ(), constraintsRegressanteilUVGZ);

            GridBagConstraints constraintsRegressanteilMV = new GridBagConstraints();
            constraintsRegressanteilMV.gridx = 0;
            constraintsRegressanteilMV.gridy = 4;
            constraintsRegressanteilMV.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilMV.insets = new Insets(0, 30, 2, 8);
            ivjRegressaufteilungPanel.add(getRegressanteilMV(), constraintsRegressanteilMV);

            GridBagConstraints constraintsRegressanteilBV = new GridBagConstraints();
            constraintsRegressanteilBV.gridx = 0;
            constraintsRegressanteilBV.gridy = 5;
            constraintsRegressanteilBV.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilBV.insets = new Insets(0, 30, 2, 8);
            ivjRegressaufteilungPanel.add(getRegressanteilBV(), constraintsRegressanteilBV);

            GridBagConstraints constraintsRegressanteilWeitere = new GridBagConstraints();
            constraintsRegressanteilWeitere.gridx = 0;
            constraintsRegressanteilWeitere.gridy = 6;
            constraintsRegressanteilWeitere.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilWeitere.insets = new Insets(0, 30, 2, 8);
            ivjRegressaufteilungPanel.add(getRegressanteilWeitere(), constraintsRegressanteilWeitere);

            GridBagConstraints constraintsJRegressLine = new GridBagConstraints();
            constraintsJRegressLine.gridx = 0;
            constraintsJRegressLine.gridy = 7;
            constraintsJRegressLine.fill = GridBagConstraints.HORIZONTAL;
            constraintsJRegressLine.anchor = GridBagConstraints.NORTH;
            constraintsJRegressLine.insets = new Insets(4, 26, 4, 4);
            // Separator above the share total, the counterpart of the line in the creditable
            // section.
            ivjRegressaufteilungPanel.add(getJRegressLine(), constraintsJRegressLine);

            GridBagConstraints constraintsTotalRegressanteil = new GridBagConstraints();
            constraintsTotalRegressanteil.gridx = 0;
            constraintsTotalRegressanteil.gridy = 8;
            constraintsTotalRegressanteil.anchor = GridBagConstraints.NORTH;
            constraintsTotalRegressanteil.insets = new Insets(0, 30, 4, 8);
            ivjRegressaufteilungPanel.add(getTotalRegressanteil(), constraintsTotalRegressanteil);

            GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
            constraintsJLabel4.gridx = 0;
            constraintsJLabel4.gridy = 0;
            ivjRegressaufteilungPanel.add(getJLabel4(), constraintsJLabel4);

            GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
            constraintsJPanel2.gridx = 0;
            constraintsJPanel2.gridy = 0;
            constraintsJPanel2.fill = GridBagConstraints.BOTH;
            constraintsJPanel2.weightx = 1.0;
            constraintsJPanel2.weighty = 1.0;
            ivjRegressaufteilungPanel.add(getJPanel2(), constraintsJPanel2);
        }
        return ivjRegressaufteilungPanel;
    }

    /**
     * Return the TotalRegressanteil property value.
     *
     * @return <code>IntegerField</code> TotalRegressanteil
     */
    private IntegerField getTotalRegressanteil() {
        // Sum of the regress shares; updateFields explains how it can differ from the total
        // regress value.
        if (ivjTotalRegressanteil == null) {
            ivjTotalRegressanteil = new IntegerField();
            ivjTotalRegressanteil.setName("TotalRegressanteil");
            ivjTotalRegressanteil.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjTotalRegressanteil.setColumns(8);
            ivjTotalRegressanteil.setEditable(false);
            ivjTotalRegressanteil.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjTotalRegressanteil;
    }

    /**
     * Initialize a user-interface component. Should only be called  once.
     */
    private void initialize() {
        // Closing the window disposes it, which runs the dispose override below.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setName("RentenschadenRegressDialog");
        setTitle(ReportMessages.getString("regressaufteilung_rentenschaden"));
        setSize(551, 351);
        setModal(true);
        // Modal only to its own document, not to every window of the application.
        setModalityType(ModalityType.DOCUMENT_MODAL);
        setResizable(false);
        setContentPane(getPanel1());

        // Both buttons go to the shared controller. Their action commands "INFO" and "CANCEL" are
        // the strings processCommand tests. The mode and print buttons use their own lambdas
        // instead.
        getInfoButton().addActionListener(fController);
        getOKButton().addActionListener(fController);

        // Called after the content pane is set, so the dialog takes its preferred size in place of
        // the size set above.
        pack();
        center(getOwnerFrame());
    }

    /**
     * The empty body means a call here takes no action.
     */
    public void handleEscapeKey(Component comp) {
    }

    @Override
    public void processCommand(String command, Object param) {
        if ("INFO".equals(command)) {
            // "INFO" opens the RentenRegressInfo dialog on the owner frame.
            RentenRegressInfo lInfo = new RentenRegressInfo(getOwnerFrame());
            lInfo.setVisible(true);
        } else if ("CANCEL".equals(command)) {
            okButtonPressed = true;
            if (mode == EDITABLE_MODE) {
                saveInsurancesValues();
            } else {
                NamedVector insurancesVec = null; 
                try {
                    // findObject may throw ObjectNotDeclaredError when nothing is stored; that
                    // case is treated like finding no values.
                    insurancesVec = (NamedVector) fManager.findObject(RENTENSCHADEN_REGRESS_VALUES);
                } catch (ObjectNotDeclaredError e) {
                    // do nothing
                }
                if (enableReadFromObjectSpace && insurancesVec != null) {
                    // Applying the stored values calls toggleMode, switching the dialog into
                    // editable mode before the object is removed.
                    setInsurancesValues(insurancesVec);
                    fManager.removeObject(insurancesVec);
                }
            }
        }
        super.processCommand(command, param);
    }

    @Override
    public void dispose() {
        // Closing by any route other than the close button runs the CANCEL step first, so edits
        // are saved or discarded just as with that button. Once okButtonPressed is set, a later
        // dispose goes straight to the superclass.
        if (!okButtonPressed) {
            processCommand("CANCEL", null);
        } else {
            super.dispose();
        }
    }

    public void updateCapInsurance(String filter, IntegerField field, boolean death) {
        // Writes the summed "damageincrente" future value of the filtered objects into the field,
        // or the NaN result when none has a value.
        field.setValue(RentenschadenRegressDialog.getCapInsuranceValue(fManager, filter, death));
    }

    /**
     * Loads one attribute into a percentage field and returns the number, so the caller can add it
     * to a running sum.
     */
    public Number updateField(FloatField field, NamedObject object, String attribute, boolean death) {
        Number lValue = RentenschadenRegressDialog.getValue(object, attribute, death);
        field.setValue(lValue);
        return lValue;
    }

    /**
     * Integer-field twin of the method above, used for creditable amounts and regress shares.
     */
    public Number updateField(IntegerField field, NamedObject object, String attribute, boolean death) {
        Number lValue = RentenschadenRegressDialog.getValue(object, attribute, death);
        field.setValue(lValue);
        return lValue;
    }

    /**
     * Value of the IV/AHV row for printBody: column 1 is the creditable amount, 2 the percentage
     * and 3 the regress share. Any other column gives null. The other per-position accessors below
     * use the same numbering.
     */
    public Object getIvValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarIV.getValue();
            case 2:
                return ivjAnteilIV.getValue();
            case 3:
                return ivjRegressanteilIV.getValue();
            default:
                return null;
        }
    }

    public Object getUvgValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarUVG.getValue();
            case 2:
                return ivjAnteilUVG.getValue();
            case 3:
                return ivjRegressanteilUVG.getValue();
            default:
                return null;
        }
    }

    public Object getUvgzValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarUVGZ.getValue();
            case 2:
                return ivjAnteilUVGZ.getValue();
            case 3:
                return ivjRegressanteilUVGZ.getValue();
            default:
                return null;
        }
    }

    public Object getMvValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarMV.getValue();
            case 2:
                return ivjAnteilMV.getValue();
            case 3:
                return ivjRegressanteilMV.getValue();
            default:
                return null;
        }
    }

    public Object getBvValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarBV.getValue();
            case 2:
                return ivjAnteilBV.getValue();
            case 3:
                return ivjRegressanteilBV.getValue();
            default:
                return null;
        }
    }

    public Object getOtherValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarWeitere.getValue();
            case 2:
                return ivjAnteilWeitere.getValue();
            case 3:
                return ivjRegressanteilWeitere.getValue();
            default:
                return null;
        }
    }

    /**
     * Totals row: the creditable sum, a fixed 100 percent whatever the six shares add up to, and
     * the summed regress share.
     */
    public Object getTotalValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarTotal.getValue();
            case 2:
                return 100.0f;
            case 3:
                return ivjTotalRegressanteil.getValue();
            default:
                return null;
        }
    }

    public Object getTotalAnrechenbareLeistungen() {
        return ivjTotalAnrechenbareLeistungen.getValue();
    }

    public Object getTotalRegress() {
        return ivjRegress.getValue();
    }

    /**
     * Loads every figure from the manager: the case kind, the two totals, and each position's
     * creditable amount, share and regress share with their sums. After savePrefsValues captures
     * the baseline, it re-applies stored edits when allowed, which switches to editable mode and
     * recomputes. The manager's timestamp and changed info are captured first and restored at the
     * end. The early returns for a null manager or a NullPointerException leave before that
     * restore.
     */
    @Override
    public void updateFromPrefs() {
        // Sichern des Timestamps
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);

        super.updateFromPrefs();
        if (fManager == null) {
            return;
        }
        // Case kind 1 is treated as the death case: values come from the "partner" personal data,
        // and the first row's label shows the AHV text.
        boolean lDeath = fManager.findInteger("casekind") == 1;
        if (lDeath) {
            getJLabel5().setText(ReportMessages.getString("ahv"));
        }
        // richtigen Kontexthelp einsetzen
        if (fManager.findInteger("casekind") != 1) {
            CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Regress");
        }
        // A NullPointerException while loading the totals ends the whole update, leaving the
        // position fields as they were.
        try {
            // Anrechenbare Leistungen
            updateCapInsurance("name = RS-", getTotalAnrechenbareLeistungenField(), lDeath);
            if (lDeath) {
                // The total regress value is the "futurevalueregress" attribute of the quota
                // object named by Queries.getQuotaName("damageincrente").
                getRegress().setValue(fManager.findObject(Queries.getQuotaName("damageincrente")).getPersonalAttribute("partner", "futurevalueregress", "damageincrente"));
            } else {
                getRegress().setValue(fManager.findObject(Queries.getQuotaName("damageincrente")).getAttribute("futurevalueregress", "damageincrente"));
            }
        } catch (NullPointerException lExc) {
            return;
        }
        // Until updateFields runs, the share total shows the total regress value itself, not a sum
        // of shares.
        getTotalRegressanteil().setValue(getRegress().getValue());
        // Alle Positionen
        String[] lAttributesArray = new String[3];
        lAttributesArray[0] = "insurancetotal";
        lAttributesArray[1] = "percenttotal";
        lAttributesArray[2] = "value";
        lAttributesArray[0] = "insurancefuture";
        lAttributesArray[1] = "percentfuture";
        lAttributesArray[2] = "futurevalue";

        // Both sums start at NaN and are built with MathUtils.addNumber from the numbers
        // updateField returns. The regress shares are not summed here.
        float lTotalPercent = Float.NaN;
        float lAnrechenbarTotal = Float.NaN;
        // Each position reads the object named by Names.getRegressPercentageID for its key. The
        // six keys follow the same order as the rows in updateFields and printBody.
        NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressiv"));
        lAnrechenbarTotal = MathUtils.addNumber(lAnrechenbarTotal, updateField(getAnrechenbarIV(), lObject, lAttributesArray[0], lDeath));
        lTotalPercent = MathUtils.addNumber(lTotalPercent, updateField(getAnteilIV(), lObject, lAttributesArray[1], lDeath));
        updateField(getRegressanteilIV(), lObject, lAttributesArray[2], lDeath);
        lObject = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
        lAnrechenbarTotal = MathUtils.addNumber(lAnrechenbarTotal, updateField(getAnrechenbarUVG(), lObject, lAttributesArray[0], lDeath));
        lTotalPercent = MathUtils.addNumber(lTotalPercent, updateField(getAnteilUVG(), lObject, lAttributesArray[1], lDeath));
        updateField(getRegressanteilUVG(), lObject, lAttributesArray[2], lDeath);
        lObject = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
        lAnrechenbarTotal = MathUtils.addNumber(lAnrechenbarTotal, updateField(getAnrechenbarUVGZ(), lObject, lAttributesArray[0], lDeath));
        lTotalPercent = MathUtils.addNumber(lTotalPercent, updateField(getAnteilUVGZ(), lObject, lAttributesArray[1], lDeath));
        updateField(getRegressanteilUVGZ(), lObject, lAttributesArray[2], lDeath);
        lObject = fManager.findObject(Names.getRegressPercentageID("regressmv"));
        lAnrechenbarTotal = MathUtils.addNumber(lAnrechenbarTotal, updateField(getAnrechenbarMV(), lObject, lAttributesArray[0], lDeath));
        lTotalPercent = MathUtils.addNumber(lTotalPercent, updateField(getAnteilMV(), lObject, lAttributesArray[1], lDeath));
        updateField(getRegressanteilMV(), lObject, lAttributesArray[2], lDeath);
        lObject = fManager.findObject(Names.getRegressPercentageID("regressbv"));
        lAnrechenbarTotal = MathUtils.addNumber(lAnrechenbarTotal, updateField(getAnrechenbarBV(), lObject, lAttributesArray[0], lDeath));
        lTotalPercent = MathUtils.addNumber(lTotalPercent, updateField(getAnteilBV(), lObject, lAttributesArray[1], lDeath));
        updateField(getRegressanteilBV(), lObject, lAttributesArray[2], lDeath);
        lObject = fManager.findObject(Names.getRegressPercentageID("regressother"));
        lAnrechenbarTotal = MathUtils.addNumber(lAnrechenbarTotal, updateField(getAnrechenbarWeitere(), lObject, lAttributesArray[0], lDeath));
        lTotalPercent = MathUtils.addNumber(lTotalPercent, updateField(getAnteilWeitere(), lObject, lAttributesArray[1], lDeath));
        updateField(getRegressanteilWeitere(), lObject, lAttributesArray[2], lDeath);

        // The loaded sums are shown directly, so the percentage total here is the sum of the
        // loaded shares rather than a fixed 100.
        getAnrechenbarTotal().setValue(MathUtils.newFloat(lAnrechenbarTotal));
        getAnrechenbarAnteil().setValue(MathUtils.newFloat(lTotalPercent));

        // The baseline is captured before stored edits are applied, so red marks show deviations
        // from the loaded figures.
        savePrefsValues();
        
        // read insurancesdata from objectspace to display it in the dialog
        if (enableReadFromObjectSpace) {
            NamedVector insurancesVec = null; 
            try {
               insurancesVec = (NamedVector) fManager.findObject(RENTENSCHADEN_REGRESS_VALUES);
            } catch (ObjectNotDeclaredError e) {
                // do nothing
            }
            if (insurancesVec != null) {
                setInsurancesValues(insurancesVec);
            }
        }

        // Hands the captured timestamp and changed info back after all fields have been filled.
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Applies a stored list of six creditable amounts in the order IV, UVG, UVGZ, MV, BV, others,
     * the order saveInsurancesValues writes. It first calls toggleMode, then sets and colours each
     * field and recomputes the derived values with updateFields. Each element is cast to Integer,
     * so a list of another shape raises ClassCastException or IndexOutOfBoundsException.
     */
    private void setInsurancesValues(NamedVector namedVector) {
        List<Object> vec = (List<Object>) namedVector.getValue();
        Integer ivValue = (Integer) vec.get(0);
        Integer uvgValue = (Integer) vec.get(1);
        Integer uvgzValue = (Integer) vec.get(2);
        Integer mvValue = (Integer) vec.get(3);
        Integer bvValue = (Integer) vec.get(4);
        Integer otherValue = (Integer) vec.get(5);
        
        // Called in read-only mode, this makes the fields editable. Called in editable mode, it
        // would instead switch back and reload from the manager.
        toggleMode();
        ivjAnrechenbarIV.setValue(ivValue);
        updateFieldColor(ivValue, prefsAnrechenbarIV, ivjAnrechenbarIV);
        ivjAnrechenbarUVG.setValue(uvgValue);
        updateFieldColor(uvgValue, prefsAnrechenbarUVG, ivjAnrechenbarUVG);
        ivjAnrechenbarUVGZ.setValue(uvgzValue);
        updateFieldColor(uvgzValue, prefsAnrechenbarUVGZ, ivjAnrechenbarUVGZ);
        ivjAnrechenbarMV.setValue(mvValue);
        updateFieldColor(mvValue, prefsAnrechenbarMV, ivjAnrechenbarMV);
        ivjAnrechenbarBV.setValue(bvValue);
        updateFieldColor(bvValue, prefsAnrechenbarBV, ivjAnrechenbarBV);
        ivjAnrechenbarWeitere.setValue(otherValue);
        updateFieldColor(otherValue, prefsAnrechenbarOther, ivjAnrechenbarWeitere);
        updateFields();
        
    }
    
    /**
     * Flips between the two modes. Entering editable mode makes the six creditable fields editable
     * on a white background. Leaving it restores the read-only look, clears the red marks, and
     * reloads everything from the manager with stored values suppressed, showing a wait cursor
     * meanwhile. The stored NamedVector stays in the manager until processCommand handles it.
     */
    private void toggleMode() {
        if (mode == DEFAULT_MODE) {
            mode = EDITABLE_MODE;
            getModeButton().setText(DialogMessages.getString("aufteilung.readonly")); 
            ivjAnrechenbarBV.setEditable(true);
            ivjAnrechenbarBV.setBackground(Color.WHITE);
            ivjAnrechenbarIV.setEditable(true);
            ivjAnrechenbarIV.setBackground(Color.WHITE);
            ivjAnrechenbarMV.setEditable(true);
            ivjAnrechenbarMV.setBackground(Color.WHITE);
            ivjAnrechenbarUVG.setEditable(true);
            ivjAnrechenbarUVG.setBackground(Color.WHITE);
            ivjAnrechenbarUVGZ.setEditable(true);
            ivjAnrechenbarUVGZ.setBackground(Color.WHITE);
            ivjAnrechenbarWeitere.setEditable(true);
            ivjAnrechenbarWeitere.setBackground(Color.WHITE);
        } else {
            mode = DEFAULT_MODE;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            getModeButton().setText(DialogMessages.getString("aufteilung.editable")); 
            ivjAnrechenbarBV.setEditable(false);
            ivjAnrechenbarBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            // Resetting the foreground also removes the red frame drawn by the fields' paint
            // override.
            ivjAnrechenbarBV.setForeground(Color.BLACK);
            ivjAnrechenbarIV.setEditable(false);
            ivjAnrechenbarIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarIV.setForeground(Color.BLACK);
            ivjAnrechenbarMV.setEditable(false);
            ivjAnrechenbarMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarMV.setForeground(Color.BLACK);
            ivjAnrechenbarUVG.setEditable(false);
            ivjAnrechenbarUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarUVG.setForeground(Color.BLACK);
            ivjAnrechenbarUVGZ.setEditable(false);
            ivjAnrechenbarUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarUVGZ.setForeground(Color.BLACK);
            ivjAnrechenbarWeitere.setEditable(false);
            ivjAnrechenbarWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarWeitere.setForeground(Color.BLACK);
            enableReadFromObjectSpace = false;
            // The reload overwrites the edited amounts with the values from the manager.
            updateFromPrefs();
            enableReadFromObjectSpace = true;
            setCursor(Cursor.getDefaultCursor());
        }
    }
       
    /**
     * Stores the six current creditable amounts, nulls included, as a new list in the NamedVector
     * under RENTENSCHADEN_REGRESS_VALUES. When findObject finds no such object or throws
     * ObjectNotDeclaredError, it creates the object and adds it to the manager. The list order
     * must match the reads in setInsurancesValues.
     */
    private void saveInsurancesValues() {
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) fManager.findObject(RENTENSCHADEN_REGRESS_VALUES);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedVector == null) {
            namedVector = new NamedVector(RENTENSCHADEN_REGRESS_VALUES, fManager);
            fManager.addObject(namedVector);
        }
        List<Object> vec = new ArrayList<>();
        vec.add(ivjAnrechenbarIV.getValue());
        vec.add(ivjAnrechenbarUVG.getValue());
        vec.add(ivjAnrechenbarUVGZ.getValue());
        vec.add(ivjAnrechenbarMV.getValue());
        vec.add(ivjAnrechenbarBV.getValue());
        vec.add(ivjAnrechenbarWeitere.getValue());
        // Replaces any earlier list completely, so only the values at the latest close in editable
        // mode are kept.
        namedVector.setValue(vec);
    }
    
}
