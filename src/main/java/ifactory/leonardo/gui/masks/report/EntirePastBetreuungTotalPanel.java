/*
 * Builds and fills a read-only Swing panel that shows past damage figures under a titled border.
 * It holds a total line, a grid of regress amounts per category with their sum, a direct damage
 * line, and a SchadenPanel on the right with reduced values. The constructor runs initialize,
 * which creates every component through a getter, lays them out and gives all of them one JavaHelp
 * help ID. Each time the panel is about to be shown, aboutToBeShown asks the inherited controller
 * to refresh the fields for the PAST context. It then hides regress rows that are empty or zero,
 * and copies quota and reduced values from the model object found for the "damagebetr" quota name.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Takes fController and fManager from ObjectSpacePanel. Every value field here is non-editable, so
 * data only flows from the controller and model into the panel, never back.
 */
public final class EntirePastBetreuungTotalPanel extends ObjectSpacePanel
{
	/**
	 * One help ID shared by every component registered in initialize, so context help opens the
	 * same topic wherever on this panel it is requested.
	 */
	private final static String INV_ERGEBNISSE_BISHERIG_UEBERSICHT =
		 "Inv_Ergebnisse_Bisherig_Uebersicht";
	/**
	 * The regress category labels are shown or hidden together with their matching regress fields
	 * in aboutToBeShown, so each label must stay paired with the field in the same grid row.
	 */
	private javax.swing.JLabel reportsDamageBvLabel = null;
	private javax.swing.JLabel reportsDamagePastInsurancesLabel = null;
	private javax.swing.JLabel reportsDamageIvLabel = null;
	private javax.swing.JLabel reportsDamageMvLabel = null;
	private javax.swing.JLabel reportsDamageOtherLabel = null;
	private javax.swing.JLabel reportsDamageUvgLabel = null;
	private javax.swing.JLabel reportsDamageDirectLabel = null;
	private javax.swing.JPanel pastDamagePanel = null;
	private javax.swing.JLabel liabilityQuotaLabel = null;
	private javax.swing.JLabel regressValueLabel = null;
	/**
	 * These reduced fields and their labels are created and given help IDs in initialize, while
	 * the reduced values written in aboutToBeShown go into schadenPanel's own fields, which the
	 * public getReduced methods return.
	 */
	private IntegerField reducedDirectDamage = null;
	private javax.swing.JLabel reducedDirectDamageLabel = null;
	private IntegerField reducedTotalDamage = null;
	private javax.swing.JLabel reducedTotalDamageLabel = null;
	private IntegerField reducedRegressValue = null;
	private FloatField liabilityQuota = null;
	private javax.swing.JLabel reportsDamageUvgzLabel = null;
	private javax.swing.JTextField partitionRule = null;
	private javax.swing.JLabel teilungsregelLabel = null;
	private javax.swing.JLabel reportsDamagePastTotalLabel = null;
	private IntegerField directDamage = null;
	private IntegerField regress = null;
	private IntegerField regressBv = null;
	private IntegerField regressIv = null;
	private IntegerField regressMv = null;
	private IntegerField regressOther = null;
	private IntegerField regressUvz = null;
	private IntegerField damageBetreuung = null;
	private IntegerField regressUvg = null;
	private IntegerField regressKv = null;
	private javax.swing.JLabel reportsDamageKvLabel = null;
	/**
	 * Container panels built lazily by their getters; each getter returns the same instance on
	 * later calls.
	 */
	private javax.swing.JPanel jPanel1 = null;
	private javax.swing.JPanel jPanel11 = null;
	private javax.swing.JPanel jPanel2 = null;
	private javax.swing.JPanel jPanel4 = null;
	/**
	 * Outer panel returned by getPastDamagePanel; pastDamagePanel is the inner grid and also
	 * serves as the created-once check for both.
	 */
	private javax.swing.JPanel pastDamageWrapperPanel = null;
	/**
	 * Created only inside getPastDamagePanel, which runs during construction; aboutToBeShown and
	 * the public getReduced methods dereference it and rely on that order.
	 */
	private SchadenPanel schadenPanel = null;
	private JLabel positiveDsLabel = null;
	/**
	 * This is the default constructor
	 */
	public EntirePastBetreuungTotalPanel()
	{
		super();
		// initialize builds the whole component tree here, so schadenPanel and every field exist
		// before aboutToBeShown or any public getter is called.
		initialize();
	}

