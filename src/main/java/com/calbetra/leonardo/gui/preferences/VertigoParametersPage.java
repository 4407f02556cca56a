/*
 * A Swing preferences panel for Vertigo settings: a properties directory, two exchange directories
 * (stored under the keys "outbox" and "inbox"), and a sender ID and a recipient ID. The
 * constructor sets the application reference, then builds a GridBagLayout grid from lazily created
 * components, then fills the fields from VertigoUtils. Each of the five fields is disabled when
 * the Vertigo configuration already supplies its value, and three boolean flags record this for
 * the three paths. The three browse buttons route through actionPerformed, which opens a directory
 * chooser and writes the chosen path back into the matching field. The owner must call save to
 * write the fields into the application's IFPreferencesModel, possibly restart inbox watching, and
 * check the directories.
 */
package com.calbetra.leonardo.gui.preferences;

import ag.leonardo.commons.config.ConfigLoader;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFTextField;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.util.FileChooserUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel is its own ActionListener and is registered only on its three browse buttons, so every
 * event reaching actionPerformed comes from one of them.
 */
public class VertigoParametersPage extends JPanel implements ActionListener {
	
	/**
	 * These three commands are the only ones actionPerformed reacts to; any other command returns
	 * before a dialog is built.
	 */
	private static final String ACTION_VERTIGO_PROPERTIES = "VERTIGO_PROPERTIES";
	private static final String ACTION_VERTIGO_ZAS_TO_BSV = "VERTIGO_ZAS_TO_BSV";
	private static final String ACTION_VERTIGO_BSV_TO_ZAS = "VERTIGO_BSV_TO_ZAS";
	/**
	 * Marked transient, so Java serialization of the panel skips it and a deserialized panel holds
	 * null here.
	 */
	private transient LeonardoApplication leoApplication;
	private IFButton vertigoBsvToZasPathButton;
	private JLabel vertigoBsvToZasDirectoryLabel;
	private IFTextField vertigoSender;
	private IFTextField vertigoRecipient;
	private IFTextField vertigoBsvToZasPath;
	private IFButton vertigoZasToBsvPathButton;
	private JLabel vertigoZasToBsvDirectoryLabel;
	private IFTextField vertigoZasToBsvPath;
	private JLabel vertigoSenderLabel;
	private JLabel vertigoRecipientLabel;
	private JLabel vertigoPropertiesDirectoryLabel;
	private IFButton vertigoPropertiesPathButton;
	private IFTextField vertigoPropertiesPath;
	/**
	 * Each flag is true when the Vertigo configuration had no value for that path. The flag
	 * decides both whether the field and button are enabled and whether save may write the
	 * preference.
	 */
	private boolean isVertigoPropertiesPathEmpty;
	private boolean isBsvToZasPathEmpty;
	private boolean isZasToBsvPathEmpty;
	private boolean isVertigoSenderIdEmpty;
	private boolean isVertigoRecipientIdEmpty;

	/**
	 * Constructor for the VertigoParametersPage object
	 *
	 * @param lApplication The LeoApplication
	 */
	public VertigoParametersPage ( final LeonardoApplication lApplication ) {
		// Assigned before load(), which passes it to VertigoUtils to look up the sender and
		// recipient IDs.
		leoApplication = lApplication;
		initialize();
		load();
	}
	
	/**
	 * Every getter creates its component on the first call and returns that same instance
	 * afterwards, so initialize, load, actionPerformed and save all work on one shared set of
	 * components.
	 */
	private IFTextField getVertigoSender() {
		if (vertigoSender == null) {
			vertigoSender = new IFTextField();
			vertigoSender.setName("vertigoSender");
			vertigoSender.setColumns(25);

		}
		return vertigoSender;
	}

	private IFTextField getVertigoRecipient() {
		if (vertigoRecipient == null) {
			vertigoRecipient = new IFTextField();
			vertigoRecipient.setName("vertigoRecipient");
			vertigoRecipient.setColumns(25);
		}
		return vertigoRecipient;
	}
	
