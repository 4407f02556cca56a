/*
 * A modal dialog that takes one income period of a timeline, splits it at calendar-year boundaries
 * and fills the resulting segments with a valid income and an earning-damage percentage derived
 * from the two entered amounts; the entered invalid income goes only into the segment the run
 * starts from. A static map, filled once from a JAXB-loaded nominal wage table, supplies
 * year-over-year wage ratios per sex, so income is scaled forward from the first segment or
 * divided back from the last. The constructor resolves the three related timelines and the case
 * flags before the widgets are built, because the layout depends on them. save then takes the
 * forward path or hands over to handleFromEnd. When the annuity type is 1 and the ANB box is
 * ticked, each touched segment of the damage timeline also gets a value computed by a
 * KalkulatorANB20 that is reused within the run.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.nominallohn.NominallohnDataRowType;
import ag.leonardo.core.api.nominallohn.NominallohnTable;
import ag.leonardo.core.api.utils.JaxbService;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

/**
 * Für das Dialogfenster des Wizards, das einen Zeitabschnitt in
 * Jahresabschnitte zerteilt und für diese Abschnitte das valide Einkommen und
 * den Erwerbsschaden-Prozentsatz vorbelegt. Optional kann die Entwicklung des
 * Nominallohns berücksichtigt werden.
 * 
 *
 */
@SuppressWarnings("serial")
public class NominallohnWizard extends IFDialog {

    /**
     * Maps a year string to its table row and is shared by all dialog instances. The static block
     * below fills it once. Lookups use the year as a decimal string such as "2001". Rows with a
     * non-numeric year all share one key, so a later such row replaces an earlier one.
     */
    private static HashMap<String, NominallohnDataRow> nominallohnHashMap = new HashMap<>();

    /**
     * The period the wizard was opened for. Its timeline is the one split by save, and its manager
     * supplies the named model objects.
     */
    private TimelinePeriod mPeriod;

    private JPanel jDialogContentPane;
    private JPanel buttonsPanel;
    private IFButton cancelButton;
    private JPanel dataPanel;
    private JLabel validLabel;
    private JLabel invalidLabel;
    private IntegerField validField;
    private IntegerField invalidField;
    /**
     * The three working timelines are either taken from the damage timeline behind a
     * RentenschadenTimeline (see updateAnbAlways) or looked up by name in the manager. save
     * addresses all three with the same period index as the split timeline, so their periods must
     * line up index for index.
     */
    private PeriodalTimeline validTimeline;
    private PeriodalTimeline invalidTimeline;
    private PeriodalTimeline percentageTimeline;
    private IFButton oKButton;
    private JCheckBox nominallohnentwicklung;
    private JCheckBox anbReduction;
    private JPanel checkboxPanel;

    private JPanel radioButtonsPanel;

    private JRadioButton forwardRadioButton;

    private JRadioButton backwardRadioButton;

    /**
     * 1 means the ANB checkbox is shown and the ANB calculation may run; any other value hides it.
     * It must be set before initialize, which reads it when building the checkbox panel.
     */
    private int rentenType;

    /**
     * 0 selects the men's column of the wage table; any other value selects the women's column.
     */
    private int harmedSex;

    /**
     * Set only when the period's timeline is a RentenschadenTimeline. Otherwise it stays null, and
     * save falls back to the manager's "damageincome" object.
     */
    private RentenschadenTimeline rentenschadenTimeline;

    static {
        // Static initializers run in textual order, so the map field declared above already exists
        // here. Moving this block above that field would run the load against a map that is not
        // yet created. Any exception thrown while loading stops the class from initializing, and
        // the JVM reports it as ExceptionInInitializerError.
        loadNominallohnXml();
    }

    /**
     * True when the manager's case kind is 1. Then the invalid-income row is hidden, the valid
     * label shows the annual income, and save counts the invalid amount as 0.
     */
    private boolean isDeath;

    private PeriodDatesPanel periodDatesPanel;

