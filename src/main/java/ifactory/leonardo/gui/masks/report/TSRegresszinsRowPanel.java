/*
 * A Swing row panel for a panel list that shows one description label and three read-only integer
 * result fields, each paired with a caption label. The constructors call initialize, which builds
 * the grid layout and creates each component through its lazy getter. After that, setValue sends
 * column indices 0 to 3 to the description or to one of the three fields, and getColumnCount
 * reports those four columns. Foreground changes through setFieldForeground are ignored.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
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
import javax.swing.JTextField;

/**
 * PanelListRowPanel zur Ansicht der Regresszinspositionen.
 * 
 */
@SuppressWarnings("serial")
public class TSRegresszinsRowPanel extends PanelListRowPanel {

	/**
	 * Description text in the top-left cell, replaced through setValue column 0.
	 */
	private JLabel bezeichnung;
	private JLabel akontoLabel;
	/**
	 * Result field in row 2, filled through setValue column 2.
	 */
	private IntegerField akontoZins;
	private JLabel geschuldetLabel;
	/**
	 * Result field in row 3, filled through setValue column 3.
	 */
	private IntegerField geschuldetZins;
	/**
	 * Result field in row 1, filled through setValue column 1.
	 */
	private IntegerField schadenszins;
	private JLabel schadenszinsLabel;

	/**
	 * This method initializes this
	 * 
	 */
	public TSRegresszinsRowPanel() {
		super();
		initialize();
	}

	/**
	 * Konstruktor uebergibt die Parameter an die Superklasse
	 * 
	 * @param columnModel
	 *            columnModel
	 * @param list
	 *            list
	 */
	public TSRegresszinsRowPanel(PanelListColumnModel columnModel,
			PanelListPanel list) {
		super(columnModel, list);
		initialize();
		// A null background makes the panel use its parent's background, so the row matches the
		// list it is placed in; this runs after initialize and affects only the panel itself.
		setBackground(null);
	}

	/**
	 * This method initializes akontoLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getAkontoLabel() {
		// Lazy creation: the first call builds and configures the label, and every later call
		// returns that same instance, so initialize and any later caller share one component.
		if (akontoLabel == null) {
			akontoLabel = new JLabel();
			akontoLabel.setName("AkontoLabel");
			// The caption text is looked up by message key at creation time and is not refreshed
			// afterwards.
			akontoLabel.setText(ReportMessages.getString("minus_zins_akonto"));
		}
		return akontoLabel;
	}

	/**
	 * This method initializes akontoZins
	 * 
	 * @return IntegerField
	 */
	private IntegerField getAkontoZins() {
		// Built once; initialize adds this instance, and setValue column 2 writes into it.
		if (akontoZins == null) {
			akontoZins = new IntegerField();
			akontoZins.setName("AkontoZins");
			akontoZins.setPreferredSize(GuiKonstanten.FIELD_DIM);
			akontoZins.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Not editable and painted in the result color, so the field only displays values
			// pushed in through setValue.
			akontoZins.setEditable(false);
			akontoZins.setHorizontalAlignment(JTextField.RIGHT);
		}
		return akontoZins;
	}

	/**
	 * This method initializes bezeichnung
	 * 
	 * @return JLabel
	 */
	private JLabel getBezeichnung() {
		if (bezeichnung == null) {
			bezeichnung = new JLabel();
			bezeichnung.setName("Bezeichnung");
			// This text stays visible until setValue is called for column 0.
			bezeichnung.setText("JLabel1");
		}
		return bezeichnung;
	}

	/**
	 * This method initializes geschuldetLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getGeschuldetLabel() {
		if (geschuldetLabel == null) {
			geschuldetLabel = new JLabel();
			geschuldetLabel.setName("GeschuldetLabel");
			geschuldetLabel.setText(ReportMessages.getString("geschuldeter_zins"));
		}
		return geschuldetLabel;
	}

	/**
	 * This method initializes geschuldetZins
	 * 
	 * @return IntegerField
	 */
	private IntegerField getGeschuldetZins() {
		// Same configuration as the other two result fields, so all three share one size and
		// style.
		if (geschuldetZins == null) {
			geschuldetZins = new IntegerField();
			geschuldetZins.setName("GeschuldetZins");
			geschuldetZins.setPreferredSize(GuiKonstanten.FIELD_DIM);
			geschuldetZins.setBackground(LeoColors.RESULTFIELD_COLOR);
			geschuldetZins.setEditable(false);
			geschuldetZins.setHorizontalAlignment(JTextField.RIGHT);
		}
		return geschuldetZins;
	}

	/**
	 * This method initializes schadenszins
	 * 
	 * @return IntegerField
	 */
	private IntegerField getSchadenszins() {
		// Built once; setValue column 1 writes into this instance.
		if (schadenszins == null) {
			schadenszins = new IntegerField();
			schadenszins.setName("Schadenszins");
			schadenszins.setPreferredSize(GuiKonstanten.FIELD_DIM);
			schadenszins.setBackground(LeoColors.RESULTFIELD_COLOR);
			schadenszins.setEditable(false);
			schadenszins.setHorizontalAlignment(JTextField.RIGHT);
		}
		return schadenszins;
	}

