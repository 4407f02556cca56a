/*
 * Fills an RTF template by handing itself to RTFDocument as the listener for chart, field and
 * table tags. It answers each tag from the RTFData by the tag's name. Chart tags get all three
 * chart handlers and field tags a FieldData. Table tags get a TableData built from RTFTableData,
 * with one-based rows and columns and extra room for headers and footer. Nested tables are copied
 * recursively through loadTableList, and RTFData.cleanup is called after each document is built.
 */
package ifactory.rtf;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * this class can be used to export an rtf document.
 * it uses the rtftemplate stuff, and requires an rtf data object
 * to fill out the document.
 */
public class RTFExport implements RTFListener {
	/**
	 * Source for every tag answer; its cleanup runs at the end of each export call that completes.
	 */
	RTFData data; 
	private ObjectSpaceManager manager;
	private boolean isCompareCases;
	
	public RTFExport(RTFData data, ObjectSpaceManager manager) {
		this.data = data;
		this.manager = manager;
	}

	public RTFExport(RTFData data, ObjectSpaceManager manager, boolean isCompareCases) {
		this.data = data;
		this.manager = manager;
		this.isCompareCases = isCompareCases;
	}

	public void export(String rtfTemplateFileName, String rtfOutput) throws IOException {
		// The compare-cases flag only selects the five-argument RTFDocument form for file output.
		if (isCompareCases) {
			new RTFDocument(rtfTemplateFileName, rtfOutput, this, manager, true);
		} else {
			new RTFDocument(rtfTemplateFileName, rtfOutput, this, manager);
		}
		// Reached only if RTFDocument returns normally; an IOException skips cleanup.
		data.cleanup();
	}
	
	public void export(String rtfTemplate, StringBuilder outBuffer) throws IOException {
		// The buffer form always uses the four-argument RTFDocument, whatever isCompareCases
		// holds.
		new RTFDocument(rtfTemplate, outBuffer, this, manager);
		data.cleanup();
	}

	public void rtfTemplateFreeChartTagEvent(RTFTemplateChartTagEvent evn) {
		// The same tag name is looked up for all three chart kinds, and each result is passed on
		// unchanged, null included.
		FreeChartHandler chartHandler =  data.getChartHandler(evn.getTag().getName());
		StackedFreeChartHandler stackedChartHandler = data.getStackedChartHandler(evn.getTag().getName());
		VersorgungsschadenChartHandler versorgungsschadenChartHandler =  data.getVersorgungsschadenChartHandler(evn.getTag().getName());
		evn.setChartHandler( chartHandler );
		evn.setStackedChartHandler(stackedChartHandler);
		evn.setVersorgungsschadenChartHandler(versorgungsschadenChartHandler);
	}

	public void rtfTemplateFieldTagEvent(RTFTemplateFieldTagEvent evn) {
		FieldData fd = new FieldData();
		// FieldData.getField turns a null value into an empty string when read.
		fd.setField(data.getField(evn.getTag().getName()));
		evn.setFieldData(fd);
	}

