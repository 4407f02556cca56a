/*
 * Serves a fixed seven-row summary table for report output: getValue sends each row index to its
 * own getRowNValue helper, which gives a label in column 0 and a value in column 1. Rows 0, 4, 5
 * and 6 read Float values through the object manager, turn null into 0 and format them with
 * formatLong. Rows 1 to 3 return RTFData fields, and row 2 has " %" appended. The "genugtuung"
 * object is looked up once in the constructor, while the other objects are looked up on every
 * call.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

/**
 * A model representing the summary table in the Genugtuung section.
 */
public class IvGenugtuungSummaryModel extends PersonsListModel
{

    private static final int ATTR_NAME_COL_INDEX = 0;

    private RTFData rtfData;

    /**
     * Looked up once in the constructor; only row 0 reads it.
     */
    private NamedObject genugtuungObj;

    public IvGenugtuungSummaryModel( PanelListColumnModel table, ObjectSpaceManager manager, RTFData data )
    {
        super( table, manager, null, null, null, null, false );
        rtfData = data;
        genugtuungObj = manager.findObject( "genugtuung" );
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
        // Matches the switch cases 0 to 6 in getValue.
        return 7;
    }

    public void doQuery()
    {
    }

    public Object getValue( int rowIndex, int columnIndex )
    {
        if ( rowIndex < 0 )
            return null;

        // Row indexes above 6 fall through to the default and give null.
        switch ( rowIndex )
        {

        case 0:
            return getRow0Value( columnIndex );
        case 1:
            return getRow1Value( columnIndex );
        case 2:
            return getRow2Value( columnIndex );
        case 3:
            return getRow3Value( columnIndex );
        case 4:
            return getRow4Value( columnIndex );
        case 5:
            return getRow5Value( columnIndex );
        case 6:
            return getRow6Value( columnIndex );
        default:
            return null;
        }
    }

    private Object getRow6Value( int columnIndex )
    {
        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "schaetzung.regress" );
        if ( columnIndex == 1 )
        {

            // Reads the "genugtuung" entry of the quoted regress object; the cast requires a
            // Float, and a missing value is shown as 0.
            Float value = (Float) fManager.findObject( Queries.getQuotedRegressName( "genugtuung" ) )
                    .getValue( "genugtuung" );
            if ( value == null )
                value = 0f;

            return IFStringUtils.formatLong( value );
        }

        return null;
    }

    private Object getRow5Value( int columnIndex )
    {
        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "Direktschaden" );
        if ( columnIndex == 1 )
        {

            // Unlike rows 4 and 6, this reads the object's value without a key.
            Float value = (Float) fManager.findObject( Queries.getQuotedDirectName( "genugtuung" ) ).getValue();
            if ( value == null )
                value = 0f;

            return IFStringUtils.formatLong( value );
        }

        return null;
    }

    private Object getRow4Value( int columnIndex )
    {

        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "geschuldeter.betrag" );
        if ( columnIndex == 1 )
        {

            // Same lookup pattern as row 6, on the quoted total object.
            Float value = (Float) fManager.findObject( Queries.getQuotedTotalName( "genugtuung" ) )
                    .getValue( "genugtuung" );
            if ( value == null )
                value = 0f;

            return IFStringUtils.formatLong( value );
        }

        return null;
    }

    private Object getRow3Value( int columnIndex )
    {
        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "rtf.teilungsregel" );

        if ( columnIndex == 1 )
        {
            return rtfData.getField( "divide.method" );
        }

        return null;
    }

    private Object getRow2Value( int columnIndex )
    {
        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "haftung.haftungsquotetitle" );

        if ( columnIndex == 1 )
        {

            // Returns the field's string form followed by " %", so this cell is never empty.
            return rtfData.getField( "compensation.liability" ) + " %";
        }
        return null;
    }

    private Object getRow1Value( int columnIndex )
    {
        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "rtf.total.anrechenbare.versicherungsleistungen" );

        if ( columnIndex == 1 )
        {

            return rtfData.getField( "compensationinsurance" );
        }
        return null;
    }

    private Object getRow0Value( int columnIndex )
    {
        if ( columnIndex == ATTR_NAME_COL_INDEX )
            return LeonardoMessages.getString( "schaetzung.genugtuung" );
        if ( columnIndex == 1 )
        {
            Float value = (Float) genugtuungObj.getValue();
            if ( value == null )
                value = 0f;

            return IFStringUtils.formatLong( value );
        }
        return null;
    }

    @Override
    public int getRTFAlignment( int row, int col )
    {
        // liability quota and divide method are right aligned
        if ( row == 2 || row == 3 )
            return ALIGN_LEFT;
        // Only rows 2 and 3 are forced to left alignment; every other row uses the inherited
        // alignment.
        return super.getRTFAlignment( row, col );
    }

    public boolean isColorAllRows()
    {
        return true;
    }

    public boolean hasData()
    {
        // The loop checks rows 0, 1, 4 and 5. Row 2 is skipped because it always ends in " %", and
        // row 3 is skipped as well; row 6 lies beyond the loop bound.
        for ( int i = 0; i < 6; i++ )
        {
            if ( i == 2 || i == 3 )
                continue;
            Object value = getValue( i, 1 );
            if ( value != null && !value.equals( "" ) && !value.equals( "0" ) && !value.equals( "-" ) )
                return true;
        }
        return false;
    }

}
