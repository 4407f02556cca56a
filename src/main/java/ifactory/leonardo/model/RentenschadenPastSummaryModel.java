/*
 * Builds a fixed ten-row summary table of the pension damage (Rentenschaden) up to the reference
 * day for RTF output. Column 0 holds a label and column 1 the formatted value. getValue sends each
 * row index to its own getter. The getters read live from fManager: through
 * LeoRentenschadenTimelinesUtils, from the quota object named for "rs_damageincome", or, for the
 * division rule, from the rtfData given at construction. Nothing is cached or queried up front, so
 * every getValue call recomputes its cell, and hasData reuses getValue to decide whether the table
 * has any content.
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

public class RentenschadenPastSummaryModel extends PersonsListModel {
    /**
     * Used only as the fallback source of the division-rule text in row 6.
     */
    private RTFData rtfData;

    public RentenschadenPastSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    @Override
    public NamedObject createWorkingRow() {
        // The summary has no working row: the inherited fWorkingRow is cleared and null returned,
        // consistent with mustCreateWorkingRow returning false.
        fWorkingRow = null;
        return null;
    }


    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public int getRTFRowCount() {
        // Must match the ten cases 0 to 9 in getValue; adding a row means changing both places.
        return 10;
    }

    @Override
    public int getRTFAlignment(int row, int col) {
        // method, quota and division rule rows use a fixed alignment
        return (row == 5 || row == 6 || row == 0) ? ALIGN_LEFT : super.getRTFAlignment(row, col);
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        // Negative indices yield null, and indices above 9 fall through the switch to the null at
        // the end.
        if (rowIndex < 0) {
            return null;
        }
        switch (rowIndex) {
            case 0: return getRow0Value(columnIndex); //Rentenschaden-Methode
            case 1: return getRow1Value(columnIndex); //Schadenersatz pro Rs vor RD
            case 2: return getRow2Value(columnIndex); //Hypothetische Renten
            case 3: return getRow3Value(columnIndex); //Anrechenbare VL
            case 4: return getRow4Value(columnIndex); //Ungedeckter Rentenschaden
            case 5: return getRow5Value(columnIndex); //Haftungsquote
            case 6: return getRow6Value(columnIndex); //Teilungsregel
            case 7: return getRow7Value(columnIndex); //Zugesprochener Rentenschadenanteil
            case 8: return getRow8Value(columnIndex); //davon bereits ausbezahlt
            case 9: return getRow9Value(columnIndex); //Regress
        }
        return null;
    }


    private Object getRow9Value(int columnIndex) {
        if(columnIndex == 0) {
            return LeonardoMessages.getString("border.regress");
        } else if (columnIndex==1) {
            // findObject signals an undeclared object with ObjectNotDeclaredError, which is not
            // caught here, so the error propagates to the caller and also out of hasData.
            Timeline timeline = (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            // The regress amount is an attribute of the quota timeline itself, read with the
            // rs_damageincome key.
            Number regress = (Number) timeline.getAttribute("reducedpastpensionregress", "rs_damageincome");
            return IFStringUtils.formatLong(regress);
        }
        return null;
    }

    private Object getRow8Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("Direktschaden");
        } else if (columnIndex == 1) {
            Timeline timeline = (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            Number ds = (Number) timeline.getAttribute("reducedpastpensiondirect", "rs_damageincome");
            return IFStringUtils.formatLong(ds);
        }
        return null;
    }

    private Object getRow7Value(int columnIndex) {
        if (columnIndex == 0) {
            return LeonardoMessages.getString("schaetzung.schadenersatz");
        } else if (columnIndex == 1) {
            NamedQuota quotaTimeline = (NamedQuota) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            Number pastSchaden = LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager);
            // Without past pension damage the cell stays null, which hasData treats as empty.
            if(pastSchaden != null) {
                // Example: past damage 120000 at a quota of 75 gives 120000 * 75 / 100 = 90000.
                return IFStringUtils.formatLong(pastSchaden.floatValue() * quotaTimeline.getPercent().floatValue() / 100f);
            }
            return null;
        }
        return null;
    }

    private Object getRow6Value(int columnIndex) {
        if(columnIndex == 0) {
            return LeonardoMessages.getString("rtf.teilungsregel");
        } else if(columnIndex == 1) {
            return getQuotenTeilungsregelString(fManager);
        }
        return null;
    }

    private Object getRow5Value(int columnIndex) {
        if(columnIndex == 0) {
            return LeonardoMessages.getString("haftung.haftungsquotetitle");
        } else if(columnIndex == 1) {
            NamedQuota quotaTimeline = (NamedQuota) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
            return "" + quotaTimeline.getPercent() + " %";
        }
        return null;
    }

    private Object getRow4Value(int columnIndex) {
        if(columnIndex==0) {
            return LeonardoMessages.getString("rtf.ungedeckter.schaden");
        } else if(columnIndex==1) {
            Number pastSchaden = LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager);
            Number hypRenten = LeoRentenschadenTimelinesUtils.getPastHypRenten(fManager);
            // Looked up by the plain name "regress", not through Queries.getQuotaName like the
            // quota object.
            Timeline regressTimeline = (Timeline) fManager.findObject("regress");
            Number pastVl = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regressTimeline, fManager);
            // Uncovered damage is the hypothetical pensions minus the creditable insurance
            // benefits from the regress timeline.
            Number ungedeckt = MathUtils.subtractNumbers(hypRenten, pastVl);
            // Capped at the past damage, and only when both numbers exist. Example: pensions 50000
            // minus benefits 10000 gives 40000, and a past damage of 30000 caps the cell at 30000.
            if(ungedeckt != null && pastSchaden != null && ungedeckt.floatValue() > pastSchaden.floatValue()) {
                ungedeckt = pastSchaden;
            }
            return IFStringUtils.formatLong(ungedeckt);
        }
        return null;
    }

    private Object getRow3Value(int columnIndex) {
        if(columnIndex == 0) {
            return LeonardoMessages.getString("rtf.total.anrechenbare.versicherungsleistungen");
        } else if(columnIndex == 1) {
            Timeline regress = (Timeline) fManager.findObject("regress");
            Number pastVl = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress, fManager);
            return IFStringUtils.formatLong(pastVl);
        }
        return null;
    }

    private Object getRow2Value(int columnIndex) {
        if(columnIndex == 0) {
            return DialogMessages.getString("rentenschaden.hypoleistungen");
        } else if(columnIndex == 1) {
            Number hypRenten = LeoRentenschadenTimelinesUtils.getPastHypRenten(fManager);
            return IFStringUtils.formatLong(hypRenten);
        }
        return null;
    }

    private Object getRow1Value(int columnIndex) {
        if(columnIndex == 0) {
            return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100");
        } else if(columnIndex == 1) {
            Number pastRentenschaden = LeoRentenschadenTimelinesUtils.getPastRentenschaden(fManager);
            return IFStringUtils.formatLong(pastRentenschaden);
        }
        return null;
    }

    private Object getRow0Value(int columnIndex) {
        if(columnIndex == 0) {
            return ReportMessages.getString("rs.method");
        } else if(columnIndex == 1) {
            return getRentenschadenMethod();
        }
        return null;
    }

    /**
     * The method is chosen by which exported object is declared: findObject throws
     * ObjectNotDeclaredError for an absent name, which is caught so the next name is tried.
     * Pauschal is checked first and wins if both exist; if neither exists the manual text is
     * returned.
     */
    private String getRentenschadenMethod() {
        String name = "rentenschadenPauschalExported";
        try {
            fManager.findObject(name);
            return LeonardoMessages.getString("cap.rs.pauschal");
        } catch(ObjectNotDeclaredError e) { }

        name = "rentenschadenExaktExported";
        try {
            fManager.findObject(name);
            return LeonardoMessages.getString("cap.rs.exakt");
        } catch(ObjectNotDeclaredError e) { }

        return LeonardoMessages.getString("cap.rs.manuell");
    }

    @Override
    public String getTableTitle() {
        return LeonardoMessages.getString("rtf.schaden.bis.rechnungstag");
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }

    /**
     * Requires past pension damage first, then looks for any amount row with real content. Rows 5
     * and 6 are skipped because quota and division rule always produce text even without amounts,
     * and row 0, the method label, is never checked since the loop starts at 1.
     */
    public boolean hasData() {
        boolean hasPastRentenschaden = LeoRentenschadenTimelinesUtils.hasPastRentenschaden(fManager);
        if(! hasPastRentenschaden) {
            return false;
        }
        for(int row = 1; row < 10; row ++) {
            if(row == 5 || row == 6) {
                continue;
            }
            Object value = getValue(row, 1);
            // A value of "", "0" or "-" counts as empty, so a table of zero amounts is reported as
            // having no data.
            if (value != null && !value.equals("") && !value.equals("0") && !value.equals("-")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The surplus suffix is used only when the method is 0 and the ATSG mode applies to
     * rs_damageincome; otherwise the stored "divide.method" field is shown. Because &&
     * short-circuits, the cast of manager to Scenario is evaluated only when the method is 0, and
     * then the manager must actually be a Scenario.
     */
    private String getQuotenTeilungsregelString(ObjectSpaceManager manager) {
        int method = LeoQuotenVorrechtUtils.getMethod(manager);
        if(method == 0 && LeoQuotenVorrechtUtils.isAtsgMode("rs_damageincome", (Scenario) manager)) {
            return LeoQuotenVorrechtUtils.getUeberschussSuffix("rs_damageincome", manager, true);
        }
        return rtfData.getField("divide.method");
    }
}
