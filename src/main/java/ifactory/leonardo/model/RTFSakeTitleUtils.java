/*
 * Builds a title suffix when the case still equals the data of an exported BFS sake version.
 * getSakeStr checks each version year from 2004 to 2020 for an export flag object in the object
 * space. For each flag present, it asks sameAsBfssake whether the stored snapshot still matches
 * the case. sameAsBfssake first runs isSamePersons, which compares the stored persons table with
 * the persons from queryPersons, filtered by getVersorgtePersonsVec, and then compares the periods
 * table row by row. Every lookup goes through the ObjectSpaceManager of the periods model, and a
 * missing object is handled by catching ObjectNotDeclaredError.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.gui.timelinetable.PeriodsListModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for retrieving the sake title string.
 */
public class RTFSakeTitleUtils
{
	/**
	 * Private constructor, so the class is never instantiated and only its static methods are
	 * used.
	 */
	private RTFSakeTitleUtils()
	{
	}
	
	
	/**
	 * Returns the sake title suffix, or an empty string if the case matches none of the exported BFS sake versions.
	 */
	public static String getSakeStr(PeriodsListModel periodsListModel)
	{
		ObjectSpaceManager fManager = periodsListModel.getManager();
		
		// Only the existence of the flag object counts; its value is never read. The same probe
		// repeats below for each version year.
		boolean bfsSake2004Exported = false;
		try 
		{
			fManager.findObject("bfssake2004Exported");
			bfsSake2004Exported = true;
		} 
		catch (ObjectNotDeclaredError e) 
		{
		}
		// Short-circuit evaluation skips the costly comparison when no 2004 export flag exists.
		boolean sameAsBfssake2004 = bfsSake2004Exported && sameAsBfssake(2004, periodsListModel);
	
		boolean bfsSake2007Exported = false;
		try 
		{
			fManager.findObject("bfssake2007Exported");
			bfsSake2007Exported = true;
		} 
		catch (ObjectNotDeclaredError e) 
		{
		}
		boolean sameAsBfssake2007 = bfsSake2007Exported && sameAsBfssake(2007, periodsListModel);
	
		boolean bfsSake2010Exported = false;
		try 
		{
			fManager.findObject("bfssake2010Exported");
			bfsSake2010Exported = true;
		} 
		catch (ObjectNotDeclaredError e) 
		{
		}
		boolean sameAsBfssake2010 = bfsSake2010Exported && sameAsBfssake(2010, periodsListModel);
		
		boolean bfsSake2013Exported = false;
		try 
		{
			fManager.findObject("bfssake2013Exported");
			bfsSake2013Exported = true;
		} 
		catch (ObjectNotDeclaredError e) 
		{
		}
		boolean sameAsBfssake2013 = bfsSake2013Exported && sameAsBfssake(2013, periodsListModel);
			
		boolean bfsSake2016Exported = false;
		try 
		{
			fManager.findObject("bfssake2016Exported");
			bfsSake2016Exported = true;
		} 
		catch (ObjectNotDeclaredError e) 
		{
		}
		boolean sameAsBfssake2016 = bfsSake2016Exported && sameAsBfssake(2016, periodsListModel);
		
		boolean bfsSake2020Exported = false;
		try 
		{
			fManager.findObject("bfssake2020Exported");
			bfsSake2020Exported = true;
		} 
		catch (ObjectNotDeclaredError e) 
		{
		}
		boolean sameAsBfssake2020 = bfsSake2020Exported && sameAsBfssake(2020, periodsListModel);
	
		// A single matching version year is enough to produce the suffix.
		boolean showIcon = sameAsBfssake2004 || sameAsBfssake2007 || sameAsBfssake2010 || sameAsBfssake2013 || sameAsBfssake2016 || sameAsBfssake2020;
		
		if (!showIcon)
		{
			return "";
		}

		// The flags are rescanned from newest to oldest, so with exports for both 2013 and 2020
		// this yields 2020 whichever of the two matched.
		int year = getBfsSakeYear(fManager);

		// For the year 2016 this gives " (" + the "sake" message + " 2016)". The leading space
		// lets callers append it straight to a title.
		return " (" + DialogMessages.getString("sake") + " " + year + ")";
	}

