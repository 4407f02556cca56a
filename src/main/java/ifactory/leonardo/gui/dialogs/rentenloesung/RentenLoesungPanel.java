/*
 * Swing panel for editing a year-by-year pension table for one damage category, picked by its name
 * ("ea", "hh", "betr" or "genugtuung"), with every value held in objects of an ObjectSpaceManager.
 * The constructor builds the header, import and optional genugtuung controls, then the table, and
 * then reads the stored end age, base index, definitive flag, genugtuung results and table rows
 * back from the manager. Changing the end age grows or shrinks the rows from the start age to the
 * end age. The import actions fill the monthly column from a yearly timeline or from the
 * genugtuung dialog, and changes to the base index or quota make the table model recompute its
 * derived columns. handleOk writes everything back through the parent dialog; printPanelData and
 * getPrintTable supply report output.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.AgeField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.panellist.IntegerButtonColumn;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.Tabulator;
import ifactory.rtf.RTFTableData;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * One instance serves one category. The name field selects the timeline, capitalization, quota
 * object and storage keys, and isGenugtuung adds the result fields and swaps the import action for
 * the genugtuung calculator.
 */
public class RentenLoesungPanel extends JPanel {
  /**
   * Used as the message key for the base-index label and print heading, and as the component name
   * of the base-index field.
   */
  private static final String
    BASIS_INDEX_STAND_STR = "basisindexstand";
  
  private String                                      name;
  private ObjectSpaceManager                          manager;
  private RentenLoesungAgeCombo                       endAgeCombo;
  private JLabel                                      endAgeLabel;
  private JLabel                                      indexLabel;
  private FloatField                                  basisindexstand;
  private JPanel                                      importPanel;
  private JButton                                     importButton;
  private JScrollPane                                 tableScrollPane;
  private JTable                                      table;
  private RentenIntegerTableRenderer                  integerRenderer;
  private RentenFloatTableRenderer                    floatRenderer;
  private IntegerButtonRenderer                       integerButtonRenderer;
  private IntegerButtonEditor                         integerButtonEditor;
  private RentenIntegerCellEditor                     integerEditor;
  private RentenFloatCellEditor                       floatEditor;
  private RentenLoesungTableModel                     tableModel;
  /**
   * Reads one year's value from a PeriodalTimeline by year index; both import variants call it
   * with the billing-year offset added to the row index.
   */
  private transient YearCapValueGetter getter = new YearCapValueGetter();
  private RentenLoesungDialog                         parentDialog;
  private JPopupMenu                                  mHeaderPopup;
  /**
   * Model column under the last popup trigger, set just before a popup is shown and read later by
   * the menu item actions when they are clicked.
   */
  private Integer                                     currentColumn;
  /**
   * Row under the last cell popup trigger; in column 2 propagation it is the source row whose
   * value is copied to every row below it.
   */
  private Integer currentRow;
  private JPanel                                      quotaPanel;
  private JLabel                                      quoteLabel;
  private FloatField                                  liabilityquota;
  private JPanel                                      headerPanel;
  /**
   * When true, the panel adds the genugtuung result fields, the import button opens the genugtuung
   * calculator, and hasData tests the sum field instead of the row count.
   */
  private boolean                                     isGenugtuung;

  private JPanel                                      genugtuungDataPanel;
  private JLabel                                      genugtuungSumLabel;
  private IntegerField                                genugtuungSumField;
  private JLabel                                      genugtuungAlterAmRtLabel;
  private IntegerField                                genugtuungAlterAmRtField;
  private JLabel genugtuungFactorLabel;
  private FloatField                                  genugtuungFactorField;
  private JLabel                                      genugtuungYearRenteLabel;
  private IntegerField                                genugtuungYearRenteField;
  private JLabel genugtuungMonthRenteLabel;
  private IntegerField                                genugtuungMonthRenteField;
  private JPopupMenu                                  propagatePopup;
  private JMenuItem                                   headerPropagateItem;
  private JCheckBox                                   rentenverlaufDefinitivCheckBox;
  private JMenuItem clearItem;
  private JMenuItem propagateItem;
  private JLabel                                      genugtuungZinsLabel;
  private FloatField                                  genugtuungZinsField;

  /**
   * Base index as it was before the latest edit. doBasisindexstandAction compares it with row 0's
   * index cell to decide whether that cell should follow the new value.
   */
  private Float                                       lastBasisindex;

  /**
   * Builds a panel without the genugtuung extras.
   */
  public RentenLoesungPanel(String name, ObjectSpaceManager manager, RentenLoesungDialog parentDialog) {
    this(name, manager, parentDialog, false);
  }
  
  /**
   * The fields are assigned before initialize() runs because the builders read isGenugtuung, name,
   * manager and parentDialog.
   */
  public RentenLoesungPanel(String name, ObjectSpaceManager manager, RentenLoesungDialog parentDialog, boolean isGenugtuung) {
    this.isGenugtuung = isGenugtuung;
    this.name = name;
    this.manager = manager;
    this.parentDialog = parentDialog;
    initialize();
  }

  /**
   * The order matters: getHeaderPanel creates the base-index field, quota field and definitive
   * checkbox, and getImportPanel creates the import button, all before getScroller hands the first
   * three to the table model. Renderers and editors come into existence only in getScroller, so
   * end-age handling cannot run before this point.
   */
  private void initialize() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(getHeaderPanel());
    panel.add(getImportPanel());
    if (isGenugtuung) {
      panel.add(getGenugtuungDataPanel());
    }
    
    this.setLayout(new BorderLayout());
    this.add(panel, BorderLayout.NORTH);
    add(getScroller(), BorderLayout.CENTER);

