/*
 * A Swing panel that collects, for two groups of inputs prefixed uvgl and uel, the percentages for
 * the first two days, for the third day and for a user-chosen later day, and answers per-date
 * percentage and date queries from them. The third-day and later-day periods each have two
 * choices: AnalogUvg leaves the period open-ended, while calendar days limits it to a count. The
 * constructor builds one shared listener, lays out components that the getters create lazily, and
 * then groups each pair of duration radio buttons. Every accepted edit ends in two recalculation
 * calls on the rechner, and while the rechner reports isRed the user must first confirm overriding
 * data. save, updateFromPrefs and resetData move the field state into the rechner's named vectors,
 * back out of them, or back to the defaults.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Holds no copy of the values: each public getter reads the Swing components live, so its answer
 * changes as soon as the user commits an edit.
 */
public class UvgzVersicherteLeistungenPanel extends JPanel {

    /**
     * Resource key for the caption of all four AnalogUvg radio buttons.
     */
    private static final String UVGZ_WIZARD_ANALOG_UVG = "uvgzWizard.analogUvg";
    /**
     * Resource key for the label after each calendar-days field; the calendar-days radio buttons
     * have no text of their own, so this label is their caption.
     */
    private static final String UVGZ_WIZARD_CALENDAR_DAYS = "uvgzWizard.calendarDays";
    /**
     * Warning key passed to LeoAlert.showWarning when the rechner reports isRed and the user
     * changes a radio button or commits a new field value.
     */
    private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";
    /**
     * Widths passed to setColumns: four columns for day counts and five for percentages.
     */
    private static final int COLUMNS_DAYS = 4;
    private static final int COLUMNS_PERCENT = 5;
    /**
     * Count written into an empty third-day calendar-days field when its radio button is chosen or
     * the field gains focus; the additional-day calendar fields get no such default.
     */
    private static final Integer DEFAULT_DURATION = Integer.valueOf(730);
    /**
     * Initial and reset value of both first-two-days percentage fields.
     */
    private static final float DEFAULT_PERCENT = 100.0f;
    /**
     * Initial and reset value of the uvgl third-day percentage; the uel third-day field starts at
     * DEFAULT_UEBERSCHUSS_THIRD_DAY_PERCENT instead.
     */
    private static final float DEFAULT_THIRD_DAY_PERCENT = 20.0f;
    private static final float DEFAULT_UEBERSCHUSS_THIRD_DAY_PERCENT = 100.0f;

    /**
     * Percentage inputs; an empty field yields null from getValue, and the percent helpers treat
     * that as 0.
     */
    private FloatField uvglFirstTwoDaysPercentField;
    private FloatField uelFirstTwoDaysPercentField;
    private FloatField uvglThirdDayPercentField;
    private FloatField uelThirdDayPercentField;
    private FloatField uvglAdditionalDayPercentField;
    private FloatField uelAdditionalDayPercentField;
    /**
     * Day number, counted from the rechner's getUtCal date, at which the additional percentage of
     * each group starts; both fields have a minimum value of 4.
     */
    private IntegerField uvglAdditionalDayField;
    private IntegerField uelAdditionalDayField;
    /**
     * FlowLayout wrappers that keep each additional-day field between its leading and trailing
     * labels.
     */
    private JPanel uvglAdditionalDayPanel;
    private JPanel uelAdditionalDayPanel;
    /**
     * Each of the four duration choices is a pair of buttons in its own ButtonGroup; the
     * calendar-days button works with the IntegerField beside it, which holds the count.
     */
    private JRadioButton uvglThirdDayAnalogUvgRadioButton;
    private JRadioButton uvglThirdDayCalendarDaysRadioButton;
    private JPanel uvglThirdDayCalendarDaysPanel;
    private IntegerField uvglThirdDayCalendarDaysField;
    private JRadioButton uvglAdditionalDayAnalogUvgRadioButton;
    private JRadioButton uvglAdditionalDayCalendarDaysRadioButton;
    private JPanel uvglAdditionalDayCalendarDaysPanel;
    private IntegerField uvglAdditionalDayCalendarDaysField;
    private JRadioButton uelThirdDayAnalogUvgRadioButton;
    private JRadioButton uelThirdDayCalendarDaysRadioButton;
    private JPanel uelThirdDayCalendarDaysPanel;
    private IntegerField uelThirdDayCalendarDaysField;
    private JRadioButton uelAdditionalDayAnalogUvgRadioButton;
    private JRadioButton uelAdditionalDayCalendarDaysRadioButton;
    private JPanel uelAdditionalDayCalendarDaysPanel;
    private IntegerField uelAdditionalDayCalendarDaysField;
    /**
     * Supplies the reference dates, the isRed flag and the named-vector storage, and receives the
     * recalculation calls after each accepted change.
     */
    private UvgzTaggeldInputRechner rechner;
    /**
     * Shared by every radio button and input field; it is transient, so it is left out when the
     * panel is serialized.
     */
    private transient ActionListener paramChangeListener;
    /**
     * Maps each duration button's component name to the other button of its pair.
     * groupTheRadioButtons fills it, and doCancel reads it to restore the previous choice.
     */
    private HashMap<String, JRadioButton> oppositesHashMap = new HashMap<>();


    /**
     * The order of the three steps matters. The listener must exist before initialize because the
     * lazy getters register it as they create components, and Swing's listener lists silently drop
     * a null listener. groupTheRadioButtons must run after initialize because it reads the buttons
     * and the names that the getters set.
     */
    public UvgzVersicherteLeistungenPanel(UvgzTaggeldInputRechner rechner) {
        this.rechner = rechner;

        paramChangeListener = this.getActionListener(rechner);

        initialize();

        groupTheRadioButtons();
    }

    /**
     * Checks isRed only for radio buttons, because the input fields run their own check in
     * valueReallyChanged. It then fills defaults, keeps the third-day duration in line with the
     * additional day, and asks the rechner to recompute.
     */
    private ActionListener getActionListener(UvgzTaggeldInputRechner rechner) {
        return e -> {
            Object source = e.getSource();
            // When the user refuses, the new selection is undone and the method returns before the
            // rechner is called, so the calculation stays as it was.
            if (source instanceof JRadioButton radioButton && rechner.isRed()) {
                // Any answer other than OK_OPTION counts as a refusal.
                int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                if (result != JOptionPane.OK_OPTION) {
                    this.doCancel(radioButton);
                    return;
                }
            }

            // Choosing calendar days for a third-day period whose field is empty writes
            // DEFAULT_DURATION, so the period gets an end; the isSelected test ignores events from
            // a button that is not selected.
            if (e.getSource() == uvglThirdDayCalendarDaysRadioButton && uvglThirdDayCalendarDaysRadioButton.isSelected() && uvglThirdDayCalendarDaysField.getValue() == null) {
                uvglThirdDayCalendarDaysField.setValue(DEFAULT_DURATION);
            } else if (e.getSource() == uelThirdDayCalendarDaysRadioButton && uelThirdDayCalendarDaysRadioButton.isSelected() && uelThirdDayCalendarDaysField.getValue() == null) {
                uelThirdDayCalendarDaysField.setValue(DEFAULT_DURATION);
            }
            // An edited additional day may shorten the third-day calendar duration of the same
            // group; see adjustCalendarDays.
            if (e.getSource() == uvglAdditionalDayField) {
                adjustCalendarDays(uvglAdditionalDayField, uvglThirdDayAnalogUvgRadioButton, uvglThirdDayCalendarDaysRadioButton, uvglThirdDayCalendarDaysField);
            }
            if (e.getSource() == uelAdditionalDayField) {
                adjustCalendarDays(uelAdditionalDayField, uelThirdDayAnalogUvgRadioButton, uelThirdDayCalendarDaysRadioButton, uelThirdDayCalendarDaysField);
            }
            // Both calls run for every event that gets past the warning, whether it came from a
            // radio button or from a committed field value.
            this.rechner.updateTaggeldChangeVector();
            this.rechner.updateAllTaggeldansatz();
        };
    }

