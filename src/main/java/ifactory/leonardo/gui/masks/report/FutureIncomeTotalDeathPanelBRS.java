/*
 * Builds a Swing panel of read-only result fields for the future damage in a death case, grouped
 * into three titled sections: the future damage with its regress breakdown, the rent damage, and
 * the shares after the liability quota. Each field is created on the first call of its getter, and
 * the getters of the enclosing panels place it, so initialize() builds the whole component tree
 * through one call per section. updateControls() fills the fields from the inherited object-space
 * manager, using the damage kind and person ID held in two fields. setDamageKind() only stores the
 * kind, while setPersonID() stores the ID and refreshes, so the kind has to be set first. The two
 * printBody methods emit the same report sections through ReportUtilities, one from explicit
 * arguments and one from this panel's state.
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
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Values flow one way, from the model into the fields. Every field built here is made non-editable
 * and no listener is attached in this class, so the panel writes nothing back to the model.
 */
public class FutureIncomeTotalDeathPanelBRS extends ObjectSpacePanel {

	/**
	 * Congruence key such as "damageincome", "damagehouse", "damagerente" or "damagekonkret". It
	 * picks the print title, the quota object through Queries.getQuotaName, and the attribute key
	 * for every personal value lookup. It stays null until setDamageKind() runs.
	 */
	private String fDamageKind;
	/**
	 * Person whose values are shown. When it is null, updateControls() clears the fifteen
	 * person-dependent fields instead of querying the model.
	 */
	private String fPersonID;
	/**
	 * This field and the component fields below stay null until their getter first runs. Code
	 * should reach them through the getter, which creates and styles the component on demand,
	 * rather than reading the field directly.
	 */
	private JLabel ivjReportsDamageBvLabel = null;
	private JLabel ivjReportsDamageFutureInsurancesLabel = null;
	private JLabel ivjReportsDamageFutureTotalLabel = null;
	private JLabel ivjReportsDamageIvLabel = null;
	private JLabel ivjReportsDamageMvLabel = null;
	private JLabel ivjReportsDamageOtherLabel = null;
	private JLabel ivjReportsDamageUvgLabel = null;
	/**
	 * Result shown in the bottom row of the future damage section. updateControls() fills it from
	 * the model object named "directdamage" for the current kind.
	 */
	private IntegerField ivjDirectDamage = null;
	private JLabel ivjReportsDamageDirectLabel = null;
	/**
	 * Outer section titled with "future.deathdamagetitle". Row 0 holds the total, row 1 the
	 * insurance caption, row 2 the regress grid and row 3 the direct damage.
	 */
	private JPanel ivjFutureDamagePanel = null;
	private JLabel ivjLiabilityQuotaLabel = null;
	/**
	 * Section titled with "past.liabilitytitle". The quota side (JPanel21) sits at its west edge
	 * and the reduced amounts (JPanel211) at its east edge.
	 */
	private JPanel ivjReducedFutureDamagePanel = null;
	private JLabel ivjRegressValueLabel = null;
	private IntegerField ivjReducedDirectDamage = null;
	private JLabel ivjReducedDirectDamageLabel = null;
	private IntegerField ivjReducedTotalDamage = null;
	private JLabel ivjReducedTotalDamageLabel = null;
	private IntegerField ivjReducedRegressValue = null;
	/**
	 * The only FloatField in the panel. It shows the quota read with the non-personal
	 * getAttribute, so it is filled even when no person is set.
	 */
	private FloatField ivjLiabilityQuota = null;
	private JLabel ivjReportsDamageUvgzLabel = null;
	/**
	 * Shows the text of getTeilungsregelString(). Like the quota, it is refreshed whether or not a
	 * person is set, and the else branch of updateControls() leaves it untouched.
	 */
	private TextEntryField ivjPartitionRule = null;
	private JLabel ivjTeilungsregelLabel = null;
	/**
	 * Regress total. It sits in column 2 of the regress grid, on the same row as the "weitere"
	 * entry, so it reads as the sum line beside the last item.
	 */
	private IntegerField ivjRegress = null;
	private IntegerField ivjRegressBv = null;
	private IntegerField ivjRegressIv = null;
	private IntegerField ivjRegressMv = null;
	private IntegerField ivjRegressOther = null;
	private IntegerField ivjRegressUvz = null;
	/**
	 * Total future damage for the current kind. It is read from the model object whose name is
	 * fDamageKind itself, not from a fixed object name.
	 */
	private IntegerField ivjDamageIncome = null;
	private IntegerField ivjRegressUvg = null;
	private IntegerField ivjRegressKv = null;
	private JLabel ivjReportsDamageKvLabel = null;
	private JLabel ivjReducedTotalDamageLabel1 = null;
	private JLabel ivjRegressValueLabel1 = null;
	/**
	 * Section titled with "future.rententitle". It holds the rent damage and the direct part, both
	 * read under the key "damageincrente".
	 */
	private JPanel ivjRentenschadenPanel = null;
	private IntegerField ivjRsDirektschaden = null;
	private IntegerField ivjRsSchaden = null;
	/**
	 * JPanel1 through JPanel7 are layout holders. JPanel1 and JPanel11 pair a caption with a
	 * field, JPanel2 is the regress grid and JPanel3 pushes it east. JPanel21 and JPanel211 form
	 * the reduced section, and JPanel4, JPanel6 and JPanel7 are empty spacers.
	 */
	private JPanel ivjJPanel1 = null;
	private JPanel ivjJPanel11 = null;
	private JPanel ivjJPanel2 = null;
	private JPanel ivjJPanel21 = null;
	private JPanel ivjJPanel211 = null;
	private JPanel ivjJPanel3 = null;
	private JPanel ivjJPanel4 = null;
	private JPanel ivjJPanel6 = null;
	private JPanel ivjJPanel7 = null;

	public FutureIncomeTotalDeathPanelBRS() {
		super();
		// Builds the full component tree at once. The fields hold no values until updateControls()
		// runs, which happens from aboutToBeShown() or setPersonID().
		initialize();
	}

	/**
	 * Creates the body of the print report.
	 * */
	public static PrinterObjectContainer printBody(
			ObjectSpaceManager model,
			PrinterObjectParent parent,
			String congruence,
			int era,
			String personID) {
		//Initialisierung
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// The static variant reads everything from the model and arguments passed in, not from a
		// panel's fields, so a report can be built without creating this panel.
		ReportUtilities lUtils = new ReportUtilities(model);
		// Stays null when the congruence matches none of the four keys below.
		String lDamageTitle = null;

		//Ueberschrift Report
		if ("damageincome".equals(congruence)) {
			// The four branches must match the ones in the instance printBody, or the two ways of
			// printing give different titles for the same kind.
			lDamageTitle = PrintMessages.getString("death.auserwerb");
		} else if ("damagehouse".equals(congruence)) {
			lDamageTitle = PrintMessages.getString("death.haushaltsfuhrung");
		} else if ("damagerente".equals(congruence)) {
			lDamageTitle = PrintMessages.getString("death.ausrenten");
		}
		else if ("damagekonkret".equals(congruence)) {
			lDamageTitle = PrintMessages.getString("details.konkreterbetrag");
		}

		// The title is the kind caption, a dash separator, then the "death.ubersicht" text. With
		// an unmatched congruence, string concatenation turns the null caption into the text
		// "null".
		ReportUtilities.printTitle(
				lBody,
				lDamageTitle
				+ " - "
				+ PrintMessages.getString("death.ubersicht"));

		// Anschrift:
		lUtils.printBillingBox(lBody, personID);
		// panel Zukünftig:
		lUtils.printFutureSchadenberechnung(lBody, congruence, personID);
		// panel Rentenschaden (Quotenberechnung)
		lUtils.printRentenschaden(lBody, personID);
		//panel Ersatzpflichtiger Schaden (Regresse)
		lUtils.printMethodBErsatzpflichtigerSchaden(lBody, congruence, personID);
		// The container holds the title, the billing box, the future damage calculation, the rent
		// damage and the method B liable damage, added in that call order for the given person.
		return lBody;
	}

