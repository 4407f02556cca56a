/*
 * Builds a read-only Swing view of one person's future damage for one damage kind, and prints the
 * same figures as a report. The view has a gross section and a liability-reduced section. Each
 * component is created lazily by its getter, and initialize, run once from the constructor, pulls
 * the whole tree into being through getFutureDamagePanel and getReducedFutureDamagePanel. Values
 * arrive only through updateControls, which reads named objects from fManager using fDamageKind
 * and fPersonID and writes them into the fields. Both printBody variants build their report
 * through ReportUtilities from the model, not from the fields on screen.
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
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Each ivj field is assigned only inside its getter, which creates the component on the first call
 * and returns that same instance afterwards. The layout code and updateControls therefore always
 * work on one shared set of widgets.
 */
public class FutureIncomeTotalDeathPanelB extends ObjectSpacePanel {
	/**
	 * Damage kind key, with three uses: the kind argument of every value lookup, the object name
	 * for the gross total, and the congruence handed to the controller. It stays null until
	 * setDamageKind runs, and getQuota calls startsWith on it.
	 */
	private String fDamageKind;
	/**
	 * Selected person. When it is null, updateControls clears and hides the person-dependent
	 * fields instead of reading values.
	 */
	private String fPersonID;
    /**
     * Each label of the breakdown rows is shown or hidden together with its matching IntegerField
     * in updateControls.
     */
    private JLabel ivjReportsDamageBvLabel = null;
    private JLabel ivjReportsDamageFutureInsurancesLabel = null;
    private JLabel ivjReportsDamageFutureTotalLabel = null;
    private JLabel ivjReportsDamageIvLabel = null;
    private JLabel ivjReportsDamageMvLabel = null;
    private JLabel ivjReportsDamageOtherLabel = null;
    private JLabel ivjReportsDamageUvgLabel = null;
    private IntegerField ivjDirectDamage = null;
    private JLabel ivjReportsDamageDirectLabel = null;
    private JPanel ivjFutureDamagePanel = null;
    private JLabel ivjLiabilityQuotaLabel = null;
    /**
     * Holds JPanel21 on the left and JPanel22 on the right.
     */
    private JPanel ivjReducedFutureDamagePanel = null;
    private JLabel ivjRegressValueLabel = null;
    /**
     * The three reduced amounts come from personal attributes of the quota object (valuedirect,
     * valuedamage, valueregress), not from objects of their own.
     */
    private IntegerField ivjReducedDirectDamage = null;
    private JLabel ivjReducedDirectDamageLabel = null;
    private IntegerField ivjReducedTotalDamage = null;
    private JLabel ivjReducedTotalDamageLabel = null;
    private IntegerField ivjReducedRegressValue = null;
    /**
     * The only float field in the panel. It shows the quota attribute of the quota object and is
     * set even when no person is selected.
     */
    private FloatField ivjLiabilityQuota = null;
    private JLabel ivjReportsDamageUvgzLabel = null;
    private TextEntryField ivjPartitionRule = null;
    private JLabel ivjTeilungsregelLabel = null;
    /**
     * Overall regress field. It sits to the right of the last row in JPanel2 and, unlike the
     * single regress rows, updateControls never hides it.
     */
    private IntegerField ivjRegress = null;
    /**
     * Single regress fields, one per row of JPanel2. Each one is hidden together with its label
     * when its value is null or its int value is 0.
     */
    private IntegerField ivjRegressBv = null;
    private IntegerField ivjRegressIv = null;
    private IntegerField ivjRegressMv = null;
    private IntegerField ivjRegressOther = null;
    private IntegerField ivjRegressUvz = null;
    /**
     * Shows the gross total. It is read from the object whose name equals fDamageKind, not from a
     * fixed name like the other fields.
     */
    private IntegerField ivjDamageIncome = null;
    private IntegerField ivjRegressUvg = null;
    private IntegerField ivjRegressKv = null;
    private JLabel ivjReportsDamageKvLabel = null;
    /**
     * Wrapper panels for the layout. JPanel1 and JPanel11 each hold one label-field pair, JPanel4
     * right-aligns the regress grid JPanel2, JPanel21 and JPanel22 form the two halves of the
     * reduced section, and JPanel3 is an empty filler.
     */
    private JPanel ivjJPanel1 = null;
    private JPanel ivjJPanel11 = null;
    private JPanel ivjJPanel2 = null;
    private JPanel ivjJPanel21 = null;
    private JPanel ivjJPanel22 = null;
    private JPanel ivjJPanel3 = null;
    private JPanel ivjJPanel4 = null;

/**
 * Builds only the component tree. All fields stay empty until a kind is set and updateControls
 * runs.
 */
public FutureIncomeTotalDeathPanelB () {
	super();
	initialize();
}

/**
 * Static twin of the instance printBody for callers that have no panel. Its output is the same,
 * but the model, the kind (congruence) and the person come in as arguments.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
	PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	ReportUtilities lUtils = new ReportUtilities(model);
	
	String lDamageTitle = null;
	// Calling equals on the literal means a null congruence just matches no branch instead of
	// throwing.
	if ("damageincome".equals(congruence))
		lDamageTitle = PrintMessages.getString("death.auserwerb");
	else if ("damagehouse".equals(congruence))
		lDamageTitle = PrintMessages.getString("death.haushaltsfuhrung");
	else if ("damagerente".equals(congruence))
		lDamageTitle = PrintMessages.getString("death.ausrenten");
	else if ("damagekonkret".equals(congruence))
		lDamageTitle = PrintMessages.getString("details.konkreterbetrag");
	// The heading joins the kind title and the overview text with " - " between them.
	ReportUtilities.printTitle(lBody, lDamageTitle + " - " + PrintMessages.getString("death.ubersicht"));
	
	// The call order sets the block order in lBody: billing box, then future damage calculation,
	// then the method B block, all for the same person and congruence.
	lUtils.printBillingBox(lBody, personID);
	lUtils.printFutureSchadenberechnung(lBody, congruence, personID);
	lUtils.printMethodBErsatzpflichtigerSchaden(lBody, congruence, personID);
	return lBody;
}

/**
 * Reloads from the model each time the panel is about to be shown. Because objectChanged does
 * nothing, this is how values changed elsewhere reach the fields.
 */
@Override
public void aboutToBeShown() {
	updateControls();
}

/**
 * Return the Damageincome property value.
 * @return Der: Auserwerbsschaden field
 */
private IntegerField getdamageincome() {
	// Created on the first call only. Like every IntegerField in this panel, it is non-editable,
	// coloured as a result field and right-aligned.
	if (ivjDamageIncome == null) {
		ivjDamageIncome = new IntegerField();
		// This name matches the model object only when fDamageKind is damageincome; updateControls
		// looks the total up by fDamageKind, whatever its value.
		ivjDamageIncome.setName("damageincome");
		ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjDamageIncome.setEditable(false);
		ivjDamageIncome.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjDamageIncome;
}
/**
 * Return the Directdamage property value.
 * @return IntegerField
 */
private IntegerField getdirectdamage() {
	// Holds the personal value of the directdamage object. Unlike the regress rows it is never
	// hidden, only cleared when no person is set.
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
 * Return the FutureDamagePanel property value.
 * @return JPanel
 */
private JPanel getFutureDamagePanel() {
	// Titled section for the gross figures, in one column: total at row 0, a heading label at row
	// 1, the regress breakdown at row 2 and the direct damage row at row 3.
	if (ivjFutureDamagePanel == null) {
		javax.swing.border.TitledBorder ivjLocalBorder;
		// The title text is fetched from ReportMessages once, when the panel is first built.
		ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString("future.damagetitle"));
		ivjFutureDamagePanel = new JPanel();
		ivjFutureDamagePanel.setName("FutureDamagePanel");
		ivjFutureDamagePanel.setBorder(ivjLocalBorder);
		ivjFutureDamagePanel.setLayout(new GridBagLayout());

		java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
		constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 0;
		// Rows 0, 2 and 3 stretch across the full width, while the label in row 1 keeps its
		// natural width at the left.
		constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel1.anchor = GridBagConstraints.NORTHWEST;
		constraintsJPanel1.weightx = 1.0;
		constraintsJPanel1.weighty = 1.0;
		constraintsJPanel1.insets = new Insets(0, 4, 4, 4);
		ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

		// A bare label with no field, placed directly above the regress breakdown.
		java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageFutureInsurancesLabel.gridx = 0; constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
		constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.NORTHWEST;
		constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0, 4, 0, 4);
		ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);

		// Added before JPanel4 but shown below it. GridBagLayout places by gridy, not by add
		// order, so gridy 3 ends up under JPanel4's gridy 2.
		java.awt.GridBagConstraints constraintsJPanel11 = new java.awt.GridBagConstraints();
		constraintsJPanel11.gridx = 0; constraintsJPanel11.gridy = 3;
		constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel11.anchor = GridBagConstraints.NORTHWEST;
		constraintsJPanel11.weightx = 1.0;
		constraintsJPanel11.weighty = 1.0;
		constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
		ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

		java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
		constraintsJPanel4.gridx = 0; constraintsJPanel4.gridy = 2;
		constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel4.anchor = GridBagConstraints.NORTHWEST;
		constraintsJPanel4.weightx = 1.0;
		constraintsJPanel4.weighty = 1.0;
		// The top inset of 4 separates the breakdown from the heading label above it.
		constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
		ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);
	}
	return ivjFutureDamagePanel;
}
/**
 * Return the JPanel1 property value.
 * @return JPanel
 */
