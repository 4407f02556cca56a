/*
 * Handles drops onto a case manager component, which is either a FilesTree or another component
 * that stands for the document path. Two kinds of transfer are handled. External file lists are
 * handed to dropLeonardoFile when they hold .leo or .leon files. A case path sent as a string can
 * only be moved within a FilesTree, through dropLeonardoCase. dragOver and drop both resolve the
 * target directory with getTarget and tell the transfer kinds apart with isFilesTransfer.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.leonardo.utils.LeoDragAndDropFileUtils;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeonardoCaseDropTarget extends DropTargetAdapter
{
	private static final Logger LOGGER = LogManager.getLogger(LeonardoCaseDropTarget.class);

	private LeonardoApplication leonardoApplication;

	private JComponent targetComponent;

	public LeonardoCaseDropTarget(JComponent targetComponent, LeonardoApplication leonardoApplication)
	{
		super();

		this.targetComponent = targetComponent;
		this.leonardoApplication = leonardoApplication;

		// Register this listener as drop target for move and copy

		new DropTarget(targetComponent, DnDConstants.ACTION_MOVE, this, true, null);
		// Each DropTarget constructor registers itself on the component, so the copy-or-move
		// target created second is the one left in place.
		new DropTarget(targetComponent, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null);
	}

	/**
	 * Drag and Dropping over component
	 */
	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		int dropAction = dtde.getDropAction();
		Point location = dtde.getLocation();

		String path = null;
		try
		{
			if(isFilesTransfer(dtde.getTransferable()))
			{
				// File lists are always offered as a copy, whatever action the user chose; path
				// stays null because only the string flavour carries a path.
				dropAction=DnDConstants.ACTION_COPY;
				path = null;
			}
			else
			{
				path = (String) dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
				dropAction = dtde.getDropAction();
				// String transfers are accepted only on a FilesTree; on any other component the
				// action becomes NONE, so the drag is rejected.
				if (!(targetComponent instanceof FilesTree))
				{
					dropAction = DnDConstants.ACTION_NONE;
				}
			}

			if (!isAcceptableDropLocation(dropAction, path, location, dtde))
			{
				dtde.rejectDrag();
			}
			else
			{
				dtde.acceptDrag(dropAction);
			}
		}
		catch (UnsupportedFlavorException ufEx)
		{
			dtde.rejectDrag();
		}
		catch (IOException ioEx)
		{
			dtde.rejectDrag();
		}
	}

	/**
	 * Check for correct conditions:
	 * <ul>
	 * <li>Right dropAction</li>
	 * <li>Not dropping on itself</li>
	 * <li>Dropping on correct object</li>
	 * </ul>
	 */
	protected boolean isAcceptableDropLocation(int dropAction, String path, Point location, DropTargetDragEvent dtde)
	{
		if (dropAction == DnDConstants.ACTION_NONE)
		{
			return false;
		}

		File target = getTarget(location);
		if (target == null)
		{
			return false;
		}

		File sourceDir = null;
		if (isFilesTransfer(dtde.getTransferable()))
		{
			// external file drops are always accepted
			return true;
		}
		// The dragged case's parent directory is compared with the target. For example, dragging
		// /docs/a/case.leo onto /docs/a is rejected, and onto /docs/b is accepted. A path without
		// a parent is rejected.
		sourceDir = new File(path).getParentFile();
		// reject dropping a case into its own directory
		return (sourceDir != null && !sourceDir.equals(target));
	}

	/**
	 * On a FilesTree this resolves to the File behind the row under the point, taken from the node
	 * itself or from a tree node's user object, or null over empty space. On any other component
	 * it always resolves to the application's document path.
	 */
	private File getTarget(Point location)
	{
		File target;
		if (targetComponent instanceof FilesTree)
		{
			// On drag over, create dragover event to show correct target row.
			FilesTree filesTree = (FilesTree) targetComponent;
			filesTree.handleMove(location);

			target = null;

			TreePath treePath = filesTree.getPathForLocation(location.x, location.y);
			if (treePath != null)
			{
				Object obj = treePath.getLastPathComponent();
				target = obj instanceof File?(File) obj:(File) ((DefaultMutableTreeNode) obj).getUserObject();
			}
		}
		else
		{
			target = new File(leonardoApplication.getDocumentPath());
		}
		return target;
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		Point location = dtde.getLocation();
		int dropAction = dtde.getDropAction();

		File target = getTarget(location);

		// The drop is accepted before the file list is read, because transfer data is only
		// available after acceptDrop. Completion then reports whether every offered Leonardo file
		// was dropped.
		if (isFilesTransfer(dtde.getTransferable()) && (dropAction & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
		{
			try
			{
				dtde.acceptDrop(dropAction);
				boolean result = dropFiles(dtde, target);
				dtde.dropComplete(result);
			}
			catch (Exception ex)
			{
				LOGGER.error(ex.getMessage(), ex);
				dtde.dropComplete(false);
			}
			return;
		}

		// Case moves apply only on a FilesTree with the move bit set. The drop is accepted only
		// after dropLeonardoCase succeeds and rejected otherwise; every other combination falls
		// through to rejection.
		if (targetComponent instanceof FilesTree && ((dropAction & DnDConstants.ACTION_MOVE) != 0))
		{
			try
			{
				String path = (String) dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);

				File draggingFile = new File(path);
				
				boolean dropped = LeoDragAndDropFileUtils.dropLeonardoCase(draggingFile, target, leonardoApplication);
				if(dropped)
				{
					dtde.acceptDrop(dtde.getDropAction());
					dtde.dropComplete(true);
				}
				else
				{
					dtde.rejectDrop();
				}
			}
			catch (Exception ex)
			{
				LOGGER.error(ex.getMessage(), ex);
				dtde.rejectDrop();
			}
			return;
		}
		dtde.rejectDrop();
	}

	/**
	 * Returns true as soon as any offered flavour is a Java file list; an exception while reading
	 * the flavours yields false.
	 */
	private boolean isFilesTransfer(Transferable transferable)
	{
		boolean result = false;
		try
		{
			DataFlavor[] flavors = transferable.getTransferDataFlavors();
			if(flavors.length>0)
			{
				for (DataFlavor flavor : flavors)
				{
					 if(flavor.isFlavorJavaFileListType())
					 {
					 	return true;
					 }
				}
			}
		}
		catch (Exception ex)
		{
			// ignore, just return false result;
		}
		return result;
	}

	/**
	 * Only the first file-list flavour is processed. Within it, each regular file whose
	 * lower-cased extension is .leo or .leon goes to dropLeonardoFile, and others are skipped; for
	 * example, Case.LEO is imported and notes.txt is skipped. The result is false on the first
	 * refused file or on an exception while reading, true once the list is done, and false if no
	 * flavour is a file list.
	 */
	@SuppressWarnings("unchecked")
	private boolean dropFiles(DropTargetDropEvent dtde, File targetDir) throws IOException, UnsupportedFlavorException
	{
		Transferable transferable = dtde.getTransferable();

		DataFlavor[] flavors = transferable.getTransferDataFlavors();
		for (DataFlavor flavor: flavors )
		{
			try
			{
				if(flavor.isFlavorJavaFileListType())
				{
					List<File> files = (List<File>) transferable.getTransferData(flavor);
					if (files != null)
					{
						for (File file : files)
						{
							if(file.isFile())
							{
								// The suffix keeps its dot, so a.leo yields .leo; a name without a
								// dot is skipped.
								int suffixIndex = file.getName().lastIndexOf('.');
								if(suffixIndex!=-1)
								{
									String suffix = file.getName().substring(suffixIndex).toLowerCase();
									if (suffix.equals(".leo") || suffix.equals(".leon"))
									{
										try
										{
											boolean dropped = LeoDragAndDropFileUtils.dropLeonardoFile(file, targetDir, leonardoApplication);
											if(!dropped)
											{
												return false;
											}
										}
										catch( OutOfMemoryError e )
										{
											LeoAlert.showErrorAlert(leonardoApplication.getActiveView(), "memfull", null, null);
										}
										catch( Throwable t )
										{
											LeoAlert.showErrorAlert(leonardoApplication.getActiveView(), t.getMessage(), null);
										}
									}
								}
							}
						}
						return true; 
					}
					else
					{
						// A null file list counts as success.
						return true;
					}
				}
			}
			catch(Exception ex)
			{
				IFAlert.logError(ex);
				return false;
			}
		}
		return false;
	}
}