	public void rtfTemplateTableTagEvent(RTFTemplateTableTagEvent evn) {
		RTFTableData tbl = data.getTable(evn.getTag().getName());
		// A missing table or one with no rows yields null table data instead of an empty table.
		if (tbl != null && tbl.getRTFRowCount() != 0) {
			int rowCorr = tbl.hasRTFColumnHeader() ? 1 : 0;
			int colCorr = tbl.hasRTFRowHeader() ? 1 : 0;
			int width = tbl.getRTFColumnCount() + colCorr;
			// Worked case: 3 columns and 5 rows with column header, row header and footer give
			// width 4 and height 7. The header goes in row 1, the data in rows 2 to 6 and the
			// footer in row 7.
			int height = tbl.getRTFRowCount() + rowCorr + (tbl.hasRTFFooter() ? 1 : 0);
			TableData td = new TableData("", tbl.getTableTitle(),  width, height, tbl.hasRTFColumnHeader() );
			td.setHasBorder(tbl.hasRTFBorder());
			td.setTableFootnote(tbl.getTableFootnote());
			td.setRTFAlternativeString(tbl.getRTFAlternativeString());
			td.setNormalTextRTFAlternativeString(tbl.isNormalTextRTFAlternativeString());
			td.setColorAllRows(tbl.isColorAllRows());
			td.setHasRTFTotalRow(tbl.hasRTFTotalRow());
			td.setSpecialRows(tbl.getSpecialRows());
			td.setCommentsVector(tbl.getCommentsVector());
			
			List tablesList = tbl.getTablesList();
			if (tablesList != null) {
				// A list holding a single null is treated as having no nested tables.
				if (!this.isActuallyNullTablesList(tablesList))
					loadTableList(tablesList, td);
			}			

			td.setStackedFreeChartHandler(tbl.getStackedFreeChartHandler());
			
			if ( colCorr != 0 ) {
				// The row-header column is column 1; width -1 keeps the width chosen by RTFTable,
				// as negative widths do.
				td.setColumnWidth(1,-1);
				for (int i=0; i<height; i++) {
					td.setAlignment(i+1, 1, 2);
				}
			}
			for ( int col = 0; col < tbl.getRTFColumnCount(); col ++ ) {
				// Data column col shifts by one for one-based indexing and by one more when a
				// row-header column exists.
				td.setColumnWidth(col + 1 + colCorr, tbl.getRTFColumnWidth(col));
				int pat = tbl.getRTFColumnColor(col);
				td.setColumnColor(col + 1 + colCorr, pat);
				
				int style = tbl.getRTFColumnStyle(col);
				td.setColumnStyle(col + 1 + colCorr, style);
				for (int row = rowCorr; row < height; row++) {
					td.setAlignment(row + 1, col + 1 + colCorr, tbl.getRTFAlignment(row, col));
				}
			}
			int row = 0; 
			if ( tbl.hasRTFColumnHeader() ) {
				int col = 0;
				if (tbl.hasRTFRowHeader()) {
					td.setValueAt(1,  1, "");
					col++;
				}
				// col starts at colCorr, so col - colCorr runs over the table's header indices 0
				// to column count - 1.
				for ( ; col < width; col++ ) 
					td.setValueAt(1, col + 1, tbl.getRTFColumnHeader(col - colCorr));
				row++;
			}
			// row continues after the header row and stops before the footer row, which is filled
			// below; tbl is queried with row - rowCorr, its own zero-based data row.
			for ( ; row < height - (tbl.hasRTFFooter() ? 1 : 0); row++ ) {
				int col = 0;
				if (tbl.hasRTFRowHeader()) {
					td.setValueAt(row + 1, 1, tbl.getRTFRowHeader(row - rowCorr));
					col++;
				}
				for ( ; col < width; col++ ) {
					td.setValueAt(row + 1, col + 1, tbl.getRTFValue(row - rowCorr, col - colCorr));
				}
				if ( tbl.rowHasSubTable( row - rowCorr ) ) {
					int subRowCorr = 0;
					int subColCorr = 0;
					// Both sub-table offsets are 0, so sub-table indices map straight onto the
					// one-based grid; column widths are copied from the parent's columns.
					int subWidth = tbl.getRTFSubTableColumnCount( row - rowCorr ) + subColCorr;
					int subHeight = tbl.getRTFSubTableRowCount( row - rowCorr ) + subRowCorr;
					TableData subTableData = new TableData( "", "", subWidth, subHeight, false );
					for ( int subCol = 0; subCol < tbl.getRTFColumnCount(); subCol++ ) {
						subTableData.setColumnWidth(subCol + 1 + subColCorr, tbl.getRTFColumnWidth(subCol));
					}
					for ( int subRow = 0; subRow < subHeight; subRow ++ ) {
						for ( int subCol = 0; subCol < subWidth; subCol++ ) {
							subTableData.setValueAt(subRow + 1, subCol + 1, tbl.getRTFSubTableValue( row - rowCorr, subRow - subRowCorr, subCol - subColCorr ));
						}
					}
					// The sub-table is keyed by the zero-based loop row, which counts the header
					// row when present.
					td.putSubTableData( row, subTableData );
				}
			}
			if ( tbl.hasRTFFooter() ) {
				int col = 0;
				if (tbl.hasRTFRowHeader()) {
					// After the loop, row equals the footer index, e.g. 6 in the worked case, so
					// the footer lands in row 7.
					td.setValueAt(row + 1, 1, "");
					col++;
				}
				for ( ; col < width; col++ ) 
					td.setValueAt(row + 1, col + 1, tbl.getRTFFooterValue(col - colCorr));
			}
			
			td.setWideColumns(tbl.getWideColumns());

			evn.setTableData(td);
		}
		else {
			evn.setTableData(null);
		}
	}

