/*
 * Supplies a fixed seven-row cost estimate table whose cells are read from the RTFData field map
 * given at construction. getValue picks a row builder by row index. Each builder returns a message
 * label in column 0, an optional denominator field in column 1 and an amount field in column 2.
 * Nothing is queried or edited, since doQuery is empty and no working row is ever created.
 * getSpecialRows and getRTFAlternativeString report the total rows and whether the estimate has a
 * usable total.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

import java.util.ArrayList;
import java.util.List;

public class EstKostenModel extends PersonsListModel {

    /**
     * Row indexes used by getValue run from 0 to 6 and match the count of 7 returned by
     * getRTFRowCount, so adding or removing a row means changing both.
     */
    private static final int KOSTEN_ROW_INDEX = 0;
    private static final int GENUGTUUNG_ROW_INDEX = 1;
    private static final int ANWALT_ROW_INDEX = 2;
    private static final int ZINSEN_ROW_INDEX = 3;
    private static final int TOTAL_ROW_INDEX = 4;
    private static final int EMPTY_ROW_INDEX = 5;
    private static final int SCHADENERSATZ_ROW_INDEX = 6;


    /**
     * Holds the field map that every amount and denominator cell reads, by key, each time getValue
     * is called.
     */
    private final RTFData rtfData;

    public EstKostenModel(
            PanelListColumnModel columnModel,
            ObjectSpaceManager manager,
            RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
    }

    /**
     * Clears the inherited working row and returns null, so this table never offers an entry row
     * for new data.
     */
    @Override
    public NamedObject createWorkingRow() { fWorkingRow = null; return null; }

    @Override
    public boolean mustCreateWorkingRow() { return false; }

    @Override
    public int getRTFRowCount() { return 7; }

    @Override
    public void doQuery() { }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }
        // Index 5 is a spacer row of empty strings, and indexes past 6 yield null just as negative
        // ones do.
        Object result = switch (rowIndex) {
            case KOSTEN_ROW_INDEX -> getKostenRowValue(columnIndex);
            case GENUGTUUNG_ROW_INDEX -> getGenugtuungRowValue(columnIndex);
            case ANWALT_ROW_INDEX -> getAnwaltRowValue(columnIndex);
            case ZINSEN_ROW_INDEX -> getZinsenRowValue(columnIndex);
            case TOTAL_ROW_INDEX -> getTotalRowValue(columnIndex);
            case EMPTY_ROW_INDEX -> "";
            case SCHADENERSATZ_ROW_INDEX -> getSchadenersatzRowValue(columnIndex);
            default -> null;
        };
        return result;
    }

    private Object getSchadenersatzRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("schaetzung.schadenersatz");
            case 2 -> rtfData.getField("est_other_comp");
            // Column 1 and columns past 2 give an empty string here, while the cost, Genugtuung,
            // lawyer and interest rows fill such columns with a single space.
            default -> "";
        };
    }

    private Object getTotalRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("total");
            case 2 -> rtfData.getField("est_other_total");
            default -> "";
        };
    }

    private Object getZinsenRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> MaskNames.getString("input.capitalisation.zinsen");
            case 2 -> rtfData.getField("est_zinsen");
            default -> " ";
        };
    }

    private Object getAnwaltRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("schaetzung.anwaltskosten");
            case 1 -> rtfData.getField("est_anwaltskosten_denom");
            case 2 -> rtfData.getField("est_lawyer_amount");
            default -> " ";
        };
    }

    private Object getGenugtuungRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("schaetzung.genugtuung");
            case 1 -> rtfData.getField("est_genugtuung_denom");
            case 2 -> rtfData.getField("est_satisfaction_amount");
            default -> " ";
        };
    }

    private Object getKostenRowValue(int columnIndex) {
        return switch (columnIndex) {
            case 0 -> LeonardoMessages.getString("schaetzung.kosten");
            case 1 -> rtfData.getField("est_costs_denom");
            case 2 -> rtfData.getField("est_costs_amount");
            default -> " ";
        };
    }

    /**
     * 6 and 8 sit two above the getValue indexes of the total row (4) and the Schadenersatz row
     * (6), so these numbers follow a numbering offset by two and must move with those rows.
     */
    @Override
    public List<Integer> getSpecialRows() {
        //totaal rows
        return new ArrayList<>(List.of(6, 8));
    }

    /**
     * Returns an empty string when est_other_total is null, empty or a lone dash, otherwise null;
     * for example "-" yields "" while "1200" yields null.
     */
    @Override
    public String getRTFAlternativeString() {
        final String total = rtfData.getField("est_other_total");
        return total == null || total.isEmpty() || total.equals("-") ? "" : null;
    }
}