	/**
	 * Notification that the panel is about to be shown on the screen.
	 */
	@Override
	public void aboutToBeShown() {
		// Refreshes on every show. objectChanged() has an empty body, so model changes reach the
		// fields only through this call, setPersonID() or a direct call to updateControls().
		updateControls();
	}

	/**
	 * Return the Damageincome property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private IntegerField getdamageincome() {
		// The first call builds and styles the field, and later calls return the same instance.
		// That one object is added to JPanel1 and is the one updateControls() later fills.
		if (ivjDamageIncome == null) {
			ivjDamageIncome = new IntegerField();
			ivjDamageIncome.setName("damageincome");
			ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDamageIncome
					.setPreferredSize(GuiKonstanten.FIELD_DIM);
			// Made read-only and given the result colour, like every value field in this panel,
			// because it only displays computed amounts.
			ivjDamageIncome.setEditable(false);
			// Right alignment keeps the digits flush with the east edge where JPanel1 places this
			// field.
			ivjDamageIncome.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDamageIncome;
	}

	/**
	 * Return the DirectDamage property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private IntegerField getdirectdamage() {
		// Same lazy pattern as getdamageincome(). JPanel11 places this field at its east edge,
		// opposite the "ungedecktds100" caption.
		if (ivjDirectDamage == null) {
			ivjDirectDamage = new IntegerField();
			ivjDirectDamage.setName("directdamage");
			ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjDirectDamage
					.setPreferredSize(GuiKonstanten.FIELD_DIM);
			ivjDirectDamage.setEditable(false);
			ivjDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjDirectDamage;
	}

	/**
	 * Return the FutureDamagePanel property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getFutureDamagePanel() {
		// The border title is read from ReportMessages once, on the first call. Later calls return
		// the existing panel without touching its title.
		if (ivjFutureDamagePanel == null) {
			TitledBorder ivjLocalBorder;
			ivjLocalBorder =
				BorderFactory.createTitledBorder(
					ReportMessages.getString("future.deathdamagetitle"));
			{
				ivjFutureDamagePanel = new JPanel();
				ivjFutureDamagePanel.setName("FutureDamagePanel");

				ivjFutureDamagePanel.setBorder(ivjLocalBorder);
				ivjFutureDamagePanel.setLayout(new GridBagLayout());

				GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
				constraintsJPanel1.gridx = 0;
				constraintsJPanel1.gridy = 0;
				// With fill BOTH and both weights at 1.0, JPanel1 stretches across the section, so
				// its caption and total field end up at opposite edges.
				constraintsJPanel1.fill = GridBagConstraints.BOTH;
				constraintsJPanel1.weightx = 1.0;
				constraintsJPanel1.weighty = 1.0;
				constraintsJPanel1.insets = new Insets(0, 4, 4, 4);
				ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

				GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
				constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
				constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
				// Anchored northwest with no fill, so the caption keeps its fixed 305-pixel
				// preferred width instead of stretching.
				constraintsReportsDamageFutureInsurancesLabel.anchor =
					GridBagConstraints.NORTHWEST;
				constraintsReportsDamageFutureInsurancesLabel.insets =
					new Insets(0, 4, 0, 4);
				ivjFutureDamagePanel.add(
					getReportsDamageFutureInsurancesLabel(),
					constraintsReportsDamageFutureInsurancesLabel);

				GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
				constraintsJPanel11.gridx = 0;
				// Added before JPanel3, yet it appears below it. GridBagLayout orders components
				// by gridy, so row 3 follows the regress grid in row 2.
				constraintsJPanel11.gridy = 3;
				constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
				constraintsJPanel11.anchor = GridBagConstraints.WEST;
				constraintsJPanel11.weightx = 1.0;
				constraintsJPanel11.weighty = 1.0;
				constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
				ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

				GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
				constraintsJPanel3.gridx = 0;
				constraintsJPanel3.gridy = 2;
				// The regress grid holder fills its cell. Its inner BorderLayout then decides
				// where the grid sits.
				constraintsJPanel3.fill = GridBagConstraints.BOTH;
				constraintsJPanel3.weightx = 1.0;
				constraintsJPanel3.weighty = 1.0;
				constraintsJPanel3.insets = new Insets(4, 4, 2, 4);
				ivjFutureDamagePanel.add(getJPanel3(), constraintsJPanel3);
			}
		}
		return ivjFutureDamagePanel;
	}

	/**
	 * Return the JPanel1 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			// Caption in WEST and field in EAST with an empty CENTER. Extra width goes to the gap
			// between them, which keeps the total field against the right edge.
			ivjJPanel1.setLayout(new BorderLayout());
			ivjJPanel1.add(getReportsDamageFutureTotalLabel(),
					BorderLayout.WEST);
			ivjJPanel1.add(getdamageincome(), BorderLayout.EAST);
		}
		return ivjJPanel1;
	}

	/**
	 * Return the JPanel11 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel11() {
		if (ivjJPanel11 == null) {
			ivjJPanel11 = new JPanel();
			ivjJPanel11.setName("JPanel11");
			// Same arrangement as JPanel1, so the direct damage field lines up on the right with
			// the total field above it.
			ivjJPanel11.setLayout(new BorderLayout());
			ivjJPanel11.add(getReportsDamageDirectLabel(),
					BorderLayout.WEST);
			ivjJPanel11.add(getdirectdamage(), BorderLayout.EAST);
		}
		return ivjJPanel11;
	}

	/**
	 * Return the JPanel2 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (ivjJPanel2 == null) {
			ivjJPanel2 = new JPanel();
			ivjJPanel2.setName("JPanel2");
			// Seven-row grid. Column 0 holds the captions iv, uvg, uvgz, mv, bv, kv and weitere,
			// and column 1 holds the matching regress fields in the same row order.
			ivjJPanel2.setLayout(new GridBagLayout());

			GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
			constraintsReportsDamageIvLabel.gridx = 0;
			constraintsReportsDamageIvLabel.gridy = 0;
			constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageIvLabel(),
				constraintsReportsDamageIvLabel);

			GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
			constraintsReportsDamageUvgLabel.gridx = 0;
			constraintsReportsDamageUvgLabel.gridy = 1;
			constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageUvgLabel(),
				constraintsReportsDamageUvgLabel);

			GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
			constraintsReportsDamageUvgzLabel.gridx = 0;
			constraintsReportsDamageUvgzLabel.gridy = 2;
			constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageUvgzLabel(),
				constraintsReportsDamageUvgzLabel);

			GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
			constraintsReportsDamageMvLabel.gridx = 0;
			constraintsReportsDamageMvLabel.gridy = 3;
			constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageMvLabel(),
				constraintsReportsDamageMvLabel);

			GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
			constraintsReportsDamageBvLabel.gridx = 0;
			constraintsReportsDamageBvLabel.gridy = 4;
			constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageBvLabel(),
				constraintsReportsDamageBvLabel);

			GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
			constraintsReportsDamageKvLabel.gridx = 0;
			constraintsReportsDamageKvLabel.gridy = 5;
			constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
			constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(
				getReportsDamageKvLabel(),
				constraintsReportsDamageKvLabel);

			GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
			constraintsReportsDamageOtherLabel.gridx = 0;
			constraintsReportsDamageOtherLabel.gridy = 6;
			constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
			// The last row has no bottom inset, unlike the six rows above it that use 2 pixels, so
			// the grid ends flush.
			constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(
				getReportsDamageOtherLabel(),
				constraintsReportsDamageOtherLabel);

			GridBagConstraints constraintsRegressIv = new GridBagConstraints();
			constraintsRegressIv.gridx = 1;
			constraintsRegressIv.gridy = 0;
			constraintsRegressIv.anchor = GridBagConstraints.WEST;
			// Each field gets weightx 1.0 but is anchored west with no fill. Any extra width opens
			// up after the field rather than widening it.
			constraintsRegressIv.weightx = 1.0D;
			constraintsRegressIv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

			GridBagConstraints constraintsRegressUvg = new GridBagConstraints();
			constraintsRegressUvg.gridx = 1;
			constraintsRegressUvg.gridy = 1;
			constraintsRegressUvg.anchor = GridBagConstraints.WEST;
			constraintsRegressUvg.weightx = 1.0D;
			constraintsRegressUvg.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvg(), constraintsRegressUvg);

			// The "uvgz" caption in row 2 pairs with the RegressUvz field. Row order is the only
			// link between captions and fields.
			GridBagConstraints constraintsRegressUvz = new GridBagConstraints();
			constraintsRegressUvz.gridx = 1;
			constraintsRegressUvz.gridy = 2;
			constraintsRegressUvz.anchor = GridBagConstraints.WEST;
			constraintsRegressUvz.weightx = 1.0D;
			constraintsRegressUvz.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressUvz(), constraintsRegressUvz);

			GridBagConstraints constraintsRegressMv = new GridBagConstraints();
			constraintsRegressMv.gridx = 1;
			constraintsRegressMv.gridy = 3;
			constraintsRegressMv.anchor = GridBagConstraints.WEST;
			constraintsRegressMv.weightx = 1.0D;
			constraintsRegressMv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressMv(), constraintsRegressMv);

			GridBagConstraints constraintsRegressBv = new GridBagConstraints();
			constraintsRegressBv.gridx = 1;
			constraintsRegressBv.gridy = 4;
			constraintsRegressBv.anchor = GridBagConstraints.WEST;
			constraintsRegressBv.weightx = 1.0D;
			constraintsRegressBv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressBv(), constraintsRegressBv);

			GridBagConstraints constraintsRegressKv = new GridBagConstraints();
			constraintsRegressKv.gridx = 1;
			constraintsRegressKv.gridy = 5;
			constraintsRegressKv.anchor = GridBagConstraints.WEST;
			constraintsRegressKv.weightx = 1.0D;
			constraintsRegressKv.insets = new Insets(0, 0, 2, 10);
			ivjJPanel2.add(getRegressKv(), constraintsRegressKv);

			GridBagConstraints constraintsRegressOther = new GridBagConstraints();
			constraintsRegressOther.gridx = 1;
			constraintsRegressOther.gridy = 6;
			constraintsRegressOther.anchor = GridBagConstraints.WEST;
			constraintsRegressOther.weightx = 1.0D;
			constraintsRegressOther.insets = new Insets(0, 0, 0, 10);
			ivjJPanel2.add(getRegressOther(), constraintsRegressOther);

			GridBagConstraints constraintsRegress = new GridBagConstraints();
			// Column 2, row 6: the total stands to the right of the "weitere" field. It is the
			// only component in that column.
			constraintsRegress.gridx = 2;
			constraintsRegress.gridy = 6;
			constraintsRegress.anchor = GridBagConstraints.WEST;
			constraintsRegress.weightx = 1.0D;
			ivjJPanel2.add(getRegress(), constraintsRegress);
		}
		return ivjJPanel2;
	}

	/**
	 * Return the JPanel21 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel21() {
		if (ivjJPanel21 == null) {
			ivjJPanel21 = new JPanel();
			ivjJPanel21.setName("JPanel21");

			// Two-row grid: the quota caption and field in row 0, the partition rule caption and
			// field in row 1, then a spacer below.
			ivjJPanel21.setLayout(new GridBagLayout());

			GridBagConstraints constraintsLiabilityQuotaLabel = new GridBagConstraints();
			constraintsLiabilityQuotaLabel.gridx = 0;
			constraintsLiabilityQuotaLabel.gridy = 0;
			constraintsLiabilityQuotaLabel.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuotaLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(
				getLiabilityQuotaLabel(),
				constraintsLiabilityQuotaLabel);

			GridBagConstraints constraintsTeilungsregelLabel = new GridBagConstraints();
			constraintsTeilungsregelLabel.gridx = 0;
			constraintsTeilungsregelLabel.gridy = 1;
			constraintsTeilungsregelLabel.anchor = GridBagConstraints.WEST;
			constraintsTeilungsregelLabel.insets = new Insets(0, 4, 2, 10);
			ivjJPanel21.add(
				getTeilungsregelLabel(),
				constraintsTeilungsregelLabel);

			GridBagConstraints constraintsLiabilityQuota = new GridBagConstraints();
			constraintsLiabilityQuota.gridx = 1;
			constraintsLiabilityQuota.gridy = 0;
			constraintsLiabilityQuota.anchor = GridBagConstraints.WEST;
			constraintsLiabilityQuota.weightx = 1.0D;
			constraintsLiabilityQuota.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getLiabilityQuota(), constraintsLiabilityQuota);

			GridBagConstraints constraintsPartitionRule = new GridBagConstraints();
			constraintsPartitionRule.gridx = 1;
			constraintsPartitionRule.gridy = 1;
			constraintsPartitionRule.anchor = GridBagConstraints.WEST;
			constraintsPartitionRule.weightx = 1.0D;
			constraintsPartitionRule.insets = new Insets(0, 0, 2, 0);
			ivjJPanel21.add(getPartitionRule(), constraintsPartitionRule);

			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 1;
			constraintsJPanel4.gridy = 2;
			// The empty JPanel4 in row 2 fills both directions with weighty 1.0. It absorbs extra
			// height, so the quota and rule rows stay at the top.
			constraintsJPanel4.fill = GridBagConstraints.BOTH;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			constraintsJPanel4.insets = new Insets(0, 0, 4, 0);
			ivjJPanel21.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjJPanel21;
	}

	/**
	 * Return the JPanel211 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel211() {
		if (ivjJPanel211 == null) {
			ivjJPanel211 = new JPanel();
			ivjJPanel211.setName("JPanel211");
			// Three rows of caption and field: reduced total, reduced direct damage and regress
			// value, filled by the three reduced blocks of updateControls().
			ivjJPanel211.setLayout(new GridBagLayout());

			GridBagConstraints constraintsReducedTotalDamageLabel = new GridBagConstraints();
			constraintsReducedTotalDamageLabel.gridx = 0;
			constraintsReducedTotalDamageLabel.gridy = 0;
			constraintsReducedTotalDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamageLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel211.add(
				getReducedTotalDamageLabel(),
				constraintsReducedTotalDamageLabel);

			GridBagConstraints constraintsReducedDirectDamageLabel = new GridBagConstraints();
			constraintsReducedDirectDamageLabel.gridx = 0;
			constraintsReducedDirectDamageLabel.gridy = 1;
			constraintsReducedDirectDamageLabel.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamageLabel.insets = new Insets(0, 0, 2, 10);
			ivjJPanel211.add(
				getReducedDirectDamageLabel(),
				constraintsReducedDirectDamageLabel);

			GridBagConstraints constraintsRegressValueLabel = new GridBagConstraints();
			constraintsRegressValueLabel.gridx = 0;
			constraintsRegressValueLabel.gridy = 2;
			constraintsRegressValueLabel.anchor = GridBagConstraints.WEST;
			// Only the last row uses a 4-pixel bottom inset, which leaves room above the section
			// border.
			constraintsRegressValueLabel.insets = new Insets(0, 0, 4, 10);

			ivjJPanel211.add(
				getRegressValueLabel(),
				constraintsRegressValueLabel);

			GridBagConstraints constraintsReducedTotalDamage = new GridBagConstraints();
			constraintsReducedTotalDamage.gridx = 1;
			constraintsReducedTotalDamage.gridy = 0;
			constraintsReducedTotalDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedTotalDamage.weightx = 1.0D;
			constraintsReducedTotalDamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(
				getReducedTotalDamage(),
				constraintsReducedTotalDamage);

			GridBagConstraints constraintsReducedDirectDamage = new GridBagConstraints();
			constraintsReducedDirectDamage.gridx = 1;
			constraintsReducedDirectDamage.gridy = 1;
			constraintsReducedDirectDamage.anchor = GridBagConstraints.WEST;
			constraintsReducedDirectDamage.weightx = 1.0D;
			constraintsReducedDirectDamage.insets = new Insets(0, 0, 2, 4);
			ivjJPanel211.add(
				getReducedDirectDamage(),
				constraintsReducedDirectDamage);

			GridBagConstraints constraintsReducedRegressValue = new GridBagConstraints();
			constraintsReducedRegressValue.gridx = 1;
			constraintsReducedRegressValue.gridy = 2;
			constraintsReducedRegressValue.anchor = GridBagConstraints.WEST;
			constraintsReducedRegressValue.weightx = 1.0D;
			constraintsReducedRegressValue.insets = new Insets(0, 0, 4, 4);
			ivjJPanel211.add(
				getReducedRegressValue(),
				constraintsReducedRegressValue);
		}
		return ivjJPanel211;
	}

	/**
	 * Return the JPanel3 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		if (ivjJPanel3 == null) {
			ivjJPanel3 = new JPanel();
			ivjJPanel3.setName("JPanel3");
			// Only EAST is used. The regress grid keeps its preferred width and sits against the
			// right edge, in line with the total and direct fields above and below it.
			ivjJPanel3.setLayout(new BorderLayout());
			ivjJPanel3.add(getJPanel2(), BorderLayout.EAST);
		}
		return ivjJPanel3;
	}

	/**
	 * Return the JPanel4 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new JPanel();
			ivjJPanel4.setName("JPanel4");
			// Null layout and no children, so its preferred size is zero. It only fills space
			// given to it by the weights in JPanel21.
			ivjJPanel4.setLayout(null);
		}
		return ivjJPanel4;
	}

	/**
	 * Return the JPanel6 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel6() {
		if (ivjJPanel6 == null) {
			ivjJPanel6 = new JPanel();
			ivjJPanel6.setName("JPanel6");
			// Empty spacer for row 1, column 2 of the rent damage section. Its weights push the
			// RsSchaden field to the right.
			ivjJPanel6.setLayout(null);
		}
		return ivjJPanel6;
	}

	/**
	 * Return the JPanel7 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel7() {
		if (ivjJPanel7 == null) {
			ivjJPanel7 = new JPanel();
			ivjJPanel7.setName("JPanel7");
			// Empty spacer for row 2, column 2 of the rent damage section. It does the same for
			// RsDirektschaden.
			ivjJPanel7.setLayout(null);
		}
		return ivjJPanel7;
	}

	/**
	 * Return the LiabilityQuota property value.
	 * @return ifactory.leonardo.gui.FloatField
	 */
	private FloatField getLiabilityQuota() {
		if (ivjLiabilityQuota == null) {
			ivjLiabilityQuota = new FloatField();
			ivjLiabilityQuota.setName("liabilityquota");
			ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Uses FLOAT_FIELD_DIM instead of FIELD_DIM and keeps the default text alignment,
			// unlike the integer result fields.
			ivjLiabilityQuota.setPreferredSize(
				GuiKonstanten.FLOAT_FIELD_DIM);
			ivjLiabilityQuota.setEditable(false);
		}
		return ivjLiabilityQuota;
	}

