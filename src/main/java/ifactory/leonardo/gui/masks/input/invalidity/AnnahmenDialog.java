/*
 * Shows the case's accident or death date, billing date and interest date as read-only fields
 * above a list of supplied persons with their ages and ahvAnspruchAb date. Once the manager is
 * set, updateFromPrefs registers this dialog as listener, connects the date fields to the
 * controller, builds the columns and query model, runs the query and restores a saved stichtag.
 * The stichtag checkbox makes the stichtag field editable and inserts or removes an
 * age-at-stichtag column. saveStichtag stores that date as a named object or deletes it.
 * disconnectFromModel undoes what updateFromPrefs registered.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.event.SuppliedPersonsListener;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.MultiLineLabel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.gui.querytable.VersorgtePersonenModel;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Implementing SuppliedPersonsListener lets the case call versorgtePersonenChanged, which re-runs
 * the persons query.
 */
public class AnnahmenDialog extends ObjectSpaceDialog implements SuppliedPersonsListener {
	/**
	 * Object name under which the stichtag is kept in fManager; restoreStichtag reads it and
	 * saveStichtag writes or removes it.
	 */
	private static final String STICHTAG_NAMED_DATE = "stichtagNamedDate";
	private static final Color TEXTENTRYFIELD_COLOR = LeoColors.INFORMATION_TEXTFIELD_BACKGROUND;
	private JPanel ivjObjectSpaceDialogContentPane = null;
	private JLabel ivjUnfalldatumLabel = null;
	private JLabel ivjRTLabel = null;
	private JButton ivjCancelButton = null;
	private JScrollPane ivjJScrollPane = null;
	private PanelListPanel ivjVersorgtePersonenPanel = null;
	/**
	 * Stays null until initializeModel runs from updateFromPrefs. The stichtag field and checkbox
	 * handlers use it, so they depend on that call having happened first.
	 */
	private transient QueryModel mPersonenTableModel;

	private JPanel headerPanel;
	private DateField utField;
	private DateField rtField;
	private DateField ztField;
	private DateField stichtagField;
	private JLabel zinsTerminLabel;

	private JCheckBox stichtagCheckBox;
	/**
	 * Set when the stichtag column is added and read back when it is removed, so the dialog
	 * returns to its earlier width.
	 */
	private Dimension origDim; // for remembering the original dimension of the
							   // Dialog


	public AnnahmenDialog() {
		super();
		initialize();
	}