private JPanel getJPanel1() {
	// BorderLayout puts the label at the left edge and the total field at the right edge, so the
	// total lines up with the right-aligned breakdown and direct damage fields.
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setLayout(new BorderLayout());
		// The strings "West" and "East" are the values of BorderLayout.WEST and BorderLayout.EAST.
		ivjJPanel1.add(getReportsDamageFutureTotalLabel(), "West");
		ivjJPanel1.add(getdamageincome(), "East");
	}
	return ivjJPanel1;
}
/**
 * Return the JPanel11 property value.
 * @return JPanel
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
 * Return the JPanel2 property value.
 * @return JPanel
 */
private JPanel getJPanel2() {
	// Seven rows in three columns. Labels are in column 0 and the single regress fields in column
	// 1, while the overall regress field stands alone in column 2 of the last row.
	if (ivjJPanel2 == null) {
		ivjJPanel2 = new JPanel();
		ivjJPanel2.setName("JPanel2");
		ivjJPanel2.setLayout(new GridBagLayout());

		java.awt.GridBagConstraints constraintsReportsDamageIvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageIvLabel.gridx = 0; constraintsReportsDamageIvLabel.gridy = 0;
		// Each label shares its gridy with its field in column 1. GridBagLayout skips invisible
		// components, so a row hidden by updateControls collapses and leaves no gap.
		constraintsReportsDamageIvLabel.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageUvgLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageUvgLabel.gridx = 0; constraintsReportsDamageUvgLabel.gridy = 1;
		constraintsReportsDamageUvgLabel.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

		java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageUvgzLabel.gridx = 0; constraintsReportsDamageUvgzLabel.gridy = 2;
		constraintsReportsDamageUvgzLabel.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

		java.awt.GridBagConstraints constraintsReportsDamageMvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageMvLabel.gridx = 0; constraintsReportsDamageMvLabel.gridy = 3;
		constraintsReportsDamageMvLabel.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageBvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageBvLabel.gridx = 0; constraintsReportsDamageBvLabel.gridy = 4;
		constraintsReportsDamageBvLabel.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageKvLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageKvLabel.gridx = 0; constraintsReportsDamageKvLabel.gridy = 5;
		constraintsReportsDamageKvLabel.insets = new Insets(0, 4, 2, 4);
		// The Kv label comes from getReportsDamageKvLabel; it is the only getter for
		// ivjReportsDamageKvLabel.
		ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

		java.awt.GridBagConstraints constraintsReportsDamageOtherLabel = new java.awt.GridBagConstraints();
		constraintsReportsDamageOtherLabel.gridx = 0; constraintsReportsDamageOtherLabel.gridy = 6;
		// The last row drops the bottom inset of 2 that rows 0 to 5 use.
		constraintsReportsDamageOtherLabel.insets = new Insets(0, 4, 0, 4);
		ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

		java.awt.GridBagConstraints constraintsRegressIv = new java.awt.GridBagConstraints();
		constraintsRegressIv.gridx = 1; constraintsRegressIv.gridy = 0;
		constraintsRegressIv.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressIv.weightx = 1.0;
		constraintsRegressIv.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

		java.awt.GridBagConstraints constraintsRegressUvg = new java.awt.GridBagConstraints();
		constraintsRegressUvg.gridx = 1; constraintsRegressUvg.gridy = 1;
		constraintsRegressUvg.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressUvg.weightx = 1.0;
		constraintsRegressUvg.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

		java.awt.GridBagConstraints constraintsRegressUvz = new java.awt.GridBagConstraints();
		constraintsRegressUvz.gridx = 1; constraintsRegressUvz.gridy = 2;
		constraintsRegressUvz.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressUvz.weightx = 1.0;
		constraintsRegressUvz.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

		java.awt.GridBagConstraints constraintsRegressMv = new java.awt.GridBagConstraints();
		constraintsRegressMv.gridx = 1; constraintsRegressMv.gridy = 3;
		constraintsRegressMv.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressMv.weightx = 1.0;
		constraintsRegressMv.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

		java.awt.GridBagConstraints constraintsRegressBv = new java.awt.GridBagConstraints();
		constraintsRegressBv.gridx = 1; constraintsRegressBv.gridy = 4;
		constraintsRegressBv.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressBv.weightx = 1.0;
		constraintsRegressBv.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

		java.awt.GridBagConstraints constraintsRegressKv = new java.awt.GridBagConstraints();
		constraintsRegressKv.gridx = 1; constraintsRegressKv.gridy = 5;
		constraintsRegressKv.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressKv.weightx = 1.0;
		constraintsRegressKv.insets = new Insets(0, 4, 2, 4);
		ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

		java.awt.GridBagConstraints constraintsRegressOther = new java.awt.GridBagConstraints();
		constraintsRegressOther.gridx = 1; constraintsRegressOther.gridy = 6;
		constraintsRegressOther.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegressOther.weightx = 1.0;
		constraintsRegressOther.insets = new Insets(0, 4, 0, 4);
		ivjJPanel2.add(getRegressOther(), constraintsRegressOther);

		java.awt.GridBagConstraints constraintsRegress = new java.awt.GridBagConstraints();
		// The only component in column 2. A right inset of 0 lets it reach the panel edge.
		constraintsRegress.gridx = 2; constraintsRegress.gridy = 6;
		constraintsRegress.fill = GridBagConstraints.HORIZONTAL;
		constraintsRegress.weightx = 1.0;
		constraintsRegress.insets = new Insets(0, 4, 0, 0);
		ivjJPanel2.add(getRegress(), constraintsRegress);
	}
	return ivjJPanel2;
}
/**
 * Return the JPanel21 property value.
 * @return JPanel
 */