    /**
     * Undoes a radio click by selecting the partner button, which in a two-button ButtonGroup
     * brings back the previous choice. setSelected fires no ActionEvent, so the listener is not
     * re-entered. A button without an entry in oppositesHashMap stays as clicked.
     */
    private void doCancel(JRadioButton radioButton) {
        JRadioButton oppositeRadioButton = this.oppositesHashMap.get(radioButton.getName());
        if (oppositeRadioButton != null) {
            oppositeRadioButton.setSelected(true);
        }
    }

    /**
     * Keeps the third-day period from running past the start of the additional day. With AnalogUvg
     * chosen, it switches the period to calendar days, ending three days short of the additional
     * day. With calendar days already chosen, it only ever lowers the count. Example: additional
     * day 30 with 730 calendar days gives 730 + 3 = 733 > 30, so the field becomes 27; a count of
     * 20 gives 23 <= 30 and stays.
     */
    private void adjustCalendarDays(IntegerField additionalDayField, JRadioButton analogUvgButton, JRadioButton calendarDaysButton, IntegerField calendarDaysField) {
        Integer additionalDay = additionalDayField.getValue();
        // An empty additional-day field leaves the third-day settings as they are.
        if (additionalDay != null) {
            if (analogUvgButton.isSelected()) {
                // This selection is made in code and fires no ActionEvent, so no warning is shown
                // for the switch; the recalculation follows when the calling listener finishes.
                calendarDaysButton.setSelected(true);
                // The offset of 3 arises because the third-day count is added to
                // getUtPlus3DaysDate, while the additional day is added to getUtCal. If the first
                // date lies three days after the second, the two periods meet at the same date.
                calendarDaysField.setValue(Integer.valueOf(additionalDay.intValue() - 3));
            } else {
                Integer calendarDays = calendarDaysField.getValue();
                // An empty calendar-days field stays empty here; the window checks then give the
                // third-day period no days at all.
                if (calendarDays != null && calendarDays.intValue() + 3 > additionalDay.intValue()) {
                    calendarDaysField.setValue(Integer.valueOf(additionalDay.intValue() - 3));
                }
            }
        }
    }

    /**
     * Puts the two buttons of each duration choice into their own ButtonGroup, starts every pair
     * on AnalogUvg, and records the partners in both directions for doCancel. The names must
     * already be set by the getters because they are the map keys; all eight names differ, so no
     * entry overwrites another.
     */
    private void groupTheRadioButtons() {
        ButtonGroup group = new ButtonGroup();
        group.add(uvglThirdDayAnalogUvgRadioButton);
        group.add(uvglThirdDayCalendarDaysRadioButton);
        // Selecting after adding to the group lets the group deselect the partner; this happens
        // before any user input, so no warning or recalculation runs.
        uvglThirdDayAnalogUvgRadioButton.setSelected(true);
        oppositesHashMap.put(uvglThirdDayAnalogUvgRadioButton.getName(), uvglThirdDayCalendarDaysRadioButton);
        oppositesHashMap.put(uvglThirdDayCalendarDaysRadioButton.getName(), uvglThirdDayAnalogUvgRadioButton);

        group = new ButtonGroup();
        group.add(uvglAdditionalDayAnalogUvgRadioButton);
        group.add(uvglAdditionalDayCalendarDaysRadioButton);
        uvglAdditionalDayAnalogUvgRadioButton.setSelected(true);
        oppositesHashMap.put(uvglAdditionalDayAnalogUvgRadioButton.getName(), uvglAdditionalDayCalendarDaysRadioButton);
        oppositesHashMap.put(uvglAdditionalDayCalendarDaysRadioButton.getName(), uvglAdditionalDayAnalogUvgRadioButton);

        group = new ButtonGroup();
        group.add(uelThirdDayAnalogUvgRadioButton);
        group.add(uelThirdDayCalendarDaysRadioButton);
        uelThirdDayAnalogUvgRadioButton.setSelected(true);
        oppositesHashMap.put(uelThirdDayAnalogUvgRadioButton.getName(), uelThirdDayCalendarDaysRadioButton);
        oppositesHashMap.put(uelThirdDayCalendarDaysRadioButton.getName(), uelThirdDayAnalogUvgRadioButton);

        group = new ButtonGroup();
        group.add(uelAdditionalDayAnalogUvgRadioButton);
        group.add(uelAdditionalDayCalendarDaysRadioButton);
        uelAdditionalDayAnalogUvgRadioButton.setSelected(true);
        oppositesHashMap.put(uelAdditionalDayAnalogUvgRadioButton.getName(), uelAdditionalDayCalendarDaysRadioButton);
        oppositesHashMap.put(uelAdditionalDayCalendarDaysRadioButton.getName(), uelAdditionalDayAnalogUvgRadioButton);
    }

