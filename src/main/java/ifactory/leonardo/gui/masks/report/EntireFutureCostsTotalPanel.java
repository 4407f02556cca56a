/*
 * Builds and refreshes a read-only Swing panel of future damage figures: a total, a breakdown of
 * regress amounts per insurance category, a direct damage amount, and an embedded SchadenPanel
 * holding reduced values. The constructor runs initialize once. initialize pulls every component
 * through lazily creating getters, so each component is created on first request and the same
 * instance is reused afterwards. aboutToBeShown is the refresh path. It asks the inherited
 * controller to load the total and the regress fields in FUTURE mode and hides any category whose
 * value is null or zero. It then copies attributes of the quota object for the "damagekosten" key
 * into both this panel's reduced fields and the SchadenPanel's fields. Model change notifications
 * are ignored, so the displayed values change only when the panel is about to be shown.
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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The inherited fController and fManager supply every displayed value, so both must be usable
 * before aboutToBeShown runs. All value fields are non-editable result fields coloured with
 * RESULTFIELD_COLOR.
 */
public final  class EntireFutureCostsTotalPanel extends ObjectSpacePanel {
	private JLabel reportsDamageBvLabel = null;
	private JLabel reportsDamageFutureInsurancesLabel = null;
	private JLabel reportsDamageFutureTotalLabel = null;
	private JLabel reportsDamageIvLabel = null;
	private JLabel reportsDamageMvLabel = null;
	private JLabel reportsDamageOtherLabel = null;
	private JLabel reportsDamageUvgLabel = null;
	/**
	 * Holds the direct damage future value, read from the "directdamagenors" object rather than
	 * loaded through the controller like the regress fields.
	 */
	private IntegerField directdamage;
	private JLabel reportsDamageDirectLabel = null;
	/**
	 * Inner GridBag panel holding the rows; its non-null state is the guard that stops
	 * getFutureDamagePanel from building the wrapper a second time.
	 */
	private JPanel futureDamagePanel = null;
	private JLabel liabilityQuotaLabel = null;
	private JLabel regressValueLabel = null;
	private IntegerField reduceddirectdamage;
	private JLabel reducedDirectDamageLabel = null;
	private IntegerField reducedtotaldamage;
	private JLabel reducedTotalDamageLabel = null;
	private IntegerField reducedregressvalue;
	private FloatField liabilityquota;
	private JLabel reportsDamageUvgzLabel = null;
	private JTextField partitionRule;
	private JLabel teilungsregelLabel = null;
	private JLabel reducedTotalDamageLabel1 = null;
	private JLabel regressValueLabel1 = null;
	/**
	 * Regress total, placed in column 2 beside the last breakdown row; unlike the category fields,
	 * aboutToBeShown never hides it.
	 */
	private IntegerField regress;
	private IntegerField regressbv;
	private IntegerField regressiv;
	private IntegerField regressmv;
	private IntegerField regressother;
	private IntegerField regressuvz;
	/**
	 * Future total damage cost, refreshed through the controller; its component name is
	 * "damagekosten", the same key passed to Queries and setCongruence.
	 */
	private IntegerField damagecosts;
	private IntegerField regressuvg;
	private IntegerField regresskv;
	private JLabel reportsDamageKvLabel = null;
	private JPanel jPanel1 = null;
	private JPanel jPanel2 = null;
	private JPanel jPanel4 = null;
	private JPanel jPanel11 = null;
	/**
	 * Outer panel carrying the titled border; getFutureDamagePanel returns it and initialize adds
	 * it to this panel.
	 */
	private JPanel futureDamageWrapperPanel;	
	/**
	 * Created only inside getFutureDamagePanel, so the public getReduced...Field accessors depend
	 * on the constructor having already run initialize.
	 */
	private SchadenPanel schadenPanel;
	/**
	 * Placeholder label in the last grid row; its text starts as a single space.
	 */
	private JLabel positiveDsLabel;
	/**
	 * Help ID attached in initialize to the section panel and to all labels and fields except the
	 * placeholder label, so context help opens the same topic across the panel.
	 */
	private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";
	
	/**
	 * Builds the whole component tree immediately; the values stay empty until aboutToBeShown
	 * fills them.
	 */
	public EntireFutureCostsTotalPanel() {
		super();
		this.initialize();
	}
	
	

