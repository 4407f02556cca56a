/*
 * Builds a side-by-side comparison panel of basic case data. Each table lists fields of one person
 * group: the harmed person, the partner, children and further persons. One copy is filled from the
 * Vertigo import and one from the stored Leonardo case. A date field and a civil-status combo sit
 * above the tables. fill() first calls layoutGrunddatenPanel(), which clears the panel and lazily
 * creates every table and its model, then the fill methods add rows to those models.
 * retrieveData() and isSamePersons() later read the rows back by field name, so the models must
 * exist and be filled before either is called. In a new case only the Vertigo tables are laid out,
 * in the left column.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFFontUtils;
import com.calbetra.util.LeonardoComboBoxRenderer;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import lombok.Getter;

/**
 * The panel is empty after construction; content exists only once layoutGrunddatenPanel() has run,
 * usually through fill().
 */
public class VertigoGrunddatenPanel extends JPanel {

    /**
     * Shared preferred viewport width for every table, so both columns line up at the same width.
     */
    private static final int PREF_WIDTH = 300;

    /**
     * German medium date format shared by the formatting of Leonardo birthdates and by every date
     * parse in retrieveData(), so both sides produce comparable strings.
     */
    private static final DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        // Non-lenient parsing makes impossible dates such as day 31 of a 30-day month throw
        // ParseException instead of rolling over into the next month.
        fFormat.setLenient(false);
    }

    /**
     * True when the case kind is 1; this adds a sex row to partner tables and enables the
     * further-persons tables.
     */
    @Getter
    private final boolean death;
    private DateField utField;
    private JComboBox<String> civilStatusCombo;
    private JScrollPane vertigoHarmedScrollPane;
    private JScrollPane leonardoHarmedScrollPane;
    private JScrollPane vertigoPartnerScrollPane;
    private JScrollPane leonardoPartnerScrollPane;

    private final LeonardoCase leonardoCase;

    /**
     * Models are created inside the lazy table getters, so they are null until
     * layoutGrunddatenPanel() has run and are replaced on every relayout.
     */
    private VertigoGrunddatenTableModel vertigoHarmedTableModel;
    private VertigoGrunddatenTableModel leonardoHarmedTableModel;
    private VertigoGrunddatenTableModel vertigoPartnerTableModel;
    private VertigoGrunddatenTableModel leonardoPartnerTableModel;
    /**
     * Kept as fields, unlike their Leonardo counterparts, because the Leonardo value renderers are
     * handed these Vertigo tables to compare against.
     */
    private TooltipTable vertigoHarmedTable;
    private TooltipTable vertigoPartnerTable;

    /**
     * These maps are emptied in clearAll() and refilled by getPersonTable() during layout, so
     * their sizes equal the list sizes last passed to layoutGrunddatenPanel().
     */
    private final transient HashMap<Integer, VertigoPersonTableData> vertigoChildrenMap = new HashMap<>(); // Key = person index
    private final transient HashMap<Integer, VertigoPersonTableData> leonardoChildrenMap = new HashMap<>(); // Key = person index
    /**
     * Further-person maps are keyed by the person's index in the further-persons list, in the same
     * way as the children maps.
     */
    private final transient HashMap<Integer, VertigoPersonTableData> vertigoOtherPersonsMap = new HashMap<>();
    private final transient HashMap<Integer, VertigoPersonTableData> leonardoOtherPersonsMap = new HashMap<>();

    /**
     * A new case has no stored Leonardo data, so only the Vertigo column is built and the civil
     * status is taken over from the import.
     */
    private final boolean newCase;
    private final transient LeonardoGrunddatenDefaults caseDefaults = new LeonardoGrunddatenDefaults();
    /**
     * Set only while case defaults are pushed into the date field and combo, so that their action
     * listeners do not trigger the dialog's import-button update.
     */
    private boolean applyingCaseDefaults;

    private final VertigoDialog vertigoDialog;

    private JLabel leonardoLabel;
    private JLabel vertigoLabel;
    private JLabel utLabel;
    private JLabel civilStatusLabel;

    public VertigoGrunddatenPanel(VertigoDialog vertigoDialog, boolean newCase) {
        this.vertigoDialog = vertigoDialog;
        this.leonardoCase = vertigoDialog.getLeonardoCase();
        // Case kind 1 is the death variant; the same comparison is repeated inline in several
        // methods below.
        this.death = leonardoCase.getCaseKind() == 1;
        this.newCase = newCase;
        initialize();
    }

    /**
     * Only the border and layout manager are set here; components are added later by
     * layoutGrunddatenPanel().
     */
    private void initialize() {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());
    }

    /**
     * Nulling the scroll panes forces the lazy getters to build fresh tables and models. Without
     * this, the fill methods' addRow calls would append duplicate rows to the old models. The
     * labels, the date field and the combo are not reset, so their current values survive a
     * relayout.
     */
    private void clearAll() {
        removeAll();
        vertigoHarmedScrollPane = null;
        leonardoHarmedScrollPane = null;
        vertigoPartnerScrollPane = null;
        leonardoPartnerScrollPane = null;
        leonardoChildrenMap.clear();
        vertigoChildrenMap.clear();
        leonardoOtherPersonsMap.clear();
        vertigoOtherPersonsMap.clear();
    }

    /**
     * Lazily creates the Vertigo harmed-person table. Its height of 85 fits the four 21-pixel rows
     * added by fillVertigoHarmedTable (4 × 21 = 84).
     */
    private JScrollPane getVertigoHarmedTable() {
        if (vertigoHarmedScrollPane == null) {
            vertigoHarmedTableModel = new VertigoGrunddatenTableModel();
            vertigoHarmedTable = new TooltipTable(vertigoHarmedTableModel);
            // Tables have no header. Column 0 holds the field key shown through
            // VertigoFieldNameRenderer, and column 1 holds the value read by getModelValue().
            vertigoHarmedTable.setTableHeader(null);
            vertigoHarmedScrollPane = new JScrollPane(vertigoHarmedTable);
            vertigoHarmedScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            vertigoHarmedTable.setPreferredScrollableViewportSize(new Dimension(PREF_WIDTH, 85));
            vertigoHarmedTable.setRowHeight(21);
            vertigoHarmedTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());
            vertigoHarmedTable.getColumnModel().getColumn(0).setCellRenderer(new VertigoFieldNameRenderer());
            vertigoHarmedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            vertigoHarmedTable.getColumnModel().getColumn(0).setPreferredWidth(120);
            vertigoHarmedTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            vertigoHarmedTable.setShowHorizontalLines(false);
        }
        return vertigoHarmedScrollPane;
    }

    /**
     * Must run after getVertigoHarmedTable(), because the value renderer is given
     * vertigoHarmedTable. layoutGrunddatenPanel() keeps that order.
     */
    private JScrollPane getLeonardoHarmedTable() {
        if (leonardoHarmedScrollPane == null) {
            leonardoHarmedTableModel = new VertigoGrunddatenTableModel();
            TooltipTable leonardoHarmedTable = new TooltipTable(leonardoHarmedTableModel);
            leonardoHarmedTable.setTableHeader(null);
            leonardoHarmedScrollPane = new JScrollPane(leonardoHarmedTable);
            leonardoHarmedScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            leonardoHarmedTable.setPreferredScrollableViewportSize(new Dimension(PREF_WIDTH, 85));
            leonardoHarmedTable.setRowHeight(21);
            leonardoHarmedTable.getColumnModel().getColumn(0).setCellRenderer(new VertigoFieldNameRenderer());
            // Unlike the Vertigo tables, the value column gets LeonardoFieldValueRenderer, which
            // is linked to the matching Vertigo table.
            LeonardoFieldValueRenderer fieldValueRenderer = new LeonardoFieldValueRenderer();
            fieldValueRenderer.setVertigoTable(vertigoHarmedTable);
            leonardoHarmedTable.getColumnModel().getColumn(1).setCellRenderer(fieldValueRenderer);
            leonardoHarmedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            leonardoHarmedTable.getColumnModel().getColumn(0).setPreferredWidth(120);
            leonardoHarmedTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            leonardoHarmedTable.setShowHorizontalLines(false);
        }
        return leonardoHarmedScrollPane;
    }

    /**
     * Gets the person table for the given key and hash map, creating it if necessary.
     * @param index key - actually the person index in the children/other persons list, starting with 0.
     * @param map hash map
     * @return personTable
     */
    private JScrollPane getPersonTable(int index, HashMap<Integer, VertigoPersonTableData> map) {
        // A table is created only when the index has no entry yet. Repeated calls for the same
        // index and map return the same scroll pane until clearAll() empties the maps.
        if (map.get(index) == null) {
            VertigoGrunddatenTableModel personTableModel = new VertigoGrunddatenTableModel();
            TooltipTable personTable = new TooltipTable(personTableModel);
            personTable.setTableHeader(null);
            JScrollPane sp = new JScrollPane(personTable);
            sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            // Heights match the row count. For case kind 1, fill adds three 21-pixel rows
            // (firstname, birthdate, sex = 63), so 70 is used. For kind 0, only two rows (42) are
            // added, so 50 is used.
            int tableHeight = 70;
            if (leonardoCase.getCaseKind() == 0) {
                tableHeight = 50;
            }
            personTable.setPreferredScrollableViewportSize(new Dimension(PREF_WIDTH, tableHeight));
            personTable.setRowHeight(21);
            personTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());
            personTable.getColumnModel().getColumn(0).setCellRenderer(new VertigoFieldNameRenderer());
            personTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            personTable.getColumnModel().getColumn(0).setPreferredWidth(120);
            personTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            personTable.setShowHorizontalLines(false);
            VertigoPersonTableData childTableData = new VertigoPersonTableData();
            childTableData.setSp(sp);
            childTableData.setTable(personTable);
            childTableData.setModel(personTableModel);
            childTableData.setPersonIndex(index);
            map.put(index, childTableData);

            // leonardoChildrenMap or leonardoOtherPersonsMap
            if (map == leonardoChildrenMap) {
                LeonardoFieldValueRenderer fieldValueRenderer = new LeonardoFieldValueRenderer();
                VertigoPersonTableData vertigoChildTableData = vertigoChildrenMap.get(index);
                if (vertigoChildTableData != null) {
                    fieldValueRenderer.setVertigoTable(vertigoChildTableData.getTable());
                }
                personTable.getColumnModel().getColumn(1).setCellRenderer(fieldValueRenderer);

            } else if (map == leonardoOtherPersonsMap) {
                LeonardoFieldValueRenderer fieldValueRenderer = new LeonardoFieldValueRenderer();
                VertigoPersonTableData vertigoPersonTableData = vertigoOtherPersonsMap.get(index);
                if (vertigoPersonTableData != null) {
                    fieldValueRenderer.setVertigoTable(vertigoPersonTableData.getTable());
                }
                personTable.getColumnModel().getColumn(1).setCellRenderer(fieldValueRenderer);
            }
        }
        // Reads from the map again, so both the freshly created and the already existing case
        // return the stored scroll pane.
        return map.get(index).getSp();
    }


    /**
     * Lazily creates the Vertigo partner table. Its height is 45 for two rows and 66 in the death
     * case, where fillVertigoPartnerTable adds a third, sex row.
     */
    private JScrollPane getVertigoPartnerTable() {
        if (vertigoPartnerScrollPane == null) {
            vertigoPartnerTableModel = new VertigoGrunddatenTableModel();
            vertigoPartnerTable = new TooltipTable(vertigoPartnerTableModel);
            vertigoPartnerTable.setTableHeader(null);
            vertigoPartnerScrollPane = new JScrollPane(vertigoPartnerTable);
            vertigoPartnerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            vertigoPartnerTable.setPreferredScrollableViewportSize(
                    new Dimension(PREF_WIDTH, 45 + (death ? 21 : 0)));
            vertigoPartnerTable.setRowHeight(21);
            vertigoPartnerTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());
            vertigoPartnerTable.getColumnModel().getColumn(0).setCellRenderer(new VertigoFieldNameRenderer());
            vertigoPartnerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            vertigoPartnerTable.getColumnModel().getColumn(0).setPreferredWidth(120);
            vertigoPartnerTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            vertigoPartnerTable.setShowHorizontalLines(false);
        }

        return vertigoPartnerScrollPane;
    }


    /**
     * Like getLeonardoHarmedTable, this relies on getVertigoPartnerTable() having run first, since
     * the renderer is given vertigoPartnerTable.
     */
    private JScrollPane getLeonardoPartnerTable() {
        if (leonardoPartnerScrollPane == null) {
            leonardoPartnerTableModel = new VertigoGrunddatenTableModel();
            TooltipTable leonardoPartnerTable = new TooltipTable(leonardoPartnerTableModel);
            leonardoPartnerTable.setTableHeader(null);
            leonardoPartnerScrollPane = new JScrollPane(leonardoPartnerTable);
            leonardoPartnerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            leonardoPartnerTable.setPreferredScrollableViewportSize(
                    new Dimension(PREF_WIDTH, 45 + (death ? 21 : 0)));
            leonardoPartnerTable.setRowHeight(21);
            leonardoPartnerTable.getColumnModel().getColumn(0).setCellRenderer(new VertigoFieldNameRenderer());
            LeonardoFieldValueRenderer fieldValueRenderer = new LeonardoFieldValueRenderer();
            fieldValueRenderer.setVertigoTable(vertigoPartnerTable);
            leonardoPartnerTable.getColumnModel().getColumn(1).setCellRenderer(fieldValueRenderer);
            leonardoPartnerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            leonardoPartnerTable.getColumnModel().getColumn(0).setPreferredWidth(120);
            leonardoPartnerTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            leonardoPartnerTable.setShowHorizontalLines(false);
        }

        return leonardoPartnerScrollPane;
    }

    /**
     * Rebuilds the whole grid. Rows 0 and 1 hold the date and civil status. Row 2 holds the column
     * labels unless this is a new case. Then come the harmed and partner tables, children, and
     * further persons. Leonardo tables go in column 0 and Vertigo tables in column 4, each
     * spanning 3 columns; a new case puts Vertigo in column 0. The Leonardo lists must be
     * non-null, because their size() is called directly.
     */
    public void layoutGrunddatenPanel(List<PersonDto> childrenData,
                                      List<PersonDto> otherPersonsData,
                                      List<PersonDto> caseKinder,
                                      List<PersonDto> caseWeiterePersonen) {
        // Clearing first makes every table getter below create a new, empty table.
        clearAll();
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridy = 0;

        constraints.gridx = 0;
        constraints.insets = new Insets(0, 10, 10, 0);
        constraints.anchor = GridBagConstraints.WEST;
        add(getUtLabel(), constraints);

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 10, 10, 0);
        add(getUtField(), constraints);

        constraints.gridy = 1;

        constraints.gridx = 0;
        constraints.insets = new Insets(0, 10, 10, 0);
        constraints.anchor = GridBagConstraints.WEST;
        add(getCivilStatusLabel(), constraints);

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 10, 10, 0);
        add(getCivilStatusCombo(), constraints);

        // Column labels get their own row only when both columns are shown, which moves the harmed
        // tables down from row 2 to row 3.
        if (!newCase) {

            constraints.gridy++;

            constraints.gridx = 0;
            constraints.insets = new Insets(0, 10, 10, 0);
            constraints.anchor = GridBagConstraints.NORTHEAST;
            add(getLeonardoLabel(), constraints);

            constraints.gridx = 4;
            add(getVertigoLabel(), constraints);
        }

        // In a new case gridy becomes 2, and the partner table is still placed at row 4.
        // GridBagLayout gives the unused row 3 no height, so no gap appears.
        constraints.gridx = newCase ? 0 : 4;
        constraints.gridy++;
        constraints.insets = new Insets(0, 0, 10, 0);
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getVertigoHarmedTable(), BorderLayout.CENTER);
        // The border title depends on the case kind; the death variant uses a different message
        // key.
        if (leonardoCase.getCaseKind() == 0) {
            panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                    "basic.harmed.title")));
        } else {
            panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                    "basic.harmeddeath.title")));
        }
        add(panel, constraints);

        if (!newCase) {
            // The Leonardo harmed table is placed on the same row 3 as the Vertigo one, so the two
            // columns line up.
            constraints.gridy = 3;
            constraints.gridx = 0;
            constraints.insets = new Insets(0, 0, 10, 0);
            constraints.gridwidth = 3;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            panel = new JPanel(new BorderLayout());
            panel.add(getLeonardoHarmedTable(), BorderLayout.CENTER);
            if (leonardoCase.getCaseKind() == 0) {
                panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                        "basic.harmed.title")));
            } else {
                panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                        "basic.harmeddeath.title")));
            }
            add(panel, constraints);
        }

        // The partner row is fixed at 4 for both columns, so later rows start from a known
        // position.
        constraints.gridy = 4;
        constraints.gridx = newCase ? 0 : 4;
        panel = new JPanel(new BorderLayout());
        panel.add(getVertigoPartnerTable(), BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                "basic.partner.title")));
        add(panel, constraints);

        if (!newCase) {
            constraints.gridx = 0;
            panel = new JPanel(new BorderLayout());
            panel.add(getLeonardoPartnerTable(), BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                    "basic.partner.title")));
            add(panel, constraints);
        }

        // A null Vertigo children list counts as zero children. The Leonardo list has no such
        // guard.
        int vertigoChildrenNum = childrenData == null ? 0 : childrenData.size();
        int leonardoChildrenNum = caseKinder.size();
        // Both child columns start below the partner row. Each column counts its own rows, and the
        // larger count is taken afterwards. Example: with 2 Vertigo and 3 Leonardo children,
        // Vertigo uses rows 5–6, Leonardo rows 5–7, and the next section starts after row 7.
        int gridyStart = constraints.gridy;

        // The Vertigo loop runs before the Leonardo loop, so getPersonTable() can link each
        // Leonardo child table to an already existing Vertigo table with the same index.
        for (int i = 0; i < vertigoChildrenNum; i++) {
            constraints.gridx = newCase ? 0 : 4;
            constraints.gridy++;
            constraints.insets = new Insets(0, 0, 10, 0);
            constraints.gridwidth = 3;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            panel = new JPanel(new BorderLayout());
            panel.add(getPersonTable(i, vertigoChildrenMap), BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString("Kind")
                    + " " + (i + 1)));
            add(panel, constraints);
        }

        // Remembers how far the Vertigo column reached before gridy is reset for the Leonardo
        // column.
        int lastGridy = constraints.gridy;

        if (!newCase) {
            constraints.gridy = gridyStart;
            for (int i = 0; i < leonardoChildrenNum; i++) {
                constraints.gridx = 0;
                constraints.gridy++;
                constraints.insets = new Insets(0, 0, 10, 0);
                constraints.anchor = GridBagConstraints.NORTHWEST;
                panel = new JPanel(new BorderLayout());
                panel.add(getPersonTable(i, leonardoChildrenMap), BorderLayout.CENTER);
                panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString("Kind")
                        + " " + (i + 1)));
                add(panel, constraints);
            }
        }

        // Continues below the taller of the two child columns, so further-person tables never
        // overlap a child table.
        constraints.gridy = Math.max(constraints.gridy, lastGridy);

        gridyStart = constraints.gridy;

        // Further-person tables are laid out from the list sizes whatever the case kind; fill()
        // only puts rows into them in the death case.
        int vertigoOtherPersonsNum = otherPersonsData == null ? 0 : otherPersonsData.size();
        int leonardoOtherPersonsNum = caseWeiterePersonen.size();

        for (int i = 0; i < vertigoOtherPersonsNum; i++) {
            constraints.gridx = newCase ? 0 : 4;
            constraints.gridy++;
            constraints.insets = new Insets(0, 0, 10, 0);
            constraints.gridwidth = 3;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            panel = new JPanel(new BorderLayout());
            panel.add(getPersonTable(i, vertigoOtherPersonsMap), BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                    "Weitere_Person") + " " + (i + 1)));
            add(panel, constraints);
        }

        lastGridy = constraints.gridy;

        if (!newCase) {
            constraints.gridy = gridyStart;
            for (int i = 0; i < leonardoOtherPersonsNum; i++) {
                constraints.gridx = 0;
                constraints.gridy++;
                constraints.insets = new Insets(0, 0, 10, 0);
                constraints.anchor = GridBagConstraints.NORTHWEST;
                panel = new JPanel(new BorderLayout());
                panel.add(getPersonTable(i, leonardoOtherPersonsMap), BorderLayout.CENTER);
                panel.setBorder(BorderFactory.createTitledBorder(DialogMessages.getString(
                        "Weitere_Person") + " " + (i + 1)));
                add(panel, constraints);
            }
        }

        // Same max rule as for children: the bottom filler goes below the longer column.
        constraints.gridy = Math.max(constraints.gridy, lastGridy);

        // blank space at the bottom
        constraints.gridx = 0;
        // The strut spans every used column and takes all extra width and height through its
        // weights of 1.0. The tables therefore stay packed at the top left instead of being
        // centred when the panel grows.
        constraints.gridy++;
        constraints.gridwidth = newCase ? 3 : 6;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        add(Box.createHorizontalStrut(20), constraints);

        // Components were added after the panel may already be visible, so revalidate() is needed
        // to redo the layout.
        revalidate();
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
     * The label text is the date-of-death text in the death case and the accident-date text
     * otherwise; the same utField holds either date.
     */
    private JLabel getUtLabel() {
        if (utLabel == null) {
            utLabel = new JLabel(death
                    ? DialogMessages.getString("Todesdatum")
                    : LeonardoMessages.getString("rep_gesamtschaden.unfalldatum"));
        }
        return utLabel;
    }

    private JLabel getCivilStatusLabel() {
        if (civilStatusLabel == null) {
            civilStatusLabel = new JLabel(LeonardoMessages.getString("marital"));
        }
        return civilStatusLabel;
    }

    /**
     * Lazily creates the date field. Any action on it asks the dialog to update its import button,
     * unless case defaults are being applied.
     */
    private DateField getUtField() {
        if (utField == null) {
            utField = new DateField(true, false);
            utField.setName("ut");
            utField.setColumns(10);
            utField.setBackground(LeoColors.MANDATORY);
            utField.setEditable(true);
            utField.addActionListener(e -> updateImportButton());
        }
        return utField;
    }

    /**
     * Passes setters for the date field and the combo to caseDefaults. The flag suppresses
     * import-button updates from any action events these setters fire. The finally block resets
     * the flag even if applying fails, so later user edits are not silenced.
     */
    private void applyCaseDefaults(GrunddatenDto caseGrunddaten) {
        applyingCaseDefaults = true;
        try {
            caseDefaults.applyOnce(
                    caseGrunddaten,
                    newCase,
                    getUtField()::setValue,
                    getCivilStatusCombo()::setSelectedIndex);
        } finally {
            applyingCaseDefaults = false;
        }
    }

    /**
     * This is the single path from the date field and combo listeners to the dialog. It does
     * nothing while applyCaseDefaults() is running.
     */
    private void updateImportButton() {
        if (!applyingCaseDefaults) {
            vertigoDialog.updateImportButton();
        }
    }

    /**
     * Entry point for showing data. The order matters: the layout creates every model and person
     * map entry, the defaults go into the date and civil-status controls, then the Vertigo and
     * Leonardo tables get their rows. vertigoData and its Grunddaten must be non-null. A null
     * caseGrunddaten is treated as an empty Leonardo side.
     */
    public void fill(ZasDaten vertigoData, GrunddatenDto caseGrunddaten) {
        List<PersonDto> vertigoKinder = vertigoData.getGrunddaten().getKinder();
        List<PersonDto> vertigoWeiterePersonen = vertigoData.getGrunddaten().getWeiterePersonen();
        // Empty lists for a missing case keep layoutGrunddatenPanel() from calling size() on null.
        List<PersonDto> caseKinder = caseGrunddaten != null ? caseGrunddaten.getKinder() : List.of();
        List<PersonDto> caseWeiterePersonen = caseGrunddaten != null ? caseGrunddaten.getWeiterePersonen() : List.of();
        layoutGrunddatenPanel(vertigoKinder,
                vertigoWeiterePersonen,
                caseKinder,
                caseWeiterePersonen);
        applyCaseDefaults(caseGrunddaten);
        fillVertigoHarmedTable(vertigoData.getGrunddaten());
        fillVertigoPartnerTable(vertigoData.getRenten());
        fillVertigoChildrenTables(vertigoData.getGrunddaten().getKinder());
        // Civil status is taken from the Vertigo data, and fillCivilStatus only applies it in a
        // new case.
        fillCivilStatus(vertigoData.getGrunddaten());
        // Further persons only get rows in the death case; otherwise their tables stay empty.
        if (death) {
            fillVertigoOtherPersonsTables(vertigoWeiterePersonen);
        }

        // Leonardo tables exist only when layout ran with newCase false, and this condition is
        // exactly that plus case data being present.
        if (!newCase && caseGrunddaten != null) {
            fillLeonardoHarmedTable(caseGrunddaten);
            fillLeonardoPartnerTable(caseGrunddaten);
            fillLeonardoChildrenTables(caseGrunddaten.getKinder());
            if (death) {
                fillLeonardoOtherPersonsTables(caseGrunddaten.getWeiterePersonen());
            }
        }
    }

    /**
     * Expects vertigoChildrenMap to hold an entry for every index of the list. That holds when the
     * same list was passed to layoutGrunddatenPanel(); otherwise get(i) returns null and the call
     * fails.
     */
    public void fillVertigoChildrenTables(List<PersonDto> childrenData) {
        int childrenNum = childrenData == null ? 0 : childrenData.size();
        for (int i = 0; i < childrenNum; i++) {
            VertigoGrunddatenTableModel model = vertigoChildrenMap.get(i).getModel();
            String vertigoValue = childrenData.get(i).getVorname();

            model.addRow("firstname", vertigoValue);
            Calendar childBirthdate = childrenData.get(i).getBirthdate();
            // A missing birthdate becomes an empty string rather than null, matching the Leonardo
            // tables for sameObjects. The date is formatted with the dialog's date format, not
            // fFormat.
            vertigoValue = Optional.ofNullable(childBirthdate)
                    .map(birthdate -> vertigoDialog.getDateFormat().format(birthdate.getTime()))
                    .orElse("");
            model.addRow("birthdate", vertigoValue);
            // The sex row exists only in the death case, which is why the person table height
            // depends on the case kind.
            if (leonardoCase.getCaseKind() == 1) {
                vertigoValue = VertigoUtils.getVertigoSexStr(childrenData.get(i).getSex());
                model.addRow("sex", vertigoValue);
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Same steps as fillVertigoChildrenTables, applied to further persons. Every index again needs
     * a map entry created during layout.
     */
    public void fillVertigoOtherPersonsTables(List<PersonDto> otherPersonsData) {
        int personsNum = otherPersonsData == null ? 0 : otherPersonsData.size();
        for (int i = 0; i < personsNum; i++) {
            VertigoGrunddatenTableModel model = vertigoOtherPersonsMap.get(i).getModel();
            String vertigoValue = otherPersonsData.get(i).getVorname();

            model.addRow("firstname", vertigoValue);
            Calendar personBirthdate = otherPersonsData.get(i).getBirthdate();
            vertigoValue = Optional.ofNullable(personBirthdate)
                    .map(birthdate -> vertigoDialog.getDateFormat().format(birthdate.getTime()))
                    .orElse("");
            model.addRow("birthdate", vertigoValue);
            if (leonardoCase.getCaseKind() == 1) {
                vertigoValue = VertigoUtils.getVertigoSexStr(otherPersonsData.get(i).getSex());
                model.addRow("sex", vertigoValue);
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Builds the same firstname, birthdate and optional sex rows as the Vertigo child tables, so
     * isSamePersons() can compare them by field name.
     */
    public void fillLeonardoChildrenTables(List<PersonDto> caseKinder) {
        int childrenNum = caseKinder.size();
        for (int i = 0; i < childrenNum; i++) {
            VertigoGrunddatenTableModel model = leonardoChildrenMap.get(i).getModel();
            PersonDto child = caseKinder.get(i);

            model.addRow("firstname", child.getVorname());
            Calendar cal = child.getBirthdate();
            // A missing birthdate is stored as "" here, as in the Vertigo person tables, because
            // sameObjects treats null and "" as different.
            String birthdateStr = cal != null ? fFormat.format(cal.getTime()) : "";
            model.addRow("birthdate", birthdateStr);
            if (leonardoCase.getCaseKind() == 1) {
                model.addRow("sex",
                        VertigoUtils.getVertigoSexStr(child.getSex()));
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Same as fillLeonardoChildrenTables, but for further persons; a missing birthdate again
     * becomes an empty string.
     */
    public void fillLeonardoOtherPersonsTables(List<PersonDto> caseWeiterePersonen) {
        int personsNum = caseWeiterePersonen.size();
        for (int i = 0; i < personsNum; i++) {
            VertigoGrunddatenTableModel model = leonardoOtherPersonsMap.get(i).getModel();
            PersonDto person = caseWeiterePersonen.get(i);

            model.addRow("firstname", person.getVorname());
            Calendar cal = person.getBirthdate();
            String birthdateStr = cal != null ? fFormat.format(cal.getTime()) : "";
            model.addRow("birthdate", birthdateStr);
            if (leonardoCase.getCaseKind() == 1) {
                model.addRow("sex",
                        VertigoUtils.getVertigoSexStr(person.getSex()));
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Adds four rows. Only birthdate and sex are later compared by isSamePersons(), while
     * retrieveData() reads all four.
     */
    public void fillVertigoHarmedTable(GrunddatenDto grunddaten) {
        PersonDto geschaedigter = grunddaten.getGeschaedigter();
        vertigoHarmedTableModel.addRow("harmed.firstname", geschaedigter.getVorname());
        vertigoHarmedTableModel.addRow("harmed.lastname", geschaedigter.getName());
        String sex = VertigoUtils.getVertigoSexStr(geschaedigter.getSex());
        vertigoHarmedTableModel.addRow("harmed.sex", sex);
        Calendar harmedBirthdate = geschaedigter.getBirthdate();
        String birthday = Optional.ofNullable(harmedBirthdate)
                .map(birthdate -> fFormat.format(birthdate.getTime()))
                .orElse("");
        vertigoHarmedTableModel.addRow("harmed.birthdate", birthday);
        vertigoHarmedTableModel.fireTableDataChanged();
    }

    /**
     * Mirrors fillVertigoHarmedTable on the Leonardo side, using the same keys and date format so
     * the values can be compared with equals.
     */
    public void fillLeonardoHarmedTable(GrunddatenDto grunddaten) {
        PersonDto geschaedigter = grunddaten.getGeschaedigter();
        leonardoHarmedTableModel.addRow("harmed.firstname", geschaedigter.getVorname());
        leonardoHarmedTableModel.addRow("harmed.lastname", geschaedigter.getName());
        leonardoHarmedTableModel.addRow("harmed.sex",
                VertigoUtils.getVertigoSexStr(geschaedigter.getSex()));
        Calendar harmedBirthdate = geschaedigter.getBirthdate();
        String birthday = Optional.ofNullable(harmedBirthdate)
                .map(birthdate -> fFormat.format(birthdate.getTime()))
                .orElse("");
        leonardoHarmedTableModel.addRow("harmed.birthdate", birthday);
        leonardoHarmedTableModel.fireTableDataChanged();
    }

    /**
     * Partner values are derived from the pension data through VertigoUtils. A sex row is added
     * only in the death case, matching the taller partner table.
     */
    public void fillVertigoPartnerTable(List<RentenDto> renten) {
        vertigoPartnerTableModel.addRow("partner.firstname", VertigoUtils.getPartnerName(renten, vertigoDialog));
        vertigoPartnerTableModel.addRow("partner.birthdate", VertigoUtils.getPartnerBirthdate(renten, vertigoDialog, fFormat));
        if (death) {
            String sex = VertigoUtils.getVertigoSexStr(VertigoUtils.getPartnerSex(renten, vertigoDialog));
            vertigoPartnerTableModel.addRow("partner.sex", sex);
        }
        vertigoPartnerTableModel.fireTableDataChanged();
    }

    /**
     * If there is no partner, the rows are still added with null values. The table then keeps the
     * same field rows as the Vertigo side.
     */
    public void fillLeonardoPartnerTable(GrunddatenDto grunddaten) {
        if (grunddaten == null) {
            return;
        }
        PersonDto partner = grunddaten.getPartner();
        String partnerName = partner != null ? partner.getVorname() : null;
        leonardoPartnerTableModel.addRow("partner.firstname", partnerName);
        Calendar cal = partner != null ? partner.getBirthdate() : null;
        leonardoPartnerTableModel.addRow("partner.birthdate",
                cal == null ? null : fFormat.format(cal.getTime()));
        if (death) {
            String sexStr = partner != null ? VertigoUtils.getVertigoSexStr(partner.getSex()) : null;
            leonardoPartnerTableModel.addRow("partner.sex", sexStr);
        }
        leonardoPartnerTableModel.fireTableDataChanged();
    }

    /**
     * Builds the result only from the Vertigo tables and the two controls; the Leonardo tables are
     * never read here. Dates are parsed back from their displayed strings with fFormat, and a
     * value that does not parse becomes null.
     */
    public GrunddatenDto retrieveData() {
        PersonDto geschaedigter = PersonDto.builder()
                .vorname(getModelValue(vertigoHarmedTableModel, "harmed.firstname"))
                .name(getModelValue(vertigoHarmedTableModel, "harmed.lastname"))
                .sex(VertigoUtils.getVertigoSex(getModelValue(vertigoHarmedTableModel, "harmed.sex")))
                .birthdate(getDateFromVertigoValue(getModelValue(vertigoHarmedTableModel, "harmed.birthdate")))
                .build();
        PersonDto partner = null;
        String partnerVorname = getModelValue(vertigoPartnerTableModel, "partner.firstname");
        // A partner is created only when a first name is present; a null or empty first name gives
        // a null partner.
        if (partnerVorname != null && !partnerVorname.isEmpty()) {
            partner = PersonDto.builder()
                    .vorname(partnerVorname)
                    .birthdate(getDateFromVertigoValue(getModelValue(vertigoPartnerTableModel, "partner.birthdate")))
                    .sex(VertigoUtils.getVertigoSex(getModelValue(vertigoPartnerTableModel, "partner.sex")))
                    .build();
        }
        // The invoice day comes from the dialog. It depends on whether this is a new case and, for
        // an existing case, whether past cost refunds exist.
        LocalDate rechnungsTag = resolveRechnungstag();

        LocalDate unfalltag = DateUtils.toLocalDate((Calendar) getUtField().getDate());

        // One PersonDto is built for each entry in the map, that is, for each table created during
        // layout.
        List<PersonDto> kinder = vertigoChildrenMap.values().stream()
                .map(this::buildGrunddatenPerson)
                .toList();

        List<PersonDto> weiterePersonen = vertigoOtherPersonsMap.values().stream()
                .map(this::buildGrunddatenPerson)
                .toList();

        return GrunddatenDto.builder()
                .geschaedigter(geschaedigter)
                .partner(partner)
                .rechnungstag(rechnungsTag)
                .unfalltag(unfalltag)
                .zivilstand(Zivilstand.fromCode(getCivilStatusCombo().getSelectedIndex()))
                .kinder(kinder)
                .weiterePersonen(weiterePersonen)
                .build();
    }

    /**
     * Reads a person table back through its field-name rows; the sex text is converted back with
     * VertigoUtils.getVertigoSex.
     */
    private PersonDto buildGrunddatenPerson(VertigoPersonTableData tableData) {
        VertigoGrunddatenTableModel model = tableData.getModel();
        return PersonDto.builder()
                .vorname(getModelValue(model, "firstname"))
                .birthdate(getDateFromVertigoValue(getModelValue(model, "birthdate")))
                .sex(VertigoUtils.getVertigoSex(getModelValue(model, "sex")))
                .build();
    }

    /**
     * Returns null for an existing case whose dialog reports past cost refunds; otherwise the
     * dialog's date is converted.
     */
    private LocalDate resolveRechnungstag() {
        LocalDate rechnungstag = null;
        if (newCase) {
            rechnungstag = DateUtils.toLocalDate(vertigoDialog.getRtForNewCase());
        } else {
            if (!vertigoDialog.isPastKostenerstattungen()) {
                rechnungstag = DateUtils.toLocalDate(vertigoDialog.getAdjustedRt());
            }
        }
        return rechnungstag;
    }

    /**
     * An unparseable string yields null rather than an exception, so a missing or malformed
     * birthdate gives a null date in the result.
     */
    private Calendar getDateFromVertigoValue(String vertigoValue) {
        Calendar lDate;
        try {
            lDate = DateUtils.createEmptyCalendarInstance();
            lDate.setTime(fFormat.parse(vertigoValue));
        } catch (ParseException e) {
            lDate = null;
        }
        return lDate;
    }

    /**
     * Finds the row by its key in column 0 and returns column 1, cast to String.
     */
    private String getModelValue(VertigoGrunddatenTableModel model, String fieldName) {
        int rowIndex = model.getRowIndexForFieldName(fieldName);
        return (String) model.getValueAt(rowIndex, 1);
    }

    /**
     * Compares identifying values between the Vertigo and Leonardo tables and stops at the first
     * difference. Names are never compared, only birthdates and sexes. Both harmed and partner
     * tables must already be built and filled.
     */
    public boolean isSamePersons() {
        if (!sameValue(vertigoHarmedTableModel, leonardoHarmedTableModel, "harmed.birthdate")) {
            return false;
        }
        if (!sameValue(vertigoHarmedTableModel, leonardoHarmedTableModel, "harmed.sex")) {
            return false;
        }
        // Partners are compared only when the dialog reports a partner on both sides.
        if (vertigoDialog.hasVertigoPartner() && vertigoDialog.hasLeonardoPartner()) {
            if (!sameValue(vertigoPartnerTableModel, leonardoPartnerTableModel,
                    "partner.birthdate")) {
                return false;
            }
            // Partner sex is compared only in the death case, where the sex row exists, and only
            // when the Vertigo partner birthdate is not null.
            if (leonardoCase.getCaseKind() == 1) {
                int row = vertigoPartnerTableModel.getRowIndexForFieldName("partner.birthdate");
                if (vertigoPartnerTableModel.getValueAt(row, 1) != null) {
                    if (!sameValue(vertigoPartnerTableModel, leonardoPartnerTableModel, "partner.sex")) {
                        return false;
                    }
                }
            }
        }

        // Children are checked only when Leonardo has any. Then the counts must match, and each
        // index pair must have the same birthdate and, in the death case, the same sex.
        int leonardoChildrenNum = leonardoChildrenMap.size();
        if (leonardoChildrenNum > 0) {
            int vertigoChildrenNum = vertigoChildrenMap.size();
            if (leonardoChildrenNum != vertigoChildrenNum) {
                return false;
            }
            for (int i = 0; i < leonardoChildrenNum; i++) {
                VertigoGrunddatenTableModel vertigoModel = vertigoChildrenMap.get(i).getModel();
                VertigoGrunddatenTableModel leonardoModel = leonardoChildrenMap.get(i).getModel();
                if (!sameValue(vertigoModel, leonardoModel, "birthdate")) {
                    return false;
                }
                if (leonardoCase.getCaseKind() == 1 && !sameValue(vertigoModel, leonardoModel, "sex")) {
                    return false;
                }
            }
        }

        // Further persons are checked only in the death case. If Leonardo has none, the loop is
        // skipped and the check passes.
        if (leonardoCase.getCaseKind() == 1) {
            int leonardoOtherPersonsNum = leonardoOtherPersonsMap.size();
            int vertigoOtherPersonsNum = vertigoOtherPersonsMap.size();
            if (leonardoOtherPersonsNum > 0 && leonardoOtherPersonsNum != vertigoOtherPersonsNum) {
                return false;
            }
            for (int i = 0; i < leonardoOtherPersonsNum; i++) {
                VertigoGrunddatenTableModel vertigoModel = vertigoOtherPersonsMap.get(i).getModel();
                VertigoGrunddatenTableModel leonardoModel = leonardoOtherPersonsMap.get(i).getModel();
                if (!sameValue(vertigoModel, leonardoModel, "birthdate")) {
                    return false;
                }
                if (!sameValue(vertigoModel, leonardoModel, "sex")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both models are looked up by the same key, so a field's row position can differ between the
     * two tables.
     */
    private boolean sameValue(VertigoGrunddatenTableModel model1, VertigoGrunddatenTableModel model2, String key) {
        int row = model1.getRowIndexForFieldName(key);
        Object vertigoVal = model1.getValueAt(row, 1);
        row = model2.getRowIndexForFieldName(key);
        Object leonardoVal = model2.getValueAt(row, 1);
        return sameObjects(vertigoVal, leonardoVal);
    }

    /**
     * Null matches only null. Any other value is compared with equals, so an empty string and null
     * count as different.
     */
    public boolean sameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * The field's value is cast to Calendar.
     */
    public Calendar getUt() {
        return (Calendar) getUtField().getDate();
    }

    /**
     * The combo's item order is the code mapping: the selected index is passed to
     * Zivilstand.fromCode in retrieveData() and set from Zivilstand.getCode() in
     * fillCivilStatus(). Reordering the items changes the stored civil status.
     */
    private JComboBox<String> getCivilStatusCombo() {
        if (civilStatusCombo == null) {
            civilStatusCombo = new JComboBox<>();
            civilStatusCombo.addItem(LeonardoMessages.getString("single"));
            civilStatusCombo.addItem(LeonardoMessages.getString("married"));
            civilStatusCombo.addItem(LeonardoMessages.getString("widowed"));
            civilStatusCombo.addItem(LeonardoMessages.getString("divorced"));
            // A blank fifth item at index 4 is selected at first, so no civil status is preset.
            civilStatusCombo.addItem(" ");
            civilStatusCombo.setBackground(LeoColors.MANDATORY);
            civilStatusCombo.setRenderer(new LeonardoComboBoxRenderer());
            civilStatusCombo.setSelectedIndex(4);
            // Matches the date field's size so that both controls in the top rows line up.
            civilStatusCombo.setPreferredSize(getUtField().getPreferredSize());
            civilStatusCombo.addActionListener(e -> updateImportButton());
        }
        return civilStatusCombo;
    }

    public String getCivilStatusItem() {
        return (String) getCivilStatusCombo().getSelectedItem();
    }

    /**
     * Acts only in a new case. It uses the civilStatusCombo field directly, so the combo must
     * already exist through layout. A null civil status leaves the current selection unchanged.
     */
    public void fillCivilStatus(GrunddatenDto grunddaten) {
        if (newCase) {
            int index;
            Zivilstand zivilstand = grunddaten.getZivilstand();
            if (zivilstand != null) {
                index = zivilstand.getCode();
                // This selection change is not guarded by applyingCaseDefaults, so the combo's
                // listener still calls the dialog's updateImportButton.
                civilStatusCombo.setSelectedIndex(index);
            }
        }
    }

}