    /**
     * Lays out six rows on a GridBagLayout, three for uvgl and then three for uel. In each group
     * they are the first-two-days row, the third-day row with its duration choice, and the
     * additional-day row with its duration choice. One GridBagConstraints object is reused;
     * GridBagLayout stores a copy per component, so changing it after an add does not move
     * components already placed.
     */
    private void initialize() {
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("uvgzWizard.versicherteLeistungen")));
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // first row
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Base spacing of 5 pixels to the left of and below each cell.
        constraints.insets = new Insets(0, 5, 5, 0);
        constraints.anchor = GridBagConstraints.WEST;
        // Column 0 holds only the group title; the later rows of the group start at column 1, so
        // their labels line up under the first-two-days label.
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungenPanel.uvgLohn")), constraints);
        constraints.gridx++;
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungenPanel.firstTwoDaysLabel")), constraints);
        constraints.gridx++;
        add(getUvglFirstTwoDaysPercentField(), constraints);
        constraints.gridx++;
        add(new JLabel("%"), constraints);
        // second row
        constraints.gridx = 1;
        constraints.gridy++;
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungenPanel.thirdDayLabel")), constraints);
        constraints.gridx++;
        add(getUvglThirdDayPercentField(), constraints);
        constraints.gridx++;
        add(new JLabel("%"), constraints);
        constraints.gridx++;
        // The duration label sits in column 4, right-aligned with a wider left inset that
        // separates it from the percentages. Anchor and insets are set back before the radio
        // buttons, and the 10-pixel right inset stays in effect until a later row sets insets
        // again.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 30, 5, 10);
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungsdauer")), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 5, 5, 10);
        constraints.gridx++;
        add(getUvglThirdDayAnalogUvgRadioButton(), constraints);
        constraints.gridx++;
        // Column 6 holds the calendar-days button, field and caption as one panel, so they flow
        // together without grid gaps.
        add(getUvglThirdDayCalendarDaysPanel(), constraints);


        // third row
        constraints.gridx = 1;
        constraints.gridy++;
        // Insets return to the base spacing, so the additional-day row drops the wider right
        // margin of the row above.
        constraints.insets = new Insets(0, 5, 5, 0);
        add(getUvglAdditionalDayPanel(), constraints);
        constraints.gridx++;
        add(getUvglAdditionalDayPercentField(), constraints);
        constraints.gridx++;
        add(new JLabel("%"), constraints);
        // Jumps past column 4, which has no duration label on this row, so the radio buttons line
        // up under those of the third-day row.
        constraints.gridx = 5;
        add(getUvglAdditionalDayAnalogUvgRadioButton(), constraints);
        constraints.gridx++;
        add(getUvglAdditionalDayCalendarDaysPanel(), constraints);
        // glue
        constraints.gridx = 8;
        // Only this glue cell has weightx 1, so it takes all extra horizontal space and keeps the
        // other columns packed to the left; resetting weightx to 0 stops later cells from
        // stretching.
        constraints.weightx = 1;
        add(Box.createHorizontalGlue(), constraints);
        constraints.weightx = 0;

        // next row
        constraints.gridx = 0;
        // The uel rows 3 to 5 repeat the uvgl column layout.
        constraints.gridy++;
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungenPanel.uelLohn")), constraints);
        constraints.gridx++;
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungenPanel.firstTwoDaysLabel")), constraints);
        constraints.gridx++;
        add(getUelFirstTwoDaysPercentField(), constraints);
        constraints.gridx++;
        add(new JLabel("%"), constraints);

        constraints.gridx = 1;
        constraints.gridy++;
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungenPanel.thirdDayLabel")), constraints);
        constraints.gridx++;
        add(getUelThirdDayPercentField(), constraints);
        constraints.gridx++;
        add(new JLabel("%"), constraints);
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 30, 5, 10);
        add(new JLabel(LeonardoMessages.getString("uvgzWizard.leistungsdauer")), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 5, 5, 10);
        constraints.gridx++;
        add(getUelThirdDayAnalogUvgRadioButton(), constraints);
        constraints.gridx++;
        add(getUelThirdDayCalendarDaysPanel(), constraints);

        constraints.gridx = 1;
        constraints.gridy++;
        add(getUelAdditionalDayPanel(), constraints);
        constraints.gridx++;
        add(getUelAdditionalDayPercentField(), constraints);
        constraints.gridx++;
        add(new JLabel("%"), constraints);
        constraints.gridx = 5;
        add(getUelAdditionalDayAnalogUvgRadioButton(), constraints);
        constraints.gridx++;
        add(getUelAdditionalDayCalendarDaysPanel(), constraints);
    }

    /**
     * Created once and then reused. The getters called inside it create the radio button and the
     * field on first use, so calling this from initialize is what constructs them. The FlowLayout
     * has zero gaps, so only the struts space the parts.
     */
    private JPanel getUvglThirdDayCalendarDaysPanel() {
        if (uvglThirdDayCalendarDaysPanel == null) {
            uvglThirdDayCalendarDaysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            uvglThirdDayCalendarDaysPanel.add(getUvglThirdDayCalendarDaysRadioButton());
            uvglThirdDayCalendarDaysPanel.add(getUvglThirdDayCalendarDaysField());
            uvglThirdDayCalendarDaysPanel.add(Box.createHorizontalStrut(3));
            uvglThirdDayCalendarDaysPanel.add(new JLabel(LeonardoMessages.getString(UVGZ_WIZARD_CALENDAR_DAYS) + " "));
            uvglThirdDayCalendarDaysPanel.add(Box.createHorizontalStrut(5));
        }
        return uvglThirdDayCalendarDaysPanel;
    }

    /**
     * Same structure as the uvgl third-day panel, built from the uel components.
     */
    private JPanel getUelThirdDayCalendarDaysPanel() {
        if (uelThirdDayCalendarDaysPanel == null) {
            uelThirdDayCalendarDaysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            uelThirdDayCalendarDaysPanel.add(getUelThirdDayCalendarDaysRadioButton());
            uelThirdDayCalendarDaysPanel.add(getUelThirdDayCalendarDaysField());
            uelThirdDayCalendarDaysPanel.add(Box.createHorizontalStrut(3));
            uelThirdDayCalendarDaysPanel.add(new JLabel(LeonardoMessages.getString(UVGZ_WIZARD_CALENDAR_DAYS) + " "));
            uelThirdDayCalendarDaysPanel.add(Box.createHorizontalStrut(5));
        }
        return uelThirdDayCalendarDaysPanel;
    }

    /**
     * Same structure, for the uvgl additional-day duration; its field gets no default count.
     */
    private JPanel getUvglAdditionalDayCalendarDaysPanel() {
        if (uvglAdditionalDayCalendarDaysPanel == null) {
            uvglAdditionalDayCalendarDaysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            uvglAdditionalDayCalendarDaysPanel.add(getUvglAdditionalDayCalendarDaysRadioButton());
            uvglAdditionalDayCalendarDaysPanel.add(getUvglAdditionalDayCalendarDaysField());
            uvglAdditionalDayCalendarDaysPanel.add(Box.createHorizontalStrut(3));
            uvglAdditionalDayCalendarDaysPanel.add(new JLabel(LeonardoMessages.getString(UVGZ_WIZARD_CALENDAR_DAYS) + " "));
            uvglAdditionalDayCalendarDaysPanel.add(Box.createHorizontalStrut(5));
        }
        return uvglAdditionalDayCalendarDaysPanel;
    }

    /**
     * Same structure, for the uel additional-day duration.
     */
    private JPanel getUelAdditionalDayCalendarDaysPanel() {
        if (uelAdditionalDayCalendarDaysPanel == null) {
            uelAdditionalDayCalendarDaysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            uelAdditionalDayCalendarDaysPanel.add(getUelAdditionalDayCalendarDaysRadioButton());
            uelAdditionalDayCalendarDaysPanel.add(getUelAdditionalDayCalendarDaysField());
            uelAdditionalDayCalendarDaysPanel.add(Box.createHorizontalStrut(3));
            uelAdditionalDayCalendarDaysPanel.add(new JLabel(LeonardoMessages.getString(UVGZ_WIZARD_CALENDAR_DAYS) + " "));
            uelAdditionalDayCalendarDaysPanel.add(Box.createHorizontalStrut(5));
        }
        return uelAdditionalDayCalendarDaysPanel;
    }


    /**
     * Lazily creates the uvgl third-day count. The anonymous subclass asks the user to confirm a
     * real change while the rechner is isRed. On any answer other than OK it restores
     * fLastModelValue and reports no change.
     */
    private IntegerField getUvglThirdDayCalendarDaysField() {
        if (uvglThirdDayCalendarDaysField == null) {
            uvglThirdDayCalendarDaysField = new IntegerField(false) {
                @Override
                public boolean valueReallyChanged() {
                    // The warning appears only when the superclass reports a change, so committing
                    // an unchanged value does not prompt.
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (!(result == JOptionPane.OK_OPTION)) {
                            // The visible text and fLastValidValue both go back to
                            // fLastModelValue, so the refused entry is dropped from the field's
                            // state and from the screen.
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uvglThirdDayCalendarDaysField.setColumns(COLUMNS_DAYS);
            // Zero is accepted but counts as no duration: the window checks then return false and
            // the end-date getters return null.
            uvglThirdDayCalendarDaysField.setMinValue(0);
            // Committed edits reach the shared listener, which asks the rechner to recompute.
            uvglThirdDayCalendarDaysField.addActionListener(paramChangeListener);

            uvglThirdDayCalendarDaysField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    // Focusing the field implies the calendar-days choice. This selection is made
                    // in code and fires no ActionEvent, so neither the isRed warning nor a
                    // recalculation runs until the field itself fires.
                    uvglThirdDayCalendarDaysRadioButton.setSelected(true);
                    // fill in the default duration if nothing is entered yet
                    if (uvglThirdDayCalendarDaysField.getValue() == null) {
                        // A prefilled count gives the user a starting value instead of an empty
                        // field, which would leave the period without days.
                        uvglThirdDayCalendarDaysField.setValue(DEFAULT_DURATION);
                    }
                }
            });
        }
        return uvglThirdDayCalendarDaysField;
    }

    /**
     * Same behaviour as the uvgl third-day count, for the uel group.
     */
    private IntegerField getUelThirdDayCalendarDaysField() {
        if (uelThirdDayCalendarDaysField == null) {
            uelThirdDayCalendarDaysField = new IntegerField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (!(result == JOptionPane.OK_OPTION)) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uelThirdDayCalendarDaysField.setColumns(COLUMNS_DAYS);
            uelThirdDayCalendarDaysField.setMinValue(0);
            uelThirdDayCalendarDaysField.addActionListener(paramChangeListener);
            uelThirdDayCalendarDaysField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    uelThirdDayCalendarDaysRadioButton.setSelected(true);
                    // fill in the default duration if nothing is entered yet
                    if (uelThirdDayCalendarDaysField.getValue() == null) {
                        uelThirdDayCalendarDaysField.setValue(DEFAULT_DURATION);
                    }
                }
            });
        }
        return uelThirdDayCalendarDaysField;
    }

    /**
     * Like the third-day counts, except that gaining focus only selects the calendar-days button
     * and no default count is written.
     */
    private IntegerField getUvglAdditionalDayCalendarDaysField() {
        if (uvglAdditionalDayCalendarDaysField == null) {
            uvglAdditionalDayCalendarDaysField = new IntegerField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (!(result == JOptionPane.OK_OPTION)) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uvglAdditionalDayCalendarDaysField.setColumns(COLUMNS_DAYS);
            uvglAdditionalDayCalendarDaysField.setMinValue(0);
            uvglAdditionalDayCalendarDaysField.addActionListener(paramChangeListener);
            uvglAdditionalDayCalendarDaysField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    uvglAdditionalDayCalendarDaysRadioButton.setSelected(true);
                }
            });
        }
        return uvglAdditionalDayCalendarDaysField;
    }

    /**
     * uel counterpart of the uvgl additional-day count.
     */
    private IntegerField getUelAdditionalDayCalendarDaysField() {
        if (uelAdditionalDayCalendarDaysField == null) {
            uelAdditionalDayCalendarDaysField = new IntegerField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (!(result == JOptionPane.OK_OPTION)) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uelAdditionalDayCalendarDaysField.setColumns(COLUMNS_DAYS);
            uelAdditionalDayCalendarDaysField.setMinValue(0);
            uelAdditionalDayCalendarDaysField.addActionListener(paramChangeListener);
            uelAdditionalDayCalendarDaysField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    uelAdditionalDayCalendarDaysRadioButton.setSelected(true);
                }
            });
        }
        return uelAdditionalDayCalendarDaysField;
    }

    /**
     * The component name is this button's key in oppositesHashMap and must stay unique among the
     * eight duration buttons. The button has no text; the label in its panel serves as its
     * caption.
     */
    private JRadioButton getUvglThirdDayCalendarDaysRadioButton() {
        if (uvglThirdDayCalendarDaysRadioButton == null) {
            uvglThirdDayCalendarDaysRadioButton = new JRadioButton();
            uvglThirdDayCalendarDaysRadioButton.addActionListener(paramChangeListener);
            uvglThirdDayCalendarDaysRadioButton.setName("uvglThirdDayCalendarDays");
        }
        return uvglThirdDayCalendarDaysRadioButton;
    }

    /**
     * Calendar-days button of the uel third-day pair; its name is its key in oppositesHashMap.
     */
    private JRadioButton getUelThirdDayCalendarDaysRadioButton() {
        if (uelThirdDayCalendarDaysRadioButton == null) {
            uelThirdDayCalendarDaysRadioButton = new JRadioButton();
            uelThirdDayCalendarDaysRadioButton.addActionListener(paramChangeListener);
            uelThirdDayCalendarDaysRadioButton.setName("uelThirdDayCalendarDays");
        }
        return uelThirdDayCalendarDaysRadioButton;
    }

    /**
     * Calendar-days button of the uvgl additional-day pair. Whether the name or the listener is
     * set first makes no difference.
     */
    private JRadioButton getUvglAdditionalDayCalendarDaysRadioButton() {
        if (uvglAdditionalDayCalendarDaysRadioButton == null) {
            uvglAdditionalDayCalendarDaysRadioButton = new JRadioButton();
            uvglAdditionalDayCalendarDaysRadioButton.setName("uvglAdditionalDayCalendarDays");
            uvglAdditionalDayCalendarDaysRadioButton.addActionListener(paramChangeListener);
        }
        return uvglAdditionalDayCalendarDaysRadioButton;
    }

    /**
     * Calendar-days button of the uel additional-day pair.
     */
    private JRadioButton getUelAdditionalDayCalendarDaysRadioButton() {
        if (uelAdditionalDayCalendarDaysRadioButton == null) {
            uelAdditionalDayCalendarDaysRadioButton = new JRadioButton();
            uelAdditionalDayCalendarDaysRadioButton.setName("uelAdditionalDayCalendarDays");
            uelAdditionalDayCalendarDaysRadioButton.addActionListener(paramChangeListener);
        }
        return uelAdditionalDayCalendarDaysRadioButton;
    }

    /**
     * AnalogUvg button of the uvgl third-day pair; when it is selected, the third-day percentage
     * has no end date.
     */
    private JRadioButton getUvglThirdDayAnalogUvgRadioButton() {
        if (uvglThirdDayAnalogUvgRadioButton == null) {
            uvglThirdDayAnalogUvgRadioButton = new JRadioButton(LeonardoMessages.getString(UVGZ_WIZARD_ANALOG_UVG));
            uvglThirdDayAnalogUvgRadioButton.addActionListener(paramChangeListener);
            uvglThirdDayAnalogUvgRadioButton.setName("uvglThirdDayAnalogUvg");
        }
        return uvglThirdDayAnalogUvgRadioButton;
    }

    /**
     * AnalogUvg button of the uel third-day pair.
     */
    private JRadioButton getUelThirdDayAnalogUvgRadioButton() {
        if (uelThirdDayAnalogUvgRadioButton == null) {
            uelThirdDayAnalogUvgRadioButton = new JRadioButton(LeonardoMessages.getString(UVGZ_WIZARD_ANALOG_UVG));
            uelThirdDayAnalogUvgRadioButton.setName("uelThirdDayAnalogUvg");
            uelThirdDayAnalogUvgRadioButton.addActionListener(paramChangeListener);
        }
        return uelThirdDayAnalogUvgRadioButton;
    }

    /**
     * AnalogUvg button of the uvgl additional-day pair; when it is selected, the additional
     * percentage runs from its start date with no end.
     */
    private JRadioButton getUvglAdditionalDayAnalogUvgRadioButton() {
        if (uvglAdditionalDayAnalogUvgRadioButton == null) {
            uvglAdditionalDayAnalogUvgRadioButton = new JRadioButton(LeonardoMessages.getString(UVGZ_WIZARD_ANALOG_UVG));
            uvglAdditionalDayAnalogUvgRadioButton.setName("uvglAdditionalDayAnalogUvg");
            uvglAdditionalDayAnalogUvgRadioButton.addActionListener(paramChangeListener);
        }
        return uvglAdditionalDayAnalogUvgRadioButton;
    }

    /**
     * AnalogUvg button of the uel additional-day pair.
     */
    private JRadioButton getUelAdditionalDayAnalogUvgRadioButton() {
        if (uelAdditionalDayAnalogUvgRadioButton == null) {
            uelAdditionalDayAnalogUvgRadioButton = new JRadioButton(LeonardoMessages.getString(UVGZ_WIZARD_ANALOG_UVG));
            uelAdditionalDayAnalogUvgRadioButton.setName("uelAdditionalDayAnalogUvg");
            uelAdditionalDayAnalogUvgRadioButton.addActionListener(paramChangeListener);
        }
        return uelAdditionalDayAnalogUvgRadioButton;
    }

    /**
     * When this day is edited, the shared listener calls adjustCalendarDays for the uvgl third-day
     * pair before it recomputes.
     */
    private IntegerField getUvglAdditionalDayField() {
        if (uvglAdditionalDayField == null) {
            uvglAdditionalDayField = new IntegerField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (!(result == JOptionPane.OK_OPTION)) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uvglAdditionalDayField.setColumns(COLUMNS_DAYS);
            // With a minimum of 4, the count written by adjustCalendarDays, additional day minus
            // 3, comes out as at least 1 for any value at or above that minimum.
            uvglAdditionalDayField.setMinValue(4);
            uvglAdditionalDayField.addActionListener(paramChangeListener);
        }
        return uvglAdditionalDayField;
    }

    /**
     * uel counterpart; its edits adjust the uel third-day pair.
     */
    private IntegerField getUelAdditionalDayField() {
        if (uelAdditionalDayField == null) {
            uelAdditionalDayField = new IntegerField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (!(result == JOptionPane.OK_OPTION)) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uelAdditionalDayField.setColumns(COLUMNS_DAYS);
            uelAdditionalDayField.setMinValue(4);
            uelAdditionalDayField.addActionListener(paramChangeListener);
        }
        return uelAdditionalDayField;
    }

    /**
     * Wraps the additional-day field with its leading and trailing labels, so column 1 of the row
     * holds one compact unit.
     */
    private JPanel getUvglAdditionalDayPanel() {
        if (uvglAdditionalDayPanel == null) {
            uvglAdditionalDayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            uvglAdditionalDayPanel.add(new JLabel(LeonardoMessages.getString("uvgzWizard.ab")));
            uvglAdditionalDayPanel.add(Box.createHorizontalStrut(5));
            uvglAdditionalDayPanel.add(getUvglAdditionalDayField());
            uvglAdditionalDayPanel.add(Box.createHorizontalStrut(5));
            uvglAdditionalDayPanel.add(new JLabel(LeonardoMessages.getString("uvgzWizard.day")));
            uvglAdditionalDayPanel.add(Box.createHorizontalStrut(5));
        }
        return uvglAdditionalDayPanel;
    }

    /**
     * Same wrapper for the uel additional day.
     */
    private JPanel getUelAdditionalDayPanel() {
        if (uelAdditionalDayPanel == null) {
            uelAdditionalDayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            uelAdditionalDayPanel.add(new JLabel(LeonardoMessages.getString("uvgzWizard.ab")));
            uelAdditionalDayPanel.add(Box.createHorizontalStrut(5));
            uelAdditionalDayPanel.add(getUelAdditionalDayField());
            uelAdditionalDayPanel.add(Box.createHorizontalStrut(5));
            uelAdditionalDayPanel.add(new JLabel(LeonardoMessages.getString("uvgzWizard.day")));
            uelAdditionalDayPanel.add(Box.createHorizontalStrut(5));
        }
        return uelAdditionalDayPanel;
    }

    /**
     * Percentage for the dates equal to getUtPlus1DaysDate or getUtPlus2DaysDate; it starts at
     * DEFAULT_PERCENT and has the same confirm-or-revert override as the day fields.
     */
    private FloatField getUvglFirstTwoDaysPercentField() {
        if (uvglFirstTwoDaysPercentField == null) {
            uvglFirstTwoDaysPercentField = new FloatField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uvglFirstTwoDaysPercentField.setColumns(COLUMNS_PERCENT);
            // The default is set before the listener is attached, so it triggers no recalculation.
            uvglFirstTwoDaysPercentField.setValue(Float.valueOf(DEFAULT_PERCENT));
            uvglFirstTwoDaysPercentField.addActionListener(paramChangeListener);
        }
        return uvglFirstTwoDaysPercentField;
    }

    private FloatField getUelFirstTwoDaysPercentField() {
        if (uelFirstTwoDaysPercentField == null) {
            uelFirstTwoDaysPercentField = new FloatField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uelFirstTwoDaysPercentField.setColumns(COLUMNS_PERCENT);
            uelFirstTwoDaysPercentField.setValue(Float.valueOf(DEFAULT_PERCENT));
            uelFirstTwoDaysPercentField.addActionListener(paramChangeListener);
        }
        return uelFirstTwoDaysPercentField;
    }

    /**
     * Percentage that applies from getUtPlus3DaysDate, limited by the uvgl third-day duration
     * choice.
     */
    private FloatField getUvglThirdDayPercentField() {
        if (uvglThirdDayPercentField == null) {
            uvglThirdDayPercentField = new FloatField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uvglThirdDayPercentField.setColumns(COLUMNS_PERCENT);
            uvglThirdDayPercentField.setValue(Float.valueOf(DEFAULT_THIRD_DAY_PERCENT));
            uvglThirdDayPercentField.addActionListener(paramChangeListener);
        }
        return uvglThirdDayPercentField;
    }

    /**
     * The uel third-day percentage starts at DEFAULT_UEBERSCHUSS_THIRD_DAY_PERCENT, unlike the
     * uvgl default.
     */
    private FloatField getUelThirdDayPercentField() {
        if (uelThirdDayPercentField == null) {
            uelThirdDayPercentField = new FloatField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uelThirdDayPercentField.setColumns(COLUMNS_PERCENT);
            uelThirdDayPercentField.setValue(Float.valueOf(DEFAULT_UEBERSCHUSS_THIRD_DAY_PERCENT));
            uelThirdDayPercentField.addActionListener(paramChangeListener);
        }
        return uelThirdDayPercentField;
    }

    /**
     * Added on top of the third-day percentage inside the additional-day window; it has no default
     * and stays null until entered, which counts as 0.
     */
    private FloatField getUvglAdditionalDayPercentField() {
        if (uvglAdditionalDayPercentField == null) {
            uvglAdditionalDayPercentField = new FloatField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uvglAdditionalDayPercentField.setColumns(COLUMNS_PERCENT);
            uvglAdditionalDayPercentField.addActionListener(paramChangeListener);
        }
        return uvglAdditionalDayPercentField;
    }

    /**
     * uel counterpart of the additional-day percentage, also without a default.
     */
    private FloatField getUelAdditionalDayPercentField() {
        if (uelAdditionalDayPercentField == null) {
            uelAdditionalDayPercentField = new FloatField(false) {
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && UvgzVersicherteLeistungenPanel.this.rechner.isRed()) {
                        int result = LeoAlert.showWarning(UvgzVersicherteLeistungenPanel.this.rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        }
                    }
                    return flag;
                }
            };
            uelAdditionalDayPercentField.setColumns(COLUMNS_PERCENT);
            uelAdditionalDayPercentField.addActionListener(paramChangeListener);
        }
        return uelAdditionalDayPercentField;
    }

    /**
     * Sums the uvgl percentages that apply to one date. Dates equal to getUtPlus1DaysDate or
     * getUtPlus2DaysDate take only the first-two-days value. Other dates take the third-day value
     * if they fall on or after getUtPlus3DaysDate and inside its duration, plus the additional
     * value inside that window. Example: with third day 20, additional 60 and both choices on
     * AnalogUvg, a date before the additional date gets 20, and a date on or after it gets 20 + 60
     * = 80. A null date gives 0.
     */
    public float getUvglPercentForDate(Date fromDate) {
        Float percent = Float.valueOf(0.0f);
        if (fromDate != null) {
            // Date.equals compares exact instants, so a date on the same calendar day but at
            // another time does not match and goes to the else branch.
            if (fromDate.equals(rechner.getUtPlus1DaysDate()) || fromDate.equals(rechner.getUtPlus2DaysDate())) {
                percent = getUvglFirstTwoDaysPercent();
            } else {
                // A date before getUtPlus3DaysDate gets nothing from this part, but it can still
                // collect the additional percentage below if it lies in that window.
                if (!fromDate.before(rechner.getUtPlus3DaysDate())) {
                    percent = getThirdDayPercent(fromDate);
                }
                Integer uvglAdditionalDay = uvglAdditionalDayField.getValue();
                if (uvglAdditionalDay != null) {
                    Float additionalDayPercent = getUvglAdditionalDayPercent(fromDate);
                    // Both Floats are non-null here because the helpers replace an empty field
                    // with 0.
                    percent = Float.valueOf(percent + additionalDayPercent);
                }
            }
        }
        return percent;
    }

    /**
     * Returns the uvgl third-day percentage, or 0 when the field is empty or the date lies past
     * the chosen duration; it checks only the end, because the caller has already checked the
     * start.
     */
    private Float getThirdDayPercent(Date fromDate) {
        Float percent = uvglThirdDayPercentField.getValue();
        if (percent == null || !isInUvglThirdDayDurationForDate(fromDate)) {
            percent = Float.valueOf(0);
        }
        return percent;
    }

    /**
     * Returns 0 unless the field holds a value and the date lies inside the uvgl additional-day
     * window.
     */
    private Float getUvglAdditionalDayPercent(Date fromDate) {
        Float additionalDayPercent = uvglAdditionalDayPercentField.getValue();
        if (additionalDayPercent == null || !isInUvglAdditionalDayDurationForDate(fromDate)) {
            additionalDayPercent = Float.valueOf(0);
        }
        return additionalDayPercent;
    }

    /**
     * An empty field counts as 0 percent.
     */
    private Float getUvglFirstTwoDaysPercent() {
        Float percent = uvglFirstTwoDaysPercentField.getValue();
        if (percent == null) {
            percent = Float.valueOf(0);
        }
        return percent;
    }

    /**
     * Applies the rules of getUvglPercentForDate to the uel fields and buttons; both groups share
     * the same reference dates from the rechner.
     */
    public float getUelPercentForDate(Date fromDate) {
        Float percent = Float.valueOf(0.0f);
        if (fromDate != null) {
            if (fromDate.equals(rechner.getUtPlus1DaysDate()) || fromDate.equals(rechner.getUtPlus2DaysDate())) {
                percent = getUelFirstTwoDaysPercent();
            } else {
                if (!fromDate.before(rechner.getUtPlus3DaysDate())) {
                    percent = getUelThirdDayPercent(fromDate);
                }
                Integer uelAdditionalDay = uelAdditionalDayField.getValue();
                if (uelAdditionalDay != null) {
                    Float additionalDayPercent = getUelAdditionalDayPercent(fromDate);
                    percent = Float.valueOf(percent + additionalDayPercent);
                }
            }
        }
        return percent;
    }

    /**
     * uel counterpart of getUvglAdditionalDayPercent.
     */
    private Float getUelAdditionalDayPercent(Date fromDate) {
        Float additionalDayPercent = uelAdditionalDayPercentField.getValue();
        if (additionalDayPercent == null || !isInUelAdditionalDayDurationForDate(fromDate)) {
            additionalDayPercent = Float.valueOf(0);
        }
        return additionalDayPercent;
    }

    /**
     * uel counterpart of the third-day lookup; it checks only the end of the period.
     */
    private Float getUelThirdDayPercent(Date fromDate) {
        Float percent = uelThirdDayPercentField.getValue();
        if (percent == null || !isInUelThirdDayDurationForDate(fromDate)) {
            percent = Float.valueOf(0);
        }
        return percent;
    }

    /**
     * An empty uel field counts as 0 percent.
     */
    private Float getUelFirstTwoDaysPercent() {
        Float percent = uelFirstTwoDaysPercentField.getValue();
        if (percent == null) {
            percent = Float.valueOf(0);
        }
        return percent;
    }

    /**
     * Checks only the end of the third-day period. AnalogUvg leaves it open; calendar days end it
     * before getUtPlus3DaysDate plus the count, with the end date itself excluded. Example: a
     * count of 730 accepts dates up to just before getUtPlus3DaysDate plus 730 days. An empty or
     * zero count, or no selected button, returns false.
     */
    private boolean isInUvglThirdDayDurationForDate(Date fromDate) {
        if (uvglThirdDayAnalogUvgRadioButton.isSelected()) {
            return true;
        } else if (uvglThirdDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uvglThirdDayCalendarDaysField.getValue();
            if (duration == null || duration.intValue() == 0) {
                return false;
            }

            // Calendar.add on DAY_OF_YEAR carries over year ends. The new instance uses the
            // default time zone and locale.
            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtPlus3DaysDate());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue());
            return fromDate.before(cal.getTime());
        }
        return false;
    }

    /**
     * Same end check for the uel third-day period.
     */
    private boolean isInUelThirdDayDurationForDate(Date fromDate) {
        if (uelThirdDayAnalogUvgRadioButton.isSelected()) {
            return true;
        } else if (uelThirdDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uelThirdDayCalendarDaysField.getValue();
            if (duration == null || duration.intValue() == 0) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtPlus3DaysDate());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue());
            return fromDate.before(cal.getTime());
        }
        return false;
    }

    /**
     * Window for the uvgl additional percentage. It opens at getUtCal plus the additional day and,
     * with calendar days chosen, closes before getUtCal plus the additional day plus the count.
     * Example: additional day 30 and a count of 100 give dates from day 30 up to but not including
     * day 130. AnalogUvg leaves the window open; an empty or zero count closes it completely.
     */
    private boolean isInUvglAdditionalDayDurationForDate(Date fromDate) {
        Integer additionalDay = uvglAdditionalDayField.getValue();
        if (additionalDay == null) {
            return false;
        }
        Date uvglAdditionalDate = getUvglAdditionalDate();
        // A missing start or a date before it puts the date outside the window, whichever duration
        // button is selected.
        if (uvglAdditionalDate == null || fromDate.before(uvglAdditionalDate)) {
            return false;
        }

        if (uvglAdditionalDayAnalogUvgRadioButton.isSelected()) {
            return true;
        } else if (uvglAdditionalDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uvglAdditionalDayCalendarDaysField.getValue();
            if (duration == null || duration.intValue() == 0) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            // The time is copied into a new Calendar, so the add does not change the object
            // returned by getUtCal.
            cal.setTime(rechner.getUtCal().getTime());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue() + additionalDay.intValue());
            return fromDate.before(cal.getTime());
        }
        return false;
    }

    /**
     * Same window for the uel additional percentage.
     */
    private boolean isInUelAdditionalDayDurationForDate(Date fromDate) {
        Integer additionalDay = uelAdditionalDayField.getValue();
        if (additionalDay == null) {
            return false;
        }
        Date uelAdditionalDate = getUelAdditionalDate();
        if (uelAdditionalDate == null || fromDate.before(uelAdditionalDate)) {
            return false;
        }

        if (uelAdditionalDayAnalogUvgRadioButton.isSelected()) {
            return true;
        } else if (uelAdditionalDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uelAdditionalDayCalendarDaysField.getValue();
            if (duration == null || duration.intValue() == 0) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtCal().getTime());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue() + additionalDay.intValue());
            return fromDate.before(cal.getTime());
        }
        return false;
    }

    /**
     * End date of the uvgl third-day period, with that date itself excluded, matching the bound in
     * isInUvglThirdDayDurationForDate. It returns null when AnalogUvg is chosen or the count is
     * empty or zero, meaning there is no fixed end.
     */
    public Date getUvglUtPlus3EndDurationDate() {
        if (uvglThirdDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uvglThirdDayCalendarDaysField.getValue();
            if (duration == null || duration.intValue() == 0) {
                return null;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtPlus3DaysDate());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue());
            return cal.getTime();
        }
        return null;
    }

    /**
     * uel counterpart; null when the period has no fixed end.
     */
    public Date getUelUtPlus3EndDurationDate() {
        if (uelThirdDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uelThirdDayCalendarDaysField.getValue();
            if (duration == null || duration.intValue() == 0) {
                return null;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtPlus3DaysDate());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue());
            return cal.getTime();
        }
        return null;
    }

    /**
     * End of the uvgl additional window, getUtCal plus the additional day plus the count, with
     * that date excluded. It returns null unless calendar days is chosen, both values are present
     * and the count is not zero. Example: additional day 30 and a count of 100 give getUtCal plus
     * 130 days.
     */
    public Date getUvglAdditionalEndDurationDate() {
        Integer additionalDay = uvglAdditionalDayField.getValue();
        if (uvglAdditionalDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uvglAdditionalDayCalendarDaysField.getValue();
            if (additionalDay == null) {
                return null;
            }
            if (duration == null || duration.intValue() == 0) {
                return null;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtCal().getTime());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue() + additionalDay.intValue());
            return cal.getTime();
        }
        return null;
    }

    /**
     * Start date of the uvgl additional percentage: getUtCal plus the additional day, so a value
     * of 30 gives the date 30 days later. It returns null when no day is entered.
     */
    public Date getUvglAdditionalDate() {
        Integer additionalDay = uvglAdditionalDayField.getValue();
        if (additionalDay != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtCal().getTime());
            cal.add(Calendar.DAY_OF_YEAR, additionalDay);
            return cal.getTime();
        }
        return null;
    }

    /**
     * uel counterpart of getUvglAdditionalDate.
     */
    public Date getUelAdditionalDate() {
        Integer additionalDay = uelAdditionalDayField.getValue();
        if (additionalDay != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtCal().getTime());
            cal.add(Calendar.DAY_OF_YEAR, additionalDay);
            return cal.getTime();
        }
        return null;
    }

    /**
     * uel counterpart of getUvglAdditionalEndDurationDate, with the same null cases.
     */
    public Date getUelAdditionalEndDurationDate() {
        Integer additionalDay = uelAdditionalDayField.getValue();
        if (uelAdditionalDayCalendarDaysRadioButton.isSelected()) {
            Integer duration = uelAdditionalDayCalendarDaysField.getValue();
            if (additionalDay == null) {
                return null;
            }
            if (duration == null || duration.intValue() == 0) {
                return null;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(rechner.getUtCal().getTime());
            cal.add(Calendar.DAY_OF_YEAR, duration.intValue() + additionalDay.intValue());
            return cal.getTime();
        }
        return null;
    }

    /**
     * Store the user input into the named vectors of the rechner.
     */
    public void save() {
        // Writes two vectors: one with 18 entries for percentages, choices and counts, and one
        // with the two additional days. restoreFields and restoreAdditionalDayFields read them
        // back under the same names.
        NamedVector uvgzLeistungenPanelVec = rechner.getNamedVector("uvgzLeistungenPanel");
        saveLeistungenPanel(uvgzLeistungenPanelVec);
        NamedVector uvgzAdditionalDaysVec = rechner.getNamedVector("uvgzAdditionalDaysVec");
        saveAdditionalDays(uvgzAdditionalDaysVec);
    }

    private void saveLeistungenPanel(NamedVector namedVector) {
        // The entry order is a contract with restoreFields, which reads by position: nine uvgl
        // entries, then nine uel entries. Adding or moving an entry here needs the same change
        // there. Empty fields are stored as null.
        List<Object> value = new ArrayList<>();
        value.add(uvglFirstTwoDaysPercentField.getValue());
        value.add(uvglThirdDayPercentField.getValue());
        // Boolean.valueOf never yields null, which restoreFields depends on when it casts these
        // entries for setSelected.
        value.add(Boolean.valueOf(uvglThirdDayAnalogUvgRadioButton.isSelected()));
        value.add(Boolean.valueOf(uvglThirdDayCalendarDaysRadioButton.isSelected()));
        value.add(uvglThirdDayCalendarDaysField.getValue());
        value.add(uvglAdditionalDayPercentField.getValue());
        value.add(Boolean.valueOf(uvglAdditionalDayAnalogUvgRadioButton.isSelected()));
        value.add(Boolean.valueOf(uvglAdditionalDayCalendarDaysRadioButton.isSelected()));
        value.add(uvglAdditionalDayCalendarDaysField.getValue());
        value.add(uelFirstTwoDaysPercentField.getValue());
        value.add(uelThirdDayPercentField.getValue());
        value.add(Boolean.valueOf(uelThirdDayAnalogUvgRadioButton.isSelected()));
        value.add(Boolean.valueOf(uelThirdDayCalendarDaysRadioButton.isSelected()));
        value.add(uelThirdDayCalendarDaysField.getValue());
        value.add(uelAdditionalDayPercentField.getValue());
        value.add(Boolean.valueOf(uelAdditionalDayAnalogUvgRadioButton.isSelected()));
        value.add(Boolean.valueOf(uelAdditionalDayCalendarDaysRadioButton.isSelected()));
        value.add(uelAdditionalDayCalendarDaysField.getValue());
        namedVector.setValue(value);
    }

    /**
     * Kept in a separate vector with uvgl at index 0 and uel at index 1; restoreAdditionalDayFields
     * reads the same order.
     */
    private void saveAdditionalDays(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        value.add(uvglAdditionalDayField.getValue());
        value.add(uelAdditionalDayField.getValue());

        namedVector.setValue(value);
    }

    /**
     * Update the field values from the stored named vectors.
     */
    public void updateFromPrefs() {
        // Each restore step is skipped on its own when its vector is not declared, and the
        // affected fields keep their current values.
        restoreFields();
        restoreAdditionalDayFields();
    }

    private void restoreFields() {
        NamedVector leistungsParamsVec = null;
        try {
            // A vector that is not declared surfaces as ObjectNotDeclaredError; catching it leaves
            // the reference null, so the restore below is skipped.
            leistungsParamsVec = (NamedVector) this.rechner.getManager().findObject("uvgzLeistungenPanel");
        } catch (ObjectNotDeclaredError e) {
            // not here
        }

        if (leistungsParamsVec != null) {
            @SuppressWarnings("unchecked")
            List<Object> value = (List<Object>) leistungsParamsVec.getValue();
            // Reads in exactly the order saveLeistungenPanel writes, so the list must hold at
            // least 18 entries.
            int index = 0;
            uvglFirstTwoDaysPercentField.setValue(value.get(index++));
            uvglThirdDayPercentField.setValue(value.get(index++));
            // Within a ButtonGroup, setSelected(false) does not deselect a button, so only the
            // true entry of each saved pair takes effect, and the saved choice is restored
            // whichever order the pair is read in.
            uvglThirdDayAnalogUvgRadioButton.setSelected((Boolean) value.get(index++));
            uvglThirdDayCalendarDaysRadioButton.setSelected((Boolean) value.get(index++));
            uvglThirdDayCalendarDaysField.setValue(value.get(index++));
            uvglAdditionalDayPercentField.setValue(value.get(index++));
            uvglAdditionalDayAnalogUvgRadioButton.setSelected((Boolean)value.get(index++));
            uvglAdditionalDayCalendarDaysRadioButton.setSelected((Boolean)value.get(index++));
            uvglAdditionalDayCalendarDaysField.setValue(value.get(index++));
            uelFirstTwoDaysPercentField.setValue(value.get(index++));
            uelThirdDayPercentField.setValue(value.get(index++));
            uelThirdDayAnalogUvgRadioButton.setSelected((Boolean)value.get(index++));
            uelThirdDayCalendarDaysRadioButton.setSelected((Boolean)value.get(index++));
            uelThirdDayCalendarDaysField.setValue(value.get(index++));
            uelAdditionalDayPercentField.setValue(value.get(index++));
            uelAdditionalDayAnalogUvgRadioButton.setSelected((Boolean)value.get(index++));
            uelAdditionalDayCalendarDaysRadioButton.setSelected((Boolean)value.get(index++));
            // The last read, at index 17, needs no increment.
            uelAdditionalDayCalendarDaysField.setValue(value.get(index));
        }
    }

    private void restoreAdditionalDayFields() {
        NamedVector additionalDaysVec = null;
        try {
            additionalDaysVec = (NamedVector) this.rechner.getManager().findObject("uvgzAdditionalDaysVec");
        } catch (ObjectNotDeclaredError e) {
            // not here
        }

        if (additionalDaysVec  != null) {
            @SuppressWarnings("unchecked")
            List<Object> value = (List<Object>) additionalDaysVec.getValue();
            int index = 0;
            // Each setValue here replaces the current additional day only when the vector exists.
            uvglAdditionalDayField.setValue(value.get(index++));
            uelAdditionalDayField.setValue(value.get(index));
        }
    }

    /**
     * Returns every input to its initial state: the default percentages, empty additional days,
     * empty additional percentages and counts, and AnalogUvg on all four pairs. It only sets
     * component values and does not call the rechner's update methods.
     */
    public void resetData() {
        // The getters return the components built during initialize, so nothing new is created
        // here.
        getUvglFirstTwoDaysPercentField().setValue(Float.valueOf(DEFAULT_PERCENT));
        getUelFirstTwoDaysPercentField().setValue(Float.valueOf(DEFAULT_PERCENT));
        getUvglThirdDayPercentField().setValue(Float.valueOf(DEFAULT_THIRD_DAY_PERCENT));
        getUelThirdDayPercentField().setValue(Float.valueOf(DEFAULT_UEBERSCHUSS_THIRD_DAY_PERCENT));
        // The additional percentages have no default and become empty again, which the percent
        // helpers read as 0.
        getUvglAdditionalDayPercentField().setValue((Float) null);
        getUelAdditionalDayPercentField().setValue((Float) null);
        // Clearing the additional days closes both additional windows, because the window checks
        // return false when no day is set.
        getUelAdditionalDayField().setValue((Integer) null);
        getUvglAdditionalDayField().setValue((Integer) null);
        // Selecting AnalogUvg deselects the calendar-days partner through the ButtonGroup; no
        // ActionEvent fires, so no isRed warning appears.
        uvglThirdDayAnalogUvgRadioButton.setSelected(true);
        uvglAdditionalDayAnalogUvgRadioButton.setSelected(true);
        uelThirdDayAnalogUvgRadioButton.setSelected(true);
        uelAdditionalDayAnalogUvgRadioButton.setSelected(true);
        // The counts are cleared after the buttons are reset, so choosing calendar days for a
        // third-day period later writes DEFAULT_DURATION again.
        getUvglThirdDayCalendarDaysField().setValue((Integer) null);
        getUelThirdDayCalendarDaysField().setValue((Integer) null);
        getUvglAdditionalDayCalendarDaysField().setValue((Integer) null);
        getUelAdditionalDayCalendarDaysField().setValue((Integer) null);
    }
}
