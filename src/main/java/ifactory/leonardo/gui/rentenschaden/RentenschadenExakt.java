/*
 * Implements a modal dialog for entering exact pension-damage amounts. Each amount exists for AHV
 * and BV, as a hypothetical value and a partial pension, and optionally a second Ab2026 column of
 * the same fields. Each section's difference and the overall total are derived from these fields
 * and shown read-only. Each Bestimm button opens a calculation sub-dialog whose result fills the
 * field, and a check icon appears when the field matches the freshly computed result. The call
 * order is: construction and initialize build the UI lazily through the getters, updateFromPrefs
 * loads stored values and attaches listeners, edits reach actionPerformed, and button commands
 * reach processCommand. saveAll stores the raw fields as validincome attributes, and handleOk also
 * writes combined sums into the rs_damageincome timeline.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFPlaceholderPanel;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Relies on fields inherited from ObjectSpaceDialog: it reads fManager and fController, and on OK
 * it sets fResult and fOK. Every component is created on first access by its getter, so a getter
 * may run during layout, during updates or during loading, and always returns the same instance.
 */
public class RentenschadenExakt extends ObjectSpaceDialog implements ActionListener {

	/**
	 * Attribute keys on the validincome timeline. saveAll writes the eight fields under these keys
	 * and updateFromPrefs reads them back. Both methods pair each field with the same key, so a
	 * change to one pairing must be made in both methods or values will land in the wrong field
	 * after reload.
	 */
	private final static String RENE_TEILRBV = "rene-teilrbv";

	private final static String RENE_TEILRAHV = "rene-teilrahv";

	private final static String RENE_HYPOBV = "rene-hypobv";

	private final static String RENE_HYPOAHV = "rene-hypoahv";

	private final static String RENE_TEILRBV_AB2026 = "rene-teilrbv-ab2026";

	private final static String RENE_TEILRAHV_AB2026 = "rene-teilrahv-ab2026";

	private final static String RENE_HYPOBV_AB2026 = "rene-hypobv-ab2026";

	private final static String RENE_HYPOAHV_AB2026 = "rene-hypoahv-ab2026";

	// values from manager (EUF)
	private Float fEUF;

	/**
	 * Sum of the AHV and BV hypothetical fields, set only in handleOk. It stays null until OK is
	 * pressed, and it is also null when both fields are empty.
	 */
	private Integer fLeistungen;
	/**
	 * Sum of the AHV and BV partial-pension fields, set only in handleOk with the same null rules
	 * as fLeistungen.
	 */
	private Integer fTeilrenten;

	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JPanel ivjRentenschadenPanelExakt = null;
	private javax.swing.JPanel ivjRentenschadenPanelExaktAhv = null;
	private javax.swing.JLabel ivjJLabel1 = null;
	private javax.swing.JLabel ivjJLabel2 = null;
	private javax.swing.JLabel ivjJLabel3 = null;
	/**
	 * Each input or result field has an Ab2026 twin. The twins are always created, because the
	 * update and check methods read them unconditionally, but they are added to the layout only
	 * when hasAdditional2026Fields is true.
	 */
	private ifactory.leonardo.gui.IntegerField ivjReneRentAhv = null;
	private ifactory.leonardo.gui.IntegerField ivjReneRentAhvAb2026 = null;
	private javax.swing.JPanel ivjRentenschadenPanelExaktBv = null;
	private javax.swing.JLabel ivjJLabel4 = null;
	private javax.swing.JLabel ivjJLabel5 = null;
	private javax.swing.JLabel ivjJLabel6 = null;
	private ifactory.leonardo.gui.IntegerField ivjReneHypoAhv = null;
	private ifactory.leonardo.gui.IntegerField ivjReneHypoAhvAb2026 = null;
	private ifactory.leonardo.gui.IntegerField ivjReneHypoBv = null;
	private ifactory.leonardo.gui.IntegerField ivjReneHypoBvAb2026 = null;
	private ifactory.leonardo.gui.IntegerField ivjReneRentBv = null;
	private ifactory.leonardo.gui.IntegerField ivjReneRentBvAb2026 = null;
	private ifactory.leonardo.gui.IntegerField ivjReneTeilrAhv = null;
	private ifactory.leonardo.gui.IntegerField ivjReneTeilrAhvAb2026 = null;
	private ifactory.leonardo.gui.IntegerField ivjReneTeilrBv = null;
	private ifactory.leonardo.gui.IntegerField ivjReneTeilrBvAb2026 = null;
	private javax.swing.JLabel ivjJLabel7 = null;
	private javax.swing.JPanel ivjJPanel1 = null;
	/**
	 * Read-only total fields, filled by updateTotal and updateTotalAb2026 as the AHV difference
	 * plus the BV difference.
	 */
	private ifactory.leonardo.gui.IntegerField ivjReneRentTotal = null;
	private ifactory.leonardo.gui.IntegerField ivjReneRentTotalAb2026 = null;
	private com.calbetra.swing.IFButton ivjBestimmHypoAHV = null;
	private com.calbetra.swing.IFButton ivjBestimmHypoBV = null;
	private com.calbetra.swing.IFButton ivjBestimmTeilAHV = null;
	private com.calbetra.swing.IFButton ivjBestimmTeilBV = null;
	/**
	 * Selects the BV method. Index 0 is the first item added in initialize and index 1 is the
	 * second, and openHypoBV, openTeilBV and the icon checks branch on that index. Its position is
	 * stored as the rene-bvtype attribute.
	 */
	private JComboBox<String> ivjPrimatCombo = null;
	private com.calbetra.swing.IFButton ivjCancelButton = null;
	private com.calbetra.swing.IFButton ivjOKButton = null;
	/**
	 * Starts disabled and is enabled whenever a field changes through an edit or a sub-dialog.
	 * saveAll disables it again.
	 */
	private com.calbetra.swing.IFButton saveButton;
	private JPanel cancelButtonPanel;
	private JPanel okButtonPanel;
	private JPanel saveButtonPanel;
	private JPanel buttonsPanel;
	/**
	 * Fills the button column of the total row so that its width follows the widest Bestimm
	 * button.
	 */
	private IFPlaceholderPanel ivjPlaceholder;
	/**
	 * Receives icon updates after saving or exporting. The no-argument constructor leaves it null.
	 */
	private DamagePositionsIncomePanel damagePositionsIncomePanel;

	/**
	 * Decided once in initialize from the manager. It controls whether the Ab2026 columns and the
	 * heading label are laid out, whether OK also needs Ab2026 data, and whether Ab2026 values
	 * take part in icon checks and export.
	 */
	private boolean hasAdditional2026Fields;
	/**
	 * True only when the system property bigfont is exactly "true". It shifts the Ab2026 heading
	 * by 5 pixels.
	 */
	private boolean bigFont;

	/**
	 * Extra pixels added to a Bestimm button's preferred width next to the icon width.
	 */
	private final static int MARGIN_OFFSET = 5;

	/**
	 * Builds the dialog without an owner frame, manager or income panel, so
	 * damagePositionsIncomePanel stays null.
	 */
	public RentenschadenExakt() {
		super();
		initialize();
	}

	/**
	 * fManager must be assigned before initialize runs, because initialize passes it to the
	 * utility that decides hasAdditional2026Fields, and the whole layout depends on that flag.
	 */
	public RentenschadenExakt(Frame owner, DamagePositionsIncomePanel damagePositionIncomePanel, ObjectSpaceManager manager) {
		super(owner);
		fManager = manager;
		damagePositionsIncomePanel = damagePositionIncomePanel;
		initialize();
	}

	/**
	 * Handles edits in the eight input fields and selection changes in the primat combo. Each
	 * branch recomputes the affected section difference and the total, enables Save, and rechecks
	 * the icon of the edited row. The Ab2026 twin of a field is handled exactly like the base
	 * field.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {

		if (ev.getSource() == getReneHypoAhv() || ev.getSource() == getReneHypoAhvAb2026()) {
			updateAHV();
			updateTotal();
			getSaveButton().setEnabled(true);
			updateHypoAhvIcon();
		} else if (ev.getSource() == getReneTeilrAhv() || ev.getSource() == getReneTeilrAhvAb2026()) {
			updateAHV();
			updateTotal();
			getSaveButton().setEnabled(true);
			updateTeilAhvIcon();
		} else if (ev.getSource() == getReneHypoBv() || ev.getSource() == getReneHypoBvAb2026()) {
			updateBV();
			updateTotal();
			getSaveButton().setEnabled(true);
			updateHypoBvIcon();
		} else if (ev.getSource() == getReneTeilrBv() || ev.getSource() == getReneTeilrBvAb2026()) {
			updateBV();
			updateTotal();
			getSaveButton().setEnabled(true);
			updateTeilBvIcon();
		} else if (ev.getSource() == getPrimatCombo()) {
			// A change of BV method clears the base hypothetical and partial BV fields and removes
			// both BV icons. A value computed under the other method therefore does not stay in
			// place; the Ab2026 BV fields are not cleared here.
			getReneHypoBv().setValue((Integer) null);
			getReneTeilrBv().setValue((Integer) null);
			updateIcon(false, getBestimmHypoBV());
			updateIcon(false, getBestimmTeilBV());
			updateBV();
			updateTotal();
			getSaveButton().setEnabled(true);
		}
	}

	/**
	 * @return the EUF, or 100 if none is set
	 */
	public Float calculateEUF() {
		// Returns the EUF loaded in updateFromPrefs, defaulting to 100 when RS.EUF was undeclared.
		// For example, a null fEUF gives 100.0.
		return fEUF != null ? fEUF : Float.valueOf(100f);
	}

	/**
	 * Check if the damaged is fully invalid (100%) for all of his/her life: every period must start with 100%
	 * and every unit of the period must have 100%.
	 * It returns false on the first value that is not 100%.
	 * @return
	 */
	private boolean isFullInvalidityPercent() {
		// Reads the incomedamagepercent timeline, and requires each period's startvalue and every
		// per-unit fullunitvalue to equal 100. The result picks the Voll or the Teilweise partial
		// AHV dialog.
		PeriodalTimeline percentTimeline = (PeriodalTimeline) fManager.findObject("incomedamagepercent");
		Float f = 100f;
		for (int i = 0; i < percentTimeline.getPeriodCount(); i++) {
			var period = percentTimeline.getPeriod(i);
			var val2 = period.getAttribute("startvalue");
			// Float.equals is true only for another Float with the same value, so a stored value
			// of another numeric type counts as not 100, and so does a null value.
			if (!f.equals(val2)) {
				return false;
			}
			var numOfUnits = period.getNumberOfUnits();
			for (int j = 0; j < numOfUnits; j++) {
				var val1 = period.getAttribute("fullunitvalue", j);
				if (!f.equals(val1)) {
					return false;
				}
			}
		}
		// A timeline with no periods passes every check and yields true.
		return true;
	}

	/**
	 * Return a new ivjBestimmHypoAHV property value.
	 *
	 * @return com.calbetra.swing.IFButton
	 */
	private com.calbetra.swing.IFButton getBestimmHypoAHV() {
		
		if (ivjBestimmHypoAHV == null) {
			ivjBestimmHypoAHV = new com.calbetra.swing.IFButton();
			ivjBestimmHypoAHV.setName("BestimmHypoAHV");
			ivjBestimmHypoAHV.setText(InputMessages.getString("rentenschaden.exakt.ahv.button1"));
			ivjBestimmHypoAHV.setActionCommand("HYPOAHV");
			// Widens the button in advance so that setting or clearing the check icon later does
			// not change its size. For example, a text width of 120 with a 16-pixel icon gives a
			// preferred width of 120 + 16 + 5 = 141.
			Dimension dim = ivjBestimmHypoAHV.getPreferredSize();
			// calculate minimum width (icon + margin):
			ivjBestimmHypoAHV.setPreferredSize(
				new Dimension(
					dim.width + Images.VI_ICON.getIconWidth() + MARGIN_OFFSET,
					dim.height)); //assumes icon is same height as button text)
		}
		return ivjBestimmHypoAHV;
	}

