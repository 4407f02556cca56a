/*
 * Holds five strings (atLeast, lessThan, ahv, iv, eo) that are set once in the constructor and
 * returned unchanged by the getters. No parsing or checks are done, so nulls and any text format
 * pass straight through.
 */
package com.calbetra.leonardo.gui.dialogs;

public class SelbstaendigSubDataRow
{
    private String atLeast;
    
    private String lessThan;
    
    private String ahv;
    
    private String iv;
    
    private String eo;

    /**
     * The arguments must be given in field order, because all five are Strings and the compiler
     * cannot catch a swapped pair.
     */
    public SelbstaendigSubDataRow(
            final String atLeast,
            final String lessThan,
            final String ahv,
            final String iv,
            final String eo)
    {
        this.atLeast = atLeast;
        this.lessThan = lessThan;
        this.ahv = ahv;
        this.iv = iv;
        this.eo = eo;
    }

    public String getAtLeast()
    {
        return atLeast;
    }

    public String getLessThan()
    {
        return lessThan;
    }

    public String getAhv()
    {
        return ahv;
    }

    public String getIv()
    {
        return iv;
    }

    public String getEo()
    {
        return eo;
    }
}
