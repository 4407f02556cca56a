/*
 * Builds a read-only Swing panel that shows the future Rentenschaden totals and fills it for the
 * rs_damageincome case. The constructor calls initialize, which builds the whole component tree
 * through lazily created getters, gives one context-help ID to the components and fixes the
 * minimum size. Each time the panel is about to be shown, aboutToBeShown reads the future damage,
 * the hypothetical benefits and each per-source regress value from timelines found through
 * fManager. It writes them into result fields and hides regress rows whose value is null or zero.
 * It then reads the liability quota and three reduced amounts from the quota object and passes the
 * reduced amounts into the embedded SchadenPanel, whose fields the public accessors expose.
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

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Every widget is created by its getter on first call and cached in the fields below. The
 * constructor builds the tree, and schadenPanel only exists once getFutureDamagePanel has run, so
 * every other method depends on that construction step.
 */
public final class EntireFutureRentenschadenTotalPanel extends ObjectSpacePanel {
  /**
   * Context-help ID passed to CSH in initialize for the titled panel and for each label and field,
   * so help opens the same topic wherever the user asks for it.
   */
  private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";

  private javax.swing.JLabel ivjReportsDamageBvLabel;

  private javax.swing.JLabel ivjReportsDamageFutureInsurancesLabel;

  private javax.swing.JLabel ivjReportsDamageFutureTotalLabel;

  private javax.swing.JLabel ivjReportsDamageIvLabel;

  private javax.swing.JLabel ivjReportsDamageMvLabel;

  private javax.swing.JLabel ivjReportsDamageOtherLabel;

  private javax.swing.JLabel ivjReportsDamageUvgLabel;

  /**
   * Shows the uncovered amount computed by getUngedeckt, not a value read directly from a
   * timeline.
   */
  private IntegerField ivjdirectdamage;

  private javax.swing.JLabel ivjReportsDamageDirectLabel;

  private javax.swing.JPanel ivjFutureDamagePanel;

  private javax.swing.JLabel ivjLiabilityQuotaLabel;

  private javax.swing.JLabel ivjRegressValueLabel;

  private javax.swing.JLabel ivjReducedDirectDamageLabel;

  private javax.swing.JLabel ivjReducedTotalDamageLabel;

  /**
   * A FloatField rather than an IntegerField, because the liability quota is shown as a decimal
   * value.
   */
  private FloatField ivjliabilityquota;

  private javax.swing.JLabel ivjReportsDamageUvgzLabel;

  private javax.swing.JTextField ivjPartitionRule;

  private javax.swing.JLabel ivjTeilungsregelLabel;

  private javax.swing.JLabel ivjReducedTotalDamageLabel1;

  private javax.swing.JLabel ivjRegressValueLabel1;

  /**
   * Holds the value read from the timeline named regress. It sits in column 2 of JPanel2 beside
   * the last source row and, unlike the per-source fields, aboutToBeShown never hides it.
   */
  private IntegerField ivjregress;

  private IntegerField ivjregressbv;

  private IntegerField ivjregressiv;

  private IntegerField ivjregressmv;

  private IntegerField ivjregressother;

  private IntegerField ivjregressuvz;

  /**
   * Displays the future Rentenschaden. The same number also acts as the upper limit in
   * getUngedeckt.
   */
  private IntegerField ivjdamageincome;

  private IntegerField ivjregressuvg;

  private IntegerField ivjregresskv;

  private javax.swing.JLabel ivjReportsDamageKvLabel;

  private JPanel ivjJPanel1;

  private JPanel hypRentenPanel;

  private JPanel ivjJPanel2;

  private JPanel ivjJPanel4;

  private JPanel ivjJPanel11;
  
  /**
   * Outer BorderLayout panel that carries the titled border. getFutureDamagePanel returns this
   * panel, not ivjFutureDamagePanel, and it is the one added to this panel.
   */
  private JPanel futureDamageWrapperPanel;
  
