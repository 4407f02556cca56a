/*
 * Modal dialog that lists persons from a VersorgtePersonenAuswahlModel with a checkbox column and
 * a heading naming the given masks. A single click on a row flips that row's boolean in the shared
 * model through PrintPersonsTableModel, and then OK is re-enabled or disabled from
 * personsModel.hasSelectedPerson. OK, Cancel, Escape and the window close button all hide and
 * dispose the dialog, and they record in okPressed whether OK was used. The caller shows the
 * dialog and reads isOkPressed once it has closed.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.querytable.VersorgtePersonenAuswahlModel;

import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PrintPersonsDialog extends JDialog {

  private JButton okButton;
  private boolean okPressed;
  private List<String> personalNodes;
  /**
   * Shared with the table model, so row toggles change this model directly and the caller sees the
   * selection afterwards.
   */
  private transient VersorgtePersonenAuswahlModel personsModel;
  private PrintPersonsTableModel printPersonsTableModel;
  private JTable personsTable;

  public PrintPersonsDialog(JDialog owner, List<String> personalNodes, VersorgtePersonenAuswahlModel personsModel) {
    super(owner);
    this.personalNodes = personalNodes;
    this.personsModel = personsModel;
    initialize();
    // pack runs after initialize so the size comes from the built content, including the viewport
    // height set from the row count.
    pack();
    FrameUtils.center(owner, this);
  }

  @Override
  protected JRootPane createRootPane() {
    // Escape anywhere in the window behaves exactly like Cancel.
    ActionListener actionListener = e -> handleEscapeKey();

    JRootPane rootPane = super.createRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;
  }

  private void handleEscapeKey() {
    handleCancel();
  }

  private JScrollPane getTableScroller() {
    // A new table model and table are created on each call, and they replace the fields used by
    // the click handler.
    printPersonsTableModel = new PrintPersonsTableModel(personsModel);
    personsTable = new TooltipTable(printPersonsTableModel);
    JScrollPane personsTableScrollPane = new JScrollPane(personsTable);
    // The 25-pixel checkbox column stays narrow while the person column takes the remaining width.
    personsTable.getColumnModel().getColumn(0).setPreferredWidth(25);
    personsTable.getColumnModel().getColumn(1).setPreferredWidth(1250);
    personsTable.setRowHeight(21);
    LeonardoTableRenderer renderer = new LeonardoTableRenderer();
    personsTable.setDefaultRenderer(Object.class, renderer);
    // 21 pixels per row matches the row height, so all rows fit without scrolling; for example, 5
    // persons give a viewport 105 pixels high.
    personsTable.setPreferredScrollableViewportSize(new Dimension(340, 21 * personsModel.getRowCount()));
    personsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    personsTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Every single click toggles the clicked row; multi-click events are ignored here.
        if (e.getClickCount() == 1) {
          int row = personsTable.rowAtPoint( new Point (e.getX(), e.getY()));
          Boolean selected = (Boolean)printPersonsTableModel.getValueAt(row, 0);
          // Writing the inverted value back into the model is the only way the selection changes,
          // because the table model makes no cell editable.
          printPersonsTableModel.setValueAt(!selected, row, 0);
          okButton.setEnabled(personsModel.hasSelectedPerson());
        }
      }
    });
    return personsTableScrollPane;
  }

  private void initialize() {
    // Closing is routed through the window listener below, so the close button always resets
    // okPressed via handleCancel.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    setModal(true);
    setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    setTitle(DialogMessages.getString("print.persons.title"));
    setContentPane(getCenterPanel());
    addWindowListener( new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        handleCancel();
      }
    });
  }

  private JPanel getCenterPanel() {
    JPanel panel = new JPanel( new BorderLayout(5,5) );
    panel.setBorder(BorderFactory.createEmptyBorder( 2,2,2,2 ));
    panel.add(getTextPanel(), BorderLayout.NORTH);
    panel.add(getTableScroller(), BorderLayout.CENTER);
    panel.add(getButtonsPanel(), BorderLayout.SOUTH);
    return panel;
  }

  private JPanel getButtonsPanel() {
    JPanel panel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
    JButton cancelButton = new JButton( DialogMessages.getString("filechooser.cancelButtonText") );
    cancelButton.addActionListener(e -> handleCancel());
    okButton = new JButton( DialogMessages.getString("common.ok"));
    okButton.addActionListener(e -> handleOk());
    // The starting state comes from the model, so preselected persons allow OK right away.
    okButton.setEnabled(personsModel.hasSelectedPerson());
    panel.add(okButton);
    panel.add(cancelButton);
    return panel;
  }

  private JPanel getTextPanel() {
    JPanel panel = new JPanel( new GridBagLayout() );
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.weighty = 0;

    // Chooses the singular or plural heading depending on whether more than one mask is listed.
    addLabel(panel, (personalNodes.size() > 1 ? DialogMessages.getString("for.the.following.masks") :
      DialogMessages.getString("for.the.following.mask") ), SwingConstants.LEFT, constraints);
    // Mask names are indented by 20 pixels below the heading; the inset is reset before the
    // closing hint label.
    constraints.insets = new Insets( 0,20,0,0 );
    for ( String person: personalNodes ) {
      addLabel(panel, person, SwingConstants.LEFT, constraints);
    }
    constraints.insets = new Insets( 0,0,0,0 );
    addLabel(panel, DialogMessages.getString("cross.persons"), SwingConstants.LEFT, constraints);
    return panel;
  }

  private void addLabel(JPanel panel, String txt, int alignment, GridBagConstraints constraints ) {
    JLabel l = new JLabel(txt);
    l.setHorizontalAlignment( alignment );
    l.setAlignmentX(0.5f);
    l.setVerticalTextPosition(SwingConstants.BOTTOM);
    // gridy is incremented before adding, so each label gets its own row, starting at row 1.
    constraints.gridy++;
    panel.add(l, constraints);
  }

  private void handleOk() {
    okPressed = true;
    setVisible(false);
    dispose();
  }

  private void handleCancel() {
    okPressed = false;
    setVisible(false);
    dispose();
  }

  /**
   * Stays false unless OK was used, including when the dialog was closed by Escape or the window
   * button.
   */
  public boolean isOkPressed() {
    return okPressed;
  }

}
