/*
 * A modal helper dialog that works out an employer contribution percentage for a timeline period
 * from a gross income, a pension-insurance rate and a coordination deduction. At class load, the
 * rows of a yearly parameter table from JaxbService are cached in shared static state, and load()
 * picks the first row's year to bound the insured salary. Every edit in an input field goes
 * through inputValueChanged, which runs a fixed chain of update methods, and each chain ends with
 * updateTotals. load() fills the fields from period attributes and fills in defaults. save()
 * writes the fields back and hands the clamped total percentage to the dialog as its result.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.anb.AnbDataRowType;
import ag.leonardo.core.api.anb.AnbTable;
import ag.leonardo.core.api.utils.JaxbService;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.help.CSH;

/**
 * Listens for value changes on its own number fields, so that editing either a percentage or the
 * matching amount recomputes the other one and the totals.
 */
@SuppressWarnings("serial")

public class KalkulatorAGB extends IFDialog implements InputValueListener {

	/**
	 * Foreground colour for the insured-salary field when its text differs from the value derived
	 * from the creditable salary and the coordination deduction.
	 */
	private static final Color NON_DEFAULT_VALUE_COLOR = Color.RED;

	/**
	 * Parameter rows keyed by year string, filled once by the static initialiser and shared by
	 * every dialog instance; any non-numeric year is stored under one localised label.
	 */
	private static HashMap<String, AnbDataRow> anbHashMap = new HashMap<>();

	/**
	 * Year keys in table order, duplicates included; load() reads only the first entry to choose
	 * the row used for clamping.
	 */
	private static ArrayList<String> years = new ArrayList<>();

	/**
	 * Period being edited; may be null, and then load() and save() skip all attribute access and
	 * ensureDefaults does nothing.
	 */
	private TimelinePeriod mPeriod;

	private javax.swing.JPanel jDialogContentPane;
	private com.calbetra.swing.IFIntegerField hagbBrutto;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel hilfskalkulatorAgbPanel;
	private javax.swing.JLabel jLabel3;
	private com.calbetra.swing.IFFloatField hagbAhv;
	private javax.swing.JLabel jLabel4;

	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private com.calbetra.swing.IFIntegerField hagbAnrech;
	private com.calbetra.swing.IFIntegerField hagbKoord;
	private com.calbetra.swing.IFIntegerField hagbVers;
	private javax.swing.JLabel jLabel7;

	private javax.swing.JLabel jLabel8;

	private com.calbetra.swing.IFFloatField hagbBv;
	private com.calbetra.swing.IFIntegerField hagbAhvBetr;
	private com.calbetra.swing.IFIntegerField hagbBvBetr;
	private com.calbetra.swing.IFIntegerField hagbTotalBetr;
	private com.calbetra.swing.IFFloatField hagbTotalProz;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanel1;
	private com.calbetra.swing.IFButton cancelButton;

	private com.calbetra.swing.IFButton oKButton;

	private com.calbetra.swing.IFButton tableButton;
	private com.calbetra.swing.IFLine jLine;
	private com.calbetra.swing.IFLine jLine1;
	private com.calbetra.swing.IFLine jLine2;

	/**
	 * Unrounded total percentage from updateTotalPerc, clamped to 0..100 or null; save() stores it
	 * and returns it as the dialog result, and getTotalproz exposes it.
	 */
	private Number realProz;

	/**
	 * Key into anbHashMap set by load(); updateVers and getDefaultVersValue look it up, so they
	 * need load() to have run first, otherwise the map lookup yields null.
	 */
	private String defaultYearStr;

	private PeriodDatesPanel periodDatesPanel;

	static {
		// Runs once per class load, so every dialog shares one parsed copy of the table.
		loadAnbXml();
	}

	public KalkulatorAGB() {
		super();
		initialize();
	}

	public KalkulatorAGB(java.awt.Frame owner) {
		super(owner);
		initialize();
	}

	public KalkulatorAGB(java.awt.Frame owner, TimelinePeriod period) {
		super(owner);
		mPeriod = period;
		initialize();
	}

	private static void loadAnbXml() {
		AnbTable table = JaxbService.getAnbTable();
		parseTable(table);
	}

	private static void parseTable(AnbTable table) {
		handleAnbDataRows(table.getAnbdatarow());
	}

	private static void handleAnbDataRows(List<AnbDataRowType> dataRows) {
		for (AnbDataRowType dataRow: dataRows) {
			addAnbDataRow(
					dataRow.getJahr(),
					dataRow.getAHV(),
					dataRow.getIV(),
					dataRow.getEO(),
					dataRow.getALV(),
					dataRow.getKoordinationsabzug(),
					dataRow.getMaximalKoordinierterLohn(),
					dataRow.getMinimalerKoordinierterLohn(),
					dataRow.getMaximalNbuLohn(),
					dataRow.getEintrittsschwelleBv());
		}
	}

	/**
	 * Stores one table row; a year that Integer.parseInt rejects is replaced by a localised label,
	 * so several such rows collapse onto one map key, while each call still appends to years.
	 */
	private static void addAnbDataRow(
			String jahr,
			String ahv,
			String iv,
			String eo,
			String alv,
			String koordinationsabzug,
			String maximalKoordinierterLohn,
			String minimalerKoordinierterLohn,
			String maximalNbuLohn,
			String eintrittsschwelleBv) {
		String jahrVar = jahr;
		try {
			// Used only as a test: the parsed number is thrown away and the original string stays
			// the key.
			Integer.parseInt(jahrVar);
		}
		catch (Exception e) {
			jahrVar = InputMessages.getString("kalkulator.anb.vor1985");
		}
		AnbDataRow anbDataRow = new AnbDataRow(jahrVar,
				ahv,
				iv,
				eo,
				alv,
				koordinationsabzug,
				maximalKoordinierterLohn,
				minimalerKoordinierterLohn,
				maximalNbuLohn,
				eintrittsschwelleBv);
		// A repeated year overwrites the earlier map entry, but years keeps both copies.
		anbHashMap.put(jahrVar, anbDataRow);
		years.add(jahrVar);
	}

