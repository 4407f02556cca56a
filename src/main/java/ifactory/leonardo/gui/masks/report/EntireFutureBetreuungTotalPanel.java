/*
 * Shows the future damage overview for the "damagebetr" item. A titled wrapper holds, on the left,
 * a total, a right-aligned grid of regress amounts by type with their overall regress total, and a
 * direct damage row, and on the right a SchadenPanel with reduced values. The constructor calls
 * initialize, which builds the layout through getters that create each component once and cache it
 * in its ivj field. Because of that caching, layout code, help ID registration and aboutToBeShown
 * all act on the same instances. aboutToBeShown is the refresh point: it pulls values through the
 * inherited fController and fManager, hides regress rows whose value is null or zero, and writes
 * three reduced quota values into both this class's fields and the SchadenPanel.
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

public final class EntireFutureBetreuungTotalPanel extends ObjectSpacePanel {
	/**
	 * Help ID shared by every component registered in initialize, so context help opens the same
	 * topic wherever it is requested on this panel.
	 */
	private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";
	// label

	private javax.swing.JLabel ivjReportsDamageBvLabel = null;
	/**
	 * Like every ivj field here, stays null until its getter first runs; from then on the getter
	 * returns this cached instance.
	 */
	private javax.swing.JLabel ivjReportsDamageFutureInsurancesLabel = null;
	private javax.swing.JLabel ivjReportsDamageFutureTotalLabel = null;
	private javax.swing.JLabel ivjReportsDamageIvLabel = null;
	private javax.swing.JLabel ivjReportsDamageMvLabel = null;
	private javax.swing.JLabel ivjReportsDamageOtherLabel = null;
	private javax.swing.JLabel ivjReportsDamageUvgLabel = null;
	// textfields

	private IntegerField ivjdirectdamage = null;
	private JLabel ivjReportsDamageDirectLabel = null;
	/**
	 * Inner GridBagLayout grid of the left block; getFutureDamagePanel returns
	 * futureDamageWrapperPanel, not this panel, though it uses this field's null test to decide
	 * whether to build.
	 */
	private JPanel ivjFutureDamagePanel = null;
	private JLabel ivjLiabilityQuotaLabel = null;
	private JLabel ivjRegressValueLabel = null;
	private IntegerField ivjreduceddirectdamage = null;
	private JLabel ivjReducedDirectDamageLabel = null;
	private IntegerField ivjreducedtotaldamage = null;
	private JLabel ivjReducedTotalDamageLabel = null;
	private IntegerField ivjreducedregressvalue = null;
	private FloatField ivjliabilityquota = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * Read-only text field whose text is replaced on each refresh with getTeilungsregelString.
	 */
	private JTextField ivjPartitionRule = null;
	private JLabel ivjTeilungsregelLabel = null;
	private JLabel ivjReducedTotalDamageLabel1 = null;
	private JLabel ivjRegressValueLabel1 = null;
	private IntegerField ivjregress = null;
	private IntegerField ivjregressbv = null;
	private IntegerField ivjregressiv = null;
	private IntegerField ivjregressmv = null;
	private IntegerField ivjregressother = null;
	private IntegerField ivjregressuvz = null;
	private IntegerField ivjdamagebetreuung = null;
	private IntegerField ivjregressuvg = null;
	private IntegerField ivjregresskv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel4 = null;
	private JPanel ivjJPanel11 = null;
	// panels
	private JPanel futureDamageWrapperPanel;
	/**
	 * Created inside getFutureDamagePanel and null before that; aboutToBeShown and the three
	 * public reduced-field getters dereference it without a null check.
	 */
	private SchadenPanel schadenPanel;
	/**
	 * Single-space label spanning row 4 of the left grid, reachable through the protected getter.
	 */
	private JLabel positiveDsLabel;

	/**
	 * Building everything through initialize here means schadenPanel and the layout exist once
	 * construction returns, which aboutToBeShown relies on.
	 */
	public EntireFutureBetreuungTotalPanel() {
		initialize();
	}

	/**
	 * Updates the view components.
	 */
	@Override
	public void aboutToBeShown() {
		// Neue Werte holen
		this.fController.updateItem(this.getregressbv(), GUIController.FUTURE);
		// Field and label are hidden together when the value is null or 0. For example, 0 hides
		// the BV row while 2500 shows it. The null test must come first because intValue on a null
		// value would throw. This runs after updateItem, so it judges the value that update left
		// in the field.
		getregressbv().setVisible(
				getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);
		getReportsDamageBvLabel().setVisible(
				getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);
		// Unlike the other amounts, the direct damage is not refreshed through the controller but
		// read straight from the model object "directdamagenors" via getFutureValue. findObject's
		// result is used without a null check, so that object has to be found.
		getdirectdamage().setValue(
				fManager.findObject("directdamagenors").getFutureValue("damagebetr"));
		// Betreuungsschaden
		this.fController.updateItem(this.getdamagebetreuung(), GUIController.FUTURE);

		// Regress insgesamt
		this.fController.updateItem(this.getregress(), GUIController.FUTURE);

		// Regress IV
		this.fController.updateItem(this.getregressiv(), GUIController.FUTURE);
		// Same rule as for BV. The damagebetreuung field and the overall regress total above get
		// no such test, so they stay visible even when they hold zero.
		getregressiv().setVisible(
				getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0);
		getReportsDamageIvLabel().setVisible(
				getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0);

		// Regress UVG
		this.fController.updateItem(this.getregressuvg(), GUIController.FUTURE);
		// Hiding a field and its label in the GridBagLayout of JPanel2 drops the whole row, since
		// invisible components take no space there; the remaining rows close up.
		getregressuvg().setVisible(
				getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0);
		getReportsDamageUvgLabel().setVisible(
				getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0);

		// Regress UVGZ
		this.fController.updateItem(this.getregressuvz(), GUIController.FUTURE);
		// Same null-or-zero rule for UVGZ. Label and field must always be switched together or the
		// label column and value column would fall out of step.
		getregressuvz().setVisible(
				getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0);
		getReportsDamageUvgzLabel().setVisible(
				getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0);

		// Regress MV
		this.fController.updateItem(this.getregressmv(), GUIController.FUTURE);
		// Same rule for MV, applied after its controller update.
		getregressmv().setVisible(
				getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0);
		getReportsDamageMvLabel().setVisible(
				getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0);

		// Regress KV
		this.fController.updateItem(this.getregresskv(), GUIController.FUTURE);
		// Same rule for KV, applied after its controller update.
		getregresskv().setVisible(
				getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0);
		getReportsDamageKvLabel().setVisible(
				getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0);

		// Regress weitere
		this.fController.updateItem(this.getregressother(), GUIController.FUTURE);
		// Same rule for the "weitere" row. This row shares grid row 6 with the overall regress
		// total, which stays visible even if this amount is hidden.
		getregressother().setVisible(
				getregressother().getValue() != null && getregressother().getValue().intValue() != 0);
		getReportsDamageOtherLabel().setVisible(
				getregressother().getValue() != null && getregressother().getValue().intValue() != 0);
		// Quote
		this.getliabilityquota().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("quota",
						"damagebetr"));

		// Teilungsregelstring
		this.getPartitionRule().setText(this.getTeilungsregelString());

		// Reduzierte Schadenssummen
		this.getreducedtotaldamage().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
						"futurevaluedamage", "damagebetr"));

		// Each reduced value repeats the findObject lookup on the quota object named by
		// Queries.getQuotaName("damagebetr"). Only the attribute key chooses the number:
		// futurevaluedamage for the total above, futurevaluedirect here, futurevalueregress next.
		this.getreduceddirectdamage().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
						"futurevaluedirect", "damagebetr"));

		// The regress part of the same quota object, again looked up fresh rather than reusing a
		// previous lookup.
		this.getreducedregressvalue().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
						"futurevalueregress", "damagebetr"));

		// The same three attributes are written into the SchadenPanel's fields, so after each
		// refresh its fields and this class's protected reduced fields hold identical numbers.
		// Changing one attribute key without its partner line above makes them disagree.
		schadenPanel.getReducedTotalDamage().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
						"futurevaluedamage", "damagebetr"));

		// Direct part for the SchadenPanel, matching the futurevaluedirect write into
		// getreduceddirectdamage above.
		schadenPanel.getReducedDirectDamage().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
						"futurevaluedirect", "damagebetr"));

		// Regress part for the SchadenPanel, matching the futurevalueregress write into
		// getreducedregressvalue above.
		schadenPanel.getReducedRegressValueField().setValue(
				fManager.findObject(Queries.getQuotaName("damagebetr")).getAttribute(
						"futurevalueregress", "damagebetr"));
	}
	/**
	 * Gets the damagebetreuung property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The damagebetreuung property value.
	 */
	protected IntegerField getdamagebetreuung() {
		// Built once and cached. The component name "damagebetr" is the same key aboutToBeShown
		// and updateFromPrefs pass to the quota and congruence calls. The field is read-only and
		// uses the result colour because it only displays values set by the refresh.
		if (ivjdamagebetreuung == null) {
			ivjdamagebetreuung = new IntegerField();
			ivjdamagebetreuung.setName("damagebetr");
			ivjdamagebetreuung.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjdamagebetreuung.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjdamagebetreuung.setEditable(false);
			ivjdamagebetreuung.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjdamagebetreuung;
	}

	/**
	 * Gets the directdamage property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The directdamage property value.
	 */
	protected IntegerField getdirectdamage() {
		// Direct damage display, filled in aboutToBeShown from the model object rather than
		// through updateItem. It is right-aligned and read-only like the other amount fields.
		if (ivjdirectdamage == null) {
			ivjdirectdamage = new IntegerField();
			ivjdirectdamage.setName("directdamage");
			ivjdirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjdirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjdirectdamage.setEditable(false);
			ivjdirectdamage.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjdirectdamage;
	}
	/**
	 * Gets the FutureDamagePanel property (javax.swing.JPanel) value.
	 * 
	 * @return The FutureDamagePanel property value.
	 */
	private JPanel getFutureDamagePanel() {
		// Both ivjFutureDamagePanel and the wrapper are assigned in this branch, so a second call
		// returns the cached wrapper; initialize relies on that when it calls this again for the
		// help ID. The titled border goes on the wrapper, so it frames both the left grid and the
		// SchadenPanel.
		if (ivjFutureDamagePanel == null) {
			futureDamageWrapperPanel = new JPanel(new BorderLayout());

			final TitledBorder ivjLocalBorder = BorderFactory
					.createTitledBorder(ReportMessages
							.getString("future.damagetitle"));
			ivjFutureDamagePanel = new javax.swing.JPanel();
			ivjFutureDamagePanel.setName("FutureDamagePanel");
			futureDamageWrapperPanel.setBorder(ivjLocalBorder);
			ivjFutureDamagePanel.setLayout(new GridBagLayout());

			// Row 0 holds the total line, whose fixed 350 pixel width in getJPanel1 sets the width
			// of the single column.
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
			ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

			// Row 1 is a heading label only. It has no fill, so it sits at its own width anchored
			// to the left.
			GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
			constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
			constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
			constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(0,
					4, 0, 4);
			ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(),
					constraintsReportsDamageFutureInsurancesLabel);

			// Added before JPanel4 but placed at row 3. gridy, not the order of add calls, decides
			// the vertical order: total, heading, regress grid, direct damage, then the extra
			// label.
			GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
			constraintsJPanel11.gridx = 0;
			constraintsJPanel11.gridy = 3;
			constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel11.weightx = 1.0;
			constraintsJPanel11.weighty = 1.0;
			constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
			ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

			// Row 2 holds the regress grid, stretched across the column so that getJPanel4 can
			// push it to the right edge.
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
			ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);

			// Zeile mit invaliden Dollarwerten
			constraintsJPanel4.gridx = 0;
			// This constraints object is reused. GridBagLayout copies the constraints when a
			// component is added, so these changes do not alter JPanel4's placement. Fill, weights
			// and gridx carry over from the values set above; only row, span and insets change.
			constraintsJPanel4.gridy = 4;
			constraintsJPanel4.gridwidth = 2;
			constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
			ivjFutureDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);

			// The left grid keeps its preferred width at the WEST edge and the SchadenPanel sits
			// at the EAST edge; any extra width stays empty in the centre.
			futureDamageWrapperPanel.add(ivjFutureDamagePanel, BorderLayout.WEST);

			// The only place schadenPanel is assigned; any code reading it runs after this through
			// the constructor.
			schadenPanel = new SchadenPanel();
			futureDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
		}
		return futureDamageWrapperPanel;
	}

	protected JLabel getPositiveDsLabel() {
		if (positiveDsLabel == null) {
			// A single space rather than empty text gives the label a text height, so row 4 keeps
			// its vertical space while no real text is shown.
			positiveDsLabel = new JLabel(" ");
		}
		return positiveDsLabel;
	}

	/**
	 * Return the JPanel1 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new BorderLayout(0, 0));
			ivjJPanel1.add(getReportsDamageFutureTotalLabel(), BorderLayout.WEST);
			ivjJPanel1.add(getdamagebetreuung(), BorderLayout.EAST);
			// propagate column width
			final Dimension dim = ivjJPanel1.getPreferredSize();
			// Only the width is forced: 350 pixels, with the height kept from the computed
			// preferred size. As the widest entry in column 0, this sets the column width that the
			// horizontally filled rows below stretch to, so the label sits left and the amount
			// right at the same edge in each row.
			ivjJPanel1.setPreferredSize(new Dimension(350, dim.height));
		}
		return ivjJPanel1;
	}

	/**
	 * Return the JPanel11 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			ivjJPanel11.setLayout(new BorderLayout());
			// Label on the left and amount on the right; with the row filled to the column width,
			// this amount lines up under the total in JPanel1.
			ivjJPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
			ivjJPanel11.add(getdirectdamage(), BorderLayout.EAST);
		}
		return ivjJPanel11;
	}

	/**
	 * Return the JPanel2 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new GridBagLayout());

			// Grid with labels in column 0 and amounts in column 1, in rows 0 to 6: IV, UVG, BV,
			// UVGZ, KV, MV, weitere. The right inset of 30 separates the columns, and the same row
			// index in both columns pairs each label with its amount.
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
			ivjJPanel2.add(getReportsDamageUvgLabel(),
					constraintsReportsDamageUvgLabel);

			GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 2;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageBvLabel(),
					constraintsReportsDamageBvLabel);

			GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 3;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageUvgzLabel(),
					constraintsReportsDamageUvgzLabel);

			GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 4;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageKvLabel(),
					constraintsReportsDamageKvLabel);

			GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 5;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageMvLabel(),
					constraintsReportsDamageMvLabel);

			GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getReportsDamageOtherLabel(),
					constraintsReportsDamageOtherLabel);

			// Column 1 takes the extra width through weightx, but with WEST anchoring and no fill
			// the amounts keep their preferred size and line up on the left of their column.
			GridBagConstraints constraintsregressiv = new GridBagConstraints();
			constraintsregressiv.gridx = 1;
			constraintsregressiv.gridy = 0;
			constraintsregressiv.anchor = GridBagConstraints.WEST;
			constraintsregressiv.weightx = 1.0;
			constraintsregressiv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregressiv(), constraintsregressiv);

			GridBagConstraints constraintsregressuvg = new GridBagConstraints();
			constraintsregressuvg.gridx = 1;
			constraintsregressuvg.gridy = 1;
			constraintsregressuvg.anchor = GridBagConstraints.WEST;
			constraintsregressuvg.weightx = 1.0;
			constraintsregressuvg.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregressuvg(), constraintsregressuvg);

			GridBagConstraints constraintsregressbv = new GridBagConstraints();
			constraintsregressbv.gridx = 1;
			constraintsregressbv.gridy = 2;
			constraintsregressbv.anchor = GridBagConstraints.WEST;
			constraintsregressbv.weightx = 1.0;
			constraintsregressbv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregressbv(), constraintsregressbv);

			GridBagConstraints constraintsregressuvz = new GridBagConstraints();
			constraintsregressuvz.gridx = 1;
			constraintsregressuvz.gridy = 3;
			constraintsregressuvz.anchor = GridBagConstraints.WEST;
			constraintsregressuvz.weightx = 1.0;
			constraintsregressuvz.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregressuvz(), constraintsregressuvz);

			GridBagConstraints constraintsregresskv = new GridBagConstraints();
			constraintsregresskv.gridx = 1;
			constraintsregresskv.gridy = 4;
			constraintsregresskv.anchor = GridBagConstraints.WEST;
			constraintsregresskv.weightx = 1.0;
			constraintsregresskv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregresskv(), constraintsregresskv);

			GridBagConstraints constraintsregressmv = new GridBagConstraints();
			constraintsregressmv.gridx = 1;
			constraintsregressmv.gridy = 5;
			constraintsregressmv.anchor = GridBagConstraints.WEST;
			constraintsregressmv.weightx = 1.0;
			constraintsregressmv.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregressmv(), constraintsregressmv);

			GridBagConstraints constraintsregressother = new GridBagConstraints();
			constraintsregressother.gridx = 1;
			constraintsregressother.gridy = 6;
			constraintsregressother.anchor = GridBagConstraints.WEST;
			constraintsregressother.weightx = 1.0;
			constraintsregressother.insets = new Insets(0, 0, 2, 30);
			ivjJPanel2.add(getregressother(), constraintsregressother);

			// The overall regress total sits in column 2 on row 6, the same row as the last
			// amount, so it reads as the sum placed beside the final line. It has no right inset
			// because nothing follows it.
			GridBagConstraints constraintsregress = new GridBagConstraints();
			constraintsregress.gridx = 2;
			constraintsregress.gridy = 6;
			constraintsregress.anchor = GridBagConstraints.WEST;
			constraintsregress.weightx = 1.0;
			ivjJPanel2.add(getregress(), constraintsregress);
		}
		return ivjJPanel2;
	}
	/**
	 * Return the JPanel4 property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(new BorderLayout());
			// EAST placement right-aligns the regress grid within the column width that JPanel1
			// forces.
			ivjJPanel4.add(getJPanel2(), BorderLayout.EAST);

		}
		return ivjJPanel4;
	}

	/**
	 * Gets the liabilityquota property (ifactory.leonardo.gui.FloatField) value.
	 * 
	 * @return The liabilityquota property value.
	 */
	private FloatField getliabilityquota() {
		// Shows the "quota" attribute read in aboutToBeShown. It uses the float field size
		// constant instead of FIELD_DIM and keeps the field's default alignment.
		if (ivjliabilityquota == null) {
			ivjliabilityquota = new FloatField();
			ivjliabilityquota.setName("liabilityquota");
			ivjliabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjliabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
			ivjliabilityquota.setEditable(false);
		}
		return ivjliabilityquota;
	}

	/**
	 * Returns the LiabilityQuotaLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The LiabilityQuotaLabel property value.
	 */
	private javax.swing.JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new javax.swing.JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			ivjLiabilityQuotaLabel.setText(ReportMessages
					.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}

	/**
	 * Gets the PartitionRule property (javax.swing.JTextField) value.
	 * 
	 * @return The PartitionRule property value.
	 */
	private javax.swing.JTextField getPartitionRule() {
		// Starts empty; aboutToBeShown replaces its text with getTeilungsregelString on every
		// refresh.
		if (ivjPartitionRule == null) {
			ivjPartitionRule = new javax.swing.JTextField();
			ivjPartitionRule.setName("partition_rule");
			ivjPartitionRule.setText("");
			ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjPartitionRule.setPreferredSize(GuiKonstanten.INTEGER_FIELD_DIM);
			ivjPartitionRule.setEditable(false);
		}
		return ivjPartitionRule;
	}

	/**
	 * Gets the reduceddirectdamage property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The reduceddirectdamage property value.
	 */
	protected IntegerField getreduceddirectdamage() {
		if (ivjreduceddirectdamage == null) {
			ivjreduceddirectdamage = new IntegerField();
			ivjreduceddirectdamage.setName("reduceddirectdamage");
			ivjreduceddirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			// The disabled text colour only takes effect if the field is disabled;
			// setEditable(false) alone leaves it enabled, so the normal foreground is used.
			ivjreduceddirectdamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjreduceddirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjreduceddirectdamage.setEditable(false);
			ivjreduceddirectdamage.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjreduceddirectdamage;
	}

	/**
	 * Returns the ReducedDirectDamageLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReducedDirectDamageLabel property value.
	 */
	private javax.swing.JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new javax.swing.JLabel();
			ivjReducedDirectDamageLabel
					.setName("reduceddirectdamage_label");
			ivjReducedDirectDamageLabel.setText(ReportMessages
					.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}

	/**
	 * Gets the reducedregressvalue property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The reducedregressvalue property value.
	 */
	protected IntegerField getreducedregressvalue() {
		// Receives the futurevalueregress attribute in aboutToBeShown, the same value the
		// SchadenPanel's regress field gets.
		if (ivjreducedregressvalue == null) {
			ivjreducedregressvalue = new IntegerField();
			ivjreducedregressvalue.setName("reducedregressvalue");
			ivjreducedregressvalue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjreducedregressvalue
					.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjreducedregressvalue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjreducedregressvalue.setEditable(false);
			ivjreducedregressvalue.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjreducedregressvalue;

	}

	/**
	 * Gets the reducedtotaldamage property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The reducedtotaldamage property value.
	 */
	protected IntegerField getreducedtotaldamage() {
		// Receives the futurevaluedamage attribute in aboutToBeShown, the same value written into
		// the SchadenPanel's total field.
		if (ivjreducedtotaldamage == null) {
			ivjreducedtotaldamage = new IntegerField();
			ivjreducedtotaldamage.setName("reducedtotaldamage");
			ivjreducedtotaldamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjreducedtotaldamage
					.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjreducedtotaldamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjreducedtotaldamage.setEditable(false);
			ivjreducedtotaldamage.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjreducedtotaldamage;
	}

	/**
	 * Returns the SchadenPanel's field, not the protected getreducedtotaldamage field of this
	 * class, even though both are filled with the same attribute.
	 */
	public IntegerField getReducedTotalDamageField() {
		return schadenPanel.getReducedTotalDamage();
	}

	/**
	 * Delegates to the SchadenPanel, the same way as getReducedTotalDamageField.
	 */
	public IntegerField getReducedDirectDamageField() {
		return schadenPanel.getReducedDirectDamage();
	}

	/**
	 * Delegates to the SchadenPanel, the same way as the two getters above.
	 */
	public IntegerField getReducedRegressValueField() {
		return schadenPanel.getReducedRegressValueField();
	}

	/**
	 * Gets the ReducedTotalDamageLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReducedTotalDamageLabel property value.
	 */
	private javax.swing.JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
			ivjReducedTotalDamageLabel.setText(ReportMessages
					.getString("gesamtschad100kap"));
		}
		return ivjReducedTotalDamageLabel;
	}

	/**
	 * Returns the ReducedTotalDamageLabel1 property (javax.swing.JLabel) value.
	 * 
	 * @return The ReducedTotalDamageLabel1 property value.
	 */
	private javax.swing.JLabel getReducedTotalDamageLabel1() {
		// Uses the same message key "hpschaden" as the total label in JPanel1, so both show the
		// same text.
		if (ivjReducedTotalDamageLabel1 == null) {
			ivjReducedTotalDamageLabel1 = new javax.swing.JLabel();
			ivjReducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
			ivjReducedTotalDamageLabel1.setText(ReportMessages
					.getString("hpschaden"));
		}
		return ivjReducedTotalDamageLabel1;
	}

	/**
	 * Gets the regress property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regress property value.
	 */
	protected IntegerField getregress() {
		// The overall regress total. aboutToBeShown refreshes it but never hides it, unlike the
		// per-type regress fields.
		if (ivjregress == null) {
			ivjregress = new IntegerField();
			ivjregress.setName("regress");
			ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregress.setEditable(false);
			ivjregress.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregress;
	}

	/**
	 * Gets the regressbv property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regressbv property value.
	 */
	protected IntegerField getregressbv() {
		// One of the seven per-type regress fields. The component name "regressbv" pairs it with
		// the BV label whose visibility is switched together with it.
		if (ivjregressbv == null) {
			ivjregressbv = new IntegerField();
			ivjregressbv.setName("regressbv");
			ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressbv.setEditable(false);
			ivjregressbv.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregressbv;
	}

	/**
	 * Gets the regressiv property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regressiv property value.
	 */
	protected IntegerField getregressiv() {
		// Per-type field for IV, placed in row 0 of JPanel2.
		if (ivjregressiv == null) {
			ivjregressiv = new IntegerField();
			ivjregressiv.setName("regressiv");
			ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressiv.setEditable(false);
			ivjregressiv.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregressiv;
	}

	/**
	 * Gets the regresskv property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regresskv property value.
	 */
	protected IntegerField getregresskv() {
		// Per-type field for KV, placed in row 4 of JPanel2.
		if (ivjregresskv == null) {
			ivjregresskv = new IntegerField();
			ivjregresskv.setName("regresskv");
			ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregresskv.setEditable(false);
			ivjregresskv.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregresskv;
	}

	/**
	 * Gets the regressmv property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regressmv property value.
	 */
	protected IntegerField getregressmv() {
		// Per-type field for MV, placed in row 5 of JPanel2.
		if (ivjregressmv == null) {
			ivjregressmv = new IntegerField();
			ivjregressmv.setName("regressmv");
			ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressmv.setEditable(false);
			ivjregressmv.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregressmv;
	}
	/**
	 * Gets the regressother property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regressother property value.
	 */
	protected IntegerField getregressother() {
		// Per-type field for "weitere", placed in row 6 of JPanel2 next to the overall total.
		if (ivjregressother == null) {
			ivjregressother = new IntegerField();
			ivjregressother.setName("regressother");
			ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressother.setEditable(false);
			ivjregressother.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregressother;
	}

	/**
	 * Gets the regressuvg property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regressuvg property value.
	 */
	protected IntegerField getregressuvg() {
		// Per-type field for UVG, placed in row 1 of JPanel2.
		if (ivjregressuvg == null) {
			ivjregressuvg = new IntegerField();
			ivjregressuvg.setName("regressuvg");
			ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressuvg.setEditable(false);
			ivjregressuvg.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregressuvg;
	}

	/**
	 * Gets the regressuvz property (ifactory.leonardo.gui.IntegerField) value.
	 * 
	 * @return The regressuvz property value.
	 */
	protected IntegerField getregressuvz() {
		// Per-type field named "regressuvz", paired with the UVGZ label in row 3 of JPanel2.
		if (ivjregressuvz == null) {
			ivjregressuvz = new IntegerField();
			ivjregressuvz.setName("regressuvz");
			ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjregressuvz.setEditable(false);
			ivjregressuvz.setHorizontalAlignment(IntegerField.RIGHT);
		}
		return ivjregressuvz;
	}

	/**
	 * Returns the RegressValueLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The RegressValueLabel property value.
	 */
	private javax.swing.JLabel getRegressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new javax.swing.JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			ivjRegressValueLabel
					.setText(ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}
	/**
	 * Gets the RegressValueLabel1 property (javax.swing.JLabel) value.
	 * 
	 * @return The RegressValueLabel1 property value.
	 */
	private javax.swing.JLabel getRegressValueLabel1() {
		// Uses the same message key "ungedecktds" as getReportsDamageDirectLabel, so both labels
		// share one text.
		if (ivjRegressValueLabel1 == null) {
			ivjRegressValueLabel1 = new javax.swing.JLabel();
			ivjRegressValueLabel1.setName("regressvalue_label1");
			ivjRegressValueLabel1.setText(ReportMessages
					.getString("ungedecktds"));
		}
		return ivjRegressValueLabel1;
	}

	/**
	 * Gets the ReportsDamageBvLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageBvLabel property value.
	 */
	private javax.swing.JLabel getReportsDamageBvLabel() {
		// Text comes from the message bundle key "bv"; its visibility is switched in
		// aboutToBeShown together with getregressbv.
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new javax.swing.JLabel();
			ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
			ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}

	/**
	 * Returns the ReportsDamageDirectLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageDirectLabel property value.
	 */
	private javax.swing.JLabel getReportsDamageDirectLabel() {
		// Label for the direct damage row, the left partner of getdirectdamage in JPanel11.
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new javax.swing.JLabel();
			ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
			ivjReportsDamageDirectLabel.setText(ReportMessages
					.getString("ungedecktds"));
		}
		return ivjReportsDamageDirectLabel;
	}

	/**
	 * Gets the ReportsDamageFutureInsurancesLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageFutureInsurancesLabel property value.
	 */
	private javax.swing.JLabel getReportsDamageFutureInsurancesLabel() {
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
			ivjReportsDamageFutureInsurancesLabel
					.setName("reports_damage_future_insurances_label");
			ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages
					.getString("anrechvleist"));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}

	/**
	 * Gets the ReportsDamageFutureTotalLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageFutureTotalLabel property value.
	 */
	private javax.swing.JLabel getReportsDamageFutureTotalLabel() {
		if (ivjReportsDamageFutureTotalLabel == null) {
			ivjReportsDamageFutureTotalLabel = new javax.swing.JLabel();
			ivjReportsDamageFutureTotalLabel
					.setName("reports_damage_future_total_label");
			ivjReportsDamageFutureTotalLabel.setText(ReportMessages
					.getString("hpschaden"));
		}
		return ivjReportsDamageFutureTotalLabel;
	}

	/**
	 * Gets the ReportsDamageIvLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageIvLabel property value.
	 */
	private javax.swing.JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new javax.swing.JLabel();
			ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
			ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}

	/**
	 * Gets the ReportsDamageKvLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageKvLabel property value.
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
	 * Gets the ReportsDamageMvLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageMvLabel property value.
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
	 * Gets the ReportsDamageOtherLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageOtherLabel property value.
	 */
	private javax.swing.JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new javax.swing.JLabel();
			ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
			ivjReportsDamageOtherLabel.setText(ReportMessages
					.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}

	/**
	 * Gets the ReportsDamageUvgLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageUvgLabel property value.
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
	 * Returns the ReportsDamageUvgzLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The ReportsDamageUvgzLabel property value.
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
	 * Gets the TeilungsregelLabel property (javax.swing.JLabel) value.
	 * 
	 * @return The TeilungsregelLabel property value.
	 */
	private javax.swing.JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new javax.swing.JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			ivjTeilungsregelLabel.setText(ReportMessages
					.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}

	/**
	 * Initializes the panel layout and help IDs.
	 * 
	 */
	private void initialize() {
		// Name
		setName("ReportsDamagFuturePanel");

		// The whole panel is a one-cell GridBagLayout holding the wrapper from
		// getFutureDamagePanel, stretched horizontally with 4 pixel insets.
		setLayout(new GridBagLayout());

		GridBagConstraints constraintsDamagePanel = new GridBagConstraints();
		constraintsDamagePanel.gridx = 0;
		constraintsDamagePanel.gridy = 0;
		constraintsDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsDamagePanel.weightx = 1.0;
		constraintsDamagePanel.insets = new Insets(4, 4, 4, 4);
		this.add(getFutureDamagePanel(), constraintsDamagePanel);

		// The minimum is fixed at the preferred size measured right after the layout is built, so
		// a parent that honours minimum sizes cannot squeeze the panel below it. Later visibility
		// changes in aboutToBeShown do not recompute it.
		Dimension dim = this.getPreferredSize();
		this.setMinimumSize(dim);

		// HelpIDs
		// Beschreibungstextfelder
		CSH.setHelpIDString(getFutureDamagePanel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		// The getFutureDamagePanel call above returns the cached wrapper, so it adds no second set
		// of components. Calling the getters here also creates any component the layout code has
		// not built yet.
		CSH.setHelpIDString(getReportsDamageFutureTotalLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		// Regressdaten
		CSH.setHelpIDString(getdamagebetreuung(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressiv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressuvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressmv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressbv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregresskv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregressother(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getregress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageDirectLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		// Regress UVGZ
		CSH.setHelpIDString(getregressuvz(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgzLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		// The same help ID is registered on every component, so the label and field registrations
		// differ only in the component they target.
		CSH.setHelpIDString(getReducedTotalDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressValueLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		// Daten der reduzierten Welt
		CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamageLabel(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedDirectDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		// Regressdatenfelder
		CSH.setHelpIDString(getreducedtotaldamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getreduceddirectdamage(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getreducedregressvalue(),INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getliabilityquota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
		CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This method is left empty, since we have nothing special to do here anyway.
	 */
	@Override
	public void objectChanged(final NamedObject object) {
		// do nothing
	}
	/**
	 * Updates the View if the preferences are changed. Here, only the congruence status may have changed.
	 * 
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs
	 */
	@Override
	public void updateFromPrefs() {
		// The superclass handling runs first, then the congruence status for the "damagebetr" item
		// is set again through the controller, the only preference-dependent part this panel
		// handles itself.
		super.updateFromPrefs();

		// Uses the same "damagebetr" key as the quota lookups in aboutToBeShown and the name of
		// getdamagebetreuung.
		fController.setCongruence("damagebetr");
	}
};
