/*
 * Shows past insurance payments for one congruence, which is a name looked up in the object space.
 * The kind shown (Taggeld, Rente, Kosten or Kapital) is picked in a combo box, and a fixed strip
 * of five read-only totals sits below. The panel also builds the matching printed report.
 * updateFromPrefs builds the four lists from fCongruence and fManager, shows the Taggeld list, and
 * only then hooks the combo to actionPerformed, which swaps the centre list through
 * setInsuranceKind. setCongruence pushes a new congruence into the controller, the lists and the
 * two query models, then refreshes through aboutToBeShown, which resizes the year lists and
 * refills the totals. The static printBody methods build one titled table per kind, or all four
 * separated by page breaks, and the instance printBody prints the kind currently shown.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelineSum;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.table.PastQueryTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * This panel displays all information about past insurance payments.
 */
public class PastInsurancesPanel extends ObjectSpacePanel {

    private static final String TOTAL_STR = "total";
    private static final String INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO = "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_KO";
    /**
     * Kind indexes. Their order must match the combo items added in initialize, because
     * actionPerformed passes the selected combo index straight to setInsuranceKind and the print
     * methods switch on the same values.
     */
    private static final int TAGGELD = 0;
    private static final int RENTE = 1;
    private static final int KOSTEN = 2;
    private static final int KAPITAL = 3;
    /**
     * Last kind index. The all-kinds printBody loops from TAGGELD up to and including this value,
     * so it prints four sections, one per kind.
     */
    private static final int MAX_VALUE = KAPITAL;

    /**
     * Current kind (TAGGELD, RENTE, KOSTEN, KAPITAL)
     */
    private int fCurrentKindIndex = -1;

    /**
     * Current shown list
     */
    private ObjectSpacePanel fCurrentList;

    /**
     * This list shows days values
     */
    private YearTablePanel fTaggeldList;
    /**
     * This list shows rente values
     */
    private YearTablePanel fRenteList;
    /**
     * This list shows kosten values
     */
    private QueryTablePanel fKostenList;
    /**
     * This list shows kapital values
     */
    private QueryTablePanel fKapitalList;
    /**
     * Name of the object the panel reports on. It builds the queries for the kosten and kapital
     * models and finds the timeline behind the year columns. The empty string makes
     * updateFromPrefs skip building the lists and makes aboutToBeShown blank every total field.
     */
    private String fCongruence;
    /**
     * Kept beside the list panels so setCongruence can swap in a new query and rerun it without
     * rebuilding the kosten and kapital lists.
     */
    private PastQueryTableModel fKostenModel;
    private PastQueryTableModel fKapitalModel;
    
    /**
     * Lazily created widgets. Each one is built on the first call to its getter and reused
     * afterwards, so code should reach them through the getters, never through the fields
     * directly.
     */
    private JComboBox<String> ivjInsuranceKindCombo;
    private JLabel ivjKindLabel;
    private JPanel ivjNorthPanel;
    private IntegerField ivjKapitalTotal;
    private JLabel ivjKapitalTotalLabel;
    private IntegerField ivjKostenTotal;
    private JLabel ivjKostenTotalLabel;
    private IntegerField ivjRenteTotal;
    private JLabel ivjRenteTotalLabel;
    private IntegerField ivjTaggeldTotal;
    private JLabel ivjTaggeldTotalLabel;
    private JPanel ivjTotalsPanel;
    private IntegerField ivjVLeistungenTotal;
    private JLabel ivjVLeistungenTotalLabel;

    /**
     * PastInsurancesPanel constructor
     */
    public PastInsurancesPanel() {
        super();
        // initialize lays out only the combo and the totals strip. The four lists come later from
        // updateFromPrefs, because building them needs fManager and fCongruence.
        initialize();
    }

