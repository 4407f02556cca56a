/*
 * Builds a Swing panel with one row for the partner, one for each person whose relative name
 * starts with "child" and one for each whose name starts with "person". Each row holds a selection
 * checkbox, an editable end combo that takes a date, an age or a symbol, a label showing the date
 * an age resolves to, and a late start field. Rows are tracked in parallel lists that share an
 * index. Typed values pass through parseFieldText overrides, then the combo's fireRealActionEvent
 * refreshes the label, clears a late start beyond the end and notifies rechner. saveData and
 * updateFromPrefs write and read one flat list whose order must match.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFDateField;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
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

/**
 * initialize fills every row list in the order in which rechner.getPersons() yields the matching
 * persons. Later loops walk getPersons() again and count per name prefix, so the count they reach
 * is the right list index.
 */
public final class DeathBvLeistungsdauerPanel extends JPanel
{

    /**
     * Message key for the caption placed before each late start field.
     */
    private static final String LEISTUNGSDAUER_PANEL_LATE_RENTEN_BEGIN = "leistungsdauerPanel.lateRentenBegin"; //$NON-NLS-1$

    /**
     * Alert key used when a partner end lies after the partner limit; latestPartnerStr is passed
     * as its parameter.
     */
    private static final String DATE_OUT_OF_RANGE = "dateoutofrange"; //$NON-NLS-1$

    /**
     * UIManager key for the background of the fields of an unselected row.
     */
    private static final String TEXT_FIELD_INACTIVE_BACKGROUND = "TextField.inactiveBackground"; //$NON-NLS-1$

    /**
     * Action map key under which Enter in a late start field is bound to postActionEvent.
     */
    private static final String DO_NOTHING = "doNothing"; //$NON-NLS-1$

    /**
     * Warning key shown before a change is applied while rechner.isRed(); any answer other than
     * OK_OPTION undoes the change.
     */
    private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter"; //$NON-NLS-1$


    /**
     * Shared by every instance, both for parsing typed dates and for formatting the "(=...)"
     * labels; the German medium style gives day.month.year text such as 31.03.2030.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static
    {
        // Strict parsing makes text such as 32.01.2020 throw ParseException instead of rolling
        // over. That sends the text down the age, year and short-form branches of parseFieldText.
        fFormat.setLenient(false);
    }
    private ObjectSpaceManager manager;
    private DeathBvInputRechnerDialog rechner;

    /**
     * Editors of the child end combos. With childrenDateCombos, childrenSelection,
     * childrenExplicitLabels and childrenLateStartDates, index i is the i-th person whose relative
     * name starts with "child".
     */
    private ArrayList<DateField> childrenDates;
    private ArrayList<DateCombo> childrenDateCombos;
    /**
     * Same parallel layout for persons whose relative name starts with "person";
     * otherPersonsDateCombos, otherPersonsSelection, otherPersonsExplicitLabels and
     * otherPersonsLateStartDates share the index.
     */
    private ArrayList<DateField> otherPersonsDates;
    private ArrayList<DateCombo> otherPersonsDateCombos;

    private ArrayList<DateField> otherPersonsLateStartDates;
    private ArrayList<JCheckBox> otherPersonsSelection;
    private ArrayList<JLabel> otherPersonsExplicitLabels;
    /**
     * The partner fields stay null when rechner has no partner at construction, so partner access
     * elsewhere is mostly guarded by a null test on the partner or on partnerCheckBox.
     */
    private DateField partnerLateStartDateField;
    private DateCombo partnerDateCombo;
    private JCheckBox partnerCheckBox;
    private JLabel partnerExplicitLabel;
    /**
     * Last allowed partner end, the day before the partner reaches getMortalAge().
     * updatePartnerLastDate sets it; the partner parser and the partner combo's
     * fireRealActionEvent read it.
     */
    private Calendar latestPartnerCalendar;
    /**
     * latestPartnerCalendar formatted with fFormat, for use as the DATE_OUT_OF_RANGE alert
     * parameter.
     */
    private String latestPartnerStr;
    private DateField partnerDateField;
    private ArrayList<JLabel> childrenExplicitLabels;
    private ArrayList<DateField> childrenLateStartDates;
    private ArrayList<JCheckBox> childrenSelection;
    /**
     * Scratch calendar shared by the late start handlers and by the add and get helpers. A value
     * read from it holds only until the next of these calls, so the helpers copy it out with
     * getTime().
     */
    private Calendar calendar; // reusable calendar

    /**
     * One listener attached to every checkbox; it reads the event source to tell the partner,
     * other-person and child boxes apart.
     */
    private transient ActionListener personVisibilityListener;

