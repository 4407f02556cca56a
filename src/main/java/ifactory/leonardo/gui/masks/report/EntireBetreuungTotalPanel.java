/*
 * Builds a scrollable report panel that stacks a past panel, a future panel, a totals row and a
 * global damage panel, with column titles above them. When the panel is about to be shown, it
 * refreshes the past and future panels, then reads their values. It sums those values into three
 * read-only total fields, works out the uncovered share, direct damage and regress value, and
 * writes them into the global panel. The constructor must build the sub-panels before anything
 * reads them. setManager passes the object space to the sub-panels and fills the quota label that
 * aboutToBeShown also refreshes.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.MultiLineLabel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Keeps references to its sub-panels and result fields, so that aboutToBeShown can read from one
 * panel and write into another.
 */
public class EntireBetreuungTotalPanel extends ObjectSpacePanel {

	/**
	 * Read-only totals field, created lazily by getReducedDirectDamage and shown in the totals
	 * row.
	 */
	private IntegerField totalReducedDirectDamage;

	private IntegerField totalReducedTotalDamage;

	private IntegerField totalRegressValue;

	private JPanel totalPanel;

	/**
	 * Created in initialize before getTitlesPanel runs, because the titles panel takes its west
	 * width from this panel.
	 */
	private EntirePastBetreuungTotalPanel entirePastBetreuungTotalPanel;

	private EntireFutureBetreuungTotalPanel entireFutureBetreuungTotalPanel;

	private JScrollPane sp;

	/**
	 * The percentage label built in getTitlesPanel; its text is the "damagebetr" quota followed by
	 * "%".
	 */
	private JLabel totalDamageLabel;

	/**
	 * Stays null until setManager is called; aboutToBeShown skips the quota refresh while it is
	 * null.
	 */
	private ObjectSpaceManager manager;

	private JPanel titlesPanel;

	/**
	 * Target of the derived values: the uncovered shares, the total compensation, the direct
	 * damage and the regress value.
	 */
	private EntireGlobalDamagePanel entireGlobalBetreuungPanel;

	public EntireBetreuungTotalPanel() {
		super();
		initialize();
	}

