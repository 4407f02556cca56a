/*
 * Swing panel that shows Taggeld periods and lets the user decide how Vertigo periods are taken
 * over into a case. For a new case or a death case it shows one Vertigo table with a delete
 * button. Otherwise it shows a Leonardo table beside a Vertigo table, with three grouped radio
 * buttons: keep Leonardo, apply Vertigo, or merge. updateMergeRadioButton enables merge only while
 * no Vertigo period overlaps a Leonardo period. retrieveData then turns the Vertigo rows into
 * TaggeldDto objects, or returns null when the Leonardo choice is selected.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFFontUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.LeonardoRightAlignmentTableRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class VertigoLeoTaggeldPanel extends JPanel {
    /**
     * Preferred width in pixels shared by both scroll panes, so the tables sit at equal width side
     * by side.
     */
    private static final int TABLE_WIDTH = 420;

    /**
     * Model of the editable Vertigo table; created in both layouts and read by retrieveData, the
     * date helpers and the overlap check.
     */
    private VertigoLeoTaggelderTableModel vertigoTaggelderTableModel;
    /**
     * Model of the Leonardo table; created only in the two-table layout, so addLeonardoTaggelder
     * and the overlap loop depend on that layout.
     */
    private VertigoLeoTaggelderTableModel leonardoTaggelderTableModel;
    private TooltipTable vertigoTaggelderTable;
    /**
     * German medium date format used both to parse the table's date strings and for the overlap
     * check, so the table text must follow this pattern.
     */
    private DateFormat fFormat;
    private JScrollPane vertigoScrollPane;
    private JScrollPane leonardoScrollPane;

    private VertigoDialog vertigoDialog;

    private JLabel leonardoLabel;
    private JLabel vertigoLabel;
    private JRadioButton leonardoOkRadioButton;
    private JRadioButton vertigoOkRadioButton;
    private JRadioButton mergeRadioButton;
    /**
     * Person data is fetched lazily on the first updateMergeRadioButton call and then kept, so
     * later calls with different Vertigo data reuse the first result.
     */
    private transient VertigoPersonData partnerData;
    private transient VertigoPersonData harmedData;

    private JButton deletePeriodsButton;

    private final LeonardoCase leonardoCase;
    private final boolean death;

    /**
     * Last Vertigo data passed to updateMergeRadioButton; the delete button reuses it to rerun the
     * overlap check after rows are removed.
     */
    private ZasDaten vertigoData;

    /**
     * Case and death flag are read from the dialog once and fixed for the panel's lifetime;
     * initialize runs last because it asks the dialog which layout to build.
     */
    public VertigoLeoTaggeldPanel(VertigoDialog vertigoDialog) {
        this.vertigoDialog = vertigoDialog;
        this.leonardoCase = vertigoDialog.getLeonardoCase();
        this.death = vertigoDialog.isDeath();

        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        // Non-lenient parsing rejects impossible dates instead of rolling them into the next
        // month, so bad input surfaces as a ParseException in getFromCal and getToCal.
        fFormat.setLenient(false);

        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout());
        // New or death cases get only the Vertigo table; there is nothing to compare against, so
        // no radio buttons and no merge choice exist in this branch.
        if (vertigoDialog.isNewCase() || vertigoDialog.isDeath()) {
            northPanel.add(getVertigoTaggelderTable(), BorderLayout.WEST);

            JPanel buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
            buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

            JPanel westPanel = new JPanel(new BorderLayout());
            westPanel.add(buttonsPanel, BorderLayout.WEST);
            northPanel.add(westPanel, BorderLayout.SOUTH);
        }
        else {
            JPanel leonardoPanel = new JPanel(new BorderLayout());
            leonardoPanel.add(getLeonardoLabel(), BorderLayout.NORTH);
            leonardoPanel.add(getLeonardoTaggelderTable(), BorderLayout.CENTER);
            northPanel.add(leonardoPanel, BorderLayout.WEST);

            JPanel vertigoPanel = new JPanel(new BorderLayout());
            vertigoPanel.add(getVertigoLabel(), BorderLayout.NORTH);
            vertigoPanel.add(getVertigoTaggelderTable(), BorderLayout.CENTER);

            JPanel buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
            buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(buttonsPanel, BorderLayout.NORTH);
            JPanel panel1 = new JPanel(new BorderLayout());
            panel1.add(panel, BorderLayout.WEST);

            JPanel buttonsSouthPanel = new JPanel(new BorderLayout());
            buttonsSouthPanel.add(getVertigoOkRadioButton(), BorderLayout.WEST);
            buttonsSouthPanel.add(getMergeRadioButton(), BorderLayout.EAST);

            panel1.add(buttonsSouthPanel, BorderLayout.SOUTH);
            vertigoPanel.add(panel1, BorderLayout.SOUTH);
            northPanel.add(vertigoPanel, BorderLayout.EAST);

            JPanel leoButtonsPanel = new JPanel(new BorderLayout());
            leoButtonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
            // Giving the Leonardo side an empty panel with the same preferred size as the
            // delete-button panel keeps the Leonardo radio button on the same line as the Vertigo
            // radio buttons.
            leoButtonsPanel.setPreferredSize(buttonsPanel.getPreferredSize());
            panel = new JPanel(new BorderLayout());
            panel.add(leoButtonsPanel, BorderLayout.NORTH);
            panel.add(getLeonardoOkRadioButton(), BorderLayout.SOUTH);

            leonardoPanel.add(panel, BorderLayout.SOUTH);

            // The group makes the three choices mutually exclusive; Vertigo is preselected so
            // retrieveData returns the Vertigo rows unless the user changes it.
            ButtonGroup group = new ButtonGroup();
            group.add(getLeonardoOkRadioButton());
            group.add(getVertigoOkRadioButton());
            group.add(getMergeRadioButton());
            getVertigoOkRadioButton().setSelected(true);
        }
        add(northPanel, BorderLayout.CENTER);
    }

    /**
     * Lazily built; it starts disabled and is enabled only by the Vertigo table's selection
     * listener.
     */
    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                int[] selectedRows = vertigoTaggelderTable.getSelectedRows();
                if (selectedRows.length > 0) {
                    // Rows are deleted from the highest selected index down, since JTable reports
                    // selected rows in ascending order. With rows 1 and 3 selected, row 3 goes
                    // first and row 1 still has index 1; deleting ascending would remove row 1 and
                    // then the row that had been at index 4.
                    for (int i = selectedRows.length - 1; i >= 0; i--) {
                        vertigoTaggelderTableModel.deleteRow(selectedRows[i]);
                    }
                }
                // Removing periods can end an overlap, so the merge button is re-evaluated with
                // the stored Vertigo data.
                updateMergeRadioButton(vertigoData);
            });
        }
        return deletePeriodsButton;
    }


    /**
     * Checks every Vertigo row against every Leonardo row, so two Vertigo rows and three Leonardo
     * rows mean up to six checks. The first overlap disables merge and returns. If no pair
     * overlaps, including when either table is empty, merge is enabled.
     */
    public void updateMergeRadioButton(ZasDaten vertigoData) {
        this.vertigoData = vertigoData;
        if (harmedData == null) {
            harmedData = VertigoUtils.getPersonData("harmed", vertigoData, vertigoDialog, fFormat, leonardoCase);
        }

        if (partnerData == null) {
            partnerData = VertigoUtils.getPersonData("partner", vertigoData, vertigoDialog, fFormat, leonardoCase);
        }

        // The merge button exists only in the two-table layout; in the single-table layout this
        // call only stores the data and fetches the person data.
        if (mergeRadioButton != null) {
            int vertigoRowCount = vertigoTaggelderTableModel.getRowCount();
            int leonardoRowCount = leonardoTaggelderTableModel.getRowCount();
            for (int i = 0; i < vertigoRowCount; i++) {
                for (int j = 0; j < leonardoRowCount; j++) {
                    // Columns 1 and 2 are passed as the from and to date columns, matching the
                    // column layout set in configureTable and read by getFromCal and getToCal.
                    if (VertigoUtils.isPeriodsOverlap(vertigoTaggelderTableModel, i,
                            leonardoTaggelderTableModel, j, 1, 2,
                            fFormat, harmedData, partnerData, death)) {
                        mergeRadioButton.setEnabled(false);
                        return;
                    }
                }
            }
            mergeRadioButton.setEnabled(true);
        }
    }

    private JRadioButton getLeonardoOkRadioButton() {
        if (leonardoOkRadioButton == null) {
            // Both apply buttons share one label; the user tells them apart by which table they
            // sit under.
            leonardoOkRadioButton = new JRadioButton(LeonardoMessages.getString("common.apply"));
        }
        return leonardoOkRadioButton;
    }

    private JRadioButton getVertigoOkRadioButton() {
        if (vertigoOkRadioButton == null) {
            vertigoOkRadioButton = new JRadioButton(LeonardoMessages.getString("common.apply"));
        }
        return vertigoOkRadioButton;
    }

    private JRadioButton getMergeRadioButton() {
        if (mergeRadioButton == null) {
            mergeRadioButton = new JRadioButton(VertigoMessages.getString("vertigo.merge"));
        }
        return mergeRadioButton;
    }

    private JLabel getLeonardoLabel() {
        if (leonardoLabel == null) {
            leonardoLabel = new JLabel("LEONARDO");
            leonardoLabel.setFont(IFFontUtils.BOLD_FONT);
        }
        return leonardoLabel;
    }

    private JLabel getVertigoLabel() {
        if (vertigoLabel == null) {
            vertigoLabel = new JLabel("Vertigo");
            vertigoLabel.setFont(IFFontUtils.BOLD_FONT);
        }
        return vertigoLabel;
    }


    /**
     * Builds the Vertigo model, table and scroll pane together on the first call, so the model
     * field is valid only after this has run.
     */
    private JScrollPane getVertigoTaggelderTable() {
        if (vertigoScrollPane == null) {
            vertigoTaggelderTableModel = new VertigoLeoTaggelderTableModel();
            vertigoTaggelderTable = new TooltipTable(vertigoTaggelderTableModel);
            vertigoScrollPane = new JScrollPane(vertigoTaggelderTable,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            vertigoScrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, 30));
            configureTable(vertigoTaggelderTable);

            ListSelectionModel rowSM = vertigoTaggelderTable.getSelectionModel();
            rowSM.addListSelectionListener(e -> {
                // Events during an ongoing drag are skipped, so the button is updated once per
                // finished selection change.
                if (e.getValueIsAdjusting())
                    return;

                int[] rows = vertigoTaggelderTable.getSelectedRows();
                // This listener uses the button field directly; initialize creates the button
                // right after this table in both layouts, before any selection can happen.
                deletePeriodsButton.setEnabled(rows.length > 0);
                // The label switches to the plural text when more than one row is selected.
                deletePeriodsButton.setText(rows.length > 1 ? LeonardoMessages.getString("inputRechner.deletePeriods") :
                        LeonardoMessages.getString("inputRechner.deletePeriod"));
            });
        }
        return vertigoScrollPane;
    }

    private JScrollPane getLeonardoTaggelderTable() {
        if (leonardoScrollPane == null) {
            leonardoTaggelderTableModel = new VertigoLeoTaggelderTableModel();
            TooltipTable leonardoTaggelderTable = new TooltipTable(leonardoTaggelderTableModel);
            leonardoScrollPane = new JScrollPane(leonardoTaggelderTable,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            leonardoScrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, 30));
            configureTable(leonardoTaggelderTable);
        }
        return leonardoScrollPane;
    }

    /**
     * Column indices here must match the model and the indices used in retrieveData: 0 is the
     * adjustment marker, 1 and 2 are the mandatory from and to dates, 4 holds days, 5 the
     * mandatory start value and 6 the total. Column 3 keeps the default String renderer.
     */
    private void configureTable(TooltipTable table) {
        table.setRowHeight(21);

        LeonardoTableRenderer mandatoryRenderer = new LeonardoTableRenderer();
        mandatoryRenderer.setMandatory(true);
        LeonardoRightAlignmentTableRenderer mandatoryRightRenderer = new LeonardoRightAlignmentTableRenderer();
        mandatoryRightRenderer.setMandatory(true);
        LeonardoRightAlignmentTableRenderer rightRenderer = new LeonardoRightAlignmentTableRenderer();

        table.setDefaultRenderer(String.class, new LeonardoTableRenderer());
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(0).setPreferredWidth(26);
        table.getColumnModel().getColumn(0).setCellRenderer(new VertigoPeriodAdjustedRenderer());
        table.getColumnModel().getColumn(1).setPreferredWidth(120);
        table.getColumnModel().getColumn(1).setCellRenderer(mandatoryRenderer);
        table.getColumnModel().getColumn(2).setCellRenderer(mandatoryRenderer);
        table.getColumnModel().getColumn(2).setPreferredWidth(120);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setCellRenderer(rightRenderer);
        table.getColumnModel().getColumn(5).setPreferredWidth(100);
        table.getColumnModel().getColumn(5).setCellRenderer(mandatoryRightRenderer);
        table.getColumnModel().getColumn(6).setPreferredWidth(100);
        table.getColumnModel().getColumn(6).setCellRenderer(rightRenderer);

        // One header renderer instance is shared by all columns, so column headers can span
        // several lines.
        MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            table.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
        }
    }

    public VertigoLeoTaggelderTableModel getModel() {
        return vertigoTaggelderTableModel;
    }

    /**
     * Returns null when the Leonardo choice is selected, meaning the existing data is kept;
     * otherwise returns one DTO per Vertigo row in table order, which is empty if every row was
     * deleted.
     */
    public List<TaggeldDto> retrieveData() {
        if (leonardoOkRadioButton != null && leonardoOkRadioButton.isSelected()) {
            return null;
        }

        List<TaggeldDto> taggelder = new ArrayList<>();
        for (int i = 0; i < vertigoTaggelderTableModel.getRowCount(); i++) {
            String days = (String) vertigoTaggelderTableModel.getValueAt(i, 4);
            String startValueStr = (String) vertigoTaggelderTableModel.getValueAt(i, 5);
            String totalStr = (String) vertigoTaggelderTableModel.getValueAt(i, 6);

            TaggeldDto taggeld = TaggeldDto.builder()
                    .von(getFromCal(i))
                    .bis(getToCal(i))
                    .tage(Integer.parseInt(days))
                    .build();

            // If the start value fails to parse, the total is skipped as well; the row is still
            // added with only its dates and days set from the table.
            try {
                taggeld.setAnsatz(LocaleAttributes.parseFloat(startValueStr).floatValue());
                taggeld.setTotal(LocaleAttributes.parseFloat(totalStr).floatValue());
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            taggelder.add(taggeld);
        }

        return taggelder;
    }

    /**
     * Always false in the single-table layout, where the merge button is never created.
     */
    public boolean isMergeSelected() {
        return mergeRadioButton != null && mergeRadioButton.isSelected();
    }

    /**
     * If the cell does not parse under the non-lenient format, the error is logged and the empty
     * calendar from DateUtils is returned as it was created, so the caller never sees the
     * exception.
     */
    private Calendar getToCal(int i) {
        String toStr = (String) vertigoTaggelderTableModel.getValueAt(i, 2);
        Calendar toCal = DateUtils.createEmptyCalendarInstance();
        try {
            toCal.setTime(fFormat.parse(toStr));
        }
        catch (ParseException e) {
            IFAlert.logError(e);
        }
        return toCal;
    }

    /**
     * Reads the from column with the same parse-and-log fallback as getToCal.
     */
    private Calendar getFromCal(int i) {
        String fromStr = (String) vertigoTaggelderTableModel.getValueAt(i, 1);
        Calendar fromCal = DateUtils.createEmptyCalendarInstance();
        try {
            fromCal.setTime(fFormat.parse(fromStr));
        }
        catch (ParseException e) {
            IFAlert.logError(e);
        }
        return fromCal;
    }

    /**
     * A null list leaves the Leonardo table untouched; otherwise its rows are fully replaced, so
     * repeated calls do not accumulate rows.
     */
    public void addLeonardoTaggelder(List<TaggeldDto> taggelder) {
        if (taggelder == null) {
            return;
        }
        leonardoTaggelderTableModel.clear();
        taggelder.forEach(leonardoTaggelderTableModel::addLeonardoRow);
    }

    /**
     * Delegates to the Vertigo model, since only that table is edited and returned by
     * retrieveData.
     */
    public boolean isPeriodsAdjusted() {
        return getModel().isPeriodsAdjusted();
    }

    /**
     * Splitting acts on the Vertigo model only; callers are expected to refresh the merge state
     * afterwards if the Leonardo table is shown.
     */
    public void splitTaggeldRows() {
        getModel().splitTaggeldRows();
    }
}
