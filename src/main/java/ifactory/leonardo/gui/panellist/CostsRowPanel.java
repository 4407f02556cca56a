package ifactory.leonardo.gui.panellist;

/**
 * Special PanelListRowPanel for Costs.
 */
public class CostsRowPanel extends PanelListRowPanel {
	//Name of Columns referred to
	public static final String DATE = "fromdate";
	public static final String DURATION = "todate";
	public static final String PERIODICITY = "periodicity";
		
	/**
	 * Call depth of checkAcrossRow. Only the outermost call acts, so a nested call made while
	 * setValue runs does nothing.
	 */
	int fChecks;
	/**
	 * constructs CostsRowPanel.
	 * @param columnModel Specified columnModel.
	 * @param list Reference to the list panel.
	 */
	public CostsRowPanel(PanelListColumnModel columnModel, PanelListPanel list) {
		super(columnModel, list);
	}

	/**
	 * Overrides standard behavior.
	 * If someone changes Duration, we need to check if Aufschub needs to be changed, too.
	 * @see PanelListRowPanel#checkAcrossRow(int, int, Object)
	 */
	public boolean checkAcrossRow(int row, int col, Object value) {
		boolean lRet = true;
		
		try {
			fChecks++;
			
			if(fChecks == 1 && value != null && col == 3 && value instanceof Integer) {
				int lValue = ((Integer)value).intValue();
				Object lDuration = fList.getModel().getValue(row, 2);
				// Applies when column 2 is null or "MO", or the new column 3 value is at most 2.
				if(lDuration == null || (lDuration instanceof String && ((String)lDuration).equals("MO")) || lValue <= 2) {
					Object lAufschub = fList.getModel().getValue(row, 4);
					if(lAufschub instanceof Integer && ((Integer)lAufschub).intValue() > 0) {
						// Column 4 is clamped below the new value: value 5 with 6 gives 4, and
						// value 2 with 3 gives 0.
						if(((Integer)lAufschub).intValue() >= ((Integer)value).intValue())
							fList.getModel().setValue(row, 4, Integer.valueOf(lValue > 2 ? lValue-1 : 0));
					}
				}
			}
		} finally {
			fChecks--;
		}
		
		// Never vetoes the edit.
		return lRet;
	}
	
	public int getColumnIndex (String string_columnname ){
		int columnIndex = -1;
		// Prefers "repeat-factor" and falls back to "repeat-factor-string". The index is -1 when
		// neither is found.
		if (PERIODICITY.equals(string_columnname)){
			// we have two columns that look for the same thing.  Insure we get the correct column.
			if (fList.getModel().getAttributeIndex("repeat-factor") > -1){
				columnIndex =  fList.getModel().getAttributeIndex("repeat-factor");
			}
			else {
				columnIndex = fList.getModel().getAttributeIndex("repeat-factor-string");
			}
		} else {
			columnIndex = fList.getModel().getAttributeIndex(string_columnname);
		}
		return columnIndex;
	}
}
