/*
 * Provides a notes button, optionally labelled, that opens a NoteInput dialog for this panel's
 * name and shows the note as an RTF tooltip. setModel builds a NoticeButtonUpdater from the model,
 * the panel name and the button; updateNotesButtonGui delegates to it, so it needs setModel to
 * have run first. A click arrives in processCommand as "NOTES", and startNoticeDialog then either
 * reuses this panel's open dialog or creates and registers a new one. nullifyNoteInput clears both
 * this panel's and the application's reference to the dialog.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.model.NotesStorage;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFDialogModel;
import com.calbetra.swing.IFPanel;

import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.util.JCustomTooltip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import lombok.Getter;
import lombok.Setter;

public class GenericNotice extends IFPanel implements GenericNoticeNullifier {

    private JButton ivjNotesButton;
    private JLabel ivjNotesLabel;
    private JPanel ivjJPanel1;
	/**
	 * Null until setModel runs.
	 */
	private transient NoticeButtonUpdater noticeButtonUpdater;
    
    private TejNoticePanel tejTooltipTextPane;
    /**
     * Decides whether the label is added and whether the button gets a left gap.
     */
    private boolean hasLabel = true;
    
    /**
     * This panel's open dialog, or null when none is open.
     */
    @Getter
    private NoteInput noteInput;
    /**
     * When true the dialog is opened document-modal.
     */
    private boolean modal;
    
    @Setter
    private boolean readOnly;
    
    public GenericNotice() {
        super();
        initialize();
    }
    
    public GenericNotice(boolean hasLabel) {
        super();
        this.hasLabel = hasLabel;
        initialize();
    }
    
    /**
     * Both flags are set before initialize because building the layout reads hasLabel.
     */
    public GenericNotice(boolean hasLabel, boolean modal) {
        super();
        this.modal = modal;
        this.hasLabel = hasLabel;
        
        	initialize();
    
    }

    public void disconnect() {
        // After this, button clicks no longer reach this panel.
        this.getNotesButton().removeActionListener(this);
    }

    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");

            ivjJPanel1.setLayout(new GridBagLayout());

            GridBagConstraints constraintsNotesButton = new GridBagConstraints();
            constraintsNotesButton.gridx = 1;
            constraintsNotesButton.gridy = 0;
            // The 4-pixel left inset separates the button from the label; without a label there is
            // no gap.
            constraintsNotesButton.insets = new Insets(1, hasLabel ? 4 : 0, 1, 1);
            ivjJPanel1.add(getNotesButton(), constraintsNotesButton);

            if (hasLabel) {
                GridBagConstraints constraintsNotesLabel = new GridBagConstraints();
                constraintsNotesLabel.gridx = 0;
                constraintsNotesLabel.gridy = 0;
                constraintsNotesLabel.insets = new Insets(1, 4, 1, 4);
                ivjJPanel1.add(getNotesLabel(), constraintsNotesLabel);
            }
        }
        return ivjJPanel1;
    }

    private JButton getNotesButton() {
        if (ivjNotesButton == null) {
            tejTooltipTextPane = new TejNoticePanel(null, null, false){
                @Override
                public void repaint(int x, int y, int width, int height) {
                    // Widens every partial repaint to the whole pane.
                    super.repaint(0, 0, tejTooltipTextPane.getWidth(), tejTooltipTextPane.getHeight());
                }
            };
            tejTooltipTextPane.getTej().setVertScrollBar(false);
            tejTooltipTextPane.getTej().setHorzScrollBar(false);
            
            ivjNotesButton = new JButton() {

                @Override
                public JToolTip createToolTip() {
                    // The tooltip shows the RTF pane instead of plain tooltip text.
                    return new JCustomTooltip(ivjNotesButton, tejTooltipTextPane);
                }

                @Override
                public void setToolTipText(String lText) {
                    String lTextVar = lText;
                    String lTextOrig = lTextVar;
                    try {
                        if (lTextVar == null) {
                            lTextVar = "";
                        }

                        // Plain text is wrapped as RTF: backslashes are escaped first so the later
                        // brace escapes are not doubled, e.g. "a{b}" plus a newline plus "c"
                        // becomes "{\rtf1\ansi\fs20 a\{b\}\par c}".
                        if (!lTextVar.startsWith("{\\rtf1")) {
                            // Note is plain text
                            lTextVar = lTextVar.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
                            lTextVar = "{\\rtf1\\ansi\\fs20 " + lTextVar + "}";
                            lTextVar = lTextVar.replace("\n", "\\par ");
                        }

                        tejTooltipTextPane.setData(lTextVar);
                        tejTooltipTextPane.setPreferredSize(new Dimension(450, 200));

                        tejTooltipTextPane.getTej().setBackColor(UIManager.getColor("ToolTip.background"));
                    } catch (Exception e) {
                        handleException(e);
                    }
                    
                    // The visible content comes from the pane; the string passed here only needs
                    // to be non-null to enable the tooltip, and null turns it off for an empty
                    // note.
                    super.setToolTipText((lTextOrig == null || lTextOrig.isEmpty()) ? null : "123");
                            
                }

            };
            ivjNotesButton.setName("NotesButton");
            // Matched by processCommand.
            ivjNotesButton.setActionCommand("NOTES");
            ivjNotesButton.setMargin(new Insets(0, 0, 0, 0));
            ivjNotesButton.setText("");

            ivjNotesButton.setIcon(Images.NOTES_ICON);
        }
        return ivjNotesButton;
    }

    private JLabel getNotesLabel() {
        if (ivjNotesLabel == null) {
            ivjNotesLabel = new JLabel();
            ivjNotesLabel.setName("NotesLabel");
            ivjNotesLabel.setText(LeonardoMessages.getString("notice.title")); // $NON-NLS-1$
        }
        return ivjNotesLabel;
    }

    private void initialize() {
    		setName("GenericNotice"); //$NON-NLS-1$
            setLayout(new BorderLayout());
            add(getJPanel1(), "East"); //$NON-NLS-1$

        CSH.setHelpIDString(this, "Aufbau_Notiz");

        getNotesButton().addActionListener(this);

    }

    @Override
    public void processCommand(Component source, String command, Object param) {
        if (command.equals("NOTES")) {
            // In read-only mode clicks are ignored.
            if (!readOnly) {
        			startNoticeDialog(getName());
            }
        } else {
            super.processCommand(source, command, param);
        }
    }

    public void startNoticeDialog(String name) {
        // A dialog already open for this panel is brought to the front instead of being
        // duplicated.
        if (noteInput == null) {
            if ((getModel().getApplication() instanceof LeonardoApplication leoApplication)
                    && leoApplication.hasOpenNotice()) {
                // Another notice dialog is open in the application: warn and open nothing.
                LeoAlert.showWarningAlert(this.getRootPane(), "firstCloseNoticeDialog", null, null, leoApplication.getNoteInput());
                return;
            }
            noteInput = new NoteInput(getRootFrame(), name, this);
            noteInput.setNoticeButtonUpdater(noticeButtonUpdater);
            noteInput.setModel(getModel());
            noteInput.setModal(modal);
            if (modal) {
                // Document-modal blocks only windows of the same document.
                noteInput.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            }

            if (getModel().getApplication() instanceof LeonardoApplication leoApplication) {
                // The application keeps the open dialog so other panels can see it;
                // nullifyNoteInput clears it again.
                leoApplication.setNoteInput(noteInput);
            }

            noteInput.setVisible(true);
        }
        else {
        		noteInput.toFront();
        }
    }
    
    @Override
    public void setModel(IFDialogModel model) {
		super.setModel(model);
		// The model must implement NotesStorage or this cast throws; the updater is rebuilt on
		// every setModel.
		noticeButtonUpdater = new NoticeButtonUpdater((NotesStorage) getModel(), getName(), getNotesButton());
		noticeButtonUpdater.updateNotesButtonGui();
	}
    
    public void updateNotesButtonGui() {
    		this.noticeButtonUpdater.updateNotesButtonGui();
    }
    
    @Override
    public void nullifyNoteInput() {
        // Dropping the reference lets the next click create a fresh dialog.
        noteInput = null;
        if (getModel().getApplication() instanceof LeonardoApplication leoApplication) {
            leoApplication.setNoteInput(null);
        }

    }
}
