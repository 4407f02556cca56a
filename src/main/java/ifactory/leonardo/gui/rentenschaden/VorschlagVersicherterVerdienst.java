/*
 * A Swing panel that shows three read-only integer results. The first is the income at retirement,
 * taken from the last year of the "validincome" timeline. The second is a fixed coordination
 * deduction constant, and the third is the insured earnings, which is their difference floored at
 * zero. Each field is built lazily by its getter on first call, and initialize places all of them
 * beside their text labels in a GridBagLayout. When the class first loads, a static block also
 * reads a table of yearly rows from JaxbService into a shared map and an ordered year list.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.anb.AnbDataRowType;
import ag.leonardo.core.api.anb.AnbTable;
import ag.leonardo.core.api.utils.JaxbService;

import com.calbetra.leonardo.gui.dialogs.AnbDataRow;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class VorschlagVersicherterVerdienst extends ObjectSpacePanel {

	/**
	 * Keyed by year string and shared by all instances; it is filled once at class load, and a
	 * later row with the same year replaces the earlier entry.
	 */
	private static HashMap<String, AnbDataRow> anbHashMap = new HashMap<String, AnbDataRow>();
	/**
	 * Years in table row order; unlike the map, a repeated year is appended again, so this list
	 * can hold duplicates.
	 */
	private static ArrayList<String> years = new ArrayList<String>();

	private JTextArea valideneinkommenBeiPensionierung;
	private JLabel koordinationsabzugLabel;

	private IntegerField ivjJahresVerd;
	private IntegerField ivjKoord;
	private IntegerField ivjVersVerd;

	static {
		// Runs once, before any instance exists; an exception thrown while loading the table
		// surfaces as an ExceptionInInitializerError when the class is first used.
		loadAnbXml();
	}

	public VorschlagVersicherterVerdienst() {
		// The fields stay empty until updateFromPrefs fills them.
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
		for (AnbDataRowType dataRow : dataRows) {
			addAnbDataRow(dataRow.getJahr(), dataRow.getAHV(), dataRow.getIV(), dataRow.getEO(), dataRow.getALV(), dataRow.getKoordinationsabzug(), dataRow
					.getMaximalKoordinierterLohn(), dataRow.getMinimalerKoordinierterLohn(), dataRow.getMaximalNbuLohn(), dataRow.getEintrittsschwelleBv());
		}
	}

	private static void addAnbDataRow(String jahr, String ahv, String iv, String eo, String alv, String koordinationsabzug,
			String maximalKoordinierterLohn, String minimalerKoordinierterLohn, String maximalNbuLohn, String eintrittsschwelleBv) {
		// A year that does not parse as an int, including null, is replaced by one localized
		// label, so every non-numeric row shares a single map key and only the last such row
		// survives in the map.
		String jahrVar = jahr;
		try {
			Integer.parseInt(jahrVar);
		} catch (Exception e) {
			jahrVar = InputMessages.getString("kalkulator.anb.vor1985");
		}

		AnbDataRow anbDataRow = new AnbDataRow(jahrVar, ahv, iv, eo, alv, koordinationsabzug, maximalKoordinierterLohn, minimalerKoordinierterLohn,
				maximalNbuLohn, eintrittsschwelleBv);

		anbHashMap.put(jahrVar, anbDataRow);
		years.add(jahrVar);
	}

	/**
	 * Returns null while the retirement income field is unset.
	 */
	public Integer getAnrechenbarerVerdienst() {
		return getJahresVerd().getValue();
	}

	public IntegerField getJahresVerd() {
		// The field is disabled and non-editable, so it is display-only; the black disabled text
		// color keeps its value readable.
		if (ivjJahresVerd == null) {
			ivjJahresVerd = new IntegerField(false);
			ivjJahresVerd.setName("JahresVerd");
			ivjJahresVerd.setText("");
			ivjJahresVerd.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjJahresVerd.setColumns(8);
			ivjJahresVerd.setDisabledTextColor(Color.BLACK);
			ivjJahresVerd.setEditable(false);
			ivjJahresVerd.setHorizontalAlignment(JTextField.RIGHT);
			ivjJahresVerd.setEnabled(false);
		}
		return ivjJahresVerd;
	}

	private JTextArea getValideneinkommenBeiPensionierungLabel() {
		// A non-editable, disabled, transparent text area, so it reads like a label.
		if (valideneinkommenBeiPensionierung == null) {
			valideneinkommenBeiPensionierung = new JTextArea();
			valideneinkommenBeiPensionierung.setName("valideneinkommenBeiPensionierung");
			valideneinkommenBeiPensionierung.setOpaque(false);
			valideneinkommenBeiPensionierung.setText(InputMessages.getString("leo18.rentenschaden.bv.vorschlag.anrechvalid"));
			valideneinkommenBeiPensionierung.setDisabledTextColor(Color.BLACK);
			valideneinkommenBeiPensionierung.setEditable(false);
			valideneinkommenBeiPensionierung.setEnabled(false);
		}
		return valideneinkommenBeiPensionierung;
	}

	private JLabel getKoordinationsabzugLabel() {
		if (koordinationsabzugLabel == null) {
			koordinationsabzugLabel = new JLabel();
			koordinationsabzugLabel.setName("koordinationsabzugLabel");
			koordinationsabzugLabel.setText(InputMessages.getString("leo18.rentenschaden.bv.vorschlag.koord"));
		}
		return koordinationsabzugLabel;
	}

	private IntegerField getKoord() {
		if (ivjKoord == null) {
			ivjKoord = new IntegerField(false);
			ivjKoord.setName("Koord");
			ivjKoord.setText("");
			ivjKoord.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjKoord.setColumns(8);
			ivjKoord.setDisabledTextColor(Color.BLACK);
			ivjKoord.setEditable(false);
			ivjKoord.setHorizontalAlignment(JTextField.RIGHT);
			ivjKoord.setEnabled(false);
		}
		return ivjKoord;
	}

	public Integer getKoordAbzug() {
		return getKoord().getValue();
	}

	public Integer getVersicherterVerdienst() {
		return getVersVerd().getValue();
	}

	private IntegerField getVersVerd() {
		if (ivjVersVerd == null) {
			ivjVersVerd = new IntegerField(false);
			ivjVersVerd.setName("VersVerd");
			ivjVersVerd.setText("");
			ivjVersVerd.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjVersVerd.setColumns(8);
			ivjVersVerd.setDisabledTextColor(Color.BLACK);
			ivjVersVerd.setEditable(false);
			ivjVersVerd.setHorizontalAlignment(JTextField.RIGHT);
			ivjVersVerd.setEnabled(false);
		}
		return ivjVersVerd;
	}

	/**
	 * Column 1 holds the three value fields in rows 1 to 3, and column 2 holds the two description
	 * labels in rows 1 and 2. The labels' weightx gives them the spare width, and the bottom
	 * field's weighty pushes spare height below the last row.
	 */
	private void initialize() {
		setName("BisherigeBeitragsjahre");
		setBorder(new IFUntitledBorder());
		setLayout(new GridBagLayout());
		setSize(348, 121);

		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 2;
		constraintsJLabel1.gridy = 1;
		constraintsJLabel1.anchor = GridBagConstraints.NORTHWEST;
		constraintsJLabel1.weightx = 1.0;
		constraintsJLabel1.insets = new Insets(8, 0, 4, 8);
		add(getValideneinkommenBeiPensionierungLabel(), constraintsJLabel1);

		GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
		constraintsJLabel3.gridx = 2;
		constraintsJLabel3.gridy = 2;
		constraintsJLabel3.anchor = GridBagConstraints.WEST;
		constraintsJLabel3.weightx = 1.0;
		constraintsJLabel3.insets = new Insets(0, 0, 8, 8);
		add(getKoordinationsabzugLabel(), constraintsJLabel3);

		GridBagConstraints constraintsKoord = new GridBagConstraints();
		constraintsKoord.gridx = 1;
		constraintsKoord.gridy = 2;
		constraintsKoord.anchor = GridBagConstraints.NORTH;
		constraintsKoord.insets = new Insets(0, 8, 4, 4);
		add(getKoord(), constraintsKoord);

		GridBagConstraints constraintsVersVerd = new GridBagConstraints();
		constraintsVersVerd.gridx = 1;
		constraintsVersVerd.gridy = 3;
		constraintsVersVerd.anchor = GridBagConstraints.NORTH;
		constraintsVersVerd.weighty = 1.0;
		constraintsVersVerd.insets = new Insets(0, 8, 8, 4);
		add(getVersVerd(), constraintsVersVerd);

		GridBagConstraints constraintsJahresVerd = new GridBagConstraints();
		constraintsJahresVerd.gridx = 1;
		constraintsJahresVerd.gridy = 1;
		constraintsJahresVerd.anchor = GridBagConstraints.NORTH;
		constraintsJahresVerd.insets = new Insets(8, 8, 4, 4);
		add(getJahresVerd(), constraintsJahresVerd);
	}

	/**
	 * Update the GUI with changed settings.
	 */
	@Override
	public void updateFromPrefs() {
		// The cast requires a PeriodalTimeline under this name; if none is registered, the next
		// line throws a NullPointerException.
		PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("validincome");

		// Einkommen bei Pensionierung
		getJahresVerd().setValue(lTimeline.getLastYearValue());

		// Koordinationsabzug
		getKoord().setValue(LeoAttrConstants.KOORDINATIONS_ABZUG);

		// Versicherter Verdienst
		if (getJahresVerd().getValue() != null) {
			// The stored income is unboxed here, so the result is never null. For example, an
			// income of 60000 with a deduction of 25000 gives 35000, while an income of 20000
			// gives -5000.
			Integer val = getJahresVerd().getValue() - LeoAttrConstants.KOORDINATIONS_ABZUG;
			// A negative difference is floored to zero, so an income below the deduction yields 0
			// rather than a negative insured amount.
			if (val != null && val < 0) {
				val = 0;
			}
			getVersVerd().setValue(val);
		} else {
			// The cast selects the Integer overload of setValue, which clears the field so no
			// stale result from an earlier update remains.
			getVersVerd().setValue((Integer) null);
		}
	}
}
