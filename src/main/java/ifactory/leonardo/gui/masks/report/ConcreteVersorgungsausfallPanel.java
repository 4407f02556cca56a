/*
 * Shows, for one person, two tables of concrete amounts with a read-only total under each, and
 * builds printable report bodies from the same data. The upper table holds past values and the
 * lower one holds future capitalised values. updateFromPrefs must run first, because it creates
 * the two screen models, fPastModel and fFutureModel, and the columns of their table panels.
 * setPersonID then points both models and panels at a person and refreshes the totals. The static
 * printBody builds its own print models from a given manager and person. The instance printBody
 * uses fManager and fPerson, but takes its totals from the screen models. Every future model that
 * overrides doQuery drops sporadic timelines that ended before the billing date and sorts what is
 * left.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.gui.querytable.DatedFloatComparator;
import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.rtf.RTFQueryTableModel;
import ifactory.leonardo.table.PastQueryTableModel;
import ifactory.leonardo.table.QueryTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

/**
 * This class represents the user interface for the Report subtree
 */
public class ConcreteVersorgungsausfallPanel extends ObjectSpacePanel implements
        LeoIdConstants, LeoAttrConstants {
    /**
     * Message keys for column headers and labels. Depending on the call site, the same key is
     * resolved through PrintMessages, ReportMessages or both.
     */
    private static final String DETAILS_KAPBETRAG = "details.kapbetrag";

    private static final String DETAILS_FAKTOR = "details.faktor";

    private static final String GENERAL_TOTAL = "general.total";

    private static final String DETAILS_BEZEICHNUNG = "details.bezeichnung";

    private static final String DETAILS_BETRAGJAHR = "details.betragjahr";

    private static final String DAMAGE_EA_KORREKTURABZUG_IN_PERCENT = "damage.ea.korrekturabzugInPercent";

    private static final String DETAILS_TOTAL_UNREDUCED = "details.total.unreduced";

    private static final String DETAILS_TAGE = "details.tage";

    private static final String DETAILS_TOTAL = "details.total";

    /**
     * Person ID stored by setPersonID; the instance printBody uses it for the billing box and both
     * print queries.
     */
    private String fPerson;

    /**
     * On-screen past model, created in updateFromPrefs and null until then. updateTotals and the
     * instance printBody read its column 5.
     */
    private PastQueryTableModel fPastModel;

    /**
     * On-screen future model, created in updateFromPrefs with a filtering doQuery. updateTotals
     * and the instance printBody read its column 3.
     */
    private QueryTableModel fFutureModel;

    private javax.swing.JPanel ivjBisherigerVersorgungsausfallPanel = null;

    private javax.swing.JLabel ivjJLabel1 = null;

    private javax.swing.JLabel ivjJLabel2 = null;

    private javax.swing.JPanel ivjJPanel1 = null;

    private javax.swing.JPanel ivjJPanel2 = null;

    private javax.swing.JPanel ivjZukuenftigerVersorgungsausfallPanel = null;

    private QueryTablePanel ivjFutureQueryTablePanel = null;

    private IntegerField ivjFutureTotalField = null;

    private QueryTablePanel ivjPastQueryTablePanel = null;

    private IntegerField ivjPastTotalField = null;

    private javax.swing.JPanel ivjJPanel3 = null;

    private javax.swing.JPanel ivjJPanel4 = null;

    private javax.swing.JSplitPane splitPane;

    /**
     * Set to false by the split pane's first paint, so the divider is centred only once and later
     * user drags are not reset.
     */
    private boolean firstTime = true;

    /**
     * Builds only the layout; the table models and columns are added later by updateFromPrefs.
     */
    public ConcreteVersorgungsausfallPanel()
    {
        super();
        initialize();
    }

    /**
     * Builds a report body for the given person without using any panel state. Each section
     * (heading, table, total) is added only when its model has rows, and totals come from
     * getSetTotal on the print models themselves.
     */
    public static PrinterObjectContainer printBody(
            ObjectSpaceManager model,
            PrinterObjectParent parent,
            String congruence,
            int era,
            String personID)
    {
        // Shared column counter; it runs 0 to 5 for the past descriptor and is reset for the
        // future one.
        int i = 0;
        ReportUtilities lUtil = new ReportUtilities(model);
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        ReportUtilities.printTitle(
                lBody,
                PrintMessages.getString("details.konkreterbetrag")
                        + " - "
                        + PrintMessages.getString("damage.versorgungsausfall"));

        lUtil.printBillingBox(lBody, personID);
        // The query passed here is replaced below by the person-specific query from setQuery,
        // before doQuery runs.
        RTFPastQueryTableModel lPastModel = new RTFPastQueryTableModel(
                model,
                Queries.getGeldleistungKonkretQuery());
        lPastModel.addColumn(
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                "bezeichnung");
        lPastModel.addColumn(
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                "yearstartvalue");
        lPastModel.addColumn(ReportMessages.getString(DETAILS_TAGE), "pastdays");
        lPastModel.addColumn(
                        ReportMessages.getString(DETAILS_TOTAL_UNREDUCED),
                "unreducedTotalvalue");
        lPastModel.addColumn( PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),
                "korrekturabzugInPercent"
       );

        lPastModel.addColumn(
                PrintMessages.getString(DETAILS_TOTAL),
                "pastvalue");
        lPastModel.setCongruence("damagekonkret");
        lPastModel.setPerson(personID);
        // setQuery and the columns must be in place before doQuery, which fills the rows that
        // getRowCount and getSetTotal read below.
        lPastModel.setQuery(Queries.getGeldleistungKonkretQuery(personID));
        lPastModel.doQuery();

        // finished filling the model
        int widths[] = { 24, 16, 16, 16, 19, 16 };
        // Descriptor over lPastModel. The widths array pairs by position with the six model
        // columns added above, 24+16+16+16+19+16 = 107 in all.
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(
                lPastModel,
                1,
                null,
                0);
        // i++ passes the current value and then increments, so the first five calls use columns 0
        // to 4 and the last call passes i, which is then 5.
        dsc.addColumn(
                widths[0],
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                        i++,
                0,
                        false,
                0);
        dsc.addColumn(
                widths[1],
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                i++,
                        1,
                false,
                1);
        dsc.addColumn(
                widths[2],
                ReportMessages.getString(DETAILS_TAGE),
                i++,
                1,
                        false,
                1);
        dsc.addColumn(
                widths[3],
                ReportMessages.getString(DETAILS_TOTAL_UNREDUCED),
        i++,
                1,
                        false,
                1);
        // The two numeric arguments here (5 and 2) differ from the integer columns' (1 and 1). The
        // float capfactor column in the future table uses the same pair.
        dsc.addColumn(
                widths[4],
                PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),
                i++,
                        5,
                false,
                2);
        dsc.addColumn(
                widths[5],
                PrintMessages.getString(DETAILS_TOTAL),
                i,
                        1,
                false,
                1);
        // With no past rows, the heading, the table and the total are all left out.
        if (lPastModel.getRowCount() > 0)
        {
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            lBody.addObject(new PrintSimpleText(lBody, ReportMessages.getString("concrete.past")));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            lBody.addObject(new PrintColumnTable(lBody, dsc));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString(GENERAL_TOTAL)));
            // Column 5 is pastvalue, the sixth column added to lPastModel.
            Object lTotal = lPastModel.getSetTotal(5);
            lBody.addObject(new PrintSimpleText(lBody, IFStringUtils.formatLong(lTotal)));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new LineBreak(lBody));
        }

        // Switches back to the text font after the past section, including when that section was
        // skipped.
        lBody.addObject(
                new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

        // Anonymous subclass whose doQuery filters and sorts the rows; the instance fFutureModel
        // in updateFromPrefs repeats the same logic.
        RTFQueryTableModel lFutureModel = new RTFQueryTableModel(
                model,
                Queries.getGeldleistungKonkretQuery()) {
            public void doQuery()
            {
                // Without a query, the rows are left as they were and no change event is fired.
                if (fQuery == null)
                {
                    return;
                }
                // Replaces the row list wholesale, so each call starts from a fresh query result.
                fObjects = fManager.queryObjects(fQuery);

                // drop sporadic timelines that already ended before the
                // billing date; entries without an end date are kept
                Calendar lBill = (Calendar) ((NamedDate) fManager
                        .findObject("billingdate")).getValue();
                // With no billing date set, no entries are dropped.
                if (lBill != null)
                {
                    // Walks backwards so that removing an entry does not shift the indices of the
                    // entries not yet visited.
                    int len = fObjects.size();
                    for (int i = len - 1; i >= 0; --i)
                    {
                        Object obj = fObjects.get(i);
                        if (obj instanceof SporadicTimeline)
                        {
                            Calendar toDate = ((SporadicTimeline) obj)
                                    .getToDate();
                            // Calendar.after is strict, so a timeline ending exactly on the
                            // billing date is kept.
                            if (toDate != null && lBill.after(toDate))
                            {
                                fObjects.remove(obj);
                            }
                        }
                    }
                }

                // sort according to the type of the first entry
                if (!fObjects.isEmpty()
                        && fObjects.get(0) instanceof Timeline)
                {
                    // The comparator is chosen from the first entry's type but applied to the
                    // whole list. If the first entry is neither a Timeline nor a DatedFloat, the
                    // query order is kept.
                    java.util.Collections.sort(
                            fObjects,
                            new TimelineAndDatedFloatComparator());
                }
                else if (!fObjects.isEmpty()
                        && fObjects.get(0) instanceof DatedFloat)
                {
                    java.util.Collections.sort(
                            fObjects,
                            new DatedFloatComparator());
                }

                // Notifies table listeners that the row list was replaced.
                fireTableDataChanged();
            }
        };
        lFutureModel.addColumn(
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                "bezeichnung");
        lFutureModel.addColumn(
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                "yearstartvalue");
        lFutureModel.addColumn(PrintMessages.getString(DETAILS_FAKTOR), "capfactor");
        lFutureModel.addColumn(
                PrintMessages.getString(DETAILS_KAPBETRAG),
                "futurevalue");
        // Same congruence, person and query as the past model, so both tables cover the same
        // person.
        lFutureModel.setCongruence("damagekonkret");
        lFutureModel.setPerson(personID);
        lFutureModel.setQuery(Queries.getGeldleistungKonkretQuery(personID));
        lFutureModel.doQuery();
        // Reset so the future descriptor numbers its columns from 0 again.
        i = 0;
        // Reassigning dsc does not affect the past PrintColumnTable, which was already constructed
        // with the old descriptor object.
        dsc = new ColumnTableDescriptor(
                lFutureModel,
                1,
                null,
                0);
        // Literal widths 24+16+16+16 = 72; column indices again run 0 to 3 via i++.
        dsc.addColumn(
                24,
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                i++,
                0,
                false,
                0);
        dsc.addColumn(
                16,
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                i++,
                1,
                false,
                1);
        dsc.addColumn(
                16,
                PrintMessages.getString(DETAILS_FAKTOR),
                i++,
                5,
                false,
                2);
        dsc.addColumn(
                16,
                PrintMessages.getString(DETAILS_KAPBETRAG),
                i,
                1,
                false,
                1);
        // As with the past section, everything is skipped when there are no future rows; this
        // section ends without trailing line breaks.
        if (lFutureModel.getRowCount() > 0)
        {
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            lBody.addObject(new PrintSimpleText(lBody, ReportMessages.getString("concrete.future")));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            lBody.addObject(new PrintColumnTable(lBody, dsc));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
            lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString(GENERAL_TOTAL)));
            // Column 3 is futurevalue, the fourth column added to lFutureModel.
            Object lTotal = lFutureModel.getSetTotal(3);
            lBody.addObject(new PrintSimpleText(lBody, IFStringUtils.formatLong(lTotal)));
        }

        return lBody;
    }

    /**
     * Lets the superclass prepare first, then forwards the call to both table panels.
     */
    public void aboutToBeShown()
    {
        super.aboutToBeShown();
        getPastQueryTablePanel().aboutToBeShown();
        getFutureQueryTablePanel().aboutToBeShown();
    }

    /**
     * Return the BisherigerVersorgungsausfallPanel property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getBisherigerVersorgungsausfallPanel()
    {
        // Lazily built once; later calls, including the repeated ones in initialize, return the
        // same panel.
        if (ivjBisherigerVersorgungsausfallPanel == null)
        {
            javax.swing.border.TitledBorder ivjLocalBorder;
            ivjLocalBorder = javax.swing.BorderFactory
                    .createTitledBorder(LeonardoMessages
                            .getString("border.past")); //NOI18N
            ivjBisherigerVersorgungsausfallPanel = new javax.swing.JPanel();
            ivjBisherigerVersorgungsausfallPanel
                    .setName("BisherigerVersorgungsausfallPanel");
            ivjBisherigerVersorgungsausfallPanel.setBorder(ivjLocalBorder);
            ivjBisherigerVersorgungsausfallPanel
                    .setLayout(new java.awt.BorderLayout());
            // The totals row (JPanel1) sits below the table, which fills the centre.
            ivjBisherigerVersorgungsausfallPanel.add(getJPanel1(),
                    "South");
            ivjBisherigerVersorgungsausfallPanel.add(
                    getPastQueryTablePanel(),
                    "Center");
        }
        return ivjBisherigerVersorgungsausfallPanel;
    }

    /**
     * Lazily created; updateFromPrefs later gives it a manager, model and columns.
     */
    private QueryTablePanel getFutureQueryTablePanel()
    {
        if (ivjFutureQueryTablePanel == null)
        {
            ivjFutureQueryTablePanel = new QueryTablePanel();
            ivjFutureQueryTablePanel.setName("FutureQueryTablePanel");
        }
        return ivjFutureQueryTablePanel;
    }

    /**
     * Read-only, right-aligned result field for the future total; updateTotals sets its value.
     */
    private ifactory.leonardo.gui.IntegerField getFutureTotalField()
    {
        if (ivjFutureTotalField == null)
        {
            ivjFutureTotalField = new ifactory.leonardo.gui.IntegerField();
            ivjFutureTotalField.setName("FutureTotalField"); //NOI18N
            ivjFutureTotalField
                    .setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjFutureTotalField
                    .setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjFutureTotalField.setEditable(false);
            ivjFutureTotalField.setHorizontalAlignment(JLabel.RIGHT);
        }
        return ivjFutureTotalField;
    }

    /**
     * Return the JLabel1 property value.
     * 
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getJLabel1()
    {
        // Label beside the past total field.
        if (ivjJLabel1 == null)
        {
            ivjJLabel1 = new javax.swing.JLabel();
            ivjJLabel1.setName("JLabel1");
            ivjJLabel1.setText(ReportMessages.getString(DETAILS_TOTAL));
        }
        return ivjJLabel1;
    }

    /**
     * Return the JLabel2 property value.
     * 
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getJLabel2()
    {
        // Label beside the future total field.
        if (ivjJLabel2 == null)
        {
            ivjJLabel2 = new javax.swing.JLabel();
            ivjJLabel2.setName("JLabel2");
            ivjJLabel2.setText(ReportMessages.getString(DETAILS_TOTAL));
        }
        return ivjJLabel2;
    }

    /**
     * Return the JPanel1 property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel1()
    {
        // Holds JPanel3 on its east side, so the past total sits at the right under the table.
        if (ivjJPanel1 == null)
        {
            ivjJPanel1 = new javax.swing.JPanel();
            ivjJPanel1.setName("JPanel1"); //NOI18N
            ivjJPanel1.setLayout(new java.awt.BorderLayout());
            // The inner getJPanel1() returns the field assigned just above, because it is no
            // longer null.
            getJPanel1().add(getJPanel3(), "East"); //NOI18N
        }
        return ivjJPanel1;
    }

    /**
     * Return the JPanel2 property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel2()
    {
        // Holds JPanel4 on its east side, the future counterpart of JPanel1.
        if (ivjJPanel2 == null)
        {
            ivjJPanel2 = new javax.swing.JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(new java.awt.BorderLayout());
            // The inner getJPanel2() returns the freshly assigned field, with no new panel built.
            getJPanel2().add(getJPanel4(), "East");
        }
        return ivjJPanel2;
    }

    /**
     * Return the JPanel3 property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel3()
    {
        // Grid row with the label in cell (1,1) and the past total field in cell (2,1).
        if (ivjJPanel3 == null)
        {
            ivjJPanel3 = new javax.swing.JPanel();
            ivjJPanel3.setName("JPanel3");
            ivjJPanel3.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
            constraintsJLabel1.gridx = 1;
            constraintsJLabel1.gridy = 1;
            constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJLabel1.insets = new java.awt.Insets(4, 4, 4, 4);
            getJPanel3().add(getJLabel1(), constraintsJLabel1);

            java.awt.GridBagConstraints constraintsPastTotalField = new java.awt.GridBagConstraints();
            constraintsPastTotalField.gridx = 2;
            constraintsPastTotalField.gridy = 1;
            // weightx 1.0 gives the field the spare horizontal space. The right inset of 20 keeps
            // it away from the panel edge.
            constraintsPastTotalField.weightx = 1.0;
            constraintsPastTotalField.insets = new java.awt.Insets(
                    4,
                    4,
                    4,
                    20);
            getJPanel3().add(getPastTotalField(),
                    constraintsPastTotalField);
        }
        return ivjJPanel3;
    }

    /**
     * Return the JPanel4 property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel4()
    {
        // Same layout as JPanel3, but holding the future label and the future total field.
        if (ivjJPanel4 == null)
        {
            ivjJPanel4 = new javax.swing.JPanel();
            ivjJPanel4.setName("JPanel4");
            ivjJPanel4.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
            constraintsJLabel2.gridx = 1;
            constraintsJLabel2.gridy = 1;
            constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJLabel2.insets = new java.awt.Insets(4, 4, 4, 4);
            getJPanel4().add(getJLabel2(), constraintsJLabel2);

            java.awt.GridBagConstraints constraintsFutureTotalField = new java.awt.GridBagConstraints();
            constraintsFutureTotalField.gridx = 2;
            constraintsFutureTotalField.gridy = 1;
            constraintsFutureTotalField.weightx = 1.0;
            constraintsFutureTotalField.insets = new Insets(4, 4, 4, 20);
            getJPanel4().add(
                    getFutureTotalField(),
                    constraintsFutureTotalField);
        }
        return ivjJPanel4;
    }

    /**
     * Lazily created past table panel; updateFromPrefs configures its manager, model and columns.
     */
    private QueryTablePanel getPastQueryTablePanel()
    {
        if (ivjPastQueryTablePanel == null)
        {
            ivjPastQueryTablePanel = new QueryTablePanel();
            ivjPastQueryTablePanel.setName("PastQueryTablePanel");
        }
        return ivjPastQueryTablePanel;
    }

    /**
     * Read-only, right-aligned result field for the past total; updateTotals sets its value.
     */
    private ifactory.leonardo.gui.IntegerField getPastTotalField()
    {
        if (ivjPastTotalField == null)
        {
            ivjPastTotalField = new ifactory.leonardo.gui.IntegerField();
            ivjPastTotalField.setName("PastTotalField");
            ivjPastTotalField
                    .setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjPastTotalField
                    .setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjPastTotalField.setEditable(false);
            ivjPastTotalField.setHorizontalAlignment(JLabel.RIGHT);
        }
        return ivjPastTotalField;
    }

    /**
     * Return the ZukuenftigerVersorgungsausfallPanel property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getZukuenftigerVersorgungsausfallPanel()
    {
        // Lazily built future section; the recursive getter calls inside return the field once it
        // has been assigned.
        if (ivjZukuenftigerVersorgungsausfallPanel == null)
        {
            javax.swing.border.TitledBorder ivjLocalBorder1;
            ivjLocalBorder1 = javax.swing.BorderFactory
                    .createTitledBorder(LeonardoMessages
                            .getString("border.future")); //NOI18N
            ivjZukuenftigerVersorgungsausfallPanel = new javax.swing.JPanel();

            ivjZukuenftigerVersorgungsausfallPanel
                    .setName("ZukuenftigerVersorgungsausfallPanel");
            ivjZukuenftigerVersorgungsausfallPanel
                    .setBorder(ivjLocalBorder1);
            ivjZukuenftigerVersorgungsausfallPanel
                    .setLayout(new java.awt.BorderLayout());
            // The future totals row (JPanel2) goes south, and the table goes in the centre.
            getZukuenftigerVersorgungsausfallPanel().add(getJPanel2(),
                    "South");
            getZukuenftigerVersorgungsausfallPanel().add(
                    getFutureQueryTablePanel(),
                    "Center");
        }
        return ivjZukuenftigerVersorgungsausfallPanel;
    }

    /**
     * Builds the split pane with the past and the future panel.
     */
    private void initialize()
    {
        setName("ConcreteVersorgungsausfallPanel");
        setLayout(new BorderLayout());
        // The paint override is needed because setDividerLocation(double) works from the pane's
        // current size, which is only known once the pane is laid out and painted.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                getBisherigerVersorgungsausfallPanel(),
                getZukuenftigerVersorgungsausfallPanel()) {
            
            public void paint(Graphics g) {
                super.paint(g);
                // center the divider on the first paint
                if (firstTime) {
                    firstTime = false;
                    splitPane.setDividerLocation(0.5);
                }
            }
        };
        // A 100 by 50 minimum for both sections limits how far the divider can be dragged toward
        // either end.
        Dimension minimumSize = new Dimension(100, 50);
        getBisherigerVersorgungsausfallPanel().setMinimumSize(minimumSize);
        getZukuenftigerVersorgungsausfallPanel().setMinimumSize(minimumSize);
        // Resize weight 0.5 splits extra height evenly between the two sections when the panel
        // grows or shrinks.
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(0.5);

        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Report body built from the panel's manager and person. Both tables are always added, even
     * when empty, and each total is summed from the screen models rather than from the print
     * models built here.
     */
    protected PrinterObjectContainer printBody(PrintReport report)
            throws ReportPrinterException
    {
        // Uses the inherited fManager, which updateFromPrefs has already passed to the table
        // panels.
        ReportUtilities lUtil = new ReportUtilities(fManager);
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        ReportUtilities.printTitle(
                body,
                PrintMessages.getString("details.konkreterbetrag")
                        + " - "
                        + PrintMessages.getString("damage.versorgungsausfall"));
        // past
        lUtil.printBillingBox(body, fPerson);
        // Print model for the past table; its columns match the screen past table, but with
        // print-message headers.
        RTFPastQueryTableModel dataTable1 = new RTFPastQueryTableModel(
                fManager,
                Queries.getGeldleistungKonkretQuery());
        dataTable1.addColumn(
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                "bezeichnung");
        dataTable1.addColumn(
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                "yearstartvalue");
        dataTable1.addColumn(ReportMessages.getString(DETAILS_TAGE), "pastdays");
        dataTable1.addColumn(
                        PrintMessages.getString(DETAILS_TOTAL_UNREDUCED),
                "unreducedTotalvalue");
        dataTable1.addColumn(PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),
                "korrekturabzugInPercent"
        );

        dataTable1.addColumn(PrintMessages.getString(DETAILS_TOTAL), "pastvalue");
        // The person-specific query replaces the constructor's query before doQuery fills the
        // rows.
        dataTable1.setCongruence("damagekonkret");
        dataTable1.setPerson(fPerson);
        dataTable1.setQuery(Queries.getGeldleistungKonkretQuery(fPerson));

        dataTable1.doQuery();

        // finished filling the model
        int i = 0;
        // One width per column, 24+16+16+16+19+16 = 107.
        int widths[] = { 24, 16, 16, 16, 19, 16};

        ColumnTableDescriptor dsc = new ColumnTableDescriptor(
                dataTable1,
                1,
                null,
                0);
        // Arguments are evaluated left to right, so widths[i] is read before i++ increments.
        // Trace: the first call pairs widths[0]=24 with column 0, and the fifth pairs widths[4]=19
        // with column 4, leaving i at 5 for the last call.
        dsc.addColumn(
                widths[i],
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                i++,
                0,
                false,
                0);
        dsc.addColumn(
                widths[i],
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                i++,
                1,
                false,
                1);
        dsc.addColumn(
                widths[i],
                ReportMessages.getString(DETAILS_TAGE),
                i++,
                1,
                false,
                1);
        dsc.addColumn(
                widths[i],
                PrintMessages.getString(DETAILS_TOTAL_UNREDUCED),
                i++,
                1,
                false,
                1);
        dsc.addColumn(widths[i],
                PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),
                i++,
                5,
                false,
                2);
        dsc.addColumn(
                widths[i],
                PrintMessages.getString(DETAILS_TOTAL),
                i,
                1,
                false,
                1);

        // off we go
        PrintColumnTable ctable = new PrintColumnTable(body, dsc);
        // Added without a row-count check, unlike in the static printBody.
        body.addObject(ctable);

        // PRINT the (past) summary
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        body.addObject(new PrintSimpleText(body, PrintMessages.getString(GENERAL_TOTAL)));
        // total is a float, so fractions are kept while summing and the sum is rounded once when
        // printed.
        float total = 0;
        // Reads column 5 of fPastModel, the pastvalue column on screen. This total therefore
        // depends on the screen model having been queried for the same person.
        for (i = 0; i < fPastModel.getRowCount(); i++)
        {
            Object lObj = fPastModel.getValueAt(i, 5);
            if (lObj instanceof Number)
            {
                float tmp = ((Number) lObj).floatValue();
                total += tmp;
            }
        }
        // Math.round on a float gives an int; for example, rows of 1200.4 and 300.3 sum to 1500.7,
        // which prints as 1501.
        body.addObject(new PrintSimpleText(body, IFStringUtils.formatLong(Math.round(total))));
        // future
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(
                new ChangeFont(body, ReportPrinter.FONT_TEXT));

        // Keeps the base doQuery, so the billing-date filtering and sorting used by the other
        // future models in this file are not applied here.
        RTFQueryTableModel dataTable2 = new RTFQueryTableModel(
                fManager,
                Queries.getGeldleistungKonkretQuery());
        dataTable2.addColumn(
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                "bezeichnung");
        dataTable2.addColumn(
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                "yearstartvalue");
        dataTable2.addColumn(PrintMessages.getString(DETAILS_FAKTOR), "capfactor");
        dataTable2.addColumn(
                PrintMessages.getString(DETAILS_KAPBETRAG),
                "futurevalue");
        dataTable2.setCongruence("damagekonkret");
        dataTable2.setPerson(fPerson);
        dataTable2.setQuery(Queries.getGeldleistungKonkretQuery(fPerson));
        dataTable2.doQuery();
        // finished filling the model
        i = 0;
        // New descriptor for the future table; the past PrintColumnTable keeps the old one.
        dsc = new ColumnTableDescriptor(
                dataTable2,
                1,
                null,
                0);
        dsc.addColumn(
                24,
                PrintMessages.getString(DETAILS_BEZEICHNUNG),
                i++,
                0,
                false,
                0);
        dsc.addColumn(
                16,
                PrintMessages.getString(DETAILS_BETRAGJAHR),
                i++,
                1,
                false,
                1);
        dsc.addColumn(
                16,
                PrintMessages.getString(DETAILS_FAKTOR),
                i++,
                5,
                false,
                2);
        dsc.addColumn(
                16,
                PrintMessages.getString(DETAILS_KAPBETRAG),
                i,
                1,
                false,
                1);
        // off we go
        ctable = new PrintColumnTable(body, dsc);
        // Like the past table, it is added even when dataTable2 has no rows.
        body.addObject(ctable);

        // PRINT the (future) summary
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        body.addObject(new PrintSimpleText(body, PrintMessages.getString(GENERAL_TOTAL)));
        total = 0;
        // Like the past total, this sums the screen's fFutureModel, not dataTable2, and is rounded
        // only when printed.
        for (i = 0; i < fFutureModel.getRowCount(); i++)
        {
            // Column 3 of fFutureModel is futurevalue, the fourth column added in updateFromPrefs.
            Object lObj = fFutureModel.getValueAt(i, 3);
            if (lObj instanceof Number)
            {
                float tmp = ((Number) lObj).floatValue();
                total += tmp;
            }
        }
        body.addObject(new PrintSimpleText(body, IFStringUtils.formatLong(Math.round(total))));
        // The returned body ends with the future total and has no trailing line break.
        return body;
    }

    /**
     * Requires updateFromPrefs to have run, since it calls setPerson on fPastModel and
     * fFutureModel, which are null until then.
     */
    public void setPersonID(String personID)
    {
        fPerson = personID;
        fPastModel.setPerson(fPerson);
        fFutureModel.setPerson(fPerson);
        // Both panels get the person-specific query, so the two tables show the same person.
        getPastQueryTablePanel()
                .setQuery(Queries.getGeldleistungKonkretQuery(fPerson));
        getFutureQueryTablePanel()
                .setQuery(Queries.getGeldleistungKonkretQuery(fPerson));
        // Runs last, so the totals are read from the models after the panels have received the new
        // queries.
        updateTotals();
    }

    /**
     * Each call builds fresh models and hands them to the panels before adding columns, so the
     * models must be created before the column setup runs.
     */
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        // PAST
        getPastQueryTablePanel().setManager(fManager);
        // New past model, set on the panel before its congruence and columns are configured.
        fPastModel = new PastQueryTableModel(
                fManager,
                Queries.getGeldleistungKonkretQuery());
        getPastQueryTablePanel().setModel(fPastModel);
        fPastModel.setCongruence("damagekonkret");
        // The column order here fixes the model indices that updateTotals uses: pastvalue, added
        // sixth, is index 5.
        getPastQueryTablePanel().addTextColumn(
                ReportMessages.getString(DETAILS_BEZEICHNUNG),
                "bezeichnung",
                120);
        getPastQueryTablePanel().addIntegerColumn(
                ReportMessages.getString(DETAILS_BETRAGJAHR),
                "yearstartvalue",
                75);
        getPastQueryTablePanel().addIntegerColumn(ReportMessages.getString(DETAILS_TAGE), "pastdays", 75);
        getPastQueryTablePanel()
                .addIntegerColumn(
                        ReportMessages.getString(DETAILS_TOTAL_UNREDUCED),
                        "unreducedTotalvalue",
                75);

        // Float column for the percentage. Its header key differs from the one used when printing.
        getPastQueryTablePanel().addFloatColumn(
                ReportMessages.getString("detail.korrekturabzugInPercent.noBreak"),
                "korrekturabzugInPercent",
                120);

        getPastQueryTablePanel().addIntegerColumn(ReportMessages.getString(DETAILS_TOTAL), "pastvalue", 75);

        // FUTURE
        getFutureQueryTablePanel().setManager(fManager);
        // Anonymous future model with the same filtering and sorting doQuery as the future model
        // in the static printBody.
        fFutureModel = new QueryTableModel(
                fManager,
                Queries.getGeldleistungKonkretQuery()) {
            public void doQuery()
            {
                if (fQuery == null)
                {
                    return;
                }
                // Each run replaces the row list with a fresh query result; a null query returns
                // early, leaving the rows unchanged.
                fObjects = fManager.queryObjects(fQuery);

                // drop sporadic timelines that already ended before the
                // billing date; entries without an end date are kept
                Calendar lBill = (Calendar) ((NamedDate) fManager
                        .findObject("billingdate")).getValue();
                if (lBill != null)
                {
                    int len = fObjects.size();
                    for (int i = len - 1; i >= 0; --i)
                    {
                        Object obj = fObjects.get(i);
                        if (obj instanceof SporadicTimeline)
                        {
                            Calendar toDate = ((SporadicTimeline) obj)
                                    .getToDate();
                            if (toDate != null && lBill.after(toDate))
                            {
                                // Walking backwards keeps the indices of the entries not yet
                                // visited valid after a removal.
                                fObjects.remove(obj);
                            }
                        }
                    }
                }

                // sort according to the type of the first entry
                if (!fObjects.isEmpty()
                        && fObjects.get(0) instanceof Timeline)
                {
                    // The sort type follows the first entry only; a list led by another type stays
                    // in query order.
                    java.util.Collections.sort(
                            fObjects,
                            new TimelineAndDatedFloatComparator());
                }
                else if (!fObjects.isEmpty()
                        && fObjects.get(0) instanceof DatedFloat)
                {
                    java.util.Collections.sort(
                            fObjects,
                            new DatedFloatComparator());
                }

                fireTableDataChanged();
            }
        };
        // The model is set on the panel before the columns are added, so futurevalue, added
        // fourth, becomes index 3.
        getFutureQueryTablePanel().setModel(fFutureModel);
        fFutureModel.setCongruence("damagekonkret");
        getFutureQueryTablePanel().addTextColumn(
                ReportMessages.getString(DETAILS_BEZEICHNUNG),
                "bezeichnung",
                120);
        getFutureQueryTablePanel().addIntegerColumn(
                ReportMessages.getString(DETAILS_BETRAGJAHR),
                "yearstartvalue",
                75);
        // capfactor is a float column, while the other numeric future columns are integer columns.
        getFutureQueryTablePanel().addFloatColumn(ReportMessages.getString(DETAILS_FAKTOR), "capfactor", 75);
        getFutureQueryTablePanel().addIntegerColumn(ReportMessages.getString(DETAILS_KAPBETRAG), "futurevalue", 75);
    }

    /**
     * Sums model column index 5 of the past table and index 3 of the future table. Cells that are
     * not Numbers, including null, add
     * nothing, and an empty model gives 0.
     */
    public void updateTotals()
    {
        // Accumulated as a float. For example, past values of 100 and 250.5 give 350.5, which is
        // passed to the field unrounded.
        float total = 0;
        for (int i = 0; i < fPastModel.getRowCount(); i++)
        {
            Object lObj = fPastModel.getValueAt(i, 5);
            if (lObj instanceof Number)
            {
                total += ((Number) lObj).floatValue();
            }
        }
        // The field receives a Float; here, unlike the printed totals, no rounding is done.
        getPastTotalField().setValue(Float.valueOf(total));

        // Reset before summing the future column, so the past sum does not carry over.
        total = 0;
        for (int i = 0; i < fFutureModel.getRowCount(); i++)
        {
            Object lObj = fFutureModel.getValueAt(i, 3);
            if (lObj instanceof Number)
            {
                total += ((Number) lObj).floatValue();
            }
        }
        // With an empty future model this sets 0.0.
        getFutureTotalField().setValue(Float.valueOf(total));
    }
}
