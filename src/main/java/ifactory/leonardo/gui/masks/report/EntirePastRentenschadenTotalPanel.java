/*
 * Builds a read-only Swing report panel and fills it with past damage figures each time
 * aboutToBeShown runs. The constructor builds the widget tree once through getters that create and
 * cache each component, and getPastDamagePanel also creates the SchadenPanel that holds the
 * reduced values, so the public getReduced* accessors work only after construction. When the panel
 * is shown, figures come from LeoRentenschadenTimelinesUtils over timelines looked up by name in
 * fManager, and from attributes of the quota object named for "rs_damageincome", the same string
 * updateFromPrefs hands to fController. The direct damage shown is the hypRenten value minus the
 * total regress, capped at the overall past damage. Each per-source regress row is hidden when its
 * value is null or zero.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;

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
 * fManager and fController are not declared here, so they come from ObjectSpacePanel or above;
 * every displayed field is non-editable and is rewritten from the model rather than read back.
 */
public final class EntirePastRentenschadenTotalPanel extends ObjectSpacePanel {
	private JLabel ivjReportsDamageBvLabel;
	private JLabel ivjReportsDamagePastInsurancesLabel;
	private JLabel ivjReportsDamageIvLabel;
	private JLabel ivjReportsDamageMvLabel;
	private JLabel ivjReportsDamageOtherLabel;
	private JLabel ivjReportsDamageUvgLabel;
	private JLabel ivjReportsDamageDirectLabel;
	/**
	 * Inner grid of labels and result fields; its being non-null is also the guard that makes
	 * getPastDamagePanel build the wrapper only once.
	 */
	private JPanel ivjPastDamagePanel;
	private IntegerField ivjReducedDirectDamageField;
	private IntegerField ivjReducedTotalDamageField;
	private IntegerField ivjReducedRegressValueField;
	private FloatField ivjLiabilityQuota;
	private JLabel ivjReportsDamageUvgzLabel;
	private JTextField ivjPartitionRule;
	private JLabel ivjReportsDamagePastTotalLabel;
	private IntegerField ivjDirectDamage;
	private IntegerField ivjRegress;
	private IntegerField ivjRegressBv;
	private IntegerField ivjRegressIv;
	private IntegerField ivjRegressMv;
	private IntegerField ivjRegressOther;
	private IntegerField ivjRegressUvz;
	private IntegerField ivjDamageIncome;
	private IntegerField ivjRegressUvg;
	private IntegerField ivjRegressKv;
	private JLabel ivjReportsDamageKvLabel;
	private JPanel ivjJPanel1;
	private JPanel ivjJPanel11;
	private JPanel ivjJPanel2;
	private JPanel ivjJPanel4;
	/**
	 * Outer container returned by getPastDamagePanel; it carries the titled border and holds
	 * ivjPastDamagePanel on the west side and schadenPanel on the east.
	 */
	private JPanel pastDamageWrapperPanel;
	/**
	 * Assigned inside getPastDamagePanel, so it stays null until initialize has run;
	 * aboutToBeShown and the getReduced* accessors dereference it without a check.
	 */
	private SchadenPanel schadenPanel;
	private IntegerField hypRentenField;
	private JPanel hypRentenPanel;
	/**
	 * Occupies the last grid row of the past damage panel and spans two columns there.
	 */
	private JLabel positiveDsLabel;

	/**
	 * Only the component tree is built here; no values exist until aboutToBeShown fills them.
	 */
	public EntirePastRentenschadenTotalPanel() {
		initialize();
	}

	/**
	 * Recomputes every displayed value from the model on each call, with nothing cached between
	 * calls; pastSchaden, hypRenten and pastVl must be read before the direct damage field is set
	 * because the capped value is derived from all three.
	 */
	@Override
	public void aboutToBeShown() {
		// Reused for each lookup below; the cast lets a null lookup through as null, while an
		// object of another type would throw ClassCastException.
		Timeline regressTimeline = null;

		//Berechnetes Regressbar
		regressTimeline = (Timeline) fManager.findObject("regressbv");
		// The bv row is handled inline rather than through an update*Controls helper, but follows
		// the same pattern: set the value first, then show field and label only for a non-null
		// value whose intValue is not 0.
		getRegressBv().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(
				regressTimeline,
				fManager,
				null));
		// The visibility test reads the value back from the field, not from the Number returned by
		// the utility call, so it sees whatever the IntegerField holds after setValue.
		getRegressBv().setVisible(
			getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(
			getRegressBv().getValue() != null && getRegressBv().getValue().intValue() != 0);

		// Both totals are needed twice: as inputs to the direct damage calculation below and as
		// values shown in their own fields.
		Number pastSchaden = LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager);
		Number hypRenten = LeoRentenschadenTimelinesUtils.getPastHypRenten(fManager);