    /**
     * Creates a new DeathBvLeistungsdauerPanel.
     */
    public DeathBvLeistungsdauerPanel(DeathBvInputRechnerDialog rechner, ObjectSpaceManager manager)
    {
        super();
        // record manager
        this.manager = manager;
        this.rechner = rechner;
        // create arrays to hold the component references
        this.childrenDates = new ArrayList<>();
        this.childrenDateCombos = new ArrayList<>();

        this.childrenExplicitLabels = new ArrayList<>();
        this.childrenSelection = new ArrayList<>();
        this.childrenLateStartDates = new ArrayList<>();

        this.otherPersonsDates = new ArrayList<>();
        this.otherPersonsDateCombos = new ArrayList<>();

        this.otherPersonsSelection = new ArrayList<>();
        this.otherPersonsLateStartDates = new ArrayList<>();
        this.otherPersonsExplicitLabels = new ArrayList<>();

        this.calendar = Calendar.getInstance();
        this.calendar.clear();

        // Holds the cleared epoch value until updatePartnerLastDate sets it from the partner.
        this.latestPartnerCalendar = Calendar.getInstance();
        this.latestPartnerCalendar.clear();

        // Runs after Swing has already toggled the box. While rechner.isRed(), a declined warning
        // toggles the box back and stops here; an accepted warning calls clearRed before the
        // change is applied.
        personVisibilityListener = e -> {
            if (rechner.isRed())
            {
                int result = LeoAlert.showWarning(
                    rechner,
                    USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                if (result != JOptionPane.OK_OPTION)
                {
                    ((JCheckBox) e.getSource()).setSelected(
                        !((JCheckBox) e.getSource()).isSelected());
                    return;
                }
                else
                {
                    rechner.clearRed();
                }
            }
            // Recolors and enables only the row of the box that fired. A box that belongs neither
            // to the partner nor to the other-person group is treated as a child box.
            if (partnerCheckBox == e.getSource())
            {
                updatePartnerFieldsColor(((JCheckBox) e.getSource()).isSelected());
            }
            else
            {
                if (isOtherPersonComboBox((JCheckBox) e.getSource()))
                {
                    updateOtherPersonFieldsColor((JCheckBox) e.getSource(), ((JCheckBox) e.getSource()).isSelected());
                }
                else
                {
                    updateChildFieldsColor((JCheckBox) e.getSource(), ((JCheckBox) e.getSource()).isSelected());
                }
            }
            // With reset false, the partner end is moved only when it now lies after
            // latestPartnerCalendar or holds "MO".
            if (rechner.getPartner() != null)
            {
                updatePartnerLastDate(false);
            }
            // Notifies rechner last, after the fields already reflect the new selection.
            rechner.personVisibilityChanged();
        };
        // get components
        initialize();
        if(rechner.getPartner() != null)
        {
            // Reset true replaces the "MO" that initialize leaves in the partner combo with the
            // computed default end.
            updatePartnerLastDate(true);
        }
    }

    /**
     * Updates the partner's latest end date and the partner date combo; on reset the default date is set.
     *
     * @param reset
     */
    private void updatePartnerLastDate(boolean reset)
    {
        NamedPerson partner = rechner.getPartner();
        if (partner != null)
        {
            // The latest end is the day before the mortal-age date; a mortal-age date of
            // 01.06.2060 gives 31.05.2060.
            Calendar partnerDeathCal = partner.getDateForAge(partner.getMortalAge());
            partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
            if (latestPartnerCalendar == null)
            {
                latestPartnerCalendar = Calendar.getInstance();
            }

            latestPartnerCalendar.setTime(partnerDeathCal.getTime());
        }

        // Its callers invoke this method only when a partner exists, because partnerDateCombo is
        // built only in that case.
        latestPartnerStr = fFormat.format(latestPartnerCalendar.getTime());
        Date ahvDateMinusOne = null;
        Date todDateMinusOne = null;
        ahvDateMinusOne = rechner.getPartnerAhvMinusOneDate();
        todDateMinusOne = rechner.getPartnerTodDateMinusOne();

        boolean partnerDateIsAfterLatestDate = isPartnerDateAfterLatestDate(partner);

        // The default end is chosen by comparing latestPartnerCalendar with rechner's dates. A
        // match with getPartnerAhvMinusOneDate gives the partner's AHV calendar, a match with
        // getPartnerTodDateMinusOne gives "MO", and anything else gives the latest date itself.
        if (reset || partnerDateIsAfterLatestDate)
        {
            if (partner != null && latestPartnerCalendar.getTime().equals(ahvDateMinusOne))
            {
                partnerDateCombo.setDate(partner.getAHVCalendar());
            }
            else if (latestPartnerCalendar.getTime().equals(todDateMinusOne))
            {
                partnerDateCombo.setDate("MO");
            }
            else
            {
                partnerDateCombo.setDate(latestPartnerCalendar);
            }
        }

        // Refreshes the "(=...)" text, which stays blank unless the combo now holds an age.
        updateExplicitLabel((DateField) partnerDateCombo.getEditor(), partnerExplicitLabel, partner);
    }

    // Method to check if the partner date is after the latestPartnerCalendar date.
    private boolean isPartnerDateAfterLatestDate(NamedPerson partner)
    {
        // Decides whether the partner end must be replaced by the default. An age is turned into
        // the first of the month after it is reached and then compared with the latest date; a
        // Calendar is compared directly. "MO" always counts as after, so updatePartnerLastDate
        // replaces that symbol on every run. An empty combo or any other symbol returns false.
        Object partnerDate = partnerDateCombo.getDate();
        if (partnerDate == null)
        {
            return false;
        }

        if (partnerDate instanceof Integer intObj)
        {
            Calendar partnerCal = getPersonFromDateForAge(partner, intObj);
            return partnerCal.after(latestPartnerCalendar);
        }
        if (partnerDate instanceof Calendar calObj)
        {
            return calObj.after(latestPartnerCalendar);
        }
        return partnerDate instanceof String && "MO".equals(partnerDate);
    }


    /**
     * Returns the first day of the month after the person reaches the given age; the clone leaves
     * the calendar from getDateForAge unchanged. If age 20 is reached on 15.03.2030 the result is
     * 01.04.2030, and callers subtract a day to get the displayed end 31.03.2030. A date of 31.01
     * gives 01.02, because adding a month clamps to the end of February before the day is set to
     * 1.
     */
    public Calendar getPersonFromDateForAge(NamedPerson person, Integer age)
    {
        Calendar cal = person.getDateForAge(age);
        Calendar cal1 = (Calendar) cal.clone();
        cal1.add(Calendar.MONTH, 1);
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        return cal1;
    }

    /**
     * Identity test against the other-person checkboxes only. The listener has already ruled out
     * the partner box before calling this.
     */
    private boolean isOtherPersonComboBox(JCheckBox cb)
    {
        for (JCheckBox checkBox : otherPersonsSelection)
        {
            if (checkBox == cb)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads from the default vector name that the no-argument saveData writes.
     */
    public void updateFromPrefs()
    {
        updateFromPrefs("deathBvInputRechnerLeistungsdauer"); //$NON-NLS-1$
    }

    /**
     * Restores the rows from the named vector in the order saveData(String) writes them: partner
     * end and flag, each child's end and flag, partner late start, each child's late start, each
     * other person's end and flag, then each other person's late start. The stored list must come
     * from the same set of persons. A shorter list throws from List.get, and a non-Boolean flag
     * throws from the cast.
     */
    public void updateFromPrefs(String name)
    {
        NamedVector leistungsdauerVec = getLeistungsdauerVec(name);
        // A missing vector comes back as null and leaves every field at its current value.
        if (leistungsdauerVec != null)
        {
            List<?> value = (List<?>) leistungsdauerVec.getValue();
            int index = 0;
            NamedPerson partner = rechner.getPartner();
            if (partner != null)
            {
                partnerDateField.setDate(value.get(index++));

                partnerCheckBox.setSelected(((Boolean)value.get(index++)).booleanValue());
                // setSelected fires no action event, so the shared listener does not run here. A
                // true flag enables the partner fields explicitly; a false flag changes only the
                // box.
                if (partnerCheckBox.isSelected())
                {
                    partnerCheckBox.setEnabled(true);
                    partnerDateField.setEnabled(true);
                    partnerDateCombo.setEnabled(true);
                    partnerLateStartDateField.setEnabled(true);
                    updateExplicitLabel((DateField) partnerDateCombo.getEditor(), partnerExplicitLabel, partner);
                }
            }
            int childIndex = 0;
            List<NamedPerson> persons = rechner.getPersons();
            for (NamedPerson person : persons)
            {
                if (person.getRelativeName().startsWith("child")) // $NON-NLS-1$
                {
                    DateField dateField = childrenDates.get(childIndex);
                    JCheckBox cb = childrenSelection.get(childIndex);
                    dateField.setDate(value.get(index++));
                    // The child checkbox overrides setSelected, so this line also recolors and
                    // enables or disables the row.
                    cb.setSelected(((Boolean)value.get(index++)).booleanValue());
                    JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
                    updateExplicitLabel(dateField, explicitLabel, person);
                    childIndex++;
                }
            }
            // late start fields now:
            if (partner != null)
            {
                // Late starts follow all end and flag pairs, the partner's first and then the
                // children's.
                partnerLateStartDateField.setDate(value.get(index++));
            }
            childIndex = 0;
            for (NamedPerson person : persons)
            {
                if (person.getRelativeName().startsWith("child")) // $NON-NLS-1$
                {

                    DateField dateField = childrenLateStartDates.get(childIndex);
                    dateField.setDate(value.get(index++));
                    childIndex++;
                }
            }
            int otherPersonsIndex = 0;
            for (NamedPerson person : persons)
            {
                if (person.getRelativeName().startsWith("person")) // $NON-NLS-1$
                {
                    DateField dateField = otherPersonsDates.get(otherPersonsIndex);
                    JCheckBox cb = otherPersonsSelection.get(otherPersonsIndex);
                    dateField.setDate(value.get(index++));
                    cb.setSelected(((Boolean)value.get(index++)).booleanValue());
                    // Other-person boxes take their enabled state from
                    // rechner.isOtherPersonsEnabled(), not from the stored data.
                    cb.setEnabled(rechner.isOtherPersonsEnabled());
                    JLabel explicitLabel = otherPersonsExplicitLabels.get(otherPersonsIndex);
                    updateExplicitLabel(dateField, explicitLabel, person);
                    otherPersonsIndex++;
                }
            }

            // late start fields now:
            otherPersonsIndex = 0;
            for (NamedPerson person : persons)
            {
                if (person.getRelativeName().startsWith("person")) // $NON-NLS-1$
                {

                    DateField dateField = otherPersonsLateStartDates.get(otherPersonsIndex);
                    dateField.setDate(value.get(index++));
                    // Each late start field copies the enabled state of its row's checkbox, which
                    // the loop above has just set.
                    dateField.setEnabled(otherPersonsSelection.get(otherPersonsIndex).isEnabled());
                    otherPersonsIndex++;
                }
            }

        }
    }

    /**
     * Returns null when the manager has no object of that name. The ObjectNotDeclaredError is
     * swallowed, so updateFromPrefs then leaves the fields untouched.
     */
    private NamedVector getLeistungsdauerVec(String name)
    {
        NamedVector leistungsdauerVec = null;
        try
        {
            leistungsdauerVec = (NamedVector) manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e)
        {
        }
        return leistungsdauerVec;
    }

    /**
     * Shows "(=date)" only for an age, using the last day of the month in which the person reaches
     * it. Age 20 reached on 15.03.2030 gives "(=31.03.2030)". A Calendar, a symbol or an empty
     * value leaves the label blank.
     */
    private void updateExplicitLabel(DateField dateField, JLabel explicitLabel, NamedPerson person)
    {
        Object obj = dateField.getDate();
        if (obj instanceof Calendar)
        {
            explicitLabel.setText(""); // $NON-NLS-1$
        }
        else
        {
            if (obj instanceof Integer intObj)
            {
                Calendar fromCal = getPersonFromDateForAge(person, intObj);
                fromCal.add(Calendar.DATE, -1);

                explicitLabel.setText("(=" + fFormat.format(fromCal.getTime()) + ")"); // $NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                explicitLabel.setText(""); // $NON-NLS-1$
            }
        }
    }

    /**
     * Lays out a GridBag grid. Column 0 holds the checkbox, 1 the end combo, 2 the explicit label,
     * 3 a spacer on the partner row, 4 the late start caption, 5 the late start field and 6 a
     * stretching strut. Row 0 holds only the strut, followed by the partner row if any, then one
     * row per child and one per other person.
     */
    private void initialize()
    {
        setLayout(new GridBagLayout());
        // create the border
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("inputRechner.leistungsdauer"))); //$NON-NLS-1$
        // create a grid bad constraints object for laying out panels
        GridBagConstraints constraints = new GridBagConstraints();
        // Cells fill horizontally and hug the left edge, with a 10-pixel left inset and a 5-pixel
        // bottom inset.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 10, 5, 0);
        constraints.gridwidth = 1;
        constraints.gridy = 0;

        // add some horizontal place
        constraints.gridx = 1;
        constraints.insets = new Insets(0, 10, 5, 0);

        // Only column 6 gets weightx 1, so extra width collects to the right of the fields.
        constraints.gridx = 6;

        constraints.weightx = 1;
        add(Box.createHorizontalStrut(10), constraints);
        // Reset to 0 so that no later cell stretches.
        constraints.weightx = 0;

        // add the partner row
        constraints.gridx = 0;
        constraints.gridy++;

        NamedPerson partner = rechner.getPartner();
        if (partner != null)
        {
            // The partner row sits two grid rows below the strut row.
            constraints.gridy++;
            // A partner sex code of 0 sets isMale. The marital attribute counts as single only
            // when it is present and equals SINGLE. Both values choose the checkbox text.
            boolean isMale = (rechner.getPartnerSex() == 0);
            Integer civilStatus = rechner.getManager().findInteger("harmed.marital"); //$NON-NLS-1$
            boolean isSingle = (civilStatus != null) && (civilStatus.intValue() == LeoAttrConstants.SINGLE);
            String checkBoxStr = rechner.getPartnerText(isSingle, isMale);
            // Starts ticked and enabled; later toggles go through the shared listener.
            partnerCheckBox = new JCheckBox(checkBoxStr, true);

            partnerCheckBox.setEnabled(true);
            partnerCheckBox.addActionListener(personVisibilityListener);

            add(partnerCheckBox, constraints);
            constraints.gridx = 1;

            partnerExplicitLabel = new JLabel(""); // $NON-NLS-1$
            // Builds partnerDateCombo and partnerDateField on the first call.
            DateCombo dateCombo = getPartnerDateCombo(partnerExplicitLabel);
            add(dateCombo, constraints);
            // The combo is left holding "MO". The constructor's updatePartnerLastDate(true) then
            // sets the computed default and refreshes the label.
            partnerDateCombo.setDate(partner.getAHVCalendar());
            Calendar partnerCal = partner.getAHVCalendar();
            partnerCal.add(Calendar.DATE, -1);
            partnerExplicitLabel.setText("(=" + fFormat.format(partnerCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            partnerDateCombo.setDate("MO");

            constraints.gridx = 2;
            add(partnerExplicitLabel, constraints);
            constraints.gridx = 3;
            // A 30-pixel gap before the late start caption, present on the partner row only.
            add(Box.createHorizontalStrut(30), constraints);
            constraints.gridx = 4;
            add(new JLabel(LeonardoMessages.getString(LEISTUNGSDAUER_PANEL_LATE_RENTEN_BEGIN)), constraints);

            // add the late start date
            constraints.gridx = 5;
            // Creates and wires the partner late start field once.
            add(getPartnerLateStartDateField(), constraints);
        }
        // Child rows start on the next grid row whether or not a partner row was added.
        constraints.gridy++;
        // add the child rows
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons)
        {
            // Rows are chosen by relative name prefix. Every loop that maps a person to a list
            // index repeats the same prefix test.
            if (person.getRelativeName().startsWith("child")) // $NON-NLS-1$
            {
                // add the child name and checkbox
                constraints.gridx = 0;
                // setSelected is overridden so that programmatic selection, as in updateFromPrefs
                // and resetData, also recolors the row. Until the box is added to
                // childrenSelection, the index lookup gives -1 and nothing happens.
                JCheckBox cb = new JCheckBox(DialogMessages.getString("insurances.payment.denomination.waisen") + " " //$NON-NLS-1$ //$NON-NLS-2$
                    + person.getFullName(), true)
                {
                    @Override
                    public void setSelected(boolean selected)
                    {
                        super.setSelected(selected);
                        updateChildFieldsColor(this, selected);
                    }
                };
                cb.setEnabled(true);
                cb.addActionListener(personVisibilityListener);

                add(cb, constraints);
                // Adding each component to its list here, in this order, keeps index i of every
                // child list on the same row.
                childrenSelection.add(cb);
                constraints.gridx = 1;

                // add the date field
                JLabel label = new JLabel(""); // $NON-NLS-1$
                DateCombo dateCombo = getRenteDateField(person, label);
                // Every child defaults to age 20. The label shows the last day of the month in
                // which the child reaches that age.
                dateCombo.setDate(Integer.valueOf(20));
                Calendar childCal = getPersonFromDateForAge(person, 20);
                childCal.add(Calendar.DATE, -1);
                label.setText("(=" + fFormat.format(childCal.getTime()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                childrenDates.add((DateField) dateCombo.getEditor());
                childrenDateCombos.add(dateCombo);
                childrenExplicitLabels.add(label);
                add(dateCombo, constraints);
                constraints.gridx = 2;
                add(label, constraints);
                // add the late start date stuff
                constraints.gridx = 4;
                add(new JLabel(LeonardoMessages.getString(LEISTUNGSDAUER_PANEL_LATE_RENTEN_BEGIN)), constraints);
                // add the late start date
                constraints.gridx = 5;

                // The late start field keeps a reference to this row's end editor and checks
                // itself against it.
                DateField childDateField = getLateStartDateField(person, (DateField) dateCombo.getEditor());
                childrenLateStartDates.add(childDateField);
                add(childDateField, constraints);
                constraints.gridy++;
            }
        }

        // add the otherPerson rows
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("person")) // $NON-NLS-1$
            {
                // add the person name and checkbox
                constraints.gridx = 0;
                // Same setSelected override as the child box, routed to
                // updateOtherPersonFieldsColor.
                JCheckBox cb = new JCheckBox(
                    DialogMessages.getString("insurances.payment.denomination.otherperson.pension") + " " //$NON-NLS-1$ //$NON-NLS-2$
                        + person.getFullName(),
                    true)
                {
                    @Override
                    public void setSelected(boolean selected)
                    {
                        super.setSelected(selected);
                        updateOtherPersonFieldsColor(this, selected);
                    }
                };
                cb.setEnabled(true);
                cb.addActionListener(personVisibilityListener);

                add(cb, constraints);
                otherPersonsSelection.add(cb);
                constraints.gridx = 1;

                // add the date field
                JLabel label = new JLabel(""); //$NON-NLS-1$
                // Other-person rows start with no end value and an empty label. When
                // conditionallyDisableZusatzrente enables the rows, it puts "WIE_STAMMRENTE" into
                // any empty end.
                DateCombo dateCombo = getRenteDateField(person, label);

                otherPersonsDates.add((DateField) dateCombo.getEditor());
                otherPersonsDateCombos.add(dateCombo);
                otherPersonsExplicitLabels.add(label);
                add(dateCombo, constraints);
                constraints.gridx = 2;
                add(label, constraints);
                // add the late start date stuff
                constraints.gridx = 4;
                add(new JLabel(LeonardoMessages.getString(LEISTUNGSDAUER_PANEL_LATE_RENTEN_BEGIN)), constraints);
                // add the late start date
                constraints.gridx = 5;

                DateField otherPersonDateField = getLateStartDateField(person, (DateField) dateCombo.getEditor());
                otherPersonsLateStartDates.add(otherPersonDateField);
                add(otherPersonDateField, constraints);
                constraints.gridy++;
            }
        }
    }

    /**
     * Builds the end combo of a child or other-person row. It is a DateField whose parser accepts
     * a date, an age or a year count, wrapped in a DateCombo that guards index changes and updates
     * the row when a value is committed.
     */
    private DateCombo getRenteDateField(NamedPerson person, JLabel explicitLabel)
    {
        DateField dateField = new DateField(true, false)
        {

            @Override
            public boolean parseFieldText()
            {
                // Whenever input is rejected, the text of fLastValidValue is restored and false is
                // returned. Accepted input is stored in fLastValidValue, which setFieldText then
                // renders.
                String lDateText = getText().trim();
                try
                {
                    if (lDateText.length() != 0)
                    {
                        // When no date formats are allowed, any text goes straight to the age and
                        // year branch in the catch block.
                        if (fDatesAllowed == 0)
                        {
                            throw new ParseException(lDateText, 0);
                        }
                        // Assume we have a valid date
                        if (lDateText.endsWith(".00"))
                        {
                            // A trailing two-digit or one-digit zero year becomes 2000, so
                            // "1.1.00" and "1.1.0" both parse as 1.1.2000.
                            lDateText = lDateText.substring(0, lDateText
                                .length() - 2)
                                + "2000";
                        }
                        if (lDateText.endsWith(".0"))
                        {
                            lDateText = lDateText.substring(0, lDateText
                                .length() - 1)
                                + "2000";
                        }
                        Calendar lDate = DateUtils
                            .createEmptyCalendarInstance();
                        lDate.setTime(fFormat.parse(lDateText));
                        int lYear = lDate.get(Calendar.YEAR);
                        // Years below IFDateField.YEAR_LIMIT get 2000 added, and any year still
                        // below 100 gets 1900 added.
                        if (lYear < IFDateField.YEAR_LIMIT)
                        {
                            lYear += 2000;
                        }
                        if (lYear < 100)
                        {
                            lYear += 1900;
                        }
                        // The accepted year range is 1880 to 2160 inclusive.
                        if ((lYear < 1880) || (lYear > 2160))
                        {
                            // error: year out of range
                            LeoAlert.showErrorAlert(getParent(),
                                "yearoutofrange", String.valueOf(lYear), //$NON-NLS-1$
                                null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        lDate.set(Calendar.YEAR, lYear);
                        // The stored value keeps only year, month and day, set in an empty
                        // calendar.
                        Calendar lNewValidValue = DateUtils
                            .createEmptyCalendarInstance();
                        lNewValidValue.set(Calendar.YEAR, lDate
                            .get(Calendar.YEAR));
                        lNewValidValue.set(Calendar.MONTH, lDate
                            .get(Calendar.MONTH));
                        lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate
                            .get(Calendar.DAY_OF_MONTH));
                        // fDisplayDayOffset is subtracted before storing, so the stored date lies
                        // that many days before the typed one.
                        if (fDisplayDayOffset != 0)
                        {
                            lNewValidValue
                                .add(Calendar.DATE, -fDisplayDayOffset);
                        }
                        // report a range error
                        if (!checkBounds(lNewValidValue))
                        {
                            return false;
                        }
                        // The lower-bound check and the harmed-death check test lDate, the typed
                        // date before the day offset is removed.
                        if (lDate.before(rechner.getLowerCalendar()))
                        {
                            // error: dates before the lower bound are not allowed
                            LeoAlert.showErrorAlert(getParent(),
                                "datetooearly", null, null); //$NON-NLS-1$
                            setFieldText(fLastValidValue);
                            return false;
                        }

                        // post warning if date is after death of the harmed
                        NamedPerson harmed = rechner.getHarmed();
                        int deathAge = harmed.getMortalAge();
                        // Ends after the date on which the harmed person reaches getMortalAge()
                        // are refused.
                        if (lDate.after(harmed.getDateForAge(deathAge)))
                        {
                            // error: dates after death of harmed is not allowed
                            LeoAlert.showErrorAlert(getParent(),
                                "dateafterdeath", null, null); //$NON-NLS-1$
                            setFieldText(fLastValidValue);
                            return false;
                        }

                        // prompt a warning when overriding program data
                        if (rechner.isRed()
                            && !rechner.sameObjects(lNewValidValue,
                                fLastValidValue))
                        {
                            // Only a value that differs from the previous one prompts. OK clears
                            // the red state, so later edits pass without asking.
                            int result = LeoAlert.showWarning(rechner,
                                USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", //$NON-NLS-1$
                                null);
                            if (result != JOptionPane.OK_OPTION)
                            {
                                setFieldText(fLastValidValue);
                                return false;
                            }
                            rechner.clearRed();
                        }
                        fLastValidValue = lNewValidValue;
                    }
                    else
                    if (fLastValidValue != null)
                    {
                        // empty is allowed
                        if (rechner.isRed())
                        {
                            // This block runs only when the field had a value. Empty text over an
                            // already empty field skips it and is accepted as null. Clearing a
                            // value also asks first while rechner.isRed(), and fMayBeCleared then
                            // decides whether the field may be empty at all.
                            int result = LeoAlert.showWarning(rechner,
                                USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", //$NON-NLS-1$
                                null);
                            if (result != JOptionPane.OK_OPTION)
                            {
                                setFieldText(fLastValidValue);
                                return false;
                            }
                        }

                        if (!fMayBeCleared) // no empty allowed
                        {
                            setFieldText(fLastValidValue);
                            LeoAlert
                                .showErrorAlert(rechner, "emptynotallowed", //$NON-NLS-1$
                                    null, null, this);
                            return false;
                        }

                        // set to null
                        fLastValidValue = null;
                    }

                    // we have a valid value, update the
                    // text field
                    setFieldText(fLastValidValue);
                }
                catch (ParseException e)
                {
                    // Text that is not a date is handled by where the field sits. Outside a combo
                    // it is rejected, and focus returns to the field after the alert's events are
                    // processed. Inside a combo the text is tried as a number.
                    if (fCombo == null)
                    {
                        // we cannot decode the text
                        setFieldText(fLastValidValue);
                        LeoAlert.showErrorAlert(this, "invaliddate", //$NON-NLS-1$
                            lDateText, null, this);
                        SwingUtilities.invokeLater(() -> {
                            requestFocus();
                        });
                        return false;
                    }

                    try
                    {
                        // Integer.valueOf accepts a sign, so a negative number reaches the range
                        // checks below.
                        Integer lNewValidValue = Integer.valueOf(lDateText);
                        if (fAgesAllowed || fYearsAllowed)
                        {

                            // With ages allowed, any non-negative value that passes checkBounds is
                            // kept as an age. A negative value shows the child-age range error.
                            if (fAgesAllowed)
                            {
                                // report a range error (the reported object is always
                                // an Integer)
                                if (!checkBounds(lNewValidValue))
                                {
                                    setFieldText(fLastValidValue);
                                    return false;
                                }

                                if ((lNewValidValue.intValue() >= 0))
                                {
                                    // prompt a warning when overriding
                                    // program data
                                    if (rechner.isRed()
                                        && !rechner.sameObjects(
                                            lNewValidValue, fLastValidValue))
                                    {
                                        int result = LeoAlert.showWarning(
                                            rechner,
                                            USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                            "", //$NON-NLS-1$
                                            null);
                                        if (result != JOptionPane.OK_OPTION)
                                        {
                                            setFieldText(fLastValidValue);
                                            return false;
                                        }
                                        rechner.clearRed();
                                    }

                                    fLastValidValue = lNewValidValue;
                                    // we have a valid value, update the text
                                    // field
                                    setFieldText(fLastValidValue);
                                    return true;
                                }
                                // invalid value, string says it all
                                setFieldText(fLastValidValue);
                                LeoAlert.showErrorAlert(rechner,
                                    "bvChildageoutofrange", String.valueOf(lNewValidValue), null, this); //$NON-NLS-1$

                                return false;
                            }
                            // Without ages but with years allowed, only 1 to 99 is accepted.
                            if ((lNewValidValue.intValue() > 0)
                                && (lNewValidValue.intValue() < 100))
                            {
                                // prompt a warning when
                                // overriding program data
                                if (rechner.isRed())
                                {
                                    int result = LeoAlert.showWarning(rechner,
                                        USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                        "", //$NON-NLS-1$
                                        null);
                                    if (result != JOptionPane.OK_OPTION)
                                    {
                                        setFieldText(fLastValidValue);
                                        return false;
                                    }
                                    rechner.clearRed();
                                }
                                fLastValidValue = lNewValidValue;
                                // we have a valid value, update the text field
                                setFieldText(fLastValidValue);
                                return true;
                            }
                            // invalid value, string says it all
                            setFieldText(fLastValidValue);
                            LeoAlert.showErrorAlert(this,
                                "durationoutofrange", String.valueOf(lNewValidValue), null, //$NON-NLS-1$
                                this);
                            return false;
                        }
                        // error: ages are not allowed
                        setFieldText(fLastValidValue);
                        // Reached when neither ages nor years are allowed; any number is refused.
                        LeoAlert.showErrorAlert(rechner, "agesnotallowed", //$NON-NLS-1$
                            null, null, this);
                        return false;
                    }
                    catch (NumberFormatException ex)
                    {
                        // try if a shortform is being given
                        return setShortForm(lDateText, false);
                    }
                }
                // Accepted paths that did not return early end here.
                return true;
            }

        };
        // Mandatory background while the row is selected; the update*FieldsColor methods switch
        // it.
        dateField.setBackground(LeoColors.MANDATORY);
        DateCombo dateCombo = new DateCombo()
        {
            @Override
            public void setSelectedIndex(int anIndex)
            {
                // Choosing another entry while rechner.isRed() asks first. Declining returns
                // before super runs, so the selection stays as it was.
                if ((anIndex != getSelectedIndex()) && rechner.isRed())
                {
                    int result = LeoAlert.showWarning(rechner,
                        USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    if (result != JOptionPane.OK_OPTION)
                    {
                        return;
                    }
                    rechner.clearRed();
                }
                super.setSelectedIndex(anIndex);
            }

            @Override
            protected void fireRealActionEvent()
            {
                // Fires the normal action event first, then brings the row into line with the new
                // value.
                super.fireActionEvent();
                // test if the label must be updated (for real dates and
                // age values)
                Object obj = dateField.getDate();
                //test if person is a other person.
                boolean isOtherPerson = person.getName().startsWith("person");
                // The row is found by the identity of this editor in the list picked by the
                // person's name prefix. The late start at the same index is then used.
                int personIndex = isOtherPerson ? otherPersonsDates.indexOf(dateField) : childrenDates.indexOf(dateField);
                DateField lateStartDateField = isOtherPerson
                    ? otherPersonsLateStartDates.get(personIndex)
                    : childrenLateStartDates.get(personIndex);

                Calendar lateStartCal = (Calendar) lateStartDateField.getDate();

                if (obj instanceof Calendar calObj)
                {
                    // we dont want an aditional label
                    explicitLabel.setText(""); // $NON-NLS-1$
                    // now we want to compare the chosen last date with the late start date
                    calObj.add(Calendar.MONTH, 1);
                    // A typed date is snapped to the last day of its month. 15.03.2030 plus a
                    // month is 15.04.2030, setting day 1 gives 01.04.2030, and subtracting a day
                    // gives 31.03.2030, which is written back to the field.
                    calObj.set(Calendar.DAY_OF_MONTH, 1);
                    calObj.add(Calendar.DAY_OF_YEAR, -1);
                    dateField.setDate(obj);

                    Calendar endCal = calObj;
                    // A late start after the new end is cleared without an alert, whereas
                    // handleLateStartAction shows one.
                    if (lateStartCal != null)
                    {
                        if (lateStartCal.after(endCal))
                        {
                            lateStartDateField.setDate((Calendar) (null));
                        }
                    }
                }
                else
                {
                    if (obj instanceof Integer intObj)
                    {
                        // An age gives the same month-end date the label shows, and the late start
                        // is checked against that date.
                        Calendar fromCal = getPersonFromDateForAge(person, intObj);
                        fromCal.add(Calendar.DATE, -1);

                        explicitLabel.setText("(=" + DeathBvLeistungsdauerPanel.fFormat.format(fromCal
                            .getTime()) + ")"); // $NON-NLS-1$

                        Calendar endCal = fromCal;
                        if (lateStartCal != null)
                        {
                            if (lateStartCal.after(endCal))
                            {
                                lateStartDateField.setDate((Calendar) (null));
                            }
                        }
                    }
                    else
                    {
                        // we dont want a aditional label
                        explicitLabel.setText(""); // $NON-NLS-1$
                        // A symbol or an empty end gives no date to compare, and the late start is
                        // cleared regardless.
                        lateStartDateField.setDate((Calendar) (null));
                    }
                }
                // rechner rebuilds its benefit tables after every committed end value.
                rechner.updateLeistungenTables(false);
            }
        };

        dateField.setColumns(10);
        dateField.setTellWhenEmpty(true);
        dateCombo.setEditor(dateField);
        dateCombo.setEditable(true);

        // Every row offers DATE and AGE. Only rows whose name starts with "person" also offer
        // WIE_STAMMRENTE, which getPersonEndDate resolves through rechner.getDeathCal().
        dateCombo.addSymbol("DATE");
        dateCombo.addSymbol("AGE");

        if (person.getName().startsWith("person"))
        {
            dateCombo.addSymbol("WIE_STAMMRENTE");
        }

        dateField.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                // If rechner cannot stop its open editors, the field is made unfocusable and
                // becomes focusable again on a later turn of the event queue.
                boolean flag = rechner.stopEditors();
                if (!flag)
                {
                    dateField.setFocusable(false);
                    SwingUtilities.invokeLater(() -> dateField.setFocusable(true));
                }
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                handleFocusLost(e);
            }
        });
        return dateCombo;

    }

    /**
     * Creates the late start date field of the given person.
     *
     * @return a DateField object
     */
    private DateField getLateStartDateField(NamedPerson namedPerson, DateField endDateField)
    {

        // Late start field of a child or other-person row. isChanged reports whether the change
        // seen by the last valueReallyChanged was kept. While rechner.isRed(), a declined warning
        // restores fLastModelValue and leaves changed false; an accepted warning clears the red
        // state. postActionEvent always re-runs handleLateStartAction after the listeners.
        final DateField lateStartDateField = new DateField(true, false)
        {
            private boolean changed = false;

            @Override
            public boolean isChanged()
            {
                return changed;
            }

            @Override
            public boolean valueReallyChanged()
            {
                boolean flag = super.valueReallyChanged();
                if (flag && rechner.isRed())
                {
                    int result = LeoAlert.showWarning(rechner,
                        USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    if (result != JOptionPane.OK_OPTION)
                    {
                        setFieldText(fLastModelValue);
                        fLastValidValue = fLastModelValue;
                        changed = false;
                    }
                    else
                    {
                        rechner.clearRed();
                        changed = true;
                    }
                }
                else
                {
                    changed = flag;
                }
                // The result from super is returned even when the change was undone; callers read
                // isChanged for the kept state.
                return flag;
            }

            @Override
            public void postActionEvent()
            {
                super.postActionEvent();
                handleLateStartAction(namedPerson, this, endDateField);
            }
        };

        lateStartDateField.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                boolean flag = rechner.stopEditors();
                if (!flag)
                {
                    lateStartDateField.setFocusable(false);
                    SwingUtilities.invokeLater(() -> lateStartDateField.setFocusable(true));

                }
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                handleFocusLost(e);
            }
        });
        // Only a kept change triggers the range check and the rechner table update.
        lateStartDateField.addActionListener(e -> {
            if (lateStartDateField.isChanged())
            {
                handleLateStartAction(namedPerson, lateStartDateField, endDateField);
                rechner.updateLeistungenTables(false);
            }

        });
        lateStartDateField.setColumns(13);
        lateStartDateField.setTellWhenEmpty(true);
        // Starts empty, meaning no late start.
        lateStartDateField.setDate((Calendar) (null));
        // Enter is bound to this action, so pressing it posts the field's action event. That runs
        // the listener above and then handleLateStartAction from postActionEvent.
        Action doNothing = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                lateStartDateField.postActionEvent();
            }
        };
        lateStartDateField.getInputMap().put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
        lateStartDateField.getActionMap().put(DO_NOTHING, doNothing);

        return lateStartDateField;
    }

    /**
     * When focus leaves a field for a JButton while some component still owns focus, the button is
     * passed to rechner.handleButton.
     */
    private void handleFocusLost(FocusEvent e)
    {
        if (e.getOppositeComponent() instanceof JButton button
            && KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .getFocusOwner() != null)
        {
            rechner.handleButton(button);
        }
    }

    /**
     * Snaps a late start and checks it against its row's end. A Calendar end is used as it is. An
     * age end becomes the day before the first of the month after that age. A symbol or an empty
     * end gives no check. The late start is moved to the first of its month; if it then lies after
     * the end, an alert shows the end and the late start is cleared. Example: with the end
     * 31.03.2030, a late start of 15.03.2030 becomes 01.03.2030 and stays, while one of
     * 15.04.2030 becomes 01.04.2030 and is cleared.
     */
    private void handleLateStartAction(NamedPerson child, DateField lateStartDateField, DateField endDateField)
    {
        Calendar lateStartCal = (Calendar) lateStartDateField.getDate();
        Calendar endCal = null;
        Object obj = endDateField.getDate();
        if (obj instanceof Calendar calObj)
        {
            // The end is copied into the shared calendar, so the end field's own calendar object
            // is not modified here.
            calendar.setTime(calObj.getTime());
            endCal = calendar;
        }
        else
        {
            if (obj instanceof Integer intObj)
            {
                Calendar fromCal = getPersonFromDateForAge(child, intObj);
                fromCal.add(Calendar.DATE, -1);
                endCal = fromCal;
            }

        }
        if (lateStartCal != null)
        {
            // The day is set on the calendar returned by getDate, and the snapped value is written
            // back to the field.
            lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
            lateStartDateField.setDate(lateStartCal);
        }

        if ((lateStartCal != null) && (endCal != null)
            && lateStartCal.after(endCal))
        {
            LeoAlert.showErrorAlert(null,
                "periodhigheralert",
                fFormat.format(endCal.getTime()));
            lateStartDateField.setDate((Calendar) (null));
        }
    }

    /**
     * Returns the partner's late start Leistungsdauer date.
     *
     * @return a Date object
     */
    public Date getPartnerLateDate()
    {
        // Returns null when the partner is absent or unselected, or when no late start is set.
        if (isPartnerSelected())
        {
            Calendar cal = (Calendar) partnerLateStartDateField.getDate();
            if (cal != null)
            {
                return cal.getTime();
            }
        }
        return null;
    }

    /**
     * Collects the distinct boundary dates of the selected rows: the partner's first, then the
     * other persons' only when nachReglement is true, then the children's. Each row adds the day
     * after its end and, when it is later than rentenStart, its start. Duplicates are dropped by
     * Date.equals, so two rows ending on the same day add one entry.
     */
    public List<Date> getLeistungsdauerDates(Date rentenStart, boolean nachReglement)
    {
        ArrayList<Date> vec = new ArrayList<>();
        if (rechner.getPartner() != null)
        {
            if (isPartnerSelected())
            {
                addThePartnerDates(rentenStart, vec);
            }
        }
        List<NamedPerson> otherPersons = rechner.getOtherPersons();

        if (nachReglement)
        {
            addTheOtherPersonsDates(rentenStart, vec, otherPersons);
        }
        addTheChildrenDates(rentenStart, vec);
        return vec;
    }

    private void addTheChildrenDates(Date rentenStart,
                                     ArrayList<Date> vec)
    {
        // Pairs childrenDates[i] with rechner.getChildren().get(i), so getChildren must list the
        // children in the order of the child rows.
        List<NamedPerson> children = rechner.getChildren();
        for (int i = 0; i < childrenDates.size(); i++)
        {
            NamedPerson child = children.get(i);
            DateField dateField = childrenDates.get(i);
            JCheckBox cb = childrenSelection.get(i);
            if (cb.isSelected())
            {
                // Symbols and empty ends add nothing.
                Object obj = dateField.getDate();
                if (obj instanceof Calendar calObj)
                {
                    addPersonDateFromCalendar(rentenStart, vec, i, child, calObj);
                }
                else
                {
                    if (obj instanceof Integer intObj)
                    {
                        addChildDateFromAge(rentenStart, vec, i, child, intObj);
                    }
                }
            }
        }
    }

    private void addChildDateFromAge(Date rentenStart,
                                     ArrayList<Date> vec,
                                     int i,
                                     NamedPerson child,
                                     Integer intObj)
    {
        // The end boundary is the first of the month after the age is reached, the day after the
        // displayed end; an age reached on 15.03.2030 gives 01.04.2030.
        Calendar fromCal = getPersonFromDateForAge(child, intObj);
        Date date = fromCal.getTime();
        if (!vec.contains(date))
        {
            vec.add(date);
        }
        // test if there is a late start date
        Date startDate = getChildLateStartDate(i);
        // The start is the later of the late start and the first of the birth month. A child born
        // on 17.08.2015 with no late start gets 01.08.2015.
        Date birthday = child.getBirthdate().getTime();
        calendar.setTime(birthday);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        birthday = calendar.getTime();
        if ((startDate == null) || startDate.before(birthday))
        {
            startDate = birthday;
        }

        // A start is added only when rentenStart is given and the start lies after it. The end
        // boundary is added in either case.
        if ((rentenStart != null) && startDate.after(rentenStart))
        {
            if (!vec.contains(startDate))
            {
                vec.add(startDate);
            }
        }
    }

    private void addTheOtherPersonsDates(Date rentenStart,
                                         ArrayList<Date> vec,
                                         List<NamedPerson> otherPersons)
    {
        // Pairs otherPersonsDates[i] with otherPersons.get(i), so that list must follow the order
        // of the other-person rows.
        for (int i = 0; i < otherPersonsDates.size(); i++)
        {
            NamedPerson person = otherPersons.get(i);
            DateField dateField = otherPersonsDates.get(i);
            JCheckBox cb = otherPersonsSelection.get(i);
            if (cb.isSelected())
            {
                Object obj = dateField.getDate();
                if (obj instanceof Calendar calObj)
                {
                    addPersonDateFromCalendar(rentenStart, vec, i, person, calObj);
                }
                else
                {
                    if (obj instanceof Integer intObj)
                    {
                        addOtherPersonsDatesFromAge(rentenStart, vec, i, person, intObj);
                    }
                }
            }
        }
    }

    private void addOtherPersonsDatesFromAge(Date rentenStart,
                                             ArrayList<Date> vec,
                                             int i,
                                             NamedPerson person,
                                             Integer intObj)
    {
        // Same boundaries as addChildDateFromAge, using the other-person late start instead.
        Calendar fromCal = getPersonFromDateForAge(person, intObj);
        Date date = fromCal.getTime();
        if (!vec.contains(date))
        {
            vec.add(date);
        }
        // test if there is a late start date
        Date startDate = getOtherPersonLateStartDate(i);
        Date birthday = person.getBirthdate().getTime();
        calendar.setTime(birthday);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        birthday = calendar.getTime();
        if ((startDate == null) || startDate.before(birthday))
        {
            startDate = birthday;
        }

        if ((rentenStart != null) && startDate.after(rentenStart))
        {
            if (!vec.contains(startDate))
            {
                vec.add(startDate);
            }
        }
    }

    /**
     * For an explicit end date the boundary is the following day, so 31.03.2030 gives 01.04.2030.
     * The late start getter is chosen by the person's relative name prefix, so i must be the index
     * within that person's group.
     */
    private void addPersonDateFromCalendar(Date rentenStart,
                                           ArrayList<Date> vec,
                                           int i,
                                           NamedPerson person,
                                           Calendar calObj)
    {
        Date date = calObj.getTime();
        // Uses the shared calendar. Each value is taken out with getTime before the calendar is
        // reused for the birthday.
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        Date endDate = calendar.getTime();
        if (!vec.contains(endDate))
        {
            vec.add(endDate);
        }
        // test if there is a late start date
        Date startDate = person.getRelativeName().startsWith("person") // $NON-NLS-1$
            ? getOtherPersonLateStartDate(i)
            : getChildLateStartDate(i);
        Date birthday = person.getBirthdate().getTime();
        calendar.setTime(birthday);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        birthday = calendar.getTime();
        if ((startDate == null) || startDate.before(birthday))
        {
            startDate = birthday;
        }
        if ((rentenStart != null) && startDate.after(rentenStart))
        {
            if (!vec.contains(startDate))
            {
                vec.add(startDate);
            }
        }
    }

    private void addThePartnerDates(Date rentenStart, ArrayList<Date> vec)
    {
        Calendar cal;
        cal = null;
        // The partner end comes from "MO" (the day before the mortal-age date), from an age
        // (partner.getDateForAge of that age) or from a Calendar. Any other value adds nothing.
        Object partnerRenteDate = partnerDateField.getDate();
        if ("MO".equals(partnerRenteDate))
        {
            int mortalAge = rechner.getPartner().getMortalAge();
            cal = rechner.getPartner().getDateForAge(mortalAge);
            cal.add(Calendar.DATE, -1);
        }
        else if (partnerRenteDate instanceof Integer intObj)
        {
            cal = rechner.getPartner().getDateForAge(intObj);
        }
        else if (partnerRenteDate instanceof Calendar)
        {
            cal = (Calendar) partnerDateField.getDate();
        }

        if (cal != null)
        {
            calendar.setTime(cal.getTime());
            // The boundary is the day after the end. It is added only when it lies after
            // rentenStart and is not already in the list.
            calendar.add(Calendar.DATE, 1);
            Date date = calendar.getTime();
            // add the dates
            if ((rentenStart != null) && date.after(rentenStart))
            {
                if (!vec.contains(date))
                {
                    vec.add(date);
                    // let's add the partner date again if there is
                    // a late start of the Partner lenght
                    cal = (Calendar) partnerLateStartDateField.getDate();
                    // The partner's late start is added only together with a newly added end
                    // boundary, and without the birth-month floor that the other rows apply.
                    if (cal != null)
                    {
                        calendar.setTime(cal.getTime());
                        date = calendar.getTime();
                        if (!vec.contains(date))
                        {
                            vec.add(date);
                        }
                    }
                }
            }
        }
    }

    public Date getChildEndDate(NamedPerson child,
                                int childIndex)
    {
        // Returns null for an unselected child, or when the end is a symbol or empty. A Calendar
        // end comes back as a new Date via the shared calendar; an age gives the last day of the
        // month in which it is reached.
        if (!childrenSelection.get(childIndex).isSelected())
        {
            return null;
        }
        DateField dateField = childrenDates.get(childIndex);
        Object obj = dateField.getDate();
        Date date = null;
        if (obj instanceof Calendar calObj)
        {
            calendar.setTime(calObj.getTime());
            date = calendar.getTime();
        }
        else
        {
            if (obj instanceof Integer intObj)
            {
                Calendar fromCal = getPersonFromDateForAge(child, intObj);
                fromCal.add(Calendar.DATE, -1);

                date = fromCal.getTime();
            }
        }

        return date;
    }

    public Date getPersonEndDate(NamedPerson person,
                                 int personIndex)
    {
        // Works like getChildEndDate, with "WIE_STAMMRENTE" resolved through
        // rechner.getDeathCal().
        if (!otherPersonsSelection.get(personIndex).isSelected())
        {
            return null;
        }
        DateField dateField = otherPersonsDates.get(personIndex);
        Object obj = dateField.getDate();
        Date date = null;
        if ("WIE_STAMMRENTE".equals(obj))
        {
            Calendar cal = rechner.getDeathCal();
            date = cal.getTime();
        }
        else if (obj instanceof Calendar calObj)
        {
            calendar.setTime(calObj.getTime());
            date = calendar.getTime();
        }
        else if (obj instanceof Integer intObj)
        {
            Calendar fromCal = getPersonFromDateForAge(person, intObj);
            fromCal.add(Calendar.DATE, -1);
            date = fromCal.getTime();
        }

        return date;
    }

    public Date getChildLateStartDate(int childIndex)
    {
        // Returns null when the child is unselected or the late start is empty.
        if (!childrenSelection.get(childIndex).isSelected())
        {
            return null;
        }
        DateField dateField = childrenLateStartDates.get(childIndex);
        Object obj = dateField.getDate();
        Date date = null;
        if (obj instanceof Calendar calObj)
        {
            date = calObj.getTime();
        }
        return date;
    }

    public Date getOtherPersonLateStartDate(int personIndex)
    {
        // Returns null when the other person is unselected or the late start is empty.
        if (!otherPersonsSelection.get(personIndex).isSelected())
        {
            return null;
        }
        DateField dateField = otherPersonsLateStartDates.get(personIndex);
        Object obj = dateField.getDate();
        Date date = null;
        if (obj instanceof Calendar calObj)
        {
            date = calObj.getTime();
        }
        return date;
    }

    public void saveData()
    {
        // Writes under the same default name that updateFromPrefs() reads.
        saveData("deathBvInputRechnerLeistungsdauer"); //$NON-NLS-1$
    }

    public void saveData(String name)
    {
        // The list layout mirrors updateFromPrefs(String): partner end and flag, child ends and
        // flags, partner late start, child late starts, other-person ends and flags, other-person
        // late starts. Changing the order in one method without the other misaligns every later
        // entry.
        NamedVector leistungsdauerVec = rechner.getNamedVector(name);
        // build a list of the data objects of the persons
        List<Object> value = new ArrayList<>();
        NamedPerson partner = rechner.getPartner();
        if (partner != null)
        {
            // Values are stored as the fields return them: a Calendar, an Integer age, a symbol
            // String or null.
            value.add(partnerDateField.getDate());
            value.add(Boolean.valueOf(partnerCheckBox.isSelected()));
        }
        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("child")) // $NON-NLS-1$
            {
                DateField dateField = childrenDates.get(childIndex);

                Object obj = dateField.getDate();

                value.add(obj);
                value.add(Boolean.valueOf(childrenSelection.get(childIndex)
                    .isSelected()));
                childIndex++;
            }
        }
        // now the late start dates
        if (rechner.getPartner() != null)
        {
            value.add(partnerLateStartDateField.getDate());
        }
        childIndex = 0;
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("child")) // $NON-NLS-1$
            {
                DateField dateField = childrenLateStartDates.get(childIndex);
                Object obj = dateField.getDate();
                value.add(obj);
                childIndex++;
            }
        }
        // save other persons
        int personIndex = 0;
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("person")) // $NON-NLS-1$
            {
                DateField dateField = otherPersonsDates.get(personIndex);

                Object obj = dateField.getDate();

                value.add(obj);
                value.add(Boolean.valueOf(
                    otherPersonsSelection.get(personIndex).isSelected()));
                personIndex++;
            }
        }

        personIndex = 0;
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("person")) // $NON-NLS-1$
            {
                DateField dateField = otherPersonsLateStartDates
                    .get(personIndex);
                Object obj = dateField.getDate();
                value.add(obj);
                personIndex++;
            }
        }

        // Replaces the whole stored list.
        leistungsdauerVec.setValue(value);
    }

    public boolean isPersonSelected(NamedPerson person)
    {
        // The partner is matched by the name "partner". Children and other persons are matched by
        // identity, with each group's index counted separately as in initialize. A person found in
        // no group gives false.
        if (person.getName().equals("partner"))
        {
            return (partnerCheckBox != null) && partnerCheckBox.isSelected();
        }

        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson p : persons)
        {
            if (p.getRelativeName().startsWith("child")) // $NON-NLS-1$
            {
                if (p == person)
                {
                    JCheckBox cb = childrenSelection.get(childIndex);
                    return cb.isSelected();
                }
                childIndex++;
            }
        }
        int personIndex = 0;
        for (NamedPerson p : persons)
        {
            if (p.getRelativeName().startsWith("person")) // $NON-NLS-1$
            {
                if (p == person)
                {
                    JCheckBox cb = otherPersonsSelection.get(personIndex);
                    return cb.isSelected();
                }
                personIndex++;
            }
        }

        return false;
    }

    public boolean isChildEditable(NamedPerson person, Date from)
    {

        // get the index of the child

        int childIndex = 0;
        // True only for a selected child whose end resolves to a date, and only when from lies
        // between the late start and the end, both inclusive. With end 31.03.2030 and late start
        // 01.09.2025, 01.03.2030 is editable while 01.04.2030 and 01.08.2025 are not. Without a
        // late start there is no lower bound.
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson p : persons)
        {
            if (p.getRelativeName().startsWith("child")) // $NON-NLS-1$
            {
                if (p == person)
                {

                    JCheckBox cb = childrenSelection.get(childIndex);
                    if (!cb.isSelected()) { return false; }

                    // test if the from date is between the
                    // calculated child start and end dates

                    Date childEndDate = getChildEndDate(person, childIndex);
                    // A symbol or an empty end makes the child not editable.
                    if (childEndDate == null) { return false; }

                    Calendar fromCal = Calendar.getInstance();
                    fromCal.clear();
                    fromCal.setTime(from);

                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    cal.setTime(childEndDate);

                    if (fromCal.after(cal)) { return false; }

                    // check the lower bound as well

                    Date childLateStart = getChildLateStartDate(childIndex);
                    if (childLateStart != null)
                    {
                        Calendar lateStartCal = Calendar.getInstance();
                        lateStartCal.clear();
                        lateStartCal.setTime(childLateStart);
                        if (fromCal.before(lateStartCal)) { return false; }
                    }

                    return true;
                }
                childIndex++;
            }
        }
        return false;
    }

    public boolean isOtherPersonEditable(NamedPerson person, Date from)
    {

        // get the index of the person

        int personIndex = 0;
        // Same window test as isChildEditable, applied to other persons; a "WIE_STAMMRENTE" end
        // resolves through rechner.getDeathCal().
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson p : persons)
        {
            if (p.getRelativeName().startsWith("person")) // $NON-NLS-1$
            {
                if (p == person)
                {

                    JCheckBox cb = otherPersonsSelection.get(personIndex);
                    if (!cb.isSelected()) { return false; }

                    // test if the from date is between the
                    // calculated person start and end dates

                    Date personEndDate = getPersonEndDate(person, personIndex);
                    if (personEndDate == null) { return false; }

                    Calendar fromCal = Calendar.getInstance();
                    fromCal.clear();
                    fromCal.setTime(from);

                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    cal.setTime(personEndDate);

                    if (fromCal.after(cal)) { return false; }

                    // check the lower bound as well

                    Date personLateStart = getOtherPersonLateStartDate(personIndex);
                    if (personLateStart != null)
                    {
                        Calendar lateStartCal = Calendar.getInstance();
                        lateStartCal.clear();
                        lateStartCal.setTime(personLateStart);
                        if (fromCal.before(lateStartCal)) { return false; }
                    }

                    return true;
                }
                personIndex++;
            }
        }
        return false;
    }

    public void conditionallyDisableZusatzrente(Float zusatzrenteProzent)
    {
        // Any non-null percentage, zero included, enables every other-person row; null disables
        // them all.
        boolean enabled = (zusatzrenteProzent != null);
        int size = otherPersonsDateCombos.size();
        for (int i = 0; i < size; i++)
        {
            // The overridden setSelected also recolors the row through
            // updateOtherPersonFieldsColor.
            otherPersonsSelection.get(i).setSelected(enabled);
            otherPersonsSelection.get(i).setEnabled(enabled);
            otherPersonsDateCombos.get(i).setEnabled(enabled);
            otherPersonsLateStartDates.get(i).setEnabled(enabled);
            // Enabling puts WIE_STAMMRENTE into an empty end and keeps any existing value.
            if (otherPersonsDates.get(i).getText().isEmpty() && enabled)
            {
                otherPersonsDates.get(i).setDate("WIE_STAMMRENTE");
            }
            // Disabling empties both the end text and the late start text.
            if (!enabled)
            {
                otherPersonsDates.get(i).setText("");
                otherPersonsLateStartDates.get(i).setText("");
            }
        }
    }

    public boolean isPartnerRenteEditable(Date from)
    {
        // Needs the partner row, because partnerCheckBox is dereferenced without a null test. from
        // must lie on or before the partner end and, when a late start is set, on or after it.
        if (partnerCheckBox.isSelected() && (from != null))
        {

            Calendar cal = null;
            Object partnerRenteDate = partnerDateField.getDate();
            // "MO" resolves to the day before the mortal-age date and an age to the last day of
            // the month in which it is reached. Otherwise the field value itself is taken as the
            // end.
            if ("MO".equals(partnerRenteDate))
            {
                int mortalAge = rechner.getPartner().getMortalAge();
                cal = rechner.getPartner().getDateForAge(mortalAge);
                cal.add(Calendar.DATE, -1);
            }
            else if (partnerRenteDate instanceof Integer intObj)
            {
                cal = getPersonFromDateForAge(rechner.getPartner(), intObj);
                cal.add(Calendar.DATE, -1);
            }
            else
            {
                cal = (Calendar) partnerDateField.getDate();
            }
            // An empty end means the partner is not editable.
            if (cal == null)
            {
                return false;
            }
            Calendar fromCal = Calendar.getInstance();
            fromCal.clear();
            fromCal.setTime(from);

            if (fromCal.after(cal))
            {
                return false;
            }
            Calendar lateStartCal = (Calendar) partnerLateStartDateField
                .getDate();
            return (lateStartCal == null) || !fromCal.before(lateStartCal);
        }
        return false;
    }

    public boolean isMandatoryFieldsOk()
    {
        int childIndex = 0;
        // Checks children first and then other persons, stopping at the first enabled end field
        // with blank text. It warns with the row's checkbox text, moves focus to that row's combo
        // and returns false. An end field that is disabled may stay empty.
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("child"))// $NON-NLS-1$
            {
                DateField dateField = childrenDates.get(childIndex);
                DateCombo dateCombo = childrenDateCombos.get(childIndex);
                JCheckBox cb = childrenSelection.get(childIndex);

                if (dateField.isEnabled()
                    && dateField.getText().trim().isEmpty())
                {
                    LeoAlert.showWarningOkOnly(dateCombo, "PleaseFillMissingMandatoryData", cb.getText(), null);
                    dateCombo.requestFocus();

                    return false;
                }
                childIndex++;
            }
        }
        int personIndex = 0;
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("person"))// $NON-NLS-1$
            {
                DateField dateField = otherPersonsDates.get(personIndex);
                DateCombo dateCombo = otherPersonsDateCombos.get(personIndex);
                JCheckBox cb = otherPersonsSelection.get(personIndex);
                if (dateField.isEnabled()
                    && dateField.getText().trim().equals(""))
                {
                    LeoAlert.showWarningOkOnly(dateCombo, "PleaseFillMissingMandatoryData", cb.getText(), null);
                    dateCombo.requestFocus();

                    return false;
                }
                personIndex++;
            }
        }

        return true;
    }

    private void updateChildFieldsColor(JCheckBox childCb, boolean selected)
    {
        // A box that is not in the list gives -1 and is ignored. A selected row gets the mandatory
        // color on the end field and white on the late start, both enabled. An unselected row gets
        // the look-and-feel inactive background and is disabled.
        int childIndex = childrenSelection.indexOf(childCb);
        if (childIndex != -1)
        {
            DateField childDateField = childrenDates.get(childIndex);
            DateCombo childDateCombo = childrenDateCombos.get(childIndex);
            childDateField.setBackground(selected
                ? LeoColors.MANDATORY
                : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
            childDateCombo.setEnabled(selected);

            DateField childLateDateField = childrenLateStartDates.get(childIndex);
            childLateDateField.setBackground(selected
                ? Color.WHITE
                : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
            childLateDateField.setEnabled(selected);

        }
    }

    private void updatePartnerFieldsColor(boolean selected)
    {
        // Same color and enabling scheme as updateChildFieldsColor, applied to the partner fields.
        partnerDateField.setBackground(selected
            ? LeoColors.MANDATORY
            : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
        partnerDateCombo.setEnabled(selected);

        partnerLateStartDateField.setBackground(selected
            ? Color.WHITE
            : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
        partnerLateStartDateField.setEnabled(selected);

    }

    private void updateOtherPersonFieldsColor(JCheckBox personCb, boolean selected)
    {
        // A box that is not in the list gives -1 and is ignored. The end field gets the mandatory
        // or inactive background, and the combo is enabled to match the selection.
        int personIndex = otherPersonsSelection.indexOf(personCb);
        if (personIndex != -1)
        {
            DateField personDateField = otherPersonsDates.get(personIndex);
            DateCombo personDateCombo = otherPersonsDateCombos.get(personIndex);
            personDateField.setBackground(selected
                ? LeoColors.MANDATORY
                : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
            personDateCombo.setEnabled(selected);

            DateField personLateDateField = otherPersonsLateStartDates.get(personIndex);
            personLateDateField.setBackground(selected
                ? Color.WHITE
                : UIManager.getColor(TEXT_FIELD_INACTIVE_BACKGROUND));
            personDateField.setEnabled(selected);

        }
    }

    public void resetData()
    {
        // Runs only when a partner row was built. The partner becomes selected, its end is
        // re-defaulted with reset true and its late start is cleared.
        if (partnerCheckBox != null)
        {
            partnerCheckBox.setSelected(true);
            partnerCheckBox.setEnabled(true);
            updatePartnerLastDate(true);
            partnerLateStartDateField.setDate((Calendar) (null));
        }

        int childIndex = 0;
        List<NamedPerson> persons = rechner.getPersons();
        for (NamedPerson person : persons)
        {
            if (person.getRelativeName().startsWith("child")) // $NON-NLS-1$
            {
                DateField dateField = childrenDates.get(childIndex);
                JCheckBox cb = childrenSelection.get(childIndex);
                // Children go back to age 20, selected, with no late start.
                dateField.setDate(Integer.valueOf(20));
                cb.setSelected(true);
                JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
                updateExplicitLabel(dateField, explicitLabel, person);
                DateField lateDateField = childrenLateStartDates.get(childIndex);
                lateDateField.setDate((Calendar) (null));
                childIndex++;
            }
        }

        // Other persons end up deselected, disabled and emptied.
        conditionallyDisableZusatzrente(null);
    }

    private DateCombo getPartnerDateCombo(JLabel partnerExplicitLabel)
    {
        // Built once, and partnerDateField is set along with it; later calls return the same
        // combo.
        if (partnerDateCombo == null)
        {

            DateField dateField = new DateField(true, false)
            {
                // The partner and partnerMaxAge are captured when the field is built. A later
                // change of the partner's mortal age is therefore not seen by the age check.
                NamedPerson partner = rechner.getPartner();
                private int partnerMaxAge = partner.getMortalAge();

                @Override
                public boolean parseFieldText()
                {
                    // Parses like the child and other-person field, except that the lower-bound
                    // and harmed-death checks are replaced by the partner limit
                    // latestPartnerCalendar.
                    String lDateText = getText().trim();
                    try
                    {
                        if (lDateText.length() != 0)
                        {
                            if (fDatesAllowed == 0)
                            {
                                throw new ParseException(lDateText, 0);
                            }
                            // Assume we have a valid date
                            if (lDateText.endsWith(".00"))
                            {
                                lDateText = lDateText.substring(0, lDateText
                                    .length() - 2)
                                    + "2000";
                            }
                            if (lDateText.endsWith(".0"))
                            {
                                lDateText = lDateText.substring(0, lDateText
                                    .length() - 1)
                                    + "2000";
                            }
                            Calendar lDate = DateUtils
                                .createEmptyCalendarInstance();
                            lDate.setTime(fFormat.parse(lDateText));
                            int lYear = lDate.get(Calendar.YEAR);
                            if (lYear < IFDateField.YEAR_LIMIT)
                            {
                                lYear += 2000;
                            }
                            if (lYear < 100)
                            {
                                lYear += 1900;
                            }
                            if ((lYear < 1880) || (lYear > 2160))
                            {
                                // error: year out of range
                                LeoAlert.showErrorAlert(getParent(),
                                    "yearoutofrange", String.valueOf(lYear), //$NON-NLS-1$
                                    null);
                                setFieldText(fLastValidValue);
                                return false;
                            }
                            lDate.set(Calendar.YEAR, lYear);
                            Calendar lNewValidValue = DateUtils
                                .createEmptyCalendarInstance();
                            lNewValidValue.set(Calendar.YEAR, lDate
                                .get(Calendar.YEAR));
                            lNewValidValue.set(Calendar.MONTH, lDate
                                .get(Calendar.MONTH));
                            lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate
                                .get(Calendar.DAY_OF_MONTH));
                            if (fDisplayDayOffset != 0)
                            {
                                lNewValidValue
                                    .add(Calendar.DATE, -fDisplayDayOffset);
                            }
                            // report a range error
                            if (!checkBounds(lNewValidValue))
                            {
                                return false;
                            }

                            // the date must not be after the partner's latest date
                            if (lDate.after(latestPartnerCalendar))
                            {
                                // A date after the partner limit is refused, and the alert shows
                                // latestPartnerStr.
                                LeoAlert.showErrorAlert(
                                    this,
                                    DATE_OUT_OF_RANGE,
                                    latestPartnerStr,
                                    null);
                                setFieldText(fLastValidValue);
                                return false;
                            }

                            // prompt a warning when overriding program data
                            if (rechner.isRed()
                                && !rechner.sameObjects(lNewValidValue,
                                    fLastValidValue))
                            {
                                int result = LeoAlert.showWarning(
                                    DeathBvLeistungsdauerPanel.this,
                                    USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                    "", //$NON-NLS-1$
                                    null);
                                if (result != JOptionPane.OK_OPTION)
                                {
                                    setFieldText(fLastValidValue);
                                    return false;
                                }
                            }
                            fLastValidValue = lNewValidValue;
                        }
                        else
                        if (fLastValidValue != null)
                        {
                            // empty is allowed
                            if (rechner.isRed())
                            {
                                int result = LeoAlert.showWarning(
                                    DeathBvLeistungsdauerPanel.this,
                                    USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                    "", //$NON-NLS-1$
                                    null);
                                if (result != JOptionPane.OK_OPTION)
                                {
                                    setFieldText(fLastValidValue);
                                    return false;
                                }
                            }

                            if (!fMayBeCleared) // no empty allowed
                            {
                                setFieldText(fLastValidValue);
                                LeoAlert
                                    .showErrorAlert(
                                        DeathBvLeistungsdauerPanel.this,
                                        "emptynotallowed", //$NON-NLS-1$
                                        null, null, this);
                                return false;
                            }

                            // set to null
                            fLastValidValue = null;
                        }

                        // we have a valid value, update the
                        // text field
                        setFieldText(fLastValidValue);
                    }
                    catch (ParseException e)
                    {
                        if (fCombo == null)
                        {
                            // we cannot decode the text
                            setFieldText(fLastValidValue);
                            LeoAlert.showErrorAlert(getParent(),
                                "invaliddate", lDateText, null, this); //$NON-NLS-1$
                            SwingUtilities.invokeLater(() -> {
                                requestFocus();
                            });
                            return false;
                        }

                        try
                        {
                            Integer lNewValidValue = Integer.valueOf(lDateText);
                            if (fAgesAllowed || fYearsAllowed)
                            {

                                if (fAgesAllowed)
                                {
                                    // report a range error (the reported object is always
                                    // an Integer)
                                    if (!checkBounds(lNewValidValue))
                                    {
                                        setFieldText(fLastValidValue);
                                        return false;
                                    }

                                    // An age must lie between 0 and partnerMaxAge, and its end
                                    // (the last day of the month in which it is reached) must not
                                    // pass the limit. With a limit of 31.05.2060, an age reached
                                    // on 10.05.2060 ends on 31.05.2060 and is kept. An age reached
                                    // on 10.06.2060 ends on 30.06.2060 and is refused.
                                    if ((lNewValidValue.intValue() >= 0) && (lNewValidValue.intValue() <= partnerMaxAge))
                                    {
                                        NamedPerson partnerNamedPerson = rechner.getPartner();
                                        Calendar cal = getPersonFromDateForAge(partnerNamedPerson, lNewValidValue);
                                        cal.add(Calendar.DAY_OF_YEAR, -1);
                                        Date lDate = cal.getTime();
                                        if (lDate.after(latestPartnerCalendar.getTime()))
                                        {
                                            LeoAlert.showErrorAlert(
                                                getParent(),
                                                DATE_OUT_OF_RANGE,
                                                latestPartnerStr,
                                                null);
                                            setFieldText(fLastValidValue);
                                            return false;
                                        }

                                        // prompt a warning when overriding program data
                                        if (rechner.isRed()
                                            && !rechner.sameObjects(lNewValidValue,
                                                fLastValidValue))
                                        {
                                            int result = LeoAlert.showWarning(
                                                DeathBvLeistungsdauerPanel.this,
                                                USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                                "", //$NON-NLS-1$
                                                null);
                                            if (result != JOptionPane.OK_OPTION)
                                            {
                                                setFieldText(fLastValidValue);
                                                return false;
                                            }
                                        }

                                        fLastValidValue = lNewValidValue;
                                        // we have a valid value, update the text
                                        // field
                                        setFieldText(fLastValidValue);
                                        return true;
                                    }
                                    // invalid value, string says it all
                                    setFieldText(fLastValidValue);
                                    LeoAlert.showErrorAlert(getParent(), DATE_OUT_OF_RANGE,
                                        latestPartnerStr, null, this);
                                    return false;
                                }
                                // Year counts accept 1 to 99, as in the other rows.
                                if ((lNewValidValue.intValue() > 0)
                                    && (lNewValidValue.intValue() < 100))
                                {
                                    // prompt a warning when overriding program data
                                    if (rechner.isRed())
                                    {
                                        int result = LeoAlert.showWarning(DeathBvLeistungsdauerPanel.this,
                                            USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                            "", //$NON-NLS-1$
                                            null);
                                        if (result != JOptionPane.OK_OPTION)
                                        {
                                            setFieldText(fLastValidValue);
                                            return false;
                                        }
                                    }
                                    fLastValidValue = lNewValidValue;
                                    // we have a valid value, update the text field
                                    setFieldText(fLastValidValue);
                                    return true;
                                }
                                // invalid value, string says it all
                                setFieldText(fLastValidValue);
                                LeoAlert.showErrorAlert(this,
                                    "durationoutofrange", String.valueOf(lNewValidValue), null, //$NON-NLS-1$
                                    this);
                                return false;
                            }
                            // error: ages are not allowed
                            setFieldText(fLastValidValue);
                            LeoAlert.showErrorAlert(DeathBvLeistungsdauerPanel.this, "agesnotallowed", //$NON-NLS-1$
                                null, null, this);
                            return false;
                        }
                        catch (NumberFormatException ex)
                        {
                            // try if a shortform is being given
                            return setShortForm(lDateText, false);
                        }
                    }
                    return true;
                }
            };
            dateField.setBackground(LeoColors.MANDATORY);
            partnerDateField = dateField;
            partnerDateCombo = new DateCombo()
            {
                @Override
                protected void fireRealActionEvent()
                {
                    super.fireActionEvent();
                    // test if the label must be updated (for real dates and
                    // age values)
                    Object obj = dateField.getDate();

                    Calendar lateStartCal = (Calendar) partnerLateStartDateField.getDate();

                    if (obj instanceof Calendar calObj)
                    {
                        // we dont want an aditional label
                        partnerExplicitLabel.setText(""); // $NON-NLS-1$
                        // now we want to compare the chosen last date with the late start date
                        calObj.add(Calendar.MONTH, 1);
                        // The date is snapped to its month end and then capped at
                        // latestPartnerCalendar. With a limit of 20.05.2060, 10.05.2060 snaps to
                        // 31.05.2060 and is cut back to 20.05.2060.
                        calObj.set(Calendar.DAY_OF_MONTH, 1);
                        calObj.add(Calendar.DAY_OF_YEAR, -1);
                        if (calObj.after(latestPartnerCalendar))
                        {
                            calObj.setTime(latestPartnerCalendar.getTime());
                        }
                        dateField.setDate(obj);
                        Calendar endCal = (Calendar) (obj);
                        if (lateStartCal != null)
                        {
                            // A late start after the new end is cleared.
                            if (lateStartCal.after(endCal))
                            {
                                partnerLateStartDateField.setDate((Calendar) (null));
                            }
                        }
                    }
                    else
                    {
                        if (obj instanceof Integer intObj)
                        {
                            NamedPerson partner = rechner.getPartner();
                            Calendar fromCal = getPersonFromDateForAge(partner, intObj);
                            fromCal.add(Calendar.DATE, -1);

                            partnerExplicitLabel.setText("(=" + DeathBvLeistungsdauerPanel.fFormat
                                .format(fromCal.getTime()) + ")"); // $NON-NLS-1$ // $NON-NLS-2$

                            Calendar endCal = fromCal;
                            if (lateStartCal != null)
                            {
                                if (lateStartCal.after(endCal))
                                {
                                    partnerLateStartDateField.setDate((Calendar) (null));
                                }
                            }
                        }
                        else
                        {
                            // we dont want a aditional label
                            partnerExplicitLabel.setText(""); // $NON-NLS-1$
                            // "MO", any other symbol or an empty end clears the partner late
                            // start.
                            partnerLateStartDateField.setDate((Calendar) (null));
                        }
                    }
                    // The partner combo notifies rechner.personVisibilityChanged rather than
                    // updateLeistungenTables.
                    rechner.personVisibilityChanged();
                }
            };

            dateField.setColumns(8);
            dateField.setTellWhenEmpty(true);
            partnerDateCombo.setEditor(dateField);
            partnerDateCombo.setEditable(true);
            partnerDateCombo.addSymbol("DATE");
            partnerDateCombo.addSymbol("AGE");
            // The partner combo offers MO where the other-person rows offer WIE_STAMMRENTE.
            partnerDateCombo.addSymbol("MO");
            dateField.addFocusListener(new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    boolean flag = rechner.stopEditors();
                    if (!flag)
                    {
                        dateField.setFocusable(false);
                        SwingUtilities.invokeLater(() -> dateField.setFocusable(true));
                    }
                }

                @Override
                public void focusLost(FocusEvent e)
                {
                    handleFocusLost(e);
                }
            });

        }
        return partnerDateCombo;
    }

    private DateField getPartnerLateStartDateField()
    {
        // Built once and wired like the other late start fields. Enter posts the action event,
        // which runs the listener and then handlePartnerLateStartAction from postActionEvent.
        if (partnerLateStartDateField == null)
        {
            partnerLateStartDateField = getPartnerLateStartDateDateField();
            partnerLateStartDateField.addFocusListener(new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    boolean flag = rechner.stopEditors();
                    if (!flag)
                    {
                        partnerLateStartDateField.setFocusable(false);
                        SwingUtilities.invokeLater(() -> partnerLateStartDateField.setFocusable(true));

                    }
                }

                @Override
                public void focusLost(FocusEvent e)
                {
                    handleFocusLost(e);
                }
            });
            partnerLateStartDateField.addActionListener(e -> {
                // Only a kept change re-checks the range and notifies rechner.
                if (partnerLateStartDateField.isChanged())
                {
                    handlePartnerLateStartAction();
                    rechner.personVisibilityChanged();
                }
            });
            partnerLateStartDateField.setColumns(8);
            partnerLateStartDateField.setTellWhenEmpty(true);
            partnerLateStartDateField.setDate((Calendar) (null));
            Action doNothing = new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    partnerLateStartDateField
                        .postActionEvent();
                }
            };
            partnerLateStartDateField.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
            partnerLateStartDateField.getActionMap().put(DO_NOTHING, doNothing);
        }
        return partnerLateStartDateField;
    }

    private DateField getPartnerLateStartDateDateField()
    {
        // The changed flag records whether the last detected change survived the warning shown
        // while rechner.isRed(). A declined warning restores fLastModelValue.
        final DateField dateField = new DateField(true, false)
        {
            private boolean changed;

            @Override
            public boolean isChanged()
            {
                return changed;
            }

            @Override
            public boolean valueReallyChanged()
            {
                boolean flag = super.valueReallyChanged();
                if (flag && rechner.isRed())
                {
                    int result = LeoAlert.showWarning(this,
                        USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    if (result != JOptionPane.OK_OPTION)
                    {
                        setFieldText(fLastModelValue);
                        fLastValidValue = fLastModelValue;
                        changed = false;
                    }
                    else
                    {
                        changed = true;
                    }
                }
                else
                {
                    changed = flag;
                }
                return flag;
            }

            @Override
            public void postActionEvent()
            {
                super.postActionEvent();
                handlePartnerLateStartAction();
            }
        };
        return dateField;
    }

    private void handlePartnerLateStartAction()
    {
        // Same check as handleLateStartAction, with the partner combo as the end. A Calendar end
        // is used as it is, an age becomes the last day of its month, and MO or an empty end gives
        // no check. The late start snaps to the first of its month and is cleared with an alert
        // when it lies after the end.
        Calendar lateStartCal = (Calendar) partnerLateStartDateField.getDate();
        Calendar endCal = null;
        Object obj = partnerDateCombo.getDate();
        if (obj instanceof Calendar calObj)
        {
            calendar.setTime(calObj.getTime());
            endCal = calendar;
        }
        else
        {
            if (obj instanceof Integer intObj)
            {
                NamedPerson partner = rechner.getPartner();
                Calendar fromCal = getPersonFromDateForAge(partner, intObj);
                fromCal.add(Calendar.DATE, -1);
                endCal = fromCal;
            }
        }
        if (lateStartCal != null)
        {
            lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
            partnerLateStartDateField.setDate(lateStartCal);
        }

        if ((lateStartCal != null) && (endCal != null)
            && lateStartCal.after(endCal))
        {
            LeoAlert.showErrorAlert(null,
                "periodhigheralert",
                fFormat.format(endCal.getTime()));
            partnerLateStartDateField.setDate((Calendar) (null));
        }
    }

    public Date getPartnerEndDate()
    {
        // Returns null when the partner is absent or unselected, or when the end is empty. A
        // Calendar is returned as it is, an age as the last day of the month in which it is
        // reached, and MO as the day before the mortal-age date.
        NamedPerson partner = rechner.getPartner();
        if (partner != null)
        {
            if (isPartnerSelected())
            {
                Object obj = partnerDateCombo.getDate();
                Date date = null;
                if (obj instanceof Calendar calObj)
                {
                    date = calObj.getTime();
                }
                else
                {
                    if (obj instanceof Integer intObj)
                    {
                        int age = intObj;
                        Calendar fromCal = getPersonFromDateForAge(partner, age);
                        fromCal.add(Calendar.DATE, -1);
                        date = fromCal.getTime();
                    }
                    else if (obj instanceof String && "MO".equals(obj))
                    {
                        int mortalAge = partner.getMortalAge();
                        Calendar cal = partner.getDateForAge(mortalAge);
                        cal.add(Calendar.DATE, -1);
                        date = cal.getTime();
                    }
                }

                return date;
            }
        }
        return null;
    }

    public boolean isPartnerSelected()
    {
        // False when no partner row exists.
        return (partnerCheckBox != null) && partnerCheckBox.isSelected();
    }
}