	/**
		* Return the LiabilityQuotaLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getLiabilityQuotaLabel() {
		if (ivjLiabilityQuotaLabel == null) {
			ivjLiabilityQuotaLabel = new JLabel();
			ivjLiabilityQuotaLabel.setName("liabilityquota_label");
			// Caption for the quota field in row 0 of JPanel21.
			ivjLiabilityQuotaLabel.setText(
				ReportMessages.getString("haftqproz"));
		}
		return ivjLiabilityQuotaLabel;
	}

	/**
		* Return the PartitionRule property value.
		* @return ifactory.leonardo.gui.TextEntryField
		*/
	private TextEntryField getPartitionRule() {
		if (ivjPartitionRule == null) {
			ivjPartitionRule = new TextEntryField();
			ivjPartitionRule.setName("partition_rule");
			ivjPartitionRule.setPreferredSize(
				GuiKonstanten.TEXT_FIELD_DIM);
			// Starts empty. updateControls() replaces the text with getTeilungsregelString() on
			// each refresh.
			ivjPartitionRule.setText("");
			ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjPartitionRule.setEditable(false);
		}
		return ivjPartitionRule;
	}

	/**
		* Return the ReducedDirectDamage property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getReducedDirectDamage() {
		if (ivjReducedDirectDamage == null) {
			ivjReducedDirectDamage = new IntegerField();
			ivjReducedDirectDamage.setName("reduceddirectdamage");
			ivjReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			// The disabled text colour applies only while the field is disabled. The editable flag
			// set below does not disable it.
			ivjReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedDirectDamage.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjReducedDirectDamage.setEditable(false);
			ivjReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedDirectDamage;
	}

	/**
		* Return the ReducedDirectDamageLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReducedDirectDamageLabel() {
		if (ivjReducedDirectDamageLabel == null) {
			ivjReducedDirectDamageLabel = new JLabel();
			ivjReducedDirectDamageLabel.setName(
				"reduceddirectdamage_label");
			// Uses the same caption key as the reduced direct damage row in the rent section
			// layout.
			ivjReducedDirectDamageLabel.setText(
				ReportMessages.getString("direktschad"));
		}
		return ivjReducedDirectDamageLabel;
	}

	/**
		* Return the ReducedFutureDamagePanel property value.
		* @return javax.swing.JPanel
		*/
	private JPanel getReducedFutureDamagePanel() {
		if (ivjReducedFutureDamagePanel == null) {
			TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 =
				BorderFactory.createTitledBorder(
					ReportMessages.getString("past.liabilitytitle"));
			{
				ivjReducedFutureDamagePanel = new JPanel();
				ivjReducedFutureDamagePanel.setName(
					"ReducedFutureDamagePanel");

				ivjReducedFutureDamagePanel.setBorder(ivjLocalBorder1);
				// CENTER is left empty, so the two side panels keep their preferred widths at the
				// edges and any extra width lies between them.
				ivjReducedFutureDamagePanel.setLayout(
					new BorderLayout());
				ivjReducedFutureDamagePanel.add(
					getJPanel21(),
					BorderLayout.WEST);
				ivjReducedFutureDamagePanel.add(
					getJPanel211(),
					BorderLayout.EAST);
			}
		}
		return ivjReducedFutureDamagePanel;
	}

