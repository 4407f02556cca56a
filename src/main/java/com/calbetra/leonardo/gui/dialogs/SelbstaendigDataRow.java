/*
 * Pairs a year with its list of sub rows. The list is stored as passed in, and nothing is copied
 * or validated.
 */
package com.calbetra.leonardo.gui.dialogs;

import java.util.List;

public class SelbstaendigDataRow
{
    private int year;
    
    private List<SelbstaendigSubDataRow> subRows;

    public SelbstaendigDataRow(final int year, final List<SelbstaendigSubDataRow> subRows)
    {
        this.year = year;
        this.subRows = subRows;
    }

    public int getYear()
    {
        return year;
    }

    public List<SelbstaendigSubDataRow> getSubRows()
    {
        return subRows;
    }
}
