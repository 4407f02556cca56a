package ifactory.leonardo.rtf;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.YearTableModel;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Class to represent the footer of a summation table. Table footers are
 * assumed to show the values of timeline in a given time era (past or future)
 * according to some congruence
 */
public class RTFTableFooter {
	
	/**
	 * Constant indicating the past portion of the timelines
	 */
	public static final int PAST = 0;

	
	/**
	 * Constant indicating the future portion of the timelines
	 */
	public static final int FUTURE = 1;
	
	/**
	 * Constant indicating the abstract future portion of the timelines
	 */
	public static final int ABSTRACT_FUTURE = 2;
	
	/**
	 * Constant indicating the abstract past portion of the timelines
	 */
	public static final int ABSTRACT_PAST = 3;

	/**
	 * Constant specifying that the timeline value property should be displayed
	 */
	public static final int VALUE = 0;

	/**
	 * Constant specifying that the timeline attribute should be displayed
	 */
	public static final int ATTRIBUTE = 1;
	
	/**
	 * Constant specifying that the total cap factor should be displayed
	 */
	public static final int CAPFACTOR = 2;
	
	/*
	 * Index of the column of the timelines in the table
	 */
	protected int fStartColumn;
	
	/*
	 * Component that contains the title of the footer
	 */
	protected JLabel fTitleComponent;
	
	/*
	 * List of the timelines whose value will be displayed
	 */
	protected ArrayList<Timeline> fTimelines;
	
	/*
	 * Timeline assigned to each footer column
	 */
	protected ArrayList<Timeline> fAssignments = new ArrayList<Timeline>();
	/**
	 * fAttributes and fValueTypes are kept in step with fAssignments. Index i in all three lists
	 * describes footer column i, counted from fStartColumn.
	 */
	protected ArrayList<String> fAttributes;
	protected ArrayList<Integer> fValueTypes;

	/*
	 * Era represented by the table
	 */
	protected int fAera;
	
	/*
	 * Congruence value represented by the table
	 */
	protected String fCongruence;
	
	private YearTableModel fModel;

	
	/**
	 * The era is fixed when the footer is built, and fStartColumn starts at 0 until setStartColumn
	 * is called.
	 */
	public RTFTableFooter(int eraTimeline)
	{
		fTimelines = new ArrayList<Timeline>();
		fValueTypes = new ArrayList<Integer>();
		fAttributes = new ArrayList<String>();
		fAera = eraTimeline;
	}
	
	
	/**
	 * Adds an attribute value of the timeline to be displayed in the footer 
	 * 
	 * @param attribute Attribute to display
	 */
	public void addAttributeField(Timeline timeline, String attribute)
	{
		addField(timeline, ATTRIBUTE, attribute);
	}

	/**
	 * Adds a cap factor value of the timeline to be displayed in the footer
	 */
	public void addCapFactorField(Timeline timeline)
	{
		addField(timeline, CAPFACTOR, null);
	}
	
	/**
	 * Adds a timeline value  to be displayed in the footer
	 * 
	 * @param timeline Timeline whose value will be displayed
	 * @param type Type of value determining what value will be displayed
	 * @param attribute Attribute of timeline inidcating what value to display
	 */
	public void addField(Timeline timeline, int type, String attribute)
	{
		// fTimelines holds each timeline once, even when it feeds several columns.
		if (!fTimelines.contains(timeline))			
			fTimelines.add(timeline);
		
		// One entry per call, so the order of the add calls decides the column order. A timeline
		// may appear here more than once.
		fAssignments.add(timeline);
		fValueTypes.add(type);
		fAttributes.add(attribute);
	}

	/**
	 * Adds an integer value of the timeline to be displayed in the footer 
	 * 
	 * @param timeline Timeline whose value will be displayed
	 */
	public void addIntegerField(Timeline timeline)
	{
		addField(timeline, VALUE, null);
	}
	
