/*
 * Shows one damage kind for one person in a death case. The past total damage is listed with its
 * split into regress amounts and a direct share, then the same figures after the liability quota
 * is applied, and the panel also builds the matching report body. Each component is built lazily
 * by its own getter, and initialize() starts that chain by adding the two bordered sections and a
 * spacer. The panel's state lives in fDamageKind and fPersonID. setDamageKind should come before
 * setPersonID or aboutToBeShown, because updateControls uses the kind to find every model object
 * it reads in fManager. With a person set, updateControls fills each field and hides regress rows
 * whose value is null or zero; without one, it blanks all amounts and hides those rows.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Builds on ObjectSpacePanel and uses its fManager model and fController. The class keeps no model
 * data of its own, only display components and the two selection keys.
 */
public class PastIncomeTotalDeathPanel extends ObjectSpacePanel {
	
	/**
	 * Congruence key such as damageincome, damagehouse, damagerente or damagekonkret. It names the
	 * damage object looked up for the past total and picks the quota object through
	 * Queries.getQuotaName. It is also passed as the context argument to every value lookup and
	 * chooses the title prefix when printing.
	 */
	private String fDamageKind;
	
	/**
	 * Person whose values are shown and printed. Null sends updateControls to
	 * updateControlsNoPersonID, which empties every amount field.
	 */
	private String fPersonID;
	
	/**
	 * Captions of the seven regress rows. updateControlsForPersonID shows or hides each one with
	 * the same test as its IntegerField, so a caption never appears without its amount.
	 */
	private JLabel ivjReportsDamageBvLabel;
	
	private JLabel ivjReportsDamageFutureInsurancesLabel;
	
	private JLabel ivjReportsDamageIvLabel;
	
	private JLabel ivjReportsDamageMvLabel;
	
	private JLabel ivjReportsDamageOtherLabel;
	
	private JLabel ivjReportsDamageUvgLabel;
	
	private JLabel ivjReportsDamageDirectLabel;
	
	private JLabel ivjLiabilityQuotaLabel;
	
	private JLabel ivjRegressValueLabel;
	
	/**
	 * The reduced fields hold amounts after the liability quota. They are read from personal
	 * attributes of the quota object, not from personal past values as the unreduced fields are.
	 */
	private IntegerField ivjReducedDirectDamage;
	
	private JLabel ivjReducedDirectDamageLabel;
	
	private IntegerField ivjReducedTotalDamage;
	
	private JLabel ivjReducedTotalDamageLabel;
	
	private IntegerField ivjReducedRegressValue;
	
	/**
	 * Shows the quota itself, which is read without a person, so it stays filled even when
	 * fPersonID is null.
	 */
	private FloatField ivjLiabilityQuota;
	
	private JLabel ivjReportsDamageUvgzLabel;
	
	/**
	 * A plain text field, because it shows the string from getTeilungsregelString() rather than a
	 * number.
	 */
	private JTextField ivjPartitionRule;
	
	private JLabel ivjTeilungsregelLabel;
	
	private JLabel ivjReportsDamagePastTotalLabel;
	
	/**
	 * Each regress field and the direct damage field read the model object whose name equals the
	 * name given to the field in its getter, for example regressiv or directdamage.
	 */
	private IntegerField ivjDirectDamage;
	
	private IntegerField ivjRegress;
	
	private IntegerField ivjRegressBv;
	
	private IntegerField ivjRegressIv;
	
	private IntegerField ivjRegressMv;
	
	private IntegerField ivjRegressOther;
	
	private IntegerField ivjRegressUvz;
	
	/**
	 * Despite its name, this field is filled from the object named by fDamageKind, so for
	 * damagehouse it shows that kind's past total.
	 */
	private IntegerField ivjDamageIncome;
	
	/**
	 * The two bordered sections stacked by initialize(): unreduced past damage on top, reduced
	 * figures below.
	 */
	private JPanel ivjPastDamagePanel;
	
	private JPanel ivjReducedPastDamagePanel;
	
	private IntegerField ivjRegressUvg;
	
	private IntegerField ivjRegressKv;
	
	private JLabel ivjReportsDamageKvLabel;
	
