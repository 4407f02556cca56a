/*
 * Builds a read-only report panel of past damage costs: a total, the offsets (regress amounts)
 * split into seven categories with their sum, an uncovered direct damage figure, and a companion
 * SchadenPanel showing reduced values. Components are built lazily by getters, and the
 * constructor's initialize() call assembles the layout once and tags each component with the same
 * help ID. Each time the panel is about to be shown, aboutToBeShown() asks the inherited
 * fController to refresh every value field in PAST mode. It hides category rows whose value is
 * null or zero, then reads the liability quota and the reduced values from the "damagekosten"
 * quota object of the inherited fManager.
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

public final class EntirePastCostsTotalPanel extends ObjectSpacePanel
{
   /**
    * Help ID that initialize() attaches to every label and field, so context help opens the same
    * topic wherever the user asks for it.
    */
   private static final String INV_ERGEBNISSE_BISHERIG_UEBERSICHT = "Inv_Ergebnisse_Bisherig_Uebersicht";
   private JLabel reportsDamageBvLabel;
   private JLabel reportsDamagePastInsurancesLabel;
   private JLabel reportsDamageIvLabel;
   private JLabel reportsDamageMvLabel;
   private JLabel reportsDamageOtherLabel;
   private JLabel reportsDamageUvgLabel;
   private JLabel reportsDamageDirectLabel;
   /**
    * Inner grid with the total, the category breakdown and the direct damage. It is wrapped by
    * pastDamageWrapperPanel, which carries the titled border and also holds schadenPanel.
    */
   private JPanel pastDamagePanel;
   private JLabel liabilityQuotaLabel;
   private JLabel regressValueLabel;
   private IntegerField reducedDirectDamageField;
   private JLabel reducedDirectDamageLabel;
   private IntegerField reducedTotalDamageField;
   private JLabel reducedTotalDamageLabel;
   private IntegerField reducedRegressValueField;
   private FloatField liabilityQuota;
   private JLabel reportsDamageUvgzLabel;
   private JTextField partitionRule;
   private JLabel teilungsregelLabel;
   private JLabel reportsDamagePastTotalLabel;
   private IntegerField directDamage;
   private IntegerField regress;
   private IntegerField regressBv;
   private IntegerField regressIv;
   private IntegerField regressMv;
   private IntegerField regressOther;
   private IntegerField regressUvz;
   private IntegerField damageIncome;
   private IntegerField regressUvg;
   private IntegerField regressKv;
   private JLabel reportsDamageKvLabel;
   private JPanel jPanel1;
   private JPanel jPanel11;
   private JPanel jPanel2;
   private JPanel jPanel4;
   private JPanel pastDamageWrapperPanel;
   /**
    * Right-hand panel with the reduced values. It is created only inside getPastDamagePanel(), so
    * the public getReduced* delegates and aboutToBeShown() depend on the constructor having run
    * initialize() first.
    */
   private SchadenPanel schadenPanel;
   /**
    * Row 4 of the inner grid, below the direct damage line.
    */
   private JLabel positiveDsLabel;

   public EntirePastCostsTotalPanel()
   {
      // Builds the full component tree now, so schadenPanel and every field exist before any
      // getter or aboutToBeShown() is called.
      initialize();
   }

   @Override
   public void aboutToBeShown(){
   	 fController.updateItem(getregressbv(),GUIController.PAST);
   	 getregressbv().setVisible((getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0));
  	 getReportsDamageBvLabel().setVisible((getregressbv().getValue() != null && getregressbv().getValue().intValue() != 0));
  	 
  	 // The total and the direct damage fields are refreshed but stay visible whatever their value.
  	 fController.updateItem(getdirectdamage(),GUIController.PAST);
  	 fController.updateItem(getdamagecosts(),GUIController.PAST);
   	 
  	 fController.updateItem(getRegress(),GUIController.PAST);
      // The category sum is always shown, so a missing value is displayed as 0 rather than left
      // blank.
      if(getRegress().getValue() == null) getRegress().setValue(Integer.valueOf(0));

   	 fController.updateItem(getregressiv(),GUIController.PAST);
  	 getregressiv().setVisible((getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0));
  	 getReportsDamageIvLabel().setVisible((getregressiv().getValue() != null && getregressiv().getValue().intValue() != 0));

   	 fController.updateItem(getregressuvg(),GUIController.PAST);
  	 getregressuvg().setVisible((getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0));
  	 getReportsDamageUvgLabel().setVisible((getregressuvg().getValue() != null && getregressuvg().getValue().intValue() != 0));
   	 
  	 fController.updateItem(getregressuvz(),GUIController.PAST);
  	 getregressuvz().setVisible((getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0));
  	 getReportsDamageUvgzLabel().setVisible((getregressuvz().getValue() != null && getregressuvz().getValue().intValue() != 0));

  	 fController.updateItem(getregressmv(),GUIController.PAST);
  	 getregressmv().setVisible((getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0));
  	 getReportsDamageMvLabel().setVisible((getregressmv().getValue() != null && getregressmv().getValue().intValue() != 0));
  	 
  	 fController.updateItem(getregresskv(),GUIController.PAST);
  	 getregresskv().setVisible((getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0));
  	 getReportsDamageKvLabel().setVisible((getregresskv().getValue() != null && getregresskv().getValue().intValue() != 0));

  	 fController.updateItem(getregressother(),GUIController.PAST);
  	 getregressother().setVisible((getregressother().getValue() != null && getregressother().getValue().intValue() != 0));
  	 getReportsDamageOtherLabel().setVisible((getregressother().getValue() != null && getregressother().getValue().intValue() != 0));

  	 // The quota object is looked up by the name Queries derives for "damagekosten", the same key
  	 // set as congruence in updateFromPrefs(). The lookup is repeated for each attribute read
  	 // below.
  	 getliabilityquota().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("quota","damagekosten"));
  	 // The text comes from the inherited getTeilungsregelString(); this panel only displays it.
  	 getPartitionRule().setText(this.getTeilungsregelString());
  	 
  	 // The three reduced figures go into schadenPanel's fields, not into this class's own reduced*
  	 // fields. They are read from the "pastvaluedamage", "pastvaluedirect" and "pastvalueregress"
  	 // attributes in that order.
  	 schadenPanel.getReducedTotalDamage().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("pastvaluedamage","damagekosten"));
  	 schadenPanel.getReducedDirectDamage().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("pastvaluedirect","damagekosten"));
  	 schadenPanel.getReducedRegressValueField().setValue(fManager.findObject(Queries.getQuotaName("damagekosten")).getAttribute("pastvalueregress","damagekosten"));

   }
   
   /**
    * Delegates to schadenPanel, so callers get the field that aboutToBeShown() fills, not the
    * local reducedTotalDamageField.
    */
   public IntegerField getReducedTotalDamage(){
   	 return schadenPanel.getReducedTotalDamage();
   }
   public IntegerField getReducedDirectDamage(){
   	return schadenPanel.getReducedDirectDamage();
   }
   public IntegerField getReducedRegressValue(){
   	return schadenPanel.getReducedRegressValueField();
   }
   
   /**
    * Read-only result field for the past damage total, placed at the right edge of jPanel1. Its
    * component name "damagekosten" is the same string used as the congruence key and quota name
    * elsewhere in this class.
    */
   protected IntegerField getdamagecosts()
   {
      if(damageIncome == null)
      {
         damageIncome = new IntegerField();
         damageIncome.setName("damagekosten");
         damageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
         damageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
         damageIncome.setEditable(false);
         damageIncome.setHorizontalAlignment(JTextField.RIGHT);
      }
      return damageIncome;
   }

   /**
    * Read-only result field for the direct damage amount, shown at the right of jPanel11.
    */
   protected IntegerField getdirectdamage()
   {
      if(directDamage == null)
      {
        directDamage = new IntegerField();
        directDamage.setName("directdamage");
		directDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
		directDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
		directDamage.setEditable(false);
        directDamage.setHorizontalAlignment(JTextField.RIGHT);
      }
      return directDamage;
   }

   /**
    * The null check tests pastDamagePanel, but both panels and schadenPanel are created in the
    * same block, so the wrapper returned is built exactly once. The inner grid stacks five rows:
    * the total (row 0), the insurances heading (row 1), the category breakdown (row 2), the direct
    * damage (row 3) and the spacer label (row 4).
    */
   private JPanel getPastDamagePanel()
   {
      if(pastDamagePanel == null)
      {
         pastDamageWrapperPanel = new JPanel(new BorderLayout());
         TitledBorder localBorder = BorderFactory.createTitledBorder(ReportMessages.getString("past.damagetitle"));
         pastDamagePanel = new JPanel();
         pastDamagePanel.setName("PastDamagePanel");
         pastDamageWrapperPanel.setBorder(localBorder);
         pastDamagePanel.setLayout(new GridBagLayout());
         GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
         constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 0;
         constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
         constraintsJPanel1.weightx = 1.0;
         constraintsJPanel1.weighty = 1.0;
         constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
         pastDamagePanel.add(getJPanel1(), constraintsJPanel1);
         GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
         constraintsReportsDamagePastInsurancesLabel.gridx = 0; constraintsReportsDamagePastInsurancesLabel.gridy = 1;
         constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
         constraintsReportsDamagePastInsurancesLabel.insets = new Insets(0, 4, 0, 4);
         pastDamagePanel.add(getReportsDamagePastInsurancesLabel(), constraintsReportsDamagePastInsurancesLabel);
         GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
         constraintsJPanel11.gridx = 0; constraintsJPanel11.gridy = 3;
         constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
         constraintsJPanel11.weightx = 1.0;
         constraintsJPanel11.weighty = 1.0;
         constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
         pastDamagePanel.add(getJPanel11(), constraintsJPanel11);
         GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
         constraintsJPanel4.gridx = 0; constraintsJPanel4.gridy = 2;
         constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
         constraintsJPanel4.weightx = 1.0;
         constraintsJPanel4.weighty = 1.0;
         constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
         pastDamagePanel.add(getJPanel4(), constraintsJPanel4);
         // The same constraints object is changed and reused for row 4. This works because
         // GridBagLayout stores a copy of the constraints on add, so row 2 keeps its earlier
         // settings. Row 4 inherits horizontal fill and full weights from row 2 and adds a span of
         // two columns and a larger bottom inset.
         constraintsJPanel4.gridx = 0; constraintsJPanel4.gridy = 4;
         constraintsJPanel4.gridwidth = 2;
         constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
         pastDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);
         // The inner grid sits on the west side and schadenPanel on the east, both inside the one
         // titled border.
         pastDamageWrapperPanel.add(pastDamagePanel, BorderLayout.WEST);
         schadenPanel = new SchadenPanel();
         pastDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
      }
      return pastDamageWrapperPanel;
   }

   protected JLabel getPositiveDsLabel()
   {
      if (positiveDsLabel == null)
      {
         // A single space gives the label a line of text height, so row 4 takes vertical room
         // rather than collapsing to nothing.
         positiveDsLabel = new JLabel(" "); //$NON-NLS-1$
      }
      return positiveDsLabel;
   }
   
   /**
    * Total line: label on the left, value on the right. After the children are added, the
    * preferred width is forced to 350 while the height that BorderLayout computed is kept, which
    * pushes the value field to a fixed right edge.
    */
   public JPanel getJPanel1()
   {
      if(jPanel1 == null)
      {
         jPanel1 = new JPanel();
         jPanel1.setName("JPanel1");
         jPanel1.setLayout(new BorderLayout(0, 0));
         jPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
         jPanel1.add(getdamagecosts(), BorderLayout.EAST);
         Dimension dim = jPanel1.getPreferredSize();
         jPanel1.setPreferredSize(new Dimension(350, dim.height));
      }
      return jPanel1;
   }

   private JPanel getJPanel11()
   {
      if(jPanel11 == null)
      {
         jPanel11 = new JPanel();
         jPanel11.setName("JPanel11");
         jPanel11.setLayout(new BorderLayout());
         // The direct damage label is widened by 5 pixels over its natural preferred width, giving
         // a small gap before the value field.
         Dimension dim = getReportsDamageDirectLabel().getPreferredSize();
         getReportsDamageDirectLabel().setPreferredSize(new Dimension(dim.width + 5, dim.height));
         jPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
         jPanel11.add(getdirectdamage(), BorderLayout.EAST);
      }
      return jPanel11;
   }

   /**
    * Category breakdown as a seven-row grid: labels in column 0, value fields in column 1 and the
    * sum in column 2 on the last row. Row order from top is IV, UVG, BV, UVGZ, KV, MV, other.
    */
   private JPanel getJPanel2()
   {
      if(jPanel2 == null)
      {
         jPanel2 = new JPanel();
         jPanel2.setName("JPanel2");
         jPanel2.setLayout(new GridBagLayout());
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.gridx = 0; constraints.gridy = 0;
         constraints.anchor = GridBagConstraints.WEST;
         // These insets are also carried over to the value fields added to column 1, because the
         // constraints object is reused, giving each field a 30-pixel gap on its right.
         constraints.insets = new Insets(0, 0, 2, 30);
         jPanel2.add(getReportsDamageIvLabel(), constraints);
         constraints.gridy = 1;
         jPanel2.add(getReportsDamageUvgLabel(), constraints);
         constraints.gridy = 2;
         jPanel2.add(getReportsDamageBvLabel(), constraints);
         constraints.gridy = 3;
         jPanel2.add(getReportsDamageUvgzLabel(), constraints);
         constraints.gridy = 4;
         jPanel2.add(getReportsDamageKvLabel(), constraints);
         constraints.gridy = 5;
         jPanel2.add(getReportsDamageMvLabel(), constraints);
         constraints.gridy = 6;
         jPanel2.add(getReportsDamageOtherLabel(), constraints);
         // Only the value column gets horizontal weight, so extra width goes to column 1 rather
         // than to the labels or the sum.
         constraints.gridx = 1; constraints.gridy = 0;
         constraints.weightx = 1.0;
         jPanel2.add(getregressiv(), constraints);
         constraints.gridy = 1;
         jPanel2.add(getregressuvg(), constraints);
         constraints.gridy = 2;
         jPanel2.add(getregressbv(), constraints);
         constraints.gridy = 3;
         jPanel2.add(getregressuvz(), constraints);
         constraints.gridy = 4;
         jPanel2.add(getregresskv(), constraints);
         constraints.gridy = 5;
         jPanel2.add(getregressmv(), constraints);
         constraints.gridy = 6;
         jPanel2.add(getregressother(), constraints);
         // The sum shares row 6 with the "other" category and gets zero insets, so it sits
         // directly to the right of the last category field.
         constraints.gridx = 2; constraints.gridy = 6;
         constraints.insets = new Insets(0, 0, 0, 0);
         jPanel2.add(getRegress(), constraints);
      }
      return jPanel2;
   }

   /**
    * Puts the breakdown grid on the east side of a BorderLayout, so it aligns to the right of row
    * 2.
    */
   private JPanel getJPanel4()
   {
      if(jPanel4 == null)
      {
         jPanel4 = new JPanel();
         jPanel4.setName("JPanel4");
         jPanel4.setLayout(new BorderLayout());
         jPanel4.add(getJPanel2(), BorderLayout.EAST);
      }
      return jPanel4;
   }

   /**
    * Read-only float field for the liability quota, filled in aboutToBeShown() from the quota
    * object's "quota" attribute.
    */
   private FloatField getliabilityquota()
   {
      if (liabilityQuota == null)
      {
         liabilityQuota = new FloatField();
         liabilityQuota.setName("liabilityquota"); //$NON-NLS-1$
         liabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
         liabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
         liabilityQuota.setEditable(false);
      }
      return liabilityQuota;
   }

   private JLabel getLiabilityQuotaLabel()
   {
      if (liabilityQuotaLabel == null)
      {
         liabilityQuotaLabel = new JLabel();
         liabilityQuotaLabel.setName("liabilityquota_label"); //$NON-NLS-1$
         liabilityQuotaLabel.setText(ReportMessages.getString("haftqproz")); //$NON-NLS-1$
      }
      return liabilityQuotaLabel;
   }

   /**
    * Read-only text field for the partition rule text, set in aboutToBeShown() from
    * getTeilungsregelString(). It starts with empty text.
    */
   private JTextField getPartitionRule()
   {
      if (partitionRule == null)
      {
         partitionRule = new JTextField();
         partitionRule.setName("partition_rule"); //$NON-NLS-1$
         partitionRule.setText(""); //$NON-NLS-1$
         partitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
         partitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
         partitionRule.setEditable(false);
      }
      return partitionRule;
   }

   /**
    * Read-only integer field for a reduced direct damage value. Like the other two reduced fields,
    * it is created here and tagged with the help ID in initialize().
    */
   protected IntegerField getReducedDirectDamageField()
   {
      if (reducedDirectDamageField == null)
      {
         reducedDirectDamageField = new IntegerField();
         reducedDirectDamageField.setName("reduceddirectdamage"); //$NON-NLS-1$
         reducedDirectDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
         reducedDirectDamageField.setDisabledTextColor(SystemColor.inactiveCaption);
         reducedDirectDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
         reducedDirectDamageField.setEditable(false);
         reducedDirectDamageField.setHorizontalAlignment(JTextField.RIGHT);
      }
      return reducedDirectDamageField;
   }

   private JLabel getReducedDirectDamageLabel()
   {
      if (reducedDirectDamageLabel == null)
      {
         reducedDirectDamageLabel = new JLabel();
         reducedDirectDamageLabel.setName("reduceddirectdamage_label"); //$NON-NLS-1$
         reducedDirectDamageLabel.setText(ReportMessages.getString("direktschad")); //$NON-NLS-1$
      }
      return reducedDirectDamageLabel;
   }

   protected IntegerField getReducedRegressValueField()
   {
      if (reducedRegressValueField == null)
      {
         reducedRegressValueField = new IntegerField();
         reducedRegressValueField.setName("reducedregressvalue"); //$NON-NLS-1$
         reducedRegressValueField.setBackground(LeoColors.RESULTFIELD_COLOR);
         reducedRegressValueField.setDisabledTextColor(SystemColor.inactiveCaption);
         reducedRegressValueField.setPreferredSize(GuiKonstanten.FIELD_DIM);
         reducedRegressValueField.setEditable(false);
         reducedRegressValueField.setHorizontalAlignment(JTextField.RIGHT);
      }
      return reducedRegressValueField;
   }

   protected IntegerField getReducedTotalDamageField()
   {
      if (reducedTotalDamageField == null)
      {
         reducedTotalDamageField = new IntegerField();
         reducedTotalDamageField.setName("reducedtotaldamage"); //$NON-NLS-1$
         reducedTotalDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
         reducedTotalDamageField.setDisabledTextColor(SystemColor.inactiveCaption);
         reducedTotalDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
         reducedTotalDamageField.setEditable(false);
         reducedTotalDamageField.setHorizontalAlignment(JTextField.RIGHT);
      }
      return reducedTotalDamageField;
   }

   private JLabel getReducedTotalDamageLabel()
   {
      if (reducedTotalDamageLabel == null)
      {
         reducedTotalDamageLabel = new JLabel();
         reducedTotalDamageLabel.setName("reducedtotaldamage_label"); //$NON-NLS-1$
         reducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschadred")); //$NON-NLS-1$
      }
      return reducedTotalDamageLabel;
   }

   /**
    * Read-only field for the sum of all regress categories. Unlike the category fields, it is
    * never hidden by aboutToBeShown().
    */
   protected IntegerField getRegress()
   {
      if(regress == null)
      {
         regress = new IntegerField();
         regress.setName("regress");
         regress.setBackground(LeoColors.RESULTFIELD_COLOR);
         regress.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regress.setEditable(false);
         regress.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regress;
   }

   /**
    * Each category field follows the same pattern: a right-aligned, non-editable result field
    * whose name matches its getter. Its visibility is decided only in aboutToBeShown(), together
    * with its label.
    */
   protected IntegerField getregressbv()
   {
      if(regressBv == null)
      {
         regressBv = new IntegerField();
         regressBv.setName("regressbv");
         regressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressBv.setEditable(false);
         regressBv.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressBv;
   }

   protected IntegerField getregressiv()
   {
      if(regressIv == null)
      {
         regressIv = new IntegerField();
         regressIv.setName("regressiv");
         regressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressIv.setEditable(false);
         regressIv.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressIv;
   }

   protected IntegerField getregresskv()
   {
      if(regressKv == null)
      {
         regressKv = new IntegerField();
         regressKv.setName("regresskv");
         regressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressKv.setEditable(false);
         regressKv.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressKv;
   }

   protected IntegerField getregressmv()
   {
      if(regressMv == null)
      {
         regressMv = new IntegerField();
         regressMv.setName("regressmv");
         regressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressMv.setEditable(false);
         regressMv.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressMv;
   }

   protected IntegerField getregressother()
   {
      if(regressOther == null)
      {
         regressOther = new IntegerField();
         regressOther.setName("regressother");
         regressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressOther.setEditable(false);
         regressOther.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressOther;
   }

   protected IntegerField getregressuvg()
   {
      if(regressUvg == null)
      {
         regressUvg = new IntegerField();
         regressUvg.setName("regressuvg");
         regressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressUvg.setEditable(false);
         regressUvg.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressUvg;
   }

   protected IntegerField getregressuvz()
   {
      if(regressUvz == null)
      {
         regressUvz = new IntegerField();
         regressUvz.setName("regressuvz");
         regressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
         regressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
         regressUvz.setEditable(false);
         regressUvz.setHorizontalAlignment(JTextField.RIGHT);
      }
      return regressUvz;
   }

   private JLabel getRegressValueLabel()
   {
      if (regressValueLabel == null)
      {
         regressValueLabel = new JLabel();
         regressValueLabel.setName("regressvalue_label"); //$NON-NLS-1$
         regressValueLabel.setText(ReportMessages.getString("regresswert")); //$NON-NLS-1$
      }
      return regressValueLabel;
   }

   private JLabel getReportsDamageBvLabel()
   {
      if (reportsDamageBvLabel == null)
      {
         reportsDamageBvLabel = new JLabel();
         reportsDamageBvLabel.setName("reports_damage_bv_label"); //$NON-NLS-1$
         reportsDamageBvLabel.setText(ReportMessages.getString("bv")); //$NON-NLS-1$
      }
      return reportsDamageBvLabel;
   }

   private JLabel getReportsDamageDirectLabel()
   {
      if (reportsDamageDirectLabel == null)
      {
         reportsDamageDirectLabel = new JLabel();
         reportsDamageDirectLabel.setName("reports_damage_direct_label"); //$NON-NLS-1$
         reportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds")); //$NON-NLS-1$
      }
      return reportsDamageDirectLabel;
   }

   /**
    * This heading label gets no component name, unlike the other labels here.
    */
   private JLabel getReportsDamagePastInsurancesLabel()
   {
      if (reportsDamagePastInsurancesLabel == null)
      {
         reportsDamagePastInsurancesLabel = new JLabel();
         reportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist")); //$NON-NLS-1$
      }
      return reportsDamagePastInsurancesLabel;
   }

   private JLabel getReportsDamageIvLabel()
   {
      if (reportsDamageIvLabel == null)
      {
         reportsDamageIvLabel = new JLabel();
         reportsDamageIvLabel.setName("reports_damage_iv_label"); //$NON-NLS-1$
         reportsDamageIvLabel.setText(ReportMessages.getString("iv")); //$NON-NLS-1$
      }
      return reportsDamageIvLabel;
   }

   private JLabel getReportsDamageKvLabel()
   {
      if (reportsDamageKvLabel == null)
      {
         reportsDamageKvLabel = new JLabel();
         reportsDamageKvLabel.setName("reports_damage_kv_label"); //$NON-NLS-1$
         reportsDamageKvLabel.setText(ReportMessages.getString("kv")); //$NON-NLS-1$
      }
      return reportsDamageKvLabel;
   }

   private JLabel getReportsDamageMvLabel()
   {
      if (reportsDamageMvLabel == null)
      {
         reportsDamageMvLabel = new JLabel();
         reportsDamageMvLabel.setName("reports_damage_mv_label"); //$NON-NLS-1$
         reportsDamageMvLabel.setText(ReportMessages.getString("mv")); //$NON-NLS-1$
      }
      return reportsDamageMvLabel;
   }

   /**
    * Label for the catch-all category. It is hidden and shown together with regressother.
    */
   private JLabel getReportsDamageOtherLabel()
   {
      if(reportsDamageOtherLabel == null)
      {
         reportsDamageOtherLabel = new JLabel();
         reportsDamageOtherLabel.setName("reports_damage_other_label");
         reportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
      }
      return reportsDamageOtherLabel;
   }	

   private JLabel getReportsDamagePastTotalLabel()
   {
      if (reportsDamagePastTotalLabel == null)
      {
         reportsDamagePastTotalLabel = new JLabel();
         reportsDamagePastTotalLabel.setName("reports_damage_past_total_label"); //$NON-NLS-1$
         reportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden")); //$NON-NLS-1$
      }
      return reportsDamagePastTotalLabel;
   }

   private JLabel getReportsDamageUvgLabel()
   {
      if (reportsDamageUvgLabel == null)
      {
         reportsDamageUvgLabel = new JLabel();
         reportsDamageUvgLabel.setName("reports_damage_uvg_label"); //$NON-NLS-1$
         reportsDamageUvgLabel.setText(ReportMessages.getString("uvg")); //$NON-NLS-1$
      }
      return reportsDamageUvgLabel;
   }

   private JLabel getReportsDamageUvgzLabel()
   {
      if (reportsDamageUvgzLabel == null)
      {
         reportsDamageUvgzLabel = new JLabel();
         reportsDamageUvgzLabel.setName("reports_damage_uvgz_label"); //$NON-NLS-1$
         reportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz")); //$NON-NLS-1$
      }
      return reportsDamageUvgzLabel;
   }

   private JLabel getTeilungsregelLabel()
   {
      if (teilungsregelLabel == null)
      {
         teilungsregelLabel = new JLabel();
         teilungsregelLabel.setName("teilungsregel_label"); //$NON-NLS-1$
         teilungsregelLabel.setText(ReportMessages.getString("teilungsregel")); //$NON-NLS-1$
      }
      return teilungsregelLabel;
   }

   /**
    * Lays out the panel as one horizontally stretching row, then fixes the minimum size to the
    * preferred size computed after the content is added, so the panel is not squeezed below its
    * content. The help registrations call every getter, which also creates any component not yet
    * built by the layout code.
    */
   private void initialize()
   {
   	setLayout(new GridBagLayout());
      setSize(530, 400);
      
    GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
		constraintsPastDamagePanel.gridx = 0; constraintsPastDamagePanel.gridy = 0;
		constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsPastDamagePanel.weightx = 1.0;
		constraintsPastDamagePanel.insets = new Insets(4, 4, 4, 4);
		add(getPastDamagePanel(), constraintsPastDamagePanel);
        // Preferred size is read only after getPastDamagePanel() is added, so it reflects the full
        // content rather than an empty panel.
        Dimension dim = getPreferredSize();
        setMinimumSize(dim);
		
		// Calling getPastDamagePanel() again returns the same wrapper built above, so no second
		// panel is created.
		CSH.setHelpIDString(getPastDamagePanel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamagePastTotalLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamagePastInsurancesLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageIvLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageMvLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageBvLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageKvLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageOtherLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getdamagecosts(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregressiv(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregressuvg(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregressmv(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregressbv(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregresskv(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregressother(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegress(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getdirectdamage(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageDirectLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getregressuvz(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReportsDamageUvgzLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getLiabilityQuotaLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamageLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedDirectDamageLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getRegressValueLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedTotalDamageField(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedDirectDamageField(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getReducedRegressValueField(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getliabilityquota(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getTeilungsregelLabel(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
		CSH.setHelpIDString(getPartitionRule(),INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
    }



   /**
    * Left empty, so model change notifications do not update this panel; values are refreshed only
    * when aboutToBeShown() runs.
    */
   @Override
   public void objectChanged(NamedObject object)
   {
   }

   /**
    * Passes the congruence straight to the controller. updateFromPrefs() resets it to
    * "damagekosten".
    */
   public void setCongruence(String congruence)
   {
   	fController.setCongruence(congruence);
   }
   	@Override
   	public void updateFromPrefs()
   	{
   		// The superclass update runs first, so the congruence set on the next line is the one left
   		// in place, replacing any congruence the superclass update may have set.
   		super.updateFromPrefs();
   		fController.setCongruence("damagekosten");
   	}  
   	
}
