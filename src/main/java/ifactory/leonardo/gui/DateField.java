package ifactory.leonardo.gui;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFDateField;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Scenario;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** GUI-Komponente für Anzeige und Bearbeitung von Daten in der Leonardo-GUI.
 * Neben Kalenderdaten werden je nach Konfiguration auch Alter, Jahre und
 * symbolische Datumsformen (z.B. Unfall, Abrechnung, heute) akzeptiert.
 * Dient zugleich als Editor einer DateCombo.
 */
public class DateField extends JTextField implements ComboBoxEditor {

	/**
	 * Positions in the parallel arrays fLongForms, fShortForms and fInternalForms; the same index
	 * names one symbolic form in all three tables.
	 */
	public static final int DATE_INDEX = 0;
	public static final int AGE_INDEX = 1;
	public static final int ACCIDENT_INDEX = 2;
	public static final int BILLING_INDEX = 3;
	public static final int DEATH_INDEX = 6;
	public static final int EV_INDEX = 11;
	public static final int YEAR_INDEX = 18;
	public static final int INF_INDEX = 20;
	public static final int FIN_INDEX = 21;
	public static final int WIE_STAMMRENTE_INDEX = 22;
	public static final int ZT_INDEX = 23;
	// internal representation of symbolic dates
	public static final String DATE = "DATE";
	public static final String AGE = "AGE";
	public static final String YEAR = "YEAR";
	public static final String ETERNAL = "ETERNAL";
	public static final String INFINITE = "INF";
	public static final String FINITE = "FIN";
	// Check modes:
	// no checks at all:
	public static final int CHECK_NONE_MASK = 0;
	// date must be after the event date
	public static final int CHECK_AFTER_INCIDENT_MASK = (1 << 0);
	// date must be before today
	public static final int CHECK_BEFORE_TODAY_MASK = (1 << 1);
	// date must be before billing date
	public static final int CHECK_BEFORE_BILLING_MASK = (1 << 2);
	// date must not be before event 
	public static final int CHECK_NOT_BEFORE_INCIDENT_MASK = (1 << 3);
	// The most used combined modes:
	// no checks at all:
	public static final int CHECK_NONE = CHECK_NONE_MASK;
	// date must be after event date
	public static final int CHECK_LOWER = CHECK_AFTER_INCIDENT_MASK;
	// date must be before billing date
	public static final int CHECK_UPPER = CHECK_BEFORE_BILLING_MASK;
	// lower and upper bound plus check against today
	public static final int CHECK_BOTH = CHECK_LOWER | CHECK_BEFORE_TODAY_MASK | CHECK_UPPER;

	/**
	 * Highest accepted age, inclusive: 117 passes and 118 is rejected.
	 */
	private static final int MAX_AGE = 117;
	/**
	 * The three form tables are static and shared by every instance. They are built by the first
	 * constructor that finds them null.
	 */
	protected static String[] fShortForms = null;
	protected static String[] fLongForms = null;
	protected static String[] fInternalForms = null;
	protected static DateFormat fFormat = null;
	protected transient Object fLastValidValue = null;
	/** This holds the date which was set last via setDate() or setItem(),
	 * used for detecting change of value, see valueReallyChanged() */
	protected transient Object fLastModelValue = null;
	/**
	 * Non-zero while updateCombo or setItem is running. Selecting in the combo calls back into
	 * setItem, which must then do nothing.
	 */
	protected int fSetItemInhibit = 0;
	/**
	 * Days added to the stored date for display and bound checks. Parsing subtracts it again. With
	 * offset 1, typing 02.01.2020 stores 01.01.2020, shows 02.01.2020 and checks 02.01.2020.
	 */
	protected int fDisplayDayOffset = 0;
	protected DateCombo fCombo;
	protected boolean fAgesAllowed;
	protected boolean fYearsAllowed;
	/**
	 * Starts at 1 and setCombo subtracts 1. Without a combo, dates parse by default. With a combo,
	 * DATE must be added through addSymbolicValue before setCombo, or parsing rejects dates.
	 */
	protected int fDatesAllowed = 1;
	protected ArrayList<String> fAllowedSymbols;
	protected boolean fMayBeCleared;
	protected int fCheckMode = CHECK_NONE;
	/**
	 * Non-zero while postActionEvent or a focus-lost parse runs. Enter followed by focus loss then
	 * parses and fires only once.
	 */
	protected int mProcessing = 0;
	private ObjectSpaceManager fManager;
	// hold reference to doc listener
	private transient FieldDocumentListener docListener;
	private boolean tellWhenEmpty = false;

	private NamedPerson harmed;

	private boolean disableEditingWhenTTisRT;

	/**
	 * All constructors set up the shared tables before any field text is parsed or formatted.
	 */
	public DateField() {
		setMargin(GuiKonstanten.TEXT_INSETS);

		if (fFormat == null) {
			createFormat();
		}

		if (fLongForms == null) {
			buildSymbolicDateLists();
		}

		fAllowedSymbols = new ArrayList<String>();

		// Add a doc listener only after initialization is complete
		if (docListener == null) {
			docListener = new FieldDocumentListener(this);
		}
	}

