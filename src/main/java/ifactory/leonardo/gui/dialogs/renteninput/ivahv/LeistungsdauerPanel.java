/*
 * Builds and runs a Swing panel where the user sets when payments end for the partner's
 * Zusatzrente (when a partner exists) and for each person whose relative name starts with "child".
 * An end can be a date or, for a child, an age, and each row can also take an optional later start
 * date. Each edit is checked by a field subclass, moved to a month boundary and then pushed to the
 * owning dialog, which rebuilds its overview table. saveData and updateFromPrefs write and read
 * one flat list in a fixed order. getLeistungsdauerDates turns the current entries into the start
 * and end dates the dialog needs. Several methods reuse one shared scratch Calendar.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFDateField;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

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

/**
 * Das Panel und die Logik fuer die Leistungsdauer.
 */
public class LeistungsdauerPanel extends JPanel {

	/**
	 * Messages for actions
	 */	
	private static final String PERIOD_HIGHER_ALERT = "periodhigheralert"; //$NON-NLS-1$
	/**
	 * Action-map key that the three end and late-start date fields bind to Enter; the action under
	 * it calls postActionEvent on the field.
	 */
	private static final String DO_NOTHING = "doNothing"; //$NON-NLS-1$
	/**
	 * Message key of the confirmation shown before user data is overwritten while the dialog
	 * reports isRed().
	 */
	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter"; //$NON-NLS-1$
	
	public static final Integer MAX_CHILD_AGE = Integer.valueOf(25);
	/**
	 * One German medium-style formatter shared by all instances, used both to parse typed dates
	 * and to format label and alert text.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		// Non-lenient parsing makes an impossible date such as 31.02 throw ParseException instead
		// of rolling over into the next month.
		fFormat.setLenient(false);
	}
	
	private ObjectSpaceManager manager;
	private IvInputRechnerDialog rechner;
	private DateField zusatzrenteDateField;
	private DateField zusatzrenteLateDateField;
	/**
	 * The four child lists run in parallel: entry i of each belongs to the i-th child row, in the
	 * order initialize created the rows.
	 */
	private java.util.ArrayList<DateField> childrenDates;
	private java.util.ArrayList<JLabel> childrenExplicitLabels;
	private java.util.ArrayList<DateField> childrenLateStartDates;
	private java.util.ArrayList<JCheckBox> childrenSelection;
	/**
	 * Scratch calendar reused by several methods; each caller reads the result through getTime
	 * before the next reuse.
	 */
	private Calendar calendar;
	/**
	 * Latest allowed end of the Zusatzrente: the earliest of 31.12.2007, the day before the
	 * partner's AHV date and the dialog's AHV date.
	 */
	private Calendar latestZusatzrenteCalendar;
	private String latestZusatzrenteStr;	
	private boolean readOnly;
	private JCheckBox partnerCheckBox;
	private transient ActionListener personVisibilityListener;

	
	public LeistungsdauerPanel(IvInputRechnerDialog rechner, ObjectSpaceManager manager) {
		this(rechner, manager, false);
	}

