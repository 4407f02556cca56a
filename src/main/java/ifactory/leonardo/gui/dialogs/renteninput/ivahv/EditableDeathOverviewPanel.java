/*
 * Builds the panel that shows and edits the death-benefit overview periods: a row of view-mode
 * radio buttons above a table and an overinsurance warning below it. Components are created lazily
 * by their getters, but initialize calls them all from the constructor, so the model, table and
 * editor exist once construction ends. The table uses the dialog's death renderers and one shared
 * RentenPair editor for columns 4 onwards. updateFromPrefs reloads rows from an object stored in
 * the ObjectSpaceManager. The dialog drives mode changes, chart updates and the visibility of the
 * warning.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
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

/**
 * Panel displaying the periods shown in the chart.
 * The periods can be edited by the user.
 */
public final class EditableDeathOverviewPanel extends JPanel {
    /** Icon for the overinsurance warning. */
    public static final Icon overinsuranceIcon = Images.ATTENTION_ICON;

    /**
     * Preferred height of the table viewport; its width is fixed at 650.
     */
    private static final int SP_HEIGHT = 210;

    private JPanel viewModePanel;
    private JScrollPane overviewPeriodsScrollPane;

    private DeathAhvInputRechnerDialog rechner;
    private List<NamedPerson> persons;

    /**
     * Created by getOverviewTable; it stays null until that runs.
     */
    private DeathOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;

    /** Table with periods to be displayed. */
    private JTable overviewTable;

    private JPanel overviewTablePanel;
    /**
     * One instance is shared by every column from 4 on, so only one of those cells can be edited
     * at a time.
     */
    private DeathRentenPairIntegerEditor rentenPairIntegerEditor;
    private ObjectSpaceManager manager;
    private JPanel overinsurancePanel;
    private JLabel overinsuranceLabel;


