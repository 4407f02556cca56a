/*
 * A column model that mirrors its column structure into a list of dependant models. After
 * notifying its own listeners of an added column, it appends a matching untitled column to each
 * dependant; removals and width changes are replayed at the same index in each dependant. Columns
 * correspond by index, so each dependant must list its columns in the same order as this model.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.swing.event.IFTableColumnModelEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class PanelListHierarchicalColumnModel extends PanelListColumnModel {
    /**
     * Dependants are kept in the order added, duplicates included, so a model added twice receives
     * two columns for each added column.
     */
    ArrayList<PanelListColumnModel> fDependants = new ArrayList<>();

    public PanelListHierarchicalColumnModel() {
    }

    public void addDependant(PanelListColumnModel pDependant) {
    	fDependants.add(pDependant);
    }

    @Override
    public void fireColumnAdded(IFTableColumnModelEvent pEvent) {
        // Listeners are notified first; the dependants are then updated from the new column's
        // width and type.
        super.fireColumnAdded(pEvent);

        int lColumnWidth = getColumnWidth(pEvent.getColumnIndex());
        PanelListColumn lColumn = getColumn(pEvent.getColumnIndex());

        Enumeration<PanelListColumnModel> e = Collections.enumeration(fDependants);
        while (e.hasMoreElements()) {
            PanelListColumnModel lModel = e.nextElement();
            // The tests run in this order, so a column that passes an earlier instanceof test
            // takes that branch; a column of none of these types adds nothing to the dependants.
            // Curve columns get a fixed width of 50 and the same curve type, while the others copy
            // the width.
            if (lColumn instanceof IntegerButtonColumn) {
            	handleIntegerButtonColumnAdded(lColumnWidth, lModel);
            } else if (lColumn instanceof FloatButtonColumn) {
                FloatButtonColumn floatButtonColumn = (FloatButtonColumn) lColumn;
				handleFloatButtonColumnAdded(lColumnWidth, lModel, floatButtonColumn, lColumn);
            } else if (lColumn instanceof IntegerColumn) {
            	IntegerColumn intColumn = (IntegerColumn) lColumn;
				handleIntegerColumnAdded(lColumnWidth, lColumn, lModel, intColumn);
            } else if (lColumn instanceof FloatColumn) {
                FloatColumn flColumn = (FloatColumn) lColumn;
				handleFloatColumnAdded(lColumnWidth, lModel, flColumn);
            } else if (lColumn instanceof CurveColumn) {
                CurveColumn curveColumn = (CurveColumn) lColumn;
                lModel.addColumn(new CurveColumn("", 50, curveColumn.getCurveType()));
            } else if (lColumn instanceof TextColumn) {
            	lModel.addColumn(new TextColumn("", lColumnWidth));
            }
        }
    }

	/**
	 * Only the width and the read-only flag come from the source; the last two arguments stay 0
	 * and 100 whatever the source column holds.
	 */
	private void handleFloatColumnAdded(int lColumnWidth, PanelListColumnModel lModel, FloatColumn flColumn) {
		boolean readOnly = flColumn.isReadOnly();
		FloatColumn floatColumn = new FloatColumn("", lColumnWidth, readOnly ? 0 : 1, 0, 100);
		lModel.addColumn(floatColumn);
	}

	/**
	 * An IntegerButtonColumn becomes a plain IntegerColumn that copies only the width and has a
	 * minimum of 0.
	 */
	private void handleIntegerButtonColumnAdded(int lColumnWidth, PanelListColumnModel lModel) {
		IntegerColumn integerColumn = new IntegerColumn("", lColumnWidth);
		integerColumn.setMinValue(0);
		lModel.addColumn(integerColumn);
	}

	/**
	 * Copies the read-only flag (as 0 or 1 in the third argument) and both disable-editing flags.
	 * A minimum is copied only when the source minimum is exactly 0; any other minimum is dropped.
	 */
	private void handleIntegerColumnAdded(int lColumnWidth, PanelListColumn lColumn, PanelListColumnModel lModel, IntegerColumn intColumn) {
		boolean readOnly = intColumn.isReadOnly();
		IntegerColumn integerColumn = new IntegerColumn("", lColumnWidth, readOnly ? 0 : 1);
		integerColumn.setDisableFutureEditing(((IntegerColumn) lColumn).isDisableFutureEditing());
		integerColumn.setDisableEditing(((IntegerColumn) lColumn).isDisableEditing());
		if (((IntegerColumn) lColumn).getMinValue() != null &&
				((IntegerColumn) lColumn).getMinValue().intValue() == 0) {
			integerColumn.setMinValue(0);
		}

		lModel.addColumn(integerColumn);
	}

	/**
	 * The minimum comes from a PropagativeFloatButtonColumn's min value truncated toward zero, so
	 * 2.7 gives 2 and -0.5 gives 0. Other FloatButtonColumns, and a null min, use 0.
	 */
	private void handleFloatButtonColumnAdded(int lColumnWidth, PanelListColumnModel lModel, FloatButtonColumn floatButtonColumn,
			PanelListColumn lColumn) {
		boolean readOnly = floatButtonColumn.isReadOnly();
		int min = 0;
		if (lColumn instanceof PropagativeFloatButtonColumn) {
			PropagativeFloatButtonColumn propagativeFloatButtonColumn = (PropagativeFloatButtonColumn) lColumn;
			Float minFloat = propagativeFloatButtonColumn.getMinValue();
			if (minFloat != null) {
				min = minFloat.intValue();
			}

		}

		FloatColumn floatColumn = new FloatColumn("", lColumnWidth, readOnly ? 0 : 1, min, 100);
		lModel.addColumn(floatColumn);
	}

    @Override
    public void fireColumnRemoved(IFTableColumnModelEvent pEvent) {
        // Removes the same index from each dependant after this model's listeners have been
        // notified.
        super.fireColumnRemoved(pEvent);

        Enumeration<PanelListColumnModel> e = Collections.enumeration(fDependants);
        while (e.hasMoreElements()) {
            PanelListColumnModel lModel = e.nextElement();
            lModel.removeColumn(pEvent.getColumnIndex());
        }
    }

    @Override
    protected void fireColumnWidthChanged(IFTableColumnModelEvent pEvent) {
    	// The width is read after the listeners run and copied to the same index in each dependant
    	// through setColumnWidth.
    	super.fireColumnWidthChanged(pEvent);
        int lColumnWidth = getColumnWidth(pEvent.getColumnIndex());
        Enumeration<PanelListColumnModel> e = Collections.enumeration(fDependants);
        while (e.hasMoreElements()) {
            PanelListColumnModel lModel = e.nextElement();
            lModel.setColumnWidth(pEvent.getColumnIndex(), lColumnWidth);
        }
    }

    public void removeDependant(PanelListColumnModel pDependant) {
        fDependants.remove(pDependant);
    }

    /**
     * Sets the width directly on each dependant's column at pColumnIndex, through the column's
     * setWidth rather than the model's setColumnWidth used in fireColumnWidthChanged.
     */
    public void updateDependantsColumnWidth(int pColumnIndex, int pWidth) {
		for (int index = 0; index < fDependants.size(); index++) {
			PanelListColumnModel model = fDependants.get(index);
			model.getColumn(pColumnIndex).setWidth(pWidth);
		}
	}
}