	/**
		* Return the ReducedRegressValue property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getReducedRegressValue() {
		if (ivjReducedRegressValue == null) {
			ivjReducedRegressValue = new IntegerField();
			// Shows the "futurevalueregress" share, read from the quota object of the current
			// kind.
			ivjReducedRegressValue.setName("reducedregressvalue");
			ivjReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedRegressValue.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjReducedRegressValue.setEditable(false);
			ivjReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedRegressValue;
	}

	/**
		* Return the ReducedTotalDamage property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getReducedTotalDamage() {
		if (ivjReducedTotalDamage == null) {
			ivjReducedTotalDamage = new IntegerField();
			// Shows the "futurevaluedamage" share, read from the quota object of the current kind.
			ivjReducedTotalDamage.setName("reducedtotaldamage");
			ivjReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			ivjReducedTotalDamage.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjReducedTotalDamage.setEditable(false);
			ivjReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjReducedTotalDamage;
	}

	/**
		* Return the ReducedTotalDamageLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReducedTotalDamageLabel() {
		if (ivjReducedTotalDamageLabel == null) {
			ivjReducedTotalDamageLabel = new JLabel();
			ivjReducedTotalDamageLabel.setName(
				"reducedtotaldamage_label");
			// Caption for the reduced total in row 0 of JPanel211.
			ivjReducedTotalDamageLabel.setText(
				ReportMessages.getString("gesamtschadred"));
		}
		return ivjReducedTotalDamageLabel;
	}

	/**
		* Return the ReducedTotalDamageLabel1 property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReducedTotalDamageLabel1() {
		if (ivjReducedTotalDamageLabel1 == null) {
			ivjReducedTotalDamageLabel1 = new JLabel();
			ivjReducedTotalDamageLabel1.setName(
				"reducedtotaldamage_label1");
			// Reuses the "ungedecktds100" key of the direct damage caption, so row 2 of the rent
			// section carries the same wording as the direct row above.
			ivjReducedTotalDamageLabel1.setText(
				ReportMessages.getString("ungedecktds100"));
		}
		return ivjReducedTotalDamageLabel1;
	}

	/**
		* Return the Regress property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegress() {
		// Filled from the model object named "regress" for the current kind, next to the
		// individual regress entries.
		if (ivjRegress == null) {
			ivjRegress = new IntegerField();
			ivjRegress.setName("regress");
			ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegress.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegress.setEditable(false);
			ivjRegress.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegress;
	}

	/**
		* Return the RegressBv property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressBv() {
		// Filled from the model object "regressbv". The component name matches that object name.
		if (ivjRegressBv == null) {
			ivjRegressBv = new IntegerField();
			ivjRegressBv.setName("regressbv");
			ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressBv.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressBv.setEditable(false);
			ivjRegressBv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressBv;
	}

	/**
		* Return the RegressIv property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressIv() {
		// Filled from the model object "regressiv" and shown in row 0 of the regress grid.
		if (ivjRegressIv == null) {
			ivjRegressIv = new IntegerField();
			ivjRegressIv.setName("regressiv");
			ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressIv.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressIv.setEditable(false);
			ivjRegressIv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressIv;
	}

	/**
		* Return the RegressKv property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressKv() {
		// Filled from the model object "regresskv" and shown in row 5 of the regress grid.
		if (ivjRegressKv == null) {
			ivjRegressKv = new IntegerField();
			ivjRegressKv.setName("regresskv");
			ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressKv.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressKv.setEditable(false);
			ivjRegressKv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressKv;
	}

	/**
		* Return the RegressMv property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressMv() {
		// Filled from the model object "regressmv" and shown in row 3 of the regress grid.
		if (ivjRegressMv == null) {
			ivjRegressMv = new IntegerField();
			ivjRegressMv.setName("regressmv");
			ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressMv.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressMv.setEditable(false);
			ivjRegressMv.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressMv;
	}

	/**
		* Return the RegressOther property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressOther() {
		// Filled from the model object "regressother" and shown in row 6, beside the regress
		// total.
		if (ivjRegressOther == null) {
			ivjRegressOther = new IntegerField();
			ivjRegressOther.setName("regressother");
			ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressOther.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressOther.setEditable(false);
			ivjRegressOther.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressOther;
	}

	/**
		* Return the RegressUvg property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressUvg() {
		// Filled from the model object "regressuvg" and shown in row 1 of the regress grid.
		if (ivjRegressUvg == null) {
			ivjRegressUvg = new IntegerField();
			ivjRegressUvg.setName("regressuvg");
			ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvg.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressUvg.setEditable(false);
			ivjRegressUvg.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvg;
	}

	/**
		* Return the RegressUvz property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRegressUvz() {
		// Filled from the model object "regressuvz" and shown in row 2, beside the "uvgz" caption.
		if (ivjRegressUvz == null) {
			ivjRegressUvz = new IntegerField();
			ivjRegressUvz.setName("regressuvz");
			ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRegressUvz.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRegressUvz.setEditable(false);
			ivjRegressUvz.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRegressUvz;
	}

	/**
		* Return the RegressValueLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getRegressValueLabel() {
		if (ivjRegressValueLabel == null) {
			ivjRegressValueLabel = new JLabel();
			ivjRegressValueLabel.setName("regressvalue_label");
			// Caption for the regress value row of the reduced section.
			ivjRegressValueLabel.setText(
				ReportMessages.getString("regresswert"));
		}
		return ivjRegressValueLabel;
	}

	/**
		* Return the RegressValueLabel1 property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getRegressValueLabel1() {
		if (ivjRegressValueLabel1 == null) {
			ivjRegressValueLabel1 = new JLabel();
			ivjRegressValueLabel1.setName("regressvalue_label1");
			// Reuses the "hpschaden100kap" key of the future total caption for row 1 of the rent
			// section.
			ivjRegressValueLabel1.setText(
				ReportMessages.getString("hpschaden100kap"));
		}
		return ivjRegressValueLabel1;
	}

	/**
		* Return the RentenschadenPanel property value.
		* @return javax.swing.JPanel
		*/
	private JPanel getRentenschadenPanel() {
		if (ivjRentenschadenPanel == null) {
			TitledBorder ivjLocalBorder2;
			ivjLocalBorder2 =
				BorderFactory.createTitledBorder(
					ReportMessages.getString("future.rententitle"));
			{
				ivjRentenschadenPanel = new JPanel();
				ivjRentenschadenPanel.setName("RentenschadenPanel");

				ivjRentenschadenPanel.setBorder(ivjLocalBorder2);
				// Column 0 holds nothing. Captions sit in column 1, the weighted spacers in column
				// 2 take the extra width, and the fields in column 3 end at the right edge.
				ivjRentenschadenPanel.setLayout(new GridBagLayout());

				GridBagConstraints constraintsReducedTotalDamageLabel1 = new GridBagConstraints();
				constraintsReducedTotalDamageLabel1.gridx = 1;
				// Added before the row 1 caption but placed in row 2. Position follows gridy, not
				// the order of the add calls.
				constraintsReducedTotalDamageLabel1.gridy = 2;
				constraintsReducedTotalDamageLabel1.anchor = GridBagConstraints.WEST;
				constraintsReducedTotalDamageLabel1.insets = new Insets(0, 4, 4, 0);
				ivjRentenschadenPanel.add(
					getReducedTotalDamageLabel1(),
					constraintsReducedTotalDamageLabel1);

				GridBagConstraints constraintsRegressValueLabel1 = new GridBagConstraints();
				constraintsRegressValueLabel1.gridx = 1;
				constraintsRegressValueLabel1.gridy = 1;
				constraintsRegressValueLabel1.anchor = GridBagConstraints.WEST;
				constraintsRegressValueLabel1.insets = new Insets(0, 4, 2, 0);
				ivjRentenschadenPanel.add(
					getRegressValueLabel1(),
					constraintsRegressValueLabel1);

				GridBagConstraints constraintsRsSchaden = new GridBagConstraints();
				constraintsRsSchaden.gridx = 3;
				constraintsRsSchaden.gridy = 1;
				constraintsRsSchaden.anchor = GridBagConstraints.WEST;
				constraintsRsSchaden.insets = new Insets(0, 0, 2, 4);
				ivjRentenschadenPanel.add(
					getRsSchaden(),
					constraintsRsSchaden);

				GridBagConstraints constraintsRsDirektschaden = new GridBagConstraints();
				constraintsRsDirektschaden.gridx = 3;
				constraintsRsDirektschaden.gridy = 2;
				constraintsRsDirektschaden.anchor = GridBagConstraints.WEST;
				constraintsRsDirektschaden.insets = new Insets(0, 0, 4, 4);
				ivjRentenschadenPanel.add(
					getRsDirektschaden(),
					constraintsRsDirektschaden);

				GridBagConstraints constraintsJPanel6 = new GridBagConstraints();
				constraintsJPanel6.gridx = 2;
				constraintsJPanel6.gridy = 1;
				constraintsJPanel6.fill = GridBagConstraints.BOTH;
				constraintsJPanel6.weightx = 1.0;
				constraintsJPanel6.weighty = 1.0;
				constraintsJPanel6.insets = new Insets(0, 0, 2, 0);
				ivjRentenschadenPanel.add(getJPanel6(), constraintsJPanel6);

				GridBagConstraints constraintsJPanel7 = new GridBagConstraints();
				constraintsJPanel7.gridx = 2;
				constraintsJPanel7.gridy = 2;
				constraintsJPanel7.fill = GridBagConstraints.BOTH;
				constraintsJPanel7.weightx = 1.0;
				constraintsJPanel7.weighty = 1.0;
				constraintsJPanel7.insets = new Insets(0, 0, 4, 0);
				ivjRentenschadenPanel.add(getJPanel7(), constraintsJPanel7);
			}
		}
		return ivjRentenschadenPanel;
	}