	private IFTextField getVertigoPropertiesPath() {
		if (vertigoPropertiesPath == null) {
			vertigoPropertiesPath = new IFTextField();
			vertigoPropertiesPath.setName("vertigoPropertiesPath");
			vertigoPropertiesPath.setColumns(25);
		}
		return vertigoPropertiesPath;
	}
	
	private IFTextField getVertigoBsvToZasPath() {
		if (vertigoBsvToZasPath == null) {
			vertigoBsvToZasPath = new IFTextField();
			vertigoBsvToZasPath.setName("vertigoBsvToZasPath");
			vertigoBsvToZasPath.setColumns(25);
		}
		return vertigoBsvToZasPath;
	}
	
	private IFTextField getVertigoZasToBsvPath() {
		if (vertigoZasToBsvPath == null) {
			vertigoZasToBsvPath = new IFTextField();
			vertigoZasToBsvPath.setName("vertigoZasToBsvPath");
			vertigoZasToBsvPath.setColumns(25);
		}
		return vertigoZasToBsvPath;
	}
	
	/**
	 * All three browse buttons share the "suchen" label and differ only in their action command.
	 * The listener is attached later in initialize, not here.
	 */
	private IFButton getVertigoPropertiesPathButton() {
		if (vertigoPropertiesPathButton == null) {
			vertigoPropertiesPathButton = new IFButton();
			vertigoPropertiesPathButton.setName("VertigoPropertiesPathButton");
			vertigoPropertiesPathButton.setText(DialogMessages.getString("suchen"));
			vertigoPropertiesPathButton.setActionCommand(ACTION_VERTIGO_PROPERTIES);
		}
		return vertigoPropertiesPathButton;
	}

	private IFButton getVertigoBsvToZasPathButton() {
		if (vertigoBsvToZasPathButton == null) {
			vertigoBsvToZasPathButton = new IFButton();
			vertigoBsvToZasPathButton.setName("VertigoBsvToZasPathButton");
			vertigoBsvToZasPathButton.setText(DialogMessages.getString("suchen"));
			vertigoBsvToZasPathButton.setActionCommand(ACTION_VERTIGO_BSV_TO_ZAS);
		}
		return vertigoBsvToZasPathButton;
	}
	
	private IFButton getVertigoZasToBsvPathButton() {
		if (vertigoZasToBsvPathButton == null) {
			vertigoZasToBsvPathButton = new IFButton();
			vertigoZasToBsvPathButton.setName("VertigoZasToBsvPathButton");
			vertigoZasToBsvPathButton.setText(DialogMessages.getString("suchen"));
			vertigoZasToBsvPathButton.setActionCommand(ACTION_VERTIGO_ZAS_TO_BSV);
		}
		return vertigoZasToBsvPathButton;
	}
	
	private JLabel getVertigoSenderLabel() {
		if (vertigoSenderLabel == null) {
			vertigoSenderLabel = new JLabel();
			vertigoSenderLabel.setText(VertigoMessages.getString("vertigoSenderLabel"));
		}
		return vertigoSenderLabel;
	}

	private JLabel getVertigoRecipientLabel() {
		if (vertigoRecipientLabel == null) {
			vertigoRecipientLabel = new JLabel();
			vertigoRecipientLabel.setText(VertigoMessages.getString("vertigoRecipientLabel"));
		}
		return vertigoRecipientLabel;
	}
	
	private Component getVertigoPropertiesDirectoryLabel() {
		if (vertigoPropertiesDirectoryLabel == null) {
			vertigoPropertiesDirectoryLabel = new JLabel();
			vertigoPropertiesDirectoryLabel.setName("vertigoPropertiesDirectoryLabel");
			vertigoPropertiesDirectoryLabel.setText(VertigoMessages.getString("vertigoPropertiesVerzeichnis"));
		}
		return vertigoPropertiesDirectoryLabel;
	}
	
	private JLabel getVertigoBsvToZasDirectoryLabel() {
		if (vertigoBsvToZasDirectoryLabel == null) {
			vertigoBsvToZasDirectoryLabel = new JLabel();
			vertigoBsvToZasDirectoryLabel.setName("vertigoBsvToZasDirectoryLabel");
			vertigoBsvToZasDirectoryLabel.setText(VertigoMessages.getString("vertigoBsvToZasVerzeichnis"));
		}
		return vertigoBsvToZasDirectoryLabel;
	}
	
