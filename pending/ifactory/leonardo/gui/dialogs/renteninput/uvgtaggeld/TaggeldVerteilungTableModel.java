package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table beside the summary (Zusammenstellung) that shows how the insurance benefits of
 * the whole daily allowance period are shared when IV values are coordinated: the IV/AHV total of
 * the coordination, the coordinated UV daily allowances as the summary holds them (with the
 * user's changes) and the total of both. It reads both models on every request, so a repaint
 * shows the current values.
 */
public class TaggeldVerteilungTableModel extends AbstractTableModel {

    public static final int IV_ROW = 0;
    public static final int UV_ROW = 1;
    public static final int TOTAL_ROW = 2;

    private final TaggeldKoordinationTableModel koordinationTotalModel;
    private final TaggeldZusammenstellungTableModel zusammenstellungModel;

    /**
     * @param koordinationTotalModel the total row of the coordination table
     * @param zusammenstellungModel the summary of the coordinated daily allowances
     */
    public TaggeldVerteilungTableModel(TaggeldKoordinationTableModel koordinationTotalModel,
            TaggeldZusammenstellungTableModel zusammenstellungModel) {
        this.koordinationTotalModel = koordinationTotalModel;
        this.zusammenstellungModel = zusammenstellungModel;
    }

    @Override
    public int getRowCount() {
        return 3;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // The header of the amount column is covered by the formula button.
        return column == 0 ? LeonardoMessages.getString("taggeldKoordinationTableModel.totalVersicherungsleistungen") : " "; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Float.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (row) {
            case IV_ROW:
                return column == 0 ? LeonardoMessages.getString("regressiv") : getIv(); //$NON-NLS-1$
            case UV_ROW:
                return column == 0 ? LeonardoMessages.getString("taggeldKoordinationTableModel.uvKoordiniert") : getUv(); //$NON-NLS-1$
            case TOTAL_ROW:
                return column == 0 ? LeonardoMessages.getString("total") : getTotal(); //$NON-NLS-1$
            default:
                return null;
        }
    }

    private Float getIv() {
        return (Float) koordinationTotalModel.getRealValueAt(0, TaggeldKoordinationTableModel.IV_INDEX);
    }

    private Float getUv() {
        return zusammenstellungModel.getSumOfTaggeld();
    }

    /**
     * IV plus UV; a missing part counts as 0, and with both missing there is no total.
     */
    private Float getTotal() {
        Float lIv = getIv();
        Float lUv = getUv();
        if (lIv == null && lUv == null) {
            return null;
        }
        return (lIv == null ? 0f : lIv) + (lUv == null ? 0f : lUv);
    }
}
