/*
 * Shows the future damage for one person and one damage kind: a total value, a set of regress
 * amounts that are set against it, the uncovered direct damage, and reduced values from a side
 * panel. For the person "partner" it also shows remarriage-reduced values and a label built from
 * the KORREKTUR_ABZUG message. The constructor builds the whole widget tree once through cached
 * getters. updateControls then fills the read-only fields from model objects that it looks up
 * through the inherited fManager. setDamageKind must run before setPersonID or aboutToBeShown,
 * because both go straight into updateControls, which calls startsWith on fDamageKind with no null
 * check. A null person clears and hides the values, and for "partner" the getReduced* accessors
 * point at the remarriage panel instead of the schaden panel.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public final class EntireFutureTotalPanelDeath extends ObjectSpacePanel
{
  /**
   * Message key whose text starts the label above the result rows in the partner case; a
   * percentage or status text is appended after a single space.
   */
  private static final String KORREKTUR_ABZUG = "korrekturabzug";
  /**
   * Damage kind used both as a lookup name and as the attribute key in every model query of
   * updateControls; it must be non-null before the first refresh.
   */
  private String fDamageKind;
  /**
   * Person whose values are shown; null clears the display, and only the exact value "partner"
   * turns on the remarriage section and redirects the getReduced* accessors.
   */
  private String fPersonID;
  private JLabel ivjReportsDamageBvLabel = null;
  private JLabel ivjReportsDamageFutureInsurancesLabel = null;
  private JLabel haftpflichtrechtlicherSchadenLabel = null;
  private JLabel ivjReportsDamageIvLabel = null;
  private JLabel ivjReportsDamageMvLabel = null;
  private JLabel ivjReportsDamageOtherLabel = null;
  private JLabel ivjReportsDamageUvgLabel = null;
  private IntegerField ivjdirectdamage = null;
  private JLabel ivjReportsDamageDirectLabel = null;
  /**
   * Guard for the one-time build in getFutureDamagePanel; the panel that method returns is the
   * outer wrapper, not this grid.
   */
  private JPanel ivjFutureDamagePanel=null;
  private FloatField ivjliabilityquota = null;
  private JLabel ivjReportsDamageUvgzLabel = null;
  private JTextField ivjPartitionRule = null;
  private IntegerField ivjregress = null;
  private IntegerField ivjregressbv = null;
  private IntegerField ivjregressiv = null;
  private IntegerField ivjregressmv = null;
  private IntegerField ivjregressother = null;
  private IntegerField ivjregressuvz = null;
  private IntegerField ivjdamageincome=null;
  private IntegerField ivjregressuvg = null;
  private IntegerField ivjregresskv=null;
  private JLabel ivjReportsDamageKvLabel = null;
  private JPanel ivjJPanel1 = null;
  private JPanel ivjJPanel2 = null;
  private JPanel ivjJPanel4 = null;
  private JPanel ivjJPanel11 = null;
  
  /**
   * Reduced total, direct and regress fields for any person other than the partner; it is created
   * inside getFutureDamagePanel, so it exists only after initialize has run.
   */
  private SchadenPanel schadenPanel;
  /**
   * The same three reduced fields for the partner; they become visible only through
   * wiederverheiratungWrapper, whose visibility updateControls switches.
   */
  private WiederverheiratungPanel wiederverheiratungPanel;
  private JLabel wiederverheiratungLabel;
  /**
   * Outer titled panel that getFutureDamagePanel returns and initialize adds to this panel.
   */
  private JPanel wrapper;
  /**
   * Row holding the remarriage label and panel; it is hidden unless the person is the partner.
   */
  private JPanel wiederverheiratungWrapper;
  /**
   * Label above the result rows; it is written only in the partner branch of updateControls, so in
   * every other case it keeps the text it last had, which is a single space at first.
   */
  private JLabel korrekturabzugLabel;


/**
 * Builds the complete component tree up front, so schadenPanel, wiederverheiratungPanel and the
 * wrapper fields exist before any refresh runs.
 */
public EntireFutureTotalPanelDeath() 
{
  super();
  initialize();
}
/**
 * Refreshes all values each time the panel is about to appear, using the damage kind and person
 * that were already set.
 */
public void aboutToBeShown()
{
  updateControls();
}
/**
 * Returns the reduced total damage field (remarriage panel for the partner).
 * @return ifactory.leonardo.gui.IntegerField
 */
public IntegerField getReducedTotalDamage()
{
  // Only the exact string "partner" selects the remarriage field; a null person falls back to the
  // schaden panel field, which updateControls has cleared in that case.
  if(fPersonID != null && fPersonID.equals("partner"))
    return wiederverheiratungPanel.getReducedTotalDamage();
  else
    return schadenPanel.getReducedTotalDamage();
}
/**
 * Returns the reduced direct damage field (remarriage panel for the partner).
 * @return ifactory.leonardo.gui.IntegerField
 */
public IntegerField getReducedDirectDamage()
{
  // Follows the same partner rule: the ID "partner" yields the remarriage panel's direct field,
  // and any other ID or null yields the schaden panel's.
  if(fPersonID != null && fPersonID.equals("partner"))
    return wiederverheiratungPanel.getReducedDirectDamage();
  else
    return schadenPanel.getReducedDirectDamage();
}
/**
 * Returns the reduced regress value field (remarriage panel for the partner).
 * @return ifactory.leonardo.gui.IntegerField
 */
public IntegerField getReducedRegressValue()
{
  // The schaden panel names this accessor getReducedRegressValueField, while the remarriage panel
  // uses getReducedRegressValue; both return the regress field of their panel.
  if(fPersonID != null && fPersonID.equals("partner"))
    return wiederverheiratungPanel.getReducedRegressValue();
  else
    return schadenPanel.getReducedRegressValueField();
}
/**
 * Only stores the kind and does not refresh; the new kind takes effect at the next setPersonID or
 * aboutToBeShown.
 */
public void setDamageKind(String damageKind) 
{
  fDamageKind = damageKind;
}
/**
 * Sets the person and refreshes the displayed values.
 * @param personID java.lang.String
 */
public void setPersonID(String personID)
{
  // Assigned before updateControls because that method reads it to choose between the filled,
  // cleared and partner cases.
  fPersonID = personID;
  updateControls();
}
/**
 * After the superclass refresh, passes the current damage kind to the inherited controller's
 * setCongruence; if no kind has been set yet, null is passed on.
 */
public void updateFromPrefs()
{
  super.updateFromPrefs();
  fController.setCongruence(fDamageKind);
}
/**
 * Does nothing, so model changes do not update the shown values on their own; they appear after
 * the next aboutToBeShown or setPersonID.
 */
public void objectChanged(NamedObject obj) 
{

}
/**
 * Return the damageincome property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getdamageincome()
{
  // Created on the first call and cached, so the layout in getJPanel1 and the value writes in
  // updateControls share one instance; the field is read-only and right-aligned.
  if (ivjdamageincome == null)
  {
    ivjdamageincome = new ifactory.leonardo.gui.IntegerField();
    ivjdamageincome.setName("damageincome");
    ivjdamageincome.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjdamageincome.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjdamageincome.setEditable(false);
    ivjdamageincome.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjdamageincome;
}
/**
 * Return the directdamage property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getdirectdamage()
{
  // Cached like getdamageincome; updateControls writes damage income minus total regress into it.
  if (ivjdirectdamage == null)
  {
    ivjdirectdamage = new ifactory.leonardo.gui.IntegerField();
    ivjdirectdamage.setName("directdamage");
    ivjdirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjdirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjdirectdamage.setEditable(false);
    ivjdirectdamage.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjdirectdamage;
}
/**
 * Return the titled wrapper panel holding the FutureDamagePanel.
 * @return javax.swing.JPanel
 */
