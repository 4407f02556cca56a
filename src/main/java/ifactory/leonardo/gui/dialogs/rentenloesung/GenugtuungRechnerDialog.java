/*
 * Turns a lump-sum satisfaction amount for the person stored as "harmed" into a yearly and a
 * monthly annuity. The constructor builds the field grid, then fills defaults from the
 * ObjectSpaceManager: the summed amounts, the age at billing and the interest rate. A sum already
 * held by the RentenLoesungPanel replaces the default, and then the values are calculated.
 * calculateGenugtuung gets a capitalization factor from KapitalisierungsService, divides the sum
 * by it and derives the monthly amount. Pressing Enter in the sum field recalculates; OK
 * recalculates once more, then writes all six values back to the panel.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.type.Zahlungsweise;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.math.IFMath;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.function.DoubleSupplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog; after it closes, callers read isOkPressed to learn whether the values were
 * written back.
 */
public class GenugtuungRechnerDialog extends JDialog implements ActionListener {

	private JPanel dataPanel;
	private JLabel genugtuungSumLabel;
	private IntegerField genugtuungSumField;
	private JLabel genugtuungAlterAmRtLabel;
	private IntegerField genugtuungAlterAmRtField;
	private JLabel genugtuungFactorLabel;
	private FloatField genugtuungFactorField;
	private JLabel genugtuungYearRenteLabel;
	private IntegerField genugtuungYearRenteField;
	private JLabel genugtuungMonthRenteLabel;
	private IntegerField genugtuungMonthRenteField;
	private RentenLoesungPanel rentenLoesungPanel;
	private ObjectSpaceManager manager;
	private JLabel genugtuungZinsLabel;
	private FloatField genugtuungZinsField;
	/**
	 * Set only by handleOk, so it stays false when the dialog is cancelled.
	 */
	private boolean okPressed;
	/**
	 * Loaded by fillDefaultValues and read by the capitalization supplier; it must be set before
	 * calculateGenugtuung runs.
	 */
	private NamedPerson harmed;

	public GenugtuungRechnerDialog(RentenLoesungPanel rentenLoesungPanel, ObjectSpaceManager manager, JComponent parent) {
		this.rentenLoesungPanel = rentenLoesungPanel;
		this.manager = manager;
		setModal(true);
		// Replaces the application-wide modality that setModal(true) set, so only windows of the
		// same document are blocked.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		// The order matters: initialize creates the fields through the lazy getters before
		// fillDefaultValues writes to them, and fillDefaultValues sets harmed before
		// calculateGenugtuung needs it.
		initialize();
		fillDefaultValues();
		
		// A sum already stored in the panel wins over the default from the queries; null keeps the
		// default.
		Integer currentGenugtuungSum = rentenLoesungPanel.getGenugtuungSumValue();
		if (currentGenugtuungSum != null) {
			genugtuungSumField.setValue(currentGenugtuungSum);
		}
		calculateGenugtuung();
		// Comes after the pack in initialize, so the dialog's size is known when it is centred.
		setLocationRelativeTo(parent);
	}