	private JLabel getVertigoZasToBsvDirectoryLabel() {
		if (vertigoZasToBsvDirectoryLabel == null) {
			vertigoZasToBsvDirectoryLabel = new JLabel();
			vertigoZasToBsvDirectoryLabel.setName("vertigoZasToBsvDirectoryLabel");
			vertigoZasToBsvDirectoryLabel.setText(VertigoMessages.getString("vertigoZasToBsvVerzeichnis"));
		}
		return vertigoZasToBsvDirectoryLabel;
	}
	
	/**
	 * Builds a five-row grid: column 0 holds the labels, column 1 the text fields and column 2 the
	 * browse buttons. Rows 3 and 4 (sender, recipient) have no button. It then sets the enabled
	 * state of each field from the configuration.
	 */
	private void initialize() {
		setBorder(BorderFactory.createTitledBorder("Vertigo")); //$NON-NLS-1$
		setName("VertigoParametersPage"); //$NON-NLS-1$
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraintsVertigoPropertiesDirectoryLabel = new GridBagConstraints();
		gridBagConstraintsVertigoPropertiesDirectoryLabel.gridx = 0;
		gridBagConstraintsVertigoPropertiesDirectoryLabel.gridy = 0;
		gridBagConstraintsVertigoPropertiesDirectoryLabel.anchor = GridBagConstraints.WEST;
		// The label insets are top 4, left 0, bottom 0, right 4, so labels sit flush with the left
		// border and keep a 4-pixel gap to the field.
		gridBagConstraintsVertigoPropertiesDirectoryLabel.insets = new Insets(4, 0, 0, 4);
		add(getVertigoPropertiesDirectoryLabel(), gridBagConstraintsVertigoPropertiesDirectoryLabel);

		GridBagConstraints gridBagConstraintsVertigoPropertiesPath = new GridBagConstraints();
		gridBagConstraintsVertigoPropertiesPath.gridx = 1;
		gridBagConstraintsVertigoPropertiesPath.gridy = 0;
		gridBagConstraintsVertigoPropertiesPath.anchor = GridBagConstraints.WEST;
		gridBagConstraintsVertigoPropertiesPath.fill = GridBagConstraints.HORIZONTAL;
		// Every text field gets weightx 1.0 and the other cells get 0 or the default, so all extra
		// width goes to column 1 and the fields stretch while labels and buttons keep their
		// preferred size.
		gridBagConstraintsVertigoPropertiesPath.weightx = 1.0D;
		gridBagConstraintsVertigoPropertiesPath.insets = new Insets(4, 4, 0, 4);
		add(getVertigoPropertiesPath(), gridBagConstraintsVertigoPropertiesPath);

		GridBagConstraints gridBagConstraintsVertigoPropertiesPathButton = new GridBagConstraints();
		gridBagConstraintsVertigoPropertiesPathButton.gridx = 2;
		gridBagConstraintsVertigoPropertiesPathButton.gridy = 0;
		gridBagConstraintsVertigoPropertiesPathButton.anchor = GridBagConstraints.WEST;
		gridBagConstraintsVertigoPropertiesPathButton.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsVertigoPropertiesPathButton.weightx = 0.0D;
		gridBagConstraintsVertigoPropertiesPathButton.insets = new Insets(4, 4, 0, 0);
		add(getVertigoPropertiesPathButton(), gridBagConstraintsVertigoPropertiesPathButton);

		GridBagConstraints gridBagConstraintsVertigoBsvToZasDirectoryLabel = new GridBagConstraints();
		gridBagConstraintsVertigoBsvToZasDirectoryLabel.gridx = 0;
		gridBagConstraintsVertigoBsvToZasDirectoryLabel.gridy = 1;
		gridBagConstraintsVertigoBsvToZasDirectoryLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsVertigoBsvToZasDirectoryLabel.insets = new Insets(4, 0, 0, 4);
		add(getVertigoBsvToZasDirectoryLabel(), gridBagConstraintsVertigoBsvToZasDirectoryLabel);
		
		GridBagConstraints gridBagConstraintsVertigoBsvToZasPath = new GridBagConstraints();
		gridBagConstraintsVertigoBsvToZasPath.gridx = 1;
		gridBagConstraintsVertigoBsvToZasPath.gridy = 1;
		gridBagConstraintsVertigoBsvToZasPath.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsVertigoBsvToZasPath.weightx = 1.0D;
		gridBagConstraintsVertigoBsvToZasPath.insets = new Insets(4, 4, 0, 4);
		add(getVertigoBsvToZasPath(), gridBagConstraintsVertigoBsvToZasPath);

		// With no anchor or fill set, this button and the ZasToBsv button use the
		// GridBagConstraints defaults (CENTER, NONE), unlike the properties button, which fills
		// its cell horizontally.
		GridBagConstraints gridBagConstraintsVertigoBsvToZasButton = new GridBagConstraints();
		gridBagConstraintsVertigoBsvToZasButton.gridx = 2;
		gridBagConstraintsVertigoBsvToZasButton.gridy = 1;
		gridBagConstraintsVertigoBsvToZasButton.insets = new Insets(4, 4, 0, 0);
		add(getVertigoBsvToZasPathButton(), gridBagConstraintsVertigoBsvToZasButton);
		
		GridBagConstraints gridBagConstraintsVertigoZasToBsvDirectoryLabel = new GridBagConstraints();
		gridBagConstraintsVertigoZasToBsvDirectoryLabel.gridx = 0;
		gridBagConstraintsVertigoZasToBsvDirectoryLabel.gridy = 2;
		gridBagConstraintsVertigoZasToBsvDirectoryLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsVertigoZasToBsvDirectoryLabel.insets = new Insets(4, 0, 0, 4);
		add(getVertigoZasToBsvDirectoryLabel(), gridBagConstraintsVertigoZasToBsvDirectoryLabel);

		GridBagConstraints gridBagConstraintsVertigoZasToBsvPath = new GridBagConstraints();
		gridBagConstraintsVertigoZasToBsvPath.gridx = 1;
		gridBagConstraintsVertigoZasToBsvPath.gridy = 2;
		gridBagConstraintsVertigoZasToBsvPath.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsVertigoZasToBsvPath.weightx = 1.0D;
		gridBagConstraintsVertigoZasToBsvPath.insets = new Insets(4, 4, 0, 4);
		add(getVertigoZasToBsvPath(), gridBagConstraintsVertigoZasToBsvPath);

		GridBagConstraints gridBagConstraintsVertigoZasToBsvButton = new GridBagConstraints();
		gridBagConstraintsVertigoZasToBsvButton.gridx = 2;
		gridBagConstraintsVertigoZasToBsvButton.gridy = 2;
		gridBagConstraintsVertigoZasToBsvButton.insets = new Insets(4, 4, 0, 0);
		add(getVertigoZasToBsvPathButton(), gridBagConstraintsVertigoZasToBsvButton);

		GridBagConstraints gridBagConstraintsVertigoSenderLabel = new GridBagConstraints();
		gridBagConstraintsVertigoSenderLabel.gridx = 0;
		gridBagConstraintsVertigoSenderLabel.gridy = 3;
		gridBagConstraintsVertigoSenderLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsVertigoSenderLabel.insets = new Insets(4, 0, 0, 4);
		add(getVertigoSenderLabel(), gridBagConstraintsVertigoSenderLabel);
		
		GridBagConstraints gridBagConstraintsVertigoSender = new GridBagConstraints();
		gridBagConstraintsVertigoSender.gridx = 1;
		gridBagConstraintsVertigoSender.gridy = 3;
		gridBagConstraintsVertigoSender.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsVertigoSender.weightx = 1.0D;
		gridBagConstraintsVertigoSender.insets = new Insets(4, 4, 0, 4);
		add(getVertigoSender(), gridBagConstraintsVertigoSender);
		
		GridBagConstraints gridBagConstraintsVertigoRecipientLabel = new GridBagConstraints();
		gridBagConstraintsVertigoRecipientLabel.gridx = 0;
		gridBagConstraintsVertigoRecipientLabel.gridy = 4;
		gridBagConstraintsVertigoRecipientLabel.anchor = GridBagConstraints.WEST;
		gridBagConstraintsVertigoRecipientLabel.insets = new Insets(4, 0, 0, 4);
		add(getVertigoRecipientLabel(), gridBagConstraintsVertigoRecipientLabel);
		
		GridBagConstraints gridBagConstraintsVertigoRecipient = new GridBagConstraints();
		gridBagConstraintsVertigoRecipient.gridx = 1;
		gridBagConstraintsVertigoRecipient.gridy = 4;
		gridBagConstraintsVertigoRecipient.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsVertigoRecipient.weightx = 1.0D;
		gridBagConstraintsVertigoRecipient.insets = new Insets(4, 4, 0, 4);
		add(getVertigoRecipient(), gridBagConstraintsVertigoRecipient);
		
		// Values already given by the Vertigo configuration cannot be edited here
		isVertigoPropertiesPathEmpty = VertigoUtils.fetchVertigoPropertiesPath().isEmpty();
		// The text field and its browse button are enabled together, so a path fixed by the
		// configuration can be neither typed nor chosen.
		getVertigoPropertiesPath().setEnabled(isVertigoPropertiesPathEmpty);
		getVertigoPropertiesPathButton().setEnabled(isVertigoPropertiesPathEmpty);
		
		// The BsvToZas path is tied to the "outbox" key and the ZasToBsv path to "inbox". save
		// writes the preferences under the same keys.
		isBsvToZasPathEmpty = ConfigLoader.fetchVertigoConfigInstance().findProperty("outbox").isEmpty();
		getVertigoBsvToZasPath().setEnabled(isBsvToZasPathEmpty);
		getVertigoBsvToZasPathButton().setEnabled(isBsvToZasPathEmpty);
		
		isZasToBsvPathEmpty = ConfigLoader.fetchVertigoConfigInstance().findProperty("inbox").isEmpty();
		getVertigoZasToBsvPath().setEnabled(isZasToBsvPathEmpty);
		getVertigoZasToBsvPathButton().setEnabled(isZasToBsvPathEmpty);
		
		// Listeners are added after the enabled states are set. Swing does not fire action events
		// from a disabled button, so the chooser can only open for editable paths.
		getVertigoPropertiesPathButton().addActionListener(this);
		getVertigoBsvToZasPathButton().addActionListener(this);
		getVertigoZasToBsvPathButton().addActionListener(this);
		
		// Sender and recipient have no browse button, so only the text field is enabled or
		// disabled.
		isVertigoSenderIdEmpty = ConfigLoader.fetchVertigoConfigInstance().findProperty("senderId").isEmpty();
		getVertigoSender().setEnabled(isVertigoSenderIdEmpty);
		
		isVertigoRecipientIdEmpty = ConfigLoader.fetchVertigoConfigInstance().findProperty("recipientId").isEmpty();
		getVertigoRecipient().setEnabled(isVertigoRecipientIdEmpty);

	}
	
