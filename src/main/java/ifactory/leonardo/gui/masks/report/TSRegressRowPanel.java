/*
 * Displays one row of the regress report: a label and three read-only, right-aligned number fields
 * for past, future and total damage, placed left to right in one GridBagLayout row. setValue
 * routes columns 0 to 3 to these components, and each number field turns a Float zero or NaN into
 * null so such cells appear empty. The getters build the components lazily, but initialize adds
 * all of them, and its add order fixes the child indices 0 to 3 that hideField uses.
 * setErasVisible hides the past and future fields together, leaving the label and total.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class TSRegressRowPanel extends PanelListRowPanel {

	private JLabel ivjBezeichnung;
	private IntegerField ivjBisherigerSchaden;
	private IntegerField ivjTotalSchaden;
	private IntegerField ivjZukuenftigerSchaden;
	/**
	 * Shared by the three number fields. Float.equals matches only a Float with the same bits, so
	 * Integer or Double zeros and -0.0f are still displayed.
	 */
	private static Float zeroFloat = Float.valueOf(0f);

	public TSRegressRowPanel() {
		super();
		initialize();

	}

	/**
	 * Unlike the no-argument constructor, this one clears the lightGray background that initialize
	 * sets.
	 */
	public TSRegressRowPanel(PanelListColumnModel aColumnModel, PanelListPanel aList) {
		super(aColumnModel, aList);
		initialize();

		// Make background transparent.
		setBackground(null);
	}

	/**
	 * Hides the component at the given index.
	 *
	 * @param idx
	 *            int
	 */
	public void hideField(int idx) {
		// idx is the child index given by add order in initialize (0 label, 1 past, 2 future, 3
		// total); Container.getComponent throws for an index beyond the children.
		getComponent(idx).setVisible(false);
	}

	/**
	 * Return the Bezeichnung property value.
	 * @return javax.swing.JLabel
	 */

	private JLabel getBezeichnung() {
		if (ivjBezeichnung == null) {
			ivjBezeichnung = new javax.swing.JLabel();
			ivjBezeichnung.setName("Bezeichnung");
			// Placeholder text until setValue fills column 0.
			ivjBezeichnung.setText("JLabel1");
			ivjBezeichnung.setBackground(Color.lightGray);
		}
		return ivjBezeichnung;
	}

	/**
	 * Return the BisherigerSchaden property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */

	private IntegerField getBisherigerSchaden() {
		if (ivjBisherigerSchaden == null) {
			ivjBisherigerSchaden = new IntegerField() {

				public void setValue(Object aValue) {
					Object valueVar = aValue;
					// NaN needs its own test because it never equals zeroFloat; both cases display
					// as an empty field.
					if (zeroFloat.equals(valueVar) || ((valueVar instanceof Float) && Float.isNaN(((Float) valueVar).floatValue()))) {
						valueVar = null;
					}
					super.setValue(valueVar);
				}

			};
			ivjBisherigerSchaden.setName("BisherigerSchaden");
			ivjBisherigerSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjBisherigerSchaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjBisherigerSchaden.setEditable(false);
			ivjBisherigerSchaden.setEnabled(true);
			ivjBisherigerSchaden.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjBisherigerSchaden;
	}

	/**
	 * Return the TotalSchaden property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */

	private IntegerField getTotalSchaden() {
		if (ivjTotalSchaden == null) {
			ivjTotalSchaden = new IntegerField() {

				public void setValue(Object aValue) {
					Object valueVar = aValue;
					if (zeroFloat.equals(valueVar) || ((valueVar instanceof Float) && Float.isNaN(((Float) valueVar).floatValue()))) {
						valueVar = null;
					}
					super.setValue(valueVar);
				}

			};
			ivjTotalSchaden.setName("TotalSchaden");
			ivjTotalSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotalSchaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotalSchaden.setEditable(false);
			ivjTotalSchaden.setEnabled(true);
			ivjTotalSchaden.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTotalSchaden;
	}

	/**
	 * Return the ZukuenftigerSchaden property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */

	private IntegerField getZukuenftigerSchaden() {
		if (ivjZukuenftigerSchaden == null) {
			ivjZukuenftigerSchaden = new IntegerField() {

				public void setValue(Object aValue) {
					Object valueVar = aValue;
					if (zeroFloat.equals(valueVar) || ((valueVar instanceof Float) && Float.isNaN(((Float) valueVar).floatValue()))) {
						valueVar = null;
					}
					super.setValue(valueVar);
				}

			};
			ivjZukuenftigerSchaden.setName("ZukuenftigerSchaden");
			ivjZukuenftigerSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjZukuenftigerSchaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjZukuenftigerSchaden.setEditable(false);
			ivjZukuenftigerSchaden.setEnabled(true);
			ivjZukuenftigerSchaden.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjZukuenftigerSchaden;
	}

	/**
	 * initialize.
	 */
	private void initialize() {
		setName("TSRegressRowPanel");
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBackground(Color.lightGray);
		setSize(515, 28);

		GridBagConstraints constraintsBezeichnung = new GridBagConstraints();
		constraintsBezeichnung.gridx = 1;
		constraintsBezeichnung.gridy = 1;
		constraintsBezeichnung.anchor = GridBagConstraints.WEST;
		// Only the label has weightx, so it takes all spare width and pushes the three number
		// fields to the right at their preferred size.
		constraintsBezeichnung.weightx = 1.0;
		constraintsBezeichnung.insets = new Insets(2, 4, 2, 0);
		add(getBezeichnung(), constraintsBezeichnung);

		GridBagConstraints constraintsBisherigerSchaden = new GridBagConstraints();
		// gridx 1 to 4 fixes the visual order label, past, future, total, which matches setValue
		// columns 0 to 3.
		constraintsBisherigerSchaden.gridx = 2;
		constraintsBisherigerSchaden.gridy = 1;
		constraintsBisherigerSchaden.fill = GridBagConstraints.HORIZONTAL;
		constraintsBisherigerSchaden.insets = new Insets(2, 0, 2, 4);
		add(getBisherigerSchaden(), constraintsBisherigerSchaden);

		GridBagConstraints constraintsZukuenftigerSchaden = new GridBagConstraints();
		constraintsZukuenftigerSchaden.gridx = 3;
		constraintsZukuenftigerSchaden.gridy = 1;
		constraintsZukuenftigerSchaden.insets = new Insets(2, 0, 2, 4);
		add(getZukuenftigerSchaden(), constraintsZukuenftigerSchaden);

		GridBagConstraints constraintsTotalSchaden = new GridBagConstraints();
		constraintsTotalSchaden.gridx = 4;
		constraintsTotalSchaden.gridy = 1;
		constraintsTotalSchaden.insets = new Insets(2, 0, 2, 4);
		add(getTotalSchaden(), constraintsTotalSchaden);
	}

	/**
	 * Shows or hides the columns bisherig and zukünftig.
	 *
	 * @param show
	 *            boolean
	 */
	public void setErasVisible(boolean show) {
		// Only hides the fields; their values are kept, and setValue still updates them while
		// hidden.
		getBisherigerSchaden().setVisible(show);
		getZukuenftigerSchaden().setVisible(show);
	}

	/**
	 * Intentionally empty.
	 *
	 * @param col
	 *            int
	 * @param color
	 *            Color
	 */
	public void setFieldForeground(int col, Color color) {
	}

	/**
	 * Sets the value of the given column.
	 *
	 * @param col
	 *            int
	 * @param newValue
	 *            Object
	 */
	public void setValue(int col, Object newValue) {

		// Columns outside 0 to 3 are ignored.
		switch (col) {
			case 0:
				// Null or an empty string shows "???", so the label is never blank; other values
				// use toString.
				getBezeichnung().setText((newValue == null || newValue.equals("") ? "???" : newValue.toString()));
				break;
			case 1:
				getBisherigerSchaden().setValue(newValue);
				break;
			case 2:
				getZukuenftigerSchaden().setValue(newValue);
				break;
			case 3:
				getTotalSchaden().setValue(newValue);
				break;
		}

	}

}
