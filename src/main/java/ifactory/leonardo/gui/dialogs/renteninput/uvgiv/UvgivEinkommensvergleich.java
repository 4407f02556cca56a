/*
 * Modal dialog that compares an income before and after invalidity for one calculator row and
 * shows the resulting invalidity degree in percent. The constructor builds the layout first,
 * because the three fields are created lazily while the center panel is built. Only then does it
 * load any stored incomes for the row and compute the degree. Each income field recomputes the
 * degree when it fires its external action. OK writes the degree and then both incomes back to the
 * calculator for the same row, while Cancel and closing the window drop the input.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class UvgivEinkommensvergleich extends JDialog {

	private static final int FIELD_COLUMNS = 10;

	private UvgivInputRechner rechner;

	private Frame owner;

	private JPanel centerPanel;

	private FloatField valideneinkommenField;

	private FloatField invalideneinkommenField;

	private FloatField ivGradField;

	/**
	 * Row of the calculator table that the dialog reads its start values from and writes its
	 * results to.
	 */
	private int editedRow;

	public UvgivEinkommensvergleich(Frame owner, UvgivInputRechner rechner, int editedRow) {
		super(owner);
		this.rechner = rechner;
		this.owner = owner;
		this.editedRow = editedRow;
		setModal(true);
		// Document modality blocks input only to windows of the owner's document while the dialog
		// is shown.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		initialize();

		// A non-null list is read as valid income at index 0 and invalid income at index 1, both
		// Floats; the degree is then computed from them at once.
		List<Object> vec = rechner.getIvBestimmenValues(editedRow);
		if (vec != null) {
			Float valideneinkommen = (Float) vec.get(0);
			Float invalideneinkommen = (Float) vec.get(1);
			valideneinkommenField.setValue(valideneinkommen);
			invalideneinkommenField.setValue(invalideneinkommen);
			updateIvGrad();
		}
	}

	private void initialize() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(LeonardoMessages.getString("uvgivEinkommensvergleich.title"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getCenterPanel(), BorderLayout.CENTER);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		// Centering happens after pack so that the dialog's final size is used.
		FrameUtils.center(owner, this);
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));

		cancelButton.addActionListener(e -> handleCancel());

		JButton okButton = new JButton(DialogMessages.getString("common.ok"));

		okButton.addActionListener(e -> handleOk());

		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	private void handleCancel() {
		setVisible(false);
		dispose();
	}

	private void handleOk() {
		// The degree is taken from the read-only field as last computed; it is not recomputed
		// here. It is stored before the two incomes for the same row.
		rechner.updateIvGrad(ivGradField.getValue(), editedRow);
		rechner.handleIvBestimmen(valideneinkommenField.getValue(), invalideneinkommenField.getValue(), editedRow);

		setVisible(false);
		dispose();
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new GridBagLayout());
			centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(5, 5, 5, 5);

			centerPanel.add(new JLabel(LeonardoMessages.getString("uvgivEinkommensvergleich.einkommensvergleich")), constraints);
			constraints.gridy++;

			centerPanel.add(new JLabel(LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen")), constraints);
			constraints.gridx++;
			centerPanel.add(getValideneinkommenField(), constraints);
			constraints.gridx++;

			// The degree label sits in grid column 2 of the valid-income row, directly above the
			// degree field that is added in the next row.
			constraints.insets = new Insets(10, 20, 5, 5);
			constraints.anchor = GridBagConstraints.CENTER;
			centerPanel.add(new JLabel(LeonardoMessages.getString("inputRechner.invGrad")), constraints);

			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(5, 5, 5, 5);
			constraints.gridx = 0;
			constraints.gridy++;
			centerPanel.add(new JLabel(LeonardoMessages.getString("uvgivEinkommensvergleich.invalideneinkommen")), constraints);

			constraints.gridx++;
			centerPanel.add(getInvalideneinkommenField(), constraints);
			constraints.gridx++;

			constraints.insets = new Insets(5, 20, 5, 5);
			centerPanel.add(getIvGradField(), constraints);
			constraints.insets = new Insets(5, 0, 5, 5);
			constraints.gridx++;
			centerPanel.add(new JLabel("%"), constraints);

			// Glue with weightx 1 takes the extra width at the right, and the glue in the next row
			// with weighty 1 takes the extra height, so the fields stay at the top left when the
			// dialog grows.
			constraints.gridx++;
			constraints.weightx = 1;
			centerPanel.add(Box.createGlue(), constraints);

			constraints.gridy++;
			constraints.weighty = 1;
			constraints.weightx = 0;
			centerPanel.add(Box.createGlue(), constraints);
		}

		return centerPanel;
	}

	private FloatField getValideneinkommenField() {
		if (valideneinkommenField == null) {
			valideneinkommenField = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed() {
					// The degree is refreshed after the field's own action handling has run.
					super.fireExternalActionPerformed();
					updateIvGrad();
				}
			};
			// Both income fields have a lower bound of 0 and no upper bound.
			valideneinkommenField.setMinValue(0f);
			valideneinkommenField.setColumns(FIELD_COLUMNS);
		}

		return valideneinkommenField;
	}

	private FloatField getInvalideneinkommenField() {
		if (invalideneinkommenField == null) {
			invalideneinkommenField = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed() {
					super.fireExternalActionPerformed();
					updateIvGrad();
				}
			};
			invalideneinkommenField.setMinValue(0f);
			invalideneinkommenField.setColumns(FIELD_COLUMNS);
		}
		return invalideneinkommenField;
	}

	private void updateIvGrad() {
		Float valideneinkommen = valideneinkommenField.getValue();
		Float invalideneinkommen = invalideneinkommenField.getValue();

		// An empty invalid income counts as 0, which gives a degree of 100 once the valid income
		// is set. An empty valid income clears the degree field.
		if (invalideneinkommen == null) {
			invalideneinkommen = 0F;
		}

		Float ivGrad = null;
		if (valideneinkommen != null) {
			// Relative income loss in percent: a valid income of 80000 and an invalid income of
			// 60000 give (80000 - 60000) / 80000 * 100 = 25. An invalid income above the valid one
			// gives a negative result, which is clamped to 0.
			ivGrad = (valideneinkommen - invalideneinkommen) / valideneinkommen * 100;
			if (ivGrad < 0) {
				ivGrad = 0F;
			}
		}
		ivGradField.setValue(ivGrad);
	}

	private FloatField getIvGradField() {
		if (ivGradField == null) {
			ivGradField = new FloatField(false);
			ivGradField.setColumns(5);
			// The field is not editable, and updateIvGrad is the only method in the dialog that
			// sets its value.
			ivGradField.setEditable(false);
			ivGradField.setBackground(LeoColors.NON_EDITABLE_COLOR);
		}

		return ivGradField;
	}

}