  /**
   * Created in one place, inside getFutureDamagePanel. aboutToBeShown and the three public
   * reduced-value accessors use it directly, without a null check.
   */
  private SchadenPanel schadenPanel;
  
  /**
   * Displays the hypothetical benefits. Its value is also the minuend in getUngedeckt.
   */
  private IntegerField hypRentenField;
  
  private JLabel positiveDsLabel;

  /**
   * After this call every getter returns its cached instance, so later calls never rebuild
   * components or their layout.
   */
  public EntireFutureRentenschadenTotalPanel() {
    initialize();
  }

  @Override
  public void aboutToBeShown() {
    // Recomputes every figure each time the panel is shown. Nothing is kept between calls, so
    // model changes appear the next time the panel is displayed.
    Number futureSchaden = LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager);
    Number hypRenten = LeoRentenschadenTimelinesUtils.getFutureHypRenten(fManager);
    
    // The cast assumes findObject returns a Timeline for each of these names. The combined regress
    // timeline uses the two-argument overload, while each per-source timeline below uses the
    // three-argument form with null.
    Timeline regressTimeline = (Timeline)fManager.findObject("regress");
    Number futureVl = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager);
    // regressTimeline is reused for every source, so each lookup must come directly before the
    // call that uses it. Reordering these lines would pair a value with the wrong timeline.
    regressTimeline = (Timeline)fManager.findObject("regressbv");
    getregressbv().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    // A row is hidden when its value is null or its intValue is 0. The null check comes first, so
    // intValue is never called on null. Because the test uses intValue, any value that truncates
    // to 0 also hides the row.
    getregressbv().setVisible(!(getregressbv().getValue() == null || getregressbv().getValue().intValue() == 0));
    // The label uses exactly the same test as its field, so in each source row the label and the
    // value are shown or hidden together.
    getReportsDamageBvLabel().setVisible(!(getregressbv().getValue() == null || getregressbv().getValue().intValue() == 0));
    // Combines the three totals read above. For example, hypRenten 120000 and futureVl 30000 with
    // futureSchaden 80000 give 80000 here, because the difference of 90000 is limited to the
    // future damage.
    Number ungedeckt = getUngedeckt(futureSchaden, hypRenten, futureVl);
    getdirectdamage().setValue(ungedeckt);
    getHypRenten().setValue(hypRenten);
    getdamageincome().setValue(futureSchaden);
    // The combined regress value is written after the uncovered amount is computed from it.
    // Setting it does not affect that computation, because getUngedeckt received futureVl
    // directly.
    getregress().setValue(futureVl);
    regressTimeline = (Timeline)fManager.findObject("regressiv");
    // Same three steps as for regressbv, for the iv source: set the value, then toggle the field,
    // then toggle its label.
    getregressiv().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    getregressiv().setVisible(!(getregressiv().getValue() == null || getregressiv().getValue().intValue() == 0));
    getReportsDamageIvLabel().setVisible(!(getregressiv().getValue() == null || getregressiv().getValue().intValue() == 0));
    regressTimeline = (Timeline)fManager.findObject("regressuvg");
    getregressuvg().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    getregressuvg().setVisible(!(getregressuvg().getValue() == null || getregressuvg().getValue().intValue() == 0));
    getReportsDamageUvgLabel().setVisible(!(getregressuvg().getValue() == null || getregressuvg().getValue().intValue() == 0));
    // The uvz source uses the label built by getReportsDamageUvgzLabel. The row order here does
    // not affect the grid, where each row has a fixed gridy in JPanel2.
    regressTimeline = (Timeline)fManager.findObject("regressuvz");
    getregressuvz().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    getregressuvz().setVisible(!(getregressuvz().getValue() == null || getregressuvz().getValue().intValue() == 0));
    getReportsDamageUvgzLabel().setVisible(!(getregressuvz().getValue() == null || getregressuvz().getValue().intValue() == 0));
    regressTimeline = (Timeline)fManager.findObject("regressmv");
    getregressmv().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    getregressmv().setVisible(!(getregressmv().getValue() == null || getregressmv().getValue().intValue() == 0));
    getReportsDamageMvLabel().setVisible(!(getregressmv().getValue() == null || getregressmv().getValue().intValue() == 0));
    regressTimeline = (Timeline)fManager.findObject("regresskv");
    getregresskv().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    getregresskv().setVisible(!(getregresskv().getValue() == null || getregresskv().getValue().intValue() == 0));
    getReportsDamageKvLabel().setVisible(!(getregresskv().getValue() == null || getregresskv().getValue().intValue() == 0));
    // The other source is the last row of the grid. The combined regress field shares its row, but
    // its visibility is left unchanged here.
    regressTimeline = (Timeline)fManager.findObject("regressother");
    getregressother().setValue(LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager, null));
    getregressother().setVisible(!(getregressother().getValue() == null || getregressother().getValue().intValue() == 0));
    getReportsDamageOtherLabel().setVisible(!(getregressother().getValue() == null || getregressother().getValue().intValue() == 0));

    // Looks up the quota object by the name Queries builds for rs_damageincome and reads each
    // attribute with that same key. The same lookup is repeated for each of the four values read
    // here.
    getliabilityquota().setValue(
        fManager.findObject(Queries.getQuotaName("rs_damageincome")).getAttribute("quota", "rs_damageincome"));
    // The partition-rule text is refreshed on every showing, like the numeric fields.
    getPartitionRule().setText(getTeilungsregelString());

    // The reduced amounts go into SchadenPanel's fields, not into fields of this class. This is
    // why the public getReduced accessors delegate to schadenPanel.
    schadenPanel.getReducedTotalDamage().setValue(
        fManager.findObject(Queries.getQuotaName("rs_damageincome")).getAttribute("futurevaluedamage", "rs_damageincome"));
    schadenPanel.getReducedDirectDamage().setValue(
        fManager.findObject(Queries.getQuotaName("rs_damageincome")).getAttribute("futurevaluedirect", "rs_damageincome"));
    schadenPanel.getReducedRegressValueField().setValue(
        fManager.findObject(Queries.getQuotaName("rs_damageincome")).getAttribute("futurevalueregress", "rs_damageincome"));
  }

  // hypothetical benefits minus the creditable benefits, capped at the future damage
  private Number getUngedeckt(Number futureSchaden, Number hypRenten, Number futureVl) {
    // Subtracts the creditable benefits from the hypothetical benefits through MathUtils. Example:
    // 120000 minus 30000 gives 90000. With futureSchaden 80000 the result becomes 80000; with
    // futureSchaden 100000 it stays 90000.
    Number ungedeckt = MathUtils.subtractNumbers(hypRenten, futureVl);
    // The limit is applied only when both the difference and the future damage are non-null;
    // otherwise the difference is returned unchanged. Both are compared through floatValue, so
    // different Number types compare by their numeric value.
    if (ungedeckt != null && futureSchaden != null && ungedeckt.floatValue() > futureSchaden.floatValue()) {
      ungedeckt = futureSchaden;
    }
    return ungedeckt;
  }

  /**
   * Return the damageincome property value.
   */
  protected IntegerField getdamageincome() {
    // Builds the field on the first call only. Later calls return the cached instance, so the
    // settings in this block apply once.
    if (ivjdamageincome == null) {
      ivjdamageincome = new IntegerField();
      ivjdamageincome.setName("damageincome");
      ivjdamageincome.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjdamageincome.setPreferredSize(GuiKonstanten.FIELD_DIM);
      // Read-only result field. It receives its value only through aboutToBeShown.
      ivjdamageincome.setEditable(false);
      ivjdamageincome.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjdamageincome;
  }
  
  /**
   * Return the hypRenten property value.
   */
  private IntegerField getHypRenten() {
    // Same read-only, right-aligned result style as the other amount fields. It is private, while
    // the regress and damage getters are protected.
    if (hypRentenField == null) {
      hypRentenField = new IntegerField();
      hypRentenField.setName("hypRenten");
      hypRentenField.setBackground(LeoColors.RESULTFIELD_COLOR);
      hypRentenField.setPreferredSize(GuiKonstanten.FIELD_DIM);
      hypRentenField.setEditable(false);
      hypRentenField.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return hypRentenField;
  }

  /**
   * Return the directdamage property value.
   */
  protected IntegerField getdirectdamage() {
    // Receives the output of getUngedeckt, not a raw timeline value, every time the panel is
    // shown.
    if (ivjdirectdamage == null) {
      ivjdirectdamage = new IntegerField();
      ivjdirectdamage.setName("directdamage");
      ivjdirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjdirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjdirectdamage.setEditable(false);
      ivjdirectdamage.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjdirectdamage;
  }

  /**
   * Return the FutureDamagePanel property value, wrapped together with the SchadenPanel.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getFutureDamagePanel() {
    // The null test checks the inner panel but the method returns the wrapper. Both are assigned
    // in this block, so after the first call both exist, together with schadenPanel.
    if (ivjFutureDamagePanel == null) {
      futureDamageWrapperPanel = new JPanel(new BorderLayout());
      // The titled border is set on the wrapper, so it frames both this grid and the SchadenPanel
      // placed to its right.
      TitledBorder ivjLocalBorder= BorderFactory.createTitledBorder(ReportMessages.getString("future.damagetitle"));
      ivjFutureDamagePanel = new javax.swing.JPanel();
      ivjFutureDamagePanel.setName("FutureDamagePanel");
      futureDamageWrapperPanel.setBorder(ivjLocalBorder);
      ivjFutureDamagePanel.setLayout(new GridBagLayout());
      // Row 0 holds the total damage line. Rows are ordered by gridy, not by the order of the add
      // calls below.
      GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
      constraintsJPanel1.gridx = 0;
      constraintsJPanel1.gridy = 0;
      constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
      constraintsJPanel1.weightx = 1.0;
      constraintsJPanel1.weighty = 1.0;
      constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
      ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

      // Row 1 holds the hypothetical benefits line, with the same fill, weights and insets as row
      // 0.
      GridBagConstraints constraintsHypRenten = new GridBagConstraints();
      constraintsHypRenten.gridx = 0;
      constraintsHypRenten.gridy = 1;
      constraintsHypRenten.fill = GridBagConstraints.HORIZONTAL;
      constraintsHypRenten.weightx = 1.0;
      constraintsHypRenten.weighty = 1.0;
      constraintsHypRenten.insets = new Insets(4, 4, 4, 4);
      ivjFutureDamagePanel.add(getHypRentenPanel(), constraintsHypRenten);
      
      // Row 2 is a heading label for the regress block. It is anchored west without fill, and its
      // top inset of 6 sets it off from the rows above.
      GridBagConstraints constraintsReportsDamageFutureInsurancesLabel = new GridBagConstraints();
      constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
      constraintsReportsDamageFutureInsurancesLabel.gridy = 2;
      constraintsReportsDamageFutureInsurancesLabel.anchor = GridBagConstraints.WEST;
      constraintsReportsDamageFutureInsurancesLabel.insets = new Insets(6, 4, 4, 4);
      ivjFutureDamagePanel.add(
          getReportsDamageFutureInsurancesLabel(),
          constraintsReportsDamageFutureInsurancesLabel);
      // Row 4, the uncovered amount line, is added before row 3. It still appears below it,
      // because GridBagLayout places components by gridy.
      GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
      constraintsJPanel11.gridx = 0;
      constraintsJPanel11.gridy = 4;
      constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
      constraintsJPanel11.weightx = 1.0;
      constraintsJPanel11.weighty = 1.0;
      constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
      ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);
      // Row 3 holds JPanel4, which pushes the regress grid to the right edge of the column.
      GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
      constraintsJPanel4.gridx = 0;
      constraintsJPanel4.gridy = 3;
      constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
      constraintsJPanel4.weightx = 1.0;
      constraintsJPanel4.weighty = 1.0;
      constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
      ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);
      
      // The constraints object from row 3 is reused. GridBagLayout copies constraints when a
      // component is added, so these changes do not move JPanel4. The label keeps the fill and
      // weights set above and takes row 5 with a gridwidth of 2.
      constraintsJPanel4.gridx = 0;
      constraintsJPanel4.gridy = 5;
      constraintsJPanel4.gridwidth = 2;
      constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
      ivjFutureDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);
      
      // The inner grid goes WEST and the SchadenPanel goes EAST, so the two blocks sit side by
      // side inside one titled frame.
      futureDamageWrapperPanel.add(ivjFutureDamagePanel, BorderLayout.WEST);
      // The only place where schadenPanel is created. It is tied to the first call of this getter.
      schadenPanel = new SchadenPanel();
      futureDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
    }
    return futureDamageWrapperPanel;
  }

  protected JLabel getPositiveDsLabel() {
    if(positiveDsLabel == null){
      // A single space, rather than empty text, gives the label the height of one text line, so
      // row 5 keeps its space even when no message is set.
      positiveDsLabel = new JLabel(" ");
    }
    return positiveDsLabel;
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
      ivjJPanel1.setLayout(new java.awt.BorderLayout(0, 0));
      ivjJPanel1.add(getReportsDamageFutureTotalLabel(), java.awt.BorderLayout.WEST);
      ivjJPanel1.add(getdamageincome(), java.awt.BorderLayout.EAST);
      // The preferred size is read after both children are added, so its height fits them. Only
      // the width is forced to 350.
      Dimension dim = ivjJPanel1.getPreferredSize();
      ivjJPanel1.setPreferredSize(new Dimension(350, dim.height));
    }
    return ivjJPanel1;
  }
  
  /**
   * Return the hypRentenPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getHypRentenPanel() {
    if (hypRentenPanel == null) {
      hypRentenPanel = new JPanel();
      hypRentenPanel.setName("hypRentenPanel");
      hypRentenPanel.setLayout(new BorderLayout(0, 0));
      hypRentenPanel.add(new JLabel(DialogMessages.getString("rentenschaden.hypoleistungen")),BorderLayout.WEST);
      hypRentenPanel.add(getHypRenten(), BorderLayout.EAST);
      // Uses the same width of 350 as JPanel1, so the label and value columns of rows 0 and 1 line
      // up.
      Dimension dim = hypRentenPanel.getPreferredSize();
      hypRentenPanel.setPreferredSize(new Dimension(350, dim.height));
    }
    return hypRentenPanel;
  }

  /**
   * Return the JPanel11 property value.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanel11() {
    if (ivjJPanel11 == null) {
      ivjJPanel11 = new javax.swing.JPanel();
      ivjJPanel11.setName("JPanel11");
      ivjJPanel11.setLayout(new java.awt.BorderLayout());
      // No width is forced here, unlike JPanel1 and the hypRenten panel. The GridBag fill still
      // stretches the panel horizontally.
      ivjJPanel11.add(getReportsDamageDirectLabel(), java.awt.BorderLayout.WEST);
      ivjJPanel11.add(getdirectdamage(), java.awt.BorderLayout.EAST);
    }
    return ivjJPanel11;
  }

  /**
   * Return the JPanel2 property value.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanel2() {
    if (ivjJPanel2 == null) {
      ivjJPanel2 = new javax.swing.JPanel();
      ivjJPanel2.setName("JPanel2");
      ivjJPanel2.setLayout(new GridBagLayout());
      // Column 0 holds the labels for rows 0 to 6 in the order iv, uvg, bv, uvz, kv, mv and other.
      // Column 1 holds the matching regress field in the same row, so a label and its value must
      // keep the same gridy.
      GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
      constraintsReportsDamageIvLabel.gridx = 0;
      constraintsReportsDamageIvLabel.gridy = 0;
      constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
      // The right inset of 30 leaves a gap between each label and its value column.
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
      GridBagConstraints constraintsregressiv = new GridBagConstraints();
      constraintsregressiv.gridx = 1;
      constraintsregressiv.gridy = 0;
      constraintsregressiv.anchor = GridBagConstraints.WEST;
      // Only the value columns get weightx, so extra width goes to them and not to the label
      // column.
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
      // The combined regress field takes column 2 on row 6, level with the last source row. It has
      // no inset, unlike the cells in columns 0 and 1.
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
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanel4() {
    if (ivjJPanel4 == null) {
      ivjJPanel4 = new javax.swing.JPanel();
      ivjJPanel4.setName("JPanel4");
      ivjJPanel4.setLayout(new java.awt.BorderLayout());
      // JPanel2 is placed in the EAST region, so the regress grid is aligned to the right of row 3
      // instead of being stretched.
      ivjJPanel4.add(getJPanel2(), java.awt.BorderLayout.EAST);
    }
    return ivjJPanel4;
  }

  /**
   * Return the liabilityquota property value.
   */
  private FloatField getliabilityquota() {
    if (ivjliabilityquota == null) {
      ivjliabilityquota = new FloatField();
      ivjliabilityquota.setName("liabilityquota");
      ivjliabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
      // Uses FLOAT_FIELD_DIM to fit a decimal quota. No right alignment is set, unlike the amount
      // fields.
      ivjliabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
      ivjliabilityquota.setEditable(false);
    }
    return ivjliabilityquota;
  }

  /**
   * Return the LiabilityQuotaLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getLiabilityQuotaLabel() {
    if (ivjLiabilityQuotaLabel == null) {
      ivjLiabilityQuotaLabel = new javax.swing.JLabel();
      ivjLiabilityQuotaLabel.setName("liabilityquota_label");
      ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
    }
    return ivjLiabilityQuotaLabel;
  }

  /**
   * Return the PartitionRule property value.
   * 
   * @return javax.swing.JTextField
   */
  private javax.swing.JTextField getPartitionRule() {
    if (ivjPartitionRule == null) {
      ivjPartitionRule = new javax.swing.JTextField();
      ivjPartitionRule.setName("partition_rule");
      // Starts empty. aboutToBeShown replaces the text with getTeilungsregelString each time the
      // panel is shown.
      ivjPartitionRule.setText("");
      ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
      ivjPartitionRule.setEditable(false);
    }
    return ivjPartitionRule;
  }

  /**
   * Return the ReducedDirectDamageLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getReducedDirectDamageLabel() {
    if (ivjReducedDirectDamageLabel == null) {
      ivjReducedDirectDamageLabel = new javax.swing.JLabel();
      ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
      ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
    }
    return ivjReducedDirectDamageLabel;
  }

  /**
   * Access method for reducedtotaldamage.
   * 
   * @return IntegerField
   */
  public IntegerField getReducedTotalDamage() {
    // Returns the field inside SchadenPanel that aboutToBeShown fills from the futurevaluedamage
    // attribute.
    return schadenPanel.getReducedTotalDamage();
  }

  /**
   * Access method for reduceddirectdamage.
   * 
   * @return IntegerField
   */
  public IntegerField getReducedDirectDamage() {
    // Returns the SchadenPanel field that aboutToBeShown fills from the futurevaluedirect
    // attribute.
    return schadenPanel.getReducedDirectDamage();
  }

  /**
   * Access method for reducedregressvalue.
   * 
   * @return IntegerField
   */
  public IntegerField getReducedRegressValue() {
    // Returns the SchadenPanel field that aboutToBeShown fills from the futurevalueregress
    // attribute.
    return schadenPanel.getReducedRegressValueField();
  }

  /**
   * Return the ReducedTotalDamageLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getReducedTotalDamageLabel() {
    if (ivjReducedTotalDamageLabel == null) {
      ivjReducedTotalDamageLabel = new javax.swing.JLabel();
      ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
      ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
    }
    return ivjReducedTotalDamageLabel;
  }

  /**
   * Return the ReducedTotalDamageLabel1 property value.
   * 
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getReducedTotalDamageLabel1() {
    if (ivjReducedTotalDamageLabel1 == null) {
      ivjReducedTotalDamageLabel1 = new javax.swing.JLabel();
      ivjReducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
      ivjReducedTotalDamageLabel1.setText(ReportMessages.getString("hpschaden"));
    }
    return ivjReducedTotalDamageLabel1;
  }

  /**
   * Return the regress property value.
   */
  protected IntegerField getregress() {
    // Shows the value of the combined regress timeline. It is not passed through the null-or-zero
    // visibility test that the per-source fields get.
    if (ivjregress == null) {
      ivjregress = new IntegerField();
      ivjregress.setName("regress");
      ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregress.setEditable(false);
      ivjregress.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregress;
  }

  /**
   * Return the regressbv property value.
   */
  protected IntegerField getregressbv() {
    // Each per-source regress getter has this same setup. Visibility is not fixed here;
    // aboutToBeShown sets it on every showing.
    if (ivjregressbv == null) {
      ivjregressbv = new IntegerField();
      ivjregressbv.setName("regressbv");
      ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregressbv.setEditable(false);
      ivjregressbv.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregressbv;
  }

  /**
   * Return the regressiv property value.
   */
  protected IntegerField getregressiv() {
    if (ivjregressiv == null) {
      ivjregressiv = new IntegerField();
      ivjregressiv.setName("regressiv");
      ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregressiv.setEditable(false);
      ivjregressiv.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregressiv;
  }

  /**
   * Return the regresskv property value.
   */
  protected IntegerField getregresskv() {
    if (ivjregresskv == null) {
      ivjregresskv = new IntegerField();
      ivjregresskv.setName("regresskv");
      ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregresskv.setEditable(false);
      ivjregresskv.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregresskv;
  }

  /**
   * Return the regressmv property value.
   */
  protected IntegerField getregressmv() {
    if (ivjregressmv == null) {
      ivjregressmv = new IntegerField();
      ivjregressmv.setName("regressmv");
      ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregressmv.setEditable(false);
      ivjregressmv.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregressmv;
  }

  /**
   * Return the regressother property value.
   */
  protected IntegerField getregressother() {
    if (ivjregressother == null) {
      ivjregressother = new IntegerField();
      ivjregressother.setName("regressother");
      ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregressother.setEditable(false);
      ivjregressother.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregressother;
  }

  /**
   * Return the regressuvg property value.
   */
  protected IntegerField getregressuvg() {
    if (ivjregressuvg == null) {
      ivjregressuvg = new IntegerField();
      ivjregressuvg.setName("regressuvg");
      ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregressuvg.setEditable(false);
      ivjregressuvg.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregressuvg;
  }

  /**
   * Return the regressuvz property value.
   */
  protected IntegerField getregressuvz() {
    if (ivjregressuvz == null) {
      ivjregressuvz = new IntegerField();
      ivjregressuvz.setName("regressuvz");
      ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjregressuvz.setEditable(false);
      ivjregressuvz.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjregressuvz;
  }

  /**
   * Return the RegressValueLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getRegressValueLabel() {
    if (ivjRegressValueLabel == null) {
      ivjRegressValueLabel = new javax.swing.JLabel();
      ivjRegressValueLabel.setName("regressvalue_label");
      ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
    }
    return ivjRegressValueLabel;
  }

  /**
   * Return the RegressValueLabel1 property value.
   * 
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getRegressValueLabel1() {
    if (ivjRegressValueLabel1 == null) {
      ivjRegressValueLabel1 = new javax.swing.JLabel();
      ivjRegressValueLabel1.setName("regressvalue_label1");
      // Uses the message key ungedecktds, the same key as the direct-damage label, so both labels
      // show the same text.
      ivjRegressValueLabel1.setText(ReportMessages.getString("ungedecktds"));
    }
    return ivjRegressValueLabel1;
  }

  /**
   * Return the ReportsDamageBvLabel property value.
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
   * Return the ReportsDamageDirectLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getReportsDamageDirectLabel() {
    if (ivjReportsDamageDirectLabel == null) {
      ivjReportsDamageDirectLabel = new javax.swing.JLabel();
      ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
      // Labels the row 4 line whose value is the result of getUngedeckt.
      ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds"));
    }
    return ivjReportsDamageDirectLabel;
  }

  /**
   * Gets the reportsDamageFutureInsurancesLabel property (javax.swing.JLabel) value.
   * 
   * @return The reportsDamageFutureInsurancesLabel property value.
   */
  private javax.swing.JLabel getReportsDamageFutureInsurancesLabel() {
    if (ivjReportsDamageFutureInsurancesLabel == null) {
      ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
      ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
      // Text of the row 2 heading that introduces the block of per-source regress values.
      ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
    }
    return ivjReportsDamageFutureInsurancesLabel;
  }

  /**
   * Return the ReportsDamageFutureTotalLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getReportsDamageFutureTotalLabel() {
    if (ivjReportsDamageFutureTotalLabel == null) {
      ivjReportsDamageFutureTotalLabel = new javax.swing.JLabel();
      ivjReportsDamageFutureTotalLabel.setName("reports_damage_future_total_label");
      ivjReportsDamageFutureTotalLabel.setText(ReportMessages.getString("hpschaden100kapshort"));
    }
    return ivjReportsDamageFutureTotalLabel;
  }

  /**
   * Return the ReportsDamageIvLabel property value.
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
   * Return the ReportsDamageKvLabel property value.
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
   * Return the ReportsDamageMvLabel property value.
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
   * Return the ReportsDamageOtherLabel property value.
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
   * Return the ReportsDamageUvgLabel property value.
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
   * Return the ReportsDamageUvgzLabel property value.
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
   * Return the TeilungsregelLabel property value.
   * 
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getTeilungsregelLabel() {
    if (ivjTeilungsregelLabel == null) {
      ivjTeilungsregelLabel = new javax.swing.JLabel();
      ivjTeilungsregelLabel.setName("teilungsregel_label");
      ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
    }
    return ivjTeilungsregelLabel;
  }

  /**
   * Initialize the class.
   */
  private void initialize() {
    setName("ReportsDamagFuturePanel");
    // The panel itself is a single-cell GridBag holding the titled wrapper, which fills
    // horizontally and takes all horizontal weight.
    setLayout(new GridBagLayout());

    GridBagConstraints constraintsDamagePanel = new GridBagConstraints();
    constraintsDamagePanel.gridx = 0;
    constraintsDamagePanel.gridy = 0;
    constraintsDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsDamagePanel.weightx = 1.0;
    constraintsDamagePanel.insets = new Insets(4, 4, 4, 4);
    // This first call builds the whole tree, including schadenPanel. Every later call returns the
    // cached wrapper.
    add(getFutureDamagePanel(), constraintsDamagePanel);
    
    // The preferred size is taken after the content is added, so using it as the minimum stops the
    // layout from shrinking the panel below its full content.
    Dimension dim = getPreferredSize();
    setMinimumSize(dim);
    
    // getFutureDamagePanel now returns the cached wrapper, so the help ID goes to the same
    // instance that was added above.
    CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    
    CSH.setHelpIDString(getReportsDamageFutureTotalLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getdamageincome(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressiv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressuvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressmv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressbv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregresskv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressother(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageDirectLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getregressuvz(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReportsDamageUvgzLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedTotalDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressValueLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

    // For several of these getters this is the first call, so their components are created here.
    // All of them receive the same help ID.
    CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedTotalDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getReducedDirectDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getliabilityquota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

  }

  /**
   * Left empty. The panel does not respond to individual object changes, and its values are
   * recomputed only when aboutToBeShown runs.
   */
  @Override
  public void objectChanged(NamedObject nobj) {
  }

  @Override
  public void updateFromPrefs() {
    // Applies the superclass preference handling first, then sets the congruence key to
    // rs_damageincome. This is the same key aboutToBeShown uses to find and read the quota object.
    super.updateFromPrefs();
    fController.setCongruence("rs_damageincome");
  }

}
