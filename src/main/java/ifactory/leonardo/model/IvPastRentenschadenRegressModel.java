/*
 * Builds a fixed table of past pension-damage regress amounts, split across insurers, entirely in
 * the constructor. It adds a header row, then rows for IV, UVG, UVGZ, MV, BV, KV and other
 * insurers, then a total row. Each insurer row holds a label, an insurer amount, its percentage of
 * the overall amount, and that percentage applied to the total past regress. When stored edited
 * amounts exist, they replace the timeline amounts and each regress share is capped at the
 * insurer's payment. getValue then formats the cells of the prebuilt rows, and doQuery does
 * nothing.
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

public class IvPastRentenschadenRegressModel extends PersonsListModel
{
	/**
	 * Key of the optional stored object whose list holds edited insurer amounts, by index: 0 IV, 1
	 * UVG, 2 UVGZ, 3 MV, 4 BV, 5 other.
	 */
	private static final String RENTENSCHADEN_REGRESS_VALUES_PAST = "RentenschadenRegressValuesPast";

	/**
	 * Row 0 is the header and every later row has four cells: label, amount, percentage, regress
	 * share. Rows whose numbers are all zero are never added.
	 */
	private List<List<Object>> data = new ArrayList<List<Object>>();

	@SuppressWarnings("unchecked")
	public IvPastRentenschadenRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager)
	{
		super(columnModel, manager, null, null, null, null, false);

		//Initialisiere Header
		ArrayList<Object> row = new ArrayList<Object>();
		// Column 0 holds the row labels, so its header cell is left blank.
		row.add("");
		row.add(PrintMessages.getString("regress.anrechenbare.short")); //$NON-NLS-1$
		row.add(PrintMessages.getString("regress.anteil")); //$NON-NLS-1$
		row.add(PrintMessages.getString("regress.regressanteil")); //$NON-NLS-1$
		data.add(row);

		// Default base for all percentages; replaced below when edited amounts exist.
		Number totalVl = LeoRentenschadenTimelinesUtils.getTotalInsurancesReducedByFinanced(fManager, true);
		Number totalRegress = (Number) manager.findObject(Queries.getQuotaName("rs_damageincome"))
				.getAttribute("pastvalueregress", "rs_damageincome");

		// Accumulates the capped, truncated regress shares; the total row uses it only when edited
		// amounts exist.
		int totalRegressSum = 0;

		//Hole bearbeitete Werte
		List<Object> editableInsurances = null;
		// If the edited-values object is not declared, editableInsurances stays null and every row
		// falls back to its timeline amount.
		try
		{
			NamedVector insurancesVec = (NamedVector) fManager.findObject(RENTENSCHADEN_REGRESS_VALUES_PAST);
			editableInsurances = (List<Object>) insurancesVec.getValue();
			// The sum of the edited entries becomes the base, so the edited shares add up to 100
			// percent; an all-zero or empty list yields null, which forces every percentage to 0.
			totalVl = getEditableTotalVl(editableInsurances);
		}
		catch (ObjectNotDeclaredError e)
		{
			//Ignorieren
		}

		// Each add method appends its row and returns the sum with its own share added, so the sum
		// must be threaded through in this order.
		totalRegressSum = addIv(totalVl, totalRegress, totalRegressSum, editableInsurances);

		totalRegressSum = addUvg(totalVl, totalRegress, totalRegressSum, editableInsurances);

		totalRegressSum = addUvgz(totalVl, totalRegress, totalRegressSum, editableInsurances);

		totalRegressSum = addMv(totalVl, totalRegress, totalRegressSum, editableInsurances);

		totalRegressSum = addBv(totalVl, totalRegress, totalRegressSum, editableInsurances);

		// The KV row takes no edited value and its share is not added to totalRegressSum.
		addKv(totalVl, totalRegress);

		totalRegressSum = addWeitere(totalVl, totalRegress, totalRegressSum, editableInsurances);

		addTotalRow(totalVl, totalRegress, totalRegressSum, editableInsurances);
	}

	/**
	 * Appends the total row, but only when the total amount or the total regress is non-zero.
	 */
	private void addTotalRow(Number totalVl, Number totalRegress, int totalRegressSum, List<Object> editableInsurances)
	{
		boolean hasValue = false;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(LeonardoMessages.getString("total"));
		row.add(totalVl);
		if (hasValue(totalVl))
			hasValue = true;
		// Fixed 100 percent; it does not count toward hasValue.
		row.add(100f);

		// With edited amounts, the regress total is the sum of the capped per-row shares rather
		// than the stored past regress value.
		if (editableInsurances != null)
			totalRegress = totalRegressSum;

		if (hasValue(totalRegress))
			hasValue = true;
		row.add(totalRegress);

		if (hasValue)
			data.add(row);
	}

	/**
	 * Row for other insurers; the edited amount is taken from index 5.
	 */
	private int addWeitere(Number totalVl, Number totalRegress, int totalRegressSum,
			List<Object> editableInsurances)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.weitere")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regressother"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regressother"); //$NON-NLS-1$
		if (editableInsurances != null)
		{
			value = (Number) editableInsurances.get(5);
			if (value == null)
				value = 0;
		}

		Number insurancePayment = value;

		if (hasValue(value))
			hasValue = true;

		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;

		//Zahlung von Versicherung ist immer die max. Entschaedigung
		if ((insurancePayment != null) && (value.intValue() > insurancePayment.intValue()))
			value = insurancePayment;
		// intValue truncates the float share, so for example 1999.7 adds 1999 to the sum.
		totalRegressSum += value.intValue();

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
		return totalRegressSum;
	}

	/**
	 * Unlike the other rows, this one always uses the timeline amount and has no cap on its share.
	 */
	private void addKv(Number totalVl, Number totalRegress)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.kv")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regresskv"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regresskv"); //$NON-NLS-1$
		if (hasValue(value))
			hasValue = true;
		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;
		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
	}

	/**
	 * BV row; the edited amount is taken from index 4.
	 */
	private int addBv(Number totalVl, Number totalRegress, int totalRegressSum,
			List<Object> editableInsurances)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.bv")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regressbv"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regressbv"); //$NON-NLS-1$
		if (editableInsurances != null)
		{
			value = (Number) editableInsurances.get(4);
			if (value == null)
				value = 0;
		}

		Number insurancePayment = value;

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;

		//Zahlung von Versicherung ist immer die max. Entschaedigung
		if ((insurancePayment != null) && (value.intValue() > insurancePayment.intValue()))
			value = insurancePayment;
		totalRegressSum += value.intValue();

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
		return totalRegressSum;
	}

	/**
	 * MV row; the edited amount is taken from index 3.
	 */
	private int addMv(Number totalVl, Number totalRegress, int totalRegressSum,
			List<Object> editableInsurances)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.mv")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regressmv"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regressmv"); //$NON-NLS-1$
		if (editableInsurances != null)
		{
			value = (Number) editableInsurances.get(3);
			if (value == null)
				value = 0;
		}

		Number insurancePayment = value;

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;

		//Zahlung von Versicherung ist immer die max. Entschaedigung
		if ((insurancePayment != null) && (value.intValue() > insurancePayment.intValue()))
			value = insurancePayment;
		totalRegressSum += value.intValue();

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
		return totalRegressSum;
	}

	/**
	 * UVGZ row, read from the regressuvz timeline; the edited amount is taken from index 2.
	 */
	private int addUvgz(Number totalVl, Number totalRegress, int totalRegressSum,
			List<Object> editableInsurances)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.uvgz")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regressuvz"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regressuvz"); //$NON-NLS-1$
		if (editableInsurances != null)
		{
			value = (Number) editableInsurances.get(2);
			if (value == null)
				value = 0;
		}

		Number insurancePayment = value;

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;

		//Zahlung von Versicherung ist immer die max. Entschaedigung
		if ((insurancePayment != null) && (value.intValue() > insurancePayment.intValue()))
			value = insurancePayment;
		totalRegressSum += value.intValue();

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
		return totalRegressSum;
	}

	/**
	 * UVG row; the edited amount is taken from index 1.
	 */
	private int addUvg(Number totalVl, Number totalRegress, int totalRegressSum,
			List<Object> editableInsurances)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.uvg")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regressuvg"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regressuvg"); //$NON-NLS-1$
		if (editableInsurances != null)
		{
			value = (Number) editableInsurances.get(1);
			if (value == null)
				value = 0;
		}

		Number insurancePayment = value;

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;

		//Zahlung von Versicherung ist immer die max. Entschaedigung
		if ((insurancePayment != null) && (value.intValue() > insurancePayment.intValue()))
			value = insurancePayment;
		totalRegressSum += value.intValue();

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
		return totalRegressSum;
	}

	/**
	 * IV row, labelled with the ahv message; the edited amount is taken from index 0.
	 */
	private int addIv(Number totalVl, Number totalRegress, int totalRegressSum, List<Object> editableInsurances)
	{
		boolean hasValue = false;
		float anteil;
		Number value;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("ahv")); //$NON-NLS-1$
		Timeline timeline = (Timeline) fManager.findObject("regressiv"); //$NON-NLS-1$
		value = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(timeline, fManager, "regressiv"); //$NON-NLS-1$
		if (editableInsurances != null)
		{
			// An empty edited slot counts as 0, so the row still computes a 0 share.
			value = (Number) editableInsurances.get(0);
			if (value == null)
				value = 0;
		}

		// The row's own amount is kept as the upper limit for its regress share.
		Number insurancePayment = value;

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		//RegressAnteil
		anteil = (totalVl != null && value != null) ? value.floatValue() / totalVl.floatValue() * 100 : 0;

		if (hasValue(anteil))
			hasValue = true;
		row.add(anteil);

		//regressAnteil * total regress 
		value = (totalRegress == null ? 0 : anteil * totalRegress.floatValue()) / 100;

		//Zahlung von Versicherung ist immer die max. Entschaedigung
		if ((insurancePayment != null) && (value.intValue() > insurancePayment.intValue()))
			value = insurancePayment;
		// Example: amount 3000 with total 12000 gives 25 percent; a regress of 8000 gives a share
		// of 2000, below 3000, so it is kept. A regress of 20000 would give 5000, which is capped
		// to 3000.
		totalRegressSum += value.intValue();

		if (hasValue(value))
			hasValue = true;
		row.add(value);

		if (hasValue)
			data.add(row);
		return totalRegressSum;
	}

	/**
	 * No editable working row is offered for this read-only table.
	 */
	public NamedObject createWorkingRow()
	{
		this.fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow()
	{
		return false;
	}

	public int getRTFRowCount()
	{
		return data.size();
	}

	/**
	 * There is no query, because all rows are built in the constructor.
	 */
	public void doQuery()
	{
		return;
	}

	/**
	 * The header row and the label column are returned unformatted. Amount and share columns use
	 * long formatting and the percentage column uses double formatting.
	 */
	public Object getValue(int rowIndex, int columnIndex)
	{
		List<Object> row = data.get(rowIndex);
		Object value = row.get(columnIndex);

		if (rowIndex == 0 || columnIndex == 0)
			return value;
		else if (columnIndex == 1 || columnIndex == 3)
			return IFStringUtils.formatLong(value);
		else if (columnIndex == 2)
			return IFStringUtils.formatDouble(value);
		else
			return null;
	}

	public String getTableTitle()
	{
		return LeonardoMessages.getString("rtf.tabelle.bisheriger.regress");
	}

	public boolean isColorAllRows()
	{
		return false;
	}

	public boolean hasRTFTotalRow()
	{
		return true;
	}

	/**
	 * More than one row is needed, because row 0 is always the header.
	 */
	public boolean hasData()
	{
		return data.size() > 1;
	}

	/**
	 * Prueft, ob ein Wert vorhanden ist
	 */
	private boolean hasValue(Object value)
	{
		// Zero and NaN count as empty; a zero amount over a zero total produces NaN in the
		// percentage.
		if ((value instanceof Number) && (((Number) value).floatValue() == 0
				|| Float.isNaN(((Number) value).floatValue())))
			return false;

		// Blank strings, "0" and "-" are also treated as no value.
		return (value != null && !value.equals("") && !value.equals("0") && !value.equals("-"))//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		;
	}

	@SuppressWarnings("unchecked")
	private Number getEditableTotalVl(List<Object> editableInsurances)
	{
		//Totalwert ermitteln
		int total = 0;
		// Every non-null entry is cast to Integer and summed.
		for (Object obj : editableInsurances)
			total += obj != null ? (Integer) obj : 0;

		return total == 0 ? null : total;
	}

}
