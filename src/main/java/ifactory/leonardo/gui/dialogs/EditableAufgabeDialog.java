/*
 * Non-modal dialog that either creates a new task or edits an existing one. The constructor builds
 * all components through lazy getters, then copies values from the task into the fields only if
 * that exact instance is in the manager's task list. OK is enabled only while the subject text is
 * not blank. On OK the dialog is disposed, and then either a new USER task is added to the manager
 * or the existing task is updated through its setters; the owning task dialog is refreshed either
 * way. Descriptions are stored wrapped in html tags with line breaks as "<br>", and load reverses
 * that encoding.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditableAufgabeDialog extends JDialog {

	/**
	 * Together with HTML_TAG, wraps the description on save; both tags are stripped again on load.
	 */
	private static final String HTML_TAG_END = "</html>";
	private static final String HTML_TAG = "<html>";
	/**
	 * Holds the task list used for the existence check, and receives newly created tasks through
	 * addObject.
	 */
	private ObjectSpaceManager manager;
	private JPanel aufgabenCenterPanel;
	private JFrame frame;
	private JLabel betreffLabel;
	private TextEntryField betreffField;
	/**
	 * Owning list dialog; it is refreshed after OK and gets table focus back after OK or Cancel.
	 */
	private AufgabenDialog aufgabenDialog;
	private JButton okButton;
	private JLabel expirationLabel;
	private DateField expirationField;
	private JLabel priorityLabel;
	private JPanel priorityPanel;
	private JLabel maskLabel;
	private JLinkLabel maskField;
	private JTextArea descriptionField;
	/**
	 * Task shown in the dialog; null means a new task, and it decides the title, which fields are
	 * editable and whether the mask row appears.
	 */
	private NamedAufgabe namedAufgabe;
	private JCheckBox doneField;
	private JLabel doneLabel;
	/**
	 * The radio buttons are created in getPriorityPanel, so setPriorityButton and
	 * getPrioritySelection only work after initialize has built the fields panel.
	 */
	private JRadioButton buttonLow;
	private JRadioButton buttonNormal;
	private JRadioButton buttonHigh;

	public EditableAufgabeDialog(JFrame parent, ObjectSpaceManager manager, AufgabenDialog aufgabenDialog, NamedAufgabe namedAufgabe) {
		super(parent);
		this.manager = manager;
		this.frame = parent;
		this.aufgabenDialog = aufgabenDialog;
		this.namedAufgabe = namedAufgabe;
		// Non-modal, so the owning window stays usable while this dialog is open.
		setModal(false);

		// initialize must run before load, because load writes into components and radio buttons
		// that initialize creates.
		initialize();
		// A non-null task that is not in the manager's list is not loaded, so its fields keep
		// their defaults: empty subject and description, NORMAL priority.
		if (isNamedAufgabeExists()) {
			load();
		}
	}

	private void initialize() {
		// The window's close button is routed to close(), which only hides the dialog, whereas OK
		// and Cancel dispose it.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				EditableAufgabeDialog.this.close();
			}
		});

		// The title depends only on whether a task was passed in, not on whether the manager still
		// contains it.
		this.setTitle(namedAufgabe == null
				? LeonardoMessages.getString("neueAufgabe")
				: LeonardoMessages.getString("editAufgabe"));
		this.setSize(800, 450);


		JPanel panel = new JPanel(new BorderLayout());

		panel.add(new JScrollPane(getAufgabenCenterPanel()), BorderLayout.CENTER);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);

		this.setContentPane(panel);
		FrameUtils.center(frame, this);
	}

	private void load() {
		String betreff = namedAufgabe.getBetreff();
		// For tasks whose type is not 6, a missing subject falls back to the task's toString();
		// type 6 keeps a null subject.
		if (betreff == null && 6 != namedAufgabe.getAufgabeType()) {
			betreff = namedAufgabe.toString();
		}
		getBetreffField().setValue(betreff);
		getExpirationField().setValue(namedAufgabe.getExpirationDate());
		setPriorityButton(namedAufgabe.getPriority());

		String mask = namedAufgabe.getMask();
		// When a mask exists, the shown text is replaced by the link that AufgabenUtils.idToLink
		// builds from the relative name; the raw mask is kept if that call returns null. isDeath
		// is true when the manager's case kind equals 1.
		if (mask != null) {
			boolean isDeath = namedAufgabe.getManager().getCaseKind() == 1;
			String adaptedMask = AufgabenUtils.idToLink(namedAufgabe.getRelativeName(), isDeath);
			if (adaptedMask != null) {
				mask = adaptedMask;
			}
		}

		// The mask field is filled even for tasks whose mask row is not added to the panel.
		getMaskField().setText(mask);
		getDoneField().setSelected(namedAufgabe.isDone());

		String descriptionText = namedAufgabe.getDescription();

		// Without a stored description, types other than 6 look up the message key relativeName +
		// ".description"; for example "extendedEndeAnrechenbarkeitMasks2" resolves to
		// "extendedEndeAnrechenbarkeitMasks.description".
		if (descriptionText == null && 6 != namedAufgabe.getAufgabeType()) {
			String relativeName = namedAufgabe.getRelativeName();
			// alle Varianten von extendedEndeAnrechenbarkeitMasks teilen sich eine gemeinsame Beschreibung
			if (relativeName.startsWith("extendedEndeAnrechenbarkeitMasks")) {
				relativeName = "extendedEndeAnrechenbarkeitMasks";
			}
			descriptionText = LeonardoMessages.getString(relativeName + ".description");
		}
		// Reverses the save encoding: "<html>a<br>b</html>" is shown as "a" and "b" on two lines.
		// Other markup is left untouched.
		if (descriptionText != null) {
			descriptionText = descriptionText.replace("<br>", "\n");
			descriptionText = descriptionText.replace(HTML_TAG, "");
			descriptionText = descriptionText.replace(HTML_TAG_END, "");
		}
		getDescriptionField().setText(descriptionText);
	}

	/**
	 * Values other than LOW, NORMAL and HIGH select nothing here, so the NORMAL default set in
	 * getPriorityPanel stays.
	 */
	private void setPriorityButton(int priority) {
		switch (priority) {
			case NamedAufgabe.LOW -> buttonLow.setSelected(true);
			case NamedAufgabe.NORMAL -> buttonNormal.setSelected(true);
			case NamedAufgabe.HIGH -> buttonHigh.setSelected(true);
		}
	}

	private JLabel getBetreffLabel() {
		if (betreffLabel == null) {
			betreffLabel = new JLabel(LeonardoMessages.getString("aufgabeBetref"));
		}
		return betreffLabel;
	}

	/**
	 * Hiding keeps all field contents, so showing the same instance again shows the previous
	 * input.
	 */
	private void close() {
		this.setVisible(false);
	}

	private JPanel getAufgabenCenterPanel() {
		if (aufgabenCenterPanel == null) {
			aufgabenCenterPanel = new JPanel(new BorderLayout());

			aufgabenCenterPanel.add(getFieldsPanel(), BorderLayout.CENTER);
		}
		return aufgabenCenterPanel;
	}

	/**
	 * Builds a new panel on each call and is called only once, through getAufgabenCenterPanel.
	 * Column 2 holds a strut with weightx 1 that takes up the extra width, so labels and fields
	 * stay packed on the left. The rows are subject, expiration, priority, the optional mask row,
	 * done, a separator and the description.
	 */
	private JPanel getFieldsPanel() {
		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 10);
		fieldsPanel.add(getBetreffLabel(), constraints);
		constraints.gridx = 1;
		fieldsPanel.add(getBetreffField(), constraints);
		constraints.gridx = 2;
		constraints.weightx = 1;
		fieldsPanel.add(Box.createHorizontalStrut(5), constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		fieldsPanel.add(getExpirationLabel(), constraints);
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		fieldsPanel.add(getExpirationField(), constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		fieldsPanel.add(getPriorityLabel(), constraints);
		constraints.gridx = 1;
		// The priority row has no top inset, so the radio buttons line up with their label; the
		// normal insets are restored right after.
		constraints.insets = new Insets(0, 5, 5, 10);
		fieldsPanel.add(getPriorityPanel(), constraints);
		constraints.insets = new Insets(5, 5, 5, 10);
		// The mask row appears only for a given task that is not of type USER; it spans three
		// columns and stretches horizontally.
		if (namedAufgabe != null && namedAufgabe.getAufgabeType() != NamedAufgabe.USER) {
			constraints.gridx = 0;
			constraints.gridy++;
			fieldsPanel.add(getMaskLabel(), constraints);
			constraints.gridx = 1;
			constraints.gridwidth = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			fieldsPanel.add(getMaskField(), constraints);
		}

		// gridwidth and fill are reset here because the mask branch may have changed them.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		fieldsPanel.add(getDoneLabel(), constraints);
		constraints.gridx = 1;
		fieldsPanel.add(getDoneField(), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(new IFLine(), constraints);

		// weighty 1 and BOTH fill give the description all the extra vertical space, spanning the
		// three columns set above.
		constraints.gridy++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1;

		JScrollPane sp = new JScrollPane(getDescriptionField());
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		fieldsPanel.add(sp, constraints);

		return fieldsPanel;
	}

	private TextEntryField getBetreffField() {
		if (betreffField == null) {
			betreffField = new TextEntryField(false);
			betreffField.setColumns(41);
			// All three document events recompute the OK state, so inserting, deleting or changing
			// subject text updates it at once.
			betreffField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					updateOkButton();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					updateOkButton();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					updateOkButton();
				}
			});
		}
		return betreffField;
	}

	private void updateOkButton() {
		// A subject made only of whitespace counts as empty. okButton must already exist;
		// getButtonsPanel creates it, after the fields panel is built.
		boolean enabled = !getBetreffField().getText().trim().isEmpty();
		okButton.setEnabled(enabled);
	}

	private JPanel getButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());

		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> handleOk());
		// OK starts disabled and becomes enabled only through updateOkButton.
		okButton.setEnabled(false);

		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		return buttonsPanel;
	}

	private void handleOk() {
		// Disposing first does not clear the Swing components, so the reads below still see the
		// entered values.
		dispose();
		int priority = getPrioritySelection();

		// A task that was passed in but is not found in the manager is not updated; a new USER
		// task is created from the field values instead.
		boolean isAufgabeExists = isNamedAufgabeExists();
		if (!isAufgabeExists) {
			String descriptionText = getDescriptionField().getText();
			// Example: the typed lines "a" and "b" are stored as "<html>a<br>b</html>".
			descriptionText = descriptionText.replace("\n", "<br>");
			descriptionText = HTML_TAG + descriptionText + HTML_TAG_END;
			// A new task gets a random UUID as its id, a null mask and type USER.
			var userAufgabe = new NamedAufgabe(
				UUID.randomUUID().toString(),
				getBetreffField().getText(),
				descriptionText,
				null,
				(Calendar) getExpirationField().getDate(),
				priority,
				NamedAufgabe.USER,
				getDoneField().isSelected(),
				manager);

			// The new task is registered with the manager before the list dialog is refreshed with
			// it.
			manager.addObject(userAufgabe);
			aufgabenDialog.refreshAufgaben(userAufgabe);
		} else {
			namedAufgabe.setBetreff(getBetreffField().getText());
			namedAufgabe.setExpirationDate((Calendar) getExpirationField().getDate());
			namedAufgabe.setPriority(priority);
			// USER tasks always get a null mask; other types take the shown text, which may be the
			// link text produced by load.
			namedAufgabe.setMask(namedAufgabe.getAufgabeType() == NamedAufgabe.USER ? null :
					getMaskField().getText());
			namedAufgabe.setDone(getDoneField().isSelected());

			String descriptionText = getDescriptionField().getText();
			descriptionText = descriptionText.replace("\n", "<br>");
			descriptionText = HTML_TAG + descriptionText + HTML_TAG_END;
			namedAufgabe.setDescription(descriptionText);

			aufgabenDialog.refreshAufgaben(namedAufgabe);
		}
		aufgabenDialog.requestFocusInTable();
	}

	private int getPrioritySelection() {
		// Falls back to HIGH when neither LOW nor NORMAL is selected; the button group and the
		// NORMAL default keep one button selected.
		if (buttonLow.isSelected()) {
			return NamedAufgabe.LOW;
		} else if (buttonNormal.isSelected()) {
			return NamedAufgabe.NORMAL;
		} else {
			return NamedAufgabe.HIGH;
		}
	}

	/**
	 * Compares with == against each task, so an equal but different instance counts as not
	 * existing; a null task returns false without querying the manager.
	 */
	private boolean isNamedAufgabeExists() {
		if (namedAufgabe == null) return false;

		List<NamedAufgabe> aufgaben = manager.queryAllAufgaben();
		for (NamedAufgabe aufgabe : aufgaben) {
			if (aufgabe == namedAufgabe) {
				return true;
			}
		}
		return false;
	}

	private void handleCancel() {
		dispose();
		aufgabenDialog.requestFocusInTable();
	}


	private JLabel getExpirationLabel() {
		if (expirationLabel == null) {
			expirationLabel = new JLabel(LeonardoMessages.getString("aufgaeExpirationDate"));
		}
		return expirationLabel;
	}

	private DateField getExpirationField() {
		if (expirationField == null) {
			// The field starts empty and may be cleared. It is editable only for new tasks or type
			// 6; load fills in the date afterwards.
			expirationField = new DateField(false, false);
			expirationField.setMayBeCleared(true);
			expirationField.setColumns(9);
			expirationField.setValue(null);
			expirationField.setEditable(namedAufgabe == null || 6 == namedAufgabe.getAufgabeType());
			// expirationField is already assigned at this point, so the getExpirationField calls
			// inside the helper return it without recursing.
			configureEnterInExpirationField();
		}
		return expirationField;
	}

	/**
	 * Enter parses the typed text into a date. The default input map applies while the field has
	 * focus and replaces any earlier Enter binding for that condition.
	 */
	private void configureEnterInExpirationField() {
		// Action, wenn Enter-Taste gedrückt wird
		Action enterAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Methode, die beim Drücken der Enter-Taste aufgerufen wird
				expirationField.parseFieldText();
			}
		};
		// Action an die InputMap des DateField binden
		getExpirationField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterAction");
		getExpirationField().getActionMap().put("enterAction", enterAction);

	}

	private JLabel getPriorityLabel() {
		if (priorityLabel == null) {
			priorityLabel = new JLabel(LeonardoMessages.getString("aufgaePriority"));
		}
		return priorityLabel;
	}

	private JPanel getPriorityPanel() {
		if (priorityPanel == null) {
			// Zero gaps keep the radio buttons flush with the label column.
			priorityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			buttonLow = new JRadioButton(NamedAufgabe.getPriorityStr(NamedAufgabe.LOW));
			priorityPanel.add(buttonLow);
			buttonNormal = new JRadioButton(NamedAufgabe.getPriorityStr(NamedAufgabe.NORMAL));
			priorityPanel.add((buttonNormal));
			buttonHigh = new JRadioButton(NamedAufgabe.getPriorityStr(NamedAufgabe.HIGH));
			priorityPanel.add((buttonHigh));
			ButtonGroup group = new ButtonGroup();
			group.add(buttonLow);
			group.add(buttonNormal);
			group.add(buttonHigh);
			// NORMAL is the default for new tasks and for stored priorities that match no button.
			buttonNormal.setSelected(true);
		}

		return priorityPanel;
	}

	private JLabel getMaskLabel() {
		if (maskLabel == null) {
			maskLabel = new JLabel(LeonardoMessages.getString("aufgabeMask"));
		}
		return maskLabel;
	}


	private JLinkLabel getMaskField() {
		if (maskField == null) {
			maskField = new JLinkLabel();
			// A click opens the link through AufgabenUtils.openLink. This needs a non-null task,
			// which holds because the field is only shown for a given task.
			maskField.addActionListener(e -> AufgabenUtils.openLink(namedAufgabe.getRelativeName(),
				frame, maskField.getText()));

		}
		return maskField;
	}

	private JTextArea getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextArea();
			// Columns and rows set the area's preferred size; inside the scroll pane, the grid
			// cell decides the size actually shown.
			descriptionField.setColumns(70);
			descriptionField.setRows(7);
			descriptionField.setMargin(GuiKonstanten.TEXT_INSETS);
		}
		return descriptionField;
	}

	private JCheckBox getDoneField() {
		if (doneField == null) {
			doneField = new JCheckBox();
		}
		return doneField;
	}

	private JLabel getDoneLabel() {
		if (doneLabel == null) {
			doneLabel = new JLabel(LeonardoMessages.getString("userAufgabeDoneLabel"));
		}
		return doneLabel;
	}

}
