/*
 * Builds a document-modal dialog in which the user picks which parts of a case go into a save or
 * send: scenarios and attachments through two check-list tables, plus notes, Bemerkungen,
 * Aufgaben, simplificator and, when licensed, mobiliar checkboxes. Every component is built lazily
 * by its getter, and the whole tree is assembled once during construction. updateFromPrefs then
 * wires OK and Cancel to the inherited controller and fills both tables from the case held in
 * fManager. The tables only exist after construction, and the models only after updateFromPrefs.
 * doTheSaveAs validates the file name, packs the choices into nested lists through
 * buildParamVector and getAttachmentsToRemove, and hands them to fManager as the "SAVE_AS"
 * command.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MobiliarMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.panellist.AttachmentsSaveAsModel;
import ifactory.leonardo.gui.panellist.ScenarioSaveAsModel;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAttachment;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

/**
 * Dialog to choose which parts of a case (scenarios, attachments, notes, remarks,
 * tasks, simplificator and mobiliar data) are saved or sent.
 */
public final class SaveAsDialog extends ObjectSpaceDialog implements ActionListener{

  /**
   * Preferred pixel width of column 0 in both tables. Column 1 is given 1600, so it takes nearly
   * all of the remaining width.
   */
  private static final int CHECKBOX_WIDTH = 50;
  /**
   * Each component field starts null and is built once by its getter. Code should go through the
   * getters, except where a null test on the field is the point.
   */
  private javax.swing.JPanel ivjAppPanel = null;
  private JButton ivjCancelButton = null;
  private javax.swing.JPanel ivjJDialogContentPane = null;
  private JButton ivjOKButton = null;

  private javax.swing.JPanel dialogButtonsPanel;
  private javax.swing.JPanel scenariosPanel;
  private javax.swing.JPanel attachmentsPanel;

  private javax.swing.JScrollPane ivjJScrollPane;
  private javax.swing.JScrollPane attachmentsScrollPane;
  private javax.swing.JCheckBox ivjnotescheckbox;
  private javax.swing.JCheckBox ivjBemerkungenCheckbox;
  private javax.swing.JCheckBox aufgabenCheckbox;
  private javax.swing.JCheckBox simplificatorCheckbox;
  private javax.swing.JPanel ivjNotesPanel;
  private javax.swing.JPanel ivjBemerkungenPanel;
  private javax.swing.JPanel simplificatorPanel;
  private javax.swing.JPanel aufgabenPanel;
  private javax.swing.JPanel mobiliarPanel;
  
  /**
   * Null until initializeScenariosModel runs from updateFromPrefs. buildParamVector reads it
   * whenever mAlwaysSaveAll is false.
   */
  private ScenarioSaveAsModel scenarioModel;
  /**
   * Null until initializeAttachmentsModel runs. getAttachmentsToRemove reads it only when
   * mAlwaysSaveAll is false.
   */
  private AttachmentsSaveAsModel attachmentsModel;
  
  private javax.swing.JLabel scenariosLabel;
  private javax.swing.JLabel attachmentsLabel;
  /**
   * Written by processCommand: false after "OK", true after any other command.
   */
  private boolean aborted = false;
  /**
   * When true, buildParamVector ignores the checkboxes and the scenario selection, and
   * getAttachmentsToRemove returns an empty list.
   */
  private boolean mAlwaysSaveAll;
  /**
   * Created as a side effect of getJScrollPane, so it is non-null once the constructor's
   * initialize has run.
   */
  private javax.swing.JTable scenariosTable;
  private javax.swing.JTable attachmentsTable;
  private JCheckBox mobiliarCheckbox;

  /**
   * Passed through unchanged as element 2 of the list built by buildParamVector.
   */
  private boolean doLeoFileWarning;

  private javax.swing.JPanel scenariosButtonsPanel;

  private javax.swing.JPanel attachmentsButtonsPanel;

  /**
   * Builds the full component tree straight away; no owner is passed to the superclass.
   */
  public SaveAsDialog(){
    initialize();
  }


  /**
   * The flags are stored after this(owner) has already run initialize. That order is harmless
   * because neither flag is read during construction, only later when the parameters are built.
   */
  public SaveAsDialog(Frame owner, boolean alwaysSaveAll, boolean doLeoFileWarning){
    this(owner);
    this.mAlwaysSaveAll = alwaysSaveAll;
    this.doLeoFileWarning = doLeoFileWarning;
  }
  
  public SaveAsDialog(Frame owner){
    super(owner);
    initialize();
  }