	/**
	 * This method initializes schadenszinsLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getSchadenszinsLabel() {
		if (schadenszinsLabel == null) {
			schadenszinsLabel = new JLabel();
			schadenszinsLabel.setName("SchadenszinsLabel");
			schadenszinsLabel.setText(ReportMessages.getString("regress.zinsen"));
		}
		return schadenszinsLabel;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Only the description has weightx 1, so all extra horizontal width goes to column 1, and
		// the captions and fields in columns 2 and 3 stay pushed to the right edge.
		GridBagConstraints constraintsBezeichnung = new GridBagConstraints();
		constraintsBezeichnung.gridx = 1;
		constraintsBezeichnung.gridy = 1;
		constraintsBezeichnung.anchor = GridBagConstraints.WEST;
		constraintsBezeichnung.weightx = 1;
		constraintsBezeichnung.insets = new java.awt.Insets(2, 3, 2, 0);

		GridBagConstraints constraintsSchadenszinsLabel = new GridBagConstraints();
		constraintsSchadenszinsLabel.gridx = 2;
		constraintsSchadenszinsLabel.gridy = 1;
		constraintsSchadenszinsLabel.anchor = GridBagConstraints.WEST;
		// The right inset of 10 keeps each caption apart from its value field in column 3.
		constraintsSchadenszinsLabel.insets = new java.awt.Insets(2, 0, 2, 10);
		this.setName("TSPositionsRowPanel");
		// The layout is set before any add call so that each component is registered together with
		// its GridBagConstraints.
		this.setLayout(new GridBagLayout());
		this.add(getBezeichnung(), constraintsBezeichnung);

		this.add(getSchadenszinsLabel(), constraintsSchadenszinsLabel);

		GridBagConstraints constraintsAkontoLabel = new GridBagConstraints();
		constraintsAkontoLabel.gridx = 2;
		constraintsAkontoLabel.gridy = 2;
		constraintsAkontoLabel.anchor = GridBagConstraints.WEST;
		// Rows 2 and 3 use a top inset of 0; only row 1 has a top inset of 2, so the three caption
		// lines sit close together.
		constraintsAkontoLabel.insets = new java.awt.Insets(0, 0, 2, 10);
		this.add(getAkontoLabel(), constraintsAkontoLabel);

		GridBagConstraints constraintsGeschuldetLabel = new GridBagConstraints();
		constraintsGeschuldetLabel.gridx = 2;
		constraintsGeschuldetLabel.gridy = 3;
		constraintsGeschuldetLabel.anchor = GridBagConstraints.WEST;
		constraintsGeschuldetLabel.insets = new java.awt.Insets(0, 0, 2, 10);
		this.add(getGeschuldetLabel(), constraintsGeschuldetLabel);

		// Value fields keep the default CENTER anchor and weightx 0, so column 3 is as wide as the
		// fields' shared preferred size.
		GridBagConstraints constraintsSchadenszins = new GridBagConstraints();
		constraintsSchadenszins.gridx = 3;
		constraintsSchadenszins.gridy = 1;
		constraintsSchadenszins.insets = new java.awt.Insets(2, 0, 2, 4);
		this.add(getSchadenszins(), constraintsSchadenszins);

		GridBagConstraints constraintsAkontoZins = new GridBagConstraints();
		constraintsAkontoZins.gridx = 3;
		constraintsAkontoZins.gridy = 2;
		constraintsAkontoZins.insets = new java.awt.Insets(0, 0, 2, 4);
		this.add(getAkontoZins(), constraintsAkontoZins);

		GridBagConstraints constraintsGeschuldetZins = new GridBagConstraints();
		constraintsGeschuldetZins.gridx = 3;
		constraintsGeschuldetZins.gridy = 3;
		constraintsGeschuldetZins.insets = new java.awt.Insets(0, 0, 2, 4);
		this.add(getGeschuldetZins(), constraintsGeschuldetZins);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFieldForeground(int columnIndex, Color color) {
		// do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(int colIndex, Object value) {
		// Example: setValue(2, v) passes v unchanged to the row-2 field, and setValue(0, null)
		// clears the description text. Any index outside 0 to 3 falls to default and changes
		// nothing.
		switch (colIndex) {
		case 0:
			getBezeichnung().setText(value != null ? value.toString() : null);
			break;

		case 1:
			getSchadenszins().setValue(value);
			break;
		case 2:
			getAkontoZins().setValue(value);
			break;
		case 3:
			this.getGeschuldetZins().setValue(value);
			break;

		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		// The count of 4 matches the cases 0 to 3 that setValue handles.
		return 4;
	}

}
