/*
 * Builds the tables for one insurance's benefit overview in an RTF report and exposes them as a
 * list of sub-tables. The constructor fills subModels in a fixed order: a level-2 heading, the
 * totals summary, past costs or reimbursements, past capital, past daily allowances and pensions,
 * then future daily allowances, pensions, costs and capital. Each table is added only when its
 * model has rows, and most builders insert the past or future section heading before their first
 * table, guarded by flags so each heading appears once. If nothing but the main heading was built,
 * the list ends up empty; the model itself renders a single blank row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.masks.report.RTFLebeFutureKapitalModel;
import ifactory.leonardo.gui.masks.report.RTFLebeFutureKostenModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastKapitalModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastKostenDetailedModel;
import ifactory.leonardo.gui.masks.report.RTFLebePastRentenSuvaModel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebeFutureTaggeldModel;
import ifactory.leonardo.rtf.RTFLebePastKostenerstattungenModel;
import ifactory.leonardo.rtf.RTFLebePastTaggeldRentenModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class VersicherungleistungBsvModel extends PersonsListModel {
	private static final String TOTAL = "total";
	private static final String RTF_INSURANCES_FUTURE = "rtf.insurances.future";
	private static final String RTF_INSURANCES_PAST = "rtf.insurances.past";
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	private String insurance;
	private ObjectSpaceManager manager;
	private boolean pastTitleAdded;
	private boolean futureTitleAdded;
	/**
	 * Pension type ids used to split pension tables when the case kind is 0: the fixed types plus
	 * one id per child, placed between "pension-partner" and "pension-helpless".
	 */
	private ArrayList<String> renten = new ArrayList<String>();
	/**
	 * Shared by every past pension table: only the first getTableTitle call across them returns
	 * the heading, and every later call returns an empty string.
	 */
	private boolean rentenPastTitleWasUsed;
	private boolean rentenFutureTitleWasUsed;

	public VersicherungleistungBsvModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, String insurance, String insuranceName, RTFData rtfData) {
		// The super call passes only the column model and manager; the remaining arguments are
		// null and false.
		super(columnModel, manager, null, null, null, null, false);
		renten.add("pension-iv");
		renten.add("pension-age");
		renten.add("pension-partner");
		// Reads the inherited fManager, because the manager field is assigned only further down.
		List<NamedPerson> lChildren = this.fManager.queryAllChildren();
		for (int i = 0; i < lChildren.size(); i++) {
			NamedPerson lChild = lChildren.get(i);
			renten.add(Names.getChildPensionIDPart("pension-child-", lChild.getName()));			
	    }
		renten.add("pension-helpless");
		renten.add("pension-other");
	    


		this.rtfData = rtfData;
		this.insurance = insurance;
		this.manager = manager;
		// Index 0 of subModels is always the main heading; the check at the end of the constructor
		// relies on this.
		subModels = new ArrayList<RTFTableData>();
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// RTF control words: style 2, font size 28 half-points (14 pt), and keepn keeps the
		// heading on the same page as the next paragraph.
		titleData.setRTFAlternativeString("\\s2\\fs28\\keepn "
				+ LeonardoMessages.getString("rtf.leistungsuebersicht")
				+ " - " + insuranceName);
		subModels.add(titleData);

		// The call order fixes the order of tables in the report, and it also decides which
		// builder inserts a section heading first.
		setTotalLeistungen();
		setRemainingPastInsurance();
		setPastInsurance();
		setFutureTaggeldInsurance();
		setFutureInsurance();
		setRemainingFutureInsurance();
		// only the heading is left: drop it
		if (subModels.size() == 1)
			subModels.remove(0);

	}

	/**
	 * Adds future costs, then future capital; both share the futureTitleAdded flag with the future
	 * pension tables.
	 */
	private void setRemainingFutureInsurance() {
		addKostenToSubModels();
		addKapitalToSubModels();

	}

	private void addKostenToSubModels() {
		RTFLebeFutureKostenModel kostenModel = new RTFLebeFutureKostenModel(
				this.fManager, insurance) {
			@Override
			public int getRTFRowCount() {
				// Row 0 is the header, RTF rows 1..n map to data rows 0..n-1, and row n+1 is the
				// total. With 3 data rows, RTF rows 0 to 4 exist and row 4 is the total.
				return super.getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} else {
					int rowCount = getRowCount();
					if (row == rowCount + 1) {
						// total
						return getKostenTotalStr(col, rowCount, this);
					}
					return super.getRTFValue(row - 1, col);
				}
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("kostenuebernahmen");
			}

			@Override
			public boolean hasRTFTotalRow() {
				return true;
			}

		};
		kostenModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17,
				17 });
		if (kostenModel.getRowCount() > 0) {
			if (!futureTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_FUTURE));
				futureTitleAdded = true;
			}
			subModels.add(kostenModel);
		}

	}

	/**
	 * Builds the future-costs total row: column 0 gets the label, column 7 the sum of data column
	 * 7, and every other column a single space.
	 */
	private String getKostenTotalStr(int col, int rowCount,
			RTFLebeFutureKostenModel kostenModel) {
		if (col == 0) {
			return LeonardoMessages.getString(TOTAL);
		}
		if (col == 7) {
			double totalValue = 0;
			for (int i = 0; i < rowCount; i++) {
				Object lValue = kostenModel.getValueAt(i, 7);
				if (lValue != null)
					totalValue += (double) Math.round(((Number) lValue)
							.doubleValue());
			}
			// A zero sum is shown as "-" rather than a formatted zero.
			if (totalValue == 0) {
				return "-";
			}
			return IFStringUtils.formatLong(totalValue);
		}
		return " ";
	}

	private void addKapitalToSubModels() {
		RTFLebeFutureKapitalModel kapitalModel = new RTFLebeFutureKapitalModel(
				this.fManager, insurance) {
			@Override
			public int getRTFRowCount() {
				return super.getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				}
				int rowCount = getRowCount();
				if (row == rowCount + 1) {
					// total
					if (col == 0)
						return LeonardoMessages.getString(TOTAL);
					// The capital total goes into column 6, one column earlier than in the costs
					// table.
					if (col == 6) {
						return getTotalValueStr(rowCount, this);
					}
					return " ";
				}
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("kapitalleistungen");
			}

			@Override
			public boolean hasRTFTotalRow() {
				return true;
			}

		};
		kapitalModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17,
				17 });
		conditionallyAddKapitalModel(kapitalModel);

	}

	/**
	 * Sums data column 6 of the capital model over all data rows, rounding each value first; a
	 * zero sum becomes "-".
	 */
	private String getTotalValueStr(int rowCount,
			RTFLebeFutureKapitalModel kapitalModel) {
		double totalValue = 0;
		for (int i = 0; i < rowCount; i++) {
			Object lValue = kapitalModel.getValueAt(i, 6);
			if (lValue != null)
				totalValue += (double) Math
						.round(((Number) lValue).doubleValue());
		}
		if (totalValue == 0) {
			return "-";
		}
		return IFStringUtils.formatLong(totalValue);
	}

	private void conditionallyAddKapitalModel(
			RTFLebeFutureKapitalModel kapitalModel) {
		if (kapitalModel.getRowCount() > 0) {
			if (!futureTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_FUTURE));
				futureTitleAdded = true;
			}
			subModels.add(kapitalModel);
		}
	}

	/**
	 * Future daily allowances follow the same header, data and total layout, with the total in
	 * column 8; this builder adds no section heading of its own.
	 */
	private void setFutureTaggeldInsurance() {
		RTFLebeFutureTaggeldModel lTableData = new RTFLebeFutureTaggeldModel(
				this.fManager, insurance) {
			@Override
			public int getRTFRowCount() {
				return super.getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} else {
					int rowCount = getRowCount();
					if (row == rowCount + 1) {
						// total
						return getTotalValueStr(col, rowCount);
					}
					return super.getRTFValue(row - 1, col);
				}
			}

			private String getTotalValueStr(int col, int rowCount) {
				if (col == 0)
					return LeonardoMessages.getString(TOTAL);
				if (col == 8) {
					double totalValue = getTotalValue(rowCount);
					// Unlike the costs and capital totals, a zero sum is formatted here rather
					// than replaced by "-".
					return IFStringUtils.formatLong(totalValue);
				}
				return " ";
			}

			private double getTotalValue(int rowCount) {
				double totalValue = 0;
				for (int i = 0; i < rowCount; i++) {
					Object lValue = getValueAt(i, 8);
					if (lValue != null)
						totalValue += (double) Math.round(((Number) lValue)
								.doubleValue());
				}
				return totalValue;
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages
						.getString("rtf.kuenftige.leistungen.taggeld");
			}

			@Override
			public List<Integer> getSpecialRows() {
				// For case kind 0 the list holds getRTFRowCount() itself, which is n+2 for n data
				// rows; for other kinds it is empty.
				return manager.getCaseKind() == 0
						? new ArrayList<>(List.of(this.getRTFRowCount())) : new ArrayList<>();
			}
		};
		lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17,
				17, 17 });
		conditionallyAddToSubModels(lTableData);

	}

	/**
	 * Adds the daily-allowance table only when it has rows, without inserting the future section
	 * heading.
	 */
	private void conditionallyAddToSubModels(RTFLebeFutureTaggeldModel lTableData) {
		if (lTableData.getRowCount() > 0) {
			subModels.add(lTableData);
		}
	}

	/**
	 * For case kind 0, one pension table is built per id in renten. For any other kind, a single
	 * table with a null pension type is built.
	 */
	private void setFutureInsurance() {
		int len = 1;
	    boolean ivCase = fManager.getCaseKind() == 0;
	    if (ivCase) {
	        len = this.renten.size();
	    }
	    
		for (int i = 0; i < len; i++) {
			String pensionType = null;
			if (ivCase) {
				pensionType = this.renten.get(i);
			}
			
			RTFLebeFutureRentenModel lTableData = new RTFLebeFutureRentenModel(
					this.fManager, insurance, pensionType) {
				@Override
				public int getRTFRowCount() {
					// An activity block adds a subtotal or second total row, so there is one more
					// RTF row than the usual header and total.
					if (this.hasActivityRow())
						return super.getRowCount() + 3;
					else
						return super.getRowCount() + 2;

				}

				@Override
				public String getRTFValue(int row, int col2) {
					int col = col2;
					if (row == 0)
						return getRTFColumnHeader(col);

					// This layout is used when the case kind is not 0, except for kind 1 without
					// an activity row. Data rows before the activity block come first, then the
					// other non-activity rows, then total1, then the activity rows, then total2.
					if (manager.getCaseKind() != 0 && !(manager.getCaseKind() == 1 && !this.hasActivityRow())) {
						int rowCount = this.getRowCount();
						// Converts the RTF row into a data index by skipping the header row.
						row--;
						int activityRowIndex = this.getActivityRowIndex();
						int numOfActivityRows = this.getNumOfActivityRows();
						if (row < activityRowIndex) {
							return super.getRTFValue(row, col);
						}
						// The final row, total2, adds data column 6 over all data rows, including
						// the activity rows, and shows the sum in column 5.
						if (row == rowCount + 1) {
							// total2
							if (col == 0)
								return LeonardoMessages.getString("total2.activity");
							if (col == 5) {
								double total2Value = 0;
								for (int i = 0; i < rowCount; i++) {
									Object lValue = getValueAt(i, 6);
									if (lValue != null)
										total2Value += (double) Math
												.round(((Number) lValue)
														.doubleValue());
								}
								return IFStringUtils.formatLong(total2Value);
							}
							return " ";
						}
						// Shifts past the activity block. Example with rowCount 5, activity at
						// index 2 and 2 activity rows: RTF rows 1 and 2 show data 0 and 1, row 3
						// shows data 4, row 4 is total1, rows 5 and 6 show data 2 and 3, and row 7
						// is total2.
						row += numOfActivityRows;
						if (row == rowCount) {
							// total1
							if (col == 0)
								return LeonardoMessages.getString("total1");
							if (col == 5) {
								double totalValue = 0;
								for (int i = 0; i < rowCount; i++) {
									// total1 leaves out the activity rows, from activityRowIndex
									// to activityRowIndex + numOfActivityRows - 1. In the example
									// it sums data rows 0, 1 and 4.
									if (i < activityRowIndex
											|| i > activityRowIndex
													+ numOfActivityRows - 1) {
										Object lValue = getValueAt(i, 6);
										if (lValue != null)
											totalValue += (double) Math
													.round(((Number) lValue)
															.doubleValue());
									}
								}
								return IFStringUtils.formatLong(totalValue);
							}
							return " ";
						}
						if (row < rowCount)
							return super.getRTFValue(row, col);
						// Indices past total1 point back into the activity block: activityRowIndex
						// plus the offset after rowCount + 1.
						return super.getRTFValue(
								activityRowIndex + (row - (rowCount + 1)), col);
					} else {
						int rowCount = this.getRowCount();
						// In this layout the total row sits after the data, moved down by one when
						// a subtotal row is present. Example: 4 data rows with activity at index 2
						// give RTF rows 1 and 2 for data 0 and 1, row 3 for the subtotal, rows 4
						// and 5 for data 2 and 3, and row 6 for the total.
						if (row == rowCount + 1
								+ (this.hasActivityRow() ? 1 : 0)) {
							// total
							if (manager.getCaseKind() == 1 && col >= 5)
								col++;
							if (col == 0)
								return LeonardoMessages.getString(TOTAL);
							if (col == 6) {
								double totalValue = 0;
								for (int i = 0; i < rowCount; i++) {
									Object lValue = getValueAt(i, 6);
									if (lValue != null)
										totalValue += (double) Math
												.round(((Number) lValue)
														.doubleValue());
								}
								return IFStringUtils.formatLong(totalValue);
							}
							return " ";
						}
						if (this.hasActivityRow()
								&& row == this.getActivityRowIndex() + 1) {
							// subtotal
							if (manager.getCaseKind() == 1 && col >= 5)
								col++;
							if (col == 0)
								return LeonardoMessages
										.getString("subtotal");
							if (col == 6) {
								// The subtotal covers only the data rows before activityRowIndex.
								double subTotalValue = 0;
								for (int i = 0; i < this.getActivityRowIndex(); i++) {
									Object lValue = getValueAt(i, 6);
									if (lValue != null)
										subTotalValue += (double) Math
												.round(((Number) lValue)
														.doubleValue());
								}
								return IFStringUtils.formatLong(subTotalValue);
							}
							return " ";
						}
						if (this.hasActivityRow()
								&& row > this.getActivityRowIndex() + 1) {
							// Rows after the subtotal skip both the header and the subtotal row.
							return super.getRTFValue(row - 2, col);

						}
						return super.getRTFValue(row - 1, col);
					}
				}

				@Override
				public List<Integer> getSpecialRows() {
					if (this.hasActivityRow()) {
						// For case kind 0 this marks the row just after the subtotal (activity
						// index + 2). For other kinds it marks the first activity row; in the
						// earlier example that is 8 - 2 - 1 = 5.
						int item = manager.getCaseKind() == 0 ? this.getActivityRowIndex() + 2 : this.getRTFRowCount() - this.getNumOfActivityRows() - 1;
						return new ArrayList<> (List.of(item));
					} else
						return new ArrayList<>();
				}

				@Override
				public String getTableTitle() {
					// Shares rentenFutureTitleWasUsed, so only the first title request across all
					// future pension tables gets the "renten" heading.
					if (rentenFutureTitleWasUsed) {
						return "";
					}
					rentenFutureTitleWasUsed = true;
					return LeonardoMessages.getString("renten");
				}

				@Override
				public boolean hasRTFTotalRow() {
					return true;
				}
			};
			lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17 });
			if (lTableData.getRowCount() > 0) {
				if (!futureTitleAdded) {
					addTitle(LeonardoMessages.getString(RTF_INSURANCES_FUTURE));
					futureTitleAdded = true;
				}
				subModels.add(lTableData);
			}
		}
	}

	/**
	 * Builds the past daily-allowance table, then one past pension table per pension type, or a
	 * single one when the case kind is not 0.
	 */
	private void setPastInsurance() {
		RTFLebePastTaggeldRentenModel taggeldModel = new RTFLebePastTaggeldRentenModel(
				this.fManager, insurance) {
			@Override
			public int getRTFRowCount() {
				return super.getRowCount() + 2;
			}

			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} else {
					// Only the header row is handled here. Every later RTF row, including the
					// extra last row counted by getRTFRowCount, is passed to the parent with its
					// index lowered by one.
					return super.getRTFValue(row - 1, col);

				}
			}

			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString("taggelder");
			}

			@Override
			public int getRTFColumnWidth(int column) {
				// Case kind 1 keeps the parent's widths. Otherwise nine fixed widths apply, adding
				// up to 9000, the same as the two 4500 columns of the totals table. Any other
				// column gets -1.
				if (VersicherungleistungBsvModel.this.fManager.getCaseKind() == 1)
					return super.getRTFColumnWidth(column);
				switch (column) {
				case 0:
					return 1400;
				case 1:
					return 1050;
				case 2:
					return 1050;
				case 3:
					return 1200;
				case 4:
					return 800;
				case 5:
					return 1000;
				case 6:
					return 700;
				case 7:
					return 900;
				case 8:
					return 900;
				default:
					return -1;
				}
			}
		};
		taggeldModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17,
				17, 17 });
		if (taggeldModel.getRowCount() > 0) {
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			subModels.add(taggeldModel);
		}

		int len = 1;
	    boolean ivCase = fManager.getCaseKind() == 0;
	    if (ivCase) {
	        len = this.renten.size();
	    }
		for (int i = 0; i < len; i++) {
			addRenteToSubModels(ivCase, i);
		}
	}

	/**
	 * Builds one past pension table for renten entry i when ivCase is set, or with a null pension
	 * type otherwise. It does not override the row count, so the parent's count is used with the
	 * header-shifted values.
	 */
	private void addRenteToSubModels(boolean ivCase, int i) {
		String pensionType;
		pensionType = null;
		if (ivCase) {
			pensionType = this.renten.get(i);
		}
		RTFLebePastRentenSuvaModel rentenModel = new RTFLebePastRentenSuvaModel(
				this.fManager, insurance, pensionType) {
			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0) {
					return getRTFColumnHeader(col);
				} else {
					return super.getRTFValue(row - 1, col);

				}
			}

			@Override
			public String getTableTitle() {
				if(rentenPastTitleWasUsed) {
					return "";
				}
				rentenPastTitleWasUsed  = true;
				return  LeonardoMessages.getString("renten");
			}

			@Override
			public int getRTFColumnWidth(int column) {
				// Uses the same width table as the past daily allowances, even though ten column
				// colors are set below.
				if (VersicherungleistungBsvModel.this.fManager.getCaseKind() == 1)
					return super.getRTFColumnWidth(column);
				switch (column) {
					case 0:
						return 1400;
					case 1:
						return 1050;
					case 2:
						return 1050;
					case 3:
						return 1200;
					case 4:
						return 800;
					case 5:
						return 1000;
					case 6:
						return 700;
					case 7:
						return 900;
					case 8:
						return 900;
					default:
						return -1;
				}
			}
		};
		rentenModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17,
				17, 17, 17 });
		if (rentenModel.getRowCount() > 0) {
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			subModels.add(rentenModel);
		}
	}

	/**
	 * insurance must not be null here. "regressuvg" gets the reimbursements table, which adds no
	 * section heading, and every other insurance gets the detailed costs table; the capital table
	 * follows in both cases.
	 */
	private void setRemainingPastInsurance() {
		if(insurance.equals("regressuvg"))
			setRemainingPastInsuranceKostenerstattungen();
		else
			setRemainingPastInsuranceKostenDetailed();
		setRemainingPastInsuranceKapital();
	}

	private void setRemainingPastInsuranceKapital() {
		RTFLebePastKapitalModel kapitalModel = new RTFLebePastKapitalModel(
				this.fManager, insurance) {
			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0)
					return getRTFColumnHeader(col);
				// Row 0 is the header, and RTF row r shows data row r-1.
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public int getRTFRowCount() {
				return super.getRowCount() + 2;
			}

		};
		kapitalModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
		if (kapitalModel.getRowCount() > 0) {
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			subModels.add(kapitalModel);
		}
	}

	private void setRemainingPastInsuranceKostenDetailed() {
		RTFLebePastKostenDetailedModel kostenModel = new RTFLebePastKostenDetailedModel(
				this.fManager, insurance) {
			@Override
			public String getRTFValue(int row, int col) {
				if (row == 0)
					return getRTFColumnHeader(col);
				return super.getRTFValue(row - 1, col);
			}

			@Override
			public int getRTFRowCount() {
				return super.getRowCount() + 2;
			}
		};
		// Sorting happens before the row check and before the table is added, so the report shows
		// rows ordered by date and code.
		kostenModel.sortByDateAndCode();
		kostenModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });
		if (kostenModel.getRowCount() > 0) {
			if (!pastTitleAdded) {
				addTitle(LeonardoMessages.getString(RTF_INSURANCES_PAST));
				pastTitleAdded = true;
			}
			subModels.add(kostenModel);
		}
	}
	/**
	 * Uses two extra rows, one for the header and one more; it sets its own title and adds no past
	 * section heading.
	 */
	private void setRemainingPastInsuranceKostenerstattungen() {
			RTFLebePastKostenerstattungenModel lTableData =new RTFLebePastKostenerstattungenModel(
					this.fManager, insurance) {
				@Override
				public int getRTFRowCount() {
					return super.getRowCount() + 1 + 1;
				}

				@Override
				public String getRTFValue(int row, int col) {
					if (row == 0) {
						return getRTFColumnHeader(col);
					} else {
						return super.getRTFValue(row - 1, col);

					}
				}

				@Override
				public String getTableTitle() {
					return LeonardoMessages.getString("rtf.uebrige.bisherige.leistungen.title");
				}
			};
			lTableData.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
			if (lTableData.getRowCount() > 0) {
				subModels.add(lTableData);
			}

		}

	/**
	 * Appends a level-3 heading row (font size 24 half-points, kept with the next paragraph) as a
	 * separate sub-table.
	 */
	private void addTitle(String title) {
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		titleData.setRTFAlternativeString("\\s3\\fs24\\keepn " + title);
		subModels.add(titleData);
	}

	/**
	 * Builds the two-column summary, with names on the left and right-aligned values on the right.
	 * It is added only when TotalLeistungModel reports data, so it can be absent while later
	 * tables still appear.
	 */
	private void setTotalLeistungen() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

		});
		TotalLeistungModel totalModel = new TotalLeistungModel(lColumnModel,
				this.fManager, this.insurance, this.rtfData);
		// RTF layout: two 4500-wide columns with no header row, a border, and separate color and
		// style values for the name and value columns.
		totalModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		totalModel.setHasRTFColumnHeader(false);
		totalModel.setHasRTFBorder(true);
		totalModel.setRTFColumnColors(new int[] { 17, 8 });
		totalModel.setRTFColumnStyles(new int[] { 1, 0 });
		if (totalModel.hasData()) {
			subModels.add(totalModel);
		}
	}

	/**
	 * Returns the list itself, so the caller sees the same subModels instance this model filled.
	 */
	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}

	/**
	 * This model has no editable rows, so the working row is cleared and none is created.
	 */
	@Override
	public NamedObject createWorkingRow() {
		this.fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * The model contributes one RTF row of its own; the content comes from getTablesList.
	 */
	@Override
	public int getRTFRowCount() {
		return 1;
	}

	/**
	 * Nothing to load: every table was built in the constructor.
	 */
	@Override
	public void doQuery() {
	}

	/**
	 * Row 0 is the only row with a value, a single space; negative and later rows return null.
	 */
	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0)
			return null;
		if (rowIndex == 0)
			return " ";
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
