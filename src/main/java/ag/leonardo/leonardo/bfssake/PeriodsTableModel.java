package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.tgm.MarkerInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import lombok.Generated;

public class PeriodsTableModel extends AbstractTableModel {
	
	public static final int FROM_INDEX = 0;
	public static final int TO_INDEX = 1;
	public static final int TYPE_INDEX = 2;
	public static final int HARMED_AGE_INDEX = 3;
	public static final int YOUNGEST_CHILD_INDEX = 4;
	public static final int ZERO_INDEX = 5;
	public static final int ONE_TO_FORTY_NINE_INDEX = 6;
	public static final int FIFTY_TO_EIGHTY_NINE_INDEX = 7;
	public static final int NINETY_TO_HUNDRED_INDEX = 8;
	public static final int TOTAL_INDEX = 9;
	public static final int NUM_OF_COLUMNS = 10;
	
	//zu welchem Lebensalter oder welchem Alter des jüngsten Kindes soll periodenweise
	//die Erwerbsquote aus der Tabelle abgelesen werden?
	public static final int BASIC_PERIODS_MODE = 0; //Spalten ab Alter: view column + 2
	public static final int HARMED_AGE_PERIODS_MODE = 1;
	public static final int YOUNGEST_CHILD_PERIODS_MODE = 2;
	public static final int HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE = 3; //column == column
	
	//hilfsstrings als attribute der Klasse
	public static final String FIFTEEN_TO_TWENTY_NINE_STR = "15-29";
	public static final String THIRTY_TO_FORTY_FOUR_STR = "30-44";
	public static final String FORTY_FIVE_TO_SIXTY_THREE_STR = "45-63";
	public static final String FORTY_FIVE_TO_SIXTY_FOUR_STR = "45-64";
	public static final String SIXTY_FOUR_TO_SEVENTY_NINE_STR = "64-79";
	public static final String SIXTY_FIVE_TO_SEVENTY_NINE_STR = "65-79";
	public static final String ZERO_TO_TWO_STR = "0-2";
	public static final String ZERO_TO_SIX_STR = "0-6";
	public static final String THREE_TO_SIX_STR = "3-6";
	public static final String SEVEN_TO_FOURTEEN_STR = "7-14";
	public static final String FIFTEEN_TO_TWENTY_FOUR_STR = "15-24";
	public static final String FIFTEEN_TO_SEVENTEEN_STR = "15-17";
	public static final String EIGHTEEN_TO_TWENTY_FOUR_STR = "18-24";
	
	private static final String BFS_LESS_THAN_FIFTEEN = "bfs.lessThanFifteen";
	
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	
	static {
		fFormat.setLenient(false);
	}
	
	//welcher Spaltenmodus ist aktiv?
	private int periodsMode = HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE;
	
	private transient List<List<Object>> rows;
	
	/** the list of <code>MarkerInfo</code> instances that determine the table rows i.e.
	 * 	the periods that need to be evaluated.
	 */
	private transient List<MarkerInfo> markersInfoList;
	
	/** "Typ" the type of periods displayed in the table
	 */
	private String typeStr;
	
	//Geschlecht für die Tabellenwerte und Altersgruppen
	private int sex;
	
	//merkt sich pro Periodenbeginn die selektierte Spalte,
	//siehe setMarkersInfoList()
	private HashMap<Date, Integer> selectionsMap;
	
	private transient BfsTableHandler bfsTableHandler;
	private BfsSakeHilfsrechner rechner;

	public PeriodsTableModel(BfsSakeHilfsrechner rechner) {
		super();
		this.rechner = rechner;
		rows = new ArrayList<List<Object>>();
		
        markersInfoList = new ArrayList<>(); 
        
		typeStr = InputMessages.getString("sake.table.typ"); //$NON-NLS-1$
		selectionsMap = new HashMap<Date, Integer>();
		bfsTableHandler = rechner.getBfsTableHandler();
	}
	