private JPanel getJPanel21() {
	// Left half of the reduced section: the quota and partition rule with their labels. Below
	// them, JPanel3 stretches both ways to soak up leftover space, which keeps the two rows at the
	// top.
	if (ivjJPanel21 == null) {
		ivjJPanel21 = new JPanel();
		ivjJPanel21.setName("JPanel21");
		ivjJPanel21.setLayout(new GridBagLayout());

		java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
		constraintsLiabilityQuotaLabel.gridx = 0; constraintsLiabilityQuotaLabel.gridy = 0;
		constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
		// The right inset of 10 keeps the labels apart from the fields in column 1.
		constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
		ivjJPanel21.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);

		java.awt.GridBagConstraints constraintsTeilungsregelLabel = new java.awt.GridBagConstraints();
		constraintsTeilungsregelLabel.gridx = 0; constraintsTeilungsregelLabel.gridy = 1;
		constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
		constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
		ivjJPanel21.add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);

		// weightx 1 with a WEST anchor gives this column the spare width, but each field keeps its
		// preferred size at the left.
		java.awt.GridBagConstraints constraintsLiabilityQuota = new java.awt.GridBagConstraints();
		constraintsLiabilityQuota.gridx = 1; constraintsLiabilityQuota.gridy = 0;
		constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
		constraintsLiabilityQuota.weightx = 1.0;
		constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
		ivjJPanel21.add(getLiabilityQuota(), constraintsLiabilityQuota);

		java.awt.GridBagConstraints constraintsPartitionRule = new java.awt.GridBagConstraints();
		constraintsPartitionRule.gridx = 1; constraintsPartitionRule.gridy = 1;
		constraintsPartitionRule.anchor = GridBagConstraints.WEST;
		constraintsPartitionRule.weightx = 1.0;
		constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
		ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);

		// The only child with weighty, so all extra height in JPanel21 goes to this filler.
		java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
		constraintsJPanel3.gridx = 1; constraintsJPanel3.gridy = 2;
		constraintsJPanel3.fill = GridBagConstraints.BOTH;
		constraintsJPanel3.weightx = 1.0;
		constraintsJPanel3.weighty = 1.0;
		constraintsJPanel3.insets = new Insets(0, 0, 4, 0);
		ivjJPanel21.add(getJPanel3(), constraintsJPanel3);
	}
	return ivjJPanel21;
}
/**
 * Return the JPanel22 property value.
 * @return JPanel
 */
