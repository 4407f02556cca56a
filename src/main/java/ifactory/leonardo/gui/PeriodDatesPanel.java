/*
 * Shows a period as a single left-packed row of six components in grid columns 0 to 5 of row 0: a
 * period caption, "vom", the from date, a spacer, "bis" and the to date. Each component is built
 * lazily by its getter on first use, and the constructor's initialize call creates them all.
 * Captions come from the message bundles and never change afterwards. setFromDate and setToDate
 * hand a Calendar to the matching DateLabel, which are the only parts updated after construction.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GUI panel for simple display of period dates.
 */
public class PeriodDatesPanel extends JPanel {
	private JLabel spaceLabel;
	private JLabel periodLabel;
	private JLabel vomLabel;
	private javax.swing.JLabel bisLabel;
	private DateLabel ivjFromDate;
	private DateLabel ivjToDate;

	public PeriodDatesPanel() {
		super();
		initialize();
	}

	private void initialize() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraintsPeriodLabel = new GridBagConstraints();
		constraintsPeriodLabel.gridx = 0;
		constraintsPeriodLabel.gridy = 0;
		// Four pixels of right inset separate the period caption from "vom".
		constraintsPeriodLabel.insets = new Insets(0, 0, 0, 4);
		this.add(this.getPeriodLabel(), constraintsPeriodLabel);

		GridBagConstraints constraintsVomLabel = new GridBagConstraints();
		constraintsVomLabel.gridx = 1;
		constraintsVomLabel.gridy = 0;
		this.add(this.getVomLabel(), constraintsVomLabel);

		GridBagConstraints constraintsFromDate = new GridBagConstraints();
		constraintsFromDate.gridx = 2;
		constraintsFromDate.gridy = 0;
		this.add(this.getFromDate(), constraintsFromDate);

		// A label holding one space gives a small gap between the from date and "bis".
		GridBagConstraints constraintsSpaceLabel = new GridBagConstraints();
		constraintsSpaceLabel.gridx = 3;
		constraintsSpaceLabel.gridy = 0;
		this.add(this.getSpaceLabel(), constraintsSpaceLabel);

		GridBagConstraints constraintsBisLabel = new GridBagConstraints();
		constraintsBisLabel.gridx = 4;
		constraintsBisLabel.gridy = 0;
		this.add(this.getBisLabel(), constraintsBisLabel);

		GridBagConstraints constraintsToDate = new GridBagConstraints();
		constraintsToDate.gridx = 5;
		constraintsToDate.gridy = 0;
		// Only the to-date column has weight, so it takes all extra width. Anchored west, it keeps
		// the whole row packed to the left. For example, widening the panel leaves the first five
		// columns at their preferred widths and gives every added pixel to this last cell.
		constraintsToDate.anchor = GridBagConstraints.WEST;
		constraintsToDate.weightx = 1.0;
		this.add(this.getToDate(), constraintsToDate);
	}

	private JLabel getVomLabel() {
		if (vomLabel == null) {
			vomLabel = new JLabel();
			vomLabel.setName("vom");
			vomLabel.setText(LeonardoMessages.getString("vom"));
		}
		return vomLabel;
	}

	private javax.swing.JLabel getBisLabel() {
		if (bisLabel == null) {
			bisLabel = new JLabel();
			bisLabel.setName("JLabel3");
			bisLabel.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Phasenangabe.bis"));
		}
		return bisLabel;
	}

	private JLabel getSpaceLabel() {
		if (spaceLabel == null) {
			spaceLabel = new JLabel();
			spaceLabel.setName("spaceLabel");
			spaceLabel.setText(" ");
		}
		return spaceLabel;
	}

	/**
	 * Return the FromDate property value.
	 * 
	 * @return DateLabel
	 */
	private DateLabel getFromDate() {
		if (ivjFromDate == null) {
			ivjFromDate = new DateLabel();
			ivjFromDate.setName("FromDate");
			ivjFromDate.setText("FromDate");
			// Both date labels use the system control colour as background, matching the panel
			// instead of a field.
			ivjFromDate.setBackground(SystemColor.control);
		}
		return ivjFromDate;
	}

	/**
	 * Set the From date.
	 */
	public void setFromDate(Calendar pFrom) {
		getFromDate().setDate(pFrom);
	}

	/**
	 * Return the ToDate property value.
	 * 
	 * @return DateLabel
	 */
	private DateLabel getToDate() {
		if (ivjToDate == null) {
			ivjToDate = new DateLabel();
			ivjToDate.setName("ToDate");
			ivjToDate.setText("ToDate");
			ivjToDate.setBackground(SystemColor.control);
			// Only the to date gets a display day offset of -1; the from date keeps the label's
			// default. PeriodsReportPanel likewise renders to-date columns with -1.
			ivjToDate.setDisplayDayOffset(-1);
		}
		return ivjToDate;
	}

	/**
	 * Set the To date.
	 */
	public void setToDate(Calendar pTo) {
		getToDate().setDate(pTo);
	}

	/**
	 * Return the PeriodLabel property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getPeriodLabel() {
		if (periodLabel == null) {
			periodLabel = new JLabel();
			periodLabel.setName("periodLabel");
			periodLabel.setText(DialogMessages.getString("periode"));
		}
		return periodLabel;
	}

}
