/*
 * Shows a value as text: null becomes an empty string, numbers go through
 * IFStringUtils.formatLong, and other objects use toString. When nullifyNeighbourFieldOnNull is
 * set and the value's text is exactly "0", it first clears the total override on the period behind
 * a sibling field and writes "0" into that field.
 */
package ifactory.leonardo.gui;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.timelinetable.SelfAddingPeriodsListModel;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;

import javax.swing.JTextField;

public class IntegerLabel extends SelectableLabel {

    private boolean nullifyNeighbourFieldOnNull;
    private int neighbourFieldIndex;

    public void setValue(Object value) {
        // The trigger is the string "0", not null: Integer 0 matches, but Double 0.0 prints as
        // "0.0" and does not.
        if (nullifyNeighbourFieldOnNull && (value != null) && value.toString().equals("0")) {
            // The sibling is looked up by index before the parent type is checked, so the label
            // must already sit in a container.
            Component neighbour = getParent().getComponent(neighbourFieldIndex);

            if (getParent() instanceof PanelListRowPanel) {
                PanelListRowPanel parent = (PanelListRowPanel) getParent();
                int rowIndex = parent.getRowIndex();
                PanelListPanel panelListPanel = (PanelListPanel) parent.getParent();
                PanelListModel model = panelListPanel.getModel();
                if (model instanceof SelfAddingPeriodsListModel) {
                    SelfAddingPeriodsListModel selfAddingPeriodsListModel = (SelfAddingPeriodsListModel) model;
                    // The row comes from the row panel and the column from neighbourFieldIndex.
                    TimelinePeriod period = selfAddingPeriodsListModel.getPeriod(rowIndex, neighbourFieldIndex);
                    period.removeTotalOverride();
                    ((JTextField) neighbour).setText("0");
                }
            }
        }

        if (value == null) {
            setText("");
        } else {
            if (value instanceof Number) {
                setText(IFStringUtils.formatLong(value));
            } else {
                setText(value.toString());
            }
        }
    }

    public void setNullifyNeighbourFieldOnNull(boolean flag) {
        this.nullifyNeighbourFieldOnNull = flag;
    }

    public void setNeighbourFieldIndex(int index) {
        this.neighbourFieldIndex = index;
    }
}
