/*
 * Reads a note text by key and stores one together with an id and sort field.
 */
package com.calbetra.leonardo.model;

import com.calbetra.model.IFDialogModel;

public interface NotesStorage extends IFDialogModel
{
    public String getNote(String key);
    public void setNote
        (String key, String id, String sortField, String text);
}
