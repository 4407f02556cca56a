/*
 * Builds a Swing grid with one row per child and keeps every widget of that row in parallel lists,
 * so index i in every list always refers to children.get(i). Each row has a selection checkbox,
 * the child's name, two Monatlich lines and two Anschliessend lines (each an amount field and an
 * end combo), and two radio buttons. Editing a second-line end combo validates it against the
 * other block, recomputes which first lines are visible (handleChildrenFirstLineVisibility) and
 * asks the wizard to refresh its children table. The wizard then reads the amounts back through
 * getChildRente, fillChildrenDates and the isChildFamz methods. save and updateFromPrefs store and
 * restore the row values through the wizard's manager.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFDateField;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Each row's first lines carry a fixed end date held in cal2024 and are shown only when the row's
 * dates reach past that cutoff. The second lines carry an editable end given either as an age
 * (Integer) or as a date (Calendar).
 */
public class ErwerbChildrenDeathPanel extends JPanel {


    /**
     * Message keys passed to LeoAlert.showErrorAlert by the parse overrides of the editable end
     * fields.
     */
    private static final String CHILD_AGE_OUT_OF_RANGE        = "childageoutofrange";
    private static final String ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER = "ErwerbChildrenPanel.bisSchlussalter";
    private static final String YEAR_OUT_OF_RANGE             = "yearoutofrange";
    private static final String DATE_TOO_EARLY                = "datetooearly";
    private static final String CHILD_DATE_OUT_OF_RANGE       = "childdateoutofrange";
    private static final String DATE_AFTER_DEATH              = "dateafterdeath";
    private static final String EMPTY_NOT_ALLOWED             = "emptynotallowed";

    /**
     * Used only to print the boundary date in the "datemustbebefore" and "datemustbeafter" alerts.
     */
    private DateFormat          dateFormat;

    /**
     * The order of this list fixes the meaning of every index used in the widget lists below and
     * in the aIndex arguments of the public methods.
     */
    private List<NamedPerson>   children;

    /**
     * Each of these lists gains exactly one entry per child, in child order, as initialize calls
     * the get...Field builders. Code that looks widgets up by index relies on all lists having the
     * same length as children.
     */
    private ArrayList<JCheckBox> childrenSelections            = new ArrayList<JCheckBox>();
    private ArrayList<IntegerField> childrenMonatlichFirstRente      = new ArrayList<IntegerField>();
    private ArrayList<IntegerField> childrenMonatlichSecondRente     = new ArrayList<IntegerField>();
    private ArrayList<DateCombo> childrenMonatlichFirstAge    = new ArrayList<DateCombo>();
    private ArrayList<DateCombo> childrenMonatlichSecondAge    = new ArrayList<DateCombo>();
    private ArrayList<IntegerField> childrenAnschliessendFirstRente  = new ArrayList<IntegerField>();
    private ArrayList<IntegerField> childrenAnschliessendSecondRente = new ArrayList<IntegerField>();
    private ArrayList<DateCombo> childrenAnschliessendFirstAge  = new ArrayList<DateCombo>();
    private ArrayList<DateCombo> childrenAnschliessendSecondAge  = new ArrayList<DateCombo>();

    /**
     * Labels are kept per row so that the visibility and enable toggles can reach them together
     * with their fields.
     */
    private ArrayList<JLabel> firstMonatlichLabels = new ArrayList<JLabel>();
    private ArrayList<JLabel> secondMonatlichLabels = new ArrayList<JLabel>();
    private ArrayList<JLabel> firstAnschliessendLabels = new ArrayList<JLabel>();
    private ArrayList<JLabel> secondAnschliessendLabels = new ArrayList<JLabel>();
    private ArrayList<JLabel> firstBisLabels = new ArrayList<JLabel>();
    private ArrayList<JLabel> secondBisLabels = new ArrayList<JLabel>();
    private ArrayList<JLabel> childNameLabels = new ArrayList<JLabel>();

    /**
     * The two button lists are not joined in a ButtonGroup; the action listeners keep the buttons
     * of one row mutually exclusive.
     */
    private ArrayList<JRadioButton> childrenAnVersorger = new ArrayList<JRadioButton>();
    private ArrayList<JRadioButton> childrenAnPartner = new ArrayList<JRadioButton>();

    /**
     * Supplies the harmed person, partner sex, UtCal, Kapea calendar and manager, and is told to
     * refresh its children table after each edit.
     */
    private AusErwerbWizard ausErwerbWizard;

    /**
     * Filled lazily by getFirstGt and reused afterwards; nothing in this class resets it.
     */
    private Calendar firstGt;
 	/**
 	 * Cutoff that the first-line combos display and that decides default amounts and first-line
 	 * visibility. It is built from Calendar.getInstance, so its time of day is the moment of
 	 * construction.
 	 */
 	private Calendar cal2024;

    /**
     * Both sizes are captured once, from the first row that needs them, and then reused for every
     * row so that repeated resizing does not accumulate.
     */
    private Dimension origBisSize;
    private Dimension comboDim;

    /**
     * initialize must run after children and the wizard are assigned, because the row builders
     * read the children and call the wizard (getHarmed, getPartnerSex, getUtCal).
     */
    public ErwerbChildrenDeathPanel(List<NamedPerson> aChildren, AusErwerbWizard aAusErwerbWizard) {
        children = aChildren;
        ausErwerbWizard = aAusErwerbWizard;
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        dateFormat.setLenient(false);
        initialize();
    }