	/**
	 * Each regress field is loaded by the controller first and only then checked, because the
	 * visibility test reads the value just loaded. A null or zero value hides both the field and
	 * its label: regressiv at 0 hides the iv row, while 1500 shows it.
	 */
	@Override
	public void aboutToBeShown(){
		this.fController.updateItem(this.getregressbv(),GUIController.FUTURE);
		this.getregressbv().setVisible((this.getregressbv().getValue() != null) && (this.getregressbv().getValue().intValue() != 0));
		this.getReportsDamageBvLabel().setVisible((this.getregressbv().getValue() != null) && (this.getregressbv().getValue().intValue() != 0));
		// Direct damage is read straight from the "directdamagenors" object. If findObject
		// returned null here, the chained call would throw NullPointerException.
		this.getdirectdamage().setValue(this.fManager.findObject("directdamagenors").getFutureValue("damagekosten"));
		// The total and the regress total are loaded like the category fields but are never
		// hidden.
		this.fController.updateItem(this.getdamagecosts(),GUIController.FUTURE);
		this.fController.updateItem(this.getregress(),GUIController.FUTURE);
		this.fController.updateItem(this.getregressiv(),GUIController.FUTURE);
		this.getregressiv().setVisible((this.getregressiv().getValue() != null) && (this.getregressiv().getValue().intValue() != 0));
		this.getReportsDamageIvLabel().setVisible((this.getregressiv().getValue() != null) && (this.getregressiv().getValue().intValue() != 0));
		this.fController.updateItem(this.getregressuvg(),GUIController.FUTURE);
		this.getregressuvg().setVisible((this.getregressuvg().getValue() != null) && (this.getregressuvg().getValue().intValue() != 0));
		this.getReportsDamageUvgLabel().setVisible((this.getregressuvg().getValue() != null) && (this.getregressuvg().getValue().intValue() != 0));
		this.fController.updateItem(this.getregressuvz(),GUIController.FUTURE);
		this.getregressuvz().setVisible((this.getregressuvz().getValue() != null) && (this.getregressuvz().getValue().intValue() != 0));
		this.getReportsDamageUvgzLabel().setVisible((this.getregressuvz().getValue() != null) && (this.getregressuvz().getValue().intValue() != 0));
		this.fController.updateItem(this.getregressmv(),GUIController.FUTURE);
		this.getregressmv().setVisible((this.getregressmv().getValue() != null) && (this.getregressmv().getValue().intValue() != 0));
		this.getReportsDamageMvLabel().setVisible((this.getregressmv().getValue() != null) && (this.getregressmv().getValue().intValue() != 0));
		this.fController.updateItem(this.getregresskv(),GUIController.FUTURE);
		this.getregresskv().setVisible((this.getregresskv().getValue() != null) && (this.getregresskv().getValue().intValue() != 0));
		this.getReportsDamageKvLabel().setVisible((this.getregresskv().getValue() != null) && (this.getregresskv().getValue().intValue() != 0));
		this.fController.updateItem(this.getregressother(),GUIController.FUTURE);
		this.getregressother().setVisible((this.getregressother().getValue() != null) && (this.getregressother().getValue().intValue() != 0));
		this.getReportsDamageOtherLabel().setVisible((this.getregressother().getValue() != null) && (this.getregressother().getValue().intValue() != 0));
		// The quota object is looked up under the name Queries derives from "damagekosten". The
		// quota and the three future values below all come from its attributes, so a null lookup
		// would make this chain throw NullPointerException.
		this.getliabilityquota().setValue(this.fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("quota", "damagekosten"));
		// Overwrites whatever partition rule text the field held with the string returned by
		// getTeilungsregelString.
		this.getPartitionRule().setText(this.getTeilungsregelString());	
		// The same three attributes are written twice: here into this panel's own reduced fields,
		// and below into the SchadenPanel's fields, which are the ones the public
		// getReduced...Field accessors return.
		getreducedtotaldamage().setValue(this.fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("futurevaluedamage" , "damagekosten"));
		getreduceddirectdamage().setValue(this.fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("futurevaluedirect" , "damagekosten"));
		getreducedregressvalue().setValue(this.fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("futurevalueregress", "damagekosten"));
		// These lines keep the embedded SchadenPanel in step; without them its reduced fields
		// would keep whatever values they held before.
		schadenPanel.getReducedTotalDamage().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("futurevaluedamage", "damagekosten"));
		schadenPanel.getReducedDirectDamage().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("futurevaluedirect", "damagekosten"));
		schadenPanel.getReducedRegressValueField().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("futurevalueregress", "damagekosten"));
	}
	
	/**
	 * Lazily creates the read-only total field, right aligned and sized with FIELD_DIM like the
	 * other integer fields.
	 */
	protected IntegerField getdamagecosts(){
		if(this.damagecosts == null){
			this.damagecosts = new IntegerField();
			this.damagecosts.setName("damagekosten");
			this.damagecosts.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.damagecosts.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.damagecosts.setEditable(false);
			this.damagecosts.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return this.damagecosts;
	}
	/**
	 * Lazily creates the read-only direct damage field, placed on the east side of jPanel11.
	 */
	protected IntegerField getdirectdamage(){
		if(this.directdamage == null){
			this.directdamage = new IntegerField();
			this.directdamage.setName("directdamage");
			this.directdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.directdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.directdamage.setEditable(false);
			this.directdamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return this.directdamage;
	}
	/**
	 * Builds the bordered section once, putting the inner GridBag panel on the wrapper's WEST side
	 * and a new SchadenPanel on its EAST side. The guard tests futureDamagePanel but returns the
	 * wrapper. Both are set in the same branch, so the later call from initialize returns the
	 * existing wrapper without creating another SchadenPanel.
	 */
	private JPanel getFutureDamagePanel() {
		if (futureDamagePanel == null) {
			futureDamageWrapperPanel = new JPanel(new BorderLayout());
			TitledBorder border = BorderFactory
					.createTitledBorder(ReportMessages
							.getString("future.damagetitle"));
			futureDamagePanel = new JPanel();
			futureDamagePanel.setName("FutureDamagePanel");
			futureDamageWrapperPanel.setBorder(border);
			futureDamagePanel.setLayout(new GridBagLayout());
			// Row 0 holds the total panel, stretched horizontally.
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
			futureDamagePanel.add(getJPanel1(), constraintsJPanel1);
			// Row 1 holds a heading label, anchored west and not stretched.
			GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(
					0, 4, 0, 4);
			futureDamagePanel.add(
					getReportsDamageFutureInsurancesLabel(),
					constraintsReportsDamageFutureInsurancesLabel);
			// Row 3 is added before row 2. GridBagLayout places components by gridy, not by the
			// order they are added, so the visual order is total, heading, breakdown, direct
			// damage.
			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.weighty = 1.0;
			constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
			futureDamagePanel.add(getJPanel11(), constraintsJPanel11);
			// Row 2 holds the regress breakdown, with a bottom inset of only 2 pixels.
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			futureDamagePanel.add(getJPanel4(), constraintsJPanel4);
			// The constraints object is reused for the placeholder label. GridBagLayout copies
			// constraints when a component is added, so changing them here does not move jPanel4.
			// Fill and weights carry over, and gridwidth 2 lets the label span two columns in row
			// 4.
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 4;
			constraintsJPanel4.gridwidth = 2;
			constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
			futureDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);
			futureDamageWrapperPanel.add(futureDamagePanel,
					BorderLayout.WEST);
			// SchadenPanel is created here and nowhere else in this class.
			schadenPanel = new SchadenPanel();
			futureDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
			
		}
		return futureDamageWrapperPanel;
	}
	
	

	/**
	 * The single-space text gives the label a non-zero preferred height, so row 4 keeps its height
	 * before any real text is set. The getter is protected, so subclasses and classes in this
	 * package can reach the label to change its text.
	 */
	protected JLabel getPositiveDsLabel() {
		if(positiveDsLabel == null){
			positiveDsLabel = new JLabel(" ");
		}
		return positiveDsLabel;
	}

	/**
	 * Row for the total, with the label on the west and the value on the east. The preferred width
	 * is fixed at 350 pixels while the height computed from the content is kept.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setName("JPanel1");
			jPanel1.setLayout(new BorderLayout(0,0));
			jPanel1.add(getReportsDamageFutureTotalLabel(),BorderLayout.WEST);
			jPanel1.add(this.getdamagecosts(), BorderLayout.EAST);
			// getPreferredSize is read after both children are added, so dim.height is the taller
			// of the label's and the field's preferred heights under BorderLayout.
			Dimension dim = jPanel1.getPreferredSize();
			jPanel1.setPreferredSize(new Dimension(350,dim.height));			
		}
		return jPanel1;
	}

	/**
	 * Row for the direct damage amount, built like jPanel1 but without the fixed width.
	 */
	private JPanel getJPanel11() {
		if (jPanel11 == null) {
			jPanel11 = new JPanel();
			jPanel11.setName("JPanel11");
			jPanel11.setLayout(new BorderLayout());
			jPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
			jPanel11.add(this.getdirectdamage(), BorderLayout.EAST);
		}
		return jPanel11;
	}

	/**
	 * In the breakdown grid, column 0 holds the seven category labels in rows 0 to 6, and column 1
	 * holds the matching regress fields in the same rows, so each label stays beside its value.
	 * Column 2 holds only the regress total, in row 6, level with the last category.
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setName("JPanel2");
			jPanel2.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			// The right inset of 30 separates the labels from the values. It carries over to
			// column 1 as well, which spaces the fields from the total.
			c.insets = new Insets(0, 0, 2, 30);
			jPanel2.add(getReportsDamageIvLabel(), c);
			c.gridy = 1;
			jPanel2.add(getReportsDamageUvgLabel(), c);
			c.gridy = 2;
			jPanel2.add(getReportsDamageBvLabel(), c);
			c.gridy = 3;
			jPanel2.add(getReportsDamageUvgzLabel(), c);
			c.gridy = 4;
			jPanel2.add(getReportsDamageKvLabel(), c);
			c.gridy = 5;
			jPanel2.add(getReportsDamageMvLabel(), c);
			c.gridy = 6;
			jPanel2.add(getReportsDamageOtherLabel(), c);
			c.gridx = 1;
			c.gridy = 0;
			// weightx 1.0 is set only once the value columns start, so extra horizontal space goes
			// to columns 1 and 2 rather than to the labels.
			c.weightx = 1.0;
			jPanel2.add(this.getregressiv(), c);
			c.gridy = 1;
			jPanel2.add(this.getregressuvg(), c);
			c.gridy = 2;
			jPanel2.add(this.getregressbv(), c);
			c.gridy = 3;
			jPanel2.add(this.getregressuvz(), c);
			c.gridy = 4;
			jPanel2.add(this.getregresskv(), c);
			c.gridy = 5;
			jPanel2.add(this.getregressmv(), c);
			c.gridy = 6;
			jPanel2.add(this.getregressother(), c);
			c.gridx = 2;
			c.gridy = 6;
			// The insets are reset for the total so it has no gap on its right.
			c.insets = new Insets(0, 0, 0, 0);
			jPanel2.add(this.getregress(), c);
		}
		return jPanel2;
	}

	/**
	 * Wraps the breakdown grid on its EAST side, so the grid sits against the right edge of row 2.
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			jPanel4 = new JPanel();
			jPanel4.setName("JPanel4");
			jPanel4.setLayout(new BorderLayout());
			jPanel4.add(getJPanel2(), BorderLayout.EAST);
		}
		return jPanel4;
	}

	/**
	 * Lazily creates the read-only liability quota field, sized with FLOAT_FIELD_DIM;
	 * aboutToBeShown fills it from the quota object's "quota" attribute.
	 */
	private FloatField getliabilityquota() {
		if (liabilityquota == null) {
			liabilityquota = new FloatField();
			liabilityquota.setName("liabilityquota");
			liabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
			liabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			liabilityquota.setEditable(false);
		}

		return liabilityquota;
	}

	private JLabel getLiabilityQuotaLabel() {
		if (liabilityQuotaLabel == null) {
			liabilityQuotaLabel = new JLabel();
			liabilityQuotaLabel.setName("liabilityquota_label");
			liabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return liabilityQuotaLabel;
	}

	/**
	 * Read-only text field for the partition rule; it starts empty, and aboutToBeShown overwrites
	 * its text on each refresh.
	 */
	private JTextField getPartitionRule() {
		if (partitionRule == null) {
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
	 * The reduced field getters share one pattern: each field is created once, read-only and right
	 * aligned, with inactiveCaption as its disabled text colour. This one receives the
	 * "futurevaluedirect" attribute in aboutToBeShown.
	 */
	protected IntegerField getreduceddirectdamage() {
		if (this.reduceddirectdamage == null) {
			this.reduceddirectdamage = new IntegerField();
			this.reduceddirectdamage.setName("reduceddirectdamage");
			this.reduceddirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.reduceddirectdamage.setDisabledTextColor(SystemColor.inactiveCaption);
			this.reduceddirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.reduceddirectdamage.setEditable(false);
			this.reduceddirectdamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.reduceddirectdamage;

	}
	
	private JLabel getReducedDirectDamageLabel() {
		if (reducedDirectDamageLabel == null) {
			reducedDirectDamageLabel = new JLabel();
			reducedDirectDamageLabel.setName("reduceddirectdamage_label");
			reducedDirectDamageLabel.setText(ReportMessages
					.getString("direktschad"));
		}
		return reducedDirectDamageLabel;
	}
	

	/**
	 * Reduced regress value, filled from the "futurevalueregress" attribute of the quota object.
	 */
	protected IntegerField getreducedregressvalue() {
		if(this.reducedregressvalue == null){
			this.reducedregressvalue = new IntegerField();
			this.reducedregressvalue.setName("reducedregressvalue");
			this.reducedregressvalue.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.reducedregressvalue.setDisabledTextColor(SystemColor.inactiveCaption);
			this.reducedregressvalue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.reducedregressvalue.setEditable(false);
			this.reducedregressvalue.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.reducedregressvalue;

	}

	/**
	 * Reduced total damage, filled from the "futurevaluedamage" attribute of the quota object.
	 */
	protected IntegerField getreducedtotaldamage() {
		if(this.reducedtotaldamage == null){
			this.reducedtotaldamage = new IntegerField();
			this.reducedtotaldamage.setName("reducedtotaldamage");
			this.reducedtotaldamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.reducedtotaldamage.setDisabledTextColor(SystemColor.inactiveCaption);
			this.reducedtotaldamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.reducedtotaldamage.setEditable(false);
			this.reducedtotaldamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.reducedtotaldamage;

	}
	
	

	/**
	 * Returns the SchadenPanel's field, not this panel's own reducedtotaldamage. It would throw
	 * NullPointerException if called before initialize created the SchadenPanel, which the
	 * constructor prevents.
	 */
	public IntegerField getReducedTotalDamageField(){
		return schadenPanel.getReducedTotalDamage();
	}
	
	/**
	 * Delegates to the SchadenPanel's reduced direct damage field rather than to
	 * reduceddirectdamage.
	 */
	public IntegerField getReducedDirectDamageField(){
		return schadenPanel.getReducedDirectDamage();
	}	
	
	/**
	 * Delegates to the SchadenPanel's reduced regress field rather than to reducedregressvalue.
	 */
	public IntegerField getReducedRegressValueField(){
		return schadenPanel.getReducedRegressValueField();
	}
	private JLabel getReducedTotalDamageLabel() {
		if (reducedTotalDamageLabel == null) {
			reducedTotalDamageLabel = new JLabel();
			reducedTotalDamageLabel.setName("reducedtotaldamage_label");
			reducedTotalDamageLabel.setText(ReportMessages
					.getString("gesamtschad100kap"));
		}
		return reducedTotalDamageLabel;
	}
	
	/**
	 * A second label that reuses the "hpschaden" text also shown by the future total label.
	 */
	private JLabel getReducedTotalDamageLabel1() {
		if (reducedTotalDamageLabel1 == null) {
			reducedTotalDamageLabel1 = new JLabel();
			reducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
			reducedTotalDamageLabel1.setText(ReportMessages
					.getString("hpschaden"));
		}
		return reducedTotalDamageLabel1;
	}

	/**
	 * The regress field getters below share one pattern: each field is created on the first call
	 * with a fixed component name, read-only and right aligned, and later calls return the same
	 * instance.
	 */
	protected IntegerField getregress() {
		if(this.regress == null){
			this.regress = new IntegerField();
			this.regress.setName("regress");
			this.regress.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regress.setEditable(false);
			this.regress.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return this.regress;

	}

	/**
	 * Its visibility is tied to its value in aboutToBeShown, together with the bv label.
	 */
	protected IntegerField getregressbv() {
		if(this.regressbv == null){
			this.regressbv = new IntegerField();
			this.regressbv.setName("regressbv");
			this.regressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regressbv.setEditable(false);
			this.regressbv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.regressbv;

	}

	protected IntegerField getregressiv() {
		if(this.regressiv == null){
			this.regressiv = new IntegerField();
			this.regressiv.setName("regressiv");
			this.regressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regressiv.setEditable(false);
			this.regressiv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.regressiv;

	}

	protected IntegerField getregresskv() {
		if(this.regresskv == null){
			this.regresskv = new IntegerField();
			this.regresskv.setName("regresskv");
			this.regresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regresskv.setEditable(false);
			this.regresskv.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return this.regresskv;

	}

	protected IntegerField getregressmv() {
		if(this.regressmv == null){
			this.regressmv = new IntegerField();
			this.regressmv.setName("regressmv");
			this.regressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regressmv.setEditable(false);
			this.regressmv.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		return this.regressmv;

	}

	protected IntegerField getregressother() {
		if(this.regressother == null){
			this.regressother = new IntegerField();
			this.regressother.setName("regressother");
			this.regressother.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regressother.setEditable(false);
			this.regressother.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.regressother;

	}

	protected IntegerField getregressuvg() {
		if(this.regressuvg == null){
			this.regressuvg = new IntegerField();
			this.regressuvg.setName("regressuvg");
			this.regressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regressuvg.setEditable(false);
			this.regressuvg.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.regressuvg;

	}

	protected IntegerField getregressuvz() {
		if(this.regressuvz == null){
			this.regressuvz = new IntegerField();
			this.regressuvz.setName("regressuvz");
			this.regressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			this.regressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			this.regressuvz.setEditable(false);
			this.regressuvz.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.regressuvz;

	}

	private JLabel getRegressValueLabel() {
		if (regressValueLabel == null) {
			regressValueLabel = new JLabel();
			regressValueLabel.setName("regressvalue_label");
			regressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return regressValueLabel;
	}

	/**
	 * Reuses the "ungedecktds" text that the direct damage label also shows.
	 */
	private JLabel getRegressValueLabel1() {
		if (regressValueLabel1 == null) {
			regressValueLabel1 = new JLabel();
			regressValueLabel1.setName("regressvalue_label1");
			regressValueLabel1.setText(ReportMessages.getString("ungedecktds"));
		}
		return regressValueLabel1;
	}

	/**
	 * The category labels carry no value logic; aboutToBeShown toggles each one together with its
	 * regress field.
	 */
	private JLabel getReportsDamageBvLabel() {
		if (reportsDamageBvLabel == null) {
			reportsDamageBvLabel = new JLabel();
			reportsDamageBvLabel.setName("reports_damage_bv_label");
			reportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return reportsDamageBvLabel;
	}

	/**
	 * Label for the direct damage row, using the same message key as regressValueLabel1.
	 */
	private JLabel getReportsDamageDirectLabel() {
		if (reportsDamageDirectLabel == null) {
			reportsDamageDirectLabel = new JLabel();
			reportsDamageDirectLabel.setName("reports_damage_direct_label");
			reportsDamageDirectLabel.setText(ReportMessages
					.getString("ungedecktds"));
		}
		return reportsDamageDirectLabel;
	}

	private JLabel getReportsDamageFutureInsurancesLabel() {
		if (reportsDamageFutureInsurancesLabel == null) {
			reportsDamageFutureInsurancesLabel = new JLabel();
			reportsDamageFutureInsurancesLabel
					.setName("reports_damage_future_insurances_label");
			reportsDamageFutureInsurancesLabel.setText(ReportMessages
					.getString("anrechvleist"));
		}
		return reportsDamageFutureInsurancesLabel;
	}

	/**
	 * Label for the total row, placed on the WEST side of jPanel1.
	 */
	private JLabel getReportsDamageFutureTotalLabel() {
		if (reportsDamageFutureTotalLabel == null) {
			reportsDamageFutureTotalLabel = new JLabel();
			reportsDamageFutureTotalLabel
					.setName("reports_damage_future_total_label");
			reportsDamageFutureTotalLabel.setText(ReportMessages
					.getString("hpschaden"));
		}
		return reportsDamageFutureTotalLabel;
	}

	private JLabel getReportsDamageIvLabel() {
		if (reportsDamageIvLabel == null) {
			reportsDamageIvLabel = new JLabel();
			reportsDamageIvLabel.setName("reports_damage_iv_label");
			reportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return reportsDamageIvLabel;
	}

	private JLabel getReportsDamageKvLabel() {
		if (reportsDamageKvLabel == null) {
			reportsDamageKvLabel = new JLabel();
			reportsDamageKvLabel.setName("reports_damage_kv_label");
			reportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return reportsDamageKvLabel;
	}

	private JLabel getReportsDamageMvLabel() {
		if (reportsDamageMvLabel == null) {
			reportsDamageMvLabel = new JLabel();
			reportsDamageMvLabel.setName("reports_damage_mv_label");
			reportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return reportsDamageMvLabel;
	}

	private JLabel getReportsDamageOtherLabel() {
		if (reportsDamageOtherLabel == null) {
			reportsDamageOtherLabel = new JLabel();
			reportsDamageOtherLabel.setName("reports_damage_other_label");
			reportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return reportsDamageOtherLabel;
	}

	private JLabel getReportsDamageUvgLabel() {
		if (reportsDamageUvgLabel == null) {
			reportsDamageUvgLabel = new JLabel();
			reportsDamageUvgLabel.setName("reports_damage_uvg_label");
			reportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return reportsDamageUvgLabel;
	}

	private JLabel getReportsDamageUvgzLabel() {
		if (reportsDamageUvgzLabel == null) {
			reportsDamageUvgzLabel = new JLabel();
			reportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			reportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		}
		return reportsDamageUvgzLabel;
	}
	private JLabel getTeilungsregelLabel() {
		if (teilungsregelLabel == null) {
			teilungsregelLabel = new JLabel();
			teilungsregelLabel.setName("teilungsregel_label");
			teilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return teilungsregelLabel;
	}
	
	/**
	 * Lays out the section as the single child of this panel, stretched horizontally in row 0. The
	 * minimum size is set to the preferred size measured right after the section is added, so the
	 * panel cannot shrink below what its content needs. Moving that call before the add would lock
	 * in a near-empty size.
	 */
	private void initialize() {
		this.setLayout(new GridBagLayout());		
		GridBagConstraints constraintsDamagePanel = new GridBagConstraints();
		constraintsDamagePanel.gridx = 0;
		constraintsDamagePanel.gridy = 0;
		constraintsDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsDamagePanel.weightx = 1.0;
		constraintsDamagePanel.insets = new Insets(4, 4, 4, 4);
		this.add(getFutureDamagePanel(), constraintsDamagePanel);

		Dimension dim = this.getPreferredSize();

		this.setMinimumSize(dim);
		
		// All labels and fields except the placeholder label get the same help ID. Calling a
		// getter here creates that component if it does not exist yet.
		CSH.setHelpIDString(getFutureDamagePanel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageFutureTotalLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageIvLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageMvLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageBvLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageKvLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageOtherLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getdamagecosts(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressiv(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressuvg(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressmv(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressbv(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregresskv(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressother(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregress(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getdirectdamage(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageDirectLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressuvz(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgzLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamageLabel1(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressValueLabel1(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getLiabilityQuotaLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamageLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedDirectDamageLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressValueLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getreducedtotaldamage(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getreduceddirectdamage(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getreducedregressvalue(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getliabilityquota(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getTeilungsregelLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getPartitionRule(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		
	}
	
	/**
	 * Model change notifications are ignored; the values are refreshed only in aboutToBeShown.
	 */
	@Override
	public void objectChanged(NamedObject obj) {
	}

	/**
	 * After the inherited preference update, the controller's congruence is set for
	 * "damagekosten", the same key used to find the quota object.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		this.fController.setCongruence("damagekosten");
	}

	
	
}
