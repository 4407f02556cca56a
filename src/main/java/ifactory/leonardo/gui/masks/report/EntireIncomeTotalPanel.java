/*
 * Shows a scrollable report page that stacks a past-period panel, a future-period panel, a totals
 * row, a global damage panel and a Rentenschaden row under a header of column titles. The
 * constructor builds the component tree once, and lazy getters create the read-only result fields.
 * Values are filled only when aboutToBeShown runs. It first refreshes the past and future child
 * panels, then sums their three reduced amounts into the totals row. It then derives the
 * uncovered, direct-damage and regress figures for the global panel and loads the Rentenschaden
 * figures from the inherited fManager. setManager passes the manager down to both child panels and
 * writes the quota percentage into the header.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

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

public class EntireIncomeTotalPanel extends ObjectSpacePanel {

  /**
   * Result fields of the totals row, each holding past plus future; their getters create them on
   * first use.
   */
  private IntegerField totalReducedDirectDamage;
  private IntegerField totalReducedTotalDamage;
  private IntegerField totalRegressValue;
  private JPanel totalPanel;
  private EntirePastIncomeTotalPanel entirePastIncomeTotalPanel;
  private EntireFutureIncomeTotalPanel entireFutureIncomeTotalPanel;
  private EntireGlobalDamagePanel entireGlobalIncomePanel;
  private JScrollPane sp;
  /**
   * Points at the percentage label built in getTitlesPanel; setManager and aboutToBeShown
   * overwrite its blank text with the damageincome quota followed by a percent sign.
   */
  private JLabel totalDamageLabel;
  /**
   * Own copy of the manager passed to setManager; aboutToBeShown refreshes the quota label only
   * while this is non-null.
   */
  private ObjectSpaceManager manager;
  private JPanel titlesPanel;
  /**
   * Result fields of the Rentenschaden row, created on first use by their getters and filled at
   * the end of aboutToBeShown.
   */
  private IntegerField rentenReducedTotalDamage;
  private IntegerField rentenReducedDirectDamage;
  private IntegerField rentenReducedRegressValue;
  private JPanel rentenschadenPanel;

  /**
   * initialize builds every child panel and the header, so totalDamageLabel and both period panels
   * exist before setManager or aboutToBeShown can use them.
   */
  public EntireIncomeTotalPanel() {
    initialize();
  }

  /**
   * Recomputes every displayed figure. The child panels are refreshed first because the sums below
   * read the values those panels have just set.
   */
  @Override
  public void aboutToBeShown() {

    // Aktualisiere die visibility der RS-panele
    updateRSVisibility();

    entirePastIncomeTotalPanel.aboutToBeShown();
    entireFutureIncomeTotalPanel.aboutToBeShown();

    // Each total field becomes past plus future; updateIntegerField decides how a missing side is
    // treated.
    Integer futureValue = entireFutureIncomeTotalPanel.getReducedTotalDamage().getValue();
    Integer pastValue = entirePastIncomeTotalPanel.getReducedTotalDamage().getValue();

    updateIntegerField(getReducedTotalDamage(), pastValue, futureValue);

    futureValue = entireFutureIncomeTotalPanel.getReducedDirectDamage().getValue();
    pastValue = entirePastIncomeTotalPanel.getReducedDirectDamage().getValue();

    updateIntegerField(getReducedDirectDamage(), pastValue, futureValue);

    futureValue = entireFutureIncomeTotalPanel.getReducedRegressValue().getValue();
    pastValue = entirePastIncomeTotalPanel.getReducedRegressValue().getValue();

    updateIntegerField(getReducedRegressValue(), pastValue, futureValue);

    // The label width is forced to 80 pixels while its preferred height is kept, so the centred
    // percentage sits in a fixed-width column.
    if ( manager != null ) {
      Object quota = manager.findObject(Queries.getQuotaName("damageincome")).getAttribute("quota", "damageincome");
      totalDamageLabel.setText(quota + "%");
      Dimension dim = totalDamageLabel.getPreferredSize();
      totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
      totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    // A null field or a null value, whose unboxing throws, leaves the default 0, so a missing
    // amount counts as zero in the minimum below.
    int pastDirektDamage = 0;
    try { pastDirektDamage = entirePastIncomeTotalPanel.getdirectdamage().getValue(); } catch(NullPointerException e) {}
    int pastReducedDirektDamage = 0;
    try { pastReducedDirektDamage = entirePastIncomeTotalPanel.getReducedDirectDamage().getValue(); } catch(NullPointerException e) {}
    // The uncovered amount of a period is the smaller of its direct damage and its reduced direct
    // damage; for example direct -500 and reduced 300 give -500.
    int pastUngedeckt = Math.min(pastDirektDamage, pastReducedDirektDamage);
    // The hint text is set only when direct damage is negative while reduced direct damage is
    // positive; otherwise the label gets a single space.
    entirePastIncomeTotalPanel.getPositiveDsLabel().setText((pastDirektDamage < 0 && pastReducedDirektDamage > 0) ? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");

    int futureDirektDamage = 0;
    try { futureDirektDamage = entireFutureIncomeTotalPanel.getdirectdamage().getValue(); } catch(NullPointerException e) {}
    int futureReducedDirektDamage = 0;
    try { futureReducedDirektDamage = entireFutureIncomeTotalPanel.getReducedDirectDamage().getValue(); } catch(NullPointerException e) {}
    int futureUngedeckt = Math.min(futureDirektDamage, futureReducedDirektDamage);
    entireFutureIncomeTotalPanel.getPositiveDsLabel().setText((futureDirektDamage < 0 && futureReducedDirektDamage > 0) ? ReportMessages.getString("positveDsNegativeUngedeckt") : " ");

    // Negative period values offset each other, but the combined total is floored at 0. For
    // example past -500 and future 200 sum to -300, which is shown as 0, while the period fields
    // keep -500 and 200.
    int totalUngedeckt = (pastUngedeckt + futureUngedeckt);
    if (totalUngedeckt < 0)
    {
      totalUngedeckt = 0;
    }
    entireGlobalIncomePanel.getPastUngedecktField().setValue(Integer.valueOf(pastUngedeckt));
    entireGlobalIncomePanel.getFutureUngedecktField().setValue(Integer.valueOf(futureUngedeckt));
    entireGlobalIncomePanel.getTotalUngedecktField().setValue(Integer.valueOf(totalUngedeckt));
    // The Schadenersatz total mirrors the reduced total shown in the totals row.
    entireGlobalIncomePanel.getTotalSchadenersatzField().setValue(getReducedTotalDamage().getValue());
    // A null reduced total counts as 0, and total direct damage is capped by the uncovered total.
    // For example reduced total 700 with uncovered 0 gives direct 0, and with uncovered 1000 gives
    // direct 700.
    int totalDirectDamage = (getReducedTotalDamage().getValue() == null) ? 0 : getReducedTotalDamage().getValue().intValue();
    if (totalUngedeckt < totalDirectDamage)
    {
      totalDirectDamage = totalUngedeckt;
    }

    entireGlobalIncomePanel.getTotalDirectDamageField().setValue(Integer.valueOf(totalDirectDamage));

    // Regress is what remains of the reduced total after the direct share, so direct plus regress
    // equals the reduced total with null taken as 0. Traced: 700 - 0 = 700, or 700 - 700 = 0.
    int totalRegress =  (getReducedTotalDamage().getValue() == null ? 0 : getReducedTotalDamage().getValue().intValue()) - totalDirectDamage;
    entireGlobalIncomePanel.getTotalRegressField().setValue(Integer.valueOf(totalRegress));

    // These fields are filled even while updateRSVisibility keeps the Rentenschaden row hidden.
    getRentenReducedTotalDamage().setValue(LeoRentenschadenTimelinesUtils.getReducedTotalRentenschaden(fManager));
    getRentenReducedDirectDamage().setValue(LeoRentenschadenTimelinesUtils.getTotalRentenschadenDirectDamage(fManager));
    getRentenReducedRegressValue().setValue(LeoRentenschadenTimelinesUtils.getTotalRentenschadenRegress(fManager));

    FontUtils.updateComponentTreeUI(this);
  }

  /**
   * Builds the Rentenschaden row once. The three result fields sit side by side with 30-pixel gaps
   * and are pushed to the right edge by the EAST slot of a BorderLayout. They sit inside a titled
   * border with 5 pixels of padding below and 5 pixels outside on the left and right.
   */
  private JPanel getRentenschadenPanel() {
    if ( rentenschadenPanel == null ) {

      JPanel northPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      northPanel.add( getRentenReducedTotalDamage() );
      northPanel.add( Box.createHorizontalStrut( 30 ) );
      northPanel.add( getRentenReducedDirectDamage() );
      northPanel.add( Box.createHorizontalStrut( 30 ) );
      northPanel.add( getRentenReducedRegressValue() );

      TitledBorder titledBorder = BorderFactory.createTitledBorder(ReportMessages.getString("future.rententitle"));
      rentenschadenPanel = new JPanel();
      rentenschadenPanel.setName("RentenschadenPanel");
      Border border = BorderFactory.createCompoundBorder( titledBorder, BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );

      rentenschadenPanel.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), border ) );
      rentenschadenPanel.setLayout(new BorderLayout() );

      JPanel contentPanel = new JPanel( new BorderLayout() );
      contentPanel.add(northPanel, BorderLayout.NORTH );
      rentenschadenPanel.add( contentPanel, BorderLayout.EAST );

    }
    return rentenschadenPanel;
  }

  /**
   * Creates on first call the read-only, right-aligned result field for the reduced Rentenschaden
   * total; the two getters below follow the same pattern.
   */
  private IntegerField getRentenReducedTotalDamage() {
    if ( rentenReducedTotalDamage == null ) {
      rentenReducedTotalDamage = new IntegerField();
      rentenReducedTotalDamage.setName("reducedrententotaldamage");
      rentenReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
      rentenReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rentenReducedTotalDamage.setEditable(false);
      rentenReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return rentenReducedTotalDamage;
  }

  private IntegerField getRentenReducedDirectDamage() {
    if ( rentenReducedDirectDamage == null ) {
      rentenReducedDirectDamage = new IntegerField();
      rentenReducedDirectDamage.setName("rentenReducedDirectDamage");
      rentenReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
      rentenReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rentenReducedDirectDamage.setEditable(false);
      rentenReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return rentenReducedDirectDamage;
  }

  private IntegerField getRentenReducedRegressValue() {
    if ( rentenReducedRegressValue == null ) {
      rentenReducedRegressValue = new IntegerField();
      rentenReducedRegressValue.setName("rentenreducedregressvalue");
      rentenReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
      rentenReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
      rentenReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
      rentenReducedRegressValue.setEditable(false);
      rentenReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return rentenReducedRegressValue;
  }

  /**
   * Writes past plus future into the field. Only when both are null is the field cleared;
   * otherwise a null side counts as 0, so past 1200 and future null give 1200.0.
   */
  private void updateIntegerField(IntegerField integerField, Integer pastValue, Integer futureValue) {
    if ( pastValue == null && futureValue == null ) {
      // The cast makes the null argument select the Double overload of setValue.
      integerField.setValue((Double)null);
    } else {
      int pastInt = (pastValue == null) ? 0 : pastValue.intValue();
      int futureInt = (futureValue == null) ? 0 : futureValue.intValue();
      // The cast applies to pastInt before the addition, so the sum is done in double and cannot
      // overflow int.
      integerField.setValue(Double.valueOf((double) pastInt + futureInt));
    }
  }

  /**
   * Lays the sections out in one GridBagLayout column, rows 0 to 4, each stretched horizontally
   * with weight 1 and 4-pixel insets except at the bottom.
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
    // The past panel must exist before getTitlesPanel runs below, because the header sizes its
    // west column from this panel.
    entirePastIncomeTotalPanel = new EntirePastIncomeTotalPanel();
    innerPanel.add(entirePastIncomeTotalPanel, constraintsPastDamagePanel);
    GridBagConstraints constraintsFutureDamagePanel = new GridBagConstraints();
    constraintsFutureDamagePanel.gridx = 0;
    constraintsFutureDamagePanel.gridy = 1;
    constraintsFutureDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsFutureDamagePanel.anchor = GridBagConstraints.NORTHWEST;
    constraintsFutureDamagePanel.weightx = 1.0;
    constraintsFutureDamagePanel.insets = new Insets(4, 4, 0, 4);
    entireFutureIncomeTotalPanel = new EntireFutureIncomeTotalPanel();
    innerPanel.add(entireFutureIncomeTotalPanel, constraintsFutureDamagePanel);

    GridBagConstraints constraintsTotalPanel = new GridBagConstraints();
    constraintsTotalPanel.gridx = 0;
    constraintsTotalPanel.gridy = 2;
    constraintsTotalPanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsTotalPanel.anchor = GridBagConstraints.NORTHWEST;
    constraintsTotalPanel.weightx = 1.0;
    constraintsTotalPanel.insets = new Insets(4, 4, 0, 4);
    innerPanel.add(getTotalPanel(), constraintsTotalPanel);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1.0;
    constraints.insets = new Insets(4, 4, 0, 4);
    entireGlobalIncomePanel = new EntireGlobalDamagePanel();
    innerPanel.add(entireGlobalIncomePanel, constraints);

    // Reusing the row-3 constraints object works because GridBagLayout copies constraints when a
    // component is added; only gridy changes.
    constraints.gridy=4;
    innerPanel.add(getRentenschadenPanel(), constraints);

    // Placing the content in the NORTH of nested BorderLayouts keeps it at its preferred height at
    // the top of the scroll pane instead of stretching it over the viewport.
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

  /**
   * Builds the totals row once, with the same borders and right-aligned layout as the
   * Rentenschaden row, holding the three total fields that aboutToBeShown fills.
   */
  private JPanel getTotalPanel() {
    //Aufbau des Gesamtpanels
    if (totalPanel == null) {

      JPanel northPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      northPanel.add( getReducedTotalDamage() );
      northPanel.add( Box.createHorizontalStrut( 30 ) );
      northPanel.add( getReducedDirectDamage() );
      northPanel.add( Box.createHorizontalStrut( 30 ) );
      northPanel.add( getReducedRegressValue() );

      TitledBorder titledBorder = BorderFactory.createTitledBorder(ReportMessages.getString("entire.total"));
      totalPanel = new JPanel();
      Border border = BorderFactory.createCompoundBorder( titledBorder, BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );

      totalPanel.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), border ) );
      totalPanel.setLayout(new BorderLayout() );

      JPanel contentPanel = new JPanel( new BorderLayout() );
      contentPanel.add(northPanel, BorderLayout.NORTH );
      totalPanel.add( contentPanel, BorderLayout.EAST );

    }
    return totalPanel;
  }
  /**
   * Creates on first call the read-only total result fields; unlike the Rentenschaden fields,
   * these get no component name.
   */
  private IntegerField getReducedDirectDamage() {
    if ( totalReducedDirectDamage == null ) {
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
    if ( totalReducedTotalDamage == null ) {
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
    if ( totalRegressValue == null ) {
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
   * Builds the header once. On the right are the reduced-total title with the quota percentage
   * label beneath it, then the direct damage and regress value titles, at fixed widths of 120, 110
   * and 80 pixels. On the left is a column with a fixed 100% label.
   */
  private JPanel getTitlesPanel() {
    if ( titlesPanel == null ) {
      titlesPanel = new JPanel();
      titlesPanel.setLayout(new BorderLayout());
      JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

      JPanel labelPanel = new JPanel(new BorderLayout());
      JLabel label = new JLabel(ReportMessages.getString("gesamtschadred"));
      Dimension dim = label.getPreferredSize();
      label.setPreferredSize(new Dimension(120, dim.height));
      labelPanel.add(label, BorderLayout.NORTH);

      JLabel percLabel = new JLabel(" ");
      percLabel.setHorizontalAlignment(SwingConstants.CENTER);
      JPanel percPanel = new JPanel(new BorderLayout());
      percPanel.add(percLabel, BorderLayout.WEST);
      labelPanel.add(percPanel, BorderLayout.SOUTH);

      JPanel firstTitlePanel = new JPanel(new BorderLayout());
      firstTitlePanel.add(labelPanel, BorderLayout.WEST);
      firstTitlePanel.setPreferredSize(new Dimension(120, 30));
      innerPanel.add(firstTitlePanel);
      // Keeps the percentage label so setManager and aboutToBeShown can write the quota into it
      // later.
      totalDamageLabel = percLabel;

      label = new JLabel();
      label.setText(ReportMessages.getString("direktschad"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      JPanel titlePanel = new JPanel(new BorderLayout());
      titlePanel.setPreferredSize(new Dimension(110, 30));
      titlePanel.add(label, BorderLayout.NORTH);
      innerPanel.add(titlePanel);

      label = new JLabel();
      label.setText(ReportMessages.getString("regresswert"));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      titlePanel = new JPanel(new BorderLayout());
      titlePanel.setPreferredSize(new Dimension(80, 30));
      titlePanel.add(label, BorderLayout.NORTH);
      innerPanel.add(titlePanel);

      titlesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
      titlesPanel.add(innerPanel, BorderLayout.EAST);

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
      JPanel labelColumn = new JPanel(new BorderLayout());
      labelColumn.add(new JLabel(" "), BorderLayout.NORTH);
      labelColumn.add(label, BorderLayout.SOUTH);
      JPanel labelWrapper = new JPanel(new BorderLayout());
      labelWrapper.add(labelColumn, BorderLayout.EAST);
      westPanel.add(labelWrapper);
      // The west column takes the preferred width of the past panel's getJPanel1 plus 5 pixels, so
      // this header depends on that panel already being built.
      dim = entirePastIncomeTotalPanel.getJPanel1().getPreferredSize();
      westPanel.setPreferredSize(new Dimension(dim.width+5, dim.height));
      titlesPanel.add(westPanel, BorderLayout.WEST);

    }
    return titlesPanel;
  }

  /**
   * Does nothing; the figures on this page change only when aboutToBeShown runs.
   */
  @Override
  public void objectChanged(NamedObject object) {
  }

  /**
   * Shows the Rentenschaden row only when the manager's rentenmethode value equals 1;
   * aboutToBeShown calls this before every refresh.
   */
  public void updateRSVisibility() {
    getRentenschadenPanel().setVisible(fManager.findInteger("rentenmethode")==1);
  }

  /**
   * The superclass is refreshed first, then both period panels. Last, the controller's congruence
   * is set to damageincome, the same key used for the quota lookup.
   */
  @Override
  public void updateFromPrefs() {
    super.updateFromPrefs();
    entirePastIncomeTotalPanel.updateFromPrefs();
    entireFutureIncomeTotalPanel.updateFromPrefs();

    fController.setCongruence("damageincome");
  }

  /**
   * The manager must be non-null, because the quota lookup below dereferences it without a check.
   * It is stored and handed to both period panels before the superclass receives it.
   */
  @Override
  public void setManager(ObjectSpaceManager manager) {
    this.manager = manager;

    entirePastIncomeTotalPanel.setManager(manager);
    entireFutureIncomeTotalPanel.setManager(manager);

    super.setManager(manager);

    // Uses the same quota text and 80-pixel width as aboutToBeShown, so the header shows the
    // percentage as soon as a manager is set.
    Object quota = manager.findObject(Queries.getQuotaName("damageincome")).getAttribute("quota", "damageincome");
    totalDamageLabel.setText(quota + "%");
    Dimension dim = totalDamageLabel.getPreferredSize();
    totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
    totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);

  }

}