	public LeistungsdauerPanel(IvInputRechnerDialog rechner, ObjectSpaceManager manager, boolean readOnly) {
		this.manager = manager;
		this.rechner = rechner;
		this.readOnly = readOnly;
		this.childrenDates = new ArrayList<DateField>();
		this.childrenExplicitLabels = new ArrayList<JLabel>();
		this.childrenSelection = new ArrayList<JCheckBox>();
		this.childrenLateStartDates = new ArrayList<DateField>();
		calendar = Calendar.getInstance();
		calendar.clear();

		latestZusatzrenteCalendar = Calendar.getInstance();
		latestZusatzrenteCalendar.clear();
		// Start from the fixed cap of 31.12.2007, which the checks below can only move earlier,
		// never later.
		latestZusatzrenteCalendar.set(Calendar.YEAR, 2007);
		latestZusatzrenteCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		latestZusatzrenteCalendar.set(Calendar.DAY_OF_MONTH, 31);
		
        // die Zusatzrente endet spaetestens am Tag vor dem AHV-Datum des Partners
        NamedPerson partner = rechner.getPartner();
        if (partner != null) {
        	final java.util.Calendar partnerAhv = partner.getAHVCalendar();
        	if (partnerAhv != null) {
        		// Example: a partner AHV date of 15.03.2006 becomes 14.03.2006; that is before
        		// 31.12.2007, so the cap becomes 14.03.2006.
        		partnerAhv.add(Calendar.DATE, -1);
        		if (partnerAhv.before(this.latestZusatzrenteCalendar)) {
        			latestZusatzrenteCalendar.setTime(partnerAhv.getTime());
        		}
        	}
        }
        // rechner.getAhvDate() must not be null here, because before() is called on it without a
        // check.
        if (rechner.getAhvDate().before(latestZusatzrenteCalendar.getTime())) {
        	latestZusatzrenteCalendar.setTime(rechner.getAhvDate());
        }
        // Formatted once for the PERIOD_HIGHER_ALERT message, which shows the cap when a later
        // date is entered.
        latestZusatzrenteStr = fFormat.format(latestZusatzrenteCalendar.getTime());
        
		// One listener shared by the partner checkbox and every child checkbox. The checkbox has
		// already toggled when the event arrives, so a refused overwrite warning toggles it back
		// and skips the dialog notification.
		this.personVisibilityListener = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (LeistungsdauerPanel.this.rechner.isRed()) {
					int result = LeoAlert.showWarning(
							LeistungsdauerPanel.this.rechner,
							USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
							null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION) {
						((JCheckBox) arg0.getSource()).setSelected(!((JCheckBox) arg0.getSource()).isSelected());
						return;
					}
				}
				LeistungsdauerPanel.this.rechner.personVisibilityChanged();
			}
		};

		// Must run last: initialize reads latestZusatzrenteCalendar and attaches
		// personVisibilityListener, and both are set above.
		initialize();
	}

	public void updateFromPrefs() {
		updateFromPrefs("ivInputRechnerLeistungsdauer"); //$NON-NLS-1$
	}
	
	/**
	 * Reads the layout written by saveData: [partner end, partner selected] when a partner exists,
	 * then [end, selected] for each child, then optionally [partner late start] and one late start
	 * per child. Values are taken by position, so the stored list must match the current partner
	 * presence and child count. Example: a partner and two children give 6 entries in the old
	 * format and 9 in the new one.
	 */
	public void updateFromPrefs(String name) {
		// A null result (name not declared) leaves every field as it is.
		NamedVector leistungsdauerVec = getLeistungsdauerNamedVector(name);
		if (leistungsdauerVec != null) {
			List<?> value = (List<?>)leistungsdauerVec.getValue();
			int index = 0;
			if (rechner.getPartner() != null) {
				zusatzrenteDateField.setDate(value.get(index++));
				// The selection flag is stored as a Boolean by saveData, so this cast matches it.
				partnerCheckBox.setSelected(((Boolean) value.get(index++)).booleanValue());
				
			}
			int childIndex = 0;
			final List<NamedPerson> persons = rechner.getPersons();
			for (NamedPerson person:persons) {
				if (person.getRelativeName().startsWith("child")) {  //$NON-NLS-1$
					DateField dateField = childrenDates.get(childIndex);
					JCheckBox cb = childrenSelection.get(childIndex);
					dateField.setDate(value.get(index++));
					cb.setSelected(((Boolean) value.get(index++)).booleanValue());
					JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
					// The restored end may be an Integer age, so the "(=date)" label has to be
					// recomputed.
					updateExplicitLabel(dateField, explicitLabel, person);
					childIndex++;
				}
			}
			
			// aeltere gespeicherte Daten enthalten noch keine spaeteren Rentenbeginne
			if (value.size() > index) {
				if (rechner.getPartner() != null) {
					zusatzrenteLateDateField.setDate(value.get(index++));
				}
				childIndex = 0;
				for (NamedPerson person:persons) {
					if (person.getRelativeName().startsWith("child")) {  //$NON-NLS-1$
						DateField dateField = childrenLateStartDates.get(childIndex);
						dateField.setDate(value.get(index++));
						childIndex++;
					}
				}
			}
		}
	}
	
	/**
	 * ObjectNotDeclaredError is caught, and the method then returns null rather than failing.
	 */
	private NamedVector getLeistungsdauerNamedVector(String name) {
		NamedVector leistungsdauerVec = null;;
		try {
			leistungsdauerVec = (NamedVector) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}
		return leistungsdauerVec;
	}

	/**
	 * For an age the label shows the last day of the month in which the child reaches it. Example:
	 * if getDateForAge gives 14.05.2030, getChildFromDateForAge returns 01.06.2030, and one day
	 * less shows "(=31.05.2030)". A Calendar or an empty value clears the label.
	 */
	private void updateExplicitLabel(DateField dateField, JLabel explicitLabel, NamedPerson person) {
		Object obj = dateField.getDate();
		if (obj instanceof Calendar) {
			explicitLabel.setText("");  //$NON-NLS-1$
		} else if (obj instanceof Integer) {
			Integer intObj = (Integer) obj;
			Calendar fromCal = getChildFromDateForAge(person, intObj);
			fromCal.add(Calendar.DATE, -1);
			explicitLabel.setText("(="+fFormat.format(fromCal.getTime())+")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			explicitLabel.setText(""); //$NON-NLS-1$
		}
	}

	private void initialize() {
		// Grid columns: 0 checkbox, 1 end field, 2 explicit label, 3 spacer, 4 late-start caption,
		// 5 late-start field, 6 stretching strut.
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("inputRechner.leistungsdauer"))); //$NON-NLS-1$

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 10, 5, 0);
		constraints.gridwidth = 1;
		constraints.gridy = 0;
		constraints.gridx = 1;
                constraints.insets = new Insets(0, 10, 5, 0);
		constraints.gridx = 6;
		constraints.weightx = 1;
		// Row 0 holds only this strut, with weightx 1, so any extra width goes to column 6 and the
		// other columns stay packed to the left.
		add(Box.createHorizontalStrut(10), constraints);
		constraints.weightx = 0;
		constraints.gridx = 0;
		{
			// a partner gets his/her own specific row
			if (rechner.getPartner() != null) {
				// The partner row sits at row 1; the child rows follow it.
				constraints.gridy++;
				partnerCheckBox = new JCheckBox(LeonardoMessages.getString("inputRechner.zusatzrente"), true); //$NON-NLS-1$
				partnerCheckBox.setEnabled(!readOnly);
				partnerCheckBox.addActionListener(personVisibilityListener);				
				add(partnerCheckBox, constraints);
				constraints.gridx = 1;
				add(getZusatzrenteDateField(), constraints);
				constraints.gridx = 3;
				add(Box.createHorizontalStrut(30), constraints);
				constraints.gridx = 4;
				add(new JLabel(LeonardoMessages.getString("leistungsdauerPanel.lateRentenBegin")), constraints); //$NON-NLS-1$
				constraints.gridx = 5;
				add(getZusatzrenteLateStartDateField(), constraints);
				
				if (readOnly) {
					// In read-only mode the two partner fields are shown but cannot be edited, and
					// the checkbox was already disabled above.
					getZusatzrenteDateField().setEditable(false);
					getZusatzrenteLateStartDateField().setEditable(false);
				}				
			}
				
			// The first child row goes one row below the partner row, or at row 1 when there is no
			// partner.
			constraints.gridy++;
			final List<NamedPerson> persons = rechner.getPersons();
			for (NamedPerson person:persons) {
				// The same "child" prefix test is used in updateFromPrefs, saveData, resetData and
				// isPersonSelected, so all of them count child indexes the same way.
				if (person.getRelativeName().startsWith("child")) { //$NON-NLS-1$
					constraints.gridx = 0;
					final JCheckBox cb = new JCheckBox(DialogMessages.getString("insurances.payment.denomination.child")+" "+person.getFullName(), true); //$NON-NLS-1$ //$NON-NLS-2$
					cb.setEnabled(!readOnly);
					cb.addActionListener(personVisibilityListener);					
					add(cb, constraints);
					childrenSelection.add(cb);
					constraints.gridx = 1;
					JLabel label = new JLabel("");  //$NON-NLS-1$
					DateCombo dateCombo = getChildRenteDateField(person, label);
					// New rows default to an end at age 20; the label below shows the matching
					// month-end date.
					dateCombo.setDate(Integer.valueOf(20));
					{
						Calendar childCal = getChildFromDateForAge(person, 20);
						childCal.add(Calendar.DATE, -1);
						label.setText("(="+fFormat.format(childCal.getTime())+")");   //$NON-NLS-1$ //$NON-NLS-2$
					}
					// The lists keep the combo's editor DateField, not the combo; every later read
					// and write goes through that editor.
					childrenDates.add((DateField) dateCombo.getEditor());
					childrenExplicitLabels.add(label);
					// In read-only mode only the bare editor is placed in the grid, so no combo
					// drop-down is offered.
					add(readOnly ? (DateField)dateCombo.getEditor() : dateCombo, constraints);
					
					if (readOnly) {
						((DateField) dateCombo.getEditor()).setEditable(false);						
					}
					
					constraints.gridx = 2;
					add(label, constraints);
					constraints.gridx = 4;
					// Spalte 3 lassen wir frei, dann hat's mehr Abstand zwischen de DatePickern
					add(new JLabel(LeonardoMessages.getString("leistungsdauerPanel.lateRentenBegin")), constraints); //$NON-NLS-1$
					// Spalte 5 kommt noch
					constraints.gridx = 5;
					
					// The late-start field gets this child's end editor so it can reject a start
					// after the end.
					final DateField childDateField = getChildLateStartDateField(person,
							(DateField) dateCombo.getEditor());					
					if (readOnly) {
						childDateField.setEditable(false);						
					}

					childrenLateStartDates.add(childDateField);
					add(childDateField, constraints);
					constraints.gridy++;
				}
			}
		}
	}

	/**
	 * Returns the first day of the month after the date getDateForAge gives for the age. Example:
	 * 14.05.2030 becomes 01.06.2030, and 01.05.2030 also becomes 01.06.2030. The clone keeps the
	 * calendar returned by getDateForAge unchanged.
	 */
	private Calendar getChildFromDateForAge(NamedPerson child, Integer age) {
		Calendar cal =	child.getDateForAge(age);
		Calendar cal1 = (Calendar) cal.clone();
		cal1.add(Calendar.MONTH, 1);
		cal1.set(Calendar.DAY_OF_MONTH, 1);
		return cal1;
	}

	/**
	 * Creates the child end editor, which accepts a date or a whole number, and wraps it in a
	 * DateCombo offering the DATE and AGE symbols. The combo's action hook then normalises the
	 * value, keeps the late start consistent and refreshes the dialog.
	 */
	private DateCombo getChildRenteDateField(final NamedPerson person, final JLabel childExplicitLabel) {
		final DateField dateField = new DateField(true, false) {
			// Returns true when the text is accepted and stored in fLastValidValue; on every
			// rejection the last valid text is restored. A date is tried first; if parsing fails,
			// the text is tried as an integer age or duration, and anything else goes to
			// setShortForm.
			public boolean parseFieldText() {
				String lDateText = getText().trim();
				try {
					if (lDateText.length() != 0) {
						if (fDatesAllowed == 0) {
							throw new ParseException(lDateText, 0);
						}
						if (lDateText.endsWith(".00")) { //$NON-NLS-1$
							// a year written as "00" is read as 2000
							lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000"; //$NON-NLS-1$
						}
						if (lDateText.endsWith(".0")) { //$NON-NLS-1$
							// the same for a year written as "0"
							lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000"; //$NON-NLS-1$
						}

						// Two-digit and low years are moved up: years under IFDateField.YEAR_LIMIT
						// go into the 2000s, and years still under 100 go into the 1900s.
						Calendar lDate = DateUtils.createEmptyCalendarInstance();
						lDate.setTime(fFormat.parse(lDateText));
						int lYear = lDate.get(Calendar.YEAR);
						if (lYear < IFDateField.YEAR_LIMIT) {
							lYear += 2000;
						}
						if (lYear < 100) {
							lYear += 1900;
						}
						// After the adjustment, years outside 1880 to 2160 are refused with an
						// alert.
						if (lYear < 1880 || lYear > 2160) {
							LeoAlert.showErrorAlert(getParent(), "yearoutofrange", String.valueOf(lYear), null); //$NON-NLS-1$
							setFieldText(fLastValidValue);
							return false;
						}
						lDate.set(Calendar.YEAR, lYear);

						// Only year, month and day are copied into an empty calendar, so no
						// time-of-day carries into the stored value.
						final Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
						lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
						lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
						lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));
						
						// The stored value is moved back by the field's display offset, so the
						// shown day and the stored day differ by that offset.
						if (fDisplayDayOffset != 0) {
							lNewValidValue.add(Calendar.DAY_OF_MONTH, -fDisplayDayOffset);
						}

						if (!checkBounds(lNewValidValue)) {
							return false;
						}
						
						// Upper limit: the last day of the month in which the child turns 25.
						// Example: turning 25 on 14.05.2035 gives 14.06, then 01.06, then
						// 31.05.2035. The entered date, before the display offset is applied, is
						// compared against it.
						Calendar age25Cal = person.getDateForAge(Integer.valueOf(25));
						age25Cal.add(Calendar.MONTH, 1);
						age25Cal.set(Calendar.DAY_OF_MONTH, 1);
						age25Cal.add(Calendar.DAY_OF_YEAR, -1);

						if (lDate.after(age25Cal)) {
							LeoAlert.showErrorAlert(getParent(), "childdateoutofrange", null, null); //$NON-NLS-1$
							setFieldText(fLastValidValue);
							return false;
						}
						if (lDate.before(rechner.getLowerCalendar())) {
							LeoAlert.showErrorAlert(getParent(), "datetooearly", null, null); //$NON-NLS-1$
							setFieldText(fLastValidValue);
							return false;
						}
						// The date may not fall after the date getDateForAge gives for the harmed
						// person's mortal age.
						NamedPerson harmed = rechner.getHarmed();
						if (lDate.after(harmed.getDateForAge(harmed.getMortalAge()))) {
							LeoAlert.showErrorAlert(getParent(), "dateafterdeath", null, null); //$NON-NLS-1$
							setFieldText(fLastValidValue);
							return false;
						}						
						// The overwrite warning appears only when the new value differs from the
						// last valid one, so confirming the same date again does not ask.
						if (rechner.isRed()) {
							if (!rechner.sameObjects(lNewValidValue, fLastValidValue)) {
								int result = LeoAlert.showWarning(rechner,
										USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
										null); //$NON-NLS-1$
								if (result != JOptionPane.OK_OPTION) {
									setFieldText(fLastValidValue);
									return false;
								}
							}
						}
						fLastValidValue = lNewValidValue;
					} else if (fLastValidValue != null) {
						// Clearing a field that held a value still needs the overwrite
						// confirmation, and is refused outright unless fMayBeCleared allows it.
						if (rechner.isRed()) {
							int result = LeoAlert.showWarning(rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
									null); //$NON-NLS-1$
							if (result != JOptionPane.OK_OPTION) {
								setFieldText(fLastValidValue);
								return false;
							}
						}
						if (!fMayBeCleared) {
							setFieldText(fLastValidValue);
							LeoAlert.showErrorAlert(rechner, "emptynotallowed", null, null, this); //$NON-NLS-1$
							return false;
						}
						fLastValidValue = null;
					}
					// Also reached for empty text with no earlier value; the field then shows the
					// null value.
					setFieldText(fLastValidValue);
					return true;
				} catch (ParseException e) {
					// An editor without a combo accepts no number fallback: it reports an invalid
					// date and takes the focus back.
					if (fCombo == null) {
						setFieldText(fLastValidValue);
						LeoAlert.showErrorAlert(this, "invaliddate", lDateText, null, this); //$NON-NLS-1$	
						// invokeLater because the focus-change must happen after the focus transfer
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								requestFocus();
							}
						});
						return false;
					}
					try {
						// The text failed as a date; if it is a whole number, it is checked as an
						// age or as a count of years, depending on the flags.
						Integer lNewValidValue = Integer.valueOf(lDateText);
						if (!(fAgesAllowed || fYearsAllowed)) {
							setFieldText(fLastValidValue);
							LeoAlert.showErrorAlert(rechner, "agesnotallowed", null, null, this); //$NON-NLS-1$
							return false;
						}
						// Ages are accepted from 0 to 25 inclusive, after the field's own
						// checkBounds.
						if (fAgesAllowed) {
							if (!checkBounds(lNewValidValue)) {
								setFieldText(fLastValidValue);
								return false;
							}
							if (lNewValidValue.intValue() < 0 || lNewValidValue.intValue() > 25) {
								setFieldText(fLastValidValue);
								LeoAlert.showErrorAlert(rechner, "childageoutofrange", String.valueOf(lNewValidValue), null, this); //$NON-NLS-1$
								return false;
							}
							if (rechner.isRed()) {
								if (!rechner.sameObjects(lNewValidValue, fLastValidValue)) {
									int result = LeoAlert.showWarning(rechner,
											USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
											null); //$NON-NLS-1$
									if (result != JOptionPane.OK_OPTION) {
										setFieldText(fLastValidValue);
										return false;
									}
								}
							}
							fLastValidValue = lNewValidValue;
							setFieldText(fLastValidValue);
							return true;
						} else {
							// Durations must lie between 1 and 99. Unlike the age branch, the
							// warning here appears whenever the dialog is red, even if the value
							// is unchanged.
							if (lNewValidValue.intValue() <= 0 || lNewValidValue.intValue() >= 100) {
								setFieldText(fLastValidValue);
								LeoAlert.showErrorAlert(this, "durationoutofrange", String.valueOf(lNewValidValue), null, this); //$NON-NLS-1$
								return false;
							}	
							if (rechner.isRed()) {
								int result = LeoAlert.showWarning(rechner,
										USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
										null); //$NON-NLS-1$
								if (result != JOptionPane.OK_OPTION) {
									setFieldText(fLastValidValue);
									return false;
								}
							}
							fLastValidValue = lNewValidValue;
							setFieldText(fLastValidValue);
							return true;
						}
					} catch (NumberFormatException ex) {}
					// Neither a date nor an integer: setShortForm handles the raw text.
					return setShortForm(lDateText, false);
				}
			}
		};

		DateCombo dateCombo = new DateCombo() {
			// Runs after the combo fires its action. A date is moved to the last day of its month,
			// and an age gets its month-end label. Then the row's late start is cleared if it now
			// lies after the end, or whenever the end is empty.
			protected void fireRealActionEvent() {
				super.fireActionEvent();
				Object obj = dateField.getDate();
				// The row is found by the editor's position in childrenDates, so the editor must
				// already be in that list before any event fires.
				int childIndex = childrenDates.indexOf(dateField);
				DateField lateStartDateField = childrenLateStartDates.get(childIndex);
				Calendar lateStartCal = (Calendar) lateStartDateField.getDate();
				if (obj instanceof Calendar) {
					childExplicitLabel.setText(""); //$NON-NLS-1$
					Calendar calendarObj = (Calendar) obj;
					// Month-end step. Example: 14.05.2030 plus a month is 14.06, the first of that
					// month is 01.06, and one day less is 31.05.2030.
					calendarObj.add(Calendar.MONTH, 1);
					calendarObj.set(Calendar.DAY_OF_MONTH, 1);
					calendarObj.add(Calendar.DAY_OF_YEAR, -1);
					dateField.setDate(calendarObj);
					Calendar endCal = calendarObj;
					if (lateStartCal != null && lateStartCal.after(endCal)) {
						lateStartDateField.setDate((Calendar) null);
					}
				} else if (obj instanceof Integer) {
					// Example: age 20 reached on 14.05.2030 gives an end of 31.05.2030; a late
					// start of 01.07.2030 would then be cleared.
					Integer intObj = (Integer) obj;
					Calendar fromCal = getChildFromDateForAge(person, intObj);
					fromCal.add(Calendar.DATE, -1);
					childExplicitLabel.setText("(="+fFormat.format(fromCal.getTime())+")");   //$NON-NLS-1$ //$NON-NLS-2$
					Calendar endCal = fromCal;
					if (lateStartCal != null && lateStartCal.after(endCal)) {
						lateStartDateField.setDate((Calendar) null);
					}
				} else {
					childExplicitLabel.setText(""); //$NON-NLS-1$
					lateStartDateField.setDate((Calendar) null);
				}
				// The dialog has a separate refresh for the MASSGEBENDES_EINKOMMEN wizard mode;
				// every other mode uses updateOverviewTable.
				if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
					rechner.updateOverviewTableInMassgebendeEinkommenMode();
				} else {
					rechner.updateOverviewTable();
				}
			}
		};

		dateField.setColumns(10);
		dateField.setTellWhenEmpty(true);
                dateCombo.setEditor(dateField);
                dateCombo.setEditable(true);
                dateCombo.addSymbol("DATE"); //$NON-NLS-1$
                dateCombo.addSymbol("AGE"); //$NON-NLS-1$
		dateField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// If the dialog cannot stop its active editors, the field turns off focusability
				// for one event-queue pass, which makes it give up the focus, and then allows
				// focus again.
				boolean flag = rechner.stopEditors();
				if (!flag) {
					dateField.setFocusable(false);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dateField.setFocusable(true);
						}
					});
				}
			}
			
			public void focusLost(FocusEvent e) {
				// Lets a button click that ends editing in this field still reach the dialog.
				handleFocusLost(e);
			}
		});
		return dateCombo;
	}

	private DateField getZusatzrenteDateField() {
		if (zusatzrenteDateField == null) {
			// Lazily created partner end field. Here valueReallyChanged also asks the overwrite
			// question; a refusal puts back the model value, and the changed flag records the
			// outcome for the action listener.
			zusatzrenteDateField = new DateField(true, false) {
				// Set in valueReallyChanged and read by the action listener, so only confirmed
				// changes update the dialog.
				private boolean changed = false;
				public boolean isChanged() {
					return changed;
				}
				
				public boolean valueReallyChanged() {
					boolean flag = super.valueReallyChanged();
					if (flag && rechner.isRed()) {
						int result = LeoAlert.showWarning(
								rechner,
								USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
								null); //$NON-NLS-1$
						if (result != JOptionPane.OK_OPTION) {
							setFieldText(fLastModelValue);
							fLastValidValue = fLastModelValue;
							changed = false;
						} else {
							changed = true;
						}
					} else {
						changed = flag;
					}
					return flag;
				}
				
				// Each posted action, including Enter through the DO_NOTHING binding, runs the
				// month-end and range handling once more after the listeners.
				public void postActionEvent() {
                                        super.postActionEvent();
                                        handleZusatzrenteAction();
				}
			};
			zusatzrenteDateField.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					boolean flag = rechner.stopEditors();
					if (!flag) {
						zusatzrenteDateField.setFocusable(false);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								zusatzrenteDateField.setFocusable(true);
							}
						});
					}
				}
				
				public void focusLost(FocusEvent e) {
					handleFocusLost(e);
				}
			});
			// Only a confirmed change normalises the date and refreshes the overview table.
			zusatzrenteDateField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (zusatzrenteDateField.isChanged()) {
						handleZusatzrenteAction();
						if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
							rechner.updateOverviewTableInMassgebendeEinkommenMode();
						} else {
							rechner.updateOverviewTable();
						}
					}
				}
			});
			

			zusatzrenteDateField.setColumns(8);
			zusatzrenteDateField.setTellWhenEmpty(true);
			// Starts at the latest allowed end date.
			zusatzrenteDateField.setDate(latestZusatzrenteCalendar);
			// Enter calls postActionEvent directly, so pressing it always triggers the overridden
			// handling above.
			Action doNothing = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					zusatzrenteDateField.postActionEvent();
				}
			};
			zusatzrenteDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
			zusatzrenteDateField.getActionMap().put(DO_NOTHING, doNothing);
			
		}
		return zusatzrenteDateField;
	}	
	
	private DateField getZusatzrenteLateStartDateField() {
		if (zusatzrenteLateDateField == null) {
			// Partner late-start field built the same way as the end field. Its postActionEvent
			// re-runs handleZusatzrenteAction, which clears this field when its date lies after
			// the end or the end is empty.
			zusatzrenteLateDateField = new DateField(true, false) {
				private boolean changed = false;
				public boolean isChanged() {
					return changed;
				}
				
				// The inherited check decides whether the value changed; only then, and only while
				// the dialog is red, is the overwrite confirmation shown.
				public boolean valueReallyChanged() {
					boolean flag = super.valueReallyChanged();
					
					if (flag && rechner.isRed()) {
						// Warning gehoert nachher, nachdem gecheckt wurde, ob 
						// immer noch was anderes geaendert hat, als beim ersten Aufdie-Fresse-kriegen
						int result = LeoAlert.showWarning(
								rechner,
								USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
								null); //$NON-NLS-1$
						if (result != JOptionPane.OK_OPTION) {
							setFieldText(fLastModelValue);
							fLastValidValue = fLastModelValue;
							changed = false;
						} else {
							changed = true;
						}
					} else {
						changed = flag;
					}
					return flag;
				}
				
				public void postActionEvent() {
                                        super.postActionEvent();
                                        handleZusatzrenteAction();
				}
			};
			zusatzrenteLateDateField.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					boolean flag = rechner.stopEditors();
					if (!flag) {
						zusatzrenteLateDateField.setFocusable(false);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								zusatzrenteLateDateField.setFocusable(true);
							}
						});
					}
				}
				
				public void focusLost(FocusEvent e) {
					handleFocusLost(e);
				}
			});
			// On a confirmed change the late start is moved to the first of its month and checked
			// against the end date.
			zusatzrenteLateDateField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (zusatzrenteLateDateField.isChanged()) {
						handleLateStartZusatzrenteAction();
						if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
							rechner.updateOverviewTableInMassgebendeEinkommenMode();
						} else {
							rechner.updateOverviewTable();
						}
					}
				}
			});

			zusatzrenteLateDateField.setColumns(13);
			zusatzrenteLateDateField.setTellWhenEmpty(true);
			// No later start by default: the partner's payment begins with the pension itself.
			zusatzrenteLateDateField.setDate((Calendar) null);
			Action doNothing = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					zusatzrenteLateDateField.postActionEvent();
				}
			};
			zusatzrenteLateDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
			zusatzrenteLateDateField.getActionMap().put(DO_NOTHING, doNothing);
		}
		return zusatzrenteLateDateField;
	}

	
	private DateField getChildLateStartDateField(final NamedPerson child, final DateField childEndDateField) {
		// Late-start field of one child, tied to that child's end editor. The same
		// confirm-and-flag pattern applies, and posting an action runs the range check against the
		// end.
		final DateField childLateStartDateField = new DateField(true, false) {
			private boolean changed;

			
			public boolean isChanged() {
				return changed;
			}
			
			public boolean valueReallyChanged() {
				boolean flag = super.valueReallyChanged();
				if (flag && rechner.isRed()) {
					// Warning gehoert nachher, nachdem gecheckt wurde, ob 
					// immer noch was anderes geaendert hat, als beim ersten Aufdie-Fresse-kriegen
					int result = LeoAlert.showWarning(rechner,
							USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "",
							null); //$NON-NLS-1$
					if (result != JOptionPane.OK_OPTION) {
						setFieldText(fLastModelValue);
						fLastValidValue = fLastModelValue;
						changed = false;
					} else {
						changed = true;
					}
				} else {
					changed = flag;
				}
				return flag;
			}

			
			public void postActionEvent() {
                                super.postActionEvent();
                                handleChildLateStartAction(child, this, childEndDateField);
			}
		};
		childLateStartDateField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				boolean flag = rechner.stopEditors();
				if (!flag) {
					childLateStartDateField.setFocusable(false);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							childLateStartDateField.setFocusable(true);
						}
					});
				}
			}
			
			public void focusLost(FocusEvent e) {
				handleFocusLost(e);
			}
		});
		// The listener is added in a separate method and runs the same check as postActionEvent,
		// but only for confirmed changes.
		addActionListenerToChildLateStartDateField(child, childEndDateField,
				childLateStartDateField);

		childLateStartDateField.setColumns(13);
		childLateStartDateField.setTellWhenEmpty(true);
		childLateStartDateField.setDate((Calendar) null);
		Action doNothing = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				childLateStartDateField.postActionEvent();
			}
		};
		childLateStartDateField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), DO_NOTHING);
		childLateStartDateField.getActionMap().put(DO_NOTHING, doNothing);
		return childLateStartDateField;
	}

	private void addActionListenerToChildLateStartDateField(
			final NamedPerson child, final DateField childEndDateField,
			final DateField childLateStartDateField) {
		childLateStartDateField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				if (childLateStartDateField.isChanged()) {
					handleChildLateStartAction(child, childLateStartDateField, childEndDateField);
					if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
						rechner.updateOverviewTableInMassgebendeEinkommenMode();
					} else {
						rechner.updateOverviewTable();
					}
				}
			}
		});
	}

	/**
	 * If the focus moved to a JButton, the dialog's handleButton is called for it, but only while
	 * some component still owns the keyboard focus.
	 */
	private void handleFocusLost(FocusEvent e) {
		if (e.getOppositeComponent() instanceof JButton) {
			JButton button = (JButton) e.getOppositeComponent();
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != null) {
				rechner.handleButton(button);
			}
		}
	}
	
	/**
	 * Moves the partner end to its month end, then enforces the lower limit from the dialog and
	 * the upper cap. Last, it clears the late start if that is now after the end or the end is
	 * empty. Example: 10.02.2006 becomes 28.02.2006.
	 */
	private void handleZusatzrenteAction() {
		Calendar cal = (java.util.Calendar) zusatzrenteDateField.getDate();
		if (cal != null) {
			// move the date to the last day of its month
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			zusatzrenteDateField.setDate(cal);
		}
		// The check runs even when the field is empty, since cal is then null.
		if (rechner.dateTooEarly(cal)) {
			LeoAlert.showErrorAlert(null, "periodloweralert", rechner
					.getLowerCalStr());
			zusatzrenteDateField.setDate((java.util.Calendar) null);
		} else if (cal != null && cal.after(latestZusatzrenteCalendar)) {
			// A date after the cap is replaced by the cap, not cleared.
			LeoAlert.showErrorAlert(null, PERIOD_HIGHER_ALERT,
					latestZusatzrenteStr);
			zusatzrenteDateField.setDate(latestZusatzrenteCalendar);
		}
		
		// So funktioniert's, auch wenn cal gleich null wird
		{
			// Reads the field again, because the steps above may have cleared it or replaced it
			// with the cap.
			cal = (java.util.Calendar) zusatzrenteDateField.getDate();
			final java.util.Calendar lateCal = (java.util.Calendar) zusatzrenteLateDateField.getDate();
			
			if (lateCal!= null && ( cal == null || lateCal.after(cal)) ) {
				zusatzrenteLateDateField.setDate((java.util.Calendar) null);				
			}
		}
	}

	/**
	 * Moves the partner late start to the first of its month, then clears it with an alert if it
	 * lies after the end date. Example: 17.08.2005 becomes 01.08.2005.
	 */
	private void handleLateStartZusatzrenteAction() {
		Calendar lateStartCal = (java.util.Calendar) zusatzrenteLateDateField.getDate();
		Calendar cal = (java.util.Calendar) zusatzrenteDateField.getDate();
		if (lateStartCal != null) {
			lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
			zusatzrenteLateDateField.setDate(lateStartCal);
		}

		if (lateStartCal != null && cal != null && lateStartCal.after(cal)) {
			LeoAlert.showErrorAlert(null, PERIOD_HIGHER_ALERT,
					fFormat.format(cal.getTime()));
			zusatzrenteLateDateField.setDate((java.util.Calendar) null);
		}
	}
	
	/**
	 * Same rule for one child: the end comes from the end editor, either as a date or as the last
	 * day of the month of the age, and the late start must not fall after it.
	 */
	private void handleChildLateStartAction(NamedPerson child,
			DateField lateStartDateField, DateField endDateField) {
		Calendar lateStartCal = (java.util.Calendar) lateStartDateField.getDate();
		Calendar endCal = null;
		{
			Object obj = endDateField.getDate();
			if (obj instanceof Calendar) {
				Calendar calendarObj = (Calendar) obj;
				// For a date end, endCal is the shared scratch calendar, read before any other use
				// of it.
				calendar.setTime(calendarObj.getTime());
				endCal = calendar;
			} else if (obj instanceof Integer) {
				Integer intObj = (Integer) obj;
				Calendar fromCal = getChildFromDateForAge(child, intObj);
				fromCal.add(Calendar.DATE, -1);
				endCal = fromCal;
			}
		}

		if (lateStartCal != null) {
			lateStartCal.set(Calendar.DAY_OF_MONTH, 1);
			lateStartDateField.setDate(lateStartCal);
		}
		
		// If either date is missing, no comparison is made and the late start stays.
		if (lateStartCal != null && endCal != null && lateStartCal.after(endCal)) {
			LeoAlert.showErrorAlert(null, PERIOD_HIGHER_ALERT,
					fFormat.format(endCal.getTime()));
			lateStartDateField.setDate((java.util.Calendar) null);
		}
	}
	
	/**
	 * Returns null when there is no partner, the partner is not selected or the end field is
	 * empty.
	 */
	public Date getZusatzrenteEndDate() {
		if (rechner.getPartner() != null && isPartnerSelected()) {
			Calendar cal = (java.util.Calendar) zusatzrenteDateField.getDate();
			if (cal != null) {
				return cal.getTime();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}		
	
	/**
	 * Returns null on the same conditions as getZusatzrenteEndDate, applied to the late-start
	 * field.
	 */
	public Date getZusatzrenteLateDate() {
		if (rechner.getPartner() != null && isPartnerSelected()) {
			Calendar cal = (java.util.Calendar) zusatzrenteLateDateField
					.getDate();
			if (cal != null) {
				return cal.getTime();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}	
	
	/**
	 * 
	 * @param rentenStart
	 * @return Rentebeeginn, eventuell spaeter als Rentestart
	 */
	public java.util.Calendar getPartnerRentebeginn(java.util.Date rentenStart) {
		// Null unless there is a partner, the partner is selected and rentenStart is given. A
		// later late-start date wins, and in that case the calendar obtained from the field is
		// returned.
		Calendar partnerRentebeginn = null;

		if (rechner.getPartner() != null && isPartnerSelected()) {
			if (rentenStart != null) {
				partnerRentebeginn = java.util.Calendar.getInstance();
				partnerRentebeginn.setTime(rentenStart);
				java.util.Calendar cal = (java.util.Calendar) zusatzrenteLateDateField.getDate();
				if (cal != null) {
					if (cal.after(partnerRentebeginn)) {
						partnerRentebeginn = cal;
					}
				}

			}
		}

		return partnerRentebeginn;
	}

	/**
	 * 
	 * @param date1997
	 * @return Tag nach dem Ende der Zusatzrente, oder null
	 */	
	public java.util.Calendar getPartnerRenteEnd(java.util.Date date1997) {
		// Takes the day after the end date. Example: an end of 31.12.2007 gives 01.01.2008. For
		// sex 0 it is always returned; for sex 1 only when it is not before date1997; for any
		// other value the result is null.
		Calendar partnerRenteEnd = null;

		if (rechner.getPartner() != null && isPartnerSelected()) {
			Calendar cal = (java.util.Calendar) zusatzrenteDateField.getDate();
			if (cal != null) {
				Calendar calendarObj = java.util.Calendar.getInstance();
				calendarObj.setTime(cal.getTime());
				calendarObj.add(java.util.Calendar.DATE, 1);
				java.util.Date date = calendarObj.getTime();
				if ((rechner.getHarmed().getSex() == 0)
						|| ((rechner.getHarmed().getSex() == 1) && 
								(!date.before(date1997)))) {
					partnerRenteEnd = calendarObj;
				} 
			}
		}

		return partnerRenteEnd;
	}	
	
        /**
         * Collects the dates at which the Leistungsdauer of the partner or a child starts or ends.
         *
         * @param rentenStart
         * @param date1997
         * @return the collected dates
         */
    public List<Date> getLeistungsdauerDates(java.util.Date rentenStart, java.util.Date date1997) {
        // Dates are added only when not already present, so the list has no equal dates.
        ArrayList<Date> vec = new ArrayList<Date>();
        int childIndex = 0;

        // Row i is mapped to position i in rechner.getPersons(), or i+1 when there is a partner.
        // The list must therefore hold the partner first, followed by the children in row order.
        if (rechner.getPartner() != null) {
            childIndex++;
            if (isPartnerSelected()) { 
            	addThePartnerDates(rentenStart, date1997, vec);
            }
        }
        final List<NamedPerson> persons = rechner.getPersons();
        for (int i = 0; i < childrenDates.size(); i++) {
            NamedPerson child = persons.get(childIndex);
            DateField dateField = childrenDates.get(i);
            JCheckBox cb = childrenSelection.get(i);
            // An unchecked child adds no dates; an empty end field adds none either.
            if (cb.isSelected()) {
                Object obj = dateField.getDate();
                if (obj instanceof Calendar) {
                    Calendar calendarObj = (Calendar) obj;
                    getChildDatesFromCalendar(rentenStart, vec, i, child,
                            calendarObj);
                } else if (obj instanceof Integer) {
                    Integer intObj = (Integer) obj;
                    getChildDatesFromAge(rentenStart, vec, childIndex, persons, i, child, intObj);
                }
            }
            childIndex++;
        }
        return vec;
    }

    /**
     * Adds the day after the partner end only if it lies after rentenStart. For sex 0, or sex 1
     * when it is not before ld, that day and any late start are added. For sex 1 the ld date
     * itself may then also be added.
     */
    private void addThePartnerDates(java.util.Date rentenStart, java.util.Date ld, ArrayList<Date> vec) {
            Calendar cal = (java.util.Calendar) zusatzrenteDateField.getDate();
            if (cal != null) {
                // The shared calendar builds the day after the end; getTime returns a new Date, so
                // later reuse does not change it.
                calendar.setTime(cal.getTime());
                calendar.add(Calendar.DATE, 1);
                java.util.Date date = calendar.getTime();

                if (rentenStart != null) {
                	if (date.after(rentenStart) && !vec.contains(date)) {
                		if ((rechner.getHarmed().getSex() == 0) ||
                				((rechner.getHarmed().getSex() == 1) && (!date.before(ld))) ) {
                			vec.add(date);
                			// From here on, date is the late-start date if one is set, so the
                			// following ld check compares against it.
                			date = conditionallyAddZusatzrenteLateBegin(vec, date);
                		}

                		conditionallyAddDate1997(rentenStart, ld, vec, date);
                	}
                }
            }        	
		
	}

	/**
	 * Adds the late-start date when one is set and not yet listed. It returns that date, or the
	 * date passed in when the field is empty.
	 */
	private java.util.Date conditionallyAddZusatzrenteLateBegin(
			ArrayList<Date> vec, java.util.Date date) {
		Calendar cal;
		cal = (java.util.Calendar) zusatzrenteLateDateField.getDate();
		if (cal != null) {
			calendar.setTime(cal.getTime());
			date = calendar.getTime();
			if (!vec.contains(date)) {
				vec.add(date);
			}
		}
		return date;
	}
	
	/**
	 * Adds ld only for sex 1, when ld lies after rentenStart and the given date lies after ld.
	 */
	private void conditionallyAddDate1997(java.util.Date rentenStart,
			java.util.Date ld, ArrayList<Date> vec, java.util.Date date) {
		if (rechner.getHarmed().getSex() == 1 && 
				ld.after(rentenStart) && 
				date.after(ld)) {
			if (!vec.contains(ld)) {
				vec.add(ld);
			}
		}
	}	
    
        /**
         * The end marker for an age is the first day of the following month. Example: age 20
         * reached on 14.05.2030 adds 01.06.2030. The start is the later of the late start and the
         * first of the birth month, and it is added only if it falls after rentenStart.
         */
        private void getChildDatesFromAge(java.util.Date rentenStart,
                        ArrayList<Date> vec, int childIndex,
                        final List<NamedPerson> persons, int i,
                        NamedPerson child, Integer intObj) {
                // The caller passes the same person as child here, so persons.get(childIndex) and
                // child both refer to that row's person.
                Calendar fromCal = getChildFromDateForAge(persons.get(childIndex), intObj);
                java.util.Date date = fromCal.getTime();
                if (!vec.contains(date)) {
                        vec.add(date);
                }
                java.util.Date startDate = getChildLateStartDate(i);

                // the rente starts at the earliest on the first of the birth month
                java.util.Date birthday = child.getBirthdate().getTime();
                calendar.setTime(birthday);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                birthday = calendar.getTime();

                // With no late start, or one before the birth month, the first of the birth month
                // is used instead.
                if ((startDate == null) || startDate.before(birthday)) {
                        startDate = birthday;
                }

                if (rentenStart != null && startDate.after(rentenStart) && (!vec.contains(startDate))) {
                        vec.add(startDate);
                }
        }

        /**
         * The end marker is the day after the entered end. Example: 31.05.2030 adds 01.06.2030.
         * The start is chosen the same way as in getChildDatesFromAge.
         */
        private void getChildDatesFromCalendar(java.util.Date rentenStart,
                        ArrayList<Date> vec, int i, NamedPerson child,
                        Calendar calendarObj) {
                java.util.Date date = calendarObj.getTime();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);
                java.util.Date endDate = calendar.getTime();
                if (!vec.contains(endDate)) {
                        vec.add(endDate);
                }
                java.util.Date startDate = getChildLateStartDate(i);

                // the rente starts at the earliest on the first of the birth month
                java.util.Date birthday = child.getBirthdate().getTime();
                calendar.setTime(birthday);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                birthday = calendar.getTime();

                if ((startDate == null) || startDate.before(birthday)) {
                        startDate = birthday;
                }

                if (rentenStart != null && startDate.after(rentenStart) && (!vec.contains(startDate))) {
                        vec.add(startDate);
                }
        }
	
        /**
         * childIndex is the row index. Returns null for an unchecked row or an empty field; an age
         * becomes the last day of the month in which it is reached.
         */
        public Date getChildEndDate(NamedPerson child, int childIndex) {
             if (!childrenSelection.get(childIndex).isSelected()) {
                 return null;
             }
             java.util.Date date = null;
             DateField dateField = childrenDates.get(childIndex);
             Object obj = dateField.getDate();
             if (obj instanceof Calendar) {
                 Calendar calendarObj = (Calendar) obj;
                 calendar.setTime(calendarObj.getTime());     
                 date = calendar.getTime();
             } else if (obj instanceof Integer) {
                 Integer intObj = (Integer) obj;
                 Calendar fromCal = getChildFromDateForAge(child, intObj);
                 fromCal.add(Calendar.DATE, -1);
                 date = fromCal.getTime();
             } 
             return date;
         }
	
       /**
        * Returns only a Calendar value as a Date; an unchecked row or any other content gives
        * null.
        */
       public Date getChildLateStartDate(int childIndex) {
            if (!childrenSelection.get(childIndex).isSelected()) {
                return null;
            }
            java.util.Date date = null;
            DateField dateField = childrenLateStartDates.get(childIndex);
            Object obj = dateField.getDate();
            if (obj instanceof Calendar) {
                Calendar calendarObj = (Calendar) obj;
                date = calendarObj.getTime();
            }
            return date;
        }
	
	public void saveData() {
		saveData("ivInputRechnerLeistungsdauer"); //$NON-NLS-1$
	}
	
	/**
	 * Writes the order that updateFromPrefs reads: partner end and flag, each child's end and
	 * flag, then partner late start and each child's late start. Example: a partner and one child
	 * give 6 entries. The partner fields are read without a null check, so they must exist
	 * whenever the dialog reports a partner.
	 */
	public void saveData(String name) {
		NamedVector leistungsdauerVec = rechner.getNamedVector(name);
		List<Object> value = new ArrayList<Object>();
		if (rechner.getPartner() != null) {
			value.add(zusatzrenteDateField.getDate());
			value.add(Boolean.valueOf((partnerCheckBox != null)
					&& partnerCheckBox.isSelected()));
		}
		
		int childIndex = 0;
		final List<NamedPerson> persons = rechner.getPersons();
		for (NamedPerson person:persons) {
			if (person.getRelativeName().startsWith("child")) {  //$NON-NLS-1$
				DateField dateField = childrenDates.get(childIndex);
				Object obj = dateField.getDate();
				value.add(obj);
				value.add(Boolean.valueOf(childrenSelection
						.get(childIndex).isSelected()));
				childIndex++;
			}
		}
		// The late starts come after all end entries, so lists saved before late starts existed
		// can still be read.
		if (rechner.getPartner() != null) {
			value.add(zusatzrenteLateDateField.getDate());
		}
		
		childIndex = 0;
		for (NamedPerson person:persons) {
			if (person.getRelativeName().startsWith("child")) {  //$NON-NLS-1$
				DateField dateField = childrenLateStartDates.get(childIndex);
				Object obj = dateField.getDate();
				value.add(obj);
				childIndex++;
			}
		}
		
		// Replaces the whole stored list in one call.
		leistungsdauerVec.setValue(value);
	}

	public boolean isPartnerSelected() {
		return (partnerCheckBox != null)
				&& partnerCheckBox.isSelected();
	}

	public boolean isPersonSelected(NamedPerson person) {
		// The partner is recognised by its name "partner"; children by identity among the persons
		// with the "child" prefix. Anyone else counts as not selected.
		if (person.getName().equals("partner")) {  //$NON-NLS-1$
			return (partnerCheckBox != null)
					&& partnerCheckBox.isSelected();
		} else {
			int childIndex = 0;
			final List<NamedPerson> persons = rechner.getPersons();
			for (NamedPerson p:persons) {
				if (p.getRelativeName().startsWith("child")) {  //$NON-NLS-1$
					if (p == person) {
						JCheckBox cb = childrenSelection.get(childIndex);
						return cb.isSelected();
					}
					childIndex++;
				}
			}
		}
		return false;
	}	
	
	public void conditionallyDisablePartner() {
		if (rechner.getPartner() != null) {
			// Turns the partner row off when the cap lies before the accident date or before the
			// dialog start, or when the start is not before rechner.cal2004. If the accident value
			// is not a Calendar, Calendar.before returns false for that part.
			if (latestZusatzrenteCalendar.before(manager.getValue("accidentdate"))
					|| latestZusatzrenteCalendar.before(rechner.getStartCalendar())
					|| !rechner.getStartCalendar().before(rechner.cal2004)) {
				partnerCheckBox.setSelected(false);
				partnerCheckBox.setEnabled(false);
				zusatzrenteDateField.setEnabled(false);
				zusatzrenteDateField.setText("");
				zusatzrenteLateDateField.setEnabled(false);
				zusatzrenteLateDateField.setText("");
			} else if (rechner.getPartner() != null && 
						!readOnly && 
						!partnerCheckBox.isEnabled()) {
				// Re-enabling only happens when the row was disabled and the panel is editable,
				// and it restores the default end date.
				partnerCheckBox.setSelected(true);
				partnerCheckBox.setEnabled(true);
				zusatzrenteDateField.setEnabled(true);
				zusatzrenteDateField.setDate(latestZusatzrenteCalendar);
				zusatzrenteLateDateField.setEnabled(true);
			}
		}
	}

	/**
	 * Resets the partner to checked with the cap as end, lets conditionallyDisablePartner apply
	 * its rules, and then resets every child to checked, age 20 and no late start.
	 */
	public void resetData() {
		if (partnerCheckBox != null) {
			partnerCheckBox.setSelected(true);
			partnerCheckBox.setEnabled(!readOnly);
			zusatzrenteDateField.setDate(latestZusatzrenteCalendar);
		}
		
		// Runs after the defaults are set, so a partner that should be off is disabled again
		// straight away.
		conditionallyDisablePartner();

		int childIndex = 0;
		final List<NamedPerson> persons = rechner.getPersons();
		for (NamedPerson person:persons) {
			if (person.getRelativeName().startsWith("child")) {  //$NON-NLS-1$
				DateField dateField = childrenDates.get(childIndex);
				JCheckBox cb = childrenSelection.get(childIndex);
				// The age default needs the label refreshed next, since setDate alone leaves the
				// old label text.
				dateField.setDate(Integer.valueOf(20));
				cb.setSelected(true);
				JLabel explicitLabel = childrenExplicitLabels.get(childIndex);
				updateExplicitLabel(dateField, explicitLabel, person);
				DateField lateDateField = childrenLateStartDates.get(childIndex);
				lateDateField.setDate((java.util.Calendar) null);
				childIndex++;
			}
		}
	}

}
