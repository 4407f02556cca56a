/*
 * Lets the user enter child and family allowances laid out as ( n1 x a1 + n2 x a2 + a3 ) x 12, and
 * writes the resulting total into a result field whose parent is a DeathBestimmenYearIncomePanel.
 * Each of the five input fields recalculates the total after it fires its external action. The
 * parent panel is asked to refresh its year result only when the total changes. setResultField
 * must be called before any input fires, since the recalculation reads the result field and the
 * parent panel. fillValues and updateWithFormerValues exchange the five values in the same fixed
 * order.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.MathUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeathKinderFamZulagenPanel extends JPanel{
	private FloatField resultField;
	private IntegerField numField1;
	private IntegerField numField2;
	private FloatField zulageField1;
	private FloatField zulageField2;
	private FloatField zulageField3;
	
	private DeathBestimmenYearIncomePanel bestimmenYearIncomePanel;
	
	public DeathKinderFamZulagenPanel() {
		super();
		initialize();
	}
	
	private void initialize() {
        // The fields are created here through their lazy getters, so once the constructor has run,
        // the other methods can use the fields directly.
        setLayout(new FlowLayout(FlowLayout.LEFT,4, 5));
        add(new JLabel("( "));
        add(getNumField1());
        add(new JLabel(" x "));
        add(getZulageField1());
        add(new JLabel(" + "));
        add(getNumField2());
        add(new JLabel(" x "));
        add(getZulageField2());
        add(new JLabel(" + "));
        add(getZulageField3());
        add(new JLabel(") x  12"));
    }
	
	private FloatField getZulageField1() {
		if (zulageField1 == null) {
			// Recalculates after the field's own external action has been fired.
			zulageField1 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed(){
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			zulageField1.setColumns(7);
		}
		return zulageField1;
	}
	
	private FloatField getZulageField2() {
		if (zulageField2 == null) {
			zulageField2 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed(){
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			zulageField2.setColumns(7);
		}
		return zulageField2;
	}

	private FloatField getZulageField3() {
		if (zulageField3 == null) {
			zulageField3 = new FloatField(false) {
				@Override
				public void fireExternalActionPerformed(){
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			zulageField3.setColumns(7);
		}
		return zulageField3;
	}
	
	private IntegerField getNumField1() {
		if (numField1 == null) {
			numField1 = new IntegerField(false) {
				@Override
				public void fireExternalActionPerformed(){
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};	
			numField1.setColumns(2);
		}
		return numField1;
	}
	
	private IntegerField getNumField2() {
		if (numField2 == null) {
			numField2 = new IntegerField(false) {
				@Override
				public void fireExternalActionPerformed(){
					super.fireExternalActionPerformed();
					updateResultField();
				}
			};
			numField2.setColumns(2);
		}
		return numField2;
	}
	
	/**
	 * The result field's parent must be a DeathBestimmenYearIncomePanel; any other parent fails
	 * the cast with ClassCastException, and a missing parent leaves the reference null.
	 */
	public void setResultField(FloatField resultField) {
		this.resultField = resultField;
		bestimmenYearIncomePanel = (DeathBestimmenYearIncomePanel)resultField.getParent();
	}
	
	public void clearFields() {
		// The cast selects the Float overload of setValue. Clearing does not recalculate, so the
		// result field keeps its value.
		numField1.setValue((Float)null);
		zulageField1.setValue((Float)null);
		numField2.setValue((Float)null);
		zulageField2.setValue((Float)null);
		zulageField3.setValue((Float)null);
	}
	
	private void updateResultField() {
		Integer num1 = numField1.getValue();
		Float zulage1 = zulageField1.getValue();
		Integer num2 = numField2.getValue();
		Float zulage2 = zulageField2.getValue();
		Float zulage3 = zulageField3.getValue();
		
		Float res = null;
		
		// A missing count counts the allowance once, and a missing allowance drops its term. n1 =
		// 2 with a1 = 200 gives 400, while a1 = 200 with no n1 gives 200.
		if (zulage1 != null) {
			if (num1 != null) {
				res = zulage1 * num1;
			} else {
				res = zulage1;				
			}
		}
		if (zulage2 != null) {
			if (num2 != null) {
				res = MathUtils.addFloat(res, zulage2 * num2);
			} else {
				res = MathUtils.addFloat(res, zulage2);
			}
		}
		// The later terms are combined through MathUtils.addFloat. res is still null when these
		// calls start if neither a1 nor a2 is set.
		res = MathUtils.addFloat(res, zulage3);
		
		if (res != null) {
			// The sum is multiplied by 12; for example, 650 becomes 7800.
			res *= 12;
		}
		
		Float currentResult = resultField.getValue();
		
		// Only a change is written, so firing again with the same inputs does not refresh the year
		// result again. A null total clears a non-null result once.
		if (res == null) {
			if (currentResult != null) {
				resultField.setValue((Float)null);
				bestimmenYearIncomePanel.updateYearResult();
			}
		} else if (!res.equals(currentResult)){
			resultField.setValue(res);
			bestimmenYearIncomePanel.updateYearResult();
		}
	}
	
	/**
	 * Appends rather than replaces: five values in the order n1, a1, n2, a2, a3, which
	 * updateWithFormerValues reads back at indexes 0 to 4.
	 */
	public void fillValues(List<Object> rowValues) {
		rowValues.add(numField1.getValue());
		rowValues.add(zulageField1.getValue());
		rowValues.add(numField2.getValue());
		rowValues.add(zulageField2.getValue());
		rowValues.add(zulageField3.getValue());
	}
	
	public void updateWithFormerValues(List<Object> rowValues) {
		// Reads indexes 0 to 4 in the order fillValues writes them, so the list must hold at least
		// five values.
		numField1.setValue(rowValues.get(0));
		zulageField1.setValue(rowValues.get(1));
		numField2.setValue(rowValues.get(2));
		zulageField2.setValue(rowValues.get(3));
		zulageField3.setValue(rowValues.get(4));
	}
}
// vim:ts=3:sw=3:
