/*
 * Builds a scrollable report view that stacks a past-costs block, a future-costs block, a row of
 * combined totals and a global-damage block, with a header row of column titles above them. The
 * constructor lays everything out once. setManager then passes the object space manager to both
 * cost blocks and fills the quota percentage label. Each call to aboutToBeShown first refreshes
 * the past and future blocks and then reads their fields. It adds those values into the three
 * total fields and derives the ungedeckt amounts and the direct/regress split, which it writes
 * into the global-damage block.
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

public class EntireCostsTotalPanel extends ObjectSpacePanel {
	/**
	 * Read-only result fields of the combined total row. Their getters create them lazily, and
	 * aboutToBeShown fills each with the sum of the matching past and future fields.
	 */
	private IntegerField totalReducedDirectDamage, totalReducedTotalDamage, totalRegressValue;
	private JPanel totalPanel;
    private EntirePastCostsTotalPanel entirePastCostsTotalPanel;

	  private EntireFutureCostsTotalPanel entireFutureCostsTotalPanel;
	  private JScrollPane sp;
	  /**
	   * Points at the percent label built in getTitlesPanel. It starts as a single space and shows
	   * the quota text once setManager, or aboutToBeShown with a manager set, has run.
	   */
	  private JLabel totalDamageLabel;
	  /**
	   * Null until setManager is called. While it is null, aboutToBeShown skips the quota refresh.
	   */
	  private ObjectSpaceManager manager;
	  private JPanel titlesPanel;

	  private EntireGlobalDamagePanel entireGlobalCostsPanel;

	  public EntireCostsTotalPanel() {
	    initialize();
	  }

	  /**
	   * The child panels are refreshed first so that the values read from them below are current.
	   */
	  public void aboutToBeShown() {
	    entirePastCostsTotalPanel.aboutToBeShown();
	    entireFutureCostsTotalPanel.aboutToBeShown();
	    Integer futureValue = entireFutureCostsTotalPanel.getReducedTotalDamageField().getValue();
	    Integer pastValue = entirePastCostsTotalPanel.getReducedTotalDamage().getValue();
	    // Past plus future reduced total damage, via updateIntegerField: 300 and null give 300,
	    // and two nulls clear the field.
	    updateIntegerField(getReducedTotalDamage(), pastValue, futureValue);
	        futureValue = entireFutureCostsTotalPanel.getReducedDirectDamageField().getValue();
	        pastValue = entirePastCostsTotalPanel.getReducedDirectDamage().getValue();
	        updateIntegerField(getReducedDirectDamage(), pastValue, futureValue);
	        futureValue = entireFutureCostsTotalPanel.getReducedRegressValueField().getValue();
	        pastValue = entirePastCostsTotalPanel.getReducedRegressValue().getValue();
	        updateIntegerField(getReducedRegressValue(), pastValue, futureValue);

	        // Reloads the quota in case it changed after setManager, keeping the label 80 px wide
	        // and centred as setManager does.
	        if (manager != null) {
	            Object quota = manager.findObject(Queries.getQuotaName("damagekosten")).getAttribute(
	                    "quota", "damagekosten");
	            totalDamageLabel.setText(quota + "%");
	            Dimension dim = totalDamageLabel.getPreferredSize();
	            totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
	            totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        }
	        // A null field or a null value both raise a NullPointerException here; a null value
	        // fails when it is unboxed to int. The catch then leaves the amount at 0.
	        int pastDirektDamage=0;
	        try{
	            pastDirektDamage = entirePastCostsTotalPanel.getdirectdamage().getValue();
	        }catch(NullPointerException e){

	        }
	        int pastReducedDirektDamage=0;
	        try{
	            pastReducedDirektDamage = entirePastCostsTotalPanel.getReducedDirectDamage().getValue();
	        }catch(NullPointerException e){

	        }
	        // The ungedeckt amount is the smaller of direct damage and reduced direct damage. For
	        // example, 500 and 300 give 300, and -100 and 200 give -100.
	        int pastUngedeckt= Math.min(pastDirektDamage, pastReducedDirektDamage);


	        // The message appears only when direct damage is negative and the reduced value is
	        // positive. Otherwise the label is set to a single space.
	        entirePastCostsTotalPanel.getPositiveDsLabel().setText(
	                (pastDirektDamage<0 && pastReducedDirektDamage>0)?ReportMessages.getString("positveDsNegativeUngedeckt"):" ");

	        // Same zero fallback for missing fields or values as in the past block.
	        int futureDirektDamage=0;
	        try{
	            futureDirektDamage= entireFutureCostsTotalPanel.getdirectdamage().getValue();
	        }catch(NullPointerException e){

	        }
	        int futureReducedDirektDamage=0;
	        try{
	            futureReducedDirektDamage = entireFutureCostsTotalPanel.getReducedDirectDamageField().getValue();
	        }catch(NullPointerException e){

	        }
	        int futureUngedeckt= Math.min(futureDirektDamage,futureReducedDirektDamage);

	        entireFutureCostsTotalPanel.getPositiveDsLabel().setText(
	                (futureDirektDamage<0 && futureReducedDirektDamage>0)?ReportMessages.getString("positveDsNegativeUngedeckt"):" ");


	        // Only the sum is clamped to 0. The past and future values written below stay
	        // unclamped, so a negative part can still be shown next to a total of 0.
	        int totalUngedeckt = pastUngedeckt + futureUngedeckt;
	        if (totalUngedeckt <0)
	            totalUngedeckt =0;

	        entireGlobalCostsPanel.getPastUngedecktField().setValue(Integer.valueOf(pastUngedeckt));
	        entireGlobalCostsPanel.getFutureUngedecktField().setValue(Integer.valueOf(futureUngedeckt));
	        entireGlobalCostsPanel.getTotalUngedecktField().setValue(Integer.valueOf(totalUngedeckt));
	        // Splits the combined reduced total damage into a direct part, capped by the total
	        // ungedeckt amount, and a regress remainder. With reduced total 800 and total
	        // ungedeckt 200, direct is 200 and regress 600. With reduced total 150, direct stays
	        // 150 and regress is 0. A null total counts as 0.
	        entireGlobalCostsPanel.getTotalSchadenersatzField().setValue(getReducedTotalDamage().getValue());
	        int totalDirectDamage = (getReducedTotalDamage().getValue()==null)?0:getReducedTotalDamage().getValue().intValue();
	        if(totalUngedeckt<totalDirectDamage) totalDirectDamage=totalUngedeckt;
	        entireGlobalCostsPanel.getTotalDirectDamageField().setValue(Integer.valueOf(totalDirectDamage));
	        int totalRegress = ((getReducedTotalDamage().getValue()==null)?0:getReducedTotalDamage().getValue().intValue()) - totalDirectDamage;
	        entireGlobalCostsPanel.getTotalRegressField().setValue(Integer.valueOf(totalRegress));
	    }

	    /**
	     * Adds two nullable amounts: a single null counts as 0, and two nulls clear the field. The
	     * sum is formed in double, so two large ints cannot overflow before the value is stored.
	     */
	    private void updateIntegerField(IntegerField integerField, Integer val1, Integer val2) {
	        if (val1 == null && val2 == null) {
	            integerField.setValue((Double)null);
	        } else {
	            int int1 = (val1 == null ? 0 : val1.intValue());
	            int int2 = (val2 == null ? 0 : val2.intValue());
	            integerField.setValue(Double.valueOf((double)int1 + (double)int2));
	        }
	    }

	  /**
	   * Order matters here. The past panel must exist before getTitlesPanel runs, because the
	   * header takes its width from that panel's getJPanel1. getTitlesPanel also creates
	   * totalDamageLabel, which setManager and aboutToBeShown write to later.
	   */
	  private void initialize() {
	    this.setLayout(new BorderLayout());

	    JPanel innerPanel = new JPanel();
	    innerPanel.setLayout(new GridBagLayout());

	    // One constraint object is reused and only gridy changes, so the four blocks stack in rows
	    // 0 to 3, each filling the width.
	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.gridx = 0;
	    constraints.gridy = 0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.anchor = GridBagConstraints.NORTHWEST;
	    constraints.weightx = 1.0D;
	    constraints.insets = new Insets(4, 4, 0, 4);

	    entirePastCostsTotalPanel = new EntirePastCostsTotalPanel();
	    innerPanel.add(entirePastCostsTotalPanel, constraints);
	    constraints.gridy = 1;

	    entireFutureCostsTotalPanel = new EntireFutureCostsTotalPanel();
	    innerPanel.add(entireFutureCostsTotalPanel, constraints);
	    constraints.gridy = 2;

	    innerPanel.add(getTotalPanel(), constraints);
	    constraints.gridy = 3;

	    entireGlobalCostsPanel = new EntireGlobalDamagePanel();
	    innerPanel.add(entireGlobalCostsPanel, constraints);

	    JPanel northWrapper = new JPanel(new BorderLayout());
	    northWrapper.add(this.getTitlesPanel(),BorderLayout.NORTH );
	    northWrapper.add(innerPanel, BorderLayout.CENTER);

	    // Placing the content in the NORTH of a BorderLayout keeps it at its preferred height at
	    // the top of the scroll pane's viewport instead of stretching it to fill the view.
	    JPanel wrapper = new JPanel(new BorderLayout());
	    wrapper.add(northWrapper, BorderLayout.NORTH);
	    sp = new JScrollPane(wrapper);
	    this.add(sp, BorderLayout.CENTER);
	  }

	  public JScrollPane getScrollPane() {
	    return sp;
	  }

	  
	  /**
	   * Built once and cached. It lays the three total fields in a left-flow row with 30 px struts
	   * between them, on the east side, under a titled border padded 5 px at the sides and bottom.
	   */
	  private JPanel getTotalPanel() {
	    if (totalPanel == null) {
	      JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
	      northPanel.add(getReducedTotalDamage());
	      northPanel.add(Box.createHorizontalStrut(30));
	      northPanel.add(getReducedDirectDamage());
	      northPanel.add(Box.createHorizontalStrut(30));
	      northPanel.add(getReducedRegressValue());

	      TitledBorder titleBorder = BorderFactory.createTitledBorder(ReportMessages.getString("entire.total"));
	      totalPanel = new JPanel();
	      Border innerBorder = BorderFactory.createCompoundBorder(titleBorder,BorderFactory.createEmptyBorder(0, 0, 5, 0));

	      totalPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5,0, 5 ), innerBorder));

	      totalPanel.setLayout(new BorderLayout());
	      JPanel contentPanel = new JPanel(new BorderLayout());
	      contentPanel.add(northPanel, BorderLayout.NORTH);
	      totalPanel.add(contentPanel, BorderLayout.EAST);
	    }
	    return totalPanel;
	  }

	  /**
	   * Lazily creates a read-only, right-aligned result field. getReducedTotalDamage and
	   * getReducedRegressValue repeat the same setup for the other two total fields.
	   */
	  private IntegerField getReducedDirectDamage() {
	    if (totalReducedDirectDamage == null) {
	    	totalReducedDirectDamage = new ifactory.leonardo.gui.IntegerField();
	    	totalReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
	    	totalReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
	    	totalReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
	    	totalReducedDirectDamage.setEditable(false);
	    	totalReducedDirectDamage.setHorizontalAlignment(IntegerField.RIGHT);
	    }
	    return totalReducedDirectDamage;
	  }

	  private IntegerField getReducedTotalDamage() {
	    if (totalReducedTotalDamage == null) {
	    	totalReducedTotalDamage = new ifactory.leonardo.gui.IntegerField();
	    	totalReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
	    	totalReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
	    	totalReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
	    	totalReducedTotalDamage.setEditable(false);
	    	totalReducedTotalDamage.setHorizontalAlignment(IntegerField.RIGHT);
	    }
	    return totalReducedTotalDamage;
	  }

	  private IntegerField getReducedRegressValue() {

	    if (totalRegressValue == null) {
	    	totalRegressValue = new ifactory.leonardo.gui.IntegerField();
	    	totalRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
	    	totalRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
	    	totalRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
	    	totalRegressValue.setEditable(false);
	    	totalRegressValue.setHorizontalAlignment(IntegerField.RIGHT);
	      }
	    return totalRegressValue;
	  }

	  /**
	   * Builds the header once. Three fixed-width column titles (120, 110 and 80 px) sit on the
	   * east side, with the quota percent label under the first title.
	   */
	  private JPanel getTitlesPanel() {
	    if (titlesPanel == null) {
	      titlesPanel = new JPanel();
	      titlesPanel.setLayout(new BorderLayout());
	      JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));

	      JPanel titleColumn = new JPanel(new BorderLayout());
	      JLabel label = new JLabel(ReportMessages.getString("gesamtschadred"));
	      Dimension dim = label.getPreferredSize();
	      label.setPreferredSize(new Dimension(120, dim.height));
	      titleColumn.add(label, BorderLayout.NORTH);

	      JLabel percLabel = new JLabel(" ");
	      percLabel.setHorizontalAlignment(SwingConstants.CENTER);
	      JPanel percentPanel = new JPanel(new BorderLayout());
	      percentPanel.add(percLabel, BorderLayout.WEST);
	      titleColumn.add(percentPanel, BorderLayout.SOUTH);
	      JPanel leftPanel = new JPanel(new BorderLayout());
	      leftPanel.add(titleColumn,BorderLayout.WEST) ;
	      leftPanel.setPreferredSize(new Dimension(120, 30));
	      innerPanel.add(leftPanel);
	      // The percent label is kept in a field so that setManager and aboutToBeShown can replace
	      // its text.
	      totalDamageLabel = percLabel;

	      label = new JLabel();
	      label.setText(ReportMessages.getString("direktschad"));
	      label.setHorizontalAlignment(SwingConstants.LEFT);
	      JPanel labelColumn = new JPanel(new BorderLayout());
	      labelColumn.setPreferredSize(new Dimension(110, 30));
	      labelColumn.add(label,BorderLayout.NORTH);
	      innerPanel.add(labelColumn);

	      label = new JLabel();
	      label.setText(ReportMessages.getString("regresswert"));
	      label.setHorizontalAlignment(SwingConstants.CENTER);
	      labelColumn = new JPanel(new BorderLayout());
	      labelColumn.setPreferredSize(new Dimension(80, 30));
	      labelColumn.add(label,BorderLayout.NORTH);
	      innerPanel.add(labelColumn);
	     
	      titlesPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
	      titlesPanel.add(innerPanel, BorderLayout.EAST);

	      // The west side shows a 100% label. Its width is the past panel's getJPanel1 preferred
	      // width plus 5 px, which is why that panel must already exist.
	      JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
	      MultiLineLabel mlLabel = new MultiLineLabel(SwingConstants.CENTER,
	                                                  SwingConstants.CENTER);
	      mlLabel.setCanTrim(false);
	      mlLabel.setText("\n100%");
	      mlLabel.setPreferredSize(new Dimension(60, 30));
	      mlLabel.setHorizontalAlignment(SwingConstants.CENTER);

	      label = new JLabel("100%");
	      dim = label.getPreferredSize();
	      label.setPreferredSize(new Dimension(60, dim.height));
	      label.setHorizontalAlignment(SwingConstants.CENTER);
	      JPanel labelPanel = new JPanel(new BorderLayout());
	      labelPanel.add(new JLabel(" "), BorderLayout.NORTH);
	      labelPanel.add(label, BorderLayout.SOUTH);
	      JPanel eastPanel = new JPanel(new BorderLayout());
	      eastPanel.add(labelPanel, BorderLayout.EAST);
	      westPanel.add(eastPanel);
	      dim = entirePastCostsTotalPanel.getJPanel1().getPreferredSize();
	      westPanel.setPreferredSize(new Dimension(dim.width + 5, dim.height));
	      titlesPanel.add(westPanel, BorderLayout.WEST);
	    }
	    return titlesPanel;
	  }

	  /**
	   * Object changes trigger nothing here; the figures are recomputed only in aboutToBeShown.
	   */
	  public void objectChanged(NamedObject object) {}

	  /**
	   * Refreshes the superclass and both cost blocks, then passes the same damagekosten key that
	   * the quota lookup uses to the inherited controller.
	   */
	  public void updateFromPrefs() {
	    super.updateFromPrefs();
	    entirePastCostsTotalPanel.updateFromPrefs();

	    entireFutureCostsTotalPanel.updateFromPrefs();
	    fController.setCongruence("damagekosten");
	  }

	  /**
	   * The manager must not be null, because the quota lookup below calls it directly, with no
	   * null check as in aboutToBeShown. It is handed to both cost blocks before the superclass
	   * gets it.
	   */
	  public void setManager(ObjectSpaceManager manager) {
	    this.manager = manager;
	    entirePastCostsTotalPanel.setManager(manager);
	    entireFutureCostsTotalPanel.setManager(manager);
	    super.setManager(manager);
	    Object quota = manager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("quota",
	      "damagekosten");
	    totalDamageLabel.setText(quota + "%");
	    Dimension dim = totalDamageLabel.getPreferredSize();
	    totalDamageLabel.setPreferredSize(new Dimension(80, dim.height));
	    totalDamageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	  }

	}
