package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.TaggeldUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public final class TaggeldInputRechner extends JDialog implements NavigationListener {

	// ATTRIBUTES 
	
	private Calendar utPlus3MonateCal;
	private ObjectSpaceManager manager;
	private Calendar cal;
	private Calendar cal1;
	private Calendar cal2;
	private Calendar cal3;
	private TaggeldOverviewPanel overviewPanel;
	private JCheckBox noIvRentenCheckboxButton;
	private OverviewRentenPeriodsTableModel ivRentenOverviewModel;
	private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
	private TaggeldIntegerEditor mehrkostenIntegerEditor;
	private TaggeldDateEditor mehrkostenDateEditor;
	private TaggeldStringEditor mehrkostenStringEditor;
	private TooltipTable mehrkostenTable;
	private transient List<EinbussenAndMehrkostenRow> mehrkostenRows;
	private transient List<EinbussenAndMehrkostenRow> einbussenRows;
	private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;
	private TooltipTable zusammenstellungTable;
	private TaggeldKoordinationTableModel koordinationTotalTableModel;
	private boolean hasIvValues;
	
	/**
	 * Fills column 10 of each coordination row with the IV amount for that row. The yearly amount
	 * is the one valid at the row's start date, prorated by month over from..to. If the no-IV
	 * checkbox is selected, column 10 is set to null instead. The timestamp and changed state are
	 * read before the loop and restored at the end, so these writes leave that state as it was.
	 */
	public void importIvInsurancesToKoordinationtable(){
		int rowCount = taggeldKoordinationTableModel.getRowCount();
		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
		for(int i = 0; i<rowCount; i++){
			Date from = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
			Date to = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 2);
			Float yearlyIvBetrag = ivRentenOverviewModel.getIvRenten(from);
			Float ivValue = TaggeldUtils.calculateYearValueMonthGranularity(from, to, yearlyIvBetrag);
			if(this.noIvRentenCheckboxButton.isSelected()){
				ivValue = null;
			}
			taggeldKoordinationTableModel.setRealValueAt(ivValue, i, 10);
		}
		updateKoordinationTotalTable();
		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
	}
	
	
	public Calendar getLowerCal() {
		return utPlus3MonateCal;
	}
	
	public void setMehrkostenTable(TooltipTable mehrkostenTable) {
		this.mehrkostenTable = mehrkostenTable;
	}
	public void setMehrkostenIntegerEditor(TaggeldIntegerEditor mehrkostenIntegerEditor) {
		this.mehrkostenIntegerEditor = mehrkostenIntegerEditor;
	}
	
	public void setMehrkostenDateEditor(TaggeldDateEditor mehrkostenDateEditor) {
		this.mehrkostenDateEditor = mehrkostenDateEditor;
	}
	public void setMehrkostenStringEditor(TaggeldStringEditor mehrkostenStringEditor) {
		this.mehrkostenStringEditor = mehrkostenStringEditor;
	}
	public List<EinbussenAndMehrkostenRow> getMehrkostenRows() {
		return mehrkostenRows;
	}
	
	public void setMehrkostenRows(List<EinbussenAndMehrkostenRow> mehrkostenRows) {
		this.mehrkostenRows = mehrkostenRows;
	}
	
	public List<EinbussenAndMehrkostenRow> getEinbussenRows() {
		return einbussenRows;
	}
	
	public void setEinbussenRows(List<EinbussenAndMehrkostenRow> einbussenRows) {
		this.einbussenRows = einbussenRows;
	}

	/**
	 * Clears the Mehrkosten column (7) and spreads each valid Mehrkosten entry over the
	 * coordination rows by day share. The overview's first..last date bounds the spread. If the
	 * summary table holds deviating values, nothing changes unless the warning returns 0. Clearing
	 * happens only after that confirmation.
	 */
	public void updateMehrkostenInKoordinationTable(MehrkostenTableModel mehrkostenTableModel) {
		//	CANCEL POSSIBLE ACTIVE CELLMODES
		stopEditors();
		
		if(this.isRedZusammenstellungTable()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if(result != 0) {	// canceled
				return;
			}
		}
		taggeldKoordinationTableModel.nullifyMehrkosten();
		Calendar mehrkostenFromCal = Calendar.getInstance();
		Calendar mehrkostenToCal = Calendar.getInstance();
		Calendar firstDateCal = Calendar.getInstance();
		Calendar lastDateCal = Calendar.getInstance();
		Date lastDate = overviewPanel.getLastDate();
		Date firstDate = overviewPanel.getFirstDate();
		
		// At this point column 7 is already cleared, and the method returns without refreshing the
		// table.
		if(firstDate == null || lastDate == null) {
			return;
		}
		firstDateCal.setTime(firstDate);
		lastDateCal.setTime(lastDate);
		for(int i = 0; i<mehrkostenTableModel.getRowCount(); i++){ 
			Date mehrkostenFrom = (Date) mehrkostenTableModel.getValueAt(i, 0);
			Date mehrkostenTo = (Date) mehrkostenTableModel.getValueAt(i, 1);
			Integer betrag = (Integer) mehrkostenTableModel.getValueAt(i, 2);
			// Entries are skipped if a date is missing, if to is before from, or if the amount is
			// null or not positive.
			if(mehrkostenFrom!= null && mehrkostenTo!=null && !mehrkostenTo.before(mehrkostenFrom)	&& betrag!=null && betrag > 0){
				mehrkostenFromCal.setTime(mehrkostenFrom);
				mehrkostenToCal.setTime(mehrkostenTo);   
				//  increment Calendar to find total days
				cal2.setTime(mehrkostenToCal.getTime());
				// The end date is inclusive, so one day is added; 1 to 10 Jan counts as 10 days.
				cal2.add(Calendar.DAY_OF_YEAR, 1);
				int mehrkostenDays = DateUtils.calculateNumberOfDays(mehrkostenFromCal, cal2);
				List<Calendar> firstOverlap = DateUtils.getOverlappingInterval(mehrkostenFromCal, mehrkostenToCal, firstDateCal, lastDateCal);
				//  the Mehrkostenentries must be in the lower bound
				if(firstOverlap.isEmpty()) 
					continue;
				Calendar date1Cal = firstOverlap.get(0);
				Calendar date2Cal = firstOverlap.get(1);
				//  increment Calendar to find total days
				date2Cal.add(Calendar.DAY_OF_YEAR, 1);
				//  calculate number of days
				int overlapDays = DateUtils.calculateNumberOfDays(date1Cal, date2Cal);
				// For an entry that only partly lies in first..last, the amount is cut to the
				// inside share and the dates are clipped. Example: 1 to 30 Jan, amount 300, first
				// date 16 Jan gives 15 of 30 days, so the amount becomes 150 and the dates become
				// 16 to 30 Jan.
				if(overlapDays < mehrkostenDays){
					//  if there is an overlab between the mehrkostendates and the lower bounds
					//calculate the lower amount
					Double partialBetrag =  ((double)overlapDays/mehrkostenDays) * betrag;
					long roundedPartialBetrag = Math.round(partialBetrag);
					betrag = (int) roundedPartialBetrag;
					//correct the to/fromDate
					if(mehrkostenFrom.before(firstDate)){
						mehrkostenFrom = firstDate;
					}
					if(mehrkostenTo.after(lastDate)){
						mehrkostenTo = lastDate;
					}
					mehrkostenFromCal.setTime(mehrkostenFrom);
					mehrkostenToCal.setTime(mehrkostenTo);
					//increment to again
					cal2.setTime(mehrkostenToCal.getTime());
					cal2.add(Calendar.DAY_OF_YEAR, 1);
					mehrkostenDays = DateUtils.calculateNumberOfDays(mehrkostenFromCal, cal2);
				}
				ArrayList<Integer> kooIndices = new ArrayList<>();
				ArrayList<Number> betrags = new ArrayList<>();
				for(int row = 0; row<taggeldKoordinationTableModel.getRowCount(); row++){
					Date from = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
					Date to = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
					cal2.setTime(from);
					cal3.setTime(to);
					List<Calendar> rowOverlap = DateUtils.getOverlappingInterval(mehrkostenFromCal, mehrkostenToCal, cal2, cal3);
					if(!rowOverlap.isEmpty()){                                                             //if there is an overlap...
						// From here on the fields cal2 and cal3 refer to the calendars returned by
						// getOverlappingInterval. Later setTime calls change those objects.
						cal2 = rowOverlap.get(0);
						cal3 = rowOverlap.get(1);
						cal3.add(Calendar.DAY_OF_YEAR, 1);
						//calculate the partial amount if it in the period
						int days = DateUtils.calculateNumberOfDays(cal2, cal3);
						Double partialBetrag =  ((double)days/mehrkostenDays) * betrag;
						long roundedPartialBetrag = Math.round(partialBetrag);
						// A row whose share rounds to 0 gets no entry, and the rounding correction
						// below never touches it.
						if(roundedPartialBetrag != 0){
							//save betrag and index
							kooIndices.add(row);
							betrags.add(roundedPartialBetrag);
						}
					}
				}
				//now reset the betrag to... equals the sum of the partial amount
				if(!betrags.isEmpty()){
					long betragSum = 0;
					for(int j=0; j<betrags.size(); j++){
						betragSum +=  betrags.get(j).longValue();
					}
					long delta = betragSum - betrag;
					if(delta < 0){
						//correct last cell to make sum equals betrag
						betrags.set(betrags.size() - 1,betrags.get(betrags.size() - 1).longValue() - delta);
					}
					else if(delta > 0){
						//correct last cell that ist not 0 to make sum equals betrag
						for(int k= betrags.size()-1; k>=0; k--){ 
							if(betrags.get(k).longValue() >= delta){
								betrags.set(k, betrags.get(k).longValue()-delta);
								break;
							}
						}
					}
					//go through each row and set the partial amount, so take into account already saved Mehrkosten
					for(int k = 0; k<kooIndices.size(); k++){
						int rowIndex = kooIndices.get(k);
						Integer kooBetrag = betrags.get(k).intValue();
						Number currentBetrag = (Number) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 7);
						Number sum = MathUtils.addNumber(currentBetrag, kooBetrag);
						taggeldKoordinationTableModel.setRealValueAt(sum == null? null : sum.intValue(), rowIndex, 7); 
					}
				}
			}
		}
		taggeldKoordinationTableModel.fireTableDataChanged();
		updateKoordinationTotalTable();
	}
	
	/**
	 * Same distribution as for Mehrkosten, but for Einbussen entries and coordination column 8.
	 * The same confirmation, clipping and rounding correction apply.
	 */
	public void updateEinbussenInKoordinationTable(EinbussenTableModel einbussenTableModel) {
		// CANCEL POSSIBLE ACTIVE CELLMODES
		stopEditors();

		if (this.isRedZusammenstellungTable()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != 0) { // canceled
				return;
			}
		}
		taggeldKoordinationTableModel.nullifyEinbussen();
		Calendar einbussenFromCal = Calendar.getInstance();
		Calendar einbussenToCal = Calendar.getInstance();
		Calendar firstDateCal = Calendar.getInstance();
		Calendar lastDateCal = Calendar.getInstance();
		Date lastDate = overviewPanel.getLastDate();
		Date firstDate = overviewPanel.getFirstDate();

		if (firstDate == null || lastDate == null) {
			return;
		}
		firstDateCal.setTime(firstDate);
		lastDateCal.setTime(lastDate);
		for (int i = 0; i < einbussenTableModel.getRowCount(); i++) {
			Date einbussenFrom = (Date) einbussenTableModel.getValueAt(i, 0);
			Date einbussenTo = (Date) einbussenTableModel.getValueAt(i, 1);
			Integer betrag = (Integer) einbussenTableModel.getValueAt(i, 2);
			if (einbussenFrom != null && einbussenTo != null && !einbussenTo.before(einbussenFrom) && betrag != null && betrag > 0) {
				einbussenFromCal.setTime(einbussenFrom);
				einbussenToCal.setTime(einbussenTo);
				// increment Calendar to find total days
				cal2.setTime(einbussenToCal.getTime());
				cal2.add(Calendar.DAY_OF_YEAR, 1);
				int einbussenDays = DateUtils.calculateNumberOfDays(einbussenFromCal, cal2);
				List<Calendar> firstOverlap = DateUtils.getOverlappingInterval(einbussenFromCal, einbussenToCal, firstDateCal, lastDateCal);
				// the Einbussenentries must be in the lower bound
				if (firstOverlap.isEmpty())
					continue;
				Calendar date1Cal = firstOverlap.get(0);
				Calendar date2Cal = firstOverlap.get(1);
				// increment Calendar to find total days
				date2Cal.add(Calendar.DAY_OF_YEAR, 1);
				// calculate number of days
				int overlapDays = DateUtils.calculateNumberOfDays(date1Cal, date2Cal);
				if (overlapDays < einbussenDays) {
					// if there is an overlap between the Einbussen dates and the lower bounds
					// calculate the lower amount
					Double partialBetrag = ((double) overlapDays / einbussenDays) * betrag;
					long roundedPartialBetrag = Math.round(partialBetrag);
					betrag = (int) roundedPartialBetrag;
					// correct the to/fromDate
					if (einbussenFrom.before(firstDate)) {
						einbussenFrom = firstDate;
					}
					if (einbussenTo.after(lastDate)) {
						einbussenTo = lastDate;
					}
					einbussenFromCal.setTime(einbussenFrom);
					einbussenToCal.setTime(einbussenTo);
					// increment to again
					cal2.setTime(einbussenToCal.getTime());
					cal2.add(Calendar.DAY_OF_YEAR, 1);
					einbussenDays = DateUtils.calculateNumberOfDays(einbussenFromCal, cal2);
				}
				ArrayList<Integer> kooIndices = new ArrayList<>();
				ArrayList<Number> betrags = new ArrayList<>();
				for (int row = 0; row < taggeldKoordinationTableModel.getRowCount(); row++) {
					Date from = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
					Date to = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
					cal2.setTime(from);
					cal3.setTime(to);
					List<Calendar> rowOverlap = DateUtils.getOverlappingInterval(einbussenFromCal, einbussenToCal, cal2, cal3);
					if (!rowOverlap.isEmpty()) { // if there is an overlap...
						cal2 = rowOverlap.get(0);
						cal3 = rowOverlap.get(1);
						cal3.add(Calendar.DAY_OF_YEAR, 1);
						// calculate the partial amount if it in the period
						int days = DateUtils.calculateNumberOfDays(cal2, cal3);
						Double partialBetrag = ((double) days / einbussenDays) * betrag;
						long roundedPartialBetrag = Math.round(partialBetrag);
						if (roundedPartialBetrag != 0) {
							// save betrag and index
							kooIndices.add(row);
							betrags.add(roundedPartialBetrag);
						}
					}
				}
				// now reset the betrag to... equals the sum of the partial amount
				if (!betrags.isEmpty()) {
					long betragSum = 0;
					for (int j = 0; j < betrags.size(); j++) {
						betragSum += betrags.get(j).longValue();
					}
					long delta = betragSum - betrag;
					if (delta < 0) {
						// correct last cell to make sum equals betrag
						betrags.set(betrags.size() - 1, betrags.get(betrags.size() - 1).longValue() - delta);
					} else if (delta > 0) {
						// correct last cell that ist not 0 to make sum equals betrag
						for (int k = betrags.size() - 1; k >= 0; k--) {
							if (betrags.get(k).longValue() >= delta) {
								betrags.set(k, betrags.get(k).longValue() - delta);
								break;
							}
						}
					}
					// go through each row and set the partial amount, so take into account
					// already saved Einbussen
					for (int k = 0; k < kooIndices.size(); k++) {
						int rowIndex = kooIndices.get(k);
						Integer kooBetrag = betrags.get(k).intValue();
						Number currentBetrag = (Number) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 8);
						Number sum = MathUtils.addNumber(currentBetrag, kooBetrag);
						taggeldKoordinationTableModel.setRealValueAt(sum == null ? null : sum.intValue(), rowIndex,
								8);
					}
				}
			}
		}
		taggeldKoordinationTableModel.fireTableDataChanged();
		updateKoordinationTotalTable();
	}
	
	public boolean isZusammenstellungTableEditable() {
		return getZusammenstellungCheckBox().isSelected();
	}
	
	/**
	 * Only the last two summary columns can be flagged. With IV values, column 5 is compared with
	 * calculateKoordTaggeld(row), and a null column 5 counts as 0. Without IV values, column 4 is
	 * compared with column 4 of the overview. Both sides are rounded to two decimals first, so
	 * 12.3449 and 12.34 both become 12.34 and are not flagged.
	 */
	public boolean isRedZusammenstellungValue(JTable table, int row, int column) {	
		if(table == zusammenstellungTable) {
			if(column == (taggeldZusammenstellungTableModel.getColumnCount()-1) || column == (taggeldZusammenstellungTableModel.getColumnCount()-2)) {
				if(hasIvValues()) {
					Float currentKoordAnsatz = (Float) taggeldZusammenstellungTableModel.getValueAt(row, 5);
					if(currentKoordAnsatz != null) {
						currentKoordAnsatz = (Math.round(currentKoordAnsatz*100.0)/100.0f);
					}
					else {
						currentKoordAnsatz = 0f;
					}
					Float calculatedKoordAnsatz = this.calculateKoordTaggeld(row);
					calculatedKoordAnsatz = (Math.round(calculatedKoordAnsatz*100.0)/100.0f);
					return !sameObjects(currentKoordAnsatz, calculatedKoordAnsatz);
				}
				else {
					Float currentTaggeldAnsatz = (Float) taggeldZusammenstellungTableModel.getValueAt(row, 4);
					if(currentTaggeldAnsatz != null) {
						currentTaggeldAnsatz = (Math.round(currentTaggeldAnsatz*100.0)/100.0f);
					}
					Float overviewTaggeld = (Float) overviewPanel.getModel().getValueAt(row, 4);
					if(overviewTaggeld != null) {
						overviewTaggeld = (Math.round(overviewTaggeld*100.0)/100.0f);
					}
					return !sameObjects(currentTaggeldAnsatz, overviewTaggeld);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Checks only the last column of each row; the result decides whether the override warning is
	 * shown.
	 */
	public boolean isRedZusammenstellungTable() {
		for(int row=0; row<zusammenstellungTable.getRowCount(); row++) {
			if(this.isRedZusammenstellungValue(zusammenstellungTable, row, taggeldZusammenstellungTableModel.getColumnCount()-1)) {
				return true;
			}
		}
		return false;
	}
	
	public Object getOverviewTaggeldAnsatz(int row) {
		return overviewPanel.getModel().getValueAt(row, 4);
	}
	
	/**
	 * Stores the IV overview rows as lists, read with the model in mode 0 and switched back to
	 * mode 1 afterwards. Column index getColumnCount()-2 is skipped. Each RentenPair is stored as
	 * a two-element list of system value and user value.
	 */
	private void saveIvRentenRows(NamedVector ivRentenRows) {
		List<Object> value = new ArrayList<>();
		int rowCount = ivRentenOverviewModel.getRowCount();
		ivRentenOverviewModel.setMode(0);
		for (int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<>();
			for (int j = 0; j <= ivRentenOverviewModel.getColumnCount(); j++) {
				if(j == ivRentenOverviewModel.getColumnCount() - 2) { // this column is not saved
					continue;
				}
				Object obj = ivRentenOverviewModel.getValueAt(i, j);
				if(obj instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair)obj;
					List<Float> rentenPairVec = new ArrayList<>();
					rentenPairVec.add(rentenPair.getSystemValue());
					rentenPairVec.add(rentenPair.getUserValue());
					obj = rentenPairVec;
				}
				vec.add(obj);
			}
			value.add(vec);
		}
		ivRentenOverviewModel.setMode(1);
		ivRentenRows.setValue(value);
	}
	
	public void deselectNoIvRentenCheckBox() {
		this.getNoIvRentenCheckboxButton().setSelected(false);
	}
	
	public boolean isFamzSelected() {
		return this.getFamilienZulagenCheckBox().isSelected();
	}
	
	public boolean isMehrkostenSelected() {
		return this.getMehrkostenCheckBox().isSelected();
	}
	
	public boolean isEinbussenSelected() {
		return this.getEinbussenCheckBox().isSelected();
	}
	
	public boolean hasIvValues() {
		return this.taggeldKoordinationTableModel.hasIvValues();
	}
	
	/**
	 * Average coordinated daily allowance: the total divided by the inclusive day count of
	 * first..last. Example: 1 to 31 Jan is 31 days, so a total of 3100 gives 100. A null total
	 * gives null.
	 */
	public Float getCalculatedTotalTaggeldAnsatz() {
		//calculate total amount of days
		Date lastDate = overviewPanel.getLastDate();
		Date firstDate = overviewPanel.getFirstDate();
		cal.setTime(firstDate);
		cal1.setTime(lastDate);//add 1 because ends inclusive
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		int days = DateUtils.calculateNumberOfDays(cal, cal1);
		Float total = this.getTotalKoordiniertesTaggeld();
		return total != null ? (Float)(total/days) : null;
	}
	
	public Float getTotalKoordiniertesTaggeld() {
		// The total lives in row 0, column 14 of the total table.
		return (Float) this.koordinationTotalTableModel.getRealValueAt(0, 14);
	}
	
	/**
	 * Compares the stored IV rows with the current model. Returns false if nothing is stored or
	 * the model is empty, and true if the row counts differ. Stored lists are turned back into
	 * RentenPair objects before comparison.
	 */
	private boolean ivRowsChangedSinceLastSave(NamedVector ivRentenRows, TableModel ivRentenOverviewModel) {
		List<Object> value = (List<Object>) ivRentenRows.getValue();
		if(value == null || ivRentenOverviewModel == null || ivRentenOverviewModel.getRowCount() == 0) {
			return false;
		}
		int size = value.size();
		// rows added or removed
		if(size != ivRentenOverviewModel.getRowCount()) {
			return true;
		}
		for(int i=0; i<size; i++) {
			List<Object> rowVec = (List<Object>) value.get(i);
			for(int j=0; j<rowVec.size(); j++) {
				Object obj1 = rowVec.get(j);
				if(obj1 instanceof List) {
					Float systemValue = (Float) ((List<Float>)obj1).get(0);
					Float userValue = (Float) ((List<Float>)obj1).get(1);
					obj1 = new RentenPair(systemValue, userValue);
				}
				// Stored indices at or above getColumnCount()-2 are shifted by one to step over
				// the unsaved column. With 6 columns, stored 0..3 map to 0..3 and stored 4 maps to
				// 5.
				Object obj2 = ivRentenOverviewModel.getValueAt(i, j < ivRentenOverviewModel.getColumnCount() - 2 ? j : j+1);
				if(!sameObjects(obj1, obj2)) {
					return true;
				}
			}
		}
		return false;
	}
	


}
