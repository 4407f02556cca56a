/*
 * Displays and prints a damage report for one person and one damage kind. The constructor builds a
 * fixed tree of read-only Swing fields through lazy getters that create each component once and
 * cache it. updateControls then fills the tree from the ObjectSpaceManager: an income value from
 * the selected damage object, one value per benefit object, their sum, a direct damage value, and
 * three liability-reduced values taken from the quota object. After filling, benefit rows that are
 * null or zero are hidden. Display and printing share two pieces of state, the damage kind and the
 * person ID; refreshes happen in aboutToBeShown and setPersonID, while setDamageKind only stores
 * the kind and hands it to the controller.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Every ivj component below starts as null and is created by its private getter on first call;
 * later calls return the same instance. initialize reaches every getter while building the tree
 * from the constructor, so all of them exist once construction finishes.
 */
public class WSPDeathTotalPanel extends ObjectSpacePanel {
	/**
	 * Name of the selected damage object. The same string is passed as the congruence to the
	 * controller and as the kind argument to getPersonalValue and getPersonalAttribute. It stays
	 * null until setDamageKind runs, and while it is null updateControls clears every value field.
	 */
	private String fDamageKind;
	
	/**
	 * Person whose values are shown and printed. While it is null, updateControls takes the
	 * clearing branch even if a damage kind is set.
	 */
	private String fPersonID;

	private javax.swing.JLabel ivjReportsDamageBvLabel = null;

	private javax.swing.JLabel ivjReportsDamageFutureInsurancesLabel = null;

	private javax.swing.JLabel ivjReportsDamageFutureTotalLabel = null;

	private javax.swing.JLabel ivjReportsDamageIvLabel = null;

	private javax.swing.JLabel ivjReportsDamageMvLabel = null;

	private javax.swing.JLabel ivjReportsDamageOtherLabel = null;

	private javax.swing.JLabel ivjReportsDamageUvgLabel = null;

	private IntegerField ivjDirectDamage = null;

	private javax.swing.JLabel ivjReportsDamageDirectLabel = null;

	private javax.swing.JPanel ivjFutureDamagePanel = null;

	private javax.swing.JLabel ivjLiabilityQuotaLabel = null;

	private javax.swing.JPanel ivjReducedFutureDamagePanel = null;

	private javax.swing.JLabel ivjRegressValueLabel = null;

	private IntegerField ivjReducedDirectDamage = null;

	private javax.swing.JLabel ivjReducedDirectDamageLabel = null;

	private IntegerField ivjReducedTotalDamage = null;

	private javax.swing.JLabel ivjReducedTotalDamageLabel = null;

	private IntegerField ivjReducedRegressValue = null;

	private FloatField ivjLiabilityQuota = null;

	private javax.swing.JLabel ivjReportsDamageUvgzLabel = null;

	private JTextField ivjPartitionRule = null;

	private JLabel ivjTeilungsregelLabel = null;

	private IntegerField ivjRegress = null;

	private IntegerField ivjRegressBv = null;

	private IntegerField ivjRegressIv = null;

	private IntegerField ivjRegressMv = null;

	private IntegerField ivjRegressOther = null;

	private IntegerField ivjRegressUvz = null;

	/**
	 * Holds the value read from the selected damage object itself, not from one of the named
	 * benefit objects.
	 */
	private IntegerField ivjDamageIncome = null;

	private IntegerField ivjRegressUvg = null;
	private IntegerField ivjRegressKv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel11 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel21 = null;
	private JPanel ivjJPanel211 = null;
	private JPanel ivjJPanel3 = null;
	private JPanel ivjJPanel4 = null;
	/**
	 * Kept as a field, unlike the local border of the reduced block, because updateControls
	 * retitles it on each refresh. It is assigned in getFutureDamagePanel, which the constructor
	 * reaches through initialize, so it is non-null before any updateControls call.
	 */
	private TitledBorder damageTitledBorder;

	/**
	 * Builds the complete component tree but writes no model values; values first appear when
	 * aboutToBeShown or setPersonID runs updateControls.
	 */
	public WSPDeathTotalPanel() {
		super();
		initialize();
	}
	
