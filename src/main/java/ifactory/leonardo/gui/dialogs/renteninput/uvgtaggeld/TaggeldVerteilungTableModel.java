/*
 * Table model that regroups the rows of a Zusammenstellung model by their degree value. Each
 * distinct degree gets one row with the summed days, the summed totals and the daily rate (total
 * divided by days). A final row sums the days of all rows but takes its total from row 0 of the
 * Koordination model. Nothing is cached: every getRowCount and getValueAt call rescans the
 * Zusammenstellung through getGrade, so results always reflect its current rows.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

/**
 * The Zusammenstellung distributed by degree of incapacity: one row per degree with its days, daily
 * allowance (total / days) and total, then a total row with the coordinated UV of the Koordination
 * total table. Read-only; computed from both models on every read.
 */
public class TaggeldVerteilungTableModel extends AbstractTableModel {

	private static final int LABEL_INDEX = 0;

	private static final int TAGGELD_INDEX = 1;

	private static final int DAYS_INDEX = 2;

	private static final int TOTAL_INDEX = 3;

	/**
	 * Only row 0 of this model is read, and only for the total row.
	 */
	private TaggeldKoordinationTableModel koordinationTotalModel;

	private TaggeldZusammenstellungTableModel zusammenstellungModel;

	public TaggeldVerteilungTableModel(TaggeldKoordinationTableModel koordinationTotalModel,
			TaggeldZusammenstellungTableModel zusammenstellungModel) {
		this.koordinationTotalModel = koordinationTotalModel;
		this.zusammenstellungModel = zusammenstellungModel;
	}

	/** The distinct degrees of the Zusammenstellung, in the order they first appear. */
	private List<Float> getGrade() {
		List<Float> grade = new ArrayList<>();
		for (int i = 0; i < zusammenstellungModel.getRowCount(); i++) {
			Float grad = (Float) zusammenstellungModel.getRealValueAt(i, TaggeldZusammenstellungTableModel.IV_GRAD_INDEX);
			// contains uses equals, so equal Float degrees collapse into one group, and rows
			// without a degree form one null group. Example: degrees 100, 50, 100 give [100, 50].
			if (!grade.contains(grad))
				grade.add(grad);
		}
		return grade;
	}

	@Override
	public int getRowCount() {
		// One row per distinct degree plus the total row. An empty Zusammenstellung therefore
		// still yields the single total row.
		return getGrade().size() + 1;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case LABEL_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.aufInProz"); //$NON-NLS-1$
		case TAGGELD_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.koordTaggeld"); //$NON-NLS-1$
		case DAYS_INDEX:
			return LeonardoMessages.getString("taggeldInputRechner.days"); //$NON-NLS-1$
		default:
			return LeonardoMessages.getString("total"); //$NON-NLS-1$
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case LABEL_INDEX:
			return String.class;
		case DAYS_INDEX:
			return Integer.class;
		default:
			return Float.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public Object getValueAt(int row, int col) {
		List<Float> grade = getGrade();
		// The total row is the index just past the degree rows.
		boolean totalRow = row == grade.size();
		if (col == LABEL_INDEX) {
			if (totalRow)
				return LeonardoMessages.getString("total"); //$NON-NLS-1$
			Float grad = grade.get(row);
			return grad == null ? "" : LeoStringUtilities.formatDouble(grad, 0) + " %"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// days starts at 0, so rows without days add nothing to it. total starts as null and is
		// built up by MathUtils.addNumber.
		Integer days = 0;
		Float total = null;
		for (int i = 0; i < zusammenstellungModel.getRowCount(); i++) {
			Float grad = (Float) zusammenstellungModel.getRealValueAt(i, TaggeldZusammenstellungTableModel.IV_GRAD_INDEX);
			// Objects.equals lets rows with a null degree match the null group. The total row
			// takes every row regardless of degree.
			if (totalRow || Objects.equals(grad, grade.get(row))) {
				Integer d = (Integer) zusammenstellungModel.getRealValueAt(i, TaggeldZusammenstellungTableModel.DAYS_INDEX);
				days = d == null ? days : days + d;
				total = MathUtils.addNumber(total,
						zusammenstellungModel.getRealValueAt(i, TaggeldZusammenstellungTableModel.TOTAL_INDEX));
			}
		}
		if (totalRow) {
			// For the total row the summed totals are replaced by the coordinated UV from the
			// Koordination model, while days stay the sum over all rows.
			total = (Float) koordinationTotalModel.getRealValueAt(0, TaggeldKoordinationTableModel.UV_KOORDINIERT_INDEX);
		}
		switch (col) {
		case DAYS_INDEX:
			return days;
		case TAGGELD_INDEX:
			// The daily rate is total per day, e.g. 3000 over 30 days gives 100. It is null when
			// there is no total or no days, so no division by zero takes place.
			return total == null || days == 0 ? null : Float.valueOf(total.floatValue() / days);
		default:
			return total;
		}
	}
}