	/**
	 * Return a new ivjBestimmHypoBV property value.
	 *
	 * @return com.calbetra.swing.IFButton
	 */
	private com.calbetra.swing.IFButton getBestimmHypoBV() {
		
		if (ivjBestimmHypoBV == null) {
			ivjBestimmHypoBV = new com.calbetra.swing.IFButton();
			ivjBestimmHypoBV.setName("BestimmHypoBV");
			ivjBestimmHypoBV.setText(InputMessages.getString("rentenschaden.exakt.bv.button1"));
			ivjBestimmHypoBV.setActionCommand("HYPOBV");
			// Same width reservation as the AHV hypothetical button, so the icon fits without
			// relayout.
			Dimension dim = ivjBestimmHypoBV.getPreferredSize();
			// calculate minimum width (icon + margin):
			ivjBestimmHypoBV.setPreferredSize(
				new Dimension(
					dim.width + Images.VI_ICON.getIconWidth() + MARGIN_OFFSET,
					dim.height)); //assumes icon is same height as button text)
		}
		return ivjBestimmHypoBV;
	}

	/**
	 * Return a new ivjBestimmTeilAHV property value.
	 *
	 * @return com.calbetra.swing.IFButton
	 */
	private com.calbetra.swing.IFButton getBestimmTeilAHV() {
		
		if (ivjBestimmTeilAHV == null) {
			ivjBestimmTeilAHV = new com.calbetra.swing.IFButton();
			ivjBestimmTeilAHV.setName("BestimmTeilAHV");
			ivjBestimmTeilAHV.setText(InputMessages.getString("rentenschaden.exakt.ahv.button2"));
			ivjBestimmTeilAHV.setActionCommand("TEILAHV");
			// Same width reservation, so the icon added by updateTeilAhvIcon fits.
			Dimension dim = ivjBestimmTeilAHV.getPreferredSize();
			// calculate minimum width (icon + margin):
			ivjBestimmTeilAHV.setPreferredSize(
				new Dimension(
					dim.width + Images.VI_ICON.getIconWidth() + MARGIN_OFFSET,
					dim.height)); //assumes icon is same height as button text)
		}
		return ivjBestimmTeilAHV;
	}

	/**
	 * Return a new ivjBestimmTeilBV property value.
	 *
	 * @return com.calbetra.swing.IFButton
	 */
	private com.calbetra.swing.IFButton getBestimmTeilBV() {
		
		if (ivjBestimmTeilBV == null) {
			ivjBestimmTeilBV = new com.calbetra.swing.IFButton();
			ivjBestimmTeilBV.setName("BestimmTeilBV");
			ivjBestimmTeilBV.setText(InputMessages.getString("rentenschaden.exakt.bv.button2"));
			ivjBestimmTeilBV.setActionCommand("TEILBV");
			// Same width reservation. The placeholder in the total row also takes its size from
			// this button.
			Dimension dim = ivjBestimmTeilBV.getPreferredSize();
			// calculate minimum width (icon + margin):
			ivjBestimmTeilBV.setPreferredSize(
				new Dimension(
					dim.width + Images.VI_ICON.getIconWidth() + MARGIN_OFFSET,
					dim.height)); //assumes icon is same height as button text)
		}
		return ivjBestimmTeilBV;
	}