	/**
	 * Gibt den Bericht für den Tod aus.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
	        PrinterObjectParent parent, String congruence, int era, String personID) {
		// Works without a panel instance, so printing does not depend on what is on screen. The
		// congruence string names the damage object, and that object's bezeichnung attribute
		// supplies the text after the colon in the title. If the name is not declared, findObject
		// is reached before any section is printed.
		NamedObject lDamage = model.findObject(congruence);
		// Helper bound to the same model. Every section below is written into the single container
		// lBody through this helper or through the static printTitle.
		ReportUtilities lUtil = new ReportUtilities(model);
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		
		// So etwas wie:
		// Berechnung: Tod
		ReportUtilities.printTitle(lBody, PrintMessages
		        .getString("death.wsp")
		        + ": " + lDamage.getAttribute("bezeichnung"));
		
		// Abrechnung
		lUtil.printBillingBox(lBody, personID);
		
		// Schadensberechnung
		lUtil.printSchadenberechnung(lBody, congruence, personID);
		
		// Ersatzpflichtiger Schaden
		lUtil.printErsatzpflichtigerSchaden(lBody, congruence, personID);
		
		// The instance printBody override returns this container unchanged to its caller.
		return lBody;
	}

	@Override
	public void aboutToBeShown() {
		// Refreshes on every display, so the panel reflects model changes made while it was
		// hidden. objectChanged is empty, which makes this method and setPersonID the only refresh
		// points.
		updateControls();
	}
	
	private IntegerField getdamageincome() {
		// Every result field getter follows this pattern: create once, set its name, give it the
		// result colour, fix its preferred size, make it read-only and right-align it. Later calls
		// return the cached field.
		if (ivjDamageIncome == null) {
			ivjDamageIncome = new IntegerField();
			ivjDamageIncome.setName("damageincome");
			ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageIncome.setEditable(false);
			ivjDamageIncome.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDamageIncome;
	}

	/**
	 * Return the directdamage property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getdirectdamage() {
		// Same result-field pattern as getdamageincome; updateControls fills it from the model
		// object named directdamage.
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDirectDamage;
	}
	
	/**
	 * Stacks four rows in one column: row 0 holds the income, row 1 the benefits heading, row 2
	 * the right-aligned benefit block and row 3 the direct damage. The rows are added out of
	 * order; in GridBagLayout gridy decides their placement, not the order of the add calls.
	 */
	private JPanel getFutureDamagePanel() {
		if (ivjFutureDamagePanel == null) {
			// The initial title is the past variant. updateControls replaces it depending on the
			// active method, so this text is visible only until the first refresh.
			damageTitledBorder = BorderFactory.createTitledBorder(ReportMessages
			        .getString("past.damagetitle"));
			ivjFutureDamagePanel = new JPanel();
			ivjFutureDamagePanel.setName("FutureDamagePanel");
			ivjFutureDamagePanel.setBorder(damageTitledBorder);
			ivjFutureDamagePanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			// The heading row is anchored WEST with no fill, so it keeps its preferred width at
			// the left edge. handleFieldsVisibility hides it whenever no benefit is shown.
			constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(
			        0, 8, 0, 4);
			ivjFutureDamagePanel.add(
			        getReportsDamageFutureInsurancesLabel(),
			        constraintsReportsDamageFutureInsurancesLabel);

			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			// HORIZONTAL fill with weightx 1 stretches the row across the panel, so the
			// BorderLayout inside can push its label to the left edge and its value to the right
			// edge.
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.insets = new Insets(0, 8, 4, 8);
			ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.insets = new Insets(0, 8, 4, 8);
			ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 0;
			constraintsJPanel3.gridy = 2;
			constraintsJPanel3.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.insets = new Insets(4, 8, 2, 8);
			ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjFutureDamagePanel;
	}
	/**
	 * Label/value row: West and East of a BorderLayout place the income label at the left and the
	 * income value at the right of the stretched row.
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new BorderLayout());
			ivjJPanel1.add(getReportsDamageFutureTotalLabel(), "West");
			ivjJPanel1.add(getdamageincome(), "East");
		}
		return ivjJPanel1;
	}
	/**
	 * Same label/value row as getJPanel1, here for the direct damage. It is never hidden, so it
	 * stays visible even when the benefits are hidden.
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new BorderLayout());
			ivjJPanel11.add(getReportsDamageDirectLabel(), "West");
			ivjJPanel11.add(getdirectdamage(), "East");
		}
		return ivjJPanel11;
	}
	/**
	 * Grid of seven benefit rows, with labels in column 0 and values in column 1. The sum field
	 * sits alone in column 2 of the last row (gridy 6), lining up beside the last benefit value.
	 * handleFieldsVisibility hides labels and values in the same row pairs set up here.
	 */
	private JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new GridBagLayout());

			GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageIvLabel(),
			        constraintsReportsDamageIvLabel);

			GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageUvgLabel(),
			        constraintsReportsDamageUvgLabel);

			GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 2;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageUvgzLabel(),
			        constraintsReportsDamageUvgzLabel);

			GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 3;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageMvLabel(),
			        constraintsReportsDamageMvLabel);

			GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 4;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageBvLabel(),
			        constraintsReportsDamageBvLabel);

			GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 5;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getReportsDamageKvLabel(),
			        constraintsReportsDamageKvLabel);

			GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			// The last row has bottom inset 0 instead of the 2 used above, so no gap is left below
			// the block.
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 20);
			ivjJPanel2.add(getReportsDamageOtherLabel(),
			        constraintsReportsDamageOtherLabel);

			GridBagConstraints constraintsRegressIv = new GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressIv.weightx = 1.0;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

			GridBagConstraints constraintsRegressUvg = new GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressUvg.weightx = 1.0;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

			GridBagConstraints constraintsRegressUvz = new GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 2;
			constraintsRegressUvz.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressUvz.weightx = 1.0;
			constraintsRegressUvz.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

			GridBagConstraints constraintsRegressMv = new GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 3;
			constraintsRegressMv.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressMv.weightx = 1.0;
			constraintsRegressMv.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

			GridBagConstraints constraintsRegressBv = new GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 4;
			constraintsRegressBv.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressBv.weightx = 1.0;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

			GridBagConstraints constraintsRegressKv = new GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 5;
			constraintsRegressKv.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressKv.weightx = 1.0;
			constraintsRegressKv.insets = new Insets(0, 0, 2, 20);
			ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

			GridBagConstraints constraintsRegressOther = new GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegressOther.weightx = 1.0;
			constraintsRegressOther.insets = new Insets(0, 0, 0, 20);
			ivjJPanel2.add(getRegressOther(), constraintsRegressOther);

			// The sum cell has no insets and no label of its own; its heading is the separate
			// insurances label in the parent panel, which handleFieldsVisibility shows and hides
			// together with it.
			GridBagConstraints constraintsRegress = new GridBagConstraints();
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.fill = GridBagConstraints.HORIZONTAL;
			constraintsRegress.weightx = 1.0;
			ivjJPanel2.add(getRegress(), constraintsRegress);
		}
		return ivjJPanel2;
	}
	/**
	 * Left half of the reduced block: the quota row, the partition-rule row, and a filler panel
	 * below them.
	 */
	private JPanel getJPanel21() {
		if (ivjJPanel21 == null) {
			ivjJPanel21 = new JPanel();
			ivjJPanel21.setName("JPanel21");
			ivjJPanel21.setLayout(new GridBagLayout());

			GridBagConstraints constraintsLiabilityQuotaLabel = new GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(4, 8, 2, 20);
			ivjJPanel21.add(getLiabilityQuotaLabel(),
			        constraintsLiabilityQuotaLabel);

			GridBagConstraints constraintsTeilungsregelLabel = new GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(4, 8, 2, 20);
			ivjJPanel21.add(getTeilungsregelLabel(),
			        constraintsTeilungsregelLabel);

			GridBagConstraints constraintsLiabilityQuota = new GridBagConstraints();
			constraintsLiabilityQuota.gridx = 1;
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
			// weightx 1 without fill lets the cell grow while the field keeps its preferred
			// FLOAT_FIELD_DIM size, anchored to the left.
			constraintsLiabilityQuota.weightx = 1.0;
			constraintsLiabilityQuota.insets = new Insets(4, 0, 2, 0);
			ivjJPanel21.add(getLiabilityQuota(), constraintsLiabilityQuota);

			GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);

			// JPanel4 is an empty filler with fill BOTH and weighty 1. It takes any extra height,
			// so the two rows above stay at the top of the column.
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 1;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.BOTH;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(0, 0, 4, 0);
			ivjJPanel21.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjJPanel21;
	}

	/**
	 * Right half of the reduced block: three labelled reduced values. Nothing here is hidden by
	 * handleFieldsVisibility; the fields are only cleared when no person or damage object is
	 * available.
	 */
	private JPanel getJPanel211() {
		if (ivjJPanel211 == null) {
			ivjJPanel211 = new JPanel();
			ivjJPanel211.setName("JPanel211");
			ivjJPanel211.setLayout(new GridBagLayout());

			GridBagConstraints constraintsReducedTotalDamageLabel = new GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(4, 0, 2, 20);
			ivjJPanel211.add(getReducedTotalDamageLabel(),
			        constraintsReducedTotalDamageLabel);

			GridBagConstraints constraintsReducedDirectDamageLabel = new GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 20);
			ivjJPanel211.add(getReducedDirectDamageLabel(),
			        constraintsReducedDirectDamageLabel);

			GridBagConstraints constraintsRegressValueLabel = new GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
			// Bottom inset 4 on the last row, matched by the field in the same row, leaves space
			// above the titled border's lower edge.
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 20);
			ivjJPanel211.add(getRegressValueLabel(),
			        constraintsRegressValueLabel);

			GridBagConstraints constraintsReducedTotalDamage = new GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1;
			constraintsReducedTotalDamage.gridy = 0;
			constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamage.weightx = 1.0;
			constraintsReducedTotalDamage.insets = new Insets(4, 0, 2, 8);
			ivjJPanel211.add(getReducedTotalDamage(),
			        constraintsReducedTotalDamage);

			GridBagConstraints constraintsReducedDirectDamage = new GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1;
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamage.weightx = 1.0;
			constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 8);
			ivjJPanel211.add(getReducedDirectDamage(),
			        constraintsReducedDirectDamage);

			GridBagConstraints constraintsReducedRegressValue = new GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1;
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
			constraintsReducedRegressValue.weightx = 1.0;
			constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 8);
			ivjJPanel211.add(getReducedRegressValue(),
			        constraintsReducedRegressValue);
		}
		return ivjJPanel211;
	}
	/**
	 * Places JPanel2 on the East side of a BorderLayout, so the benefit block keeps its preferred
	 * width and sits at the right instead of stretching across the row.
	 */
	private JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(new BorderLayout());
			ivjJPanel3.add(getJPanel2(), "East");
		}
		return ivjJPanel3;
	}
	/**
	 * Null layout and no children. The panel serves only as vertical filler inside getJPanel21.
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(null);
		}
		return ivjJPanel4;
	}
	
	/**
	 * Return the liabilityquota property value.
	 * 
	 * @return FloatField
	 */
	private FloatField getLiabilityQuota() {
		// The only FloatField in the panel. It is sized with FLOAT_FIELD_DIM and, unlike the
		// integer result fields, gets no right alignment. updateControls sets it from the quota
		// attribute before deciding whether the other values are cleared.
		if (ivjLiabilityQuota == null) {
			ivjLiabilityQuota = new FloatField();
			ivjLiabilityQuota.setName("liabilityquota");
			ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjLiabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			ivjLiabilityQuota.setEditable(false);
		}
		return ivjLiabilityQuota;
	}
	
	/**
	 * Return the liabilityquota_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getLiabilityQuotaLabel() {
		// Label texts come from ReportMessages keys; every label getter uses the same create-once
		// pattern as the field getters.
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new javax.swing.JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}
	/**
	 * Return the partition_rule property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPartitionRule() {
		// Read-only text field. updateControls overwrites the initial empty text with
		// getTeilungsregelString on every refresh, in both branches.
		if (ivjPartitionRule == null) {
			ivjPartitionRule = new JTextField();
			ivjPartitionRule.setName("partition_rule");
			ivjPartitionRule.setText("");
			ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
			ivjPartitionRule.setEditable(false);
		}
		return ivjPartitionRule;
	}
	
	/**
	 * Return the reduceddirectdamage property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getReducedDirectDamage() {
		// The three reduced fields also set a disabled text colour, which the other result fields
		// do not. Apart from that they match the result-field pattern.
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage
			        .setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedDirectDamage;
	}
	
	/**
	 * Return the reduceddirectdamage_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new javax.swing.JLabel();
			ivjReducedDirectDamageLabel
			        .setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}
	
	/**
	 * Return the ReducedFutureDamagePanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getReducedFutureDamagePanel() {
		// The border is a local variable because its title never changes, unlike
		// damageTitledBorder. JPanel21 (quota and rule) goes West and JPanel211 (reduced values)
		// goes East, so the two halves sit at opposite edges.
		if (ivjReducedFutureDamagePanel == null) {
			TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 = BorderFactory
			        .createTitledBorder(ReportMessages
			                .getString("past.liabilitytitle"));
			ivjReducedFutureDamagePanel = new JPanel();
			ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
			ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedFutureDamagePanel.setLayout(new BorderLayout());
			ivjReducedFutureDamagePanel.add(getJPanel21(), "West");
			ivjReducedFutureDamagePanel.add(getJPanel211(), "East");
		}
		return ivjReducedFutureDamagePanel;
	}
	
	/**
	 * Return the reducedregressvalue property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getReducedRegressValue() {
		// Filled from the quota object's personal attribute valueregress, not from a separate
		// model object.
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue
			        .setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedRegressValue;
	}
	
	/**
	 * Return the reducedtotaldamage property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getReducedTotalDamage() {
		// Filled from the quota object's personal attribute valuedamage.
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage
			        .setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedTotalDamage;
	}
	
	/**
	 * Return the reducedtotaldamage_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
		}
		return ivjReducedTotalDamageLabel;
	}
	
	/**
	 * Return the regress property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegress() {
		// Sum field of the benefit block. updateControls reads its value from the model object
		// named regress, so it is not computed from the seven benefit values shown beside it.
		// Visibility is toggled directly, without a paired label.
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("regress");
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegress;
	}
	
	/**
	 * Return the regressbv property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressBv() {
		// Filled from the model object regressbv. It is hidden together with the bv label when its
		// value is null or zero.
		if (ivjRegressBv == null) {
			ivjRegressBv = new IntegerField();
			ivjRegressBv.setName("regressbv");
			ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressBv.setEditable(false);
			ivjRegressBv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressBv;
	}
	
	/**
	 * Return the regressiv property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressIv() {
		// Filled from the model object regressiv and paired with the label built from key ahv in
		// row 0 of JPanel2.
		if (ivjRegressIv == null) {
			ivjRegressIv = new IntegerField();
			ivjRegressIv.setName("regressiv");
			ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressIv.setEditable(false);
			ivjRegressIv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressIv;
	}
	
	/**
	 * Return the regresskv property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressKv() {
		// Filled from the model object regresskv. It is hidden together with the kv label when its
		// value is null or zero.
		if (ivjRegressKv == null) {
			ivjRegressKv = new IntegerField();
			ivjRegressKv.setName("regresskv");
			ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressKv.setEditable(false);
			ivjRegressKv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressKv;
	}
	
	/**
	 * Return the regressmv property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressMv() {
		// Filled from the model object regressmv. It is hidden together with the mv label when its
		// value is null or zero.
		if (ivjRegressMv == null) {
			ivjRegressMv = new IntegerField();
			ivjRegressMv.setName("regressmv");
			ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressMv.setEditable(false);
			ivjRegressMv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressMv;
	}
	
	/**
	 * Return the regressother property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressOther() {
		// Filled from the model object regressother. It is the last benefit row, beside the sum
		// field.
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();
			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressOther;
	}
	
	/**
	 * Return the regressuvg property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressUvg() {
		// Filled from the model object regressuvg and paired with the uvg label in row 1 of
		// JPanel2.
		if (ivjRegressUvg == null) {
			ivjRegressUvg = new IntegerField();
			ivjRegressUvg.setName("regressuvg");
			ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvg.setEditable(false);
			ivjRegressUvg.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvg;
	}
	
	/**
	 * Return the regressuvz property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getRegressUvz() {
		// Filled from the model object regressuvz. Its label is created from key uvgz, not uvz.
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();
			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvz;
	}
	
	/**
	 * Return the regressvalue_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getRegressValueLabel() {
		// Stays visible in every state; only the value beside it is cleared.
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new javax.swing.JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}
	
	/**
	 * Return the reports_damage_bv_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageBvLabel() {
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new javax.swing.JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}
	
	/**
	 * Return the reports_damage_direct_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new javax.swing.JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}
	
	/**
	 * Return the reports_damage_future_insurances_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageFutureInsurancesLabel() {
		// Heading for the benefit block in row 1 of the damage panel. It is shown only together
		// with the sum field.
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
			ivjReportsDamageFutureInsurancesLabel
			        .setName("reports_damage_future_insurances_label");
			ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}
	
	/**
	 * Return the reports_damage_future_total_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageFutureTotalLabel() {
		if (ivjReportsDamageFutureTotalLabel == null) {
			ivjReportsDamageFutureTotalLabel = new javax.swing.JLabel();
			ivjReportsDamageFutureTotalLabel
			        .setName("reports_damage_future_total_label");
			ivjReportsDamageFutureTotalLabel.setText(ReportMessages.getString("hpschaden100"));
		}
		return ivjReportsDamageFutureTotalLabel;
	}
	/**
	 * Return the reports_damage_iv_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new javax.swing.JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("ahv"));
		}
		return ivjReportsDamageIvLabel;
	}
	
	/**
	 * Return the reports_damage_kv_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new javax.swing.JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}
	
	/**
	 * Return the reports_damage_mv_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new javax.swing.JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}
	
	/**
	 * Return the reports_damage_other_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new javax.swing.JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}
	
	/**
	 * Return the reports_damage_uvg_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}
	
	/**
	 * Return the reports_damage_uvgz_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}
	
	/**
	 * Return the teilungsregel_label property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}
	
	/**
	 * Places the two titled blocks in one column. The damage block on top has no vertical weight;
	 * the reduced block below has weighty 1 with anchor NORTH, so extra height collects below both
	 * blocks while they stay at the top. Because no other cells use the grid, starting gridx and
	 * gridy at 1 behaves like a single column.
	 */
	private void initialize() {
		setName("ReportsDamageFuturePanel");
		setLayout(new GridBagLayout());
		// An explicit initial size; when the panel is placed in a container, that container's
		// layout manager can resize it.
		setSize(530, 417);

		GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
		constraintsFutureDamagePanel.gridx = 1;
		constraintsFutureDamagePanel.gridy = 1;
		constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.weightx = 1.0;
		constraintsFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getFutureDamagePanel(), constraintsFutureDamagePanel);

		GridBagConstraints constraintsReducedFutureDamagePanel = new GridBagConstraints();
		constraintsReducedFutureDamagePanel.gridx = 1;
		constraintsReducedFutureDamagePanel.gridy = 2;
		constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsReducedFutureDamagePanel.anchor = GridBagConstraints.NORTH;
		constraintsReducedFutureDamagePanel.weightx = 1.0;
		constraintsReducedFutureDamagePanel.weighty = 1.0;
		constraintsReducedFutureDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

	}
	/**
	 * Empty: model change notifications do not refresh this panel. Values change only through
	 * updateControls.
	 */
	@Override
	public void objectChanged(NamedObject object) {
	}
	
	/** {@inheritDoc} */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
	        throws ReportPrinterException {
		// Prints from the current panel state: the inherited manager, the stored kind and the
		// stored person, with era fixed at 0. Because the kind is passed as the congruence, a null
		// kind reaches findObject in the static printBody unchanged.
		return printBody(fManager, report, fDamageKind, 0, fPersonID);
	}
	/**
	 * Set the damage kind to the value of the parameter <code>damageKind</code>.
	 * The damage kind is the selected damage type.
	 */
	public void setDamageKind(String damageKind ) {
		
		// Setzt den Schadenstyp und die Schadensgruppe
		fDamageKind = damageKind;
		// Does not call updateControls, so the displayed values change only at the next refresh
		// (aboutToBeShown or setPersonID). The controller receives the same string as congruence;
		// updateFromPrefs passes it again later.
		fController.setCongruence(fDamageKind);

	}
	
	/**
	 * Set the Person to the value of the parameter <code>personID</code>.
	 */
	public void setPersonID(String personID) {
		// Erst auf die neue Person setzen, so dass sofort mit der neuen
		// angezeigt wird.
		fPersonID = personID;
		
		// updateControls reads fPersonID, so the assignment above has to come before this call. A
		// null person leads to every value field being cleared.
		updateControls();
	}
	
	/**
	 * Recomputes the whole view from the model on each call. The title, quota and rule are always
	 * set; the value fields are filled only when a person is set and the damage object is found,
	 * and are otherwise cleared; visibility is decided last. Example: a person is set but
	 * fDamageKind is null, so lDamage stays null, all thirteen value fields become null, and
	 * handleFieldsVisibility hides every benefit row, the sum and its heading.
	 */
	public void updateControls() {
		// Titel fuer Tote-Panel in Abhängigkeit der Methode
		String title;
		// Method B selects the future title; any other active method gets the past title, which is
		// also the title set at construction.
		if (fManager.isActiveMethodB()) {
			title = ReportMessages.getString("future.damagetitle");
		} else {
			title = ReportMessages.getString("past.damagetitle");
		}
		// damageTitledBorder is non-null here because the constructor built the damage panel
		// before any caller can reach this method.
		damageTitledBorder.setTitle(title);

		// Haftungsquote
		NamedObject lQuota = fManager.findObject(Queries
		        .getQuotaName("damageuebrige"));
		// The cast requires the quota attribute to hold a Number. The quota field is set before
		// the branch below, so it survives the clearing branch.
		Number number = (Number) lQuota.getAttribute("quota");
		getLiabilityQuota().setValue(number);
		
		// Teilungsregel auslesen
		getPartitionRule().setText(getTeilungsregelString());

		// Starts as null, so both a null kind and an undeclared damage object lead to the clearing
		// branch below.
		NamedObject lDamage = null;
		try {
			// Skipping findObject for a null kind keeps lDamage null without a lookup.
			if (fDamageKind != null) {
				lDamage = fManager.findObject(fDamageKind);
			}
		} catch (ObjectNotDeclaredError e) {
			// Objekt ist nicht gefunden worden.
			// Werte raus nehmen
		}
		// Einkommen aus aktuellem Schaden sowie Leistungen
		if (fPersonID != null && lDamage != null) {
			// The first value comes from the selected damage object itself. The lookups that
			// follow reuse lDamage for fixed object names, and each is queried with the same
			// person and kind, so all values belong to one person and one damage kind.
			float value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			// MathUtils.newFloat wraps the primitive float so it can be passed to setValue.
			getdamageincome().setValue(MathUtils.newFloat(value));

			// IV-Leistungen auslesen
			lDamage = fManager.findObject("regressiv");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressIv().setValue(MathUtils.newFloat(value));

			// UVG-Leistungen auslesen
			lDamage = fManager.findObject("regressuvg");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressUvg().setValue(MathUtils.newFloat(value));

			// UVG+Z-Leistungen auslesen
			lDamage = fManager.findObject("regressuvz");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressUvz().setValue(MathUtils.newFloat(value));

			// MV-Leistungen auslesen
			lDamage = fManager.findObject("regressmv");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressMv().setValue(MathUtils.newFloat(value));

			// BV-Leistungen auslesen
			lDamage = fManager.findObject("regressbv");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressBv().setValue(MathUtils.newFloat(value));

			// KV-Leistungen auslesen
			lDamage = fManager.findObject("regresskv");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressKv().setValue(MathUtils.newFloat(value));

			// Andere Leistungen auslesen
			lDamage = fManager.findObject("regressother");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			getRegressOther().setValue(MathUtils.newFloat(value));

			// Regress
			lDamage = fManager.findObject("regress");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			// The sum comes from the model object named regress, so if it disagrees with the seven
			// values above, the difference lies in the model, not here.
			getRegress().setValue(MathUtils.newFloat(value));

			// Direktschaden
			lDamage = fManager.findObject("directdamage");
			value = lDamage.getPersonalValue(fPersonID, fDamageKind);
			// Direct damage is read from the model object directdamage and shown in row 3 of the
			// damage panel.
			getdirectdamage().setValue(MathUtils.newFloat(value));

			// Gesamtschaden
			number = (Number) (lQuota.getPersonalAttribute(fPersonID,
			        "valuedamage", fDamageKind));
			// The three reduced values are personal attributes of the quota object, keyed
			// valuedamage, valuedirect and valueregress for this person and kind. The variable
			// number is reused for each of them after holding the quota.
			getReducedTotalDamage().setValue(number);

			// Direktschaden
			number = (Number) (lQuota.getPersonalAttribute(fPersonID,
			        "valuedirect", fDamageKind));
			getReducedDirectDamage().setValue(number);

			// Regresswert
			number = (Number) (lQuota.getPersonalAttribute(fPersonID,
			        "valueregress", fDamageKind));
			getReducedRegressValue().setValue(number);
		} else {
			// Alles auf null setzen - somit bleiben nur die Bezeichner + Quote
			// stehen
			getdamageincome().setValue((Float) null);
			// The (Float) cast gives the null argument a static type for the setValue call. Every
			// one of the thirteen value fields is cleared, while the quota and the rule text set
			// earlier stay in place.
			getRegressIv().setValue((Float) null);
			getRegressUvg().setValue((Float) null);
			getRegressUvz().setValue((Float) null);
			getRegressMv().setValue((Float) null);
			getRegressBv().setValue((Float) null);
			getRegressKv().setValue((Float) null);
			getRegressOther().setValue((Float) null);
			getRegress().setValue((Float) null);
			getdirectdamage().setValue((Float) null);
			getReducedTotalDamage().setValue((Float) null);
			getReducedDirectDamage().setValue((Float) null);
			getReducedRegressValue().setValue((Float) null);
		}
		// Runs in both branches and only after the values are written, because it decides
		// visibility from the values the fields now hold.
		handleFieldsVisibility();
	}
	
	private void showHideFields(JLabel label, IntegerField field, boolean show) {
		// The label and the value always change visibility together, so a row never shows a label
		// without its value or a value without its label.
		label.setVisible(show);
		field.setVisible(show);
	}
	
	/**
	 * Blendet Leistungen ohne Wert aus; die Summe nur, wenn es Leistungen gibt.
	 */
	private void handleFieldsVisibility() {
		// Hides each benefit row whose value is null or 0, and shows the sum and its heading only
		// if at least one benefit remains visible. Example: IV holds 1200 and all others hold 0;
		// only the IV row stays, hasLeistungen becomes true, and the sum and heading appear. If
		// all seven are 0, every row is hidden along with the sum and heading.
		boolean hide;
		// Becomes true as soon as one of the seven benefit values is non-null and non-zero; it is
		// never reset within the call.
		boolean hasLeistungen = false;
		Integer value;
		
		value = getRegressIv().getValue();
		// Null and zero both count as no benefit; any other value, negative ones included, keeps
		// the row visible.
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageIvLabel(), getRegressIv(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		value = getRegressUvg().getValue();
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageUvgLabel(), getRegressUvg(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		value = getRegressUvz().getValue();
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageUvgzLabel(), getRegressUvz(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		value = getRegressMv().getValue();
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageMvLabel(), getRegressMv(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		value = getRegressBv().getValue();
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageBvLabel(), getRegressBv(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		value = getRegressKv().getValue();
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageKvLabel(), getRegressKv(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		value = getRegressOther().getValue();
		hide = ((value == null) || value.intValue() == 0);
		showHideFields(getReportsDamageOtherLabel(), getRegressOther(), !hide);
		if (!hide) {
			hasLeistungen = true;
		}

		// Only the seven benefit rows feed this flag; the income and direct damage rows and the
		// whole reduced block are never hidden here.
		getRegress().setVisible(hasLeistungen);
		getReportsDamageFutureInsurancesLabel().setVisible(hasLeistungen);
	}
	
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// After the superclass has handled its preferences, the controller gets the current damage
		// kind as congruence again; a null kind is passed unchanged.
		fController.setCongruence(fDamageKind);
	}
}
