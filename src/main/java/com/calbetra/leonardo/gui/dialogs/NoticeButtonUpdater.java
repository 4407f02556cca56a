/*
 * Shows on a notes button whether the note stored under one name has content. updateNotesButtonGui
 * reads the RTF note from the model and derives plain text through getPlainNotesText. It then sets
 * the tooltip and icon and passes the same state on to a second button elsewhere. The constructor
 * chooses the mode: global mode sets the entry-screen icon and updates the case manager's button,
 * while plain mode sets this button's icon and, for an application model, updates the entry
 * screen's button. A note counts as full only when both the RTF text and the derived plain text
 * are non-null.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.model.NotesStorage;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class NoticeButtonUpdater {

    private NotesStorage model;

    private String notesName;

    /**
     * Only the four-argument constructor sets this. In that mode the model is cast to
     * LeonardoApplication without a check, so global use requires that type.
     */
    private boolean isGlobal = false;

    private Einstiegsbildschirm einstiegsbildschirm;

    private JButton notesButton;

    public NoticeButtonUpdater(NotesStorage model, String notesName, JButton notesButton) {
        this.model = model;
        this.notesName = notesName;
        this.notesButton = notesButton;
    }

    public NoticeButtonUpdater(NotesStorage model, String notesName, JButton notesButton,
                               Einstiegsbildschirm einstiegsbildschirm) {
        this.model = model;
        this.notesName = notesName;
        this.einstiegsbildschirm = einstiegsbildschirm;
        this.notesButton = notesButton;
        isGlobal = true;
    }

    public void updateNotesButtonGui() {
        String rtfNotesText = model.getNote(notesName);
        String plainNotesText = getPlainNotesText(rtfNotesText);

        ToolTipManager mgr = ToolTipManager.sharedInstance();
        // Tooltips stay up for 60 seconds, long enough to read a note. This changes the shared
        // manager, so every tooltip in the application gets this delay.
        mgr.setDismissDelay(60000);

        // Example: an RTF note whose text is only blanks yields null plain text, so it lands in
        // the empty branch even though rtfNotesText is non-null.
        if (rtfNotesText != null && plainNotesText != null) {
            notesButton.setToolTipText(rtfNotesText);
            if (isGlobal) {
                einstiegsbildschirm.setNotizenButtonIcon("full");
                ((LeonardoApplication) model).updateCaseManagerNoticeButton(rtfNotesText);
            } else {
                notesButton.setIcon(Images.FULL_NOTICE_ICON);
                if (model instanceof LeonardoApplication) {
                    LeonardoApplication leonardoApplication = (LeonardoApplication) model;
                    leonardoApplication.updateEinstiegsbildschirmNoticeButton(rtfNotesText);
                }
            }
        } else {
            notesButton.setToolTipText(null);
            if (isGlobal) {
                einstiegsbildschirm.setNotizenButtonIcon("");
                ((LeonardoApplication) model).updateCaseManagerNoticeButton(null);
            } else {
                notesButton.setIcon(Images.EMPTY_NOTICE_ICON);
                if (model instanceof LeonardoApplication) {
                    LeonardoApplication leonardoApplication = (LeonardoApplication) model;
                    leonardoApplication.updateEinstiegsbildschirmNoticeButton(null);
                }
            }
        }
    }

    /**
     * Returns null for an empty note and non-null for content. For an ObjectSpaceManager it reads
     * the named object's value and ignores the RTF argument, treating a blank or undeclared object
     * as empty. For a LeonardoApplication it parses the RTF into a throwaway document. In any
     * other case, including text not starting with {\rtf1, the initial "" is returned, and that
     * counts as content.
     */
    private String getPlainNotesText(String rtfNotesText) {
        String plainNotesText = "";
        if (model instanceof ObjectSpaceManager) {
            ObjectSpaceManager objectSpaceManager = (ObjectSpaceManager) model;
            try {
                NamedObject lObject = objectSpaceManager.findObject(notesName);
                plainNotesText = (String) lObject.getValue();
                if (plainNotesText != null && plainNotesText.trim().equals(""))
                    plainNotesText = null;
            } catch (ObjectNotDeclaredError ex) {
                plainNotesText = null;
            }
        } else if (model instanceof LeonardoApplication) {
            if (rtfNotesText != null && rtfNotesText.startsWith("{\\rtf1")) {
                try {
                    Reader r = new StringReader(rtfNotesText);
                    JTextPane textPane = new JTextPane();
                    RTFEditorKit rtf = new RTFEditorKit();
                    textPane.setEditorKit(rtf);
                    StyledDocument doc = textPane.getStyledDocument();
                    rtf.read(r, doc, 0);
                    plainNotesText = doc.getText(0, doc.getLength());
                    // Tables, pictures, text boxes and hyperlinks can carry content that the
                    // extracted text does not show. A note containing any of these control words
                    // therefore counts as full even when its text is blank.
                    boolean hasTable = rtfNotesText.indexOf("\\row") != -1;
                    boolean hasPicture = rtfNotesText.indexOf("\\pict") != -1;
                    boolean hasTextBox = rtfNotesText.indexOf("\\shptxt") != -1;
                    boolean hasHyperlink = rtfNotesText.indexOf("HYPERLINK") != -1;

                    if (!hasTable && !hasPicture && !hasTextBox && !hasHyperlink &&
                        plainNotesText != null && plainNotesText.trim().equals(""))
                        plainNotesText = null;
                } catch (IOException | BadLocationException e) {
                    // After a parse failure, plainNotesText still holds "" and is returned as
                    // content.
                    IFAlert.logError(e);
                }

            }
        }
        return plainNotesText;
    }

}