	/**
	 * Übernimmt neue Markierungen und baut die Tabelle neu auf. Die gespeicherten BFS-Selektionen werden
	 * nur dann in der Tabelle markiert, wenn samePeriods(...) feststellt, dass die Perioden noch übereinstimmen.
	 */
	public void setMarkersInfoList(ArrayList<MarkerInfo> anotherList) {
		
		NamedVector bfsSelections = getBfsSelectionsNamedVector();
		
		saveSelections();
        markersInfoList = (List<MarkerInfo>) anotherList.clone();
		
		rows.clear();
		fillDataFromList();
		
		String msg = InputMessages.getString("bfs.lessThanFifteen");
		
		if ((bfsSelections != null) && samePeriods(bfsSelections)) {
			List<Object> value = (List<Object>) bfsSelections.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> vec = (List<Object>) value.get(i);
				Integer index = (Integer) vec.get(1);
				String typStr = (String) getRealValueAt(i, TYPE_INDEX);
				if (!msg.equals(typStr) && (index != null)) {
					ValueInfo vi = (ValueInfo) getRealValueAt(i, index.intValue());
					vi.setSelected(canSelect(vi, true));
				}
			}
			fireTableDataChanged();
		}
	}

	private NamedVector getBfsSelectionsNamedVector() {
		
		NamedVector bfsSelections = null;
		
		if (rows.isEmpty()) {
			try {
				String sakeYearStr = (rechner.getSakeYear() == 2004)?"":""+ rechner.getSakeYear();
				bfsSelections = rechner.isPartnerTableModel(this)?
					(NamedVector) rechner.getManager().findObject("partnerBfsSelections"+rechner.getSakeYear()) //$NON-NLS-1$
					:
					(NamedVector) rechner.getManager().findObject("bfsSelections"+sakeYearStr); //$NON-NLS-1$
			} catch(ObjectNotDeclaredError e) {}
		}
		return bfsSelections;
	}

	/**
	 * Prüft, ob zwischen den gespeicherten Selektionen und den Perioden der Tabelle ein Zusammenhang
	 * (noch) besteht: Anzahl der Perioden und Start-Daten müssen übereinstimmen.
	 */
	public boolean samePeriods(NamedVector namedVector) {
		
		List<Object> value = (List<Object>) namedVector.getValue();
		if (value == null) {
			return false;
		} else if (rows.size() != value.size()) {
			return false;
		} else {
			for (int i = 0; i < rows.size(); i++) {
				Date from1 = (Date) getRealValueAt(i, FROM_INDEX);
				List<Object> vec = (List<Object>) value.get(i);
				Date from2 = (Date) vec.getFirst();
				if (!(from1.equals(from2))) {
					return false;
				}
			}
		}
		return true;
	}

	private void saveSelections() {
		selectionsMap.clear();
		for (int i = 0; i < rows.size(); i++) {
			Integer index = getSelectedIndexForRow(i);
			if (index != null) {
				Date from = (Date) getRealValueAt(i, FROM_INDEX);
				selectionsMap.put(from, index);
			}
		}
	}

	private void restoreFormerSelections() {
		for (int i = 0; i < rows.size(); i++) {
			Date fromDate = (Date) getRealValueAt(i, FROM_INDEX);
			Integer index = selectionsMap.get(fromDate);
			if (index != null) {
				ValueInfo vi = (ValueInfo) getRealValueAt(i, index.intValue());
				if (vi != null && canSelect(vi, true)) {
					vi.setSelected(true);				
				}
			}
		}
	}
	
	public void addPeriod(int row, Date from, Date to) {
		List<Object> currentRow = rows.get(row);
		ArrayList<Object> al = new ArrayList<Object>();
		al.add(from);
		al.add(to);
		for (int i = 2; i < NUM_OF_COLUMNS; i++) {
			Object value = currentRow.get(i);
			// the new row gets cells of its own, so a selection in one row leaves the other alone
			if (value instanceof ValueInfo vi) {
				ValueInfo copy = (vi instanceof Sake2010ValueInfo) ? new Sake2010ValueInfo(vi.getValue()) : new ValueInfo(vi.getValue());
				if (vi instanceof Sake2010ValueInfo sake2010ValueInfo)
					((Sake2010ValueInfo) copy).setX(sake2010ValueInfo.isX());
				copy.setSure(vi.isSure());
				copy.setSelected(vi.isSelected());
				value = copy;
			}
			al.add(value);
		}
		rows.add(row + 1, al);
		fireTableDataChanged();
	}
	
	private String harmedStringForYear(int year) {
		String harmedStr = null;
		switch (year) {
			case 15:
				harmedStr = FIFTEEN_TO_TWENTY_NINE_STR;
				break;
			case 30:
				harmedStr = THIRTY_TO_FORTY_FOUR_STR;
				break;
			case 45:
				harmedStr = getHarmedStrForYear45();
				break;
			case 64:
				harmedStr = getHarmedStrForYear64();
				break;
			case 65:
				harmedStr = getHarmedStrForYear65();
				break;
			case 80:
				harmedStr = InputMessages.getString("bfs.eightyAndMore");
				break;
			default:
				break;
		}
		return harmedStr;
	}

	private String getHarmedStrForYear65() {
		String harmedStr;
		if (   rechner.getBfsTableHandler() instanceof BfsTableHandler2016 
			||  rechner.getBfsTableHandler() instanceof BfsTableHandler2020
			||  rechner.getBfsTableHandler() instanceof BfsTableHandler2024) {
			harmedStr = SIXTY_FIVE_TO_SEVENTY_NINE_STR;
		} else {
			harmedStr = (sex == 0) ? SIXTY_FIVE_TO_SEVENTY_NINE_STR : SIXTY_FOUR_TO_SEVENTY_NINE_STR;
		}
		return harmedStr;
	}

	private String getHarmedStrForYear64() {
		String harmedStr;
		if (   rechner.getBfsTableHandler() instanceof BfsTableHandler2016
			||  rechner.getBfsTableHandler() instanceof BfsTableHandler2020
			||  rechner.getBfsTableHandler() instanceof BfsTableHandler2024) {
			harmedStr = FORTY_FIVE_TO_SIXTY_FOUR_STR;
		} else {
			harmedStr = SIXTY_FOUR_TO_SEVENTY_NINE_STR;
		}
		return harmedStr;
	}

	private String getHarmedStrForYear45() {
		String harmedStr;
		if (   rechner.getBfsTableHandler() instanceof BfsTableHandler2016
			|| rechner.getBfsTableHandler() instanceof BfsTableHandler2020
			|| rechner.getBfsTableHandler() instanceof BfsTableHandler2024) {
			harmedStr = FORTY_FIVE_TO_SIXTY_FOUR_STR;
		} else {
			harmedStr = (sex == 0) ? FORTY_FIVE_TO_SIXTY_FOUR_STR : FORTY_FIVE_TO_SIXTY_THREE_STR;
		}
		return harmedStr;
	}

	private String childStringForYear(int year, String type) {
		String childStr = null;
		switch (year) {
			case 0:
				if (type.equals("6")) {
					childStr = (rechner.getBfsTableHandler() instanceof BfsTableHandler2024)
							   ? ZERO_TO_TWO_STR
							   : ZERO_TO_SIX_STR;
				} else {
					childStr = ZERO_TO_TWO_STR;
				}
				break;
			case 3:
				if (type.equals("6")) {
					childStr = (rechner.getBfsTableHandler() instanceof BfsTableHandler2024    )
							   ? THREE_TO_SIX_STR
							   : ZERO_TO_SIX_STR;
				} else {
					childStr = THREE_TO_SIX_STR;
				}
				break;
			case 7:
				childStr = SEVEN_TO_FOURTEEN_STR;
				break;
			case 15:
				if ((   rechner.getBfsTableHandler() instanceof BfsTableHandler2016
					 || rechner.getBfsTableHandler() instanceof BfsTableHandler2020 
					 || rechner.getBfsTableHandler() instanceof BfsTableHandler2024) && !type.equals("6")) {
					childStr = FIFTEEN_TO_SEVENTEEN_STR;
				} else {
					if (   (rechner.getBfsTableHandler() instanceof BfsTableHandler2024)
						&& type.equals("6")) {
						childStr = FIFTEEN_TO_SEVENTEEN_STR;
					} else {
						childStr = FIFTEEN_TO_TWENTY_FOUR_STR;
					}
				}
				break;
			case 18:
				childStr = EIGHTEEN_TO_TWENTY_FOUR_STR;
				break;
		}
		return childStr;
	}

	private void fillDataFromList() {
		
		Calendar calendar = Calendar.getInstance();
		
		for (int i = 0; i < markersInfoList.size() - 1; i++) {
			
			MarkerInfo miFrom = markersInfoList.get(i);
			MarkerInfo miTo = markersInfoList.get(i + 1);
			Date from = miFrom.getDate();
			Date to = miTo.getDate();
			
			boolean disabled = false;
			//wenn es nicht der vorletzte Marker ist, dann müssen wir von MarkerToDate einen Tag abziehen
			if (i != markersInfoList.size() - 2) {
				calendar.setTime(to);
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				to = calendar.getTime();
			}
			
			//"Typ" bestimmen
			String markerType = miFrom.getType();
			String type = null;
			if (InputMessages.getString("bfs.lessThanFifteen").equals(markerType)) { //$NON-NLS-1$
				type = InputMessages.getString("bfs.lessThanFifteen");
				disabled = true;
			} else {
				type = typeStr + " " + miFrom.getType();
			}
			
			ArrayList<Object> row = new ArrayList<Object>();
			row.add(from);
			row.add(to);
			row.add(type);
			
			//Lebensalter bestimmen
			String harmedStr = null;
			String ages = null;
			if (!disabled
					&& miFrom.getHarmedYear() != null
					&& (periodsMode == HARMED_AGE_PERIODS_MODE || periodsMode == HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE)
					&& (miFrom.getType().equals("1") || miFrom.getType().equals("2"))) { //$NON-NLS-1$ //$NON-NLS-2$
				harmedStr = harmedStringForYear(miFrom.getHarmedYear().intValue());
				ages = harmedStr;
				if (rechner.isPartnerTableModel(this)) {
					int partnerYear = rechner.getPartnerAge(from);
					harmedStr = harmedStringForYear(partnerYear);
					ages = harmedStr;
				}
			}
			row.add(harmedStr);
			
			//Alter des jüngsten Kindes bestimmen
			String childStr = null;
			if (!disabled
					&& miFrom.getYoungestChildYear() != null
					&& (periodsMode == YOUNGEST_CHILD_PERIODS_MODE || periodsMode == HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE)
					&& (miFrom.getType().equals("3") || miFrom.getType().equals("4") || miFrom.getType().equals("5") || miFrom.getType().equals("6"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				childStr = childStringForYear(miFrom.getYoungestChildYear().intValue(), miFrom.getType());
				ages = childStr;
			}
			row.add(childStr);
			
			List<ValueInfo> al = disabled
					? null
					: bfsTableHandler.getValues(miFrom.getType(), ages, sex);

			if (al == null) {
				for (int j = 0; j < 5; j++) {
					ValueInfo vi = new ValueInfo(null);
					vi.setSure(true);
					row.add(vi);
				}
			} else {
				for (int j = 0; j < al.size(); j++) {
					row.add(al.get(j));
				}
			}
			rows.add(row);
		}
		
		restoreFormerSelections();
		
		fireTableDataChanged();
	}


	
	@Override
	public int getColumnCount() {
		switch(periodsMode) {
		case BASIC_PERIODS_MODE:
			return NUM_OF_COLUMNS - 2; //ohne Alter und Jüngstes Kind (8 Spalten)
		case HARMED_AGE_PERIODS_MODE:
		case YOUNGEST_CHILD_PERIODS_MODE:
			return NUM_OF_COLUMNS - 1; //ohne Alter oder ohne Jüngstes Kind (9 Spalten)
		case HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
			return NUM_OF_COLUMNS; //alles (10 Spalten)
		default:
			return 0;
		}
	}
	
	@Override
	public int getRowCount() {
		return rows.size();
	}
	
	public void toggleValueSelection(int row, int col) {
		int modelCol = col;
		modelCol = mapToModelIndex(modelCol);
		if (modelCol >= ZERO_INDEX) {
			String typStr = (String) getRealValueAt(row, TYPE_INDEX);
			if (InputMessages.getString("bfs.lessThanFifteen").equals(typStr)) { //$NON-NLS-1$
				return;
			}
			ValueInfo vi = (ValueInfo) getRealValueAt(row, modelCol);
			boolean currentSelection = vi.isSelected();
			clearSelectionsInRow(row);
			if (canSelect(vi, !currentSelection)) {
				vi.setSelected(!currentSelection);
			} else {
				LeoAlert.showWarningOkOnly(rechner, "sakeSelectionNotAllowed", null, null);
			}
			rechner.setModified(true);
			this.fireTableRowsUpdated(row, row);
		}
	}

	public void selectColumn(int column) {
		int modelColumn = column;
		modelColumn = mapToModelIndex(modelColumn);
		if (modelColumn < ZERO_INDEX) {
			return;
		}
		boolean columnIsSelected = isColumnSelected(modelColumn);
		if (columnIsSelected) {
			setSelectionInColumn(modelColumn, false);
		} else {
			clearAllSelections();
			setSelectionInColumn(modelColumn, true);
		}
		rechner.setModified(true);
		fireTableDataChanged();
	}

	private boolean isColumnSelected(int realCol) {
		String msg = InputMessages.getString("bfs.lessThanFifteen"); //$NON-NLS-1$
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			String typStr = (String) getRealValueAt(i, TYPE_INDEX);
			if (!msg.equals(typStr)) {
				ValueInfo vi = (ValueInfo) getRealValueAt(i, realCol);
				if (!vi.isSelected()) {
					return false;
				}
			}
		}
		return true;
	}

	private void setSelectionInColumn(int realCol, boolean selected) {
		String msg = InputMessages.getString("bfs.lessThanFifteen"); //$NON-NLS-1$
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			String typStr = (String) getRealValueAt(i, TYPE_INDEX);
			if (!msg.equals(typStr)) {
				ValueInfo vi = (ValueInfo) getRealValueAt(i, realCol);
				if (canSelect(vi, selected)) {
					vi.setSelected(selected);
				}
			}
		}
	}

	private boolean canSelect(ValueInfo vi, boolean select) {
		//X-Werte sind bei Tod mit berücksichtigten Versorgten ab den 2016er Tabellen nicht wählbar
		if (select && vi instanceof Sake2010ValueInfo) {
			Sake2010ValueInfo sake2010ValueInfo = (Sake2010ValueInfo) vi;
			if (rechner.isDeath() && rechner.getConsiderVersorgteCheckBox().isSelected()) {
				boolean isX = sake2010ValueInfo.isX();
				boolean sake2016 = rechner.getBfsTableHandler() instanceof BfsTableHandler2016
								|| rechner.getBfsTableHandler() instanceof BfsTableHandler2020
								|| rechner.getBfsTableHandler() instanceof BfsTableHandler2024;
				return (!isX || !sake2016);
			}
		}
		return true;
	}

	public void clearAllSelections() {
		selectionsMap.clear();
		for (int i = ZERO_INDEX; i < NUM_OF_COLUMNS; i++) {
			setSelectionInColumn(i, false);
		}
	}

	private void clearSelectionsInRow(int row) {
		for (int col = ZERO_INDEX; col < NUM_OF_COLUMNS; col++) {
			ValueInfo vi = (ValueInfo) getRealValueAt(row, col);
			vi.setSelected(false);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		int modelCol = col;
		modelCol = mapToModelIndex(modelCol);
		switch (modelCol) {
		case FROM_INDEX:
			return InputMessages.getString("bfs.table.von");
		case TO_INDEX:
			return InputMessages.getString("bfs.table.bis");
		case TYPE_INDEX:
			return InputMessages.getString("bfs.table.type");
		case HARMED_AGE_INDEX:
			{
				if (rechner.getManager().getCaseKind() == 0) {
					return InputMessages.getString("bfs.table.harmedage");
				}
				String harmedSexStr = rechner.getHarmedSex() == 0
					? InputMessages.getString("bfs.table.harmedage.male.death")
					: InputMessages.getString("bfs.table.harmedage.female.death");
				String partnerSexStr = "";
				if (rechner.isPartnerTableModel(this)) {
					partnerSexStr = rechner.getPartnerSex() == 0
						? InputMessages.getString("bfs.table.partner.male.age.death")
						: InputMessages.getString("bfs.table.partner.female.age.death");
				}
				return rechner.isPartnerTableModel(this) ? partnerSexStr : harmedSexStr;
			}
	
		case YOUNGEST_CHILD_INDEX:
			return InputMessages.getString("bfs.table.youngestchild");
		case ZERO_INDEX:
			return InputMessages.getString("bfs.table.zero");
		case ONE_TO_FORTY_NINE_INDEX:
			return InputMessages.getString("bfs.table.one_to_forty_nine");
		case FIFTY_TO_EIGHTY_NINE_INDEX:
			return InputMessages.getString("bfs.table.fifty_to_eighty_nine");
		case NINETY_TO_HUNDRED_INDEX:
			return InputMessages.getString("bfs.table.ninety_to_hundred");
		case TOTAL_INDEX:
			return InputMessages.getString("bfs.table.total");
		}
		return "???";
	}
	
	public void setPeriodsMode(int mode) {
		periodsMode = mode;
		fireTableStructureChanged();
	}
	

	private int mapToModelIndex(int viewCol) {
		//Von, Bis und TYP (TYPE_INDEX) sind immer an der richtigen Stelle...
		if (viewCol <= TYPE_INDEX) {
			return viewCol;
		}
		//...alles, was darüber liegt, muss je nach Modus verschoben werden.
		switch (periodsMode) {
		
		case BASIC_PERIODS_MODE:
			return viewCol + 2;

		case HARMED_AGE_PERIODS_MODE:
			if (viewCol == HARMED_AGE_INDEX) {
				return viewCol;
			}
			return viewCol + 1;
			
		case YOUNGEST_CHILD_PERIODS_MODE:
			return viewCol + 1;
		case HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
			return viewCol;
		default:
			return 0;
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		int modelCol = column;
		modelCol = mapToModelIndex(modelCol);
		Class columnClass;
		switch (modelCol) {
		case FROM_INDEX: // Von
		case TO_INDEX: // Bis
			columnClass = Date.class;
			break;
		case TYPE_INDEX: // Type
		case HARMED_AGE_INDEX: // Lebensalter
		case YOUNGEST_CHILD_INDEX: // jüngstes Kind
			columnClass = String.class;
			break;
		case ZERO_INDEX: // 0
		case ONE_TO_FORTY_NINE_INDEX: // 1-49
		case FIFTY_TO_EIGHTY_NINE_INDEX: // 50-89
		case NINETY_TO_HUNDRED_INDEX: // 90-100
		case TOTAL_INDEX: // total
			columnClass = ValueInfo.class;
			break;
		default:
			columnClass = null;
			break;
		}
		return columnClass;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		int modelCol = col;
		modelCol = mapToModelIndex(modelCol);
		List<Object> rowData = rows.get(row);
		if (modelCol < rowData.size()) {
			return rowData.get(modelCol);
		} else {
			return null;
		}
	}

	/** Returns the actual data value ignoring column removal in a JTable.
	 * 
	 * @param row
	 * @param col
	 * @return value
	 */
	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		if (col < rowData.size()) {
			return rowData.get(col);
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		//nur Bis editierbar:
		if (columnIndex == TO_INDEX) {
			List<Object> row = rows.get(rowIndex);
			Object currentValue = row.get(columnIndex);
			if (currentValue == null) {
				if (aValue == null) { // nothing
					return;
				}
			} else if (currentValue.equals(aValue)) { // nothing
				return;
			}
			rechner.setModified(true);
			row.set(columnIndex, aValue);
			fireTableDataChanged();
		}
	}
	
	public Float getSelectedValue(int row) {
		List<Object> al = rows.get(row);
		for (int col = ZERO_INDEX; col < al.size(); col++) {
			ValueInfo vi = (ValueInfo)al.get(col);
			if (vi.isSelected()) {
				return vi.getValue();
			}
		}
		return null;
	}

	public Integer getSelectedIndexForRow(int row) {
		List<Object> al = rows.get(row);
		for (int col = ZERO_INDEX; col < al.size(); col++) {
			ValueInfo vi = (ValueInfo)al.get(col);
			if (vi.isSelected()) {
				return col;
			}
		}
		return null;
	}
	
	public String getIncomePercStringForRow(int row) {
		List<Object> al = rows.get(row);
		for (int col = ZERO_INDEX; col < al.size(); col++) {
			ValueInfo vi = (ValueInfo)al.get(col);
			if (vi.isSelected()) {
				switch(col) {
					case ZERO_INDEX: return InputMessages.getString("bfs.invalidtable.zero");
					case ONE_TO_FORTY_NINE_INDEX: return InputMessages.getString("bfs.invalidtable.one_to_forty_nine");
					case FIFTY_TO_EIGHTY_NINE_INDEX: return InputMessages.getString("bfs.invalidtable.fifty_to_eighty_nine");
					case NINETY_TO_HUNDRED_INDEX: return InputMessages.getString("bfs.invalidtable.ninety_to_hundred");
					case TOTAL_INDEX: return InputMessages.getString("bfs.invalidtable.total");
				}
			}
		}
		return null;
	}

	public ValueInfo getHoursValueForRow(int row) {
		List<Object> al = rows.get(row);
		for (int col = ZERO_INDEX; col < al.size(); col++) {
			ValueInfo vi = (ValueInfo)al.get(col);
			if (vi.isSelected()
					|| (!(vi instanceof Sake2010ValueInfo)
					    || !((Sake2010ValueInfo)vi).isX())
					   && (vi.getValue() == null) && (vi.isSure())) {
				return vi;
			}
		}
		return null;
	}

	@Generated
    public void setSex(int sex) {
        this.sex = sex;
    }
	
}
