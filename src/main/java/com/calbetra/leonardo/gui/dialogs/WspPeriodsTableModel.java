/*
 * Adapts the ea periods table model to wsp damage: it keeps the inherited row handling and changes
 * only three things. Total-change notices go to the panel's wsp callback, periods are capitalized
 * under the key wspcap, and it supplies its own column titles.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.Calendar;

public class WspPeriodsTableModel extends EaPeriodsTableModel {
    
    public WspPeriodsTableModel(
    	Schaetzung simplificator, SimplificatorPeriodsPanel periodsPanel, boolean isFuture) 
 	{
		super(simplificator, periodsPanel, isFuture);
	}

	@Override
	protected void updateTotalDamagePerPeriodInPeriodsPanel() {
		// With no panel, no total update is sent.
		if (periodsPanel != null) {
			periodsPanel.updateTotalWspDamagePerPeriod();
		}
	}

	@Override
	protected Number capitalizePeriod(
		Float increase, Calendar fromCal, Calendar toCal, Number startBetrag) 
	{
		// Hands the period to the Schaetzung with the key wspcap, reordering the arguments to
		// match that method's signature.
		return simplificator.capitalizePeriod(fromCal, toCal, increase, startBetrag, "wspcap");
	}

    /**
     * @return String
     */
    public String getColumnName(int col) 
    {
    	// Five columns, matching the panel's getEaWidth layout; column 4 holds the delete icon and
    	// has no title, and any other index shows ???.
    	switch (col) {
    		// 0 = Von
    		// 1 = Betrag p.a.
    		// 2 = Anstieg
    		// 3 = Betrag
    		// 4 = Icon
    		case 0: return LeonardoMessages.getString("von");
    		case 1: return LeonardoMessages.getString("schaetzung.betrag_jahr");
    		case 2: return LeonardoMessages.getString("schaetzung.anstieg_jahr");
    		case 3: return LeonardoMessages.getString("schaetzung.betrag_periode");
    		case 4: return "";
    		default: return "???";
    	}
    }

}