	private void load() {
		// A missing properties path leaves the field holding null, because of orElse(null).
		getVertigoPropertiesPath().setValue(VertigoUtils.fetchVertigoPropertiesPath().orElse(null));
		// Values are loaded into disabled fields too, so the user sees the value the configuration
		// supplies even though it cannot be edited.
		getVertigoBsvToZasPath().setValue(VertigoUtils.fetchVertigoBsvToZasPath());
		getVertigoZasToBsvPath().setValue(VertigoUtils.fetchVertigoZasToBsvPath());
		getVertigoSender().setValue(VertigoUtils.getVertigoSenderId(leoApplication));
		getVertigoRecipient().setValue(VertigoUtils.getVertigoRecipientId(leoApplication));
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();

		IFTextField lField = null;
		String lTitle;
		
		// Each branch picks the target field and the dialog title. The field reference is then
		// used both to seed the chooser and to receive the result.
		if (ACTION_VERTIGO_PROPERTIES.equals(command)) {
			lField = getVertigoPropertiesPath();
			lTitle = DialogMessages.getString("vertigo.properties");
		} else if (ACTION_VERTIGO_BSV_TO_ZAS.equals(command)) {
			lField = getVertigoBsvToZasPath();
			lTitle = DialogMessages.getString("vertigo.outbox");
		} else if (ACTION_VERTIGO_ZAS_TO_BSV.equals(command)) {
			lField = getVertigoZasToBsvPath();
			lTitle = DialogMessages.getString("vertigo.inbox");
		} else {
			return;
		}

		// The null check is needed because the File constructor throws NullPointerException for a
		// null path. For an empty field this builds new File("").
		File lFile = new File(lField.getValue() != null ? lField.getValue() : "" );
		FileChooserUtil.setFileChooserTexts();

		// The chooser is seeded with the field's text in the constructor, and the current
		// directory is then set again from lFile. DIRECTORIES_ONLY means only folders can be
		// chosen.
		final JFileChooser lFileDialog = new JFileChooser(lField.getValue());
		lFileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		lFileDialog.setDialogTitle(lTitle);
		lFileDialog.setCurrentDirectory(lFile);

		// The approve button shows the "uebernehmen" text. Cancelling or closing the dialog
		// returns something other than APPROVE_OPTION and leaves the field unchanged.
		int lResult = lFileDialog.showDialog(this, DialogMessages.getString("uebernehmen"));
		if (lResult == JFileChooser.APPROVE_OPTION && lFileDialog.getSelectedFile() != null) {
			// The absolute path is stored, so the field ends up holding a full path whichever
			// directory the user picked.
			String lFullPath = lFileDialog.getSelectedFile().getAbsolutePath();
			lField.setValue(lFullPath);
		}

	}
	
