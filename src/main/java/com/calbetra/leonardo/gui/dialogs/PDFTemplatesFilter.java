/*
 * Filters file choices down to PDF files, keeping every directory visible so the user can still
 * walk into it.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.io.IFFileFilter;

import java.io.File;

public class PDFTemplatesFilter extends IFFileFilter {

    public PDFTemplatesFilter() {
        super("PDF", new String[]{".pdf"});
    }

    /**
     * Directories are always accepted for navigation, and the rest is left to the superclass's
     * ".pdf" check.
     */
    @Override
    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        return super.accept(dir, name);
    }

}