	/**
	 * Return the CancelButton property value.
	 *
	 * @return com.calbetra.swing.IFButton
	 */
	private com.calbetra.swing.IFButton getCancelButton() {
		
		if (ivjCancelButton == null) {
			ivjCancelButton = new com.calbetra.swing.IFButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(InputMessages.getString("rentenschaden.exakt.button.abbrechen"));
			// The CANCEL command is not matched in processCommand, so it goes to the superclass
			// handler.
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	/**
	 * Return the JDialogContentPane property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJDialogContentPane() {
		
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new javax.swing.JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			// Row 0 holds the Ab2026 heading (only when the extra fields exist), row 1 the main
			// panel spanning two columns, and row 2 the buttons, right-aligned in column 1.
			ivjJDialogContentPane.setLayout(new GridBagLayout());
			if(hasAdditional2026Fields) {
				int bigFontOffset = bigFont ? 5: 0;
				// A language other than German shifts the heading 35 pixels further right. For
				// example, big font with a non-German locale gives a left inset of 155 + 5 + 35 =
				// 195.
				int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 35;
				var gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0;
				gridBagConstraints.gridwidth = 2;
				gridBagConstraints.anchor = GridBagConstraints.SOUTH;
				// The negative bottom inset pulls the heading 10 pixels down toward the panel
				// below it.
				gridBagConstraints.insets = new Insets(0, 155+bigFontOffset + langOffset, -10, 0);
				ivjJDialogContentPane.add(new JLabel(InputMessages.getString("ab2026")), gridBagConstraints);
				
			}
			// Row 1 always holds the main panel, whether or not the heading row is present.
			GridBagConstraints constraintsRentenschadenPanelExakt = new GridBagConstraints();
			constraintsRentenschadenPanelExakt.gridx = 0;
			constraintsRentenschadenPanelExakt.gridy = 1;
			constraintsRentenschadenPanelExakt.gridwidth = 2;
			constraintsRentenschadenPanelExakt.insets = new java.awt.Insets(8, 12, 4, 12);
			ivjJDialogContentPane.add(getRentenschadenPanelExakt(), constraintsRentenschadenPanelExakt);

			// Column 1 with weight 1 and EAST anchor pushes the button strip to the right edge
			// under the main panel.
			GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 1;
			constraintsJPanel4.gridy = 2;
			constraintsJPanel4.anchor = GridBagConstraints.EAST;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.insets = new java.awt.Insets(4, 12, 12, 21);
			ivjJDialogContentPane.add(getButtonsPanel(), constraintsJPanel4);
		}
		return ivjJDialogContentPane;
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
			ivjJLabel1.setText(InputMessages.getString("rentenschaden.exakt.ahv.hypo"));
		}
		return ivjJLabel1;
	}

	/**
	 * Return the JLabel2 property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel2() {
		
		if (ivjJLabel2 == null) {
			ivjJLabel2 = new javax.swing.JLabel();
			ivjJLabel2.setName("JLabel2");
			ivjJLabel2.setText(InputMessages.getString("rentenschaden.exakt.ahv.teilr"));
		}
		return ivjJLabel2;
	}

	/**
	 * Return the JLabel3 property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel3() {
		
		if (ivjJLabel3 == null) {
			ivjJLabel3 = new javax.swing.JLabel();
			ivjJLabel3.setName("JLabel3");
			ivjJLabel3.setText(InputMessages.getString("rentenschaden.exakt.ahv.rent"));
		}
		return ivjJLabel3;
	}

	/**
	 * Return the JLabel4 property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel4() {
		
		if (ivjJLabel4 == null) {
			ivjJLabel4 = new javax.swing.JLabel();
			ivjJLabel4.setName("JLabel4");
			ivjJLabel4.setText(InputMessages.getString("rentenschaden.exakt.bv.hypo"));
		}
		return ivjJLabel4;
	}

	/**
	 * Return the JLabel5 property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel5() {
		
		if (ivjJLabel5 == null) {
			ivjJLabel5 = new javax.swing.JLabel();
			ivjJLabel5.setName("JLabel5");
			ivjJLabel5.setText(InputMessages.getString("rentenschaden.exakt.bv.teilr"));
		}
		return ivjJLabel5;
	}

	/**
	 * Return the JLabel6 property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel6() {
		
		if (ivjJLabel6 == null) {
			ivjJLabel6 = new javax.swing.JLabel();
			ivjJLabel6.setName("JLabel6");
			ivjJLabel6.setText(InputMessages.getString("rentenschaden.exakt.bv.rent"));
		}
		return ivjJLabel6;
	}

	/**
	 * Return the JLabel7 property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel7() {
		
		if (ivjJLabel7 == null) {
			ivjJLabel7 = new javax.swing.JLabel();
			ivjJLabel7.setName("JLabel7");
			ivjJLabel7.setText(InputMessages.getString("rentenschaden.exakt.total"));
		}
		return ivjJLabel7;
	}

	/**
	 * Return the JPanel1 property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel1() {
		
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			// The total row uses the same column positions as the section panels above it: label,
			// then base total at gridx 1, then the Ab2026 total at gridx 2, then the placeholder
			// at gridx 3.
			ivjJPanel1.setBorder(new IFUntitledBorder());
			ivjJPanel1.setLayout(new java.awt.GridBagLayout());

			GridBagConstraints constraintsJLabel7 = new GridBagConstraints();
			constraintsJLabel7.gridx = 0;
			constraintsJLabel7.gridy = 0;
			constraintsJLabel7.insets = new java.awt.Insets(8, 8, 8, 8);
			ivjJPanel1.add(getJLabel7(), constraintsJLabel7);

			GridBagConstraints constraintsReneRentTotal = new GridBagConstraints();
			constraintsReneRentTotal.gridx = 1;
			constraintsReneRentTotal.gridy = 0;
			constraintsReneRentTotal.anchor = GridBagConstraints.EAST;
			constraintsReneRentTotal.weightx = 1.0;
			constraintsReneRentTotal.insets = new java.awt.Insets(8, 8, 8, 0);
			ivjJPanel1.add(getReneRentTotal(), constraintsReneRentTotal);
			if(hasAdditional2026Fields) {
				// GridBagLayout copies constraints when a component is added, so the same
				// constraints object can be changed and reused for the Ab2026 total.
				constraintsReneRentTotal.gridx = 2;
				constraintsReneRentTotal.insets = new java.awt.Insets(8, 15, 8, 0);
				ivjJPanel1.add(getReneRentTotalAb2026(), constraintsReneRentTotal);
			}
			GridBagConstraints constraintsPlaceholder = new GridBagConstraints();
			// The placeholder is always at gridx 3. Without Ab2026 fields, gridx 2 stays empty and
			// GridBagLayout gives it no width.
			constraintsPlaceholder.gridx = 3;
			constraintsPlaceholder.gridy = 0;
			constraintsPlaceholder.insets = new java.awt.Insets(8, 16, 8, 8);
			ivjJPanel1.add(getPlaceholder(), constraintsPlaceholder);
		}
		return ivjJPanel1;
	}

	/**
	 * Return the cancelButtonPanel property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getCancelButtonPanel() {
		
		if (cancelButtonPanel == null) {
			// Wraps the cancel button so that it fills its grid cell horizontally, like the Save
			// and OK wrappers.
			cancelButtonPanel = new JPanel();
			cancelButtonPanel.setName("cancelButtonPanel");
			cancelButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsCancelButton = new GridBagConstraints();
			constraintsCancelButton.gridx = 0;
			constraintsCancelButton.gridy = 0;
			constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsCancelButton.weightx = 1.0;
			cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);
		}
		return cancelButtonPanel;
	}

	private JPanel getOkButtonPanel() {
		
		if (okButtonPanel == null) {
			// Same wrapper pattern as the cancel panel, so the OK button fills its cell.
			okButtonPanel = new JPanel();
			okButtonPanel.setName("okButtonPanel");
			okButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsOKButton = new GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsOKButton.weightx = 1.0;
			okButtonPanel.add(getOKButton(), constraintsOKButton);
		}
		return okButtonPanel;
	}

	/**
	 * Return the buttonsPanel property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getButtonsPanel() {
		
		if (buttonsPanel == null) {
			buttonsPanel = new javax.swing.JPanel();
			buttonsPanel.setName("buttonsPanel");
			// Holds the Save, OK and Cancel wrappers in that left-to-right order.
			buttonsPanel.setLayout(getJPanel4GridLayout());
			buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
			buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
			buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
		}
		return buttonsPanel;
	}

	/**
	 * Create the layout of the buttons panel.
	 *
	 * @return java.awt.GridLayout
	 */
	private GridLayout getJPanel4GridLayout() {
		// The default GridLayout has 1 row. Because rows is nonzero, the column count of 2 is
		// ignored, and the 3 panels form one row of 3 equal cells separated by 2 pixels.
		GridLayout ivjJPanel4GridLayout = null;
		ivjJPanel4GridLayout = new GridLayout();
		ivjJPanel4GridLayout.setHgap(2);
		ivjJPanel4GridLayout.setColumns(2);
		return ivjJPanel4GridLayout;
	}

	/**
	 * Null until handleOk has run.
	 */
	public Integer getLeistungen() {
		return fLeistungen;
	}

	/**
	 * Return a new ivjOKButton property value.
	 *
	 * @return com.calbetra.swing.IFButton
	 */
	private com.calbetra.swing.IFButton getOKButton() {
		
		if (ivjOKButton == null) {
			ivjOKButton = new com.calbetra.swing.IFButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText(InputMessages.getString("rentenschaden.exakt.button.ok"));
			// Enabled later by updateTotal or updateTotalAb2026 once hasData, and hasAb2026Data
			// when needed, report values.
			ivjOKButton.setEnabled(false); // no data initially => disable Button
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	/**
	 *
	 * @return IFPlaceholderPanel
	 */
	private IFPlaceholderPanel getPlaceholder() {
		
		// The placeholder is transparent and copies its size from the partial-BV button.
		if (ivjPlaceholder == null) {
			ivjPlaceholder = new IFPlaceholderPanel();
			ivjPlaceholder.setName("Placeholder");
			ivjPlaceholder.setOpaque(false);

			// size taken by maximum sized button:
			ivjPlaceholder.setSource(getBestimmTeilBV());
		}
		return ivjPlaceholder;
	}

	/**
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getPrimatCombo() {
		// Items are added in initialize, and the selection is restored from rene-bvtype in
		// updateFromPrefs.
		if (ivjPrimatCombo == null) {
			ivjPrimatCombo = new JComboBox<>();
			ivjPrimatCombo.setName("PrimatCombo");
		}
		return ivjPrimatCombo;
	}

	/**
	 * Return the ReneHypoAhv property value.
	 *
	 * @return
	 */
	private ifactory.leonardo.gui.IntegerField getReneHypoAhv() {
		// Editable input for the AHV hypothetical value. It is right-aligned with 9 columns, like
		// the other fields.
		if (ivjReneHypoAhv == null) {
			ivjReneHypoAhv = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneHypoAhv.setName("rene_hypoahv");
			ivjReneHypoAhv.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneHypoAhv.setColumns(9);
		}
		return ivjReneHypoAhv;
	}

	/**
	 * Return the ReneHypoAhv Ab2026 property value.
	 *
	 * @return
	 */
	private ifactory.leonardo.gui.IntegerField getReneHypoAhvAb2026() {
		if (ivjReneHypoAhvAb2026 == null) {
			ivjReneHypoAhvAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneHypoAhvAb2026.setName("rene_hypoahvAb2026");
			ivjReneHypoAhvAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneHypoAhvAb2026.setColumns(9);
		}
		return ivjReneHypoAhvAb2026;
	}

	/**
	 * Return the ReneHypoBv property value.
	 *
	 * @return
	 */
	private ifactory.leonardo.gui.IntegerField getReneHypoBv() {
		if (ivjReneHypoBv == null) {
			ivjReneHypoBv = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneHypoBv.setName("rene_hypobv");
			ivjReneHypoBv.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneHypoBv.setColumns(9);
		}
		return ivjReneHypoBv;
	}

	/**
	 * Return the ReneHypoBv Ab2026 property value.
	 *
	 * @return
	 */
	private ifactory.leonardo.gui.IntegerField getReneHypoBvAb2026() {
		if (ivjReneHypoBvAb2026 == null) {
			ivjReneHypoBvAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneHypoBvAb2026.setName("rene_hypobvAb2026");
			ivjReneHypoBvAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneHypoBvAb2026.setColumns(9);
		}
		return ivjReneHypoBvAb2026;
	}

	/**
	 * Return the ReneRentAhv property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneRentAhv() {
		// Read-only result field, greyed with the control color. Only updateAHV writes it, as
		// hypothetical minus partial.
		if (ivjReneRentAhv == null) {
			ivjReneRentAhv = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneRentAhv.setName("rene_rentahv");
			ivjReneRentAhv.setBackground(SystemColor.control);
			ivjReneRentAhv.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneRentAhv.setColumns(9);
			ivjReneRentAhv.setEditable(false);
		}
		return ivjReneRentAhv;
	}

	/**
	 * Return the ReneRentAhv Ab2026 property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneRentAhvAb2026() {
		// Read-only Ab2026 twin, written by updateAHVAb2026.
		if (ivjReneRentAhvAb2026 == null) {
			ivjReneRentAhvAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneRentAhvAb2026.setName("rene_rentahvAb2026");
			ivjReneRentAhvAb2026.setBackground(SystemColor.control);
			ivjReneRentAhvAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneRentAhvAb2026.setColumns(9);
			ivjReneRentAhvAb2026.setEditable(false);
		}
		return ivjReneRentAhvAb2026;
	}

	/**
	 * Return the ReneRentBv property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneRentBv() {
		// Read-only BV difference, written by updateBV.
		if (ivjReneRentBv == null) {
			ivjReneRentBv = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneRentBv.setName("rene_rentbv");
			ivjReneRentBv.setBackground(SystemColor.control);
			ivjReneRentBv.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneRentBv.setColumns(9);
			ivjReneRentBv.setEditable(false);
		}
		return ivjReneRentBv;
	}

	/**
	 * Return the ReneRentBv Ab2026 property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneRentBvAb2026() {
		// Read-only Ab2026 BV difference, written by updateBVAb2026.
		if (ivjReneRentBvAb2026 == null) {
			ivjReneRentBvAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneRentBvAb2026.setName("rene_rentbvAb2026");
			ivjReneRentBvAb2026.setBackground(SystemColor.control);
			ivjReneRentBvAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneRentBvAb2026.setColumns(9);
			ivjReneRentBvAb2026.setEditable(false);
		}
		return ivjReneRentBvAb2026;
	}

	/**
	 * Return the ReneRentTotal property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneRentTotal() {
		// Read-only; updateTotal writes the sum of the two section differences into it. handleOk
		// copies this value into fResult.
		if (ivjReneRentTotal == null) {
			ivjReneRentTotal = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneRentTotal.setName("rene_renttotal");
			ivjReneRentTotal.setBackground(SystemColor.control);
			ivjReneRentTotal.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneRentTotal.setColumns(9);
			ivjReneRentTotal.setEditable(false);
		}
		return ivjReneRentTotal;
	}

	/**
	 * Return the ReneRentTotal Ab2026 property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneRentTotalAb2026() {
		// Read-only Ab2026 total, written by updateTotalAb2026.
		if (ivjReneRentTotalAb2026 == null) {
			ivjReneRentTotalAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneRentTotalAb2026.setName("rene_renttotalAb2026");
			ivjReneRentTotalAb2026.setBackground(SystemColor.control);
			ivjReneRentTotalAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneRentTotalAb2026.setColumns(9);
			ivjReneRentTotalAb2026.setEditable(false);
		}
		return ivjReneRentTotalAb2026;
	}

	/**
	 * Return the ReneTeilrAhv property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneTeilrAhv() {
		// Editable input for the AHV partial pension. openTeilAHV can also fill it from a
		// sub-dialog.
		if (ivjReneTeilrAhv == null) {
			ivjReneTeilrAhv = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneTeilrAhv.setName("rene_teilrahv");
			ivjReneTeilrAhv.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneTeilrAhv.setColumns(9);
		}
		return ivjReneTeilrAhv;
	}

	/**
	 * Return the ReneTeilrAhv Ab2026 property value.
	 *
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	private ifactory.leonardo.gui.IntegerField getReneTeilrAhvAb2026() {
		if (ivjReneTeilrAhvAb2026 == null) {
			ivjReneTeilrAhvAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneTeilrAhvAb2026.setName("rene_teilrahvAb2026");
			ivjReneTeilrAhvAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneTeilrAhvAb2026.setColumns(9);
		}
		return ivjReneTeilrAhvAb2026;
	}

	/**
	 * Return the ReneTeilrBv property value.
	 *
	 * @return
	 */
	private ifactory.leonardo.gui.IntegerField getReneTeilrBv() {
		// Editable input for the BV partial pension. The primat combo listener clears it when the
		// method changes.
		if (ivjReneTeilrBv == null) {
			ivjReneTeilrBv = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneTeilrBv.setName("rene_teilrbv");
			ivjReneTeilrBv.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneTeilrBv.setColumns(9);
		}
		return ivjReneTeilrBv;
	}

	/**
	 * Return the ReneTeilrBv Ab2026 property value.
	 *
	 * @return
	 */
	private ifactory.leonardo.gui.IntegerField getReneTeilrBvAb2026() {
		if (ivjReneTeilrBvAb2026 == null) {
			ivjReneTeilrBvAb2026 = new ifactory.leonardo.gui.IntegerField(false);
			ivjReneTeilrBvAb2026.setName("rene_teilrbvAb2026");
			ivjReneTeilrBvAb2026.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjReneTeilrBvAb2026.setColumns(9);
		}
		return ivjReneTeilrBvAb2026;
	}

	/**
	 * Return the RentenschadenPanelExakt property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getRentenschadenPanelExakt() {
		
		if (ivjRentenschadenPanelExakt == null) {
			// Stacks three panels vertically in column 1: AHV at row 1, BV at row 2 and the total
			// row at row 3. Each fills its cell so that their widths match.
			ivjRentenschadenPanelExakt = new javax.swing.JPanel();
			ivjRentenschadenPanelExakt.setName("RentenschadenPanelExakt");
			ivjRentenschadenPanelExakt.setLayout(new GridBagLayout());

			GridBagConstraints constraintsRentenschadenPanelExaktAhv = new GridBagConstraints();
			constraintsRentenschadenPanelExaktAhv.gridx = 1;
			constraintsRentenschadenPanelExaktAhv.gridy = 1;
			constraintsRentenschadenPanelExaktAhv.fill = GridBagConstraints.BOTH;
			constraintsRentenschadenPanelExaktAhv.weightx = 1.0;
			constraintsRentenschadenPanelExaktAhv.insets = new java.awt.Insets(4, 8, 4, 8);
			ivjRentenschadenPanelExakt.add(getRentenschadenPanelExaktAhv(), constraintsRentenschadenPanelExaktAhv);

			GridBagConstraints constraintsRentenschadenPanelExaktBv = new GridBagConstraints();
			constraintsRentenschadenPanelExaktBv.gridx = 1;
			constraintsRentenschadenPanelExaktBv.gridy = 2;
			constraintsRentenschadenPanelExaktBv.fill = GridBagConstraints.BOTH;
			constraintsRentenschadenPanelExaktBv.weightx = 1.0;
			constraintsRentenschadenPanelExaktBv.insets = new java.awt.Insets(4, 8, 4, 8);
			ivjRentenschadenPanelExakt.add(getRentenschadenPanelExaktBv(), constraintsRentenschadenPanelExaktBv);

			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 1;
			constraintsJPanel1.gridy = 3;
			constraintsJPanel1.fill = GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.insets = new java.awt.Insets(4, 8, 8, 8);
			ivjRentenschadenPanelExakt.add(getJPanel1(), constraintsJPanel1);
		}
		return ivjRentenschadenPanelExakt;
	}

	/**
	 * Return the RentenschadenPanelExaktAhv property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getRentenschadenPanelExaktAhv() {

		// The AHV section uses label column 0, base field column 1, and, with extra fields, the
		// Ab2026 column 2; the Bestimm buttons come last. The difference row has no button.
		if (ivjRentenschadenPanelExaktAhv == null) {
			TitledBorder ivjLocalBorder1 = BorderFactory
					.createTitledBorder(InputMessages.getString("rentenschaden.exakt.panel.ahv"));
			ivjRentenschadenPanelExaktAhv = new javax.swing.JPanel();
			ivjRentenschadenPanelExaktAhv.setName("RentenschadenPanelExaktAhv");
			ivjRentenschadenPanelExaktAhv.setBorder(ivjLocalBorder1);
			ivjRentenschadenPanelExaktAhv.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
			constraintsJLabel1.gridx = 0;
			constraintsJLabel1.gridy = 0;
			constraintsJLabel1.anchor = GridBagConstraints.WEST;
			constraintsJLabel1.insets = new java.awt.Insets(0, 8, 8, 7);
			ivjRentenschadenPanelExaktAhv.add(getJLabel1(), constraintsJLabel1);

			GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
			constraintsJLabel2.gridx = 0;
			constraintsJLabel2.gridy = 1;
			constraintsJLabel2.anchor = GridBagConstraints.WEST;
			constraintsJLabel2.insets = new java.awt.Insets(0, 8, 4, 7);
			ivjRentenschadenPanelExaktAhv.add(getJLabel2(), constraintsJLabel2);

			GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
			constraintsJLabel3.gridx = 0;
			constraintsJLabel3.gridy = 2;
			constraintsJLabel3.anchor = GridBagConstraints.WEST;
			constraintsJLabel3.insets = new java.awt.Insets(0, 8, 8, 7);
			ivjRentenschadenPanelExaktAhv.add(getJLabel3(), constraintsJLabel3);

			GridBagConstraints constraintsReneHypoAhv = new GridBagConstraints();
			constraintsReneHypoAhv.gridx = 1;
			constraintsReneHypoAhv.gridy = 0;
			constraintsReneHypoAhv.anchor = GridBagConstraints.EAST;
			constraintsReneHypoAhv.weightx = 1.0;
			constraintsReneHypoAhv.insets = new java.awt.Insets(0, 0, 4, 0);
			ivjRentenschadenPanelExaktAhv.add(getReneHypoAhv(), constraintsReneHypoAhv);
			// The Ab2026 twin reuses the constraints with gridx 2 and a 15-pixel left gap from the
			// base field.
			if(hasAdditional2026Fields) {
				constraintsReneHypoAhv.gridx = 2;
				constraintsReneHypoAhv.insets = new java.awt.Insets(0, 15, 4, 0);
				ivjRentenschadenPanelExaktAhv.add(getReneHypoAhvAb2026(), constraintsReneHypoAhv);
			}
			GridBagConstraints constraintsReneTeilrAhv = new GridBagConstraints();
			constraintsReneTeilrAhv.gridx = 1;
			constraintsReneTeilrAhv.gridy = 1;
			constraintsReneTeilrAhv.anchor = GridBagConstraints.EAST;
			constraintsReneTeilrAhv.weightx = 1.0;
			constraintsReneTeilrAhv.insets = new java.awt.Insets(0, 0, 4, 0);
			ivjRentenschadenPanelExaktAhv.add(getReneTeilrAhv(), constraintsReneTeilrAhv);
			if(hasAdditional2026Fields) {
			constraintsReneTeilrAhv.gridx = 2;
			constraintsReneTeilrAhv.insets = new java.awt.Insets(0, 15, 4, 0);
			ivjRentenschadenPanelExaktAhv.add(getReneTeilrAhvAb2026(), constraintsReneTeilrAhv);
			}
			GridBagConstraints constraintsReneRentAhv = new GridBagConstraints();
			constraintsReneRentAhv.gridx = 1;
			constraintsReneRentAhv.gridy = 2;
			constraintsReneRentAhv.anchor = GridBagConstraints.EAST;
			constraintsReneRentAhv.weightx = 1.0;
			constraintsReneRentAhv.insets = new java.awt.Insets(0, 0, 8, 0);
			ivjRentenschadenPanelExaktAhv.add(getReneRentAhv(), constraintsReneRentAhv);
			if(hasAdditional2026Fields) {
			constraintsReneRentAhv.gridx = 2;
			constraintsReneRentAhv.insets = new java.awt.Insets(0, 15, 8, 0);
			ivjRentenschadenPanelExaktAhv.add(getReneRentAhvAb2026(), constraintsReneRentAhv);
			}
			GridBagConstraints constraintsBestimmHypoAHV = new GridBagConstraints();
			// The buttons move from column 2 to column 3 when the Ab2026 column takes column 2.
			constraintsBestimmHypoAHV.gridx = 2+(hasAdditional2026Fields? 1: 0);
			constraintsBestimmHypoAHV.gridy = 0;
			constraintsBestimmHypoAHV.insets = new java.awt.Insets(0, 16, 4, 8);
			ivjRentenschadenPanelExaktAhv.add(getBestimmHypoAHV(), constraintsBestimmHypoAHV);

			GridBagConstraints constraintsBestimmTeilAHV = new GridBagConstraints();
			constraintsBestimmTeilAHV.gridx = 2+(hasAdditional2026Fields ? 1 : 0);
			constraintsBestimmTeilAHV.gridy = 1;
			constraintsBestimmTeilAHV.insets = new java.awt.Insets(0, 16, 4, 8);
			ivjRentenschadenPanelExaktAhv.add(getBestimmTeilAHV(), constraintsBestimmTeilAHV);
		}
		return ivjRentenschadenPanelExaktAhv;
	}

	/**
	 * Return the RentenschadenPanelExaktBv property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getRentenschadenPanelExaktBv() {
		
		if (ivjRentenschadenPanelExaktBv == null) {
			TitledBorder ivjLocalBorder2 = BorderFactory
					.createTitledBorder(InputMessages.getString("rentenschaden.exakt.panel.bv"));
			ivjRentenschadenPanelExaktBv = new javax.swing.JPanel();
			ivjRentenschadenPanelExaktBv.setName("RentenschadenPanelExaktBv");
			ivjRentenschadenPanelExaktBv.setBorder(ivjLocalBorder2);
			ivjRentenschadenPanelExaktBv.setLayout(new GridBagLayout());

			// The combo occupies row 0, so the BV labels, fields and buttons start at row 1, one
			// row lower than in the AHV section.
			GridBagConstraints constraintsPrimatCombo = new GridBagConstraints();
			constraintsPrimatCombo.gridx = 0;
			constraintsPrimatCombo.gridy = 0;
			constraintsPrimatCombo.anchor = GridBagConstraints.WEST;
			constraintsPrimatCombo.insets = new java.awt.Insets(5, 8, 4, 8);
			ivjRentenschadenPanelExaktBv.add(getPrimatCombo(), constraintsPrimatCombo);

			GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
			constraintsJLabel4.gridx = 0;
			constraintsJLabel4.gridy = 1;
			constraintsJLabel4.anchor = GridBagConstraints.WEST;
			constraintsJLabel4.insets = new java.awt.Insets(0, 8, 4, 8);
			ivjRentenschadenPanelExaktBv.add(getJLabel4(), constraintsJLabel4);

			GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
			constraintsJLabel5.gridx = 0;
			constraintsJLabel5.gridy = 2;
			constraintsJLabel5.anchor = GridBagConstraints.WEST;
			constraintsJLabel5.insets = new java.awt.Insets(0, 8, 4, 8);
			ivjRentenschadenPanelExaktBv.add(getJLabel5(), constraintsJLabel5);

			GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
			constraintsJLabel6.gridx = 0;
			constraintsJLabel6.gridy = 3;
			constraintsJLabel6.anchor = GridBagConstraints.WEST;
			constraintsJLabel6.insets = new java.awt.Insets(0, 8, 8, 8);
			ivjRentenschadenPanelExaktBv.add(getJLabel6(), constraintsJLabel6);

			GridBagConstraints constraintsReneHypoBv = new GridBagConstraints();
			constraintsReneHypoBv.gridx = 1;
			constraintsReneHypoBv.gridy = 1;
			constraintsReneHypoBv.anchor = GridBagConstraints.EAST;
			constraintsReneHypoBv.weightx = 1.0;
			constraintsReneHypoBv.insets = new java.awt.Insets(0, 8, 4, 0);
			ivjRentenschadenPanelExaktBv.add(getReneHypoBv(), constraintsReneHypoBv);
			if(hasAdditional2026Fields) {
				constraintsReneHypoBv.gridx = 2;
				constraintsReneHypoBv.insets = new java.awt.Insets(0, 15, 4, 0);
				ivjRentenschadenPanelExaktBv.add(getReneHypoBvAb2026(), constraintsReneHypoBv);
			}
			GridBagConstraints constraintsReneTeilrBv = new GridBagConstraints();
			constraintsReneTeilrBv.gridx = 1;
			constraintsReneTeilrBv.gridy = 2;
			constraintsReneTeilrBv.anchor = GridBagConstraints.EAST;
			constraintsReneTeilrBv.weightx = 1.0;
			constraintsReneTeilrBv.insets = new java.awt.Insets(0, 8, 4, 0);
			ivjRentenschadenPanelExaktBv.add(getReneTeilrBv(), constraintsReneTeilrBv);
			if(hasAdditional2026Fields) {
				constraintsReneTeilrBv.gridx = 2;
				constraintsReneTeilrBv.insets = new java.awt.Insets(0, 15, 4, 0);
				ivjRentenschadenPanelExaktBv.add(getReneTeilrBvAb2026(), constraintsReneTeilrBv);
			}
			GridBagConstraints constraintsReneRentBv = new GridBagConstraints();
			constraintsReneRentBv.gridx = 1;
			constraintsReneRentBv.gridy = 3;
			constraintsReneRentBv.anchor = GridBagConstraints.EAST;
			constraintsReneRentBv.weightx = 1.0;
			constraintsReneRentBv.insets = new java.awt.Insets(0, 8, 8, 0);
			ivjRentenschadenPanelExaktBv.add(getReneRentBv(), constraintsReneRentBv);
			if(hasAdditional2026Fields) {
				constraintsReneRentBv.gridx = 2;
				constraintsReneRentBv.insets = new java.awt.Insets(0, 15, 4, 0);
				ivjRentenschadenPanelExaktBv.add(getReneRentBvAb2026(), constraintsReneRentBv);
			}
			GridBagConstraints constraintsBestimmHypoBV = new GridBagConstraints();
			constraintsBestimmHypoBV.gridx = 2+(hasAdditional2026Fields? 1: 0);
			constraintsBestimmHypoBV.gridy = 1;
			constraintsBestimmHypoBV.insets = new java.awt.Insets(0, 16, 4, 8);
			ivjRentenschadenPanelExaktBv.add(getBestimmHypoBV(), constraintsBestimmHypoBV);

			GridBagConstraints constraintsBestimmTeilBV = new GridBagConstraints();
			constraintsBestimmTeilBV.gridx = 2+(hasAdditional2026Fields ? 1 : 0);
			constraintsBestimmTeilBV.gridy = 2;
			constraintsBestimmTeilBV.insets = new java.awt.Insets(0, 16, 4, 8);
			ivjRentenschadenPanelExaktBv.add(getBestimmTeilBV(), constraintsBestimmTeilBV);
		}
		return ivjRentenschadenPanelExaktBv;
	}

	public Integer getTeilrenten() {
		return fTeilrenten;
	}

	private void initialize() {
		// Must run before any getter builds a panel, because the panel getters read this flag once
		// when they first build their panels.
		hasAdditional2026Fields = LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(fManager);
		bigFont = System.getProperty("bigfont", "").equals("true");
		setName("Rentenschaden_exakt");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		// pack later replaces this size with the layout's preferred size.
		setSize(567, 449);
		setModal(true);
		// Document-modal: setVisible blocks until the dialog closes, and the rest of the owner's
		// document window is blocked meanwhile.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("rentenschaden.exakt.dialog.title"));
		setContentPane(getJDialogContentPane());

		// The item order fixes the index meaning used across the class: index 0 is the first item
		// added and index 1 is the second.
		getPrimatCombo().addItem(InputMessages.getString("rentenschaden.exakt.bv.beitragsprimat"));
		getPrimatCombo().addItem(InputMessages.getString("rentenschaden.exakt.bv.leistungsprimat"));

		pack();
		// Centered after pack so that the final size is used.
		center(getOwnerFrame());
	}

	/**
	 * Shows the hypothetical-AHV calculation dialog modally. On OK it copies both results into the
	 * fields, enables Save only if a value changed, and recomputes the difference and total. The
	 * icons are refreshed even after a cancel, because the underlying data may have changed.
	 */
	public void openHypoAHV() {

		RentenschadenHypoAHV lDialog = new RentenschadenHypoAHV(getOwnerFrame(), fManager);
		lDialog.center(this);
		lDialog.setManager(fManager);
		lDialog.setVisible(true);

		if (lDialog.getOK()) {

			// Snapshots taken before overwriting so that an OK with identical results leaves Save
			// untouched. For example, 500 replaced by 500 does not enable Save.
			var origValue = getReneHypoAhv().getValue();
			var origAb2026Value = getReneHypoAhvAb2026().getValue();
			
			getReneHypoAhv().setValue(lDialog.getResult());
			getReneHypoAhvAb2026().setValue(lDialog.getResultAb2026());

			var currentValue = getReneHypoAhv().getValue();
			var currentAb2026Value = getReneHypoAhvAb2026().getValue();
			
			if (!sameObjects(origValue, currentValue) || !sameObjects(origAb2026Value, currentAb2026Value)) {
				getSaveButton().setEnabled(true);
			}
			updateAHV();
			updateTotal();
		}
		
		// Compares the fields with the dialog's computed result. This may also enable or disable
		// the partial-AHV button and refresh its icon.
		updateHypoAhvIcon(lDialog);
		updateTeilAhvIcon();
	}

	
	/**
	 * Creates a dialog with no GUI only to get its computed result for the icon check, then
	 * disposes it.
	 */
	private void updateHypoAhvIcon() {
		var lDialog = new RentenschadenHypoAHV(getOwnerFrame(), fManager);
		lDialog.setNoGui(true);
		lDialog.setManager(fManager);
		updateHypoAhvIcon(lDialog);
		lDialog.dispose();
	}

	/**
	 * Rechecks the BV hypothetical icon against a freshly built calculation dialog of the selected
	 * method. It returns early when a manager exists but the harmed person is undeclared or null.
	 */
	private void updateHypoBvIcon() {

		// With a null fManager the harmed check is skipped and the code below still runs.
		if (fManager != null) {
			NamedPerson harmed = null;
			try {
				harmed = (NamedPerson) fManager.findObject("harmed");
			} catch (ObjectNotDeclaredError e) {
			}
			if (harmed == null) {
				return;
			}
		}
		if (getPrimatCombo().getSelectedIndex() == 0) {
			var lDialog = new RentenschadenHypoBVBeitrags(getOwnerFrame());
			lDialog.setNoGui(true);
			lDialog.setManager(fManager);
			updateHypoBvBeitragsIcon(lDialog);
			lDialog.dispose();
		} else {

			// This branch does not call setNoGui before computing the result.
			var lDialog = new RentenschadenHypoBVLeistungs(getOwnerFrame());
			lDialog.setManager(fManager);
			updateHypoBvLeistungsIcon(lDialog);
			lDialog.dispose();
		}
	}

	/**
	 * Chooses the Voll or Teilweise partial-AHV calculator with the same rule as openTeilAHV, and
	 * compares its results with the fields to set the icon. It returns early when the harmed
	 * person is missing.
	 */
	private void updateTeilAhvIcon() {
		if (fManager != null) {
			NamedPerson harmed = null;
			try {
				harmed = (NamedPerson) fManager.findObject("harmed");
			} catch (ObjectNotDeclaredError e) {
			}
			if (harmed == null) {
				return;
			}
		}

		boolean fullInvalidity = isFullInvalidityPercent();

		if (fullInvalidity) {
			var lDialog = new RentenschadenTeilrenteAHVVoll(fManager);
			lDialog.setManager(fManager);
			updateTeilAhvVollIcon(lDialog);
			lDialog.dispose();
		} else {
			var lDialog = new RentenschadenTeilrenteAHVTeilweise(fManager);
			lDialog.setManager(fManager);
			updateTeilAhvTeilweiseIcon(lDialog);
			lDialog.dispose();
		}
	}

	/**
	 * Selects the same partial-BV calculator that openTeilBV would open, and sets the icon from a
	 * comparison with its result. It returns early when the harmed person is missing.
	 */
	private void updateTeilBvIcon() {
		if (fManager != null) {
			NamedPerson harmed = null;
			try {
				harmed = (NamedPerson) fManager.findObject("harmed");
			} catch (ObjectNotDeclaredError e) {
			}
			if (harmed == null) {
				return;
			}
		}
		if (getPrimatCombo().getSelectedIndex() == 0) {
			var lEUF = calculateEUF();
			var zukunftAltersgutschriften = getFutureAltersgutschriften();

			// The Voll dialog is chosen only when the EUF truncates to 100 and no future credits
			// exist. For example, an EUF of 100.4 with credits 0 gives Voll, while 99.6 truncates
			// to 99 and gives Teilweise.
			if (lEUF.intValue() == 100 && (zukunftAltersgutschriften == null || zukunftAltersgutschriften == 0)) {
				var lDialog = new RentenschadenTeilrenteBVBeitragsVoll(getOwnerFrame());
				lDialog.setManager(fManager);
				updateTeilrenteBvBeitragsVollIcon(lDialog);
				lDialog.dispose();
			} else {
				// An exception while building the Teilweise dialog is shown as an internal-error
				// alert instead of aborting the icon refresh.
				try {
					var lDialog = new RentenschadenTeilrenteBVBeitragsTeilweise(getOwnerFrame());
					lDialog.setManager(fManager);
					updateTeilBvBeitragsTeilweiseIcon(lDialog);
					lDialog.dispose();
				} catch (Exception e) {
					LeoAlert.verboseInternalError(getOwnerFrame(), e);
				}
			}
		} else {
			var lEUF = calculateEUF();
			// The Leistungs calculator receives the current BV hypothetical field and the EUF as
			// inputs.
			var lDialog = new RentenschadenTeilrenteBVLeistungs(getOwnerFrame(), getReneHypoBv().getValue(), lEUF);
			lDialog.setManager(fManager);
			updateTeilrenteBvLeistungsIcon(lDialog);
			lDialog.dispose();
		}
	}
	
	/**
	 * Shows the check icon only when the BV hypothetical field is non-null and equals the computed
	 * result. With extra fields, the Ab2026 field must also match, and two nulls count as a match.
	 */
	private void updateHypoBvLeistungsIcon(RentenschadenHypoBVLeistungs lDialog) {
		Integer result = lDialog.getCalculatedResult();
		Integer currentHypoBv = getReneHypoBv().getValue();
		Integer resultAb2026 = lDialog.getCalculatedResult();
		Integer currentHypoBvAb2026 = getReneHypoBvAb2026().getValue();
		var showIcon = currentHypoBv != null && currentHypoBv.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentHypoBvAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmHypoBV());

		// The partial-BV button is usable only while the hypothetical BV value is confirmed. When
		// disabled, the button gets an explanatory tooltip and loses its icon. When enabled, its
		// own icon is rechecked.
		getBestimmTeilBV().setEnabled(showIcon);
		if (!showIcon) {
			getBestimmTeilBV().setToolTipText(InputMessages.getString("rentenschaden.exakt.disabled.bv"));
			getBestimmTeilBV().setIcon(null);
		} else {
			getBestimmTeilBV().setToolTipText(null);
			updateTeilBvIcon();
		}
	}
	
	/**
	 * Same rule as the Leistungs variant, but for the Beitrags calculator.
	 */
	private void updateHypoBvBeitragsIcon(RentenschadenHypoBVBeitrags lDialog) {
		Integer result = lDialog.getCalculatedResult();
		Integer currentHypoBv = getReneHypoBv().getValue();
		Integer resultAb2026 = lDialog.getCalculatedResult();
		Integer currentHypoBvAb2026 = getReneHypoBvAb2026().getValue();
		var showIcon = currentHypoBv != null && currentHypoBv.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentHypoBvAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmHypoBV());

		getBestimmTeilBV().setEnabled(showIcon);
		if (!showIcon) {
			getBestimmTeilBV().setToolTipText(InputMessages.getString("rentenschaden.exakt.disabled.bv"));
			getBestimmTeilBV().setIcon(null);
		} else {
			getBestimmTeilBV().setToolTipText(null);
			updateTeilBvIcon();
		}
	}

	/**
	 * Sets only the partial-BV icon; it does not enable or disable any button.
	 */
	private void updateTeilrenteBvLeistungsIcon(RentenschadenTeilrenteBVLeistungs lDialog) {
		Integer result = lDialog.getCalculatedResult();
		Integer currentFieldValue = getReneTeilrBv().getValue();
		Integer resultAb2026 = lDialog.getCalculatedResult();
		Integer currentFieldValueAb2026 = getReneTeilrBvAb2026().getValue();
		var showIcon = currentFieldValue != null && currentFieldValue.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentFieldValueAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmTeilBV());
	}

	/**
	 * Same comparison as the other partial-BV checks, for the Teilweise Beitrags calculator.
	 */
	private void updateTeilBvBeitragsTeilweiseIcon(RentenschadenTeilrenteBVBeitragsTeilweise lDialog) {
		Integer result = lDialog.getCalculatedResult();
		Integer currentFieldValue = getReneTeilrBv().getValue();
		Integer resultAb2026 = lDialog.getCalculatedResult();
		Integer currentFieldValueAb2026 = getReneTeilrBvAb2026().getValue();
		var showIcon = currentFieldValue != null && currentFieldValue.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentFieldValueAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmTeilBV());
	}