	public DateField(ObjectSpaceManager manager) {
		this();
		fManager = manager;
	}

	public DateField(boolean mayBeCleared) {
		setMargin(GuiKonstanten.TEXT_INSETS);

		if (fFormat == null) {
			createFormat();
		}

		if (fLongForms == null) {
			buildSymbolicDateLists();
		}

		fAllowedSymbols = new ArrayList<String>();
		fMayBeCleared = mayBeCleared;

		// Add a doc listener only after initialization is complete
		if (docListener == null) {
			docListener = new FieldDocumentListener(this);
		}
	}

	public DateField(boolean mayBeCleared, boolean canHaveDocListener) {
		setMargin(GuiKonstanten.TEXT_INSETS);

		if (fFormat == null) {
			createFormat();
		}

		if (fLongForms == null) {
			buildSymbolicDateLists();
		}

		fAllowedSymbols = new ArrayList<String>();
		fMayBeCleared = mayBeCleared;

		// Add a doc listener only after initialization is complete,
		// and only if the caller allows one
		if (canHaveDocListener && docListener == null) {
			docListener = new FieldDocumentListener(this);
		}
	}

	public DateField(boolean mayBeCleared, ObjectSpaceManager manager) {
		this(mayBeCleared);
		fManager = manager;

		// Add a doc listener only after initialization is complete
		if (docListener == null) {
			docListener = new FieldDocumentListener(this);
		}
	}

	public DateField(boolean mayBeCleared, ObjectSpaceManager manager, int checkMode) {
		this(mayBeCleared, manager);
		fCheckMode = checkMode;

		// Add a doc listener only after initialization is complete
		if (docListener == null) {
			docListener = new FieldDocumentListener(this);
		}
	}

	/**
	 * Fills all 24 slots; the lookups below assume none is left null. Index 11's short form is
	 * reused by shortFromInternal for person-specific EAS forms.
	 */
	public static void buildSymbolicDateLists() {
		fLongForms = new String[24];
		fShortForms = new String[24];
		fInternalForms = new String[24];

		fLongForms[DATE_INDEX] = LeonardoMessages.getString("date.date.long");
		fLongForms[AGE_INDEX] = LeonardoMessages.getString("date.age.long");
		fLongForms[ACCIDENT_INDEX] = LeonardoMessages.getString("date.accident.long");
		fLongForms[BILLING_INDEX] = LeonardoMessages.getString("date.billing.long");
		fLongForms[4] = LeonardoMessages.getString("date.today.long");
		fLongForms[5] = LeonardoMessages.getString("date.endage.long");
		fLongForms[DEATH_INDEX] = LeonardoMessages.getString("date.death.long");
		fLongForms[7] = LeonardoMessages.getString("date.mortal.long");
		fLongForms[8] = LeonardoMessages.getString("date.endage.household.long");
		fLongForms[9] = LeonardoMessages.getString("date.ahvage.long");
		fLongForms[10] = LeonardoMessages.getString("date.endage.damage.long");
		fLongForms[EV_INDEX] = LeonardoMessages.getString("date.endage.supply.long");

		fLongForms[12] = LeonardoMessages.getString("date.endage.betreuung.long");
		fLongForms[13] = LeonardoMessages.getString("date.endage.renten.long");
		fLongForms[14] = LeonardoMessages.getString("date.endage.incomedeath.long");
		fLongForms[15] = LeonardoMessages.getString("date.endage.householddeath.long");

		fLongForms[16] = LeonardoMessages.getString("date.mortalincome.long");
		fLongForms[17] = LeonardoMessages.getString("date.mortalincomedeath.long");

		fLongForms[YEAR_INDEX] = LeonardoMessages.getString("date.year.long");
		fLongForms[19] = LeonardoMessages.getString("date.eternal.long");
		fLongForms[INF_INDEX] = LeonardoMessages.getString("sum.infinity.long");
		fLongForms[FIN_INDEX] = LeonardoMessages.getString("sum.final.long");
		fLongForms[WIE_STAMMRENTE_INDEX] = LeonardoMessages.getString("wieStammrente");
		fLongForms[ZT_INDEX] = InputMessages.getString("zinsen.termin.border");

		fShortForms[DATE_INDEX] = "";
		fShortForms[AGE_INDEX] = "";
		fShortForms[ACCIDENT_INDEX] = LeonardoMessages.getString("date.accident.short");
		fShortForms[BILLING_INDEX] = LeonardoMessages.getString("date.billing.short");
		fShortForms[4] = LeonardoMessages.getString("date.today.short");
		fShortForms[5] = LeonardoMessages.getString("date.endage.short");
		fShortForms[DEATH_INDEX] = LeonardoMessages.getString("date.death.short");
		fShortForms[7] = LeonardoMessages.getString("date.mortal.short");
		fShortForms[8] = LeonardoMessages.getString("date.endage.household.short");
		fShortForms[9] = LeonardoMessages.getString("date.ahvage.short");
		fShortForms[10] = LeonardoMessages.getString("date.endage.damage.short");
		fShortForms[EV_INDEX] = LeonardoMessages.getString("date.endage.supply.short");

		fShortForms[12] = LeonardoMessages.getString("date.endage.betreuung.short");
		fShortForms[13] = LeonardoMessages.getString("date.endage.renten.short");
		fShortForms[14] = LeonardoMessages.getString("date.endage.incomedeath.short");
		fShortForms[15] = LeonardoMessages.getString("date.endage.householddeath.short");

		fShortForms[16] = LeonardoMessages.getString("date.mortalincome.short");
		fShortForms[17] = LeonardoMessages.getString("date.mortalincomedeath.short");

		fShortForms[YEAR_INDEX] = LeonardoMessages.getString("date.year.short");
		fShortForms[19] = LeonardoMessages.getString("date.eternal.short");
		fShortForms[INF_INDEX] = LeonardoMessages.getString("sum.infinity.short");
		fShortForms[FIN_INDEX] = LeonardoMessages.getString("sum.final.short");
		fShortForms[WIE_STAMMRENTE_INDEX] = LeonardoMessages.getString("wieStammrente.short");
		fShortForms[ZT_INDEX] = LeonardoMessages.getString("date.zins.short");

		fInternalForms[DATE_INDEX] = DATE;
		fInternalForms[AGE_INDEX] = AGE;
		fInternalForms[ACCIDENT_INDEX] = "AC";
		fInternalForms[BILLING_INDEX] = "BI";
		fInternalForms[4] = "NOW";
		fInternalForms[5] = "EAI";
		fInternalForms[DEATH_INDEX] = "DE";
		fInternalForms[7] = "MO";

		fInternalForms[8] = "EAH";
		fInternalForms[9] = "AHV";
		fInternalForms[10] = "EAD";
		fInternalForms[EV_INDEX] = "EAS";

		fInternalForms[12] = "EAB";
		fInternalForms[13] = "EARD";
		fInternalForms[14] = "EAID";
		fInternalForms[15] = "EAHD";

		fInternalForms[16] = "MOI";
		fInternalForms[17] = "MOID";

		fInternalForms[YEAR_INDEX] = YEAR;
		fInternalForms[19] = ETERNAL;
		fInternalForms[INF_INDEX] = INFINITE;
		fInternalForms[FIN_INDEX] = FINITE;
		fInternalForms[22] = "WIE_STAMMRENTE";
		fInternalForms[23] = "ZT";
	}