    public EditableDeathOverviewPanel(DeathAhvInputRechnerDialog rechner, List<NamedPerson> persons,
                                      ObjectSpaceManager manager) {
        this.rechner = rechner;
        this.persons = persons;
        this.manager = manager;
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));

        add(getViewModePanel(), BorderLayout.NORTH);
        add(getOverviewTablePanel(), BorderLayout.CENTER);
    }


    /**
     * When no object is declared under this name, the lookup error is caught and the table stays
     * as it is; otherwise its rows are replaced.
     */
    public void updateFromPrefs() {
        NamedVector periodsVec = null;
        try {
            periodsVec = (NamedVector) manager.findObject("ivInputRechnerEditableOverviewTableModel");
        } catch (ObjectNotDeclaredError e) {
            // leave periodsVec as null
        }

        if (periodsVec != null) {
            // Clearing first keeps old rows from mixing with the loaded ones.
            overviewRentenPeriodsTableModel.clear();
            List<Object> value = (List<Object>) periodsVec.getValue();

            for (int i = 0; i < value.size(); i++) {
                // Each element is one row, given as a list of cell values in column order.
                List<Object> vec = (List<Object>) value.get(i);
                overviewRentenPeriodsTableModel.addRow(vec);
            }
        }
    }


    /**
     * Returns the panel with the total, employment-only and household-only radio buttons.
     */
    protected JPanel getViewModePanel() {
        if (viewModePanel == null) {
            viewModePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JRadioButton erwerbOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.erwerbOnly"));
            // Both filter buttons are disabled, so the total view is the only one a user can
            // select; their listeners would switch the model mode and redraw the chart.
            erwerbOnlyButton.setEnabled(false);
            erwerbOnlyButton.addActionListener(e -> {
                overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.ERWERB_MODE);
                rechner.updateChart();
            });

            JRadioButton householdOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.householdOnly"));
            householdOnlyButton.setEnabled(false);
            householdOnlyButton.addActionListener(e -> {
                overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.RENTE_MODE);
                rechner.updateChart();
            });

            JRadioButton gesamtButton = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
            // The total button has no listener, so picking it after another mode would not reset
            // the model mode.
            gesamtButton.setFocusable(false);

            viewModePanel.add(gesamtButton);
            viewModePanel.add(erwerbOnlyButton);
            viewModePanel.add(householdOnlyButton);

            // Grouping makes the three buttons mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(erwerbOnlyButton);
            group.add(householdOnlyButton);
            group.add(gesamtButton);

            gesamtButton.setSelected(true);
        }
        return viewModePanel;
    }

    /**
     * Returns the overview table in a panel.
     */
    private JPanel getOverviewTablePanel() {
        if (overviewTablePanel == null) {
            overviewTablePanel = new JPanel(new BorderLayout());
            overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
            overviewTablePanel.add(getOverinsurancePanel(), BorderLayout.SOUTH);
        }
        return overviewTablePanel;
    }

    protected JPanel getOverinsurancePanel() {
        if (overinsurancePanel == null) {
            FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
            overinsurancePanel = new JPanel(layout);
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
     * Returns the overview table in scrollpane
     */
    protected JScrollPane getOverviewTable() {
        if (overviewPeriodsScrollPane == null) {
            // The model needs the dialog and the persons; the true flag marks it as editable for
            // this panel.
            overviewRentenPeriodsTableModel = new DeathOverviewRentenPeriodsTableModel(rechner, persons, true);
            overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

            overviewPeriodsScrollPane = new JScrollPane(overviewTable);
            overviewTable.setRowHeight(21);

            // The true arguments make these renderers grey out cells the table reports as not
            // editable.
            DeathRentenFloatRenderer floatRenderer = new DeathRentenFloatRenderer(rechner, true);
            DeathRentenIntegerRenderer integerRenderer = new DeathRentenIntegerRenderer(rechner, true);

            rentenPairIntegerEditor = new DeathRentenPairIntegerEditor(rechner);
            overviewTable.setDefaultRenderer(Date.class, new DeathDateRenderer(rechner, true, false));
            overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
            overviewTable.setDefaultRenderer(Float.class, floatRenderer);

            // Column widths: columns 0 to 2 take 70, column 3 takes 50, column 4 takes 70, the
            // middle columns 95 and the last 70. Example: with 9 columns, columns 5 to 7 get 95.
            overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(2).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(3).setPreferredWidth(50);
            overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);
            for (int i = 5; i < overviewRentenPeriodsTableModel.getColumnCount() - 1; i++) {
                overviewTable.getColumnModel().getColumn(i).setPreferredWidth(95);
            }
            overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 1).setPreferredWidth(70);

            // Column 4 onwards, including the last column, use the shared pair editor.
            for (int i = 4; i < overviewRentenPeriodsTableModel.getColumnCount(); i++) {
                overviewTable.getColumnModel().getColumn(i).setCellEditor(rentenPairIntegerEditor);
            }

            overviewTable.setPreferredScrollableViewportSize(new Dimension(650, SP_HEIGHT));
            // Selection is turned off, so cells are drawn as unselected unless the renderer's own
            // editable check greys them.
            overviewTable.setRowSelectionAllowed(false);
            overviewTable.setColumnSelectionAllowed(false);
            overviewTable.setCellSelectionEnabled(false);
            overviewTable.getTableHeader().setReorderingAllowed(false);

            int colCount = overviewTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return overviewPeriodsScrollPane;
    }

    /**
     * Returns the overview table model, which supports different view modes.
     */
    public DeathOverviewRentenPeriodsTableModel getModel() {
        return overviewRentenPeriodsTableModel;
    }

    /** Returns the overview table. */
    public JTable getTable() {
        return overviewTable;
    }

    public DeathRentenPairIntegerEditor getRentenPairIntegerEditor() {
        return rentenPairIntegerEditor;
    }

    /**
     * Ends editing only in the shared pair editor.
     */
    public boolean stopCellEditing() {
        return rentenPairIntegerEditor.stopCellEditing();
    }

    /**
     * Shows the warning only when the model reports overinsurance; the dialog must call this after
     * data changes.
     */
    public void handleOverinsuranceLabelVisibility() {
        overinsurancePanel.setVisible(overviewRentenPeriodsTableModel.hasOverinsurance());
    }
}
