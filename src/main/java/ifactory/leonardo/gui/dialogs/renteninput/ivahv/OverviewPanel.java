/*
 * Builds an overview area for the IvInputRechnerDialog. It has a periods table whose mode is
 * switched by three radio buttons, an overinsurance hint below the table, and a card panel showing
 * either an accuracy warning or a correction comment. A south panel holds a persons chart above an
 * additional-markers panel. The constructor runs initialize, which creates every sub-panel at
 * once, so later calls such as handleOverinsuranceLabelVisibility and revalidateChart can use the
 * fields directly. updateFromPrefs fills the markers table from the object space and passes each
 * marker date on to the dialog.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.personschart.JPersonsChart;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class OverviewPanel extends JPanel {

    /**
     * Public and static, so it can be used without an instance; getOverinsuranceLabel puts it next
     * to the hint text.
     */
    public static final Icon overinsuranceIcon = Images.ATTENTION_ICON;

    /**
     * Height in pixels of the table's preferred viewport; the width is fixed at 650 in
     * getOverviewTable.
     */
    private static final int SP_HEIGHT = 210;

    /**
     * Card names under which the two labels are added to accuracyWarningPanel;
     * updateAccuracyWarning picks the visible card by the same names.
     */
    private static final String ACCURACY_WARNING = "ACCURACY_WARNING";
    private static final String CORRECTION_COMMENT = "CORRECTION_COMMENT";

    private JPanel viewModePanel;
    private JScrollPane overviewPeriodsScrollPane;
    private IvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    /**
     * Assigned only in getOverviewTable; the view-mode listeners and
     * handleOverinsuranceLabelVisibility read it without a null check.
     */
    private OverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel = null;
    private JTable overviewTable;
    private JPanel overviewTablePanel;
    private JPersonsChart personsChart;
    private IvAdditionalMarkersPanel additionalMarkersPanel;
    private AdditionalMarkersTableModel additionalMarkersTableModel;
    private JLabel accuracyWarning;
    private JLabel correctionComment;
    private ObjectSpaceManager manager;
    private JPanel overinsurancePanel;
    private JLabel overinsuranceLabel;
    private JPanel accuracyWarningPanel;
    private JPanel southPanel;
    
    /**
     * persons is passed to the table model and also sets the value handed to the markers panel;
     * the dialog reference is kept for the callbacks made on clicks and refreshes.
     */
    public OverviewPanel(IvInputRechnerDialog rechner, List<NamedPerson> persons, ObjectSpaceManager manager) {
        this.rechner = rechner;
        this.persons = persons;
        this.manager = manager;
        initialize();
    }

    /**
     * Each getter caches what it builds, so calling them here creates the fields that later
     * methods use directly, and repeated calls return the same instances.
     */
    private void initialize() {
        setLayout(new BorderLayout());
        
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));

        getAccuracyWarningPanel();
        getViewModePanel();
        getOverviewTablePanel();
        
        // The chart sits in the centre with the markers panel below it; recreatePersonsChart later
        // swaps the chart in this same centre slot.
        southPanel = new JPanel(new BorderLayout());
        southPanel.add(getPersonsChart(), "Center");
        southPanel.add(getAdditionalMarkersPanel(), "South");
    }

    private JPanel getAccuracyWarningPanel() {
        if (accuracyWarningPanel == null) {
            // CardLayout shows one label at a time, and the first card added, the accuracy
            // warning, stays visible until updateAccuracyWarning switches it.
            accuracyWarningPanel = new JPanel(new CardLayout());

            accuracyWarningPanel.add(getAccuracyWarning(),  ACCURACY_WARNING);
            accuracyWarningPanel.add(getCorrectionComment(),  CORRECTION_COMMENT);
        }
        return accuracyWarningPanel;
    }

    private JLabel getAccuracyWarning() {
        if (accuracyWarning == null) {
            accuracyWarning = new JLabel(LeonardoMessages.getString("ivInputRechnerAccuracyWarning"));
        }
        return accuracyWarning;
    }

    private JLabel getCorrectionComment() {
        if (correctionComment == null) {
            correctionComment = new JLabel(LeonardoMessages.getString("ivInputRechnerCorrectionComment"));
        }
        return correctionComment;
    }

    /**
     * The markers table model is built together with the panel, so getAdditionalMarkersTableModel
     * returns null and updateFromPrefs cannot fill rows until this has run once.
     */
    public IvAdditionalMarkersPanel getAdditionalMarkersPanel() {
        if (additionalMarkersPanel == null) {
            additionalMarkersTableModel =  new AdditionalMarkersTableModel();
            // Each person beyond three adds 20, and the offset never drops below zero: with 5
            // persons the offset is 40 and the panel gets 740 + 40 - 50 = 730; with 2 persons the
            // offset clamps to 0 and the panel gets 690.
            int offset = (this.persons.size() - 3) * 20;
            if (offset < 0) {
                offset = 0;
            }
            additionalMarkersPanel = new IvAdditionalMarkersPanel(this.rechner, additionalMarkersTableModel, 740 + offset - 50);
        }
        return additionalMarkersPanel;
    }

    public JPersonsChart getPersonsChart() {
        // recreatePersonsChart clears the field so that this branch builds a fresh chart with the
        // same infinity and period texts.
        if (personsChart == null) {
            personsChart = new JPersonsChart();
            personsChart.setHasInfinity(true);
            personsChart.setInfinityString(DialogMessages.getString("deathstring"));
            personsChart.setPeriodText(DialogMessages.getString("periode"));
        }
        return personsChart;
    }

    protected JPanel getViewModePanel() {
        if (viewModePanel == null) {
            viewModePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JRadioButton erwerbOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.erwerbOnly"));
            // The model field is read when the button is clicked, not when the listener is
            // created, so this works even though initialize builds the model after this panel.
            erwerbOnlyButton.addActionListener(e -> {
                overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.ERWERB_MODE);
                this.rechner.updateChart();
            });

            JRadioButton householdOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.householdOnly"));
            householdOnlyButton.addActionListener(e -> {
                overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.HOUSEHOLD_MODE);
                this.rechner.updateChart();
            });

            JRadioButton gesamtButton = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
            gesamtButton.addActionListener(e -> {
                overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);
                this.rechner.updateChart();
            });

            viewModePanel.add(gesamtButton);
            viewModePanel.add(erwerbOnlyButton);
            viewModePanel.add(householdOnlyButton);

            ButtonGroup group = new ButtonGroup();
            group.add(erwerbOnlyButton);
            group.add(householdOnlyButton);
            group.add(gesamtButton);

            // setSelected does not fire the action listener, so only the button state is set here
            // and the model's mode is left as it was.
            gesamtButton.setSelected(true);
        }
        return viewModePanel;
    }

    private JPanel getOverviewTablePanel() {
        if (overviewTablePanel == null) {
            overviewTablePanel = new JPanel(new BorderLayout());

            overviewTablePanel.add(getOverviewTable(), "Center");
            overviewTablePanel.add(getOverinsurancePanel(), "South");
        }
        return overviewTablePanel;
    }

    /**
     * handleOverinsuranceLabelVisibility hides or shows this panel, not the label inside it.
     */
    protected JPanel getOverinsurancePanel() {
        if (overinsurancePanel == null) {
            overinsurancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            overinsurancePanel.add(getOverinsuranceLabel());
        }
        return overinsurancePanel;
    }

    private JLabel getOverinsuranceLabel() {
        if (overinsuranceLabel == null) {
            overinsuranceLabel = new JLabel(LeonardoMessages.getString("overviewPanel.overinsuranceLabel"));
            overinsuranceLabel.setIcon(overinsuranceIcon);
        }
        return overinsuranceLabel;
    }
    
    /**
     * Builds the model, the table and the scroll pane together and returns the scroll pane; the
     * table itself is reachable through getTable.
     */
    protected JScrollPane getOverviewTable() {
        if (overviewPeriodsScrollPane == null) {
            overviewRentenPeriodsTableModel = new OverviewRentenPeriodsTableModel(rechner, persons);

            overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            overviewPeriodsScrollPane = new JScrollPane(overviewTable);
            overviewTable.setRowHeight(21);

            RentenFloatRenderer floatRenderer = new RentenFloatRenderer(rechner, true);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(rechner, true);
            
            // JTable picks these renderers by the class each model column reports, so every Date,
            // Integer and Float column gets the matching dialog-aware renderer.
            overviewTable.setDefaultRenderer(Date.class, new DateRenderer(rechner, true, false));
            overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
            overviewTable.setDefaultRenderer(Float.class, floatRenderer);
            
            // Columns 0 to 4 get fixed widths, columns from index 5 up to the one before last get
            // 95 each, and the last column gets 70; with 8 columns, indexes 5 and 6 get 95 and
            // index 7 gets 70. The model must report at least five columns for these calls to
            // succeed.
            overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(2).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(3).setPreferredWidth(50);
            overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);

            for (int i = 5; i < (this.overviewRentenPeriodsTableModel.getColumnCount() - 1); i++) {
                overviewTable.getColumnModel().getColumn(i).setPreferredWidth(95);
            }

            overviewTable.getColumnModel().getColumn((this.overviewRentenPeriodsTableModel.getColumnCount() - 1)).setPreferredWidth(70);

        
            overviewTable.setPreferredScrollableViewportSize(new Dimension(650, SP_HEIGHT));

            overviewTable.setRowSelectionAllowed(false);
            overviewTable.setColumnSelectionAllowed(false);
            overviewTable.setCellSelectionEnabled(false);
            // With reordering off, view column positions always match the model's, so the
            // index-based widths and renderers stay on the intended columns.
            overviewTable.getTableHeader().setReorderingAllowed(false );
            int colCount = overviewTable.getColumnCount();
            for ( int i = 0; i < colCount; i ++){    
                overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return overviewPeriodsScrollPane;
    }

    public OverviewRentenPeriodsTableModel getModel() {
        return overviewRentenPeriodsTableModel;
    }

    public JTable getTable() {
        return overviewTable;
    }

    public AdditionalMarkersTableModel getAdditionalMarkersTableModel() {
        return additionalMarkersTableModel;
    }

    /**
     * If the name is not declared, the error is swallowed and the table keeps its current rows.
     * Otherwise the table is cleared first, so repeated calls do not pile up rows in it. Each
     * stored entry is a list holding the Date at index 0 and the comment at index 1.
     */
    public void updateFromPrefs() {
        NamedVector additionalMarkersVec = null;
        try {
            additionalMarkersVec = (NamedVector) this.manager.findObject("ivInputRechnerAdditionalMarkers");
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        
        if (additionalMarkersVec != null) {
            this.additionalMarkersTableModel.clear();
            List value = (List) additionalMarkersVec.getValue();

            for (int i = 0; i < value.size(); i++) {
                List vec = (List) value.get(i);
                Date date = (Date) vec.get(0);
                String comment = (String) vec.get(1);

                this.additionalMarkersTableModel.addRow(date, comment);
                
                this.rechner.addAdditionalMarker(date);
            }
        }
    }

    /**
     * The field is set in initialize and refilled by recreatePersonsChart, so it is non-null after
     * construction.
     */
    public void revalidateChart() {
        this.personsChart.getChartPanel().revalidate();
    }

    /**
     * Shows the hint only when the table model reports overinsurance, then refreshes which warning
     * card is visible; both panels exist once initialize has run.
     */
    public void handleOverinsuranceLabelVisibility() {
        this.overinsurancePanel.setVisible(overviewRentenPeriodsTableModel.hasOverinsurance());
        updateAccuracyWarning();
    }

    private void updateAccuracyWarning() {
        CardLayout cl = (CardLayout)(this.accuracyWarningPanel.getLayout());
        // wizard mode 1 shows the correction comment instead of the accuracy warning
        cl.show(accuracyWarningPanel, this.rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE ? CORRECTION_COMMENT : ACCURACY_WARNING);
    }

    public void recreatePersonsChart() {
        // The guard is only false before initialize has run. Nulling the field makes
        // getPersonsChart build a new chart, which goes into the centre slot the old one left.
        if (personsChart != null && southPanel != null) {
            southPanel.remove(personsChart);
            personsChart = null;
            southPanel.add(getPersonsChart(), "Center");
        }
    }

    public JPanel getSouthPanel() {
        return southPanel;
    }
}
