/*
 * Builds a twelve-row label/value summary for printed output, where getValue hands each row index
 * to its own helper that returns a localized label for column 0 and a value for column 1. Values
 * are computed on each call from the shared fManager (quota timeline for "rs_damageincome",
 * "regress" and "rsPerYear" timelines, exported method objects) or taken from fields of the
 * RTFData passed in. Rows 3 to 6 chain the future damage, hypothetical pensions and creditable
 * benefits from LeoRentenschadenTimelinesUtils, and rows 7 to 11 present quota figures. hasData
 * reuses getValue to decide whether the table is worth printing.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class RentenschadenFutureSummaryModel extends PersonsListModel {

    /**
     * Source of the preformatted fields "rsincomedamage.cap" (row 1) and "divide.method" (row 8
     * fallback).
     */
    private RTFData rtfData;
    
    public RentenschadenFutureSummaryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    public int getRTFRowCount() {
        // Must equal the number of cases in getValue; hasData also scans rows up to 11.
        return 12;
    }

    public int getRTFAlignment(int row, int col) {
        // eigene Ausrichtung für Methode, Kapitalisierung, Haftungsquote
        // und Teilungsregel
        if (row == 7 || row == 8 || row == 0 || row == 1)
            return ALIGN_LEFT;
        // Every other row holds a formatted number and keeps the inherited alignment.
        return super.getRTFAlignment(row, col);

    }
    
    public void doQuery() {
    }

    public Object getValue(int rowIndex, int columnIndex) {
        // Negative or out-of-range rows give null, and each row helper returns null for any column
        // other than 0 and 1.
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
        case 9: return getRow9Value(columnIndex);
        case 10: return getRow10Value(columnIndex);
        case 11: return getRow11Value(columnIndex);
        default:
            return null;
        }
    }

    /**
     * Wert in Zeile 11 (Regress).
     */
    private Object getRow11Value(int columnIndex) {
        if (columnIndex == 0) return LeonardoMessages.getString("border.regress");
        if (columnIndex == 1) {
            // The quota object is found under the name Queries derives for "rs_damageincome" and
            // its "redfuturepensionregress" attribute is read for that same damage type; row 10
            // reads "redfuturepensiondirect" the same way.
            Timeline quota = (Timeline)fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            Number n = (Number)quota.getAttribute("redfuturepensionregress", "rs_damageincome");
            return IFStringUtils.formatLong(n);
        }
        return null;
    }
    
    /**
     * Wert in Zeile 10 (Direktschaden).
     */
    private Object getRow10Value(int columnIndex) {
        if (columnIndex == 0) return LeonardoMessages.getString("Direktschaden");
        if (columnIndex == 1) {
            Timeline quota = (Timeline)fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            Number n = (Number)quota.getAttribute("redfuturepensiondirect", "rs_damageincome");
            return IFStringUtils.formatLong(n);
        }
        return null;
    }
    
    /**
     * Wert in Zeile 9 (Schätzung Schadenersatz).
     */
    private Object getRow9Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        }

        if (columnIndex == 1) {
            NamedQuota quotaTimeline = (NamedQuota) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            Number futureSchaden = LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager);
            // Applies the liability quota to the future damage: damage 200000 with percent 60
            // gives 200000 * 60 / 100 = 120000. Without a future damage value the cell is null.
            if(futureSchaden != null) {
                return IFStringUtils.formatLong((futureSchaden.floatValue() * quotaTimeline.getPercent().floatValue()) / 100);
            }
            return null;
        }
        return null;
    }

    /**
     * Wert in Zeile 8 (Teilungsregel).
     */
    private Object getRow8Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("rtf.teilungsregel");
        }

        if (columnIndex == 1) {
            return getQuotenTeilungsregelString(fManager);
        }
        return null;
    }

    /**
     * Wert in Zeile 7 (Haftungsquote).
     */
    private Object getRow7Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("haftung.haftungsquotetitle");
        }

        if (columnIndex == 1) {
            NamedQuota quotaTimeline = (NamedQuota) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            // Appends " %" to the percent's string form, so a percent of 75 prints as "75 %".
            return quotaTimeline.getPercent() + " %";
        }

        return null;
    }

    /**
     * Wert in Zeile 6 (ungedeckter Schaden).
     */
    private Object getRow6Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("rtf.ungedeckter.schaden");
        }

        if (columnIndex == 1) {
            Number futureSchaden = LeoRentenschadenTimelinesUtils.getFutureRentenschaden(fManager);
            // Uses the same "regress" timeline as row 5, so the benefits subtracted here are the
            // ones printed there.
            Timeline regressTimeline = (Timeline) fManager.findObject("regress");
            Number futureVl = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regressTimeline, fManager);
            Number hypRenten = LeoRentenschadenTimelinesUtils.getFutureHypRenten(fManager);
            // Uncovered damage is hypothetical pensions minus creditable benefits, e.g. 300000 -
            // 50000 = 250000; with a future damage of 200000 the cap below makes the row show
            // 200000. The cap is only applied when both values are non-null.
            Number ungedeckt = MathUtils.subtractNumbers(hypRenten, futureVl);
            // der ungedeckte Schaden darf den Schaden auf keinen Fall übersteigen
            if (ungedeckt != null && futureSchaden != null)
                if (ungedeckt.floatValue() > futureSchaden.floatValue())
                    ungedeckt = futureSchaden;
            return IFStringUtils.formatLong(ungedeckt);
        }

        return null;
    }

    /**
     * Wert in Zeile 5 (anrechbare Versicherungsl.).
     */
    private Object getRow5Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages
                    .getString("rtf.total.anrechenbare.versicherungsleistungen");
        }

        if (columnIndex == 1) {
            Timeline regress = (Timeline) fManager.findObject("regress");
            Number futureVl = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress,
                    fManager);
            return IFStringUtils.formatLong(futureVl);
        }

        return null;
    }

    /**
     * Wert in Zeile 4 (Hypo-Leistungen).
     */
    private Object getRow4Value(int columnIndex) {
        if (columnIndex == 0) {
            return DialogMessages
                    .getString("rentenschaden.hypoleistungen");
        }

        if (columnIndex == 1) {
            Number hypRenten = LeoRentenschadenTimelinesUtils.getFutureHypRenten(fManager);
            return IFStringUtils.formatLong(hypRenten);
        }

        return null;
    }

    /**
     * Wert in Zeile 3 ("Haftpflichtrechtlicher Schaden...").
     */
    private Object getRow3Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages
                    .getString("rtf.haftpflichtrechtlicher.schaden.100.kap");
        }

        if (columnIndex == 1) {
            Number futureRentenschaden = LeoRentenschadenTimelinesUtils
                    .getFutureRentenschaden(fManager);
            return IFStringUtils.formatLong(futureRentenschaden);
        }

        return null;
    }

    /**
     * Wert in Zeile 2 (Kapitalisierungsfaktor).
     */
    private Object getRow2Value(int columnIndex) {
        if (columnIndex == 0) {
            return ReportMessages.getString("rs.capfactor");
        }
        
        if (columnIndex == 1) {
            // The "rsPerYear" object is cast to PeriodalTimeline, and its total capitalisation
            // factor for "rs_damageincome" is formatted as a decimal.
            Timeline rsPerYearTimeline = (PeriodalTimeline)fManager.findObject("rsPerYear");
            Float factor = rsPerYearTimeline.getTotalCapFactor("rs_damageincome");
            return IFStringUtils.formatDouble(factor);
        }
        
        return null;
    }

    /**
     * Wert in Zeile 1 (Kapitalisierung)
     */
    private Object getRow1Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.kapitalisierung");
        }
        
        if (columnIndex == 1) {
            // Returned as stored in rtfData, without further formatting.
            return rtfData.getField("rsincomedamage.cap");
        }
        
        return null;
    }

    /**
     * Wert in Zeile 0 (Methode)
     */
    private Object getRow0Value(int columnIndex) {
        if (columnIndex == 0) {
            return ReportMessages.getString("rs.method");
        }
        
        if (columnIndex == 1) {
            return getRentenschadenMethod();
        }
        
        return null;
    }
    
    /**
     * Derives the method from which exported object is declared, relying on findObject throwing
     * ObjectNotDeclaredError for an undeclared name: "rentenschadenPauschalExported" is tried
     * first, then "rentenschadenExaktExported", and "manuell" is the result when neither exists.
     * If both are declared, "pauschal" wins.
     */
    private String getRentenschadenMethod() {
        String name = "rentenschadenPauschalExported";
        try {
            fManager.findObject(name);
            return LeonardoMessages.getString("cap.rs.pauschal");
        } catch (ObjectNotDeclaredError e1) {
            name = "rentenschadenExaktExported";
            try {
                fManager.findObject(name);
                return LeonardoMessages.getString("cap.rs.exakt");
            } catch (ObjectNotDeclaredError e2) {
                return LeonardoMessages.getString("cap.rs.manuell");
            }
        } 
    }

    public String getTableTitle() {
        return LeonardoMessages.getString("rtf.schaden.ab.rechnungstag");
    }
    
    public boolean isColorAllRows() {
        return true;
    }

    /**
     * Returns false whenever "rentenmethode" is not 1; otherwise true as soon as one checked row
     * has a column-1 value other than null, "", "0" or "-". Rows 0 to 2 are never checked, so a
     * table whose amounts are all "0" reports no data.
     */
    public boolean hasData() {
        // nur bei Rentenmethode 1
        Integer method = fManager.findInteger("rentenmethode");

        if (method.intValue() != 1)
            return false;

        for (int i = 3; i < 12; i++) {
            // alles ausser Quoten prüfen
            if (i == 7 || i == 8)
                continue;
            // Goes through getValue, so every check recomputes the row from fManager.
            Object value = getValue(i, 1);
            if (value != null && !value.equals("") && !value.equals("0")
                    && !value.equals("-"))
                return true;
        }

        return false;
    }
    
    /**
     * Only when the divide method is 0 and "rs_damageincome" is in ATSG mode does the suffix from
     * LeoQuotenVorrechtUtils replace the rtfData text; every other case returns the
     * "divide.method" field. The ATSG check casts the manager to Scenario.
     */
    private String getQuotenTeilungsregelString(ObjectSpaceManager m) {
        int method = LeoQuotenVorrechtUtils.getMethod(m);
        if (method == 0) {
            if (LeoQuotenVorrechtUtils.isAtsgMode("rs_damageincome", (Scenario) m))
                return LeoQuotenVorrechtUtils.getUeberschussSuffix(
                        "rs_damageincome", m, false);
        }
        return rtfData.getField("divide.method");
    }
}
