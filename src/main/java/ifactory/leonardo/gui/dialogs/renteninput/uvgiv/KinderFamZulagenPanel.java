/*
 * Panel of five input fields laid out as the formula (n1 x z1 + n2 x z2 + z3) x 12, whose result
 * goes into a FloatField supplied from outside. Each field recomputes the result when it fires its
 * external action, and the owning BestimmenYearIncomePanel is told to update its year result only
 * when the value changes. setResultField must be called before any field fires, because
 * updateResultField uses both the result field and the panel taken from its parent. fillValues and
 * updateWithFormerValues write and read the five inputs in the same order.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.MathUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for defining the formula for family allowances. Looks like: (NNN x SSS.SS + MMM x TTT.TT +
 * SSS.SS) x 12
 */
public class KinderFamZulagenPanel extends JPanel {

    /**
     * Not created here: set by setResultField, and its parent must be a BestimmenYearIncomePanel.
     */
    private FloatField resultField;
    private IntegerField numField1;
    private IntegerField numField2;
    private FloatField zulageField1;
    private FloatField zulageField2;
    private FloatField zulageField3;
    private BestimmenYearIncomePanel bestimmenYearIncomePanel;

    public KinderFamZulagenPanel() {
        initialize();
    }

    /**
     * Puts the fields between text labels so the row reads like the formula; each getter creates
     * its field on first call, which happens here.
     */
    private void initialize() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 5));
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

    /**
     * Each field overrides fireExternalActionPerformed so a committed change recomputes the result
     * after the normal notification.
     */
    private FloatField getZulageField1() {
        if (zulageField1 == null) {
            zulageField1 =
                    new FloatField(false) {
                        @Override
                        public void fireExternalActionPerformed() {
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
            zulageField2 =
                    new FloatField(false) {
                        @Override
                        public void fireExternalActionPerformed() {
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
            zulageField3 =
                    new FloatField(false) {
                        @Override
                        public void fireExternalActionPerformed() {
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
            numField1 =
                    new IntegerField(false) {
                        @Override
                        public void fireExternalActionPerformed() {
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
            numField2 =
                    new IntegerField(false) {
                        @Override
                        public void fireExternalActionPerformed() {
                            super.fireExternalActionPerformed();
                            updateResultField();
                        }
                    };
            numField2.setColumns(2);
        }
        return numField2;
    }

    /**
     * The cast requires the result field to be added to a BestimmenYearIncomePanel already.
     */
    public void setResultField(FloatField resultField) {
        this.resultField = resultField;
        bestimmenYearIncomePanel = (BestimmenYearIncomePanel) resultField.getParent();
    }

    /**
     * Empties the five inputs only; the result field is not recomputed or cleared. The (Float)
     * cast selects the setValue overload for the null argument.
     */
    public void clearFields() {
        numField1.setValue((Float) null);
        zulageField1.setValue((Float) null);

        numField2.setValue((Float) null);
        zulageField2.setValue((Float) null);

        zulageField3.setValue((Float) null);
    }

    /**
     * A missing count makes its allowance count once instead of dropping the term. Example with
     * all fields set, n1 = 2, z1 = 200, n2 = 1, z2 = 100, z3 = 50: (400 + 100 + 50) x 12 = 6600.
     */
    private void updateResultField() {
        // calculate
        Integer num1 = numField1.getValue();
        Float zulage1 = zulageField1.getValue();
        Integer num2 = numField2.getValue();
        Float zulage2 = zulageField2.getValue();
        Float zulage3 = zulageField3.getValue();

        Float res = null;

        if (zulage1 != null) {
            if (num1 != null) {
                res = zulage1 * num1;
            } else {
                res = zulage1;
            }
        }
        if (zulage2 != null) {
            if (num2 != null) {
                res = MathUtils.addFloat(res, Float.valueOf(zulage2 * num2));
            } else {
                res = MathUtils.addFloat(res, zulage2);
            }
        }
        res = MathUtils.addFloat(res, zulage3);

        // The factor 12 is applied only to a non-null sum.
        if (res != null) {
            res = res * 12;
        }

        // The result field and the year result change only on a real difference, including a
        // change to empty; an equal value triggers nothing.
        Float currentResult = resultField.getValue();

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
     * Appends count1, allowance1, count2, allowance2, allowance3; updateWithFormerValues expects
     * them at indices 0 to 4 of the list it receives.
     */
    public void fillValues(List<Object> rowValues) {
        rowValues.add(numField1.getValue());
        rowValues.add(zulageField1.getValue());
        rowValues.add(numField2.getValue());
        rowValues.add(zulageField2.getValue());
        rowValues.add(zulageField3.getValue());
    }

    /**
     * Reads indices 0 to 4, so the list needs at least five entries in the order fillValues writes
     * them.
     */
    public void updateWithFormerValues(List<Object> rowValues) {
        numField1.setValue(rowValues.get(0));
        zulageField1.setValue(rowValues.get(1));
        numField2.setValue(rowValues.get(2));
        zulageField2.setValue(rowValues.get(3));
        zulageField3.setValue(rowValues.get(4));
    }
}