	/**
	 * Return the value of a timeline for a specific column
	 * 
	 * @param column Column for which the value must be looked up
	 * @return Value of the timeline at the specified column
	 */
	public Number getValue(int column)
	{
		Object value = null;
		
		// Convert the table column to a footer index. A column outside the footer's range gives
		// null.
		column -= fStartColumn;
		
		if (column >= 0 && column < fAssignments.size())
		{
			Timeline timeline = fAssignments.get(column);
			
			// Any type other than VALUE or ATTRIBUTE is treated as a cap factor.
			if (fValueTypes.get(column) == VALUE)
				value = getValueForTypeValue(timeline);
			else if (fValueTypes.get(column) == ATTRIBUTE)
				value = getValueForTypeAttribute(column, timeline);
			else if (fCongruence == null)
				value = timeline.getTotalCapFactor(timeline);
			else
				value = timeline.getTotalCapFactor(fCongruence);
			
			// Text values are parsed with the default locale's NumberFormat. Blank text gives
			// null, and unparseable text is logged and also gives null. Parsing reads only the
			// leading number, so "12abc" gives 12.
			if (value instanceof String)
			{
				try
				{
					value = value.toString().trim().isEmpty() ? null : NumberFormat.getInstance().parse(value.toString());
				}
				catch (ParseException e)
				{
					IFAlert.logError(e);
					value = null;
				}
			}
		}
			
		// Only null, a Number or a parsed String can be cast here. Any other type throws
		// ClassCastException.
		return (Number)value;
	}

	/**
	 * Sum attributes are summed over the model column when a model is set. Adding fStartColumn
	 * turns the footer index back into a table column: start 2 with index 1 gives column 3.
	 * Without a model, the timeline attribute is used.
	 */
	private Object getValueForTypeAttribute(int column, Timeline timeline) {
		String attrName = fAttributes.get(column);
		Object value; 
		if (fModel != null && LeoRentenschadenTimelinesUtils.isSumAttribute(attrName)) {
			if ("futurevalue".equals(attrName)) {
				value = LeoRentenschadenTimelinesUtils.sumCapitalizedColumns(fModel, column + fStartColumn);
			} else {
				value  = LeoRentenschadenTimelinesUtils.sumColumns(fModel, column + fStartColumn);
			}
		} else {
			if (fCongruence == null)
				value = timeline.getAttribute(fAttributes.get(column));
			else
				value = timeline.getAttribute(fAttributes.get(column), fCongruence);
		}
		return value;
	}

	private Object getValueForTypeValue(Timeline timeline) {
		Object value;
		// Every era other than PAST, including both abstract eras, reads the future value.
		if (fCongruence == null)
			value = fAera == PAST ? timeline.getPastValue() : timeline.getFutureValue();
		else
			value = fAera == PAST ? timeline.getPastValue(fCongruence) : timeline.getFutureValue(fCongruence);
		return value;
	}
	
	/**
	 * Like getValue, but strings are not parsed, so the result can be text.
	 */
	public Object getValuePrint(int column)
	{
		Object value = null;
		
		column -= fStartColumn;
		
		if (column >= 0 && column < fAssignments.size())
		{
			Timeline timeline = fAssignments.get(column);
			
			if (fValueTypes.get(column) == VALUE)
				value = getValueForTypeValue(timeline);
			else if (fValueTypes.get(column) == ATTRIBUTE)
				value = getValuePrintForTypeAttribute(column, timeline);
			else if (fCongruence == null)
				value = timeline.getTotalCapFactor(timeline);
			else
				value = timeline.getTotalCapFactor(fCongruence);
		}
			
		return value;
	}

	private Object getValuePrintForTypeAttribute(int column, Timeline timeline) {
		String attrName = fAttributes.get(column);
		Object value;
		if (fModel != null && LeoRentenschadenTimelinesUtils.isSumAttribute(attrName)) {
			if ("futurevalue".equals(attrName)) {
				value = LeoRentenschadenTimelinesUtils.sumCapitalizedColumns(fModel, column + fStartColumn);
			} else {
				value  = LeoRentenschadenTimelinesUtils.sumColumns(fModel, column + fStartColumn);
			}
		} else {
			// The whole-number formatting below applies only when a congruence is set.
			if (fCongruence == null) {
				value = timeline.getAttribute(fAttributes.get(column));
			} else {
					value = timeline.getAttribute(fAttributes.get(column), fCongruence);
				// These attributes are printed as formatted whole numbers
				if (	
						"redfuturepensiondirect".equals(fAttributes.get(column)) 
						|| "redfuturepensionregress".equals(fAttributes.get(column))
						|| "futureueberschuss".equals(fAttributes.get(column))
						|| "reducedpastpensiondirect".equals(fAttributes.get(column))
						|| "reducedpastpensionregress".equals(fAttributes.get(column))
						|| "pastueberschuss".equals(fAttributes.get(column))
					) {
					// From here the value is a formatted String, not a Number.
					value = IFStringUtils.formatLong(value);
				}
			}
		}
		return value;
	}
	
