package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {

	public static final Icon warningIcon = Images.ATTENTION_ICON;

	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	private JButton okButton;

	private JButton backButton;

	private JButton nextButton;

	private ObjectSpaceManager manager;
	private Calendar lowerCal;

	private boolean dateEditorAlive;

	private InsuranceDeathPanel insurancePanel;
	private Date billingDate;
	private JPanel cardsPanel;

	private JPanel pageOnePanel;

	private int mode = 1;

	private JPanel citationAndButtonsPanel;

	private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
	private DeathBvRentenFloatEditor periodsTableRentenFloatEditor;
	private DeathBvRentenFloatEditor koordinationTableRentenFloatEditor;
	private DeathBvRentenBetragEditor bvRentenBetragEditor;
	private DeathBvRentenDateEditor bvRentenDateEditor;

	private DeathBvParametersPanel deathBvParametersPanel;

	private Date ahvDate;
	private NamedPerson harmed;
	private NamedPerson partner;

	private List<NamedPerson> persons;

	private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
	private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;

	private DeathBvKoordinationTableModel deathBvKoordinationTableModel;

	private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
	private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
	private DeathBvInsuranceHeaderPanel weitereLohnHeaderRenderer;

	private JLabel bvgWarningLabel;

	private String teuerungLeoVersionStr = "15";

	private JRadioButton witweStartingValueModeButton;
	private JRadioButton waisenStartingValueModeButton;

	private JButton saveButton;

	private boolean witweSelected;
	private boolean waisenSelected;


	/**
	 * Maps mode to the page shown in the title. The wizard uses modes 1, 2, 3 and 5, so mode 5 is
	 * shown as page 4 (" - 4|4"). Any other mode gives no suffix.
	 */
	private String getPageNumberString() {
		switch(mode) {
		case 1:
			return " - 1|4";
		case 2:
			return " - 2|4";
		case 3:
			return " - 3|4";
		case 5:
			return " - 4|4";
		default:
			return "";
		}
	}

	/**
	 * Check if the given date lies before the lower date limit
	 * @param cal calendar to check
	 * @return true, if date lies before lowerCal
	 */
	public boolean dateTooEarly(Calendar cal) {
		// A null calendar is never too early. A date equal to lowerCal is not too early either,
		// because before() is strict.
		return cal != null && cal.before(lowerCal);
	}

	/***********************************************************
	 * UI Initialization Methods                               *
	 ***********************************************************/

	/**
	 * Get Citation Panel with Buttons
	 */
	private JPanel getCitationAndButtonsPanel() {
		// Built once and cached, so getButtonsPanel runs once and the button fields are assigned
		// only once.
		if(citationAndButtonsPanel == null) {
			citationAndButtonsPanel = new JPanel(new GridBagLayout());
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
			panel.add(getCitationPanel(), BorderLayout.CENTER);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			citationAndButtonsPanel.add(panel, constraints);

			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			// A weight of 1 on the buttons cell takes the spare width, which keeps the citation on
			// the left and the buttons on the right.
			constraints.weightx = 1;
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}


	/**
	 * Create buttons panel (navigation, save, ok, reset & cancel)
	 * @return JPanel buttons panel
	 */
	private JPanel getButtonsPanel() {
		// Assigns okButton, backButton and nextButton on every call. Callers must go through the
		// cached getCitationAndButtonsPanel.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> {
			handleCancel();
		});
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> {
			handleOk();
		});
		// The dialog starts on page 1. OK is only enabled on the last page, and Back is not
		// available on the first.
		okButton.setEnabled(false);
		backButton = new JButton(InputMessages.getString("sake.button.back"));
		backButton.addActionListener(e -> {
			handleBack();
		});
		backButton.setEnabled(false);
		nextButton = new JButton(InputMessages.getString("sake.button.next"));
		nextButton.addActionListener(e -> {
			handleNext();
		});

		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
		resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
		resetDataButton.addActionListener(e -> {
			resetData();
		});

		panel.add(backButton);
		panel.add(nextButton);
		panel.add(getSaveButton());
		panel.add(okButton);
		panel.add(resetDataButton);
		panel.add(cancelButton);
		return panel;
	}


	/**
	 * Save-Button
	 * @return the save button
	 */
	private JButton getSaveButton() {
		if(saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
			saveButton.addActionListener(e -> {
				handleSave();
			});
		}
		return saveButton;
	}


	private void handleCancel() {
		// Closes without saving. Data already written by Save stays in the object space.
		setVisible(false);
		dispose();
	}


	/**
	 * Try to stop editing.
	 * @return false is editing could not be stopped (e.g. value is invalid)
	 */
	protected boolean stopEditors() {

		// Editors are stopped in a fixed order, and the first refusal ends the chain. Later
		// editors keep their pending value, and the caller aborts the action.
		boolean result = true;

		// The date editor is only stopped while it is marked alive.
		if(dateEditorAlive) {
			result = bvRentenDateEditor.stopCellEditing();
		}
		if(result) {
			result = periodsTableRentenFloatEditor.stopCellEditing();
		}
		if(result) {
			result = koordinationTableRentenFloatEditor.stopCellEditing();
		}
		if(result) {
			result = bvRentenBetragEditor.stopCellEditing();
		}
		if(result) {
			result = deathBvEditableLeistungenOverviewPanel.stopCellEditing();
		}
		return result;
	}


	/**
	 * Get NamedVector with name "name". If not present in manager, create new one and add it.
	 * @param name
	 * @return NamedVector with the given name
	 */
	public NamedVector getNamedVector(String name) {

		NamedVector namedVector = null;
		// A missing name is not an error here. The lookup falls through, and a new vector is
		// created and registered. A name bound to another type throws ClassCastException from the
		// cast.
		try {
			namedVector = (NamedVector)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e) {
		}
		if(namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}
		return namedVector;
	}


	/**
	 * Get NamedString with name "name". If not present in manager, create new one and add it.
	 * @param name
	 * @return NamedString with the given name
	 */
	public NamedString getNamedString(String name) {

		NamedString namedString = null;
		try {
			namedString = (NamedString)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e) {
		}
		if(namedString == null) {
			namedString = new NamedString(name, manager);
			manager.addObject(namedString);
		}
		return namedString;
	}



	/**
	 * User close dialog with "ok", generate object space from closed dialog
	 */
	private void handleOk() {
		// Open editors must be committed first so their values are part of the save. If a value is
		// invalid, the dialog stays open and nothing is written.
		if (!stopEditors()) {
			return;
		}

		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		// Declining the overwrite warning leaves the dialog open and the object space untouched.
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		// Data is saved before the export and the icon update, so both read the new values.
		saveAllData();

		insurancePanel.clearIsDoubleEinkommenProblem();
		insurancePanel.updateBvInputRechnerIcon();

		// Exported to the GUI before the dialog is disposed.
		exportDataToGUI();
		setVisible(false);
		dispose();
	}


	/**
	 * Store all entered data into NamedVector's so it can be displayed later, stored afterwards
	 */
	private void saveAllData() {
		NamedVector basicDataVec = getNamedVector("deathBvInputRechnerBasicData");
		saveBasicData(basicDataVec);

		NamedString teuerungLeoVersion = getNamedString("deathBvInputRechnerTeuerungVersion");
		teuerungLeoVersion.setValue(teuerungLeoVersionStr);

		NamedBoolean witweSelectedNamedBoolean = getNamedBoolean("deathBvInputRechnerWitweSelected");
		witweSelectedNamedBoolean.setValue(witweSelected);

		NamedBoolean waisenSelectedNamedBoolean = getNamedBoolean("deathBvInputRechnerWaisenSelected");
		waisenSelectedNamedBoolean.setValue(waisenSelected);

		NamedVector personsBirthDates = getNamedVector("deathBvInputRechnerPersonsBirthDates");
		saveBirthDates(personsBirthDates);

		// Only the first five columns of the periods table are stored per row.
		NamedVector rentenPeriodsVec = getNamedVector("deathBvInputRechnerPeriodsTableModel");
		saveRentenPeriodsTableModel(rentenPeriodsVec);

		deathBvParametersPanel.saveData();

		deathBvLeistungsdauerPanel.saveData();

		NamedVector leistungenNachBvgVec = getNamedVector("deathBvInputRechnerLeistungenNachBvgTableModel");
		saveAbstractTableModel(leistungenNachBvgVec, getLeistungenNachBvgPanel().getModel());

		NamedVector leistungenNachReglementVec = getNamedVector("deathBvInputRechnerLeistungenNachReglementTableModel");
		saveAbstractTableModel(leistungenNachReglementVec, getLeistungenNachReglementPanel().getModel());

		getBvKoordinationParametersPanel().saveData();

		NamedVector koordinationVec = getNamedVector("deathBvInputRechnerKoordinationTableModel");
		saveAbstractTableModel(koordinationVec, deathBvKoordinationTableModel);

		NamedVector overviewTableVec = getNamedVector("deathBvInputRechnerOverviewTableModel");
		saveAbstractTableModel(overviewTableVec, getLeistungenOverviewPanel().getModel());

		NamedVector additionalMarkerVec = getNamedVector("deathBvWizardAdditionalMarkers");
		saveAdditionalMarkers(additionalMarkerVec);

		NamedVector editableOverviewTableVec = getNamedVector("deathBvInputRechnerEditableOverviewTableModel");
		saveAbstractTableModel(editableOverviewTableVec, getEditableLeistungenOverviewPanel().getModel());

		NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("deathBvWizardEditCheckBox");
		editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());

		NamedInteger ivMode = getNamedInteger("deathBvInputRechnerIvMode");
		ivMode.setValue(ivHeaderRenderer.getMode());

		NamedInteger uvgMvMode = getNamedInteger("deathBvInputRechnerUvgMvMode");
		uvgMvMode.setValue(uvgMvHeaderRenderer.getMode());

		NamedInteger weitereLohnMode = getNamedInteger("deathBvInputRechnerWeitereLohnMode");
		weitereLohnMode.setValue(weitereLohnHeaderRenderer.getMode());

		// The current page is stored so the wizard can reopen at it.
		saveBookmark();
		saveWizardVersion();

		// Write a copy of harmed's birthdate to objectspace.
		NamedDate gtDate = getNamedDate("bvDeathHarmedGt");
		gtDate.setValue(harmed.getBirthdate());
	}


	private void saveBookmark() {
		NamedInteger bookmark = getNamedInteger("deathBvInputRechnerBookmark");
		// Stores the raw mode (1, 2, 3 or 5), not the page number shown to the user.
		bookmark.setValue(mode);
	}


	private void saveRentenPeriodsTableModel(NamedVector namedVector) {

		List<Object> value = new ArrayList<>();
		int rowCount = deathBvRentenPeriodsTableModel.getRowCount();
		for(int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 0));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 1));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 2));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 3));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 4));
			value.add(vec);
		}
		namedVector.setValue(value);
	}


	/**
	 * Each row becomes a list with one entry per column. A RentenPair cell is flattened to
	 * [systemValue, userValue]. Other values are stored as they are.
	 */
	private void saveAbstractTableModel(NamedVector namedVector, AbstractTableModel model) {
		List<Object> value = new ArrayList<>();
		int rowCount = model.getRowCount();
		for(int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<>();
			for(int j = 0; j < model.getColumnCount(); j++) {
				Object obj = model.getValueAt(i, j);
				if(obj instanceof RentenPair) {
					List<Float> rentenPairVec = new ArrayList<>();
					RentenPair rentenPair = (RentenPair)obj;
					rentenPairVec.add(rentenPair.getSystemValue());
					rentenPairVec.add(rentenPair.getUserValue());
					obj = rentenPairVec;
				}
				vec.add(obj);
			}
			value.add(vec);
		}
		namedVector.setValue(value);
	}


	private void saveBirthDates(NamedVector namedVector) {
		// One entry per person, in the same order as the names stored by saveBasicData.
		List<Object> values = persons.stream().map(p -> p.getBirthdate().getTime()).collect(Collectors.toList());
		namedVector.setValue(values);
	}


	private void saveBasicData(NamedVector namedVector) {

		// Positional layout that readers depend on: [lowerCal date, billingDate, ahvDate, sex of
		// harmed, names of persons...]. With two persons, for example, the list holds 6 entries.
		List<Object> values = new ArrayList<>();

		// lowerCal first, billingDate afterwards
		values.add(lowerCal.getTime());
		values.add(billingDate);

		// Third, ahvDate
		values.add(ahvDate);

		// Fourth, gender of harmed (Harmed)
		values.add(Integer.valueOf(harmed.getSex()));

		persons.stream().map(NamedObject::getName).forEach(values::add);

		namedVector.setValue(values);
	}


	/**
	 * User selected "save" in dialog, store the entered data in the object space
	 */
	private void handleSave() {
		// Save keeps the dialog open. It clears the modified flag and marks "regressbv" as
		// unexported.
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		saveAllData();
		setModified(false);

		insurancePanel.signAsUnexported("regressbv");
	}


	/**
	 * Action handler for next button action
	 */
	private boolean handleNext()
	{
		 // Returns false when an editor refuses to stop or page 1 is incomplete. In that case mode
		 // and page stay unchanged.
		 if (!stopEditors()) {
			 return false;
		 }

		 CardLayout cl = (CardLayout) cardsPanel.getLayout();
		 if(mode == 1) {
			 // Only page 1 has mandatory fields that block moving forward.
			 if(!isMandatoryFieldsInPageOneOk()) {
				 return false;
			 }

			 mode = 2;
			 cl.show(cardsPanel, "page2");
			 okButton.setEnabled(false);
			 backButton.setEnabled(true);
		 }
		 else if(mode == 2) {
			 mode = 3;
			 cl.show(cardsPanel, "page3");
			 okButton.setEnabled(false);
			 backButton.setEnabled(true);
		 }
		 else if(mode == 3) {
			 // Page 3 goes straight to mode 5, the last page. From there Next is disabled and OK
			 // becomes available.
			 mode = 5;
			 cl.show(cardsPanel, "page5");
			 nextButton.setEnabled(false);
			 backButton.setEnabled(true);
			 okButton.setEnabled(true);
		 }
		 updateNavigationLabel();
		 updateTitle();

		 updateCitation();

		 return true;
	}


	private void updateTitle() {
		setTitle(LeonardoMessages.getString("BvInputRechner.title") + getPageNumberString());
	}


	/**
	 * User pressed back button
	 */
	private void handleBack() {

		if (stopEditors() == false) {
			return;
		}

		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		if (mode == 5) {
			mode = 3;
			cl.show(cardsPanel, "page3");
			okButton.setEnabled(false);
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		else if(mode == 3) {
			mode = 2;
			cl.show(cardsPanel, "page2");
			okButton.setEnabled(false);
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		else {
			mode = 1;
			cl.show(cardsPanel, "page1");
			nextButton.setEnabled(true);
			backButton.setEnabled(false);
			okButton.setEnabled(false);
		}
		updateNavigationLabel();
		updateTitle();
		updateCitation();
	}


	/** The panel 1 */
	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			pageOnePanel.setBorder(EMPTY_BORDER);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));

			// modePanel: region with mode selection
			JPanel contentModePanel = new JPanel();
			contentModePanel.setLayout(new BoxLayout(contentModePanel, BoxLayout.Y_AXIS));
			contentModePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			contentModePanel.add(getIvStartingValueModeButton());
			// The Witwe option only exists when there is a partner.
			if (partner != null) {
				// partner - witwe
				contentModePanel.add(getWitweStartingValueModeButton());
			}

			List<NamedPerson> children = getChildren(persons);
			// The Waisen option only exists when there are children and no partner. So at most one
			// of the two extra buttons is ever created.
			if(!children.isEmpty() && partner == null) {
				// no partner, children - waise
				contentModePanel.add(getWaisenStartingValueModeButton());
			}

			JPanel WestPanel = new JPanel(new BorderLayout());
			WestPanel.add(contentModePanel, BorderLayout.WEST);
			northPanel.add(WestPanel);

			// periods table
			JPanel panelPeriodsTable = new JPanel(new BorderLayout(5, 5));
			JPanel panelRemoveButtons = new JPanel(new BorderLayout());
			panelRemoveButtons.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
			panelPeriodsTable.add(getPeriodsTable(), BorderLayout.CENTER);
			northPanel.add(panelPeriodsTable);

			// warning panel
			JPanel panelBvgWarning = new JPanel(new BorderLayout());
			panelBvgWarning.add(getBvgWarningLabel(), BorderLayout.WEST);
			panelBvgWarning.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));

			// joined panel
			JPanel panelRBD = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panelRBD.setBorder(BorderFactory.createEmptyBorder(2, 0, 5, 0));
			// The delete button sits in this row next to the BVG warning, not in the periods table
			// panel.
			panelRBD.add(panelRemoveButtons);
			panelRBD.add(Box.createHorizontalStrut(5));
			panelRBD.add(panelBvgWarning);
			northPanel.add(panelRBD);

			// parameters and Leistungsdauer
			northPanel.add(getBvParametersPanel());
			deathBvLeistungsdauerPanel = new DeathBvLeistungsdauerPanel(this, manager);

			northPanel.add(deathBvLeistungsdauerPanel);
			panel.add(northPanel);


			// Button group
			ButtonGroup modeButtonGroup = new ButtonGroup();
			modeButtonGroup.add(getIvStartingValueModeButton());

			if (witweStartingValueModeButton != null) {
				modeButtonGroup.add(witweStartingValueModeButton);
			}

			if (waisenStartingValueModeButton != null) {
				modeButtonGroup.add(waisenStartingValueModeButton);
			}

			// The default selection prefers Witwe, then Waisen. The two flags are set to match,
			// because saveAllData stores them. With neither button, both flags stay false.
			if (witweStartingValueModeButton != null) {
				witweStartingValueModeButton.setSelected(true);
				witweSelected = true;
				waisenSelected = false;
			}
			else if(waisenStartingValueModeButton != null) {
				waisenStartingValueModeButton.setSelected(true);
				witweSelected = false;
				waisenSelected = true;
			}

			pageOnePanel.add(panel, BorderLayout.NORTH);
		}
		return pageOnePanel;
	}


	private Component getBvgWarningLabel() {
		if(bvgWarningLabel == null) {

			bvgWarningLabel = new JLabel(LeonardoMessages.getString("BvInputRechnerDialog.bvgWarningLabel"), warningIcon,
					JLabel.LEFT);
		}
		return bvgWarningLabel;
	}


	public void updateBvgWarningLabelVisibility() {
		// The warning is visible only while some period has a Reglement without BVG.
		boolean visible = deathBvRentenPeriodsTableModel.hasReglementWithoutBvg();
		getBvgWarningLabel().setVisible(visible);
	}
}