	public static void createFormat() {
		// Non-lenient, so an impossible day such as 31.02.2020 throws ParseException instead of
		// rolling over into March.
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}

	public static String internalFromLong(String longForm) {
		if (longForm == null) {
			return null;
		}

		// Match is exact and case-sensitive after trimming. The first matching index wins.
		String lLongForm = longForm.trim();

		for (int i = 0; i < fLongForms.length; i++) {
			if (fLongForms[i].equals(lLongForm)) {
				return fInternalForms[i];
			}
		}

		return null;
	}

	public static String internalFromShort(String shortForm) {
		if (shortForm == null) {
			return null;
		}

		// Case-insensitive; both sides are upper-cased.
		String lShortForm = shortForm.trim().toUpperCase();

		for (int i = 0; i < fShortForms.length; i++) {
			if (fShortForms[i].toUpperCase().equals(lShortForm)) {
				return fInternalForms[i];
			}
		}

		return null;
	}

	public static String longFromInternal(String internal) {
		if (internal == null) {
			return null;
		}

		String lInternal = internal.trim().toUpperCase();

		for (int i = 0; i < fInternalForms.length; i++) {
			if (fInternalForms[i].equals(lInternal)) {
				return fLongForms[i];
			}
		}

		return null;
	}

	public static String shortFromInternal(String shortForm) {
		return shortFromInternal(shortForm, null);
	}

	/**
	 * Converts an inner form to displayable short forms. Also generates a label
	 * for event persons on the fly, if given a manager.
	 */
	public static String shortFromInternal(String shortForm, ObjectSpaceManager manager) {
		if (shortForm == null) {
			return null;
		}

		String lShortForm = shortForm.trim().toUpperCase();

		for (int i = 0; i < fInternalForms.length; i++) {
			if (fInternalForms[i].toUpperCase().equals(lShortForm)) {
				return fShortForms[i];
			}
		}

		try {
			// An internal form of "EAS" followed by a person id is shown as the EAS short form
			// plus that person's first name. An id unknown to the manager yields null, not the raw
			// text.
			if (manager != null && shortForm.startsWith("EAS".toUpperCase())) {
				String lPersonID = shortForm.substring("EAS".length(), shortForm.length());
				return fShortForms[11] + " " + manager.findObject(lPersonID).getAttribute("firstname");
			} else {
				return shortForm;
			}
		} catch (ObjectNotDeclaredError e) {
			return null;
		}

	}

	public void setTellWhenEmpty(boolean flag) {
		tellWhenEmpty = flag;
	}