	private void initialize() {
		setTitle(LeonardoMessages.getString("genugtuungRechnerTitle"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(getCenterPanel(), BorderLayout.CENTER);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
	}

	private void calculateGenugtuung() {
		Number sum = genugtuungSumField.getValue();
		Number zinsfuss = genugtuungZinsField.getValue();
		Number ageOnRt = genugtuungAlterAmRtField.getValue();
		
		// A fixed payment-interval code, converted by ZahlungsweiseMapper inside the supplier.
		int lZahlungsweise = 2;
		// The supplier is evaluated at once, so age and interest must hold values here; their
		// doubleValue calls are unguarded.
		double lTotalFactor = calculateNewCoreCapitalization(ageOnRt.doubleValue(), zinsfuss.doubleValue(), lZahlungsweise).getAsDouble();
		
		genugtuungFactorField.setValue(lTotalFactor);
		
		// Yearly amount = sum / factor, e.g. sum 100000 and factor 20.0 give 5000, and the monthly
		// amount is round(5000 / 12 = 416.67) = 417.
		Number yearRenten = IFMath.divide(sum, IFMath.toDouble(lTotalFactor));

		genugtuungYearRenteField.setValue(yearRenten);

		// Monatsrente wird gerundet (ganze Fr.)
		Integer monthlyRente = (int) Math.round(yearRenten.doubleValue() / 12);
		
		genugtuungMonthRenteField.setValue(monthlyRente);
	}

	/**
	 * Returns a lazy supplier that reads the manager's Rechnungsgrundlagen type and harmed's sex
	 * only when getAsDouble is called. It builds a Person from the age, the mapped gender and the
	 * Ausscheideordnung for that type, then asks KapitalisierungsService for the factor, passing
	 * 0.0 and the person's omega.
	 */
	private DoubleSupplier calculateNewCoreCapitalization(double age, double zins, int paymentInterval) {
		return () -> {
			RechnungsgrundlagenType rechnungsgrundlagenType = manager.getRechnungsgrundlagenType();
			Gender gender = GenderMapper.mapSexToGender(harmed.getSex());
			Person p = new Person(age, gender, RechnungsgrundlageService.getAusscheideordnung(rechnungsgrundlagenType, 1));

			Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapToZahlungsweise(paymentInterval);

			return KapitalisierungsService.getFaktor(p, zins, zahlungsweise, 0.0, p.getOmega());
		};
	}

	/**
	 * Expects the manager to hold objects named "harmed" and "zinsfuss"; the results of both
	 * lookups are dereferenced without a check.
	 */
	private void fillDefaultValues() {
		float sum = getDefaultGenugtuungSum();
		genugtuungSumField.setValue(sum);
		this.harmed = (NamedPerson)manager.findObject("harmed");
		int ageOnRt = harmed.getAgeOnBilling();
		genugtuungAlterAmRtField.setValue(ageOnRt);
		
		Number zinsfuss = (Number)manager.findObject("zinsfuss").getValue();
		genugtuungZinsField.setValue(zinsfuss);
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		JButton okButton = new JButton(InputMessages.getString("nominallohn.okbutton"));
		okButton.addActionListener(e -> handleOk());
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Closes without touching the panel, so okPressed stays false.
	 */
	private void handleCancel() {
		setVisible(false);
		dispose();
	}
	
	public boolean isOkPressed() {
		return okPressed;
	}

	/**
	 * okPressed is set before dispose, so the caller sees it once the modal setVisible returns.
	 */
	private void handleOk() {
		okPressed = true;
		saveData();
		setVisible(false);
		dispose();
	}

	private void saveData() {
		// Recalculates from the current sum, so typing without Enter is still counted and an empty
		// sum is replaced by the default; actionPerformed ignores its event argument, so null is
		// accepted.
		actionPerformed(null);
		rentenLoesungPanel.setGenugtuungSumValue(genugtuungSumField.getValue());
		rentenLoesungPanel.setGenugtuungYearValue(genugtuungYearRenteField.getValue());
		rentenLoesungPanel.setGenugtuungMonthValue(genugtuungMonthRenteField.getValue());
		rentenLoesungPanel.setGenugtuungZinsValue(genugtuungZinsField.getValue());
		rentenLoesungPanel.setGenugtuungAlterAmRtValue(genugtuungAlterAmRtField.getValue());
		rentenLoesungPanel.setGenugtuungFactorValue(genugtuungFactorField.getValue());
	}

	private JPanel getCenterPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getDataPanel(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Built once. Labels go in column 0 and fields in column 1, in rows 0–5 in the order sum, age,
	 * interest, factor, yearly, monthly.
	 */
	private JPanel getDataPanel() {
		if (dataPanel == null) {
			dataPanel = new JPanel();
			dataPanel.setBorder(BorderFactory.createTitledBorder(""));
			dataPanel.setName("DataPanel");
			dataPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 10, 2, 5);
			dataPanel.add(getGenugtuungSumLabel(), constraints);
			constraints.gridy = 1;
			dataPanel.add(getGenugtuungAlterAmRtLabel(), constraints);
			constraints.gridy = 2;
			dataPanel.add(getGenugtuungZinsLabel(), constraints);			
			constraints.gridy = 3;
			dataPanel.add(getGenugtuungFactorLabel(), constraints);
			constraints.gridy = 4;
			dataPanel.add(getGenugtuungYearRenteLabel(), constraints);
			constraints.gridy = 5;
			dataPanel.add(getGenugtuungMonthRenteLabel(), constraints);
			// The constraints object is reused, so gridx 1, weightx 1 and the new insets apply to
			// every field added below; weightx lets the fields take extra width.
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 1;
			constraints.insets = new Insets(2, 10, 2, 10);
			dataPanel.add(getGenugtuungSumField(), constraints);
			constraints.gridy = 1;
			dataPanel.add(getGenugtuungAlterAmRtField(), constraints);
			constraints.gridy = 2;
			dataPanel.add(getGenugtuungZinsField(), constraints);
			constraints.gridy = 3;
			dataPanel.add(getGenugtuungFactorField(), constraints);
			constraints.gridy = 4;
			dataPanel.add(getGenugtuungYearRenteField(), constraints);
			constraints.gridy = 5;
			dataPanel.add(getGenugtuungMonthRenteField(), constraints);
		}
		return dataPanel;
	}

	private JLabel getGenugtuungSumLabel() {
		if (genugtuungSumLabel == null) {
			genugtuungSumLabel = new JLabel();
			genugtuungSumLabel.setText(LeonardoMessages.getString("schaetzung.genugtuung"));
		}
		return genugtuungSumLabel;
	}
	
	private JLabel getGenugtuungAlterAmRtLabel() {
		if (genugtuungAlterAmRtLabel == null) {
			genugtuungAlterAmRtLabel = new JLabel();
			genugtuungAlterAmRtLabel.setText(LeonardoMessages.getString("rtf.cap_age_on_billing_day"));
		}
		return genugtuungAlterAmRtLabel;
	}
	
	private JLabel getGenugtuungFactorLabel() {
		if (genugtuungFactorLabel == null) {
			genugtuungFactorLabel = new JLabel();
			genugtuungFactorLabel.setText(PrintMessages.getString("details.faktor"));
		}
		return genugtuungFactorLabel;
	}
	
	private JLabel getGenugtuungZinsLabel() {
		if (genugtuungZinsLabel == null) {
			genugtuungZinsLabel = new JLabel();
			genugtuungZinsLabel.setText(PrintMessages.getString("damage.zinsfuss"));
		}
		return genugtuungZinsLabel;
	}
	
	/**
	 * The only editable field. Its action listener is this dialog, so Enter triggers
	 * actionPerformed and a new calculation.
	 */
	private IntegerField getGenugtuungSumField() {
		if (genugtuungSumField == null) {
			genugtuungSumField = new IntegerField(false);
			genugtuungSumField.setHorizontalAlignment(JTextField.RIGHT);
			genugtuungSumField.setColumns(10);
			genugtuungSumField.addActionListener(this);
		}
		return genugtuungSumField;
	}

	/**
	 * Read-only and coloured as a result field; its value comes only from harmed's age at billing.
	 */
	private IntegerField getGenugtuungAlterAmRtField() {
		if (genugtuungAlterAmRtField == null) {
			genugtuungAlterAmRtField = new IntegerField(false);
			genugtuungAlterAmRtField.setHorizontalAlignment(JTextField.RIGHT);
			genugtuungAlterAmRtField.setEditable(false);
			genugtuungAlterAmRtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			genugtuungAlterAmRtField.setColumns(10);
		}
		return genugtuungAlterAmRtField;
	}

	private IntegerField getGenugtuungYearRenteField() {
		if (genugtuungYearRenteField == null) {
			genugtuungYearRenteField = new IntegerField(false);
			genugtuungYearRenteField.setHorizontalAlignment(JTextField.RIGHT);
			genugtuungYearRenteField.setEditable(false);
			genugtuungYearRenteField.setBackground(LeoColors.RESULTFIELD_COLOR);
			genugtuungYearRenteField.setColumns(10);
		}
		return genugtuungYearRenteField;
	}

	private IntegerField getGenugtuungMonthRenteField() {
		if (genugtuungMonthRenteField == null) {
			genugtuungMonthRenteField = new IntegerField(false);
			genugtuungMonthRenteField.setHorizontalAlignment(JTextField.RIGHT);
			genugtuungMonthRenteField.setEditable(false);
			genugtuungMonthRenteField.setBackground(LeoColors.RESULTFIELD_COLOR);
			genugtuungMonthRenteField.setColumns(10);
		}
		return genugtuungMonthRenteField;
	}

	private JLabel getGenugtuungYearRenteLabel() {
		if (genugtuungYearRenteLabel == null) {
			genugtuungYearRenteLabel = new JLabel();
			genugtuungYearRenteLabel.setText(LeonardoMessages.getString("rentenloesung.jahresbetrag"));
		}
		return genugtuungYearRenteLabel;
	}

	private JLabel getGenugtuungMonthRenteLabel() {
		if (genugtuungMonthRenteLabel == null) {
			genugtuungMonthRenteLabel = new JLabel();
			genugtuungMonthRenteLabel.setText(LeonardoMessages.getString("rentenloesung.monatsrente")); //$NON-NLS-1$
		}
		return genugtuungMonthRenteLabel;
	}
	
	/**
	 * Read-only even though it is a FloatField; the rate comes only from the manager's "zinsfuss"
	 * object.
	 */
	private FloatField getGenugtuungZinsField() {
		if (genugtuungZinsField == null) {
			genugtuungZinsField = new FloatField();
			genugtuungZinsField.setName("genugtuungZins");
			genugtuungZinsField.setColumns(10);
			genugtuungZinsField.setHorizontalAlignment(JTextField.RIGHT);
			genugtuungZinsField.setBackground(LeoColors.RESULTFIELD_COLOR);
			genugtuungZinsField.setEditable(false);
		}
		return genugtuungZinsField;
	}

	private FloatField getGenugtuungFactorField() {
		if (genugtuungFactorField == null) {
			genugtuungFactorField = new FloatField();
			genugtuungFactorField.setColumns(10);
			genugtuungFactorField.setHorizontalAlignment(JTextField.RIGHT);
			genugtuungFactorField.setBackground(LeoColors.RESULTFIELD_COLOR);
			genugtuungFactorField.setEditable(false);
		}
		return genugtuungFactorField;
	}

	/**
	 * If the sum is cleared it is restored to the query default first, so calculateGenugtuung
	 * always has a sum.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Integer value = genugtuungSumField.getValue();
		if (value == null) {
			genugtuungSumField.setValue(getDefaultGenugtuungSum());
		}
		calculateGenugtuung();
	}

	/**
	 * Adds up the "value" attributes of genugtuung query results whose "persanrech" attribute
	 * equals "harmed". Null values are skipped, and no match gives 0. Example: entries 30000 and
	 * 20000 for harmed plus one for another person give 50000.
	 */
	private float getDefaultGenugtuungSum() {
		List<NamedObject> vec = manager.queryObjects(Queries.getGenugtuungQuery());
		float sum = 0;
		for (NamedObject namedGenugtuung : vec) {
			if ("harmed".equals(namedGenugtuung.getAttribute("persanrech"))) {
				Number val = (Number)namedGenugtuung.getAttribute("value");
				if (val != null) {
					sum += val.floatValue();
				}
			}
		}
		return sum;
	}
}