	/**
	 * Same comparison, for the Voll Beitrags calculator.
	 */
	private void updateTeilrenteBvBeitragsVollIcon(RentenschadenTeilrenteBVBeitragsVoll lDialog) {
		Integer result = lDialog.getCalculatedResult();
		Integer currentFieldValue = getReneTeilrBv().getValue();
		Integer resultAb2026 = lDialog.getCalculatedResult();
		Integer currentFieldValueAb2026 = getReneTeilrBvAb2026().getValue();
		var showIcon = currentFieldValue != null && currentFieldValue.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentFieldValueAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmTeilBV());
	}

	/**
	 * Unlike the BV checks, the Ab2026 result comes from its own getter.
	 */
	private void updateTeilAhvVollIcon(RentenschadenTeilrenteAHVVoll lDialog) {
		Integer result = (Integer) lDialog.getCalculatedResult();
		Integer currentFieldValue = getReneTeilrAhv().getValue();
		Integer resultAb2026 = (Integer) lDialog.getCalculatedResultAb2026();
		Integer currentFieldValueAb2026 = getReneTeilrAhvAb2026().getValue();
		var showIcon = currentFieldValue != null && currentFieldValue.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentFieldValueAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmTeilAHV());
	}

	/**
	 * Same comparison as the Voll variant, for the Teilweise AHV calculator.
	 */
	private void updateTeilAhvTeilweiseIcon(RentenschadenTeilrenteAHVTeilweise lDialog) {
		Integer result = (Integer) lDialog.getCalculatedResult();
		Integer currentFieldValue = getReneTeilrAhv().getValue();
		Integer resultAb2026 = (Integer) lDialog.getCalculatedResultAb2026();
		Integer currentFieldValueAb2026 = getReneTeilrAhvAb2026().getValue();
		var showIcon = currentFieldValue != null && currentFieldValue.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentFieldValueAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmTeilAHV());
	}

	/**
	 * Sets the hypothetical-AHV icon. Only when that value matches is the partial-AHV button
	 * enabled and rechecked; otherwise it shows a tooltip and loses its icon.
	 */
	private void updateHypoAhvIcon(RentenschadenHypoAHV lDialog) {
		Integer result = (Integer) lDialog.getCalculatedResult();
		Integer resultAb2026 = (Integer) lDialog.getCalculatedResultAb2026();
		Integer currentHypoAhv = getReneHypoAhv().getValue();
		Integer currentHypoAhvAb2026 = getReneHypoAhvAb2026().getValue();
		var showIcon = currentHypoAhv != null && currentHypoAhv.equals(result);
		if(hasAdditional2026Fields) {
			showIcon = showIcon && sameObjects(currentHypoAhvAb2026, resultAb2026);
		}
		updateIcon(showIcon, getBestimmHypoAHV());

		getBestimmTeilAHV().setEnabled(showIcon);
		if (!showIcon) {
			getBestimmTeilAHV().setToolTipText(InputMessages.getString("leo18.rentenschaden.exakt.disabled.ahv"));
			getBestimmTeilAHV().setIcon(null);
		} else {
			getBestimmTeilAHV().setToolTipText(null);
			updateTeilAhvIcon();
		}
	}

	/**
	 * Opens the Beitrags or Leistungs hypothetical-BV dialog depending on the combo index. On OK
	 * the result goes into the fields, and Save is enabled only on a real change. The BV
	 * difference and the icons are refreshed in both the OK and the cancel case.
	 */
	public void openHypoBV() {

		if (getPrimatCombo().getSelectedIndex() == 0) {
			var lDialog = new RentenschadenHypoBVBeitrags(getOwnerFrame());

			lDialog.center(this);
			lDialog.setManager(fManager);
			lDialog.setVisible(true);

			if (lDialog.getOK()) {

				var origValue = getReneHypoBv().getValue();
				var origAb2026Value = getReneHypoBvAb2026().getValue();

				getReneHypoBv().setValue(lDialog.getResult());
				getReneHypoBvAb2026().setValue(lDialog.getResult());

				var currentValue = getReneHypoBv().getValue();
				var currentAb2026Value = getReneHypoBvAb2026().getValue();

				// Without extra fields, only the base value decides whether Save is enabled.
				if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
					getSaveButton().setEnabled(true);
				}

				updateTotal();
			}

		} else {
			var lDialog = new RentenschadenHypoBVLeistungs(getOwnerFrame());

			lDialog.center(this);
			lDialog.setManager(fManager);
			lDialog.setVisible(true);

			if (lDialog.getOK()) {

				var origValue = getReneHypoBv().getValue();
				var origAb2026Value = getReneHypoBvAb2026().getValue();

				getReneHypoBv().setValue(lDialog.getResult());
				getReneHypoBvAb2026().setValue(lDialog.getResult());

				var currentValue = getReneHypoBv().getValue();
				var currentAb2026Value = getReneHypoBvAb2026().getValue();

				if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
					getSaveButton().setEnabled(true);
				}

				updateTotal();
			}
		}
		// updateBV also recomputes the total and the OK button state.
		updateBV();
		updateHypoBvIcon();
	}

	/**
	 * Opens the Voll or Teilweise partial-AHV dialog according to isFullInvalidityPercent. Both
	 * branches copy the base and Ab2026 results on OK, enable Save only on change, and recompute
	 * the AHV difference and the total.
	 */
	public void openTeilAHV() {
		boolean fullInvalidity = isFullInvalidityPercent();

		if (fullInvalidity) {
			var lDialog = new RentenschadenTeilrenteAHVVoll(getOwnerFrame(), fManager);

			lDialog.center(this);
			lDialog.setManager(fManager);
			lDialog.setVisible(true);

			if (lDialog.getOK()) {

				var origValue = getReneTeilrAhv().getValue();
				var origAb2026Value = getReneTeilrAhvAb2026().getValue();

				getReneTeilrAhv().setValue(lDialog.getResult());
				getReneTeilrAhvAb2026().setValue(lDialog.getResultAb2026());

				var currentValue = getReneTeilrAhv().getValue();
				var currentAb2026Value = getReneTeilrAhvAb2026().getValue();

				if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
					getSaveButton().setEnabled(true);
				}

				updateAHV();
				updateTotal();
			}

		} else {
			var lDialog = new RentenschadenTeilrenteAHVTeilweise(getOwnerFrame(), fManager);

			lDialog.center(this);
			lDialog.setManager(fManager);
			lDialog.setVisible(true);

			if (lDialog.getOK()) {

				var origValue = getReneTeilrAhv().getValue();
				var origAb2026Value = getReneTeilrAhvAb2026().getValue();

				getReneTeilrAhv().setValue(lDialog.getResult());
				getReneTeilrAhvAb2026().setValue(lDialog.getResultAb2026());

				var currentValue = getReneTeilrAhv().getValue();
				var currentAb2026Value = getReneTeilrAhvAb2026().getValue();

				if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
					getSaveButton().setEnabled(true);
				}

				updateAHV();
				updateTotal();
			}
		}
		updateTeilAhvIcon();
	}

	/**
	 * Processa a entrada do utilizador para o campo "Teilrente BV",
	 * conforme o tipo de BV (index 0 ou 1) e o EUF.
	 */
	public void openTeilBV() {
		// Index 0 delegates to the Beitrags path. Otherwise the Leistungs dialog is built from the
		// current BV hypothetical value and the EUF.
		if (getPrimatCombo().getSelectedIndex() == 0) {
			openTeilBvWhenSelectedIndexIs0();
		} else {
			var lEUF = calculateEUF();
			var lDialog = new RentenschadenTeilrenteBVLeistungs(getOwnerFrame(), getReneHypoBv().getValue(), lEUF);
			lDialog.center(this);
			lDialog.setManager(fManager);
			lDialog.setVisible(true);

			// This dialog is treated as confirmed when it returns a non-null result; getOK is not
			// checked.
			if (lDialog.getResult() != null) {

				var origValue = getReneTeilrBv().getValue();
				var origAb2026Value = getReneTeilrBvAb2026().getValue();

				getReneTeilrBv().setValue(lDialog.getResult());
				getReneTeilrBvAb2026().setValue(lDialog.getResult());

				var currentValue = getReneTeilrBv().getValue();
				var currentAb2026Value = getReneTeilrBvAb2026().getValue();

				if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
					getSaveButton().setEnabled(true);
				}

				updateBV();
				updateTotal();
			}
		}

		updateTeilBvIcon();
	}

	/**
	 * Chooses between the Voll and Teilweise Beitrags dialogs using the same EUF and future-credit
	 * test as updateTeilBvIcon, so the dialog opened and the one used for the icon check agree.
	 */
	private void openTeilBvWhenSelectedIndexIs0() {
		var lEUF = calculateEUF();
		var zukunftAltersgutschriften = getFutureAltersgutschriften();

		if (lEUF.intValue() == 100 && (zukunftAltersgutschriften == null || zukunftAltersgutschriften == 0)) {
			openTeilBvWhenEufIs100();
		} else {
			try {
				var lDialog = new RentenschadenTeilrenteBVBeitragsTeilweise(getOwnerFrame());
				lDialog.center(this);
				lDialog.setManager(fManager);
				lDialog.setVisible(true);

				if (lDialog.getResult() != null) {

					var origValue = getReneTeilrBv().getValue();
					var origAb2026Value = getReneTeilrBvAb2026().getValue();

					getReneTeilrBv().setValue(lDialog.getResult());
					getReneTeilrBvAb2026().setValue(lDialog.getResult());

					var currentValue = getReneTeilrBv().getValue();
					var currentAb2026Value = getReneTeilrBvAb2026().getValue();

					if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
						getSaveButton().setEnabled(true);
					}

					updateBV();
					updateTotal();
				}
			} catch (Exception e) {
				LeoAlert.verboseInternalError(getOwnerFrame(), e);
			}
		}
	}

	/**
	 * Opened only when the EUF truncates to 100 and there are no future credits. A non-null result
	 * counts as confirmation.
	 */
	private void openTeilBvWhenEufIs100() {
		var lDialog = new RentenschadenTeilrenteBVBeitragsVoll(getOwnerFrame());
		lDialog.center(this);
		lDialog.setManager(fManager);
		lDialog.setVisible(true);

		if (lDialog.getResult() != null) {

			var origValue = getReneTeilrBv().getValue();
			var origAb2026Value = getReneTeilrBvAb2026().getValue();

			getReneTeilrBv().setValue(lDialog.getResult());
			getReneTeilrBvAb2026().setValue(lDialog.getResult());

			var currentValue = getReneTeilrBv().getValue();
			var currentAb2026Value = getReneTeilrBvAb2026().getValue();

			if (!sameObjects(origValue, currentValue) || (hasAdditional2026Fields && !sameObjects(origAb2026Value, currentAb2026Value))) {
				getSaveButton().setEnabled(true);
			}

			updateBV();
			updateTotal();
		}
	}

	/**
	 * busca as Altersgutschriften futuras da timeline do rendimento
	 * 
	 * @return
	 */
	private Integer getFutureAltersgutschriften() {
		// Reads the future-credit attribute from the rawdamageincome timeline. The attribute may
		// be null, and callers treat null like 0.
		var lTimeline = (PeriodalTimeline) fManager
				.findObject("rawdamageincome");
		return (Integer) lTimeline.getAttribute("hypobvbetrzukunft-gutschriften");
	}

	/**
	 * Processa a entrada do utilizador
	 *
	 * @param command
	 * @param param
	 */
	@Override
	public void processCommand(String command, Object param) {

		// Dispatches the action commands set on the buttons. CANCEL, SAVE and any other command go
		// to the superclass.
		switch (command) {
		case "OK" -> handleOk();
		case "HYPOAHV" -> openHypoAHV();
		case "TEILAHV" -> openTeilAHV();
		case "HYPOBV" -> openHypoBV();
		case "TEILBV" -> openTeilBV();
		default -> super.processCommand(command, param);
		}
	}

	/**
	 * Saves the raw fields, then builds the combined values, fills the rs_damageincome timeline,
	 * marks the result as exported, sets the method marker and closes the dialog.
	 */
	private void handleOk() {
		// Exportar
		saveAll();
	
		// Null-tolerant sum. For example, AHV 1000 with BV null gives 1000, and both null gives
		// null.
		fLeistungen = getReneHypoAhv().getValue();
		if (fLeistungen != null) {
			if (getReneHypoBv().getValue() != null) {
				fLeistungen += getReneHypoBv().getValue();
			}
		} else {
			fLeistungen = getReneHypoBv().getValue();
		}
		fTeilrenten = getReneTeilrAhv().getValue();
		if (fTeilrenten != null) {
			if (getReneTeilrBv().getValue() != null) {
				fTeilrenten += getReneTeilrBv().getValue();
			}
		} else {
			fTeilrenten = getReneTeilrBv().getValue();
		}
		// The dialog result is the displayed base total, not the Ab2026 total.
		fResult = getReneRentTotal().getValue();
	
		// update rs-timeline
		var rSTimeline = (RentenschadenTimeline) fManager
				.findObject("rs_damageincome");
		// An existing first period gets EAI as its start before a new period is created.
		if (rSTimeline.getPeriodCount() > 0) {
			TimelinePeriod lRSDamagePeriod = rSTimeline.getPeriod(0);
			lRSDamagePeriod.setFromDate("EAI");
		}
		
		// The new period runs from EAI to MO and is appended to the timeline.
		var lRSDamagePeriod = rSTimeline.createPeriod(0);
		lRSDamagePeriod.setFromDate("EAI");
		lRSDamagePeriod.setUserToDate("MO");
		rSTimeline.addPeriod(lRSDamagePeriod);
	
		// With extra fields, the export may split a period and choose values per period. Otherwise
		// every period gets the same two sums in the financed and hypothetical sub-timelines.
		if(hasAdditional2026Fields) {
			exportWithAb2026Values(rSTimeline);
		} else {
			for (int i = 0; i < rSTimeline.getPeriodCount(); i++) {
				rSTimeline.getFinanzierteRentenTimeline().getPeriod(i).setStartValue(fTeilrenten);
				rSTimeline.getHypothetischeRentenTimeline().getPeriod(i).setStartValue(fLeistungen);
			}
		}
	
		// mark as exported and update the icons
		SwingUtilities.invokeLater(this::signAsExported);
		
		// set Rentenschaden method
		var rsMethod = (NamedInteger) fManager.findObject("RS.Bestimmung");
		// Method value 2 is written to RS.Bestimmung. The export marking is queued with
		// invokeLater, so it runs on the event thread after this method, including dispose, has
		// returned.
		rsMethod.setValue(2);
		fOK = true;
		dispose();
	}

	/**
	 * Writes the combined sums into each period. A period that starts on or after both the AHV
	 * date and the cal2026 cutoff gets the Ab2026 sums; any other period gets the base sums.
	 */
	private void exportWithAb2026Values(RentenschadenTimeline rSTimeline) {
		Integer leistungenAb2026 = getLeistungenAb2026Value();
		Integer teilrentenAb2026 = getTeilrentenAb2026Value();
		
		// clear removes time-of-day fields so that cal2026 holds midnight of the set day for
		// before/after comparisons.
		Calendar cal2026 = Calendar.getInstance();
		cal2026.clear();
		cal2026.set(Calendar.YEAR, 2026);
		cal2026.set(Calendar.MONTH, Calendar.JANUARY);
		cal2026.set(Calendar.DATE, 1);

		// The harmed person's AHV calendar bounds which periods may use Ab2026 values.
		NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
		Calendar ahvCal = harmed.getAHVCalendar();
		// The split is applied only when the AHV date lies before 1 Jan 2026. The per-period
		// values are always written.
		if(cal2026.after(ahvCal)) {
			for (int i = 0; i < rSTimeline.getPeriodCount(); i++) {
				Calendar from = rSTimeline.getPeriod(i).getFromDate();
				Calendar to = rSTimeline.getPeriod(i).getToDate();
				// Periods with an open start or end are not considered for splitting.
				if(from != null && to != null) {
					if(cal2026.after(from) && cal2026.before(to)) {
						//split period
						rSTimeline.splitPeriod(i, cal2026, cal2026);
						// At most one period is split: the first one where cal2026 lies strictly
						// between its start and end. Both split arguments are cal2026.
						break;
					}
				}
			}
		}
		// Iterates over the count after any split, so the new period also receives values.
		for (int i = 0; i < rSTimeline.getPeriodCount(); i++) {
			Calendar from = rSTimeline.getPeriod(i).getFromDate();
			rSTimeline.getFinanzierteRentenTimeline().getPeriod(i).setStartValue(shouldUseAb2026Values(cal2026, ahvCal, from) ? teilrentenAb2026: fTeilrenten);
			rSTimeline.getHypothetischeRentenTimeline().getPeriod(i).setStartValue(shouldUseAb2026Values(cal2026, ahvCal, from) ? leistungenAb2026: fLeistungen);
		}
	}

	/**
	 * Null-tolerant sum of the Ab2026 partial fields, with the same rules as the base sum in
	 * handleOk.
	 */
	private Integer getTeilrentenAb2026Value() {
		Integer teilrentenAb2026 = getReneTeilrAhvAb2026().getValue();
		if(teilrentenAb2026 != null) {
			if(getReneTeilrBvAb2026().getValue() != null) {
				teilrentenAb2026 += getReneTeilrBvAb2026().getValue();
			}
		} else {
			teilrentenAb2026 = getReneTeilrBvAb2026().getValue();
		}
		return teilrentenAb2026;
	}

	/**
	 * Null-tolerant sum of the Ab2026 hypothetical fields.
	 */
	private Integer getLeistungenAb2026Value() {
		Integer leistungenAb2026 = getReneHypoAhvAb2026().getValue();
		if(leistungenAb2026 != null) {
			if(getReneHypoBvAb2026().getValue() != null) {
				leistungenAb2026 += getReneHypoBvAb2026().getValue();
			}
		} else {
			leistungenAb2026 = getReneHypoBvAb2026().getValue();
		}
		return leistungenAb2026;
	}

	/**
	 * True only when the period starts at or after both dates. For example, a period starting on
	 * cal2026 with the AHV date earlier gives true, and one starting a day before cal2026 gives
	 * false.
	 */
	private boolean shouldUseAb2026Values(Calendar cal2026, Calendar ahvCal, Calendar from) {
		return !from.before(ahvCal) && !from.before(cal2026);
	}

	/**
	 * Ensures the rentenschadenExaktExported object exists in the manager (its value is not set
	 * here), then tells the income panel to clear the Pauschal icon and refresh the Exakt one.
	 */
	private void signAsExported() {
		final String name = "rentenschadenExaktExported";
		getNamedBoolean(name);
		damagePositionsIncomePanel.updateRentenschadenPauschalIcon(false);
		damagePositionsIncomePanel.updateRentenschadenExaktIcon();
	}

	/**
	 * Looks up a NamedBoolean and creates and registers it when it is undeclared or null.
	 */
	private NamedBoolean getNamedBoolean(final String name) {
		NamedBoolean namedBoolean = null;
		try {
			namedBoolean = (NamedBoolean) fManager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}

		if (namedBoolean == null) {
			namedBoolean = new NamedBoolean(name, fManager);
			fManager.addObject(namedBoolean);
		}
		return namedBoolean;
	}

	/**
	 * Recomputes the AHV difference, treating empty inputs as 0. For example, a hypothetical of
	 * 1200 and an empty partial give 1200. It then also updates the Ab2026 difference.
	 */
	private void updateAHV() {
		var lHypo = getReneHypoAhv().getValue();
		var lTeil = getReneTeilrAhv().getValue();
		var lResult = getReneRentAhv();
		if (lTeil == null) {
			lTeil = 0;
		}
		if (lHypo == null) {
			lHypo = 0;
		}
		lResult.setValue(lHypo - lTeil);
		updateAHVAb2026();
	}

	/**
	 * Same rule for the Ab2026 AHV fields. It does not update any total.
	 */
	private void updateAHVAb2026() {
		var lHypo = getReneHypoAhvAb2026().getValue();
		var lTeil = getReneTeilrAhvAb2026().getValue();
		var lResult = getReneRentAhvAb2026();
		if (lTeil == null) {
			lTeil = 0;
		}
		if (lHypo == null) {
			lHypo = 0;
		}
		lResult.setValue(lHypo - lTeil);
	}
	
	/**
	 * Public because it recomputes the BV difference, its Ab2026 twin and both totals, including
	 * the OK button state.
	 */
	public void updateBV() {
		var lHypo = getReneHypoBv().getValue();
		var lTeil = getReneTeilrBv().getValue();
		var lResult = getReneRentBv();
		if (lTeil == null) {
			lTeil = 0;
		}
		if (lHypo == null) {
			lHypo = 0;
		}
		lResult.setValue(lHypo - lTeil);
		updateBVAb2026();
		updateTotal();
	}

	/**
	 * Recomputes the Ab2026 BV difference and the Ab2026 total.
	 */
	public void updateBVAb2026() {
		var lHypo = getReneHypoBvAb2026().getValue();
		var lTeil = getReneTeilrBvAb2026().getValue();
		var lResult = getReneRentBvAb2026();
		if (lTeil == null) {
			lTeil = 0;
		}
		if (lHypo == null) {
			lHypo = 0;
		}
		lResult.setValue(lHypo - lTeil);
		updateTotalAb2026();
	}

	/**
	 * Loads EUF, field values and the BV method from the manager, computes derived fields, then
	 * attaches listeners and checks all icons. The fields are filled before this dialog registers
	 * as their listener.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// Resets fEUF first so that an undeclared RS.EUF leaves the default of 100 in
		// calculateEUF.
		fEUF = null;
		try {
			NamedObject rsvalue = fManager.findObject("RS.EUF");
			fEUF = rsvalue.getLastYearValue();
		} catch (ObjectNotDeclaredError e) {
		}

		// load fields from timeline:
		var lValid = (PeriodalTimeline) fManager
				.findObject("validincome");
		// Each field is read from the same key saveAll writes it to. For example, the partial AHV
		// field round-trips through the RENE_HYPOBV key.
		getReneHypoAhv().setValue((Integer) lValid.getAttribute(RENE_HYPOAHV));
		getReneTeilrAhv().setValue((Integer) lValid.getAttribute(RENE_HYPOBV));
		getReneHypoBv().setValue((Integer) lValid.getAttribute(RENE_TEILRAHV));
		getReneTeilrBv().setValue((Integer) lValid.getAttribute(RENE_TEILRBV));
		getReneHypoAhvAb2026().setValue((Integer) lValid.getAttribute(RENE_HYPOAHV_AB2026));
		getReneTeilrAhvAb2026().setValue((Integer) lValid.getAttribute(RENE_HYPOBV_AB2026));
		getReneHypoBvAb2026().setValue((Integer) lValid.getAttribute(RENE_TEILRAHV_AB2026));
		getReneTeilrBvAb2026().setValue((Integer) lValid.getAttribute(RENE_TEILRBV_AB2026));

		// A missing type defaults to index 0.
		var lBVType = (Integer) lValid.getAttribute("rene-bvtype");
		if (lBVType == null) {
			lBVType = 0;
		}
		getPrimatCombo().setSelectedIndex(lBVType);

		updateAHV();
		updateBV();
		updateTotal();

		// Button commands go to the inherited controller, which leads to processCommand. Field and
		// combo changes go to this dialog's actionPerformed.
		getSaveButton().addActionListener(fController);
		getOKButton().addActionListener(fController);
		getCancelButton().addActionListener(fController);
		getBestimmHypoAHV().addActionListener(fController);
		getBestimmTeilAHV().addActionListener(fController);
		getBestimmHypoBV().addActionListener(fController);
		getBestimmTeilBV().addActionListener(fController);

		// register field listener:
		getReneHypoAhv().addActionListener(this);
		getReneTeilrAhv().addActionListener(this);
		getReneHypoBv().addActionListener(this);
		getReneTeilrBv().addActionListener(this);
		getReneHypoAhvAb2026().addActionListener(this);
		getReneTeilrAhvAb2026().addActionListener(this);
		getReneHypoBvAb2026().addActionListener(this);
		getReneTeilrBvAb2026().addActionListener(this);
		getPrimatCombo().addActionListener(this);

		// The partial checks run first. The hypothetical checks then set the enabled state of the
		// partial buttons and may recheck them.
		updateTeilAhvIcon();
		updateTeilBvIcon();
		updateHypoAhvIcon();
		updateHypoBvIcon();
	}

	/**
	 * Adds the two section differences, treating null as 0, then refreshes the Ab2026 total. For
	 * example, AHV 1200 and BV null give 1200.
	 */
	private void updateTotal() {
		Integer lAHV = getReneRentAhv().getValue();
		Integer lBV = getReneRentBv().getValue();
		IntegerField lResult = getReneRentTotal();
		if (lAHV == null) {
			lAHV = 0;
		}
		if (lBV == null) {
			lBV = 0;
		}
		lResult.setValue(lAHV.intValue() + lBV.intValue());
		updateTotalAb2026();
		// grey out OK button when no data present:
		if(hasAdditional2026Fields) {
			// With extra fields, OK requires data in both the base and the Ab2026 columns.
			getOKButton().setEnabled(hasData() && hasAb2026Data());
		} else {
			getOKButton().setEnabled(hasData());
		}
	}

	/**
	 * Repeats the OK-button rule so that calls coming directly from updateBVAb2026 also refresh
	 * it.
	 */
	private void updateTotalAb2026() {
		Integer lAHV = getReneRentAhvAb2026().getValue();
		Integer lBV = getReneRentBvAb2026().getValue();
		IntegerField lResult = getReneRentTotalAb2026();
		if (lAHV == null) {
			lAHV = 0;
		}
		if (lBV == null) {
			lBV = 0;
		}
		lResult.setValue(lAHV.intValue() + lBV.intValue());
		if(hasAdditional2026Fields) {
			getOKButton().setEnabled(hasData() && hasAb2026Data());
		} else {
			getOKButton().setEnabled(hasData());
		}
	}

	/**
	 * True when any of the four base input fields holds a value. For example, only BV hypothetical
	 * 500 gives leistungen 500 and returns true; all four empty return false.
	 */
	private boolean hasData() {
		Integer leistungen = getReneHypoAhv().getValue();
		if (leistungen != null) {
			if (getReneHypoBv().getValue() != null) {
				leistungen += getReneHypoBv().getValue();
			}
		} else {
			leistungen = getReneHypoBv().getValue();
		}
		Integer teilrenten = getReneTeilrAhv().getValue();
		if (teilrenten != null) {
			if (getReneTeilrBv().getValue() != null) {
				teilrenten += getReneTeilrBv().getValue();
			}
		} else {
			teilrenten = getReneTeilrBv().getValue();
		}
		return leistungen != null || teilrenten != null;
	}

	/**
	 * Same test over the four Ab2026 input fields.
	 */
	private boolean hasAb2026Data() {
		Integer leistungen = getReneHypoAhvAb2026().getValue();
		if (leistungen != null) {
			if (getReneHypoBvAb2026().getValue() != null) {
				leistungen += getReneHypoBvAb2026().getValue();
			}
		} else {
			leistungen = getReneHypoBvAb2026().getValue();
		}
		Integer teilrenten = getReneTeilrAhvAb2026().getValue();
		if (teilrenten != null) {
			if (getReneTeilrBvAb2026().getValue() != null) {
				teilrenten += getReneTeilrBvAb2026().getValue();
			}
		} else {
			teilrenten = getReneTeilrBvAb2026().getValue();
		}
		return leistungen != null || teilrenten != null;
	}
	
	/**
	 * The listener added here saves the fields, then removes the exported marker so that the Exakt
	 * icon shows the data as saved but not exported. An undeclared marker is ignored.
	 */
	private com.calbetra.swing.IFButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new com.calbetra.swing.IFButton();
			saveButton.setName("saveButton");
			saveButton.setText(LeonardoMessages.getString("saveButtonText"));
			saveButton.setEnabled(false); // no data initially => disable Button
			saveButton.setActionCommand("SAVE");
			saveButton.addActionListener(e -> {
				saveAll();
				try {
					fManager.removeObject("rentenschadenExaktExported");
					damagePositionsIncomePanel.updateRentenschadenExaktIcon();
				} catch (ObjectNotDeclaredError e1) {
					// already removed
				}
			});
		}
		return saveButton;
	}

	/**
	 * Disables Save and writes all eight fields and the combo index to validincome, plus the
	 * wizard marker. handleOk calls it before exporting.
	 */
	private void saveAll() {
		getSaveButton().setEnabled(false);
	
		var lValid = (PeriodalTimeline) fManager
				.findObject("validincome");
		// The key for each field matches the key updateFromPrefs reads it from.
		lValid.setAttribute(RENE_HYPOAHV, getReneHypoAhv().getValue());
		lValid.setAttribute(RENE_HYPOBV, getReneTeilrAhv().getValue());
		lValid.setAttribute(RENE_TEILRAHV, getReneHypoBv().getValue());
		lValid.setAttribute(RENE_TEILRBV, getReneTeilrBv().getValue());
		lValid.setAttribute(RENE_HYPOAHV_AB2026, getReneHypoAhvAb2026().getValue());
		lValid.setAttribute(RENE_HYPOBV_AB2026, getReneTeilrAhvAb2026().getValue());
		lValid.setAttribute(RENE_TEILRAHV_AB2026, getReneHypoBvAb2026().getValue());
		lValid.setAttribute(RENE_TEILRBV_AB2026, getReneTeilrBvAb2026().getValue());
		lValid.setAttribute("rene-bvtype",
				getPrimatCombo().getSelectedIndex());
		
		saveWizardVersion();
	}

	/**
	 * Stores a fixed version string under rentenschadenExaktVersion, creating the object if
	 * needed.
	 */
	private void saveWizardVersion() {
		// save wizard version
		NamedString wizardVersion = getNamedString("rentenschadenExaktVersion");
		wizardVersion.setValue("25.4.2");
	}
	

	/**
	 * Same lookup-or-create pattern as getNamedBoolean, for NamedString.
	 */
	private NamedString getNamedString(final String name) {
		NamedString namedString = null;
		try {
			namedString = (NamedString) fManager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}
	
		if (namedString == null) {
			namedString = new NamedString(name, fManager);
			fManager.addObject(namedString);
		}
		return namedString;
	}
	
	/**
	 * Return the saveButtonPanel property value.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSaveButtonPanel() {
		// Wraps the Save button so that it fills its cell, like the other button wrappers.
		if (saveButtonPanel == null) {
			saveButtonPanel = new JPanel();
			saveButtonPanel.setName("saveButtonPanel");
			saveButtonPanel.setLayout(new GridBagLayout());
			final GridBagConstraints constraintsOKButton = new GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsOKButton.weightx = 1.0;
			saveButtonPanel.add(getSaveButton(), constraintsOKButton);
		}
		return saveButtonPanel;
	}

	/**
	 * Null-safe equality: two nulls are equal, and null never equals a non-null value.
	 */
	private boolean sameObjects(Object obj1, Object obj2) {
		if(obj1 == null) {
			return obj2 == null;
		}
		return obj1.equals(obj2);
	}

	/**
	 * Shows the check icon or clears it. The preferred width reserved in the Bestimm getters keeps
	 * the button size stable either way.
	 */
	private void updateIcon(boolean showIcon, IFButton button) {
			button.setIcon(showIcon ? Images.VI_ICON : null);
	}

	/**
	 * Null-tolerant sum of the two base partial fields, read live from the fields rather than from
	 * fTeilrenten.
	 */
	public Number getFinanzierteRenteValue() {
		var fTeilrentenVal = getReneTeilrAhv().getValue();
		if (fTeilrentenVal != null) {
			if (getReneTeilrBv().getValue() != null) {
				fTeilrentenVal += getReneTeilrBv().getValue();
			}
		} else {
			fTeilrentenVal = getReneTeilrBv().getValue();
		}
		return fTeilrentenVal;
	}

	/**
	 * Without extra fields, returns the base sum so that callers can always ask for an Ab2026
	 * value.
	 */
	public Number getFinanzierteRenteValueAb2026() {
		if(!hasAdditional2026Fields) {
			return getFinanzierteRenteValue();
		}
		var fTeilrentenVal = getReneTeilrAhvAb2026().getValue();
		if (fTeilrentenVal != null) {
			if (getReneTeilrBvAb2026().getValue() != null) {
				fTeilrentenVal += getReneTeilrBvAb2026().getValue();
			}
		} else {
			fTeilrentenVal = getReneTeilrBvAb2026().getValue();
		}
		return fTeilrentenVal;
	}

	/**
	 * Null-tolerant sum of the two base hypothetical fields, read live.
	 */
	public Number getHypoValue() {
		var fLeistungenVal = getReneHypoAhv().getValue();
		if (fLeistungenVal != null) {
			if (getReneHypoBv().getValue() != null) {
				fLeistungenVal += getReneHypoBv().getValue();
			}
		} else {
			fLeistungenVal = getReneHypoBv().getValue();
		}
		return fLeistungenVal;
	}
	
	/**
	 * Falls back to the base sum when the Ab2026 fields are not in use.
	 */
	public Number getHypoValueAb2026() {
		if(!hasAdditional2026Fields) {
			return getHypoValue();
		}
		var fLeistungenVal = getReneHypoAhvAb2026().getValue();
		if (fLeistungenVal != null) {
			if (getReneHypoBvAb2026().getValue() != null) {
				fLeistungenVal += getReneHypoBvAb2026().getValue();
			}
		} else {
			fLeistungenVal = getReneHypoBvAb2026().getValue();
		}
		return fLeistungenVal;
	}
}
