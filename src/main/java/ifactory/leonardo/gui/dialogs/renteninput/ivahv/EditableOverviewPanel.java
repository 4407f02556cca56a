/*
 * Builds a titled panel with a row of view-mode radio buttons, an edit checkbox, a table of renten
 * periods and an overinsurance notice. Each part is created lazily by a getter, and initialize
 * calls those getters in order. The table model, the JTable and the cell editor are shared with
 * the rechner dialog. The radio buttons switch the model's mode and ask the rechner to redraw its
 * chart, and the checkbox swaps a graphic card for a markers card in the rechner's panel.
 * updateFromPrefs restores the checkbox and user-edited rows from the object space manager, so it
 * must run after construction, when the buttons and table exist.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel with a table of renten periods, each of which features the
 * values "Anteil Eintritt" and "Anteil Austritt" of the corresponding rente.
 * A checkbox offers the possibility to change these values manually.
 */
public final class EditableOverviewPanel extends JPanel
{
   public static final Icon overinsuranceIcon = Images.ATTENTION_ICON;

   private final static int SP_HEIGHT = 210; //height of the table scrollpane

   private JPanel viewModePanel;
   private JRadioButton erwerbOnlyButton, householdOnlyButton, gesamtButton;

   private JScrollPane overviewPeriodsScrollPane;
   /**
    * Owning dialog, used to redraw the chart, to decide which persons are selected, to swap the
    * graphic and markers cards and to flag the dialog as modified.
    */
   private IvInputRechnerDialog rechner;

   /**
    * Full person list; updateVisiblePersons passes only the ones the rechner marks as selected to
    * the table model.
    */
   private List<NamedPerson> persons;
   private OverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;
   private JTable overviewTable;

   private JPanel overviewTablePanel;
   /**
    * Replaced by a new instance each time initOverviewTable runs.
    */
   private RentenPairIntegerEditor rentenPairIntegerEditor;
   private ObjectSpaceManager manager;
   private JPanel overinsurancePanel;
   private JLabel overinsuranceLabel;
   private JCheckBox editCheckBox;

   /**
    * Standard Konstruktor
    * @param rechner
    * @param persons
    * @param omgr
    */
   public
      EditableOverviewPanel(IvInputRechnerDialog rechner,
                            List<NamedPerson> persons, ObjectSpaceManager omgr)
   {
      this.rechner = rechner;
      this.persons = persons;
      manager = omgr;

      // Builds the whole component tree, including the table model, JTable and pair editor, before
      // any listener can fire.
      initialize();
   }

   private void
      initialize()
   {
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createTitledBorder(
                  LeonardoMessages.getString("rtf.leistungsuebersicht")));

