/*
 * Modal dialog for the parameters of pension credits: the entry threshold, the coordination
 * deduction, the minimum and maximum coordinated wage, and a table of contribution rates per age
 * band. The constructor reads the income timelines, the harmed person's AHV calendar and the
 * accident date from the ObjectSpaceManager, loads the ANB table into static lookup structures,
 * and then builds the widgets lazily through their getters. Three radio buttons share one
 * ButtonGroup: nach BVG shows greyed values taken from the ANB row of ahvYear, nach Reglement
 * shows editable values kept in the NachReglementValue fields, and wie HypRente takes the
 * hypothetical pension's values, either BVG-derived or its own Reglement values, depending on
 * hypRenteNachBvg. Callers seed the state through the setters and setReadOnly, show the dialog,
 * and then read isOkClicked and the getters. When invalidEk is set, BVG amounts are scaled per
 * year by an invalidity grade computed from the valid and invalid income timelines.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.anb.AnbDataRowType;
import ag.leonardo.core.api.anb.AnbTable;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.leonardo.bfssake.FloatRenderer;

import com.calbetra.leonardo.gui.dialogs.AnbDataRow;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.util.ColumnGroup;
import ifactory.util.FrameUtils;
import ifactory.util.GroupableTableHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class AltersgutschriftenDialog extends JDialog {

    /**
     * Static, so it is shared by every instance, and each constructor call puts the table's rows
     * into it; maps a year string, or the localized pre-1985 label for the row whose year is not
     * numeric, to its ANB row.
     */
    private static HashMap<String, AnbDataRow> anbHashMap = new HashMap<>();

    /**
     * Keys of anbHashMap in table order. The code treats the first entry as the newest year
     * (topYear) and the last entry as the pre-1985 row, so the table must arrive in that order.
     */
    private static ArrayList<String> years = new ArrayList<>();

    private JRadioButton nachBvgRadioButton;

    private JRadioButton wieHypRenteRadioButton;

    private JRadioButton nachReglementRadioButton;

    private Frame owner;

    private JPanel centerPanel;

    private IntegerField koordinationsabzugField;

    private IntegerField minKoordinierterLohnField;

    private IntegerField maxKoordinierterLohnField;

    private IntegerField eintrittsschwelleField;

    private Calendar utCal;

    private int accidentYear;

    /**
     * Newest numeric year of the ANB table; any later year is looked up under this year's row.
     */
    private int topYear;

    /**
     * Year of the AHV calendar. The single-value fields show values for this year, and the
     * per-year maps run from accidentYear up to and including it.
     */
    private int ahvYear;

    /**
     * Values entered in nach Reglement mode; they are restored into the fields when that radio
     * button is selected, and the field listeners write edits back into them.
     */
    private Integer koordinationsabzugNachReglementValue;

    /**
     * Values of the hypothetical pension's own Reglement, shown in wie HypRente mode when
     * hypRenteNachBvg is false; they change only through their setters.
     */
    private Integer wieHypRenteKoordinationsabzugNachReglementValue;

    private Integer wieHypRenteEintrittsschwelleNachReglementValue;

    private Integer minKoordinierterLohnNachReglementValue;

    private Integer wieHypRenteMinKoordinierterLohnNachReglementValue;

    private Integer maxKoordinierterLohnNachReglementValue;

    private Integer eintrittsschwelleNachReglementValue;

    private Integer wieHypRenteMaxKoordinierterLohnNachReglementValue;

    /**
     * Per-year BVG values keyed by calendar year, built lazily from the ANB table or supplied
     * through the setters.
     */
    private Map<Integer, Integer> koordinationsabzugNachBvgList;

    private Map<Integer, Integer> minKoordinierterLohnNachBvgList;

    private Map<Integer, Integer> maxKoordinierterLohnNachBvgList;

    private Map<Integer, Integer> eintrittsschwelleNachBvgMap;

    /**
     * Contribution-rate lists for the three modes; the two Reglement lists are seeded with copies
     * of the BVG rows on first use, and transient keeps them out of serialization.
     */
    private transient List<BeitragssatzElement> beitragssatzNachBvgList;

    private transient List<BeitragssatzElement> beitragssatzNachReglementList;

    private transient List<BeitragssatzElement> wieHypRenteBeitragssatzNachReglementList;

    /**
     * Set only by handleOk, so it stays false when the dialog is closed through Cancel or the
     * window.
     */
    private boolean okClicked;

    private JPanel beitragssaetzePanel;

    private JScrollPane beitragssaetzeScrollPane;

    private BeitragssaetzeBvTableModel beitragssaetzeTableModel;

    private JTable beitragssaetzeTable;

    private BeitragssatzFloatEditor floatEditor;

    private int tableWidth;

    private Insets rightColumnInsets;

    private boolean bigFont;

    private JCheckBox unlimitedCheckBox;

    /**
     * Extra width in pixels for French labels: 50 when the default locale language is fr,
     * otherwise 0.
     */
    private int langOffset;

    private boolean invalidEk;

    /**
     * True when the hypothetical pension uses the BVG method; it is read from the timeline only
     * when invalidEk, otherwise it keeps its default false.
     */
    private boolean hypRenteNachBvg;

    private Float euf;

    /**
     * Whether credits follow the hypothetical pension; like hypRenteNachBvg, it is set only when
     * invalidEk.
     */
    private boolean altersgutschriftenWieHypRente;

    /**
     * Remembered states of the single unlimited check box, one per mode, applied again when the
     * matching radio button is selected.
     */
    private boolean wieHypRenteUnlimitedMaxKoordinierterLohn;

    private boolean nachReglementUnlimitedMaxKoordinierterLohn;

    /**
     * Income timelines that getIvGrad compares year by year to derive the invalidity grade.
     */
    private PeriodalTimeline invalidTimeline;

    private PeriodalTimeline validTimeline;

    private Calendar ahvCal;

    /**
     * Reads all model objects before building the UI, because the field getters that initialize
     * invokes need the timelines, calendars and ANB data.
     */
    public AltersgutschriftenDialog(Frame owner, ObjectSpaceManager manager, boolean invalidEk) {

        super(owner);
        this.owner = owner;
        this.invalidEk = invalidEk;
        this.invalidTimeline = (PeriodalTimeline) manager.findObject("invalidincome");
        this.validTimeline = (PeriodalTimeline) manager.findObject("validincome");
        euf = null;
        try {
            // RS.EUF is optional: when it is not declared, euf stays null and the fallback below
            // applies.
            NamedObject rsvalue = manager.findObject("RS.EUF");
            this.euf = (rsvalue).getLastYearValue();
        } catch (ObjectNotDeclaredError ignored) {
        }

        if (euf == null) { //set arbitrary value
            this.euf = 100f;
        }

        // Both attributes are read only for the invalid-income variant; in the other case
        // hypRenteNachBvg and altersgutschriftenWieHypRente keep their default false.
        if (invalidEk) {
            PeriodalTimeline lTimeline = (PeriodalTimeline) manager.findObject("validincome");
            Object obj = lTimeline.getAttribute("gutschriften-methode");
            // stored either as Integer (0 = nach BVG) or as Boolean
            Boolean hypRenteGutschriftenMethode = null;
            if (obj instanceof Integer) {
                hypRenteGutschriftenMethode = obj.equals(0);
            } else if (obj instanceof Boolean boolObj) {
                hypRenteGutschriftenMethode = boolObj;
            }

            // A missing or unrecognised attribute counts as nach BVG.
            hypRenteNachBvg = hypRenteGutschriftenMethode == null
                    || hypRenteGutschriftenMethode;

            lTimeline = (PeriodalTimeline) manager.findObject("invalidincome");
            Boolean wieHypRente = (Boolean) lTimeline.getAttribute("altersgutschriftenWieHypRente");
            // A missing attribute counts as true, so credits follow the hypothetical pension by
            // default.
            altersgutschriftenWieHypRente = wieHypRente == null || wieHypRente;
        }
        rightColumnInsets = new Insets(5, 24, 5, 5);
        langOffset = 0;
        String sprache = Locale.getDefault().getLanguage();
        if ("fr".equals(sprache))
            langOffset = 50;
        bigFont = System.getProperty("bigfont", "").equals("true");
        // Big font gives a fixed 290; otherwise the width is 170 plus langOffset, so 170 in German
        // and 220 in French.
        tableWidth = bigFont ? 290 : 170 + langOffset;

        NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
        ahvCal = harmed.getAHVCalendar();
        // ahvYear bounds the per-year maps from above and is the year the single-value fields
        // display.
        ahvYear = ahvCal.get(Calendar.YEAR);

        //start year from accident occurrence
        utCal = (Calendar) manager.findDate("accidentdate").clone();
        // utCal is a clone of the manager's accident date, so this dialog holds its own Calendar;
        // accidentYear is the first key of every per-year map.
        accidentYear = utCal.get(Calendar.YEAR);

        // Must precede initialize: the field getters read anbHashMap, years and topYear while the
        // panel is built.
        loadAnbXml();
        initialize();
    }

    private void initialize() {
        setModal(true);
        // DOCUMENT_MODAL replaces the application-wide modality that setModal(true) sets, so only
        // windows of the same document are blocked.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.setTitle(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zukgutschr2"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        this.setContentPane(panel);
        // pack fixes the size from the preferred sizes, which centering over the owner then uses.
        pack();
        FrameUtils.center(owner, this);
    }

    private void loadAnbXml() {
        AnbTable table = JaxbService.getAnbTable();
        parseTable(table);
    }

    private void parseTable(AnbTable table) {
        handleAnbDataRows(table.getAnbdatarow());
    }

    private void handleAnbDataRows(List<AnbDataRowType> dataRows) {
        for (AnbDataRowType dataRow : dataRows) {
            addAnbDataRow(dataRow.getJahr(), dataRow.getAHV(), dataRow.getIV(), dataRow.getEO(),
                    dataRow.getALV(), dataRow.getKoordinationsabzug(),
                    dataRow.getMaximalKoordinierterLohn(), dataRow.getMinimalerKoordinierterLohn(),
                    dataRow.getMaximalNbuLohn(), dataRow.getEintrittsschwelleBv());
        }

        // Relies on the first row being the newest numeric year. An empty table makes get(0) throw
        // IndexOutOfBoundsException, and a non-numeric first entry makes parseInt throw
        // NumberFormatException.
        topYear = Integer.parseInt(years.get(0));
    }

    private void addAnbDataRow(String jahr, String ahv, String iv, String eo, String alv,
            String koordinationsabzug, String maximalKoordinierterLohn,
            String minimalerKoordinierterLohn, String maximalNbuLohn,
            String eintrittsschwelleBv) {
        String jahrVar = jahr;
        // A year that does not parse as an int is stored under the localized pre-1985 label.
        // Lookups for years before 1985 reach that row through the last element of years, not
        // through the label text.
        try {
            Integer.parseInt(jahrVar);
        } catch (Exception e) {
            jahrVar = InputMessages.getString("kalkulator.anb.vor1985");
        }

        AnbDataRow anbDataRow = new AnbDataRow(jahrVar, ahv, iv, eo, alv, koordinationsabzug,
                maximalKoordinierterLohn, minimalerKoordinierterLohn, maximalNbuLohn, eintrittsschwelleBv);
        // A later row with the same key replaces the earlier map entry.
        anbHashMap.put(jahrVar, anbDataRow);

        years.add(jahrVar);
    }

    private JPanel getCenterPanel() {
        // Built once. Rows 0 to 5 hold the radio buttons, the four value fields with their labels,
        // and the rate table spanning three columns.
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            centerPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(5, 0, 5, 5);
            centerPanel.add(getNachBvgRadioButton(), constraints);
            constraints.gridx = 1;
            // Outside the invalid-income variant the Reglement button spans columns 1 and 2.
            constraints.gridwidth = invalidEk ? 1 : 2;
            constraints.insets = new Insets(5, 21, 5, 5);
            centerPanel.add(getNachReglementRadioButton(), constraints);

            constraints.gridx = 0;
            constraints.gridwidth = 1;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridy = 1;
            centerPanel.add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle")),
                    constraints);
            constraints.gridx = 1;
            // rightColumnInsets indents the value fields 24 pixels from their labels.
            constraints.insets = rightColumnInsets;
            centerPanel.add(getEintrittsschwelleField(), constraints);

            constraints.gridx = 0;
            constraints.gridwidth = 1;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridy = 2;
            centerPanel.add(new JLabel(
                    InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug")), constraints);
            constraints.gridx = 1;
            constraints.insets = rightColumnInsets;
            centerPanel.add(getKoordinationsabzugField(), constraints);

            constraints.gridx = 0;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridy = 3;
            centerPanel.add(new JLabel(InputMessages
                    .getString("AltersgutschriftenDialog.minVersichertesEinkommen")), constraints);
            constraints.gridx = 1;
            constraints.insets = rightColumnInsets;
            centerPanel.add(getMinKoordinierterLohnField(), constraints);
            constraints.gridx = 0;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridy = 4;
            centerPanel.add(new JLabel(InputMessages
                    .getString("AltersgutschriftenDialog.maxVersichertesEinkommen")), constraints);
            constraints.gridx = 1;
            constraints.insets = rightColumnInsets;
            centerPanel.add(getMaxKoordinierterLohnField(), constraints);
            constraints.gridx = 2;
            constraints.insets = new Insets(5, 0, 5, 5);
            // Only the maximum field has the unlimited check box beside it, in column 2.
            centerPanel.add(getUnlimitedCheckBox(), constraints);

            constraints.gridx = 0;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridy = 5;
            constraints.gridwidth = 3;
            constraints.weightx = 1;
            centerPanel.add(getBeitragssaetzePanel(), constraints);
            // The wie HypRente button joins the group but is never placed on the panel, so only
            // code selects it. Selecting any member deselects the others and fires their item
            // listeners, which act only for the button that became selected.
            ButtonGroup group = new ButtonGroup();
            group.add(getNachBvgRadioButton());
            group.add(getNachReglementRadioButton());
            group.add(getWieHypRenteRadioButton());

        }
        return centerPanel;
    }

    private JCheckBox getUnlimitedCheckBox() {
        if (unlimitedCheckBox == null) {
            unlimitedCheckBox = new JCheckBox(LeonardoMessages.getString("unlimitiert"));
            // Stores the choice as the nach Reglement flag even when another mode is active, then
            // greys or restores the maximum field.
            unlimitedCheckBox.addActionListener(e -> {
                nachReglementUnlimitedMaxKoordinierterLohn = unlimitedCheckBox.isSelected();
                doUnlimitedCheckBoxAction();
            });
        }
        return unlimitedCheckBox;
    }

    /**
     * grey is true when the unlimited box is visible and checked, or in either read-only mode
     * (nach BVG or wie HypRente).
     */
    private void doUnlimitedCheckBoxAction() {
        boolean grey = (unlimitedCheckBox.isVisible() && unlimitedCheckBox.isSelected())
                || isReadOnly();
        getMaxKoordinierterLohnField().setEditable(!grey);
        getMaxKoordinierterLohnField().setBackground(
                grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        if (unlimitedCheckBox.isVisible() && unlimitedCheckBox.isSelected()) {
            // An empty field stands for an unlimited maximum.
            getMaxKoordinierterLohnField().setText("");
        } else {
            // isReadOnly means nach BVG or wie HypRente, so !isWieHypRente() && isReadOnly()
            // reduces to nach BVG being selected; the whole test is true exactly when BVG values
            // apply.
            if (isWieHypRente()
                    && hypRenteNachBvg || !isWieHypRente() && isReadOnly()) { //nachBvg
                // Uses the direct per-year lookup for ahvYear rather than the cached map, so in
                // the invalid-income variant the value is reduced by that year's grade.
                getMaxKoordinierterLohnField().setValue(getMaxKoordinierterLohnNachBvg(ahvYear));
            } else {
                getMaxKoordinierterLohnField().setValue(
                        isWieHypRente() ? wieHypRenteMaxKoordinierterLohnNachReglementValue
                                : maxKoordinierterLohnNachReglementValue);
            }
        }
        // Disabled in wie HypRente mode; because doWieHypRenteAction enables the box just before
        // calling this method, the disabled state set here is the one that remains.
        unlimitedCheckBox.setEnabled(!isWieHypRente());
    }

    private JPanel getBeitragssaetzePanel() {
        if (beitragssaetzePanel == null) {
            beitragssaetzePanel = new JPanel(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.insets = new Insets(5, 0, 5, 5);
            beitragssaetzePanel.add(new JLabel(InputMessages
                    .getString("AltersgutschriftenDialog.beitragssaetze")), constraints);
            constraints.insets = new Insets(5, bigFont ? 37 : 0, 5, 5);
            constraints.gridx = 1;
            constraints.anchor = GridBagConstraints.NORTH;
            beitragssaetzePanel.add(getBeitragssaetzeTable(), constraints);
            // The table needs its rows before its height can be derived from the row count.
            fillTableModel();
            updateTableHeight();
        }
        return beitragssaetzePanel;
    }

    private void updateTableHeight() {
        int rowCount = beitragssaetzeTableModel.getRowCount();
        // 21 pixels per row matches setRowHeight(21); the four default BVG bands give an 84-pixel
        // viewport of width tableWidth.
        beitragssaetzeTable.setPreferredScrollableViewportSize(new Dimension(tableWidth, 21 * rowCount));
    }

    private void fillTableModel() {
        // Rows are read-only in nach BVG and in wie HypRente mode, even when the hypothetical
        // pension uses its own Reglement rates.
        beitragssaetzeTableModel.setReadOnly(getNachBvgRadioButton().isSelected()
                || getWieHypRenteRadioButton().isSelected());
        // Clearing first replaces the previous mode's rows instead of appending to them.
        beitragssaetzeTableModel.clear();
        List<BeitragssatzElement> elements = getBeitragssatzElements();
        for (BeitragssatzElement element : elements) {
            beitragssaetzeTableModel.addRow(element.getVon(), element.getBis(), element.getAnValue(),
                    element.getAgValue());
        }

    }

    private JScrollPane getBeitragssaetzeTable() {
        if (beitragssaetzeScrollPane == null) {
            // The initial editability follows the nach BVG button; fillTableModel resets it for
            // the current mode each time it fills the table.
            boolean readOnly = getNachBvgRadioButton().isSelected();
            beitragssaetzeTableModel = new BeitragssaetzeBvTableModel(readOnly, this);
            // createDefaultTableHeader is overridden so the header is a GroupableTableHeader,
            // which the cast below relies on.
            beitragssaetzeTable = new JTable(beitragssaetzeTableModel) {

                @Override
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }

            };
            TableColumnModel cm = beitragssaetzeTable.getColumnModel();

            // Columns 0 and 1 share one grouped heading, and columns 2 and 3 share another; the
            // column margin is set to 0 before the groups are added.
            ColumnGroup group = new ColumnGroup(InputMessages
                    .getString("BeitragssaetzeBvDialog.altersjahr"));
            group.add(cm.getColumn(0));
            group.add(cm.getColumn(1));
            GroupableTableHeader header = (GroupableTableHeader) beitragssaetzeTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);
            group = new ColumnGroup(InputMessages.getString("BeitragssaetzeBvDialog.beitragssatz"));
            group.add(cm.getColumn(2));
            group.add(cm.getColumn(3));
            header.addColumnGroup(group);
            beitragssaetzeScrollPane = new JScrollPane(beitragssaetzeTable);
            beitragssaetzeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            beitragssaetzeTable.setRowHeight(21);
            FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
            beitragssaetzeTable.setDefaultRenderer(Float.class, floatRenderer);
            beitragssaetzeTable.setDefaultRenderer(String.class, new BeitragssaetzeStringRenderer());

            // The editor holds a reference to this dialog; handleTab and handleBackwardTab focus
            // its field after moving to another cell.
            floatEditor = new BeitragssatzFloatEditor(this);
            beitragssaetzeTable.setDefaultEditor(Float.class, floatEditor);
            beitragssaetzeTable.setRowSelectionAllowed(false);
            beitragssaetzeTable.getTableHeader().setReorderingAllowed(false);
            // Preferred column widths: with the normal font 50, 50, 70 and 70 in German, and 50,
            // 70, 120 and 120 in French; with the big font 60, 70 or 80 for French, 160 and 160.
            beitragssaetzeTable.getColumnModel()
                    .getColumn(0)
                    .setPreferredWidth(bigFont ? 60 : 50);
            String lang = Locale.getDefault().getLanguage();
            boolean french = "fr".equals(lang);
            int bigFontOffset = french ? 80 : 70;
            int normalFontOffset = french ? 70 : 50;

            beitragssaetzeTable.getColumnModel()
                    .getColumn(1)
                    .setPreferredWidth(bigFont ? bigFontOffset : normalFontOffset);
            beitragssaetzeTable.getColumnModel().getColumn(2).setPreferredWidth(bigFont ? 160 : 70 + langOffset);
            beitragssaetzeTable.getColumnModel().getColumn(3).setPreferredWidth(bigFont ? 160 : 70 + langOffset);
        }
        return beitragssaetzeScrollPane;
    }

    private IntegerField getKoordinationsabzugField() {
        if (koordinationsabzugField == null) {
            koordinationsabzugField = new IntegerField(false);
            koordinationsabzugField.setColumns(8);
            koordinationsabzugField.setMinValue(0);
            koordinationsabzugField.setHorizontalAlignment(SwingConstants.RIGHT);
            koordinationsabzugField.setBackground(LeoColors.RESULTFIELD_COLOR);
            koordinationsabzugField.setEditable(false);
            // When the field fires an action event with no value, the BVG value for ahvYear is
            // taken from the per-year map and written back. The result is stored as the nach
            // Reglement value whatever mode is active.
            koordinationsabzugField.addActionListener(e -> {
                Integer value = koordinationsabzugField.getValue();
                if (value == null) {
                    value = getKoordinationsabzugNachBvgElements().get(ahvYear);
                    koordinationsabzugField.setValue(value);
                }
                koordinationsabzugNachReglementValue = value;
            });

            // Runs after the field has been assigned, so the getter calls inside the update method
            // return it instead of recursing.
            updateKoordinationsabzugField();
        }
        return koordinationsabzugField;
    }

    private IntegerField getMinKoordinierterLohnField() {
        if (minKoordinierterLohnField == null) {
            minKoordinierterLohnField = new IntegerField(false);
            minKoordinierterLohnField.setColumns(8);
            minKoordinierterLohnField.setMinValue(0);
            minKoordinierterLohnField.setHorizontalAlignment(SwingConstants.RIGHT);
            minKoordinierterLohnField.setBackground(LeoColors.RESULTFIELD_COLOR);
            minKoordinierterLohnField.setEditable(false);
            minKoordinierterLohnField.addActionListener(e -> {
                Integer value = minKoordinierterLohnField.getValue();
                if (value == null) {
                    value = getMinKoordinierterLohnNachBvgElements().get(ahvYear);
                    minKoordinierterLohnField.setValue(value);
                }
                minKoordinierterLohnNachReglementValue = value;
            });
            // The initial value comes from the ANB row of the accident year, clamped to topYear;
            // years before 1985 use the last entry of years. With topYear 2024, accidentYear 2030
            // reads row 2024 and accidentYear 1980 reads the pre-1985 row.
            int year = getAnbYear(accidentYear);
            AnbDataRow anbDataRow = anbHashMap.get(year < 1985 ? years.get(years.size() - 1) : "" + year);
            minKoordinierterLohnField.setValue(Integer.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
        }
        return minKoordinierterLohnField;
    }

    private IntegerField getMaxKoordinierterLohnField() {
        if (maxKoordinierterLohnField == null) {
            maxKoordinierterLohnField = new IntegerField(false);
            maxKoordinierterLohnField.setColumns(8);
            maxKoordinierterLohnField.setMinValue(0);
            maxKoordinierterLohnField.setHorizontalAlignment(SwingConstants.RIGHT);
            maxKoordinierterLohnField.setBackground(LeoColors.RESULTFIELD_COLOR);
            maxKoordinierterLohnField.setEditable(false);
            maxKoordinierterLohnField.addActionListener(e -> {
                Integer value = maxKoordinierterLohnField.getValue();
                if (value == null) {
                    value = getMaxKoordinierterLohnNachBvgElements().get(ahvYear);
                    maxKoordinierterLohnField.setValue(value);
                }
                maxKoordinierterLohnNachReglementValue = value;
            });
            // Same accident-year lookup as for the minimum, reading the maximum coordinated wage.
            int year = getAnbYear(accidentYear);
            AnbDataRow anbDataRow = anbHashMap.get(year < 1985 ? years.get(years.size() - 1) : "" + year);
            maxKoordinierterLohnField.setValue(Integer.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        }
        return maxKoordinierterLohnField;
    }

    private IntegerField getEintrittsschwelleField() {
        if (eintrittsschwelleField == null) {
            eintrittsschwelleField = new IntegerField(false);
            eintrittsschwelleField.setColumns(8);
            eintrittsschwelleField.setMinValue(0);
            eintrittsschwelleField.setHorizontalAlignment(SwingConstants.RIGHT);
            eintrittsschwelleField.setBackground(LeoColors.RESULTFIELD_COLOR);
            eintrittsschwelleField.setEditable(false);
            eintrittsschwelleField.addActionListener(e -> {
                Integer value = eintrittsschwelleField.getValue();
                if (value == null) {
                    value = getEintrittsschwelleNachBvgElements().get(ahvYear);
                    eintrittsschwelleField.setValue(value);
                }
                eintrittsschwelleNachReglementValue = value;

            });
            // Same accident-year lookup as the other fields; the grade below is taken for this
            // clamped year.
            int year = getAnbYear(accidentYear);
            AnbDataRow anbDataRow = anbHashMap.get(year < 1985 ? years.get(years.size() - 1) : "" + year);
            Integer val = Integer.valueOf(anbDataRow.getEintrittsschwelleBv());
            // In the invalid-income variant the threshold is scaled by the invalidity grade, and a
            // grade of 70 or more yields null. Example: a threshold of 20000 at grade 45 gives
            // 15000.
            if (invalidEk) {
                Number invalidityGrad = getIvGrad(year);
                Number reducedVal = reduceByInvalidity(invalidityGrad, val);
                if (reducedVal != null) {
                    // Math.round on a double returns a long, so the field receives a Long here
                    // rather than an Integer.
                    reducedVal = Math.round(reducedVal.doubleValue());
                }
                eintrittsschwelleField.setValue(reducedVal);
            } else {
                eintrittsschwelleField.setValue(val);
            }
        }
        return eintrittsschwelleField;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
        cancelButton.addActionListener(e -> handleCancel());
        JButton okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        // OK is added before Cancel, so it appears to the left of Cancel in the right-aligned row.
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * okClicked stays false, so isOkClicked reports a cancellation.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    private void handleOk() {
        okClicked = true;
        // Only the nach Reglement table is editable. Stopping the editor first commits a value
        // still being typed before the rows are copied into beitragssatzNachReglementList.
        if (!isReadOnly()) {
            floatEditor.stopCellEditing();
            beitragssatzNachReglementList = beitragssaetzeTableModel.getBeitragssatzElements();
        }
        setVisible(false);
        dispose();
    }

    private JRadioButton getNachBvgRadioButton() {
        if (this.nachBvgRadioButton == null) {
            nachBvgRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachBvg"));
            // setSelected runs before the listener is added, so the initial selection fires
            // nothing. The dialog starts in nach BVG unless invalidEk, in which case wie HypRente
            // starts selected.
            nachBvgRadioButton.setSelected(!invalidEk);
            nachBvgRadioButton.addItemListener(e -> {
                if (nachBvgRadioButton.isSelected()) {
                    // BVG values come from the per-year maps at ahvYear. A map supplied through a
                    // setter is used unless invalidEk, where each map getter rebuilds its map.
                    getEintrittsschwelleField().setValue(getEintrittsschwelleNachBvgElements().get(ahvYear));
                    getEintrittsschwelleField().setBackground(LeoColors.RESULTFIELD_COLOR);
                    getEintrittsschwelleField().setEditable(false);
                    getKoordinationsabzugField().setValue(getKoordinationsabzugNachBvgElements().get(ahvYear));
                    getKoordinationsabzugField().setBackground(LeoColors.RESULTFIELD_COLOR);
                    getKoordinationsabzugField().setEditable(false);
                    getMinKoordinierterLohnField().setValue(getMinKoordinierterLohnNachBvgElements().get(ahvYear));
                    getMinKoordinierterLohnField().setBackground(LeoColors.RESULTFIELD_COLOR);
                    getMinKoordinierterLohnField().setEditable(false);
                    getMaxKoordinierterLohnField().setValue(getMaxKoordinierterLohnNachBvgElements().get(ahvYear));
                    getMaxKoordinierterLohnField().setBackground(LeoColors.RESULTFIELD_COLOR);
                    getMaxKoordinierterLohnField().setEditable(false);
                    // Hidden, so isUnlimitedMaxKoordinierterLohn reports false in this mode.
                    getUnlimitedCheckBox().setVisible(false);
                    // floatEditor exists once getCenterPanel has built the table; any running cell
                    // edit ends before the model is cleared and refilled.
                    floatEditor.stopCellEditing();
                    fillTableModel();
                }
            });
        }
        return nachBvgRadioButton;
    }

    private JRadioButton getWieHypRenteRadioButton() {
        if (this.wieHypRenteRadioButton == null) {
            wieHypRenteRadioButton = new JRadioButton(
                    LeonardoMessages.getString("BvParametersPanel.wieHypRente"));
            // Selected before its listener exists, so starting in wie HypRente does not run
            // doWieHypRenteAction.
            wieHypRenteRadioButton.setSelected(invalidEk);
            wieHypRenteRadioButton.addItemListener(e -> {
                if (wieHypRenteRadioButton.isSelected()) {
                    doWieHypRenteAction();
                }
            });
        }
        return wieHypRenteRadioButton;
    }

    /**
     * Fills each field from the BVG maps when hypRenteNachBvg, otherwise from the wieHypRente
     * values, and makes the fields editable. While the wie HypRente button is selected,
     * doUnlimitedCheckBoxAction then greys the maximum field again, because that mode counts as
     * read-only.
     */
    private void doWieHypRenteAction() {
        getKoordinationsabzugField().setValue(
                hypRenteNachBvg ? getKoordinationsabzugNachBvgElements().get(ahvYear)
                        : wieHypRenteKoordinationsabzugNachReglementValue);
        getKoordinationsabzugField().setBackground(Color.WHITE);
        getKoordinationsabzugField().setEditable(true);
        getMinKoordinierterLohnField().setValue(
                hypRenteNachBvg ? getMinKoordinierterLohnNachBvgElements().get(ahvYear)
                        : wieHypRenteMinKoordinierterLohnNachReglementValue);
        getMinKoordinierterLohnField().setBackground(Color.WHITE);
        getMinKoordinierterLohnField().setEditable(true);
        getMaxKoordinierterLohnField().setValue(
                hypRenteNachBvg ? getMaxKoordinierterLohnNachBvgElements().get(ahvYear)
                        : wieHypRenteMaxKoordinierterLohnNachReglementValue);
        getMaxKoordinierterLohnField().setBackground(Color.WHITE);
        getMaxKoordinierterLohnField().setEditable(true);

        getEintrittsschwelleField().setValue(
                hypRenteNachBvg ? getEintrittsschwelleNachBvgElements().get(ahvYear)
                        : wieHypRenteEintrittsschwelleNachReglementValue);
        getEintrittsschwelleField().setBackground(Color.WHITE);
        getEintrittsschwelleField().setEditable(true);
        getUnlimitedCheckBox().setVisible(true);
        getUnlimitedCheckBox().setEnabled(true);
        // The shared box takes the stored wie HypRente flag before the maximum field is refreshed.
        getUnlimitedCheckBox().setSelected(wieHypRenteUnlimitedMaxKoordinierterLohn);
        doUnlimitedCheckBoxAction();
        floatEditor.stopCellEditing();
        fillTableModel();
    }

    private JRadioButton getNachReglementRadioButton() {
        if (this.nachReglementRadioButton == null) {
            nachReglementRadioButton = new JRadioButton(
                    InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            nachReglementRadioButton.addItemListener(e -> {
                // Restores the stored Reglement values into editable white fields.
                if (nachReglementRadioButton.isSelected()) {
                    getEintrittsschwelleField().setValue(eintrittsschwelleNachReglementValue);
                    getEintrittsschwelleField().setBackground(Color.WHITE);
                    getEintrittsschwelleField().setEditable(true);
                    getKoordinationsabzugField().setValue(koordinationsabzugNachReglementValue);
                    getKoordinationsabzugField().setBackground(Color.WHITE);
                    getKoordinationsabzugField().setEditable(true);
                    getMinKoordinierterLohnField().setValue(minKoordinierterLohnNachReglementValue);
                    getMinKoordinierterLohnField().setBackground(Color.WHITE);
                    getMinKoordinierterLohnField().setEditable(true);
                    getMaxKoordinierterLohnField().setValue(maxKoordinierterLohnNachReglementValue);
                    getMaxKoordinierterLohnField().setBackground(Color.WHITE);
                    getMaxKoordinierterLohnField().setEditable(true);
                    getUnlimitedCheckBox().setVisible(true);
                    getUnlimitedCheckBox().setEnabled(true);
                    // Reapplies the nach Reglement unlimited flag, because the box may still show
                    // the state of another mode.
                    getUnlimitedCheckBox().setSelected(nachReglementUnlimitedMaxKoordinierterLohn);
                    doUnlimitedCheckBoxAction();
                    floatEditor.stopCellEditing();
                    fillTableModel();
                }
            });
        }
        return nachReglementRadioButton;
    }

    /**
     * Reads the nachBvgRadioButton field directly, so it must not run before getNachBvgRadioButton
     * has created the button; getCenterPanel creates that button before any field getter reaches
     * the update methods.
     */
    public boolean isReadOnly() {
        return nachBvgRadioButton.isSelected() || getWieHypRenteRadioButton().isSelected();
    }

    /**
     * true selects nach BVG, or wie HypRente when altersgutschriftenWieHypRente is set; false
     * selects nach Reglement. Each selection fires the matching item listener before the update
     * methods below refresh the fields.
     */
    public void setReadOnly(boolean readOnly) {
        getNachBvgRadioButton().setSelected(readOnly && !altersgutschriftenWieHypRente);
        getNachReglementRadioButton().setSelected(!readOnly);
        getWieHypRenteRadioButton().setSelected(altersgutschriftenWieHypRente && readOnly);
        updateKoordinationsabzugField();
        updateMinKoordinierterLohnField();
        updateMaxKoordinierterLohnField();
        // The box is shown in nach Reglement mode, and when credits follow a hypothetical pension
        // that uses its own Reglement.
        getUnlimitedCheckBox().setVisible(!readOnly || altersgutschriftenWieHypRente && !hypRenteNachBvg);

        fillTableModel();
        // wie HypRente does not stay selected: it is resolved into nach BVG or nach Reglement
        // according to the hypothetical pension's method.
        if (getWieHypRenteRadioButton().isSelected()) {
            if (hypRenteNachBvg) {
                getNachBvgRadioButton().setSelected(true);
            } else {
                // Once nach Reglement is selected, doWieHypRenteAction sees isWieHypRente false
                // and, since hypRenteNachBvg is false, fills the fields from the wieHypRente
                // values. The min and max values and the rate list are then copied into the nach
                // Reglement state so that the getters and handleOk return them.
                getNachReglementRadioButton().setSelected(true);
                doWieHypRenteAction();
                maxKoordinierterLohnNachReglementValue = wieHypRenteMaxKoordinierterLohnNachReglementValue;
                minKoordinierterLohnNachReglementValue = wieHypRenteMinKoordinierterLohnNachReglementValue;
                beitragssatzNachReglementList = wieHypRenteBeitragssatzNachReglementList;
                fillTableModel();
            }
        }
    }

    public boolean isNachBvg() {
        return nachBvgRadioButton.isSelected();
    }

    public boolean isWieHypRente() {
        return getWieHypRenteRadioButton().isSelected();
    }

    /**
     * @param year the year to use
     * @return the value for the year
     */
    private Integer getKoordinationsabzugNachBvg(int year) {
        String yearStr = Integer.toString(year);
        // Years after topYear use topYear's row and years before 1985 use the last entry of years;
        // with topYear 2024, 2030 reads 2024 and 1980 reads the pre-1985 row.
        if (year > topYear) {
            yearStr = Integer.toString(topYear);
        } else if (year < 1985) {
            yearStr = years.get(years.size() - 1); //get vor1985
        }

        AnbDataRow anbDataRow = anbHashMap.get(yearStr);
        Integer val = Integer.valueOf(anbDataRow.getKoordinationsabzug());
        // The grade is computed for the unclamped year. Example: a deduction of 25000 at grade 55
        // gives 12500, and at grade 75 gives null.
        if (invalidEk) {
            Number invalidityGrad = getIvGrad(year);
            Number reducedVal = reduceByInvalidity(invalidityGrad, val);
            if (reducedVal == null)
                return null;
            // Math.round yields a long; the int cast and intValue turn it back into an Integer
            // result.
            reducedVal = (int) Math.round(reducedVal.doubleValue());
            return reducedVal.intValue();
        }

        return val;
    }

    /**
     * Grade in percent is (valid − invalid) / valid × 100, clamped at 0 and rounded to two
     * decimals. Example: valid 80000 and invalid 30000 give 62.5. Missing or zero valid income
     * gives 0; missing invalid income counts as 0, which gives 100.
     */
    private Number getIvGrad(int year) {
        Float validIncome = validTimeline.getYearValueAlways(year, ahvCal);
        Float invalidIncome = invalidTimeline.getYearValueAlways(year, ahvCal);
        float ivGrad;
        if ((validIncome == null) || (validIncome == 0f))
            return 0f;
        else {
            if (invalidIncome == null)
                invalidIncome = 0f;
            ivGrad = (validIncome - invalidIncome) / validIncome * 100f;
            if (ivGrad < 0f)
                ivGrad = 0f;
            // Math.round(float) returns an int, and dividing by 100d gives a Double with two
            // decimals: 62.456 becomes 6246 and then 62.46.
            return Math.round(ivGrad * 100f) / 100d;
        }
    }

    /**
     * Cached map from each year accidentYear..ahvYear to the BVG deduction. In the invalid-income
     * variant it is rebuilt on each call, replacing a map passed to the setter. If accidentYear is
     * after ahvYear the map is empty, and get(ahvYear) returns null.
     */
    public Map<Integer, Integer> getKoordinationsabzugNachBvgElements() {
        if ((koordinationsabzugNachBvgList == null) || invalidEk) {
            koordinationsabzugNachBvgList = new HashMap<>();
            for (int year = accidentYear; year <= ahvYear; year++) {
                Integer koordinationsabzug = getKoordinationsabzugNachBvg(year);
                koordinationsabzugNachBvgList.put(year, koordinationsabzug);
            }
        }
        return koordinationsabzugNachBvgList;
    }

    /**
     * Same clamping and grade scaling as the deduction; doUnlimitedCheckBoxAction and
     * updateMaxKoordinierterLohnField call it directly for ahvYear.
     */
    public Integer getMaxKoordinierterLohnNachBvg(int year) {
        String yearStr = Integer.toString(year);
        if (year > topYear) {
            yearStr = Integer.toString(topYear);
        } else if (year < 1985) {
            yearStr = years.get(years.size() - 1); //get vor1985
        }

        AnbDataRow anbDataRow = anbHashMap.get(yearStr);
        Integer val = Integer.valueOf(anbDataRow.getMaximalKoordinierterLohn());
        if (invalidEk) {
            Number invalidityGrad = getIvGrad(year);
            Number reducedVal = reduceByInvalidity(invalidityGrad, val);
            if (reducedVal == null)
                return null;
            reducedVal = (int) Math.round(reducedVal.doubleValue());
            return reducedVal.intValue();
        }

        return val;
    }

    /**
     * Same year clamping and grade scaling as the other BVG getters, applied to the entry
     * threshold.
     */
    public Integer getEintrittsschwelleNachBvg(int year) {
        String yearStr = Integer.toString(year);
        if (year > topYear) {
            yearStr = Integer.toString(topYear);
        } else if (year < 1985) {
            yearStr = years.get(years.size() - 1); //get vor1985
        }

        AnbDataRow anbDataRow = anbHashMap.get(yearStr);
        Integer val = Integer.valueOf(anbDataRow.getEintrittsschwelleBv());
        if (invalidEk) {
            Number invalidityGrad = getIvGrad(year);
            Number reducedVal = reduceByInvalidity(invalidityGrad, val);
            if (reducedVal == null)
                return null;
            reducedVal = (int) Math.round(reducedVal.doubleValue());
            return reducedVal.intValue();
        }

        return val;
    }

    /**
     * Rebuilt on each call when invalidEk, like the other per-year maps; otherwise built once from
     * accidentYear to ahvYear.
     */
    public Map<Integer, Integer> getMaxKoordinierterLohnNachBvgElements() {
        if ((maxKoordinierterLohnNachBvgList == null) || invalidEk) {
            maxKoordinierterLohnNachBvgList = new HashMap<>();
            for (int year = accidentYear; year <= ahvYear; year++) {
                Integer maxKoordinierterLohn = getMaxKoordinierterLohnNachBvg(year);
                maxKoordinierterLohnNachBvgList.put(year, maxKoordinierterLohn);
            }
        }
        return maxKoordinierterLohnNachBvgList;
    }

    public Map<Integer, Integer> getEintrittsschwelleNachBvgElements() {
        if ((eintrittsschwelleNachBvgMap == null) || invalidEk) {
            eintrittsschwelleNachBvgMap = new HashMap<>();
            for (int year = accidentYear; year <= ahvYear; year++) {
                Integer eintrittsschwelle = getEintrittsschwelleNachBvg(year);
                eintrittsschwelleNachBvgMap.put(year, eintrittsschwelle);
            }
        }
        return eintrittsschwelleNachBvgMap;
    }

    public Integer getMinKoordinierterLohnNachReglementValue() {
        return minKoordinierterLohnNachReglementValue;
    }

    /**
     * Setting a Reglement value also refreshes the field, which shows it only while nach Reglement
     * is the active mode.
     */
    public void setMinKoordinierterLohnNachReglementValue(Integer value) {
        this.minKoordinierterLohnNachReglementValue = value;
        updateMinKoordinierterLohnField();
    }

    public Integer getMaxKoordinierterLohnNachReglementValue() {
        return maxKoordinierterLohnNachReglementValue;
    }

    public void setMaxKoordinierterLohnNachReglementValue(Integer value) {
        this.maxKoordinierterLohnNachReglementValue = value;
        updateMaxKoordinierterLohnField();
    }

    public Integer getEintrittsschwelleNachReglementValue() {
        return eintrittsschwelleNachReglementValue;
    }

    public void setEintrittsschwelleNachReglementValue(Integer value) {
        this.eintrittsschwelleNachReglementValue = value;
        updateEintrittsschwelleField();
    }

    /**
     * @param year the year to use
     * @return the value for the year
     */
    private Integer getMinKoordinierterLohnNachBvg(int year) {
        String yearStr = Integer.toString(year);
        if (year > topYear) {
            yearStr = Integer.toString(topYear);
        } else if (year < 1985) {
            yearStr = years.get(years.size() - 1); //get vor1985
        }

        AnbDataRow anbDataRow = anbHashMap.get(yearStr);
        // No proportional reduction here: in the invalid-income variant the minimum becomes null
        // only at a grade of 70 or more, and otherwise stays the full ANB value.
        if (invalidEk) {
            Number invalidityGrad = getIvGrad(year);
            if (invalidityGrad.floatValue() >= 70f)
                return null;
        }
        return Integer.valueOf(anbDataRow.getMinimalKoordinierterLohn());
    }

    /**
     * Rebuilt on each call when invalidEk, like the other per-year maps.
     */
    public Map<Integer, Integer> getMinKoordinierterLohnNachBvgElements() {
        if ((minKoordinierterLohnNachBvgList == null) || invalidEk) {
            minKoordinierterLohnNachBvgList = new HashMap<>();
            for (int year = accidentYear; year <= ahvYear; year++) {
                Integer minKoordinierterLohn = getMinKoordinierterLohnNachBvg(year);
                minKoordinierterLohnNachBvgList.put(year, minKoordinierterLohn);
            }
        }
        return minKoordinierterLohnNachBvgList;
    }

    /**
     * BVG rates apply in nach BVG mode, and in wie HypRente mode when the hypothetical pension
     * uses BVG; all other cases use a Reglement list.
     */
    public List<BeitragssatzElement> getBeitragssatzElements() {
        if (isWieHypRente() && hypRenteNachBvg || !isWieHypRente() && isReadOnly()) {
            return getBeitragssatzNachBvgElements();
        } else
            return getBeitragssatzNachReglementElements();
    }

    /**
     * Two separate Reglement lists: one for the hypothetical pension's own Reglement and one for
     * nach Reglement. Each is seeded on first use with new BeitragssatzElement copies of the BVG
     * rows, so edits to it leave the BVG list unchanged.
     */
    public List<BeitragssatzElement> getBeitragssatzNachReglementElements() {
        if (isWieHypRente() && !hypRenteNachBvg) {
            if (wieHypRenteBeitragssatzNachReglementList == null) {
                wieHypRenteBeitragssatzNachReglementList = new ArrayList<>();
                for (BeitragssatzElement element : getBeitragssatzNachBvgElements()) {
                    BeitragssatzElement be = new BeitragssatzElement(element.getVon(), element.getBis(),
                            element.getAnValue(), element.getAgValue());
                    wieHypRenteBeitragssatzNachReglementList.add(be);
                }
            }
            return wieHypRenteBeitragssatzNachReglementList;
        } else {
            if (beitragssatzNachReglementList == null) {
                beitragssatzNachReglementList = new ArrayList<>();
                for (BeitragssatzElement element : getBeitragssatzNachBvgElements()) {
                    BeitragssatzElement be = new BeitragssatzElement(element.getVon(), element.getBis(),
                            element.getAnValue(), element.getAgValue());
                    beitragssatzNachReglementList.add(be);
                }
            }
            return beitragssatzNachReglementList;
        }
    }

    public List<BeitragssatzElement> getBeitragssatzNachBvgElements() {
        if (beitragssatzNachBvgList == null) {
            beitragssatzNachBvgList = new ArrayList<>();
            // Default bands by age: 25–34, 35–44, 45–54 and 55–64/65, with rates 3.5, 5, 7.5 and
            // 9, the same value in both rate columns; a list passed to setBeitragssatzNachBvgList
            // replaces them.
            BeitragssatzElement be = new BeitragssatzElement("25", "34", 3.5f, 3.5f);
            beitragssatzNachBvgList.add(be);
            be = new BeitragssatzElement("35", "44", 5f, 5f);
            beitragssatzNachBvgList.add(be);
            be = new BeitragssatzElement("45", "54", 7.5f, 7.5f);
            beitragssatzNachBvgList.add(be);
            be = new BeitragssatzElement("55", "64/65", 9f, 9f);
            beitragssatzNachBvgList.add(be);
        }
        return beitragssatzNachBvgList;
    }

    public boolean isOkClicked() {
        return okClicked;
    }

    /**
     * Replaces the cached per-year map and refreshes the field; the field itself shows the direct
     * per-year lookup for ahvYear, not this map.
     */
    public void setKoordinationsabzugNachBvgList(Map<Integer, Integer> verlaufList) {
        this.koordinationsabzugNachBvgList = verlaufList;
        updateKoordinationsabzugField();
    }

    public void setWieHypRenteKoordinationsabzugNachReglementValue(Integer value) {
        this.wieHypRenteKoordinationsabzugNachReglementValue = value;
        updateKoordinationsabzugField();
    }

    public void setWieHypRenteEintrittsschwelleNachReglementValue(Integer value) {
        this.wieHypRenteEintrittsschwelleNachReglementValue = value;
        updateEintrittsschwelleField();
    }

    /**
     * Shared mode test: BVG values for wie HypRente with a BVG hypothetical pension and for nach
     * BVG; otherwise the wie HypRente or nach Reglement value. Only nach Reglement leaves the
     * field editable and white.
     */
    private void updateKoordinationsabzugField() {
        if (isWieHypRente() && hypRenteNachBvg || !isWieHypRente() && isReadOnly()) {
            getKoordinationsabzugField().setValue(getKoordinationsabzugNachBvg(ahvYear));
            getKoordinationsabzugField().setEditable(false);
            getKoordinationsabzugField().setBackground(LeoColors.RESULTFIELD_COLOR);
        } else {
            getKoordinationsabzugField().setValue(
                    isWieHypRente() ? wieHypRenteKoordinationsabzugNachReglementValue
                            : koordinationsabzugNachReglementValue);
            getKoordinationsabzugField().setEditable(!isWieHypRente());
            getKoordinationsabzugField().setBackground(
                    isWieHypRente() ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        }
    }

    /**
     * Same mode rules as updateKoordinationsabzugField, applied to the minimum coordinated wage.
     */
    private void updateMinKoordinierterLohnField() {
        if (isWieHypRente() && hypRenteNachBvg || !isWieHypRente() && isReadOnly()) {
            getMinKoordinierterLohnField().setValue(getMinKoordinierterLohnNachBvg(ahvYear));
            getMinKoordinierterLohnField().setEditable(false);
            getMinKoordinierterLohnField().setBackground(LeoColors.RESULTFIELD_COLOR);
        } else {
            getMinKoordinierterLohnField().setValue(
                    isWieHypRente() ? wieHypRenteMinKoordinierterLohnNachReglementValue
                            : minKoordinierterLohnNachReglementValue);
            getMinKoordinierterLohnField().setEditable(!isWieHypRente());
            getMinKoordinierterLohnField().setBackground(
                    isWieHypRente() ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        }
    }

    /**
     * Same mode rules, applied to the maximum coordinated wage; an unlimited maximum is handled
     * separately by doUnlimitedCheckBoxAction.
     */
    private void updateMaxKoordinierterLohnField() {
        if (isWieHypRente() && hypRenteNachBvg || !isWieHypRente() && isReadOnly()) {
            getMaxKoordinierterLohnField().setValue(getMaxKoordinierterLohnNachBvg(ahvYear));
            getMaxKoordinierterLohnField().setEditable(false);
            getMaxKoordinierterLohnField().setBackground(LeoColors.RESULTFIELD_COLOR);
        } else {
            getMaxKoordinierterLohnField().setValue(
                    isWieHypRente() ? wieHypRenteMaxKoordinierterLohnNachReglementValue
                            : maxKoordinierterLohnNachReglementValue);
            getMaxKoordinierterLohnField().setEditable(!isWieHypRente());
            getMaxKoordinierterLohnField().setBackground(
                    isWieHypRente() ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        }
    }

    /**
     * Same mode rules, applied to the entry threshold.
     */
    private void updateEintrittsschwelleField() {
        if (isWieHypRente() && hypRenteNachBvg || !isWieHypRente() && isReadOnly()) {
            getEintrittsschwelleField().setValue(getEintrittsschwelleNachBvg(ahvYear));
            getEintrittsschwelleField().setEditable(false);
            getEintrittsschwelleField().setBackground(LeoColors.RESULTFIELD_COLOR);
        } else {
            getEintrittsschwelleField().setValue(
                    isWieHypRente() ? wieHypRenteEintrittsschwelleNachReglementValue
                            : eintrittsschwelleNachReglementValue);
            getEintrittsschwelleField().setEditable(!isWieHypRente());
            getEintrittsschwelleField().setBackground(
                    isWieHypRente() ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        }
    }

    /**
     * The field shows the direct lookup for ahvYear, so this map is read by the field listener and
     * the nach BVG button.
     */
    public void setMinKoordinierterLohnNachBvgList(Map<Integer, Integer> verlaufList) {
        this.minKoordinierterLohnNachBvgList = verlaufList;
        updateMinKoordinierterLohnField();
    }

    public void setWieHypRenteMinKoordinierterLohnNachReglementValue(Integer value) {
        this.wieHypRenteMinKoordinierterLohnNachReglementValue = value;
        updateMinKoordinierterLohnField();
    }

    public void setMaxKoordinierterLohnNachBvgList(Map<Integer, Integer> verlaufList) {
        this.maxKoordinierterLohnNachBvgList = verlaufList;
        updateMaxKoordinierterLohnField();
    }

    public void setEintrittsschwelleNachBvgList(Map<Integer, Integer> verlaufList) {
        this.eintrittsschwelleNachBvgMap = verlaufList;
        updateEintrittsschwelleField();
    }

    public void setWieHypRenteMaxKoordinierterLohnNachReglementValue(Integer value) {
        this.wieHypRenteMaxKoordinierterLohnNachReglementValue = value;
        updateMaxKoordinierterLohnField();
    }

    /**
     * Plain setters with no refresh; the table shows the new list at the next fillTableModel call,
     * such as a mode switch or setReadOnly.
     */
    public void setBeitragssatzNachBvgList(List<BeitragssatzElement> list) {
        this.beitragssatzNachBvgList = list;
    }

    public void setBeitragssatzNachReglementList(List<BeitragssatzElement> list) {
        this.beitragssatzNachReglementList = list;
    }

    public void setWieHypRenteBeitragssatzNachReglementList(List<BeitragssatzElement> list) {
        this.wieHypRenteBeitragssatzNachReglementList = list;
    }

    /**
     * Moves editing to the next editable cell. Example with four columns: finishing (1, 3) wraps
     * the column to 0, which is not greater than 3, so the row advances to 2; if columns 0 and 1
     * are not editable there, editing resumes at (2, 2). If stopCellEditing refuses the value,
     * nothing moves.
     */
    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (editor.stopCellEditing()) {
            int column = increaseTheColumn(editedColumn, editedTable);
            int row = editedRow;
            if (column >= 0) {
                if (column <= editedColumn) {
                    row = this.increaseTheRow(editedRow, editedTable);
                }

                // Skips cells the table reports as not editable, moving right and wrapping to
                // column 0 of the next row, and from the last row back to row 0.
                while (!editedTable.isCellEditable(row, column)) {
                    ++column;
                    if (column == editedTable.getColumnCount()) {
                        column = 0;
                        row = increaseTheRow(row, editedTable);
                    }
                }

                // editCellAt starts the editor in the new cell, and focusing its field lets typing
                // continue there.
                editedTable.editCellAt(row, column);
                floatEditor.getField().requestFocus();
            }
        }
    }

    /**
     * Wraps from the last row to row 0.
     */
    private int increaseTheRow(int row, JTable table) {
        int theRow = row + 1;
        if (theRow == table.getRowCount()) {
            theRow = 0;
        }

        return theRow;
    }

    private int increaseTheColumn(int column, JTable table) {
        int theColumn = column + 1;
        if (theColumn == table.getColumnCount()) {
            theColumn = 0;
        }

        return theColumn;
    }

    /**
     * Mirror of handleTab. Example with four columns: from (1, 2) the column drops to 1, which is
     * below 2, so the row stays; if columns 0 and 1 are not editable, the column passes below 0,
     * wraps to 3, and the row drops to 0, ending at (0, 3) when that cell is editable.
     */
    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn,
            JTable editedTable) {
        if (editor.stopCellEditing()) {
            int column = decreaseTheColumn(editedColumn, editedTable);
            int row = editedRow;
            if (column >= 0) {
                if (column >= editedColumn) {
                    row = this.decreaseTheRow(editedRow, editedTable);
                }

                while (!editedTable.isCellEditable(row, column)) {
                    --column;
                    if (column < 0) {
                        column = editedTable.getColumnCount() - 1;
                        row = this.decreaseTheRow(row, editedTable);
                    }
                }

                editedTable.editCellAt(row, column);
                floatEditor.getField().requestFocus();
            }
        }
    }

    /**
     * Wraps from row 0 to the last row.
     */
    private int decreaseTheRow(int row, JTable table) {
        int theRow = row - 1;
        if (theRow < 0) {
            theRow = table.getRowCount() - 1;
        }

        return theRow;
    }

    private int decreaseTheColumn(int column, JTable table) {
        int theColumn = column - 1;
        if (theColumn < 0) {
            theColumn = table.getColumnCount() - 1;
        }

        return theColumn;
    }

    public Integer getKoordinationsabzugNachReglementValue() {
        return koordinationsabzugNachReglementValue;
    }

    public void setKoordinationsabzugNachReglementValue(Integer value) {
        this.koordinationsabzugNachReglementValue = value;
        updateKoordinationsabzugField();
    }

    /**
     * A checked but hidden box, as in nach BVG mode, reports false.
     */
    public boolean isUnlimitedMaxKoordinierterLohn() {
        return getUnlimitedCheckBox().isVisible() && getUnlimitedCheckBox().isSelected();
    }

    /**
     * Changes only the check box and the field, not either stored mode flag.
     */
    public void setUnlimitedMaxKoordinierterLohn(boolean paramUnlimitedMaxKoordinierterLohn) {
        getUnlimitedCheckBox().setSelected(paramUnlimitedMaxKoordinierterLohn);
        doUnlimitedCheckBoxAction();
    }

    public boolean isNachReglementUnlimitedMaxKoordinierterLohn() {
        return nachReglementUnlimitedMaxKoordinierterLohn;
    }

    /**
     * The box is shared by nach Reglement and wie HypRente; the flag stored here is reapplied
     * whenever the nach Reglement button is selected.
     */
    public void setNachReglementUnlimitedMaxKoordinierterLohn(
            boolean paramUnlimitedMaxKoordinierterLohn) {
        nachReglementUnlimitedMaxKoordinierterLohn = paramUnlimitedMaxKoordinierterLohn;
        getUnlimitedCheckBox().setSelected(paramUnlimitedMaxKoordinierterLohn);
        doUnlimitedCheckBoxAction();
    }

    /**
     * Stored for wie HypRente and reapplied by doWieHypRenteAction; the shared box shows whichever
     * flag was set last.
     */
    public void setWieHypRenteUnlimitedMaxKoordinierterLohn(
            boolean paramUnlimitedMaxKoordinierterLohn) {
        wieHypRenteUnlimitedMaxKoordinierterLohn = paramUnlimitedMaxKoordinierterLohn;
        getUnlimitedCheckBox().setSelected(paramUnlimitedMaxKoordinierterLohn);
        doUnlimitedCheckBoxAction();
    }

    /**
     * Copies the model's current rows into the nach Reglement list without ending a running cell
     * edit, unlike handleOk.
     */
    public void updateNachreglementList() {
        this.beitragssatzNachReglementList = beitragssaetzeTableModel.getBeitragssatzElements();
    }

    /**
     * Only clamps to topYear; callers map years before 1985 to the last entry of years themselves.
     */
    private int getAnbYear(int year) {
        int yearVar = year;
        if (yearVar > topYear) {
            yearVar = topYear;
        } else if (yearVar < 1985) {
            yearVar = year; // callers look this year up under the vor1985 key
        }
        return yearVar;
    }

    /**
     * Bands of the invalidity grade: 70 or more gives null, 60 to below 70 a quarter, 50 to below
     * 60 half, 40 to below 50 three quarters, and below 40 the unchanged amount. A null grade also
     * gives null. Example: 24000 at grade 62.5 gives 6000.0.
     */
    private Number reduceByInvalidity(Number invalidityGrad, Number betrag) {
        if ((invalidityGrad == null) || (invalidityGrad.floatValue() >= 70f)) {
            return null;
        } else if (invalidityGrad.floatValue() >= 60f) {
            // float times double yields a Double, so reduced amounts come back as Double while
            // unreduced ones keep their original type.
            return betrag.floatValue() * 0.25;
        } else if (invalidityGrad.floatValue() >= 50f) {
            return betrag.floatValue() * 0.5;
        } else if (invalidityGrad.floatValue() >= 40f) {
            return betrag.floatValue() * 0.75;
        }
        return betrag;
    }

}