	/**
	 * Writes the panel's current field values into the application preferences. Nothing is
	 * persisted until this is called; closing the panel without it discards edits.
	 */
	public void save() {
		IFPreferencesModel lPrefs = leoApplication.getPreferences();
		
		// A path preference is written only when the configuration left it empty and the field is
		// not blank. A blank field leaves any earlier preference as it was rather than clearing
		// it.
		if (isVertigoPropertiesPathEmpty) {
			if (!getVertigoPropertiesPath().getValue().isBlank()) {
				lPrefs.setString("vertigo.properties.path", getVertigoPropertiesPath().getValue());
			}
		}
		
		// The outbox value follows the same two-step rule as the properties path, under the key
		// "outbox".
		String vertigoBsvToZas = getVertigoBsvToZasPath().getValue();
		if (isBsvToZasPathEmpty) {
			if (!vertigoBsvToZas.isBlank()) {
				lPrefs.setString("outbox", vertigoBsvToZas);
			}
		}
		
		String vertigoZasToBsv = getVertigoZasToBsvPath().getValue();
		// Fetched before the "inbox" preference is written below, so it reflects the inbox path as
		// it was before this save.
		String currentZasToBsv = VertigoUtils.fetchVertigoZasToBsvPath();
		if (isZasToBsvPathEmpty) {
			if (!vertigoZasToBsv.isBlank()) {
				lPrefs.setString("inbox", vertigoZasToBsv);
			}
		}
		
		// Watching restarts only when the inbox field is non-blank and differs from the earlier
		// value. For example, an earlier value "/a" with field "/b" calls watch(), while "/a"
		// again does not. This check does not consult isZasToBsvPathEmpty.
		if (vertigoZasToBsv != null && !vertigoZasToBsv.trim().isEmpty() && !vertigoZasToBsv.equals(currentZasToBsv)) {
			leoApplication.getSedexVertigoExchange().watch();
		}
		
		// Sender and recipient are written on every save with getText(), even when the field is
		// disabled or blank, so a configuration-supplied ID shown in a disabled field is copied
		// into the preferences too.
		lPrefs.setString("senderId", getVertigoSender().getText());
		lPrefs.setString("recipientId", getVertigoRecipient().getText());
		
		// Runs on every save, after all preference writes and after any watch() call.
		leoApplication.getSedexVertigoExchange().checkDirectories();
	}
}
