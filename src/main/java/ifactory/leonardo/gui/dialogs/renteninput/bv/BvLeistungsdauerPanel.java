/*
 * A Swing panel for entering how long benefits last, with one row for the Zusatzrente and one row
 * for each person whose relative name starts with "child". Each row has a check box, an end value
 * (a date, an age, or for the Zusatzrente the WIE_STAMMRENTE symbol, which resolves to the
 * dialog's death date) and an optional late start date. Typed values are validated against the
 * owning dialog's limits, end dates are moved to the last day of their month and late starts to
 * the first, and a late start beyond the end is cleared, after which the dialog refreshes its
 * tables. Values are saved to and restored from a NamedVector in one fixed order, and query
 * methods derive change dates and editability from the same fields. While the dialog reports its
 * red state, every edit first asks the user to confirm the override and is undone if the user
 * declines.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFDateField;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BvLeistungsdauerPanel extends JPanel {

    /**
     * Key under which the late start fields bind Enter in their input and action maps; despite the
     * name, the action bound to it posts the field's action event.
     */
    private static final String DO_NOTHING = "doNothing";

    /**
     * UIManager key for the look-and-feel background of inactive text fields, used whenever a
     * row's check box is cleared or a field is disabled.
     */
    private static final String TEXT_FIELD_INACTIVE_BACKGROUND = "TextField.inactiveBackground";

    /**
     * Message key passed to LeoAlert.showWarning before an edit is applied in the red state; any
     * answer other than YES cancels the edit and restores the previous value.
     */
    private static final String userDataOverrideWarning = "userDataOverrideWarningWithParameter";

    /**
     * German medium date format, shared by all panels as a static, used to parse typed dates and
     * to format the age hints and the alert texts.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        // Non-lenient parsing makes an impossible date such as 31.02.2030 throw ParseException
        // instead of rolling over into March, so parseFieldText goes on to its number and
        // short-form handling.
        fFormat.setLenient(false);
    }

    /**
     * Used only to look up the stored vector when restoring preferences.
     */
    private ObjectSpaceManager manager;
    /**
     * Owning dialog: it supplies the persons, the red state and its reset, the lower date limit,
     * the death date and the harmed person, and it is told to refresh its tables after each
     * accepted change.
     */
    private BvInputRechnerDialog rechner;
    /**
     * Zusatzrente late start field; created by getZusatzrenteLateStartDateField during initialize
     * and null before that.
     */
    private DateField zusatzrenteLateDateField;
    /**
     * Editors of the child end combos. This list and the other per-child lists are parallel: index
     * i belongs to the i-th child in the order rechner.getPersons() returned in initialize, so
     * every lookup by childIndex assumes that order has not changed.
     */
    private ArrayList<DateField> childrenDates;
    /**
     * The child end combos, used to enable or disable them and to move focus to them.
     */
    private ArrayList<DateCombo> childrenDateCombos;
    /**
     * Editor of zusatzRenteDateCombo; its value is a Calendar, the WIE_STAMMRENTE symbol or empty.
     */
    private DateField zusatzRenteDateField;
    private DateCombo zusatzRenteDateCombo;
    /**
     * The "(=date)" hint label beside each child's end value.
     */
    private ArrayList<JLabel> childrenExplicitLabels;
    private ArrayList<DateField> childrenLateStartDates;
    /**
     * Per-child check boxes; a cleared box excludes the child from dates, editability and
     * mandatory checks.
     */
    private ArrayList<JCheckBox> childrenSelection;
    /**
     * Scratch calendar reused for date arithmetic by several methods; each use overwrites it with
     * setTime, so a result held in it is valid only until the next method uses it.
     */
    private Calendar calendar;
    private boolean readOnly;
    private JCheckBox zusatzrenteCheckBox;
    /**
     * One listener shared by the Zusatzrente box and every child box; transient keeps the lambda
     * out of the panel's serialized form.
     */
    private transient ActionListener personVisibilityListener;


    /**
     * Creates an editable panel.
     */
    public BvLeistungsdauerPanel(BvInputRechnerDialog rechner, ObjectSpaceManager manager) {
        this(rechner, manager, false);
    }

    /**
     * Creates the panel; all inputs are disabled if readOnly is set.
     */
    public BvLeistungsdauerPanel(BvInputRechnerDialog rechner, ObjectSpaceManager manager, boolean readOnly) {
        // The lists and the listener must exist before initialize runs, because it fills the lists
        // and attaches the listener to every check box.
        this.manager = manager;
        this.rechner = rechner;
        this.readOnly = readOnly;
        this.childrenDates = new ArrayList<>();
        this.childrenDateCombos = new ArrayList<>();
        this.childrenExplicitLabels = new ArrayList<>();
        this.childrenSelection = new ArrayList<>();
        this.childrenLateStartDates = new ArrayList<>();
        // clear() drops the current time; later uses always set the whole instant with setTime.
        this.calendar = Calendar.getInstance();
        this.calendar.clear();
        // Runs after the click has already toggled the check box.
        personVisibilityListener = e -> {
            if (rechner.isRed()) {
                int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                if (result != JOptionPane.YES_OPTION) {
                    ((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());
                    return;
                } else {
                    rechner.clearRed();
                }
            }
            // Identity decides which row was clicked; a child box is recoloured through its index
            // in childrenSelection.
            if (zusatzrenteCheckBox == e.getSource()) {
                updateZusatzRenteFieldsColor(((JCheckBox) e.getSource()).isSelected());
            } else {
                updateChildFieldsColor(((JCheckBox) e.getSource()), ((JCheckBox) e.getSource()).isSelected());
            }
            // Only a click that is accepted reaches the dialog, so it can react to the changed set
            // of selected persons.
            rechner.personVisibilityChanged();
        };
        initialize();
    }

    /**
     * Restores from the same default name that saveData() writes to.
     */
    public void updateFromPrefs() {
        updateFromPrefs("bvInputRechnerLeistungsdauer");
    }
    
    /**
     * Reads the list in the layout written by saveData(name): Zusatzrente end and selection, then
     * end and selection for each child, then, if present, the Zusatzrente late start and one late
     * start per child. With two children the first part takes 2 + 2 * 2 = 6 entries and the full
     * list 6 + 1 + 2 = 9. If no vector of that name exists the panel is left unchanged.
     */
    @SuppressWarnings("unchecked")
    public void updateFromPrefs(String name) {
        NamedVector leistungsdauerVec = getLeistungsdauerVec(name);
        if (leistungsdauerVec != null) {
            List<Object> value = (List<Object>) leistungsdauerVec.getValue();
            int index = 0;
            this.zusatzRenteDateField.setDate(value.get(index++));
            this.zusatzrenteCheckBox.setSelected((boolean) value.get(index++));
            // Only enables: a restored selection can switch fields back on, for example after
            // resetData disabled them, but a false selection leaves them as they are.
            conditionallyEnableZusatzrenteFields();
            int childIndex = 0;
            List<NamedPerson> persons = rechner.getPersons();
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("child")) {
                    DateField dateField = childrenDates.get(childIndex);
                    JCheckBox cb = childrenSelection.get(childIndex);
                    dateField.setDate(value.get(index++));
                    cb.setSelected((boolean) value.get(index++));
                    JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
                    // Refreshes the hint so it matches the restored end value of this child.
                    updateExplicitLabel(dateField, explicitLabel, person);
                    childIndex++;
                }
            }
            // late start dates are only read if the saved list contains them
            if (value.size() > index) { // zusatzrente late start date field
                zusatzrenteLateDateField.setDate(value.get(index++));
                childIndex = 0;
                for (NamedPerson person : persons) {
                    if (person.getRelativeName().startsWith("child")) {
                        DateField dateField = childrenLateStartDates.get(childIndex);
                        dateField.setDate(value.get(index++));
                        childIndex++;
                    }
                }
            }
        }
    }

    /**
     * Turns the Zusatzrente controls on when its box is selected and never turns them off; called
     * after restoring stored values.
     */
    private void conditionallyEnableZusatzrenteFields() {
        if (this.zusatzrenteCheckBox.isSelected()) {
            this.zusatzrenteCheckBox.setEnabled(true);
            this.zusatzRenteDateField.setEnabled(true);
            this.zusatzRenteDateCombo.setEnabled(true);
            this.zusatzrenteLateDateField.setEnabled(true);
        }
    }

    /**
     * Returns null when the manager reports the name as undeclared, so callers treat a missing
     * vector as nothing to restore.
     */
    private NamedVector getLeistungsdauerVec(String name) {
        NamedVector leistungsdauerVec = null;
        try {
            leistungsdauerVec = (NamedVector) manager.findObject(name);
        } catch (ObjectNotDeclaredError e1) {
            // ok, if the vector has not been found
        }
        return leistungsdauerVec;
    }

    /**
     * Sets the hint beside a child's end value. For an age it shows the last day of the month in
     * which the child reaches that age: if the person's date for age 20 is 15 March, the hint
     * shows 31 March. A date or any other value clears the hint.
     */
    private void updateExplicitLabel(DateField dateField, JLabel explicitLabel, NamedPerson person) {
        Object obj = dateField.getDate();
        if (obj instanceof Calendar) { // switch to absolute mode
            explicitLabel.setText("");
        } else if (obj instanceof Integer) { // switch to agemode
            Integer intObj = (Integer) obj;
            Calendar fromCal = getChildFromDateForAge(person, intObj);
            fromCal.add(Calendar.DAY_OF_MONTH, -1);
            explicitLabel.setText("(=" + fFormat.format(fromCal.getTime()) + ")");
        } else {
            explicitLabel.setText("");
        }

    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Builds the grid: row 0 holds only a stretchable strut in column 6; row 1 holds the
        // Zusatzrente controls; each following row holds one child with check box in column 0, end
        // value in 1, hint in 2, late start caption in 4 and late start field in 5. Column 3 gets
        // a 30 px strut in the Zusatzrente row only.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("inputRechner.leistungsdauer")));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 10, 5, 0);
        constraints.gridwidth = 1;
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.insets = new Insets(0, 10, 5, 0);
        // The strut with weightx 1 in the rightmost column takes all extra width, so the input
        // columns keep their preferred widths at the left.
        constraints.gridx = 6;
        constraints.weightx = 1.0;
        add(Box.createHorizontalStrut(10), constraints);
        constraints.weightx = 0.0;
        constraints.gridx = 0;
        constraints.gridy++;

        // Overriding setSelected keeps the field colours in step with programmatic changes
        // (restore, reset, enable or disable) as well as with clicks; the box starts selected.
        zusatzrenteCheckBox = new JCheckBox(LeonardoMessages.getString("inputRechner.zusatzrente"), true) {

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                updateZusatzRenteFieldsColor(selected);
            }

        };
        zusatzrenteCheckBox.setEnabled(!readOnly);
        zusatzrenteCheckBox.addActionListener(personVisibilityListener);

        add(zusatzrenteCheckBox, constraints);

        constraints.gridx = 1;
        add(getZusatzRenteDateCombo(), constraints);
        constraints.gridx = 3;
        add(Box.createHorizontalStrut(30), constraints);
        constraints.gridx = 4;
        add(new JLabel(LeonardoMessages.getString("leistungsdauerPanel.lateRentenBegin")), constraints);
        constraints.gridx = 5;
        add(getZusatzrenteLateStartDateField(), constraints);
        // Read-only mode also makes the end combo and late start field non-editable; the check box
        // is already disabled above.
        if (readOnly) {
            getZusatzRenteDateCombo().setEditable(false);
            getZusatzrenteLateStartDateField().setEditable(false);
        }
        constraints.gridy++;
        // Child rows are created in getPersons() order, which is the order every per-child list is
        // indexed by.
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                constraints.gridx = 0;

                JCheckBox cb = new JCheckBox(DialogMessages.getString("insurances.payment.denomination.child") + " "
                        + person.getFullName(), true) {

                    @Override
                    public void setSelected(boolean selected) {
                        super.setSelected(selected);
                        // Recolours this row through its index in childrenSelection, so it only
                        // takes effect once the box has been added to that list.
                        updateChildFieldsColor(this, selected);
                    }

                };
                cb.setEnabled(!readOnly);                
                cb.addActionListener(personVisibilityListener);
                add(cb, constraints);
                childrenSelection.add(cb);
                
                constraints.gridx = 1;
                JLabel label = new JLabel("");
                DateCombo dateCombo = getChildRenteDateField(person, label);
                // New child rows default to an end at age 20, and the matching hint is filled in
                // at once, e.g. 31 March when the date for age 20 falls in March.
                dateCombo.setDate(20);
                Calendar childCal = getChildFromDateForAge(person, 20);
                childCal.add(Calendar.DAY_OF_MONTH, -1);
                label.setText("(=" + fFormat.format(childCal.getTime()) + ")");
                // The editor has to be in childrenDates before any edit fires, because
                // fireRealActionEvent finds its row with indexOf on this list.
                this.childrenDates.add((DateField) dateCombo.getEditor());
                this.childrenDateCombos.add(dateCombo);
                this.childrenExplicitLabels.add(label);
                // Read-only rows show the bare, non-editable editor instead of the combo.
                add(readOnly ? (DateField) dateCombo.getEditor() : dateCombo, constraints);
                if (readOnly) {
                    ((DateField) dateCombo.getEditor()).setEditable(false);
                }
                constraints.gridx = 2;
                add(label, constraints);
                constraints.gridx = 4;
                add(new JLabel(LeonardoMessages.getString("leistungsdauerPanel.lateRentenBegin")), constraints);
                constraints.gridx = 5;
                // The late start field is tied to this child's end editor so its checks compare
                // against the current end value.
                DateField childDateField = getChildLateStartDateField(person, (DateField) dateCombo.getEditor());
                if (readOnly) { // make sure late start date for child is not editable in readonly mode
                    childDateField.setEditable(false);
                }
                this.childrenLateStartDates.add(childDateField);
                add(childDateField, constraints);
                constraints.gridy++;
            }
        }
    }

    /**
     * Returns the first day of the month after the month of the person's date for the given age,
     * computed on a clone so the calendar returned by getDateForAge is left as it is. Example: a
     * date for age 20 of 15 March gives 1 April; callers either subtract one day for the last day
     * of March or use 1 April as the first day after the end.
     */
    private Calendar getChildFromDateForAge(NamedPerson child, Integer age) {
        Calendar cal = child.getDateForAge(age);
        Calendar cal1 = (Calendar) cal.clone();
        cal1.add(Calendar.MONTH, 1);
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        return cal1;
    }

    /**
     * Builds one child's end combo: an editable DateField with the DATE and AGE symbols, parsing
     * with the dialog's date limits and override confirmation, and an action handler that
     * normalises dates, updates the hint and clears a late start beyond the end.
     */
    private DateCombo getChildRenteDateField(final NamedPerson person, final JLabel childExplicitLabel) {
        final DateField dateField = new DateField(true, false) {

			@Override
            public boolean parseFieldText() {
                String lDateText = getText().trim();
                try {
                    if (lDateText.length() != 0) {
                        // When no dates are allowed, the text goes straight to the number handling
                        // in the catch block.
                        if (this.fDatesAllowed == 0)
                            throw new ParseException(lDateText, 0);

                        // A year typed as 00 or 0 is written out as 2000 before parsing, so 1.4.00
                        // and 1.4.0 both become 1.4.2000.
                        if (lDateText.endsWith(".00"))
                            lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000";
                        if (lDateText.endsWith(".0"))
                            lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000";

                        Calendar lDate = DateUtils.createEmptyCalendarInstance();
                        lDate.setTime(fFormat.parse(lDateText));

                        // Short years are widened: years below IFDateField.YEAR_LIMIT get 2000
                        // added, and a year still below 100 gets 1900 added; the result must then
                        // lie between 1880 and 2160.
                        int lYear = lDate.get(Calendar.YEAR);
                        if (lYear < IFDateField.YEAR_LIMIT)
                            lYear += 2000;
                        if (lYear < 100)
                            lYear += 1900;

                        if (lYear < 1880 || lYear > 2160) {
                            LeoAlert.showErrorAlert(getParent(), "yearoutofrange", String.valueOf(lYear), null);
                            setFieldText(this.fLastValidValue);
                            return false;
                        }

                        lDate.set(Calendar.YEAR, lYear);

                        // The stored value keeps only year, month and day on an empty calendar and
                        // is then moved back by fDisplayDayOffset days, so the text shown can lie
                        // that many days after the value stored.
                        Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
                        lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
                        lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
                        lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));

                        if (this.fDisplayDayOffset != 0)
                            lNewValidValue.add(Calendar.DAY_OF_MONTH, -this.fDisplayDayOffset);

                        if (!checkBounds(lNewValidValue))
                            return false;

                        // The limits are checked against the date as typed: it must not be before
                        // the dialog's lower calendar nor after the date at which the harmed
                        // person reaches the mortal age.
                        if (lDate.before(rechner.getLowerCalendar())) {
                            LeoAlert.showErrorAlert(getParent(), "datetooearly", null, null);
                            setFieldText(this.fLastValidValue);
                            return false;
                        }

                        NamedPerson harmed = rechner.getHarmed();
                        if (lDate.after(harmed.getDateForAge(harmed.getMortalAge()))) {
                            LeoAlert.showErrorAlert(getParent(), "dateafterdeath", null, null);
                            setFieldText(this.fLastValidValue);
                            return false;
                        }
                        // Confirmation is asked only when the value really differs; agreeing
                        // clears the red state, so later edits apply without asking.
                        if (rechner.isRed() && !rechner.sameObjects(lNewValidValue, this.fLastValidValue)) {
                            int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                            if (result != JOptionPane.YES_OPTION) {
                                setFieldText(this.fLastValidValue);
                                return false;
                            }
                            rechner.clearRed();
                        }
                        this.fLastValidValue = lNewValidValue;
                    } else if (this.fLastValidValue != null) {
                        if (rechner.isRed()) {
                            int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                            if (result != JOptionPane.YES_OPTION) {
                                setFieldText(this.fLastValidValue);
                                return false;
                            }
                        }
                        if (!this.fMayBeCleared) {
                            setFieldText(this.fLastValidValue);
                            LeoAlert.showErrorAlert(rechner, "emptynotallowed", null, null, this);
                            return false;
                        }
                        this.fLastValidValue = null;
                    }
                    setFieldText(fLastValidValue);
                    return true; // success!
                } catch (ParseException e) {
                    // Without a combo, text that is not a date is an error; focus is requested
                    // again through invokeLater so the request is handled after the current focus
                    // change.
                    if (this.fCombo == null) {
                        setFieldText(this.fLastValidValue);
                        LeoAlert.showErrorAlert(this, "invaliddate", lDateText, null, this);
                        SwingUtilities.invokeLater(() -> requestFocus());
                        return false;
                    }
                    try {
                        Integer lNewValidValue = Integer.valueOf(lDateText);
                        // With ages allowed, a non-negative number that passes checkBounds is
                        // taken as an age; with only years allowed, 1 to 99 is taken as a
                        // duration. So 25 is accepted either way, 0 only as an age, and 100 is
                        // rejected as a duration with durationoutofrange.
                        if (fAgesAllowed || fYearsAllowed) {
                            if (this.fAgesAllowed) {
                                if (!checkBounds(lNewValidValue)) {
                                    setFieldText(this.fLastValidValue);
                                    return false;
                                }
                                if (lNewValidValue >= 0) {
                                    if (rechner.isRed() && !rechner.sameObjects(lNewValidValue, this.fLastValidValue)) {
                                        int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                                        if (result != JOptionPane.YES_OPTION) {
                                            setFieldText(this.fLastValidValue);
                                            return false;
                                        }
                                        rechner.clearRed();
                                    }
                                    this.fLastValidValue = lNewValidValue;
                                    setFieldText(fLastValidValue);
                                    return true; // success!
                                } else {
                                    setFieldText(this.fLastValidValue);
                                    LeoAlert.showErrorAlert(rechner, "bvChildageoutofrange", String.valueOf(lNewValidValue), null, this);
                                    return false;
                                }
                            } else if (lNewValidValue > 0 && lNewValidValue < 100) {
                                // In this branch the confirmation is asked even when the number
                                // equals the current value.
                                if (rechner.isRed()) {
                                    int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                                    if (result != JOptionPane.YES_OPTION) {
                                        setFieldText(this.fLastValidValue);
                                        return false;
                                    }
                                    rechner.clearRed();
                                }
                                this.fLastValidValue = lNewValidValue;
                                setFieldText(fLastValidValue);
                                return true; // success!
                            } else {
                                setFieldText(this.fLastValidValue);
                                LeoAlert.showErrorAlert(this, "durationoutofrange", String.valueOf(lNewValidValue), null, this);
                                return false;
                            }
                        } else {
                            setFieldText(this.fLastValidValue);
                            LeoAlert.showErrorAlert(rechner, "agesnotallowed", null, null, this);
                            return false;
                        }

                    } catch (NumberFormatException f) {
                        // Text that is neither a date nor a number is passed to setShortForm, and
                        // its result is returned as it is.
                        return setShortForm(lDateText, false);
                    }

                }
            }
        };
        // End values are mandatory, so the field starts with the mandatory colour.
        dateField.setBackground(LeoColors.MANDATORY);
        // The combo asks for override confirmation before a selection change and normalises
        // committed values in fireRealActionEvent.
        final DateCombo dateCombo = new DateCombo() {

			@Override
            public void setSelectedIndex(int anIndex) {
                if (anIndex != getSelectedIndex()) { // user is trying to change the selection -- check if red
                    if (rechner.isRed()) {
                        int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                        if (result != JOptionPane.YES_OPTION) {
                            // Declining returns without calling super, so the selection stays
                            // unchanged.
                            return;
                        }
                        rechner.clearRed();
                    }
                }
                super.setSelectedIndex(anIndex);
            }

            // Fires the normal action event first, then normalises: a date is moved to the last
            // day of its month (10 Feb 2030 becomes 10 Mar, then 1 Mar, then 28 Feb 2030), an age
            // updates the hint. A late start after the resulting end is cleared, as is any late
            // start when the end is neither date nor age; then the dialog refreshes its tables.
            @Override
            protected void fireRealActionEvent() {
                super.fireActionEvent();
                Object obj = dateField.getDate();
                // indexOf finds this row because initialize stored the editor in childrenDates;
                // the same index addresses the late start list.
                int childIndex = childrenDates.indexOf(dateField);
                DateField lateStartDateField = childrenLateStartDates.get(childIndex);
                Calendar lateStartCal = (Calendar) lateStartDateField.getDate();
                if (obj instanceof Calendar) { // switch to absolute mode
                    childExplicitLabel.setText("");
                    Calendar calObj = (Calendar) obj;
                    // The calendar returned by getDate is changed in place and written back with
                    // setDate.
                    calObj.add(Calendar.MONTH, 1);
                    calObj.set(Calendar.DAY_OF_MONTH, 1);
                    calObj.add(Calendar.DAY_OF_YEAR, -1);
                    dateField.setDate(obj);
                    Calendar endCal = calObj;
                    if (lateStartCal != null && lateStartCal.after(endCal)) {
                        lateStartDateField.setDate((Calendar) null);
                    }
                } else if (obj instanceof Integer) { // switch to agemode
                    Integer intObj = (Integer) obj;
                    Calendar fromCal = getChildFromDateForAge(person, intObj);
                    fromCal.add(Calendar.DAY_OF_MONTH, -1);
                    childExplicitLabel.setText("(=" + BvLeistungsdauerPanel.fFormat.format(fromCal.getTime()) + ")");
                    // For an age the end is the last day of the month in which the age is reached,
                    // the same date the hint shows.
                    Calendar endCal = fromCal;
                    if (lateStartCal != null && lateStartCal.after(endCal)) {
                        lateStartDateField.setDate((Calendar) null);
                    }
                } else {
                    childExplicitLabel.setText("");
                    lateStartDateField.setDate((Calendar) null);
                }
                // The dialog refreshes with false here; the Zusatzrente late start listener passes
                // true.
                rechner.updateLeistungenTables(false);

            }
        };
        dateField.setColumns(10);
        // The editor is created before the combo so both the parser and the action handler can
        // refer to it as a captured final variable.
        dateField.setTellWhenEmpty(true);
        dateCombo.setEditor(dateField);
        dateCombo.setEditable(true);
        dateCombo.addSymbol("DATE");
        dateCombo.addSymbol("AGE");
        // On focus the dialog is asked to stop its editors; if it cannot, the field is made
        // unfocusable for a moment and becomes focusable again on a later event-queue turn.
        dateField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                boolean flag = rechner.stopEditors();
                if (!flag) { // try to make sure the focus isn't transferred somewhere else.
                    dateField.setFocusable(false);
                    SwingUtilities.invokeLater(() -> dateField.setFocusable(true));
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Hands a focus move onto a button to the dialog.
                handleFocusLost(e);
            }

        });
        return dateCombo;
    }

    /**
     * Creates the Zusatzrente end combo and its editor on the first call and returns the same
     * combo after that; initialize, the read-only setup and isMandatoryFieldsOk all use it. Unlike
     * child rows it offers DATE and WIE_STAMMRENTE, and WIE_STAMMRENTE takes the dialog's death
     * date as the end.
     */
    private DateCombo getZusatzRenteDateCombo() {
        if (this.zusatzRenteDateCombo == null) {

            zusatzRenteDateField = new DateField(true, false) {

                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(enabled);
                    setBackground(enabled ? LeoColors.MANDATORY : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
                }

                @Override
                public boolean parseFieldText() {
                    String lDateText = getText().trim();
                    try {
                        if (lDateText.length() != 0) {
                            if (this.fDatesAllowed == 0)
                                throw new ParseException(lDateText, 0);

                            if (lDateText.endsWith(".00"))
                                lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000";
                            if (lDateText.endsWith(".0"))
                                lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000";

                            Calendar lDate = DateUtils.createEmptyCalendarInstance();
                            lDate.setTime(fFormat.parse(lDateText));

                            int lYear = lDate.get(Calendar.YEAR);
                            if (lYear < IFDateField.YEAR_LIMIT)
                                lYear += 2000;
                            if (lYear < 100)
                                lYear += 1900;

                            // Years outside 1880 to 2160 are refused with yearoutofrange and the
                            // previous value is shown again.
                            if (lYear < 1880 || lYear > 2160) {
                                LeoAlert.showErrorAlert(getParent(), "yearoutofrange", String.valueOf(lYear), null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            }

                            lDate.set(Calendar.YEAR, lYear);

                            Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
                            lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
                            lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
                            lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));

                            if (this.fDisplayDayOffset != 0)
                                lNewValidValue.add(Calendar.DAY_OF_MONTH, -this.fDisplayDayOffset);

                            if (!checkBounds(lNewValidValue))
                                return false;

                            if (lDate.before(rechner.getLowerCalendar())) {
                                LeoAlert.showErrorAlert(getParent(), "datetooearly", null, null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            }

                            NamedPerson harmed = rechner.getHarmed();
                            if (lDate.after(harmed.getDateForAge(harmed.getMortalAge()))) {
                                LeoAlert.showErrorAlert(getParent(), "dateafterdeath", null, null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            }
                            // Only a value that really differs asks for confirmation in the red
                            // state; agreeing clears it.
                            if (rechner.isRed() && !rechner.sameObjects(lNewValidValue, this.fLastValidValue)) {
                                int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                                if (result != JOptionPane.YES_OPTION) {
                                    setFieldText(this.fLastValidValue);
                                    return false;
                                }
                                rechner.clearRed();
                            }
                            this.fLastValidValue = lNewValidValue;
                        } else if (this.fLastValidValue != null) {
                            if (rechner.isRed()) {
                                int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                                if (result != JOptionPane.YES_OPTION) {
                                    setFieldText(this.fLastValidValue);
                                    return false;
                                }
                            }
                            if (!this.fMayBeCleared) {
                                setFieldText(this.fLastValidValue);
                                LeoAlert.showErrorAlert(rechner, "emptynotallowed", null, null, this);
                                return false;
                            }
                            this.fLastValidValue = null;
                        }
                        setFieldText(fLastValidValue);
                        return true; // success!
                    } catch (ParseException e) {
                        if (this.fCombo == null) {
                            setFieldText(this.fLastValidValue);
                            LeoAlert.showErrorAlert(this, "invaliddate", lDateText, null, this);
                            SwingUtilities.invokeLater(() -> requestFocus());
                            return false;
                        }
                        try {
                            Integer lNewValidValue = Integer.valueOf(lDateText);
                            if (fAgesAllowed || fYearsAllowed) {
                                if (this.fAgesAllowed) {
                                    if (!checkBounds(lNewValidValue)) {
                                        setFieldText(this.fLastValidValue);
                                        return false;
                                    }
                                    if (lNewValidValue >= 0) {
                                        if (rechner.isRed() && !rechner.sameObjects(lNewValidValue, this.fLastValidValue)) {
                                            int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                                            if (result != JOptionPane.YES_OPTION) {
                                                setFieldText(this.fLastValidValue);
                                                return false;
                                            }
                                            rechner.clearRed();
                                        }
                                        this.fLastValidValue = lNewValidValue;
                                        setFieldText(fLastValidValue);
                                        return true; // success!
                                    } else {
                                        setFieldText(this.fLastValidValue);
                                        LeoAlert.showErrorAlert(rechner, "bvChildageoutofrange", String.valueOf(lNewValidValue), null, this);
                                        return false;
                                    }
                                } else if (lNewValidValue > 0 && lNewValidValue < 100) {
                                    if (rechner.isRed()) {
                                        int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                                        if (result != JOptionPane.YES_OPTION) {
                                            setFieldText(this.fLastValidValue);
                                            return false;
                                        }
                                        rechner.clearRed();
                                    }
                                    this.fLastValidValue = lNewValidValue;
                                    setFieldText(fLastValidValue);
                                    return true; // success!
                                } else {
                                    setFieldText(this.fLastValidValue);
                                    LeoAlert.showErrorAlert(this, "durationoutofrange", String.valueOf(lNewValidValue), null, this);
                                    return false;
                                }
                            } else {
                                setFieldText(this.fLastValidValue);
                                LeoAlert.showErrorAlert(rechner, "agesnotallowed", null, null, this);
                                return false;
                            }

                        } catch (NumberFormatException f) {
                            return setShortForm(lDateText, false);
                        }

                    }
                }
            };
            // Like the child combos, it asks for confirmation before a selection change in the red
            // state and normalises committed values in fireRealActionEvent.
            zusatzRenteDateCombo = new DateCombo() {

                @Override
                public void setSelectedIndex(int anIndex) {
                    if (anIndex != getSelectedIndex()) { // user is trying to change the selection -- check if red
                        if (rechner.isRed()) {
                            int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                            if (result != JOptionPane.YES_OPTION) {
                                return;
                            }
                            rechner.clearRed();
                        }
                    }
                    super.setSelectedIndex(anIndex);
                }

                @Override
                protected void fireRealActionEvent() {
                    // A date is moved to the last day of its month; month addition clamps, so 31
                    // Jan becomes 28 Feb, then 1 Feb, then 31 Jan. A late start after that end is
                    // cleared. WIE_STAMMRENTE or an empty value clears the late start without
                    // comparing.
                    super.fireActionEvent();
                    Object obj = zusatzRenteDateField.getDate();
                    DateField lateStartDateField = getZusatzrenteLateStartDateField();
                    Calendar lateStartCal = (Calendar) lateStartDateField.getDate();
                    if (obj instanceof Calendar) { // switch to absolute date mode
                        Calendar calObj = (Calendar) obj;
                        calObj.add(Calendar.MONTH, 1);
                        calObj.set(Calendar.DAY_OF_MONTH, 1);
                        calObj.add(Calendar.DAY_OF_YEAR, -1);
                        zusatzRenteDateField.setDate(obj);
                        Calendar endCal = (Calendar) obj;
                        if (lateStartCal != null && lateStartCal.after(endCal)) {
                            lateStartDateField.setDate((Calendar) null);
                        }
                    } else { // switch to wie Stammrente mode
                        lateStartDateField.setDate((Calendar) null);
                    }
                    // Refreshes the dialog's tables after every committed end value, whether or
                    // not it changed the late start.
                    rechner.updateLeistungenTables(false);

                }

                @Override
                public Dimension getPreferredSize() {
                    final Dimension dim = super.getPreferredSize();
                    return new Dimension(dim.width + 5, dim.height);
                }
                
            };
            zusatzRenteDateField.setColumns(10);
            zusatzRenteDateField.setTellWhenEmpty(true);
            zusatzRenteDateCombo.setEditor(zusatzRenteDateField);
            zusatzRenteDateCombo.setEditable(true);
            zusatzRenteDateCombo.addSymbol("DATE");
            zusatzRenteDateCombo.addSymbol("WIE_STAMMRENTE");
            // Same focus handling as the child end fields: stop the dialog's editors on focus,
            // pass button focus moves on when focus is lost.
            zusatzRenteDateField.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    boolean flag = rechner.stopEditors();
                    if (!flag) { // try to make sure the focus isn't transferred somewhere else.
                        zusatzRenteDateField.setFocusable(false);
                        SwingUtilities.invokeLater(() -> zusatzRenteDateField.setFocusable(true));
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    handleFocusLost(e);    
                }

            });

        }
        return zusatzRenteDateCombo;
    }

    /**
     * Creates the Zusatzrente late start field on the first call, wires focus and action handling,
     * starts it empty and rebinds Enter; later calls return the same field.
     */
    private DateField getZusatzrenteLateStartDateField() {
        if (zusatzrenteLateDateField == null) {
            zusatzrenteLateDateField = getZusatzrenteLateDateDateField();            
            zusatzrenteLateDateField.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    boolean flag = rechner.stopEditors();
                    if (!flag) {
                        zusatzrenteLateDateField.setFocusable(false);
                        SwingUtilities.invokeLater(() -> zusatzrenteLateDateField.setFocusable(true));
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    handleFocusLost(e);    
                }

            });
            // The listener acts only when valueReallyChanged recorded a confirmed change; it then
            // moves the date to the 1st, checks it against the end and refreshes the tables with
            // true, where the child fields pass false.
            zusatzrenteLateDateField.addActionListener(e -> {
                if (zusatzrenteLateDateField.isChanged()) {
                    handleLateStartZusatzrenteAction();
                    rechner.updateLeistungenTables(true);
                }
            });
            // Late start fields use 13 columns, end fields 10.
            zusatzrenteLateDateField.setColumns(13);
            zusatzrenteLateDateField.setTellWhenEmpty(true);
            zusatzrenteLateDateField.setDate((Calendar)null);
            
            // Enter is rebound to call postActionEvent, which in this field also runs
            // handleZusatzrenteAction.
            Action doNothing = new AbstractAction() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    zusatzrenteLateDateField.postActionEvent();
				}
            };
            
            zusatzrenteLateDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
            zusatzrenteLateDateField.getActionMap().put(DO_NOTHING, doNothing);

        }
        return zusatzrenteLateDateField;
    }

    /**
     * Builds the field whose changed flag gates its action listener. valueReallyChanged asks for
     * confirmation only when rechner.hasNachReglementRows() is true and the dialog is red;
     * declining puts fLastModelValue back as text and valid value and leaves changed false.
     * postActionEvent also re-checks the Zusatzrente end after the superclass handling.
     */
    private DateField getZusatzrenteLateDateDateField() {
        return new DateField(true, false) {
            
            private boolean changed;
            
            @Override
            public boolean isChanged() {
                return changed;
            }
            
            @Override
            public boolean valueReallyChanged() {
                boolean flag = super.valueReallyChanged();
                // Without such rows, or outside the red state, a real change is accepted without
                // asking.
                if (flag && rechner.hasNachReglementRows()) {
                    if (rechner.isRed()) {
                        int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                        if (result != JOptionPane.YES_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            changed = false;
                        } else {
                            rechner.clearRed();
                            changed = true;
                        }
                    } else {
                        changed = true;   
                    }
                } else {
                    changed = flag;
                }
                return flag;
            }
            
            @Override
            public void postActionEvent() {
                super.postActionEvent();
                handleZusatzrenteAction();
            }
        };
    }
    
    /**
     * Builds a child's late start field; unlike the Zusatzrente one it asks for confirmation on
     * any real change in the red state. Every post checks it against childEndDateField through
     * handleChildLateStartAction, and the action listener runs the same check when changed is set;
     * a second run leaves an already adjusted date as it is.
     */
    private DateField getChildLateStartDateField(final NamedPerson child, final DateField childEndDateField) {
        DateField childLateStartDateField = new DateField(true, false) {
            private boolean changed;
            
            @Override
            public boolean isChanged() {
                return changed;
            }
            
            @Override
            public boolean valueReallyChanged() {
                boolean flag = super.valueReallyChanged();
                // Declining restores fLastModelValue as text and valid value and sets changed to
                // false, so the action listener does nothing.
                if (flag && rechner.isRed()) {
                    int result = LeoAlert.showWarning(rechner, userDataOverrideWarning, "", null);
                    if (result != JOptionPane.YES_OPTION) {
                        setFieldText(fLastModelValue);
                        fLastValidValue = fLastModelValue;
                        changed = false;
                    } else {
                        rechner.clearRed();
                        changed = true;
                    }
                } else {
                    changed = flag;
                }
                return flag;
            }
            
            @Override
            public void postActionEvent() {
                super.postActionEvent();
                handleChildLateStartAction(child, this, childEndDateField);
            }
        };
        // Same focus handling as the other fields of the panel.
        childLateStartDateField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                boolean flag = rechner.stopEditors();
                if (!flag) {
                    childLateStartDateField.setFocusable(false);
                    SwingUtilities.invokeLater(() -> childLateStartDateField.setFocusable(true));
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                handleFocusLost(e);    
            }

        });
        // Only a confirmed change moves the date to the 1st, checks it against the child's end and
        // refreshes the tables.
        childLateStartDateField.addActionListener(e -> {
            if (childLateStartDateField.isChanged()) {
                handleChildLateStartAction(child, childLateStartDateField, childEndDateField);
                rechner.updateLeistungenTables(false);
            }
        });
        childLateStartDateField.setColumns(13);
        childLateStartDateField.setTellWhenEmpty(true);
        // Late starts are optional and start empty.
        childLateStartDateField.setDate((Calendar)null);
        
        // Enter is rebound to post the action event, which runs the child check in
        // postActionEvent.
        Action doNothing = new AbstractAction() {

            @Override
			public void actionPerformed(ActionEvent e) {
                childLateStartDateField.postActionEvent();
			}
        };
        childLateStartDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
        childLateStartDateField.getActionMap().put(DO_NOTHING, doNothing);
        return childLateStartDateField;
    }

    /**
     * When focus goes from a field to a button while some component still owns keyboard focus, the
     * dialog is asked to handle that button.
     */
    private void handleFocusLost(FocusEvent e) {
        if (e.getOppositeComponent() instanceof JButton) {
            if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != null) {
                rechner.handleButton((JButton) e.getOppositeComponent());
            }
        }
    }

    /**
     * Determines the Zusatzrente end: WIE_STAMMRENTE uses the dialog's death date; a date is moved
     * to the last day of its month and written back. An end the dialog judges too early is
     * reported with periodloweralert and cleared. The end is then read again, since it may just
     * have been cleared, and the late start is cleared if there is no end or it lies after the
     * end.
     */
    private void handleZusatzrenteAction() {
        Calendar cal = null;
        Object zusatzRenteDate = this.zusatzRenteDateField.getDate();
        if ("WIE_STAMMRENTE".equals(zusatzRenteDate)) {
            cal = this.rechner.getDeathCal();
        } else {
            cal = (Calendar) this.zusatzRenteDateField.getDate();
            if (cal != null) {
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.zusatzRenteDateField.setDate(cal);
            }
        }
        if (this.rechner.dateTooEarly(cal)) {
            LeoAlert.showErrorAlert(null, "periodloweralert", this.rechner.getLowerCalStr());
            this.zusatzRenteDateField.setDate((Calendar) null);
        }
        if ("WIE_STAMMRENTE".equals(zusatzRenteDate)) {
            cal = this.rechner.getDeathCal();
        } else {
            cal = (Calendar) this.zusatzRenteDateField.getDate();
        }
        // adjust zusatzrente late start date if needed
        Calendar lateCal = (Calendar) zusatzrenteLateDateField.getDate();
        if (lateCal != null && (cal == null || lateCal.after(cal))) {
            zusatzrenteLateDateField.setDate((Calendar) null);
        }
    }

    /**
     * Moves the Zusatzrente late start to the 1st of its month, e.g. 17 May to 1 May, then clears
     * it with periodhigheralert naming the end if it lies after that end, the death date for
     * WIE_STAMMRENTE. With no end only the move to the 1st happens.
     */
    private void handleLateStartZusatzrenteAction() {
        Calendar lateStartCal = (Calendar) this.zusatzrenteLateDateField.getDate();
        Calendar cal = null;
        Object zusatzRenteDate = this.zusatzRenteDateField.getDate();
        if ("WIE_STAMMRENTE".equals(zusatzRenteDate)) {
            cal = this.rechner.getDeathCal();
        } else {
            cal = (Calendar) this.zusatzRenteDateField.getDate();
        }
        if (lateStartCal != null) {
            lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
            this.zusatzrenteLateDateField.setDate(lateStartCal);
        }
        if (lateStartCal != null && cal!=null && lateStartCal.after(cal)) {
            LeoAlert.showErrorAlert(null, "periodhigheralert", fFormat.format(cal.getTime()));
            this.zusatzrenteLateDateField.setDate((Calendar) null);
        }
    }

    /**
     * Late start dates are moved to the first of their month and cleared with an alert if they lie
     * after the end. For an absolute end the limit is that date. For an age it is the last
     * day of the month in which that age is reached.
     */
    private void handleChildLateStartAction(NamedPerson child, DateField lateStartDateField, DateField endDateField) {
        Calendar lateStartCal = (Calendar) lateStartDateField.getDate();
        Calendar endCal = null;
        Object obj = endDateField.getDate();
        if (obj instanceof Calendar) {
            Calendar calObj = (Calendar) obj;
            // endCal is the shared scratch calendar here and is only used before this method
            // returns.
            calendar.setTime(calObj.getTime());
            endCal = calendar;
        } else {
            if (obj instanceof Integer) {
                Integer intObj = (Integer) obj;
                // For an age the limit is the last day of the month in which it is reached, e.g.
                // 31 March for a date for that age in March.
                Calendar fromCal = getChildFromDateForAge(child, intObj);
                fromCal.add(Calendar.DAY_OF_MONTH, -1);
                endCal = fromCal;
            }
        }
        if (lateStartCal != null) {
            lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
            lateStartDateField.setDate(lateStartCal);
        }
        // An end that is neither date nor age leaves endCal null, so only the move to the 1st
        // applies.
        if (lateStartCal != null && endCal != null && lateStartCal.after(endCal)) {
            LeoAlert.showErrorAlert(null, "periodhigheralert", fFormat.format(endCal.getTime()));
            lateStartDateField.setDate((Calendar) null);
        }
    }

    /**
     * Returns null when the Zusatzrente box is cleared or no end is set; WIE_STAMMRENTE yields the
     * dialog's death date.
     */
    public Date getZusatzrenteEndDate() {
        if (isZusatzrenteSelected()) {
            Calendar cal = null;
            Object zusatzRenteDate = this.zusatzRenteDateField.getDate();
            if ("WIE_STAMMRENTE".equals(zusatzRenteDate)) {
                cal = this.rechner.getDeathCal();
            } else {
                cal = (Calendar) this.zusatzRenteDateField.getDate();
            }
            if (cal != null) {
                return cal.getTime();
            }
        }
        return null;
    }

    /**
     * Returns null when the Zusatzrente box is cleared or no late start is set.
     */
    public Date getZusatzrenteLateDate() {
        if (isZusatzrenteSelected()) {
            Calendar cal = (Calendar) this.zusatzrenteLateDateField.getDate();
            if (cal != null) {
                return cal.getTime();
            }
        }
        return null;
    }

    /**
     * Collects the dates at which benefit periods change: the first day after each end and the
     * first day of each start, without duplicates, as Date equality compares the instant. The
     * Zusatzrente counts only when nachReglement is set and its box is selected; each selected
     * child always adds its end, and its start only if that is after rentenStart. Cleared children
     * add nothing.
     */
    public List<Date> getLeistungsdauerDates(Date rentenStart, boolean nachReglement) {
        ArrayList<Date> vec = new ArrayList<>();
        int childIndex = 0;
        if (nachReglement && isZusatzrenteSelected()) {
            Calendar cal = null;
            Object zusatzRenteDate = this.zusatzRenteDateField.getDate();
            if ("WIE_STAMMRENTE".equals(zusatzRenteDate)) {
                cal = this.rechner.getDeathCal();
            } else {
                cal = (Calendar) this.zusatzRenteDateField.getDate();
            }
            if (cal != null) {
                // End plus one day: an end of 31 Mar gives 1 Apr. The Zusatzrente end counts only
                // if that day is after rentenStart, and its late start is added only together with
                // it, without a rentenStart check of its own; a null rentenStart drops both.
                calendar.setTime(cal.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Date date = calendar.getTime();
                if (rentenStart != null && date.after(rentenStart) && !vec.contains(date)) {
                    vec.add(date);
                    // start date for Zusatzrente only relevant for nach reglement rows
                    cal = (Calendar) this.zusatzrenteLateDateField.getDate();
                    if (cal != null) {
                        calendar.setTime(cal.getTime());
                        date = calendar.getTime();
                        if (!vec.contains(date)) {
                            vec.add(date);
                        }
                    }
                }
            }
        }
        // Children are filtered from getPersons() in the same order as the per-child lists, so
        // persons.get(childIndex) matches index i; the two indices always advance together.
        List<NamedPerson> persons = new ArrayList<>();
        for (NamedPerson p : rechner.getPersons()) {
            if (p.getRelativeName().startsWith("child")) {
                persons.add(p);
            }
        }
        for (int i = 0; i < childrenDates.size(); i++) {
            NamedPerson child = persons.get(childIndex);
            DateField dateField = childrenDates.get(i);
            JCheckBox cb = childrenSelection.get(i);
            if (cb.isSelected()) {
                Object obj = dateField.getDate();
                if (obj instanceof Calendar) { // end date was entered as absolute date
                    Calendar calObj = (Calendar) obj;
                    Date date = calObj.getTime();
                    calendar.setTime(date);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    Date endDate = calendar.getTime();
                    if (!vec.contains(endDate)) {
                        vec.add(endDate); // end date for a child is always relevant for each row
                    }
                    // The start is the later of the late start and the 1st of the birth month: a
                    // birth on 20 Jun 2025 without late start gives 1 Jun 2025, added only if
                    // after rentenStart.
                    Date startDate = getChildLateStartDate(i);
                    Date birthday = child.getBirthdate().getTime();
                    calendar.setTime(birthday);
                    calendar.set(Calendar.DAY_OF_MONTH, 1); // adjust birthday to the 1st day of the month
                    birthday = calendar.getTime();
                    if (startDate == null || startDate.before(birthday)) {
                        startDate = birthday;                        
                    }
                    if (rentenStart != null && startDate.after(rentenStart) && !vec.contains(startDate)) {
                        vec.add(startDate);
                    }
                } else { // end date was entered as age
                    if (obj instanceof Integer) {
                        // For an age the first day after the end is exactly the result of
                        // getChildFromDateForAge, without the one-day step back used for the hint.
                        Calendar fromCal = getChildFromDateForAge(persons.get(childIndex), (Integer) obj);
                        Date date = fromCal.getTime();
                        if (!vec.contains(date)) {
                            vec.add(date); // end date for a child is always relevant for each row
                        }
                        
                        Date startDate = getChildLateStartDate(i);
                        Date birthday = child.getBirthdate().getTime();
                        calendar.setTime(birthday);
                        calendar.set(Calendar.DAY_OF_MONTH, 1); // adjust birthday to the 1st day of the month
                        birthday = calendar.getTime();
                        if (startDate == null || startDate.before(birthday)) {
                            startDate = birthday;                        
                        }
                        if (rentenStart != null && startDate.after(rentenStart) && !vec.contains(startDate)) {
                            vec.add(startDate);
                        }
                    }
                }
            }
            childIndex++;
        }
        return vec;
    }

    /**
     * Returns valid end date for selected child with given index or null if child is not selected or end date is empty or can not be parsed
     * @param child 
     * @param childIndex
     */
    public Date getChildEndDate(NamedPerson child, int childIndex) {
        if (!childrenSelection.get(childIndex).isSelected()) {
           return null;
        }
        DateField dateField = childrenDates.get(childIndex);
        Object obj = dateField.getDate();
        Date date = null;
        if (obj instanceof Calendar) { // end date was entered as absolute date
            Calendar calObj = (Calendar) obj;
            // The returned Date is a new object from getTime, so later use of the scratch calendar
            // does not change it.
            calendar.setTime(calObj.getTime());
            date = calendar.getTime();
        } else { // end date was entered as age
            if (obj instanceof Integer) {
                // An age whose date falls in March gives the last day of March, the same date as
                // the hint label.
                Calendar fromCal = getChildFromDateForAge(child, (Integer) obj);
                fromCal.add(Calendar.DAY_OF_MONTH, -1);
                date = fromCal.getTime();
            }
        }
        return date;
    }
    
    /**
     * Returns valid start date for selected child with given index or null if child is not selected or start date is empty or can not be parsed
     * @param childIndex
     */
    public Date getChildLateStartDate(int childIndex) {
        if (!childrenSelection.get(childIndex).isSelected()) {
           return null;
        }
        DateField dateField = childrenLateStartDates.get(childIndex);
        Object obj = dateField.getDate();
        Date date = null;
        // Any value that is not a Calendar counts as no late start.
        if (obj instanceof Calendar) {
            Calendar calObj = (Calendar) obj;
            date = calObj.getTime();
        } 
        return date;
    }

    /**
     * Saves under the default name that updateFromPrefs() reads.
     */
    public void saveData() {
        saveData("bvInputRechnerLeistungsdauer");
    }
    
    /**
     * Writes all values in the layout updateFromPrefs reads, always including the late start part,
     * and replaces the vector's value with the new list. With one child the list has 6 entries:
     * Zusatzrente end and selection, child end and selection, Zusatzrente late start, child late
     * start.
     */
    public void saveData(String name) {
        NamedVector leistungsdauerVec = rechner.getNamedVector(name);
        List<Object> value = new ArrayList<>();
        value.add(this.zusatzRenteDateField.getDate());
        value.add(this.zusatzrenteCheckBox != null && this.zusatzrenteCheckBox.isSelected());
        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                DateField dateField = childrenDates.get(childIndex);
                Object obj = dateField.getDate();
                value.add(obj);
                value.add(this.childrenSelection.get(childIndex).isSelected());
                childIndex++;
            }
        }
        value.add(zusatzrenteLateDateField.getDate());
        childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                DateField dateField = childrenLateStartDates.get(childIndex);
                Object obj = dateField.getDate();
                value.add(obj);
                childIndex++;
            }
        }
        leistungsdauerVec.setValue(value);
    }

    public boolean isZusatzrenteSelected() {
        return this.zusatzrenteCheckBox != null && this.zusatzrenteCheckBox.isSelected();
    }

    /**
     * Finds the person by identity among the children; false for a person that is not one of them.
     */
    public boolean isPersonSelected(NamedPerson person) {
        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson p : persons) {
            if (p.getRelativeName().startsWith("child")) {
                if (p == person) {
                    JCheckBox cb = this.childrenSelection.get(childIndex);
                    return cb.isSelected();
                }
                childIndex++;
            }
        }
        return false;
    }

    /**
     * True only if the child is selected, has an end date, and from lies neither after the end nor
     * before the late start. With end 31 Mar and late start 1 Feb, from 15 Feb is editable while
     * 15 Jan and 1 Apr are not; a non-child is never editable.
     */
    public boolean isChildEditable(NamedPerson person, Date from) {
        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson p : persons) {
            if (p.getRelativeName().startsWith("child")) {
                if (p == person) {
                    JCheckBox cb = this.childrenSelection.get(childIndex);
                    if (!cb.isSelected()) {
                        return false;
                    }
                    Date childEndDate = getChildEndDate(person, childIndex);
                    if(childEndDate == null) {
                        return false;
                    }
                    Calendar fromCal = Calendar.getInstance();
                    fromCal.clear();
                    fromCal.setTime(from);
                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    cal.setTime(childEndDate);
                    if (fromCal.after(cal)) {
                        return false;
                    }
                    Date childLateStart = getChildLateStartDate(childIndex);
                    if (childLateStart != null) {
                        Calendar lateStartCal = Calendar.getInstance();
                        lateStartCal.clear();
                        lateStartCal.setTime(childLateStart);
                        if(fromCal.before(lateStartCal)) {
                            return false;
                        }
                    }
                    return true;
                }
                childIndex++;
            }
        }
        return false;
    }

    /** Enables the Zusatzrente fields if a percentage is given, otherwise disables and clears them.
     * @param zusatzrenteProzent
     */
    public void conditionallyDisableZusatzrente(Float zusatzrenteProzent) {
        // Only null disables; any percentage, even 0, enables.
        boolean enabled = (zusatzrenteProzent!=null);
        // setSelected goes through the override, so the colours follow the new state.
        this.zusatzrenteCheckBox.setSelected(enabled);
        this.zusatzrenteCheckBox.setEnabled(enabled);
        this.zusatzRenteDateCombo.setEnabled(enabled);
        this.zusatzrenteLateDateField.setEnabled(enabled);
        // if enabling make the STAMMRENTE mode default otherwise leave it empty
        if (this.zusatzRenteDateField.getText().isEmpty() && enabled) {
            this.zusatzRenteDateField.setDate("WIE_STAMMRENTE");
        }
        if (!enabled) {
            // clear the fields when disabling
            this.zusatzRenteDateField.setText("");
            this.zusatzrenteLateDateField.setText("");
        }
    }
    
    /**
     * The Zusatzrente counterpart of isChildEditable: the box must be selected, from given and an
     * end known (the death date for WIE_STAMMRENTE); from must not lie after the end nor before
     * the late start, and a missing late start sets no lower bound.
     */
    public boolean isZusatzrenteEditable(Date from) { 
        if (!this.zusatzrenteCheckBox.isSelected() || from == null) {
            return false;
        } 
        Calendar  cal = null;
        Object zusatzRenteDate = this.zusatzRenteDateField.getDate();
        if ("WIE_STAMMRENTE".equals(zusatzRenteDate)) {
            cal = this.rechner.getDeathCal();
        } else {
            cal = (Calendar) this.zusatzRenteDateField.getDate();
        }
        if (cal == null) {
            return false;
        }
        
        Calendar fromCal = Calendar.getInstance();
        fromCal.clear();
        fromCal.setTime(from);
        if (fromCal.after(cal)) {
            return false;
        }
        
        Calendar lateStartCal = (Calendar) this.zusatzrenteLateDateField.getDate();
        return lateStartCal == null || !fromCal.before(lateStartCal);
        
    }

    /**
     * Checks the enabled end fields in order, Zusatzrente first and then each child, and stops at
     * the first empty one: it warns, moves focus to that combo and returns false. For the
     * Zusatzrente the warning appears only when the dialog has an insurance panel, but focus moves
     * in any case; late start fields are not checked.
     */
    public boolean isMandatoryFieldsOk() {
        if (this.zusatzRenteDateField.isEnabled()) {
            if (this.zusatzRenteDateField.getText().trim().equals("")) {
                if (rechner.getInsurancePanel() != null) {
                    LeoAlert.showWarningOkOnly(getZusatzRenteDateCombo(), "PleaseFillMissingMandatoryData", this.zusatzrenteCheckBox.getText(), null);
                }
                getZusatzRenteDateCombo().requestFocus();
                return false;
            }
        }
        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                DateField dateField = this.childrenDates.get(childIndex);
                DateCombo dateCombo = this.childrenDateCombos.get(childIndex);
                JCheckBox cb = this.childrenSelection.get(childIndex);
                if (dateField.isEnabled()) {
                    if (dateField.getText().trim().equals("")) {
                        LeoAlert.showWarningOkOnly(getZusatzRenteDateCombo(), "PleaseFillMissingMandatoryData", cb.getText(), null);
                        dateCombo.requestFocus();
                        return false;
                    }
                }
                childIndex++;
            }
        }
        return true;
    }
    
    /**
     * Mandatory colour for the end field and white for the optional late start while selected, the
     * inactive colour for both otherwise; only colours change here.
     */
    private void updateZusatzRenteFieldsColor(boolean selected) {
        zusatzRenteDateField.setBackground(selected ? LeoColors.MANDATORY:UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
        zusatzrenteLateDateField.setBackground(selected ? Color.WHITE:UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
    }
    
    /**
     * Also enables or disables the row's combo and late start field; a check box not in
     * childrenSelection has no effect, such as one set before initialize has stored it.
     */
    private void updateChildFieldsColor(JCheckBox childCb, boolean selected) {
        int childIndex = childrenSelection.indexOf(childCb);
        if (childIndex != -1) {
            DateField childDateField = childrenDates.get(childIndex);
            DateCombo childDateCombo = childrenDateCombos.get(childIndex);
            childDateField.setBackground(selected ? LeoColors.MANDATORY:UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
            childDateCombo.setEnabled(selected);
            DateField childLateDateField = childrenLateStartDates.get(childIndex);
            childLateDateField.setBackground(selected ? Color.WHITE:UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
            childLateDateField.setEnabled(selected);
        }        
    }

    /**
     * Returns the panel to its starting child state with the Zusatzrente switched off: unselected,
     * disabled and emptied. Every child is selected with an end at age 20, its hint refreshed and
     * its late start cleared; conditionallyDisableZusatzrente or a restore can switch the
     * Zusatzrente on again.
     */
    public void resetData() {
        zusatzrenteCheckBox.setSelected(false);
        zusatzrenteCheckBox.setEnabled(false);
        zusatzRenteDateCombo.setEnabled(false);
        zusatzrenteLateDateField.setEnabled(false);
        zusatzRenteDateField.setText("");
        zusatzrenteLateDateField.setText("");
        zusatzrenteLateDateField.setEnabled(false);
        zusatzrenteLateDateField.setText("");
        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                DateField dateField = childrenDates.get(childIndex);
                JCheckBox cb = childrenSelection.get(childIndex);
                // The same default age 20 that initialize gives new child rows.
                dateField.setDate(Integer.valueOf(20));
                cb.setSelected(true);
                JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
                updateExplicitLabel(dateField, explicitLabel, person);
                DateField lateDateField = childrenLateStartDates.get(childIndex);
                lateDateField.setDate((Calendar)null);
                childIndex++;
            }
        }
        
    }
}
