package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.masks.report.WSPDeathTableModel;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * weitereSPDeath table model for a person.
 */

public class WSPersonModel extends PersonsListModel {
	/**
	 * Holds the person's title first, then one position table per row found for the person.
	 * getTablesList returns this list itself.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();

	/**
	 * Constructs the table data model for a weiters SP table of a person.
	 * 
	 * @param columnModel the column model
	 * @param manager the model manager
	 * @param person the person
	 * @param rtfData document instance data of a report
	 */
	public WSPersonModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager,
												 final NamedPerson person, final RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		String personID = person.getName();
		
		// add the name of the person
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// Assumes the person has a bezeichnung attribute; a null value would throw here.
		String personName = person.getAttribute("bezeichnung").toString();
		titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + personName);
		subModels.add(titleData);
		
		PanelListColumnModel cm = new PanelListColumnModel();
	    cm.setColumnMargin(0);
	    cm.setLeftInset(0);
	    cm.addColumn(new TextColumn(ReportMessages.getString("details.bezeichnung"), 250, true));
	    cm.addColumn(new IntegerColumn(ReportMessages.getString("details.betrag"), 100, IntegerColumn.READ_ONLY));

	    WSPDeathTableModel lTableModel = new WSPDeathTableModel(cm, fManager);
	    lTableModel.addAttributeName("bezeichnung");
	    lTableModel.addAttributeName("value");
	    lTableModel.setPerson(personID);

	    lTableModel.doQuery();
	    int lRowCount = lTableModel.getRowCount();
	    // Every row of the death table must be a DatedFloat, or this cast throws.
	    for (int i = 0; i < lRowCount; ++i)
	      setPosition(personID, (DatedFloat)lTableModel.getRowModel(i), rtfData);

				// Only the title is left when the query found no rows. Emptying the list lets
				// WSTablesListModel see a person with no tables, so no lone name heading is
				// printed.
				if (subModels.size() == 1) subModels.remove(0);
	}

	/**
	 * Sets a position in the table data model.
	 * 
	 * @param personID the person ID
	 * @param position position to be added
	 * @param rtfData document instance data of a report 
	 */
	private void setPosition(final String personID, final DatedFloat position, final RTFData rtfData) {
		// The comment column is added only when the report includes Bemerkungen and the position
		// has a non-blank comment.
		boolean hasComment = rtfData.areBemerkungenIncluded() && hasComment(position);
		
		//		the second "damage kind" table
	    PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
				@Override
				public int getAlignment() { return SwingConstants.RIGHT; }
		});

		WSPositionModel lModel = new WSPositionModel(lColumnModel, fManager, personID, position);
		// These widths fit the two-column layout and are replaced below when a comment column is
		// added.
		lModel.setRTFColumnWidths(new int [] {4500, 4500});
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int [] {17, 8, 8});
		lModel.setRTFColumnStyles(new int [] {1, 0});

		//		if needed add the column for the comments
		if (hasComment) {
			lColumnModel.addColumn(new TextColumn("", 300) {
					@Override
					public int getAlignment() { return SwingConstants.RIGHT; }
			});
			
			// Starts empty. WSPositionModel fills it when column 2 of row 0 is read, and that
			// column exists only on this path.
			List<List<Object>> commentsVector = new ArrayList<List<Object>>();
			lModel.setCommentsVector(commentsVector);
			// The comment column takes 300 from the two value columns: 4350 + 4350 + 300 = 9000,
			// the same total width as 4500 + 4500.
			lModel.setRTFColumnWidths(new int [] {4350, 4350, 300});
		}
		
		subModels.add(lModel);
	}
	
	/**
	 * Tells if a position has a comment.
	 * 
	 * @param position position to be tested
	 * @return true if the position has a comment, otherwise false
	 */
	private boolean hasComment(final DatedFloat position) {
		Object comment = position.getAttribute("comment");
		// A null, non-String or blank comment counts as no comment.
		if (comment instanceof String string && !string.isBlank()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tells if the table data model has an RTF total row.
	 */
	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

	/**
	 * Returns a list of all tables needed for the "weiterer"
	 * sub section of a section for a person;
	 */
	@Override
	public ArrayList<RTFTableData> getTablesList() {
		return subModels;
	}

	/**
	 * Creates no working row.
	 */
	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}
	
	/**
	 * Tells if the table data model must create a working row.
	 * 
	 * @return false
	 */
	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * Returns the number of rows, which are used to create the RTF table.
	 * 
	 * @return 1
	 */
	@Override
	public int getRTFRowCount() {
		// The person model itself renders as a single placeholder row; getValue gives " " for row
		// 0.
		return 1;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void doQuery() {
	}
	
	/**
	 * 
	 * @param rowIndex index of a row
	 * @param columnIndex index of a column 
	 * @return the table cell's data
	 */
	@Override
	public Object getValue(final int rowIndex, final int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		if (rowIndex == 0) {
			return " ";
		}
		return null;
	}
	
	/**
	 * Tells if all rows should be colored.
	 * 
	 * @return true
	 */
	@Override
	public boolean isColorAllRows() {
		return true;
	}
}