    /**
     * Erzeugt den Wizard für den gegebenen Zeitabschnitt und belegt die Felder
     * mit den Einkommen dieses Zeitabschnitts vor.
     * 
     * @param owner
     *            der übergeordnete Frame
     * @param period
     *            der TimelinePeriod, für den die Wizard-Operation durchzuführen
     *            ist.
     */
    public NominallohnWizard(Frame owner, TimelinePeriod period) {
        super(owner);

        mPeriod = period;
        PeriodalTimeline timeline = mPeriod.getTimeline();
        ObjectSpaceManager manager = mPeriod.getManager();

        isDeath = (manager.getCaseKind() == 1);

        // anbAlways starts from the death flag, and updateAnbAlways can only switch it on, never
        // off. When it ends up true, the model's annuity method is ignored and rentenType is
        // forced to 1.
        boolean anbAlways = isDeath;
        if (timeline instanceof RentenschadenTimeline) {
            anbAlways = updateAnbAlways(manager, anbAlways,
                    (RentenschadenTimeline) timeline);
        }
        // These null checks keep any timeline that updateAnbAlways already took from the damage
        // timeline. Only timelines that are still unset are looked up by name in the manager.
        if (validTimeline == null) {
            validTimeline = (PeriodalTimeline) manager
                    .findObject("validincome");
        }

        if (invalidTimeline == null) {
            invalidTimeline = (PeriodalTimeline) manager
                    .findObject("invalidincome");
        }

        if (percentageTimeline == null) {
            percentageTimeline = (PeriodalTimeline) manager
                    .findObject("incomedamagepercent");
        }

        // The same index is used in the valid and invalid timelines, so the entry fields start
        // with the amounts of the matching periods. Both values are read as Number from the
        // "startvalue" attribute.
        int index = timeline.getPeriodIndex(mPeriod);
        TimelinePeriod validPeriod = validTimeline.getPeriod(index);
        TimelinePeriod invalidPeriod = invalidTimeline.getPeriod(index);
        Number valid = (Number) validPeriod.getAttribute("startvalue");
        Number invalid = (Number) invalidPeriod.getAttribute("startvalue");
        NamedObject rentenmethode = manager.findObject("rentenmethode");
        harmedSex = manager.findInteger("harmed.sex");

        if (anbAlways) {
            rentenType = 1;
        } else {
            // The model value must be an Integer; otherwise this cast throws ClassCastException.
            rentenType = ((Integer) rentenmethode.getValue()).intValue();
        }

        // rentenType and isDeath must already be set at this point, because initialize builds the
        // checkbox and data panels from them. Widgets are built only when an owner frame is given.
        if (owner != null) {
            initialize();
        }
        validField.setValue(valid);
        if (!isDeath) {
            invalidField.setValue(invalid);
        } else {
            // bei Toten gilt das Geschlecht der Person der Zeitlinie
            NamedPerson p = timeline.getPerson();
            // If the timeline has no person, the sex read from "harmed.sex" stays in effect.
            if (p != null) {
                harmedSex = p.getSex();
            }
        }
    }

    /**
     * Lädt die Daten für den Nominallohn und legt sie in der HashMap ab.
     */
    private static void loadNominallohnXml() {
        // The table comes from JaxbService. parseTable and handleDataRows only unwrap its row
        // list; addNominallohnDataRow then stores each row.
        NominallohnTable nominallohnTable = JaxbService
                .getNominallohnIndexTable();

        parseTable(nominallohnTable);
    }

    /**
     * Zuordnen der Daten für Nominallohn in die HashMap.
     * 
     * @param nominallohnTable
     *            Tabelle für die Nominallohnentwicklung
     */
    private static void parseTable(NominallohnTable nominallohnTable) {
        handleDataRows(nominallohnTable.getDatarow());

    }

    /**
     * Erzeugt ein Objekt aus Nominallohn-Dateninformationen, um diese in der
     * HashMap zu speichern.
     * 
     * @param dataRows
     *            Datenreihen von Nominallohn
     */
    private static void handleDataRows(List<NominallohnDataRowType> dataRows) {
        // Rows are stored in list order. A year that appears twice keeps the values of its last
        // row, because HashMap.put replaces the earlier entry.
        for (NominallohnDataRowType nominallohnDataRowType : dataRows) {
            addNominallohnDataRow(nominallohnDataRowType.getJahr(),
                    nominallohnDataRowType.getMann(),
                    nominallohnDataRowType.getFrau());
        }
    }

    /**
     * Speichert ein Nominallohn-Objekt mit Daten zum Jahr und zum Nominallohn
     * in einer HashMap. Ein nicht numerisches Jahr wird unter dem Schlüssel für
     * "vor 1976" abgelegt.
     * 
     * @param jahr
     *            Jahr
     * @param mann
     *            Nominallohn für Mann
     * @param frau
     *            Nominallohn für Frau
     */
    private static void addNominallohnDataRow(String jahr, String mann,
            String frau) {
        String jahrVar = jahr;
        try {
            // The parse result is discarded; the call only tests whether the year is an integer.
            // Any failure, including a null year, moves the row to the localized "before 1976"
            // key.
            Integer.parseInt(jahrVar);
        } catch (Exception e) {
            jahrVar = InputMessages.getString("nominallohn.vor1976");
        }
        NominallohnDataRow nominallohnDataRow = new NominallohnDataRow(jahrVar,
                mann, frau);
        nominallohnHashMap.put(jahrVar, nominallohnDataRow);
    }

