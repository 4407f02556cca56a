/*
 * Builds the report of all past and future benefits for one insurance as an ordered list of RTF
 * sub-tables, which getTablesList hands out in place of rows of its own. All the work happens in
 * the constructor. It adds a heading, a summary table, then the past cost and capital tables, past
 * daily-allowance and pension tables, future daily-allowance and pension tables, and finally the
 * future cost and capital tables. Each table is an anonymous subclass that prepends a header row
 * and usually appends a total row to its underlying model. A table is added only when it has rows,
 * and the first table of each section is preceded by a one-time section title.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.masks.report.RTFLebeFutureKapitalModel;
import ifactory.leonardo.gui.masks.report.RTFLebeFutureKostenModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastKapitalModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastKostenDetailedModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastKostenModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastRentenSuvaModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastTaggeldModel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureTaggeldModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Model Uebersicht aller vergangenen und zukünftigen Leistungen pro 
 * ausgewaehlter Versicherung 
 *
 */
public class VersicherungleistungSuvaModel extends PersonsListModel {
	/**
	 * Tables in the order they are rendered. getTablesList returns this list itself, so its order
	 * is the report order.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	private String insurance;
	/**
	 * Kept apart from the inherited fManager because the anonymous table classes read the case
	 * kind through VersicherungleistungSuvaModel.this.manager.
	 */
	private ObjectSpaceManager manager;
	
	//so we only add the title once
	private boolean pastTitleAdded;
	/**
	 * Together with pastTitleAdded, set by the first non-empty table of its section, so addTitle
	 * runs at most once per section and never for a section without data.
	 */
	private boolean futureTitleAdded;
	
	private static final String RTF_INSURANCES_FUTURE = "rtf.insurances.future";
	private static final String RTF_INSURANCES_PAST = "rtf.insurances.past";
	/**
	 * Message key for the label in column 0 of every total row built here.
	 */
	private static final String TOTAL = "total";
	
	//pension types of the current insurance
	private ArrayList<String> renten = new ArrayList<>();
	
	//hideous hack to avoid repeating Renten for multiple children
	private boolean rentenPastTitleWasUsed;
	/**
	 * Shared by all pension tables of this model: the first getTableTitle call on any of them
	 * returns the heading and flips the flag, later calls return an empty string, so the heading
	 * lands on whichever table is asked first.
	 */
	private boolean rentenFutureTitleWasUsed;
	
	
	/**
	 * Fills the pension-type list first, because setPastInsurance and setFutureInsurance iterate
	 * over it, then builds every sub-table. The superclass receives null for its remaining
	 * arguments.
	 */
	public VersicherungleistungSuvaModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String insurance, String insuranceName, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		
		//fill pension types list
		renten.add("pension-iv");
		renten.add("pension-age");
		renten.add("pension-partner");
		// One child-pension id is inserted per child between partner and helpless, so with two
		// children the list holds 7 types.
		List<NamedPerson> lChildren = fManager.queryAllChildren();
		for (int i = 0; i < lChildren.size(); i++) {
			NamedPerson lChild = lChildren.get(i);
			renten.add(Names.getChildPensionIDPart("pension-child-", lChild.getName()));
		}
		renten.add("pension-helpless");
		renten.add("pension-other");
		
		
		
		this.rtfData = rtfData;
		this.insurance = insurance;
		this.manager = manager;
		subModels = new ArrayList<RTFTableData>();
		