	/**
	 * returns true if the list only holds a single null table
	 */
	private boolean isActuallyNullTablesList(List tablesList) {
		// Only a list whose single element is null qualifies; an empty list or one with further
		// entries does not.
		if (tablesList != null && tablesList.size() == 1
				&& tablesList.get(0) == null)
			return true;
		return false;
	}

	/**
	 * A very simple recursive method for loading tables in a tablesList into a master table
	 */
	private void loadTableList(List tablesList, TableData td) {
		
		if (tablesList != null) {
			if (this.isActuallyNullTablesList(tablesList))
				return;
			// Each entry becomes a TableData without header, row-header or footer offsets, so its
			// rows and columns map one to one onto one-based positions.
			ArrayList tl = new ArrayList();
			for (int i=0; i<tablesList.size(); i++) {
				RTFTableData rtfTableData = (RTFTableData) tablesList.get(i);
				int subWidth = rtfTableData.getRTFColumnCount();
				int subHeight = rtfTableData.getRTFRowCount();
				TableData subTableData = new TableData("", rtfTableData.getTableTitle(), subWidth, subHeight, rtfTableData.hasRTFColumnHeader() );
				subTableData.setColorAllRows(rtfTableData.isColorAllRows());
				subTableData.setHasRTFTotalRow(rtfTableData.hasRTFTotalRow());
				subTableData.setRTFAlternativeString(rtfTableData.getRTFAlternativeString());
				subTableData.setNormalTextRTFAlternativeString(rtfTableData.isNormalTextRTFAlternativeString());
				subTableData.setSpecialRows(rtfTableData.getSpecialRows());
				subTableData.setWideColumns(rtfTableData.getWideColumns());
				subTableData.setTableFootnote(rtfTableData.getTableFootnote());
				subTableData.setStackedFreeChartHandler(rtfTableData.getStackedFreeChartHandler());
				subTableData.setVersorgungsschadenChartHandler(rtfTableData.getVersorgungsschadenChartHandler());
				subTableData.setCommentsVector(rtfTableData.getCommentsVector());
				tl.add(subTableData);
				for ( int subCol = 0; subCol < rtfTableData.getRTFColumnCount(); subCol++ ) {
					subTableData.setColumnWidth(subCol + 1, rtfTableData.getRTFColumnWidth(subCol));
					int pat = rtfTableData.getRTFColumnColor(subCol);
					subTableData.setColumnColor(subCol + 1, pat);
					
					int style = rtfTableData.getRTFColumnStyle(subCol);
					subTableData.setColumnStyle(subCol + 1, style);
				}
				for ( int subRow = 0; subRow < subHeight; subRow ++ ) {
					for ( int subCol = 0; subCol < subWidth; subCol++ ) { 
						subTableData.setValueAt(subRow+1, subCol+1, rtfTableData.getRTFValue(subRow, subCol));
						subTableData.setAlignment(subRow+1, subCol+1, rtfTableData.getRTFAlignment(subRow, subCol));
					}
					
				}
				if (rtfTableData.getTablesList()!=null) {
					if (!this.isActuallyNullTablesList(tablesList)) {
						// The recursive call itself returns at once if the nested list is a single
						// null.
						loadTableList(rtfTableData.getTablesList(), subTableData);
					}
				}				
			}
			// Replaces the target's tables list with the newly built one.
			td.setTablesList(tl);
		}
	}

}
