/*
 * Shows a dialog with a table of default variable-cost percentages for the partner and per child,
 * one row for each child count from 0 to 6, and exposes the same values through two static
 * lookups. Construction builds the content once. A scrolled table is filled by
 * fillVariableKostenTableModel and sized by updateTableHeight, then OK and cancel buttons are
 * added below it. Both buttons hide and dispose the dialog, and only OK sets the flag that
 * isOkClicked reports.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AufteilungVariableKostenDialog extends JDialog
{

  /**
   * Preferred viewport width in pixels used by updateTableHeight; the viewport height there comes
   * from the row count instead.
   */
  private static final int TABLE_WIDTH = 240;

  /**
   * Kept so that initialize can pass it to FrameUtils.center once the dialog has been packed.
   */
  private JDialog owner;

  /**
   * Set only by handleOk, so it stays false when the dialog is closed with cancel or any other
   * way.
   */
  private boolean okClicked;

  private JPanel centerPanel;

  private JScrollPane scrollPane;

  /**
   * Created lazily together with the scroll pane and filled once by fillVariableKostenTableModel.
   */
  private VerteilungTableModel tableModel;

  public AufteilungVariableKostenDialog(JDialog owner)
  {
    super(owner);
    this.owner = owner;
    initialize();
  }

  /**
   * To get variable costs for children
   */
  
  public static Float getChildDefaultVariableKostenProz(int numOfChildren) 
  {
    // Maps a child count to the default percentage per child: 14 for one child, falling by one
    // point per extra child to 9 for six. Zero children gives 0, and any count outside 0..6 falls
    // through to null, so callers must handle null.
    switch (numOfChildren) {
      case 0: return Float.valueOf(0.0f); 
      case 1: return Float.valueOf(14.0f);
      case 2: return Float.valueOf(13.0f);
      case 3: return Float.valueOf(12.0f);
      case 4: return Float.valueOf(11.0f);
      case 5: return Float.valueOf(10.0f);
      case 6: return Float.valueOf(9.0f); 
    }
    return null;
  }
  /**
   * To get variable cost for partner
   */
  public static Float getPartnerDefaultVariableKostenProz(int numOfChildren) 
  {
    // The partner default shrinks as children are added, from 50 with none to 23 with six; counts
    // outside 0..6 return null, as in the child lookup.
    switch (numOfChildren) {
      case 0: return Float.valueOf(50.0f);
      case 1: return Float.valueOf(43.0f);
      case 2: return Float.valueOf(37.0f);
      case 3: return Float.valueOf(32.0f);
      case 4: return Float.valueOf(28.0f);
      case 5: return Float.valueOf(25.0f);
      case 6: return Float.valueOf(23.0f);
    }
    return null;
  }

  private void initialize()
  {
    // setModal(true) is immediately narrowed to document modality, so only windows of the owner's
    // document are blocked; in both cases setVisible(true) blocks the caller until the dialog is
    // hidden.
    setModal(true);
    setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    setTitle(DialogMessages.getString("AufteilungVariableKostenDialog.title"));

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
    panel.add(getButtonsPanel(), BorderLayout.SOUTH);

    setContentPane(panel);
    // pack sizes the dialog from the viewport size set in updateTableHeight, so it must run after
    // the content is built and before centering.
    pack();
    FrameUtils.center(owner, this);
  }

  private JPanel getButtonsPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
    cancelButton.addActionListener(e -> handleCancel());
    JButton okButton = new JButton(DialogMessages.getString("uebernehmen"));
    okButton.addActionListener(e -> handleOk());
    panel.add(okButton);
    panel.add(cancelButton);
    return panel;
  }

  /**
   * Hides and disposes without touching okClicked, so isOkClicked still returns false afterwards.
   */
  private void handleCancel()
  {
    setVisible(false);
    dispose();
  }

  /**
   * The flag is set before hiding, so a caller blocked in setVisible already sees true when it
   * resumes.
   */
  private void handleOk()
  {
    okClicked=true;
    setVisible(false);
    dispose();
  }

  private JPanel getCenterPanel()
  {
    if (centerPanel==null)
    {
      centerPanel = new JPanel();
      centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      centerPanel.setLayout(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx=0;
      constraints.gridy=0;
      constraints.anchor=GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);

      // gridy is advanced before the first add, so the table sits in grid row 1 and row 0 stays
      // empty.
      constraints.gridy++;
      centerPanel.add(getVariableKostenVerteilungTable(), constraints);

      constraints.gridy++;
      // The strut below the table takes all extra space through its weights, which keeps the table
      // anchored top-left when the dialog grows.
      constraints.weightx=1;
      constraints.weighty=1;
      centerPanel.add(Box.createVerticalStrut(1), constraints);
    }
    return centerPanel;
  }

  private JScrollPane getVariableKostenVerteilungTable()
  {
    if (scrollPane==null)
    {
      tableModel = new VerteilungTableModel();
      JTable table = new JTable(tableModel);
      scrollPane = new JScrollPane(table);
      // Row height 21 matches the per-row factor in updateTableHeight; the two must change
      // together.
      table.setRowHeight(21);
      // StringRenderer applies only to columns whose model class is String.
      table.setDefaultRenderer(String.class, new StringRenderer());
      table.setRowSelectionAllowed(false);
      table.getTableHeader().setReorderingAllowed(false);
      table.getColumnModel().getColumn(0).setPreferredWidth(70);
      table.getColumnModel().getColumn(1).setPreferredWidth(70);
      table.getColumnModel().getColumn(2).setPreferredWidth(70);
      ((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
      // Filling must come before updateTableHeight, which reads the row count: seven rows give a
      // 240 by 147 pixel viewport.
      fillVariableKostenTableModel();
      updateTableHeight(table, tableModel);
    }
    return scrollPane;
  }

  /**
   * Left-aligns column 0 with a 5-pixel left padding; every other column is centered with no
   * padding.
   */
  public class StringRenderer extends DefaultTableCellRenderer
  {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      setHorizontalAlignment(column==0 ? SwingConstants.LEFT : SwingConstants.CENTER);
      setBorder(BorderFactory.createEmptyBorder(0, column==0?5:0, 0, 0));
      return this;
    }
  }


  /**
   * Builds seven rows, one for each child count from 0 to 6. For i = 2, the row holds the label
   * from getNameStr(2), the partner value 37 and the child value 13, each formatted with one
   * decimal and suffixed with %.
   */
  private void fillVariableKostenTableModel()
  {
    // One row per number of children (0 to 6) with the default percentages for partner and child
    StringBuilder sb = new StringBuilder();
    for (int i=0; i<7; i++)
    {
      String nameStr = getNameStr(i);
      Float value = getPartnerDefaultVariableKostenProz(i);
      String partnerValStr = LeoStringUtilities.formatDouble(value, 1);
      // The % suffix is added only when formatting produced a non-empty string.
      if (!"".equals(partnerValStr))
      {
        sb.setLength(0);
        sb.append(partnerValStr).append('%');
        partnerValStr = sb.toString();
      }
      value = getChildDefaultVariableKostenProz(i);
      // A child percentage of exactly 0, which only the zero-children row has, is shown as an
      // empty cell rather than a formatted zero.
      String childValStr = (value!=null && value.floatValue()==0) ? "" : LeoStringUtilities.formatDouble(value, 1);
      if (!"".equals(childValStr))
      {
        sb.setLength(0);
        sb.append(childValStr).append('%');
        childValStr = sb.toString();
      }
      tableModel.addRow(nameStr, partnerValStr, childValStr);
    }
  }

  /**
   * Count 0 gets the partner label, 1 the singular child text, and any larger count the plural
   * text prefixed with the number.
   */
  private String getNameStr(int numOfChildren)
  {
    if (numOfChildren==0)
    {
      return LeonardoMessages.getString("partner");
    }
    else if (numOfChildren==1)
    {
      return "1 "+DialogMessages.getString("Kind");
    }
    else
    {
      return numOfChildren + " " + DialogMessages.getString("basic.children");
    }
  }

  /**
   * Meaningful once the modal dialog has closed: true only if OK was pressed.
   */
  public boolean isOkClicked()
  {
    return okClicked;
  }

  private void updateTableHeight(JTable table, VerteilungTableModel tableModel)
  {
    int rowCount = tableModel.getRowCount();

    // The height is exactly the row count times the 21-pixel row height, so every row shows
    // without vertical scrolling.
    table.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH, rowCount*21));
  }
}
