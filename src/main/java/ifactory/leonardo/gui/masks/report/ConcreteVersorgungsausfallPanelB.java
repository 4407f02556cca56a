/*
 * Shows a person's concrete future amounts in a titled table with a read-only total beneath it,
 * and builds the printed report of the same figures. updateFromPrefs creates the table model
 * fFutureModel and its four columns. setPerson or setPersonID then stores the person in fPerson,
 * runs the person-specific query and refreshes the total, so updateFromPrefs must run before
 * either of them. Both printBody methods lay out a title, a billing box, a four-column table and a
 * total line: the static one needs only a manager and a person id, while the instance one reads
 * fManager and fPerson. The Swing components are built lazily by their getters, starting from
 * initialize.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFQueryTableModel;
import ifactory.leonardo.table.QueryTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import javax.swing.BorderFactory;

public class ConcreteVersorgungsausfallPanelB
    extends ObjectSpacePanel
    implements LeoIdConstants, LeoAttrConstants
{

  /**
   * Message keys for the four column headers; the same keys are looked up in PrintMessages for
   * printing and in ReportMessages for the on-screen table.
   */
  private final static String DETAILS_KAPBETRAG = "details.kapbetrag";

  private final static String DETAILS_FAKTOR = "details.faktor";

  private final static String DETAILS_BETRAGJAHR = "details.betragjahr";

  private final static String DETAILS_BEZEICHNUNG = "details.bezeichnung";

  /**
   * Person id set by setPerson or setPersonID and read by the instance printBody; it is null until
   * one of them runs.
   */
  private String fPerson;

  /**
   * Screen table model, created anew on every updateFromPrefs call; setPerson, setPersonID,
   * updateTotal and the instance printBody all dereference it.
   */
  private QueryTableModel fFutureModel;

  private javax.swing.JLabel ivjJLabel2 = null;

  private javax.swing.JPanel ivjJPanel2 = null;

  private javax.swing.JPanel ivjZukuenftigerVersorgungsausfallPanel = null;
  private ifactory.leonardo.gui.QueryTablePanel ivjFutureQueryTablePanel = null;
  private ifactory.leonardo.gui.IntegerField ivjFutureTotalField = null;
  private javax.swing.JPanel ivjJPanel1 = null;

  /**
   * ConcreteVersorgungsausfallPanelB constructor.
   */
  public ConcreteVersorgungsausfallPanelB()
  {
    super();
    // Builds the component tree now; the table model and its columns come later, from
    // updateFromPrefs.
    initialize();
  }

  /**
   * Print the report body for the given person.
   * 
   * @return the printed body container
   */
  
  public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, 
      int era, String personID)
  {
    // Works without a panel instance: the given manager and person id take the place of fManager
    // and fPerson, so a report can be built for any person.
    ReportUtilities lUtil = new ReportUtilities(model);
    PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
    PrintFrame lFrame = new PrintFrame(lBody);
    PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
    PrintSimpleText lText = null;

    // i counts column positions for the descriptor built below.
    int i=0;
    String category = PrintMessages.getString("details.konkreterbetrag");
    // The title reads the concrete-amount category, a dash, then the damage name.
    ReportUtilities.printTitle(lBody, category + " - " +PrintMessages.getString("damage.versorgungsausfall"));
    lUtil.printBillingBox(lBody, personID);

    // The model is built with the general query, then switched to the person's query before
    // doQuery runs it; the four columns are bound to result attributes afterwards.
    RTFQueryTableModel lTableModel = new RTFQueryTableModel(model, Queries.getGeldleistungKonkretQuery());
    lTableModel.setPerson(personID);
    lTableModel.setQuery(Queries.getGeldleistungKonkretQuery(personID));
    lTableModel.doQuery();
    lTableModel.addColumn(PrintMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung");
    lTableModel.addColumn(PrintMessages.getString(DETAILS_BETRAGJAHR), "yearstartvalue");
    lTableModel.addColumn(PrintMessages.getString(DETAILS_FAKTOR), "capfactor");
    lTableModel.addColumn(PrintMessages.getString(DETAILS_KAPBETRAG), "futurevalue");
    lTableModel.setCongruence("damagekonkret");

    ColumnTableDescriptor dsc = new ColumnTableDescriptor(lTableModel,1,null,0);
    // i++ yields positions 0, 1 and 2 for the first three columns, and the last call uses i
    // without incrementing, so the columns get 0 to 3 in the order they were added to the model
    // above.
    dsc.addColumn(16,PrintMessages.getString(DETAILS_BEZEICHNUNG),i++,0,false,0);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_BETRAGJAHR),i++,1,false,1);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_FAKTOR),i++,5,false,2);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_KAPBETRAG),i,1,false,1);
    lBody.addObject(new PrintColumnTable(lBody, dsc));

    // A line break and the title font set the total line apart from the table.
    LineBreak lBreak = new LineBreak(lBody);
    lBody.addObject(lBreak);
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1) );
    lText = new PrintSimpleText(lBody, PrintMessages.getString("general.total") );
    lBody.addObject(lText);
    // column 3 holds the capitalised amount
    Object lTotal = lTableModel.getSetTotal(3);
    // The total comes from getSetTotal on column 3 of this print model, whereas the instance
    // printBody sums the screen model instead.
    lText = new PrintSimpleText(lFrameBody, IFStringUtils.formatLong(lTotal) );
    lBody.addObject(lText);
    
    return lBody;
  }
  
  @Override
  public void aboutToBeShown()
  {
    super.aboutToBeShown();
    // Forwarded after the superclass call so the embedded table panel gets the same notice.
    getFutureQueryTablePanel().aboutToBeShown();
  }
  
  /**
   * Return the FutureQueryTablePanel property value.
   */
  private ifactory.leonardo.gui.QueryTablePanel getFutureQueryTablePanel()
  {
    // Created once on the first call; later calls return the same panel, so every layout, model
    // and query call acts on one instance.
    if (ivjFutureQueryTablePanel == null)
    {
      ivjFutureQueryTablePanel = new ifactory.leonardo.gui.QueryTablePanel();
      ivjFutureQueryTablePanel.setName("FutureQueryTablePanel");
    }
    return ivjFutureQueryTablePanel;
  }

  /**
   * Return the FutureTotalField property value.
   */
  private ifactory.leonardo.gui.IntegerField getFutureTotalField()
  {
    if (ivjFutureTotalField == null)
    {
      ivjFutureTotalField = new ifactory.leonardo.gui.IntegerField();
      ivjFutureTotalField.setName("FutureTotalField");
      // Read-only, right-aligned result field; only updateTotal writes its value.
      ivjFutureTotalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
      ivjFutureTotalField.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjFutureTotalField.setEditable(false);
      ivjFutureTotalField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjFutureTotalField;
  }

  /**
   * Return the JLabel2 property value.
   */
  private javax.swing.JLabel getJLabel2()
  {
    if (ivjJLabel2 == null)
    {
      ivjJLabel2 = new javax.swing.JLabel();
      ivjJLabel2.setName("JLabel2");
      ivjJLabel2.setText(ReportMessages.getString("details.total"));
    }
    return ivjJLabel2;
  }

  /**
   * Return the JPanel1 property value.
   */
  private javax.swing.JPanel getJPanel1()
  {
    if (ivjJPanel1 == null)
    {
      java.awt.GridBagConstraints constraintsFutureTotalField = null;
      
      java.awt.GridBagConstraints constraintsJLabel2 = null;
      ivjJPanel1 = new javax.swing.JPanel();
      ivjJPanel1.setName("JPanel1");
      ivjJPanel1.setLayout(new java.awt.GridBagLayout());

      constraintsJLabel2 = new java.awt.GridBagConstraints();
      // The label sits in grid column 1, anchored left; the field in column 2 gets weightx 1.0, so
      // it takes any extra width, with a 20-pixel right inset.
      constraintsJLabel2.gridx = 1;
      constraintsJLabel2.gridy = 1;
      constraintsJLabel2.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel2.insets = new java.awt.Insets(4, 4, 4, 4);
      // getJPanel1() here returns the field just assigned, since it is no longer null, so the call
      // does not recurse further; the same holds in the other getters.
      getJPanel1().add(getJLabel2(), constraintsJLabel2);

      constraintsFutureTotalField = new java.awt.GridBagConstraints();
      constraintsFutureTotalField.gridx = 2;
      constraintsFutureTotalField.gridy = 1;
      constraintsFutureTotalField.weightx = 1.0;
      constraintsFutureTotalField.insets = new java.awt.Insets(4, 4, 4, 20);
      getJPanel1().add(getFutureTotalField(), constraintsFutureTotalField);
    }
    return ivjJPanel1;
  }

  /**
   * Return the JPanel2 property value.
   */
  private javax.swing.JPanel getJPanel2()
  {
    if (ivjJPanel2 == null)
    {
      ivjJPanel2 = new javax.swing.JPanel();
      ivjJPanel2.setName("JPanel2");
      ivjJPanel2.setLayout(new java.awt.BorderLayout());
      // Placing JPanel1 East keeps the label and total against the right edge of the strip.
      getJPanel2().add(getJPanel1(), "East");
    }
    return ivjJPanel2;
  }

  /**
   * Return the ZukuenftigerVersorgungsausfallPanel property value.
   */
  private javax.swing.JPanel getZukuenftigerVersorgungsausfallPanel()
  {
    if (ivjZukuenftigerVersorgungsausfallPanel == null)
    {
      javax.swing.border.TitledBorder ivjLocalBorder;
      ivjLocalBorder = null;
      ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString("concrete.future"));
      ivjZukuenftigerVersorgungsausfallPanel = new javax.swing.JPanel();
      ivjZukuenftigerVersorgungsausfallPanel.setName("ZukuenftigerVersorgungsausfallPanel");
      ivjZukuenftigerVersorgungsausfallPanel.setBorder(ivjLocalBorder);
      ivjZukuenftigerVersorgungsausfallPanel.setLayout(new java.awt.BorderLayout());
      // The table fills the centre of the titled panel and the total strip sits below it.
      getZukuenftigerVersorgungsausfallPanel().add(getJPanel2(), "South");
      getZukuenftigerVersorgungsausfallPanel().add(getFutureQueryTablePanel(), "Center");
    }
    return ivjZukuenftigerVersorgungsausfallPanel;
  }

  /**
   * Initialize the class.
   */
  private void initialize()
  {
    setName("ConcreteVersorgungsausfallPanel");
    setLayout(new java.awt.BorderLayout());
    setSize(400, 300);
    add(getZukuenftigerVersorgungsausfallPanel(), "Center");
  }

  /**
   * Print the report body for the current person.
   * 
   * @return the printed body container
   */
  @Override
  protected PrinterObjectContainer printBody(PrintReport report)
    throws ReportPrinterException
  {
    // Same layout as the static printBody but drawn from fManager and fPerson, so setPerson or
    // setPersonID must have run first.
    ReportUtilities lUtil = new ReportUtilities(fManager);
    PrinterObjectContainer body = new PrinterObjectContainer(report);
    PrintFrame frame = new PrintFrame(body);
    PrinterObjectContainer fbody = new PrinterObjectContainer(frame);
    
    String category = PrintMessages.getString("details.konkreterbetrag");
    ReportUtilities.printTitle(body, category + " - " +PrintMessages.getString("damage.versorgungsausfall"));
    lUtil.printBillingBox(body, fPerson);

    RTFQueryTableModel dataTable = new RTFQueryTableModel(fManager, Queries.getGeldleistungKonkretQuery());
    dataTable.setPerson(fPerson);
    dataTable.setQuery(Queries.getGeldleistungKonkretQuery(fPerson));
    dataTable.doQuery();
    dataTable.addColumn(PrintMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung");
    dataTable.addColumn(PrintMessages.getString(DETAILS_BETRAGJAHR), "yearstartvalue");
    dataTable.addColumn(PrintMessages.getString(DETAILS_FAKTOR), "capfactor");
    dataTable.addColumn(PrintMessages.getString(DETAILS_KAPBETRAG), "futurevalue");
    dataTable.setCongruence("damagekonkret");

    int i=0;
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable,1,null,0);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_BEZEICHNUNG),i++,0,false,0);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_BETRAGJAHR),i++,1,false,1);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_FAKTOR),i++,5,false,2);
    dsc.addColumn(16,PrintMessages.getString(DETAILS_KAPBETRAG),i,1,false,1);
    
    PrintColumnTable ctable = new PrintColumnTable(body, dsc);
    body.addObject(ctable);

    LineBreak lbrk = new LineBreak(body);
    body.addObject(lbrk);
    body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1) );
    PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("general.total") );
    body.addObject(text);
    
    // The total is summed from the screen model fFutureModel, not from dataTable, so it reflects
    // the last setPerson query; each cell in column 3 is rounded on its own, e.g. 1200.4 and 350.6
    // give 1200 + 351 = 1551.
    int total= 0;
    for (i = 0; i < fFutureModel.getRowCount(); i++)
    {
      Object lObj = fFutureModel.getValueAt(i, 3);
      if (lObj instanceof Number)
        total += Math.round(((Number) lObj).floatValue());
    }
    // The int total is boxed as a Float to pass to formatLong.
    text = new PrintSimpleText(fbody, IFStringUtils.formatLong(Float.valueOf(total)));
    body.addObject(text);

    return body;
  }

  /**
   * Sets the Person attribute of the ConcreteVersorgungsausfallPanelB object
   *
   * @param aPerson  The new Person value
   */
  public void setPerson(String aPerson)
  {
    // The person is stored first so printBody sees it; the query goes to the table panel, the
    // model reruns, and the total is recomputed from the fresh rows, so updateTotal must stay
    // after doQuery.
    fPerson = aPerson;
    fFutureModel.setPerson(fPerson);
    getFutureQueryTablePanel().setQuery(Queries.getGeldleistungKonkretQuery(fPerson));
    fFutureModel.doQuery();
    updateTotal();
  }

  /**
   * Sets the PersonID attribute of the ConcreteVersorgungsausfallPanelB object
   *
   * @param aPersonID  The new PersonID value
   */
  public void setPersonID(String aPersonID)
  {
    // Does exactly what setPerson does.
    fPerson = aPersonID;
    fFutureModel.setPerson(fPerson);
    getFutureQueryTablePanel().setQuery(Queries.getGeldleistungKonkretQuery(fPerson));
    fFutureModel.doQuery();
    updateTotal();
  }

  @Override
  public void updateFromPrefs()
  {
    super.updateFromPrefs();
    // The manager is handed to the panel before the model is built on it; the new model replaces
    // any previous one and keeps the general query until setPerson supplies the person's.
    getFutureQueryTablePanel().setManager(fManager);
    fFutureModel = new QueryTableModel(fManager, Queries.getGeldleistungKonkretQuery());
    getFutureQueryTablePanel().setModel(fFutureModel);
    fFutureModel.setCongruence("damagekonkret");
    // Column widths in order are 120 for the name and 75 for each numeric column; the attribute
    // names match those the print models bind.
    getFutureQueryTablePanel().addTextColumn(ReportMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120);
    getFutureQueryTablePanel().addIntegerColumn(ReportMessages.getString(DETAILS_BETRAGJAHR), "yearstartvalue", 75);
    getFutureQueryTablePanel().addFloatColumn(ReportMessages.getString(DETAILS_FAKTOR), "capfactor", 75);
    getFutureQueryTablePanel().addIntegerColumn(ReportMessages.getString(DETAILS_KAPBETRAG), "futurevalue", 75);
  }

  /**
   * Update the TOTAL fields.
   */
  public void updateTotal()
  {
    // Non-Number cells such as null are skipped, so an empty or unqueried model yields 0; each
    // value is rounded to the nearest int via Math.round on its float, so 2.5 becomes 3 and -2.5
    // becomes -2, and the int sum wraps past Integer.MAX_VALUE.
    int total = 0;

    for (int i = 0; i < fFutureModel.getRowCount(); i++)
    {
      Object lObj = fFutureModel.getValueAt(i, 3);
      if (lObj instanceof Number)
        total += Math.round(((Number) lObj).floatValue());
    }
    // Boxed as an Integer for the IntegerField.
    getFutureTotalField().setValue(Integer.valueOf(total));
  }
}