private JPanel getFutureDamagePanel() 
{
  // The whole tree below is built only once, and later calls return the cached wrapper, so a
  // change here shows only in a newly built panel.
  if (ivjFutureDamagePanel == null) 
  {
    javax.swing.border.TitledBorder ivjLocalBorder;
    // The title comes from the report messages and frames the entire section, including the
    // remarriage row at the bottom.
    ivjLocalBorder = javax.swing.BorderFactory.createTitledBorder(ReportMessages.getString("future.damagetitle"));
    
    wrapper = new JPanel(new BorderLayout());
    wrapper.setBorder(ivjLocalBorder);
    
    JPanel futureDamageWrapperPanel = new JPanel(new BorderLayout());
    
    ivjFutureDamagePanel= new javax.swing.JPanel();
    ivjFutureDamagePanel.setName("FutureDamagePanel");
    ivjFutureDamagePanel.setLayout(new GridBagLayout());
    // GridBagLayout copies the constraints when a component is added, so this object can be
    // changed and reused for the next row without moving the first one.
    GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
    constraintsJPanel1.gridx = 0;
    constraintsJPanel1.gridy = 0;
    constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
    constraintsJPanel1.weightx = 1.0d;
    constraintsJPanel1.insets = new Insets(4,4,4,4);
    // Row 0 holds the total damage label and its value, stretched across the full width.
    ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);
    constraintsJPanel1.gridy = 1;
    constraintsJPanel1.fill = GridBagConstraints.NONE;
    constraintsJPanel1.anchor = GridBagConstraints.WEST;
    constraintsJPanel1.insets = new Insets(0,4,4,4);
    // Row 1 holds only a label, left-aligned and not stretched, above the regress rows.
    ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(), constraintsJPanel1);

    // Inside this method the local names ivjJPanel4 and ivjJPanel11 are GridBagConstraints that
    // shadow the panel fields of the same name; the panels themselves come from getJPanel4 and
    // getJPanel11.
    GridBagConstraints ivjJPanel4 = new GridBagConstraints();
    ivjJPanel4.gridx = 0;
    ivjJPanel4.gridy = 2;
    ivjJPanel4.fill = GridBagConstraints.HORIZONTAL;
    ivjJPanel4.weightx = 1.0d;
    ivjJPanel4.weighty = 1.0d;
    ivjJPanel4.insets = new Insets(0,4,4,4);
    // Row 2 holds the regress grid, which JPanel4 pushes to the right edge.
    ivjFutureDamagePanel.add(getJPanel4(), ivjJPanel4);
    
    GridBagConstraints ivjJPanel11 = new GridBagConstraints();
    ivjJPanel11.gridx = 0;
    ivjJPanel11.gridy = 3;
    ivjJPanel11.fill = GridBagConstraints.HORIZONTAL;
    ivjJPanel11.weightx = 1.0d;
    ivjJPanel11.weighty = 1.0d;
    ivjJPanel11.insets = new Insets(0,4,4,4);
    // Row 3 holds the uncovered direct damage, computed from the two values above it.
    ivjFutureDamagePanel.add(getJPanel11(), ivjJPanel11);

    // Reuses row 2's constraints, including their weights, for row 4 by changing only gridy.
    ivjJPanel4.gridx = 0;
    ivjJPanel4.gridy = 4;
    // Empty filler label in the last row
    ivjFutureDamagePanel.add(new JLabel(" "), ivjJPanel4);
    
    
    // The grid sits on the left and the schaden panel's reduced values sit on the right of the
    // same band.
    futureDamageWrapperPanel.add(ivjFutureDamagePanel, BorderLayout.WEST);
    
    schadenPanel = new SchadenPanel();
    futureDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
    
    wiederverheiratungPanel = new WiederverheiratungPanel();
    wiederverheiratungWrapper = new JPanel(new BorderLayout());
    // The 4-pixel left inset matches the 4-pixel insets of the grid rows above.
    getWiederverheiratungLabel().setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    wiederverheiratungWrapper.add(getWiederverheiratungLabel(), BorderLayout.WEST);
    wiederverheiratungWrapper.add(wiederverheiratungPanel, BorderLayout.EAST);
    JPanel upperWrapper = new JPanel(new BorderLayout());
    // Starts as a single space so the label already takes the height of one text line before
    // updateControls writes into it.
    korrekturabzugLabel = new JLabel(" ");
    korrekturabzugLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    upperWrapper.add(korrekturabzugLabel, BorderLayout.NORTH);
    upperWrapper.add(futureDamageWrapperPanel, BorderLayout.CENTER);
    // The top part holds the label and the result rows; the bottom part holds the remarriage row,
    // which updateControls hides or shows.
    wrapper.add(upperWrapper, BorderLayout.NORTH);
    wrapper.add(wiederverheiratungWrapper, BorderLayout.SOUTH);
  }
  // Returns the titled outer wrapper, not ivjFutureDamagePanel.
  return wrapper;
}
private JLabel getWiederverheiratungLabel()
{
  if(wiederverheiratungLabel == null)
  {
    // A single space gives a preferred height of one text line; the width is then fixed at 300
    // pixels and that height is kept.
    wiederverheiratungLabel = new JLabel(" ");
    Dimension dim = wiederverheiratungLabel.getPreferredSize();
    wiederverheiratungLabel.setPreferredSize(new Dimension(300, dim.height));
  }
  return wiederverheiratungLabel;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() 
{
	if (ivjJPanel1 == null) 
	{
		ivjJPanel1 = new javax.swing.JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setLayout(new BorderLayout(0,0));
		ivjJPanel1.add(getHaftpflichtrechtlicherSchadenLabel(), "West");
		ivjJPanel1.add(getdamageincome(), "East");
    // The width is fixed at 350 pixels after the label and field are added, keeping the height
    // they need.
    Dimension dim = ivjJPanel1.getPreferredSize();
    ivjJPanel1.setPreferredSize(new Dimension(350, dim.height));
	}
	return ivjJPanel1;
}
/**
 * Return the JPanel11 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel11() 
{
  if (ivjJPanel11 == null) 
  {
    ivjJPanel11 = new javax.swing.JPanel();
    ivjJPanel11.setName("JPanel11");
    ivjJPanel11.setLayout(new BorderLayout());
    // Label on the left and value on the right, the same BorderLayout pattern as JPanel1.
    ivjJPanel11.add(getReportsDamageDirectLabel(), "West");
    ivjJPanel11.add(getdirectdamage(), "East");
  }
  return ivjJPanel11;
}
/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel2() 
{
  if (ivjJPanel2 == null) 
  {
    ivjJPanel2 = new javax.swing.JPanel();
    ivjJPanel2.setName("JPanel2");
    ivjJPanel2.setLayout(new GridBagLayout());
    // Column 0 holds seven labels in rows 0 to 6, and column 1 holds the matching regress fields.
    // Column 2 holds only the total regress, in row 6. updateControls shows or hides each label
    // and field pair together.
    GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
    constraintsReportsDamageIvLabel.gridx = 0;
    constraintsReportsDamageIvLabel.gridy = 0;
    constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageIvLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);
    GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
    constraintsReportsDamageUvgLabel.gridx = 0;
    constraintsReportsDamageUvgLabel.gridy = 1;
    constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageUvgLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);
    GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
    constraintsReportsDamageBvLabel.gridx = 0;
    constraintsReportsDamageBvLabel.gridy = 2;
    constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageBvLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);
    GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
    constraintsReportsDamageUvgzLabel.gridx = 0;
    constraintsReportsDamageUvgzLabel.gridy = 3;
    constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageUvgzLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);
    GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
    constraintsReportsDamageKvLabel.gridx = 0;
    constraintsReportsDamageKvLabel.gridy = 4;
    constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageKvLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);
    GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
    constraintsReportsDamageMvLabel.gridx = 0;
    constraintsReportsDamageMvLabel.gridy = 5;
    constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageMvLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);
    GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
    constraintsReportsDamageOtherLabel.gridx = 0;
    constraintsReportsDamageOtherLabel.gridy = 6;
    constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
    constraintsReportsDamageOtherLabel.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

    // weightx 1.0 on the value cells gives them any extra width while the labels keep their own
    // size.
    GridBagConstraints constraintsregressiv = new GridBagConstraints();
    constraintsregressiv.gridx = 1;
    constraintsregressiv.gridy = 0;
    constraintsregressiv.anchor = GridBagConstraints.WEST;
    constraintsregressiv.weightx = 1.0;
    constraintsregressiv.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregressiv(), constraintsregressiv);
    GridBagConstraints constraintsregressuvg = new GridBagConstraints();
    constraintsregressuvg.gridx = 1;
    constraintsregressuvg.gridy = 1;
    constraintsregressuvg.anchor = GridBagConstraints.WEST;
    constraintsregressuvg.weightx = 1.0;
    constraintsregressuvg.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregressuvg(), constraintsregressuvg);
    GridBagConstraints constraintsregressbv = new GridBagConstraints();
    constraintsregressbv.gridx = 1;
    constraintsregressbv.gridy = 2;
    constraintsregressbv.anchor = GridBagConstraints.WEST;
    constraintsregressbv.weightx = 1.0;
    constraintsregressbv.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregressbv(), constraintsregressbv);
    GridBagConstraints constraintsregressuvz = new GridBagConstraints();
    constraintsregressuvz.gridx = 1;
    constraintsregressuvz.gridy = 3;
    constraintsregressuvz.anchor = GridBagConstraints.WEST;
    constraintsregressuvz.weightx = 1.0;
    constraintsregressuvz.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregressuvz(), constraintsregressuvz);
    GridBagConstraints constraintsregresskv = new GridBagConstraints();
    constraintsregresskv.gridx = 1;
    constraintsregresskv.gridy = 4;
    constraintsregresskv.anchor = GridBagConstraints.WEST;
    constraintsregresskv.weightx = 1.0;
    constraintsregresskv.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregresskv(), constraintsregresskv);
    GridBagConstraints constraintsregressmv = new GridBagConstraints();
    constraintsregressmv.gridx = 1;
    constraintsregressmv.gridy = 5;
    constraintsregressmv.anchor = GridBagConstraints.WEST;
    constraintsregressmv.weightx = 1.0;
    constraintsregressmv.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregressmv(), constraintsregressmv);
    GridBagConstraints constraintsregressother = new GridBagConstraints();
    constraintsregressother.gridx = 1;
    constraintsregressother.gridy = 6;
    constraintsregressother.anchor = GridBagConstraints.WEST;
    constraintsregressother.weightx = 1.0;
    constraintsregressother.insets = new Insets(0,0,2,30);
    ivjJPanel2.add(getregressother(), constraintsregressother);
    // The total regress sits in column 2 beside the last single item, with no inset and no
    // visibility switch, so it stays visible even when every single row is hidden.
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
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel4() 
{
	if (ivjJPanel4 == null) 
	{
		ivjJPanel4 = new javax.swing.JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(new BorderLayout());
		// Placing the grid at EAST keeps it at its preferred width against the right edge.
		ivjJPanel4.add(getJPanel2(), BorderLayout.EAST);
	} 
  return ivjJPanel4;
}
/**
 * Return the liabilityquota property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getliabilityquota()
{
  // Read-only field for the quota value; updateControls sets it from the quota object on every
  // refresh, including when no person is set.
  if (ivjliabilityquota == null)
  {
		ivjliabilityquota = new FloatField();
		ivjliabilityquota.setName("liabilityquota");
		ivjliabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjliabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
		ivjliabilityquota.setEditable(false);
	}
	return ivjliabilityquota;
}
/**
 * Return the PartitionRule property value.
 * @return javax.swing.JTextField
 */
private JTextField getPartitionRule()
{
  // Read-only field that starts empty and receives getTeilungsregelString() on every refresh.
  if (ivjPartitionRule == null)
  {
	  ivjPartitionRule = new javax.swing.JTextField();
	  ivjPartitionRule.setName("partition_rule");
	  ivjPartitionRule.setText("");
    ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
	  ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
	  ivjPartitionRule.setEditable(false);
	}
	return ivjPartitionRule;
}
/**
 * Return the regress property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregress() 
{
  // Total regress; its value is subtracted from the damage income to get the direct damage, and
  // updateControls never hides it.
  if (ivjregress == null) 
  {
    ivjregress = new ifactory.leonardo.gui.IntegerField();
    ivjregress.setName("regress");
    ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregress.setEditable(false);
    ivjregress.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregress;
}
/**
 * Return the regressbv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressbv() 
{
  // Read-only regress field, shown only while its value truncates to a non-zero integer.
  if (ivjregressbv == null) 
  {
    ivjregressbv = new ifactory.leonardo.gui.IntegerField();
    ivjregressbv.setName("regressbv");
    ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregressbv.setEditable(false);
    ivjregressbv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregressbv;
}
/**
 * Return the regressiv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressiv() 
{
  // Cached like the other regress fields; it fills row 0 of the grid next to the label from key
  // "ahv".
  if (ivjregressiv == null) 
  {
    ivjregressiv = new ifactory.leonardo.gui.IntegerField();
    ivjregressiv.setName("regressiv");
    ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregressiv.setEditable(false);
    ivjregressiv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregressiv;
}
/**
 * Return the regresskv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregresskv()
{
  // Fills row 4 of the grid; visibility follows the same non-zero integer rule as the other single
  // items.
  if (ivjregresskv == null)
  {
    ivjregresskv = new ifactory.leonardo.gui.IntegerField();
    ivjregresskv.setName("regresskv");
    ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregresskv.setEditable(false);
    ivjregresskv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregresskv;
}
/**
 * Return the regressmv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressmv() 
{
  // Fills row 5 of the grid next to the mv label.
  if (ivjregressmv == null) 
  {
    ivjregressmv = new ifactory.leonardo.gui.IntegerField();
    ivjregressmv.setName("regressmv");
    ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregressmv.setEditable(false);
    ivjregressmv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregressmv;
}
/**
 * Return the regressother property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressother() 
{
  // Fills row 6 of the grid, left of the total regress field.
  if (ivjregressother == null) 
  {
    ivjregressother = new ifactory.leonardo.gui.IntegerField();
    ivjregressother.setName("regressother");
    ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregressother.setEditable(false);
    ivjregressother.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregressother;
}
/**
 * Return the regressuvg property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressuvg() 
{
  // Fills row 1 of the grid next to the uvg label.
  if (ivjregressuvg == null) 
  {
    ivjregressuvg = new ifactory.leonardo.gui.IntegerField();
    ivjregressuvg.setName("regressuvg");
    ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregressuvg.setEditable(false);
    ivjregressuvg.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregressuvg;
}
/**
 * Return the regressuvz property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressuvz()
{
  // Fills row 3 of the grid next to the uvgz label.
  if (ivjregressuvz == null)
  {
    ivjregressuvz = new ifactory.leonardo.gui.IntegerField();
    ivjregressuvz.setName("regressuvz");
    ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
    ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
    ivjregressuvz.setEditable(false);
    ivjregressuvz.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
  }
  return ivjregressuvz;
}
/**
 * Return the ReportsDamageBvLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageBvLabel()
{
  // The text comes from the report messages, and updateControls gives this label the same
  // visibility as the regressbv field.
  if (ivjReportsDamageBvLabel == null)
  {
    ivjReportsDamageBvLabel = new javax.swing.JLabel();
    ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
    ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
  }
  return ivjReportsDamageBvLabel;
}
/**
 * Return the ReportsDamageDirectLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageDirectLabel() 
{
  // Labels the direct damage row, which stays visible in every case.
  if (ivjReportsDamageDirectLabel == null) 
  {
    ivjReportsDamageDirectLabel = new javax.swing.JLabel();
    ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
    ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds"));
  }
  return ivjReportsDamageDirectLabel;
}
/**
 * Return the ReportsDamageFutureInsurancesLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageFutureInsurancesLabel() 
{
  // Header line above the regress grid; it is never hidden.
  if (ivjReportsDamageFutureInsurancesLabel == null) 
  {
    ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
    ivjReportsDamageFutureInsurancesLabel.setName("reports_damage_future_insurances_label");
    ivjReportsDamageFutureInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
  }
  return ivjReportsDamageFutureInsurancesLabel;
}
/**
 * Return the HaftpflichtrechtlicherSchadenLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getHaftpflichtrechtlicherSchadenLabel() 
{
  // Labels the total value in JPanel1; its component name differs from the field name.
  if (haftpflichtrechtlicherSchadenLabel == null) 
  {
    haftpflichtrechtlicherSchadenLabel = new javax.swing.JLabel();
    haftpflichtrechtlicherSchadenLabel.setName("reports_damage_future_total_label");
    haftpflichtrechtlicherSchadenLabel.setText(ReportMessages.getString("hpschaden100kapshort"));
  }
  return haftpflichtrechtlicherSchadenLabel;
}
/**
 * Return the ReportsDamageIvLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageIvLabel() 
{
  // Labels the regressiv row and is shown or hidden together with that field.
  if (ivjReportsDamageIvLabel == null) 
  {
    ivjReportsDamageIvLabel = new javax.swing.JLabel();
    ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
    ivjReportsDamageIvLabel.setText(ReportMessages.getString("ahv"));
  }
  return ivjReportsDamageIvLabel;
}
/**
 * Return the ReportsDamageKvLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageKvLabel()
{
  // Labels the regresskv row and shares its visibility.
  if (ivjReportsDamageKvLabel == null) 
  {
    ivjReportsDamageKvLabel = new javax.swing.JLabel();
    ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
    ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
  }
  return ivjReportsDamageKvLabel;
}
/**
 * Return the ReportsDamageMvLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageMvLabel() 
{
  // Labels the regressmv row and shares its visibility.
  if (ivjReportsDamageMvLabel == null) 
  {
    ivjReportsDamageMvLabel = new javax.swing.JLabel();
    ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
    ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
  }
  return ivjReportsDamageMvLabel;
}
/**
 * Return the ReportsDamageOtherLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageOtherLabel() 
{
  // Labels the regressother row and shares its visibility.
  if (ivjReportsDamageOtherLabel == null) 
  {
    ivjReportsDamageOtherLabel = new javax.swing.JLabel();
    ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
    ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
  }
  return ivjReportsDamageOtherLabel;
}
/**
 * Return the ReportsDamageUvgLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageUvgLabel() 
{
  // Labels the regressuvg row and shares its visibility.
  if (ivjReportsDamageUvgLabel == null) 
  {
    ivjReportsDamageUvgLabel = new javax.swing.JLabel();
    ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
    ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
  }
  return ivjReportsDamageUvgLabel;
}
/**
 * Return the ReportsDamageUvgzLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getReportsDamageUvgzLabel() 
{
  // Labels the regressuvz row and shares its visibility.
  if (ivjReportsDamageUvgzLabel == null) 
  {
    ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
    ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
    ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
  }
  return ivjReportsDamageUvgzLabel;
}
private void initialize() 
{
  setName("ReportsDamagFuturePanel");
  setLayout(new GridBagLayout());
  // The wrapper is the only child of this panel; it is stretched horizontally and keeps 4-pixel
  // insets on every side.
  GridBagConstraints constraintsDamagePanel = new GridBagConstraints();
  constraintsDamagePanel.gridx = 0;
  constraintsDamagePanel.gridy = 0;
  constraintsDamagePanel.fill = GridBagConstraints.HORIZONTAL;
  constraintsDamagePanel.weightx = 1.0d;
  constraintsDamagePanel.insets = new Insets(4,4,4,4);
  add(getFutureDamagePanel(), constraintsDamagePanel);

  // The minimum size is fixed at the preferred size measured right after building, so the layout
  // cannot shrink the panel below its initial contents.
  Dimension dim = getPreferredSize();
  setMinimumSize(dim);

}
private void updateControls()
{
  // Holds the quota object, which is used twice: for the quota value at once and later for the
  // three reduced values.
  NamedObject lQuota;
  
  // Kinds starting with "damageuebrige" share the quota object of that prefix; for example a kind
  // "damageuebrige1" finds the same quota as "damageuebrige", although the attribute is still read
  // under its own kind.
  if (fDamageKind.startsWith("damageuebrige"))
    lQuota = fManager.findObject(Queries.getQuotaName("damageuebrige"));
  else
    lQuota = fManager.findObject(Queries.getQuotaName(fDamageKind));
    
  // Every model lookup here must succeed, because the results are used without null checks; the
  // cast expects a Number or null.
  Number number = (Number) lQuota.getAttribute("quota", fDamageKind);
  
  getliabilityquota().setValue(number);
  
  // The quota and partition rule are set before the person check, so they stay filled even when
  // the person is null.
  getPartitionRule().setText(getTeilungsregelString());
  if (fPersonID != null)
  {
    NamedObject namedObj = fManager.findObject(fDamageKind);
    // Damage income for this person and kind; MathUtils.newFloat turns the float into the value
    // object the field takes.
    float versorgungsausfall = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getdamageincome().setValue(MathUtils.newFloat(versorgungsausfall));
                                                                              
    namedObj = fManager.findObject("regressiv");
    float value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregressiv().setValue(MathUtils.newFloat(value));

    
    // A row appears only when its value is non-null and its integer part is non-zero: 0.6
    // truncates to 0 and is hidden, while -3.2 truncates to -3 and is shown. The same rule is
    // repeated for each regress item below.
    getregressiv().setVisible(getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0);
    getReportsDamageIvLabel().setVisible(getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0);

    namedObj = fManager.findObject("regressuvg");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregressuvg().setValue(MathUtils.newFloat(value));
    getregressuvg().setVisible(getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0);
    getReportsDamageUvgLabel().setVisible(getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0);

    namedObj = fManager.findObject("regressuvz");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregressuvz().setValue(MathUtils.newFloat(value));
    getregressuvz().setVisible(getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0);
    getReportsDamageUvgzLabel().setVisible(getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0);

    namedObj = fManager.findObject("regressmv");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregressmv().setValue(MathUtils.newFloat(value));
    getregressmv().setVisible(getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0);
    getReportsDamageMvLabel().setVisible(getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0);

    namedObj = fManager.findObject("regressbv");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregressbv().setValue(MathUtils.newFloat(value));
    getregressbv().setVisible(getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);
    getReportsDamageBvLabel().setVisible(getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0);
    
    namedObj = fManager.findObject("regresskv");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregresskv().setValue(MathUtils.newFloat(value));
    getregresskv().setVisible(getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0);
    getReportsDamageKvLabel().setVisible(getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0);

    namedObj = fManager.findObject("regressother");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregressother().setValue(MathUtils.newFloat(value));
    getregressother().setVisible(getregressother().getValue() != null && getregressother().getValue().intValue() != 0);
    getReportsDamageOtherLabel().setVisible(getregressother().getValue() != null && getregressother().getValue().intValue() != 0);

    // The total regress is written without a visibility check.
    namedObj = fManager.findObject("regress");
    value = namedObj.getPersonalFutureValue(fPersonID, fDamageKind);
    getregress().setValue(MathUtils.newFloat(value));
    // IFMath.subtract combines the two field values: an income of 120000 and a regress of 45000
    // give a direct damage of 75000.
    getdirectdamage().setValue((Object) IFMath.subtract(getdamageincome().getValue(), getregress().getValue()));

    // The three reduced values come from personal attributes of the quota object, whereas the
    // remarriage values below come from separate model objects.
    number = (Number) lQuota.getPersonalAttribute(fPersonID, "futurevaluedamage", fDamageKind);
    schadenPanel.getReducedTotalDamage().setValue(number);

    number = (Number) lQuota.getPersonalAttribute(fPersonID, "futurevaluedirect", fDamageKind);
    schadenPanel.getReducedDirectDamage().setValue(number);

    number = (Number) lQuota.getPersonalAttribute(fPersonID, "futurevalueregress", fDamageKind);
    schadenPanel.getReducedRegressValueField().setValue(number);

    // fPersonID is non-null inside this branch, so equals can be called on it directly.
    boolean isPartner = fPersonID.equals("partner");
    
    // Shown only for the partner; hiding it for anyone else also hides the remarriage label and
    // values.
    wiederverheiratungWrapper.setVisible(isPartner);
    if(isPartner)
    {
      // The label text depends on whether future reduction is allowed and, if it is, on the kind
      // that getKapitalisierungKind returns for this damage kind.
      if(KorrekturAbzugUtils.isFutureReductionAllowed(fManager))
      {
        // Kind 1 or 0 shows the percentage for that kind, formatted by formatDouble with 2 as its
        // second argument and followed by "%". Any other kind shows the "cap.mixed" text.
        // getKapitalisierungKind is called again for the 0 test, and its result must be non-null
        // for intValue.
        if(1 == KorrekturAbzugUtils.getKapitalisierungKind(fManager, fDamageKind).intValue())
        {
          korrekturabzugLabel.setText(LeonardoMessages.getString(KORREKTUR_ABZUG) + " " + LeoStringUtilities.formatDouble
            (Double.valueOf(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 1)), 2) + "%");
        }
        else if(0 == KorrekturAbzugUtils.getKapitalisierungKind(fManager, fDamageKind).intValue())
        {
          korrekturabzugLabel.setText(LeonardoMessages.getString(KORREKTUR_ABZUG) + " " + LeoStringUtilities.formatDouble
            (Double.valueOf(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 0)), 2) + "%");
        }
        else
        {
          korrekturabzugLabel.setText(LeonardoMessages.getString(KORREKTUR_ABZUG) + " " + LeonardoMessages.getString
            ("cap.mixed"));
        }
      }
      else
      {
        // When future reduction is not allowed, the "rtf.notConsidered" text is lowercased and
        // follows the prefix.
        String notConsideredStr = LeonardoMessages.getString("rtf.notConsidered").toLowerCase();
        korrekturabzugLabel.setText(LeonardoMessages.getString(KORREKTUR_ABZUG) + " " + notConsideredStr);
      }

      // The percentage is read from the "abzug" attribute of the wvwabzugdirect object and printed
      // by float concatenation, so a value of 15 appears as "15.0 %".
      Number wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
      getWiederverheiratungLabel().setText(ReportMessages.getString("wvw.title") + " " + wvwAbzugPercentage.floatValue() + " %");

      // Each remarriage value comes from its own model object; the three lookups differ only in
      // the object name.
      namedObj = fManager.findObject("wvwabzugtotal");
      number = MathUtils.newFloat(namedObj.getPersonalFutureValue(fPersonID, fDamageKind));
      wiederverheiratungPanel.getReducedTotalDamage().setValue(number);
                              
      namedObj = fManager.findObject("wvwabzugdirect");
      number = MathUtils.newFloat(namedObj.getPersonalFutureValue(fPersonID, fDamageKind));
      wiederverheiratungPanel.getReducedDirectDamage().setValue(number);
                              
      namedObj = fManager.findObject("wvwabzugregress");
      number = MathUtils.newFloat(namedObj.getPersonalFutureValue(fPersonID, fDamageKind));
      wiederverheiratungPanel.getReducedRegressValue().setValue(number);
    }
  }
  else
  {
    // With no person, the remarriage row is hidden and every value is cleared, and each regress
    // row is hidden together with its label.
    wiederverheiratungWrapper.setVisible(false);

    getdamageincome().setValue((Float) null);
    getregressiv().setValue((Float) null);
    getregressiv().setVisible(false);
    getReportsDamageIvLabel().setVisible(false);
    getregressuvg().setValue((Float) null);
    getregressuvg().setVisible(false);
    getReportsDamageUvgLabel().setVisible(false);
    getregressuvz().setValue((Float) null);
    getregressuvz().setVisible(false);
    getReportsDamageUvgzLabel().setVisible(false);
    getregressmv().setValue((Float) null);
    getregressmv().setVisible(false);
    getReportsDamageMvLabel().setVisible(false);
    getregressbv().setValue((Float) null);
    getregressbv().setVisible(false);
    getReportsDamageBvLabel().setVisible(false);
    getregresskv().setValue((Float) null);
    getregresskv().setVisible(false);
    getReportsDamageKvLabel().setVisible(false);
    getregressother().setValue((Float) null);
    getregressother().setVisible(false);
    getReportsDamageOtherLabel().setVisible(false);
    // The total regress and direct damage are cleared but stay visible, as they do in the filled
    // case.
    getregress().setValue((Float) null);
    getdirectdamage().setValue((Float) null);
    // Clears the schaden panel's reduced values; the remarriage panel keeps its old values, but
    // they are hidden with their row.
    schadenPanel.getReducedTotalDamage().setValue((Float) null);
    schadenPanel.getReducedDirectDamage().setValue((Float) null);
    schadenPanel.getReducedRegressValueField().setValue((Float) null);
  }
}
}
