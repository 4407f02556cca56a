/*
 * Builds a list of RTF tables: a heading model, then two tables for each period of the
 * "damageincome" timeline that passes two checks. All of this happens in the constructor, and
 * getTablesList hands out the resulting list, while the model's own rows are a single blank
 * placeholder. For each period, a BestimmungVAErwerb instance computes the shares.
 * isPartnerRelevant then tests the partner's dates against the period, and sameAsCalculator
 * requires the period's stored per-person shares to equal the computed ones. If no period passes,
 * the heading is dropped as well and the list ends up empty.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAErwerb;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingConstants;

public class BestimmungVaErwerbTablesListModel extends PersonsListModel
{
	/**
	 * Static, so all instances share it; it is used only for roundValue, so computed and stored
	 * percentages are rounded the same way before they are compared.
	 */
	private static FloatField	roundFloatField	= new FloatField();
	/**
	 * Holds the tables in output order: the heading first, then, for each passing period, its
	 * period table followed directly by its persons table.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();
	
	/**
	 * The column model passed in goes only to the superclass; each table built here gets its own
	 * new column model.
	 */
	public BestimmungVaErwerbTablesListModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
		
		//Überschrift
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// These are RTF control words: \s4 selects paragraph style 4, \fs24 sets a 12-point font
		// (RTF counts size in half-points) and \keepn keeps the heading on the same page as the
		// paragraph after it.
		titleData.setRTFAlternativeString("\\s4\\fs24\\keepn "
		        +  LeonardoMessages.getString("rtf.bestimmung.der.versorgungsanteile"));
		subModels.add(titleData);
		
		// The tables follow the order of this timeline's periods.
		PeriodalTimeline timeline = (PeriodalTimeline)fManager.findObject("damageincome");    
		List<TimelinePeriod> periods = timeline.getPeriods();
		List<NamedPerson> persons = manager.queryVersorgtePersonen();
		for(TimelinePeriod period : periods){
			// The dialog is used as the calculator, fed with the period's own manager, the period
			// and its stored "rawstartvalue"; nothing here shows it, and its results are read
			// after dispose.
			BestimmungVAErwerb lVAEDialog = new BestimmungVAErwerb(null, period.getManager(), period, (Number)period.getAttribute("rawstartvalue"));
			lVAEDialog.dispose();
			// only add tables for periods where the stored shares match the calculator
			if (isPartnerRelevant(period)) {
				// Reached only when isPartnerRelevant accepted the period; the share comparison
				// then decides whether both tables are added.
				if (sameAsCalculator(period, lVAEDialog, persons)) {
					// The period table is added before the persons table, so each pair stays
					// adjacent in subModels.
					setFixkostenMethodTable1(period);
					setFixkostenMethodTable2(lVAEDialog);
				}
			} 

		}
		
		// wenn nur RTFPersonalYearTableModel in den subModels steht, wird selbiger entfernt
		// und damit auch die gesamte Bestimmung der Versorgungsanteile 
		if (subModels.size()==1) {
			// After this, getTablesList returns an empty list rather than null.
			subModels.clear();
		}
    }

	/**
	 * Adds the three-column period table: a text column, then a float column and an integer
	 * column, both right-aligned and showing null as empty text; the table is built on the period.
	 */
	private void setFixkostenMethodTable1(TimelinePeriod period) {
		
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		
		lColumnModel.addColumn(new TextColumn("name", 190, false));

		// The ids "name", "value1" and "value2" are never printed, because the header row is
		// switched off below.
		lColumnModel.addColumn(new FloatColumn("value1", 90, FloatColumn.READ_ONLY){
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return value.toString();
			}

		});
		
		lColumnModel.addColumn(new IntegerColumn("value2", 90, IntegerColumn.READ_ONLY){
		
		@Override
		public int getAlignment() {
			return SwingConstants.RIGHT;
		}

		@Override
		public String formatValue(Object value) {
			if(value==null) return "";
			return value.toString(); 
		}

	});
		
		FixkostenMethodAusErwerbModel lModel = new FixkostenMethodAusErwerbModel(lColumnModel, fManager, period);

		// Widths, colours and styles each hold one entry per column, in column order, so here all
		// three arrays have three entries.
		int[] rtfWidths = { 6000, 1500, 1500 };
		lModel.setRTFColumnWidths(rtfWidths);
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		
		int[] rtfColor = { 17, 8, 8};
		lModel.setRTFColumnColors(rtfColor);

		int[] rtfStyle = { 1, 0, 0};
		lModel.setRTFColumnStyles(rtfStyle);
		subModels.add(lModel);
	}
	
	/**
	 * Adds the nine-column persons table built on the calculator: one label column, then four
	 * quantities, each shown as a float column followed by an integer column, with headers taken
	 * from LeonardoMessages.
	 */
	private void setFixkostenMethodTable2(BestimmungVAErwerb calcDialog) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();

		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		
		lColumnModel.addColumn(getVersorgungsanteileTextColumn());
	    lColumnModel.addColumn(getVarEinkommenFloatColumn());
		lColumnModel.addColumn(getVarEinkommenIntegerColumn());
	    lColumnModel.addColumn(getFixkostenFloatColumn());
	    lColumnModel.addColumn(getFixkostenIntegerColumn());
	    lColumnModel.addColumn(getAnrechnungErwerbFloatColumn());
		lColumnModel.addColumn(getAnrechnungErwerbIntegerColumn());
	    lColumnModel.addColumn(getVersorgungsquoteFloatColumn());
		lColumnModel.addColumn(getVersorgungsquoteIntegerColumn());

		// This model takes the calculator rather than the period, so it shows the values that
		// sameAsCalculator just compared.
		FixkostenMethodAusErwerbPersonsModel lModel = new FixkostenMethodAusErwerbPersonsModel(lColumnModel, fManager, calcDialog);
		
		// Nine entries each, matching the nine columns above; unlike the period table, this one
		// prints a header row.
		int[] rtfWidths = { 1300, 925, 1000, 925, 1000, 925, 1000, 1000, 925};
		lModel.setRTFColumnWidths(rtfWidths);
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);

		int[] rtfColor = { 17, 17, 17, 17, 17, 17, 17, 17, 17};
		lModel.setRTFColumnColors(rtfColor);

		int[] rtfStyle = { 0, 0, 0, 0, 0, 0, 0, 0, 0};
		lModel.setRTFColumnStyles(rtfStyle);
		
		subModels.add(lModel);
	}
	
	/**
	 * Each call returns a new read-only anonymous column that is right-aligned and shows null as
	 * empty text and anything else by string concatenation; the float and integer variants of a
	 * quantity share the same title key.
	 */
	private IntegerColumn getVersorgungsquoteIntegerColumn() {
		return new IntegerColumn(LeonardoMessages.getString("labelVersorgungsquote"), 90, IntegerColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value ;
			}
		};
    }

	private FloatColumn getVersorgungsquoteFloatColumn() {
		return new FloatColumn(LeonardoMessages.getString("labelVersorgungsquote"), 90, FloatColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value ;
			}
		};
    }

	private IntegerColumn getAnrechnungErwerbIntegerColumn() {
		return new IntegerColumn("./. " + LeonardoMessages.getString("labelAnrechnungErwerb"), 90, IntegerColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value;
			}
		};
    }

	private FloatColumn getAnrechnungErwerbFloatColumn() {
		return new FloatColumn("./." + LeonardoMessages.getString("labelAnrechnungErwerb"), 90, FloatColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value;
			}
		};
    }

	private IntegerColumn getFixkostenIntegerColumn() {
		return new IntegerColumn(LeonardoMessages.getString("labelFixkosten+"), 90, IntegerColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value;
			}
		};
    }

	private FloatColumn getFixkostenFloatColumn() {
		return new FloatColumn(LeonardoMessages.getString("labelFixkosten+"), 90, FloatColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value;
			}
		};
    }

	private IntegerColumn getVarEinkommenIntegerColumn() {
		return new IntegerColumn(LeonardoMessages.getString("labelVarEinkommen"), 90, IntegerColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value;
			}
		};
    }

	private FloatColumn getVarEinkommenFloatColumn() {
		return new FloatColumn(LeonardoMessages.getString("labelVarEinkommen"), 90, FloatColumn.READ_ONLY) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return "" + value;
			}
		};
    }

	/**
	 * The only left-aligned column in the persons table; it keeps TextColumn's own value
	 * formatting.
	 */
	private TextColumn getVersorgungsanteileTextColumn() {
		return new TextColumn(LeonardoMessages.getString("rtf.versorgungsanteileDash"), 100, false) {
		    @Override
		    public int getAlignment() {
		    	return SwingConstants.LEFT;
		    }
		};
    }

	/**
	 * Returns false if the partner has no birthdate or the birthdate is not before the period end.
	 * Otherwise it places the birthday in the year that getYearForAge returns for the supply end
	 * age, using the mortal age when that age is 0. It returns true if that date lies after the
	 * period start or the period has no start.
	 */
	private boolean isPartnerRelevant(TimelinePeriod period){
		ObjectSpaceManager manager = period.getManager();
		NamedPerson partner = (NamedPerson) manager.findObject("partner");
		if(partner.getField("birthdate").getValue() == null) return false;	// no partner birthdate
		Calendar fromDate = period.getFromDate();
		Calendar toDate = period.getToDate();
		Calendar birthday = partner.getBirthdate();
		if (!birthday.before(toDate)){
		    // partner not yet born at end of period
			return	false;
		}
		// Works on a copy, so setting the year below leaves the Calendar returned by getBirthdate
		// untouched.
		Calendar cal = (Calendar) partner.getBirthdate().clone();
		int age = partner.getSupplyEndage(period.getSupplyKind());
		if (age == 0) {
			// no supply end age, use mortal age
    		Integer mortalAge = partner.getMortalAge();
    		try{
    			int year = partner.getYearForAge(mortalAge);
    			// Keeps the birthday's month, day and time and changes only the year; for example,
    			// if that year equals the period's start year and the birthday falls later in the
    			// year than the start, the date is after the start and the period counts.
    			cal.set(Calendar.YEAR, year);
    			Date date = cal.getTime();
			    // A null start is treated as open, so any partner who passed the birthdate check
			    // counts.
			    if (fromDate==null || date.after(fromDate.getTime())){
				    return true;
			    }
			    else{
			    	return false;
			    }
    		} catch (DateNotSetError e) {
    			// The error is only logged; control falls through to the final return true, so
    			// such a period counts as relevant.
    			IFAlert.logError(e);
    		}
		} else {
			try{
    			int year = partner.getYearForAge(age);
    			cal.set(Calendar.YEAR, year);
    			Date date = cal.getTime();
			    if (fromDate==null || date.after(fromDate.getTime())){
				    return true;
			    }
			    else{
			    	return false;
			    }
    		} catch (DateNotSetError e) {
    			IFAlert.logError(e);
    		}
		}
		// error
		return true;
	}
	/**
	 * Returns true only when the calculator's result quota is non-null and non-zero and, for every
	 * supplied person, the computed total percentage equals the period attribute
	 * "rawpersanrech"+name after both are rounded; with no persons, passing the quota check is
	 * enough.
	 */
	private boolean sameAsCalculator(TimelinePeriod period, BestimmungVAErwerb calcDialog, List<NamedPerson> persons){
		Object calcTotalPercValue = calcDialog.fetchResultQuota();
		if (calcTotalPercValue==null || ((Number)calcTotalPercValue).floatValue()==0) return false;
		for (Iterator iterator = persons.iterator(); iterator.hasNext();) {
            NamedPerson person = (NamedPerson) iterator.next();
            String name = person.getName();
            Number calcVal = calcDialog.getPersonVersorgausfallTotalProz(person);
            // When the calculator reports no per-person value for the person named "partner", its
            // partner total is used instead.
            if(calcVal == null && name.equals("partner")){
            	calcVal = calcDialog.getpartnerTotalPerc();
            }
            // A missing value counts as 0 on both sides, so a person with neither a computed nor a
            // stored share still matches.
            if(calcVal==null) calcVal = 0f;
            calcVal = (float)roundFloatField.roundValue(calcVal.doubleValue());
            Object modelVal = period.getAttribute("rawpersanrech" + name);
            if(modelVal==null) modelVal = 0f;
            modelVal = (float)roundFloatField.roundValue(((Number)modelVal).doubleValue());
            // Both sides are boxed Float here, so equals compares the rounded values exactly; the
            // first mismatch rejects the whole period.
            if(!calcVal.equals(modelVal)) return false;
        }
		return true;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return 1;
	}

	@Override
	public void doQuery() {
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if(rowIndex<0) return null;
		if(rowIndex==0) return " ";
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
}
