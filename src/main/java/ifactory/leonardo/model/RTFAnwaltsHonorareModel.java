/*
 * Adapts the lawyer-fee query table for RTF export by putting a column header row first. Row 0
 * returns the headers, and each later row reads the parent row one index lower. The title comes
 * from the localized "border.honorar" message.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;

public class RTFAnwaltsHonorareModel extends AnwaltsHonorareModel {
    
    public RTFAnwaltsHonorareModel(
            PanelListColumnModel columnModel, ObjectSpaceManager manager, boolean autoAdd) {

        super(columnModel, manager, autoAdd);
    }

    public int getRTFRowCount() {
        return super.getRTFRowCount() + 1; // 1 for the column header row
    }

    public String getRTFValue(int row, int col) {
        if (row == 0) return getRTFColumnHeader(col);
        
        // Example: RTF row 3 reads parent row 2.
        return super.getRTFValue(row - 1, col);
    }
    
    public String getTableTitle() {
        return LeonardoMessages.getString("border.honorar");
    }
}
