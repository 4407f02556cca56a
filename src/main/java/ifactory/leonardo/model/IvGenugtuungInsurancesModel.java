/*
 * Supplies a one-row table for report output whose label cell comes from LeonardoMessages and
 * whose other cells all return the "compensationinsurance" field of the RTFData given to the
 * constructor. There is no query and no working row, and hasData looks only at column 1 of that
 * row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * A model representing the <i>Versicherungen</i> table in the Genugtuung
 * section.
 */
public class IvGenugtuungInsurancesModel extends PersonsListModel
{

    private static final int ATTR_NAME_COL_INDEX = 0;

    /**
     * Kept from the constructor and read on every getValue call.
     */
    private RTFData rtfData;

    public IvGenugtuungInsurancesModel( PanelListColumnModel table, ObjectSpaceManager manager, RTFData data )
    {
        super( table, manager, null, null, null, null, false );
        rtfData = data;
    }

    public NamedObject createWorkingRow()
    {
        // nix
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow()
    {
        return false;
    }

    public int getRTFRowCount()
    {
        return 1;
    }

    public void doQuery()
    {
    }

    public Object getValue( int rowIndex, int columnIndex )
    {
        if ( rowIndex < 0 )
            return null;

        if ( rowIndex == 0 )
        {
            if ( columnIndex == ATTR_NAME_COL_INDEX )
                return LeonardoMessages.getString( "rtf.total.anrechenbare.versicherungsleistungen" );

            // Every column other than the label column returns this same field.
            return rtfData.getField( "compensationinsurance" );
        }
        return null;
    }

    public boolean isColorAllRows()
    {
        return true;
    }

    public boolean hasData()
    {
        Object value = getValue( 0, 1 );
        // null, "", "0" and "-" all count as no data.
        return value != null && !value.equals( "" ) && !value.equals( "0" ) && !value.equals( "-" );
    }

    @Override
    public String getTableTitle()
    {
        return LeonardoMessages.getString( "insurance" );
    }

}