	/**
	 * Refreshes all values for the PAST context each time the panel is shown, so the figures
	 * follow the current model rather than the state from the last showing.
	 */
	@Override
	public void aboutToBeShown()
	{
		//make regress fields not visible, if they are null or zero
		fController.updateItem(getRegressBv(),GUIController.PAST);
		// Example: a value of null or 0 hides both field and label, while 1500 shows them.
		// GridBagLayout skips invisible components, so a hidden category takes no space in the
		// regress grid.
		getRegressBv().setVisible(getRegressBv().getValue()!= null && getRegressBv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
		
		// Total and direct damage are refreshed but never hidden, even when their value is zero or
		// empty.
		fController.updateItem(getdirectdamage(),GUIController.PAST);
		fController.updateItem(getdamagebetreuung(),GUIController.PAST);
		fController.updateItem(getRegressField(),GUIController.PAST);
		// The regress sum is always visible; a missing value is replaced by 0 so the field shows a
		// number instead of staying blank.
		if (getRegressField().getValue() == null)
			getRegressField().setValue(Integer.valueOf(0));
		// Same refresh-then-test pattern as for Bv, repeated for Iv, Uvg, Uvz, Mv, Kv and Other;
		// each field and its label get the same visibility.
		fController.updateItem(getRegressIv(),GUIController.PAST);
		getRegressIv().setVisible(getRegressIv().getValue()!= null && getRegressIv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(getRegressIv().getValue()!= null && getRegressIv().getValue().intValue() != 0);
		
		fController.updateItem(getRegressUvg(),GUIController.PAST);
		getRegressUvg().setVisible(getRegressUvg().getValue()!= null && getRegressUvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue()!= null && getRegressUvg().getValue().intValue() != 0);
		
		fController.updateItem(getRegressUvz(),GUIController.PAST);
		getRegressUvz().setVisible(getRegressUvz().getValue()!= null && getRegressUvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue()!= null && getRegressUvz().getValue().intValue() != 0);
		
		fController.updateItem(getRegressMv(),GUIController.PAST);
		getRegressMv().setVisible(getRegressMv().getValue()!= null && getRegressMv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(getRegressMv().getValue()!= null && getRegressMv().getValue().intValue() != 0);
		
		fController.updateItem(getRegressKv(),GUIController.PAST);
		getRegressKv().setVisible(getRegressKv().getValue()!= null && getRegressKv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(getRegressKv().getValue()!= null && getRegressKv().getValue().intValue() != 0);
		
		fController.updateItem(getRegressOther(),GUIController.PAST);
		getRegressOther().setVisible(getRegressOther().getValue()!= null && getRegressOther().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(getRegressOther().getValue()!= null && getRegressOther().getValue().intValue() != 0);
		
		// The model object is looked up anew for each attribute via
		// Queries.getQuotaName("damagebetr"). The result is dereferenced without a check, so that
		// object has to exist whenever the panel is shown.
		getliabilityquota().setValue(
			fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("quota", "damagebetr"));
		// getTeilungsregelString is not defined in this class; its text replaces whatever the
		// partition rule field held before.
		getPartitionRule().setText(getTeilungsregelString());
		
		// pastvaluedamage, pastvaluedirect and pastvalueregress go into schadenPanel's fields, the
		// ones laid out on the right side of the wrapper, not into this class's own reduced
		// fields.
		schadenPanel.getReducedTotalDamage().setValue(fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("pastvaluedamage", "damagebetr"));
		schadenPanel.getReducedDirectDamage().setValue(fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("pastvaluedirect", "damagebetr"));
		schadenPanel.getReducedRegressValueField().setValue(fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("pastvalueregress", "damagebetr"));
	}
	/**
	 * Delegates to schadenPanel, so the returned field is the one placed in the layout; valid from
	 * the end of construction on.
	 */
	public IntegerField getReducedTotalDamage()
	{
		return schadenPanel.getReducedTotalDamage();
	}
	
	public IntegerField getReducedDirectDamage()
	{
		return schadenPanel.getReducedDirectDamage();
	}
	
	public IntegerField getReducedRegressValue()
	{
		return schadenPanel.getReducedRegressValueField();
	}
	
	/**
	 * Lazily builds the read-only, right-aligned total field. Its name matches the "damagebetr"
	 * key used for the quota lookup and for the congruence set in updateFromPrefs.
	 */
	protected IntegerField getdamagebetreuung()
	{
		if (damageBetreuung == null)
		{
			damageBetreuung = new IntegerField();
			damageBetreuung.setName("damagebetr");
			damageBetreuung.setBackground(LeoColors.RESULTFIELD_COLOR);
			damageBetreuung.setPreferredSize(GuiKonstanten.FIELD_DIM);
			damageBetreuung.setEditable(false);
			damageBetreuung.setHorizontalAlignment(JTextField.RIGHT);
		}
		return damageBetreuung;
	}

	/**
	 * Same lazy pattern as getdamagebetreuung; the field sits EAST of the direct damage label in
	 * jPanel11 and is refreshed but never hidden.
	 */
	protected IntegerField getdirectdamage()
	{
		if (directDamage == null)
		{
			directDamage = new IntegerField();
			directDamage.setName("directdamage");
			directDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			directDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			directDamage.setEditable(false);
			directDamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return directDamage;
	}
	 
	/**
	 * This method initializes 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPastDamagePanel()
	{
		// Creation is guarded by pastDamagePanel but the wrapper is returned, so both are built in
		// the same pass and repeated calls return the same wrapper.
		if (pastDamagePanel == null)
		{
			// The wrapper carries the titled border and uses BorderLayout to place the grid WEST
			// and schadenPanel EAST.
			pastDamageWrapperPanel = new JPanel(new BorderLayout());
			TitledBorder titledBorder =
				BorderFactory.createTitledBorder(ReportMessages.getString("past.damagetitle"));
			pastDamagePanel = new JPanel();
			pastDamagePanel.setName("PastDamagePanel");
			pastDamageWrapperPanel.setBorder(titledBorder);
			pastDamagePanel.setLayout(new GridBagLayout());
			// Inner grid rows: 0 total line, 1 insurances label, 2 regress grid, 3 direct damage
			// line, 4 spacer label. Placement follows gridy, not the order of the add calls, so
			// row 2 is added after row 3 without changing the layout.
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0D;
			constraintsJPanel1.weighty = 1.0D;
			constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
			pastDamagePanel.add(getJPanel1(), constraintsJPanel1);
			GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamagePastInsurancesLabel.gridx = 0;
			constraintsReportsDamagePastInsurancesLabel.gridy = 1;
			constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamagePastInsurancesLabel.insets = new Insets(0, 4, 0, 4);
			pastDamagePanel.add(getReportsDamagePastInsurancesLabel(),
				constraintsReportsDamagePastInsurancesLabel);
			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0D;
			constraintsJPanel11.weighty = 1.0D;
			constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
			pastDamagePanel.add(getJPanel11(), constraintsJPanel11);
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0d;
			constraintsJPanel4.weighty = 1.0D;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			pastDamagePanel.add(getJPanel4(), constraintsJPanel4);
			// Reusing constraintsJPanel4 works because GridBagLayout copies constraints on add.
			// The spacer keeps fill HORIZONTAL and both weights from row 2, and gets a new row, a
			// width of 2 cells and a larger bottom inset.
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 4;
			constraintsJPanel4.gridwidth = 2;
			constraintsJPanel4.insets = new Insets(0,4,7,4);
			pastDamagePanel.add(getPositiveDsLabel(),constraintsJPanel4);
			pastDamageWrapperPanel.add(pastDamagePanel, BorderLayout.WEST);
			// The only place schadenPanel is created; anything that reads it depends on this
			// method having run first.
			schadenPanel = new SchadenPanel();
			pastDamageWrapperPanel.add(schadenPanel,BorderLayout.EAST);
		}
		return pastDamageWrapperPanel;
	}

	/**
	 * A single space rather than empty text gives the label a text-height preferred size, so row 4
	 * keeps its height even with nothing visible in it.
	 */
	protected JLabel getPositiveDsLabel() {
		if (positiveDsLabel == null) {
			positiveDsLabel = new JLabel(" ");
		}
		return positiveDsLabel;
	}
	/**
	 * This method initializes 
	 * 
	 * @return javax.swing.JPanel
	 */
	public JPanel getJPanel1()
	{
		if (jPanel1 == null)
		{
			jPanel1 = new JPanel();
			jPanel1.setName("JPanel1");
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
			jPanel1.add(getdamagebetreuung(), BorderLayout.EAST);
			// The preferred size is read after both children are added. The width is then fixed at
			// 350 while that height is kept, so the total line has a set width whatever the label
			// text is.
			Dimension dim = jPanel1.getPreferredSize();
			jPanel1.setPreferredSize(new Dimension(350, dim.height));
		}
		return jPanel1;
	}

	/**
	 * This method initializes 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel11()
	{
		if (jPanel11 == null)
		{
			jPanel11 = new JPanel();
			jPanel11.setName("JPanel11");
			jPanel11.setLayout(new BorderLayout());
			// Adds 5 pixels to the label's preferred width, taken from its current text; for
			// example, a width of 120 becomes 125.
			Dimension dim = getReportsDamageDirectLabel().getPreferredSize();
			getReportsDamageDirectLabel().setPreferredSize(new Dimension(dim.width + 5, dim.height));
			jPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
			jPanel11.add(getdirectdamage(), BorderLayout.EAST);
		}
		return jPanel11;
	}

	/**
	 * This method initializes 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2()
	{
		if (jPanel2 == null)
		{
			jPanel2 = new JPanel();
			jPanel2.setName("JPanel2");
			// Column 0 holds the labels and column 1 the amounts for rows 0 to 6, in the order Iv,
			// Uvg, Bv, Uvgz, Kv, Mv, Other. A label and its field share a gridy, so hiding both in
			// aboutToBeShown removes the whole row.
			jPanel2.setLayout(new GridBagLayout());
			GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
			// The right inset of 30 separates the label column from the amounts; every label and
			// amount uses the same insets so the columns line up.
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);
			GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);
			GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);
			GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);
			GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);
			GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);
			GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);
			GridBagConstraints constraintsRegressIv = new GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.anchor = GridBagConstraints.WEST;
			// weightx 1.0 on the amount columns gives them the extra width, while the labels in
			// column 0 keep their preferred width.
			constraintsRegressIv.weightx = 1.0;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getRegressIv(), constraintsRegressIv);
			GridBagConstraints constraintsRegressUvg = new GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.anchor = GridBagConstraints.WEST;
			constraintsRegressUvg.weightx = 1.0;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getRegressUvg(), constraintsRegressUvg);
			GridBagConstraints constraintsRegressBv = new GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 2;
			constraintsRegressBv.anchor = GridBagConstraints.WEST;
			constraintsRegressBv.weightx = 1.0;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getRegressBv(), constraintsRegressBv);
			GridBagConstraints constraintsregressuvz = new GridBagConstraints();
			constraintsregressuvz.gridx = 1;
			constraintsregressuvz.gridy = 3;
			constraintsregressuvz.anchor = GridBagConstraints.WEST;
			constraintsregressuvz.weightx = 1.0;
			constraintsregressuvz.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getRegressUvz(), constraintsregressuvz);
			GridBagConstraints constraintsregresskv = new GridBagConstraints();
			constraintsregresskv.gridx = 1;
			constraintsregresskv.gridy = 4;
			constraintsregresskv.anchor = GridBagConstraints.WEST;
			constraintsregresskv.weightx = 1.0;
			constraintsregresskv.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getRegressKv(), constraintsregresskv);
			GridBagConstraints constraintsregressmv = new GridBagConstraints();
			constraintsregressmv.gridx = 1;
			constraintsregressmv.gridy = 5;
			constraintsregressmv.anchor = GridBagConstraints.WEST;
			constraintsregressmv.weightx = 1.0;
			constraintsregressmv.insets = new Insets(0, 0, 2, 30);;
			jPanel2.add(getRegressMv(), constraintsregressmv);
			GridBagConstraints constraintsregressother = new GridBagConstraints();
			constraintsregressother.gridx = 1;
			constraintsregressother.gridy = 6;
			constraintsregressother.anchor = GridBagConstraints.WEST;
			constraintsregressother.weightx = 1.0;
			constraintsregressother.insets = new Insets(0, 0, 2, 30);;
			jPanel2.add(getRegressOther(), constraintsregressother);
			// The regress sum sits in column 2 of row 6, to the right of the Other amount, with no
			// insets. Because the sum is never hidden, row 6 stays visible even when Other is
			// hidden.
			GridBagConstraints constraintsregress = new GridBagConstraints();
			constraintsregress.gridx = 2;
			constraintsregress.gridy = 6;
			constraintsregress.anchor = GridBagConstraints.WEST;
			constraintsregress.weightx = 1.0;
			jPanel2.add(getRegressField(), constraintsregress);
		}
		return jPanel2;
	}

	/**
	 * This method initializes 
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4()
	{
		if (jPanel4 == null)
		{
			jPanel4 = new JPanel();
			jPanel4.setName("JPanel4");
			jPanel4.setLayout(new BorderLayout());
			// Placing the regress grid at EAST pushes it to the right edge whenever row 2 is wider
			// than the grid itself.
			jPanel4.add(getJPanel2(), BorderLayout.EAST);
		}
		return jPanel4;
	}
	/**
	 * This method initializes
	 * 
	 * @return ifactory.leonardo.gui.FloatField
	 */
	private FloatField getliabilityquota()
	{
		// Unlike the integer fields it uses FLOAT_FIELD_DIM and keeps the default alignment;
		// aboutToBeShown writes the "quota" attribute into it.
		if (liabilityQuota == null)
		{
			liabilityQuota = new FloatField();
			liabilityQuota.setName("liabilityquota");
			liabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
			liabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			liabilityQuota.setEditable(false);
		}
		return liabilityQuota;
	}
	
	/**
	 * This method initializes
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLiabilityQuotaLabel()
	{
		if (liabilityQuotaLabel == null)
		{
			liabilityQuotaLabel = new JLabel();
			liabilityQuotaLabel.setName("liabilityquota_label");
			liabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return liabilityQuotaLabel;
	}
	
	/**
	 * This method initializes
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPartitionRule()
	{
		// Starts empty; aboutToBeShown replaces the text with getTeilungsregelString on every
		// showing.
		if (partitionRule == null)
		{
			partitionRule = new JTextField();
			partitionRule.setName("partition_rule");
			partitionRule.setText("");
			partitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
			partitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
			partitionRule.setEditable(false);
		}
		return partitionRule;
	}
	/**
	 * This method initializes
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getReducedDirectDamageField()
	{
		// Besides the common read-only result-field setup, a disabled text color is set; Swing
		// uses that color only while the field is disabled, not merely non-editable.
		if (reducedDirectDamage == null)
		{
			reducedDirectDamage = new IntegerField();
			reducedDirectDamage.setName("reduceddirectdamage");
			reducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			reducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			reducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			reducedDirectDamage.setEditable(false);
			reducedDirectDamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return reducedDirectDamage;
	}
	
	/**
	 * This method initializes
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getReducedDirectDamageLabel()
	{
		if (reducedDirectDamageLabel == null)
		{
			reducedDirectDamageLabel = new JLabel();
			reducedDirectDamageLabel.setName("reduceddirectdamage_label");
			// Label text comes from ReportMessages under the key "direktschad"; like the other
			// labels here, it is built once and reused.
			reducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		}
		return reducedDirectDamageLabel;
	}


	/**
	 * This method initializes
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getReducedRegressValueField()
	{
		// Same setup as getReducedDirectDamageField; it is created from initialize when its help
		// ID is set.
		if (reducedRegressValue == null)
		{
			reducedRegressValue = new IntegerField();
			reducedRegressValue.setName("reducedregressvalue");
			reducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			reducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
			reducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			reducedRegressValue.setEditable(false);
			reducedRegressValue.setHorizontalAlignment(JTextField.RIGHT);
		}
		return reducedRegressValue;
	}
	
	
	/**
	 * This method initializes
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getReducedTotalDamageField()
	{
		// Same setup as the other reduced fields, with the name "reducedtotaldamage".
		if (reducedTotalDamage == null)
		{
			reducedTotalDamage = new IntegerField();
			reducedTotalDamage.setName("reducedtotaldamage");
			reducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			reducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			reducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			reducedTotalDamage.setEditable(false);
			reducedTotalDamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return reducedTotalDamage;
	}

	/**
	 * This method initializes
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getReducedTotalDamageLabel()
	{
		if (reducedTotalDamageLabel == null)
		{
			reducedTotalDamageLabel = new JLabel();
			reducedTotalDamageLabel.setName("reducedtotaldamage_label");
			reducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschadred"));
		}
		return reducedTotalDamageLabel;
	}

	
/**
	 * This method initializes 
	 * 
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	protected IntegerField getRegressField()
	{
		// The regress sum, in column 2 of the grid; the only regress field whose visibility
		// aboutToBeShown never changes.
		if (regress == null)
		{
			regress = new IntegerField();
			regress.setName("regress");
			regress.setBackground(LeoColors.RESULTFIELD_COLOR);
			regress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			regress.setEditable(false);
			regress.setHorizontalAlignment(JTextField.RIGHT);
		}
		return regress;
	}
/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressBv()
{
	// Bv amount in row 2. Like every regress field it is read-only and right-aligned, and its
	// distinct name "regressbv" sets it apart from the other categories.
	if (regressBv == null)
	{
		regressBv = new IntegerField();
		regressBv.setName("regressbv");
		regressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressBv.setEditable(false);
		regressBv.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressBv;
}


/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressIv()
{
	// Iv amount in row 0; hidden with its label when its value is null or zero.
	if (regressIv == null)
	{
		regressIv = new IntegerField();
		regressIv.setName("regressiv");
		regressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressIv.setEditable(false);
		regressIv.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressIv;
}


/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressKv()
{
	// Kv amount in row 4; hidden with its label when its value is null or zero.
	if (regressKv == null)
	{
		regressKv = new IntegerField();
		regressKv.setName("regresskv");
		regressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressKv.setEditable(false);
		regressKv.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressKv;
}


/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressMv()
{
	// Mv amount in row 5; hidden with its label when its value is null or zero.
	if (regressMv == null)
	{
		regressMv = new IntegerField();
		regressMv.setName("regressmv");
		regressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressMv.setEditable(false);
		regressMv.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressMv;
}


/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressOther()
{
	// Other amount in row 6, which also holds the regress sum in column 2.
	if (regressOther == null)
	{
		regressOther = new IntegerField();
		regressOther.setName("regressother");
		regressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressOther.setEditable(false);
		regressOther.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressOther;
}


/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressUvg()
{
	// Uvg amount in row 1; hidden with its label when its value is null or zero.
	if (regressUvg == null)
	{
		regressUvg = new IntegerField();
		regressUvg.setName("regressuvg");
		regressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressUvg.setEditable(false);
		regressUvg.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressUvg;
}


/**
 * This method initializes
 * 
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getRegressUvz()
{
	// Uvz amount in row 3; its label is the one built by getReportsDamageUvgzLabel.
	if (regressUvz == null)
	{
		regressUvz = new IntegerField();
		regressUvz.setName("regressuvz");
		regressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
		regressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
		regressUvz.setEditable(false);
		regressUvz.setHorizontalAlignment(JTextField.RIGHT);
	}
	return regressUvz;
}

	/**
	 * This method initializes
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getRegressValueLabel()
	{
		// Label text comes from ReportMessages under the key "regresswert"; built once on first
		// call.
		if (regressValueLabel == null)
		{
			regressValueLabel = new JLabel();
			regressValueLabel.setName("regressvalue_label");
			regressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return regressValueLabel;
	}

/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageBvLabel()
{
	// Text comes from ReportMessages under key "bv"; aboutToBeShown toggles this label together
	// with the Bv amount.
	if (reportsDamageBvLabel == null)
	{
		reportsDamageBvLabel = new JLabel();
		reportsDamageBvLabel.setName("reports_damage_bv_label");
		reportsDamageBvLabel.setText(ReportMessages.getString("bv"));
	}
	return reportsDamageBvLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageDirectLabel()
{
	// getJPanel11 widens this label's preferred width by 5 pixels right after this text is set, so
	// the widening is based on this message.
	if (reportsDamageDirectLabel == null)
	{
		reportsDamageDirectLabel = new JLabel();
		reportsDamageDirectLabel.setName("reports_damage_direct_label");
		reportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds"));
	}
	return reportsDamageDirectLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamagePastInsurancesLabel()
{
	// Stands alone in row 1 of the inner grid, anchored WEST above the regress grid; it is never
	// hidden.
	if (reportsDamagePastInsurancesLabel == null)
	{
		reportsDamagePastInsurancesLabel = new JLabel();
		reportsDamagePastInsurancesLabel.setName("reports_damage_past_insurances_label");
		reportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
	}
	return reportsDamagePastInsurancesLabel;
}



/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageIvLabel()
{
	// Paired with the Iv amount in row 0 of the regress grid.
	if (reportsDamageIvLabel == null)
	{
		reportsDamageIvLabel = new JLabel();
		reportsDamageIvLabel.setName("reports_damage_iv_label");
		reportsDamageIvLabel.setText(ReportMessages.getString("iv"));
	}
	return reportsDamageIvLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageKvLabel()
{
	// Paired with the Kv amount in row 4 of the regress grid.
	if (reportsDamageKvLabel == null)
	{
		reportsDamageKvLabel = new JLabel();
		reportsDamageKvLabel.setName("reports_damage_kv_label");
		reportsDamageKvLabel.setText(ReportMessages.getString("kv"));
	}
	return reportsDamageKvLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageMvLabel()
{
	// Paired with the Mv amount in row 5 of the regress grid.
	if (reportsDamageMvLabel == null)
	{
		reportsDamageMvLabel = new JLabel();
		reportsDamageMvLabel.setName("reports_damage_mv_label");
		reportsDamageMvLabel.setText(ReportMessages.getString("mv"));
	}
	return reportsDamageMvLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageOtherLabel()
{
	// Paired with the Other amount in row 6 of the regress grid.
	if (reportsDamageOtherLabel == null)
	{
		reportsDamageOtherLabel = new JLabel();
		reportsDamageOtherLabel.setName("reports_damage_other_label");
		reportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
	}
	return reportsDamageOtherLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamagePastTotalLabel()
{
	// WEST part of the total line in jPanel1, opposite the damagebetr field.
	if (reportsDamagePastTotalLabel == null)
	{
		reportsDamagePastTotalLabel = new JLabel();
		reportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
		reportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden"));
	}
	return reportsDamagePastTotalLabel;
}


/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgLabel()
{
	// Paired with the Uvg amount in row 1 of the regress grid.
	if (reportsDamageUvgLabel == null)
	{
		reportsDamageUvgLabel = new JLabel();
		reportsDamageUvgLabel.setName("reports_damage_uvg_label");
		reportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
	}
	return reportsDamageUvgLabel;
}



/**
 * This method initializes
 * 
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgzLabel()
{
	// Paired with the Uvz amount in row 3, although the message key is "uvgz".
	if (reportsDamageUvgzLabel == null)
	{
		reportsDamageUvgzLabel = new JLabel();
		reportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
		reportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
	}
	return reportsDamageUvgzLabel;
}

	/**
	 * This method initializes
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTeilungsregelLabel()
	{
		// Label text comes from ReportMessages under the key "teilungsregel"; created from
		// initialize when its help ID is set.
		if (teilungsregelLabel == null)
		{
			teilungsregelLabel = new JLabel();
			teilungsregelLabel.setName("teilungsregel_label");
			teilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return teilungsregelLabel;
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		// Called once from the constructor. It builds the wrapper first, then registers help IDs,
		// so every getter it calls finds or creates its component.
		this.setName("ReportsDamagPastPanel");
		this.setLayout(new GridBagLayout());
		// setSize only gives a starting size until a parent layout resizes the panel; the minimum
		// size set below keeps its lower bound.
		this.setSize(530, 400);
		GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 0;
		constraintsPastDamagePanel.gridy = 0;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.weightx = 1.0D;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 4, 4);
		// The wrapper fills the width with weightx 1.0 but has no weighty, so extra height is left
		// empty instead of stretching the figures.
		this.add(getPastDamagePanel(), constraintsPastDamagePanel);
		// The preferred size is read after the wrapper is added, so the minimum equals the full
		// content size and layouts that honor it won't shrink the panel below that.
		Dimension dim = getPreferredSize();
		this.setMinimumSize(dim);

		//Help an alle Komponenten anhaengen
		CSH.setHelpIDString(
			this.getPastDamagePanel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);

		//Damage bisherige Schaedenmeldungen
		CSH.setHelpIDString(
			this.getReportsDamagePastTotalLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(
			this.getReportsDamagePastInsurancesLabel(),
			INV_ERGEBNISSE_BISHERIG_UEBERSICHT);

		//IV
		CSH.setHelpIDString(this.getReportsDamageIvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		//UVG
		CSH.setHelpIDString(this.getReportsDamageUvgLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		//MV
		CSH.setHelpIDString(this.getReportsDamageMvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		//BV
		CSH.setHelpIDString(this.getReportsDamageBvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		//KV
		CSH.setHelpIDString(this.getReportsDamageKvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		//Weitere
		CSH.setHelpIDString(this.getReportsDamageOtherLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);

		// Registering help IDs for fields also builds any of them not yet created.
		CSH.setHelpIDString(this.getdamagebetreuung(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);

		CSH.setHelpIDString(this.getRegressIv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressUvg(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressMv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressBv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressKv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressOther(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressField(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		
		CSH.setHelpIDString(this.getdirectdamage(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getReportsDamageDirectLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressUvz(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getReportsDamageUvgzLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		// These getters are reached only here during construction. Calling them creates the quota,
		// partition rule, reduced fields and their labels, which aboutToBeShown later fills or
		// reads.
		CSH.setHelpIDString(this.getLiabilityQuotaLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getReducedTotalDamageLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getReducedDirectDamageLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getRegressValueLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		
		CSH.setHelpIDString(this.getReducedTotalDamageField(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getReducedDirectDamageField(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getReducedRegressValueField(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		
		CSH.setHelpIDString(this.getliabilityquota(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);

		CSH.setHelpIDString(this.getTeilungsregelLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(this.getPartitionRule(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		
	}

	/**
	 * Ignores change notifications; values on this panel change only when aboutToBeShown runs.
	 */
	@Override
	public void objectChanged(NamedObject object)
	{
	}

	/**
	 * Forwards the congruence key unchanged to the controller.
	 */
	public void setCongruence(String congruence)
	{
		fController.setCongruence(congruence);
	}

	/**
	 * Runs the inherited preference update first, then sets the congruence, so after this call the
	 * last value passed to the controller is always "damagebetr".
	 */
	@Override
	public void updateFromPrefs()
	{
		super.updateFromPrefs();
		fController.setCongruence("damagebetr");
	}
}
