/*
 * Builds a titled overview panel for a death-case calculator dialog. Its parts are a card panel
 * that switches between two message labels, radio buttons that switch the periods table model's
 * mode and ask the dialog to redraw its chart, and a periods table in a scroll pane with an
 * overinsurance notice under it. A south panel holds a persons chart above an additional-markers
 * panel. Each part is built lazily by its getter and cached in a field. The constructor calls
 * these getters, so the fields are non-null once construction returns, which the public update
 * methods rely on.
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

public final class DeathOverviewPanel extends JPanel
{
    /**
     * Public so other code can show the same icon that marks overinsurance in this panel's notice.
     */
    public static final Icon OVERINSURANCE_ICON = Images.ATTENTION_ICON;
    /**
     * Preferred viewport height of the periods table in pixels; the width is fixed at 400.
     */
    private static final int SP_HEIGHT = 210;
    /**
     * Card names shared by getAccuracyWarningPanel, which registers the labels under them, and
     * updateAccuracyWarning, which shows one of them; both must use the same strings.
     */
    private static final String ACCURACY_WARNING = "ACCURACY_WARNING";
    private static final String CORRECTION_COMMENT = "CORRECTION_COMMENT";

    private JPanel viewModePanel;
    private JScrollPane overviewPeriodsScrollPane;
    private DeathAhvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private DeathOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;
    private JTable overviewTable;
    private JPanel overviewTablePanel;
    private JPersonsChart personsChart;
    private DeathAdditionalMarkersPanel additionalMarkersPanel;
    private AdditionalMarkersTableModel additionalMarkersTableModel;
    private JLabel accuracyWarning;
    private JLabel correctionComment;
    private ObjectSpaceManager manager;
    private JPanel overinsurancePanel;
    private JLabel overinsuranceLabel;
    private JPanel accuracyWarningPanel;
    private JPanel southPanel;

    public DeathOverviewPanel(DeathAhvInputRechnerDialog rechner, List<NamedPerson> persons, ObjectSpaceManager manager)
    {
        this.rechner = rechner;
        this.persons = persons;
        this.manager = manager;

        // Every component is created here, before any caller can reach the update methods that
        // dereference the cached fields.
        initialize();
    }

    private void initialize()
    {
        setLayout(new BorderLayout());

        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));

        // The order matters only for field setup: getViewModePanel runs before the table model
        // exists, but its listeners read the model only when clicked, and by then
        // getOverviewTablePanel has created it.
        getAccuracyWarningPanel();
        getViewModePanel();
        getOverviewTablePanel();

        // The chart and markers panel go into this panel, exposed through getSouthPanel;
        // recreatePersonsChart later swaps the chart in its CENTER slot.
        southPanel = new JPanel(new BorderLayout());

        southPanel.add(getPersonsChart(), BorderLayout.CENTER);
        southPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);
    }

    private JPanel getAccuracyWarningPanel()
    {
        if (accuracyWarningPanel == null)
        {
            // A CardLayout shows one label at a time; the first card added, the accuracy warning,
            // is visible until updateAccuracyWarning picks one.
            accuracyWarningPanel = new JPanel(new CardLayout());

            accuracyWarningPanel.add(getAccuracyWarning(), ACCURACY_WARNING);
            accuracyWarningPanel.add(getCorrectionComment(), CORRECTION_COMMENT);
        }

        return accuracyWarningPanel;
    }

    private JLabel getAccuracyWarning()
    {
        if (accuracyWarning == null)
            accuracyWarning = new JLabel(LeonardoMessages.getString("ahvInputRechnerAccuracyWarning"));

        return accuracyWarning;
    }

    private JLabel getCorrectionComment()
    {
        if (correctionComment == null)
            correctionComment = new JLabel(LeonardoMessages.getString("ivInputRechnerCorrectionComment"));

        return correctionComment;
    }

    public DeathAdditionalMarkersPanel getAdditionalMarkersPanel()
    {
        if (additionalMarkersPanel == null)
        {
            // The table model is created here rather than in a field initializer, so
            // getAdditionalMarkersTableModel returns null until this getter has run once.
            additionalMarkersTableModel = new AdditionalMarkersTableModel();

            // Adds 20 per person beyond three, never less than zero. With 5 persons the offset is
            // 40 and the third constructor argument is 550 + 40 - 50 = 540; with 2 persons it is
            // clamped to 0, giving 500.
            int offset = (persons.size() - 3) * 20;

            if (offset < 0)
                offset = 0;

            additionalMarkersPanel =
                    new DeathAdditionalMarkersPanel(
                            rechner,
                            additionalMarkersTableModel,
                            550 + offset
                            - 50);
        }

        return additionalMarkersPanel;
    }

    public JPersonsChart getPersonsChart()
    {
        if (personsChart == null)
        {
            personsChart = new JPersonsChart();
            // These settings are applied only when the chart is created, so recreatePersonsChart
            // gets a new chart configured the same way.
            personsChart.setHasInfinity(true);
            personsChart.setInfinityString(DialogMessages.getString("deathstring"));
            personsChart.setPeriodText(DialogMessages.getString("periode"));
        }

        return personsChart;
    }

    protected JPanel getViewModePanel()
    {
        if (viewModePanel == null)
        {
            viewModePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JRadioButton erwerbOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.erwerbOnly"));
            // Each button sets the table model's mode and then asks the dialog to update its
            // chart, so the table and chart change together. The model is read when the button is
            // clicked, not when the listener is added.
            erwerbOnlyButton.addActionListener(e ->
            {
                overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.ERWERB_MODE);
                rechner.updateChart();
            });

            JRadioButton householdOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.householdOnly"));
            householdOnlyButton.addActionListener(e ->
            {
                overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.RENTE_MODE);
                rechner.updateChart();
            });

            JRadioButton gesamtButton = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
            gesamtButton.addActionListener(e ->
            {
                overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
                rechner.updateChart();
            });

            viewModePanel.add(gesamtButton);
            viewModePanel.add(erwerbOnlyButton);
            viewModePanel.add(householdOnlyButton);

            // The group makes the three buttons mutually exclusive. Selecting gesamt here does not
            // fire its listener, so the model keeps whatever mode it started with.
            ButtonGroup group = new ButtonGroup();
            group.add(erwerbOnlyButton);
            group.add(householdOnlyButton);
            group.add(gesamtButton);

            gesamtButton.setSelected(true);
        }

        return viewModePanel;
    }

    private JPanel getOverviewTablePanel()
    {
        if (overviewTablePanel == null)
        {
            overviewTablePanel = new JPanel(new BorderLayout());

            overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);

            overviewTablePanel.add(getOverinsurancePanel(), BorderLayout.SOUTH);
        }

        return overviewTablePanel;
    }

    protected JPanel getOverinsurancePanel()
    {
        if (overinsurancePanel == null)
        {
            overinsurancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            overinsurancePanel.add(getOverinsuranceLabel());
        }

        return overinsurancePanel;
    }

    private JLabel getOverinsuranceLabel()
    {
        if (overinsuranceLabel == null)
        {
            overinsuranceLabel = new JLabel(
                    LeonardoMessages.getString("overviewPanel.overinsuranceLabel"));
            overinsuranceLabel.setIcon(OVERINSURANCE_ICON);
        }

        return overinsuranceLabel;
    }

    protected JScrollPane getOverviewTable()
    {
        if (overviewPeriodsScrollPane == null)
        {
            // Creates the model and the table that getModel and getTable return; both stay null
            // until this branch runs.
            overviewRentenPeriodsTableModel = new DeathOverviewRentenPeriodsTableModel(rechner, persons);
            overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);

            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

            overviewPeriodsScrollPane = new JScrollPane(overviewTable);

            overviewTable.setRowHeight(21);

            DeathRentenFloatRenderer floatRenderer = new DeathRentenFloatRenderer(rechner, true);
            DeathRentenIntegerRenderer integerRenderer = new DeathRentenIntegerRenderer(rechner, true);

            // Renderers are chosen by the column class the model reports, so only Date, Integer
            // and Float columns get the custom formatting.
            overviewTable.setDefaultRenderer(Date.class, new DeathDateRenderer(rechner, true, false));
            overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
            overviewTable.setDefaultRenderer(Float.class, floatRenderer);

            // Widths: columns 0 and 1 get 70, column 2 gets 50, every middle column gets 95 and
            // the last column gets 70. With 6 columns, columns 3 and 4 get 95 and column 5 gets
            // 70. With four or fewer columns, the last-column rule overwrites one of the first
            // settings.
            overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(2).setPreferredWidth(50);

            for (int i = 3; i < overviewRentenPeriodsTableModel.getColumnCount() - 1; i++)
            {
                overviewTable.getColumnModel().getColumn(i).setPreferredWidth(95);
            }

            overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 1).
                    setPreferredWidth(70);

            overviewTable.setPreferredScrollableViewportSize(new Dimension(400, SP_HEIGHT));
            // Selection is turned off in every form and headers cannot be reordered, so the fixed
            // column indices used above always match what is shown.
            overviewTable.setRowSelectionAllowed(false);
            overviewTable.setColumnSelectionAllowed(false);
            overviewTable.setCellSelectionEnabled(false);
            overviewTable.getTableHeader().setReorderingAllowed(false);

            int colCount = overviewTable.getColumnCount();

            for (int i = 0; i < colCount; i++)
            {
                overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }

        return overviewPeriodsScrollPane;
    }

    public DeathOverviewRentenPeriodsTableModel getModel()
    {
        return overviewRentenPeriodsTableModel;
    }

    public JTable getTable()
    {
        return overviewTable;
    }

    public AdditionalMarkersTableModel getAdditionalMarkersTableModel()
    {
        return additionalMarkersTableModel;
    }

    public void updateFromPrefs()
    {
        // Expects getAdditionalMarkersPanel to have run, as the constructor ensures, because the
        // table model it created is dereferenced below.
        NamedVector additionalMarkersVec = null;

        try
        {
            additionalMarkersVec = (NamedVector)manager.findObject("deathAhvInputRechnerAdditionalMarkers");
        }
        catch (ObjectNotDeclaredError e)
        {
            // no stored markers; leave the table as it is
        }

        if (additionalMarkersVec != null)
        {
            // Existing rows are cleared only when stored markers were found, so a reload replaces
            // the table contents rather than appending to them.
            additionalMarkersTableModel.clear();

            List<Object> value = (List)additionalMarkersVec.getValue();

            for (int i = 0; i < value.size(); i++)
            {
                // Each stored entry is a list with the date at index 0 and the comment at index 1.
                // Any other shape fails with a ClassCastException or IndexOutOfBoundsException.
                List<Object> vec = (List)value.get(i);
                Date date = (Date)vec.get(0);
                String comment = (String)vec.get(1);

                additionalMarkersTableModel.addRow(date, comment);

                // Each restored date is also passed to the dialog, so the markers appear there as
                // well as in the table.
                rechner.addAdditionalMarker(date);
            }
        }
    }

    public void revalidateChart()
    {
        personsChart.getChartPanel().revalidate();
    }

    public void handleOverinsuranceLabelVisibility()
    {
        // Shows the notice panel only while the model reports overinsurance, then refreshes which
        // message card is visible.
        overinsurancePanel.setVisible(overviewRentenPeriodsTableModel.hasOverinsurance());

        updateAccuracyWarning();
    }

    private void updateAccuracyWarning()
    {
        CardLayout cl = (CardLayout)accuracyWarningPanel.getLayout();
        // The correction comment is shown only in the massgebendes-einkommen wizard mode; every
        // other mode shows the accuracy warning.
        cl.show(accuracyWarningPanel, rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE
                ? CORRECTION_COMMENT : ACCURACY_WARNING);
    }

    public void recreatePersonsChart()
    {
        // Does nothing before initialize has built both the chart and the south panel. Clearing
        // the field makes getPersonsChart create a fresh chart, which takes the old chart's CENTER
        // slot.
        if (personsChart != null && southPanel != null)
        {
            southPanel.remove(personsChart);

            personsChart = null;

            southPanel.add(getPersonsChart(), BorderLayout.CENTER);
        }
    }

    public JPanel getSouthPanel()
    {
        return southPanel;
    }
}