	/**
	 * DATE, AGE and YEAR switch on parsing modes; any other value is kept as a symbol allowed in
	 * setShortForm. A combo already attached gets the matching long form at once.
	 */
	public void addSymbolicValue(String value) {
		if (value.equals(DATE)) {
			fDatesAllowed++;
		} else if (value.equals(AGE)) {
			fAgesAllowed = true;
		} else if (value.equals(YEAR)) {
			fYearsAllowed = true;
		} else {
			fAllowedSymbols.add(value);
		}

		if (fCombo != null) {
			fCombo.addItem(longFromInternal(value));
		}
	}

	/**
	 * Reads the number as an age of the person "harmed", cached after the first lookup, and checks
	 * the date that age falls on. The lookup only runs when a check mode is set. The age passes
	 * when getDateForAge gives no date.
	 */
	public boolean checkBounds(Integer date) {
		// everything ok if nothing to check according to mode
		if (fCheckMode == CHECK_NONE) {
			return true;
		}

		if (harmed == null) {
			harmed = (NamedPerson) fManager.findObject("harmed");
		}

		Calendar cal = harmed.getDateForAge(date);

		if (cal != null) {
			return checkBounds(cal);
		}

		return true;
	}

	/*
	 * checks the entered date: lower bound: it must be after the accident
	 * (keyword CHECK_LOWER) upper bound: it must be before the billing date
	 * (keyword CHECK_UPPER) returns false if the entered date does not conform
	 * to the bounds
	 */
	public boolean checkBounds(Calendar date) {
		// apply the display day offset before comparing
		Calendar lRealDate = (Calendar) date.clone();
		lRealDate.add(Calendar.DAY_OF_YEAR, fDisplayDayOffset);

		// Each failing check resets the text to the last valid value, alerts if allowed, and
		// returns false. casekind 0 compares against the accident date; any other value compares
		// against the death date.
		if ((fCheckMode & CHECK_AFTER_INCIDENT_MASK) != 0) {
			if (fManager.findInteger("casekind") == 0) {
				// damage case
				Calendar lDate = fManager.findDate("accidentdate");

				// "After" is strict: a date equal to the accident date fails here, but passes the
				// NOT_BEFORE check below.
				if (!lRealDate.after(lDate)) {
					setFieldText(fLastValidValue);

					if (canShowAlert()) {
						LeoAlert.showErrorAlert(getRootPane(), "datemustbeafter", // error
								fLongForms[ACCIDENT_INDEX], // accident
								null);
					}

					return false;
				}
			} else {
				// death case
				Calendar lDate = fManager.findDate("deathdate");

				if (!lRealDate.after(lDate)) {
					setFieldText(fLastValidValue);

					if (canShowAlert()) {
						LeoAlert.showErrorAlert(getRootPane(), "datemustbeafter", // error
								fLongForms[DEATH_INDEX], // death
								null);
					}

					return false;
				} // endif not after death
			} // end if damage case
		} // end if bit is set

		if ((fCheckMode & CHECK_NOT_BEFORE_INCIDENT_MASK) != 0) {
			if (fManager.findInteger("casekind") == 0) {
				// damage case
				Calendar lDate = fManager.findDate("accidentdate");

				if (lRealDate.before(lDate)) {
					setFieldText(fLastValidValue);

					if (canShowAlert()) {
						LeoAlert.showErrorAlert(getRootPane(), "datecannotbebefore", // error
								fLongForms[ACCIDENT_INDEX], // accident
								null);
					}

					return false;
				}
			} else {
				// death case
				Calendar lDate = fManager.findDate("deathdate");

				if (lRealDate.before(lDate)) {
					setFieldText(fLastValidValue);

					if (canShowAlert()) {
						LeoAlert.showErrorAlert(getRootPane(), "datecannotbebefore", // error
								fLongForms[DEATH_INDEX], // death
								null);
					}

					return false;
				} // endif not before death
			} // end if damage case
		} // end if bit is set

		if ((fCheckMode & CHECK_BEFORE_BILLING_MASK) != 0) {
			if (mustRespectBilling()) {
				Calendar lDate = fManager.findDate("billingdate");

				if (lDate != null) {

					if (!lRealDate.before(lDate)) {
						setFieldText(fLastValidValue);

						if (canShowAlert()) {
							LeoAlert.showErrorAlert(getRootPane(), "datemustbebefore", // error
									fLongForms[BILLING_INDEX], null);
						}

						// Returns at once when a billing date exists and the date lies before it.
						// The today check below then only runs when no billing date is set.
						return false;
					} else {
						return true;
					}
				} // endif billing date set
			}
		} // end if bit is set

		if ((fCheckMode & CHECK_BEFORE_TODAY_MASK) != 0) {
			if (mustRespectBilling()) {
				Calendar lDate = fManager.findDate("today");

				if (!lRealDate.before(lDate)) {
					setFieldText(fLastValidValue);

					if (canShowAlert()) {
						LeoAlert.showErrorAlert(getRootPane(), "datemustbebeforetoday", // error
								null, null);
					}

					return false;
				}
			}
		} // end if bit is set

		return true;
	}

	/**
	 * Alerts are suppressed only for a Scenario whose manager has no parent.
	 */
	private boolean canShowAlert() {
		return !(fManager instanceof Scenario) || fManager.getParent() != null;
	}