	/**
	 * Returns the footer value of a specific column. The string representation
	 * return can be used for printing
	 * 
	 * @param column Column for which the footer value is to be returned
	 * @return String representation of the value in the footer.
	 */
	public String getValueString(int column)
	{
		String text = null;
		
		// Look up the value porported for the given column
		Object value = getValue(column);
		
		// Convert value to text string
		column -= fStartColumn;
		
		if (column >= 0 && column < fValueTypes.size())
		{
			// An unknown type leaves the text null.
			switch (fValueTypes.get(column))
			{
				case VALUE:
				case ATTRIBUTE:
					text = IFStringUtils.formatLong(value);
					break;

				case CAPFACTOR:
					text = IFStringUtils.formatDouble(value);
					break;
			}
		}
		
		return text;
	}	
	
	public String getValueString(int column, Map<Integer,Float> footerCorrectionMap)
	{
		String text = null;
		
		// Look up the value porported for the given column
		Object value = getValue(column);
		
		// Corrections are keyed by table column, before the offset is removed. A correction
		// replaces the value even when getValue returned null.
		Object correctedVal = footerCorrectionMap.get(column);
		if (correctedVal != null) {
			value = correctedVal;
		}
		
		// Convert value to text string
		column -= fStartColumn;
		
		if (column >= 0 && column < fValueTypes.size())
		{
			switch (fValueTypes.get(column))
			{
				case VALUE:
				case ATTRIBUTE:
					text = IFStringUtils.formatLong(value);
					break;

				case CAPFACTOR:
					text = IFStringUtils.formatDouble(value);
					break;
			}
		}
		
		return text;
	}

	/**
	 * Sets the congruence for which the timeline values are to be retrieved. 
	 * If no congruence is set, the actual value will be displayed
	 * 
	 * @param congruence Congruence that will be used
	 */
	public void setCongruence(String congruence) {
		fCongruence = congruence;
	}

	/**
	 * Returns the column of the table where the timelines start
	 * @return The column of the table where the timelines start
	 */
	public int getStartColumn() {
		return fStartColumn;
	}

	/**
	 * Sets the column of the table where the timelines start
	 * @param column The column of the table where the timelines start to be set
	 */
	public void setStartColumn(int column) {
		fStartColumn = column;
	}

	/**
	 * Returns the aera as which the table is shown. This can be one of the following values<br>	 
	 * PAST = 0	Specifies the portion of the timelines before the ZSP<br>	 
	 * FUTURE = 1	Specifies the portion of the timelines after the ZSP<br>	 
	 * ABSTRACT_FUTURE = 2	Specifies the abstract portion of the timelines after the ZSP<br>	 
	 * ABSTRACT_PAST = 3	Specifies the abstract portion of the timelines before the ZSP<br>	 
	 * @return The aera as which the table is shown
	 */
	public int getAera() {
		return fAera;
	}

	/**
	 * Sets the aera as which the table is shown. This can be one of the following values<br>	 
	 * PAST = 0	Specifies the portion of the timelines before the ZSP<br>	 
	 * FUTURE = 1	Specifies the portion of the timelines after the ZSP<br>	 
	 * ABSTRACT_FUTURE = 2	Specifies the abstract portion of the timelines after the ZSP<br>	 
	 * ABSTRACT_PAST = 3	Specifies the abstract portion of the timelines before the ZSP<br>	 
	 * @param aera The aera to set
	 */
	public void setAera(int aera) {
		fAera = aera;
	}


	/**
	 * Needed for sum attributes. Without it they fall back to the timeline's own attribute.
	 */
	public void setModel(YearTableModel fModel) {
		this.fModel = fModel;
	}

	
}
