/*
 * A dialog that shows an AbzugWVTableModel table for a chosen sex and for an rgIndex taken from
 * the owning DocumentWindow's "rechnungsgrundlage" object. Getters create the components on first
 * use. initialize resolves rgIndex, builds the layout, fills the two-entry sex combo and only then
 * registers the listeners. The table gets data only when load() or a combo selection calls
 * updateTable, which installs a new model each time. A step queued at the end of initialize
 * preselects the partner's sex, then scrolls to and selects the row for the partner's age.
 * disconnect removes the listeners again.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFDialog;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.table.AbzugWVTableModel;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AbzugWVTable extends IFDialog
{
  private JButton ivjJButtonClose;
  private JScrollPane ivjJScrollPane1;
  private JPanel ivjObjectSpaceDialogContentPane;
  private JComboBox<String> ivjSexCombo;
  private JTable ivjTableAbzug;
  private JLabel rgLabel;
  /**
   * Passed to AbzugWVTableModel and used for the label text. It stays 1 unless initialize finds
   * the owner's "rechnungsgrundlage" value to be 0, 2 or 3.
   */
  private int rgIndex = 1;
  private JPanel buttonsPanel;
  private JPanel sexComboPanel;

  public AbzugWVTable()
  {
    super();
    initialize();
  }

  /**
   * @param owner java.awt.Frame
   */
  public AbzugWVTable(Frame owner)
  {
    super(owner);
    initialize();
  }

  /**
   * @param ev java.awt.event.ActionEvent
   */
  public void actionPerformed(ActionEvent ev)
  {
    // Only a selection change in the sex combo rebuilds the table. The close button and every
    // other source go to the superclass handling.
    if (ev.getSource() == getGenderCombo())
    {
      updateTable();
    } else
    {
      super.actionPerformed(ev);
    }
  }

  /**
   * Fills the table for the first time, because initialize never calls updateTable itself. This
   * must run before the queued handlePartner reads cell (0, 0).
   */
  public void load()
  {
    updateTable();
  }

  public void updateTable()
  {
    // Index 0 is the first combo entry ("combo.man") and 1 is the second ("combo.woman"). Each
    // call builds a new model instead of updating the old one.
    int lSex = getGenderCombo().getSelectedIndex();
    getTableAbzug().setModel(new AbzugWVTableModel(lSex, rgIndex));
    getJScrollPane1().setViewportView(getTableAbzug());
  }

  public void disconnect()
  {
    // Removes the two listeners that initialize registers, before the superclass teardown.
    getGenderCombo().removeActionListener(this);
    getJButtonClose().removeActionListener(this);
    super.disconnect();
  }

  /**
   * Gets the jButtonClose property (javax.swing.JButton) value.
   * @return The jButtonClose property value.
   */
  private JButton getJButtonClose()
  {
    if (ivjJButtonClose == null)
    {
      ivjJButtonClose = new JButton();
      ivjJButtonClose.setName("JButtonClose");
      ivjJButtonClose.setText(DialogMessages.getString("common.close"));
      // The superclass actionPerformed receives this command when the button is pressed.
      ivjJButtonClose.setActionCommand("CANCEL");
    }
    return ivjJButtonClose;
  }

  private JLabel getRgLabel()
  {
    if (rgLabel == null)
    {
      rgLabel = new JLabel();
      rgLabel.setName("rgLabel");
      // The text is computed only once, on the first call. rgIndex must already be resolved by
      // then, which initialize ensures by reading it before it builds the buttons panel.
      rgLabel.setText(getRgString() + ", " + getZinsfussString());
    }
    return rgLabel;
  }

  private String getZinsfussString()
  {
    return LeonardoMessages.getString("zinsfuss.title") + " 3.5%";
  }

  private String getRgString()
  {
    // Case 2 falls through to case 3, so both share the "rg2015" text. The value 1 and any
    // unlisted value use "rg1998".
    switch (rgIndex)
    {
    case 0:
      return LeonardoMessages.getString("rg2010");
    case 2:
      ;
    case 3:
      return LeonardoMessages.getString("rg2015");
    default:
      return LeonardoMessages.getString("rg1998");
    }
  }

  /**
   * Gets the jScrollPane1 property (javax.swing.JScrollPane) value.
   * @return The jScrollPane1 property value.
   */
  private JScrollPane getJScrollPane1()
  {
    if (ivjJScrollPane1 == null)
    {
      ivjJScrollPane1 = new JScrollPane();
      ivjJScrollPane1.setName("JScrollPane1");
      // Each of the two getters assigns its own field before calling the other. Because of that,
      // their mutual calls stop after one round instead of recursing.
      ivjJScrollPane1.setViewportView(getTableAbzug());
    }
    return ivjJScrollPane1;
  }

  /**
   * Return the ObjectSpaceDialogContentPane property value.
   * @return javax.swing.JPanel
   */
  private JPanel getObjectSpaceDialogContentPane()
  {
    if (ivjObjectSpaceDialogContentPane == null)
    {
      ivjObjectSpaceDialogContentPane = new JPanel();
      ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
      ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());
      GridBagConstraints constraintsSexCombo = new GridBagConstraints();
      constraintsSexCombo.gridx = 1;
      constraintsSexCombo.gridy = 1;
      constraintsSexCombo.anchor = GridBagConstraints.WEST;
      // The fill is horizontal, but the combo sits WEST in its BorderLayout panel, so it keeps its
      // preferred width.
      constraintsSexCombo.fill = GridBagConstraints.HORIZONTAL;
      constraintsSexCombo.weightx = 0.1;
      constraintsSexCombo.insets = new Insets(12, 12, 0, 12);
      ivjObjectSpaceDialogContentPane.add(getSexComboPanel(),
          constraintsSexCombo);

      GridBagConstraints constraintsJScrollPane1 = new GridBagConstraints();
      constraintsJScrollPane1.gridx = 1;
      constraintsJScrollPane1.gridy = 2;
      // The scroll pane spans two columns and has both weights at 1.0, so it takes all extra space
      // when the dialog is resized.
      constraintsJScrollPane1.gridwidth = 2;
      constraintsJScrollPane1.fill = GridBagConstraints.BOTH;
      constraintsJScrollPane1.weightx = 1.0;
      constraintsJScrollPane1.weighty = 1.0;
      constraintsJScrollPane1.insets = new Insets(10, 12, 0, 12);
      ivjObjectSpaceDialogContentPane.add(getJScrollPane1(),
          constraintsJScrollPane1);
    }
    return ivjObjectSpaceDialogContentPane;
  }

  private Component getSexComboPanel()
  {
    if (sexComboPanel == null)
    {
      sexComboPanel = new JPanel(new BorderLayout());
      sexComboPanel.add(getGenderCombo(), BorderLayout.WEST);
    }
    return sexComboPanel;
  }

  /**
   * Gets the sexCombo property (javax.swing.JComboBox) value.
   * @return The sexCombo property value.
   */
  private JComboBox<String> getGenderCombo()
  {
    if (ivjSexCombo == null)
    {
      ivjSexCombo = new JComboBox<String>();
      ivjSexCombo.setName("SexCombo");
    }
    return ivjSexCombo;
  }

  /**
   * Gets the tableAbzug property (javax.swing.JTable) value.
   * @return The tableAbzug property value.
   */
  private JTable getTableAbzug()
  {
    if (ivjTableAbzug == null)
    {
      ivjTableAbzug = new TooltipTable();
      ivjTableAbzug.setName("TableAbzug");
      getJScrollPane1().setColumnHeaderView(ivjTableAbzug.getTableHeader());
      ivjTableAbzug.setBounds(0, 0, 200, 200);
    }
    return ivjTableAbzug;
  }

  /**
   * Initialize the class.
   */
  private void initialize()
  {
    setName("AbzugWVTableDialog");
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setResizable(true);
    setVisible(false);
    setModal(true);
    // Replaces the modality type that setModal(true) applied. The dialog then blocks only windows
    // that share its document root, not the whole application.
    this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    setSize(480, 338);
    try
    {
      // If the owner is not a DocumentWindow, or the lookup throws ObjectNotDeclaredError, rgIndex
      // keeps its default of 1.
      if (mOwnerFrame instanceof DocumentWindow)
      {
        DocumentWindow dw = (DocumentWindow) mOwnerFrame;
        NamedInteger rg = (NamedInteger) dw.getManager().findObject(
            "rechnungsgrundlage");
        // Values 0, 2 and 3 are kept as they are. Any other value, including 1, maps to 1; for
        // example, 7 gives 1.
        switch (rg.getIntValue())
        {
        case 0:
          rgIndex = 0;
          break;
        case 2:
          rgIndex = 2;
          break;
        case 3:
          rgIndex = 3;
          break;
        default:
          rgIndex = 1;
          break;
        }
      }
    } catch (ObjectNotDeclaredError e)
    {
    }

    setTitle(LeonardoMessages.getString("AbzugWVTableDialog.title"));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(getObjectSpaceDialogContentPane(), BorderLayout.CENTER);
    // getButtonsPanel builds the label that depends on rgIndex, so it must run after the lookup
    // above.
    panel.add(getButtonsPanel(), BorderLayout.SOUTH);
    setContentPane(panel);

    getGenderCombo().addItem(DialogMessages.getString("combo.man"));
    getGenderCombo().addItem(DialogMessages.getString("combo.woman"));
    // The listeners are added only after the items and the selection are set, so these calls do
    // not rebuild the table.
    getGenderCombo().setSelectedIndex(0);

    getGenderCombo().addActionListener(this);
    getJButtonClose().addActionListener(this);

    center(getOwnerFrame());
    // Deferred to the event queue, so it runs after the constructor returns. It reads the table's
    // first cell, so load() must have filled the table by then.
    SwingUtilities.invokeLater(this::handlePartner);
  }

  private Component getButtonsPanel()
  {
    if (buttonsPanel == null)
    {
      buttonsPanel = new JPanel(new BorderLayout());
      buttonsPanel.add(getRgLabel(), BorderLayout.WEST);
      buttonsPanel.add(getJButtonClose(), BorderLayout.EAST);
      buttonsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,
          10, 10, 10));
    }
    return buttonsPanel;
  }

  /**
   * Preselects the partner's sex and scrolls to the row of the partner's age.
   */
  private void handlePartner()
  {
    if (mOwnerFrame instanceof DocumentWindow)
    {
      DocumentWindow dw = (DocumentWindow) mOwnerFrame;
      NamedPerson partner = (NamedPerson) dw.getManager().findObject("partner");

      // Preselection and scrolling happen only when the partner's "bezeichnung" attribute is set.
      if (partner.getAttribute("bezeichnung") != null)
      {
        int partnerSex = partner.getSex();
        // A sex value of 1 selects the second entry. That selection fires the combo listener, so
        // the table is rebuilt before the row lookup below.
        if (partnerSex == 1)
          getGenderCombo().setSelectedIndex(1);
        int age = partner.getAgeOnBilling();
        // The target row is the partner's age minus the age in cell (0, 0), which relies on one
        // row per consecutive age. For example, a first age of 18 and a partner age of 45 give row
        // 27.
        int firstAge = (Integer) ivjTableAbzug.getValueAt(0, 0);
        Rectangle rect = ivjTableAbzug.getCellRect(age - firstAge, 0, true);
        ivjTableAbzug.scrollRectToVisible(rect);
        ivjTableAbzug.getSelectionModel().setSelectionInterval(age - firstAge,
            age - firstAge);
      }

    }

  }
}
