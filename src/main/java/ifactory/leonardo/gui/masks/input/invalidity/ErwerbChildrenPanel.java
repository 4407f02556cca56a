/*
 * Builds a Swing panel that gives each child two Monatlich lines and two Anschliessend lines, each
 * an amount field with an end-limit combo that takes a date or an age. The first line of each pair
 * has a fixed combo showing cal2024 and is shown only when the second line's limit passes cal2024;
 * handleChildrenFirstLineVisibility recomputes this after every edit and load. Edits to the
 * second-line combos are checked against each other, reset the default amount and ask the wizard
 * to refresh its children table. The wizard reads results through fillChildrenDates and
 * getChildRente, and save and updateFromPrefs keep eight values per child in a named vector.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ErwerbChildrenPanel extends JPanel {
    /**
     * Message keys passed to LeoAlert by the parsers below; the Schlussalter key is also used as
     * label text.
     */
    private static final String CHILD_AGE_OUT_OF_RANGE = "childageoutofrange";
	private static final String ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER = "ErwerbChildrenPanel.bisSchlussalter";
	private static final String YEAR_OUT_OF_RANGE = "yearoutofrange";
	private static final String DATE_TOO_EARLY = "datetooearly";
	private static final String CHILD_DATE_OUT_OF_RANGE = "childdateoutofrange";
	private static final String DATE_AFTER_DEATH = "dateafterdeath";
	private static final String EMPTY_NOT_ALLOWED = "emptynotallowed";
	/**
	 * German medium-style format that rejects impossible dates; it is used only to put a date into
	 * the "datemustbebefore" and "datemustbeafter" alerts.
	 */
	private DateFormat dateFormat;

	/**
	 * The order of this list defines the index shared by every per-child widget list below.
	 */
	private List<NamedPerson> children;

	/**
	 * Each of these lists gets exactly one widget per child, appended in the loop in initialize,
	 * so index i in any list belongs to children.get(i); every method that pairs widgets with
	 * children relies on this.
	 */
	private ArrayList<IntegerField> childrenMonatlichFirstRente = new ArrayList<>();
	private ArrayList<IntegerField> childrenMonatlichSecondRente = new ArrayList<>();
	private ArrayList<DateCombo> childrenMonatlichFirstAge = new ArrayList<>();
	private ArrayList<DateCombo> childrenMonatlichSecondAge = new ArrayList<>();
	private ArrayList<IntegerField> childrenAnschliessendFirstRente = new ArrayList<>();
	private ArrayList<IntegerField> childrenAnschliessendSecondRente = new ArrayList<>();
	private ArrayList<DateCombo> childrenAnschliessendFirstAge = new ArrayList<>();
	private ArrayList<DateCombo> childrenAnschliessendSecondAge = new ArrayList<>();
	/**
	 * Labels are kept so enableDisable and the first-line show/hide code can reach them by child
	 * index.
	 */
	private ArrayList<JLabel> firstMonatlichLabels = new ArrayList<JLabel>();
	private ArrayList<JLabel> secondMonatlichLabels = new ArrayList<JLabel>();
	private ArrayList<JLabel> firstAnschliessendLabels = new ArrayList<JLabel>();
	private ArrayList<JLabel> secondAnschliessendLabels = new ArrayList<JLabel>();
	private ArrayList<JLabel> firstBisLabels = new ArrayList<JLabel>();
	private ArrayList<JLabel> secondBisLabels = new ArrayList<JLabel>();
	private ArrayList<JLabel> childNameLabels = new ArrayList<JLabel>();
	private ErwerbsausfallWizard erwerbsausfallWizard;
	/**
	 * Filled lazily by getFirstGt and then reused; once a value is found it is not recomputed.
	 */
	private Calendar firstGt;
	/**
	 * Cutoff calendar built in initialize; limits after it choose the higher default amounts and
	 * decide whether first lines are shown.
	 */
	private Calendar cal2024;
	/**
	 * Preferred size of the first bis label captured the first time it is shown, so each later
	 * resize starts from that base instead of adding offsets again.
	 */
	private Dimension origBisSize;
	/**
	 * Base preferred size of the first Anschliessend combo, captured once so its widening does not
	 * grow on every call.
	 */
	private Dimension comboDim;

	/**
	 * The references are stored before initialize because the field builders read both the
	 * children and the wizard.
	 */
	public ErwerbChildrenPanel(List<NamedPerson> children, ErwerbsausfallWizard erwerbsausfallWizard) {
		this.children = children;
		this.erwerbsausfallWizard = erwerbsausfallWizard;
		// Lenient parsing is off, so a text such as a day 32 is rejected instead of rolled into
		// the next month.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		dateFormat.setLenient(false);
		initialize();
	}

	/**
	 * Lays out one grid row per child. cal2024 has to exist before any field is built, because the
	 * second amount fields compare against it and the first-line combos display it.
	 */
	private void initialize() {
		setLayout(new GridBagLayout());
		// Only year, month and day are set, so cal2024 keeps the time of day at which the panel
		// was built.
		cal2024 = Calendar.getInstance();
		cal2024.set(Calendar.YEAR, 2024);
		cal2024.set(Calendar.MONTH, Calendar.DECEMBER);
		cal2024.set(Calendar.DATE, 31);
		int gridy = 0;
		// Each child gets one row: the name label in column 0, the Monatlich subpanel in column 1
		// and the Anschliessend subpanel in column 2.
		for (NamedPerson child : children) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			// Only the name label gets the larger top inset; the subpanels go back to a 5-pixel
			// inset below.
			constraints.insets = new Insets(12, 5, 5, 0);
			constraints.gridy = gridy++;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			JLabel label = new JLabel(child.getFullName() + " ");
			childNameLabels.add(label);
			add(label, constraints);
			constraints.insets = new Insets(5, 5, 5, 0);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx++;
			// Inside this subpanel, row 0 is the first line and row 1 the second; each row holds
			// amount, label and limit combo.
			JPanel monatlichPanel = new JPanel(new GridBagLayout());
			GridBagConstraints panelConstraints = new GridBagConstraints();
			panelConstraints.insets = new Insets(5, 5, 5, 0);
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 0;
			monatlichPanel.add(getChildrenRenteFirstMonatlichField(), panelConstraints);
			panelConstraints.gridx++;
			label = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.monatlichBisAlter") + " "  ); //$NON-NLS-1$ //$NON-NLS-2$
			firstMonatlichLabels.add(label);
			monatlichPanel.add(label, panelConstraints);
			panelConstraints.gridx++;
			monatlichPanel.add(getChildrenFirstMonatlichAgeField(), panelConstraints);
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 1;
			// Second-line builders take the child because their defaults and their input checks
			// depend on its birthdate.
			monatlichPanel.add(getChildrenRenteSecondMonatlichField(child), panelConstraints);
			panelConstraints.gridx++;
			label = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.monatlichBisAlter") + " "  ); //$NON-NLS-1$ //$NON-NLS-2$
			secondMonatlichLabels.add(label);
			monatlichPanel.add(label, panelConstraints);
			panelConstraints.gridx++;
			monatlichPanel.add(getChildrenSecondMonatlichAgeField(child), panelConstraints);
			add(monatlichPanel, constraints);
			constraints.gridx++;
			// Each Anschliessend row holds a label, the amount, a bis label and the limit combo.
			JPanel anschliessendPanel = new JPanel(new GridBagLayout());
			label = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.anschliessend") + " "  ); //$NON-NLS-1$ //$NON-NLS-2$
			firstAnschliessendLabels.add(label);
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 0;
			anschliessendPanel.add(label, panelConstraints);
			panelConstraints.gridx++;
			anschliessendPanel.add(getChildrenRenteFirstAnschliessendField(), panelConstraints);
			panelConstraints.gridx++;
			label = new JLabel(LeonardoMessages.getString(ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER) + " "  ); //$NON-NLS-1$ //$NON-NLS-2$
			firstBisLabels.add(label);
			anschliessendPanel.add(label);
			panelConstraints.gridx++;
			anschliessendPanel.add(getChildrenFirstAnschliessendAgeField(), panelConstraints);
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 1;
			label = new JLabel(LeonardoMessages.getString("ErwerbChildrenPanel.anschliessend") + " "  ); //$NON-NLS-1$ //$NON-NLS-2$
			secondAnschliessendLabels.add(label);
			anschliessendPanel.add(label, panelConstraints);
			panelConstraints.gridx++;
			anschliessendPanel.add(getChildrenRenteSecondAnschliessendField(child), panelConstraints);
			panelConstraints.gridx++;
			label = new JLabel(LeonardoMessages.getString(ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER) + " "  ); //$NON-NLS-1$ //$NON-NLS-2$
			secondBisLabels.add(label);
			anschliessendPanel.add(label, panelConstraints);
			panelConstraints.gridx++;
			anschliessendPanel.add(getChildrenSecondAnschliessendAgeField(child), panelConstraints);
			add(anschliessendPanel, constraints);
		}
		// Visibility can only be computed after all rows exist, since it reads every list by
		// index.
		handleChildrenFirstLineVisibility();
	}

	/**
	 * For each child, turns the second Monatlich limit into a Calendar (an Integer age via
	 * getDateForAge) and shows the first Monatlich line only when that limit lies after cal2024
	 * and neither the first day of the child's birth month nor the wizard's ut calendar lies after
	 * cal2024. The first Anschliessend line follows the same test on the second Anschliessend
	 * limit, but only when the first Monatlich line stays hidden. Example: a second Monatlich age
	 * of 16 reached after cal2024, by a child born before it, shows the first Monatlich line and
	 * hides the first Anschliessend one.
	 */
	private void handleChildrenFirstLineVisibility() {
		boolean hideMonatlichFirstLine;
		for (int i = 0; i < childrenMonatlichSecondAge.size(); i++) {
			DateCombo combo = childrenMonatlichSecondAge.get(i);
			NamedPerson child = children.get(i);
			Calendar cal = null;
			Object obj = combo.getDate();
			if (obj instanceof Integer) {
				Integer integer = (Integer) obj;
				cal = child.getDateForAge(integer.intValue());
			} else
				cal = (Calendar) obj;
			Calendar childGt = getChildGt(child);
			Calendar utCal = erwerbsausfallWizard.getUtCal();
			// A null limit, such as an age for a child without a birthdate, always hides the line.
			hideMonatlichFirstLine = cal == null || !cal.after(cal2024) || cal2024.before(childGt) || cal2024.before(utCal);
			showHideFirstMonatlichLine(!hideMonatlichFirstLine, i);
			combo = childrenAnschliessendSecondAge.get(i);
			obj = combo.getDate();
			if (obj instanceof Integer) {
				Integer integer = (Integer) obj;
				cal = child.getDateForAge(integer.intValue());
			} else
				cal = (Calendar) obj;
			// Starting with !hideMonatlichFirstLine means at most one of the two first lines is
			// visible for a child.
			boolean hideAnschliessendFirstLine = !hideMonatlichFirstLine || cal == null || !cal.after(cal2024) || cal2024.before(childGt)
					|| cal2024.before(utCal);
			// This must run after showHideFirstMonatlichLine, because the Anschliessend method
			// reads the visibility that call has just set.
			showHideFirstAnschliessendLine(!hideAnschliessendFirstLine, i);
		}
	}

	/**
	 * Shows or hides the amount, the limit combo and the label of one child's first Monatlich line
	 * together.
	 */
	private void showHideFirstMonatlichLine(boolean show, int index) {
		childrenMonatlichFirstRente.get(index).setVisible(show);
		childrenMonatlichFirstAge.get(index).setVisible(show);
		firstMonatlichLabels.get(index).setVisible(show);
	}

	/**
	 * Shows or hides one child's first Anschliessend line. The bis label is emptied instead of
	 * hidden while the first Monatlich combo is visible, and then serves as a 30-pixel-wide spacer
	 * as tall as the combo plus 10. The label's visibility is toggled only when the first
	 * Monatlich combo is hidden.
	 */
	private void showHideFirstAnschliessendLine(boolean show, int index) {
		childrenAnschliessendFirstRente.get(index).setVisible(show);
		childrenAnschliessendFirstAge.get(index).setVisible(show);
		firstAnschliessendLabels.get(index).setVisible(show);
		boolean firstMonatlichComboVisible = childrenMonatlichFirstAge.get(index).isVisible();
		firstBisLabels.get(index).setText(show ? ( " " + LeonardoMessages.getString(ERWERB_CHILDREN_PANEL_BIS_SCHLUSSALTER)) : ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The size is taken right after the text is set, so it fits the shown text; a hidden-only
		// history leaves it null, and the hidden branch does not read it.
		if (show && origBisSize == null)
			origBisSize = firstBisLabels.get(index).getPreferredSize();
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		// Big-font mode is on only when the system property "bigfont" is exactly "true".
		boolean bigFont = System.getProperty("bigfont", "").equals("true");
		// Width change for the shown label: French gets +10; other languages get -10, or -12 with
		// big font (for example 80 becomes 68), while French with big font stays at +10.
		int langOffset = french ? 10 : -10;
		int bigFontOffset = french ? 0 : -2;
		int fontOffset = bigFont ? bigFontOffset : 0;
		firstBisLabels.get(index).setPreferredSize(show ? new Dimension(origBisSize.width + langOffset + fontOffset, origBisSize.height)
				: new Dimension(30, childrenAnschliessendFirstAge.get(index).getPreferredSize().height + 10));
		if (comboDim == null)
			comboDim = childrenAnschliessendFirstAge.get(index).getPreferredSize();
		// Always computed from the cached comboDim, so a 100-pixel combo becomes 110 wide, or 92
		// with big font, however often this runs.
		childrenAnschliessendFirstAge.get(index).setPreferredSize(new Dimension(comboDim.width + 10 + (bigFont ? -18 : 0), comboDim.height));
		if (!firstMonatlichComboVisible) {
			firstBisLabels.get(index).setVisible(show);
		}
	}

	/**
	 * Amount fields share one setup: five columns, right-aligned, minimum 0, and every action
	 * makes the wizard rebuild its children table. This first Monatlich amount always starts at
	 * 200.
	 */
	private IntegerField getChildrenRenteFirstMonatlichField() {
		IntegerField field = new IntegerField(false);
		field.setColumns(5);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setValue(Integer.valueOf(200));
		field.setMinValue(0);
		childrenMonatlichFirstRente.add(field);
		field.addActionListener(e -> {
			erwerbsausfallWizard.updateChildrenTable();
		});
		return field;
	}

	/**
	 * The default depends on the first day of the month after the child's 20th birthday: 215 if
	 * that day lies after cal2024, otherwise 200, which is also used when no date for that age is
	 * available.
	 */
	private IntegerField getChildrenRenteSecondMonatlichField(NamedPerson child) {
		IntegerField field = new IntegerField(false);
		field.setColumns(5);
		field.setHorizontalAlignment(JTextField.RIGHT);
		Calendar cal = getChildFromDateForAge(child, 20);
		field.setValue(Integer.valueOf(cal != null && cal.after(cal2024) ? 215 : 200));
		field.setMinValue(0);
		childrenMonatlichSecondRente.add(field);
		field.addActionListener(e -> {
			erwerbsausfallWizard.updateChildrenTable();
		});
		return field;
	}

	/**
	 * First Anschliessend amount; it always starts at 250.
	 */
	private IntegerField getChildrenRenteFirstAnschliessendField() {
		IntegerField field = new IntegerField(false);
		field.setColumns(5);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setValue(Integer.valueOf(250));
		field.setMinValue(0);
		childrenAnschliessendFirstRente.add(field);
		field.addActionListener(e -> {
			erwerbsausfallWizard.updateChildrenTable();
		});
		return field;
	}

	/**
	 * Same rule as the second Monatlich amount with the other pair of values: 268 if the month
	 * after the 20th birthday starts after cal2024, otherwise 250.
	 */
	private IntegerField getChildrenRenteSecondAnschliessendField(NamedPerson child) {
		IntegerField field = new IntegerField(false);
		field.setColumns(5);
		field.setHorizontalAlignment(JTextField.RIGHT);
		Calendar cal = getChildFromDateForAge(child, 20);
		field.setValue(Integer.valueOf(cal != null && cal.after(cal2024) ? 268 : 250));
		field.setMinValue(0);
		childrenAnschliessendSecondRente.add(field);
		field.addActionListener(e -> {
			erwerbsausfallWizard.updateChildrenTable();
		});
		return field;
	}

	/**
	 * isEnabled is overridden to always return false, so this combo stays read-only whatever
	 * enableDisable sets; it only displays cal2024.
	 */
	private DateCombo getChildrenFirstMonatlichAgeField() {
		DateField dateField = new DateField(true, false);
		dateField.setColumns(10);
		DateCombo dateCombo = new DateCombo() {
			@Override
			public boolean isEnabled() {
				return false;
			}
		};
		dateCombo.setEditor(dateField);
		dateCombo.setEditable(true);
		dateCombo.addSymbol("DATE");
		dateCombo.addSymbol("AGE");
		dateField.setValue(cal2024);
		childrenMonatlichFirstAge.add(dateCombo);
		return dateCombo;
	}

	/**
	 * Builds the editable second Monatlich limit. Its DateField replaces parseFieldText with
	 * child-specific checks that accept either a date or a whole-number age, and its combo
	 * normalises dates and cross-checks the Anschliessend limit after each action. The default is
	 * age 16.
	 */
	private DateCombo getChildrenSecondMonatlichAgeField(NamedPerson child) {
		DateField dateField = new DateField(true, false) {
			@Override
			public boolean parseFieldText() {
				return parseFieldTextForChild(child);
			}

			private boolean parseFieldTextForChild(NamedPerson child) {
				String lDateText = getText().trim();
				try {
					if (!lDateText.isEmpty()) {
						// A year typed as "00" becomes 2000, so "1.1.00" is parsed as "1.1.2000";
						// the result ends in "000", so the ".0" rule below cannot fire as well.
						if (lDateText.endsWith(".00")) // $NON-NLS-1$
						{
							lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000"; //$NON-NLS-1$
						}
						// A one-digit year "0" is widened the same way: "1.1.0" becomes
						// "1.1.2000".
						if (lDateText.endsWith(".0")) // $NON-NLS-1$
						{
							lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000"; //$NON-NLS-1$
						}
						Calendar lDate = DateUtils.createEmptyCalendarInstance();
						// Text that is not a date makes fFormat.parse throw a ParseException,
						// which sends control to the age branch in the catch block.
						lDate.setTime(fFormat.parse(lDateText));
						int lYear = lDate.get(Calendar.YEAR);
						// These run in order: a year below IFDateField.YEAR_LIMIT gets 2000 added
						// before the below-100 check, so it cannot also get 1900.
						if (lYear < IFDateField.YEAR_LIMIT) {
							lYear += 2000;
						}
						if (lYear < 100) {
							lYear += 1900;
						}
						// Years from 1880 to 2160 inclusive are allowed; anything else shows the
						// year in an alert and puts the last valid value back into the text.
						if (lYear < 1880 || lYear > 2160) {
							LeoAlert.showErrorAlert(getParent(), YEAR_OUT_OF_RANGE, String.valueOf(lYear), null);
							setFieldText(fLastValidValue);
							return false;
						}
						lDate.set(Calendar.YEAR, lYear);

						// Only year, month and day are copied into the value that will be stored.
						Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
						lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
						lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
						lNewValidValue.set(Calendar.DATE, lDate.get(Calendar.DATE));

						// The stored value is the displayed date moved back by fDisplayDayOffset
						// days.
						if (fDisplayDayOffset != 0) {
							lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
						}
						if (!checkBounds(lNewValidValue)) {
							return false;
						}
						// The child checks use the parsed date before the day offset: it may not
						// fall after the date of the child's 25th birthday, before the birthdate,
						// or after the harmed person's date at their mortal age. Each failure
						// restores the last valid text.
						if (lDate.after(child.getDateForAge(25))) {
							LeoAlert.showErrorAlert(getParent(), CHILD_DATE_OUT_OF_RANGE, null, null);
							setFieldText(fLastValidValue);
							return false;
						}
						if (lDate.before(child.getBirthdate())) {
							LeoAlert.showErrorAlert(getParent(), DATE_TOO_EARLY, null, null);
							setFieldText(fLastValidValue);
							return false;
						}
						NamedPerson harmed = erwerbsausfallWizard.getHarmed();
						if (lDate.after(harmed.getDateForAge(harmed.getMortalAge()))) {
							LeoAlert.showErrorAlert(getParent(), DATE_AFTER_DEATH, null, null);
							setFieldText(fLastValidValue);
							return false;
						}
						// The value is stored only after every check has passed.
						fLastValidValue = lNewValidValue;
					} else { // DateString is empty
						// Empty text clears the value only when fMayBeCleared allows it; otherwise
						// the old value comes back with an alert. If nothing was set, the field
						// stays empty and parsing succeeds.
						if (fLastValidValue != null) {
							if (!fMayBeCleared) { // Value must not be set to null
								setFieldText(fLastValidValue);
								LeoAlert.showErrorAlert(erwerbsausfallWizard, EMPTY_NOT_ALLOWED, null, null, this);
								return false;
							}
							// Value may be cleared
							fLastValidValue = null;
						}
					}
					// Rewrites the text from the stored value, so the display shows the normalised
					// form.
					setFieldText(fLastValidValue);
					return true;
				} catch (ParseException anException) {
					// Not a date: try to interpret the text as an age
					try {
						// An integer is taken as an age from 0 to 25: "18" is stored as Integer
						// 18, while "30" restores the old text and shows 30 in the alert.
						Integer lNewValidValue = Integer.valueOf(lDateText);
						if (!checkBounds(lNewValidValue)) {
							setFieldText(fLastValidValue);
							return false;
						}
						if (lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > 25) {
							setFieldText(fLastValidValue); // Makes sure the display is up-to-date
							LeoAlert.showErrorAlert(ErwerbChildrenPanel.this.erwerbsausfallWizard, CHILD_AGE_OUT_OF_RANGE, String.valueOf(lNewValidValue),
									null, this);
							return false;
						} else {
							fLastValidValue = lNewValidValue;
							setFieldText(fLastValidValue);
							return true;
						}
					} catch (NumberFormatException nfe) {
						// Text that is neither a date nor an integer is handed to setShortForm,
						// whose result becomes the parse result.
						return setShortForm(lDateText, false);
					}
				}
			}
		};
		dateField.setColumns(10);
		// After the action event, a Calendar value is moved to the last day of its month: for the
		// 15th of March, adding a month gives the 15th of April, day 1 gives the 1st of April and
		// minus one day gives the 31st of March. An Integer age is left as it is.
		DateCombo dateCombo = new DateCombo() {
			@Override
			protected void fireRealActionEvent() {
				super.fireActionEvent();
				Object obj = dateField.getDate();
				// A date entry is moved to the last day of its month
				if (obj instanceof Calendar) {
					Calendar calendar = (Calendar) obj;
					calendar.add(Calendar.MONTH, 1);
					calendar.set(Calendar.DATE, 1);
					calendar.add(Calendar.DAY_OF_YEAR, -1);
					dateField.setDate(obj);
				}
				// Runs after the month-end shift, so the cross-check and the new default amount
				// see the adjusted date.
				handleMonatlichAgeAction(dateField, this);
			}
		};
		dateCombo.setEditor(dateField);
		dateCombo.setEditable(true);
		dateCombo.addSymbol("DATE");
		dateCombo.addSymbol("AGE");
		// A new child's second Monatlich limit starts as age 16.
		dateField.setValue(16);
		childrenMonatlichSecondAge.add(dateCombo);
		return dateCombo;
	}

	/**
	 * Read-only first Anschliessend combo, set up like the first Monatlich one: isEnabled is
	 * always false and it shows cal2024.
	 */
	private DateCombo getChildrenFirstAnschliessendAgeField() {
		DateField dateField = new DateField(true, false);
		dateField.setColumns(10);
		DateCombo dateCombo = new DateCombo() {
			@Override
			public boolean isEnabled() {
				return false;
			}
		};
		dateCombo.setEditor(dateField);
		dateCombo.setEditable(true);
		dateCombo.addSymbol("DATE");
		dateCombo.addSymbol("AGE");
		dateField.setValue(cal2024);
		childrenAnschliessendFirstAge.add(dateCombo);
		return dateCombo;
	}

	/**
	 * Builds the editable second Anschliessend limit with the same parsing rules as the second
	 * Monatlich field; only its follow-up action and its default age of 20 differ.
	 */
	private DateCombo getChildrenSecondAnschliessendAgeField(NamedPerson child) {
		DateField dateField = new DateField(true, false) {
			@Override
			public boolean parseFieldText() {
				return parseFieldTextForChild(child);
			}

			private boolean parseFieldTextForChild(NamedPerson child) {
				String lDateText = getText().trim();
				try {
					// Same date path as above: year widening, the 1880 to 2160 range, the day
					// offset, then the 25th-birthday, birthdate and harmed person's mortal-age
					// limits.
					if (!lDateText.isEmpty()) {
						if (lDateText.endsWith(".00")) // $NON-NLS-1$
						{
							lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000"; //$NON-NLS-1$
						}
						if (lDateText.endsWith(".0")) // $NON-NLS-1$
						{
							lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000"; //$NON-NLS-1$
						}
						Calendar lDate = DateUtils.createEmptyCalendarInstance();
						lDate.setTime(fFormat.parse(lDateText));
						int lYear = lDate.get(Calendar.YEAR);
						if (lYear < IFDateField.YEAR_LIMIT) {
							lYear += 2000;
						}
						if (lYear < 100) {
							lYear += 1900;
						}
						if (lYear < 1880 || lYear > 2160) {
							LeoAlert.showErrorAlert(getParent(), YEAR_OUT_OF_RANGE, String.valueOf(lYear), null);
							setFieldText(fLastValidValue);
							return false;
						}
						lDate.set(Calendar.YEAR, lYear);

						Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
						lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
						lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
						lNewValidValue.set(Calendar.DATE, lDate.get(Calendar.DATE));

						if (fDisplayDayOffset != 0) {
							lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
						}
						if (!checkBounds(lNewValidValue)) {
							return false;
						}
						if (lDate.after(child.getDateForAge(25))) {
							LeoAlert.showErrorAlert(getParent(), CHILD_DATE_OUT_OF_RANGE, null, null);
							setFieldText(fLastValidValue);
							return false;
						}
						if (lDate.before(child.getBirthdate())) {
							LeoAlert.showErrorAlert(getParent(), DATE_TOO_EARLY, null, null);
							setFieldText(fLastValidValue);
							return false;
						}
						NamedPerson harmed = erwerbsausfallWizard.getHarmed();
						if (lDate.after(harmed.getDateForAge(harmed.getMortalAge()))) {
							LeoAlert.showErrorAlert(getParent(), DATE_AFTER_DEATH, null, null);
							setFieldText(fLastValidValue);
							return false;
						}
						fLastValidValue = lNewValidValue;
					} else { // DateString is empty
						if (fLastValidValue != null) {
							if (!fMayBeCleared) { // Value must not be set to null
								setFieldText(fLastValidValue);
								LeoAlert.showErrorAlert(erwerbsausfallWizard, EMPTY_NOT_ALLOWED, null, null, this);
								return false;
							}
							// Value may be cleared
							fLastValidValue = null;
						}
					}
					setFieldText(fLastValidValue);
					return true;
				} catch (ParseException anException) {
					// Not a date: try to interpret the text as an age
					try {
						// As above, an integer from 0 to 25 is accepted as an age.
						Integer lNewValidValue = Integer.valueOf(lDateText);
						if (!checkBounds(lNewValidValue)) {
							setFieldText(fLastValidValue);
							return false;
						}
						if (lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > 25) {
							setFieldText(fLastValidValue); // Makes sure the display is up-to-date
							LeoAlert.showErrorAlert(ErwerbChildrenPanel.this.erwerbsausfallWizard, CHILD_AGE_OUT_OF_RANGE, String.valueOf(lNewValidValue),
									null, this);
							return false;
						} else {
							fLastValidValue = lNewValidValue;
							setFieldText(fLastValidValue);
							return true;
						}
					} catch (NumberFormatException nfe) {
						return setShortForm(lDateText, false);
					}
				}
			}
		};
		dateField.setColumns(10);
		DateCombo dateCombo = new DateCombo() {
			@Override
			protected void fireRealActionEvent() {
				super.fireActionEvent();
				// Date entries are moved to their month's last day before handleSecondAgeAction
				// compares them with the Monatlich limit.
				Object obj = dateField.getDate();
				// A date entry is moved to the last day of its month
				if (obj instanceof Calendar) {
					Calendar calendar = (Calendar) obj;
					calendar.add(Calendar.MONTH, 1);
					calendar.set(Calendar.DATE, 1);
					calendar.add(Calendar.DAY_OF_YEAR, -1);
					dateField.setDate(obj);
				}
				handleSecondAgeAction(dateField, this);
			}
		};
		dateCombo.setEditor(dateField);
		dateCombo.setEditable(true);
		dateCombo.addSymbol("DATE");
		dateCombo.addSymbol("AGE");
		// A new child's second Anschliessend limit starts as age 20.
		dateField.setValue(20);
		childrenAnschliessendSecondAge.add(dateCombo);
		return dateCombo;
	}

	/**
	 * Requires the second Monatlich limit to lie strictly before the second Anschliessend limit,
	 * which is turned into a month-end date by getTheAnschliessendSecondCal. On a conflict the
	 * edited field is cleared and an alert is shown: ageTooBig for an age entry, datemustbebefore
	 * with the formatted date for a date entry. Example: Monatlich age 22 against Anschliessend
	 * age 20 alerts with 19. Visibility is always recomputed, but the default amount is reset only
	 * when there was no alert.
	 */
	private void handleMonatlichAgeAction(DateField dateField, DateCombo dateCombo) {
		// The child is found by the combo's position in the list, which matches its position in
		// children.
		int index = childrenMonatlichSecondAge.indexOf(dateCombo);
		NamedPerson child = children.get(index);
		Object currentObj = dateCombo.getDate();
		Calendar currentCal = getCurrentCal(child, currentObj);
		Object secondObj = childrenAnschliessendSecondAge.get(index).getDate();
		Calendar secondCal = getTheAnschliessendSecondCal(child, secondObj);
		boolean alert = false;
		if (secondCal != null) {
			if (currentCal != null && !currentCal.before(secondCal)) {
				if (currentObj instanceof Integer)
					doAlertAgeTooBig(child, secondCal, secondObj);
				else {
					LeoAlert.showErrorAlert(null, "datemustbebefore", "" + dateFormat.format(secondCal.getTime()));
				}
				// Clearing the value makes the null limit hide the first line during the
				// visibility pass below.
				dateField.setValue(null);
				alert = true;
			}
		}
		handleChildrenFirstLineVisibility();
		if (!alert)
			childrenMonatlichSecondRente.get(index).setValue(Integer.valueOf(currentCal != null && currentCal.after(cal2024) ? 215 : 200));
		erwerbsausfallWizard.updateChildrenTable();
	}

	/**
	 * Builds the ageTooBig message from the Anschliessend age minus one: an age entry is used
	 * directly, and a date is turned into the child's age on that date. If the age cannot be
	 * determined because the date is not set, it stays 0.
	 */
	private void doAlertAgeTooBig(NamedPerson child, Calendar secondCal, Object secondObj) {
		Integer secondAge = Integer.valueOf(0);
		if (secondObj instanceof Integer) {
			secondAge = (Integer) secondObj;
		} else {
			try {
				secondAge = Integer.valueOf(child.getAgeOn(secondCal));
			} catch (DateNotSetError e) {
			}
		}
		LeoAlert.showErrorAlert(null, "ageTooBig", Integer.toString(secondAge.intValue() - 1));
	}

	/**
	 * Turns a limit into a Calendar, taking an age to the last day of the month of that birthday:
	 * a birthday on the 10th of a 30-day month gives the 30th. Calendar values are returned as
	 * they are; null stays null. Both cross-check handlers use it for the other line's limit.
	 */
	private Calendar getTheAnschliessendSecondCal(NamedPerson child, Object secondObj) {
		Calendar secondCal = null;
		if (secondObj instanceof Integer) {
			Integer integer = (Integer) secondObj;
			secondCal = child.getDateForAge(integer.intValue());
			if (secondCal != null) {
				secondCal.add(Calendar.MONTH, 1);
				secondCal.set(Calendar.DATE, 1);
				secondCal.add(Calendar.DAY_OF_YEAR, -1);
			}
		} else
			secondCal = (Calendar) secondObj;
		return secondCal;
	}

	/**
	 * Mirror of handleMonatlichAgeAction: the second Anschliessend limit must lie strictly after
	 * the month-end form of the second Monatlich limit. On a conflict it shows ageTooSmall or
	 * datemustbeafter and clears the field; otherwise the default becomes 268 after cal2024, or
	 * 250. Example: Monatlich age 16 with Anschliessend age 15 alerts with 17.
	 */
	private void handleSecondAgeAction(DateField dateField, DateCombo dateCombo) {
		int index = childrenAnschliessendSecondAge.indexOf(dateCombo);
		NamedPerson child = children.get(index);
		Object currentObj = dateCombo.getDate();
		Calendar currentCal = getCurrentCal(child, currentObj);
		Object firstObj = childrenMonatlichSecondAge.get(index).getDate();
		Calendar firstCal = getTheAnschliessendSecondCal(child, firstObj);
		boolean alert = false;
		if (firstCal != null) {
			if (currentCal != null && !firstCal.before(currentCal)) {
				if (currentObj instanceof Integer)
					doAlertAgeTooSmall(child, firstCal, firstObj);
				else
					LeoAlert.showErrorAlert(null, "datemustbeafter", "" + dateFormat.format(firstCal.getTime()));
				dateField.setValue(null);
				alert = true;
			}
		}
		handleChildrenFirstLineVisibility();
		if (!alert)
			childrenAnschliessendSecondRente.get(index).setValue(Integer.valueOf(currentCal != null && currentCal.after(cal2024) ? 268 : 250));
		erwerbsausfallWizard.updateChildrenTable();
	}

	/**
	 * Builds the ageTooSmall message from the Monatlich age plus one, taking the age from an
	 * Integer entry or from the child's age on the date; it stays 0 if that date is not set.
	 */
	private void doAlertAgeTooSmall(NamedPerson child, Calendar firstCal, Object firstObj) {
		Integer firstAge = Integer.valueOf(0);
		if (firstObj instanceof Integer) {
			firstAge = (Integer) firstObj;
		} else {
			try {
				firstAge = Integer.valueOf(child.getAgeOn(firstCal));
			} catch (DateNotSetError e) {
			}
		}
		LeoAlert.showErrorAlert(null, "ageTooSmall", Integer.toString(firstAge.intValue() + 1));
	}

	/**
	 * Unlike getTheAnschliessendSecondCal, an age gives the exact date for that age with no
	 * month-end shift; a Calendar is cast and a null passes through.
	 */
	private Calendar getCurrentCal(NamedPerson child, Object currentObj) {
		Calendar currentCal;
		if (currentObj instanceof Integer) {
			Integer integer = (Integer) currentObj;
			currentCal = child.getDateForAge(integer.intValue());
		} else
			currentCal = (Calendar) currentObj;
		return currentCal;
	}

	/**
	 * Sets the enabled state of every label, field and combo of every child. The two first-line
	 * combo types still report isEnabled false through their override.
	 */
	public void enableDisable(boolean enabled) {
		for (JLabel label : childNameLabels) {
			label.setEnabled(enabled);
		}
		for (JLabel label : firstMonatlichLabels) {
			label.setEnabled(enabled);
		}
		for (JLabel label : secondMonatlichLabels) {
			label.setEnabled(enabled);
		}
		for (IntegerField field : childrenMonatlichFirstRente) {
			field.setEnabled(enabled);
		}
		for (DateCombo field : childrenMonatlichFirstAge) {
			field.setEnabled(enabled);
		}
		for (IntegerField field : childrenMonatlichSecondRente) {
			field.setEnabled(enabled);
		}
		for (DateCombo field : childrenMonatlichSecondAge) {
			field.setEnabled(enabled);
		}
		for (IntegerField field : childrenAnschliessendFirstRente) {
			field.setEnabled(enabled);
		}
		for (IntegerField field : childrenAnschliessendSecondRente) {
			field.setEnabled(enabled);
		}
		for (DateCombo field : childrenAnschliessendSecondAge) {
			field.setEnabled(enabled);
		}
		for (DateCombo field : childrenAnschliessendFirstAge) {
			field.setEnabled(enabled);
		}
		for (JLabel label : firstBisLabels) {
			label.setEnabled(enabled);
		}
		for (JLabel label : secondBisLabels) {
			label.setEnabled(enabled);
		}
		for (JLabel label : firstAnschliessendLabels) {
			label.setEnabled(enabled);
		}
		for (JLabel label : secondAnschliessendLabels) {
			label.setEnabled(enabled);
		}
	}

	/**
	 * Adds period break dates for every child to allDates: the first day of the birth month, and
	 * the day after each limit that counts. A date is added only if it is later than
	 * allDates.get(0) and not already present (Date equality), and it is appended unsorted. Limits
	 * on or after the wizard's kapea calendar are replaced by that calendar. The list must not be
	 * empty, and children must match the widget lists in length and order.
	 */
	public void fillChildrenDates(List<Date> allDates) {
		int i = 0;
		Date startDate = allDates.get(0);
		Calendar kapeaCal = erwerbsausfallWizard.getKapeaCalendar();
		for (NamedPerson child : children) {
			// The first day of the birth month is added only when it lies strictly after startDate
			// and strictly before the kapea calendar.
			Calendar gtCal = child.getBirthdate();
			if (gtCal != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(gtCal.getTime());
				cal.set(Calendar.DATE, 1);
				gtCal = cal;
			}
			if (gtCal != null && gtCal.getTime().after(startDate) && gtCal.before(kapeaCal) && !allDates.contains(gtCal.getTime())) {
				allDates.add(gtCal.getTime());
			}
			// A hidden first-line combo is treated as having no limit, so it adds no break date.
			Object firstObj = childrenMonatlichFirstAge.get(i).getDate();
			if (!childrenMonatlichFirstAge.get(i).isVisible())
				firstObj = null;
			// An age limit becomes the first day of the month after that birthday: age 16 with a
			// birthday in March gives the 1st of April in that year.
			if (firstObj instanceof Integer) {
				Integer firstMonatlichAge = (Integer) firstObj;
				Calendar cal = getChildFromDateForAge(child, firstMonatlichAge);
				if (cal != null && !cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			} else if (firstObj instanceof Calendar) {
				Calendar cal = (Calendar) firstObj;
				cal.add(Calendar.DATE, 1);
				if (!cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			}
			// Second-line combos are always visible, so their limits are always checked, using the
			// same age and date rules.
			Object secondMonatlichObj = childrenMonatlichSecondAge.get(i).getDate();
			if (secondMonatlichObj instanceof Integer) {
				Integer secondMonatlichAge = (Integer) secondMonatlichObj;
				Calendar cal = getChildFromDateForAge(child, secondMonatlichAge);
				if (cal != null && !cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			} else if (secondMonatlichObj instanceof Calendar) {
				Calendar cal = (Calendar) secondMonatlichObj;
				cal.add(Calendar.DATE, 1);
				if (!cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			}
			// Same handling for the first Anschliessend limit, again skipped while hidden.
			Object firstAnschliessendObj = childrenAnschliessendFirstAge.get(i).getDate();
			if (!childrenAnschliessendFirstAge.get(i).isVisible())
				firstAnschliessendObj = null;
			if (firstAnschliessendObj instanceof Integer) {
				Integer firstAnschliessendAge = (Integer) firstAnschliessendObj;
				Calendar cal = getChildFromDateForAge(child, firstAnschliessendAge);
				if (cal != null && !cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			} else if (firstAnschliessendObj instanceof Calendar) {
				Calendar cal = (Calendar) firstAnschliessendObj;
				cal.add(Calendar.DATE, 1);
				if (!cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			}
			// Same handling for the second Anschliessend limit.
			Object secondAnschliessendObj = childrenAnschliessendSecondAge.get(i).getDate();
			if (secondAnschliessendObj instanceof Integer) {
				Integer secondAnschliessendAge = (Integer) secondAnschliessendObj;
				Calendar cal = getChildFromDateForAge(child, secondAnschliessendAge);
				if (cal != null && !cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			} else if (secondAnschliessendObj instanceof Calendar) {
				Calendar cal = (Calendar) secondAnschliessendObj;
				cal.add(Calendar.DATE, 1);
				if (!cal.before(kapeaCal))
					cal = kapeaCal;
				if (cal != null && cal.getTime().after(startDate) && !allDates.contains(cal.getTime())) {
					allDates.add(cal.getTime());
				}
			}
			i++;
		}
	}

	/**
	 * Returns the first day of the month after the date for the given age, so a birthday on the
	 * 10th gives the 1st of the next month; a null date passes through as null.
	 */
	private Calendar getChildFromDateForAge(NamedPerson child, Integer age) {
		Calendar cal = child.getDateForAge(age.intValue());
		if (cal != null) {
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DATE, 1);
		}
		return cal;
	}

	/**
	 * Returns the amount for the period fromCal to toCal, or null. It is null when the period
	 * starts before the first day of the child's birth month; otherwise the lines are tried in
	 * order: first Monatlich (if visible), second Monatlich, first Anschliessend (if visible),
	 * second Anschliessend. The first line whose limit is not before firstCal and covers the whole
	 * period wins. Example: second Monatlich age 16, birthday in March, period January to February
	 * of that year: both ends lie before the 1st of April, so that line's amount is returned.
	 */
	public Integer getChildRente(NamedPerson child, int childIndex, Calendar fromCal, Calendar toCal) {
		Calendar childGt = getChildGt(child);
		// A child without a birthdate passes this check, because Calendar.before returns false for
		// a non-Calendar argument.
		if (fromCal.before(childGt))
			return null;
		else {
			Calendar utCal = erwerbsausfallWizard.getUtCal();
			Calendar firstGtCal = getFirstGt();
			// Limits earlier than the later of the eldest child's birth-month start and the
			// wizard's ut calendar are ignored.
			Calendar firstCal = (firstGtCal != null && firstGtCal.after(utCal)) ? firstGtCal : utCal;
			Object monatlichFirstObj = childrenMonatlichFirstAge.get(childIndex).getDate();
			if (!childrenMonatlichFirstAge.get(childIndex).isVisible())
				monatlichFirstObj = null;
			if (monatlichFirstObj instanceof Integer) {
				Integer monatlichFirstAge = (Integer) monatlichFirstObj;
				Calendar cal = getChildFromDateForAge(child, monatlichFirstAge);
				// For an age limit, both ends must lie strictly before the first day of the
				// following month.
				if (cal != null && !cal.before(firstCal) && fromCal.before(cal) && toCal.before(cal)) {
					return childrenMonatlichFirstRente.get(childIndex).getValue();
				}
			} else if (monatlichFirstObj instanceof Calendar) {
				Calendar cal = (Calendar) monatlichFirstObj;
				if (!cal.before(firstCal)) {
					// For a date limit, both ends may fall on the limit date itself.
					if (!fromCal.after(cal) && !toCal.after(cal))
						return childrenMonatlichFirstRente.get(childIndex).getValue();
				}
			}
			Object monatlichSecondObj = childrenMonatlichSecondAge.get(childIndex).getDate();
			if (monatlichSecondObj instanceof Integer) {
				Integer monatlichSecondAge = (Integer) monatlichSecondObj;
				Calendar cal = getChildFromDateForAge(child, monatlichSecondAge);
				if (cal != null && !cal.before(firstCal) && fromCal.before(cal) && toCal.before(cal)) {
					return childrenMonatlichSecondRente.get(childIndex).getValue();
				}
			} else if (monatlichSecondObj instanceof Calendar) {
				Calendar cal = (Calendar) monatlichSecondObj;
				if (!cal.before(firstCal)) {
					if (!fromCal.after(cal) && !toCal.after(cal))
						return childrenMonatlichSecondRente.get(childIndex).getValue();
				}
			}
			Object firstAnschliessendObj = childrenAnschliessendFirstAge.get(childIndex).getDate();
			if (!childrenAnschliessendFirstAge.get(childIndex).isVisible())
				firstAnschliessendObj = null;
			if (firstAnschliessendObj instanceof Integer) {
				Integer firstAnschliessendAge = (Integer) firstAnschliessendObj;
				Calendar cal = getChildFromDateForAge(child, firstAnschliessendAge);
				if (cal != null && !cal.before(firstCal) && fromCal.before(cal) && toCal.before(cal)) {
					return childrenAnschliessendFirstRente.get(childIndex).getValue();
				}
			} else if (firstAnschliessendObj instanceof Calendar) {
				Calendar cal = (Calendar) firstAnschliessendObj;
				if (!cal.before(firstCal)) {
					if (!fromCal.after(cal) && !toCal.after(cal))
						return childrenAnschliessendFirstRente.get(childIndex).getValue();
				}
			}
			Object secondAnschliessendObj = childrenAnschliessendSecondAge.get(childIndex).getDate();
			if (secondAnschliessendObj instanceof Integer) {
				Integer secondAnschliessendAge = (Integer) secondAnschliessendObj;
				Calendar cal = getChildFromDateForAge(child, secondAnschliessendAge);
				if (cal != null && !cal.before(firstCal) && fromCal.before(cal) && toCal.before(cal)) {
					return childrenAnschliessendSecondRente.get(childIndex).getValue();
				}
			} else if (secondAnschliessendObj instanceof Calendar) {
				Calendar cal = (Calendar) secondAnschliessendObj;
				if (!cal.before(firstCal)) {
					if (!fromCal.after(cal) && !toCal.after(cal))
						return childrenAnschliessendSecondRente.get(childIndex).getValue();
				}
			}
			// No line covers the period, so the child gets no amount for it.
			return null;
		}
	}

	/**
	 * Returns a new Calendar on the first day of the child's birth month, keeping the birthdate's
	 * time of day, or null when there is no birthdate.
	 */
	private Calendar getChildGt(NamedPerson child) {
		Calendar childGt = child.getBirthdate();
		if (childGt != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(childGt.getTime());
			cal.set(Calendar.DATE, 1);
			childGt = cal;
		}
		return childGt;
	}

	/**
	 * Stores eight values per child in a fixed order (amount and limit for first Monatlich, second
	 * Monatlich, first Anschliessend, second Anschliessend) under the newer key. updateFromPrefs
	 * reads them back by the same positions, so both must change together. The older key is
	 * removed afterwards; ObjectNotDeclaredError when it is absent is ignored.
	 */
	public void save() {
		NamedVector erwerbFamilienzulagenNamedVector = erwerbsausfallWizard.getNamedVector("erwerbsausfallWizardErwerbFamilienzulagenPanel2025"); //$NON-NLS-1$
		List<Object> value = new ArrayList<>();
		int count = children.size();
		for (int i = 0; i < count; i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(childrenMonatlichFirstRente.get(i).getValue());
			vec.add(childrenMonatlichFirstAge.get(i).getDate());
			vec.add(childrenMonatlichSecondRente.get(i).getValue());
			vec.add(childrenMonatlichSecondAge.get(i).getDate());
			vec.add(childrenAnschliessendFirstRente.get(i).getValue());
			vec.add(childrenAnschliessendFirstAge.get(i).getDate());
			vec.add(childrenAnschliessendSecondRente.get(i).getValue());
			vec.add(childrenAnschliessendSecondAge.get(i).getDate());
			value.add(vec);
		}
		erwerbFamilienzulagenNamedVector.setValue(value);
		try {
			erwerbsausfallWizard.getManager().removeObject("erwerbsausfallWizardErwerbFamilienzulagenPanel"); //$NON-NLS-1$
		} catch (ObjectNotDeclaredError e) {
		}
	}

	/**
	 * Loads the newer eight-value layout when present. Otherwise it falls back to the older
	 * four-value layout of Monatlich amount, Monatlich limit, Anschliessend amount and
	 * Anschliessend limit. Those go to the first amounts and second limits, and the second amounts
	 * are set to 215 and 268. A stored list with more entries than children fails with an index
	 * error. Visibility and the wizard's table are refreshed once after all rows are loaded.
	 */
	public void updateFromPrefs() {
		NamedVector erwerbFamilienzulagenNamedVector = null;
		try {
			erwerbFamilienzulagenNamedVector = (NamedVector) erwerbsausfallWizard.getManager().findObject("erwerbsausfallWizardErwerbFamilienzulagenPanel2025"); //$NON-NLS-1$
		} catch (ObjectNotDeclaredError e) {
		}
		if (erwerbFamilienzulagenNamedVector != null) {
			List<Object> childrenVec = (List<Object>) erwerbFamilienzulagenNamedVector.getValue();
			for (int i = 0; i < childrenVec.size(); i++) {
				List<Object> childVec = (List<Object>) childrenVec.get(i);
				childrenMonatlichFirstRente.get(i).setValue(childVec.get(0));
				childrenMonatlichFirstAge.get(i).setDate(childVec.get(1));
				childrenMonatlichSecondRente.get(i).setValue(childVec.get(2));
				childrenMonatlichSecondAge.get(i).setDate(childVec.get(3));
				childrenAnschliessendFirstRente.get(i).setValue(childVec.get(4));
				childrenAnschliessendFirstAge.get(i).setDate(childVec.get(5));
				childrenAnschliessendSecondRente.get(i).setValue(childVec.get(6));
				childrenAnschliessendSecondAge.get(i).setDate(childVec.get(7));
			}
			handleChildrenFirstLineVisibility();
			erwerbsausfallWizard.updateChildrenTable();
		} else {
			// ratz fatz alte Version aus Präferenzen holen
			try {
				erwerbFamilienzulagenNamedVector = (NamedVector) erwerbsausfallWizard.getManager().findObject("erwerbsausfallWizardErwerbFamilienzulagenPanel"); //$NON-NLS-1$
			} catch (ObjectNotDeclaredError e) {
			}
			if (erwerbFamilienzulagenNamedVector != null) {
				List<Object> childrenVec = (List<Object>) erwerbFamilienzulagenNamedVector.getValue();
				for (int i = 0; i < childrenVec.size(); i++) {
					List<Object> childVec = (List<Object>) childrenVec.get(i);
					childrenMonatlichFirstRente.get(i).setValue(childVec.get(0));
					// The older layout has no second amounts, so the fixed values are written
					// instead of the cal2024-based defaults.
					childrenMonatlichSecondRente.get(i).setValue(Integer.valueOf(215));
					childrenMonatlichSecondAge.get(i).setDate(childVec.get(1));
					childrenAnschliessendFirstRente.get(i).setValue(childVec.get(2));
					childrenAnschliessendSecondRente.get(i).setValue(Integer.valueOf(268));
					childrenAnschliessendSecondAge.get(i).setDate(childVec.get(3));
				}
				handleChildrenFirstLineVisibility();
				erwerbsausfallWizard.updateChildrenTable();
			}
		}
	}

	/**
	 * Finds the earliest birthdate among the children and caches a new Calendar on the first day
	 * of that month. Children without a birthdate are skipped; if none has one, null is returned
	 * and the search runs again on the next call.
	 */
	public Calendar getFirstGt() {
		if (firstGt == null) {
			for (NamedPerson child : children) {
				Calendar gt = child.getBirthdate();
				if (gt != null && (firstGt == null || gt.before(firstGt))) {
					firstGt = gt;
				}
			}
			if (firstGt != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(firstGt.getTime());
				cal.set(Calendar.DATE, 1);
				firstGt = cal;
			}
		}
		return firstGt;
	}
}
