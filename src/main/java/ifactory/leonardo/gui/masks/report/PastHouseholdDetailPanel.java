/*
 * Builds a Swing panel that stacks a concrete household-damage panel above an abstract one, with a
 * read-only past total under the abstract panel, and builds the matching printed report body. The
 * constructor calls initialize, which lays out sub-components that the getters create lazily on
 * first use. aboutToBeShown refreshes both sub-panels and the total field for the past era, and
 * updateFromPrefs passes the shared manager down to the sub-panels. The static printBody reads the
 * total directly from the model object "damagehouse", while the instance printBody reads it from
 * the displayed field.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.printing.TotalBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PastHouseholdDetailPanel extends ObjectSpacePanel 
{
  
  private JLabel ivjJLabel1 = null;
  private JPanel ivjJPanel1 = null;
  private PastHouseholdAbstractPanel ivjAbstractPanel = null;
  private PastHouseholdConcretePanel ivjConcretePanel = null;
  private JPanel ivjTotalPanel = null;
  private IntegerField ivjdamagehouse = null;

  public PastHouseholdDetailPanel() 
  {
    super();
    initialize();
  }
  /**
   * Assembles the printed body without a panel instance: a title, a line break and a font change,
   * the concrete and then the abstract sub-bodies built from the same arguments, another break,
   * and a one-row total table.
   */
  public static PrinterObjectContainer printBody(
    ObjectSpaceManager  model,
    PrinterObjectParent parent,
    String              congruence,
    int                 era,
    String              personID)
    throws ReportPrinterException
  {
    PrinterObjectContainer lBody =
      new PrinterObjectContainer (parent);
    ReportUtilities.printTitle (
      lBody,
      PrintMessages.getString ("householddamagepast.detailstitle")); //$NON-NLS-1$
    lBody.addObject (new LineBreak (lBody));
    lBody.addObject (new ChangeFont (lBody));
    lBody.addObject (
      PastHouseholdConcretePanel.printBody (
      model, parent, congruence, era, personID));
    lBody.addObject (
      PastHouseholdAbstractPanel.printBody (
      model, parent, congruence, era, personID));
    lBody.addObject (new LineBreak (lBody));
    // The past value may be any Number or null. Math.round(float) returns an int that is boxed as
    // Integer, so the cast below succeeds; for example, 1234.6 becomes 1235. A null value skips
    // the rounding and reaches the cast as null.
    Number lNumber =
      (Number)model.findObject ("damagehouse").getPastValue ();
    if (lNumber != null)
    {
      lNumber = Math.round (lNumber.floatValue ());
    }
    TotalBox        lTb        =
      new TotalBox ((Integer)lNumber);
    // These descriptor arguments and the row below match the instance printBody, so both printed
    // totals share one layout.
    RowTableDescriptor  lRowTableDesc =
      new RowTableDescriptor (lTb, 1, new int[]{30,30}, new boolean[]{false}, "", 0); //$NON-NLS-1$
    lRowTableDesc.addRow (
      PrintMessages.getString ("householddamagepast.total"), 0, 0, 1); //$NON-NLS-1$
    PrintRowTable lTable = new PrintRowTable (lBody, lRowTableDesc);
    lBody.addObject (lTable);
    return lBody;
  }
  /**
   * Both sub-panels are refreshed first; the controller then loads the total field with its past
   * value.
   */
  public void aboutToBeShown()
  {
    getAbstractPanel().aboutToBeShown();
    getConcretePanel().aboutToBeShown();
    fController.updateItem(getdamagehouse(), GUIController.PAST);
  }
  /**
   * Return the AbstractPanel property value.
   * @return PastHouseholdAbstractPanel
   */
  private PastHouseholdAbstractPanel getAbstractPanel() 
  {
    // Created and initialized once on first use, so the layout and updateFromPrefs share the same
    // instance.
    if (ivjAbstractPanel == null) 
    {
      ivjAbstractPanel = new PastHouseholdAbstractPanel();
      ivjAbstractPanel.initialize();
      ivjAbstractPanel.setName("AbstractPanel"); //$NON-NLS-1$
    }
    return ivjAbstractPanel;
  }
  /**
   * Return the ConcretePanel property value.
   * @return PastHouseholdConcretePanel
   */
  private PastHouseholdConcretePanel getConcretePanel() 
  {
    if (ivjConcretePanel == null) 
    {
      ivjConcretePanel = new PastHouseholdConcretePanel();
      ivjConcretePanel.initialize();
      ivjConcretePanel.setName("ConcretePanel"); //$NON-NLS-1$
    }
    return ivjConcretePanel;
  }
  /**
   * Return the IntegerField property value.
   * @return IntegerField
   */
  private IntegerField getdamagehouse() 
  {
    // The field is display-only and right-aligned. The controller fills it in aboutToBeShown, and
    // the instance printBody reads its value.
    if (ivjdamagehouse == null) 
    {
      ivjdamagehouse = new IntegerField();
      ivjdamagehouse.setName("damagehouse"); //$NON-NLS-1$
      ivjdamagehouse.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjdamagehouse.setEditable(false);
      ivjdamagehouse.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjdamagehouse;
  }
  /**
   * Return the JLabel1 property value.
   * @return JLabel
   */
  private JLabel getJLabel1() {
    if (ivjJLabel1 == null) {
      ivjJLabel1 = new JLabel();
      ivjJLabel1.setName("JLabel1"); //$NON-NLS-1$
      ivjJLabel1.setText(ReportMessages.getString("total")); //$NON-NLS-1$
    }
    return ivjJLabel1;
  }
  /**
   * Return the JPanel1 property value.
   * @return JPanel
   */
  private JPanel getJPanel1() {
    // The BorderLayout places the total row at South, below the abstract panel in Center.
    if (ivjJPanel1 == null) {
      ivjJPanel1 = new JPanel();
      ivjJPanel1.setName("JPanel1"); //$NON-NLS-1$
      ivjJPanel1.setLayout(new BorderLayout());
      ivjJPanel1.add(getTotalPanel(), "South"); //$NON-NLS-1$
      ivjJPanel1.add(getAbstractPanel(), "Center"); //$NON-NLS-1$
    }
    return ivjJPanel1;
  }
  /**
   * Return the ReportsDamageDetailPanelGridLayout property value.
   * @return java.awt.GridLayout
   */
  private java.awt.GridLayout getReportsDamageDetailPanelGridLayout() 
  {
    // Two rows and one column give the concrete panel and the lower panel equal heights; the first
    // component added takes the top row.
    return new java.awt.GridLayout(2, 1);
  }
  /**
   * Return the TotalPanel property value.
   * @return JPanel
   */
  private JPanel getTotalPanel() {
    // The label takes all spare width (weightx 1) and is anchored EAST, while the field is
    // anchored WEST. Together they push the label against the field, which keeps a 20-pixel right
    // margin.
    if (ivjTotalPanel == null) 
    {
      ivjTotalPanel = new JPanel();
      ivjTotalPanel.setName("TotalPanel"); //$NON-NLS-1$
      ivjTotalPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
      constraintsJLabel1.gridx = 0; 
      constraintsJLabel1.gridy = 0;
      constraintsJLabel1.anchor = GridBagConstraints.EAST;
      constraintsJLabel1.weightx = 1.0;
      constraintsJLabel1.insets = new Insets(4, 0, 4, 4);
      ivjTotalPanel.add(getJLabel1(), constraintsJLabel1);
      GridBagConstraints constraintsdamagehouse = new GridBagConstraints();
      constraintsdamagehouse.gridx = 1; 
      constraintsdamagehouse.gridy = 0;
      constraintsdamagehouse.anchor = GridBagConstraints.WEST;
      constraintsdamagehouse.insets = new Insets(4, 4, 4, 20);
      ivjTotalPanel.add(getdamagehouse(), constraintsdamagehouse);
    }
    return ivjTotalPanel;
  }
  /**
   * The add order sets the grid rows: the concrete panel goes on top and JPanel1 below it.
   */
  private void initialize() 
  {
    setName("ReportsDamageDetailPanel"); //$NON-NLS-1$
    setLayout(getReportsDamageDetailPanelGridLayout());
    setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    setSize(new Dimension(507, 350));
    setPreferredSize(new Dimension(468, 403));
    setBounds (new java.awt.Rectangle(0, 0, 507, 350));
    setSize (507, 350);
    setMinimumSize(new java.awt.Dimension(468, 403));
    add(getConcretePanel(), getConcretePanel().getName());
    add(getJPanel1(), getJPanel1().getName());
    CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_HHBS");
  }
  /**
   * Mirrors the static printBody but delegates to the sub-panels' own print methods and prints the
   * total currently shown in the field. That is the value loaded by the last aboutToBeShown.
   */
  protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
    PrinterObjectContainer body = new PrinterObjectContainer(report);
    ReportUtilities.printTitle(body, PrintMessages.getString("householddamagepast.detailstitle")); //$NON-NLS-1$
    body.addObject(new LineBreak(body));
    body.addObject(new ChangeFont(body));
    // detail tables, congruence Konkrete und abstrakte Haushaltsführung
    body.addObject(getConcretePanel().printBody(report));
    body.addObject(getAbstractPanel().printBody(report));
    
    
    body.addObject(new LineBreak(body));
    
    TotalBox        lTb  = new TotalBox (getdamagehouse().getValue ()); 
    RowTableDescriptor lrtd = new RowTableDescriptor(lTb,1,new int[] {30,30},new boolean[] {false},"",0);
    lrtd.addRow(PrintMessages.getString("householddamagepast.total"),0,0,1); //$NON-NLS-1$
    PrintRowTable ltable = new PrintRowTable(body,lrtd);
    body.addObject(ltable);
    
    return body;
    
  }
  /**
   * Runs the superclass update first, then hands fManager to both sub-panels, creating them if
   * needed.
   */
  public void updateFromPrefs() 
  {
    super.updateFromPrefs();
    getAbstractPanel().setManager(fManager);
    getConcretePanel().setManager(fManager);
  }
}