    /**
     * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
     */
    @Override
    public void aboutToBeShown() {
        // A null congruence skips resizing the year lists. It still counts as non-empty in the
        // checks below, because "".equals(null) is false, so the totals are then filled through
        // the controller rather than blanked.
        if (fCongruence != null) {
            aboutToBeShownForCongruence();
        }
        // Forwards the show event to whichever list currently fills the centre; nothing is
        // forwarded while no list has been placed.
        if (fCurrentList != null) {
            fCurrentList.aboutToBeShown();
        }
        QuerySum lQuery;

        // Each of the four QuerySums is cleared on every show, even when its field is then
        // blanked. Otherwise it is handed to the controller for its total field in PAST mode. A
        // name that findObject cannot resolve is not caught here, so the error leaves this method.
        lQuery = (QuerySum) fManager.findObject(Queries.getKapitalName("regress"));
        lQuery.clearQuery();
        if (!"".equals(fCongruence)) {
            fController.updateItem(getKapitalTotal(), lQuery, GUIController.PAST);
        } else {
            getKapitalTotal().setValue((Double) null);
        }

        lQuery = (QuerySum) fManager.findObject(Queries.getInsuranceKostenName("regress"));
        lQuery.clearQuery();
        if (!"".equals(fCongruence)) {
            fController.updateItem(getKostenTotal(), lQuery, GUIController.PAST);
        } else {
            getKostenTotal().setValue((Double) null);
        }

        lQuery = (QuerySum) fManager.findObject(Queries.getRenteName("regress"));
        lQuery.clearQuery();
        if (!"".equals(fCongruence)) {
            fController.updateItem(getRenteTotal(), lQuery, GUIController.PAST);
        } else {
            getRenteTotal().setValue((Double) null);
        }

        lQuery = (QuerySum) fManager.findObject(Queries.getTaggeldName("regress"));
        lQuery.clearQuery();
        if (!"".equals(fCongruence)) {
            fController.updateItem(getTaggeldTotal(), lQuery, GUIController.PAST);
        } else {
            getTaggeldTotal().setValue((Double) null);
        }

  
        // The overall total comes from the TimelineSum named "regress". Unlike the four QuerySums,
        // it is handed to the controller without a clearQuery call.
        TimelineSum lSum = (TimelineSum) fManager.findObject("regress");
        if (!"".equals(fCongruence)) {
            fController.updateItem(getVLeistungenTotal(), lSum, GUIController.PAST);
        } else {
            getVLeistungenTotal().setValue((Double) null);
        }

    }

    /**
     * Called from aboutToBeShown() if fCongruence != null
     */
    private void aboutToBeShownForCongruence() {
  
        // Both year lists get their maximum row count from the billing date and the congruence
        // timeline. Either list may still be null here when aboutToBeShown runs before
        // updateFromPrefs has built it, hence the null checks.
        Calendar bd = fManager.findDate("billingdate");
        Timeline val = null;
        try {
            // If no object carries the congruence name, the ObjectNotDeclaredError is swallowed
            // and the year lists keep whatever row limits they had before.
            val = (Timeline) fManager.findObject(fCongruence);

            if (fRenteList != null) {
                fRenteList.setMaxRowCount(bd, val);
            }
            if (fTaggeldList != null) {
                fTaggeldList.setMaxRowCount(bd, val);
            }
        } catch (ObjectNotDeclaredError e) {
            // Nichts machen..
        }
    }