	@Override
	protected void fireActionPerformed() {
		// EventListenerList stores (class, listener) pairs. Walking from the end in steps of two
		// visits listeners last-added first. The command string is the current text.
		Object[] listeners = listenerList.getListenerList();
		ActionEvent e = new ActionEvent(this, // Object source
				ActionEvent.ACTION_FIRST, // int id
				getText()); // String cmd

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

	public Object getBillingDate() {
		try {
			// no billing date without a manager
			if (fManager == null) {
				return null;
			}
			return fManager.findDate("billingdate");
		} catch (java.lang.NullPointerException npe) {
			LeoAlert.verboseInternalError(null, npe);
			return null;
		}
	}

	/**
	 * Parses the current text first, so a call can change the value, reset the text or show an
	 * alert.
	 */
	public Object getDate() {
		parseFieldText();
		return fLastValidValue;
	}

	/**
	 * The typed setDate overloads store the value unchecked and leave fLastModelValue alone; only
	 * setDate(Object) records it as the model value.
	 */
	public void setDate(Integer date) {
		fLastValidValue = date;

		if (date == null) {
			setText("");
		} else {
			setText(date.toString());
		}

		updateCombo();
	}

	public void setDate(Object date) {
		fLastModelValue = date;
		if (date == null) {
			fLastValidValue = null;
			setText(null);
			updateCombo();
		} else if (date instanceof Calendar) {
			setDate((Calendar) date);
		} else if (date instanceof Integer) {
			setDate((Integer) date);
		} else if (date instanceof String) {
			setDate((String) date);
		}
	}

	public void setDate(String date) {
		fLastValidValue = date;

		String lShortForm = shortFromInternal(date);

		setText(lShortForm);
		updateCombo();
	}

	public void setDate(Calendar date) {
		fLastValidValue = date;

		setFieldText(date);
		updateCombo();
	}

	// from combo box editor:
	@Override
	public Component getEditorComponent() {
		return this;
	}
	// *** end of from comboboxedit

	@Override
	public Object getItem() {
		// Null and Calendar values both select the plain date entry. An Integer selects age if
		// ages are allowed, else year, else no entry.
		if (fLastValidValue == null) {
			return fLongForms[0];
		}

		if (fLastValidValue instanceof Calendar) {
			return fLongForms[0]; // date, not age or duration
		}

		if (fLastValidValue instanceof Integer) {
			if (fAgesAllowed) {
				return fLongForms[AGE_INDEX];
			} else if (fYearsAllowed) {
				return fLongForms[YEAR_INDEX];
			} else {
				return null;
			}
		} else if (fLastValidValue instanceof String) {
			return longFromInternal((String) fLastValidValue);
		}

		return null;
	}

	@Override
	public void setItem(Object item) {
		// inhibit used against recursive callbacks

		if (fSetItemInhibit == 0) {
			fSetItemInhibit++;

			try {
				String lText;

				if (item == null) {
					fLastValidValue = null;
					setFieldText(null);
					postActionEvent();
				} else if (item.equals(fLongForms[0])) { // 0, date
					if (!(fLastValidValue instanceof Calendar)) {
						setText("");

						if (fMayBeCleared) {
							fLastValidValue = null;
						}
					}
				} else if (item.equals(fLongForms[AGE_INDEX])) { // 1, date in age
					if (!(fLastValidValue instanceof Integer)) {
						setText("");

						if (fMayBeCleared) {
							fLastValidValue = null;
						}
					}
				} else if (item.equals(fLongForms[YEAR_INDEX])) { // 18, date as year

					if (!(fLastValidValue instanceof Integer)) {
						setText("");
						if (fMayBeCleared) {
							fLastValidValue = null;
						}
					}
				} else { // other symbolic forms
					// Any other entry is mapped long form → internal → short form and applied
					// without checking the allowed symbols.
					lText = shortFromInternal(internalFromLong((String) item));

					if (setShortForm(lText, true)) {
						postActionEvent();
					} else {
						updateCombo();
					}
				}
			} finally {
				fSetItemInhibit--;
			}
		}
	}

	@Override
	public Dimension getMinimumSize() {
		// The field never shrinks below its preferred size.
		return getPreferredSize();
	}

	public boolean isValidShortForm(String form) {
		Enumeration<String> i = Collections.enumeration(fAllowedSymbols);

		while (i.hasMoreElements()) {
			if (form.equals(i.nextElement())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * returns if this field should check against billing date at all.
	 */
	public boolean mustRespectBilling() {
		return true;
	}

	/**
	 * Reads the text as a date, then as an age or year count, then as a symbolic short form. On
	 * failure it restores the last valid text and returns false; on success it stores and
	 * reformats the value.
	 */
	public boolean parseFieldText() { // parsen
		String lDateText = getText().trim();

		try {
			if (lDateText.length() != 0) {
				if (fDatesAllowed == 0) {
					throw new ParseException(lDateText, 0);
				}

				// Year "00" or "0" becomes 2000: "1.2.00" → "1.2.2000" and "1.2.0" → "1.2.2000".
				// After the first rewrite the text ends in "2000", so the second test no longer
				// matches.
				if (lDateText.endsWith(".00")) {
					lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000";
				}

				if (lDateText.endsWith(".0")) {
					lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000";
				}

				Calendar lDate = DateUtils.createEmptyCalendarInstance();
				lDate.setTime(fFormat.parse(lDateText));
				int lYear = lDate.get(Calendar.YEAR);

				// Jahr ohne Jahrhundert: unter YEAR_LIMIT ins 21. Jahrhundert
				if (lYear < IFDateField.YEAR_LIMIT) {
					lYear += 2000;
				}

				// A year still under 100 after the YEAR_LIMIT step is placed in the 1900s.
				if (lYear < 100) {
					lYear += 1900;
				}

				// now check against a plausible range of years:
				if (lYear < 1880 || lYear > 2160) {
					LeoAlert.showErrorAlert(getParent(), "yearoutofrange", // arg0
							// = year
							String.valueOf(lYear), // out of range
							null // range empty
					);

					setFieldText(fLastValidValue);

					return false;
				}

				// ..with nice four digits, reset date by
				// re-inserting constructed year, Type as Calendar
				lDate.set(Calendar.YEAR, lYear);

				// Only year, month and day are copied into the new instance.
				Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
				lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
				lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
				lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));

				// Undoes the display offset so the stored value is the model date.
				if (fDisplayDayOffset != 0) {
					lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
				}

				// datum eingetragen, testen
				if (!checkBounds(lNewValidValue)) {
					return false;
				}
				fLastValidValue = lNewValidValue;
			} else if (fLastValidValue != null) {
				// Leere Eingabe
				if (!fMayBeCleared) {
					setFieldText(fLastValidValue);

					if (tellWhenEmpty) {
						LeoAlert.showErrorAlert(getParent(), "emptynotallowed", null, null, this);
					} else {
						// TODO schoener waere ein Alert, der bestaetigt, dass
						// man loeschen will
						LeoAlert.showErrorAlert(getParent(), "clearnotallowed", null, null, this);
					}

					return false;
				}
				fLastValidValue = null;
			}

			setFieldText(fLastValidValue);

			return true;
		} catch (ParseException e) {
			// vielleicht ging's um ein Alter?
			if (fCombo == null) {
				setFieldText(fLastValidValue);
				LeoAlert.showErrorAlert(getParent(), "invaliddate", // error
						lDateText, // date
						null, // is invalid
						this);
				SwingUtilities.invokeLater(() -> requestFocus());

				return false;
			}

			try {
				Integer lNewValidValue = Integer.valueOf(lDateText);

				// If both are allowed, the age rules apply. Ages are bound-checked before the
				// 1..MAX_AGE range; durations must be 1 to 99.
				if (fAgesAllowed || fYearsAllowed) {
					// age ok?
					if (fAgesAllowed) {
						// check bounds at first
						if (!checkBounds(lNewValidValue)) {
							setFieldText(fLastValidValue);

							return false;
						}
						if (lNewValidValue > 0 && lNewValidValue <= MAX_AGE) {
							fLastValidValue = lNewValidValue;
							setFieldText(fLastValidValue);

							return true;
						} else {
							setFieldText(fLastValidValue);
							LeoAlert.showErrorAlert(getParent(), "ageoutofrange", // arg0 = age
									String.valueOf(lNewValidValue), // out of range
									Integer.toString(MAX_AGE), // range
									this);

							return false;
						}
					} else
					// duration ok?
					if (lNewValidValue > 0 && lNewValidValue < 100) {
						fLastValidValue = lNewValidValue;
						setFieldText(fLastValidValue);

						return true;
					} else {
						setFieldText(fLastValidValue);
						LeoAlert.showErrorAlert(getParent(), "durationoutofrange", // arg0 = duration
								String.valueOf(lNewValidValue), // out of range
								null, // range
								this);
						return false;
					}
				}

				setFieldText(fLastValidValue);
				LeoAlert.showErrorAlert(getParent(), "agesnotallowed", null, null, this);

				return false;
			} catch (NumberFormatException ex) {
				// maybe a symbolic short form
				return setShortForm(lDateText, false);
			}
		}
	}

	/**
	 * returns iff dates in the fields text can be parsed, we're considering
	 * dates at all, it's format is ok and if it's inside the applicable bounds.
	 * Apart from that, it's not modyfing the value of this field
	 */
	public boolean dateOK() {
		String lDateText = getText().trim();
		try {
			if (lDateText.length() != 0) {
				if (fDatesAllowed == 0) {
					throw new ParseException(lDateText, 0);
				}

				if (lDateText.endsWith(".00")) {
					lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000";
				}

				if (lDateText.endsWith(".0")) {
					lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000";
				}

				Calendar lDate = DateUtils.createEmptyCalendarInstance();
				lDate.setTime(fFormat.parse(lDateText));
				int lYear = lDate.get(Calendar.YEAR);

				// Jahr ohne Jahrhundert: unter YEAR_LIMIT ins 21. Jahrhundert
				if (lYear < IFDateField.YEAR_LIMIT) {
					lYear += 2000;
				}

				if (lYear < 100) {
					lYear += 1900;
				}

				if (lYear < 1880 || lYear > 2160) {
					return false;
				}

				// ..with nice four digits, reset date by
				// re-inserting constructed year, Type as Calendar
				lDate.set(Calendar.YEAR, lYear);

				Calendar lNewValidValue = DateUtils.createEmptyCalendarInstance();
				lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
				lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
				lNewValidValue.set(Calendar.DAY_OF_MONTH, lDate.get(Calendar.DAY_OF_MONTH));

				if (fDisplayDayOffset != 0) {
					lNewValidValue.add(Calendar.DATE, -fDisplayDayOffset);
				}

				// datum eingetragen, testen
				if (!checkBounds(lNewValidValue)) {
					return false;
				}

			} else if (fLastValidValue != null) {
				// Leere Eingabe
				if (!fMayBeCleared) {
					return false;
				}
			}
			return true; // date is ok!
		} catch (ParseException e) {
			// vielleicht ging's um ein Alter?
			if (fCombo == null) {
				return false;
			}

			try {
				Integer lNewValidValue = Integer.valueOf(lDateText);

				if (fAgesAllowed || fYearsAllowed) {
					// age ok?
					if (fAgesAllowed) {
						// check bounds at first
						if (!checkBounds(lNewValidValue)) {
							return false;
						}
						if (lNewValidValue > 0 && lNewValidValue <= MAX_AGE) {
							return true; // age is ok!
						} else {
							return false;
						}
					} else
					// duration ok?
					if (lNewValidValue > 0 && lNewValidValue < 100) {

						return true; // duration is ok!
					} else {
						return false;
					}
				}

				return false;
			} catch (NumberFormatException ex) {
				// maybe a symbolic short form
				return testShortForm(lDateText, false);
			}
		}
	}

	@Override
	public void postActionEvent() {
		if (mProcessing == 0) {
			// if a return key is typed, both this method and
			// processFocusEvent may get called, guard against this
			try {
				mProcessing++;
				// Fires only when parsing succeeds and the value differs from the last model
				// value. It recording the new value first stops the same change from firing again.
				if (parseFieldText() && valueReallyChanged()) {
					fLastModelValue = fLastValidValue;
					if (fCombo != null) {
						fCombo.fireRealActionEvent();
					} else {
						super.postActionEvent();
					}
					updateCombo();
				}
			} finally {
				mProcessing--;
			}

		}
	}

	@Override
	public void processFocusEvent(FocusEvent ev) {
		if (isEditable()) {
			if (ev.getID() == FocusEvent.FOCUS_LOST) {
				if (mProcessing == 0) {
					// if a return key is typed, both this method and
					// postActionEvent may get called, guard against this
					try {
						mProcessing++;
						if (parseFieldText() && valueReallyChanged()) {
							fLastModelValue = fLastValidValue;
							updateCombo();
							// Fired later on the event thread, after focus handling completes; the
							// value and combo are already updated.
							SwingUtilities.invokeLater(() -> {
								if (fCombo != null) {
									fCombo.fireRealActionEvent();
								} else {
									fireActionPerformed();
								}
							});
						}
					} finally {
						mProcessing--;
					}
				}
			}
		}

		// Always passed on, so focus behaviour is unchanged even when parsing fails.
		super.processFocusEvent(ev);
	}

	public void removeSymbolicValue(String value) {
		fAllowedSymbols.remove(value);

		if (fCombo != null) {
			fCombo.removeItem(longFromInternal(value));
		}
	}

	public void setCombo(DateCombo combo) {
		fCombo = combo;

		if (fCombo != null) {
			// Undoes the default of 1. The plain date entry appears only if DATE was added via
			// addSymbolicValue. Calling this twice lowers the count again.
			fDatesAllowed--;
			if (fDatesAllowed > 0) {
				fCombo.addItem(longFromInternal(DATE));
			}
			if (fAgesAllowed) {
				fCombo.addItem(longFromInternal(AGE));
			}
			if (fYearsAllowed) {
				fCombo.addItem(longFromInternal(YEAR));
			}

			Enumeration<String> i = Collections.enumeration(fAllowedSymbols);

			while (i.hasMoreElements()) {
				fCombo.addItem(longFromInternal(i.nextElement()));
			}
		}
	}

	public void setDisplayDayOffset(int offset) {
		fDisplayDayOffset = offset;
	}

	/* sets the field's text */
	public void setFieldText(Object text) {
		// setText is only called when the text differs, so re-applying the same value causes no
		// document change.
		if (text instanceof Integer) {
			String txt = ((Integer) text).toString();

			if (!txt.equals(getText())) {
				setText(txt);
			}
		} else if (text instanceof Calendar) {
			Calendar lDate = (Calendar) ((Calendar) text).clone();

			// Calendars are shown with fDisplayDayOffset added, on a clone so the stored value
			// stays unshifted.
			lDate.add(Calendar.DATE, fDisplayDayOffset);

			String txt = fFormat.format(lDate.getTime());

			if (!txt.equals(getText())) {
				setText(fFormat.format(lDate.getTime()));
			}
		} else if (text != null) {
			// Any other object is treated as an internal symbolic form and shown by its short
			// form.
			String txt = shortFromInternal(text.toString());

			if (txt == null && getText() != null || txt != null && !txt.equals(getText())) {
				setText(txt);
			}
		} else { // date null
			if (!"".equals(getText())) {
				setText("");
			}
		}
	}

	public void setMayBeCleared(boolean maybe) {
		fMayBeCleared = maybe;
	}

	// *** the editors' part:
	public boolean setShortForm(String externalForm, boolean dontCheck) {
		if (externalForm == null) {
			setFieldText(null);

			return true;
		} else {
			externalForm = externalForm.trim().toUpperCase();
		}

		// Case-insensitive lookup; unknown text gets an alert that depends on whether dates are
		// allowed.
		String lShortForm = internalFromShort(externalForm);

		if (lShortForm == null) {
			doInvalidDataAlert(externalForm);
			setFieldText(fLastValidValue);

			return false;
		}

		if (dontCheck || isValidShortForm(lShortForm)) {
			// "BI" is only accepted while a billing date exists. The alert is shown only when the
			// manager has a parent.
			if (lShortForm.equals("BI")) {
				if (getBillingDate() == null) {
					if (fManager.getParent() != null) {
						LeoAlert.showErrorAlert(getParent(), "billingdatenotset", // error
								externalForm, // value
								longFromInternal(lShortForm)); // is not set.
					}

					setFieldText(fLastValidValue);

					return false;
				} else {
					fLastValidValue = lShortForm;
					setFieldText(internalFromShort(externalForm));

					return true;
				}
			} else {
				fLastValidValue = lShortForm;
				setFieldText(internalFromShort(externalForm));

				return true;
			}
		} else {
			LeoAlert.showErrorAlert(getParent(), "shortformnotallowed", // error
					externalForm, // value
					longFromInternal(lShortForm)); // is not allowed.
			setFieldText(fLastValidValue);

			return false;
		}
	}

	/**
	 * display an error message. Error message depends on setting of
	 * fDatesAllowed
	 */
	private void doInvalidDataAlert(String externalForm) {
		if (fDatesAllowed == 0) {
			LeoAlert.showErrorAlert(getParent(), "invalidValue", // error
					externalForm, // value
					null);
		} else {
			LeoAlert.showErrorAlert(getParent(), "invaliddate", // error
					externalForm, // date
					null); // is invalid
		}
	}

	/**
	 * This tries to parse externalForm and returns true iff this would be o.k.
	 * as setShortForm() would parse it, without setting anything in this
	 * field.
	 */
	private boolean testShortForm(String externalForm, boolean dontCheck) {
		if (externalForm == null) {
			return true;
		} else {
			externalForm = externalForm.trim().toUpperCase();
		}

		String lShortForm = internalFromShort(externalForm);

		if (lShortForm == null) {
			return false;
		}

		if (dontCheck || isValidShortForm(lShortForm)) {
			if (lShortForm.equals("BI")) {
				if (getBillingDate() == null) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	// *** the editors' part (end)

	public void setValue(Object date) {
		setDate(date);
	}

	private void updateCombo() {
		// Raised before touching the combo, so the setItem callback from setSelectedItem is
		// ignored.
		fSetItemInhibit++;
		try {
			if (fCombo == null) {
				return;
			}

			fCombo.getModel().setSelectedItem(getItem());
			fCombo.setSelectedItem(getItem());
		} finally {
			fSetItemInhibit--;
		}
	}

	/**
	 * detects i fthe user has interactively modified content of this field.
	 * TODO maybe implement on a base which can be overridden in subclasses
	 * using 'dynamic binding' But right now this only uses setDate() calls
	 * 
	 * @@@ returns if the field's content has changed, right now this is not
	 *     implemented for the general case and returns false allways
	 */
	public boolean isChanged() {
		return false;
	}

	/**
	 * returns true iff this content has interactively been modified from
	 * outside this object using full set of fields or editors:. Compares this
	 * fields current value with last value which might have been set using
	 * setDate() respectively setItem()
	 * 
	 * @return true if current value differs from last set value, false else
	 */
	// TODO add track of setValue, setFieldText respectively into this
	public boolean valueReallyChanged() {
		// Null compares equal to null only; otherwise equals decides.
		if (fLastValidValue == null) {
			return fLastModelValue != null;
		}
		return !fLastValidValue.equals(fLastModelValue);
	}

	public void setDisableEditingWhenTTisRT(boolean flag) {
		this.disableEditingWhenTTisRT = flag;
	}

	@Override
	public boolean isEditable() {

		// With the flag set, the field is read-only while the death date equals the billing day.
		if (disableEditingWhenTTisRT) {
			Calendar deathCal = fManager.findDate("deathdate");
			Calendar rt = fManager.getBillingday(false);
			return !(deathCal.equals(rt));
		} else {
			return super.isEditable();
		}
	}

}
