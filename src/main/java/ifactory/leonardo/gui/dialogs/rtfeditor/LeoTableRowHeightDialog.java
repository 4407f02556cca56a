/*
 * A modal dialog that asks for a table row height and whether it applies to all rows or only to
 * rows. Its construction matches the cell-width dialog: the constructor stores the owner, and
 * initialize builds the layout from lazily cached getters, packs the dialog and centres it on the
 * owner. OK sets okPressed and closes the dialog without checking the field. Callers read
 * getRowHeightValue and isAllRows once the modal dialog has closed.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class LeoTableRowHeightDialog extends JDialog {
  /** Number of columns of text field for IntegerField */
  private final static int COLUMNS_NUM = 3;
  /** Default font */
  private final static Font VERDANA = new Font("Verdana", Font.PLAIN, 11);
  /** Owner frame */
  private JFrame owner;
  /** The dailog's content panel */
  private JPanel contentPanel;
  /** Show if ok was pressed */
  private boolean okPressed;

  /** Range panel */
  private JPanel rangePanel;
  /** All rows radio button */
  private JRadioButton allRowsRadioButton;
  /** Rows radio button */
  private JRadioButton rowsRadioButton;

  /** Height panel */
  private JPanel fieldsPanel;
  /** Height field */
  private IntegerField heightField;

  /**
   * The owner must be set before initialize, which uses it to centre the dialog after pack.
   */
  public LeoTableRowHeightDialog(JFrame owner) {
    super(owner);
    this.owner = owner;
    
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    
    initialize();
  }
  
  private void initialize() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    setTitle(LeonardoMessages.getString("LeoTableRowHeightDialog.title"));
    setContentPane(getCenterPanel());
    setResizable(false);
        
    pack();
    FrameUtils.center(owner, this);
   }
  
  private JPanel getCenterPanel() {
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    centerPanel.add(getContentPanel(), BorderLayout.CENTER);
    centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
    
    return centerPanel;
  }
  
  /**
   * The range caption reuses the cell-width dialog's message key, so both dialogs show the same
   * heading text.
   */
  private JPanel getContentPanel() {
    if (contentPanel == null) {
      contentPanel = new JPanel(new BorderLayout(10, 5));
      contentPanel.add(new JLabel(LeonardoMessages.getString("LeoSetCellWithDialog.range")),
                       BorderLayout.NORTH);
      contentPanel.add(getRangePanel(), BorderLayout.WEST);
      contentPanel.add(getFieldsPanel(), BorderLayout.EAST);
    }

    return contentPanel;
  }
  
  /**
   * The cached getters ensure that the buttons placed in the layout are the same instances that
   * are grouped and that isAllRows later queries.
   */
  private JPanel getRangePanel() {
    if (rangePanel == null) {
      rangePanel = new JPanel(new GridBagLayout());
      rangePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 0.0;
      constraints.gridx = 0;
      constraints.gridy = 0;
      rangePanel.add(getAllRowsRadioButton(), constraints);
      constraints.gridy++;
      rangePanel.add(getRowsRadioButton(), constraints);
      
      // Exclusive grouping, with "all rows" preselected, keeps exactly one of the two buttons
      // selected. So a false result from isAllRows means the rows button is selected.
      ButtonGroup rangeGroup = new ButtonGroup();
      rangeGroup.add(getAllRowsRadioButton());
      rangeGroup.add(getRowsRadioButton());
      
      getAllRowsRadioButton().setSelected(true);
    }

    return rangePanel;
  }
  
  private JPanel getFieldsPanel() {
    if (fieldsPanel == null) {
      fieldsPanel = new JPanel(new GridBagLayout());
      fieldsPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 10, 0, 10);
      fieldsPanel.add(new JLabel(LeonardoMessages.getString("LeoTableRowHeightDialog.rowHeightLabel")),
                      constraints);
      constraints.gridx = 1;
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      fieldsPanel.add(getHeightField(), constraints);
    }
    
    return fieldsPanel;
  }
  
  private JRadioButton getAllRowsRadioButton() {
    if (allRowsRadioButton == null) {
      allRowsRadioButton = new JRadioButton(LeonardoMessages.getString("LeoTableRowHeightDialog.allRowsRadioButton"));
    }
    
    return allRowsRadioButton;
  }
  
  private JRadioButton getRowsRadioButton() {
    if (rowsRadioButton == null) {
      rowsRadioButton = new JRadioButton(LeonardoMessages.getString("LeoTableRowHeightDialog.rowsRadioButton"));
    }
    
    return rowsRadioButton;
  }
    
  /**
   * The height field is three columns wide, and its minimum value is 1.
   */
  private IntegerField getHeightField() {
    if (heightField == null) {
      heightField = new IntegerField();
      heightField.setColumns(COLUMNS_NUM);
      heightField.setFont(VERDANA);
      heightField.setMinValue(1);
    }
    
    return heightField;
  }
      
  private JPanel getButtonsPanel() {
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
    // Cancel, and also closing the window, leave okPressed false, so getRowHeightValue returns
    // null.
    cancelButton.addActionListener(e -> {
      setVisible(false);
      dispose();
    });
    
    JButton okButton = new JButton(DialogMessages.getString("internalerror.okbutton"));
    // okPressed is set without any validation step, so after OK the height is whatever the field's
    // getValue yields.
    okButton.addActionListener(e -> {
      okPressed = true;
      setVisible(false);
      dispose();
    });
    
    eastPanel.add(okButton);
    eastPanel.add(cancelButton);
    southPanel.add(eastPanel, BorderLayout.EAST);
    return southPanel;
  }
  
  /**
   * Package-private: returns the field value only after OK, and null otherwise.
   */
  Integer getRowHeightValue() {
    return okPressed ? getHeightField().getValue() : null;
  }
  
  /**
   * Reads only the radio selection and ignores okPressed.
   */
  public boolean isAllRows() {
    return getAllRowsRadioButton().isSelected();
  }
}
