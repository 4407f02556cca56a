/*
 * Four number fields sit in a row with " x " labels between them, and a change in any of them
 * recomputes their product into a result field supplied from outside. Each field's external action
 * runs updateResultField, which multiplies the non-empty values and writes the product only when
 * it differs from what the result field shows. The parent panel of the result field is asked to
 * update its year result only on such a change. setResultField must be called before any field
 * fires, since updateResultField uses the result field and its panel without a null check.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ifactory.leonardo.gui.FloatField;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiplyFourPanel extends JPanel {
	private FloatField field1;
	private FloatField field2;
	private FloatField field3;
	private FloatField field4;
	private FloatField resultField;
	private BestimmenYearIncomePanel bestimmenYearIncomePanel;

	public MultiplyFourPanel() {
		initialize();
	}

	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(getField1());
		add(new JLabel(" x "));
		add(getField2());
		add(new JLabel(" x "));
		add(getField3());
		add(new JLabel(" x "));
		add(getField4());
	}

	private FloatField getField1() {
		if (field1 == null) {
			// Runs FloatField's own handling first, then recomputes the product, so each edit in
			// this field refreshes the result; fields 2 to 4 repeat this pattern.
			field1 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed() {
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			field1.setColumns(7);
		}
		return field1;
	}

	/**
	 * Compares against the shown result so that updateYearResult runs only on a real change, not
	 * on every edit that leaves the product the same.
	 */
	private void updateResultField() {
		Float num1 = field1.getValue();
		Float num2 = field2.getValue();
		Float num3 = field3.getValue();
		Float num4 = field4.getValue();
		Float res = getRes(num1, num2, num3, num4);
		Float currentResult = resultField.getValue();
		// A null product means all four fields are empty. The result is cleared, and the year
		// total is refreshed only if a value was shown before.
		if (res == null) {
			if (currentResult != null) {
				resultField.setValue((Float) null);
				bestimmenYearIncomePanel.updateYearResult();
			}
		} else if (!res.equals(currentResult)) {
			resultField.setValue(res);
			bestimmenYearIncomePanel.updateYearResult();
		}
	}

	/**
	 * Empty fields are skipped rather than treated as zero or one; for example 2, empty, 3, empty
	 * gives 2 × 3 = 6, and a single filled field gives its own value.
	 */
	private Float getRes(Float num1, Float num2, Float num3, Float num4) {
		Float res = null;
		if (num1 != null) {
			res = num1;
		}
		if (num2 != null) {
			if (res != null) {
				res = res * num2;
			} else {
				res = num2;
			}
		}
		if (num3 != null) {
			if (res != null) {
				res = res * num3;
			} else {
				res = num3;
			}
		}
		if (num4 != null) {
			if (res != null) {
				res = res * num4;
			} else {
				res = num4;
			}
		}

		return res;
	}

	private FloatField getField2() {
		if (field2 == null) {
			field2 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed() {
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			field2.setColumns(7);
		}
		return field2;
	}

	private FloatField getField3() {
		if (field3 == null) {
			field3 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed() {
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			field3.setColumns(7);
		}
		return field3;
	}

	private FloatField getField4() {
		if (field4 == null) {
			field4 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed() {
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			field4.setColumns(7);
		}
		return field4;
	}

	public void setResultField(FloatField resultField) {
		this.resultField = resultField;
		// The result field must already be added directly to a BestimmenYearIncomePanel, because
		// any other parent type makes this cast throw ClassCastException.
		this.bestimmenYearIncomePanel = (BestimmenYearIncomePanel) resultField.getParent();
	}

	/**
	 * Only the four inputs are cleared here; the result field is not set in this method.
	 */
	public void clearFields() {
		field1.setValue((Float) null);
		field2.setValue((Float) null);
		field3.setValue((Float) null);
		field4.setValue((Float) null);

	}

	/**
	 * Appends exactly four values to the caller's list in field order, which is the layout
	 * updateWithFormerValues reads back.
	 */
	public void fillValues(List<Object> rowValues) {
		rowValues.add(field1.getValue());
		rowValues.add(field2.getValue());
		rowValues.add(field3.getValue());
		rowValues.add(field4.getValue());
	}

	/**
	 * Expects the list to hold the four field values at indices 0 to 3, as fillValues writes them.
	 */
	public void updateWithFormerValues(List<Object> rowValues) {
		field1.setValue(rowValues.get(0));
		field2.setValue(rowValues.get(1));
		field3.setValue(rowValues.get(2));
		field4.setValue(rowValues.get(3));
	}
}