	/**
	 * Needs a non-null period because it reads both dates straight away; it updates only the date
	 * panel and does not reload the number fields, which load() does.
	 */
	public void setPeriod(TimelinePeriod period) {
		mPeriod = period;
		getPeriodDatesPanel().setFromDate(mPeriod.getFromDate());
		getPeriodDatesPanel().setToDate(mPeriod.getToDate());
	}

	/**
	 * Removes exactly the listeners that initialize() added, in the same order, before the base
	 * class tears the dialog down.
	 */
	@Override
	public void disconnect() {
		getOKButton().removeActionListener(this);
		getCancelButton().removeActionListener(this);
		getTableButton().removeActionListener(this);
		getHagbBrutto().removeInputValueListener(this);
		getHagbAhv().removeInputValueListener(this);
		getHagbAnrech().removeInputValueListener(this);
		getHagbKoord().removeInputValueListener(this);
		getHagbVers().removeInputValueListener(this);
		getHagbBv().removeInputValueListener(this);
		getHagbAhvBetr().removeInputValueListener(this);
		getHagbBvBetr().removeInputValueListener(this);
		getHagbTotalBetr().removeInputValueListener(this);
		getHagbTotalProz().removeInputValueListener(this);
		super.disconnect();
	}

	/**
	 * Each block fills a value only when both the percentage and its amount are empty, so a value
	 * loaded from the period is never overwritten. The coordination deduction is set before the
	 * pension rate, so that the insured salary exists when the pension amount is computed. Each
	 * block then reruns its own part of the chain and the totals. For example, with a gross of
	 * 80000 and no stored rate, the AHV rate becomes 4.2 and its amount becomes 3360.
	 */
	private void ensureDefaults() {
		if (mPeriod != null) {
			if (getHagbAhv().getValue() == null && getHagbAhvBetr().getValue() == null) {
				getHagbAhv().setValue(4.2f);
				updateAHVBetr();
				updateTotals();
			}
			if (getHagbKoord().getValue() == null) {
				getHagbKoord().setValue(LeoAttrConstants.KOORDINATIONS_ABZUG);
				updateVers();
				updateBVBetr();
				updateTotals();
			}
			if (getHagbBv().getValue() == null && getHagbBvBetr().getValue() == null) {
				getHagbBv().setValue(getDefaultBVPercent());
				updateBVBetr();
				updateTotals();
			}
		}
	}

