/*
 * A modal dialog shows a harmed person's basic data read-only and edits four capitalisation
 * settings, one per row: erwerbsausfall, haushaltschaden, betreuungsschaden and weiterer schaden.
 * Each row has a two-item capitalisation combo, a "temporary until age" checkbox and an end-age
 * field. Every component is built lazily by its getter, and initialize assembles the tree. load
 * copies model values into the widgets, save writes them back, and inputValueChanged keeps each
 * end-age field's enabled state in step with its checkbox. On OK, processCommand checks the
 * Schaetzung object's future periods and either clears them after a confirmed warning or
 * recomputes their amounts.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.swing.IFCheckBox;
import com.calbetra.swing.IFComboBox;
import com.calbetra.swing.IFDateLabel;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFPlatformUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SchaetzungKapitalisierung extends LeoDialog implements InputValueListener {

	/**
	 * End age used when an end-age field is empty or equal to it. The owner constructor overrides
	 * it, and the standalone constructor keeps 65.
	 */
	private int mAhvAge = 65;

	/**
	 * Message key for the checkbox text, used through this constant only by the erwerbsausfall
	 * checkbox. The other three checkboxes pass the same key as a literal.
	 */
	private static final String SCHAETZUNG_TEMP_BIS_ALTER = "schaetzung.tempbisalter";

	private JPanel jContentPane = null;

	private JPanel oKCancelPanel = null;

	private JButton oKButton = null;

	private JButton cancelButton = null;

	private JPanel dataPanel = null;

	private JLabel eaLabel = null;

	private JLabel wspLabel = null;

	private IFComboBox eACap = null;

	private IFComboBox wspCap = null;

	private IFCheckBox eATemp = null;

	private IFIntegerField eAEndalter = null;

	private JLabel gtLabel = null;

	private IFDateLabel birthdate = null;

	private JLabel utLabel = null;

	private JLabel geschlechtLabel = null;

	private JPanel basicDataPanel = null;

	private JPanel kapitalisierungPanel = null;

	private IFDateLabel accident = null;

	private JLabel gender = null;

	private JLabel capTitle = null;

	private JLabel hhLabel = null;

	private JLabel bsLabel = null;

	private IFComboBox hHCap = null;

	private IFComboBox bSCap = null;

	private IFCheckBox hHTemp = null;

	private IFCheckBox bSTemp = null;

	private IFCheckBox wspTemp = null;

	private IFIntegerField hHEndalter = null;

	private IFIntegerField bSEndalter = null;

	private IFIntegerField wspEndalter = null;

	private JLabel lastNameLabel = null;

	private JLabel firstNameLabel = null;

	private JLabel nachname = null;

	private JLabel vorname = null;

	/**
	 * Source of the current capitalisation parameters and owner of the future periods that
	 * processCommand clears or recomputes. Only the owner constructor sets it.
	 */
	private Schaetzung simplificator;

	/**
	 * Standalone constructor: shows the dialog and exits afterwards.
	 */
	public SchaetzungKapitalisierung() {
		// The dialog is modal, so setVisible blocks until the dialog is hidden, and System.exit
		// then ends the JVM.
		super();
		IFPlatformUtils.setNativeLAF();
		initialize();
		setVisible(true);
		System.exit(0);
	}

	/**
	 * ahvAge becomes the default end age for fields left empty, and also the value that save turns
	 * into null.
	 */
	public SchaetzungKapitalisierung(Frame owner, int ahvAge, Schaetzung simplificator) {
		super(owner);
		mAhvAge = ahvAge;
		this.simplificator = simplificator;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// getJContentPane builds the whole component tree on its first call, and later calls
		// return the same panel.
		this.setContentPane(getJContentPane());
		this.setContentPane(getJContentPane());
		this.setContentPane(getJContentPane());
		// pack further down resizes the dialog to the layout's preferred size.
		this.setSize(550, 388);
		this.setContentPane(getJContentPane());
		this.setTitle(LeonardoMessages.getString("schaetzung.kapitalisierung_title"));
		this.setModal(true);
		// The second call replaces the modality set by setModal, so only windows in the same
		// document as the owner are blocked.
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.setResizable(false);
		// Each combo gets exactly two items before load sets an index into it, and each checkbox
		// gets a listener so that toggling it enables or disables its end-age field.
		getCapTitle().setFont(IFPlatformUtils.getBoldFont());
		fillCapCombo(getEACap());
		getEATemp().addInputValueListener(this);
		fillCapCombo(getHHCap());
		getHHTemp().addInputValueListener(this);
		fillCapCombo(getBSCap());
		getBSTemp().addInputValueListener(this);
		// The dialog listens for actions from both buttons, and their action commands "OK" and
		// "CANCEL" identify the button.
		getOKButton().addActionListener(this);
		fillCapCombo(getWspCap());
		getWspTemp().addInputValueListener(this);
		getCancelButton().addActionListener(this);
		pack();
		// Centering runs after pack so the final size is used.
		center(getOwnerFrame());
	}

	@Override
	public void inputValueChanged(InputValueEvent ev) {
		if (ev.getSource() == getEATemp()) {
			updateEEEnable(getEATemp(), getEAEndalter());
		} else if (ev.getSource() == getHHTemp()) {
			updateEEEnable(getHHTemp(), getHHEndalter());
		} else if (ev.getSource() == getBSTemp()) {
			updateEEEnable(getBSTemp(), getBSEndalter());
		} else if (ev.getSource() == getWspTemp()) {
			updateEEEnable(getWspTemp(), getWspEndalter());
		}
	}

	@Override
	public void load() {
		// Missing names show as empty text rather than the label's initial text.
		Object value = getModel().getValue("harmed.lastname");
		getNachname().setText(value != null ? value.toString() : "");
		value = getModel().getValue("harmed.firstname");
		getVorname().setText(value != null ? value.toString() : "");
		getBirthdate().setValue(getModel().getValue("harmed.birthdate"));
		getAccident().setValue(getModel().getValue("accidentdate"));
		// A sex value of 0 shows the male text, and any other value shows the female text.
		if (intValue(getModel().getValue("harmed.sex")) == 0) {
			getGender().setText(LeonardoMessages.getString("male"));
		} else {
			getGender().setText(LeonardoMessages.getString("female"));
		}
		getEACap().setValue(getModel().getValue("est_income_cap"));
		getEATemp().setValue(getModel().getValue("est_income_temp"));
		getEAEndalter().setValue(getModel().getValue("est_income_endage"));
		// This runs after the end age is loaded, so the AHV age fills the field only when the
		// model has no end age. For example, with the flag true, no stored end age and an AHV age
		// of 65, the field shows 65.
		updateEEEnable(getEATemp(), getEAEndalter());
		getHHCap().setValue(getModel().getValue("est_household_cap"));
		getHHTemp().setValue(getModel().getValue("est_household_temp"));
		getHHEndalter().setValue(getModel().getValue("est_household_endage"));
		updateEEEnable(getHHTemp(), getHHEndalter());
		getBSCap().setValue(getModel().getValue("est_care_cap"));
		getBSTemp().setValue(getModel().getValue("est_care_temp"));
		getBSEndalter().setValue(getModel().getValue("est_care_endage"));
		updateEEEnable(getBSTemp(), getBSEndalter());
		// A missing weiterer-schaden capitalisation defaults to index 1, the second combo item.
		// The other three combos receive the model value unchanged.
		Object wspCapObj = getModel().getValue("est_wsp_cap");
		if (wspCapObj == null) {
			wspCapObj = 1;
		}
		getWspCap().setValue(wspCapObj);
		getWspTemp().setValue(getModel().getValue("est_wsp_temp"));
		getWspEndalter().setValue(getModel().getValue("est_wsp_endage"));
		updateEEEnable(getWspTemp(), getWspEndalter());
	}

	@Override
	public void save() {
		// Combo values and checkbox flags are stored as they stand. An end age is stored only when
		// it is present and differs from the AHV age, so that load and updateEEEnable restore the
		// AHV age from null. For example, with an AHV age of 65, 62 is stored as 62 and 65 is
		// stored as null.
		getModel().setValue("est_income_cap", getEACap().getValue());
		getModel().setValue("est_income_temp", getEATemp().getValue());
		// The end age is saved even when its checkbox is off and the field is disabled, because
		// updateEEEnable leaves the value in place.
		Number lEndalter = getEAEndalter().getValue();
		if (lEndalter != null && lEndalter.intValue() != getAHVAge()) {
			getModel().setValue("est_income_endage", lEndalter.intValue());
		} else {
			getModel().setValue("est_income_endage", null);
		}
		getModel().setValue("est_household_cap", getHHCap().getValue());
		getModel().setValue("est_household_temp", getHHTemp().getValue());
		lEndalter = getHHEndalter().getValue();
		if (lEndalter != null && lEndalter.intValue() != getAHVAge()) {
			getModel().setValue("est_household_endage", lEndalter.intValue());
		} else {
			getModel().setValue("est_household_endage", null);
		}

		getModel().setValue("est_care_cap", getBSCap().getValue());
		getModel().setValue("est_care_temp", getBSTemp().getValue());
		getModel().setValue("est_care_endage", getBSEndalter().getValue());
		// This second write replaces the raw value written just before, so the stored care end age
		// follows the same null-for-AHV-age rule as the other rows.
		lEndalter = getBSEndalter().getValue();
		if (lEndalter != null && lEndalter.intValue() != getAHVAge()) {
			getModel().setValue("est_care_endage", lEndalter.intValue());
		} else {
			getModel().setValue("est_care_endage", null);
		}

		getModel().setValue("est_wsp_cap", getWspCap().getValue());
		getModel().setValue("est_wsp_temp", getWspTemp().getValue());
		lEndalter = getWspEndalter().getValue();
		if (lEndalter != null && lEndalter.intValue() != getAHVAge()) {
			getModel().setValue("est_wsp_endage", lEndalter.intValue());
		} else {
			getModel().setValue("est_wsp_endage", null);
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// A two-row grid: the data panel fills row 0 and takes all extra space, and the button
		// panel sits right-aligned in row 1 at its preferred size.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagConstraints consGridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints2 = new GridBagConstraints();
			consGridBagConstraints1.gridx = 0;
			consGridBagConstraints1.gridy = 0;
			consGridBagConstraints1.fill = GridBagConstraints.BOTH;
			consGridBagConstraints1.insets = new Insets(12, 12, 0, 12);
			consGridBagConstraints1.weighty = 1.0;
			consGridBagConstraints1.weightx = 1.0;
			consGridBagConstraints2.gridx = 0;
			consGridBagConstraints2.gridy = 1;
			consGridBagConstraints2.fill = GridBagConstraints.NONE;
			consGridBagConstraints2.anchor = GridBagConstraints.EAST;
			consGridBagConstraints2.insets = new Insets(12, 12, 12, 12);
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getOKCancelPanel(), consGridBagConstraints2);
			jContentPane.add(getDataPanel(), consGridBagConstraints1);
		}
		return jContentPane;
	}

	/**
	 * This method initializes oKCancelPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOKCancelPanel() {
		if (oKCancelPanel == null) {
			oKCancelPanel = new JPanel();
			// A GridLayout with one row gives both buttons the same width, with 2 pixels between
			// them.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setHgap(2);
			oKCancelPanel.setLayout(gridLayout);
			oKCancelPanel.add(getOKButton(), null);
			oKCancelPanel.add(getCancelButton(), null);
		}
		return oKCancelPanel;
	}

	/**
	 * This method initializes oKButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOKButton() {
		if (oKButton == null) {
			oKButton = new JButton();
			oKButton.setText(LeonardoMessages.getString("common.ok"));
			// processCommand matches this command string to trigger the future-period handling.
			oKButton.setActionCommand("OK");
		}
		return oKButton;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(LeonardoMessages.getString("common.cancel"));
			// processCommand handles this command only by passing it on to the superclass.
			cancelButton.setActionCommand("CANCEL");
		}
		return cancelButton;
	}

	/**
	 * This method initializes dataPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getDataPanel() {
		// Three stacked rows: basic data at gridy 0, the bold title at gridy 1 and the
		// capitalisation grid at gridy 2. The order of the add calls does not matter, because each
		// component's row comes from its constraints.
		if (dataPanel == null) {
			dataPanel = new JPanel();
			GridBagConstraints constraintBasicData = new GridBagConstraints();
			GridBagConstraints constraintsKapitalisierungTitle = new GridBagConstraints();
			GridBagConstraints constraintsKapitalisierungPanel = new GridBagConstraints();
			constraintBasicData.gridx = 0;
			constraintBasicData.gridy = 0;
			constraintBasicData.fill = GridBagConstraints.HORIZONTAL;
			constraintBasicData.insets = new Insets(0, 0, 8, 0);
			constraintsKapitalisierungTitle.gridx = 0;
			constraintsKapitalisierungTitle.gridy = 1;
			constraintsKapitalisierungTitle.anchor = GridBagConstraints.WEST;
			constraintsKapitalisierungTitle.insets = new Insets(0, 0, 4, 0);
			constraintsKapitalisierungPanel.gridx = 0;
			constraintsKapitalisierungPanel.gridy = 2;
			dataPanel.setLayout(new GridBagLayout());
			dataPanel.add(getBasicDataPanel(), constraintBasicData);
			dataPanel.add(getKapitalisierungPanel(), constraintsKapitalisierungPanel);
			dataPanel.add(getCapTitle(), constraintsKapitalisierungTitle);
		}
		return dataPanel;
	}

	/**
	 * This method initializes eaLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getEaLabel() {
		if (eaLabel == null) {
			eaLabel = new JLabel();
			eaLabel.setText(LeonardoMessages.getString("schaetzung.erwerbsausfall"));
		}
		return eaLabel;
	}

	/**
	 * This method initializes wspLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getWspLabel() {
		if (wspLabel == null) {
			wspLabel = new JLabel();
			wspLabel.setText(LeonardoMessages.getString("schaetzung.weiterer_schaden"));
		}
		return wspLabel;
	}

	/**
	 * This method initializes eACap
	 * 
	 * @return com.calbetra.swing.IFComboBox
	 */
	private IFComboBox getEACap() {
		if (eACap == null) {
			eACap = new IFComboBox();
			// Index value type: load, save and the change checks exchange the item position, 0 or
			// 1, from the list fillCapCombo builds. isEaParamsChanged compares this value with an
			// int from simplificator using equals.
			eACap.setValueType(IFComboBox.VALUE_INDEX);
		}
		return eACap;
	}

	/**
	 * This method initializes wspCap
	 * 
	 * @return com.calbetra.swing.IFComboBox
	 */
	private IFComboBox getWspCap() {
		if (wspCap == null) {
			wspCap = new IFComboBox();
			// Index value type, so load's default of 1 selects the second of the two items added
			// by fillCapCombo.
			wspCap.setValueType(IFComboBox.VALUE_INDEX);
		}
		return wspCap;
	}

	/**
	 * This method initializes eATemp
	 * 
	 * @return com.calbetra.swing.IFCheckBox
	 */
	private IFCheckBox getEATemp() {
		if (eATemp == null) {
			eATemp = new IFCheckBox();
			eATemp.setText(LeonardoMessages.getString(SCHAETZUNG_TEMP_BIS_ALTER));
		}
		return eATemp;
	}

	/**
	 * This method initializes eAEndalter
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	private IFIntegerField getEAEndalter() {
		if (eAEndalter == null) {
			eAEndalter = new IFIntegerField();
			// Only this end-age field sets a column count. The other three use the field's default
			// width.
			eAEndalter.setColumns(4);
		}
		return eAEndalter;
	}

	/**
	 * This method initializes gtLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getGtLabel() {
		if (gtLabel == null) {
			gtLabel = new JLabel();
			gtLabel.setText(LeonardoMessages.getString("schaetzung.geburtsdatum"));
		}
		return gtLabel;
	}

	/**
	 * This method initializes birthdate
	 * 
	 * @return com.calbetra.swing.IFDateLabel
	 */
	private IFDateLabel getBirthdate() {
		if (birthdate == null) {
			birthdate = new IFDateLabel();
			birthdate.setText("01.02.1970");
		}
		return birthdate;
	}

	/**
	 * This method initializes utLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getUtLabel() {
		if (utLabel == null) {
			utLabel = new JLabel();
			utLabel.setText(LeonardoMessages.getString("schaetzung.unfalldatum"));
		}
		return utLabel;
	}

	/**
	 * This method initializes geschlechtLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getGeschlechtLabel() {
		if (geschlechtLabel == null) {
			geschlechtLabel = new JLabel();
			geschlechtLabel.setText(LeonardoMessages.getString("schaetzung.geschlecht"));
		}
		return geschlechtLabel;
	}

	/**
	 * This method initializes basicDataPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBasicDataPanel() {
		// A 4-column by 3-row grid. Row 0 holds the last-name label and value, then the first-name
		// label and value. Row 1 holds birthdate and gender with their labels. Row 2 holds only
		// the accident date with its label. Value columns 1 and 3 carry weightx, so they absorb
		// extra width, and the 12-pixel right inset after column 1 separates the two label/value
		// pairs.
		if (basicDataPanel == null) {
			basicDataPanel = new JPanel();
			GridBagConstraints consGridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints15 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints17 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints16 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints110 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints210 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints consGridBagConstraints4 = new GridBagConstraints();
			consGridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints3.gridx = 1;
			consGridBagConstraints3.gridy = 0;
			consGridBagConstraints3.insets = new Insets(0, 0, 4, 12);
			consGridBagConstraints210.gridx = 2;
			consGridBagConstraints210.gridy = 0;
			consGridBagConstraints210.anchor = GridBagConstraints.WEST;
			consGridBagConstraints210.insets = new Insets(0, 0, 4, 4);
			consGridBagConstraints4.weightx = 1.0;
			consGridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints4.gridx = 3;
			consGridBagConstraints4.gridy = 0;
			consGridBagConstraints4.insets = new Insets(0, 0, 4, 0);
			consGridBagConstraints110.gridy = 0;
			consGridBagConstraints110.gridx = 0;
			consGridBagConstraints110.anchor = GridBagConstraints.WEST;
			consGridBagConstraints110.insets = new Insets(0, 0, 4, 4);
			consGridBagConstraints14.gridx = 1;
			consGridBagConstraints14.gridy = 1;
			consGridBagConstraints14.insets = new Insets(0, 0, 4, 12);
			consGridBagConstraints14.weightx = 1.0;
			consGridBagConstraints14.anchor = GridBagConstraints.WEST;
			consGridBagConstraints15.gridx = 2;
			consGridBagConstraints15.gridy = 1;
			consGridBagConstraints15.insets = new Insets(0, 0, 4, 4);
			consGridBagConstraints17.gridx = 3;
			consGridBagConstraints17.gridy = 1;
			consGridBagConstraints17.weightx = 1.0;
			consGridBagConstraints17.anchor = GridBagConstraints.WEST;
			consGridBagConstraints12.gridx = 0;
			consGridBagConstraints12.gridy = 2;
			consGridBagConstraints12.insets = new Insets(0, 0, 0, 4);
			consGridBagConstraints13.gridx = 0;
			consGridBagConstraints13.gridy = 1;
			consGridBagConstraints13.insets = new Insets(0, 0, 4, 4);
			consGridBagConstraints13.anchor = GridBagConstraints.WEST;
			consGridBagConstraints12.anchor = GridBagConstraints.WEST;
			consGridBagConstraints16.gridx = 1;
			consGridBagConstraints16.gridy = 2;
			consGridBagConstraints16.anchor = GridBagConstraints.WEST;
			consGridBagConstraints16.insets = new Insets(0, 0, 0, 12);
			consGridBagConstraints17.insets = new Insets(0, 0, 4, 0);
			basicDataPanel.setLayout(new GridBagLayout());
			basicDataPanel.add(getUtLabel(), consGridBagConstraints12);
			basicDataPanel.add(getGtLabel(), consGridBagConstraints13);
			basicDataPanel.add(getBirthdate(), consGridBagConstraints14);
			basicDataPanel.add(getGeschlechtLabel(), consGridBagConstraints15);
			basicDataPanel.add(getAccident(), consGridBagConstraints16);
			basicDataPanel.add(getGender(), consGridBagConstraints17);
			basicDataPanel.add(getLastNameLabel(), consGridBagConstraints110);
			basicDataPanel.add(getFirstNameLabel(), consGridBagConstraints210);
			basicDataPanel.add(getNachname(), consGridBagConstraints3);
			basicDataPanel.add(getVorname(), consGridBagConstraints4);
		}
		return basicDataPanel;
	}

	/**
	 * This method initializes kapitalisierungPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getKapitalisierungPanel() {
		// A 4-column grid with one row per damage kind: erwerbsausfall at gridy 0, haushaltschaden
		// at 1, betreuungsschaden at 2 and weiterer schaden at 3. The columns are label,
		// capitalisation combo, checkbox and end-age field. Only column 3 has weightx and
		// horizontal fill, so the end-age fields take the extra width. Rows 0 and 1 keep a 2-pixel
		// bottom gap.
		if (kapitalisierungPanel == null) {
			kapitalisierungPanel = new JPanel();
			GridBagConstraints constraintsEaCap = new GridBagConstraints();
			GridBagConstraints constraintsEaTemp = new GridBagConstraints();
			GridBagConstraints constraintsEaLabel = new GridBagConstraints();
			GridBagConstraints constraintsEaEndalter = new GridBagConstraints();
			GridBagConstraints constraintsHhLabel = new GridBagConstraints();
			GridBagConstraints constraintsBsLabel = new GridBagConstraints();
			GridBagConstraints constraintsHhCap = new GridBagConstraints();
			GridBagConstraints constraintsBsCap = new GridBagConstraints();
			GridBagConstraints constraintsBsTemp = new GridBagConstraints();
			GridBagConstraints constraintsHhTemp = new GridBagConstraints();
			GridBagConstraints constraintsHhEndalter = new GridBagConstraints();
			GridBagConstraints constraintsBsEndalter = new GridBagConstraints();
			GridBagConstraints constraintsWspEndalter = new GridBagConstraints();
			GridBagConstraints constraintsWspTemp = new GridBagConstraints();
			GridBagConstraints constraintsWspCap = new GridBagConstraints();
			GridBagConstraints constraintsWspLabel = new GridBagConstraints();
			constraintsBsCap.fill = GridBagConstraints.HORIZONTAL;
			constraintsBsCap.gridx = 1;
			constraintsBsCap.gridy = 2;
			constraintsBsCap.insets = new Insets(0, 0, 0, 4);
			constraintsBsLabel.gridx = 0;
			constraintsBsLabel.gridy = 2;
			constraintsBsLabel.anchor = GridBagConstraints.WEST;
			constraintsBsLabel.insets = new Insets(0, 0, 0, 4);
			constraintsHhLabel.gridx = 0;
			constraintsHhLabel.gridy = 1;
			constraintsHhLabel.anchor = GridBagConstraints.WEST;
			constraintsHhLabel.insets = new Insets(0, 0, 2, 4);
			constraintsEaCap.gridx = 1;
			constraintsEaCap.gridy = 0;
			constraintsEaCap.fill = GridBagConstraints.HORIZONTAL;
			constraintsEaCap.insets = new Insets(0, 0, 2, 4);
			constraintsEaEndalter.gridx = 3;
			constraintsEaEndalter.gridy = 0;
			constraintsEaEndalter.weightx = 1.0;
			constraintsEaEndalter.fill = GridBagConstraints.HORIZONTAL;
			constraintsEaEndalter.insets = new Insets(0, 0, 2, 0);
			constraintsEaTemp.gridx = 2;
			constraintsEaTemp.gridy = 0;
			constraintsEaTemp.insets = new Insets(0, 0, 2, 4);
			constraintsEaLabel.gridx = 0;
			constraintsEaLabel.gridy = 0;
			constraintsEaLabel.insets = new Insets(0, 0, 2, 4);
			constraintsHhCap.fill = GridBagConstraints.HORIZONTAL;
			constraintsHhCap.gridx = 1;
			constraintsHhCap.gridy = 1;
			constraintsHhCap.insets = new Insets(0, 0, 2, 4);
			constraintsHhEndalter.weightx = 1.0;
			constraintsHhEndalter.fill = GridBagConstraints.HORIZONTAL;
			constraintsHhEndalter.gridx = 3;
			constraintsHhEndalter.gridy = 1;
			constraintsBsEndalter.weightx = 1.0;
			constraintsBsEndalter.fill = GridBagConstraints.HORIZONTAL;
			constraintsBsEndalter.gridx = 3;
			constraintsBsEndalter.gridy = 2;
			constraintsBsTemp.gridx = 2;
			constraintsBsTemp.gridy = 2;
			constraintsBsTemp.insets = new Insets(0, 0, 0, 4);
			constraintsHhTemp.gridx = 2;
			constraintsHhTemp.gridy = 1;
			constraintsHhTemp.insets = new Insets(0, 0, 2, 4);
			constraintsEaLabel.anchor = GridBagConstraints.WEST;
			constraintsEaEndalter.anchor = GridBagConstraints.WEST;
			constraintsWspEndalter.weightx = 1.0;
			constraintsWspEndalter.fill = GridBagConstraints.HORIZONTAL;
			constraintsWspEndalter.gridx = 3;
			constraintsWspEndalter.gridy = 3;
			constraintsWspTemp.gridx = 2;
			constraintsWspTemp.gridy = 3;
			constraintsWspTemp.insets = new Insets(0, 0, 0, 4);
			constraintsWspCap.fill = GridBagConstraints.HORIZONTAL;
			constraintsWspCap.gridx = 1;
			constraintsWspCap.gridy = 3;
			constraintsWspCap.insets = new Insets(0, 0, 0, 4);
			constraintsWspLabel.gridx = 0;
			constraintsWspLabel.gridy = 3;
			constraintsWspLabel.anchor = GridBagConstraints.WEST;
			constraintsWspLabel.insets = new Insets(0, 0, 0, 4);
			kapitalisierungPanel.setLayout(new GridBagLayout());
			kapitalisierungPanel.add(getEaLabel(), constraintsEaLabel);
			kapitalisierungPanel.add(getEACap(), constraintsEaCap);
			kapitalisierungPanel.add(getEATemp(), constraintsEaTemp);
			kapitalisierungPanel.add(getEAEndalter(), constraintsEaEndalter);
			kapitalisierungPanel.add(getHhLabel(), constraintsHhLabel);
			kapitalisierungPanel.add(getBsLabel(), constraintsBsLabel);
			kapitalisierungPanel.add(getHHCap(), constraintsHhCap);
			kapitalisierungPanel.add(getBSCap(), constraintsBsCap);
			kapitalisierungPanel.add(getHHTemp(), constraintsHhTemp);
			kapitalisierungPanel.add(getBSTemp(), constraintsBsTemp);
			kapitalisierungPanel.add(getHHEndalter(), constraintsHhEndalter);
			kapitalisierungPanel.add(getBSEndalter(), constraintsBsEndalter);
			kapitalisierungPanel.add(getWspLabel(), constraintsWspLabel);
			kapitalisierungPanel.add(getWspCap(), constraintsWspCap);
			kapitalisierungPanel.add(getWspTemp(), constraintsWspTemp);
			kapitalisierungPanel.add(getWspEndalter(), constraintsWspEndalter);
		}
		return kapitalisierungPanel;
	}

	/**
	 * This method initializes accident
	 * 
	 * @return com.calbetra.swing.IFDateLabel
	 */
	private IFDateLabel getAccident() {
		if (accident == null) {
			accident = new IFDateLabel();
			accident.setText("16.08.1997");
		}
		return accident;
	}

	/**
	 * This method initializes gender
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getGender() {
		if (gender == null) {
			gender = new JLabel();
			// Initial text only: load sets male or female from the model.
			gender.setText(LeonardoMessages.getString("male"));
		}
		return gender;
	}

	/**
	 * This method initializes capTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getCapTitle() {
		if (capTitle == null) {
			capTitle = new JLabel();
			capTitle.setText(LeonardoMessages.getString("schaetzung.kapitalisierung"));
		}
		return capTitle;
	}

	/**
	 * This method initializes hhLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getHhLabel() {
		if (hhLabel == null) {
			hhLabel = new JLabel();
			hhLabel.setText(LeonardoMessages.getString("schaetzung.haushaltschaden"));
		}
		return hhLabel;
	}

	/**
	 * This method initializes bsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getBsLabel() {
		if (bsLabel == null) {
			bsLabel = new JLabel();
			bsLabel.setText(LeonardoMessages.getString("schaetzung.betreuungsschaden"));
		}
		return bsLabel;
	}

	/**
	 * This method initializes hHCap
	 * 
	 * @return com.calbetra.swing.IFComboBox
	 */
	private IFComboBox getHHCap() {
		if (hHCap == null) {
			hHCap = new IFComboBox();
			// Index value type, matching the int comparison in isHhParamsChanged.
			hHCap.setValueType(IFComboBox.VALUE_INDEX);
		}
		return hHCap;
	}

	/**
	 * This method initializes bSCap
	 * 
	 * @return com.calbetra.swing.IFComboBox
	 */
	private IFComboBox getBSCap() {
		if (bSCap == null) {
			bSCap = new IFComboBox();
			bSCap.setValueType(IFComboBox.VALUE_INDEX);
		}
		return bSCap;
	}

	/**
	 * This method initializes hHTemp
	 * 
	 * @return com.calbetra.swing.IFCheckBox
	 */
	private IFCheckBox getHHTemp() {
		if (hHTemp == null) {
			hHTemp = new IFCheckBox();
			hHTemp.setText(LeonardoMessages.getString("schaetzung.tempbisalter"));
		}
		return hHTemp;
	}

	/**
	 * This method initializes bSTemp
	 * 
	 * @return com.calbetra.swing.IFCheckBox
	 */
	private IFCheckBox getBSTemp() {
		if (bSTemp == null) {
			bSTemp = new IFCheckBox();
			bSTemp.setText(LeonardoMessages.getString("schaetzung.tempbisalter"));
		}
		return bSTemp;
	}

	/**
	 * This method initializes wspTemp
	 * 
	 * @return com.calbetra.swing.IFCheckBox
	 */
	private IFCheckBox getWspTemp() {
		if (wspTemp == null) {
			wspTemp = new IFCheckBox();
			wspTemp.setText(LeonardoMessages.getString("schaetzung.tempbisalter"));
		}
		return wspTemp;
	}

	/**
	 * This method initializes hHEndalter
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	private IFIntegerField getHHEndalter() {
		if (hHEndalter == null) {
			hHEndalter = new IFIntegerField();
		}
		return hHEndalter;
	}

	/**
	 * This method initializes bSEndalter
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	private IFIntegerField getBSEndalter() {
		if (bSEndalter == null) {
			bSEndalter = new IFIntegerField();
		}
		return bSEndalter;
	}

	/**
	 * This method initializes wspEndalter
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	private IFIntegerField getWspEndalter() {
		if (wspEndalter == null) {
			wspEndalter = new IFIntegerField();
		}
		return wspEndalter;
	}

	/**
	 * Each call appends two items, so a combo filled twice would hold four. initialize calls this
	 * once per combo, which makes 0 and 1 the only valid index values.
	 */
	private void fillCapCombo(IFComboBox combo) {
		combo.addItem(LeonardoMessages.getString("schaetzung.aktivitaet"));
		combo.addItem(LeonardoMessages.getString("schaetzung.mortalitaet"));
	}

	/**
	 * A checked flag enables the field with a white background and fills an empty field with the
	 * AHV age. An unchecked flag disables the field and gives it the result-field color without
	 * clearing its value.
	 */
	private void updateEEEnable(IFCheckBox temp, IFIntegerField age) {
		if (booleanValue(temp.getValue())) {
			age.setEnabled(true);
			age.setBackground(Color.white);
			if (age.getValue() == null) {
				age.setValue(getAHVAge());
			}
		} else {
			age.setEnabled(false);
			age.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
	}

	private int getAHVAge() {
		return mAhvAge;
	}

	/**
	 * This method initializes lastNameLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLastNameLabel() {
		if (lastNameLabel == null) {
			lastNameLabel = new JLabel();
			lastNameLabel.setText(LeonardoMessages.getString("schaetzung.nachname"));
		}
		return lastNameLabel;
	}

	/**
	 * This method initializes firstNameLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFirstNameLabel() {
		if (firstNameLabel == null) {
			firstNameLabel = new JLabel();
			firstNameLabel.setText(LeonardoMessages.getString("schaetzung.vorname"));
		}
		return firstNameLabel;
	}

	/**
	 * This method initializes nachname
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getNachname() {
		if (nachname == null) {
			nachname = new JLabel();
			// Initial text is the label's own message key text. load replaces it with the model's
			// last name, or empty text.
			nachname.setText(LeonardoMessages.getString("schaetzung.nachname"));
		}
		return nachname;
	}

	/**
	 * This method initializes vorname
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getVorname() {
		if (vorname == null) {
			vorname = new JLabel();
			// Initial text is replaced by load with the model's first name, or empty text.
			vorname.setText(LeonardoMessages.getString("schaetzung.vorname"));
		}
		return vorname;
	}

	@Override
	public void processCommand(Component source, String command, Object param) {
		// Both flags are decided before the superclass runs. They compare the widgets with the
		// values simplificator still holds.
		boolean cleanFuturePeriods = false;
		boolean restoreFuturePeriods = false;
		// For Cancel, and for OK with no future periods, both flags stay false and only the
		// superclass handling runs.
		if (command.equals("OK")) {
			// only relevant when future periods exist
			if (simplificator.hasFuturePeriods()) {
				// Only erwerbsausfall and haushaltschaden changes trigger the warning, although a
				// confirmed warning clears the periods of all four kinds.
				boolean eaParamsChanged = isEaParamsChanged();
				boolean hhParamsChanged = isHhParamsChanged();
				if (eaParamsChanged || hhParamsChanged) {
					// parameters changed -> user must confirm deleting the
					// future periods, otherwise the dialog stays open
					int result = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
					if (result != JOptionPane.OK_OPTION) {
						// Returning here skips super.processCommand and the period handling
						// entirely.
						return;
					}
					cleanFuturePeriods = true;
				} else {
					restoreFuturePeriods = true;
				}
			}
		}
		// Clearing runs synchronously after the superclass call. Recomputing is deferred further,
		// in the branch below.
		super.processCommand(source, command, param);
		if (cleanFuturePeriods) {
			// clean future periods
			simplificator.cleanEaPeriods(true);
			simplificator.cleanHhPeriods(true);
			simplificator.cleanBsPeriods(true);
			simplificator.cleanWspPeriods(true);
		} else if (restoreFuturePeriods) {
			// invokeLater queues the recomputation on the event thread, so it runs only after this
			// call and the rest of the current event handling have finished.
			SwingUtilities.invokeLater(() -> {
				// recompute the amounts of the future periods
				simplificator.updateEaPeriodsBetrag(true);
				simplificator.updateHhPeriodsBetrag(true);
				simplificator.updateBsPeriodsBetrag(true);
				simplificator.updateWspPeriodsBetrag(true);
			});
		}

	}

	/**
	 * Compares in the order capitalisation index, then flag, then end age, and returns at the
	 * first difference. For example, with a stored end age of 65, an AHV age of 65, the flag on in
	 * both places and an equal index, an empty field gives false and 60 gives true.
	 */
	private boolean isEaParamsChanged() {
		// check if Erwerbsausfall parameters are changed
		int currentEaCap = simplificator.getEACap();
		if (!getEACap().getValue().equals(currentEaCap)) {
			return true;
		}
		boolean currentEaTemp = simplificator.getEATemp();
		boolean eaTemp = getEATemp().getValue();
		if (currentEaTemp != eaTemp) {
			return true;
		}
		// Without the temp flag the end age is not used (the simplificator gives -1).
		if (!eaTemp) {
			return false;
		}
		int currentEaEndAge = simplificator.getEAEndage();
		Number lEndalter = getEAEndalter().getValue();
		// An empty end-age field is saved as null, which means the AHV age, so it is compared as
		// the AHV age.
		if (lEndalter == null) {
			return (currentEaEndAge != getAHVAge());
		}
		return (currentEaEndAge != lEndalter.intValue());
	}

	/**
	 * Applies the same rules as isEaParamsChanged to the household row: a differing index or flag
	 * means changed, an unchecked flag ignores the end age, and an empty field counts as the AHV
	 * age. For example, with a stored end age of 70, an AHV age of 65 and an empty field, the
	 * result is true.
	 */
	private boolean isHhParamsChanged() {
		// check if Haushaltschaden parameters are changed
		int currentHhCap = simplificator.getHHCap();
		if (!getHHCap().getValue().equals(currentHhCap)) {
			return true;
		}
		boolean currentHhTemp = simplificator.getHHTemp();
		boolean hhTemp = getHHTemp().getValue();
		if (currentHhTemp != hhTemp) {
			return true;
		}
		// With the flag off, the end age plays no part in the comparison.
		if (!hhTemp) {
			return false;
		}
		int currentHhEndAge = simplificator.getHHEndage();
		Number lEndalter = getHHEndalter().getValue();
		// An empty field is compared as the AHV age, because save stores both cases as null.
		if (lEndalter == null) {
			return (currentHhEndAge != getAHVAge());
		}
		return (currentHhEndAge != lEndalter.intValue());
	}
}
