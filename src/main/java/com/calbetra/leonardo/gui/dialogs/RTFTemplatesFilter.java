/*
 * File filter for RTF templates. It hides three named report files regardless of case, accepts
 * directories so a chooser can browse into them, and leaves every other name to IFFileFilter's
 * ".rtf" check.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.io.IFFileFilter;

import java.io.File;

public class RTFTemplatesFilter extends IFFileFilter {

    public RTFTemplatesFilter() {
        super("RTF", new String[]{".rtf"});
    }

    public boolean accept(File dir, String name) {
        if ("Inv-Estimation.rtf".equalsIgnoreCase(name)) return false;
        if ("Inv-Estimation-Damage.rtf".equalsIgnoreCase(name)) return false;
        if ("Fallvergleich.rtf".equalsIgnoreCase(name)) return false;
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        return super.accept(dir, name);
    }

}
