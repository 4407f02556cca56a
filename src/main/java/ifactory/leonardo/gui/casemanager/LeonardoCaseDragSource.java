/*
 * Makes a case table a drag source for move gestures. The constructor registers a default gesture
 * recognizer on the table. Each recognized gesture drags the table's selected case, wrapped as a
 * transferable.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.LeonardoCase;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

public class LeonardoCaseDragSource implements DragGestureListener
{
	protected TableCaseList table;

	public LeonardoCaseDragSource(TableCaseList table)
	{
		this.table = table;

		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this.table, DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * Starts dragging the selected case; an open case has to be closed first.
	 */

	@Override
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		LeonardoCase leonardoCase = table.getSelectedCase();
		if(leonardoCase != null)
		{
			// An open case cannot be dragged; an error alert is shown instead and no drag starts.
			// With no selected case nothing happens.
			if(leonardoCase.isOpen())
			{
				LeoAlert.showErrorAlert(null, "closeBeforeDrag", null, null, 
						table);
			}
			else
			{
				dge.startDrag(null, new LeonardoCaseTransferable(leonardoCase));
			}
		}
	}
}
