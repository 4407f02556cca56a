/*
 * Read-only panel showing how many AHV contribution years are missing and the resulting reduction
 * in percent. updateMissingYears subtracts the past and future years from the maximum (the harmed
 * person's AHV age minus 21), writes that count, then calculateReductionInPercent turns it into a
 * share of 44 full years. Without fManager, the missing years are shown empty and the reduction as
 * 0.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FehlendeBeitragsjahreReductionPanel extends ObjectSpacePanel {

    private IntegerField missingYearsField;
    private FloatField reductionInPercentField;
    private JLabel missingYearsLabel;
    private JLabel reductionInPercentLabel;

    public FehlendeBeitragsjahreReductionPanel() {
        initialize();
    }

    /**
     * Worked number: 11 missing years give 11 / 44 * 100 = 25.0 percent; empty or 0 gives 0, and a
     * negative count gives a negative percentage.
     */
    private void calculateReductionInPercent() {
        // Reduktion in Prozent: fehlende Beitragsjahre im Verhaeltnis zu 44 vollen Beitragsjahren.
        Integer missingYears = getMissingYearsField().getValue();
        if ((missingYears == null) || (missingYears == 0)) {
            getReductionInPercentField().setValue(0);
            return;
        }

        // The cast to double keeps the fraction; integer division would make 11 / 44 equal 0.
        float reduction = (float) ((((double) missingYears / 44.0) * 100));
        getReductionInPercentField().setValue(reduction);
    }


    /**
     * Returns whatever calculateReductionInPercent last wrote into the field.
     */
    public Float getReductionInPercent() {
        return getReductionInPercentField().getValue();
    }


    private IntegerField getMissingYearsField() {
        if (missingYearsField == null) {
            missingYearsField = new IntegerField(false);
            missingYearsField.setName("missingYears");
            missingYearsField.setBackground(LeoColors.RESULTFIELD_COLOR);
            missingYearsField.setEditable(false);
            missingYearsField.setHorizontalAlignment(SwingConstants.RIGHT);
            missingYearsField.setColumns(8);
        }
        return missingYearsField;
    }

    private FloatField getReductionInPercentField() {
        if (reductionInPercentField == null) {
            reductionInPercentField = new FloatField(false);
            reductionInPercentField.setName("renteSkala44");
            reductionInPercentField.setBackground(LeoColors.RESULTFIELD_COLOR);
            reductionInPercentField.setEditable(false);
            reductionInPercentField.setHorizontalAlignment(SwingConstants.RIGHT);
            reductionInPercentField.setColumns(8);
        }
        return reductionInPercentField;
    }


    private JLabel getMissingYearsLabel() {
        if (missingYearsLabel == null) {
            missingYearsLabel = new JLabel();
            missingYearsLabel.setName("missingYearsLabel");
            missingYearsLabel.setText(InputMessages.getString("leo18.fehlendeBeitragsjahre"));
        }
        return missingYearsLabel;
    }

    private JLabel getReductionInPercentLabel() {
        if (reductionInPercentLabel == null) {
            reductionInPercentLabel = new JLabel();
            reductionInPercentLabel.setName("reductionInPercentLabel");
            reductionInPercentLabel.setText(InputMessages.getString("leo18.reductionInPercentLabel"));
        }
        return reductionInPercentLabel;
    }



    /**
     * Two-column grid: labels in column 0 (the reduction label takes the spare width), result
     * fields in column 1, missing years in row 0 and reduction in row 1.
     */
    private void initialize() {
        this.setName("BisherigeBeitragsjahre");
        this.setBorder(new IFUntitledBorder());
        this.setLayout(new GridBagLayout());
        this.setSize(423, 174);
        GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
        constraintsJLabel11.gridx = 0;
        constraintsJLabel11.gridy = 0;
        constraintsJLabel11.anchor = GridBagConstraints.WEST;
        constraintsJLabel11.insets = new Insets(8, 8, 4, 4);
        this.add(getMissingYearsLabel(), constraintsJLabel11);
        GridBagConstraints constraintsMissingYears = new GridBagConstraints();
        constraintsMissingYears.gridx = 1;
        constraintsMissingYears.gridy = 0;
        constraintsMissingYears.fill = GridBagConstraints.HORIZONTAL;
        constraintsMissingYears.anchor = GridBagConstraints.NORTHEAST;
        constraintsMissingYears.insets = new Insets(8, 0, 4, 8);
        this.add(getMissingYearsField(), constraintsMissingYears);
        GridBagConstraints constraintsReductionLabel = new GridBagConstraints();
        constraintsReductionLabel.gridx = 0;
        constraintsReductionLabel.gridy = 1;
        constraintsReductionLabel.anchor = GridBagConstraints.NORTHWEST;
        constraintsReductionLabel.weightx = 1.0;
        constraintsReductionLabel.insets = new Insets(0, 8, 8, 4);
        this.add(getReductionInPercentLabel(), constraintsReductionLabel);
        GridBagConstraints constraintsReduction = new GridBagConstraints();
        constraintsReduction.gridx = 1;
        constraintsReduction.gridy = 1;
        constraintsReduction.fill = GridBagConstraints.HORIZONTAL;
        constraintsReduction.anchor = GridBagConstraints.NORTH;
        constraintsReduction.insets = new Insets(0, 0, 8, 8);
        this.add(getReductionInPercentField(), constraintsReduction);
    }


    public void updateMissingYears(Integer pastYears, Integer futureYears) {
        Integer jahre = null;
        // If both inputs are null the count stays null and the reduction becomes 0; if only one is
        // null it counts as 0. With AHV age 65 (maximum 44), 30 past and 10 future years give 4
        // missing, which is about 9.09 percent.
        if ((pastYears != null) || (futureYears != null)) {
            if (pastYears == null) {
                pastYears = 0;
            }
            if (futureYears == null) {
                futureYears = 0;
            }
            // Without a manager there is no person to read the AHV age from, so the count stays
            // null even when years were given.
            jahre = (fManager == null ? null : calculateMaxJahre() - pastYears - futureYears);
        }
        getMissingYearsField().setValue(jahre);
        calculateReductionInPercent();
    }

    private int calculateMaxJahre() {
        // Expects the "harmed" object to be a NamedPerson whose AHV age is not null, since
        // unboxing a null age throws.
        NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
        Integer lMaxAge = lPerson.getAHVAge();
        // Maximale Beitragsjahre: AHV-Alter abzueglich 21.
        return lMaxAge - 21;
    }


}
