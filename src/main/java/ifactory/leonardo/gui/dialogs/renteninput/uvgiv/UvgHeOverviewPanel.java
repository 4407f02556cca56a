/*
 * Read-only counterpart of the editable overview: it builds an accuracy warning label, a pension
 * period table (its model built with the wizard only) and an additional-markers panel. initialize
 * builds these inside a titled BorderLayout panel but does not add them to it; the getters,
 * including getSouthPanel, expose them. updateFromPrefs reloads the stored markers into the
 * markers table model and passes each date to the wizard.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class UvgHeOverviewPanel extends JPanel {

  private static final int SP_HEIGHT = 210;
  private JScrollPane overviewPeriodsScrollPane;
  private UvgHeWizard rechner;
  private UvgHeOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;
  private JTable overviewTable;
  private JPanel overviewTablePanel;
  private UvgHeAdditionalMarkersPanel additionalMarkersPanel;
  private AdditionalMarkersTableModel additionalMarkersTableModel;
  private JLabel accuracyWarning;
  private ObjectSpaceManager manager;
  private JPanel accuracyWarningPanel;
  private JPanel southPanel;
  
  public UvgHeOverviewPanel(UvgHeWizard rechner, ObjectSpaceManager manager) {
    this.rechner = rechner;
    this.manager = manager;
    initialize();
  }

  private void initialize() {
    setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
    
    // The return values are ignored; the calls exist only to create the lazy components now.
    getAccuracyWarningPanel();    
    getOverviewTablePanel();   
    
    // The markers panel sits in the SOUTH slot of southPanel, and getSouthPanel returns it.
    southPanel = new JPanel(new BorderLayout()); 
    southPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);   
  }

  private JPanel getAccuracyWarningPanel() {
    if (accuracyWarningPanel == null) {
      accuracyWarningPanel = new JPanel(new BorderLayout());
      accuracyWarningPanel.add(getAccuracyWarning(), BorderLayout.CENTER); 
    }
    return accuracyWarningPanel;
  }

  private JLabel getAccuracyWarning() {
    if (accuracyWarning == null) {
      accuracyWarning = new JLabel(LeonardoMessages.getString("ivHeWizard.AccuracyWarning"));		
    }
    return accuracyWarning;
  }

  /**
   * The markers table model is created here too, so getAdditionalMarkersTableModel returns null
   * until this has run; initialize runs it during construction. The value 510 is passed to the
   * markers panel constructor.
   */
  public UvgHeAdditionalMarkersPanel getAdditionalMarkersPanel() {
    if (additionalMarkersPanel == null) {
      additionalMarkersTableModel = new AdditionalMarkersTableModel();
      additionalMarkersPanel = new UvgHeAdditionalMarkersPanel(rechner, additionalMarkersTableModel, 510);
    }
    return additionalMarkersPanel;
  }
  
  private JPanel getOverviewTablePanel() {
    if (overviewTablePanel == null) {
      overviewTablePanel = new JPanel(new BorderLayout());
      overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
    }
    return overviewTablePanel;
  }

  /**
   * Same setup as in the editable panel, but no custom editor is set for column 3 and the model is
   * built without the extra flag. Later calls return the pane already built.
   */
  protected JScrollPane getOverviewTable() {
    if (overviewPeriodsScrollPane == null) {
      overviewRentenPeriodsTableModel = new UvgHeOverviewRentenPeriodsTableModel(rechner);
      overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
      overviewPeriodsScrollPane = new JScrollPane(overviewTable);     
      overviewTable.setRowHeight(21);
        
      UvgHeRentenFloatRenderer floatRenderer = new UvgHeRentenFloatRenderer(rechner, true); 
      UvgHeRentenIntegerRenderer integerRenderer = new UvgHeRentenIntegerRenderer(rechner, true); 
      // Dates turn gray in read-only cells and never use the mandatory colour.
      overviewTable.setDefaultRenderer(Date.class, new UvgHeDateRenderer(rechner, true, false));        
      overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
      overviewTable.setDefaultRenderer(Float.class, floatRenderer);
        
      overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(2).setPreferredWidth(50);
      overviewTable.getColumnModel().getColumn(3).setPreferredWidth(90);
      overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);
      
      // The table asks for a 440 by SP_HEIGHT (210) pixel viewport; selection is off and column
      // order is locked, so the width settings keep their indexes.
      overviewTable.setPreferredScrollableViewportSize(new java.awt.Dimension(440, SP_HEIGHT));
    
      overviewTable.setRowSelectionAllowed(false);
      overviewTable.setColumnSelectionAllowed(false);
      overviewTable.setCellSelectionEnabled(false);
      overviewTable.getTableHeader().setReorderingAllowed(false);
    
      int colCount = overviewTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
    }
    return overviewPeriodsScrollPane;
  }
  
  public UvgHeOverviewRentenPeriodsTableModel getModel() {
    return overviewRentenPeriodsTableModel;
  }
  
  public JTable getTable() {
    return overviewTable;
  }

  public AdditionalMarkersTableModel getAdditionalMarkersTableModel() {
    return additionalMarkersTableModel;
  }

  /**
   * Each stored element must be a List with a Date at index 0 and a String comment at index 1. For
   * example, [[d1, "a"], [d2, "b"]] adds two rows and calls addAdditionalMarker twice, once with
   * d1 and once with d2.
   */
  public void updateFromPrefs() {
    // ------- Update additional markers panel from prefs
    
    NamedVector additionalMarkersVec = null;
    
    try {      
      additionalMarkersVec = (NamedVector) manager.findObject("uvgHeAdditionalMarkers");
    } catch (ObjectNotDeclaredError e) {}
 
    if (additionalMarkersVec != null) {
      // The model is cleared only when stored markers exist; if the object is undeclared, the
      // current rows stay as they are.
      additionalMarkersTableModel.clear();
      List<Object> value = (List) additionalMarkersVec.getValue();
      for (int i = 0 ; i < value.size() ; i++) {
        List<Object> vec = (List) value.get(i);
        Date date = (Date) vec.get(0);
        String comment = (String) vec.get(1);
        additionalMarkersTableModel.addRow(date, comment);
        rechner.addAdditionalMarker(date);
      }
    }
  }
  
  public JPanel getSouthPanel() {
    return southPanel;
  }
  
}
