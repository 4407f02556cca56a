/*
 * Builds a fixed four-column table of future regress figures per insurance category, reading every
 * value once in the constructor from objects found through the manager. The constructor adds a
 * header row, one row per category and then a totals row, in that order. Each category method
 * reads the three attributes named in lAttributes and keeps its row only when at least one value
 * counts as present. It also adds its percentage into lTotalPercent, which the totals row later
 * shows. getValue formats the stored cells on demand and leaves the header row and the label
 * column as stored.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class IvFutureRegressModel extends PersonsListModel
{
	/**
	 * Attribute keys read for each category, in column order: index 0 fills column 1, index 1
	 * fills column 2 and index 2 fills column 3.
	 */
	private String[] lAttributes = new String[3];	
	/**
	 * Rows of four cells each, a label followed by three values; row 0 is always the header, and
	 * the totals row, when kept, is last.
	 */
	private final List<List<Object>> data; 
	/**
	 * Running sums that each category method updates whether or not its row is kept; the
	 * percentage sum feeds the totals row.
	 */
	private float lTotalPercent = Float.NaN;
	private double lTotalRegress = Double.NaN;
	private double lTotalAbs = Double.NaN;
	
	public IvFutureRegressModel(final PanelListColumnModel columnModel,final ObjectSpaceManager manager, String congruenceID)
	{
		super(columnModel, manager, null, null, null, null, false);
		
		lAttributes[0] = "insurancefuture";
		lAttributes[1] = "percentfuture";
		lAttributes[2] = "futurevalue";
		data = new ArrayList<>();
		
		// Order matters: the header must be row 0 because getValue leaves row 0 unformatted, and
		// addTotals must run last because it reads the percentage sum built by the category calls
		// before it.
		addHeaderRow();
		addIvValues(congruenceID);
		addUvgValues(congruenceID);
		addUvgzValues(congruenceID);
		addMvValues(congruenceID);
		addBvValues(congruenceID);
		addKvValues(congruenceID);
		addOtherInsurancesValues(congruenceID);
		addTotals(congruenceID);
		
	}

						
	/**
	 * Builds the last row from two lookups rather than from the per-category values: column 1 is
	 * the future value of the object named regress, column 2 the summed percentage, and column 3
	 * the quota object's futurevalueregress attribute.
	 */
	private void addTotals(String congruenceID)
	{
		Object lRegress = null;
		Object lTotal = null;
		boolean hasValue = false;
		
		
		lRegress = fManager.findObject(Queries.getQuotaName(congruenceID)).getAttribute("futurevalueregress",congruenceID);
		
		lTotal = fManager.findObject("regress").getFutureValue(congruenceID);
		
		ArrayList<Object> row = new ArrayList<>();
		
		row.add(LeonardoMessages.getString("total"));
		
		
		// Only columns 1 and 3 decide whether the row is kept; a non-zero percentage sum alone
		// does not, so when both lookups give 0 or null the totals row is dropped.
		if(hasValue(lTotal))
		{
			hasValue = true;	
		}
		
		row.add(lTotal);
		row.add(lTotalPercent);
		
		if(hasValue(lRegress))
		{
			hasValue = true;	
		}
		
		row.add(lRegress);
		
		if(hasValue)
		{
			data.add(row);
		}
	}
		
	/**
	 * Same pattern as every category method: look up the category's object, append the label and
	 * three attribute values, add to the sums, and keep the row only if some value is present.
	 */
	private void addOtherInsurancesValues(String congruenceID)
	{
		boolean hasValue = false;
		Object lValue = null;
		ArrayList<Object> row = new ArrayList<>();
		
		row.add(PrintMessages.getString("damage.weitere"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressother"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID); 

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		row.add(lValue);
		
		// The cast throws ClassCastException if the attribute is a non-numeric object such as a
		// String; a null reference casts without error.
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		// A row whose three values are all zero, NaN, empty or missing is skipped, but its amounts
		// still enter the running sums.
		if(hasValue)
		{
			this.data.add(row);
		}
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	/**
	 * Category row built the same way as the others, from the object found for regresskv.
	 */
	private void addKvValues(String congruenceID)
	{
		boolean hasValue = false;
		
		Object lValue = null;
		
		ArrayList<Object> row = new ArrayList<>();
		
		row.add(PrintMessages.getString("damage.kv"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regresskv"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID);  

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		row.add(lValue);
				
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		if(hasValue)
		{
			this.data.add(row);
		}
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	/**
	 * Category row built the same way as the others, from the object found for regressbv.
	 */
	private void addBvValues(String congruenceID)
	{
		boolean hasValue = false;
		
		Object lValue = null;
		
		ArrayList<Object> row = new ArrayList<>();
				
		row.add(PrintMessages.getString("damage.bv"));
	
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressbv"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID);  

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		row.add(lValue);
				
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		if(hasValue)
		{
			this.data.add(row);
		}
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	/**
	 * Category row built the same way as the others, from the object found for regressmv.
	 */
	private void addMvValues(String congruenceID)
	{
		boolean hasValue = false;
		 
		Object lValue = null;
		
		ArrayList<Object> row = new ArrayList<>();
				
		row.add(PrintMessages.getString("damage.mv"));
	
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressmv"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID);  

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		row.add(lValue);
				
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		if(hasValue)
		{
			this.data.add(row);
		}
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	
	/**
	 * Category row built the same way as the others; the object key and the label key are used as
	 * they stand.
	 */
	private void addUvgzValues(String congruenceID)
	{
		boolean hasValue = false;
		Object lValue = null;
		
		ArrayList<Object> row = new ArrayList<>();
				
		row.add(PrintMessages.getString("damage.uvgz"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID);  

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		if(hasValue)
		{
			this.data.add(row);
		}
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	private void addUvgValues(String congruenceID)
	{
		boolean hasValue = false;
		
		Object lValue = null;
		
		ArrayList<Object> row = new ArrayList<>();
				
		row.add(PrintMessages.getString("damage.uvg"));
	
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID);

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
						
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		
		// Here the sum is taken before the row is stored; the order has no effect, since neither
		// step reads the other's result.
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
		
		if(hasValue)
		{
			this.data.add(row);
		}
	}
	
	
		
	/**
	 * First category row, so when it is kept it sits directly under the header at index 1.
	 */
	private void addIvValues(String congruenceID)
	{
		boolean hasValue = false;
		Object lValue = null;
		ArrayList<Object> row = new ArrayList<>();
		
		row.add(PrintMessages.getString("damage.ivahv"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressiv"));
		lValue = lObject.getAttribute(lAttributes[0], congruenceID);

		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
				
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruenceID);
		
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalPercent = MathUtils.addNumber(lTotalPercent, (Number) lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], congruenceID);
		if(hasValue(lValue))
		{
			hasValue = true;	
		}
		
		row.add(lValue);
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
		
		if(hasValue)
		{
			this.data.add(row);
		}
	}
	
	/**
	 * Column headings; the first cell is empty because column 0 holds the row labels.
	 */
	private void addHeaderRow()
	{
		ArrayList<Object> row = new ArrayList<>();
		
		row.add("");
		row.add(PrintMessages.getString("regress.anrechenbare.short"));
		row.add(PrintMessages.getString("regress.anteil"));
		row.add(PrintMessages.getString("regress.regressanteil"));
		
		this.data.add(row);
	}
	
	@Override
	public NamedObject createWorkingRow()
	{
		// No editable working row: clears any inherited one and returns null, in line with
		// mustCreateWorkingRow returning false.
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
		// Counts the header and the totals row, when kept, along with every kept category row.
		return this.data.size();
	}
	
	@Override
	public void doQuery(){}

	@Override
	public Object getValue(int rowIndex, int columnIndex)
	{
		
		List<Object> row = this.data.get(rowIndex);
		Object value = row.get(columnIndex);
		
		// Header cells and row labels are returned as stored, and value cells are formatted by
		// column. For example, row 2, column 2 holding 12.5 goes through formatDouble, while a
		// value in column 1 or 3 goes through formatLong.
		if(!(rowIndex == 0) && !(columnIndex == 0))
		{
			if(columnIndex == 1 || columnIndex == 3)
			{
				return IFStringUtils.formatLong(value);
			}
			
			if(columnIndex == 2)
			{
				return IFStringUtils.formatDouble(value);
			}
			else
			{
				return null;
			}
		}
		return value;
	}
	
	@Override
	public String getTableTitle()
	{
		return LeonardoMessages.getString("rtf.tabelle.zukuenftiger.regress");
	}
	
	@Override
	public boolean hasRTFTotalRow()
	{
		return true;
	}

	public boolean hasData()
	{
		// True only when at least one category or totals row was kept, since the header row is
		// always present.
		return this.data.size() > 1;
	}
	
	private boolean hasValue(Object value)
	{
		// Numbers count only when non-zero and not NaN, compared as float: Integer 5 counts, while
		// Double 0.0 and Float.NaN do not.
		if(value instanceof Number)
		{
			Number val = (Number)value;
			
			if(val.floatValue() == 0 || Float.isNaN(val.floatValue()))
			{
				return false;
			}
		}
		
		// Non-numbers count unless they are null or equal to the empty string, "0" or "-"; a
		// String "12" counts.
		return value != null && !value.equals("") && !value.equals("0") && !value.equals("-");
	}
}