  /**
   * Switches the texts to the send wording; states and layout stay unchanged. The mobiliar text is
   * set only when licensed, because otherwise its panel is never added to the dialog.
   */
  public void setSendCaseTitles(){
    setTitle(DocWindowMessages.getString("sendcase.title"));
    getScenariosLabel().setText(DocWindowMessages.getString("sendcase.scenariotext"));
    getnotescheckbox().setText(DocWindowMessages.getString("sendcase.notestext"));
    getBemerkungenCheckbox().setText(DocWindowMessages.getString("sendcase.bemerkungentext"));
    getSimplificatorCheckbox().setText(DocWindowMessages.getString("sendcase.simplificatortext"));
    getAufgabenCheckbox().setText(DocWindowMessages.getString("sendcase.aufgabentext"));
    getAttachmentsLabel().setText(DocWindowMessages.getString("sendcase.attachmentstext"));
    if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
	    getMobiliarCheckbox().setText(MobiliarMessages.getString("sendcase.mobiliartext"));
    }

  };

  /**
   * Turns any action event sent to this listener into a programmatic click on OK, so it runs
   * whatever listeners OK has at that moment.
   */
  public void actionPerformed(ActionEvent ev){
    getOKButton().doClick();
  }

  
  /**
   * Returns [aufgaben, bemerkungen, doLeoFileWarning, absPath, notes, mobiliar, scenarios to
   * remove...]. For example, with selective saving, only notes ticked and one scenario X
   * deselected, the result is [false, false, w, path, true, false, X]. Selective mode requires
   * scenarioModel to be initialized.
   */
  public List<Object> buildParamVector(String absPath){
    List<Object> lParamVector;

    // The scenarios-to-remove list is the base, and every insertion below goes to index 0, so the
    // scenarios end up at the tail.
    if(!mAlwaysSaveAll) {
	    lParamVector = scenarioModel.getScenariosToRemove();
	    // Inserted before notes, so after both insertions notes precede mobiliar. When unlicensed,
	    // the checkbox is created here unticked and yields false.
	    lParamVector.add(0, getMobiliarCheckbox().isSelected());
	    lParamVector.add(0, getnotescheckbox().isSelected());
    } else {
	    // Save-all mode: notes are always true, mobiliar follows the licence, and no scenarios are
	    // appended.
	    lParamVector = new ArrayList<Object>();
	    lParamVector.add(true);
	    lParamVector.add(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR));
    }

    // Each add(0, ...) prepends, so the last value inserted ends up first. After these four calls,
    // aufgaben comes first and absPath sits at index 3.
    lParamVector.add(0, absPath);
    lParamVector.add(0, doLeoFileWarning);
    // In save-all mode the checkbox is ignored and the value is true even if the box is unticked
    // or hidden.
    lParamVector.add(0, mAlwaysSaveAll || getBemerkungenCheckbox().isSelected());
    lParamVector.add(0, mAlwaysSaveAll || getAufgabenCheckbox().isSelected());
    return lParamVector;
  }

  /**
   * Null is invalid, and so is any name made only of whitespace. For example, "  " gives false and
   * " a" gives true.
   */
  public boolean dateiNameIsValid(String name){
    if(name == null) return false;
    else return ! isTrimmedStringEmpty(name);
  }
  
  /**
   * Detaches the listeners that updateFromPrefs attached, before the superclass tears down the
   * rest. Nothing is removed when there is no controller.
   */
  public void disconnectFromModel(){
    if(fController != null){
      getOKButton().removeActionListener(fController);
      getCancelButton().removeActionListener(fController);
    }
    super.disconnectFromModel();
  }

  /**
   * Checks the name against the cases known to the application, not against the file system.
   */
  public boolean fileExists(String name)
  {
    LeonardoApplication lApp = fManager.getLeonardoApplication();
    return lApp.caseExists(name);
  }
  
  /**
   * Returns the AppPanel property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getAppPanel()
  {
    // Stacks one full-width row per section: 0 scenarios, 1 attachments, 2 notes, 3 Bemerkungen, 4
    // mobiliar (licensed only), 5 simplificator, 6 Aufgaben, 7 buttons.
    if(ivjAppPanel == null) {
      ivjAppPanel = new javax.swing.JPanel();
      ivjAppPanel.setName("AppPanel");
      ivjAppPanel.setLayout(new java.awt.GridBagLayout());
      ivjAppPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));

      java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
      constraintsJPanel2.gridx = 0;
      constraintsJPanel2.gridy = 0;
      constraintsJPanel2.gridwidth = 3;
      constraintsJPanel2.fill = java.awt.GridBagConstraints.BOTH;
      // Only the scenario and attachment rows have weighty, so they share any extra height while
      // the checkbox rows keep their preferred height.
      constraintsJPanel2.weighty =1.0;
      constraintsJPanel2.insets = new java.awt.Insets(12, 12, 4, 12);
      ivjAppPanel.add(getScenariosPanel(), constraintsJPanel2);


      java.awt.GridBagConstraints constraintsAttachments = new java.awt.GridBagConstraints();
      constraintsAttachments.gridx = 0;
      constraintsAttachments.gridy = 1;
      constraintsAttachments.gridwidth = 3;
      constraintsAttachments.fill = java.awt.GridBagConstraints.BOTH;
      constraintsAttachments.weighty =1.0;
      constraintsAttachments.insets = new java.awt.Insets(10, 12, 4, 12);
      ivjAppPanel.add(getAttachmentsPanel(), constraintsAttachments);

      java.awt.GridBagConstraints constraintsNotesPanel = new java.awt.GridBagConstraints();
      constraintsNotesPanel.gridx = 0;
      constraintsNotesPanel.gridy = 2;
      constraintsNotesPanel.gridwidth = 3;
      constraintsNotesPanel.fill = java.awt.GridBagConstraints.BOTH;
      constraintsNotesPanel.insets = new java.awt.Insets(9, 12, 4, 12);
      ivjAppPanel.add(getNotesPanel(), constraintsNotesPanel);


      java.awt.GridBagConstraints constraintsBemerkungenPanel = new java.awt.GridBagConstraints();
      constraintsBemerkungenPanel.gridx = 0;
      constraintsBemerkungenPanel.gridy = 3;
      constraintsBemerkungenPanel.gridwidth = 3;
      constraintsBemerkungenPanel.fill = java.awt.GridBagConstraints.BOTH;
      constraintsBemerkungenPanel.insets = new java.awt.Insets(9, 12, 4, 12);
      ivjAppPanel.add(getBemerkungenPanel(), constraintsBemerkungenPanel);

      // Reuses the notes constraints object. GridBagLayout keeps its own copy when a component is
      // added, so changing gridy and insets here does not move the notes panel.
      if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
	      constraintsNotesPanel.gridy = 4;
	      constraintsNotesPanel.insets = new java.awt.Insets(0, 12, 4, 12);
	      ivjAppPanel.add(getMobiliarPanel(), constraintsNotesPanel);
      }

      java.awt.GridBagConstraints constraintsSimplificatorPanel = new java.awt.GridBagConstraints();
      constraintsSimplificatorPanel.gridx = 0;
      // When mobiliar is unlicensed, row 4 holds nothing and gets zero height in GridBagLayout, so
      // no gap appears.
      constraintsSimplificatorPanel.gridy = 5;
      constraintsSimplificatorPanel.gridwidth = 3;
      constraintsSimplificatorPanel.fill = java.awt.GridBagConstraints.BOTH;
      constraintsSimplificatorPanel.insets = new java.awt.Insets(9, 12, 4, 12);
      ivjAppPanel.add(getSimplificatorPanel(), constraintsSimplificatorPanel);

      java.awt.GridBagConstraints constraintsAufgabenPanel = new java.awt.GridBagConstraints();
      constraintsAufgabenPanel.gridx = 0;
      constraintsAufgabenPanel.gridy = 6;
      constraintsAufgabenPanel.gridwidth = 3;
      constraintsAufgabenPanel.fill = java.awt.GridBagConstraints.BOTH;
      constraintsAufgabenPanel.insets = new java.awt.Insets(9, 12, 4, 12);
      ivjAppPanel.add(getAufgabenPanel(), constraintsAufgabenPanel);

      java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
      constraintsJPanel1.gridx = 0;
      constraintsJPanel1.gridy = 7;
      constraintsJPanel1.gridwidth = 3;
      // Not filled, so the buttons keep their preferred size in the bottom-right corner.
      constraintsJPanel1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
      constraintsJPanel1.insets = new java.awt.Insets(18, 4, 12, 12);
      ivjAppPanel.add(getDialogButtonPanel(), constraintsJPanel1);
    }
    return ivjAppPanel;
  }
  /**
   * Returns the CancelButton property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getCancelButton()
  {
    if(ivjCancelButton == null) {
      ivjCancelButton = new JButton();
      ivjCancelButton.setName("CancelButton");
      ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
      // Any command other than "OK" reaching processCommand marks the dialog as aborted.
      ivjCancelButton.setActionCommand("CANCEL");
    }
    return ivjCancelButton;
  }
  /**
   * Returns the JDialogContentPane property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJDialogContentPane()
  {
    if(ivjJDialogContentPane == null) {
      ivjJDialogContentPane = new javax.swing.JPanel();
      ivjJDialogContentPane.setName("JDialogContentPane");
      ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
      // Asking for the app panel here is what builds the entire component tree.
      ivjJDialogContentPane.add(getAppPanel(), java.awt.BorderLayout.CENTER);
    }
    return ivjJDialogContentPane;
  }

  private javax.swing.JLabel getScenariosLabel()
  {
    if(scenariosLabel == null) {
      scenariosLabel = new javax.swing.JLabel();
      scenariosLabel.setName("scenariosLabel");
      scenariosLabel.setText(DocWindowMessages.getString("saveas.scenariotext"));
    }
    return scenariosLabel;
  }

  private javax.swing.JLabel getAttachmentsLabel()
  {
    if(attachmentsLabel == null) {
      attachmentsLabel = new javax.swing.JLabel();
      attachmentsLabel.setName("attachmentsLabel");
      attachmentsLabel.setText(DocWindowMessages.getString("saveas.attachmentsText"));
    }
    return attachmentsLabel;
  }

  /**
   * Returns the panel which contains OK and Cancel buttons.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getDialogButtonPanel(){
    if(dialogButtonsPanel == null){
      dialogButtonsPanel = new javax.swing.JPanel();
      dialogButtonsPanel.setName("dialogButtonsPanel");
      dialogButtonsPanel.setLayout(getJPanel1GridLayout());
      // GridLayout ignores the name passed as the constraint; placement follows the order of
      // adding, so OK sits left of Cancel.
      dialogButtonsPanel.add(getOKButton(), getOKButton().getName());
      dialogButtonsPanel.add(getCancelButton());
    }
    return dialogButtonsPanel;
  }
  /**
   * Returns a new two-column grid layout for the dialog buttons.
   * @return java.awt.GridLayout
   */
  private java.awt.GridLayout getJPanel1GridLayout(){
    // A new layout is made on each call, and only getDialogButtonPanel uses it. The default
    // GridLayout has one row, and with a non-zero row count the column setting does not limit
    // placement, so the buttons sit side by side with a 2-pixel gap.
    java.awt.GridLayout ivjJPanel1GridLayout = new java.awt.GridLayout();
    ivjJPanel1GridLayout.setHgap(2);
    ivjJPanel1GridLayout.setColumns(2);
    return ivjJPanel1GridLayout;
  }
  /**
   * Returns the panel which contains the scenario table and its selection buttons.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getScenariosPanel(){
    if(scenariosPanel == null){
      scenariosPanel = new javax.swing.JPanel();
      scenariosPanel.setName("scenariosPanel");
      // Label in row 0, table in row 1 (the only part that stretches), select and deselect buttons
      // right-aligned in row 2.
      scenariosPanel.setLayout(new java.awt.GridBagLayout());


      java.awt.GridBagConstraints constraintsJScrollPane = new java.awt.GridBagConstraints();

      java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
      constraintsJLabel1.gridx = 0;
      constraintsJLabel1.gridy = 0;
      constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel1.insets = new java.awt.Insets(0, 12, 4, 4);
      scenariosPanel.add(getScenariosLabel(), constraintsJLabel1);

      constraintsJScrollPane.gridx = 0;
      constraintsJScrollPane.gridy = 1;
      constraintsJScrollPane.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJScrollPane.weightx = 1.0;
      constraintsJScrollPane.weighty = 1.0;
      constraintsJScrollPane.insets = new java.awt.Insets(0, 12, 0, 12);
      scenariosPanel.add(getJScrollPane(), constraintsJScrollPane);
      
      java.awt.GridBagConstraints constraintsButtons = new java.awt.GridBagConstraints();
      constraintsButtons.gridx = 0;
      constraintsButtons.gridy = 2;
      constraintsButtons.anchor = java.awt.GridBagConstraints.EAST;
      constraintsButtons.insets = new java.awt.Insets(0, 12, 4, 4);
      scenariosPanel.add(getScenariosButtonsPanel(), constraintsButtons);
    }
    return scenariosPanel;
  }


  private javax.swing.JPanel getScenariosButtonsPanel(){
      if(scenariosButtonsPanel == null) {
	  scenariosButtonsPanel = new javax.swing.JPanel(new java.awt.FlowLayout(FlowLayout.RIGHT));
	  JButton b;
	  b = new JButton(LeonardoMessages.getString("selectAllButton"));
	  // The lambda reads scenarioModel when clicked rather than when built, so the panel can exist
	  // before the model is created.
	  b.addActionListener(e -> scenarioModel.selectAll());
	  scenariosButtonsPanel.add(b);
	  b = new JButton(LeonardoMessages.getString("deselectAllButton"));
	  b.addActionListener(e -> scenarioModel.deselectAll());
	  scenariosButtonsPanel.add(b);
      }
      return scenariosButtonsPanel;
  }

  private javax.swing.JPanel getAttachmentsButtonsPanel(){
      if(attachmentsButtonsPanel == null) {
	  attachmentsButtonsPanel = new javax.swing.JPanel(new java.awt.FlowLayout(FlowLayout.RIGHT));
	  JButton b;
	  b = new JButton(LeonardoMessages.getString("selectAllButton"));
	  // The lambda reads attachmentsModel when clicked, so the panel can be built before
	  // initializeAttachmentsModel runs.
	  b.addActionListener(e -> attachmentsModel.selectAll());
	  attachmentsButtonsPanel.add(b);
	  b = new JButton(LeonardoMessages.getString("deselectAllButton"));
	  b.addActionListener(e -> attachmentsModel.deselectAll());
	  attachmentsButtonsPanel.add(b);
      }
      return attachmentsButtonsPanel;
  }

  private javax.swing.JPanel getAttachmentsPanel(){
    // Same three-row layout as the scenarios panel: label, stretching table, then right-aligned
    // buttons.
    if(attachmentsPanel == null){
      attachmentsPanel = new javax.swing.JPanel();
      attachmentsPanel.setName("attachmentsPanel");
      attachmentsPanel.setLayout(new java.awt.GridBagLayout());

      java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
      constraintsJLabel1.gridx = 0;
      constraintsJLabel1.gridy = 0;
      constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel1.insets = new java.awt.Insets(0, 12, 4, 4);
      attachmentsPanel.add(getAttachmentsLabel(), constraintsJLabel1);

      java.awt.GridBagConstraints constraintsJScrollPane = new java.awt.GridBagConstraints();
      constraintsJScrollPane.gridx = 0;
      constraintsJScrollPane.gridy = 1;
      constraintsJScrollPane.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJScrollPane.weightx = 1.0;
      constraintsJScrollPane.weighty = 1.0;
      constraintsJScrollPane.insets = new java.awt.Insets(0, 12, 0, 12);
      attachmentsPanel.add(getAttachmentsScrollPane(), constraintsJScrollPane);

      java.awt.GridBagConstraints constraintsButtons = new java.awt.GridBagConstraints();
      constraintsButtons.gridx = 0;
      constraintsButtons.gridy = 2;
      constraintsButtons.anchor = java.awt.GridBagConstraints.EAST;
      constraintsButtons.insets = new java.awt.Insets(0, 12, 4, 4);
      attachmentsPanel.add(getAttachmentsButtonsPanel(), constraintsButtons);
    }

    return attachmentsPanel;
  }

  /**
   * Returns the JScrollPane property value.
   *
   * @return javax.swing.JScrollPane
   */
  private javax.swing.JScrollPane getJScrollPane()
  {
    if(ivjJScrollPane == null) {
      scenariosTable = new TooltipTable();
      ivjJScrollPane = new javax.swing.JScrollPane(scenariosTable);
      ivjJScrollPane.setName("JScrollPane");
      // A 60-pixel viewport with 21-pixel rows shows just under three rows before scrolling
      // starts.
      scenariosTable.setPreferredScrollableViewportSize(new java.awt.Dimension(350, 60));
      scenariosTable.setRowHeight(21);
      scenariosTable.setShowGrid(false);
      // Paints the area below the last row white as well, instead of the panel background.
      ivjJScrollPane.getViewport().setBackground(Color.WHITE);
    }
    return ivjJScrollPane;
  }
  
  /**
   * Returns the attachments JScrollPane property value.
   *
   * @return javax.swing.JScrollPane
   */
  private javax.swing.JScrollPane getAttachmentsScrollPane()
  {
    if(attachmentsScrollPane == null) {
      // Same sizing as the scenarios table: about three rows of 21 pixels visible in a 350x60
      // viewport.
      attachmentsTable = new TooltipTable();
      attachmentsScrollPane = new javax.swing.JScrollPane(attachmentsTable);
      attachmentsScrollPane.setName("attachmentsScrollPane");
      attachmentsTable.setPreferredScrollableViewportSize(new java.awt.Dimension(350, 60));
      attachmentsTable.setShowGrid(false);
      attachmentsTable.setRowHeight(21);
      attachmentsScrollPane.getViewport().setBackground(Color.WHITE);
    }
    return attachmentsScrollPane;
  }
  /**
   * Returns the 'notes' checkbox property value.
   * 
   * @return javax.swing.JCheckBox
   */
  private javax.swing.JCheckBox getnotescheckbox(){
    if(ivjnotescheckbox == null){
      ivjnotescheckbox = new javax.swing.JCheckBox();
      ivjnotescheckbox.setName("notescheckbox");
      // Starts unticked, so in selective mode notes are left out unless the user ticks them.
      ivjnotescheckbox.setText(DocWindowMessages.getString("saveas.notestext"));
    }
    return ivjnotescheckbox;
  }

  /**
   * Returns the 'Bemerkungen' checkbox property value.
   * 
   * @return javax.swing.JCheckBox
   */
  private javax.swing.JCheckBox getBemerkungenCheckbox(){
    if(ivjBemerkungenCheckbox == null){
      ivjBemerkungenCheckbox = new javax.swing.JCheckBox();
      ivjBemerkungenCheckbox.setName("bemerkungenCheckbox");
      // Starts unticked. The value is ignored in save-all mode, where Bemerkungen are always
      // included.
      ivjBemerkungenCheckbox.setText(DocWindowMessages.getString("saveas.bemerkungentext"));
    }
    return ivjBemerkungenCheckbox;
  }
  
  /**
   * Returns the 'Aufgaben' checkbox property value.
   * 
   * @return javax.swing.JCheckBox
   */
  private javax.swing.JCheckBox getAufgabenCheckbox(){
    if(aufgabenCheckbox == null){
      aufgabenCheckbox = new javax.swing.JCheckBox();
      aufgabenCheckbox.setName("aufgabenCheckbox");
      // Starts unticked. The value is ignored in save-all mode, where Aufgaben are always
      // included.
      aufgabenCheckbox.setText(DocWindowMessages.getString("saveas.aufgabentext"));
    }
    return aufgabenCheckbox;
  }

  private javax.swing.JCheckBox getSimplificatorCheckbox(){
    if (simplificatorCheckbox == null){
      simplificatorCheckbox = new javax.swing.JCheckBox();
      simplificatorCheckbox.setName("checkbox");
      simplificatorCheckbox.setText(DocWindowMessages.getString("saveas.simplificatortext"));
      // Starts ticked. It is only consulted when the case kind is 0; every other kind sends
      // simplificator data regardless.
      simplificatorCheckbox.setSelected(true);
    }
    return simplificatorCheckbox;
  }

  private javax.swing.JCheckBox getMobiliarCheckbox() {
    if (mobiliarCheckbox == null) {
      mobiliarCheckbox = new javax.swing.JCheckBox();
      mobiliarCheckbox.setName("mobiliarcheckbox");
      // This getter can run even when mobiliar is unlicensed, from buildParamVector or
      // setSendCaseTitles. The box then exists outside the layout and stays unticked.
      mobiliarCheckbox.setText(MobiliarMessages.getString("saveas.mobiliartext"));
    }
    return mobiliarCheckbox;

  }

  /**
   * Returns the NotesPanel property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getNotesPanel()
  {
    if(ivjNotesPanel == null) {
      ivjNotesPanel = new javax.swing.JPanel();
      ivjNotesPanel.setName("NotesPanel");
      // Each single-checkbox panel gives its box weightx 1 with a WEST anchor, so the box hugs the
      // left edge with a 9-pixel indent.
      ivjNotesPanel.setLayout(new java.awt.GridBagLayout());

      java.awt.GridBagConstraints constraintsnotescheckbox = new java.awt.GridBagConstraints();
      constraintsnotescheckbox.gridx = 0;
      constraintsnotescheckbox.gridy = 0;
      constraintsnotescheckbox.anchor = java.awt.GridBagConstraints.WEST;
      constraintsnotescheckbox.weightx = 1.0;
      constraintsnotescheckbox.insets = new java.awt.Insets(0, 9, 0, 0);
      ivjNotesPanel.add(getnotescheckbox(), constraintsnotescheckbox);
    }
    return ivjNotesPanel;
  }

  /**
   * Returns the BemerkungenPanel property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getBemerkungenPanel()
  {
    if(ivjBemerkungenPanel == null) {
      ivjBemerkungenPanel = new javax.swing.JPanel();
      ivjBemerkungenPanel.setName("BemerkungenPanel");
      ivjBemerkungenPanel.setLayout(new java.awt.GridBagLayout());

      java.awt.GridBagConstraints constraintsBemerkungenCheckbox = new java.awt.GridBagConstraints();
      constraintsBemerkungenCheckbox.gridx = 0;
      constraintsBemerkungenCheckbox.gridy = 0;
      constraintsBemerkungenCheckbox.anchor = java.awt.GridBagConstraints.WEST;
      constraintsBemerkungenCheckbox.weightx = 1.0;
      constraintsBemerkungenCheckbox.insets = new java.awt.Insets(0, 9, 0, 0);
      ivjBemerkungenPanel.add(getBemerkungenCheckbox(), constraintsBemerkungenCheckbox);
    }
    return ivjBemerkungenPanel;
  }

  /**
   * Returns the SimplificatorPanel property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getSimplificatorPanel()
  {
    if(simplificatorPanel == null) {
      simplificatorPanel = new javax.swing.JPanel();
      simplificatorPanel.setName("SimplificatorPanel");
      simplificatorPanel.setLayout(new java.awt.GridBagLayout());
      
      java.awt.GridBagConstraints constraintsSimplificatorCheckbox = new java.awt.GridBagConstraints();
      constraintsSimplificatorCheckbox.gridx = 0;
      constraintsSimplificatorCheckbox.gridy = 0;
      constraintsSimplificatorCheckbox.anchor = java.awt.GridBagConstraints.WEST;
      constraintsSimplificatorCheckbox.weightx = 1.0;
      constraintsSimplificatorCheckbox.insets = new java.awt.Insets(0, 9, 0, 0);
      simplificatorPanel.add(getSimplificatorCheckbox(), constraintsSimplificatorCheckbox);
    }
    return simplificatorPanel;
  }
  /**
   * Returns the AufgabenPanel property value.
   *
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getAufgabenPanel()
  {
    if(aufgabenPanel == null) {
      aufgabenPanel = new javax.swing.JPanel();
      aufgabenPanel.setName("AufgabenPanel");
      aufgabenPanel.setLayout(new java.awt.GridBagLayout());
      
      java.awt.GridBagConstraints constraintsAufgabenCheckbox = new java.awt.GridBagConstraints();
      constraintsAufgabenCheckbox.gridx = 0;
      constraintsAufgabenCheckbox.gridy = 0;
      constraintsAufgabenCheckbox.anchor = java.awt.GridBagConstraints.WEST;
      constraintsAufgabenCheckbox.weightx = 1.0;
      constraintsAufgabenCheckbox.insets = new java.awt.Insets(0, 9, 0, 0);
      aufgabenPanel.add(getAufgabenCheckbox(), constraintsAufgabenCheckbox);
    }
    return aufgabenPanel;
  }
  

  private javax.swing.JPanel getMobiliarPanel() {
    // Only getAppPanel calls this, and only when mobiliar is licensed. Otherwise the field stays
    // null, which hideMobiliarData relies on.
    if(mobiliarPanel == null) {
      mobiliarPanel = new javax.swing.JPanel();
      mobiliarPanel.setName("MobiliarPanel");
      mobiliarPanel.setLayout(new java.awt.GridBagLayout());

      java.awt.GridBagConstraints constraintscheckbox = new java.awt.GridBagConstraints();
      constraintscheckbox.gridx = 0;
      constraintscheckbox.gridy = 0;
      constraintscheckbox.anchor = java.awt.GridBagConstraints.WEST;
      constraintscheckbox.weightx = 1.0;
      constraintscheckbox.insets = new java.awt.Insets(0, 9, 0, 0);
      mobiliarPanel.add(getMobiliarCheckbox(), constraintscheckbox);

    }
     return mobiliarPanel;
  }

  /**
   * Returns the OKButton property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getOKButton()
  {
    if(ivjOKButton == null) {
      ivjOKButton = new JButton();
      ivjOKButton.setName("OKButton");
      ivjOKButton.setText(DialogMessages.getString("common.ok"));
      // "OK" is the exact string that processCommand tests to close the dialog without aborting.
      ivjOKButton.setActionCommand("OK");
    }
    return ivjOKButton;
  }
  
  /**
	 * Handle exception for display.
	 *
	 * @param exception the exception
	 */
	private void handleException(Throwable exception)
  {

    // Shows the full error details in an alert relative to the owner frame.
    LeoAlert.verboseInternalError(getOwnerFrame(), exception);
  }
  /**
   * Initializes the dialog.
   */
  private void initialize()
  {

    setName("DocumentKindDialog");
    setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
    setTitle(DocWindowMessages.getString("saveas.title"));
    // setModal(true) is immediately narrowed to DOCUMENT_MODAL, which blocks only windows in the
    // owner's document hierarchy, not the whole application.
    setModal(true);
    setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    setResizable(true);
    setContentPane(getJDialogContentPane());
    // Packing first gives the dialog its final size, so centering places it correctly.
    pack();
    center(getOwnerFrame());
  }