    // Load the stored values into the controls
    try {
      // Storage keys are the panel name plus a suffix, the same keys handleOk writes. If a step in
      // this block throws ObjectNotDeclaredError, the empty catch at the end stops loading
      // quietly, and the later steps, such as the now-row setup and the definitive lock, are
      // skipped.
      NamedInteger                                      namedInteger = (NamedInteger) manager.findObject(name + "EndAge");
      endAgeCombo.setValue(namedInteger.getValue());
      endAgeCombo.fireExternalActionEvent();       

      NamedFloat                                        namedFloat = (NamedFloat) manager.findObject(name + "Basisindexstand");
      basisindexstand.setValue(namedFloat.getValue());
      // Seeds the comparison value so that the first base-index edit can tell whether row 0 still
      // shows the stored index.
      lastBasisindex = basisindexstand.getValue();

      NamedBoolean                                      namedBoolean = (NamedBoolean) manager.findObject(name + "RentenverlaufDefinitiv");
      rentenverlaufDefinitivCheckBox.setSelected(namedBoolean.getBoolValue());

      if (isGenugtuung) {
        NamedInteger                              genugtuungSum = (NamedInteger) manager.findObject("RentenLoesungGenugtuungSum");
        genugtuungSumField.setValue(genugtuungSum.getValue());

        NamedInteger                              alterAmRt = (NamedInteger) manager.findObject("RentenLoesungGenugtuungAlterAmRt");
        genugtuungAlterAmRtField.setValue(alterAmRt.getValue());

        NamedFloat                                factor = (NamedFloat) manager.findObject("RentenLoesungGenugtuungFactor");
        genugtuungFactorField.setValue(factor.getValue());

        NamedInteger                              yearRente = (NamedInteger) manager.findObject("RentenLoesungGenugtuungYearRente");
        genugtuungYearRenteField.setValue(yearRente.getValue());

        NamedInteger                              monthRente = (NamedInteger) manager.findObject("RentenLoesungGenugtuungMonthRente");
        genugtuungMonthRenteField.setValue(monthRente.getValue());

        NamedFloat                                zins = (NamedFloat) manager.findObject("RentenLoesungGenugtuungZins");
        genugtuungZinsField.setValue(zins.getValue());
      }
      
      // Any rows built in response to the end-age event are discarded here, so the stored rows are
      // the only ones shown.
      tableModel.clearAll();
      NamedVector                                       namedVector = 
        (NamedVector)manager.findObject(name + "RentenloesungTable");

      @SuppressWarnings("unchecked")
      List<Object>                                            value = (List)namedVector.getValue();

      for (Object o : value) {
        @SuppressWarnings("unchecked")
        List<Object>                                      savedRow = (List)o;
        // Each saved row is copied into a new list, so later edits to the table model change the
        // copy and not the list held by the stored vector.
        List<Object>                                      row = new ArrayList<Object>(savedRow);
        tableModel.addRow(row);
      }

      // Derived values are recomputed only after every row has been added, so each row's
      // computation sees the full table.
      for (int i = 0; i < value.size(); i++) {
        tableModel.updateDsValue(i);
      }

      Calendar                                          ut = (java.util.Calendar)manager.getValue("accidentdate");
      Calendar                                          billingDate = manager.getBillingday(false);
      Calendar today = Calendar.getInstance();
      today.setTimeInMillis(System.currentTimeMillis());
      
      // Offset of the current calendar year within the table: the current year minus the accident
      // year for genugtuung, otherwise minus the billing year. For example, a billing year three
      // years back gives row 3, which every renderer and editor then treats as the now row.
      int nowIndex = today.get(Calendar.YEAR) - (name.equals("genugtuung") ? ut.get(Calendar.YEAR) : billingDate.get(Calendar.YEAR));
      integerRenderer.setNowRow(nowIndex);
      integerEditor.setNowRow(nowIndex);
      integerButtonRenderer.setNowRow(nowIndex);
      integerButtonEditor.setNowRow(nowIndex);
      integerButtonEditor.setIsGenugtuung(isGenugtuung);
      floatRenderer.setNowRow(nowIndex);
      floatEditor.setNowRow(nowIndex);

      revalidate();
      
      // Editing of the first row's column 2 starts on a later event-queue pass, after the panel
      // has been laid out; with no rows this step is skipped.
      if (table.getRowCount() > 0) {
        SwingUtilities.invokeLater(() -> {
            table.requestFocus();
            table.editCellAt(0, 2);
            integerEditor.getField().requestFocus();
        }
        );
      }

      // Runs after loading so that the stored definitive flag locks the base index, import button
      // and end age right away.
      handleRentenverlaufDefinitiv();
    }
    catch (ObjectNotDeclaredError ex) {}
    
  }
  
  /**
   * Same now-row update as in initialize, but measured from the given start date. Open edits are
   * stopped and the table repainted so that the new highlight row shows.
   */
  public void updateNowRow(Calendar startDate) {
    Calendar now = Calendar.getInstance();
    now.setTimeInMillis(System.currentTimeMillis());

    int nowRow = now.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
    integerRenderer.setNowRow(nowRow);
    integerEditor.setNowRow(nowRow);
    integerButtonRenderer.setNowRow(nowRow);
    integerButtonEditor.setNowRow(nowRow);
    floatRenderer.setNowRow(nowRow);
    floatEditor.setNowRow(nowRow);
    stopCellEditors();
    table.repaint();
  }
  
  /**
   * Two-row grid: sum, age and factor on top, then yearly amount, monthly amount and interest with
   * a "%" label. Wider left insets of 23 separate the label-field pairs, and the bottom border of
   * 5 pixels gives the gap above the table.
   */
  private JPanel getGenugtuungDataPanel() {
    if (genugtuungDataPanel == null) {
      genugtuungDataPanel = new JPanel();
      genugtuungDataPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      genugtuungDataPanel.setLayout(new GridBagLayout());
      GridBagConstraints                                gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungSumLabel(), gridBagConstraints);
      
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungSumField(), gridBagConstraints);
      
      gridBagConstraints.gridx = 2;
      gridBagConstraints.insets = new Insets(4, 23, 4, 0);
      genugtuungDataPanel.add(getGenugtuungAlterAmRtLabel(), gridBagConstraints);
      
      gridBagConstraints.gridx = 3;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungAlterAmRtField(), gridBagConstraints);
      
      gridBagConstraints.gridx = 4;
      gridBagConstraints.insets = new Insets(4, 23, 4, 0);
      genugtuungDataPanel.add(getGenugtuungFactorLabel(), gridBagConstraints);
      
      gridBagConstraints.gridx = 5;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungFactorField(), gridBagConstraints);
      
      gridBagConstraints.gridx = 6;
      gridBagConstraints.weightx = 1.0;
      // The weighted glue in column 6 takes up the spare width so that the fields stay packed on
      // the left.
      genugtuungDataPanel.add(Box.createHorizontalGlue(), gridBagConstraints);
      
      gridBagConstraints.gridx = 0;
      gridBagConstraints.weightx = 0.0;
      // Grid row 1 is left empty; GridBagLayout gives an empty row no height, so this line sits
      // directly under the first one.
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungYearRenteLabel(), gridBagConstraints);
            
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungYearRenteField(), gridBagConstraints);
      
      gridBagConstraints.gridx = 2;
      gridBagConstraints.insets = new Insets(4, 23, 4, 0);
      genugtuungDataPanel.add(getGenugtuungMonthRenteLabel(), gridBagConstraints);
      
      gridBagConstraints.gridx = 3;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungMonthRenteField(), gridBagConstraints);
      
      gridBagConstraints.gridx = 4;
      gridBagConstraints.insets = new Insets(4, 23, 4, 0);
      genugtuungDataPanel.add(getGenugtuungZinsLabel(), gridBagConstraints);
      
      gridBagConstraints.gridx = 5;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      genugtuungDataPanel.add(getGenugtuungZinsField(), gridBagConstraints);
      
      gridBagConstraints.gridx = 6;
      gridBagConstraints.insets = new Insets(4, 5, 4, 0);
      genugtuungDataPanel.add(new JLabel("%"), gridBagConstraints);
      
    }
    
    return genugtuungDataPanel;
  }
  
  /**
   * Adds base index, liability quota and end age to the report body. Each entry follows the same
   * pattern: line break, title font, label, tab stop 21, default font, value. The genugtuung block
   * is appended only when that mode is on.
   */
  public void printPanelData(PrinterObjectContainer lBody) {

    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));

    PrintSimpleText lText = new PrintSimpleText(lBody, LeonardoMessages.getString(BASIS_INDEX_STAND_STR));
    lBody.addObject(lText);
    
    Tabulator lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    String                                              txt = basisindexstand.getText();
    // An empty base-index field is printed as the literal text "null".
    lText = new PrintSimpleText(lBody, txt.equals("") ? "null" : txt);
    lBody.addObject(lText);
    
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    
    lText = new PrintSimpleText(lBody, quoteLabel.getText());
    lBody.addObject(lText);
    
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    
    lText = new PrintSimpleText(lBody, liabilityquota.getText() + " %");
    lBody.addObject(lText);
    lBody.addObject(new LineBreak(lBody));
    
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    lText = new PrintSimpleText(lBody, endAgeLabel.getText());
    lBody.addObject(lText);
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    
    lBody.addObject(new ChangeFont(lBody));
    // The text is taken from the combo's editor, which getEndAge sets to an AgeField, so the cast
    // holds for this combo.
    lText = new PrintSimpleText(lBody, ((AgeField)endAgeCombo.getEditor()).getText());
    lBody.addObject(lText);
    lBody.addObject(new LineBreak(lBody));
    
    if (isGenugtuung) {
      printGenugtuungData(lBody);
    }
  }

  /**
   * Prints the six genugtuung result values with the same label, tab and value pattern; only the
   * interest rate gets a " %" suffix.
   */
  private void printGenugtuungData(PrinterObjectContainer lBody) {
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    PrintSimpleText lText = new PrintSimpleText(lBody, LeonardoMessages.getString("schaetzung.genugtuung"));
    lBody.addObject(lText);
    
    Tabulator lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    lText = new PrintSimpleText(lBody, genugtuungSumField.getText());
    lBody.addObject(lText);
                        
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    lText = new PrintSimpleText(lBody, genugtuungAlterAmRtLabel.getText());
    lBody.addObject(lText);
    
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    lText = new PrintSimpleText(lBody, genugtuungAlterAmRtField.getText());
    lBody.addObject(lText);

    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    lText = new PrintSimpleText(lBody, genugtuungFactorLabel.getText());
    lBody.addObject(lText);
    
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    lText = new PrintSimpleText(lBody, genugtuungFactorField.getText());
    lBody.addObject(lText);

    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    lText = new PrintSimpleText(lBody, genugtuungYearRenteLabel.getText());
    lBody.addObject(lText);
    
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    lText = new PrintSimpleText(lBody, genugtuungYearRenteField.getText());
    lBody.addObject(lText);
    
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    lText = new PrintSimpleText(lBody, genugtuungMonthRenteLabel.getText());
    lBody.addObject(lText);
    
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    lText = new PrintSimpleText(lBody, genugtuungMonthRenteField.getText());
    lBody.addObject(lText);
    
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
    lText = new PrintSimpleText(lBody, genugtuungZinsLabel.getText());
    lBody.addObject(lText);
    
    lTabulator = new Tabulator(lBody, 21);
    lBody.addObject(lTabulator);
    lBody.addObject(new ChangeFont(lBody));
    lText = new PrintSimpleText(lBody, genugtuungZinsField.getText() + " %");
    lBody.addObject(lText);

    lBody.addObject(new LineBreak(lBody));
  }
  
  private JLabel getGenugtuungSumLabel() {
    if (genugtuungSumLabel == null) {
      genugtuungSumLabel = new JLabel();
      genugtuungSumLabel.setText(LeonardoMessages.getString("schaetzung.genugtuung"));
    }
    
    return genugtuungSumLabel;
  }

  private JLabel getGenugtuungAlterAmRtLabel() {
    if (genugtuungAlterAmRtLabel == null) {
      genugtuungAlterAmRtLabel = new JLabel();
      genugtuungAlterAmRtLabel.setText(LeonardoMessages.getString("rtf.cap_age_on_billing_day"));
    }
    
    return genugtuungAlterAmRtLabel;
  }

  private JLabel getGenugtuungFactorLabel() {
    if (genugtuungFactorLabel == null) {
      genugtuungFactorLabel = new JLabel();
      genugtuungFactorLabel.setText(PrintMessages.getString("details.faktor"));
    }
    
    return genugtuungFactorLabel;
  }

  private JLabel getGenugtuungZinsLabel() {
    if (genugtuungZinsLabel == null) {
      genugtuungZinsLabel = new JLabel();
      genugtuungZinsLabel.setText(PrintMessages.getString("damage.zinsfuss"));
    }
    
    return genugtuungZinsLabel;
  }
  
  /**
   * The genugtuung result fields are read-only and coloured as results; their values come from
   * initialize and from the public setters further down.
   */
  private IntegerField getGenugtuungSumField() {
    if (genugtuungSumField == null) {
      genugtuungSumField = new IntegerField(false);
      genugtuungSumField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungSumField.setEditable(false);
      genugtuungSumField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungSumField.setColumns(10);
    }
    
    return genugtuungSumField;
  }

  private IntegerField getGenugtuungAlterAmRtField() {
    if (genugtuungAlterAmRtField == null) {
      genugtuungAlterAmRtField = new IntegerField(false);
      genugtuungAlterAmRtField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungAlterAmRtField.setEditable(false);
      genugtuungAlterAmRtField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungAlterAmRtField.setColumns(10);
    }
    
    return genugtuungAlterAmRtField;
  }

  private IntegerField getGenugtuungYearRenteField() {
    if (genugtuungYearRenteField == null) {
      genugtuungYearRenteField = new IntegerField(false);
      genugtuungYearRenteField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungYearRenteField.setEditable(false);
      genugtuungYearRenteField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungYearRenteField.setColumns(10);
    }
    
    return genugtuungYearRenteField;
  }

  private IntegerField getGenugtuungMonthRenteField() {
    if (genugtuungMonthRenteField == null) {
      genugtuungMonthRenteField = new IntegerField(false);
      genugtuungMonthRenteField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungMonthRenteField.setEditable(false);
      genugtuungMonthRenteField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungMonthRenteField.setColumns(10);
    }
    
    return genugtuungMonthRenteField;
  }

  private JLabel getGenugtuungYearRenteLabel() {
    if (genugtuungYearRenteLabel == null) {
      genugtuungYearRenteLabel = new JLabel();
      genugtuungYearRenteLabel.setText(LeonardoMessages.getString("rentenloesung.jahresbetrag"));
    }
    
    return genugtuungYearRenteLabel;
  }

  private JLabel getGenugtuungMonthRenteLabel() {
    if (genugtuungMonthRenteLabel == null) {
      genugtuungMonthRenteLabel = new JLabel();
      genugtuungMonthRenteLabel.setText(LeonardoMessages.getString("rentenloesung.monatsrente"));
    }
    
    return genugtuungMonthRenteLabel;
  }
  
  private JLabel getQuoteLabel() {
    if (quoteLabel == null) {
      quoteLabel = new JLabel();
      quoteLabel.setName("QuoteLabel");
      quoteLabel.setText(LeonardoMessages.getString("haftung.haftungsquotetitle"));
    }
    
    return quoteLabel;
  }

  /**
   * Lazily built, so getQuota, and with it the registration of the quota change listener, runs
   * only once per panel. The field is read-only because the quota comes from the quota object.
   */
  private FloatField getliabilityquota() {
    if (liabilityquota == null) {
      liabilityquota = new FloatField();
      liabilityquota.setName("liabilityquota");
      liabilityquota.setPreferredSize(new Dimension(60, 19));
      liabilityquota.setHorizontalAlignment(SwingConstants.RIGHT);
      liabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
      liabilityquota.setEditable(false);
      liabilityquota.setValue(getQuota());
    }
    
    return liabilityquota;
  }
  
  private FloatField getGenugtuungZinsField() {
    if (genugtuungZinsField == null) {
      genugtuungZinsField = new FloatField();
      genugtuungZinsField.setName("genugtuungZins");
      genugtuungZinsField.setColumns(10);
      genugtuungZinsField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungZinsField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungZinsField.setEditable(false);
    }
    
    return genugtuungZinsField;
  }

  private FloatField getGenugtuungFactorField() {
    if (genugtuungFactorField == null) {
      genugtuungFactorField = new FloatField();
      genugtuungFactorField.setColumns(10);
      genugtuungFactorField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungFactorField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungFactorField.setEditable(false);
    }
    
    return genugtuungFactorField;
  }

  /**
   * Label, quota value and a "%" sign in a flow row; it sits at the east end of the header's first
   * line.
   */
  private JPanel getQuotaPanel() {
    if (quotaPanel == null) {
      quotaPanel = new JPanel(new FlowLayout());
      quotaPanel.add(getQuoteLabel());
      quotaPanel.add(getliabilityquota());
      quotaPanel.add(new JLabel("%"));
    }
    
    return quotaPanel;
  }

  /**
   * Row 0 holds the end-age label, combo and quota panel; row 1 holds the base-index label, field,
   * definitive checkbox and a weighted glue that pushes these to the left.
   */
  private JPanel getHeaderPanel() {
    if (headerPanel == null) {
      headerPanel = new JPanel();
      headerPanel.setLayout(new GridBagLayout());
      GridBagConstraints                                gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      headerPanel.add(getEndAgeLabel(), gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      headerPanel.add(getEndAge(), gridBagConstraints);
      gridBagConstraints.gridx = 2;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      // The quota panel alone is anchored east; the next line restores WEST for the second row.
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      headerPanel.add(getQuotaPanel(), gridBagConstraints);
      gridBagConstraints.anchor = GridBagConstraints.WEST;      
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      headerPanel.add(getIndexLabel(), gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets = new Insets(4, 8, 4, 0);
      headerPanel.add(getBasisindexstand(), gridBagConstraints);
      gridBagConstraints.gridx = 2;
      headerPanel.add(getRentenverlaufCheckbox(), gridBagConstraints);
      gridBagConstraints.gridx = 3;
      gridBagConstraints.weightx = 2.0d;
      headerPanel.add(Box.createHorizontalGlue(), gridBagConstraints);
    }
    
    return headerPanel;
  }
  
  private JCheckBox getRentenverlaufCheckbox() {
    if (rentenverlaufDefinitivCheckBox == null) {
      rentenverlaufDefinitivCheckBox = new JCheckBox(LeonardoMessages.getString("rentenverlaufDefinitiv"));
      // Every toggle re-applies the lock on the base index, import button and end age.
      rentenverlaufDefinitivCheckBox.addActionListener(e -> handleRentenverlaufDefinitiv());
    }
    
    return rentenverlaufDefinitivCheckBox;
  }
  
  /**
   * Open edits are committed first so that no editor stays active on a row that becomes locked.
   * The repaint lets the cells reflect the flag, which the table model also holds.
   */
  private void handleRentenverlaufDefinitiv() {
    stopCellEditors();
    basisindexstand.setEnabled(!rentenverlaufDefinitivCheckBox.isSelected());
    importButton.setEnabled(!rentenverlaufDefinitivCheckBox.isSelected());
    endAgeCombo.setEnabled(!rentenverlaufDefinitivCheckBox.isSelected());
    table.repaint();
  }
  
  /**
   * Maps the panel name to the extra symbol offered by the end-age combo ("EAI", "EAH", "EAB" or
   * "MO"); any other name yields null.
   */
  private String getSymbolicDateStr() {
    String symbolicDateStr = null;
  
    if (name.equals("ea")) {				  // NON-NLS
      symbolicDateStr = "EAI";			// NON-NLS
    }
    else if (name.equals("hh")) {			  // NON-NLS
      symbolicDateStr = "EAH";			// NON-NLS
    }
    else if (name.equals("betr")) {			// NON-NLS
      symbolicDateStr = "EAB";			// NON-NLS
    }
    else if (name.equals("genugtuung")) {			// NON-NLS
      symbolicDateStr = "MO";			// NON-NLS
    }
    
    return symbolicDateStr;
  }
  
  /**
   * Only "ea", "hh" and "betr" have a timeline. For "genugtuung" this returns null, so both
   * imports return early and handleEndAgeChanged takes the start age from the harmed person
   * instead.
   */
  private PeriodalTimeline getTimeline() {
  
    PeriodalTimeline                                  info = null;
    if (name.equals("ea")) {				// NON-NLS
      info = (PeriodalTimeline) manager.findObject("damageincome");
    }
    else if (name.equals("hh")) {		// NON-NLS
      info = (PeriodalTimeline) manager.findObject("damagehouse");
    }
    else if (name.equals("betr")) {		// NON-NLS
      info = (PeriodalTimeline) manager.findObject("damagebetr");
    }
    
    return info;
  }
 
  /**
   * Dispatches on the panel name; an unknown name returns null and registers no listener. Each
   * variant both registers a listener and returns the current quota.
   */
  private Object getQuota() {
    Object quota = null;
    
    if (name.equals("ea")) {
      quota = getEaQuota();
    }
    else if (name.equals("hh")) {
      quota = getHhQuota();
    }
    else if (name.equals("betr")) {
      quota = getBetrQuota();
    }
    else if (name.equals("genugtuung")) {
      quota = getGenugtuungQuota();
    }
    
    return quota;
  }

  /**
   * The listener copies the changed quota into the quota field and recomputes each row's derived
   * value, so the table follows quota changes made elsewhere. The genugtuung quota is read from
   * the attribute "genugtuungquota", unlike the other variants, which read the attribute named
   * after their own object.
   */
  private Object getGenugtuungQuota() {
    final NamedObject                                 quotaObj = manager.findObject(Queries.getQuotaName("genugtuung"));
    quotaObj.addChangeListener(e -> {
        Object val = quotaObj.getAttribute("quota", "genugtuungquota");
        liabilityquota.setValue(val);

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          tableModel.updateDsValue(i);
        }
      });
    Object                                            quota = quotaObj.getAttribute("quota", "genugtuungquota");

    return quota;
  }
  
  /**
   * Same listener pattern as the genugtuung variant, reading the "damagebetr" attribute of the
   * quota object.
   */
  private Object getBetrQuota() {
    final NamedObject                                 quotaObj = manager.findObject(Queries.getQuotaName("damagebetr"));
    quotaObj.addChangeListener(e -> {
        Object val = quotaObj.getAttribute("quota", "damagebetr");
        liabilityquota.setValue(val);

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          tableModel.updateDsValue(i);
        }
      });
    Object                                            quota = quotaObj.getAttribute("quota", "damagebetr");
    
    return quota;
    
  }
  
  /**
   * Same listener pattern, reading the "damagehouse" attribute.
   */
  private Object getHhQuota() {
    final NamedObject                                 quotaObj = manager.findObject(Queries.getQuotaName("damagehouse"));
    quotaObj.addChangeListener(e -> {
        Object val = quotaObj.getAttribute("quota", "damagehouse");
        liabilityquota.setValue(val);

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          tableModel.updateDsValue(i);
        }
      });

    Object                                            quota = quotaObj.getAttribute("quota", "damagehouse");
    
    return quota;
    
  }
  
  /**
   * Same listener pattern, reading the "damageincome" attribute.
   */
  private Object getEaQuota() {
    final NamedObject                                 quotaObj = manager.findObject(Queries.getQuotaName("damageincome"));
    quotaObj.addChangeListener(e -> {
        Object val = quotaObj.getAttribute("quota", "damageincome");
        liabilityquota.setValue(val);

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          tableModel.updateDsValue(i);
        }
      });

    Object                                            quota = quotaObj.getAttribute("quota", "damageincome");
    
    return quota;
  }
  
  /**
   * Capitalization object for the category. handleEndAgeChanged takes its age as the end age when
   * the combo holds 0; an unknown name returns null, and then 0 stays as it is.
   */
  private NamedCapitalization getNamedCapitalization() {
  
    NamedCapitalization                               endcap = null;
    if (name.equals("ea")) {				// NON-NLS
      endcap = (NamedCapitalization) manager.findObject("incomecap");
    }
    else if (name.equals("hh")) {			// NON-NLS
      endcap = (NamedCapitalization) manager.findObject("householdcap");
    }
    else if (name.equals("betr")) {		// NON-NLS
      endcap = (NamedCapitalization) manager.findObject("damagebetrcap");
    }
    else if (name.equals("genugtuung")) {
      endcap = (NamedCapitalization) manager.findObject("genugtuungcap");
    }
    
    return endcap;
  }

  /**
   * An action event on the field, not each keystroke, triggers the validation and recalculation in
   * doBasisindexstandAction.
   */
  private FloatField getBasisindexstand() {
    if (basisindexstand == null) {
      basisindexstand = new FloatField(false);
      basisindexstand.setName(BASIS_INDEX_STAND_STR);
      basisindexstand.setHorizontalAlignment(SwingConstants.RIGHT);
      basisindexstand.setColumns(8);
      basisindexstand.addActionListener(e -> doBasisindexstandAction());
    }
    
    return basisindexstand;
  }
  
  /**
   * Validates the entered base index, may carry it into row 0, records it as the last value and
   * then recomputes every row.
   */
  private void doBasisindexstandAction() {
    Float                                             val = basisindexstand.getValue();
    if (val != null) {
      // Zero or negative indices are cleared, so the steps below see null and leave row 0
      // unchanged.
      if (val.doubleValue() <= 0) {
        basisindexstand.setValue((Float) null);
      }
    }

    // Carry the new base index into the first row while it still shows the previous one
    if (basisindexstand.getValue() != null && table.getRowCount() > 0) {
      // Example: the last value was 100 and row 0 shows 100; entering 105 writes 105 into row 0.
      // If row 0 had been edited to 102, it keeps 102. When there was no last value, row 0 is
      // filled only if it is empty.
      Float row0Index = (Float)table.getValueAt(0, 3);
      if (lastBasisindex == null) {
        if (row0Index == null) {
          table.setValueAt(basisindexstand.getValue(), 0, 3);          
        }
      }
      else {
        if (lastBasisindex.equals(row0Index)) {
          table.setValueAt(basisindexstand.getValue(), 0, 3);          
        }
      }
    }
    lastBasisindex = basisindexstand.getValue();

    adjustRente();
  }
    
  /**
   * Editors are stopped first so that a pending cell edit is in the model before each row's
   * adjusted pension and then its derived value are recomputed, in that order per row.
   */
  private void adjustRente() {
    stopCellEditors();
    table.repaint();
    
    int rowCount = table.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      tableModel.updateAdjustedRenteValue(i);
      tableModel.updateDsValue(i);
    }
  }

  /**
   * The anonymous subclass makes every real action event of the combo also rebuild the table rows
   * through handleEndAgeChanged, after the normal action event has been fired.
   */
  private RentenLoesungAgeCombo getEndAge() {
    if (endAgeCombo == null) {
      String symbolicDateStr = getSymbolicDateStr();
      endAgeCombo = new RentenLoesungAgeCombo(symbolicDateStr) {
          @Override
          protected void fireRealActionEvent() {
            super.fireActionEvent();
            RentenLoesungPanel.this.handleEndAgeChanged();
          }
        };

      endAgeCombo.setEditable(true);

      DateFormat dateFormat = 
    		  DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.GERMAN);

      dateFormat.setLenient(false);
      AgeField                                          ageField = new AgeField(true, false);
      endAgeCombo.setEditor(ageField);
      
      // The combo offers the symbol "AGE" and the category symbol from getSymbolicDateStr in
      // addition to typed ages.
      endAgeCombo.addSymbol("AGE");
      endAgeCombo.addSymbol(symbolicDateStr);

      // Deferred to a later event-queue pass, after initialize has loaded any stored end age; only
      // when the combo is still empty is entry 1 selected as the default.
      SwingUtilities.invokeLater(() -> {
          if (endAgeCombo.getValue() == null) {
            endAgeCombo.setSelectedIndex(1);
          }
        }
        );
    }
    
    return endAgeCombo;
  }
  
  private JLabel getEndAgeLabel() {
    if (endAgeLabel == null) {
      endAgeLabel = new JLabel();
      endAgeLabel.setText(LeonardoMessages.getString("endage"));
    }
    
    return endAgeLabel;
  }

  private JLabel getIndexLabel() {
    if (indexLabel == null) {
      indexLabel = new JLabel();
      indexLabel.setText(LeonardoMessages.getString(BASIS_INDEX_STAND_STR));
    }
    
    return indexLabel;
  }

  /**
   * Without genugtuung, this panel carries the 5-pixel gap above the table; with it, the
   * genugtuung data panel that follows carries that gap.
   */
  private JPanel getImportPanel() {
    if (importPanel == null) {
      importPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      if (!isGenugtuung) {
        importPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      }
      importPanel.add(getImportButton());
    }
    
    return importPanel;
  }
  
  private JButton getImportButton() {
    if (importButton == null) {
      importButton = new JButton();
      // One button with two roles: the label and action depend on isGenugtuung, which is fixed at
      // construction.
      importButton.setText(isGenugtuung ? LeonardoMessages.getString("verrenten") : LeonardoMessages.getString("importFromLeo"));
      importButton.addActionListener(e -> {
          if (isGenugtuung) {
            importGenugtuungFromLeo();
          }
          else {
            importFromLeo();
          }
        }
        );
    }
    
    return importButton;
  }
  
  /**
   * Creates the table model over the base-index field, quota field and definitive checkbox, so
   * getHeaderPanel must have run first or the model receives nulls. Editors and renderers are
   * registered per column class: Integer, Float and IntegerButtonColumn.
   */
  private JScrollPane getScroller() {
  
    if (tableScrollPane == null) {
      tableModel = new RentenLoesungTableModel(basisindexstand, liabilityquota, 
                                                     rentenverlaufDefinitivCheckBox);

      table = new TooltipTable(tableModel);

      // When the vertical scroll bar's visible amount equals its maximum, all rows fit and the
      // wheel event is passed to this panel; otherwise the table's scroll pane gets it.
      table.addMouseWheelListener(e -> {
          if (tableScrollPane.getVerticalScrollBar().getVisibleAmount() == 
              tableScrollPane.getVerticalScrollBar().getMaximum()) {
            dispatchEvent(e);
          }
          else {
            tableScrollPane.dispatchEvent(e);
          }
        }
        );

      tableScrollPane = new JScrollPane(table);
      // Preferred widths for the seven table columns in view order; header reordering is turned
      // off below, so view and model order stay the same.
      table.getColumnModel().getColumn(0).setPreferredWidth(50);
      table.getColumnModel().getColumn(1).setPreferredWidth(50);      
      table.getColumnModel().getColumn(2).setPreferredWidth(110);
      table.getColumnModel().getColumn(3).setPreferredWidth(110);
      table.getColumnModel().getColumn(4).setPreferredWidth(110);
      table.getColumnModel().getColumn(5).setPreferredWidth(135);
      table.getColumnModel().getColumn(6).setPreferredWidth(110);

      table.setRowHeight(21);
      table.setRowSelectionAllowed(false);
      table.setColumnSelectionAllowed(false);
      // Single cells can be selected, not whole rows or columns. isCanPropagate and
      // doPropagateItemAction depend on this when they read selection in column 1.
      table.setCellSelectionEnabled(true);
      MultiLineHeaderRenderer                           multilineHeaderRenderer = new MultiLineHeaderRenderer();
      table.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
      table.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
      table.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);
      table.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
      table.getColumnModel().getColumn(4).setHeaderRenderer(multilineHeaderRenderer);
      table.getColumnModel().getColumn(5).setHeaderRenderer(multilineHeaderRenderer);
      table.getColumnModel().getColumn(6).setHeaderRenderer(multilineHeaderRenderer);
      table.getTableHeader().setReorderingAllowed(false);

        
      // The editors receive this panel and later call back into it for tab handling and focus; the
      // button editor also receives the dialog owner.
      integerEditor = new RentenIntegerCellEditor(this);
      integerButtonEditor = new IntegerButtonEditor(parentDialog.getOwner(), this);
      floatEditor = new RentenFloatCellEditor(this);
      table.setDefaultEditor(java.lang.Integer.class, integerEditor);
      table.setDefaultEditor(IntegerButtonColumn.class, integerButtonEditor);
      table.setDefaultEditor(java.lang.Float.class, floatEditor);
      integerRenderer = new RentenIntegerTableRenderer();
      table.setDefaultRenderer(java.lang.Integer.class, integerRenderer);
      floatRenderer = new RentenFloatTableRenderer();
      integerButtonRenderer = new IntegerButtonRenderer(tableModel);
      table.setDefaultRenderer(IntegerButtonColumn.class, integerButtonRenderer);
      table.setDefaultRenderer(java.lang.Float.class, floatRenderer);

      // Listening to both press and release is needed because Swing reports the popup trigger on
      // press on some platforms and on release on others.
      table.getTableHeader().addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            maybeShowHeaderPopup(e);
          }
          
          @Override
          public void mouseReleased(MouseEvent e) {
            maybeShowHeaderPopup(e);
          }
        }
        );

      table.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            maybeShowPropagatePopup(e);
          }
          
          @Override
          public void mouseReleased(MouseEvent e) {
            maybeShowPropagatePopup(e);
          }
        }
        );

    }
    
    return tableScrollPane;
  }
   
  /**
   * Shows the header menu only for model columns 2, 3 and 5. The view column under the mouse is
   * converted to a model index before the test.
   */
  private void maybeShowHeaderPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      JTableHeader                                      h = (JTableHeader)e.getSource();
      TableColumnModel                                  columnModel = h.getColumnModel();
      int                                               viewColumn = columnModel.getColumnIndexAtX(e.getX());
      int                                               column = columnModel.getColumn(viewColumn).getModelIndex();
      if (column == 3 || column == 2 || column == 5) {
        currentColumn = column;
        buildTheHeaderPopupMenu();
        mHeaderPopup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }
    
  /**
   * The cell menu is offered only in model columns 1 and 2. The clicked row is stored for the
   * column 2 action, and the menu is built even when the column 1 check then suppresses showing
   * it.
   */
  private void maybeShowPropagatePopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      TableColumnModel                                  columnModel = table.getColumnModel();
      int viewColumn = columnModel.getColumnIndexAtX(e.getX());
      int                                               column = columnModel.getColumn(viewColumn).getModelIndex();
      if (column == 2 || column == 1) {
        currentColumn = column;
        currentRow = table.rowAtPoint(new Point(e.getX(), e.getY()));
        buildThePropagatePopupMenu();
        boolean canPropagate = isCanPropagate(column);
        if (canPropagate) {
          propagatePopup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }
  }

  /**
   * Column 2 can always propagate. Column 1 needs at least two selected cells: the scan stops at
   * the second hit, so one selected cell gives false and two or more give true.
   */
  private boolean isCanPropagate(int column) {
    boolean                                             canPropagate = true;

    // In the year column propagating needs at least two selected rows
    if (column == 1) {
      int                                               rowCount = table.getRowCount();
      int                                               selectionCount = 0;
      canPropagate = false;
      for (int i = 0; i < rowCount; i++) {
        if (table.isCellSelected(i, 1)) {
          if (++selectionCount > 1) {
            canPropagate = true;
            break;
          }
        }
      }
    }

    return canPropagate;
  }

  /**
   * Only when the import dialog is not aborted, its exact/average choice selects one of the two
   * fills of column 2.
   */
  private void importFromLeo() {
    stopCellEditors();
    RentenloesungImportDialog importDialog = 
      new RentenloesungImportDialog(parentDialog.getOwner(), importButton);
    importDialog.setVisible(true);

    if (!importDialog.isAborted()) {
      boolean                                           exact = importDialog.isExact(); 
      if (exact) {
        importExactValues();
      }
      else {
        importAverageValues();
      }
    }
  }

  /**
   * The rows are reset before the calculator dialog opens. After OK they are rebuilt again, and
   * the monthly amount shown in the month field is written into column 2 of every row.
   */
  private void importGenugtuungFromLeo() {
    // Reset the end age to 0 so the rows are rebuilt up to the capitalization age
    Object currentValue = endAgeCombo.getValue();
    if (!Integer.valueOf(0).equals(currentValue)) {
      endAgeCombo.setValue(0);
    }
    else {
      endAgeCombo.fireExternalActionEvent();    
    }
    
    GenugtuungRechnerDialog dialog = new GenugtuungRechnerDialog(this, manager, importButton);
    dialog.setVisible(true);

    stopCellEditors();

    if (dialog.isOkPressed()) {
      // Rebuilds the rows for the current end age before column 2 is filled.
      handleEndAgeChanged();
      
      int rowCount = tableModel.getRowCount();
      Integer monthlyRente = genugtuungMonthRenteField.getValue();
      for (int i = 0; i < rowCount; i++) {
        tableModel.setValueAt(monthlyRente, i, 2);
      }
    }
  }
  
  public Integer getGenugtuungSumValue() {
    return genugtuungSumField.getValue();
  }
  
  public void setGenugtuungSumValue(Integer value) {
    genugtuungSumField.setValue(value);
  }
  
  /**
   * Ends any active edit in the three editors. Callers run this before changing rows or values so
   * that an open editor does not hold a value for a row that is about to change.
   */
  private void stopCellEditors() {
    integerEditor.stopCellEditing();
    integerButtonEditor.stopCellEditing();
    floatEditor.stopCellEditing();
  }
  
  /**
   * Fills column 2 of every row with one value: the mean of the yearly timeline values over the
   * table's years, divided by 12 and rounded.
   */
  private void importAverageValues() {
    PeriodalTimeline info = getTimeline();
    if (info == null) return;

    // Reset the end age to 0 so the rows are rebuilt up to the capitalization age
    Object currentValue = endAgeCombo.getValue();
    if (!Integer.valueOf(0).equals(currentValue)) {
      endAgeCombo.setValue(0);
    }
    else {
      endAgeCombo.fireExternalActionEvent();    
    }
    // Timeline index of the billing year; table row i reads the timeline at this index plus i.
    int rowOffset = info.getBillingYearIndex();

    int rowCount = tableModel.getRowCount();
    float sum = 0;
    for (int i = 0; i < rowCount; i++) {
      Object val = getter.getValue(info, i + rowOffset);

      if (val instanceof Number) {
        sum += ((Number)val).floatValue();
      }
    }

    // Non-numeric years add nothing to the sum but still count in the divisor. Example: two rows
    // with 24000 and 36000 give 60000 / 2 = 30000, and 30000 / 12 = 2500 per row. With no rows the
    // division is skipped.
    if (rowCount > 0) {
      sum /= (float)rowCount;
    }

    Integer average = Math.round(sum / 12);

    for (int i = 0; i < rowCount; i++) {
      tableModel.setValueAt(average, i, 2);
    }
  }

  /**
   * Fills column 2 row by row with that year's timeline value divided by 12 and rounded.
   */
  private void importExactValues() {
    PeriodalTimeline info = getTimeline();
    if (info == null) return;

    // Reset the end age to 0 so the rows are rebuilt up to the capitalization age
    Object currentValue = endAgeCombo.getValue();
    if (!Integer.valueOf(0).equals(currentValue)) {
      endAgeCombo.setValue(0);
    }
    else {
      endAgeCombo.fireExternalActionEvent();    
    }
    
    int rowOffset = info.getBillingYearIndex();
    int rowCount = tableModel.getRowCount();
    
    for (int i = 0; i < rowCount; i++) {
      Object val = getter.getValue(info, i + rowOffset);
      if (val instanceof Number) {
        // Example: 30000 becomes 2500, and 1000 becomes 83 after rounding 83.33. Non-numeric
        // values such as null are written unchanged.
        val = Math.round(((Number)val).floatValue() / 12);
      }

      tableModel.setValueAt(val, i, 2);
    }
  }

  /**
   * Recomputes the now row and resizes the table to one row per year of age from the start age to
   * the end age. Open edits are stopped first because rows may be added or removed.
   */
  private void handleEndAgeChanged() {
    stopCellEditors();

    PeriodalTimeline info = getTimeline();
    Integer                                           startAge = 0;
    Calendar                                          billingDate = manager.getBillingday(false);

    // Genugtuung takes the start age from the harmed person. Other categories take it from their
    // timeline, and a missing date is logged while startAge stays 0.
    if (name.equals("genugtuung")) {
      NamedPerson                                       harmed = (NamedPerson)manager.findObject("harmed");
      startAge = harmed.getAgeOnBilling();
    }
    else {
      try {
        if (info != null) {
          startAge = info.getAgeOnBilling();
        }
      }
      catch (DateNotSetError ex) {
        IFAlert.logError(ex);
      }
    }

    Object                                            endAge = endAgeCombo.getValue();

    Calendar now = Calendar.getInstance();

    now.setTimeInMillis(System.currentTimeMillis());
    
    // Measured from the billing year in every category. The button editor also gets the model
    // here, since that editor works on the table model.
    int nowRow = now.get(Calendar.YEAR) - billingDate.get(Calendar.YEAR);
    integerRenderer.setNowRow(nowRow);
    integerButtonRenderer.setNowRow(nowRow);
    integerEditor.setNowRow(nowRow);
    integerButtonEditor.setNowRow(nowRow);
    integerButtonEditor.setIsGenugtuung(isGenugtuung);
    floatRenderer.setNowRow(nowRow);
    floatEditor.setNowRow(nowRow);
    integerButtonEditor.setModel(tableModel);

    // A null end age clears the table. An Integer end age rebuilds it only when a start age is
    // known; any other value the combo returns leaves the rows unchanged.
    if (endAge == null || (endAge instanceof Integer && startAge != null)) {

      // An end age of 0 stands for the age of the capitalization
      if (endAge instanceof Integer) {
        NamedCapitalization endcap = getNamedCapitalization(); 
        int                                           val = ((Integer)endAge).intValue();
        if (val == 0 && endcap != null) {
          // Example: capitalization age 65 gives end age 64 for "ea", "hh" or "betr" and 65 for
          // "genugtuung".
          endAge = endcap.getAge().intValue() - (name.equals("genugtuung") ? 0 : 1);
        }
      }
      
      // Inclusive count: a start age of 40 and an end age of 64 give 25 rows. An end age below the
      // start age gives zero or fewer.
      int                                               numOfRows = 
        endAge == null ? 0 : ((Integer)endAge).intValue() - startAge.intValue() + 1;

      if (numOfRows <= 0) {
        tableModel.clearAll();
        if (endAge != null) {
          // The alert is deferred to a later event-queue pass and appears only for a real end age
          // that ends up before the start age, not for a null one.
          SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungEndAgeAlert(this));        
        }
      }
      else {
        // Existing rows and their values are kept; only the difference is added at the end or
        // removed from the end.
        int currentNumOfRows = tableModel.getRowCount();
        int                                             delta = numOfRows - currentNumOfRows;
        if (delta >= 0) {
          for (int i = 0; i < delta; i++) {
            List<Object> row = new ArrayList<Object>();
            // New rows continue the sequence. Example: with three rows present and two more
            // needed, the new rows get ages startAge+3 and startAge+4 and year numbers 4 and 5.
            row.add(Integer.valueOf(startAge.intValue() + currentNumOfRows + i));
            row.add(Integer.valueOf(1 + currentNumOfRows + i));

            // The twelve nulls complete each new row to fourteen entries after the age and year
            // number.
            for (int j = 0; j < 12; j++) {
              row.add(null);
            }
            
            tableModel.addRow(row);
          }
        }
        else {
          int rowsToDelete = -delta;
          for (int i = 0; i < rowsToDelete; i++) {
            tableModel.removeLastRow();
          }
        }        
      }

      this.revalidate();
      
      if (table.getRowCount() > 0) {
        SwingUtilities.invokeLater(() -> {
            table.requestFocus();
            table.editCellAt(0, 2);
            integerEditor.getField().requestFocus();
          }
          );
      }
    }
  }
  
  /**
   * Commits open edits, then writes table, end age, base index and definitive flag under the same
   * name-based keys that initialize reads. In genugtuung mode it also writes the six result values
   * under fixed keys. The named objects are obtained through the parent dialog.
   */
  public void handleOk() {
    stopCellEditors();
    
    NamedVector                                       rentenLoesungNamedVector =
      parentDialog.getNamedVector(name + "RentenloesungTable");
    parentDialog.saveRentenLoesungTableModel(rentenLoesungNamedVector, tableModel);

    NamedInteger                                      eaEndAge = parentDialog.getNamedInteger(name + "EndAge");
    eaEndAge.setValue(endAgeCombo.getValue());

    NamedFloat                                        basisindex = parentDialog.getNamedFloat(name + "Basisindexstand");
    basisindex.setValue(basisindexstand.getValue());

    NamedBoolean                                      rentenverlaufDefinitivObject = parentDialog.getNamedBoolean(name + "RentenverlaufDefinitiv");
    rentenverlaufDefinitivObject.setValue(rentenverlaufDefinitivCheckBox.isSelected());

    if (isGenugtuung) {
      NamedInteger                                    sum = parentDialog.getNamedInteger("RentenLoesungGenugtuungSum");
      sum.setValue(genugtuungSumField.getValue());

      NamedInteger                                    age = parentDialog.getNamedInteger("RentenLoesungGenugtuungAlterAmRt");
      age.setValue(genugtuungAlterAmRtField.getValue());

      NamedFloat                                      genugtuungFactor = parentDialog.getNamedFloat("RentenLoesungGenugtuungFactor");
      genugtuungFactor.setValue(genugtuungFactorField.getValue());

      NamedInteger                                    yearRente = parentDialog.getNamedInteger("RentenLoesungGenugtuungYearRente");
      yearRente.setValue(genugtuungYearRenteField.getValue());

      NamedInteger                                    monthRente = parentDialog.getNamedInteger("RentenLoesungGenugtuungMonthRente");
      monthRente.setValue(genugtuungMonthRenteField.getValue());

      NamedFloat                                      genugtuungZins = parentDialog.getNamedFloat("RentenLoesungGenugtuungZins");
      genugtuungZins.setValue(genugtuungZinsField.getValue());
    }
  }

  /**
   * Focus helpers used by handleFocus once the matching editor is active.
   */
  public void requestFocusInFloatEditor() {
    floatEditor.getField().requestFocus();  
  }

  public void requestFocusInIntegerEditor() {
    integerEditor.getField().requestFocus();
  }

  public void requestFocusInIntegerButtonEditor() {
    integerButtonEditor.getField().requestFocus();
  }

  /**
   * Searches right of the edited column first, then wraps from column 0 up to and including the
   * edited column. A result at or left of the edited column therefore means a wrap; -1 means no
   * cell in the row is editable.
   */
  private int getNextEditableColumn(int editedRow, int editedColumn, JTable editedTable) {
    for (int col = editedColumn + 1; col < editedTable.getColumnCount(); col++) {
      if (editedTable.isCellEditable(editedRow, col)) {
        return col;
      }
    }
    for (int col = 0; col <= editedColumn; col++) {
      if (editedTable.isCellEditable(editedRow, col)) {
        return col;
      }
    }

    return -1;
  }

  /**
   * Mirror of getNextEditableColumn: searches left first, then wraps from the last column down to
   * and including the edited column.
   */
  private int getPreviousEditableColumn(int editedRow, int editedColumn, JTable editedTable) {
    for (int col = editedColumn - 1; col >= 0; col--) {
      if (editedTable.isCellEditable(editedRow, col)) {
        return col;
      }
    }
    for (int col = editedTable.getColumnCount()-1; col >= editedColumn; col--) {
      if (editedTable.isCellEditable(editedRow, col)) {
        return col;
      }
    }

    return -1;
  }
  
  /**
   * Starts editing the cell, then chooses which editor gets focus by the column's class: Integer,
   * Float, or otherwise the button editor. Finally scrolls the cell into view.
   */
  private void handleFocus(int row, int column, JTable editedTable) {
    editedTable.editCellAt(row, column);
    if (editedTable.getColumnClass(column).equals(Integer.class)) {
      requestFocusInIntegerEditor();
    }
    else if (editedTable.getColumnClass(column).equals(Float.class)) {
      requestFocusInFloatEditor();
    }
    else {
      requestFocusInIntegerButtonEditor();
    }

    Rectangle cellRect = editedTable.getCellRect(row, column, true);
    editedTable.scrollRectToVisible(cellRect);
  }
  
  /**
   * Runs on a later event-queue pass, after the current edit event has finished. Example: with
   * editable columns 2, 3 and 5, tabbing from column 5 wraps to column 2 on the next row, and from
   * the last row back to row 0.
   */
  public void handleTab(final int editedRow, final int editedColumn, final JTable editedTable) {
    SwingUtilities.invokeLater(() -> {
        int column = getNextEditableColumn(editedRow, editedColumn, editedTable);
        int row = editedRow;
        if (column >= 0) {
          if (column <= editedColumn) {
            row = editedRow + 1;
            if (row == editedTable.getRowCount()) {
              row = 0;
            }
          }
          handleFocus(row, column, editedTable);
        }
      }
      );
  }
  
  /**
   * Example: with editable columns 2, 3 and 5, backward tab from column 2 wraps to column 5 on the
   * previous row, and from row 0 to the last row.
   */
  public void handleBackwardTab(final int editedRow, final int editedColumn, final JTable editedTable) {
    SwingUtilities.invokeLater(() -> {
        int column = getPreviousEditableColumn(editedRow, editedColumn, editedTable);
        int row = editedRow;
        if (column >= 0) {
          if (column >= editedColumn) {
            row = editedRow - 1;
            if (row < 0) {
              row = editedTable.getRowCount()-1;
            }
          }
          handleFocus(row, column, editedTable);
        }
      }
      );
  }
    
  /**
   * Built once and reused. Its actions work on whichever column currentColumn holds when they are
   * clicked, so they depend on maybeShowHeaderPopup having set it.
   */
  private void buildTheHeaderPopupMenu() {
    if (mHeaderPopup == null) {
      mHeaderPopup = new JPopupMenu();

      clearItem = new JMenuItem(LeonardoMessages.getString("cleanColumn"));
      clearItem.addActionListener(e -> {
          stopCellEditors();
          
          int rowCount = tableModel.getRowCount();

          for (int i = 0; i < rowCount; i++) {
            tableModel.setValueAt(null, i, currentColumn);
          }
        }
        );
      
      headerPropagateItem = new JMenuItem(LeonardoMessages.getString("propagate"));
      // Copies row 0's value into every other row of the current column.
      headerPropagateItem.addActionListener(e -> {
          stopCellEditors();
          
          int rowCount = tableModel.getRowCount();
          Object val = tableModel.getValueAt(0, currentColumn);
          for (int i = 1; i < rowCount; i++) {
            tableModel.setValueAt(val, i, currentColumn);
          }
        }
        );
      
      mHeaderPopup.add(clearItem);
      mHeaderPopup.add(headerPropagateItem);

      mHeaderPopup.addPopupMenuListener(new PopupMenuListener() {
          @Override
          public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Propagate needs more than one row, column 2 and no definitive flag. Clear needs at
            // least one row and is blocked only for column 2 while definitive, so columns 3 and 5
            // can still be cleared then.
            int rowCount = table.getRowCount();
            headerPropagateItem.setEnabled(rowCount > 1 &&
                                           currentColumn.intValue() == 2 &&
                                           !rentenverlaufDefinitivCheckBox.isSelected());

            boolean enableClearItem = rowCount > 0;
            if (currentColumn.intValue() == 2 && rentenverlaufDefinitivCheckBox.isSelected()) {
              enableClearItem = false;
            }
            
            clearItem.setEnabled(enableClearItem);
          }
          
          @Override
          public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
          
          @Override
          public void popupMenuCanceled(PopupMenuEvent e) { }
        }
        );
    }
  }
    
  /**
   * Single-item menu; the item is disabled while the pension course is marked definitive.
   */
  private void buildThePropagatePopupMenu() {
    if (propagatePopup == null) {
      propagatePopup = new JPopupMenu();

      propagateItem = new JMenuItem(LeonardoMessages.getString("propagate"));
      propagateItem.addActionListener(e -> doPropagateItemAction());

      propagatePopup.add(propagateItem);

      propagatePopup.addPopupMenuListener(new PopupMenuListener() {
          @Override
          public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            propagateItem.setEnabled(!rentenverlaufDefinitivCheckBox.isSelected());
          }
          
          @Override
          public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
          
          @Override
          public void popupMenuCanceled(PopupMenuEvent e) { }
        }
        );
    }
  }
  
  /**
   * For column 1, the column 2 value of the first selected row goes into column 2 of the other
   * selected rows; in column 1 the selection only marks the rows. Example: rows 2, 5 and 7
   * selected copy row 2's value into rows 5 and 7.
   */
  private void doPropagateItemAction() {
    stopCellEditors();
    
    int rowCount = tableModel.getRowCount();

    if (currentColumn.intValue() == 1) {
      // Copy the value of the first selected row into the other selected rows
      boolean hasValue = false;
      Object val = null;
      for (int i = 0; i < rowCount; i++) {
        if (table.isCellSelected(i, 1)) {
          if (!hasValue) {
            hasValue = true;
            val = tableModel.getValueAt(i, 2);
          }
          else {
            tableModel.setValueAt(val, i, 2);
          }
        }
      }
    }
    else {
      // For column 2, the clicked row's value is copied into every row below it; rows above keep
      // their values.
      Object val = tableModel.getValueAt(currentRow, currentColumn);
      for (int i = currentRow.intValue() + 1; i < rowCount; i++) {
        tableModel.setValueAt(val, i, currentColumn);
      }
    }
  }
  
  /**
   * Six column alignments and six format codes, one per printed column; only the third column has
   * a format code that differs from the rest.
   */
  protected RTFTableData getPrintTable() {  	
    RTFYearTableData                                  lTableData = 
      new RentenLoesungRTFYearTableData(tableModel, table);   
    int[]                                             lAlignments = {4, 4, 4, 4, 4, 4};
    lTableData.setColAligns(lAlignments);
    
    int[]                                             lFormats = {1, 1, 2, 1, 1, 1};
    lTableData.setColFormats(lFormats);
    return lTableData;
  }

  /**
   * Genugtuung counts as having data once the sum has been calculated; other categories need at
   * least one table row.
   */
  public boolean hasData() {
    if (isGenugtuung) {
      return genugtuungSumField.getValue() != null;
    }

    return tableModel.getRowCount() > 0;
  }
  
  /**
   * Can re-enable the import button even while the definitive flag is set, since
   * handleRentenverlaufDefinitiv only runs on toggle and load.
   */
  public void setCanImportData(boolean canImportData) {
    importButton.setEnabled(canImportData);
  }

  /**
   * The public setters fill the read-only genugtuung result fields; handleOk later stores whatever
   * they hold.
   */
  public void setGenugtuungYearValue(Integer value) {
    genugtuungYearRenteField.setValue(value);
  }

  public void setGenugtuungMonthValue(Integer value) {
    genugtuungMonthRenteField.setValue(value);
  }

  public void setGenugtuungZinsValue(Float value) {
    genugtuungZinsField.setValue(value);
  }

  public void setGenugtuungAlterAmRtValue(Integer value) {
    genugtuungAlterAmRtField.setValue(value);
  }

  public void setGenugtuungFactorValue(Float value) {
    genugtuungFactorField.setValue(value);
  }

  /**
   * Lets the caller read and set the end-age combo's preferred size.
   */
  public Dimension getEndAgeComboPreferredSize() {
    return endAgeCombo.getPreferredSize();
  }

  public void setEndAgeComboDimension(Dimension dim) {
    endAgeCombo.setPreferredSize(dim);
  }
  
}