      // The checkbox sits below the view-mode radio row in the north area, and the table with the
      // overinsurance notice fills the center.
      JPanel northPanel = new JPanel(new BorderLayout());
      JPanel checkBoxPanel = new JPanel(new BorderLayout());
      checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
      checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);

      northPanel.add(checkBoxPanel, BorderLayout.CENTER);
      northPanel.add(getViewModePanel(), BorderLayout.NORTH);
      add(northPanel, BorderLayout.NORTH);
      add(getOverviewTablePanel(),BorderLayout.CENTER);
   }

   /**
    * Replaces the contents of the given table model by the contents
    * possibly saved in the object space.
    * @param overviewRentenPeriodsTMdl
    */
   public void
      updateFromPrefs(OverviewRentenPeriodsTableModel overviewRentenPeriodsTMdl)
   {
      // ask for value of check box
      try
      {
         // Restores the saved checkbox state and locks the partial views while editing is on; if
         // nothing is saved under this key, the caught error leaves both the checkbox and the
         // buttons as they are.
         NamedBoolean editCheckBoxNamedBoolean = (NamedBoolean) manager.findObject("ivWizardEditCheckBox");
         getEditCheckBox().setSelected(editCheckBoxNamedBoolean.getBoolValue());

         // disable if necessary
         erwerbOnlyButton.setEnabled(!editCheckBox.isSelected());
         householdOnlyButton.setEnabled(!editCheckBox.isSelected());
      }
      catch (ObjectNotDeclaredError ex) { }

      // set visible persons into overviewTableModel
      updateVisiblePersons();

      // ask for contents
      NamedVector periodsVec = null;
      // A missing saved table is caught and leaves periodsVec null, so the method returns early
      // below and skips the red check and the card switch.
      try
      {
         periodsVec = (NamedVector) manager.findObject("ivInputRechnerEditableOverviewTableModel");
      }
      catch (ObjectNotDeclaredError ex) { }

      if (periodsVec == null) return;

      // Each saved row is a list whose entries 1 and 2 are the period's start and end dates;
      // getRowIndex finds the current row for that pair, and saved rows whose period no longer
      // exists (index -1) are dropped.
      List<List<Object>> value = (List) periodsVec.getValue();
      for (int i = 0; i < value.size(); i++)
      {
         List<Object> vec = value.get(i);

         // find row with date range in overviewRentenPeriodsTableModel
         Date vecFrom = (Date) vec.get(1);
         Date vecTo = (Date) vec.get(2);

         int index = overviewRentenPeriodsTMdl.getRowIndex(vecFrom, vecTo);
         if (index == -1) continue;

         // copy user entered data into table model
         overviewRentenPeriodsTMdl.replaceRow(index, vec);
      }

      // Handle red/green
      if (overviewRentenPeriodsTMdl.isRed())
      {
         // even if checkboxNamedBoolean is saved as false from a former dialog session...
         getEditCheckBox().setSelected(true);
         // A red model forces edit mode on and locks the two partial views; unlike
         // doEditCheckBoxAction, this path leaves the model's mode and the radio selection
         // untouched.
         erwerbOnlyButton.setEnabled(false);
         householdOnlyButton.setEnabled(false);
      }

      // A ticked box shows the rechner's MARKERS_PANEL card, otherwise GRAPHIC_PANEL; revalidate
      // makes the layout pick up the swap.
      CardLayout cl = (CardLayout) rechner.getGraphicAndMarkersPanel().getLayout();
      cl.show(rechner.getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");
      rechner.getGraphicAndMarkersPanel().revalidate();
   }

   /**
    * Switches between gesamt, erwerbOnly and householdOnly manner of viewing the displayedRenten
    * @return view mode panel
    */
   protected JPanel
      getViewModePanel()
   {
      // Built once; later calls return the same panel and buttons.
      if (viewModePanel == null)
      {
         viewModePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         erwerbOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.erwerbOnly"));
         // The listeners read overviewRentenPeriodsTableModel only when fired, so they use the
         // model that initialize creates later through getOverviewTablePanel; each switch redraws
         // the rechner's chart.
         erwerbOnlyButton.addActionListener( e -> {
                  overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.ERWERB_MODE);
                  rechner.updateChart();
            });

         householdOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.householdOnly"));
         householdOnlyButton.addActionListener( e -> {
                  overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.HOUSEHOLD_MODE);
                  rechner.updateChart();
               });

         gesamtButton = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
         gesamtButton.addActionListener( e -> {
                  overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);
                  rechner.updateChart();
               });

         gesamtButton.setFocusable(false);

         viewModePanel.add(gesamtButton);
         viewModePanel.add(erwerbOnlyButton);
         viewModePanel.add(householdOnlyButton);

         // The group makes the three buttons mutually exclusive; setSelected fires no action
         // event, so selecting gesamt here runs no listener.
         ButtonGroup group = new ButtonGroup();
         group.add(erwerbOnlyButton);
         group.add(householdOnlyButton);
         group.add(gesamtButton);

         gesamtButton.setSelected(true);
      }

      return viewModePanel;
   }

   private JPanel
      getOverviewTablePanel()
   {
      if (overviewTablePanel == null)
      {
         overviewTablePanel = new JPanel(new BorderLayout());
         // getOverviewTable returns the scroll pane around the JTable and also creates the table
         // model and the pair editor.
         overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
         overviewTablePanel.add(getOverinsurancePanel(), BorderLayout.SOUTH);
      }

      return overviewTablePanel;
   }

   protected JPanel
      getOverinsurancePanel()
   {
      if (overinsurancePanel == null)
      {
         overinsurancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         overinsurancePanel.add(getOverinsuranceLabel());
      }

      return overinsurancePanel;
   }

   private JCheckBox getEditCheckBox()
   {
      if (editCheckBox == null)
      {
         // Created on first call; initialize reaches it before any other part.
         editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
         editCheckBox.addActionListener( e -> doEditCheckBoxAction() );
      }

      return editCheckBox;
   }

   private void
      doEditCheckBoxAction()
   {
      // Ends any edit in progress before the model is switched and refreshed; this relies on
      // initOverviewTable having created the editor.
      rentenPairIntegerEditor.stopCellEditing();

      // Whatever the new checkbox state, the view is forced back to gesamt in both the radio group
      // and the model; the other two views are enabled only while editing is off.
      erwerbOnlyButton.setEnabled(!editCheckBox.isSelected());
      householdOnlyButton.setEnabled(!editCheckBox.isSelected());

      gesamtButton.setSelected(true);
      overviewRentenPeriodsTableModel.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);

      // fire table model (red for non defined values)
      overviewRentenPeriodsTableModel.fireTableDataChanged();

      // Same card switch as in updateFromPrefs, now following the new checkbox state.
      CardLayout cl = (CardLayout) rechner.getGraphicAndMarkersPanel().getLayout();
      cl.show(rechner.getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");
      rechner.getGraphicAndMarkersPanel().revalidate();

      // Any toggle marks the rechner dialog as modified.
      rechner.setModified(true);
   }

   public void updateVisiblePersons()
   {
      // Keeps the order of the persons list and includes only the persons the rechner currently
      // reports as selected.
      List<NamedPerson> visiblePersons = new ArrayList<NamedPerson>();
      for (NamedPerson person : persons)
      {
         if (rechner.isPersonSelected(person))
            visiblePersons.add(person);
      }

      overviewRentenPeriodsTableModel.setVisiblePersons(visiblePersons);
      // Reapplies renderers, widths, editors and header renderers to the current columns, and
      // creates a fresh pair editor that getRentenPairIntegerEditor and stopCellEditing then use.
      initOverviewTable();
   }

   private void
      initOverviewTable()
   {
      // One header renderer instance is shared by every column.
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

      // Set row height
      overviewTable.setRowHeight(21);

      // Setup renderer for the table
      RentenFloatRenderer floatRenderer = new RentenFloatRenderer(rechner, true);
      // Renderers are chosen by column class (Date, Integer, Float); the pair editor is created
      // anew on each call.
      RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(rechner, true);
      rentenPairIntegerEditor = new RentenPairIntegerEditor(rechner);

      overviewTable.setDefaultRenderer(java.util.Date.class, new DateRenderer(rechner, true, false));
      overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
      overviewTable.setDefaultRenderer(Float.class, floatRenderer);

      // set preferred column width
      overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
      // The first five columns get fixed widths, so the model must have at least five columns.
      overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(2).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(3).setPreferredWidth(50);
      overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);

      // Columns from index 5 up to the third-last get width 95, and the last two get 100 and 70;
      // the pair editor goes on columns 4 through the third-last. With 9 columns, columns 5 and 6
      // get 95, column 7 gets 100, column 8 gets 70, and columns 4 to 6 get the editor.
      for (int i = 5; i < overviewRentenPeriodsTableModel.getColumnCount() - 2; ++i)
         overviewTable.getColumnModel().getColumn(i).setPreferredWidth(95);

      overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 2).setPreferredWidth(100);
      overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 1).setPreferredWidth(70);

      // set cell editors
      for (int i = 4; i < overviewRentenPeriodsTableModel.getColumnCount() - 2; ++i)
         overviewTable.getColumnModel().getColumn(i).setCellEditor(rentenPairIntegerEditor);

      // Set preferred viewport size
      overviewTable.setPreferredScrollableViewportSize(new Dimension(650,SP_HEIGHT));

      // Configure table selecting properties
      overviewTable.setRowSelectionAllowed(false);
      // Selection is switched off entirely, and header reordering is off so that columns stay in
      // the positions their widths and editors were set for.
      overviewTable.setColumnSelectionAllowed(false);
      overviewTable.setCellSelectionEnabled(false);
      overviewTable.getTableHeader().setReorderingAllowed(false);

      // Applied to each column currently in the column model.
      int colCount = overviewTable.getColumnCount();
      for (int i=0; i< colCount; i++)
         overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
   }

   private JLabel
      getOverinsuranceLabel()
   {
      if (overinsuranceLabel == null)
      {
         overinsuranceLabel = new JLabel(LeonardoMessages.getString("overviewPanel.overinsuranceLabel"));
         overinsuranceLabel.setIcon(overinsuranceIcon);
      }

      return overinsuranceLabel;
   }

   protected JScrollPane
      getOverviewTable()
   {
      if (overviewPeriodsScrollPane == null)
      {
         // initialize the table model
         overviewRentenPeriodsTableModel = new OverviewRentenPeriodsTableModel(rechner, persons, true);
         // The model, the TooltipTable and the scroll pane are created only here, once.
         overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
         overviewPeriodsScrollPane = new JScrollPane(overviewTable);
         // The first run also creates the pair editor.
         initOverviewTable();
      }

      return overviewPeriodsScrollPane;
   }

   /**
    * @return the table model associated to overview: (rentenPairIntegerTableModel where editing of AnteileEintritt/Austritt is allowed)
    */
   public OverviewRentenPeriodsTableModel
      getModel() { return overviewRentenPeriodsTableModel; }

   /**
    * @return the JTable associated with the model.
    */
   public JTable
      getTable() { return overviewTable; }

   /**
    * @return the rentenPair int editor
    */
   public RentenPairIntegerEditor
      getRentenPairIntegerEditor()
   {
      // Returns the editor from the latest initOverviewTable, which changes after each
      // updateVisiblePersons.
      return rentenPairIntegerEditor;
   }

   /**
    * Stops editing in the rentenPair int editor
    * @return the result of the editor's stopCellEditing
    */
   public boolean
      stopCellEditing()
   {
      return rentenPairIntegerEditor.stopCellEditing();
   }

   /**
    * Verifies whether overinsuranceLabel must be made visible or not
    */
   public void handleOverinsuranceLabelVisibility()
   {
      // Shown only when the model reports overinsurance; the panel is built during initialize.
      overinsurancePanel.setVisible(overviewRentenPeriodsTableModel.hasOverinsurance());
   }

   /**
    * @return true if edit checkbox is selected
    */
   public boolean isEditCheckBoxSelected()
   {
      return getEditCheckBox().isSelected();
   }

   /**
    * Unselects checkbox
    * as if had been fired
    */
   public void deselectEditCheckBox()
   {
      // setSelected fires no action event, so the checkbox action is run by hand to apply the same
      // updates as a click.
      getEditCheckBox().setSelected(false);
      doEditCheckBoxAction();
   }
}
