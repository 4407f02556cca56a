package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This table model is the main component of Haftungsquote
 *
 */
public class HaftungsquoteProPositionTableModel extends AbstractTableModel {

    public static final int SCHADEN_POSITION_INDEX = 0;

    public static final int HAFTUNGSQUOTE_INDEX = 1;

    /**
     * Each row names a damage position. Its quota is stored on a separate object found through
     * Queries.getQuotaName(name).
     */
    private List<NamedObject> rows;

    private Haftpflicht haftpflicht;

    /**
     * Stays null until setManager. Rows start empty, so no cell is read or written before a
     * manager exists.
     */
    private ObjectSpaceManager manager;

    /**
     * Standard constructor
     *
     * @param haftpflicht Haftpflicht
     */
    public HaftungsquoteProPositionTableModel(Haftpflicht haftpflicht) {
        super();

        this.haftpflicht = haftpflicht;
        this.rows = new ArrayList<NamedObject>();
    }

    /**
     * Sets the object space manager.
     *
     * @param manager ObjectSpaceManager
     */
    public void setManager(ObjectSpaceManager manager) {
        this.manager = manager;
        // Replaces the whole row list. fireTableDataChanged makes the table re-read the row count
        // and all cells.
        this.rows = manager.queryAllDamagesPlusGenugAndLawyer();
        fireTableDataChanged();
    }

    /**
     * Gives the number of columns.
     *
     * @return int number of columns
     */
    public int getColumnCount() {
        return 2;
    }

    /**
     * Gives the name for the index column.
     *
     * @param col column number
     * @return String name
     */
    public String getColumnName(int col) {
        switch (col) {
            case SCHADEN_POSITION_INDEX:
                return DialogMessages.getString("Schadensposition");
            case HAFTUNGSQUOTE_INDEX:
                return DialogMessages.getString("Haftungsquote");
            default:
                return "???";
        }
    }

    /**
     * Sets value to cell on <code>rowIndex</code> row and <code>columnIndex</code> column.
     *
     * @param aValue      float value
     * @param rowIndex    row index
     * @param columnIndex column index
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Row indexes out of range are ignored.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            NamedObject lObject = rows.get(rowIndex);
            // The name is taken before lObject is reassigned to the quota object. After that, the
            // original name is no longer reachable.
            boolean isEa = lObject.getName().equals("damageincome");
            // The result of findObject is used without a null check. Every row name must map to an
            // existing quota object.
            lObject = manager.findObject(Queries.getQuotaName(lObject.getName()));
            lObject.setAttribute("quota", aValue);

            // for case kind 0 the income quota is also applied to "rs_damageincome"
            if (manager.findInteger("casekind") == 0) {
                if (isEa) {
                    lObject = manager.findObject(Queries.getQuotaName("rs_damageincome"));
                    lObject.setAttribute("quota", aValue);
                }
            }
            // The total is recalculated only when the root frame is a DocumentWindow.
            Object frame = haftpflicht.getRootFrame();
            if (frame instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) frame;
                dw.updateTotalSchaden();
            }
        }
    }

    /**
     * @return number of rows
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * Determine whether cell is editable or not.
     *
     * @param rowIndex    row index
     * @param columnIndex column index
     * @return true if cell is editable, false otherwise
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == SCHADEN_POSITION_INDEX) {
            return false;
        } else if (columnIndex == HAFTUNGSQUOTE_INDEX) {
            // The quota column is editable only in pro-position mode. Otherwise the cell is
            // read-only.
            return haftpflicht.isProPositionMode();
        } else {
            return false;
        }
    }

    /**
     * Gives the class by column.
     *
     * @param c column index
     * @return Class of the column
     */
    public Class<?> getColumnClass(int c) {
        switch (c) {
            case SCHADEN_POSITION_INDEX:
                return String.class;
            case HAFTUNGSQUOTE_INDEX:
                return Float.class;
            default:
                return null;
        }
    }

    /**
     * Gives value of row-column.
     *
     * @param row row index
     * @param col column index
     * @return Object value of the cell
     */
    public Object getValueAt(int row, int col) {
        if (row >= 0 && row < rows.size()) {
            NamedObject lObject = rows.get(row);
            if (col == SCHADEN_POSITION_INDEX) {
                return lObject.getAttribute("bezeichnung");
            } else if (col == HAFTUNGSQUOTE_INDEX) {
                // Reads the quota from the quota object, not from the row object. This mirrors
                // setValueAt.
                lObject = manager.findObject(Queries.getQuotaName(lObject.getName()));
                return lObject.getAttribute("quota");
            }
        }
        return null;
    }
}