		//Regress
		regressTimeline = (Timeline) fManager.findObject("regress");
		// The total regress uses the two-argument overload, unlike the bv row and the per-source
		// helpers, which pass an explicit null third argument.
		Number pastVl = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager);
		// Direct damage starts as hypRenten minus total regress, e.g. hypRenten 12000 and pastVl
		// 4500 give 7500.
		Number ungedeckt = MathUtils.subtractNumbers(hypRenten, pastVl);

		// Cap on the example above: with pastSchaden 6000, 7500 > 6000, so ungedeckt becomes 6000.
		// The comparison is done in float, and if either value is null no cap is applied and
		// ungedeckt is shown as it is.
		if (ungedeckt != null && pastSchaden != null && ungedeckt.floatValue() > pastSchaden.floatValue()) {
			// prevent direct Damage from being larger than overall Damage
			ungedeckt = pastSchaden;
		}
		// Must come after the cap so that, whenever both numbers exist, the field never shows more
		// than the overall damage.
		getdirectdamage().setValue(ungedeckt);

		// Shown exactly as read; the cap above changes only the direct damage value, not this one.
		getHypRenten().setValue(hypRenten);

		//Gesamtschaden
		getdamageincome().setValue(pastSchaden);

		//Regress
		getRegress().setValue(pastVl);

		//Regressiv
		regressTimeline = (Timeline) fManager.findObject("regressiv");
		// Each per-source row below repeats lookup-then-update; the timeline key passed to
		// findObject is the same string as the name set on the matching field.
		updateIvControls(regressTimeline);

		//Regressuvg
		regressTimeline = (Timeline) fManager.findObject("regressuvg");
		updateUvgControls(regressTimeline);

		// The uvz timeline drives the field paired with the uvgz label.
		regressTimeline = (Timeline) fManager.findObject("regressuvz");
		updateUvgzControls(regressTimeline);

		//Regressmv
		regressTimeline = (Timeline) fManager.findObject("regressmv");
		updateMvControls(regressTimeline);

		//Regresskv
		regressTimeline = (Timeline) fManager.findObject("regresskv");
		updateKvControls(regressTimeline);

		//Regressother
		regressTimeline = (Timeline) fManager.findObject("regressother");
		updateOtherControls(regressTimeline);

		//Teilungsregl
		getliabilityquota().setValue(
			(fManager.findObject(Queries.getQuotaName("rs_damageincome"))).getAttribute(
				"quota",
				"rs_damageincome"));
		// getTeilungsregelString is inherited; its result replaces the field's text on every call.
		getPartitionRule().setText(getTeilungsregelString());

		//reduced Damage
		schadenPanel.getReducedTotalDamage().setValue(
			(fManager.findObject(Queries.getQuotaName("rs_damageincome"))).getAttribute(
				"pastvaluedamage",
				"rs_damageincome"));

		// The reduced values go into the fields owned by schadenPanel, not into the ivjReduced*
		// fields of this class; the total damage just above is filled the same way.
		schadenPanel.getReducedDirectDamage().setValue(
			(fManager.findObject(Queries.getQuotaName("rs_damageincome"))).getAttribute(
				"pastvaluedirect",
				"rs_damageincome"));

		schadenPanel.getReducedRegressValueField().setValue(
			(fManager.findObject(Queries.getQuotaName("rs_damageincome"))).getAttribute(
				"pastvalueregress",
				"rs_damageincome"));

	}

	/**
	 * Fills one regress row from its timeline and shows field and label only when the stored value
	 * is non-null and its intValue is not 0; e.g. null or 0 hides both, 250 shows both. The
	 * sibling helpers below follow the same steps.
	 */
	private void updateOtherControls(Timeline regressTimeline) {
		getRegressOther().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager, null));
		getRegressOther().setVisible(
			getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(
			getRegressOther().getValue() != null && getRegressOther().getValue().intValue() != 0);
	}

	/**
	 * Same pattern for the kv row, which sits at grid row 4 of JPanel2.
	 */
	private void updateKvControls(Timeline regressTimeline) {
		getRegressKv().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager, null));
		getRegressKv().setVisible(
			getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(
			getRegressKv().getValue() != null && getRegressKv().getValue().intValue() != 0);
	}

	/**
	 * Same pattern for the mv row at grid row 5.
	 */
	private void updateMvControls(Timeline regressTimeline) {
		getRegressMv().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager, null));
		getRegressMv().setVisible(
			getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(
			getRegressMv().getValue() != null && getRegressMv().getValue().intValue() != 0);
	}

	/**
	 * Same pattern for the uvz field, paired with the uvgz label at grid row 3.
	 */
	private void updateUvgzControls(Timeline regressTimeline) {
		getRegressUvz().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager, null));
		getRegressUvz().setVisible(
			getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(
			getRegressUvz().getValue() != null && getRegressUvz().getValue().intValue() != 0);
	}

	/**
	 * Same pattern for the iv row at grid row 0, whose label text uses the "ahv" message key.
	 */
	private void updateIvControls(Timeline regressTimeline) {
		getRegressIv().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager, null));
		getRegressIv().setVisible(
			getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(
			getRegressIv().getValue() != null && getRegressIv().getValue().intValue() != 0);
	}

	/**
	 * Same pattern for the uvg row at grid row 1.
	 */
	private void updateUvgControls(Timeline regressTimeline) {
		getRegressUvg().setValue(
			LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager, null));
		getRegressUvg().setVisible(
			getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(
			getRegressUvg().getValue() != null && getRegressUvg().getValue().intValue() != 0);
	}

	/**
	 * Created on the first call and cached; later calls return the same instance, which
	 * getHypRentenPanel places in the layout and aboutToBeShown fills.
	 */
	private IntegerField getHypRenten() {
		if (hypRentenField == null) {
			hypRentenField = new IntegerField();
			hypRentenField.setName("hypRenten");
			hypRentenField.setBackground(LeoColors.RESULTFIELD_COLOR);
			hypRentenField.setPreferredSize(GuiKonstanten.FIELD_DIM);
			hypRentenField.setEditable(false);
			hypRentenField.setHorizontalAlignment(JTextField.RIGHT);
		}
		return hypRentenField;
	}

	/**
	 * These three accessors delegate to schadenPanel, which exists only after the constructor's
	 * initialize call has built the wrapper panel.
	 */
	public IntegerField getReducedTotalDamage() {
		return schadenPanel.getReducedTotalDamage();
	}
	public IntegerField getReducedDirectDamage() {
		return schadenPanel.getReducedDirectDamage();
	}
	public IntegerField getReducedRegressValue() {
		return schadenPanel.getReducedRegressValueField();
	}

	/**
	 * Same create-once pattern; holds the overall past damage and sits in JPanel1 to the right of
	 * the total label.
	 */
	protected IntegerField getdamageincome() {
		if (ivjDamageIncome == null) {
			ivjDamageIncome = new IntegerField();
			ivjDamageIncome.setName("damageincome");
			ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDamageIncome.setEditable(false);
			ivjDamageIncome.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjDamageIncome;
	}

	/**
	 * Holds the capped direct damage computed in aboutToBeShown; placed in JPanel11 next to the
	 * direct damage label.
	 */
	protected IntegerField getdirectdamage() {
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjDirectDamage;
	}

	/**
	 * Builds the wrapper once: the guard tests ivjPastDamagePanel but the method returns
	 * pastDamageWrapperPanel, and both are assigned in the same first call, so the second call
	 * from initialize (for the help ID) returns the existing wrapper without rebuilding it.
	 */
	private JPanel getPastDamagePanel() {
		if (ivjPastDamagePanel == null) {
			/** wrapper Panel holding the past damage panel and the SchadenPanel **/
			pastDamageWrapperPanel = new JPanel(new BorderLayout());

			// The border is set on the wrapper rather than the grid, so the title frames both the
			// grid and the SchadenPanel.
			TitledBorder ivjLocalBorder =
				BorderFactory.createTitledBorder(ReportMessages.getString("past.damagetitle"));
			ivjPastDamagePanel = new JPanel();
			ivjPastDamagePanel.setName("PastDamagePanel");

			pastDamageWrapperPanel.setBorder(ivjLocalBorder);
			ivjPastDamagePanel.setLayout(new GridBagLayout());
			// Grid rows from top to bottom: 0 total damage, 1 hypRenten, 2 heading label, 3
			// regress breakdown, 4 direct damage, 5 status label. Row 4 is added before row 3,
			// which is harmless because gridy fixes each position.
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1d;
			constraintsJPanel1.weighty = 1d;
			constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
			ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);

			GridBagConstraints constraintsHypRenten = new GridBagConstraints();
			constraintsHypRenten.gridx = 0;
			constraintsHypRenten.gridy = 1;
			constraintsHypRenten.fill = GridBagConstraints.HORIZONTAL;
			constraintsHypRenten.weightx = 1d;
			constraintsHypRenten.weighty = 1d;
			constraintsHypRenten.insets = new Insets(4, 4, 4, 4);
			ivjPastDamagePanel.add(getHypRentenPanel(), constraintsHypRenten);

			// The heading has no fill, so it stays at its preferred width, anchored to the left
			// edge of its cell.
			GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamagePastInsurancesLabel.gridx = 0;
			constraintsReportsDamagePastInsurancesLabel.gridy = 2;
			constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamagePastInsurancesLabel.insets = new Insets(6, 4, 4, 4);
			ivjPastDamagePanel.add(
				getReportsDamagePastInsurancesLabel(),
				constraintsReportsDamagePastInsurancesLabel);

			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 4;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1d;
			constraintsJPanel11.weighty = 1d;
			constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
			ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 3;
			constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1d;
			constraintsJPanel4.weighty = 1d;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			ivjPastDamagePanel.add(getJPanel4(), constraintsJPanel4);

			// constraintsJPanel4 is reused after its panel was added; GridBagLayout copies the
			// constraints on add, so these changes affect only the label, which keeps the
			// horizontal fill and weights set above.
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 5;
			constraintsJPanel4.gridwidth = 2;
			constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
			ivjPastDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);

			// With BorderLayout, the west and east children keep their preferred widths, so the
			// grid and the SchadenPanel sit side by side.
			pastDamageWrapperPanel.add(ivjPastDamagePanel, BorderLayout.WEST);

			// add SchadenPanel
			schadenPanel = new SchadenPanel();
			// From here on schadenPanel is non-null, which aboutToBeShown and the getReduced*
			// accessors depend on.
			pastDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);

		}
		return pastDamageWrapperPanel;
	}
	/**
	 * Created with a single space so the label has the height of one text line even though this
	 * class sets no other text on it.
	 */
	protected JLabel getPositiveDsLabel() {
		if (positiveDsLabel == null) {
			positiveDsLabel = new JLabel(" ");
		}
		return positiveDsLabel;
	}

	/**
	 * Label on the west, value on the east; the preferred width is fixed at 350 while the height
	 * computed from the children is kept, matching the width JPanel1 uses.
	 */
	private JPanel getHypRentenPanel() {
		if (hypRentenPanel == null) {
			hypRentenPanel = new JPanel();
			hypRentenPanel.setName("hypRentenPanel");
			hypRentenPanel.setLayout(new BorderLayout(0, 0));

			JLabel label = new JLabel(DialogMessages.getString("rentenschaden.hypoleistungen"));
			hypRentenPanel.add(label, BorderLayout.WEST);
			hypRentenPanel.add(getHypRenten(), BorderLayout.EAST);
			// Read only after both children are added, so the kept height reflects them.
			Dimension dim = hypRentenPanel.getPreferredSize();
			hypRentenPanel.setPreferredSize(new Dimension(350, dim.height));
		}
		return hypRentenPanel;
	}

	/**
	 * Public builder for the same 350-wide label and value row, here for the overall past damage.
	 */
	public JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new BorderLayout(0, 0));
			ivjJPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
			ivjJPanel1.add(getdamageincome(), BorderLayout.EAST);
			Dimension dim = ivjJPanel1.getPreferredSize();
			ivjJPanel1.setPreferredSize(new Dimension(350, dim.height));
		}
		return ivjJPanel1;
	}

	/**
	 * Unlike JPanel1 and hypRentenPanel, no fixed width is set, so this row's preferred width
	 * comes from its label and field.
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new BorderLayout());
			ivjJPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
			ivjJPanel11.add(getdirectdamage(), BorderLayout.EAST);
		}
		return ivjJPanel11;
	}

	/**
	 * Three-column grid: labels in column 0 and per-source regress fields in column 1, rows 0 to 6
	 * in the order iv, uvg, bv, uvz, kv, mv, other; the total regress field sits alone in column 2
	 * of row 6, to the right of the other row.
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
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

			GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

			GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

			GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

			GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

			GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

			GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

			// Only field cells get weightx 1, so extra width goes to columns 1 and 2 while the
			// label column stays at its preferred width.
			GridBagConstraints constraintsRegressIv = new GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.anchor = GridBagConstraints.WEST;
			constraintsRegressIv.weightx = 1d;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

			GridBagConstraints constraintsRegressUvg = new GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.anchor = GridBagConstraints.WEST;
			constraintsRegressUvg.weightx = 1d;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

			GridBagConstraints constraintsRegressBv = new GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 2;
			constraintsRegressBv.anchor = GridBagConstraints.WEST;
			constraintsRegressBv.weightx = 1d;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

			GridBagConstraints constraintsRegressUvz = new GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 3;
			constraintsRegressUvz.anchor = GridBagConstraints.WEST;
			constraintsRegressUvz.weightx = 1d;
			constraintsRegressUvz.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

			GridBagConstraints constraintsRegressKv = new GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 4;
			constraintsRegressKv.anchor = GridBagConstraints.WEST;
			constraintsRegressKv.weightx = 1d;
			constraintsRegressKv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

			GridBagConstraints constraintsRegressMv = new GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 5;
			constraintsRegressMv.anchor = GridBagConstraints.WEST;
			constraintsRegressMv.weightx = 1d;
			constraintsRegressMv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

			GridBagConstraints constraintsregressother = new GridBagConstraints();
			constraintsregressother.gridx = 1;
			constraintsregressother.gridy = 6;
			constraintsregressother.anchor = GridBagConstraints.WEST;
			constraintsregressother.weightx = 1d;
			constraintsregressother.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getRegressOther(), constraintsregressother);

			// This cell has no insets, unlike every other cell in this grid, so the total sits
			// directly after the other-row field's right inset.
			GridBagConstraints constraintsRegress = new GridBagConstraints();
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.anchor = GridBagConstraints.WEST;
			constraintsRegress.weightx = 1d;
			ivjJPanel2.add(getRegress(), constraintsRegress);
		}
		return ivjJPanel2;
	}

	/**
	 * Places JPanel2 on the east side of a BorderLayout so the breakdown grid is pushed to the
	 * right within its row.
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new BorderLayout());
			ivjJPanel4.add(getJPanel2(), BorderLayout.EAST);
		}
		return ivjJPanel4;
	}

	/**
	 * Sized with FLOAT_FIELD_DIM and, unlike the integer result fields, left with the default text
	 * alignment; aboutToBeShown writes the quota attribute into it.
	 */
	private FloatField getliabilityquota() {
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
	 * Created empty and non-editable; aboutToBeShown replaces its text on every call.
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
	 * These three fields differ from the other result fields only in their disabled text color;
	 * they are distinct objects from the reduced fields inside schadenPanel that aboutToBeShown
	 * fills.
	 */
	protected IntegerField getReducedDirectDamageField() {
		if (ivjReducedDirectDamageField == null) {
			ivjReducedDirectDamageField = new IntegerField();
			ivjReducedDirectDamageField.setName("reduceddirectdamage");
			ivjReducedDirectDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedDirectDamageField.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedDirectDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamageField.setEditable(false);
			ivjReducedDirectDamageField.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjReducedDirectDamageField;
	}

	protected IntegerField getReducedRegressValueField() {
		if (ivjReducedRegressValueField == null) {
			ivjReducedRegressValueField = new IntegerField();
			ivjReducedRegressValueField.setName("reducedregressvalue");
			ivjReducedRegressValueField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValueField.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedRegressValueField.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValueField.setEditable(false);
			ivjReducedRegressValueField.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjReducedRegressValueField;
	}

	protected IntegerField getReducedTotalDamageField() {
		if (ivjReducedTotalDamageField == null) {
			ivjReducedTotalDamageField = new IntegerField();
			ivjReducedTotalDamageField.setName("reducedtotaldamage");
			ivjReducedTotalDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamageField.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedTotalDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamageField.setEditable(false);
			ivjReducedTotalDamageField.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjReducedTotalDamageField;
	}

	/**
	 * The total regress field is never hidden, unlike the per-source fields below, and takes the
	 * two-argument overload's result in aboutToBeShown.
	 */
	protected IntegerField getRegress() {
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("regress");
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegress;
	}

	/**
	 * The per-source regress fields all share this pattern; each name matches the timeline key
	 * that aboutToBeShown looks up for it, and their visibility is switched by the update*Controls
	 * helpers or, for bv, inline.
	 */
	protected IntegerField getRegressBv() {
		if (ivjRegressBv == null) {
			ivjRegressBv = new IntegerField();
			ivjRegressBv.setName("regressbv");
			ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressBv.setEditable(false);
			ivjRegressBv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressBv;
	}

	protected IntegerField getRegressIv() {
		if (ivjRegressIv == null) {
			ivjRegressIv = new IntegerField();
			ivjRegressIv.setName("regressiv");
			ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressIv.setEditable(false);
			ivjRegressIv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressIv;
	}

	protected IntegerField getRegressKv() {
		if (ivjRegressKv == null) {
			ivjRegressKv = new IntegerField();
			ivjRegressKv.setName("regresskv");
			ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressKv.setEditable(false);
			ivjRegressKv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressKv;
	}

	protected IntegerField getRegressMv() {
		if (ivjRegressMv == null) {
			ivjRegressMv = new IntegerField();
			ivjRegressMv.setName("regressmv");
			ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressMv.setEditable(false);
			ivjRegressMv.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressMv;
	}

	protected IntegerField getRegressOther() {
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();
			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressOther;
	}

	protected IntegerField getRegressUvg() {
		if (ivjRegressUvg == null) {
			ivjRegressUvg = new IntegerField();
			ivjRegressUvg.setName("regressuvg");
			ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvg.setEditable(false);
			ivjRegressUvg.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressUvg;
	}

	protected IntegerField getRegressUvz() {
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();
			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz.setHorizontalAlignment(JTextField.RIGHT);
		}
		return ivjRegressUvz;
	}

	/**
	 * Row labels take their text from ReportMessages when first created; this class does not
	 * refresh it afterwards.
	 */
	private JLabel getReportsDamageBvLabel() {
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}

	private JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds"));
		}
		return ivjReportsDamageDirectLabel;
	}

	private JLabel getReportsDamagePastInsurancesLabel() {
		if (ivjReportsDamagePastInsurancesLabel == null) {
			ivjReportsDamagePastInsurancesLabel = new JLabel();
			ivjReportsDamagePastInsurancesLabel.setName("reports_damage_past_insurances_label");
			ivjReportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
		}
		return ivjReportsDamagePastInsurancesLabel;
	}

	/**
	 * The iv row is labelled with the "ahv" message key rather than one named after iv.
	 */
	private JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("ahv"));
		}
		return ivjReportsDamageIvLabel;
	}

	private JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new JLabel();
			ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
			ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}

	private JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new JLabel();
			ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
			ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}

	private JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}

	private JLabel getReportsDamagePastTotalLabel() {
		if (ivjReportsDamagePastTotalLabel == null) {
			ivjReportsDamagePastTotalLabel = new JLabel();
			ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
			ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden"));
		}
		return ivjReportsDamagePastTotalLabel;
	}

	private JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new JLabel();
			ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
			ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}

	/**
	 * Labels the row whose value comes from the uvz timeline and field.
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
	 * Adds the wrapper built by getPastDamagePanel as the only child, then fixes the current
	 * preferred size as the minimum so the panel is not laid out smaller than its initial
	 * arrangement.
	 */
	private void initialize() {
		setName("EntirePastRentenschadenPanel");
		setLayout(new GridBagLayout());
		GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 0;
		constraintsPastDamagePanel.gridy = 0;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.weightx = 1d;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getPastDamagePanel(), constraintsPastDamagePanel);

		// Must follow the add call, since the preferred size is computed from the children just
		// added.
		Dimension dim = getPreferredSize();
		setMinimumSize(dim);

		// Calls getPastDamagePanel a second time; it returns the existing wrapper, so the help ID
		// is attached to the component already added.
		CSH.setHelpIDString(getPastDamagePanel(), "Update06_11");
	}

	/**
	 * Left empty, so model changes do not update the panel while it is visible; values are
	 * refreshed only by aboutToBeShown.
	 */
	@Override
	public void objectChanged(NamedObject object) {
	}

	/**
	 * Forwards to fController; updateFromPrefs resets the value to "rs_damageincome", so a
	 * different value set here lasts only until the next preferences update.
	 */
	public void setCongruence(String congruence) {
		fController.setCongruence(congruence);
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// Runs after super, so "rs_damageincome" is the value left in place; it is the same string
		// used in the quota lookups of aboutToBeShown.
		fController.setCongruence("rs_damageincome");
	}

}