private JPanel getJPanel22() {
	// Right half of the reduced section: three label-field rows for the reduced total, the reduced
	// direct damage and the reduced regress value.
	if (ivjJPanel22 == null) {
		ivjJPanel22 = new JPanel();
		ivjJPanel22.setName("JPanel22");
		ivjJPanel22.setLayout(new GridBagLayout());

		java.awt.GridBagConstraints constraintsReducedTotalDamageLabel = new java.awt.GridBagConstraints();
		constraintsReducedTotalDamageLabel.gridx = 0; constraintsReducedTotalDamageLabel.gridy = 0;
		constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
		constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel22.add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);

		java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
		constraintsReducedDirectDamageLabel.gridx = 0; constraintsReducedDirectDamageLabel.gridy = 1;
		constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
		constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
		ivjJPanel22.add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);

		java.awt.GridBagConstraints constraintsRegressValueLabel = new java.awt.GridBagConstraints();
		constraintsRegressValueLabel.gridx = 0; constraintsRegressValueLabel.gridy = 2;
		constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
		constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
		ivjJPanel22.add(getRegressValueLabel(), constraintsRegressValueLabel);

		java.awt.GridBagConstraints constraintsReducedTotalDamage = new java.awt.GridBagConstraints();
		constraintsReducedTotalDamage.gridx = 1; constraintsReducedTotalDamage.gridy = 0;
		constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
		constraintsReducedTotalDamage.weightx = 1.0;
		constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
		ivjJPanel22.add(getReducedTotalDamage(), constraintsReducedTotalDamage);

		java.awt.GridBagConstraints constraintsReducedDirectDamage = new java.awt.GridBagConstraints();
		constraintsReducedDirectDamage.gridx = 1; constraintsReducedDirectDamage.gridy = 1;
		constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
		constraintsReducedDirectDamage.weightx = 1.0;
		constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);
		ivjJPanel22.add(getReducedDirectDamage(), constraintsReducedDirectDamage);

		java.awt.GridBagConstraints constraintsReducedRegressValue = new java.awt.GridBagConstraints();
		constraintsReducedRegressValue.gridx = 1; constraintsReducedRegressValue.gridy = 2;
		constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
		constraintsReducedRegressValue.weightx = 1.0;
		constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);
		ivjJPanel22.add(getReducedRegressValue(), constraintsReducedRegressValue);
	}
	return ivjJPanel22;
}
/**
 * Return the JPanel3 property value.
 * @return JPanel
 */
