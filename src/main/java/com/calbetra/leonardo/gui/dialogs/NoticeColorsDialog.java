/*
 * Modal dialog with one color combo box and a close button, used to set the text color of a
 * TejNoticePanel. getColorsCombo builds the combo and a map from each LeoColors.RTF_COLORS entry's
 * toString to a StyledEditorKit.ForegroundAction. A color is chosen either through the combo's
 * action event or through a mouse press, release or click caught by its overridden
 * processMouseEvent. Either way, the color is stored on the panel and the matching action is fired
 * with the panel as event source. Components are built lazily by getters that cache them in
 * fields.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.licensefacade.api.ui.util.FrameUtils;

import com.calbetra.leonardo.gui.colorcombo.ColorComboBox;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.StyledEditorKit;

public class NoticeColorsDialog extends JDialog {

    private JPanel centerPanel;

    /**
     * Keyed by Color.toString so the selected combo item can find its action. It is filled in
     * getColorsCombo before the action listener is added.
     */
    private transient HashMap<String, Action> colorsActionsHash = new HashMap<>();

    private ColorComboBox colorsCombo;

    private TejNoticePanel tejNoticePanel;

    public NoticeColorsDialog(final javax.swing.JFrame owner, TejNoticePanel tejNoticePanel) {
        super(owner);
        this.tejNoticePanel = tejNoticePanel;

        initialize();
        setSize(new Dimension(200, 180));
        FrameUtils.center(owner, this);

    }

    private void initialize() {

        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setTitle(LeonardoMessages.getString("fontColor"));
        setContentPane(getCenterPanel());
    }

    private JPanel getCenterPanel() {

        if (centerPanel == null) {

            centerPanel = new JPanel(new BorderLayout());
            JPanel colorComboPanel = new JPanel(new BorderLayout());
            colorComboPanel.add(getColorsCombo(), BorderLayout.WEST);
            centerPanel.add(colorComboPanel, BorderLayout.NORTH);
            centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
            centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        return centerPanel;
    }


    private JPanel getButtonsPanel() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton(LeonardoMessages.getString("common.close"));
        closeButton.addActionListener(e -> handleCancel());

        panel.add(closeButton);

        return panel;
    }

    private void handleCancel() {
        dispose();
    }

    /**
     * Only hides the window and does not call the inherited dispose. The close button and the
     * DISPOSE_ON_CLOSE window close both end up here.
     */
    public void dispose() {
        setVisible(false);
    }

    private ColorComboBox getColorsCombo() {

        if (colorsCombo == null) {
            try {

                colorsCombo = new ColorComboBox() {
                    @Override
                    protected void processMouseEvent(MouseEvent e) {
                        // Mouse press, release and click never reach the default combo handling.
                        // Each of them closes the popup and applies the current selection at once,
                        // while other mouse events such as movement get the default handling.
                        if (e.getID() != MouseEvent.MOUSE_PRESSED && e.getID() != MouseEvent.MOUSE_RELEASED && e.getID() != MouseEvent.MOUSE_CLICKED) {
                            super.processMouseEvent(e);
                        } else {
                            colorsCombo.hidePopup();
                            Color selectedColor = (Color) colorsCombo.getSelectedItem();

                            tejNoticePanel.setTextColor(selectedColor);
                            // The lookup finds an action only when the selected color is one of
                            // LeoColors.RTF_COLORS. The map is filled right after this combo is
                            // created, before the dialog is shown.
                            Action action = colorsActionsHash.get(selectedColor.toString());
                            action.actionPerformed(new ActionEvent(tejNoticePanel, 0,
                                    selectedColor.toString()));
                        }
                    }
                };

                colorsCombo.setToolTipText(LeonardoMessages.getString("fontColor"));
                colorsCombo.addPopupMenuListener(new PopupMenuListener() {
                    public void popupMenuCanceled(PopupMenuEvent e) {
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    }

                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        colorsCombo.resetOverItem();
                    }
                });
                // Keeps a mouse click from moving focus onto the combo, so focus stays where it
                // was, such as in the notes editor.
                colorsCombo.setRequestFocusEnabled(false);

            } catch (Exception e) {
                handleException(e);
            }

            // One ForegroundAction per palette color, named by and stored under the color's
            // toString.
            for( Color color : LeoColors.RTF_COLORS ) {
                Action action = new StyledEditorKit.ForegroundAction(color.toString(), color);
                colorsActionsHash.put(color.toString(), action);
            }

            // Runs on the combo's action events, for example when an item is picked in the popup
            // list. It applies the color the same way as the mouse path above.
            ActionListener actionListener = e1 -> {

                Color selectedColor = (Color) colorsCombo.getSelectedItem();
                Action action = colorsActionsHash.get(selectedColor.toString());
                tejNoticePanel.setTextColor(selectedColor);
                action.actionPerformed(new ActionEvent(tejNoticePanel, 0, selectedColor
                        .toString()));

            };

            colorsCombo.addActionListener(actionListener);
            // 85 by 30 pixels.
            colorsCombo.setPreferredSize(new Dimension(85, 30));
        }
        return colorsCombo;
    }

    private void handleException(Throwable exception) {
        // No parent component is given for the alert.
        LeoAlert.verboseInternalError(null, exception);
    }
}