	public void aboutToBeShown() {
		// Both sub-panels are refreshed first, so that the fields read below hold current values
		// rather than stale ones.
		entirePastBetreuungTotalPanel.aboutToBeShown();
		entireFutureBetreuungTotalPanel.aboutToBeShown();
		Integer futureDamage;
		Integer pastDamage;
		// update the total indeminity
		futureDamage = entireFutureBetreuungTotalPanel.getReducedTotalDamageField().getValue();
		pastDamage = entirePastBetreuungTotalPanel.getReducedTotalDamage().getValue();
		// Past plus future, with null treated as 0 unless both are null; for example, past 1000
		// and future null give 1000.
		updateIntegerField(getReducedTotalDamage(), pastDamage, futureDamage);
		// and the total direct damage
		futureDamage = entireFutureBetreuungTotalPanel.getReducedDirectDamageField().getValue();
		pastDamage = entirePastBetreuungTotalPanel.getReducedDirectDamage().getValue();
		updateIntegerField(getReducedDirectDamage(), pastDamage, futureDamage);
		// and finally the total regress value
		futureDamage = entireFutureBetreuungTotalPanel.getReducedRegressValueField().getValue();
		pastDamage = entirePastBetreuungTotalPanel.getReducedRegressValue().getValue();
		updateIntegerField(getReducedRegressValue(), pastDamage, futureDamage);
		if (manager != null) {
			// The result of findObject is used without a check, so the quota object must exist in
			// the object space.
			Object quota = manager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("quota", "damagebetr");
			totalDamageLabel.setText(quota + "%");
			Dimension dim = totalDamageLabel.getPreferredSize();
			// Keeps the computed height but fixes the width at 80, so the label lines up under its
			// title column.
			totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
			totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		// Ungedeckter Vermögensschadenanteil
		int pastDirektDamage = 0, pastReducedDirektDamage = 0;
		try {
			pastDirektDamage = entirePastBetreuungTotalPanel.getdirectdamage().getValue();
		}
		catch (NullPointerException npe) {
			// leave it like that
		}
		try {
			pastReducedDirektDamage = entirePastBetreuungTotalPanel.getReducedDirectDamage().getValue();
		}
		catch (NullPointerException npe) {
			// leave it like that
		}
		// The uncovered share is the smaller of the direct damage and the reduced direct damage;
		// for example, -500 and 300 give -500.
		int pastUngedeckt = Math.min(pastDirektDamage, pastReducedDirektDamage);
		// The message appears only when the direct damage is negative while the reduced value is
		// positive; otherwise a single space keeps the label's height.
		entirePastBetreuungTotalPanel.getPositiveDsLabel().setText(
			((pastDirektDamage < 0) && (pastReducedDirektDamage > 0))
					? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");
		int futureDirektDamage = 0, futureReducedDirektDamage = 0;
		try {
			futureDirektDamage = entireFutureBetreuungTotalPanel.getdirectdamage().getValue();
		}
		catch (NullPointerException npe) {
			// leave it like that
		}
		try {
			futureReducedDirektDamage = entireFutureBetreuungTotalPanel.getReducedDirectDamageField().getValue();
		}
		catch (NullPointerException npe) {
			// leave it like that

		}
		// Same rule as for the past values; for example, a direct damage of 400 and a reduced
		// value of 250 give 250.
		int futureUngedeckt = Math.min(futureDirektDamage, futureReducedDirektDamage);
		entireFutureBetreuungTotalPanel.getPositiveDsLabel().setText(
			((futureDirektDamage < 0) && (futureReducedDirektDamage > 0))
					? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");
		int totalUngedeckt = pastUngedeckt + futureUngedeckt;
		// Only the total is clamped at zero, while the past and future shares keep their sign; for
		// example, -500 and 200 give -300, which becomes 0.
		totalUngedeckt = (totalUngedeckt < 0) ? 0 : totalUngedeckt;

		entireGlobalBetreuungPanel.getPastUngedecktField().setValue(Integer.valueOf(pastUngedeckt));
		entireGlobalBetreuungPanel.getFutureUngedecktField().setValue(Integer.valueOf(futureUngedeckt));
		entireGlobalBetreuungPanel.getTotalUngedecktField().setValue(Integer.valueOf(totalUngedeckt));
		// Must run after the updateIntegerField calls above, since it copies the freshly summed
		// reduced total.
		entireGlobalBetreuungPanel.getTotalSchadenersatzField().setValue(getReducedTotalDamage().getValue());
		// now to the direct damage
		int totalDirectDamage = (getReducedTotalDamage().getValue() == null) ? 0 : getReducedTotalDamage().getValue()
				.intValue();
		// The direct damage is the reduced total capped by the uncovered total; for example, a
		// total of 2000 with 800 uncovered gives 800.
		totalDirectDamage = (totalUngedeckt < totalDirectDamage) ? totalUngedeckt : totalDirectDamage;
		entireGlobalBetreuungPanel.getTotalDirectDamageField().setValue(Integer.valueOf(totalDirectDamage));
		// and now to the regress value
		int totalRegress = ((getReducedTotalDamage().getValue() == null) ? 0 : getReducedTotalDamage().getValue()
				.intValue())
				- totalDirectDamage;
		entireGlobalBetreuungPanel.getTotalRegressField().setValue(Integer.valueOf(totalRegress));
		FontUtils.updateComponentTreeUI(this);
	}

	/**
	 * Clears the field when both inputs are null. Otherwise a missing side counts as 0, and the
	 * values are added as doubles, so two large ints cannot overflow; for example, null and 250
	 * give 250.0.
	 */
	private void updateIntegerField(IntegerField integerField, Integer pastValue, Integer futureValue) {
		if ((pastValue == null) && (futureValue == null)) {
			integerField.setValue((Double)null);
		}
		else {
			int pastInt = (pastValue == null) ? 0 : pastValue.intValue();
			int futureInt = (futureValue == null) ? 0 : futureValue.intValue();
			integerField.setValue(Double.valueOf((double)pastInt + futureInt));
		}
	}

	/**
	 * Lays out four rows in one GridBag column, each stretched horizontally with the same insets:
	 * past, future, totals and the global panel.
	 */
	private void initialize() {
		setName("ReportsDamagePanel");
		setLayout(new BorderLayout());

		// add past panel
		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 0;
		constraintsPastDamagePanel.gridy = 0;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsPastDamagePanel.weightx = 1.0D;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 0, 4);
		// Must exist before getTitlesPanel is called below, which reads its getJPanel1 size.
		entirePastBetreuungTotalPanel = new EntirePastBetreuungTotalPanel();
		innerPanel.add(entirePastBetreuungTotalPanel, constraintsPastDamagePanel);
		// add future panel
		GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
		constraintsFutureDamagePanel.gridx = 0;
		constraintsFutureDamagePanel.gridy = 1;
		constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsFutureDamagePanel.weightx = 1.0D;
		constraintsFutureDamagePanel.insets = new Insets(4, 4, 0, 4);
		entireFutureBetreuungTotalPanel = new EntireFutureBetreuungTotalPanel();
		innerPanel.add(entireFutureBetreuungTotalPanel, constraintsFutureDamagePanel);
		// now add the totals panel
		GridBagConstraints constraintsTotalPanel = new GridBagConstraints();
		constraintsTotalPanel.gridx = 0;
		constraintsTotalPanel.gridy = 2;
		constraintsTotalPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsTotalPanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsTotalPanel.weightx = 1.0D;
		constraintsTotalPanel.insets = new Insets(4, 4, 0, 4);
		innerPanel.add(getTotalPanel(), constraintsTotalPanel);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 1.0D;
		constraints.insets = new Insets(4, 4, 0, 4);
		entireGlobalBetreuungPanel = new EntireGlobalDamagePanel();
		innerPanel.add(entireGlobalBetreuungPanel, constraints);
		// add the titles and auxiliary labels
		JPanel northWrapper = new JPanel(new BorderLayout());
		northWrapper.add(getTitlesPanel(), BorderLayout.NORTH);
		northWrapper.add(innerPanel, BorderLayout.CENTER);

		JPanel wrapper = new JPanel(new BorderLayout());
		// Placing the content in NORTH keeps it at its preferred height at the top of the viewport
		// instead of stretching it to fill the scroll pane.
		wrapper.add(northWrapper, BorderLayout.NORTH);
		sp = new JScrollPane(wrapper);

		add(sp, BorderLayout.CENTER);
	}

	public JScrollPane getScrollPane() {
		return sp;
	}

	/**
	 * Built lazily: the three total fields sit left to right with 30-pixel gaps, docked EAST so
	 * that they align with the titles docked EAST in getTitlesPanel.
	 */
	private JPanel getTotalPanel() {
		if (totalPanel == null) {
			JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			northPanel.add(getReducedTotalDamage());
			northPanel.add(Box.createHorizontalStrut(30));
			northPanel.add(getReducedDirectDamage());
			northPanel.add(Box.createHorizontalStrut(30));
			northPanel.add(getReducedRegressValue());
			TitledBorder ivjLocalBorder2 = BorderFactory.createTitledBorder(ReportMessages.getString("entire.total")); //$NON-NLS-1$
			totalPanel = new JPanel();
			Border border = BorderFactory.createCompoundBorder(ivjLocalBorder2,
				BorderFactory.createEmptyBorder(0, 0, 5, 0));
			// An outer empty border adds 5 pixels on the left and right, and the inner compound
			// border adds 5 pixels below the titled frame.
			totalPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), border));
			totalPanel.setLayout(new BorderLayout());
			JPanel contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(northPanel, BorderLayout.NORTH);
			totalPanel.add(contentPanel, BorderLayout.EAST);
		}
		return totalPanel;
	}

	/**
	 * Method getReducedDirectDamage.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getReducedDirectDamage() {
		// Lazily creates a non-editable, right-aligned result field with the shared field size;
		// the other two total getters follow the same pattern.
		if (totalReducedDirectDamage == null) {
			totalReducedDirectDamage = new IntegerField();
			totalReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			totalReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			totalReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			totalReducedDirectDamage.setEditable(false);
			totalReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return totalReducedDirectDamage;
	}

	/**
	 * Method getReducedTotalDamage.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getReducedTotalDamage() {
		// Also read back in aboutToBeShown as the source of the total compensation, the direct
		// damage and the regress value.
		if (totalReducedTotalDamage == null) {
			totalReducedTotalDamage = new IntegerField();
			totalReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
			totalReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
			totalReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
			totalReducedTotalDamage.setEditable(false);
			totalReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return totalReducedTotalDamage;
	}

	/**
	 * Method getReducedRegressValue.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getReducedRegressValue() {
		if (totalRegressValue == null) {
			totalRegressValue = new IntegerField();
			totalRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
			totalRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
			totalRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
			totalRegressValue.setEditable(false);
			totalRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return totalRegressValue;
	}

	/**
	 * Builds the column headers once. Their fixed widths of 120, 110 and 80 match the total fields
	 * below them, and a west block with a "100%" label is sized to the past panel.
	 */
	private JPanel getTitlesPanel() {
		if (titlesPanel == null) {
			titlesPanel = new JPanel();
			titlesPanel.setLayout(new BorderLayout());
			// add the panel that deals with the titles of the total panel
			JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			JPanel panel2 = new JPanel(new BorderLayout());
			JLabel label = new JLabel(ReportMessages.getString("gesamtschadred"));
			Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(120, dim.height));
			panel2.add(label, BorderLayout.NORTH);
			JLabel percLabel = new JLabel(" ");
			percLabel.setHorizontalAlignment(SwingConstants.CENTER);
			JPanel panel6 = new JPanel(new BorderLayout());
			panel6.add(percLabel, BorderLayout.WEST);
			panel2.add(panel6, BorderLayout.SOUTH);
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(panel2, BorderLayout.WEST);
			panel1.setPreferredSize(new Dimension(120, 30));
			innerPanel.add(panel1);
			// From here on setManager and aboutToBeShown write into this label, which is why they
			// rely on initialize having run.
			totalDamageLabel = percLabel;
			// add the direkt schadenersatz part
			label = new JLabel();
			label.setText(ReportMessages.getString("direktschad"));
			label.setHorizontalAlignment(SwingConstants.LEFT);
			JPanel panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(110, 30));
			panel.add(label, BorderLayout.NORTH);
			innerPanel.add(panel);
			// add the regress werts schadenersatz part
			label = new JLabel();
			label.setText(ReportMessages.getString("regresswert"));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(80, 30));
			panel.add(label, BorderLayout.NORTH);
			innerPanel.add(panel);
			titlesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			titlesPanel.add(innerPanel, BorderLayout.EAST);
			// now add the auxiliary labels, the percentages
			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			MultiLineLabel mlLabel = new MultiLineLabel(0, 0);
			mlLabel.setCanTrim(false);
			mlLabel.setText("\n100%");
			mlLabel.setPreferredSize(new Dimension(60, 30));
			mlLabel.setHorizontalAlignment(SwingConstants.CENTER);
			label = new JLabel("100%");
			dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(60, dim.height));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			JPanel panel3 = new JPanel(new BorderLayout());
			panel3.add(new JLabel(" "), BorderLayout.NORTH);
			panel3.add(label, BorderLayout.SOUTH);
			JPanel panel4 = new JPanel(new BorderLayout());
			panel4.add(panel3, BorderLayout.EAST);
			westPanel.add(panel4);
			dim = entirePastBetreuungTotalPanel.getJPanel1().getPreferredSize();
			// Five pixels wider than the past panel's inner panel, so that the "100%" column lines
			// up with that panel's contents.
			westPanel.setPreferredSize(new Dimension(dim.width + 5, dim.height));
			titlesPanel.add(westPanel, BorderLayout.WEST);
		}
		return titlesPanel;
	}

	public void objectChanged(NamedObject object) {
	}

	/**
	 * Passes the preference update on to both sub-panels, then sets the inherited controller's
	 * congruence to "damagebetr".
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		entirePastBetreuungTotalPanel.updateFromPrefs();
		entireFutureBetreuungTotalPanel.updateFromPrefs();
		fController.setCongruence("damagebetr");
	}

	/**
	 * Stores the manager, hands it to both sub-panels, and then to the superclass. Unlike
	 * aboutToBeShown, it dereferences the manager without a null check.
	 */
	public void setManager(ObjectSpaceManager manager) {
		this.manager = manager;
		entirePastBetreuungTotalPanel.setManager(manager);
		entireFutureBetreuungTotalPanel.setManager(manager);
		super.setManager(manager);
		// Same quota lookup and label sizing as in aboutToBeShown, so the percentage appears as
		// soon as a manager is set.
		Object quota = manager.findObject(Queries.getQuotaName("damagebetr")).getAttribute("quota", "damagebetr");
		totalDamageLabel.setText(quota + "%");
		Dimension dim = totalDamageLabel.getPreferredSize();
		totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
		totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}
}
