/*
 * Panel that accepts dragged files and passes each dropped regular file to
 * AttachmentsDialog.insertAttachment with an empty comment. While a drag hovers, the first
 * file-list flavor is checked and the drag is accepted as a copy only if every listed entry is a
 * regular file. On drop, the first file-list flavor that can be read is inserted, and dropComplete
 * reports whether that happened.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.ObjectDeclaredTwiceError;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;

public class AttachmentsDropTargetPanel extends JPanel implements DropTargetListener {

	protected AttachmentsDialog attachmentsDialog;

	public AttachmentsDropTargetPanel(AttachmentsDialog attachmentsDialog) {
		this.attachmentsDialog = attachmentsDialog;
		// The drop target is active from the start and sends its events to this panel.
		setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null));
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		acceptOrRejectDrag(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		acceptOrRejectDrag(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		try {
			// A copy or move drop is accepted as a copy, since the dropped files are only read,
			// never moved.
			if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				final Transferable transferable = dtde.getTransferable();

				boolean result = dropFile(transferable);
				dtde.dropComplete(result);

			} else {
				dtde.rejectDrop();
			}
		} catch (java.lang.Exception e) {
			// Failures outside the per-flavor handling in dropFile, such as reading the flavor
			// list, end the drop as failed.
			dtde.dropComplete(false);
		}
	}

	/**
	 * Returns true if transfer is a files transfer.
	 */
	private boolean isFilesTransfer(final Transferable transferable) {
		try {
			final DataFlavor[] flavors = transferable.getTransferDataFlavors();

			if (flavors.length > 0) {
				// Only the first file-list flavor decides; any exception while reading it makes
				// the drag rejected.
				for (final DataFlavor flavor : flavors) {
					if (flavor.isFlavorJavaFileListType()) {
						return isFlavorJavaFileTransfer(transferable, flavor);
					}
				}
			}

			return false;
		} catch (final Exception e) {
			return false;
		}
	}

	private boolean isFlavorJavaFileTransfer(final Transferable transferable, final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		final List<File> files = (List<File>) transferable.getTransferData(flavor);

		if (files != null) {
			for (final File file : files) {
				// One directory in the list rejects the whole drag, e.g. two files and a folder; a
				// null list counts as acceptable.
				if (!file.isFile()) {
					return false;
				}
			}
		}

		return true;
	}

	private void acceptOrRejectDrag(final DropTargetDragEvent dtde) {
		if (isFilesTransfer(dtde.getTransferable())) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.rejectDrag();
		}
	}

	/**
	 * Drop a file.
	 */
	private boolean dropFile(final Transferable transferable) throws IOException, UnsupportedFlavorException {
		final DataFlavor[] flavors = transferable.getTransferDataFlavors();

		for (final DataFlavor flavor : flavors) {
			try {
				// A failure with one flavor is logged and the next flavor is tried; the first one
				// that inserts without error ends the loop with true.
				if (flavor.isFlavorJavaFileListType()) {
					final List<File> files = (List<File>) transferable.getTransferData(flavor);
					insertAttachmentToFiles(files);
					return true;
				}
			} catch (Exception e) {
				IFAlert.logError(e);
			}
		}

		return false;
	}

	private void insertAttachmentToFiles(List<File> files) throws ObjectDeclaredTwiceError {
		if (files != null) {
			for (File file : files) {
				// Entries that are not regular files are skipped here as well, without a message.
				if (file.isFile()) {
					attachmentsDialog.insertAttachment(file, "");
				}
			}
		}
	}
}