    /**
     * Points all three working timelines at the damage timeline behind the RentenschadenTimeline
     * and remembers that timeline for save. anbAlways is turned on when the manager's
     * "validincome" object does not equal the damage timeline's valid income. If the full timeline
     * is not a DamageTimeline, only rentenschadenTimeline is set and the flag comes back
     * unchanged.
     */
    private boolean updateAnbAlways(ObjectSpaceManager manager,
            boolean anbAlways, RentenschadenTimeline rsTimeline) {
        rentenschadenTimeline = rsTimeline;
        PeriodalTimeline full = rentenschadenTimeline.getFull();
        if (full instanceof DamageTimeline) {
            DamageTimeline damageTimeline = (DamageTimeline) full;
            validTimeline = damageTimeline.getValidIncome();
            invalidTimeline = damageTimeline.getInvalidIncome();
            percentageTimeline = damageTimeline.getPercentage();
            if (!anbAlways) {
                PeriodalTimeline maskTimeline = (PeriodalTimeline) manager
                        .findObject("validincome");
                if (!maskTimeline.equals(validTimeline)) {
                    anbAlways = true;
                }
            }
        }
        return anbAlways;
    }

    @Override
    public void load() {

        super.load();
    }

    /**
     * Dialog initialisieren.
     */
    private void initialize() {
        setName("NominallohnWizard");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // setModalityType is called after setModal and decides the final modality. DOCUMENT_MODAL
        // blocks only the windows that share the dialog's top-level owner.
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(InputMessages.getString("nominallohn.wizard.title"));
        setContentPane(getJDialogContentPane());

        // The date panel only displays the period's bounds. save reads its dates from mPeriod, not
        // from this panel.
        if (mPeriod != null) {
            getPeriodDatesPanel().setFromDate(mPeriod.getFromDate());
            getPeriodDatesPanel().setToDate(mPeriod.getToDate());
        }

        // pack must run before center, so the dialog already has its final size when it is placed.
        pack();

        // Dialog mittig plazieren.
        center(getOwnerFrame());

        // The dialog itself listens to both buttons; the action commands "OK" and "CANCEL" set in
        // their getters tell the two apart.
        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);
    }

    /**
     * Das Panel, das die Datumsangaben, die Datenzeilen und die Checkboxen
     * enhält.
     */
    private JPanel getJDialogContentPane() {
        // The pane stacks three rows in one GridBagLayout column: the date panel, the titled panel
        // with data fields and options, and the right-aligned button row. The null check makes
        // every call after the first return the same pane.
        if (jDialogContentPane == null) {
            jDialogContentPane = new JPanel();
            jDialogContentPane.setName("JDialogContentPane");
            jDialogContentPane.setLayout(new GridBagLayout());

            JPanel centerPanel = new JPanel(new BorderLayout(0, 5));
            centerPanel.add(getDataPanel(), BorderLayout.CENTER);
            JPanel wrapperPanel = new JPanel(new BorderLayout());
            wrapperPanel.add(getCheckboxPanel(), BorderLayout.WEST);
            centerPanel.add(wrapperPanel, BorderLayout.SOUTH);
            centerPanel.setBorder(
                    BorderFactory.createTitledBorder(InputMessages.getString(
                            "nominallohn.border")));

            GridBagConstraints constraintsPeriodDatesPanel = new GridBagConstraints();
            constraintsPeriodDatesPanel.gridx = 0;
            constraintsPeriodDatesPanel.gridy = 0;
            constraintsPeriodDatesPanel.anchor = GridBagConstraints.WEST;
            constraintsPeriodDatesPanel.insets = new Insets(5, 12, 2, 12);
            jDialogContentPane.add(getPeriodDatesPanel(),
                    constraintsPeriodDatesPanel);

            // dahinter dann eine eigene constraints mit einer eigenen
            // insets-configuration
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.insets = new Insets(2, 0, 2, 2);

            jDialogContentPane.add(centerPanel, constraints);
            GridBagConstraints constraintsButtons = new GridBagConstraints();
            constraintsButtons.gridx = 0;
            constraintsButtons.gridy = 2;
            constraintsButtons.anchor = GridBagConstraints.EAST;
            constraintsButtons.insets = new Insets(0, 12, 12, 12);
            jDialogContentPane.add(getButtonsPanel(), constraintsButtons);
        }
        return jDialogContentPane;
    }

    /**
     * Ein Panel schafft, das die beiden Buttons enthält (OK und VERWERFEN).
     */
    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonsPanel.add(getOKButton());
            buttonsPanel.add(getCancelButton());
        }
        return buttonsPanel;
    }

    /**
     * Den Knopf OK anlegen und initialisieren.
     */
    private IFButton getOKButton() {
        if (oKButton == null) {
            oKButton = new IFButton();
            oKButton.setName("OKButton");
            oKButton.setText(InputMessages.getString("nominallohn.okbutton"));
            oKButton.setActionCommand("OK");
        }
        return oKButton;
    }

    /**
     * Den Knopf CANCEL anlegen und initialisieren.
     */
    private IFButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new IFButton();
            cancelButton.setName("CancelButton");
            cancelButton.setText(InputMessages
                    .getString("kalkulator.agb.button.abbrechen"));
            cancelButton.setActionCommand("CANCEL");
        }
        return cancelButton;
    }

    /**
     * Panel für die Datenzeilen (für Tote nur die Zeile des Einkommens).
     */

    private JPanel getDataPanel() {
        if (dataPanel == null) {
            // GridBagLayout copies the constraints on each add, so one constraints object is
            // reused and changed step by step. Fields that are not reset, such as anchor WEST,
            // carry over to later cells, and the field column gets weightx 1.0 so it takes the
            // extra width.
            dataPanel = new JPanel();
            dataPanel.setName("DataPanel");
            dataPanel.setLayout(new GridBagLayout());

            // Label in der oben liegenden Reihe
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 8, 2, 4);
            dataPanel.add(getValidLabel(), constraints);

            // Label in der unten liegenden Reihe (nicht für Tote)
            constraints.gridy = 1;
            // In the death case the second row stays empty and the invalid field is never created.
            // Code that uses it must test isDeath first, as the constructor and save do.
            if (!isDeath) {
                dataPanel.add(getInvalidLabel(), constraints);
            }

            // Textfeld in der Reihe mit validem Einkommen
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(2, 4, 2, 10);
            dataPanel.add(getValidField(), constraints);

            // Textfeld in der Reihe mit invalidem Einkommen (nicht für Tote)
            constraints.gridy = 1;
            if (!isDeath) {
                dataPanel.add(getInvalidField(), constraints);
            }
        }
        return dataPanel;
    }

    /**
     * Erzeugen des Panels mit der Checkbox zur Nominallohnentwicklung, der
     * Radiobuttons dazu und der Checkbox für den ANB Kalkulator 2020.
     * 
     * @return Panel mit Checkboxen und Radioboxen
     */
    private JPanel getCheckboxPanel() {
        if (checkboxPanel == null) {
            checkboxPanel = new JPanel();
            checkboxPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 2, 2, 2);
            checkboxPanel.add(getNominallohnentwicklung(), constraints);

            constraints.gridy++;
            checkboxPanel.add(getRadioButtonsPanel(), constraints);

            // The ANB checkbox exists only for rentenType 1. save tests rentenType == 1 before
            // anbReduction.isSelected, and the short-circuit && keeps it from touching the null
            // field in every other case.
            if (rentenType == 1) {
                constraints.gridy++;
                checkboxPanel.add(getANBReduction(), constraints);
            }

        }
        return checkboxPanel;
    }

    /**
     * Erzeugen des Panels mit den Radiobuttons für Vorwärts/Rückwärts.
     * 
     * @return Panel mit Radioboxen
     */
    private JPanel getRadioButtonsPanel() {
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel();
            radioButtonsPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(0, 20, 0, 0);
            radioButtonsPanel.add(getForwardRadioButton(), constraints);
            constraints.gridy = 1;
            radioButtonsPanel.add(getBackwardRadioButton(), constraints);

            // Radio-Buttons logisch gruppieren
            ButtonGroup group = new ButtonGroup();
            group.add(forwardRadioButton);
            group.add(backwardRadioButton);
            // Forward is the default. save checks only the backward button, so any state in which
            // backward is not selected takes the forward path.
            forwardRadioButton.setSelected(true);
        }
        return radioButtonsPanel;
    }

    /**
     * Erzeugt Checkbox für Nominallohnentwicklung.
     * 
     * @return Checkbox Nominallohnentwicklung.
     */
    private JCheckBox getNominallohnentwicklung() {
        if (nominallohnentwicklung == null) {
            nominallohnentwicklung = new JCheckBox(
                    InputMessages.getString("nominallohnentwicklung"));
            // Ticked by default, so the radio buttons start enabled. The listener only enables or
            // disables them; with the box unticked, the selected direction still decides the path
            // in save, but the wage ratio stays 1.
            nominallohnentwicklung.setSelected(true);
            nominallohnentwicklung.addActionListener(e -> {
                getForwardRadioButton()
                        .setEnabled(nominallohnentwicklung.isSelected());
                getBackwardRadioButton()
                        .setEnabled(nominallohnentwicklung.isSelected());
            });
        }
        return nominallohnentwicklung;
    }

    /**
     * Erzeugt RadioButton für Vorwärts.
     * 
     * @return RadioButton für Vorwärts.
     */
    private JRadioButton getForwardRadioButton() {
        if (forwardRadioButton == null) {
            forwardRadioButton = new JRadioButton(
                    InputMessages.getString("nominallohnForward"));
        }
        return forwardRadioButton;
    }

    /**
     * Erzeugt RadioButton für Rückwärts.
     * 
     * @return RadioButton für Rückwärts.
     */
    private JRadioButton getBackwardRadioButton() {
        if (backwardRadioButton == null) {
            backwardRadioButton = new JRadioButton(
                    InputMessages.getString("nominallohnBackward"));
        }
        return backwardRadioButton;
    }

    /**
     * Erzeugt Checkbox für den ANB Kalkulator 2020.
     * 
     * @return Checkbox, ob der ANB Kalkulator 2020 aufgerufen werden soll.
     */
    private JCheckBox getANBReduction() {
        if (anbReduction == null) {
            anbReduction = new JCheckBox(
                    InputMessages.getString("anb.reduction"));
        }
        return anbReduction;
    }

    /**
     * Das Feld für das valide Einkommen.
     */
    private IntegerField getValidField() {
        if (validField == null) {
            validField = new IntegerField(false);
            validField.setPreferredSize(new Dimension(80, 20));
            // The minimum is 0, and save treats an empty field (null value) as 0 as well.
            validField.setMinValue(0);
        }
        return validField;
    }

    /**
     * Das Feld für das invalide Einkommen (nicht für Tote)
     */
    private IntegerField getInvalidField() {
        if (invalidField == null) {
            invalidField = new IntegerField(false);
            invalidField.setPreferredSize(new Dimension(80, 20));
            invalidField.setMinValue(0);
        }
        return invalidField;
    }

    /**
     * Das Label für das Feld für das valide Einkommen (für Tote das
     * Jahreseinkommen)
     */
    private JLabel getValidLabel() {
        if (validLabel == null) {
            // In the death case the single row holds the annual income, so the label text changes
            // while the field stays the same.
            validLabel = new JLabel(isDeath
                    ? DialogMessages.getString("damage.einkommenjahr")
                    : DialogMessages.getString("damage.income.valid"));
        }
        return validLabel;
    }

    /**
     * Das Label für das Feld für das invalide Einkommen (nicht für Tote)
     */
    private JLabel getInvalidLabel() {
        if (invalidLabel == null) {
            invalidLabel = new JLabel(
                    DialogMessages.getString("damage.income.invalid"));
        }
        return invalidLabel;
    }

    /**
     * Teilt den Zeitabschnitt in Jahresabschnitte und belegt diese vor,
     * ausgehend vom ersten Abschnitt; bei Auswahl von Rückwärts ausgehend vom
     * letzten Abschnitt.
     */
    @Override
    public void save() {
        // When backward is selected, handleFromEnd does all the work and the forward code below is
        // skipped.
        if (backwardRadioButton.isSelected()) {
            handleFromEnd();
            return;
        }
        PeriodalTimeline rsTimeline = rentenschadenTimeline != null
                ? rentenschadenTimeline
                : (PeriodalTimeline) mPeriod.getManager()
                        .findObject("damageincome");
        // Nothing is changed when the damage timeline starts after the from date of its own first
        // period. This check runs before the wait cursor is set, so returning here leaves the
        // cursor as it was.
        if (rsTimeline.getFromDate()
                .after(rsTimeline.getPeriod(0).getFromDate())) {
            return;
        }
        CursorHelper.setWaitCursor(mOwnerFrame);
        // Starting at 2 guarantees at least one pass of the loop.
        long numOfUnits = 2; // Anzahl der Einheiten des zuletzt gebildeten
        // Zeitabschnitts
        Calendar endTime = (Calendar) mPeriod.getToDate().clone();
        KalkulatorANB20 anbDialog = null;
        TimelinePeriod currentPeriod = mPeriod;
        Integer validInt = validField.getValue();
        int valid = validInt == null ? 0 : validInt.intValue();
        Integer invalidInt = isDeath ? null : invalidField.getValue();
        int invalid = invalidInt == null ? 0 : invalidInt.intValue();
        // Example: valid 40000 and invalid 30000 give 100 × 10000 / 40000 = 25.0. A valid income
        // of 0 yields 0 without dividing. An invalid income above the valid one would give a
        // negative percentage, which is clamped to 0 below.
        Float invGrad = valid == 0 ? 0f
                : 100.0f * (valid - invalid) / valid;
        if (invGrad < 0.0f) {
            invGrad = 0f;
        }
        // count marks the first pass. Only that pass looks up validPeriod and invalidPeriod and
        // writes the entered amounts at the index of mPeriod.
        int count = 0;
        TimelinePeriod validPeriod = null;
        TimelinePeriod invalidPeriod = null;
        while (numOfUnits > 1) {
            PeriodalTimeline timeline = currentPeriod.getTimeline();
            int index = timeline.getPeriodIndex(currentPeriod);
            if (count == 0) {
                validPeriod = validTimeline.getPeriod(index);
                invalidPeriod = invalidTimeline.getPeriod(index);
            }
            // Example: a segment starting on 15 March 2020 gets the split date 1 January 2021. If
            // the wizard's period ends on 30 September 2020, endTime is earlier and becomes the
            // split date instead.
            Calendar cal = (Calendar) currentPeriod.getFromDate().clone();
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.YEAR, 1); // cal auf 1. Januar des Folgejahrs
            if (endTime.before(cal)) {
                cal = endTime; // Endet der Zeitabschnitt vor dem 1. Januar
                // des Folgejahres, wird sein Ende genommen.
            }
            TimelinePeriod newPeriod;
            // The first pass writes before the split: valid, invalid and the percentage each get
            // equal start and end values, with the modelling policy turned off.
            if (count == 0) {
                validPeriod.setAttribute("startvalue",
                        Integer.valueOf(valid));
                validPeriod.setEndValue(validPeriod.getStartValue());
                validPeriod.setModellierungPolicy(false);
                invalidPeriod.setAttribute("startvalue",
                        Integer.valueOf(invalid));
                invalidPeriod.setEndValue(invalidPeriod.getStartValue());
                invalidPeriod.setModellierungPolicy(false);
                TimelinePeriod firstPercPeriod = percentageTimeline.getPeriod(index);
                firstPercPeriod.setAttribute("startvalue", invGrad);
                firstPercPeriod.setEndValue(firstPercPeriod.getStartValue());
                firstPercPeriod.setModellierungPolicy(false);
                // A single KalkulatorANB20 is created on first need and reused. Each time it is
                // pointed at the damage period at this index and its manager, then save and
                // getResult give the value stored as "pstartvalue".
                if (rentenType == 1
                        && anbReduction.isSelected()) {
                    TimelinePeriod anbPeriod = rsTimeline.getPeriod(index);
                    if (anbDialog == null) {
                        anbDialog = new KalkulatorANB20();
                    }
                    anbDialog.setPeriod(anbPeriod);
                    anbDialog.setModel(anbPeriod.getManager());
                    anbDialog.save();
                    anbPeriod.setAttribute("pstartvalue",
                            anbDialog.getResult());
                }
            }
            // The loop carries on with the period returned by splitPeriod. Its index receives the
            // scaled income below, and it becomes the current period of the next pass.
            newPeriod = timeline.splitPeriod(index, currentPeriod.getFromDate(),
                    cal);
            float nominallohnInc = 1f; // ohne Nominallohnentwicklung bleibt
            // das Einkommen gleich
            if (nominallohnentwicklung.isSelected()) {
                // The ratio compares the table rows for the year the returned period starts in and
                // the year before. Example: rows with 100 and 104 for 2020 and 2021 give 1.04, so
                // 40000 becomes round(40000 × 1.04) = 41600. If either year is missing, the ratio
                // stays 1. The values must parse as floats, otherwise Float.valueOf throws
                // NumberFormatException.
                int year = newPeriod.getFromDate().get(Calendar.YEAR);
                NominallohnDataRow dataRow = nominallohnHashMap
                        .get("" + (year - 1));
                NominallohnDataRow newDataRow = nominallohnHashMap
                        .get("" + year);
                if (dataRow != null && newDataRow != null) {
                    if (harmedSex == 0) {
                        nominallohnInc = Float.valueOf(newDataRow.getMann())
                                / Float.valueOf(dataRow.getMann());
                    } else {
                        nominallohnInc = Float.valueOf(newDataRow.getFrau())
                                / Float.valueOf(dataRow.getFrau());
                    }
                }
            }
            index = timeline.getPeriodIndex(newPeriod);
            TimelinePeriod vperiod = validTimeline.getPeriod(index);
            // The amount is rounded from the previous segment's already rounded amount, and valid
            // takes nextValid at the end of the pass, so the scaling compounds year by year.
            int nextValid = Math.round(valid * nominallohnInc);
            vperiod.setAttribute("startvalue",
                    Integer.valueOf(nextValid));
            vperiod.setEndValue(vperiod.getStartValue());
            vperiod.setModellierungPolicy(false);
            // Invalid-income periods after the first only get the modelling policy turned off; no
            // amount is written to them here.
            TimelinePeriod invperiod = invalidTimeline.getPeriod(index);
            invperiod.setModellierungPolicy(false);
            // Der Erwerbsschaden-Prozentsatz bleibt der aus den Eingaben
            // berechnete
            TimelinePeriod percperiod = percentageTimeline.getPeriod(index);
            percperiod.setAttribute("startvalue", invGrad);
            percperiod.setEndValue(percperiod.getStartValue());
            percperiod.setModellierungPolicy(false);
            // The same ANB step as on the first pass, now for the segment returned by the split.
            if (rentenType == 1
                    && anbReduction.isSelected()) {
                TimelinePeriod anbPeriod = rsTimeline.getPeriod(index);
                if (anbDialog == null) {
                    anbDialog = new KalkulatorANB20();
                }
                anbDialog.setPeriod(anbPeriod);
                anbDialog.setModel(anbPeriod.getManager());
                anbDialog.save();
                anbPeriod.setAttribute("pstartvalue",
                        anbDialog.getResult());
            }
            // The loop stops once the returned period has at most one unit. The check below also
            // stops it when that period starts and ends in the same calendar year.
            numOfUnits = newPeriod.getNumberOfUnits();
            if (newPeriod.getToDate() != null
                    && newPeriod.getFromDate() != null && newPeriod.getToDate()
                            .get(Calendar.YEAR) == newPeriod.getFromDate()
                                    .get(Calendar.YEAR)) {
                numOfUnits = 1L; // Rest liegt innerhalb eines Jahres
            }
            currentPeriod = newPeriod;
            valid = nextValid;
            count++;
        }
        // Restores the cursor that was set before the loop.
        CursorHelper.setDefaultCursor(mOwnerFrame);
    }

    /**
     * The backward variant of save. It first splits the period into year segments without writing
     * any values. It then walks from the last segment down to the one at mPeriod's index, writing
     * the entered amounts into the last segment and dividing the valid income back by the wage
     * ratio for each earlier one. Unlike save, it has no start-date check and ends the splitting
     * only by the unit count.
     */
    private void handleFromEnd() {
        CursorHelper.setWaitCursor(mOwnerFrame);
        PeriodalTimeline rsTimeline = rentenschadenTimeline != null
                ? rentenschadenTimeline
                : (PeriodalTimeline) mPeriod.getManager()
                        .findObject("damageincome");
        // Starting at 2 guarantees at least one split.
        long numOfUnits = 2; // Anzahl der Einheiten des zuletzt gebildeten
        // Zeitabschnitts
        Calendar endTime = (Calendar) mPeriod.getToDate().clone();
        KalkulatorANB20 anbDialog = null;
        TimelinePeriod currentPeriod = mPeriod;
        Integer validInt = validField.getValue();
        int valid = validInt == null ? 0 : validInt.intValue();
        Integer invalidInt = isDeath ? null : invalidField.getValue();
        int invalid = invalidInt == null ? 0 : invalidInt.intValue();
        Float invGrad = valid == 0 ? 0f
                : 100.0f * (valid - invalid) / valid;
        if (invGrad < 0.0f) {
            invGrad = 0f;
        }
        TimelinePeriod validPeriod = null;
        TimelinePeriod invalidPeriod = null;
        TimelinePeriod lastPeriod = null;
        // In the splitting phase the split date follows the same rule as in save, but no values
        // are touched. lastPeriod ends up as the final returned period.
        while (numOfUnits > 1) {
            PeriodalTimeline timeline = currentPeriod.getTimeline();
            int index = timeline.getPeriodIndex(currentPeriod);
            Calendar cal = (Calendar) currentPeriod.getFromDate().clone();
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.YEAR, 1); // cal auf 1. Januar des Folgejahrs
            if (endTime.before(cal)) {
                cal = endTime; // Endet der Zeitabschnitt vor dem 1. Januar
                // des Folgejahres, wird sein Ende genommen.
            }
            TimelinePeriod newPeriod = timeline.splitPeriod(index,
                    currentPeriod.getFromDate(), cal);

            numOfUnits = newPeriod.getNumberOfUnits();
            currentPeriod = newPeriod;
            lastPeriod = newPeriod;
        }
        // vom letzten Abschnitt aus rückwärts vorbelegen
        PeriodalTimeline timeline = lastPeriod.getTimeline();
        // If lastIndex equals firstIndex, the loop below never runs and no values are written.
        int lastIndex = timeline.getPeriodIndex(lastPeriod);
        int firstIndex = timeline.getPeriodIndex(mPeriod);
        currentPeriod = lastPeriod;
        for (int i = lastIndex; i > firstIndex; i--) {
            // The entered incomes and the percentage are written to the last segment only
            // once. Earlier segments get the income divided back year by year.
            if (i == lastIndex) {
                validPeriod = validTimeline.getPeriod(i);
                invalidPeriod = invalidTimeline.getPeriod(i);
                validPeriod.setAttribute("startvalue",
                        Integer.valueOf(valid));
                validPeriod.setEndValue(validPeriod.getStartValue());
                validPeriod.setModellierungPolicy(false);
                invalidPeriod.setAttribute("startvalue",
                        Integer.valueOf(invalid));
                invalidPeriod.setEndValue(invalidPeriod.getStartValue());
                invalidPeriod.setModellierungPolicy(false);
                TimelinePeriod percperiod = percentageTimeline.getPeriod(i);
                percperiod.setAttribute("startvalue", invGrad);
                percperiod.setEndValue(percperiod.getStartValue());
                percperiod.setModellierungPolicy(false);
                if (rentenType == 1
                        && anbReduction.isSelected()) {
                    TimelinePeriod anbPeriod = rsTimeline.getPeriod(i);
                    if (anbDialog == null) {
                        anbDialog = new KalkulatorANB20();
                    }
                    anbDialog.setPeriod(anbPeriod);
                    anbDialog.setModel(anbPeriod.getManager());
                    anbDialog.save();
                    anbPeriod.setAttribute("pstartvalue",
                            anbDialog.getResult());
                }
            }
            // formerPeriod is the segment before i and becomes the current period for the next
            // step.
            TimelinePeriod formerPeriod = timeline.getPeriod(i - 1);
            float nominallohnInc = 1.0f; // ohne Nominallohnentwicklung bleibt
            // das Einkommen gleich
            if (nominallohnentwicklung.isSelected()) {
                // The ratio uses the start year of the current, later segment against the year
                // before it. Example: a last segment in 2022 with 50000 and a ratio of 1.025 gives
                // round(50000 / 1.025) = 48780 for the 2021 segment, and that amount is divided
                // again for 2020.
                int year = currentPeriod.getFromDate().get(Calendar.YEAR);
                NominallohnDataRow formerDataRow = nominallohnHashMap
                        .get("" + (year - 1));
                NominallohnDataRow currentDataRow = nominallohnHashMap
                        .get("" + year);
                if (formerDataRow != null && currentDataRow != null) {
                    if (harmedSex == 0) {
                        nominallohnInc = Float.valueOf(currentDataRow.getMann())
                                / Float.valueOf(formerDataRow.getMann());
                    } else {
                        nominallohnInc = Float.valueOf(currentDataRow.getFrau())
                                / Float.valueOf(formerDataRow.getFrau());
                    }
                }
            }
            TimelinePeriod vperiod = validTimeline.getPeriod(i - 1);
            // Dividing the rounded amount of the later segment compounds the rounding backwards,
            // just as the forward path compounds it upwards.
            int formerValid = Math.round(valid / nominallohnInc);
            vperiod.setAttribute("startvalue",
                    Integer.valueOf(formerValid));
            vperiod.setEndValue(vperiod.getStartValue());
            vperiod.setModellierungPolicy(false);
            // As in the forward path, earlier invalid-income periods only get the modelling policy
            // turned off.
            TimelinePeriod invperiod = invalidTimeline.getPeriod(i - 1);
            invperiod.setModellierungPolicy(false);
            // Der Erwerbsschaden-Prozentsatz bleibt der aus den Eingaben
            // berechnete
            TimelinePeriod percperiod = percentageTimeline.getPeriod(i - 1);
            percperiod.setAttribute("startvalue", invGrad);
            percperiod.setEndValue(percperiod.getStartValue());
            percperiod.setModellierungPolicy(false);
            // The ANB step for the earlier segment uses the same reused calculator and the damage
            // period at index i - 1.
            if (rentenType == 1
                    && anbReduction.isSelected()) {
                TimelinePeriod anbPeriod = rsTimeline.getPeriod(i - 1);
                if (anbDialog == null) {
                    anbDialog = new KalkulatorANB20();
                }
                anbDialog.setPeriod(anbPeriod);
                anbDialog.setModel(anbPeriod.getManager());
                anbDialog.save();
                anbPeriod.setAttribute("pstartvalue",
                        anbDialog.getResult());
            }
            currentPeriod = formerPeriod;
            valid = formerValid;
        }
        // Restores the cursor that was set at the start of this method.
        CursorHelper.setDefaultCursor(mOwnerFrame);
    }

    private PeriodDatesPanel getPeriodDatesPanel() {
        // Created on first use. initialize and getJDialogContentPane both go through this getter,
        // so they share the same panel.
        if (periodDatesPanel == null) {
            periodDatesPanel = new PeriodDatesPanel();
        }
        return periodDatesPanel;
    }
}
