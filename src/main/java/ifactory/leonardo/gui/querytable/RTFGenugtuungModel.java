package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;

import java.util.ArrayList;
import java.util.List;

import lombok.Generated;

public class RTFGenugtuungModel
        extends GenugtuungModel {

    // a list of lists; each inner list contains the comment's number
    // (Integer) and the comment itself
    protected List<List<Object>> commentsVector;
    private int commentsCounter = 1;

    public RTFGenugtuungModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
        super(columnModel, manager,
                Queries.getGenugtuungQuery(), "genugtuung", "genugpos", "genugtuung", false);
    }

    @Override
    public boolean isColorAllRows() {
        return false;
    }

    @Override
    public boolean rowHasSubTable(int row) {
        return false;
    }

    @Override
    public int getRTFSubTableColumnCount(int row) {
        return 0;
    }

    @Override
    public int getRTFSubTableRowCount(int row) {
        return 0;
    }

    @Override
    public String getRTFSubTableValue(int row, int subRow, int subCol) {
        return "";
    }

    @Override
    public String getRTFAlternativeString() {
        return null;
    }

    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }

    @Override
    public List<RTFTableData> getTablesList() {
        return null;
    }

    @Override
    public List<Integer> getSpecialRows() {
        return new ArrayList<>();
    }

    @Override
    public StackedFreeChartHandler getStackedFreeChartHandler() {
        return null;
    }

    @Override
    public int getRTFRowCount() {
        return super.getRTFRowCount() + 2; // extra rows for the header and the total
    }

    @Override
    public String getRTFValue(int row, int col) {
        if (row == 0) {
            return getRTFColumnHeader(col);
        } else {
            return super.getRTFValue(row - 1, col);
        }
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex == getRTFRowCount() - 2) {
            // it is the total row
            if (columnIndex == 0) {
                return LeonardoMessages.getString("total");
            }
            if (columnIndex == 4) {
                return "";
            }

            Float sum = null;
            for (int i = 0; i < getRowCount(); i++) {
                Object value = super.getValue(i, columnIndex);
                if (value != null) {
                    if (sum == null) {
                        sum = Float.valueOf(0);
                    }
                    float total = sum.floatValue();
                    total += ((Number) value).floatValue();
                    sum = Float.valueOf(total);
                }
            }
            return sum;
        }

        // comments are collected and replaced by a numbered reference
        if (columnIndex == 4 && commentsVector != null) {
            Object comment = super.getValue(rowIndex, columnIndex);
            if (comment instanceof String && !((String) comment).isBlank()) {
                ArrayList<Object> al = new ArrayList<>();
                al.add(Integer.valueOf(commentsCounter));
                al.add(comment);

                String retVal = "{\\fs12 " + commentsCounter + ")}";
                commentsCounter++;
                commentsVector.add(al);
                return retVal;
            } else {
                return "";
            }
        }

        return super.getValue(rowIndex, columnIndex);
    }

    /**
     * Returns true if and only if there is at least one non-empty
     * comment in this RTF table, false in all other cases
     */
    public boolean hasComments() {
        for (NamedObject no : fRows) {
            Object comment = no.getAttribute("comment");
            if (comment instanceof String && !((String) comment).isBlank()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<List<Object>> getCommentsVector() {
        return commentsVector;
    }

    @Generated
    public void setCommentsVector(List<List<Object>> commentsVector) {
        this.commentsVector = commentsVector;
    }

}