	/**
	 * Layout-only containers. JPanel3 and JPanel5 have a null layout and no children and only take
	 * up spare space.
	 */
	private JPanel ivjJPanel1;
	
	private JPanel ivjJPanel11;
	
	private JPanel ivjJPanel2;
	
	private JPanel ivjJPanel21;
	
	private JPanel ivjJPanel211;
	
	private JPanel ivjJPanel3;
	
	private JPanel ivjJPanel4;
	
	private JPanel ivjJPanel5;
	
	/**
	 * Builds the whole component tree at once. No values are loaded until aboutToBeShown or
	 * setPersonID calls updateControls.
	 */
	public PastIncomeTotalDeathPanel() {
		initialize();
	}
	
	/**
	 * Builds the report body without a panel instance, from an explicit model, congruence and
	 * person. It follows the instance printBody step for step, so a change to the report's content
	 * or order has to be made in both.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
		ReportUtilities lUtil = new ReportUtilities(model);
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// Stays null for any congruence not matched below; string concatenation then puts the text
		// null into the title.
		String lCategory = null;
		if ("damageincome".equals(congruence)) {
			lCategory = PrintMessages.getString("death.auserwerb");
		} else if ("damagehouse".equals(congruence)) {
			lCategory = PrintMessages.getString("death.haushaltsfuhrung");
		} else if ("damagerente".equals(congruence)) {
			lCategory = PrintMessages.getString("death.ausrenten");
		} else if ("damagekonkret".equals(congruence)) {
			lCategory = PrintMessages.getString("details.konkreterbetrag");
		}
		// Parts are appended in call order: title, billing box for the person, then
		// printPastSchadenberechnung and printPastErsatzpflichtigerSchaden, both keyed by
		// congruence and person.
		ReportUtilities.printTitle(lBody, lCategory + " - " + PrintMessages.getString("pasttotaldeath.title"));
		lUtil.printBillingBox(lBody, personID);
		lUtil.printPastSchadenberechnung(lBody, congruence, personID);
		lUtil.printPastErsatzpflichtigerSchaden(lBody, congruence, personID);
		return lBody;
	}
	
	/**
	 * Refreshes every field each time the panel is about to appear. This is what keeps the display
	 * current, since objectChanged does nothing.
	 */
	@Override
	public void aboutToBeShown() {
		updateControls();
	}
	
