/*
 * A modal Swing dialog that lets the user pick one of three quota calculation modes, each with its
 * own percentage variant in a combo box. For every row of the periods list model it computes a
 * quota per supplied person through QuotenUtils and shows these in a table. The shared mode field
 * selects both the enabled combo and the QuotenUtils functions, and every radio button or combo
 * change rebuilds the table through fillTableModel. The constructor restores the last saved mode
 * and variant index for the timeline from the ObjectSpaceManager. OK writes the table back as
 * period attributes and saves mode and index under keys built from the timeline name.
 */
package ifactory.leonardo.gui.panellist;

import ag.leonardo.core.api.utils.QuotenUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class QuoteVariantDialog extends JDialog
{

   /**
    * Help ID strings set on the tables menu item, one per mode, so context help follows the
    * selected mode.
    */
   public static final String T22_2019_GLEICHMAESSIG = "T22-2019-Gleichmaessig";
   public static final String T22_2019_GEWICHTET = "T22-2019-Gewichtet";
   private static final String QUOTE_VARIANT_DIALOG = "quoteVariantDialog-";
   private static final String T22_2001_2010 = "T22-2001-2010";
   /**
    * Cap for the table viewport height; with 21 px rows, 8 rows give 168 px and fit, while 9 rows
    * would give 189 px and are clipped to 170.
    */
   private static final int MAX_HEIGHT = 170;
   /**
    * The two newer modes offer entries i = 0..8, labelled and computed as 10 * i percent, so 0% to
    * 80%.
    */
   private static final int VARIANTE_NUM = 9;
   /**
    * The old mode offers entries i = 0..10, labelled and computed as 40 + 5 * i percent, so 40% to
    * 90%.
    */
   private static final int OLD_VARIANTE_NUM = 11;
   /**
    * Default index 3 means 30% in both newer modes; old default index 5 means 40 + 25 = 65%.
    */
   private static final int FIXKOSTEN_GLEICH_DEFAULT_VARIANT_INDEX = 3;
   private static final int FIXKOSTEN_GEWICHTET_DEFAULT_VARIANT_INDEX = 3;
   private static final int OLD_VARIANTS_DEFAULT_VARIANT_INDEX = 5;
   /**
    * Mode values as stored in the saved NamedInteger; every branch treats any value other than 0
    * or 1 as the old mode.
    */
   private static final int FIXKOSTEN_GLEICH_MODE = 0;
   private static final int FIXKOSTEN_GEWICHTET_MODE = 1;
   private static final int OLD_VERSORGUNGSQUOTEN_MODE = 2;
   private JButton okButton;
   private String dialogTitle;
   private JComboBox<String> oldVariantsCombo;
   private JComboBox<String> fixkostenGleichCombo;
   private JComboBox<String> fixkostenGewichtetCombo;
   private JRadioButton fixkostenGleichRadioButton;
   private JRadioButton fixkostenGewichtetRadioButton;
   private JRadioButton oldVersorgungsquotenRadioButton;
   private transient PeriodsListModel periodsListModel;
   private List<NamedPerson> persons;
   private ObjectSpaceManager manager;
   
   private JScrollPane periodsScrollPane;
   /**
    * Created lazily in getPeriodsTable; fillTableModel dereferences it, so no recalculation may
    * run before the table has been built.
    */
   private VersorgungQuotenTableModel versorgungQuotenTableModel;
   private MultiLineHeaderRenderer multilineHeaderRenderer;
   private JFrame owner;
   /**
    * Label arrays, filled in the constructor before the combos that read them are created.
    */
   private String[] oldVariants = new String[OLD_VARIANTE_NUM];
   private String[] fixkostenGewichtetVariants = new String[VARIANTE_NUM];
   private String[] fixkostenGleichVariants = new String[VARIANTE_NUM];
   private int mode = FIXKOSTEN_GLEICH_MODE;
   private JPanel upperPanel;
   private transient WizardContextMenuCreator wizardContextMenuCreator;
   private JButton furtherOptionsButton;

   /**
    * The order of steps matters: the label arrays must exist before initialize builds the combos,
    * and update must come after initialize because it recalculates into the table model. Row 0's
    * main period supplies the manager and the person list.
    */
   public QuoteVariantDialog(JFrame owner, String title, PeriodsListModel periodListModel)
   {
      super(owner);
      this.owner = owner;
      dialogTitle = title;
      this.periodsListModel = periodListModel;
      TimelinePeriod period = periodListModel.getMainPeriod(0);
      manager = period.getManager();
      persons = manager.queryVersorgtePersonen();
      multilineHeaderRenderer = new MultiLineHeaderRenderer();
      fillOldVariants();
      fillFixkostenGleichVariants();
      fillFixkostenGewichtetVariants();
      initialize();
      update();
      setcomboBoxesWidth();
      pack();
      getRootPane().setDefaultButton(okButton);
   }

   /**
    * Gives all three combos one preferred size, the larger width and height of the equal-costs and
    * old combos. For example 120x24 and 110x26 give 120x26. The weighted combo has the same labels
    * as the equal-costs combo, so it is not measured.
    */
   private void setcomboBoxesWidth()
   {
      Dimension dim = getFixkostenGleichCombo().getPreferredSize();
      int width = dim.width;
      int height = dim.height;
      dim = getOldVariantsCombo().getPreferredSize();
      if (dim.width > width)
         width = dim.width;
      if (dim.height > height)
         height = dim.height;
      dim = new Dimension(width, height);
      getFixkostenGleichCombo().setPreferredSize(dim);
      getFixkostenGewichtetCombo().setPreferredSize(dim);
      getOldVariantsCombo().setPreferredSize(dim);
   }

   /**
    * Restores the saved mode and variant index for this timeline from the manager. If the mode is
    * not declared, the field keeps its default. If only the index is missing, the default index
    * for the restored mode is used.
    */
   private void update()
   {
      String timelineName = periodsListModel.getMainPeriod(0).getTimeline().getName();
      NamedInteger variantIndex = null;
      try
      {
         NamedInteger savedMode = (NamedInteger) manager.findObject(QUOTE_VARIANT_DIALOG + timelineName + "-mode");
         mode = savedMode.getIntValue();
         variantIndex = (NamedInteger) manager.findObject(QUOTE_VARIANT_DIALOG + timelineName + "-variantIndex");
      }
      catch (ObjectNotDeclaredError e)
      {
      }
      int index=0;
      if (variantIndex == null)
         index = getDefaultVariantIndex();
      else
         index = variantIndex.getIntValue();
      // A stored -1, which a combo reports when nothing is selected, is clamped to the first
      // entry.
      if (index < 0)
         index = 0;

      if (mode == FIXKOSTEN_GLEICH_MODE)
      {
         getFixkostenGleichCombo().setSelectedIndex(index);
         getFixkostenGleichRadioButton().setSelected(true);
         if (wizardContextMenuCreator != null)
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2019_GLEICHMAESSIG);
      }
      else if (mode == FIXKOSTEN_GEWICHTET_MODE)
      {
         getFixkostenGewichtetCombo().setSelectedIndex(index);
         getFixkostenGewichtetRadioButton().setSelected(true);
         if (wizardContextMenuCreator != null)
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2019_GEWICHTET);
      }
      else
      {
         getOldVariantsCombo().setSelectedIndex(index);
         getOldVersorgungsquotenRadioButton().setSelected(true);
         if (wizardContextMenuCreator != null)
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2001_2010);
      }
      // Enables the matching combo and recalculates the table for the restored selection.
      radioButtonActionPerformed();
   }

   /**
    * Default variant index for the current mode, used when no saved index exists.
    */
   private int getDefaultVariantIndex()
   {
      if (mode == FIXKOSTEN_GLEICH_MODE)
         return FIXKOSTEN_GLEICH_DEFAULT_VARIANT_INDEX;
      if (mode == FIXKOSTEN_GEWICHTET_MODE)
         return FIXKOSTEN_GEWICHTET_DEFAULT_VARIANT_INDEX;
      return OLD_VARIANTS_DEFAULT_VARIANT_INDEX;
   }

   /**
    * Builds the window. The later setModalityType call decides the final modality. The context
    * menu creator must exist before getDataPanel runs, because the further-options button is
    * configured through it.
    */
   private void initialize()
   {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setModal(true);
      setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      setTitle(dialogTitle);
      wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
      wizardContextMenuCreator.getPopupMenu();
      wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());
      IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2019_GLEICHMAESSIG);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(getDataPanel(), BorderLayout.CENTER);
      getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
   }

   /**
    * Lazily created; its listener switches the shared mode before refreshing, so the recalculation
    * reads the new mode.
    */
   private JRadioButton getFixkostenGleichRadioButton()
   {
      if (fixkostenGleichRadioButton == null)
      {
         fixkostenGleichRadioButton = new JRadioButton(LeonardoMessages.getString("QuoteVariantDialog.fixkostenGleichRadioButton")); //$NON-NLS-1$
         fixkostenGleichRadioButton.addActionListener(e -> {
            mode = FIXKOSTEN_GLEICH_MODE;
            radioButtonActionPerformed();
         });
      }
      return fixkostenGleichRadioButton;
   }


   /**
    * Enables only the combo of the current mode, points the help ID at that mode and rebuilds
    * every table row with the new quotas.
    */
   private void radioButtonActionPerformed()
   {
      if (mode == FIXKOSTEN_GLEICH_MODE)
      {
         getFixkostenGewichtetCombo().setEnabled(false);
         getOldVariantsCombo().setEnabled(false);
         getFixkostenGleichCombo().setEnabled(true);
         if (wizardContextMenuCreator != null)
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2019_GLEICHMAESSIG);
      }
      else if (mode == FIXKOSTEN_GEWICHTET_MODE)
      {
         getFixkostenGleichCombo().setEnabled(false);
         getOldVariantsCombo().setEnabled(false);
         getFixkostenGewichtetCombo().setEnabled(true);
         if (wizardContextMenuCreator != null)
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2019_GEWICHTET);
      }
      else
      {
         getFixkostenGleichCombo().setEnabled(false);
         getFixkostenGewichtetCombo().setEnabled(false);
         getOldVariantsCombo().setEnabled(true);
         if (wizardContextMenuCreator != null)
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), T22_2001_2010);
      }
      fillTableModel();
   }

   private JRadioButton getFixkostenGewichtetRadioButton()
   {
      if (fixkostenGewichtetRadioButton == null)
      {
         fixkostenGewichtetRadioButton =
               new JRadioButton(LeonardoMessages.getString("QuoteVariantDialog.fixkostenGewichtetRadioButton")); //$NON-NLS-1$
         fixkostenGewichtetRadioButton.addActionListener(e -> {
            mode = FIXKOSTEN_GEWICHTET_MODE;
            radioButtonActionPerformed();
         });
      }
      return fixkostenGewichtetRadioButton;
   }

   private JRadioButton getOldVersorgungsquotenRadioButton()
   {
      if (oldVersorgungsquotenRadioButton == null)
      {
         oldVersorgungsquotenRadioButton =
               new JRadioButton(LeonardoMessages.getString("QuoteVariantDialog.oldVersorgungsquotenRadioButton")); //$NON-NLS-1$
         oldVersorgungsquotenRadioButton.addActionListener(e -> {
            mode = OLD_VERSORGUNGSQUOTEN_MODE;
            radioButtonActionPerformed();
         });
      }
      return oldVersorgungsquotenRadioButton;
   }

   /**
    * Builds labels such as "<variant> 40%" for i = 0 up to "<variant> 90%" for i = 10, the same
    * percentages getVariantQu derives from the index.
    */
   private void fillOldVariants()
   {
      for (int i = 0; i < OLD_VARIANTE_NUM; i++)
         oldVariants[i] = LeonardoMessages.getString("QuoteVariantDialog.variante")
               + " " + Integer.toString(40 + 5 * i) + "%"; //$NON-NLS-1$
   }

   /**
    * Labels run from 0% at i = 0 to 80% at i = 8, matching 10 * index in getVariantQu.
    */
   private void fillFixkostenGleichVariants()
   {
      for (int i = 0; i < VARIANTE_NUM; i++)
         fixkostenGleichVariants[i] =
               LeonardoMessages.getString("QuoteVariantDialog.fixkosten") + " " + Integer.toString(10 * i) + "%"; //$NON-NLS-1$
   }

   private void fillFixkostenGewichtetVariants()
   {
      for (int i = 0; i < VARIANTE_NUM; i++)
         fixkostenGewichtetVariants[i] =
               LeonardoMessages.getString("QuoteVariantDialog.fixkosten") + " " + Integer.toString(10 * i) + "%"; //$NON-NLS-1$
   }

   /**
    * Also assigns the okButton field; the constructor then makes it the root pane default button,
    * so Enter triggers handleOk.
    */
   private JPanel getButtonsPanel()
   {
      JPanel buttonsPanel = new JPanel(new BorderLayout());
      buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
      JPanel eastPanel = new JPanel(new FlowLayout());
      JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
      cancelButton.addActionListener(e -> handleCancel());
      okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
      okButton.addActionListener(e -> handleOk());
      eastPanel.add(okButton);
      eastPanel.add(cancelButton);
      buttonsPanel.add(eastPanel, BorderLayout.EAST);
      return buttonsPanel;

   }

   /**
    * Prints the selector panel, a blank spacer label and the table scroll pane with the manager's
    * header and footer. For the printout the viewport is temporarily enlarged to 800x200 and the
    * further-options button is hidden. Both are undone in the finally block.
    */
   private void printActivePage()
   {
      JFrame frame = owner;
      ArrayList<Component> compsVec = new ArrayList<>();
      compsVec.add(upperPanel);
      JLabel label = new JLabel(" ");
      Dimension dim = label.getPreferredSize();
      // The label never joins a laid-out container, so its size is set by hand to reserve one text
      // line of space.
      label.setSize(new Dimension(dim.width, dim.height));
      compsVec.add(label);
      Dimension originalViewportSize = getPeriodsTable().getViewport().getPreferredSize();
      getPeriodsTable().getViewport().setPreferredSize(new Dimension(800, 200));
      getFurtherOptionsButton().setVisible(false);
      compsVec.add(getPeriodsTable());
      ReportPrinter printer = null;
      ObjectSpacePanel osp = new ObjectSpacePanel();
      osp.setManager(manager);
      printer = ObjectSpacePanel.createReportPrinterJob(null);
      printer.setCurrentPage(1);
      PrintReport report = new PrintReport(printer);
      try
      {
         PrinterObjectContainer header = osp.printHeader(report);
         PrinterObjectContainer footer = osp.printFooter(report);

         Component[] compsToPrint = new Component[compsVec.size()];
         for (int i = 0; i < compsVec.size(); i++)
            compsToPrint[i] = compsVec.get(i);

         PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, frame);
         ph.setVerticalGap(0);
         ph.print();
      }
      catch (ReportPrinterException e)
      {
         LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
      }
      finally
      {
         // Runs whether or not printing failed, so the print job is always ended and the dialog's
         // on-screen layout is restored.
         printer.endJob();
         getPeriodsTable().getViewport().setPreferredSize(originalViewportSize);
         getFurtherOptionsButton().setVisible(true);
      }
   }

   /**
    * Closes without touching the periods or the saved mode and index.
    */
   private void handleCancel()
   {
      setVisible(false);
      dispose();
   }

   /**
    * For each period row, stores every person's table quote as "rawpersanrech" plus the person's
    * name, and column 2's total as "percentstartvalue". Null cells are stored as null. Column 3 +
    * j must belong to the j-th person of the persons field, so both lists rely on the same
    * queryVersorgtePersonen order.
    */
   private void handleOk()
   {
      int rowCount = periodsListModel.getRowCount();
      for (int i = 0; i < rowCount; i++)
      {
         TimelinePeriod period = periodsListModel.getMainPeriod(i);
         int j = 0;
         for (NamedPerson person : persons)
         {
            Float quoteValue = (Float) versorgungQuotenTableModel.getValueAt(i, 3 + j);
            Float percentValue = (Float) versorgungQuotenTableModel.getValueAt(i, 2);
            Float personVal = quoteValue == null ? null : quoteValue;
            Float percVal = percentValue == null ? null : percentValue;
            period.setAttribute("rawpersanrech" + person.getName(), personVal);
            period.setAttribute("percentstartvalue", percVal);
            j++;
         }
      }
      // Settings are saved only on OK, so the next opening restores this mode and variant.
      save();
      setVisible(false);
      dispose();
   }

   /**
    * Writes the selected index and mode under "quoteVariantDialog-<timeline>-variantIndex" and
    * "-mode", the same keys update reads. Missing objects are created by getNamedInteger.
    */
   private void save()
   {
      String timelineName = periodsListModel.getMainPeriod(0).getTimeline().getName();
      NamedInteger variantIndex = getNamedInteger(QUOTE_VARIANT_DIALOG + timelineName + "-variantIndex");
      variantIndex.setValue(getComboSelectedIndex());
      NamedInteger savedMode = getNamedInteger(QUOTE_VARIANT_DIALOG + timelineName + "-mode");
      savedMode.setValue(mode);
   }

   /**
    * Selected index of the combo belonging to the current mode, boxed for NamedInteger.setValue.
    */
   private Object getComboSelectedIndex()
   {
      if (mode == FIXKOSTEN_GLEICH_MODE)
         return getFixkostenGleichCombo().getSelectedIndex();
      else if (mode == FIXKOSTEN_GEWICHTET_MODE)
         return getFixkostenGewichtetCombo().getSelectedIndex();
      return getOldVariantsCombo().getSelectedIndex();
   }

   /**
    * Lays out the selector grid. Column 0 holds the two newer radio buttons in rows 0 and 1, and
    * column 1 holds their combos. Columns 2 and 3 hold the old-mode button and combo in row 0. A
    * strut in column 4 with weight 1 absorbs the extra width, pushing the further-options button
    * in column 5 to the right edge. The table goes below.
    */
   private JPanel getDataPanel()
   {
      JPanel panel = new JPanel(new BorderLayout(5, 5));
      fixkostenGleichCombo = getFixkostenGleichCombo();
      fixkostenGewichtetCombo = getFixkostenGewichtetCombo();
      oldVariantsCombo = getOldVariantsCombo();

      upperPanel = new JPanel(new GridBagLayout());
      upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      upperPanel.add(getFixkostenGleichRadioButton(), constraints);
      constraints.gridy++;
      upperPanel.add(getFixkostenGewichtetRadioButton(), constraints);

      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.insets = new Insets(0, 20, 0, 0);
      upperPanel.add(getFixkostenGleichCombo(), constraints);
      constraints.gridy++;
      upperPanel.add(getFixkostenGewichtetCombo(), constraints);

      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.insets = new Insets(0, 40, 0, 0);
      upperPanel.add(getOldVersorgungsquotenRadioButton(), constraints);
      constraints.gridx = 3;
      constraints.insets = new Insets(0, 20, 0, 0);

      upperPanel.add(getOldVariantsCombo(), constraints);
      constraints.gridx = 4;
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.insets = new Insets(0, 0, 0, 0);
      upperPanel.add(Box.createHorizontalStrut(1), constraints);
      constraints.gridx = 5;
      constraints.weightx = 0;
      constraints.weighty = 0;
      upperPanel.add(getFurtherOptionsButton(), constraints);
      // The group makes the three radio buttons mutually exclusive.
      ButtonGroup group = new ButtonGroup();
      group.add(getFixkostenGleichRadioButton());
      group.add(getFixkostenGewichtetRadioButton());
      group.add(getOldVersorgungsquotenRadioButton());

      // Initial selection only; update later selects the button of the restored mode.
      getFixkostenGleichRadioButton().setSelected(true);
      panel.add(upperPanel, BorderLayout.NORTH);
      panel.add(getPeriodsTable(), BorderLayout.CENTER);

      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      return panel;
   }

   /**
    * Returns the named object from the manager, or creates and registers one. The next lookup by
    * that name, including update on a later opening, then finds it.
    */
   private NamedInteger getNamedInteger(String name)
   {
      NamedInteger namedInteger = null;
      try
      {
         namedInteger = (NamedInteger) manager.findObject(name);
      }
      catch (ObjectNotDeclaredError e)
      {
      }
      if (namedInteger == null)
      {
         namedInteger = new NamedInteger(name, manager);
         manager.addObject(namedInteger);
      }
      return namedInteger;
   }

   /**
    * Lazily built. The listener is added only after the initial selection, so that selection does
    * not trigger fillTableModel; getDataPanel creates the combos before the table model exists.
    */
   private JComboBox<String> getOldVariantsCombo()
   {
      if (oldVariantsCombo == null)
      {

         oldVariantsCombo = new JComboBox<String>();
         for (String variant : oldVariants)
            oldVariantsCombo.addItem(variant);
         oldVariantsCombo.setSelectedIndex(OLD_VARIANTS_DEFAULT_VARIANT_INDEX);
         // Shows all 11 entries in the dropdown without a scroll bar.
         oldVariantsCombo.setMaximumRowCount(oldVariants.length);
         oldVariantsCombo.addActionListener(e -> fillTableModel());
      }
      return oldVariantsCombo;
   }

   private JComboBox<String> getFixkostenGleichCombo()
   {
      if (fixkostenGleichCombo == null)
      {
         fixkostenGleichCombo = new JComboBox<String>();
         for (String variant : fixkostenGleichVariants)
            fixkostenGleichCombo.addItem(variant);
         fixkostenGleichCombo.setMaximumRowCount(fixkostenGleichVariants.length);
         fixkostenGleichCombo.setSelectedIndex(FIXKOSTEN_GLEICH_DEFAULT_VARIANT_INDEX);
         fixkostenGleichCombo.addActionListener(e -> fillTableModel());
      }
      return fixkostenGleichCombo;
   }

   private JComboBox<String> getFixkostenGewichtetCombo()
   {
      if (fixkostenGewichtetCombo == null)
      {
         fixkostenGewichtetCombo = new JComboBox<String>();
         for (String variant : fixkostenGewichtetVariants)
            fixkostenGewichtetCombo.addItem(variant);
         fixkostenGewichtetCombo.setMaximumRowCount(fixkostenGewichtetVariants.length);
         fixkostenGewichtetCombo.setSelectedIndex(FIXKOSTEN_GEWICHTET_DEFAULT_VARIANT_INDEX);
         fixkostenGewichtetCombo.addActionListener(e -> fillTableModel());
      }
      return fixkostenGewichtetCombo;
   }

   /**
    * Lazily builds the table and returns its scroll pane. Columns are from, to, total, then one
    * per person. The model is filled first so the row count can size the viewport. Height is 21 px
    * per row, capped at MAX_HEIGHT: 5 rows give 105. Width is 310 (110 + 110 + 90 for the fixed
    * columns) plus 90 per person up to 630. For example 3 persons give 580, and 8 persons give
    * 940.
    */
   private JScrollPane getPeriodsTable()
   {
      if (periodsScrollPane == null)
      {
         List<NamedPerson> personsVec = manager.queryVersorgtePersonen();
         versorgungQuotenTableModel = new VersorgungQuotenTableModel(personsVec);
         fillTableModel();
         JTable periodsTable = new TooltipTable(versorgungQuotenTableModel);
         periodsScrollPane = new JScrollPane(periodsTable);
         periodsTable.setRowHeight(21);
         int prefHeight = 21 * periodsTable.getRowCount();
         if (prefHeight > MAX_HEIGHT)
            prefHeight = MAX_HEIGHT;
         periodsTable.setPreferredScrollableViewportSize(
               new Dimension(310 + (Math.min(630, 90 * personsVec.size())), prefHeight));
         periodsTable.setDefaultRenderer(Float.class, new QuotenDoubleRenderer());
         periodsTable.setDefaultRenderer(Date.class, new QuotenDateRenderer(manager));
         periodsTable.getTableHeader().setReorderingAllowed(false);
         periodsTable.getColumnModel().getColumn(0).setPreferredWidth(110);
         periodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);
         periodsTable.getColumnModel().getColumn(2).setPreferredWidth(90);
         for (int i = 0; i < personsVec.size(); i++)
         {
            periodsTable.getColumnModel().getColumn(3 + i).setPreferredWidth(90);
         }
         int colCount = periodsTable.getColumnCount();
         for (int i = 0; i < colCount; i++)
         {
            periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
         }
         periodsTable.setRowSelectionAllowed(false);
         periodsTable.setColumnSelectionAllowed(false);
      }
      return periodsScrollPane;
   }

   /**
    * Rebuilds every row from the current mode and selected variant. For each period, only persons
    * supplied in it are kept, and numOfChildren is their count minus one for the partner. Each
    * kept person gets the partner or child quote for that count; persons not kept get null. All
    * quotes become null if the partner is not supplied or there are more than 6 children. For
    * example, a partner and two children give numOfChildren 2.
    */
   private void fillTableModel()
   {
      versorgungQuotenTableModel.clear();
      int rowCount = periodsListModel.getRowCount();
      for (int i = 0; i < rowCount; i++)
      {
         Object from = periodsListModel.getValue(i, 0);
         Object to = periodsListModel.getValue(i, 1);
         TimelinePeriod period = periodsListModel.getMainPeriod(i);
         List<Float> quoten = new ArrayList<Float>();
         // take only persons that are versorgt in this period
         List<NamedPerson> personsVersorgteInThisPeriod = new ArrayList<NamedPerson>(persons);
         removeOutOfRangePersons(period, personsVersorgteInThisPeriod);
         int numOfChildren = personsVersorgteInThisPeriod.size() - 1;
         // check whether the partner is also "versorgt"
         boolean partnerVersorgtInPeriod = isPartnerInNamedPersonsList(personsVersorgteInThisPeriod);
         int variantQu = getVariantQu();
         for (NamedPerson person : persons)
         {
            Float quote = null;
            // if a person is not versorgt in the period assign null
            if (personsVersorgteInThisPeriod.contains(person))
            {
               if (person.getName().equals("partner"))
               {
                  quote = numOfChildren > 6 ? null : Float.valueOf(getPartnerQuote(variantQu, numOfChildren));
               }
               else
               {
                  quote = numOfChildren > 6 ? null : Float.valueOf(getChildQuote(variantQu, numOfChildren));
               }
            }
            if (!partnerVersorgtInPeriod)
               quote = null; // without a supplied partner no quotes apply
            quoten.add(quote);
         }
         // Total of the non-null quotes, left null when no partner is supplied, matching the
         // nulled person columns.
         Float totalQuoten = sumQuoten(quoten);
         if (!partnerVersorgtInPeriod)
            totalQuoten = null;

         versorgungQuotenTableModel.addRow(from, to, totalQuoten, quoten);
      }
   }

   /**
    * Matches on the exact person name "partner", the same test fillTableModel uses to pick the
    * partner quote.
    */
   private boolean isPartnerInNamedPersonsList(List<NamedPerson> personsVersorgteInPeriod)
   {
      for (NamedPerson person : personsVersorgteInPeriod)
      {
         if (person.getName().equals("partner"))
            return true;
      }
      return false;
   }

   /**
    * Dispatches on the mode; the old mode uses the Leo17 functions with the 40..90 percentage.
    */
   private float getChildQuote(int variantQu, int numOfChildren)
   {
      if (mode == FIXKOSTEN_GLEICH_MODE)
         return QuotenUtils.getFixkostenGleichErwerbChildQuote(variantQu, numOfChildren);
      if (mode == FIXKOSTEN_GEWICHTET_MODE)
         return QuotenUtils.getFixkostenGewichtetErwerbChildQuote(variantQu, numOfChildren);
      return QuotenUtils.getLeo17ChildQuote(variantQu, numOfChildren);
   }

   private float getPartnerQuote(int variantQu, int numOfChildren)
   {
      if (mode == FIXKOSTEN_GLEICH_MODE)
         return QuotenUtils.getFixkostenGleichErwerbPartnerQuote(variantQu, numOfChildren);
      if (mode == FIXKOSTEN_GEWICHTET_MODE)
         return QuotenUtils.getFixkostenGewichtetErwerbPartnerQuote(variantQu, numOfChildren);
      return QuotenUtils.getLeo17PartnerQuote(variantQu, numOfChildren);
   }

   /**
    * Converts the selected index to the percentage shown in the labels. For example, index 3 in a
    * newer mode gives 30, and old index 5 gives 40 + 25 = 65.
    */
   private int getVariantQu()
   {
      if (mode == FIXKOSTEN_GLEICH_MODE)
         return 10 * getFixkostenGleichCombo().getSelectedIndex();
      if (mode == FIXKOSTEN_GEWICHTET_MODE)
         return 10 * getFixkostenGewichtetCombo().getSelectedIndex();
      return 40 + (5 * getOldVariantsCombo().getSelectedIndex());
   }

   /**
    * Nulls count as zero, so an empty list or all-null quotes give 0.
    */
   private Float sumQuoten(List<Float> quoten)
   {
      float sum = 0;
      for (Float quote : quoten)
         sum += quote == null ? 0f : quote.floatValue();
      return sum;
   }

   /**
    * Filters the list in place. It walks backward so removing index i never shifts an element that
    * is still to be visited. A person is dropped if not supplied for the period's supply kind or
    * if a personal timeline start lies after the end. It is also dropped if the later of birthday
    * and start date is not before the period end, or if the supply end date is not after the
    * period start.
    */
   private void removeOutOfRangePersons(TimelinePeriod period, List<NamedPerson> persons)
   {
      // keep only persons valid in the given period
      if (period == null)
         return;
      Calendar fromDate = period.getFromDate();
      Calendar toDate = period.getToDate();
      int size = persons.size();
      for (int i = size - 1; i >= 0; i--)
      {
         NamedPerson person = persons.get(i);
         // if person is not "versorgt" in this time skip him
         if (!person.isPersonVersorgt(period.getSupplyKind()))
         {
            persons.remove(i);
            continue;
         }
         Calendar birthday = person.getBirthdate();
         // if supply timeline and person has a start or end date check those
         Calendar startDate = null;
         if (period.getTimeline() instanceof PersonalTimeline)
         {
            PersonalTimeline tl = (PersonalTimeline) period.getTimeline();
            Calendar endDate = tl.getPersonEndDate(person);
            startDate = tl.getPersonStartDate(person);
            // Calendar.after returns false for a null argument, so a missing end date keeps the
            // person.
            if (startDate != null && startDate.after(endDate))
            {
               persons.remove(i);
               continue;
            }
         }
         if (startDate != null && startDate.after(birthday)) // use the later of birthday and start date
            birthday = startDate;
         if (!birthday.before(toDate))
         {
            persons.remove(i);
            continue;
         }
         // Cloned so that setting the year below changes only the local calendar. Day and month of
         // the birthdate are kept.
         Calendar cal = (Calendar) person.getBirthdate().clone();
         int age = person.getSupplyEndage(period.getSupplyKind());
         // no supply end age set: fall back to the mortal age
         if (age == 0)
         {
            Integer mortalAge = person.getMortalAge();
            try
            {
               int year = person.getYearForAge(mortalAge);
               cal.set(Calendar.YEAR, year);
               Date date = cal.getTime();
               if (fromDate != null && (!date.after(fromDate.getTime())))
               {
                  persons.remove(i);
               }
            }
            catch (DateNotSetError e)
            {
               // An unset date is logged and the person stays in the list.
               IFAlert.logError(e);
            }
         }
         else
         {
            // For example, if the supply end date falls on 2030-03-10 and the period starts
            // 2031-01-01, the end date is not after the start, so the person is removed.
            try
            {
               int year = person.getYearForAge(age);
               cal.set(Calendar.YEAR, year);
               Date date = cal.getTime();
               if (fromDate != null && (!date.after(fromDate.getTime())))
               {
                  persons.remove(i);
               }
            }
            catch (DateNotSetError e)
            {
               IFAlert.logError(e);
            }
         }
      }
   }

   /**
    * Releases the context menu creator after the window; handleOk and handleCancel also reach this
    * through dispose.
    */
   @Override
   public void dispose()
   {
      super.dispose();
      if (wizardContextMenuCreator != null)
      {
         wizardContextMenuCreator.dispose();
      }
   }

   /**
    * Relies on wizardContextMenuCreator already existing, which initialize guarantees before
    * getDataPanel asks for this button.
    */
   private JButton getFurtherOptionsButton()
   {
      if (furtherOptionsButton == null)
      {
         furtherOptionsButton = new JButton();
         furtherOptionsButton.addActionListener(e -> {
            showWeitereOptionenContextMenu();
         });

         wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
      }
      return furtherOptionsButton;
   }

   /**
    * Shows the popup just below the button: x offset 0, y offset the button's preferred height
    * plus 5 px.
    */
   private void showWeitereOptionenContextMenu()
   {
      JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
      popupContextMenu.show(getFurtherOptionsButton(), 0,
               getFurtherOptionsButton().getPreferredSize().height + 5);

   }

}
