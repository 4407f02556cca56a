/*
 * Holds three read-only result fields for reduced damage amounts, laid out in two rows: the total
 * on the upper row, and the direct damage and regress value side by side on the lower row. Callers
 * reach the fields through the public getters and set their values; the panel itself only lays
 * them out.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SchadenPanel extends JPanel {
	// data members
	private IntegerField reducedTotalDamage;
	private IntegerField reducedDirectDamage;
	private IntegerField reducedRegressValueField;

	public SchadenPanel() {
		setLayout(new BorderLayout());
		
		// Both flow layouts use zero gaps, so only the struts set the horizontal spacing.
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		northPanel.add(getReducedTotalDamage());
		// A 220-pixel strut reserves empty width to the right of the total field.
		northPanel.add(Box.createHorizontalStrut(220));
		
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The lower row starts 110 pixels in, with a 30-pixel gap between its two fields.
		southPanel.add(Box.createHorizontalStrut(110));
		southPanel.add(getReducedDirectDamage());
		southPanel.add(Box.createHorizontalStrut(30));
		southPanel.add(getReducedRegressValueField());
		
		add(northPanel, BorderLayout.NORTH);
		add(southPanel, BorderLayout.SOUTH);
		
		setBorder(BorderFactory.createEmptyBorder(4, 0, 5, 0));
		setSize(300, 400);
		// Keeps the panel from being laid out smaller than 300 by 400 pixels; setSize alone is
		// replaced once a layout manager sizes the panel.
		setMinimumSize(new Dimension(300, 400));
	}

	public IntegerField getReducedTotalDamage() {
		// Each getter creates its field once. The constructor calls all three, so every field
		// exists once the panel is built. The fields look the same: result colour, right-aligned
		// and not editable.
		if (reducedTotalDamage == null) {
			reducedTotalDamage = new IntegerField();
			reducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			reducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			reducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			reducedTotalDamage.setEditable(false);
			reducedTotalDamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return reducedTotalDamage;
	}

	public IntegerField getReducedDirectDamage() {
		if (reducedDirectDamage == null) {
			reducedDirectDamage = new IntegerField();
			reducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			reducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			reducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			reducedDirectDamage.setEditable(false);
			reducedDirectDamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return reducedDirectDamage;
	}

	public IntegerField getReducedRegressValueField() {
		if (reducedRegressValueField == null) {
			reducedRegressValueField = new IntegerField();
			reducedRegressValueField.setBackground(LeoColors.RESULTFIELD_COLOR);
			reducedRegressValueField.setDisabledTextColor(SystemColor.inactiveCaption);
			reducedRegressValueField.setPreferredSize(GuiKonstanten.FIELD_DIM);
			reducedRegressValueField.setEditable(false);
			reducedRegressValueField.setHorizontalAlignment(JTextField.RIGHT);
		}
		return reducedRegressValueField;
	}
}
