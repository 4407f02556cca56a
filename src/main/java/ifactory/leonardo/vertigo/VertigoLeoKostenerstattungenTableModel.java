/*
 * Holds reimbursement and daily-allowance rows for a Swing table, with one amount column per
 * currency found in the constructor's list and CHF always first. Each row list stores the
 * description, the formatted payment date and one amount cell per currency. It then keeps five
 * hidden trailing entries (new-Leistung flag, tooltip or TaggeldDto, import origin, exchange rate,
 * timestamp), which the getters read by offset from the row's end. The DTO addRow overloads filter
 * by date range and format values before delegating to the low-level addRow, while sort and
 * convertForeignCurrency work afterwards on the stored strings.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltip;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class VertigoLeoKostenerstattungenTableModel extends AbstractTableModel
{
	/**
	 * Row list indexes; BETRAG_INDEX is the CHF column because CHF is always the first entry of
	 * currencyList.
	 */
	public static final int BEZEICHNUNG_INDEX = 0;
	public static final int PAYMENT_DATE_INDEX = 1;
	public static final int BETRAG_INDEX = 2;
	
	private transient List<List<Object>>	rows;
	/**
	 * Entry i becomes table column i + 2; filled once in the constructor, so the set of columns
	 * never changes afterwards.
	 */
	private ArrayList<String> currencyList = new ArrayList<String>();
	private DateFormat fFormat;
	/**
	 * Scratch calendars shared by every CalendarComparator call instead of allocating per
	 * comparison.
	 */
	private Calendar cal1 = DateUtils.createEmptyCalendarInstance(), cal2 = DateUtils.createEmptyCalendarInstance();
		
	public VertigoLeoKostenerstattungenTableModel(List<KostenerstattungDto> kostenerstattungen)
	{
		rows = new ArrayList<List<Object>>();
	
		buildCurrencyList(kostenerstattungen);
		
		// The same German medium format writes the date strings and parses them back in sort;
		// non-lenient parsing rejects out-of-range day or month values instead of rolling them
		// over.
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}
	
	@Override
	public int getColumnCount()
	{
		// Only name, date and currency columns are exposed; the five trailing row entries lie
		// beyond this count and are reached through the dedicated getters.
		return 2 + currencyList.size();
	}
	
	@Override
	public String getColumnName(final int col)
	{
		if(col >= 2)
		{
			return LeonardoMessages.getString("betrag") + " (" + currencyList.get(col - 2) + ")";
		}
		else if(col == 0)
		{
			return LeonardoMessages.getString("bezeichnung");
		}
		else if(col == 1)
		{
			return LeonardoMessages.getString("datum");
		}
		
		return "???";
	}
	
	public void addRow(final String bezeichnung, final String paymentDate, final String betrag, String currency, final Object vertigoObj, final ImportOrigin importOrigin,
					   final Float exchangeRate, final Long timestamp)
	{
		// A null currency is booked as CHF; a currency missing from currencyList leaves every
		// amount cell of the row null.
		if(currency == null)
		{
			currency = "CHF";
		}
		
		final ArrayList<Object> row = new ArrayList<Object>();
		row.add(bezeichnung);
		row.add(paymentDate);
		
		for(String s : currencyList)
		{
			row.add(s.equals(currency) ? betrag : null);
		}
		
		// These five entries must keep this order, because the getters read them at size - 5
		// through size - 1.
		row.add(false);				// isNewLeistung
		row.add(vertigoObj);		// Either VertigoKostenTooltip or TaggeldDto
		row.add(importOrigin);
		row.add(exchangeRate);
		row.add(timestamp);
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}
	
	@Override
	public int getRowCount()
	{
		return rows.size();
	}
	
	@Override
	public Class<?> getColumnClass(int c)
	{
		return String.class;
	}
	
	@Override
	public Object getValueAt(final int row, final int col) 
	{
		Object obj = null;

		// Only the row is range-checked; an out-of-range row yields null, while col is passed to
		// the list unchecked.
		if ((row >= 0) && (row < rows.size()))
		{
			final List<Object> rowData = rows.get(row);
			obj = rowData.get(col);
		}

		return obj;
	}
	
	public void clear()
	{
		rows.clear();
		fireTableDataChanged();
	}
	
	/**
	 * Adds a row for the given KostenerstattungDto, if the payment date lies within the specified
	 * time range.
	 */
	public void addRow(final KostenerstattungDto dto, final Calendar vonCal, final Calendar bisCal)
	{
		final Calendar zahlungsdatum = dto.getZahlungsdatum();
		String   bezeichnung, datumZahlung, betrag;
		
		if(zahlungsdatum == null)
		{
		    return;
		}
		
		// Both bounds are inclusive: a payment date equal to vonCal or bisCal is kept, and a null
		// bound leaves that side open.
		if(vonCal != null)
		{
		    if(zahlungsdatum.before(vonCal))
		    {
		        return;
		    }
		}
		
		if(bisCal != null)
		{
		    if(zahlungsdatum.after(bisCal))
		    {
		        return;
		    }
		}
		
		datumZahlung = fFormat.format(zahlungsdatum.getTime());
		// Amounts get two decimals here, and the currency column is chosen by the DTO's Waehrung.
		betrag = LeoStringUtilities.formatDouble(dto.getBetrag(), 2);
		final String currency = dto.getWaehrung();
		
		bezeichnung = dto.getBezeichnung();
		
		addRow(bezeichnung, datumZahlung, betrag, currency, dto.getVertigoKostenTooltip(), null, null, null);
	}
	
	public void addRow(final TaggeldDto dto, final Calendar vonCal, final Calendar bisCal, Calendar datumZahlungCal)
	{
		final String bezeichnung = VertigoMessages.getString("sumex545");
		String betrag, datumZahlung;
		
		if(datumZahlungCal == null)
		{
			return;
		}
		
		// Cloned so that shifting one day back leaves the caller's calendar untouched; both the
		// range check and the shown date use that earlier day.
		datumZahlungCal = (Calendar) datumZahlungCal.clone();
		datumZahlungCal.add(Calendar.DAY_OF_YEAR, -1);
		
		if(vonCal != null)
		{
			if(datumZahlungCal.before(vonCal))
			{
				return;
			}
		}
		
		if(bisCal != null)
		{
			if(datumZahlungCal.after(bisCal))
			{
				return;
			}
		}
		
		// The total becomes text by concatenation, not formatDouble, so unlike other rows it is
		// not padded to two decimals.
		betrag = dto.getTotal() + "";
		datumZahlung = fFormat.format(datumZahlungCal.getTime());
		addRow(bezeichnung, datumZahlung, betrag, "CHF", dto, null, null, null);
	}
	
	public void sort() 
	{
		// Orders by payment date by parsing the displayed date strings back, then tells the table
		// that every row may have moved.
		rows.sort(new CalendarComparator());
		fireTableDataChanged();
	}
	
	public void deleteRow(final int selectedRow)
	{
		if((selectedRow >= 0) && (selectedRow < rows.size()))
		{
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}

	private void buildCurrencyList(List<KostenerstattungDto> kostenerstattungen)
	{
		String currency;
		
		currencyList.add("CHF");
		
		if(kostenerstattungen != null)
		{
			for(KostenerstattungDto dto : kostenerstattungen)
			{
				currency = dto.getWaehrung();
				if(currency != null)
				{
					if(!currencyList.contains(currency))
					{
						currencyList.add(currency);
					}
				}
			}
		}
	}
	
	public void convertForeignCurrency(final IFPreferencesModel preferences)
	{
		// Starts at 3 to skip the CHF column at 2; each foreign currency's rate is read from the
		// preference key "<code>-Kurs", e.g. "EUR-Kurs", and a missing key leaves that column
		// unconverted.
		for(int col = 3; col < this.getColumnCount(); col++)
		{
			final String prefStr = preferences.getString(currencyList.get(col - 2) + "-Kurs", null);
			Float prefVal = null;
			
			if(prefStr != null)
			{
				prefVal = Float.parseFloat(prefStr);
			}
			
			for(int row = 0; row < rows.size(); row++)
			{
				final String val = (String) this.getValueAt(row, col);		// Table model index
				
				if(val != null)
				{
					if(prefVal != null)
					{
						double betrag = 0.0;
						try 
						{
							// Example: a foreign value of 10 at rate 1.5 gives 15.0, stored as the
							// CHF text; if parsing fails, the error is logged and betrag stays
							// 0.0, which is still written.
							betrag = roundValue(LocaleAttributes.parseFloat(val).doubleValue() * prefVal.floatValue());
						} 
						catch (ParseException e) 
						{
							IFAlert.logError(e);
						}
						// Overwrites the CHF cell, so a row holding amounts in several foreign
						// columns ends up with the last converted one.
						rows.get(row).set(2, LeoStringUtilities.formatDouble(betrag, 2));	// List data, does not use the "horizontal" table indexes
						
						fireTableCellUpdated(row, 2);
					}
				}
			}
		}
	}
	
	private double roundValue(double value)
	{
		// Rounds to cents, e.g. 10.126 becomes 1012.6, then 1013, then 10.13.
		return Math.round(value * 100d) / 100d;
	}
	
	public ImportOrigin getImportOrigin(int row)
	{
		final int size = rows.get(row).size();
		// Import origin is the third entry from the end, independent of how many currency columns
		// exist.
		return (ImportOrigin)rows.get(row).get(size - 3);
	}
	
	public VertigoKostenTooltip getVertigoKostenTooltip(final int row)
	{
	    final int size = rows.get(row).size();
	    final Object vertigoObj = rows.get(row).get(size - 4);
	    
	    return vertigoObj instanceof VertigoKostenTooltip ? (VertigoKostenTooltip)vertigoObj  : null;
	}
	
	public void updateNewLeistungenImModel(List<Integer> newLeistungenVec)
	{
		for(int i = 0; i < rows.size(); i++)
		{
			// Flags rows whose index is in the list; a null list clears the flag on every row, and
			// no table event is fired.
			final boolean isNewLeistung = newLeistungenVec != null && newLeistungenVec.contains(i);
		    final int size = rows.get(i).size();
		    
		    rows.get(i).set(size - 5, isNewLeistung);
		}
	}
	
	/**
	 * Checks if a given row is a new Leistung
	 * 
	 * @param row Index of the row
	 * @return True or false
	 */
	public boolean isNewLeistung(final int row)
	{
	    final int size = rows.get(row).size();
	    final Object isNewLeistung = rows.get(row).get(size - 5);
	    
	    if(isNewLeistung == null) 
	    {
	    	return false;
	    }
	    
	    return (Boolean)isNewLeistung;
	}
	
	public Float getSumexKurs(int row)
	{
		final int size = rows.get(row).size();
		final Object kurs = rows.get(row).get(size - 2);
		
		if(kurs instanceof Float)
		{
			return (Float)kurs;
		}
		
		return null;
	}
	
	public Long getTimestamp(int row)
	{
		final List<Object> r = rows.get(row);
		final int size = r.size();
		final Object timestamp = r.get(size - 1);
		
		if(timestamp instanceof Long)
		{
			return (Long)timestamp;
		}
		
		return null;
	}
	
	private class CalendarComparator implements Comparator<Object>
	{
		@Override
		public int compare(Object o1, Object o2) 
		{	
			// Clearing first means a date that fails to parse is compared as the cleared time, not
			// as the previous row's date.
			cal1.clear();
			cal2.clear();
			
			final ArrayList<Object> al1 = (ArrayList<Object>) o1;
			final ArrayList<Object> al2 = (ArrayList<Object>) o2;
			
			try 
			{
			    cal1.setTime(fFormat.parse((String) al1.get(PAYMENT_DATE_INDEX)));
			} 
			catch (ParseException e) 
			{
			    IFAlert.logError(e);
			}
			
			try 
			{
			    cal2.setTime(fFormat.parse((String) al2.get(PAYMENT_DATE_INDEX)));
			} 
			catch (ParseException e) 
			{
			    IFAlert.logError(e);
			}
			
			return cal1.compareTo(cal2);
		}
	}
}
