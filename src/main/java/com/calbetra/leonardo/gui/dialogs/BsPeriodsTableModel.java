/*
 * Periods table model that reuses the inherited table and changes two hooks: it asks the periods
 * panel, if there is one, to update its Bs damage totals per period, and it capitalizes each
 * period through the shared Schaetzung using the "damagebetrcap" key.
 */
package com.calbetra.leonardo.gui.dialogs;

import java.util.Calendar;

public class BsPeriodsTableModel extends HhPeriodsTableModel {


    public BsPeriodsTableModel(Schaetzung simplificator, SimplificatorPeriodsPanel periodsPanel,
                               boolean isFuture) {
        super(simplificator, periodsPanel, isFuture);
    }

    @Override
    protected void updateTotalDamagePerPeriodInPeriodsPanel() {
        if (periodsPanel != null) { periodsPanel.updateTotalBsDamagePerPeriod(); }
    }


    /**
     * Capitalize the period between from cal and to cal.
     */
    @Override
    protected Number capitalizePeriod(Float capRate, Calendar from, Calendar to, Float startBetrag) {
        // Reorders the arguments for the Schaetzung call, so the dates come first and the rate and
        // starting amount follow.
        return simplificator.capitalizePeriod(from, to, capRate, startBetrag, "damagebetrcap");
    }
}
