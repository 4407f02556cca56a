/*
 * Callback that drops a panel's reference to its open note dialog.
 */
package com.calbetra.leonardo.gui.dialogs;

public interface GenericNoticeNullifier {

    void nullifyNoteInput();

}
