package ifactory.leonardo.gui.casemanager;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeSelectionModel;

/**
 * Single-selection tree of the document folder. The root is hidden, so row 0 is its first child.
 */
public class FilesTree extends JTree
{
	private FilesTreeRenderer renderer;
	private transient LeonardoApplication leoApp;
	private boolean isCaseManager;
	private boolean isNoviceDialog;
	private boolean useCurrentCaseManagerExpandedNodes;

	public FilesTree(LeonardoApplication leoApp)
	{
		this(leoApp, false, false, false);
	}

	public FilesTree(LeonardoApplication leoApp, boolean isCaseManager, boolean isNoviceDialog, boolean useCurrentCaseManagerExpandedNodes)
	{
		super();
		this.leoApp = leoApp;
		this.isCaseManager = isCaseManager;
		this.isNoviceDialog = isNoviceDialog;
		this.useCurrentCaseManagerExpandedNodes = useCurrentCaseManagerExpandedNodes;

		File root = new File(leoApp.getDocumentPath());
		ArrayList<File> files = new ArrayList<File>();
		files.add(root);
		setModel(new FilesTreeModel(files, this));
		setRootVisible(false);
		renderer = new FilesTreeRenderer();
		setCellRenderer(renderer);
		addMouseMotionListener(renderer);
		addMouseListener(renderer);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setSelectionRow(0);
		// Expansion is deferred to the event thread, so the constructor returns before the saved state
		// is restored.
		SwingUtilities.invokeLater(this::expandFilesTree);
		
		new TreeOverlayListener(this);
		
	}

	/**
	 * Restores the saved expansion and selection state, or expands all tree nodes if none applies.
	 */
	public void expandFilesTree()
	{
		String currentRoot = leoApp.getDocumentPath(true);
		String savedRoot = null;
		String savedExpandedRows = null;
		Integer savedSelectedRow = null;
		if(isCaseManager)
		{
			// take roots and expansion/selection info for the 'case manager' pane
			savedRoot = leoApp.getPreferences().getString("tableCaseManagerSavedRoot", null);
			savedExpandedRows = leoApp.getPreferences().getString("tableCaseManagerExpandedRows", null);
			savedSelectedRow = leoApp.getPreferences().getInteger("tableCaseManagerSelectedRows", null);
		}
		else if(isNoviceDialog)
		{
			// take roots and expansion/selection info for the novice dialog pane
			savedRoot = leoApp.getPreferences().getString("tableNoviceSavedRoot", null);
			savedExpandedRows = leoApp.getPreferences().getString("tableNoviceExpandedRows", null);
			savedSelectedRow = leoApp.getPreferences().getInteger("tableNoviceSelectedRow", null);
		}
		
		// Saved row indices apply only to the same root; under another root they would point at
		// other nodes.
		if(savedRoot != null && savedRoot.equals(currentRoot))
		{
			if(useCurrentCaseManagerExpandedNodes)
			{
				// the following code part is very specific to the use case that we need to replicate the state of the 'case manager' pane in the
				// novice dialog when opening the dialog from the case manager's files tree pop-up panel
				FilesTree caseManagerFilesTree = leoApp.getCaseManagerFilesTree();
				if(caseManagerFilesTree != null)
				{
					int rows = caseManagerFilesTree.getRowCount();
					// Rows are expanded in ascending order. Expanding row i inserts its children
					// after i, so later indices match the case manager's rows as shown there.
					for(int i=0; i<rows; i++)
					{
						if(caseManagerFilesTree.isExpanded(i))
						{
							expandRow(i);
						}
					}
					// replicate the selection state of the 'case manager' pane in the novice dialog as well
					int[] selectedRows = caseManagerFilesTree.getSelectionRows();
					// Only a single selected row is copied; no selection or several rows leave the
					// selection as it is.
					if(selectedRows!=null && selectedRows.length==1)
					{
						int selectedRow = selectedRows[0];
						setSelectionInterval(selectedRow, selectedRow);
					}
					return;
				}
			}
			
			if(savedExpandedRows!=null)
			{
				// The saved form is row indices separated by '|', e.g. "0|2|5". Entries that do
				// not parse are skipped.
				String[] indicesStr = savedExpandedRows.split("\\|");
				for (String indexString : indicesStr)
				{
					try
					{
						int row = Integer.parseInt(indexString);
						expandRow(row);
					}
					catch(NumberFormatException exc)
					{
						// do nothing, just ignore this step level
						continue;
					}
				}
			}
			
			// A saved value of -1 means no row was selected.
			final boolean hasSelection = savedSelectedRow!=null && savedSelectedRow!=-1;
			if(hasSelection)
			{
				final int selectedRow = savedSelectedRow;
				SwingUtilities.invokeLater( 
							() -> {
									// This runs later on the event thread. If the selection is not
									// exactly one row, or is already the saved row, the document
									// list is refreshed (not in the novice dialog). Otherwise the
									// saved row is selected.
									if(getSelectionRows()==null || getSelectionRows().length!=1 || getSelectionRows()[0] == selectedRow)
									{
										if(!isNoviceDialog)
										{
											leoApp.refreshDocumentList();
										}
									}
									else
									{
										setSelectionInterval(selectedRow, selectedRow);
									}
								}
						);
			}
			// selected row was determined
			if(savedExpandedRows!=null || hasSelection)
			{
				return;
			}
		}
		
		int rows = getRowCount();
		int lastRows = -1;
		// Expands until the row count stops growing, since newly shown rows may have children too;
		// e.g. 3 rows, then 7, then 7 again ends the loop.
		while (lastRows != rows)
		{
			rows = getRowCount();
			for (int i = 0; i < rows; i++)
			{
				expandRow(i);
			}
			lastRows = rows;
			rows = getRowCount();
		}
	}

	/**
	 * Handles move.
	 */
	public void handleMove(Point location)
	{
		renderer.handleMove(location);
	}
}
