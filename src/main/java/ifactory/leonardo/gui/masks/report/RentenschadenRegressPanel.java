/*
 * Builds a panel that splits a past or future Rentenschaden regress amount over six insurance rows
 * in proportion to their creditable benefits, and offers static methods that print the same split
 * into report containers. updateFromPrefs reads timelines and quota objects from fManager and
 * fills each row's amount, percent share and regress part. For invalidity cases it also fills an
 * extra column from an Entire past or future total panel. In edit mode the user overrides the
 * amounts; every change reruns updateFields, which recomputes totals, shares and capped parts and
 * stores both as NamedVectors in the object space.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.IFUntitledBorder;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ColumnTableBox;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.Tabulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 *
 * Panel to show the past or future
 * rentenschaden regress, with the split
 * of the regress value over the insurances.
 **/


public class RentenschadenRegressPanel extends ObjectSpacePanel {

    /**
     * Message key for the label of the totals row in both printBody methods, and also the title
     * handed to each ColumnTableDescriptor.
     */
    private static final String REGRESS_TOTAL = "regress.total";

    /**
     * Read-only mode, the initial one: the column-two amounts come from the model and can't be
     * typed in.
     */
    private static final int DEFAULT_MODE = 1;
    /**
     * Edit mode, entered through toggleMode or whenever updateFromPrefs finds a stored amount
     * vector; the six column-two amount fields become editable.
     */
    private static final int EDITABLE_MODE = 2;

    private javax.swing.JLabel ivjJLabel1 = null;
    /**
     * Left grid with labels, the invalidity-only column, the editable amounts and the shares;
     * built once by getAnteilePanel.
     */
    private javax.swing.JPanel ivjAnteilePanel = null;
    private JLabel ivjJLabel11 = null;
    private javax.swing.JLabel ivjJLabel12 = null;
    private javax.swing.JLabel ivjJLabel13 = null;
    private JLabel nichtFinanziertLabel = null;
    private JLabel anrechenbarTitle = null;

    private javax.swing.JLabel ivjJLabel2 = null;
    private javax.swing.JLabel ivjJLabel5 = null;
    private javax.swing.JLabel ivjJLabel6 = null;
    private javax.swing.JLabel ivjJLabel7 = null;
    private javax.swing.JLabel ivjJLabel8 = null;
    private javax.swing.JLabel ivjJLabel9 = null;
    private JPanel ivjJPanel1 = null;
    /**
     * Percent cell of the totals row in the left grid; updateFromPrefs writes 100 into it whenever
     * the summed shares aren't NaN.
     */
    private FloatField ivjAnrechenbarAnteil = null;
    /**
     * The ivj-prefixed Anrechenbar fields form column two of the left grid: they are filled from
     * the timelines, can be edited in edit mode, and are read by updateFields, the save methods
     * and the get*Value accessors.
     */
    private IntegerField ivjAnrechenbarBV = null;


    /**
     * The Anrechenbar fields without the ivj prefix form column one, which is shown only for
     * invalidity cases and filled from an Entire past or future total panel; they take no part in
     * updateFields.
     */
    private IntegerField anrechenbarBV = null;
    private IntegerField ivjAnrechenbarIV = null;
    private IntegerField anrechenbarIV = null;

    private IntegerField ivjAnrechenbarMV = null;
    private IntegerField anrechenbarMV = null;
    private IntegerField ivjAnrechenbarTotal = null;
    private IntegerField anrechenbarTotal = null;
    private IntegerField ivjAnrechenbarUVG = null;
    private IntegerField anrechenbarUVG = null;

    private IntegerField ivjAnrechenbarUVGZ = null;
    private IntegerField anrechenbarUVGZ = null;
    private IntegerField ivjAnrechenbarWeitere = null;

    private IntegerField anrechenbarWeitere = null;
    /**
     * Column-three share fields, each holding its row's column-two amount as a percentage of the
     * column-two total.
     */
    private FloatField ivjAnteilBV = null;


    private FloatField ivjAnteilIV = null;
    private FloatField ivjAnteilMV = null;
    private FloatField ivjAnteilUVG = null;
    private FloatField ivjAnteilUVGZ = null;
    private FloatField ivjAnteilWeitere = null;

    //
    //Result FIelds
    //
    private IntegerField ivjRegress = null;
    /**
     * Regress part per insurance in the right grid; after updateFields each part is at most its
     * row's column-two amount.
     */
    private IntegerField ivjRegressanteilBV = null;
    private IntegerField ivjRegressanteilIV = null;
    private IntegerField ivjRegressanteilMV = null;
    private IntegerField ivjRegressanteilUVG = null;
    private IntegerField ivjRegressanteilUVGZ = null;
    private IntegerField ivjRegressanteilWeitere = null;

    /**
     * Sum of the six regress parts after a recalculation; updateFromPrefs first sets it to the
     * whole regress amount.
     */
    private IntegerField ivjTotalRegressanteil = null;

    /**
     * Shows the total creditable benefits read from the regress timeline in the header block;
     * getTotalAnrechenbareLeistungen returns its value.
     */
    private IntegerField ivjTotalAnrechenbareLeistungen = null;

    private javax.swing.JLabel ivjJLabel4 = null;
    private JPanel ivjRegressaufteilungPanel = null;
    private JPanel ivjPanel1 = null;
    private IFLine ivjJRegressLine = null;
    private IFLine ivjLeistungenLine = null;
    private JButton ivjModeButton = null;
    private JPanel ivjJPanel2 = null;
    /**
     * Current mode, DEFAULT_MODE or EDITABLE_MODE; toggleMode switches it and isEditableMode
     * reports it.
     */
    private int mode = DEFAULT_MODE;
    /**
     * Snapshot of the six column-two amounts as computed on the first refresh; updateFieldColor
     * compares the current values with it and marks any difference in red.
     */
    private Integer prefsAnrechenbarIV;
    private Integer prefsAnrechenbarUVG;
    private Integer prefsAnrechenbarUVGZ;
    private Integer prefsAnrechenbarMV;
    private Integer prefsAnrechenbarBV;
    private Integer prefsAnrechenbarOther;
    /**
     * Set once savePrefsValues has taken the snapshot and never reset, so later refreshes,
     * including the one after leaving edit mode, keep the first snapshot.
     */
    private boolean savePrefsDone;
    /**
     * Chooses past or future everywhere: the border title, the timeline readers, the regress
     * attribute name and the names of the stored NamedVectors.
     */
    private boolean isPast;

    public RentenschadenRegressPanel(boolean isPast) {
        super();
        // isPast has to be assigned before initialize runs, because initialize picks the border
        // title from it.
        this.isPast = isPast;
        initialize();
    }


    /**
     * Sums the damageincrente future value of every object that the filter query returns, each
     * cast to RSValue; with death set it takes the partner's personal future value instead. Null
     * values are skipped, and the running sum starts as NaN so the first non-null value replaces
     * it instead of being added to NaN. For values 100, null and 50 the result is 150; when no
     * object yields a value, NaN is what gets wrapped by MathUtils.newFloat.
     */
    public static Number getCapInsuranceValue(ObjectSpaceManager manager,
                                              String filter, boolean death) {
        List<NamedObject> lObjects = manager.queryObjects(filter);
        float lValue = Float.NaN;
        // Every element is cast to RSValue, so the filter must match only RSValue objects or the
        // loop throws ClassCastException.
        for (Enumeration<NamedObject> i = Collections.enumeration(lObjects); i.hasMoreElements();) {

            Object lNewValue;
            if (!death)
                lNewValue = ((RSValue) i.nextElement()).getFutureValue("damageincrente");
            else
                lNewValue = MathUtils.newFloat(((RSValue) i.nextElement()).getPersonalFutureValue("partner",
                        "damageincrente"));

            if (lNewValue != null) {
                if (Float.isNaN(lValue))
                    lValue = ((Number) lNewValue).floatValue();
                else
                    lValue += ((Number) lNewValue).floatValue();
            }
        }

        return MathUtils.newFloat(lValue);
    }