	/**
	 * Returns the newest version year that has an export flag. If there is none, it falls back to
	 * a stored "sakeYear" integer, and if that is also absent it returns 2020, the first array
	 * entry.
	 */
	private static int getBfsSakeYear(ObjectSpaceManager fManager)
	{
		// The order matters: newest first, so the first flag found wins.
		int[] sakeYears = { 2020, 2016, 2013, 2010, 2007, 2004 };
		for (int year : sakeYears)
		{
			try 
			{
				fManager.findObject("bfssake" + year + "Exported");
				return year;
			} 
			catch (ObjectNotDeclaredError e) 
			{
				// Versuch es mit der naechsten Jahresversion
			}
		}
		// für alte Versionen mit dem abgespeicherten sakeYear
		try 
		{
			// The cast expects a NamedInteger; any other stored type throws ClassCastException.
			NamedInteger sakeObject = (NamedInteger)fManager.findObject("sakeYear");
			return sakeObject.getIntValue();
		} 
		catch (ObjectNotDeclaredError e) 
		{
			return sakeYears[0];
		}
	}
	
	
	/**
	 * Compares the persons and the hours-per-week periods of the case with the exported bfs sake data.
	 * @param bfsSakeYear	sake version year of the exported data
	 */
	private static boolean sameAsBfssake(int bfsSakeYear, PeriodsListModel periodsListModel)
	{
		// The persons must match before any period is examined.
		ObjectSpaceManager fManager = periodsListModel.getManager();
		boolean samePersons = isSamePersons(bfsSakeYear, fManager);
		
		if (!samePersons) 
		{
			return false;
		}
		
		NamedVector sakeHoursPerWeekInfo = null;
		try 
		{
			// Object names carry the year suffix except for 2004, which uses the bare name: 2004
			// gives "bfsHoursPerWeekInfo", 2007 gives "bfsHoursPerWeekInfo2007".
			sakeHoursPerWeekInfo = (NamedVector)fManager.findObject("bfsHoursPerWeekInfo" + ((bfsSakeYear==2004) ? "" : String.valueOf(bfsSakeYear)));
		}
		catch (ObjectNotDeclaredError e) 
		{
		}
		
		// An absent hours object counts as a mismatch.
		if (sakeHoursPerWeekInfo == null)
		{
			return false;
		}
		
		// Each stored row is a list whose first element is the period start Date and whose second
		// is the hours-per-week Float.
		List<Object> sakeRows = (List)sakeHoursPerWeekInfo.getValue();
		
	    int count = periodsListModel.getRowCount();
	    // A differing number of periods fails fast, which also keeps sakeRows.get(i) in range
	    // below.
	    if (sakeRows.size() != count) 
	    {
	    	return false;
	    }
	    for (int i=0; i<count; i++)
	    {
	    	// Column 0 holds the period start either as a Calendar or as a String code resolved by
	    	// getDateFromString.
	    	Object from = periodsListModel.getValue(i, 0);
	    
	    	Date lhDate;
	    	Date sakeDate = (Date)((List)sakeRows.get(i)).getFirst();
    		switch (from)
    		{
    		case Calendar calendar -> 
    		{
    			lhDate = calendar.getTime();
        		if (!sameObjects(lhDate, sakeDate))
    	    	{
        			return false;
    	    	}
    		}
    		case String string -> 
    		{
	    		lhDate = getDateFromString(string, fManager);
	    		if (!sameObjects(lhDate, sakeDate))
	    		{
	    			return false;
	    		}
    		}
    		// Any other start type, including null, counts as a mismatch.
    		case null, default -> 
    		{
    			return false;
    		}
    		}
			// Column 2 holds hours per week; the comparison is null-aware, so two nulls match.
			Float hoursPerWeek = (Float)periodsListModel.getValue(i, 2);
	    	
	    	Float sakeHoursPerWeek = (Float)((List)sakeRows.get(i)).get(1); 	    	
	    	if (!sameObjects(hoursPerWeek, sakeHoursPerWeek))
	    	{
	    		return false;
	    	}
	    }
	    
	    // For 2016 and 2020 with casekind 1, equal data is not enough: the result is what
	    // BfsSakeHilfsrechner.hasErwerbspensum reports for its own periods table.
	    if (bfsSakeYear == 2016 && fManager.findInteger("casekind") == 1)
	    {
	    	BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, fManager, 2016, null);
	    	return rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
	    } 
		else if (bfsSakeYear == 2020 && fManager.findInteger("casekind") == 1)
		{
			BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, fManager, 2020, null);
			return rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
		}
	    else
	    {
		    // Other years or casekinds match once persons and periods agree.
		    return true;
	    }
	}
	
	/**
	 * Row i of the stored table must describe the i-th person from getVersorgtePersonsVec. Column
	 * 0 holds the name, column 1 a start Date, column 3 a selected flag and, in rows with five
	 * entries, column 4 a formatted birthdate.
	 */
	private static boolean isSamePersons(int bfsSakeYear, ObjectSpaceManager fManager)
	{
		NamedVector sakePersonsVec = null;
		
		// Birthdates are formatted in the German medium style so they can be compared as strings
		// with column 4.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		dateFormat.setLenient(false);
		
		try 
		{
		    // This uses the same naming rule as the hours table: no year suffix for 2004.
		    sakePersonsVec = (NamedVector)fManager.findObject("bfsPersonsTableModel" + ((bfsSakeYear==2004) ? "" : String.valueOf(bfsSakeYear)));
		} 
		catch (ObjectNotDeclaredError e) 
		{
		    // don't care
		}
		    
		if (sakePersonsVec == null) 
		{
			return false;
		}
		    
		List<Object> sakeVec = (List)sakePersonsVec.getValue();
		
		List<NamedPerson> personsVec = queryPersons(fManager);
		List<NamedPerson> versorgtePersonsVec = getVersorgtePersonsVec(personsVec, fManager);
		
		// The count check keeps sakeVec.get(i) in range, because i only advances on a matching
		// row.
		if (versorgtePersonsVec.size() != sakeVec.size()) 
		{
			return false;
		}
		
		String personName;
		int i = 0;
		for (NamedPerson person : versorgtePersonsVec) 
		{
			List<Object> rowVec = (List)sakeVec.get(i);
			// Drops the first word of the stored name: "a b c" becomes "b c", and a name without a
			// space is kept whole.
			String origSakeName = ((String)rowVec.getFirst()).trim();
			String sakeName = origSakeName;
			int spaceIndex = sakeName.indexOf(' ');
			if (spaceIndex != -1) 
			{
			    sakeName = sakeName.substring(spaceIndex + 1);
			}
			if (i == 0) 
			{
			    // The first row is compared with getLastNameFirstName when casekind is 1, and with
			    // getFullName otherwise.
			    boolean isDeath = (fManager.findInteger("casekind") == 1);
			    personName = isDeath ? person.getLastNameFirstName() : person.getFullName();
			    
			    if ( (personName == null || personName.trim().equals(""))
				 && (origSakeName.equals(DialogMessages.getString("basic.harmed.title.de"))
				     || origSakeName.equals(DialogMessages.getString("basic.harmed.title.fr"))
				     || origSakeName.equals(DialogMessages.getString("versorger.de.male"))
				     || origSakeName.equals(DialogMessages.getString("versorger.de.female"))
				     || origSakeName.equals(DialogMessages.getString("versorger.fr"))))
			    {
			    	// Ohne Namen gilt der Standardtitel als gleich
					personName = "";
					// With both sides set to "", the equality check below succeeds for a nameless
					// person under a default title.
					sakeName = "";
			    }
			} 
			else 
			{
			    // bei versorgten personen immer nur den vornamen vergleichen
			    personName = (String)person.getAttribute("bezeichnung");
			    // Other persons are compared on their bezeichnung with the first word removed, the
			    // same trimming as the stored name.
			    spaceIndex = personName.indexOf(' ');
			    if (spaceIndex != -1) 
			    {
			    	personName = personName.substring(spaceIndex+1);
			    }
			}
			
			
			// A null or differing name ends the comparison with false; the person is not searched
			// for elsewhere in the table.
			if (personName != null && personName.equals(sakeName))
			{
			    // Shorter rows carry no birthdate and skip this check.
			    if (rowVec.size() == 5) 
			    {
				    String sakePersonGt = (String) rowVec.get(4); // Format: dd.mm.yyyy
				    Calendar gtCal = person.getBirthdate();
				    // A missing birthdate becomes null, which only equals a null stored value.
				    String gtStr = (gtCal == null) ? null : dateFormat.format(gtCal.getTime()); // Gleiches Format
				    if (!sameObjects(gtStr, sakePersonGt)) 
				    {
				    	return false;
				    }
			    }
			
			    // For casekind 1, every row after the first also compares the selected flag and
			    // the start date.
			    if (fManager.findInteger("casekind") == 1 && i != 0) 
			    {
				    boolean selected = person.isPersonVersorgt(0);
				    boolean sakeSelected = (Boolean) rowVec.get(3);
				    if (selected != sakeSelected) 
				    {
				    	return false;
				    }
				    // Vergleich again für versorgte Personen nach Anfangstermin
				    Calendar personStartCal = BfsSakeHilfsrechner.getPersonStartDate(person);
	
				    Calendar personGtCal = person.getBirthdate();
				    // The start is clamped to the birthdate: a start before birth is replaced by
				    // the birthdate before it is compared with column 1.
				    if (personStartCal.before(personGtCal))
				    { 
				    	personStartCal = personGtCal; 
				    }
				    Date sakeFromDate = (Date) rowVec.get(1);
				    if (!personStartCal.getTime().equals(sakeFromDate)) 
				    {
				    	return false;
				    }
			    }
			    // The index advances only after a successful row, so it stays aligned with the
			    // loop position.
			    i++;
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Null-aware equality: two nulls are equal, and null never equals a non-null value.
	 */
	private static boolean sameObjects(Object first, Object second)
	{
		if (first == null)
		{
			return (second == null);
		}
		return first.equals(second);
	}
	
	/**
	 * Maps a start code to a date: "AC" to accidentdate, "DE" to deathdate, "BI" to the billing
	 * day, and "AHV" to the harmed person's AHV calendar. Any other code, or a missing date,
	 * yields null.
	 */
	private static Date getDateFromString(String dateCode, ObjectSpaceManager fManager)
	{
		Calendar cal = null;
		
		if ("AC".equals(dateCode))
		{
			cal = fManager.findDate("accidentdate");
		}
		else if ("DE".equals(dateCode))
		{
			cal = fManager.findDate("deathdate");
		}
		else if ("BI".equals(dateCode))
		{
			cal = fManager.getBillingday(false);
		}
		else if ("AHV".equals(dateCode))
		{
			NamedPerson harmed = (NamedPerson)fManager.findObject("harmed");
			cal = harmed.getAHVCalendar();		
		}
		
		return (cal == null) ? null : cal.getTime();
	}
	
	/**
	 * Collects the harmed person and then the partner, each only if a birthdate is set, followed
	 * by every other queried person with a non-empty bezeichnung. A missing harmed object
	 * propagates ObjectNotDeclaredError.
	 */
	private static List<NamedPerson> queryPersons(ObjectSpaceManager fManager)
	{
		// Vector mit Personenobjekten.
		List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
	
		// Geschädigter und Partner kommen zuerst, sofern ein Geburtsdatum erfasst ist:
		NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
		// This order is the row order that isSamePersons compares against the stored table.
		if (lHarmed.getField("birthdate").getValue() != null)
		{
			lPersons.add(lHarmed);
		}
		try
		{
			NamedPerson lPartner = (NamedPerson) fManager.findObject("partner");
			if (lPartner.getField("birthdate").getValue() != null)
			{
				lPersons.add(lPartner);
			}
		}
		catch (ObjectNotDeclaredError e)
		{
			// Kein Partner vorhanden.
		}
	
		// Frage alle in der Akte erfassten Personen ab:
		List<NamedObject> lQuery = fManager.queryObjects(Queries.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);
		while (i.hasMoreElements())
		{
			NamedObject lObject = i.nextElement();
			// Füge die übrigen Personen mit Bezeichnung hinzu. Geschädigter und Partner wurden oben bereits behandelt.
			if (!lObject.getName().equals("harmed") && !lObject.getName().equals("partner") && lObject.getAttribute("bezeichnung") != null && !lObject.getAttribute("bezeichnung").equals(""))
			{
				lPersons.add((NamedPerson) lObject);
			}
		}
	
		return lPersons;
	}
	
	private static List<NamedPerson> getVersorgtePersonsVec(List<NamedPerson> inputVec, ObjectSpaceManager fManager)
	{
		// For casekind 0 the input list itself is returned, unfiltered.
		if (fManager.findInteger("casekind") == 0) return inputVec;
	
		List<NamedPerson> retVec = new ArrayList<NamedPerson>();
		
	    for (NamedPerson person: inputVec) 
	    {
			// Otherwise the harmed person is always kept and the others only when
			// isPersonVersorgt(0) holds, preserving the input order.
			if (person.getName().equals("harmed")) 
			{
			    // Der Geschädigte wird immer übernommen.
			    retVec.add(person);
			} 
			else if (person.isPersonVersorgt(0)) 
			{
			    // Füge andere personen nur ein, wenn sie versorgt sind.
			    retVec.add(person);
			}
	    }
	    	    
		return retVec;
	}
}
