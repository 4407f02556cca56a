/*
 * Shows a table of dated comment markers from an AdditionalMarkersTableModel, with add, edit and
 * delete buttons beside it. Add and edit open a BvAdditionalMarkersDialog centred on the enclosing
 * frame and hand it the shared model and rechner. Delete removes the row itself and then tells
 * rechner which date went away. Building runs label, then scroller, then buttons. The table's
 * selection listener reads editButton and deleteButton only when a selection event fires, by which
 * time getButtonsPanel has created them.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public final class BvAdditionalMarkersPanel extends JPanel
{
   /**
    * Viewport width used when the two-argument constructor is called.
    */
   private static final int PREF_WIDTH = 550;
   /**
    * One formatter shared by every DateRenderer in this class, German medium style, made
    * non-lenient once in the static block below.
    */
   private static DateFormat fFormat =
      DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

   static
   {
      fFormat.setLenient(false);
   }

   private BvInputRechnerDialog rechner;
   private JTable table;
   private AdditionalMarkersTableModel model;
   private Font boldFont;
   private JButton editButton;
   private JButton addButton;
   private JButton deleteButton;
   private JScrollPane sp;
   private JLabel additionalMarkersLabel;
   /**
    * Preferred width of the table's scroll viewport, whose height is fixed at 44 pixels, about two
    * rows at the 21-pixel row height.
    */
   private int prefWidth;

   public BvAdditionalMarkersPanel(
      BvInputRechnerDialog rechner, AdditionalMarkersTableModel model)
   {
      this(rechner, model, PREF_WIDTH);
   }

   /**
    * Builds the whole component tree at once, so the buttons exist as soon as the constructor
    * returns and showButtons can be called any time after.
    */
   public BvAdditionalMarkersPanel(BvInputRechnerDialog rechner, AdditionalMarkersTableModel model, int prefWidth)
   {
      this.rechner = rechner;
      this.model = model;
      this.prefWidth = prefWidth;
      boldFont = new Font("sansserif", Font.BOLD, 11);
      initialize();
   }

   /**
    * Hides or shows all three buttons together, for example to make the panel read-only; it does
    * not change their enabled state.
    */
   public void showButtons(boolean show)
   {
      addButton.setVisible(show);
      editButton.setVisible(show);
      deleteButton.setVisible(show);
   }

   private void initialize()
   {
      setLayout(new BorderLayout(5, 5));
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
      add(getTablePanel(), BorderLayout.CENTER);
   }

   /**
    * The scroller and buttons sit in the WEST of a WEST panel so both keep their preferred widths
    * instead of stretching across the dialog. getScroller runs before getButtonsPanel.
    */
   private JPanel getTablePanel()
   {
      JPanel tablePanel = new JPanel(new BorderLayout());

      JPanel westPanel = new JPanel(new BorderLayout(5, 5));

      westPanel.add(getScroller(), BorderLayout.WEST);
      westPanel.add(getButtonsPanel(), BorderLayout.EAST);
      tablePanel.add(westPanel, BorderLayout.WEST);

      tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      return tablePanel;
   }

   /**
    * Lazily created once; boldFont is set in the constructor before initialize calls this.
    */
   public JLabel getAdditionalMarkersLabel()
   {
      if (additionalMarkersLabel == null) {
         additionalMarkersLabel =
            new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
         additionalMarkersLabel.setFont(boldFont);
      }
      return additionalMarkersLabel;
   }

   /**
    * Creates the table and scroll pane on the first call only; later calls return the same scroll
    * pane, so the table is never rebuilt.
    */
   public JScrollPane getScroller()
   {
      if (sp == null) {
         table = new TooltipTable(model);
         // Header height is pinned at 22 pixels, and the header's width is whatever it reports at
         // this moment.
         int height = 22;
         int width = table.getTableHeader().getWidth();
         Dimension preferredSize = new Dimension(width, height);
         table.getTableHeader().setPreferredSize(preferredSize);
         table.getColumnModel().getColumn(0).setPreferredWidth(150);
         table.getColumnModel().getColumn(1).setPreferredWidth(650);
         sp = new JScrollPane(table);
         table.setPreferredScrollableViewportSize(new Dimension(prefWidth, 44));
         table.setRowHeight(21);
         table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         LeonardoTableRenderer renderer = new LeonardoTableRenderer();
         // Date columns use the inner DateRenderer and String columns the shared
         // LeonardoTableRenderer; which applies depends on the classes the model reports per
         // column.
         table.setDefaultRenderer(Date.class, new DateRenderer());
         table.setDefaultRenderer(String.class, renderer);

         ListSelectionModel rowSM = table.getSelectionModel();
         // Skips intermediate events while the user drags a selection. Edit and delete are enabled
         // only while a row is selected; with single selection the minimum index is that row.
         rowSM.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
               return;
            }
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
               editButton.setEnabled(false);
               deleteButton.setEnabled(false);
            } else {
               int selectedRow = lsm.getMinSelectionIndex();
               editButton.setEnabled(selectedRow != -1);
               deleteButton.setEnabled(selectedRow != -1);
            }
         });
      }
      return sp;
   }

   private JPanel getButtonsPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
      addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
      // Opens the dialog without a date or comment, the form used for a new marker.
      addButton.addActionListener(e -> {
         BvAdditionalMarkersDialog dialog =
            new BvAdditionalMarkersDialog(getRootFrame(), model, rechner);
         FrameUtils.center(getRootFrame(), dialog);
         dialog.setVisible(true);
      });
      addButton.setEnabled(true);

      editButton = new JButton(LeonardoMessages.getString("editieren"));
      editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
      editButton.setEnabled(false);
      // Column 0 must hold a Date and column 1 a String, as the casts require. The view row is
      // used directly as the model row, which only holds while the table has no sorting or
      // filtering.
      editButton.addActionListener(e -> {
         int selectedRow = table.getSelectedRow();
         if (selectedRow != -1) {
            Date date = (Date)model.getValueAt(selectedRow, 0);
            String comment = (String)model.getValueAt(selectedRow, 1);
            BvAdditionalMarkersDialog dialog =
               new BvAdditionalMarkersDialog(
                  getRootFrame(), model, rechner, date, comment);
            FrameUtils.center(getRootFrame(), dialog);
            dialog.setVisible(true);
         }
      });

      deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
      deleteButton.setEnabled(false);
      // The date is read before removeRow because the row's values are gone afterwards; rechner is
      // then told which marker date was deleted.
      deleteButton.addActionListener(e -> {
         int row = table.getSelectedRow();
         if (row == -1)
            return;

         Date date = (Date)model.getValueAt(row, 0);
         model.removeRow(row);
         rechner.removeAdditionalMarker(date);
      });
      deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);

      // One column of buttons: the same constraints object is reused and only gridy changes (0, 1,
      // 2), with 2 pixels below and 10 to the right of each.
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(0, 0, 2, 10);
      panel.add(addButton, constraints);

      constraints.gridy = 1;
      panel.add(editButton, constraints);

      constraints.gridy = 2;
      panel.add(deleteButton, constraints);

      // Placing the grid in NORTH keeps the buttons at the top instead of centred beside a taller
      // table.
      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.add(panel, BorderLayout.NORTH);
      return northPanel;
   }

   /**
    * Walks up the parent chain and returns the first JFrame; returns null if no ancestor is a
    * JFrame.
    */
   private JFrame getRootFrame()
   {
      for (Component c = this; c != null; c = c.getParent()) {
         if (c instanceof JFrame) {
            return (JFrame)c;
         }
      }
      return null;
   }

   /**
    * True as soon as the model holds at least one marker row.
    */
   public boolean hasData()
   {
      return model.getRowCount() > 0;
   }


   /**
    * Renders Date cells as German medium-format text, with the selection colour for selected rows
    * and the table background otherwise, and the shown text as tooltip.
    */
   class DateRenderer extends DefaultTableCellRenderer
   {
      public DateRenderer()
      {
      }

      public Component getTableCellRendererComponent(
         JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         // Null becomes an empty cell; any other value must be a Date or the cast fails.
         String dateStr = (value == null ? "" : fFormat.format((Date)value));
         super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
         setBorder(GuiKonstanten.TEXT_BORDER);
         if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
         } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
         }
         setToolTipText(getText());
         return this;
      }
   }

}
