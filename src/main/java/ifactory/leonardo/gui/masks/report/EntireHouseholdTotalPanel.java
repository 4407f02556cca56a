/*
 * Swing panel that stacks a past-household panel, a future-household panel, a totals row and a
 * global damage panel in one scroll pane, and fills the totals and global figures each time it is
 * shown. aboutToBeShown refreshes the two subpanels first, then adds their past and future values
 * into the totals row and derives uncovered damage, damages total, direct damage and recourse for
 * the global panel. The percentage label in the heading shows the quota attribute of the manager's
 * "damagehouse" quota object. It is set in setManager and refreshed on each showing once a manager
 * is present. The title row reads a size from the past subpanel, so initialize must create the
 * subpanels before building the titles.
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

public class EntireHouseholdTotalPanel extends ObjectSpacePanel {

	/**
	 * Lazily created, read-only result fields of the totals row; aboutToBeShown writes them and
	 * reads the reduced total back for the global figures.
	 */
	private IntegerField totalReducedDirectDamage;
	private IntegerField totalReducedTotalDamage;

	private IntegerField totalRegressValue;
	private JPanel totalPanel;

	private EntirePastHouseholdTotalPanel entirePastHouseholdTotalPanel;
	private EntireFutureHouseholdTotalPanel entireFutureHouseholdTotalPanel;
	private EntireGlobalDamagePanel entireGlobalHouseholdPanel;
	private JScrollPane sp;
	/**
	 * Created inside getTitlesPanel, so it exists once the constructor has run; setManager and
	 * aboutToBeShown only change its text and size.
	 */
	private JLabel totalDamageLabel;
	/**
	 * Null until setManager is called; aboutToBeShown skips the quota label while it is null.
	 */
	private ObjectSpaceManager manager;
	private JPanel titlesPanel;

	/**
	 *  Creates the panel.
	*/
	public EntireHouseholdTotalPanel() {
		super();
		initialize();
	}

	@Override
	public void aboutToBeShown() {
		// The subpanels refresh first so that the fields read below already hold their current
		// values.
		entirePastHouseholdTotalPanel.aboutToBeShown();
		entireFutureHouseholdTotalPanel.aboutToBeShown();

		/* TotalDamage */
		Integer futureValue = entireFutureHouseholdTotalPanel.getReducedTotalDamageField().getValue();
		Integer pastValue = entirePastHouseholdTotalPanel.getReducedTotalDamage().getValue();

		// A missing side counts as zero: past 1000 and future null give 1000, and only both null
		// clear the field.
		updateIntegerField(this.getReducedTotalDamage(), pastValue, futureValue);

		/* DirektDamage */
		futureValue = entireFutureHouseholdTotalPanel.getReducedDirectDamageField().getValue();
		pastValue = entirePastHouseholdTotalPanel.getReducedDirectDamage().getValue();

		updateIntegerField(this.getReducedDirectDamage(), pastValue, futureValue);

		/* RegressValue */
		futureValue = entireFutureHouseholdTotalPanel.getReducedRegressValueField().getValue();
		pastValue = entirePastHouseholdTotalPanel.getReducedRegressValue().getValue();

		updateIntegerField(this.getReducedRegressValue(), pastValue, futureValue);

		if (manager != null) {
			// The quota object is looked up anew on each showing, so a changed quota reaches the
			// label without a new setManager call.
			Object quota = manager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("quota", "damagehouse");
			totalDamageLabel.setText(quota + "%");
			Dimension dim = totalDamageLabel.getPreferredSize();
			// The width is fixed at 80 pixels and the height kept, so the label does not change
			// width with the length of the percentage text.
			totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
			totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		/* Ungedeckter Schaden */
		int pastDirektDamage = 0;
		// Unboxing a null value throws NullPointerException; catching it leaves the value at 0, as
		// does a null field.
		try {
			pastDirektDamage = entirePastHouseholdTotalPanel.getdirectdamage().getValue();
		} catch (NullPointerException e) {
			// Field is null, so value 0 is ok
		}
		int pastReducedDirektDamage = 0;
		try {
			pastReducedDirektDamage = entirePastHouseholdTotalPanel.getReducedDirectDamage().getValue();
		} catch (NullPointerException e) {
			// Field is null, so value 0 is ok
		}
		// The uncovered part is the smaller of direct and reduced direct damage: 500 and 300 give
		// 300, while -200 and 300 give -200.
		int pastUngedeckt = Math.min(pastDirektDamage, pastReducedDirektDamage);
		// The message appears only for a negative direct damage with a positive reduced one;
		// otherwise a single space keeps the label's height.
		entirePastHouseholdTotalPanel.getPositiveDsLabel().setText(
				(pastDirektDamage < 0 && pastReducedDirektDamage > 0) ? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");

		int futureDirektDamage = 0;
		try {
			futureDirektDamage = entireFutureHouseholdTotalPanel.getdirectdamage().getValue();
		} catch (NullPointerException e) {
			// Field is null, so value 0 is ok
		}
		int futureReducedDirektDamage = 0;
		try {
			futureReducedDirektDamage = entireFutureHouseholdTotalPanel.getReducedDirectDamageField().getValue();
		} catch (NullPointerException e) {
			// Field is null, so value 0 is ok
		}
		// Same rule as the past side: future direct 400 and reduced 600 give 400.
		int futureUngedeckt = Math.min(futureDirektDamage, futureReducedDirektDamage);
		entireFutureHouseholdTotalPanel.getPositiveDsLabel().setText(
				(futureDirektDamage < 0 && futureReducedDirektDamage > 0) ? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");

		// Only the sum is clamped at zero, while each period keeps its sign: past -200 and future
		// 100 give -100, shown as 0.
		int totalUngedeckt = pastUngedeckt + futureUngedeckt;
		if (totalUngedeckt < 0) totalUngedeckt = 0;

		entireGlobalHouseholdPanel.getPastUngedecktField().setValue(Integer.valueOf(pastUngedeckt));
		entireGlobalHouseholdPanel.getFutureUngedecktField().setValue(Integer.valueOf(futureUngedeckt));
		entireGlobalHouseholdPanel.getTotalUngedecktField().setValue(Integer.valueOf(totalUngedeckt));

		// The damages total takes the reduced total damage as it is, so it stays empty when that
		// field is empty.
		entireGlobalHouseholdPanel.getTotalSchadenersatzField().setValue(getReducedTotalDamage().getValue());
		int totalDirectDamage = getReducedTotalDamage().getValue() == null ? 0 : getReducedTotalDamage().getValue().intValue();
		// Direct damage is capped by the uncovered total: a reduced total of 1000 with 300
		// uncovered gives 300, and 200 uncovered with 150 reduced total gives 150.
		if (totalUngedeckt < totalDirectDamage) totalDirectDamage = totalUngedeckt;
		entireGlobalHouseholdPanel.getTotalDirectDamageField().setValue(Integer.valueOf(totalDirectDamage));
		// Recourse is the rest of the reduced total, so direct damage plus recourse always equals
		// it: 1000 - 300 = 700.
		int totalRegress = (getReducedTotalDamage().getValue() == null ? 0 : getReducedTotalDamage().getValue().intValue()) - totalDirectDamage;
		entireGlobalHouseholdPanel.getTotalRegressField().setValue(Integer.valueOf(totalRegress));

		// Refreshes fonts over the whole component tree after all texts and values have been set.
		FontUtils.updateComponentTreeUI(EntireHouseholdTotalPanel.this);
	}

	/**
	 * Fills a total field with past plus future, each null counted as zero, and clears it only
	 * when both are null.
	 */
	private void updateIntegerField(IntegerField integerField, Integer pastValue, Integer futureValue) {
		if (pastValue == null && futureValue == null) {
			integerField.setValue((Double) null);
		} else {
			int pastInt = pastValue == null ? 0 : pastValue.intValue();
			int futureInt = futureValue == null ? 0 : futureValue.intValue();
			// The sum is computed in double and passed as a Double, so two large int values do not
			// wrap around.
			integerField.setValue(Double.valueOf((double) pastInt + futureInt));
		}
	}

	/**
	 * Builds the four stacked rows in grid column 0, rows 0 to 3, each stretched horizontally with
	 * the same insets.
	 */
	private void initialize() {
		setName("ReportsDamagePanel");
		setLayout(new BorderLayout());

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 0;
		constraintsPastDamagePanel.gridy = 0;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsPastDamagePanel.weightx = 1.0;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 0, 4);
		// The subpanels must exist before getTitlesPanel runs below, since it reads the past
		// subpanel's preferred size.
		entirePastHouseholdTotalPanel = new EntirePastHouseholdTotalPanel();
		innerPanel.add(entirePastHouseholdTotalPanel, constraintsPastDamagePanel);

		GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
		constraintsFutureDamagePanel.gridx = 0;
		constraintsFutureDamagePanel.gridy = 1;
		constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsFutureDamagePanel.weightx = 1.0;
		constraintsFutureDamagePanel.insets = new Insets(4, 4, 0, 4);
		entireFutureHouseholdTotalPanel = new EntireFutureHouseholdTotalPanel();
		innerPanel.add(entireFutureHouseholdTotalPanel, constraintsFutureDamagePanel);

		//		Total Panel
		GridBagConstraints constraintsTotalPanel = new GridBagConstraints();
		constraintsTotalPanel.gridx = 0;
		constraintsTotalPanel.gridy = 2;
		constraintsTotalPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsTotalPanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsTotalPanel.weightx = 1.0;
		constraintsTotalPanel.insets = new Insets(4, 4, 0, 4);
		innerPanel.add(getTotalPanel(), constraintsTotalPanel);

		//		Gesamt EVE Panel
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(4, 4, 0, 4);
		entireGlobalHouseholdPanel = new EntireGlobalDamagePanel();
		innerPanel.add(entireGlobalHouseholdPanel, constraints);

		// Putting the content in the NORTH slot of a wrapper keeps it at its preferred height at
		// the top of the scroll view instead of stretching it over the viewport.
		JPanel northWrapper = new JPanel(new BorderLayout());
		northWrapper.add(getTitlesPanel(), BorderLayout.NORTH);
		northWrapper.add(innerPanel, BorderLayout.CENTER);
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(northWrapper, BorderLayout.NORTH);
		sp = new JScrollPane(wrapper);
		add(sp, BorderLayout.CENTER);
	}

	public JScrollPane getScrollPane() {
		return sp;
	}

	//	Total Panel
	private JPanel getTotalPanel() {
		if (totalPanel == null) {
			//			Nord
			JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			northPanel.add(getReducedTotalDamage());
			northPanel.add(Box.createHorizontalStrut(30));
			northPanel.add(getReducedDirectDamage());
			northPanel.add(Box.createHorizontalStrut(30));
			northPanel.add(getReducedRegressValue());

			TitledBorder totalTitledBorder = BorderFactory.createTitledBorder(ReportMessages.getString("entire.total"));

			totalPanel = new JPanel();
			Border border = BorderFactory.createCompoundBorder(totalTitledBorder, BorderFactory.createEmptyBorder(0, 0, 5, 0));
			totalPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), border));
			totalPanel.setLayout(new BorderLayout());
			JPanel contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(northPanel, BorderLayout.NORTH);
			// Placed EAST so the fields sit right-aligned under the headings, which getTitlesPanel
			// also places EAST.
			totalPanel.add(contentPanel, BorderLayout.EAST);
		}
		return totalPanel;
	}

	/**
	 * All three total fields are set up alike: non-editable, right-aligned and shaded as result
	 * fields.
	 */
	private IntegerField getReducedDirectDamage() {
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

	private IntegerField getReducedTotalDamage() {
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
	 * Does nothing, so values change only when the panel is shown again.
	 */
	@Override
	public void objectChanged(NamedObject object) {
	}


	/**
	 * Builds the heading row: column titles on the right above the total fields, and a left part
	 * whose width follows the past subpanel.
	 */
	private JPanel getTitlesPanel() {
		if (titlesPanel == null) {

			//		    Datenfelder
			titlesPanel = new JPanel();
			titlesPanel.setLayout(new BorderLayout());

			JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			//			Gesamtschaden (Quote)
			JPanel labelPanel = new JPanel(new BorderLayout());
			//			North
			final JLabel label = new JLabel(ReportMessages.getString("gesamtschadred"));
			Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(120, dim.height));
			labelPanel.add(label, BorderLayout.NORTH);
			//			Label
			JLabel percLabel = new JLabel(" ");
			percLabel.setHorizontalAlignment(SwingConstants.CENTER);
			JPanel percPanel = new JPanel(new BorderLayout());
			percPanel.add(percLabel, BorderLayout.WEST);
			labelPanel.add(percPanel, BorderLayout.SOUTH);

			JPanel gesamtPanel = new JPanel(new BorderLayout());
			gesamtPanel.add(labelPanel, BorderLayout.WEST);
			gesamtPanel.setPreferredSize(new Dimension(120, 30));

			innerPanel.add(gesamtPanel);

			this.totalDamageLabel = percLabel;

			//			Direktschaden
			JLabel l1 = new JLabel();
			l1.setText(ReportMessages.getString("direktschad"));
			l1.setHorizontalAlignment(SwingConstants.LEFT);
			JPanel p2 = new JPanel(new BorderLayout());
			// The fixed widths of 120, 110 and 80 pixels set how the headings line up over the
			// fields of the totals row.
			p2.setPreferredSize(new Dimension(110, 30));
			p2.add(l1, BorderLayout.NORTH);
			innerPanel.add(p2);

			//			Regresswert
			JLabel rl1 = new JLabel();
			rl1.setText(ReportMessages.getString("regresswert"));
			rl1.setHorizontalAlignment(SwingConstants.CENTER);
			JPanel p3 = new JPanel(new BorderLayout());
			p3.setPreferredSize(new Dimension(80, 30));
			p3.add(rl1, BorderLayout.NORTH);
			innerPanel.add(p3);

			titlesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			titlesPanel.add(innerPanel, BorderLayout.EAST);

			//		    Westen
			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

			JLabel tmp;

			//			Beschriftung 100%
			MultiLineLabel beschrLabel = new MultiLineLabel(0, 0);
			beschrLabel.setCanTrim(false);
			beschrLabel.setText("\n100%");
			beschrLabel.setPreferredSize(new Dimension(60, 30));
			beschrLabel.setHorizontalAlignment(SwingConstants.CENTER);

			//			100%
			tmp = new JLabel("100%");
			dim = tmp.getPreferredSize();
			tmp.setPreferredSize(new Dimension(60, dim.height));
			tmp.setHorizontalAlignment(SwingConstants.CENTER);

			JPanel rPanel = new JPanel(new BorderLayout());
			rPanel.add(new JLabel(" "), BorderLayout.NORTH);
			rPanel.add(tmp, BorderLayout.SOUTH);

			JPanel wrapper1 = new JPanel(new BorderLayout());
			wrapper1.add(rPanel, BorderLayout.EAST);

			westPanel.add(wrapper1);
			// The left part is 5 pixels wider than the past subpanel's first inner panel, with the
			// same height, so the headings line up with the columns below.
			dim = entirePastHouseholdTotalPanel.getJPanel1().getPreferredSize();
			westPanel.setPreferredSize(new Dimension(dim.width + 5, dim.height));
			titlesPanel.add(westPanel, BorderLayout.WEST);
		}
		return titlesPanel;
	}

	@Override
	public void updateFromPrefs() {
		// Passes the preference update on to both subpanels as well as to the superclass.
		super.updateFromPrefs();
		entirePastHouseholdTotalPanel.updateFromPrefs();
		entireFutureHouseholdTotalPanel.updateFromPrefs();
		fController.setCongruence("damagehouse");
	}
	
	@Override
	public void setManager(ObjectSpaceManager manager) {
		// The manager is stored and passed to both subpanels before the superclass gets it, and
		// the quota label is then filled the same way as in aboutToBeShown.
		this.manager = manager;
		entirePastHouseholdTotalPanel.setManager(manager);
		entireFutureHouseholdTotalPanel.setManager(manager);
		super.setManager(manager);
		Object quota = manager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("quota", "damagehouse");
		totalDamageLabel.setText(quota + "%");
		Dimension dim = totalDamageLabel.getPreferredSize();
		totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
		totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}
}