	/**
	 * Its action command CANCEL is not handled in processCommand here and so goes to the base
	 * dialog.
	 */
	private com.calbetra.swing.IFButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new com.calbetra.swing.IFButton();
			cancelButton.setName("CancelButton");
			cancelButton.setText(InputMessages.getString("kalkulator.agb.button.abbrechen"));
			cancelButton.setActionCommand("CANCEL");
		}
		return cancelButton;
	}

	// Age-dependent default contribution rate; the age thresholds depend on sex.
	public Float getDefaultBVPercent() {
		// Returns null when the period has no start date, so ensureDefaults then sets a null
		// pension rate.
		Calendar lDate = mPeriod.getFromDate();
		if (lDate == null) {
			return null;
		}
		// Expects the model to hold a NamedPerson under "harmed" whose "sex" field is a
		// NamedInteger with a non-null value.
		NamedPerson lPerson = (NamedPerson)getModel().getValueContainer("harmed");
		int lSex = (Integer)((NamedInteger)lPerson.getField("sex")).getValue();
		try {
			// Sex code 0 uses age limits 35/45/55 and any other code uses 32/42/52; the rate steps
			// through 3.5, 5.0, 7.5 and 9.0. For example, age 43 on the start date gives 5.0 for
			// code 0 and 7.5 for other codes.
			if (lSex == 0) {
				if (lPerson.getAgeOn(lDate) < 35) {
					return 3.5f;
				}
				if (lPerson.getAgeOn(lDate) < 45) {
					return 5.0f;
				}
				if (lPerson.getAgeOn(lDate) < 55) {
					return 7.5f;
				}
				return 9.0f;
			}
			if (lPerson.getAgeOn(lDate) < 32) {
				return 3.5f;
			}
			if (lPerson.getAgeOn(lDate) < 42) {
				return 5.0f;
			}
			if (lPerson.getAgeOn(lDate) < 52) {
				return 7.5f;
			}
			return 9.0f;
		}
		catch (DateNotSetError e) {
			// The person's birth date is not set, so no age and no default rate can be derived.
			return null;
		}
	}

	private com.calbetra.swing.IFFloatField getHagbAhv() {
		if (hagbAhv == null) {
			hagbAhv = new com.calbetra.swing.IFFloatField();
			hagbAhv.setName("hagb_ahv");
			// Limits a typed percentage to 0..100; the amount field next to it has no such bounds.
			hagbAhv.setMaximumValue(100.0);
			hagbAhv.setMinimumValue(0.0);
			hagbAhv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbAhv.setColumns(6);
		}
		return hagbAhv;
	}

	private com.calbetra.swing.IFIntegerField getHagbAhvBetr() {
		if (hagbAhvBetr == null) {
			hagbAhvBetr = new com.calbetra.swing.IFIntegerField();
			hagbAhvBetr.setName("hagb_ahvbetr");
			hagbAhvBetr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbAhvBetr.setColumns(7);
		}
		return hagbAhvBetr;
	}

	private com.calbetra.swing.IFIntegerField getHagbAnrech() {
		if (hagbAnrech == null) {
			hagbAnrech = new com.calbetra.swing.IFIntegerField();
			hagbAnrech.setName("hagb_anrech");
			hagbAnrech.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbAnrech.setColumns(8);
		}
		return hagbAnrech;
	}

	private com.calbetra.swing.IFIntegerField getHagbBrutto() {
		if (hagbBrutto == null) {
			hagbBrutto = new com.calbetra.swing.IFIntegerField();
			hagbBrutto.setName("hagb_brutto");
			hagbBrutto.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbBrutto.setColumns(8);
			// Display-only: the gross comes from the period's start value in load(), and the user
			// cannot type it here.
			hagbBrutto.setEditable(false);
			hagbBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hagbBrutto;
	}

	private com.calbetra.swing.IFFloatField getHagbBv() {
		if (hagbBv == null) {
			hagbBv = new com.calbetra.swing.IFFloatField();
			hagbBv.setName("hagb_bv");
			hagbBv.setMinimumValue(0.0);
			hagbBv.setMaximumValue(100.0);
			hagbBv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbBv.setColumns(6);
		}
		return hagbBv;
	}

	private com.calbetra.swing.IFIntegerField getHagbBvBetr() {
		if (hagbBvBetr == null) {
			hagbBvBetr = new com.calbetra.swing.IFIntegerField();
			hagbBvBetr.setName("hagb_bvbetr");
			hagbBvBetr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbBvBetr.setColumns(7);
		}
		return hagbBvBetr;
	}

	private com.calbetra.swing.IFIntegerField getHagbKoord() {
		if (hagbKoord == null) {
			hagbKoord = new com.calbetra.swing.IFIntegerField();
			hagbKoord.setName("hagb_koord");
			hagbKoord.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbKoord.setColumns(8);
		}
		return hagbKoord;
	}

	private com.calbetra.swing.IFIntegerField getHagbTotalBetr() {
		if (hagbTotalBetr == null) {
			hagbTotalBetr = new com.calbetra.swing.IFIntegerField();
			hagbTotalBetr.setName("hagb_totalbetr");
			hagbTotalBetr.setEditable(false);
			hagbTotalBetr.setSelectionColor(SystemColor.textHighlight);
			hagbTotalBetr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbTotalBetr.setColumns(7);
		}
		return hagbTotalBetr;
	}

	private com.calbetra.swing.IFFloatField getHagbTotalProz() {
		if (hagbTotalProz == null) {
			// Anonymous subclass that clamps any Number passed to setValue to 0..100 before it
			// reaches the field, for example 120 becomes 100 and -3 becomes 0. Non-numeric values,
			// null included, pass through unchanged.
			hagbTotalProz = new com.calbetra.swing.IFFloatField() {
				@Override
				public void setValue(Object value) {
					Object valueVar = value;
					if (valueVar instanceof Number) {
						double val = ((Number)valueVar).doubleValue();
						if (val < 0.0) {
							valueVar = 0.0;
						}
						else
						if (val > 100.0) {
							valueVar = 100.0;
						}
					}
					super.setValue(valueVar);
				}
			};
			hagbTotalProz.setName("hagb_totalproz");
			hagbTotalProz.setEditable(false);
			hagbTotalProz.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbTotalProz.setColumns(7);
		}
		return hagbTotalProz;
	}

	/**
	 * Returns the unrounded, clamped percentage rather than the field's displayed value.
	 */
	public Object getTotalproz() {
		return realProz;
	}

	private com.calbetra.swing.IFIntegerField getHagbVers() {
		if (hagbVers == null) {
			// Built through a factory method so that the field gets the repaint-time colour check
			// below.
			hagbVers = getHagbVersIFIntegerField();
			hagbVers.setName("hagb_vers");
			hagbVers.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			hagbVers.setColumns(8);
		}
		return hagbVers;
	}

	/**
	 * On every repaint, compares the digits shown in the field with getDefaultVersValue(). The
	 * text turns NON_DEFAULT_VALUE_COLOR when they differ and black when they match or nothing can
	 * be parsed. For example, a creditable salary of 80000 with a deduction of 25000 gives a
	 * default of 55000 (before table clamping), so typing 50000 shows red. The foreground is set
	 * only when it changes.
	 */
	private com.calbetra.swing.IFIntegerField getHagbVersIFIntegerField() {
		return new com.calbetra.swing.IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				Integer versDefaultValue = getDefaultVersValue();
				Number value = null;
				try {
					// Reads the raw text rather than getValue(), so the colour follows what is
					// typed before it is committed; an empty digit string makes Long.valueOf
					// throw, and the value stays null.
					value = Long.valueOf(extractDigits(getText()));
				}
				catch (Exception ignored) {
					;
				}
				// The && binds tighter than ||, so black is used either when nothing was parsed or
				// when a default exists and equals the typed number.
				if (value == null || versDefaultValue != null && versDefaultValue.equals(value.intValue())) {
					if (!getForeground().equals(Color.BLACK)) {
						setForeground(Color.black);
					}
				}
				else {
					if (!getForeground().equals(NON_DEFAULT_VALUE_COLOR)) {
						setForeground(NON_DEFAULT_VALUE_COLOR);
					}
				}
				super.paint(g);
			}
		};
	}

	/**
	 * Keeps only characters for which Character.isDigit is true, so "55'000" becomes "55000". A
	 * minus sign is dropped as well, so "-500" becomes "500". Null is returned unchanged and a
	 * string with no digits becomes empty.
	 */
	private String extractDigits(String txt) {
		if (txt == null) {
			return txt;
		}
		StringBuilder sb = new StringBuilder();
		int len = txt.length();
		for (int i = 0; i < len; i++) {
			char ch = txt.charAt(i);
			if (Character.isDigit(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Mirrors the computation in updateVers but only reads fields and does not set them. The
	 * result is max(0, creditable − deduction), clamped to the table row's maximum and minimum
	 * coordinated salary. It is null when either input is empty. Clamping happens only when a
	 * period is set.
	 */
	private Integer getDefaultVersValue() {
		Number lAnrech = getHagbAnrech().getValue();
		Number lKoord = getHagbKoord().getValue();
		Integer val = lAnrech == null || lKoord == null
		? null
		: Math.max(0, lAnrech.intValue() - lKoord.intValue());
		// When mPeriod is set, defaultYearStr must already name a map entry, because the row is
		// dereferenced without a check.
		if (val != null && mPeriod != null) {
			AnbDataRow anbDataRow = anbHashMap.get(defaultYearStr);
			if (val > Integer.valueOf(anbDataRow.getMaximalKoordinierterLohn())) {
				val = Integer.valueOf(anbDataRow.getMaximalKoordinierterLohn());
			}
			else
			if (val < Integer.valueOf(anbDataRow.getMinimalKoordinierterLohn())) {
				val = Integer.valueOf(anbDataRow.getMinimalKoordinierterLohn());
			}
		}
		return val;
	}

	/**
	 * Grid rows from top to bottom: gross (1), column headers (2), separator (3), AHV rate and
	 * amount (4), separator (5), creditable salary, deduction and insured salary (6–8), pension
	 * rate, table button and amount (9), separator (10), and the total amount and total percentage
	 * (11–12).
	 */
	private javax.swing.JPanel getHilfskalkulatorAgbPanel() {
		if (hilfskalkulatorAgbPanel == null) {
			hilfskalkulatorAgbPanel = new javax.swing.JPanel();
			hilfskalkulatorAgbPanel.setName("HilfskalkulatorAgbPanel");
			hilfskalkulatorAgbPanel.setLayout(new java.awt.GridBagLayout());
			javax.swing.border.Border ivjLocalBorder = null;
			ivjLocalBorder = javax.swing.BorderFactory.createCompoundBorder(
					javax.swing.BorderFactory.createTitledBorder(""),
					javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
			hilfskalkulatorAgbPanel.setBorder(ivjLocalBorder);
			java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
			constraintsJLabel1.gridx = 1;
			constraintsJLabel1.gridy = 2;
			constraintsJLabel1.insets = new java.awt.Insets(4, 4, 0, 4);
			hilfskalkulatorAgbPanel.add(getJLabel1(), constraintsJLabel1);
			java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
			constraintsJLabel2.gridx = 0;
			constraintsJLabel2.gridy = 1;
			constraintsJLabel2.gridwidth = 3;
			constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel2.insets = new java.awt.Insets(0, 0, 6, 4);
			hilfskalkulatorAgbPanel.add(getJLabel2(), constraintsJLabel2);
			java.awt.GridBagConstraints constraintsHagbBrutto = new java.awt.GridBagConstraints();
			constraintsHagbBrutto.gridx = 3;
			constraintsHagbBrutto.gridy = 1;
			constraintsHagbBrutto.insets = new java.awt.Insets(0, 4, 6, 4);
			hilfskalkulatorAgbPanel.add(getHagbBrutto(), constraintsHagbBrutto);
			java.awt.GridBagConstraints constraintsJLabel5 = new java.awt.GridBagConstraints();
			constraintsJLabel5.gridx = 4;
			constraintsJLabel5.gridy = 2;
			constraintsJLabel5.insets = new java.awt.Insets(4, 2, 0, 4);
			hilfskalkulatorAgbPanel.add(getJLabel5(), constraintsJLabel5);
			java.awt.GridBagConstraints constraintsJLabel9 = new java.awt.GridBagConstraints();
			constraintsJLabel9.gridx = 0;
			constraintsJLabel9.gridy = 11;
			constraintsJLabel9.gridwidth = 2;
			constraintsJLabel9.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel9.insets = new java.awt.Insets(4, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getJLabel9(), constraintsJLabel9);
			java.awt.GridBagConstraints constraintsHagbTotalBetr = new java.awt.GridBagConstraints();
			constraintsHagbTotalBetr.gridx = 4;
			constraintsHagbTotalBetr.gridy = 11;
			constraintsHagbTotalBetr.insets = new java.awt.Insets(4, 2, 2, 4);
			hilfskalkulatorAgbPanel.add(getHagbTotalBetr(), constraintsHagbTotalBetr);
			java.awt.GridBagConstraints constraintsHagbTotalProz = new java.awt.GridBagConstraints();
			constraintsHagbTotalProz.gridx = 4;
			constraintsHagbTotalProz.gridy = 12;
			constraintsHagbTotalProz.insets = new java.awt.Insets(0, 2, 0, 4);
			hilfskalkulatorAgbPanel.add(getHagbTotalProz(), constraintsHagbTotalProz);
			java.awt.GridBagConstraints constraintsJLabel10 = new java.awt.GridBagConstraints();
			constraintsJLabel10.gridx = 0;
			constraintsJLabel10.gridy = 12;
			constraintsJLabel10.gridwidth = 2;
			constraintsJLabel10.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel10.insets = new java.awt.Insets(0, 4, 0, 4);
			hilfskalkulatorAgbPanel.add(getJLabel10(), constraintsJLabel10);
			java.awt.GridBagConstraints constraintsJLabel3 = new java.awt.GridBagConstraints();
			constraintsJLabel3.gridx = 0;
			constraintsJLabel3.gridy = 4;
			constraintsJLabel3.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel3.insets = new java.awt.Insets(4, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getJLabel3(), constraintsJLabel3);
			java.awt.GridBagConstraints constraintsHagbAhv = new java.awt.GridBagConstraints();
			constraintsHagbAhv.gridx = 1;
			constraintsHagbAhv.gridy = 4;
			constraintsHagbAhv.insets = new java.awt.Insets(4, 4, 4, 4);
			hilfskalkulatorAgbPanel.add(getHagbAhv(), constraintsHagbAhv);
			java.awt.GridBagConstraints constraintsHagbAhvBetr = new java.awt.GridBagConstraints();
			constraintsHagbAhvBetr.gridx = 4;
			constraintsHagbAhvBetr.gridy = 4;
			constraintsHagbAhvBetr.insets = new java.awt.Insets(4, 4, 4, 4);
			hilfskalkulatorAgbPanel.add(getHagbAhvBetr(), constraintsHagbAhvBetr);
			java.awt.GridBagConstraints constraintsJLine1 = new java.awt.GridBagConstraints();
			constraintsJLine1.gridx = 0;
			constraintsJLine1.gridy = 5;
			constraintsJLine1.gridwidth = 5;
			constraintsJLine1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLine1.insets = new java.awt.Insets(4, 0, 4, 0);
			hilfskalkulatorAgbPanel.add(getJLine1(), constraintsJLine1);
			java.awt.GridBagConstraints constraintsJLabel6 = new java.awt.GridBagConstraints();
			constraintsJLabel6.gridx = 1;
			constraintsJLabel6.gridy = 6;
			constraintsJLabel6.gridwidth = 2;
			constraintsJLabel6.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel6.insets = new java.awt.Insets(4, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getJLabel6(), constraintsJLabel6);
			java.awt.GridBagConstraints constraintsJLabel7 = new java.awt.GridBagConstraints();
			constraintsJLabel7.gridx = 1;
			constraintsJLabel7.gridy = 7;
			constraintsJLabel7.gridwidth = 2;
			constraintsJLabel7.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel7.insets = new java.awt.Insets(0, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getJLabel7(), constraintsJLabel7);
			java.awt.GridBagConstraints constraintsHagbKoord = new java.awt.GridBagConstraints();
			constraintsHagbKoord.gridx = 3;
			constraintsHagbKoord.gridy = 7;
			constraintsHagbKoord.insets = new java.awt.Insets(0, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getHagbKoord(), constraintsHagbKoord);
			java.awt.GridBagConstraints constraintsHagbAnrech = new java.awt.GridBagConstraints();
			constraintsHagbAnrech.gridx = 3;
			constraintsHagbAnrech.gridy = 6;
			constraintsHagbAnrech.insets = new java.awt.Insets(4, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getHagbAnrech(), constraintsHagbAnrech);
			java.awt.GridBagConstraints constraintsHagbVers = new java.awt.GridBagConstraints();
			constraintsHagbVers.gridx = 3;
			constraintsHagbVers.gridy = 8;
			constraintsHagbVers.insets = new java.awt.Insets(0, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getHagbVers(), constraintsHagbVers);
			java.awt.GridBagConstraints constraintsJLabel8 = new java.awt.GridBagConstraints();
			constraintsJLabel8.gridx = 1;
			constraintsJLabel8.gridy = 8;
			constraintsJLabel8.gridwidth = 2;
			constraintsJLabel8.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel8.insets = new java.awt.Insets(0, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getJLabel8(), constraintsJLabel8);
			java.awt.GridBagConstraints constraintsJLabel4 = new java.awt.GridBagConstraints();
			constraintsJLabel4.gridx = 0;
			constraintsJLabel4.gridy = 9;
			constraintsJLabel4.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel4.insets = new java.awt.Insets(4, 4, 2, 4);
			hilfskalkulatorAgbPanel.add(getJLabel4(), constraintsJLabel4);
			java.awt.GridBagConstraints constraintsHagbBv = new java.awt.GridBagConstraints();
			constraintsHagbBv.gridx = 1;
			constraintsHagbBv.gridy = 9;
			constraintsHagbBv.insets = new java.awt.Insets(4, 4, 4, 4);
			hilfskalkulatorAgbPanel.add(getHagbBv(), constraintsHagbBv);
			java.awt.GridBagConstraints constraintsTableButton = new java.awt.GridBagConstraints();
			constraintsTableButton.gridx = 2;
			constraintsTableButton.gridy = 9;
			constraintsTableButton.insets = new java.awt.Insets(0, 4, 0, 4);
			hilfskalkulatorAgbPanel.add(getTableButton(), constraintsTableButton);
			java.awt.GridBagConstraints constraintsHagbBvBetr = new java.awt.GridBagConstraints();
			constraintsHagbBvBetr.gridx = 4;
			constraintsHagbBvBetr.gridy = 9;
			constraintsHagbBvBetr.insets = new java.awt.Insets(4, 4, 4, 4);
			hilfskalkulatorAgbPanel.add(getHagbBvBetr(), constraintsHagbBvBetr);
			java.awt.GridBagConstraints constraintsJLine = new java.awt.GridBagConstraints();
			constraintsJLine.gridx = 0;
			constraintsJLine.gridy = 10;
			constraintsJLine.gridwidth = 5;
			constraintsJLine.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLine.insets = new java.awt.Insets(4, 0, 4, 0);
			hilfskalkulatorAgbPanel.add(getJLine(), constraintsJLine);
			java.awt.GridBagConstraints constraintsJLine2 = new java.awt.GridBagConstraints();
			constraintsJLine2.gridx = 0;
			constraintsJLine2.gridy = 3;
			constraintsJLine2.gridwidth = 5;
			constraintsJLine2.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLine2.insets = new java.awt.Insets(4, 0, 4, 0);
			hilfskalkulatorAgbPanel.add(getJLine2(), constraintsJLine2);
		}
		return hilfskalkulatorAgbPanel;
	}

	/**
	 * Stacks the period dates, the calculator panel and the button row in rows 0, 1 and 2; only
	 * the calculator panel fills its cell in both directions.
	 */
	private javax.swing.JPanel getJDialogContentPane() {
		if (jDialogContentPane == null) {
			jDialogContentPane = new javax.swing.JPanel();
			jDialogContentPane.setName("JDialogContentPane");
			jDialogContentPane.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsPeriodDatesPanel = new java.awt.GridBagConstraints();
			constraintsPeriodDatesPanel.gridx = 0;
			constraintsPeriodDatesPanel.gridy = 0;
			constraintsPeriodDatesPanel.gridwidth = 2;
			constraintsPeriodDatesPanel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsPeriodDatesPanel.insets = new java.awt.Insets(5, 9, 0, 12);
			jDialogContentPane.add(getPeriodDatesPanel(), constraintsPeriodDatesPanel);
			java.awt.GridBagConstraints constraintsHilfskalkulatorAgbPanel = new java.awt.GridBagConstraints();
			constraintsHilfskalkulatorAgbPanel.gridx = 0;
			constraintsHilfskalkulatorAgbPanel.gridy = 1;
			constraintsHilfskalkulatorAgbPanel.gridwidth = 2;
			constraintsHilfskalkulatorAgbPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsHilfskalkulatorAgbPanel.insets = new java.awt.Insets(0, 12, 8, 12);
			jDialogContentPane.add(getHilfskalkulatorAgbPanel(), constraintsHilfskalkulatorAgbPanel);
			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 1;
			constraintsJPanel1.gridy = 2;
			constraintsJPanel1.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJPanel1.insets = new java.awt.Insets(0, 12, 12, 12);
			jDialogContentPane.add(getJPanel1(), constraintsJPanel1);
		}
		return jDialogContentPane;
	}

	private javax.swing.JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new javax.swing.JLabel();
			jLabel1.setName("JLabel1");
			jLabel1.setText(InputMessages.getString("kalkulator.agb.beitragssatz"));
		}
		return jLabel1;
	}

	private javax.swing.JLabel getJLabel10() {
		if (jLabel10 == null) {
			jLabel10 = new javax.swing.JLabel();
			jLabel10.setName("JLabel10");
			jLabel10.setText(InputMessages.getString("kalkulator.agb.total.prozent"));
		}
		return jLabel10;
	}

	private javax.swing.JLabel getJLabel2() {
		if (jLabel2 == null) {
			jLabel2 = new javax.swing.JLabel();
			jLabel2.setName("JLabel2");
			jLabel2.setText(InputMessages.getString("kalkulator.agb.bruttoeink"));
			jLabel2.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
		}
		return jLabel2;
	}

	private javax.swing.JLabel getJLabel3() {
		if (jLabel3 == null) {
			jLabel3 = new javax.swing.JLabel();
			jLabel3.setName("JLabel3");
			jLabel3.setText(InputMessages.getString("kalkulator.agb.ahv"));
		}
		return jLabel3;
	}

	private javax.swing.JLabel getJLabel4() {
		if (jLabel4 == null) {
			jLabel4 = new javax.swing.JLabel();
			jLabel4.setName("JLabel4");
			jLabel4.setText(InputMessages.getString("kalkulator.agb.bv"));
		}
		return jLabel4;
	}

	private javax.swing.JLabel getJLabel5() {
		if (jLabel5 == null) {
			jLabel5 = new javax.swing.JLabel();
			jLabel5.setName("JLabel5");
			jLabel5.setToolTipText("");
			jLabel5.setText(InputMessages.getString("kalkulator.agb.beitrag"));
		}
		return jLabel5;
	}

	private javax.swing.JLabel getJLabel6() {
		if (jLabel6 == null) {
			jLabel6 = new javax.swing.JLabel();
			jLabel6.setName("JLabel6");
			jLabel6.setText(InputMessages.getString("kalkulator.agb.bruttoeink"));
		}
		return jLabel6;
	}

	private javax.swing.JLabel getJLabel7() {
		if (jLabel7 == null) {
			jLabel7 = new javax.swing.JLabel();
			jLabel7.setName("JLabel7");
			jLabel7.setText(InputMessages.getString("kalkulator.agb.koordin"));
		}
		return jLabel7;
	}

	private javax.swing.JLabel getJLabel8() {
		if (jLabel8 == null) {
			jLabel8 = new javax.swing.JLabel();
			jLabel8.setName("JLabel8");
			jLabel8.setText(InputMessages.getString("kalkulator.agb.versichert"));
		}
		return jLabel8;
	}

	private javax.swing.JLabel getJLabel9() {
		if (jLabel9 == null) {
			jLabel9 = new javax.swing.JLabel();
			jLabel9.setName("JLabel9");
			jLabel9.setText(InputMessages.getString("kalkulator.agb.total.betrag"));
		}
		return jLabel9;
	}

	private com.calbetra.swing.IFLine getJLine() {
		if (jLine == null) {
			jLine = new com.calbetra.swing.IFLine();
			jLine.setName("JLine");
		}
		return jLine;
	}

	private com.calbetra.swing.IFLine getJLine1() {
		if (jLine1 == null) {
			jLine1 = new com.calbetra.swing.IFLine();
			jLine1.setName("JLine1");
		}
		return jLine1;
	}

	private com.calbetra.swing.IFLine getJLine2() {
		if (jLine2 == null) {
			jLine2 = new com.calbetra.swing.IFLine();
			jLine2.setName("JLine2");
		}
		return jLine2;
	}

	private javax.swing.JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new javax.swing.JPanel();
			jPanel1.setName("JPanel1");
			jPanel1.setLayout(new java.awt.GridBagLayout());
			// The constraints named for OK actually place the Cancel button at column 1, and those
			// named for Cancel place OK at column 0, so OK appears to the left.
			java.awt.GridBagConstraints constraintsOKButton = new java.awt.GridBagConstraints();
			constraintsOKButton.gridx = 1;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.insets = new java.awt.Insets(0, 2, 0, 0);
			jPanel1.add(getCancelButton(), constraintsOKButton);
			java.awt.GridBagConstraints constraintsCancelButton = new java.awt.GridBagConstraints();
			constraintsCancelButton.gridx = 0;
			constraintsCancelButton.gridy = 0;
			jPanel1.add(getOKButton(), constraintsCancelButton);
		}
		return jPanel1;
	}

	private com.calbetra.swing.IFButton getOKButton() {
		if (oKButton == null) {
			oKButton = new com.calbetra.swing.IFButton();
			oKButton.setName("OKButton");
			oKButton.setText(InputMessages.getString("kalkulator.agb.button.satz"));
			oKButton.setActionCommand("OK");
		}
		return oKButton;
	}

	private com.calbetra.swing.IFButton getTableButton() {
		if (tableButton == null) {
			tableButton = new com.calbetra.swing.IFButton();
			tableButton.setName("TableButton");
			tableButton.setText(InputMessages.getString("kalkulator.agb.button.tabelle"));
			tableButton.setActionCommand("TABLE");
		}
		return tableButton;
	}

	/**
	 * Builds the window and wires listeners. The period dates are copied only when a constructor
	 * already supplied a period; the number fields stay empty until load() runs. pack() comes
	 * after the content pane is set, so the size reflects the finished layout.
	 */
	private void initialize() {
		setName("KalkulatorAGB");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setModal(true);
		// Sets the modality type after setModal(true), so the more specific DOCUMENT_MODAL is the
		// one that applies.
		setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("kalkulator.agb.titel"));
		setContentPane(getJDialogContentPane());
		CSH.setHelpIDString(getJDialogContentPane(), "Inv_Eingaben_Schaden_EA_Rente_Beitragsausfall");
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getTableButton().addActionListener(this);
		getHagbBrutto().addInputValueListener(this);
		getHagbAhv().addInputValueListener(this);
		getHagbAnrech().addInputValueListener(this);
		getHagbKoord().addInputValueListener(this);
		getHagbVers().addInputValueListener(this);
		getHagbBv().addInputValueListener(this);
		getHagbAhvBetr().addInputValueListener(this);
		getHagbBvBetr().addInputValueListener(this);
		getHagbTotalBetr().addInputValueListener(this);
		getHagbTotalProz().addInputValueListener(this);
		if (mPeriod != null) {
			getPeriodDatesPanel().setFromDate(mPeriod.getFromDate());
			getPeriodDatesPanel().setToDate(mPeriod.getToDate());
		}
		pack();
		center(getOwnerFrame());
	}

	/**
	 * Routes each edited field to its chain of recomputations. A percentage or amount updates its
	 * partner and then the totals. The creditable salary or the deduction recomputes the insured
	 * salary and the pension amount. An edited insured salary recomputes the deduction instead, so
	 * creditable = deduction + insured stays true. The total fields have no branch and trigger
	 * nothing.
	 */
	@Override
    public void inputValueChanged(InputValueEvent ev) {
		if (ev.getSource() == getHagbAhv()) {
			updateAHVBetr();
			updateTotals();
		}
		else
		if (ev.getSource() == getHagbAhvBetr()) {
			updateAHV();
			updateTotals();
		}
		else
		if (ev.getSource() == getHagbAnrech() ||
		ev.getSource() == getHagbKoord()) {
			updateVers();
			updateBVBetr();
			updateTotals();
		}
		else
		if (ev.getSource() == getHagbBrutto()) {
			// A new gross overwrites the creditable salary and then reruns every chain, so a
			// creditable value typed earlier is lost.
			getHagbAnrech().setValue(getHagbBrutto().getValue());
			updateAHVBetr();
			updateVers();
			updateBVBetr();
			updateTotals();
		}
		else
		if (ev.getSource() == getHagbBv()) {
			updateBVBetr();
			updateTotals();
		}
		else
		if (ev.getSource() == getHagbBvBetr()) {
			updateBV();
			updateTotals();
		}
		else
		if (ev.getSource() == getHagbVers()) {
			updateKoord();
			updateBVBetr();
			updateTotals();
		}
	}

	/**
	 * Calls the base load first, then fills the fields from period attributes. The gross is read
	 * from "calcstartvalue", while save() writes it under "agb-brutto". The creditable salary
	 * falls back to that start value when it has no stored value.
	 */
	@Override
    public void load() {
		super.load();
		if (mPeriod != null) {
			Object lStartVal = mPeriod.getAttribute("calcstartvalue");
			getHagbBrutto().setValue(lStartVal);
			getHagbAhv().setValue(mPeriod.getAttribute("agb-ahv"));
			getHagbAnrech().setValue(mPeriod.getAttribute("agb-anrech"));
			if (getHagbAnrech().getValue() == null) {
				getHagbAnrech().setValue(lStartVal);
			}
			getHagbKoord().setValue(mPeriod.getAttribute("agb-koord"));
			getHagbVers().setValue(mPeriod.getAttribute("agb-vers"));
			getHagbBv().setValue(mPeriod.getAttribute("agb-bv"));
			getHagbAhvBetr().setValue(mPeriod.getAttribute("agb-ahvbetr"));
			getHagbBvBetr().setValue(mPeriod.getAttribute("agb-bvbetr"));
			getHagbTotalBetr().setValue(mPeriod.getAttribute("agb-totalbetr"));
			// The stored total percentage is read into realProz directly, before the recomputation
			// below replaces it.
			realProz = (Number)mPeriod.getAttribute("agb-totalproz");
			getHagbTotalProz().setValue(realProz);
			if (years != null) {
				// Parses the first year in table order; this needs years to be non-empty, with a
				// numeric first entry, or it throws.
				int topYear = Integer.parseInt(years.getFirst());
				defaultYearStr = Integer.toString(topYear);
			}

			// Defaults come first and the full recomputation follows, so stored amounts and the
			// insured salary are replaced by values derived from the rates whenever their inputs
			// are present. For example, a stored AHV amount is overwritten when both the gross and
			// the AHV rate are set.
			ensureDefaults();
			updateAHVBetr();
			updateVers();
			updateBVBetr();
			updateTotals();

			mPeriod.getManager().getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "main", null);
		}
	}

	/**
	 * TABLE opens a second dialog on the same model; every other command, OK and CANCEL included,
	 * goes to the base class.
	 */
	@Override
    public void processCommand(java.awt.Component source, String command, Object param) {
		if (command.equals("TABLE")) {
			BVGAltersgutschriften lDialog = new BVGAltersgutschriften(getOwnerFrame());
			lDialog.setModel(getModel());
			lDialog.setVisible(true);
		}
		else {
			super.processCommand(source, command, param);
		}
	}

	/**
	 * Writes each field value back under its "agb-" key and stores realProz rather than the text
	 * of the percentage field. setResult runs even without a period, so a caller can still read
	 * the computed percentage.
	 */
	@Override
    public void save() {
		if (mPeriod != null) {
			mPeriod.setAttribute("agb-brutto", getHagbBrutto().getValue());
			mPeriod.setAttribute("agb-ahv", getHagbAhv().getValue());
			mPeriod.setAttribute("agb-anrech", getHagbAnrech().getValue());
			mPeriod.setAttribute("agb-koord", getHagbKoord().getValue());
			mPeriod.setAttribute("agb-vers", getHagbVers().getValue());
			mPeriod.setAttribute("agb-bv", getHagbBv().getValue());
			mPeriod.setAttribute("agb-ahvbetr", getHagbAhvBetr().getValue());
			mPeriod.setAttribute("agb-bvbetr", getHagbBvBetr().getValue());
			mPeriod.setAttribute("agb-totalbetr", getHagbTotalBetr().getValue());
			mPeriod.setAttribute("agb-totalproz", realProz);
		}
		setResult(realProz);
	}

	/**
	 * Derives the rate from the amount: amount × 100 / gross, in float. For example, 3360 on 80000
	 * gives 4.2. A zero gross makes the float division yield Infinity or NaN.
	 */
	public void updateAHV() {
		Number lBrutto = getHagbBrutto().getValue();
		Number lAHVBetr = getHagbAhvBetr().getValue();
		if (lBrutto != null && lAHVBetr != null) {
			getHagbAhv().setValue(lAHVBetr.floatValue() * 100.0f / lBrutto.floatValue());
		}
	}

	/**
	 * Derives the amount from the rate: gross × rate / 100, for example 80000 × 4.2 / 100 = 3360.
	 * The float result is passed on without rounding, unlike updateBVBetr.
	 */
	public void updateAHVBetr() {
		Number lBrutto = getHagbBrutto().getValue();
		Number lAHV = getHagbAhv().getValue();
		if (lBrutto != null && lAHV != null) {
			getHagbAhvBetr().setValue(lBrutto.floatValue() * lAHV.floatValue() / 100.0f);
		}
	}

	/**
	 * Derives the pension rate from its amount relative to the insured salary; for example, 4125
	 * on 55000 gives 7.5.
	 */
	public void updateBV() {
		Number lVers = getHagbVers().getValue();
		Number lBVBetr = getHagbBvBetr().getValue();
		if (lVers != null && lBVBetr != null) {
			getHagbBv().setValue(lBVBetr.floatValue() * 100.0f / lVers.floatValue());
		}
	}

	/**
	 * Insured salary × rate / 100, rounded to the nearest whole number with Math.round; for
	 * example, 55000 × 7.5 / 100 = 4125.
	 */
	public void updateBVBetr() {
		Number lVers = getHagbVers().getValue();
		Number lBV = getHagbBv().getValue();
		if (lVers != null && lBV != null) {
			getHagbBvBetr().setValue(Math.round(lVers.floatValue() * lBV.floatValue() / 100.0f));
		}
	}

	/**
	 * Deduction = creditable − insured, without clamping, so an insured salary above the
	 * creditable salary gives a negative deduction.
	 */
	public void updateKoord() {
		Number lAnrech = getHagbAnrech().getValue();
		Number lVers = getHagbVers().getValue();
		if (lAnrech != null && lVers != null) {
			getHagbKoord().setValue(lAnrech.intValue() - lVers.intValue());
		}
	}

	/**
	 * Sums the two amounts as ints, treating a missing amount as absent rather than zero. For
	 * example, 3360 + 4125 = 7485. If only one amount is set it becomes the total, and if both are
	 * null the total is cleared.
	 */
	public void updateTotal() {
		Number lAHVBetr = getHagbAhvBetr().getValue();
		Number lBVBetr = getHagbBvBetr().getValue();
		if (lAHVBetr != null) {
			if (lBVBetr != null) {
				getHagbTotalBetr().setValue(lAHVBetr.intValue() + lBVBetr.intValue());
			}
			else {
				getHagbTotalBetr().setValue(lAHVBetr.intValue());
			}
		}
		else
		if (lBVBetr != null) {
			getHagbTotalBetr().setValue(lBVBetr.intValue());
		}
		else {
			getHagbTotalBetr().setValue((Integer)null);
		}
	}

	/**
	 * Total amount × 100 / gross, clamped to 0..100 and stored in realProz as well as shown in the
	 * field. For example, 7485 on 80000 gives 9.35625. A missing gross or total clears both.
	 */
	public void updateTotalPerc() {
		Number lBrutto = getHagbBrutto().getValue();
		Number lTotalBetr = getHagbTotalBetr().getValue();
		if (lBrutto != null) {
			if (lTotalBetr != null) {
				realProz = lTotalBetr.floatValue() * 100.0f / lBrutto.floatValue();
				if (realProz.floatValue() < 0.0f) {
					realProz = 0.0f;
				}
				else
				if (realProz.floatValue() > 100.0f) {
					realProz = 100.0f;
				}
				getHagbTotalProz().setValue(realProz);
			} else {
				realProz = null;
				getHagbTotalProz().setValue((Float)null);
			}
		}
		else
		{
			realProz = null;
			getHagbTotalProz().setValue((Float)null);
		}
	}

	/**
	 * Order matters: the percentage reads the total field, so the total must be refreshed first.
	 */
	public void updateTotals() {
		updateTotal();
		updateTotalPerc();
	}

	/**
	 * Insured salary = max(0, creditable − deduction), then clamped into the table row's minimum
	 * and maximum coordinated salary. For example, 80000 − 25000 = 55000 with a row maximum of
	 * 60000 stays 55000, while a result of 0 is raised to the row minimum. Nothing changes when
	 * either input is empty.
	 */
	public void updateVers() {
		Number lAnrech = getHagbAnrech().getValue();
		Number lKoord = getHagbKoord().getValue();
		if (lAnrech != null && lKoord != null) {
			Integer val = Math.max(0, lAnrech.intValue() - lKoord.intValue());
			// Needs defaultYearStr, which load() sets; before that the lookup returns null and the
			// row cannot be read.
			AnbDataRow anbDataRow = anbHashMap.get(defaultYearStr);
			if (val > Integer.valueOf(anbDataRow.getMaximalKoordinierterLohn())) {
				val = Integer.valueOf(anbDataRow.getMaximalKoordinierterLohn());
			}
			else
			if (val < Integer.valueOf(anbDataRow.getMinimalKoordinierterLohn())) {
				val = Integer.valueOf(anbDataRow.getMinimalKoordinierterLohn());
			}
			getHagbVers().setValue(val);
		}
	}

	/**
	 * Created lazily without further setup; its dates are set only by initialize() and setPeriod.
	 */
	private PeriodDatesPanel getPeriodDatesPanel() {
		if (periodDatesPanel == null) {
			periodDatesPanel = new PeriodDatesPanel();
		}
		return periodDatesPanel;
	}
}