	public AnnahmenDialog(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * Disconnect from model and clean stuff up
	 */
	@Override
	public void disconnectFromModel() {
		// Removes the listener that updateFromPrefs added to the parent case.
		if (fManager != null && fManager.getParent() != null) {
			((LeonardoCase) fManager.getParent()).removeSuppliedPersonsListener();
		}

		// Detaches the close button and the three date fields that updateFromPrefs connected to
		// the controller.
		if (fController != null) {
			getCancelButton().removeActionListener(fController);
			fController.disconnectItem(getUtField());
			fController.disconnectItem(getRtField());
			fController.disconnectItem(getZtField());
		}
		super.disconnectFromModel();
	}

	private JButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new JButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(DialogMessages.getString("common.close"));
			// processCommand matches this command and disposes the dialog; the controller is
			// attached as listener in updateFromPrefs.
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	private JScrollPane getJScrollPane() {
		if (ivjJScrollPane == null) {
			ivjJScrollPane = new JScrollPane();
			ivjJScrollPane.setName("JScrollPane");
			// The recursive getter call is harmless because the field was assigned just above.
			getJScrollPane().setViewportView(getVersorgtePersonenPanel());
		}
		return ivjJScrollPane;
	}

	private DateField getUtField() {
		if (utField == null) {
			utField = new DateField(true, false);
			// This name equals the object name that objectChanged routes to this field;
			// updateUtFieldsInDeathCase renames it to deathdate.
			utField.setName("accidentdate");
			utField.setBackground(TEXTENTRYFIELD_COLOR);
			utField.setColumns(7);
			utField.setEditable(false);
		}
		return utField;
	}

	private DateField getRtField() {
		if (rtField == null) {
			rtField = new DateField(true, false);
			rtField.setName("billingdate");
			rtField.setBackground(TEXTENTRYFIELD_COLOR);
			rtField.setColumns(7);
			rtField.setEditable(false);
		}
		return rtField;
	}

	private DateField getZtField() {
		if (ztField == null) {
			ztField = new DateField(true, false);
			ztField.setName("zins-bis");
			ztField.setBackground(TEXTENTRYFIELD_COLOR);
			ztField.setColumns(7);
			ztField.setEditable(false);
		}
		return ztField;
	}

	private JLabel getZtLabel() {
		if (zinsTerminLabel == null) {
			zinsTerminLabel = new JLabel();
			zinsTerminLabel.setText(InputMessages.getString("zinsen.termin.border"));
		}
		return zinsTerminLabel;
	}

	/**
	 * field for entering the stichtag
	 * 
	 * @return DateField
	 */
	private DateField getStichtagField() {
		if (stichtagField == null) {
			stichtagField = new DateField(true, false);
			stichtagField.setName("Stichtag");
			stichtagField.setBackground(LeoColors.RESULTFIELD_COLOR);
			stichtagField.setColumns(7);
			stichtagField.setEditable(false);
			// Parses the typed text first so getDate returns the edited value, then hands it to
			// the model for the age-at-stichtag column.
			stichtagField.addActionListener(e -> {
				stichtagField.parseFieldText();
				((VersorgtePersonenModel) mPersonenTableModel).setStichtag(stichtagField.getDate());
			});
		}
		return stichtagField;
	}

	/**
	 * checkbox for choosing the stichtag
	 * 
	 * @return JCheckBox
	 */

	private JCheckBox getStichtagCheckBox() {
		if (stichtagCheckBox == null) {
			stichtagCheckBox = new JCheckBox(LeonardoMessages.getString("stichtag"));
			stichtagCheckBox.addActionListener(e -> doStichtagCheckBoxAction());
		}
		return stichtagCheckBox;
	}

	private void doStichtagCheckBoxAction() {
		// Checked gives entry colour and editing; unchecked gives result colour and read-only. The
		// date is cleared both ways, so a later saveStichtag on an unchecked box removes the
		// stored object.
		getStichtagField().setBackground(getStichtagCheckBox().isSelected() ? TEXTENTRYFIELD_COLOR : LeoColors.RESULTFIELD_COLOR);
		getStichtagField().setEditable(getStichtagCheckBox().isSelected());
		getStichtagField().setDate((Calendar) null);
		addRemoveStichtagColumn(getStichtagCheckBox().isSelected());
		// Re-queries so the rows match the column set just changed.
		versorgtePersonenChanged();
	}

	private void addRemoveStichtagColumn(boolean add) {
		if (add) {
			// Captured before pack widens the dialog for the extra column.
			origDim = getSize();
			// add stichtag column
			int index = mPersonenTableModel.getAttributeIndex("ahvAnspruchAb");
			mPersonenTableModel.addAttributeName(index, "alterAmStichtag");
			mPersonenTableModel.getColumnModel().addColumn(index,
					new TextColumn(LeonardoMessages.getString("alterAmStichtag"), 176, true));
			((VersorgtePersonenModel) mPersonenTableModel).setStichtag(null);

			// set same horizontal alignment for all columns
			int colCount = mPersonenTableModel.getColumnModel().getColumnCount();
			// The new column's header renderer also needs left alignment, so every header is set
			// again.
			for (int i = 0; i < colCount; i++) {
				((MultiLineLabel) mPersonenTableModel.getColumnModel().getColumn(i)
						.getHeaderRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
			}

			pack();
			revalidate();

		} else {
			// remove last two columns
			mPersonenTableModel.removeAttributeName(mPersonenTableModel.getColumnModel()
					.getColumnCount() - 1);

			mPersonenTableModel.removeAttributeName(mPersonenTableModel.getColumnModel()
					.getColumnCount() - 2);

			// remove stichtag column
			mPersonenTableModel.getColumnModel().removeColumn(mPersonenTableModel.getColumnModel()
					.getColumnCount() - 1);

			// Each removal shrinks the count, so removing count-1 twice drops columns 5 and then
			// 4. ahvAnspruchAb is then appended again, giving the original five-column layout.
			mPersonenTableModel.getColumnModel().removeColumn(mPersonenTableModel.getColumnModel()
					.getColumnCount() - 1);

			// add AHV Spitzentermin column as last one
			mPersonenTableModel.addAttributeName("ahvAnspruchAb");
			mPersonenTableModel.getColumnModel().addColumn(
					new DateFieldColumn(DialogMessages.getString("ahvAnspruchAb"), 111,
							0, true));

			int colCount = mPersonenTableModel.getColumnModel().getColumnCount();
			for (int i = 0; i < colCount; i++) {
				((MultiLineLabel) mPersonenTableModel.getColumnModel().getColumn(i)
						.getHeaderRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
			}

			// Keeps the current height and takes the width from origDim, which the earlier add
			// stored.
			int height = getSize().height;
			setSize(new Dimension(origDim.width, height));
			revalidate();
		}
	}

	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			// Right-aligned with zero gaps; the struts below set the spacing between the labels
			// and fields.
			headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			headerPanel.add(getUnfalldatumLabel());
			headerPanel.add(Box.createHorizontalStrut(5));
			headerPanel.add(getUtField());
			headerPanel.add(Box.createHorizontalStrut(10));
			headerPanel.add(getRTLabel());
			headerPanel.add(Box.createHorizontalStrut(5));
			headerPanel.add(getRtField());
			headerPanel.add(Box.createHorizontalStrut(10));
			headerPanel.add(getZtLabel());
			headerPanel.add(Box.createHorizontalStrut(5));
			headerPanel.add(getZtField());
			headerPanel.add(Box.createHorizontalStrut(10));
			headerPanel.add(getStichtagCheckBox());
			headerPanel.add(getStichtagField());

			headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 15));
		}
		return headerPanel;
	}

	private JPanel getObjectSpaceDialogContentPane() {
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
			ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());

			GridBagConstraints constraintsNameLabel = new GridBagConstraints();
			constraintsNameLabel.gridx = 0;
			constraintsNameLabel.gridy = 0;
			constraintsNameLabel.anchor = GridBagConstraints.WEST;
			// Row 0 holds the header; the list and button use rows 7 and 8. The empty rows between
			// them get no height in GridBagLayout.
			constraintsNameLabel.gridwidth = 10;
			ivjObjectSpaceDialogContentPane.add(getHeaderPanel(), constraintsNameLabel);

			GridBagConstraints constraintsJScrollPane = new GridBagConstraints();
			constraintsJScrollPane.gridx = 0;
			constraintsJScrollPane.gridy = 7;
			constraintsJScrollPane.gridwidth = 2;
			// Only the scroll pane takes extra space when the dialog is resized.
			constraintsJScrollPane.fill = GridBagConstraints.BOTH;
			constraintsJScrollPane.weightx = 1.0;
			constraintsJScrollPane.weighty = 1.0;
			constraintsJScrollPane.insets = new Insets(8, 12, 8, 12);
			ivjObjectSpaceDialogContentPane.add(getJScrollPane(), constraintsJScrollPane);

			GridBagConstraints constraintsCancelButton = new GridBagConstraints();
			constraintsCancelButton.gridx = 0;
			constraintsCancelButton.gridy = 8;
			constraintsCancelButton.gridwidth = 2;
			constraintsCancelButton.insets = new Insets(0, 12, 8, 12);
			ivjObjectSpaceDialogContentPane.add(getCancelButton(), constraintsCancelButton);
		}
		return ivjObjectSpaceDialogContentPane;
	}

	/**
	 * getRTLabel
	 */
	private JLabel getRTLabel() {
		if (ivjRTLabel == null) {
			ivjRTLabel = new JLabel();
			ivjRTLabel.setName("RTLabel");
			ivjRTLabel.setText(DialogMessages.getString("cap.billinday"));
		}
		return ivjRTLabel;
	}

	/**
	 * getUnfalldatumLabel
	 */
	private JLabel getUnfalldatumLabel() {
		if (ivjUnfalldatumLabel == null) {
			ivjUnfalldatumLabel = new JLabel();
			ivjUnfalldatumLabel.setName("UnfalldatumLabel");
			ivjUnfalldatumLabel.setText(DialogMessages.getString("basic.accidentdatenoaccel"));
		}
		return ivjUnfalldatumLabel;
	}

	/**
	 * getVersorgtePersonenPanel
	 */
	private PanelListPanel getVersorgtePersonenPanel() {
		if (ivjVersorgtePersonenPanel == null) {
			ivjVersorgtePersonenPanel = new PanelListPanel();
			ivjVersorgtePersonenPanel.setName("VersorgtePersonenPanel");
			ivjVersorgtePersonenPanel.setBounds(0, 0, 260, 138);
		}
		return ivjVersorgtePersonenPanel;
	}

	/**
	 * initialize connections
	 */
	private void initialize() {
		setName("AnnahmenDialog");
		// Closing disposes the dialog, and it is non-modal, so the user can keep working in the
		// owner window.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setResizable(true);
		setModal(false);

		setTitle(LeonardoMessages.getString("annahmen.dialog.title"));
		setContentPane(getObjectSpaceDialogContentPane());

		// extra width added to the header width, depending on the font size
		boolean bigFont = System.getProperty("bigfont", "").equals("true");
		int offset = bigFont? 180 : 170;

		setMinimumSize(new Dimension(getHeaderPanel().getPreferredSize().width + offset, 100));

		// Positioniere das Dialog-Fenster
		center(getOwnerFrame());
	}

	/**
	 * Adds five columns and five attribute names in the same order, so column i shows attribute i.
	 * isDeath picks both the third column's label and whether alterAmTt or alterAmUt is shown.
	 */
	private void initializeModel(boolean isDeath) {

		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);

		PanelListHeader mPersonenTableHeader = new PanelListHeader(aModel,
				getVersorgtePersonenPanel());

		aModel.addColumn(new TextColumn(LeonardoMessages.getString("auslagen.zugunsten"),
						166, true));

		aModel.addColumn(new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),
						111, 0, true));

		aModel.addColumn(new TextColumn(isDeath ? LeonardoMessages
				.getString("rentenschadenpauschaldeath.title2") : LeonardoMessages
				.getString("alterAmUnfalltag"), 176, true));
		aModel.addColumn(new TextColumn(DialogMessages.getString("basic.alteramrechnungstag"),
				176, true));

		// AHV Spitzentermin column
		aModel.addColumn(new DateFieldColumn(DialogMessages.getString("ahvAnspruchAb"), 111,
				0, true));

		// The factory ties the query to fManager and to the column model built above.
		mPersonenTableModel = PersonsListModel.createVersorgtePersonenModel(fManager, aModel);

		mPersonenTableModel.addAttributeName("bezeichnung");
		mPersonenTableModel.addAttributeName("birthdate");
		if (isDeath) {
			mPersonenTableModel.addAttributeName("alterAmTt");
		} else {
			mPersonenTableModel.addAttributeName("alterAmUt");
		}
		mPersonenTableModel.addAttributeName("alterAmRt");
		mPersonenTableModel.addAttributeName("ahvAnspruchAb");

		getVersorgtePersonenPanel().setModel(mPersonenTableModel);
		getJScrollPane().setColumnHeaderView(mPersonenTableHeader);

		((VersorgtePersonenModel) mPersonenTableModel).setConsiderHarmed(true);

		int colCount = aModel.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			((MultiLineLabel) aModel.getColumn(i).getHeaderRenderer())
					.setHorizontalAlignment(SwingConstants.LEFT);
		}

		// Queries, then packs so the size fits the loaded rows. The stichtag is restored last
		// because it needs both the model and its columns.
		mPersonenTableModel.doQuery();

		pack();

		restoreStichtag();
	}

	private void restoreStichtag() {
		try {
			// If no stichtag object is declared, the error is caught below and the dialog stays
			// without the stichtag column.
			NamedDate stichtagNamedDate = (NamedDate) fManager.findObject(STICHTAG_NAMED_DATE);
			Calendar cal = (Calendar) stichtagNamedDate.getValue();
			// setSelected fires no action event, so the checkbox handler is called directly. That
			// handler clears the date, so the saved date is set after it.
			getStichtagCheckBox().setSelected(true);
			doStichtagCheckBoxAction();
			getStichtagField().setDate(cal);
			((VersorgtePersonenModel) mPersonenTableModel).setStichtag(stichtagField.getDate());
		} catch (ObjectNotDeclaredError e) {
			; // ignore - no object currently present
		}
	}

	@Override
	public void objectChanged(NamedObject object) {
		String lObjectName = object.getName();
		// In a death case the accident-date field shows deathdate, so both object names update the
		// same field.
		if (lObjectName.equals("billingdate")) {
			fController.updateItem(getRtField(), object);
		}
		else if (lObjectName.equals("accidentdate") || lObjectName.equals("deathdate")) {
			fController.updateItem(getUtField(), object);
		}
		else if (lObjectName.equals("zins-bis")) {
			fController.updateItem(getZtField(), object);
		}
	}

	/**
	 * Process Control Commands
	 */
	@Override
	public void processCommand(String command, Object param) {
		// CANCEL comes from the close button; every other command goes to the superclass.
		if (command.equals("CANCEL")) {
			dispose();
		}
		else {
			super.processCommand(command, param);
		}
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		((LeonardoCase) fManager.getParent()).addSuppliedPersonsListener(this);

		// A case kind of 1 selects the death layout for both the header and the list columns.
		boolean isDeath = fManager.getCaseKind() == 1;

		if (isDeath) {
			// Runs before connectItemToModel below, so the field already has its death-case name
			// when it is connected.
			updateUtFieldsInDeathCase();
		}

		// invokeLater defers the focus request until the current event has been handled, so it
		// applies once the dialog is shown.
		SwingUtilities.invokeLater(() -> getCancelButton().requestFocus());


		getCancelButton().addActionListener(fController);

		// connect Zins auf
		fController.connectItemToModel(getZtField());
		fController.connectItemToModel(getUtField());
		fController.connectItemToModel(getRtField());

		// Builds the list last, after the fields and listeners are set up.
		initializeModel(isDeath);
	}

	/**
	 * set labels and names approriate for a death case
	 */
	private void updateUtFieldsInDeathCase() {
		getUnfalldatumLabel().setText(LeonardoMessages.getString("date.death.long"));
		getUtField().setName("deathdate");
	}

	/**
	 * If the supplied persons change, fetch the list again.
	 */
	@Override
	public void versorgtePersonenChanged() {
		mPersonenTableModel.doQuery();
	}

	/**
	 * A null date deletes the stored object, and a missing object is ignored. Otherwise the date
	 * is written into the existing or newly created NamedDate. Without a manager nothing is saved.
	 */
	public void saveStichtag() {
		Calendar stichtag = (Calendar) getStichtagField().getDate();
		if (fManager != null) {
			if (stichtag == null) {
				try {
					fManager.removeObject(STICHTAG_NAMED_DATE);
				} catch (ObjectNotDeclaredError e) {
					; // ignore - no such object
				}
			}
			else {
				NamedDate stichtagNamedDate = getNamedDate(STICHTAG_NAMED_DATE);
				stichtagNamedDate.setValue(stichtag);
			}

		}
	}

	/**
	 * Find-or-create: if lookup fails, a new NamedDate with this name is created and added to
	 * fManager. Repeated saves therefore reuse one object instead of adding duplicates.
	 */
	private NamedDate getNamedDate(String name) {
		NamedDate namedDate = null;

		try {
			namedDate = (NamedDate) fManager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			; // ignore
		}

		if (namedDate == null) {
			namedDate = new NamedDate(name, fManager);
			fManager.addObject(namedDate);
		}
		return namedDate;
	}
}
