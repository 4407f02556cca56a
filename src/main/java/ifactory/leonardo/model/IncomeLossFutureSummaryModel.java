/*
 * Supplies a fixed table of nine rows and two columns for the future income damage part of an RTF
 * report. Column 0 holds a localized label and column 1 holds a value read from the RTFData
 * fields; row 5 is different and is computed from the scenario's division method. Querying and the
 * working row are switched off, so no rows are loaded from the object space and every cell is
 * produced by getValue. hasData lets callers drop the table when all the checked value rows are
 * empty.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * This class provides the RTFModel (for the BasicTablePanel) for the Einkommensschaden Zukunft summary table 
 */
public class IncomeLossFutureSummaryModel extends PersonsListModel {
    /**
     * Source of the column-1 values. The row getters dereference it without a check, so it must
     * not be null when getValue is called for column 1.
     */
    private RTFData rtfData;

    public IncomeLossFutureSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager ospace, RTFData data) {
        super(columnModel, ospace, null, null, null, null, false);
        this.rtfData = data;
    }

    /*
     * (non-Javadoc)
     * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
     */
    public NamedObject createWorkingRow() {
        // Clears the inherited working row and returns none, so this summary never offers an
        // editable blank row.
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    public int getRTFRowCount() {
        // Must stay equal to the number of cases in getValue (rows 0 to 8). A larger count would
        // produce rows whose cells are all null.
        return 9;
    }

    public int getRTFAlignment(int row, int col) {
        // Rows 0, 4 and 5 are aligned left. Every other row uses the superclass's alignment for
        // that row and column.
        if (row == 5 || row == 4 || row == 0) {
            return ALIGN_LEFT;
        } else {
            return super.getRTFAlignment(row, col);
        }
    }

    /**
     * Left empty so no rows are fetched through the superclass. All content comes from rtfData and
     * the message bundle.
     */
    public void doQuery() {}
    
    public Object getValue(int rowIndex, int columnIndex) {
        // Negative indices return null here, and indices above 8 fall through to the default case,
        // which also returns null.
        if (rowIndex < 0) return null;
        switch (rowIndex) {
        case 0: return getRow0Value(columnIndex);
        case 1: return getRow1Value(columnIndex);
        case 2: return getRow2Value(columnIndex);
        case 3: return getRow3Value(columnIndex);
        case 4: return getRow4Value(columnIndex);
        case 5: return getRow5Value(columnIndex);
        case 6: return getRow6Value(columnIndex);
        case 7: return getRow7Value(columnIndex);
        case 8: return getRow8Value(columnIndex);
        default: return null;
        }
    }

    private Object getRow8Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("border.regress");
        } else if (columnIndex == 1) {
            return rtfData.getField("quotedincomeregress.futurevalue");
        }
        return null;
    }

    private Object getRow7Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("Direktschaden");
        } else if (columnIndex == 1) {
            return rtfData.getField("quotedincomedirect.futurevalue");
        }
        return null;
    }

    private Object getRow6Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        } else if (columnIndex == 1) {
            return rtfData.getField("quotedincomedamage.futurevalue");
        }
        return null;
    }

    private Object getRow5Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("rtf.teilungsregel");
        } else if (columnIndex == 1) {
            return getQuotenTeilungsregelString(fManager);
        }
        return null;
    }

    private Object getRow4Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("haftung.haftungsquotetitle");
        } else if (columnIndex == 1) {
            // Appending " %" means row 4 always yields a non-null, non-empty string, which is why
            // hasData skips this row.
            return rtfData.getField("incomedamage.liability") + " %";
        }
        return null;
    }

    private Object getRow3Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("rtf.ungedeckter.schaden");
        } else if (columnIndex == 1) {
            return rtfData.getField("incomedirect.futurevalue");
        }
        return null;
    }

    private Object getRow2Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("rtf.anrechenbare.versicherungsleist.kap");
        } else if (columnIndex == 1) {
            return rtfData.getField("incomeregress.futurevalue");
        }
        return null;
    }

    private Object getRow1Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100.kap");
        } else if (columnIndex == 1) {
            return rtfData.getField("incomedamage.futurevalue");            
        }
        return null;
    }

    private Object getRow0Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.kapitalisierung");
        } else if (columnIndex == 1) {
            return rtfData.getField("incomedamage.cap");
        }
        return null;
    }

    public boolean isColorAllRows() {
        return true;
    }
    
    public String getTableTitle() {
    	return LeonardoMessages.getString("rtf.schaden.ab.rechnungstag");
    }
    
    public boolean hasData() {
    	// Checks only column 1 of rows 1 to 8, leaving out row 0 and skipping rows 4 and 5, whose
    	// values are not raw amounts. If every checked value is "", "0", "-" or null, for example
    	// all fields "0", the method returns false.
    	for (int row = 1; row < 9; row++) {
    		if (row == 4 || row == 5) {
    			continue;
    		}
    		Object val = getValue(row, 1);
    		// equals compares against String literals, so a value counts as empty only when it is
    		// a String with exactly one of these contents. A number 0 would count as data.
    		if (val != null && !val.equals("") && !val.equals("0") && !val.equals("-")) {
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Returns the string for the Quotenteilungsregel or the Teilungsregel depending on the set method
     * @param ospace
     * @return quotenteilungsregel or teilungsregel
     */
    private String getQuotenTeilungsregelString(ObjectSpaceManager ospace) {
    	// With method 0 and ATSG mode on, the suffix from LeoQuotenVorrechtUtils is returned; in
    	// every other case the stored divide.method field is used. Because && short-circuits, the
    	// (Scenario) cast runs only when the method is 0, and then ospace must really be a
    	// Scenario.
    	int method = LeoQuotenVorrechtUtils.getMethod(ospace);
    	if ((method == 0) 
    			&& LeoQuotenVorrechtUtils.isAtsgMode("damageincome", (Scenario)ospace)) {
    		return LeoQuotenVorrechtUtils.getUeberschussSuffix("damageincome", ospace, false);
    	} else {
    		return rtfData.getField("divide.method");
    	}
    }
}