	/**
	 * Lazy getter: the first call creates and configures the field, and later calls return the
	 * cached instance. Every getter here follows this pattern, so initialize() and the update
	 * methods can call them in any order without creating a second component.
	 */
	private IntegerField getdamageincome() {
		if (ivjDamageIncome == null) {
			ivjDamageIncome = new IntegerField();
			ivjDamageIncome.setName("damageincome");
			ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
			// Result fields are read-only and use the result colour; values reach them only
			// through setValue in the update methods.
			ivjDamageIncome.setEditable(false);
			ivjDamageIncome.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDamageIncome;
	}
	
	private IntegerField getdirectdamage() {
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
	 * Places the past total caption at the west edge and its amount at the east edge, so the
	 * amount sits at the right of the section.
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new java.awt.BorderLayout());
			// BorderLayout gives WEST and EAST their preferred widths. With no CENTER component,
			// the gap between label and amount grows with the panel.
			ivjJPanel1.add(getReportsDamagePastTotalLabel(), java.awt.BorderLayout.WEST);
			ivjJPanel1.add(getdamageincome(), java.awt.BorderLayout.EAST);
		}
		return ivjJPanel1;
	}
	
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new java.awt.BorderLayout());
			ivjJPanel11.add(getReportsDamageDirectLabel(), java.awt.BorderLayout.WEST);
			ivjJPanel11.add(getdirectdamage(), java.awt.BorderLayout.EAST);
		}
		return ivjJPanel11;
	}
	
	/**
	 * Grid of regress amounts. Column 0 holds the seven category captions and column 1 their
	 * amounts in grid rows 0 to 6. Column 2 holds only the regress total, placed in grid row 6 so
	 * it sits level with the last category.
	 */
	private JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsReportsDamageIvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageUvgLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);
			java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 2;
			constraintsReportsDamageUvgzLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);
			java.awt.GridBagConstraints constraintsReportsDamageMvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 3;
			constraintsReportsDamageMvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageBvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 4;
			constraintsReportsDamageBvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageKvLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 5;
			constraintsReportsDamageKvLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);
			java.awt.GridBagConstraints constraintsReportsDamageOtherLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = java.awt.GridBagConstraints.WEST;
			// The last row drops the 2-pixel bottom gap that the rows above use, so the grid ends
			// without trailing space.
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);
			java.awt.GridBagConstraints constraintsRegressIv = new java.awt.GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressIv.weightx = 1.0;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressIv(), constraintsRegressIv);
			java.awt.GridBagConstraints constraintsRegressUvg = new java.awt.GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressUvg.weightx = 1.0;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);
			java.awt.GridBagConstraints constraintsRegressUvz = new java.awt.GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 2;
			constraintsRegressUvz.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressUvz.weightx = 1.0;
			constraintsRegressUvz.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);
			java.awt.GridBagConstraints constraintsRegressMv = new java.awt.GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 3;
			constraintsRegressMv.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressMv.weightx = 1.0;
			constraintsRegressMv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressMv(), constraintsRegressMv);
			java.awt.GridBagConstraints constraintsRegressBv = new java.awt.GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 4;
			constraintsRegressBv.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressBv.weightx = 1.0;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressBv(), constraintsRegressBv);
			java.awt.GridBagConstraints constraintsRegressKv = new java.awt.GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 5;
			constraintsRegressKv.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressKv.weightx = 1.0;
			constraintsRegressKv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressKv(), constraintsRegressKv);
			java.awt.GridBagConstraints constraintsRegressOther = new java.awt.GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressOther.weightx = 1.0;
			constraintsRegressOther.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(getRegressOther(), constraintsRegressOther);
			java.awt.GridBagConstraints constraintsRegress = new java.awt.GridBagConstraints();
			// Nothing else occupies column 2, so the total regress appears to the right of the
			// category amounts, on the bottom row.
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegress.weightx = 1.0;
			ivjJPanel2.add(getRegress(), constraintsRegress);
		}
		return ivjJPanel2;
	}
	
	/**
	 * Left half of the reduced section: liability quota and partition rule in grid rows 0 and 1.
	 * The empty JPanel3 in row 2 has all the vertical weight and fill BOTH, so any spare height
	 * collects below those two rows.
	 */
	private JPanel getJPanel21() {
		if (ivjJPanel21 == null) {
			ivjJPanel21 = new JPanel();
			ivjJPanel21.setName("JPanel21");
			ivjJPanel21.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsLiabilityQuotaLabel = new java.awt.GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(getLiabilityQuotaLabel(), constraintsLiabilityQuotaLabel);
			java.awt.GridBagConstraints constraintsTeilungsregelLabel = new java.awt.GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(getTeilungsregelLabel(), constraintsTeilungsregelLabel);
			java.awt.GridBagConstraints constraintsliabilityquota = new java.awt.GridBagConstraints();
			constraintsliabilityquota.gridx = 1;
			constraintsliabilityquota.gridy = 0;
			constraintsliabilityquota.anchor = java.awt.GridBagConstraints.WEST;
			constraintsliabilityquota.weightx = 1.0;
			constraintsliabilityquota.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getLiabilityQuota(), constraintsliabilityquota);
			java.awt.GridBagConstraints constraintsPartitionRule = new java.awt.GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = java.awt.GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);
			java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
			constraintsJPanel3.gridx = 1;
			constraintsJPanel3.gridy = 2;
			constraintsJPanel3.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel3.weightx = 1.0;
			constraintsJPanel3.weighty = 1.0;
			constraintsJPanel3.insets = new Insets(0, 0, 4, 0);
			ivjJPanel21.add(getJPanel3(), constraintsJPanel3);
		}
		return ivjJPanel21;
	}
	
	/**
	 * Right half of the reduced section: reduced total, reduced direct and reduced regress amounts
	 * in grid rows 0 to 2, each caption beside its field. The bottom row uses a 4-pixel gap
	 * instead of 2.
	 */
	private JPanel getJPanel211() {
		if (ivjJPanel211 == null) {
			ivjJPanel211 = new JPanel();
			ivjJPanel211.setName("JPanel211");
			ivjJPanel211.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsReducedTotalDamageLabel = new java.awt.GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel211.add(getReducedTotalDamageLabel(), constraintsReducedTotalDamageLabel);
			java.awt.GridBagConstraints constraintsReducedDirectDamageLabel = new java.awt.GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel211.add(getReducedDirectDamageLabel(), constraintsReducedDirectDamageLabel);
			java.awt.GridBagConstraints constraintsRegressValueLabel = new java.awt.GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);
			ivjJPanel211.add(getRegressValueLabel(), constraintsRegressValueLabel);
			java.awt.GridBagConstraints constraintsreducedtotaldamage = new java.awt.GridBagConstraints();
			constraintsreducedtotaldamage.gridx = 1;
			constraintsreducedtotaldamage.gridy = 0;
			constraintsreducedtotaldamage.anchor = java.awt.GridBagConstraints.WEST;
			constraintsreducedtotaldamage.weightx = 1.0;
			constraintsreducedtotaldamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(getReducedTotalDamage(), constraintsreducedtotaldamage);
			java.awt.GridBagConstraints constraintsreduceddirectdamage = new java.awt.GridBagConstraints();
			constraintsreduceddirectdamage.gridx = 1;
			constraintsreduceddirectdamage.gridy = 1;
			constraintsreduceddirectdamage.anchor = java.awt.GridBagConstraints.WEST;
			constraintsreduceddirectdamage.weightx = 1.0;
			constraintsreduceddirectdamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(getReducedDirectDamage(), constraintsreduceddirectdamage);
			java.awt.GridBagConstraints constraintsreducedregressvalue = new java.awt.GridBagConstraints();
			constraintsreducedregressvalue.gridx = 1;
			constraintsreducedregressvalue.gridy = 2;
			constraintsreducedregressvalue.anchor = java.awt.GridBagConstraints.WEST;
			constraintsreducedregressvalue.weightx = 1.0;
			constraintsreducedregressvalue.insets = new Insets(0, 0, 4, 4);
			ivjJPanel211.add(getReducedRegressValue(), constraintsreducedregressvalue);
		}
		return ivjJPanel211;
	}
	
	/**
	 * Empty spacer with a null layout; it has no children and only fills the cell it is given in
	 * JPanel21.
	 */
	private JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			ivjJPanel3.setLayout(null);
		}
		return ivjJPanel3;
	}
	
	/**
	 * Wraps the regress grid at BorderLayout.EAST, so the grid keeps its preferred width and sits
	 * at the right edge, like the total and direct amounts, which are also placed at EAST.
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new java.awt.BorderLayout());
			ivjJPanel4.add(getJPanel2(), java.awt.BorderLayout.EAST);
		}
		return ivjJPanel4;
	}
	
	/**
	 * Spacer for initialize(): placed in the last grid row with weighty 1.0 and fill BOTH, it
	 * absorbs the panel's extra height so both sections stay at the top.
	 */
	private JPanel getJPanel5() {
		if (ivjJPanel5 == null) {
			ivjJPanel5 = new JPanel();
			ivjJPanel5.setName("JPanel5");
			ivjJPanel5.setLayout(null);
		}
		return ivjJPanel5;
	}
	
	/**
	 * Float field sized with FLOAT_FIELD_DIM and left at default alignment, unlike the integer
	 * amount fields, which are right-aligned.
	 */
	private FloatField getLiabilityQuota() {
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
	 * Caption texts are fetched from ReportMessages when a label is created; because the getters
	 * cache, each text is read once per panel.
	 */
	private JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}
	
	/**
	 * Read-only text field that starts empty; updateControls overwrites it with
	 * getTeilungsregelString() on every refresh, with or without a person.
	 */
	private JTextField getPartitionRule() {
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
	 * Unreduced section with a titled border. Grid rows 0 to 3 hold the past total, a caption
	 * label, the regress breakdown and the direct damage. GridBagLayout places by gridy, so adding
	 * JPanel11 before JPanel4 does not change that order.
	 */
	private JPanel getPastDamagePanel() {
		if (ivjPastDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			ivjLocalBorder = BorderFactory.createTitledBorder(com.calbetra.leonardo.gui.messages.ReportMessages.getString("past.damagetitle"));
			ivjPastDamagePanel = new JPanel();
			ivjPastDamagePanel.setName("PastDamagePanel");
			ivjPastDamagePanel.setBorder(ivjLocalBorder);
			ivjPastDamagePanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			// Each of the four rows has weighty 1.0, so any extra height this section receives is
			// shared among them.
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
			ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);
			java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new java.awt.GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			constraintsReportsDamageFutureInsurancesLabel.anchor = java.awt.GridBagConstraints.WEST;
			// The caption is neither stretched nor padded on the right, so it stays at the left
			// edge above the regress breakdown.
			constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0, 4, 4, 0);
			ivjPastDamagePanel.add(getReportsDamageFutureInsurancesLabel(), constraintsReportsDamageFutureInsurancesLabel);
			java.awt.GridBagConstraints constraintsJPanel11 = new java.awt.GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.weighty = 1.0;
			constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
			ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);
			java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			ivjPastDamagePanel.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjPastDamagePanel;
	}
	
	private IntegerField getReducedDirectDamage() {
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedDirectDamage;
	}
	
	private JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new JLabel();
			ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}
	
	/**
	 * Reduced section: quota and partition rule to the west, reduced amounts to the east. With no
	 * CENTER component, the space between them widens as the panel grows.
	 */
	private JPanel getReducedPastDamagePanel() {
		if (ivjReducedPastDamagePanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 = BorderFactory.createTitledBorder(com.calbetra.leonardo.gui.messages.ReportMessages.getString("past.liabilitytitle"));
			ivjReducedPastDamagePanel = new JPanel();
			ivjReducedPastDamagePanel.setName("ReducedPastDamagePanel");
			ivjReducedPastDamagePanel.setBorder(ivjLocalBorder1);
			ivjReducedPastDamagePanel.setLayout(new java.awt.BorderLayout());
			ivjReducedPastDamagePanel.add(getJPanel21(), java.awt.BorderLayout.WEST);
			ivjReducedPastDamagePanel.add(getJPanel211(), java.awt.BorderLayout.EAST);
		}
		return ivjReducedPastDamagePanel;
	}
	
	private IntegerField getReducedRegressValue() {
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedRegressValue;
	}
	
	private IntegerField getReducedTotalDamage() {
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedTotalDamage;
	}
	
	private JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("gesamtschadred"));
		}
		return ivjReducedTotalDamageLabel;
	}
	
	/**
	 * Total regress field. Unlike the seven category fields, it is never hidden, so it shows even
	 * when its value is zero or null.
	 */
	private IntegerField getRegress() {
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
	
	private IntegerField getRegressIv() {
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
	
	private JLabel getRegressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}
	
	private JLabel getReportsDamageBvLabel() {
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}
	
	private JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}
	
	private JLabel getReportsDamageFutureInsurancesLabel() {
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			ivjReportsDamageFutureInsurancesLabel = new JLabel();
			ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
			ivjReportsDamageFutureInsurancesLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("anrechvleist"));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}
	
	private JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}
	
	private JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}
	
	private JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}
	
	private JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}
	
	private JLabel getReportsDamagePastTotalLabel() {
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new JLabel();
			ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("hpschaden100"));
		}
		return ivjReportsDamagePastTotalLabel;
	}
	
	private JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}
	
	private JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new JLabel();
			ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
			ivjReportsDamageUvgzLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}
	
	private JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(com.calbetra.leonardo.gui.messages.ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}
	
	/**
	 * Stacks the unreduced section, the reduced section and the spacer in grid rows 1 to 3 of
	 * column 1. Only the spacer has vertical weight, so extra height goes below the two sections.
	 * Calling the section getters here builds the entire component tree.
	 */
	private void initialize() {
		setName("ReportsDamageFuturePanel");
		setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints constraintsPastDamagePanel = new java.awt.GridBagConstraints();
		constraintsPastDamagePanel.gridx = 1;
		constraintsPastDamagePanel.gridy = 1;
		constraintsPastDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.weightx = 1.0;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getPastDamagePanel(), constraintsPastDamagePanel);
		java.awt.GridBagConstraints constraintsReducedPastDamagePanel = new java.awt.GridBagConstraints();
		constraintsReducedPastDamagePanel.gridx = 1;
		constraintsReducedPastDamagePanel.gridy = 2;
		constraintsReducedPastDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsReducedPastDamagePanel.weightx = 1.0;
		constraintsReducedPastDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getReducedPastDamagePanel(), constraintsReducedPastDamagePanel);
		java.awt.GridBagConstraints constraintsJPanel5 = new java.awt.GridBagConstraints();
		constraintsJPanel5.gridx = 1;
		constraintsJPanel5.gridy = 3;
		constraintsJPanel5.fill = java.awt.GridBagConstraints.BOTH;
		constraintsJPanel5.weightx = 1.0;
		constraintsJPanel5.weighty = 1.0;
		constraintsJPanel5.insets = new Insets(4, 4, 4, 4);
		add(getJPanel5(), constraintsJPanel5);
	}
	
	/**
	 * Model change notifications are ignored here. Displayed values change only through
	 * updateControls, reached from aboutToBeShown or setPersonID.
	 */
	@Override
	public void objectChanged(NamedObject object) {
	}
	
	/**
	 * Same sequence as the static printBody, but it takes the model from fManager and the kind and
	 * person from this panel's fields. Whatever setDamageKind and setPersonID stored decides what
	 * is printed.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		ReportUtilities lUtil = new ReportUtilities(fManager);
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		String category = null;
		if ("damageincome".equals(fDamageKind)) {
			category = PrintMessages.getString("death.auserwerb");
		} else if ("damagehouse".equals(fDamageKind)) {
			category = PrintMessages.getString("death.haushaltsfuhrung");
		} else if ("damagerente".equals(fDamageKind)) {
			category = PrintMessages.getString("death.ausrenten");
		} else if ("damagekonkret".equals(fDamageKind)) {
			category = PrintMessages.getString("details.konkreterbetrag");
		}
		ReportUtilities.printTitle(body, category + " - " + PrintMessages.getString("pasttotaldeath.title"));
		lUtil.printBillingBox(body, fPersonID);
		lUtil.printPastSchadenberechnung(body, fDamageKind, fPersonID);
		lUtil.printPastErsatzpflichtigerSchaden(body, fDamageKind, fPersonID);
		return body;
	}
	
	/**
	 * Only stores the kind and refreshes nothing. It should run before setPersonID or
	 * aboutToBeShown, which read the kind.
	 */
	public void setDamageKind(String damageKind) {
		fDamageKind = damageKind;
	}
	
	/**
	 * Stores the person and refreshes at once. Passing null clears the person-dependent fields and
	 * hides the regress rows, while the quota and partition rule stay filled.
	 */
	public void setPersonID(String personID) {
		fPersonID = personID;
		updateControls();
	}
	
	/**
	 * Refresh entry point. First come the person-independent quota and partition rule, then either
	 * the person's values or a blank-out. The quota attribute is read with the kind as context,
	 * and the cast requires it to be a Number or null.
	 */
	public void updateControls() {
		NamedObject namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
		Number number = (Number) namedObj.getAttribute("quota", fDamageKind);
		getLiabilityQuota().setValue(number);
		getPartitionRule().setText(getTeilungsregelString());
		// Null is the only value that selects the blank-out path; any other id is looked up.
		if (fPersonID != null) {
			updateControlsForPersonID();
		} else {
			updateControlsNoPersonID();
		}
	}
	
	/**
	 * Reads every amount as the person's past value, always with fDamageKind as context. First the
	 * total from the object named by the kind, then seven regress categories, the regress total
	 * and the direct damage from objects named like their fields. Last come the three reduced
	 * amounts from personal attributes of the quota object.
	 */
	private void updateControlsForPersonID() {
		NamedObject namedObj = fManager.findObject(fDamageKind);
		// The lookup yields a primitive float, which MathUtils.newFloat turns into the object that
		// setValue receives.
		float value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getdamageincome().setValue(MathUtils.newFloat(value));
		namedObj = fManager.findObject("regressiv");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressIv().setValue(MathUtils.newFloat(value));
		// A regress row is visible only when the field's value is non-null and its intValue() is
		// not 0. If the field returns 0.4, intValue() gives 0 and the row hides; for 1250.7 it
		// gives 1250 and the row shows, and for -3.2 it gives -3 and it shows. The caption uses
		// the same test.
		getRegressIv().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
		namedObj = fManager.findObject("regressuvg");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressUvg().setValue(MathUtils.newFloat(value));
		getRegressUvg().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
		namedObj = fManager.findObject("regressuvz");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressUvz().setValue(MathUtils.newFloat(value));
		getRegressUvz().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
		namedObj = fManager.findObject("regressmv");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressMv().setValue(MathUtils.newFloat(value));
		getRegressMv().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
		namedObj = fManager.findObject("regressbv");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressBv().setValue(MathUtils.newFloat(value));
		getRegressBv().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
		namedObj = fManager.findObject("regresskv");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressKv().setValue(MathUtils.newFloat(value));
		getRegressKv().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
		namedObj = fManager.findObject("regressother");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegressOther().setValue(MathUtils.newFloat(value));
		getRegressOther().setVisible(getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
		// The regress total and the direct damage get no visibility test, so they stay shown
		// whatever their value.
		namedObj = fManager.findObject("regress");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getRegress().setValue(MathUtils.newFloat(value));
		namedObj = fManager.findObject("directdamage");
		value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
		getdirectdamage().setValue(MathUtils.newFloat(value));
		// The quota object is looked up again for each of the three reduced amounts. The reads
		// differ only in the attribute name: pastvaluedamage, pastvaluedirect and
		// pastvalueregress.
		namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
		// The attribute comes back as an Object and is cast to Number, so a null result reaches
		// the field as null, and a non-numeric value fails the cast.
		Number number = (Number) namedObj.getPersonalAttribute(fPersonID, "pastvaluedamage", fDamageKind);
		getReducedTotalDamage().setValue(number);
		namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
		number = (Number) namedObj.getPersonalAttribute(fPersonID, "pastvaluedirect", fDamageKind);
		getReducedDirectDamage().setValue(number);
		namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
		number = (Number) namedObj.getPersonalAttribute(fPersonID, "pastvalueregress", fDamageKind);
		getReducedRegressValue().setValue(number);
	}
	
	/**
	 * Path for no selected person: every amount field gets null, and the seven regress rows and
	 * their captions are hidden. These are the same rows a zero value would hide. The total
	 * regress and direct damage fields stay visible but empty.
	 */
	private void updateControlsNoPersonID() {
		// The (Float) cast gives the null argument the Float type when it is passed to setValue.
		getdamageincome().setValue((Float) null);
		getRegressIv().setValue((Float) null);
		getRegressIv().setVisible(false);
		getReportsDamageIvLabel().setVisible(false);
		getRegressUvg().setValue((Float) null);
		getRegressUvg().setVisible(false);
		getReportsDamageUvgLabel().setVisible(false);
		getRegressUvz().setValue((Float) null);
		getRegressUvz().setVisible(false);
		getReportsDamageUvgzLabel().setVisible(false);
		getRegressMv().setValue((Float) null);
		getRegressMv().setVisible(false);
		getReportsDamageMvLabel().setVisible(false);
		getRegressBv().setValue((Float) null);
		getRegressBv().setVisible(false);
		getReportsDamageBvLabel().setVisible(false);
		getRegressKv().setValue((Float) null);
		getRegressKv().setVisible(false);
		getReportsDamageKvLabel().setVisible(false);
		getRegressOther().setValue((Float) null);
		getRegressOther().setVisible(false);
		getReportsDamageOtherLabel().setVisible(false);
		getRegress().setValue((Float) null);
		getdirectdamage().setValue((Float) null);
		getReducedTotalDamage().setValue((Float) null);
		getReducedDirectDamage().setValue((Float) null);
		getReducedRegressValue().setValue((Float) null);
	}
	
	/**
	 * After the inherited preference refresh, hands the current damage kind to fController as its
	 * congruence, so controller and panel work on the same kind. If no kind has been set, null is
	 * passed.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		fController.setCongruence(fDamageKind);
	}
	
}