    /**
     * Invoked when the insurance kind changed.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Only events from the kind combo are handled. Its selected index maps one to one onto
        // TAGGELD..KAPITAL. An index of -1, meaning no selection, equals fCurrentKindIndex while
        // that field holds its initial -1, so setInsuranceKind returns at once.
        if (ev.getSource() == getInsuranceKindCombo()) {
            setInsuranceKind(getInsuranceKindCombo().getSelectedIndex());
        } 
    }

    /**
     * Builds the kapital list: a QueryTablePanel over a PastQueryTableModel whose query is derived
     * from fCongruence, with columns bound to versicherer, bezeichnung, fromdatereal, todatereal,
     * datereal and pastvalue. It reads fManager and fCongruence, so both must be set before it
     * runs.
     */
    public void createKapitalList() {
        // Now kapital..
        fKapitalList = new QueryTablePanel();
        fKapitalList.setManager(fManager);
        // The model receives the congruence twice, once inside the query built from it and once
        // through setCongruence. setCongruence later replaces both together, so the two stay in
        // step.
        fKapitalModel = new PastQueryTableModel(fManager, Queries.getKapitalAllQuery(fCongruence));
        fKapitalModel.setCongruence(fCongruence);
        fKapitalList.setModel(fKapitalModel);
        fKapitalList.addVersichererColumn(ReportMessages.getString("details.versicherer"), "versicherer", 75);
        fKapitalList.addTextColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung", 120);
        fKapitalList.addDateColumn(ReportMessages.getString("details.von"), "fromdatereal", 75, 0);
        fKapitalList.addDateColumn(ReportMessages.getString("details.bis"), "todatereal", 75, -1);
        fKapitalList.addDateColumn(ReportMessages.getString("details.datum"), "datereal", 75,
                0);
        fKapitalList.addIntegerColumn(ReportMessages.getString("details.betrag"), "pastvalue", 75);
        // Uses the same help ID as the kosten list.
        CSH.setHelpIDString(fKapitalList, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_Kostenerst");
    }

    /**
     * Builds the kosten list the same way as the kapital list, but with a single date column bound
     * to date instead of the fromdatereal, todatereal and datereal columns.
     */
    public void createKostenList() {
        fKostenList = new QueryTablePanel();
        fKostenList.setManager(fManager);
        fKostenModel = new PastQueryTableModel(fManager, Queries.getInsuranceKostenAllQuery(fCongruence));
        fKostenModel.setCongruence(fCongruence);
        fKostenList.setModel(fKostenModel);
        fKostenList.addVersichererColumn(ReportMessages.getString("details.versicherer"), "versicherer", 75);
        fKostenList.addTextColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung", 120);
        fKostenList.addDateColumn(ReportMessages.getString("details.datum"), "date",
                75, 0);
        fKostenList.addIntegerColumn(ReportMessages.getString("details.betrag"), "pastvalue", 75);
        CSH.setHelpIDString(fKostenList, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_Kostenerst");
    }

    /**
     * Builds the rente year table. The first column is the year column taken from the congruence
     * timeline, followed by eight value columns: seven regress names and the total. Each value
     * column is paired with a footer field in the same order. Any name findObject cannot resolve
     * makes this method fail with the lookup's error.
     */
    public void createRenteList() {
        fRenteList = new YearTablePanel();
        fRenteList.setManager(fManager);
        fRenteList.addFooter();
        TableFooter lFooter = fRenteList.getFooter();
        lFooter.setAera(0);
        lFooter.setTitle(ReportMessages.getString("total"));
        lFooter.setCongruence(fCongruence);
        Timeline lTimeline = (Timeline) fManager.findObject(fCongruence);
        fRenteList.addYearColumn(lTimeline, ReportMessages.getString("detail.year"));

        // The year column was the first column added. Start column 1 is therefore the first value
        // column added below.
        lFooter.setStartColumn(1);

        // Now the values per insurer and the total
        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressiv"));
        // Value columns use the congruence and a white background. Unlike the taggeld list, this
        // one has a bv column, giving nine columns in all, the same count as the RENTE print
        // table.
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("iv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressuvg"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("uvg"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressuvz"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("uvgz"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressmv"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("mv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressbv"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("bv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regresskv"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("kv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressother"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("weitere"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        // The "regress" column is the total. It uses the same Queries.getRenteName("regress") name
        // whose QuerySum feeds the rente total field in aboutToBeShown.
        lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regress"));
        fRenteList.addValueColumn(lTimeline, ReportMessages.getString("total"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);
        // Shares its help ID with the taggeld list.
        CSH.setHelpIDString(fRenteList, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_Taggeld");

    }

    /**
     * Creates the list of taggeld.
     */
    public void createTaggeldList() {
        // Same construction as createRenteList but without a bv column: the year column plus seven
        // value columns, eight in all, matching the eight columns of the TAGGELD print table.
        fTaggeldList = new YearTablePanel();
        fTaggeldList.setManager(fManager);
        fTaggeldList.addFooter();
        TableFooter lFooter = fTaggeldList.getFooter();
        lFooter.setAera(0);
        lFooter.setTitle(ReportMessages.getString("total"));
        lFooter.setCongruence(fCongruence);
        Timeline lTimeline = (Timeline) fManager.findObject(fCongruence);
        fTaggeldList.addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
        lFooter.setStartColumn(1);

        // Now the values per insurer and the total
        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regressiv"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("iv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regressuvg"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("uvg"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regressuvz"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("uvgz"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regressmv"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("mv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regresskv"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("kv"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regressother"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("weitere"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);

        lTimeline = (Timeline) fManager.findObject(Queries.getTaggeldName("regress"));
        fTaggeldList.addValueColumn(lTimeline, ReportMessages.getString("total"), fCongruence, Color.white);
        lFooter.addIntegerField(lTimeline);
        CSH.setHelpIDString(fTaggeldList, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_Taggeld");
    }

    /**
     * Created once. Its items are added in initialize, and the action listener is added only in
     * updateFromPrefs, once the lists exist.
     */
    private JComboBox<String> getInsuranceKindCombo() {
    	if (ivjInsuranceKindCombo == null) {
    		ivjInsuranceKindCombo = new JComboBox<String>();
    		ivjInsuranceKindCombo.setName("InsuranceKindCombo");
    	}
    	return ivjInsuranceKindCombo;
    }

    /**
     * Read-only result field: fixed preferred size, result colour, right-aligned and not editable.
     * The kosten, rente, taggeld and grand total fields are built the same way.
     */
    private IntegerField getKapitalTotal() {
    	if (ivjKapitalTotal == null) {
    		ivjKapitalTotal = new IntegerField();
    		ivjKapitalTotal.setName("KapitalTotal");
    		ivjKapitalTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
    		ivjKapitalTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
    		ivjKapitalTotal.setEditable(false);
    		ivjKapitalTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    	return ivjKapitalTotal;
    }

    /**
     * Label texts come from ReportMessages keys. The other total labels follow the same pattern
     * with their own keys.
     */
    private JLabel getKapitalTotalLabel() {
    	if (ivjKapitalTotalLabel == null) {
    		ivjKapitalTotalLabel = new JLabel();
    		ivjKapitalTotalLabel.setName("KapitalTotalLabel");
    		ivjKapitalTotalLabel.setText(ReportMessages.getString("total.kapital"));
    	}
    	return ivjKapitalTotalLabel;
    }

    private JLabel getKindLabel() {
    	if (ivjKindLabel == null) {
    		ivjKindLabel = new JLabel();
    		ivjKindLabel.setName("KindLabel");
    		ivjKindLabel.setText(ReportMessages.getString("insurancekind"));
    		ivjKindLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    	return ivjKindLabel;
    }

    private IntegerField getKostenTotal() {
    	if (ivjKostenTotal == null) {
    		ivjKostenTotal = new IntegerField();
    		ivjKostenTotal.setName("KostenTotal");
    		ivjKostenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
    		ivjKostenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
    		ivjKostenTotal.setEditable(false);
    		ivjKostenTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    	return ivjKostenTotal;
    }

    private JLabel getKostenTotalLabel() {
    	if (ivjKostenTotalLabel == null) {
    		ivjKostenTotalLabel = new JLabel();
    		ivjKostenTotalLabel.setName("KostenTotalLabel");
    		ivjKostenTotalLabel.setText(ReportMessages.getString("total.kosten"));
    	}
    	return ivjKostenTotalLabel;
    }

    /**
     * The label sits at column 1 and the combo at column 2 of one row. Only the combo has a
     * weightx, so it takes all spare width. Being anchored west, it keeps both widgets flush to
     * the left after the label's 40-pixel left inset.
     */
    private JPanel getNorthPanel() {
    	if (ivjNorthPanel == null) {
    		ivjNorthPanel = new JPanel();
    		ivjNorthPanel.setName("NorthPanel");
    		ivjNorthPanel.setLayout(new GridBagLayout());
    		GridBagConstraints constraintsKindLabel = new GridBagConstraints();
    		constraintsKindLabel.gridx = 1; constraintsKindLabel.gridy = 1;
    		constraintsKindLabel.anchor = GridBagConstraints.WEST;
    		constraintsKindLabel.insets = new Insets(4, 40, 4, 4);
    		ivjNorthPanel.add(getKindLabel(), constraintsKindLabel);

    		GridBagConstraints constraintsInsuranceKindCombo = new GridBagConstraints();
    		constraintsInsuranceKindCombo.gridx = 2; constraintsInsuranceKindCombo.gridy = 1;
    		constraintsInsuranceKindCombo.anchor = GridBagConstraints.WEST;
    		constraintsInsuranceKindCombo.weightx = 1.0;
    		constraintsInsuranceKindCombo.ipadx = 4;
    		constraintsInsuranceKindCombo.insets = new Insets(4, 4, 4, 4);
    		ivjNorthPanel.add(getInsuranceKindCombo(), constraintsInsuranceKindCombo);
    	}
    	return ivjNorthPanel;
    }

    private IntegerField getRenteTotal() {
    	if (ivjRenteTotal == null) {
    		ivjRenteTotal = new IntegerField();
    		ivjRenteTotal.setName("RenteTotal");
    		ivjRenteTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
    		ivjRenteTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
    		ivjRenteTotal.setEditable(false);
    		ivjRenteTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    	return ivjRenteTotal;
    }

    private JLabel getRenteTotalLabel() {
    	if (ivjRenteTotalLabel == null) {
    		ivjRenteTotalLabel = new JLabel();
    		ivjRenteTotalLabel.setName("RenteTotalLabel");
    		ivjRenteTotalLabel.setText(ReportMessages.getString("total.rente"));
    	}
    	return ivjRenteTotalLabel;
    }

    private IntegerField getTaggeldTotal() {
    	if (ivjTaggeldTotal == null) {
    		ivjTaggeldTotal = new IntegerField();
    		ivjTaggeldTotal.setName("TaggeldTotal");
    		ivjTaggeldTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
    		ivjTaggeldTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
    		ivjTaggeldTotal.setEditable(false);
    		ivjTaggeldTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    	return ivjTaggeldTotal;
    }

    private JLabel getTaggeldTotalLabel() {
    	if (ivjTaggeldTotalLabel == null) {
    		ivjTaggeldTotalLabel = new JLabel();
    		ivjTaggeldTotalLabel.setName("TaggeldTotalLabel");
    		ivjTaggeldTotalLabel.setText(ReportMessages.getString("total.taggeld"));
    	}
    	return ivjTaggeldTotalLabel;
    }

    /**
     * Two-column grid of label and field for the four kind totals in rows 1 to 4 (taggeld, rente,
     * kosten, kapital). The overall total sits to the right on row 4, beside kapital, in columns 3
     * and 4.
     */
    private JPanel getTotalsPanel() {
    	if (ivjTotalsPanel == null) {
    		ivjTotalsPanel = new JPanel();
    		ivjTotalsPanel.setName("TotalsPanel");
    		ivjTotalsPanel.setBorder(new EtchedBorder());
    		ivjTotalsPanel.setLayout(new GridBagLayout());
    		GridBagConstraints constraintsTaggeldTotal = new GridBagConstraints();
    		constraintsTaggeldTotal.gridx = 2; constraintsTaggeldTotal.gridy = 1;
    		constraintsTaggeldTotal.anchor = GridBagConstraints.WEST;
    		constraintsTaggeldTotal.weightx = 1.0;
    		// The first row gets a 9-pixel top inset and the last row a 9-pixel bottom inset,
    		// padding the rows inside the etched border; the middle rows use 0 and 2.
    		constraintsTaggeldTotal.insets = new Insets(9, 0, 2, 0);
    		ivjTotalsPanel.add(getTaggeldTotal(), constraintsTaggeldTotal);

    		GridBagConstraints constraintsRenteTotal = new GridBagConstraints();
    		constraintsRenteTotal.gridx = 2; constraintsRenteTotal.gridy = 2;
    		constraintsRenteTotal.anchor = GridBagConstraints.WEST;
    		constraintsRenteTotal.weightx = 1.0;
    		constraintsRenteTotal.insets = new Insets(0, 0, 2, 0);
    		ivjTotalsPanel.add(getRenteTotal(), constraintsRenteTotal);

    		GridBagConstraints constraintsKostenTotal = new GridBagConstraints();
    		constraintsKostenTotal.gridx = 2; constraintsKostenTotal.gridy = 3;
    		constraintsKostenTotal.anchor = GridBagConstraints.WEST;
    		constraintsKostenTotal.weightx = 1.0;
    		constraintsKostenTotal.insets = new Insets(0, 0, 2, 0);
    		ivjTotalsPanel.add(getKostenTotal(), constraintsKostenTotal);

    		GridBagConstraints constraintsKapitalTotal = new GridBagConstraints();
    		constraintsKapitalTotal.gridx = 2; constraintsKapitalTotal.gridy = 4;
    		constraintsKapitalTotal.anchor = GridBagConstraints.WEST;
    		constraintsKapitalTotal.weightx = 1.0;
    		constraintsKapitalTotal.insets = new Insets(0, 0, 9, 0);
    		ivjTotalsPanel.add(getKapitalTotal(), constraintsKapitalTotal);

    		GridBagConstraints constraintsTaggeldTotalLabel = new GridBagConstraints();
    		constraintsTaggeldTotalLabel.gridx = 1; constraintsTaggeldTotalLabel.gridy = 1;
    		constraintsTaggeldTotalLabel.anchor = GridBagConstraints.WEST;
    		constraintsTaggeldTotalLabel.insets = new Insets(9, 9, 2, 20);
    		ivjTotalsPanel.add(getTaggeldTotalLabel(), constraintsTaggeldTotalLabel);

    		GridBagConstraints constraintsRenteTotalLabel = new GridBagConstraints();
    		constraintsRenteTotalLabel.gridx = 1; constraintsRenteTotalLabel.gridy = 2;
    		constraintsRenteTotalLabel.anchor = GridBagConstraints.WEST;
    		constraintsRenteTotalLabel.insets = new Insets(0, 9, 2, 20);
    		ivjTotalsPanel.add(getRenteTotalLabel(), constraintsRenteTotalLabel);

    		GridBagConstraints constraintsKostenTotalLabel = new GridBagConstraints();
    		constraintsKostenTotalLabel.gridx = 1; constraintsKostenTotalLabel.gridy = 3;
    		constraintsKostenTotalLabel.anchor = GridBagConstraints.WEST;
    		constraintsKostenTotalLabel.insets = new Insets(0, 9, 2, 20);
    		ivjTotalsPanel.add(getKostenTotalLabel(), constraintsKostenTotalLabel);

    		GridBagConstraints constraintsKapitalTotalLabel = new GridBagConstraints();
    		constraintsKapitalTotalLabel.gridx = 1; constraintsKapitalTotalLabel.gridy = 4;
    		constraintsKapitalTotalLabel.anchor = GridBagConstraints.WEST;
    		constraintsKapitalTotalLabel.insets = new Insets(0, 9, 9, 20);
    		ivjTotalsPanel.add(getKapitalTotalLabel(), constraintsKapitalTotalLabel);

    		GridBagConstraints constraintsVLeistungenTotalLabel = new GridBagConstraints();
    		constraintsVLeistungenTotalLabel.gridx = 3; constraintsVLeistungenTotalLabel.gridy = 4;
    		constraintsVLeistungenTotalLabel.anchor = GridBagConstraints.EAST;
    		// This label carries a weightx and an east anchor. Spare width therefore opens before
    		// it, pushing the label and the grand total field to the right edge.
    		constraintsVLeistungenTotalLabel.weightx = 1.0;
    		constraintsVLeistungenTotalLabel.insets = new Insets(0, 30, 9, 10);
    		ivjTotalsPanel.add(getVLeistungenTotalLabel(), constraintsVLeistungenTotalLabel);

    		GridBagConstraints constraintsVLeistungenTotal = new GridBagConstraints();
    		constraintsVLeistungenTotal.gridx = 4; constraintsVLeistungenTotal.gridy = 4;
    		constraintsVLeistungenTotal.anchor = GridBagConstraints.WEST;
    		constraintsVLeistungenTotal.insets = new Insets(0, 0, 9, 9);
    		ivjTotalsPanel.add(getVLeistungenTotal(), constraintsVLeistungenTotal);
    	}
    	return ivjTotalsPanel;
    }

    /**
     * Grand total field. aboutToBeShown fills it from the "regress" TimelineSum rather than from a
     * QuerySum.
     */
    private IntegerField getVLeistungenTotal() {
    	if (ivjVLeistungenTotal == null) {
    		ivjVLeistungenTotal = new IntegerField();
    		ivjVLeistungenTotal.setName("VLeistungenTotal");
    		ivjVLeistungenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
    		ivjVLeistungenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
    		ivjVLeistungenTotal.setEditable(false);
    		ivjVLeistungenTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    	return ivjVLeistungenTotal;
    }

    private JLabel getVLeistungenTotalLabel() {
    	if (ivjVLeistungenTotalLabel == null) {
    		ivjVLeistungenTotalLabel = new JLabel();
    		ivjVLeistungenTotalLabel.setName("VLeistungenTotalLabel");
    		ivjVLeistungenTotalLabel.setText(ReportMessages.getString("total.vleistung"));
    	}
    	return ivjVLeistungenTotalLabel;
    }

    /**
     * This method gets called when object is created. Sets up the panel.
     */
    private void initialize() {
        // Only the north and south regions are filled here. The centre is left for the list placed
        // by setInsuranceKind.
        setName("PastInsurancesPanel"); //$NON-NLS-1$
        setLayout(new BorderLayout());
        add(getNorthPanel(), "North");
        add(getTotalsPanel(), "South");
        
        // Item order must stay TAGGELD, RENTE, KOSTEN, KAPITAL to match the kind constants. Adding
        // the first item selects it, which has no effect here because no action listener is
        // registered yet.
        getInsuranceKindCombo().addItem(ReportMessages.getString("leistungsart.taggeld"));
        getInsuranceKindCombo().addItem(ReportMessages.getString("leistungsart.rente"));
        getInsuranceKindCombo().addItem(ReportMessages.getString("leistungsart.kosten"));
        getInsuranceKindCombo().addItem(ReportMessages.getString("leistungsart.kapital"));
    }

    /**
     * Prints all four kinds in index order, each as its own body inside one container. A PageBreak
     * goes between sections but not after the last, so four sections get three breaks.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
    	PrinterObjectParent parent, String	congruence,	int era, String personID) {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        for (int i= TAGGELD;i <= MAX_VALUE; i++) {

            lBody.addObject(printBody(model, parent, congruence, 2, personID,i));
            if (i < MAX_VALUE) {
                lBody.addObject(new PageBreak(lBody));
            }
        }
     return lBody;
    }
    
    /**
     * Print the Body of the Report.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
    	PrinterObjectParent parent, String	congruence,	int era, String personID, int index) {
        // The title starts with the base text plus a space, and the congruence decides what
        // follows. For a null congruence the title ends with that trailing space.
        StringBuilder lTitleSb = new StringBuilder(PrintMessages.getString("insurancespast.title")).append(' ');

        // case null needs a pattern-matching switch, available from Java 21. It keeps a null
        // congruence from throwing and leaves only the base title.
        switch (congruence) {
            case null:
                break;

            // "damagekosten" is matched by name and gets a fixed suffix without any lookup in the
            // model.
            case "damagekosten":
                lTitleSb.append(PrintMessages.getString("costspast.title1"));
                break;

            default:
                // Any other name is looked up. Its bezeichnung attribute, or the object name when
                // that attribute is null, is followed by one of two suffixes depending on whether
                // its kind attribute equals "damagepos-complex". For example, a plain object with
                // bezeichnung X yields the base title, a space, X, a space and the simple suffix.
                try {
                    NamedObject lDamage = model.findObject(congruence);
                    String lBezeichnung = (String) lDamage.getAttribute("bezeichnung");
                    if (lBezeichnung ==null) {
                        lBezeichnung = lDamage.getName();
                    }

                    if("damagepos-complex".equals(lDamage.getAttribute("kind"))) {
                        lTitleSb.append(lBezeichnung).append(' ').append(PrintMessages.getString("wsppast.weiterercomplex"));
                    } else {
                        lTitleSb.append(lBezeichnung).append(' ').append(PrintMessages.getString("wsppast.weiterersimple"));
                    }
                } catch (ObjectNotDeclaredError e) {
                    // title stays without damage name
                }
                break;
        }

        String title2;
        
        // Chooses the second-level title per kind. An index outside 0..3 returns null before any
        // printing object is created.
        switch (index) {
            case TAGGELD: 
                title2 = PrintMessages.getString("insurances.taggeld");
                break;
            case RENTE : 
                title2 = PrintMessages.getString("insurances.rente");
                break;
            case KOSTEN :
                title2 = PrintMessages.getString("insurances.kostenerstattung");
                break;
            case KAPITAL :
                title2 = PrintMessages.getString("insurances.kapitalleistung");
                break;
            default: // shouldn't happen
                return null;    
        }

        PrinterObjectContainer body = new PrinterObjectContainer(parent);
        ReportUtilities.printTitle(body, lTitleSb.toString());
        ReportUtilities.printTitle(body, PrintMessages.getString("damage.insurancestitle"));

        body.addObject(new LineBreak(body));
        ReportUtilities.printTitle2(body, title2);
        body.addObject(new LineBreak(body));
        
        body.addObject(new ChangeFont(body));
        // The bridge supplies the table data from a per-kind table name and the congruence. The
        // descriptor columns below refer to that data by index 0 upward in data order.
        IVRTFBridge b = new IVRTFBridge(model);
        PrintTableData table;
        ColumnTableDescriptor dsc;
        
        switch (index) {
        case TAGGELD:
            table = b.getPrintTable("pastinstaggeld", congruence);

            // Taggeld and rente use the descriptor form that takes a total title. Their year
            // column is 8 wide and each value column 10 wide, and the indexes run from 0 to 7
            // here.
            dsc = new ColumnTableDescriptor(table, 1,PrintMessages.getString("total"),0,1);
            dsc.addColumn(8,PrintMessages.getString("damage.jahr"), 0, 6,false,2);
            dsc.addColumn(10,PrintMessages.getString("damage.iv"), 1,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.uvg"), 2,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.uvgz"), 3,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.mv"), 4,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.kv"), 5,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.weitere"), 6,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.total"), 7,1,true,1);
            break;
        case RENTE :
            // Rente adds a bv column before kv, so kv, weitere and total shift to indexes 6, 7 and
            // 8, the same order as the rente list on screen.
            table = b.getPrintTable("pastinsrente", congruence);

            dsc = new ColumnTableDescriptor(table, 1,PrintMessages.getString("total"),0,1);
            dsc.addColumn(8,PrintMessages.getString("damage.jahr"), 0, 6,false,2);
            dsc.addColumn(10,PrintMessages.getString("damage.iv"), 1,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.uvg"), 2,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.uvgz"), 3,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.mv"), 4,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.bv"), 5,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.kv"), 6,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.weitere"), 7,1,true,1);
            dsc.addColumn(10,PrintMessages.getString("damage.total"), 8,1,true,1);
            break;
        case KOSTEN : 
            table = b.getPrintTable("pastinskosten", congruence);

            // Kosten and kapital use the shorter descriptor constructor with an empty title and
            // list single payments: versicherer, bezeichnung, date columns and betrag, like the
            // screen lists.
            dsc = new ColumnTableDescriptor(table, 1, "", 0);
            dsc.addColumn(24,PrintMessages.getString("insurances.versicherer"), 0,0,false,0);
            dsc.addColumn(24,PrintMessages.getString("insurances.bezeichnung"), 1,0,false,0);
            dsc.addColumn(15,PrintMessages.getString("insurances.datum"), 2,3,false,0);
            dsc.addColumn(12,PrintMessages.getString("insurances.betrag"), 3,1,false,1);
            break;
        case KAPITAL :
            table = b.getPrintTable("pastinskapital", congruence);

            dsc = new ColumnTableDescriptor(table, 1, "", 0);
            dsc.addColumn(24,PrintMessages.getString("insurances.versicherer"), 0,0,false,0);
            dsc.addColumn(24,PrintMessages.getString("insurances.bezeichnung"), 1,0,false,0);
            dsc.addColumn(15,PrintMessages.getString("damage.von"), 2,3,false,0);
            dsc.addColumn(15,PrintMessages.getString("damage.bis"), 3,3,false,0);
            dsc.addColumn(15,PrintMessages.getString("insurances.datum"), 4,3,false,1);
            dsc.addColumn(12,PrintMessages.getString("insurances.betrag"), 5,1,false,1);
            break;
        default: // shouldn't happen
            return null;    
        }

        
        // The table is added last, after the titles, the line breaks and the font change.
        PrintColumnTable ctable = new PrintColumnTable(body,dsc);
        body.addObject(ctable);
        return body;
    }

    /**
     * Prints the kind of the list currently shown, chosen by reference comparison in the order
     * taggeld, rente, kosten, kapital. While the lists are unbuilt, fCurrentList and fTaggeldList
     * are both null and compare equal, so the taggeld body is printed.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
            throws ReportPrinterException {


        if (fCurrentList==fTaggeldList) {
            return printBody(fManager, report, fCongruence, 2,null,TAGGELD);
        } 
        if (fCurrentList==fRenteList) {
            return printBody(fManager, report, fCongruence, 2,null,RENTE);
        } 
        if (fCurrentList==fKostenList) {
            return printBody(fManager, report, fCongruence, 2,null,KOSTEN);
        } 
        if (fCurrentList==fKapitalList) {
            return printBody(fManager, report, fCongruence, 2,null,KAPITAL);
        } 
        return null;
    }

    /**
     * The field is set before the lists are refreshed because aboutToBeShown, called at the end,
     * reads fCongruence. The lists are updated only if updateFromPrefs has already built them.
     */
    public void setCongruence(String congruence) {
        fController.setCongruence(congruence);
        fCongruence = congruence;
        setDirectHelp();
        // Kapital and kosten get a fresh query built from the new congruence and run it at once,
        // reusing the existing models instead of rebuilding the panels.
        if (fKapitalList != null) {
            fKapitalList.setCongruence(congruence);
            fKapitalModel.setCongruence(congruence);
            fKapitalModel.setQuery(Queries.getKapitalAllQuery(congruence));
            fKapitalModel.doQuery();
        }
        if (fKostenList != null) {
            fKostenList.setCongruence(congruence);
            fKostenModel.setCongruence(congruence);
            fKostenModel.setQuery(Queries.getInsuranceKostenAllQuery(congruence));
            fKostenModel.doQuery();
        }
        // The year lists only receive the new name here. Their row limits are reset by the
        // aboutToBeShown call below.
        if (fRenteList != null) {
            fRenteList.setCongruence(congruence);
        }
        if (fTaggeldList != null) {
            fTaggeldList.setCongruence(congruence);
        }
        // aboutToBeShown calls fManager directly, so the refresh is skipped while no manager has
        // been set.
        if (fManager!=null) {
            aboutToBeShown();
        }
        
    }

    /**
     * Gives every north and totals component one shared help ID. Calling the getters also creates
     * any widget that has not been built yet.
     */
    public void setDirectHelp() {
        CSH.setHelpIDString(getNorthPanel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getKindLabel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getInsuranceKindCombo(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getTotalsPanel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getTaggeldTotal(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getRenteTotal(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getKostenTotal(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getKapitalTotal(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getTaggeldTotalLabel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getRenteTotalLabel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getKostenTotalLabel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getKapitalTotalLabel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getVLeistungenTotalLabel(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
        CSH.setHelpIDString(getVLeistungenTotal(), INV_ERGEBNISSE_BISHERIG_VERSICHERUNGSLEISTUNGEN_KO);
    }

    /**
     * Shows the correct part of the panel.
     * @param index the insurance kind to show
     */
    public void setInsuranceKind(int index) {
        if (index==fCurrentKindIndex) {
            return;
        }

        // The old list is removed before the new one is added to CENTER, so the panel never holds
        // two lists at once.
        if (fCurrentList != null) {
            remove(fCurrentList);
        }

        switch (index) {
        case TAGGELD:
            add(fTaggeldList, BorderLayout.CENTER);
            fCurrentList = fTaggeldList;
            break;

        case RENTE:
            add(fRenteList, BorderLayout.CENTER);
            fCurrentList=fRenteList;
            break;

        case KOSTEN:
            add(fKostenList, BorderLayout.CENTER);
            fCurrentList=fKostenList;
            break;

        case KAPITAL:
            add(fKapitalList, BorderLayout.CENTER);
            fCurrentList=fKapitalList;
            break;
        }
        // The newly placed list is told it is shown, the same call that aboutToBeShown forwards to
        // the current list.
        if (fCurrentList!=null) {
            fCurrentList.aboutToBeShown();
        }
        // validate lays out the container again after its children changed, and repaint clears the
        // old list from the screen.
        validate();
        repaint();
   }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // An empty congruence leaves the panel without lists and without a combo listener, so
        // choosing a kind in the combo then does nothing.
        if (fCongruence.equals("")) { //$NON-NLS-1$
            return;
        }
        // All four lists read fManager and fCongruence, so both must be set before this point.
        createTaggeldList();
        createRenteList();
        createKostenList();
        createKapitalList();
        
        // Taggeld is shown first, which matches the combo's initial selection of its first item.
        // The listener is added only after the lists exist, so combo events reach setInsuranceKind
        // only once there is something to show.
        setInsuranceKind(TAGGELD);
        getInsuranceKindCombo().addActionListener(this);
    }
}
