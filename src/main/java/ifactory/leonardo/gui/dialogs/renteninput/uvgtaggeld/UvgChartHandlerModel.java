/*
 * Read-only adapter that feeds chart code from the summary table model and the coordination table
 * model; every query delegates to one of them. The withIv flag is false until setWithIv is called.
 * It picks what getValue returns: the row total when set, otherwise the summary model's getValue.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import java.util.Date;

public class UvgChartHandlerModel {

    private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;
    private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
    private boolean withIv;

    public UvgChartHandlerModel(TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel, TaggeldKoordinationTableModel taggeldKoordinationTableModel)
    {
        this.taggeldZusammenstellungTableModel = taggeldZusammenstellungTableModel;
        this.taggeldKoordinationTableModel = taggeldKoordinationTableModel;
    }

    public int getRowCount()
    {
        return taggeldZusammenstellungTableModel.getRowCount();
    }


    public Date getLastToDate() {
        return taggeldZusammenstellungTableModel.getLastToDate();
    }

    public Date getTimelineFrom() {
        return taggeldZusammenstellungTableModel.getTimelineFrom();
    }

    public Date getTimelineTo() {
        return taggeldZusammenstellungTableModel.getTimelineTo();
    }

    public Date getFromDate(int row)
    {
        return taggeldZusammenstellungTableModel.getFromDate(row);
    }

    public Date getToDate(int row)
    {
        return taggeldZusammenstellungTableModel.getToDate(row);
    }

    public Integer getDays(int row)
    {
        // Uses the view-index getValueAt; DAYS_INDEX lies before the hidden column, so the result
        // is the same with or without IV values.
        return (Integer) taggeldZusammenstellungTableModel.getValueAt(row, TaggeldZusammenstellungTableModel.DAYS_INDEX);
    }

    public Float getValue(int row)
    {
        // withIv is this object's own flag, separate from the table model's hasIvValues mapping,
        // so the two agree only while setWithIv is kept in step with it.
        return withIv?taggeldZusammenstellungTableModel.getTotalValue(row):taggeldZusammenstellungTableModel.getValue(row);
    }

    public boolean isWithIv()
    {
        return withIv;
    }

    public void setWithIv(boolean hasIvValues)
    {
        this.withIv = hasIvValues;
    }

    public Float getIvValue(int row)
    {
        return taggeldKoordinationTableModel.getIvValue(row);
    }
}
