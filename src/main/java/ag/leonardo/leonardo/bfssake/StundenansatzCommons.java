/*
 * Static helpers for the hourly-rate tables: they map a localized income-percentage label to a
 * column index and scale a payment by the ratio of two limitations.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;

import ifactory.leonardo.gui.FloatField;

import java.util.Map;

public class StundenansatzCommons {
	
	private StundenansatzCommons() {}
	
	private static final String ZERO_PERCENT_KEY = "bfs.invalidtable.zero";
	private static final String ONE_TO_FORTY_NINE_PERCENT_KEY = "bfs.invalidtable.one_to_forty_nine";
	private static final String FIFTY_TO_EIGHTY_NINE_PERCENT_KEY = "bfs.invalidtable.fifty_to_eighty_nine";
	private static final String NINETY_TO_HUNDRED_PERCENT_KEY = "bfs.invalidtable.ninety_to_hundred";
	private static final String TOTAL_KEY = "bfs.invalidtable.total";
	private static final Map<String, Integer> INCOME_PERCENTAGE_COLUMNS;
	
    static {
        // Keys are the texts resolved through InputMessages, so callers must pass the label
        // exactly as displayed; Map.of fails class initialisation if two messages resolve to the
        // same text.
        INCOME_PERCENTAGE_COLUMNS = Map.of(
        		InputMessages.getString(ZERO_PERCENT_KEY), 0,
        		InputMessages.getString(ONE_TO_FORTY_NINE_PERCENT_KEY), 1,
        		InputMessages.getString(FIFTY_TO_EIGHTY_NINE_PERCENT_KEY), 2,
        		InputMessages.getString(NINETY_TO_HUNDRED_PERCENT_KEY), 3,
        		InputMessages.getString(TOTAL_KEY), 4
        );
    }
    
    public static int getColumnFromIncomePercentage(String incomePercStr) {
    	// An unknown label gives -1.
    	return INCOME_PERCENTAGE_COLUMNS.getOrDefault(incomePercStr, -1);
    }
    
	public static float calculateResult(FloatField paymentField, FloatField totalLimitation, FloatField otherTotalLimitation) {
		Float payment = null;
		try {
			String text = paymentField.getText().trim();
			payment = Float.valueOf(text);
		} catch (NumberFormatException e) {
			// ignore exception
		}
		Float limitation = totalLimitation.getValue();
		Float otherLimitation = otherTotalLimitation.getValue();
		// Any missing, unparsable or zero input gives 0, which also prevents division by zero;
		// otherwise payment 100, limitation 80 and other limitation 40 give 100 × 80 / 40 = 200.
		return payment == null
				|| payment.floatValue() == 0
				|| limitation == null
				|| limitation.floatValue() == 0
				|| otherLimitation == null
				|| otherLimitation.floatValue() == 0 ? 0
				: payment.floatValue() * limitation.floatValue()
						/ otherLimitation.floatValue();
	}

}
