/*
 * Base Swing table model for comparing two cases side by side. It defines six logical column
 * indices (label, left result, right result, difference, left quota, right quota) and maps view
 * positions onto them. Column names and quotas are read from the owning dialog, and subclasses
 * supply rows and values through the same mapping.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import javax.swing.table.AbstractTableModel;

public abstract class CompareCasesIvResultsTableModel extends AbstractTableModel
{
	public final static int LABEL_INDEX = 0;
	public final static int RESULTS_LEFT_INDEX = 1;
	public final static int RESULTS_RIGHT_INDEX = 2;
	public final static int RESULTS_DIFF_INDEX = 3;
	public final static int LEFT_QUOTA_INDEX = 4;
	public final static int RIGHT_QUOTA_INDEX = 5;

	protected CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
	protected boolean isProSchadenQuota;

	protected CompareCasesIvResultsTableModel(CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog)
	{
		super();
		this.compareCasesIvTotalSchadenDialog = compareCasesIvTotalSchadenDialog;
		// The quota flag is read from the dialog once here, and the column count, the mapping and
		// the column names all use this cached copy.
		isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota(); 
	}

	@Override
	public int getColumnCount()
	{
		// Four columns without quotas (label, left, right, difference), six with the two quota
		// columns added.
		return 4 + (isProSchadenQuota ? 2 : 0);
	}

	@Override
	public String getColumnName(int col)
	{
		col = mapColumn(col);
		switch (col)
		{
		case 0:
			return "";
		case 1:
			return isProSchadenQuota ? "" : compareCasesIvTotalSchadenDialog.getLeftCaseName();
		case 2:
			return isProSchadenQuota ? "" : compareCasesIvTotalSchadenDialog.getRightCaseName();
		case 3:
			return LeonardoMessages.getString("differenz");
		case 4:
			return compareCasesIvTotalSchadenDialog.getLeftCaseName() == null ? null : "";
		case 5:
			return compareCasesIvTotalSchadenDialog.getRightCaseName() == null ? null : "%";
		default:
			return null;
		}
	}

	/**
	 * With quota columns the view order becomes label, left quota, left result, right quota, right
	 * result, difference. For example, view column 3 maps to index 5, the right quota. Without
	 * quotas every column passes through unchanged.
	 */
	protected int mapColumn(int col)
	{
		if (isProSchadenQuota)
		{
			if (col == 1)
				col = 4;
			else if (col == 2)
				col = 1;
			else if (col == 3)
				col = 5;
			else if (col == 4)
				col = 2;
			else if (col == 5)
				col = 3;
		}
		return col;
	}

	@Override
	public Class<?> getColumnClass(int c)
	{
		c = mapColumn(c);
		// Label and quota columns are declared as strings; result and difference columns are
		// declared as integers.
		return c == 0 || c == 4 || c == 5 ? String.class : Integer.class;
	}

	protected String getLeftQuota(int rowIndex)
	{
		return compareCasesIvTotalSchadenDialog.getLeftQuota(rowIndex);
	}

	protected String getRightQuota(int rowIndex)
	{
		return compareCasesIvTotalSchadenDialog.getRightQuota(rowIndex);
	}
}
