/*
 * Builds, once at construction time, a table of future regress amounts held in the data field. It
 * has a header row, one row per insurance kind and an optional total row; each row holds a label,
 * an amount, that amount's percentage share of the total, and the resulting regress portion. The
 * constructor reads a default total from LeoRentenschadenTimelinesUtils and a total regress from
 * the "rs_damageincome" object. If the RentenschadenRegressValuesFuture vector is declared, its
 * entries replace both the total and the per-kind amounts. Each add method except addKvValues
 * returns the running regressSum, which becomes the total regress when editable values exist.
 * getValue then formats the stored cells, and doQuery does nothing, so the table never changes
 * afterwards.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class IvFutureRentenschadenRegressModel extends PersonsListModel
{

    /**
     * Row 0 is the header; every later row has four cells: label, amount, share in percent,
     * regress amount. Rows are only added in the constructor.
     */
    private List<List<Object>> data = new ArrayList<List<Object>>();
    /**
     * Name of the vector of user-edited amounts; the add methods read its entries at positions 0
     * to 5 in the order ahv, uvg, uvgz, mv, bv, other.
     */
    private static final String RENTENSCHADEN_REGRESS_VALUES_FUTURE = "RentenschadenRegressValuesFuture";

    public IvFutureRentenschadenRegressModel( PanelListColumnModel table, ObjectSpaceManager manager )
    {
        super( table, manager, null, null, null, null, false );

        // The header row is always present, which is why hasData needs more than one row before it
        // reports content.
        List<Object> row = new ArrayList<Object>();
        row.add( "" );
        row.add( PrintMessages.getString( "regress.anrechenbare.short" ) );
        row.add( PrintMessages.getString( "regress.anteil" ) );
        row.add( PrintMessages.getString( "regress.regressanteil" ) );
        data.add( row );

        // Default total amount; it is replaced below when editable values are declared.
        Number totalVl = LeoRentenschadenTimelinesUtils.getTotalInsurancesReducedByFinanced( fManager, false );
        Number totalRegress = (Number) manager.findObject( Queries.getQuotaName( "rs_damageincome" ) ).getAttribute(
            "futurevalueregress", "rs_damageincome" );

        // Sum of the capped regress values of the rows, each truncated to a whole number before it
        // is added.
        int regressSum = 0;
        List<Object> editableInsurances = null;
        try
        {
            // findObject throws ObjectNotDeclaredError when the vector is absent;
            // editableInsurances then stays null and every add method keeps its timeline amount.
            NamedVector insurancesVec = (NamedVector) fManager.findObject( RENTENSCHADEN_REGRESS_VALUES_FUTURE );
            editableInsurances = (List<Object>) insurancesVec.getValue();
            // A null result here, which happens when all editable entries sum to 0, leaves every
            // share at 0 in the add methods.
            totalVl = getEditableTotalVl( editableInsurances );
        }
        catch ( ObjectNotDeclaredError e )
        {
            // no editable values declared, the timeline values are used
        }
        // ------------- start ahv
        regressSum = addIvValues( totalVl, totalRegress, regressSum, editableInsurances );
        // -------------end ahv
        
        // ------------- start uvg
        regressSum = addUvgValues( totalVl, totalRegress, regressSum, editableInsurances );
        // -------------end uvg
        
        // ------------- start uvgz
        regressSum = addUvgzValues( totalVl, totalRegress, regressSum, editableInsurances );
        // -------------end uvgz

        // ------------- start mv
        regressSum = addMvValues( totalVl, totalRegress, regressSum, editableInsurances );
        // -------------end mv
        
        // ------------- start bv
        regressSum = addBvValues( totalVl, totalRegress, regressSum, editableInsurances );
        // -------------end bv
        
        // ------------- start kv
        addKvValues( totalVl, totalRegress );
        // -------------end kv

        // ------------- start other
        regressSum = addOtherInsurancesValues( totalVl, totalRegress, regressSum, editableInsurances );
        // -------------end other
        
        
       
        boolean hasValue = false;
        // Total row: the amount is totalVl and the share is fixed at 100. The kv row's regress is
        // not part of regressSum, and kv has no editable entry.
        row = new ArrayList<Object>();
        row.add( LeonardoMessages.getString( "total" ) );
        row.add( totalVl );
        if ( hasValue( totalVl ) )
            hasValue = true;
        row.add( 100f );
        // With editable values the total regress becomes the sum of the per-row regress values;
        // for example, rows of 1200 and 800 give 2000, replacing the attribute read above.
        if ( editableInsurances != null ) // take the intern editable value as total
            totalRegress = regressSum;
        if ( hasValue( totalRegress ) )
            hasValue = true;
        row.add( totalRegress );
        // The fixed share of 100 is not checked, so the total row is only added when its amount or
        // its regress passes hasValue.
        if ( hasValue )
            data.add( row );
    }

    /**
     * Adds the "damage.weitere" row from the "regressother" timeline, or from editable entry 5.
     * Example: total 10000, amount 2500, total regress 6000 gives share 25.0 and regress 1500.0;
     * 1500 does not exceed 2500, so regressSum grows by 1500. With a total regress of 12000 the
     * regress would be 3000 and is capped to 2500.
     */
    private int addOtherInsurancesValues( Number totalVl, Number totalRegress, int regressSum,
            List<Object> editableInsurances )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "damage.weitere" ) );
        Timeline timeline = (Timeline) fManager.findObject( "regressother" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regressother" );

        // The editable entry takes precedence over the timeline; a null entry becomes 0 so that
        // the row can still be dropped as empty.
        if ( editableInsurances != null )
        {
            value = (Number) editableInsurances.get( 5 );
            if ( value == null )
                value = 0;
        }
        
        // Keeps the row's amount before value is reused for the regress, so it can serve as the
        // upper limit below.
        Number insurancePayment = value;
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        float share = 0;
        // The share stays 0 when either the total or the amount is missing.
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );
        // Without a total regress, every row's regress is 0.
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;

        // Both sides are truncated by intValue; the regress of a row may not exceed that row's own
        // amount.
        if ( insurancePayment != null && value.intValue() > insurancePayment.intValue() )
            value = insurancePayment;
        // Truncation happens here: a regress of 1500.7 adds 1500 to the sum.
        regressSum += value.intValue();

        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
        return regressSum;
    }

    /**
     * Same calculation as the other rows, using the "regresskv" timeline. It has no editable
     * entry, no cap at the amount and no contribution to regressSum, which is why it returns
     * nothing.
     */
    private void addKvValues( Number totalVl, Number totalRegress )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "damage.kv" ) );
        Timeline timeline = (Timeline) fManager.findObject( "regresskv" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regresskv" );
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        float share = 0;
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
    }

    /**
     * Row for "damage.bv": "regressbv" timeline or editable entry 4, with the same share, cap and
     * sum steps as addOtherInsurancesValues.
     */
    private int addBvValues( Number totalVl, Number totalRegress, int regressSum, List<Object> editableInsurances )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "damage.bv" ) );
        Timeline timeline = (Timeline) fManager.findObject( "regressbv" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regressbv" );

        if ( editableInsurances != null )
        {
            value = (Number) editableInsurances.get( 4 );
            if ( value == null )
                value = 0;
        }
        
        Number insurancePayment = value;
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        float share = 0;
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;

        if ( insurancePayment != null && value.intValue() > insurancePayment.intValue() )
            value = insurancePayment;
        regressSum += value.intValue();

        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
        return regressSum;
    }

    /**
     * Row for "damage.mv": "regressmv" timeline or editable entry 3, calculated like the other
     * capped rows.
     */
    private int addMvValues( Number totalVl, Number totalRegress, int regressSum, List<Object> editableInsurances )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "damage.mv" ) );
        Timeline timeline = (Timeline) fManager.findObject( "regressmv" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regressmv" );
        if ( editableInsurances != null )
        {
            value = (Number) editableInsurances.get( 3 );
            if ( value == null )
                value = 0;
        }
        
        Number insurancePayment = value;
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        float share = 0;
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;

        if ( insurancePayment != null && value.intValue() > insurancePayment.intValue() )
            value = insurancePayment;
        regressSum += value.intValue();
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
        return regressSum;
    }

    /**
     * Row for "damage.uvgz": "regressuvz" timeline or editable entry 2, calculated like the other
     * capped rows.
     */
    private int addUvgzValues( Number totalVl, Number totalRegress, int regressSum, List<Object> editableInsurances )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "damage.uvgz" ) ); 
        Timeline timeline = (Timeline) fManager.findObject( "regressuvz" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regressuvz" );          

        if ( editableInsurances != null )
        {
            value = (Number) editableInsurances.get( 2 );
            if ( value == null )
                value = 0;
        }
        
        Number insurancePayment = value;          
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        
        float share = 0;
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );          
        
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;

        if ( insurancePayment != null && value.intValue() > insurancePayment.intValue() )
            value = insurancePayment;
        regressSum += value.intValue();
        
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
        return regressSum;
    }

    /**
     * Row for "damage.uvg": "regressuvg" timeline or editable entry 1, calculated like the other
     * capped rows.
     */
    private int addUvgValues( Number totalVl, Number totalRegress, int regressSum, List<Object> editableInsurances )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "damage.uvg" ) );
        Timeline timeline = (Timeline) fManager.findObject( "regressuvg" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regressuvg" );

        if ( editableInsurances != null )
        {
            value = (Number) editableInsurances.get( 1 );
            if ( value == null )
                value = 0;
        }
        Number insurancePayment = value;
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        float share = 0;
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;

        if ( insurancePayment != null && value.intValue() > insurancePayment.intValue() )
            value = insurancePayment;
        regressSum += value.intValue();
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
        return regressSum;
    }

    /**
     * Row labelled "ahv": "regressiv" timeline or editable entry 0; this is the first row after
     * the header.
     */
    private int addIvValues( Number totalVl, Number totalRegress, int regressSum, List<Object> editableInsurances )
    {
        boolean hasValue = false;
        List<Object> row = new ArrayList<Object>();
        row.add( PrintMessages.getString( "ahv" ) );
        Timeline timeline = (Timeline) fManager.findObject( "regressiv" );
        Number value = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl( timeline, fManager, "regressiv" );

        if ( editableInsurances != null )
        {
            value = (Number) editableInsurances.getFirst();
            if ( value == null )
                value = 0;
        }
        Number insurancePayment = value;
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        float share = 0;
        if ( totalVl != null && value != null )
            share = value.floatValue() / totalVl.floatValue() * 100f;
        if ( hasValue( share ) )
            hasValue = true;
        row.add( share );
        if ( totalRegress == null )
        {
            value = (float) 0;
        }
        else
            value = share * totalRegress.floatValue() / 100f;

        if ( insurancePayment != null && value.intValue() > insurancePayment.intValue() )
            value = insurancePayment;
        regressSum += value.intValue();
        if ( hasValue( value ) )
            hasValue = true;
        row.add( value );
        if ( hasValue )
            data.add( row );
        return regressSum;
    }

    /**
     * Sums the editable entries, counting null as 0; each entry is cast to Integer. For example
     * [1000, null, 500, 0, 0, 0] gives 1500. A sum of 0 returns null so callers treat the total as
     * absent.
     */
    private Number getEditableTotalVl( List<Object> editable )
    {
        int sum = 0;
        for ( Object obj : editable )
        {
            sum += obj != null ? (Integer) obj : 0;
        }
        return sum == 0 ? null : (Number) sum;
    }

    @Override
    public NamedObject createWorkingRow()
    {
        // This table has no working row; mustCreateWorkingRow agrees by returning false.
        fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow()
    {
        return false;
    }

    @Override
    public int getRTFRowCount()
    {
        // The count includes the header row, and the total row when it was added.
        return data.size();
    }

    @Override
    public void doQuery()
    {
        // do nothing.
    }

    @Override
    public Object getValue( int rowIndex, int columnIndex )
    {
        // Header cells and labels are returned unformatted; columns 1 and 3 go through formatLong,
        // column 2 through formatDouble, and any other column gives null.
        List<Object> row = data.get( rowIndex );
        Object value = row.get( columnIndex );
        if ( rowIndex == 0 || columnIndex == 0 )
            return value;

        if ( columnIndex == 1 || columnIndex == 3 )
            return IFStringUtils.formatLong( value );

        if ( columnIndex == 2 )
            return IFStringUtils.formatDouble( value );
        return null;
    }

    @Override
    public String getTableTitle()
    {
        return LeonardoMessages.getString( "rtf.tabelle.zukuenftiger.regress" );
    }

    @Override
    public boolean isColorAllRows()
    {
        return false;
    }

    @Override
    public boolean hasRTFTotalRow()
    {
        return true;
    }

    public boolean hasData()
    {
        // True only when a row exists beyond the header.
        return data.size() > 1;
    }

    /**
     * A Number counts as empty when it is 0 or NaN; any value counts as empty when it is null, "",
     * "0" or "-".
     */
    private boolean hasValue( Object value2 )
    {
        if ( value2 instanceof Number )
        {
            Number number = (Number) value2;
            if ( number.floatValue() == 0f || Float.isNaN( number.floatValue() ) )
                return false;
        }
        return ( value2 != null && !value2.equals( "" ) && !value2.equals( "0" ) && !value2.equals( "-" ) );
    }
}
