/*
 * A modal dialog that asks for a cell width and for which cells the width applies to: all cells,
 * selected cells, columns or rows. The constructor stores the owner and then calls initialize,
 * which builds the layout through lazily cached getters, packs the dialog and centres it on the
 * owner. OK closes the dialog only when the width field holds a value, and sets okPressed. The
 * caller constructs the dialog, shows it (showing a modal dialog blocks until it is hidden), and
 * then reads getCellsWidthValue and getRange.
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

public class LeoSetCellWidthDialog extends JDialog {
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
  /** All cells radio button */
  private JRadioButton allCellsRadioButton;
  /** Selected cells radio button */
  private JRadioButton selectedCellsRadioButton;
  /** Columns radio button */
  private JRadioButton columnsRadioButton;
  /** Rows radio button */
  private JRadioButton rowsRadioButton;

  /** Cell width panel */
  private JPanel fieldsPanel;
  /** Width field */
  private IntegerField widthField;

  /**
   * The owner is stored before initialize runs, because initialize passes it to FrameUtils.center
   * once the dialog has been packed.
   */
  public LeoSetCellWidthDialog(JFrame owner) {
    super(owner);
    this.owner = owner;
    
    // Document modality blocks input only to the windows of the owner's document while the dialog
    // is open.
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    
    initialize();
  }
  
  private void initialize() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    setTitle(LeonardoMessages.getString("LeoSetCellWidthDialog.title"));
    setContentPane(getCenterPanel());
    setResizable(false);
        
    // pack must come before centring so that the dialog's final size is known when its position is
    // worked out.
    pack();
    FrameUtils.center(owner, this);
   }
  
  /**
   * This panel is built fresh on each call and is not cached; initialize calls it only once.
   */
  private JPanel getCenterPanel() {
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    centerPanel.add(getContentPanel(), BorderLayout.CENTER);
    centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
    
    return centerPanel;
  }
  
  /**
   * The range label goes on top, the radio buttons on the left and the width field on the right;
   * the 10/5 gaps separate these areas.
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
   * The radio-button getters cache their instances, so each button added to the layout here is the
   * same object that is added to the ButtonGroup below.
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
      rangePanel.add(getAllCellsRadioButton(), constraints);
      constraints.gridy++;
      rangePanel.add(getSelectedCellsRadioButton(), constraints);
      constraints.gridy++;
      rangePanel.add(getColumnsRadioButton(), constraints);
      constraints.gridy++;
      rangePanel.add(getRowsRadioButton(), constraints);
      
      // Grouping makes the four buttons mutually exclusive. Because "all cells" is preselected,
      // exactly one button is selected at any time, which is what getRange relies on.
      ButtonGroup rangeGroup = new ButtonGroup();
      rangeGroup.add(getAllCellsRadioButton());
      rangeGroup.add(getSelectedCellsRadioButton());
      rangeGroup.add(getColumnsRadioButton());
      rangeGroup.add(getRowsRadioButton());
      
      getAllCellsRadioButton().setSelected(true);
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
      fieldsPanel.add(new JLabel(LeonardoMessages.getString("LeoSetCellWidthDialog.widthLabel")),
                      constraints);
      // The field sits in the column next to its label on the same row and uses tighter horizontal
      // insets than the label.
      constraints.gridx = 1;
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.anchor = GridBagConstraints.WEST;
      fieldsPanel.add(getWidthField(), constraints);
    }
    
    return fieldsPanel;
  }
  
  private JRadioButton getAllCellsRadioButton() {
    if (allCellsRadioButton == null) {
      allCellsRadioButton = new JRadioButton(LeonardoMessages.getString("LeoSetCellWithDialog.allCellsRadioButton"));
    }
    
    return allCellsRadioButton;
  }
  
  private JRadioButton getSelectedCellsRadioButton() {
    if (selectedCellsRadioButton == null) {
      selectedCellsRadioButton = new JRadioButton(LeonardoMessages.getString("LeoSetCellWithDialog.selectedCellsRadioButton"));
    }
    
    return selectedCellsRadioButton;
  }
  
  private JRadioButton getColumnsRadioButton() {
    if (columnsRadioButton == null) {
      columnsRadioButton = new JRadioButton(LeonardoMessages.getString("LeoSetCellWithDialog.columnsRadioButton"));
    }
    
    return columnsRadioButton;
  }
  
  private JRadioButton getRowsRadioButton() {
    if (rowsRadioButton == null) {
      rowsRadioButton = new JRadioButton(LeonardoMessages.getString("LeoSetCellWithDialog.rowsRadioButton"));
    }
    
    return rowsRadioButton;
  }
  
  /**
   * The width field is three columns wide, and its minimum value is 1, so zero and negative widths
   * fall below the allowed range.
   */
  private IntegerField getWidthField() {
    if (widthField == null) {
      widthField = new IntegerField();
      widthField.setColumns(COLUMNS_NUM);
      widthField.setFont(VERDANA);
      widthField.setMinValue(1);
    }
    
    return widthField;
  }
  
  private JPanel getButtonsPanel() {
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
    // Cancel, and also closing the window (DISPOSE_ON_CLOSE), leave okPressed false, so
    // getCellsWidthValue then returns null.
    cancelButton.addActionListener(e -> {
      setVisible(false);
      dispose();
    });
    
    JButton okButton = new JButton(DialogMessages.getString("internalerror.okbutton"));
    okButton.addActionListener(e -> {
      // If the field has no value, the dialog stays open and okPressed stays false, so the user
      // must enter a width or cancel.
      if (validateInputs()) {
        okPressed = true;
        setVisible(false);
        dispose();
      }
    });
    
    eastPanel.add(okButton);
    eastPanel.add(cancelButton);
    southPanel.add(eastPanel, BorderLayout.EAST);
    return southPanel;
  }
      
  private boolean validateInputs() {
    // A width counts as valid when the IntegerField returns a non-null value.
    return (getWidthField().getValue() != null);
  }
  
  /**
   * Returns null unless the dialog was closed with OK; after OK, the value has already passed
   * validateInputs.
   */
  public Integer getCellsWidthValue() {
    return okPressed ? getWidthField().getValue() : null;
  }

  /**
   * Maps the selected button to a code: selected cells 1, columns 2, rows 3, all cells 4. The
   * result does not depend on okPressed, so it reports the current selection even after Cancel.
   */
  public Integer getRange() {
    if (getAllCellsRadioButton().isSelected()) {
      return 4;
    } else if (getSelectedCellsRadioButton().isSelected()) {
      return 1;
    } else if (getColumnsRadioButton().isSelected()) {
      return 2;
    } else { // rows radio button is selected
      return 3;
    }
  }
}