    /**
     * Lays out all rows and then runs one visibility pass; the field builders append to the
     * parallel lists as a side effect of being called.
     */
    private void initialize() {
        setLayout(new GridBagLayout());
        // cal2024 has to be set before the loop, because the first-line combos take it as their
        // value and the second-line amount defaults are compared against it.
        cal2024 = Calendar.getInstance();
	    cal2024.set(Calendar.YEAR, 2024);
        cal2024.set(Calendar.MONTH, 11);
	    cal2024.set(Calendar.DAY_OF_MONTH, 31);
        int lGridy = 0;
        JLabel lLabel;
        // Each child gets one outer grid row with the columns checkbox, name, Monatlich group,
        // Anschliessend group, AnVersorger button and AnPartner button.
        for (NamedPerson lChild:children) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.insets = new Insets(10, 5, 5, 0);
            c.gridy = lGridy++;
            c.anchor = GridBagConstraints.NORTHWEST;
            add(getChildrenSelectionField(), c);
            c.gridx++;
            c.insets = new Insets(12, 5, 5, 0);
            lLabel = new JLabel(lChild.getFullName()+" ");
            childNameLabels.add(lLabel);
            add(lLabel, c);
            c.gridx++;
            c.insets = new Insets(5, 5, 5, 0);
            c.anchor = GridBagConstraints.NORTHWEST;
            // Inner two-row grid: row 0 holds the first Monatlich line (amount, label, fixed end
            // combo) and row 1 holds the second line with the editable end combo.
            JPanel lGroup = new JPanel(new GridBagLayout());
            GridBagConstraints lGroupConstraints = new GridBagConstraints();
            lGroupConstraints.insets = new Insets(5, 5, 5, 0);
            lGroupConstraints.gridx = 0;
            lGroupConstraints.gridy = 0;
            lGroup.add(getChildrenRenteFirstMonatlichField(), lGroupConstraints);
            lGroupConstraints.gridx++;
            lLabel = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.monatlichBisAlter")+" ");
            firstMonatlichLabels.add(lLabel);
            lGroup.add(lLabel, lGroupConstraints);
            lGroupConstraints.gridx++;
            lGroup.add(getChildrenFirstMonatlichAgeField(), lGroupConstraints);
            lGroupConstraints.gridx = 0;
            lGroupConstraints.gridy = 1;
            // The second-line builders take the child because their default amounts and ages
            // depend on the child's birthdate and end age.
            lGroup.add(getChildrenRenteSecondMonatlichField(lChild), lGroupConstraints);
            lGroupConstraints.gridx++;
            lLabel = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.monatlichBisAlter")+" ");
            secondMonatlichLabels.add(lLabel);
            lGroup.add(lLabel, lGroupConstraints);
            lGroupConstraints.gridx++;
            lGroup.add(getChildrenSecondMonatlichAgeField(lChild), lGroupConstraints);
            add(lGroup, c);
            c.gridx++;
            // The Anschliessend group reuses lGroupConstraints, so gridx and gridy are reset
            // before each line. Each line is laid out as label, amount, "bis" label, end combo.
            lGroup = new JPanel(new GridBagLayout());
            lLabel = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.anschliessend")+" ");
            firstAnschliessendLabels.add(lLabel);
            lGroupConstraints.gridx = 0;
            lGroupConstraints.gridy = 0;
            lGroup.add(lLabel, lGroupConstraints);
            lGroupConstraints.gridx++;
            lGroup.add(getChildrenRenteFirstAnschliessendField(lChild), lGroupConstraints);
            lGroupConstraints.gridx++;
            lLabel = new JLabel(LeonardoMessages.getString(ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER)+" ");
            firstBisLabels.add(lLabel);
            lGroup.add(lLabel);
            lGroupConstraints.gridx++;
            lGroup.add(getChildrenFirstAnschliessendAgeField(), lGroupConstraints);
            lGroupConstraints.gridx = 0;
            lGroupConstraints.gridy = 1;
            lLabel = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.anschliessend")+" ");
            secondAnschliessendLabels.add(lLabel);
            lGroup.add(lLabel, lGroupConstraints);
            lGroupConstraints.gridx++;
            lGroup.add(getChildrenRenteSecondAnschliessendField(lChild), lGroupConstraints);
            lGroupConstraints.gridx++;
            lLabel = new JLabel(LeonardoMessages.getString(ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER)+" ");
            secondBisLabels.add(lLabel);
            lGroup.add(lLabel, lGroupConstraints);
            lGroupConstraints.gridx++;
            lGroup.add(getChildrenSecondAnschliessendAgeField(lChild), lGroupConstraints);
            add(lGroup, c);

            c.insets = new Insets(5, 5, 5, 0);
            c.gridx++;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = new Insets(8, 5, 5, 0);
            add(getChildrenAnVersorgerField(), c);
            c.gridx++;
            add(getChildrenAnPartnerField(), c);
        }
        // Runs only after every row exists, since it walks the combo lists by index together with
        // children.
        handleChildrenFirstLineVisibility();
    }

    /**
     * For each child, resolves the second Monatlich end (an age is turned into a date with
     * getDateForAge) and hides the first Monatlich line unless that end lies strictly after
     * cal2024. The line is also hidden when cal2024 is before the child's birth month start or
     * before UtCal. The first Anschliessend line is shown only when the first Monatlich line is
     * hidden and the second Anschliessend end passes the same three tests.
     */
    private void handleChildrenFirstLineVisibility() {
        for (int i=0; i<childrenMonatlichSecondAge.size(); i++) {
            DateCombo lCombo = childrenMonatlichSecondAge.get(i);
            NamedPerson lChild = children.get(i);
            Calendar lCal = null;
            Object lObj = lCombo.getDate();
            if (lObj instanceof Integer) {
                lCal = lChild.getDateForAge(((Integer)lObj).intValue());
            } else {
                lCal = (Calendar)lObj;
            }
            Calendar lChildGt = getChildGt(lChild);
            Calendar lUtCal = ausErwerbWizard.getUtCal();
            // Calendar.before returns false for a null argument, so a child without a birthdate or
            // a null UtCal never hides the line by itself. A null second end always hides it.
            boolean lHideMonatlichFirstLine = lCal == null
                || !lCal.after(cal2024)
                || cal2024.before(lChildGt)
                || cal2024.before(lUtCal);
            showHideFirstMonatlichLine(!lHideMonatlichFirstLine, i);
            lCombo = childrenAnschliessendSecondAge.get(i);
            lObj = lCombo.getDate();
            if (lObj instanceof Integer) {
                lCal = lChild.getDateForAge(((Integer)lObj).intValue());
            } else {
                lCal = (Calendar)lObj;
            }
            // Example: with a second Monatlich end after the cutoff and both the birth month and
            // UtCal at or before it, the first Monatlich line is shown and the first Anschliessend
            // line is hidden. If that Monatlich end is at or before the cutoff, the Anschliessend
            // end is tested instead.
            boolean lHideAnschliessendFirstLine = !lHideMonatlichFirstLine
                || lCal == null
                || !lCal.after(cal2024)
                || cal2024.before(lChildGt)
                || cal2024.before(lUtCal);
            showHideFirstAnschliessendLine(!lHideAnschliessendFirstLine, i);
        }
    }

    /**
     * Only the first-line widgets are toggled; second lines always stay visible.
     */
    private void showHideFirstMonatlichLine(boolean aShow, int aIndex) {
        (childrenMonatlichFirstRente.get(aIndex)).setVisible(aShow);
        (childrenMonatlichFirstAge.get(aIndex)).setVisible(aShow);
        (firstMonatlichLabels.get(aIndex)).setVisible(aShow);
    }

    /**
     * Besides toggling the line, adjusts the "bis" label text and width and the end combo width so
     * that the row keeps its layout whether the line is shown or not.
     */
    private void showHideFirstAnschliessendLine(boolean aShow, int aIndex) {
        (childrenAnschliessendFirstRente.get(aIndex)).setVisible(aShow);
        (childrenAnschliessendFirstAge.get(aIndex)).setVisible(aShow);
        (firstAnschliessendLabels.get(aIndex)).setVisible(aShow);
        // Read before any change here; handleChildrenFirstLineVisibility has already set the
        // Monatlich first line of this row in the same pass.
        boolean lFirstMonatlichComboVisible = (childrenMonatlichFirstAge.get(aIndex)).isVisible();
        (firstBisLabels.get(aIndex)).setText(aShow
            ? " "+LeonardoMessages.getString(ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER)
            : "");
        // Taken after the label text is set, so the stored size reflects the full label text. The
        // first row to show its line fixes the size for all rows.
        if (aShow && origBisSize == null) {
            origBisSize = (firstBisLabels.get(aIndex)).getPreferredSize();
        }
        String lang = java.util.Locale.getDefault().getLanguage();
        boolean lFrench = "fr".equals(lang);
        boolean lBigFontChosen = System.getProperty("bigfont","").equals("true");
        // Example: with a non-French default locale, bigfont=true and an original width of 80, the
        // shown label gets 80 - 10 - 2 = 68. In French it gets 80 + 10 + 0 = 90.
        int lLangOffset = lFrench ? 10 : -10;
        int lBigFontOffset = lFrench ? 0 : -2;
        int lFontOffset = lBigFontChosen ? lBigFontOffset : 0;
        (firstBisLabels.get(aIndex)).setPreferredSize(aShow
            ? new Dimension(origBisSize.width+lLangOffset+lFontOffset, origBisSize.height)
            : new Dimension(30, (childrenAnschliessendFirstAge.get(aIndex)).getPreferredSize().height+10));
        // Captured from the first row before any resize in this method, so later calls always
        // start from the same base. Example: base width 100 gives 110, or 92 when bigfont is
        // "true".
        if (comboDim == null) {
            comboDim = (childrenAnschliessendFirstAge.get(aIndex)).getPreferredSize();
        }
        (childrenAnschliessendFirstAge.get(aIndex)).setPreferredSize(new Dimension(
            comboDim.width+10 + (lBigFontChosen ? -18 : 0), comboDim.height));
        // While the Monatlich first line of the row is visible, the "bis" label keeps its
        // visibility and only loses its text and shrinks to 30 wide; otherwise its visibility
        // follows aShow.
        if (!lFirstMonatlichComboVisible) {
            (firstBisLabels.get(aIndex)).setVisible(aShow);
        }
    }

    /**
     * Amount for the first Monatlich line: default 200, minimum 0. Committing a value makes the
     * wizard recompute its table.
     */
    private IntegerField getChildrenRenteFirstMonatlichField() {
        IntegerField lField = new IntegerField(false);
        lField.setColumns(5);
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        lField.setValue(new Integer(200));
        lField.setMinValue(new Integer(0));
        childrenMonatlichFirstRente.add(lField);
        lField.addActionListener(e -> {
            ausErwerbWizard.updateChildrenTable();
        });
        return lField;
    }

    /**
     * The default depends on the first day of the month after the child's 20th-birthday month: 215
     * when that date lies after cal2024, 200 otherwise or when no date is available.
     */
    private IntegerField getChildrenRenteSecondMonatlichField(NamedPerson aChild) {
        IntegerField lField = new IntegerField(false);
        lField.setColumns(5);
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        Calendar lCal = getChildFromDateForAge(aChild, 20);
        lField.setValue(new Integer(lCal != null && lCal.after(cal2024) ? 215 : 200));
        lField.setMinValue(new Integer(0));
        childrenMonatlichSecondRente.add(lField);
        lField.addActionListener(e -> {
            ausErwerbWizard.updateChildrenTable();
        });
        return lField;
    }

    /**
     * getEndAge(2) decides the default: an end age below 17 leaves the field empty, otherwise 250.
     */
    private IntegerField getChildrenRenteFirstAnschliessendField(NamedPerson aChild) {
        IntegerField lField = new IntegerField(false);
        lField.setColumns(5);
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        int lEndAge = aChild.getEndAge(2);
	    lField.setValue(lEndAge < 17 ? null : new Integer(250));
        lField.setMinValue(new Integer(0));
        childrenAnschliessendFirstRente.add(lField);
        lField.addActionListener(e -> {
            ausErwerbWizard.updateChildrenTable();
        });
        return lField;
    }

    /**
     * Same rule as the second Monatlich amount, with 268 after the cutoff and 250 otherwise.
     */
    private IntegerField getChildrenRenteSecondAnschliessendField(NamedPerson aChild) {
        IntegerField lField = new IntegerField(false);
        lField.setColumns(5);
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        Calendar lCal = getChildFromDateForAge(aChild, 20);
        lField.setValue(new Integer(lCal != null && lCal.after(cal2024) ? 268 : 250));
        lField.setMinValue(new Integer(0));
        childrenAnschliessendSecondRente.add(lField);
        lField.addActionListener(e -> {
            ausErwerbWizard.updateChildrenTable();
        });
        return lField;
    }

    /**
     * Shows cal2024 and cannot be edited, because the combo reports itself disabled whatever
     * setEnabled is called with, including from enableDisable.
     */
    private DateCombo getChildrenFirstMonatlichAgeField() {
        DateField lDateField = new DateField(true, false);
        lDateField.setColumns(10);
	  	DateCombo lDateCombo = new DateCombo() {
            public boolean isEnabled() {
                return false;
            }
        };
        lDateCombo.setEditor(lDateField);
        lDateCombo.setEditable(true);
        lDateCombo.addSymbol("DATE");
        lDateCombo.addSymbol("AGE");
	    lDateField.setValue(cal2024);
        childrenMonatlichFirstAge.add(lDateCombo);
        return lDateCombo;
    }

    /**
     * Editable end for the second Monatlich line. The overridden parser accepts a date, an age
     * 0..25 or a short form, and checks every date against the child's lifetime and the harmed
     * person's mortal age.
     */
    private DateCombo getChildrenSecondMonatlichAgeField(NamedPerson aChild) {
        DateField lDateField = new DateField(true, false) {
            public boolean parseFieldText(){
                return parseFieldTextForChild(aChild);
            }

            private boolean parseFieldTextForChild(NamedPerson aChild){
                String tmp = getText().trim();
                try {
                    if (tmp.length() != 0) {
                        // A year typed as "00" or "0" becomes 2000 before parsing. Example:
                        // "31.12.00" is cut to "31.12." and becomes "31.12.2000"; "31.12.0"
                        // becomes the same text.
                        if (tmp.endsWith(".00")) {
                            tmp = tmp.substring(0, tmp.length() - 2) + "2000";
                        }
                        if (tmp.endsWith(".0")) {
                            tmp = tmp.substring(0, tmp.length() - 1) + "2000";
                        }
                        Calendar date = DateUtils.createEmptyCalendarInstance();
                        date.setTime(fFormat.parse(tmp));
                        int year = date.get(Calendar.YEAR);
                        // Small parsed years are widened: a year below IFDateField.YEAR_LIMIT
                        // gains 2000, and a year still below 100 gains 1900. Example: a parsed
                        // year of 5 becomes 2005 when YEAR_LIMIT is above 5.
                        if (year < IFDateField.YEAR_LIMIT){
                            year += 2000;
                        }
                        if (year < 100) {
                            year += 1900;
                        }
                        // Accepted years run from 1880 to 2160 inclusive. Outside that range the
                        // year is reported and the last valid value is shown again.
                        if (year < 1880 || year > 2160) {
                            LeoAlert.showErrorAlert(getParent(), YEAR_OUT_OF_RANGE, String.valueOf(year), null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        date.set(Calendar.YEAR, year);
                        // The stored value keeps only year, month and day on an empty calendar and
                        // is shifted back by fDisplayDayOffset. It can therefore differ by that
                        // offset from the date that was checked and displayed.
                        Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
                        lNewValidValue.set(Calendar.YEAR, date.get(Calendar.YEAR));
                        lNewValidValue.set(Calendar.MONTH, date.get(Calendar.MONTH));
                        lNewValidValue.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                        if (fDisplayDayOffset != 0) {
                            lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
                        }
                        // On a failed bounds check this method returns without restoring the text
                        // itself.
                        if (!checkBounds(lNewValidValue)) {
                            return false;
                        }
                        // A date is rejected when it lies after the date for age 25, before the
                        // birthdate, or after the harmed person's date for getMortalAge. These
                        // checks use the unshifted parsed date.
                        if (date.after(aChild.getDateForAge(25))) {
                            LeoAlert.showErrorAlert(getParent(), CHILD_DATE_OUT_OF_RANGE, null, null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        if (date.before(aChild.getBirthdate())) {
                            LeoAlert.showErrorAlert(getParent(), DATE_TOO_EARLY, null, null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        NamedPerson lHarmed = ausErwerbWizard.getHarmed();
                        if (date.after(lHarmed.getDateForAge(lHarmed.getMortalAge()))) {
                            LeoAlert.showErrorAlert(getParent(), DATE_AFTER_DEATH, null, null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        fLastValidValue = lNewValidValue;
                    } else {
                        if (fLastValidValue != null) {
                            if (!fMayBeCleared) {
                                setFieldText(fLastValidValue);
                                LeoAlert.showErrorAlert(ausErwerbWizard, EMPTY_NOT_ALLOWED, null, null, this);
                                return false;
                            } else {
                                fLastValidValue = null;
                            }
                        }
                    }
                    // Rewrites the text from the stored value, so accepted input is shown in
                    // canonical form.
                    setFieldText(fLastValidValue);
                    return true;
                } catch (ParseException pe){
                    // try the text as an age:
                    try{
                        // Text that is not a date is tried as a whole number of years. Example:
                        // "16" is stored as Integer 16, while "26" restores the old value and
                        // shows CHILD_AGE_OUT_OF_RANGE.
                        Integer lNewValidValue = new Integer(tmp);
                        if (!checkBounds(lNewValidValue)) {
                            setFieldText(fLastValidValue);
                            return false;
                        } else {
                            if (lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > 25) {
                                setFieldText(fLastValidValue);
                                LeoAlert.showErrorAlert(ausErwerbWizard, CHILD_AGE_OUT_OF_RANGE, String.valueOf(lNewValidValue), null, this);
                                return false;
                            }
                        }
                        fLastValidValue = lNewValidValue;
                        setFieldText(fLastValidValue);
                        return true;
                    } catch (NumberFormatException npe){
                        // Text that is neither a date nor an integer is left to setShortForm,
                        // whose result becomes the parse result.
                        return setShortForm(tmp, false);
                    }
                }
            }
        };
        lDateField.setColumns(10);
	  	// After firing, a date value is moved to the last day of its month: one month is added,
	  	// the day is set to 1 and one day is subtracted. Example: 15 March becomes 15 April, then
	  	// 1 April, then 31 March. Ages are left unchanged, and then the cross-check against the
	  	// Anschliessend end runs.
	  	DateCombo lDateCombo = new DateCombo() {
            protected void fireRealActionEvent() {
                super.fireActionEvent();
                Object obj = lDateField.getDate();
                if (obj instanceof Calendar) {
                    Calendar cal = (Calendar)obj;
                    cal.add(Calendar.MONTH, 1);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    lDateField.setDate(obj);
                }
                handleMonatlichAgeAction(lDateField, this);
            }
        };
        lDateCombo.setEditor(lDateField);
        lDateCombo.setEditable(true);
        lDateCombo.addSymbol("DATE");
        lDateCombo.addSymbol("AGE");
        // The default age is getEndAge(2) capped at 16; a value of 18 becomes 16.
        int lEndAge = aChild.getEndAge(2);
        if (lEndAge > 16) lEndAge = 16;
        lDateField.setValue(lEndAge);
        childrenMonatlichSecondAge.add(lDateCombo);
        return lDateCombo;
    }

    /**
     * Fixed, non-editable end for the first Anschliessend line, set up the same way as the first
     * Monatlich end.
     */
    private DateCombo getChildrenFirstAnschliessendAgeField() {
        DateField lDateField = new DateField(true, false);
        lDateField.setColumns(10);
	  	DateCombo lDateCombo = new DateCombo() {
            public boolean isEnabled() {
                return false;
            }
        };
        lDateCombo.setEditor(lDateField);
        lDateCombo.setEditable(true);
        lDateCombo.addSymbol("DATE");
        lDateCombo.addSymbol("AGE");
	    lDateField.setValue(cal2024);
        childrenAnschliessendFirstAge.add(lDateCombo);
        return lDateCombo;
    }

    /**
     * Editable end for the second Anschliessend line. It parses with exactly the same rules as the
     * second Monatlich end; only the default and the post-action check differ.
     */
    private DateCombo getChildrenSecondAnschliessendAgeField(NamedPerson aChild) {
        DateField lDateField = new DateField(true, false) {
            public boolean parseFieldText(){
                return parseFieldTextForChild(aChild);
            }

            private boolean parseFieldTextForChild(NamedPerson aChild){
                String tmp = getText().trim();
                try {
                    if (tmp.length() != 0) {
                        if (tmp.endsWith(".00")) {
                            tmp = tmp.substring(0, tmp.length() - 2) + "2000";
                        }
                        if (tmp.endsWith(".0")) {
                            tmp = tmp.substring(0, tmp.length() - 1) + "2000";
                        }
                        Calendar date = DateUtils.createEmptyCalendarInstance();
                        date.setTime(fFormat.parse(tmp));
                        int year = date.get(Calendar.YEAR);
                        if (year < IFDateField.YEAR_LIMIT){
                            year += 2000;
                        }
                        if (year < 100) {
                            year += 1900;
                        }
                        if (year < 1880 || year > 2160) {
                            LeoAlert.showErrorAlert(getParent(), YEAR_OUT_OF_RANGE, String.valueOf(year), null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        date.set(Calendar.YEAR, year);
                        Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
                        lNewValidValue.set(Calendar.YEAR, date.get(Calendar.YEAR));
                        lNewValidValue.set(Calendar.MONTH, date.get(Calendar.MONTH));
                        lNewValidValue.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                        if (fDisplayDayOffset != 0) {
                            lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
                        }
                        if (!checkBounds(lNewValidValue)) {
                            return false;
                        }
                        if (date.after(aChild.getDateForAge(25))) {
                            LeoAlert.showErrorAlert(getParent(), CHILD_DATE_OUT_OF_RANGE, null, null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        if (date.before(aChild.getBirthdate())) {
                            LeoAlert.showErrorAlert(getParent(), DATE_TOO_EARLY, null, null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        NamedPerson lHarmed = ausErwerbWizard.getHarmed();
                        if (date.after(lHarmed.getDateForAge(lHarmed.getMortalAge()))) {
                            LeoAlert.showErrorAlert(getParent(), DATE_AFTER_DEATH, null, null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                        fLastValidValue = lNewValidValue;
                    } else {
                        if (fLastValidValue != null) {
                            if (!fMayBeCleared) {
                                setFieldText(fLastValidValue);
                                LeoAlert.showErrorAlert(ausErwerbWizard, EMPTY_NOT_ALLOWED, null, null, this);
                                return false;
                            } else {
                                fLastValidValue = null;
                            }
                        }
                    }
                    setFieldText(fLastValidValue);
                    return true;
                } catch (ParseException pe){
                    // try the text as an age:
                    try{
                        Integer lNewValidValue = new Integer(tmp);
                        if (!checkBounds(lNewValidValue)) {
                            setFieldText(fLastValidValue);
                            return false;
                        } else {
                            if (lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > 25) {
                                setFieldText(fLastValidValue);
                                LeoAlert.showErrorAlert(ausErwerbWizard, CHILD_AGE_OUT_OF_RANGE, String.valueOf(lNewValidValue), null, this);
                                return false;
                            }
                        }
                        fLastValidValue = lNewValidValue;
                        setFieldText(fLastValidValue);
                        return true;
                    } catch (NumberFormatException npe){
                        return setShortForm(tmp, false);
                    }
                }
            }
        };
        lDateField.setColumns(10);
	  	// Same month-end snapping as the Monatlich combo, followed by the check that this end lies
	  	// after the Monatlich end.
	  	DateCombo lDateCombo = new DateCombo() {
            protected void fireRealActionEvent() {
                super.fireActionEvent();
                Object obj = lDateField.getDate();
                if (obj instanceof Calendar) {
                    Calendar cal = (Calendar)obj;
                    cal.add(Calendar.MONTH, 1);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    lDateField.setDate(obj);
                }
                handleSecondAgeAction(lDateField, this);
           }
        };
        lDateCombo.setEditor(lDateField);
        lDateCombo.setEditable(true);
        lDateCombo.addSymbol("DATE");
        lDateCombo.addSymbol("AGE");
        // Default age from getEndAge(2): below 17 leaves the field empty, above 25 is capped at
        // 25, and values in between are kept. For example 30 gives 25 and 15 gives an empty field.
        Integer lEndAge = aChild.getEndAge(2);
        if (lEndAge.intValue() < 17) {
            lEndAge = null;
        } else if (lEndAge.intValue() > 25) {
            lEndAge = 25;
        }
        lDateField.setValue(lEndAge);
        childrenAnschliessendSecondAge.add(lDateCombo);
        return lDateCombo;
    }

    /**
     * Finds the row by the combo's identity and compares the new Monatlich end (an age maps to the
     * date from getDateForAge) with the second Anschliessend end (snapped to its month end by
     * getTheFirstCal).
     */
    private void handleMonatlichAgeAction(DateField lDateField, DateCombo lDateCombo) {
        int lIndex = childrenMonatlichSecondAge.indexOf(lDateCombo);
        NamedPerson lChild = children.get(lIndex);
        Object lObjToReturn = lDateCombo.getDate();
        Calendar lCurrentCal = getCurrentCal(lChild, lObjToReturn);
        Object lSecondObject = childrenAnschliessendSecondAge.get(lIndex).getDate();
        Calendar lTheFirstCal = getTheFirstCal(lChild, lSecondObject);
        boolean lAlert = false;

        // The Monatlich end must lie strictly before the Anschliessend end. Example: a Monatlich
        // age of 20 against an Anschliessend age of 18 triggers ageTooBig showing 17.
        if (lCurrentCal != null && lTheFirstCal != null && !lCurrentCal.before(lTheFirstCal)) {
            if (lObjToReturn instanceof Integer) {
                doAlertAgeTooBig(lChild, lTheFirstCal, lSecondObject);
            } else {
                LeoAlert.showErrorAlert(null, "datemustbebefore", "" + dateFormat.format(lTheFirstCal.getTime()));
            }
            // Clearing the rejected value makes the following visibility pass hide the first
            // Monatlich line of this row, because its second end is now null.
            lDateField.setValue(null);
            lAlert = true;
        }
        handleChildrenFirstLineVisibility();
        if (!lAlert) {
            // When no alert was raised, any amount typed in the second Monatlich field is replaced
            // by the date-based default: 215 after cal2024, 200 otherwise or when the end is
            // empty.
            childrenMonatlichSecondRente.get(lIndex).setValue(new Integer(lCurrentCal != null && lCurrentCal.after(cal2024) ? 215 : 200));
        }
        ausErwerbWizard.updateChildrenTable();
    }

    /**
     * Reports the largest allowed Monatlich age as the Anschliessend age minus one. When that end
     * is a date, the child's age on it is used instead; if the birthdate is missing, the base
     * stays 0.
     */
    private void doAlertAgeTooBig(NamedPerson lChild, Calendar lTheFirstCal, Object lSecondObject) {
        Integer lSecondAge = new Integer(0);
        if (lSecondObject instanceof Integer) {
            lSecondAge = (Integer)lSecondObject;
        } else
            try {
                lSecondAge = lChild.getAgeOn(lTheFirstCal);
            } catch (DateNotSetError e) {
            }
        LeoAlert.showErrorAlert(null, "ageTooBig", Integer.toString(lSecondAge.intValue() - 1));
    }

    /**
     * Starts selected. An unselected row yields no amounts in getChildRente, no dates in
     * fillChildrenDates and false from both isChildFamz methods.
     */
    private JCheckBox getChildrenSelectionField() {
        JCheckBox lResult = new JCheckBox();
        lResult.setSelected(true);
        childrenSelections.add(lResult);
        lResult.addActionListener(e -> {
            ausErwerbWizard.updateChildrenTable();
        });
        return lResult;
    }

    /**
     * The label is chosen by the harmed person's sex code 0. A JRadioButton outside a ButtonGroup
     * toggles off on a click, so the listener forces it back on and clears the partner button of
     * the same row.
     */
    private JRadioButton getChildrenAnVersorgerField() {
        JRadioButton lField = new JRadioButton(
            ausErwerbWizard.getHarmed().getSex() == 0 ? LeonardoMessages.getString("AusErwerbWizard.anVersorger") : LeonardoMessages.getString("AusErwerbWizard.anVersorgerin"));
        lField.setSelected(true);
        childrenAnVersorger.add(lField);
        lField.addActionListener(e -> {
            lField.setSelected(true);
            int lIndex = childrenAnVersorger.indexOf(lField);
            (childrenAnPartner.get(lIndex)).setSelected(!lField.isSelected());
            ausErwerbWizard.updateChildrenTable();
        });
        return lField;
    }

    /**
     * The label is chosen by partner sex 1, and the button starts unselected. Its listener mirrors
     * the AnVersorger listener so that exactly one of the pair stays selected.
     */
    private JRadioButton getChildrenAnPartnerField() {
        Integer lPartnerSex = ausErwerbWizard.getPartnerSex();
        JRadioButton lField = new JRadioButton(Integer.valueOf(1).equals(lPartnerSex) ? LeonardoMessages.getString("AusErwerbWizard.anPartnerin") : LeonardoMessages.getString("AusErwerbWizard.anPartner"));
        lField.setSelected(false);
        childrenAnPartner.add(lField);
        lField.addActionListener(e -> {
            lField.setSelected(true);
            int lIndex = childrenAnPartner.indexOf(lField);
            (childrenAnVersorger.get(lIndex)).setSelected(!lField.isSelected());
            ausErwerbWizard.updateChildrenTable();
        });
        return lField;
    }

    /**
     * Mirror of handleMonatlichAgeAction for the second Anschliessend end. Example: a Monatlich
     * age of 16 against an Anschliessend age of 15 fails, because the month end of the 16th
     * birthday is not before the 15th birthday, and the alert shows 17.
     */
    private void handleSecondAgeAction(DateField lDateField, DateCombo lDateCombo) {
        int lIndex = childrenAnschliessendSecondAge.indexOf(lDateCombo);
        NamedPerson lChild = children.get(lIndex);
        Object lObjToReturn = lDateCombo.getDate();
        Calendar lCurrentCal = getCurrentCal(lChild, lObjToReturn);
        Object lFirstObject = childrenMonatlichSecondAge.get(lIndex).getDate();
        Calendar lTheFirstCal = getTheFirstCal(lChild, lFirstObject);
        boolean lAlert = false;

        if (lTheFirstCal != null && lCurrentCal != null && !lTheFirstCal.before(lCurrentCal)) {
            if (lObjToReturn instanceof Integer) {
                doAlertAgeTooSmall(lChild, lTheFirstCal, lFirstObject);
            } else {
                LeoAlert.showErrorAlert(null, "datemustbeafter", "" + dateFormat.format(lTheFirstCal.getTime()));
            }
            lDateField.setValue(null);
            lAlert = true;
        }
        handleChildrenFirstLineVisibility();
        if (!lAlert) {
            // When no alert was raised, the second Anschliessend amount is reset to 268 when its
            // end lies after cal2024, otherwise to 250.
            childrenAnschliessendSecondRente.get(lIndex).setValue(new Integer(lCurrentCal != null && lCurrentCal.after(cal2024) ? 268 : 250));
        }
        ausErwerbWizard.updateChildrenTable();
    }

    /**
     * Reports the smallest allowed Anschliessend age as the Monatlich age plus one, taken from the
     * age itself or from the child's age on the Monatlich end date.
     */
    private void doAlertAgeTooSmall(NamedPerson lChild, Calendar lTheFirstCal, Object lFirstObject) {
        Integer lFirstAge = new Integer(0);
        if (lFirstObject instanceof Integer) {
            lFirstAge = (Integer)lFirstObject;
        } else
            try {
                lFirstAge = lChild.getAgeOn(lTheFirstCal);
            } catch (DateNotSetError e) {
            }
        LeoAlert.showErrorAlert(null, "ageTooSmall", Integer.toString(lFirstAge.intValue() + 1));
    }

    /**
     * An age becomes the last day of the month holding the date returned for that age; a date is
     * passed through unchanged and null stays null.
     */
    private Calendar getTheFirstCal(NamedPerson lChild, Object lFirstObject) {
        Calendar lTheFirstCal = null;
        if (lFirstObject instanceof Integer) {
            lTheFirstCal = lChild.getDateForAge(((Integer)lFirstObject).intValue());
            if (lTheFirstCal != null) {
                lTheFirstCal.add(Calendar.MONTH, 1);
                lTheFirstCal.set(Calendar.DAY_OF_MONTH, 1);
                lTheFirstCal.add(Calendar.DAY_OF_YEAR, -1);
            }
        } else {
            lTheFirstCal = (Calendar)lFirstObject;
        }
        return lTheFirstCal;
    }

    /**
     * The radio buttons are enabled only while the wizard reports a partner sex, so rows without a
     * partner cannot be switched.
     */
    public void enableDisable(boolean aEnabled) {
        for (JLabel lLabel: childNameLabels) lLabel.setEnabled(aEnabled);
        enableDisableTheMonatlichPanel(aEnabled);
        enableDisableTheAnschliessendPanel(aEnabled);
        for (JCheckBox lField: childrenSelections) lField.setEnabled(aEnabled);
        for (JRadioButton lField: childrenAnVersorger) lField.setEnabled(aEnabled && ausErwerbWizard.getPartnerSex() != null);
        for (JRadioButton lField: childrenAnPartner) lField.setEnabled(aEnabled && ausErwerbWizard.getPartnerSex() != null);
    }

    private void enableDisableTheAnschliessendPanel(boolean aEnabled) {
        for (JLabel lLabel: firstAnschliessendLabels) lLabel.setEnabled(aEnabled);
        for (JLabel lLabel: secondAnschliessendLabels) lLabel.setEnabled(aEnabled);
        for (JLabel lLabel: firstBisLabels) lLabel.setEnabled(aEnabled);
        for (JLabel lLabel: secondBisLabels) lLabel.setEnabled(aEnabled);
        for (IntegerField lField: childrenAnschliessendFirstRente) lField.setEnabled(aEnabled);
        for (IntegerField lField: childrenAnschliessendSecondRente) lField.setEnabled(aEnabled);
        for (DateCombo lField: childrenAnschliessendSecondAge) lField.setEnabled(aEnabled);
        for (DateCombo lField: childrenAnschliessendFirstAge) lField.setEnabled(aEnabled);
    }

    private void enableDisableTheMonatlichPanel(boolean aEnabled) {
        for (JLabel lLabel: firstMonatlichLabels) lLabel.setEnabled(aEnabled);
        for (JLabel lLabel: secondMonatlichLabels) lLabel.setEnabled(aEnabled);
        for (IntegerField lField: childrenMonatlichFirstRente) lField.setEnabled(aEnabled);
        for (DateCombo lField: childrenMonatlichFirstAge) lField.setEnabled(aEnabled);
        for (IntegerField lField: childrenMonatlichSecondRente) lField.setEnabled(aEnabled);
        for (DateCombo lField: childrenMonatlichSecondAge) lField.setEnabled(aEnabled);
    }

    /**
     * Appends, for each selected child, the dates at which its amounts can change and which lie
     * after aAllDates.get(0), so the list must not be empty. Every date after the Kapea calendar
     * is clipped to that calendar, and a date already in the list (equal Date values) is not added
     * again. The method only appends and leaves the list unsorted.
     */
    public void fillChildrenDates(List<Date> aAllDates) {
        int i = 0;
        Date lStartDate = aAllDates.get(0);
        Calendar lKapeaCal = ausErwerbWizard.getKapeaCalendar();
        for (NamedPerson lChild:children) {
            if (!childrenSelections.get(i).isSelected()) {
                i++;
                continue;
            }
            // The birth month start is added when it lies after the start date and strictly before
            // the Kapea calendar.
            Calendar lGtCal = lChild.getBirthdate();
            if (lGtCal != null) {
                Calendar lCal = Calendar.getInstance();
                lCal.setTime(lGtCal.getTime());
                lCal.set(Calendar.DAY_OF_MONTH, 1);
                lGtCal = lCal;
            }
            if (lGtCal != null && lGtCal.getTime().after(lStartDate) && lGtCal.before(lKapeaCal)) {
                if (!aAllDates.contains(lGtCal.getTime()))
                    aAllDates.add(lGtCal.getTime());
            }
            // A first-line end that is currently hidden is ignored, so only the visible lines
            // contribute change dates.
            Object lObj = childrenMonatlichFirstAge.get(i).getDate();
            if (!childrenMonatlichFirstAge.get(i).isVisible()) {
                lObj = null;
            }
            Calendar lCal = null;
            // An age end contributes the first day of the month after its birthday month. Example:
            // an age whose date falls in May contributes 1 June.
            if (lObj instanceof Integer) {
                lCal = getChildFromDateForAge(lChild, ((Integer)lObj).intValue());
                if (lCal != null && !lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            } else if (lObj instanceof Calendar) {
                lCal = (Calendar)lObj;
                // A date end contributes the following day, so the change point is the first day
                // after the period ends; this moves the calendar held in lObj.
                lCal.add(Calendar.DAY_OF_MONTH, 1);
                if (!lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            }
            lObj = childrenMonatlichSecondAge.get(i).getDate();
            if (lObj instanceof Integer) {
                lCal = getChildFromDateForAge(lChild, ((Integer)lObj).intValue());
                if (lCal != null && !lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            } else if (lObj instanceof Calendar) {
                lCal = (Calendar)lObj;
                lCal.add(Calendar.DAY_OF_MONTH, 1);
                if (!lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            }
            lObj = childrenAnschliessendFirstAge.get(i).getDate();
            if (!childrenAnschliessendFirstAge.get(i).isVisible()) {
                lObj = null;
            }
            if (lObj instanceof Integer) {
                lCal = getChildFromDateForAge(lChild, ((Integer)lObj).intValue());
                if (lCal != null && !lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            } else if (lObj instanceof Calendar) {
                lCal = (Calendar)lObj;
                lCal.add(Calendar.DAY_OF_MONTH, 1);
                if (!lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            }
            lObj = childrenAnschliessendSecondAge.get(i).getDate();
            if (lObj instanceof Integer) {
                lCal = getChildFromDateForAge(lChild, ((Integer)lObj).intValue());
                if (lCal != null && !lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            } else if (lObj instanceof Calendar) {
                lCal = (Calendar)lObj;
                lCal.add(Calendar.DAY_OF_MONTH, 1);
                if (!lCal.before(lKapeaCal)) {
                    lCal = lKapeaCal;
                }
                if (lCal != null && lCal.getTime().after(lStartDate)) {
                    if (!aAllDates.contains(lCal.getTime()))
                        aAllDates.add(lCal.getTime());
                }
            }
            i++;
        }
    }

    /**
     * Returns the first day of the month after the month holding the date for the given age, or
     * null when getDateForAge returns null. Example: 10 May becomes 10 June and then 1 June.
     */
    private Calendar getChildFromDateForAge(NamedPerson lChild, Integer aObj) {
        Calendar lCal = lChild.getDateForAge(aObj);
        if (lCal != null) {
            lCal.add(Calendar.MONTH, 1);
            lCal.set(Calendar.DAY_OF_MONTH, 1);
        }
        return lCal;
    }

    /**
     * Returns the amount of the first line whose end covers the period from aFromCal to aToCal,
     * checking first Monatlich, second Monatlich, first Anschliessend and then second
     * Anschliessend, and returns null when none applies. A row that is unselected, or a period
     * starting before the child's birth month, returns null.
     */
    public Integer getChildRente(NamedPerson aNamedPerson, int aIndex, Calendar aFromCal, Calendar aToCal) {
        if (!childrenSelections.get(aIndex).isSelected()) {
            return null;
        }
        Calendar lChildGt = getChildGt(aNamedPerson);
        if (aFromCal.before(lChildGt)) {
            return null;
        }
        Calendar lUtCal = ausErwerbWizard.getUtCal();
        Calendar lFirstGt = getFirstGt();
        // Lines ending before the later of the earliest birth month among all children and UtCal
        // are skipped. Without any birthdate, UtCal alone is used.
        Calendar lFirstCal = (lFirstGt != null && lFirstGt.after(lUtCal)) ? lFirstGt : lUtCal;
        Object lObj = childrenMonatlichFirstAge.get(aIndex).getDate();
        if (!childrenMonatlichFirstAge.get(aIndex).isVisible()) {
            lObj = null;
        }
        Calendar lCal = null;
        if (lObj instanceof Integer) {
            lCal = getChildFromDateForAge(aNamedPerson, ((Integer)lObj).intValue());
            // For an age end, both period bounds must lie strictly before the first day of the
            // following month. For a date end, both bounds may equal that date. Example: with the
            // first Monatlich line visible at the cutoff, a period inside it gets the first amount
            // and a later period falls through to the second line.
            if (lCal != null && !lCal.before(lFirstCal) && aFromCal.before(lCal) && aToCal.before(lCal)) {
                return (childrenMonatlichFirstRente.get(aIndex)).getValue();
            }
        } else if (lObj instanceof Calendar) {
            lCal = (Calendar)lObj;
            if (!lCal.before(lFirstCal) && !aFromCal.after(lCal) && !aToCal.after(lCal)) {
                return (childrenMonatlichFirstRente.get(aIndex)).getValue();
            }
        }
        lObj = childrenMonatlichSecondAge.get(aIndex).getDate();
        if (lObj instanceof Integer) {
            lCal = getChildFromDateForAge(aNamedPerson, ((Integer)lObj).intValue());
            if (lCal != null && !lCal.before(lFirstCal) && aFromCal.before(lCal) && aToCal.before(lCal)) {
                return (childrenMonatlichSecondRente.get(aIndex)).getValue();
            }
        } else if (lObj instanceof Calendar) {
            lCal = (Calendar)lObj;
            if (!lCal.before(lFirstCal) && !aFromCal.after(lCal) && !aToCal.after(lCal)) {
                return (childrenMonatlichSecondRente.get(aIndex)).getValue();
            }
        }
        lObj = childrenAnschliessendFirstAge.get(aIndex).getDate();
        if (!childrenAnschliessendFirstAge.get(aIndex).isVisible()) {
            lObj = null;
        }
        if (lObj instanceof Integer) {
            lCal = getChildFromDateForAge(aNamedPerson, ((Integer)lObj).intValue());
            if (lCal != null && !lCal.before(lFirstCal) && aFromCal.before(lCal) && aToCal.before(lCal)) {
                return (childrenAnschliessendFirstRente.get(aIndex)).getValue();
            }
        } else if (lObj instanceof Calendar) {
            lCal = (Calendar)lObj;
            if (!lCal.before(lFirstCal) && !aFromCal.after(lCal) && !aToCal.after(lCal)) {
                return (childrenAnschliessendFirstRente.get(aIndex)).getValue();
            }
        }
        lObj = childrenAnschliessendSecondAge.get(aIndex).getDate();
        if (lObj instanceof Integer) {
            lCal = getChildFromDateForAge(aNamedPerson, ((Integer)lObj).intValue());
            if (lCal != null && !lCal.before(lFirstCal) && aFromCal.before(lCal) && aToCal.before(lCal)) {
                return (childrenAnschliessendSecondRente.get(aIndex)).getValue();
            }
        } else if (lObj instanceof Calendar) {
            lCal = (Calendar)lObj;
            if (!lCal.before(lFirstCal) && !aFromCal.after(lCal) && !aToCal.after(lCal)) {
                return (childrenAnschliessendSecondRente.get(aIndex)).getValue();
            }
        }
        return null;
    }

    /**
     * Writes one 11-element list per child: amount and end for each of the four lines in order
     * (positions 0 to 7), then the selection, AnVersorger and AnPartner states. These positions
     * must match the reads in updateFromPrefs and fillTheBooleanValues.
     */
    public void save() {
        NamedVector lErwerbFamilienzulagenNamedVector = ausErwerbWizard.getNamedVector("ausErwerbWizardErwerbFamilienzulagenPanel2025");
        List<Object> lValue = new ArrayList();
        int lCount = children.size();
        for (int i = 0; i < lCount; i++) {
            List<Object> lVec = new ArrayList<Object>();
            lVec.add(childrenMonatlichFirstRente.get(i).getValue());
            lVec.add(childrenMonatlichFirstAge.get(i).getDate());
            lVec.add(childrenMonatlichSecondRente.get(i).getValue());
            lVec.add(childrenMonatlichSecondAge.get(i).getDate());
            lVec.add(childrenAnschliessendFirstRente.get(i).getValue());
            lVec.add(childrenAnschliessendFirstAge.get(i).getDate());
            lVec.add(childrenAnschliessendSecondRente.get(i).getValue());
            lVec.add(childrenAnschliessendSecondAge.get(i).getDate());
            lVec.add((childrenSelections.get(i)).isSelected());
            lVec.add((childrenAnVersorger.get(i)).isSelected());
            lVec.add((childrenAnPartner.get(i)).isSelected());
            lValue.add(lVec);
        }
        lErwerbFamilienzulagenNamedVector.setValue(lValue);
        try {
            // The older key is removed after saving, so a later load always takes the 2025 branch.
            // An absent key raises ObjectNotDeclaredError, which is ignored.
            ausErwerbWizard.getManager().removeObject("ausErwerbWizardErwerbFamilienzulagenPanel");
        } catch (ObjectNotDeclaredError e) {
        }
    }

    /**
     * Restores rows from the 2025 key when it exists, otherwise from the older key. Both branches
     * write position i of the stored list into row i, so the stored list must not be longer than
     * children. When neither key exists, the defaults from initialize remain.
     */
    public void updateFromPrefs() {
        NamedVector lErwerbFamilienzulagenNamedVector = null;
        try {
            lErwerbFamilienzulagenNamedVector = (NamedVector)ausErwerbWizard.getManager().findObject("ausErwerbWizardErwerbFamilienzulagenPanel2025");
        } catch (ObjectNotDeclaredError e) {}
        if (lErwerbFamilienzulagenNamedVector != null) { // new
            List<Object> lChildrenVec = (List<Object>)lErwerbFamilienzulagenNamedVector.getValue();
            for (int i = 0; i < lChildrenVec.size(); i++) {
                List<Object> lChildVec = (List<Object>)lChildrenVec.get(i);
                (childrenMonatlichFirstRente.get(i)).setValue(lChildVec.get(0));
                (childrenMonatlichFirstAge.get(i)).setDate(lChildVec.get(1));
                (childrenMonatlichSecondRente.get(i)).setValue(lChildVec.get(2));
                (childrenMonatlichSecondAge.get(i)).setDate(lChildVec.get(3));
                (childrenAnschliessendFirstRente.get(i)).setValue(lChildVec.get(4));
                (childrenAnschliessendFirstAge.get(i)).setDate(lChildVec.get(5));
                (childrenAnschliessendSecondRente.get(i)).setValue(lChildVec.get(6));
                (childrenAnschliessendSecondAge.get(i)).setDate(lChildVec.get(7));
                // Booleans are restored only when the entry holds them; shorter entries keep the
                // current checkbox and button states.
                fillTheBooleanValues(i, lChildVec);
            }
            // Restored end values change which first lines apply, so visibility is recomputed
            // before the table refresh.
            handleChildrenFirstLineVisibility();
            ausErwerbWizard.updateChildrenTable();
            return;
        }
        try {
            lErwerbFamilienzulagenNamedVector = (NamedVector)ausErwerbWizard.getManager().findObject("ausErwerbWizardErwerbFamilienzulagenPanel");
        } catch (ObjectNotDeclaredError e) {}
        if (lErwerbFamilienzulagenNamedVector != null) { // old
            // Each old entry holds the first Monatlich amount, the second Monatlich end, the first
            // Anschliessend amount and the second Anschliessend end. Its first amounts go into the
            // first-line fields, the second-line amounts get 215 and 268, and the first-line end
            // combos keep cal2024.
            List<Object> lChildrenVec = (List<Object>)lErwerbFamilienzulagenNamedVector.getValue();
            for (int i = 0; i < lChildrenVec.size(); i++) {
                List<Object> lChildVec = (List<Object>)lChildrenVec.get(i);
                (childrenMonatlichFirstRente.get(i)).setValue(lChildVec.get(0));
                (childrenMonatlichSecondRente.get(i)).setValue(new Integer(215));
                (childrenMonatlichSecondAge.get(i)).setDate(lChildVec.get(1));
                (childrenAnschliessendFirstRente.get(i)).setValue(lChildVec.get(2));
                (childrenAnschliessendSecondRente.get(i)).setValue(new Integer(268));
                (childrenAnschliessendSecondAge.get(i)).setDate(lChildVec.get(3));
                fillFromOldVersionBooleanValues(i, lChildVec);
            }
            handleChildrenFirstLineVisibility();
            ausErwerbWizard.updateChildrenTable();
            return;
        }
    }

    /**
     * In the old layout the three booleans sit at positions 4 to 6 and exist only when the entry
     * is longer than 4.
     */
    private void fillFromOldVersionBooleanValues(int i, List<Object> lChildVec) {
        if (lChildVec.size() > 4) { // old
            childrenSelections.get(i).setSelected((Boolean)lChildVec.get(4));
            childrenAnVersorger.get(i).setSelected((Boolean)lChildVec.get(5));
            childrenAnPartner.get(i).setSelected((Boolean)lChildVec.get(6));
        }
    }

    /**
     * In the 2025 layout the three booleans sit at positions 8 to 10 and are read only when the
     * entry is longer than 8.
     */
    private void fillTheBooleanValues(int i, List<Object> lChildVec) {
        if (lChildVec.size() > 8) { // new
            childrenSelections.get(i).setSelected((Boolean)lChildVec.get(8));
            childrenAnVersorger.get(i).setSelected((Boolean)lChildVec.get(9));
            childrenAnPartner.get(i).setSelected((Boolean)lChildVec.get(10));
        }
    }

    /**
     * Finds the earliest birthdate among the children and stores a copy moved to the first of its
     * month, leaving each person's calendar unchanged. When no child has a birthdate the result is
     * null and the search runs again on the next call.
     */
    public Calendar getFirstGt() {
        if (firstGt == null) {
            for (NamedPerson lChild: children) {
                Calendar lGt = lChild.getBirthdate();
                if (lGt != null && (firstGt == null || lGt.before(firstGt))) {
                    firstGt = lGt;
                }
            }
            if (firstGt != null) {
                Calendar lCal = Calendar.getInstance();
                lCal.setTime(firstGt.getTime());
                lCal.set(Calendar.DAY_OF_MONTH, 1);
                firstGt = lCal;
            }
        }
        return firstGt;
    }

    /**
     * True only when the row is selected and its AnVersorger button is on; the partner check below
     * works the same way.
     */
    public boolean isChildFamzVersorger(int aIndex) {
        return (childrenSelections.get(aIndex)).isSelected() && (childrenAnVersorger.get(aIndex)).isSelected();
    }

    public boolean isChildFamzPartner(int aIndex) {
        return (childrenSelections.get(aIndex)).isSelected() && (childrenAnPartner.get(aIndex)).isSelected();
    }

    /**
     * Unlike getTheFirstCal, an age maps to the date from getDateForAge without snapping to the
     * month end; a date or null is returned as given.
     */
    private Calendar getCurrentCal(NamedPerson lChild, Object lFTObject) {
        Calendar lCurrentCal;
        if (lFTObject instanceof Integer) {
            lCurrentCal = lChild.getDateForAge(((Integer)lFTObject).intValue());
        } else {
            lCurrentCal = (Calendar)lFTObject;
        }
        return lCurrentCal;
    }

    /**
     * Copies the birthdate to a new calendar set to day 1 of the same month, or returns null when
     * there is no birthdate.
     */
    private Calendar getChildGt(NamedPerson lChild) {
        Calendar lChildGt = lChild.getBirthdate();
        if (lChildGt != null) {
            Calendar lCal = Calendar.getInstance();
            lCal.setTime(lChildGt.getTime());
            lCal.set(Calendar.DAY_OF_MONTH, 1);
            lChildGt = lCal;
        }
        return lChildGt;
    }
}
