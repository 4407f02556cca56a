/*
 * Offers a case for drag and drop as plain text: the only flavor offered and accepted is
 * DataFlavor.stringFlavor, and its data is the case path read in the constructor.
 */
package ifactory.leonardo.gui.casemanager;

import ifactory.leonardo.model.LeonardoCase;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The case dragged out of the case list: it is handed on as the path of its file, which
 * LeonardoCaseDropTarget moves into the folder it is dropped on.
 */
public class LeonardoCaseTransferable implements Transferable
{
	private final String path;

	public LeonardoCaseTransferable(LeonardoCase leonardoCase)
	{
		// The path is taken when the drag starts, so a later rename does not change the payload.
		path = leonardoCase.getPath();
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Compared with the standard string flavor, so every other request is refused.
		return DataFlavor.stringFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
		{
			// Any other flavor gets the standard exception.
			throw new UnsupportedFlavorException(flavor);
		}
		return path;
	}
}