		//title
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// RTF control words: \s2 selects paragraph style 2, \fs28 sets 14-point text, \keepn keeps
		// the heading on the same page as the next paragraph.
		titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("rtf.leistungsuebersicht") + " - " + insuranceName);
		subModels.add(titleData);
		
		//the summary table
		setTotalLeistungen();
		
		// The call order fixes the table order within subModels, and with it where the once-only
		// section titles land.
		setRemainingPastInsurance();
		setPastInsurance(); 
		setFutureTaggeldInsurance();
		setFutureInsurance();
		setRemainingFutureInsurance();
		
		// Only the heading is left when no table had data; removing it leaves the list empty
		// instead of printing a lone heading.
		if (subModels.size() == 1) {
			subModels.remove(0); //title
		}
		
	}

	/**
	 * Appends the future cost table and then the future capital table, each with its own total row
	 * and each only if non-empty.
	 */
	private void setRemainingFutureInsurance() {
		// kosten for ever
		RTFLebeFutureKostenModel kostenModel = new RTFLebeFutureKostenModel(fManager, insurance) {

			@Override
			public int getRTFRowCount() {
				// One extra row for the column header at index 0 and one for the total row at the
				// end.
				return getRowCount() + 2;
			}

			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				}
				int rowCount = getRowCount();
				// With 3 data rows the RTF rows are header 0, data 1 to 3 and total 4, which is
				// rowCount + 1.
				if (row == rowCount + 1 ) {
					return getKostenTotalRowStr(col, rowCount, this);
				}
		
				// Shifts back by one because RTF row 0 is taken by the header.
				return super.getRTFValue(row - 1, col);
			}
			
			public String getTableTitle() {
				return LeonardoMessages.getString("kostenuebernahmen");
			}
			
			public boolean hasRTFTotalRow() {
				return true;
			}	
		};
		kostenModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17, 17});
		
		
		conditionallyAddKostenModel(kostenModel);
		
		// kapital for ever
		RTFLebeFutureKapitalModel kapitalModel = new RTFLebeFutureKapitalModel(fManager, insurance) {

			@Override
			public int getRTFRowCount() {
				return getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				}
				int rowCount = getRowCount();
				if (row == rowCount + 1 ) {
					return getKapitalTotalRowStr(col, rowCount);
				}
		
				return super.getRTFValue(row - 1, col);
			}

			// Column 0 carries the label, column 6 the summed capital, and every other column a
			// blank so the cell borders still render.
			private String getKapitalTotalRowStr(int col, int rowCount) {
				if (col == 0) {
					return LeonardoMessages.getString(TOTAL);
				}
				if (col == 6) {
					return getKapitalTotalValueStr(rowCount, this);
				} 
				
				return " ";
				
			}
			
			public String getTableTitle() {
				return LeonardoMessages.getString("kapitalleistungen");
			}
			
			public boolean hasRTFTotalRow() {
				return true;
			}	
		};
		kapitalModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17, 17});
		
		conditionallyAddKapitalModel(kapitalModel);	
	}
	

	/**
	 * Adds the future section title the first time a non-empty future table arrives, then the
	 * table; empty tables are dropped silently.
	 */
	private void conditionallyAddKapitalModel(RTFLebeFutureKapitalModel kapitalModel) {
		//just show it if we have data
		if (kapitalModel.getRowCount() > 0) {
			if (!futureTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_FUTURE));
				futureTitleAdded = true;
			}
			
			subModels.add(kapitalModel);
		}
	}

	private void conditionallyAddKostenModel(RTFLebeFutureKostenModel kostenModel) {
		//just show it if we have data
		if (kostenModel.getRowCount() > 0) {
			if (!futureTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_FUTURE));
				futureTitleAdded = true;
			}
			
			subModels.add(kostenModel);
		}
	}
	
	/**
	 * Total row of the cost table: label in column 0, summed value in column 7, a single space
	 * elsewhere.
	 */
	private String getKostenTotalRowStr(int col, int rowCount, RTFLebeFutureKostenModel kostenModel) {
		if (col == 0) {
			return LeonardoMessages.getString(TOTAL);
		} 
		if (col == 7) {
			//value
			return getKostenTotalValueStr(rowCount, kostenModel);
		}  
		return " ";
	}


	/**
	 * Rounds each value to a whole number before adding. For example, 10.4 and 20.6 give 10 + 21 =
	 * 31, not 31.0 rounded once. Null cells are skipped; non-null cells must be Number or the cast
	 * fails.
	 */
	private String getKostenTotalValueStr(int rowCount, RTFLebeFutureKostenModel kostenModel) {
		double totalValue = 0;
		for (int i = 0; i < rowCount; i++) {
			double round;
			Object lValue = kostenModel.getValueAt(i, 7);
			if (lValue != null) {
				round = Math.round((((Number) lValue).doubleValue()));
				totalValue += round;
			}
		}
		// A dash also appears when every cell is null or when the rounded values cancel to zero.
		if (totalValue == 0) {
			return "-";
		}
		
		return IFStringUtils.formatLong(totalValue);
	}

	private String getKapitalTotalValueStr(int rowCount, RTFLebeFutureKapitalModel kapitalModel) {
		double totalValue = 0;
		for (int i = 0; i < rowCount; i++) {
			double round;
			Object lValue = kapitalModel.getValueAt(i, 6);
			if (lValue != null) {
				round = Math.round((((Number) lValue).doubleValue()));
				totalValue += round;
			}
		}
		if (totalValue == 0) {
			return "-";
		}
		
		return IFStringUtils.formatLong(totalValue);
	}

	/**
	 * Future daily-allowance table with header and total row; it is added on its own data check
	 * and does not touch futureTitleAdded.
	 */
	private void setFutureTaggeldInsurance() {
		RTFLebeFutureTaggeldModel lTableData = new RTFLebeFutureTaggeldModel(fManager, insurance) {
			@Override
			public int getRTFRowCount() {
				return getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				// Tabellentitel in die Kopfzeile
				if (row == 0) {
					return getRTFColumnHeader(col);
				}
				int rowCount = getRowCount();
				if (row == rowCount + 1) {
					if (col == 0) {
						return LeonardoMessages.getString(TOTAL);
					}
					if (col == 8) {
						return getTaggeldTotalValueStr(rowCount, this);
					}
					return " ";
	
				}
	
				return super.getRTFValue(row - 1, col);

			}

			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.kuenftige.leistungen.taggeld");
			}

			public ArrayList<Integer> getSpecialRows() {
				// Only in case kind 0 does this table report a special row, at index getRowCount()
				// + 2.
				if (VersicherungleistungSuvaModel.this.manager.getCaseKind() == 0) {
					return new ArrayList<Integer>(List.of(this.getRTFRowCount()));
				} else {
					return new ArrayList<Integer>();
				}
			}
		};
		
		// Horizontale Kolorierung
		lTableData.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17, 17, 17});

		//just show it if we have data
		if (lTableData.getRowCount() > 0) {
			subModels.add(lTableData);
		}	
	}

	/**
	 * Same rounding sum as the cost and capital totals over column 8, but a zero total is
	 * formatted as a number rather than a dash.
	 */
	private String getTaggeldTotalValueStr(int rowCount, RTFLebeFutureTaggeldModel lTableData) {
		double totalValue = 0;
		for (int i = 0; i < rowCount; i++) {
			double round;
			Object lValue = lTableData.getValueAt(i, 8);
			if (lValue != null) {
				round = Math.round((((Number) lValue).doubleValue()));
				totalValue += round;
			}
		}
		return IFStringUtils.formatLong(totalValue);
	}

	/**
	 * In case kind 0 one pension table is built per entry of renten; otherwise a single table is
	 * built with a null pension type.
	 */
	private void setFutureInsurance() {
		RTFLebeFutureRentenModel lTableData;
		
		int len = 1;
		boolean ivCase = fManager.getCaseKind() == 0;
		if (ivCase) {
			len = renten.size();
		}

		//multiple children
		for (int i = 0; i < len; i++) {
			String pensionType = null;
			if (ivCase) {
				pensionType = renten.get(i);
				
			}

			lTableData = new RTFLebeFutureRentenModel(fManager,
					insurance, pensionType) {
				@Override
				public int getRTFRowCount() {
					// The extra row is the subtotal (case kind 0) or the second total (other
					// layout) that an activity block adds.
					if (hasActivityRow()) {
						return getRowCount() + 3;
					}
					return getRowCount() + 2;
				}

				public String getRTFValue(int row, int col) {
					int rowVar = row;
					int colVar = col;
					
					int rowCount, activityRowIndex, numOfActivityRows;
					
					//Tabellentitel in die Kopfzeile
					if (rowVar == 0) {
						return getRTFColumnHeader(colVar);
					} 
					// First layout: header, data rows, an optional subtotal after the activity
					// index, then one total. Case kind 1 with activity rows and every other case
					// kind use the reordered layout in the else branch.
					if (VersicherungleistungSuvaModel.this.manager.getCaseKind() == 0 || (VersicherungleistungSuvaModel.this.manager.getCaseKind() == 1 && !hasActivityRow())) {
						rowCount = getRowCount();
						// For example, 4 data rows with an activity row put the total at 4 + 1 + 1
						// = 6, one below the subtotal.
						if (rowVar == rowCount + 1 + (hasActivityRow() ? 1 : 0)) {

							// 	take care of 1 less column in tables with activity
							if (VersicherungleistungSuvaModel.this.manager.getCaseKind() == 1) {
								// In case kind 1 RTF columns from 5 up map one model column
								// further, so RTF column 5 reaches the value branch for column 6.
								if (colVar >= 5) {
									colVar = colVar + 1;
								}
							}
							
							if (colVar == 0) { //name column	
								return LeonardoMessages.getString(TOTAL);
							} else if (colVar == 6) { //value column
								double totalValue = 0;
								for (int i = 0; i < rowCount; i++) {
									// Sums over all data rows, including activity rows.
									Object lValue = getValueAt(i, 6); //real value column (not the nicified one)
									if (lValue != null) {
										double round = Math.round((((Number) lValue).doubleValue()));
										totalValue = totalValue + round;
									}
								}
								return IFStringUtils.formatLong(totalValue);
							}
							return " ";
						} 
					} else {
						
						//special: activity rows moved behind the first total
						rowCount = getRowCount();

						// Trace with 5 data rows and activity rows at model 2 and 3. RTF 1 and 2
						// show model 0 and 1. RTF 3 shows model 4 and RTF 4 is total1. RTF 5 and 6
						// show model 2 and 3, and RTF 7 is total2.
						rowVar = rowVar - 1;
						activityRowIndex = getActivityRowIndex();
						numOfActivityRows = getNumOfActivityRows();
						
						// Rows before the activity block pass straight through.
						if (rowVar < activityRowIndex) {
							return super.getRTFValue(rowVar, colVar);
						}
						
						//"Losung" Total 
						if (rowVar == rowCount + 1) {
							// This second total sums every data row, activity rows included, and
							// puts the value in column 5 instead of 6.
							if (colVar == 0) { //name column	
								return LeonardoMessages.getString("total2.activity");
							} else if (colVar == 5) { //value column 
								double total2Value = 0;
								for (int j = 0; j < rowCount; j++) {
									Object lValue = getValueAt(j, 6); //real value column (not the nicified one)
									if (lValue != null) {
										double round = Math.round((((Number) lValue).doubleValue()));
										total2Value = total2Value + round;
									}
								}

								return IFStringUtils.formatLong(total2Value);
							} 
							return " ";	
						} 
						
						
						//activity total rows
						rowVar = rowVar + numOfActivityRows;
						// Adding the activity-row count skips the block. A result equal to
						// rowCount is the first total, one below rowCount is a later non-activity
						// row, and one above it wraps back into the activity rows.
						if (rowVar == rowCount) {
							if (colVar == 0) { //name column	
								return LeonardoMessages.getString("total1");
							} else if (colVar == 5) { //value column 
								double totalValue = 0;
								for (int j = 0; j < rowCount; j++) {
									// Excludes model rows activityRowIndex through
									// activityRowIndex + numOfActivityRows - 1.
									if (j < activityRowIndex || j > (activityRowIndex + numOfActivityRows -1)) {
										//just value of non-activity rows
										Object lValue = getValueAt(j, 6); //real value column (not the nicified one)
										if (lValue != null) {
											double round = Math.round((((Number) lValue).doubleValue()));
											totalValue = totalValue + round;
										}
									}
								}

								return IFStringUtils.formatLong(totalValue);
							}
							return " ";
						} else if (rowVar < rowCount) {
							return super.getRTFValue(rowVar, colVar);
						} 
						// rowVar - rowCount - 1 counts from 0 over the rows after the first total,
						// so 0 maps to the first activity row.
						return super.getRTFValue(activityRowIndex + (rowVar - rowCount - 1) , colVar);
						
					}
					
					// Subtotal row placed right after the last data row before the activity block;
					// it sums model rows 0 to activityRowIndex - 1.
					if (hasActivityRow() && rowVar == this.getActivityRowIndex() + 1) {

						// 	take care of 1 less column in tables with activity
						if (VersicherungleistungSuvaModel.this.manager.getCaseKind() == 1) {
							if (colVar >= 5) {
								colVar = colVar + 1;
							}
						}
						
						if (colVar == 0) { //name column	
							return LeonardoMessages.getString("subtotal");
						} else if (colVar == 6) { //value column
							double subTotalValue = 0;
							for (int i = 0; i < this.getActivityRowIndex(); i++) {
								Object lValue = getValueAt(i, 6); //real value column (not the nicified one)
								if (lValue != null) {
									double round = Math.round((((Number) lValue).doubleValue()));
									subTotalValue = subTotalValue + round;
								}
							}
							return IFStringUtils.formatLong(subTotalValue);
						}
						return " ";

					}
	
					// Below the subtotal, two RTF rows (header and subtotal) precede each model
					// row, hence the shift by 2.
					if (hasActivityRow() && rowVar > this.getActivityRowIndex() + 1) {
						return super.getRTFValue(rowVar - 2, colVar);
					}
					
					return super.getRTFValue(rowVar - 1, colVar);

				}

				// In both layouts the index points at the first activity row: activityRowIndex + 2
				// after the header and subtotal, or, in the example, 8 - 2 - 1 = 5.
				public ArrayList<Integer> getSpecialRows() {
					if (hasActivityRow()) {
						int item = -1;
						if (VersicherungleistungSuvaModel.this.manager.getCaseKind() == 0) {
							 item = this.getActivityRowIndex() + 2;
						} else {
							//SUVA
							 item = this.getRTFRowCount() - getNumOfActivityRows() - 1;
						}
						return new ArrayList<Integer>(List.of(item));
	
					}
					return new ArrayList<Integer>();
				}

				@Override
				public String getTableTitle() {
					// Pairs with rentenFutureTitleWasUsed so consecutive per-type pension tables
					// do not repeat the heading.
					if (rentenFutureTitleWasUsed) {
						return "";
					}
					rentenFutureTitleWasUsed = true;
					return LeonardoMessages.getString("renten");
				}
				
				public boolean hasRTFTotalRow() {
					return true;
				}		
			};
			
			lTableData.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17});

			//just show it if we have data
			if (lTableData.getRowCount() > 0) {
				// Same once-only future section title as the cost and capital tables, checked per
				// pension-type table.
				if (!futureTitleAdded) {
					addTitle(LeonardoMessages.getString(RTF_INSURANCES_FUTURE));
					futureTitleAdded = true;
				}

				subModels.add(lTableData);
			}
		}
		
	}

	/**
	 * Adds the past daily-allowance table, then one past pension table per type in case kind 0 or
	 * a single one otherwise, each only if non-empty, with the past section title before the
	 * first.
	 */
	private void setPastInsurance() {
		RTFLebePastTaggeldModel taggeldModel = getRTFLebePastTaggeldModel();
		taggeldModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17, 17});
		
		//just show it if we have data
		if (taggeldModel.getRowCount() > 0) {
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			
			subModels.add(taggeldModel);
		}
		
		// Same loop bound as setFutureInsurance: all pension types in case kind 0, a single pass
		// with null otherwise.
		int len = 1;
		boolean ivCase = fManager.getCaseKind() == 0;
		if (ivCase) {
			len = renten.size();
		}

		RTFLebePastRentenSuvaModel rentenModel;
		for (int i = 0; i < len; i++) {
			String pensionType = null;
			if (ivCase) {
				pensionType = renten.get(i);
				
			}

			rentenModel = getRTFLebePastRentenSuvaModel(pensionType);
			rentenModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17, 17, 17, 17});
			
			//just show it if we have data
			if (rentenModel.getRowCount() > 0) {
				if (!pastTitleAdded) {
					addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
					pastTitleAdded = true;
				}
				
				subModels.add(rentenModel);
			}
			
		}
		
	}

	/**
	 * Past pension table with a header row prepended; the inherited row count is kept, and the
	 * title uses the shared once-only flag.
	 */
	private RTFLebePastRentenSuvaModel getRTFLebePastRentenSuvaModel(String pensionType) {
		return new RTFLebePastRentenSuvaModel(fManager, insurance,  pensionType) {
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} 

				return super.getRTFValue(row - 1, col);
			}
			
			@Override
			public String getTableTitle() {
				if (rentenPastTitleWasUsed) {
					return "";
				}
				rentenPastTitleWasUsed = true;
				return LeonardoMessages.getString("renten");
			}	
			
			// The fixed widths of columns 0 to 8 add up to 9000, the same total as the two 4500
			// columns of the summary table.
			public int getRTFColumnWidth(int col) {
				//Suva keeps the default widths, other cases use their own
				if (VersicherungleistungSuvaModel.this.fManager.getCaseKind() == 1) {
					return super.getRTFColumnWidth(col);
				}
				int lLength = -1;
	
				switch (col) {
			        case 0:{
			        	lLength = 1400;
			        	break;
			        }
			        case 1:{
			        	lLength = 1050;
			        	break;
			        }
			        case 2:{
			        	lLength = 1050;
			        	break;
			        }
			        case 3:{
			        	lLength = 1200;
			        	break;
			        }
			        case 4:{
			        	lLength = 800;
			        	break;
			        }
			        case 5:{
			        	lLength = 1000;
			        	break;
			        }
			        case 6:{
			        	lLength = 700;
			        	break;
			        }
			        case 7:{
			        	lLength = 900;
			        	break;
			        }
			        case 8:{
			        	lLength = 900;
			        	break;
			        }
	
		        }
	
		        // Columns beyond 8 fall through the switch and get -1.
		        return lLength;	
			}
	
		};
	}

	
	/**
	 * Past daily-allowance table with a header row prepended.
	 */
	private RTFLebePastTaggeldModel getRTFLebePastTaggeldModel() {
		return new RTFLebePastTaggeldModel(fManager, insurance) {

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} 
				
				return super.getRTFValue(row - 1, col);
				
			}
			
			// The fixed count means only model row 0 is shown under the header, however many rows
			// the model holds.
			@Override
			public int getRTFRowCount() {
					//header & total
					return 2;
			}	
		};
	}

	/**
	 * Adds the past cost table, then the past capital table, each only if non-empty and each
	 * announcing the past section once.
	 */
	private void setRemainingPastInsurance() {
		// kosten: für Regressuvg no expanded table
		if (insurance.equals("regressuvg")) {
			// For regressuvg the plain cost model is used with a fixed header-plus-one-row layout
			// instead of the detailed per-row table.
			RTFLebePastKostenModel kostenModel = new RTFLebePastKostenModel(fManager, "regressuvg") {
				@Override
				public String getRTFValue(int row, int col) {
					if (row == 0) {
						return getRTFColumnHeader(col);
					} 

					return super.getRTFValue(row - 1, col);
				}
				
				@Override
				public int getRTFRowCount() {
						//header & total
						return 2;
				}		
			};
			kostenModel.setRTFColumnColors(new int[] {17, 17, 17, 17});
			conditionallyAddPastKostenModel(kostenModel);
			
		} else {
			// Other insurances get the detailed cost model, which renders every data row under the
			// header.
			RTFLebePastKostenDetailedModel kostenModel = new RTFLebePastKostenDetailedModel(fManager, insurance) {
				@Override
				public String getRTFValue(int row, int col) {
					if (row == 0) {
						return getRTFColumnHeader(col);
					} 
					
					return super.getRTFValue(row - 1, col);
					
				}
				
				@Override
				public int getRTFRowCount() {
					return this.getRowCount() + 2;
				}	
			};
			kostenModel.setRTFColumnColors(new int[] {17, 17, 17, 17});
			
			conditionallyAddPastKostenDetailedModel(kostenModel);
		
		}
		
		// kapital
		RTFLebePastKapitalModel kapitalModel = new RTFLebePastKapitalModel(fManager, insurance) {
			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} 
				
				return super.getRTFValue(row - 1, col);
				
			}
			
			@Override
			public int getRTFRowCount() {
				// Header plus every data row plus one more row, so the last RTF row asks the
				// underlying model for index getRowCount().
				return this.getRowCount() + 2;
			}	
		};
		kapitalModel.setRTFColumnColors(new int[] {17, 17, 17, 17});
		
		
		//just show it if we have data
		if (kapitalModel.getRowCount() > 0) {
			// Same once-only past section title as in the other past helpers.
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			
			subModels.add(kapitalModel);
		}
		
	}

	/**
	 * Same guard as conditionallyAddPastKostenModel, typed for the detailed cost model.
	 */
	private void conditionallyAddPastKostenDetailedModel(RTFLebePastKostenDetailedModel kostenModel) {
		//just show it if we have data
		if (kostenModel.getRowCount() > 0) {
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			
			subModels.add(kostenModel);
		}
	}
	
	/**
	 * Adds the past section title before the first non-empty past table, then the table.
	 */
	private void conditionallyAddPastKostenModel(RTFLebePastKostenModel kostenModel) {
		//just show it if we have data
	if (kostenModel.getRowCount() > 0) {
		if (!pastTitleAdded) {
			addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
			pastTitleAdded = true;
		}
		
		subModels.add(kostenModel);
	}
}

	/**
	 * Section headings use \s3 and \fs24 (12 point) in contrast to the report title's \s2 and 14
	 * point, and \keepn keeps them with the following table.
	 */
	private void addTitle(String title) {
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + title);
		subModels.add(titleData);
	}

	/**
	 * Builds a two-column name and value summary with a right-aligned value column, no header row
	 * and a border, and adds it only when hasData reports data.
	 */
	private void setTotalLeistungen() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});

		// Receives rtfData from the constructor so the summary can be built for the same report.
		TotalLeistungModel totalModel = new TotalLeistungModel(lColumnModel, fManager, insurance, rtfData);
		totalModel.setRTFColumnWidths(new int[] {4500, 4500});
		totalModel.setHasRTFColumnHeader(false);
		totalModel.setHasRTFBorder(true);		
		totalModel.setRTFColumnColors(new int[] {17, 8});
		totalModel.setRTFColumnStyles(new int[] {1, 0});
		if (totalModel.hasData()) {
			subModels.add(totalModel);	
		}
	}

	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}

	@Override
	public NamedObject createWorkingRow() {
		// This model has no editable rows, so it clears and returns null.
		fWorkingRow = null;
		return fWorkingRow;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		// The model itself contributes only one row; the report content comes from getTablesList.
		return 1;
	}

	@Override
	public void doQuery() {
	}

	/**
	 * Negative indexes and any row past 0 give null; row 0 gives a single space so that the one
	 * RTF row is not null.
	 */
	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		//prepare the data
		if (rowIndex < 0) {
			return null;
		} 
		if (rowIndex == 0) {
			return " ";
		}

		return null;

	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasRTFTotalRow() {
		return false;
	}

}
