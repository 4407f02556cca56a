/*
 * A modal dialog for typing a multi-line note that is then shown on an external notes button.
 * initialize builds the content pane through lazy getters, which gives a text area in a scroll
 * pane above an OK/Cancel row, and registers the dialog itself as the listener on both buttons.
 * save runs the superclass save first and then updateNotesButtonGui, which reads the text area and
 * sets the notes button's icon and tooltip. The button comes in through the generated setter and
 * must be set before save or updateNotesButtonGui runs.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.swing.AbstractTextField;
import com.calbetra.swing.IFTextArea;

import ifactory.leonardo.model.Images;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import lombok.Setter;

/**
 * Creates a new text input dialog with the option to enter text with line breaks.
 */
public class SchaetzungNoteInput extends LeoDialog
{
    /**
     * Each component field starts null and is created on the first call of its getter, which
     * returns the same instance every time after that.
     */
    private JPanel jContentPane = null;

    private JScrollPane textScroller = null;

    private JPanel oKCancelPanel = null;

    private JButton oKButton = null;

    private JButton cancelButton = null;

    private IFTextArea mainText = null;
    
    /**
     * The dialog does not create this button; Lombok generates setNotesButton for it, and
     * updateNotesButtonGui uses it without a null check.
     */
    @Setter 
    private JButton notesButton;

    /**
     * This constructor takes a Frame argument. The frame is passed
     * on the to the super() constructor.
     *
     * @param owner the parent component of the dialog.
     */
    public SchaetzungNoteInput(final Frame owner)
    {
        super(owner);
        initialize();
    }

    /**
     * This private method is the one that does the initializing.
     */
    private void initialize()
    {
        // The fixed size is set before the content pane is built, and because the dialog is modal,
        // making it visible blocks the caller until it is hidden.
        this.setSize(550, 388);
        this.setContentPane(getJContentPane());
        this.setTitle(LeonardoMessages.getString("NoticeDialogTitle"));
        this.setModal(true);
        // getJContentPane has already created both buttons, so these getters return the instances
        // placed in the layout, and the listeners attach to the visible buttons.
        this.getOKButton().addActionListener(this);
        this.getCancelButton().addActionListener(this);
    }

    /**
     * This method initializes jContentPane.
     *
     * @return the content pane for this frame
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            jContentPane = new JPanel();
            java.awt.GridBagConstraints consGridBagConstraints2 = new java.awt.GridBagConstraints();
            java.awt.GridBagConstraints consGridBagConstraints1 = new java.awt.GridBagConstraints();

            // The button row sits in grid row 1 with no fill and an east anchor, so the buttons
            // keep their preferred size, stay right-aligned, and get 12 pixels of margin on every
            // side.
            consGridBagConstraints2.gridx = 0;
            consGridBagConstraints2.gridy = 1;
            consGridBagConstraints2.fill = java.awt.GridBagConstraints.NONE;
            consGridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
            consGridBagConstraints2.insets = new java.awt.Insets(12, 12, 12, 12);

            // The text area's scroll pane in row 0 takes all extra space (weights 1.0, fill BOTH).
            // The ipad values add 538 by 350 pixels to its minimum size. Its bottom inset is 0
            // because the button row's top inset already gives the gap.
            consGridBagConstraints1.gridx = 0;
            consGridBagConstraints1.gridy = 0;
            consGridBagConstraints1.weightx = 1.0;
            consGridBagConstraints1.weighty = 1.0;
            consGridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            consGridBagConstraints1.ipadx = 538;
            consGridBagConstraints1.ipady = 350;
            consGridBagConstraints1.insets = new java.awt.Insets(12, 12, 0, 12);

            jContentPane.setLayout(new java.awt.GridBagLayout());
            jContentPane.add(getTextScroller(), consGridBagConstraints1);
            jContentPane.add(getOKCancelPanel(), consGridBagConstraints2);
        }
        return jContentPane;
    }

    /**
     * This method initializes textScroller.
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getTextScroller()
    {
        if (textScroller == null)
        {
            textScroller = new JScrollPane();
            textScroller.setViewportView(getMainText());
        }
        return textScroller;
    }

    /**
     * This method initializes oKCancelPanel.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getOKCancelPanel()
    {
        if (oKCancelPanel == null)
        {
            oKCancelPanel = new JPanel();
            // A GridLayout with one row and the default column count of 0 places the two buttons
            // side by side at equal width.
            java.awt.GridLayout layGridLayout3 = new java.awt.GridLayout();
            layGridLayout3.setRows(1);
            oKCancelPanel.setLayout(layGridLayout3);
            oKCancelPanel.add(getOKButton(), null);
            oKCancelPanel.add(getCancelButton(), null);
        }
        return oKCancelPanel;
    }

    /**
     * This method initializes oKButton.
     *
     * @return JButton
     */
    private JButton getOKButton()
    {
        if (oKButton == null)
        {
            oKButton = new JButton();
            oKButton.setText(LeonardoMessages.getString("common.ok"));
            // Because the dialog is registered as the listener, the action commands OK and CANCEL
            // are what tell it which button fired.
            oKButton.setActionCommand("OK");
        }
        return oKButton;
    }

    /**
     * This method initializes cancelButton.
     *
     * @return JButton
     */
    private JButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new JButton();
            cancelButton.setText(LeonardoMessages.getString("common.cancel"));
            cancelButton.setActionCommand("CANCEL");
        }
        return cancelButton;
    }

    /**
     * This method initializes mainText.
     *
     * @return IFTextArea
     */
    private IFTextArea getMainText()
    {
        if (mainText == null)
        {
            mainText = new IFTextArea();
            // With 5 rows, 40 columns, line wrap and word-style wrap, long lines break at word
            // boundaries instead of scrolling sideways.
            mainText.setRows(5);
            mainText.setColumns(40);
            mainText.setWrapStyleWord(true);
            mainText.setLineWrap(true);
            // The model id, the update-on-save mode and the permission for line breaks are
            // IFTextArea settings, and they are applied once when the area is first created.
            mainText.setModelId("est_notes");
            mainText.setUpdateMode(AbstractTextField.UPDATE_ON_SAVE);
            mainText.setLinebreaksAllowed(true);
        }
        return mainText;
    }
    
    @Override
    public void save()
    {
        // The superclass save runs first, so the button refresh afterwards reflects the text as it
        // stands when the save finishes.
        super.save();
        updateNotesButtonGui();
    }

    /**
     * Updates the icon and tooltip of the notes button from the current text.
     */
    public void updateNotesButtonGui()
    {
        // The dismiss delay is set on the shared ToolTipManager, so from this call on every
        // tooltip in the application stays up to 60 seconds, not only this button's.
        ToolTipManager.sharedInstance().setDismissDelay(60000);
        String notesText = this.getMainText().getText();
        // A null or empty note shows the empty icon and removes the tooltip entirely instead of
        // leaving an empty one.
        if (notesText == null || notesText.isEmpty())
        {
            notesButton.setIcon(Images.EMPTY_NOTICE_ICON);
            notesButton.setToolTipText(null);
        }
        else
        {
            // Text longer than 50 characters is wrapped in an HTML paragraph 450 pixels wide so
            // the tooltip breaks into several lines. For example, a 51-character note gets the
            // HTML wrapper, while a 50-character note stays a single plain line.
            if (notesText.length() > 50)
            {
                notesText = "<html><p width=450>" + notesText + "</p></html>";
            }
            notesButton.setIcon(Images.FULL_NOTICE_ICON);
            notesButton.setToolTipText(notesText);
        }
    }
}