private JPanel getJPanel3() {
	// An empty panel with no layout manager and no children. It only occupies the cell its
	// constraints give it in JPanel21.
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new JPanel();
		ivjJPanel3.setName("JPanel3");
		ivjJPanel3.setLayout(null);
	}
	return ivjJPanel3;
}
/**
 * Return the JPanel4 property value.
 * @return JPanel
 */
private JPanel getJPanel4() {
	// Puts JPanel2 at the East edge, so the breakdown grid is flush right inside its full-width
	// row.
	if (ivjJPanel4 == null) {
		ivjJPanel4 = new JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(new BorderLayout());
		ivjJPanel4.add(getJPanel2(), "East");
	}
	return ivjJPanel4;
}
/**
 * Return the LiabilityQuota property value.
 * @return FloatField
 */
private FloatField getLiabilityQuota() {
	// Sized with FLOAT_FIELD_DIM and left at the default alignment, unlike the right-aligned
	// integer fields.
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
 * Return the LiabilityQuotaLabel property value.
 * @return JLabel
 */
private JLabel getLiabilityQuotaLabel() {
	if (ivjLiabilityQuotaLabel == null) {
		ivjLiabilityQuotaLabel = new JLabel();
		ivjLiabilityQuotaLabel.setName("liabilityquota_label");
		ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
	}
	return ivjLiabilityQuotaLabel;
}
/**
 * Return the PartitionRule property value.
 * @return TextEntryField
 */
private TextEntryField getPartitionRule() {
	// Starts with empty text. Every updateControls call replaces it with getTeilungsregelString,
	// whether or not a person is set.
	if (ivjPartitionRule == null) {
		ivjPartitionRule = new TextEntryField();
		ivjPartitionRule.setName("partition_rule");
		ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
		ivjPartitionRule.setText("");
		ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjPartitionRule.setEditable(false);
	}
	return ivjPartitionRule;
}
/**
 * Return the ReducedDirectDamage property value.
 * @return IntegerField
 */
private IntegerField getReducedDirectDamage() {
	// The disabled text colour applies only if the field is disabled. Being non-editable alone
	// does not disable it.
	if (ivjReducedDirectDamage == null) {
		ivjReducedDirectDamage = new IntegerField();
		ivjReducedDirectDamage.setName("reduceddirectdamage");
		ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedDirectDamage.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedDirectDamage.setEditable(false);
		ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjReducedDirectDamage;
}
/**
 * Return the ReducedDirectDamageLabel property value.
 * @return JLabel
 */
private JLabel getReducedDirectDamageLabel() {
	if (ivjReducedDirectDamageLabel == null) {
		ivjReducedDirectDamageLabel = new JLabel();
		ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
		ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
	}
	return ivjReducedDirectDamageLabel;
}
/**
 * Return the ReducedFutureDamagePanel property value.
 * @return JPanel
 */
private JPanel getReducedFutureDamagePanel() {
	// Titled section for the reduced figures. BorderLayout places JPanel21 on the West and
	// JPanel22 on the East.
	if (ivjReducedFutureDamagePanel == null) {
		javax.swing.border.TitledBorder ivjLocalBorder1;
		ivjLocalBorder1 = BorderFactory.createTitledBorder(ReportMessages.getString("past.liabilitytitle"));
		ivjReducedFutureDamagePanel = new JPanel();
		ivjReducedFutureDamagePanel.setName("ReducedFutureDamagePanel");
		ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
		ivjReducedFutureDamagePanel.setLayout(new BorderLayout());
		ivjReducedFutureDamagePanel.add(getJPanel21(), "West");
		ivjReducedFutureDamagePanel.add(getJPanel22(), "East");
	}
	return ivjReducedFutureDamagePanel;
}
/**
 * Return the ReducedRegressValue property value.
 * @return IntegerField
 */
private IntegerField getReducedRegressValue() {
	if (ivjReducedRegressValue == null) {
		ivjReducedRegressValue = new IntegerField();
		ivjReducedRegressValue.setName("reducedregressvalue");
		ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedRegressValue.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedRegressValue.setEditable(false);
		ivjReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjReducedRegressValue;
}
/**
 * Return the ReducedTotalDamage property value.
 * @return IntegerField
 */
private IntegerField getReducedTotalDamage() {
	if (ivjReducedTotalDamage == null) {
		ivjReducedTotalDamage = new IntegerField();
		ivjReducedTotalDamage.setName("reducedtotaldamage");
		ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		ivjReducedTotalDamage.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
		ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjReducedTotalDamage.setEditable(false);
		ivjReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjReducedTotalDamage;
}
/**
 * Return the ReducedTotalDamageLabel property value.
 * @return JLabel
 */
private JLabel getReducedTotalDamageLabel() {
	if (ivjReducedTotalDamageLabel == null) {
		ivjReducedTotalDamageLabel = new JLabel();
		ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
		ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
	}
	return ivjReducedTotalDamageLabel;
}
/**
 * Return the Regress property value.
 * @return IntegerField
 */
private IntegerField getRegress() {
	// Overall regress value. It is read like the single rows, but it always stays visible.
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
 * Return the RegressBv property value.
 * @return IntegerField
 */
private IntegerField getRegressBv() {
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
 * Return the RegressIv property value.
 * @return IntegerField
 */
private IntegerField getRegressIv() {
	// The component name matches the key updateControls passes to findObject for this row. The
	// same holds for the other regress fields and directdamage.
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
 * Return the RegressKv property value.
 * @return IntegerField
 */
private IntegerField getRegressKv() {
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
 * Return the RegressMv property value.
 * @return IntegerField
 */
private IntegerField getRegressMv() {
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
 * Return the RegressOther property value.
 * @return IntegerField
 */
private IntegerField getRegressOther() {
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
 * Return the RegressUvg property value.
 * @return IntegerField
 */
private IntegerField getRegressUvg() {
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
 * Return the RegressUvz property value.
 * @return IntegerField
 */
private IntegerField getRegressUvz() {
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
 * Return the RegressValueLabel property value.
 * @return JLabel
 */
private JLabel getRegressValueLabel() {
	if (ivjRegressValueLabel == null) {
		ivjRegressValueLabel = new JLabel();
		ivjRegressValueLabel.setName("regressvalue_label");
		ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
	}
	return ivjRegressValueLabel;
}
/**
 * Return the ReportsDamageBvLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageBvLabel() {
	// The text comes from a ReportMessages key. Visibility is toggled along with the matching
	// regress field in updateControls.
	if (ivjReportsDamageBvLabel == null) {
		ivjReportsDamageBvLabel = new JLabel();
		ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
		ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
	}
	return ivjReportsDamageBvLabel;
}
/**
 * Return the ReportsDamageDirectLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageDirectLabel() {
	if (ivjReportsDamageDirectLabel == null) {
		ivjReportsDamageDirectLabel = new JLabel();
		ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
		ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds100"));
	}
	return ivjReportsDamageDirectLabel;
}
/**
 * Return the ReportsDamageFutureInsurancesLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageFutureInsurancesLabel() {
	// Never hidden, even when every regress row below it is hidden.
	if (ivjReportsDamageFutureInsurancesLabel == null) {
		ivjReportsDamageFutureInsurancesLabel = new JLabel();
		ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
		ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
	}
	return ivjReportsDamageFutureInsurancesLabel;
}
/**
 * Return the ReportsDamageFutureTotalLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageFutureTotalLabel() {
	if (ivjReportsDamageFutureTotalLabel == null) {
		ivjReportsDamageFutureTotalLabel = new JLabel();
		ivjReportsDamageFutureTotalLabel.setName("reports_damage_future_total_label");
		ivjReportsDamageFutureTotalLabel.setText(ReportMessages.getString("hpschaden100"));
	}
	return ivjReportsDamageFutureTotalLabel;
}
/**
 * Return the ReportsDamageIvLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageIvLabel() {
	if (ivjReportsDamageIvLabel == null) {
		ivjReportsDamageIvLabel = new JLabel();
		ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
		ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
	}
	return ivjReportsDamageIvLabel;
}
/**
 * Return the ReportsDamageKvLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageKvLabel() {
	if (ivjReportsDamageKvLabel == null) {
		ivjReportsDamageKvLabel = new JLabel();
		ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
		ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
	}
	return ivjReportsDamageKvLabel;
}
/**
 * Return the ReportsDamageMvLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageMvLabel() {
	if (ivjReportsDamageMvLabel == null) {
		ivjReportsDamageMvLabel = new JLabel();
		ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
		ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
	}
	return ivjReportsDamageMvLabel;
}
/**
 * Return the ReportsDamageOtherLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageOtherLabel() {
	if (ivjReportsDamageOtherLabel == null) {
		ivjReportsDamageOtherLabel = new JLabel();
		ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
		ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
	}
	return ivjReportsDamageOtherLabel;
}
/**
 * Return the ReportsDamageUvgLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageUvgLabel() {
	if (ivjReportsDamageUvgLabel == null) {
		ivjReportsDamageUvgLabel = new JLabel();
		ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
		ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
	}
	return ivjReportsDamageUvgLabel;
}
/**
 * Return the ReportsDamageUvgzLabel property value.
 * @return JLabel
 */
private JLabel getReportsDamageUvgzLabel() {
	if (ivjReportsDamageUvgzLabel == null) {
		ivjReportsDamageUvgzLabel = new JLabel();
		ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
		ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
	}
	return ivjReportsDamageUvgzLabel;
}
/**
 * Return the TeilungsregelLabel property value.
 * @return JLabel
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
 * Initialize the class.
 */
private void initialize() {	
	// Name, layout and size are set before the children are added. setSize gives 530 by 392 pixels
	// until a parent layout resizes the panel.
	setName("ReportsDamageFuturePanel");
	setLayout(new GridBagLayout());
	setSize(530, 392);

	// The gross section in row 0 has weighty 0, so it keeps its preferred height while filling the
	// width.
	java.awt.GridBagConstraints constraintsFutureDamagePanel = new java.awt.GridBagConstraints();
	constraintsFutureDamagePanel.gridx = 0; constraintsFutureDamagePanel.gridy = 0;
	constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
	constraintsFutureDamagePanel.weightx = 1.0;
	constraintsFutureDamagePanel.insets = new Insets(0, 4, 0, 4);
	add(getFutureDamagePanel(), constraintsFutureDamagePanel);

	// Row 1 takes all extra vertical space through weighty 1. Anchored north with horizontal fill
	// only, it stays right under row 0 at its preferred height.
	java.awt.GridBagConstraints constraintsReducedFutureDamagePanel = new java.awt.GridBagConstraints();
	constraintsReducedFutureDamagePanel.gridx = 0; constraintsReducedFutureDamagePanel.gridy = 1;
	constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
	constraintsReducedFutureDamagePanel.anchor = GridBagConstraints.NORTH;
	constraintsReducedFutureDamagePanel.weightx = 1.0;
	constraintsReducedFutureDamagePanel.weighty = 1.0;
	constraintsReducedFutureDamagePanel.insets = new Insets(0, 4, 4, 4);
	add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);
	
	// Set after the children are added, and it affects only this panel's own background property.
	setBackground(Color.PINK);
}

/**
 * Ignores change notifications. Within this class, fields are refreshed only by updateControls,
 * called from aboutToBeShown and setPersonID.
 */
@Override
public void objectChanged(NamedObject object)
{
}

/**
 * Builds the same report as the static printBody, using this panel's fManager, fDamageKind and
 * fPersonID. It reads the model, not the values shown in the fields.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	PrinterObjectContainer body = new PrinterObjectContainer(report);
	ReportUtilities lUtils = new ReportUtilities(fManager);
	
	String lDamageTitle = null;
	if ("damageincome".equals(fDamageKind))
		lDamageTitle = PrintMessages.getString("death.auserwerb");
	else if ("damagehouse".equals(fDamageKind))
		lDamageTitle = PrintMessages.getString("death.haushaltsfuhrung");
	else if ("damagerente".equals(fDamageKind))
		lDamageTitle = PrintMessages.getString("death.ausrenten");
	else if ("damagekonkret".equals(fDamageKind))
		lDamageTitle = PrintMessages.getString("details.konkreterbetrag");
	ReportUtilities.printTitle(body, lDamageTitle + " - " + PrintMessages.getString("death.ubersicht"));
	
	lUtils.printBillingBox(body, fPersonID);
	lUtils.printFutureSchadenberechnung(body, fDamageKind, fPersonID);
	lUtils.printMethodBErsatzpflichtigerSchaden(body, fDamageKind, fPersonID);
	return body;
}

/**
 * Stores the kind and hands it to the controller as congruence. Call it before setPersonID or
 * before the panel is shown, since updateControls needs a non-null kind. It does not refresh the
 * fields itself.
 */
public void setDamageKind(String damageKind) {
	fDamageKind = damageKind;
	fController.setCongruence(fDamageKind);
}

/**
 * Refreshes at once. A null person clears the amount fields and hides the regress rows and their
 * labels.
 */
public void setPersonID(String personID) {
	fPersonID = personID;
	updateControls();
}

/**
 * Copies model values into the fields in two parts: the quota and partition rule always, and the
 * person-dependent amounts only when fPersonID is set.
 */
public void updateControls() {
	Number number;
	float value;
	NamedObject namedObj;
	NamedObject lQuota;	// damageuebrige special code

		// The quota object is fetched once here and reused below for the three reduced amounts.
		// Its quota attribute depends on the kind only, not on a person.
		lQuota = getQuota();
		number = (Number)lQuota.getAttribute("quota", fDamageKind);
		getLiabilityQuota().setValue(number);
		getPartitionRule().setText(getTeilungsregelString());

		// Without a person, the else branch clears every amount field and hides each single
		// regress row with its label.
		if (fPersonID != null) {
			// The gross total is looked up by the kind name itself, so the model must hold an
			// object with that exact name. Its float is wrapped with MathUtils.newFloat before
			// going into the field.
			namedObj = fManager.findObject(fDamageKind);
			value = namedObj.getPersonalValue(fPersonID, fDamageKind);
			getdamageincome().setValue(MathUtils.newFloat(value));
			// Every regress row follows the same steps. Find the named object, read the person's
			// future value for this kind and store it in the field. Then show the field and its
			// label only if the value read back is non-null and its int value is not 0.
			namedObj = fManager.findObject("regressiv");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressIv().setValue(MathUtils.newFloat(value));
			// The test uses the value read back from the field, not the raw float. The label uses
			// the same condition, so the two always appear and disappear together.
			getRegressIv().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
			getReportsDamageIvLabel().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
			namedObj = fManager.findObject("regressuvg");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressUvg().setValue(MathUtils.newFloat(value));
			getRegressUvg().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
			getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
			namedObj = fManager.findObject("regressuvz");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressUvz().setValue(MathUtils.newFloat(value));
			getRegressUvz().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
			getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
			namedObj = fManager.findObject("regressmv");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressMv().setValue(MathUtils.newFloat(value));
			getRegressMv().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
			getReportsDamageMvLabel().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
			namedObj = fManager.findObject("regressbv");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressBv().setValue(MathUtils.newFloat(value));
			getRegressBv().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
			getReportsDamageBvLabel().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
			namedObj = fManager.findObject("regresskv");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressKv().setValue(MathUtils.newFloat(value));
			getRegressKv().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
			getReportsDamageKvLabel().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
			namedObj = fManager.findObject("regressother");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegressOther().setValue(MathUtils.newFloat(value));
			// Same rule as the rows above, evaluated once into a local and applied to both the
			// field and the label.
			boolean isRegressOtherVisible = getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0;
			getRegressOther().setVisible(isRegressOtherVisible);
			getReportsDamageOtherLabel().setVisible(isRegressOtherVisible);
			// Read with getPersonalFutureValue like the single rows, but not hidden when it is 0.
			namedObj = fManager.findObject("regress");
			value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
			getRegress().setValue(MathUtils.newFloat(value));

			// Uses getPersonalValue, like the gross total, rather than the future value used for
			// the regress rows.
			namedObj = fManager.findObject("directdamage");
			value = namedObj.getPersonalValue(fPersonID, fDamageKind);
			getdirectdamage().setValue(MathUtils.newFloat(value));
			
			// Each reduced amount is a personal attribute of the quota object for this kind, cast
			// to Number. A null passes the cast, while a non-Number value throws
			// ClassCastException.
			number = (Number)lQuota.getPersonalAttribute(fPersonID, "valuedamage", fDamageKind);
			getReducedTotalDamage().setValue(number);
			number = (Number)lQuota.getPersonalAttribute(fPersonID, "valuedirect", fDamageKind);
			getReducedDirectDamage().setValue(number);
			number = (Number)lQuota.getPersonalAttribute(fPersonID, "valueregress", fDamageKind);
			getReducedRegressValue().setValue(number);
		}
		else {
			// The cast gives null the static type Float, so the call resolves to a single setValue
			// signature.
			getdamageincome().setValue((Float)null);
			getRegressIv().setValue((Float)null);
			getRegressIv().setVisible(false);
			getReportsDamageIvLabel().setVisible(false);
			getRegressUvg().setValue((Float)null);
			getRegressUvg().setVisible(false);
			getReportsDamageUvgLabel().setVisible(false);
			getRegressUvz().setValue((Float)null);
			getRegressUvz().setVisible(false);
			getReportsDamageUvgzLabel().setVisible(false);
			getRegressMv().setValue((Float)null);
			getRegressMv().setVisible(false);
			getReportsDamageMvLabel().setVisible(false);
			getRegressBv().setValue((Float)null);
			getRegressBv().setVisible(false);
			getReportsDamageBvLabel().setVisible(false);
			getRegressKv().setValue((Float)null);
			getRegressKv().setVisible(false);
			getReportsDamageKvLabel().setVisible(false);
			getRegressOther().setValue((Float)null);
			getRegressOther().setVisible(false);
			getReportsDamageOtherLabel().setVisible(false);
			// The overall regress field is cleared but not hidden, matching the person branch,
			// where it always stays visible.
			getRegress().setValue((Float)null);
			getdirectdamage().setValue((Float)null);
			getReducedTotalDamage().setValue((Float)null);
			getReducedDirectDamage().setValue((Float)null);
			getReducedRegressValue().setValue((Float)null);
		}
}

/**
 * Maps the kind to its quota object through Queries.getQuotaName. Every kind that begins with
 * damageuebrige, whatever follows, shares the quota of the base name damageuebrige. Any other kind
 * uses its own name. A null fDamageKind makes startsWith throw NullPointerException.
 */
private NamedObject getQuota() {
	NamedObject lQuota;
	// special code damageuebrige
	if (fDamageKind.startsWith("damageuebrige"))
		lQuota = fManager.findObject(Queries.getQuotaName("damageuebrige"));
	else
		lQuota = fManager.findObject(Queries.getQuotaName(fDamageKind));
	return lQuota;
}

@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	// After the superclass has updated from preferences, the controller's congruence is set again
	// to the current kind, the same call setDamageKind makes.
	fController.setCongruence(fDamageKind);
}
}