    /**
     * Prints the regress split for one era into body, or into a new container under parent when
     * body is null; era 1 selects the future and era 2 the past. For era 2 without past
     * Rentenschaden, the container comes back with nothing added. A null congruence or manager, or
     * a death case without personID, gives null. Invalidity cases get a frame with the creditable
     * total and the regress amount, then a seven-row table; death cases get only the title and,
     * for era 2, the billing box.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager manager,
                                                   PrinterObjectParent parent, String congruence, int era, String personID,
                                                   PrinterObjectContainer body) {

        PrinterObjectContainer lBody = body == null
                                        ? new PrinterObjectContainer(parent)
                                        : body;
        if ((era == 2)
                && !LeoRentenschadenTimelinesUtils.hasPastRentenschaden(manager))
            return lBody;

        if ((congruence == null) || (manager == null))
            return null;

        // casekind 1 is handled as the death case throughout this file; any other value is printed
        // as invalidity.
        boolean lIsInval = (manager.findInteger("casekind") != 1);
        if ((!lIsInval) && (personID == null))
            return null;


        String lString = null;

        ReportUtilities lUtil = new ReportUtilities(manager);
        Number lTotalInsurance = null;
        Number lTotalRegress = null;

        // Print title of the mask
        StringBuilder lTitleSb = new StringBuilder(PrintMessages.getString("damage.regress")).append(" - ");

        lTitleSb.append(LeonardoMessages.getString("rentenschaden"));

        // Only eras 1 and 2 add a suffix; any other era leaves the title without an era part.
        switch (era) {
            //
            // print future regress part
            case 1: {
                lTitleSb.append(" - ").append(PrintMessages.getString(
                            "futuretotaldeath.title"));
                break;
            }
            case 2: {
                lTitleSb.append(" - ").append(PrintMessages.getString(
                            "pasttotaldeath.title"));
                break;
            }
        }

        ReportUtilities.printTitle(lBody, lTitleSb.toString());

        // The billing box is printed only for the past era, directly under the title.
        if (era == 2) {
            lUtil.printBillingBox(lBody, personID);
        }

        // Only the total panel of the matching era is created, era 2 for past and any other era
        // for future; the other stays null. Each is prepared the way updateFromPrefs prepares one,
        // setManager and then aboutToBeShown, before any of its fields are read by fillRowForPrint
        // and the totals row.
        if (lIsInval) {
            EntirePastRentenschadenTotalPanel pastTotalPanel = null;
            EntireFutureRentenschadenTotalPanel futureTotalPanel = null;
            if (era == 2) {
                pastTotalPanel = new EntirePastRentenschadenTotalPanel();
                pastTotalPanel.setManager(manager);
                pastTotalPanel.aboutToBeShown();
            } else {
                futureTotalPanel = new EntireFutureRentenschadenTotalPanel();
                futureTotalPanel.setManager(manager);
                futureTotalPanel.aboutToBeShown();
            }

            PrintFrame lFrame = new PrintFrame(lBody);
            PrinterObjectContainer lFrameBody = new PrinterObjectContainer(
                    lFrame);
            lFrameBody.addObject(new ChangeFont(lFrameBody,
                                                ReportPrinter.FONT_TEXT));
            lFrameBody.addObject(new PrintSimpleText(lFrameBody,
                                                     PrintMessages.getString("regress.totalinsurance")));

            Timeline regress = (Timeline) manager.findObject("regress");

            // The header total comes from the regress timeline, while the row shares below divide
            // by the total reduced by financed benefits, so the two figures can differ.
            lTotalInsurance = ((era == 2)
                                ? LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress,
                                        manager)
                                : LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress,
                                        manager));

            Number totalInsurancesReducedByFinanced = LeoRentenschadenTimelinesUtils.getTotalInsurancesReducedByFinanced(manager, era == 2);
            
            // A missing quota object ends printing here and returns the body argument as it was
            // given. That is null when the caller passed no container; a non-null body keeps the
            // title and billing box already added to it.
            try {
                lTotalRegress = (Number) manager
                                 .findObject(Queries.getQuotaName(
                                         "rs_damageincome")).getAttribute((era == 2)
                                ? "pastvalueregress"
                                : "futurevalueregress", "rs_damageincome");
            } catch (ObjectNotDeclaredError e) {
                return body;
            }

            lString = IFStringUtils.formatLong(lTotalInsurance);

            lFrameBody.addObject(new PrintSimpleText(lFrameBody, lString, 1));
            lFrameBody.addObject(new LineBreak(lBody));

            lFrameBody.addObject(new ChangeFont(lFrameBody,
                                                ReportPrinter.FONT_TEXT));
            lFrameBody.addObject(new PrintSimpleText(lFrameBody,
                                                     PrintMessages.getString("regress.regress")));

            lString = IFStringUtils.formatLong(lTotalRegress);

            lFrameBody.addObject(new PrintSimpleText(lFrameBody, lString, 1));

            lFrameBody.addObject(new LineBreak(lBody));
            lFrameBody.addObject(new LineBreak(lBody));
            lFrame.setContent(lFrameBody);

            lBody.addObject(lFrame);

            //
            // Frame with amount proportionnal next
            //
            lBody.addObject(new ChangeFont(lFrameBody,
                                           ReportPrinter.FONT_TITLE2));
            lBody.addObject(new PrintSimpleText(lFrameBody,
                                                PrintMessages.getString("regress.titleproportional")));
            lBody.addObject(new Tabulator(lBody, 85));
            lBody.addObject(new PrintSimpleText(lFrameBody,
                                                PrintMessages.getString("regress.titleaufteilung")));
            lBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
            lBody.addObject(new LineBreak(lBody));

            lFrame = new PrintFrame(lBody);
            lFrameBody = new PrinterObjectContainer(lFrame);

            // The seven rows filled below use indices 0 to 6, and each row list holds five values:
            // name, column-one amount, creditable amount, share and regress part.
            ColumnTableBox lBox = new ColumnTableBox(7, 5);

            // The printed row order is regressiv, regressuvg, regressbv, regressuvz, regresskv,
            // regressmv, regressother; it differs from the on-screen grid and includes a regresskv
            // row that the panel doesn't show.
            fillRowForPrint(PrintMessages.getString("ahv"), manager,
                            "regressiv", era, totalInsurancesReducedByFinanced, lTotalRegress, lBox,
                            0, pastTotalPanel, futureTotalPanel);
            fillRowForPrint(PrintMessages.getString("damage.uvg"), manager,
                            "regressuvg", era, totalInsurancesReducedByFinanced, lTotalRegress, lBox,
                            1, pastTotalPanel, futureTotalPanel);
            fillRowForPrint(PrintMessages.getString("damage.bv"), manager,
                            "regressbv", era, totalInsurancesReducedByFinanced, lTotalRegress, lBox,
                            2, pastTotalPanel, futureTotalPanel);
            fillRowForPrint(PrintMessages.getString("damage.uvgz"), manager,
                            "regressuvz", era, totalInsurancesReducedByFinanced, lTotalRegress, lBox,
                            3, pastTotalPanel, futureTotalPanel);
            fillRowForPrint(PrintMessages.getString("damage.kv"), manager,
                            "regresskv", era, totalInsurancesReducedByFinanced, lTotalRegress, lBox,
                            4, pastTotalPanel, futureTotalPanel);
            fillRowForPrint(PrintMessages.getString("damage.mv"), manager,
                            "regressmv", era, totalInsurancesReducedByFinanced, lTotalRegress, lBox,
                            5, pastTotalPanel, futureTotalPanel);
            fillRowForPrint(PrintMessages.getString("damage.weitere"), manager,
                            "regressother", era, totalInsurancesReducedByFinanced, lTotalRegress,
                            lBox, 6, pastTotalPanel, futureTotalPanel);

            //
            // Prepare Column Totals
            //
            ArrayList<Object> lRow = new ArrayList<>();

            // Totals row: the label, the total panel's regress value passed unformatted, the
            // formatted reduced total, a fixed 100 percent, and the formatted regress amount.
            lRow.add(PrintMessages.getString(REGRESS_TOTAL));
            // Total of Invalidity Insurance that can be insured
            // takes the total of the Insurances that can be insured.
            lRow.add((era == 2) ? pastTotalPanel.getRegress().getValue() : futureTotalPanel.getregress().getValue());

            lRow.add(IFStringUtils.formatLong(totalInsurancesReducedByFinanced)); 
            lRow.add(IFStringUtils.formatDouble(100.0));
            lRow.add(IFStringUtils.formatLong(lTotalRegress));
            lBox.setTotals(lRow);

            // The five columns, with widths 15, 21, 21, 20 and 30, take the row values in order;
            // the headers of the second and third columns reuse the on-screen grid's title texts.
            ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lBox, 1,
                    PrintMessages.getString(REGRESS_TOTAL), 0, 1);

            ldsc.addColumn(15, "", 0, 0);
            ldsc.addColumn(21,
                           LeonardoMessages.getString("rentenschaden.anrechenbarTitle"),
                           1, 0, true, 1);
            ldsc.addColumn(21,
                           LeonardoMessages.getString("rentenschaden.nichtFinanziert.label"),
                           2, 0, true, 1);
            ldsc.addColumn(20, PrintMessages.getString("regress.anteil"), 3, 0,
                           true, 1);
            ldsc.addColumn(30, PrintMessages.getString("regress.regressanteil"),
                           4, 0, true, 1);

            lFrameBody.addObject(new PrintColumnTable(lFrameBody, ldsc));

            lFrame.setContent(lFrameBody);
            lBody.addObject(lFrame);
        }

        return lBody;
    }

    /**
     * Builds one table row from the name, the column-one amount from the total panel, the
     * creditable amount from the insurance's own timeline, its share of totalInsurances and the
     * matching part of totalRegress. Example: 30000 of 120000 gives a share of 25.0, and with a
     * regress of 80000 the part is 25.0 × 80000 / 100 = 20000.
     */
    private static void fillRowForPrint(String insuranceName,
                                        ObjectSpaceManager manager, String insuranceId, int era,
                                        Number totalInsurances, Number totalRegress, ColumnTableBox box,
                                        int rowIndex, EntirePastRentenschadenTotalPanel pastTotalPanel,
                                        EntireFutureRentenschadenTotalPanel futureTotalPanel) {
        ArrayList<Object> lRow = new ArrayList<>();

        // Insurance Name
        lRow.add(insuranceName);
        // Insurance Anrechenbar
        lRow.add(IFStringUtils.formatLong(getInvalidityAnrechenbarValue(era == 2, insuranceId, manager, pastTotalPanel, futureTotalPanel))); 
        Timeline regress = (Timeline) manager.findObject(insuranceId);

        Number anrechenbareValue = ((era == 2)
                                    ? LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress,
                                            manager, insuranceId)
                                    : LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress,
                                            manager, insuranceId));

        // A missing timeline value counts as 0, so the share below is computed from 0 rather than
        // calling floatValue on null.
        if (anrechenbareValue == null)
        	anrechenbareValue = 0.0f;
        lRow.add(IFStringUtils.formatLong(anrechenbareValue));
        // A null total gives a share of 0 instead of a division.
        float anteil = totalInsurances == null? 0.0f : (anrechenbareValue.floatValue() / totalInsurances.floatValue()) * 100.0f;

        lRow.add(IFStringUtils.formatDouble(anteil));
        // The part is 0 when the regress is null or zero; unlike updateRegressPercentField, this
        // printed part isn't capped at the row's amount.
        lRow.add(IFStringUtils.formatLong((totalRegress != null) &&
                                          (totalRegress.floatValue() != 0.0f) ? ((anteil * totalRegress.floatValue()) /
                                                  100)
                                         : 0.0));
        box.setRow(rowIndex, lRow);
    }

    /**
     * Maps an insurance id to the matching field value of the past or future total panel; the
     * panel of the other era may be null and is never touched. An id outside the seven listed
     * returns an empty string, which the caller formats like any other value.
     */
    private static Object getInvalidityAnrechenbarValue(boolean isPast,
                                                       String insuranceName, ObjectSpaceManager manager,
                                                       EntirePastRentenschadenTotalPanel pastTotalPanel,
                                                       EntireFutureRentenschadenTotalPanel futureTotalPanel) {
        if (isPast) {
            if ("regressiv".equals(insuranceName))
                return pastTotalPanel.getRegressIv().getValue();
            else if ("regressuvg".equals(insuranceName))
                return pastTotalPanel.getRegressUvg().getValue();
            else if ("regressuvz".equals(insuranceName))
                return pastTotalPanel.getRegressUvz().getValue();
            else if ("regressbv".equals(insuranceName))
                return pastTotalPanel.getRegressBv().getValue();
            else if ("regressmv".equals(insuranceName))
                return pastTotalPanel.getRegressMv().getValue();
            else if ("regresskv".equals(insuranceName))
                return pastTotalPanel.getRegressKv().getValue();
            else if ("regressother".equals(insuranceName))
                return pastTotalPanel.getRegressOther().getValue();
        } else {
            if ("regressiv".equals(insuranceName))
                return futureTotalPanel.getregressiv().getValue();
            else if ("regressuvg".equals(insuranceName))
                return futureTotalPanel.getregressuvg().getValue();
            else if ("regressuvz".equals(insuranceName))
                return futureTotalPanel.getregressuvz().getValue();
            else if ("regressbv".equals(insuranceName))
                return futureTotalPanel.getregressbv().getValue();
            else if ("regressmv".equals(insuranceName))
                return futureTotalPanel.getregressmv().getValue();
            else if ("regresskv".equals(insuranceName))
                return futureTotalPanel.getregresskv().getValue();
            else if ("regressother".equals(insuranceName))
                return futureTotalPanel.getregressother().getValue();
        }

        return "";
    }

    /**
     * Reads an attribute in the damageincrente context, taking the partner's personal attribute in
     * the death case. The result is cast to Number, so a non-numeric attribute throws
     * ClassCastException.
     */
    public static Number getValue(NamedObject object, String attribute,
                                  boolean death) {
        Object lValue;
        if (death)
            lValue = object.getPersonalAttribute("partner", attribute,
                                                 "damageincrente");
        else
            lValue = object.getAttribute(attribute, "damageincrente");

        return (Number) lValue;
    }

    /**
     * Prints the split held by a RentenschadenRegressDialog created for the manager: a frame with
     * the total creditable benefits and the total regress, then a six-row table with a totals row.
     * For each row the dialog is asked for columns 1, 2 and 3, which are formatted as a whole
     * amount, a decimal percent and a whole amount.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager manager,
                                                   PrinterObjectParent report) {
        PrinterObjectContainer lBody = new PrinterObjectContainer(report);
        RentenschadenRegressDialog dialog = new RentenschadenRegressDialog();

        dialog.setManager(manager);
        lBody.addObject(new LineBreak(lBody));
        ReportUtilities.printTitle(lBody,
                                   PrintMessages.getString("rentenregress.title"));

        PrintFrame lFrame = new PrintFrame(lBody);
        PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);

        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lFrameBody.addObject(new PrintSimpleText(lFrameBody,
                                                 PrintMessages.getString("regress.totalinsurance")));

        String lString = IFStringUtils.formatLong(dialog.
                                                  getTotalAnrechenbareLeistungen());
        lFrameBody.addObject(new PrintSimpleText(lFrameBody, lString, 1));
        lFrameBody.addObject(new LineBreak(lBody));

        lFrameBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));
        lFrameBody.addObject(new PrintSimpleText(lFrameBody,
                                                 PrintMessages.getString("regress.regress")));

        Object lRegressTotal = dialog.getTotalRegress();

        lFrameBody.addObject(new PrintSimpleText(lFrameBody,
                                                 IFStringUtils.formatLong(lRegressTotal), 1));

        lFrameBody.addObject(new LineBreak(lBody));

        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);
        
        //
        // Frame with amount proportionnal next
        //
        lBody.addObject(new ChangeFont(lFrameBody, ReportPrinter.FONT_TEXT));

        lBody.addObject(new LineBreak(lBody));
        lFrame = new PrintFrame(lBody);
        lFrameBody = new PrinterObjectContainer(lFrame);

        // Rows 0 to 5 follow the damage.ivahv, uvg, uvgz, mv, bv and weitere labels; each row list
        // holds four values, and the totals are set separately.
        ColumnTableBox lBox = new ColumnTableBox(6, 4);

        Object lValue = null;
        ArrayList<Object> lRow = new ArrayList<>(5);

        lRow.add(PrintMessages.getString("damage.ivahv"));
        lValue = dialog.getIvValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getIvValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getIvValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(0, lRow);

        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.uvg"));
        lValue = dialog.getUvgValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getUvgValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getUvgValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(1, lRow);

        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.uvgz"));
        lValue = dialog.getUvgzValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getUvgzValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getUvgzValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(2, lRow);

        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.mv"));
        lValue = dialog.getMvValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getMvValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getMvValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(3, lRow);

        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.bv"));
        lValue = dialog.getBvValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getBvValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getBvValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(4, lRow);

        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString("damage.weitere"));
        lValue = dialog.getOtherValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getOtherValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getOtherValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setRow(5, lRow);

        lRow = new ArrayList<>(4);
        lRow.add(PrintMessages.getString(REGRESS_TOTAL));

        lValue = dialog.getTotalValue(1);
        lRow.add(IFStringUtils.formatLong(lValue));
        lValue = dialog.getTotalValue(2);
        lRow.add(IFStringUtils.formatDouble(lValue));
        lValue = dialog.getTotalValue(3);
        lRow.add(IFStringUtils.formatLong(lValue));
        lBox.setTotals(lRow);

        // Widths 15, 30, 15 and 30 for name, amount, share and regress part.
        ColumnTableDescriptor ldsc = new ColumnTableDescriptor(lBox, 1,
                PrintMessages.getString(REGRESS_TOTAL), 0, 1);

        ldsc.addColumn(15, "", 0, 0);
        ldsc.addColumn(30, PrintMessages.getString("regress.titleregressfaehig"),
                       1, 0, true, 1);
        ldsc.addColumn(15, PrintMessages.getString("regress.anteil"), 2, 0, true,
                       1);
        ldsc.addColumn(30,
                       PrintMessages.getString("regress.titleaufteilung"), 3, 0,
                       true, 1);
        lFrameBody.addObject(new PrintColumnTable(lFrameBody, ldsc));

        lBody.addObject(lFrameBody);

        return lBody;
    }
 
    /**
     * Lazily created, read-only total percent cell of the left grid, six columns wide like the
     * other share fields.
     */
    private FloatField getAnrechenbarAnteil() {
        if (ivjAnrechenbarAnteil == null) {
            ivjAnrechenbarAnteil = new FloatField();
            ivjAnrechenbarAnteil.setName("AnrechenbarAnteil");
            ivjAnrechenbarAnteil.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarAnteil.setEditable(false);
            ivjAnrechenbarAnteil.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnrechenbarAnteil.setColumns(6);
        }
        return ivjAnrechenbarAnteil;
    }

    /**
     * Lazily creates the column-two BV field. Its paint override draws a rectangle inset by one
     * pixel whenever the foreground is red, so an override marked by updateFieldColor gets a frame
     * as well as red text. The field starts read-only with a minimum of 0 and reruns updateFields
     * on every action event, so a confirmed edit immediately recomputes totals, shares and parts.
     */
    private IntegerField getAnrechenbarBV() {
        if (ivjAnrechenbarBV == null) {
            ivjAnrechenbarBV = new IntegerField(false) {
                public void paint(Graphics g) {
                    super.paint(g);
                    // Color.red and Color.RED are the same constant, so the red that
                    // updateFieldColor sets triggers the frame here.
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
     * Same pattern as getAnrechenbarBV, for the IV row; it also starts with empty text.
     */
    private IntegerField getAnrechenbarIV() {
        if (ivjAnrechenbarIV == null) {
            ivjAnrechenbarIV = new IntegerField(false) {
                public void paint(Graphics g) {
                    super.paint(g);
                    if (getForeground().equals(Color.red)) {
                        g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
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
     * Column-one IV field: read-only, with no listener, filled by fillPastField or fillFutureField
     * and hidden in the death case.
     */
    private IntegerField getInvalidityAnrechenbarIV() {
        if (anrechenbarIV == null) {
            anrechenbarIV = new IntegerField(false);

            anrechenbarIV.setName("anrechenbarIV");
            anrechenbarIV.setText("");
            anrechenbarIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarIV.setColumns(8);
            anrechenbarIV.setEditable(false);
            anrechenbarIV.setMinValue(0);
            anrechenbarIV.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarIV;
    }


    /**
     * Column-one UVG field, built like getInvalidityAnrechenbarIV.
     */
    private IntegerField getInvalidityAnrechenbarUVG() {
        if (anrechenbarUVG == null) {
            anrechenbarUVG = new IntegerField(false);

            anrechenbarUVG.setName("anrechenbarUVG");
            anrechenbarUVG.setText("");
            anrechenbarUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarUVG.setColumns(8);
            anrechenbarUVG.setEditable(false);
            anrechenbarUVG.setMinValue(0);
            anrechenbarUVG.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarUVG;
    }


    /**
     * Column-one UVGZ field, built like getInvalidityAnrechenbarIV.
     */
    private IntegerField getInvalidityAnrechenbarUVGZ() {
        if (anrechenbarUVGZ == null) {
            anrechenbarUVGZ = new IntegerField(false);

            anrechenbarUVGZ.setName("anrechenbarUVGZ");
            anrechenbarUVGZ.setText("");
            anrechenbarUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarUVGZ.setColumns(8);
            anrechenbarUVGZ.setEditable(false);
            anrechenbarUVGZ.setMinValue(0);
            anrechenbarUVGZ.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarUVGZ;
    }


    /**
     * Column-one MV field, built like getInvalidityAnrechenbarIV.
     */
    private IntegerField getInvalidityAnrechenbarMV() {
        if (anrechenbarMV == null) {
            anrechenbarMV = new IntegerField(false);

            anrechenbarMV.setName("anrechenbarMV");
            anrechenbarMV.setText("");
            anrechenbarMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarMV.setColumns(8);
            anrechenbarMV.setEditable(false);
            anrechenbarMV.setMinValue(0);
            anrechenbarMV.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarMV;
    }


    /**
     * Column-one BV field, built like getInvalidityAnrechenbarIV.
     */
    private IntegerField getInvalidityAnrechenbarBV() {
        if (anrechenbarBV == null) {
            anrechenbarBV = new IntegerField(false);

            anrechenbarBV.setName("anrechenbarBV");
            anrechenbarBV.setText("");
            anrechenbarBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarBV.setColumns(8);
            anrechenbarBV.setEditable(false);
            anrechenbarBV.setMinValue(0);
            anrechenbarBV.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarBV;
    }


    /**
     * Column-one field for further insurances, built like getInvalidityAnrechenbarIV.
     */
    private IntegerField getInvalidityAnrechenbarWeitere() {
        if (anrechenbarWeitere == null) {
            anrechenbarWeitere = new IntegerField(false);

            anrechenbarWeitere.setName("anrechenbarWeitere");
            anrechenbarWeitere.setText("");
            anrechenbarWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarWeitere.setColumns(8);
            anrechenbarWeitere.setEditable(false);
            anrechenbarWeitere.setMinValue(0);
            anrechenbarWeitere.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarWeitere;
    }

    /**
     * Takes the snapshot only once. updateFromPrefs calls it after writing the computed amounts
     * and before applying any stored overrides, so the snapshot holds computed values and the red
     * marks show where the user differs from them.
     */
    private void savePrefsValues() { 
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
     * Recomputes everything derived from the six column-two amounts. It recolours each field and
     * sums them into the total, with nulls counting as 0, then derives the shares from that sum
     * and the regress parts from the total field, sums the parts, and finally stores both vectors.
     * Example: IV 60000 and UVG 40000 with the rest empty give a total of 100000 and shares of 60
     * and 40; with a regress of 50000 the parts are 30000 and 20000, summing to 50000.
     */
    private void updateFields() {
        int total = 0; 

        Integer ivValue = ivjAnrechenbarIV.getValue();
        updateFieldColor(ivValue, prefsAnrechenbarIV, ivjAnrechenbarIV);
        total += ivValue != null ? ivValue.intValue() : 0; 

        Integer uvgValue = ivjAnrechenbarUVG.getValue();
        updateFieldColor(uvgValue, prefsAnrechenbarUVG, ivjAnrechenbarUVG);
        total += uvgValue != null ? uvgValue.intValue() : 0;

        Integer uvgzValue = ivjAnrechenbarUVGZ.getValue();
        updateFieldColor(uvgzValue, prefsAnrechenbarUVGZ, ivjAnrechenbarUVGZ);
        total += uvgzValue != null ? uvgzValue.intValue() : 0;

        Integer mvValue = ivjAnrechenbarMV.getValue();
        updateFieldColor(mvValue, prefsAnrechenbarMV, ivjAnrechenbarMV);
        total += mvValue != null ? mvValue.intValue() : 0;

        Integer bvValue = ivjAnrechenbarBV.getValue();
        updateFieldColor(bvValue, prefsAnrechenbarBV, ivjAnrechenbarBV);
        total += bvValue != null ? bvValue.intValue() : 0;

        Integer otherValue = ivjAnrechenbarWeitere.getValue();
        updateFieldColor(otherValue, prefsAnrechenbarOther, ivjAnrechenbarWeitere);
        total += otherValue != null ? otherValue.intValue() : 0;

        // Must be written before the regress parts below, because updateRegressPercentField reads
        // this field and not the local sum.
        ivjAnrechenbarTotal.setValue(total);

        updatePercentField(ivValue, ivjAnteilIV, total);
        updatePercentField(uvgValue, ivjAnteilUVG, total);
        updatePercentField(uvgzValue, ivjAnteilUVGZ, total);
        updatePercentField(mvValue, ivjAnteilMV, total);
        updatePercentField(bvValue, ivjAnteilBV, total);
        updatePercentField(otherValue, ivjAnteilWeitere, total);


        // A null or zero regress amount makes every non-empty, non-zero row's part 0.
        Integer regressAnteilTotalValue = ivjRegress.getValue();

        updateRegressPercentField(ivjAnrechenbarIV, ivjAnrechenbarTotal, ivjRegressanteilIV,  regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarUVG, ivjAnrechenbarTotal, ivjRegressanteilUVG, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarUVGZ, ivjAnrechenbarTotal, ivjRegressanteilUVGZ, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarMV, ivjAnrechenbarTotal, ivjRegressanteilMV, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarBV, ivjAnrechenbarTotal, ivjRegressanteilBV, regressAnteilTotalValue);
        updateRegressPercentField(ivjAnrechenbarWeitere, ivjAnrechenbarTotal, ivjRegressanteilWeitere, regressAnteilTotalValue);

        // The part total is rebuilt from the fields, so after capping it can be lower than the
        // regress amount.
        total = 0; 

        ivValue = ivjRegressanteilIV.getValue();
        total += ivValue != null ? ivValue.intValue() : 0; 

        uvgValue = ivjRegressanteilUVG.getValue();
        total += uvgValue != null ? uvgValue.intValue() : 0;

        uvgzValue = ivjRegressanteilUVGZ.getValue();
        total += uvgzValue != null ? uvgzValue.intValue() : 0;

        mvValue = ivjRegressanteilMV.getValue();
        total += mvValue != null ? mvValue.intValue() : 0;

        bvValue = ivjRegressanteilBV.getValue();
        total += bvValue != null ? bvValue.intValue() : 0;

        otherValue = ivjRegressanteilWeitere.getValue();
        total += otherValue != null ? otherValue.intValue() : 0;

        ivjTotalRegressanteil.setValue(total);

        // Both vectors are offered for saving on every recalculation, including the one started by
        // setInsurancesValues; valueChanged leaves unchanged vectors alone.
        saveInsurancesValues();
        saveRegressaufteilungValues();
    }

    /**
     * Red when the value differs from the snapshot, black when it equals it; a null value matches
     * only a null snapshot. Example: snapshot 5000 with value 5000 stays black, while value 6000,
     * or an emptied field, turns red.
     */
    private void updateFieldColor(Integer value, Integer prefsValue, IntegerField target) {
        if (((value == null) && (prefsValue != null)) ||
                ((value != null) && (!value.equals(prefsValue)))) {
            target.setForeground(Color.RED);
        } else {
            target.setForeground(Color.BLACK);
        }
    }

    // Regressanteil = Anrechenbar / TotalAnrechenbar * Regress, at most the Anrechenbar value
    private void updateRegressPercentField(IntegerField insurance, IntegerField total,
    		IntegerField target, Integer regressTotal) {
        // An empty amount gives an empty part, and a zero amount, zero total, or missing or zero
        // regress gives 0. Only the total field reference is checked for null, so its value must
        // be set whenever the amount is. Otherwise the rounded proportional part is capped at the
        // amount: 10000 of a total of 20000 with a regress of 30000 gives round(0.5 × 30000) =
        // 15000, cut to 10000.
        if ((insurance.getValue() == null) || (total == null)) {
            target.setValue((Integer)null);
        } else if ((insurance.getValue().intValue() == 0) ||
        		(total.getValue().intValue() == 0)) {
            target.setValue(0);
        } else if ((regressTotal == null) || (regressTotal.intValue() == 0)) {
            target.setValue(0);        	
        }
        else {
            // Math.round of a float returns an int, boxed here; the float division keeps
            // fractional shares before rounding.
            Integer result = java.lang.Math.round((insurance.getValue().floatValue() / total.getValue().floatValue())
             * regressTotal.intValue());
            if (result.intValue() > insurance.getValue().intValue()) {
        		result = insurance.getValue();
        	}
            target.setValue(result);
        }
    }

    /**
     * An empty amount leaves the share empty, a zero total gives 0, and otherwise amount / total ×
     * 100 in float, so 25000 of 100000 gives 25.0.
     */
    private void updatePercentField(Integer value, FloatField target, int total) {
        if (value == null) {
            target.setValue((Float)null);
        } else if (total == 0) {
            target.setValue(0f);
        } else {

            target.setValue((value.intValue()/(float)total)*100);
        }
    }

    /**
     * Same pattern as getAnrechenbarBV, for the MV row.
     */
    private IntegerField getAnrechenbarMV() {
        if (ivjAnrechenbarMV == null) {
            ivjAnrechenbarMV = new IntegerField(false) {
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
     * Column-two total, never editable; updateFromPrefs sets it to the reduced total and
     * updateFields replaces that with the sum of the six amounts.
     */
    private IntegerField getAnrechenbarTotal() {
        if (ivjAnrechenbarTotal == null) {
            ivjAnrechenbarTotal = new IntegerField(false);
            ivjAnrechenbarTotal.setName("AnrechenbarTotal");
            ivjAnrechenbarTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnrechenbarTotal.setColumns(8);
            ivjAnrechenbarTotal.setEditable(false);
            ivjAnrechenbarTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjAnrechenbarTotal;
    }


    /**
     * Column-one total, filled from the total panel's overall regress field and hidden in the
     * death case.
     */
    private IntegerField getInvalidityAnrechenbarTotal() {
        if (anrechenbarTotal == null) {
            anrechenbarTotal = new IntegerField(false);

            anrechenbarTotal.setName("anrechenbarTotal");
            anrechenbarTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            anrechenbarTotal.setColumns(8);
            anrechenbarTotal.setEditable(false);
            anrechenbarTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return anrechenbarTotal;
    }

    /**
     * Same pattern as getAnrechenbarBV, for the UVG row.
     */
    private IntegerField getAnrechenbarUVG() {
        if (ivjAnrechenbarUVG == null) {
            ivjAnrechenbarUVG = new IntegerField(false) {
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
     * Same pattern as getAnrechenbarBV, for the UVGZ row.
     */
    private IntegerField getAnrechenbarUVGZ() {
        if (ivjAnrechenbarUVGZ == null) {
            ivjAnrechenbarUVGZ = new IntegerField(false) {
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
     * Hier werden die weiteren anrechenbaren Leistungen
     * eingegeben.
     */
    private IntegerField getAnrechenbarWeitere() {
        // Same pattern as getAnrechenbarBV; its red mark and recalculation work the same way.
        if (ivjAnrechenbarWeitere == null) {
            ivjAnrechenbarWeitere = new IntegerField(false) {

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

//
//  AnteileBlock Seitenspalte
//
    private FloatField getAnteilBV() {
        // Column-three BV share, read-only, written by fillRow and updatePercentField.
        if (ivjAnteilBV == null) {
            ivjAnteilBV = new FloatField();
            ivjAnteilBV.setName("AnteilBV");
            ivjAnteilBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilBV.setEditable(false);
            ivjAnteilBV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnteilBV.setColumns(6);
        }
        return ivjAnteilBV;
    }

    /**
     * Lays out the left grid. Row 0 holds the column titles, rows 1 to 6 the IV, UVG, UVGZ, MV, BV
     * and further rows, row 7 a separator and row 8 the totals. Column 0 holds labels, column 1
     * the invalidity-only amounts, column 2 the editable amounts and column 3 the shares.
     */
    private JPanel getAnteilePanel() {
        if (ivjAnteilePanel == null) {
            TitledBorder ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.regressfaehig"));
            ivjAnteilePanel = new JPanel();
            ivjAnteilePanel.setName("AnteilePanel");
            ivjAnteilePanel.setBorder(ivjLocalBorder);
            ivjAnteilePanel.setLayout(new GridBagLayout());

            // The labels are anchored WEST with a 20-pixel left inset, while the fields are
            // anchored NORTH in their own columns.
            GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
            constraintsJLabel5.gridx = 0;
            constraintsJLabel5.gridy = 1;
            constraintsJLabel5.anchor = GridBagConstraints.WEST;
            constraintsJLabel5.insets = new java.awt.Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel5(), constraintsJLabel5);

            GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
            constraintsJLabel6.gridx = 0;
            constraintsJLabel6.gridy = 2;
            constraintsJLabel6.anchor = GridBagConstraints.WEST;
            constraintsJLabel6.insets = new java.awt.Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel6(), constraintsJLabel6);

            GridBagConstraints constraintsJLabel7 = new GridBagConstraints();
            constraintsJLabel7.gridx = 0;
            constraintsJLabel7.gridy = 3;
            constraintsJLabel7.anchor = GridBagConstraints.WEST;
            constraintsJLabel7.insets = new java.awt.Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel7(), constraintsJLabel7);

            GridBagConstraints constraintsJLabel8 = new GridBagConstraints();
            constraintsJLabel8.gridx = 0;
            constraintsJLabel8.gridy = 4;
            constraintsJLabel8.anchor = GridBagConstraints.WEST;
            constraintsJLabel8.insets = new java.awt.Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel8(), constraintsJLabel8);

            GridBagConstraints constraintsJLabel9 = new GridBagConstraints();
            constraintsJLabel9.gridx = 0;
            constraintsJLabel9.gridy = 5;
            constraintsJLabel9.anchor = GridBagConstraints.WEST;
            constraintsJLabel9.insets = new java.awt.Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel9(), constraintsJLabel9);

            GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
            constraintsJLabel11.gridx = 0;
            constraintsJLabel11.gridy = 6;
            constraintsJLabel11.anchor = GridBagConstraints.WEST;
            constraintsJLabel11.insets = new java.awt.Insets(0, 20, 2, 0);
            ivjAnteilePanel.add(getJLabel11(), constraintsJLabel11);

            // The separator spans four columns so that it runs under the share column too.
            GridBagConstraints constraintsLeistungenLine = new GridBagConstraints();
            constraintsLeistungenLine.gridx = 0;
            constraintsLeistungenLine.gridy = 7;
            constraintsLeistungenLine.gridwidth = 4;
            constraintsLeistungenLine.fill = GridBagConstraints.HORIZONTAL;
            constraintsLeistungenLine.insets = new java.awt.Insets(4, 16, 4, 16);
            ivjAnteilePanel.add(getLeistungenLine(), constraintsLeistungenLine);

            GridBagConstraints constraintsJLabel12 = new GridBagConstraints();
            constraintsJLabel12.gridx = 0;
            constraintsJLabel12.gridy = 8;
            constraintsJLabel12.anchor = GridBagConstraints.WEST;
            constraintsJLabel12.insets = new java.awt.Insets(0, 20, 4, 0);
            ivjAnteilePanel.add(getJLabel12(), constraintsJLabel12);

            // Column-two fields and column-three shares share weightx 1.0, so extra width is split
            // between those columns.
            GridBagConstraints constraintsAnrechenbarIV = new GridBagConstraints();
            constraintsAnrechenbarIV.gridx = 2;
            constraintsAnrechenbarIV.gridy = 1;
            constraintsAnrechenbarIV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarIV.weightx = 1.0d;
            constraintsAnrechenbarIV.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarIV(), constraintsAnrechenbarIV);

            GridBagConstraints constraintsAnteilIV = new GridBagConstraints();
            constraintsAnteilIV.gridx = 3;
            constraintsAnteilIV.gridy = 1;
            constraintsAnteilIV.anchor = GridBagConstraints.NORTH;
            constraintsAnteilIV.weightx = 1.0d;
            constraintsAnteilIV.insets = new java.awt.Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilIV(), constraintsAnteilIV);

            GridBagConstraints constraintsAnrechenbarUVG = new GridBagConstraints();
            constraintsAnrechenbarUVG.gridx = 2;
            constraintsAnrechenbarUVG.gridy = 2;
            constraintsAnrechenbarUVG.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarUVG.weightx = 1.0d;
            constraintsAnrechenbarUVG.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarUVG(), constraintsAnrechenbarUVG);

            GridBagConstraints constraintsAnrechenbarUVGZ = new GridBagConstraints();
            constraintsAnrechenbarUVGZ.gridx = 2;
            constraintsAnrechenbarUVGZ.gridy = 3;
            constraintsAnrechenbarUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarUVGZ.weightx = 1.0d;
            constraintsAnrechenbarUVGZ.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarUVGZ(), constraintsAnrechenbarUVGZ);

            GridBagConstraints constraintsAnrechenbarMV = new GridBagConstraints();
            constraintsAnrechenbarMV.gridx = 2;
            constraintsAnrechenbarMV.gridy = 4;
            constraintsAnrechenbarMV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarMV.weightx = 1.0d;
            constraintsAnrechenbarMV.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarMV(), constraintsAnrechenbarMV);

            GridBagConstraints constraintsAnrechenbarBV = new GridBagConstraints();
            constraintsAnrechenbarBV.gridx = 2;
            constraintsAnrechenbarBV.gridy = 5;
            constraintsAnrechenbarBV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarBV.weightx = 1.0d;
            constraintsAnrechenbarBV.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarBV(), constraintsAnrechenbarBV);

            GridBagConstraints constraintsAnrechenbarWeitere = new GridBagConstraints();
            constraintsAnrechenbarWeitere.gridx = 2;
            constraintsAnrechenbarWeitere.gridy = 6;
            constraintsAnrechenbarWeitere.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarWeitere.weightx = 1.0d;
            constraintsAnrechenbarWeitere.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getAnrechenbarWeitere(), constraintsAnrechenbarWeitere);

            GridBagConstraints constraintsAnrechenbarTotal = new GridBagConstraints();
            constraintsAnrechenbarTotal.gridx = 2;
            constraintsAnrechenbarTotal.gridy = 8;
            constraintsAnrechenbarTotal.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarTotal.weightx = 1.0d;
            constraintsAnrechenbarTotal.insets = new java.awt.Insets(0, 12, 4, 0);
            ivjAnteilePanel.add(getAnrechenbarTotal(), constraintsAnrechenbarTotal);

            GridBagConstraints constraintsAnteilUVG = new GridBagConstraints();
            constraintsAnteilUVG.gridx = 3;
            constraintsAnteilUVG.gridy = 2;
            constraintsAnteilUVG.anchor = GridBagConstraints.NORTH;
            constraintsAnteilUVG.weightx = 1.0d;
            constraintsAnteilUVG.insets = new java.awt.Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilUVG(), constraintsAnteilUVG);

            GridBagConstraints constraintsAnteilUVGZ = new GridBagConstraints();
            constraintsAnteilUVGZ.gridx = 3;
            constraintsAnteilUVGZ.gridy = 3;
            constraintsAnteilUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsAnteilUVGZ.weightx = 1.0d;
            constraintsAnteilUVGZ.insets = new java.awt.Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilUVGZ(), constraintsAnteilUVGZ);

            GridBagConstraints constraintsAnteilMV = new GridBagConstraints();
            constraintsAnteilMV.gridx = 3;
            constraintsAnteilMV.gridy = 4;
            constraintsAnteilMV.anchor = GridBagConstraints.NORTH;
            constraintsAnteilMV.weightx = 1.0d;
            constraintsAnteilMV.insets = new java.awt.Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilMV(), constraintsAnteilMV);

            GridBagConstraints constraintsAnteilBV = new GridBagConstraints();
            constraintsAnteilBV.gridx = 3;
            constraintsAnteilBV.gridy = 5;
            constraintsAnteilBV.anchor = GridBagConstraints.NORTH;
            constraintsAnteilBV.weightx = 1.0d;
            constraintsAnteilBV.insets = new java.awt.Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilBV(), constraintsAnteilBV);

            GridBagConstraints constraintsAnteilWeitere = new GridBagConstraints();
            constraintsAnteilWeitere.gridx = 3;
            constraintsAnteilWeitere.gridy = 6;
            constraintsAnteilWeitere.anchor = GridBagConstraints.NORTH;
            constraintsAnteilWeitere.weightx = 1.0d;
            constraintsAnteilWeitere.insets = new java.awt.Insets(0, 12, 2, 20);
            ivjAnteilePanel.add(getAnteilWeitere(), constraintsAnteilWeitere);

            GridBagConstraints constraintsAnrechenbarAnteil = new GridBagConstraints();
            constraintsAnrechenbarAnteil.gridx = 3;
            constraintsAnrechenbarAnteil.gridy = 8;
            constraintsAnrechenbarAnteil.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarAnteil.weightx = 1.0d;
            constraintsAnrechenbarAnteil.insets = new java.awt.Insets(0, 12, 4, 20);
            ivjAnteilePanel.add(getAnrechenbarAnteil(), constraintsAnrechenbarAnteil);

            // The title row has weighty 1.0, so any spare height in the grid goes to row 0 and the
            // anchored titles stay at its top.
            GridBagConstraints constraintsJLabel13 = new GridBagConstraints();
            constraintsJLabel13.gridx = 3;
            constraintsJLabel13.gridy = 0;
            constraintsJLabel13.anchor = GridBagConstraints.NORTH;
            constraintsJLabel13.weighty = 1.0d;
            constraintsJLabel13.insets = new java.awt.Insets(4, 12, 4, 20);
            ivjAnteilePanel.add(getJLabel13(), constraintsJLabel13);
	        

            GridBagConstraints constraintsNichtFinanziert = new GridBagConstraints();
            constraintsNichtFinanziert.gridx = 2;
            constraintsNichtFinanziert.gridy = 0;
            constraintsNichtFinanziert.anchor = GridBagConstraints.NORTH;
            constraintsNichtFinanziert.weighty = 1.0d;
            constraintsNichtFinanziert.insets = new java.awt.Insets(4, 12, 4, 6);
            ivjAnteilePanel.add(getNichtFinanziertLabel(), constraintsNichtFinanziert);


            GridBagConstraints constraintsAnrechenbarTitle = new GridBagConstraints();
            constraintsAnrechenbarTitle.gridx = 1;
            constraintsAnrechenbarTitle.gridy = 0;
            constraintsAnrechenbarTitle.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarTitle.weighty = 1.0d;
            constraintsAnrechenbarTitle.insets = new java.awt.Insets(4, 12, 4, 6);
            ivjAnteilePanel.add(getAnrechenbarTitle(), constraintsAnrechenbarTitle);

            // The constraint objects can be reused for column 1 because GridBagLayout stores a
            // copy of the constraints when a component is added, so changing gridx here doesn't
            // move the column-two fields already added.
            constraintsAnrechenbarIV.gridx = 1;
            constraintsAnrechenbarIV.gridy = 1;
            constraintsAnrechenbarIV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarIV.weightx = 1.0d;
            constraintsAnrechenbarIV.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getInvalidityAnrechenbarIV(), constraintsAnrechenbarIV);

            constraintsAnrechenbarUVG.gridx = 1;
            constraintsAnrechenbarUVG.gridy = 2;
            constraintsAnrechenbarUVG.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarUVG.weightx = 1.0d;
            constraintsAnrechenbarUVG.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getInvalidityAnrechenbarUVG(), constraintsAnrechenbarUVG);

            constraintsAnrechenbarUVGZ.gridx = 1;
            constraintsAnrechenbarUVGZ.gridy = 3;
            constraintsAnrechenbarUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarUVGZ.weightx = 1.0d;
            constraintsAnrechenbarUVGZ.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getInvalidityAnrechenbarUVGZ(), constraintsAnrechenbarUVGZ);

            constraintsAnrechenbarMV.gridx = 1;
            constraintsAnrechenbarMV.gridy = 4;
            constraintsAnrechenbarMV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarMV.weightx = 1.0d;
            constraintsAnrechenbarMV.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getInvalidityAnrechenbarMV(), constraintsAnrechenbarMV);

            constraintsAnrechenbarBV.gridx = 1;
            constraintsAnrechenbarBV.gridy = 5;
            constraintsAnrechenbarBV.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarBV.weightx = 1.0d;
            constraintsAnrechenbarBV.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getInvalidityAnrechenbarBV(), constraintsAnrechenbarBV);

            constraintsAnrechenbarWeitere.gridx = 1;
            constraintsAnrechenbarWeitere.gridy = 6;
            constraintsAnrechenbarWeitere.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarWeitere.weightx = 1.0d;
            constraintsAnrechenbarWeitere.insets = new java.awt.Insets(0, 12, 2, 0);
            ivjAnteilePanel.add(getInvalidityAnrechenbarWeitere(), constraintsAnrechenbarWeitere);

            constraintsAnrechenbarTotal.gridx = 1;
            constraintsAnrechenbarTotal.gridy = 8;
            constraintsAnrechenbarTotal.anchor = GridBagConstraints.NORTH;
            constraintsAnrechenbarTotal.weightx = 1.0d;
            constraintsAnrechenbarTotal.insets = new java.awt.Insets(0, 12, 4, 0);
            // Adding the column-one total last completes the invalidity column; updateFromPrefs
            // hides these seven fields together in the death case.
            ivjAnteilePanel.add(getInvalidityAnrechenbarTotal(), constraintsAnrechenbarTotal);

        }
        return ivjAnteilePanel;
    }

    /**
     * Column-three IV share; updateFromPrefs adds its value to the total percent.
     */
    private FloatField getAnteilIV() {
        if (ivjAnteilIV == null) {
            ivjAnteilIV = new FloatField();
            ivjAnteilIV.setName("AnteilIV");
            ivjAnteilIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilIV.setEditable(false);
            ivjAnteilIV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnteilIV.setColumns(6);
        }
        return ivjAnteilIV;
    }

    /**
     * Column-three MV share, read-only.
     */
    private FloatField getAnteilMV() {
        if (ivjAnteilMV == null) {
            ivjAnteilMV = new FloatField();
            ivjAnteilMV.setName("AnteilMV");
            ivjAnteilMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilMV.setEditable(false);
            ivjAnteilMV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnteilMV.setColumns(6);
        }
        return ivjAnteilMV;
    }

    /**
     * Column-three UVG share, read-only.
     */
    private FloatField getAnteilUVG() {
        if (ivjAnteilUVG == null) {
            ivjAnteilUVG = new FloatField();
            ivjAnteilUVG.setName("AnteilUVG");
            ivjAnteilUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilUVG.setEditable(false);
            ivjAnteilUVG.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnteilUVG.setColumns(6);
        }
        return ivjAnteilUVG;
    }

    /**
     * Column-three UVGZ share, read-only.
     */
    private FloatField getAnteilUVGZ() {
        if (ivjAnteilUVGZ == null) {
            ivjAnteilUVGZ = new FloatField();
            ivjAnteilUVGZ.setName("AnteilUVGZ");
            ivjAnteilUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilUVGZ.setEditable(false);
            ivjAnteilUVGZ.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnteilUVGZ.setColumns(6);
        }
        return ivjAnteilUVGZ;
    }

    /**
     * Column-three share of further insurances, read-only.
     */
    private FloatField getAnteilWeitere() {
        if (ivjAnteilWeitere == null) {
            ivjAnteilWeitere = new FloatField();
            ivjAnteilWeitere.setName("AnteilWeitere");
            ivjAnteilWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjAnteilWeitere.setEditable(false);
            ivjAnteilWeitere.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjAnteilWeitere.setColumns(6);
        }
        return ivjAnteilWeitere;
    }


    /**
     * Label of the total creditable benefits; its font is also the reference font returned by
     * getLabelFont.
     */
    private JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            ivjJLabel1 = new javax.swing.JLabel();
            ivjJLabel1.setName("JLabel1");
            ivjJLabel1.setText(ReportMessages.getString("regresspanel.totalanrechvl"));
        }
        return ivjJLabel1;
    }

    /**
     * Like getJLabel5, getJLabel6, getJLabel9 and getJLabel12, this label reports a preferred
     * width 10 pixels wider than its text needs.
     */
    private JLabel getJLabel11() {
        if (ivjJLabel11 == null) {
            ivjJLabel11 = new JLabel() {
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 10, dim.height);
                }

            };
            ivjJLabel11.setName("JLabel11");
            ivjJLabel11.setText(ReportMessages.getString("weitere"));
        }
        return ivjJLabel11;
    }

    private JLabel getJLabel12() {
        if (ivjJLabel12 == null) {
            ivjJLabel12 = new JLabel() {
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 10, dim.height);
                }

            };
            ivjJLabel12.setName("JLabel12");
            ivjJLabel12.setText(ReportMessages.getString("total"));
        }
        return ivjJLabel12;
    }

    private JLabel getJLabel13() {
        if (ivjJLabel13 == null) {
            ivjJLabel13 = new javax.swing.JLabel();
            ivjJLabel13.setName("JLabel13");
            ivjJLabel13.setText(ReportMessages.getString("AnteilInProzent"));
        }
        return ivjJLabel13;
    }

    /**
     * Title of column two; updateFromPrefs clears its text in the death case instead of hiding it.
     */
    private JLabel getNichtFinanziertLabel() {
        if (nichtFinanziertLabel == null) {
            nichtFinanziertLabel = new javax.swing.JLabel();
            nichtFinanziertLabel.setName("nichtFinanziertLabel");
            nichtFinanziertLabel.setText(LeonardoMessages.getString("rentenschaden.nichtFinanziert.label"));
        }
        return nichtFinanziertLabel;
    }

    /**
     * Title of column one, hidden in the death case together with that column.
     */
    private JLabel getAnrechenbarTitle() {
        if (anrechenbarTitle == null) {
            anrechenbarTitle = new javax.swing.JLabel();
            anrechenbarTitle.setName("anrechenbarTitle");
            anrechenbarTitle.setText(LeonardoMessages.getString("rentenschaden.anrechenbarTitle"));
        }
        return anrechenbarTitle;
    }

    private javax.swing.JLabel getJLabel2() {
        if (ivjJLabel2 == null) {
            ivjJLabel2 = new javax.swing.JLabel();
            ivjJLabel2.setName("JLabel2");
            ivjJLabel2.setText(ReportMessages.getString("regresswert"));
        }
        return ivjJLabel2;
    }

    /**
     * A label holding a single space, placed at row 0 of the right grid so the regress parts start
     * at row 1, like the amount rows on the left.
     */
    private javax.swing.JLabel getJLabel4() {
        if (ivjJLabel4 == null) {
            ivjJLabel4 = new javax.swing.JLabel();
            ivjJLabel4.setName("JLabel4");
            ivjJLabel4.setText(" ");
        }
        return ivjJLabel4;
    }

    private javax.swing.JLabel getJLabel5() {
        if (ivjJLabel5 == null) {
            ivjJLabel5 = new javax.swing.JLabel() {
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 10, dim.height);
                }

            };
            ivjJLabel5.setName("JLabel5");
            // updateFromPrefs sets this text again in the death case, using the same message key.
            ivjJLabel5.setText(ReportMessages.getString("ahv"));
        }
        return ivjJLabel5;
    }

    private javax.swing.JLabel getJLabel6() {
        if (ivjJLabel6 == null) {
            ivjJLabel6 = new javax.swing.JLabel() {
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 10, dim.height);
                }
            };
            ivjJLabel6.setName("JLabel6");
            ivjJLabel6.setText(ReportMessages.getString("uvg"));
        }
        return ivjJLabel6;
    }

    private javax.swing.JLabel getJLabel7() {
        if (ivjJLabel7 == null) {
            ivjJLabel7 = new javax.swing.JLabel();
            ivjJLabel7.setName("JLabel7");
            ivjJLabel7.setText(ReportMessages.getString("uvgz"));
        }
        return ivjJLabel7;
    }

    private javax.swing.JLabel getJLabel8() {
        if (ivjJLabel8 == null) {
            ivjJLabel8 = new javax.swing.JLabel();
            ivjJLabel8.setName("JLabel8");
            ivjJLabel8.setText(ReportMessages.getString("mv"));
        }
        return ivjJLabel8;
    }


    private javax.swing.JLabel getJLabel9() {
        if (ivjJLabel9 == null) {
            ivjJLabel9 = new javax.swing.JLabel() {
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 10, dim.height);
                }
            };
            ivjJLabel9.setName("JLabel9");
            ivjJLabel9.setText(ReportMessages.getString("bv"));
        }
        return ivjJLabel9;
    }

    /**
     * Header block with two rows, the total creditable benefits and the regress amount, each with
     * its label and value field.
     */
    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setBorder(new IFUntitledBorder());
            ivjJPanel1.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
            constraintsJLabel1.gridx = 0;
            constraintsJLabel1.gridy = 0;
            constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJLabel1.weightx = 1.0;
            constraintsJLabel1.insets = new java.awt.Insets(4, 8, 2, 4);
            ivjJPanel1.add(getJLabel1(), constraintsJLabel1);

            java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
            constraintsJLabel2.gridx = 0;
            constraintsJLabel2.gridy = 1;
            constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJLabel2.weightx = 1.0;
            constraintsJLabel2.insets = new java.awt.Insets(0, 8, 4, 4);
            ivjJPanel1.add(getJLabel2(), constraintsJLabel2);

            java.awt.GridBagConstraints constraintsregress = new java.awt.GridBagConstraints();
            constraintsregress.gridx = 1;
            constraintsregress.gridy = 0;
            constraintsregress.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregress.insets = new java.awt.Insets(4, 0, 2, 14);
            ivjJPanel1.add(getTotalAnrechenbareLeistungenField(),
                    constraintsregress);

            java.awt.GridBagConstraints constraintsRegress = new java.awt.GridBagConstraints();
            constraintsRegress.gridx = 1;
            constraintsRegress.gridy = 1;
            constraintsRegress.anchor = java.awt.GridBagConstraints.WEST;
            constraintsRegress.insets = new java.awt.Insets(0, 0, 4, 14);
            ivjJPanel1.add(getRegress(), constraintsRegress);

        }
        return ivjJPanel1;
    }

    /**
     * Empty panel with no layout manager; it sits at row 0 of the right grid with both weights at
     * 1, so it takes that grid's spare space.
     */
    private JPanel getJPanel2() {
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(null);
        }
        return ivjJPanel2;
    }

    private IFLine getJRegressLine() {
        if (ivjJRegressLine == null) {
            ivjJRegressLine = new IFLine();
            ivjJRegressLine.setName("JRegressLine");
        }
        return ivjJRegressLine;
    }

    private IFLine getLeistungenLine() {
        if (ivjLeistungenLine == null) {
            ivjLeistungenLine = new IFLine();
            ivjLeistungenLine.setName("LeistungenLine");
        }
        return ivjLeistungenLine;
    }


    /**
     * Outer grid: the header block spans both columns at row 0, the left and right grids sit side
     * by side at row 1, and the mode button is at row 2 under the left grid.
     */
    private JPanel getPanel1() {
        if (ivjPanel1 == null) {
            ivjPanel1 = new JPanel();
            ivjPanel1.setName("Panel1");
            ivjPanel1.setLayout(new java.awt.GridBagLayout());

            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.gridwidth = 2;
            constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel1.anchor = GridBagConstraints.NORTHWEST;
            constraintsJPanel1.insets = new Insets(8, 16, 4, 16);
            ivjPanel1.add(getJPanel1(), constraintsJPanel1);

            GridBagConstraints constraintsModeButton = new GridBagConstraints();
            constraintsModeButton.gridx = 0;
            constraintsModeButton.gridy = 2;
            constraintsModeButton.gridwidth = 1;
            constraintsModeButton.anchor = GridBagConstraints.NORTHWEST;
            constraintsModeButton.insets = new Insets(0, 16, 5, 16);
            ivjPanel1.add(getModeButton(), constraintsModeButton);

            GridBagConstraints constraintsAnteilePanel = new GridBagConstraints();
            constraintsAnteilePanel.gridx = 0;
            constraintsAnteilePanel.gridy = 1;
            constraintsAnteilePanel.fill = GridBagConstraints.HORIZONTAL;
            constraintsAnteilePanel.anchor = GridBagConstraints.NORTHWEST;
            constraintsAnteilePanel.insets = new java.awt.Insets(4, 16, 4, 4);
            ivjPanel1.add(getAnteilePanel(), constraintsAnteilePanel);

            GridBagConstraints constraintsRegressaufteilungPanel = new GridBagConstraints();
            constraintsRegressaufteilungPanel.gridx = 1;
            constraintsRegressaufteilungPanel.gridy = 1;
            constraintsRegressaufteilungPanel.fill = GridBagConstraints.BOTH;
            constraintsRegressaufteilungPanel.anchor = GridBagConstraints.NORTHWEST;
            constraintsRegressaufteilungPanel.insets = new java.awt.Insets(4, 4, 4, 16);
            ivjPanel1.add(getRegressaufteilungPanel(), constraintsRegressaufteilungPanel);
        }
        return ivjPanel1;
    }

    /**
     * Read-only header field holding the total creditable benefits from the regress timeline.
     */
    private IntegerField getTotalAnrechenbareLeistungenField() {
        if (ivjTotalAnrechenbareLeistungen == null) {
            ivjTotalAnrechenbareLeistungen = new IntegerField(false);
            ivjTotalAnrechenbareLeistungen.setName("regress");
            ivjTotalAnrechenbareLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjTotalAnrechenbareLeistungen.setColumns(8);
            ivjTotalAnrechenbareLeistungen.setEditable(false);
            ivjTotalAnrechenbareLeistungen.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjTotalAnrechenbareLeistungen;
    }

    /**
     * Prepare Regress field
     */
    private IntegerField getRegress() {
        // Read-only regress amount filled by updateFromPrefs from the quota object; fillRow and
        // updateFields take every part from its value.
        if (ivjRegress == null) {
            ivjRegress = new IntegerField(false);
            ivjRegress.setName("Regress");
            ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegress.setColumns(8);
            ivjRegress.setEditable(false);
            ivjRegress.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegress;
    }


    /**
     * Regress part of the BV row; the parts of the other rows follow the same read-only setup.
     */
    private IntegerField getRegressanteilBV() {
        if (ivjRegressanteilBV == null) {
            ivjRegressanteilBV = new IntegerField(false);
            ivjRegressanteilBV.setName("RegressanteilBV");
            ivjRegressanteilBV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilBV.setColumns(8);
            ivjRegressanteilBV.setEditable(false);
            ivjRegressanteilBV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegressanteilBV;
    }

    private IntegerField getRegressanteilIV() {
        if (ivjRegressanteilIV == null) {
            ivjRegressanteilIV = new IntegerField(false);
            ivjRegressanteilIV.setName("RegressanteilIV");
            ivjRegressanteilIV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilIV.setColumns(8);
            ivjRegressanteilIV.setEditable(false);
            ivjRegressanteilIV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegressanteilIV;
    }

    private IntegerField getRegressanteilMV() {
        if (ivjRegressanteilMV == null) {
            ivjRegressanteilMV = new IntegerField(false);
            ivjRegressanteilMV.setName("RegressanteilMV");
            ivjRegressanteilMV.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilMV.setColumns(8);
            ivjRegressanteilMV.setEditable(false);
            ivjRegressanteilMV.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegressanteilMV;
    }

    private IntegerField getRegressanteilUVG() {
        if (ivjRegressanteilUVG == null) {
            ivjRegressanteilUVG = new IntegerField(false);
            ivjRegressanteilUVG.setName("RegressanteilUVG");
            ivjRegressanteilUVG.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilUVG.setColumns(8);
            ivjRegressanteilUVG.setEditable(false);
            ivjRegressanteilUVG.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegressanteilUVG;
    }

    private IntegerField getRegressanteilUVGZ() {
        if (ivjRegressanteilUVGZ == null) {
            ivjRegressanteilUVGZ = new IntegerField(false);
            ivjRegressanteilUVGZ.setName("RegressanteilUVGZ");
            ivjRegressanteilUVGZ.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilUVGZ.setColumns(8);
            ivjRegressanteilUVGZ.setEditable(false);
            ivjRegressanteilUVGZ.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegressanteilUVGZ;
    }

    private IntegerField getRegressanteilWeitere() {
        if (ivjRegressanteilWeitere == null) {
            ivjRegressanteilWeitere = new IntegerField(false);
            ivjRegressanteilWeitere.setName("RegressanteilWeitere");
            ivjRegressanteilWeitere.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressanteilWeitere.setColumns(8);
            ivjRegressanteilWeitere.setEditable(false);
            ivjRegressanteilWeitere.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjRegressanteilWeitere;
    }

    /**
     * Returns the Regressaufteilung Panel
     * @return javax.swing.JPanel
     */
    private JPanel getRegressaufteilungPanel() {
        // Right grid: the six parts occupy rows 1 to 6 of a single column, matching rows 1 to 6 of
        // the left grid, then a separator at row 7 and the part total at row 8.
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
            constraintsRegressanteilIV.insets = new java.awt.Insets(0, 30, 2, 13);
            ivjRegressaufteilungPanel.add(getRegressanteilIV(), constraintsRegressanteilIV);

            GridBagConstraints constraintsRegressanteilUVG = new GridBagConstraints();
            constraintsRegressanteilUVG.gridx = 0;
            constraintsRegressanteilUVG.gridy = 2;
            constraintsRegressanteilUVG.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilUVG.insets = new java.awt.Insets(0, 30, 2, 13);
            ivjRegressaufteilungPanel.add(getRegressanteilUVG(), constraintsRegressanteilUVG);

            GridBagConstraints constraintsRegressanteilUVGZ = new GridBagConstraints();
            constraintsRegressanteilUVGZ.gridx = 0;
            constraintsRegressanteilUVGZ.gridy = 3;
            constraintsRegressanteilUVGZ.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilUVGZ.insets = new java.awt.Insets(0, 30, 2, 13);
            ivjRegressaufteilungPanel.add(getRegressanteilUVGZ(), constraintsRegressanteilUVGZ);

            GridBagConstraints constraintsRegressanteilMV = new GridBagConstraints();
            constraintsRegressanteilMV.gridx = 0;
            constraintsRegressanteilMV.gridy = 4;
            constraintsRegressanteilMV.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilMV.insets = new java.awt.Insets(0, 30, 2, 13);
            ivjRegressaufteilungPanel.add(getRegressanteilMV(), constraintsRegressanteilMV);

            GridBagConstraints constraintsRegressanteilBV = new GridBagConstraints();
            constraintsRegressanteilBV.gridx = 0;
            constraintsRegressanteilBV.gridy = 5;
            constraintsRegressanteilBV.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilBV.insets = new java.awt.Insets(0, 30, 2, 13);
            ivjRegressaufteilungPanel.add(getRegressanteilBV(), constraintsRegressanteilBV);

            GridBagConstraints constraintsRegressanteilWeitere = new GridBagConstraints();
            constraintsRegressanteilWeitere.gridx = 0;
            constraintsRegressanteilWeitere.gridy = 6;
            constraintsRegressanteilWeitere.anchor = GridBagConstraints.NORTH;
            constraintsRegressanteilWeitere.insets = new java.awt.Insets(0, 30, 2, 13);
            ivjRegressaufteilungPanel.add(getRegressanteilWeitere(), constraintsRegressanteilWeitere);

            GridBagConstraints constraintsJRegressLine = new GridBagConstraints();
            constraintsJRegressLine.gridx = 0;
            constraintsJRegressLine.gridy = 7;
            constraintsJRegressLine.fill = GridBagConstraints.HORIZONTAL;
            constraintsJRegressLine.anchor = GridBagConstraints.NORTH;
            constraintsJRegressLine.insets = new java.awt.Insets(4, 26, 4, 9);
            ivjRegressaufteilungPanel.add(getJRegressLine(), constraintsJRegressLine);

            GridBagConstraints constraintsTotalRegressanteil = new GridBagConstraints();
            constraintsTotalRegressanteil.gridx = 0;
            constraintsTotalRegressanteil.gridy = 8;
            constraintsTotalRegressanteil.anchor = GridBagConstraints.NORTH;
            constraintsTotalRegressanteil.insets = new java.awt.Insets(0, 30, 4, 13);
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

    private IntegerField getTotalRegressanteil() {
        if (ivjTotalRegressanteil == null) {
            ivjTotalRegressanteil = new IntegerField(false);
            ivjTotalRegressanteil.setName("TotalRegressanteil");
            ivjTotalRegressanteil.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjTotalRegressanteil.setColumns(8);
            ivjTotalRegressanteil.setEditable(false);
            ivjTotalRegressanteil.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjTotalRegressanteil;
    }


    /**
     * Initializes the panel layout.
     */

    private void initialize() {
        // Only Panel1 is added, at the west of a panel placed north, so BorderLayout gives it its
        // preferred width and height instead of stretching the grids.
        setName("RentenschadenRegressPanel");

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(isPast? LeonardoMessages.getString("border.regress.pastdamage"): LeonardoMessages.getString("border.regress.futuredamage")));
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(getPanel1(), BorderLayout.WEST);


        add(northPanel, BorderLayout.NORTH);
    }

    /**
     * The escape key is ignored by this panel.
     */
    public void handleEscapeKey(Component comp) {
    }

    /**
     * Writes the filter sum from getCapInsuranceValue, computed against this panel's fManager,
     * into the given field.
     */
    public void updateCapInsurance(String filter,
                                   IntegerField field, boolean death) {
        field.setValue(getCapInsuranceValue(fManager, filter, death));
    }

    /**
     * Shows the attribute read via getValue in the field and returns the same value.
     */
    public Number updateField(FloatField field, NamedObject object, String attribute,
                            boolean death) {
        Number lValue = getValue(object, attribute, death);
        field.setValue(lValue);
        return lValue;
    }

    public Number updateField(IntegerField field, NamedObject object,
                           String attribute, boolean death) {
        Number lValue = getValue(object, attribute, death);
        field.setValue(lValue);
        return lValue;
    }


    /**
     * Column 1 is the row's column-two amount, 2 its share and 3 its regress part; any other
     * column gives null. getUvgValue, getUvgzValue, getMvValue, getBvValue and getOtherValue
     * follow the same numbering.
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
     * Same numbering for the totals row, except that column 2 is always 100, whatever the shares
     * add up to.
     */
    public Object getTotalValue(int col) {
        switch (col) {
            case 1:
                return ivjAnrechenbarTotal.getValue();

            case 2:
                return 100f;

            case 3:
                return ivjTotalRegressanteil.getValue();

            default:
                return null;
        }
    }

    /**
     * Returns the header total; null until updateFromPrefs has filled it.
     */
    public Object getTotalAnrechenbareLeistungen() {
        return ivjTotalAnrechenbareLeistungen.getValue();
    }

    /**
     * Returns the regress amount shown in the header; null until updateFromPrefs has filled it.
     */
    public Object getTotalRegress() {
        return ivjRegress.getValue();
    }

    /**
     * Rebuilds the panel from fManager: header totals and regress amount, the six rows of amount,
     * share and part, and for invalidity cases column one. It then fills the total share, takes
     * the snapshot and applies any stored overrides, in that order.
     */
    @Override
    public void updateFromPrefs() {
        TimestampAndChangedInfo timestampAndChangedInfo =
            LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        super.updateFromPrefs();

        if (fManager == null)
            return;

        // In the death case the invalidity column and its title are hidden and the column-two
        // title is blanked.
        boolean lDeath = (fManager.findInteger("casekind") == 1);
        if (lDeath) {
            getJLabel5().setText(ReportMessages.getString("ahv"));
            getNichtFinanziertLabel().setText("");
            getAnrechenbarTitle().setVisible(false);
            getInvalidityAnrechenbarIV().setVisible(false);
            getInvalidityAnrechenbarBV().setVisible(false);
            getInvalidityAnrechenbarMV().setVisible(false);
            getInvalidityAnrechenbarUVG().setVisible(false);
            getInvalidityAnrechenbarWeitere().setVisible(false);
            getInvalidityAnrechenbarTotal().setVisible(false);
        }

        // The help id is set only for invalidity cases; a panel in the death case keeps whatever
        // help id it already had.
        if (fManager.findInteger("casekind") != 1)
        	CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Regress");

        Number totalRsVl = null;
        // This reduced total is the column-two total and the divisor for every share that fillRow
        // computes.
        Number totalVl = LeoRentenschadenTimelinesUtils.getTotalInsurancesReducedByFinanced(fManager, isPast);
        // A NullPointerException anywhere in this block ends the refresh, leaving the rows,
        // snapshot, stored overrides and the timestamp restore at the end undone.
        try {
        Timeline regress = (Timeline) fManager.findObject("regress");
        totalRsVl = (isPast) ? LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress, fManager) :
        		LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress, fManager);

        getTotalAnrechenbareLeistungenField().setValue(totalRsVl);

            // In the death case the regress comes from the partner's personal attribute of the
            // damageincrente quota; otherwise it comes from the plain attribute of the
            // rs_damageincome quota.
            if (lDeath) {
                getRegress().setValue(fManager.findObject(Queries.getQuotaName(
                                                   "damageincrente"))
                                      .getPersonalAttribute("partner",
                                                            isPast ? "pastvalueregress"
                                                            : "futurevalueregress", "damageincrente"));
            } else {
                getRegress().setValue(fManager.findObject(Queries.getQuotaName(
                                                   "rs_damageincome"))
                                      .getAttribute(isPast ? "pastvalueregress"
                                                    : "futurevalueregress", "rs_damageincome"));
            }
        } catch (NullPointerException e) {
            return;
        }

        // Until updateFields runs, the part total shows the full regress amount rather than the
        // sum of the parts.
        getTotalRegressanteil().setValue(getRegress().getValue());

        getAnrechenbarTotal().setValue(totalVl);

        // Starts as NaN and collects the six shares through MathUtils.addFloat.
        float lTotalPercent = Float.NaN;

        // fillRow reads getRegress(), so it has to run after the regress amount is set above.
        fillRow("regressiv", getAnrechenbarIV(), getAnteilIV(), getRegressanteilIV(), totalVl);

        // Column one is filled only for invalidity cases, from a freshly prepared total panel of
        // the panel's era; a zero from that panel is shown as empty.
        if (!lDeath) {
        if (isPast) {
        	EntirePastRentenschadenTotalPanel totalPanel = new EntirePastRentenschadenTotalPanel();
            totalPanel.setManager(fManager);
            totalPanel.aboutToBeShown();
            
            fillPastField(totalPanel, getInvalidityAnrechenbarIV());
            fillPastField(totalPanel, getInvalidityAnrechenbarUVG());
            fillPastField(totalPanel, getInvalidityAnrechenbarUVGZ());
            fillPastField(totalPanel, getInvalidityAnrechenbarBV());
            fillPastField(totalPanel, getInvalidityAnrechenbarMV());
            fillPastField(totalPanel, getInvalidityAnrechenbarWeitere());
            fillPastField(totalPanel, getInvalidityAnrechenbarTotal());
        }
        else {
        	EntireFutureRentenschadenTotalPanel totalPanel = new EntireFutureRentenschadenTotalPanel();
        	totalPanel.setManager(fManager);
        	totalPanel.aboutToBeShown();        

	        fillFutureField(totalPanel, getInvalidityAnrechenbarIV());
        	fillFutureField(totalPanel, getInvalidityAnrechenbarUVG());
        	fillFutureField(totalPanel, getInvalidityAnrechenbarUVGZ());
        	fillFutureField(totalPanel, getInvalidityAnrechenbarBV());
        	fillFutureField(totalPanel, getInvalidityAnrechenbarMV());
        	fillFutureField(totalPanel, getInvalidityAnrechenbarWeitere());
        	fillFutureField(totalPanel, getInvalidityAnrechenbarTotal());
        }
        }

        lTotalPercent = MathUtils.addFloat(lTotalPercent, getAnteilIV().getValue());

        fillRow("regressuvg", getAnrechenbarUVG(), getAnteilUVG(), getRegressanteilUVG(), totalVl);

        lTotalPercent = MathUtils.addFloat(lTotalPercent, getAnteilUVG().getValue());

        fillRow("regressuvz", getAnrechenbarUVGZ(), getAnteilUVGZ(), getRegressanteilUVGZ(), totalVl);

        lTotalPercent = MathUtils.addFloat(lTotalPercent, getAnteilUVGZ().getValue());

        fillRow("regressmv", getAnrechenbarMV(), getAnteilMV(), getRegressanteilMV(), totalVl);

        lTotalPercent = MathUtils.addFloat(lTotalPercent, getAnteilMV().getValue());

        fillRow("regressbv", getAnrechenbarBV(), getAnteilBV(), getRegressanteilBV(), totalVl);

        lTotalPercent = MathUtils.addFloat(lTotalPercent, getAnteilBV().getValue());

        fillRow("regressother", getAnrechenbarWeitere(), getAnteilWeitere(), getRegressanteilWeitere(), totalVl);

        lTotalPercent = MathUtils.addFloat(lTotalPercent, getAnteilWeitere().getValue());

        // A non-NaN sum is shown as exactly 100, so rounding differences between the six shares
        // never appear in the total cell.
        if (!Float.isNaN(lTotalPercent))
            lTotalPercent = 100f;

        getAnrechenbarAnteil().setValue(MathUtils.newFloat(lTotalPercent));

        // Only the first call has any effect; here it runs after the computed amounts are in and
        // before stored overrides replace them.
        savePrefsValues();
        
        // A stored amount vector for this era puts the panel into edit mode with those amounts and
        // recalculates; a missing one leaves the computed values.
        NamedVector insurancesVec = null;
        try {
        	insurancesVec = (NamedVector)fManager.findObject(isPast? 
        			"RentenschadenRegressValuesPast":  
        			"RentenschadenRegressValuesFuture");
        } catch(ObjectNotDeclaredError e) {
        }
        if (insurancesVec != null) {
        	setInsurancesValues(insurancesVec);
        }
        
        // restore the timestamp and changed state saved before the update
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Fills one row from the insurance's timeline for the current era. A zero amount is shown as
     * empty and then treated as missing, leaving share and part empty; a missing regress amount
     * has the same effect. Example: 30000 of a total of 120000 gives 25 percent, and with a
     * regress of 80000 a part of 20000; this part isn't capped at the amount.
     */
    private void fillRow(String vlId, IntegerField anrechenbarField, FloatField anteilField,
    		IntegerField regressField, Number totalVl) {
        Timeline regress = (Timeline) fManager.findObject(vlId);

        Number value = (isPast) ? 
        		LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress, fManager, vlId) :
        			LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress, fManager, vlId);

        // Zero becomes null so that a row without benefits shows blank fields instead of zeros.
        if ((value != null) && value.floatValue() == 0) {
            value = null;
        }
        anrechenbarField.setValue(value);

        if ((value == null) || (getRegress().getValue() == null)) {
            anteilField.setValue((Float)null);
            regressField.setValue((Float)null);
        } else {
            float anteil = totalVl == null ? 0 : (value.floatValue() / totalVl.floatValue())
                    * 100f;
            anteilField.setValue(anteil);

            regressField.setValue(anteil * getRegress().getValue().intValue() / 100f);
        }
    }
    
    /**
     * Picks the total panel field by comparing identity with the lazily created column-one fields,
     * so it has to be given one of those seven instances. Any other field is only checked for
     * zero. A zero taken from the total panel is shown as an empty field.
     */
    private void fillFutureField(EntireFutureRentenschadenTotalPanel totalPanel, IntegerField anrechenbarField) {
        if (anrechenbarField == getInvalidityAnrechenbarIV()) {
        	anrechenbarField.setValue(totalPanel.getregressiv().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarUVG()) {
        	anrechenbarField.setValue(totalPanel.getregressuvg().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarUVGZ()) {
        	anrechenbarField.setValue(totalPanel.getregressuvz().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarBV()) {
            anrechenbarField.setValue(totalPanel.getregressbv().getValue());            
        } else if (anrechenbarField == getInvalidityAnrechenbarMV()) {
            anrechenbarField.setValue(totalPanel.getregressmv().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarWeitere()) {
        	anrechenbarField.setValue(totalPanel.getregressother().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarTotal()) {
            anrechenbarField.setValue(totalPanel.getregress().getValue());
        }    	 
        if (Integer.valueOf(0).equals(anrechenbarField.getValue())) {
        	anrechenbarField.setValue((Integer)null);
        }
    }
    
    /**
     * Same as fillFutureField, using the accessor names of the past total panel.
     */
    private void fillPastField(EntirePastRentenschadenTotalPanel totalPanel, IntegerField anrechenbarField) {
        if (anrechenbarField == getInvalidityAnrechenbarIV()) {
        	anrechenbarField.setValue(totalPanel.getRegressIv().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarUVG()) {
        	anrechenbarField.setValue(totalPanel.getRegressUvg().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarUVGZ()) {
        	anrechenbarField.setValue(totalPanel.getRegressUvz().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarBV()) {
            anrechenbarField.setValue(totalPanel.getRegressBv().getValue());            
        } else if (anrechenbarField == getInvalidityAnrechenbarMV()) {
            anrechenbarField.setValue(totalPanel.getRegressMv().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarWeitere()) {
        	anrechenbarField.setValue(totalPanel.getRegressOther().getValue());
        } else if (anrechenbarField == getInvalidityAnrechenbarTotal()) {
            anrechenbarField.setValue(totalPanel.getRegress().getValue());
        }    	 
        if (Integer.valueOf(0).equals(anrechenbarField.getValue())) {
        	anrechenbarField.setValue((Integer)null);
        }
    }    
    	
    /**
     * Applies a stored amount vector whose elements 0 to 5 have to be Integer or null, in the
     * order IV, UVG, UVGZ, MV, BV and further insurances, the order saveInsurancesValues writes.
     * The panel switches to edit mode, and each field gets its value, its red mark against the
     * snapshot and an editable white look. updateFields then recomputes the shares and parts.
     */
    private void setInsurancesValues(NamedVector namedVector) {
        java.util.List<Object> vec = (java.util.List<Object>) namedVector.getValue();
        Integer ivValue = (Integer)vec.get(0);
        Integer uvgValue = (Integer)vec.get(1);
        Integer uvgzValue = (Integer)vec.get(2);
        Integer mvValue = (Integer)vec.get(3);
        Integer bvValue = (Integer)vec.get(4);
        Integer otherValue = (Integer)vec.get(5);

        // The mode is set directly and not through toggleMode, so the stored vectors stay where
        // they are.
        mode = EDITABLE_MODE;
        getModeButton().setText(DialogMessages.getString("aufteilung.readonly"));


        ivjAnrechenbarIV.setValue(ivValue);	
        updateFieldColor(ivValue, prefsAnrechenbarIV, ivjAnrechenbarIV);
        setFieldEditable(ivjAnrechenbarIV);	

        ivjAnrechenbarUVG.setValue(uvgValue);
        updateFieldColor(uvgValue, prefsAnrechenbarUVG, ivjAnrechenbarUVG);
        setFieldEditable(ivjAnrechenbarUVG);

        ivjAnrechenbarUVGZ.setValue(uvgzValue);
        updateFieldColor(uvgzValue, prefsAnrechenbarUVGZ, ivjAnrechenbarUVGZ);
        setFieldEditable(ivjAnrechenbarUVGZ);

        ivjAnrechenbarMV.setValue(mvValue);
        updateFieldColor(mvValue, prefsAnrechenbarMV, ivjAnrechenbarMV);
        setFieldEditable(ivjAnrechenbarMV);

        ivjAnrechenbarBV.setValue(bvValue);
        updateFieldColor(bvValue, prefsAnrechenbarBV, ivjAnrechenbarBV);
        setFieldEditable(ivjAnrechenbarBV);

        ivjAnrechenbarWeitere.setValue(otherValue);
        updateFieldColor(otherValue, prefsAnrechenbarOther, ivjAnrechenbarWeitere);
        setFieldEditable(ivjAnrechenbarWeitere);

        updateFields();
    }
    
    /**
     * Editable look: editable flag plus white background; toggleMode restores the read-only result
     * colour.
     */
    private void setFieldEditable(IntegerField field) {
        field.setEditable(true);
        field.setBackground(Color.WHITE);
   }
    
    /**
     * Stores the six column-two amounts under this era's name, creating and registering the
     * NamedVector on first use. The list is written only when valueChanged reports a difference,
     * so repeated recalculations with the same amounts leave the stored value alone.
     */
    private void saveInsurancesValues() {
    	 NamedVector namedVector = null;
    	 try {
    		namedVector = (NamedVector)fManager.findObject(isPast? 
         			"RentenschadenRegressValuesPast":  
         			"RentenschadenRegressValuesFuture");
         } catch(ObjectNotDeclaredError e) {
         }
         if (namedVector == null) {
        	 namedVector = new NamedVector(isPast? "RentenschadenRegressValuesPast":  
        		"RentenschadenRegressValuesFuture", fManager);
        	 fManager.addObject(namedVector);
         }
         
         java.util.List<Object> vec = new java.util.ArrayList<Object>();
         vec.add(ivjAnrechenbarIV.getValue());
         vec.add(ivjAnrechenbarUVG.getValue());
         vec.add(ivjAnrechenbarUVGZ.getValue());
         vec.add(ivjAnrechenbarMV.getValue());
         vec.add(ivjAnrechenbarBV.getValue());
         vec.add(ivjAnrechenbarWeitere.getValue());
         
         if (valueChanged(namedVector, vec)) {
        	 namedVector.setValue(vec);
         }        
    }

    /**
     * Stores the six regress parts in the same way, under the Aufteilung name of this era and in
     * the same row order.
     */
    private void saveRegressaufteilungValues() {
   	 NamedVector namedVector = null;
   	 try {
   		namedVector = (NamedVector)fManager.findObject(isPast? 
        			"RentenschadenRegressAufteilungValuesPast":  
        			"RentenschadenRegressAufteilungValuesFuture");
        } catch(ObjectNotDeclaredError e) {
        }
        if (namedVector == null) {
       	 namedVector = new NamedVector((isPast? "RentenschadenRegressAufteilungValuesPast":  
       		"RentenschadenRegressAufteilungValuesFuture"), fManager);
       	 fManager.addObject(namedVector);
        }
        
        java.util.List<Object> vec = new java.util.ArrayList<Object>();
        vec.add(getRegressanteilIV().getValue());
        vec.add(getRegressanteilUVG().getValue());
        vec.add(getRegressanteilUVGZ().getValue());
        vec.add(getRegressanteilMV().getValue());
        vec.add(getRegressanteilBV().getValue());
        vec.add(getRegressanteilWeitere().getValue());
        
        if (valueChanged(namedVector, vec)) {
       	 namedVector.setValue(vec);
        }      
    }
    
    /**
     * A current value that isn't a list, including the null value of a new vector, counts as
     * changed. Two lists differ when their sizes differ or any pair of elements isn't equal by
     * sameObjects. Example: [5000, null, …] against an equal list is unchanged, while replacing
     * the null by 0 is a change.
     */
    private boolean valueChanged(NamedVector namedVector, java.util.List<?> vec) {
        Object currentValue = namedVector.getValue();
        if (currentValue instanceof java.util.List<?>) {
            java.util.List<?> currentVec = (java.util.List<?>)currentValue;
            if (currentVec.size() != vec.size()) {
                return true;
            }
            for (int i=0; i < vec.size() ; i++) {
                Object currentVal = currentVec.get(i);
                Object val = vec.get(i);
                if (!sameObjects(currentVal, val)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Null-safe equality: two nulls match and otherwise equals decides, so an Integer and a Long
     * with the same number don't match.
     */
    private boolean sameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return (obj2 == null);
        }
        else {
            return obj1.equals(obj2);
        }
    }
    
    /**
     * This method is invoked when the panel shown.
     */
    @Override
    public void aboutToBeShown() {
        // Each time the panel is shown it is rebuilt from the model, after the superclass has done
        // its part.
        super.aboutToBeShown();
        updateFromPrefs();

    }


    /**
     * Returns the button switching between read-only and editable mode.
     */
    private JButton getModeButton() {
        // The button starts with the text for switching to edit mode; toggleMode and
        // setInsurancesValues change its text.
        if (ivjModeButton == null) {
            ivjModeButton = new javax.swing.JButton();
            ivjModeButton.setName("modeButton");
            ivjModeButton.setText(DialogMessages.getString("aufteilung.editable"));
            ivjModeButton.addActionListener(e -> toggleMode());
        }
        return ivjModeButton;
    }

    /**
     * Entering edit mode only unlocks the six column-two fields and keeps their values. Leaving it
     * locks them, clears the red marks, deletes both stored vectors for the era and reruns
     * updateFromPrefs, which recomputes from the model and stays read-only because no vector is
     * found any more. The snapshot isn't taken again because savePrefsDone stays set.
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
        }
        else {
            mode = DEFAULT_MODE;
            // A wait cursor is shown while the vectors are deleted and the panel is rebuilt, and
            // it is reset after updateFromPrefs returns.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            getModeButton().setText(DialogMessages.getString("aufteilung.editable"));

            ivjAnrechenbarBV.setEditable(false);
            ivjAnrechenbarBV.setBackground(LeoColors.RESULTFIELD_COLOR);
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

            // The vectors have to be deleted before updateFromPrefs; otherwise the refresh would
            // find the amount vector and switch straight back to edit mode.
            NamedVector insurancesVec = null;
            try {
                insurancesVec = (NamedVector)fManager.findObject(isPast? 
                            "RentenschadenRegressValuesPast":  
                            "RentenschadenRegressValuesFuture");
            } catch(ObjectNotDeclaredError e) {
            }
            if (insurancesVec != null) {
                fManager.removeObject(insurancesVec);
            }   
            
            NamedVector regressAufteilungVec = null;
            try {
                regressAufteilungVec = (NamedVector)fManager.findObject(isPast? 
                            "RentenschadenRegressAufteilungValuesPast":  
                            "RentenschadenRegressAufteilungValuesFuture");
            } catch(ObjectNotDeclaredError e) {
            }
            if (regressAufteilungVec != null) {
                fManager.removeObject(regressAufteilungVec);
            }                 
            
            // Rebuilds all values from the model now that no overrides remain.
            updateFromPrefs();
            setCursor(Cursor.getDefaultCursor());
        }
    }


	/**
	 * True while the column-two amounts are editable, whether through the button or through a
	 * stored vector.
	 */
	public boolean isEditableMode() {
    	return (mode == EDITABLE_MODE);
 	}
    
    
	/**
	 * Return the component  for printing. 
	 **/

	public Component getComponentForPrint() {
		// Returns the panel for printing only when it is visible, and null otherwise. It changes
		// the live panel, hiding the mode button and shrinking ten labels by two points, so
		// restoreAfterPrint has to follow with the font read from getLabelFont beforehand.
		if(isVisible()) {
		    getModeButton().setVisible(false);
			java.awt.Font font = getJLabel1().getFont();
			java.awt.Font printFont = new Font(font.getName(), font.getStyle(), font.getSize() - 2);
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
			return this;
		}

		return null;
	}


	/**
	 * Restore the component after print. 
	**/

	public void restoreAfterPrint(java.awt.Font font) {
		// Shows the button again and sets the given font on the same ten labels. One font is
		// applied to all of them, so this undoes getComponentForPrint only if they shared that
		// font before.
		getModeButton().setVisible(true);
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
	
	/**
	 * Returns JLabel1's current font; call it before getComponentForPrint, because afterwards it
	 * returns the reduced print font.
	 */
	public Font getLabelFont() {
		return getJLabel1().getFont();
	}	
}
