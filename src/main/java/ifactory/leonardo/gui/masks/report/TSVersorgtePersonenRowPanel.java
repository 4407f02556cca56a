/*
 * Swing row panel that shows one row of the versorgte persons table. It pairs a designation label
 * with read-only number fields and a wrapped explanatory text. Each private getter builds its
 * component on the first call and caches it in its ivj field, and initialize places all of them in
 * a GridBagLayout grid. setValue then sends each column index to its component. The indices match
 * the nine columns computed by TSVersorgtePersonenModel.getValue: index 0 is text, index 6 is a
 * Boolean that shows or hides the text area, and the rest are numbers. Every number field is set
 * up the same way, with a fixed preferred size, the result colour, no editing and right alignment.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFTextArea;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;

//			Mascherina Report / Tabella Anteil Versorgungsrente geschädigter Personen / Dati dei settori RowPanel
public class TSVersorgtePersonenRowPanel extends
		ifactory.leonardo.gui.panellist.PanelListRowPanel {
	/**
	 * Each component field stays null until its getter first runs; after that, the getter returns
	 * the same instance.
	 */
	private javax.swing.JLabel ivjBezeichnung = null;
	private IntegerField ivjDirekt = null;
	private javax.swing.JLabel ivjDirektLabel = null;
	private javax.swing.JLabel ivjRegressLabel = null;
	private javax.swing.JLabel ivjTotalLabel = null;
	private IntegerField ivjDirektAkonto = null;
	private IntegerField ivjDirektVerbleibend = null;
	private IntegerField ivjRegress = null;
	private IntegerField ivjTotal = null;
	private javax.swing.JLabel ivjAkontoLabel = null;
	private javax.swing.JLabel ivjVerbleibendLabel = null;

	private IFTextArea ivjMultiLine = null;

	private IntegerField ivjGesamtField = null;

	private javax.swing.JLabel ivjJLabel1 = null;

	private javax.swing.JLabel ivjJLabel = null;

	private IntegerField ivjKeineAnrechnung = null;

	// --- CONSTRUCTOR
	public TSVersorgtePersonenRowPanel() {
		// This constructor uses the superclass default constructor, so no column model or list is
		// passed on.
		setIsResultPanel(true);
		initialize();
	}

	public TSVersorgtePersonenRowPanel(PanelListColumnModel columnModel,
			PanelListPanel list) {
		super(columnModel, list);
		setIsResultPanel(true);
		initialize();
		// A null background makes the panel use its parent's background colour.
		setBackground(null);
	}

	// --- GET METHODS
	private javax.swing.JLabel getAkontoLabel() {
		// Header for grid column 3 in row 0, above the DirektAkonto field.
		if (ivjAkontoLabel == null) {
			ivjAkontoLabel = new javax.swing.JLabel();
			ivjAkontoLabel.setName("AkontoLabel");
			ivjAkontoLabel.setText(ReportMessages
					.getString("akonto"));
			// Centres the header over its field.
			ivjAkontoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		}
		return ivjAkontoLabel;
	}

	private javax.swing.JLabel getBezeichnung() {
		if (ivjBezeichnung == null) {
			ivjBezeichnung = new javax.swing.JLabel();
			ivjBezeichnung.setName("Bezeichnung");
			// Placeholder text; setValue column 0 replaces it with the row's designation.
			ivjBezeichnung.setText("JLabel1");
		}
		return ivjBezeichnung;
	}

	private IntegerField getDirekt() {
		// Read-only result field; the same setup is repeated for every IntegerField in this panel.
		if (ivjDirekt == null) {
			ivjDirekt = new IntegerField();
			ivjDirekt.setName("Direkt");
			ivjDirekt.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirekt.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirekt.setEditable(false);
			ivjDirekt.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjDirekt;
	}

	private IntegerField getDirektAkonto() {
		// Shows column 2, the akonto amount, in grid column 3 of row 1.
		if (ivjDirektAkonto == null) {
			ivjDirektAkonto = new IntegerField();
			ivjDirektAkonto.setName("DirektAkonto");
			ivjDirektAkonto.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirektAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirektAkonto.setEditable(false);
			ivjDirektAkonto.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjDirektAkonto;
	}

	private javax.swing.JLabel getDirektLabel() {
		if (ivjDirektLabel == null) {
			ivjDirektLabel = new javax.swing.JLabel();
			ivjDirektLabel.setName("DirektLabel");
			ivjDirektLabel.setText(ReportMessages
					.getString("direktschaden"));
		}
		return ivjDirektLabel;
	}

	private IntegerField getDirektVerbleibend() {
		// Shows column 3, the remainder; in the model this is column 1 minus column 2, so 1200 and
		// 300 show 900 here.
		if (ivjDirektVerbleibend == null) {
			ivjDirektVerbleibend = new IntegerField();
			ivjDirektVerbleibend.setName("DirektVerbleibend");
			ivjDirektVerbleibend.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirektVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirektVerbleibend.setEditable(false);
			ivjDirektVerbleibend.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjDirektVerbleibend;
	}

	/**
	 * Return the GesamtField property value.
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getGesamtField() {
		// Shows column 7 in row 0, next to the gesamtschaden label.
		if (ivjGesamtField == null) {
			ivjGesamtField = new ifactory.leonardo.gui.IntegerField();
			ivjGesamtField.setName("GesamtField");
			ivjGesamtField.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjGesamtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjGesamtField.setEditable(false);
			ivjGesamtField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjGesamtField;
	}

	/**
	 * Return the JLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel() {
		// Caption that spans grid columns 3 and 4 in row 2, above the KeineAnrechnung field.
		if (ivjJLabel == null) {
			ivjJLabel = new javax.swing.JLabel();
			ivjJLabel.setName("JLabel");
			ivjJLabel.setText(ReportMessages
					.getString("nicht_anrechenbare_leistungen"));
		}
		return ivjJLabel;
	}

	/**
	 * Return the JLabel1 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			ivjJLabel1 = new javax.swing.JLabel();
			ivjJLabel1.setName("JLabel1");
			ivjJLabel1
					.setText(ReportMessages.getString("gesamtschaden"));
		}
		return ivjJLabel1;
	}

	/**
	 * Return the KeineAnrechnung property value.
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getKeineAnrechnung() {
		// Shows column 8 in row 3, under its caption.
		if (ivjKeineAnrechnung == null) {
			ivjKeineAnrechnung = new ifactory.leonardo.gui.IntegerField();
			ivjKeineAnrechnung.setName("KeineAnrechnung");
			ivjKeineAnrechnung.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjKeineAnrechnung
					.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjKeineAnrechnung.setEditable(false);
			ivjKeineAnrechnung.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjKeineAnrechnung;
	}

	private IFTextArea getMultiLine() {
		if (ivjMultiLine == null) {
			ivjMultiLine = new IFTextArea();
			ivjMultiLine.setName("MultiLine");
			ivjMultiLine.setLineWrap(true);
			ivjMultiLine.setWrapStyleWord(true);
			ivjMultiLine
					.setText(ReportMessages.getString("wvwabzug"));
			// A disabled text area normally paints grey text; forcing black keeps the explanation
			// readable, while setEnabled(false) keeps it from taking focus or input.
			ivjMultiLine.setDisabledTextColor(java.awt.Color.BLACK);
			ivjMultiLine.setEditable(false);
			ivjMultiLine.setEnabled(false);
		}
		return ivjMultiLine;
	}

	private IntegerField getRegress() {
		// Shows column 4 in row 2, beside the regressanspruch label.
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("Regress");
			ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjRegress;
	}

	private javax.swing.JLabel getRegressLabel() {
		if (ivjRegressLabel == null) {
			ivjRegressLabel = new javax.swing.JLabel();
			ivjRegressLabel.setName("RegressLabel");
			ivjRegressLabel.setText(ReportMessages
					.getString("regressanspruch"));
		}
		return ivjRegressLabel;
	}

	private IntegerField getTotal() {
		// Shows column 5 in row 3, beside the total label.
		if (ivjTotal == null) {
			ivjTotal = new IntegerField();
			ivjTotal.setName("Total");
			ivjTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjTotal.setEditable(false);
			ivjTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return ivjTotal;
	}

	private javax.swing.JLabel getTotalLabel() {
		if (ivjTotalLabel == null) {
			ivjTotalLabel = new javax.swing.JLabel();
			ivjTotalLabel.setName("TotalLabel");
			ivjTotalLabel.setText(ReportMessages
					.getString("total"));
		}
		return ivjTotalLabel;
	}

	private javax.swing.JLabel getVerbleibendLabel() {
		if (ivjVerbleibendLabel == null) {
			ivjVerbleibendLabel = new javax.swing.JLabel();
			ivjVerbleibendLabel.setName("VerbleibendLabel");
			ivjVerbleibendLabel.setText(ReportMessages
					.getString("verbleibendp"));
			ivjVerbleibendLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		}
		return ivjVerbleibendLabel;
	}

	// ------ INIZIO INIZIALIZZAZIONE
	private void initialize() {
		setName("TSVersorgtePersonenRowPanel");
		setLayout(new java.awt.GridBagLayout());
		// Initial size only; the layout of the containing list may give the panel a different
		// size.
		setSize(537, 108);

		// Grid layout: row 0 holds the designation, the gesamtschaden label and field, and the
		// akonto and verbleibend headers over columns 3 and 4. Rows 1 to 3 hold the direct,
		// regress and total labels in column 1, with their fields in column 2.
		java.awt.GridBagConstraints constraintsBezeichnung = new java.awt.GridBagConstraints();
		constraintsBezeichnung.gridx = 0;
		constraintsBezeichnung.gridy = 0;
		constraintsBezeichnung.anchor = java.awt.GridBagConstraints.WEST;
		// Only this cell has a horizontal weight, so column 0 takes all extra width and the number
		// columns keep their preferred widths.
		constraintsBezeichnung.weightx = 1.0;
		constraintsBezeichnung.insets = new java.awt.Insets(2, 4, 4, 0);
		add(getBezeichnung(), constraintsBezeichnung);

		java.awt.GridBagConstraints constraintsDirektLabel = new java.awt.GridBagConstraints();
		constraintsDirektLabel.gridx = 1;
		constraintsDirektLabel.gridy = 1;
		constraintsDirektLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsDirektLabel.insets = new java.awt.Insets(0, 0, 2, 10);
		add(getDirektLabel(), constraintsDirektLabel);

		java.awt.GridBagConstraints constraintsRegressLabel = new java.awt.GridBagConstraints();
		constraintsRegressLabel.gridx = 1;
		constraintsRegressLabel.gridy = 2;
		constraintsRegressLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsRegressLabel.insets = new java.awt.Insets(0, 0, 2, 10);
		add(getRegressLabel(), constraintsRegressLabel);

		java.awt.GridBagConstraints constraintsTotalLabel = new java.awt.GridBagConstraints();
		constraintsTotalLabel.gridx = 1;
		constraintsTotalLabel.gridy = 3;
		constraintsTotalLabel.anchor = java.awt.GridBagConstraints.WEST;
		// Every cell ending on row 3 (total label, Total, KeineAnrechnung and the multi-line span)
		// has a bottom inset of 20, which leaves a gap under the last grid row.
		constraintsTotalLabel.insets = new java.awt.Insets(0, 0, 20, 10);
		add(getTotalLabel(), constraintsTotalLabel);

		java.awt.GridBagConstraints constraintsDirekt = new java.awt.GridBagConstraints();
		constraintsDirekt.gridx = 2;
		constraintsDirekt.gridy = 1;
		constraintsDirekt.insets = new java.awt.Insets(0, 0, 2, 2);
		add(getDirekt(), constraintsDirekt);

		java.awt.GridBagConstraints constraintsDirektAkonto = new java.awt.GridBagConstraints();
		constraintsDirektAkonto.gridx = 3;
		constraintsDirektAkonto.gridy = 1;
		constraintsDirektAkonto.insets = new java.awt.Insets(0, 0, 2, 2);
		add(getDirektAkonto(), constraintsDirektAkonto);

		java.awt.GridBagConstraints constraintsDirektVerbleibend = new java.awt.GridBagConstraints();
		constraintsDirektVerbleibend.gridx = 4;
		constraintsDirektVerbleibend.gridy = 1;
		constraintsDirektVerbleibend.insets = new java.awt.Insets(0, 0, 2,
				4);
		add(getDirektVerbleibend(), constraintsDirektVerbleibend);

		java.awt.GridBagConstraints constraintsRegress = new java.awt.GridBagConstraints();
		constraintsRegress.gridx = 2;
		constraintsRegress.gridy = 2;
		constraintsRegress.insets = new java.awt.Insets(0, 0, 2, 2);
		add(getRegress(), constraintsRegress);

		java.awt.GridBagConstraints constraintsTotal = new java.awt.GridBagConstraints();
		constraintsTotal.gridx = 2;
		constraintsTotal.gridy = 3;
		constraintsTotal.insets = new java.awt.Insets(0, 0, 20, 2);
		add(getTotal(), constraintsTotal);

		java.awt.GridBagConstraints constraintsAkontoLabel = new java.awt.GridBagConstraints();
		constraintsAkontoLabel.gridx = 3;
		constraintsAkontoLabel.gridy = 0;
		constraintsAkontoLabel.insets = new java.awt.Insets(0, 0, 2, 2);
		add(getAkontoLabel(), constraintsAkontoLabel);

		java.awt.GridBagConstraints constraintsVerbleibendLabel = new java.awt.GridBagConstraints();
		constraintsVerbleibendLabel.gridx = 4;
		constraintsVerbleibendLabel.gridy = 0;
		constraintsVerbleibendLabel.insets = new java.awt.Insets(0, 0, 2,
				2);
		add(getVerbleibendLabel(), constraintsVerbleibendLabel);

		java.awt.GridBagConstraints constraintsMultiLine = new java.awt.GridBagConstraints();
		constraintsMultiLine.gridx = 0;
		constraintsMultiLine.gridy = 1;
		// Spans rows 1 to 3 and fills them, so the wrapped text uses the width of column 0 and the
		// height of the three field rows.
		constraintsMultiLine.gridheight = 3;
		constraintsMultiLine.fill = java.awt.GridBagConstraints.BOTH;
		constraintsMultiLine.anchor = java.awt.GridBagConstraints.WEST;
		constraintsMultiLine.insets = new java.awt.Insets(0, 4, 20, 10);
		add(getMultiLine(), constraintsMultiLine);

		java.awt.GridBagConstraints constraintsGesamtField = new java.awt.GridBagConstraints();
		constraintsGesamtField.gridx = 2;
		constraintsGesamtField.gridy = 0;
		constraintsGesamtField.insets = new java.awt.Insets(2, 0, 2, 2);
		add(getGesamtField(), constraintsGesamtField);

		java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
		constraintsJLabel1.gridx = 1;
		constraintsJLabel1.gridy = 0;
		constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
		constraintsJLabel1.insets = new java.awt.Insets(2, 0, 4, 10);
		add(getJLabel1(), constraintsJLabel1);

		java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
		constraintsJLabel.gridx = 3;
		constraintsJLabel.gridy = 2;
		// Spans columns 3 and 4 so the longer caption does not widen the akonto column.
		constraintsJLabel.gridwidth = 2;
		constraintsJLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsJLabel.insets = new java.awt.Insets(0, 0, 0, 4);
		add(getJLabel(), constraintsJLabel);

		java.awt.GridBagConstraints constraintsKeineAnrechnung = new java.awt.GridBagConstraints();
		constraintsKeineAnrechnung.gridx = 3;
		constraintsKeineAnrechnung.gridy = 3;
		constraintsKeineAnrechnung.insets = new java.awt.Insets(0, 0, 20, 2);
		add(getKeineAnrechnung(), constraintsKeineAnrechnung);
	}

	// ---- PUBLIC METHODS
	public void setFieldForeground(int columnIndex, java.awt.Color color) {

	}

	/**
	 * Sends a model column index to its component; any index outside 0 to 8 is ignored.
	 */
	public void setValue(int colIndex, Object value) {
		switch (colIndex) {
		case 0:
			// A null value sets null text, so the label shows nothing.
			getBezeichnung().setText(value != null ? value.toString() : null);
			break;
		case 1:
			getDirekt().setValue(value);
			break;
		case 2:
			getDirektAkonto().setValue(value);
			break;
		case 3:
			getDirektVerbleibend().setValue(value);
			break;
		case 4:
			getRegress().setValue(value);
			break;
		case 5:
			getTotal().setValue(value);
			break;
		case 6:
			// The value must be a non-null Boolean: null fails when unboxed and any other type
			// fails the cast. The model gives FALSE for every row except partner, so only a
			// partner row with a nonzero abzug shows the text.
			boolean lVisible = ((Boolean) value).booleanValue();
			getMultiLine().setVisible(lVisible);
			break;
		case 7:
			getGesamtField().setValue(value);

			break;
		case 8:
			getKeineAnrechnung().setValue(value);
			break;
		default:
			break;
		}
	}
}