	/**
		* Return the ReportsDamageBvLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageBvLabel() {
		if (ivjReportsDamageBvLabel == null) {
			ivjReportsDamageBvLabel = new JLabel();
			ivjReportsDamageBvLabel.setName(
				"reports_damage_bv_label");
			// Caption for row 4 of the regress grid, paired with RegressBv.
			ivjReportsDamageBvLabel.setText(
				ReportMessages.getString("bv"));
		}
		return ivjReportsDamageBvLabel;
	}

	/**
		* Return the ReportsDamageDirectLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageDirectLabel() {
		if (ivjReportsDamageDirectLabel == null) {
			ivjReportsDamageDirectLabel = new JLabel();
			ivjReportsDamageDirectLabel.setName(
				"reports_damage_direct_label");
			// The same key labels the direct damage row here and row 2 of the rent section.
			ivjReportsDamageDirectLabel.setText(
				ReportMessages.getString("ungedecktds100"));
		}
		return ivjReportsDamageDirectLabel;
	}

	/**
		* Return the ReportsDamageFutureInsurancesLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageFutureInsurancesLabel() {
		if (ivjReportsDamageFutureInsurancesLabel == null) {
			ivjReportsDamageFutureInsurancesLabel = new JLabel();
			ivjReportsDamageFutureInsurancesLabel.setName(
				"reports_damage_future_insurances_label");
			// In the GridBagLayout of the future damage section, the layout manager sets each
			// child's bounds itself. The location, size and bounds set here are replaced on
			// layout, and the 305 by 15 preferred and minimum sizes fix the caption's width.
			ivjReportsDamageFutureInsurancesLabel.setLocation(new Point(16, 45));
			ivjReportsDamageFutureInsurancesLabel.setText(
				ReportMessages.getString("anrechvleistkap"));
			ivjReportsDamageFutureInsurancesLabel.setSize(new Dimension(311, 15));
			ivjReportsDamageFutureInsurancesLabel.setMaximumSize(
				new Dimension(305, 15));
			ivjReportsDamageFutureInsurancesLabel.setPreferredSize(
				new Dimension(305, 15));
			ivjReportsDamageFutureInsurancesLabel.setBounds(new Rectangle(16, 45, 311, 15));
			ivjReportsDamageFutureInsurancesLabel.setMinimumSize(
				new Dimension(305, 15));
		}
		return ivjReportsDamageFutureInsurancesLabel;
	}

	/**
		* Return the ReportsDamageFutureTotalLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageFutureTotalLabel() {
		if (ivjReportsDamageFutureTotalLabel == null) {
			ivjReportsDamageFutureTotalLabel = new JLabel();
			ivjReportsDamageFutureTotalLabel.setName(
				"reports_damage_future_total_label");
			// The same key labels the total here and the rent damage row of the rent section.
			ivjReportsDamageFutureTotalLabel.setText(
				ReportMessages.getString("hpschaden100kap"));
		}
		return ivjReportsDamageFutureTotalLabel;
	}

	/**
		* Return the ReportsDamageIvLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageIvLabel() {
		if (ivjReportsDamageIvLabel == null) {
			ivjReportsDamageIvLabel = new JLabel();
			ivjReportsDamageIvLabel.setName(
				"reports_damage_iv_label");
			// Caption for row 0 of the regress grid, paired with RegressIv.
			ivjReportsDamageIvLabel.setText(
				ReportMessages.getString("iv"));
		}
		return ivjReportsDamageIvLabel;
	}

	/**
		* Return the ReportsDamageKvLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageKvLabel() {
		if (ivjReportsDamageKvLabel == null) {
			ivjReportsDamageKvLabel = new JLabel();
			ivjReportsDamageKvLabel.setName(
				"reports_damage_kv_label");
			// Caption for row 5 of the regress grid, paired with RegressKv.
			ivjReportsDamageKvLabel.setText(
				ReportMessages.getString("kv"));
		}
		return ivjReportsDamageKvLabel;
	}

	/**
		* Return the ReportsDamageMvLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageMvLabel() {
		if (ivjReportsDamageMvLabel == null) {
			ivjReportsDamageMvLabel = new JLabel();
			ivjReportsDamageMvLabel.setName(
				"reports_damage_mv_label");
			// Caption for row 3 of the regress grid, paired with RegressMv.
			ivjReportsDamageMvLabel.setText(
				ReportMessages.getString("mv"));
		}
		return ivjReportsDamageMvLabel;
	}

	/**
		* Return the ReportsDamageOtherLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageOtherLabel() {
		if (ivjReportsDamageOtherLabel == null) {
			ivjReportsDamageOtherLabel = new JLabel();
			ivjReportsDamageOtherLabel.setName(
				"reports_damage_other_label");
			// Caption for row 6 of the regress grid, the row that also carries the regress total.
			ivjReportsDamageOtherLabel.setText(
				ReportMessages.getString("weitere"));
		}
		return ivjReportsDamageOtherLabel;
	}

	/**
		* Return the ReportsDamageUvgLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageUvgLabel() {
		if (ivjReportsDamageUvgLabel == null) {
			ivjReportsDamageUvgLabel = new JLabel();
			ivjReportsDamageUvgLabel.setName(
				"reports_damage_uvg_label");
			// Caption for row 1 of the regress grid, paired with RegressUvg.
			ivjReportsDamageUvgLabel.setText(
				ReportMessages.getString("uvg"));
		}
		return ivjReportsDamageUvgLabel;
	}

	/**
		* Return the ReportsDamageUvgzLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getReportsDamageUvgzLabel() {
		if (ivjReportsDamageUvgzLabel == null) {
			ivjReportsDamageUvgzLabel = new JLabel();
			ivjReportsDamageUvgzLabel.setName(
				"reports_damage_uvgz_label");
			// Caption for row 2 of the regress grid, paired with RegressUvz.
			ivjReportsDamageUvgzLabel.setText(
				ReportMessages.getString("uvgz"));
		}
		return ivjReportsDamageUvgzLabel;
	}

	/**
		* Return the RsDirektschaden property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRsDirektschaden() {
		if (ivjRsDirektschaden == null) {
			ivjRsDirektschaden = new IntegerField();
			// Filled from the model object "rsdirectdamage" under the key "damageincrente",
			// whatever the current damage kind.
			ivjRsDirektschaden.setName("RS_Direktschaden");
			ivjRsDirektschaden.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRsDirektschaden.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRsDirektschaden.setEditable(false);
			ivjRsDirektschaden.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRsDirektschaden;
	}

	/**
		* Return the RsSchaden property value.
		* @return ifactory.leonardo.gui.IntegerField
		*/
	private IntegerField getRsSchaden() {
		if (ivjRsSchaden == null) {
			ivjRsSchaden = new IntegerField();
			// Filled from the model object "damageincrente" under the same key, whatever the
			// current damage kind.
			ivjRsSchaden.setName("RS_Schaden");
			ivjRsSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjRsSchaden.setPreferredSize(
				GuiKonstanten.FIELD_DIM);
			ivjRsSchaden.setEditable(false);
			ivjRsSchaden.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjRsSchaden;
	}

	/**
		* Return the TeilungsregelLabel property value.
		* @return javax.swing.JLabel
		*/
	private JLabel getTeilungsregelLabel() {
		if (ivjTeilungsregelLabel == null) {
			ivjTeilungsregelLabel = new JLabel();
			ivjTeilungsregelLabel.setName("teilungsregel_label");
			// Caption for the partition rule field in row 1 of JPanel21.
			ivjTeilungsregelLabel.setText(
				ReportMessages.getString("teilungsregel"));
		}
		return ivjTeilungsregelLabel;
	}

	/**
		* Initialize the class.
		*/
	private void initialize() {

		setName("ReportsDamageFuturePanel");
		setLayout(new GridBagLayout());

		GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
		constraintsFutureDamagePanel.gridx = 0;
		constraintsFutureDamagePanel.gridy = 0;
		// The three sections stack in rows 0 to 2 and all fill horizontally, so they share one
		// width.
		constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsFutureDamagePanel.weightx = 1.0;
		constraintsFutureDamagePanel.insets = new Insets(0, 4, 0, 4);
		add(getFutureDamagePanel(), constraintsFutureDamagePanel);

		GridBagConstraints constraintsReducedFutureDamagePanel = new GridBagConstraints();
		constraintsReducedFutureDamagePanel.gridx = 0;
		constraintsReducedFutureDamagePanel.gridy = 2;
		constraintsReducedFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsReducedFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsReducedFutureDamagePanel.weightx = 1.0;
		// Only this section gets weighty 1.0. It takes any extra height, which keeps the two
		// sections above it at their preferred heights at the top.
		constraintsReducedFutureDamagePanel.weighty = 1.0;
		constraintsReducedFutureDamagePanel.insets = new Insets(0, 4, 4, 4);
		add(getReducedFutureDamagePanel(), constraintsReducedFutureDamagePanel);

		GridBagConstraints constraintsRentenschadenPanel = new GridBagConstraints();
		constraintsRentenschadenPanel.gridx = 0;
		// Added last but placed in row 1, between the future damage section and the reduced
		// section.
		constraintsRentenschadenPanel.gridy = 1;
		constraintsRentenschadenPanel.fill = GridBagConstraints.HORIZONTAL;

		constraintsRentenschadenPanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsRentenschadenPanel.weightx = 1.0;
		constraintsRentenschadenPanel.insets = new Insets(0, 4, 0, 4);
		add(getRentenschadenPanel(), constraintsRentenschadenPanel);

		setBackground(Color.MAGENTA);
	}

	/**
	 * Reacts to updates from model
	 */
	@Override
	public void objectChanged(NamedObject object) {

	}

	/**
	 * Reacts on printing the overall report.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {

		// Instance variant of the static printBody. It uses the report as parent and reads the
		// inherited fManager and this panel's fDamageKind and fPersonID in place of arguments.
		PrinterObjectContainer body = new PrinterObjectContainer(report);

		ReportUtilities lUtils = new ReportUtilities(fManager);

		// Null until one of the four kind checks below matches.
		String lDamageTitle = null;

		// Same title branches as the static variant. With an unset or unknown kind, the title
		// prints as "null" before the separator.
		if ("damageincome".equals(fDamageKind)) {
			lDamageTitle = PrintMessages.getString("death.auserwerb");
		} else if ("damagehouse".equals(fDamageKind)) {
			lDamageTitle = PrintMessages.getString("death.haushaltsfuhrung");
		} else if ("damagerente".equals(fDamageKind)) {
			lDamageTitle = PrintMessages.getString("death.ausrenten");
		}

		else if ("damagekonkret".equals(fDamageKind)) {
			lDamageTitle = PrintMessages.getString("details.konkreterbetrag");
		}

		// The sections below follow the same order and calls as the static variant, so both
		// produce the same layout for equal state.
		ReportUtilities.printTitle(
				body,
				lDamageTitle
				+ " - "
				+ PrintMessages.getString("death.ubersicht"));

		// Anschrift:
		lUtils.printBillingBox(body, fPersonID);

		// panel Zukünftig:
		lUtils.printFutureSchadenberechnung(body, fDamageKind, fPersonID);

		// panel Rentenschaden (Quotenberechnung)
		lUtils.printRentenschaden(body, fPersonID);

		//panel Ersatzpflichtiger Schaden (Regresse)
		lUtils.printMethodBErsatzpflichtigerSchaden(body, fDamageKind, fPersonID);

		// The returned container has not been printed yet. The caller decides what happens to it.
		return body;
	}

	/**
		* @param damageKind java.lang.String
		*/
	public void setDamageKind(String damageKind) {
		// Only stores the kind and does not refresh. Call this before setPersonID(), or call
		// updateControls() afterwards, or the fields keep values for the old kind.
		fDamageKind = damageKind;

	}

	/**
		* @param personID java.lang.String
		*/
	public void setPersonID(String personID) {

		// Stored before the refresh because updateControls() branches on this field. Passing null
		// clears the person-dependent fields.
		fPersonID = personID;

		// Refreshes right away, using whatever damage kind is set at this moment.
		updateControls();

	}

	/**
		* Fills the fields from the model for the current damage kind and person.
		*/
	public void updateControls() {

		// Initialisieren globaler lokaler Variablen //
		NamedObject namedObj;
		// Holds boxed values for the quota and the reduced shares, which come from attribute
		// lookups.
		Number number;
		// Holds primitive results of getPersonalFutureValue(). Each one is boxed through
		// MathUtils.newFloat before it reaches a field.
		float value;

		// Quoten-Attribute (Haftungsquote, Teilungsregel) //
		// Haftungsquote
		namedObj =
			fManager.findObject(
				Queries.getQuotaName(fDamageKind));
		// The quota object is found by the name Queries.getQuotaName gives for the kind. Its
		// "quota" attribute is read without a person, so this runs even when fPersonID is null.
		number =
			(Number) namedObj.getAttribute(
				"quota",
				fDamageKind);
		// The quota and partition rule are set before the person check, so they stay filled when
		// the rest is cleared.
		getLiabilityQuota().setValue(number);
		// Teilungsregel
		getPartitionRule().setText(getTeilungsregelString());

		// Every lookup below needs a person. Without one, the else branch blanks the fifteen
		// person-dependent fields.
		if (fPersonID != null) {

			// zukünftiger Schaden (Bus, ohne VL) Wert //
			// Auserwerb
			namedObj =
				fManager.findObject(
					fDamageKind);
			// The object is looked up by the damage kind itself, so the total follows whichever
			// kind is set.
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			// The two rent damage fields set next read from "damageincrente" and "rsdirectdamage"
			// under the key "damageincrente", so they show the same figures whatever the damage
			// kind.
			getdamageincome().setValue(MathUtils.newFloat(value));
			// Auserwerb Rentenschaden
			getRsSchaden().setValue(MathUtils.newFloat(fManager
					.findObject("damageincrente")
					.getPersonalFutureValue(fPersonID,
							"damageincrente")));
			// Auserwerb OHNE Rente
			getRsDirektschaden().setValue(MathUtils.newFloat(fManager
					.findObject("rsdirectdamage")
					.getPersonalFutureValue(fPersonID,
							"damageincrente")));
			// zukünftiger Schaden (Bus, ohne VL) Teilungsregel //
			// IV
			namedObj =
				fManager.findObject(
					"regressiv");
			// The eight regress objects and "directdamage" below are each queried under the
			// current kind, one object per field, with the same call pattern.
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressIv().setValue(MathUtils.newFloat(value));
			// UVG
			namedObj =
				fManager.findObject(
					"regressuvg");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressUvg().setValue(MathUtils.newFloat(value));
			// UVZ
			namedObj =
				fManager.findObject(
					"regressuvz");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressUvz().setValue(MathUtils.newFloat(value));
			// MV
			namedObj =
				fManager.findObject(
					"regressmv");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressMv().setValue(MathUtils.newFloat(value));
			// BV
			namedObj =
				fManager.findObject(
					"regressbv");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressBv().setValue(MathUtils.newFloat(value));
			// KV
			namedObj =
				fManager.findObject(
					"regresskv");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressKv().setValue(MathUtils.newFloat(value));
			// Weitere
			namedObj =
				fManager.findObject(
					"regressother");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			getRegressOther().setValue(MathUtils.newFloat(value));
			// Regresse Total
			namedObj =
				fManager.findObject(
					"regress");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			// The regress total comes from its own model object "regress". It is not summed here
			// from the seven fields above.
			getRegress().setValue(MathUtils.newFloat(value));
			// zukünftiger Schaden (Bus, ohne VL) direkter Schaden //
			namedObj =
				fManager.findObject(
					"directdamage");
			value =
				namedObj.getPersonalFutureValue(
					fPersonID,
					fDamageKind);
			// Last value of the unreduced section. The reduced shares below are read from quota
			// objects instead.
			getdirectdamage().setValue(MathUtils.newFloat(value));
			// Gesamtschaden gerecht. Anteil //
			// Gesamtschaden
			namedObj =
				fManager.findObject(
					Queries.getQuotaName(fDamageKind));
			// Reduced total = the share for the current kind, plus the "damageincrente" share for
			// "damageincome". For example, 80000 plus 20000 shows 100000.
			number =
				(Number) namedObj.getPersonalAttribute(
					fPersonID,
					"futurevaluedamage",
					fDamageKind);

			// Besides the current kind's quota object, this branch queries a second quota object,
			// named by Queries.getQuotaName("damageincrente"), under the key "damageincrente".
			if ("damageincome".equals(fDamageKind)) {
				namedObj =
					fManager.findObject(
						Queries.getQuotaName(
							"damageincrente"));
				// MathUtils.addNumber combines the two boxed shares into the single Number the
				// field shows.
				number = MathUtils.addNumber(
						number,
						(Number)
							namedObj.getPersonalAttribute(
								fPersonID,
								"futurevaluedamage",
								"damageincrente"));
			}

			// Receives either the single-kind share or the combined one, depending on the branch
			// above.
			getReducedTotalDamage().setValue(number);
			// direkter gerecht. Anteil //
			namedObj =
				fManager.findObject(
					Queries.getQuotaName(fDamageKind));

			// The quota object is looked up again for the current kind, because the branch above
			// may have reassigned namedObj to the rent quota object.
			number =
				(Number) namedObj.getPersonalAttribute(
					fPersonID,
					"futurevaluedirect",
					fDamageKind);
			// The "damageincrente" share is added to the direct share only for "damageincome". For
			// other kinds this field shows only the current kind's share, as do the total and
			// regress fields.
			if ("damageincome".equals(fDamageKind)) {
				namedObj =
					fManager.findObject(
						Queries.getQuotaName(
							"damageincrente"));
				// Same combination as for the total, applied to the "futurevaluedirect" attribute.
				number = MathUtils.addNumber(
						number,
						(Number)
							namedObj.getPersonalAttribute(
								fPersonID,
								"futurevaluedirect",
								"damageincrente"));
			}
			// Middle row of the reduced section.
			getReducedDirectDamage().setValue(number);

			// Regress gerecht. Anteil //
			namedObj =
				fManager.findObject(
					Queries.getQuotaName(fDamageKind));

			// Like the total, the regress share adds the "damageincrente" part for "damageincome".
			number =
				(Number) namedObj.getPersonalAttribute(
					fPersonID,
					"futurevalueregress",
					fDamageKind);

			// namedObj was fetched again just above for the current kind, so this branch once more
			// switches it to the rent quota object.
			if ("damageincome".equals(fDamageKind)) {
				namedObj =
					fManager.findObject(
						Queries.getQuotaName(
							"damageincrente"));
				// Same combination, applied to the "futurevalueregress" attribute.
				number = MathUtils.addNumber(
						number,
						(Number)
							namedObj.getPersonalAttribute(
								fPersonID,
								"futurevalueregress",
								"damageincrente"));
			}
			// Bottom row of the reduced section and the last field set for a known person.
			getReducedRegressValue().setValue(number);

		} else {
			
			// Clears all fifteen person-dependent fields, the same set the branch above fills. The
			// quota and partition rule keep the values set before the check.
			getdamageincome().setValue((Float) null);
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
			getRsSchaden().setValue((Float) null);
			getRsDirektschaden().setValue((Float) null);
		}
	}

	/**
	 * updates the congruence preference of the controller
	 */
	@Override
	public void updateFromPrefs() {
		// The inherited preference update runs first.
		super.updateFromPrefs();
		// Set after the super call, so the controller's congruence ends as this panel's current
		// damage kind.
		fController.setCongruence(fDamageKind);
	}
}