@Override
public void pack() {
	super.pack();
	// After the current event has been handled, the packed size becomes the minimum, so a
	// resizable dialog can grow but never shrink below its initial layout.
	SwingUtilities.invokeLater(()->setMinimumSize(this.getSize()));
}
  /**
   * Hides the scenarios panel.
   */
  public void hideScenarios(){
    // Hiding only affects display. buildParamVector still reads the scenario model, and the other
    // hide methods likewise leave each hidden checkbox's current value in the parameters.
    getScenariosPanel().setVisible(false);
  }
  /**
   * Hides the notes panel.
   */
  public void hideNotes(){
    getNotesPanel().setVisible(false);
  }
  
  /**
   * Hides the Aufgaben panel.
   */
  public void hideAufgaben(){
    getAufgabenPanel().setVisible(false);
  }
  
  /**
   * Hides the Bemerkungen panel.
   */
  public void hideBemerkungen(){
    getBemerkungenPanel().setVisible(false);
  }
  
  /**
   * Hides the attachments panel.
   */
  public void hideAttachments(){
    getAttachmentsPanel().setVisible(false);
  }
  
  /**
   * Hides the mobiliar panel, if it was created.
   */
  public void hideMobiliarData(){
	  // The panel exists only when mobiliar is licensed, hence the null test instead of the lazy
	  // getter.
	  if(mobiliarPanel != null){
      mobiliarPanel.setVisible(false);
    }
  }
  
  public void initializeScenariosModel(){
    // Requires fManager to be a LeonardoCase and the table to exist already from construction.
    scenarioModel = new ScenarioSaveAsModel((LeonardoCase)fManager);
    scenariosTable.setModel(scenarioModel);
    scenariosTable.getColumnModel().getColumn(0).setPreferredWidth(CHECKBOX_WIDTH);
    scenariosTable.getColumnModel().getColumn(1).setPreferredWidth(1600);
    scenariosTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent e) {
        // A click below the last row yields -1 from rowAtPoint, which is passed to the model
        // unchanged.
        int row = scenariosTable.rowAtPoint(new Point(e.getX(), e.getY()));
        scenarioModel.toggleScenarioSelection(row);
      }
    });    
    scenariosTable.getColumnModel().getColumn(1).setCellRenderer(new LeonardoTableRenderer());

    // With every kind of selection off, a click only toggles the model's check state and never
    // highlights a row.
    scenariosTable.setRowSelectionAllowed(false);
    scenariosTable.setColumnSelectionAllowed(false);
    scenariosTable.setCellSelectionEnabled(false);
    scenariosTable.getTableHeader().setReorderingAllowed(false);

    // Starts with every scenario selected, so by default none is removed.
    scenarioModel.selectAll();
  
  }

  public void initializeAttachmentsModel(){
    // Mirrors initializeScenariosModel, but column 1 uses AttachmentRenderer instead of
    // LeonardoTableRenderer.
    attachmentsModel = new AttachmentsSaveAsModel((LeonardoCase)fManager);
    attachmentsTable.setModel(attachmentsModel);
    attachmentsTable.getColumnModel().getColumn(0).setPreferredWidth(CHECKBOX_WIDTH);
    attachmentsTable.getColumnModel().getColumn(1).setPreferredWidth(1600);
    attachmentsTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent e) {
        int row = attachmentsTable.rowAtPoint(new Point(e.getX(), e.getY()));
        attachmentsModel.toggleAttachmentsSelection(row);
      }
    });

    attachmentsTable.getColumnModel().getColumn(1).setCellRenderer(new AttachmentRenderer());
    attachmentsTable.setRowSelectionAllowed(false);
    attachmentsTable.setColumnSelectionAllowed(false);
    attachmentsTable.setCellSelectionEnabled(false);
    attachmentsTable.getTableHeader().setReorderingAllowed(false);

    // Starts with every attachment selected, so by default the removal list is empty.
    attachmentsModel.selectAll();
  
  }

  /**
   * Returns whether the dialog was aborted.
   * @return boolean
   */
  public boolean isAborted(){
    return aborted;
  }

  /**
   * Saves the case under the given file with the selected parts.
   */
  public void doTheSaveAs(File file){
    // Strips at most one extension before validating. For example, "a.leo" becomes "a", "b.leon"
    // becomes "b" and "c.leo.leon" becomes "c.leo". ".leon" never matches the ".leo" test, so the
    // order of the two tests does not matter.
    String fileName = file.getName();
    
      if(fileName.endsWith(".leo")){
        int len = fileName.length();
        fileName = fileName.substring(0, len - ".leo".length());
      }
      else if(fileName.endsWith(".leon")){
        int len = fileName.length();
        fileName = fileName.substring(0, len - ".leon".length());
      }
      // An illegal name shows an alert and returns without saving. The stripped name is used only
      // for this check; the parameters carry the full absolute path, extension included.
      if (!LeonardoApplication.checkFilename(fileName)){
        LeoAlert.showIllegalCasenameAlert(this.getParent(),fileName);
        return ;
      }


      try{
        List<Object> vec = this.buildParamVector(file.getAbsolutePath());
        List<NamedAttachment> attachmentsToRemove = getAttachmentsToRemove();
        
        
        // Builds the command parameter [paramVector, attachmentsToRemove, sendSimplificator].
        List<Object> wrapVec = new ArrayList<Object>();
        wrapVec.add(vec);
        wrapVec.add(attachmentsToRemove);

        boolean invalidity = fManager.getCaseKind() == 0;
        
        // The flag is true for every case kind except 0; for kind 0 it follows the simplificator
        // checkbox. isSendSimplificatorData applies the same rule.
        wrapVec.add(!invalidity || getSimplificatorCheckbox().isSelected());
        // The owner frame is passed only when it is a DocumentWindow, otherwise null.
        this.fManager.processCommand(
                                     (getOwnerFrame() instanceof DocumentWindow) ?getOwnerFrame(): null,
                                     "SAVE_AS", wrapVec);
      }
      catch(Exception e){
        // Any exception while building or running the command ends in an internal-error alert
        // instead of propagating.
        handleException(e);
      }
  }

  public void processCommand(String command, Object param){
    // "OK" closes the dialog and returns without reaching the superclass. Every other command
    // marks the dialog aborted and is passed up.
    if(command.equals("OK")){
      dispose();
      aborted = false;
      return;
    }
    else
    aborted = true;
    super.processCommand(command, param);
    
  }

  public void updateFromPrefs(){
    super.updateFromPrefs();

    // Enter anywhere in the dialog triggers OK. These listeners are the ones disconnectFromModel
    // later removes.
    getRootPane().setDefaultButton(getOKButton());
    getOKButton().addActionListener(fController);
    getCancelButton().addActionListener(fController);

    // Case kind 1 hides the simplificator option, but the kind-0 rule alone still decides the flag
    // sent.
    if(fManager.getCaseKind() == 1){
      getSimplificatorPanel().setVisible(false);
    }
    // The models are created last, so the tables stay empty and the model fields stay null until
    // this point.
    initializeScenariosModel();
    initializeAttachmentsModel();
  }

  public List<NamedAttachment> getAttachmentsToRemove() {
    // Save-all mode drops no attachments and never touches attachmentsModel.
    if(mAlwaysSaveAll) {
	    return new ArrayList<NamedAttachment>();
    }
    
    return attachmentsModel.getAttachmentsToRemove();
  }

  /**
   * Returns whether the simplificator data is to be sent.
   * @return java.lang.Object
   */
  public Object isSendSimplificatorData() {
    // Kind 0 follows the checkbox and every other kind yields true. The boolean is returned boxed
    // as an Object.
    boolean invalidity = fManager.getCaseKind() == 0;
    return !invalidity || getSimplificatorCheckbox().isSelected();
  }
  /**
   * Hides the simplificator panel, if it was created.
   */
  public void hideSimplificator(){
    // The panel is always built during construction, so the guard only matters if this runs before
    // initialize.
    if(simplificatorPanel != null){
      simplificatorPanel.setVisible(false);
    }
  }

  /**
   * @return boolean
   */
  public boolean isAnonymous() {
    // Always false; this dialog offers no anonymous option.
    return false;
  }
  /**
   * @return boolean
   */
  public boolean isAnonymousCheckBoxVisible() {
    // Always false, matching isAnonymous.
    return false;
  }
  private boolean isTrimmedStringEmpty(String s)
  {
    // Empty until a non-whitespace character is found, so "" returns true. Character.isWhitespace
    // is used, so characters it does not treat as whitespace count as content.
    boolean isEmpty = true;
    for (int len = s.length(), i = 0; i < len; i++)
    {
      char c = s.charAt(i);
      if (!Character.isWhitespace(c))
      {
        isEmpty = false;
        break;
      }
    }
    return isEmpty;
  }
}
